/*
 * Writes a Val tree to a JSON string by recursive descent over its base type, using a pooled
 * jsoniter stream that writes into an in-memory buffer. Booleans, numbers and strings become JSON
 * scalars, lists become arrays and tables become objects. Tuples become a tagged object, and any
 * other base type becomes null.
 */
package de.sollavan.lang;

import com.jsoniter.output.JsonStream;
import com.jsoniter.output.JsonStreamPool;
import com.jsoniter.spi.JsonException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Serialize {

    public static String serializeJson(Val val) {
        JsonStream json = JsonStreamPool.borrowJsonStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Points the borrowed stream at this call's buffer; the flush below moves the written
        // bytes into it before it is read.
        json.reset(out);
        try {
            visit(val, json);
            json.flush();
            return out.toString();
        } catch (JsonException | IOException e) {
            // Write errors surface as a catchable language error carrying the message.
            throw new CatchableFlourException("JSON serialization error", new Val(e.getMessage()));
        } finally {
            // Runs on success and on failure alike, so each borrowed stream goes back to the pool.
            JsonStreamPool.returnJsonStream(json);
        }
    }

    private static void visit(Val val, JsonStream stream) throws IOException {
        switch (val.getBaseType()) {
            case BOOL:
                if (val.asBool())
                    stream.writeTrue();
                else
                    stream.writeFalse();
                break;
            case FLOAT:
            case REAL:
                stream.writeVal(val.asNumeric().doubleValue());
                break;
            case INT:
                stream.writeVal(val.asNumeric().intValue());
                break;
            case STRING:
                stream.writeVal(val.asString());
                break;
            case LIST: {
                stream.writeArrayStart();
                List<Val> list = val.asList().getList();
                for (int i = 0; i < list.size(); i++) {
                    visit(list.get(i), stream);
                    // A separator is written between elements only, so [1,2] comes out as 1,2 with
                    // no trailing comma.
                    if (i < list.size() - 1)
                        stream.writeMore();
                }
                stream.writeArrayEnd();
                break;
            }
            case TABLE: {
                stream.writeObjectStart();
                Map<String, Val> obj = val.asTable().getMap();
                for (Iterator<Map.Entry<String, Val>> iterator = obj.entrySet().iterator(); iterator.hasNext(); ) {
                    var kv = iterator.next();
                    stream.writeObjectField(kv.getKey());
                    visit(kv.getValue(), stream);
                    // Key order follows the map's iteration order.
                    if (iterator.hasNext()) stream.writeMore();
                }
                stream.writeObjectEnd();
                break;
            }
            // A tuple (1, "a") is written as {"__mj_hint":"tuple","__mj_val":[1,"a"]}, so it can
            // be told apart from a plain list.
            case TUPLE: {
                stream.writeObjectStart();
                stream.writeObjectField("__mj_hint");
                stream.writeVal("tuple");
                stream.writeMore();
                stream.writeObjectField("__mj_val");
                stream.writeArrayStart();
                List<Val> tup = val.asTuple().getTup();
                for (int i = 0; i < tup.size(); i++) {
                    visit(tup.get(i), stream);
                    if (i < tup.size() - 1)
                        stream.writeMore();
                }
                stream.writeArrayEnd();
                stream.writeObjectEnd();
                break;
            }
            default:
                stream.writeNull();
        }
    }
}
