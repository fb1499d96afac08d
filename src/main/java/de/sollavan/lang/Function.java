/*
 * Represents callable functions of the interpreted language, and the maps that hold them keyed by
 * FunctionSignature. A call checks arity and builds a fresh Scope from the caller scope, merged
 * with any closure. It pushes the captured type parameters onto TypeVisitor, binds the receiver,
 * fixed parameters and varargs, and evaluates the parse tree with an EvalVisitor. It then checks
 * the result against the declared return type with template parts resolved. Static helpers build
 * signatures, register and look up functions, and wrap Java lambdas as intrinsics. Subclasses
 * cover expression bodies, virtual declarations, share-only closures, and closures that lock
 * captured mutexes or guards around the call.
 */
package de.sollavan.lang;

import de.sollavan.EvalVisitor;
import de.sollavan.TypeVisitor;
import de.sollavan.Vomit;
import de.sollavan.lang.Type.BaseType;

import edu.welmelia.cct.javalineer.Guard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.antlr.v4.misc.OrderedHashMap;
import org.antlr.v4.runtime.misc.Pair;
import org.antlr.v4.runtime.tree.ParseTree;

public class Function
{
	/**
	 * Copies the type visitor's current type parameters and mappings into this function so
	 * invokeThis can push them again at call time; repeated calls add to the list and overwrite
	 * mappings with the same key.
	 */
	public void snapshot(TypeVisitor tv)
	{
		capturedTypeParameters.addAll(tv._gatherTypeParameters());
		capturedTypeParameterMappings.putAll(tv._gatherTypeParameterMappings());
	}

	/**
	 * Used only by the intrinsic anonymous subclass, which leaves params and retType null and so
	 * overrides getParamTypes and getRetType.
	 */
	private Function()
	{
	}

	/**
	 * When a call has a receiver, the entry at index 0 is treated as the receiver and must be
	 * keyed "this"; for a variadic function the last entry is the vararg slot.
	 */
	private OrderedHashMap<String, Type>	params;
	public ParseTree						parseTree;
	private Type							retType;
	private boolean							impl;
	private boolean							override;
	private boolean							pureMember;
	private boolean							constructor;
	private List<Type>						typeParameters;
	/**
	 * Variables of this scope are merged beneath the caller scope at each call; null means the
	 * body sees only the caller scope.
	 */
	private Scope							closure;
	/**
	 * Element type of the trailing vararg list; null means the function has fixed arity.
	 */
	private Type							variadicOn;
	/**
	 * Name under which the vararg list is bound in the function scope.
	 */
	private String							variadicId;

	public Function(OrderedHashMap<String, Type> params, ParseTree parseTree, Type retType, boolean pureMember,
			Scope closure)
	{
		this.params = params;
		this.parseTree = parseTree;
		this.retType = retType;
		// A missing return type becomes WILD.
		if (this.retType == null)
			this.retType = new Type(Type.BaseType.WILD);
		this.pureMember = pureMember;
		this.closure = closure;
	}

	public Function(OrderedHashMap<String, Type> params, ParseTree parseTree, Type retType, boolean pureMember)
	{
		this(params, parseTree, retType, pureMember, null);
	}

	public Function(OrderedHashMap<String, Type> params, ParseTree parseTree, Type retType)
	{
		this(params, parseTree, retType, false);
	}

	void setClosure(Scope closure)
	{
		this.closure = closure;
	}

	/**
	 * Builds a child of recipient and copies in each donor variable that is not already visible in
	 * recipient and not poisoned, so caller names shadow closure names. Example: caller has x and
	 * closure has x and y; the result sees the caller's x and the closure's y.
	 */
	private Scope mergeScope(Scope recipient, Scope donor)
	{
		Scope scope = new Scope(recipient);

		Map<String, Scope.Var> donorVars = donor.accumulate();
		Map<String, Scope.Var> seen = scope.accumulate();
		for (Entry<String, Scope.Var> e : donorVars.entrySet())
		{
			if (!seen.containsKey(e.getKey()) && !e.getValue().val.isPoisoned())
			{
				scope.declare(e.getKey(), e.getValue().val, e.getValue().declaredType);
			}
		}

		return scope;
	}

