/*
 * Key under which Function instances are stored: a name and an ordered list of formal types, plus
 * flags. equals and hashCode use only the name, length and types, so the flags and variadicOn
 * never change map identity. argsSatisfy decides whether concrete argument types fit, allowing a
 * variadic tail.
 */
package de.sollavan.lang;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.antlr.v4.runtime.misc.Pair;

public class FunctionSignature
{
	private final String		name;
	/**
	 * Equals formalTypes.size() and includes the vararg slot.
	 */
	private final int			argLength;
	private final List<Type>	formalTypes;
	private boolean				impl;
	private boolean				override;
	private boolean				virtual;
	private Type				variadicOn;

	public FunctionSignature(String name, List<Type> formalTypes)
	{
		this.name = name;
		this.argLength = formalTypes.size();
		this.formalTypes = formalTypes;
	}

	/**
	 * Example: formals (int, string, slot) with variadicOn int give argLength 3; (int, string)
	 * passes after checking the first two, and (int, string, int, int) also checks indices 2 and 3
	 * against int.
	 */
	boolean argsSatisfy(List<Type> argTypes)
	{
		if (variadicOn != null)
		{
			if (argTypes.size() < argLength - 1)
				return false;

			boolean basicSatisfy = IntStream
					.range(0, formalTypes.size() - 1)
					.mapToObj(i -> new Pair<>(formalTypes.get(i), argTypes.get(i)))
					.allMatch(t -> t.a.assignableFrom(t.b));

			if (!basicSatisfy)
				return false;

			if (argTypes.size() == argLength - 1)
				return true;
			else
				// every trailing argument must fit the variadic element type
				return IntStream
						.range(formalTypes.size() - 1, argTypes.size())
						.mapToObj(i -> new Pair<>(variadicOn, argTypes.get(i)))
						.allMatch(t -> t.a.assignableFrom(t.b));
		}
		else
		{
			// Fixed arity needs an exact count, then a position-by-position assignability check.
			if (argTypes.size() != argLength)
				return false;

			return IntStream
					.range(0, formalTypes.size())
					.mapToObj(i -> new Pair<>(formalTypes.get(i), argTypes.get(i)))
					.allMatch(t -> t.a.assignableFrom(t.b));
		}
	}

	public String getName()
	{
		return name;
	}

	public int getArgLength()
	{
		return argLength;
	}

	public List<Type> getFormalTypes()
	{
		return formalTypes;
	}

	public boolean isImpl()
	{
		return impl;
	}

	public boolean isOverride()
	{
		return override;
	}

	public boolean isVirtual()
	{
		return virtual;
	}

	public Type getVariadicOn()
	{
		return variadicOn;
	}

	public void setVirtual(boolean virtual)
	{
		this.virtual = virtual;
	}

	public void setImpl(boolean impl)
	{
		this.impl = impl;
	}

	public void setOverride(boolean override)
	{
		this.override = override;
	}

	public void setVariadicOn(Type variadicOn)
	{
		this.variadicOn = variadicOn;
	}

	public static List<FunctionSignature> getSatisfactory(Set<FunctionSignature> fns, FunctionSignature sig)
	{
		// Copies the set into a list so both overloads share one filter.
		return getSatisfactory(new LinkedList<>(fns), sig);
	}

	/**
	 * The probe's formal types serve as the argument types being tested.
	 */
	public static List<FunctionSignature> getSatisfactory(List<FunctionSignature> fns, FunctionSignature sig)
	{
		return fns
				.stream()
				.filter(e -> e.getName().equals(sig.getName()))
				.filter(e -> e.argsSatisfy(sig.getFormalTypes()))
				.collect(Collectors.toList());
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		FunctionSignature that = (FunctionSignature) o;
		// Flags and variadicOn are left out of equality.
		return argLength == that.argLength && name.equals(that.name) && formalTypes.equals(that.formalTypes);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(name, argLength, formalTypes);
	}

	@Override
	public String toString()
	{
		return name + "(" + formalTypes.stream().map(Objects::toString).collect(Collectors.joining(", ")) + ")";
	}
}
