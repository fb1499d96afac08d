package edu.welmelia.cct.javalineer.functionalinterfaces;

import edu.welmelia.cct.javalineer.Var;

import java.util.Optional;

/**
 * An OptionalGuardTask3 is like a {@link GuardTask3}, which is a {@link
 * Task3} with guarded parameters.
 * 
 * @param <T1> The first task parameter type.
 * @param <T2> The second task parameter type.
 * @param <T3> The third task parameter type.
 */
public interface OptionalGuardTask3<T1,T2,T3> {
    /**
     * Run the task with the given guarded parameter values.
     * 
     * @param m1 The first guard parameter, which may or may not be
     *           present.
     * @param m2 The second guard parameter, which may or may not be
     *           present.
     * @param m3 The third guard parameter, which may or may not be
     *           present.
     */
    public void run(Optional<Var<T1>> m1, Optional<Var<T2>> m2,
            Optional<Var<T3>> m3);
}
