/*
 * Handles incoming packets through ProtocolLib. For each one it first calls a reflectively
 * resolved method on an object read from the plugin, and a true result ends the handling.
 * Use-entity packets whose action is not ATTACK are dropped. Every remaining packet has its
 * receive time recorded and an AlertTask scheduled on the main server thread. The rest of the
 * class is static lookup plumbing: each helper call goes through a call site kept in one of the
 * Linkage cells and built by the bootstrap method, while fields, methods and classes named by
 * encoded strings in the cache and decodedNames slots are resolved once and memoized in place.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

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

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * All instances share the static state below: one cell table of call sites and one pair of slot
 * arrays. Only onPacketReceiving and the constructor are per instance.
 */
class AttackPacketListener extends PacketAdapter {

    /**
     * PacketAdapter stores the plugin and the packet types in receiving, and only those types
     * reach onPacketReceiving. The check that created this listener is kept in owner.
     */
    AttackPacketListener(BlockBreakCheck owner, Plugin plugin, PacketType[] receiving) {
        super(plugin, receiving);
        this.owner = owner;
    }

    /**
     * The order is skip test, then use-entity filter, then scheduling. A player who passes the
     * skip test still has non-attack use-entity packets dropped before any task exists. The whole
     * body sits in a catch-all that rethrows any Throwable unchanged through sneakyThrow, so
     * checked exceptions from reflection leave without being declared.
     */
    @Override
    public void onPacketReceiving(PacketEvent event) {
        try {
            try {
                // The cast needs the plugin given to the constructor to be an AAC. Otherwise a
                // ClassCastException is raised, and like every RuntimeException in this block it
                // is handed to linkRuntime.
                Object target = linkField(448817327732716L).get((AAC) this.plugin);
                // The array from linkArgs becomes the argument list of the reflective call. Its
                // length must match the resolved method's parameter count, or Method.invoke throws
                // IllegalArgumentException.
                Object[] args = linkArgs(event.getPlayer());
                Method check = linkMethod(406987414459104L);
                boolean skip;
                try {
                    // Unboxing a null result throws NullPointerException, and a non-Boolean result
                    // throws ClassCastException. Both go to the RuntimeException handler below.
                    skip = (Boolean) check.invoke(target, args);
                } catch (InvocationTargetException e) {
                    // Unwrapping lets the handlers see the resolved method's own exception instead
                    // of the reflection wrapper. A RuntimeException goes to linkRuntime, and any
                    // other Throwable goes to the outer catch.
                    throw e.getTargetException();
                }
                // A true result means the packet is not examined further and no task is scheduled
                // for it.
                if (skip) return;
            } catch (RuntimeException e) {
                // Whatever the cell-5 call site returns is thrown. Writing it as a throw tells the
                // compiler that the block ends here.
                throw linkRuntime(e);
            }
            // Only use-entity packets are decoded by the wrapper. Packets of any other registered
            // type skip this test and go straight to scheduling.
            try {
                // Use-entity packets other than attacks are ignored
                if (event.getPacketType() == WrapperPlayUseEntity.type) if (new WrapperPlayUseEntity(event.getPacket()).getAction() != EnumWrappers.EntityUseAction.ATTACK) return;
            } catch (RuntimeException e) {
                RuntimeException passed;
                // The exception passes through two call sites in turn, cells 6 and then 7. This
                // inner catch captures what the first one throws or returns, so the second one
                // receives it.
                try {
                    throw linkRuntime2(e);
                } catch (RuntimeException e2) {
                    passed = e2;
                }
                throw linkRuntime3(passed);
            }

            // The time is read on arrival, before the delay, so the task gets the moment the
            // packet came in rather than the moment it runs.
            final long time = System.currentTimeMillis();
            final Player player = event.getPlayer();
            // scheduleSyncDelayedTask runs the task on the main server thread after 5 ticks, about
            // 250 ms at the usual 20 ticks per second. The task receives this listener, the plugin
            // as AAC, the player and the receive time.
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new AlertTask(this, ((AAC)this.plugin), player, time), 5);
        } catch (Throwable undeclared) {
            // sneakyThrow never returns. The throw in front of it only satisfies the compiler.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Decodes the string in one slot and returns the slot index. The index is the top 18 bits of
     * word, and a slot already in decodedNames returns at once. Otherwise the slot in cache must
     * still hold a String. Bits 42 to 47 pick an offset, the low 42 bits give a six-entry mask,
     * and the XORed result is stored so the next call for the same slot skips all of this.
     */
    private static int decryptName(long word) {
        int index = (int) (word >>> 46);
        if (decodedNames[index] != null) return index;
        String raw = (String) cache[index];
        int xor;
        // The six-bit selector picks an offset from this table. Selector values without their own
        // case fall to the default.
        switch ((int) ((word >>> 42) & 63)) {
            default:
                xor = 59;
                break;
            case 58:
                xor = 22;
                break;
            case 48:
                xor = 48;
                break;
            case 43:
                xor = 26;
                break;
            case 34:
                xor = 41;
                break;
            case 60:
                xor = 21;
                break;
            case 11:
                xor = 44;
                break;
            case 1:
                xor = 38;
                break;
            case 54:
                xor = 27;
                break;
            case 35:
                xor = 19;
                break;
            case 4:
                xor = 46;
                break;
            case 38:
                xor = 11;
                break;
            case 0:
                xor = 56;
                break;
            case 18:
                xor = 54;
                break;
            case 7:
                xor = 18;
                break;
            case 8:
                xor = 30;
                break;
            case 19:
                xor = 14;
                break;
            case 44:
                xor = 60;
                break;
            case 12:
                xor = 23;
                break;
            case 16:
                xor = 57;
                break;
            case 20:
                xor = 35;
                break;
            case 37:
                xor = 7;
                break;
            case 24:
                xor = 42;
                break;
            case 29:
                xor = 8;
                break;
            case 31:
                xor = 47;
                break;
            case 9:
                xor = 53;
                break;
            case 40:
                xor = 9;
                break;
            case 36:
                xor = 13;
                break;
            case 46:
                xor = 63;
                break;
            case 14:
                xor = 33;
                break;
            case 30:
                xor = 49;
                break;
            case 53:
                xor = 39;
                break;
            case 21:
                xor = 16;
                break;
            case 5:
                xor = 31;
                break;
            case 6:
                xor = 25;
                break;
            case 25:
                xor = 1;
                break;
            case 28:
                xor = 32;
                break;
            case 39:
                xor = 15;
                break;
            case 42:
                xor = 36;
                break;
            case 33:
                xor = 58;
                break;
            case 22:
                xor = 12;
                break;
            case 32:
                xor = 45;
                break;
            case 45:
                xor = 61;
                break;
            case 13:
                xor = 29;
                break;
            case 10:
                xor = 62;
                break;
            case 55:
                xor = 20;
                break;
            case 3:
                xor = 5;
                break;
            case 26:
                xor = 24;
                break;
            case 51:
                xor = 10;
                break;
            case 17:
                xor = 17;
                break;
            case 41:
                xor = 37;
                break;
            case 2:
                xor = 40;
                break;
            case 61:
                xor = 52;
                break;
            case 57:
                xor = 0;
                break;
            case 59:
                xor = 55;
                break;
            case 56:
                xor = 4;
                break;
            case 23:
                xor = 50;
                break;
            case 50:
                xor = 34;
                break;
            case 15:
                xor = 51;
                break;
            case 27:
                xor = 6;
                break;
            case 49:
                xor = 43;
                break;
            case 62:
                xor = 2;
                break;
            case 47:
                xor = 3;
                break;
            case 52:
                xor = 28;
                break;
        }
        int[] mask = new int[6];
        // Each of the six 7-bit groups in the low 42 bits is read highest group first. The offset
        // is subtracted and the result wrapped into 0..127; for example, a group of 10 with an
        // offset of 20 gives -10, which wraps to 118.
        for (int i = 0; i < 6; i++) {
            int value = (int) ((word >>> (7 * (5 - i))) & 0x7F) - xor;
            if (value < 0) value += 0x80;
            mask[i] = value;
        }
        char[] chars = raw.toCharArray();
        // The mask repeats every six characters. The first zero entry stops the loop and leaves
        // that character and all later ones unchanged: with a mask of 5, 0 only character 0 is
        // XORed.
        for (int c = 0; c < chars.length; c++) {
            int m = mask[c % mask.length];
            if (m == 0) break;
            chars[c] = (char) (chars[c] ^ m);
        }
        decodedNames[index] = new String(chars);
        return index;
    }

    /**
     * Allocates seven slots and replaces any earlier arrays, which discards members already
     * resolved. The other arrays' methods index these arrays, so this must run before them. Slot 2
     * starts as boolean.class with a name already set, so decryptName returns early for it and
     * loadClass returns it without Class.forName. The other slots start as strings that are
     * decoded and resolved on demand.
     */
    private static void initCaches() {
        int count = 7;
        decodedNames = new String[count];
        cache = new Object[count];

        cache[0] = "";
        cache[1] = "";
        cache[2] = boolean.class;
        decodedNames[2] = "";
        cache[3] = "";
        cache[4] = "";
        cache[5] = "";
        cache[6] = "";
    }
    /**
     * Maps the id to a slot through cell 8. A slot still holding a String is resolved by class
     * name and replaced by the Class, so later calls return the cached Class directly.
     */
    private static Class loadClass(long id) {

        int index = linkIndex(id);
        Object cached = cache[index];
        // The name read here must already be in decodedNames. If it is not, Class.forName fails
        // and the failure becomes the RuntimeException below.
        if (cached instanceof String) try {
            // Class.forName with one argument uses this class's defining loader and initializes
            // the loaded class.
            Class clazz = Class.forName(decodedNames[index]);
            cache[index] = clazz;
            return clazz;
        } catch (Exception e) {
            // Only the toString text of the failure is kept. The original exception is not
            // attached as the cause.
            throw new RuntimeException(e.toString());
        }
        return (Class) cached;
    }
    /**
     * Fields inherited from superclasses are not seen. The type must be exactly returnType by
     * identity, so a field declared with a subtype or supertype does not match. The result is null
     * when nothing matches.
     */
    private static Field findDeclaredField(Class target, String name, Class returnType) {
        for (Field field : target.getDeclaredFields()) {
            if (field.getName().equals(name) && field.getType() == returnType) return field;
        }
        return null;
    }
    /**
     * Searches the declared fields first (cell 9), then each directly implemented interface of
     * target (cell 10). Superclasses are not searched here, and the result is null if no lookup
     * finds the field.
     */
    private static Field findField(Class target, String name, Class returnType) {
        Field field;
        if ((field = linkFindDeclaredField(target, name, returnType)) != null) return field;
        Class[] interfaces = target.getInterfaces();
        if (interfaces != null) for (int i = 0; i < interfaces.length; i++) {
            if ((field = linkFindInterfaceField(interfaces[i], name, returnType)) != null) return field;
        }
        return null;
    }
    /**
     * Maps the id to a slot through cell 11. An unresolved slot is parsed into owner class, field
     * name and field type. The class chain is then walked upward, and the Field found replaces the
     * string in the slot.
     */
    private static Field resolveField(long id) {

        int index = linkIndex2(id);
        Object cached = cache[index];
        if (cached instanceof String) {
            // Parts are separated by char 8: owner class id, field name, field type id (ids in base 36)
            String encoded = decodedNames[index];
            // Example: "a", char 8, "hp", char 8, "z" gives owner id 10 (base 36 "a"), name "hp"
            // and type id 35 ("z"). The type id is the last part and has no trailing separator.
            int start = 0, end = encoded.indexOf(8);
            Class target = linkClass(Long.parseLong(encoded.substring(start, end), 36));
            start = end + 1; end = encoded.indexOf(8, start);
            String name = encoded.substring(start, end);
            start = end + 1;
            Class returnType = linkClass2(Long.parseLong(encoded.substring(start), 36));
            Class current = target;
            // Each step checks the current class's declared fields, then its direct interfaces,
            // then moves to the superclass. The loop ends only by returning a match or by throwing
            // at the stop class.
            while (true) {
                Field field = linkFindDeclaredField2(current, name, returnType);
                if (field != null) {
                    cache[index] = field;
                    return field;
                }
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Field interfaceField = linkFindInterfaceField2(interfaces[i], name, returnType);
                        if (interfaceField != null) {
                            cache[index] = interfaceField;
                            return interfaceField;
                        }
                    }
                }
                // Reaching a class with this name and no match ends the search with an exception
                // that names the owner, the type and the field.
                if (current.getName().equals("")) {
                    StringBuffer message = new StringBuffer();
                    message.append("").append(target.getName());
                    message.append(' ').append(returnType.getName());
                    message.append(' ').append(name);
                    throw new RuntimeException(message.toString());
                }
                current = current.getSuperclass();
                // When getSuperclass returns null, as on Object, an interface or a primitive type,
                // the walk continues from the class that linkClass3 gives for a fixed id.
                if (current == null) current = linkClass3(290359848485473L);
            }
        }
        return (Field) cached;
    }
    /**
     * Wraps one value in a new one-element array, the shape Method.invoke takes for a
     * one-parameter method.
     */
    private static Object[] toObjectArray(Object object) {
        return new Object[] { object };
    }
    /**
     * A method matches only with an equal name, an identical return type and identical parameter
     * types at each position. The labelled continue moves to the next candidate at the first
     * parameter that differs. parameterTypes needs at least parameterCount entries. The result is
     * null when nothing matches.
     */
    private static Method findDeclaredMethod(Class target, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        mainLoop: for (Method method : target.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] params = method.getParameterTypes();
                if (params.length != parameterCount) continue;
                for (int i = 0; i < parameterCount; i++) {
                    if (params[i] != parameterTypes[i]) continue mainLoop;
                }
                return method;
            }
        }
        return null;
    }
    /**
     * Searches the declared methods first (cell 17), then each directly implemented interface of
     * target (cell 18). The result is null if no lookup finds the method.
     */
    private static Method findMethod(Class target, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        Method method;
        if ((method = linkFindDeclaredMethod(target, name, returnType, parameterCount, parameterTypes)) != null) return method;
        Class[] interfaces = target.getInterfaces();
        if (interfaces != null) for (int i = 0; i < interfaces.length; i++) {
            if ((method = linkFindInterfaceMethod(interfaces[i], name, returnType, parameterCount, parameterTypes)) != null) return method;
        }
        return null;
    }
    /**
     * Maps the id to a slot through cell 19 and parses the owner, name, parameter ids and return
     * id. It then searches declared methods up the class chain, then interfaces along the same
     * chain, and caches the Method found in the slot.
     */
    private static Method resolveMethod(long id) {

        int index = linkIndex3(id);
        Object cached = cache[index];
        if (cached instanceof String) {
            // Parts are separated by char 8: owner class id, method name, parameter type ids, return type id (ids in base 36)
            String encoded = decodedNames[index];
            int start = 0, end = encoded.indexOf(8);
            Class target = linkClass4(Long.parseLong(encoded.substring(start, end), 36));
            start = end + 1; end = encoded.indexOf(8, start);
            String name = encoded.substring(start, end);
            int typeCount = -1;
            int position = end;
            // Counts the separators after the name. For name, sep, p1, sep, p2, sep, r, sep,
            // typeCount ends at 3, because the loop runs once per separator found and then once
            // more when indexOf returns -1.
            do {
                typeCount++;
                position++;
            } while ((position = encoded.indexOf(8, position)) > -1);
            // The last id is the return type, so one fewer than the count are parameters. In the
            // example, 2 parameters.
            int parameterCount = typeCount - 1;
            Class[] parameterTypes = new Class[parameterCount];
            Class returnType = null;
            start = end + 1;
            // Each id, the return id included, must end with char 8. Otherwise indexOf returns -1
            // and substring throws. Every id passes through returnType, so it holds the last one
            // when the loop ends.
            for (int i = 0; i < typeCount; i++) {
                end = encoded.indexOf(8, start);
                returnType = linkClass5(Long.parseLong(encoded.substring(start, end), 36));
                if (i < parameterCount) parameterTypes[i] = returnType;
                start = end + 1;
            }
            Class current = target;
            while (true) {
                Method method = linkFindDeclaredMethod2(current, name, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    cache[index] = method;
                    return method;
                }
                // The first pass stops at the class with the stop name.
                if (current.getName().equals("")) break;
                Class searched = current;
                // On a null superclass the walk moves to the linkClass6 class. If that is the
                // class just searched, the pass stops instead of searching that class again
                // forever.
                if ((current = current.getSuperclass()) == null) {
                    current = linkClass6(290359848485473L);
                    if (current == searched) break;
                }
            }
            // The second pass checks the directly implemented interfaces of every class on the
            // same chain. It ends at the stop name, and a null superclass moves it to the
            // linkClass7 class.
            current = target;
            while (true) {
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method method = linkFindInterfaceMethod2(interfaces[i], name, returnType, parameterCount, parameterTypes);
                        if (method != null) {
                            cache[index] = method;
                            return method;
                        }
                    }
                }
                if (current.getName().equals("")) break;
                if ((current = current.getSuperclass()) == null) current = linkClass7(290359848485473L);
            }
            // Reached only when neither pass matched. The message carries the owner, return type,
            // name and parameter type names.
            StringBuffer message = new StringBuffer();
            message.append("").append(target.getName());
            message.append(' ').append(returnType.getName());
            message.append(' ').append(name);
            message.append('(');
            for (int i = 0; i < parameterCount; i++) {
                message.append(parameterTypes[i].getName());
                if (i + 1 < parameterCount) {
                    message.append("");
                }
            }
            message.append(')');
            throw new RuntimeException(message.toString());
        }
        return (Method) cached;
    }

    /**
     * The signature matches bootstrapType exactly, which findStatic in bootstrapHandle needs. The
     * payload is decoded and split into four parts: a call kind, an owner class name, a member
     * name and a method descriptor. The resolved handle becomes a ConstantCallSite of the
     * requested type t. The name n is not read.
     */
    private static Object bootstrap(
            MethodHandles.Lookup l, String n, MethodType t, String payload) {
        try {
            String[] parts;
            parts = decryptString(payload, -1635670594).split(decryptString("", 779521137));
            // A call kind that is not a number throws NumberFormatException, which the outer catch
            // turns into BootstrapMethodError.
            int type = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String name = parts[2];
            String descriptorText = parts[3];

            Object proxy;
            try {
                ClassLoader loader = AttackPacketListener.class.getClassLoader();
                Class<?> clazz = Class.forName(owner);
                // Descriptor types are resolved against this class's loader, the same loader
                // Class.forName uses for the owner.
                MethodType descType = MethodType.fromMethodDescriptorString(descriptorText, loader);
                MethodHandle mh;
                // The codes are JVM opcodes. findVirtual resolves interface methods as well as
                // class methods, so two codes share one branch, and any other code fails.
                switch (type) {
                    case 184: // invokestatic
                        mh = l.findStatic(clazz, name, descType);
                        break;

                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        mh = l.findVirtual(clazz, name, descType);
                        break;

                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the handle to t with casts and boxing, so the call site's target
                // type equals the requested type that createSite checks.
                MethodHandle uncheckedMethod = mh.asType(t);
                // The handle is placed in an instance of a class loaded by name, whose constructor
                // takes an instance of a second named class. It is passed once to the constructor
                // and again through a setter. The getter below reads back the handle that becomes
                // the site's target.
                String wrapperClassName = decryptString("", 571850643);
                Class<?> wrapperClass = Class.forName(wrapperClassName);
                String handleClassName = decryptString("", -1728388780);
                Class<?> handleClass = Class.forName(handleClassName);
                Constructor<?> constructor = wrapperClass.getConstructor(handleClass);
                proxy = constructor.newInstance(uncheckedMethod);
                Method handleSetter = wrapperClass.getMethod(decryptString("",
                        2079237129), handleClass);
                handleSetter.invoke(proxy, uncheckedMethod);
            } catch (Throwable ex) {
                // Any failure in resolution or wrapping becomes BootstrapMethodError with no
                // cause, so the original reason is not carried out.
                throw new BootstrapMethodError();
            }
            Method targetGetter = proxy.getClass().getMethod(decryptString("",
                    -55926487));
            // A ConstantCallSite's target cannot change, so each Linkage cell keeps one fixed
            // handle.
            return new ConstantCallSite((MethodHandle)targetGetter.invoke(proxy));

        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Parses str as hex and XORs each byte with a value built from a positional table, keyhash and
     * the caller's method name. The result is read as a String.
     */
    private static String decryptString(String str, int keyhash) {
        byte[] data = DatatypeConverter.parseHexBinary(str);
        // The key depends on the name of the calling method
        int hash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        byte m;
        int r;
        for (int i = 0; i < data.length; i++) {
            // Every remainder 0..26 has a case, so for the non-negative i used here the default
            // branch is not reached.
            switch (i % 27) {
                case 20:
                    m = -50;
                    break;
                case 19:
                    m = 5;
                    break;
                case 0:
                    m = 108;
                    break;
                case 2:
                    m = -82;
                    break;
                case 1:
                    m = 15;
                    break;
                case 3:
                    m = 113;
                    break;
                case 17:
                    m = -117;
                    break;
                case 10:
                    m = -91;
                    break;
                case 7:
                    m = 78;
                    break;
                case 18:
                    m = 50;
                    break;
                case 9:
                    m = 123;
                    break;
                case 11:
                    m = -97;
                    break;
                case 4:
                    m = 67;
                    break;
                case 6:
                    m = 39;
                    break;
                case 13:
                    m = -10;
                    break;
                case 5:
                    m = 94;
                    break;
                case 16:
                    m = 43;
                    break;
                case 12:
                    m = 76;
                    break;
                case 21:
                    m = -51;
                    break;
                case 15:
                    m = 33;
                    break;
                case 8:
                    m = 20;
                    break;
                case 22:
                    m = -99;
                    break;
                case 23:
                    m = -52;
                    break;
                case 14:
                    m = -122;
                    break;
                case 24:
                    m = 116;
                    break;
                case 26:
                    m = -107;
                    break;
                case 25:
                    m = 100;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            r = 27;
            // The bound keyhash % 3 is evaluated again after each keyhash ^= hash. Java's
            // remainder of a negative value is zero or less, so a negative keyhash runs no rounds,
            // r stays 27, and the byte is XORed with m ^ (27 ^ keyhash).
            for (int j = 0; j < keyhash % 3; j++) {
                keyhash ^= hash;
                // Shifting left by -j equals shifting left by 32 - j, so together with the right
                // shift this rotates r right by j. At j = 0, r is unchanged.
                r = r << -j | r >>> j;
                m = (byte)(m ^ (r - 1));
                ++r;
            }
            r ^= keyhash;
            // The compound assignment on a byte keeps only the low 8 bits of m ^ r.
            data[i] ^= m ^ r;
        }
        String result;
        // new String(byte[]) uses the platform default charset, so non-ASCII results depend on
        // that setting.
        result = new String(data);
        return result;
    }
    /**
     * Returns its argument unchanged, so a caller can write throw passThrough(e).
     */
    private static RuntimeException passThrough(RuntimeException ex) {
        return ex;
    }

    /**
     * T is inferred as RuntimeException at call sites, and erasure makes the cast unchecked at run
     * time. Any Throwable, checked ones included, is thrown as it is. The method never returns
     * normally, and its return type only allows throw sneakyThrow(x).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T)e;
    }

    /**
     * Builds the no-argument call site in cell 0 once, then invokes it. Because the static
     * initializer calls this, a failure here aborts initialization of the class.
     */
    private static void linkInit() {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0,
                        Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                initType(), ""), null);
            } catch (LinkageError e) {
                // BootstrapMethodError is a LinkageError. Storing it makes every later call
                // rethrow the same error instead of trying again.
                linkage = Linkage.keep(0, null, e);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Caches in cell 1 the handle to this class's static bootstrap method, which every other cell
     * uses to build its site. A reflective failure is converted by failure into a LinkageError,
     * and like any LinkageError it is stored for good.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(
                        AttackPacketListener.class, "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linkage = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * The parameters Lookup, String, MethodType and String with an Object result are exactly
     * bootstrap's signature. findStatic matches on that exact type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * An empty parameter list with a void result, the type of the cell-0 site that linkInit
     * invokes.
     */
    private static MethodType initType() {
        Class<?>[] params = {};
        return MethodType.methodType(void.class, params);
    }

    /**
     * Follows the pattern every link method below uses. On the first call the cell is filled with
     * a site built from the bootstrap handle with its own type, and every later call reuses that
     * site. Here cell 2 has type long to Field. The cast before invokeExact sets the expected
     * return type, and without it the call would throw WrongMethodTypeException.
     */
    private static Field linkField(long arg0) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2,
                        Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                linkFieldType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(2, null, e);
            }
        }
        try {
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static MethodType linkFieldType() {
        Class<?>[] params = {long.class};
        return MethodType.methodType(Field.class, params);
    }

    /**
     * Cell 3, with type Object to Object[]. onPacketReceiving calls it to turn the player into the
     * argument array for its reflective call.
     */
    private static Object[] linkArgs(Object arg0) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3,
                        Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                argsType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(3, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static MethodType argsType() {
        Class<?>[] params = {Object.class};
        return MethodType.methodType(Object[].class, params);
    }

    /**
     * Cell 4, with type long to Method. onPacketReceiving calls it to get the method for its skip
     * test.
     */
    private static Method linkMethod(long arg0) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4,
                        Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                methodLinkType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(4, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static MethodType methodLinkType() {
        Class<?>[] params = {long.class};
        return MethodType.methodType(Method.class, params);
    }

    /**
     * Cell 5. Cells 5, 6 and 7 share runtimeType, but each builds its own site through a separate
     * bootstrap call.
     */
    private static RuntimeException linkRuntime(Object arg0) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5,
                        Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                runtimeType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(5, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static MethodType runtimeType() {
        Class<?>[] params = {Object.class};
        return MethodType.methodType(RuntimeException.class, params);
    }

    /**
     * Cell 6, the first of the two sites that a failure in the use-entity filter passes through.
     */
    private static RuntimeException linkRuntime2(Object arg0) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6,
                        Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                runtimeType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(6, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Cell 7, the second of those two sites. Its result is what onPacketReceiving throws.
     */
    private static RuntimeException linkRuntime3(Object arg0) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7,
                        Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                runtimeType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(7, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Cell 8, with type long to int. loadClass calls it to turn an id into a slot index.
     */
    private static int linkIndex(long arg0) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8,
                        Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                indexType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(8, null, e);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static MethodType indexType() {
        Class<?>[] params = {long.class};
        return MethodType.methodType(int.class, params);
    }

    /**
     * Cell 9, the declared-field lookup findField uses. The arguments are typed Object here and
     * are passed as they are.
     */
    private static Field linkFindDeclaredField(Object arg0, Object arg1, Object arg2) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9,
                        Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                declaredFieldType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(9, null, e);
            }
        }
        try {
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static MethodType declaredFieldType() {
        Class<?>[] params = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, params);
    }

    /**
     * Cell 10, the interface-field lookup findField uses. It has the same type as cell 9.
     */
    private static Field linkFindInterfaceField(Object arg0, Object arg1, Object arg2) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10,
                        Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                declaredFieldType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(10, null, e);
            }
        }
        try {
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Cell 11, the slot lookup resolveField uses.
     */
    private static int linkIndex2(long arg0) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11,
                        Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                indexType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(11, null, e);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Cell 12 resolves the owner class id in resolveField. Cells 12, 13, 16, 20, 21, 23 and 25
     * share classType.
     */
    private static Class linkClass(long arg0) {
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12,
                        Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                classType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(12, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static MethodType classType() {
        Class<?>[] params = {long.class};
        return MethodType.methodType(Class.class, params);
    }

    /**
     * Cell 13 resolves the field type id in resolveField.
     */
    private static Class linkClass2(long arg0) {
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13,
                        Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                classType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(13, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Cell 14 is the declared-field lookup inside resolveField's walk.
     */
    private static Field linkFindDeclaredField2(Object arg0, Object arg1, Object arg2) {
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(14,
                        Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                declaredFieldType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(14, null, e);
            }
        }
        try {
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Cell 15 is the interface-field lookup inside resolveField's walk.
     */
    private static Field linkFindInterfaceField2(Object arg0, Object arg1, Object arg2) {
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(15,
                        Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                declaredFieldType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(15, null, e);
            }
        }
        try {
            return (Field) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Cell 16 supplies the class resolveField's walk moves to when getSuperclass returns null.
     */
    private static Class linkClass3(long arg0) {
        Linkage linkage = Linkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(16,
                        Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                classType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(16, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Cell 17 is the declared-method lookup findMethod uses. Cells 17, 18, 22 and 24 share
     * declaredMethodType.
     */
    private static Method linkFindDeclaredMethod(Object arg0, Object arg1, Object arg2,
            int arg3, Class[] arg4) {
        Linkage linkage = Linkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(17,
                        Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                declaredMethodType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(17, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static MethodType declaredMethodType() {
        Class<?>[] params = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, params);
    }

    /**
     * Cell 18 is the interface-method lookup findMethod uses.
     */
    private static Method linkFindInterfaceMethod(Object arg0, Object arg1, Object arg2,
            int arg3, Class[] arg4) {
        Linkage linkage = Linkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(18,
                        Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                declaredMethodType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(18, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Cell 19 is the slot lookup resolveMethod uses.
     */
    private static int linkIndex3(long arg0) {
        Linkage linkage = Linkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(19,
                        Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                indexType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(19, null, e);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Cell 20 resolves the owner class id in resolveMethod.
     */
    private static Class linkClass4(long arg0) {
        Linkage linkage = Linkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(20,
                        Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                classType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(20, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Cell 21 resolves each parameter id and the return type id in resolveMethod.
     */
    private static Class linkClass5(long arg0) {
        Linkage linkage = Linkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(21,
                        Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                classType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(21, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Cell 22 is the declared-method lookup in resolveMethod's first pass.
     */
    private static Method linkFindDeclaredMethod2(Object arg0, Object arg1, Object arg2,
            int arg3, Class[] arg4) {
        Linkage linkage = Linkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(22,
                        Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                declaredMethodType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(22, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Cell 23 supplies the fallback class in resolveMethod's first pass. That pass also stops when
     * this class comes back as the class just searched.
     */
    private static Class linkClass6(long arg0) {
        Linkage linkage = Linkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(23,
                        Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                classType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(23, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Cell 24 is the interface-method lookup in resolveMethod's second pass.
     */
    private static Method linkFindInterfaceMethod2(Object arg0, Object arg1, Object arg2,
            int arg3, Class[] arg4) {
        Linkage linkage = Linkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(24,
                        Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                declaredMethodType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(24, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * Cell 25 supplies the fallback class in resolveMethod's second pass. That pass has no
     * same-class check.
     */
    private static Class linkClass7(long arg0) {
        Linkage linkage = Linkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(25,
                        Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "",
                                classType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(25, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    /**
     * An immutable pair of a value and an error. The shared table has one slot for each of cells 0
     * to 25, and each slot is filled at most once.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(26);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new entry only while the slot is empty. Threads that race on
         * a first call may each build a site, but all of them return the one stored first.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every call, so a failed cell never yields a value.
         */
        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        /**
         * The link methods pass a lookup, a name, a type and a payload, so context[2] is the
         * requested MethodType. The result must be a CallSite whose target type equals that type,
         * which keeps the later invokeExact calls valid. Errors pass through unchanged, and any
         * other Throwable is wrapped with its cause kept.
         */
        static Object createSite(MethodHandle bootstrap, Object... context) {
            try {
                Object site = bootstrap.invokeWithArguments(context);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite)site).getTarget().type().equals(context[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Needs a bootstrap with at least two parameters and Lookup first. Its result is passed
         * through an identity handle of the class in context[2], which converts it to that type. A
         * mismatch is wrapped in BootstrapMethodError.
         */
        static Object createConstant(MethodHandle bootstrap, Object... context) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                    bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) context[2])
                    .invoke(bootstrap.invokeWithArguments(context));
            } catch (Error e) {
                throw e;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise the reflective
         * exception is mapped to the matching error: IllegalAccessError, NoSuchMethodError or
         * NoSuchFieldError, with IncompatibleClassChangeError for anything else.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError linkage = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) linkage = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) linkage = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) linkage = new NoSuchFieldError(e.getMessage());
            // The new error's cause is the original cause when there is one, else the reflective
            // exception itself.
            linkage.initCause(e.getCause() == null ? e : e.getCause());
            return linkage;
        }

        /**
         * Throws e unchanged under an erased type variable, like sneakyThrow. It never returns, so
         * callers write throw Linkage.pass(ex).
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    /**
     * The check that created this listener. Each scheduled AlertTask receives this listener and
     * can reach it through this field.
     */
    final BlockBreakCheck owner;

    /**
     * One entry per slot. It holds an encoded String until the slot is resolved, then the Class,
     * Field or Method that replaced it.
     */
    private static Object[] cache;

    /**
     * Runs parallel to cache. It holds each slot's decoded text, and a non-null entry tells
     * decryptName the slot is already done.
     */
    private static String[] decodedNames;

    static {
        // Runs when the class is initialized, so the cell-0 site is built and invoked before any
        // listener is constructed.
        linkInit();
    }
}
