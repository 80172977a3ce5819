package me.dradalia.anticheat;

/**
 * Stands in for a decoder of the code's hidden strings that no file holds (DynamicLinker):
 * it decodes nothing, so a hidden string stays as it is.
 */
class Checks {

    static String resolve(String hidden) {
        return hidden;
    }
}
