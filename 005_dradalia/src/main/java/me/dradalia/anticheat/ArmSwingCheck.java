/*
 * Runs an arm-swing check that listens for client arm-animation and entity-use packets, and holds
 * a hit validator and a cache whose entries last 200 ms. Most internal calls go through dispatch
 * methods that link a call site once per slot in CallSiteLinkage.cells and then invoke its target.
 * The bootstrap behind those sites decodes a string into an opcode, owner class, name and
 * descriptor. The static tables cachedTargets and cachedNames are shared by the decode, class-load
 * and method-resolve helpers, and each slot is replaced in place once it is resolved. The static
 * initializer must finish before the constructor can run its own dispatches.
 */
package me.dradalia.anticheat;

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

public class ArmSwingCheck extends Check {
    /**
     * Assigned in the constructor after the check, cache and tracker exist, and removed again in
     * disable(), so registration and removal stay paired on this one listener reference.
     */
    private PacketListener packetListener;

    /**
     * Built with a 200 ms duration and a PlayerTickHandler bound to this check; other classes
     * reach it through the static getCache accessor rather than the field.
     */
    private final TimedCache cache;
    /**
     * Created at the start of the constructor, before the cache and listener, so any handler that
     * reads it through getTracker sees a non-null value.
     */
    private final HitValidator tracker;

    /**
     * Holds the very array passed to setKeys, not a copy, so later writes by the caller are seen
     * here.
     */
    private static int[] keys;
    /**
     * Six slots, filled by keylessInit: each starts as an encoded string or a Class and is
     * overwritten in place with the loaded Class or resolved Method, so a slot's type shows
     * whether it has been resolved yet.
     */
    private static Object[] cachedTargets;
    /**
     * Parallel to cachedTargets: a non-null entry marks a slot as already decoded, and
     * dynamicDecrypt returns early for it.
     */
    private static String[] cachedNames;

    // Links the key table and fills the lookup tables through the dynamic call sites
    static {
        // The key table is read through its own linked call site; only when that read gives a
        // non-null array is a fresh one-element array written back through a second site.
        if (dispatchReadKeys() != null) {
            dispatchWriteKeys(new int[1]);
        }
        // Runs after the key read and write, so the tables exist before any instance is built and
        // its dispatches reach them.
        dispatchInit();
    }

    /**
     * Passes true to the Check base constructor; the packet listener is registered with the
     * ProtocolLib manager before the constructor returns.
     */
    public ArmSwingCheck(AAC aac) {
        super(aac, true);
        // Read through cell 4, a slot separate from the one the static block used, so this call
        // links its own site even though both share the same type.
        int[] storedKeys = dispatchReadKeysInit();
        try {
            tracker = new HitValidator();
            // Entries created by this cache expire 200 ms later and are handed to a
            // PlayerTickHandler that keeps a reference back to this check.
            this.cache = TimedCache.builder().withState(CacheEntryState.CREATED).withDuration(200L, TimeUnit.MILLISECONDS)
                    .withHandler(new PlayerTickHandler(this)).build();

            // The listener gets the check, the plugin and exactly two packet types, arm animation
            // and use entity, so other client packets never reach it.
            packetListener = new AttackPacketListener2(this, plugin,
                    new PacketType[]{PacketType.Play.Client.ARM_ANIMATION, PacketType.Play.Client.USE_ENTITY});
            // From this point the server feeds the two packet types to the listener until
            // disable() removes it.
            ProtocolLibrary.getProtocolManager().addPacketListener(packetListener);
            // Depends on the array read at the top of the constructor; a null result leaves the
            // AAC instances untouched.
            if (storedKeys != null) {
                AAC.setInstances(new AAC[1]);
            }
        } catch (RuntimeException e) {
            // Any runtime exception from the steps above goes through the wrap call site, and
            // whatever that returns is thrown in its place.
            throw dispatchWrap(e);
        }
    }

    @Override
    public void disable() {
        super.disable();

        ProtocolLibrary.getProtocolManager().removePacketListener(packetListener);
    }

