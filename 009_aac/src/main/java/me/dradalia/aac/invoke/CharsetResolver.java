package me.dradalia.aac.invoke;

// Stands in for the decoder of the hidden strings that StringHasher calls and no file holds:
// it decodes nothing, so a hidden string stays as it is.
final class CharsetResolver {

    static String lookup(String hidden) {
        return hidden;
    }
}
