package me.dradalia.aac;

// Stands in for a decoder of the code's hidden strings that no file holds: it decodes nothing,
// so a hidden string stays as it is.
final class StringDecoder {

    static String decode(String hidden) {
        return hidden;
    }

    static String p(String hidden) {
        return hidden;
    }

    static String unpack(String hidden) {
        return hidden;
    }
}
