/*
 * Builds the interpreter's built-in types and functions. A static initializer creates the file,
 * join_handle, regex_err, to_string, matcher and regex archetypes and fills each one's member map
 * with Java lambdas; putIntrinsicArchetypes and putIntrinsicFunctions then register these in maps
 * the caller supplies. Each built-in is keyed by name plus parameter types, so one name such as
 * len, get, set, split, round or rand can carry several overloads chosen by argument type. A
 * lambda receives its arguments as a list of Val in declared order, unwraps them through asString,
 * asNumeric, asList, asHash or asTable, and hands back a Val, with Val.VOID where there is no
 * result. Java objects a script cannot hold directly, such as compiled patterns, matchers and
 * futures, travel inside tables as opaque values and are cast back on each member call.
 */
package de.sollavan.lang;

import de.sollavan.EvalVisitor;
import de.sollavan.lang.num.ValFloat;
import de.sollavan.lang.num.ValInt;
import de.sollavan.lang.num.ValNumeric;
import de.sollavan.lang.num.ValReal;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.antlr.v4.misc.OrderedHashMap;
import org.antlr.v4.runtime.misc.Pair;

/**
 * Main definition of intrinsic symbols to the core language.
 */
public class IntrinsicSymbols {
    /**
     * Table kind returned by open(): a single int field "handle" holding the number FileHandles
     * uses to find the file, plus the append, truncate, read and other members registered in the
     * static block.
     */
    private static final Archetype FILE_HANDLE_ARCHETYPE;
    /**
     * Field-less archetype whose only member is the toString virtual function declared below;
     * scripts reach it under the name "to_string".
     */
    private static final Archetype TO_STRING_ARCHETYPE;
    public static final Archetype REGEX_PATTERN_ARCHETYPE;
    public static final Archetype REGEX_MATCH_ARCHETYPE;
    public static final Archetype REGEX_ERR_ARCHETYPE;
    /**
     * Table kind with one opaque field "fut" holding a CompletableFuture; its join member waits on
     * that future and drops the result.
     */
    public static final Archetype JOIN_HANDLE_ARCHETYPE;

    /**
     * Union of the three numeric base types. rand(a, b) takes two values of this union and passes
     * both as doubles to ThreadLocalRandom.nextDouble, which throws IllegalArgumentException
     * unless the first bound is below the second; rand(1, 5) yields a float in [1.0, 5.0).
     */
    public static final Type NUMERIC_UNION_TYPE = new Type(List.of(
            new Type(Type.BaseType.INT),
            new Type(Type.BaseType.FLOAT),
            new Type(Type.BaseType.REAL)
    ), Type.BaseType.UNION);

