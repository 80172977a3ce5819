/*
 * Keeps a sorted in-memory map whose keys are the cipher output of each entry name, and routes the
 * cipher calls and the fallback-key pieces through lazily bound method handles. put and get2 each
 * run the same chain: derive key bytes, build a SecretKeySpec, get a Cipher, encode the name, init
 * in encrypt mode, finish, then use the resulting text as the TreeMap key. Each helper owns one
 * slot of the shared CallSiteCell array; on first use it asks bootstrap to resolve a member from
 * an encoded reference, wraps the handle in a ConstantCallSite, and caches either that site or the
 * LinkageError for later calls. put uses slots 0 and 2–12, get2 uses 13–24, and slot 1 holds the
 * bootstrap handle itself.
 */
package me.dradalia.aac.crypto2;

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

import me.dradalia.aac.check.Check;
import me.dradalia.aac.dispatch.CheckResult;
import me.dradalia.aac.dispatch.CheckState;

/**
 * State is per instance except putCount and the call-site cache, which are static and shared by
 * all instances.
 */
public class EncryptedStore {

    /**
     * Counts puts across all instances, and only while Check.countingFlag is non-zero at the
     * moment of each put.
     */
    public static int putCount = 0;

    /**
     * Keys are the String form of cipher bytes or the fallback text; TreeMap orders them by String
     * natural order, and a repeated key replaces the earlier value.
     */
    private Map<String, Object> data = new TreeMap<>();

    public Object put(String name, Object value) {
        String key;
        try {

            // deriveKey receives the decrypted constant and the entry name, so the key bytes can
            // depend on the name; the second SecretKeySpec argument is the algorithm name the spec
            // carries.
            SecretKeySpec spec = new SecretKeySpec(deriveKey(StringDecrypter.decrypt(""), name), StringDecrypter.decrypt(""));
            Cipher cipher = newCipher(StringDecrypter.decrypt(""));

            // The name is both an input to key derivation and the plaintext that finish processes.
            byte[] encodedKey = toBytes(name);
            // init must run before finish; the mode constant stays a primitive int to match
            // initType's int parameter.
            initCipher(cipher, Cipher.ENCRYPT_MODE, spec);
            // THE ENCRYPTED NAME BECOMES THE MAP KEY
            byte[] result = finish(cipher, encodedKey);
            // new String(byte[]) decodes with the platform default charset, so the key text
            // depends on that charset, and malformed byte sequences become the decoder's
            // replacement character.
            key = new String(result);

        } catch(Exception e) {
            // Only Exceptions reach here; an Error such as a cached LinkageError leaves put. The
            // fallback key is built innermost first: getState, getResult on it, stringOf on that,
            // appended to a new StringBuilder, then getMessage appended, then toText, so a failing
            // put still stores its value under this text.
            key = toText(append(appendTo(new StringBuilder(), stringOf(getResult(getState()))), getMessage()));
        }

        // Runs after either branch, so every put that gets this far stores the value; TreeMap
        // accepts a null value.
        data.put(key, value);
        if (Check.countingFlag != 0) {
            putCount++;
        }
        // Returns the store itself, so the result never carries the replaced value.
        return this;
    }

    /**
     * Mirrors put step for step on slots 13–24, because a lookup only succeeds if it rebuilds the
     * exact key that put stored; a name never put yields null from TreeMap.get.
     */
    public Object get2(String name) {
        String key;
        try {
            SecretKeySpec spec = new SecretKeySpec(deriveKey2(StringDecrypter.decrypt(""), name), StringDecrypter.decrypt(""));
            Cipher cipher = newCipher2(StringDecrypter.decrypt(""));

            byte[] encodedKey = toBytes2(name);
            // Encrypt mode here, not decrypt: the key is recomputed from the name, not recovered
            // from stored data.
            initCipher2(cipher, Cipher.ENCRYPT_MODE, spec);
            // THE ENCRYPTED NAME IS LOOKED UP AS THE MAP KEY
            byte[] result = finish2(cipher, encodedKey);
            key = new String(result);

        } catch(Exception e) {
            // Same fallback recipe as put, so a name that fails in both paths finds its value only
            // if the fallback pieces produce the same text.
            key = toText2(append2(append3(new StringBuilder(), stringOf2(getResult2(getState2()))), getMessage2()));
        }

        // Returns null both for an absent key and for a stored null value.
        return data.get(key);
    }


