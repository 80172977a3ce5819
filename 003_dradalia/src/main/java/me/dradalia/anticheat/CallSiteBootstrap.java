/*
 * Registers a chat-packet guard and runs a version comparison, with much of the work routed
 * through lazily linked method handles and reflection. run() first registers a ChatPacketGuard for
 * client chat packets. If ChatSender.isEnabled() is true, it then compares CheckData2's version
 * with the jar's implementation version and returns at once on a match. On a mismatch it logs a
 * reflectively produced message; in that case, or when the sender is disabled, it makes a
 * reflective call on the plugin manager with the plugin as argument. Each linkSite method links
 * its call site once through bootstrapHandle and a CallSiteLinker slot, then invokes the stored
 * target, while decryptString, resolveClass and resolveMethod share objectCache and stringCache.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.logging.Logger;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;

/**
 * Carries the checker and plugin that run() uses; the static caches and linker slots are shared by
 * every instance and filled on first use.
 */
class CallSiteBootstrap implements Runnable {

    /**
     * Passed both to the ChatPacketGuard and, through linkSite6, into the arguments of the
     * reflective plugin-manager call.
     */
    final AAC plugin;
    /**
     * Read only for its version string, through CheckData2.getVersion.
     */
    final CheckData2 checker;

    /**
     * Built once by the second static block from a character-by-character XOR; run() passes it to
     * linkSite3, whose result is the argument array for the logged-message call.
     */
    private static final String payload;
    /**
     * Per-index slot that starts as an encoded String and is replaced in place by the resolved
     * Class or Method once resolveClass or resolveMethod succeeds; a non-String value means the
     * slot is already resolved.
     */
    private static Object[] objectCache;
    /**
     * Decoded text for each index, filled lazily by decryptString; a non-null slot is returned
     * without decoding again.
     */
    private static String[] stringCache;

    static {
        // Static initializers run in textual order, so this call happens before payload is
        // assigned in the later block; any exception it throws fails initialization of the whole
        // class.
        linkSite0();

    }

    CallSiteBootstrap(CheckData2 checker, AAC plugin) {
        this.checker = checker;
        this.plugin = plugin;
    }

