/*
 * Scores how far a player's view direction misses a living entity they just hit in melee, weights
 * that miss by distance, and adds the result to a per-player store that flag later turns into a
 * level. The check path runs from onDamageByEntity through rotationVector to the score store, and
 * removePlayer drops a player's entry. The static part is a lazy linking layer: wrapper methods
 * bind call sites on first use through bootstrapHandle, keep either the binding or its
 * LinkageError in a shared atomic cell array, and call the target with invokeExact. Reflection
 * helpers turn long keys into cache indexes, decoded strings, loaded classes and resolved methods.
 * They store each result back into the cache array, so later lookups skip the work.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.util.Vector;

//Check for player aim accuracy
//ONLY looks at melee attacks on living entities.
public class AimCheck2 extends Check {
    /**
     * Per-player score store keyed by UUID: onDamageByEntity adds to it, flag reads it, and
     * removePlayer removes the entry.
     */
    private final PlayerDataManager distances = new PlayerDataManager(16);

    public AimCheck2(AAC aac) {
        super(aac, true);
    }

    /**
     * MONITOR priority with ignoreCancelled means this runs after the other handlers and never
     * sees a hit that another plugin cancelled, so only hits that actually land are scored.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDamageByEntity(EntityDamageByEntityEvent event) {
        // Only players are scored; this type test is what lets the later cast of the damager to
        // Player succeed.
        if (event.getDamager().getType() != EntityType.PLAYER) return;

        // The target must be living because its eye height is read below.
        if (!(event.getEntity() instanceof LivingEntity)) return;

        // Only direct melee hits pass; damage from other causes, such as projectiles, is reported
        // with a different cause.
        if (event.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK) return;

        Player player = (Player) event.getDamager();
        // Players who are allowed to fly are skipped entirely and add nothing to their score.
        if (player.getAllowFlight()) return;

        LivingEntity entity = (LivingEntity) event.getEntity();

        // Both points are raised to eye height, so the direction compared below runs from the
        // attacker's eye to the target's eye rather than between their feet.
        Location entityLoc = entity.getLocation().add(0, entity.getEyeHeight(), 0);
        Location playerLoc = player.getLocation().add(0, player.getEyeHeight(), 0);

        // Packs the current view as yaw in x and pitch in y with z unused, so it can be subtracted
        // component-wise from the direction vector computed next.
        Vector aim = new Vector(playerLoc.getYaw(), playerLoc.getPitch(), 0);
        // Goes through the call site in cell 13; both Locations travel as Object because
        // invokeExact needs the exact declared types.
        Vector target = rotationVector(playerLoc, entityLoc);

        //Ignore roll value.
        double yaw = MathUtil.wrapDegrees(aim.getX() - target.getX());
        double pitch = MathUtil.wrapDegrees(aim.getY() - target.getY());

        //Distance projected on XZ plane.
        double distanceXZ = Math.sqrt(Math.pow(player.getLocation().getX() - entity.getLocation().getX(), 2) + Math.pow(player.getLocation().getZ() - entity.getLocation().getZ(), 2));
        //Full distance
        double distance = playerLoc.distance(entityLoc);

        // A horizontal miss is weighted by horizontal and full distance, and a vertical miss by
        // eye-height gap and full distance. For example, yaw error 2, distanceXZ 3 and distance
        // 3.2 give 19.2; pitch error 1, eye gap 0.3 and distance 3.2 give 0.96; the score is
        // 20.16. With eyes at the same height the pitch term is zero.
        double score = Math.abs(yaw * distanceXZ * distance) + Math.abs(pitch * Math.abs(entityLoc.getY() - playerLoc.getY()) * distance);
        // Adds this hit's score to the player's running entry.
        distances.addScore(player.getUniqueId(), score);
    }

    @Override
    protected void flag(Player player) {
        try {
            double score = distances.isFlagged(player.getUniqueId()) ? distances.getScore(player.getUniqueId()) : 0;
            // The level is nine times the score, floored at zero and then truncated to int. For
            // example, score 1.5 gives 13.5, which becomes 13; a negative score gives 0; values
            // past the int range clamp to Integer.MAX_VALUE under Java's narrowing rules.
            Object[] arguments = packArgumentsLinked(player, (int) Math.max(0, (score * 9)));
            // The method that receives the flag is resolved reflectively from an encoded key.
            Method method = resolveFlagMethod(370186579803631L);
            try {
                // The resolved method is called on this instance with the packed argument array,
                // so its parameter list must fit that array.
                method.invoke(this, arguments);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the caller sees the exception the flag method
                // itself threw.
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            // rethrow never returns normally; the throw keyword only satisfies the compiler, and
            // checked throwables leave flag without being wrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * Gives yaw and pitch in degrees from src toward dest, with yaw in x, pitch in y and z left at
     * 0.
     */
    private static Vector calculateRotation(Location src, Location dest) {
        double dX = dest.getX() - src.getX();
        double dY = dest.getY() - src.getY();
        double dZ = dest.getZ() - src.getZ();

        double dXZ = Math.sqrt(dX * dX + dZ * dZ);

        // Subtracting 90 puts yaw 0 toward +Z. Worked cases: dest one block toward +Z gives
        // atan2(1, 0) = 90, so yaw 0; dest toward +X gives atan2(0, 1) = 0, so yaw -90.
        float yaw = (float) (Math.atan2(dZ, dX) * 180.0D / Math.PI) - 90.0F;
        // Pitch is negated, so a target above is negative: one block up and one block away
        // horizontally gives atan2(1, 1) = 45, so pitch -45.
        float pitch = (float) -(Math.atan2(dY, dXZ) * 180.0D / Math.PI);
        return new Vector(yaw, pitch, 0);
    }

    /**
     * The superclass cleanup runs first, then the player's score is dropped so the store does not
     * keep an entry for a departed player.
     */
    @Override
    protected void removePlayer(Player p) {
        super.removePlayer(p);
        distances.removeData(p.getUniqueId());
    }

    /**
     * Decoded texts by index; a non-null slot tells decryptString the work for that index is
     * already done.
     */
    private static String[] strings;
    /**
     * Per-index slot that holds the raw String until loadClass or resolveMethod replaces it with a
     * Class or Method; both tell the states apart with instanceof.
     */
    private static Object[] cache;

    static {
        // Runs once at class initialization; any throwable from linking or from the linked target
        // escapes class initialization.
        initLinkage();
    }

    private static RuntimeException passThrough(RuntimeException exn) {
        return exn;
    }

    /**
     * Both arrays get six slots. Slots 2 and 3 start with Class objects and a non-null strings
     * entry, so decryptString returns at once for them and loadClass treats them as already
     * loaded.
     */
    private static void initStrings() {
        strings = new String[6];
        cache = new Object[6];
        cache[0] = "";
        cache[1] = "";
        cache[2] = int.class;
        strings[2] = "";
        cache[3] = void.class;
        strings[3] = "";
        cache[4] = "";
        cache[5] = "";
    }

    private static int decryptString(long key) {
        // The top 18 bits of the key select the cache and strings slot.
        int index = (int)(key >>> 46);
        Object encrypted = cache[index];
        // An index that has already been decoded returns at once, so decoding happens at most once
        // per slot.
        if (strings[index] != null)
            return index;
        int shift;
        // Six bits of the key select a shift from the table below; the default branch covers the
        // value 63.
        switch ((int)(key >>> 42 & 63L)) {
        case 0 -> shift = 21;
        case 1 -> shift = 29;
        case 2 -> shift = 43;
        case 3 -> shift = 61;
        case 4 -> shift = 7;
        case 5 -> shift = 26;
        case 6 -> shift = 14;
        case 7 -> shift = 44;
        case 8 -> shift = 3;
        case 9 -> shift = 9;
        case 10 -> shift = 8;
        case 11 -> shift = 12;
        case 12 -> shift = 57;
        case 13 -> shift = 50;
        case 14 -> shift = 0;
        case 15 -> shift = 51;
        case 16 -> shift = 2;
        case 17 -> shift = 34;
        case 18 -> shift = 39;
        case 19 -> shift = 60;
        case 20 -> shift = 5;
        case 21 -> shift = 33;
        case 22 -> shift = 11;
        case 23 -> shift = 31;
        case 24 -> shift = 30;
        case 25 -> shift = 41;
        case 26 -> shift = 49;
        case 27 -> shift = 59;
        case 28 -> shift = 37;
        case 29 -> shift = 35;
        case 30 -> shift = 52;
        case 31 -> shift = 20;
        case 32 -> shift = 53;
        case 33 -> shift = 16;
        case 34 -> shift = 22;
        case 35 -> shift = 28;
        case 36 -> shift = 56;
        case 37 -> shift = 40;
        case 38 -> shift = 13;
        case 39 -> shift = 46;
        case 40 -> shift = 24;
        case 41 -> shift = 19;
        case 42 -> shift = 23;
        case 43 -> shift = 27;
        case 44 -> shift = 48;
        case 45 -> shift = 17;
        case 46 -> shift = 47;
        case 47 -> shift = 10;
        case 48 -> shift = 1;
        case 49 -> shift = 55;
        case 50 -> shift = 15;
        case 51 -> shift = 42;
        case 52 -> shift = 45;
        case 53 -> shift = 6;
        case 54 -> shift = 63;
        case 55 -> shift = 25;
        case 56 -> shift = 36;
        case 57 -> shift = 62;
        case 58 -> shift = 4;
        case 59 -> shift = 54;
        case 60 -> shift = 38;
        case 61 -> shift = 32;
        case 62 -> shift = 18;
        default -> shift = 58;
        }
        // Six per-character XOR keys are derived from the low 42 bits of the key.
        final int count = 6;
        int[] keys = new int[count];
        for (int i = 0; i < count; ++i) {
            // Takes 7-bit fields from high to low: i = 0 reads bits 35 to 41 and i = 5 reads bits
            // 0 to 6. Each field is reduced by the shift.
            int part = (int)(key >>> 7 * (count - 1 - i) & 127L) - shift;
            // Wraps into 0..127. For example, a field of 10 with shift 21 gives -11, which becomes
            // 117.
            if (part < 0) part += 128;
            keys[i] = part;
        }
        // Only slots still holding a String can be decoded; a slot holding a Class fails this
        // cast.
        char[] chars = ((String) encrypted).toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int mask = keys[i % keys.length];
            // A zero mask ends decoding there, leaving the remaining characters as stored.
            if (mask == 0) break;
            chars[i] ^= mask;
        }
        strings[index] = new String(chars);
        return index;
    }

    /**
     * Turns a key into a Class. It expects strings for that index to be filled already; it loads
     * the class once and then serves it from the cache.
     */
    private static Class<?> loadClass(long key) {
        Class<?> result = null;
        int index = decodeIndex(key);
        // A String in the cache means the class has not been loaded yet; after a successful load
        // the slot holds the Class.
        if ((cache[index] instanceof String)) {
            try {
                Class<?> loaded = Class.forName(strings[index]);
                cache[index] = loaded;
                result = loaded;
            } catch (Exception e) {
                // Only the message of the original exception survives; the cause is not attached.
                throw new RuntimeException(e.toString());
            }
        } else {
            result = (Class<?>)cache[index];
        }
        return result;
    }

    /**
     * Two-element array; level is boxed to Integer.
     */
    private static Object[] packArguments(Object target,int level) {
        return new Object[]{target,level};
    }

    /**
     * Returns the first declared method, in the order getDeclaredMethods reports them, whose name,
     * return type, parameter count and each parameter type match by identity. Subtypes never
     * match, and the result is null when nothing fits.
     */
    private static Method findDeclaredMethod(Class cls,String name,Class rtype,int len,Class[] params) {
        Method methods[] = cls.getDeclaredMethods();
        // The label lets a parameter mismatch skip straight to the next candidate method.
        label28:
        for (int i = 0; i < methods.length; ++i) {
            Method m = methods[i];
            if (!m.getName().equals(name)) continue;
            if (m.getReturnType() != rtype) {
                continue;
            }
            Class ptypes[] = m.getParameterTypes();
            if (ptypes.length != len) {
                continue;
            }
            for (int j = 0; j < len; ++j) {
                if (ptypes[j] != params[j]) {
                    continue label28;
                }
            }
            return m;
        }
        return null;
    }

    /**
     * Searches the class's own declared methods first, then each interface and its
     * super-interfaces depth-first, returning the first hit; superclasses are not walked here.
     */
    private static Method findMethodInHierarchy(Class cls,String name,Class rtype,int len,Class[] params) {
        Method res = findDeclaredMethodLinked(cls, name, rtype, len, params);
        if (res != null) {
            return res;
        }
        // Interfaces are tried in declaration order, so the first match found wins.
        Class interfaces[] = cls.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                Method m = findMethodInHierarchyLinked(interfaces[i], name, rtype, len, params);
                if (m != null) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a key to a Method once and caches it in the same slot. It parses the already
     * decoded descriptor, walks the owner's superclasses, then the interfaces of the owner and its
     * superclasses, and throws a RuntimeException naming the signature if nothing matches.
     */
    private static Method resolveMethod(long key) {
        int index = decodeIndexLinked(key);
        Object cached = cache[index];
        if (cached instanceof String) {
            // Descriptor: owner key, name, parameter keys and return type key, each ended by '\b'.
            String descriptor = strings[index];
            // The character code 8 is the field separator; the owner class key before it is a
            // base-36 long.
            int start = descriptor.indexOf(8);
            Class owner = loadClassLinked(Long.parseLong(descriptor.substring(0, start), 36));
            ++start;
            int nameEnd = descriptor.indexOf(8, start);
            String name = descriptor.substring(start, nameEnd);
            // Counts the separators after the name. For a descriptor like owner, name, p1, p2, r,
            // each followed by a separator, count is 3, giving two parameters and a final return
            // type.
            int count = -1;
            int position = nameEnd;
            do {
                ++count;
                ++position;
            } while ((position = descriptor.indexOf(8, position)) > -1);
            int paramCount;
            Class[] params = new Class[paramCount = count - 1];
            Class type = null;
            int offset = nameEnd + 1;
            // Loads every type key in order; the one left in type after the loop is the last,
            // which is the return type.
            for (int i = 0; i < count; ++i) {
                int end = descriptor.indexOf(8, offset);
                type = loadClassLinked2(Long.parseLong(descriptor.substring(offset, end), 36));
                if (i < paramCount)
                    params[i] = type;
                offset = end + 1;
            }
            Class current = owner;
            // Walks upward from the owner through declared methods, caching the first match so
            // later calls return it at once.
            while (true) {
                Method found = findDeclaredMethodLinked2(current, name, type, paramCount, params);
                if (found != null) {
                    cache[index] = found;
                    return found;
                }
                if (current.getName().equals("")) break;
                Class searchedClass = current;
                // When the chain ends, the walk continues from a class loaded by a fixed key, and
                // it stops if that class is the one just searched.
                if ((current = current.getSuperclass()) == null) {
                    current = loadClassLinked3(294067975700852L);
                    if (current == searchedClass) break;
                }
            }
            // A second pass checks the interfaces of the owner and of each superclass, using the
            // hierarchy search for each interface.
            Class searched = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; ++i) {
                        Method found = findMethodInHierarchyLinked2(interfaces[i], name, type, paramCount, params);
                        if (found != null) {
                            cache[index] = found;
                            return found;
                        }
                    }
                }
                if (searched.getName().equals("")) break;
                if ((searched = searched.getSuperclass()) == null)
                    searched = loadClassLinked4(294067975700852L);
            }
            // The failure message lists owner, return type, name and parameter types to identify
            // the unresolved signature.
            StringBuffer message = new StringBuffer();
            message.append("").append(owner.getName())
                .append(' ').append(type.getName()).append
                (' ').append(name).append('(');
            int i = 0;
            while (i < paramCount) {
                message.append(params[i].getName());
                if (++i < paramCount)
                    message.append("");
            }
            message.append(')');
            throw new RuntimeException(message.toString());
        }
        return (Method) cached;
    }

    // Keeps this name: decodeString derives its key from the calling method's name.
    private static Object __(MethodHandles.Lookup boot, String name, MethodType mt, String info) {
        // Bootstrap for the call sites: it decodes info into fields, looks up the named member as
        // a handle and adapts it to the call site's type. Any failure becomes a
        // BootstrapMethodError without its cause.
        try {
            String d = decodeString(info, 276916950);
            String[] f = d.split(decodeString("", -121808152));
            // The first field is a JVM invoke opcode, the second a class name, the third a member
            // name and the fourth a method descriptor.
            int k = Integer.valueOf(f[0]);
            String clsName = f[1];
            String memberName = f[2];
            String memberStr = f[3];
            Object mInf;
            try {
                ClassLoader cl = AimCheck2.class.getClassLoader();
                Class cls = Class.forName(clsName);
                MethodType mType = MethodType.fromMethodDescriptorString(memberStr, cl);
                MethodHandle mh;
                switch (k) {
                    // 182 and 185 are the JVM opcodes invokevirtual and invokeinterface, so both
                    // resolve to a virtual lookup.
                    case 182:
                    case 185:
                        mh = boot.findVirtual(cls, memberName, mType);
                        break;
                    // 184 is invokestatic.
                    case 184:
                        mh = boot.findStatic(cls, memberName, mType);
                        break;
                    // Any other opcode is refused.
                    default:
                        throw new BootstrapMethodError();
                }
                // asType fits the found handle to the exact call-site type; linkSite later checks
                // that type again.
                mh = mh.asType(mt);
                Class<?> mcls = Class.forName(decodeString("", -1043464971));
                Class<?> pcls = Class.forName(decodeString("", 349790673));
                // The handle is passed through an instance of a class named by a decoded string,
                // built with a constructor whose parameter type is also named by a decoded string,
                // and the handle is read back from it below.
                mInf = mcls.getConstructor(pcls).newInstance(mh);
                Method instM = mcls.getMethod(decodeString("", -1183980845),
                                              pcls);
                instM.invoke(mInf, mh);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method h = mInf.getClass().getMethod(decodeString("", 784857029));
            MethodHandle target = (MethodHandle)h.invoke(mInf);
            // A ConstantCallSite makes the binding permanent, so the lookup never reruns for that
            // site.
            return new ConstantCallSite(target);
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Hex-decodes the input and XORs every byte with a stream built from a 21-entry byte table,
     * the key and the hash of the calling method's name. The result therefore depends on which
     * method calls it.
     */
    private static String decodeString(String hex,int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        StackTraceElement[] stack = (new Throwable()).getStackTrace();
        // Index 1 of the stack trace is the direct caller, so routing the call through another
        // method changes the output.
        String mName = stack[1].getMethodName();
        int base = mName.hashCode();
        for (int k = 0; k < bytes.length; k++) {
            byte b;
            // The table position repeats every 21 bytes.
            switch (k % 21) {
            case 6:
                b = -29;
                break;
            case 3:
                b = -19;
                break;
            case 8:
                b = 33;
                break;
            case 9:
                b = 106;
                break;
            case 16:
                b = -51;
                break;
            case 7:
                b = 3;
                break;
            case 17:
                b = 91;
                break;
            case 4:
                b = 78;
                break;
            case 0:
                b = 19;
                break;
            case 19:
                b = 1;
                break;
            case 1:
                b = -44;
                break;
            case 13:
                b = 84;
                break;
            case 10:
                b = 52;
                break;
            case 11:
                b = 100;
                break;
            case 15:
                b = -117;
                break;
            case 5:
                b = 109;
                break;
            case 14:
                b = -2;
                break;
            case 2:
                b = 37;
                break;
            case 20:
                b = -101;
                break;
            case 18:
                b = 29;
                break;
            case 12:
                b = 30;
                break;
            default:
                throw new BootstrapMethodError();
            }
            int inc = 21;
            // A negative key gives a negative remainder, and the loop then runs zero times. The
            // key changes inside the loop, so later bytes use a different key.
            for (int i = 0; i < key % 3; i++) {
                key = key ^ base;
                // At i = 0, Java masks a shift of 32 to 0, so inc is unchanged; at i = 1 it
                // rotates right by one. Starting from 21, two rounds XOR b with 20 and then 10,
                // leaving inc at 12.
                inc = ((inc >>> i) | (inc << (32 - i)));
                b = (byte) (b ^ (inc - 1));
                inc = inc + 1;
            }
            // Only the low eight bits of the combined value reach the byte.
            bytes[k] = (byte) (bytes[k] ^ b ^ key ^ inc);
        }
        // The bytes are read with the platform default charset.
        return new String(bytes);
    }

    /**
     * T is inferred as RuntimeException at the call site. The cast is erased, so any Throwable,
     * checked or not, is thrown unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }

    /**
     * Links cell 0 as a site taking and returning nothing, then invokes it once. A linking failure
     * is cached, so every later call rethrows the same LinkageError instead of relinking.
     */
    private static void initLinkage() {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.keepCell(0, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError error) {
                // The error is stored rather than thrown; the get call below throws it.
                cell = LinkageCell.keepCell(0, null, error);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // Whatever the target throws leaves unchanged.
            throw LinkageCell.wrapThrown(thrown);
        }
    }

    /**
     * Cell 1 holds a handle to a static method of this class with bootstrapType's signature, which
     * matches that of __. Every other cell is linked through it.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keepCell(1, MethodHandles.lookup().findStatic(AimCheck2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                // A reflective failure is turned into a LinkageError so it can be cached like the
                // others.
                cell = LinkageCell.keepCell(1, null, LinkageCell.toLinkageError(exception));
            } catch (LinkageError error) {
                cell = LinkageCell.keepCell(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Lookup, name, type, info, returning Object: the shape linkSite passes to the bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, types);
    }

    /**
     * Type of the site in cell 0.
     */
    private static MethodType voidType() {
        Class<?>[] types = {};
        return MethodType.methodType(void.class, types);
    }

    /**
     * Links cell 2 through the bootstrap on first use and invokes it. The wrappers that follow
     * repeat this pattern, each with its own cell and MethodType.
     */
    private static RuntimeException rethrowLinked1(Object exception) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keepCell(2, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keepCell(2, null, error);
            }
        }
        try {
            // invokeExact needs the call's static types to equal the site's type, which is why the
            // parameter is Object and the result is cast to RuntimeException.
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw LinkageCell.wrapThrown(thrown);
        }
    }

    /**
     * Object to RuntimeException, the type shared by the rethrowLinked wrappers.
     */
    private static MethodType throwableType() {
        Class<?>[] types = {Object.class};
        return MethodType.methodType(RuntimeException.class, types);
    }

    /**
     * Same shape as the previous wrapper, on cell 3; a cached error in one cell does not affect
     * the others.
     */
    private static RuntimeException rethrowLinked2(Object exception) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keepCell(3, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keepCell(3, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw LinkageCell.wrapThrown(thrown);
        }
    }

    private static RuntimeException rethrowLinked3(Object exception) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keepCell(4, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keepCell(4, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw LinkageCell.wrapThrown(thrown);
        }
    }

    private static RuntimeException rethrowLinked4(Object exception) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keepCell(5, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keepCell(5, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw LinkageCell.wrapThrown(thrown);
        }
    }

    private static RuntimeException rethrowLinked5(Object exception) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keepCell(6, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keepCell(6, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw LinkageCell.wrapThrown(thrown);
        }
    }

    private static RuntimeException rethrowLinked6(Object exception) {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.keepCell(7, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keepCell(7, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw LinkageCell.wrapThrown(thrown);
        }
    }

    /**
     * Cell 8, with the same lazy link and invokeExact call.
     */
    private static RuntimeException rethrowLinked7(Object exception) {
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.keepCell(8, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keepCell(8, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw LinkageCell.wrapThrown(thrown);
        }
    }

    private static RuntimeException rethrowLinked8(Object exception) {
        LinkageCell cell = LinkageCell.cells.get(9);
        if (cell == null) {
            try {
                cell = LinkageCell.keepCell(9, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keepCell(9, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw LinkageCell.wrapThrown(thrown);
        }
    }

    private static RuntimeException rethrowLinked9(Object exception) {
        LinkageCell cell = LinkageCell.cells.get(10);
        if (cell == null) {
            try {
                cell = LinkageCell.keepCell(10, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keepCell(10, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw LinkageCell.wrapThrown(thrown);
        }
    }

    private static RuntimeException rethrowLinked10(Object exception) {
        LinkageCell cell = LinkageCell.cells.get(11);
        if (cell == null) {
            try {
                cell = LinkageCell.keepCell(11, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keepCell(11, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw LinkageCell.wrapThrown(thrown);
        }
    }

    private static RuntimeException rethrowLinked11(Object exception) {
        LinkageCell cell = LinkageCell.cells.get(12);
        if (cell == null) {
            try {
                cell = LinkageCell.keepCell(12, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keepCell(12, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw LinkageCell.wrapThrown(thrown);
        }
    }

    /**
     * Cell 13, with type (Object, Object) returning Vector.
     */
    private static Vector rotationVector(Object from,Object to) {
        LinkageCell cell = LinkageCell.cells.get(13);
        if (cell == null) {
            try {
                cell = LinkageCell.keepCell(13, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", rotationVectorType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keepCell(13, null, error);
            }
        }
        try {
            return (Vector) ((CallSite) cell.get()).getTarget().invokeExact(from, to);
        } catch (Throwable thrown) {
            throw LinkageCell.wrapThrown(thrown);
        }
    }

    /**
     * Must equal the target type of the bound site, or linkSite raises WrongMethodTypeException.
     */
    private static MethodType rotationVectorType() {
        Class<?>[] types = {Object.class, Object.class};
        return MethodType.methodType(Vector.class, types);
    }

    private static RuntimeException rethrowLinked13(Object exception) {
        LinkageCell cell = LinkageCell.cells.get(14);
        if (cell == null) {
            try {
                cell = LinkageCell.keepCell(14, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keepCell(14, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw LinkageCell.wrapThrown(thrown);
        }
    }

    private static RuntimeException rethrowLinked14(Object exception) {
        LinkageCell cell = LinkageCell.cells.get(15);
        if (cell == null) {
            try {
                cell = LinkageCell.keepCell(15, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keepCell(15, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw LinkageCell.wrapThrown(thrown);
        }
    }

    private static RuntimeException rethrowLinked15(Object exception) {
        LinkageCell cell = LinkageCell.cells.get(16);
        if (cell == null) {
            try {
                cell = LinkageCell.keepCell(16, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keepCell(16, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw LinkageCell.wrapThrown(thrown);
        }
    }

    /**
     * Cell 17, with type (Object, int) returning Object[]; flag uses it to build the reflective
     * argument list.
     */
    private static Object[] packArgumentsLinked(Object target,int level) {
        LinkageCell cell = LinkageCell.cells.get(17);
        if (cell == null) {
            try {
                cell = LinkageCell.keepCell(17, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", packArgumentsType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keepCell(17, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(target, level);
        } catch (Throwable thrown) {
            throw LinkageCell.wrapThrown(thrown);
        }
    }

    private static MethodType packArgumentsType() {
        Class<?>[] types = {Object.class, int.class};
        return MethodType.methodType(Object[].class, types);
    }

    /**
     * Cell 18 maps a long key to a Method; flag invokes the result on this instance.
     */
    private static Method resolveFlagMethod(long key) {
        LinkageCell cell = LinkageCell.cells.get(18);
        if (cell == null) {
            try {
                cell = LinkageCell.keepCell(18, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keepCell(18, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkageCell.wrapThrown(thrown);
        }
    }

    /**
     * long to Method.
     */
    private static MethodType longToMethodType() {
        Class<?>[] types = {long.class};
        return MethodType.methodType(Method.class, types);
    }

    /**
     * Cell 19 maps a key to a cache index; loadClass uses it.
     */
    private static int decodeIndex(long key) {
        LinkageCell cell = LinkageCell.cells.get(19);
        if (cell == null) {
            try {
                cell = LinkageCell.keepCell(19, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keepCell(19, null, error);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkageCell.wrapThrown(thrown);
        }
    }

    /**
     * long to int, shared by cells 19 and 22.
     */
    private static MethodType longToIntType() {
        Class<?>[] types = {long.class};
        return MethodType.methodType(int.class, types);
    }

    /**
     * Cell 20. It takes the same five arguments as findDeclaredMethod, with the class, name and
     * return type typed as Object to fit findMethodType.
     */
    private static Method findDeclaredMethodLinked(Object cls,Object name,Object returnType,int count,Class[] params) {
        LinkageCell cell = LinkageCell.cells.get(20);
        if (cell == null) {
            try {
                cell = LinkageCell.keepCell(20, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keepCell(20, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(cls, name, returnType, count, params);
        } catch (Throwable thrown) {
            throw LinkageCell.wrapThrown(thrown);
        }
    }

    /**
     * The first three slots are Object so that one type serves cells 20, 21, 25 and 27.
     */
    private static MethodType findMethodType() {
        Class<?>[] types = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, types);
    }

    /**
     * Cell 21, the recursive interface search used by findMethodInHierarchy.
     */
    private static Method findMethodInHierarchyLinked(Object cls,Object name,Object returnType,int count,Class[] params) {
        LinkageCell cell = LinkageCell.cells.get(21);
        if (cell == null) {
            try {
                cell = LinkageCell.keepCell(21, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keepCell(21, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(cls, name, returnType, count, params);
        } catch (Throwable thrown) {
            throw LinkageCell.wrapThrown(thrown);
        }
    }

    /**
     * Cell 22, the index lookup used by resolveMethod.
     */
    private static int decodeIndexLinked(long key) {
        LinkageCell cell = LinkageCell.cells.get(22);
        if (cell == null) {
            try {
                cell = LinkageCell.keepCell(22, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keepCell(22, null, error);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkageCell.wrapThrown(thrown);
        }
    }

    /**
     * Cell 23 loads the owner class in resolveMethod.
     */
    private static Class loadClassLinked(long key) {
        LinkageCell cell = LinkageCell.cells.get(23);
        if (cell == null) {
            try {
                cell = LinkageCell.keepCell(23, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keepCell(23, null, error);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkageCell.wrapThrown(thrown);
        }
    }

    /**
     * long to Class, shared by cells 23, 24, 26 and 28.
     */
    private static MethodType longToClassType() {
        Class<?>[] types = {long.class};
        return MethodType.methodType(Class.class, types);
    }

    /**
     * Cell 24 loads the parameter and return types in resolveMethod.
     */
    private static Class loadClassLinked2(long key) {
        LinkageCell cell = LinkageCell.cells.get(24);
        if (cell == null) {
            try {
                cell = LinkageCell.keepCell(24, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keepCell(24, null, error);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkageCell.wrapThrown(thrown);
        }
    }

    /**
     * Cell 25, the declared-method search during the superclass walk.
     */
    private static Method findDeclaredMethodLinked2(Object cls,Object name,Object returnType,int count,Class[] params) {
        LinkageCell cell = LinkageCell.cells.get(25);
        if (cell == null) {
            try {
                cell = LinkageCell.keepCell(25, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keepCell(25, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(cls, name, returnType, count, params);
        } catch (Throwable thrown) {
            throw LinkageCell.wrapThrown(thrown);
        }
    }

    /**
     * Cell 26 loads the fallback class when the superclass chain ends in the first walk.
     */
    private static Class loadClassLinked3(long key) {
        LinkageCell cell = LinkageCell.cells.get(26);
        if (cell == null) {
            try {
                cell = LinkageCell.keepCell(26, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keepCell(26, null, error);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkageCell.wrapThrown(thrown);
        }
    }

    /**
     * Cell 27, the interface search during the second walk.
     */
    private static Method findMethodInHierarchyLinked2(Object cls,Object name,Object returnType,int count,Class[] params) {
        LinkageCell cell = LinkageCell.cells.get(27);
        if (cell == null) {
            try {
                cell = LinkageCell.keepCell(27, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keepCell(27, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(cls, name, returnType, count, params);
        } catch (Throwable thrown) {
            throw LinkageCell.wrapThrown(thrown);
        }
    }

    /**
     * Cell 28, the same fallback load for the second walk.
     */
    private static Class loadClassLinked4(long key) {
        LinkageCell cell = LinkageCell.cells.get(28);
        if (cell == null) {
            try {
                cell = LinkageCell.keepCell(28, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keepCell(28, null, error);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw LinkageCell.wrapThrown(thrown);
        }
    }

    /**
     * A write-once slot holding either a linked value or the LinkageError from linking it, never
     * replaced after it is set.
     */
    private static final class LinkageCell {
        private final Object value;
        private final LinkageError error;
        /**
         * 29 slots, for cell indexes 0 through 28.
         */
        private static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(29);
        private LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static LinkageCell keepCell(int idx, Object value, LinkageError error) {
            // compareAndSet from null lets the first thread win a race. Every caller gets back the
            // stored cell, so all threads share one binding and a losing thread's result is
            // dropped.
            cells.compareAndSet(idx, null, new LinkageCell(value, error)); return cells.get(idx);
        }
        Object get() {
            // A failed link throws on every use instead of retrying.
            if ((error) != null) throw (LinkageError) error;
            return value;
        }
        /**
         * Runs the bootstrap with lookup, name, type and info, then checks the result before
         * handing it to a cell.
         */
        static Object linkSite(MethodHandle bootstrap,Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!((made) instanceof CallSite)) throw (ClassCastException) new ClassCastException();
                // arguments[2] is the requested MethodType; a mismatch here would otherwise
                // surface later as a failing invokeExact.
                if (!((CallSite) (made)).getTarget().type().equals(arguments[2])) throw (WrongMethodTypeException) new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw (Error) error;
            } catch (Throwable thrown) {
                throw (BootstrapMethodError) new BootstrapMethodError(thrown);
            }
        }
        static Object linkConstant(MethodHandle bootstrap,Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, the first being a Lookup.
                if (!(bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class)) throw (BootstrapMethodError) new BootstrapMethodError();
                Object made = bootstrap.invokeWithArguments(arguments);
                // The identity handle for the requested class checks or converts the result; a
                // mismatch throws ClassCastException, which the catch below wraps.
                return MethodHandles.identity((Class) arguments[2]).invoke(made);
            } catch (Error error) {
                throw (Error) error;
            } catch (Throwable thrown) {
                throw (BootstrapMethodError) new BootstrapMethodError(thrown);
            }
        }
        /**
         * Maps a reflective exception to the matching LinkageError. A cause that is already a
         * LinkageError is returned as it is; otherwise IllegalAccess, NoSuchMethod and NoSuchField
         * map to their Error forms, and IncompatibleClassChangeError covers the rest.
         */
        static LinkageError toLinkageError(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            // The new error's cause is the original cause when there is one, else the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }
        /**
         * Throws the given throwable unchanged, with the same erased-generic trick as rethrow;
         * nothing is wrapped.
         */
        static <T extends Throwable> RuntimeException wrapThrown(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
