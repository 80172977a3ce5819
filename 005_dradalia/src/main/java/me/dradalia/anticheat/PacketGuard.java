/*
 * Watches one player's combat traffic against one target entity through ProtocolLib, pairing the
 * target with four decoy entity IDs held by a DecoyManager. Attack packets the player sends are
 * sorted: attacks on the real target advance a streak, while attacks on decoys are counted as hits
 * or misses and then either rewritten to hit the real target or cancelled. Packets the server
 * sends about the target are copied onto each decoy ID so the decoys follow it, and a target
 * teleport triggers the decoy spawn packets instead. If the player or target is gone, or the two
 * are in different worlds, a DelegatingRunnable wrapping this listener is scheduled on the main
 * thread and the packet is left as is. Static helpers resolve classes and methods by numeric id
 * from a four-slot table, caching each decoded name and reflected object; they build the message
 * when sending a decoy copy fails.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;

class PacketGuard extends PacketAdapter
{
    /**
     * Entity whose outgoing packets are mirrored, matched by entity ID in onPacketSending, while
     * onPacketReceiving reads its target from the DecoyManager instead.
     */
    final Entity target;
    /**
     * Per-player state, read only through DecoyManager static accessors: player, target, the four
     * decoy IDs and the counters.
     */
    final DecoyManager check;
    /**
     * Decoded once in the static block, then passed as the only argument to the reflected method
     * that builds the failure message in onPacketSending.
     */
    private static final String label;
    /**
     * Four slots, each starting as an encoded String and replaced by its resolved Class or Method
     * on first use, so an instanceof String check tells unresolved slots from resolved ones.
     */
    private static Object[] cache;
    /**
     * Decoded text for each cache slot, filled lazily by index; a non-null entry means that slot
     * is never decoded again.
     */
    private static String[] names;

    static {
        // Runs before anything else in the initializer because index, classAt and methodAt
        // dereference names and cache, which stay null until this call.
        initCaches();
        // XOR-decodes the label string
        char[] adb = "".toCharArray();
        int k = 0;
        do {
            int mask;
            // The key position cycles with period seven, and each mask is combined with 140 before
            // the XOR, so the key actually applied is 140 ^ mask.
            switch (k % 7) {
                case 0: mask = 208; break;
                case 1: mask = 64; break;
                case 2: mask = 185; break;
                case 3: mask = 223; break;
                case 4: mask = 77; break;
                case 5: mask = 28; break;
                default: mask = 47;
            }
            adb[k] = (char) (adb[k] ^ (140 ^ mask));
            k++;
        } while (k < adb.length);
        label = new String(adb).intern();
    }

    PacketGuard(DecoyManager check, Plugin plugin, PacketType[] packets, Entity target)
    {
        // PacketAdapter keeps the plugin in its inherited plugin field, which onPacketReceiving
        // uses when scheduling.
        super(plugin, packets);
        this.check = check;
        this.target = target;
    }

    @Override
    public void onPacketReceiving(PacketEvent e)
    {
        Entity entity = DecoyManager.playerOf(check);
        // player or target gone, or in different worlds: hand over to the scheduler
        if (entity == null || DecoyManager.targetOf(check) == null
                || !DecoyManager.targetOf(check).getWorld().equals(DecoyManager.playerOf(check).getWorld()))
        {
            Bukkit.getScheduler()
                    .scheduleSyncDelayedTask(plugin, new DelegatingRunnable(this));
            return;
        }
        // The presence and world check above runs for every received packet type before this
        // filter, so even non-attack packets can schedule the delegating task.
        if (e.getPacketType() != UseEntityPacket.TYPE) return;
        UseEntityPacket intercept = new UseEntityPacket(e.getPacket());
        if (intercept.getAction() != EnumWrappers.EntityUseAction.ATTACK) return;
        // Only the watched player's attacks count; they are compared by UUID here, whereas
        // onPacketSending compares Player objects with equals.
        if (!e.getPlayer().getUniqueId()
                .equals(DecoyManager.playerOf(check).getUniqueId()))
            return;
        int choice = intercept.getEntityId();
        // A decoy is any of the four IDs; an ID matching none is either the real target or some
        // unrelated entity.
        boolean decoy = choice == DecoyManager.frontIdOf(check)
                || choice == DecoyManager.backIdOf(check)
                || choice == DecoyManager.leftIdOf(check)
                || choice == DecoyManager.rightIdOf(check);
        if (!decoy)
        {
            // Attacks on unrelated entities return here without touching any counter or the
            // packet.
            if (choice == DecoyManager.targetOf(check).getEntityId())
                DecoyManager.nextStreak(check);
            return;
        }
        // Front, left and right count as hits and back as a miss; an attack on the back ID goes
        // through nextMiss, and both branches still reach the redirect-or-cancel test below.
        if (choice == DecoyManager.frontIdOf(check)
                || choice == DecoyManager.leftIdOf(check)
                || choice == DecoyManager.rightIdOf(check))
            DecoyManager.nextHit(check);
        else
            DecoyManager.nextMiss(check);
        // The dot value must lie within getRatio() of 1.0, and the distance is measured from the
        // player's location raised by one block on Y to the target's location and must be strictly
        // below getRange().
        double dot = DecoyManager.dotOf(DecoyManager.playerOf(check).getLocation(),
                DecoyManager.targetOf(check).getLocation());
        // a decoy hit while looking at the real target within range is redirected, otherwise dropped
        if (MathUtil.isWithinTolerance(dot, 1.0, DecoyManager.getRatio())
                && DecoyManager.playerOf(check).getLocation().add(0.0, 1.0, 0.0)
                .distance(DecoyManager.targetOf(check).getLocation()) < DecoyManager.getRange())
            intercept.setEntityId(DecoyManager.targetOf(check).getEntityId());
        else
            e.setCancelled(true);
    }

    @Override
    public void onPacketSending(PacketEvent e)
    {
        // Packets addressed to other viewers pass untouched, so only what the watched player sees
        // is changed.
        if (!e.getPlayer().equals(DecoyManager.playerOf(check))) return;
        // Every subscribed outbound packet type is expected to carry the entity ID as its first
        // integer field; that same slot is overwritten in each copy below.
        int entityId = e.getPacket().getIntegers().read(0);
        if (entityId != target.getEntityId()) return;
        // A teleport is not mirrored; spawnPacketsOf runs instead, and the original packet is
        // still sent.
        if (e.getPacketType().equals(PacketType.Play.Server.ENTITY_TELEPORT))
        {
            DecoyManager.spawnPacketsOf(check);
            return;
        }
        // mirror the target's packet onto each decoy
        PacketContainer front = e.getPacket().deepClone();
        PacketContainer back = e.getPacket().deepClone();
        PacketContainer left = e.getPacket().deepClone();
        PacketContainer right = e.getPacket().deepClone();
        front.getIntegers().write(0, DecoyManager.frontIdOf(check));
        back.getIntegers().write(0, DecoyManager.backIdOf(check));
        left.getIntegers().write(0, DecoyManager.leftIdOf(check));
        right.getIntegers().write(0, DecoyManager.rightIdOf(check));
        try
        {
            // The original packet is not cancelled, so the player receives it plus the four
            // copies; if one send throws, the copies after it are not sent.
            ProtocolLibrary.getProtocolManager().sendServerPacket(DecoyManager.playerOf(check),
                    front);
            ProtocolLibrary.getProtocolManager().sendServerPacket(DecoyManager.playerOf(check),
                    back);
            ProtocolLibrary.getProtocolManager().sendServerPacket(DecoyManager.playerOf(check),
                    left);
            ProtocolLibrary.getProtocolManager().sendServerPacket(DecoyManager.playerOf(check),
                    right);
        }
        catch (InvocationTargetException ex)
        {
            // The message comes from a reflectively resolved static method called with label; a
            // failure inside that call is rethrown unchecked, and otherwise the send failure is
            // wrapped in a RuntimeException with that message and the original exception as its
            // cause.
            Object[] args = wrap(label);
            Method method = methodAt(259958665046384L);
            String message;
            try
            {
                message = (String) method.invoke(null, args);
            }
            catch (InvocationTargetException inner)
            {
                // sneakyThrow never returns; the throw keyword here only tells the compiler that
                // this path ends.
                throw sneakyThrow(inner.getTargetException());
            }
            catch (IllegalAccessException inner)
            {
                throw sneakyThrow(inner);
            }
            throw new RuntimeException(message, ex);
        }
    }

    private static Exception asException(Exception e) {
        return e;
    }
    /**
     * Bits 46 and up of id pick the slot, so they must be 0 to 3 to fit the four-slot arrays; a
     * slot already present in names returns at once, so each slot is decoded at most once.
     */
    private static int index(long id) {
        int i = (int) (id >>> 46);
        if (names[i] != null) return i;
        Object cur = cache[i];
        int base;
        // Bits 42 to 47 choose base through a 64-entry table; bits 46 and 47 are shared with the
        // slot number.
        switch((int) ((id >>> 42) & 63)) {
            case 0: base = 45; break;
            case 1: base = 36; break;
            case 2: base = 61; break;
            case 3: base = 1; break;
            case 4: base = 26; break;
            case 5: base = 46; break;
            case 6: base = 42; break;
            case 7: base = 23; break;
            case 8: base = 62; break;
            case 9: base = 47; break;
            case 10: base = 31; break;
            case 11: base = 43; break;
            case 12: base = 30; break;
            case 13: base = 9; break;
            case 14: base = 53; break;
            case 15: base = 57; break;
            case 16: base = 44; break;
            case 17: base = 10; break;
            case 18: base = 63; break;
            case 19: base = 52; break;
            case 20: base = 27; break;
            case 21: base = 33; break;
            case 22: base = 49; break;
            case 23: base = 34; break;
            case 24: base = 16; break;
            case 25: base = 24; break;
            case 26: base = 35; break;
            case 27: base = 22; break;
            case 28: base = 38; break;
            case 29: base = 4; break;
            case 30: base = 55; break;
            case 31: base = 60; break;
            case 32: base = 28; break;
            case 33: base = 13; break;
            case 34: base = 40; break;
            case 35: base = 6; break;
            case 36: base = 5; break;
            case 37: base = 12; break;
            case 38: base = 37; break;
            case 39: base = 2; break;
            case 40: base = 48; break;
            case 41: base = 17; break;
            case 42: base = 41; break;
            case 43: base = 20; break;
            case 44: base = 11; break;
            case 45: base = 21; break;
            case 46: base = 14; break;
            case 47: base = 29; break;
            case 48: base = 15; break;
            case 49: base = 59; break;
            case 50: base = 58; break;
            case 51: base = 32; break;
            case 52: base = 0; break;
            case 53: base = 54; break;
            case 54: base = 56; break;
            case 55: base = 51; break;
            case 56: base = 39; break;
            case 57: base = 8; break;
            case 58: base = 7; break;
            case 59: base = 19; break;
            case 60: base = 18; break;
            case 61: base = 50; break;
            case 62: base = 25; break;
            default: base = 3;
        }
        // Six 7-bit groups, from bits 35–41 down to bits 0–6, become the key, each reduced by base
        // modulo 128; for example, a group of 10 with base 45 gives 10 - 45 = -35, corrected to
        // 93.
        int[] key = new int[6];
        for (int k = 0; k < key.length; k++) {
            key[k] = ((int) ((id >>> 7 * (5 - k)) & 127)) - base;
            if (key[k] < 0) key[k] += 128;
        }
        char[] str = ((String) cur).toCharArray();
        for (int k = 0; k < str.length; k++) {
            // Key values repeat every six characters, and the first zero key stops decoding,
            // leaving the rest of the string as stored.
            if (key[k % key.length] == 0) break;
            else str[k] ^= key[k % key.length];
        }
        names[i] = new String(str);
        return i;
    }
    private static void initCaches() {
        names = new String[4];
        cache = new Object[4];
        cache[0] = "";
        cache[1] = "";
        cache[2] = "";
        cache[3] = "";
    }
    /**
     * Resolves the slot's decoded name with Class.forName once and stores the Class in place of
     * the String, so later calls return the cached Class.
     */
    private static Class classAt(final long id) {
        Class clazz = null;
        int i = index(id);
        Object cur = cache[i];
        try {
            if (cur instanceof String)
            {
                cache[i] = clazz = Class.forName(names[i]);
                return clazz;
            }
        } catch (final Exception e) {
            throw new RuntimeException(e.toString());
        }
        return (Class) cur;
    }

    /**
     * Builds the argument array for Method.invoke so that label is passed as the single parameter.
     */
    private static Object[] wrap(Object o) {
        Object[] arr = new Object[1];
        arr[0] = o;
        return arr;
    }

    /**
     * Matches by exact name, identical return type and identical parameter types among methods
     * declared directly on owner, of any access; inherited methods are not seen here, and the
     * first match or null is returned.
     */
    private static Method findDeclared(final Class owner, final String name, final Class returnType, final int parametercount, final Class[] parameters) {
        for (Method m: owner.getDeclaredMethods()) {
            if (! m.getName().equals(name))  continue;
            if (m.getReturnType() == returnType) {
                final Class[] param = m.getParameterTypes();
                if (param.length == parametercount) {
                    boolean same = true;
                    for (int i = 0; i < parametercount; i++)
                        if (param[i] != parameters[i]) {
                            same = false;
                            break;
                        }
                    if (same)
                        return m;
                }
            }
        }
        return null;
    }
    /**
     * Checks start itself and then only its direct interfaces; superinterfaces of those are not
     * searched.
     */
    private static Method findWithInterfaces(final Class start, final String name, final Class ret, final int parametercount, final Class[] parameters) {
        Class c = start;
        Method g;
        if ((g = findDeclared(c, name, ret, parametercount, parameters)) != null) return g;
        Class[] ifaces = c.getInterfaces();
        if (ifaces != null)  {
            for (int i = 0; i < ifaces.length; ++i) {
                Method m;
                if ((m = findDeclared(ifaces[i], name, ret, parametercount, parameters)) != null) return m;
            }
        }
        return null;
    }
    private static Method methodAt(final long id) {
        int i = index(id);
        Object o = cache[i];
        if (o instanceof String) {
            String desc = names[i];
            // The descriptor is a run of tokens, each closed by char 8: a base-36 owner class id,
            // the method name, the parameter type ids, then the return type id.
            int start = desc.indexOf(8);
            Class owner = classAt(Long.parseLong(desc.substring(0, start), 36));
            int end = desc.indexOf(8, ++start);
            String methodName = desc.substring(start, end);
            // number of type tokens after the name, the last one being the return type
            int parameterCount = -1;
            // For a tail of two type tokens, each closed by a separator, the loop finds two
            // separators after end and exits on -1 with parameterCount 2, giving one parameter and
            // a return type; a last token without its closing separator is not counted.
            int count = end;
            do {
                parameterCount++;
                count++;
            } while ((count = desc.indexOf(8, count)) > -1);
            Class[] parameters = new Class[parameterCount - 1];
            Class ret = null;
            start = end + 1;
            for (int k = 0; k < parameterCount; k++) {
                int parameterEnd = desc.indexOf(8, start);
                // Every token passes through ret, so after the loop ret holds the last token, the
                // return type, and only the earlier tokens land in parameters.
                ret = classAt(Long.parseLong(desc.substring(start, parameterEnd), 36));
                if (k < parameters.length)
                    parameters[k] = ret;
                start = parameterEnd + 1;
            }
            Class c = owner;
            // The first pass covers owner and each superclass with their direct interfaces; when
            // getSuperclass is null, the search moves to classAt(71130215368851L) and stops once
            // that class has just been searched.
            do {
                Method m = findWithInterfaces(c, methodName, ret, parameters.length, parameters);
                if (m != null) {
                    cache[i] = m;
                    return m;
                }
                if (c.getName().equals("")) break;
                Class searched = c;
                if ((c = c.getSuperclass()) == null) {
                    c = classAt(71130215368851L);
                    if (c == searched) break;
                }
            }
            while (true);
            // The second pass walks the same chain but searches each class's interfaces together
            // with their own direct interfaces, reaching one level deeper than the first pass.
            c = owner;
            do {
                Class[] ifaces = c.getInterfaces();
                if (ifaces != null)  {
                    for (int k = 0; k < ifaces.length; k++) {
                        Method m = findWithInterfaces(ifaces[k], methodName, ret, parameters.length, parameters);
                        if (m != null) {
                            cache[i] = m;
                            return m;
                        }
                    }
                }
                if (c.getName().equals("")) break;
                if ((c = c.getSuperclass()) == null) c = classAt(71130215368851L);
            }
            while (true);
            // When nothing matched, the thrown message lists owner, return type, name and
            // parameter types; found methods are cached in the slot, so later calls take the else
            // branch.
            StringBuffer out = new StringBuffer();
            //noinspection StringConcatenationMissingWhitespace
            out.append("")
                    .append(owner.getName()).append(' ')
                    .append(ret.getName()).append(' ')
                    .append(methodName).append('(');
            for (int k = 0; k < parameters.length; k++) {
                out.append(parameters[k].getName());
                if ((k + 1) < parameters.length)  //noinspection StringConcatenationMissingWhitespace
                    out.append("");
            }
            out.append(')');
            throw new RuntimeException(out.toString());
        } else return (Method) o;
    }
    private static Object __(final MethodHandles.Lookup lookup, final String name, final MethodType type, final String string) {
        try {
            // The decoded string must split into at least four fields: an opcode number, an owner
            // class name, a method name and a JVM method descriptor.
            String[] fields = decrypt(string, 355375178).split(decrypt("", -893332311));
            int methodType = Integer.valueOf(fields[0]);
            String owner = fields[1];
            String mutatedName = fields[2];
            String desc = fields[3];
            Object foos = null;
            try {
                ClassLoader classloader = PacketGuard.class.getClassLoader();
                Class c = Class.forName(owner);
                MethodType mt = MethodType.fromMethodDescriptorString(desc, classloader);
                MethodHandle handle;
                switch (methodType) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        handle = lookup.findVirtual(c, mutatedName, mt);
                        break;
                    case 184: // invokestatic
                        handle = lookup.findStatic(c, mutatedName, mt);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // The handle is adapted to the call site's type, so a type mismatch fails here and
                // surfaces as BootstrapMethodError.
                MethodHandle adapted = handle.asType(type);
                Class<?> listener = Class.forName(decrypt("",642093551));
                Class<?> lookupHandle = Class.forName(decrypt("",1383125087));
                foos = listener.getConstructor(lookupHandle).newInstance(adapted);
                listener.getMethod(decrypt("",-2109199574), lookupHandle).invoke(foos, adapted);
            }
            catch(Throwable t) {
                throw new BootstrapMethodError();
            }
            final Method cs = foos.getClass().getMethod(decrypt("",-1494343205));
            return new ConstantCallSite((MethodHandle) cs.invoke(foos));
        }
        catch(Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * XOR-decodes a hex string, keyed by the seed and the calling method's name.
     */
    private static String decrypt(final String hex, int seed) {
        // parseHexBinary rejects odd-length or non-hex input with IllegalArgumentException.
        byte[] data = DatatypeConverter.parseHexBinary(hex);
        // Frame 1 is the caller, so the key depends on the calling method's name: the same hex and
        // seed give different bytes when called from a method with a different name.
        int key = new Throwable()
                .getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < data.length; i++) {
            byte mask;
            switch (i % 27) {
                case 0:
                    mask = 0x40;
                    break;
                case 1:
                    mask = (byte) 0xac;
                    break;
                case 2:
                    mask = 0x25;
                    break;
                case 3:
                    mask = 0x28;
                    break;
                case 4:
                    mask = 0x02;
                    break;
                case 5:
                    mask = 0x45;
                    break;
                case 6:
                    mask = (byte) 0xe9;
                    break;
                case 7:
                    mask = 0x5e;
                    break;
                case 8:
                    mask = (byte) 0x8e;
                    break;
                case 9:
                    mask = 0x30;
                    break;
                case 10:
                    mask = 0x4c;
                    break;
                case 11:
                    mask = (byte) 0xfd;
                    break;
                case 12:
                    mask = (byte) 0x88;
                    break;
                case 13:
                    mask = 0x58;
                    break;
                case 14:
                    mask = 0x51;
                    break;
                case 15:
                    mask = 0x12;
                    break;
                case 16:
                    mask = 0x50;
                    break;
                case 17:
                    mask = (byte) 0xbd;
                    break;
                case 18:
                    mask = 0x39;
                    break;
                case 19:
                    mask = (byte) 0x8f;
                    break;
                case 20:
                    mask = (byte) 0xcd;
                    break;
                case 21:
                    mask = (byte) 0x9a;
                    break;
                case 22:
                    mask = (byte) 0xd1;
                    break;
                case 23:
                    mask = (byte) 0xb3;
                    break;
                case 24:
                    mask = 0x68;
                    break;
                case 25:
                    mask = (byte) 0x11;
                    break;
                case 26:
                    mask = (byte) 0xb1;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int shift = 27;
            // Java's % keeps the sign, so a negative seed or one divisible by 3 gives zero rounds
            // and seed stays as passed; otherwise one or two rounds each XOR seed with the key.
            for (int n = 0; n < ((seed % 3)); n++) {
                seed ^= key;
                // Starting from 27, round 0 leaves shift at 27, XORs mask with 26 and sets shift
                // to 28; round 1 rotates 28 right by one to 14, XORs mask with 13 and sets shift
                // to 15.
                shift = shift >>> n | shift << -n;
                mask ^= shift - 1;
                shift += 1;
            }
            // Only the low byte of mask ^ shift ^ seed is applied to the data byte.
            data[i] ^= (byte) (mask ^ (shift ^ seed));
        }
        // The bytes become text using the platform default charset.
        return new String(data);
    }
    /**
     * The type parameter is erased, so the cast is unchecked and any Throwable, checked or not,
     * leaves without a throws declaration; the RuntimeException return type lets callers write
     * throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t)
            throws T
    {
        throw (T) t;
    }
}
