/*
 * Scores players for sharp turns made just before melee hits. onMove stores each player's latest
 * absolute yaw change, and onDamage adds that value to a per-player history when a non-flying
 * player with a recorded move lands a direct attack on a living entity. Once the history reports
 * itself active, the samples of at least MAX_DELTA are summed. An integer read for the player is
 * then raised by four times the sum when the sum exceeds 60, or cut to 80 percent otherwise, and
 * written back through reflected methods on this instance, after which the history is cleared. The
 * static part links call sites lazily through a bootstrap method and resolves classes and methods
 * from packed long tokens into two shared static tables, caching each result in place.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Handlers depend on each other's order: onMove must have fired for a player before onDamage
 * records anything for them, and removePlayer drops that player's history buffer.
 */
public class AngleCheck extends AbstractCheck {

    /**
     * A yaw change counts toward the sum only when it is at least this many degrees; two counted
     * samples of 28 give 56, which stays at or below the 60 cut-off, so the larger branch needs
     * bigger or more turns.
     */
    private static final double MAX_DELTA = 28.0d;

    /**
     * Created with an argument of 8; onDamage adds one yaw sample per qualifying hit and clears
     * the player's entry once isActive reports true.
     */
    private final PlayerDataManager history;

    /**
     * Latest absolute yaw change per player UUID, overwritten on every move, so only the last move
     * before a hit is sampled.
     */
    private final Map<UUID, Double> lastYaw;

    /**
     * Passes false to AbstractCheck; both tables start empty, so hits are ignored until the
     * attacker has produced a move event.
     */
    public AngleCheck(AAC plugin) {
        super(plugin, false);
        this.history = new PlayerDataManager(8);
        this.lastYaw = new HashMap<>();
    }

    /**
     * MONITOR priority with ignoreCancelled means this runs after other handlers and sees only
     * hits they left uncancelled.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onDamage(EntityDamageByEntityEvent e) {
        // Runs the cell-4 call site before any filtering, so it runs on every damage event,
        // including those that return early; its String[] result is discarded.
        callSite3();
        Entity entity = e.getDamager();
        if (entity.getType() != EntityType.PLAYER) {
            return;
        }

        // The variable is reused for the victim; only living targets are sampled.
        entity = e.getEntity();
        if (!(entity instanceof LivingEntity)) {
            return;
        }

        // Only direct melee hits pass; other causes such as projectiles add no sample.
        if (e.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK) {
            return;
        }

        // The cast holds because the damager's type was checked to be PLAYER above.
        Player p = (Player) e.getDamager();

        // Players allowed to fly are skipped entirely and add no sample.
        if (p.getAllowFlight()) {
            return;
        }

        // With no recorded move there is no yaw value yet, so the hit is ignored rather than
        // counted as zero.
        if (!lastYaw.containsKey(p.getUniqueId())) {
            return;
        }

        double deltaYaw = lastYaw.get(p.getUniqueId());

        // One sample per qualifying hit, so the history tracks yaw at hit time rather than every
        // movement.
        history.setValue(p.getUniqueId(), deltaYaw);

        // Until the history reports active, each hit only adds a sample and nothing is scored.
        if (history.isActive(p.getUniqueId())) {
            // Sum of the yaw changes of at least MAX_DELTA
            double sum = 0.0d;
            // Example: samples 30, 10 and 35 give a sum of 65, since 10 is below the threshold and
            // is left out.
            for (double yaw : history.getData(p.getUniqueId())) {
                if (yaw >= MAX_DELTA) {
                    sum += yaw;
                }
            }

            // Both methods are looked up through the encrypted method table
            try {
                int level;
                // Example: a sum of 65 with a current value of 5 gives (int)(5 + 260) = 265; a sum
                // of 40 with a current value of 7 takes the else branch and gives (int)(5.6) = 5,
                // so quieter runs decay the value.
                if (sum > 60.0d) {
                    Object[] args = packArg(p);
                    Method getter = resolveMethod(356806588142113L);
                    level = (int) (((Integer) getter.invoke(this, args)).intValue() + sum * 4.0);
                } else {
                    Object[] args = packArg(p);
                    Method getter = resolveMethod(356806588142113L);
                    level = (int) ((Integer) getter.invoke(this, args) * 0.8);
                }
                // Both branches reach the setter, which receives the player and the new level
                // boxed to Integer by packArgs, so every active history writes a value.
                Object[] args = packArgs(p, level);
                Method setter = resolveMethod(435988198362740L);
                setter.invoke(this, args);
            } catch (InvocationTargetException ex) {
                // The reflected method's own exception is thrown unchanged, checked ones included,
                // through rethrow.
                throw rethrow(ex.getTargetException());
            } catch (IllegalAccessException ex) {
                throw rethrow(ex);
            }

            // Clearing after each evaluation means the next score needs a fresh run of hit
            // samples.
            history.remove(p.getUniqueId());
        }
    }

    /**
     * Default priority without ignoreCancelled, so cancelled moves still update lastYaw.
     */
    @EventHandler
    public void onMove(PlayerMoveEvent e) {
        // The cell-31 call site runs before the yaw is stored, on every move.
        callSite30();
        // Stores the absolute normalized difference between destination and origin yaw, replacing
        // the previous value.
        lastYaw.put(e.getPlayer().getUniqueId(), Math.abs(AngleUtil.normalizeAngle(e.getTo().getYaw() - e.getFrom().getYaw())));
        try {
            // The cell-32 site runs only while AAC.getKeys() is non-null, with a fresh five-slot
            // array; a RuntimeException from it goes to the cell-33 site, and the exception that
            // site returns is what gets thrown.
            if (AAC.getKeys() != null) {
                callSite31(new String[5]);
            }
        } catch (RuntimeException ex) {
            throw callSite32(ex);
        }
    }

