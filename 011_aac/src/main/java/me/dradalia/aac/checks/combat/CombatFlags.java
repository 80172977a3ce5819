package me.dradalia.aac.checks.combat;

// The flow flag that the package's checks read as EntityHitCheck.counter (EntityHitCheck holds it and is out,
// see KILLAURA): while it is 0, the code takes its normal path.
final class CombatFlags {
    static int counter;
}
