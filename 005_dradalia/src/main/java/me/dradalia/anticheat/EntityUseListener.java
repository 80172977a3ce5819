/*
 * Counts the client packets ProtocolLib hands to this adapter for each player UUID, keeping attack
 * use-entity packets, other use-entity packets and all remaining registered packet kinds in three
 * maps owned by the tracker. Before counting, onPacketReceiving reaches members of the AAC plugin
 * through indirect call sites. Each linkSite method links its cell once through bootstrap and the
 * nested CallLinkage cache, then calls the cell's target with its exact type. The strings and
 * slots tables hold per-index entries that decodeString, resolveClass, resolveField and
 * resolveMethod read. Each resolver writes its result back into the same index, so later calls
 * skip parsing.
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
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.plugin.Plugin;

/**
 * Listener for packets - counts the packets each player sends, by kind.
 */
class EntityUseListener extends PacketAdapter {

    /**
     * Owner of the three count maps; every counter update below reaches them through AacPlugin's
     * static getters with this instance.
     */
    final AacPlugin tracker;

    /**
     * Through the PacketAdapter constructor, only the packet types given here are registered with
     * ProtocolLib, so onPacketReceiving sees no other kinds; tracker must be the plugin whose maps
     * should change.
     */
    EntityUseListener(AacPlugin tracker, Plugin plugin, PacketType[] types) {
        super(plugin, types);
        this.tracker = tracker;
    }

    // Counts the packet for the sending player in one of the tracker's maps
    @Override
    public void onPacketReceiving(PacketEvent event) {
        // Every throwable, checked or not, is caught at the end and rethrown unchanged through
        // rethrow, so checked exceptions from the reflective calls leave this method without being
        // declared or wrapped.
        try {
            // The adapter's plugin must be an AAC instance; any other plugin fails this cast, and
            // the ClassCastException escapes the handler.
            AAC aac = (AAC) this.plugin;
            // Players for whom the plugin's check answers true are not counted
            Object target = linkSite1(556108661984935L).get(aac);
            // The sending player becomes the argument array for the reflective call below; its
            // length must match the parameter count of the Method fetched next.
            Object[] args = linkSite2(event.getPlayer());
            Method check = linkSite3(471878988099193L);
            boolean skip;
            try {
                // Method.invoke boxes a primitive boolean result, so the cast and unboxing need a
                // boolean-returning method; a null result would throw NullPointerException here.
                skip = (Boolean) check.invoke(target, args);
            } catch (InvocationTargetException e) {
                // The exception raised inside the invoked method is rethrown itself rather than
                // the reflective wrapper, so the outer catch passes the original error on.
                throw e.getTargetException();
            }
            // A skipped player's packet changes none of the three maps.
            if (skip) return;

            // Is this a use-entity packet?
            if (event.getPacketType() == PacketType.Play.Client.USE_ENTITY) {
                // Then let's wrap it into an object for easy access
                UseEntityPacket wrappedPacket = new UseEntityPacket(event.getPacket());
                // Raw locals: because the map is untyped, counts are cast back to Integer when
                // read.
                Map m; UUID u; // To hold a reference to whatever map is relevant
                // Attacks and other uses are counted in separate maps
                if (wrappedPacket.getAction() == EnumWrappers.EntityUseAction.ATTACK) {
                    m = AacPlugin.getAttackCounts(tracker); u = event.getPlayer().getUniqueId();
                    // A player seen for the first time gets a 0 entry first, so the read below
                    // never unboxes null; after the first attack packet the entry is 1, after the
                    // third it is 3.
                    if (!m.containsKey(u)) AacPlugin.getAttackCounts(tracker).put(event.getPlayer().getUniqueId(), 0);
                    // Update the map
                    m = AacPlugin.getAttackCounts(tracker); u = event.getPlayer().getUniqueId();
                    // Reads the current count, adds one and stores it under the same UUID; int
                    // addition past Integer.MAX_VALUE wraps to a negative number without error.
                    m.put(u, ((Integer) AacPlugin.getAttackCounts(tracker).get(event.getPlayer().getUniqueId())).intValue() + 1);
                } else {
                    // Every action other than ATTACK, including a null action, lands in the
                    // interact map.
                    m = AacPlugin.getInteractCounts(tracker); u = event.getPlayer().getUniqueId();
                    // Same first-sight initialisation to 0 as the attack branch, on the interact
                    // map.
                    if (!m.containsKey(u)) AacPlugin.getInteractCounts(tracker).put(event.getPlayer().getUniqueId(), 0);
                    // Update the map
                    m = AacPlugin.getInteractCounts(tracker); u = event.getPlayer().getUniqueId();
                    // Same increment by one as the attack branch, on the interact map.
                    m.put(u, ((Integer) AacPlugin.getInteractCounts(tracker).get(event.getPlayer().getUniqueId())).intValue() + 1);
                }
            } else {
                Map m; UUID u;
                // Only counted when the plugin's filter accepts the player
                if (!((PlayerFilter) linkSite10(567772475491298L).get(aac)).accepts(event.getPlayer())) return;
                m = AacPlugin.getPacketCounts(tracker); u = event.getPlayer().getUniqueId();
                // Same zero-then-increment pattern as the use-entity branches, keyed by the
                // sender's UUID, for every other registered packet type.
                if (!m.containsKey(u)) AacPlugin.getPacketCounts(tracker).put(event.getPlayer().getUniqueId(), 0);
                // Update the map
                m = AacPlugin.getPacketCounts(tracker); u = event.getPlayer().getUniqueId();
                m.put(u, ((Integer) AacPlugin.getPacketCounts(tracker).get(event.getPlayer().getUniqueId())).intValue() + 1);
            }
        } catch (Throwable t) {
            // rethrow always throws; the throw keyword only lets Java see that the method ends
            // here, and no RuntimeException is actually returned.
            throw rethrow(t);
        }
    }

