/*
 * Handles block breaks: creative players are skipped, a method looked up by reflection and called
 * on a field of the plugin decides whether to skip the player, and otherwise an AlertTask2 is
 * scheduled five ticks later with the break time. The constructor also registers an
 * AttackPacketListener2 for one packet type. Most other calls go through a private linking layer
 * in which each *Link helper owns one slot of LinkageCell.cells. On first use a helper builds its
 * CallSite through bootstrapHandle and LinkageCell.site, and after that it invokes the cached
 * target with invokeExact. The decode helpers share the parallel arrays cache and strings, and
 * cache slots are replaced by a Class, Field or Method once resolved. The static initializer runs
 * slot 0 when the class loads, so a linking failure there stops the class from initializing.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockBreakEvent;

public final class BlockBreakCheck extends AbstractCheck {

    /**
     * Holds one entry per index, shared by every decode helper. An entry starts as raw text,
     * except slot 2, which starts as a Class, and decodeClass, decodeField or decodeMethod
     * overwrite it with the resolved Class, Field or Method.
     */
    private static Object[] cache;

    /**
     * Holds the decoded text for each cache index. A null entry means decodeString has not yet
     * produced it, and the other decode helpers read from here, not from cache.
     */
    private static String[] strings;

    static {
        // Runs the call site in slot 0 while the class initializes. Any throwable that escapes
        // aborts class initialization, so later uses of BlockBreakCheck fail as well.
        runInit();
    }
    
    /**
     * Builds the check and wires its packet side. The listener receives this check and the plugin
     * so it can call back into them.
     */
    public BlockBreakCheck(AAC plugin) {
        super(plugin);

        // The filter array has one entry, so the listener is registered for the attack packet type
        // only.
        final AttackPacketListener2 attackPacketListener = new AttackPacketListener2(this, plugin,
                                                                                     new PacketType[]{PacketTypes.attack});
        // The listener is kept in the inherited list and also handed to ProtocolLib's manager, so
        // both sides hold the same instance.
        this.packetListeners.add(attackPacketListener);
        ProtocolLibrary.getProtocolManager().addPacketListener(attackPacketListener);
    }


    /**
     * The check runs in three stages. Creative players return at once, the reflective predicate
     * may return early, and only then is the delayed task scheduled. Checked throwables from the
     * reflective call leave through the outer catch without being wrapped.
     */
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        try {
            try {
                // This test comes before any reflective lookup, so creative players never reach
                // the linked call sites.
                if(event.getPlayer().getGameMode() == GameMode.CREATIVE) return;

                // A reflectively resolved plugin method decides whether this player is skipped
                Object target = fieldLink(451759608337644L).get(this.plugin);
                // Converts the player into the argument array for the reflective call, so its
                // length must match the resolved method's parameter count.
                Object[] args = argsLink(event.getPlayer());
                // The packed long selects which Method is returned. A different key would resolve
                // a different member, or fail.
                Method check = methodLink(378809775680172L);
                boolean skip;
                try {
                    // The boxed result is unboxed. A null return would throw NullPointerException,
                    // which the RuntimeException handler below catches.
                    skip = (Boolean) check.invoke(target, args);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflective wrapper so the target's own throwable propagates. A
                    // checked one escapes to the outer catch of Throwable.
                    throw e.getTargetException();
                }
                if (skip) return;
            } catch (RuntimeException e) {
                RuntimeException failure;
                try {
                    // runtimeLink returns an exception, which is thrown here and caught on the
                    // next line. If runtimeLink itself throws a RuntimeException, that exception
                    // becomes failure instead.
                    throw runtimeLink(e);
                } catch (RuntimeException e2) {
                    failure = e2;
                }
                // Throws whatever throwLink returns. If throwLink throws instead, its throwable
                // propagates through the outer catch.
                throw throwLink(failure);
            }

            // The time is taken now, so the task that runs later receives the moment of the break
            // rather than the moment it runs.
            long now = System.currentTimeMillis();

            Player player = event.getPlayer();

            AAC plugin = this.plugin;

            // Bukkit counts the delay in server ticks, so the task runs on the main thread five
            // ticks after the event.
            plugin.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new AlertTask2(this, plugin, player, now), 5L);
        } catch (Throwable undeclared) {
            // rethrowUnchecked never returns. The throw keyword is there only so the compiler
            // accepts the branch, and the original throwable leaves unchanged.
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * A static entry point for other classes. It forwards all five arguments to the call site in
     * slot 7, where the enum and string are passed as plain Objects.
     */
    static boolean shouldFlag(BlockBreakCheck aCheck, UUID aUuid, int aInt, HackType aHackType, String aString) {
        return shouldFlagLink(aCheck, aUuid, aInt, aHackType, aString);
    }

    /**
     * Forwards to the void call site in slot 8 with the check, the UUID and the int.
     */
    static void decayViolations(BlockBreakCheck aCheck, UUID aUuid, int aInt) {
        decayLink(aCheck, aUuid, aInt);
    }

    /**
     * Uses the same five-argument boolean signature as shouldFlag but its own slot, 9, so the two
     * can be bound to different targets.
     */
    static boolean shouldNotify(BlockBreakCheck aCheck, UUID aUuid, int aInt, HackType aHackType, String aString) {
        return shouldNotifyLink(aCheck, aUuid, aInt, aHackType, aString);
    }

    /**
     * Uses the same void signature as decayViolations but links through slot 10.
     */
    static void notifyPlayer(BlockBreakCheck aCheck, UUID aUuid, int aInt) {
        notifyLink(aCheck, aUuid, aInt);
    }

    /**
     * Returns its argument unchanged, typed as RuntimeException.
     */
    private static RuntimeException asRuntime(RuntimeException aRuntimeException) {
        return aRuntimeException;
    }

    /**
     * Decodes cache[e] into strings[e] and returns e, with e taken from the top 18 bits of the
     * key. Bits 42–47 pick an offset from the switch, and the low 42 bits hold six 7-bit fields.
     * Each field minus the offset, taken modulo 128, gives one XOR value. For example, a field of
     * 5 with an offset of 12 gives -7, which wraps to 121.
     */
    private static int decodeString(long i)
    {
        int e = (int)(i >>> 46);
        // Decoded entries are kept, so a second call with the same index returns at once. This
        // also keeps the String cast below away from slots already resolved to members.
        if (strings[e] != null) { return e; }
        Object o = cache[e];
        int l = 0;
        // A 6-bit selector has 64 possible values. Cases 0–62 are listed, and the default arm
        // covers 63.
        switch ((int)(i >>> 42 & 63))
        {
            case 0:
                l = 39;
                break;
            case 1:
                l = 56;
                break;
            case 2:
                l = 63;
                break;
            case 3:
                l = 33;
                break;
            case 4:
                l = 30;
                break;
            case 5:
                l = 32;
                break;
            case 6:
                l = 12;
                break;
            case 7:
                l = 53;
                break;
            case 8:
                l = 23;
                break;
            case 9:
                l = 58;
                break;
            case 10:
                l = 60;
                break;
            case 11:
                l = 48;
                break;
            case 12:
                l = 22;
                break;
            case 13:
                l = 59;
                break;
            case 14:
                l = 0;
                break;
            case 15:
                l = 10;
                break;
            case 16:
                l = 27;
                break;
            case 17:
                l = 28;
                break;
            case 18:
                l = 4;
                break;
            case 19:
                l = 37;
                break;
            case 20:
                l = 18;
                break;
            case 21:
                l = 2;
                break;
            case 22:
                l = 51;
                break;
            case 23:
                l = 5;
                break;
            case 24:
                l = 16;
                break;
            case 25:
                l = 24;
                break;
            case 26:
                l = 42;
                break;
            case 27:
                l = 47;
                break;
            case 28:
                l = 55;
                break;
            case 29:
                l = 17;
                break;
            case 30:
                l = 36;
                break;
            case 31:
                l = 3;
                break;
            case 32:
                l = 20;
                break;
            case 33:
                l = 9;
                break;
            case 34:
                l = 19;
                break;
            case 35:
                l = 13;
                break;
            case 36:
                l = 31;
                break;
            case 37:
                l = 44;
                break;
            case 38:
                l = 21;
                break;
            case 39:
                l = 43;
                break;
            case 40:
                l = 40;
                break;
            case 41:
                l = 7;
                break;
            case 42:
                l = 8;
                break;
            case 43:
                l = 41;
                break;
            case 44:
                l = 49;
                break;
            case 45:
                l = 26;
                break;
            case 46:
                l = 61;
                break;
            case 47:
                l = 45;
                break;
            case 48:
                l = 29;
                break;
            case 49:
                l = 34;
                break;
            case 50:
                l = 11;
                break;
            case 51:
                l = 6;
                break;
            case 52:
                l = 1;
                break;
            case 53:
                l = 54;
                break;
            case 54:
                l = 46;
                break;
            case 55:
                l = 62;
                break;
            case 56:
                l = 52;
                break;
            case 57:
                l = 14;
                break;
            case 58:
                l = 38;
                break;
            case 59:
                l = 35;
                break;
            case 60:
                l = 50;
                break;
            case 61:
                l = 57;
                break;
            case 62:
                l = 25;
                break;
            default:
                l = 15;
                break;
        }
        int j = l;
        int[] c = new int[6];
        for (int k = 0; k < 6; k++)
        {
            // k=0 reads bits 35–41 and k=5 reads bits 0–6, so the key values come out in order
            // from most to least significant.
            int a = (int)(i >>> 7 * (5 - k) & 127) - j;
            // Subtracting the offset can go below zero, so 128 is added to keep every value in
            // 0–127.
            if (a < 0) { a += 128; }
            c[k] = a;
        }
        // Needs cache[e] to still hold a String. A slot already overwritten by a Class, Field or
        // Method would throw ClassCastException here.
        char[] chars = ((String)o).toCharArray();
        for (int k = 0; k < chars.length; k++)
        {
            // The six values repeat cyclically, so character 7 uses c[1].
            int a = c[k % c.length];
            // A zero value stops the loop, leaving the rest of the string unchanged. If c[2] is 0,
            // only characters 0 and 1 change.
            if (a == 0) { break; }
            chars[k] ^= a;
        }
        strings[e] = new String(chars);
        return e;
    }

    /**
     * Allocates the 7 slots of both arrays and fills cache with its initial entries.
     */
    private static void initStrings()
    {
        strings = new String[7];
        Object[] values = new Object[7];
        // The field is set before the slots are filled, and the same array object is then filled
        // through values.
        cache = values;
        values[0] = "";
        values[1] = "";
        // This slot starts as a resolved Class, not text. Setting strings[2] makes decodeString
        // return early, so it never casts this Class to String.
        values[2] = boolean.class;
        strings[2] = "";
        values[3] = "";
        values[4] = "";
        values[5] = "";
        values[6] = "";
    }

    /**
     * Maps the key to an index through slot 11. The first time, it loads the class named by
     * strings[j] and stores the Class over the raw entry, so strings[j] must already be decoded.
     * Later calls return the stored Class.
     */
    private static Class decodeClass(long i)
    {
        int j = indexLink(i);
        Object c = cache[j];
        try {
            if (c instanceof String)
            {
                String n = strings[j];
                // Class.forName(String) loads through the defining loader of this class.
                c = Class.forName(n);
                cache[j] = c;
                return (Class)c;
            }
        }
        catch (Exception exc) { throw new RuntimeException(exc.toString()); }
        return (Class)c;
    }

    /**
     * Searches only the fields declared on clazz itself. It needs an exact name match and the
     * identical type object, with no subtype or boxing match, and returns the first hit or null.
     */
    private static Field findField3(Class clazz, String str, Class f)
    {
        Field[] ff = clazz.getDeclaredFields();
        for (Field cf : ff)
        {
            if (cf.getName().equals(str) && cf.getType() == f)
            {
                return cf;
            }
        }
        return null;
    }

    /**
     * Tries the link in slot 12 on clazz, then the link in slot 13 on each of its direct
     * interfaces in declaration order, and returns the first non-null Field or null.
     */
    private static Field findFieldInHierarchy2(Class clazz, String str, Class f)
    {
        Field cf = declaredFieldLink(clazz, str, f);
        if (cf != null) { return cf; }
        Class[] ii = clazz.getInterfaces();
        if (ii != null)
        {
            for (int i = 0; i < ii.length; i++)
            {
                Field cf2 = interfaceFieldLink(ii[i], str, f);
                if (cf2 != null) { return cf2; }
            }
        }
        return null;
    }

    /**
     * Resolves a field whose text has the form owner, backspace, name, backspace, type, with owner
     * and type as base-36 keys. For "a12\bcount\bz", the owner key is 10·1296+1·36+2 = 12998, the
     * name is "count" and the type key is 35. The result replaces the cache entry.
     */
    private static Field decodeField(long index)
    {
        int i = fieldIndexLink(index);
        Object fo = cache[i];
        if (fo instanceof String)
        {
            String str = strings[i];
            int sep = str.indexOf('\b');
            // Class keys are base 36, so "z" parses to 35 and "10" to 36.
            Class clazz = ownerClassLink(Long.parseLong(str.substring(0, sep), 36));
            // Moves past the separator so the name substring starts at its first character.
            sep++;
            int sep2 = str.indexOf('\b', sep);
            String name = str.substring(sep, sep2);
            // Moves past the second separator, so the rest of the string is the type key.
            sep2++;
            Class f = fieldTypeLink(Long.parseLong(str.substring(sep2), 36));
            Class ic = clazz;
            Field cf;
            // Walks up the owner's superclass chain. At each level it tries the slot-17 link on
            // the class, then the slot-18 link on each of its direct interfaces.
            for (;;)
            {
                cf = fieldInHierarchyLink(ic, name, f);
                if (cf != null)
                {
                    // The Field replaces the raw text, so later calls take the else branch.
                    cache[i] = cf;
                    return cf;
                }
                Class[] ii = ic.getInterfaces();
                if (ii != null)
                {
                    for (int j = 0; j < ii.length; j++)
                    {
                        Field cf2 = interfaceFieldLink2(ii[j], name, f);
                        if (cf2 != null)
                        {
                            cache[i] = cf2;
                            return cf2;
                        }
                    }
                }
                // The walk leaves the loop only when a class's name equals this literal or a field
                // is found.
                if (ic.getName().equals("")) { break; }
                ic = ic.getSuperclass();
                // Object and interfaces have a null superclass. The walk then continues with the
                // class from slot 19, and only the name test above ends the loop.
                if (ic == null)
                {
                    ic = superclassLink(293196147524828L);
                }
            }
            // The message lists the owner class, the field type and the field name, separated by
            // spaces, after the prefix literal.
            StringBuffer b = new StringBuffer();
            b.append("").
              append(clazz.getName()).
              append(' ').
              append(f.getName()).
              append(' ').
              append(name);
            throw new RuntimeException(b.toString());
        }
        else
        {
            return (Field)fo;
        }
    }

    /**
     * Puts a single argument into a new one-element array.
     */
    private static Object[] wrapArgs(Object arg) {
        Object[] a = new Object[1];
        a[0] = arg;
        return a;
    }

    /**
     * Matches methods declared on clazz by name and identical return type, then by count and by
     * identical parameter types. The labeled continue moves to the next candidate at the first
     * parameter that differs, and types needs at least params entries.
     */
    private static Method findMethod3(Class clazz, String method, Class returnType, int params, Class[] types)
    {
        Method[] mm = clazz.getDeclaredMethods();
        M: for (Method cm : mm)
        {
            if (cm.getName().equals(method) && cm.getReturnType() == returnType)
            {
                Class[] pp = cm.getParameterTypes();
                if (pp.length == params)
                {
                    for (int i = 0; i < params; i++)
                    {
                        if (pp[i] != types[i]) { continue M; }
                    }
                    return cm;
                }
            }
        }
        return null;
    }

    /**
     * Tries the slot-20 link on clazz, then the slot-21 link on each direct interface, and returns
     * the first match or null.
     */
    private static Method findMethodDeep(Class clazz, String method, Class rt, int p, Class[] pm)
    {
        Method cm = methodSearchLink(clazz, method, rt, p, pm);
        if (cm != null) { return cm; }
        Class[] ii = clazz.getInterfaces();
        if (ii != null)
        {
            for (int i = 0; i < ii.length; i++)
            {
                Method cm2 = interfaceMethodLink(ii[i], method, rt, p, pm);
                if (cm2 != null) { return cm2; }
            }
        }
        return null;
    }

    /**
     * Resolves a method whose text has the form owner, name, then one or more type keys, each
     * ending in a backspace. The last key is the return type and the others are parameters. For
     * "7\bget\b1\b2\b3\b", k is 3, the parameters are keys 1 and 2, and the return key is 3.
     */
    private static Method decodeMethod(long index)
    {
        int i = methodIndexLink(index);
        Object mo = cache[i];
        if (mo instanceof String)
        {
            String str = strings[i];
            int sep = str.indexOf('\b');
            Class clazz = methodOwnerLink(Long.parseLong(str.substring(0, sep), 36));
            sep++;
            int sep2 = str.indexOf('\b', sep);
            String method = str.substring(sep, sep2);
            int k = -1;
            int i2 = sep2;
            // Counts the separators after the name separator. Each type token ends with one, so k
            // equals the number of type tokens.
            do
            {
                k++;
                i2++;
            }
            while ((i2 = str.indexOf('\b', i2)) > -1);
            // The last token is the return type, so there are k-1 parameters. With no tokens after
            // the name, k is 0 and this allocation throws NegativeArraySizeException.
            Class[] mm = new Class[k - 1];
            Class rt = null;
            int sep3 = sep2 + 1;
            for (int j = 0; j < k; j++)
            {
                int sep4 = str.indexOf('\b', sep3);
                // rt is overwritten on each pass, so after the loop it holds the last token, the
                // return type.
                rt = paramClassLink(Long.parseLong(str.substring(sep3, sep4), 36));
                if (j < k - 1) { mm[j] = rt; }
                sep3 = sep4 + 1;
            }
            Class ic = clazz;
            Method cm;
            // The first pass walks the superclass chain through the slot-25 link and stops at the
            // literal class name or when the replacement class from slot 26 is the class just
            // searched. That second test prevents an endless loop at the top.
            for (;;)
            {
                cm = methodInHierarchyLink(ic, method, rt, k - 1, mm);
                if (cm != null)
                {
                    cache[i] = cm;
                    return cm;
                }
                if (ic.getName().equals("")) { break; }
                Class searched = ic;
                ic = ic.getSuperclass();
                if (ic == null)
                {
                    ic = methodSuperLink(293196147524828L);
                    if (ic == searched) { break; }
                }
            }
            // The second pass starts again from the owner and checks the direct interfaces at
            // every level through slot 27. It ends only on a match or on the name test.
            ic = clazz;
            for (;;)
            {
                Class[] ii = ic.getInterfaces();
                if (ii != null)
                {
                    for (int j = 0; j < ii.length; j++)
                    {
                        Method cm2 = interfaceMethodLink2(ii[j], method, rt, k - 1, mm);
                        if (cm2 != null)
                        {
                            cache[i] = cm2;
                            return cm2;
                        }
                    }
                }
                if (ic.getName().equals("")) { break; }
                ic = ic.getSuperclass();
                if (ic == null)
                {
                    // Unlike the first pass, there is no same-class test here, so the name check
                    // on the next turn is the only exit.
                    ic = interfaceSuperLink(293196147524828L);
                }
            }
            // The message holds the prefix, the owner, the return type, the method name and the
            // parameter names in parentheses.
            StringBuffer b = new StringBuffer();
            b.append("").
                append(clazz.getName()).
                append(' ').
                append(rt.getName()).
                append(' ').
                append(method).
                append('(');
            int j = 0;
            for (;;)
            {
                if (j < k - 1)
                {
                    b.append(mm[j].getName());
                    // The pre-increment puts the separator literal between parameter names but not
                    // after the last one.
                    if (++j < k - 1) { b.append(""); }
                }
                else { break; }
            }
            b.append(')');
            throw new RuntimeException(b.toString());
        }
        else
        {
            return (Method)mo;
        }
    }

    /**
     * Serves as the bootstrap target for the call sites. It splits the decoded descriptor into an
     * opcode, an owner class, a method name and a type descriptor, and looks up a virtual or
     * static handle. It adapts the handle to the requested type and passes it through a holder
     * class found by decoded names. Any failure becomes a BootstrapMethodError with no cause.
     */
    private static Object bootstrap(MethodHandles.Lookup l, String n, MethodType t, String d)
    {
        try
        {
            // decryptText keys on the name of the method that calls it, so renaming bootstrap
            // would change every value decoded here.
            String[] p2 = decryptText(d, 1663569025).
                          split(decryptText("", 565948736));
            // Opcodes use JVM numbering. Text that is not a number throws NumberFormatException,
            // which the outer catch turns into BootstrapMethodError.
            int op = Integer.valueOf(p2[0]);
            String clazz = p2[1];
            String method = p2[2];
            String ts = p2[3];
            Object ho = null;
            try
            {
                ClassLoader cl = BlockBreakCheck.class.getClassLoader();
                Class clazz2 = Class.forName(clazz);
                // The descriptor is resolved against this class's loader, so every type it names
                // must be visible from there.
                MethodType mt = MethodType.fromMethodDescriptorString(ts, cl);
                MethodHandle h;
                switch (op)
                {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        h = l.findVirtual(clazz2, method, mt);
                        break;
                    case 184: // invokestatic
                        h = l.findStatic(clazz2, method, mt);
                        break;
                    default:
                        // Any opcode other than 182, 184 or 185 is rejected.
                        throw new BootstrapMethodError();
                }
                // Adapts the handle to the call site's declared type, such as Object parameters to
                // concrete ones. An impossible conversion throws and becomes BootstrapMethodError.
                h = h.asType(t);
                Class holderClass = Class.forName(decryptText("",
                                                              1270493809));
                Class handleType = Class.forName(decryptText("",
                                                             -1992140978));
                // The holder is built reflectively with its public constructor that takes the
                // handle type, and is then given the handle again through a one-argument method.
                ho = holderClass.getConstructor(handleType).newInstance(h);
                Method s = holderClass.getMethod(decryptText("",
                                                             -235649786), handleType);
                s.invoke(ho, h);
            }
            catch (Throwable ex) { throw new BootstrapMethodError(); }
            Method u = ho.getClass().getMethod(decryptText("",
                                                           758933641));
            // The handle read back from the holder becomes the fixed target. A ConstantCallSite
            // cannot be relinked, so each slot binds once.
            return new ConstantCallSite((MethodHandle)u.invoke(ho));
        }
        catch (Throwable ex) { throw new BootstrapMethodError(); }
    }

    // The key also depends on the name of the calling method
    private static String decryptText(String str, int seed)
    {
        // Parses the hex text to bytes and XORs byte i with a value built from a 25-entry table,
        // the seed and the hash of the caller's method name. Because i is never negative, i % 25
        // stays in 0–24 and the default arm is not reached. The new String uses the platform
        // default charset.
        byte[] buf = DatatypeConverter.parseHexBinary(str);
        // Frame 1 of a new Throwable is the direct caller, so the result depends on which method
        // calls this and on the JVM keeping that frame.
        int key = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < buf.length; i++)
        {
            byte b;
            switch (i % 25)
            {
                case 0:
                    b = -46;
                    break;
                case 1:
                    b = 117;
                    break;
                case 2:
                    b = 62;
                    break;
                case 3:
                    b = 5;
                    break;
                case 4:
                    b = 45;
                    break;
                case 5:
                    b = -45;
                    break;
                case 6:
                    b = -120;
                    break;
                case 7:
                    b = -35;
                    break;
                case 8:
                    b = -85;
                    break;
                case 9:
                    b = -122;
                    break;
                case 10:
                    b = 84;
                    break;
                case 11:
                    b = 100;
                    break;
                case 12:
                    b = 39;
                    break;
                case 13:
                    b = -77;
                    break;
                case 14:
                    b = 41;
                    break;
                case 15:
                    b = -72;
                    break;
                case 16:
                    b = 125;
                    break;
                case 17:
                    b = -81;
                    break;
                case 18:
                    b = -59;
                    break;
                case 19:
                    b = 6;
                    break;
                case 20:
                    b = -67;
                    break;
                case 21:
                    b = -94;
                    break;
                case 22:
                    b = 119;
                    break;
                case 23:
                    b = -71;
                    break;
                case 24:
                    b = -49;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int c = 25;
            // The bound is recomputed from the changing seed at each check, and seed changes carry
            // over to later bytes. A negative seed gives a remainder of zero or less, so no rounds
            // run. With c at 25, round 0 rotates by 0, XORs 24 and sets c to 26, and round 1
            // rotates 26 to 13, XORs 12 and sets c to 14.
            for (int j = 0; j < seed % 3; j++)
            {
                seed ^= key;
                c = (c >>> j | c << -j);
                b ^= (c - 1);
                c++;
            }
            // The compound assignment narrows to a byte, so only the low 8 bits of c ^ seed count.
            b ^= (c ^ seed);
            buf[i] ^= b;
        }
        return new String(buf);
    }

    /**
     * Erasure turns the cast into a no-op, so the original throwable, checked or not, is rethrown
     * without wrapping. The compiler infers RuntimeException for T at the call site, so no throws
     * clause is needed. It never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th)
    throws T
    {
        throw (T)th;
    }

    /**
     * Gets or creates the slot-0 cell and runs its no-argument target. A LinkageError from
     * creating the site is stored, so later calls rethrow the same error.
     */
    private static void runInit()
    {
        LinkageCell a = LinkageCell.cells.get(0);
        if (a == null)
        {
            try
            {
                a = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsType(), ""), null);
            } catch (LinkageError e) {
                a = LinkageCell.keep(0, null, e);
            }
        }
        // invokeExact needs the exact type ()V. site has already checked that the target type
        // equals noArgsType.
        try { ((CallSite)a.get()).getTarget().invokeExact(); }
        catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    /**
     * Looks up the static bootstrap method in this class by name with bootstrapType and keeps it
     * in slot 1. A reflective failure is turned into a LinkageError by failure and stored, so each
     * later call rethrows it.
     */
    private static MethodHandle bootstrapHandle()
    {
        LinkageCell a = LinkageCell.cells.get(1);
        if (a == null)
        {
            try
            {
                a = LinkageCell.keep(1, MethodHandles.lookup().findStatic(BlockBreakCheck.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                a = LinkageCell.keep(1, null, LinkageCell.failure(e));
            } catch (LinkageError e) {
                a = LinkageCell.keep(1, null, e);
            }
        }
        return (MethodHandle)a.get();
    }

    private static MethodType bootstrapType()
    {
        // This matches bootstrap's parameters: lookup, name, call site type and descriptor text,
        // returning Object.
        Class<?>[] a = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, a);
    }

    private static MethodType noArgsType()
    {
        // A void type with no parameters, the call site type for slot 0.
        Class<?>[] a = {};
        return MethodType.methodType(void.class, a);
    }

    /**
     * Slot 2 maps a packed long key to a Field. onBlockBreak uses it to pick the plugin field that
     * holds the object to call.
     */
    private static Field fieldLink(long a)
    {
        LinkageCell b = LinkageCell.cells.get(2);
        if (b == null)
        {
            try
            {
                b = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLinkType(), ""), null);
            } catch (LinkageError e) {
                b = LinkageCell.keep(2, null, e);
            }
        }
        // invokeExact needs the static types to match exactly, the long argument and the Field
        // cast included. Changing either throws WrongMethodTypeException.
        try { return (Field)((CallSite)b.get()).getTarget().invokeExact(a); }
        catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    /**
     * The type (long)Field, which site compares against the linked target.
     */
    private static MethodType fieldLinkType()
    {
        Class<?>[] a = {long.class};
        return MethodType.methodType(Field.class, a);
    }

    /**
     * Slot 3 turns one Object into an argument array. onBlockBreak passes the player here.
     */
    private static Object[] argsLink(Object a)
    {
        LinkageCell b = LinkageCell.cells.get(3);
        if (b == null)
        {
            try
            {
                b = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", argsLinkType(), ""), null);
            } catch (LinkageError e) {
                b = LinkageCell.keep(3, null, e);
            }
        }
        try { return (Object[])((CallSite)b.get()).getTarget().invokeExact(a); }
        catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    /**
     * The type (Object)Object[] for slot 3.
     */
    private static MethodType argsLinkType()
    {
        Class<?>[] a = {Object.class};
        return MethodType.methodType(Object[].class, a);
    }

    /**
     * Slot 4 maps a packed long key to a Method. onBlockBreak uses it for the predicate it
     * invokes.
     */
    private static Method methodLink(long a)
    {
        LinkageCell b = LinkageCell.cells.get(4);
        if (b == null)
        {
            try
            {
                b = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLinkType(), ""), null);
            } catch (LinkageError e) {
                b = LinkageCell.keep(4, null, e);
            }
        }
        try { return (Method)((CallSite)b.get()).getTarget().invokeExact(a); }
        catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    /**
     * The type (long)Method for slot 4.
     */
    private static MethodType methodLinkType()
    {
        Class<?>[] a = {long.class};
        return MethodType.methodType(Method.class, a);
    }

    /**
     * Slot 5 takes the caught exception as an Object and returns the RuntimeException that
     * onBlockBreak throws and catches again.
     */
    private static RuntimeException runtimeLink(Object a)
    {
        LinkageCell b = LinkageCell.cells.get(5);
        if (b == null)
        {
            try
            {
                b = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeLinkType(), ""), null);
            } catch (LinkageError e) {
                b = LinkageCell.keep(5, null, e);
            }
        }
        try { return (RuntimeException)((CallSite)b.get()).getTarget().invokeExact(a); }
        catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    /**
     * The type (Object)RuntimeException, shared by slots 5 and 6.
     */
    private static MethodType runtimeLinkType()
    {
        Class<?>[] a = {Object.class};
        return MethodType.methodType(RuntimeException.class, a);
    }

    /**
     * Slot 6 has the same type as slot 5 but its own call site, so it can be bound to a different
     * target. Its result is the exception that leaves onBlockBreak.
     */
    private static RuntimeException throwLink(Object a)
    {
        LinkageCell b = LinkageCell.cells.get(6);
        if (b == null)
        {
            try
            {
                b = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", runtimeLinkType(), ""), null);
            } catch (LinkageError e) {
                b = LinkageCell.keep(6, null, e);
            }
        }
        try { return (RuntimeException)((CallSite)b.get()).getTarget().invokeExact(a); }
        catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    /**
     * Slot 7 backs shouldFlag. The unboxing cast to boolean is part of the exact type that
     * invokeExact checks.
     */
    private static boolean shouldFlagLink(Object a, Object b, int c, Object d, Object e)
    {
        LinkageCell f = LinkageCell.cells.get(7);
        if (f == null)
        {
            try
            {
                f = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", shouldFlagLinkType(), ""), null);
            } catch (LinkageError ex) {
                f = LinkageCell.keep(7, null, ex);
            }
        }
        try { return (boolean)((CallSite)f.get()).getTarget().invokeExact(a, b, c, d, e); }
        catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    /**
     * The type (Object, Object, int, Object, Object)boolean, shared by slots 7 and 9.
     */
    private static MethodType shouldFlagLinkType()
    {
        Class<?>[] a = {Object.class, Object.class, int.class, Object.class, Object.class};
        return MethodType.methodType(boolean.class, a);
    }

    /**
     * Slot 8 backs decayViolations and has no result.
     */
    private static void decayLink(Object a, Object b, int c)
    {
        LinkageCell d = LinkageCell.cells.get(8);
        if (d == null)
        {
            try
            {
                d = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decayLinkType(), ""), null);
            } catch (LinkageError e) {
                d = LinkageCell.keep(8, null, e);
            }
        }
        try { ((CallSite)d.get()).getTarget().invokeExact(a, b, c); }
        catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    /**
     * The type (Object, Object, int)void, shared by slots 8 and 10.
     */
    private static MethodType decayLinkType()
    {
        Class<?>[] a = {Object.class, Object.class, int.class};
        return MethodType.methodType(void.class, a);
    }

    /**
     * Slot 9 backs shouldNotify and reuses the slot-7 signature.
     */
    private static boolean shouldNotifyLink(Object a, Object b, int c, Object d, Object e)
    {
        LinkageCell f = LinkageCell.cells.get(9);
        if (f == null)
        {
            try
            {
                f = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", shouldFlagLinkType(), ""), null);
            } catch (LinkageError ex) {
                f = LinkageCell.keep(9, null, ex);
            }
        }
        try { return (boolean)((CallSite)f.get()).getTarget().invokeExact(a, b, c, d, e); }
        catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    /**
     * Slot 10 backs notifyPlayer and reuses the slot-8 signature.
     */
    private static void notifyLink(Object a, Object b, int c)
    {
        LinkageCell d = LinkageCell.cells.get(10);
        if (d == null)
        {
            try
            {
                d = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decayLinkType(), ""), null);
            } catch (LinkageError e) {
                d = LinkageCell.keep(10, null, e);
            }
        }
        try { ((CallSite)d.get()).getTarget().invokeExact(a, b, c); }
        catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    /**
     * Slot 11 maps a packed key to a cache index for decodeClass.
     */
    private static int indexLink(long a)
    {
        LinkageCell b = LinkageCell.cells.get(11);
        if (b == null)
        {
            try
            {
                b = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", indexLinkType(), ""), null);
            } catch (LinkageError e) {
                b = LinkageCell.keep(11, null, e);
            }
        }
        try { return (int)((CallSite)b.get()).getTarget().invokeExact(a); }
        catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    /**
     * The type (long)int, shared by slots 11, 14 and 22.
     */
    private static MethodType indexLinkType()
    {
        Class<?>[] a = {long.class};
        return MethodType.methodType(int.class, a);
    }

    /**
     * Slot 12 is the first lookup in findFieldInHierarchy2, applied to the class itself.
     */
    private static Field declaredFieldLink(Object a, Object b, Object c)
    {
        LinkageCell d = LinkageCell.cells.get(12);
        if (d == null)
        {
            try
            {
                d = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(), ""), null);
            } catch (LinkageError e) {
                d = LinkageCell.keep(12, null, e);
            }
        }
        try { return (Field)((CallSite)d.get()).getTarget().invokeExact(a, b, c); }
        catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    /**
     * Class, name and type are passed as three Objects, so the linked target receives untyped
     * references.
     */
    private static MethodType fieldSearchType()
    {
        Class<?>[] a = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, a);
    }

    /**
     * Slot 13 is applied to each direct interface in findFieldInHierarchy2.
     */
    private static Field interfaceFieldLink(Object a, Object b, Object c)
    {
        LinkageCell d = LinkageCell.cells.get(13);
        if (d == null)
        {
            try
            {
                d = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(), ""), null);
            } catch (LinkageError e) {
                d = LinkageCell.keep(13, null, e);
            }
        }
        try { return (Field)((CallSite)d.get()).getTarget().invokeExact(a, b, c); }
        catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    /**
     * Slot 14 gives decodeField its cache index.
     */
    private static int fieldIndexLink(long a)
    {
        LinkageCell b = LinkageCell.cells.get(14);
        if (b == null)
        {
            try
            {
                b = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", indexLinkType(), ""), null);
            } catch (LinkageError e) {
                b = LinkageCell.keep(14, null, e);
            }
        }
        try { return (int)((CallSite)b.get()).getTarget().invokeExact(a); }
        catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    /**
     * Slot 15 turns decodeField's base-36 owner key into a Class.
     */
    private static Class ownerClassLink(long a)
    {
        LinkageCell b = LinkageCell.cells.get(15);
        if (b == null)
        {
            try
            {
                b = LinkageCell.keep(15, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classLinkType(), ""), null);
            } catch (LinkageError e) {
                b = LinkageCell.keep(15, null, e);
            }
        }
        try { return (Class)((CallSite)b.get()).getTarget().invokeExact(a); }
        catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    /**
     * The type (long)Class, shared by slots 15, 16, 19, 23, 24, 26 and 28.
     */
    private static MethodType classLinkType()
    {
        Class<?>[] a = {long.class};
        return MethodType.methodType(Class.class, a);
    }

    /**
     * Slot 16 turns decodeField's base-36 type key into a Class.
     */
    private static Class fieldTypeLink(long a)
    {
        LinkageCell b = LinkageCell.cells.get(16);
        if (b == null)
        {
            try
            {
                b = LinkageCell.keep(16, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classLinkType(), ""), null);
            } catch (LinkageError e) {
                b = LinkageCell.keep(16, null, e);
            }
        }
        try { return (Class)((CallSite)b.get()).getTarget().invokeExact(a); }
        catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    /**
     * Slot 17 checks one level of decodeField's superclass walk.
     */
    private static Field fieldInHierarchyLink(Object a, Object b, Object c)
    {
        LinkageCell d = LinkageCell.cells.get(17);
        if (d == null)
        {
            try
            {
                d = LinkageCell.keep(17, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(), ""), null);
            } catch (LinkageError e) {
                d = LinkageCell.keep(17, null, e);
            }
        }
        try { return (Field)((CallSite)d.get()).getTarget().invokeExact(a, b, c); }
        catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    /**
     * Slot 18 checks each direct interface at a level of decodeField's walk.
     */
    private static Field interfaceFieldLink2(Object a, Object b, Object c)
    {
        LinkageCell d = LinkageCell.cells.get(18);
        if (d == null)
        {
            try
            {
                d = LinkageCell.keep(18, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(), ""), null);
            } catch (LinkageError e) {
                d = LinkageCell.keep(18, null, e);
            }
        }
        try { return (Field)((CallSite)d.get()).getTarget().invokeExact(a, b, c); }
        catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    /**
     * Slot 19 supplies the class the field walk continues with when a superclass is null, and
     * decodeField always passes the same constant key.
     */
    private static Class superclassLink(long a)
    {
        LinkageCell b = LinkageCell.cells.get(19);
        if (b == null)
        {
            try
            {
                b = LinkageCell.keep(19, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classLinkType(), ""), null);
            } catch (LinkageError e) {
                b = LinkageCell.keep(19, null, e);
            }
        }
        try { return (Class)((CallSite)b.get()).getTarget().invokeExact(a); }
        catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    /**
     * Slot 20 is the first lookup in findMethodDeep, applied to the class itself.
     */
    private static Method methodSearchLink(Object a, Object b, Object c, int d, Class[] e)
    {
        LinkageCell f = LinkageCell.cells.get(20);
        if (f == null)
        {
            try
            {
                f = LinkageCell.keep(20, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""), null);
            } catch (LinkageError ex) {
                f = LinkageCell.keep(20, null, ex);
            }
        }
        try { return (Method)((CallSite)f.get()).getTarget().invokeExact(a, b, c, d, e); }
        catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    /**
     * Class, name and return type are Objects, followed by the parameter count and the parameter
     * types as a typed array.
     */
    private static MethodType methodSearchType()
    {
        Class<?>[] a = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, a);
    }

    /**
     * Slot 21 is applied to each direct interface in findMethodDeep.
     */
    private static Method interfaceMethodLink(Object a, Object b, Object c, int d, Class[] e)
    {
        LinkageCell f = LinkageCell.cells.get(21);
        if (f == null)
        {
            try
            {
                f = LinkageCell.keep(21, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""), null);
            } catch (LinkageError ex) {
                f = LinkageCell.keep(21, null, ex);
            }
        }
        try { return (Method)((CallSite)f.get()).getTarget().invokeExact(a, b, c, d, e); }
        catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    /**
     * Slot 22 gives decodeMethod its cache index.
     */
    private static int methodIndexLink(long a)
    {
        LinkageCell b = LinkageCell.cells.get(22);
        if (b == null)
        {
            try
            {
                b = LinkageCell.keep(22, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", indexLinkType(), ""), null);
            } catch (LinkageError e) {
                b = LinkageCell.keep(22, null, e);
            }
        }
        try { return (int)((CallSite)b.get()).getTarget().invokeExact(a); }
        catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    /**
     * Slot 23 turns decodeMethod's base-36 owner key into a Class.
     */
    private static Class methodOwnerLink(long a)
    {
        LinkageCell b = LinkageCell.cells.get(23);
        if (b == null)
        {
            try
            {
                b = LinkageCell.keep(23, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classLinkType(), ""), null);
            } catch (LinkageError e) {
                b = LinkageCell.keep(23, null, e);
            }
        }
        try { return (Class)((CallSite)b.get()).getTarget().invokeExact(a); }
        catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    /**
     * Slot 24 turns each parameter or return type key of decodeMethod into a Class.
     */
    private static Class paramClassLink(long a)
    {
        LinkageCell b = LinkageCell.cells.get(24);
        if (b == null)
        {
            try
            {
                b = LinkageCell.keep(24, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classLinkType(), ""), null);
            } catch (LinkageError e) {
                b = LinkageCell.keep(24, null, e);
            }
        }
        try { return (Class)((CallSite)b.get()).getTarget().invokeExact(a); }
        catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    /**
     * Slot 25 checks one level of decodeMethod's first, superclass walk.
     */
    private static Method methodInHierarchyLink(Object a, Object b, Object c, int d, Class[] e)
    {
        LinkageCell f = LinkageCell.cells.get(25);
        if (f == null)
        {
            try
            {
                f = LinkageCell.keep(25, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""), null);
            } catch (LinkageError ex) {
                f = LinkageCell.keep(25, null, ex);
            }
        }
        try { return (Method)((CallSite)f.get()).getTarget().invokeExact(a, b, c, d, e); }
        catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    /**
     * Slot 26 supplies the replacement class for the first walk. decodeMethod stops when it equals
     * the class just searched.
     */
    private static Class methodSuperLink(long a)
    {
        LinkageCell b = LinkageCell.cells.get(26);
        if (b == null)
        {
            try
            {
                b = LinkageCell.keep(26, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classLinkType(), ""), null);
            } catch (LinkageError e) {
                b = LinkageCell.keep(26, null, e);
            }
        }
        try { return (Class)((CallSite)b.get()).getTarget().invokeExact(a); }
        catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    /**
     * Slot 27 checks each direct interface during decodeMethod's second walk.
     */
    private static Method interfaceMethodLink2(Object a, Object b, Object c, int d, Class[] e)
    {
        LinkageCell f = LinkageCell.cells.get(27);
        if (f == null)
        {
            try
            {
                f = LinkageCell.keep(27, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""), null);
            } catch (LinkageError ex) {
                f = LinkageCell.keep(27, null, ex);
            }
        }
        try { return (Method)((CallSite)f.get()).getTarget().invokeExact(a, b, c, d, e); }
        catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    /**
     * Slot 28 supplies the replacement class for the second walk, which has no same-class test.
     */
    private static Class interfaceSuperLink(long a)
    {
        LinkageCell b = LinkageCell.cells.get(28);
        if (b == null)
        {
            try
            {
                b = LinkageCell.keep(28, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", classLinkType(), ""), null);
            } catch (LinkageError e) {
                b = LinkageCell.keep(28, null, e);
            }
        }
        try { return (Class)((CallSite)b.get()).getTarget().invokeExact(a); }
        catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    /**
     * Records the outcome of linking one slot, either a value or the LinkageError raised while
     * creating it, so each slot is linked at most once.
     */
    private static final class LinkageCell
    {
        /**
         * Has 29 slots, one for each index from 0 to 28 used by the helpers above. Atomic access
         * lets racing threads see a cell once it is stored, without locking.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(29);

        final Object value;

        final LinkageError error;

        LinkageCell(Object v, LinkageError e)
        { value = v; error = e; }

        /**
         * compareAndSet installs the new cell only into an empty slot. Reading the slot back
         * afterwards means a thread that lost the race uses the winner's cell, even one holding an
         * error.
         */
        static LinkageCell keep(int i, Object v, LinkageError e)
        {
            cells.compareAndSet(i, null, new LinkageCell(v, e));
            return cells.get(i);
        }

        /**
         * A stored error is thrown again on every call, so a slot that failed to link keeps
         * failing for the life of the class.
         */
        Object get()
        {
            if (error != null) { throw error; }
            return value;
        }

        /**
         * Calls the bootstrap handle with lookup, name, type and text, where a[2] is the requested
         * MethodType. The result must be a CallSite whose target type equals that type. Errors
         * pass through unchanged, and any other throwable is wrapped in BootstrapMethodError with
         * its cause.
         */
        static Object site(MethodHandle b, Object... a)
        {
            try
            {
                Object s = b.invokeWithArguments(a);
                if (!(s instanceof CallSite)) { throw new ClassCastException(); }
                if (!((CallSite)s).getTarget().type().equals(a[2])) { throw new WrongMethodTypeException(); }
                return s;
            } catch (Error e) { throw e; }
              catch (Throwable th) { throw new BootstrapMethodError(th); }
        }

        /**
         * Needs a handle with at least two parameters and Lookup first. Unlike site, it reads a[2]
         * as a Class and converts the bootstrap result to that class through an identity handle,
         * so a mismatch becomes a wrapped ClassCastException.
         */
        static Object constant(MethodHandle b, Object... a)
        {
            try
            {
                if (b.type().parameterCount() < 2 || b.type().parameterType(0) != MethodHandles.Lookup.class) { throw new BootstrapMethodError(); }
                return MethodHandles.identity((Class<?>)a[2]).invoke(b.invokeWithArguments(a));
            } catch (Error e) { throw e; }
              catch (Throwable th) { throw new BootstrapMethodError(th); }
        }

        /**
         * Maps a reflective failure to the matching linkage error. A cause that is already a
         * LinkageError is returned as it is. Otherwise the default is
         * IncompatibleClassChangeError, with a specific error for illegal access, a missing method
         * or a missing field. A NoSuchMethodException without a cause becomes a NoSuchMethodError
         * whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException e)
        {
            if (e.getCause() instanceof LinkageError) { return (LinkageError)e.getCause(); }
            LinkageError r = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) { r = new IllegalAccessError(e.getMessage()); }
            if (e instanceof NoSuchMethodException) { r = new NoSuchMethodError(e.getMessage()); }
            if (e instanceof NoSuchFieldException) { r = new NoSuchFieldError(e.getMessage()); }
            r.initCause(e.getCause() == null ? e : e.getCause());
            return r;
        }

        /**
         * Rethrows any throwable unwrapped, in the same way as rethrowUnchecked. Its
         * RuntimeException return type lets the link helpers write throw pass(th) and pass on the
         * target's checked exceptions unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T
        { throw (T)th; }
    }
}
