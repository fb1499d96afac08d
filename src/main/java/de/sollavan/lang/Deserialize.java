/*
 * Converts JSON text into interpreter values by walking the jsoniter Any tree. Strings, numbers
 * and booleans map to plain values, arrays become lists, objects become tables, and anything else,
 * null included, becomes Val.VOID. An object whose __mj_hint is tuple is read as a tuple from its
 * __mj_val entry. Because visit runs inside the try, a JsonException thrown while walking the tree
 * also becomes a catchable exception.
 */
package de.sollavan.lang;

import com.jsoniter.JsonIterator;
import com.jsoniter.any.Any;
import com.jsoniter.spi.JsonException;

import de.sollavan.lang.num.ValNumeric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

public class Deserialize {

    public static Val deserializeJson(String s) {
        try {
            Any json = JsonIterator.deserialize(s);

            return visit(json);
        } catch (JsonException e) {
            throw new CatchableFlourException("JSON deserialization error", new Val(e.getMessage()));
        }
    }

    private static Val visit(final Any a) {
        switch (a.valueType()) {
            case STRING -> { return new Val(a.toString()); }
            // Every number passes through a double, so integers above 2^53 lose precision; for
            // example, 9007199254740993 comes back as 9007199254740992.
            case NUMBER -> { return new Val(ValNumeric.from(a.toDouble())); }
            case BOOLEAN -> { return new Val(a.toBoolean()); }
            case ARRAY -> { return visitArray(a); }
            case OBJECT -> { return visitObject(a); }
            default -> { return Val.VOID; }
        }
    }

    private static Val visitArray(final Any a) {
        ArrayList<Val> l = new ArrayList<>();
        for (Any e : a) {
            l.add(visit(e));
        }
        return new Val(new ValList(l));
    }

    private static Val visitObject(final Any a) {
        var map = new HashMap<String, Any>();
        Any.EntryIterator entries = a.entries();
        while (entries.next()) {
            map.put(entries.key(), entries.value());
        }

        if (map.containsKey("__mj_hint")) {
            // The hint key is removed first, so a hint other than tuple is dropped and the
            // remaining keys become a table.
            String hint = map.remove("__mj_hint").toString();
            if (hint.equals("tuple")) {
                if (!map.containsKey("__mj_val"))
                    throw new CatchableFlourException("JSON deserialization error", new Val("tuple without __mj_val"));
                // For a tuple, keys other than __mj_val are ignored.
                return visitTuple(map.get("__mj_val"));
            }
        }

        return new Val(new Table(mapValues(map, (k, v) -> visit(v))));
    }

    private static Val visitTuple(final Any a) {
        ArrayList<Val> l = new ArrayList<>();
        for (Any e : a) {
            l.add(visit(e));
        }
        return new Val(new ValTuple(l));
    }

    private static <K, V, V1> Map<K, V1> mapValues(final Map<K, V> map, final BiFunction<K, V, V1> fn) {
        return map.entrySet()
                .stream()
                .collect(Collectors.toMap(Map.Entry::getKey, e -> fn.apply(e.getKey(), e.getValue())));
    }

}
