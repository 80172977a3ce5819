/*
 * A check with no logic of its own beyond the inherited Check constructor.
 */
package me.dradalia.aac.checks2;

import me.dradalia.aac.AAC;
import me.dradalia.aac.check.Check;

public class DefaultCheck extends Check {

    public DefaultCheck(AAC plugin) {
        super(plugin);
    }
}