    /**
     * Returns its argument unchanged, with no wrapping.
     */
    private static RuntimeException unwrap(RuntimeException e) {
        return e;
    }

    /**
     * Produces the plain text for one slot and returns the slot index. Bits 46 and up give the
     * index, bits 42 to 47 pick an offset, and bits 0 to 41 hold six 7-bit key fields. Characters
     * are XORed with those fields in turn.
     */
    private static int decodeString(long key) {
        // strings and slots have 9 entries, so an index from the top bits past 8 throws
        // ArrayIndexOutOfBoundsException.
        int index = (int) (key >>> 46);
        // Once a slot has text, later calls return at once without using the other key bits.
        if (strings[index] != null)
        	return index;
        Object ref = slots[index];
        int iv;
        // Bits 42 to 47 give a number from 0 to 63 that selects an offset iv from this fixed
        // table; its 64 cases give 64 distinct offsets in 0 to 63, and 63 takes the default case.
        switch ((int) ((key >>> 42) & 63)) {
        case  0: iv =  4; break;
        case  1: iv = 35; break;
        case  2: iv = 52; break;
        case  3: iv = 55; break;
        case  4: iv = 19; break;
        case  5: iv = 33; break;
        case  6: iv = 60; break;
        case  7: iv = 30; break;
        case  8: iv = 43; break;
        case  9: iv = 59; break;
        case 10: iv = 61; break;
        case 11: iv = 20; break;
        case 12: iv = 47; break;
        case 13: iv =  5; break;
        case 14: iv = 39; break;
        case 15: iv = 26; break;
        case 16: iv = 21; break;
        case 17: iv = 32; break;
        case 18: iv = 37; break;
        case 19: iv = 50; break;
        case 20: iv = 16; break;
        case 21: iv =  7; break;
        case 22: iv = 49; break;
        case 23: iv = 48; break;
        case 24: iv = 29; break;
        case 25: iv = 24; break;
        case 26: iv = 41; break;
        case 27: iv = 22; break;
        case 28: iv = 56; break;
        case 29: iv =  9; break;
        case 30: iv = 40; break;
        case 31: iv = 27; break;
        case 32: iv =  3; break;
        case 33: iv =  0; break;
        case 34: iv = 13; break;
        case 35: iv = 18; break;
        case 36: iv = 46; break;
        case 37: iv = 45; break;
        case 38: iv =  1; break;
        case 39: iv = 17; break;
        case 40: iv = 11; break;
        case 41: iv = 10; break;
        case 42: iv = 57; break;
        case 43: iv =  8; break;
        case 44: iv = 58; break;
        case 45: iv = 14; break;
        case 46: iv = 42; break;
        case 47: iv = 63; break;
        case 48: iv = 62; break;
        case 49: iv = 31; break;
        case 50: iv = 54; break;
        case 51: iv = 53; break;
        case 52: iv = 23; break;
        case 53: iv = 25; break;
        case 54: iv = 34; break;
        case 55: iv = 44; break;
        case 56: iv = 38; break;
        case 57: iv = 36; break;
        case 58: iv = 51; break;
        case 59: iv = 15; break;
        case 60: iv = 28; break;
        case 61: iv =  2; break;
        case 62: iv = 12; break;
        default: iv =  6; break;
        }
        // The six fields run from bits 35 to 41 down to bits 0 to 6, each reduced by iv modulo
        // 128; for example a field of 5 with iv 20 gives 5 − 20 = −15, corrected to 113.
        final int[] kk = new int[6];
        for (int i = 0; i < 6; i++) {
            int k = (int) ((key >>> 7 * (5 - i)) & 127) - iv;
            // The subtraction can reach −63 (field 0, iv 63), so adding 128 keeps every key value
            // in 0 to 127.
            if (k < 0) k += 128;
            kk[i] = k;
        }
        // The slot must still hold a String at this point, or this cast fails.
        char[] cc = ((String) ref).toCharArray();
        for (int i = 0; i < cc.length; i++) {
            // Key values repeat every six characters, so character 7 uses the same value as
            // character 1.
            int k = kk[i % kk.length];
            // A zero key value ends decoding, leaving that character and every later one
            // unchanged.
            if (k == 0) break;
            cc[i] ^= k;
        }
        // Storing the text makes the early return above hit on every later call for this index.
        strings[index] = new String(cc);
        return index;
    }

