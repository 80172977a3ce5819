/*
 * Decodes fourteen strings into a static table while the class initializes, and performs many of
 * its calls through method-handle call sites that it links itself at run time. Each private
 * wrapper owns one fixed slot of the shared CallSiteLinker.cells array. On its first call a
 * wrapper runs the bootstrap handle cached in slot 1, then stores either the resulting call site
 * or the LinkageError in its slot; later calls invoke the cached target with invokeExact. matches
 * runs a chain of these wrappers over two strings. verifyIntegrity passes AAC.class through
 * wrappers returning ProtectionDomain, CodeSource, URL, URI and String, and disables plugins if a
 * step fails; verifyPair runs verifyIntegrity before a two-argument check.
 */
package me.dradalia.aac.reflect;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;

import org.bukkit.Bukkit;

public class StringDecoder {

    /**
     * Fourteen entries, indices 0 to 13, all filled during static initialization. The toChars and
     * finishDecoded slots and the bootstrap slot are therefore linked before any public method
     * runs, and any error thrown while decoding aborts class initialization. Every entry is read
     * by a fixed index below, so reordering entries changes which text each call receives.
     */
    private static final String[] encodedStrings = {
            decode(toCharArray(StringLookup.get(""))),
            decode(toCharArray(StringLookup.get(""))),
            decode(toCharArray(StringLookup.get(""))),
            decode(toCharArray(StringLookup.get(""))),
            decode(toCharArray(StringLookup.get(""))),
            decode(toCharArray(StringLookup.get(""))),
            decode(toCharArray(StringLookup.get(""))),
            decode(toCharArray(StringLookup.get(""))),
            decode(toCharArray(StringLookup.get(""))),
            decode(toCharArray(StringLookup.get(""))),
            decode(toCharArray(StringLookup.get(""))),
            decode(toCharArray(StringLookup.get(""))),
            decode(toCharArray(StringLookup.get(""))),
            decode(toCharArray(StringLookup.get("")))
    };

    /**
     * The checks run left to right and stop at the first decision, so later wrappers are not
     * reached for inputs rejected early. Example: if identicalCheck returns false and firstLength
     * returns 2, the result is false and no strip or normalize wrapper runs for that call.
     */
    public static boolean matches(String a, String b) {
        if (identicalCheck(a, b)) {
            return true;
        } else if (firstLength(a) < 3 || secondLength(b) < 3) {
            return false;
        } else if (firstEmptyCheck(stripFirst(normalizeFirst(a), encodedStrings[10], ""), "") || secondEmptyCheck(stripSecond(normalizeSecond(b), encodedStrings[12], ""), "")) {
            return false;
        } else {
            // The compare pass uses entries 11 and 13 and its own wrappers in slots 11 to 14,
            // separate from the earlier pass. The two passes therefore link and cache
            // independently, even where their shapes match.
            return strippedEqualsCheck(stripFirstForCompare(normalizeFirstForCompare(a), encodedStrings[11], ""), stripSecondForCompare(normalizeSecondForCompare(b), encodedStrings[13], ""));
        }
    }

