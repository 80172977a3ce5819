package me.dradalia.aac;

// Stands in for a decoder of the code's hidden strings that no file holds: it decodes nothing,
// so a hidden string stays as it is.
final class StringPool {

    static String get(String hidden) {
        return hidden;
    }

    static String load(String hidden) {
        return hidden;
    }

    static String lookup(String hidden) {
        return hidden;
    }

    static String read(String hidden) {
        return hidden;
    }

    static final class Source {
        static String get(String hidden) {
            return hidden;
        }
    }
}
