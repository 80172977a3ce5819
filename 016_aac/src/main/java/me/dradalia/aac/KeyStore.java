package me.dradalia.aac;

public class KeyStore {
    private static String key;

    static{
        if (getKey() == null){
            setKey(StringDecoder.decode(""));
        }
    }

    public static void setKey(String key) {
        KeyStore.key = key;
    }

    public static String getKey() {
        return key;
    }
}
