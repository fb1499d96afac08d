/*
 * Turns parsed Flour type-name trees into Type values by visiting grammar nodes and looking names
 * up in built-in base types, the innermost local typedef map, global typedefs, archetypes and
 * in-scope template type parameters. Most callers use the static methods, which all delegate to
 * the one instance stored in globalTypeVisitor, so that field must be set before any of them runs.
 * Three per-thread stacks hold scope state: local typedefs, type parameters and type-parameter
 * mappings. Callers must pair each push with a pop. Archetype results are usually wrapped in a
 * TABLE type, and undefined names end in a FatalFlourException.
 */
package de.sollavan;

import de.sollavan.lang.Archetype;
import de.sollavan.lang.FatalFlourException;
import de.sollavan.lang.Type;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.misc.Pair;

import static de.sollavan.Vomit.vomit;

public class TypeVisitor extends FlourBaseVisitor<Type> {

    private final Map<String, Archetype> archetypes;
    private final Map<String, Type> typeDefs;
    /**
     * Builders for parameterized types: each takes the resolved type arguments and returns the
     * instantiated type.
     */
    private final Map<String, Function<List<Type>, Type>> paramTypeDefs;
    /**
     * ArrayDeque.push adds at the head and iteration starts at the head, so the gather methods see
     * the most recently pushed level first.
     */
    private final ThreadLocal<Deque<Map<String, Type>>> localTypedefStack = ThreadLocal.withInitial(ArrayDeque::new);
    private final ThreadLocal<Deque<List<Type>>> typeParameterStack = ThreadLocal.withInitial(ArrayDeque::new);
    private final ThreadLocal<Deque<Map<String, Type>>> typeParameterMappingStack = ThreadLocal.withInitial(ArrayDeque::new);

    /**
     * Looks up t's template name in the merged mappings and returns t unchanged when no mapping
     * exists. For example, with a mapping T to A, a parameter named T resolves to A.
     */
    public Type resolveTemplateMapping(Type t) {
        Optional<Type> mapping = _gatherTypeParameterMappings().entrySet().stream()
                .filter(e -> e.getKey().equals(t.getTemplateName()))
                .map(Map.Entry::getValue).findFirst();
        return mapping.orElse(t);
    }

    @Override
    public Type visitTemplateTypeName(FlourParser.TemplateTypeNameContext ctx) {
        String id = ctx.Identifier().getText();
        return resolveTemplateTypename(id);
    }

    /**
     * Picks the first in-scope type parameter whose template name equals id, searching every stack
     * level. It throws IllegalStateException when no parameters are in scope or none match. A
     * mapping is applied only when at least one mapping level is pushed.
     */
    private Type resolveTemplateTypename(String id) {
        if (_gatherTypeParameters().isEmpty()) throw new IllegalStateException("visitTemplateTypeName empty stack");
        List<Type> p = _gatherTypeParameters();
        Type typeParameter = p.stream().filter(t -> t.getTemplateName().equals(id)).findFirst().orElseThrow(() -> new IllegalStateException("visitTemplateTypeName no match"));
        if (typeParameterMappingStack.get().isEmpty()) return typeParameter;
        return resolveTemplateMapping(typeParameter);
    }

    /**
     * Same lookup as resolveTemplateTypename, but it returns null instead of throwing. It is the
     * last fallback in _visitSimpleTypeName, so the caller can report the name as undefined.
     */
    private Type resolveTemplateTypenameNothrow(String id) {
        if (_gatherTypeParameters().isEmpty()) return null;
        List<Type> p = _gatherTypeParameters();
        Type typeParameter = p.stream().filter(t -> t.getTemplateName().equals(id)).findFirst().orElse(null);
        if (typeParameter == null) return null;
        if (typeParameterMappingStack.get().isEmpty()) return typeParameter;
        return resolveTemplateMapping(typeParameter);
    }

