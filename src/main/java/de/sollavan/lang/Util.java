/*
 * Pairs two streams lazily through a hand-made iterator, so neither input is read until the result
 * is consumed.
 */
package de.sollavan.lang;

import java.util.Iterator;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.function.BiFunction;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class Util {

    private Util() {}

    /**
     * Pairs the elements of two streams in order, stopping at the end of the shorter one.
     */
    public static <A, B, C> Stream<C> zip(Stream<A> a, Stream<B> b, BiFunction<A, B, C> f) {
        Iterator<A> ia = a.iterator();
        Iterator<B> ib = b.iterator();
        Iterator<C> ic = new Iterator<>() {
            @Override
            public boolean hasNext() {
                // Checks a before b, so when a is exhausted b is not asked again; [1, 2, 3] zipped
                // with [x, y] gives two elements and leaves 3 unread.
                return ia.hasNext() && ib.hasNext();
            }

            @Override
            public C next() {
                return f.apply(ia.next(), ib.next());
            }
        };
        // The result is sequential and ordered and has no size estimate, because the shorter
        // length is only known at the end.
        return StreamSupport.stream(Spliterators.spliteratorUnknownSize(ic, Spliterator.ORDERED), false);
    }
}
