package edu.welmelia.cct.javalineer.functionalinterfaces;

import edu.welmelia.cct.javalineer.Var;

/**
 * A GuardTask17 is like {@link Task17}, but each semantic parameter is
 * wrapped in {@link Var}.
 * 
 * @param <T1> The first task parameter type.
 * @param <T2> The second task parameter type.
 * @param <T3> The third task parameter type.
 * @param <T4> The fourth task parameter type.
 * @param <T5> The fifth task parameter type.
 * @param <T6> The sixth task parameter type.
 * @param <T7> The seventh task parameter type.
 * @param <T8> The eighth task parameter type.
 * @param <T9> The ninth task parameter type.
 * @param <T10> The 10th task parameter type.
 * @param <T11> The 11th task parameter type.
 * @param <T12> The 12th task parameter type.
 * @param <T13> The 13th task parameter type.
 * @param <T14> The 14th task parameter type.
 * @param <T15> The 15th task parameter type.
 * @param <T16> The 16th task parameter type.
 * @param <T17> The 17th task parameter type.
 */
public interface GuardTask17<T1,T2,T3,T4,T5,T6,T7,T8,T9,T10,T11,T12,T13,T14,T15,T16,T17> {
    /**
     * Run the task with the given guarded parameter values.
     * 
     * @param p1 The first guarded task parameter.
     * @param p2 The second guarded task parameter.
     * @param p3 The third guarded task parameter.
     * @param p4 The fourth guarded task parameter.
     * @param p5 The fifth guarded task parameter.
     * @param p6 The sixth guarded task parameter.
     * @param p7 The seventh guarded task parameter.
     * @param p8 The eighth guarded task parameter.
     * @param p9 The ninth guarded task parameter.
     * @param p10 The 10th guarded task parameter.
     * @param p11 The 11th guarded task parameter.
     * @param p12 The 12th guarded task parameter.
     * @param p13 The 13th guarded task parameter.
     * @param p14 The 14th guarded task parameter.
     * @param p15 The 15th guarded task parameter.
     * @param p16 The 16th guarded task parameter.
     * @param p17 The 17th guarded task parameter.
     */
    public void run(Var<T1> p1, Var<T2> p2, Var<T3> p3, Var<T4> p4,
            Var<T5> p5, Var<T6> p6, Var<T7> p7, Var<T8> p8, Var<T9> p9,
            Var<T10> p10, Var<T11> p11, Var<T12> p12, Var<T13> p13,
            Var<T14> p14, Var<T15> p15, Var<T16> p16, Var<T17> p17);
}
