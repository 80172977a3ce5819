/*
 * Intercepts one player's packets through ProtocolLib so that attacks on and updates about a
 * target entity can be split across four decoy entity ids held by a DecoyEntityCheck. Incoming
 * attacks on a decoy are counted and then either retargeted to the real entity or cancelled,
 * depending on an angle test and a distance test. Outgoing packets about the target are cloned
 * onto each decoy id and sent to the same player. The remaining static members form a lazy linking
 * layer: each linkSite method builds its CallSite once through the bootstrap method, keeps it or
 * its LinkageError in a shared 50-slot array, and invokes its target on every call. Helper
 * decoders turn encoded strings and long configuration values into text, classes and reflective
 * methods, and cache the results in the static resolvedCache and decodedStrings arrays.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;

/**
 * Each instance serves one DecoyEntityCheck and one target entity. ProtocolLib calls
 * onPacketReceiving for client packets and onPacketSending for server packets of the types passed
 * to the constructor.
 */
class EntityReachListener extends PacketAdapter {

    /**
     * Source of the checked player, the target and the four decoy entity ids. Every lookup goes
     * through DecoyEntityCheck's static accessors with this object.
     */
    final DecoyEntityCheck check;
    /**
     * The entity whose outgoing packets are mirrored in onPacketSending. onPacketReceiving reads
     * the target through DecoyEntityCheck.targetOf instead.
     */
    final Entity target;

    /**
     * Encoded text handed to linkSite37 when building the error message for failed mirrored sends.
     * It is assigned once, in the static initializer.
     */
    private static final String errorTemplate;
    /**
     * Slot i starts as an encoded String and is replaced by the resolved Class or Method on the
     * first successful lookup. The type held in a slot therefore tells whether it has been
     * resolved.
     */
    private static Object[] resolvedCache;

    static {
        // Runs before anything else in class initialization. A failure to link or run it
        // propagates out of the static block, and the class then cannot be initialized.
        linkSite0();
        // Decode the message used when forwarding packets to the decoys fails
        char[] chars = "".toCharArray();
        // Each character is XORed with 58 combined with a key chosen by its position modulo 7, so
        // position 9 uses the same key as position 2.
        int index = 0;
        do {
            int key;
            // Seven keys cycle along the text; the default branch handles remainder 6.
            switch (index % 7) {
                case 0:
                    key = 241;
                    break;
                case 1:
                    key = 202;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 73;
                    break;
                case 4:
                    key = 153;
                    break;
                case 5:
                    key = 239;
                    break;
                default:
                    key = 91;
                    break;
            }
            // XOR is its own inverse, so applying the same per-position mask to the stored
            // characters restores the plain ones.
            chars[index] ^= (char) (58 ^ key);
            index++;
        } while (index < chars.length);
        // Interned, so equal text shares one String instance across the JVM.
        errorTemplate = new String(chars).intern();
    }

    /**
     * Returns its argument unchanged.
     */
    private static Exception identityException(Exception exception) {
        return exception;
    }

