/*
 * Walks a parsed unit and records its declarations into maps the caller supplies: functions,
 * member functions, constructors, archetypes, enums, typedefs and parameterized typedefs.
 * Declarations that are marked for export are also kept in two export collections. An import
 * parses another file with a fresh visitor of this class and copies that visitor's exports back
 * into this one. The typedef maps are shared by reference across imports, while the function and
 * archetype maps are separate for each imported file. While a function is being declared, its type
 * parameters and local typedefs are pushed onto TypeVisitor, so its parameter and return types
 * resolve against them, and they are popped once it is registered.
 */
package de.sollavan;

import de.sollavan.lang.Archetype;
import de.sollavan.lang.FatalFlourException;
import de.sollavan.lang.Function;
import de.sollavan.lang.FunctionSignature;
import de.sollavan.lang.IntrinsicSymbols;
import de.sollavan.lang.Type;
import de.sollavan.lang.Util;
import de.sollavan.lang.Val;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.antlr.v4.misc.OrderedHashMap;
import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.misc.Pair;
import org.antlr.v4.runtime.misc.ParseCancellationException;
import org.antlr.v4.runtime.tree.ParseTree;

/**
 * Each visit method here returns Val.VOID; the useful result is the set of changes made to the
 * maps.
 */
public class SymbolVisitor extends FlourBaseVisitor<Val> {

    /**
     * Caller-owned map that every function, overload and constructor is registered into through
     * Function.putFunction.
     */
    private final Map<FunctionSignature, Function> functions;
    /**
     * Archetypes by name. Declarations use putIfAbsent, so an archetype already stored under a
     * name is not replaced.
     */
    private final Map<String, Archetype> archetypes;

    /**
     * Kept as a list of name/function pairs so that several overloads with one name can all be
     * exported; the importing visitor reads it after visiting.
     */
    private final List<Pair<String, Function>> exportFunctions;
    private final Map<String, Archetype> exportArchetypes;

    /**
     * The two typedef maps are passed unchanged to imported visitors, so typedefs declared in an
     * imported file land in the same maps as the importer's.
     */
    private final Map<String, Type> typeDefs;
    private final Map<String, java.util.function.Function<List<Type>, Type>> parameterizedTypeDefs;

    /**
     * Per instance. Every imported file gets a new visitor with an empty set, so this only stops
     * the same file importing one file twice.
     */
    private final Set<String> alreadyImported;
    // Files being imported above this visitor; importing one of them again is skipped, so an
    // import cycle ends.
    private final Set<String> importing = new HashSet<>();
    /**
     * Outermost visitor of the current import chain. It is null on that visitor itself and is set
     * on every nested visitor, so re-exports can reach it.
     */
    private SymbolVisitor importCtx;

    /**
     * The given maps are stored by reference, not copied, so every registration is visible to the
     * caller.
     */
    public SymbolVisitor(Map<FunctionSignature, Function> functions, Map<String, Archetype> archetypes, Map<String, Type> typeDefs, Map<String, java.util.function.Function<List<Type>, Type>> parameterizedTypeDefs) {
        this.functions = functions;
        this.archetypes = archetypes;
        this.typeDefs = typeDefs;
        this.parameterizedTypeDefs = parameterizedTypeDefs;

        this.exportFunctions = new ArrayList<>();
        this.exportArchetypes = new HashMap<>();

        this.alreadyImported = new HashSet<>();
    }

    /**
     * Builds one template Type per parameter. A missing upper bound becomes WILD and a missing
     * lower bound becomes NEVER, so a bare `T` yields Type("T", WILD, NEVER, []).
     */
    private List<Type> _visitTypeParameterList(FlourParser.TypeParameterListContext ctx) {
        List<Type> typeParameters = new ArrayList<>();
        for(FlourParser.TypeParameterContext tp : ctx.typeParameter()) {
            Type superType = tp.superType != null ? TypeVisitor.resolveType(tp.superType, true) : new Type(Type.BaseType.WILD);
            Type subType = tp.subType != null ? TypeVisitor.resolveType(tp.subType, true) : new Type(Type.BaseType.NEVER);
            List<Type.TemplateAttribute> attributes = tp.typeParameterAttributeList() != null ? _visitTypeParameterAttributeList(tp.typeParameterAttributeList()) : List.of();
            typeParameters.add(new Type(tp.id.getText(), superType, subType, attributes));
        }
        return typeParameters;
    }