    /**
     * Write-once entry per call site, holding either a resolved object or the LinkageError that
     * resolving it raised.
     */
    private final static class CallSiteCell {

        /**
         * 25 slots, indexed 0–24 by the helpers below; a slot goes from null to its cell once and
         * never changes after.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(25);

        // Cache both success and failure
        final Object value;
        /**
         * In every cell the helpers create, exactly one of value and error is non-null.
         */
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet fills only an empty slot, so when threads race the first cell wins and
         * every caller gets that stored cell back, even one whose own attempt ended differently.
         */
        static CallSiteCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the same cached error instance on each call, so a failed resolution is never
         * retried.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type, info) and accepts the result only
         * if it is a CallSite whose target type equals args[2], the requested call-site type;
         * deriveKey requests (Object,Object)byte[], and a site of any other type is rejected.
         */
        static Object site(MethodHandle target, Object... args) {
            try {
                Object result = target.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                // BootstrapMethodError is itself a LinkageError, so the callers' catch caches it;
                // the ClassCastException and WrongMethodTypeException raised above end up wrapped
                // here.
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle target, Object... args) {
            try {
                if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(target.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective lookup failure into a LinkageError: a LinkageError cause is
         * returned as is; otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException map to their Error counterparts, and anything else, such as
         * ClassNotFoundException, to IncompatibleClassChangeError. The new error keeps the
         * original cause, or the exception itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError x = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) x = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) x = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) x = new NoSuchFieldError(e.getMessage());
            x.initCause(e.getCause() == null ? e : e.getCause());
            return x;
        }