    /**
     * Decodes the String stored in resolvedCache at the slot named by cfg, stores the result in
     * decodedStrings and returns the slot index so callers can read both arrays. A slot that is
     * already decoded returns at once, so the work happens only once per slot.
     */
    private static int decodeString(long cfg) {
        // The top 18 bits of cfg pick the slot, so their value must be below the array length set
        // in initCaches.
        int index = (int) (cfg >>> 46);
        if (decodedStrings[index] != null) {
            return index;
        }
        // The slot must still hold a String here, since the cast below fails on a Class or a
        // Method.
        Object cached = resolvedCache[index];
        int char0;
        // Bits 42 to 47 select one of 64 offsets, each between 0 and 63. The mask of 63 makes the
        // default branch stand for selector 63.
        switch ((int) ((cfg >>> 42) & 63)) {
            case 0:
                char0 = 46;
                break;
            case 1:
                char0 = 31;
                break;
            case 2:
                char0 = 21;
                break;
            case 3:
                char0 = 23;
                break;
            case 4:
                char0 = 36;
                break;
            case 5:
                char0 = 2;
                break;
            case 6:
                char0 = 11;
                break;
            case 7:
                char0 = 62;
                break;
            case 8:
                char0 = 1;
                break;
            case 9:
                char0 = 25;
                break;
            case 10:
                char0 = 20;
                break;
            case 11:
                char0 = 19;
                break;
            case 12:
                char0 = 18;
                break;
            case 13:
                char0 = 32;
                break;
            case 14:
                char0 = 5;
                break;
            case 15:
                char0 = 29;
                break;
            case 16:
                char0 = 43;
                break;
            case 17:
                char0 = 53;
                break;
            case 18:
                char0 = 51;
                break;
            case 19:
                char0 = 17;
                break;
            case 20:
                char0 = 30;
                break;
            case 21:
                char0 = 13;
                break;
            case 22:
                char0 = 6;
                break;
            case 23:
                char0 = 10;
                break;
            case 24:
                char0 = 9;
                break;
            case 25:
                char0 = 3;
                break;
            case 26:
                char0 = 39;
                break;
            case 27:
                char0 = 54;
                break;
            case 28:
                char0 = 56;
                break;
            case 29:
                char0 = 37;
                break;
            case 30:
                char0 = 55;
                break;
            case 31:
                char0 = 44;
                break;
            case 32:
                char0 = 63;
                break;
            case 33:
                char0 = 50;
                break;
            case 34:
                char0 = 26;
                break;
            case 35:
                char0 = 0;
                break;
            case 36:
                char0 = 7;
                break;
            case 37:
                char0 = 41;
                break;
            case 38:
                char0 = 49;
                break;
            case 39:
                char0 = 45;
                break;
            case 40:
                char0 = 16;
                break;
            case 41:
                char0 = 15;
                break;
            case 42:
                char0 = 40;
                break;
            case 43:
                char0 = 33;
                break;
            case 44:
                char0 = 61;
                break;
            case 45:
                char0 = 24;
                break;
            case 46:
                char0 = 52;
                break;
            case 47:
                char0 = 34;
                break;
            case 48:
                char0 = 12;
                break;
            case 49:
                char0 = 38;
                break;
            case 50:
                char0 = 42;
                break;
            case 51:
                char0 = 22;
                break;
            case 52:
                char0 = 27;
                break;
            case 53:
                char0 = 58;
                break;
            case 54:
                char0 = 60;
                break;
            case 55:
                char0 = 48;
                break;
            case 56:
                char0 = 8;
                break;
            case 57:
                char0 = 57;
                break;
            case 58:
                char0 = 14;
                break;
            case 59:
                char0 = 28;
                break;
            case 60:
                char0 = 4;
                break;
            case 61:
                char0 = 47;
                break;
            case 62:
                char0 = 59;
                break;
            default:
                char0 = 35;
                break;
        }
        // Builds six keys from the 7-bit fields of cfg, from bits 35-41 down to bits 0-6, each
        // reduced by the offset modulo 128. For example, a field of 5 with an offset of 9 gives
        // -4, which wraps to 124.
        int[] xors = new int[6];
        for (int i = 0; i < xors.length; i++) {
            int shift = 5 - i;
            int x = (int) ((cfg >>> (7 * shift)) & 127);
            x -= char0;
            // Keeps each key in 0..127, so it stays a 7-bit mask.
            if (x < 0) x += 128;
            xors[i] = x;
        }

        char[] decoded = ((String) cached).toCharArray();
        // Keys repeat every six characters, so character 7 uses xors[1].
        for (int i = 0; i < decoded.length; i++) {
            int key = xors[i % xors.length];
            // A zero key ends decoding early and leaves the rest of the string as stored. A field
            // equal to the offset therefore marks where masking stops.
            if (key == 0) break;
            decoded[i] ^= key;
        }
        // Written last, so the early return at the top sees the slot only after it is fully
        // decoded.
        decodedStrings[index] = new String(decoded);
        return index;
    }


    /**
     * Lazily filled plain text for each slot. Null means the slot has not been decoded yet.
     */
    private static String[] decodedStrings;

    /**
     * Allocates both caches with four slots and seeds every resolvedCache slot with its encoded
     * text. It must run before decodeString, loadClass or resolveMethod, which index these arrays
     * without null checks.
     */
    private static void initCaches() {
        decodedStrings = new String[4];
        resolvedCache = new Object[4];
        resolvedCache[0] = "";
        resolvedCache[1] = "";
        resolvedCache[2] = "";
        resolvedCache[3] = "";
    }

