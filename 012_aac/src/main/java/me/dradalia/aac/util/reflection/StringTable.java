package me.dradalia.aac.util.reflection;

// Stands in for the decoder of the hidden strings that ReflectionHelper call and no file holds:
// it decodes nothing, so a hidden string stays as it is.
final class StringTable {

    static String get(String hidden) {
        return hidden;
    }
}
