/*
 * Chains lexical scopes through parent links: each scope holds its own variable map, and lookups
 * and reassignments walk outward until they reach the scope with no parent, the global one.
 * Variables are stored as Var records that fix the declared type and finality at declaration, and
 * later reassignments are checked against them. A scope may carry a privilege archetype, inherited
 * by default, and may be flagged as an accumulator that collects values pushed from any scope
 * nested beneath it. Statements can also be queued on a scope in insertion order and read back
 * later.
 */
package de.sollavan.lang;

import de.sollavan.FlourParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Scope {
    private final Scope parent;
    private final Map<String, Var> variables;
    /**
     * Set only by the constructors; it is null unless inherited from the parent or given
     * explicitly.
     */
    private Archetype privilege;
    private final LinkedList<FlourParser.StatementContext> deferred = new LinkedList<>();
    /**
     * Only filled on scopes flagged as accumulators; pushVal routes values here from nested
     * scopes.
     */
    private final List<Val> pushedVals = new ArrayList<>();

    private boolean isAccumulator;

    public Scope() {
        this(null);
    }

    public Scope(Scope parent) {
        this(parent, true);
    }

    /**
     * Does not inherit the parent's privilege; the given archetype replaces it, so a nested scope
     * can carry a different one than its parent.
     */
    public Scope(Scope parent, Archetype privilege) {
        this(parent, false);
        this.privilege = privilege;
    }

    public Scope(Scope parent, boolean inheritPrivilege) {
        this.parent = parent;
        variables = new HashMap<>();
        if (inheritPrivilege && parent != null)
            this.privilege = parent.privilege;
    }

    public void setAccumulator(boolean isAccumulator) {
        this.isAccumulator = isAccumulator;
    }

    public boolean isAccumulator() {
        return isAccumulator;
    }

    /**
     * Uses Objects.equals, so a scope with no privilege reports true for a null archetype.
     */
    public boolean isPrivileged(Archetype a) {
        return Objects.equals(privilege, a);
    }

    /**
     * Checks the value against the parameter type and, when that type's inner type is an
     * archetype, checks the value's table keys against it before binding; either failure is fatal.
     */
    public void assignParam(String var, Val val, Type expected) {
        if (!expected.assignableFrom(val.getType()))
            throw new FatalFlourException(
                    String.format("Cannot pass value of type '%s' to formal parameter '%s' of type '%s'."
                            , val.getType(), var, expected));
        if (expected.getInnerType() != null && expected.getInnerType().isArchetype())
            Table.assertSatisfiesArchetype(expected.getInnerType().asArchetype(), val.asTable().getMap());
        assignParam(var, val);
    }

    /**
     * Binds with no duplicate or poison check, overwriting any existing local entry of that name.
     */
    public void assignParam(String var, Val val) {
        variables.put(var, new Var(val));
    }

    public void declare(String var, Val val, boolean declareImmutable) {
        // Only this scope is checked, so a name may shadow one declared in an outer scope.
        if (resolveLocal(var) != null)
            throw new BareFatalFlourException("Cannot declare variable '" + var + "' because it is already declared in this scope.");
        variables.put(var, new Var(val.assertNotPoisoned(), declareImmutable));
    }

    public void declare(String var, Val val, Type declareAs, boolean declareImmutable) {
        if (resolveLocal(var) != null)
            throw new BareFatalFlourException("Cannot declare variable '" + var + "' because it is already declared in this scope.");
        // A list declared with an element type but holding an untyped value is downcast to the
        // declared type before it is stored.
        if (declareAs.getBaseType() == Type.BaseType.LIST && declareAs.getInnerType() != null && val.getInnerType() == null) {
            val.downcast(declareAs);
        }
        variables.put(var, new Var(val.assertNotPoisoned(), declareAs, declareImmutable));
    }

    public void declare(String var, Val val) {
        declare(var, val, false);
    }

    public void declare(String var, Val val, Type declareAs) {
        declare(var, val, declareAs, false);
    }

    /**
     * Walks outward to the nearest scope that declared the name, enforcing finality and the
     * originally declared type. Untyped lists or hashes are bound to the declared element, key or
     * value types, and then the new Var replaces the old one while keeping its type and finality.
     */
    public void reAssign(String var, Val val) {
        if (variables.containsKey(var)) {
            var existingVar = variables.get(var);
            if (existingVar.declaredAsFinal)
                throw new BareFatalFlourException("Cannot assign to variable '" + var + "' because it is final.");
            if (!existingVar.declaredType.assignableFrom(val.getType()))
                throw new BareFatalFlourException("Cannot assign value of type '" + val.getType() + "' to variable '" + var + "' " +
                        "of type '" + existingVar.declaredType + "'."
                );
            if (val.getType().getBaseType() == Type.BaseType.LIST && val.asList().getInnerType() == null)
                val.asList().bindType(existingVar.declaredType.getInnerType());
            if (val.getType().getBaseType() == Type.BaseType.HASH && val.asHash().getKeyType() == null)
                val.asHash().bindTypes(
                        existingVar.declaredType.getHashKeyType(),
                        existingVar.declaredType.getHashValType()
                );

            if (existingVar.declaredType.getInnerType() != null && existingVar.declaredType.getInnerType().isArchetype()) {
                Table.assertSatisfiesArchetype(existingVar.declaredType.getInnerType().asArchetype(), val.asTable().getMap());
            }
            variables.put(var, new Var(val, existingVar));
        } else if (isGlobalScope())
            throw new BareFatalFlourException("Cannot assign to variable '" + var + "' because it is undefined.");
        else
            parent.reAssign(var, val);
    }

    public Val resolve(String var) {
        return resolve(var, true);
    }

    public Val resolve(String var, boolean throwOnMiss) {
        // A poisoned value fails here rather than being returned.
        Val v = variables.containsKey(var) ? variables.get(var).val.assertNotPoisoned() : null;
        if (v != null)
            return v;
        else if (!isGlobalScope())
            return parent.resolve(var, throwOnMiss);
        else if (throwOnMiss)
            throw new BareFatalFlourException("Variable '" + var + "' is undefined.");
        else
            return null;
    }

    /**
     * Unlike resolve, looks only in this scope and skips the poison check.
     */
    public Val resolveLocal(String var) {
        return variables.containsKey(var) ? variables.get(var).val : null;
    }

    /**
     * The global scope returns its live map. Other scopes return a new map. Local entries are put
     * after parent ones, so on a shared name the nearest scope's Var wins.
     */
    public Map<String, Var> accumulate() {
        if (isGlobalScope())
            return variables;
        var h = new HashMap<>(parent.accumulate());
        h.putAll(variables);
        return h;
    }

    private boolean isGlobalScope() {
        return parent == null;
    }

    public Scope parent() {
        return parent;
    }

    public void addDeferred(FlourParser.StatementContext df) {
        deferred.add(df);
    }

    public List<FlourParser.StatementContext> getDeferred() {
        return Collections.unmodifiableList(deferred);
    }

    /**
     * Returns the nearest enclosing scope flagged as an accumulator, this one included, or null if
     * no scope up to the global one is flagged.
     */
    public Scope getCurrentAccumulator() {
        if (isAccumulator)
            return this;
        if (parent != null)
            return parent.getCurrentAccumulator();
        return null;
    }

    public void pushVal(Val v) {
        Scope acc = getCurrentAccumulator();
        if (acc == null)
            throw new FatalFlourException("push to no acc");
        acc.pushedVals.add(v);
    }

    public List<Val> getPushedVals() {
        Scope acc = getCurrentAccumulator();
        // Without an accumulator an empty immutable list is returned; otherwise the accumulator's
        // live list is returned, so callers see later pushes.
        if (acc == null)
            return List.of();
        return acc.pushedVals;
    }

    /**
     * Immutable binding record; the declared type is fixed once here and carried over by the
     * reassignment constructor.
     */
    static class Var {
        final Val val;
        final Type declaredType;
        final boolean declaredAsFinal;

        Var(Val val, boolean declaredAsFinal) {
            this.val = val;
            this.declaredType = val.getType();
            this.declaredAsFinal = declaredAsFinal;
        }

        Var(Val val) {
            this(val, false);
        }

        Var(Val val, Type declareAs, boolean declaredAsFinal) {
            this.declaredType = declareAs;
            this.val = val.downcastAlias(declaredType);
            this.declaredAsFinal = declaredAsFinal;
        }

        Var(Val val, Type declareAs) {
            this(val, declareAs, false);
        }

        /**
         * Used by reAssign: keeps the old declared type and finality and stores the new value
         * adapted through downcastAlias to that type.
         */
        Var(Val newVal, Var oldVar) {
            this.declaredType = oldVar.declaredType;
            this.val = newVal.downcastAlias(declaredType);
            this.declaredAsFinal = oldVar.declaredAsFinal;
        }
    }
}
