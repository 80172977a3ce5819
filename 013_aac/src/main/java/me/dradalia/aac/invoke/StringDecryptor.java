package me.dradalia.aac.invoke;

// The table of this package's hidden strings is not in the sources: a key is given back as it stands.
final class StringDecryptor {
    static String decrypt(String key) {
        return key;
    }
}
