/*
 * Listens for player-dealt entity damage and measures how far the damager's facing is from the
 * direction of the target. It then raises or scales down a per-player value when recent angle sums
 * match one another, reading and writing that value through reflective methods. The handler gets
 * each helper Method and argument array from call-site helpers, whose linked targets are cached in
 * CallSiteLinkage cells and built by a bootstrap method of this class. decodeStringSlot fills
 * decodedStrings from entries in constants, and loadClass and resolveMethod then replace those
 * entries with the resolved Class or Method. Class initialization links and runs the first call
 * site before any instance exists.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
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

/**
 * Check built on AbstractCheck. The event handler declared here relies on the static tables and
 * call-site helpers below, and those helpers also call one another.
 */
public class AngleCheck extends me.dradalia.aac.AbstractCheck {
    /**
     * Per-player history of angle sums, keyed by UUID. Each measured hit adds one entry, and the
     * history is cleared when the pair scan runs or when the player is removed.
     */
    private final PlayerDataManager angleHistory = new PlayerDataManager(10);
    /**
     * Gate consulted before any geometry. A hit whose rotation this validator rejects is neither
     * measured nor recorded.
     */
    private final AimCheck hitValidator = new AimCheck();
    /**
     * Shared by loadClass, resolveMethod and decodeStringSlot. Each slot holds either its text or,
     * after first use, the resolved Class or Method, so an instanceof String test tells whether
     * resolution is still pending.
     */
    private static Object[] constants;
    /**
     * Decoded text for each slot of constants. A non-null entry makes decodeStringSlot return at
     * once, and loadClass and resolveMethod read class names and method records from here.
     */
    private static String[] decodedStrings;

    static {
        // Runs during class initialization, so any exception thrown while linking or invoking the
        // entry site makes initialization of this class fail.
        linkEntry();
    }

    public AngleCheck(AAC plugin) {
        super(plugin, false);
    }

    /**
     * MONITOR priority makes Bukkit call this after handlers of every other priority, and
     * ignoreCancelled means cancelled hits are never measured.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDamageByEntity(EntityDamageByEntityEvent event) {
        // Any Throwable from the body, including causes unwrapped from reflective calls, reaches
        // the catch at the end and is rethrown unchecked, so callers see the original exception
        // type.
        try {
            /*
            Verify that a player hit a living entity with a direct attack
             */
            boolean boo = MovementCheck2.isActive();
            // When the flag from MovementCheck2 is set, only damage dealt by a player continues,
            // and entity switches to the victim. When the flag is clear, entity stays the damager,
            // and the LivingEntity test below applies to the damager.
            Entity entity = event.getDamager();
            if (boo) {
                if (entity.getType() != EntityType.PLAYER) return;
                entity = event.getEntity();
            }
            // Both tests must pass: the entity chosen above must be living and the damager must be
            // a Player. The second test is what makes the Player cast below succeed.
            if (!(entity instanceof LivingEntity) || !(event.getDamager() instanceof Player)) return;
            // With the flag set, projectile, thorns and other indirect causes are skipped, and
            // only ENTITY_ATTACK continues.
            if (boo && event.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK) return;
            Player damager = (Player) event.getDamager();
            // Defaults to the damager itself and becomes the victim only with the flag set. The
            // victim cast is safe because entity was already tested as LivingEntity above.
            LivingEntity target = damager;
            if (boo) {
                //Do not check players that are allowed to fly
                if (damager.getAllowFlight()) return;
                target = (LivingEntity) event.getEntity();
            }
            // A false result ends handling before any history is read or written.
            if (!hitValidator.checkRotation(damager, target)) return;

