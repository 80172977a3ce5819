package me.dradalia.aac;

import me.dradalia.aac.check.Check;

/**
 * A check whose pending state PlayerTrackingListener clears on an UNKNOWN-cause teleport. Only its
 * type is used (PlayerTrackingListener tests for it); no part holds this class.
 */
abstract class GroundCheck extends Check {
    GroundCheck(AAC plugin) {
        super(plugin);
    }
}
