/*
 * Records how far each player reaches past 2.5 blocks when a melee hit lands on a tracked living
 * entity, then on each periodic check turns that stored level into whole points that are handed,
 * with the player, to a method found at runtime through reflection. Hits are filtered in the event
 * handler, and per-player state lives in a CheckDataStore keyed by UUID that is cleared on quit.
 * The rest of the class is a static linking layer: the static initializer runs initLinks, and each
 * site* helper lazily builds a CallSite through bootstrap, caches it or its LinkageError in a
 * CallSiteLinkage cell, then invokes its target. Helper methods decode text into a small table,
 * turn encoded tokens into classes and methods, and search a class hierarchy for a matching
 * method.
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

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * Per-player reach data is written only by the damage listener and read only by performCheck, so a
 * player who never lands a qualifying hit reads as level 0.
 */
public class ReachCheck extends Check {
    /**
     * Reach levels keyed by player UUID: written in onEntityDamageByEntity, read in performCheck,
     * dropped in onPlayerQuit.
     */
    private final CheckDataStore distances = new CheckDataStore(16);
    /**
     * Only its checkRotation result is used here, as a gate that a hit must pass before its
     * distance is stored.
     */
    private final AimCheck hitValidator = new AimCheck();

    public ReachCheck(AAC aac) {
        super(aac, true);
    }

    /**
     * MONITOR runs after every other priority and ignoreCancelled skips cancelled events, so hits
     * cancelled by other listeners never add to a player's level.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // Checking the damager type first is what makes the Player cast further down valid.
        if (event.getDamager().getType() != EntityType.PLAYER) return;
        if (!(event.getEntity() instanceof LivingEntity)) return;
        // Only direct melee damage counts; any other damage cause is ignored even when the damager
        // is a player.
        if (event.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK) return;

        Player attacker = (Player) event.getDamager();

        // Players allowed to fly are skipped, so no distance is stored for them at all.
        if (attacker.getAllowFlight())
            return;

        LivingEntity victim = (LivingEntity) event.getEntity();

        // checkRotation is evaluated first for every filtered hit; the entity-type test runs only
        // when it passes.
        if (hitValidator.checkRotation(attacker, victim) && EntityChecks.isTrackedEntity(victim.getType())) {
            // Measured from the attacker's eyes to the victim's base location. Example: eyes 1.62
            // blocks above the victim's base and 3 blocks away horizontally give sqrt(9 + 2.6244)
            // = 3.4095.
            double distance = attacker.getEyeLocation().distance(victim.getLocation());
            // Subtracting 2.5 stores only the excess, so the 3.4095 hit above records 0.9095 and a
            // hit closer than 2.5 blocks records a negative value.
            distances.recordLevel(attacker.getUniqueId(), distance - 2.5);
        }
    }

    @Override
    protected void performCheck(Player player) {
        // Every Throwable from the body, checked ones from reflection included, is rethrown
        // unchanged by sneakyThrow in the outer catch.
        try {
            int pingTolerance = ClickCheck.getThreshold();

            // A player the store does not report as active is treated as level 0 rather than
            // reading a stale value.
            double level = distances.isActive(player.getUniqueId()) ? distances.getLevel(player.getUniqueId()) : 0;

            // Scales to thousandths and truncates, with negatives clamped to 0. Example: level
            // 0.9095 gives 909, level 0.0004 gives 0 and level -0.3 gives 0.
            int points = (int) Math.max(0, level * 1000);

            // The target method is resolved at runtime from an encoded descriptor
            Object[] args = sitePackArgs18(player, points);
            // The method comes back from a call site keyed by this token and is invoked on this
            // instance with the packed player and points as its arguments.
            Method method = siteMethod19(395032434917165L);
            try {
                // Unwrapping InvocationTargetException makes the called method's own exception
                // propagate instead of the reflective wrapper.
                method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only tells the compiler this path ends
            // here.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    protected void onPlayerQuit(Player player) {
        // The parent's quit handling runs first, then this check's reach data is removed, so a
        // player who rejoins starts with no stored level.
        super.onPlayerQuit(player);
        distances.remove(player.getUniqueId());
    }

    /**
     * Per-slot cache shared by the resolvers: a slot starts as a String or a primitive Class and
     * is replaced by the resolved Class or Method on first use.
     */
    private static Object[] resolvedMembers;
    /**
     * Decoded text for each slot of resolvedMembers, filled lazily; a non-null entry means the
     * slot needs no further decoding.
     */
    private static String[] decodedStrings;

