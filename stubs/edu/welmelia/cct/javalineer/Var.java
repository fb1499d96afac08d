/*
 * Stand-in for the javalineer library's Var, which no registry serves: the project's guard task
 * interfaces name it as a type only.
 */
package edu.welmelia.cct.javalineer;

/**
 * A value held under a guard.
 */
public class Var<T> {
}