    // The following pass the player and value to a handler method resolved at runtime
    static void handle(ArmSwingCheck check, Player player, int value) {
        // The catch below covers the whole body, so any failure in packing, resolving or invoking
        // leaves through rethrow without being wrapped.
        try {
            // Builds the argument array in the order player, value, which matches a target method
            // that takes a Player and an int.
            Object[] args = dispatchPackA(player, value);
            // Resolves the target through its own call site; the shared constant goes through
            // dynamicDecrypt-style decoding, and the resolved Method is cached in cachedTargets so
            // later calls skip the lookup.
            Method method = dispatchResolveA(395380266874356L);
            try {
                // Method.invoke unboxes the Integer in the array back to the int parameter; a null
                // array or a wrong element type shows up as IllegalArgumentException.
                method.invoke(check, args);
            } catch (InvocationTargetException e) {
                // Unwrapping makes the target method's own exception surface instead of the
                // reflection wrapper, so callers see the same type a direct call would throw.
                throw e.getTargetException();
            }
        } catch (Throwable undeclared) {
            // Sneaky rethrow: checked throwables pass out of this void method unchanged even
            // though none are declared.
            throw rethrow(undeclared);
        }
    }

    /**
     * Same pack-resolve-invoke steps as handle, but through cells 8 and 9, so it links its own
     * pair of call sites.
     */
    static void process(ArmSwingCheck check, Player player, int value) {
        try {
            Object[] args = dispatchPackB(player, value);
            Method method = dispatchResolveB(395380266874356L);
            try {
                method.invoke(check, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Same steps as handle through cells 10 and 11; a failure in one pair never blocks the other
     * pairs.
     */
    static void forward(ArmSwingCheck check, Player player, int value) {
        try {
            Object[] args = dispatchPackC(player, value);
            Method method = dispatchResolveC(395380266874356L);
            try {
                method.invoke(check, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Same steps as handle through cells 12 and 13.
     */
    static void relay(ArmSwingCheck check, Player player, int value) {
        try {
            Object[] args = dispatchPackD(player, value);
            Method method = dispatchResolveD(395380266874356L);
            try {
                method.invoke(check, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Same steps as handle through cells 14 and 15.
     */
    static void dispatch(ArmSwingCheck check, Player player, int value) {
        try {
            Object[] args = dispatchPackE(player, value);
            Method method = dispatchResolveE(395380266874356L);
            try {
                method.invoke(check, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Same steps as handle through cells 16 and 17.
     */
    static void deliver(ArmSwingCheck check, Player player, int value) {
        try {
            Object[] args = dispatchPackF(player, value);
            Method method = dispatchResolveF(395380266874356L);
            try {
                method.invoke(check, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Static accessor that takes the instance explicitly, usable from the packet listener and tick
     * handler in this package.
     */
    static TimedCache getCache(ArmSwingCheck check) {
        return check.cache;
    }

    /**
     * Static accessor for the tracker, in the same pattern as getCache.
     */
    static HitValidator getTracker(ArmSwingCheck check) {
        return check.tracker;
    }

    /**
     * Public and static: replaces the shared key array for every instance, and a null argument is
     * stored as is.
     */
    public static void setKeys(int[] keys) {
        ArmSwingCheck.keys = keys;
    }

    /**
     * Returns the stored array itself, so callers can change its contents in place.
     */
    public static int[] getKeys() {
        return keys;
    }

    /**
     * Returns its argument unchanged and wraps nothing.
     */
    private static RuntimeException passThrough(RuntimeException re) {
        return re;
    }

    // Decodes the table entry selected by the upper bits of the hash and caches the result
    private static int dynamicDecrypt(long hash) {
        // The top 18 bits pick the slot; they must give 0 to 5 or the six-slot tables throw
        // ArrayIndexOutOfBoundsException.
        int idx = (int) (hash >>> 46);
        // Slots already decoded, or filled with a name in keylessInit, return at once without
        // reading cachedTargets.
        if (cachedNames[idx] != null)
            return idx;
        Object info = cachedTargets[idx];

        // Six bits taken from bit 42 up select one of 64 fixed offsets; a value of 63 falls
        // through to the default branch.
        int tableIdx = (int) (hash >>> 42 & 0x3fL);
        int masterKey = 0;
        switch (tableIdx) {
            case 0:
                masterKey = 23;
                break;
            case 1:
                masterKey = 16;
                break;
            case 2:
                masterKey = 28;
                break;
            case 3:
                masterKey = 24;
                break;
            case 4:
                masterKey = 35;
                break;
            case 5:
                masterKey = 13;
                break;
            case 6:
                masterKey = 25;
                break;
            case 7:
                masterKey = 59;
                break;
            case 8:
                masterKey = 6;
                break;
            case 9:
                masterKey = 46;
                break;
            case 10:
                masterKey = 57;
                break;
            case 11:
                masterKey = 56;
                break;
            case 12:
                masterKey = 52;
                break;
            case 13:
                masterKey = 63;
                break;
            case 14:
                masterKey = 44;
                break;
            case 15:
                masterKey = 48;
                break;
            case 16:
                masterKey = 14;
                break;
            case 17:
                masterKey = 8;
                break;
            case 18:
                masterKey = 5;
                break;
            case 19:
                masterKey = 55;
                break;
            case 20:
                masterKey = 4;
                break;
            case 21:
                masterKey = 31;
                break;
            case 22:
                masterKey = 61;
                break;
            case 23:
                masterKey = 1;
                break;
            case 24:
                masterKey = 26;
                break;
            case 25:
                masterKey = 9;
                break;
            case 26:
                masterKey = 43;
                break;
            case 27:
                masterKey = 54;
                break;
            case 28:
                masterKey = 2;
                break;
            case 29:
                masterKey = 30;
                break;
            case 30:
                masterKey = 15;
                break;
            case 31:
                masterKey = 7;
                break;
            case 32:
                masterKey = 62;
                break;
            case 33:
                masterKey = 40;
                break;
            case 34:
                masterKey = 3;
                break;
            case 35:
                masterKey = 34;
                break;
            case 36:
                masterKey = 0;
                break;
            case 37:
                masterKey = 21;
                break;
            case 38:
                masterKey = 47;
                break;
            case 39:
                masterKey = 49;
                break;
            case 40:
                masterKey = 41;
                break;
            case 41:
                masterKey = 39;
                break;
            case 42:
                masterKey = 18;
                break;
            case 43:
                masterKey = 27;
                break;
            case 44:
                masterKey = 42;
                break;
            case 45:
                masterKey = 58;
                break;
            case 46:
                masterKey = 19;
                break;
            case 47:
                masterKey = 36;
                break;
            case 48:
                masterKey = 33;
                break;
            case 49:
                masterKey = 10;
                break;
            case 50:
                masterKey = 37;
                break;
            case 51:
                masterKey = 22;
                break;
            case 52:
                masterKey = 11;
                break;
            case 53:
                masterKey = 38;
                break;
            case 54:
                masterKey = 32;
                break;
            case 55:
                masterKey = 20;
                break;
            case 56:
                masterKey = 12;
                break;
            case 57:
                masterKey = 51;
                break;
            case 58:
                masterKey = 60;
                break;
            case 59:
                masterKey = 29;
                break;
            case 60:
                masterKey = 17;
                break;
            case 61:
                masterKey = 45;
                break;
            case 62:
                masterKey = 53;
                break;
            default:
                masterKey = 50;
                break;
        }

        // Derives six 7-bit keys from the low 42 bits, one group of seven bits each.
        int[] keys = new int[6];
        for (int i = 0; i < keys.length; i++) {
            // Key i comes from bits 7*(5-i) to 7*(5-i)+6, so key 0 uses the highest group and key
            // 5 the lowest. For example, a group of 5 with an offset of 23 gives 5 - 23 = -18, and
            // the next step lifts it to 110.
            int value = ((int) (hash >>> (7 * ((keys.length - 1) - i))) & 127) - masterKey;
            // Wraps the difference into 0 to 127, a subtraction modulo 128.
            if (value < 0) {
                value += 128;
            }
            keys[i] = value;
        }

        // The slot must still hold a String here; if cachedTargets already held a Class or Method,
        // this cast throws ClassCastException.
        char[] ciphered = ((String) info).toCharArray();
        for (int i = 0; i < ciphered.length; i++) {
            // Keys repeat every six characters: character 7 uses keys[1].
            int key = keys[i % keys.length];

            // A zero key ends decoding early, so every character from that position on stays as it
            // was.
            if (key == 0)
                break;

            ciphered[i] ^= key;
        }

        // Storing the result marks the slot as decoded, so the early return above fires on every
        // later call with the same slot.
        cachedNames[idx] = new String(ciphered);

        return idx;
    }

    /**
     * Must run before any decode or load, since both index into these arrays; a second run would
     * reset every resolved slot.
     */
    private static void keylessInit() {
        cachedNames = new String[6];
        cachedTargets = new Object[6];
        cachedTargets[0] = "";
        cachedTargets[1] = "";
        // Slots 2 and 3 start as ready Class objects with non-null names, so dynamicDecrypt skips
        // them and dynamicLoadClass returns them directly.
        cachedTargets[2] = int.class;
        cachedNames[2] = "";
        cachedTargets[3] = void.class;
        cachedNames[3] = "";
        cachedTargets[4] = "";
        cachedTargets[5] = "";
    }

    /**
     * Lazily loads the class for a slot and caches it, so each slot calls Class.forName at most
     * once once it succeeds.
     */
    private static Class dynamicLoadClass(long classHash) {
        // The index comes back through a call site, which decodes the slot's name as a side effect
        // before the name is read below.
        int idx = dispatchDecodeIndex(classHash);
        Object info = cachedTargets[idx];
        try {
            // Only unresolved string slots are loaded; a slot that already holds a Class skips to
            // the cast at the end.
            if (info instanceof String) {
                Class targetCl = Class.forName(cachedNames[idx]);
                cachedTargets[idx] = targetCl;
                return targetCl;
            }
        } catch (Exception e) {
            // Keeps only the exception's text, so its stack trace and cause are lost in the new
            // RuntimeException.
            throw new RuntimeException(e.toString());
        }
        // For a slot that holds neither a String nor a Class, such as a resolved Method, this cast
        // throws ClassCastException.
        return (Class) info;
    }

    /**
     * Autoboxes value into an Integer, in the same order the reflective invokes expect: target
     * first, then the int.
     */
    private static Object[] packArgs(Object target, int value) {
        return new Object[]{target, value};
    }

    /**
     * Looks only at methods declared on clBase itself, of any access, and needs an exact name, the
     * identical return type, and every parameter type to match by identity.
     */
    private static Method searchInHierarchy(Class clBase, String mName, Class retType, int paramCount, Class[] paramTypes) {
        // getDeclaredMethods has no fixed order, so if two methods differ only in ways this test
        // ignores, which one is returned is not defined.
        for (Method m : clBase.getDeclaredMethods()) {
            // The count test comes first so the loop below never reads past the end of params.
            if (m.getName().equals(mName) && m.getReturnType() == retType && m.getParameterTypes().length == paramCount) {
                Class[] params = m.getParameterTypes();

                boolean match = true;
                for (int i = 0; i < paramCount; i++) {
                    if (params[i] != paramTypes[i]) {
                        match = false;
                        break;
                    }
                }

                // The first full match wins; null means no declared method on this class fits.
                if (match)
                    return m;
            }
        }
        // A null result lets callers go on to superclasses or interfaces.
        return null;
    }

    // Searches the class itself first, then its directly implemented interfaces
    private static Method searchWithInterfaces(Class clBase, String mName, Class retType, int paramCount, Class[] paramTypes) {
        // Tries the class's own declared methods first through the find call site.
        Method m = dispatchFindMethod(clBase, mName, retType, paramCount, paramTypes);
        if (m != null)
            return m;

        // Only interfaces that clBase names directly are searched; interfaces they extend are not
        // visited.
        Class[] interfaces = clBase.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                // The first direct interface that declares a match wins, in the order
                // getInterfaces returns them.
                Method found = dispatchFindInterfaceMethod(interfaces[i], mName, retType, paramCount, paramTypes);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Resolves a method from an encoded signature: owner, name, parameter types and return type
    private static Method dynamicLoadMethod(long methodHash) {
        // Decodes the slot through a call site, which fills cachedNames[idx] before it is read
        // below.
        int idx = dispatchDecodeIndex2(methodHash);
        Object info = cachedTargets[idx];
        // An unresolved slot still holds its encoded String; once resolved it holds the Method and
        // goes straight to the return at the end.
        if (info instanceof String) {
            String fullSig = cachedNames[idx];

            // Tokens are separated by the backspace character, and each one, including the last,
            // must end with one, or indexOf gives -1 and substring throws.
            int tokenIdx = fullSig.indexOf('\b');
            // The owner class is given as a base-36 long that is then loaded like any other class
            // slot.
            long clClassHash = Long.parseLong(fullSig.substring(0, tokenIdx), 36);
            Class clBase = dispatchLoadClass(clClassHash);

            int nextTokenIdx = tokenIdx + 1;
            tokenIdx = fullSig.indexOf('\b', nextTokenIdx);
            // The method name is a plain token, the only one not parsed as a number.
            String methodName = fullSig.substring(nextTokenIdx, tokenIdx);

            int tokenCount = -1; // the separator after the method name is not counted
            for (int pos = tokenIdx; pos > -1; pos = fullSig.indexOf('\b', pos + 1))
                tokenCount++;

            // tokenCount counts the type tokens after the name, and the last is the return type.
            // For example, "A\bname\bP1\bP2\bR\b" finds four separators from the one after the
            // name, so tokenCount is 3 and paramCount is 2.
            int paramCount = tokenCount - 1;
            Class[] params = new Class[paramCount];
            Class retType = null;

            nextTokenIdx = tokenIdx + 1;
            // Each type token is parsed as base 36 and loaded; the first paramCount fill params,
            // and the final one becomes retType.
            for (int i = 0; i < tokenCount; i++) {
                tokenIdx = fullSig.indexOf('\b', nextTokenIdx);
                String curHash = fullSig.substring(nextTokenIdx, tokenIdx);
                Class curClass = dispatchLoadClassB(Long.parseLong(curHash, 36));
                if (i < paramCount)
                    params[i] = curClass;
                else
                    retType = curClass;
                nextTokenIdx = tokenIdx + 1;
            }

            // Walks up from the owner through its superclasses, checking declared methods at each
            // level.
            Class clLookup = clBase;
            while (true) {
                // A found method replaces the String in the slot, so the next call for this hash
                // returns it without parsing.
                Method retrievedMethod = dispatchFindInHierarchy(clLookup, methodName, retType, paramCount, params);
                if (retrievedMethod != null) {
                    cachedTargets[idx] = retrievedMethod;
                    return retrievedMethod;
                }
                if (clLookup.getName().equals(""))
                    break;
                Class searched = clLookup;
                // When getSuperclass gives null, the walk jumps to a class loaded from a fixed
                // hash, and the check below stops it if that class is the one just searched, so
                // the loop cannot spin on one class.
                if ((clLookup = clLookup.getSuperclass()) == null) {
                    // Goes through a call site separate from the one used in the interface walk
                    // below.
                    clLookup = dispatchLoadClassC(341575949674935L);
                    if (clLookup == searched)
                        break;
                }
            }

            // Second pass over the same chain, checking only the direct interfaces at each level.
            Class interfaceLookup = clBase;
            while (true) {
                Class[] interfaces = interfaceLookup.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method retrievedMethod = dispatchFindOnInterface(interfaces[i], methodName, retType, paramCount, params);
                        if (retrievedMethod != null) {
                            cachedTargets[idx] = retrievedMethod;
                            return retrievedMethod;
                        }
                    }
                }
                if (interfaceLookup.getName().equals(""))
                    break;
                // Unlike the class walk, there is no test here for landing back on the class just
                // searched.
                if ((interfaceLookup = interfaceLookup.getSuperclass()) == null)
                    interfaceLookup = dispatchLoadClassD(341575949674935L);
            }

            // Reached only when neither walk finds a match; the message lists owner, return type,
            // name and parameter type names.
            StringBuffer msgBuff = new StringBuffer();
            msgBuff.append("").append(clBase.getName()).append(' ').
                    append(retType.getName()).append(' ').append(methodName).append('(');
            for (int i = 0; i < paramCount; i++) {
                msgBuff.append(params[i].getName());
                if (i + 1 < paramCount)
                    msgBuff.append("");
            }
            msgBuff.append(')');
            // The slot keeps its String, so a later call with the same hash parses and searches
            // again.
            throw new RuntimeException(msgBuff.toString());
        }
        // Cached Method from an earlier resolve.
        return (Method) info;
    }

    // Bootstrap for the dynamic call sites
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType, String dynData) {
        try {
            // The decoded data must split into at least four fields, or the array index below
            // throws and the outer catch turns it into BootstrapMethodError.
            String[] dataStr = decryptString(dynData, -444741368).split(decryptString("", 1261790680));
            // The opcode follows JVM numbering: 182 and 185 are virtual and interface calls, and
            // 184 is a static call.
            int opCode = Integer.valueOf(dataStr[0]);
            String className = dataStr[1];
            String methodName = dataStr[2];
            String sig = dataStr[3];

            Object dispatcher;
            try {
                ClassLoader currentLoader = ArmSwingCheck.class.getClassLoader();
                // Loads with the class loader that defines ArmSwingCheck, while the descriptor
                // below is parsed against that same loader.
                Class targetClass = Class.forName(className);
                MethodType mt = MethodType.fromMethodDescriptorString(sig, currentLoader);
                MethodHandle mh;
                switch (opCode) {
                    // Interface calls are looked up with findVirtual too, which also resolves
                    // interface methods.
                    case 182:
                    case 185:
                        mh = caller.findVirtual(targetClass, methodName, mt);
                        break;
                    case 184:
                        mh = caller.findStatic(targetClass, methodName, mt);
                        break;
                    // Any other opcode, such as a special or constructor call, is refused.
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the exact handle to the call site's type, for example boxing or
                // casting, and fails here if the two cannot be converted.
                MethodHandle adapted = mh.asType(invokedType);
                // Both classes are named by decoded strings and loaded by name when the bootstrap
                // runs.
                Class dispatchClass = Class.forName(decryptString("", -293298002));
                Class mhClass = Class.forName(decryptString("", 1085124140));
                // The wrapper object is built from the adapted handle, and the handle is then
                // passed again through a one-argument method on that wrapper.
                dispatcher = dispatchClass.getConstructor(mhClass).newInstance(adapted);
                dispatchClass.getMethod(decryptString("", 1170859943), mhClass).invoke(dispatcher, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            // A no-argument method on the wrapper supplies the handle that becomes the fixed
            // target of the returned call site.
            Method targetGetter = dispatcher.getClass().getMethod(decryptString("", 1034664584));
            // A ConstantCallSite can never be retargeted, so each cell stays bound to this first
            // result.
            return new ConstantCallSite((MethodHandle) targetGetter.invoke(dispatcher));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // Hex-decodes the data and XORs it with a key mixed from the caller's method name
    private static String decryptString(String data, int cipher) {
        // The input must be valid hex with an even length, or parseHexBinary throws
        // IllegalArgumentException.
        byte[] buff = DatatypeConverter.parseHexBinary(data);
        // Uses the name of the method that called this one, so moving a call into a different
        // method changes the output for the same data and cipher.
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < buff.length; i++) {
            byte key;
            // A 28-byte key is used in a cycle, so byte 30 reuses the key of byte 2.
            switch (i % 28) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = -95;
                    break;
                case 4:
                    key = -36;
                    break;
                case 5:
                    key = 22;
                    break;
                case 6:
                    key = -6;
                    break;
                case 7:
                    key = 122;
                    break;
                case 8:
                    key = -58;
                    break;
                case 9:
                    key = 105;
                    break;
                case 10:
                    key = 114;
                    break;
                case 11:
                    key = -33;
                    break;
                case 12:
                    key = 52;
                    break;
                case 13:
                    key = -41;
                    break;
                case 14:
                    key = -83;
                    break;
                case 15:
                    key = -117;
                    break;
                case 16:
                    key = 127;
                    break;
                case 17:
                    key = -105;
                    break;
                case 18:
                    key = -105;
                    break;
                case 19:
                    key = -57;
                    break;
                case 20:
                    key = 81;
                    break;
                case 21:
                    key = -34;
                    break;
                case 22:
                    key = 59;
                    break;
                case 23:
                    key = -85;
                    break;
                case 24:
                    key = -19;
                    break;
                case 25:
                    key = 68;
                    break;
                case 26:
                    key = -13;
                    break;
                case 27:
                    key = -80;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // The rotation restarts at 28 for every byte, but cipher keeps any changes made to it
            // in earlier bytes.
            int rotation = 28;
            // The loop runs 0, 1 or 2 times; for a negative cipher, Java's % gives a value of zero
            // or less, so the loop is skipped.
            for (int j = 0; j < cipher % 3; j++) {
                cipher ^= callerHash;
                rotation = rotation >>> j | rotation << -j;
                key ^= rotation - 1;
                rotation++;
            }
            // The final key mixes the cycle byte, the rotation and the current cipher, and only
            // the low byte of that is kept.
            buff[i] ^= (byte) (key ^ (rotation ^ cipher));
        }
        // Uses the platform default charset, so non-ASCII results can differ between JVMs.
        return new String(buff);
    }

    /**
     * Generic type erasure lets any Throwable leave unchecked; the RuntimeException return type
     * only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use; whether linking succeeds or fails, the result is kept, so the
     * bootstrap runs at most once for this cell.
     */
    private static int[] dispatchReadKeys() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keysType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the cast and the empty argument list to match keysType exactly, or
            // it throws WrongMethodTypeException.
            return (int[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // Passes any failure on unchanged, including a LinkageError stored in the cell from a
            // failed link.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle that every other cell links through, so a failure here is
     * stored and shows up in all later dispatches.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ArmSwingCheck.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError and stored
                // like the errors below.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match the bootstrap method's parameters: Lookup, name, MethodType, data string,
     * returning Object.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class);
    }

    /**
     * Used by cells 0 and 4; both sites must return int[] with no arguments.
     */
    private static MethodType keysType() {
        return MethodType.methodType(int[].class);
    }

    /**
     * Cell 2; the void, int[] type must match both setKeysType and the invokeExact call, which
     * passes the array and uses no result.
     */
    private static void dispatchWriteKeys(int[] keys) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setKeysType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(keys);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * A single int[] parameter with no result, as dispatchWriteKeys uses.
     */
    private static MethodType setKeysType() {
        return MethodType.methodType(void.class, int[].class);
    }

    /**
     * Cell 3, a no-argument, void site run once from the static initializer.
     */
    private static void dispatchInit() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", initType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType initType() {
        return MethodType.methodType(void.class);
    }

    /**
     * Cell 4, same type as cell 0 but linked on its own from the constructor.
     */
    private static int[] dispatchReadKeysInit() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keysType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (int[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5; the parameter is typed Object so the invokeExact call matches wrapType, whatever the
     * exception's class.
     */
    private static RuntimeException dispatchWrap(Object exception) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Object in, RuntimeException out; the cast at the call must stay in step with this.
     */
    private static MethodType wrapType() {
        return MethodType.methodType(RuntimeException.class, Object.class);
    }

    /**
     * Cell 6; player is typed Object to match packType exactly, and the int is passed unboxed.
     */
    private static Object[] dispatchPackA(Object player, int value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", packType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(player, value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Shared by cells 6, 8, 10, 12, 14 and 16.
     */
    private static MethodType packType() {
        return MethodType.methodType(Object[].class, Object.class, int.class);
    }

    /**
     * Cell 7; a long in and a Method out, matching longMethodType.
     */
    private static Method dispatchResolveA(long methodHash) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(methodHash);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Shared by cells 7, 9, 11, 13, 15 and 17.
     */
    private static MethodType longMethodType() {
        return MethodType.methodType(Method.class, long.class);
    }

    /**
     * Cell 8, the packing site used by process.
     */
    private static Object[] dispatchPackB(Object player, int value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", packType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(player, value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 9, the resolving site used by process.
     */
    private static Method dispatchResolveB(long methodHash) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(methodHash);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 10, used by forward.
     */
    private static Object[] dispatchPackC(Object player, int value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", packType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(player, value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 11, used by forward.
     */
    private static Method dispatchResolveC(long methodHash) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(methodHash);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 12, used by relay.
     */
    private static Object[] dispatchPackD(Object player, int value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", packType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(player, value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 13, used by relay.
     */
    private static Method dispatchResolveD(long methodHash) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(methodHash);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 14, used by dispatch.
     */
    private static Object[] dispatchPackE(Object player, int value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", packType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(player, value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 15, used by dispatch.
     */
    private static Method dispatchResolveE(long methodHash) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(methodHash);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 16, used by deliver.
     */
    private static Object[] dispatchPackF(Object player, int value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", packType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(player, value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 17, used by deliver.
     */
    private static Method dispatchResolveF(long methodHash) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(methodHash);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 18, called from dynamicLoadClass to turn a class hash into a table slot.
     */
    private static int dispatchDecodeIndex(long classHash) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longIntType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(classHash);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Shared by cells 18 and 21.
     */
    private static MethodType longIntType() {
        return MethodType.methodType(int.class, long.class);
    }

    /**
     * Cell 19; class, name and return type are typed Object so the exact invoke matches findType.
     */
    private static Method dispatchFindMethod(Object clBase, Object mName, Object retType, int paramCount, Class[] paramTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(clBase, mName, retType, paramCount, paramTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Shared by the four method-search cells 19, 20, 24 and 26.
     */
    private static MethodType findType() {
        return MethodType.methodType(Method.class, Object.class, Object.class, Object.class, int.class, Class[].class);
    }

    /**
     * Cell 20, used for each direct interface in searchWithInterfaces.
     */
    private static Method dispatchFindInterfaceMethod(Object clBase, Object mName, Object retType, int paramCount, Class[] paramTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(clBase, mName, retType, paramCount, paramTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 21, called from dynamicLoadMethod to turn a method hash into a table slot.
     */
    private static int dispatchDecodeIndex2(long methodHash) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longIntType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(methodHash);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 22, used to load the owner class named in a signature.
     */
    private static Class dispatchLoadClass(long classHash) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(classHash);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Shared by the class-loading cells 22, 23, 25 and 27.
     */
    private static MethodType longClassType() {
        return MethodType.methodType(Class.class, long.class);
    }

    /**
     * Cell 23, used for each parameter and return type token.
     */
    private static Class dispatchLoadClassB(long classHash) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(classHash);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 24, the per-level declared-method search in the superclass walk.
     */
    private static Method dispatchFindInHierarchy(Object clBase, Object mName, Object retType, int paramCount, Class[] paramTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(clBase, mName, retType, paramCount, paramTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 25, the fallback class when the superclass walk reaches null.
     */
    private static Class dispatchLoadClassC(long classHash) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(classHash);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 26, the interface search in the second walk.
     */
    private static Method dispatchFindOnInterface(Object clBase, Object mName, Object retType, int paramCount, Class[] paramTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(clBase, mName, retType, paramCount, paramTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 27, the fallback class when the interface walk reaches null; cell 27 is the last of the
     * 28 cells.
     */
    private static Class dispatchLoadClassD(long classHash) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(classHash);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Lazily linked call sites, one cell per site.
     */
    private static final class CallSiteLinkage {

        /**
         * One cell for each of the 28 dispatch and bootstrap slots, numbered 0 to 27; adding a new
         * site needs a larger array.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<CallSiteLinkage>(28);

        /**
         * The linked CallSite, or the bootstrap MethodHandle for cell 1; null when linking failed.
         */
        final Object value;
        /**
         * Set only when linking failed, in which case get() throws it on every call.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first result for a cell, and reading the cell back gives
         * racing threads that same result even if their own attempt differed.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown again each time, so a cell that failed once stays failed for
         * the life of the class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args must be lookup, name, type, data in that order; args[2] is the expected MethodType
         * and is compared to the target below.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // invokeWithArguments adapts and boxes the arguments to the bootstrap's declared
                // types.
                Object o = bootstrap.invokeWithArguments(args);
                if (!(o instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A target type that differs even in boxing is rejected here, which keeps the
                // later invokeExact calls from failing on type.
                if (!((CallSite) o).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return o;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Accepts only a bootstrap whose first parameter is a Lookup and that takes at least two
         * arguments; the identity handle casts the result to the class in args[2].
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (!(bootstrap.type().parameterCount() < 2)
                        && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective lookup failure into the nearest LinkageError, so it can be stored in
         * a cell.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned as is, without wrapping.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } else {
                // Starts from IncompatibleClassChangeError, and the checks below narrow it to the
                // error that matches access, method or field failures.
                LinkageError le = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException)
                    le = new IllegalAccessError(e.getMessage());
                if (e instanceof NoSuchMethodException)
                    le = new NoSuchMethodError(e.getMessage());
                if (e instanceof NoSuchFieldException)
                    le = new NoSuchFieldError(e.getMessage());
                // Keeps the underlying cause, or the reflective exception itself when it has none.
                le.initCause(e.getCause() == null ? e : e.getCause());
                return le;
            }
        }

        /**
         * Same unchecked rethrow as the outer class, so any throwable from invokeExact leaves the
         * dispatch methods undeclared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
