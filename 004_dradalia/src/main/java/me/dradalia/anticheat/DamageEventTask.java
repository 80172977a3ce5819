/*
 * Runs once for a damage event where the damager is expected to be a player. If that player is
 * online, it builds a decoy tracker for the attacker, the damaged entity and a violation check
 * bound to this task, then records it in the owning check's per-player data under the attacker's
 * UUID. It then spawns the decoy as an entity type picked at random. The static helpers resolve
 * call targets lazily: each small wrapper links a call site once through a shared bootstrap,
 * stores the result in a numbered slot of a thirteen-slot atomic array, and invokes it with an
 * exact method type. Class initialization links and invokes slot 0 before any instance can run.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.EntityWatcherCache;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * Each instance holds one event and the check that produced it, and is run later as a Runnable;
 * both fields are fixed at construction.
 */
class DamageEventTask implements Runnable {
    /**
     * Slot cache shared with strings: each slot starts as a String placeholder and is replaced by
     * the resolved Class or Field. decryptString also reads its input text from here, so a slot
     * must be decrypted before it is overwritten.
     */
    private static Object[] resolved;
    /**
     * Holds the decrypted text for each slot, filled lazily by decryptString and read by loadClass
     * and resolveField. With four entries, valid slot indices are 0 to 3.
     */
    private static String[] strings;
    final EntityDamageByEntityEvent damageEvent;
    final EntityDamageCheck tracker;

    static {
        // Runs during class initialization, and any throwable from the linked target propagates
        // unchanged. A failure here aborts initialization, so the class cannot be used afterwards.
        initSite();
    }

    /**
     * Stores the references only; a damager that is not a player is first noticed when run() casts
     * it.
     */
    DamageEventTask(EntityDamageCheck check, EntityDamageByEntityEvent event) {
        this.tracker = check;
        this.damageEvent = event;
    }

