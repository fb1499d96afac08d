package edu.welmelia.cct.javalineer.functionalinterfaces;

import edu.welmelia.cct.javalineer.Var;

import java.util.Optional;

/**
 * An OptionalGuardTask18 is like a {@link GuardTask18}, which is a {@link
 * Task18} with guarded parameters.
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
 * @param <T18> The 18th task parameter type.
 */
public interface OptionalGuardTask18<T1,T2,T3,T4,T5,T6,T7,T8,T9,T10,T11,T12,T13,T14,T15,T16,T17,T18> {
    /**
     * Run the task with the given guarded parameter values.
     * 
     * @param m1 The first guard parameter, which may or may not be
     *           present.
     * @param m2 The second guard parameter, which may or may not be
     *           present.
     * @param m3 The third guard parameter, which may or may not be
     *           present.
     * @param m4 The fourth guard parameter, which may or may not be
     *           present.
     * @param m5 The fifth guard parameter, which may or may not be
     *           present.
     * @param m6 The sixth guard parameter, which may or may not be
     *           present.
     * @param m7 The seventh guard parameter, which may or may not be
     *           present.
     * @param m8 The eighth guard parameter, which may or may not be
     *           present.
     * @param m9 The ninth guard parameter, which may or may not be
     *           present.
     * @param m10 The 10th guard parameter, which may or may not be
     *            present.
     * @param m11 The 11th guard parameter, which may or may not be
     *            present.
     * @param m12 The 12th guard parameter, which may or may not be
     *            present.
     * @param m13 The 13th guard parameter, which may or may not be
     *            present.
     * @param m14 The 14th guard parameter, which may or may not be
     *            present.
     * @param m15 The 15th guard parameter, which may or may not be
     *            present.
     * @param m16 The 16th guard parameter, which may or may not be
     *            present.
     * @param m17 The 17th guard parameter, which may or may not be
     *            present.
     * @param m18 The 18th guard parameter, which may or may not be
     *            present.
     */
    public void run(Optional<Var<T1>> m1, Optional<Var<T2>> m2,
            Optional<Var<T3>> m3, Optional<Var<T4>> m4, Optional<Var<T5>> m5,
            Optional<Var<T6>> m6, Optional<Var<T7>> m7, Optional<Var<T8>> m8,
            Optional<Var<T9>> m9, Optional<Var<T10>> m10,
            Optional<Var<T11>> m11, Optional<Var<T12>> m12,
            Optional<Var<T13>> m13, Optional<Var<T14>> m14,
            Optional<Var<T15>> m15, Optional<Var<T16>> m16,
            Optional<Var<T17>> m17, Optional<Var<T18>> m18);
}
