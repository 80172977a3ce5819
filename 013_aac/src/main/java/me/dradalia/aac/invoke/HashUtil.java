/*
 * Computes a message digest of a string and returns it either as hex text or as raw bytes. The
 * digest, random and string calls go through private wrappers. Each wrapper owns one slot of
 * CallSiteLink.cells. On first use a wrapper calls bootstrap, through the handle cached in slot 1,
 * to turn a keyed char array into a target method and wrap it in a ConstantCallSite; the wrapper
 * then caches that site, or the linking error, for all later calls. digestHex and digest run the
 * same fetch, reset, update and finish sequence on separate slots. digestHex also reads
 * Counter.count and may advance it, depending on Flags.state.
 */
package me.dradalia.aac.invoke;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.security.MessageDigest;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * All members are static, and the only shared state is the cells array in CallSiteLink, so all
 * threads share one linked site per slot.
 */
public class HashUtil {

    /**
     * Returns two hex characters per digest byte, joined in byte order; when the counter read at
     * entry is nonzero, only the first byte is rendered. An empty byte array yields the empty
     * string.
     */
    public static String digestHex(String algorithm, String input) {

        // The counter is read once, before hashing, so the break test and the later increment both
        // use this local copy even if Counter.count changes during the call.
        int counter = Counter.count;

        // Stores a value from the random source, drawn with origin -1000 and bound -10, into
        // Nonce.value; nothing in this method reads it back.
        Nonce.value = nextInt(currentRandom(), -1000, -10);

        // The digest is fetched, reset, fed and finished in this order, through slots 3, 4, 5 and
        // 7, with the text turned into bytes through slot 6.
        MessageDigest digest = getDigest(algorithm);
        reset(digest);
        update(digest, getBytes(input, ErrorMessages.decode("")));
        byte[] rawBytes = finish(digest);

        String result = "";
        for (int i = 0; i < rawBytes.length; ++i) {
            // The value (b & 0xff) + 256 always lies in 256..511, so in base 16 it has three
            // digits with a leading 1, and starting at index 1 keeps the last two. Byte 0x0a gives
            // 266, "10a", then "0a"; byte -1 gives 511, "1ff", then "ff". The builder gets the
            // earlier result first and the new pair second, so the digits keep byte order.
            result = toStringValue(append(appendAgain(new StringBuilder(), result), substring(toRadixString((rawBytes[i] & 0xff) + 256, 16), 1)));
            // a nonzero counter stops after the first byte
            if (counter != 0) {
                break;
            }
        }

        // Only a nonzero Flags.state advances the counter. The local copy plus one is written
        // back, so a call that started at 0 leaves 1, and the next call, seeing nonzero, renders
        // one byte unless Counter.count is changed elsewhere.
        if (me.dradalia.aac.invoke.Flags.state != 0) {
            counter++;
            Counter.count = counter;
        }
        return result;
    }

    /**
     * Runs the same digest sequence as digestHex on slots 13 to 19 and returns the raw digest
     * bytes, with no counter check and no hex formatting.
     */
    public static byte[] digest(String algorithm, String input) {

        Nonce.value = nextIntAgain(currentRandomAgain(), -1000, -10);

        MessageDigest digest = getDigestAgain(algorithm);
        resetAgain(digest);
        updateAgain(digest, getBytesAgain(input, StringDecryptor.decode("")));
        return finishAgain(digest);
    }

