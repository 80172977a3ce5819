package me.dradalia.aac.checks.player;

// Stands in for the decoder of the hidden strings that AttackCallbackHandler, AttackCountListener, ClearWarningTask, CombatImpossibleCheck, CriticalsCheck, DamageAngleCheck, FastUseCheck, FightSpeedResetTask, KillAuraCheckTask, ReachCheck, RegenCheck call and no file holds:
// it decodes nothing, so a hidden string stays as it is.
final class ConfigKeys {

    static String decode(String hidden) {
        return hidden;
    }

    static String decrypt(String hidden) {
        return hidden;
    }
}
