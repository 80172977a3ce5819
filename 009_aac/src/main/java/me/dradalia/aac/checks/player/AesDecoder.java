package me.dradalia.aac.checks.player;

// Stands in for the decoder of the hidden strings that CombatCheck, KnockbackCheckTask call and no file holds:
// it decodes nothing, so a hidden string stays as it is.
final class AesDecoder {

    static String decrypt(String hidden) {
        return hidden;
    }
}
