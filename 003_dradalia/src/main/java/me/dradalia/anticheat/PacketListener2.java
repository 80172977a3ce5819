/*
 * Feeds movement packets from players who could be checked for flying into a check queue, and can
 * force those packets' first boolean to true for players in a ground-forced set. onPacketReceiving
 * filters by game mode, flight permission and vehicle, then asks a reflectively resolved method
 * whether to skip the packet, and then enqueues a CheckData. The rest of the class resolves
 * classes, fields and methods at run time through invokedynamic-style call sites. Each call site
 * is linked once into a shared LinkCell slot table, and linked classes, fields and methods are
 * cached in two static arrays indexed by a slot decoded from a long key.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;

/**
 * PacketAdapter that inspects incoming packets of the types given at construction, sharing queue
 * and player state with the PluginAccess it was built with.
 */
class PacketListener2 extends PacketAdapter {

    /**
     * Source of the shared state the listener writes to or reads from: the check queue, the
     * per-player values map and the ground-forced set.
     */
    final PluginAccess owner;

    /**
     * The types array decides which packets ProtocolLib routes to onPacketReceiving; plugin is
     * kept by the superclass as this.plugin, which the method later casts to AAC.
     */
    PacketListener2(PluginAccess owner, Plugin plugin, PacketType[] types) {
        super(plugin, types);
        this.owner = owner;
    }

