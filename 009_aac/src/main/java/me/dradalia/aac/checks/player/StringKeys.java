package me.dradalia.aac.checks.player;

// Stands in for the decoder of the hidden strings that FastBowWarnTask calls and no file holds:
// it decodes nothing, so a hidden string stays as it is.
final class StringKeys {

    static String decrypt(String hidden) {
        return hidden;
    }
}