    /**
     * Maps each attribute keyword to its enum value in source order. An attribute carrying none of
     * the four tokens adds nothing.
     */
    public ArrayList<Type.TemplateAttribute> _visitTypeParameterAttributeList(FlourParser.TypeParameterAttributeListContext ctx) {
        ArrayList<Type.TemplateAttribute> l = new ArrayList<>();
        for(FlourParser.TypeParameterAttributeContext attribute : ctx.typeParameterAttribute()) {
            if(attribute.Default() != null) {
                l.add(Type.TemplateAttribute.DEFAULT);
            } else if(attribute.Fn() != null) {
                l.add(Type.TemplateAttribute.FN);
            } else if(attribute.Splat() != null) {
                l.add(Type.TemplateAttribute.SPLATTABLE);
            } else if(attribute.Share() != null) {
                l.add(Type.TemplateAttribute.SHARE);
            }
        }
        return l;
    }

    /**
     * Resolves each local alias to its type. A repeated alias name keeps the last one, since
     * HashMap.put overwrites.
     */
    public static Map<String, Type> _visitLocalTypedefs(FlourParser.LocalTypedefsContext ctx) {
        HashMap<String, Type> m = new HashMap<>();
        for(FlourParser.LocalTypedefContext t : ctx.localTypedef()) {
            m.put(t.Identifier().getText(), TypeVisitor.resolveType(t.typeName(), true));
        }
        return m;
    }

    @Override
    public Val visitFuncDeclare(FlourParser.FuncDeclareContext ctx) {
        boolean virtual = ctx.virtual != null;
        // Only member functions may be virtual, because a virtual function is added to its
        // archetype's members below.
        if(virtual && ctx.memberOf == null) {
            Vomit.vomit("Function '" + ctx.name.getText() + "' cannot be virtual, because it is not a member of an archetype.", ctx);
        }

        List<Type> typeParameters = null;
        // Pushed before any parameter or return type is resolved, so those types can name the
        // function's type parameters; it is popped at the end of the method.
        if(ctx.typeParameterList() != null) {
            typeParameters = _visitTypeParameterList(ctx.typeParameterList());
            TypeVisitor.pushTypeParameters(typeParameters);
        }

        if(ctx.localTypedefs() != null) {
            Map<String, Type> localTypedefs = _visitLocalTypedefs(ctx.localTypedefs());
            TypeVisitor.pushLocalTypedefs(localTypedefs);
        }

        List<FlourParser.ParamContext> paramList = ctx.params.param();
        OrderedHashMap<String, Type> params = new OrderedHashMap<>();
        Archetype memberOf = null;
        // "this" is inserted first, so it is always the first formal parameter of a member
        // function.
        if(ctx.memberOf != null) {
                memberOf = archetypes.get(ctx.memberOf.getText());

                if(memberOf == null) {
                    Vomit.vomit(String.format("Cannot declare member function '%s' because the archetype '%s' does not exist.",
                                              ctx.name.getText(), ctx.memberOf.getText()), ctx.memberOf);
                }

            params.put("this", new Type(Type.BaseType.TABLE, new Type(memberOf)));
        }

        Type varType = null;
        String varId = null;
        // LinkedHashMap keeps the declaration order of the parameters. A repeated name throws
        // FatalFlourException from the merge function.
        if(paramList != null) {
            Map<String, Type> p = paramList.stream()
                .collect(Collectors.toMap(param -> param.id.getText(),
                                          param -> TypeVisitor.resolveType(param.typeName(), true),
                                          (u, v) -> { throw new FatalFlourException("Duplicate formal parameter"); },
                                          LinkedHashMap::new));
            params.putAll(p);
            
            // The rest parameter is stored as a LIST of its element type, with the element type
            // and name recorded separately. For `...xs: int` the parameter map gets xs ->
            // LIST<int> and setVariadicOn(int).
            if(ctx.params.restParam() != null) {
                FlourParser.RestParamContext restCtx = ctx.params.restParam();
                varType = TypeVisitor.resolveType(restCtx.typeName(), true);
                params.put(restCtx.id.getText(), new Type(Type.BaseType.LIST, varType));
                varId = restCtx.id.getText();
            }
        }

        // With no declared return type, the function returns the type of Val.VOID.
        Type retType = ctx.retType == null ? Val.VOID.getType() : TypeVisitor.resolveType(ctx.retType, true);

        // A virtual function gets no body, and the override and impl flags are not applied to it;
        // it is registered, exported and added as a member like any other.
        if(virtual) {
            Function.VirtualFunction vfn = new Function.VirtualFunction(params, retType, ctx.pure != null);
            if(typeParameters != null) vfn.setTypeParameters(typeParameters);
            if(varType != null) {
                vfn.setVariadicOn(varType);
                vfn.setVariadicId(varId);
            }

            Function.putFunction(functions, ctx.name.getText(), vfn, true);
            if(ctx.Export() != null) exportFunctions.add(new Pair<>(ctx.name.getText(), vfn));

            archetypes.get(ctx.memberOf.getText()).addMember(ctx.name.getText(), vfn);
        } else {
            // The statement set is kept as the body; it is not visited here, only stored for
            // later.
            Function fn = new Function(params, ctx.statementSet(), retType, ctx.pure != null);

            // A pure member function gets a second overload. Its "this" is the archetype table with
            // the extra flag set, followed by the other parameters in order. Both overloads share
            // the body and are registered, exported and added as members.
            if(ctx.pure != null && memberOf != null) {
                OrderedHashMap<String, Type> iParams = new OrderedHashMap<>();
                iParams.put("this", new Type(Type.BaseType.TABLE, new Type(memberOf), true));

                for(Map.Entry<String, Type> e : params.entrySet()) {
                    if(e.getKey().equals("this")) continue;

                    iParams.put(e.getKey(), e.getValue());
                }

                Function imutOverloadFn = new Function(iParams, ctx.statementSet(), retType, true);
                if(ctx.override != null) imutOverloadFn.setOverride(true);
                if(ctx.impl != null) imutOverloadFn.setImpl(true);
                if(typeParameters != null) imutOverloadFn.setTypeParameters(typeParameters);
                if(varType != null) {
                    imutOverloadFn.setVariadicOn(varType);
                    imutOverloadFn.setVariadicId(varId);
                }

                Function.putFunction(functions, ctx.name.getText(), imutOverloadFn, true);
                if(ctx.Export() != null) exportFunctions.add(new Pair<>(ctx.name.getText(), imutOverloadFn));

                archetypes.get(ctx.memberOf.getText()).addMember(ctx.name.getText(), imutOverloadFn);
            }

            // The flags and variadic data are set on fn here, after the immutable overload has
            // been set up, but both receive the same values.
            if(ctx.override != null) fn.setOverride(true);
            if(ctx.impl != null) fn.setImpl(true);
            if(typeParameters != null) fn.setTypeParameters(typeParameters);
            if(varType != null) {
                fn.setVariadicOn(varType);
                fn.setVariadicId(varId);
            }

            Function.putFunction(functions, ctx.name.getText(), fn, true);
            if(ctx.Export() != null) exportFunctions.add(new Pair<>(ctx.name.getText(), fn));
            if(ctx.memberOf != null) archetypes.get(ctx.memberOf.getText()).addMember(ctx.name.getText(), fn);
        }

        // Popped in the same order they were pushed; the two scopes are separate stacks on
        // TypeVisitor.
        if(ctx.typeParameterList() != null) TypeVisitor.popTypeParameters();
        if(ctx.localTypedefs() != null) TypeVisitor.popLocalTypedefs();

        return Val.VOID;
    }