    static {

        /*
            Create classes
         */
        Map<FunctionSignature, Function> FILE_MEMBERS = new HashMap<>();
        // The member map is handed to the archetype first and filled afterwards, because every
        // member's first parameter type is a table of this archetype, so the archetype must exist
        // before any of its functions can be declared.
        FILE_HANDLE_ARCHETYPE = new Archetype("file", Map.of(
                "handle", new Type(Type.BaseType.INT)),
                Set.of("handle"),
                FILE_MEMBERS);

        // append(file, string): passes the text to FileHandles.append under the table's handle
        // number and returns void.
        Function.createIntrinsicFunction(FILE_MEMBERS,
                "append",
                List.of(
                        new Type(Type.BaseType.TABLE, new Type(FILE_HANDLE_ARCHETYPE)),
                        new Type(Type.BaseType.STRING)
                ),
                vals -> {
                    // Every file member finds its handle this way: read the "handle" entry of the
                    // table's map and widen it to long. open() stores the number as an int, so the
                    // value is widened back here without loss.
                    FileHandles.append(vals.get(0).asTable().getMap().get("handle").asNumeric().longValue(),
                            vals.get(1).asString());
                    return Val.VOID;
                }
        );

        // appendBytes(file, list<int>): converts the script list to a Java byte array and writes
        // it in one FileHandles call.
        Function.createIntrinsicFunction(FILE_MEMBERS,
                "appendBytes",
                List.of(
                        new Type(Type.BaseType.TABLE, new Type(FILE_HANDLE_ARCHETYPE)),
                        new Type(Type.BaseType.LIST, new Type(Type.BaseType.INT))
                ),
                vals -> {
                    // Elements are read through getList, so the list is walked in its stored order
                    // and byte i of the output comes from element i.
                    List<Val> list = vals.get(1).asList().getList();

                    byte[] arr = new byte[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        Val v = list.get(i);
                        ValNumeric n = v.asNumeric();
                        // Each element is narrowed through the numeric's byteValue conversion; the
                        // byte array has exactly as many entries as the list.
                        arr[i] = n.byteValue();
                    }

                    FileHandles.appendBytes(vals.get(0).asTable().getMap().get("handle").asNumeric().longValue(),
                            arr);
                    return Val.VOID;
                }
        );

        // truncate(file, size): checks the size before passing it to FileHandles.truncate.
        Function.createIntrinsicFunction(FILE_MEMBERS,
                "truncate",
                List.of(
                        new Type(Type.BaseType.TABLE, new Type(FILE_HANDLE_ARCHETYPE)),
                        new Type(Type.BaseType.INT)
                ),
                vals -> {
                    // The check runs before the file is touched; a negative size raises a
                    // catchable script exception carrying the offending value, while zero is let
                    // through.
                    long n = vals.get(1).asNumeric().longValue();
                    if (n < 0) {
                        throw new CatchableFlourException("Truncation size must be positive", vals.get(1));
                    }

                    FileHandles.truncate(
                            vals.get(0).asTable().getMap().get("handle").asNumeric().longValue(),
                            n
                    );

                    return Val.VOID;
                }
        );

        // zero(file): hands the handle to FileHandles.zeroOut and returns void; what the file
        // holds afterwards is decided there.
        Function.createIntrinsicFunction(FILE_MEMBERS,
                "zero",
                List.of(
                        new Type(Type.BaseType.TABLE, new Type(FILE_HANDLE_ARCHETYPE))
                ),
                vals -> {
                    FileHandles.zeroOut(
                            vals.get(0).asTable().getMap().get("handle").asNumeric().longValue()
                    );

                    return Val.VOID;
                }
        );

        // close(file): passes the handle to FileHandles.close; the table itself is not changed, so
        // its handle number stays readable afterwards and valid() can be asked about it.
        Function.createIntrinsicFunction(FILE_MEMBERS,
                "close",
                List.of(
                        new Type(Type.BaseType.TABLE, new Type(FILE_HANDLE_ARCHETYPE))
                ),
                vals -> {
                    FileHandles.close(
                            vals.get(0).asTable().getMap().get("handle").asNumeric().longValue()
                    );

                    return Val.VOID;
                }
        );

        // read(file): returns the whole content as one script string from FileHandles.readAll.
        Function.createIntrinsicFunction(FILE_MEMBERS,
                "read",
                List.of(
                        new Type(Type.BaseType.TABLE, new Type(FILE_HANDLE_ARCHETYPE))
                ),
                vals -> {
                    String s = FileHandles.readAll(
                            vals.get(0).asTable().getMap().get("handle").asNumeric().longValue()
                    );

                    return new Val(s);
                }
        );

        // readBytes(file): turns the byte array from FileHandles.readAllBytes into a list of
        // script ints, one per byte.
        Function.createIntrinsicFunction(FILE_MEMBERS,
                "readBytes",
                List.of(
                        new Type(Type.BaseType.TABLE, new Type(FILE_HANDLE_ARCHETYPE))
                ),
                vals -> {
                    byte[] b = FileHandles.readAllBytes(
                            vals.get(0).asTable().getMap().get("handle").asNumeric().longValue()
                    );

                    // b[i] is a Java byte, so the map step widens it to int with sign extension: a
                    // stored byte 0xFF arrives as -1, not 255, and 0x41 arrives as 65.
                    List<Val> list = IntStream.range(0, b.length)
                    .map(i -> b[i])
                    .mapToObj(i -> new Val(new ValInt(i)))
                    .collect(Collectors.toList());

                    // The list is built with INT as its inner type so it matches the list<int>
                    // that appendBytes accepts.
                    return new Val(new ValList(list, new Type(Type.BaseType.INT)));
                }
        );

        // valid(file): asks FileHandles.validHandle whether the stored number still names a file
        // and returns that as a bool.
        Function.createIntrinsicFunction(FILE_MEMBERS,
                "valid",
                List.of(
                        new Type(Type.BaseType.TABLE, new Type(FILE_HANDLE_ARCHETYPE))
                ),
                vals -> {

                    boolean b = FileHandles.validHandle(
                            vals.get(0).asTable().getMap().get("handle").asNumeric().longValue()
                    );

                    return new Val(b);
                }
        );

        // Members of join_handle; its archetype is built without the extra name set that file,
        // matcher and regex receive.
        Map<FunctionSignature, Function> JOIN_HANDLE_MEMBERS = new HashMap<>();
        JOIN_HANDLE_ARCHETYPE = new Archetype("join_handle", Map.of(
                "fut", new Type(Type.BaseType.OPAQUE)
        ), JOIN_HANDLE_MEMBERS);

        /*
            join() method on join_handle.
         */
        Function.createIntrinsicFunction(JOIN_HANDLE_MEMBERS,
                "join",
                List.of(new Type(Type.BaseType.TABLE, new Type(JOIN_HANDLE_ARCHETYPE))),
                vals -> {
                    // Unwraps table, opaque holder and raw object in turn; the cast assumes "fut"
                    // was filled with a CompletableFuture, and any other object makes this line
                    // throw ClassCastException.
                    CompletableFuture<?> fut = (CompletableFuture<?>) ((ValOpaque) vals.get(0).asTable().getMap().get("fut").getObj()).getVal();
                    // Failures are handled the same way as in join on a spawn handle: fatal Flour
                    // exceptions pass through, catchable ones are rebuilt with their what value,
                    // and anything else becomes a fatal error.
                    try {
                        // Blocks the calling thread until the task ends; CompletableFuture.join
                        // wraps a failure of the task in a CompletionException whose cause is the
                        // task's own exception.
                        fut.join();
                    } catch(CompletionException ce) {
                        // The cause decides the outcome: the two fatal types are rethrown
                        // unchanged so the script stops with the original error, a catchable one
                        // is rebuilt so the script can catch it here with the same what value, and
                        // anything else is turned into a fatal error.
                        Throwable cause = ce.getCause();
                        if(cause instanceof FatalFlourException) {
                            throw (FatalFlourException) cause;
                        } else if(cause instanceof BareFatalFlourException) {
                            throw (BareFatalFlourException) cause;
                        } else if(cause instanceof CatchableFlourException) {
                            /*
                                The wrapper exception for the submitted Flour function threw an exception, so we will
                                re-wrap it as our own.
                             */
                            throw new CatchableFlourException("join() revealed an exception",
                                    new Val(((CatchableFlourException) cause).getWhat()));
                        } else {
                            /*
                                Hm, something else happened, so the script stops here.
                             */
                            throw new FatalFlourException("join() revealed an exception: " + cause, cause);
                        }

                    }

                    // A finished task's value is discarded; this member always yields void, unlike
                    // join on a spawn handle, which returns the task's value.
                    return Val.VOID;
                },
                new Type(Type.BaseType.VOID)
        );

        // Built before the matcher archetype because group() returns regex_err tables, and a
        // static final field must be assigned before a lambda here can read it.
        Map<FunctionSignature, Function> REGEX_ERR_MEMBERS = new HashMap<>();
        // One string field "what" holding the failure text that group() puts in.
        REGEX_ERR_ARCHETYPE = new Archetype("regex_err", Map.of(
                "what", new Type(Type.BaseType.STRING)
        ), REGEX_ERR_MEMBERS);

        Map<FunctionSignature, Function> TO_STRING_MEMBERS = new HashMap<>();
        TO_STRING_ARCHETYPE = new Archetype("to_string", Map.of(), TO_STRING_MEMBERS);

        // Declares toString with a lone this parameter and a string result; no Java body is
        // passed, unlike the other members in this block.
        Function.createIntrinsicVirtualFunction(TO_STRING_MEMBERS,
                "toString",
                new OrderedHashMap<>() {{
                    // The anonymous OrderedHashMap subclass fills itself in its instance
                    // initializer; an ordered map keeps the parameter order stable, with this
                    // first.
                    put("this", new Type(Type.BaseType.TABLE, new Type(TO_STRING_ARCHETYPE)));
                }},
                new Type(Type.BaseType.STRING));

        Map<FunctionSignature, Function> REGEX_MATCH_MEMBERS = new HashMap<>();
        // Wraps a java.util.regex.Matcher in the opaque "matcher" field; tables of this kind come
        // from the regex archetype's matcher() member.
        REGEX_MATCH_ARCHETYPE = new Archetype("matcher", Map.of(
                "matcher", new Type(Type.BaseType.OPAQUE)
        ), Set.of("matcher"), REGEX_MATCH_MEMBERS);

        /*
            Function to return a group from a matcher.
         */
        Function.createIntrinsicFunction(REGEX_MATCH_MEMBERS,
                "group",
                List.of(
                        new Type(Type.BaseType.TABLE, new Type(REGEX_MATCH_ARCHETYPE)),
                        new Type(Type.BaseType.INT)
                ),
                vals -> {
                    // Recovers the Matcher created by matcher(); it keeps its position between
                    // calls, so every group() call on the same table reads the same match.
                    Matcher matcher = (Matcher) ((ValOpaque) vals.get(0).asTable().getMap().get("matcher").getObj()).getVal();
                    try {
                        // Group 0 is the whole match and 1 and up are capture groups; for pattern
                        // (a)(b) on "ab", group(1) yields "a".
                        return new Val(matcher.group(vals.get(1).asNumeric().intValue()));
                    }
                    catch(IndexOutOfBoundsException e) {
                        // Matcher.group throws IndexOutOfBoundsException for a group number the
                        // pattern lacks, such as 3 on a pattern with two groups; the error is
                        // returned as a regex_err value rather than thrown.
                        return new Val(new Table(Map.of(
                                "what", new Val("Group index out of bounds.")
                        ), REGEX_ERR_ARCHETYPE));
                    }
                    catch(IllegalStateException e) {
                        // Matcher.group throws IllegalStateException when no match is held, which
                        // is what happens when the find() in matcher() found nothing.
                        return new Val(new Table(Map.of(
                                "what", new Val("No match.")
                        ), REGEX_ERR_ARCHETYPE));
                    }
                    catch(Exception e) {
                        // Any other runtime failure is also folded into a regex_err; callers tell
                        // success from failure by checking which member of the string-or-regex_err
                        // union came back.
                        return new Val(new Table(Map.of(
                                "what", new Val("Unknown.")
                        ), REGEX_ERR_ARCHETYPE));
                    }
                },
                new Type(List.of(
                        new Type(Type.BaseType.STRING),
                        new Type(Type.BaseType.TABLE, new Type(REGEX_ERR_ARCHETYPE))
                ), Type.BaseType.UNION)
        );

        Map<FunctionSignature, Function> REGEX_PATTERN_MEMBERS = new HashMap<>();
        // Compiled-pattern table: a java.util.regex.Pattern in the opaque "pattern" field, with
        // matcher() as its member.
        REGEX_PATTERN_ARCHETYPE = new Archetype("regex", Map.of(
                "pattern", new Type(Type.BaseType.OPAQUE)
        ), Set.of("pattern"), REGEX_PATTERN_MEMBERS);

        /*
            Function to get a matcher from a pattern.
         */
        Function.createIntrinsicFunction(REGEX_PATTERN_MEMBERS,
                "matcher",
                List.of(
                        new Type(Type.BaseType.TABLE, new Type(REGEX_PATTERN_ARCHETYPE)),
                        new Type(Type.BaseType.STRING)
                ),
                vals -> {
                    // The cast assumes the "pattern" entry was filled with a compiled Pattern
                    // object.
                    Pattern pattern = (Pattern) ((ValOpaque) vals.get(0).asTable().getMap().get("pattern").getObj()).getVal();
                    Matcher matcher = pattern.matcher(vals.get(1).asString());
                    // find() is called once here, so the returned matcher already sits on the
                    // first match, if any; its boolean result is ignored, and a missed search only
                    // shows up later when group() reports "No match.".
                    matcher.find();

                    // The Matcher goes into a fresh table, so every matcher() call starts its own
                    // independent search over the given string.
                    return new Val(new Table(Map.of("matcher", new Val(new ValOpaque(matcher))), REGEX_MATCH_ARCHETYPE));
                },
                new Type(Type.BaseType.TABLE, new Type(REGEX_MATCH_ARCHETYPE))
        );
    }

