/*
 * Val wraps one runtime value of the language together with a Type that is derived from the JVM
 * class of the value, and every other class here stores its elements as Vals. A Type can be
 * replaced later by downcast, which also pushes inner types into tables, mutexes, guards and
 * atomics. copy, move and the split methods build new Vals around shared or shallow-copied values
 * and then retype them. A move poisons the source, so a unique value can be taken only once
 * through use().
 */
package de.sollavan.lang;

import de.sollavan.lang.Type.BaseType;
import de.sollavan.lang.num.ValFloat;
import de.sollavan.lang.num.ValInt;
import de.sollavan.lang.num.ValNumeric;
import de.sollavan.lang.num.ValReal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.antlr.v4.runtime.misc.Pair;

import static de.sollavan.lang.Type.BaseType.ATOMIC;
import static de.sollavan.lang.Type.BaseType.GUARD;
import static de.sollavan.lang.Type.BaseType.LIST;
import static de.sollavan.lang.Type.BaseType.MUTEX;
import static de.sollavan.lang.Type.BaseType.REAL;
import static de.sollavan.lang.Type.BaseType.TABLE;
import static de.sollavan.lang.Type.BaseType.TUPLE;

public class Val implements Comparable<Val> {
    /**
     * One shared VOID instance wrapping a ValVoid, and equals treats any two VOID values as equal.
     */
    public static final Val VOID = new Val(new ValVoid());

    private final Object value;
    /**
     * This is not final because the forcing constructor and downcast overwrite it after the value
     * has been classified.
     */
    private Type type;
    /**
     * This is set only on the source of move or moveCheat, and getObj, use and assertNotPoisoned
     * then throw; the as* accessors do not look at it.
     */
    private boolean poisoned;

    /**
     * The chained constructor still classifies o first, so o must be an accepted JVM kind even
     * though its derived type is thrown away for force.
     */
    public Val(final Object o, final Type force) {
        this(o);
        this.type = force;
    }

    public Val(final Object o) {
        this(o, false);
    }

    /**
     * The type is derived from the JVM class of o. A null, a raw List or a bare Number is
     * rejected. copyOnAlias only matters for tables: they get a fresh Table built from the
     * original's map and archetype, while every other kind shares o itself.
     */
    public Val(final Object o, final boolean copyOnAlias) {
        if (o == null)
            throw new IllegalStateException("NP in Val construction");

        if (o instanceof List<?>)
            throw new Error("Update usage to ValList !!");

        if (o instanceof Boolean) {
            type = new Type(Type.BaseType.BOOL);
        } else if (o instanceof ValInt) {
            type = new Type(Type.BaseType.INT);
        } else if (o instanceof ValFloat) {
            type = new Type(Type.BaseType.FLOAT);
        } else if (o instanceof ValReal) {
            type = new Type(Type.BaseType.REAL);
        } else if (o instanceof Number) {
            throw new Error("!! passed bare number to Val constructor! update usage to ValNumeric !!");
        } else if (o instanceof String) {
            type = new Type(BaseType.STRING);
        } else if (o instanceof ValAtomic) {
            type = new Type(BaseType.ATOMIC, ((ValAtomic) o).getInnerType());
        } else if (o instanceof ValMutex) {
            type = new Type(BaseType.MUTEX, ((ValMutex) o).getInnerType());
        } else if (o instanceof ValGuard) {
            type = new Type(BaseType.GUARD, ((ValGuard) o).getInnerType());
        } else if (o instanceof ValHandle) {
            type = new Type(BaseType.HANDLE, ((ValHandle) o).getInnerType());
        } else if (o instanceof Table) {
            // A table with an archetype gets TABLE with a Type built from that archetype as its
            // inner type; without one it is a bare TABLE.
            if (((Table) o).getArchetype() != null) {
                type = new Type(Type.BaseType.TABLE, new Type(((Table) o).getArchetype()));
            } else {
                type = new Type(Type.BaseType.TABLE);
            }
        } else if (o instanceof ValList) {
            if (((ValList) o).getInnerType() != null)
                type = new Type(Type.BaseType.LIST, ((ValList) o).getInnerType());
            else
                type = new Type(Type.BaseType.LIST);
        } else if (o instanceof ValHash) {
            final ValHash h = (ValHash) o;
            if (h.getKeyType() != null) {
                // A hash gets its key and value types together, so a key type without a value type
                // is not expected here.
                assert h.getValType() != null;
                type = new Type(h.getKeyType(), h.getValType());
            } else {
                type = new Type(Type.BaseType.HASH);
            }
        } else if (o instanceof Function fn) {
            // A function's type is built from its parameter list and return type, and a
            // ShareFunction additionally gets the share flag set.
            type = new Type(new Pair<List<Type>, Type>(fn.getParamTypes(), fn.getRetType()));
            if (fn instanceof Function.ShareFunction)
                type.setShareFlag(true);
        } else if (o instanceof ValTuple) {
            // A tuple supplies its whole Type through getTupleType instead of having one built
            // here.
            type = ((ValTuple) o).getTupleType();
        } else if (ValVoid.isVoid(o)) {
            type = new Type(Type.BaseType.VOID);
        } else if (o instanceof Type) {
            type = new Type(Type.BaseType.TYPEVAL);
        } else if (o instanceof ValOpaque) {
            type = new Type(Type.BaseType.OPAQUE);
        } else {
            throw new IllegalStateException("Parameter in Val construction is of invalid JVM type " + o.getClass());
        }

        if (!copyOnAlias) {
            value = o;
        } else if (type.getBaseType() == TABLE) {
            assert o instanceof Table;
            value = new Table(((Table) o).getMap(), ((Table) o).getArchetype());
        } else {
            value = o;
        }
    }

