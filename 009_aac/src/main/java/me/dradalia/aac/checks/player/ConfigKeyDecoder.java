package me.dradalia.aac.checks.player;

// Stands in for the decoder of the hidden strings that DamageAngleCheck calls and no file holds:
// it decodes nothing, so a hidden string stays as it is.
final class ConfigKeyDecoder {

    static String decode(String hidden) {
        return hidden;
    }
}
