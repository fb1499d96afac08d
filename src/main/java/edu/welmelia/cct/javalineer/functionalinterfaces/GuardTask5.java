package edu.welmelia.cct.javalineer.functionalinterfaces;

import edu.welmelia.cct.javalineer.Var;

/**
 * A GuardTask5 is like {@link Task5}, but each semantic parameter is
 * wrapped in {@link Var}.
 * 
 * @param <T1> The first task parameter type.
 * @param <T2> The second task parameter type.
 * @param <T3> The third task parameter type.
 * @param <T4> The fourth task parameter type.
 * @param <T5> The fifth task parameter type.
 */
public interface GuardTask5<T1,T2,T3,T4,T5> {
    /**
     * Run the task with the given guarded parameter values.
     * 
     * @param p1 The first guarded task parameter.
     * @param p2 The second guarded task parameter.
     * @param p3 The third guarded task parameter.
     * @param p4 The fourth guarded task parameter.
     * @param p5 The fifth guarded task parameter.
     */
    public void run(Var<T1> p1, Var<T2> p2, Var<T3> p3, Var<T4> p4,
            Var<T5> p5);
}
