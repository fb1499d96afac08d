package de.sollavan.lang;

import de.sollavan.TypeVisitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.misc.Pair;

/**
 * A language type: a base type, with an inner type (list, table, atomic, ...), key and value types
 * (hash), member types (union, tuple), argument and return types (fn), an archetype, or a template
 * name with its bounds. The flags mark immutable, unique, share and covariant types.
 */
public class Type {

    public enum BaseType {
        INT, FLOAT, REAL, BOOL, STRING, VOID, WILD, NEVER, LIST, HASH, TABLE, TUPLE, UNION, FN, ATOMIC, MUTEX,
        GUARD, HANDLE, OPAQUE, TYPEVAL, ARCHETYPE, TEMPLATE, UNKNOWN;

        /**
         * The name a program writes for a base type; UNKNOWN for any other name.
         */
        public static BaseType fromString(String s) {
            return switch (s) {
                case "int" -> INT;
                case "float" -> FLOAT;
                case "real" -> REAL;
                case "bool" -> BOOL;
                case "str" -> STRING;
                case "void" -> VOID;
                case "list" -> LIST;
                case "table" -> TABLE;
                case "atomic" -> ATOMIC;
                case "mutex" -> MUTEX;
                case "guard" -> GUARD;
                case "handle" -> HANDLE;
                case "opaque" -> OPAQUE;
                case "type" -> TYPEVAL;
                default -> UNKNOWN;
            };
        }

        public boolean isNumeric() {
            return this == INT || this == FLOAT || this == REAL;
        }

        private int rank() {
            return this == INT ? 0 : this == FLOAT ? 1 : 2;
        }
    }

    public enum TemplateAttribute { DEFAULT, FN, SPLATTABLE, SHARE }

    public enum TypeSpecifier { IMUT, UNIQUE }

    private final BaseType baseType;
    private Type innerType;
    private Archetype archetype;
    private List<Type> types;
    private Type keyType, valType;
    private String templateName;
    private Type superType, subType;
    private List<TemplateAttribute> attributes = List.of();
    private boolean immutable, unique, share, covariant;

    public Type(BaseType baseType) {
        this(baseType, false);
    }

    public Type(BaseType baseType, boolean immutable) {
        this.baseType = baseType;
        this.immutable = immutable;
    }

    public Type(BaseType baseType, Type innerType) {
        this(baseType, innerType, false);
        // `imut A` names an imut archetype; the table of it is what is imut.
        if (baseType == BaseType.TABLE && innerType != null && innerType.isArchetype() && innerType.immutable) {
            this.innerType = innerType.mutableSplit();
            this.immutable = true;
        }
    }

    public Type(BaseType baseType, Type innerType, boolean immutable) {
        this(baseType, immutable);
        this.innerType = innerType;
    }

    public Type(Archetype archetype) {
        this(archetype, false);
    }

    public Type(Archetype archetype, boolean immutable) {
        this(BaseType.ARCHETYPE, immutable);
        this.archetype = archetype;
    }

    /**
     * A UNION or TUPLE of the given types.
     */
    public Type(List<Type> types, BaseType baseType) {
        this(baseType);
        this.types = types;
    }

    /**
     * A hash from keyType to valType.
     */
    public Type(Type keyType, Type valType) {
        this(BaseType.HASH);
        this.keyType = keyType;
        this.valType = valType;
    }

    /**
     * A function from the argument types (a) to the return type (b).
     */
    public Type(Pair<List<Type>, Type> fn) {
        this(fn.b, BaseType.FN);
        this.types = fn.a;
    }

    private Type(Type ret, BaseType fn) {
        this(fn);
        this.innerType = ret;
    }

    /**
     * A type parameter, bounded above by superType and below by subType.
     */
    public Type(String templateName, Type superType, Type subType, List<TemplateAttribute> attributes) {
        this(BaseType.TEMPLATE);
        this.templateName = templateName;
        this.superType = superType;
        this.subType = subType;
        this.attributes = attributes;
    }

    private Type copy() {
        Type t = new Type(baseType, innerType, immutable);
        t.archetype = archetype;
        t.types = types;
        t.keyType = keyType;
        t.valType = valType;
        t.templateName = templateName;
        t.superType = superType;
        t.subType = subType;
        t.attributes = attributes;
        t.unique = unique;
        t.share = share;
        t.covariant = covariant;
        return t;
    }

    public BaseType getBaseType() {
        return baseType;
    }

    /**
     * The element type of a list, table, atomic, mutex, guard or handle; null for a function.
     */
    public Type getInnerType() {
        return baseType == BaseType.FN ? null : innerType;
    }