    /**
     * Calls the parent cleanup first, then drops this check's history buffer for the player.
     */
    @Override
    protected void removePlayer(Player p) {
        super.removePlayer(p);
        history.remove(p.getUniqueId());
    }

    /**
     * Shared by every instance; read and set only through the two static accessors below.
     */
    private static String[] keys;

    public static String[] getKeys() {
        return keys;
    }

    public static void setKeys(String[] newKeys) {
        keys = newKeys;
    }

    /**
     * Returns the given exception unchanged.
     */
    private static RuntimeException passThrough(RuntimeException ex) {
        return ex;
    }


    /**
     * Returns the table slot for a token, filling decoded[idx] on first use. The top 18 bits pick
     * the slot, the next 6 bits pick a base value from the switch, and the low 42 bits hold six
     * 7-bit groups. A slot with a decoded entry already set returns at once, which is also how the
     * preset Class slots avoid the String cast below.
     */
    private static int decodeString(long tok) {
        int idx = (int) (tok >>> 46);
        if(decoded[idx] != null) return idx;
        int key = 5;
        // A 6-bit value of 63 has no case and keeps the starting value set just above.
        switch((int) (tok >>> 42) & 0x3f) {
            case 0:
                key = 19;
                break;
            case 1:
                key = 42;
                break;
            case 2:
                key = 32;
                break;
            case 3:
                key = 49;
                break;
            case 4:
                key = 13;
                break;
            case 5:
                key = 61;
                break;
            case 6:
                key = 56;
                break;
            case 7:
                key = 14;
                break;
            case 8:
                key = 60;
                break;
            case 9:
                key = 40;
                break;
            case 10:
                key = 1;
                break;
            case 11:
                key = 59;
                break;
            case 12:
                key = 21;
                break;
            case 13:
                key = 53;
                break;
            case 14:
                key = 10;
                break;
            case 15:
                key = 16;
                break;
            case 16:
                key = 0;
                break;
            case 17:
                key = 35;
                break;
            case 18:
                key = 52;
                break;
            case 19:
                key = 39;
                break;
            case 20:
                key = 24;
                break;
            case 21:
                key = 15;
                break;
            case 22:
                key = 20;
                break;
            case 23:
                key = 17;
                break;
            case 24:
                key = 27;
                break;
            case 25:
                key = 6;
                break;
            case 26:
                key = 18;
                break;
            case 27:
                key = 54;
                break;
            case 28:
                key = 33;
                break;
            case 29:
                key = 23;
                break;
            case 30:
                key = 38;
                break;
            case 31:
                key = 2;
                break;
            case 32:
                key = 58;
                break;
            case 33:
                key = 30;
                break;
            case 34:
                key = 22;
                break;
            case 35:
                key = 47;
                break;
            case 36:
                key = 9;
                break;
            case 37:
                key = 41;
                break;
            case 38:
                key = 50;
                break;
            case 39:
                key = 57;
                break;
            case 40:
                key = 45;
                break;
            case 41:
                key = 29;
                break;
            case 42:
                key = 62;
                break;
            case 43:
                key = 48;
                break;
            case 44:
                key = 31;
                break;
            case 45:
                key = 36;
                break;
            case 46:
                key = 4;
                break;
            case 47:
                key = 63;
                break;
            case 48:
                key = 8;
                break;
            case 49:
                key = 55;
                break;
            case 50:
                key = 25;
                break;
            case 51:
                key = 51;
                break;
            case 52:
                key = 26;
                break;
            case 53:
                key = 28;
                break;
            case 54:
                key = 34;
                break;
            case 55:
                key = 37;
                break;
            case 56:
                key = 12;
                break;
            case 57:
                key = 43;
                break;
            case 58:
                key = 44;
                break;
            case 59:
                key = 7;
                break;
            case 60:
                key = 11;
                break;
            case 61:
                key = 3;
                break;
            case 62:
                key = 46;
                break;
            default:
                break;
        }

        //Compute indexed char xor keys
        int[] xorkeys = new int[6];
        for(int i = 0; i < 6; ++i) {
            // Group i starts at bit (5 - i) * 7, so i = 0 reads bits 35 to 41 and i = 5 reads bits
            // 0 to 6; the base value is subtracted and wrapped into 0..127, so a group of 3 with a
            // base of 10 gives 3 - 10 + 128 = 121.
            int xor = (int) ((tok >>> ((5 - i) * 7)) & 0x7f) - key;
            if(xor < 0) xor += 128;
            xorkeys[i] = xor;
        }

        //Decode string
        char[] arr = ((String) resolved[idx]).toCharArray();
        for(int i = 0; i < arr.length; ++i) {
            int xor = xorkeys[i % xorkeys.length];
            // A zero key stops decoding and leaves the remaining characters unchanged; otherwise
            // the six keys repeat every six characters.
            if(xor == 0) break;
            arr[i] ^= xor;
        }

        // Cached so later calls for the same slot return before any work.
        decoded[idx] = new String(arr);
        return idx;
    }