    @Override
    public Val visitConstructorDeclare(FlourParser.ConstructorDeclareContext ctx) {
        Archetype a = archetypes.get(ctx.archName.getText());

        if(a == null) {
            Vomit.vomit("Constructor definition for undefined archetype " + ctx.archName.getText(), ctx.archName);
        }

        Type returnType = new Type(Type.BaseType.TABLE, new Type(a));

        // A constructor may have no parameter list at all, in which case the function is created
        // with an empty parameter map.
        List<FlourParser.ParamContext> paramList = ctx.params != null ? ctx.params.param() : null;

        OrderedHashMap<String, Type> params = new OrderedHashMap<>();
        if(paramList != null) {
            Map<String, Type> p = paramList.stream()
                .collect(Collectors.toMap(param -> param.id.getText(), param -> TypeVisitor.resolveType(param.typeName(), true), (u, v) -> { Vomit.vomit("Duplicate formal parameter in constructor", ctx.params); return null; }, LinkedHashMap::new));
            params.putAll(p);
        }

        Function fn = new Function(params, ctx.statementSet(), returnType, false);
        fn.setConstructor(true);
        Function.putFunction(functions, ctx.archName.getText(), fn, true);

        return Val.VOID;
    }

    @Override
    public Val visitEnumDeclare(FlourParser.EnumDeclareContext ctx) {
        Archetype base = new Archetype();
        base.setName(ctx.name.getText());
        base.setPrivate(new TreeSet<>());
        base.setTypes(Map.of());
        archetypes.putIfAbsent(ctx.name.getText(), base);

        for(FlourParser.EnumVariantContext variant : ctx.enumVariant()) {

            String aName = ctx.name.getText() + ":" + variant.name.getText();

            Archetype a = new Archetype();
            a.setName(aName);
            a.setPrivate(new TreeSet<>());
            archetypes.putIfAbsent(aName, a);

            LinkedHashMap<String, Type> types = variant.archField().stream()
                    .map(FlourParser.ArchFieldContext::param)
                    .collect(Collectors.toMap(field -> field.id.getText(),
                                              field -> TypeVisitor.resolveType(field.typeName(), true), (u, v) -> { throw new FatalFlourException("Duplicate key in archetype definition"); }, LinkedHashMap::new));

            a.setTypes(types);

            a.addSupertype(base);

            // Exported variants are also handed to TypeVisitor, so their names resolve as types.
            if(ctx.Export() != null) {
                TypeVisitor.addArchetype(aName, a);
                exportArchetypes.put(aName, a);
            }
        }


        if(ctx.Export() != null) {
            TypeVisitor.addArchetype(ctx.name.getText(), base);
            exportArchetypes.put(ctx.name.getText(), base);
        }

        return Val.VOID;
    }

