package me.dradalia.aac.util2;

// Stands in for the decoder of the hidden strings that PlayerCache calls and no file holds:
// it decodes nothing, so a hidden string stays as it is.
final class EncodedStrings {

    static String decode(String hidden) {
        return hidden;
    }
}
