package me.dradalia.aac;

// Stands in for a decoder of the code's hidden strings that no file holds: it decodes nothing,
// so a hidden string stays as it is.
final class StringUtil {
    static String format(String hidden) {
        return hidden;
    }
}
