package me.dradalia.aac;

// Stands in for a decoder of the code's hidden strings that no file holds: it decodes nothing,
// so a hidden string stays as it is.
final class StringCipher {

    static String decrypt(String hidden) {
        return hidden;
    }
}
