/*
 * Turns the static args list into a script string list once and caches it, so strings added to
 * args after the first getArgsVal call are not seen.
 */
package de.sollavan.lang;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class Args {

    public static final List<String> args = new ArrayList<>();

    private Args() {}

    private static Val argsVal;

    public static Val getArgsVal() {
        if (argsVal == null) {
            final ValList vl = new ValList(args.stream().map(Val::new).collect(Collectors.toUnmodifiableList()));

            if (vl.getInnerType() == null) {
                vl.bindType(new Type(Type.BaseType.STRING));
            }

            argsVal = new Val(vl);
        }
        return argsVal;
    }

}