	private final List<Type>		capturedTypeParameters			= new ArrayList<>();
	private final Map<String, Type>	capturedTypeParameterMappings	= new HashMap<>();

	/**
	 * Passing false means an archetype-less table result is downcast to the declared return type.
	 */
	public Val invokeThis(List<Val> args, Map<FunctionSignature, Function> functions, Scope callerScope,
			Map<String, Archetype> archetypes, Val thisVal)
	{
		return invokeThis(args, functions, callerScope, archetypes, thisVal, false);
	}

	public Val invokeThis(List<Val> args, Map<FunctionSignature, Function> functions, Scope callerScope,
			Map<String, Archetype> archetypes, Val thisVal, boolean keepExactReturnType)
	{
		// The receiver counts as one argument in every arity check below.
		boolean thisCall = thisVal != null;

		if (variadicOn != null)
		{
			// The vararg slot may stay empty, so only size minus one is required. Example: params
			// (this, a, rest) with a receiver needs at least one argument, since 1 + 1 >= 2.
			if (args.size() + (thisCall ? 1 : 0) < params.size() - 1)
				throw new BareFatalFlourException(
						"Wrong number of arguments. Expected at least " + (params.size() - 1) + ", got " + args.size()
						+ ".");
		}
		else if (args.size() + (thisCall ? 1 : 0) != params.size())
			throw new BareFatalFlourException(
					"Wrong number of arguments. Expected " + params.size() + ", got " + args.size() + ".");

		Scope funcScope;
		// Table receivers open the scope with the table's archetype; other calls pass false.
		if (closure == null)
		{
			if (thisCall && thisVal.getBaseType() == BaseType.TABLE)
				funcScope = new Scope(callerScope, thisVal.asTable().getArchetype());
			else
				funcScope = new Scope(callerScope, false);
		}
		else
		{
			if (thisCall && thisVal.getBaseType() == BaseType.TABLE)
				funcScope = new Scope(mergeScope(callerScope, closure), thisVal.asTable().getArchetype());
			else
				funcScope = new Scope(mergeScope(callerScope, closure), false);
		}

		// Pushed before binding and evaluation so template types resolve against the captured
		// parameters; every exit must pop both, as the catch below and the end of the method do.
		TypeVisitor.pushTypeParameters(capturedTypeParameters);
		TypeVisitor.pushTypeParameterMappings(capturedTypeParameterMappings);

		EvalVisitor evalVisitor = new EvalVisitor(funcScope, functions, archetypes);

		if (thisCall)
		{
			// The receiver is checked against the formal "this" type.
			if (!params.get("this").assignableFrom(thisVal.getType()))
				Vomit.vomit("Type mismatch on 'this' parameter; expected " + params.get("this") + " but got "
						+ thisVal.getType());
			if (pureMember)
			{
				thisVal = thisVal.pureParameterSplit();
			}
			funcScope.assignParam("this", thisVal);
		}

		ArrayList<Entry<String, Type>> formalParams = new ArrayList<>(params.entrySet());

		if (variadicOn != null)
		{
			// Binds the fixed parameters before the vararg slot. Example: params (this, a, rest),
			// a receiver and args [x, y, z]: i=1 binds a to x, then the vararg loop runs i=2..3
			// and collects y and z.
			for (int i = (thisCall ? 1 : 0); i < formalParams.size() - 1; ++i)
			{
				Entry<String, Type> paramEntry = formalParams.get(i);
				Val paramVal = args.get(i - (thisCall ? 1 : 0));
				funcScope.assignParam(paramEntry.getKey(), paramVal, paramEntry.getValue());
			}

			// Indices here are in formal-parameter terms, so 'this' shifts the argument index
			List<Val> varargs = new ArrayList<>();
			for (int i = formalParams.size() - 1; i < args.size() + (thisCall ? 1 : 0); ++i)
				varargs.add(args.get(i - (thisCall ? 1 : 0)));

			// An empty list is built from the element type alone, so it stays typed.
			if (varargs.isEmpty())
			{
				funcScope.assignParam(variadicId, new Val(new ValList(variadicOn)));
			}
			else
			{
				try
				{
					// The element type is resolved through the current template mappings before
					// the list is built.
					funcScope.assignParam(variadicId, new Val(
							new ValList(varargs, TypeVisitor.globalTypeVisitor.resolveTemplateMapping(variadicOn))));
				}
				catch (BareFatalFlourException bfe)
				{
					throw new BareFatalFlourException("Varargs list is inconsistent. " + bfe.getMessage());
				}
			}
		}
		else
		{
			// Argument index is shifted down by one when the receiver fills formal slot 0.
			for (int i = (thisCall ? 1 : 0); i < formalParams.size(); ++i)
			{
				Entry<String, Type> paramEntry = formalParams.get(i);
				Val paramVal = args.get(i - (thisCall ? 1 : 0));
				funcScope.assignParam(paramEntry.getKey(), paramVal, paramEntry.getValue());
			}
		}

		Val ret;
		try
		{
			// eval catches RetVal, so an explicit return and a body that ends normally both arrive
			// here.
			ret = eval(evalVisitor);
		}
		catch (RuntimeException e)
		{
			// A body that throws skips the pops at the end, so they are done here.
			TypeVisitor.popTypeParameters();
			TypeVisitor.popTypeParameterMappings();
			throw e;
		}
		// A null result is accepted only when the declared return type is VOID.
		if (ret == null && retType.getBaseType() != BaseType.VOID)
			Vomit.vomit("Can't return void from a function with return type " + retType);
		else if (ret != null)
		{
			// The declared return type, with its template parts replaced by the mappings now in
			// force.
			Type trueRetType = rectifyTrueReturnTypeWithTemplates(retType);

			// A table without an archetype must also satisfy the declared return type's archetype.
			// Constructors get a second chance. A table that is not assignable is still accepted
			// when its map satisfies the archetype of the declared return type.
			Type retInner = trueRetType.getInnerType();
			if (!trueRetType.assignableFrom(ret.getType()) || ret.getBaseType() == BaseType.TABLE
					&& ret.asTable().getArchetype() == null && retInner != null && retInner.isArchetype()
					&& !Table.satisfiesArchetype(retInner.asArchetype(), ret.asTable().getMap()))
				if (!constructor)
					Vomit.vomit("Can't return " + ret.getType() + " from a function with return type " + trueRetType);
				else if (ret.getBaseType() != BaseType.TABLE)
					Vomit.vomit("Can't return " + ret.getType() + " from a constructor returning " + trueRetType);
				else if (!Table.satisfiesArchetype(trueRetType.getInnerType().asArchetype(), ret.asTable().getMap()))
					Vomit.vomit("Can't return " + ret.getType() + " from a constructor returning " + trueRetType
							+ "; value does not satisfy archetype");

			// Unless the caller asks to keep the exact type, an archetype-less table result is
			// downcast to the declared type.
			if (!keepExactReturnType && ret.getBaseType() == BaseType.TABLE && ret.asTable().getArchetype() == null)
				ret.downcast(trueRetType);
		}

		TypeVisitor.popTypeParameters();
		TypeVisitor.popTypeParameterMappings();
		return ret;
	}