    /**
     * Returns one of three strings: the resolved location, table entry 3 when the first chain
     * throws URISyntaxException, or entry 6 when resolvePath throws any Exception. Throwables
     * other than URISyntaxException from the first chain are not caught here and reach the caller.
     * Each failure path logs two messages, schedules a task, disables a plugin and then returns,
     * in that order.
     */
    public static String verifyIntegrity() {
        String loc;
        try {
            // the dynamic calls hide the checked URISyntaxException from the compiler
            if (false) {
                throw (URISyntaxException) null;
            }
            // Read inside out: AAC.class goes to protectionDomainOf first, and the URI from toUri
            // goes to pathOf last. Each wrapper's return type is fixed by its call-site type, so
            // the values flow as ProtectionDomain, CodeSource, URL, URI and then String.
            loc = pathOf(toUri(locationOf(codeSourceOf(protectionDomainOf(AAC.class)))));
        } catch (URISyntaxException e) {
            // Both messages go to the logger returned by Bukkit.getLogger; entries 1 and 7 supply
            // their text.
            logUriFailure(Bukkit.getLogger(), encodedStrings[1]);
            logUriFailureDetail(Bukkit.getLogger(), encodedStrings[7]);
            // The task is scheduled before the disable call, with a delay of 2 server ticks, so it
            // runs on the main thread after this method has returned. The owning plugin is looked
            // up by the name in entry 8.
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(Bukkit.getServer().getPluginManager().getPlugin(encodedStrings[8]), new ShutdownTask(), 2L);
            // disablePlugin receives whatever getPlugin returns for entry 0's name. This lookup is
            // separate from the one for entry 8, so the two names can refer to different plugins.
            Bukkit.getServer().getPluginManager().disablePlugin(Bukkit.getServer().getPluginManager().getPlugin(encodedStrings[0]));
            // The method returns a table string instead of throwing, so callers keep running after
            // a failure; verifyPair ignores the value.
            return encodedStrings[3];
        }

        // Reached only when the first chain succeeded. loc is definitely assigned here because the
        // catch above always returns.
        try {
            // Catching Exception also catches checked exceptions rethrown unchanged through
            // CallSiteLinker.pass, which the compiler cannot see coming from resolvePath.
            return resolvePath(loc);
        } catch (Exception e) {
            // This path mirrors the URI failure, but it uses entries 5 and 2 for the messages,
            // entry 9 for the scheduling plugin, FallbackTask as the task, entry 4 for the
            // disabled plugin and entry 6 for the return value.
            logPathFailure(Bukkit.getLogger(), encodedStrings[5]);
            logPathFailureDetail(Bukkit.getLogger(), encodedStrings[2]);
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(Bukkit.getServer().getPluginManager().getPlugin(encodedStrings[9]), new FallbackTask(), 2L);
            Bukkit.getServer().getPluginManager().disablePlugin(Bukkit.getServer().getPluginManager().getPlugin(encodedStrings[4]));
            return encodedStrings[6];
        }
    }

    /**
     * Every call repeats the whole integrity pass, including its logging, scheduling and disabling
     * on failure. The result is checkPair's answer whatever verifyIntegrity returned.
     */
    public static boolean verifyPair(String a, String b) {
        verifyIntegrity();

        return checkPair(a, b);
    }

    /**
     * Converts through the toChars wrapper in slot 26. A one-character result is XORed with '9'
     * here and is then XORed with '@' at index 0 in decode, so a single character passes through
     * both keys.
     */
    private static char[] toCharArray(String input) {
        char[] chars = toChars(input);
        if(chars.length < 2) chars[0] = (char)(chars[0] ^ '9');
        return chars;
    }

    // XOR with a repeating five-character key
    private static String decode(char[] input) {
        // Works in place, so the array passed in is overwritten. Remainders 0 to 3 of i % 5 pick
        // '@', 'l', 'e' and '$'; remainder 4 matches no case and keeps the initial '9'. Example:
        // index 9 gives 9 % 5 = 4, so that char is XORed with '9', while index 7 gives 2 and uses
        // 'e'. XOR is its own inverse, so the same loop also encodes.
        for (int i = 0, ll = input.length; i < ll; i++) {
            final char c = input[i];
            int k = '9';
            switch (i % 5) {
                case 0:
                    k = (char) ('@');
                    break;
                case 1:
                    k = (char) ('l');
                    break;
                case 2:
                    k = (char) ('e');
                    break;
                case 3:
                    k = (char) ('$');
                    break;
            }
            input[i] = (char) (c ^ k);
        }
        // The decoded text goes through finishDecoded in slot 27, and that call's String result is
        // what lands in the table.
        return finishDecoded(new String(input));
    }

