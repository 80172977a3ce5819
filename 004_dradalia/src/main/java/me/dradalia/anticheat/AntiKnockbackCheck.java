/*
 * Tracks which living entity each player without flight last hit in melee and, while that player
 * moves, measures how far their facing is turned away from that target in order to adjust a
 * per-player integer. onEntityDamage fills targetCache under the attacker's UUID. onPlayerMove
 * reads that entry, pushes a yaw difference into yawHistory and, once that store flags the player,
 * counts large differences and either raises the integer by 565 or scales it by 0.79, through
 * getter and setter methods resolved by reflection. Those methods, and most static helpers, are
 * reached through call sites that are bootstrapped lazily and cached one per slot in
 * CallSiteLinkage.cells. Method lookups turn long keys into indexes of objectTable and stringTable
 * and keep the resolved Class or Method in objectTable for later calls.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.ExpiryPolicy;
import me.dradalia.aac.AAC;
import me.dradalia.aac.UuidValueStore;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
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
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Passes the AAC instance and false to AbstractCheck; the two handlers below share targetCache and
 * yawHistory, and removePlayer clears one of them.
 */
public class AntiKnockbackCheck extends me.dradalia.aac.AbstractCheck {

    /**
     * Yaw differences are compared with this limit by absolute value, and only strictly larger
     * ones count: 10.0 does not count, 10.5 and -10.5 both do.
     */
    private final static double maxDistance = 10;

    /**
     * Per-player series of yaw differences keyed by UUID, built with 80. onPlayerMove appends to
     * it with setValue, reads the whole series with getOrCreate, and removes it after each
     * adjustment; removePlayer removes it too.
     */
    private final UuidValueStore yawHistory;
    /**
     * Maps an attacker's UUID to the LivingEntity that attacker last hit; onPlayerMove only acts
     * while an entry for the moving player is present.
     */
    private final ExpiringCache targetCache;

    public AntiKnockbackCheck(AAC aac) {
        super(aac, false);
        yawHistory = new UuidValueStore(80);
        // The builder is given a 600 millisecond duration and ExpiryPolicy.CREATED; onEntityDamage
        // calls refresh right after every put on the same key.
        targetCache = ExpiringCache.builder().setDuration(600L, TimeUnit.MILLISECONDS).setState(ExpiryPolicy.CREATED).build();
    }