    /**
     * Creates the two parallel seven-slot tables that decodeString, resolveClass and resolveMethod
     * index, so it has to run before any of them. Slots 2 and 3 already hold the int and void
     * classes with a non-null decoded entry, so they resolve straight to those classes.
     */
    private static void initTables00() {
        decoded = new String[7];
        resolved = new Object[7];
        resolved[0] = "";
        resolved[1] = "";
        resolved[2] = Integer.TYPE;
        decoded[2] = "";
        resolved[3] = Void.TYPE;
        decoded[3] = "";
        resolved[4] = "";
        resolved[5] = "";
        resolved[6] = "";
    }

    /**
     * On first use, loads the class named by the slot's decoded text with Class.forName and stores
     * the Class over the String, so later calls return the cached class. Any failure becomes a
     * RuntimeException carrying only the original's toString, without its cause.
     */
    private static Class resolveClass(long tok) {
        Class cls = null;
        int idx = decodeString(tok);
        Object entry = resolved[idx];
        try {
            if(entry instanceof String) {
                resolved[idx] = cls = Class.forName(decoded[idx]);
            } else cls = (Class) entry;
        } catch(Exception ex) {
            throw new RuntimeException(ex.toString());
        }
        return cls;
    }

    /**
     * Builds the reflective argument array for a two-parameter call, boxing the int.
     */
    private static Object[] packArgs(Object o1, int o2) {
        return new Object[] { o1, o2 };
    }

    private static Object[] packArg(Object o1) {
        return new Object[] { o1 };
    }