    @Override
    public void run() {
        // Every Throwable from the body, checked or not, reaches the final catch and is rethrown
        // unwrapped by rethrow.
        try {
            // Read once before the listener is registered; the later branch uses only this
            // snapshot.
            boolean active = ChatSender.isEnabled();

            // Registered at LOWEST priority for client chat packets before any check, so the guard
            // is in place whichever branch follows; it receives this object as well as the plugin.
            ProtocolLibrary.getProtocolManager().addPacketListener(
                    new ChatPacketGuard(this, plugin, ListenerPriority.LOWEST,
                            new PacketType[]{PacketType.Play.Client.CHAT}));

            boolean enabled = active;
            // Leaving this block by break continues to the plugin-manager call below, leaving by
            // return skips it, and leaving by exception ends in linkSite5.
            versionCheck: {
                RuntimeException failure;
                reportFailure: {
                    // Compare the build version with the jar's implementation version
                    try {
                        try {
                            // When the sender is disabled the version comparison is skipped and
                            // control goes straight to the plugin-manager call.
                            if (!enabled || !enabled) {
                                break versionCheck;
                            }
                        } catch (RuntimeException e) {
                            throw linkSite1(e);
                        }
                        // A matching version is the only normal return that skips the
                        // plugin-manager call; a null implementation version just makes equals
                        // false.
                        if (CheckData2.getVersion(checker).equals(AAC.class.getPackage().getImplementationVersion())) {
                            return;
                        }
                    } catch (RuntimeException e) {
                        // A RuntimeException from the comparison is passed through linkSite2, and
                        // the exception it returns is captured as failure and later handed to
                        // linkSite5.
                        try {
                            throw linkSite2(e);
                        } catch (RuntimeException e2) {
                            failure = e2;
                            break reportFailure;
                        }
                    }
                    try {
                        Logger logger = Bukkit.getLogger();
                        // linkSite3 builds the argument array from payload, and linkSite4 supplies
                        // the Method from a packed constant.
                        Object[] args = linkSite3(payload);
                        Method method = linkSite4(478091630455266L);
                        String message;
                        try {
                            // The null receiver treats the resolved method as static; its result
                            // is cast to String and logged at INFO.
                            message = (String) method.invoke(null, args);
                        } catch (InvocationTargetException e) {
                            // Unwraps the reflective wrapper so the method's own exception
                            // propagates; a checked one is allowed here because the outer catch
                            // takes any Throwable.
                            throw e.getTargetException();
                        }
                        logger.info(message);
                        // After logging, control falls through to the plugin-manager call rather
                        // than returning.
                        break versionCheck;
                    } catch (RuntimeException e) {
                        failure = e;
                    }
                }
                // Reached only through the two captured failures; the exception that linkSite5
                // returns is what gets thrown.
                throw linkSite5(failure);
            }

            PluginManager pluginManager = Bukkit.getPluginManager();
            // linkSite6 builds the argument array from the plugin, and linkSite7 supplies the
            // Method, which is invoked with the PluginManager as receiver.
            Object[] args = linkSite6(plugin);
            Method method = linkSite7(509064379390719L);
            try {
                method.invoke(pluginManager, args);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            // rethrow never returns normally, so the throw keyword here only lets the block end
            // without a value; the original Throwable propagates unwrapped.
            throw rethrow(thrown);
        }
    }

    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    /**
     * Decodes the stored encoded string at the index packed in l into stringCache and returns that
     * index. The top 18 bits give the index, bits 42 to 47 pick an offset from a fixed 64-way
     * table, and the low 42 bits hold six 7-bit fields that become a repeating XOR key.
     */
    private static int decryptString(long l) {
        int index = (int) (l >>> 46L);
        // A decoded string is never recomputed; the index is returned at once even if l packs a
        // different key.
        if (stringCache[index] != null) return index;
        Object entry = objectCache[index];
        int id = (int)(l >>> 42 & 63);
        int keyOffset = id == 0 ? 59 : id == 1 ? 49 : id == 2 ? 30 : id == 3
                ? 1 : id == 4 ? 54 : id == 5 ? 11 : id == 6 ? 37 : id == 7
                ? 38 : id == 8 ? 7 : id == 9 ? 36 : id == 10 ? 18 : id == 11
                ? 33 : id == 12 ? 14 : id == 13 ? 24 : id == 14 ? 4 : id == 15
                ? 35 : id == 16 ? 27 : id == 17 ? 45 : id == 18 ? 52 : id == 19
                ? 62 : id == 20 ? 6 : id == 21 ? 31 : id == 22 ? 44 : id == 23
                ? 0 : id == 24 ? 58 : id == 25 ? 60 : id == 26 ? 22 : id == 27
                ? 23 : id == 28 ? 48 : id == 29 ? 8 : id == 30 ? 17 : id == 31
                ? 32 : id == 32 ? 51 : id == 33 ? 56 : id == 34 ? 13 : id == 35
                ? 3 : id == 36 ? 2 : id == 37 ? 28 : id == 38 ? 63 : id == 39
                ? 57 : id == 40 ? 42 : id == 41 ? 16 : id == 42 ? 21 : id == 43
                ? 12 : id == 44 ? 15 : id == 45 ? 34 : id == 46 ? 5 : id == 47
                ? 41 : id == 48 ? 20 : id == 49 ? 40 : id == 50 ? 53 : id == 51
                ? 10 : id == 52 ? 43 : id == 53 ? 19 : id == 54 ? 46 : id == 55
                ? 61 : id == 56 ? 39 : id == 57 ? 9 : id == 58 ? 25 : id == 59
                ? 55 : id == 60 ? 26 : id == 61 ? 50 : id == 62
                ? 29 : id == 63 ? 47 : 4;
        int j;
        int xorValue;
        int nextIndex;
        // Six 7-bit key values packed into the low bits of the argument
        int[] indices = new int[6];
        for (j = 0; j < indices.length; j++) {
            // Field j is taken from bit 7 * (5 - j), so indices[0] comes from bits 35 to 41 and
            // indices[5] from bits 0 to 6.
            xorValue = (int) ((l >>> ((indices.length - 1 - j) * 7)) & 127);
            // Subtraction modulo 128: a field of 10 with an offset of 30 gives 10 - 30 = -20,
            // corrected to 108.
            nextIndex = xorValue - keyOffset;
            if (nextIndex < 0) nextIndex += 128;
            indices[j] = nextIndex;
        }
        // objectCache[index] must still hold a String here; a Class or Method in that slot would
        // throw ClassCastException.
        char[] inArray = ((String) entry).toCharArray();
        for (j = 0; j < inArray.length; j++) {
            // The six key values repeat every six characters.
            xorValue = indices[j % indices.length];
            // A zero key value stops decoding, leaving every later character as stored.
            if (xorValue == 0) break;
            inArray[j] ^= xorValue;
        }
        // The decoded text is stored, but objectCache keeps its encoded entry until resolveClass
        // or resolveMethod replaces it.
        stringCache[index] = new String(inArray);
        return index;
    }

    static {
        // Each character is XORed with 153 combined with one of seven values chosen by position
        // modulo 7; the result is interned before being stored in payload.
        char[] charArray = "".toCharArray();
        for (int y = 0, yL = charArray.length; y < yL; y++)
            charArray[y] ^= 153 ^ (y % 7 == 0 ? 21
                    : y % 7 == 1 ? 24 : y % 7 == 2
                    ? 229 : y % 7 == 3 ? 146 : y % 7
                    == 4 ? 192 : y % 7 == 5 ? 223 : 29);
        payload = new String(charArray).intern();
    }

    /**
     * Replaces both caches with fresh eight-slot arrays, discarding anything decoded or resolved
     * before.
     */
    private static void initCaches() {
        stringCache = new String[8];
        objectCache = new Object[8];
        objectCache[0] = "";
        objectCache[1] = "";
        objectCache[2] = "";
        objectCache[3] = "";
        objectCache[4] = "";
        // Slot 5 is preset to a Class with its text already present, so resolveClass returns
        // void.class for it without Class.forName, and decryptString returns early for it.
        objectCache[5] = void.class;
        stringCache[5] = "";
        objectCache[6] = "";
        objectCache[7] = "";
    }

    /**
     * Loads the class named by the decoded text at the index that linkSite8 returns for l, storing
     * the Class in objectCache. A non-String slot is taken to be a Class already and is cast
     * directly.
     */
    private static Class resolveClass(long l) {
        Class<?> newClass;
        int index = linkSite8(l);
        Object type = objectCache[index];
        try {
            if (type instanceof String) {
                // Needs stringCache[index] to be filled; a null name makes Class.forName throw,
                // which is wrapped below.
                newClass = Class.forName(stringCache[index]);
                objectCache[index] = newClass;
                return newClass;
            }
        } catch (Exception e) {
            // Only the exception's toString survives; the original is not attached as a cause.
            throw new RuntimeException(e.toString());
        }
        newClass = (Class) type;
        return newClass;
    }

    /**
     * Puts one value into a new single-element array, the shape Method.invoke takes for a
     * one-argument call.
     */
    private static Object[] wrapArgs(Object o) {
        return new Object[]{o};
    }

    /**
     * Matches only methods declared directly on clazz with the same name, the identical return
     * type, exactly paramCount parameters and identical parameter classes in order, with no
     * widening or subtype matching. Returns the first hit in getDeclaredMethods order, or null.
     */
    private static Method findDeclaredMethod(Class clazz, String methodName, Class returnType, int paramCount, Class[] paramTypes) {
        Class[] methodParams;
        Method[] methods = clazz.getDeclaredMethods();
        for (Method method : methods) {
            if (!method.getName().equals(methodName) || method.getReturnType() != returnType) continue;
            methodParams = method.getParameterTypes();
            if (methodParams.length != paramCount) continue;
            boolean matchingParams = true;
            for (int i = 0; i < paramCount; i++) {
                // paramTypes must hold at least paramCount entries, or this index goes out of
                // bounds.
                if (methodParams[i] == paramTypes[i]) continue;
                matchingParams = false;
                break;
            }
            if (matchingParams) return method;
        }
        return null;
    }

    /**
     * Searches type itself through linkSite9, then each directly implemented interface through
     * linkSite10, returning the first non-null result; superinterfaces and superclasses are not
     * visited.
     */
    private static Method findMethodWithInterfaces(Class type, String methodName, Class returnType, int paramCount, Class[] paramTypes) {
        Class<?>[] superTypes;
        Method method = linkSite9(type, methodName, returnType, paramCount, paramTypes);
        if (method != null) {
            return method;
        }
        superTypes = type.getInterfaces();
        if (superTypes != null) {
            for (int i = 0; i < superTypes.length; i++) {
                if ((method = linkSite10(superTypes[i], methodName, returnType, paramCount, paramTypes)) != null) {
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a Method from the encoded signature at the index that linkSite11 returns for l,
     * storing the result so later calls return it at once. The class chain is searched first and
     * interfaces second; if neither finds a match, a RuntimeException describing the signature is
     * thrown.
     */
    private static Method resolveMethod(long l) {
        Method finalMethod;
        int index = linkSite11(l);
        Object methodValue = objectCache[index];
        if (!(methodValue instanceof String)) return (Method) methodValue;
        // Owner, name and types are separated by '\b'; the last type is the return type
        String methodSignature = stringCache[index];
        int separator = methodSignature.indexOf('\b');
        // The owner field is a base-36 number, handed to linkSite12 to get the Class.
        Class type = linkSite12(Long.parseLong(methodSignature.substring(0, separator), 36));
        separator++;
        int separator2 = methodSignature.indexOf('\b', separator);
        String methodName = methodSignature.substring(separator, separator2);
        // Counts the fields after the name, each of which must end with '\b'. For owner, name, A,
        // B and R, each followed by '\b', three separators follow the name, so argCount ends at 3.
        int argCount = -1;
        int argIdx = separator2;
        do {
            argCount++;
            argIdx++;
        } while ((argIdx = methodSignature.indexOf('\b', argIdx)) > -1);
        // All fields but the last are parameters, so in that example paramTypes gets A and B; a
        // signature with no type field makes the length -1 and throws NegativeArraySizeException.
        Class[] paramTypes = new Class[argCount - 1];
        Class returnType = null;
        int startIdx = separator2 + 1;
        int endIdx;
        for (argIdx = 0; argIdx < argCount; ++argIdx) {
            endIdx = methodSignature.indexOf('\b', startIdx);
            returnType = linkSite13(Long.parseLong(methodSignature.substring(startIdx, endIdx), 36));
            // Every field is resolved and written to returnType, so the last one remains as the
            // return type; only the earlier ones are stored as parameters.
            if (argIdx < paramTypes.length) paramTypes[argIdx] = returnType;
            startIdx = endIdx + 1;
        }
        Class currentType = type;
        while (true) {
            // First pass: the declared methods of each class up the superclass chain, via
            // linkSite14.
            if ((finalMethod = linkSite14(currentType, methodName, returnType, paramTypes.length, paramTypes)) != null) {
                objectCache[index] = finalMethod;
                return finalMethod;
            }
            if (currentType.getName().equals("")) {
                break;
            }
            Class searched = currentType;
            // When the chain runs out, the walk continues from a class that linkSite15 resolves
            // from a fixed constant; if that is the class just searched, the pass ends instead of
            // looping on it.
            if ((currentType = currentType.getSuperclass()) == null) {
                currentType = linkSite15(102781564594532L);
                if (currentType == searched) {
                    break;
                }
            }
        }
        // Second pass: the direct interfaces of each class in the same chain, via linkSite16.
        currentType = type;
        while (true) {
            Class<?>[] superTypes;
            if ((superTypes = currentType.getInterfaces()) != null) {
                for (endIdx = 0; endIdx < superTypes.length; ++endIdx) {
                    if ((finalMethod = linkSite16(superTypes[endIdx], methodName, returnType, paramTypes.length, paramTypes)) == null)
                        continue;
                    objectCache[index] = finalMethod;
                    return finalMethod;
                }
            }
            if (currentType.getName().equals("")) break;
            // The same fallback class as in the first pass is used when the superclass is null.
            if ((currentType = currentType.getSuperclass()) == null) {
                currentType = linkSite17(102781564594532L);
            }
        }
        // Builds the message from the owner name, return type name, method name and the parameter
        // type names in parentheses.
        StringBuffer buffer = new StringBuffer();
        buffer.append("").append(type.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');
        startIdx = 0;
        while (startIdx < paramTypes.length) {
            buffer.append(paramTypes[startIdx].getName());
            if (++startIdx < paramTypes.length) {
                buffer.append("");
            }
        }
        buffer.append(')');
        throw new RuntimeException(buffer.toString());
    }

    /**
     * Bootstrap for the call sites: decodes encodedValue into four fields (opcode, owner class,
     * method name, descriptor) and builds a handle to that method. The methodName the caller
     * passes in is replaced by the decoded one; only methodType is kept, to adapt the handle. A
     * failure at any step surfaces as a BootstrapMethodError without a cause.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType, String encodedValue) {
        MethodHandle methodHandle;
        String methodOwner;
        Object callSite;
        String[] splitVals;
        String descriptor;
        int opcode;
        try {
            // Both the value and the field separator go through decodeString, whose key also
            // depends on this method's name.
            splitVals = decodeString(encodedValue, -1038794279).split(decodeString("", 2010859037));
            // Fewer than four fields or a non-numeric opcode lands in the catch below.
            opcode = Integer.valueOf(splitVals[0]);
            methodOwner = splitVals[1];
            methodName = splitVals[2];
            descriptor = splitVals[3];
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
        try {
            ClassLoader classLoader = CallSiteBootstrap.class.getClassLoader();
            Class<?> ownerClass = Class.forName(methodOwner);
            MethodType expectedMethodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
            switch (opcode) {
                // 182 and 185 are the JVM invokevirtual and invokeinterface opcodes, both resolved
                // as virtual lookups; 184 is invokestatic.
                case 182:
                case 185:
                    methodHandle = lookup.findVirtual(ownerClass, methodName, expectedMethodType);
                    break;
                case 184:
                    methodHandle = lookup.findStatic(ownerClass, methodName, expectedMethodType);
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // asType adapts the handle to the call site's type; an incompatible pair throws and
            // ends in BootstrapMethodError.
            methodHandle = methodHandle.asType(methodType);
            // Two classes named by decoded text are loaded; an instance of the first is built from
            // the handle with a constructor taking the second, and a method on it found by a
            // decoded name is then called with the handle.
            Class<?> hostClass = Class.forName(decodeString("",
                    49286527));
            Class<?> lookupHoldingClass = Class.forName(decodeString("", -1804326695));
            callSite = hostClass.getConstructor(lookupHoldingClass).newInstance(methodHandle);
            Method grantMethod = hostClass.getMethod(decodeString("", -295829216), lookupHoldingClass);
            grantMethod.invoke(callSite, methodHandle);
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
        try {
            // A no-argument method on that instance must return the MethodHandle used as the
            // target; wrapping it in a ConstantCallSite means the target never changes after
            // linking.
            Method createMethod = callSite.getClass().getMethod(decodeString("", -1612826102));
            return new ConstantCallSite((MethodHandle) createMethod.invoke(callSite));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * XORs hex-decoded bytes with a key mixed from a 24-entry byte table, the rotation loop below
     * and keyMix, then turns the bytes into a String with the platform default charset.
     */
    private static String decodeString(String encryptedText, int keyMix) {
        byte[] encryptedBytes = DatatypeConverter.parseHexBinary(encryptedText);
        // The key depends on the name of the calling method
        int keySeed = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < encryptedBytes.length; i++) {
            byte keyByte = (byte) (i % 24 == 0 ? -119 : i % 24 == 1 ? -30 : i % 24 == 2
                    ? 117 : i % 24 == 3 ? -17 : i % 24 == 4 ? 53 : i % 24 == 5
                    ? -52 : i % 24 == 6 ? -78 : i % 24 == 7 ? -82 : i % 24 == 8
                    ? -115 : i % 24 == 9 ? -63 : i % 24 == 10 ? -91 : i % 24
                    == 11 ? -53 : i % 24 == 12 ? 31 : i % 24 == 13 ? -84 : i % 24
                    == 14 ? -66 : i % 24 == 15 ? 47 : i % 24 == 16
                    ? 91 : i % 24 == 17 ? 34 : i % 24 == 18
                    ? 92 : i % 24 == 19 ? 67 : i % 24 == 20
                    ? 77 : i % 24 == 21 ? -125 : i % 24 == 22
                    ? 73 : i % 24 == 23 ? -86 : 0);
            int rotation = 24;
            // The bound keyMix % 3 is re-read on each pass, and keyMix changes inside the loop, so
            // the pass count varies; a negative keyMix or a multiple of 3 gives zero passes,
            // leaving rotation at 24.
            for (int shift = 0; shift < keyMix % 3; shift++) {
                keyMix ^= keySeed;
                // A right rotation by shift, since a left shift by -shift is a shift by 32 -
                // shift. At shift 0 both parts equal rotation, so 24 stays 24, keyByte is XORed
                // with 23 and rotation becomes 25.
                rotation = (rotation >>> shift) | (rotation << -shift);
                keyByte ^= rotation - 1;
                rotation++;
            }
            // keyMix is not reset between bytes, so its changes carry over into every later byte.
            encryptedBytes[i] ^= (byte) (keyByte ^ (rotation ^ keyMix));
        }
        return new String(encryptedBytes);
    }

    /**
     * Throws any Throwable as if unchecked: the cast to T is erased, so checked exceptions pass
     * unwrapped, and the RuntimeException return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links the void, no-argument call site in slot 0 once and invokes it; a LinkageError from
     * linking is stored in the slot, so every later call rethrows that same error instead of
     * linking again.
     */
    private static void linkSite0() {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);

        if (linked == null) {
            try {
                // Looks up a static method of this class with bootstrapType's shape, the same
                // shape as bootstrap; reflective failures are turned into a LinkageError by
                // failure and stored like any other.
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(CallSiteBootstrap.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }

        // get rethrows the stored error when the lookup failed.
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType, String) returning Object, matching the four arguments each
     * linkSite method hands to site.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType voidType() {
        Class<?> [] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Same pattern as linkSite0 in slot 2: link once through bootstrapHandle with the type
     * matching this method's own signature, then call invokeExact on the target, which needs the
     * cast and argument types to match that type exactly.
     */
    private static RuntimeException linkSite1(Object arg0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType objectToRuntimeType() {
        Class<?> [] parameters = {Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Slot 3, with the same Object-to-RuntimeException type as linkSite1.
     */
    private static RuntimeException linkSite2(Object arg0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 4; returns an argument array built from its single Object.
     */
    private static Object[] linkSite3(Object arg0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }

        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType objectToObjectArrayType() {
        Class<?> [] parameters = {Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Slot 5; turns a packed long into a Method.
     */
    private static Method linkSite4(long arg0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType longToMethodType() {
        Class<?> [] parameters = {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Slot 6; run() uses it to turn a captured failure into the exception actually thrown.
     */
    private static RuntimeException linkSite5(Object arg0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 7; builds the argument array for the plugin-manager call.
     */
    private static Object[] linkSite6(Object arg0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }

        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 8; supplies the Method for the plugin-manager call.
     */
    private static Method linkSite7(long arg0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 9; maps a packed long to the cache index that resolveClass reads.
     */
    private static int linkSite8(long arg0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType longToIntType() {
        Class<?> [] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Slot 10; same five-argument shape as findDeclaredMethod, with the first three typed Object,
     * used for the direct search in findMethodWithInterfaces.
     */
    private static Method linkSite9(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType findMethodType() {
        Class<?> [] parameters = new Class<?> [] {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Slot 11; the interface search in findMethodWithInterfaces.
     */
    private static Method linkSite10(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 12; maps a packed long to the cache index that resolveMethod reads.
     */
    private static int linkSite11(long arg0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 13; turns the owner field of a method signature into a Class.
     */
    private static Class linkSite12(long arg0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType longToClassType() {
        Class<?> [] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Slot 14; turns each type field of a signature into a Class.
     */
    private static Class linkSite13(long arg0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 15; the class-chain search in resolveMethod.
     */
    private static Method linkSite14(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 16; fallback class for the first pass of resolveMethod when a superclass is null.
     */
    private static Class linkSite15(long arg0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 17; the interface search in the second pass of resolveMethod.
     */
    private static Method linkSite16(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 18; fallback class for the second pass, given the same constant as linkSite15.
     */
    private static Class linkSite17(long arg0) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Immutable slot value holding either a linked object or the LinkageError that linking raised;
     * once keep stores one, it is never replaced.
     */
    private static final class CallSiteLinker {
        /**
         * Nineteen slots, one per linking method: 0 for linkSite0, 1 for bootstrapHandle, and 2 to
         * 18 for linkSite1 to linkSite17.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(19);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores only into an empty slot; when two threads link at once, the loser's result is
         * dropped and both return the winner's, so all callers see the same value or error.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a failed link fails the same way each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap handle and requires a CallSite whose target type equals
         * arguments[2], the requested MethodType. Errors pass through unchanged; anything else,
         * including the ClassCastException and WrongMethodTypeException raised here, is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts a reflective exception to a LinkageError: a LinkageError cause is returned as
         * is. Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException map
         * to their Error counterparts and anything else to IncompatibleClassChangeError, with the
         * cause, or if none the exception itself, attached.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow, used by the linkSite methods so exceptions from a
         * target reach the caller unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }

    }

}