	/**
	 * Recurses through tuple, union and function types so that nested template types are resolved;
	 * other types come back unchanged. Example: a tuple (T, int) with T mapped becomes a tuple
	 * (mapping of T, int).
	 */
	private Type rectifyTrueReturnTypeWithTemplates(Type trueRetType)
	{
		if (trueRetType.isTemplateType())
			trueRetType = TypeVisitor.globalTypeVisitor.resolveTemplateMapping(trueRetType);
		else if (trueRetType.isTupleType())
			trueRetType = rectifyTupleTypeWithTemplates(trueRetType);
		else if (trueRetType.isUnionType())
			trueRetType = rectifyUnionTypeWithTemplates(trueRetType);
		else if (trueRetType.isFnType())
			trueRetType = rectifyFnTypeWithTemplates(trueRetType);
		return trueRetType;
	}

	private Type rectifyTupleTypeWithTemplates(Type t)
	{
		List<Type> newTypes = t
				.getTupleTypes()
				.stream()
				.map(this::rectifyTrueReturnTypeWithTemplates)
				.collect(Collectors.toList());
		return new Type(newTypes, BaseType.TUPLE);
	}

	private Type rectifyUnionTypeWithTemplates(Type t)
	{
		List<Type> newTypes = t
				.getUnionTypes()
				.stream()
				.map(this::rectifyTrueReturnTypeWithTemplates)
				.collect(Collectors.toList());
		return new Type(newTypes, BaseType.UNION);
	}

