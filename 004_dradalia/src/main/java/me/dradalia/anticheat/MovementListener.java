/*
 * Filters incoming player movement packets and records each one that gets through as a MoveData
 * entry in the shared CheckContext, then may force the packet's on-ground flag to true.
 * onPacketReceiving returns early for creative players; when BuildFlags is enabled it also returns
 * early for spectators, for players allowed to fly, for riding players, and when a method resolved
 * by reflection on the plugin reports true for the player. Many of its calls, and all of its
 * exception handling, go through linkSite methods. Each linkSite method bootstraps a call site
 * once, caches it in its own CallLinkage cell and invokes the site's target. loadString,
 * resolveClass, resolveField and resolveMethod turn packed long ids into strings and reflective
 * objects cached in cachedNames and cachedObjects. decryptString turns hex arguments into text
 * keyed by the caller's method name, and the static initializer links and runs cell 0 when the
 * class loads.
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
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.AAC;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Packet listener whose per-packet state lives entirely in locals, while the shared move,
 * tracked-value and ground-override collections come from the CheckContext it holds.
 */
class MovementListener extends PacketAdapter {

    /**
     * Shared check state: the move list, the per-UUID tracked values and the ground-override set
     * are all reached through static CheckContext getters on this instance.
     */
    final CheckContext check;

    /**
     * The packet types given here are passed to PacketAdapter, so onPacketReceiving sees only
     * those types for the given plugin.
     */
    MovementListener(CheckContext check, Plugin plugin, PacketType... types) {
        super(plugin, types);
        this.check = check;
    }

    /**
     * Runs once for each received packet of the registered types, and reads and may write that
     * packet before the server handles it.
     */
    @Override
    public void onPacketReceiving(PacketEvent event) {
        // Read once per packet so that every enabled branch below sees the same setting, even if
        // the flag changes during the call.
        boolean enabled = BuildFlags.isEnabled();
        GameMode gameMode;
        // Every catch block in this method passes the RuntimeException through linked sites of
        // type (Object)RuntimeException and throws whatever the last site returns, so the chain's
        // result, not e itself, reaches the caller.
        try {
            gameMode = event.getPlayer().getGameMode();
        } catch (RuntimeException e) {
            throw linkSite5(linkSite4(linkSite3(linkSite2(linkSite1(e)))));
        }
        // Creative players return before any state is touched, so no MoveData is recorded for them
        // and their packet is left unchanged.
        if (gameMode == GameMode.CREATIVE) {
            return;
        }
        Entity vehicle;
        // The spectator check exists only on the enabled path; when the flag is off, spectators
        // fall through to the code below.
        if (enabled) {
            try {
                vehicle = event.getPlayer();
            } catch (RuntimeException e) {
                throw linkSite5(linkSite4(linkSite3(e)));
            }
            try {
                // The cast holds because vehicle was just set from event.getPlayer(), which
                // ProtocolLib types as Player.
                gameMode = ((Player) vehicle).getGameMode();
            } catch (RuntimeException e) {
                throw linkSite5(e);
            }
            if (gameMode == GameMode.SPECTATOR) {
                return;
            }
        }
        // vehicle is assigned the player again here, so on the disabled path it is non-null when
        // it reaches the riding check below.
        try {
            vehicle = event.getPlayer();
        } catch (RuntimeException e) {
            throw linkSite6(e);
        }
        if (enabled) {
            try {
                // Players who may fly are skipped entirely, so their packets add no MoveData and
                // never have the ground flag rewritten.
                if (((Player) vehicle).getAllowFlight()) {
                    return;
                }
            } catch (RuntimeException e) {
                throw linkSite9(linkSite8(e));
            }
            try {
                // Only here does vehicle become the entity being ridden, which is null when the
                // player is not mounted.
                vehicle = event.getPlayer().getVehicle();
            } catch (RuntimeException e) {
                throw linkSite9(e);
            }
        }
        // Skip riding players; when disabled this still holds the player, so nothing is tracked
        if (vehicle != null) {
            return;
        }

        try {
            // The cast requires that the plugin passed to the constructor is the main plugin
            // class, or a ClassCastException is thrown and routed through linkSite13.
            AAC plugin = (AAC) this.plugin;
            // Reads a field, resolved from a fixed packed id, off the plugin instance; the value
            // is the receiver for the skip method below.
            Object holder = linkSite10(488024537288185L).get(plugin);
            // The argument array for the reflective call is built from the player, so the skip
            // method receives the player as its single argument.
            Object[] params = linkSite11(event.getPlayer());
            // The skip method is resolved from another fixed id; it must return a boolean, because
            // the result is unboxed into a Boolean.
            Method skipMethod = linkSite12(379544302539268L);
            boolean skip;
            try {
                // A reflective call wraps anything the target throws; the catch unwraps it so the
                // original exception reaches the caller.
                skip = (Boolean) skipMethod.invoke(holder, params);
            } catch (InvocationTargetException e) {
                throw sneakyThrow(e.getTargetException());
            }
            // true means this player is exempt for this packet, and the method returns before any
            // MoveData is created.
            if (skip) return;
        } catch (RuntimeException e) {
            throw linkSite13(e);
        } catch (IllegalAccessException e) {
            throw sneakyThrow(e);
        }

        // The packet is fetched once, so the MoveData below reads the same container that the
        // ground-flag write later changes.
        PacketContainer packet = event.getPacket();

        // Default position is the server-side location, which is what the player was at before
        // this packet is applied; look-only and flying packets keep it.
        Location location = event.getPlayer().getLocation();

        boolean positionPacket;
        try {
            // POSITION_LOOK is tested first and POSITION only if that fails; either one makes
            // positionPacket true.
            positionPacket = event.getPacketType() == PacketType.Play.Client.POSITION_LOOK;
        } catch (RuntimeException e) {
            throw linkSite16(linkSite15(linkSite14(e)));
        }
        if (!positionPacket) {
            try {
                positionPacket = event.getPacketType() == PacketType.Play.Client.POSITION;
            } catch (RuntimeException e) {
                throw linkSite16(e);
            }
        }

        // Both position packet types carry x, y and z as their first three doubles, and those are
        // used to build a Location in the player's current world without yaw or pitch.
        if (positionPacket) {
            location = new Location(
                    event.getPlayer().getWorld(),
                    packet.getDoubles().read(0), //X
                    packet.getDoubles().read(1), //Y
                    packet.getDoubles().read(2)  //Z
            );
        }

        try {
            // Each accepted packet appends exactly one MoveData, in arrival order, to the shared
            // move list.
            CheckContext.getMoves(check).add(new MoveData(
                    check,
                    location,
                    //Grounded
                    packet.getBooleans().read(0),
                    event.getPlayer().getLocation().getY(),
                    event.getPlayer().getVelocity().getY(),
                    event.getPlayer(),
                    CheckContext.getTrackedValues(check).get(event.getPlayer().getUniqueId())));

            // The override runs after the MoveData is built, so the record keeps the client's
            // original flag while the server receives true; reordering the two would record the
            // forced value.
            if (CheckContext.getGroundOverrides(check).contains(event.getPlayer().getUniqueId())) {
                packet.getBooleans().write(0, true);
            }
        } catch (RuntimeException e) {
            throw linkSite17(e);
        }
    }