    /**
     * Copies the built-in archetypes into the caller's registry under script-visible names; a name
     * already present is replaced by Map.put.
     */
    public static void putIntrinsicArchetypes(Map<String, Archetype> archetypes) {
        // The exception archetype is defined by CatchableFlourException rather than in this class.
        archetypes.put("exception", CatchableFlourException.EXCEPTION_ARCHETYPE);
        archetypes.put("file", FILE_HANDLE_ARCHETYPE);
        archetypes.put("to_string", TO_STRING_ARCHETYPE);
        // The key "pattern" differs from the name "regex" given to the archetype when it was
        // built.
        archetypes.put("pattern", REGEX_PATTERN_ARCHETYPE);
        archetypes.put("matcher", REGEX_MATCH_ARCHETYPE);
        archetypes.put("regex_err", REGEX_ERR_ARCHETYPE);
    }

    /**
     * Return type of parseFloat: float on success, void on failure. Both branches of the lambda
     * tag their result with this same union, so the value's type always matches the declared
     * return type.
     */
    private static final Type PARSE_FLOAT_RETURN_TYPE = new Type(List.of(
            new Type(Type.BaseType.FLOAT),
            new Type(Type.BaseType.VOID)
    ), Type.BaseType.UNION);

    private static final Type PARSE_REAL_RETURN_TYPE = new Type(List.of(
            new Type(Type.BaseType.REAL),
            new Type(Type.BaseType.VOID)
    ), Type.BaseType.UNION);

    private static final Type PARSE_INT_RETURN_TYPE = new Type(List.of(
            new Type(Type.BaseType.INT),
            new Type(Type.BaseType.VOID)
    ), Type.BaseType.UNION);

    /**
     * One scanner over standard input for the whole process; readln() calls nextLine on it, which
     * throws NoSuchElementException once input is exhausted.
     */
    private static final Scanner console = new Scanner(System.in);

