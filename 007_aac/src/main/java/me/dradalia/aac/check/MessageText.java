package me.dradalia.aac.check;

// Stands in for a decoder of the code's hidden strings that no file holds: it decodes nothing,
// so a hidden string stays as it is.
final class MessageText {
    static String get(String hidden) {
        return hidden;
    }
}