    /**
     * This is the only accessor of the wrapped object that checks the poisoned flag.
     */
    public Object getObj() {
        assertNotPoisoned();
        return value;
    }

    /**
     * Each as* accessor is a plain cast, so calling the wrong one for the base type raises
     * ClassCastException.
     */
    public boolean asBool() {
        return (boolean) value;
    }

    @Deprecated(forRemoval = true)
    public Number asNumber() {
        return (Number) value;
    }

    public ValNumeric asNumeric() {
        return (ValNumeric) value;
    }

    public String asString() {
        return (String) value;
    }

    public ValList asList() {
        return (ValList) value;
    }

    public ValHash asHash() {
        return (ValHash) value;
    }

    public Table asTable() {
        return (Table) value;
    }

    public Function asFunction() {
        return (Function) value;
    }

    public ValTuple asTuple() {
        return (ValTuple) value;
    }

    public Type getType() {
        return type;
    }

    public Type.BaseType getBaseType() {
        return type.getBaseType();
    }

    public Type getInnerType() {
        return type.getInnerType();
    }

    /**
     * The whole Type is replaced first, so the getBaseType calls below already see the new base
     * type. An archetype inner type requires a Table value, which is extruded to the archetype
     * before being deep-downcast. Mutex, guard and atomic containers receive the new inner type,
     * so their later set checks use it.
     */
    void downcast(final Type newType) {
        type = newType;

        final Type inner = newType.getInnerType();
        if (inner != null && inner.isArchetype()) {
            asTable().extrudeArchetype(inner.asArchetype());
            asTable().deepDowncast(inner.asArchetype());
        }

        if (getBaseType() == MUTEX && newType.getInnerType() != null)
            ((ValMutex) getObj()).setInnerType(newType.getInnerType());
        else if (getBaseType() == GUARD && newType.getInnerType() != null)
            ((ValGuard) getObj()).setInnerType(newType.getInnerType());
        else if (getBaseType() == ATOMIC && newType.getInnerType() != null)
            ((ValAtomic) getObj()).setInnerType(newType.getInnerType());
    }

    /**
     * copy runs first, so lists, tables and tuples get a new container before retyping. Other
     * kinds, mutex, guard and atomic among them, still share the container, so its inner type
     * changes for every holder.
     */
    public Val downcastCopy(final Type newType) {
        final Val v = this.copy();
        v.downcast(newType);
        return v;
    }

    /**
     * The value is shared except that a table gets a new Table wrapper through copyOnAlias, and
     * downcast then works on that wrapper.
     */
    public Val downcastAlias(final Type newType) {
        final Val v = new Val(value, true);
        v.downcast(newType);
        return v;
    }

    /**
     * The value is copied and then retyped with Type.uniqueSplit; immutableSplit and mutableSplit
     * follow the same pattern with their own Type methods.
     */
    public Val uniqueSplit() {
        Val v = this.copy();
        v.downcast(v.type.uniqueSplit());
        return v;
    }

    public Val immutableSplit() {
        Val v = this.copy();
        v.downcast(v.type.immutableSplit());
        return v;
    }

    /**
     * No copy is made here: the new Val shares this value and its immutable split comes from the
     * freshly derived type, not from this.type.
     */
    public Val pureParameterSplit() {
        Val v = new Val(this.value);
        v.downcast(v.type.immutableSplit());
        return v;
    }