    /**
     * Scans only methods declared on cls itself and returns the first whose name, return class and
     * parameter classes are identical; classes are compared with ==, so a subtype or a boxed type
     * does not match. Returns null when nothing matches.
     */
    private static Method findDeclaredMethod(Class cls, String name, Class ret, int argc, Class[] args) {
        for(Method m : cls.getDeclaredMethods()) {
            if(!m.getName().equals(name) || m.getReturnType() != ret) continue;
            Class[] cmp = m.getParameterTypes();
            if(cmp.length != argc) continue;
            boolean eq = true;
            for(int i = 0; i < argc; ++i) {
                if(cmp[i] != args[i]) {
                    eq = false;
                    break;
                }
            }
            if(!eq) continue;
            return m;
        }
        return null;
    }

    /**
     * Checks cls first, then each of its interfaces in getInterfaces order, recursing depth-first
     * into superinterfaces, and returns the first match or null.
     */
    private static Method findMethod(Class cls, String name, Class ret, int argc, Class[] args) {
        Method m = findDeclaredMethod(cls, name, ret, argc, args);
        if(m != null) return m;
        Class[] itf = cls.getInterfaces();
        if(itf != null) {
            for(int i = 0; i < itf.length; ++i) {
                m = findMethod(itf[i], name, ret, argc, args);
                if(m != null) return m;
            }
        }
        return null;
    }

    /**
     * Turns a token into a Method and caches it in the slot. The decoded definition is a list of
     * fields, each ended by the character with code 8: a base-36 class token, the method name, one
     * base-36 token per parameter, and a last token for the return type.
     */
    private static Method resolveMethod(long tok) {
        Method m = null;
        int idx = decodeString(tok);
        Object entry = resolved[idx];
        if(entry instanceof String) {
            String def = decoded[idx];
            int a1 = def.indexOf(8);
            Class cls = resolveClass(Long.parseLong(def.substring(0, a1), 36));
            int a2 = def.indexOf(8, a1 + 1);
            String name = def.substring(a1 + 1, a2);
            int argc = -1;
            int pos = a2;
            while((pos = def.indexOf(8, pos+1)) > -1) ++argc;
            a1 = a2;
            Class[] args = new Class[argc];
            Class ret = null;
            // The last listed class is the return type
            for(int i = 0; i <= argc; ++i) {
                a2 = def.indexOf(8, a1 + 1);
                ret = resolveClass(Long.parseLong(def.substring(a1+1,a2), 36));
                // When i equals argc the class is not stored in args, so with argc = 2 the loop
                // fills args[0] and args[1] and leaves ret holding the third class.
                if(i < argc) args[i] = ret;
                a1 = a2;
            }
            // Walks cls and its superclasses looking for a declared match; when getSuperclass
            // returns null, the walk continues from a class resolved from a fixed token and stops
            // if that class is the one just searched.
            for(Class def_cls = cls; (m = findDeclaredMethod(def_cls, name, ret, argc, args)) == null;) {
                if(def_cls.getName().equals("")) break;
                Class searched = def_cls;
                if((def_cls = def_cls.getSuperclass()) == null) {
                    def_cls = resolveClass(338222687085231L);
                    if(def_cls == searched) break;
                }
            }
            // If no class in the chain declares the method, searches the interfaces of each class
            // along the same chain through findMethod, with the same fallback when the superclass
            // runs out.
            for(Class def_cls = cls; m == null;) {
                Class[] itf;
                if((itf = def_cls.getInterfaces()) != null) {
                    for(int i = 0; i < itf.length; ++i) {
                        if((m = findMethod(itf[i], name, ret, argc, args)) != null) break;
                    }
                }
                if(m != null) break;
                if(def_cls.getName().equals("")) break;
                if((def_cls = def_cls.getSuperclass()) == null) def_cls = resolveClass(338222687085231L);
            }
            // When nothing matches, a RuntimeException names the owner class, return type, method
            // name and parameter types.
            if(m == null) {
                StringBuffer sb = new StringBuffer();
                sb.append("").append(cls.getName())
                    .append(' ').append(ret.getName()).append(' ').append(name)
                    .append('(');
                for(int i = 0; i < argc; ++i) {
                    sb.append(args[i].getName());
                    if(i+1 < argc) sb.append("");
                }
                sb.append(')');
                throw new RuntimeException(sb.toString());
            }
            // Storing the Method over the definition string means the search runs once per slot.
            resolved[idx] = m;
        } else m = (Method) entry;
        return m;
    }

