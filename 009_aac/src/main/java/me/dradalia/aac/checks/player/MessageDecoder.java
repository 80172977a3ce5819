package me.dradalia.aac.checks.player;

// Stands in for the decoder of the hidden strings that AttackCountListener, DamageAngleCheck call and no file holds:
// it decodes nothing, so a hidden string stays as it is.
final class MessageDecoder {

    static String decode(String hidden) {
        return hidden;
    }
}