    /**
     * Returns its argument unchanged, so a caller can write throw passThrough(e) and the compiler
     * still sees a thrown RuntimeException.
     */
    private static RuntimeException passThrough(RuntimeException cause) {
        return cause;
    }

    // Decodes table entry (value >>> 46) in place with a key taken from the other bits of value
    private static int loadString(long value) {
        // The top 18 bits of the long select the table slot, so the value packs both the slot and
        // its key material.
        int index = (int)(value >>> 46);
        String result = cachedNames[index];
        // A decoded name is cached, so each slot is transformed at most once and later calls
        // return the index immediately.
        if (result != null) return index;
        Object obj = cachedObjects[index];
        int x = 0;
        // Bits 42 to 47 pick one of 64 offsets; the default branch covers selector 63.
        switch ((int)(value >>> 42 & 63)) {
            case 0: x = 14; break;
            case 1: x = 31; break;
            case 2: x = 57; break;
            case 3: x = 17; break;
            case 4: x = 10; break;
            case 5: x = 58; break;
            case 6: x = 59; break;
            case 7: x = 42; break;
            case 8: x = 53; break;
            case 9: x = 24; break;
            case 10: x = 15; break;
            case 11: x = 49; break;
            case 12: x = 0; break;
            case 13: x = 47; break;
            case 14: x = 39; break;
            case 15: x = 6; break;
            case 16: x = 27; break;
            case 17: x = 5; break;
            case 18: x = 40; break;
            case 19: x = 56; break;
            case 20: x = 51; break;
            case 21: x = 62; break;
            case 22: x = 48; break;
            case 23: x = 30; break;
            case 24: x = 29; break;
            case 25: x = 25; break;
            case 26: x = 22; break;
            case 27: x = 34; break;
            case 28: x = 20; break;
            case 29: x = 41; break;
            case 30: x = 2; break;
            case 31: x = 36; break;
            case 32: x = 60; break;
            case 33: x = 4; break;
            case 34: x = 61; break;
            case 35: x = 54; break;
            case 36: x = 52; break;
            case 37: x = 63; break;
            case 38: x = 8; break;
            case 39: x = 21; break;
            case 40: x = 26; break;
            case 41: x = 16; break;
            case 42: x = 32; break;
            case 43: x = 7; break;
            case 44: x = 28; break;
            case 45: x = 37; break;
            case 46: x = 46; break;
            case 47: x = 9; break;
            case 48: x = 13; break;
            case 49: x = 44; break;
            case 50: x = 33; break;
            case 51: x = 12; break;
            case 52: x = 1; break;
            case 53: x = 50; break;
            case 54: x = 11; break;
            case 55: x = 18; break;
            case 56: x = 45; break;
            case 57: x = 43; break;
            case 58: x = 35; break;
            case 59: x = 38; break;
            case 60: x = 55; break;
            case 61: x = 23; break;
            case 62: x = 3; break;
            default: x = 19; break;
        }
        int offset = x;
        int[] array = new int[6];
        // Six 7-bit groups are taken from bits 35 down to 0, and each is shifted down by the
        // offset modulo 128; for example, a group of 5 with an offset of 14 gives 5 - 14 + 128 =
        // 119.
        for (int i = 0; i < 6; i++) {
            int r = (int)(value >>> (7 * (5 - i))) & 127;
            r -= offset;
            if (r < 0) r += 128;
            array[i] = r;
        }
        // The slot must still hold a String here; a slot already replaced by a Class, Field or
        // Method would throw ClassCastException.
        char[] oarray = ((String)obj).toCharArray();
        for (int i = 0; i < oarray.length; i++) {
            // The six keys repeat every six characters, and a zero key stops the loop, leaving the
            // remaining characters untouched.
            int key = array[i % array.length];
            if (key == 0) break;
            oarray[i] ^= key;
        }
        // Only the decoded text is cached in cachedNames; cachedObjects keeps its original entry
        // until a resolver replaces it.
        cachedNames[index] = new String(oarray);
        return index;
    }