    @Override
    public Val visitArchDeclare(FlourParser.ArchDeclareContext ctx) {
        Set<String> pr = new TreeSet<>();
        
        Archetype n = new Archetype();
        n.setName(ctx.name.getText());
        archetypes.putIfAbsent(ctx.name.getText(), n);

        LinkedHashMap<String, Type> types;

        if(ctx.archField() != null) {
            types = ctx.archField().stream()
                    .peek(af -> {
                        if(af.pr != null) pr.add(af.param().id.getText());
                    })
                    .map(FlourParser.ArchFieldContext::param)
                    .collect(Collectors.toMap(field -> field.id.getText(),
                                                                          field -> TypeVisitor.resolveType(field.typeName(), true), (u, v) -> { throw new FatalFlourException("Duplicate key in archetype definition"); }, LinkedHashMap::new));
        } else {
            types = new LinkedHashMap<>();
        }

        Set<Archetype> supertypes = new HashSet<>();
        // Each supertype listed must already be in the archetypes map. Its fields and private keys
        // are merged into this archetype. Because its keys are put after the own fields, a field
        // name present in both ends up with the supertype's type but keeps its own position.
        if(ctx.idList() != null) {
            List<String> others = ctx.idList().Identifier().stream()
                .map(ParseTree::getText)
                .collect(Collectors.toList());
            for(String other : others) {
                Archetype a = archetypes.get(other);
                if(a != null) {
                    types.putAll(a.getKeys());
                    pr.addAll(a.getPrivateKeys());
                    supertypes.add(a);
                } else
                    throw new FatalFlourException("Archetype deriving from undefined archetype " + other);
            }
        }

        n.setTypes(types);
        n.setPrivate(pr);
        supertypes.forEach(n::addSupertype);

        if(ctx.Export() != null) {
            TypeVisitor.addArchetype(ctx.name.getText(), n);
            exportArchetypes.put(ctx.name.getText(), n);
        }

        return Val.VOID;
    }

