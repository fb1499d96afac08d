/*
 * ValHash is a map from Val keys to Val values that carries a key type and a value type. These are
 * inferred from a non-empty initial map, given at construction, bound once through bindTypes, or
 * fixed by the first put or replace. Later put and replace calls check both sides against them,
 * with WILD accepting anything, while lookups and removals go straight to the underlying map.
 */
package de.sollavan.lang;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

@SuppressWarnings("unused")
public class ValHash {
    private final Map<Val, Val> map;
    private Type keyType;
    private Type valType;

    /**
     * The map must be non-empty, since an empty one leaves keyType null before it is used here;
     * the inferred types must then accept the expected ones.
     */
    public ValHash(final Map<Val, Val> map, final Type keyExpect, final Type valExpect) {
        this(map);
        if (!this.keyType.assignableFrom(keyExpect))
            throw new FatalFlourException("!keyExpect");

        if (!this.valType.assignableFrom(valExpect))
            throw new FatalFlourException("!valExpect");
    }

    public ValHash(final Map<Val, Val> map) {
        this.map = map;
        // An empty map leaves both types null, so the first put or replace fixes them.
        if (!map.isEmpty()) {
            final Set<Type> keyTypes = new HashSet<>();
            final Set<Type> valTypes = new HashSet<>();
            for (final Map.Entry<Val, Val> entry : map.entrySet()) {
                keyTypes.add(entry.getKey().getType());
                valTypes.add(entry.getValue().getType());
            }
            // Keys of one type give that type directly; keys of int and string types give a UNION
            // of both, listed in HashSet iteration order.
            if (keyTypes.size() == 1)
                this.keyType = (Type) keyTypes.toArray()[0];
            else
                this.keyType = new Type(new ArrayList<>(keyTypes), Type.BaseType.UNION);
            if (valTypes.size() == 1)
                this.valType = (Type) valTypes.toArray()[0];
            else
                this.valType = new Type(new ArrayList<>(valTypes), Type.BaseType.UNION);
        }
    }

    public ValHash(final Type keyType, final Type valType) {
        this.map = new HashMap<>();
        this.keyType = keyType;
        this.valType = valType;
    }

    public ValHash() {
        this.map = new HashMap<>();
    }

    /**
     * This binds types only on an untyped hash, and either type being set already makes it throw.
     */
    public void bindTypes(Type keyType, Type valType) {
        if (this.keyType != null || this.valType != null)
            throw new IllegalStateException("Hash type is already concrete");
        this.keyType = keyType;
        this.valType = valType;
    }

    /**
     * The copy gets a new HashMap holding the same entries, and its types are assigned directly
     * without checking that those entries fit.
     */
    public ValHash copyBind(final Type keyType, final Type valType) {
        ValHash h = new ValHash(new HashMap<>(this.getMap()));
        h.keyType = keyType;
        h.valType = valType;
        return h;
    }

    public Map<Val, Val> getMap() {
        return map;
    }

    public Type getKeyType() {
        return keyType;
    }

    public Type getValType() {
        return valType;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final ValHash valHash = (ValHash) o;
        // The bound types take part in equality, so two hashes with the same entries but different
        // types are not equal.
        return map.equals(valHash.map)
                && Objects.equals(keyType, valHash.keyType) && Objects.equals(valType, valHash.valType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(map, keyType, valType);
    }

    @Override
    public String toString() {
        final String s = map.entrySet().stream()
                .map(e -> String.format("%s -> %s", e.getKey(), e.getValue()))
                .collect(Collectors.joining(", "));
        return String.format("#[%s]", s);
    }

    /**
     * On an untyped hash the first pair fixes both types, and later pairs must be assignable to
     * them unless a type is WILD.
     */
    private void assertUniform(final Val keyElem, final Val valElem) throws BareFatalFlourException {
        if (this.keyType == null) {
            assert this.valType == null;
            this.keyType = keyElem.getType();
            this.valType = valElem.getType();
        } else {
            assert this.valType != null;
            if (!(keyType.getBaseType() == Type.BaseType.WILD || keyType.assignableFrom(keyElem.getType())))
                throw new BareFatalFlourException(String.format(
                    "Cannot insert key of type '%s' into 'hash<%s, %s>'.", keyElem.getType(),
                        this.keyType, this.valType));
            if (!(valType.getBaseType() == Type.BaseType.WILD || valType.assignableFrom(valElem.getType())))
                throw new BareFatalFlourException(String.format(
                    "Cannot insert val of type '%s' into 'hash<%s, %s>'.", valElem.getType(),
                        this.keyType, this.valType));
        }
    }

    public int size() {
        return map.size();
    }

    public boolean containsKey(final Val key) {
        return map.containsKey(key);
    }

    public boolean containsValue(final Val value) {
        return map.containsValue(value);
    }

    public Val get(final Val key) {
        // Like Map.get, this returns null for an absent key; keys match through Val.equals and
        // Val.hashCode.
        return map.get(key);
    }

    public Val put(final Val key, final Val value) {
        assertUniform(key, value);
        return map.put(key, value);
    }

    public Val remove(final Val key) {
        return map.remove(key);
    }

    public void clear() {
        map.clear();
    }

    public Set<Val> keySet() {
        return map.keySet();
    }

    public Collection<Val> values() {
        return map.values();
    }

    public Set<Map.Entry<Val, Val>> entrySet() {
        return map.entrySet();
    }
    
    /**
     * Neither remove overload checks types, because nothing is inserted.
     */
    public boolean remove(final Val key, final Val value) {
        return map.remove(key, value);
    }
    
    /**
     * The types are checked before the map sees the key, so on an untyped hash even a replace that
     * finds no key fixes both types.
     */
    public Val replace(final Val key, final Val value) {
        assertUniform(key, value);
        return map.replace(key, value);
    }
}