    /**
     * Builds both tables into locals and publishes them only at the end, so readers see either no
     * tables or complete ones.
     */
    private static void initTables() {
        int index = 0;
        // Seven slots, so any index above 6 taken from a packed id fails with
        // ArrayIndexOutOfBoundsException.
        Object[] tmp_objects = new Object[7];
        String[] tmp_names = new String[7];
        tmp_objects[index++] =
"";
        tmp_objects[index++] =
"";
        // Slot 2 already holds a Class object, so resolveClass returns it directly without a
        // Class.forName lookup.
        tmp_objects[index++] =
boolean.class;
        tmp_names[2] = "";
        tmp_objects[index++] =
"";
        tmp_objects[index++] =
"";
        tmp_objects[index++] =
"";
        tmp_objects[index++] =
"";
        // cachedNames must be set together with cachedObjects, since loadString and the resolvers
        // index both arrays with the same slot.
        cachedNames = tmp_names;
        cachedObjects = tmp_objects;
    }

    /**
     * Turns a packed id into a Class, loading it by name on first use and caching the Class in
     * place of the string.
     */
    private static Class resolveClass(long v) {
        Class result = null;
        // Gets the slot index for the packed id from the site linked in cell 19.
        int index = linkSite18(v);
        Object obj = cachedObjects[index];
        try {
            // A String entry means the class is not yet loaded, and its name comes from the
            // matching cachedNames slot.
            if (obj instanceof String) {
                result = Class.forName(cachedNames[index]);
                cachedObjects[index] = result;
                return result;
            }
        } catch (Exception e) {
            // Every failure, including ClassNotFoundException, becomes an unchecked
            // RuntimeException carrying only the message text, without the original cause.
            throw new RuntimeException(e.toString());
        }
        result = (Class)obj;
        return result;
    }

