/*
 * Handles one entity-damage event by starting a decoy-entity reach check for the damaging player.
 * If that player is online, a DecoyEntityCheck is built with a DamageReporter bound to this task,
 * stored in the manager's sessions under the player's UUID, and started with an EntityType picked
 * at random from EntityWatchers.watcherList. Many calls in the class go through lazily linked call
 * sites: each wrapper method owns one slot of a shared thirteen-entry array, links it once, and
 * caches either the linked result or the LinkageError. Class, field and string lookups are
 * memoised by index in two parallel arrays, where an object entry starts as a String and is
 * replaced by the resolved Class or Field.
 */
package me.dradalia.anticheat;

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
 * One task is made per damage event and is meant to be scheduled as a Runnable; it holds no state
 * besides the event and the owning ReachCheck.
 */
class DamageCheckTask implements Runnable {
    /**
     * The damager is cast to OfflinePlayer and later to Player, so a damager that is not a player
     * makes run throw ClassCastException.
     */
    final EntityDamageByEntityEvent event;
    /**
     * Supplies the plugin and the session store through the static accessors ReachCheck.getPlugin
     * and ReachCheck.getSessions.
     */
    final ReachCheck manager;

    DamageCheckTask(ReachCheck manager, EntityDamageByEntityEvent event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void run() {
        // The outer try catches every Throwable, including checked exceptions from the reflective
        // Field.get below, and throws it again unchanged through rethrow, so run needs no throws
        // clause.
        try {
            try {
                // An offline damager ends the task here, before any check is created or stored.
                if (!((OfflinePlayer) event.getDamager()).isOnline())
                    return;
            } catch (RuntimeException e) {
                // Runtime exceptions from the online test are passed to the unwrapSite call site,
                // and the exception it returns is what gets thrown.
                throw unwrapSite(e);
            }
            // The reporter receives this task, so it can reach the original event and manager
            // through the package-visible fields.
            DecoyEntityCheck check = new DecoyEntityCheck(ReachCheck.getPlugin(manager), (Player) event.getDamager(), event.getEntity(), new DamageReporter(this));
            // The check is stored under the damager's UUID before start is called, so the session
            // is already registered while the check starts running.
            ReachCheck.getSessions(manager).put(event.getDamager().getUniqueId(), check);
            // The shared Random instance is read from a field resolved through an encoded reference
            check.start((EntityType) EntityWatchers.watcherList.get(((Random) randomFieldSite(246475384760458L).get(null)).nextInt(EntityWatchers.watcherList.size())));
        } catch (Throwable thrown) {
            // rethrow never returns normally; the throw keyword only tells the compiler that this
            // path ends.
            throw rethrow(thrown);
        }
    }

    /**
     * Each index holds a String until the index is resolved. loadClassCached then stores a Class
     * in its place, and resolveFieldRef stores a Field, so an entry's runtime type shows whether
     * it has been resolved.
     */
    private static Object[] objectCache;
    /**
     * Holds the text for each index of objectCache; decryptString fills a slot once and later
     * calls return the cached value.
     */
    private static String[] stringCache;

    static {
        // Runs while the class is initialized: slot 0 is linked and its no-argument target
        // invoked, so a linkage failure here makes class initialization fail.
        initCallSite();
    }

    // Decodes the cached string selected by the upper bits of the key, using the lower bits as XOR key
    private static int decryptString(long key){
        // The index comes from the top 18 bits of the key; for example, a key of 2L << 46 selects
        // index 2.
        int index = (int) (key >>> 46);
        // A slot that is already filled is returned at once, so each string is transformed at most
        // once.
        if (stringCache[index] != null) {
            return index;
        }
        Object encoded = objectCache[index];
        int shift;
        // Bits 42 to 47 give a value from 0 to 63 that picks an offset from this table. Values 0
        // to 62 have explicit cases and 63 reaches the default.
        switch ((int) (key >>> 42 & 63)){
            case 0:
                shift = 32;
                break;
            case 1:
                shift = 6;
                break;
            case 2:
                shift = 60;
                break;
            case 3:
                shift = 19;
                break;
            case 4:
                shift = 5;
                break;
            case 5:
                shift = 13;
                break;
            case 6:
                shift = 50;
                break;
            case 7:
                shift = 17;
                break;
            case 8:
                shift = 23;
                break;
            case 9:
                shift = 21;
                break;
            case 10:
                shift = 11;
                break;
            case 11:
                shift = 59;
                break;
            case 12:
                shift = 27;
                break;
            case 13:
                shift = 4;
                break;
            case 14:
                shift = 18;
                break;
            case 15:
                shift = 44;
                break;
            case 16:
                shift = 54;
                break;
            case 17:
                shift = 40;
                break;
            case 18:
                shift = 10;
                break;
            case 19:
                shift = 47;
                break;
            case 20:
                shift = 48;
                break;
            case 21:
                shift = 26;
                break;
            case 22:
                shift = 30;
                break;
            case 23:
                shift = 16;
                break;
            case 24:
                shift = 2;
                break;
            case 25:
                shift = 9;
                break;
            case 26:
                shift = 51;
                break;
            case 27:
                shift = 46;
                break;
            case 28:
                shift = 14;
                break;
            case 29:
                shift = 35;
                break;
            case 30:
                shift = 49;
                break;
            case 31:
                shift = 61;
                break;
            case 32:
                shift = 37;
                break;
            case 33:
                shift = 62;
                break;
            case 34:
                shift = 3;
                break;
            case 35:
                shift = 42;
                break;
            case 36:
                shift = 29;
                break;
            case 37:
                shift = 45;
                break;
            case 38:
                shift = 41;
                break;
            case 39:
                shift = 36;
                break;
            case 40:
                shift = 28;
                break;
            case 41:
                shift = 33;
                break;
            case 42:
                shift = 57;
                break;
            case 43:
                shift = 15;
                break;
            case 44:
                shift = 31;
                break;
            case 45:
                shift = 55;
                break;
            case 46:
                shift = 56;
                break;
            case 47:
                shift = 20;
                break;
            case 48:
                shift = 43;
                break;
            case 49:
                shift = 25;
                break;
            case 50:
                shift = 8;
                break;
            case 51:
                shift = 52;
                break;
            case 52:
                shift = 53;
                break;
            case 53:
                shift = 63;
                break;
            case 54:
                shift = 34;
                break;
            case 55:
                shift = 38;
                break;
            case 56:
                shift = 7;
                break;
            case 57:
                shift = 1;
                break;
            case 58:
                shift = 58;
                break;
            case 59:
                shift = 12;
                break;
            case 60:
                shift = 39;
                break;
            case 61:
                shift = 22;
                break;
            case 62:
                shift = 0;
                break;
            default:
                shift = 24;
                break;
        }
        // The low 42 bits are read as six 7-bit groups, part 0 being the most significant (bits 35
        // to 41) and part 5 the least (bits 0 to 6).
        int offset = shift;
        int[] keyParts = new int[6];
        for (int part = 0; part < keyParts.length; part++) {
            int value = (int) (key >>> 7 * (5 - part) & 127) - offset;
            // Subtracting the offset can go negative, and adding 128 brings it back into 0 to 127;
            // for example, a group value of 10 with offset 32 gives -22, which becomes 106.
            if (value < 0) value = value + 128;
            keyParts[part] = value;
        }
        char[] chars = ((String) encoded).toCharArray();
        // Characters are XORed with the six masks in turn, so position 7 uses keyParts[1]. The
        // first zero mask stops the loop, leaving that character and all later ones unchanged.
        for (int pos = 0; pos < chars.length; pos++) {
            int mask = keyParts[pos % keyParts.length];
            if (mask == 0){
                break;
            }
            chars[pos] = (char) (chars[pos] ^ mask);
        }
        // Only stringCache is written; the objectCache entry stays a String, which the resolving
        // methods rely on to know the index is still unresolved.
        stringCache[index] = new String(chars);
        return index;
    }

    /**
     * Gives both caches four slots. Every object entry starts as a String, so loadClassCached and
     * resolveFieldRef treat every index as unresolved on first use.
     */
    private static void initCaches(){
        stringCache = new String[4];
        objectCache = new Object[4];
        objectCache[0] = "";
        objectCache[1] = "";
        objectCache[2] = "";
        objectCache[3] = "";
    }
    /**
     * The index comes from the indexOfSite call site rather than from the key directly. The first
     * call for an index loads the class named by stringCache[index] and caches the Class; later
     * calls cast and return the cached entry.
     */
    private static Class loadClassCached(long key){
        Object cached = null;
        int index = indexOfSite(key);
        Object entry = objectCache[index];
        Class type;
        try {
            if (entry instanceof String){
                type = Class.forName(stringCache[index]);
                objectCache[index] = type;
                return type;
            }
        } catch (Exception e){
            throw new RuntimeException(e.toString());
        }
        type = (Class) entry;
        return type;
    }

    /**
     * Scans only the fields declared on owner itself, not inherited ones. A match needs an equal
     * name and the identical type Class, and the first match wins; null means no match.
     */
    private static Field findDeclaredField(Class owner, String name, Class type){
        for (Field field : owner.getDeclaredFields()) {
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }
        return null;
    }

    /**
     * Checks owner through the findFieldSite call site, then each directly implemented interface
     * in declaration order, returning the first hit or null. Superclasses are not searched here.
     */
    private static Field findFieldInHierarchy(Class owner, String name, Class type){
        Field field = findFieldSite(owner, name, type);
        if (field != null){
            return field;
        } else {
            Class[] interfaces = owner.getInterfaces();
            if (interfaces != null) {
                for (int i = 0; i < interfaces.length; i ++) {
                    Class iface = interfaces[i];
                    Field found = findFieldInInterfacesSite(iface, name, type);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }

    // Resolves an encoded "owner\bname\btype" reference, walking superclasses and interfaces
    private static Field resolveFieldRef(long key){
        // Uses its own call site for the index, separate from the one in loadClassCached, although
        // the two share a method type.
        int index = indexOfSiteAlt(key);
        Object entry = objectCache[index];
        // An entry that is still a String means the field has not been resolved yet. Once it is
        // found, the Field replaces the String, so later calls skip the parsing and the search.
        if (entry instanceof String) {
            String reference = stringCache[index];
            // Character code 8 separates the parts. The owner's class key is read in base 36 from
            // the text before the first separator; for example, "1z" gives 71.
            int start = reference.indexOf(8);
            Class owner = classSite(Long.parseLong(reference.substring(0, start), 36));
            start ++;
            // The field name lies between the two separators, and everything after the second
            // separator is the base-36 key of the field's type.
            int end = reference.indexOf(8, start);
            String name = reference.substring(start, end);
            end ++;
            Class type = classSiteAlt(Long.parseLong(reference.substring(end), 36));
            Class current = owner;
            // Each pass tries the current class's own fields, then its direct interfaces, then
            // moves to the superclass. The loop ends only by returning a field or by throwing.
            while (true) {
                Field field = findFieldSiteAlt(current, name, type);
                if (field != null) {
                    objectCache[index] = field;
                    return field;
                }
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i ++) {
                        Field found = findFieldSiteAlt2(interfaces[i], name, type);
                        if (found != null) {
                            objectCache[index] = found;
                            return found;
                        }
                    }
                }
                if (current.getName().equals("")) {
                    StringBuffer message = new StringBuffer();
                    message.append("").append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name);
                    throw new RuntimeException(message.toString());
                }
                // When getSuperclass gives null, the search continues from the class that the
                // classSiteAlt2 call site returns for a fixed key.
                current = current.getSuperclass();
                if (current == null) {
                    current = classSiteAlt2(149451397460026L);
                }
            }
        }

        return (Field) entry;
    }

    /**
     * Its parameters match bootstrapType, so bootstrapHandle can find it. The descriptor text is
     * split into a decimal selector, an owner class name, a method name and a method descriptor,
     * in that order.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType callType, String descriptor) {
        try {
            String[] parts = decodeHexString(descriptor, -255889961).split(decodeHexString("", -1001806830));
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String methodName = parts[2];
            String methodDescriptor = parts[3];
            Object result = null;
            Object wrapper;
            try {
                ClassLoader classLoader = DamageCheckTask.class.getClassLoader();
                Class owner = Class.forName(ownerName);
                // The descriptor is parsed against this class's loader, so parameter and return
                // types must be visible to it.
                MethodType methodType = MethodType.fromMethodDescriptorString(methodDescriptor, classLoader);
                MethodHandle handle;
                // Selectors 182 and 185 resolve an instance method, 184 a static one, and any
                // other value fails with BootstrapMethodError.
                switch (opcode) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(owner, methodName, methodType);
                        break;
                    case 184:
                        handle = lookup.findStatic(owner, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Adapts the resolved handle to the call site's declared type. A type that cannot
                // be converted throws, and that becomes a BootstrapMethodError in the catch below.
                MethodHandle adapted = handle.asType(callType);
                Class wrapperClass = Class.forName(decodeHexString("", -1312411307));
                Class handleClass = Class.forName(decodeHexString("", -423376359));
                // A helper class is loaded by name and built around the adapted handle. A
                // one-argument method on it is then called with the same handle before a getter
                // reads a handle back out.
                wrapper = wrapperClass.getConstructor(handleClass).newInstance(adapted);
                wrapperClass.getMethod(decodeHexString("", -1130001966), handleClass).invoke(wrapper, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method getter = wrapper.getClass().getMethod(decodeHexString("", 1522333751));
            // The ConstantCallSite fixes the target for good. LinkageCell.site then checks that
            // this target's type equals the type the wrapper asked for.
            return new ConstantCallSite((MethodHandle) getter.invoke(wrapper));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }
    // XOR-decodes a hex string; the key also depends on the calling method's name
    private static String decodeHexString(String hex, int seed){
        // parseHexBinary rejects text of odd length or with non-hex characters by throwing
        // IllegalArgumentException.
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Stack element 1 is the direct caller, so the same hex and seed give different bytes when
        // the call is moved into another method.
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i ++) {
            byte mask;
            // Picks one of 26 fixed mask bytes by position, so the pattern repeats every 26 bytes.
            // i is never negative, so the default case cannot be reached.
            switch (i % 26) {
                case 0:
                    mask = -126;
                    break;
                case 1:
                    mask = -76;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 37;
                    break;
                case 4:
                    mask = 107;
                    break;
                case 5:
                    mask = -91;
                    break;
                case 6:
                    mask = -81;
                    break;
                case 7:
                    mask = 22;
                    break;
                case 8:
                    mask = -58;
                    break;
                case 9:
                    mask = -79;
                    break;
                case 10:
                    mask = -86;
                    break;
                case 11:
                    mask = -51;
                    break;
                case 12:
                    mask = 11;
                    break;
                case 13:
                    mask = -84;
                    break;
                case 14:
                    mask = 103;
                    break;
                case 15:
                    mask = 117;
                    break;
                case 16:
                    mask = -16;
                    break;
                case 17:
                    mask = -81;
                    break;
                case 18:
                    mask = 46;
                    break;
                case 19:
                    mask = 3;
                    break;
                case 20:
                    mask = 0;
                    break;
                case 21:
                    mask = 21;
                    break;
                case 22:
                    mask = 13;
                    break;
                case 23:
                    mask = -88;
                    break;
                case 24:
                    mask = -2;
                    break;
                case 25:
                    mask = -78;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int rotation = 26;
            // The round count is seed % 3, re-evaluated after seed changes in each round. A seed
            // whose remainder is zero or negative skips the loop entirely.
            for (int round = 0; round < seed % 3; round ++) {
                seed = seed ^ callerHash;
                // This is a right rotation by round bits; in round 0 the value stays 26, the mask
                // is XORed with 25, and rotation becomes 27.
                rotation = rotation >>> round | rotation << -round;
                mask = (byte) (mask ^ rotation - 1);
                rotation ++;
            }
            // The XOR is computed in int, but the cast keeps only the low 8 bits of mask, rotation
            // and seed.
            bytes[i] = (byte) (bytes[i] ^ (mask ^ (rotation ^ seed)));
        }
        // The bytes become text through the platform default charset.
        return new String(bytes);
    }
    /**
     * The cast to T is erased at run time, so the exact throwable, checked or not, is thrown
     * without being declared. The RuntimeException return type lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    private static void initCallSite(){
        // Slot 0 is read first, so linking happens only on the first call. After that, the cached
        // CallSite or error is reused.
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                // keep stores with compare-and-set, so if two threads link at once, the first
                // stored cell wins and both use it.
                linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", initType(), ""), null);
            } catch (LinkageError error) {
                // A failed link is cached as well, so every later call throws the same
                // LinkageError without trying to link again.
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // Whatever the target throws leaves unchanged, even checked exceptions, through
            // LinkageCell.pass.
            throw LinkageCell.<RuntimeException>pass(thrown);
        }
    }
    /**
     * Slot 1 caches the method handle of the static bootstrap method that every other slot links
     * through.
     */
    private static MethodHandle bootstrapHandle(){
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(DamageCheckTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned by failure into the matching LinkageError and
                // cached, so the same error repeats on later calls.
                linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }
    /**
     * Lookup, String, MethodType, String returning Object, matching the parameters of bootstrap.
     */
    private static MethodType bootstrapType(){
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }
    /**
     * A no-argument void type, used only for the slot-0 site run during class initialization.
     */
    private static MethodType initType(){
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 2 links a site of type (Object) to RuntimeException; run throws whatever instance it
     * returns.
     */
    private static RuntimeException unwrapSite(Object p0){
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", unwrapType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return ((RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0));
        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException unwrapRuntime(RuntimeException e){
        return e;
    }
    /**
     * This type must equal the linked target's type exactly, or LinkageCell.site throws
     * WrongMethodTypeException.
     */
    private static MethodType unwrapType(){
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Slot 3 maps a long key to a Field. run reads that field with get(null), which requires the
     * field to be static.
     */
    private static Field randomFieldSite(long p0){
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", randomFieldType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>pass(thrown);
        }
    }
    private static MethodType randomFieldType(){
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Slot 4 maps a long key to an int cache index, used by loadClassCached.
     */
    private static int indexOfSite(long p0){
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return ((int) ((CallSite) linked.get()).getTarget().invokeExact(p0));
        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Shared by slots 4 and 7; even so, each slot is linked and cached on its own.
     */
    private static MethodType indexType(){
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Slot 5 takes owner, name and type as plain Objects, so argument types are checked only
     * inside the linked target.
     */
    private static Field findFieldSite(Object p0, Object p1, Object p2){
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", findFieldType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return ((Field) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2));
        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Shared by slots 5, 6, 10 and 11.
     */
    private static MethodType findFieldType(){
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Slot 6 is used by findFieldInHierarchy to search each interface.
     */
    private static Field findFieldInInterfacesSite(Object p0, Object p1, Object p2){
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", findFieldType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return ((Field) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2));
        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Slot 7 gives the cache index for resolveFieldRef.
     */
    private static int indexOfSiteAlt(long p0){
        LinkageCell linked = LinkageCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(7, null, error);
            }
        }
        try {
            return ((int) ((CallSite) linked.get()).getTarget().invokeExact(p0));
        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Slot 8 turns the owner key of a field reference into a Class.
     */
    private static Class classSite(long p0){
        LinkageCell linked = LinkageCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(8, null, error);
            }
        }
        try {
            return ((Class) ((CallSite) linked.get()).getTarget().invokeExact(p0));
        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Shared by slots 8, 9 and 12.
     */
    private static MethodType classType(){
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Slot 9 turns the type key of a field reference into a Class.
     */
    private static Class classSiteAlt(long p0){
        LinkageCell linked = LinkageCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(9, null, error);
            }
        }
        try {
            return ((Class) ((CallSite) linked.get()).getTarget().invokeExact(p0));
        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Slot 10 searches the current class on each pass of resolveFieldRef's loop.
     */
    private static Field findFieldSiteAlt(Object p0, Object p1, Object p2){
        LinkageCell linked = LinkageCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", findFieldType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(10, null, error);
            }
        }
        try {
            return ((Field) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2));
        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Slot 11 searches each interface of the current class in resolveFieldRef.
     */
    private static Field findFieldSiteAlt2(Object p0, Object p1, Object p2){
        LinkageCell linked = LinkageCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", findFieldType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(11, null, error);
            }
        }
        try {
            return ((Field) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2));
        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Slot 12 supplies the class that resolveFieldRef moves to when a superclass is null.
     */
    private static Class classSiteAlt2(long p0){
        LinkageCell linked = LinkageCell.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(12, null, error);
            }
        }
        try {
            return ((Class) ((CallSite) linked.get()).getTarget().invokeExact(p0));
        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the error from linking it. The two fields are final, so a
     * cell never changes once it is published.
     */
    private static final class LinkageCell {
        /**
         * Thirteen slots, one for each of indexes 0 to 12 used by the wrapper methods.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(13);

        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object value, LinkageError error) {
            // If the slot is already filled, the new cell is discarded and the existing one is
            // returned, so callers always get the slot's current cell.
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // Throws the stored error on every call, so a failed link never yields a value.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a target of any other type is rejected
                // before the site is cached.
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
                // The bootstrap must take a Lookup first and at least two parameters in all.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                // Running the result through an identity handle for the class in arguments[2]
                // casts it, or converts it if primitive, to that type, so a mismatch throws.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is, without wrapping.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }

            // The default is IncompatibleClassChangeError, and the checks below replace it for
            // access, missing-method and missing-field exceptions. Its cause is the original
            // exception's cause, or the exception itself if it has none.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