    /**
     * Bootstrap for the lazily linked call sites, with the siteType0 shape. The decoded format
     * splits into a JVM opcode, an owner class name, a method name and a descriptor; 184
     * (invokestatic) maps to findStatic, 182 and 185 (invokevirtual, invokeinterface) map to
     * findVirtual, and any other opcode fails. The handle is given to an object of a class named
     * by decoded text, and the handle that object returns is fixed in a ConstantCallSite.
     */
    private static Object bootstrap(final MethodHandles.Lookup l, final String name,
            final MethodType type, final String fmt) {
        Object ctx = null;
        int opc = -1;
        try {
            String[] tok = decodeText(fmt, -1675134838).split(decodeText("", 1080185642));
            opc = Integer.valueOf(tok[0]);
            String cv = tok[1];
            String mn = tok[2];
            String mtd = tok[3];
            try {
                ClassLoader clsthis = AngleCheck.class.getClassLoader();
                Class cls = Class.forName(cv);
                MethodType mtype = MethodType.fromMethodDescriptorString(mtd, clsthis);
                MethodHandle handle;
                switch(opc) {
                    case 184:
                        handle = l.findStatic(cls, mn, mtype);
                        break;
                    case 182:
                    case 185:
                        handle = l.findVirtual(cls, mn, mtype);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // asType adapts the handle to the exact type the call site declares; a mismatch it
                // cannot adapt is caught below and becomes a BootstrapMethodError.
                handle = handle.asType(type);
                Class<?> sdkcls = Class.forName(decodeText("",
                            400255116));
                Class<?> mhcls = Class.forName(decodeText("", -2086879698));
                ctx = sdkcls.getConstructor(mhcls).newInstance(handle);
                sdkcls.getMethod(decodeText("", -723766759),
                        mhcls).invoke(ctx, handle);
            } catch(Throwable th) {

                // Every failure in this block, class loading and lookup included, is reported as a
                // BootstrapMethodError with no cause attached.
                throw new BootstrapMethodError();

            }
            Class<?> sdkcls = ctx.getClass();
            return new ConstantCallSite(
                        (MethodHandle) sdkcls.getMethod(decodeText("", -1130936220)).invoke(ctx));
        } catch(Throwable th2) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Hex-decodes text and XORs each byte with a mask built from a 22-entry byte table indexed by
     * position, a rotated counter and key. The number of rounds per byte is key % 3, so when that
     * is zero or negative, as it is for any negative key, no rounds run and key stays fixed.
     * Otherwise key changes inside the rounds and is never reset, so each byte's mask depends on
     * earlier bytes.
     */
    private static String decodeText(String text, int key) {
        byte[] array = DatatypeConverter.parseHexBinary(text);
        // The key depends on the name of the calling method
        int mask = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for(int i = 0; i < array.length; ++i) {
            byte b = 0;
            switch(i % 22) {
            case 0:
                b = -36;
                break;
            case 1:
                b = 122;
                break;
            case 2:
                b = 35;
                break;
            case 3:
                b = -93;
                break;
            case 4:
                b = -87;
                break;
            case 5:
                b = -88;
                break;
            case 6:
                b = 49;
                break;
            case 7:
                b = -102;
                break;
            case 8:
                b = 45;
                break;
            case 9:
                b = 112;
                break;
            case 10:
                b = 125;
                break;
            case 11:
                b = 93;
                break;
            case 12:
                b = -101;
                break;
            case 13:
                b = 115;
                break;
            case 14:
                b = -96;
                break;
            case 15:
                b = 81;
                break;
            case 16:
                b = 115;
                break;
            case 17:
                b = -34;
                break;
            case 18:
                b = -105;
                break;
            case 19:
                b = 116;
                break;
            case 20:
                b = 14;
                break;
            case 21:
                b = 52;
                break;
            default:
                throw new BootstrapMethodError();
            }
            int id = 22;
            for(int pos = 0; pos < key % 3; ++pos) {
                key ^= mask;
                // pos is 0 on the first round, so the rotation leaves id unchanged; later rounds
                // rotate id right by pos bits before it is mixed into b.
                id = (id >>> pos) | (id << -pos);
                b = (byte) (b ^ (id - 1));
                ++id;
            }
            // Only the low eight bits of b ^ id ^ key survive the byte cast.
            array[i] = (byte) (array[i] ^ (b ^ (id ^ key)));
        }
        // Bytes become text through the platform default charset.
        return new String(array);
    }

/**
 * Throws its argument as-is; T is inferred as RuntimeException at call sites, so checked
 * exceptions pass without a throws clause. The return type lets callers write throw rethrow(...)
 * so the compiler sees the branch end, but it never returns normally.
 */
private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T { throw (T) ex; }

/**
 * Each callSite method follows one pattern: on first use it links a call site through
 * bootstrapHandle, with this class's lookup and a fixed type, and keeps it in its own
 * CallSiteLinkage cell, here cell 0. A LinkageError is kept in the cell instead, so later calls
 * rethrow the same error without relinking.
 */
private static String[] callSite0() {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(0,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType1(),
                    ""),
                    null);
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(0, null, error);
        }
    }
    try {
        // invokeExact requires the (String[]) cast to match siteType1's return type exactly.
        return (String[]) ((CallSite) linkage.get()).getTarget().invokeExact();
    } catch (Throwable th) {
        // Any throwable from the target propagates unwrapped, checked or not.
        throw CallSiteLinkage.pass(th);
    }
}