    /**
     * MONITOR priority with ignoreCancelled means this runs after the other handlers and skips
     * hits that any of them cancelled, so only hits that go through are recorded.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Checking the damager's type first is what makes the cast to Player further down valid.
        if (event.getDamager().getType() != EntityType.PLAYER) {
            return;
        }

        // Non-living victims are skipped because the cache holds LivingEntity values and the move
        // handler needs the victim's location.
        if (!(event.getEntity() instanceof LivingEntity)) {
            return;
        }

        // Only direct melee attacks qualify; any other damage cause between entities returns here
        // without touching the cache.
        if (event.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK) {
            return;
        }

        Player damager = (Player) event.getDamager();
        // Players who are allowed to fly create no cache entries, but an entry made before flight
        // was granted stays until it expires.
        if (damager.getAllowFlight()) {
            return;
        }

        // A new hit replaces any earlier target for the same attacker, so the move handler always
        // measures against the most recent victim.
        targetCache.put(event.getDamager().getUniqueId(), (LivingEntity) event.getEntity());
        targetCache.refresh(event.getDamager().getUniqueId());
    }

    /**
     * Default priority and no ignoreCancelled, so this runs for every move event, cancelled or
     * not, including events that only change where the player looks.
     */
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        // Everything in here, including checked exceptions rethrown from reflective calls, lands
        // in the catch at the end and is rethrown unchanged.
        try {
            // Players with no recent hit leave at once. containsKey and get are separate calls, so
            // the entry can vanish in between, and the null check below covers that case.
            if (targetCache.containsKey(event.getPlayer().getUniqueId())) {
                Player player = event.getPlayer();
                LivingEntity target = (LivingEntity) targetCache.get(player.getUniqueId());
                if (target == null) return;
                Location targetLocation = target.getLocation();
                // A null location ends the handling for this event quietly instead of failing in
                // the angle math.
                if (targetLocation == null) return;
                targetLocation = target.getLocation();

                // atan2 of the Z and X offsets gives the direction to the target in degrees,
                // measured from +X; subtracting 90 shifts it so that a target straight along +Z
                // gives 0. Example: a target 3 blocks along both +X and +Z gives atan2(3, 3) = 45,
                // then 45 - 90 = -45.
                double yaw = Math.atan2(target.getLocation().getZ() - player.getLocation().getZ(), targetLocation.getX() - player.getLocation().getX()) * 180 / Math.PI - 90;
                // Subtracting the player's yaw leaves how far their facing is from the target; at
                // yaw -45 the example above gives 0. The value is not wrapped here, so yaw 315
                // gives -360 for that same facing.
                yaw -= player.getLocation().getYaw();

                // The angle is passed through a method resolved by its encoded key
                Object[] yawArgs = packDoubleArgs(yaw);
                // The resolved method is invoked with a null receiver, so it has to be static and
                // accept the one boxed double that packDoubleArgs builds.
                Method yawMethod = resolveMethodA(626440257685260L);
                double adjustedYaw;
                try {
                    // The result is cast to Double and unboxed, so a null or non-Double return
                    // throws here before anything is stored.
                    adjustedYaw = (Double) yawMethod.invoke(null, yawArgs);
                } catch (InvocationTargetException e) {
                    // Rethrowing the target exception surfaces what the invoked method itself
                    // threw, not the reflection wrapper, and the outer catch passes it on
                    // unchanged.
                    throw e.getTargetException();
                }
                // The adjusted angle, not the raw one from above, is what gets stored and later
                // compared with maxDistance.
                yawHistory.setValue(player.getUniqueId(), adjustedYaw);

                // Nothing more happens until yawHistory reports the player flagged; every earlier
                // move only adds to the series.
                if (!yawHistory.isFlagged(player.getUniqueId())) {
                    return;
                }

                // Counts stored angles whose magnitude exceeds maxDistance; a series of 3, -12 and
                // 15 gives 2.
                int unmatchedYaws = 0;
                for (double v : yawHistory.getOrCreate(player.getUniqueId())) {
                    if (Math.abs(v) > maxDistance) unmatchedYaws++;
                }


                int minApproximateMovement;

                // Fewer than 13 large deviations takes the raising branch; 13 or more takes the
                // scaling branch.
                if (unmatchedYaws < 13) {
                    Object[] getterArgs = packObjectArgsA(player.getPlayer());
                    Method getter = resolveMethodB(695825994322196L);
                    try {
                        // The getter runs on this with the player as its argument, and its int
                        // result is raised by 565, so 1000 becomes 1565; a null return fails at
                        // intValue.
                        minApproximateMovement = ((Integer) getter.invoke(this, getterArgs)).intValue() + 565;
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }

                    // The raised value is packed together with the player and written back through
                    // the setter; whatever the setter returns is ignored.
                    Object[] setterArgs = packArgsB(player, minApproximateMovement);
                    // The setter key is the same one the scaling branch uses, but it goes through
                    // a separate call site, slot 30 here and slot 28 there.
                    Method setter = resolveMethodE(495616063075963L);
                    try {
                        setter.invoke(this, setterArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } else {
                    Object[] getterArgs = packObjectArgsB(player.getPlayer());
                    // The same key as the getter in the raising branch, resolved through its own
                    // call site in slot 26.
                    Method getter = resolveMethodC(695825994322196L);
                    int current;
                    try {
                        // Unboxing a null return throws NullPointerException here.
                        current = (Integer) getter.invoke(this, getterArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // Multiplying by 0.79 and casting to int truncates toward zero: 1000 gives
                    // 790, and 7 gives 5 (from 5.53).
                    minApproximateMovement = (int) (current * 0.79);

                    Object[] setterArgs = packArgsA(player, minApproximateMovement);
                    // The setter resolved here receives the scaled value from packArgsA, so the
                    // integer only shrinks on this path unless it is negative.
                    Method setter = resolveMethodD(495616063075963L);
                    try {
                        setter.invoke(this, setterArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }

                // The series is dropped after either branch, so the next adjustment is based only
                // on moves recorded from now on.
                yawHistory.remove(player.getUniqueId());
            }
        } catch (Throwable t) {
            // sneakyThrow never returns normally; the throw is there only for the compiler, and
            // the original Throwable reaches the event's caller unwrapped.
            throw sneakyThrow(t);
        }
    }

    @Override
    protected void removePlayer(Player player) {
        // The parent's cleanup runs first, then this check's yaw series is dropped; targetCache is
        // not touched here, and its entries age out on their own.
        super.removePlayer(player);
        yawHistory.remove(player.getUniqueId());
    }

    /**
     * Holds the interned result of the decode loop in the static initializer.
     */
    private static final String plainText;
    /**
     * Each slot starts as an encoded String or a primitive Class and is replaced by the loaded
     * Class or the resolved Method on first use.
     */
    private static Object[] objectTable;
    /**
     * Decoded text for each index, filled lazily by decodeString; a non-null entry means that
     * index needs no decoding.
     */
    private static String[] stringTable;

    static {
        // linkInit runs first, so its call site is bootstrapped and invoked before the decode loop
        // and before plainText is assigned.
        linkInit();
        char[] chars = "".toCharArray();
        int index = 0;
        // Inputs of at most one character are decoded before the length is checked
        boolean decodeFirst = chars.length <= 1;
        // The flag forces the first pass even when the length test alone would stop the loop;
        // after that the loop ends at the array's end.
        while (decodeFirst || index < chars.length) {
            decodeFirst = false;
            int mask;
            // The mask cycles with period 7 by position, so position 7 uses the same mask as
            // position 0, position 8 the same as position 1, and so on.
            switch (index % 7) {
                case 0:
                    mask = 95;
                    break;
                case 1:
                    mask = 211;
                    break;
                case 2:
                    mask = 198;
                    break;
                case 3:
                    mask = 101;
                    break;
                case 4:
                    mask = 129;
                    break;
                case 5:
                    mask = 222;
                    break;
                default:
                    mask = 21;
                    break;
            }
            // Each char is XORed with 245 XOR its position's mask, and doing the same step a
            // second time restores the input.
            chars[index] = (char) (chars[index] ^ (245 ^ mask));
            index++;
        }
        // intern returns the canonical instance, so plainText is identical to any equal string
        // literal.
        plainText = new String(chars).intern();
    }

    /**
     * Returns its argument unchanged, which lets a caller write throw passThrough(e).
     */
    private static RuntimeException passThrough(RuntimeException paramRuntimeException) {
        return paramRuntimeException;
    }

    /**
     * Decodes the entry for a key at most once. The top 18 bits choose the table index, bits 42 to
     * 47 choose an offset through the switch, and the low 42 bits supply six 7-bit groups. The
     * return value is the index, which callers use to read stringTable.
     */
    private static int decodeString(long paramLong) {
        int j = (int) (paramLong >>> 46);
        // Entries that are already decoded or were filled in by initTables return at once, so
        // decoding happens at most once per index.
        if (stringTable[j] != null)
            return j;
        Object localObject = objectTable[j];
        int i;
        // Bits 46 and 47 feed both the index computed above and this 6-bit selector, so the two
        // values are not independent.
        switch ((int) (paramLong >>> 42 & 0x3F)) {
            case 0:
                i = 41;
                break;
            case 1:
                i = 58;
                break;
            case 2:
                i = 2;
                break;
            case 3:
                i = 12;
                break;
            case 4:
                i = 39;
                break;
            case 5:
                i = 24;
                break;
            case 6:
                i = 62;
                break;
            case 7:
                i = 31;
                break;
            case 8:
                i = 35;
                break;
            case 9:
                i = 19;
                break;
            case 10:
                i = 4;
                break;
            case 11:
                i = 14;
                break;
            case 12:
                i = 0;
                break;
            case 13:
                i = 22;
                break;
            case 14:
                i = 59;
                break;
            case 15:
                i = 63;
                break;
            case 16:
                i = 48;
                break;
            case 17:
                i = 33;
                break;
            case 18:
                i = 56;
                break;
            case 19:
                i = 3;
                break;
            case 20:
                i = 43;
                break;
            case 21:
                i = 10;
                break;
            case 22:
                i = 8;
                break;
            case 23:
                i = 17;
                break;
            case 24:
                i = 1;
                break;
            case 25:
                i = 30;
                break;
            case 26:
                i = 16;
                break;
            case 27:
                i = 38;
                break;
            case 28:
                i = 52;
                break;
            case 29:
                i = 25;
                break;
            case 30:
                i = 6;
                break;
            case 31:
                i = 36;
                break;
            case 32:
                i = 27;
                break;
            case 33:
                i = 50;
                break;
            case 34:
                i = 55;
                break;
            case 35:
                i = 7;
                break;
            case 36:
                i = 18;
                break;
            case 37:
                i = 9;
                break;
            case 38:
                i = 57;
                break;
            case 39:
                i = 44;
                break;
            case 40:
                i = 53;
                break;
            case 41:
                i = 13;
                break;
            case 42:
                i = 11;
                break;
            case 43:
                i = 15;
                break;
            case 44:
                i = 47;
                break;
            case 45:
                i = 29;
                break;
            case 46:
                i = 28;
                break;
            case 47:
                i = 61;
                break;
            case 48:
                i = 51;
                break;
            case 49:
                i = 45;
                break;
            case 50:
                i = 60;
                break;
            case 51:
                i = 49;
                break;
            case 52:
                i = 54;
                break;
            case 53:
                i = 21;
                break;
            case 54:
                i = 34;
                break;
            case 55:
                i = 32;
                break;
            case 56:
                i = 20;
                break;
            case 57:
                i = 40;
                break;
            case 58:
                i = 46;
                break;
            case 59:
                i = 42;
                break;
            case 60:
                i = 5;
                break;
            case 61:
                i = 26;
                break;
            case 62:
                i = 37;
                break;
            default:
                i = 23;
                break;
        }
        int k = i;
        int[] arrayOfInt = new int[6];
        for (int n = 0; n < 6; n++) {
            // Groups are taken from the most significant end; each one minus the offset, modulo
            // 128, becomes one key value. A group of 5 with an offset of 10 gives -5, which wraps
            // to 123.
            int m = (int) (paramLong >>> 7 * (5 - n) & 0x7F) - k;
            if (m < 0)
                m += 128;
            arrayOfInt[n] = m;
        }
        // The cast assumes objectTable still holds a String at this index; once loadClass or
        // resolveMethod has replaced it, only the cached early return above applies.
        char[] arrayOfChar = ((String) localObject).toCharArray();
        for (int n = 0; n < arrayOfChar.length; n++) {
            // Key values repeat every six characters; a zero value ends the loop and leaves the
            // remaining characters as they were.
            int i1 = arrayOfInt[(n % arrayOfInt.length)];
            if (i1 == 0)
                break;
            arrayOfChar[n] = ((char) (arrayOfChar[n] ^ i1));
        }
        // Storing the result makes the early return above hit on every later call with a key for
        // this index.
        stringTable[j] = new String(arrayOfChar);
        return j;
    }

    /**
     * Both tables have ten slots. Indexes 2, 3 and 5 start as primitive Class objects with
     * stringTable already filled, so decodeString skips them and loadClass returns the Class
     * directly.
     */
    private static void initTables() {
        stringTable = new String[10];
        objectTable = new Object[10];
        objectTable[0] = "";
        objectTable[1] = "";
        objectTable[2] = Integer.TYPE;
        stringTable[2] = "";
        objectTable[3] = Void.TYPE;
        stringTable[3] = "";
        objectTable[4] = "";
        objectTable[5] = Double.TYPE;
        stringTable[5] = "";
        objectTable[6] = "";
        objectTable[7] = "";
        objectTable[8] = "";
        objectTable[9] = "";
    }

    /**
     * Turns a key into a Class: it gets the index from decodeIndexA, loads the class by its
     * decoded name on first use and stores the Class over the String.
     */
    private static Class loadClass(long paramLong) {
        Object localObject = null;
        int i = decodeIndexA(paramLong);
        localObject = objectTable[i];
        try {
            if ((localObject instanceof String)) {
                // Needs stringTable[i] decoded already; Class.forName here uses this class's
                // loader and initializes the loaded class.
                Class loadedClass = Class.forName(stringTable[i]);
                objectTable[i] = loadedClass;
                return loadedClass;
            }
        } catch (Exception localException) {
            // Only the exception's toString reaches the new exception; its cause and stack are not
            // attached.
            throw new RuntimeException(localException.toString());
        }
        // Hit path: the slot already holds a Class, either prefilled by initTables or stored by an
        // earlier call.
        return (Class) localObject;
    }

    /**
     * Boxes the int so the array can be passed to Method.invoke for a method that takes (Object,
     * int).
     */
    private static Object[] packArgs(Object paramObject, int paramInt) {
        return new Object[]{paramObject, Integer.valueOf(paramInt)};
    }

    /**
     * One-element argument array holding the boxed double.
     */
    private static Object[] packDouble(double paramDouble) {
        return new Object[]{Double.valueOf(paramDouble)};
    }

    /**
     * One-element argument array for a single-parameter reflective call.
     */
    private static Object[] packObject(Object paramObject) {
        return new Object[]{paramObject};
    }

    /**
     * Searches only methods declared on the class itself, comparing name, exact return type,
     * parameter count and each parameter type by identity. The first match in getDeclaredMethods
     * order is returned, and null means no match.
     */
    private static Method findMethod(Class paramClass1, String paramString, Class paramClass2, int paramInt,
                                     Class[] paramArrayOfClass) {
        Method[] arrayOfMethod1 = paramClass1.getDeclaredMethods();
        for (Method localMethod : arrayOfMethod1) {
            if ((localMethod.getName().equals(paramString)) && (localMethod.getReturnType() == paramClass2)) {
                Class[] arrayOfClass = localMethod.getParameterTypes();
                // The count check comes before the element comparison, so a method with fewer
                // parameters is never indexed past its end.
                if (arrayOfClass.length != paramInt)
                    continue;
                boolean matches = true;
                for (int k = 0; k < paramInt; k++) {
                    // Identity comparison means int and Integer differ, and a parameter of a
                    // subclass does not match a superclass type.
                    if (arrayOfClass[k] != paramArrayOfClass[k]) {
                        matches = false;
                        break;
                    }
                }
                if (matches)
                    return localMethod;
            }
        }
        return null;
    }

    /**
     * Tries the class itself through lookupMethodA, then each directly implemented interface
     * through lookupMethodB in declaration order; the superinterfaces of those interfaces are not
     * visited.
     */
    private static Method findMethodInInterfaces(Class paramClass1, String paramString, Class paramClass2, int paramInt,
                                                 Class[] paramArrayOfClass) {
        Method localMethod1 = null;
        localMethod1 = lookupMethodA((Class) paramClass1, paramString, paramClass2, paramInt, paramArrayOfClass);
        if (localMethod1 != null)
            return localMethod1;
        Class[] arrayOfClass = paramClass1.getInterfaces();
        // getInterfaces returns an empty array when there are none, so the loop then does nothing
        // and null is returned.
        if (arrayOfClass != null) {
            for (int i = 0; i < arrayOfClass.length; i++) {
                localMethod1 = lookupMethodB(arrayOfClass[i], paramString, paramClass2, paramInt, paramArrayOfClass);
                if (localMethod1 != null)
                    return localMethod1;
            }
        }
        return null;
    }

    /**
     * Resolves a Method from a key and stores it in objectTable, so later calls skip the parsing.
     * The decoded text holds fields that each end with a backspace: the owner class key in base
     * 36, the method name, the parameter class keys, and the return type key last.
     */
    private static Method resolveMethod(long paramLong) {
        int i = decodeIndexB(paramLong);
        Object localObject = objectTable[i];
        if ((localObject instanceof String)) {
            String str = stringTable[i];
            int k = str.indexOf('\b');
            // Base-36 parse, so "1z" gives 71, which resolveClassA turns into the class where the
            // search starts.
            Class localClass1 = resolveClassA(Long.parseLong(str.substring(0, k), 36));
            k++;
            int m = str.indexOf('\b', k);
            String str2 = str.substring(k, m);
            k = -1;
            // Counts the backspaces after the name. With fields A, B and R each ending in a
            // backspace, k becomes 3 and i1 becomes 2 parameters.
            int n = m;
            do {
                k++;
                n++;
            } while ((n = str.indexOf('\b', n)) > -1);
            int i1 = k - 1;
            Class[] arrayOfClass = new Class[i1];
            Class localClass2 = null;
            // Every field is resolved, but only the first i1 go into the parameter array; the one
            // left in localClass2 after the loop is the return type.
            for (int i2 = 0, i3 = m + 1; i2 < k; i2++) {
                n = str.indexOf('\b', i3);
                localClass2 = resolveClassB(Long.parseLong(str.substring(i3, n), 36));
                if (i2 < i1) {
                    arrayOfClass[i2] = localClass2;
                }
                i3 = n + 1;
            }
            Class searchClass = localClass1;
            // Walks from the owner class up the superclass chain. When getSuperclass gives null,
            // resolveClassC supplies the next class, and the walk stops if that is the class just
            // searched.
            while (true) {
                Method localMethod;
                if ((localMethod = lookupMethodC(searchClass, str2, localClass2, i1, arrayOfClass)) != null) {
                    // The Method replaces the String in objectTable, so the next call with this
                    // key goes straight to the final return.
                    objectTable[i] = localMethod;
                    return localMethod;
                }
                if (searchClass.getName().equals(""))
                    break;
                Class searched = searchClass;
                if ((searchClass = searchClass.getSuperclass()) == null) {
                    searchClass = resolveClassC(431818725025469L);
                    if (searchClass == searched)
                        break;
                }
            }
            Class interfaceOwner = localClass1;
            // A second pass checks the direct interfaces of each class along the same chain, using
            // lookupMethodD.
            while (true) {
                Class[] arrayOfClass2;
                if ((arrayOfClass2 = interfaceOwner.getInterfaces()) != null) {
                    for (int i3 = 0; i3 < arrayOfClass2.length; i3++) {
                        Method localMethod;
                        if ((localMethod = lookupMethodD(arrayOfClass2[i3], str2, localClass2, i1,
                                arrayOfClass)) != null) {
                            objectTable[i] = localMethod;
                            return localMethod;
                        }
                    }
                }
                if (interfaceOwner.getName().equals(""))
                    break;
                if ((interfaceOwner = interfaceOwner.getSuperclass()) == null) {
                    interfaceOwner = resolveClassD(431818725025469L);
                }
            }
            // Reaching this point means neither pass found a match; the message names the owner
            // class, return type, method name and parameter types.
            StringBuffer localStringBuffer = new StringBuffer();
            localStringBuffer.append("").append(localClass1.getName()).append(' ').append(localClass2.getName())
                    .append(' ').append(str2).append('(');
            for (int i3 = 0; i3 < i1; i3++) {
                localStringBuffer.append(arrayOfClass[i3].getName());
                if (i3 + 1 < i1)
                    localStringBuffer.append("");
            }
            localStringBuffer.append(')');
            throw new RuntimeException(localStringBuffer.toString());
        }
        // Hit path: the slot already holds the Method from an earlier call.
        return (Method) localObject;
    }

    /**
     * Builds a ConstantCallSite from a cookie. The cookie is decrypted and split; part 0 picks the
     * kind of lookup, and parts 1 to 3 give the class, the method name and the descriptor. Every
     * failure becomes a BootstrapMethodError without a cause, so the original reason is not kept.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String cookie) {
        try {
            String[] cookieParts = decryptString(cookie, -895565332).split(decryptString("", -1756570130));

            // Integer.valueOf throws on non-numeric text, and the outer catch turns that into a
            // BootstrapMethodError.
            int target = Integer.valueOf(cookieParts[0]);

            Class targetClass = null;
            String targetMethod = null;
            String targetDesc = null;

            CallSite callSite = null;

            try {
                targetClass = Class.forName(cookieParts[1]);
                targetMethod = cookieParts[2];
                targetDesc = cookieParts[3];

                // The descriptor is parsed with this class's loader, so every type it names must
                // be visible to that loader.
                MethodType targetType = MethodType.fromMethodDescriptorString(targetDesc, AntiKnockbackCheck.class.getClassLoader());
                MethodHandle methodHandle;
                // 184 selects a static lookup, 182 and 185 a virtual one, and any other value
                // fails.
                switch (target) {
                    case 184:
                        methodHandle = lookup.findStatic(targetClass, targetMethod, targetType);
                        break;
                    case 182:
                    case 185:
                        methodHandle = lookup.findVirtual(targetClass, targetMethod, targetType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // asType adapts the handle to the call site's requested type; a conversion that is
                // not possible throws and ends as a BootstrapMethodError.
                methodHandle = methodHandle.asType(type);

                Class siteClass = Class.forName(decryptString("", -1938572850));
                Class handleClass = Class.forName(decryptString("", -714997447));

                // The handle goes through an instance of a class loaded by name: it is given to
                // the constructor, set again through a one-argument method, and read back through
                // a no-argument method.
                Object siteInstance = siteClass.getConstructor(handleClass).newInstance(methodHandle);
                Method handleSetter = siteClass.getMethod(decryptString("", 1082903080), handleClass);
                handleSetter.invoke(siteInstance, methodHandle);

                Method handleGetter = siteInstance.getClass().getMethod(decryptString("", 413543225));

                // A ConstantCallSite never changes its target, so the first link of each site
                // fixes its behavior for the life of the class.
                callSite = new ConstantCallSite((MethodHandle) handleGetter.invoke(siteInstance));
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }

            return callSite;
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Hex-decodes s and XORs each byte with a value from a 26-entry table picked by position,
     * adjusted by key. The key is also mixed with the hash of the calling method's name, so the
     * same arguments decode differently when called from another method.
     */
    private static String decryptString(String s, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(s);
        // Frame 0 is this method and frame 1 is its direct caller, so moving the call into another
        // method changes the hash.
        int stackHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();

        for (int j = 0; j < bytes.length; j++) {
            byte tweak;
            // For a non-negative j, j % 26 is always between 0 and 25, so the default case never
            // runs.
            switch (j % 26) {
                case 0:
                    tweak = -69;
                    break;
                case 1:
                    tweak = 98;
                    break;
                case 2:
                    tweak = -33;
                    break;
                case 3:
                    tweak = -114;
                    break;
                case 4:
                    tweak = -88;
                    break;
                case 5:
                    tweak = 33;
                    break;
                case 6:
                    tweak = -86;
                    break;
                case 7:
                    tweak = -62;
                    break;
                case 8:
                    tweak = 95;
                    break;
                case 9:
                    tweak = 61;
                    break;
                case 10:
                    tweak = -86;
                    break;
                case 11:
                    tweak = -18;
                    break;
                case 12:
                    tweak = 14;
                    break;
                case 13:
                    tweak = -28;
                    break;
                case 14:
                    tweak = 42;
                    break;
                case 15:
                    tweak = -29;
                    break;
                case 16:
                    tweak = -53;
                    break;
                case 17:
                    tweak = -4;
                    break;
                case 18:
                    tweak = -13;
                    break;
                case 19:
                    tweak = -52;
                    break;
                case 20:
                    tweak = -35;
                    break;
                case 21:
                    tweak = 116;
                    break;
                case 22:
                    tweak = -43;
                    break;
                case 23:
                    tweak = -46;
                    break;
                case 24:
                    tweak = -113;
                    break;
                case 25:
                    tweak = 79;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            int keyShift = 26;
            // The loop runs key % 3 times, which is zero or negative for negative keys, so
            // -895565332 (remainder -1) makes no passes. key is changed inside the loop and keeps
            // that value for the next byte, so later bytes can take a different number of passes.
            for (int i = 0; i < key % 3; i++) {
                key ^= stackHash;
                // With i = 0 this leaves keyShift at 26; with i = 1 it is a rotation right by one
                // bit, since a shift by -1 acts as a shift by 31.
                keyShift = keyShift >>> i | keyShift << -i;
                tweak ^= keyShift - 1;
                keyShift++;
            }

            // The final mask combines tweak, keyShift and the current key; only its low 8 bits
            // survive the byte cast.
            bytes[j] ^= (byte) (tweak ^ (keyShift ^ key));
        }
        // new String(bytes) uses the platform's default charset.
        return new String(bytes);
    }

    /**
     * Erasure makes the cast to T unchecked, so any Throwable, checked or not, is thrown without
     * wrapping; the declared return type lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 1 holds the handle to this class's bootstrap method, found by findStatic with
     * bootstrapType; if the lookup fails, the error is stored and get rethrows it on every later
     * call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(1);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(
                        1, MethodHandles.lookup()
                                .findStatic(AntiKnockbackCheck.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // failure turns reflective exceptions into the matching LinkageError subclass
                // before the error is stored.
                cellData = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(1, null, e);
            }
        }
        MethodHandle mh = (MethodHandle) cellData.get();
        return mh;
    }

    /**
     * (Lookup, String, MethodType, String) returning Object, the same shape as bootstrap above.
     */
    private static MethodType bootstrapType() {
        MethodType mt = MethodType
                .methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class);
        return mt;
    }

    /**
     * Slot 0 links a call site with no arguments and a void result on first use, then invokes its
     * target; the static initializer calls this before anything else.
     */
    private static void linkInit() {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(0);
        if (cellData == null) {
            try {
                // site requires the CallSite's target type to equal initType, which the
                // invokeExact below depends on.
                cellData = CallSiteLinkage.keep(
                        0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", initType(), ""), null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            mh.invokeExact();
        } catch (Throwable t) {
            // pass rethrows the Throwable as it is, including errors thrown by the target itself.
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType initType() {
        MethodType mt = MethodType.methodType(Void.TYPE);
        return mt;
    }

    /**
     * Slot 2. Each wrapper through wrapO, and wrapP to wrapS, follows this pattern with its own
     * slot and therefore its own call site. The cast to RuntimeException and the Object argument
     * must keep matching objectToRuntimeType exactly, or invokeExact throws
     * WrongMethodTypeException.
     */
    private static RuntimeException wrapA(Object p) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(2);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(
                        2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (RuntimeException) mh.invokeExact(p);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (Object) to RuntimeException, the shape shared by every wrap call site.
     */
    private static MethodType objectToRuntimeType() {
        MethodType mt = MethodType.methodType(RuntimeException.class, Object.class);
        return mt;
    }

    /**
     * Slot 3; linking is done per slot, so the bootstrap may give this site a target that differs
     * from wrapA's.
     */
    private static RuntimeException wrapB(Object p) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(3);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(
                        3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (RuntimeException) mh.invokeExact(p);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 4; a failed link stores its LinkageError, so every later call rethrows that error
     * instead of trying to link again.
     */
    private static RuntimeException wrapC(Object p) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(4);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(
                        4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (RuntimeException) mh.invokeExact(p);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 5; if two threads link at once, both may run the bootstrap, but keep stores only the
     * first result and both threads use it.
     */
    private static RuntimeException wrapD(Object p) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(5);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(
                        5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (RuntimeException) mh.invokeExact(p);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 6; getTarget is read on every call, and for a ConstantCallSite it always returns the
     * same handle.
     */
    private static RuntimeException wrapE(Object p) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(6);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(
                        6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (RuntimeException) mh.invokeExact(p);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 7; the RuntimeException is the value produced by the linked target, returned rather
     * than thrown by this wrapper.
     */
    private static RuntimeException wrapF(Object p) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(7);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(
                        7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (RuntimeException) mh.invokeExact(p);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 8, with the same linking and failure handling as the wrappers above.
     */
    private static RuntimeException wrapG(Object p) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(8);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(
                        8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (RuntimeException) mh.invokeExact(p);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException wrapH(Object p) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(9);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(
                        9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (RuntimeException) mh.invokeExact(p);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 10; linking happens only when this wrapper is first called, not when the class is
     * loaded.
     */
    private static RuntimeException wrapI(Object p) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(10);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(
                        10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (RuntimeException) mh.invokeExact(p);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException wrapJ(Object p) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(11);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(
                        11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (RuntimeException) mh.invokeExact(p);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 12; a null argument is passed through to the target unchanged.
     */
    private static RuntimeException wrapK(Object p) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(12);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(
                        12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (RuntimeException) mh.invokeExact(p);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException wrapL(Object p) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(13);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(
                        13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (RuntimeException) mh.invokeExact(p);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 14, one of the fifteen consecutive wrap slots from 2 to 16.
     */
    private static RuntimeException wrapM(Object p) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(14);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(
                        14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (RuntimeException) mh.invokeExact(p);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException wrapN(Object p) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(15);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(
                        15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (RuntimeException) mh.invokeExact(p);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 16, the last of the consecutive wrap slots; slot 17 starts the typed helpers used by
     * onPlayerMove.
     */
    private static RuntimeException wrapO(Object p) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(16);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(
                        16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (RuntimeException) mh.invokeExact(p);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 17, typed (double) to Object[]; onPlayerMove uses it to build the argument array for
     * the yaw method.
     */
    private static Object[] packDoubleArgs(double d) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(17);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(17,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleToArrayType(), ""),
                        null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(17, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (Object[]) mh.invokeExact(d);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (double) to Object[], the shape of packDoubleArgs.
     */
    private static MethodType doubleToArrayType() {
        MethodType mt = MethodType.methodType(Object[].class, Double.TYPE);
        return mt;
    }

    /**
     * Slot 18, typed (long) to Method; it is the first of five such resolvers, each with its own
     * slot even when two of them receive the same key.
     */
    private static Method resolveMethodA(long l) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(18);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(18,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""),
                        null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(18, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (Method) mh.invokeExact(l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (long) to Method, shared by resolveMethodA through resolveMethodE.
     */
    private static MethodType longToMethodType() {
        MethodType mt = MethodType.methodType(Method.class, Long.TYPE);
        return mt;
    }

    /**
     * Slot 19; wrapP through wrapR fill the gap between the yaw resolver and the getter helpers.
     */
    private static RuntimeException wrapP(Object p) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(19);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(
                        19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(19, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (RuntimeException) mh.invokeExact(p);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException wrapQ(Object p) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(20);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(
                        20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(20, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (RuntimeException) mh.invokeExact(p);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException wrapR(Object p) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(21);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(
                        21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(21, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (RuntimeException) mh.invokeExact(p);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 22, (Object) to Object[]; builds the getter's argument array in the raising branch.
     */
    private static Object[] packObjectArgsA(Object p) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(22);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(22,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""),
                        null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(22, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (Object[]) mh.invokeExact(p);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (Object) to Object[], shared by both single-argument packing sites.
     */
    private static MethodType objectToArrayType() {
        MethodType mt = MethodType.methodType(Object[].class, Object.class);
        return mt;
    }

    /**
     * Slot 23; resolves the getter used in the raising branch.
     */
    private static Method resolveMethodB(long l) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(23);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(23,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""),
                        null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(23, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (Method) mh.invokeExact(l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 24, the last wrap slot before the scaling branch's helpers.
     */
    private static RuntimeException wrapS(Object p) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(24);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(
                        24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(24, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (RuntimeException) mh.invokeExact(p);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 25; builds the getter's argument array in the scaling branch, separately from slot 22.
     */
    private static Object[] packObjectArgsB(Object p) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(25);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(25,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""),
                        null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(25, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (Object[]) mh.invokeExact(p);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 26; the scaling branch's getter resolver.
     */
    private static Method resolveMethodC(long l) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(26);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(26,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""),
                        null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(26, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (Method) mh.invokeExact(l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 27, (Object, int) to Object[]; packs the player and the scaled value for the scaling
     * branch's setter.
     */
    private static Object[] packArgsA(Object p, int pi) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(27);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(27,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectIntToArrayType(), ""),
                        null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(27, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (Object[]) mh.invokeExact(p, pi);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (Object, int) to Object[]; the int parameter must stay primitive for invokeExact to match.
     */
    private static MethodType objectIntToArrayType() {
        MethodType mt = MethodType.methodType(Object[].class, Object.class, Integer.TYPE
        );
        return mt;
    }

    /**
     * Slot 28; resolves the setter used in the scaling branch.
     */
    private static Method resolveMethodD(long l) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(28);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(28,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""),
                        null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(28, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (Method) mh.invokeExact(l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 29; packs the player and the raised value for the raising branch's setter.
     */
    private static Object[] packArgsB(Object p, int pi) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(29);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(29,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectIntToArrayType(), ""),
                        null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(29, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (Object[]) mh.invokeExact(p, pi);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 30; resolves the setter used in the raising branch.
     */
    private static Method resolveMethodE(long l) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(30);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(30,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""),
                        null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(30, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (Method) mh.invokeExact(l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 31, (long) to int; loadClass uses the result directly as a table index, so it must fall
     * within the ten slots.
     */
    private static int decodeIndexA(long l) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(31);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(31,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""),
                        null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(31, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (int) mh.invokeExact(l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (long) to int, shared by both index decoders.
     */
    private static MethodType longToIntType() {
        MethodType mt = MethodType.methodType(Integer.TYPE, Long.TYPE);
        return mt;
    }

    /**
     * Slot 32 with the five-argument lookup shape; findMethodInInterfaces passes the class first,
     * then the name and the return type as Object, the count and the parameter types.
     */
    private static Method lookupMethodA(Object p0, Object p1, Object p2, int pi, Class[] c) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(32);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(32,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType(), ""),
                        null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(32, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (Method) mh.invokeExact(p0, p1, p2, pi, c);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (Object, Object, Object, int, Class[]) to Method, shared by all four method-lookup sites.
     */
    private static MethodType lookupType() {
        MethodType mt = MethodType.methodType(Method.class, Object.class, Object.class, Object.class, Integer.TYPE, Class[].class);
        return mt;
    }

    /**
     * Slot 33; findMethodInInterfaces calls it once for each direct interface.
     */
    private static Method lookupMethodB(Object p0, Object p1, Object p2, int pi, Class[] c) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(33);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(33,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType(), ""),
                        null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(33, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (Method) mh.invokeExact(p0, p1, p2, pi, c);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 34; resolveMethod uses its result as the index into both tables.
     */
    private static int decodeIndexB(long l) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(34);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(34,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""),
                        null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(34, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (int) mh.invokeExact(l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 35, (long) to Class; gives resolveMethod the owner class where both search passes
     * start.
     */
    private static Class resolveClassA(long l) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(35);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(35,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""),
                        null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(35, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (Class) mh.invokeExact(l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (long) to Class, shared by the four class resolvers.
     */
    private static MethodType longToClassType() {
        MethodType mt = MethodType.methodType(Class.class, Long.TYPE);
        return mt;
    }

    /**
     * Slot 36; resolveMethod calls it once for each parameter field and once for the return-type
     * field.
     */
    private static Class resolveClassB(long l) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(36);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(36,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""),
                        null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(36, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (Class) mh.invokeExact(l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 37; the lookup for each class in resolveMethod's superclass pass.
     */
    private static Method lookupMethodC(Object p0, Object p1, Object p2, int pi, Class[] c) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(37);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(37,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType(), ""),
                        null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(37, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (Method) mh.invokeExact(p0, p1, p2, pi, c);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 38; supplies the next class when getSuperclass returns null during the first pass.
     */
    private static Class resolveClassC(long l) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(38);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(38,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""),
                        null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(38, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (Class) mh.invokeExact(l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 39; the lookup for each interface in resolveMethod's second pass.
     */
    private static Method lookupMethodD(Object p0, Object p1, Object p2, int pi, Class[] c) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(39);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(39,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType(), ""),
                        null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(39, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (Method) mh.invokeExact(p0, p1, p2, pi, c);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 40; supplies the next class when getSuperclass returns null during the interface pass.
     */
    private static Class resolveClassD(long l) {
        CallSiteLinkage cellData = CallSiteLinkage.cells.get(40);
        if (cellData == null) {
            try {
                cellData = CallSiteLinkage.keep(40,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""),
                        null);
            } catch (LinkageError e) {
                cellData = CallSiteLinkage.keep(40, null, e);
            }
        }
        try {
            MethodHandle mh = ((CallSite) cellData.get()).getTarget();
            return (Class) mh.invokeExact(l);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Write-once holder for either a linked value or the LinkageError raised while linking it,
     * stored one per slot.
     */
    private static final class CallSiteLinkage {

        /**
         * 41 slots, indexes 0 to 40, and each index is used by exactly one method of the enclosing
         * class; a new call site needs a new index and a larger array.
         */
        static final AtomicReferenceArray<CallSiteLinkage>
                cells = new AtomicReferenceArray<>(41);

        /**
         * Set only when linking failed; get then throws it and never returns data.
         */
        final LinkageError error;
        final Object      data;

        CallSiteLinkage(Object data, LinkageError error) {
            this.data = data;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty slot, so the first stored result wins; the slot's
         * content is returned afterward, which may be another thread's result.
         */
        static CallSiteLinkage keep(
                int index, Object newValue, LinkageError newError) {
            cells.compareAndSet(
                    index, null, new CallSiteLinkage(newValue, newError));
            return cells.get(index);
        }

        /**
         * Rethrows a stored error on every call, so a slot whose link failed fails at every use
         * and is never linked again.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return data;
        }

        /**
         * Invokes the bootstrap with the given arguments and requires a CallSite whose target type
         * equals args[2]; failures that are not Errors become a BootstrapMethodError that keeps
         * the cause.
         */
        static Object site(MethodHandle bsm, Object... args) {
            Object cd;
            try {
                cd = bsm.invokeWithArguments(args);
                if (!(cd instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the MethodType argument, which comes after the Lookup and the name.
                Object expected = args[2];
                MethodType actual = ((CallSite) cd)
                  .getTarget().type();
                if (!actual.equals(expected)) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error e) {
                // Errors, including BootstrapMethodError and WrongMethodTypeException, pass
                // through unwrapped.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return cd;
        }

        /**
         * Requires a bootstrap whose first of at least two parameters is a Lookup, invokes it,
         * then passes the result through an identity handle for the Class in args[2], which casts
         * or unboxes it to that type.
         */
        static Object constant(MethodHandle bsm, Object... args) {
            Object cd;
            try {
                MethodType bsmType = bsm.type();
                if (bsmType
                  .parameterCount() < 2 || bsmType.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                cd = MethodHandles.identity((Class<?>) args[2])
                  .invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return cd;
        }
        /**
         * Maps a reflective exception to a linkage error. A LinkageError cause is returned as it
         * is; otherwise illegal access, a missing method and a missing field each map to their own
         * error, and anything else maps to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError le = new IncompatibleClassChangeError(e
              .getMessage());
            if (e instanceof IllegalAccessException) {
                le = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the underlying exception's cause when it has one, and the reflective
            // exception itself otherwise.
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }
        /**
         * The same unchecked rethrow as sneakyThrow; every call-site wrapper's catch uses it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