	/**
	 * In the function type pair, a holds the argument types and b the return type.
	 */
	private Type rectifyFnTypeWithTemplates(Type t)
	{
		List<Type> argTypes = t
				.asFnType().a
				.stream()
				.map(this::rectifyTrueReturnTypeWithTemplates)
				.collect(Collectors.toList());
		Type retType = rectifyTrueReturnTypeWithTemplates(t.asFnType().b);
		return new Type(new Pair<>(argTypes, retType));
	}

	/**
	 * Call without a receiver.
	 */
	public Val invoke(List<Val> params, Map<FunctionSignature, Function> functions, Scope callerScope,
			Map<String, Archetype> archetypes)
	{
		return invokeThis(params, functions, callerScope, archetypes, null);
	}

	public Val invoke(List<Val> params, Map<FunctionSignature, Function> functions, Scope callerScope,
			Map<String, Archetype> archetypes, boolean keepExactReturnType)
	{
		return invokeThis(params, functions, callerScope, archetypes, null, keepExactReturnType);
	}

	public void setImpl(boolean impl)
	{
		this.impl = impl;
	}

	public void setOverride(boolean override)
	{
		this.override = override;
	}

	public void setConstructor(boolean constructor)
	{
		this.constructor = constructor;
	}

	public void setTypeParameters(List<Type> typeParameters)
	{
		this.typeParameters = typeParameters;
	}

	public Type getVariadicOn()
	{
		return variadicOn;
	}

	public void setVariadicOn(Type variadicOn)
	{
		this.variadicOn = variadicOn;
	}

	public String getVariadicId()
	{
		return variadicId;
	}

	public void setVariadicId(String variadicId)
	{
		this.variadicId = variadicId;
	}

	public boolean isImpl()
	{
		return impl;
	}

	public boolean isOverride()
	{
		return override;
	}

	public boolean isConstructor()
	{
		return constructor;
	}

	public List<Type> getTypeParameters()
	{
		return typeParameters;
	}

	Val eval(EvalVisitor evalVisitor)
	{
		try
		{
			return evalVisitor.visit(parseTree);
		}
		catch (RetVal rv)
		{
			return rv.val;
		}
	}

	private OrderedHashMap<String, Type> getParams()
	{
		return params;
	}

	/**
	 * Returns a new list in declaration order, including "this" when present; these types form the
	 * signature key.
	 */
	public List<Type> getParamTypes()
	{
		return new ArrayList<>(getParams().values());
	}

	/**
	 * Final, so AcquireShareFunction can read the declared type past its own getRetType override.
	 */
	final Type getPlainRetType()
	{
		return retType;
	}

	public Type getRetType()
	{
		return retType;
	}

	ParseTree getParseTree()
	{
		return parseTree;
	}

	/**
	 * Copies the virtual, impl, override and variadic flags onto the signature, though
	 * FunctionSignature equality ignores them, so functions differing only in flags collide as
	 * duplicates.
	 */
	public static FunctionSignature signatureOf(String name, Function fn)
	{
		FunctionSignature sig = new FunctionSignature(name, fn.getParamTypes());

		if (fn instanceof VirtualFunction)
			sig.setVirtual(true);
		if (fn.isImpl())
			sig.setImpl(true);
		if (fn.isOverride())
			sig.setOverride(true);
		sig.setVariadicOn(fn.variadicOn);

		return sig;
	}

	/**
	 * Example: params of types int and string give "(int, string)".
	 */
	public String typeSignature()
	{
		return "(" + params.values()
					.stream()
					.map(Objects::toString)
					.collect(Collectors.joining(", ")) + ")";
	}

