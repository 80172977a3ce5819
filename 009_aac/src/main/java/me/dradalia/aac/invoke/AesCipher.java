package me.dradalia.aac.invoke;

// Stands in for the decoder of the hidden strings that FileHasher, PluginLoader call and no file holds:
// it decodes nothing, so a hidden string stays as it is.
final class AesCipher {

    static String decrypt(String hidden) {
        return hidden;
    }
}