    @Override
    public Type visitNonUnionTypeName(FlourParser.NonUnionTypeNameContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Type visitParentheticalTypeName(FlourParser.ParentheticalTypeNameContext ctx) {
        return resolveType(ctx.typeName());
    }

    /**
     * A missing specifier list yields an empty list. Otherwise each specifier node maps to IMUT or
     * UNIQUE, depending on which token it holds.
     */
    public static List<Type.TypeSpecifier> _visitSimpleTypeSpecifierList(FlourParser.SimpleTypeSpecifierListContext ctx) {
        if (ctx == null) return List.of();
        return ctx.simpleTypeSpecifier().stream().map(specCtx -> {
            if (specCtx.IMut() != null) return Type.TypeSpecifier.IMUT;
            if (specCtx.Unique() != null) return Type.TypeSpecifier.UNIQUE;
            assert false;
            return Type.TypeSpecifier.IMUT;
        }).collect(Collectors.toList());
    }

    /**
     * A null name means WILD. Names that BaseType.fromString reports as UNKNOWN are tried in
     * order: top local typedefs (then template-mapped), global typedefs, archetypes, and finally
     * template parameters. Local typedefs therefore shadow global ones. The method returns null if
     * nothing matches. Only base-type and archetype results take the imut flag; typedef and
     * template results are returned as found.
     */
    private Type _visitSimpleTypeName(String baseTypeStr, boolean imut, FlourParser.InnerTypeContext innerTypeCtx) {
        Type.BaseType baseType = (baseTypeStr != null) ? Type.BaseType.fromString(baseTypeStr) : Type.BaseType.WILD;
        if (baseType == Type.BaseType.UNKNOWN) {
            if (_peekLocalTypedefs().containsKey(baseTypeStr)) {
                return resolveTemplateMapping(_peekLocalTypedefs().get(baseTypeStr));
            }
            if (typeDefs.containsKey(baseTypeStr)) {
                return typeDefs.get(baseTypeStr);
            }
            Archetype archetype = archetypes.get(baseTypeStr);
            if (archetype != null) {
                return new Type(archetype, imut);
            }
            return resolveTemplateTypenameNothrow(baseTypeStr);
        }

        if (innerTypeCtx == null) {
            return new Type(baseType, imut);
        } else {
            Type innerType = visit(innerTypeCtx.typeName());
            // An archetype inner type is wrapped as TABLE of that archetype, unless the outer type
            // is TABLE itself. So TABLE of A keeps A directly, while any other base type holds
            // TABLE of A.
            if (baseType != Type.BaseType.TABLE && innerType != null && innerType.isArchetype()) {
                innerType = new Type(Type.BaseType.TABLE, innerType);
            }
            return new Type(baseType, innerType, imut);
        }
    }

    @Override
    public Type visitSimpleTypeName(FlourParser.SimpleTypeNameContext ctx) {
        // Uses the identifier text, or "type" when the whole node reads exactly "type". Anything
        // else gives null, which becomes WILD.
        String baseTypeStr = ctx.Identifier() != null ? ctx.Identifier().getText() : (ctx.getText().equals("type") ? "type" : null);
        List<Type.TypeSpecifier> specifiers = _visitSimpleTypeSpecifierList(ctx.simpleTypeSpecifierList());

        boolean imut = specifiers.contains(Type.TypeSpecifier.IMUT);
        boolean unique = specifiers.contains(Type.TypeSpecifier.UNIQUE);

        FlourParser.InnerTypeContext innerTypeCtx = ctx.innerType();
        Type r = _visitSimpleTypeName(baseTypeStr, imut, innerTypeCtx);
        // vomit always throws, so r is non-null past this line. UNIQUE is then applied through
        // uniqueSplit on the resolved type.
        if (r == null) vomit("Type '" + baseTypeStr + "' is undefined.", ctx);
        return unique ? r.uniqueSplit() : r;
    }

    @Override
    public Type visitEnumVariantTypeName(FlourParser.EnumVariantTypeNameContext ctx) {
        // The variant is looked up under the joined name "lhs:rhs". It goes through the same name
        // chain, with no inner type and no imut flag.
        Type r = _visitSimpleTypeName(ctx.lhs.getText() + ":" + ctx.rhs.getText(), false, null);
        if (r == null) vomit("Type '" + ctx.getText() + "' is undefined.", ctx);
        return r;
    }

    @Override
    public Type visitTupleType(FlourParser.TupleTypeContext ctx) {
        // Each element is resolved with archetypes wrapped in TABLE.
        List<Type> types = ctx.typeName().stream().map(t -> resolveType(t, true)).collect(Collectors.toList());
        return new Type(types, Type.BaseType.TUPLE);
    }

    @Override
    public Type visitUnionTypeName(FlourParser.UnionTypeNameContext ctx) {
        // distinct relies on Type equality, so a repeated variant shrinks the list. For example, A
        // | A gives one type against two nodes, which triggers the error below.
        List<Type> types = ctx.nonUnionTypeName().stream().map(t -> resolveType(t, true)).distinct().collect(Collectors.toList());
        if (types.size() != ctx.nonUnionTypeName().size()) {
            throw new FatalFlourException("Union type has duplicate variant type.", ctx.start.getLine(), ctx.start.getCharPositionInLine());
        }
        return new Type(types, Type.BaseType.UNION);
    }

    @Override
    public Type visitHashTypeName(FlourParser.HashTypeNameContext ctx) {
        // A bare hash has no type names. Otherwise the first and second type names are resolved,
        // each with archetypes wrapped in TABLE.
        if (ctx.typeName().isEmpty()) return new Type(Type.BaseType.HASH);
        return new Type(resolveType(ctx.typeName(0)), resolveType(ctx.typeName(1)));
    }

    /**
     * Resolves each parameter's type and the return type with this instance and wraps archetypes
     * in TABLE. A missing return type becomes WILD. The parameter list and return type are paired
     * into a function Type.
     */
    public Type buildAnonFnType(FlourParser.TypeNameContext ret, FlourParser.ParamListContext paramList) {
        List<Type> params = new ArrayList<>();
        if (paramList != null) {
            paramList.param().stream().map(FlourParser.ParamContext::typeName).map(this::visit).map(TypeVisitor::encloseArchetype).forEach(params::add);
        }
        Type retType;
        if (ret != null) {
            retType = encloseArchetype(visit(ret));
        } else {
            retType = new Type(Type.BaseType.WILD);
        }
        return new Type(new Pair<>(params, retType));
    }

    @Override
    public Type visitFnType(FlourParser.FnTypeContext ctx) {
        List<Type> args = new ArrayList<>();
        if (ctx.args != null) {
            for (FlourParser.PossiblyCovariantTypeNameContext argCtx : ctx.args.possiblyCovariantTypeName()) {
                Type arg = encloseArchetype(visit(argCtx.typeName()));
                if (argCtx.Covariant() != null) {
                    arg.setCovariantFlag(true);
                }
                args.add(arg);
            }
        } else if (ctx.arg != null) {
            Type arg = encloseArchetype(visit(ctx.arg));
            if (ctx.Covariant() != null) {
                arg.setCovariantFlag(true);
            }
            args.add(arg);
        }
        Type retType;
        if (ctx.ret != null) {
            retType = encloseArchetype(visit(ctx.ret));
        } else {
            retType = new Type(Type.BaseType.WILD);
        }
        return new Type(new Pair<>(args, retType));
    }

    @Override
    public Type visitParameterizedTypeName(FlourParser.ParameterizedTypeNameContext ctx) {
        String id = ctx.Identifier().getText();
        // vomit throws here, so the lookup below only runs for registered names. Type arguments
        // are resolved through the shared instance with archetypes wrapped in TABLE.
        if (!paramTypeDefs.containsKey(id)) {
            vomit(String.format("Could not resolve parameterized type '%s'.", id), ctx);
        }
        List<Type> typeArgs = ctx.typeArgumentList().typeName().stream().map(TypeVisitor::resolveType).collect(Collectors.toList());
        return paramTypeDefs.get(ctx.Identifier().getText()).apply(typeArgs);
    }


    public void _pushLocalTypedefs(Map<String, Type> typeDefs) {
        localTypedefStack.get().push(typeDefs);
    }

    public Map<String, Type> _popLocalTypedefs() {
        // ArrayDeque.pop throws NoSuchElementException when nothing was pushed, and the other pop
        // methods behave the same way.
        return localTypedefStack.get().pop();
    }

    public Map<String, Type> _peekLocalTypedefs() {
        // Returns an empty map when no level is pushed, so lookups need no null check. Only the
        // top level is returned, never the outer ones.
        return Optional.ofNullable(localTypedefStack.get().peek()).orElse(Map.of());
    }

    public void _pushTypeParameters(List<Type> tp) {
        typeParameterStack.get().push(tp);
    }

    public List<Type> _popTypeParameters() {
        return typeParameterStack.get().pop();
    }

    /**
     * Returns a new list holding a copy of the top level only, or an empty list when nothing is
     * pushed.
     */
    public List<Type> _peekTypeParameters() {
        ArrayList<Type> l = new ArrayList<>();
        if (typeParameterStack.get().peek() != null) {
            l.addAll(typeParameterStack.get().peek());
        }
        return l;
    }

    /**
     * Merges all levels, most recent first, and skips any entry already equal to one added. The
     * result is a new list, so changing it leaves the stack untouched.
     */
    public List<Type> _gatherTypeParameters() {
        ArrayList<Type> l = new ArrayList<>();
        for (List<Type> level : typeParameterStack.get()) {
            for (Type entry : level) {
                if (!l.contains(entry)) l.add(entry);
            }
        }
        return l;
    }

    public void _pushTypeParameterMappings(Map<String, Type> tm) {
        typeParameterMappingStack.get().push(tm);
    }

    public Map<String, Type> _popTypeParameterMappings() {
        return typeParameterMappingStack.get().pop();
    }

    /**
     * For each key, the innermost level wins. For example, an outer T to A and an inner T to B
     * give T to B.
     */
    public Map<String, Type> _gatherTypeParameterMappings() {
        HashMap<String, Type> m = new HashMap<>();
        for (Map<String, Type> level : typeParameterMappingStack.get()) {
            for (var entry : level.entrySet()) {
                if (!m.containsKey(entry.getKey())) {
                    m.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return m;
    }

    /**
     * Copies only the top mapping level into a new map, or returns an empty map when nothing is
     * pushed.
     */
    public Map<String, Type> _peekTypeParameterMappings() {
        HashMap<String, Type> m = new HashMap<>();
        if (typeParameterMappingStack.get().peek() != null) {
            m.putAll(typeParameterMappingStack.get().peek());
        }
        return m;
    }

    /**
     * Shared instance behind every static method. It is null until assigned, so static calls made
     * before then fail with NullPointerException.
     */
    public static TypeVisitor globalTypeVisitor = null;

    /**
     * The maps are stored as given, so later additions through addArchetype change the caller's
     * archetype map as well.
     */
    public TypeVisitor(Map<String, Archetype> archetypes, Map<String, Type> typeDefs, Map<String, Function<List<Type>, Type>> paramTypeDefs) {
        this.archetypes = archetypes;
        this.typeDefs = typeDefs;
        this.paramTypeDefs = paramTypeDefs;
    }

    public static void addArchetype(String k, Archetype a) {
        globalTypeVisitor.archetypes.put(k, a);
    }

    public static Type resolveType(FlourParser.TypeNameContext ctx) {
        return resolveType(ctx, true);
    }

    /**
     * When encloseArchetype is true, an archetype result is wrapped as TABLE of it. Otherwise the
     * result is returned as visited.
     */
    public static Type resolveType(FlourParser.TypeNameContext ctx, boolean encloseArchetype) {
        Type type = globalTypeVisitor.visit(ctx);
        if (encloseArchetype && type.isArchetype()) {
            type = new Type(Type.BaseType.TABLE, type);
        }
        return type;
    }

    public static Type encloseArchetype(Type t) {
        if (t.isArchetype()) {
            return new Type(Type.BaseType.TABLE, t);
        } else {
            return t;
        }
    }

    /**
     * Overload for single union members, used by visitUnionTypeName with the same wrapping rule.
     */
    public static Type resolveType(FlourParser.NonUnionTypeNameContext ctx, boolean encloseArchetype) {
        Type type = globalTypeVisitor.visit(ctx);
        if (encloseArchetype && type.isArchetype()) {
            type = new Type(Type.BaseType.TABLE, type);
        }
        return type;
    }

    public static Type resolveType(FlourParser.FnTypeContext ctx) {
        return globalTypeVisitor.visitFnType(ctx);
    }

    public static void pushTypeParameters(List<Type> tp) {
        globalTypeVisitor._pushTypeParameters(tp);
    }
    public static List<Type> popTypeParameters() {
        return globalTypeVisitor._popTypeParameters();
    }
    public static List<Type> peekTypeParameters() {
        return globalTypeVisitor._peekTypeParameters();
    }
    public static void pushTypeParameterMappings(Map<String, Type> tm) {
        globalTypeVisitor._pushTypeParameterMappings(tm);
    }
    public static Map<String, Type> popTypeParameterMappings() {
        return globalTypeVisitor._popTypeParameterMappings();
    }
    public static Map<String, Type> peekTypeParameterMappings() {
        return globalTypeVisitor._peekTypeParameterMappings();
    }
    public static void pushLocalTypedefs(Map<String, Type> typeDefs) {
        globalTypeVisitor._pushLocalTypedefs(typeDefs);
    }
    public static Map<String, Type> popLocalTypedefs() {
        return globalTypeVisitor._popLocalTypedefs();
    }
    public static Map<String, Type> peekLocalTypedefs() {
        return globalTypeVisitor._peekLocalTypedefs();
    }
}
