/*
 * Static checks that throw the standard unchecked exceptions with a message supplied by the
 * caller. requireNonNull appends a suffix built in the last static block. Its check is skipped
 * whenever the override array is non-null; the first static block sets it to null, so the check
 * stays active until setOverrideArgs supplies an array.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

public final class Preconditions {

    private static String[] overrideArgs;

    static {
        JLDR.register();
        setOverrideArgs(null);
    }

    private Preconditions() {
    }

    /**
     * Returns the object unchanged when it is non-null. A null object throws a
     * NullPointerException whose message is the given message followed by the decoded suffix.
     * While an override array is set, even a null object is returned.
     */
    public static Object requireNonNull(Object object, String message) {
        String[] override = getOverrideArgs();
        try {
            Object result = object;
            if (override != null) {
                return result;
            }
            if (result != null) {
                result = object;
                return result;
            }
            throw new NullPointerException(message + StringDecoder.decode(messageSuffix));
        } catch (NullPointerException nullPointerException) {
            throw rethrow(nullPointerException);
        }
    }

    public static void checkSupported(boolean condition, String message) {
        try {
            if (!condition) {
                throw new UnsupportedOperationException(message);
            }
            return;
        } catch (NullPointerException nullPointerException) {
            throw rethrow(nullPointerException);
        }
    }

    /**
     * String.format runs only when the check fails, so a passing check does no formatting. For
     * example, checkState(false, "size %d", new Object[]{3}) throws with the message "size 3".
     */
    public static void checkState(boolean condition, String message, Object[] args) {
        try {
            if (!condition) {
                throw new IllegalStateException(String.format(message, args));
            }
            return;
        } catch (NullPointerException nullPointerException) {
            throw rethrow(nullPointerException);
        }
    }

    public static void setOverrideArgs(String[] strings) {
        overrideArgs = strings;
    }

    public static String[] getOverrideArgs() {
        return overrideArgs;
    }

    /**
     * Returns the exception unchanged, so each catch block rethrows the original
     * NullPointerException.
     */
    private static NullPointerException rethrow(NullPointerException nullPointerException) {
        return nullPointerException;
    }

    static {
        // Unscrambles the message suffix with a rotating XOR mask.
        char[] chars = StringDecoder.decode("").toCharArray();
        int length = chars.length;
        int index = 0;
        int key = 132;
        do {
            char current = chars[index];
            char mask;
            // Each character is XORed with key 132 and with a mask that repeats every 7
            // characters, picked by index % 7.
            switch (index % 7) {
                case 0:
                    mask = '\u00e5';
                    break;
                case 1:
                    mask = 'F';
                    break;
                case 2:
                    mask = '\u00f9';
                    break;
                case 3:
                    mask = '\u00fb';
                    break;
                case 4:
                    mask = '\u00af';
                    break;
                case 5:
                    mask = 'K';
                    break;
                default:
                    mask = '\u0092';
            }
            chars[index] = (char) (current ^ (key ^ mask));
            ++index;
        } while (index < length);
        messageSuffix = new String(chars).intern();
    }

    /**
     * Declared after the block that assigns it. Java allows that assignment, and static blocks run
     * in textual order, so the field is set before any method can read it.
     */
    private static final String messageSuffix;
}
