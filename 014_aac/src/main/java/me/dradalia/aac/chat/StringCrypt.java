package me.dradalia.aac.chat;

// Stands in for the decoder of the hidden strings that LegacyCheckTask calls and no file holds:
// it decodes nothing, so a hidden string stays as it is.
final class StringCrypt {

    static String decode(String hidden) {
        return hidden;
    }
}
