/*
 * Builds a candidate string from four inputs and decoded fragments, tests it against a value taken
 * from a list, and then either continues startup or disables the plugin. Every operation goes
 * through a lazily linked call site rather than a direct call. verifyAndLoad drives the flow. Each
 * private helper owns one slot of CallSiteLink.cells: on first use it links a ConstantCallSite
 * through the handle from bootstrapHandle, caches the site or the LinkageError, and then calls the
 * target with invokeExact. bootstrap has the four-Object signature that bootstrapHandle looks up;
 * it decodes a target descriptor and resolves it through MethodHandles.Lookup.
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
import me.dradalia.aac.bootstrap.CommandRegistrar;
import me.dradalia.aac.check2.ViolationTracker;

import org.bukkit.Bukkit;

/**
 * Has no instance state; the only shared state is the static slot array in CallSiteLink, so a site
 * linked by one caller is reused by every later caller.
 */
public class CallSiteBootstrap {
    /**
     * Returns the result of the finish call site on success, or of the fallback call site on
     * failure. values must hold at least three elements, and context must be a StartupContext
     * because both paths cast it. The plugin's listener and handler fields are touched only on
     * failure, while startTasks and the invocation counter run only on success.
     */
    public static Object verifyAndLoad(ArrayList<String> values, String first, String second, String third, String fourth, AAC plugin, Object context) {
        try {
            // The flag is read before the check runs, so a change to StartupContext.countFlag
            // during this call does not affect whether the counter below is bumped.
            int countFlag = StartupContext.countFlag;
            // Leaving this labeled block by break is the only way past the check; every other path
            // out of it throws or returns from the catch below.
            check: {
                try {
                    // declares the checked exceptions the linked call sites can throw
                    if (false) {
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
                    // values and the index 2 are passed to a call site typed (Object,int)Object.
                    // Its result is cast to String and becomes the receiver of the test below. Any
                    // listed exception it raises, IndexOutOfBoundsException included, is handled
                    // as a failed check.
                    String expected = (String) getItem(values, 2);
                    // A fresh StringBuilder is threaded through five (Object,Object)StringBuilder
                    // call sites, innermost first, with a decoded fragment, first, another
                    // fragment, second and third. The builder they return goes to a one-argument
                    // String call site, and that String plus a decoded fragment goes to a
                    // two-argument String call site. Changing the nesting changes the order in
                    // which the inputs reach the builder, and so changes the candidate.
                    String joined = concat(StringCipher.decrypt(""),
                            sbToString0(appendFirst(appendSecond(appendThird(appendFourth(appendFifth(new StringBuilder(),
                            StringCipher.decrypt("")), first), StringCipher.decrypt("")), second),
                            third)));
                    // The joined text and then third are fed through two more builder call sites
                    // on a new StringBuilder, so third reaches the candidate a second time.
                    String withThird = concat2(StringCipher.decrypt(""),
                            sbToString1(appendSixth(appendSeventh(new StringBuilder(), joined), third)));
                    // Each step passes a freshly decoded fragment as its first argument;
                    // StringCipher decodes it again on every call, because decrypt keeps no cache
                    // of results.
                    String prefixed = concat3(StringCipher.decrypt(""), withThird);
                    // fourth enters only here, after the previous result, on its own
                    // StringBuilder.
                    String withFourth = concat4(StringCipher.decrypt(""),
                            sbToString2(appendEighth(appendNinth(new StringBuilder(), prefixed), fourth)));
                    // The last two-argument String call site yields the candidate; its runtime
                    // class is the one searched in the next step.
                    String candidate = concat5(StringCipher.decrypt(""), withFourth);
                    // The candidate's class, a decoded name and a single String.class parameter
                    // type are passed to a call site that returns a Method.
                    Method method = getMethod(candidate.getClass(),
                            StringCipher.decrypt(""),
                            new Class[]{String.class});
                    // The returned Method is invoked through another call site with expected as
                    // the receiver and candidate as the only argument. Its result is cast to
                    // Boolean and turned into a primitive by the unbox site, and only true leaves
                    // the block. A non-Boolean result fails the cast with ClassCastException,
                    // which the catch below does not list, so it propagates through the outer
                    // handler.
                    if (unbox((Boolean) invokeMethod(method, expected, new Object[]{candidate}))) {
                        break check;
                    }
                    // Throwing here, inside the try, routes a false result into the same failure
                    // path as a lookup or invocation error.
                    throw new IllegalStateException(StringCipher.decrypt(""));
                } catch (InvocationTargetException | IllegalAccessException | NoSuchMethodException | IndexOutOfBoundsException | NoSuchAlgorithmException | IllegalStateException | UnsupportedEncodingException e) {
                    // The failure path first passes the exception to a one-argument void call
                    // site. It then passes the server logger and a decoded message to two
                    // two-argument void call sites.
                    printStack(e);
                    logSevere(Bukkit.getLogger(),
                            StringCipher.decrypt(""));
                    logInfo(Bukkit.getLogger(),
                            StringCipher.decrypt(""));
                    // The plugin is disabled through the plugin manager before its listener and
                    // handler fields are cleared. The fallback result is then returned instead of
                    // running startTasks or finish.
                    Bukkit.getServer().getPluginManager().disablePlugin(plugin);
                    plugin.listener = null;
                    plugin.handler = null;
                    // This return exits the whole method, so the invocation counter is not bumped
                    // on failure.
                    return fallback((StartupContext) context,
                            StringCipher.decrypt(""),
                            StringCipher.decrypt(""));
                }
            }
            // startTasks runs only while CommandRegistrar.registered is false and receives the
            // plugin and its options; finish runs in both cases.
            if (!CommandRegistrar.registered) {
                startTasks(plugin, plugin.options);
            }
            // finish is called with the context and two decoded strings, and its result is what a
            // successful call returns.
            Object result = finish((StartupContext) context,
                    StringCipher.decrypt(""),
                    StringCipher.decrypt(""));
            // Counts successful runs, and only when the flag read at entry was non-zero; failures
            // return before this point.
            if (countFlag != 0) {
                int count = ViolationTracker.invocationCount;
                count++;
                ViolationTracker.invocationCount = count;
            }
            return result;
        } catch (Throwable thrown) {
            // rethrow never returns. Putting throw in front of it tells the compiler that this
            // path ends. It re-raises the same throwable, checked or not, without wrapping it.
            throw rethrow(thrown);
        }
    }

    /**
     * Links a call site. key supplies the seeds, descriptor holds the encoded target, and type is
     * the MethodType the returned ConstantCallSite must have. key needs at least eight characters
     * and descriptor must decode to the layout read below; otherwise the resulting exception is
     * replaced by a BootstrapMethodError.
     */
    private static Object bootstrap(Object lookup, Object key, Object type, Object descriptor) {
        MethodHandle handle;
        try {
            int hash0 = 0;
            int hash1 = 0;
            int hash2 = 0;
            int hash3 = 0;
            int[] seeds = new int[4];
            char[] keyChars;
            // key and descriptor may each be a char[] or a String; a failed cast's
            // ClassCastException selects the String branch. A char[] descriptor is decoded in
            // place, so the caller's array is changed.
            try {
                keyChars = (char[]) key;
            } catch (Exception e) {
                keyChars = ((String) key).toCharArray();
            }
            // Each seed packs two key characters, with the odd-indexed one in the high half. For
            // key characters 'A' (0x41) at position 0 and 'B' (0x42) at position 1, seeds[0] is
            // 0x00420041.
            seeds[0] = keyChars[1] << 16 | keyChars[0];
            seeds[1] = keyChars[3] << 16 | keyChars[2];
            seeds[2] = keyChars[5] << 16 | keyChars[4];
            seeds[3] = keyChars[7] << 16 | keyChars[6];
            char[] chars;
            try {
                chars = (char[]) descriptor;
            } catch (Exception e) {
                chars = ((String) descriptor).toCharArray();
            }
            // decode the target descriptor in place with a keystream derived from the seeds
            int length = chars.length;
            for (int index = 0; index < length; index++) {
                // The four hashes are never reset, so each block of eight characters continues
                // from the state left by the previous 48 mixing rounds. Decoding therefore has to
                // start at index 0 and proceed in order.
                if (index % 8 == 0) {
                    for (int round = 0; round <= 47; round++) {
                        hash1 += hash0 + (hash0 << 6 ^ hash0 >> 8) + (seeds[round % 4] + round);
                        hash0 += hash1 + (hash1 << 6 ^ hash1 >> 8) + (seeds[round % 4] + round);
                        hash3 += hash2 + (hash2 << 6 ^ hash2 >> 8) + (seeds[round % 4] + round);
                        hash2 += hash3 + (hash3 << 6 ^ hash3 >> 8) + (seeds[round % 4] + round);
                    }
                }
                // Positions 0 and 4 of a block use the high half of hash0, positions 1 and 5 the
                // low half of hash1, positions 2 and 6 the high half of hash2, and positions 3 and
                // 7 the low half of hash3. The cast to char keeps the low 16 bits of the XOR.
                switch (index % 8) {
                    case 0:
                        chars[index] = (char) (hash0 >> 16 ^ chars[index]);
                        break;
                    case 1:
                        chars[index] = (char) (hash1 ^ chars[index]);
                        break;
                    case 2:
                        chars[index] = (char) (hash2 >> 16 ^ chars[index]);
                        break;
                    case 3:
                        chars[index] = (char) (hash3 ^ chars[index]);
                        break;
                    case 4:
                        chars[index] = (char) (hash0 >> 16 ^ chars[index]);
                        break;
                    case 5:
                        chars[index] = (char) (hash1 ^ chars[index]);
                        break;
                    case 6:
                        chars[index] = (char) (hash2 >> 16 ^ chars[index]);
                        break;
                    case 7:
                        chars[index] = (char) (hash3 ^ chars[index]);
                        break;
                    default:
                        break;
                }
            }
            // The decoded array is read as follows. chars[0] is the call kind and chars[1] is the
            // owner name length L, with the owner name at 2..L+1. chars[L+2] is the method name
            // length N, with the name at L+3..L+N+2. The method descriptor runs from L+N+3 to the
            // end. For L = 5 and N = 3, the owner name is chars[2..6], N sits in chars[7], the
            // name is chars[8..10] and the descriptor starts at 11.
            Class<?> owner = Class.forName(new String(chars, 2, chars[1]));
            MethodHandle resolved;
            // Any value other than the one tested here is linked as a virtual method, whose handle
            // takes the receiver as an extra first parameter.
            switch (chars[0]) {
                // 0xb8 is the invokestatic opcode
                case '\u00b8':
                    // The descriptor string is parsed with this class's loader, so its parameter
                    // and return types must be visible to that loader.
                    resolved = ((MethodHandles.Lookup) lookup)
                            .findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                            chars.length - (chars[1] + chars[chars[1] + 2] + 3)), CallSiteBootstrap.class.getClassLoader()));
                    break;
                default:
                    resolved = ((MethodHandles.Lookup) lookup)
                            .findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                            chars.length - (chars[1] + chars[chars[1] + 2] + 3)), CallSiteBootstrap.class.getClassLoader()));
                    break;
            }
            // asType adapts the resolved handle to the call-site type, for example by boxing or by
            // casting to Object parameters. An impossible conversion throws
            // WrongMethodTypeException, which the catch turns into a BootstrapMethodError.
            handle = resolved.asType((MethodType) type);
        } catch (Exception e) {
            // The new error is created without a cause, so the exception that stopped the link is
            // not attached to it.
            throw new BootstrapMethodError();
        }
        // The site is constant, so its target is fixed once linked; CallSiteLink.site later checks
        // that this target's type equals the requested type.
        return new ConstantCallSite(handle);
    }

    /**
     * Declared to return RuntimeException only so that callers can write throw rethrow(x). The
     * unchecked cast to the inferred type lets a checked throwable escape without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Each call-site helper from here to finish follows one pattern. It reads its own cell and, on
     * first use, links with the bootstrap handle, this class's Lookup, a name string, its own
     * MethodType and a descriptor string. It stores the link or the LinkageError through keep,
     * then invokes the target. keep retains whichever link was stored first, so racing threads all
     * end up using the same site.
     */
    private static Object getItem(Object obj, int i) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(0);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(0, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", type1(), ""), null);
            } catch (LinkageError e) {
                // A LinkageError during linking is cached in the cell, so later calls rethrow that
                // same error from get() without trying to link again.
                callSiteLink = CallSiteLink.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the static call type to match the site's type exactly, here Object
            // and int in and Object out, which is type1; a different cast or parameter type would
            // throw WrongMethodTypeException. pass rethrows anything the target throws unchanged.
            return ((CallSite) callSiteLink.get()).getTarget().invokeExact(obj, i);
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Returns the shared handle used by every other helper, linked once into cell 1. The handle is
     * a static method of this class with the type0 signature, found by name.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(1);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(CallSiteBootstrap.class, "", type0()), null);
            } catch (ReflectiveOperationException e) {
                // A ReflectiveOperationException is first converted to the matching LinkageError
                // so that it can be cached like the others.
                callSiteLink = CallSiteLink.keep(1, null, CallSiteLink.failure(e));
            } catch (LinkageError e2) {
                callSiteLink = CallSiteLink.keep(1, null, e2);
            }
        }
        // get() throws the cached error instead of returning when the lookup failed, so each
        // helper's linking step fails the same way.
        return (MethodHandle) callSiteLink.get();
    }

    /**
     * Four Object parameters returning Object, the same shape as bootstrap and as the argument
     * list CallSiteLink.site passes: lookup, name, type and descriptor.
     */
    private static MethodType type0() {
        Class<?>[] clsArr = {Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, clsArr);
    }

    /**
     * (Object,int)Object, the exact type that getItem's invokeExact call uses.
     */
    private static MethodType type1() {
        Class<?>[] clsArr = {Object.class, Integer.TYPE};
        return MethodType.methodType(Object.class, clsArr);
    }

    /**
     * Uses cell 2 and type2, so both arguments travel as Object and the result is cast to String.
     * concat2 through concat5 share this type but have their own cells, and so each links a
     * separate site.
     */
    private static String concat(Object obj, Object obj2) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(2);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(2, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", type2(), ""), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(obj, obj2);
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Shared by the five two-argument String helpers.
     */
    private static MethodType type2() {
        Class<?>[] clsArr = {Object.class, Object.class};
        return MethodType.methodType(String.class, clsArr);
    }

    /**
     * Uses cell 3, with one Object in and a String out; sbToString1 and sbToString2 use the same
     * type3 in cells 10 and 15.
     */
    private static String sbToString0(Object obj) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(3);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(3, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(obj);
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    private static MethodType type3() {
        Class<?>[] clsArr = {Object.class};
        return MethodType.methodType(String.class, clsArr);
    }

    /**
     * Uses cell 4 and is the outermost builder step in verifyAndLoad's first chain. It is one of
     * nine builder helpers that all use type4, each in its own cell.
     */
    private static StringBuilder appendFirst(Object obj, Object obj2) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(4);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(4, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(4, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) callSiteLink.get()).getTarget().invokeExact(obj, obj2);
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * The helpers declare Object parameters so that their invokeExact calls match this
     * (Object,Object)StringBuilder type exactly.
     */
    private static MethodType type4() {
        Class<?>[] clsArr = {Object.class, Object.class};
        return MethodType.methodType(StringBuilder.class, clsArr);
    }

    /**
     * Uses cell 5 and receives second in verifyAndLoad's first chain.
     */
    private static StringBuilder appendSecond(Object obj, Object obj2) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(5);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(5, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(5, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) callSiteLink.get()).getTarget().invokeExact(obj, obj2);
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Uses cell 6.
     */
    private static StringBuilder appendThird(Object obj, Object obj2) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(6);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(6, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(6, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) callSiteLink.get()).getTarget().invokeExact(obj, obj2);
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Uses cell 7 and receives first in verifyAndLoad's first chain.
     */
    private static StringBuilder appendFourth(Object obj, Object obj2) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(7);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(7, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(7, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) callSiteLink.get()).getTarget().invokeExact(obj, obj2);
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Uses cell 8 and is the first site to receive the new StringBuilder, together with a decoded
     * fragment.
     */
    private static StringBuilder appendFifth(Object obj, Object obj2) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(8);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(8, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(8, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) callSiteLink.get()).getTarget().invokeExact(obj, obj2);
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Uses cell 9 with type2.
     */
    private static String concat2(Object obj, Object obj2) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(9);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(9, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", type2(), ""), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(obj, obj2);
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Uses cell 10 with type3.
     */
    private static String sbToString1(Object obj) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(10);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(10, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(obj);
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Uses cell 11 and adds third in verifyAndLoad's second chain.
     */
    private static StringBuilder appendSixth(Object obj, Object obj2) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(11);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(11, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(11, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) callSiteLink.get()).getTarget().invokeExact(obj, obj2);
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Uses cell 12 and receives the new StringBuilder with the joined text.
     */
    private static StringBuilder appendSeventh(Object obj, Object obj2) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(12);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(12, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(12, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) callSiteLink.get()).getTarget().invokeExact(obj, obj2);
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Uses cell 13 and produces the prefixed value in verifyAndLoad.
     */
    private static String concat3(Object obj, Object obj2) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(13);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(13, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", type2(), ""), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(obj, obj2);
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    private static String concat4(Object obj, Object obj2) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(14);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(14, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", type2(), ""), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(obj, obj2);
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Uses cell 15 with type3.
     */
    private static String sbToString2(Object obj) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(15);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(15, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", type3(), ""), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(obj);
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    private static StringBuilder appendEighth(Object obj, Object obj2) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(16);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(16, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(16, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) callSiteLink.get()).getTarget().invokeExact(obj, obj2);
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Uses cell 17 and receives the new StringBuilder with the prefixed text; appendEighth in cell
     * 16 then adds fourth.
     */
    private static StringBuilder appendNinth(Object obj, Object obj2) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(17);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(17, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(), ""), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(17, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) callSiteLink.get()).getTarget().invokeExact(obj, obj2);
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Uses cell 18 and produces the candidate string.
     */
    private static String concat5(Object obj, Object obj2) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(18);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(18, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", type2(), ""), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteLink.get()).getTarget().invokeExact(obj, obj2);
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Uses cell 19. The Class[] parameter keeps the argument array's static type, which type5
     * requires for invokeExact to match.
     */
    private static Method getMethod(Object obj, Object obj2, Class[] clsArr) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(19);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(19, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", type5(), ""), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(19, null, e);
            }
        }
        try {
            return (Method) ((CallSite) callSiteLink.get()).getTarget().invokeExact(obj, obj2, clsArr);
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    private static MethodType type5() {
        Class<?>[] clsArr = {Object.class, Object.class, Class[].class};
        return MethodType.methodType(Method.class, clsArr);
    }

    /**
     * Uses cell 20 and returns a primitive boolean, so the call's static type ends in boolean,
     * matching type6.
     */
    private static boolean unbox(Object obj) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(20);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(20, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", type6(), ""), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(20, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) callSiteLink.get()).getTarget().invokeExact(obj);
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    private static MethodType type6() {
        Class<?>[] clsArr = {Object.class};
        return MethodType.methodType(Boolean.TYPE, clsArr);
    }

    /**
     * Uses cell 21 and receives the Method, the receiver and the argument array. It returns the
     * raw Object result for the caller to cast.
     */
    private static Object invokeMethod(Object obj, Object obj2, Object[] objArr) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(21);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(21, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", type7(), ""), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(21, null, e);
            }
        }
        try {
            return ((CallSite) callSiteLink.get()).getTarget().invokeExact(obj, obj2, objArr);
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    private static MethodType type7() {
        Class<?>[] clsArr = {Object.class, Object.class, Object[].class};
        return MethodType.methodType(Object.class, clsArr);
    }

    /**
     * Uses cell 22. The target is void, so invokeExact is written as a statement with no cast,
     * matching type8's void return.
     */
    private static void printStack(Object obj) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(22);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(22, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", type8(), ""), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(22, null, e);
            }
        }
        try {
            ((CallSite) callSiteLink.get()).getTarget().invokeExact(obj);
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    private static MethodType type8() {
        Class<?>[] clsArr = {Object.class};
        return MethodType.methodType(Void.TYPE, clsArr);
    }

    /**
     * Uses cell 23; logInfo and startTasks reuse type9 in cells 24 and 26.
     */
    private static void logSevere(Object obj, Object obj2) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(23);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(23, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", type9(), ""), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(23, null, e);
            }
        }
        try {
            ((CallSite) callSiteLink.get()).getTarget().invokeExact(obj, obj2);
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    private static MethodType type9() {
        Class<?>[] clsArr = {Object.class, Object.class};
        return MethodType.methodType(Void.TYPE, clsArr);
    }

    private static void logInfo(Object obj, Object obj2) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(24);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(24, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", type9(), ""), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(24, null, e);
            }
        }
        try {
            ((CallSite) callSiteLink.get()).getTarget().invokeExact(obj, obj2);
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Uses cell 25; the value it returns is what verifyAndLoad returns after a failed check.
     */
    private static Object fallback(Object obj, Object obj2, Object obj3) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(25);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(25, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", type10(), ""), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(25, null, e);
            }
        }
        try {
            return ((CallSite) callSiteLink.get()).getTarget().invokeExact(obj, obj2, obj3);
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    private static MethodType type10() {
        Class<?>[] clsArr = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, clsArr);
    }

    /**
     * Uses cell 26 and is called with the plugin and its options only when
     * CommandRegistrar.registered is false.
     */
    private static void startTasks(Object obj, Object obj2) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(26);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(26, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", type9(), ""), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(26, null, e);
            }
        }
        try {
            ((CallSite) callSiteLink.get()).getTarget().invokeExact(obj, obj2);
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Uses cell 27, the last slot of the 28-entry array; its result is verifyAndLoad's result on
     * success.
     */
    private static Object finish(Object obj, Object obj2, Object obj3) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(27);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(27, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", type10(), ""), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(27, null, e);
            }
        }
        try {
            return ((CallSite) callSiteLink.get()).getTarget().invokeExact(obj, obj2, obj3);
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Holds one cached linking outcome: either a value (a CallSite or a MethodHandle) or the
     * LinkageError raised while producing it. Once stored in a cell, it is never replaced.
     */
    private static final class CallSiteLink {
        /**
         * Holds one slot per helper, indexed 0 to 27, and a null slot means that helper has not
         * linked yet. A new helper needs a new index and a larger array.
         */
        static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(28);
        final Object value;
        final LinkageError error;

        CallSiteLink(Object v, LinkageError e) {
            value = v;
            error = e;
        }

        /**
         * compareAndSet stores only into an empty slot, and the following read returns whatever
         * won. A thread that lost the race discards its own link and uses the winner's.
         */
        static CallSiteLink keep(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new CallSiteLink(value, error));
            return cells.get(idx);
        }

        /**
         * Throws the stored error on every call instead of returning a value.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Invokes the bootstrap handle with the given arguments. It accepts the result only if it
         * is a CallSite whose target type equals args[2], the requested MethodType. Errors pass
         * through unchanged; any other throwable is wrapped in a BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object site = handle.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as is.
         * Otherwise the cause, or the exception itself when it has none, is attached.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError)
                return (LinkageError) exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Performs the same unchecked rethrow as the outer rethrow; the helpers use it to pass on
         * whatever the target throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
