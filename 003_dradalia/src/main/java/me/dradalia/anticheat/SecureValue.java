package me.dradalia.anticheat;

/**
 * Stands in for a decoder of the code's hidden strings that no file holds (AbstractCheck, ChestMenu, DynamicLinker): it decodes
 * nothing, so a hidden string stays as it is.
 */
class SecureValue {

    static String of(String hidden) {
        return hidden;
    }
}
