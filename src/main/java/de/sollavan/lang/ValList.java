/*
 * ValList is a list of Vals with one element type. The type is inferred from a non-empty initial
 * list, given at construction, bound once, or fixed by the first insert. Every insert checks its
 * elements against that type, with WILD accepting anything, and remove reports a bad index as a
 * catchable language error.
 */
package de.sollavan.lang;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

@SuppressWarnings("unused")
public class ValList {
    private final List<Val> list;
    private Type innerType;

    /**
     * The expected type must accept the type inferred from the list's contents, or construction
     * throws.
     */
    public ValList(final List<Val> list, final Type expect) {
        this(list);
        if (!expect.assignableFrom(this.innerType))
            throw new BareFatalFlourException(String.format("Expected '%s', real type was '%s'.", expect, innerType));
    }

    public ValList(final List<Val> list) {
        this.list = list;
        if (!list.isEmpty()) {
            final Set<Type> types = new HashSet<>();
            for (final Val val : list)
                types.add(val.getType());
            // Elements of one type give that type directly; mixing int and string elements gives a
            // UNION of the two.
            if (types.size() == 1)
                this.innerType = (Type) types.toArray()[0];
            else
                this.innerType = new Type(new ArrayList<>(types), Type.BaseType.UNION);
        }
    }

    public ValList(Type innerType) {
        this.list = new ArrayList<>();
        this.innerType = innerType;
    }

    public ValList() {
        this.list = new ArrayList<>();
    }

    /**
     * bindType works only while the type is unset, whereas rebindType below overwrites it without
     * rechecking the existing elements.
     */
    public void bindType(Type type) {
        if (innerType != null)
            throw new IllegalStateException("List tType is already concrete");

        this.innerType = type;
    }

    public void rebindType(Type type) {
        this.innerType = type;
    }

    /**
     * The copy holds the same element Vals in a new ArrayList and takes the given type without
     * checking those elements against it.
     */
    public ValList copyBind(final Type type) {
        ValList l = new ValList(new ArrayList<>(this.getList()));
        l.innerType = type;
        return l;
    }

    public List<Val> getList() {
        return list;
    }

    public Type getInnerType() {
        return innerType;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final ValList valList = (ValList) o;
        return list.equals(valList.list) && Objects.equals(innerType, valList.innerType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(list, innerType);
    }

    @Override
    public String toString() {
        return list.toString();
    }

    /**
     * On an untyped list the first element fixes the type, and later elements must be assignable
     * to it unless it is WILD.
     */
    private void assertUniform(final Val elem) throws BareFatalFlourException {
        if (this.innerType == null)
            this.innerType = elem.getType();
        else if (!(innerType.getBaseType() == Type.BaseType.WILD || innerType.assignableFrom(elem.getType())))
            throw new BareFatalFlourException(String.format(
                    "Cannot insert element of type '%s' into list<%s>",
                    elem.getType(), this.innerType));
    }

    public int size() {
        return list.size();
    }

    public boolean add(final Val val) throws BareFatalFlourException{
        assertUniform(val);
        return list.add(val);
    }

    /**
     * All elements are checked before any is added, so a mismatch leaves the list unchanged,
     * though on an untyped list the first element has already fixed the type.
     */
    public boolean addAll(final Collection<? extends Val> c) throws BareFatalFlourException {
        for (final Val val : c)
            assertUniform(val);
        return list.addAll(c);
    }

    public boolean addAll(final int index, final Collection<? extends Val> c) throws BareFatalFlourException {
        for (final Val val : c)
            assertUniform(val);
        return list.addAll(index, c);
    }

    /**
     * get, set and add by index rely on List's own IndexOutOfBoundsException; only remove turns a
     * bad index into a CatchableFlourException.
     */
    public Val get(final int index) {
        return list.get(index);
    }

    public Val set(final int index, final Val element) throws BareFatalFlourException {
        assertUniform(element);
        return list.set(index, element);
    }

    public void add(final int index, final Val element) throws BareFatalFlourException {
        assertUniform(element);
        list.add(index, element);
    }

    /**
     * For a list of size 3, index 3 fails the first check with "3 >= 3" and index -1 fails the
     * second.
     */
    public Val remove(final int index) throws CatchableFlourException {
        if (list.size() <= index)
            throw new CatchableFlourException("Index out of bounds (" + index + " >= " + list.size() + ")");
        if (index < 0)
            throw new CatchableFlourException("Index out of bounds (" + index + " < 0)");
        return list.remove(index);
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    /**
     * Elements match through Val.equals, so numeric elements of mixed kinds can count as equal.
     */
    public boolean contains(final Val v) {
        return list.contains(v);
    }

    public int indexOf(final Val v) {
        return list.indexOf(v);
    }

    public int lastIndexOf(final Val v) {
        return list.lastIndexOf(v);
    }
}
