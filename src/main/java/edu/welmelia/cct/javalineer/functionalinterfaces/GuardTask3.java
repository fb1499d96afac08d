package edu.welmelia.cct.javalineer.functionalinterfaces;

import edu.welmelia.cct.javalineer.Var;

/**
 * A GuardTask3 is like {@link Task3}, but each semantic parameter is
 * wrapped in {@link Var}.
 * 
 * @param <T1> The first task parameter type.
 * @param <T2> The second task parameter type.
 * @param <T3> The third task parameter type.
 */
public interface GuardTask3<T1,T2,T3> {
    /**
     * Run the task with the given guarded parameter values.
     * 
     * @param p1 The first guarded task parameter.
     * @param p2 The second guarded task parameter.
     * @param p3 The third guarded task parameter.
     */
    public void run(Var<T1> p1, Var<T2> p2, Var<T3> p3);
}
