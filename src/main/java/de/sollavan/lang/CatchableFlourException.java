package de.sollavan.lang;

import java.util.Map;

/**
 * Exception a script can catch. To the script it appears as a table of the exception archetype
 * with "what" and "val".
 */
public class CatchableFlourException extends RuntimeException {

    public static final Archetype EXCEPTION_ARCHETYPE = new Archetype(
            "exception",
            Map.of("what", new Type(Type.BaseType.STRING),
                   "val", new Type(Type.BaseType.WILD)));
    public static final Type EXCEPTION_TYPE = new Type(Type.BaseType.TABLE, new Type(EXCEPTION_ARCHETYPE));

    private final String what;
    private final Val val;

    private final Val table;

    public CatchableFlourException(final String what, final Val val) {
        // The message is kept, so a rethrow built from getMessage() keeps the text.
        super(what);
        // A null message is stored as the text "null", so getWhat never returns null.
        this.what = what == null ? "null" : what;
        this.val = val;
        // Map.of rejects null values, so val must not be null here.
        this.table = new Val(new Table(Map.of("what", new Val(this.what), "val", this.val), EXCEPTION_ARCHETYPE));
    }

    public CatchableFlourException(final String what) {
        this(what, Val.VOID);
    }

    /**
     * Wraps a script-built table. A table not assignable to EXCEPTION_TYPE, or whose keys don't
     * satisfy its archetype, is a fatal error, not a catchable one.
     */
    public CatchableFlourException(final Val table) {
        if (!EXCEPTION_TYPE.assignableFrom(table.getType())
                || !Table.satisfiesArchetype(EXCEPTION_ARCHETYPE, table.asTable().getMap())) {
            throw new FatalFlourException("CatchableFlourException initialization with non-exception table");
        }

        final Map<String, Val> map = table.asTable().getMap();

        this.table = table;
        this.what = map.get("what").asString();
        this.val = map.get("val");
    }

    public String getWhat() {
        return what;
    }

    public Val getVal() {
        return val;
    }

    public Val getTable() {
        return table;
    }

    @Override
    public String getLocalizedMessage() {
        return getWhat() + " (val = " + getVal() + ")";
    }

}
