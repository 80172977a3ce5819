package me.dradalia.aac.util.reflection;

// Stands in for the decoder of the hidden strings that ReflectionHelper calls and no file holds:
// it decodes nothing, so a hidden string stays as it is.
final class CharsetCache {

    static String decode(String hidden) {
        return hidden;
    }
}