    static {
        // Runs while the class initializes, so an error thrown by initLinks surfaces as a class
        // initialization failure.
        initLinks();
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    /**
     * The slot index is the descriptor's top 18 bits; an already decoded slot returns at once
     * without touching its text again.
     */
    private static int decodeStringSlot(long descriptor) {
        int index = (int) (descriptor >>> 46);
        if (decodedStrings[index] != null) return index;

        Object encoded = resolvedMembers[index];
        // The mode is six bits taken from bits 42 to 47, so its top two bits are also the lowest
        // two bits of the slot index.
        int mode = (int) (descriptor >>> 42 & 63);
        int i = 0;
        // Maps the mode to a key between 0 and 63; since the mode is masked to six bits, the
        // default branch is reached only by mode 63.
        int key = switch (mode) {
            case 0 -> 36;
            case 1 -> 34;
            case 2 -> 12;
            case 3 -> 62;
            case 4 -> 42;
            case 5 -> 5;
            case 6 -> 30;
            case 7 -> 24;
            case 8 -> 41;
            case 9 -> 14;
            case 10 -> 35;
            case 11 -> 21;
            case 12 -> 33;
            case 13 -> 18;
            case 14 -> 4;
            case 15 -> 55;
            case 16 -> 17;
            case 17 -> 27;
            case 18 -> 43;
            case 19 -> 48;
            case 20 -> 57;
            case 21 -> 52;
            case 22 -> 40;
            case 23 -> 38;
            case 24 -> 32;
            case 25 -> 54;
            case 26 -> 8;
            case 27 -> 9;
            case 28 -> 23;
            case 29 -> 58;
            case 30 -> 56;
            case 31 -> 15;
            case 32 -> 37;
            case 33 -> 1;
            case 34 -> 2;
            case 35 -> 39;
            case 36 -> 31;
            case 37 -> 19;
            case 38 -> 29;
            case 39 -> 51;
            case 40 -> 3;
            case 41 -> 63;
            case 42 -> 60;
            case 43 -> 16;
            case 44 -> 47;
            case 45 -> 20;
            case 46 -> 46;
            case 47 -> 25;
            case 48 -> 53;
            case 49 -> 13;
            case 50 -> 50;
            case 51 -> 59;
            case 52 -> 10;
            case 53 -> 26;
            case 54 -> 61;
            case 55 -> 45;
            case 56 -> 22;
            case 57 -> 28;
            case 58 -> 49;
            case 59 -> 11;
            case 60 -> 6;
            case 61 -> 0;
            case 62 -> 44;
            default -> 7;
        };

        // Six 7-bit groups of the descriptor, shifted by the key, form the XOR pattern
        int[] deltas = new int[6];
        // pos 0 takes the highest group (bits 35 to 41) and pos 5 the lowest (bits 0 to 6); each
        // group minus the key is wrapped into 0..127. Example: group 10 with key 36 gives -26,
        // then 102.
        for (int pos = 0; pos < 6; pos++) {
            int part = (int) (descriptor >>> (7 * (5 - pos)) & 127);
            int value = part - key;
            if (value < 0) {
                value += 128;
            }
            deltas[pos] = value;
        }

        char[] chars = ((String) encoded).toCharArray();
        // The six deltas repeat along the text, so an 8-character string uses deltas 0 to 5 and
        // then 0 and 1; a zero delta stops the loop and leaves the rest of the characters as they
        // were.
        for (int pos = 0; pos < chars.length; pos++) {
            int value = deltas[pos % deltas.length];
            if (value == 0) break;
            chars[pos] = (char) (chars[pos] ^ value);
        }

        // The decoded text is stored before returning, so callers read it from
        // decodedStrings[index] and later calls take the early return.
        decodedStrings[index] = new String(chars);
        return index;
    }

    /**
     * Builds six slots. Slots 2 and 3 hold the primitive int and void classes with text already
     * set, so decodeStringSlot returns early for them and the class resolver returns them
     * unchanged; the other four hold encoded strings to be decoded later.
     */
    private static void initTables() {
        decodedStrings = new String[6];
        Object[] members = new Object[6];
        resolvedMembers = members;
        members[0] = "";
        members[1] = "";
        members[2] = int.class;
        decodedStrings[2] = "";
        members[3] = void.class;
        decodedStrings[3] = "";
        members[4] = "";
        members[5] = "";
    }

    /**
     * Relies on decodedStrings[slot] holding a class name once the index call site returns; a slot
     * still holding a String is loaded with Class.forName and cached as a Class.
     */
    private static Class resolveClass(long descriptor) {
        int slot = siteIndex20(descriptor);
        Object cached = resolvedMembers[slot];
        if (cached instanceof String) {
            try {
                Class<?> resolved = Class.forName(decodedStrings[slot]);
                resolvedMembers[slot] = resolved;
                return resolved;
            } catch (Exception e) {
                // Only the cause's toString is kept, so the original stack trace is lost.
                throw new RuntimeException(e.toString());
            }
        }
        return (Class) cached;
    }

    /**
     * Receiver first, then the int boxed to Integer, the order Method.invoke expects for a
     * two-argument call.
     */
    private static Object[] packArgs(Object receiver, int value) {
        return new Object[]{receiver, value};
    }

    /**
     * Searches only methods declared on owner itself, private ones included but inherited ones
     * not. Return and parameter types must be identical Class objects, so a subtype does not
     * match; the first match in reflection order wins and null means none.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method[] methods = owner.getDeclaredMethods();

        for (Method method : methods) {
            if (!method.getName().equals(name)) continue;
            if (method.getReturnType() != returnType) continue;
            Class[] declared = method.getParameterTypes();
            if (declared.length != paramCount) continue;

            boolean matches = true;
            for (int i = 0; i < paramCount; i++) {
                if (declared[i] != paramTypes[i]) {
                    matches = false;
                    break;
                }
            }

            if (matches) return method;
        }

        return null;
    }

    /**
     * Tries owner's own declarations first, then each directly implemented interface in
     * declaration order, returning the first hit or null.
     */
    private static Method findMethodInHierarchy(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method found = siteLookupDeclared21(owner, name, returnType, paramCount, paramTypes);
        if (found != null) return found;

        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                found = siteLookupInherited22(interfaces[i], name, returnType, paramCount, paramTypes);
                if (found != null) return found;
            }
        }