    /**
     * Decoded text per slot index; a non-null entry means decodeString has nothing left to do for
     * that index, and the resolvers parse their member descriptions from it.
     */
    private static String[] strings;
    /**
     * Per-index raw entries that start as encoded strings and are replaced in place by the Class,
     * Field or Method resolved from them, so instanceof String tells unresolved entries from
     * resolved ones.
     */
    private static Object[] slots;

    /**
     * Allocates both 9-entry tables and fills every slot; slot 2 starts as a resolved class with
     * text already present, so decodeString returns early for it and resolveClass hands back
     * boolean.class directly.
     */
    private static void initTables() {
        strings = new String[9];
        slots = new Object[9];
        slots[0] = "";
        slots[1] = "";
        slots[2] = boolean.class;
        strings[2] = "";
        slots[3] = "";
        slots[4] = "";
        slots[5] = "";
        slots[6] = "";
        slots[7] = "";
        slots[8] = "";
    }

    /**
     * Gets the slot index from a linked site, loads the class named by that slot's text with
     * Class.forName, and stores the Class in slots so later calls return it without loading again.
     */
    private static Class resolveClass(long key) {
        Class c = null;
        int index = linkSite17(key);
        Object ref = slots[index];
        try {
            if (ref instanceof String) {
                c = Class.forName(strings[index]);
                slots[index] = c;
                return c;
            }
        } catch (Exception e) {
            // Any loading failure becomes a RuntimeException carrying only the original's
            // toString, so the original stack trace is not attached.
            throw new RuntimeException(e.toString());
        }
        // Already-resolved slots are returned as they are; a slot holding something other than a
        // String or Class would fail this cast.
        return (Class) ref;
    }

    /**
     * Looks only at fields declared by c itself, not inherited ones, and needs both the exact name
     * and the exact field type; returns the first match or null.
     */
    private static Field findField(Class c, String n, Class t) {
        Field[] ff = c.getDeclaredFields();
        for (int i = 0; i < ff.length; i++) {
            if (ff[i].getName().equals(n) && ff[i].getType() == t) {
                return ff[i];
            }
        }
        return null;
    }

    /**
     * Tries c through one linked lookup, then each interface c directly declares through another,
     * returning the first non-null Field or null; interfaces of those interfaces are not visited
     * here.
     */
    private static Field findFieldInInterfaces(Class c, String n, Class t) {
        Field rf = linkSite18(c, n, t);
        if (rf != null) return rf;
        Class<?>[] ifs = c.getInterfaces();
        if (ifs != null) {
            for (int i = 0; i < ifs.length; i++) {
                rf = linkSite19(ifs[i], n, t);
                if (rf != null) return rf;
            }
        }
        return null;
    }

