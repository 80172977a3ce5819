/*
 * Keeps values in a sorted map under keys that are derived from the caller's key by a chain of
 * cipher calls, with a second key built from player data when that chain throws. Every external
 * operation goes through a small static helper that links a call site once, stores it in a
 * numbered slot of LinkageCell, and invokes its target with an exact signature. The bootstrap
 * method turns a scrambled data string into a static or virtual method handle, using a keystream
 * seeded from the call-site name. put and get2 use separate slot sets (2–12 and 13–24) but the
 * same step order, so a key stored by one is found by the other only while both chains resolve
 * alike.
 */
package me.dradalia.aac.callsite;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.dradalia.aac.checks.ViolationManager;
import me.dradalia.aac.data.PlayerPool;
import me.dradalia.aac.data.PlayerProfile;

public class EncryptedStringMap {

    /**
     * Keyed by the derived string, not the caller's key; TreeMap keeps the keys in natural String
     * order.
     */
    private Map<String, Object> entries = new TreeMap<>();
    /**
     * Shared by every instance and written without synchronization; put flips it only on the path
     * where ViolationManager.active is true.
     */
    public static boolean toggle;

    /** Stores the value under the key run through the cipher; if that fails, under a key built from the player cache. */
    public Object put(String key, Object value) {
        // Captured before any work so the flip at the end inverts the value seen on entry, even if
        // another call changed it meanwhile.
        boolean previous = toggle;
        String decrypted;
        try {
            SecretKeySpec aesKey = new SecretKeySpec(keyBytes(GetStrings.decode(""), key), GetStrings.decode(""));
            Cipher decipher = newCipher(GetStrings.decode(""));
            byte[] encrypted = toBytes(key);
            initCipher(decipher, 1, aesKey);
            byte[] enc = cipherDoFinal(decipher, encrypted);
            decrypted = new String(enc);
        } catch (Exception ex) {
            // Built inside-out: cache() result goes to recordFrom, its result to stringOf, that
            // string is appended to a fresh builder, then suffix() is appended and the builder is
            // turned to text.
            decrypted = toText(appendPart(appendPrefix(new StringBuilder(), stringOf(recordFrom(cache()))), suffix()));
        }
        try {
            entries.put(decrypted, value);
            // When the flag is false, put returns here and toggle is left unchanged.
            if (!ViolationManager.active)
                return this;
        } catch (Exception ex) {
            // The nested catch rethrows the same exception unchanged, so a failure in entries.put
            // leaves the map and toggle untouched.
            try {
                throw ex;
            } catch (Exception abc) {
                throw abc;
            }
        }
        toggle = !previous;
        return this;
    }

    /** Looks up the value stored under the key run through the cipher, with the same fallback key as {@link #put}. */
    public Object get2(String key) {
        String decrypted;
        try {
            SecretKeySpec aesKey = new SecretKeySpec(keyBytesGet(GetStrings.decode(""), key), GetStrings.decode(""));
            Cipher decipher = newCipherGet(GetStrings.decode(""));
            byte[] encrypted = toBytesGet(key);
            initCipherGet(decipher, 1, aesKey);
            byte[] enc = cipherDoFinalGet(decipher, encrypted);
            decrypted = new String(enc);
        } catch (Exception ex) {
            // Same fallback chain as put, through its own slots 19–24, so a key derived from the
            // player data must be the same at both times for the lookup to succeed.
            decrypted = toTextGet(appendPartGet(appendPrefixGet(new StringBuilder(), stringOfGet(recordFromGet(cacheGet()))), suffixGet()));
        }
        // Returns null when nothing was stored under the derived key.
        return entries.get(decrypted);
    }

