package me.dradalia.aac.combat;

// Stands in for a decoder of the code's hidden strings that no file holds (KillAuraTask's): it decodes
// nothing, so a hidden string stays as it is.
final class TextDecoder {
    static String decode(String hidden) {
        return hidden;
    }
}