            /*
              Get the required yaw and pitch
             */
            double dx = target.getLocation().getX() - damager.getLocation().getX();
            // The vertical offset runs from the damager's eye to the target's feet, while the
            // horizontal offsets compare the two foot positions.
            double dy = target.getLocation().getY() - damager.getEyeLocation().getY();
            double dz = target.getLocation().getZ() - damager.getLocation().getZ();
            // Horizontal distance, used as the run for the pitch angle. Example: dx 3 and dz 4
            // give 5.
            double dh = Math.sqrt(dx * dx + dz * dz);
            // Bearing in degrees, shifted by 90 so that a target straight along positive Z gives
            // 0. With dx 0 and dz 1, atan2 gives 90, minus 90 is 0. A target along negative X (dx
            // -1, dz 0) gives 180 minus 90, which is 90.
            double yaw = (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0D;
            // Negated so a target below the eye gives a positive angle. With dy -1 and dh 1, atan2
            // gives -45 degrees, which is negated to 45.
            double pitch = -(Math.atan2(dy, dh) * 180.0D / Math.PI);
            // The raw gap between the required yaw and the player's yaw is boxed into an argument
            // array and is not wrapped here. For example, a required yaw of -260 and a player yaw
            // of 90 give -350.
            Object[] yawArgs = argsSite13(yaw - damager.getLocation().getYaw());
            // The resolved Method is invoked with a null receiver, so it must be static, and its
            // result must unbox from Double. The pitch step below passes the same key.
            Method yawMethod = methodSite14(706582915553875L);
            double yawDev;
            try {
                yawDev = (Double) yawMethod.invoke(null, yawArgs);
            } catch (InvocationTargetException e) {
                // Throws the exception raised inside the invoked method instead of the
                // InvocationTargetException that wraps it. Every reflective call in this handler
                // unwraps the same way.
                throw e.getTargetException();
            }
            // Pitch gap, computed like the yaw gap: required pitch minus the player's current
            // pitch.
            Object[] pitchArgs = argsSite15(pitch - damager.getLocation().getPitch());
            Method pitchMethod = methodSite16(706582915553875L);
            double pitchDev;
            try {
                pitchDev = (Double) pitchMethod.invoke(null, pitchArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Sum of absolute deviations in degrees. For example, a yaw deviation of -3 and a
            // pitch deviation of 2 give 5. This single number is what the history keeps per hit.
            double angle = Math.abs(yawDev) + Math.abs(pitchDev);
            /*
              Record the angle delta
             */
            if (boo && angleHistory.isActive(damager.getUniqueId())) {
                // Counts ordered pairs of history entries that the matcher accepts.
                int m = 0;
                // The outer and inner loops walk the same collection, so every entry meets every
                // entry. Only unequal values are compared, so exactly equal angles never count,
                // and neither does an entry paired with itself.
                Iterator<?> it = angleHistory.getData(damager.getUniqueId()).iterator();
                while (it.hasNext()) {
                    double d1 = (Double) it.next();
                    for (Double other : (Iterable<Double>) angleHistory.getData(damager.getUniqueId())) {
                        double d2 = other;
                        if (d2 != d1) {
                            // Arguments go in as (other entry, current entry, 1.0). The third
                            // value is the same on every call.
                            Object[] matchArgs = argsSite21(d2, d1, 1.0);
                            Method matcher = methodSite22(637839444601328L);
                            boolean matches;
                            try {
                                matches = (Boolean) matcher.invoke(null, matchArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            // Each accepted ordered pair adds one. Three distinct values that all
                            // match each other give 6 before the halving below.
                            if (matches) {
                                m++;
                            }
                        }
                    }
                }
                // Every pair is visited in both orders
                m /= 2;
                int level;
                // Needs more than 2 after halving, which means at least 6 accepted ordered pairs
                // when matching is symmetric. Five accepted pairs halve to 2 by integer division
                // and take the decay branch.
                if (m > 2) {
                    Object[] getArgs = argsSite25(damager);
                    Method levelGetter = methodSite26(781496146683626L);
                    try {
                        // Adds 89 per pair to the current value read through the getter on this
                        // instance. With m at 3, 267 is added, so a value of 10 becomes 277.
                        level = ((Integer) levelGetter.invoke(this, getArgs)).intValue() + m * 89;
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] setArgs = argsSite28(damager, level);
                    Method levelSetter = methodSite29(625280265949932L);
                    try {
                        // Writes the raised value back for the damager through the resolved
                        // setter. The setter's return value is ignored.
                        levelSetter.invoke(this, setArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } else {
                    Object[] getArgs = argsSite30(damager);
                    Method levelGetter = methodSite31(781496146683626L);
                    int current;
                    try {
                        current = (Integer) levelGetter.invoke(this, getArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // Scales the value to 60 percent, and the int cast truncates toward zero. For
                    // example, 7 becomes 4 and 1 becomes 0.
                    level = (int) (current * 0.6);
                    Object[] setArgs = argsSite32(damager, level);
                    Method levelSetter = methodSite33(625280265949932L);
                    try {
                        levelSetter.invoke(this, setArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                // Clears the history after every scan, so the next scan can only use entries
                // recorded after this one.
                angleHistory.remove(damager.getUniqueId());
            }
            //Add data point
            angleHistory.setValue(damager.getUniqueId(), angle);
        } catch (Throwable thrown) {
            // rethrow is declared to return a RuntimeException so that this throw statement
            // compiles, but it throws the caught Throwable itself, whether checked or not.
            throw rethrow(thrown);
        }
    }

    /**
     * Runs the superclass cleanup first, then discards this player's angle history so that later
     * hits start from an empty history.
     */
    @Override
    protected void removePlayer(Player player) {
        super.removePlayer(player);
        angleHistory.remove(player.getUniqueId());
    }

    private static RuntimeException passThrough(RuntimeException exception) {
        return exception;
    }

    /**
     * Decodes a slot's text once and caches it. The top 18 bits of the selector pick the slot,
     * which must be below 12, the size of both tables. Bits 42 to 47 pick a base value from the
     * switch below, so the two fields share bits 46 and 47. A slot that already has text returns
     * without reading constants.
     */
    private static int decodeStringSlot(long selector) {
        int slot = (int) (selector >>> 46);
        if (decodedStrings[slot] != null) {
            return slot;
        }
        Object encoded = constants[slot];
        int shift0 = 0;
        // Field values 0 to 62 each have their own case, and 63 falls to the default.
        switch ((int) (selector >>> 42 & 63L)) {
            case 0: shift0 = 33; break;
            case 1: shift0 = 3; break;
            case 2: shift0 = 62; break;
            case 3: shift0 = 6; break;
            case 4: shift0 = 40; break;
            case 5: shift0 = 16; break;
            case 6: shift0 = 45; break;
            case 7: shift0 = 51; break;
            case 8: shift0 = 42; break;
            case 9: shift0 = 7; break;
            case 10: shift0 = 39; break;
            case 11: shift0 = 56; break;
            case 12: shift0 = 22; break;
            case 13: shift0 = 46; break;
            case 14: shift0 = 28; break;
            case 15: shift0 = 63; break;
            case 16: shift0 = 50; break;
            case 17: shift0 = 18; break;
            case 18: shift0 = 60; break;
            case 19: shift0 = 26; break;
            case 20: shift0 = 14; break;
            case 21: shift0 = 8; break;
            case 22: shift0 = 35; break;
            case 23: shift0 = 44; break;
            case 24: shift0 = 9; break;
            case 25: shift0 = 49; break;
            case 26: shift0 = 13; break;
            case 27: shift0 = 59; break;
            case 28: shift0 = 31; break;
            case 29: shift0 = 1; break;
            case 30: shift0 = 54; break;
            case 31: shift0 = 11; break;
            case 32: shift0 = 27; break;
            case 33: shift0 = 37; break;
            case 34: shift0 = 38; break;
            case 35: shift0 = 32; break;
            case 36: shift0 = 25; break;
            case 37: shift0 = 43; break;
            case 38: shift0 = 52; break;
            case 39: shift0 = 30; break;
            case 40: shift0 = 10; break;
            case 41: shift0 = 58; break;
            case 42: shift0 = 29; break;
            case 43: shift0 = 36; break;
            case 44: shift0 = 5; break;
            case 45: shift0 = 2; break;
            case 46: shift0 = 53; break;
            case 47: shift0 = 4; break;
            case 48: shift0 = 0; break;
            case 49: shift0 = 17; break;
            case 50: shift0 = 24; break;
            case 51: shift0 = 57; break;
            case 52: shift0 = 19; break;
            case 53: shift0 = 20; break;
            case 54: shift0 = 23; break;
            case 55: shift0 = 55; break;
            case 56: shift0 = 15; break;
            case 57: shift0 = 41; break;
            case 58: shift0 = 48; break;
            case 59: shift0 = 61; break;
            case 60: shift0 = 21; break;
            case 61: shift0 = 34; break;
            case 62: shift0 = 12; break;
            default: shift0 = 47; break;
        }
        final int random = shift0;
        // Six 7-bit fields are read from the low 42 bits, highest first, and each is reduced by
        // the base value modulo 128. For example, a field of 5 with base 9 gives -4, which is
        // lifted to 124.
        final int[] shift = new int[6];
        for (int i = 0; i < 6; i++) {
            int value = (int) (selector >>> (7 * (5 - i)) & 127L) - random;
            if (value < 0) {
                value += 128;
            }

            shift[i] = value;
        }
        // Requires constants[slot] to hold a String. Slots holding a Class get non-null text from
        // initTables and never reach this cast.
        final char[] bytes = ((String) encoded).toCharArray();
        // Each char is XORed with the shift for its position modulo 6. The first zero shift stops
        // the loop and leaves that char and all later ones unchanged.
        for (int i = 0; i < bytes.length; i++) {
            int offset = shift[i % shift.length];
            if (offset == 0) {
                break;
            }

            bytes[i] ^= offset;
        }
        // Stored before returning, so later calls for the same slot stop at the cached check at
        // the top.
        decodedStrings[slot] = new String(bytes);
        return slot;
    }

    /**
     * Allocates both 12-slot tables. Slots 2, 3, 5 and 6 already hold primitive type classes and
     * get non-null text, so decodeStringSlot skips them and loadClass returns them directly. The
     * other slots start as strings that still need decoding.
     */
    private static void initTables() {
        decodedStrings = new String[12];
        constants = new Object[12];
        constants[0] = "";
        constants[1] = "";
        constants[2] = Integer.TYPE;
        decodedStrings[2] = "";
        constants[3] = Void.TYPE;
        decodedStrings[3] = "";
        constants[4] = "";
        constants[5] = Double.TYPE;
        decodedStrings[5] = "";
        constants[6] = Boolean.TYPE;
        decodedStrings[6] = "";
        constants[7] = "";
        constants[8] = "";
        constants[9] = "";
        constants[10] = "";
        constants[11] = "";
    }

    /**
     * Maps a key to a slot through intSite35 and returns that slot's Class. Class.forName runs
     * only while the slot still holds a String, and its result then replaces the String. The
     * method reads decodedStrings[idx] without decoding it, so that entry must already be filled.
     */
    private static Class loadClass(long class_) {
        Object omg = null;
        int idx = intSite35(class_);
        Object cached = constants[idx];
        Class c;
        try {
            if (cached instanceof String) {
                c = Class.forName(decodedStrings[idx]);
                constants[idx] = c;
                return c;
            }
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException that carries only the original's text,
            // not the original as its cause.
            throw new RuntimeException(e.toString());
        }
        c = (Class) cached;
        return c;
    }

    /**
     * Builds an argument array for Method.invoke, boxing the int. The order must match the invoked
     * method's parameter order.
     */
    private static Object[] packObjectInt(Object first, int second) {
        return new Object[] { first, second };
    }

    /**
     * Boxes one double as a single-element argument array.
     */
    private static Object[] packDouble(double value) {
        return new Object[] { value };
    }

    /**
     * Boxes three doubles in the given order.
     */
    private static Object[] packThreeDoubles(double first, double second, double third) {
        return new Object[] { first, second, third };
    }

    private static Object[] packObject(Object value) {
        return new Object[] { value };
    }

    /**
     * Searches only the methods declared directly on owner. A method matches on name, on exact
     * return type, and on each parameter type compared by identity, so a subtype never matches.
     * The first match in getDeclaredMethods order wins, and null means no match. With a count of
     * 0, the first method with that name, that return type and no parameters is returned at once.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] types = method.getParameterTypes();
                if (types.length == parameterCount) {
                    int index = 0;
                    while (true) {
                        if (index >= parameterCount) {
                            return method;
                        }
                        // parameterTypes must hold at least parameterCount entries. A mismatch
                        // abandons this candidate and moves on to the next declared method.
                        if (types[index] != parameterTypes[index]) {
                            break;
                        }
                        index++;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Tries owner itself first, then each of its direct interfaces in declaration order.
     * Superinterfaces and superclasses are not searched. Returns null when nothing matches.
     */
    private static Method findMethodInHierarchy(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        Method method = (Method) findSite36(owner, name, returnType, parameterCount, parameterTypes);
        if (method != null) {
            return method;
        } else {
            Class[] interfaces = owner.getInterfaces();
            if (interfaces != null) {
                for (int i = 0; i < interfaces.length; ++i) {
                    method = (Method) findSite37(interfaces[i], name, returnType, parameterCount, parameterTypes);
                    if (method != null) {
                        return method;
                    }
                }
            }

            return null;
        }
    }

    /**
     * Returns the Method for a key, building it once from the slot's record and caching it in
     * constants. The record holds an owner class key, the name, one key per parameter and a final
     * key for the return type. Every field ends with the separator, and keys are written in base
     * 36.
     */
    private static Method resolveMethod(long method) {
        int index = intSite38(method);
        Object cached = constants[index];
        if (cached instanceof String) {
            // Fields of the entry are separated by the character with code 8
            String data = decodedStrings[index];
            int offset = data.indexOf(8);
            Class owner = classSite39(Long.parseLong(data.substring(0, offset), 36));
            offset++;
            int nameEnd = data.indexOf(8, offset);
            String name = data.substring(offset, nameEnd);
            // Counts the separators after the name, one per type field. For a record of owner,
            // name, P1 and R with each field terminated, count is 2, giving one parameter P1 and
            // return type R. With no separator after the name, count stays 0 and the array size
            // becomes -1, which throws.
            int count = -1;
            int position = nameEnd;
            do {
                count++;
                position++;
            } while ((position = data.indexOf(8, position)) > -1);
            int parameterCount;
            Class[] parameters = new Class[parameterCount = count - 1];
            Class returnType = null;
            int start = nameEnd + 1;
            // Every type field becomes returnType in turn, so after the loop it holds the last
            // one. Only the first parameterCount fields are stored as parameters. A last field
            // without its separator makes indexOf return -1, and substring then throws.
            for (int i = 0; i < count; i++) {
                int end = data.indexOf(8, start);
                Class parameter = classSite40(Long.parseLong(data.substring(start, end), 36));
                returnType = parameter;
                if (i < parameterCount) {
                    parameters[i] = parameter;
                }
                start = end + 1;
            }

            Class hierarchy = owner;
            // First pass: searches owner and then each superclass, checking the methods declared
            // at every level. When getSuperclass returns null, a class from a fixed key takes its
            // place. The loop stops when that class is the one just searched, or when the name
            // test matches.
            while (true) {
                Method found = findSite41(hierarchy, name, returnType, parameterCount, parameters);
                if (found != null) {
                    // Replaces the slot's String with the Method, so every later call for this key
                    // returns it directly.
                    constants[index] = found;
                    return found;
                }
                if (hierarchy.getName().equals("")) {
                    break;
                }
                Class searched = hierarchy;
                if ((hierarchy = hierarchy.getSuperclass()) == null) {
                    hierarchy = classSite42(534331487692641L);
                    if (hierarchy == searched) {
                        break;
                    }
                }
            }

            // Second pass: searches the direct interfaces of owner and of each class reached
            // through getSuperclass. When the chain ends, the same fixed-key substitution applies.
            // This loop ends through the name test or a match.
            hierarchy = owner;
            while (true) {
                Class[] interfaces = hierarchy.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; ++i) {
                        Method found = findSite43(interfaces[i], name, returnType, parameterCount, parameters);
                        if (found != null) {
                            constants[index] = found;
                            return found;
                        }
                    }
                }
                if (hierarchy.getName().equals("")) {
                    break;
                }
                if ((hierarchy = hierarchy.getSuperclass()) == null) {
                    hierarchy = classSite44(534331487692641L);
                }
            }

            // Nothing matched. The message lists the owner, the return type, the name and the
            // parameter type names, and is then thrown.
            StringBuffer b = new StringBuffer();
            b.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            int index1 = 0;
            while (index1 < parameterCount) {
                b.append(parameters[index1].getName());
                if (++index1 < parameterCount) {
                    b.append("");
                }
            }
            b.append(')');
            throw new RuntimeException(b.toString());
        }
        return (Method) cached;
    }

    // Keeps this name: decodeHexString derives its key from the caller's method name
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType expectedType, String info) {
        // Bootstrap method. The decoded info splits into four fields: an invocation code, an owner
        // class name, a method name and a method descriptor. The descriptor is resolved with this
        // class's loader, and the member is looked up through the caller's lookup and adapted to
        // the expected type. The result is wrapped in a ConstantCallSite, so each call site stays
        // linked to one fixed target.
        try {
            String[] split = decodeHexString(info, 1667277649).split(decodeHexString("", -890603576));
            int invocation = Integer.valueOf(split[0]);
            String owner = split[1];
            String name0 = split[2];
            String type = split[3];
            Object callsite;
            try {
                ClassLoader cLoader = AngleCheck.class.getClassLoader();
                Class ownerClass = Class.forName(owner);
                MethodType methodType = MethodType.fromMethodDescriptorString(type, cLoader);
                MethodHandle target;
                // Codes 182 and 185 resolve an instance method through findVirtual, and 184
                // resolves a static one through findStatic. Any other code fails linking.
                switch (invocation) {
                    case 182:
                    case 185:
                        target = lookup.findVirtual(ownerClass, name0, methodType);
                        break;
                    case 184:
                        target = lookup.findStatic(ownerClass, name0, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // asType inserts reference casts and boxing between the target's real type and the
                // expected type. A type that cannot be converted throws, which becomes a
                // BootstrapMethodError.
                MethodHandle instance = target.asType(expectedType);
                // A class named by decoded text is built with the adapted handle as its only
                // constructor argument. A decoded method is then called on it with the same
                // handle, and the handle used for the call site is read back from that object
                // below.
                Class wrapperClass = Class.forName(decodeHexString("", -505713238));
                Class parameterClass = Class.forName(decodeHexString("", 2038662014));
                callsite = wrapperClass.getConstructor(parameterClass).newInstance(instance);
                wrapperClass.getMethod(decodeHexString("", -714749819), parameterClass).invoke(callsite, instance);
            } catch (Throwable e) {
                // Every lookup or wrapping failure becomes a BootstrapMethodError with no cause
                // attached.
                throw new BootstrapMethodError();
            }

            Method handleGetter = callsite.getClass().getMethod(decodeHexString("", 509650355));
            return new ConstantCallSite((MethodHandle) handleGetter.invoke(callsite));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Turns hex text into bytes and XORs each byte with a value built from three things: a
     * 27-entry table, a running seed, and the hash of the calling method's name taken from the
     * stack. The same input therefore decodes differently when called from a method with another
     * name.
     */
    private static String decodeHexString(String encoded, int seed) {
        byte[] data = DatatypeConverter.parseHexBinary(encoded);
        StackTraceElement[] frames = (new Throwable()).getStackTrace();
        int hash = frames[1].getMethodName().hashCode();

        for (int ix = 0; ix < data.length; ++ix) {
            byte key;
            // The table position is the byte index modulo 27, so the table repeats every 27 bytes.
            switch (ix % 27) {
                case 0:
                    key = -42;
                    break;
                case 1:
                    key = -22;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = -8;
                    break;
                case 4:
                    key = -82;
                    break;
                case 5:
                    key = 90;
                    break;
                case 6:
                    key = -28;
                    break;
                case 7:
                    key = 105;
                    break;
                case 8:
                    key = -48;
                    break;
                case 9:
                    key = -102;
                    break;
                case 10:
                    key = -65;
                    break;
                case 11:
                    key = 125;
                    break;
                case 12:
                    key = 26;
                    break;
                case 13:
                    key = 53;
                    break;
                case 14:
                    key = -3;
                    break;
                case 15:
                    key = 99;
                    break;
                case 16:
                    key = 69;
                    break;
                case 17:
                    key = 114;
                    break;
                case 18:
                    key = -121;
                    break;
                case 19:
                    key = 47;
                    break;
                case 20:
                    key = -8;
                    break;
                case 21:
                    key = 47;
                    break;
                case 22:
                    key = -26;
                    break;
                case 23:
                    key = -70;
                    break;
                case 24:
                    key = -102;
                    break;
                case 25:
                    key = 127;
                    break;
                case 26:
                    key = -74;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            int j = 27;

            // The seed is changed in place and carries over to later bytes, so each byte's value
            // depends on how many rounds earlier bytes ran. seed % 3 is negative for a negative
            // seed, and the loop is then skipped.
            for (int jx = 0; jx < seed % 3; ++jx) {
                seed ^= hash;
                // Rotates j right by jx bits, as Integer.rotateRight would. With jx at 0, j stays
                // as it is.
                j = j >>> jx | j << -jx;
                key ^= j - 1;
                ++j;
            }

            // With seed % 3 at 0, the inner loop does nothing and j stays 27. The byte is then
            // XORed with key ^ (27 ^ seed), truncated to its low 8 bits.
            data[ix] ^= (byte) (key ^ (j ^ seed));
        }

        // The decoded bytes become a String using the platform default charset.
        return new String(data);
    }

    /**
     * Declared to throw T, which the caller's throw statement infers as RuntimeException, so
     * checked exceptions pass without being declared. The cast is erased, so the original object
     * is thrown unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links call site cell 0 with type ()void through the bootstrap handle and invokes it once.
     * Linking runs only while the cell is empty. A LinkageError raised during linking is stored,
     * so every later use rethrows it.
     */
    private static void linkEntry() {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(0);
        if (linkage == null) {
            try {
                // createSite receives this class's lookup, the name and info strings, and the
                // expected type. It rejects a result whose target type differs from entryType.
                linkage = CallSiteLinkage.remember(0, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", entryType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(0, null, error);
            }
        }

        try {
            ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // Any failure from the target, checked or not, propagates as is.
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Resolves once, and caches in cell 1, a handle to a static method of this class with
     * bootstrapType. Every call-site creation goes through here, so a failure stored in this cell
     * fails all of them.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(1, MethodHandles.lookup().findStatic(AngleCheck.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError, so they can be
                // stored and rethrown like linking errors.
                linkage = CallSiteLinkage.remember(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(1, null, error);
            }
        }

        return (MethodHandle) linkage.get();
    }

    /**
     * The shape every bootstrap method must have: Lookup, name, MethodType and an info string in,
     * Object out. This matches the four arguments each site helper passes to createSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of the entry call site: no arguments and no result.
     */
    private static MethodType entryType() {
        Class<?>[] parameters = new Class[]{};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Pattern shared by every site helper below. The cell is the helper's number plus one, the
     * site is linked on first use, and the target is invoked with the helper's arguments. If two
     * threads race on first use, remember makes both use whichever linkage was stored first.
     */
    private static RuntimeException exceptionSite1(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(2, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", exceptionType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(2, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Object in, RuntimeException out. Shared by all exception sites.
     */
    private static MethodType exceptionType() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Cell 3, linked with exceptionType like exceptionSite1.
     */
    private static RuntimeException exceptionSite2(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(3, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", exceptionType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(3, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 4, same shape as exceptionSite1.
     */
    private static RuntimeException exceptionSite3(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(4, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", exceptionType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(4, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 5, same shape as exceptionSite1.
     */
    private static RuntimeException exceptionSite4(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(5, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", exceptionType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(5, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 6, same shape as exceptionSite1.
     */
    private static RuntimeException exceptionSite5(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(6, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", exceptionType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(6, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 7, same shape as exceptionSite1.
     */
    private static RuntimeException exceptionSite6(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(7, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", exceptionType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(7, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 8, same shape as exceptionSite1.
     */
    private static RuntimeException exceptionSite7(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(8, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", exceptionType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(8, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 9, same shape as exceptionSite1.
     */
    private static RuntimeException exceptionSite8(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(9, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", exceptionType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(9, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 10, same shape as exceptionSite1.
     */
    private static RuntimeException exceptionSite9(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(10, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", exceptionType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(10, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 11, same shape as exceptionSite1.
     */
    private static RuntimeException exceptionSite10(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(11, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", exceptionType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(11, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 12, same shape as exceptionSite1.
     */
    private static RuntimeException exceptionSite11(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(12, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", exceptionType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(12, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 13, same shape as exceptionSite1.
     */
    private static RuntimeException exceptionSite12(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(13, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", exceptionType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(13, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 14, used by the handler for the yaw gap. The target takes a double and returns
     * Object[], and the result goes straight to Method.invoke.
     */
    private static Object[] argsSite13(double value) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(14, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", doubleToArgsType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(14, null, error);
            }
        }

        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * double in, Object[] out. The shape shared by the single-double argument builders.
     */
    private static MethodType doubleToArgsType() {
        Class<?>[] parameters = new Class[]{Double.TYPE};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 15. Turns the handler's yaw key into a Method, which the handler invokes with a null
     * receiver.
     */
    private static Method methodSite14(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(15, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", longToMethodType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(15, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * long key in, Method out. Shared by every method site.
     */
    private static MethodType longToMethodType() {
        Class<?>[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 16, the pitch counterpart of argsSite13.
     */
    private static Object[] argsSite15(double value) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(16, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", doubleToArgsType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(16, null, error);
            }
        }

        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 17. Resolves the pitch key, which equals the yaw key, through its own linked site.
     */
    private static Method methodSite16(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(17, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", longToMethodType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(17, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 18, same shape as exceptionSite1.
     */
    private static RuntimeException exceptionSite17(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(18, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", exceptionType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(18, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 19, same shape as exceptionSite1.
     */
    private static RuntimeException exceptionSite18(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(19, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", exceptionType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(19, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 20, same shape as exceptionSite1.
     */
    private static RuntimeException exceptionSite19(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(20, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", exceptionType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(20, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 21, same shape as exceptionSite1.
     */
    private static RuntimeException exceptionSite20(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(21, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", exceptionType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(21, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 22. Builds the matcher's three-element argument array from the other entry, the current
     * entry and 1.0.
     */
    private static Object[] argsSite21(double first, double second, double third) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(22);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(22, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", threeDoublesToArgsType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(22, null, error);
            }
        }

        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Three doubles in, Object[] out.
     */
    private static MethodType threeDoublesToArgsType() {
        Class<?>[] parameters = new Class[]{Double.TYPE, Double.TYPE, Double.TYPE};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 23. The matcher it returns is invoked with a null receiver and must return Boolean.
     */
    private static Method methodSite22(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(23);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(23, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", longToMethodType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(23, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 24, same shape as exceptionSite1.
     */
    private static RuntimeException exceptionSite23(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(24);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(24, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", exceptionType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(24, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 25, same shape as exceptionSite1.
     */
    private static RuntimeException exceptionSite24(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(25);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(25, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", exceptionType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(25, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 26. Wraps the damager as the only argument for the getter used when the pair count
     * exceeds 2.
     */
    private static Object[] argsSite25(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(26);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(26, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", objectToArgsType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(26, null, error);
            }
        }

        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * One Object in, Object[] out.
     */
    private static MethodType objectToArgsType() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 27, the getter key. Unlike the yaw and matcher methods, this Method is invoked on this
     * instance and must return Integer.
     */
    private static Method methodSite26(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(27);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(27, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", longToMethodType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(27, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 28, same shape as exceptionSite1.
     */
    private static RuntimeException exceptionSite27(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(28);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(28, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", exceptionType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(28, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 29. Packs the damager and the raised value for the setter.
     */
    private static Object[] argsSite28(Object value, int number) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(29);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(29, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", objectIntToArgsType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(29, null, error);
            }
        }

        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(value, number);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Object and int in, Object[] out.
     */
    private static MethodType objectIntToArgsType() {
        Class<?>[] parameters = new Class[]{Object.class, Integer.TYPE};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 30, the setter key. The setter is invoked on this instance and its return value is
     * ignored.
     */
    private static Method methodSite29(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(30);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(30, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", longToMethodType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(30, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 31. Builds the getter's argument array in the decay branch, with the same shape as
     * argsSite25.
     */
    private static Object[] argsSite30(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(31);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(31, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", objectToArgsType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(31, null, error);
            }
        }

        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 32. The decay branch passes the same getter key as methodSite26.
     */
    private static Method methodSite31(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(32);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(32, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", longToMethodType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(32, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 33. Packs the damager and the decayed value for the setter.
     */
    private static Object[] argsSite32(Object value, int number) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(33);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(33, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", objectIntToArgsType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(33, null, error);
            }
        }

        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(value, number);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 34. The decay branch passes the same setter key as methodSite29.
     */
    private static Method methodSite33(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(34);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(34, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", longToMethodType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(34, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 35, same shape as exceptionSite1.
     */
    private static RuntimeException exceptionSite34(Object exception) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(35);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(35, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", exceptionType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(35, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 36. Maps the key given to loadClass to a table slot, which must be below 12.
     */
    private static int intSite35(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(36);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(36, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", longToIntType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(36, null, error);
            }
        }

        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * long in, int out.
     */
    private static MethodType longToIntType() {
        Class<?>[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    /**
     * Cell 37. Used by findMethodInHierarchy to search owner itself. The parameters are typed
     * Object so one linked shape serves every caller, and asType in the bootstrap adds the casts.
     */
    private static Method findSite36(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(37);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(37, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", findMethodType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(37, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Object, Object, Object, int and Class[] in, Method out. This is findDeclaredMethod's shape
     * with its first three parameters widened to Object.
     */
    private static MethodType findMethodType() {
        Class<?>[] parameters = new Class[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 38. Searches each interface in findMethodInHierarchy.
     */
    private static Method findSite37(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(38);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(38, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", findMethodType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(38, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 39. Maps resolveMethod's key to its table slot.
     */
    private static int intSite38(long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(39);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(39, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", longToIntType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(39, null, error);
            }
        }

        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 40. Turns resolveMethod's owner key, parsed from base 36, into a Class.
     */
    private static Class classSite39(long longSite) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(40);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(40, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", longToClassType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(40, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(longSite);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * long in, Class out.
     */
    private static MethodType longToClassType() {
        Class<?>[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Cell 41. Turns each parameter and return type key of a record into a Class.
     */
    private static Class classSite40(long longSite) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(41);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(41, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", longToClassType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(41, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(longSite);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 42. Searches one class during resolveMethod's superclass pass.
     */
    private static Method findSite41(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(42);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(42, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", findMethodType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(42, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 43. Supplies the class used when the superclass chain of the first pass ends.
     */
    private static Class classSite42(long longSite) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(43);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(43, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", longToClassType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(43, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(longSite);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 44. Searches each interface during resolveMethod's second pass.
     */
    private static Method findSite43(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(44);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(44, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", findMethodType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(44, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cell 45, the last cell of the 46-entry cache. Supplies the class used when the chain of the
     * second pass ends.
     */
    private static Class classSite44(long longSite) {
        CallSiteLinkage linkage = CallSiteLinkage.cache.get(45);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.remember(45, CallSiteLinkage.createSite(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", longToClassType(), ""}), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.remember(45, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(longSite);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrowUnchecked(thrown);
        }
    }

    /**
     * Holds one cell's outcome: either a linked value or the LinkageError raised while linking it.
     * remember never replaces an entry once it is stored.
     */
    private static final class CallSiteLinkage {
        /**
         * One cell per site helper plus cells 0 and 1, 46 in all. A new site needs a free index
         * below this size.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cache = new AtomicReferenceArray<>(46);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage remember(int cell, Object value, LinkageError error) {
            // Only the first store into an empty cell succeeds. A losing thread gets back the
            // winner's entry, so every caller of a cell uses the same linkage.
            cache.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cache.get(cell);
        }

        /**
         * A stored error is thrown again on every access, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap with the given arguments and accepts only a CallSite whose target
         * type equals arguments[2], the expected MethodType. Errors pass through unchanged, and
         * any other throwable is wrapped in BootstrapMethodError.
         */
        static Object createSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Variant for constant values. The bootstrap must take at least two parameters with a
         * Lookup first. Its result passes through an identity handle for the class in
         * arguments[2], which casts it to that type.
         */
        static Object createConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A cause that is already a LinkageError is
         * returned as is. Otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException each get their matching error, and anything else becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                // The cause is the exception's own cause when one exists, and otherwise the
                // reflective exception itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * The same unchecked rethrow as the outer class's rethrow, used by every site helper.
         */
        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
