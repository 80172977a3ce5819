package me.dradalia.aac.checks;

// The flag read by AttackCountListener, AttackCheckListener, EntityDamageCheck (held by no file): while it is 0, the code takes its normal path.
class CombatFlags {
    static int mode;
}
