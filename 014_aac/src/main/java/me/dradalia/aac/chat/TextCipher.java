package me.dradalia.aac.chat;

// Stands in for a table of hidden strings that this package calls and no file holds:
// it decodes nothing, so a hidden string stays as it is. Written from its callers (ViolationLogger).
final class TextCipher {

    static String decode(String hidden) {
        return hidden;
    }
}
