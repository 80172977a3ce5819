package me.dradalia.aac.callsite;

// Stands in for the decoder of the hidden strings that EncryptedStringMap calls and no file holds:
// it decodes nothing, so a hidden string stays as it is.
final class GetStrings {

    static String decode(String hidden) {
        return hidden;
    }
}
