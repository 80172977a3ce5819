/*
 * Registers a ProtocolLibrary listener for arm-animation and use-entity client packets when a
 * check is constructed, and removes it again in process(). Each instance owns an expiring cache,
 * configured with the CREATED policy, a 200 ms duration and a PlayerViolationHandler bound to this
 * check, plus an AimCheck tracker; static getters hand both to code outside the instance. Most
 * helper calls go through call sites linked lazily into a shared array of thirty slots: each slot
 * is bound once through the bootstrap method and reused on later calls. The reflective lookups
 * write the Class or Method they resolve back into the constant pool, so each slot is searched
 * only until its first success.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.ExpiryPolicy;
import me.dradalia.aac.AAC;
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Player;

public class ClickCheck extends me.dradalia.aac.AbstractCheck {

    /**
     * Kept so process() unregisters the same instance the constructor registered; it is assigned
     * inside the constructor's try block, so it stays null when creating the listener throws.
     */
    private PacketListener packetListener;
    /**
     * Built once per check in the constructor and exposed through getCache; the instance returned
     * is the live cache, not a copy.
     */
    private final ExpiringCache cache;
    /**
     * Created per check in the constructor and read by other code only through getTracker.
     */
    private final AimCheck tracker;

    /**
     * Static, so one value is shared by every ClickCheck instance; it is written only by
     * setThreshold and read only by getThreshold.
     */
    private static int threshold;
    /**
     * Final static assigned once at the end of the static initializer; the constructor passes it
     * to AAC.report when readCount returns a non-zero value.
     */
    private static final String logMessage;
    /**
     * A slot holds either encoded text, a resolved Class or a resolved Method; loadClass and
     * resolveMethod replace a String slot with what they resolve, so the slot's type tells whether
     * resolution already happened.
     */
    private static Object[] constantPool;
    /**
     * Indexed in parallel with constantPool; decryptString fills an entry lazily and treats any
     * non-null entry as already decoded.
     */
    private static String[] stringPool;

    static {
        // initFlag runs first and decides whether setSeed(75) runs; initState runs in every case.
        // All three go through call sites, so a linkage failure here surfaces as a failure of
        // class initialization, before any constructor can run.
        if (initFlag() != 0)
            setSeed(75);
        initState();
        // each char is XORed with 32 and a key cycling over seven values
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        // decodeFirst can be true only when the array has at most one char, and it is cleared on
        // the first pass, so from then on only index < length ends the loop.
        boolean decodeFirst = length <= 1;
        while (decodeFirst || index < length) {
            decodeFirst = false;
            int key;
            // The key repeats with period 7, so index 0 and index 7 both use 173, and index 1 and
            // index 8 both use 181.
            switch (index % 7) {
                case 0: key = 173;
                    break;
                case 1: key = 181;
                    break;
                case 2: key = 36;
                    break;
                case 3: key = 3;
                    break;
                case 4: key = 29;
                    break;
                case 5: key = 93;
                    break;
                default: key = 119;
            }
            // XOR is its own inverse, so running the same pass over the result with the same key
            // sequence would restore the input chars.
            chars[index] = (char) (chars[index] ^ (32 ^ key));
            index++;
        }
        // intern() returns the JVM's pooled instance, so the field is identical to any equal
        // string literal loaded elsewhere.
        logMessage = new String(chars).intern();
    }

    public ClickCheck(AAC aac) {
        // The true flag is passed to AbstractCheck's constructor; its meaning is defined by that
        // class.
        super(aac, true);
        // Read before any other setup; the value only decides, after the listener is registered,
        // whether logMessage is reported.
        int flag = readCount();
        this.tracker = new AimCheck();
        // The handler receives this check, so it is built after super() and can reach the check's
        // state when the cache invokes it.
        this.cache = ExpiringCache.builder().setState(ExpiryPolicy.CREATED).setDuration(200L, TimeUnit.MILLISECONDS).addCheck(new PlayerViolationHandler(this)).build();

        // Only RuntimeExceptions raised while building or registering the listener are caught;
        // they go to wrapFailure1, and the RuntimeException it returns is thrown, so the
        // constructor fails rather than returning a check without a listener.
        try {
            // The listener gets this check, the plugin reference from AbstractCheck and the two
            // client packet types it subscribes to; both packet kinds therefore arrive through one
            // listener.
            this.packetListener = new CombatPacketListener(this, plugin,
                    new PacketType[]{PacketType.Play.Client.ARM_ANIMATION, PacketType.Play.Client.USE_ENTITY});
            ProtocolLibrary.getProtocolManager().addPacketListener(this.packetListener);
            // Reached only after addPacketListener returned normally, so a report never follows a
            // failed registration.
            if (flag != 0)
                AAC.report(logMessage);
        } catch (RuntimeException e) {
            throw wrapFailure1(e);
        }
    }

    /**
     * super.process() runs first and the listener is removed afterwards; from then on this check
     * stops receiving the two packet types.
     */
    @Override
    public void process() {
        super.process();
        ProtocolLibrary.getProtocolManager().removePacketListener(packetListener);
    }

    // The following calls resolve their target method reflectively and invoke it on the check.
    static void checkArmAnimation(ClickCheck check, Player p, int tool) {
        // The six check methods share one shape: argsForN builds the argument array from the
        // player and the int, handleForN maps the same long key to a Method, and that Method is
        // invoked on the check. This one uses call-site slots 6 and 7.
        try {
            Object[] args = argsFor1(p, tool);
            Method method = handleFor1(357767902402420L);
            try {
                // Unwrapping InvocationTargetException rethrows the invoked method's own
                // exception, so callers see the original failure instead of the reflective
                // wrapper.
                method.invoke(check, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            // rethrow throws its argument unchanged; its RuntimeException return type only lets
            // the statement be written as a throw, so checked exceptions leave without a throws
            // clause.
            throw rethrow(thrown);
        }
    }

    static void checkUseEntity(ClickCheck check, Player p, int tool) {
        // Same steps as checkArmAnimation, through call-site slots 8 and 9; the long key passed to
        // handleFor2 is the same constant, so which Method it yields depends only on how slot 9 is
        // linked.
        try {
            Object[] args = argsFor2(p, tool);
            Method method = handleFor2(357767902402420L);
            try {
                method.invoke(check, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static void checkMovement(ClickCheck check, Player p, int tool) {
        // Same steps as checkArmAnimation, through call-site slots 10 and 11.
        try {
            Object[] args = argsFor3(p, tool);
            Method method = handleFor3(357767902402420L);
            try {
                method.invoke(check, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static void checkBlockPlace(ClickCheck check, Player p, int tool) {
        // Same steps as checkArmAnimation, through call-site slots 12 and 13.
        try {
            Object[] args = argsFor4(p, tool);
            Method method = handleFor4(357767902402420L);
            try {
                method.invoke(check, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static void checkInteraction(ClickCheck check, Player p, int tool) {
        // Same steps as checkArmAnimation, through call-site slots 14 and 15.
        try {
            Object[] args = argsFor5(p, tool);
            Method method = handleFor5(357767902402420L);
            try {
                method.invoke(check, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static void checkDigging(ClickCheck check, Player p, int tool) {
        // Same steps as checkArmAnimation, through call-site slots 16 and 17.
        try {
            Object[] args = argsFor6(p, tool);
            Method method = handleFor6(357767902402420L);
            try {
                method.invoke(check, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static ExpiringCache getCache(ClickCheck check) {
        // Static accessor for a private field, letting code outside the instance read the check's
        // cache given the check.
        return check.cache;
    }

    static AimCheck getTracker(ClickCheck check) {
        // Static accessor returning the check's own tracker object.
        return check.tracker;
    }

    public static void setThreshold(int threshold) {
        // The write is not synchronized and takes effect for all instances at once.
        ClickCheck.threshold = threshold;
    }

    public static int getThreshold() {
        return threshold;
    }

    public static int getLimit() {
        // flagValue is read outside the try, so a failure in it propagates directly rather than
        // through wrapFailure2.
        int flag = flagValue();
        try {
            // Returns 38 when flagValue() is 0 and 0 for any other value.
            if (flag == 0) return 38;
            return 0;
        } catch (RuntimeException e) {
            throw wrapFailure2(e);
        }
    }
    private static RuntimeException unwrap(RuntimeException ex) {
        // Returns its argument as it is.
        return ex;
    }
    // the top bits of the key select the pool slot, the rest hold the XOR key
    private static int decryptString(long units) {
        // The top 18 bits (units >>> 46) give the pool slot, so the slot must be below the pool
        // size of six. A non-null stringPool entry means the slot is already decoded, so repeated
        // calls return at once with the same index.
        int i = (int)(units >>> 46);
        if (stringPool[i] != null) return i;
        Object key = constantPool[i];
        char mask;
        // Bits 42 to 47 give a value from 0 to 63 that picks the mask; the table is a permutation,
        // so each mask from 0 to 63 belongs to exactly one selector, and the default branch covers
        // selector 63.
        switch ((int)(units >>> 42 & 63)) {
            case 0: mask = 17;
                break;
            case 1: mask = 7;
                break;
            case 2: mask = 36;
                break;
            case 3: mask = 6;
                break;
            case 4: mask = 47;
                break;
            case 5: mask = 50;
                break;
            case 6: mask = 60;
                break;
            case 7: mask = 28;
                break;
            case 8: mask = 0;
                break;
            case 9: mask = 31;
                break;
            case 10: mask = 42;
                break;
            case 11: mask = 25;
                break;
            case 12: mask = 24;
                break;
            case 13: mask = 57;
                break;
            case 14: mask = 44;
                break;
            case 15: mask = 37;
                break;
            case 16: mask = 1;
                break;
            case 17: mask = 61;
                break;
            case 18: mask = 4;
                break;
            case 19: mask = 23;
                break;
            case 20: mask = 29;
                break;
            case 21: mask = 5;
                break;
            case 22: mask = 20;
                break;
            case 23: mask = 8;
                break;
            case 24: mask = 51;
                break;
            case 25: mask = 9;
                break;
            case 26: mask = 41;
                break;
            case 27: mask = 3;
                break;
            case 28: mask = 48;
                break;
            case 29: mask = 30;
                break;
            case 30: mask = 32;
                break;
            case 31: mask = 53;
                break;
            case 32: mask = 62;
                break;
            case 33: mask = 45;
                break;
            case 34: mask = 15;
                break;
            case 35: mask = 2;
                break;
            case 36: mask = 11;
                break;
            case 37: mask = 34;
                break;
            case 38: mask = 14;
                break;
            case 39: mask = 10;
                break;
            case 40: mask = 12;
                break;
            case 41: mask = 58;
                break;
            case 42: mask = 54;
                break;
            case 43: mask = 22;
                break;
            case 44: mask = 49;
                break;
            case 45: mask = 40;
                break;
            case 46: mask = 33;
                break;
            case 47: mask = 56;
                break;
            case 48: mask = 55;
                break;
            case 49: mask = 46;
                break;
            case 50: mask = 39;
                break;
            case 51: mask = 13;
                break;
            case 52: mask = 43;
                break;
            case 53: mask = 21;
                break;
            case 54: mask = 38;
                break;
            case 55: mask = 19;
                break;
            case 56: mask = 52;
                break;
            case 57: mask = 16;
                break;
            case 58: mask = 63;
                break;
            case 59: mask = 59;
                break;
            case 60: mask = 18;
                break;
            case 61: mask = 26;
                break;
            case 62: mask = 35;
                break;
            default: mask = 27;
        }
        int k = 0;
        int[] values = new int[6];
        for (int j = 0; j < 6; j++) {
            // The low 42 bits hold six 7-bit units read from the most significant end: j = 0 takes
            // bits 35 to 41 and j = 5 takes bits 0 to 6. Each unit is lowered by the mask modulo
            // 128, so a unit of 10 with mask 17 gives 10 - 17 = -7, which becomes 121.
            char c = (char)((units >>> 7 * (5 - j)) & 127);
            int valeur = c - mask;
            if (valeur < 0)
                valeur += 128;
            values[j] = valeur;
        }
        // Casts the slot to String, so it may only be reached for slots whose constantPool entry
        // is still text; slots 2 and 3 are never reached because their stringPool entries are set
        // beforehand.
        char[] data = ((String)key).toCharArray();
        for (k = 0; k < data.length; k++) {
            int cle2 = values[k % values.length];
            // A zero value stops the XOR at that position and leaves the rest of the text as it
            // is; otherwise the six values repeat over the text, so char 7 uses values[1].
            if (cle2 == 0) break;
            data[k] ^= cle2;
        }
        // Stored before returning, so later calls for this slot take the early return.
        stringPool[i] = new String(data);
        return i;
    }
    private static void init_stringPool() {
        // Both pools have six slots. Slots 2 and 3 hold the primitive classes int and void
        // directly, and their stringPool entries are set to non-null values so decryptString
        // treats them as already decoded.
        stringPool = new String[6];
        constantPool = new Object[6];
        constantPool[0] = "";
        constantPool[1] = "";
        constantPool[2] = int.class;
        stringPool[2] = "";
        constantPool[3] = void.class;
        stringPool[3] = "";
        constantPool[4] = "";
        constantPool[5] = "";
    }
    private static Class loadClass(long units) {
        // toIndex1 maps the key to a slot; a String slot is loaded by the name held in stringPool
        // at that index, and the Class replaces the String, so Class.forName runs at most once per
        // successful slot.
        int i = toIndex1(units);
        Object key = constantPool[i];
        try {
            if (key instanceof String) {
                Class clazz = Class.forName(stringPool[i]);
                constantPool[i] = clazz;
                return clazz;
            }
        } catch (Exception ex) {
            // The new RuntimeException carries only the original exception's toString() as its
            // message; the original is not attached as its cause.
            throw new RuntimeException(ex.toString());
        }
        // A slot that is not a String is returned as a Class, so a slot holding a Method would
        // fail this cast.
        return (Class)key;
    }
    private static Object[] packArgs(Object instance, int stackIndex) {
        // The int is boxed to an Integer in the returned array.
        return new Object[]{ instance, stackIndex };
    }
    private static Method findDeclaredMethod(Class owner, String methodName, Class returnType, int paramcount, Class[] parameterTypes) {
        // Only methods declared on owner itself are scanned, so inherited methods are not found
        // here. Name and return type must match, and the parameter types must match by identity;
        // the first match in array order is returned, or null if none matches.
        Method[] methods = owner.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            if (method.getName().equals(methodName) && method.getReturnType() == returnType) {
                Class[] types = method.getParameterTypes();
                // The count is compared first so the loop below never reads past either array; for
                // example, a search for int foo(String) skips both void foo(String) and int
                // foo(String, int).
                if (types.length != paramcount) continue;
                boolean matches = true;
                for (int j = 0; j < paramcount; j++) {
                    if (types[j] != parameterTypes[j]) {
                        matches = false;
                        break;
                    }
                }
                if (matches)
                    return method;
            }
        }
        return null;
    }
    private static Method findMethod(Class owner, String methodName, Class returnType, int paramcount, Class[] parameterTypes) {
        // The owner's declared methods are searched first, then each interface the owner
        // implements directly, in the order getInterfaces returns them; interfaces of superclasses
        // are not examined here.
        Method method = lookupDeclared(owner, methodName, returnType, paramcount, parameterTypes);
        if (method != null)
            return method;
        Class[] interfaces = owner.getInterfaces();
        if (interfaces == null) return null;
        for (int j = 0; j < interfaces.length; j++) {
            Method method2 = lookupInterface(interfaces[j], methodName, returnType, paramcount, parameterTypes);
            if (method2 != null)
                return method2;
        }
        return null;
    }
    private static Method resolveMethod(long units) {
        Method method = null;
        // toIndex2 selects the slot; only a String slot is parsed, and any other slot is returned
        // as a Method already resolved.
        int i = toIndex2(units);
        Object key = constantPool[i];
        if (key instanceof String) {
            // owner, method name, parameter types and return type, each followed by char 8
            String srcString = stringPool[i];
            // The owner is the first field, read as a base-36 number and mapped to a Class by
            // toClass1; for example, the field "z" parses to 35.
            int j = srcString.indexOf(8);
            Class owner = toClass1(Long.parseLong(srcString.substring(0, j), 36));
            int k = ++j;
            int l = srcString.indexOf(8, k);
            String methodName = srcString.substring(k, l);
            // Counting starts at the separator after the method name, and each later char 8 adds
            // one, so the count equals the number of fields after the name: the parameter types
            // plus the return type.
            int parameterCount = -1;
            k = l;
            do {
                parameterCount++;
            } while ((k = srcString.indexOf(8, k + 1)) > -1);
            // One slot fewer than the count, because the last field is the return type, not a
            // parameter.
            Class[] parameterTypes = new Class[parameterCount - 1];
            Class returnType = null;
            k = l + 1;
            // Every field is parsed into returnType, and all but the last are also stored as
            // parameters; with two parameters the count is 3, passes 0 and 1 fill parameterTypes,
            // and pass 2 leaves only the return type.
            for (int j2 = 0; j2 < parameterCount; j2++) {
                l = srcString.indexOf(8, k);
                returnType = toClass2(Long.parseLong(srcString.substring(k, l), 36));
                if (j2 < parameterTypes.length)
                    parameterTypes[j2] = returnType;
                k = l + 1;
            }
            // First pass: the owner and then each superclass are searched with lookupHierarchy;
            // when getSuperclass returns null, toClass3 supplies a class for the next search, and
            // the loop stops if that is the class just searched.
            Class hierarchy1 = owner;
            while (true) {
                method = lookupHierarchy(hierarchy1, methodName, returnType, parameterTypes.length, parameterTypes);
                if (method != null) {
                    // The found Method replaces the text in the slot, so the next call for this
                    // slot skips parsing and searching.
                    constantPool[i] = method;
                    return method;
                }
                if (hierarchy1.getName().equals("")) break;
                Class searched = hierarchy1;
                hierarchy1 = hierarchy1.getSuperclass();
                if (hierarchy1 == null) {
                    hierarchy1 = toClass3(344695244242110L);
                    if (hierarchy1 == searched) break;
                }
            }
            // Second pass: the interfaces of the owner and then of each superclass are searched
            // with lookupInterfaces, and the first match is cached in the slot the same way.
            Class hierarchy2 = owner;
            while (true) {
                Class[] interfaces = hierarchy2.getInterfaces();
                if (interfaces != null) {
                    for (int j2 = 0; j2 < interfaces.length; j2++) {
                        method = lookupInterfaces(interfaces[j2], methodName, returnType, parameterTypes.length, parameterTypes);
                        if (method != null) {
                            constantPool[i] = method;
                            return method;
                        }
                    }
                }
                if (hierarchy2.getName().equals("")) break;
                hierarchy2 = hierarchy2.getSuperclass();
                if (hierarchy2 == null)
                    hierarchy2 = toClass4(344695244242110L);
            }
            // Reached when neither pass finds a match; the message holds the owner name, return
            // type, method name and parameter type names, and the slot keeps its text, so a later
            // call searches again.
            StringBuffer buffer = new StringBuffer();
            buffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');
            for (int j2 = 0; j2 < parameterTypes.length; j2++) {
                buffer.append(parameterTypes[j2].getName());
                if (j2 + 1 < parameterTypes.length)
                    buffer.append("");
            }
            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        }
        return (Method)key;
    }
    private static Object bootstrap(MethodHandles.Lookup lookup, final String methodName, MethodType methodType, final String srcString) {
        // The bootstrap argument is decoded and split into four fields: a JVM opcode, a class
        // name, a method name and a method descriptor.
        try {
            String[] arrData = decodeText(srcString, 1433540674).split(decodeText("", 390398113));
            int opcode = Integer.valueOf(arrData[0]);
            String className = arrData[1];
            String methodName2 = arrData[2];
            String methodDesc = arrData[3];
            Object methodHandle = null;
            try {
                ClassLoader lookupLoader = ClickCheck.class.getClassLoader();
                Class<?> owner = Class.forName(className);
                // The descriptor's types are resolved with ClickCheck's class loader, while the
                // owner comes from Class.forName, which uses the loader of this class as its
                // caller.
                MethodType lookupType = MethodType.fromMethodDescriptorString(methodDesc, lookupLoader);
                MethodHandle rawHandle;
                // Opcodes 182 (invokevirtual) and 185 (invokeinterface) are looked up as virtual
                // methods, 184 (invokestatic) as a static method, and any other opcode ends
                // linking with BootstrapMethodError.
                switch (opcode) {
                    case 182:
                    case 185:
                        rawHandle = lookup.findVirtual(owner, methodName2, lookupType);
                        break;
                    case 184:
                        rawHandle = lookup.findStatic(owner, methodName2, lookupType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                MethodHandle methodHandle2 = rawHandle;
                // asType adapts the handle to the type the call site requests; a type that cannot
                // be adapted throws here, and that failure becomes a BootstrapMethodError.
                methodHandle2 = methodHandle2.asType(methodType);
                Class<?> classContom = Class.forName(decodeText("", -785123890));
                Class<?> methodHandleClass = Class.forName(decodeText("", -2127739493));
                // An instance of a class named by decoded text is built from the adapted handle,
                // then a one-argument method of that class, also named by decoded text, is called
                // on it with the same handle.
                methodHandle = classContom.getConstructor(methodHandleClass).newInstance(methodHandle2);
                classContom.getMethod(decodeText("", -1902697612), methodHandleClass).invoke(methodHandle, methodHandle2);
            } catch (Throwable throwable) { throw new BootstrapMethodError(); }
            // A no-argument method of the wrapper, named by decoded text, yields the handle that
            // becomes the call site's target.
            Method method = methodHandle.getClass().getMethod(decodeText("", -1340131423));
            methodHandle = method.invoke(methodHandle);
            // A ConstantCallSite keeps its target fixed, so each linked slot calls the same handle
            // for the life of the class.
            return new ConstantCallSite((MethodHandle) methodHandle);
        } catch (Throwable throwable) { throw new BootstrapMethodError(); }
    }
    private static String decodeText(String text, int key) {
        // The text must be hex; each parsed byte is XORed with a value built from a 23-entry
        // table, a shifting value and the key, and the bytes are turned back into a String.
        byte[] nums = DatatypeConverter.parseHexBinary(text);
        // the calling method's name is part of the key
        int hashcode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < nums.length; i++) {
            byte temp;
            switch (i % 23) {
                case 0: temp = 0;
                    break;
                case 1: temp = 86;
                    break;
                case 2: temp = 34;
                    break;
                case 3: temp = 76;
                    break;
                case 4: temp = -5;
                    break;
                case 5: temp = -69;
                    break;
                case 6: temp = -23;
                    break;
                case 7: temp = -3;
                    break;
                case 8: temp = 97;
                    break;
                case 9: temp = -20;
                    break;
                case 10: temp = -115;
                    break;
                case 11: temp = -18;
                    break;
                case 12: temp = -56;
                    break;
                case 13: temp = 80;
                    break;
                case 14: temp = -76;
                    break;
                case 15: temp = 105;
                    break;
                case 16: temp = -6;
                    break;
                case 17: temp = -48;
                    break;
                case 18: temp = -89;
                    break;
                case 19: temp = -2;
                    break;
                case 20: temp = 97;
                    break;
                case 21: temp = -27;
                    break;
                case 22: temp = 88;
                    break;
                // Never reached, because i % 23 lies from 0 to 22 for the non-negative loop index.
                default: throw new BootstrapMethodError();
            }
            int decalage = 23;
            // The loop runs while j < key % 3, and key changes inside it, so the bound is re-read
            // after each XOR; in Java the remainder takes the sign of the key, so a negative key
            // gives a bound of 0, -1 or -2 and the loop is skipped.
            for (int j = 0; j < key % 3; j++) {
                key ^= hashcode;
                // A shift by -j uses only the low five bits of -j, so j = 0 leaves the value as it
                // is and j = 1 rotates it right by one bit.
                decalage = decalage >>> j | decalage << -j;
                temp ^= decalage - 1;
                decalage++;
            }
            // The byte cast keeps only the low eight bits of the combined table entry, shift value
            // and key.
            nums[i] ^= (byte) (temp ^ (decalage ^ key));
        }
        // new String(byte[]) decodes with the platform's default charset, so non-ASCII results
        // depend on the JVM's default.
        return new String(nums);
    }
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so it does nothing at runtime; any Throwable,
        // checked or not, leaves the method unchanged.
        throw (T) thrown;
    }
    /**
     * Holds the outcome of linking one slot: either the value or the LinkageError. The thirty
     * cells are shared by all the call-site methods below, and each of the slots 0 to 29 is used
     * by exactly one method.
     */
    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells =
                new AtomicReferenceArray<>(30);
        final Object value;
        final LinkageError error;
        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallLinkage keep(int i, Object value, LinkageError error) {
            // compareAndSet only writes into an empty cell, so when threads race the first stored
            // outcome wins, and every caller returns that same outcome from cells.get.
            cells.compareAndSet(i, null, new CallLinkage(value, error));
            return cells.get(i);
        }
        Object get() {
            // A stored failure is thrown again on each call, so a slot that failed to link never
            // retries.
            if (error != null) throw error;
            return value;
        }
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap result must be a CallSite whose target type equals args[2], the
                // requested MethodType; the ClassCastException or WrongMethodTypeException raised
                // otherwise is wrapped as a BootstrapMethodError by the catch below.
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) value).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return value;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap taking at least two parameters whose first is a Lookup;
                // identity of the class in args[2] then casts the bootstrap's result to that
                // class, so a value of another type fails here.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }
        static LinkageError failure(ReflectiveOperationException ex) {
            // A LinkageError already present as the cause is returned as it is; otherwise the
            // reflective exception maps to IllegalAccessError, NoSuchMethodError or
            // NoSuchFieldError, and any other kind to IncompatibleClassChangeError.
            if (ex.getCause() instanceof LinkageError)
                return (LinkageError) ex.getCause();
            LinkageError out = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException)
                out = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException)
                out = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException)
                out = new NoSuchFieldError(ex.getMessage());
            // The new error's cause is the original cause when there is one, and the reflective
            // exception itself when there is not.
            out.initCause(ex.getCause() == null ? ex : ex.getCause());
            return out;
        }
        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            // Same unchecked rethrow as ClickCheck.rethrow, used by the call-site methods to pass
            // a target's exception through unchanged.
            throw (T) ex;
        }
    }
    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches a handle to a static method of ClickCheck with the bootstrap signature,
        // and every other slot passes this handle to CallLinkage.site.
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1,
                        MethodHandles.lookup().findStatic(ClickCheck.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                // A reflective failure is stored as a LinkageError, so every later request for the
                // handle throws the same error.
                linked = CallLinkage.keep(1, null, CallLinkage.failure(ex));
            } catch (LinkageError ex) {
                linked = CallLinkage.keep(1, null, ex);
            }
        }
        return (MethodHandle) linked.get();
    }
    private static MethodType bootstrapType() {
        // Same shape as bootstrap's parameters: a Lookup, a name String, the requested MethodType
        // and a String argument, returning Object.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class);
    }
    private static int initFlag() {
        // Slot 0: links a call site of type ()int on first use, storing either the site or the
        // LinkageError, then calls its target. The (int) cast is part of invokeExact's signature,
        // so changing it or the arguments throws WrongMethodTypeException.
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(0,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intNoArgs(),
                        ""), null);
            } catch (LinkageError ex) {
                linked = CallLinkage.keep(0, null, ex);
            }
        }
        try {
            // Exceptions from the target pass through CallLinkage.pass unchanged.
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable ex) {
            throw CallLinkage.pass(ex);
        }
    }
    private static MethodType intNoArgs() {
        // Type ()int, shared by initFlag, readCount and flagValue.
        return MethodType.methodType(int.class);
    }
    private static void setSeed(int value) {
        // Slot 2: links a call site of type (int)void; invokeExact is used with no cast, so the
        // target must return void.
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidIntArg(),
                        ""), null);
            } catch (LinkageError ex) {
                linked = CallLinkage.keep(2, null, ex);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable ex) {
            throw CallLinkage.pass(ex);
        }
    }
    private static MethodType voidIntArg() {
        // Type (int)void, the type setSeed links.
        return MethodType.methodType(void.class, int.class);
    }
    private static void initState() {
        // Slot 3: links a call site of type ()void and calls it with no arguments.
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidNoArgs(),
                        ""), null);
            } catch (LinkageError ex) {
                linked = CallLinkage.keep(3, null, ex);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable ex) {
            throw CallLinkage.pass(ex);
        }
    }
    private static MethodType voidNoArgs() {
        // Type ()void, the type initState links.
        return MethodType.methodType(void.class);
    }
    private static int readCount() {
        // Slot 4: same linking steps as initFlag, with the same ()int type.
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(4,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intNoArgs(), ""), null);
            } catch (LinkageError ex) {
                linked = CallLinkage.keep(4, null, ex);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable ex) {
            throw CallLinkage.pass(ex);
        }
    }
    private static RuntimeException wrapFailure1(Object value) {
        // Slot 5: links a call site of type (Object)RuntimeException; the returned exception is
        // not thrown here, and the constructor throws it.
        CallLinkage linked = CallLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(5,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionArgType(),
                        ""), null);
            } catch (LinkageError ex) {
                linked = CallLinkage.keep(5, null, ex);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable ex) {
            throw CallLinkage.pass(ex);
        }
    }
    private static MethodType exceptionArgType() {
        // The parameter is declared Object, so invokeExact needs the caller's value passed as
        // Object, which is why wrapFailure1 and wrapFailure2 declare it that way.
        return MethodType.methodType(RuntimeException.class, Object.class);
    }
    private static Object[] argsFor1(Object a1, int a2) {
        // Slot 6: links a call site of type (Object, int)Object[] and returns the array it builds;
        // checkArmAnimation passes that array to Method.invoke.
        CallLinkage linked = CallLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(6,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objIntToArray(),
                        ""), null);
            } catch (LinkageError ex) {
                linked = CallLinkage.keep(6, null, ex);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable ex) {
            throw CallLinkage.pass(ex);
        }
    }
    private static MethodType objIntToArray() {
        // Type (Object, int)Object[], shared by the six argsFor methods; their Player argument is
        // widened to Object by their own declared parameter.
        return MethodType.methodType(Object[].class, Object.class, int.class);
    }
    private static Method handleFor1(long value) {
        // Slot 7: links a call site of type (long)Method and returns the Method it yields for the
        // key.
        CallLinkage linked = CallLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(7,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(),
                        ""), null);
            } catch (LinkageError ex) {
                linked = CallLinkage.keep(7, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable ex) {
            throw CallLinkage.pass(ex);
        }
    }
    private static MethodType longToMethod() {
        // Type (long)Method, shared by the six handleFor methods.
        return MethodType.methodType(Method.class, long.class);
    }
    private static Object[] argsFor2(Object a1, int a2) {
        // Slot 8: same type as argsFor1, used by checkUseEntity.
        CallLinkage linked = CallLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(8,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objIntToArray(),
                        ""), null);
            } catch (LinkageError ex) {
                linked = CallLinkage.keep(8, null, ex);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable ex) {
            throw CallLinkage.pass(ex);
        }
    }
    private static Method handleFor2(long value) {
        // Slot 9: same type as handleFor1, used by checkUseEntity.
        CallLinkage linked = CallLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(9,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(),
                        ""), null);
            } catch (LinkageError ex) {
                linked = CallLinkage.keep(9, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable ex) {
            throw CallLinkage.pass(ex);
        }
    }
    private static Object[] argsFor3(Object a1, int a2) {
        // Slot 10: same type as argsFor1, used by checkMovement.
        CallLinkage linked = CallLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(10,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objIntToArray(),
                        ""), null);
            } catch (LinkageError ex) {
                linked = CallLinkage.keep(10, null, ex);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable ex) {
            throw CallLinkage.pass(ex);
        }
    }
    private static Method handleFor3(long value) {
        // Slot 11: same type as handleFor1, used by checkMovement.
        CallLinkage linked = CallLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(11,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(),
                        ""), null);
            } catch (LinkageError ex) {
                linked = CallLinkage.keep(11, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable ex) {
            throw CallLinkage.pass(ex);
        }
    }
    private static Object[] argsFor4(Object a1, int a2) {
        // Slot 12: same type as argsFor1, used by checkBlockPlace.
        CallLinkage linked = CallLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(12,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objIntToArray(),
                        ""), null);
            } catch (LinkageError ex) {
                linked = CallLinkage.keep(12, null, ex);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable ex) {
            throw CallLinkage.pass(ex);
        }
    }
    private static Method handleFor4(long value) {
        // Slot 13: same type as handleFor1, used by checkBlockPlace.
        CallLinkage linked = CallLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(13,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(),
                        ""), null);
            } catch (LinkageError ex) {
                linked = CallLinkage.keep(13, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable ex) {
            throw CallLinkage.pass(ex);
        }
    }
    private static Object[] argsFor5(Object a1, int a2) {
        // Slot 14: same type as argsFor1, used by checkInteraction.
        CallLinkage linked = CallLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(14,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objIntToArray(),
                        ""), null);
            } catch (LinkageError ex) {
                linked = CallLinkage.keep(14, null, ex);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable ex) {
            throw CallLinkage.pass(ex);
        }
    }
    private static Method handleFor5(long value) {
        // Slot 15: same type as handleFor1, used by checkInteraction.
        CallLinkage linked = CallLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(15,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(),
                        ""), null);
            } catch (LinkageError ex) {
                linked = CallLinkage.keep(15, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable ex) {
            throw CallLinkage.pass(ex);
        }
    }
    private static Object[] argsFor6(Object a1, int a2) {
        // Slot 16: same type as argsFor1, used by checkDigging.
        CallLinkage linked = CallLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(16,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objIntToArray(),
                        ""), null);
            } catch (LinkageError ex) {
                linked = CallLinkage.keep(16, null, ex);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable ex) {
            throw CallLinkage.pass(ex);
        }
    }
    private static Method handleFor6(long value) {
        // Slot 17: same type as handleFor1, used by checkDigging.
        CallLinkage linked = CallLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(17,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(),
                        ""), null);
            } catch (LinkageError ex) {
                linked = CallLinkage.keep(17, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable ex) {
            throw CallLinkage.pass(ex);
        }
    }
    private static int flagValue() {
        // Slot 18: same type as initFlag; its result decides the value getLimit returns.
        CallLinkage linked = CallLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(18,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intNoArgs(), ""), null);
            } catch (LinkageError ex) {
                linked = CallLinkage.keep(18, null, ex);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable ex) {
            throw CallLinkage.pass(ex);
        }
    }
    private static RuntimeException wrapFailure2(Object value) {
        // Slot 19: same type as wrapFailure1, used by getLimit's catch block.
        CallLinkage linked = CallLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(19,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionArgType(),
                        ""), null);
            } catch (LinkageError ex) {
                linked = CallLinkage.keep(19, null, ex);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable ex) {
            throw CallLinkage.pass(ex);
        }
    }
    private static int toIndex1(long value) {
        // Slot 20: links a call site of type (long)int, which loadClass uses to turn its key into
        // a pool slot.
        CallLinkage linked = CallLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(20,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToInt(), ""), null);
            } catch (LinkageError ex) {
                linked = CallLinkage.keep(20, null, ex);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable ex) {
            throw CallLinkage.pass(ex);
        }
    }
    private static MethodType longToInt() {
        // Type (long)int, shared by toIndex1 and toIndex2.
        return MethodType.methodType(int.class, long.class);
    }
    private static Method lookupDeclared(Object a1, Object a2, Object a3, int a4, Class[] a5) {
        // Slot 21: links a call site with the search signature; findMethod uses it for the owner's
        // own methods.
        CallLinkage linked = CallLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(21,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findSig(),
                        ""), null);
            } catch (LinkageError ex) {
                linked = CallLinkage.keep(21, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(a1, a2, a3, a4, a5);
        } catch (Throwable ex) {
            throw CallLinkage.pass(ex);
        }
    }
    private static MethodType findSig() {
        // Four Object-or-int-typed arguments and a Class[]; the lookup methods declare their first
        // three parameters as Object so invokeExact sees exactly this type whatever Class and
        // String values the callers pass.
        return MethodType.methodType(Method.class, Object.class, Object.class, Object.class, int.class, Class[].class);
    }
    private static Method lookupInterface(Object a1, Object a2, Object a3, int a4, Class[] a5) {
        // Slot 22: same type as lookupDeclared; findMethod uses it for each directly implemented
        // interface.
        CallLinkage linked = CallLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(22,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findSig(),
                        ""), null);
            } catch (LinkageError ex) {
                linked = CallLinkage.keep(22, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(a1, a2, a3, a4, a5);
        } catch (Throwable ex) {
            throw CallLinkage.pass(ex);
        }
    }
    private static int toIndex2(long value) {
        // Slot 23: same type as toIndex1; resolveMethod uses it to pick its pool slot.
        CallLinkage linked = CallLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(23,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToInt(),
                        ""), null);
            } catch (LinkageError ex) {
                linked = CallLinkage.keep(23, null, ex);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable ex) {
            throw CallLinkage.pass(ex);
        }
    }
    private static Class toClass1(long value) {
        // Slot 24: links a call site of type (long)Class; resolveMethod uses it to turn the parsed
        // owner field into a Class.
        CallLinkage linked = CallLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(24,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(),
                        ""), null);
            } catch (LinkageError ex) {
                linked = CallLinkage.keep(24, null, ex);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable ex) {
            throw CallLinkage.pass(ex);
        }
    }
    private static MethodType longToClass() {
        // Type (long)Class, shared by toClass1 through toClass4.
        return MethodType.methodType(Class.class, long.class);
    }
    private static Class toClass2(long value) {
        // Slot 25: same type as toClass1; resolveMethod uses it for every parameter and return
        // type field.
        CallLinkage linked = CallLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(25,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(),
                        ""), null);
            } catch (LinkageError ex) {
                linked = CallLinkage.keep(25, null, ex);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable ex) {
            throw CallLinkage.pass(ex);
        }
    }
    private static Method lookupHierarchy(Object a1, Object a2, Object a3, int a4, Class[] a5) {
        // Slot 26: same type as lookupDeclared; resolveMethod's first pass calls it for each class
        // in the superclass chain.
        CallLinkage linked = CallLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(26,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findSig(),
                        ""), null);
            } catch (LinkageError ex) {
                linked = CallLinkage.keep(26, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(a1, a2, a3, a4, a5);
        } catch (Throwable ex) {
            throw CallLinkage.pass(ex);
        }
    }
    private static Class toClass3(long value) {
        // Slot 27: same type as toClass1; supplies the class resolveMethod's first pass continues
        // with when getSuperclass returns null.
        CallLinkage linked = CallLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(27,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(),
                        ""), null);
            } catch (LinkageError ex) {
                linked = CallLinkage.keep(27, null, ex);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable ex) {
            throw CallLinkage.pass(ex);
        }
    }
    private static Method lookupInterfaces(Object a1, Object a2, Object a3, int a4, Class[] a5) {
        // Slot 28: same type as lookupDeclared; resolveMethod's second pass calls it for each
        // interface it visits.
        CallLinkage linked = CallLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(28,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findSig(),
                        ""), null);
            } catch (LinkageError ex) {
                linked = CallLinkage.keep(28, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(a1, a2, a3, a4, a5);
        } catch (Throwable ex) {
            throw CallLinkage.pass(ex);
        }
    }
    private static Class toClass4(long value) {
        // Slot 29: same type as toClass1; supplies the class resolveMethod's second pass continues
        // with when getSuperclass returns null.
        CallLinkage linked = CallLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(29,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(),
                        ""), null);
            } catch (LinkageError ex) {
                linked = CallLinkage.keep(29, null, ex);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable ex) {
            throw CallLinkage.pass(ex);
        }
    }
}
