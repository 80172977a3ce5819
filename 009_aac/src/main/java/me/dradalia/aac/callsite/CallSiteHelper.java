/*
 * Runs a startup check that builds a string from a seed, a key, a manifest value and a state value
 * through a chain of dynamically linked helper calls. It then compares that string with the third
 * entry of a list through a method found by reflection, and either disables the plugin or
 * registers commands and runs the next step. Each private helper links its target lazily: on first
 * use it calls a bootstrap handle that decodes an owner class, a method name and a descriptor, and
 * gets back a ConstantCallSite. Linked sites, and any linkage error, are stored once per slot in
 * CallSiteCells.cells, so a slot that failed keeps failing with the same error.
 */
package me.dradalia.aac.callsite;

import java.io.UnsupportedEncodingException;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;
import me.dradalia.aac.checks.ViolationManager;
import me.dradalia.aac.invoke.CommandRegistry;

import org.bukkit.Bukkit;

public class CallSiteHelper {
    /**
     * Builds a hash input from the given parts and checks it, through a reflectively looked-up method,
     * against the third entry of the list. On failure the plugin is disabled; otherwise commands are
     * registered and the result of the linked run step is returned.
     */
    public static Object verifyAndRun(ArrayList<String> hashList, String seed, String key, String pluginMf, String state, AAC aac, Object checkPair) {
        // The flag is read before any linked call runs, so the toggle of ViolationManager.active
        // at the end follows its value at entry even if those calls change it.
        boolean toggled = EncryptedStringMap.toggle;

        try {
            // The linked call sites below may throw these checked exceptions
            if (false) {
                // Java rejects a catch of a checked exception that the try body cannot throw;
                // these unreachable throws let the multi-catch below compile, because the helpers
                // rethrow through CallSiteCells.pass and so declare none of these exceptions.
                throw (IllegalAccessException) null;
            }
            if (false) {
                throw (NoSuchMethodException) null;
            }
            if (false) {
                throw (NoSuchAlgorithmException) null;
            }
            if (false) {
                throw (UnsupportedEncodingException) null;
            }
            if (false) {
                throw (InvocationTargetException) null;
            }
            // The entry at index 2 is cast to String; an IndexOutOfBoundsException from the linked
            // lookup is one of the caught exceptions and leads to the failure branch.
            String expected = (String) itemAt(hashList, 2);
            // The nesting runs inside out: append5 gets the new builder and a decoded fragment,
            // and each outer StringBuilder helper gets the builder returned by the one inside it
            // plus the next part (seed, fragment, key, pluginMf), so the nesting order fixes the
            // order of parts in the hash input.
            String combined = join(StringCipher.decrypt(""), toText(append(append2(append3(append4(append5(new StringBuilder(), StringCipher.decrypt("")), seed), StringCipher.decrypt("")), key), pluginMf)));
            // pluginMf enters a second time here, after the combined result from the previous
            // step.
            String mixed = join2(StringCipher.decrypt(""), toText2(append6(append7(new StringBuilder(), combined), pluginMf)));
            String salted = join3(StringCipher.decrypt(""), mixed);
            // state is the last caller-supplied value to enter the chain.
            String withState = join4(StringCipher.decrypt(""), toText3(append8(append9(new StringBuilder(), salted), state)));
            String hash = join5(StringCipher.decrypt(""), withState);

            // The method is looked up on the runtime class of hash, taking one String and with a
            // name decoded at run time; a missing method surfaces as NoSuchMethodException and
            // takes the failure branch.
            Method method = findMethod(hash.getClass(), StringCipher.decrypt(""), new Class[]{String.class});
            // The found method is invoked with expected as receiver and hash as argument; a false
            // result becomes an IllegalStateException, so a mismatch and a lookup error share one
            // failure path.
            if (!isTrue((Boolean) invokeMethod(method, expected, new Object[]{hash}))) {
                throw new IllegalStateException(StringCipher.decrypt(""));
            }
        } catch (InvocationTargetException | IllegalAccessException | NoSuchMethodException | IndexOutOfBoundsException | NoSuchAlgorithmException | IllegalStateException | UnsupportedEncodingException ex) {
            /*
             * If check verification throws an exception then:
             *      1) Report the exception
             *      2) Log two messages
             *      3) Disable the plugin and clear its state
             *      4) Return the fallback result
             */
            reportError(ex);
            print(Bukkit.getLogger(), StringCipher.decrypt(""));
            print2(Bukkit.getLogger(), StringCipher.decrypt(""));
            Bukkit.getServer().getPluginManager().disablePlugin(aac);
            // The fields are cleared only after disablePlugin returns, so anything the disable
            // path reads from them still sees the old values.
            aac.helper = null;
            aac.logFormatterHolder = null;
            // The failure branch returns here, so commands are not registered and the toggle below
            // is skipped. Throwables outside the multi-catch, such as a LinkageError rethrown by a
            // helper, are not handled and leave this method.
            return fallback((EncryptedStringMap) checkPair, StringCipher.decrypt(""), StringCipher.decrypt(""));
        }

        // Commands are only registered while the registrar flag is unset
        if (!CommandRegistry.commandsRegistered) {
            // The flag is only read here, not set; while it stays false, every successful call
            // registers commands again.
            registerCommands(aac, aac.checksRegistry);
        }

        // Verification passed
        Object result = run((EncryptedStringMap) checkPair, StringCipher.decrypt(""), StringCipher.decrypt(""));

        if (toggled) {
            // The flip happens only on the success path and only when the flag was set at entry;
            // two such calls cancel each other out.
            ViolationManager.active = !ViolationManager.active;
        }
        return result;
    }