	public static void putFunction(Map<FunctionSignature, Function> fns, String name, Function fn)
	{
		putFunction(fns, name, fn, false);
	}

	/**
	 * The first definition under a signature is kept; a later duplicate is reported, or skipped
	 * silently when ignoreDuplicate is true.
	 */
	public static void putFunction(Map<FunctionSignature, Function> fns, String name, Function fn,
			boolean ignoreDuplicate)
	{
		FunctionSignature sig = signatureOf(name, fn);

		if (fns.containsKey(sig))
		{
			if (!ignoreDuplicate)
				Vomit.vomit("Duplicate function definition: " + sig);
		}
		else
		{
			fns.put(sig, fn);
		}
	}

	private static void putIntrinsicFunction(Map<FunctionSignature, Function> fns, String name, Function fn,
			List<Type> formalParams)
	{
		// Formal types are given explicitly because an intrinsic has no params map.
		FunctionSignature sig = new FunctionSignature(name, formalParams);

		if (fns.containsKey(sig))
			Vomit.vomit("Duplicate function definition: " + sig);
		fns.put(sig, fn);
	}

	/**
	 * Matches by name only, across every arity.
	 */
	public static List<Function> getByName(Map<FunctionSignature, Function> fns, String name)
	{
		return fns
				.entrySet()
				.stream()
				.filter(e -> e.getKey().getName().equals(name))
				.map(Entry::getValue)
				.collect(Collectors.toList());
	}

	/**
	 * Filters by name and argsSatisfy; the result may hold several functions or none, in map
	 * iteration order with no ranking.
	 */
	public static List<Function> getSatisfactory(Map<FunctionSignature, Function> fns, String name, List<Type> args)
	{
		return fns
				.entrySet()
				.stream()
				.filter(e -> e.getKey().getName().equals(name))
				.filter(e -> e.getKey().argsSatisfy(args))
				.map(Entry::getValue)
				.collect(Collectors.toList());
	}

	/**
	 * Lifts each BaseType to a Type and uses WILD as the return type.
	 */
	public static void createBasicIntrinsicFunction(Map<FunctionSignature, Function> fns, String name,
			List<BaseType> formalParams, java.util.function.Function<List<Val>, Val> func)
	{
		createBasicIntrinsicFunction(fns, name, formalParams, func, new Type(BaseType.WILD));
	}

	public static void createBasicIntrinsicFunction(Map<FunctionSignature, Function> fns, String name,
			List<BaseType> formalParams, java.util.function.Function<List<Val>, Val> func, Type retType)
	{
		createIntrinsicFunction(fns, name,
				formalParams.stream().map(Type::new).collect(Collectors.toList()),
				func, retType);
	}

	public static void createIntrinsicFunction(Map<FunctionSignature, Function> fns, String name,
			List<Type> formalParams, java.util.function.Function<List<Val>, Val> func)
	{
		createIntrinsicFunction(fns, name, formalParams, func, new Type(BaseType.WILD));
	}

	public static void createIntrinsicFunction(Map<FunctionSignature, Function> fns, String name,
			List<Type> formalParams, java.util.function.Function<List<Val>, Val> func, Type retType)
	{
		// Checks exact arity and each value's type, then hands the receiver, if any, as the first
		// list element to func; no scope is built and no type parameters are pushed.
		Function fn = new Function() {
			@Override
			public Val invokeThis(List<Val> args, Map<FunctionSignature, Function> functions, Scope callerScope,
					Map<String, Archetype> archetypes, Val thisVal)
			{
				boolean thisCall = thisVal != null;

				if (args.size() + (thisCall ? 1 : 0) != formalParams.size())
					Vomit.vomit("Improper number of parameters in function call");

				List<Val> vals = new ArrayList<>();

				if (thisCall)
				{
					// The receiver is checked against formal index 0.
					if (!formalParams.get(0).assignableFrom(thisVal.getType()))
						Vomit.vomit("Parameter type mismatch on intrinsic parameter $this");
					vals.add(thisVal);
				}

				for (int i = 0; i < args.size(); ++i)
				{
					// Shifts past the receiver, so the error names the formal index, e.g. "$1" for
					// the first argument of a receiver call.
					int formalI = i + (thisCall ? 1 : 0);
					Val val = args.get(i);
					if (!formalParams.get(formalI).assignableFrom(val.getType()))
						Vomit.vomit("Parameter type mismatch on intrinsic parameter $" + formalI);

					vals.add(val);
				}

				return func.apply(vals);
			}

			// keepExactReturnType has no effect for intrinsics.
			@Override
			public Val invokeThis(List<Val> args, Map<FunctionSignature, Function> functions, Scope callerScope,
					Map<String, Archetype> archetypes, Val thisVal, boolean keepExactReturnType)
			{
				return invokeThis(args, functions, callerScope, archetypes, thisVal);
			}

			@Override
			public List<Type> getParamTypes()
			{
				return formalParams;
			}

			@Override
			public Type getRetType()
			{
				return retType;
			}
		};

		putIntrinsicFunction(fns, name, fn, formalParams);
	}