    @Override
    public void run() {
        try {
            try {
                // The cast assumes the damager is a player. Any other damager throws
                // ClassCastException, which is handled below. An attacker who is offline ends the
                // task with nothing recorded.
                if (!((OfflinePlayer) this.damageEvent.getDamager()).isOnline())
                    return;
            } catch (RuntimeException e) {
                // The RuntimeException is passed through a linked call site, and whatever that
                // returns is thrown; the outer catch then rethrows it unchanged.
                throw toRuntime(e);
            }
            // The violation check receives this task, so it can reach both damageEvent and
            // tracker.
            DecoyTracker decoy = new DecoyTracker(EntityDamageCheck.getPlugin(this.tracker),
                    (Player) this.damageEvent.getDamager(), this.damageEvent.getEntity(),
                    new DamageViolationCheck(this));
            // The decoy is stored before it is spawned, so the entry already exists even if
            // spawning throws.
            EntityDamageCheck.getPlayerData(this.tracker).put(this.damageEvent.getDamager().getUniqueId(), decoy);
            // The Random comes from a static field, because get(null) reads it with no instance.
            // nextInt(size) returns 0 to size - 1; for example, size 5 gives 0 to 4. An empty list
            // makes nextInt throw IllegalArgumentException.
            decoy.spawn((EntityType) EntityWatcherCache.entityTypes
                    .get(((Random) fieldOf(225040802606015L).get(null)).nextInt(EntityWatcherCache.entityTypes.size())));
        } catch (Throwable thrown) {
            // rethrow throws the original throwable unchanged, including checked ones, without
            // wrapping it; the throw keyword here only satisfies the compiler.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException asRuntime(RuntimeException exception) {
        return exception;
    }

    // Decrypts the cached string whose slot and key are packed into the given long.
    private static int decryptString(long key) {
        // The top 18 bits of the key pick the slot; for example, a key of 2L << 46 gives index 2.
        // Any index above 3 throws ArrayIndexOutOfBoundsException on the four-entry arrays.
        int index = (int) (key >>> 46);
        // Decryption happens once per slot; later calls skip straight to returning the index.
        if (strings[index] == null) {
            // The ciphertext is read from resolved, so this must happen while the slot still holds
            // its String and not a resolved Class or Field.
            Object encrypted = resolved[index];
            int value;
            // Bits 42 to 47 of the key select one of 64 offsets from the fixed table below.
            switch ((int) (key >>> 42 & 0x3FL)) {
                case 0:
                    value = 30;
                    break;
                case 1:
                    value = 40;
                    break;
                case 2:
                    value = 58;
                    break;
                case 3:
                    value = 52;
                    break;
                case 4:
                    value = 23;
                    break;
                case 5:
                    value = 14;
                    break;
                case 6:
                    value = 26;
                    break;
                case 7:
                    value = 51;
                    break;
                case 8:
                    value = 28;
                    break;
                case 9:
                    value = 2;
                    break;
                case 10:
                    value = 7;
                    break;
                case 11:
                    value = 42;
                    break;
                case 12:
                    value = 0;
                    break;
                case 13:
                    value = 49;
                    break;
                case 14:
                    value = 8;
                    break;
                case 15:
                    value = 37;
                    break;
                case 16:
                    value = 43;
                    break;
                case 17:
                    value = 48;
                    break;
                case 18:
                    value = 44;
                    break;
                case 19:
                    value = 54;
                    break;
                case 20:
                    value = 46;
                    break;
                case 21:
                    value = 47;
                    break;
                case 22:
                    value = 4;
                    break;
                case 23:
                    value = 36;
                    break;
                case 24:
                    value = 61;
                    break;
                case 25:
                    value = 55;
                    break;
                case 26:
                    value = 24;
                    break;
                case 27:
                    value = 27;
                    break;
                case 28:
                    value = 25;
                    break;
                case 29:
                    value = 18;
                    break;
                case 30:
                    value = 1;
                    break;
                case 31:
                    value = 53;
                    break;
                case 32:
                    value = 34;
                    break;
                case 33:
                    value = 20;
                    break;
                case 34:
                    value = 35;
                    break;
                case 35:
                    value = 10;
                    break;
                case 36:
                    value = 9;
                    break;
                case 37:
                    value = 45;
                    break;
                case 38:
                    value = 38;
                    break;
                case 39:
                    value = 21;
                    break;
                case 40:
                    value = 29;
                    break;
                case 41:
                    value = 50;
                    break;
                case 42:
                    value = 22;
                    break;
                case 43:
                    value = 5;
                    break;
                case 44:
                    value = 17;
                    break;
                case 45:
                    value = 63;
                    break;
                case 46:
                    value = 32;
                    break;
                case 47:
                    value = 12;
                    break;
                case 48:
                    value = 11;
                    break;
                case 49:
                    value = 15;
                    break;
                case 50:
                    value = 33;
                    break;
                case 51:
                    value = 19;
                    break;
                case 52:
                    value = 41;
                    break;
                case 53:
                    value = 16;
                    break;
                case 54:
                    value = 56;
                    break;
                case 55:
                    value = 60;
                    break;
                case 56:
                    value = 31;
                    break;
                case 57:
                    value = 13;
                    break;
                case 58:
                    value = 6;
                    break;
                case 59:
                    value = 62;
                    break;
                case 60:
                    value = 59;
                    break;
                case 61:
                    value = 57;
                    break;
                case 62:
                    value = 3;
                    break;
                default:
                    value = 39;
            }
            int offset = value;
            // Six 7-bit groups are taken from the low 42 bits of the key, most significant first:
            // n = 0 reads bits 35 to 41, and n = 5 reads bits 0 to 6.
            int count = 6;
            int[] keys = new int[count];
            for (int n = 0; n < count; n++) {
                // Subtracting the offset wraps modulo 128. For example, a group of 5 with an
                // offset of 10 gives -5, which is corrected to 123 below.
                value = (int) (key >>> 7 * (count - 1 - n) & 0x7FL) - offset;
                if (value < 0)
                    value += 128;
                keys[n] = value;
            }
            // Fails with ClassCastException if the slot no longer holds a String.
            char[] chars = ((String) encrypted).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                // Keys repeat every six characters, so character 7 uses keys[1].
                value = keys[n % keys.length];
                // A zero key stops the loop, leaving that character and every later one unchanged.
                if (value == 0)
                    break;
                chars[n] = (char) (chars[n] ^ value);
            }
            // The method returns the slot index rather than the text; callers read strings[index]
            // themselves.
            strings[index] = new String(chars);
        }
        return index;
    }