    // Decodes the call target from data: [0] opcode, [1] owner name length, owner name,
    // then the method name length, the method name and the method descriptor.
    private static Object bootstrap(Object lookup, Object key, Object type, Object data) {
        // Any exception while turning the data into a name, resolving the class or finding the
        // method ends in a BootstrapMethodError that carries no cause.
        MethodHandle handle;
        try {
            // The four mixing words start at zero on every call, so the same key and data always
            // produce the same chars.
            int state0 = 0;
            int state1 = 0;
            int state2 = 0;
            int state3 = 0;
            // The key needs at least 8 chars; a shorter one raises an index exception, which
            // surfaces as BootstrapMethodError.
            int[] keyWords = new int[4];

            char[] keyChars;
            try {
                // A char[] key is used as it is; any other type fails this cast, a String is then
                // converted, and any other object fails the second cast and ends the bootstrap.
                keyChars = (char[]) key;
            } catch (Exception notChars) {
                keyChars = ((String) key).toCharArray();
            }
            // Each pair of chars packs into one int with the odd index in the high 16 bits: chars
            // 0x0001 at 0 and 0x0002 at 1 give 0x00020001.
            keyWords[0] = keyChars[1] << 16 | keyChars[0];
            keyWords[1] = keyChars[3] << 16 | keyChars[2];
            keyWords[2] = keyChars[5] << 16 | keyChars[4];
            keyWords[3] = keyChars[7] << 16 | keyChars[6];

            char[] chars;
            try {
                // A char[] argument is rewritten in place, so the caller's array ends up holding
                // the plain layout; a String is copied first.
                chars = (char[]) data;
            } catch (Exception notChars) {
                chars = ((String) data).toCharArray();
            }

            // Each char is XORed with 16 bits from state words that never depend on the chars, so
            // running the same key over the output again restores the input.
            for (int index = 0; index < chars.length; ++index) {
                if (index % 8 == 0) {
                    // At the start of each 8-char block the four words go through 48 more rounds,
                    // carrying on from their previous values, so the second block uses the state
                    // after 96 rounds.
                    for (int round = 0; round <= 47; ++round) {
                        // Sums wrap on int overflow and >> is an arithmetic shift that keeps the
                        // sign bit; round % 4 cycles through the key words, each with the round
                        // number added.
                        state1 += state0 + ((state0 << 6) ^ (state0 >> 8)) + (keyWords[round % 4] + round);
                        state0 += state1 + ((state1 << 6) ^ (state1 >> 8)) + (keyWords[round % 4] + round);
                        state3 += state2 + ((state2 << 6) ^ (state2 >> 8)) + (keyWords[round % 4] + round);
                        state2 += state3 + ((state3 << 6) ^ (state3 >> 8)) + (keyWords[round % 4] + round);
                    }
                }

                // Positions 0 to 3 use state0, state1, state2 and state3 in turn, and 4 to 7
                // repeat them. The char cast keeps the low 16 bits, so state0 and state2 give
                // their high halves, shifted down by 16, while state1 and state3 give their low
                // halves.
                switch (index % 8) {
                    case 0:
                        chars[index] = (char) (chars[index] ^ state0 >> 16);
                        break;
                    case 1:
                        chars[index] = (char) (chars[index] ^ state1);
                        break;
                    case 2:
                        chars[index] = (char) (chars[index] ^ state2 >> 16);
                        break;
                    case 3:
                        chars[index] = (char) (chars[index] ^ state3);
                        break;
                    case 4:
                        chars[index] = (char) (chars[index] ^ state0 >> 16);
                        break;
                    case 5:
                        chars[index] = (char) (chars[index] ^ state1);
                        break;
                    case 6:
                        chars[index] = (char) (chars[index] ^ state2 >> 16);
                        break;
                    case 7:
                        chars[index] = (char) (chars[index] ^ state3);
                }
            }

            // With owner length L = chars[1] and name length N = chars[L + 2], the owner spans
            // 2..L+1, the name spans L+3..L+N+2, and the descriptor runs from L+N+3 to the end.
            // For L = 16 and N = 5, the name spans 19..23 and the descriptor starts at 24.
            Class owner = Class.forName(new String(chars, 2, chars[1]));

            MethodHandle found;
            // Any opcode other than 184 goes to findVirtual, so the receiver becomes the first
            // parameter of the found handle.
            switch (chars[0]) {
                // 184 is the invokestatic opcode
                case 184:
                    // The descriptor is parsed with HashUtil's class loader, so every type it
                    // names must be visible from that loader.
                    found = ((MethodHandles.Lookup) lookup).findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), HashUtil.class.getClassLoader()));
                    break;
                default:
                    found = ((MethodHandles.Lookup) lookup).findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), HashUtil.class.getClassLoader()));
            }

            // asType adapts the handle to the requested call-site type, for example widening the
            // receiver to Object; a type that cannot be adapted throws and becomes a
            // BootstrapMethodError.
            handle = found.asType((MethodType) type);
        } catch (Exception e) {
            throw new BootstrapMethodError();
        }

        // A ConstantCallSite never changes its target, so each slot links once and keeps that
        // handle.
        return new ConstantCallSite(handle);
    }

    /**
     * Wrapper for slot 0, with type (Object, int, int) int. On a miss it links and caches the
     * site; a LinkageError during linking is cached too, so every later call rethrows that same
     * error instead of linking again.
     */
    private static int nextInt(Object random, int origin, int bound) {
        HashUtil.CallSiteLink data = (HashUtil.CallSiteLink) HashUtil.CallSiteLink.cells.get(0);
        if (data == null) {
            try {
                // The four site arguments line up with bootstrap's parameters as lookup, key, type
                // and data, and site then checks that the linked target has exactly nextIntType.
                data = HashUtil.CallSiteLink.keep(0, HashUtil.CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", nextIntType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                data = HashUtil.CallSiteLink.keep(0, (Object) null, error);
            }
        }

        try {
            // invokeExact requires the call's static types to match the target exactly: random is
            // declared Object and the result is cast to int, giving (Object, int, int) int.
            return (int) ((CallSite) data.get()).getTarget().invokeExact(random, origin, bound);
        } catch (Throwable thrown) {
            // pass rethrows the target's throwable unchanged, checked or not; the outer throw
            // never runs and only satisfies the compiler.
            throw (RuntimeException) HashUtil.CallSiteLink.pass(thrown);
        }
    }

    /**
     * Slot 1 holds the handle to the static bootstrap method that every other slot uses. A failed
     * reflective lookup is turned into the matching LinkageError and cached, so each wrapper that
     * links afterwards gets that error from get().
     */
    private static MethodHandle bootstrapHandle() {
        HashUtil.CallSiteLink data = (HashUtil.CallSiteLink) HashUtil.CallSiteLink.cells.get(1);
        if (data == null) {
            try {
                data = HashUtil.CallSiteLink.keep(1, MethodHandles.lookup().findStatic(HashUtil.class, "", bootstrapType()), (LinkageError) null);
            } catch (ReflectiveOperationException failure) {
                data = HashUtil.CallSiteLink.keep(1, (Object) null, HashUtil.CallSiteLink.failure(failure));
            } catch (LinkageError error) {
                data = HashUtil.CallSiteLink.keep(1, (Object) null, error);
            }
        }

        return (MethodHandle) data.get();
    }

    /**
     * Four Object parameters and an Object result match bootstrap's declared signature, so
     * findStatic can locate it and invokeWithArguments can pass a Lookup, a MethodType and the two
     * data arguments.
     */
    private static MethodType bootstrapType() {
        Class[] bootstrapClasses = {Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, bootstrapClasses);
    }

    /**
     * Must equal the type the linked target ends up with after asType, or site rejects it with
     * WrongMethodTypeException.
     */
    private static MethodType nextIntType() {
        Class[] classes = {Object.class, Integer.TYPE, Integer.TYPE};
        return MethodType.methodType(Integer.TYPE, classes);
    }

    /**
     * Wrapper for slot 2, with type () ThreadLocalRandom; the caller receives whatever the linked
     * target returns.
     */
    private static ThreadLocalRandom currentRandom() {
        HashUtil.CallSiteLink data = (HashUtil.CallSiteLink) HashUtil.CallSiteLink.cells.get(2);
        if (data == null) {
            try {
                data = HashUtil.CallSiteLink.keep(2, HashUtil.CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", currentRandomType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                data = HashUtil.CallSiteLink.keep(2, (Object) null, error);
            }
        }

        try {
            return (ThreadLocalRandom) ((CallSite) data.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw (RuntimeException) HashUtil.CallSiteLink.pass(thrown);
        }
    }

    private static MethodType currentRandomType() {
        Class[] parameters = new Class[0];
        return MethodType.methodType(ThreadLocalRandom.class, parameters);
    }

    /**
     * Wrapper for slot 3, with type (Object) MessageDigest; algorithm is declared Object so the
     * exact call matches that type.
     */
    private static MessageDigest getDigest(Object algorithm) {
        HashUtil.CallSiteLink data = (HashUtil.CallSiteLink) HashUtil.CallSiteLink.cells.get(3);
        if (data == null) {
            try {
                data = HashUtil.CallSiteLink.keep(3, HashUtil.CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", getDigestType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                data = HashUtil.CallSiteLink.keep(3, (Object) null, error);
            }
        }

        try {
            return (MessageDigest) ((CallSite) data.get()).getTarget().invokeExact(algorithm);
        } catch (Throwable thrown) {
            throw (RuntimeException) HashUtil.CallSiteLink.pass(thrown);
        }
    }

    private static MethodType getDigestType() {
        Class[] parameters = {Object.class};
        return MethodType.methodType(MessageDigest.class, parameters);
    }

    /**
     * Wrapper for slot 4 with a void return; the invokeExact call is a bare statement, so its
     * return type is void, matching resetType.
     */
    private static void reset(Object digest) {
        HashUtil.CallSiteLink data = (HashUtil.CallSiteLink) HashUtil.CallSiteLink.cells.get(4);
        if (data == null) {
            try {
                data = HashUtil.CallSiteLink.keep(4, HashUtil.CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", resetType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                data = HashUtil.CallSiteLink.keep(4, (Object) null, error);
            }
        }

        try {
            ((CallSite) data.get()).getTarget().invokeExact(digest);
        } catch (Throwable thrown) {
            throw (RuntimeException) HashUtil.CallSiteLink.pass(thrown);
        }
    }

    private static MethodType resetType() {
        Class[] parameters = {Object.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Wrapper for slot 5, with type (Object, byte[]) void, which receives the bytes produced
     * through slot 6.
     */
    private static void update(Object digest, byte[] bytes) {
        HashUtil.CallSiteLink data = (HashUtil.CallSiteLink) HashUtil.CallSiteLink.cells.get(5);
        if (data == null) {
            try {
                data = HashUtil.CallSiteLink.keep(5, HashUtil.CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", updateType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                data = HashUtil.CallSiteLink.keep(5, (Object) null, error);
            }
        }

        try {
            ((CallSite) data.get()).getTarget().invokeExact(digest, bytes);
        } catch (Throwable thrown) {
            throw (RuntimeException) HashUtil.CallSiteLink.pass(thrown);
        }
    }

    private static MethodType updateType() {
        Class[] parameters = {Object.class, byte[].class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Wrapper for slot 6, with type (Object, Object) byte[]; slot 18 uses the same type but keeps
     * its own cached site.
     */
    private static byte[] getBytes(Object text, Object charset) {
        HashUtil.CallSiteLink data = (HashUtil.CallSiteLink) HashUtil.CallSiteLink.cells.get(6);
        if (data == null) {
            try {
                data = HashUtil.CallSiteLink.keep(6, HashUtil.CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                data = HashUtil.CallSiteLink.keep(6, (Object) null, error);
            }
        }

        try {
            return (byte[]) ((CallSite) data.get()).getTarget().invokeExact(text, charset);
        } catch (Throwable thrown) {
            throw (RuntimeException) HashUtil.CallSiteLink.pass(thrown);
        }
    }

    private static MethodType decodeType() {
        Class[] parameters = {Object.class, Object.class};
        return MethodType.methodType(byte[].class, parameters);
    }

    /**
     * Wrapper for slot 7, with type (Object) byte[], which yields the array that digestHex
     * formats.
     */
    private static byte[] finish(Object digest) {
        HashUtil.CallSiteLink data = (HashUtil.CallSiteLink) HashUtil.CallSiteLink.cells.get(7);
        if (data == null) {
            try {
                data = HashUtil.CallSiteLink.keep(7, HashUtil.CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", finishType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                data = HashUtil.CallSiteLink.keep(7, (Object) null, error);
            }
        }

        try {
            return (byte[]) ((CallSite) data.get()).getTarget().invokeExact(digest);
        } catch (Throwable thrown) {
            throw (RuntimeException) HashUtil.CallSiteLink.pass(thrown);
        }
    }

    private static MethodType finishType() {
        Class[] parameters = {Object.class};
        return MethodType.methodType(byte[].class, parameters);
    }

    /**
     * Wrapper for slot 8, with type (Object) String, applied to the builder once per loop pass.
     */
    private static String toStringValue(Object target) {
        HashUtil.CallSiteLink data = (HashUtil.CallSiteLink) HashUtil.CallSiteLink.cells.get(8);
        if (data == null) {
            try {
                data = HashUtil.CallSiteLink.keep(8, HashUtil.CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", toStringType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                data = HashUtil.CallSiteLink.keep(8, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) data.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw (RuntimeException) HashUtil.CallSiteLink.pass(thrown);
        }
    }

    private static MethodType toStringType() {
        Class[] parameters = {Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Wrapper for slot 9, with type (Object, Object) StringBuilder; in digestHex it adds the new
     * two-character piece after slot 10 has added the earlier result.
     */
    private static StringBuilder append(Object builder, Object value) {
        HashUtil.CallSiteLink data = (HashUtil.CallSiteLink) HashUtil.CallSiteLink.cells.get(9);
        if (data == null) {
            try {
                data = HashUtil.CallSiteLink.keep(9, HashUtil.CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                data = HashUtil.CallSiteLink.keep(9, (Object) null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) data.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw (RuntimeException) HashUtil.CallSiteLink.pass(thrown);
        }
    }

    private static MethodType appendType() {
        Class[] parameters = {Object.class, Object.class};
        return MethodType.methodType(StringBuilder.class, parameters);
    }

    /**
     * Wrapper for slot 10, with the same type as slot 9 but its own site, linked on its own.
     */
    private static StringBuilder appendAgain(Object builder, Object value) {
        HashUtil.CallSiteLink data = (HashUtil.CallSiteLink) HashUtil.CallSiteLink.cells.get(10);
        if (data == null) {
            try {
                data = HashUtil.CallSiteLink.keep(10, HashUtil.CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                data = HashUtil.CallSiteLink.keep(10, (Object) null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) data.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw (RuntimeException) HashUtil.CallSiteLink.pass(thrown);
        }
    }

    /**
     * Wrapper for slot 11, with type (Object, int) String; digestHex passes 1 as beginIndex.
     */
    private static String substring(Object text, int beginIndex) {
        HashUtil.CallSiteLink data = (HashUtil.CallSiteLink) HashUtil.CallSiteLink.cells.get(11);
        if (data == null) {
            try {
                data = HashUtil.CallSiteLink.keep(11, HashUtil.CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", substringType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                data = HashUtil.CallSiteLink.keep(11, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) data.get()).getTarget().invokeExact(text, beginIndex);
        } catch (Throwable thrown) {
            throw (RuntimeException) HashUtil.CallSiteLink.pass(thrown);
        }
    }

    private static MethodType substringType() {
        Class[] parameters = {Object.class, Integer.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Wrapper for slot 12, with type (int, int) String; the ints stay unboxed because both the
     * call type and the target type use int.
     */
    private static String toRadixString(int value, int radix) {
        HashUtil.CallSiteLink data = (HashUtil.CallSiteLink) HashUtil.CallSiteLink.cells.get(12);
        if (data == null) {
            try {
                data = HashUtil.CallSiteLink.keep(12, HashUtil.CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", toRadixStringType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                data = HashUtil.CallSiteLink.keep(12, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) data.get()).getTarget().invokeExact(value, radix);
        } catch (Throwable thrown) {
            throw (RuntimeException) HashUtil.CallSiteLink.pass(thrown);
        }
    }

    private static MethodType toRadixStringType() {
        Class[] parameters = {Integer.TYPE, Integer.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Wrapper for slot 13, used by digest in place of slot 0, with the same type and its own
     * cached site.
     */
    private static int nextIntAgain(Object random, int origin, int bound) {
        HashUtil.CallSiteLink data = (HashUtil.CallSiteLink) HashUtil.CallSiteLink.cells.get(13);
        if (data == null) {
            try {
                data = HashUtil.CallSiteLink.keep(13, HashUtil.CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", nextIntType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                data = HashUtil.CallSiteLink.keep(13, (Object) null, error);
            }
        }

        try {
            return (int) ((CallSite) data.get()).getTarget().invokeExact(random, origin, bound);
        } catch (Throwable thrown) {
            throw (RuntimeException) HashUtil.CallSiteLink.pass(thrown);
        }
    }

    /**
     * Wrapper for slot 14, used by digest in place of slot 2.
     */
    private static ThreadLocalRandom currentRandomAgain() {
        HashUtil.CallSiteLink data = (HashUtil.CallSiteLink) HashUtil.CallSiteLink.cells.get(14);
        if (data == null) {
            try {
                data = HashUtil.CallSiteLink.keep(14, HashUtil.CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", currentRandomType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                data = HashUtil.CallSiteLink.keep(14, (Object) null, error);
            }
        }

        try {
            return (ThreadLocalRandom) ((CallSite) data.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw (RuntimeException) HashUtil.CallSiteLink.pass(thrown);
        }
    }

    /**
     * Wrapper for slot 15, used by digest in place of slot 3.
     */
    private static MessageDigest getDigestAgain(Object algorithm) {
        HashUtil.CallSiteLink data = (HashUtil.CallSiteLink) HashUtil.CallSiteLink.cells.get(15);
        if (data == null) {
            try {
                data = HashUtil.CallSiteLink.keep(15, HashUtil.CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", getDigestType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                data = HashUtil.CallSiteLink.keep(15, (Object) null, error);
            }
        }

        try {
            return (MessageDigest) ((CallSite) data.get()).getTarget().invokeExact(algorithm);
        } catch (Throwable thrown) {
            throw (RuntimeException) HashUtil.CallSiteLink.pass(thrown);
        }
    }

    /**
     * Wrapper for slot 16, used by digest in place of slot 4, again called as a void statement.
     */
    private static void resetAgain(Object digest) {
        HashUtil.CallSiteLink data = (HashUtil.CallSiteLink) HashUtil.CallSiteLink.cells.get(16);
        if (data == null) {
            try {
                data = HashUtil.CallSiteLink.keep(16, HashUtil.CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", resetType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                data = HashUtil.CallSiteLink.keep(16, (Object) null, error);
            }
        }

        try {
            ((CallSite) data.get()).getTarget().invokeExact(digest);
        } catch (Throwable thrown) {
            throw (RuntimeException) HashUtil.CallSiteLink.pass(thrown);
        }
    }

    /**
     * Wrapper for slot 17, used by digest in place of slot 5.
     */
    private static void updateAgain(Object digest, byte[] bytes) {
        HashUtil.CallSiteLink data = (HashUtil.CallSiteLink) HashUtil.CallSiteLink.cells.get(17);
        if (data == null) {
            try {
                data = HashUtil.CallSiteLink.keep(17, HashUtil.CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", updateType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                data = HashUtil.CallSiteLink.keep(17, (Object) null, error);
            }
        }

        try {
            ((CallSite) data.get()).getTarget().invokeExact(digest, bytes);
        } catch (Throwable thrown) {
            throw (RuntimeException) HashUtil.CallSiteLink.pass(thrown);
        }
    }

    /**
     * Wrapper for slot 18, used by digest in place of slot 6.
     */
    private static byte[] getBytesAgain(Object text, Object charset) {
        HashUtil.CallSiteLink data = (HashUtil.CallSiteLink) HashUtil.CallSiteLink.cells.get(18);
        if (data == null) {
            try {
                data = HashUtil.CallSiteLink.keep(18, HashUtil.CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                data = HashUtil.CallSiteLink.keep(18, (Object) null, error);
            }
        }

        try {
            return (byte[]) ((CallSite) data.get()).getTarget().invokeExact(text, charset);
        } catch (Throwable thrown) {
            throw (RuntimeException) HashUtil.CallSiteLink.pass(thrown);
        }
    }

    /**
     * Wrapper for slot 19, used by digest in place of slot 7; its result is what digest returns.
     */
    private static byte[] finishAgain(Object digest) {
        HashUtil.CallSiteLink data = (HashUtil.CallSiteLink) HashUtil.CallSiteLink.cells.get(19);
        if (data == null) {
            try {
                data = HashUtil.CallSiteLink.keep(19, HashUtil.CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", finishType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                data = HashUtil.CallSiteLink.keep(19, (Object) null, error);
            }
        }

        try {
            return (byte[]) ((CallSite) data.get()).getTarget().invokeExact(digest);
        } catch (Throwable thrown) {
            throw (RuntimeException) HashUtil.CallSiteLink.pass(thrown);
        }
    }

    /**
     * Holds either one linked value or one linking error per slot; both fields are final, so a
     * stored entry never changes.
     */
    private static final class CallSiteLink {
        final Object value;
        final LinkageError error;
        /**
         * There are twenty slots, indexes 0 to 19, and each is used by exactly one method; a null
         * slot means it has not been linked yet.
         */
        static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray(20);

        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty slot. If two threads link at once, both may run
         * bootstrap, but only the first stored entry stays, and both return it from the re-read.
         */
        static CallSiteLink keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLink(value, error));
            return (CallSiteLink) cells.get(cell);
        }

        /**
         * Rethrows the cached error on every call, so a failed link never tries again.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap handle and accepts only a CallSite whose target type equals
         * arguments[2]. Errors pass through unchanged; any other throwable is wrapped in
         * BootstrapMethodError, a LinkageError, which the wrappers then cache.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs the bootstrap only when it takes at least two parameters and the first is a Lookup.
         * The result then passes through an identity handle of the class in arguments[2], which
         * casts or unboxes it to that type; any other bootstrap shape throws BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError a direct call would raise. A
         * LinkageError cause is returned as it is; otherwise IllegalAccessException gives
         * IllegalAccessError, NoSuchMethodException gives NoSuchMethodError, NoSuchFieldException
         * gives NoSuchFieldError, and anything else gives IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                // The message is kept, and the cause becomes the original's cause, or the
                // exception itself when it has none, so a causeless NoSuchMethodException becomes
                // a NoSuchMethodError caused by it.
                Object error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((Error) error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError) error;
            }
        }

        // rethrows any throwable without declaring it
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // T is inferred as RuntimeException at each call, so no checked exception needs
            // declaring, while the cast is unchecked at runtime and the original throwable leaves
            // unchanged.
            throw (T) thrown;
        }
    }
}
