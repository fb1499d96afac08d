package edu.welmelia.cct.javalineer.functionalinterfaces;

import edu.welmelia.cct.javalineer.Var;

import java.util.Optional;

/**
 * An OptionalGuardTask2 is like a {@link GuardTask2}, except both
 * guards are Optional.
 * 
 * @param <T1> The first task parameter type.
 * @param <T2> The second task parameter type.
 */
public interface OptionalGuardTask2<T1,T2> {
    /**
     * Run the task with the given guarded parameter values.
     * 
     * @param m1 The first guard parameter, which may or may not be
     *           present.
     * @param m2 The second guard parameter, which may or may not be
     *           present.
     */
    public void run(Optional<Var<T1>> m1, Optional<Var<T2>> m2);
}