        return null;
    }

    private static Method resolveMethod(long descriptor) {
        int slot = siteIndex23(descriptor);
        Object cached = resolvedMembers[slot];
        // A slot that has already been resolved holds a Method and is returned without parsing
        // anything.
        if (!(cached instanceof String)) return (Method) cached;

        // Spec layout: owner token, name, parameter tokens and return token, each terminated by char 8
        String spec = decodedStrings[slot];
        // Character code 8 ends each token. The owner token is a base-36 number (for example "zz"
        // is 35 * 36 + 35 = 1295) that a call site turns into a Class.
        int first = spec.indexOf(8);

        Class owner = siteClass24(Long.parseLong(spec.substring(0, first), 36));

        int nameStart = first + 1;
        int nameEnd = spec.indexOf(8, nameStart);
        String name = spec.substring(nameStart, nameEnd);
        // Counts the separators after the name. For a spec shaped owner, name, P, R, each followed
        // by code 8, two separators follow the name, so segments is 2 and paramCount is 1.
        int segments = -1;
        int cursor = nameEnd;
        do {
            segments++;
        } while ((cursor = spec.indexOf(8, cursor + 1)) > -1);

        Class returnType = null;
        int paramCount = segments - 1;
        Class[] paramTypes = new Class[paramCount];
        int cursorStart = nameEnd + 1;

        // Every token is resolved in turn and overwrites returnType, so the last token ends up as
        // the return type and the earlier ones fill paramTypes in order.
        for (int i = 0; i < segments; i++) {
            int cursorEnd = spec.indexOf(8, cursorStart);
            long classToken = Long.parseLong(spec.substring(cursorStart, cursorEnd), 36);
            returnType = siteClass25(classToken);
            if (i < paramCount) {
                paramTypes[i] = returnType;
            }

            cursorStart = cursorEnd + 1;
        }

        Class traverseClass = owner;
        Method method;

        // Walks the superclass chain from owner, trying each level through a lookup site and
        // caching the first Method found. When the chain runs out it continues from the class
        // given by a fixed token, and stops if that class is the one just searched.
        do {
            method = siteLookup26(traverseClass, name, returnType, paramCount, paramTypes);
            if (method != null) {
                resolvedMembers[slot] = method;
                return method;
            }
            if (traverseClass.getName().equals("")) break;
            Class searched = traverseClass;
            if ((traverseClass = traverseClass.getSuperclass()) != null) continue;
            traverseClass = siteClass27(328220640633116L);
            if (traverseClass == searched) break;
        } while (true);

        // The second pass restarts at owner and checks the direct interfaces of each class on the
        // chain, with the same fallback class once a superclass is null.
        traverseClass = owner;

        while (true) {
            Class[] interfaces;
            if ((interfaces = traverseClass.getInterfaces()) != null) {
                for (int i = 0; i < interfaces.length; i++) {
                    method = siteLookup28(interfaces[i], name, returnType, paramCount, paramTypes);
                    if (method != null) {
                        resolvedMembers[slot] = method;
                        return method;
                    }
                }
            }

            if (traverseClass.getName().equals("")) {
                break;
            }

            if ((traverseClass = traverseClass.getSuperclass()) == null) {
                traverseClass = siteClass29(328220640633116L);
            }
        }

        // Reached only when both passes fail. The slot stays a String, so a later call parses and
        // searches again before throwing the same kind of error.
        StringBuffer description = new StringBuffer();
        description.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');

        for (int i = 0; i < paramCount; i++) {
            description.append(paramTypes[i].getName());
            if (i + 1 < paramCount) {
                description.append("");
            }
        }

        description.append(')');
        throw new RuntimeException(description.toString());
    }

    /**
     * Turns an encoded spec into a call site. The decrypted spec splits into invoke kind, owner
     * class name, method name and JVM method descriptor, and the resulting handle is wrapped in a
     * ConstantCallSite. Each failure is replaced by a BootstrapMethodError with no cause attached.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String ignoredName, MethodType type, String spec) {
        try {
            String[] parts = decryptText(spec, -2092376105).split(decryptText("", 1127920838));
            // A kind that is not a number throws here, and the outer catch turns that into
            // BootstrapMethodError as well.
            int invokeKind = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object bridge = null;

            try {
                ClassLoader loader = ReachCheck.class.getClassLoader();
                Class owner = Class.forName(ownerName);
                MethodType calleeType = MethodType.fromMethodDescriptorString(descriptor, loader);
                MethodHandle target;

                // 182 = invokevirtual, 185 = invokeinterface, 184 = invokestatic
                switch (invokeKind) {
                    case 182, 185 -> target = lookup.findVirtual(owner, methodName, calleeType);
                    case 184 -> target = lookup.findStatic(owner, methodName, calleeType);
                    default -> {
                        throw new BootstrapMethodError();
                    }
                }

                // Adapts the found handle to the call site's type with casts and boxing; an
                // impossible adaptation throws WrongMethodTypeException, which ends up as
                // BootstrapMethodError.
                target = target.asType(type);

                Class linkageClass = Class.forName(decryptText("", 1410544410));
                Class handleClass = Class.forName(decryptText("", 70764857));
                // The class and method names here come from decryptText. The handle is passed to
                // that class's constructor and then to the named method before another named
                // method supplies the final handle.
                bridge = linkageClass.getConstructor(handleClass).newInstance(target);
                linkageClass.getMethod(decryptText("", 1716246281), handleClass).invoke(bridge, target);
            } catch (Throwable ignored) {
                throw new BootstrapMethodError();
            }

            Method targetMethod = bridge.getClass().getMethod(decryptText("", 791671614));
            return new ConstantCallSite((MethodHandle) targetMethod.invoke(bridge));
        } catch (Throwable ignored) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Hex text is parsed to bytes and each byte is XORed with a mixed key. Because the key uses
     * the name of the method on stack frame 1, the same input decodes differently if the call
     * moves to a method with another name.
     */
    private static String decryptText(String source, int seed) {
        byte[] data = DatatypeConverter.parseHexBinary(source);
        // The key also depends on the name of the calling method
        int methodHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

        for (int i = 0; i < data.length; i++) {
            byte key;

            // A fixed 24-entry key cycle: byte i uses the entry for i % 24, so the default branch
            // can never be reached.
            switch (i % 24) {
                case 0 -> key = 66;
                case 1 -> key = 112;
                case 2 -> key = -17;
                case 3 -> key = 98;
                case 4 -> key = -52;
                case 5 -> key = -86;
                case 6 -> key = 67;
                case 7 -> key = 98;
                case 8 -> key = 86;
                case 9 -> key = -87;
                case 10 -> key = -51;
                case 11 -> key = 125;
                case 12 -> key = -75;
                case 13 -> key = -120;
                case 14 -> key = -51;
                case 15 -> key = -97;
                case 16 -> key = -5;
                case 17 -> key = -110;
                case 18 -> key = -99;
                case 19 -> key = -59;
                case 20 -> key = 87;
                case 21 -> key = 8;
                case 22 -> key = 53;
                case 23 -> key = -15;
                default -> throw new BootstrapMethodError();
            }

            int counter = 24;

            // Java's % keeps the sign of seed, so a negative seed gives 0 or a negative bound and
            // the loop does not run. seed changes inside the loop and is never reset, which also
            // alters the bound for later steps and bytes.
            for (int step = 0; step < seed % 3; step++) {
                seed ^= methodHash;
                // Rotates counter right by step. Example: at step 1 counter is 25, giving 12 with
                // the top bit set from 25 << 31.
                counter = counter >>> step | counter << -step;
                // Subtraction binds tighter than XOR, so this is key ^ (counter - 1).
                key = (byte) (key ^ counter - 1);
                counter++;
            }

            // When the mixing loop did not run, counter is still 24 and the byte is XORed with key
            // ^ (24 ^ seed), cut to its low eight bits.
            data[i] ^= (byte) (key ^ (counter ^ seed));
        }

        // Uses the platform default charset to turn the bytes back into text.
        return new String(data);
    }

    /**
     * The cast to T is erased, so the throwable goes out as it is, checked or not, while the
     * RuntimeException return type lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static void initLinks() {
        // Cell 0 holds the call site; an empty cell is linked through bootstrap and stored. A
        // LinkageError is stored too, so every later call rethrows that same error instead of
        // linking again.
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", initType(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(0, null, error);
            }
        }
        // The target is invoked with no arguments and no result, matching initType's ()void.
        try {
            ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches a handle to this class's static bootstrap method with bootstrapType's
        // signature; reflective failures are converted into matching LinkageErrors before they are
        // cached.
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ReachCheck.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, String, MethodType, String returning Object: the exact parameter list of
        // bootstrap, which findStatic must match.
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType initType() {
        // No parameters and a void return, the type for the call site that initLinks invokes.
        Class<?>[] parameters = new Class<?>[]{};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Uses cell 2. siteRuntime1 to siteRuntime17 share the (Object)RuntimeException type but each
     * has its own cell, from 2 to 18, so each links and caches its own target independently.
     */
    private static RuntimeException siteRuntime1(Object arg) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType siteType2() {
        // One Object argument returning RuntimeException, the exact type the siteRuntime helpers
        // pass to invokeExact.
        Class<?>[] parameters = new Class<?>[]{Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    private static RuntimeException siteRuntime2(Object arg) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static RuntimeException siteRuntime3(Object arg) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 5; its linking and caching follow the same pattern as the other siteRuntime
     * helpers.
     */
    private static RuntimeException siteRuntime4(Object arg) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static RuntimeException siteRuntime5(Object arg) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static RuntimeException siteRuntime6(Object arg) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static RuntimeException siteRuntime7(Object arg) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static RuntimeException siteRuntime8(Object arg) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 10, linked separately from the neighbouring helpers even though the type is the
     * same.
     */
    private static RuntimeException siteRuntime9(Object arg) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(10);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static RuntimeException siteRuntime10(Object arg) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(11);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static RuntimeException siteRuntime11(Object arg) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(12);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static RuntimeException siteRuntime12(Object arg) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(13);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static RuntimeException siteRuntime13(Object arg) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(14);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static RuntimeException siteRuntime14(Object arg) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(15);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static RuntimeException siteRuntime15(Object arg) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(16);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static RuntimeException siteRuntime16(Object arg) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(17);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Uses cell 18, the last of the siteRuntime helpers.
     */
    private static RuntimeException siteRuntime17(Object arg) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(18);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType2(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static Object[] sitePackArgs18(Object receiver, int value) {
        // Cell 19 with type (Object, int)Object[]; performCheck calls it to build the argument
        // array for its reflective invoke.
        CallSiteLinkage link = CallSiteLinkage.cells.get(19);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType3(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match the site exactly, so the Object and int
            // parameters and the Object[] cast must not change, or a WrongMethodTypeException is
            // thrown.
            return (Object[]) ((CallSite) link.get()).getTarget().invokeExact(receiver, value);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType siteType3() {
        // Object then primitive int, returning Object[], the same shape as packArgs.
        Class<?>[] parameters = new Class<?>[]{Object.class, Integer.TYPE};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static Method siteMethod19(long token) {
        // Cell 20 with type (long)Method; performCheck passes it a token and gets the method to
        // invoke.
        CallSiteLinkage link = CallSiteLinkage.cells.get(20);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType4(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(token);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType siteType4() {
        Class<?>[] parameters = new Class<?>[]{Long.TYPE};
        return MethodType.methodType(Method.class, parameters);
    }

    private static int siteIndex20(long descriptor) {
        // Cell 21 with type (long)int; the class resolver uses it to turn a descriptor into a
        // table slot.
        CallSiteLinkage link = CallSiteLinkage.cells.get(21);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(descriptor);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType siteType5() {
        Class<?>[] parameters = new Class<?>[]{Long.TYPE};
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    /**
     * Cell 22. The parameters are declared as Object so that invokeExact matches siteType6, even
     * though callers pass a Class and a String.
     */
    private static Method siteLookupDeclared21(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(22);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType6(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType siteType6() {
        // Three Objects, an int and a Class array returning Method, the shared type of every
        // method lookup site.
        Class<?>[] parameters = new Class<?>[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 23; findMethodInHierarchy calls it once for each direct interface of the owner.
     */
    private static Method siteLookupInherited22(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(23);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType6(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 24; the method resolver uses it to turn a descriptor into a table slot.
     */
    private static int siteIndex23(long descriptor) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(24);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType5(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(descriptor);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 25; resolves the owner token parsed from a method spec into a Class.
     */
    private static Class siteClass24(long token) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(25);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType7(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (Class) ((CallSite) link.get()).getTarget().invokeExact(token);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType siteType7() {
        Class<?>[] parameters = new Class<?>[]{Long.TYPE};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Cell 26; resolves each parameter and return token of a method spec.
     */
    private static Class siteClass25(long token) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(26);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType7(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (Class) ((CallSite) link.get()).getTarget().invokeExact(token);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 27; the lookup tried at each level of the superclass pass in the method resolver.
     */
    private static Method siteLookup26(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(27);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType6(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 28; supplies the class the superclass pass moves to once getSuperclass returns null.
     */
    private static Class siteClass27(long token) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(28);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType7(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (Class) ((CallSite) link.get()).getTarget().invokeExact(token);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 29; the lookup tried on each interface in the method resolver's second pass.
     */
    private static Method siteLookup28(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(29);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType6(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 30, the last of the 31 cells; supplies the fallback class in the interface pass.
     */
    private static Class siteClass29(long token) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(30);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType7(), ""), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (Class) ((CallSite) link.get()).getTarget().invokeExact(token);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * One entry per linked helper, slots 0 to 30. Each entry holds either the linked value or the
     * LinkageError from linking it, and get() returns the value or rethrows the error.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(31);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int methodId, Object value, LinkageError error) {
            // compareAndSet stores only into an empty cell, so when two threads link at once the
            // first entry stored wins and both return that entry.
            cells.compareAndSet(methodId, null, new CallSiteLinkage(value, error));
            return cells.get(methodId);
        }

        Object get() {
            // A failed link is remembered, so the same error object is thrown on every later call.
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap handle with lookup, name, type and extra argument in that order,
         * then rejects any result that is not a CallSite.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                // arguments[2] is the requested MethodType, so a call site whose target has any
                // other type is refused before invokeExact could fail later.
                if (!((CallSite) value).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Checks that the handle takes at least two parameters with a Lookup first, then converts
         * the bootstrap result to the class in arguments[2] through an identity handle, which
         * casts or unboxes it.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();

                Object value = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned as it is. Otherwise the default
            // IncompatibleClassChangeError is replaced by IllegalAccessError, NoSuchMethodError or
            // NoSuchFieldError according to the exception's type.
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();

            LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException)
                linkageError = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException)
                linkageError = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException)
                linkageError = new NoSuchFieldError(error.getMessage());

            // The new error's cause is the original's cause when it has one, otherwise the
            // original exception itself.
            linkageError.initCause(error.getCause() == null ? error : error.getCause());
            return linkageError;
        }

        /**
         * Rethrows any throwable unchecked through erasure; callers write throw pass(t) so the
         * compiler treats that branch as ending there.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
