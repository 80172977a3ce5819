package me.dradalia.aac.invoke;

// Stands in for the decoder of the hidden strings that 013's CommandRegistry (and 009's CommandRegistrar, FileHasher, StringHasher, PlayerMethodInvoker, StartupLogger) calls and no file holds:
// it decodes nothing, so a hidden string stays as it is.
final class CommandNames {

    static String decrypt(String hidden) {
        return hidden;
    }
}
