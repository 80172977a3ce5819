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
        } catch (LinkageError e) {
            // The packed name table is "", so its first chunk of 32 characters cannot be cut. The
            // first caller in this JVM gets that as the cause, every later one a NoClassDefFoundError
            // that names it.
            StringBuilder chain = new StringBuilder();
            for (Throwable t = e; t != null; t = t.getCause()) {
                chain.append(t).append('\n');
            }
            assertTrue(chain.toString(), chain.indexOf("StringIndexOutOfBoundsException") >= 0);
        }
    }
}
