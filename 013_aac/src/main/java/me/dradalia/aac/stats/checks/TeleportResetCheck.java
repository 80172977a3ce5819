package me.dradalia.aac.stats.checks;

import me.dradalia.aac.AAC;
import me.dradalia.aac.check.Check;

// A check after whose set-back the movement listener forgets a player's stored location on an unknown
// teleport. Only its type is used (MovementListener tests for it); no part holds this class.
public abstract class TeleportResetCheck extends Check {
    TeleportResetCheck(AAC plugin) {
        super(plugin);
    }
}
