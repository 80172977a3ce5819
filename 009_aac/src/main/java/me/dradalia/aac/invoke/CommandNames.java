package me.dradalia.aac.invoke;

// Stands in for the decoder of the hidden strings that CommandRegistrar (and 013's CommandRegistry) calls and no file holds:
// it decodes nothing, so a hidden string stays as it is.
final class CommandNames {

    static String decrypt(String hidden) {
        return hidden;
    }
}
