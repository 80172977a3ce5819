package me.dradalia.aac;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Part 015: the string decryptor that the main class's labels and messages go through. */
public class Part015Test {

    @Test
    public void decryptStopsInStaticInitializerAtEmptyPackedTable() {
        try {
            StringDecryptor.decrypt("");
            fail();
        } catch (ExceptionInInitializerError e) {
            // The packed name table is "", so its first chunk of 32 characters cannot be cut.
            assertTrue(e.getCause() instanceof StringIndexOutOfBoundsException);
        }
        try {
            StringDecryptor.decrypt("");
            fail();
        } catch (NoClassDefFoundError e) {
            // After that the class stays unusable for every later caller.
        }
    }
}