/**
 * Looks up, once, a static method of this class with the siteType0 signature, the same one
 * bootstrap has, and caches it in cell 1. Reflective lookup failures are stored as the matching
 * LinkageError from failure, so later calls rethrow it from get.
 */
private static MethodHandle bootstrapHandle() {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AngleCheck.class, "", siteType0()), null);
        } catch (ReflectiveOperationException error) {
            linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(1, null, error);
        }
    }
    return (MethodHandle) linkage.get();
}

/**
 * (Lookup, String, MethodType, String) returning Object, the shape of an invokedynamic bootstrap
 * with one extra static argument.
 */
private static MethodType siteType0() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
    return MethodType.methodType(Object.class, parameters);
}

/**
 * Type for the parameterless sites returning String[], shared by cells 0, 4 and 31.
 */
private static MethodType siteType1() {
    Class<?>[] parameters = {};
    return MethodType.methodType(String[].class, parameters);
}

/**
 * Links cell 2 with the (String[])void type and passes the array straight to the target.
 */
private static void callSite1(String[] bits0) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(2,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(),
                    ""),
                    null);
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(2, null, error);
        }
    }
    // Used as a statement, invokeExact has a void return type, which siteType2 requires; assigning
    // the result would change the call type.
    try {
        ((CallSite) linkage.get()).getTarget().invokeExact(bits0);
    } catch (Throwable th) {
        throw CallSiteLinkage.pass(th);
    }
}

/**
 * Shared by cells 2 and 32.
 */
private static MethodType siteType2() {
    Class<?>[] parameters = {String[].class};
    return MethodType.methodType(void.class, parameters);
}

/**
 * Links cell 3 with a type that takes no arguments and returns nothing.
 */
private static void callSite2() {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(3,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(),
                    ""),
                    null);
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(3, null, error);
        }
    }
    try {
        ((CallSite) linkage.get()).getTarget().invokeExact();
    } catch (Throwable th) {
        throw CallSiteLinkage.pass(th);
    }
}

private static MethodType siteType3() {
    Class<?>[] parameters = {};
    return MethodType.methodType(void.class, parameters);
}

/**
 * Same as callSite0 but kept in cell 4, so it links its own call site; onDamage calls it on every
 * damage event.
 */
private static String[] callSite3() {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(4,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType1(),
                    ""),
                    null);
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(4, null, error);
        }
    }
    try {
        return (String[]) ((CallSite) linkage.get()).getTarget().invokeExact();
    } catch (Throwable th) {
        throw CallSiteLinkage.pass(th);
    }
}

