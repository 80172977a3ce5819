package me.dradalia.aac;

// Stands in for a decoder of the code's hidden strings that no file holds: it decodes nothing,
// so a hidden string stays as it is. The package's one stand-in: the decoders that 016's and 017's
// files name otherwise (KeyDecoder, TextDecoder, NameDecoder, StringPool, MessageText, ConfigKeys,
// TextResolver, ...) are it too.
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
