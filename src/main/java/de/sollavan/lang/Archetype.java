/*
 * Describes a named archetype with typed keys, a set of private keys, member functions keyed by
 * signature, and a set of supertypes. getHierarchyMembers collects the member maps of the
 * archetype and of every supertype reached recursively. getFlatHierarchyMembers folds these into
 * one map in which this archetype's entries win, then resolves impl and override members by
 * removing the signatures they replace. Equality compares name, keys, members and private keys,
 * but not supertypes.
 */
package de.sollavan.lang;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;

import static java.util.stream.Collectors.toMap;

public class Archetype {

    private String name;
    private Map<String, Type> keys;
    private Map<FunctionSignature, Function> members = new HashMap<>();
    private Set<String> privateKeys;
    private final Set<Archetype> supertypes = new HashSet<>();
    public Archetype() {}

    public void setName(final String name) {
        this.name = name;
    }

    public void setTypes(final Map<String, Type> types) {
        this.keys = types;
    }

    public void setPrivate(final Set<String> privateKeys) {
        this.privateKeys = privateKeys;
    }

    public Archetype(final String name, final Map<String, Type> keys) {
        this(name, keys, Set.of());
    }

    public Archetype(final String name, final Map<String, Type> keys, final Set<String> privateKeys) {
        this.name = name;
        this.keys = keys;
        this.privateKeys = privateKeys;
    }

    public Archetype(final String name, final Map<String, Type> keys, final Set<String> privateKeys, final Map<FunctionSignature, Function> members) {
        this(name, keys, privateKeys);
        this.members = members;
    }

    public Archetype(final String name, final Map<String, Type> keys, final Map<FunctionSignature, Function> members) {
        this(name, keys);
        this.members = members;
    }

    public void addMember(final String name, final Function fn) {
        // members can be null when a constructor was given a null map, so the map is created on
        // the first add.
        if (members == null) {
            members = new HashMap<>();
        }

        Function.putFunction(members, name, fn);
    }

    public void addSupertype(final Archetype supertype) {
        supertypes.add(supertype);
    }

    public Set<Archetype> getSupertypes() {
        return supertypes;
    }

    /**
     * Needs privateKeys to be set, either by a constructor or by setPrivate; the no-argument
     * constructor leaves it null.
     */
    public boolean keyIsPrivate(final String key) {
        return privateKeys.contains(key);
    }

    public Set<String> getPrivateKeys() {
        return privateKeys;
    }

    public Map<FunctionSignature, Function> getMembers() {
        return members;
    }

    public Map<String, Type> getKeys() {
        return keys;
    }

    public String getName() {
        return name;
    }

    /**
     * True when the two archetypes are equal or when this is in that's own supertype set; the
     * check does not look further up the hierarchy.
     */
    boolean assignableFrom(final Archetype that) {
        return this.equals(that) || that.supertypes.contains(this);
    }

    public Map<FunctionSignature, Function> getFlatHierarchyMembers() {
        List<Map<FunctionSignature, Function>> h = getHierarchyMembers();

        // getHierarchyMembers lists this archetype first and then each supertype depth first.
        // Reversing the list puts this archetype last, and the merge keeps the later entry.
        // Example: if A has supertype B and both define f, the list [A, B] becomes [B, A], and f
        // maps to A's function.
        Collections.reverse(h);

        Map<FunctionSignature, Function> members = h.stream()
                .flatMap(map -> map.entrySet().stream())
                .collect(toMap(Entry::getKey, Entry::getValue, (l, r) -> r));

        // These three maps are snapshots taken before any of the removals below.
        Map<FunctionSignature, Function> implFns = members
                .entrySet()
                .stream()
                .filter(e -> e.getKey().isImpl())
                .collect(toMap(Entry::getKey, Entry::getValue));

        Map<FunctionSignature, Function> overrideFns = members
                .entrySet()
                .stream()
                .filter(e -> e.getKey().isOverride())
                .collect(toMap(Entry::getKey, Entry::getValue));

        Map<FunctionSignature, Function> virtualFns = members
                .entrySet()
                .stream()
                .filter(e -> e.getKey().isVirtual())
                .collect(toMap(Entry::getKey, Entry::getValue));

        for (Entry<FunctionSignature, Function> e : implFns.entrySet()) {
            // Each impl must match at least one virtual signature other than itself; the matched
            // virtual entries are removed, so only the impl remains.
            List<FunctionSignature> implTargets = FunctionSignature.getSatisfactory(virtualFns.keySet(), e.getKey());

            implTargets.remove(e.getKey());
            if (implTargets.size() == 0) {
                throw new FatalFlourException("Impl member function " + e.getKey() + " does not implement anything.");
            }

            implTargets.forEach(members::remove);
        }

        for (Entry<FunctionSignature, Function> e : overrideFns.entrySet()) {
            // Overrides are matched against the members left after the impl pass, so an entry
            // removed there cannot be an override target.
            List<FunctionSignature> overrideTargets = FunctionSignature.getSatisfactory(members.keySet(), e.getKey());
            overrideTargets.remove(e.getKey());
            if (overrideTargets.size() == 0) {
                throw new FatalFlourException("Override member function " + e.getKey() + " does not override anything.");
            }

            overrideTargets.forEach(members::remove);
        }

        return members;
    }

    public List<Map<FunctionSignature, Function>> getHierarchyMembers() {
        List<Map<FunctionSignature, Function>> list = new LinkedList<>();
        getHierarchyMembers(list, this);
        return list;
    }

    private void getHierarchyMembers(final List<Map<FunctionSignature, Function>> list, final Archetype a) {
        // The walk is preorder, so a supertype reached by two paths is added twice; the last-wins
        // merge in getFlatHierarchyMembers absorbs the repeats.
        list.add(a.getMembers());
        a.getSupertypes().forEach(supertype -> getHierarchyMembers(list, supertype));
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final Archetype archetype = (Archetype) o;
        return name.equals(archetype.name) &&
                Objects.equals(keys, archetype.keys) &&
                Objects.equals(members, archetype.members) &&
                Objects.equals(privateKeys, archetype.privateKeys);
    }

    /**
     * The name alone: members and keys are added after an archetype already sits in hashed sets,
     * such as another archetype's supertypes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(name);
    }

}