    /**
     * Bootstrap for the call sites below: decrypts the owner, name and descriptor packed into the
     * last argument, keyed by the invoked name, and links a static or virtual method handle.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String invokedName, MethodType invokedType, String encrypted) {
        // The loop body runs once: success returns from inside it, and the catch sets done so the
        // loop ends and the BootstrapMethodError below replaces the original exception, which is
        // dropped.
        for (boolean done = false; !done; done = true) {
            try {
                int a = 0;
                int b = 0;
                int c = 0;
                int d = 0;
                // The key packs the first eight chars of invokedName two per int, the odd-index
                // char in the upper 16 bits; 'a' at index 0 and 'b' at index 1 give key[0] =
                // 0x00620061. A name shorter than eight chars throws
                // ArrayIndexOutOfBoundsException, which the catch turns into the
                // BootstrapMethodError.
                int[] key = new int[4];
                char[] name = invokedName.toCharArray();
                key[0] = name[1] << 16 | name[0];
                key[1] = name[3] << 16 | name[2];
                key[2] = name[5] << 16 | name[4];
                key[3] = name[7] << 16 | name[6];
                char[] chars = encrypted.toCharArray();
                // Each char is XORed with a keystream value. The four running sums a to d start at
                // zero and are never reset, so every block of eight chars depends on all earlier
                // blocks.
                for (int i = 0; i < chars.length; i++) {
                    // Before positions 0, 8, 16 and so on, the state is stirred with 48 rounds, so
                    // one stirring serves eight chars.
                    if (i % 8 == 0) {
                        for (int k = 0; k <= 47; k++) {
                            // Each round folds in key[k % 4] + k, cycling through the four key
                            // ints twelve times; int overflow wraps as Java defines and is part of
                            // the result.
                            b += a + (a << 6 ^ a >> 8) + (key[k % 4] + k);
                            a += b + (b << 6 ^ b >> 8) + (key[k % 4] + k);
                            d += c + (c << 6 ^ c >> 8) + (key[k % 4] + k);
                            c += d + (d << 6 ^ d >> 8) + (key[k % 4] + k);
                        }
                    }
                    // Positions 0 and 4 use a, 1 and 5 use b, 2 and 6 use c, 3 and 7 use d. a and
                    // c give their upper 16 bits through >> 16, while b and d give their low 16
                    // bits because the compound ^= narrows the result back to char.
                    switch (i % 8) {
                        case 4:
                        case 0:
                            chars[i] ^= a >> 16;
                            break;
                        case 5:
                        case 1:
                            chars[i] ^= b;
                            break;
                        case 6:
                        case 2:
                            chars[i] ^= c >> 16;
                            break;
                        case 7:
                        case 3:
                            chars[i] ^= d;
                    }
                }

                // The decoded text is laid out as a kind char, the owner length L, L owner chars,
                // the name length N, N name chars, and then the descriptor up to the end. With L =
                // 16 and N = 3 the owner is chars 2..17, N sits at index 18, the name at 19..21,
                // and the descriptor starts at 22.
                Class<?> owner = Class.forName(new String(chars, 2, chars[1]));
                MethodHandle target;
                // 184 is the JVM opcode of invokestatic, so that value links a static method;
                // every other value links a virtual method of owner.
                switch (chars[0]) {
                    case 184:
                        // The descriptor is parsed with this class's loader, so every type it
                        // names must be visible to that loader or the lookup fails.
                        target = lookup.findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), CallSiteHelper.class.getClassLoader()));
                        break;
                    default:
                        target = lookup.findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), CallSiteHelper.class.getClassLoader()));
                }
                // asType adapts the found handle to the exact type of the call site; an
                // incompatible type throws WrongMethodTypeException, which the catch turns into
                // BootstrapMethodError.
                target = target.asType(invokedType);
                // A ConstantCallSite's target cannot be changed, so once a slot stores this site
                // the helper calls the same target for the life of the class.
                return new ConstantCallSite(target);
            } catch (Exception ex) {
                done = true;
            }
        }
        throw new BootstrapMethodError();
    }

    /**
     * Slot 0 links on first use a site of type (Object, int) returning Object and calls it with
     * the list and the index. A LinkageError during linking is stored in place of the site, so
     * cell.get() rethrows it now and on every later call.
     */
    private static Object itemAt(Object list, int index) {
        CallSiteCells cell = CallSiteCells.cells.get(0);
        if (cell == null) {
            try {
                CallSite site = (CallSite) CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType1(), "");
                // keep may hand back a cell stored by another thread, so the returned cell is
                // used, not the local site.
                cell = CallSiteCells.keep(0, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(0, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            // invokeExact needs the caller's static types to equal the handle type exactly, which
            // is why this helper takes Object and int and returns an uncast Object.
            return target.invokeExact(list, index);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    /**
     * Slot 1 holds a handle to a static method of this class whose type is siteType0, the shape
     * bootstrap has; every helper fetches it before linking its own slot. Reflective failures are
     * mapped to a LinkageError by failure and stored like any other linking error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCells cell = CallSiteCells.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCells.keep(1, MethodHandles.lookup().findStatic(CallSiteHelper.class, "", siteType0()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteCells.keep(1, null, CallSiteCells.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * (Lookup, String, MethodType, String) returning Object, the same parameter list as bootstrap.
     */
    private static MethodType siteType0() {
        Class[] classes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, classes);
    }

    /**
     * (Object, int) returning Object; the index uses the primitive int type, so it is passed
     * unboxed.
     */
    private static MethodType siteType1() {
        Class[] classes = new Class[]{Object.class, Integer.TYPE};
        return MethodType.methodType(Object.class, classes);
    }

    /**
     * Slot 2 links a site that takes two Objects and returns a String.
     */
    private static String join(Object first, Object second) {
        CallSiteCells cell = CallSiteCells.cells.get(2);
        if (cell == null) {
            try {
                CallSite site = (CallSite) CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(), "");
                cell = CallSiteCells.keep(2, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(2, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            // The (String) cast is part of the call's symbolic type and matches the String return
            // of siteType2; without it invokeExact would throw WrongMethodTypeException.
            return (String) target.invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    /**
     * (Object, Object) returning String, shared by join through join5.
     */
    private static MethodType siteType2() {
        Class[] classes = new Class[]{Object.class, Object.class};
        return MethodType.methodType(String.class, classes);
    }

    /**
     * Slot 3 links a single-argument site returning String; it turns the first builder chain into
     * the input of join.
     */
    private static String toText(Object first) {
        CallSiteCells cell = CallSiteCells.cells.get(3);
        if (cell == null) {
            try {
                CallSite site = (CallSite) CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), "");
                cell = CallSiteCells.keep(3, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(3, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (String) target.invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    /**
     * (Object) returning String, shared by toText, toText2 and toText3.
     */
    private static MethodType siteType3() {
        Class[] classes = new Class[]{Object.class};
        return MethodType.methodType(String.class, classes);
    }

    /**
     * Slot 4 holds the outermost step of the first chain in verifyAndRun, the one that receives
     * pluginMf.
     */
    private static StringBuilder append(Object first, Object second) {
        CallSiteCells cell = CallSiteCells.cells.get(4);
        if (cell == null) {
            try {
                CallSite site = (CallSite) CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), "");
                cell = CallSiteCells.keep(4, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(4, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (StringBuilder) target.invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    /**
     * (Object, Object) returning StringBuilder, shared by all nine StringBuilder helpers.
     */
    private static MethodType siteType4() {
        Class[] classes = new Class[]{Object.class, Object.class};
        return MethodType.methodType(StringBuilder.class, classes);
    }

    /**
     * Slot 5, second step from the outside in the first chain; in verifyAndRun it receives the
     * key.
     */
    private static StringBuilder append2(Object first, Object second) {
        CallSiteCells cell = CallSiteCells.cells.get(5);
        if (cell == null) {
            try {
                CallSite site = (CallSite) CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), "");
                cell = CallSiteCells.keep(5, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(5, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (StringBuilder) target.invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    /**
     * Slot 6, middle step of the first chain, given a decoded fragment.
     */
    private static StringBuilder append3(Object first, Object second) {
        CallSiteCells cell = CallSiteCells.cells.get(6);
        if (cell == null) {
            try {
                CallSite site = (CallSite) CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), "");
                cell = CallSiteCells.keep(6, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(6, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (StringBuilder) target.invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    /**
     * Slot 7 receives the seed in verifyAndRun.
     */
    private static StringBuilder append4(Object first, Object second) {
        CallSiteCells cell = CallSiteCells.cells.get(7);
        if (cell == null) {
            try {
                CallSite site = (CallSite) CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), "");
                cell = CallSiteCells.keep(7, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(7, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (StringBuilder) target.invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    /**
     * Slot 8 is the innermost step of the first chain and the only one there given the freshly
     * made StringBuilder.
     */
    private static StringBuilder append5(Object first, Object second) {
        CallSiteCells cell = CallSiteCells.cells.get(8);
        if (cell == null) {
            try {
                CallSite site = (CallSite) CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), "");
                cell = CallSiteCells.keep(8, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(8, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (StringBuilder) target.invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    /**
     * Slot 9 links the step that produces mixed from a fragment and toText2's result.
     */
    private static String join2(Object first, Object second) {
        CallSiteCells cell = CallSiteCells.cells.get(9);
        if (cell == null) {
            try {
                CallSite site = (CallSite) CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(), "");
                cell = CallSiteCells.keep(9, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(9, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (String) target.invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    /**
     * Slot 10 turns the second builder chain into a String for join2.
     */
    private static String toText2(Object first) {
        CallSiteCells cell = CallSiteCells.cells.get(10);
        if (cell == null) {
            try {
                CallSite site = (CallSite) CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), "");
                cell = CallSiteCells.keep(10, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(10, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (String) target.invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    /**
     * Slot 11, outer step of the second chain, where pluginMf is passed again.
     */
    private static StringBuilder append6(Object first, Object second) {
        CallSiteCells cell = CallSiteCells.cells.get(11);
        if (cell == null) {
            try {
                CallSite site = (CallSite) CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), "");
                cell = CallSiteCells.keep(11, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(11, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (StringBuilder) target.invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    /**
     * Slot 12, inner step of the second chain, given the new builder and combined.
     */
    private static StringBuilder append7(Object first, Object second) {
        CallSiteCells cell = CallSiteCells.cells.get(12);
        if (cell == null) {
            try {
                CallSite site = (CallSite) CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), "");
                cell = CallSiteCells.keep(12, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(12, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (StringBuilder) target.invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    /**
     * Slot 13 links the step that derives salted from mixed with one decoded fragment and no
     * builder.
     */
    private static String join3(Object first, Object second) {
        CallSiteCells cell = CallSiteCells.cells.get(13);
        if (cell == null) {
            try {
                CallSite site = (CallSite) CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(), "");
                cell = CallSiteCells.keep(13, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(13, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (String) target.invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    /**
     * Slot 14 produces withState from a fragment and toText3's result.
     */
    private static String join4(Object first, Object second) {
        CallSiteCells cell = CallSiteCells.cells.get(14);
        if (cell == null) {
            try {
                CallSite site = (CallSite) CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(), "");
                cell = CallSiteCells.keep(14, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(14, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (String) target.invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    /**
     * Slot 15 turns the third builder chain, salted then state, into a String.
     */
    private static String toText3(Object first) {
        CallSiteCells cell = CallSiteCells.cells.get(15);
        if (cell == null) {
            try {
                CallSite site = (CallSite) CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), "");
                cell = CallSiteCells.keep(15, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(15, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (String) target.invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    /**
     * Slot 16, outer step of the third chain, given state.
     */
    private static StringBuilder append8(Object first, Object second) {
        CallSiteCells cell = CallSiteCells.cells.get(16);
        if (cell == null) {
            try {
                CallSite site = (CallSite) CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), "");
                cell = CallSiteCells.keep(16, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(16, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (StringBuilder) target.invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    /**
     * Slot 17, inner step of the third chain, given the new builder and salted.
     */
    private static StringBuilder append9(Object first, Object second) {
        CallSiteCells cell = CallSiteCells.cells.get(17);
        if (cell == null) {
            try {
                CallSite site = (CallSite) CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), "");
                cell = CallSiteCells.keep(17, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(17, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (StringBuilder) target.invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    /**
     * Slot 18 yields hash, the value handed to the reflective comparison.
     */
    private static String join5(Object first, Object second) {
        CallSiteCells cell = CallSiteCells.cells.get(18);
        if (cell == null) {
            try {
                CallSite site = (CallSite) CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(), "");
                cell = CallSiteCells.keep(18, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(18, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (String) target.invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    /**
     * Slot 19 links a site returning a Method from a receiver, a name and a Class array;
     * reflective exceptions thrown by the target reach verifyAndRun unwrapped through pass.
     */
    private static Method findMethod(Object first, Object second, Class[] third) {
        CallSiteCells cell = CallSiteCells.cells.get(19);
        if (cell == null) {
            try {
                CallSite site = (CallSite) CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), "");
                cell = CallSiteCells.keep(19, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(19, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return (Method) target.invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    /**
     * (Object, Object, Class[]) returning Method; the array type must match exactly for
     * invokeExact.
     */
    private static MethodType siteType5() {
        Class[] classes = new Class[]{Object.class, Object.class, Class[].class};
        return MethodType.methodType(Method.class, classes);
    }

    /**
     * Slot 20 links a site taking one Object and returning a primitive boolean.
     */
    private static boolean isTrue(Object first) {
        CallSiteCells cell = CallSiteCells.cells.get(20);
        if (cell == null) {
            try {
                CallSite site = (CallSite) CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType6(), "");
                cell = CallSiteCells.keep(20, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(20, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            // The (boolean) cast gives the call a primitive return type, matching Boolean.TYPE in
            // siteType6.
            return (boolean) target.invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    /**
     * (Object) returning primitive boolean.
     */
    private static MethodType siteType6() {
        Class[] classes = new Class[]{Object.class};
        return MethodType.methodType(Boolean.TYPE, classes);
    }

    /**
     * Slot 21 links a site that takes a target, a receiver and an Object array; the array is
     * passed as one argument, not spread.
     */
    private static Object invokeMethod(Object first, Object second, Object[] third) {
        CallSiteCells cell = CallSiteCells.cells.get(21);
        if (cell == null) {
            try {
                CallSite site = (CallSite) CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType7(), "");
                cell = CallSiteCells.keep(21, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(21, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return target.invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    /**
     * (Object, Object, Object[]) returning Object.
     */
    private static MethodType siteType7() {
        Class[] classes = new Class[]{Object.class, Object.class, Object[].class};
        return MethodType.methodType(Object.class, classes);
    }

    /**
     * Slot 22 links a void site given the caught exception.
     */
    private static void reportError(Object first) {
        CallSiteCells cell = CallSiteCells.cells.get(22);
        if (cell == null) {
            try {
                CallSite site = (CallSite) CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType8(), "");
                cell = CallSiteCells.keep(22, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(22, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            // With no cast and no assignment, the call's symbolic return is void, which matches
            // siteType8.
            target.invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    /**
     * (Object) returning void.
     */
    private static MethodType siteType8() {
        Class[] classes = new Class[]{Object.class};
        return MethodType.methodType(Void.TYPE, classes);
    }

    /**
     * Slot 23 links a void site taking a logger and a decoded text.
     */
    private static void print(Object first, Object second) {
        CallSiteCells cell = CallSiteCells.cells.get(23);
        if (cell == null) {
            try {
                CallSite site = (CallSite) CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType9(), "");
                cell = CallSiteCells.keep(23, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(23, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            target.invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    /**
     * (Object, Object) returning void, shared by print, print2 and registerCommands.
     */
    private static MethodType siteType9() {
        Class[] classes = new Class[]{Object.class, Object.class};
        return MethodType.methodType(Void.TYPE, classes);
    }

    /**
     * Slot 24, same shape as print but its own slot and target.
     */
    private static void print2(Object first, Object second) {
        CallSiteCells cell = CallSiteCells.cells.get(24);
        if (cell == null) {
            try {
                CallSite site = (CallSite) CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType9(), "");
                cell = CallSiteCells.keep(24, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(24, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            target.invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    /**
     * Slot 25 links the three-argument site whose result verifyAndRun returns on failure.
     */
    private static Object fallback(Object first, Object second, Object third) {
        CallSiteCells cell = CallSiteCells.cells.get(25);
        if (cell == null) {
            try {
                CallSite site = (CallSite) CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType10(), "");
                cell = CallSiteCells.keep(25, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(25, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return target.invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    /**
     * (Object, Object, Object) returning Object, shared by fallback and run.
     */
    private static MethodType siteType10() {
        Class[] classes = new Class[]{Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, classes);
    }

    /**
     * Slot 26 links a void site given the plugin and its checks registry.
     */
    private static void registerCommands(Object first, Object second) {
        CallSiteCells cell = CallSiteCells.cells.get(26);
        if (cell == null) {
            try {
                CallSite site = (CallSite) CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType9(), "");
                cell = CallSiteCells.keep(26, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(26, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            target.invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    /**
     * Slot 27, the highest index in the table, links the step whose result verifyAndRun returns on
     * success.
     */
    private static Object run(Object first, Object second, Object third) {
        CallSiteCells cell = CallSiteCells.cells.get(27);
        if (cell == null) {
            try {
                CallSite site = (CallSite) CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType10(), "");
                cell = CallSiteCells.keep(27, site, null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(27, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) cell.get()).getTarget();
            return target.invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    /**
     * One immutable cell per slot, holding either a linked value or the LinkageError that linking
     * raised.
     */
    private static final class CallSiteCells {
        /**
         * 28 slots, indices 0 to 27: slot 1 holds the bootstrap handle and each other index
         * belongs to one helper.
         */
        static final AtomicReferenceArray<CallSiteCells> cells = new AtomicReferenceArray(28);

        final Object value;
        final LinkageError error;

        CallSiteCells(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first cell stored for a slot; when two threads link the same
         * slot at once, the loser's site or error is dropped and both get the winner's cell.
         */
        static CallSiteCells keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteCells(value, error));
            return cells.get(id);
        }

        /**
         * A stored error is rethrown as the same instance on every call, so a slot that failed
         * once never retries linking.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap with the lookup, name, type and extra string, then requires a
         * CallSite whose target type equals arguments[2], the requested MethodType. Errors pass
         * through unchanged; any other throwable, including the ClassCastException and
         * WrongMethodTypeException raised here, is wrapped in BootstrapMethodError, a LinkageError
         * the helpers then store.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object inv = bootstrap.invokeWithArguments(arguments);
                if (!(inv instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) inv).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return inv;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first a Lookup, invokes it, and
         * passes the result through identity of the class in arguments[2], which converts it to
         * that type; failures surface as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception type picks the error,
         * with IncompatibleClassChangeError when none of the three checks match, and the cause is
         * the original's cause or the original itself. A NoSuchMethodException with no cause
         * becomes a NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError thrown = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) thrown = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) thrown = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) thrown = new NoSuchFieldError(e.getMessage());
            thrown.initCause(e.getCause() == null ? e : e.getCause());
            return thrown;
        }

        /**
         * Throws t unwrapped: the cast to T is erased, so checked throwables escape without being
         * declared. It never returns; the RuntimeException return type lets callers write throw
         * pass(t), so the compiler sees the branch end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
