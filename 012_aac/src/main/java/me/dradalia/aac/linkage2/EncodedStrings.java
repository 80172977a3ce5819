package me.dradalia.aac.linkage2;

// Stands in for the decoder of the hidden strings that this package's classes call and no file holds:
// it decodes nothing, so a hidden string stays as it is.
final class EncodedStrings {

    static String get(String hidden) {
        return hidden;
    }

    static String load(String hidden) {
        return hidden;
    }
}
