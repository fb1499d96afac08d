package edu.welmelia.cct.javalineer.functionalinterfaces;

import edu.welmelia.cct.javalineer.Var;

import java.util.Optional;

/**
 * An OptionalGuardTask1 is like a {@link GuardTask1}, but the guard is
 * Optional.
 * 
 * @param <T> The task parameter type.
 */
public interface OptionalGuardTask1<T> {
    /**
     * Run the task with the given guarded parameter value.
     * 
     * @param m The guard parameter, which may or may not be present.
     */
    public void run(Optional<Var<T>> m);
}
