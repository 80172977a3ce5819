package me.dradalia.anticheat;

// The static guard values of the obfuscated control flow that its callers read. Each answers the value under
// which its built caller takes its working path: DamageViolationCheck.accept flags or lowers once only with
// isEnabled() set; EntityDamageCheck rolls its decoy and despawns it on a kick only with checksEnabled() set;
// its allowsDamage and EntityHistory's snapshot run on with skipChecks() and isDebug() unset; BowTimingCheck
// tests the held bow and the draw time only with isActive() set; MovementListener queues a move (and skips
// players in spectator mode, allowed to fly or riding) only with isEnabled() set.
// InventoryCloseTask tests the player, the menu and its callback only with checksEnabled() set (unset, a closed
// inventory that is no menu ends in a null menu); InteractionCheck, MovementPacketListener(2), PlayerTask and
// 005's HandlerTask run on with isDebug() and skipChecks() unset; 003's Vector2D.min compares the two vectors only
// with isActive() set (its copies, 005's Vector2.max and 016's Motion.larger, compare on their working path).
final class BuildFlags {
    private static boolean enabled = true;
    private static boolean skip;

    static boolean isEnabled() { return enabled; }

    static boolean isActive() { return enabled; }

    static boolean skipChecks() { return skip; }

    static boolean checksEnabled() { return enabled; }

    static boolean isDebug() { return skip; }
}