    /**
     * Matches on both name and exact field type, with no subtype matching, and returns the first
     * match in getDeclaredFields order, or null.
     */
    private static Field findDeclaredField(Class clazz, String name, Class type) {
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            if (!field.getName().equals(name)) continue;
            if (field.getType() != type) continue;
            return field;
        }
        return null;
    }

    /**
     * Searches the class's own declared fields, then only its directly implemented interfaces;
     * superclasses and superinterfaces are not searched here.
     */
    private static Field findField(Class clazz, String name, Class type) {
        Field rval = linkSite19(clazz, name, type);
        if (rval != null) return rval;
        Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                rval = linkSite20(interfaces[i], name, type);
                if (rval != null) return rval;
            }
        }
        return null;
    }

    // Entry layout: owner class id, field name, field type id, separated by char 8
    private static Field resolveField(long v) {
        // Slot index for the packed id, from the site linked in cell 22; the entry stays a String
        // until a field is found.
        int index = linkSite21(v);
        Object t = cachedObjects[index];
        if (t instanceof String) {
            String cname = cachedNames[index];
            int sep = cname.indexOf((char)8);
            Class cclazz = linkSite22(Long.parseLong(cname.substring(0, sep), 36));
            // sep is moved past the first separator, so the name starts after it; an entry with
            // fewer than two separators makes substring throw.
            int sep2 = cname.indexOf((char)8, sep += 1);
            String fname = cname.substring(sep, sep2);
            Class ctype = linkSite23(Long.parseLong(cname.substring(sep2 + 1), 36));
            Class tclass = cclazz;
            Field rval = null;
            // Walks up from the owner class, checking declared fields and then direct interfaces
            // at each level, and caches the first Field found.
            search: for (;;) {
                rval = linkSite24(tclass, fname, ctype);
                if (rval != null) {
                    cachedObjects[index] = rval;
                    return rval;
                }
                Class[] interfaces = tclass.getInterfaces();
                if (interfaces != null)
                    for (int i = 0; i < interfaces.length; i++) {
                        rval = linkSite25(interfaces[i], fname, ctype);
                        if (rval != null) {
                            cachedObjects[index] = rval;
                            return rval;
                        }
                    }
                // The walk ends when the class name equals the stop name; without this check the
                // loop would never end for a field that is missing.
                if (tclass.getName().equals(""))
                    break;
                tclass = tclass.getSuperclass();
                // A class with no superclass, such as an interface or Object, continues with the
                // class resolved from a fixed id.
                if (tclass == null)
                    tclass = linkSite26(324129638587625L);
            }
            // The error message lists owner, type and field name, separated by spaces.
            StringBuffer sb = new StringBuffer("");
            sb.append(cclazz.getName())
              .append(' ')
              .append(ctype.getName())
              .append(' ')
              .append(fname);
            throw new RuntimeException(sb.toString());
        }
        // Cached path: a slot already replaced by a Field is returned without parsing the entry
        // again.
        return (Field)t;
    }

    /**
     * Wraps a single argument into a fresh one-element array, which is the shape Method.invoke
     * takes for a one-parameter method.
     */
    private static Object[] wrapArgs(Object arg) {
        return new Object[] { arg };
    }

    /**
     * Requires the exact name, the exact return type, the same parameter count and identical
     * parameter classes in order; the label lets a parameter mismatch skip to the next method.
     */
    private static Method findDeclaredMethod(Class clazz, String name, Class type, int nargs, Class[] args) {
        Method[] methods = clazz.getDeclaredMethods();
        shared_loop: for (Method method : methods) {
            if (!method.getName().equals(name)) continue;
            if (method.getReturnType() != type) continue;
            Class[] margs = method.getParameterTypes();
            if (margs.length != nargs) continue;
            for (int i = 0; i < nargs; i++) {
                if (margs[i] != args[i]) continue shared_loop;
            }
            return method;
        }
        return null;
    }

    /**
     * Same search order as findField: declared methods of the class, then its direct interfaces,
     * with null when neither matches.
     */
    private static Method findMethod(Class clazz, String name, Class type, int nargs, Class[] args) {
        Method rval = linkSite27(clazz, name, type, nargs, args);
        if (rval != null) return rval;
        Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                rval = linkSite28(interfaces[i], name, type, nargs, args);
                if (rval != null) return rval;
            }
        }
        return null;
    }

    // Entry layout: owner class id, method name, argument type ids, return type id, each ended by char 8
    private static Method resolveMethod(long v) {
        int index = linkSite29(v);
        Object t = cachedObjects[index];
        if (t instanceof String) {
            String cname = cachedNames[index];
            int sep = cname.indexOf((char)8);
            Class cclazz = linkSite30(Long.parseLong(cname.substring(0, sep), 36));
            int sep2 = cname.indexOf((char)8, sep += 1);
            String mname = cname.substring(sep, sep2);
            sep = sep2;
            int nargs = -1;
            // Counts the separators after the name and subtracts one for the return type; in the
            // example, nargs reaches 2 and the decrement makes it 1.
            do {
                nargs++;
                sep++;
            } while ((sep = cname.indexOf((char)8, sep)) > -1);
            nargs--;
            sep2++;
            Class[] margs = new Class[nargs];
            Class mtype = null;
            // Runs nargs + 1 times; the first nargs ids fill margs, and the last one is left in
            // mtype as the return type.
            for (int i = 0; i < nargs + 1;) {
                sep = cname.indexOf((char)8, sep2);
                mtype = linkSite31(Long.parseLong(cname.substring(sep2, sep), 36));
                if (i < nargs)
                    margs[i] = mtype;
                sep2 = sep + 1;
                i++;
            }
            Class tclass = cclazz;
            Method rval = null;
            // First pass: walks up the class chain, checking declared methods only, and stops at
            // the stop name or when the fallback class repeats.
            search: for (;;) {
                rval = linkSite32(tclass, mname, mtype, nargs, margs);
                if (rval != null) {
                    cachedObjects[index] = rval;
                    return rval;
                }
                if (tclass.getName().equals(""))
                    break;
                Class searched = tclass;
                tclass = tclass.getSuperclass();
                if (tclass == null) {
                    tclass = linkSite33(324129638587625L);
                    // Stops when the fallback class is the class just searched, so that class is
                    // not searched again without end.
                    if (tclass == searched)
                        break;
                }
            }
            // Second pass: walks the same chain again, this time checking the direct interfaces of
            // each level.
            tclass = cclazz;
            Class[] interfaces;
            search: for (;;) {
                if ((interfaces = tclass.getInterfaces()) != null)
                    for (int i = 0; i < interfaces.length; i++) {
                        rval = linkSite34(interfaces[i], mname, mtype, nargs, margs);
                        if (rval != null) {
                            cachedObjects[index] = rval;
                            return rval;
                        }
                    }
                if (tclass.getName().equals(""))
                    break;
                tclass = tclass.getSuperclass();
                if (tclass == null)
                    tclass = linkSite35(324129638587625L);
            }
            // Builds an "owner returnType name(args)" message for a method that neither pass could
            // find.
            StringBuffer sb = new StringBuffer("");
            sb.append(cclazz.getName())
              .append(' ')
              .append(mtype.getName())
              .append(' ')
              .append(mname)
              .append('(');
            for (int i = 0; i < nargs;) {
                sb.append(margs[i].getName());
                if (++i >= nargs)
                    continue;
                sb.append("");
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        // Cached path: a slot already holding a Method is returned without parsing.
        return (Method)t;
    }

    // Bootstrap for the linkage sites; its name must stay, since decryptString keys on the caller's method name
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String info) {
        try {
            // The info argument is turned into text first and then split into four parts: the
            // invoke kind, the owner class name, the method name and the descriptor.
            info = decryptString(info, 1694563757);
            String[] tmp = info.split(decryptString("", 1308096836));
            int invoke = Integer.valueOf(tmp[0]);
            String clazz = tmp[1];
            String methodname = tmp[2];
            String methodtype = tmp[3];
            MethodHandle mh;
            try {
                ClassLoader loader = MovementListener.class.getClassLoader();
                Class clazz2 = Class.forName(clazz);
                MethodType methodtype2 = MethodType.fromMethodDescriptorString(methodtype, loader);
                // 184, 182 and 185 are the JVM opcodes invokestatic, invokevirtual and
                // invokeinterface; any other kind is rejected.
                switch (invoke) {
                case 184:
                    mh = lookup.findStatic(clazz2, methodname, methodtype2);
                    break;
                case 182:
                case 185:
                    mh = lookup.findVirtual(clazz2, methodname, methodtype2);
                    break;
                default:
                    throw new BootstrapMethodError();
                }
                // The handle is adapted to the call site's type, so a linkSite's invokeExact
                // signature must be reachable from the real target by asType conversions.
                mh = mh.asType(type);
                // Two classes named by decoded strings are loaded; an instance built from the
                // handle is then configured and asked for the final handle, which is wrapped in a
                // constant call site.
                Class clazz3 = Class.forName(decryptString("", 1606374593));
                Class clazz4 = Class.forName(decryptString("", 744957176));
                Object o = clazz3.getConstructor(clazz4).newInstance(mh);
                clazz3.getMethod(decryptString("", 1503701149), clazz4).invoke(o, mh);
                Method m = o.getClass().getMethod(decryptString("", 417109184));
                CallSite cs = new ConstantCallSite((MethodHandle)m.invoke(o));
                return cs;
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    private static String decryptString(String hexString, int value) {
        // The input must be even-length hex, or parseHexBinary throws IllegalArgumentException.
        byte[] data = DatatypeConverter.parseHexBinary(hexString);
        // The key depends on the name of the calling method
        int mod = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < data.length; i++) {
            byte b = 0;
            // The base byte repeats every 23 positions, so the default branch can never run.
            switch (i % 23) {
                case 0: b = -112; break;
                case 1: b = -101; break;
                case 2: b = -30; break;
                case 3: b = 110; break;
                case 4: b = -116; break;
                case 5: b = -87; break;
                case 6: b = 56; break;
                case 7: b = 109; break;
                case 8: b = 57; break;
                case 9: b = -31; break;
                case 10: b = -47; break;
                case 11: b = -127; break;
                case 12: b = -63; break;
                case 13: b = -23; break;
                case 14: b = -19; break;
                case 15: b = 78; break;
                case 16: b = 22; break;
                case 17: b = 115; break;
                case 18: b = -23; break;
                case 19: b = -60; break;
                case 20: b = 86; break;
                case 21: b = -44; break;
                case 22: b = -100; break;
                default: throw new BootstrapMethodError();
            }
            int k = 23;
            // The inner loop runs i % 3 times; for i % 3 == 1, k becomes 24 and b is XORed with
            // 22, and because value is XORed with mod on each pass, value carries over between
            // bytes.
            for (int j = 0; j < i % 3; j++) {
                value ^= mod;
                k = k >>> j | k << -j;
                b ^= k - 1;
                k++;
            }
            data[i] ^= b ^ k ^ value;
        }
        // Bytes are turned into a String with the platform default charset.
        return new String(data);
    }

    /**
     * Caches the outcome of each one-time link, whether a value or a LinkageError, in one of 37
     * cells indexed by linkSite number.
     */
    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<CallLinkage>(37);
        final Object value;
        final LinkageError error;
        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallLinkage keep(int key, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result, so threads that race on a cell all get
            // the same winner.
            cells.compareAndSet(key, null, new CallLinkage(value, error));
            return cells.get(key);
        }
        /**
         * A cached error is thrown again on every use, so a link that failed once keeps failing
         * without retrying.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }
        /**
         * Runs the bootstrap with (lookup, name, type, info) and checks that the result is a
         * CallSite whose target type equals args[2]; Errors pass through unchanged, and anything
         * else is wrapped.
         */
        static Object site(MethodHandle mh, Object... args) {
            try {
                Object cs = mh.invokeWithArguments(args);
                if (!(cs instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)cs).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return cs;
            } catch (Error _bad) {
                throw _bad;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }
        /**
         * Needs a handle whose first parameter is a Lookup and which takes at least two
         * parameters; it casts the bootstrap result through an identity handle for the class in
         * args[2].
         */
        static Object constant(MethodHandle mh, Object... args) {
            try {
                if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)args[2]).invoke(mh.invokeWithArguments(args));
            } catch (Error _bad) {
                throw _bad;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }
        /**
         * Maps a reflective exception to the matching LinkageError; the later checks override the
         * earlier ones, and a cause that is already a LinkageError is returned as it stands.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) return (LinkageError)ex.getCause();
            LinkageError n = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) n = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) n = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) n = new NoSuchFieldError(ex.getMessage());
            n.initCause(ex.getCause() != null ? ex.getCause() : ex);
            return n;
        }
        /**
         * Unchecked cast by generic erasure: throws any Throwable, checked ones included, without
         * declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T)ex;
        }
    }

    /**
     * Same erasure trick as CallLinkage.pass; the RuntimeException return type lets callers write
     * throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
        throw (T)ex;
    }

    /**
     * Slot contents start as Strings or a Class and are replaced in place by resolved Class, Field
     * or Method objects.
     */
    static private Object[] cachedObjects;
    static private String[] cachedNames;
    static {
        // Runs when the class loads: links cell 0 to a ()void target and invokes it before any
        // listener code can use the tables.
        CallLinkage f = CallLinkage.cells.get(0);
        if (f == null) try {
            f = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", initType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(0, null, err);
        }
        try {
            ((CallSite)f.get()).getTarget().invokeExact();
        } catch (Throwable ex) {
            // Any failure here escapes the static initializer, so the class fails to initialize
            // and cannot be used.
            sneakyThrow(CallLinkage.pass(ex));
        }
    }
    /**
     * Looks up a static method of this class with the bootstrap signature and caches either the
     * handle or the mapped error in cell 1.
     */
    static private MethodHandle bootstrapHandle() {
        CallLinkage f;
        f = CallLinkage.cells.get(1);
        if (f != null) return (MethodHandle)f.get();
        try {
            f = CallLinkage.keep(1, MethodHandles.lookup().findStatic(MovementListener.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException ex) {
            f = CallLinkage.keep(1, null, CallLinkage.failure(ex));
        } catch (LinkageError err) {
            f = CallLinkage.keep(1, null, err);
        }
        return (MethodHandle)f.get();
    }
    /**
     * Signature (Lookup, String, MethodType, String)Object, which CallLinkage.site invokes with
     * exactly those four arguments.
     */
    static private MethodType bootstrapType() {
        Class<?>[] args = {
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class,
            String.class
        };
        return MethodType.methodType(Object.class, args);
    }
    /**
     * ()void type of the site that the static initializer links into cell 0.
     */
    static private MethodType initType() {
        Class<?>[] args = {
        };
        return MethodType.methodType(void.class, args);
    }
    /**
     * Each linkSite method follows the same pattern: link on first use into its own cell, then
     * invokeExact the target, so the argument and return types must match the MethodType passed
     * when linking.
     */
    static private RuntimeException linkSite1(Object arg0) {
        CallLinkage f = CallLinkage.cells.get(2);
        if (f == null) try {
            f = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", passThroughType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(2, null, err);
        }
        try {
            // invokeExact needs the call's static types to match passThroughType exactly, hence
            // the cast on the result and the Object parameter.
            return (RuntimeException)((CallSite)f.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    /**
     * (Object)RuntimeException type shared by every exception-passing site: linkSite1 to 9 and 13
     * to 17.
     */
    static private MethodType passThroughType() {
        Class<?>[] args = {
            Object.class
        };
        return MethodType.methodType(RuntimeException.class, args);
    }
    static private RuntimeException linkSite2(Object arg0) {
        CallLinkage f = CallLinkage.cells.get(3);
        if (f == null) try {
            f = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", passThroughType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(3, null, err);
        }
        try {
            return (RuntimeException)((CallSite)f.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    static private RuntimeException linkSite3(Object arg0) {
        CallLinkage f = CallLinkage.cells.get(4);
        if (f == null) try {
            f = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", passThroughType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(4, null, err);
        }
        try {
            return (RuntimeException)((CallSite)f.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    static private RuntimeException linkSite4(Object arg0) {
        CallLinkage f = CallLinkage.cells.get(5);
        if (f == null) try {
            f = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", passThroughType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(5, null, err);
        }
        try {
            return (RuntimeException)((CallSite)f.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    static private RuntimeException linkSite5(Object arg0) {
        CallLinkage f = CallLinkage.cells.get(6);
        if (f == null) try {
            f = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", passThroughType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(6, null, err);
        }
        try {
            return (RuntimeException)((CallSite)f.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    static private RuntimeException linkSite6(Object arg0) {
        CallLinkage f = CallLinkage.cells.get(7);
        if (f == null) try {
            f = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", passThroughType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(7, null, err);
        }
        try {
            return (RuntimeException)((CallSite)f.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    /**
     * Uses cell 8; onPacketReceiving calls linkSite6 and linkSite8 but never this method.
     */
    static private RuntimeException linkSite7(Object arg0) {
        CallLinkage f = CallLinkage.cells.get(8);
        if (f == null) try {
            f = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", passThroughType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(8, null, err);
        }
        try {
            return (RuntimeException)((CallSite)f.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    static private RuntimeException linkSite8(Object arg0) {
        CallLinkage f = CallLinkage.cells.get(9);
        if (f == null) try {
            f = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", passThroughType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(9, null, err);
        }
        try {
            return (RuntimeException)((CallSite)f.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    static private RuntimeException linkSite9(Object arg0) {
        CallLinkage f = CallLinkage.cells.get(10);
        if (f == null) try {
            f = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", passThroughType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(10, null, err);
        }
        try {
            return (RuntimeException)((CallSite)f.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    /**
     * Field-returning site, keyed by a packed long id; onPacketReceiving uses it to get the holder
     * field.
     */
    static private Field linkSite10(long arg0) {
        CallLinkage f = CallLinkage.cells.get(11);
        if (f == null) try {
            f = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(11, null, err);
        }
        try {
            return (Field)((CallSite)f.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    static private MethodType fieldType() {
        Class<?>[] args = {
            long.class
        };
        return MethodType.methodType(Field.class, args);
    }
    /**
     * One-argument site that returns an Object array, used for the reflective call's arguments.
     */
    static private Object[] linkSite11(Object arg0) {
        CallLinkage f = CallLinkage.cells.get(12);
        if (f == null) try {
            f = CallLinkage.keep(12, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapArgsType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(12, null, err);
        }
        try {
            return (Object[])((CallSite)f.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    static private MethodType wrapArgsType() {
        Class<?>[] args = {
            Object.class
        };
        return MethodType.methodType(Object[].class, args);
    }
    /**
     * Method-returning site for a packed id; the returned Method is invoked on the holder with the
     * player array.
     */
    static private Method linkSite12(long arg0) {
        CallLinkage f = CallLinkage.cells.get(13);
        if (f == null) try {
            f = CallLinkage.keep(13, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(13, null, err);
        }
        try {
            return (Method)((CallSite)f.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    static private MethodType methodType() {
        Class<?>[] args = {
            long.class
        };
        return MethodType.methodType(Method.class, args);
    }
    static private RuntimeException linkSite13(Object arg0) {
        CallLinkage f = CallLinkage.cells.get(14);
        if (f == null) try {
            f = CallLinkage.keep(14, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", passThroughType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(14, null, err);
        }
        try {
            return (RuntimeException)((CallSite)f.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    static private RuntimeException linkSite14(Object arg0) {
        CallLinkage f = CallLinkage.cells.get(15);
        if (f == null) try {
            f = CallLinkage.keep(15, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", passThroughType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(15, null, err);
        }
        try {
            return (RuntimeException)((CallSite)f.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    static private RuntimeException linkSite15(Object arg0) {
        CallLinkage f = CallLinkage.cells.get(16);
        if (f == null) try {
            f = CallLinkage.keep(16, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", passThroughType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(16, null, err);
        }
        try {
            return (RuntimeException)((CallSite)f.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    static private RuntimeException linkSite16(Object arg0) {
        CallLinkage f = CallLinkage.cells.get(17);
        if (f == null) try {
            f = CallLinkage.keep(17, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", passThroughType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(17, null, err);
        }
        try {
            return (RuntimeException)((CallSite)f.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    static private RuntimeException linkSite17(Object arg0) {
        CallLinkage f = CallLinkage.cells.get(18);
        if (f == null) try {
            f = CallLinkage.keep(18, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", passThroughType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(18, null, err);
        }
        try {
            return (RuntimeException)((CallSite)f.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    /**
     * long to int site; resolveClass uses its result as the slot index into both tables.
     */
    static private int linkSite18(long arg0) {
        CallLinkage f = CallLinkage.cells.get(19);
        if (f == null) try {
            f = CallLinkage.keep(19, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(19, null, err);
        }
        try {
            return (int)((CallSite)f.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    static private MethodType intType() {
        Class<?>[] args = {
            long.class
        };
        return MethodType.methodType(int.class, args);
    }
    /**
     * Three-Object-argument site returning a Field, called by findField for its first lookup on
     * the class itself.
     */
    static private Field linkSite19(Object arg0, Object arg1, Object arg2) {
        CallLinkage f = CallLinkage.cells.get(20);
        if (f == null) try {
            f = CallLinkage.keep(20, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(20, null, err);
        }
        try {
            return (Field)((CallSite)f.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    /**
     * The three Object parameters stand for class, name and type, matching the order of the
     * findDeclaredField parameters.
     */
    static private MethodType fieldLookupType() {
        Class<?>[] args = {
            Object.class,
            Object.class,
            Object.class
        };
        return MethodType.methodType(Field.class, args);
    }
    static private Field linkSite20(Object arg0, Object arg1, Object arg2) {
        CallLinkage f = CallLinkage.cells.get(21);
        if (f == null) try {
            f = CallLinkage.keep(21, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(21, null, err);
        }
        try {
            return (Field)((CallSite)f.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    /**
     * Index site for resolveField; it uses its own cell 22, separate from resolveClass's cell 19.
     */
    static private int linkSite21(long arg0) {
        CallLinkage f = CallLinkage.cells.get(22);
        if (f == null) try {
            f = CallLinkage.keep(22, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(22, null, err);
        }
        try {
            return (int)((CallSite)f.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    /**
     * Class site for resolveField's owner id, in cell 23.
     */
    static private Class linkSite22(long arg0) {
        CallLinkage f = CallLinkage.cells.get(23);
        if (f == null) try {
            f = CallLinkage.keep(23, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(23, null, err);
        }
        try {
            return (Class)((CallSite)f.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    static private MethodType classType() {
        Class<?>[] args = {
            long.class
        };
        return MethodType.methodType(Class.class, args);
    }
    /**
     * Class site for resolveField's field type id, in cell 24.
     */
    static private Class linkSite23(long arg0) {
        CallLinkage f = CallLinkage.cells.get(24);
        if (f == null) try {
            f = CallLinkage.keep(24, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(24, null, err);
        }
        try {
            return (Class)((CallSite)f.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    /**
     * Field lookup for the current level in resolveField's walk.
     */
    static private Field linkSite24(Object arg0, Object arg1, Object arg2) {
        CallLinkage f = CallLinkage.cells.get(25);
        if (f == null) try {
            f = CallLinkage.keep(25, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(25, null, err);
        }
        try {
            return (Field)((CallSite)f.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    /**
     * Field lookup for each direct interface at the current level of resolveField's walk.
     */
    static private Field linkSite25(Object arg0, Object arg1, Object arg2) {
        CallLinkage f = CallLinkage.cells.get(26);
        if (f == null) try {
            f = CallLinkage.keep(26, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(26, null, err);
        }
        try {
            return (Field)((CallSite)f.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    /**
     * Class site for the fallback class in resolveField's walk, used when getSuperclass returns
     * null.
     */
    static private Class linkSite26(long arg0) {
        CallLinkage f = CallLinkage.cells.get(27);
        if (f == null) try {
            f = CallLinkage.keep(27, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(27, null, err);
        }
        try {
            return (Class)((CallSite)f.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    /**
     * Five-argument method lookup used by findMethod for the class itself; the int and Class[]
     * keep their exact types for invokeExact.
     */
    static private Method linkSite27(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        CallLinkage f = CallLinkage.cells.get(28);
        if (f == null) try {
            f = CallLinkage.keep(28, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(28, null, err);
        }
        try {
            return (Method)((CallSite)f.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    static private MethodType methodLookupType() {
        Class<?>[] args = {
            Object.class,
            Object.class,
            Object.class,
            int.class,
            Class[].class
        };
        return MethodType.methodType(Method.class, args);
    }
    /**
     * Method lookup for each direct interface inside findMethod.
     */
    static private Method linkSite28(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        CallLinkage f = CallLinkage.cells.get(29);
        if (f == null) try {
            f = CallLinkage.keep(29, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(29, null, err);
        }
        try {
            return (Method)((CallSite)f.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    /**
     * Index site for resolveMethod, in cell 30.
     */
    static private int linkSite29(long arg0) {
        CallLinkage f = CallLinkage.cells.get(30);
        if (f == null) try {
            f = CallLinkage.keep(30, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(30, null, err);
        }
        try {
            return (int)((CallSite)f.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    /**
     * Class site for resolveMethod's owner id.
     */
    static private Class linkSite30(long arg0) {
        CallLinkage f = CallLinkage.cells.get(31);
        if (f == null) try {
            f = CallLinkage.keep(31, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(31, null, err);
        }
        try {
            return (Class)((CallSite)f.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    /**
     * Class site called for every argument id and for the return type id in resolveMethod's parse
     * loop.
     */
    static private Class linkSite31(long arg0) {
        CallLinkage f = CallLinkage.cells.get(32);
        if (f == null) try {
            f = CallLinkage.keep(32, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(32, null, err);
        }
        try {
            return (Class)((CallSite)f.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    /**
     * Method lookup used by resolveMethod's first pass, over declared methods.
     */
    static private Method linkSite32(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        CallLinkage f = CallLinkage.cells.get(33);
        if (f == null) try {
            f = CallLinkage.keep(33, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(33, null, err);
        }
        try {
            return (Method)((CallSite)f.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    /**
     * Fallback class for the first pass; resolveMethod compares it with the class just searched to
     * stop the loop.
     */
    static private Class linkSite33(long arg0) {
        CallLinkage f = CallLinkage.cells.get(34);
        if (f == null) try {
            f = CallLinkage.keep(34, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(34, null, err);
        }
        try {
            return (Class)((CallSite)f.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    /**
     * Method lookup used by resolveMethod's second pass, over interfaces.
     */
    static private Method linkSite34(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        CallLinkage f = CallLinkage.cells.get(35);
        if (f == null) try {
            f = CallLinkage.keep(35, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(35, null, err);
        }
        try {
            return (Method)((CallSite)f.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
    /**
     * Fallback class for resolveMethod's second pass, in cell 36, the last of the 37 cells.
     */
    static private Class linkSite35(long arg0) {
        CallLinkage f = CallLinkage.cells.get(36);
        if (f == null) try {
            f = CallLinkage.keep(36, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(), ""), null);
        } catch (LinkageError err) {
            f = CallLinkage.keep(36, null, err);
        }
        try {
            return (Class)((CallSite)f.get()).getTarget().invokeExact(arg0);
        } catch (Throwable ex) {
            throw sneakyThrow(CallLinkage.pass(ex));
        }
    }
}
