/*
 * Scores players who land melee hits on living entities by how far they turned their view just
 * before each hit. onPlayerMove stores each player's latest absolute yaw change in a map keyed by
 * UUID, and onEntityDamage reads that value for the attacking player and appends it to the
 * player's hit history in a PlayerDataManager. Once that history is flagged, the handler sums the
 * large turns, raises or lowers an integer score read and written through reflected Method
 * objects, and then clears the history. Most helper calls go through call sites that are linked
 * lazily and kept in CallSiteLinkage.cells; each is bound once by a bootstrap method from a
 * decoded descriptor string. resolveClass and resolveMethod read the cachedObjects and cachedNames
 * tables, which must be allocated before either of them runs.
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
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Registered as a check through CheckBase. Its two event handlers share yawChanges and hits, and
 * removePlayer clears the hit history.
 */
public class CombatTracker extends CheckBase {

    /**
     * Lower bound that a stored per-hit value must reach before it adds to totalReach. With
     * recorded values 30, 35 and 10, only 30 and 35 count, giving 65.
     */
    private static final double maxReach = 28;

    /**
     * Per-player hit history. onEntityDamage appends one value per qualifying hit and removes the
     * entry after each scoring round, and removePlayer removes it as well.
     */
    private final PlayerDataManager hits = new PlayerDataManager(8);
    /**
     * Raw map from a player's UUID to the value onPlayerMove last stored. Each move overwrites the
     * previous value, so a hit sees only the turn made by the most recent move.
     */
    private final Map yawChanges = new HashMap();

    public CombatTracker(AAC aac) {
        super(aac, false);
    }

    /**
     * MONITOR priority with ignoreCancelled means this runs after the other handlers and not for
     * events they cancelled, so it only sees hits that stand. The outer catch hands any Throwable
     * to rethrow, which throws it unchanged. This includes the checked ones unwrapped from the
     * reflective invoke calls.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        try {
            // The AAC[] array comes from a linked call site. When it is non-null, the handler
            // applies the player-type, cause, flight and yaw-map checks below; several of those
            // checks are skipped when it is null.
            AAC[] aacs = getInstances3();
            Entity entity;
            try {
                entity = event.getDamager();
            } catch (RuntimeException e) {
                // A runtime exception from getDamager goes through a chain of linked call sites,
                // innermost first, and the RuntimeException that comes out is thrown. The targets
                // are fixed when each cell is first linked.
                throw toRuntime8(toRuntime7(toRuntime6(toRuntime5(toRuntime4(e)))));
            }
            if (aacs != null) {
                try {
                    if (entity.getType() != EntityType.PLAYER) {
                        return;
                    }
                } catch (RuntimeException e) {
                    throw toRuntime8(toRuntime7(toRuntime6(toRuntime5(e))));
                }
                if (aacs != null) {
                    try {
                        // From here, entity refers to the victim. The LivingEntity test below
                        // therefore checks the victim, while getDamager is read again for the
                        // Player test.
                        entity = event.getEntity();
                    } catch (RuntimeException e) {
                        throw toRuntime8(e);
                    }
                }
            }
            try {
                if (!(entity instanceof LivingEntity) || !(event.getDamager() instanceof Player)) {
                    return;
                }
            } catch (RuntimeException e) {
                throw toRuntime9(e);
            }
            if (aacs != null) {
                try {
                    // Only direct melee damage counts. Hits with any other damage cause return
                    // here.
                    if (event.getCause() != DamageCause.ENTITY_ATTACK) {
                        return;
                    }
                } catch (RuntimeException e) {
                    throw toRuntime12(toRuntime11(e));
                }
            }

            // entity is switched back to the attacking player. The cast holds because the Player
            // test above returns otherwise.
            entity = (Player)event.getDamager();

            if (aacs != null) {
                // Ignore players who are allowed to fly
                try {
                    // getAllowFlight reports permission to fly, not whether the player is flying
                    // right now, so the exemption applies even while the player stands on the
                    // ground.
                    if (((Player)entity).getAllowFlight()) {
                        return;
                    }
                } catch (RuntimeException e) {
                    throw toRuntime14(toRuntime13(e));
                }
                LivingEntity victim = (LivingEntity)event.getEntity();
            }

            // Ignore players without a recorded yaw change
            try {
                // An entry exists only after at least one PlayerMoveEvent for this player has been
                // handled by onPlayerMove.
                if (aacs != null && !yawChanges.containsKey(entity.getUniqueId())) {
                    return;
                }
            } catch (RuntimeException e) {
                throw toRuntime16(toRuntime15(e));
            }

            // The stored object is unboxed through a cast to double. It is whatever onPlayerMove
            // last put in the map for this UUID.
            double yawChange = (double)this.yawChanges.get(entity.getUniqueId());

            // Record the yaw change of this hit
            hits.addScore(entity.getUniqueId(), yawChange);

            // The scoring block runs only when hits.isFlagged reports true for this player.
            // Otherwise the value just stays in the history and the handler ends.
            if (hits.isFlagged(entity.getUniqueId())) {
                // Sum the recorded yaw changes that reach maxReach
                double totalReach = 0.0D;
                // Walks the raw collection held for this player and unboxes each element as a
                // Double.
                for (Iterator reachIterator = this.hits.getOrCreateData(entity.getUniqueId()).iterator(); reachIterator.hasNext(); ) {
                    double reach = (Double)reachIterator.next();

                    if (aacs == null) {
                        totalReach = reach + maxReach;
                        break;
                    }

                    // With recorded values 30, 35 and 10, the loop adds 30 and 35, so totalReach
                    // becomes 65. The 10 is below 28 and is skipped.
                    if (reach >= maxReach) {
                        totalReach += reach;
                    }
                }

                int score = 0;
                // lowered is true when the sum is 60 or less. At exactly 60.0 the score is
                // lowered, because the test is strictly greater than.
                boolean lowered = !(totalReach > 60.0D);

                if (!lowered) {
                    // Raise the stored score by the summed yaw changes
                    try {
                        // packPlayer and linkMethod22 come from linked call sites and yield an
                        // argument array and a reflected getter. The getter's int result plus four
                        // times the sum becomes the new score. For a stored 5 and a totalReach of
                        // 65, that is 5 + 260 = 265, and the int cast truncates toward zero.
                        Object[] args = packPlayer(entity);
                        Method getter = linkMethod22(370773287031131L);
                        try {
                            score = (int)(((Integer)getter.invoke(this, args)).intValue() + totalReach * 4.0D);
                        } catch (InvocationTargetException e) {
                            // Unwrapping InvocationTargetException lets the getter's own
                            // exception, rather than the reflective wrapper, reach the outer
                            // catch.
                            throw e.getTargetException();
                        }
                    } catch (RuntimeException e) {
                        throw toRuntime23(e);
                    }
                }

                // With a non-null aacs array, each branch stores the score once and then reaches
                // the break, so the body runs a single time.
                while (true) {
                    if (lowered) {
                        // Lower the stored score
                        Object[] args = packPlayerAgain(entity);
                        Method getter = linkMethod25(370773287031131L);
                        int stored;
                        try {
                            stored = (Integer)getter.invoke(this, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // Decays the stored score by a fifth and truncates: 50 becomes 40, 7
                        // becomes 5 (5.6 cut down), and 1 becomes 0. A positive score therefore
                        // reaches zero after enough lowered rounds.
                        score = (int)(stored * 0.8D);
                        if (aacs == null) {
                            lowered = false;
                            continue;
                        }

                        // Store the new score
                        Object[] setterArgs = linkPackArgs26(entity, score);
                        // The setter is resolved from a different id than the getter. It receives
                        // this instance plus the array built from the player and the new score.
                        Method setter = linkMethod27(484722677797296L);
                        try {
                            setter.invoke(this, setterArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    } else {
                        // Store the new score
                        Object[] setterArgs = linkPackArgs28(entity, score);
                        // Stores the raised score computed above. The setter gets the same kind of
                        // player-and-score argument array as in the lowered branch.
                        Method setter = linkMethod29(484722677797296L);
                        try {
                            setter.invoke(this, setterArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (aacs == null) {
                            lowered = true;
                            continue;
                        }
                    }
                    break;
                }

                // Clear the collected data
                this.hits.removeData(entity.getUniqueId());
            }
        } catch (Throwable t) {
            // rethrow lets checked throwables leave this handler even though it declares no throws
            // clause.
            throw rethrow(t);
        }
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        AAC[] aacs = getInstances30();
        // Each move overwrites the player's entry with the absolute value of MathUtil.wrapDegrees
        // applied to the yaw difference between the move's start and end.
        this.yawChanges.put(event.getPlayer().getUniqueId(), Math.abs(MathUtil.wrapDegrees(event.getTo().getYaw() - event.getFrom().getYaw())));

        try {
            // When AAC.getCachedInstances reports null, a fresh four-slot array is stored through
            // a linked call site. The static initializer runs a similar null check through its own
            // cells.
            if (AAC.getCachedInstances() == null) {
                setInstances31(new AAC[4]);
            }
        } catch (RuntimeException e) {
            throw toRuntime32(e);
        }
    }

    @Override
    protected void removePlayer(Player player) {
        // Calls the parent first, then drops this player's hit history, so a returning player
        // starts with an empty history.
        super.removePlayer(player);
        this.hits.removeData(player.getUniqueId());
    }

    // Shared AAC instances
    private static AAC[] instances;

    /**
     * The array is kept by reference, so later writes into it by the caller are visible through
     * getInstances.
     */
    public static void setInstances(AAC[] values) {
        instances = values;
    }