    /**
     * Runs on each incoming packet of a registered type; every Throwable, checked or not, is
     * rethrown unchanged through rethrow so the signature needs no throws clause.
     */
    public void onPacketReceiving(PacketEvent event) {
        try {
            // Creative and spectator players, players allowed to fly and players riding a vehicle
            // are left alone: the packet passes through unchanged and nothing is queued.
            if (event.getPlayer().getGameMode() != GameMode.CREATIVE) {
                if (event.getPlayer().getGameMode() != GameMode.SPECTATOR) {
                    if (!event.getPlayer().getAllowFlight()) {
                        Entity vehicle = event.getPlayer().getVehicle();
                        if (vehicle == null) {
                            // Reflectively resolved check on the plugin; a true result skips this packet
                            AAC plugin = (AAC) this.plugin;
                            // The field value read from the plugin is the receiver of the check
                            // method invoked below.
                            Object holder = linkField10(469961536455100L).get(plugin);
                            // The player is the only argument packed for the reflective call.
                            Object[] args = linkArgs11(event.getPlayer());
                            Method check = linkMethod12(406604691589890L);
                            boolean skip;
                            try {
                                // The invoked method must return a Boolean; a null result would
                                // throw NullPointerException when unboxed here.
                                skip = (Boolean) check.invoke(holder, args);
                            } catch (InvocationTargetException e) {
                                // Unwraps the reflective wrapper so the check's own exception
                                // reaches the outer catch and is rethrown as it was.
                                throw e.getTargetException();
                            }

                            if (!skip) {
                                final PacketContainer packet = event.getPacket();
                                // Defaults to the server-side location; only full position packets
                                // carry coordinates to replace it.
                                Location location = event.getPlayer().getLocation();

                                // Only POSITION and POSITION_LOOK packets are read for
                                // coordinates; doubles 0, 1 and 2 are taken as x, y and z in the
                                // player's current world.
                                if (event.getPacketType() == PacketType.Play.Client.POSITION_LOOK || event.getPacketType() == PacketType.Play.Client.POSITION) {
                                    location = new Location(event.getPlayer().getWorld(), (Double) packet.getDoubles().read(0), (Double) packet.getDoubles().read(1), (Double) packet.getDoubles().read(2));
                                }

                                // The packet's first boolean is read here, before the write below,
                                // so the queued CheckData carries the client's value, not the
                                // forced one; swapping these two statements would queue true for
                                // ground-forced players. The Double comes from the values map
                                // keyed by player UUID and may be null if the player has no entry.
                                PluginAccess.getQueue(owner).add(new CheckData(owner, location, (Boolean) packet.getBooleans().read(0), event.getPlayer().getLocation().getY(), event.getPlayer().getVelocity().getY(), event.getPlayer(), (Double) PluginAccess.getValues(owner).get(event.getPlayer().getUniqueId())));

                                if (PluginAccess.getGroundForced(owner).contains(event.getPlayer().getUniqueId())) {
                                    // Overwrites the first boolean in the packet passed on to the
                                    // server, only for players in the ground-forced set.
                                    packet.getBooleans().write(0, true);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
}

    /**
     * Per-slot cache of decoded text; a non-null slot is reused and never decoded again.
     */
    private static String[] decoded;

static {
    // Linking runs at class initialization; an exception escaping linkInit makes the class fail to
    // initialize.
    linkInit();
}

/**
 * Per-slot raw entries: a String means the slot is still unresolved, and once resolved it holds
 * the Class, Field or Method in its place.
 */
private static Object[] entries;

/**
 * Links call site slot 0 with a no-argument void type and invokes its target once.
 */
private static void linkInit() {
    // A cell already stored by an earlier or concurrent call is reused so linking happens at most
    // once per slot.
    LinkCell cell = LinkCell.cells.get(0);
    if (cell == null) {
        try {
            cell = LinkCell.keep(0, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
        } catch (LinkageError error) {
            // A linkage failure is stored in the slot, so every later call rethrows the same error
            // instead of retrying.
            cell = LinkCell.keep(0, null, error);
        }
    }
    try {
        ((CallSite) cell.get()).getTarget().invokeExact();
    } catch (Throwable thrown) {
        // Rethrows anything thrown by the target unchanged, checked exceptions included.
        throw LinkCell.pass(thrown);
    }
}

// Decodes the table entry selected by the key and returns its index
private static int decodeString(long i) {
    // Bits 46 to 63 of the key give the slot index, so the key also picks which cached entry is
    // decoded.
    int j = (int) (i >>> 46);

    // A slot already decoded returns at once, making repeated calls with the same key cheap.
    if (decoded[j] != null)
        return j;

    Object k = entries[j];

    int l;

    // Bits 42 to 47 choose a shift from this fixed table; the default covers the one value, 63,
    // with no case. For example, if those bits are 0 the shift is 18.
    switch ((int) (i >>> 42 & 63)) {
        case 0:
            l = 18;
            break;
        case 1:
            l = 35;
            break;
        case 2:
            l = 62;
            break;
        case 3:
            l = 19;
            break;
        case 4:
            l = 41;
            break;
        case 5:
            l = 29;
            break;
        case 6:
            l = 34;
            break;
        case 7:
            l = 50;
            break;
        case 8:
            l = 39;
            break;
        case 9:
            l = 27;
            break;
        case 10:
            l = 32;
            break;
        case 11:
            l = 25;
            break;
        case 12:
            l = 15;
            break;
        case 13:
            l = 13;
            break;
        case 14:
            l = 46;
            break;
        case 15:
            l = 36;
            break;
        case 16:
            l = 8;
            break;
        case 17:
            l = 59;
            break;
        case 18:
            l = 58;
            break;
        case 19:
            l = 60;
            break;
        case 20:
            l = 47;
            break;
        case 21:
            l = 3;
            break;
        case 22:
            l = 7;
            break;
        case 23:
            l = 38;
            break;
        case 24:
            l = 2;
            break;
        case 25:
            l = 22;
            break;
        case 26:
            l = 33;
            break;
        case 27:
            l = 17;
            break;
        case 28:
            l = 16;
            break;
        case 29:
            l = 55;
            break;
        case 30:
            l = 63;
            break;
        case 31:
            l = 42;
            break;
        case 32:
            l = 45;
            break;
        case 33:
            l = 5;
            break;
        case 34:
            l = 14;
            break;
        case 35:
            l = 31;
            break;
        case 36:
            l = 21;
            break;
        case 37:
            l = 53;
            break;
        case 38:
            l = 28;
            break;
        case 39:
            l = 37;
            break;
        case 40:
            l = 6;
            break;
        case 41:
            l = 57;
            break;
        case 42:
            l = 20;
            break;
        case 43:
            l = 11;
            break;
        case 44:
            l = 52;
            break;
        case 45:
            l = 0;
            break;
        case 46:
            l = 10;
            break;
        case 47:
            l = 61;
            break;
        case 48:
            l = 44;
            break;
        case 49:
            l = 49;
            break;
        case 50:
            l = 54;
            break;
        case 51:
            l = 4;
            break;
        case 52:
            l = 23;
            break;
        case 53:
            l = 40;
            break;
        case 54:
            l = 51;
            break;
        case 55:
            l = 9;
            break;
        case 56:
            l = 26;
            break;
        case 57:
            l = 30;
            break;
        case 58:
            l = 12;
            break;
        case 59:
            l = 48;
            break;
        case 60:
            l = 56;
            break;
        case 61:
            l = 24;
            break;
        case 62:
            l = 43;
            break;
        default:
            l = 1;
    }

    // The low 42 bits are split into six 7-bit groups, most significant first. Each group is
    // reduced by the shift modulo 128; with a shift of 18 a group of 5 becomes 5 - 18 + 128 = 115.
    int k0 = l;
    int[] l0 = new int[6];

    for (int i0 = 0; i0 < 6; i0++) {
        int j0 = (int) (i >>> 7 * (5 - i0) & 127);
        j0 -= k0;
        if (j0 < 0)
            j0 += 128;
        l0[i0] = j0;
    }

    // The entry must still be a String at this point; a slot already replaced by a Class would
    // fail this cast.
    char[] c = ((String) k).toCharArray();

    // The six values repeat as an XOR key over the characters, and a zero value ends decoding
    // early, leaving the remaining characters unchanged.
    for (int i0 = 0; i0 < c.length; i0++) {
        int j0 = l0[(i0 % l0.length)];
        if (j0 == 0)
            break;
        c[i0] ^= j0;
    }

    // The result is cached so later lookups in resolveClass, resolveField and resolveMethod read
    // decoded[j] directly.
    decoded[j] = new String(c);

    return j;
}

/**
 * Sizes both tables to seven slots, the same index space decodeString addresses.
 */
private static void initTables() {
    decoded = new String[7];
    // Slot 2 already holds boolean.class, so resolveClass returns it without a name lookup, and
    // its decoded text is preset so decodeString returns early for it.
    entries = new Object[] { "", "", boolean.class, "", "", "", "" };
    decoded[2] = "";
}

/**
 * Resolves a key to a Class, loading it by its decoded name on the first call and caching the
 * Class in entries so later calls skip Class.forName.
 */
private static Class resolveClass(long i) {
    int j = linkIndex18(i);
    Object k = entries[j];

    try {
        // Expects decoded[j] to hold the name for that slot; a null there would make Class.forName
        // throw, which surfaces as the RuntimeException below.
        if (k instanceof String) {
            k = Class.forName(decoded[j]);
            entries[j] = k;
        }
    } catch (Exception e) {
        // Only the exception's text is kept; the original exception is not attached as the cause.
        throw new RuntimeException(e.toString());
    }

    return (Class) k;
}

/**
 * Checks only fields declared directly on class0; the type must match exactly by identity, so a
 * field of a subtype or supertype is not a match. Returns null when nothing matches.
 */
private static Field findField(Class class0, String name, Class type) {
    Field[] fields = class0.getDeclaredFields();

    for (Field field : fields)
        if (field.getName().equals(name) && field.getType() == type)
            return field;

    return null;
}

/**
 * Looks at the class itself first, then its direct interfaces only, not their superinterfaces. The
 * first match wins; null if none.
 */
private static Field findFieldInHierarchy(Class class0, String name, Class type) {
    Field k = linkFieldLookup19(class0, name, type);
    if (k != null)
        return k;

    Class[] interfaces = class0.getInterfaces();

    if (interfaces != null)
        for (int i0 = 0; i0 < interfaces.length; i0++) {
            Field l = linkFieldLookup20(interfaces[i0], name, type);
            if (l != null)
                return l;
        }

    return null;
}

/**
 * Resolves a key to a Field from decoded text of the form owner, name and type separated by
 * backspace characters, caching the Field in entries.
 */
private static Field resolveField(long i) {
    int j = linkIndex21(i);
    Object k = entries[j];

    if (k instanceof String) {
        String name = decoded[j];
        // The two class parts are base-36 keys; for text "a1\bfoo\bz" the owner key is 10 × 36 + 1
        // = 361, the name is "foo" and the type key is 35.
        int l1 = name.indexOf('\b');
        Class class0 = linkClass22(Long.parseLong(name.substring(0, l1), 36));
        l1++;
        int l0 = name.indexOf('\b', l1);
        String name0 = name.substring(l1, l0);
        l0++;
        Class type = linkClass23(Long.parseLong(name.substring(l0), 36));

        // Walks up from the owner: each class, then that class's direct interfaces, then its
        // superclass. A found Field is stored into entries[j] and returned in one expression.
        for (Class class1 = class0; ;) {
            Field field = linkFieldLookup24(class1, name0, type);

            if (field != null)
                return (Field) (entries[j] = field);

            Class[] interfaces = class1.getInterfaces();

            if (interfaces != null)
                for (int i0 = 0; i0 < interfaces.length; i0++) {
                    Field field0 = linkFieldLookup25(interfaces[i0], name0, type);
                    if (field0 != null)
                        return (Field) (entries[j] = field0);
                }

            // A class whose name equals the literal in this check ends the search with a
            // RuntimeException naming owner, type and field.
            if (class1.getName().equals("")) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("").append(class0.getName()).append(' ')
                        .append(type.getName()).append(' ').append(name0);
                throw new RuntimeException(stringBuffer.toString());
            }

            // When there is no superclass, the class resolved from a fixed key takes its place so
            // the climb can continue to the terminating name check.
            if ((class1 = class1.getSuperclass()) == null)
                class1 = linkClass26(335673433428097L);
        }
    }

    return (Field) k;
}

/**
 * Packs one value into the single-element array form that Method.invoke takes.
 */
private static Object[] wrapArgs(Object obj) {
    return new Object[]{obj};
}

/**
 * Matches by name, exact return type, parameter count and each parameter type by identity. types
 * must hold at least count elements, and a null result means no match.
 */
private static Method findMethod(Class class0, String name, Class returnType, int count, Class[] types) {
    Method[] methods = class0.getDeclaredMethods();
    search:
    for (Method method : methods) {
        if (method.getName().equals(name) && method.getReturnType() == returnType) {
            Class[] types0 = method.getParameterTypes();

            if (types0.length == count) {
                // The labeled continue moves on to the next method at the first parameter that
                // differs.
                for (int i0 = 0; i0 < count; i0++)
                    if (types0[i0] != types[i0])
                        continue search;
                return method;
            }
        }
    }
    return null;
}

/**
 * Same order as findFieldInHierarchy: the class, then its direct interfaces, returning the first
 * match or null.
 */
private static Method findMethodInHierarchy(Class class0, String name, Class returnType, int count, Class[] types) {
    Method k = linkMethodLookup27(class0, name, returnType, count, types);
    if (k != null)
        return k;

    Class[] interfaces = class0.getInterfaces();

    if (interfaces != null)
        for (int i0 = 0; i0 < interfaces.length; i0++) {
            Method l = linkMethodLookup28(interfaces[i0], name, returnType, count, types);
            if (l != null)
                return l;
        }

    return null;
}

/**
 * Resolves a key to a Method from decoded text: owner key, name, then each parameter type key and
 * finally the return type key, each ended by a backspace character.
 */
private static Method resolveMethod(long i) {
    int j = linkIndex29(i);
    Object k = entries[j];

    if (k instanceof String) {
        String name = decoded[j];
        int l0 = name.indexOf('\b');
        Class class0 = linkClass30(Long.parseLong(name.substring(0, l0), 36));
        l0++;
        int l1 = name.indexOf('\b', l0);
        String name0 = name.substring(l0, l1);
        // Counts the separators after the name, each ending one type key. For "k\bm\bp\br\b" two
        // are found, so i0 is 2, giving one parameter p and the return type r.
        int i0 = -1;
        int j0 = l1;

        do {
            i0++;
            j0++;
        } while ((j0 = name.indexOf('\b', j0)) > -1);

        // The last type key is the return type, so the parameter count is one less than the number
        // of type keys.
        j0 = i0 - 1;

        Class[] types = new Class[j0];
        Class returnType = null;
        l0 = l1 + 1;

        // Every key is parsed into returnType, and the first j0 are also kept as parameter types,
        // so after the loop returnType holds the last one.
        for (int i1 = 0; i1 < i0; i1++) {
            l1 = name.indexOf('\b', l0);
            returnType = linkClass31(Long.parseLong(name.substring(l0, l1), 36));

            if (i1 < j0)
                types[i1] = returnType;

            l0 = l1 + 1;
        }

        // First pass: searches the class chain upward for a declared method with this exact
        // signature, caching any hit in entries[j].
        for (Class class1 = class0; ;) {
            Method l = linkMethodLookup32(class1, name0, returnType, j0, types);

            if (l != null)
                return (Method) (entries[j] = l);

            if (class1.getName().equals(""))
                break;

            Class searched = class1;
            // If the substitute class for a missing superclass is the class just searched, the
            // loop stops, so it cannot search the same class forever.
            if ((class1 = class1.getSuperclass()) == null) {
                class1 = linkClass33(335673433428097L);
                if (class1 == searched)
                    break;
            }
        }

        // Second pass: checks the direct interfaces of each class in the same chain, since the
        // first pass looks only at declared methods.
        for (Class class2 = class0; ;) {
            Class[] interfaces = class2.getInterfaces();

            if (interfaces != null)
                for (int i1 = 0; i1 < interfaces.length; i1++) {
                    Method l = linkMethodLookup34(interfaces[i1], name0, returnType, j0, types);
                    if (l != null)
                        return (Method) (entries[j] = l);
                }

            if (class2.getName().equals(""))
                break;

            if ((class2 = class2.getSuperclass()) == null)
                class2 = linkClass35(335673433428097L);
        }

        // Reached only when neither pass finds the method; the message lists owner, return type,
        // name and parameter types.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("").append(class0.getName()).append(' ')
                .append(returnType.getName()).append(' ').append(name0)
                .append('(');

        int i1 = 0;
        while (i1 < j0) {
            stringBuffer.append(types[i1].getName());
            if (++i1 < j0)
                stringBuffer.append("");
        }

        stringBuffer.append(')');
        throw new RuntimeException(stringBuffer.toString());
    }

    return (Method) k;
}

// Invokedynamic bootstrap: links a call site to the target described by the encoded info
private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType type, String info) {
    // The decoded info is split into opcode, owner class name, member name and method descriptor,
    // in that order.
    try {
        String infoArray[] = decodeText(info, -687249869).split(decodeText("", -541908517));
        int opcode = Integer.valueOf(infoArray[0]);
        String owner = infoArray[1];
        String name = infoArray[2];
        String desc = infoArray[3];

        Object curse;

        try {
            ClassLoader loader = PacketListener2.class.getClassLoader();
            Class ownerClass = Class.forName(owner);
            MethodType methodType = MethodType.fromMethodDescriptorString(desc, loader);
            MethodHandle handle;

            // The opcode values follow the JVM instruction set: 184 is invokestatic and gets
            // findStatic, while 182 (invokevirtual) and 185 (invokeinterface) both get
            // findVirtual. Any other value fails linking.
            switch (opcode) {
                case 184:
                    handle = lookup.findStatic(ownerClass, name, methodType);
                    break;
                case 185:
                case 182:
                    handle = lookup.findVirtual(ownerClass, name, methodType);
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            // Adapts the found handle to the exact type the call site was requested with, which
            // LinkCell.site later checks against.
            handle = handle.asType(type);

            // Both classes are loaded by decoded names. An instance of the first is built around
            // the handle through a constructor taking the second class, and the handle is passed
            // again through a one-argument method.
            Class rClass = Class.forName(decodeText("", -1186435361));
            Class mClass = Class.forName(decodeText("", -676330364));

            Constructor vConstr = rClass.getConstructor(mClass);
            curse = vConstr.newInstance(handle);

            Method vSet = rClass.getMethod(decodeText("", 1646265637), mClass);
            vSet.invoke(curse, handle);
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }

        // The no-argument method named by decoded text must return a MethodHandle; that handle is
        // fixed as the call site's permanent target.
        Method vMake = curse.getClass().getMethod(decodeText("", -164305843));

        return new ConstantCallSite((MethodHandle) vMake.invoke(curse));
    } catch (Throwable t) {
        throw new BootstrapMethodError();
    }
}

// Decodes a hex string, keyed by the calling method's name
private static String decodeText(String input, int order) {
    // The key is the hash code of the calling method's name, so the same input decodes differently
    // depending on which method calls decodeText. Moving a call into another method changes its
    // result.
    byte[] arg = DatatypeConverter.parseHexBinary(input);
    int key = new Throwable().getStackTrace()[1].getMethodName().hashCode();

    for (int index = 0; index < arg.length; index++) {
        byte offset = 0;

        // Each byte position picks a base offset from a 22-entry cycle, so positions 0 and 22 use
        // the same offset.
        switch (index % 22) {
            case 0:
                offset = -120;
                break;
            case 1:
                offset = 41;
                break;
            case 2:
                offset = -88;
                break;
            case 3:
                offset = 42;
                break;
            case 4:
                offset = -29;
                break;
            case 5:
                offset = 6;
                break;
            case 6:
                offset = -89;
                break;
            case 7:
                offset = -95;
                break;
            case 8:
                offset = -65;
                break;
            case 9:
                offset = -91;
                break;
            case 10:
                offset = -71;
                break;
            case 11:
                offset = 74;
                break;
            case 12:
                offset = 57;
                break;
            case 13:
                offset = 120;
                break;
            case 14:
                offset = -121;
                break;
            case 15:
                offset = 47;
                break;
            case 16:
                offset = -82;
                break;
            case 17:
                offset = -45;
                break;
            case 18:
                offset = 104;
                break;
            case 19:
                offset = 72;
                break;
            case 20:
                offset = 61;
                break;
            case 21:
                offset = 107;
                break;
            default:
                throw new BootstrapMethodError();
        }

        // invert starts at 22 for each byte, but order is not reset, so changes made to it in the
        // loop carry over to all later bytes.
        int invert = 22;

        // The loop runs order % 3 times; a negative order gives a remainder of zero or less, so it
        // is skipped and the byte is XORed with offset ^ 22 ^ order. With a remainder of 1, one
        // pass XORs key into order, XORs offset with 21 and leaves invert at 23.
        for (int reset = 0; reset < order % 3; reset++) {
            order ^= key;
            // This is a right rotation of invert by reset bits; by 0 in the first pass it leaves
            // the value unchanged.
            invert = invert >>> reset | invert << -reset;
            offset ^= invert - 1;
            invert += 1;
        }
        arg[index] ^= (byte) (offset ^ (invert ^ order));
    }

    // Bytes become characters through the platform default charset.
    return new String(arg);
}

/**
 * Returns its argument as is.
 */
private static RuntimeException unwrap(RuntimeException e) { return e; }

/**
 * The unchecked cast lets any Throwable, checked or not, be thrown from a method that declares
 * none; the RuntimeException return type only lets callers write throw rethrow(e).
 */
private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T { throw (T) e; }

/**
 * Immutable holder for one linked slot: either a value or the LinkageError that linking it
 * produced.
 */
private static final class LinkCell {
    /**
     * 37 slots, one per linking method, each addressed by a fixed index in its caller.
     */
    static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<LinkCell>(37);
    final Object value;
    final LinkageError error;

    LinkCell(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
    }

    /**
     * compareAndSet keeps only the first cell stored for a slot; a thread losing the race gets the
     * winner's cell from the read after it, so all callers see one shared result.
     */
    static LinkCell keep(int id, Object value, LinkageError error) {
        cells.compareAndSet(id, null, new LinkCell(value, error));
        return cells.get(id);
    }

    /**
     * A stored failure is rethrown each time, so one bad link fails every later use of that slot
     * the same way.
     */
    Object get() {
        if (error != null) {
            throw error;
        }
        return value;
    }

    /**
     * Requires a handle taking at least two parameters with a Lookup first. The result is passed
     * through an identity handle of the class in info[2], which casts it to that class or throws.
     */
    static Object constant(MethodHandle host, Object... info) {
        try {
            if (host.type().parameterCount() < 2 || host.type().parameterType(0) != MethodHandles.Lookup.class) {
                throw new BootstrapMethodError();
            }
            Object bootstrapMethodArgument = host.invokeWithArguments(info);
            return MethodHandles.identity((Class<?>) info[2]).invoke(bootstrapMethodArgument);
        } catch (Error e) {
            throw e;
        } catch (Throwable t) {
            throw new BootstrapMethodError(t);
        }
    }

    /**
     * Runs the bootstrap handle with info, where info[2] must be the requested MethodType. The
     * result must be a CallSite whose target has exactly that type.
     */
    static Object site(MethodHandle host, Object... info) {
        try {
            Object callSite = host.invokeWithArguments(info);
            if (!(callSite instanceof CallSite)) {
                throw new ClassCastException();
            }
            if (!((CallSite)callSite).getTarget().type().equals(info[2])) {
                throw new WrongMethodTypeException();
            }
            // Errors from any step pass through unchanged; other throwables are wrapped in
            // BootstrapMethodError.
            return callSite;
        } catch (Error e) {
            throw e;
        } catch (Throwable t) {
            throw new BootstrapMethodError(t);
        }
    }

    /**
     * Maps a reflective failure to the LinkageError a JVM would raise for it. A LinkageError cause
     * is returned as it is; otherwise IllegalAccess, NoSuchMethod and NoSuchField map to their
     * Error forms, and anything else becomes IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException cause) {
        if (cause.getCause() instanceof LinkageError) {
            return (LinkageError) cause.getCause();
        }
        LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
        if (cause instanceof IllegalAccessException) {
            error = new IllegalAccessError(cause.getMessage());
        }
        if (cause instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(cause.getMessage());
        }
        if (cause instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(cause.getMessage());
        }
        // The cause chain keeps the underlying cause if there is one, else the reflective
        // exception itself.
        error.initCause(cause.getCause() == null ? cause : cause.getCause());
        return error;
    }

    /**
     * Same unchecked rethrow as rethrow, used by the linking methods' catch blocks.
     */
    static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
        throw (T) e;
    }
}

/**
 * Slot 19 call site taking a long and returning an int; the (int) cast is needed because
 * invokeExact demands the exact static signature, and without it the call would throw
 * WrongMethodTypeException.
 */
private static int linkIndex18(long p0) {
    LinkCell cell = LinkCell.cells.get(19);
    if (cell == null) {
        try {
            cell = LinkCell.keep(19, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
        } catch (LinkageError error) {
            cell = LinkCell.keep(19, null, error);
        }
    }
    try {
        return (int) ((CallSite) cell.get()).getTarget().invokeExact(p0);
    } catch (Throwable thrown) {
        throw LinkCell.pass(thrown);
    }
}

/**
 * Slot 20 call site taking three Objects and returning a Field, used by findFieldInHierarchy for
 * the class itself.
 */
private static Field linkFieldLookup19(Object p0, Object p1, Object p2) {
    LinkCell cell = LinkCell.cells.get(20);
    if (cell == null) {
        try {
            cell = LinkCell.keep(20, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToFieldType(), ""), null);
        } catch (LinkageError error) {
            cell = LinkCell.keep(20, null, error);
        }
    }
    try {
        return (Field) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
    } catch (Throwable thrown) {
        throw LinkCell.pass(thrown);
    }
}

/**
 * Slot 21, same signature as slot 20, used by findFieldInHierarchy for each direct interface.
 */
private static Field linkFieldLookup20(Object p0, Object p1, Object p2) {
    LinkCell cell = LinkCell.cells.get(21);
    if (cell == null) {
        try {
            cell = LinkCell.keep(21, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToFieldType(), ""), null);
        } catch (LinkageError error) {
            cell = LinkCell.keep(21, null, error);
        }
    }
    try {
        return (Field) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
    } catch (Throwable thrown) {
        throw LinkCell.pass(thrown);
    }
}

/**
 * Slot 22 long-to-int call site, giving resolveField its slot index.
 */
private static int linkIndex21(long p0) {
    LinkCell cell = LinkCell.cells.get(22);
    if (cell == null) {
        try {
            cell = LinkCell.keep(22, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
        } catch (LinkageError error) {
            cell = LinkCell.keep(22, null, error);
        }
    }
    try {
        return (int) ((CallSite) cell.get()).getTarget().invokeExact(p0);
    } catch (Throwable thrown) {
        throw LinkCell.pass(thrown);
    }
}

/**
 * Slot 23 long-to-Class call site, resolving the owner class in resolveField.
 */
private static Class linkClass22(long p0) {
    LinkCell cell = LinkCell.cells.get(23);
    if (cell == null) {
        try {
            cell = LinkCell.keep(23, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
        } catch (LinkageError error) {
            cell = LinkCell.keep(23, null, error);
        }
    }
    try {
        return (Class) ((CallSite) cell.get()).getTarget().invokeExact(p0);
    } catch (Throwable thrown) {
        throw LinkCell.pass(thrown);
    }
}

/**
 * Slot 24 long-to-Class call site, resolving the field type in resolveField.
 */
private static Class linkClass23(long p0) {
    LinkCell cell = LinkCell.cells.get(24);
    if (cell == null) {
        try {
            cell = LinkCell.keep(24, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
        } catch (LinkageError error) {
            cell = LinkCell.keep(24, null, error);
        }
    }
    try {
        return (Class) ((CallSite) cell.get()).getTarget().invokeExact(p0);
    } catch (Throwable thrown) {
        throw LinkCell.pass(thrown);
    }
}

/**
 * Slot 25 field lookup used by resolveField for each class in the chain.
 */
private static Field linkFieldLookup24(Object p0, Object p1, Object p2) {
    LinkCell cell = LinkCell.cells.get(25);
    if (cell == null) {
        try {
            cell = LinkCell.keep(25, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToFieldType(), ""), null);
        } catch (LinkageError error) {
            cell = LinkCell.keep(25, null, error);
        }
    }
    try {
        return (Field) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
    } catch (Throwable thrown) {
        throw LinkCell.pass(thrown);
    }
}

/**
 * Slot 26 field lookup used by resolveField for each direct interface.
 */
private static Field linkFieldLookup25(Object p0, Object p1, Object p2) {
    LinkCell cell = LinkCell.cells.get(26);
    if (cell == null) {
        try {
            cell = LinkCell.keep(26, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToFieldType(), ""), null);
        } catch (LinkageError error) {
            cell = LinkCell.keep(26, null, error);
        }
    }
    try {
        return (Field) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
    } catch (Throwable thrown) {
        throw LinkCell.pass(thrown);
    }
}

/**
 * Slot 27 long-to-Class call site supplying the class that replaces a missing superclass in
 * resolveField.
 */
private static Class linkClass26(long p0) {
    LinkCell cell = LinkCell.cells.get(27);
    if (cell == null) {
        try {
            cell = LinkCell.keep(27, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
        } catch (LinkageError error) {
            cell = LinkCell.keep(27, null, error);
        }
    }
    try {
        return (Class) ((CallSite) cell.get()).getTarget().invokeExact(p0);
    } catch (Throwable thrown) {
        throw LinkCell.pass(thrown);
    }
}

/**
 * Slot 28 call site with methodLookupType's signature, used by findMethodInHierarchy on the class
 * itself.
 */
private static Method linkMethodLookup27(Object p0, Object p1, Object p2, int p3, Class[] p4) {
    LinkCell cell = LinkCell.cells.get(28);
    if (cell == null) {
        try {
            cell = LinkCell.keep(28, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
        } catch (LinkageError error) {
            cell = LinkCell.keep(28, null, error);
        }
    }
    try {
        return (Method) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
    } catch (Throwable thrown) {
        throw LinkCell.pass(thrown);
    }
}

/**
 * Slot 29, same signature, used by findMethodInHierarchy on each direct interface.
 */
private static Method linkMethodLookup28(Object p0, Object p1, Object p2, int p3, Class[] p4) {
    LinkCell cell = LinkCell.cells.get(29);
    if (cell == null) {
        try {
            cell = LinkCell.keep(29, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
        } catch (LinkageError error) {
            cell = LinkCell.keep(29, null, error);
        }
    }
    try {
        return (Method) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
    } catch (Throwable thrown) {
        throw LinkCell.pass(thrown);
    }
}

/**
 * Slot 30 long-to-int call site giving resolveMethod its slot index.
 */
private static int linkIndex29(long p0) {
    LinkCell cell = LinkCell.cells.get(30);
    if (cell == null) {
        try {
            cell = LinkCell.keep(30, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
        } catch (LinkageError error) {
            cell = LinkCell.keep(30, null, error);
        }
    }
    try {
        return (int) ((CallSite) cell.get()).getTarget().invokeExact(p0);
    } catch (Throwable thrown) {
        throw LinkCell.pass(thrown);
    }
}

/**
 * Slot 31 resolves resolveMethod's owner class.
 */
private static Class linkClass30(long p0) {
    LinkCell cell = LinkCell.cells.get(31);
    if (cell == null) {
        try {
            cell = LinkCell.keep(31, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
        } catch (LinkageError error) {
            cell = LinkCell.keep(31, null, error);
        }
    }
    try {
        return (Class) ((CallSite) cell.get()).getTarget().invokeExact(p0);
    } catch (Throwable thrown) {
        throw LinkCell.pass(thrown);
    }
}

/**
 * Slot 32 resolves each parameter and return type key in resolveMethod.
 */
private static Class linkClass31(long p0) {
    LinkCell cell = LinkCell.cells.get(32);
    if (cell == null) {
        try {
            cell = LinkCell.keep(32, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
        } catch (LinkageError error) {
            cell = LinkCell.keep(32, null, error);
        }
    }
    try {
        return (Class) ((CallSite) cell.get()).getTarget().invokeExact(p0);
    } catch (Throwable thrown) {
        throw LinkCell.pass(thrown);
    }
}

/**
 * Slot 33 method lookup for resolveMethod's superclass pass.
 */
private static Method linkMethodLookup32(Object p0, Object p1, Object p2, int p3, Class[] p4) {
    LinkCell cell = LinkCell.cells.get(33);
    if (cell == null) {
        try {
            cell = LinkCell.keep(33, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
        } catch (LinkageError error) {
            cell = LinkCell.keep(33, null, error);
        }
    }
    try {
        return (Method) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
    } catch (Throwable thrown) {
        throw LinkCell.pass(thrown);
    }
}

/**
 * Slot 34 supplies the class that replaces a missing superclass in resolveMethod's first pass.
 */
private static Class linkClass33(long p0) {
    LinkCell cell = LinkCell.cells.get(34);
    if (cell == null) {
        try {
            cell = LinkCell.keep(34, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
        } catch (LinkageError error) {
            cell = LinkCell.keep(34, null, error);
        }
    }
    try {
        return (Class) ((CallSite) cell.get()).getTarget().invokeExact(p0);
    } catch (Throwable thrown) {
        throw LinkCell.pass(thrown);
    }
}

/**
 * Slot 35 method lookup for resolveMethod's interface pass.
 */
private static Method linkMethodLookup34(Object p0, Object p1, Object p2, int p3, Class[] p4) {
    LinkCell cell = LinkCell.cells.get(35);
    if (cell == null) {
        try {
            cell = LinkCell.keep(35, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
        } catch (LinkageError error) {
            cell = LinkCell.keep(35, null, error);
        }
    }
    try {
        return (Method) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2, p3, p4);
    } catch (Throwable thrown) {
        throw LinkCell.pass(thrown);
    }
}

/**
 * Slot 36 supplies the class that replaces a missing superclass in resolveMethod's interface pass.
 */
private static Class linkClass35(long p0) {
    LinkCell cell = LinkCell.cells.get(36);
    if (cell == null) {
        try {
            cell = LinkCell.keep(36, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
        } catch (LinkageError error) {
            cell = LinkCell.keep(36, null, error);
        }
    }
    try {
        return (Class) ((CallSite) cell.get()).getTarget().invokeExact(p0);
    } catch (Throwable thrown) {
        throw LinkCell.pass(thrown);
    }
}

/**
 * Caches in slot 1 the handle to this class's static bootstrap method; every linking method calls
 * this first, so a failure here fails them all.
 */
private static MethodHandle bootstrapHandle() {
    LinkCell cell = LinkCell.cells.get(1);
    if (cell == null) {
        try {
            // findStatic needs the exact signature from bootstrapType, which matches bootstrap's
            // parameters: Lookup, String, MethodType, String, returning Object.
            cell = LinkCell.keep(1, MethodHandles.lookup().findStatic(PacketListener2.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException roe) {
            cell = LinkCell.keep(1, null, LinkCell.failure(roe));
        } catch (LinkageError error) {
            cell = LinkCell.keep(1, null, error);
        }
    }
    return (MethodHandle) cell.get();
}

/**
 * Must stay in step with bootstrap's declared parameters, or findStatic fails and slot 1 caches
 * that failure.
 */
private static MethodType bootstrapType() {
    return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class });
}

/**
 * Call site type for linkField10; the MethodType helpers below each describe one linking method's
 * exact invokeExact signature.
 */
private static MethodType longToFieldType() {
    return MethodType.methodType(Field.class, new Class<?>[] { long.class });
}

private static MethodType longToIntType() {
    return MethodType.methodType(int.class, new Class<?>[] { long.class });
}

private static MethodType longToClassType() {
    return MethodType.methodType(Class.class, new Class<?>[] { long.class });
}

private static MethodType threeObjectsToFieldType() {
    return MethodType.methodType(Field.class, new Class<?>[] { Object.class, Object.class, Object.class });
}

private static MethodType methodLookupType() {
    return MethodType.methodType(Method.class, new Class<?>[] { Object.class, Object.class, Object.class, int.class, Class[].class });
}

/**
 * Slot 11 call site mapping a long key to a Field, used by onPacketReceiving for the check's
 * receiver.
 */
private static Field linkField10(long p0) {
    LinkCell cell = LinkCell.cells.get(11);
    if (cell == null) {
        try {
            cell = LinkCell.keep(11, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null);
        } catch (LinkageError error) {
            cell = LinkCell.keep(11, null, error);
        }
    }
    try {
        return (Field) ((CallSite) cell.get()).getTarget().invokeExact(p0);
    } catch (Throwable thrown) {
        throw LinkCell.pass(thrown);
    }
}

private static MethodType voidType() {
    return MethodType.methodType(void.class, new Class<?>[] {  });
}

private static MethodType objectToArrayType() {
    return MethodType.methodType(Object[].class, new Class<?>[] { Object.class });
}

/**
 * Slot 12 call site wrapping one Object into an argument array, used for the check's arguments.
 */
private static Object[] linkArgs11(Object p0) {
    LinkCell cell = LinkCell.cells.get(12);
    if (cell == null) {
        try {
            cell = LinkCell.keep(12, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
        } catch (LinkageError error) {
            cell = LinkCell.keep(12, null, error);
        }
    }
    try {
        return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(p0);
    } catch (Throwable thrown) {
        throw LinkCell.pass(thrown);
    }
}

private static MethodType longToMethodType() {
    return MethodType.methodType(Method.class, new Class<?>[] { long.class });
}

/**
 * Slot 13 call site mapping a long key to the Method that onPacketReceiving invokes as its check.
 */
private static Method linkMethod12(long p0) {
    LinkCell cell = LinkCell.cells.get(13);
    if (cell == null) {
        try {
            cell = LinkCell.keep(13, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
        } catch (LinkageError error) {
            cell = LinkCell.keep(13, null, error);
        }
    }
    try {
        return (Method) ((CallSite) cell.get()).getTarget().invokeExact(p0);
    } catch (Throwable thrown) {
        throw LinkCell.pass(thrown);
    }
}

}