    // Decrypts the call description in info and links it to a constant call site
    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup caller, String name,
                                    java.lang.invoke.MethodType type, String info) {
        // Only one attempt is made. execute is cleared before the work, so the continue in the
        // catch ends the loop and control falls through to the BootstrapMethodError below.
        java.lang.Exception exception = null;
        java.lang.invoke.MethodHandle handle = null;
        boolean execute = true;
        while (execute) {
            try {
                execute = false;
                // a, b, c and d start at zero on every call and are mixed as 32-bit ints. Overflow
                // wraps silently, and the wrapped values are part of the keystream.
                int a = 0, b = 0, c = 0, d = 0;
                final int[] key = new int[4];
                // The key comes from the call name: chars 0 to 7 are packed in pairs, with the
                // odd-position char in the high 16 bits. name needs at least eight chars, or
                // indexing throws and linking fails. Example: 'A' (0x41) at position 0 and 'B'
                // (0x42) at position 1 give key[0] = 0x00420041.
                char[] c1 = name.toCharArray();
                key[0] = c1[1] << 16 | c1[0];
                key[1] = c1[3] << 16 | c1[2];
                key[2] = c1[5] << 16 | c1[4];
                key[3] = c1[7] << 16 | c1[6];
                c1 = info.toCharArray();
                for (int i = 0, il = c1.length; i < il; i++) {
                    // The state is remixed with 48 rounds at the start of each block of eight
                    // chars, so chars 0 to 7 share one state, 8 to 15 the next, and so on. The
                    // rounds continue from the previous block's state rather than restarting, and
                    // each round adds key[kc % 4] + kc.
                    if (i % 8 == 0) {
                        for (int kc = 0; kc <= 47; kc++) {
                            // >> is an arithmetic shift that copies the sign bit. Replacing it
                            // with >>> would change every later state and so every decrypted char.
                            b += a + ((a << 6) ^ (a >> 8));
                            b += key[kc % 4] + kc;
                            a += b + ((b << 6) ^ (b >> 8));
                            a += key[kc % 4] + kc;
                            d += c + ((c << 6) ^ (c >> 8));
                            d += key[kc % 4] + kc;
                            c += d + ((d << 6) ^ (d >> 8));
                            c += key[kc % 4] + kc;
                        }
                    }
                    // Positions 4 to 7 reuse the same words as 0 to 3. The char cast keeps only
                    // the low 16 bits, so a >> 16 and c >> 16 contribute the high halves of a and
                    // c, while b and d contribute their low halves. Example: i = 9 gives 9 % 8 =
                    // 1, so char 9 is XORed with the low half of b from the second block's state.
                    switch (i % 8) {
                        case 0:
                            c1[i] = (char) (c1[i] ^ (a >> 16));
                            break;
                        case 1:
                            c1[i] = (char) (c1[i] ^ b);
                            break;
                        case 2:
                            c1[i] = (char) (c1[i] ^ (c >> 16));
                            break;
                        case 3:
                            c1[i] = (char) (c1[i] ^ d);
                            break;
                        case 4:
                            c1[i] = (char) (c1[i] ^ (a >> 16));
                            break;
                        case 5:
                            c1[i] = (char) (c1[i] ^ b);
                            break;
                        case 6:
                            c1[i] = (char) (c1[i] ^ (c >> 16));
                            break;
                        case 7:
                            c1[i] = (char) (c1[i] ^ d);
                            break;
                    }
                }
                // Decrypted layout: char 0 is a tag, char 1 is the owner name length n, and chars
                // 2 to n+1 hold the owner name. Char n+2 is the method name length m, chars n+3 to
                // n+m+2 hold the method name, and the rest is the descriptor. Example: n = 16 and
                // m = 8 put the name at 19 to 26 and the descriptor from 27 to the end.
                // Class.forName loads and initializes the owner.
                final java.lang.Class<?> owner = java.lang.Class.forName(new String(c1, 2, c1[1]));
                // Tag 0xB8 selects a static lookup. Any other tag is looked up as virtual, which
                // makes the receiver the handle's first parameter.
                switch (c1[0]) {
                    case 0xB8:
                        handle = caller.findStatic(owner, new String(c1, c1[1] + 3, c1[c1[1] + 2]),
                                java.lang.invoke.MethodType
                                        .fromMethodDescriptorString(new String(c1, c1[1] + c1[c1[1] + 2] + 3,
                                                        c1.length - (c1[1] + c1[c1[1] + 2] + 3)),
                                                StringDecoder.class.getClassLoader()));
                        break;
                    default:
                        handle = caller.findVirtual(owner, new String(c1, c1[1] + 3, c1[c1[1] + 2]),
                                java.lang.invoke.MethodType
                                        .fromMethodDescriptorString(new String(c1, c1[1] + c1[c1[1] + 2] + 3,
                                                        c1.length - (c1[1] + c1[c1[1] + 2] + 3)),
                                                StringDecoder.class.getClassLoader()));
                }
                // asType adapts the handle to the site's type, whose reference parameters are
                // Object, for example (Object)int. The Object arguments are cast to the real
                // receiver and parameter types when the site is invoked. A difference asType
                // cannot bridge throws here and ends linking.
                handle = handle.asType(type);
            } catch (java.lang.Exception ex) {
                exception = ex;
                continue;
            }
            // A constant site's target never changes after linking, so the type makeSite checks is
            // the type every later invocation sees.
            return new ConstantCallSite(handle);
        }
        throw new java.lang.BootstrapMethodError();
    }

    /**
     * Holds either a linked value or the LinkageError from linking it. Because get rethrows the
     * stored error, a failed link is sticky: later calls on that slot fail the same way without
     * retrying.
     */
    private static final class CallSiteLinker {
        /**
         * Slots 0 to 27 are each used by exactly one method: bootstrapHandle uses slot 1 and every
         * wrapper has its own fixed index. A new wrapper needs an unused index and, past 27, a
         * larger array.
         */
        final static AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(28);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object v, LinkageError e) {
            value = v;
            error = e;
        }

        /**
         * compareAndSet installs only into an empty slot. If two threads link the same slot at
         * once, the first stored result wins and both return it, and the losing thread's own site
         * or error is dropped.
         */
        static CallSiteLinker keep(int x, Object v, LinkageError e) {
            cells.compareAndSet(x, (CallSiteLinker) (null), new CallSiteLinker(v, e));
            return cells.get(x);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * args must be lookup, name, MethodType and info, in that order, because they go straight
         * to bsm and args[2] is the type the target must match exactly. Errors pass through
         * unchanged. Other throwables, including the ClassCastException and
         * WrongMethodTypeException thrown here, are wrapped in BootstrapMethodError, a
         * LinkageError the wrappers catch and cache. An Error that is not a LinkageError escapes
         * the wrappers uncached.
         */
        static Object makeSite(MethodHandle bsm, Object... args) {
            Object value;
            try {
                value = bsm.invokeWithArguments(args);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) value).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
            return value;
        }

        static Object makeConstant(MethodHandle bsm, Object... args) {
            Object value;
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                value = MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
            return value;
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the exception type chooses the
         * error: IllegalAccessException maps to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError. Example: a NoSuchMethodException with no cause becomes a
         * NoSuchMethodError with the same message, and the exception itself becomes its cause.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                result = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                result = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                result = new NoSuchFieldError(e.getMessage());
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        /**
         * Rethrows t unchanged. The cast to T is erased, so checked exceptions leave methods that
         * do not declare them. The RuntimeException return type is never produced; it only lets
         * callers write throw pass(t), so the compiler sees that branch end.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    // Each dynamic call below links once through bootstrap and caches the call site or its error in its cell.

    private static boolean identicalCheck(Object a, Object b) {
        // Two threads may both find the slot empty and both run the bootstrap, and keep makes them
        // agree on one result. The type given to makeSite, here (Object,Object)boolean, must equal
        // the symbolic type of invokeExact below, which comes from the Object parameters and the
        // boolean cast. Changing only one side makes the call throw WrongMethodTypeException.
        int x = 0;
        MethodHandle result;
        CallSiteLinker linker = CallSiteLinker.cells.get(x);
        if (linker == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object value = CallSiteLinker.makeSite(bsm, MethodHandles.lookup(), "", voidPairType_bool(), "");
                linker = CallSiteLinker.keep(x, value, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(x, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            result = site.getTarget();
            // Anything the target throws, checked or not, leaves through pass without wrapping.
            return (boolean) result.invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 2, site type (Object)int. matches rejects the pair when this result is below 3.
     */
    private static int firstLength(Object obj) {
        int x = 2;
        MethodHandle result;
        CallSiteLinker linker = CallSiteLinker.cells.get(x);
        if (linker == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object value = CallSiteLinker.makeSite(bsm, MethodHandles.lookup(), "", intObjectType(), "");
                linker = CallSiteLinker.keep(x, value, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(x, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            result = site.getTarget();
            return (int) result.invokeExact(obj);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 3, with the same site type as firstLength but its own cached site, applied to the
     * second string in matches.
     */
    private static int secondLength(Object obj) {
        int x = 3;
        MethodHandle result;
        CallSiteLinker linker = CallSiteLinker.cells.get(x);
        if (linker == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object value = CallSiteLinker.makeSite(bsm, MethodHandles.lookup(), "", intObjectType(), "");
                linker = CallSiteLinker.keep(x, value, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(x, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            result = site.getTarget();
            return (int) result.invokeExact(obj);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 4, (Object,Object)boolean. In matches, a true result for the processed first string
     * makes the pair fail.
     */
    private static boolean firstEmptyCheck(Object a, Object b) {
        int x = 4;
        MethodHandle result;
        CallSiteLinker linker = CallSiteLinker.cells.get(x);
        if (linker == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object value = CallSiteLinker.makeSite(bsm, MethodHandles.lookup(), "", voidPairType_bool(), "");
                linker = CallSiteLinker.keep(x, value, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(x, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            result = site.getTarget();
            return (boolean) result.invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 5, (Object,Object,Object)String. matches passes the normalized first string, table
     * entry 10 and a second argument.
     */
    private static String stripFirst(Object obj, Object first, Object second) {
        int x = 5;
        MethodHandle result;
        CallSiteLinker linker = CallSiteLinker.cells.get(x);
        if (linker == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object value = CallSiteLinker.makeSite(bsm, MethodHandles.lookup(), "", stringTripleType(), "");
                linker = CallSiteLinker.keep(x, value, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(x, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            result = site.getTarget();
            return (String) result.invokeExact(obj, first, second);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 6, (Object)String. Its output feeds stripFirst directly, so it runs before stripFirst.
     */
    private static String normalizeFirst(Object obj) {
        int x = 6;
        MethodHandle result;
        CallSiteLinker linker = CallSiteLinker.cells.get(x);
        if (linker == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object value = CallSiteLinker.makeSite(bsm, MethodHandles.lookup(), "", stringObjectType(), "");
                linker = CallSiteLinker.keep(x, value, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(x, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            result = site.getTarget();
            return (String) result.invokeExact(obj);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 7, the second string's counterpart of firstEmptyCheck; it runs only when
     * firstEmptyCheck returned false.
     */
    private static boolean secondEmptyCheck(Object a, Object b) {
        int x = 7;
        MethodHandle result;
        CallSiteLinker linker = CallSiteLinker.cells.get(x);
        if (linker == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object value = CallSiteLinker.makeSite(bsm, MethodHandles.lookup(), "", voidPairType_bool(), "");
                linker = CallSiteLinker.keep(x, value, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(x, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            result = site.getTarget();
            return (boolean) result.invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 8, taking the normalized second string and table entry 12.
     */
    private static String stripSecond(Object obj, Object first, Object second) {
        int x = 8;
        MethodHandle result;
        CallSiteLinker linker = CallSiteLinker.cells.get(x);
        if (linker == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object value = CallSiteLinker.makeSite(bsm, MethodHandles.lookup(), "", stringTripleType(), "");
                linker = CallSiteLinker.keep(x, value, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(x, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            result = site.getTarget();
            return (String) result.invokeExact(obj, first, second);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 9, (Object)String, feeding stripSecond.
     */
    private static String normalizeSecond(Object obj) {
        int x = 9;
        MethodHandle result;
        CallSiteLinker linker = CallSiteLinker.cells.get(x);
        if (linker == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object value = CallSiteLinker.makeSite(bsm, MethodHandles.lookup(), "", stringObjectType(), "");
                linker = CallSiteLinker.keep(x, value, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(x, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            result = site.getTarget();
            return (String) result.invokeExact(obj);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 10. Its boolean is the final result of matches once every earlier check has passed.
     */
    private static boolean strippedEqualsCheck(Object a, Object b) {
        int x = 10;
        MethodHandle result;
        CallSiteLinker linker = CallSiteLinker.cells.get(x);
        if (linker == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object value = CallSiteLinker.makeSite(bsm, MethodHandles.lookup(), "", voidPairType_bool(), "");
                linker = CallSiteLinker.keep(x, value, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(x, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            result = site.getTarget();
            return (boolean) result.invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 11, the first compare-side strip, given table entry 11.
     */
    private static String stripFirstForCompare(Object obj, Object first, Object second) {
        int x = 11;
        MethodHandle result;
        CallSiteLinker linker = CallSiteLinker.cells.get(x);
        if (linker == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object value = CallSiteLinker.makeSite(bsm, MethodHandles.lookup(), "", stringTripleType(), "");
                linker = CallSiteLinker.keep(x, value, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(x, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            result = site.getTarget();
            return (String) result.invokeExact(obj, first, second);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 12, feeding stripFirstForCompare with the raw first string as input.
     */
    private static String normalizeFirstForCompare(Object obj) {
        int x = 12;
        MethodHandle result;
        CallSiteLinker linker = CallSiteLinker.cells.get(x);
        if (linker == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object value = CallSiteLinker.makeSite(bsm, MethodHandles.lookup(), "", stringObjectType(), "");
                linker = CallSiteLinker.keep(x, value, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(x, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            result = site.getTarget();
            return (String) result.invokeExact(obj);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 13, the second compare-side strip, given table entry 13.
     */
    private static String stripSecondForCompare(Object obj, Object first, Object second) {
        int x = 13;
        MethodHandle result;
        CallSiteLinker linker = CallSiteLinker.cells.get(x);
        if (linker == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object value = CallSiteLinker.makeSite(bsm, MethodHandles.lookup(), "", stringTripleType(), "");
                linker = CallSiteLinker.keep(x, value, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(x, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            result = site.getTarget();
            return (String) result.invokeExact(obj, first, second);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 14, (Object)String, feeding stripSecondForCompare.
     */
    private static String normalizeSecondForCompare(Object obj) {
        int x = 14;
        MethodHandle result;
        CallSiteLinker linker = CallSiteLinker.cells.get(x);
        if (linker == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object value = CallSiteLinker.makeSite(bsm, MethodHandles.lookup(), "", stringObjectType(), "");
                linker = CallSiteLinker.keep(x, value, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(x, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            result = site.getTarget();
            return (String) result.invokeExact(obj);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 15. It receives toUri's URI and produces the String that verifyIntegrity passes to
     * resolvePath.
     */
    private static String pathOf(Object obj) {
        int x = 15;
        MethodHandle result;
        CallSiteLinker linker = CallSiteLinker.cells.get(x);
        if (linker == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object value = CallSiteLinker.makeSite(bsm, MethodHandles.lookup(), "", stringObjectType(), "");
                linker = CallSiteLinker.keep(x, value, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(x, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            result = site.getTarget();
            return (String) result.invokeExact(obj);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 16, (Object)URI. In verifyIntegrity its target receives locationOf's URL.
     */
    private static java.net.URI toUri(java.lang.Object obj) {
        int x = 16;
        MethodHandle result;
        CallSiteLinker linker = CallSiteLinker.cells.get(x);
        if (linker == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object value = CallSiteLinker.makeSite(bsm, MethodHandles.lookup(), "", uriType(), "");
                linker = CallSiteLinker.keep(x, value, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(x, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            result = site.getTarget();
            return (java.net.URI) result.invokeExact(obj);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 17, (Object)URL, receiving codeSourceOf's CodeSource.
     */
    private static URL locationOf(Object obj) {
        int x = 17;
        MethodHandle result;
        CallSiteLinker linker = CallSiteLinker.cells.get(x);
        if (linker == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object value = CallSiteLinker.makeSite(bsm, MethodHandles.lookup(), "", urlType(), "");
                linker = CallSiteLinker.keep(x, value, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(x, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            result = site.getTarget();
            return (URL) result.invokeExact(obj);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 18, (Object)CodeSource, receiving protectionDomainOf's result.
     */
    private static CodeSource codeSourceOf(Object obj) {
        int x = 18;
        MethodHandle result;
        CallSiteLinker linker = CallSiteLinker.cells.get(x);
        if (linker == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object value = CallSiteLinker.makeSite(bsm, MethodHandles.lookup(), "", codeSourceType(), "");
                linker = CallSiteLinker.keep(x, value, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(x, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            result = site.getTarget();
            return (CodeSource) result.invokeExact(obj);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 19, (Object)ProtectionDomain. verifyIntegrity passes AAC.class here, so the target
     * receives a Class object.
     */
    private static ProtectionDomain protectionDomainOf(Object obj) {
        int x = 19;
        MethodHandle result;
        CallSiteLinker linker = CallSiteLinker.cells.get(x);
        if (linker == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object value = CallSiteLinker.makeSite(bsm, MethodHandles.lookup(), "", protectionDomainType(), "");
                linker = CallSiteLinker.keep(x, value, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(x, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            result = site.getTarget();
            return (ProtectionDomain) result.invokeExact(obj);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 22. Its String is what verifyIntegrity returns when both stages succeed.
     */
    private static String resolvePath(Object obj) {
        int x = 22;
        MethodHandle result;
        CallSiteLinker linker = CallSiteLinker.cells.get(x);
        if (linker == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object value = CallSiteLinker.makeSite(bsm, MethodHandles.lookup(), "", stringObjectType(), "");
                linker = CallSiteLinker.keep(x, value, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(x, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            result = site.getTarget();
            return (String) result.invokeExact(obj);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 20, (Object,Object)void. The call has no cast because the site returns void, and that
     * matches the call's symbolic type.
     */
    private static void logUriFailure(Object logger, Object message) {
        int x = 20;
        MethodHandle result;
        CallSiteLinker linker = CallSiteLinker.cells.get(x);
        if (linker == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object value = CallSiteLinker.makeSite(bsm, MethodHandles.lookup(), "", voidPairType(), "");
                linker = CallSiteLinker.keep(x, value, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(x, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            result = site.getTarget();
            result.invokeExact(logger, message);
            return;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 21. It runs right after logUriFailure, with table entry 7 as its second argument.
     */
    private static void logUriFailureDetail(Object logger, Object str) {
        int x = 21;
        MethodHandle result;
        CallSiteLinker linker = CallSiteLinker.cells.get(x);
        if (linker == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object value = CallSiteLinker.makeSite(bsm, MethodHandles.lookup(), "", voidPairType(), "");
                linker = CallSiteLinker.keep(x, value, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(x, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            result = site.getTarget();
            result.invokeExact(logger, str);
            return;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 23, the first logging call on the resolvePath failure path, given table entry 5.
     */
    private static void logPathFailure(Object logger, Object str) {
        int x = 23;
        MethodHandle result;
        CallSiteLinker linker = CallSiteLinker.cells.get(x);
        if (linker == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object value = CallSiteLinker.makeSite(bsm, MethodHandles.lookup(), "", voidPairType(), "");
                linker = CallSiteLinker.keep(x, value, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(x, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            result = site.getTarget();
            result.invokeExact(logger, str);
            return;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 24. It runs after logPathFailure with table entry 2.
     */
    private static void logPathFailureDetail(Object logger, Object str) {
        int x = 24;
        MethodHandle result;
        CallSiteLinker linker = CallSiteLinker.cells.get(x);
        if (linker == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object value = CallSiteLinker.makeSite(bsm, MethodHandles.lookup(), "", voidPairType(), "");
                linker = CallSiteLinker.keep(x, value, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(x, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            result = site.getTarget();
            result.invokeExact(logger, str);
            return;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 25, (Object,Object)boolean. verifyPair returns its result directly.
     */
    private static boolean checkPair(Object a, Object b) {
        int x = 25;
        MethodHandle result;
        CallSiteLinker linker = CallSiteLinker.cells.get(x);
        if (linker == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object value = CallSiteLinker.makeSite(bsm, MethodHandles.lookup(), "", voidPairType_bool(), "");
                linker = CallSiteLinker.keep(x, value, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(x, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            result = site.getTarget();
            return (boolean) result.invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 26, (Object)char[]. It runs during static initialization for every table entry.
     */
    private static char[] toChars(Object str) {
        int x = 26;
        MethodHandle result;
        CallSiteLinker linker = CallSiteLinker.cells.get(x);
        if (linker == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object value = CallSiteLinker.makeSite(bsm, MethodHandles.lookup(), "", charArrayType(), "");
                linker = CallSiteLinker.keep(x, value, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(x, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            result = site.getTarget();
            return (char[]) result.invokeExact(str);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 27, (Object)String, applied to each decoded string before it is stored in the table.
     */
    private static String finishDecoded(Object decoded) {
        int x = 27;
        MethodHandle result;
        CallSiteLinker linker = CallSiteLinker.cells.get(x);
        if (linker == null) {
            try {
                MethodHandle bsm = bootstrapHandle();
                Object value = CallSiteLinker.makeSite(bsm, MethodHandles.lookup(), "", stringObjectType(), "");
                linker = CallSiteLinker.keep(x, value, null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(x, null, e);
            }
        }
        try {
            CallSite site = (CallSite) linker.get();
            result = site.getTarget();
            return (String) result.invokeExact(decoded);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Void.TYPE is the class object for void, so sites with this type return nothing. It is used
     * by the four logging wrappers.
     */
    private static MethodType voidPairType() {
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = Object.class;
        parameters[1] = Object.class;
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Used by identicalCheck, both empty checks, strippedEqualsCheck and checkPair.
     */
    private static MethodType voidPairType_bool() {
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = Object.class;
        parameters[1] = Object.class;
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Slot 1 caches a MethodHandle rather than a CallSite. Wrappers call this inside their own
     * try, so a failed lookup is cached here and again in the calling wrapper's slot. Reflective
     * failures are first converted by failure into a LinkageError so they are stored like any
     * other linking error.
     */
    private static MethodHandle bootstrapHandle() {
        int x = 1;
        MethodHandle result;
        CallSiteLinker linker = CallSiteLinker.cells.get(x);
        if (linker == null) {
            try {
                Object value = MethodHandles.lookup().findStatic(StringDecoder.class, "", bootstrapType());
                linker = CallSiteLinker.keep(x, value, null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(x, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(x, null, e);
            }
        }
        return (MethodHandle) linker.get();
    }

    /**
     * (Lookup, String, MethodType, String) returning Object: the same parameter and return types
     * as bootstrap. makeSite's arguments follow this order.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[4];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        parameters[3] = String.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Used by firstLength and secondLength.
     */
    private static MethodType intObjectType() {
        Class<?>[] parameters = new Class<?>[1];
        parameters[0] = Object.class;
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Used by the four strip wrappers. All three parameters are Object, so callers may pass any
     * reference.
     */
    private static MethodType stringTripleType() {
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = Object.class;
        parameters[1] = Object.class;
        parameters[2] = Object.class;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Site type for toUri.
     */
    private static MethodType uriType() {
        Class<?>[] parameters = new Class<?>[1];
        parameters[0] = Object.class;
        return MethodType.methodType(URI.class, parameters);
    }

    /**
     * Site type for locationOf.
     */
    private static MethodType urlType() {
        Class<?>[] parameters = new Class<?>[1];
        parameters[0] = Object.class;
        return MethodType.methodType(URL.class, parameters);
    }

    /**
     * Site type for codeSourceOf.
     */
    private static MethodType codeSourceType() {
        Class<?>[] parameters = new Class<?>[1];
        parameters[0] = Object.class;
        return MethodType.methodType(CodeSource.class, parameters);
    }

    /**
     * Site type for protectionDomainOf.
     */
    private static MethodType protectionDomainType() {
        Class<?>[] parameters = new Class<?>[1];
        parameters[0] = Object.class;
        return MethodType.methodType(ProtectionDomain.class, parameters);
    }

    /**
     * Shared by seven wrappers: the four normalize wrappers, pathOf, resolvePath and
     * finishDecoded.
     */
    private static MethodType stringObjectType() {
        Class<?>[] parameters = new Class<?>[1];
        parameters[0] = Object.class;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Site type for toChars; toCharArray receives its array.
     */
    private static MethodType charArrayType() {
        Class<?>[] parameters = new Class<?>[1];
        parameters[0] = Object.class;
        return MethodType.methodType(char[].class, parameters);
    }

}
