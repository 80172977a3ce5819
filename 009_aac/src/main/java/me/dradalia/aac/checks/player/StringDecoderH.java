package me.dradalia.aac.checks.player;

// Stands in for the decoder of the hidden strings that FastUseCheck calls and no file holds:
// it decodes nothing, so a hidden string stays as it is.
final class StringDecoderH {

    static String decode(String hidden) {
        return hidden;
    }
}