    /**
     * Must run before decryptString, loadClass or resolveField, because they index both arrays.
     * Calling it again discards every cached string, Class and Field.
     */
    private static void initCaches() {
        strings = new String[4];
        resolved = new Object[] { "", "", "", "" };
    }

    private static Class loadClass(long key) {
        // The slot index comes from a linked call site rather than from direct bit arithmetic.
        int index = intOf(key);
        Object cached = resolved[index];
        try {
            // A String in the slot means the class is not loaded yet. After the first success the
            // Class is cached, and later calls skip forName.
            if (cached instanceof String) {
                // Loads by the decrypted name, so decryptString must already have filled this
                // slot. A null name makes forName throw NullPointerException, which is caught
                // below.
                cached = Class.forName(strings[index]);
                resolved[index] = cached;
            }
        }
        catch (Exception exception) {
            // Only the exception's text survives; the original exception is not attached as a
            // cause.
            throw new RuntimeException(exception.toString());
        }
        return (Class) cached;
    }

    /**
     * Searches only the given class's own declared fields, matching the exact name and the exact
     * type by identity. A field declared with a subtype or supertype does not match. Returns null
     * when nothing matches.
     */
    private static Field findDeclaredField(Class owner, String name, Class type) {
        Field[] fields = owner.getDeclaredFields();
        for (Field field : fields) {
            if ((field.getName().equals(name)) && (field.getType() == type))
                return field;
        }
        return null;
    }