    /**
     * Field text has three parts separated by char 8: the owner's class key in base 36, the field
     * name, and the field type's class key in base 36; for example text a, char 8, count, char 8,
     * b gives owner key 10, name count and type key 11.
     */
    private static Field resolveField(long key) {
        Object ref;
        Field rf;
        int index = linkSite20(key);
        if ((ref = slots[index]) instanceof String) {
        	// ks first marks the separator after the owner key; the next assignment moves it to
        	// the separator after the name.
        	String k = strings[index]; int ks = k.indexOf(8);
            Class c = linkSite21(Long.parseLong(k.substring(0, ks), 36));
        	String n = k.substring(ks + 1, ks = k.indexOf(8, ks + 1));
            Class t = linkSite22(Long.parseLong(k.substring(ks + 1), 36));
        	Class dc = c;
        	// Walks up from the owner class: each class is asked for a matching field, then its
        	// direct interfaces, and the first hit is stored in slots so the next lookup of this
        	// index returns it straight away.
        	while (true) {
                if ((rf = linkSite23(dc, n, t)) != null) {
                    slots[index] = rf;
                    return rf;
                }
                Class<?>[] ifs = dc.getInterfaces();
                if (ifs != null) {
                    for (int i = 0; i < ifs.length; i++) {
                        rf = linkSite24(ifs[i], n, t);
                        if (rf != null) {
                            slots[index] = rf;
                            return rf;
                        }
                    }
                }
                if (dc.getName().equals("")) break;
                dc = dc.getSuperclass();
                // Past the top of the superclass chain, the walk carries on from a class resolved
                // from a fixed key instead of ending.
                if (dc == null) dc = linkSite25(392564551534575L);
        	}
            // No class on the walk had the field; the message gives owner name, type name and
            // field name separated by spaces.
            StringBuffer sb = new StringBuffer();
            sb.append("");
            sb.append(c.getName()); sb.append(' ');
            sb.append(t.getName()); sb.append(' ');
            sb.append(n);
            throw new RuntimeException(sb.toString());
        }
        // Resolved entries skip parsing; the slot must then hold a Field.
        return (Field) ref;
    }

    /**
     * Packs one argument into a new one-element array, the form Method.invoke takes.
     */
    private static Object[] wrapArgs(Object a0) {
        return new Object[] { a0 };
    }

    /**
     * Matches methods declared by c itself on name, exact return type, parameter count and exact
     * parameter types in order; returns the first full match or null, and matches is reset for
     * each candidate so an earlier mismatch does not carry over.
     */
    private static Method findMethod(Class c, String n, Class rt, int na, Class[] ap) {
        Method[] mm = c.getDeclaredMethods();
        boolean matches = true;
        for (int i = 0; i < mm.length; i++) {
            if (mm[i].getName().equals(n) && mm[i].getReturnType() == rt) {
                Class[] pt;
                if ((pt = mm[i].getParameterTypes()).length == na) {
                    matches = true;
                    for (int j = 0; j < na; j++) {
                        if (pt[j] != ap[j]) {
                            matches = false;
                            break;
                        }
                    }
                    if (matches)
                        return mm[i];
                }
            }
        }
        return null;
    }

    /**
     * Tries c through one linked lookup, then each interface c directly declares through another,
     * returning the first non-null Method or null.
     */
    private static Method findMethodInInterfaces(Class c, String n, Class rt, int na, Class[] ap) {
        Method rm = linkSite26(c, n, rt, na, ap);
        if (rm != null) return rm;
        Class<?>[] ifs = c.getInterfaces();
        if (ifs != null) {
            for (int i = 0; i < ifs.length; i++) {
                rm = linkSite27(ifs[i], n, rt, na, ap);
                if (rm != null) return rm;
            }
        }
        return null;
    }

