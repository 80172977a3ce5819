package me.dradalia.aac;

// Stands in for a decoder of the code's hidden strings that no file holds: it decodes nothing,
// so a hidden string stays as it is.
final class StringTable {

    static String load(String hidden) {
        return hidden;
    }
}