    public static AAC[] getInstances() {
        return instances;
    }

    /**
     * Parallel tables indexed by the slot value that decodeIndex extracts. cachedObjects holds
     * each entry's raw string until resolveClass or resolveMethod replaces it with the resolved
     * Class or Method.
     */
    private static Object[] cachedObjects;
    /**
     * Holds the decoded text of each slot once decodeIndex has produced it. A non-null entry marks
     * the slot as already decoded.
     */
    private static String[] cachedNames;

    static {
        // Runs at class load. If the linked getter reports no array, a four-slot one is stored,
        // and then one more linked call runs. These first calls fill cells 0, 1, 2 and 3, and cell
        // 1 holds the bootstrap handle that every later link reuses.
        if (getInstances0() == null) {
            setInstances0(new AAC[4]);
        }
        initTables0();
    }

    // Decodes the cached name at the index held in the top bits
    private static int decodeIndex(long bits) {
        // Shifting right by 46 leaves 18 bits, so index can range up to 262143. It must still fall
        // below the tables' length of seven, or the array access throws.
        int index = (int)(bits >>> 46);

        String ivCache = cachedNames[index];
        // A slot that was decoded earlier, or that initTables gave a name up front, returns at
        // once and is not decoded again.
        if (ivCache != null) {
            return index;
        }

        Object identifierPart = cachedObjects[index];

        int shift;
        // Bits 42 to 47 select one of 64 shift amounts from the table below. The value 63 falls
        // through to the default case.
        switch ((int)(bits >>> 42 & 0x3fL)) {
            case 0: shift = 54; break;
            case 1: shift = 20; break;
            case 2: shift = 14; break;
            case 3: shift = 45; break;
            case 4: shift = 58; break;
            case 5: shift = 13; break;
            case 6: shift = 48; break;
            case 7: shift = 31; break;
            case 8: shift = 35; break;
            case 9: shift = 32; break;
            case 10: shift = 26; break;
            case 11: shift = 49; break;
            case 12: shift = 57; break;
            case 13: shift = 25; break;
            case 14: shift = 29; break;
            case 15: shift = 8; break;
            case 16: shift = 41; break;
            case 17: shift = 12; break;
            case 18: shift = 30; break;
            case 19: shift = 23; break;
            case 20: shift = 1; break;
            case 21: shift = 38; break;
            case 22: shift = 15; break;
            case 23: shift = 11; break;
            case 24: shift = 2; break;
            case 25: shift = 22; break;
            case 26: shift = 28; break;
            case 27: shift = 40; break;
            case 28: shift = 39; break;
            case 29: shift = 46; break;
            case 30: shift = 36; break;
            case 31: shift = 3; break;
            case 32: shift = 62; break;
            case 33: shift = 52; break;
            case 34: shift = 18; break;
            case 35: shift = 7; break;
            case 36: shift = 56; break;
            case 37: shift = 0; break;
            case 38: shift = 60; break;
            case 39: shift = 24; break;
            case 40: shift = 10; break;
            case 41: shift = 19; break;
            case 42: shift = 47; break;
            case 43: shift = 44; break;
            case 44: shift = 37; break;
            case 45: shift = 33; break;
            case 46: shift = 6; break;
            case 47: shift = 9; break;
            case 48: shift = 53; break;
            case 49: shift = 17; break;
            case 50: shift = 21; break;
            case 51: shift = 55; break;
            case 52: shift = 5; break;
            case 53: shift = 42; break;
            case 54: shift = 27; break;
            case 55: shift = 4; break;
            case 56: shift = 51; break;
            case 57: shift = 59; break;
            case 58: shift = 16; break;
            case 59: shift = 34; break;
            case 60: shift = 50; break;
            case 61: shift = 61; break;
            case 62: shift = 43; break;
            default: shift = 63; break;
        }

        int[] masks = new int[6];
        for (int i = 0; i < 6; i++) {
            // The low 42 bits hold six 7-bit fields, highest first. Each field minus the shift,
            // wrapped back into 0 to 127, becomes one key. For example, a field of 10 with a shift
            // of 30 gives -20, and adding 128 yields 108.
            int mask = (int)(bits >>> 7 * (5 - i) & 0x7fL) - shift;
            if (mask < 0) {
                mask += 128;
            }
            masks[i] = mask;
        }

        char[] identifier = ((String)identifierPart).toCharArray();
        // Each character is XORed with the key at i mod 6, and the first zero key stops the loop,
        // leaving the remaining characters as stored. Keys are at most 127, so only the low seven
        // bits of a character can change.
        for (int i = 0; i < identifier.length; i++) {
            int mask = masks[i % masks.length];
            if (mask == 0) {
                break;
            }
            identifier[i] ^= mask;
        }

        // The decoded text goes into cachedNames only. resolveClass and resolveMethod read it from
        // there and later overwrite the cachedObjects slot with what they resolve.
        cachedNames[index] = new String(identifier);

        return index;
    }