    /**
     * Checks the owner's declared fields first, then each directly implemented interface in
     * declaration order, and returns the first hit. Superclasses and the interfaces' own
     * super-interfaces are not searched. Both lookups go through linked call sites, and null means
     * not found.
     */
    private static Field findField(Class owner, String name, Class type) {
        Field field = (Field) findDeclaredFieldSite(owner, name, type);
        if (field != null)
            return field;
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                field = (Field) findInterfaceFieldSite(interfaces[i], name, type);
                if (field != null)
                    return field;
            }
        }
        return null;
    }

    // Resolves a field from its cached "owner\bname\btype" descriptor, walking up the class hierarchy.
    private static Field resolveField(long key) {
        // The slot index comes from intOfSecond; if the slot already holds a resolved Field, it is
        // returned at the end without searching.
        int index = intOfSecond(key);
        Object cached = resolved[index];
        if ((cached instanceof String)) {
            // The descriptor text comes from strings, so this slot must already be decrypted.
            String descriptor = strings[index];
            int start = descriptor.indexOf('\b');
            // The owner and type are packed as base-36 longs and resolved through separate call
            // sites; for example, "10" parses to 36.
            Class owner = (Class) classOf(Long.parseLong(descriptor.substring(0, start), 36));
            // ++start skips the first separator, and end then marks the second.
            int end = descriptor.indexOf('\b', ++start);
            String name = descriptor.substring(start, end);
            // ++end skips the second separator, so the rest of the text is the type key.
            Class type = (Class) classOfSecond(Long.parseLong(descriptor.substring(++end), 36));
            Class current = owner;
            // Walks upward from the owner. At each level it checks declared fields, then direct
            // interfaces, then moves to the superclass.
            while (true) {
                Field field = (Field) findDeclaredFieldSecond(current, name, type);
                if (field != null) {
                    // Caching the Field replaces the slot's String, so later calls return without
                    // searching.
                    resolved[index] = field;
                    return field;
                }
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int m = 0; m < interfaces.length; m++) {
                        field = (Field) findInterfaceFieldSecond(interfaces[m], name, type);
                        if (field != null) {
                            resolved[index] = field;
                            return field;
                        }
                    }
                }
                // Apart from a match, this name test is the only exit from the walk.
                if (current.getName().equals(""))
                    break;
                current = current.getSuperclass();
                // When getSuperclass returns null, as for an interface, a primitive or Object, the
                // walk continues from a class resolved from a fixed key instead of stopping.
                if (current == null)
                    current = (Class) classOfThird(168844612069980L);
            }
            // Reached only after the loop breaks without a match. The message gives the owner, the
            // type and the field name, separated by spaces.
            StringBuffer message = new StringBuffer();
            message.append("").append(owner.getName()).append(' ')
                    .append(type.getName()).append(' ').append(name);
            throw new RuntimeException(message.toString());
        }
        return (Field) cached;
    }

    /**
     * Bootstrap for every linked call site. The descriptor decodes to four parts joined by a
     * decoded separator: an opcode, the owner class name, the method name and a JVM method
     * descriptor.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type,
            String descriptor) {
        try {
            String[] parts = decodeString(descriptor, -33063817).split(decodeString("", 1950223321));
            // The opcodes follow JVM numbering: 184 is invokestatic, 182 is invokevirtual and 185
            // is invokeinterface. Interface calls share the virtual lookup, and any other value
            // fails.
            int opcode = Integer.valueOf(parts[0]).intValue();
            String ownerName = parts[1];
            String methodName = parts[2];
            String methodDescriptor = parts[3];
            ClassLoader classLoader = DamageEventTask.class.getClassLoader();
            // The owner is loaded with Class.forName, while the descriptor's types resolve with
            // this class's loader.
            Class owner = Class.forName(ownerName);
            MethodType methodType = MethodType.fromMethodDescriptorString(methodDescriptor, classLoader);
            Object handle;
            switch (opcode) {
                case 184:
                    handle = lookup.findStatic(owner, methodName, methodType);
                    break;
                case 182:
                case 185:
                    handle = lookup.findVirtual(owner, methodName, methodType);
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // asType adapts the found handle to the call site's exact type, so invokeExact in the
            // wrappers matches. An incompatible type throws here and ends as BootstrapMethodError.
            handle = ((MethodHandle) handle).asType(type);
            // Two classes are loaded by decoded names. A holder is built around the handle, a
            // one-argument method is called on it with the handle, and a no-argument getter then
            // supplies the handle that becomes the target.
            Class holderClass = Class.forName(decodeString("", 35010965));
            Class handleClass = Class.forName(decodeString("", -1972521632));
            Object holder = holderClass.getConstructor(new Class[] { handleClass }).newInstance(new Object[] { handle });
            holderClass.getMethod(decodeString("", 1374064499), new Class[] { handleClass })
                    .invoke(holder, new Object[] { handle });
            Method getter = holder.getClass().getMethod(decodeString("", -766344733), new Class[0]);
            // A ConstantCallSite's target can never change, so each slot is bound exactly once.
            return new ConstantCallSite((MethodHandle) getter.invoke(holder, new Object[0]));
        }
        catch (Throwable thrown) {
        }
        // Every failure above, including lookup and reflection errors, ends here in a
        // BootstrapMethodError with no cause and no message.
        throw new BootstrapMethodError();
    }

    // Decodes a hex string with a fixed key mixed with the seed and the calling method's name.
    private static String decodeString(String hex, int seed) {
        // Odd-length or non-hex input makes parseHexBinary throw IllegalArgumentException.
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Stack index 1 is the direct caller, so the same hex and seed decode differently when
        // called from another method. Moving or renaming a caller changes every string it decodes.
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int j = 0; j < bytes.length; j++) {
            int mask;
            // The masks repeat every 29 bytes, so byte 29 reuses the mask of byte 0. Because j is
            // never negative, j % 29 stays in 0 to 28 and the default branch cannot be reached.
            switch (j % 29) {
                case 0:
                    mask = -73;
                    break;
                case 1:
                    mask = 48;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 53;
                    break;
                case 4:
                    mask = -94;
                    break;
                case 5:
                    mask = 16;
                    break;
                case 6:
                    mask = -96;
                    break;
                case 7:
                    mask = -41;
                    break;
                case 8:
                    mask = -126;
                    break;
                case 9:
                    mask = -60;
                    break;
                case 10:
                    mask = 8;
                    break;
                case 11:
                    mask = -21;
                    break;
                case 12:
                    mask = 17;
                    break;
                case 13:
                    mask = -61;
                    break;
                case 14:
                    mask = 10;
                    break;
                case 15:
                    mask = 76;
                    break;
                case 16:
                    mask = 42;
                    break;
                case 17:
                    mask = -66;
                    break;
                case 18:
                    mask = -108;
                    break;
                case 19:
                    mask = -51;
                    break;
                case 20:
                    mask = -5;
                    break;
                case 21:
                    mask = -14;
                    break;
                case 22:
                    mask = -75;
                    break;
                case 23:
                    mask = 127;
                    break;
                case 24:
                    mask = 123;
                    break;
                case 25:
                    mask = 19;
                    break;
                case 26:
                    mask = -73;
                    break;
                case 27:
                    mask = -19;
                    break;
                case 28:
                    mask = 6;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int rotation = 29;
            // The loop bound seed % 3 is re-read after each pass because seed changes inside the
            // loop. Java's remainder takes the dividend's sign, so a negative seed or a multiple
            // of three runs no passes. Changes to seed carry over to later bytes.
            for (int m = 0; m < seed % 3; m++) {
                seed ^= callerHash;
                // With m = 0 both shifts are zero, so rotation is unchanged; with m = 1 it rotates
                // right by one bit across 32 bits.
                rotation = rotation >>> m | rotation << -m;
                mask ^= rotation - 1;
                rotation++;
            }
            // When no passes run, each byte is XORed with mask ^ (29 ^ seed), keeping only the low
            // 8 bits.
            bytes[j] = (byte) (bytes[j] ^ (mask ^ (rotation ^ seed)));
        }
        // Builds the string using the platform's default charset.
        return new String(bytes);
    }

    /**
     * Throws any Throwable, checked or not, without wrapping it; the generic T erases, so the
     * compiler accepts a checked exception that is not declared. The RuntimeException return type
     * is never produced and only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links slot 0 on first use with a no-argument void type and invokes its target immediately.
     * If linking failed, get() rethrows the stored LinkageError.
     */
    private static void initSite() {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(0);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "",
                        voidType(),
                        "" }),
                        null);
            }
            catch (LinkageError error) {
                // A failed link is remembered, so every later use of slot 0 throws the same error
                // instead of retrying.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle itself, a static method of this class found with
     * bootstrapType. Every other slot links through it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(1);
        if (linked == null)
            try {
                linked = CallSiteLinkage
                        .keep(1,
                                MethodHandles.lookup().findStatic(DamageEventTask.class, "", bootstrapType()),
                                null);
            }
            catch (ReflectiveOperationException exception) {
                // Reflective failures are turned into matching LinkageErrors, so get() can rethrow
                // them as unchecked errors.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        return (MethodHandle) linked.get();
    }

    /**
     * The (Lookup, String, MethodType, String)Object shape matches bootstrap's parameter list and
     * return type.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class,
                MethodType.class, String.class });
    }

    private static MethodType voidType() {
        return MethodType.methodType(Void.TYPE);
    }

    /**
     * Uses slot 2 with the exact type (Object)RuntimeException. The cast at invokeExact forms part
     * of the symbolic type, so it must stay RuntimeException.
     */
    private static RuntimeException toRuntime(Object value) {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(2);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "",
                        objectToRuntimeType(),
                        "" }),
                        null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType objectToRuntimeType() {
        return MethodType.methodType(RuntimeException.class, new Class[] { Object.class });
    }

    /**
     * Uses slot 3 with type (long)Field; run() uses it to reach a static Random field.
     */
    private static Field fieldOf(long key) {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(3);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "",
                        longToFieldType(),
                        "" }),
                        null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType longToFieldType() {
        return MethodType.methodType(Field.class, new Class[] { Long.TYPE });
    }

    /**
     * Uses slot 4 with type (long)int. The (int) cast is part of invokeExact's signature, and
     * changing it would throw WrongMethodTypeException at run time.
     */
    private static int intOf(long key) {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(4);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "",
                        longToIntType(),
                        "" }),
                        null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType longToIntType() {
        return MethodType.methodType(Integer.TYPE, new Class[] { Long.TYPE });
    }

    /**
     * Uses slot 5 with type (Object, Object, Object)Field. The parameters are typed Object so that
     * invokeExact matches exactly even though callers pass a Class, a String and a Class.
     */
    private static Field findDeclaredFieldSite(Object owner, Object name, Object type) {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(5);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "",
                        threeObjectsToFieldType(),
                        "" }),
                        null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner,
                    name, type);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType threeObjectsToFieldType() {
        return MethodType.methodType(Field.class, new Class[] { Object.class, Object.class, Object.class });
    }

    /**
     * Uses slot 6 with the same type as slot 5; it is linked separately, so it can have a
     * different target.
     */
    private static Field findInterfaceFieldSite(Object owner, Object name, Object type) {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(6);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "",
                        threeObjectsToFieldType(),
                        "" }),
                        null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner,
                    name, type);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses slot 7, separate from intOf's slot 4 despite the same type, so each can be bound to a
     * different target.
     */
    private static int intOfSecond(long key) {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(7);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "",
                        longToIntType(),
                        "" }),
                        null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses slot 8 with type (long)Class, for the owner key in resolveField.
     */
    private static Class classOf(long key) {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(8);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "",
                        longToClassType(),
                        "" }),
                        null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType longToClassType() {
        return MethodType.methodType(Class.class, new Class[] { Long.TYPE });
    }

    /**
     * Uses slot 9, also (long)Class, for the field type key in resolveField.
     */
    private static Class classOfSecond(long key) {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(9);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "",
                        longToClassType(),
                        "" }),
                        null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses slot 10, with the same three-Object shape as slot 5.
     */
    private static Field findDeclaredFieldSecond(Object owner, Object name, Object type) {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(10);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "",
                        threeObjectsToFieldType(),
                        "" }),
                        null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner,
                    name, type);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses slot 11, with the same three-Object shape, for the interface search in resolveField.
     */
    private static Field findInterfaceFieldSecond(Object owner, Object name, Object type) {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(11);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(11,
                        CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "",
                        threeObjectsToFieldType(),
                        "" }),
                        null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner,
                    name, type);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses slot 12, the last of the thirteen cells, for the fallback class in resolveField's walk.
     */
    private static Class classOfThird(long key) {
        CallSiteLinkage linked = (CallSiteLinkage) CallSiteLinkage.cells.get(12);
        if (linked == null)
            try {
                linked = CallSiteLinkage.keep(12,
                        CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "",
                        longToClassType(),
                        "" }),
                        null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds the outcome of one link attempt, either a value or a LinkageError, stored in a fixed
     * numbered slot.
     */
    private static final class CallSiteLinkage {
        /**
         * There is one slot per wrapper, numbered 0 to 12; a new wrapper needs a larger array.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(13);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only writes into an empty slot, so when two threads link the same slot
            // at once, the first stored result wins. Both threads get that result back, and the
            // other one's work is discarded.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage) cells.get(cell);
        }

        Object get() {
            // A stored error is thrown again on every call, never cleared.
            if (this.error != null)
                throw (this.error);
            return this.value;
        }

        /**
         * Invokes the bootstrap with the lookup, name, type and descriptor. The result must be a
         * CallSite whose target type equals arguments[2], the requested MethodType.
         */
        static Object site(MethodHandle bootstrap, Object[] arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            }
            catch (Error error) {
                // Errors pass through unchanged, so a LinkageError reaches the wrappers' catch
                // blocks; any other throwable is wrapped.
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is Lookup and that takes at least two
         * parameters. Its result is passed through an identity handle for the class in
         * arguments[2], so a value of the wrong class fails and ends as BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object[] arguments) {
            try {
                if ((bootstrap.type().parameterCount() < 2)
                        || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class))
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Uses an existing LinkageError cause if there is one. Otherwise it maps
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to their matching
         * errors, and anything else to IncompatibleClassChangeError. The cause is set to the
         * original's cause, or to the original itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if ((thrown.getCause() instanceof LinkageError))
                return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if ((thrown instanceof IllegalAccessException))
                error = new IllegalAccessError(thrown.getMessage());
            if ((thrown instanceof NoSuchMethodException))
                error = new NoSuchMethodError(thrown.getMessage());
            if ((thrown instanceof NoSuchFieldException))
                error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(
                    thrown.getCause() == null ? thrown
                            : thrown.getCause());
            return error;
        }

        /**
         * Works the same unchecked way as rethrow; the wrappers use it so the Throwable declared
         * by invokeExact escapes unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
