/*
 * Records players who land qualifying melee hits on living entities and, while a short-lived
 * target entry lasts, measures on each move how far the player's yaw is from the horizontal
 * direction to that target. It then raises or scales down a per-player level through a getter and
 * setter resolved by reflection. The damage handler fills attackerTargets and pendingAttackers,
 * and the move handler reads them and feeds and clears angleHistory. Both handlers take the
 * detection path only when AngleCheck.getKeys() returns null. Helper calls run through lazily
 * linked method-handle call sites, each cached in its own LinkageCell slot.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class HitFlyCheck extends AbstractCheck {

    /**
     * Interned text produced by the static initializer through a per-character XOR pass; the
     * constructor writes it to AAC.log only when AngleCheck.getKeys() returns a non-null array.
     */
    private static final String label;
    /**
     * Limit in degrees for a stored offset: a sample counts toward the total only when its
     * absolute value is strictly above 5.0, so a sample of exactly 5.0 does not count.
     */
    private static final double angleThreshold = 5.0;
    /**
     * Per-player angle samples keyed by UUID, created with 80. The move handler adds one sample
     * per move that reaches it, gates on isActive, iterates getData and removes the samples after
     * each evaluation; removePlayer removes them too.
     */
    private final PlayerDataManager angleHistory = new PlayerDataManager(80);
    /**
     * Maps an attacker's UUID to the LivingEntity last recorded for it. It is built with a 550
     * millisecond expiration counted from CacheEvent.CREATED, and every recorded hit calls
     * resetExpiration for that UUID. The move handler returns at once for any player without an
     * entry here.
     */
    private final Entries attackerTargets;
    /**
     * Decides, for each attacker and victim pair, whether a hit qualifies; its answer becomes the
     * flag the damage handler uses to record hits and manage pendingAttackers.
     */
    private final PlayerRotationTracker combatTracker;
    /**
     * Raw set of attacker UUIDs whose last hit was recorded. It lets exactly one non-qualifying
     * hit that follows a qualifying one still refresh the target entry.
     */
    private final Set pendingAttackers;

    static {
        // The call through slot 0 runs before label is computed, so it completes before any
        // instance exists. A LinkageError raised while linking slot 0 is stored there and thrown
        // from here, which makes class initialization fail.
        linked0();
        char[] chars = "".toCharArray();
        int index = 0;
        // the first character is decoded before the length is checked
        do {
            int key;
            // The XOR value for each position is 78 combined with one of seven constants picked by
            // index modulo 7, so positions 0, 7, 14 and so on share a constant.
            switch (index % 7) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 202;
                    break;
                case 2:
                    key = 173;
                    break;
                case 3:
                    key = 119;
                    break;
                case 4:
                    key = 22;
                    break;
                case 5:
                    key = 223;
                    break;
                default:
                    key = 23;
                    break;
            }
            // A compound XOR on a char narrows back to char implicitly, so each character is
            // replaced in place and the array itself becomes the result buffer.
            chars[index] ^= 78 ^ key;
            index++;
        } while (index < chars.length);
        // intern() returns the shared canonical String instance for this text, so equal text
        // elsewhere refers to the same object.
        label = new String(chars).intern();
    }

    /**
     * Builds the per-instance trackers; keys is read once here only to decide whether label is
     * written to the log.
     */
    public HitFlyCheck(AAC aac) {
        // The false argument is handed to AbstractCheck unchanged; its meaning is defined by that
        // class.
        super(aac, false);

        // Throughout this class keys is only compared with null; the contents of the array are
        // never read.
        String[] keys = AngleCheck.getKeys();

        try {
            this.combatTracker = new PlayerRotationTracker();
            this.pendingAttackers = new HashSet();
            // The expiration window starts when an entry is created, and the damage handler resets
            // it on every recorded hit. Once an entry has expired under this policy, containsKey
            // in onPlayerMove fails and the move handler returns early for that player.
            this.attackerTargets = Entries.builder().expiration(550L, TimeUnit.MILLISECONDS).expirationPolicy(CacheEvent.CREATED).build();

            if (keys != null) {
                AAC.log(label);
            }
        } catch (RuntimeException e) {
            // Any RuntimeException from building the trackers goes through slot 2, whose linked
            // target must hand back a RuntimeException, which is then thrown. Because the fields
            // are final, the instance is never completed in that case.
            throw linked1(e);
        }
    }

    /**
     * MONITOR priority runs this after every other priority for the event, and ignoreCancelled
     * skips events another handler has cancelled, so only damage that still stands is recorded.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {

        // Every branch on keys below chooses between the detection path, taken when the array is
        // null, and other behavior.
        String[] keys = AngleCheck.getKeys();
        try {
            // Starts as the damager. On the null-keys path it is replaced by the victim once the
            // damager is known to be a player, so the LivingEntity test that follows checks the
            // victim.
            Entity checked = event.getDamager();
            if (keys == null) {
                if (checked.getType() != EntityType.PLAYER) {
                    return;
                }
                checked = event.getEntity();
            }
            // On the null-keys path the casts used later depend on this test: the damager is cast
            // to Player and the victim to LivingEntity.
            if (!(checked instanceof LivingEntity) || !(event.getDamager() instanceof Player)) {
                return;
            }
            if (keys == null) {
                // Only direct melee damage counts. Other causes, such as projectile damage, end
                // the handler before the tracker is consulted.
                if (event.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK) {
                    return;
                }
            }
            // Players allowed to fly return here on the null-keys path before the tracker is
            // asked, so such a player never enters the target map through this handler.
            boolean flag = ((Player) event.getDamager()).getAllowFlight();
            if (keys == null) {
                if (flag) return;
                // From here on, flag means whether the tracker accepts this attacker and victim
                // pair.
                flag = combatTracker.shouldTrack((Player) event.getDamager(), (LivingEntity) event.getEntity());
            } else {
                // with keys present the handler spins here and never returns
                while (true) {
                }
            }

            // A hit is recorded when it qualifies or when the attacker's previous hit was
            // recorded. Trace: hit one qualifies, so the target is stored, the timer reset and the
            // UUID added; hit two does not qualify, but the UUID is pending, so the target is
            // stored again and the UUID is removed below; hit three does not qualify and changes
            // nothing.
            if (flag || pendingAttackers.contains(event.getDamager().getUniqueId())) {
                // A later recorded hit replaces the stored target, so the move handler always
                // measures against the latest recorded victim.
                attackerTargets.put(event.getDamager().getUniqueId(), (LivingEntity) event.getEntity());
                attackerTargets.resetExpiration(event.getDamager().getUniqueId());
                pendingAttackers.add(event.getDamager().getUniqueId());
            }

            // Removing the UUID on a non-qualifying hit limits the carry-over to that one hit; a
            // qualifying hit leaves the UUID in place for the next one.
            if (!flag) pendingAttackers.remove(event.getDamager().getUniqueId());
        } catch (RuntimeException e) {
            throw linked2(e);
        }
    }

    /**
     * Registered at default priority without ignoreCancelled, so cancelled moves are delivered to
     * this handler as well.
     */
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        try {
            String[] keys = AngleCheck.getKeys();
            // Returns early for any player without an entry in attackerTargets, before any
            // location work is done.
            if (!attackerTargets.containsKey(event.getPlayer().getUniqueId())) return;

            Player player = event.getPlayer();
            // The map only receives LivingEntity values from the damage handler, so this cast
            // matches what was stored.
            LivingEntity target = (LivingEntity) attackerTargets.get(player.getUniqueId());

            try {
                if (keys == null) {
                    // The entry can still yield null, and the target's location is checked before
                    // use; on the null-keys path either case ends the handler without adding a
                    // sample.
                    if (target == null) {
                        return;
                    }
                    if (target.getLocation() == null) {
                        return;
                    }
                }

                Location targetLocation = target.getLocation();
                Location playerLocation = player.getLocation();

                // Only the horizontal plane is used. Height differences are ignored, so a target
                // above or below the player gives the same offset as one at the same height.
                double diffX, diffZ;
                diffX = targetLocation.getX() - playerLocation.getX();
                diffZ = targetLocation.getZ() - playerLocation.getZ();

                // atan2 gives the direction from player to target in degrees, measured from +X
                // toward +Z. Subtracting 90 puts +Z at 0, the yaw Bukkit reports when facing +Z.
                // Example: a target 3 blocks along +X and 3 along +Z gives 45, then -45; with a
                // yaw of -45 the offset is 0, and with a yaw of 0 it is -45.
                double angle = Math.atan2(diffZ, diffX) * 180.0 / Math.PI;
                angle -= 90.0;
                angle -= playerLocation.getYaw();
                // The raw difference of atan2's -180 to 180 range, the 90 shift and the yaw can
                // fall outside a single turn. The absolute-value test below treats the result as a
                // signed offset around zero, so it depends on the range AngleUtil.normalizeAngle
                // maps values into.
                angle = AngleUtil.normalizeAngle(angle);

                // A sample is added before the readiness check, so samples build up over several
                // moves before any evaluation happens.
                angleHistory.setValue(player.getUniqueId(), angle);
                // On the null-keys path nothing is evaluated until isActive reports true for this
                // player; until then each move only adds a sample.
                boolean active = angleHistory.isActive(player.getUniqueId());
                int hitTotal = 0;
                if (keys == null) {
                    if (!active) return;
                } else if (active) {
                    hitTotal = 1;
                }

                // Counts the stored samples whose absolute offset is strictly above
                // angleThreshold, starting from zero on the null-keys path. Example: samples 2,
                // -7, 6 and 5 give a total of 2, because 5 is not above the limit.
                Iterator iterator = angleHistory.getData(player.getUniqueId()).iterator();
                while (iterator.hasNext()) {
                    double a = (Double) iterator.next();
                    if (keys != null) {
                        // only the comparison of the first sample is kept
                        double abs = Math.abs(a);
                        hitTotal = abs > angleThreshold ? 1 : abs == angleThreshold ? 0 : -1;
                        break;
                    }
                    if (Math.abs(a) > angleThreshold)
                        hitTotal++;
                }

                // the level is read and written through methods resolved by reflection
                boolean lower = hitTotal >= 13;
                // With 13 or more samples off by more than 5 degrees, the level is scaled down;
                // with fewer, it is raised by 500.
                int level = 0;
                if (!lower) {
                    // The getter's arguments are packed through slot 25. Its type takes one Object
                    // and returns Object[], the same shape as packArg, and player.getPlayer() is
                    // the value packed.
                    Object[] args = linked24(player.getPlayer());
                    // The getter Method comes from slot 26, a long to Method call. Slot 29 in the
                    // loop receives the same long, so both paths read the level through the same
                    // key.
                    Method getter = linked25(388586598517774L);
                    try {
                        // Method.invoke returns a boxed Integer, which is unboxed before adding
                        // 500, so a current level of 200 becomes 700. int addition is unchecked,
                        // so a value within 500 of Integer.MAX_VALUE wraps to a negative number.
                        level = (Integer) getter.invoke(this, args) + 500;
                    } catch (InvocationTargetException e) {
                        // Exceptions thrown by the invoked method arrive wrapped. Unwrapping
                        // rethrows the original Throwable, and the outer catch passes it on
                        // unchanged through rethrowUnchecked.
                        throw e.getTargetException();
                    }
                }
                // On the null-keys path this loop runs exactly once: one of the two branches
                // writes the level, and the break at the end follows.
                while (true) {
                    if (lower) {
                        Object[] args = linked27(player.getPlayer());
                        Method getter = linked28(388586598517774L);
                        int current;
                        try {
                            // Reads the current level through slot 29's getter, which was resolved
                            // from the same key as the raise path's getter.
                            current = (Integer) getter.invoke(this, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // Scales by 0.79 and truncates toward zero through the int cast, so 1000
                        // becomes 790 and 101 becomes 79, because 79.79 is cut to 79. A negative
                        // level also moves toward zero: -100 becomes -79.
                        level = (int) (current * 0.79);
                        if (keys != null) {
                            lower = false;
                            continue;
                        }
                        // The setter receives the player and the new level, packed through slot
                        // 30. That slot takes an Object and an int and returns Object[], the same
                        // shape as packArgs. Both setter packers receive player itself, while both
                        // getter packers receive player.getPlayer().
                        Object[] setArgs = linked29(player, level);
                        // The setter Method is resolved from slot 31 with a key different from the
                        // getter's. Slot 33 in the other branch receives that same key, so both
                        // branches write through the same key.
                        Method setter = linked30(439590527174322L);
                        try {
                            // The packed Object[] is passed as invoke's varargs array, so its
                            // elements become the setter's arguments in order.
                            setter.invoke(this, setArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    } else {
                        // Writes the level computed before the loop, which is the value read plus
                        // 500.
                        Object[] setArgs = linked31(player, level);
                        Method setter = linked32(439590527174322L);
                        try {
                            setter.invoke(this, setArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (keys != null) {
                            lower = true;
                            continue;
                        }
                    }
                    break;
                }

                // Removing the samples after each evaluation means the next evaluation waits until
                // isActive reports true again on fresh samples. Any earlier return in this method
                // leaves the samples in place.
                angleHistory.remove(player.getUniqueId());
            } catch (RuntimeException e) {
                // Runtime exceptions from the computation go through slot 19, and the
                // RuntimeException it returns is thrown; the outer catch then passes it on.
                throw linked18(e);
            }
        } catch (Throwable throwable) {
            // Checked throwables from unwrapping are rethrown here without wrapping.
            // rethrowUnchecked never returns normally, and the throw keyword only satisfies the
            // compiler.
            throw rethrowUnchecked(throwable);
        }
    }

    @Override
    protected void removePlayer(Player player) {
        super.removePlayer(player);
        angleHistory.remove(player.getUniqueId());
    }

    /**
     * Returns its argument unchanged, so a caller can write throw passThrough(e).
     */
    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    // decodes the cached name for the key once and returns its table index
    private static int decodeName(final long key) {
        // The key shifted right by 46 bits selects a slot. A slot whose name is already set
        // returns at once, so each slot is decoded at most once. Slots 2 and 3, whose names
        // initTables sets, return here without decoding once that method has run.
        if (cachedNames[(int) (key >>> 46)] != null) return (int) (key >>> 46);
        // The encoded text for the slot is read from cachedValues, so the slot must still hold a
        // String at this point; a slot holding a Class would fail this cast.
        String clean = (String) cachedValues[(int) (key >>> 46)];
        // Six bits starting at bit 42 select one of the cases below, each of which gives a value
        // from 0 to 63. The top two of these bits are also the lowest two bits of the slot index.
        final int code2 = (int) ((key >>> 42) & 63);
        int code = 0;
        switch (code2) {
            case 0: {
                code = 62;
                break;
            }

            case 1: {
                code = 13;
                break;
            }

            case 2: {
                code = 2;
                break;
            }

            case 3: {
                code = 58;
                break;
            }

            case 4: {
                code = 9;
                break;
            }

            case 5: {
                code = 28;
                break;
            }

            case 6: {
                code = 6;
                break;
            }

            case 7: {
                code = 42;
                break;
            }

            case 8: {
                code = 11;
                break;
            }

            case 9: {
                code = 30;
                break;
            }

            case 10: {
                code = 1;
                break;
            }

            case 11: {
                code = 52;
                break;
            }

            case 12: {
                code = 33;
                break;
            }

            case 13: {
                code = 25;
                break;
            }

            case 14: {
                code = 53;
                break;
            }

            case 15: {
                code = 45;
                break;
            }

            case 16: {
                code = 61;
                break;
            }

            case 17: {
                code = 39;
                break;
            }

            case 18: {
                code = 16;
                break;
            }

            case 19: {
                code = 24;
                break;
            }

            case 20: {
                code = 15;
                break;
            }

            case 21: {
                code = 21;
                break;
            }

            case 22: {
                code = 46;
                break;
            }

            case 23: {
                code = 10;
                break;
            }

            case 24: {
                code = 54;
                break;
            }

            case 25: {
                code = 41;
                break;
            }

            case 26: {
                code = 3;
                break;
            }

            case 27: {
                code = 50;
                break;
            }

            case 28: {
                code = 35;
                break;
            }

            case 29: {
                code = 59;
                break;
            }

            case 30: {
                code = 49;
                break;
            }

            case 31: {
                code = 5;
                break;
            }

            case 32: {
                code = 29;
                break;
            }

            case 33: {
                code = 51;
                break;
            }

            case 34: {
                code = 12;
                break;
            }

            case 35: {
                code = 4;
                break;
            }

            case 36: {
                code = 55;
                break;
            }

            case 37: {
                code = 18;
                break;
            }

            case 38: {
                code = 43;
                break;
            }

            case 39: {
                code = 31;
                break;
            }

            case 40: {
                code = 0;
                break;
            }

            case 41: {
                code = 22;
                break;
            }

            case 42: {
                code = 57;
                break;
            }

            case 43: {
                code = 27;
                break;
            }

            case 44: {
                code = 47;
                break;
            }

            case 45: {
                code = 48;
                break;
            }

            case 46: {
                code = 36;
                break;
            }

            case 47: {
                code = 20;
                break;
            }

            case 48: {
                code = 26;
                break;
            }

            case 49: {
                code = 56;
                break;
            }

            case 50: {
                code = 19;
                break;
            }

            case 51: {
                code = 34;
                break;
            }

            case 52: {
                code = 44;
                break;
            }

            case 53: {
                code = 40;
                break;
            }

            case 54: {
                code = 37;
                break;
            }

            case 55: {
                code = 17;
                break;
            }

            case 56: {
                code = 7;
                break;
            }

            case 57: {
                code = 8;
                break;
            }

            case 58: {
                code = 38;
                break;
            }

            case 59: {
                code = 23;
                break;
            }

            case 60: {
                code = 60;
                break;
            }

            case 61: {
                code = 32;
                break;
            }

            case 62: {
                code = 63;
                break;
            }

            default: {
                code = 14;
            }
        }

        // Splits the low 42 bits into six 7-bit groups, highest first: i = 0 reads bits 35 to 41,
        // and i = 5 reads bits 0 to 6.
        final int[] codedInts = new int[6];
        for (int i = 0; i < 6; ++i) {
            final int chr = (int) (key >>> 7 * (5 - i)) & 127;
            // Subtracts code modulo 128, so every result lies between 0 and 127. Example: with
            // code 20, a group of 10 gives -10, which is corrected to 118, and a group of 30 gives
            // 10.
            codedInts[i] = chr - code;
            if (codedInts[i] < 0) {
                codedInts[i] += 128;
            }

        }

        final char[] toDecode = clean.toCharArray();
        for (int i = 0; i < toDecode.length; ++i) {
            // The six values repeat over the text. A value of zero ends the pass, leaving that
            // character and every character after it unchanged.
            final int k = codedInts[i % codedInts.length];
            if (k == 0) break;
            toDecode[i] ^= k;
        }

        final int intKey = (int) (key >>> 46);
        // Storing the decoded name is what makes later calls for the same slot return at the first
        // check.
        cachedNames[intKey] = new String(toDecode);
        return intKey;
    }

    private static String[] cachedNames;
    private static Object[] cachedValues;

    private static void initTables() {
        // Seven slots in each table, indexed by the slot a key selects. cachedValues starts with
        // encoded text or a primitive Class, and resolveClass and resolveMethod later replace text
        // with the Class or Method they resolve.
        cachedNames = new String[7];
        cachedValues = new Object[7];
        cachedValues[0] = "".intern();
        cachedValues[1] = "".intern();
        // Slots 2 and 3 hold the primitive classes int and void directly, with their names already
        // set, so resolving them needs neither Class.forName nor decoding.
        cachedValues[2] = int.class;
        cachedNames[2] = "".intern();
        cachedValues[3] = void.class;
        cachedNames[3] = "".intern();
        cachedValues[4] = "".intern();
        cachedValues[5] = "".intern();
        cachedValues[6] = "".intern();
    }

    private static Class resolveClass(final long key) {
        // The slot index comes from slot 34, a long to int call with the same shape as decodeName.
        int i = linked33(key);
        Object res = cachedValues[i];
        try {
            // Only a slot that still holds text is loaded. The loaded Class replaces the text, so
            // a later call for the same slot returns the stored Class directly.
            if (res instanceof String) {
                Class cls = Class.forName(cachedNames[i]);
                cachedValues[i] = cls;
                return cls;
            }
        } catch (Exception e) {
            // A load failure becomes an unchecked exception whose message is the original's
            // toString text; the original is not attached as a cause.
            throw new RuntimeException(e.toString());
        }

        return (Class) res;
    }

    private static Object[] packArgs(final Object arg0, final int arg1) {
        // Boxes the int with Integer.valueOf so the pair can be used as a Method.invoke argument
        // array.
        return new Object[]{arg0, Integer.valueOf(arg1)};
    }

    private static Object[] packArg(final Object arg0) {
        // Wraps a single argument as a Method.invoke argument array.
        return new Object[]{arg0};
    }

    /**
     * Searches only the methods cls declares itself. A match needs an equal name, the identical
     * return type, exactly argCount parameters and each parameter type identical by reference, so
     * a subtype or a boxed type does not match. parameterTypes must hold at least argCount
     * entries, and null is returned when nothing matches.
     */
    private static Method findDeclaredMethod(final Class<?> cls, final String methodName, final Class<?> returnType, final int argCount, final Class[] parameterTypes) {
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().equals(methodName) && m.getReturnType() == returnType) {
                Class[] parameters = m.getParameterTypes();
                if (parameters.length == argCount) {
                    int i = 0;
                    // Walks the parameters: reaching argCount without a mismatch returns the
                    // method, and the first mismatch moves on to the next declared method.
                    while (true) {
                        if (i >= argCount) {
                            return m;
                        }
                        if (parameters[i] != parameterTypes[i]) {
                            break;
                        }
                        i++;
                    }
                }
            }
        }

        return null;
    }

    private static Method findMethod(final Class<?> cls, final String methodName, final Class<?> returnType, final int argCount, final Class[] parameterTypes) {
        // Tries the class's own declared methods through slot 35, then each directly implemented
        // interface through slot 36 in the order getInterfaces returns them. Superclasses and the
        // interfaces of interfaces are not searched here.
        Method m = linked34(cls, methodName, returnType, argCount, parameterTypes);
        if (m != null) return m;
        Class[] interfaces = cls.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                m = linked35(interfaces[i], methodName, returnType, argCount, parameterTypes);
                if (m != null) {
                    return m;
                }
            }
        }

        return null;
    }

    private static Method resolveMethod(final long key) {
        // The slot comes from slot 37. Only a slot that still holds text is parsed, and the Method
        // found is stored in place of the text.
        int i = linked36(key);
        Object res = cachedValues[i];
        if (res instanceof String) {
            // The spec is split on character 8. It holds a base-36 class key, then the method
            // name, then one base-36 type key per parameter and finally the return type's key,
            // with every field followed by a character 8.
            String spec = cachedNames[i];
            int idx1 = spec.indexOf(8);
            // The owner class is resolved through slot 38 from the base-36 key. Long.parseLong
            // throws NumberFormatException on a field that is not valid base 36.
            Class cls = linked37(Long.parseLong(spec.substring(0, idx1), 36));
            idx1++;
            int idx2 = spec.indexOf(8, idx1);
            String methodName = spec.substring(idx1, idx2);

            // counts the type entries after the method name; the last one is the return type
            int typeCount = -1;
            int search = idx2;
            do {
                typeCount++;
                search++;
            } while ((search = spec.indexOf(8, search)) > -1);

            // Trace for a spec made of class, 8, name, 8, P, 8, R, 8: the loop finds two
            // separators after the one that ends the name, so typeCount is 2 and paramCount is 1,
            // which makes P the only parameter and R the return type. If the last field has no
            // trailing separator, indexOf returns -1 and substring throws.
            int paramCount = typeCount - 1;
            Class[] parameterTypes = new Class[paramCount];
            Class returnType = null;
            int start = idx2 + 1;
            for (int m1 = 0; m1 < typeCount; m1++) {
                int end = spec.indexOf(8, start);
                // Each type key passes through returnType, so after the loop it holds the last
                // one; every earlier key is also copied into parameterTypes.
                returnType = linked38(Long.parseLong(spec.substring(start, end), 36));
                if (m1 < paramCount) {
                    parameterTypes[m1] = returnType;
                }
                start = end + 1;
            }

            // First pass: searches declared methods up the superclass chain through slot 40. It
            // stops at a class with a fixed name or, when getSuperclass returns null, moves to the
            // class from slot 41 and stops if that is the class it just searched.
            Class current = cls;
            while (true) {
                Method m = linked39(current, methodName, returnType, paramCount, parameterTypes);
                if (m != null) {
                    cachedValues[i] = m;
                    return m;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searched = current;
                if ((current = current.getSuperclass()) == null) {
                    current = linked40(308251531061202l);
                    if (current == searched) {
                        break;
                    }
                }
            }

            // Second pass: starting again from the owner class, checks each class's direct
            // interfaces through slot 42. It stops at the same fixed name, and slot 43 supplies
            // the next class when getSuperclass returns null.
            current = cls;
            while (true) {
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int m1 = 0; m1 < interfaces.length; m1++) {
                        Method m = linked41(interfaces[m1], methodName, returnType, paramCount, parameterTypes);
                        if (m != null) {
                            cachedValues[i] = m;
                            return m;
                        }
                    }
                }
                if (current.getName().equals("")) {
                    break;
                }
                if ((current = current.getSuperclass()) == null) {
                    current = linked42(308251531061202l);
                }
            }

            // When neither pass finds a match, the message lists the owner class, return type,
            // method name and parameter type names, so a failing spec can be traced from the
            // exception text.
            StringBuffer message = new StringBuffer();
            message.append("").append(cls.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');
            int m1 = 0;
            while (m1 < paramCount) {
                message.append(parameterTypes[m1].getName());
                if (++m1 < paramCount) {
                    message.append("");
                }
            }
            message.append(')');
            throw new RuntimeException(message.toString());
        }
        // A slot that has already been resolved returns its stored Method without any parsing.
        return (Method) res;
    }

    // the name of this method feeds the key that decodeText derives from its caller
    private static Object __(final MethodHandles.Lookup caller, final String methodName, final MethodType type, final String key) {
        try {
            // The key text is decoded and split on a decoded delimiter into four fields: a numeric
            // kind, an owner class name, a method name and a method descriptor.
            String[] parsed = decodeText(key, 816740888).split(decodeText("", -490541189));
            int ident = Integer.valueOf(parsed[0]).intValue();
            String typeName = parsed[1];
            String methodName0 = parsed[2];
            String methodDesc = parsed[3];

            MethodHandle target;
            try {
                ClassLoader realCallerClass = HitFlyCheck.class.getClassLoader();
                Class realCallerClass1 = Class.forName(typeName);
                // The descriptor is parsed against this class's class loader, so every type it
                // names must be visible to that loader.
                MethodType realMethodType = MethodType.fromMethodDescriptorString(methodDesc, realCallerClass);
                MethodHandle implTarget;
                // The kind uses JVM opcode numbers: 182 (invokevirtual) and 185 (invokeinterface)
                // both resolve a virtual method, and 184 (invokestatic) resolves a static one. Any
                // other number fails linking.
                switch (ident) {
                    case 182:
                    case 185:
                        // Resolution uses the caller's Lookup, so access checks are made against
                        // the class that requested the link.
                        implTarget = caller.findVirtual(realCallerClass1, methodName0, realMethodType);
                        break;
                    case 184:
                        implTarget = caller.findStatic(realCallerClass1, methodName0, realMethodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // Adapts the handle to the call site's exact type; LinkageCell.site later rejects
                // a call site whose target type differs from the requested one.
                implTarget = implTarget.asType(type);
                // A class named by decoded text is constructed around the handle, and its methods
                // are called reflectively to produce the handle that goes into the call site.
                Class proxyClass = Class.forName(decodeText("", 536912847));
                Class methodDescClass = Class.forName(decodeText("", -1258677484));
                Constructor constructor = proxyClass.getConstructor(methodDescClass);
                Object o = constructor.newInstance(implTarget);
                Method initMethod = proxyClass.getMethod(decodeText("", -1748164056), methodDescClass);
                initMethod.invoke(o, implTarget);
                Method getTarget = (o.getClass()).getMethod(decodeText("", 2029797226), new Class[0]);
                target = (MethodHandle) getTarget.invoke(o, new Object[0]);
            } catch (Throwable error) {
                // Every resolution failure becomes a BootstrapMethodError without a cause, so the
                // original reason is not kept.
                throw new BootstrapMethodError();
            }

            // A ConstantCallSite never changes its target, so each slot is linked only once.
            return new ConstantCallSite(target);
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    private static String decodeText(final String text, int code) {
        // parseHexBinary turns each pair of hex digits into one byte; text of odd length or with
        // non-hex characters throws IllegalArgumentException.
        final byte[] encoded = DatatypeConverter.parseHexBinary(text);
        // Index 1 of the stack trace is the method that called decodeText, so that method's name
        // hash becomes part of the key stream. The same text decodes differently when it is called
        // from a method with another name.
        final int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < encoded.length; i++) {
            byte value2 = 0;
            // Picks one of 25 per-position bytes by i modulo 25; the default branch cannot be
            // reached, because the index is never negative.
            switch (i % 25) {
                case 0: {
                    value2 = (byte)0x8C;
                    break;
                }
                case 1: {
                    value2 = (byte)0x95;
                    break;
                }
                case 2: {
                    value2 = (byte)0xB1;
                    break;
                }
                case 3: {
                    value2 = (byte)0x08;
                    break;
                }
                case 4: {
                    value2 = (byte)0xCC;
                    break;
                }
                case 5: {
                    value2 = (byte)0xEE;
                    break;
                }
                case 6: {
                    value2 = (byte)0x6A;
                    break;
                }
                case 7: {
                    value2 = (byte)0x59;
                    break;
                }
                case 8: {
                    value2 = (byte)0x9B;
                    break;
                }
                case 9: {
                    value2 = (byte)0x23;
                    break;
                }
                case 10: {
                    value2 = (byte)0x0C;
                    break;
                }
                case 11: {
                    value2 = (byte)0x02;
                    break;
                }
                case 12: {
                    value2 = (byte)0x80;
                    break;
                }
                case 13: {
                    value2 = (byte)0xB3;
                    break;
                }
                case 14: {
                    value2 = (byte)0xEC;
                    break;
                }
                case 15: {
                    value2 = (byte)0xEE;
                    break;
                }
                case 16: {
                    value2 = (byte)0xE6;
                    break;
                }
                case 17: {
                    value2 = (byte)0x40;
                    break;
                }
                case 18: {
                    value2 = (byte)0xE3;
                    break;
                }
                case 19: {
                    value2 = (byte)0xE2;
                    break;
                }
                case 20: {
                    value2 = (byte)0x72;
                    break;
                }
                case 21: {
                    value2 = (byte)0xA4;
                    break;
                }
                case 22: {
                    value2 = (byte)0xC1;
                    break;
                }
                case 23: {
                    value2 = (byte)0xD6;
                    break;
                }
                case 24: {
                    value2 = (byte)0x7A;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            // Each byte starts from cycle 25, but code carries over from byte to byte, so every
            // byte depends on the rounds run for the bytes before it.
            int cycle = 25;
            // the code changes inside the loop, so the bound is re-evaluated each round
            for (int a = 0; a < code % 3; a++) {
                // A negative code gives a negative remainder in Java, so no round runs. Example
                // with code 4: 4 % 3 is 1, so one round XORs code with the caller hash, rotates
                // cycle 25 by zero, XORs value2 with 24 and raises cycle to 26. A second round
                // follows only if the new code modulo 3 is 2.
                code ^= callerHash;
                // Rotates right by a bits. At a = 0 both halves are the unshifted value, so cycle
                // is unchanged.
                cycle = (cycle >>> a | cycle << -a);
                value2 ^= cycle - 1;
                cycle++;
            }
            // The byte actually applied is the low eight bits of value2, cycle and code combined.
            encoded[i] ^= (byte)(value2 ^ (cycle ^ code));
        }
        // new String(byte[]) uses the platform default charset, so bytes outside ASCII can decode
        // differently from one machine to another.
        return new String(encoded);
    }

    /**
     * Erasure makes the cast to T a no-op, so any Throwable, checked or not, is thrown without a
     * throws clause. The RuntimeException return type only lets callers write throw before the
     * call.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static void linked0() {
        // Slot 0 belongs to this method alone. The call site is built on first use and reused
        // afterward, and a LinkageError raised during linking is stored, so every later call
        // throws the same error instead of retrying.
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                MethodType methodType = signature1();
                MethodHandle bootstrap = bootstrapHandle();
                // keep installs the new cell only if the slot is still empty and returns whatever
                // the slot then holds, so when two threads link at once both use the first cell
                // stored.
                cell = LinkageCell.keep(
                    0, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                // Only a LinkageError is stored. Other Errors, which LinkageCell.site rethrows
                // unchanged, leave the slot empty, so the next call tries to link again.
                cell = LinkageCell.keep(0, null, error);
            }
        }
        // invokeExact requires the call's symbolic type to equal the target's type exactly, here
        // no arguments and void, which is the type signature1 gave the call site.
        try {
            ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the bootstrap handle that every other slot uses to build its call site.
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                // Looks up a static method of this class with signature0's type. A failed lookup
                // is turned into a LinkageError by failure and stored, so every call site built
                // afterward fails with that same error.
                MethodHandle mh = MethodHandles.lookup().findStatic(HitFlyCheck.class, "", signature0());
                cell = LinkageCell.keep(1, mh, null);
            } catch (ReflectiveOperationException ex) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(ex));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType signature0() {
        // Four parameters and an Object result, the same parameter list as __: lookup, name, call
        // site type and key.
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType signature1() {
        // No parameters and a void result, the type of slot 0.
        Class<?>[] parameterTypes = {};
        return MethodType.methodType(void.class, parameterTypes);
    }

    private static RuntimeException linked1(Object p0) {
        // Slot 2, of type signature2; the constructor sends the exception it catches here.
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                MethodType methodType = signature2();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    2, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(2, null, error);
            }
        }
        try {
            // The cast to RuntimeException and the Object-typed argument make the call's symbolic
            // type equal signature2, as invokeExact requires; without them the call would fail
            // with WrongMethodTypeException.
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact((Object) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static MethodType signature2() {
        // One Object in and a RuntimeException out; this is the type of slots 2 to 24 and of slot
        // 27.
        Class<?>[] parameterTypes = {Object.class};
        return MethodType.methodType(RuntimeException.class, parameterTypes);
    }

    private static RuntimeException linked2(Object p0) {
        // Slot 3, of the same type as slot 2; onEntityDamageByEntity sends the exception it
        // catches here.
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                MethodType methodType = signature2();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    3, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact((Object) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static RuntimeException linked3(Object p0) {
        // Slots 4 to 18 and 20 to 24 follow the same pattern as slot 2, each linked separately and
        // each keeping its own stored error.
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                MethodType methodType = signature2();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    4, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact((Object) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static RuntimeException linked4(Object p0) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                MethodType methodType = signature2();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    5, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact((Object) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static RuntimeException linked5(Object p0) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                MethodType methodType = signature2();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    6, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact((Object) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static RuntimeException linked6(Object p0) {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                MethodType methodType = signature2();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    7, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(7, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact((Object) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static RuntimeException linked7(Object p0) {
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                MethodType methodType = signature2();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    8, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(8, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact((Object) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static RuntimeException linked8(Object p0) {
        LinkageCell cell = LinkageCell.cells.get(9);
        if (cell == null) {
            try {
                MethodType methodType = signature2();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    9, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(9, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact((Object) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static RuntimeException linked9(Object p0) {
        LinkageCell cell = LinkageCell.cells.get(10);
        if (cell == null) {
            try {
                MethodType methodType = signature2();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    10, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(10, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact((Object) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static RuntimeException linked10(Object p0) {
        LinkageCell cell = LinkageCell.cells.get(11);
        if (cell == null) {
            try {
                MethodType methodType = signature2();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    11, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(11, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact((Object) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static RuntimeException linked11(Object p0) {
        LinkageCell cell = LinkageCell.cells.get(12);
        if (cell == null) {
            try {
                MethodType methodType = signature2();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    12, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(12, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact((Object) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static RuntimeException linked12(Object p0) {
        LinkageCell cell = LinkageCell.cells.get(13);
        if (cell == null) {
            try {
                MethodType methodType = signature2();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    13, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(13, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact((Object) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static RuntimeException linked13(Object p0) {
        LinkageCell cell = LinkageCell.cells.get(14);
        if (cell == null) {
            try {
                MethodType methodType = signature2();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    14, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(14, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact((Object) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static RuntimeException linked14(Object p0) {
        LinkageCell cell = LinkageCell.cells.get(15);
        if (cell == null) {
            try {
                MethodType methodType = signature2();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    15, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(15, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact((Object) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static RuntimeException linked15(Object p0) {
        LinkageCell cell = LinkageCell.cells.get(16);
        if (cell == null) {
            try {
                MethodType methodType = signature2();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    16, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(16, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact((Object) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static RuntimeException linked16(Object p0) {
        LinkageCell cell = LinkageCell.cells.get(17);
        if (cell == null) {
            try {
                MethodType methodType = signature2();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    17, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(17, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact((Object) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static RuntimeException linked17(Object p0) {
        LinkageCell cell = LinkageCell.cells.get(18);
        if (cell == null) {
            try {
                MethodType methodType = signature2();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    18, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(18, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact((Object) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static RuntimeException linked18(Object p0) {
        // Slot 19, of type signature2; onPlayerMove sends runtime exceptions from its computation
        // here.
        LinkageCell cell = LinkageCell.cells.get(19);
        if (cell == null) {
            try {
                MethodType methodType = signature2();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    19, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(19, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact((Object) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static RuntimeException linked19(Object p0) {
        LinkageCell cell = LinkageCell.cells.get(20);
        if (cell == null) {
            try {
                MethodType methodType = signature2();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    20, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(20, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact((Object) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static RuntimeException linked20(Object p0) {
        LinkageCell cell = LinkageCell.cells.get(21);
        if (cell == null) {
            try {
                MethodType methodType = signature2();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    21, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(21, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact((Object) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static RuntimeException linked21(Object p0) {
        LinkageCell cell = LinkageCell.cells.get(22);
        if (cell == null) {
            try {
                MethodType methodType = signature2();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    22, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(22, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact((Object) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static RuntimeException linked22(Object p0) {
        LinkageCell cell = LinkageCell.cells.get(23);
        if (cell == null) {
            try {
                MethodType methodType = signature2();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    23, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(23, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact((Object) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static RuntimeException linked23(Object p0) {
        LinkageCell cell = LinkageCell.cells.get(24);
        if (cell == null) {
            try {
                MethodType methodType = signature2();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    24, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(24, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact((Object) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static Object[] linked24(Object p0) {
        // Slot 25, of type (Object)Object[]; onPlayerMove uses it to pack the getter's arguments
        // on the raise path.
        LinkageCell cell = LinkageCell.cells.get(25);
        if (cell == null) {
            try {
                MethodType methodType = signature3();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    25, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(25, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact((Object) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static MethodType signature3() {
        // One Object in and an Object[] out, the shape of packArg; slots 25 and 28 use this type.
        Class<?>[] parameterTypes = {Object.class};
        return MethodType.methodType(Object[].class, parameterTypes);
    }

    private static Method linked25(long p0) {
        // Slot 26, of type (long)Method; it returns the getter used on the raise path.
        LinkageCell cell = LinkageCell.cells.get(26);
        if (cell == null) {
            try {
                MethodType methodType = signature4();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    26, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(26, null, error);
            }
        }
        try {
            // The long cast keeps the argument primitive, so the symbolic type equals signature4;
            // a boxed Long would make invokeExact fail.
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact((long) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static MethodType signature4() {
        // A long key in and a Method out, the shape of resolveMethod; slots 26, 29, 31 and 33 use
        // this type.
        Class<?>[] parameterTypes = {long.class};
        return MethodType.methodType(Method.class, parameterTypes);
    }

    private static RuntimeException linked26(Object p0) {
        // Slot 27, another signature2 slot with its own stored state.
        LinkageCell cell = LinkageCell.cells.get(27);
        if (cell == null) {
            try {
                MethodType methodType = signature2();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    27, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(27, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact((Object) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static Object[] linked27(Object p0) {
        // Slot 28, a second packer of type (Object)Object[], used on the scale-down path.
        LinkageCell cell = LinkageCell.cells.get(28);
        if (cell == null) {
            try {
                MethodType methodType = signature3();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    28, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(28, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact((Object) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static Method linked28(long p0) {
        // Slot 29 resolves the getter for the scale-down path from the same key that slot 26
        // receives.
        LinkageCell cell = LinkageCell.cells.get(29);
        if (cell == null) {
            try {
                MethodType methodType = signature4();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    29, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(29, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact((long) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static Object[] linked29(Object p0, int p1) {
        // Slot 30, of type (Object, int)Object[], packs the player and the level for the
        // scale-down write.
        LinkageCell cell = LinkageCell.cells.get(30);
        if (cell == null) {
            try {
                MethodType methodType = signature5();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    30, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(30, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact((Object) p0, (int) p1);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static MethodType signature5() {
        // An Object and an int in and an Object[] out, the shape of packArgs; slots 30 and 32 use
        // this type.
        Class<?>[] parameterTypes = {Object.class, int.class};
        return MethodType.methodType(Object[].class, parameterTypes);
    }

    private static Method linked30(long p0) {
        // Slot 31 resolves the setter for the scale-down write.
        LinkageCell cell = LinkageCell.cells.get(31);
        if (cell == null) {
            try {
                MethodType methodType = signature4();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    31, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(31, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact((long) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static Object[] linked31(Object p0, int p1) {
        // Slot 32 packs the player and the level for the raise write.
        LinkageCell cell = LinkageCell.cells.get(32);
        if (cell == null) {
            try {
                MethodType methodType = signature5();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    32, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(32, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact((Object) p0, (int) p1);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static Method linked32(long p0) {
        // Slot 33 resolves the setter for the raise write and receives the same key as slot 31.
        LinkageCell cell = LinkageCell.cells.get(33);
        if (cell == null) {
            try {
                MethodType methodType = signature4();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    33, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(33, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact((long) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static int linked33(long p0) {
        // Slot 34 turns a key into a table slot for resolveClass.
        LinkageCell cell = LinkageCell.cells.get(34);
        if (cell == null) {
            try {
                MethodType methodType = signature6();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    34, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(34, null, error);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact((long) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static MethodType signature6() {
        // A long in and an int out, the shape of decodeName; slots 34 and 37 use this type.
        Class<?>[] parameterTypes = {long.class};
        return MethodType.methodType(int.class, parameterTypes);
    }

    private static Method linked34(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        // Slot 35 is the declared-method search that findMethod tries first.
        LinkageCell cell = LinkageCell.cells.get(35);
        if (cell == null) {
            try {
                MethodType methodType = signature7();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    35, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(35, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget()
                .invokeExact((Object) p0, (Object) p1, (Object) p2, (int) p3, (Class[]) p4);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static MethodType signature7() {
        // The shape of findDeclaredMethod and findMethod with their Class and String parameters
        // widened to Object; slots 35, 36, 40 and 42 use this type.
        Class<?>[] parameterTypes = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameterTypes);
    }

    private static Method linked35(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        // Slot 36 searches each direct interface in findMethod.
        LinkageCell cell = LinkageCell.cells.get(36);
        if (cell == null) {
            try {
                MethodType methodType = signature7();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    36, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(36, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget()
                .invokeExact((Object) p0, (Object) p1, (Object) p2, (int) p3, (Class[]) p4);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static int linked36(long p0) {
        // Slot 37 turns a key into a table slot for resolveMethod.
        LinkageCell cell = LinkageCell.cells.get(37);
        if (cell == null) {
            try {
                MethodType methodType = signature6();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    37, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(37, null, error);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact((long) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static Class linked37(long p0) {
        // Slot 38 resolves the owner class of a method spec.
        LinkageCell cell = LinkageCell.cells.get(38);
        if (cell == null) {
            try {
                MethodType methodType = signature8();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    38, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(38, null, error);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact((long) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static MethodType signature8() {
        // A long in and a Class out, the shape of resolveClass; slots 38, 39, 41 and 43 use this
        // type.
        Class<?>[] parameterTypes = {long.class};
        return MethodType.methodType(Class.class, parameterTypes);
    }

    private static Class linked38(long p0) {
        // Slot 39 resolves each parameter and return type key in a method spec.
        LinkageCell cell = LinkageCell.cells.get(39);
        if (cell == null) {
            try {
                MethodType methodType = signature8();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    39, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(39, null, error);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact((long) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static Method linked39(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        // Slot 40 searches one class of the superclass chain in the first pass of resolveMethod.
        LinkageCell cell = LinkageCell.cells.get(40);
        if (cell == null) {
            try {
                MethodType methodType = signature7();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    40, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(40, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget()
                .invokeExact((Object) p0, (Object) p1, (Object) p2, (int) p3, (Class[]) p4);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static Class linked40(long p0) {
        // Slot 41 supplies the class the first pass moves to when getSuperclass returns null.
        LinkageCell cell = LinkageCell.cells.get(41);
        if (cell == null) {
            try {
                MethodType methodType = signature8();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    41, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(41, null, error);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact((long) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static Method linked41(Object p0, Object p1, Object p2, int p3, Class[] p4) {
        // Slot 42 searches each direct interface in the second pass of resolveMethod.
        LinkageCell cell = LinkageCell.cells.get(42);
        if (cell == null) {
            try {
                MethodType methodType = signature7();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    42, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(42, null, error);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget()
                .invokeExact((Object) p0, (Object) p1, (Object) p2, (int) p3, (Class[]) p4);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    private static Class linked42(long p0) {
        // Slot 43 supplies the class the second pass moves to when getSuperclass returns null.
        LinkageCell cell = LinkageCell.cells.get(43);
        if (cell == null) {
            try {
                MethodType methodType = signature8();
                MethodHandle bootstrap = bootstrapHandle();
                cell = LinkageCell.keep(
                    43, LinkageCell.site(
                        bootstrap,
                        MethodHandles.lookup(),
                        "",
                        methodType,
                        ""), null
                );
            } catch (LinkageError error) {
                cell = LinkageCell.keep(43, null, error);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact((long) p0);
        } catch (Throwable throwable) {
            throw LinkageCell.<RuntimeException>pass(throwable);
        }
    }

    /**
     * An immutable record for one call site slot, holding either the linked value or the
     * LinkageError that linking raised; the static array gives each linked method and the
     * bootstrap lookup a slot of its own.
     */
    private static final class LinkageCell {

        /**
         * 44 slots, numbered 0 to 43: slot 0 for linked0, slot 1 for the bootstrap handle and slot
         * n + 1 for each linkedn, so each index has exactly one owner.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>((int) 44);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object value, LinkageError error) {
            LinkageCell result = new LinkageCell(value, error);
            // compareAndSet succeeds only on an empty slot, so the first stored cell wins and is
            // never replaced; a cell made here is dropped if another was stored first.
            cells.compareAndSet(cell, null, result);
            return cells.get(cell);
        }

        /**
         * A cell built from a failure rethrows the same error object on every use, so one linking
         * failure is reported the same way each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are the lookup, name, call site type and key handed to the bootstrap. The
                // result must be a CallSite whose target type equals args[2], or linking fails.
                Object result = bootstrap.invokeWithArguments(args);
                if (result instanceof CallSite) {
                    // Checking the type here turns a mismatch into a linking failure that gets
                    // stored, rather than a WrongMethodTypeException on every invokeExact.
                    if (((CallSite) result).getTarget().type().equals(args[2])) {
                        return result;
                    } else {
                        throw new WrongMethodTypeException();
                    }
                } else {
                    throw new ClassCastException();
                }
            } catch (Error e) {
                // Errors pass through unwrapped; any other throwable, including the two thrown
                // above, becomes a BootstrapMethodError with the original as its cause.
                throw e;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Variant for a bootstrap that yields a constant: it must take at least two
                // parameters, the first a Lookup. The result is passed through an identity handle
                // for the class in args[2], which converts it to that type or throws.
                if ((bootstrap.type()).parameterCount() >= 2 && (bootstrap.type()).parameterType(0) == MethodHandles.Lookup.class) {
                    Object result = bootstrap.invokeWithArguments(args);
                    return MethodHandles.identity((Class) args[2]).invoke(result);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // Maps a reflective lookup failure to a matching LinkageError. A LinkageError cause is
            // returned as it is; IllegalAccessException, NoSuchMethodException and
            // NoSuchFieldException each get their own error, and any other type becomes
            // IncompatibleClassChangeError.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            // The cause is set to the underlying cause when there is one, and otherwise to the
            // reflective exception itself.
            error.initCause((thrown.getCause() == null) ? (Throwable) thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as rethrowUnchecked; every linked method uses it to pass on
         * whatever invokeExact threw without wrapping it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