    private static void initTables() {
        // Sizes both tables to seven slots. Slots 2 and 3 hold primitive Class objects and get a
        // cachedNames entry up front, so decodeIndex returns before it would cast a Class to
        // String.
        cachedNames = new String[7];
        cachedObjects = new Object[7];
        cachedObjects[0] = "";
        cachedObjects[1] = "";
        cachedObjects[2] = int.class;
        cachedNames[2] = "";
        cachedObjects[3] = void.class;
        cachedNames[3] = "";
        cachedObjects[4] = "";
        cachedObjects[5] = "";
        cachedObjects[6] = "";
    }

    private static Class resolveClass(long bits) {
        // The slot index comes through a linked call site that takes the same long id.
        int index = decodeIndexSite(bits);

        Object identifierPart = cachedObjects[index];

        // A String in the slot means the class has not been loaded yet. The loaded Class replaces
        // the string, so later calls skip Class.forName. A failed load becomes a RuntimeException
        // carrying only the exception's text, without its cause or stack trace.
        if (identifierPart instanceof String) {
            try {
                String identifier = cachedNames[index];
                Class _clazz = Class.forName(identifier);
                cachedObjects[index] = _clazz;
                return _clazz;
            } catch (Exception ex) {
                throw new RuntimeException(ex.toString());
            }
        }

        // Slots that already hold a Class are returned directly, including the primitive ones set
        // by initTables.
        return (Class)identifierPart;
    }

    /**
     * Builds a two-element argument array for Method.invoke, boxing the int through
     * Integer.valueOf.
     */
    private static Object[] packArgs(Object param0, int param1) {
        Object[] _arr = new Object[2];
        _arr[0] = param0;
        _arr[1] = Integer.valueOf(param1);
        return _arr;
    }

    /**
     * One-element counterpart for a method that takes a single argument.
     */
    private static Object[] wrapArgs(Object param0) {
        Object[] _arr = new Object[1];
        _arr[0] = param0;
        return _arr;
    }

    /**
     * Scans only the methods declared by clazz itself. Name, return type (compared by identity)
     * and every parameter type must match exactly. Inherited methods are not seen, so callers walk
     * the superclasses themselves. With paramCount 0 the inner loop is skipped, so the first
     * same-named method with that return type and no parameters wins. Returns null when nothing
     * matches.
     */
    private static Method findDeclaredMethod(Class clazz, String name, Class returnType, int paramCount, Class[] _params) {
        Method[] methods = clazz.getDeclaredMethods();
        Class[] paramTypes;
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];

