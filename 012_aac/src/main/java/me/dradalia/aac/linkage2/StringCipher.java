package me.dradalia.aac.linkage2;

// Stands in for the decoder of the hidden strings that CallSites, FileHasher and DecryptedLogger
// call and no file holds: it decodes nothing, so a hidden string stays as it is.
final class StringCipher {

    static String decode(String hidden) {
        return hidden;
    }

    static String get(String hidden) {
        return hidden;
    }
}