        /**
         * Rethrows any throwable unchecked: T is inferred as RuntimeException at each call, so
         * checked exceptions from invokeExact leave the helpers without a throws clause. It never
         * returns; the callers' throw only satisfies the compiler.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Builds a four-int key from the first eight characters of name, decodes info in place with a
     * keystream from that key, reads owner class, member name and descriptor from the decoded
     * characters, looks the member up through the caller's Lookup and fixes it, adapted to type,
     * in a ConstantCallSite. A name shorter than eight characters, or any Exception during lookup
     * or parsing, ends in a plain BootstrapMethodError; Errors raised inside propagate.
     */
    private static Object bootstrap(Object caller, Object name, Object type, Object info) {
        // Mixing state starts at zero, so the keystream depends only on the key.
        int i0 = 0, i1 = 0, i2 = 0, i3 = 0;
        int[] key = new int[4];
        MethodHandle target;
        try {
            // Each key word packs two name characters, the odd one in the high half: for a name
            // starting "ABCDEFGH", key[0] = 'B' << 16 | 'A' = 0x00420041 and key[3] = 'H' << 16 |
            // 'G'. name may be a String or a char[].
            key[0] = (int)((char[])(name instanceof String ? ((String) name).toCharArray() : (char[]) name))[1] << 16 | ((char[])(name instanceof String ? ((String) name).toCharArray() : (char[]) name))[0];
            key[1] = (int)((char[])(name instanceof String ? ((String) name).toCharArray() : (char[]) name))[3] << 16 | ((char[])(name instanceof String ? ((String) name).toCharArray() : (char[]) name))[2];
            key[2] = (int)((char[])(name instanceof String ? ((String) name).toCharArray() : (char[]) name))[5] << 16 | ((char[])(name instanceof String ? ((String) name).toCharArray() : (char[]) name))[4];
            key[3] = (int)((char[])(name instanceof String ? ((String) name).toCharArray() : (char[]) name))[7] << 16 | ((char[])(name instanceof String ? ((String) name).toCharArray() : (char[]) name))[6];
            // FETCH ENCRYPTED MEMBER REFERENCE
            char[] text = info instanceof String ? ((String) info).toCharArray() : (char[]) info;
            // DECRYPT MEMBER REFERENCE IN PLACE
            for (int i = 0, j = text.length; i < j; ++i) {
                // A fresh keystream block is made before characters 0, 8, 16 and so on: 48 rounds,
                // r = 0..47, each folding key[r % 4] + r into the state. The state carries over,
                // so the second block differs from the first.
                if (i % 8 == (0 % 8)) for (int r = 0; r <= 47; ++r) {
                    // Each round updates the pairs (i1, i0) and (i3, i2), every word from its
                    // partner by add, shift and XOR; int overflow wraps as Java defines.
                    i1 += i0 + ((i0<<6)^(i0>>8)) + (key[r%4]+r);
                    i0 += i1 + ((i1<<6)^(i1>>8)) + (key[r%4]+r);
                    i3 += i2 + ((i2<<6)^(i2>>8)) + (key[r%4]+r);
                    i2 += i3 + ((i3<<6)^(i3>>8)) + (key[r%4]+r);
                }
                // Within a block, offsets 0 and 4 use the high half of i0, 1 and 5 the low half of
                // i1, 2 and 6 the high half of i2, 3 and 7 the low half of i3. XOR makes decoding
                // the same operation as encoding.
                switch (i % 8) {
                    case (0 % 8) + 0:
                        text[i] = (char)(text[i] ^ (char)(i0 >> 16));
                        break;
                    case (0 % 8) + 1:
                        text[i] = (char)(text[i] ^ (char)i1);
                        break;
                    case (0 % 8) + 2:
                        text[i] = (char)(text[i] ^ (char)(i2 >> 16));
                        break;
                    case (0 % 8) + 3:
                        text[i] = (char)(text[i] ^ (char)i3);
                        break;
                    case (0 % 8) + 4:
                        text[i] = (char)(text[i] ^ (char)(i0 >> 16));
                        break;
                    case (0 % 8) + 5:
                        text[i] = (char)(text[i] ^ (char)i1);
                        break;
                    case (0 % 8) + 6:
                        text[i] = (char)(text[i] ^ (char)(i2 >> 16));
                        break;
                    case (0 % 8) + 7:
                        text[i] = (char)(text[i] ^ (char)i3);
                        break;
                }
            }
            // FETCH CALLER LOOKUP
            MethodHandles.Lookup lookup = ((MethodHandles.Lookup) caller);
            MethodHandle var;
            // GET OWNER CLASS BY ITS DECRYPTED NAME
            Class<?> classx = Class.forName(new String(text, 2, text[1]));
            // 0xB8 (INVOKESTATIC) SELECTS A STATIC METHOD, ANYTHING ELSE A VIRTUAL ONE
            switch (text[0]) {
                case '\u00b8':
                    // text[1] is the owner name length L and the owner fills text[2..L+1];
                    // text[L+2] is the member name length M, the name starts at L+3, and the
                    // descriptor runs from L+M+3 to the end. With L = 5 and M = 3: owner at 2–6,
                    // length at 7, name at 8–10, descriptor from 11. The descriptor is parsed
                    // against this class's loader.
                    var = lookup.findStatic(classx, new String(text, text[1] + 3, text[text[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(text, text[1] + text[text[1] + 2] + 3, text.length - (text[1] + text[text[1] + 2] + 3)), EncryptedStore.class.getClassLoader()));
                    break;
                default:
                    // findVirtual gives a handle whose first parameter is the receiver, so a
                    // virtual target's call-site type must begin with a receiver parameter.
                    var = lookup.findVirtual(classx, new String(text, text[1] + 3, text[text[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(text, text[1] + text[text[1] + 2] + 3, text.length - (text[1] + text[text[1] + 2] + 3)), EncryptedStore.class.getClassLoader()));
                    break;
            }
            // ADAPT THE HANDLE TO THE CALL-SITE TYPE
            target = var.asType((MethodType) type);
            // ConstantCallSite fixes the target permanently; the helpers cache the site, so each
            // slot resolves once.
            return new ConstantCallSite(target);
        } catch (Exception wrap) {
        }

        // Reached only when the try caught an Exception; the error is created without a cause or
        // message.
        throw new BootstrapMethodError();
    }

    /**
     * Every helper below follows this pattern: read its own slot, resolve and cache on first use,
     * then invokeExact the site's target. invokeExact needs the call's static type to equal the
     * handle type exactly, so the arguments stay typed Object and the result is cast to byte[];
     * without the cast the call would be typed as returning Object and throw
     * WrongMethodTypeException.
     */
    private static byte[] deriveKey(Object a0, Object a1) {
        CallSiteCell arg = CallSiteCell.cells.get(0);
        // Two threads may both find the slot empty and both bootstrap; keep stores one cell and
        // both use it.
        if (arg == null) {
            try {
                // Resolution errors, including the BootstrapMethodError from site, are
                // LinkageErrors and are cached as failures.
                arg = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", keyType(), ""), null);
            } catch (LinkageError e) {
                arg = CallSiteCell.keep(0, null, e);
            }
        }
        try {
            // Throws the cached LinkageError if resolution failed.
            return (byte[]) ((CallSite) arg.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            // Exceptions thrown by the target itself are rethrown unchanged and not cached, so the
            // next call tries again.
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 1 holds the handle to the bootstrap method, found through this class's own Lookup with
     * bootstrapType; a lookup failure is converted by failure and cached like the site errors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell x = CallSiteCell.cells.get(1);
        if (x == null) {
            try {
                x = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(EncryptedStore.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                x = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                x = CallSiteCell.keep(1, null, e);
            }
        }
        return (MethodHandle) x.get();
    }

    /**
     * Four Object parameters and an Object result, matching bootstrap's own signature, since
     * findStatic requires an exact type match.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {Object.class, Object.class, Object.class, Object.class});
    }

    /**
     * Call-site type of slots 0 and 13; it must match the invokeExact calls in deriveKey and
     * deriveKey2.
     */
    private static MethodType keyType() {
        return MethodType.methodType(byte[].class, new Class<?>[] {Object.class, Object.class});
    }

    /**
     * Slots 2 and 14 share cipherType: one Object in, Cipher out, with the cast fixing the
     * invokeExact return type.
     */
    private static Cipher newCipher(Object a0) {
        CallSiteCell arg = CallSiteCell.cells.get(2);
        if (arg == null) {
            try {
                arg = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", cipherType(), ""), null);
            } catch (LinkageError e) {
                arg = CallSiteCell.keep(2, null, e);
            }
        }
        try {
            return (Cipher) ((CallSite) arg.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodType cipherType() {
        return MethodType.methodType(Cipher.class, new Class<?>[] {Object.class});
    }

    /**
     * Slot 3; its byte[] result becomes the plaintext passed to finish.
     */
    private static byte[] toBytes(Object a0) {
        CallSiteCell arg = CallSiteCell.cells.get(3);
        if (arg == null) {
            try {
                arg = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bytesType(), ""), null);
            } catch (LinkageError e) {
                arg = CallSiteCell.keep(3, null, e);
            }
        }
        try {
            return (byte[]) ((CallSite) arg.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodType bytesType() {
        return MethodType.methodType(byte[].class, new Class<?>[] {Object.class});
    }

    /**
     * invokeExact used as a statement has a void return type, matching initType; a1 must stay a
     * primitive int, since an Integer would change the call type.
     */
    private static void initCipher(Object a0, int a1, Object a2) {
        CallSiteCell arg = CallSiteCell.cells.get(4);
        if (arg == null) {
            try {
                arg = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", initType(), ""), null);
            } catch (LinkageError e) {
                arg = CallSiteCell.keep(4, null, e);
            }
        }
        try {
            ((CallSite) arg.get()).getTarget().invokeExact(a0, a1, a2);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Used by slots 4 and 16.
     */
    private static MethodType initType() {
        return MethodType.methodType(void.class, new Class<?>[] {Object.class, int.class, Object.class});
    }

    /**
     * Takes the cipher and the plaintext bytes and returns the output bytes that put turns into a
     * map key; a1 is typed byte[] to match finishType exactly.
     */
    private static byte[] finish(Object a0, byte[] a1) {
        CallSiteCell arg = CallSiteCell.cells.get(5);
        if (arg == null) {
            try {
                arg = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", finishType(), ""), null);
            } catch (LinkageError e) {
                arg = CallSiteCell.keep(5, null, e);
            }
        }
        try {
            return (byte[]) ((CallSite) arg.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodType finishType() {
        return MethodType.methodType(byte[].class, new Class<?>[] {Object.class, byte[].class});
    }

    /**
     * Last step of the fallback key in put; slot 6.
     */
    private static String toText(Object a0) {
        CallSiteCell arg = CallSiteCell.cells.get(6);
        if (arg == null) {
            try {
                arg = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textType(), ""), null);
            } catch (LinkageError e) {
                arg = CallSiteCell.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) arg.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodType textType() {
        return MethodType.methodType(String.class, new Class<?>[] {Object.class});
    }

    /**
     * append and appendTo share appendType but cache separate sites in slots 7 and 8; append wraps
     * appendTo's result in put.
     */
    private static StringBuilder append(Object a0, Object a1) {
        CallSiteCell arg = CallSiteCell.cells.get(7);
        if (arg == null) {
            try {
                arg = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                arg = CallSiteCell.keep(7, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) arg.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodType appendType() {
        return MethodType.methodType(StringBuilder.class, new Class<?>[] {Object.class, Object.class});
    }

    private static StringBuilder appendTo(Object a0, Object a1) {
        CallSiteCell arg = CallSiteCell.cells.get(8);
        if (arg == null) {
            try {
                arg = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                arg = CallSiteCell.keep(8, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) arg.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Shares textType with toText but caches its own site in slot 9.
     */
    private static String stringOf(Object a0) {
        CallSiteCell arg = CallSiteCell.cells.get(9);
        if (arg == null) {
            try {
                arg = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textType(), ""), null);
            } catch (LinkageError e) {
                arg = CallSiteCell.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) arg.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Takes the state from getState as an Object; the cast fixes the return type to resultType's
     * CheckResult.
     */
    private static CheckResult getResult(Object a0) {
        CallSiteCell arg = CallSiteCell.cells.get(10);
        if (arg == null) {
            try {
                arg = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", resultType(), ""), null);
            } catch (LinkageError e) {
                arg = CallSiteCell.keep(10, null, e);
            }
        }
        try {
            return (CheckResult) ((CallSite) arg.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodType resultType() {
        return MethodType.methodType(CheckResult.class, new Class<?>[] {Object.class});
    }

    /**
     * invokeExact() with no arguments and the CheckState cast matches stateType's empty parameter
     * list.
     */
    private static CheckState getState() {
        CallSiteCell arg = CallSiteCell.cells.get(11);
        if (arg == null) {
            try {
                arg = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stateType(), ""), null);
            } catch (LinkageError e) {
                arg = CallSiteCell.keep(11, null, e);
            }
        }
        try {
            return (CheckState) ((CallSite) arg.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodType stateType() {
        return MethodType.methodType(CheckState.class, new Class<?>[] {});
    }

    /**
     * Supplies the second appended piece of the fallback key; slot 12 is the last slot put uses.
     */
    private static String getMessage() {
        CallSiteCell arg = CallSiteCell.cells.get(12);
        if (arg == null) {
            try {
                arg = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", nameType(), ""), null);
            } catch (LinkageError e) {
                arg = CallSiteCell.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) arg.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodType nameType() {
        return MethodType.methodType(String.class, new Class<?>[] {});
    }

    /**
     * get2's copies of the put helpers use slots 13 to 24 in the same order as 0 and 2 to 12, with
     * the same call-site types; each keeps its own cached site or failure.
     */
    private static byte[] deriveKey2(Object a0, Object a1) {
        CallSiteCell arg = CallSiteCell.cells.get(13);
        if (arg == null) {
            try {
                arg = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", keyType(), ""), null);
            } catch (LinkageError e) {
                arg = CallSiteCell.keep(13, null, e);
            }
        }
        try {
            return (byte[]) ((CallSite) arg.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 14.
     */
    private static Cipher newCipher2(Object a0) {
        CallSiteCell arg = CallSiteCell.cells.get(14);
        if (arg == null) {
            try {
                arg = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", cipherType(), ""), null);
            } catch (LinkageError e) {
                arg = CallSiteCell.keep(14, null, e);
            }
        }
        try {
            return (Cipher) ((CallSite) arg.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 15; supplies the plaintext for finish2.
     */
    private static byte[] toBytes2(Object a0) {
        CallSiteCell arg = CallSiteCell.cells.get(15);
        if (arg == null) {
            try {
                arg = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", bytesType(), ""), null);
            } catch (LinkageError e) {
                arg = CallSiteCell.keep(15, null, e);
            }
        }
        try {
            return (byte[]) ((CallSite) arg.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 16; the same void and int typing rules as initCipher apply.
     */
    private static void initCipher2(Object a0, int a1, Object a2) {
        CallSiteCell arg = CallSiteCell.cells.get(16);
        if (arg == null) {
            try {
                arg = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", initType(), ""), null);
            } catch (LinkageError e) {
                arg = CallSiteCell.keep(16, null, e);
            }
        }
        try {
            ((CallSite) arg.get()).getTarget().invokeExact(a0, a1, a2);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 17; for get2 to find put's entry, its output for a name must equal finish's.
     */
    private static byte[] finish2(Object a0, byte[] a1) {
        CallSiteCell arg = CallSiteCell.cells.get(17);
        if (arg == null) {
            try {
                arg = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", finishType(), ""), null);
            } catch (LinkageError e) {
                arg = CallSiteCell.keep(17, null, e);
            }
        }
        try {
            return (byte[]) ((CallSite) arg.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 18; last step of get2's fallback key.
     */
    private static String toText2(Object a0) {
        CallSiteCell arg = CallSiteCell.cells.get(18);
        if (arg == null) {
            try {
                arg = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textType(), ""), null);
            } catch (LinkageError e) {
                arg = CallSiteCell.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) arg.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 19; wraps append3's result, as append wraps appendTo in put.
     */
    private static StringBuilder append2(Object a0, Object a1) {
        CallSiteCell arg = CallSiteCell.cells.get(19);
        if (arg == null) {
            try {
                arg = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                arg = CallSiteCell.keep(19, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) arg.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 20.
     */
    private static StringBuilder append3(Object a0, Object a1) {
        CallSiteCell arg = CallSiteCell.cells.get(20);
        if (arg == null) {
            try {
                arg = CallSiteCell.keep(20, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                arg = CallSiteCell.keep(20, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) arg.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 21.
     */
    private static String stringOf2(Object a0) {
        CallSiteCell arg = CallSiteCell.cells.get(21);
        if (arg == null) {
            try {
                arg = CallSiteCell.keep(21, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", textType(), ""), null);
            } catch (LinkageError e) {
                arg = CallSiteCell.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) arg.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 22.
     */
    private static CheckResult getResult2(Object a0) {
        CallSiteCell arg = CallSiteCell.cells.get(22);
        if (arg == null) {
            try {
                arg = CallSiteCell.keep(22, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", resultType(), ""), null);
            } catch (LinkageError e) {
                arg = CallSiteCell.keep(22, null, e);
            }
        }
        try {
            return (CheckResult) ((CallSite) arg.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 23; empty call type, like getState.
     */
    private static CheckState getState2() {
        CallSiteCell arg = CallSiteCell.cells.get(23);
        if (arg == null) {
            try {
                arg = CallSiteCell.keep(23, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stateType(), ""), null);
            } catch (LinkageError e) {
                arg = CallSiteCell.keep(23, null, e);
            }
        }
        try {
            return (CheckState) ((CallSite) arg.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Slot 24 is the last index the 25-slot cells array has room for, so a new helper needs a
     * larger array.
     */
    private static String getMessage2() {
        CallSiteCell arg = CallSiteCell.cells.get(24);
        if (arg == null) {
            try {
                arg = CallSiteCell.keep(24, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", nameType(), ""), null);
            } catch (LinkageError e) {
                arg = CallSiteCell.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) arg.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
}