	/**
	 * Registered through putFunction so the signature is marked virtual.
	 */
	static void createIntrinsicVirtualFunction(Map<FunctionSignature, Function> fns, String name,
			OrderedHashMap<String, Type> formalParams, Type returnType)
	{
		VirtualFunction fn = new VirtualFunction(formalParams, returnType);
		putFunction(fns, name, fn);
	}

	/**
	 * Differs from Function in eval: it does not catch RetVal, so the result is the value of
	 * visiting the expression tree.
	 */
	public static class ExpressionFunction extends Function
	{
		public ExpressionFunction(OrderedHashMap<String, Type> params, ParseTree parseTree, Type retType)
		{
			super(params, parseTree, retType);
		}

		public ExpressionFunction(OrderedHashMap<String, Type> params, ParseTree parseTree, Type retType, Scope closure)
		{
			super(params, parseTree, retType, false, closure);
		}

		@Override
		Val eval(EvalVisitor evalVisitor)
		{
			return evalVisitor.visit(getParseTree());
		}
	}

	/**
	 * Has no parse tree and declares only a signature; invoking it through the five-argument form
	 * throws.
	 */
	public static class VirtualFunction extends Function
	{
		public VirtualFunction(OrderedHashMap<String, Type> params, Type retType, boolean pure)
		{
			super(params, null, retType, pure);
		}

		public VirtualFunction(OrderedHashMap<String, Type> params, Type retType)
		{
			this(params, retType, false);
		}

		@Override
		public Val invokeThis(List<Val> args, Map<FunctionSignature, Function> functions, Scope callerScope,
				Map<String, Archetype> archetypes, Val thisVal)
		{
			throw new IllegalStateException("Function " + this + " is virtual and should not be invoked.");
		}
	}

	/**
	 * Replaces any closure with a fresh scope holding only the listed ids; each must resolve and
	 * have a share type, or construction fails.
	 */
	public static class ShareFunction extends Function
	{
		public ShareFunction(OrderedHashMap<String, Type> params, ParseTree parseTree, Type retType, Scope closure,
				List<String> closureIds)
		{
			super(params, parseTree, retType, false);

			Scope shareScope = new Scope();
			for (String id : closureIds)
			{
				Val resolved = closure.resolve(id, false);
				if (resolved == null)
					throw new BareFatalFlourException(
							String.format("Cannot not resolve '%s' in share<> capture list.", id));
				if (!resolved.getType().isShare())
					throw new BareFatalFlourException(String.format(
							"Cannot capture variable '%s' of type '%s' in share<> capture list because it is not sharable.",
							id, resolved.getType()));

				shareScope.declare(id, resolved);
			}

			setClosure(shareScope);
		}

		/**
		 * Lets AcquireShareFunction build its own capture scope and lock sets.
		 */
		private ShareFunction(OrderedHashMap<String, Type> params, ParseTree parseTree, Type retType)
		{
			super(params, parseTree, retType, false);
		}
	}