    @Override
    public Val visitImportFile(FlourParser.ImportFileContext ctx) {
        try {
            String file;
            // A string import is a path with its quotes stripped, so "lib/a.mj" becomes lib/a.mj.
            // An identifier import such as `math` is looked up as mainDirectory + "math.mj", then
            // as a class-path resource "math.mj".
            if(ctx.String() != null) {
                file = ctx.String().getText();
                file = file.substring(1, file.length() - 1);
            } else {
                file = ctx.Identifier().getText();
            }

            // Skipped when this visitor has already imported the file or when the file is an
            // ancestor in the current import chain.
            if(alreadyImported.contains(file) || importing.contains(file)) return Val.VOID;

            alreadyImported.add(file);

            FlourLexer lexer;

            if(ctx.String() != null) {
                try {
                    lexer = new FlourLexer(CharStreams.fromFileName(file));
                } catch(IOException e) {
                    throw new FatalFlourException("Failed to import from path: '" + file + "'. File does not exist.");
                }
            } else {
                if(Files.exists(Paths.get(Main.mainDirectory + file + ".mj"))) {
                    lexer = new FlourLexer(CharStreams.fromFileName(Main.mainDirectory + file + ".mj"));
                } else {
                    InputStream s = getClass().getClassLoader().getResourceAsStream(file + ".mj");
                    if(s == null) {
                        throw new FatalFlourException("IMPORT NULLPTR");
                    }

                    lexer = new FlourLexer(CharStreams.fromStream(s));
                }
            }

            FlourParser parser = new FlourParser(new CommonTokenStream(lexer));
            // Any syntax error aborts the parse as a ParseCancellationException, which the last
            // catch below turns into an import error.
            parser.addErrorListener(new BaseErrorListener() {
            @Override
            public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line, int charPositionInLine, String msg, RecognitionException e) {
                throw new ParseCancellationException(e);
            }
        });
            parser.setBuildParseTree(true);
            ParseTree tree = parser.unit();
            // The child starts from intrinsic functions only, so it sees none of the importer's
            // functions or archetypes, but it does share the typedef maps.
            Map<FunctionSignature, Function> extFunctions = new HashMap<>();
            Map<String, Archetype> extArchetypes = new HashMap<>();
            IntrinsicSymbols.putIntrinsicFunctions(extFunctions, () -> Main.mainVisitor);
            SymbolVisitor extSymbolVisitor = new SymbolVisitor(extFunctions, extArchetypes, typeDefs, parameterizedTypeDefs);
            // The outermost visitor is passed down unchanged, so every level of a nested import
            // points at the same root.
            extSymbolVisitor.importCtx = importCtx == null ? this : importCtx;
            // The child's chain is this visitor's chain plus the file itself, which lets a cycle
            // back to any ancestor be detected.
            extSymbolVisitor.importing.addAll(importing);
            extSymbolVisitor.importing.add(file);
            extSymbolVisitor.visit(tree);

            // Exported functions go into this visitor's map. When this visitor is itself an
            // imported one, they also go into the root's map, so functions exported deep in an
            // import chain still reach the outermost file.
            extSymbolVisitor.exportFunctions.forEach(p -> {
                Function.putFunction(functions, p.a, p.b, true);

                if(importCtx != null && importCtx != this) {
                    Function.putFunction(importCtx.functions, p.a, p.b, true);
                }
            });
            // Exported archetypes are only added at this level and never replace an archetype of
            // the same name.
            extSymbolVisitor.exportArchetypes.forEach(archetypes::putIfAbsent);
        } catch(IOException ioe) {
            throw new FatalFlourException("IMPORT IOE " + ioe);
        } catch(FatalFlourException fe) {
            System.err.println("IMPORT RUNTIME ERROR: " + fe.getLocalizedMessage());
            throw new FatalFlourException("IMPORT ERROR");
        } catch(ParseCancellationException pe) {
            // some syntax errors are reported without a RecognitionException
            System.err.println("IMPORT PARSE ERROR: " + (pe.getCause() != null ? pe.getCause().getLocalizedMessage() : pe.getLocalizedMessage()));
            throw new FatalFlourException("IMPORT ERROR");
        }

        return Val.VOID;
    }

    @Override
    public Val visitTypeDef(FlourParser.TypeDefContext ctx){
        String id = ctx.Identifier().getText();
        Type t = TypeVisitor.resolveType(ctx.typeName(), true);

        typeDefs.put(id, t);
        return Val.VOID;
    }

    @Override
    public Val visitParameterizedTypeDef(FlourParser.ParameterizedTypeDefContext ctx) {
        String id = ctx.Identifier().getText();
        List<Type> typeParams = _visitTypeParameterList(ctx.typeParameterList());
        FlourParser.TypeNameContext rhs = ctx.typeName();

        parameterizedTypeDefs.put(id, typeArgs -> {
            // Collectors.toMap without a merge function throws IllegalStateException if two type
            // parameters share a template name.
            Map<String, Type> mappings = Util.zip(typeParams.stream(), typeArgs.stream(), Pair::new)
                                            .collect(Collectors.toMap(p -> p.a.getTemplateName(), p -> p.b));

            // Both scopes are pushed only for the duration of the resolution and popped in reverse
            // order, so the bindings don't leak into later types.
            TypeVisitor.pushTypeParameters(typeParams);
            TypeVisitor.pushTypeParameterMappings(mappings);

            Type t = TypeVisitor.resolveType(rhs);

            TypeVisitor.popTypeParameterMappings();
            TypeVisitor.popTypeParameters();

            return t;
        });

        return Val.VOID;
    }
}