    /**
     * Method text is the owner's base-36 class key, the method name, then one base-36 class key
     * per parameter and finally the return type's key, each part followed by char 8; the resolved
     * Method replaces the slot's string.
     */
    private static Method resolveMethod(long key) {
        Object ref; String k; String n;
        int index = linkSite28(key);
        if ((ref = slots[index]) instanceof String) {
        	k = strings[index];
            // p0 first marks the separator after the owner key, then, after the next assignment,
            // the one after the method name.
            int p0 = k.indexOf(8);
            Class c = linkSite29(Long.parseLong(k.substring(0, p0), 36));
        	n = k.substring(p0 + 1, p0 = k.indexOf(8, p0 + 1));
            // Count the type entries after the name: the parameter types, then the return type
        	int na = 0;
        	for (int p = k.indexOf(8, p0 + 1); p > -1; p = k.indexOf(8, p + 1)) na++;
        	// Since every type key ends with char 8, text with two type entries after the name
        	// gives na = 2: one parameter and the return type; text with no type entry gives na =
        	// 0 and a negative array size.
        	Class[] ap = new Class[na - 1];
        	Class rt = null;
        	int ps = p0 + 1;
            for (int i = 0; i < na; i++) {
                int pe = k.indexOf(8, ps);
                // rt is overwritten on each pass, so after the loop it holds the last entry, the
                // return type, while every earlier entry was copied into ap.
                rt = linkSite30(Long.parseLong(k.substring(ps, pe), 36));
                if (i < na - 1)
                    ap[i] = rt;
                ps = pe + 1;
            }
            Method rm;
            Class dc = c;
            // First pass walks the superclass chain asking for a method with the full signature;
            // the first hit replaces the slot's string.
            while (true) {
                if ((rm = linkSite31(dc, n, rt, na - 1, ap)) != null) {
                    slots[index] = rm;
                    return rm;
                }
                if (dc.getName().equals(""))
                    break;
                Class searched = dc;
                dc = dc.getSuperclass();
                // Past the top of the chain, the walk moves to a class resolved from a fixed key;
                // if that is the class just searched, the walk stops instead of repeating it
                // forever.
                if (dc == null) {
                    dc = linkSite32(392564551534575L);
                    if (dc == searched)
                        break;
                }
            }
            // Second pass restarts at the owner and checks the direct interfaces of each class on
            // the chain, so an interface method is found only after no class on the chain declared
            // one.
            dc = c;
            Class<?>[] ifs;
            while (true) {
                if ((ifs = dc.getInterfaces()) != null) {
                    for (int i = 0; i < ifs.length; i++) {
                        rm = linkSite33(ifs[i], n, rt, na - 1, ap);
                        if (rm != null) {
                            slots[index] = rm;
                            return rm;
                        }
                    }
                }
                if (dc.getName().equals(""))
                    break;
                dc = dc.getSuperclass();
                if (dc == null)
                    dc = linkSite34(392564551534575L);
            }
            // Neither pass matched: the message gives owner, return type and name, then the
            // parameter type names in parentheses.
            StringBuffer sb = new StringBuffer();
            sb.append("");
            sb.append(c.getName()); sb.append(' ');
            sb.append(rt.getName()); sb.append(' ');
            sb.append(n); sb.append('(');
            for (int i = 0; i < na - 1;) {
                sb.append(ap[i].getName());
                if (++i < na - 1) sb.append("");
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        // Resolved entries skip parsing; the slot must then hold a Method.
        return (Method) ref;
    }

    static {
        // Class initialisation runs the cell 0 site once; its target takes and returns nothing,
        // and any linking or call failure propagates out of initialisation.
        linkSite0();
    }

    /**
     * Links one call site from its data: the text decodes to four fields split by a decoded
     * separator, namely a lookup kind, an owner class name, a member name and a method descriptor.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String data) {
        try {
        	String[] sa = decodeText(data, -2021242969).split(decodeText("", 1231812397));
            // op chooses the lookup: 184 finds a static method, 182 and 185 a virtual one, and any
            // other value fails linking.
            int op = Integer.valueOf(sa[0]);
            String oc = sa[1];
            String on = sa[2];
            String ot = sa[3];
            Object cs;
            try {
                ClassLoader loader = EntityUseListener.class.getClassLoader();
            	Class rt = Class.forName(oc);
                // The descriptor's classes are resolved through this class's loader, so they must
                // be visible to it.
                MethodType mt = MethodType.fromMethodDescriptorString(ot, loader);
                MethodHandle target;
                switch (op) {
                case 184: target = lookup.findStatic(rt, on, mt); break;
                case 182: target = lookup.findVirtual(rt, on, mt); break;
                case 185: target = lookup.findVirtual(rt, on, mt); break;
                default: 
                    throw new BootstrapMethodError();
                }
                // Adapts the handle to the exact type the site was requested with, so invokeExact
                // at the link site matches; an incompatible type fails here.
                target = target.asType(type);
                // An object of a class named by decoded text is built from the handle through a
                // constructor taking a second decoded class, and a decoded method is then called
                // on it with the same handle.
                Class sc = Class.forName(decodeText("", 360863691));
                Class cc = Class.forName(decodeText("", 8448417));
                cs = sc.getConstructor(cc).newInstance(target);
                Method sst = sc.getMethod(decodeText("", 1686251157), cc);
                sst.invoke(cs, target);
            } catch (Throwable t) {
                // Any failure while looking up or wrapping becomes a BootstrapMethodError with no
                // cause, so the underlying reason is not kept.
                throw new BootstrapMethodError();
            }
            // The final target comes from a no-argument method on that object and is fixed in a
            // ConstantCallSite, so a linked site never changes its target.
            Method get = cs.getClass().getMethod(decodeText("", -574164895));
            return new ConstantCallSite((MethodHandle) get.invoke(cs));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Hex text becomes bytes; each byte is XORed with a value built from a 29-entry cycling table,
     * the key and the caller's method-name hash, and the bytes are read back with the platform
     * default charset.
     */
    private static String decodeText(String text, int key) {
        // The byte count is half the hex length; moving a call into another method changes the
        // result, because the caller's name hash feeds the key.
        byte[] ba = DatatypeConverter.parseHexBinary(text);
        // The calling method's name takes part in the key
        int cl = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < ba.length; i++) {
            byte k;
            // Position i uses entry i % 29, so byte 30 reuses entry 1; i is never negative, so the
            // default case is never reached.
            switch (i % 29) {
            case  0: k =  113; break;
            case  1: k =   70; break;
            case  2: k =   85; break;
            case  3: k =   24; break;
            case  4: k = -106; break;
            case  5: k =  106; break;
            case  6: k =   98; break;
            case  7: k =    2; break;
            case  8: k = -123; break;
            case  9: k =  -54; break;
            case 10: k =  125; break;
            case 11: k =  -29; break;
            case 12: k =   80; break;
            case 13: k =   -8; break;
            case 14: k =   86; break;
            case 15: k =  -51; break;
            case 16: k = -106; break;
            case 17: k =  -61; break;
            case 18: k =  110; break;
            case 19: k =   17; break;
            case 20: k =   38; break;
            case 21: k =   31; break;
            case 22: k =  109; break;
            case 23: k =  -15; break;
            case 24: k =  -33; break;
            case 25: k =   84; break;
            case 26: k =   31; break;
            case 27: k =   46; break;
            case 28: k =   -4; break;
            default: 
                throw new BootstrapMethodError();
            }
            int m = 29;
            // The bound key % 3 is re-evaluated after key changes, and a negative key gives 0 or a
            // negative remainder, so the loop may not run; in one pass key ^= cl, m stays 29
            // because a rotation by 0 changes nothing, k ^= 28 and m becomes 30.
            for (int s = 0; s < key % 3; s++) {
                key ^= cl;
                m = (m >>> s) | (m << -s);
                k ^= m - 1;
                m += 1;
            }
            // Only the low 8 bits of k ^ (m ^ key) count, because the compound assignment narrows
            // the result back to a byte.
            ba[i] ^= k ^ (m ^ key);
        }
        return new String(ba);
    }

    /**
     * Throws t unchanged; the type parameter lets callers throw checked exceptions without
     * declaring them, and the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Builds the type (Lookup, String, MethodType, String) to Object, the same shape as bootstrap,
     * used to find the bootstrap handle.
     */
    private static MethodType methodType0() {
        Class<?>[] args = new Class[4];
        args[0] = MethodHandles.Lookup.class;
        args[1] = String.class;
        args[2] = MethodType.class;
        args[3] = String.class;
        return MethodType.methodType(Object.class, args);
    }

    /**
     * Cell 1 caches the bootstrap handle: the first call looks it up and turns reflective failures
     * into matching LinkageErrors through failure; every later call reuses the stored handle or
     * rethrows the stored error.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(EntityUseListener.class, "", methodType0()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * No arguments and a void result: the type of the cell 0 site run during class initialisation.
     */
    private static MethodType methodType1() {
        Class<?>[] args = new Class[0];
        return MethodType.methodType(void.class, args);
    }

    /**
     * Cell 0: links once through the bootstrap handle with this class's lookup and type, then
     * invokes the site's target; a stored linking error is rethrown on every call.
     */
    private static void linkSite0() {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(0, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType1(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(0, null, e);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * The (long) to Field type, for sites that turn a key into a Field.
     */
    private static MethodType methodType2() {
        Class<?>[] args = new Class[1];
        args[0] = long.class;
        return MethodType.methodType(Field.class, args);
    }

    /**
     * Cell 2: like every linkSite method, links its cell on first use, then calls the target with
     * invokeExact, so the argument and result types here must equal the site type exactly;
     * onPacketReceiving reads a value from the AAC instance through the Field it returns.
     */
    private static Field linkSite1(long a0) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(2, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType2(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(2, null, e);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * The (Object) to Object[] type, used to build the reflective argument array.
     */
    private static MethodType methodType3() {
        Class<?>[] args = new Class[1];
        args[0] = Object.class;
        return MethodType.methodType(Object[].class, args);
    }

    /**
     * Cell 3: turns one value into an Object[] through its linked target; onPacketReceiving passes
     * the player.
     */
    private static Object[] linkSite2(Object a0) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(3, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType3(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(3, null, e);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * The (long) to Method type, for sites that turn a key into a Method.
     */
    private static MethodType methodType4() {
        Class<?>[] args = new Class[1];
        args[0] = long.class;
        return MethodType.methodType(Method.class, args);
    }

    /**
     * Cell 4: gives the Method that onPacketReceiving invokes on the value read through cell 2.
     */
    private static Method linkSite3(long a0) {
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(4, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType4(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(4, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * The (Object) to RuntimeException type, shared by the sites in cells 5 to 10 and 12 to 17.
     */
    private static MethodType methodType5() {
        Class<?>[] args = new Class[1];
        args[0] = Object.class;
        return MethodType.methodType(RuntimeException.class, args);
    }

    /**
     * Cell 5; cells 6 to 10 and 12 to 17 share its shape, but each is linked and cached on its
     * own, so each can reach a different target.
     */
    private static RuntimeException linkSite4(Object a0) {
        CallLinkage linked = CallLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(5, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(5, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static RuntimeException linkSite5(Object a0) {
        CallLinkage linked = CallLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(6, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(6, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static RuntimeException linkSite6(Object a0) {
        CallLinkage linked = CallLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(7, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(7, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static RuntimeException linkSite7(Object a0) {
        CallLinkage linked = CallLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(8, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(8, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static RuntimeException linkSite8(Object a0) {
        CallLinkage linked = CallLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(9, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(9, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static RuntimeException linkSite9(Object a0) {
        CallLinkage linked = CallLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(10, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(10, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 11: same (long) to Field shape as cell 2 but linked on its own; onPacketReceiving reads
     * the player filter through it.
     */
    private static Field linkSite10(long a0) {
        CallLinkage linked = CallLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(11, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType2(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(11, null, e);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static RuntimeException linkSite11(Object a0) {
        CallLinkage linked = CallLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(12, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(12, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static RuntimeException linkSite12(Object a0) {
        CallLinkage linked = CallLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(13, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(13, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static RuntimeException linkSite13(Object a0) {
        CallLinkage linked = CallLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(14, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(14, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static RuntimeException linkSite14(Object a0) {
        CallLinkage linked = CallLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(15, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(15, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static RuntimeException linkSite15(Object a0) {
        CallLinkage linked = CallLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(16, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(16, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static RuntimeException linkSite16(Object a0) {
        CallLinkage linked = CallLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(17, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(17, null, e);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * The (long) to int type, for sites that give a slot index from a key.
     */
    private static MethodType methodType6() {
        Class<?>[] args = new Class[1];
        args[0] = long.class;
        return MethodType.methodType(int.class, args);
    }

    /**
     * Cell 18: gives the slot index resolveClass uses.
     */
    private static int linkSite17(long a0) {
        CallLinkage linked = CallLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(18, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType6(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(18, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * The (Object, Object, Object) to Field type: class, name and type passed as plain objects to
     * a field lookup target.
     */
    private static MethodType methodType7() {
        Class<?>[] args = new Class[3];
        args[0] = Object.class;
        args[1] = Object.class;
        args[2] = Object.class;
        return MethodType.methodType(Field.class, args);
    }

    /**
     * Cell 19: the field lookup on the class itself in findFieldInInterfaces.
     */
    private static Field linkSite18(Object a0, Object a1, Object a2) {
        CallLinkage linked = CallLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(19, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType7(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(19, null, e);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1, a2);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 20: the per-interface field lookup in findFieldInInterfaces.
     */
    private static Field linkSite19(Object a0, Object a1, Object a2) {
        CallLinkage linked = CallLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(20, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType7(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(20, null, e);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1, a2);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 21: slot index for resolveField.
     */
    private static int linkSite20(long a0) {
        CallLinkage linked = CallLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(21, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType6(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(21, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * The (long) to Class type, for sites that give a class from a key.
     */
    private static MethodType methodType8() {
        Class<?>[] args = new Class[1];
        args[0] = long.class;
        return MethodType.methodType(Class.class, args);
    }

    /**
     * Cell 22: owner class of a field entry, from the base-36 number parsed from its text.
     */
    private static Class linkSite21(long a0) {
        CallLinkage linked = CallLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(22, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType8(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(22, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 23: field type class, from the third part of the field text.
     */
    private static Class linkSite22(long a0) {
        CallLinkage linked = CallLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(23, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType8(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(23, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 24: field lookup on each class during resolveField's walk.
     */
    private static Field linkSite23(Object a0, Object a1, Object a2) {
        CallLinkage linked = CallLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(24, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType7(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(24, null, e);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1, a2);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 25: field lookup on each direct interface during resolveField's walk.
     */
    private static Field linkSite24(Object a0, Object a1, Object a2) {
        CallLinkage linked = CallLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(25, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType7(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(25, null, e);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1, a2);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 26: the class resolveField moves to when a superclass is null.
     */
    private static Class linkSite25(long a0) {
        CallLinkage linked = CallLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(26, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType8(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(26, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * The (Object, Object, Object, int, Class[]) to Method type: class, name, return type,
     * parameter count and parameter types for a method lookup target.
     */
    private static MethodType methodType9() {
        Class<?>[] args = new Class[5];
        args[0] = Object.class;
        args[1] = Object.class;
        args[2] = Object.class;
        args[3] = int.class;
        args[4] = Class[].class;
        return MethodType.methodType(Method.class, args);
    }

    /**
     * Cell 27: the method lookup on the class itself in findMethodInInterfaces.
     */
    private static Method linkSite26(Object a0, Object a1, Object a2, int a3, Class[] a4) {
        CallLinkage linked = CallLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(27, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType9(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(27, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1, a2, a3, a4);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 28: the per-interface method lookup in findMethodInInterfaces.
     */
    private static Method linkSite27(Object a0, Object a1, Object a2, int a3, Class[] a4) {
        CallLinkage linked = CallLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(28, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType9(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(28, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1, a2, a3, a4);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 29: slot index for resolveMethod.
     */
    private static int linkSite28(long a0) {
        CallLinkage linked = CallLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(29, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType6(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(29, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 30: owner class of a method entry.
     */
    private static Class linkSite29(long a0) {
        CallLinkage linked = CallLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(30, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType8(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(30, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 31: resolves each type entry of a method entry, parameters and return type alike.
     */
    private static Class linkSite30(long a0) {
        CallLinkage linked = CallLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(31, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType8(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(31, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 32: method lookup on each class in resolveMethod's first pass.
     */
    private static Method linkSite31(Object a0, Object a1, Object a2, int a3, Class[] a4) {
        CallLinkage linked = CallLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(32, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType9(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(32, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1, a2, a3, a4);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 33: the class resolveMethod's first pass moves to when a superclass is null; it is
     * compared with the class just searched to end the walk.
     */
    private static Class linkSite32(long a0) {
        CallLinkage linked = CallLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(33, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType8(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(33, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 34: method lookup on each direct interface in resolveMethod's second pass.
     */
    private static Method linkSite33(Object a0, Object a1, Object a2, int a3, Class[] a4) {
        CallLinkage linked = CallLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(34, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType9(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(34, null, e);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1, a2, a3, a4);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 35: the class resolveMethod's second pass moves to when a superclass is null.
     */
    private static Class linkSite34(long a0) {
        CallLinkage linked = CallLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(35, CallLinkage.create(bootstrapHandle(), MethodHandles.lookup(), "", methodType8(), ""), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(35, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(a0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Holds the outcome of linking one cell: either a value, a CallSite or a handle, or the
     * LinkageError that linking raised; a failed cell is not linked again.
     */
    private static final class CallLinkage {

        /**
         * 36 cells, indices 0 to 35, one per link site plus cell 1 for the bootstrap handle; a
         * null cell means not yet linked.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<CallLinkage>(36);

        final Object value;

        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null lets only the first result stick; a thread that loses a race
         * reads back the winner's entry, so all callers share one outcome per cell.
         */
        static CallLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the stored error on every call, so a failed link keeps failing the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap handle with (lookup, name, type, data), then demands a CallSite whose
         * target type equals args[2], the requested type; errors pass through as they are, and
         * other throwables become a BootstrapMethodError with the cause.
         */
        static Object create(MethodHandle bsm, Object... args) {
            try {
                Object site = bsm.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Checks that bsm takes at least two parameters and that the first is a Lookup, runs it,
         * and passes the result through an identity handle for the type in args[2], which casts it
         * to that type.
         */
        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError: a LinkageError cause is returned
         * as it is; access, missing-method and missing-field failures map to their error kinds,
         * and anything else maps to IncompatibleClassChangeError, with the cause, or else the
         * exception itself, attached.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            LinkageError result;
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } else if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            } else if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            } else if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            } else {
                result = new IncompatibleClassChangeError(e.getMessage());
            }
            result.initCause(e.getCause() != null ? e.getCause() : e);
            return result;
        }

        /**
         * Same unchecked rethrow as rethrow, used by the link sites so the Throwable from
         * invokeExact need not be declared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