            if (method.getName().equals(name) && method.getReturnType() == returnType &&
                (paramTypes = method.getParameterTypes()).length == paramCount) {
                boolean match = true;

                for (int j = 0; j < paramCount; j++) {
                    if (paramTypes[j] != _params[j]) {
                        match = false;
                        break;
                    }
                }

                if (match) {
                    return method;
                }
            }
        }

        return null;
    }

    private static Method findMethod(Class clazz, String name, Class returnType, int paramCount, Class[] _params) {
        // The class itself is searched first through a linked lookup, then each directly
        // implemented interface in getInterfaces order. Superinterfaces of those interfaces are
        // not visited, and null means there was no match at either level.
        Method result = findMethodSite34(clazz, name, returnType, paramCount, _params);

        if (result != null) {
            return result;
        } else {
            Class[] interfaces = clazz.getInterfaces();
            if (interfaces != null) {
                for (int i = 0; i < interfaces.length; i++) {
                    result = findMethodSite35(interfaces[i], name, returnType, paramCount, _params);

                    if (result != null) {
                        return result;
                    }
                }
            }

            return null;
        }
    }

    /**
     * Turns a long id into a reflected Method and caches it in the id's slot. The decoded name
     * lists the owner, the method name, each parameter type and finally the return type, with
     * every token followed by the character with code 8. The owner and type tokens are base-36 ids
     * that are resolved to classes in turn.
     */
    private static Method resolveMethod(long bits) {
        int index = decodeIndexSite36(bits);

        Object identifierPart = cachedObjects[index];

        if (identifierPart instanceof String) {
            String identifier = cachedNames[index];
            int p = identifier.indexOf(8);
            String mclass = identifier.substring(0, p);
            Class _mclass = resolveClassSite37(Long.parseLong(mclass, 36));
            int p2 = p + 1;
            p = identifier.indexOf(8, p2);
            String mname = identifier.substring(p2, p);

            // Counts the tokens after the method name. If one parameter and a return type follow,
            // each with its separator, the loop stops after finding two more separators, so
            // paramCount is 2 and pcount is 1. With no parameters, paramCount is 1 and pcount is
            // 0.
            int paramCount = -1;
            int p3 = p;
            do {
                paramCount++;
                p3++;
            } while ((p3 = identifier.indexOf(8, p3)) > -1);
            int pcount = paramCount - 1;

            Class[] _params = new Class[pcount];
            Class _mreturn = null;
            p2 = p + 1;
            // Each token is resolved in order. The first pcount of them fill _params, and the last
            // one stays in _mreturn as the return type.
            for (int i = 0; i < paramCount; i++) {
                p = identifier.indexOf(8, p2);
                String paramClass = identifier.substring(p2, p);
                _mreturn = resolveClassSite38(Long.parseLong(paramClass, 36));
                if (i < pcount) {
                    _params[i] = _mreturn;
                }
                p2 = p + 1;
            }

            // Walks from the owner up its superclasses, checking each class through a linked
            // lookup. A name comparison ends the walk. When getSuperclass returns null, a class
            // from a fixed id is tried next, and the walk stops if that is the class just
            // searched. The first match is cached in the slot.
            Class c = _mclass;
            Method method;
            while (true) {
                method = findMethodSite39(c, mname, _mreturn, pcount, _params);
                if (method != null) {
                    cachedObjects[index] = method;
                    return method;
                }
                if (c.getName().equals("")) break;
                Class searched = c;
                c = c.getSuperclass();
                if (c == null) {
                    c = resolveClassSite40(312847822983761L);
                    if (c == searched) break;
                }
            }

            // If no class declared the method, a second walk over the same chain checks the
            // interfaces each class implements directly.
            c = _mclass;
            Class[] interfaces;
            while (true) {
                if ((interfaces = c.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        method = findMethodSite41(interfaces[i], mname, _mreturn, pcount, _params);

                        if (method != null) {
                            cachedObjects[index] = method;
                            return method;
                        }
                    }
                }
                if (c.getName().equals("")) break;
                c = c.getSuperclass();
                if (c == null) {
                    c = resolveClassSite42(312847822983761L);
                }
            }

            // No match anywhere: the message names the owner, the return type, the method and the
            // parameter types.
            StringBuffer sb = new StringBuffer();
            sb.append("");
            sb.append(_mclass.getName()).append(' ');
            sb.append(_mreturn.getName()).append(' ');
            sb.append(mname).append('(');

            for (int j = 0; j < pcount; ) {
                sb.append(_params[j].getName());
                if (++j < pcount) {
                    sb.append("");
                }
            }

            sb.append(')');

            throw new RuntimeException(sb.toString());
        } else {
            // A slot that already holds a Method skips all lookups.
            return (Method)identifierPart;
        }
    }

    /**
     * Links one call site. Once decoded and split, the info string gives four fields: a JVM
     * opcode, the owner's binary class name, the method name and a method descriptor.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type, String encodedInfo) {
        try {
            String iinfo = decryptString(encodedInfo, -1600799984);
            String[] args = iinfo.split(decryptString("", 1029471136));

            int opcode = Integer.valueOf(args[0]).intValue();
            String owner = args[1];
            String mname = args[2];
            String desc = args[3];
            MethodHandle methodHandle = null;

            Object site;
            try {
                ClassLoader cl = CombatTracker.class.getClassLoader();
                // The one-argument Class.forName uses the class loader of CombatTracker, which is
                // also the loader handed to fromMethodDescriptorString. The owner and the
                // descriptor types therefore resolve through the same loader.
                Class<?> clazz = Class.forName(owner);
                MethodType mtype = MethodType.fromMethodDescriptorString(desc, cl);

                // Only opcodes 182, 185 and 184 are accepted. findVirtual serves both virtual and
                // interface calls, and any other opcode raises BootstrapMethodError.
                switch (opcode) {
                    case 182: // INVOKEVIRTUAL
                    case 185: // INVOKEINTERFACE
                        // Lookups go through the caller's Lookup, so access is checked against the
                        // class that holds the call site.
                        methodHandle = caller.findVirtual(clazz, mname, mtype);
                        break;
                    case 184: // INVOKESTATIC
                        methodHandle = caller.findStatic(clazz, mname, mtype);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // asType adapts the found handle to the exact type the call site requests. A
                // mismatch that asType cannot bridge fails here.
                methodHandle = methodHandle.asType(type);

                // The handle is passed to an instance of a class named by a decoded string, once
                // through its constructor and once through a named one-argument method. The type
                // of that argument is also loaded by a decoded name.
                Class<?> holderClass = Class.forName(decryptString("", 824884531));
                Class<?> argClass = Class.forName(decryptString("", -211700187));
                Object holder = holderClass.getConstructor(argClass).newInstance(methodHandle);

                Method setup = holderClass.getMethod(decryptString("", 103542574), argClass);
                setup.invoke(holder, methodHandle);

                site = holder;
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }

            // A no-argument method, looked up by a decoded name on the holder's class, yields the
            // handle that gets wrapped. A ConstantCallSite keeps that target for good once it is
            // built.
            Method accessor = site.getClass().getMethod(decryptString("", 1523603235));
            Object handle = accessor.invoke(site);

            return new ConstantCallSite((MethodHandle)handle);
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // XOR-decodes a hex string, keyed by the name of the calling method
    private static String decryptString(String string, int iv) {
        // The input is hex text. parseHexBinary rejects an odd length or a non-hex character with
        // IllegalArgumentException.
        byte[] data = DatatypeConverter.parseHexBinary(string);

        int iiv = iv;
        // ik is the hash of the name of the method that called decryptString, taken from the stack
        // trace. The same input therefore decodes differently if the call moves to another method
        // or the calling method is renamed.
        int ik = new Throwable().getStackTrace()[1].getMethodName().hashCode();

        for (int i = 0; i < data.length; i++) {
            byte b;
            // Each byte index picks one of 21 fixed key bytes by i mod 21.
            switch (i % 21) {
                case 0: b = 58; break;
                case 1: b = 114; break;
                case 2: b = 28; break;
                case 3: b = -86; break;
                case 4: b = -120; break;
                case 5: b = 102; break;
                case 6: b = -13; break;
                case 7: b = 98; break;
                case 8: b = -37; break;
                case 9: b = -2; break;
                case 10: b = 110; break;
                case 11: b = -70; break;
                case 12: b = 125; break;
                case 13: b = -94; break;
                case 14: b = -122; break;
                case 15: b = -101; break;
                case 16: b = 53; break;
                case 17: b = -8; break;
                case 18: b = -11; break;
                case 19: b = 51; break;
                case 20: b = 5; break;
                default: throw new BootstrapMethodError();
            }

            int rot = 21;
            // The loop runs while j is below iiv mod 3, re-evaluated after each step because iiv
            // changes. For a negative iiv, Java's remainder is zero or negative, so the loop does
            // not run. iiv is not reset between bytes, so each byte's key depends on the bytes
            // before it.
            for (int j = 0; j < iiv % 3; j++) {
                iiv ^= ik;
                // rot >>> j | rot << -j rotates the 32-bit value right by j places, because Java
                // masks shift counts to five bits. With j equal to 0, rot is left unchanged.
                rot = rot >>> j | rot << -j;
                b ^= rot - 1;
                rot++;
            }

            // Only the low eight bits of the combined key reach the data byte.
            data[i] ^= (byte)(b ^ (rot ^ iiv));
        }

        // new String(data) decodes the bytes with the platform default charset.
        return new String(data);
    }

    /**
     * Because T is erased, the cast does nothing at run time, and the throwable leaves unchanged
     * whether or not it is checked. The declared RuntimeException return type lets callers write
     * throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Linked getter in cell 0 with type ()AAC[]. The first call links the site through
     * bootstrapHandle and stores either the CallSite or the LinkageError. Later calls reuse that
     * entry, so a failed link fails the same way every time.
     */
    private static AAC[] getInstances0() {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(0);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", instancesType(), "");
                cl = CallSiteLinkage.keep(0, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(0, null, e);
            }
        }

        try {
            // invokeExact needs the call's symbolic type, here ()AAC[] as fixed by the cast, to
            // equal the target's type exactly. Changing the cast or the argument types would throw
            // WrongMethodTypeException. Whatever the target throws is rethrown unchanged by pass.
            return (AAC[])((CallSite)cl.get()).getTarget().invokeExact();
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Cell 1 caches the handle of a static method of this class that has the bootstrap signature,
     * and every linked helper calls this before linking its own cell. A lookup failure is
     * converted by failure and kept as a LinkageError, which cl.get() rethrows on each call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(1);

        if (cl == null) {
            try {
                MethodHandle mh = MethodHandles.lookup().findStatic(CombatTracker.class, "", bootstrapType());
                cl = CallSiteLinkage.keep(1, mh, null);
            } catch (ReflectiveOperationException e) {
                cl = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle)cl.get();
    }

    /**
     * Takes a Lookup, a name, a MethodType and an info string and returns Object, matching the
     * four values CallSiteLinkage.site passes through invokeWithArguments.
     */
    private static MethodType bootstrapType() {
        Class<?>[] param = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, param);
    }

    /**
     * Type ()AAC[], shared by the linked getters in cells 0, 4 and 31.
     */
    private static MethodType instancesType() {
        Class<?>[] param = {};
        return MethodType.methodType(AAC[].class, param);
    }

    /**
     * Linked setter in cell 2 that takes one AAC[] and returns nothing. It follows the same
     * link-once pattern as the getters.
     */
    private static void setInstances0(AAC[] val) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(2);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", storeInstancesType(), "");
                cl = CallSiteLinkage.keep(2, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(2, null, e);
            }
        }

        try {
            ((CallSite)cl.get()).getTarget().invokeExact(val);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Type (AAC[])void, used by cells 2 and 32.
     */
    private static MethodType storeInstancesType() {
        Class<?>[] param = {AAC[].class};
        return MethodType.methodType(void.class, param);
    }

    /**
     * Cell 3 holds a linked call with no arguments and no result, which the static initializer
     * runs once.
     */
    private static void initTables0() {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(3);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), "");
                cl = CallSiteLinkage.keep(3, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(3, null, e);
            }
        }

        try {
            ((CallSite)cl.get()).getTarget().invokeExact();
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Type ()void, used for cell 3.
     */
    private static MethodType voidType() {
        Class<?>[] param = {};
        return MethodType.methodType(void.class, param);
    }

    /**
     * Cell 4 is the getter that onEntityDamage reads at the start of each event.
     */
    private static AAC[] getInstances3() {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(4);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", instancesType(), "");
                cl = CallSiteLinkage.keep(4, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(4, null, e);
            }
        }

        try {
            return (AAC[])((CallSite)cl.get()).getTarget().invokeExact();
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Cells 5 to 21, 24 and 33 each hold a separate call site of type (Object)RuntimeException,
     * and the catch blocks throw what these return. From toRuntime4 to toRuntime20 the suffix is
     * one less than the cell index. Each method must keep its own cell, because keep never
     * replaces a filled one.
     */
    private static RuntimeException toRuntime4(Object param0) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(5);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRuntimeType(), "");
                cl = CallSiteLinkage.keep(5, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(5, null, e);
            }
        }

        try {
            return (RuntimeException)((CallSite)cl.get()).getTarget().invokeExact(param0);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * The argument is declared Object so that any exception can be passed in.
     */
    private static MethodType toRuntimeType() {
        Class<?>[] param = {Object.class};
        return MethodType.methodType(RuntimeException.class, param);
    }

    /**
     * Cell 6. It is the second step of the chain used when getDamager throws and the first step of
     * the chain used when getType throws.
     */
    private static RuntimeException toRuntime5(Object param0) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(6);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRuntimeType(), "");
                cl = CallSiteLinkage.keep(6, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(6, null, e);
            }
        }

        try {
            return (RuntimeException)((CallSite)cl.get()).getTarget().invokeExact(param0);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Cell 7, a middle step in the chains around getDamager and getType.
     */
    private static RuntimeException toRuntime6(Object param0) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(7);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRuntimeType(), "");
                cl = CallSiteLinkage.keep(7, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(7, null, e);
            }
        }

        try {
            return (RuntimeException)((CallSite)cl.get()).getTarget().invokeExact(param0);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Cell 8, the step just before the outermost one in the chains around getDamager and getType.
     */
    private static RuntimeException toRuntime7(Object param0) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(8);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRuntimeType(), "");
                cl = CallSiteLinkage.keep(8, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(8, null, e);
            }
        }

        try {
            return (RuntimeException)((CallSite)cl.get()).getTarget().invokeExact(param0);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Cell 9. It produces the exception that is finally thrown from the getDamager, getType and
     * getEntity catch blocks.
     */
    private static RuntimeException toRuntime8(Object param0) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(9);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRuntimeType(), "");
                cl = CallSiteLinkage.keep(9, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(9, null, e);
            }
        }

        try {
            return (RuntimeException)((CallSite)cl.get()).getTarget().invokeExact(param0);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Cell 10, applied alone when the LivingEntity and Player tests throw.
     */
    private static RuntimeException toRuntime9(Object param0) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(10);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRuntimeType(), "");
                cl = CallSiteLinkage.keep(10, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(10, null, e);
            }
        }

        try {
            return (RuntimeException)((CallSite)cl.get()).getTarget().invokeExact(param0);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Cell 11, with the same type and link-once pattern as its neighbours.
     */
    private static RuntimeException toRuntime10(Object param0) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(11);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRuntimeType(), "");
                cl = CallSiteLinkage.keep(11, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(11, null, e);
            }
        }

        try {
            return (RuntimeException)((CallSite)cl.get()).getTarget().invokeExact(param0);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Cell 12, the inner step when reading the damage cause throws.
     */
    private static RuntimeException toRuntime11(Object param0) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(12);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRuntimeType(), "");
                cl = CallSiteLinkage.keep(12, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(12, null, e);
            }
        }

        try {
            return (RuntimeException)((CallSite)cl.get()).getTarget().invokeExact(param0);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Cell 13, the outer step when reading the damage cause throws.
     */
    private static RuntimeException toRuntime12(Object param0) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(13);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRuntimeType(), "");
                cl = CallSiteLinkage.keep(13, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(13, null, e);
            }
        }

        try {
            return (RuntimeException)((CallSite)cl.get()).getTarget().invokeExact(param0);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Cell 14, the inner step when getAllowFlight throws.
     */
    private static RuntimeException toRuntime13(Object param0) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(14);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRuntimeType(), "");
                cl = CallSiteLinkage.keep(14, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(14, null, e);
            }
        }

        try {
            return (RuntimeException)((CallSite)cl.get()).getTarget().invokeExact(param0);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Cell 15, the outer step when getAllowFlight throws.
     */
    private static RuntimeException toRuntime14(Object param0) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(15);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRuntimeType(), "");
                cl = CallSiteLinkage.keep(15, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(15, null, e);
            }
        }

        try {
            return (RuntimeException)((CallSite)cl.get()).getTarget().invokeExact(param0);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Cell 16, the inner step when the yawChanges lookup throws.
     */
    private static RuntimeException toRuntime15(Object param0) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(16);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRuntimeType(), "");
                cl = CallSiteLinkage.keep(16, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(16, null, e);
            }
        }

        try {
            return (RuntimeException)((CallSite)cl.get()).getTarget().invokeExact(param0);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Cell 17, the outer step when the yawChanges lookup throws.
     */
    private static RuntimeException toRuntime16(Object param0) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(17);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRuntimeType(), "");
                cl = CallSiteLinkage.keep(17, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(17, null, e);
            }
        }

        try {
            return (RuntimeException)((CallSite)cl.get()).getTarget().invokeExact(param0);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Cell 18, with the same type and pattern.
     */
    private static RuntimeException toRuntime17(Object param0) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(18);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRuntimeType(), "");
                cl = CallSiteLinkage.keep(18, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(18, null, e);
            }
        }

        try {
            return (RuntimeException)((CallSite)cl.get()).getTarget().invokeExact(param0);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Cell 19, with the same type and pattern.
     */
    private static RuntimeException toRuntime18(Object param0) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(19);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRuntimeType(), "");
                cl = CallSiteLinkage.keep(19, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(19, null, e);
            }
        }

        try {
            return (RuntimeException)((CallSite)cl.get()).getTarget().invokeExact(param0);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Cell 20, with the same type and pattern.
     */
    private static RuntimeException toRuntime19(Object param0) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(20);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRuntimeType(), "");
                cl = CallSiteLinkage.keep(20, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(20, null, e);
            }
        }

        try {
            return (RuntimeException)((CallSite)cl.get()).getTarget().invokeExact(param0);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Cell 21, the last of the consecutive exception cells.
     */
    private static RuntimeException toRuntime20(Object param0) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(21);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRuntimeType(), "");
                cl = CallSiteLinkage.keep(21, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(21, null, e);
            }
        }

        try {
            return (RuntimeException)((CallSite)cl.get()).getTarget().invokeExact(param0);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Cell 22 builds the argument array for the raising branch's getter from the player. Its type
     * is (Object)Object[].
     */
    private static Object[] packPlayer(Object param0) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(22);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", packPlayerType(), "");
                cl = CallSiteLinkage.keep(22, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(22, null, e);
            }
        }

        try {
            return (Object[])((CallSite)cl.get()).getTarget().invokeExact(param0);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Type (Object)Object[], shared by cells 22 and 25.
     */
    private static MethodType packPlayerType() {
        Class<?>[] param = {Object.class};
        return MethodType.methodType(Object[].class, param);
    }

    /**
     * Cell 23 maps a long id to a reflected Method. onEntityDamage uses it for the getter in the
     * raising branch.
     */
    private static Method linkMethod22(long id) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(23);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkMethodType(), "");
                cl = CallSiteLinkage.keep(23, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(23, null, e);
            }
        }

        try {
            return (Method)((CallSite)cl.get()).getTarget().invokeExact(id);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Type (long)Method, used by cells 23, 26, 28 and 30.
     */
    private static MethodType linkMethodType() {
        Class<?>[] param = {long.class};
        return MethodType.methodType(Method.class, param);
    }

    /**
     * Cell 24 converts runtime exceptions thrown while the raising branch reads the score.
     */
    private static RuntimeException toRuntime23(Object param0) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(24);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRuntimeType(), "");
                cl = CallSiteLinkage.keep(24, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(24, null, e);
            }
        }

        try {
            return (RuntimeException)((CallSite)cl.get()).getTarget().invokeExact(param0);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Same type as packPlayer but its own cell 25, used by the lowering branch.
     */
    private static Object[] packPlayerAgain(Object param0) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(25);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", packPlayerType(), "");
                cl = CallSiteLinkage.keep(25, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(25, null, e);
            }
        }

        try {
            return (Object[])((CallSite)cl.get()).getTarget().invokeExact(param0);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Cell 26 resolves the lowering branch's getter from the same id as cell 23.
     */
    private static Method linkMethod25(long id) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(26);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkMethodType(), "");
                cl = CallSiteLinkage.keep(26, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(26, null, e);
            }
        }

        try {
            return (Method)((CallSite)cl.get()).getTarget().invokeExact(id);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Cell 27 builds the lowering branch's setter arguments from the player and the score. The
     * type (Object,int)Object[] keeps the score unboxed until the target runs.
     */
    private static Object[] linkPackArgs26(Object param0, int param1) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(27);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkPackArgsType(), "");
                cl = CallSiteLinkage.keep(27, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(27, null, e);
            }
        }

        try {
            return (Object[])((CallSite)cl.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Type (Object,int)Object[], shared by cells 27 and 29.
     */
    private static MethodType linkPackArgsType() {
        Class<?>[] param = {Object.class, int.class};
        return MethodType.methodType(Object[].class, param);
    }

    /**
     * Cell 28 resolves the setter used by the lowering branch.
     */
    private static Method linkMethod27(long id) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(28);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkMethodType(), "");
                cl = CallSiteLinkage.keep(28, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(28, null, e);
            }
        }

        try {
            return (Method)((CallSite)cl.get()).getTarget().invokeExact(id);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Cell 29 builds the raising branch's setter arguments.
     */
    private static Object[] linkPackArgs28(Object param0, int param1) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(29);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkPackArgsType(), "");
                cl = CallSiteLinkage.keep(29, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(29, null, e);
            }
        }

        try {
            return (Object[])((CallSite)cl.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Cell 30 resolves the setter used by the raising branch.
     */
    private static Method linkMethod29(long id) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(30);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkMethodType(), "");
                cl = CallSiteLinkage.keep(30, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(30, null, e);
            }
        }

        try {
            return (Method)((CallSite)cl.get()).getTarget().invokeExact(id);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Cell 31, called on every PlayerMoveEvent.
     */
    private static AAC[] getInstances30() {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(31);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", instancesType(), "");
                cl = CallSiteLinkage.keep(31, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(31, null, e);
            }
        }

        try {
            return (AAC[])((CallSite)cl.get()).getTarget().invokeExact();
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Cell 32, the setter that onPlayerMove uses when no cached array exists.
     */
    private static void setInstances31(AAC[] val) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(32);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", storeInstancesType(), "");
                cl = CallSiteLinkage.keep(32, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(32, null, e);
            }
        }

        try {
            ((CallSite)cl.get()).getTarget().invokeExact(val);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Cell 33 converts runtime exceptions from the instance check in onPlayerMove.
     */
    private static RuntimeException toRuntime32(Object param0) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(33);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRuntimeType(), "");
                cl = CallSiteLinkage.keep(33, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(33, null, e);
            }
        }

        try {
            return (RuntimeException)((CallSite)cl.get()).getTarget().invokeExact(param0);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Cell 34, of type (long)int, supplies resolveClass with its slot index.
     */
    private static int decodeIndexSite(long encoded) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(34);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeIndexType(), "");
                cl = CallSiteLinkage.keep(34, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(34, null, e);
            }
        }

        try {
            return (int)((CallSite)cl.get()).getTarget().invokeExact(encoded);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Holds the outcome of linking one cell: either a value, such as a CallSite or a MethodHandle,
     * or the LinkageError raised while producing it.
     */
    private static final class CallSiteLinkage {

        /**
         * 44 cells, indices 0 to 43. Each linked helper owns one fixed index, and every index in
         * that range belongs to exactly one helper.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(44);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int id, Object value, LinkageError error) {
            // compareAndSet stores only the first result for an id. If another thread got there
            // first, its entry is returned instead, so all callers end up using the same linkage.
            cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
            return cells.get(id);
        }

        /**
         * A stored LinkageError is thrown again on every call, as the same error object each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the lookup, name, type and info values, then checks the
         * result. It must be a CallSite whose target type equals params[2], the requested
         * MethodType. Errors pass through as they are; other throwables, including the two check
         * exceptions below, are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... params) {
            try {
                Object res = bootstrap.invokeWithArguments(params);

                if (!(res instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite)res).getTarget().type().equals(params[2])) {
                    throw new WrongMethodTypeException();
                }

                return res;
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Variant for constants. The bootstrap must take at least two parameters with a Lookup
         * first. Its result is passed through an identity handle for the class in params[2], which
         * applies the cast, or for a primitive class the unboxing, that the requested type needs.
         */
        static Object constant(MethodHandle bootstrap, Object... params) {
            try {
                if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                Object constant = bootstrap.invokeWithArguments(params);

                return MethodHandles.identity((Class<?>)params[2]).invoke(constant);
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Maps a reflective lookup failure to the LinkageError a failed link would raise. A
         * LinkageError cause is returned as is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException get the matching errors, and anything
         * else gets IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());

            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }

            // The cause becomes the exception's own cause when it has one, otherwise the exception
            // itself.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());

            return error;
        }

        /**
         * Same erased-cast rethrow as rethrow above, used in the catch block of every linked
         * helper.
         */
        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T)ex;
        }

    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    /**
     * Type (long)int, used by cells 34 and 37.
     */
    private static MethodType decodeIndexType() {
        Class<?>[] param = {long.class};
        return MethodType.methodType(int.class, param);
    }

    /**
     * Cell 38 resolves the owner class token at the start of resolveMethod.
     */
    private static Class resolveClassSite37(long id) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(38);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolveClassType(), "");
                cl = CallSiteLinkage.keep(38, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(38, null, e);
            }
        }

        try {
            return (Class)((CallSite)cl.get()).getTarget().invokeExact(id);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Type (long)Class, used by cells 38, 39, 41 and 43.
     */
    private static MethodType resolveClassType() {
        Class<?>[] param = {long.class};
        return MethodType.methodType(Class.class, param);
    }

    /**
     * Cell 39 resolves each parameter and return type token in resolveMethod.
     */
    private static Class resolveClassSite38(long id) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(39);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolveClassType(), "");
                cl = CallSiteLinkage.keep(39, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(39, null, e);
            }
        }

        try {
            return (Class)((CallSite)cl.get()).getTarget().invokeExact(id);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Cell 35 is findMethod's lookup on the class itself. Class, name and return type are passed
     * as Object, with the count as an int and the parameter array last.
     */
    private static Method findMethodSite34(Object param0, Object param1, Object param2, int param3, Class[] param4) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(35);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), "");
                cl = CallSiteLinkage.keep(35, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(35, null, e);
            }
        }

        try {
            return (Method)((CallSite)cl.get()).getTarget().invokeExact(param0, param1, param2, param3, param4);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Type (Object,Object,Object,int,Class[])Method, used by cells 35, 36, 40 and 42.
     */
    private static MethodType findMethodType() {
        Class<?>[] param = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, param);
    }

    /**
     * Cell 36 is findMethod's lookup on each directly implemented interface.
     */
    private static Method findMethodSite35(Object param0, Object param1, Object param2, int param3, Class[] param4) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(36);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), "");
                cl = CallSiteLinkage.keep(36, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(36, null, e);
            }
        }

        try {
            return (Method)((CallSite)cl.get()).getTarget().invokeExact(param0, param1, param2, param3, param4);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Cell 37 supplies resolveMethod with its slot index.
     */
    private static int decodeIndexSite36(long encoded) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(37);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeIndexType(), "");
                cl = CallSiteLinkage.keep(37, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(37, null, e);
            }
        }

        try {
            return (int)((CallSite)cl.get()).getTarget().invokeExact(encoded);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Cell 41 supplies the fallback class when getSuperclass returns null during resolveMethod's
     * first walk.
     */
    private static Class resolveClassSite40(long id) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(41);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolveClassType(), "");
                cl = CallSiteLinkage.keep(41, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(41, null, e);
            }
        }

        try {
            return (Class)((CallSite)cl.get()).getTarget().invokeExact(id);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Cell 43 supplies the same kind of fallback class during the interface walk.
     */
    private static Class resolveClassSite42(long id) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(43);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolveClassType(), "");
                cl = CallSiteLinkage.keep(43, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(43, null, e);
            }
        }

        try {
            return (Class)((CallSite)cl.get()).getTarget().invokeExact(id);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Cell 40 checks each class of the first walk in resolveMethod.
     */
    private static Method findMethodSite39(Object param0, Object param1, Object param2, int param3, Class[] param4) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(40);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), "");
                cl = CallSiteLinkage.keep(40, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(40, null, e);
            }
        }

        try {
            return (Method)((CallSite)cl.get()).getTarget().invokeExact(param0, param1, param2, param3, param4);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Cell 42 checks each interface during the second walk in resolveMethod.
     */
    private static Method findMethodSite41(Object param0, Object param1, Object param2, int param3, Class[] param4) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(42);

        if (cl == null) {
            try {
                CallSite cs = (CallSite)CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), "");
                cl = CallSiteLinkage.keep(42, cs, null);
            } catch (LinkageError e) {
                cl = CallSiteLinkage.keep(42, null, e);
            }
        }

        try {
            return (Method)((CallSite)cl.get()).getTarget().invokeExact(param0, param1, param2, param3, param4);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

}
