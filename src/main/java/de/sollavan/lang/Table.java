package de.sollavan.lang;

import java.util.Map;

public class Table {
    private final Map<String, Val> map;
    private Archetype archetype;

    /**
     * A non-null archetype is checked before the map is stored and throws on mismatch.
     */
    public Table(Map<String, Val> map, Archetype archetype) {
        if (archetype != null)
            assertSatisfiesArchetype(archetype, map);
        this.map = map;
        this.archetype = archetype;
    }

    public Table(Map<String, Val> map) {
        this(map, null);
    }

    public Map<String, Val> getMap() {
        return map;
    }

    /**
     * Sets the archetype with no check against the current contents.
     */
    public void extrudeArchetype(Archetype a) {
        this.archetype = a;
    }

    public Archetype getArchetype() {
        return archetype;
    }

    /*
     The archetype  can conceivably be assigned after the table was declared.
    The table's plain table contents will then have to be 'down-cast' to the archetype type's alias type;
    a table that already has an archetype keeps it.
     */
    void deepDowncast(Archetype newType) {
        var map = getMap();
        var newKeys = newType.getKeys();
        for (var newKey : newKeys.entrySet()) {
            //newKey = "beds", Type = Table<@People>
            //if beds' inner type is either a list of archetypes or an archetype
            //we have to down-cast those
            var thisEntry = map.get(newKey.getKey());
            if (newKey.getValue().getInnerType() != null && newKey.getValue().getInnerType().isArchetype()
                    && thisEntry.asTable().getArchetype() == null) {
                thisEntry.downcast(newKey.getValue());
            }
        }
    }

    /**
     * Checks if a map defines all keys of an archetype and if their values' types are assignable to the keys' types
     *
     * @param archetype The archetype against which to check
     * @param map       The map to check
     * @return If the key types in the map conform to the keys of the archetype
     */
    public static boolean satisfiesArchetype(Archetype archetype, Map<String, Val> map) {
        // A null archetype is satisfied by any map.
        if (archetype == null)
            return true;
        Map<String, Type> types = archetype.getKeys();
        // Only the archetype's keys are checked, so extra keys in the map are allowed.
        for (var typeEntry : types.entrySet()) {
            Val tableEntry = map.get(typeEntry.getKey());
            if (tableEntry == null)
                return false;
            else if (typeEntry.getValue().getBaseType() == Type.BaseType.WILD)
                //Wildcard key: any value type is accepted
                continue;
            else if (typeEntry.getValue().getBaseType() == Type.BaseType.TABLE
                    && typeEntry.getValue().getInnerType() != null
                    && tableEntry.getBaseType() == Type.BaseType.TABLE
            ) {
                //Assign inner archetype
                if (!satisfiesArchetype(typeEntry.getValue().getInnerType().asArchetype(), tableEntry.asTable().getMap()))
                    return false;
            } else if (!typeEntry.getValue().assignableFrom(tableEntry.getType()))
                return false;

        }
        return true;
    }

    /**
     * Same rules as satisfiesArchetype, but throws on the first mismatch.
     */
    public static void assertSatisfiesArchetype(Archetype archetype, Map<String, Val> map) {
        if (archetype == null)
            return;
        Map<String, Type> types = archetype.getKeys();
        for (var typeEntry : types.entrySet()) {
            Val tableEntry = map.get(typeEntry.getKey());
            if (tableEntry == null)
                throw new BareFatalFlourException("Key '" + typeEntry.getKey() + "' of type '" + typeEntry.getValue() + "' is absent from table.");
            else if (typeEntry.getValue().getBaseType() == Type.BaseType.WILD)
                //Wildcard key: any value type is accepted
                continue;
            else if (typeEntry.getValue().getBaseType() == Type.BaseType.TABLE && typeEntry.getValue().getInnerType() != null
                    && tableEntry.getBaseType() == Type.BaseType.TABLE && tableEntry.asTable().getArchetype() == null)
                assertSatisfiesArchetype(typeEntry.getValue().getInnerType().asArchetype(), tableEntry.asTable().getMap());
            else if (!typeEntry.getValue().assignableFrom(tableEntry.getType()))
                throw new BareFatalFlourException("Key '" + typeEntry.getKey() + "' of type '" + typeEntry.getValue() + "' has wrong type '" + tableEntry.getType() + "'.");
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        Table that = (Table) obj;
        // Equality compares contents only; the archetype is ignored.
        return this.getMap().equals(that.getMap());
    }

    @Override
    public int hashCode() {
        return getMap().hashCode();
    }

    @Override
    public String toString() {
        return (archetype == null ? "table " : "table<@" + archetype + "> ")
                + map.toString();
    }
}