    /** Bootstrap for the dissolved call sites: the first eight chars of the name seed a keystream that unscrambles the data.
     *  Char 0 of the result selects the lookup (0xB8 static, anything else virtual), char 1 is the length of the dotted target
     *  class starting at index 2, the char after the class name is the member-name length, and the member name and the method
     *  descriptor follow. */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType, String data) {
        // The four mixing words start at zero on every bootstrap call, so the same name and data
        // always yield the same decoded text.
        int w0 = 0, w1 = 0, w2 = 0, w3 = 0;
        Throwable sneaky = null;
        do {
            try {
                // the key comes from the first eight chars of the call site's name
                int[] key = new int[4];
                char[] nameChars = name.toCharArray();
                // Each key word packs two chars, the odd-indexed one in the high 16 bits; a name
                // shorter than eight chars throws here and ends in BootstrapMethodError.
                key[0] = (nameChars[1] << 16) | nameChars[0];
                key[1] = (nameChars[3] << 16) | nameChars[2];
                key[2] = (nameChars[5] << 16) | nameChars[4];
                key[3] = (nameChars[7] << 16) | nameChars[6];

                char[] scrFinal = data.toCharArray();

                for (int i = 0, len = scrFinal.length; i < len; i++) {
                    // key refresh every 8 chars
                    if (i % 8 == 0) {
                        // 48 rounds run before chars 0, 8, 16 and so on; each round feeds one key
                        // word (round % 4) plus the round number into all four words, in the order
                        // w2, w1, w0, w3.
                        for (int round = 0; round <= 47; round++) {
                            w2 += w1 + ( (w1 <<   6) ^ (w1 >>  8) ) + (key[round % 4] + round);
                            w1 += w2 + ( (w2 <<   6) ^ (w2 >>  8) ) + (key[round % 4] + round);
                            w0 += w3 + ( (w3 <<   6) ^ (w3 >>  8) ) + (key[round % 4] + round);
                            w3 += w0 + ( (w0 <<   6) ^ (w0 >>  8) ) + (key[round % 4] + round);
                        }
                    }

                    // Positions 0 and 4 use the high half of w1, 2 and 6 the high half of w3,
                    // while 1, 5, 3 and 7 use the low 16 bits of w2 or w0, since the char cast
                    // keeps only those bits.
                    switch (i % 8) {
                        case 0:
                        case 4:
                            scrFinal[i] = (char) (scrFinal[i] ^ (w1 >> 16));
                            break;
                        case 1:
                        case 5:
                            scrFinal[i] = (char) (scrFinal[i] ^ (w2));
                            break;
                        case 2:
                        case 6:
                            scrFinal[i] = (char) (scrFinal[i] ^ (w3 >> 16));
                            break;
                        case 3:
                        case 7:
                            scrFinal[i] = (char) (scrFinal[i] ^ (w0));
                            break;
                    }
                }

                // Worked layout: with char 1 equal to 3, the class name is chars 2–4, char 5 holds
                // the member-name length, say 4, so the name is chars 6–9 and the descriptor runs
                // from char 10 to the end.
                Class<?> targetClass = Class.forName(new String(scrFinal, 2, scrFinal[1]));
                MethodHandle target;
                switch (scrFinal[0]) {
                    case 0xB8: // invokestatic
                        target = lookup.findStatic(
                                targetClass,
                                new String(scrFinal, scrFinal[1] + 3, scrFinal[scrFinal[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(
                                        scrFinal, scrFinal[1] + scrFinal[scrFinal[1] + 2] + 3,
                                        scrFinal.length - (scrFinal[1] + scrFinal[scrFinal[1] + 2] + 3)
                                ), EncryptedStringMap.class.getClassLoader())
                        );
                        break;
                    default:
                        // A virtual handle takes the receiver as its first parameter, which is why
                        // call-site types such as cipherOfOneType lead with an Object argument.
                        target = lookup.findVirtual(
                                targetClass,
                                new String(scrFinal, scrFinal[1] + 3, scrFinal[scrFinal[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(
                                        scrFinal, scrFinal[1] + scrFinal[scrFinal[1] + 2] + 3,
                                        scrFinal.length - (scrFinal[1] + scrFinal[scrFinal[1] + 2] + 3)
                                ), EncryptedStringMap.class.getClassLoader())
                        );
                        break;
                }

                // asType adapts the found handle to the call-site type, for example casting Object
                // arguments to the real parameter types; a mismatch that cannot be adapted throws
                // and becomes BootstrapMethodError.
                return new ConstantCallSite(target.asType(methodType));
            } catch (Exception ex) {
                sneaky = ex;
            }
        } while (false);
        throw new BootstrapMethodError();
    }

    /**
     * Slot 0; like every helper below, it links on first use, caches the result, and then calls
     * the target with invokeExact.
     */
    private static byte[] keyBytes(Object first, Object second) {
        LinkageCell cell = LinkageCell.cells.get(0);
        // A LinkageError while linking is itself stored in the slot, so later calls rethrow it
        // instead of trying to link again.
        if (cell == null) try { cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bytesOfTwoType(), ""), null); } catch (LinkageError e) { cell = LinkageCell.keep(0, null, e); }
        // invokeExact needs the call's static types to equal bytesOfTwoType exactly, so the Object
        // parameters and the byte[] cast must change together with that type.
        try { return (byte[]) ((CallSite) cell.get()).getTarget().invokeExact(first, second); } catch (Throwable t) { throw LinkageCell.pass(t); }
    }

    /**
     * Slot 1 caches the handle to this class's bootstrap, shared by every other helper; a failed
     * lookup is mapped to a LinkageError and cached the same way.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) try { cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(EncryptedStringMap.class, "", bootstrapType()), null); } catch (ReflectiveOperationException r) { cell = LinkageCell.keep(1, null, LinkageCell.failure(r)); } catch (LinkageError e) { cell = LinkageCell.keep(1, null, e); }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, name, call-site type and data string: the same parameter order LinkageCell.site
        // passes its arguments in.
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
    }

    private static MethodType bytesOfTwoType() {
        return MethodType.methodType(byte[].class, new Class<?>[]{Object.class, Object.class});
    }

    /**
     * Slot 2; the type is built from cipherOfOneType, and the caller's cast to Cipher is part of
     * the exact signature.
     */
    private static Cipher newCipher(Object operand) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) try { cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", cipherOfOneType(), ""), null); } catch (LinkageError e) { cell = LinkageCell.keep(2, null, e); }
        try { return (Cipher) ((CallSite) cell.get()).getTarget().invokeExact(operand); } catch (Throwable t) { throw LinkageCell.pass(t); }
    }

    private static MethodType cipherOfOneType() {
        return MethodType.methodType(Cipher.class, new Class<?>[]{Object.class});
    }

    /**
     * Slot 3; the single Object argument and byte[] result must match bytesOfOneType for
     * invokeExact.
     */
    private static byte[] toBytes(Object operand) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) try { cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bytesOfOneType(), ""), null); } catch (LinkageError e) { cell = LinkageCell.keep(3, null, e); }
        try { return (byte[]) ((CallSite) cell.get()).getTarget().invokeExact(operand); } catch (Throwable t) { throw LinkageCell.pass(t); }
    }

    private static MethodType bytesOfOneType() {
        return MethodType.methodType(byte[].class, new Class<?>[]{Object.class});
    }

    /**
     * Slot 4; the int parameter stays primitive in voidOfThreeType, so callers pass it without
     * boxing.
     */
    private static void initCipher(Object first, int second, Object third) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) try { cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", voidOfThreeType(), ""), null); } catch (LinkageError e) { cell = LinkageCell.keep(4, null, e); }
        // A void target is invoked without a cast, because any result cast would change the exact
        // type and break invokeExact.
        try { ((CallSite) cell.get()).getTarget().invokeExact(first, second, third); } catch (Throwable t) { throw LinkageCell.pass(t); }
    }

    private static MethodType voidOfThreeType() {
        return MethodType.methodType(void.class, new Class<?>[]{Object.class, int.class, Object.class});
    }

    /**
     * Slot 5; the second parameter is declared byte[] and not Object, matching bytesOfBytesType.
     */
    private static byte[] cipherDoFinal(Object first, byte[] second) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) try { cell = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bytesOfBytesType(), ""), null); } catch (LinkageError e) { cell = LinkageCell.keep(5, null, e); }
        try { return (byte[]) ((CallSite) cell.get()).getTarget().invokeExact(first, second); } catch (Throwable t) { throw LinkageCell.pass(t); }
    }

    private static MethodType bytesOfBytesType() {
        return MethodType.methodType(byte[].class, new Class<?>[]{Object.class, byte[].class});
    }

    /**
     * Slot 6 produces the fallback key's final text from the builder.
     */
    private static String toText(Object operand) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) try { cell = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOfOneType(), ""), null); } catch (LinkageError e) { cell = LinkageCell.keep(6, null, e); }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(operand); } catch (Throwable t) { throw LinkageCell.pass(t); }
    }

    private static MethodType stringOfOneType() {
        return MethodType.methodType(String.class, new Class<?>[]{Object.class});
    }

    /**
     * Slot 7 appends the second part of the fallback key; slot 8 below appends the first part.
     */
    private static StringBuilder appendPart(Object first, Object second) {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) try { cell = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderOfTwoType(), ""), null); } catch (LinkageError e) { cell = LinkageCell.keep(7, null, e); }
        try { return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(first, second); } catch (Throwable t) { throw LinkageCell.pass(t); }
    }

    private static MethodType builderOfTwoType() {
        return MethodType.methodType(StringBuilder.class, new Class<?>[]{Object.class, Object.class});
    }

    /**
     * Shares builderOfTwoType with appendPart but links its own call site in slot 8.
     */
    private static StringBuilder appendPrefix(Object first, Object second) {
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) try { cell = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderOfTwoType(), ""), null); } catch (LinkageError e) { cell = LinkageCell.keep(8, null, e); }
        try { return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(first, second); } catch (Throwable t) { throw LinkageCell.pass(t); }
    }

    /**
     * Slot 9 turns the profile into the text placed at the start of the fallback key.
     */
    private static String stringOf(Object operand) {
        LinkageCell cell = LinkageCell.cells.get(9);
        if (cell == null) try { cell = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOfOneType(), ""), null); } catch (LinkageError e) { cell = LinkageCell.keep(9, null, e); }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(operand); } catch (Throwable t) { throw LinkageCell.pass(t); }
    }

    /**
     * Slot 10 maps the pool object to a PlayerProfile.
     */
    private static PlayerProfile recordFrom(Object operand) {
        LinkageCell cell = LinkageCell.cells.get(10);
        if (cell == null) try { cell = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerRecordOfOneType(), ""), null); } catch (LinkageError e) { cell = LinkageCell.keep(10, null, e); }
        try { return (PlayerProfile) ((CallSite) cell.get()).getTarget().invokeExact(operand); } catch (Throwable t) { throw LinkageCell.pass(t); }
    }

    private static MethodType playerRecordOfOneType() {
        return MethodType.methodType(PlayerProfile.class, new Class<?>[]{Object.class});
    }

    /**
     * Slot 11 takes no arguments, so its call-site type is playerCacheType with an empty parameter
     * list.
     */
    private static PlayerPool cache() {
        LinkageCell cell = LinkageCell.cells.get(11);
        if (cell == null) try { cell = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerCacheType(), ""), null); } catch (LinkageError e) { cell = LinkageCell.keep(11, null, e); }
        try { return (PlayerPool) ((CallSite) cell.get()).getTarget().invokeExact(); } catch (Throwable t) { throw LinkageCell.pass(t); }
    }

    private static MethodType playerCacheType() {
        return MethodType.methodType(PlayerPool.class, new Class<?>[]{});
    }

    /**
     * Slot 12 supplies the text appended after the profile string.
     */
    private static String suffix() {
        LinkageCell cell = LinkageCell.cells.get(12);
        if (cell == null) try { cell = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null); } catch (LinkageError e) { cell = LinkageCell.keep(12, null, e); }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(); } catch (Throwable t) { throw LinkageCell.pass(t); }
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class<?>[]{});
    }

    /**
     * Slots 13 to 24 repeat the put helpers for get2 with their own call sites; each pair must be
     * given the same types for both paths to derive the same key.
     */
    private static byte[] keyBytesGet(Object first, Object second) {
        LinkageCell cell = LinkageCell.cells.get(13);
        if (cell == null) try { cell = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bytesOfTwoType(), ""), null); } catch (LinkageError e) { cell = LinkageCell.keep(13, null, e); }
        try { return (byte[]) ((CallSite) cell.get()).getTarget().invokeExact(first, second); } catch (Throwable t) { throw LinkageCell.pass(t); }
    }

    private static Cipher newCipherGet(Object operand) {
        LinkageCell cell = LinkageCell.cells.get(14);
        if (cell == null) try { cell = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", cipherOfOneType(), ""), null); } catch (LinkageError e) { cell = LinkageCell.keep(14, null, e); }
        try { return (Cipher) ((CallSite) cell.get()).getTarget().invokeExact(operand); } catch (Throwable t) { throw LinkageCell.pass(t); }
    }

    private static byte[] toBytesGet(Object operand) {
        LinkageCell cell = LinkageCell.cells.get(15);
        if (cell == null) try { cell = LinkageCell.keep(15, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bytesOfOneType(), ""), null); } catch (LinkageError e) { cell = LinkageCell.keep(15, null, e); }
        try { return (byte[]) ((CallSite) cell.get()).getTarget().invokeExact(operand); } catch (Throwable t) { throw LinkageCell.pass(t); }
    }

    private static void initCipherGet(Object first, int second, Object third) {
        LinkageCell cell = LinkageCell.cells.get(16);
        if (cell == null) try { cell = LinkageCell.keep(16, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", voidOfThreeType(), ""), null); } catch (LinkageError e) { cell = LinkageCell.keep(16, null, e); }
        try { ((CallSite) cell.get()).getTarget().invokeExact(first, second, third); } catch (Throwable t) { throw LinkageCell.pass(t); }
    }

    private static byte[] cipherDoFinalGet(Object first, byte[] second) {
        LinkageCell cell = LinkageCell.cells.get(17);
        if (cell == null) try { cell = LinkageCell.keep(17, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bytesOfBytesType(), ""), null); } catch (LinkageError e) { cell = LinkageCell.keep(17, null, e); }
        try { return (byte[]) ((CallSite) cell.get()).getTarget().invokeExact(first, second); } catch (Throwable t) { throw LinkageCell.pass(t); }
    }

    private static String toTextGet(Object operand) {
        LinkageCell cell = LinkageCell.cells.get(18);
        if (cell == null) try { cell = LinkageCell.keep(18, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOfOneType(), ""), null); } catch (LinkageError e) { cell = LinkageCell.keep(18, null, e); }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(operand); } catch (Throwable t) { throw LinkageCell.pass(t); }
    }

    private static StringBuilder appendPartGet(Object first, Object second) {
        LinkageCell cell = LinkageCell.cells.get(19);
        if (cell == null) try { cell = LinkageCell.keep(19, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderOfTwoType(), ""), null); } catch (LinkageError e) { cell = LinkageCell.keep(19, null, e); }
        try { return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(first, second); } catch (Throwable t) { throw LinkageCell.pass(t); }
    }

    private static StringBuilder appendPrefixGet(Object first, Object second) {
        LinkageCell cell = LinkageCell.cells.get(20);
        if (cell == null) try { cell = LinkageCell.keep(20, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderOfTwoType(), ""), null); } catch (LinkageError e) { cell = LinkageCell.keep(20, null, e); }
        try { return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(first, second); } catch (Throwable t) { throw LinkageCell.pass(t); }
    }

    private static String stringOfGet(Object operand) {
        LinkageCell cell = LinkageCell.cells.get(21);
        if (cell == null) try { cell = LinkageCell.keep(21, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOfOneType(), ""), null); } catch (LinkageError e) { cell = LinkageCell.keep(21, null, e); }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(operand); } catch (Throwable t) { throw LinkageCell.pass(t); }
    }

    private static PlayerProfile recordFromGet(Object operand) {
        LinkageCell cell = LinkageCell.cells.get(22);
        if (cell == null) try { cell = LinkageCell.keep(22, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerRecordOfOneType(), ""), null); } catch (LinkageError e) { cell = LinkageCell.keep(22, null, e); }
        try { return (PlayerProfile) ((CallSite) cell.get()).getTarget().invokeExact(operand); } catch (Throwable t) { throw LinkageCell.pass(t); }
    }

    private static PlayerPool cacheGet() {
        LinkageCell cell = LinkageCell.cells.get(23);
        if (cell == null) try { cell = LinkageCell.keep(23, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerCacheType(), ""), null); } catch (LinkageError e) { cell = LinkageCell.keep(23, null, e); }
        try { return (PlayerPool) ((CallSite) cell.get()).getTarget().invokeExact(); } catch (Throwable t) { throw LinkageCell.pass(t); }
    }

    private static String suffixGet() {
        LinkageCell cell = LinkageCell.cells.get(24);
        if (cell == null) try { cell = LinkageCell.keep(24, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null); } catch (LinkageError e) { cell = LinkageCell.keep(24, null, e); }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(); } catch (Throwable t) { throw LinkageCell.pass(t); }
    }

    /** One lazily filled cell per linked call site or handle; a linkage failure is kept and rethrown at every later use. */
    private static final class LinkageCell {
        /**
         * 25 slots: 0 and 2–12 for put, 1 for the bootstrap handle, 13–24 for get2; a new helper
         * needs a new index and a larger array.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(25);
        final Object value;
        final LinkageError error;
        LinkageCell(Object value, LinkageError error) { this.value = value; this.error = error; }
        /**
         * compareAndSet keeps the first cell stored when threads race; the loser's cell is dropped
         * and both return the stored one, so all callers share one link result.
         */
        static LinkageCell keep(int cell, Object value, LinkageError error) { cells.compareAndSet(cell, null, new LinkageCell(value, error)); return cells.get(cell); }
        /**
         * A stored error is thrown again on each use, so a slot whose linking failed never
         * retries.
         */
        Object get() { if (error != null) throw error; return value; }
        static Object site(MethodHandle bootstrapHandle, Object... arguments) {
            try {
                Object callSite = bootstrapHandle.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) throw new ClassCastException();
                // arguments[2] is the requested MethodType; the returned site must already have
                // exactly that type, as the JVM requires for invokedynamic linkage.
                if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return callSite;
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static Object constant(MethodHandle bootstrapHandle, Object... arguments) {
            try {
                // converts the bootstrap's result to the requested constant type
                if (bootstrapHandle.type().parameterCount() < 2 || bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                // invoke, unlike invokeExact, lets the identity handle cast or unbox the
                // bootstrap's result to the class in arguments[2].
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrapHandle.invokeWithArguments(arguments));
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        /** Maps a reflective lookup failure to the matching linkage error; a {@code LinkageError} cause is returned as it is. */
        static LinkageError failure(ReflectiveOperationException r) {
            if (r.getCause() instanceof LinkageError) return (LinkageError) r.getCause();
            // The default error is IncompatibleClassChangeError; the checks below replace it when
            // the exception is a more specific kind.
            LinkageError error = new IncompatibleClassChangeError(r.getMessage());
            if (r instanceof IllegalAccessException) error = new IllegalAccessError(r.getMessage());
            if (r instanceof NoSuchMethodException) error = new NoSuchMethodError(r.getMessage());
            if (r instanceof NoSuchFieldException) error = new NoSuchFieldError(r.getMessage());
            // The cause is the reflective exception's own cause when it has one, and otherwise the
            // exception itself.
            error.initCause(r.getCause() == null ? r : r.getCause());
            return error;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }
}