	public static class AcquireShareFunction extends ShareFunction
	{
		/**
		 * TreeSet keeps the locks sorted by compareTo, so acquireAll locks them in that order and
		 * a value captured under two ids is held once.
		 */
		private final TreeSet<ValShareOrdered>	acquireSet	= new TreeSet<>();
		/**
		 * A guard value goes into both sets: acquireSet for locking and guardSet for scheduling
		 * the call.
		 */
		private final TreeSet<Guard>			guardSet	= new TreeSet<>();

		public AcquireShareFunction(OrderedHashMap<String, Type> params, ParseTree parseTree, Type retType,
				Scope closure, List<String> closureIds)
		{
			super(params, parseTree, retType);

			Scope shareScope = new Scope();
			for (String id : closureIds)
			{
				Val resolved = closure.resolve(id, false);
				if (resolved == null)
					throw new BareFatalFlourException(
							String.format("Cannot not resolve '%s' in acquire<> capture list.", id));
				if (!resolved.getType().isShare())
					throw new BareFatalFlourException(String.format(
							"Cannot capture variable '%s' of type '%s' in acquire<> capture list because it is not sharable.",
							id, resolved.getType()));

				shareScope.declare(id, resolved);

				if (resolved.getBaseType() == BaseType.MUTEX)
					acquireSet.add((ValShareOrdered) resolved.getObj());
				else if (resolved.getBaseType() == BaseType.GUARD)
				{
					ValGuard vg = (ValGuard) resolved.getObj();
					acquireSet.add(vg);
					guardSet.add(vg.getGuard());
				}
			}

			setClosure(shareScope);
		}

		private void acquireAll()
		{
			for (ValShareOrdered e : acquireSet)
				e.acquire();
		}

		private void releaseAll()
		{
			for (ValShareOrdered e : acquireSet)
				e.release();
		}

		/**
		 * With guards the call returns a handle, so callers see HANDLE wrapping the declared
		 * return type.
		 */
		@Override
		public Type getRetType()
		{
			if (!guardSet.isEmpty())
				return new Type(BaseType.HANDLE, super.getRetType());
			else
				return super.getRetType();
		}

		@Override
		public Val invokeThis(List<Val> args, Map<FunctionSignature, Function> functions, Scope callerScope,
				Map<String, Archetype> archetypes, Val thisVal, boolean keepExactReturnType)
		{
			// The handle is returned at once and its future completes, with the value or the error,
			// when the guarded task runs.
			// The handle carries the plain return type, not the handle type.
			if (!guardSet.isEmpty())
			{
				CompletableFuture<Val> cf = new CompletableFuture<>();
				Guard.runGuarded(guardSet, () -> {
					try
					{
						cf.complete(invokeThisGuarded(args, functions, callerScope, archetypes, thisVal, keepExactReturnType));
					}
					catch (RuntimeException e)
					{
						// An exception from the guarded call completes the future instead of
						// reaching the caller.
						cf.completeExceptionally(e);
					}
				});
				return new Val(new ValHandle(cf, getPlainRetType()));
			}
			else
			{
				// Without guards the locks are taken on this thread, and the finally block
				// releases them even when the body throws.
				try
				{
					acquireAll();
					return super.invokeThis(args, functions, callerScope, archetypes, thisVal, keepExactReturnType);
				}
				finally
				{
					releaseAll();
				}
			}
		}

		/**
		 * The locked call that the guarded task runs.
		 */
		private Val invokeThisGuarded(List<Val> args, Map<FunctionSignature, Function> functions, Scope callerScope,
				Map<String, Archetype> archetypes, Val thisVal, boolean keepExactReturnType)
		{
			try
			{
				acquireAll();
				return super.invokeThis(args, functions, callerScope, archetypes, thisVal, keepExactReturnType);
			}
			finally
			{
				releaseAll();
			}
		}

		/**
		 * Routes the five-argument entry point through the guard and lock path of the six-argument
		 * override.
		 */
		@Override
		public Val invokeThis(List<Val> args, Map<FunctionSignature, Function> functions, Scope callerScope,
				Map<String, Archetype> archetypes, Val thisVal)
		{
			return invokeThis(args, functions, callerScope, archetypes, thisVal, false);
		}
	}
}