    public Val mutableSplit() {
        Val v = this.copy();
        v.downcast(v.type.mutableSplit());
        return v;
    }

    public boolean isImmutable() {
        return type.hasImmutableFlag();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        final Val val = (Val) obj;
        if (this.getBaseType() == BaseType.VOID && val.getBaseType() == BaseType.VOID) return true;
        // Mixed numeric kinds go through ValNumeric.eq, so INT, FLOAT and REAL values can match
        // each other.
        if (this.getBaseType().isNumeric() && val.getBaseType().isNumeric()) {
            return this.asNumeric().eq(val.asNumeric());
        }
        // Other kinds defer to the wrapped object's equals, so for example two ValLists must match
        // in both elements and inner type.
        return value.equals(val.value);
    }

    /**
     * The copy is shallow: list, table and tuple get new containers that hold the same element
     * Vals, and other kinds share the value. The result is then retyped to type.nonUniqueSplit().
     */
    public Val copy() {
        Val v;
        if (this.getBaseType() == LIST)
            v = new Val(new ValList(new ArrayList<>(this.asList().getList()), this.asList().getInnerType()));
        else if (this.getBaseType() == TABLE)
            v = new Val(new Table(new HashMap<>(this.asTable().getMap()), this.asTable().getArchetype()));
        else if (this.getBaseType() == TUPLE)
            v = new Val(new ValTuple(new ArrayList<Val>(this.asTuple().getTup())));
        else
            v = new Val(value);
        v.downcast(type.nonUniqueSplit());
        return v;
    }

    /**
     * downcast stores this exact Type object, so the moved Val and the poisoned source hold one
     * Type instance.
     */
    public Val move() {
        final Val neu = new Val(value);
        neu.downcast(type);
        poisoned = true;
        return neu;
    }

    /**
     * This works like move, and then clears the unique flag on the moved value's type.
     */
    public Val moveCheat() {
        final Val neu = new Val(value);
        neu.downcast(type);
        neu.type.setUniqueFlag(false);
        poisoned = true;
        return neu;
    }

    /**
     * The poison check comes first. A unique value is moved out on each use, which poisons this
     * Val, while a non-unique value returns this same instance.
     */
    public Val use() {
        assertNotPoisoned();
        if (type.getUniqueFlag())
            return this.move();
        else
            return this;
    }

    public boolean isPoisoned() {
        return poisoned;
    }

    public Val assertNotPoisoned() {
        if (poisoned)
            throw new BareFatalFlourException("Cannot use a unique value which has been moved.");
        return this;
    }

    /**
     * The call throws unless both sides have the same base type or both are numeric. Numbers
     * compare by value, strings compare lexicographically, and every other kind throws.
     */
    @Override
    public int compareTo(final Val in) {
        if (this.getBaseType() != in.getBaseType()
                && !(this.getBaseType().isNumeric() && in.getBaseType().isNumeric())) {
            throw new FatalFlourException("Cannot compare between disparate types");
        }

        // When this is numeric, the check above guarantees the other side is too. equals runs
        // before cmp, so numerically equal values of mixed kinds give 0.
        if (this.getBaseType() == BaseType.FLOAT || this.getBaseType() == BaseType.INT || this.getBaseType() == REAL) {
            if (this.equals(in))
                return 0;
            else
                return this.asNumeric().cmp(in.asNumeric());
        } else if (this.getBaseType() == BaseType.STRING) {
            return this.asString().compareTo(in.asString());
        } else {
            throw new FatalFlourException("Cannot compare between type " + this.getType() + " and " + in.getType());
        }
    }

    @Override
    public String toString() {
        // Container kinds print their type before the contents, functions print only their type,
        // and strings and scalars print the bare value.
        return (getBaseType() == Type.BaseType.VOID) ? "void"
                : (getBaseType() == Type.BaseType.LIST) ? (type + " " + value)
                : (getBaseType() == Type.BaseType.HASH) ? (type + " " + value)
                : (getBaseType() == Type.BaseType.MUTEX) ? (type + " " + value)
                : (getBaseType() == Type.BaseType.GUARD) ? (type + " " + value)
                : (getBaseType() == Type.BaseType.HANDLE) ? (type + " " + value)
                : (getBaseType() == Type.BaseType.ATOMIC) ? (type + " " + value)
                : (getBaseType() == Type.BaseType.FN) ? (type + "")
                : (getBaseType() == Type.BaseType.STRING) ? (String.format("%s", value))
                : (value + "");
    }

    @Override
    public int hashCode() {
        // The hash comes from the wrapped value only, so the type plays no part in it.
        return value.hashCode();
    }
}