/**
 * Used only by callSite32: takes any object and returns a RuntimeException.
 */
private static MethodType siteType4() {
    Class<?>[] parameters = {Object.class};
    return MethodType.methodType(RuntimeException.class, parameters);
}

/**
 * Cell 31, linked separately from cell 0 although both use siteType1.
 */
private static String[] callSite30() {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(31);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(31,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType1(),
                    ""),
                    null);
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(31, null, error);
        }
    }
    try {
        return (String[]) ((CallSite) linkage.get()).getTarget().invokeExact();
    } catch (Throwable th) {
        throw CallSiteLinkage.pass(th);
    }
}

/**
 * Cell 32, called from onMove only while AAC.getKeys() is non-null.
 */
private static void callSite31(String[] bits0) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(32);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(32,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(),
                    ""),
                    null);
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(32, null, error);
        }
    }
    try {
        ((CallSite) linkage.get()).getTarget().invokeExact(bits0);
    } catch (Throwable th) {
        throw CallSiteLinkage.pass(th);
    }
}

/**
 * Cell 33; its result is the exception onMove throws, so the target decides what replaces a
 * RuntimeException.
 */
private static RuntimeException callSite32(Object bits0) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(33);
    if (linkage == null) {
        try {
            linkage = CallSiteLinkage.keep(33,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(),
                    ""),
                    null);
        } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(33, null, error);
        }
    }
    try {
        return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(bits0);
    } catch (Throwable th) {
        throw CallSiteLinkage.pass(th);
    }
}

    /**
     * resolved holds, per slot, either an unresolved String or the Class or Method it became;
     * decoded holds the decoded text and is null until decodeString fills it. Both arrays stay
     * null until initTables00 runs.
     */
    private static Object[] resolved;
    private static String[] decoded;
    static {
        // Runs at class initialization: cell 0 first, then cell 2 with a two-slot array only if
        // cell 0 returned non-null, then cell 3. A failure here stops the class from initializing.
        if((String[]) callSite0() != null) callSite1(new String[2]);
        callSite2();
    }

    /**
     * Holds one lazily computed value or LinkageError for each call site index.
     */
    private static final class CallSiteLinkage {
        /**
         * Fixed at 44 cells, so every index passed to keep or cells.get must be below 44; the
         * indices in use are 0 to 4 and 31 to 33.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(44);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first store win, and racing callers read back the stored
         * cell, so every thread uses the same call site or the same error.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error is rethrown on each access, the same object every time.
            if (error != null) throw error;
            return value;
        }

        /**
         * Runs the bootstrap handle with (lookup, name, type, format) and requires a CallSite
         * whose target type equals the requested type at args[2]; Errors pass through, and
         * anything else becomes a BootstrapMethodError with the cause kept.
         */
        static Object site(MethodHandle maker, Object... args) {
            try {
                Object result = maker.invokeWithArguments(args);
                if ((!(result instanceof CallSite))) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Requires a maker with at least two parameters and a Lookup first, runs it, and passes
         * the result through an identity handle for the class at args[2], which casts it to that
         * class; a failed cast is wrapped as a BootstrapMethodError.
         */
        static Object constant(MethodHandle maker, Object... args) {
            Object result;
            try {
                if (maker.type().parameterCount() < 2 || maker.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                result = maker.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(result);
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Maps a reflective failure to the LinkageError a linked call would raise. A LinkageError
         * cause is returned as is; otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException map to their Error counterparts, and any other type maps to
         * IncompatibleClassChangeError. The cause is set to the original's cause, or to the
         * exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            LinkageError error;
            if ((ex.getCause() instanceof LinkageError)) return (LinkageError) ex.getCause();
            error = new IncompatibleClassChangeError(ex.getMessage());
            if ((ex instanceof IllegalAccessException)) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if ((ex instanceof NoSuchMethodException)) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if ((ex instanceof NoSuchFieldException)) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as rethrow, written as throw pass(th) so callers need no
         * throws clause.
         */
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }
}