    public Type getHashKeyType() {
        return keyType;
    }

    public Type getHashValType() {
        return valType;
    }

    public List<Type> getTupleTypes() {
        return types;
    }

    public List<Type> getUnionTypes() {
        return types;
    }

    public Pair<List<Type>, Type> asFnType() {
        return new Pair<>(types, innerType);
    }

    public boolean isArchetype() {
        return baseType == BaseType.ARCHETYPE;
    }

    public Archetype asArchetype() {
        return archetype;
    }

    public String getTemplateName() {
        return templateName;
    }

    public boolean isTemplateType() {
        return baseType == BaseType.TEMPLATE;
    }

    public boolean isTupleType() {
        return baseType == BaseType.TUPLE;
    }

    public boolean isUnionType() {
        return baseType == BaseType.UNION;
    }

    public boolean isFnType() {
        return baseType == BaseType.FN;
    }

    public boolean hasImmutableFlag() {
        return immutable;
    }

    public boolean getUniqueFlag() {
        return unique;
    }

    public void setUniqueFlag(boolean unique) {
        this.unique = unique;
    }

    public void setShareFlag(boolean share) {
        this.share = share;
    }

    public void setCovariantFlag(boolean covariant) {
        this.covariant = covariant;
    }

    /**
     * Whether a value of this type may be captured by a share or acquire function: the
     * synchronized containers, share functions, immutable values and plain values.
     */
    public boolean isShare() {
        return switch (baseType) {
            case INT, FLOAT, REAL, BOOL, STRING, VOID, TYPEVAL, ATOMIC, MUTEX, GUARD, HANDLE -> true;
            case FN -> share;
            case TUPLE, UNION -> types.stream().allMatch(Type::isShare);
            default -> immutable;
        };
    }

    public Type uniqueSplit() {
        Type t = copy();
        t.unique = true;
        return t;
    }

    public Type nonUniqueSplit() {
        Type t = copy();
        t.unique = false;
        return t;
    }

    public Type immutableSplit() {
        Type t = copy();
        t.immutable = true;
        return t;
    }

    public Type mutableSplit() {
        Type t = copy();
        t.immutable = false;
        return t;
    }

    private static boolean mutableContainer(BaseType b) {
        return b == BaseType.LIST || b == BaseType.HASH || b == BaseType.TABLE;
    }

    /**
     * Whether a value of type that may be stored where this type is declared. A null type is one not
     * yet bound and fits anywhere. Numbers widen from int to float to real; a mutable container
     * takes no immutable one; tables of an archetype take its subtypes, and plain tables, whose
     * keys the callers check against the archetype.
     */
    public boolean assignableFrom(Type that) {
        return assignableFrom(that, false);
    }

    /**
     * Strictly, as for testing a value's type: numbers don't widen and a plain table is of no
     * archetype.
     */
    public boolean assignableFrom(Type that, boolean strict) {
        if (that == null || this == that)
            return true;
        if (baseType == BaseType.WILD || that.baseType == BaseType.WILD || that.baseType == BaseType.NEVER)
            return true;
        if (isTemplateType())
            return templateAccepts(that);
        if (that.isTemplateType()) {
            Type mapped = TypeVisitor.globalTypeVisitor.resolveTemplateMapping(that);
            return assignableFrom(mapped != that ? mapped : that.superType, strict);
        }
        if (that.isUnionType())
            return that.types.stream().allMatch(t -> assignableFrom(t, strict));
        if (isUnionType())
            return types.stream().anyMatch(t -> t.assignableFrom(that, strict));
        if (baseType != that.baseType)
            return !strict && baseType.isNumeric() && that.baseType.isNumeric() && that.baseType.rank() <= baseType.rank();
        if (mutableContainer(baseType) && that.immutable && !immutable)
            return false;
        switch (baseType) {
            case LIST, ATOMIC, MUTEX, GUARD, HANDLE:
                return innerType == null || that.innerType == null || innerType.assignableFrom(that.innerType, strict);
            case TABLE:
                return innerType == null || (that.innerType == null ? !strict : innerType.assignableFrom(that.innerType, strict));
            case ARCHETYPE:
                return archetype.assignableFrom(that.archetype);
            case HASH:
                return keyType == null || that.keyType == null
                        || (keyType.assignableFrom(that.keyType, strict) && valType.assignableFrom(that.valType, strict));
            case TUPLE:
                if (types.size() != that.types.size())
                    return false;
                for (int i = 0; i < types.size(); i++)
                    if (!types.get(i).assignableFrom(that.types.get(i), strict))
                        return false;
                return true;
            case FN:
                if (share && !that.share)
                    return false;
                if (types.size() != that.types.size())
                    return false;
                for (int i = 0; i < types.size(); i++) {
                    Type mine = types.get(i), theirs = that.types.get(i);
                    if (!(mine.covariant ? mine.assignableFrom(theirs, strict) : theirs.assignableFrom(mine, strict)))
                        return false;
                }
                return innerType.assignableFrom(that.innerType, strict);
            default:
                return true;
        }
    }