    /**
     * Turns the slot named by cfg into a Class. linkSite39 supplies the slot index, the decoded
     * name is loaded with Class.forName, and the Class replaces the String so later calls return
     * it without loading again.
     */
    private static Class loadClass(long cfg) {
        int i = linkSite39(cfg);
        Object cached = resolvedCache[i];
        try {
            if (cached instanceof String) {
                // Loads by the decoded name, which must be a fully qualified binary class name
                // visible to this class's loader.
                Class cls = Class.forName(decodedStrings[i]);
                resolvedCache[i] = cls;
                return cls;
            }
        } catch (Exception e) {
            // Only the exception's text is kept; the original exception is not attached as a
            // cause.
            throw new RuntimeException(e.toString());
        }
        // Reached when the slot already holds a Class.
        return (Class)cached;
    }

    /**
     * Packs one value into a new one-element array.
     */
    private static Object[] wrapArgs(Object single) {
        return new Object[]{single};
    }

    /**
     * Linear scan of the methods declared directly on cls, not inherited ones. It matches the
     * name, the exact return type and each parameter type by identity. The first match in
     * getDeclaredMethods order wins, and null means none matched. params must hold at least
     * paramCount entries.
     */
    private static Method findDeclaredMethod(Class cls, String methodName, Class returnType, int paramCount, Class[] params) {
        for (Method method : cls.getDeclaredMethods()) {
            if (method.getName().equals(methodName) && method.getReturnType() == returnType) {
                Class[] paramTypes = method.getParameterTypes();
                if (paramTypes.length == paramCount) {
                    int j = 0;
                    for (; j < paramCount; j++) {
                        // Stops at the first differing type, leaving j below paramCount so the
                        // method is rejected.
                        if (paramTypes[j] != params[j]) break;
                    }
                    if (j >= paramCount) {
                        return method;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Tries cls through linkSite40 with the same arguments, then each interface that cls directly
     * implements. Interfaces of those interfaces and of superclasses are not searched here.
     */
    private static Method findMethodInHierarchy(Class cls, String methodName, Class returnType, int paramCount, Class[] params) {
        Method m = linkSite40(cls, methodName, returnType, paramCount, params);
        if (m != null) return m;
        // Reached only when the class itself had no match.
        Class[] interfaces = cls.getInterfaces();
        if (interfaces != null) {
            for (int j = 0; j < interfaces.length; j++) {
                m = linkSite41(interfaces[j], methodName, returnType, paramCount, params);
                if (m != null) return m;
            }
        }
        return null;
    }
    /**
     * Resolves the slot named by cfg to a Method and caches it in resolvedCache. The decoded text
     * holds a base-36 owner id, the method name and base-36 type ids, separated by backspace
     * characters, with the return type last.
     */
    private static Method resolveMethod(long cfg) {
        int i = linkSite42(cfg);
        Object cached = resolvedCache[i];
        // A slot that is already resolved returns the cached Method without parsing.
        if (!(cached instanceof String)) return (Method) cached;
        String data = decodedStrings[i];
        int pos = data.indexOf('\b');
        // The first field is the owning class, given as a base-36 number and resolved by
        // linkSite43.
        Class owner = linkSite43(Long.parseLong(data.substring(0, pos), 36));
        pos++;
        int end = data.indexOf('\b', pos);
        String methodName = data.substring(pos, end);
        int paramCount = -1;
        // Counts separators starting from the one after the name. For owner\bname\bP1\bP2\bR\b the
        // loop sees four, so paramCount becomes 3, covering P1, P2 and R.
        for (int pos2 = end; pos2 > -1; pos2 = data.indexOf('\b', pos2 + 1)) {
            paramCount++;
        }
        // One fewer than the entries counted, because the last entry is the return type; in the
        // example, params has length 2.
        Class[] params = new Class[paramCount - 1];
        Class returnType = null;
        end++;
        for (int j = 0; j < paramCount; j++) {
            // Every entry, the return type included, must be followed by a separator, or indexOf
            // returns -1 and substring fails.
            int next = data.indexOf('\b', end);
            String entry = data.substring(end, next);
            Class resolved = linkSite44(Long.parseLong(entry, 36));
            // The first paramCount - 1 entries fill params in order; the final entry becomes
            // returnType.
            if (j < paramCount - 1) {
                params[j] = resolved;
            } else {
                returnType = resolved;
            }
            end = next + 1;
        }
        // First search: the owner and then its superclasses, one lookup per class through
        // linkSite45.
        Class searchCls = owner;
        while (true) {
            Method result = linkSite45(searchCls, methodName, returnType, paramCount - 1, params);
            if (result != null) {
                resolvedCache[i] = result;
                return result;
            }
            if (searchCls.getName().equals("")) break;
            Class searched = searchCls;
            searchCls = searchCls.getSuperclass();
            // When getSuperclass runs out, the search moves once to the class supplied by
            // linkSite46. The check below stops the loop if that class is the one just searched.
            if (searchCls == null) {
                searchCls = linkSite46(71130060213245L);
                if (searchCls == searched) break;
            }
        }
        // Second search: interfaces directly implemented by the owner and by each class up its
        // superclass chain.
        searchCls = owner;
        while (true) {
            Class[] interfaces = searchCls.getInterfaces();
            if (interfaces != null) {
                for (int j = 0; j < interfaces.length; j++) {
                    Method result = linkSite47(interfaces[j], methodName, returnType, paramCount - 1, params);
                    if (result != null) {
                        resolvedCache[i] = result;
                        return result;
                    }
                }
            }
            if (searchCls.getName().equals("")) break;
            searchCls = searchCls.getSuperclass();
            if (searchCls == null) {
                searchCls = linkSite48(71130060213245L);
            }
        }
        // No match was found anywhere. A message is built from the owner, return type, name and
        // parameter types and then thrown, so the slot stays an unresolved String and a later call
        // searches again.
        StringBuffer sb = new StringBuffer();
        sb.append("").append(owner.getName())
                .append(' ').append(returnType.getName())
                .append(' ').append(methodName).append('(');
        // Lists the parameter type names in declaration order.
        for (int j = 0; j < paramCount - 1; j++) {
            sb.append(params[j].getName());
            if (j + 1 < paramCount - 1) {
                sb.append("");
            }
        }
        sb.append(')');
        throw new RuntimeException(sb.toString());
    }

    /**
     * Bootstrap method for the call sites. It decodes cfg into an opcode, an owner class name, a
     * method name and a method descriptor, finds the matching handle and returns it as a
     * ConstantCallSite adapted to the requested type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String callerName, MethodType type, String cfg) {
        try {
            // The decoded text depends on both the key and the name of the calling method. Moving
            // this call into another method would therefore change what it decodes to.
            String[] parts = decryptText(cfg, 1514615953).split(decryptText("", -972647598));
            // The first part must be a decimal integer; a bad value throws and ends as a
            // BootstrapMethodError.
            int opcode = Integer.valueOf(parts[0]);
            String ownerClass = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object callSite = null;
            try {
                MethodHandle mh;
                Class<?> ownerCls = Class.forName(ownerClass);
                // Descriptor types are resolved with this class's loader, so they must be visible
                // to it.
                MethodType mt = MethodType.fromMethodDescriptorString(descriptor, EntityReachListener.class.getClassLoader());
                // The opcodes follow the JVM instruction set: 184 is invokestatic, 182 is
                // invokevirtual and 185 is invokeinterface. Virtual and interface calls share
                // findVirtual because the receiver becomes the handle's first parameter.
                switch (opcode) {
                    case 184:
                        mh = lookup.findStatic(ownerCls, methodName, mt);
                        break;
                    case 182:
                    case 185:
                        mh = lookup.findVirtual(ownerCls, methodName, mt);
                        break;
                    default:
                        // Any other opcode cannot be linked.
                        throw new BootstrapMethodError();
                }
                // asType makes the handle's type equal to the call site type, which
                // CallSiteLinkage.site checks exactly. It throws if the types cannot be converted.
                MethodHandle casted = mh.asType(type);
                // Builds an object of a class loaded by name around the adapted handle and then
                // passes the handle to it again through a one-argument method.
                Class<?> csClass = Class.forName(decryptText("", 1075971620));
                Class<?> mhClass = Class.forName(decryptText("", -1514701217));
                Constructor<?> ctor = csClass.getConstructor(mhClass);
                Object csObject = ctor.newInstance(casted);
                Method setTarget = csClass.getMethod(decryptText("", -1016467912), mhClass);
                setTarget.invoke(csObject, casted);
                callSite = csObject;
            } catch (Throwable t) {
                // Every failure in lookup or construction becomes a BootstrapMethodError that
                // carries no cause.
                throw new BootstrapMethodError();
            }
            // Reads the handle back from the constructed object through a no-argument method.
            Method getTarget = callSite.getClass().getMethod(decryptText("", 265455678));
            // A ConstantCallSite's target can never be replaced after linking.
            return new ConstantCallSite((MethodHandle) getTarget.invoke(callSite));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // The key also depends on the name of the calling method
    private static String decryptText(String cfg, int key) {
        // The input is hexadecimal text; parseHexBinary throws on an odd length or a non-hex
        // character.
        byte[] data = DatatypeConverter.parseHexBinary(cfg);
        // Index 0 of the stack trace is decryptText itself and index 1 is its direct caller, whose
        // name hash becomes d.
        int d = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < data.length; i++) {
            byte b;
            // A 23-byte mask repeats along the data, chosen by position modulo 23. The default
            // branch cannot be reached because i % 23 is always between 0 and 22.
            switch (i % 23) {
                case 0:
                    b = 101;
                    break;
                case 1:
                    b = -55;
                    break;
                case 2:
                    b = 101;
                    break;
                case 3:
                    b = -66;
                    break;
                case 4:
                    b = -28;
                    break;
                case 5:
                    b = -31;
                    break;
                case 6:
                    b = 50;
                    break;
                case 7:
                    b = 21;
                    break;
                case 8:
                    b = 72;
                    break;
                case 9:
                    b = 20;
                    break;
                case 10:
                    b = 34;
                    break;
                case 11:
                    b = 109;
                    break;
                case 12:
                    b = 107;
                    break;
                case 13:
                    b = -112;
                    break;
                case 14:
                    b = 31;
                    break;
                case 15:
                    b = 87;
                    break;
                case 16:
                    b = 125;
                    break;
                case 17:
                    b = 3;
                    break;
                case 18:
                    b = -107;
                    break;
                case 19:
                    b = 75;
                    break;
                case 20:
                    b = 106;
                    break;
                case 21:
                    b = -112;
                    break;
                case 22:
                    b = 39;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int key3 = 23;
            // Runs key % 3 rounds. Java's remainder keeps the sign of key, so a negative key or
            // one divisible by 3 runs no rounds and never mixes in d. For example, 1514615953 % 3
            // is 1, which gives one round.
            for (int j = 0; j < key % 3; j++) {
                key ^= d;
                // Rotates key3 right by j bits. In round 0 it is unchanged, so a single round
                // masks b with 22 and leaves key3 at 24.
                key3 = key3 >>> j | key3 << -j;
                b ^= key3 - 1;
                key3++;
            }
            // The final mask combines the table byte, the round counter and the possibly changed
            // key; the cast keeps only its low 8 bits.
            data[i] ^= (byte) (b ^ (key3 ^ key));
        }
        // Uses the platform default charset, so bytes above 127 may decode differently from one
        // machine to another.
        return new String(data);
    }

    /**
     * Throws any Throwable, checked ones included, without declaring it. The cast to T is
     * unchecked and erased, and the declared RuntimeException return lets callers write throw
     * rethrowUnchecked(e).
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
        throw (T) exception;
    }



    /**
     * Registers the plugin and the packet types with ProtocolLib through PacketAdapter. check and
     * target stay fixed for the listener's lifetime.
     */
    EntityReachListener(DecoyEntityCheck check, Plugin pluginInstance, PacketType[] packetsToProcess, Entity target) {
        super(pluginInstance, packetsToProcess);
        this.check = check;
        this.target = target;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        // Without the player and the target in one world the decoys cannot be used
        if (DecoyEntityCheck.playerOf(this.check) == null
                || DecoyEntityCheck.targetOf(this.check) == null
                || !DecoyEntityCheck.targetOf(this.check).getWorld().equals(DecoyEntityCheck.playerOf(this.check).getWorld())) {
            // The packet is left alone. A WorkerRunnable for this listener is queued to run on the
            // server's main thread at a later tick, one task for each packet received while this
            // condition holds.
            Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new WorkerRunnable(this));
            return;
        }

        // Only use-entity packets go further; other subscribed client packets pass unchanged.
        if (event.getPacketType() != WrapperPlayUseEntity.type) return;
        WrapperPlayUseEntity packet = new WrapperPlayUseEntity(event.getPacket());
        // Interact actions are ignored; only attacks are inspected.
        if (packet.getAction() != EnumWrappers.EntityUseAction.ATTACK) return;
        // Attacks sent by other players pass through untouched.
        if (!event.getPlayer().getUniqueId().equals(DecoyEntityCheck.playerOf(this.check).getUniqueId())) return;
        int entityId = packet.getEntityId();

        // An id matching any of the four decoys counts as a decoy hit. If the back decoy shared an
        // id with another decoy, the first branch below would take it.
        boolean decoyHit = entityId == DecoyEntityCheck.frontIdOf(this.check)
                || entityId == DecoyEntityCheck.backIdOf(this.check)
                || entityId == DecoyEntityCheck.leftIdOf(this.check)
                || entityId == DecoyEntityCheck.rightIdOf(this.check);

        if (decoyHit) {
            // Front, left and right hits advance one DecoyEntityCheck counter, and back hits
            // advance another.
            if (entityId == DecoyEntityCheck.frontIdOf(this.check)
                    || entityId == DecoyEntityCheck.leftIdOf(this.check)
                    || entityId == DecoyEntityCheck.rightIdOf(this.check)) {
                DecoyEntityCheck.nextTickCount(this.check);
            } else {
                DecoyEntityCheck.nextSampleCount(this.check);
            }
            // Compares the player's location with the target's; the result is tested against 1
            // within the configured sensitivity.
            double angle = DecoyEntityCheck.facingDot(
                    DecoyEntityCheck.playerOf(this.check).getLocation(),
                    DecoyEntityCheck.targetOf(this.check).getLocation());
            // Both tests must pass: the angle test, and a distance from one block above the
            // player's location to the target's location that is strictly below getThreshold. A
            // distance equal to the threshold fails.
            if (AngleUtil.withinRange(angle, 1D, DecoyEntityCheck.getSensitivity())
                    && DecoyEntityCheck.playerOf(this.check).getLocation().add(0, 1, 0).distance(DecoyEntityCheck.targetOf(this.check).getLocation())
                    < DecoyEntityCheck.getThreshold()) {
                // Facing the target and close enough: the hit goes to the real target
                packet.setEntityId(DecoyEntityCheck.targetOf(this.check).getEntityId());
            } else {
                // Cancelling keeps the attack from reaching the server, so a decoy hit that fails
                // either test hits nothing.
                event.setCancelled(true);
            }
            // Returns so that a decoy hit is never also reported as a direct hit below, even after
            // its id was rewritten.
            return;
        }

        // Direct hits on the real target are reported without any angle or distance test.
        if (entityId == DecoyEntityCheck.targetOf(this.check).getEntityId()) {
            // The packet itself is neither changed nor cancelled.
            DecoyEntityCheck.onTargetAttacked(this.check);
        }
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        // Only packets bound for the checked player are considered.
        if (!event.getPlayer().equals(DecoyEntityCheck.playerOf(check))) return;
        // The first integer field is read as the entity id; packets about any other entity pass
        // unchanged.
        if ((int) event.getPacket().getIntegers().read(0) != target.getEntityId()) return;

        // Teleports of the target are not mirrored; they only notify DecoyEntityCheck through
        // triggerMove.
        if (event.getPacketType().equals(PacketType.Play.Server.ENTITY_TELEPORT)) {
            // The original teleport packet still goes to the player.
            DecoyEntityCheck.triggerMove(check);
            return;
        }

        // Mirror the target's packet onto each decoy
        PacketContainer packetBack = event.getPacket().deepClone();
        // Each decoy gets its own deep copy, so rewriting one id changes neither the original
        // packet, which still goes to the player, nor the other copies.
        PacketContainer packetLeft = event.getPacket().deepClone();
        PacketContainer packetFront = event.getPacket().deepClone();
        PacketContainer packetRight = event.getPacket().deepClone();

        // Rewriting the id makes each copy describe a decoy. If these sends pass back through this
        // listener, the id check above drops them, because they no longer carry the target's id
        // unless a decoy shares it.
        packetFront.getIntegers().write(0, DecoyEntityCheck.frontIdOf(this.check));
        packetBack.getIntegers().write(0, DecoyEntityCheck.backIdOf(this.check));
        packetLeft.getIntegers().write(0, DecoyEntityCheck.leftIdOf(this.check));
        packetRight.getIntegers().write(0, DecoyEntityCheck.rightIdOf(this.check));

        // Send all packets to the player
        try {
            // Sent in the order front, back, left, right; a failure stops the sends that remain.
            ProtocolLibrary.getProtocolManager().sendServerPacket(
                    DecoyEntityCheck.playerOf(this.check), packetFront);
            ProtocolLibrary.getProtocolManager().sendServerPacket(
                    DecoyEntityCheck.playerOf(this.check), packetBack);
            ProtocolLibrary.getProtocolManager().sendServerPacket(
                    DecoyEntityCheck.playerOf(this.check), packetLeft);
            ProtocolLibrary.getProtocolManager().sendServerPacket(
                    DecoyEntityCheck.playerOf(this.check), packetRight);
        } catch (InvocationTargetException e) {
            // Builds the error text from errorTemplate: linkSite37 turns it into an argument
            // array, and linkSite38 supplies a static Method that is invoked with that array.
            String message;
            try {
                Object[] args = linkSite37(errorTemplate);
                Method decoder = linkSite38(261266214554262L);
                try {
                    message = (String) decoder.invoke(null, args);
                } catch (InvocationTargetException failure) {
                    // Unwraps the reflection wrapper so the method's own exception is the one that
                    // propagates.
                    throw failure.getTargetException();
                }
            } catch (Throwable thrown) {
                // Any failure while building the message is thrown as is, checked or not, in place
                // of the send failure.
                throw rethrowUnchecked(thrown);
            }
            // The send failure is kept as the cause.
            throw new RuntimeException(message, e);
        }
    }

    /**
     * Links cell 0 once through the bootstrap handle and then runs its no-argument target. A
     * LinkageError during linking is stored, so every later call rethrows that same error instead
     * of linking again.
     */
    private static void linkSite0() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);

        if (linked == null) {
            try {
                // keep stores only into an empty cell, so when threads race, the first stored
                // outcome wins and every caller uses it.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType1(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        // invokeExact needs the target's type to be exactly ()void, which site checked while
        // linking.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable error) {
            // pass rethrows the target's own exception unchanged; the throw keyword here only
            // satisfies the compiler.
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    /**
     * Looks up, once, the static method of this class whose type is linkType0 and caches the
     * handle in cell 1. Every call site in the class is linked through this handle.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EntityReachListener.class, "",
                        linkType0()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError, so they are
                // stored and rethrown like linking errors.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Lookup, name, requested type and an extra String, returning Object: the parameter list of
     * bootstrap.
     */
    private static MethodType linkType0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class,
                String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of the call site in cell 0: no arguments and no result.
     */
    private static MethodType linkType1() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Call site in cell 2 that takes one Object and returns an Exception.
     */
    private static Exception linkSite1(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            // invokeExact requires the call's static type, (Object)Exception including the cast on
            // the result, to equal the target type exactly.
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    /**
     * Shared type of the call sites in cells 2 to 37, which are linkSite1 through linkSite36.
     */
    private static MethodType linkType2() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Exception.class, parameters);
    }

    /**
     * Same pattern as linkSite1 for cell 3. Each linkSite method owns a distinct cell, so no two
     * of them share a linked target.
     */
    private static Exception linkSite2(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    /**
     * Cell 4, with the same type and linking steps as linkSite1.
     */
    private static Exception linkSite3(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static Exception linkSite4(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static Exception linkSite5(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static Exception linkSite6(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static Exception linkSite7(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static Exception linkSite8(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static Exception linkSite9(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static Exception linkSite10(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static Exception linkSite11(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static Exception linkSite12(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static Exception linkSite13(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static Exception linkSite14(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static Exception linkSite15(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static Exception linkSite16(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static Exception linkSite17(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static Exception linkSite18(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static Exception linkSite19(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static Exception linkSite20(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static Exception linkSite21(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static Exception linkSite22(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static Exception linkSite23(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static Exception linkSite24(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static Exception linkSite25(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static Exception linkSite26(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static Exception linkSite27(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static Exception linkSite28(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static Exception linkSite29(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static Exception linkSite30(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static Exception linkSite31(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(32, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static Exception linkSite32(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(33, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static Exception linkSite33(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(34, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static Exception linkSite34(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(35, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static Exception linkSite35(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(36, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    /**
     * Cell 37, the last of the sites typed with linkType2.
     */
    private static Exception linkSite36(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(37, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(37, null, error);
            }
        }

        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    /**
     * Cell 38, typed with linkType3. onPacketSending passes errorTemplate here to get the argument
     * array for the message method.
     */
    private static Object[] linkSite37(Object arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(38);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(38, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType3(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(38, null, error);
            }
        }

        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    /**
     * One Object in, an Object array out.
     */
    private static MethodType linkType3() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 39, typed long to Method. onPacketSending uses it to fetch the method that builds the
     * error message.
     */
    private static Method linkSite38(long arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(39);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(39, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType4(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(39, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    /**
     * One long in, a Method out.
     */
    private static MethodType linkType4() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 40, typed long to int. loadClass uses its result as the slot index into decodedStrings
     * and resolvedCache.
     */
    private static int linkSite39(long arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(40);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(40, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType5(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(40, null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static MethodType linkType5() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 41, typed with linkType6. The class, name and return type are passed as Object, and
     * that static type must match the call site type exactly for invokeExact.
     */
    private static Method linkSite40(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(41);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(41, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType6(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(41, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    /**
     * Class, name, return type, parameter count and parameter types, returning a Method. These are
     * the same five arguments as findDeclaredMethod, with the first three widened to Object.
     */
    private static MethodType linkType6() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 42; findMethodInHierarchy calls it once for each directly implemented interface.
     */
    private static Method linkSite41(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(42);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(42, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType6(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(42, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    /**
     * Cell 43; resolveMethod uses its result as the slot index.
     */
    private static int linkSite42(long arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(43);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(43, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType5(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(43, null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    /**
     * Cell 44; resolveMethod passes the owner's base-36 id here and gets a Class back.
     */
    private static Class linkSite43(long arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(44);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(44, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType7(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(44, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    private static MethodType linkType7() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Cell 45; resolves each parameter type and the return type of the method being searched for.
     */
    private static Class linkSite44(long arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(45);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(45, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType7(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(45, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    /**
     * Cell 46; the per-class lookup in resolveMethod's superclass search.
     */
    private static Method linkSite45(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(46);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(46, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType6(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(46, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    /**
     * Cell 47; supplies the class that the superclass search moves to when getSuperclass returns
     * null.
     */
    private static Class linkSite46(long arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(47);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(47, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType7(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(47, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    /**
     * Cell 48; the per-interface lookup in resolveMethod's second search.
     */
    private static Method linkSite47(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(48);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(48, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType6(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(48, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    /**
     * Cell 49, the last slot of the 50-entry array; the same fallback class lookup as linkSite46,
     * used by the interface search.
     */
    private static Class linkSite48(long arg0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(49);

        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(49, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(),
                        "", linkType7(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(49, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable error) {
            throw CallSiteLinkage.<RuntimeException>pass(error);
        }
    }

    /**
     * One stored outcome of linking: either a value or the LinkageError that linking raised.
     */
    private static final class CallSiteLinkage {
        /**
         * Fifty slots, one per linking method: 0 for linkSite0, 1 for linkHandle and N+1 for
         * linkSiteN, up to 49. A null slot means that site has not been linked yet.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(50);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores the outcome only if the slot is still empty, then returns whatever the slot
         * holds. That may be another thread's earlier result rather than the one just made.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every call, so a site that failed to link keeps
         * failing the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with the lookup, name, type and extra argument, then checks the
         * result. Anything that is not a CallSite, or a site whose target type differs from
         * arguments[2], is rejected. Those checks throw RuntimeExceptions, which the Throwable
         * catch wraps in a BootstrapMethodError, a LinkageError that the callers store.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Exact equality: a target that could merely be converted to the requested type is
                // still rejected, which is why bootstrap calls asType first.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors, LinkageErrors included, pass through unwrapped.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Like site, but for a constant value. The bootstrap must take at least two parameters
         * with a Lookup first, and its result is passed through an identity handle of the class in
         * arguments[2], which casts it to that type.
         */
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
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as is.
         * Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException get
         * their own error types, and anything else becomes an IncompatibleClassChangeError.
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
            // The cause is the original cause when there is one, and otherwise the exception
            // itself, so the reason stays attached.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Throws the given Throwable without wrapping or declaring it. The RuntimeException return
         * type lets callers write throw pass(e), so the compiler sees the branch end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