    /**
     * Registers every built-in function into the given map. The visitor supplier is not read now
     * but inside __spawn at call time, so a spawned task sees the function and archetype tables in
     * effect where spawn was called.
     */
    public static void putIntrinsicFunctions(
            Map<FunctionSignature, Function> functions,
            Supplier<EvalVisitor> getCurrentVisitor
    ) {
        /*
            Print line and print function.
         */
        Function.createBasicIntrinsicFunction(functions,
                "println",
                List.of(Type.BaseType.WILD),
                (vals) -> {
                    // println accepts any value and prints its toString form followed by a line
                    // break; it always returns void.
                    System.out.println(vals.get(0).toString());
                    return Val.VOID;
                },
                new Type(Type.BaseType.VOID));

        Function.createBasicIntrinsicFunction(functions,
                "print",
                List.of(Type.BaseType.WILD),
                (vals) -> {
                    // print writes the same toString form as println without a line break, so
                    // consecutive calls share a line.
                    System.out.print(vals.get(0).toString());
                    return Val.VOID;
                },
                new Type(Type.BaseType.VOID));

        // printi(format, list): each "{}" in the format becomes the next list element's text.
        Function.createBasicIntrinsicFunction(functions,
                "printi",
                List.of(Type.BaseType.STRING, Type.BaseType.LIST),
                (vals) -> {
                    // Elements are stringified before formatting, so every placeholder is filled
                    // with the element's toString form whatever its type.
                    String[] strings = vals.get(1).asList()
                            .getList()
                            .stream()
                            .map(Val::toString)
                            .toArray(String[]::new);

                    // The regex \{} matches a literal "{}" and is turned into %s: printi("{} and
                    // {}", [1, "x"]) prints "1 and x". Any other % in the format is still read by
                    // printf as a specifier, and too few elements end in
                    // MissingFormatArgumentException.
                    System.out.printf(vals.get(0).asString().replaceAll("\\{}", "%s"),
                            (Object[]) strings);
                    return Val.VOID;
                },
                new Type(Type.BaseType.VOID)
        );

        /*
            toStr - Convert object to string.
         */
        Function.createBasicIntrinsicFunction(functions,
                "toStr",
                List.of(Type.BaseType.WILD),
                (vals) -> new Val(vals.get(0).toString()),
                new Type(Type.BaseType.STRING));

        /*
            fixed - Convert a floating point value a string without any trailing decimal places.
         */
        Function.createBasicIntrinsicFunction(functions,
                "fixed",
                List.of(Type.BaseType.FLOAT),
                (vals) -> {
                    // fixed(3.0) gives "3" and fixed(2.5) gives "2.5". The cast-and-compare test
                    // is true only for whole values within int range; 1e10 saturates the cast to
                    // 2147483647, fails the test and prints as "1.0E10".
                    double n = vals.get(0).asNumeric().doubleValue();
                    if ((int) n == n) {
                        return new Val(String.valueOf((int) n));
                    } else {
                        return new Val(String.valueOf(n));
                    }
                },
                new Type(Type.BaseType.STRING));

        /*
        Basic
        rand - pick a random number between 0.0 and 1.0.
        */
        Function.createBasicIntrinsicFunction(functions,
                "rand",
                new ArrayList<>(),
                (vals) -> new Val(new ValFloat(Math.random())),
                new Type(Type.BaseType.FLOAT));

        /*
            rand - rand between two intervals
        */
        Function.createIntrinsicFunction(functions,
                "rand",
                List.of(NUMERIC_UNION_TYPE, NUMERIC_UNION_TYPE),
                (vals) -> new Val(new ValFloat(ThreadLocalRandom.current().nextDouble(
                        vals.get(0).asNumeric().doubleValue(), vals.get(1).asNumeric().doubleValue()
                ))),
                new Type(Type.BaseType.FLOAT));

        /*
        Arithmetic and bitwise operations
        and - bitwise and
        */
        Function.createBasicIntrinsicFunction(functions,
                "and",
                List.of(Type.BaseType.INT, Type.BaseType.INT),
                (vals) -> {
                    // Both operands are reduced to 32-bit ints before the operation: and(12, 10)
                    // is 1100 & 1010 = 1000, which is 8.
                    int a = vals.get(0).asNumeric().intValue();
                    int b = vals.get(1).asNumeric().intValue();
                    return new Val(new ValInt(a & b));
                },
                new Type(Type.BaseType.INT));

        /*
        or - bitwise or
        */
        Function.createBasicIntrinsicFunction(functions,
                "or",
                List.of(Type.BaseType.INT, Type.BaseType.INT),
                (vals) -> {
                    // or(12, 10) is 1100 | 1010 = 1110, which is 14.
                    int a = vals.get(0).asNumeric().intValue();
                    int b = vals.get(1).asNumeric().intValue();
                    return new Val(new ValInt(a | b));
                },
                new Type(Type.BaseType.INT));

        /*
        not- bitwise not
        */
        Function.createBasicIntrinsicFunction(functions,
                "not",
                List.of(Type.BaseType.INT),
                (vals) -> {
                    // not flips all 32 bits, so not(0) is -1 and not(5) is -6.
                    int a = vals.get(0).asNumeric().intValue();
                    return new Val(new ValInt(~a));
                },
                new Type(Type.BaseType.INT));

        /*
        xor - bitwise xor
        */
        Function.createBasicIntrinsicFunction(functions,
                "xor",
                List.of(Type.BaseType.INT, Type.BaseType.INT),
                (vals) -> {
                    // xor(12, 10) is 1100 ^ 1010 = 0110, which is 6.
                    int a = vals.get(0).asNumeric().intValue();
                    int b = vals.get(1).asNumeric().intValue();
                    return new Val(new ValInt(a ^ b));
                },
                new Type(Type.BaseType.INT));

        /*
        floor - floating-point floor function
        */
        Function.createBasicIntrinsicFunction(functions,
                "floor",
                List.of(Type.BaseType.FLOAT),
                (vals) -> new Val(new ValInt((int) Math.floor(vals.get(0).asNumeric().doubleValue()))),
                new Type(Type.BaseType.INT));

        /*
        ceil - floating-point ceiling function
        */
        Function.createBasicIntrinsicFunction(functions,
                "ceil",
                List.of(Type.BaseType.FLOAT),
                (vals) -> new Val(new ValInt((int) Math.ceil(vals.get(0).asNumeric().doubleValue()))),
                new Type(Type.BaseType.INT));

        /*
        round - floating point round function
        */
        Function.createBasicIntrinsicFunction(functions,
                "round",
                List.of(Type.BaseType.FLOAT),
                (vals) -> new Val(new ValInt((int) Math.round(vals.get(0).asNumeric().doubleValue()))),
                new Type(Type.BaseType.INT));

        // round(x, digits) keeps that many decimal places by scaling, rounding to a whole number
        // and scaling back.
        Function.createBasicIntrinsicFunction(functions,
                "round",
                List.of(Type.BaseType.FLOAT, Type.BaseType.FLOAT),
                (vals) -> {
                    // The digit count is turned into a power of ten: 2 gives 100, 0 gives 1, and
                    // -2 gives 0.01, which rounds to the nearest hundred.
                    double shift = Math.pow(10, vals.get(1).asNumeric().longValue());
                    // round(3.14159, 2) scales to 314.159, Math.round gives 314, and 314 / 100 is
                    // 3.14. The result is a double, so it is the nearest binary value, not an
                    // exact decimal.
                    return new Val(new ValFloat((double) Math.round(vals.get(0).asNumeric().doubleValue() * shift) / shift));
                },
                new Type(Type.BaseType.FLOAT));

        /*
        trunc - integer truncation function
        */
        Function.createBasicIntrinsicFunction(functions,
                "trunc",
                List.of(Type.BaseType.FLOAT),
                (vals) -> new Val(new ValInt(vals.get(0).asNumeric().intValue())),
                new Type(Type.BaseType.INT));

        /*
        hex- int to hex
        */
        Function.createBasicIntrinsicFunction(functions,
                "hex",
                List.of(Type.BaseType.INT),
                (vals) -> new Val(String.format("%02X", vals.get(0).asNumeric().longValue())),
                new Type(Type.BaseType.STRING));


        /*
        Type & aggregate data functions
        typeOf - returns the type of a Flour object
        */
        Function.createBasicIntrinsicFunction(functions,
                "typeOf",
                List.of(Type.BaseType.WILD),
                (vals) -> new Val(vals.get(0).getType().toString()),
                new Type(Type.BaseType.STRING));

        /*
        len - length of list
        */
        Function.createBasicIntrinsicFunction(functions,
                "len",
                List.of(Type.BaseType.LIST),
                (vals) -> new Val(new ValInt(vals.get(0).asList().size())),
               new Type(Type.BaseType.INT));

        /*
         isEmpty - is a list empty?
        */
        Function.createBasicIntrinsicFunction(functions,
                "isEmpty",
                List.of(Type.BaseType.LIST),
                (vals) -> new Val(vals.get(0).asList().isEmpty()),
                new Type(Type.BaseType.BOOL));



        /*
        len - length of string
        */
        Function.createBasicIntrinsicFunction(functions,
                "len",
                List.of(Type.BaseType.STRING),
                (vals) -> new Val(new ValInt(vals.get(0).asString().length())),
                new Type(Type.BaseType.INT));

        /*
        System
        getTime - get the current time in milliseconds since January 1, 1970 as a real number
        */
        Function.createBasicIntrinsicFunction(functions,
                "getTime",
                List.of(),
                (vals) -> new Val(new ValReal(new BigDecimal(System.currentTimeMillis()))),
                new Type(Type.BaseType.REAL));

        /*
        readln - read a line from standard input
        */
        Function.createBasicIntrinsicFunction(functions,
                "readln",
                new ArrayList<>(),
                (vals) -> new Val(console.nextLine(), new Type(Type.BaseType.STRING)),
                new Type(Type.BaseType.STRING));

        /*
        parseFloat - parse a string into a floating-point value
        */
        Function.createBasicIntrinsicFunction(functions,
                "parseFloat",
                List.of(Type.BaseType.STRING),
                (vals) -> {
                    try {
                        // parseFloat uses Double.parseDouble, which trims surrounding whitespace
                        // and also accepts forms such as "NaN" and "1e3".
                        return new Val(new ValFloat(Double.parseDouble(vals.get(0).asString())), PARSE_FLOAT_RETURN_TYPE);
                    } catch (NumberFormatException e) {
                        // A bad string yields the void payload tagged with the union type, so
                        // parseFloat("abc") produces void instead of raising a script exception.
                        return new Val(Val.VOID.getObj(), PARSE_FLOAT_RETURN_TYPE);
                    }
                },
                PARSE_FLOAT_RETURN_TYPE);


        /*
        parseReal - parse a string into a real number
        */
        Function.createBasicIntrinsicFunction(functions,
                "parseReal",
                List.of(Type.BaseType.STRING),
                (vals) -> {
                    try {
                        // BigDecimal keeps the written scale, so parseReal("1.50") keeps two
                        // decimal places; forms such as "1e3" are also accepted.
                        return new Val(new ValReal(new BigDecimal(vals.get(0).asString())), PARSE_REAL_RETURN_TYPE);
                    } catch (NumberFormatException e) {
                        // The BigDecimal constructor reports bad input with NumberFormatException,
                        // which is caught here exactly as in parseFloat.
                        return new Val(Val.VOID.getObj(), PARSE_REAL_RETURN_TYPE);
                    }
                },
                PARSE_REAL_RETURN_TYPE);


        /*
        parseInt - parse a string into an integer
        */
        Function.createBasicIntrinsicFunction(functions,
                "parseInt",
                List.of(Type.BaseType.STRING),
                (vals) -> {
                    try {
                        // Integer.parseInt accepts only decimal whole numbers within 32 bits: "42"
                        // gives 42, while "4.2" and "3000000000" both fall into the void branch.
                        return new Val(new ValInt(Integer.parseInt(vals.get(0).asString())), PARSE_INT_RETURN_TYPE);
                    } catch (NumberFormatException e) {
                        return new Val(Val.VOID.getObj(), PARSE_INT_RETURN_TYPE);
                    }
                },
                PARSE_INT_RETURN_TYPE);

        /*
        range - create a copy of a list between two intervals
         */
        Function.createBasicIntrinsicFunction(functions,
                "range",
                List.of(Type.BaseType.LIST, Type.BaseType.FLOAT, Type.BaseType.FLOAT),
                (vals) -> {
                    // range(list, from, to) copies the elements from index from up to but not
                    // including to; range([a, b, c, d], 1, 3) is [b, c].
                    List<Val> list = vals.get(0).asList().getList();
                    // The new list takes the source's inner type, so a list of ints stays typed as
                    // a list of ints.
                    ValList ret = new ValList(vals.get(0).asList().getInnerType());
                    // subList is a view, and addAll copies its references into the new list, so
                    // later changes to the source's structure do not reach the result; the element
                    // Vals themselves are shared. Bounds come from intValue of the float
                    // arguments, and an out-of-range pair throws IndexOutOfBoundsException from
                    // subList.
                    ret.addAll(list.subList(vals.get(1).asNumeric().intValue(), vals.get(2).asNumeric().intValue()));
                    return new Val(ret);
                },
                new Type(Type.BaseType.LIST));

        /*
        hasInnerType - returns if a typeval contains an inner type.
         */
        Function.createBasicIntrinsicFunction(functions,
                "hasInnerType",
                List.of(Type.BaseType.TYPEVAL),
                (vals) -> {
                    // The typeval's payload is cast straight to Type; a null inner type means the
                    // type has no element type.
                    Type inner = ((Type) vals.get(0).getObj()).getInnerType();

                    return new Val(inner != null);
                },
                new Type(Type.BaseType.BOOL));

        /*
        innerType - returns the inner value of a type, if it exists. Otherwise, returns void.
         */
        Function.createBasicIntrinsicFunction(functions,
                "innerType",
                List.of(Type.BaseType.TYPEVAL),
                (vals) -> {
                    // Same lookup as hasInnerType, but the inner Type itself is returned, wrapped
                    // as a typeval.
                    Type inner = ((Type) vals.get(0).getObj()).getInnerType();

                    if(inner == null) {
                        // A missing inner type gives void rather than a null Type, so callers
                        // should test with hasInnerType first or check for void.
                        return Val.VOID;
                    }
                    else {
                        return new Val(inner);
                    }
                },
                new Type(Type.BaseType.TYPEVAL));

        /*
        sorted - return a sorted list (copy).
         */
        Function.createBasicIntrinsicFunction(functions,
               "sorted",
               List.of(Type.BaseType.LIST),
               (vals) -> {
                   ValList valList = vals.get(0).asList();

                   // Sorting a copy leaves the argument's order untouched; the copy holds the same
                   // element Vals.
                   List<Val> sorted = new ArrayList<>(valList.getList());
                   // Natural order uses Val's own compareTo, the same one compare() exposes, so
                   // elements that compareTo cannot rank make the sort fail.
                   sorted.sort(Comparator.naturalOrder());

                   // The result list is built without an explicit inner type, unlike range.
                   ValList ret = new ValList(sorted);

                   return new Val(ret);
               },
               new Type(Type.BaseType.LIST));

        /*
        compare - compare two objects; less indicates x < y.
         */
        Function.createBasicIntrinsicFunction(functions,
                 "compare",
                 List.of(Type.BaseType.WILD, Type.BaseType.WILD),
                 (vals) -> new Val(new ValInt(vals.get(0).compareTo(vals.get(1)))),
                 new Type(Type.BaseType.INT));

        /*
        list-related functions
        add - append to a list
        */
        Function.createBasicIntrinsicFunction(functions,
                "add",
                List.of(Type.BaseType.LIST, Type.BaseType.WILD),
                (vals) -> {
                    // add(list, value) mutates the list in place and returns void; the caller's
                    // list variable sees the new element.
                    vals.get(0).asList().add(vals.get(1));
                    return Val.VOID;
                },
                new Type(Type.BaseType.VOID));

        /*
        add - insert into a list
        */
        Function.createBasicIntrinsicFunction(functions,
                "add",
                List.of(Type.BaseType.LIST, Type.BaseType.WILD, Type.BaseType.INT),
                (vals) -> {
                    // The script order is (list, value, index) while the underlying call takes
                    // (index, value): add(l, "x", 0) puts "x" first.
                    vals.get(0).asList().add(vals.get(2).asNumeric().intValue(), vals.get(1));
                    return Val.VOID;
                },
                new Type(Type.BaseType.VOID));

        /*
        remove - remove from a list
        */
        Function.createBasicIntrinsicFunction(functions,
                "remove",
                List.of(Type.BaseType.LIST, Type.BaseType.INT),
                (vals) -> {
                    // Removes by position and returns the removed element itself; no return type
                    // is passed, unlike most registrations here.
                    return vals.get(0).asList().remove(vals.get(1).asNumeric().intValue());
                }
        );

        /*
        pop- remove from end of a list
        */
        Function.createBasicIntrinsicFunction(functions,
                "pop",
                List.of(Type.BaseType.LIST),
                (vals) -> {
                    // pop removes the element at the last index and returns it, so popping [1, 2,
                    // 3] returns 3 and leaves [1, 2].
                    ValList l = vals.get(0).asList();
                    return l.remove(l.size() - 1);
                }
        );

        /*
        hash-related functions
        len - get the size of a hash
        */
        Function.createBasicIntrinsicFunction(functions,
                "len",
                List.of(Type.BaseType.HASH),
                (vals) ->  new Val(new ValInt(vals.get(0).asHash().size())),
                new Type(Type.BaseType.INT));

        /*
        hasKey - does a hash contain a certain key?
        */
        Function.createBasicIntrinsicFunction(functions,
                "hasKey",
                List.of(Type.BaseType.HASH, Type.BaseType.WILD),
                (vals) -> new Val(vals.get(0).asHash().containsKey(vals.get(1))),
               new Type(Type.BaseType.BOOL));

        /*
        hasVal - does a hash contain a certain value?
        */
        Function.createBasicIntrinsicFunction(functions,
                "hasVal",
                List.of(Type.BaseType.HASH, Type.BaseType.WILD),
                (vals) -> new Val(vals.get(0).asHash().containsValue(vals.get(1))),
                new Type(Type.BaseType.BOOL));

        /*
        get - get value from a hash
        */
        Function.createBasicIntrinsicFunction(functions,
                "get",
                List.of(Type.BaseType.HASH, Type.BaseType.WILD),
                (vals) -> vals.get(0).asHash().get(vals.get(1)),
                new Type(Type.BaseType.WILD));

        /*
        put - put value in a hash
        */
        Function.createBasicIntrinsicFunction(functions,
                "put",
                List.of(Type.BaseType.HASH, Type.BaseType.WILD, Type.BaseType.WILD),
                (vals) -> {
                    // put forwards to the hash's own put and hands back whatever that returns as a
                    // wild value.
                    return vals.get(0).asHash().put(vals.get(1), vals.get(2));
                },
                new Type(Type.BaseType.WILD));

        /*
        remove - remove value from a hash
        */
        Function.createBasicIntrinsicFunction(functions,
                "remove",
                List.of(Type.BaseType.HASH, Type.BaseType.WILD),
                (vals) -> {
                    // remove on a hash deletes by key, unlike the list overload, which deletes by
                    // position; which overload runs depends on the first argument's type.
                    Val key = vals.get(1);
                    return vals.get(0).asHash().remove(key);
                },
                new Type(Type.BaseType.WILD));

        /*
        clear - clear values from a hash
        */
        Function.createBasicIntrinsicFunction(functions,
                "clear",
                List.of(Type.BaseType.HASH, Type.BaseType.WILD),
                (vals) -> {
                    // Empties the whole hash in place; the second wild argument is accepted but
                    // not read.
                    vals.get(0).asHash().clear();
                    return Val.VOID;
                },
                new Type(Type.BaseType.VOID));

        /*
        keys - get all keys from a hash
        */
        Function.createBasicIntrinsicFunction(functions,
                "keys",
                List.of(Type.BaseType.HASH),
                (vals) -> new Val(new ValList(new ArrayList<>(vals.get(0).asHash().keySet()))),
               new Type(Type.BaseType.LIST));

        /*
        keys for tables.
         */
        Function.createBasicIntrinsicFunction(functions,
                "keys",
                List.of(Type.BaseType.TABLE),
                (vals) -> new Val(new ValList(new ArrayList<>(vals.get(0).asTable().getMap().keySet())
                .stream().map(Val::new).collect(Collectors.toList()))),
                new Type(Type.BaseType.LIST));

        /*
        vals - get all values from a hash
        */
        Function.createBasicIntrinsicFunction(functions,
                "vals",
                List.of(Type.BaseType.HASH),
                (vals) -> new Val(new ValList(new ArrayList<>(vals.get(0).asHash().values()))),
                new Type(Type.BaseType.LIST));

        /*
        join - join a list of strings with another string
        */
        Function.createBasicIntrinsicFunction(functions,
                "join",
                List.of(Type.BaseType.LIST, Type.BaseType.STRING),
                (vals) -> new Val(vals.get(0).asList().getList()
                        .stream()
                        .map(Val::toString)
                        .collect(Collectors.joining(vals.get(1).asString()))),
                new Type(Type.BaseType.STRING));

        /*
        split - split a string by another string into a list.
        */
        Function.createBasicIntrinsicFunction(functions,
        "split",
        List.of(Type.BaseType.STRING, Type.BaseType.STRING),
        (vals) -> {
            // split(str, del): the delimiter is a regular expression as in String.split, and
            // trailing empty pieces are dropped.
            String str = vals.get(0).asString();
            String del = vals.get(1).asString();
            // "a,b,," split by "," gives ["a", "b"]. "a.b" split by "." gives an empty list,
            // because "." matches every character and every piece is empty.
            List<Val> split = Arrays.stream(str.split(del)).map(Val::new).collect(Collectors.toList());
            return new Val(new ValList(split));
        },
        new Type(Type.BaseType.LIST, new Type(Type.BaseType.STRING)));

        /*
        split - split a string into a list using no delimeter.
        */
        Function.createBasicIntrinsicFunction(functions,
        "split",
        List.of(Type.BaseType.STRING),
        (vals) -> {
            String str = vals.get(0).asString();
            // Splitting on the empty pattern yields one string per UTF-16 unit: "abc" gives ["a",
            // "b", "c"], and the empty string gives a list holding one empty string.
            List<Val> split = Arrays.stream(str.split("")).map(Val::new).collect(Collectors.toList());
            return new Val(new ValList(split));
        },
        new Type(Type.BaseType.LIST, new Type(Type.BaseType.STRING)));

        /*
        unique - return a list of unique elements from a list
        */
        Function.createBasicIntrinsicFunction(functions,
                "unique",
                List.of(Type.BaseType.LIST),
                (vals) -> {
                    List<Val> list = vals.get(0).asList().getList();
                    // Duplicates are detected through Val's equals and hashCode; the result
                    // follows HashSet iteration order, not the input order, so unique([3, 1, 3])
                    // contains 1 and 3 in no promised order.
                    Set<Val> s = new HashSet<>(list);
                    return new Val(new ValList(new ArrayList<>(s)));
                },
                new Type(Type.BaseType.LIST));

        /*
        last - return the last value in a list.
         */
        Function.createBasicIntrinsicFunction(functions,
                "last",
                List.of(Type.BaseType.LIST),
                (vals) -> {
                    // last reads the final element without removing it, unlike pop.
                    List<Val> list = vals.get(0).asList().getList();
                    // With an empty list the index is -1, and List.get throws
                    // IndexOutOfBoundsException.
                    return list.get(list.size() - 1);
                }
        );

        /*
        String-related functions
        substring - Produce a substring from a String with a point of origin and bounds.
        */
        Function.createBasicIntrinsicFunction(functions,
                "substring",
                List.of(Type.BaseType.STRING, Type.BaseType.INT, Type.BaseType.INT),
                (vals) -> {
                    // substring(str, from, to) uses Java's rules: from is inclusive, to exclusive,
                    // so substring("hello", 1, 3) is "el".
                    String str = vals.get(0).asString();
                    int origin = vals.get(1).asNumeric().intValue();
                    int bound = vals.get(2).asNumeric().intValue();
                    // Indices outside the string, or from greater than to, throw
                    // StringIndexOutOfBoundsException.
                    return new Val(str.substring(origin, bound));
                },
                new Type(Type.BaseType.STRING));

         /*
        substring - Produce a substring from a String with a point of origin and to the end of the string.
        */
        Function.createBasicIntrinsicFunction(functions,
                "substring",
                List.of(Type.BaseType.STRING, Type.BaseType.INT),
                (vals) -> {
                    String str = vals.get(0).asString();
                    int origin = vals.get(1).asNumeric().intValue();
                    // substring("hello", 2) is "llo"; an origin equal to the length gives the
                    // empty string, and a larger one throws.
                    return new Val(str.substring(origin));
                },
                new Type(Type.BaseType.STRING));


        /*
        char - return a character at an index of a string.
        */
        Function.createBasicIntrinsicFunction(functions,
                "char",
                List.of(Type.BaseType.STRING, Type.BaseType.INT),
                (vals) -> {
                    String str = vals.get(0).asString();
                    int origin = vals.get(1).asNumeric().intValue();
                    // charAt works on UTF-16 units, so a character outside the Basic Multilingual
                    // Plane takes two indices and each returns half of a surrogate pair.
                    return new Val(String.valueOf(str.charAt(origin)));
                },
                new Type(Type.BaseType.STRING));

        /*
        chr - return a character given a Unicode code point
         */
        Function.createBasicIntrinsicFunction(functions,
                "chr",
                List.of(Type.BaseType.INT),
                (vals) -> {
                    int c = vals.get(0).asNumeric().intValue();
                    // Character.toString(int) takes a full code point: chr(65) is "A", a code
                    // point above 0xFFFF yields a two-unit string, and an invalid code point
                    // throws IllegalArgumentException.
                    return new Val(Character.toString(c));
                },
                new Type(Type.BaseType.STRING)
        );

        /*
        ord - return integer value of a single character
         */
        Function.createBasicIntrinsicFunction(functions,
                "ord",
                List.of(Type.BaseType.STRING),
                (vals) -> {
                    String str = vals.get(0).asString();

                    // limit ord function to only single-character strings.
                    if(str.length() != 1) {
                        // Anything other than exactly one UTF-16 unit, including the empty string
                        // and a two-unit character, raises a catchable exception carrying the
                        // string.
                        throw new CatchableFlourException("Calling ord() on string length != 1", vals.get(0));
                    }

                    // The char is widened to its numeric value: ord("A") is 65, the inverse of chr
                    // for single-unit characters.
                    return new Val(new ValInt(str.charAt(0)));
                },
                new Type(Type.BaseType.INT)
        );

        /*
        replaceFirst - Replaces the first occurence of a match with another string.
        */
        Function.createBasicIntrinsicFunction(functions,
                "replaceFirst",
                List.of(Type.BaseType.STRING, Type.BaseType.STRING, Type.BaseType.STRING),
                (vals) -> {
                    // The needle is a regular expression and the replacement may refer to groups
                    // with $, as in String.replaceFirst; replaceFirst("a.c", ".", "-") gives
                    // "-.c".
                    String str = vals.get(0).asString();
                    String needle = vals.get(1).asString();
                    String newNeedle = vals.get(2).asString();
                    return new Val(str.replaceFirst(needle, newNeedle));
                },
                new Type(Type.BaseType.STRING));

        /*
        replaceAll - Replaces all occurences of a match with another string.
        */
        Function.createBasicIntrinsicFunction(functions,
                "replaceAll",
                List.of(Type.BaseType.STRING, Type.BaseType.STRING, Type.BaseType.STRING),
                (vals) -> {
                    // Same regex rules as replaceFirst but every match is replaced:
                    // replaceAll("a.c", ".", "-") gives "---".
                    String str = vals.get(0).asString();
                    String needle = vals.get(1).asString();
                    String newNeedle = vals.get(2).asString();
                    return new Val(str.replaceAll(needle, newNeedle));
                },
                new Type(Type.BaseType.STRING));

        /*
        replaceAll - Regex support
         */
        Function.createIntrinsicFunction(functions,
                "replaceAll",
                List.of(
                        new Type(Type.BaseType.STRING),
                        new Type(Type.BaseType.TABLE, new Type(REGEX_PATTERN_ARCHETYPE)),
                        new Type(Type.BaseType.STRING)
                ),
                (vals) -> {
                    // This overload is chosen when the second argument is a regex table; the
                    // compiled Pattern is read from its "pattern" field.
                    Pattern needle = (Pattern) ((ValOpaque) vals.get(1).asTable().getMap().get("pattern").getObj()).getVal();
                    String str = vals.get(0).asString();
                    String newNeedle = vals.get(2).asString();
                    // Only the pattern's source text is passed on, and String.replaceAll compiles
                    // it again for each call.
                    return new Val(str.replaceAll(needle.pattern(), newNeedle));
                },
                new Type(Type.BaseType.STRING));

        /*
        replaceFirst - Regex support
         */
        Function.createIntrinsicFunction(functions,
                "replaceFirst",
                List.of(
                        new Type(Type.BaseType.STRING),
                        new Type(Type.BaseType.TABLE, new Type(REGEX_PATTERN_ARCHETYPE)),
                        new Type(Type.BaseType.STRING)
                ),
                (vals) -> {
                    // Same extraction as the regex replaceAll overload, and the pattern text is
                    // recompiled by String.replaceFirst.
                    Pattern needle = (Pattern) ((ValOpaque) vals.get(1).asTable().getMap().get("pattern").getObj()).getVal();
                    String str = vals.get(0).asString();
                    String newNeedle = vals.get(2).asString();
                    return new Val(str.replaceFirst(needle.pattern(), newNeedle));
                },
                new Type(Type.BaseType.STRING)
        );

        /*
        indexOf - get the location a certain value is in a list.
        */
        Function.createIntrinsicFunction(functions,
                "indexOf",
                List.of(new Type(Type.BaseType.LIST), new Type(Type.BaseType.WILD)),
                (vals) -> new Val(new ValInt(vals.get(0).asList().indexOf(vals.get(1)))),
               new Type(Type.BaseType.INT));

        /*
        lastIndexOf - get the last location a certain value is in a list.
         */
        Function.createIntrinsicFunction(functions,
                "lastIndexOf",
                List.of(new Type(Type.BaseType.LIST), new Type(Type.BaseType.WILD)),
                (vals) -> new Val(new ValInt(vals.get(0).asList().lastIndexOf(vals.get(1)))),
                new Type(Type.BaseType.INT));

        /*
        startsWith - Return if a string starts with a certain substring.
         */
        Function.createIntrinsicFunction(functions,
                "startsWith",
                List.of(new Type(Type.BaseType.STRING), new Type(Type.BaseType.STRING)),
                (vals) -> new Val(vals.get(0).asString().startsWith(vals.get(1).asString())),
                new Type(Type.BaseType.BOOL));

        /*
        contains - Does a list contain an element?
         */
        Function.createIntrinsicFunction(functions,
                "contains",
                List.of(new Type(Type.BaseType.LIST), new Type(Type.BaseType.WILD)),
                (vals) -> new Val(vals.get(0).asList().contains(vals.get(1))),
                new Type(Type.BaseType.BOOL));

        /*
        contains - Does a string contain a substring?
         */
        Function.createIntrinsicFunction(functions,
                "contains",
                List.of(new Type(Type.BaseType.STRING), new Type(Type.BaseType.STRING)),
                (vals) -> new Val(vals.get(0).asString().contains(vals.get(1).asString())),
                new Type(Type.BaseType.BOOL));

        /*
        toUpper - Convert string to upper case.
        */
        Function.createIntrinsicFunction(functions,
                "toUpper",
        List.of(new Type(Type.BaseType.STRING)),
        (vals) -> new Val(vals.get(0).asString().toUpperCase()),
        new Type(Type.BaseType.STRING));

        /*
        toLower - Convert string to lower case.
        */
        Function.createIntrinsicFunction(functions,
                "toLower",
                List.of(new Type(Type.BaseType.STRING)),
                (vals) -> new Val(vals.get(0).asString().toLowerCase()),
                new Type(Type.BaseType.STRING));

        /*
        occurrence - counts the occurrences of a value in a list.
        */
        Function.createIntrinsicFunction(functions,
                "occurrence",
                List.of(new Type(Type.BaseType.LIST), new Type(Type.BaseType.WILD)),
                (vals) -> {
                    List<Val> list = vals.get(0).asList().getList();
                    Val p = vals.get(1);
                    // Counts elements equal to the value under Val.equals; the long count is cast
                    // to int.
                    return new Val(new ValInt((int) list.stream().filter(p::equals).count()));
                },
                new Type(Type.BaseType.INT));

        /*
        zipN - zip a list of lists into another list.
         */
        Function.createIntrinsicFunction(functions,
                "zipN",
                List.of(new Type(Type.BaseType.LIST)),
                (vals) -> {
                    // zipN([[1, 2, 3], [4, 5]]) gives [(1, 4), (2, 5)]: one tuple per index,
                    // taking the i-th element of every inner list.
                    List<Val> ret = new ArrayList<>();
                    // Every element of the outer list goes through asList, so each one must itself
                    // be a list.
                    List<ValList> lists = vals.get(0).asList().getList().stream().map(Val::asList).collect(Collectors.toList());

                    // The shortest inner list sets the number of tuples, so longer lists' extra
                    // elements are dropped; an empty outer list has no minimum and orElse gives 0,
                    // yielding an empty result.
                    int minLength = lists.stream().min(Comparator.comparingInt(ValList::size)).map(ValList::size).orElse(0);

                    for(int i = 0; i < minLength; i++) {
                        List<Val> v = new ArrayList<>();
                        for(ValList list : lists) {
                            v.add(list.get(i));
                        }
                        // Each tuple holds one element per inner list in outer-list order, so its
                        // width equals the number of lists.
                        ret.add(new Val(new ValTuple(v)));
                    }

                    return new Val(new ValList(ret));
                },
                new Type(Type.BaseType.LIST)
        );

        /*
        deserialize - convert a JSON string to a Flour object.
        */
        Function.createIntrinsicFunction(functions,
                "deserialize",
                List.of(new Type(Type.BaseType.STRING)),
                vals -> {
                    String str = vals.get(0).asString();
                    // Parsing and the mapping from JSON to script values are done by Deserialize;
                    // its Val is returned unchanged, and no return type is declared for this
                    // registration.
                    return Deserialize.deserializeJson(str);
                }
        );

        /*
        serialize - convert a Flour object to a JSON string.
        */
        Function.createIntrinsicFunction(functions,
                "serialize",
                List.of(new Type(Type.BaseType.WILD)),
                vals -> {
                    Val v = vals.get(0);
                    // The JSON text built by Serialize is wrapped as a script string.
                    return new Val(Serialize.serializeJson(v));
                }
        );

        /*
            Sh - Running other processes.
         */
        /*
        sh - run shell command and return a tuple (int, string) of (error code, command output).
        */
        Function.createBasicIntrinsicFunction(functions,
                "sh",
                List.of(Type.BaseType.STRING),
                vals -> {
                    // The command string goes to Sh.sh; the pair's first part becomes the int and
                    // its second the string of the returned (int, string) tuple.
                    Pair<Integer, String> p = Sh.sh(vals.get(0).asString());
                    return new Val(new ValTuple(List.of(new Val(new ValInt(p.a)), new Val(p.b))));
                },
                new Type(List.of(new Type(Type.BaseType.INT), new Type(Type.BaseType.STRING)), Type.BaseType.TUPLE));

        // Overload taking the command as a list of strings instead of one string; it is selected
        // when the argument is a list<string>.
        Function.createIntrinsicFunction(functions,
                "sh",
                List.of(new Type(Type.BaseType.LIST, new Type(Type.BaseType.STRING))),
                vals -> {
                    // Each element is converted with asString before the whole list is passed to
                    // Sh.sh in its stored order.
                    Pair<Integer, String> p = Sh.sh(vals.get(0).asList().getList().stream().map(Val::asString).collect(Collectors.toList()));
                    return new Val(new ValTuple(List.of(new Val(new ValInt(p.a)), new Val(p.b))));
                },
                new Type(List.of(new Type(Type.BaseType.INT), new Type(Type.BaseType.STRING)), Type.BaseType.TUPLE));

        // Returns the static Sh.platform value as a string; nothing is probed at call time.
        Function.createBasicIntrinsicFunction(functions,
                "platform",
                List.of(),
                vals -> new Val(Sh.platform),
                new Type(Type.BaseType.STRING));

        // Returns the static Sh.onWindows flag as a bool.
        Function.createBasicIntrinsicFunction(functions,
                "onWindows",
                List.of(),
                vals -> new Val(Sh.onWindows),
                new Type(Type.BaseType.BOOL));

        /*
            args - Get the command line arguments to the program.
         */
        Function.createBasicIntrinsicFunction(functions,
                "args",
                List.of(),
                vals -> Args.getArgsVal(),
                new Type(Type.BaseType.LIST, new Type(Type.BaseType.STRING)));

        /*
            File I/O
         */
        Function.createBasicIntrinsicFunction(functions,
                "open",
                List.of(Type.BaseType.STRING),
                vals -> {
                    // FileHandles.open returns a long number that identifies the file in all later
                    // member calls.
                    long handle = FileHandles.open(vals.get(0).asString());
                    // The handle is narrowed to int to fit the table's int field and widened again
                    // by each member call.
                    return new Val(new Table(Map.of(
                            "handle", new Val(new ValInt((int) handle))
                    ), FILE_HANDLE_ARCHETYPE));
                },
                new Type(Type.BaseType.TABLE, new Type(FILE_HANDLE_ARCHETYPE))
        );

        /*
            ls() - does not preprepend any string
         */
        Function.createBasicIntrinsicFunction(functions,
                "ls",
                List.of(),
                vals -> new Val(new ValList(FileHandles.ls(""))),
                new Type(Type.BaseType.LIST, new Type(Type.BaseType.STRING))
        );

        /*
            ls(String preprepend)
         */
        Function.createBasicIntrinsicFunction(functions,
                "ls",
                List.of(Type.BaseType.STRING),
                vals -> new Val(new ValList(FileHandles.ls(vals.get(0).asString()))),
                new Type(Type.BaseType.LIST, new Type(Type.BaseType.STRING))
        );

        /*
            lsFiles() - lists files in current folder
         */
        Function.createBasicIntrinsicFunction(functions,
                "lsFiles",
                List.of(),
                vals -> new Val(new ValList(FileHandles.lsFiles(""))),
                new Type(Type.BaseType.LIST, new Type(Type.BaseType.STRING))
        );

        /*
            lsFiles(String preprepend)
         */
        Function.createBasicIntrinsicFunction(functions,
                "lsFiles",
                List.of(Type.BaseType.STRING),
                vals -> new Val(new ValList(FileHandles.lsFiles(vals.get(0).asString()))),
                new Type(Type.BaseType.LIST, new Type(Type.BaseType.STRING))
        );

        /*
            lsGlob(String)
         */
        Function.createBasicIntrinsicFunction(functions,
                "lsGlob",
                List.of(Type.BaseType.STRING),
                vals -> new Val(new ValList(FileHandles.lsGlob("", vals.get(0).asString()))),
                new Type(Type.BaseType.LIST, new Type(Type.BaseType.STRING))
        );

        /*
            lsGlob(String, String)
         */
        Function.createBasicIntrinsicFunction(functions,
                "lsGlob",
                List.of(Type.BaseType.STRING, Type.BaseType.STRING),
                vals -> new Val(new ValList(FileHandles.lsGlob(vals.get(0).asString(), vals.get(1).asString()))),
                new Type(Type.BaseType.LIST, new Type(Type.BaseType.STRING))
        );

        /*
            rm(String)
         */
        Function.createBasicIntrinsicFunction(functions,
                "rm",
                List.of(Type.BaseType.STRING),
                vals -> new Val(FileHandles.rm(vals.get(0).asString())),
                new Type(Type.BaseType.BOOL)
        );

        /*
            Mutual exclusion
         */
        Function.createBasicIntrinsicFunction(functions,
                "atomic",
                List.of(Type.BaseType.WILD),
                vals -> new Val(new ValAtomic(vals.get(0))), // construct any atomic value
                new Type(Type.BaseType.ATOMIC)
        );

        // This get overload is picked when the argument is an atomic; the same name also serves
        // hashes, mutexes and guards, told apart by base type. It returns the held Val directly.
        Function.createBasicIntrinsicFunction(functions,
                "get",
                List.of(Type.BaseType.ATOMIC),
                vals -> ((ValAtomic) vals.get(0).getObj()).get(), // get data
                new Type(Type.BaseType.WILD)
        );

        // Passes the new value to ValAtomic.set and wraps the boolean it returns as a script bool.
        Function.createBasicIntrinsicFunction(functions,
                "set",
                List.of(Type.BaseType.ATOMIC, Type.BaseType.WILD),
                vals -> new Val(((ValAtomic) vals.get(0).getObj()).set(vals.get(1))), // atomically set
                new Type(Type.BaseType.BOOL)
        );

        // Wraps any value in a ValMutex; get, set, lock, unlock, wait, notify and notifyAll below
        // all act on that wrapper.
        Function.createBasicIntrinsicFunction(functions,
                "mutex",
                List.of(Type.BaseType.WILD),
                vals -> new Val(new ValMutex(vals.get(0))),
                new Type(Type.BaseType.MUTEX)
        );

        Function.createBasicIntrinsicFunction(functions,
                "get",
                List.of(Type.BaseType.MUTEX),
                vals -> ((ValMutex) vals.get(0).getObj()).get(),
                new Type(Type.BaseType.WILD)
        );

        // Delegates to condWait on the mutex wrapper and returns void once that call returns.
        Function.createBasicIntrinsicFunction(functions,
                "wait",
                List.of(Type.BaseType.MUTEX),
                vals -> {
                    ((ValMutex) vals.get(0).getObj()).condWait();
                    // Returns only after condWait has returned.
                    return Val.VOID;
                },
                new Type(Type.BaseType.VOID)
        );

        // Delegates to condNotify on the same wrapper that wait() blocks on.
        Function.createBasicIntrinsicFunction(functions,
                "notify",
                List.of(Type.BaseType.MUTEX),
                vals -> {
                    ((ValMutex) vals.get(0).getObj()).condNotify();
                    return Val.VOID;
                },
                new Type(Type.BaseType.VOID)
        );

        // Delegates to condNotifyAll on the wrapper; like notify, it returns void.
        Function.createBasicIntrinsicFunction(functions,
                "notifyAll",
                List.of(Type.BaseType.MUTEX),
                vals -> {
                    ((ValMutex) vals.get(0).getObj()).condNotifyAll();
                    return Val.VOID;
                },
                new Type(Type.BaseType.VOID)
        );

        // Unlike set on an atomic, set on a mutex returns void rather than a bool.
        Function.createBasicIntrinsicFunction(functions,
                "set",
                List.of(Type.BaseType.MUTEX, Type.BaseType.WILD),
                vals -> {
                    ((ValMutex) vals.get(0).getObj()).set(vals.get(1));
                    return Val.VOID;
                },
                new Type(Type.BaseType.VOID)
        );

        // lock and unlock are separate calls, so a script must itself pair each lock with an
        // unlock on the same mutex value.
        Function.createBasicIntrinsicFunction(functions,
                "lock",
                List.of(Type.BaseType.MUTEX),
                vals -> {
                    ((ValMutex) vals.get(0).getObj()).lock();
                    return Val.VOID;
                },
                new Type(Type.BaseType.VOID)
        );
        // Delegates to the wrapper's unlock; the wrapper decides what happens when the calling
        // thread does not hold the lock.
        Function.createBasicIntrinsicFunction(functions,
                "unlock",
                List.of(Type.BaseType.MUTEX),
                vals -> {
                    ((ValMutex) vals.get(0).getObj()).unlock();
                    return Val.VOID;
                },
                new Type(Type.BaseType.VOID)
        );

        // Wraps any value in a ValGuard; waitForGuards below waits on guard work.
        Function.createBasicIntrinsicFunction(functions,
                "guard",
                List.of(Type.BaseType.WILD),
                vals -> new Val(new ValGuard(vals.get(0))),
                new Type(Type.BaseType.GUARD)
        );

        // Returns whatever the guard wrapper's get gives, without further wrapping.
        Function.createBasicIntrinsicFunction(functions,
                "get",
                List.of(Type.BaseType.GUARD),
                vals -> ((ValGuard) vals.get(0).getObj()).get(),
                new Type(Type.BaseType.WILD)
        );

        // Hands the value to the guard wrapper's set and always returns void.
        Function.createBasicIntrinsicFunction(functions,
                "set",
                List.of(Type.BaseType.GUARD, Type.BaseType.WILD),
                vals -> {
                    ((ValGuard) vals.get(0).getObj()).set(vals.get(1));
                    return Val.VOID;
                },
                new Type(Type.BaseType.VOID)
        );

        /*
            spawn(share function)
         */
        Function.createBasicIntrinsicFunction(functions,
                "__spawn",
                List.of(Type.BaseType.WILD), // inner needs to be share
                vals -> {
                    // The argument is declared wild, so the share requirement is checked here at
                    // run time instead of by the parameter type.
                    Function fn = vals.get(0).asFunction();

                    if(!(fn instanceof Function.ShareFunction)) {
                        // This is a plain Java IllegalStateException, not one of the script
                        // exception types.
                        throw new IllegalStateException("Called __spawn() with a non-share function.");
                    }

                    // Both lookups run on the spawning thread before the task is submitted, so the
                    // task keeps the functions and archetypes visible where spawn was called,
                    // whatever visitor the worker thread would report.
                    Map<FunctionSignature, Function> callingFns = getCurrentVisitor.get().getCurrentCallingFunctions();
                    Map<String, Archetype> callingArchetypes = getCurrentVisitor.get().getCurrentCallingArchetypes();

                    CompletableFuture<Val> fut = Pool.submit(() -> {
                       // The share function is invoked with no arguments and a null third
                       // argument; its result becomes the future's value.
                       return fn.invoke(List.of(), callingFns, null, callingArchetypes);
                    });

                    // The handle keeps the future together with the function's declared return
                    // type, so join can hand back the task's value.
                    return new Val(new ValHandle(fut, fn.getRetType()));
                },
                new Type(Type.BaseType.HANDLE, new Type(Type.BaseType.WILD))
        );

        /*
            join spawn handle.
         */
        Function.createBasicIntrinsicFunction(functions,
                "join",
                List.of(Type.BaseType.HANDLE),
                vals -> {
                    // join on a spawn handle blocks until the task finishes and returns its value.
                    CompletableFuture<Val> fut = ((ValHandle) vals.get(0).getObj()).getFut();
                    try {
                        return fut.join();
                    } catch(CompletionException ce) {
                        // Failure handling matches join on a join_handle table: fatal types pass
                        // through, a catchable one is rebuilt with its what value so the joining
                        // script can catch it, and any other cause becomes fatal.
                        Throwable cause = ce.getCause();
                        if(cause instanceof FatalFlourException) {
                            throw (FatalFlourException) cause;
                        } else if(cause instanceof BareFatalFlourException) {
                            throw (BareFatalFlourException) cause;
                        } else if(cause instanceof CatchableFlourException) {
                            /*
                                The wrapper exception for the submitted Flour function threw an exception, so we will
                                re-wrap it as our own.
                             */
                            throw new CatchableFlourException("join() revealed an exception",
                                    new Val(((CatchableFlourException) cause).getWhat()));
                        } else {
                            /*
                                Hm, something else happened, so the script stops here.
                             */
                            throw new FatalFlourException("join() revealed an exception: " + cause, cause);
                        }

                    }
                },
                new Type(Type.BaseType.WILD)
        );


        /*
            sleep(int)
         */
        Function.createBasicIntrinsicFunction(functions,
                "sleep",
                List.of(Type.BaseType.INT),
                vals -> {
                    try {
                        // The argument is a count of milliseconds passed to Thread.sleep:
                        // sleep(500) pauses about half a second.
                        Thread.sleep(vals.get(0).asNumeric().longValue());
                    } catch (InterruptedException ignored) { }

                    // An interrupt ends the sleep early and is dropped, and catching
                    // InterruptedException leaves the thread's interrupt status cleared; either
                    // way the call returns void.
                    return Val.VOID;
                },
                new Type(Type.BaseType.VOID)
        );

        /*
            waitForGuards(void),
            wait for all active guards.
         */
        Function.createBasicIntrinsicFunction(functions,
                "waitForGuards",
                List.of(),
                vals -> {
                    // Blocks on the pool's await; this no-argument overload returns void once that
                    // call returns.
                    edu.welmelia.cct.javalineer.Pool.await();
                    return Val.VOID;
                },
                new Type(Type.BaseType.VOID)
        );

        /*
            waitForGuards(guard g),
            wait for a `guard`
         */
        Function.createBasicIntrinsicFunction(functions,
                "waitForGuards",
                List.of(Type.BaseType.GUARD),
                vals -> {
                    // The guard argument is not read; this overload makes the same pool-wide await
                    // call as the no-argument one.
                    edu.welmelia.cct.javalineer.Pool.await();
                    return Val.VOID;
                },
                new Type(Type.BaseType.VOID)
        );
    }
}