    /**
     * A type parameter takes what its mapping takes; unmapped, what lies within its bounds and has
     * its attributes.
     */
    private boolean templateAccepts(Type that) {
        Type mapped = TypeVisitor.globalTypeVisitor.resolveTemplateMapping(this);
        if (mapped != this)
            return mapped.assignableFrom(that);
        if (!superType.assignableFrom(that) || !that.assignableFrom(subType))
            return false;
        for (TemplateAttribute a : attributes) {
            boolean ok = switch (a) {
                case DEFAULT -> Defaults.hasDefault(that);
                case FN -> that.baseType == BaseType.FN;
                case SPLATTABLE -> that.baseType == BaseType.LIST || that.baseType == BaseType.TUPLE;
                case SHARE -> that.isShare();
            };
            if (!ok)
                return false;
        }
        return true;
    }

    /**
     * The wider of two numeric types.
     */
    public static BaseType widen(BaseType a, BaseType b) {
        return a.rank() >= b.rank() ? a : b;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Type t = (Type) o;
        return baseType == t.baseType && immutable == t.immutable && unique == t.unique && share == t.share
                && Objects.equals(innerType, t.innerType)
                && Objects.equals(archetype == null ? null : archetype.getName(),
                                  t.archetype == null ? null : t.archetype.getName())
                && Objects.equals(types, t.types) && Objects.equals(keyType, t.keyType)
                && Objects.equals(valType, t.valType) && Objects.equals(templateName, t.templateName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(baseType, immutable, unique, innerType, archetype == null ? null : archetype.getName(),
                types, keyType, valType, templateName);
    }

    private static String join(List<Type> l, String sep) {
        return l.stream().map(Objects::toString).collect(Collectors.joining(sep));
    }

    @Override
    public String toString() {
        String s = switch (baseType) {
            case INT -> "int";
            case FLOAT -> "float";
            case REAL -> "real";
            case BOOL -> "bool";
            case STRING -> "str";
            case VOID -> "void";
            case WILD -> "*";
            case NEVER -> "never";
            case OPAQUE -> "opaque";
            case TYPEVAL -> "type";
            case ARCHETYPE -> "@" + archetype.getName();
            case TEMPLATE -> templateName;
            case UNKNOWN -> "unknown";
            case UNION -> join(types, " | ");
            case TUPLE -> "(" + join(types, ", ") + ")";
            case FN -> (share ? "share " : "") + "fn(" + join(types, ", ") + "): " + innerType;
            case HASH -> keyType == null ? "hash" : "hash<" + keyType + ", " + valType + ">";
            default -> baseType.name().toLowerCase() + (innerType == null ? "" : "<" + innerType + ">");
        };
        return (covariant ? "covariant " : "") + (immutable ? "imut " : "") + (unique ? "unique " : "") + s;
    }

    /**
     * Type values a defaultExpression gives, and so what a DEFAULT type parameter asks of its type.
     */
    public static class Defaults {
        public static boolean hasDefault(Type t) {
            return of(t) != null;
        }

        /**
         * The default value of a type, or null when it has none.
         */
        public static Val of(Type t) {
            return switch (t.baseType) {
                case INT -> new Val(new de.sollavan.lang.num.ValInt(0));
                case FLOAT -> new Val(new de.sollavan.lang.num.ValFloat(0));
                case REAL -> new Val(new de.sollavan.lang.num.ValReal(java.math.BigDecimal.ZERO));
                case BOOL -> new Val(false);
                case STRING -> new Val("");
                case VOID -> Val.VOID;
                case LIST -> new Val(t.innerType == null ? new ValList() : new ValList(t.innerType));
                case HASH -> new Val(t.keyType == null ? new ValHash() : new ValHash(t.keyType, t.valType));
                case TABLE -> t.innerType == null ? new Val(new Table(new java.util.HashMap<>())) : null;
                case TUPLE -> {
                    List<Val> l = new ArrayList<>();
                    for (Type e : t.types) {
                        Val v = of(e);
                        if (v == null) yield null;
                        l.add(v);
                    }
                    yield new Val(new ValTuple(l));
                }
                default -> null;
            };
        }
    }
}
