/*
 * Scores how far each melee hit by a non-flying player on a living entity lands from the direction
 * the player is facing, and keeps a per-player history of these scores in a PlayerDataManager.
 * When that history is flagged, near-equal score pairs are counted. A per-player integer is then
 * read and written back through methods resolved at runtime: it is raised by count times 89 when
 * more than two pairs match, and scaled to 60 percent otherwise. The history is cleared after
 * that. The static helpers share two seven-entry tables, a decoded-string column and an object
 * column whose encoded strings are replaced by loaded classes and methods. Each linked call site
 * is cached in its own CallSiteLinker cell, and the static initializer links the first one while
 * the class initializes.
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

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

@SuppressWarnings({"deprecation", "unchecked", "rawtypes"})
public class HitAngleCheck extends CheckBase {

    // Per-player history of hit scores, keyed by UUID. The handler reads it with isFlagged and
    // getOrCreateData and appends to it with addScore, while both the flagged path and
    // onPlayerQuit drop it with removeData.
    private final PlayerDataManager playerData = new PlayerDataManager(10);
    // Gate consulted before any angle math; a hit it rejects leaves the stored history untouched.
    private final HitValidator hitValidator = new HitValidator();

    public HitAngleCheck(AAC aac) {
        super(aac, false);
    }

    // MONITOR priority with ignoreCancelled means this runs after other handlers have settled the
    // event and only for hits that still stand. The method never calls setCancelled or changes
    // damage, so it only observes.
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        Entity damager = event.getDamager();
        // Checking the type here is what lets the later cast of the damager to Player succeed; any
        // damager entity of another type, such as a projectile, exits at once.
        if (damager.getType() != EntityType.PLAYER) {
            return;
        }
        // Only living targets are scored, since the later cast and location reads rely on a
        // LivingEntity.
        if (!(event.getEntity() instanceof LivingEntity)) {
            return;
        }
        // Only direct melee attacks are scored; every other damage cause exits before any state is
        // touched.
        if (event.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK) {
            return;
        }

        Player player = (Player) event.getDamager();
        // Players allowed to fly are skipped entirely, so neither their score nor their history
        // changes on such hits.
        if (player.getAllowFlight()) {
            return;
        }
        LivingEntity target = (LivingEntity) event.getEntity();

        if (!hitValidator.isValid(player, target)) {
            return;
        }

        // Horizontal components run from the player's feet position to the target's feet position,
        // while the vertical component is measured from the player's eye height. A target standing
        // level with the player therefore gives a negative dy equal to minus the eye height.
        double dx = target.getLocation().getX() - player.getLocation().getX();
        double dy = target.getLocation().getY() - player.getEyeLocation().getY();
        double dz = target.getLocation().getZ() - player.getLocation().getZ();
        double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
        // atan2(dz, dx) gives the angle from the +X axis, and subtracting 90 moves it to the
        // game's yaw, where 0 faces +Z. Worked: a target 5 blocks along +Z gives atan2 of 90
        // degrees and yaw 0, and a target along -X gives 180 degrees and yaw 90.
        double targetYaw = Math.atan2(dz, dx) * 180 / Math.PI - 90;
        // Negation makes a downward look positive, as in the game's pitch. Worked: dy of -1.62
        // over 3 blocks gives atan2 of about -28.4 degrees, so targetPitch is about 28.4, a look
        // downward.
        double targetPitch = -(Math.atan2(dy, horizontalDistance) * 180 / Math.PI);
        // Raw differences can exceed a full turn, for example -90 minus 260 gives -350, so both
        // differences pass through MathUtil.wrapDegrees before they reach the score.
        double yawDiff = MathUtil.wrapDegrees(targetYaw - player.getLocation().getYaw());
        double pitchDiff = MathUtil.wrapDegrees(targetPitch - player.getLocation().getPitch());
        // Sums the absolute yaw and pitch offsets. For example, 3 degrees of yaw and 4 of pitch
        // give 7, and aim exactly at the computed point gives 0.
        double score = Math.abs(yawDiff) + Math.abs(pitchDiff);

        // Stored scores are analysed only once the manager reports the player as flagged; until
        // then each hit just appends its score.
        if (playerData.isFlagged(player.getUniqueId())) {
            int count = 0;

            // Counts pairs of distinct stored scores that lie close to each other
            for (double lastYawDiff : playerData.getOrCreateData(player.getUniqueId())) {
                // Both loops walk the collection returned for the same UUID, so every ordered pair
                // of entries is tested, including each entry against itself. The inequality test
                // drops self pairs and entries with exactly equal values, so only close but not
                // identical scores count.
                for (double lastPitchDiff : playerData.getOrCreateData(player.getUniqueId())) {
                    if (lastPitchDiff != lastYawDiff && MathUtil.isWithinTolerance(lastPitchDiff, lastYawDiff, 1.0)) {
                        count++;
                    }
                }
            }

            // The double loop meets each qualifying pair once in each order, so integer halving
            // turns ordered matches into pairs when the tolerance test is symmetric. Worked: 6
            // ordered matches give 3 and take the raising branch, while 5 give 2 and take the
            // decay branch.
            count = count / 2;

            // The called methods are resolved at runtime from encrypted tokens
            try {
                // A count of at least 3 raises the value read back; any smaller count, including
                // 0, decays it instead.
                if (count > 2) {
                    Object[] readArgs = argsOf1(player);
                    // Both branches pass the same read token and the same write token, each
                    // through its own call site, so they differ only in how the new value is
                    // derived.
                    Method readMethod = methodOf1(385154656475922L);
                    int value;
                    try {
                        // The Method is invoked on this instance with the packed argument array,
                        // and its result is unboxed as an Integer, so a null or non-Integer result
                        // fails here. Worked: a read value of 40 with count 3 becomes 40 + 3 * 89
                        // = 307.
                        value = (Integer) readMethod.invoke(this, readArgs) + count * 89;
                    } catch (InvocationTargetException exception) {
                        // Unwrapping rethrows the invoked method's own exception instead of the
                        // reflective wrapper, so the failure looks the same as one from a direct
                        // call.
                        throw exception.getTargetException();
                    }
                    // The new value travels alongside the player in a two-element array built
                    // through a separate call site.
                    Object[] writeArgs = argsOf2(player, value);
                    Method writeMethod = methodOf2(491061047823883L);
                    try {
                        // The write call's return value, if any, is ignored; only its side effect
                        // matters here.
                        writeMethod.invoke(this, writeArgs);
                    } catch (InvocationTargetException exception) {
                        throw exception.getTargetException();
                    }
                } else {
                    Object[] readArgs = argsOf3(player);
                    Method readMethod = methodOf3(385154656475922L);
                    int current;
                    try {
                        current = (Integer) readMethod.invoke(this, readArgs);
                    } catch (InvocationTargetException exception) {
                        throw exception.getTargetException();
                    }
                    // The int cast truncates toward zero after scaling, so 50 becomes 30, 7
                    // becomes 4 and 1 drops to 0. Negative values also move toward zero, with -7
                    // becoming -4.
                    int value = (int) (current * 0.6);
                    Object[] writeArgs = argsOf4(player, value);
                    Method writeMethod = methodOf4(491061047823883L);
                    try {
                        writeMethod.invoke(this, writeArgs);
                    } catch (InvocationTargetException exception) {
                        throw exception.getTargetException();
                    }
                }
            } catch (Throwable thrown) {
                // Any throwable from the reflective steps, checked or not, leaves the handler
                // through rethrowUnchecked, which lets this method keep its plain signature with
                // no throws clause.
                throw rethrowUnchecked(thrown);
            }

            // Clearing after the analysis means each flagged history is evaluated once. The
            // current hit's score is appended afterwards and starts the next history.
            playerData.removeData(player.getUniqueId());
        }

        // Runs for every hit that passed the filters, whether or not the history was analysed
        // first.
        playerData.addScore(player.getUniqueId(), score);
    }

    /**
     * Clears the stored data of the player.
     *
     * @param player Player
     */
    @Override
    protected void onPlayerQuit(Player player) {
        // The parent's quit handling runs first, and then the history is dropped, so a player who
        // rejoins starts with no stored scores.
        super.onPlayerQuit(player);
        playerData.removeData(player.getUniqueId());
    }

// Returns its argument unchanged, letting a caller write throw passThrough(e) and rethrow the same
// instance.
private static RuntimeException passThrough(RuntimeException throwable) {
    return throwable;
}
// Decoded-string column, parallel to resolvedObjects. A null slot means the entry has not been
// decoded yet, and cacheString fills each slot at most once.
private static String[] resolvedStrings;
// Decrypts the string table entry selected by the token and caches it
private static int cacheString(final long token) {
    // The token bits from 46 upward select the table slot. A slot that already holds a decoded
    // string returns at once, which also covers slots whose strings initTables fills in advance
    // next to a Class object.
    final int index = (int) (token >>> 46);
    if (resolvedStrings[index] != null) {
        return index;
    }
    final Object encoded = resolvedObjects[index];
    final int fromX;
    // The char literal '?' is 63, so bits 42 to 47 choose one of 64 cases. Cases 0 to 62 each give
    // a fixed offset, and the remaining value 63 falls to the default, which also gives 63.
    switch ((int) (token >>> 42 & '?')) {
        case 0 : {
            fromX = 8;
            break;
        }
        case 1 : {
            fromX = 9;
            break;
        }
        case 2 : {
            fromX = 47;
            break;
        }
        case 3 : {
            fromX = 13;
            break;
        }
        case 4 : {
            fromX = 27;
            break;
        }
        case 5 : {
            fromX = 31;
            break;
        }
        case 6 : {
            fromX = 41;
            break;
        }
        case 7 : {
            fromX = 33;
            break;
        }
        case 8 : {
            fromX = 17;
            break;
        }
        case 9 : {
            fromX = 39;
            break;
        }
        case 10 : {
            fromX = 55;
            break;
        }
        case 11 : {
            fromX = 38;
            break;
        }
        case 12 : {
            fromX = 52;
            break;
        }
        case 13 : {
            fromX = 32;
            break;
        }
        case 14 : {
            fromX = 5;
            break;
        }
        case 15 : {
            fromX = 10;
            break;
        }
        case 16 : {
            fromX = 43;
            break;
        }
        case 17 : {
            fromX = 36;
            break;
        }
        case 18 : {
            fromX = 20;
            break;
        }
        case 19 : {
            fromX = 26;
            break;
        }
        case 20 : {
            fromX = 14;
            break;
        }
        case 21 : {
            fromX = 42;
            break;
        }
        case 22 : {
            fromX = 59;
            break;
        }
        case 23 : {
            fromX = 16;
            break;
        }
        case 24 : {
            fromX = 15;
            break;
        }
        case 25 : {
            fromX = 29;
            break;
        }
        case 26 : {
            fromX = 62;
            break;
        }
        case 27 : {
            fromX = 1;
            break;
        }
        case 28 : {
            fromX = 44;
            break;
        }
        case 29 : {
            fromX = 3;
            break;
        }
        case 30 : {
            fromX = 23;
            break;
        }
        case 31 : {
            fromX = 50;
            break;
        }
        case 32 : {
            fromX = 30;
            break;
        }
        case 33 : {
            fromX = 22;
            break;
        }
        case 34 : {
            fromX = 6;
            break;
        }
        case 35 : {
            fromX = 12;
            break;
        }
        case 36 : {
            fromX = 45;
            break;
        }
        case 37 : {
            fromX = 53;
            break;
        }
        case 38 : {
            fromX = 24;
            break;
        }
        case 39 : {
            fromX = 7;
            break;
        }
        case 40 : {
            fromX = 34;
            break;
        }
        case 41 : {
            fromX = 18;
            break;
        }
        case 42 : {
            fromX = 0;
            break;
        }
        case 43 : {
            fromX = 51;
            break;
        }
        case 44 : {
            fromX = 54;
            break;
        }
        case 45 : {
            fromX = 58;
            break;
        }
        case 46 : {
            fromX = 56;
            break;
        }
        case 47 : {
            fromX = 40;
            break;
        }
        case 48 : {
            fromX = 60;
            break;
        }
        case 49 : {
            fromX = 46;
            break;
        }
        case 50 : {
            fromX = 11;
            break;
        }
        case 51 : {
            fromX = 57;
            break;
        }
        case 52 : {
            fromX = 37;
            break;
        }
        case 53 : {
            fromX = 48;
            break;
        }
        case 54 : {
            fromX = 28;
            break;
        }
        case 55 : {
            fromX = 2;
            break;
        }
        case 56 : {
            fromX = 4;
            break;
        }
        case 57 : {
            fromX = 35;
            break;
        }
        case 58 : {
            fromX = 49;
            break;
        }
        case 59 : {
            fromX = 21;
            break;
        }
        case 60 : {
            fromX = 25;
            break;
        }
        case 61 : {
            fromX = 19;
            break;
        }
        case 62 : {
            fromX = 61;
            break;
        }
        default : {
            fromX = 63;
            break;
        }
    }
    // Each of the six key values is a 7-bit field of the token, taken from bits 35-41 first down
    // to bits 0-6 last, minus the offset and wrapped into 0..127. Worked: a field of 5 with offset
    // 8 gives -3, which becomes 125.
    int decKey = fromX;
    final int[] keys = new int[6];
    for (int i = 0; i < 6; i++) {
        int k = (int) (token >>> 7 * (5 - i) & '\u007f') - decKey;
        if (k < 0) k += 128;
        keys[i] = k;
    }
    // The encoded text is read from the object column of the same slot and copied, so the stored
    // String itself is not modified.
    final char[] letters = ((String) encoded).toCharArray();
    for (int i = 0; i < letters.length; i++) {
        final int product = keys[i % keys.length];
        // A zero key ends decoding early, leaving that character and all later ones as stored.
        // Otherwise the six keys repeat, so characters 0 and 6 use the same key.
        if (product == 0) {
            break;
        }
        letters[i] ^= (char) product;
    }
    // Only the decoded copy is cached here; the encoded String stays in resolvedObjects until
    // resolveClass or resolveMethod replaces it with what it resolves to.
    resolvedStrings[index] = new String(letters);
    return index;
}

// Per-slot object column. It starts as encoded Strings or primitive class objects and is
// overwritten in place with the Class or Method a slot resolves to, so later lookups skip the
// work.
private static Object[] resolvedObjects;
private static void initTables() {
    // Both columns have seven slots, so a token whose top bits select slot 7 or higher fails with
    // an index error.
    resolvedStrings = new String[7];
    final Object[] values = resolvedObjects = new Object[7];

    values[0] = "";
    values[1] = "";
    // Slots 2 and 3 hold the int and void class objects directly, with their string slots filled
    // too. cacheString therefore returns early for them, and resolveClass hands back the class
    // without a lookup.
    values[2] = Integer.TYPE;
    resolvedStrings[2] = "";
    values[3] = Void.TYPE;
    resolvedStrings[3] = "";
    values[4] = "";
    values[5] = "";
    values[6] = "";
}

private static Class resolveClass(final long token) {
    Class classHolder = null;
    final int index = resolveClassIndex(token);
    final Object handle = resolvedObjects[index];
    try {
        // A String in the object column means the class is not loaded yet. The name is read from
        // the decoded-string column, so that slot must already be decoded, and the loaded Class
        // replaces the String for later calls.
        if (handle instanceof String) {
            classHolder = Class.forName(resolvedStrings[index]);
            resolvedObjects[index] = classHolder;
            return classHolder;
        }
    } catch (final Exception exception) {
        // Any load failure, including a missing class, surfaces as a RuntimeException carrying
        // only the original exception's text, without the exception itself as cause.
        throw new RuntimeException(exception.toString());
    }
    // Slots already resolved, and the preset primitive slots, arrive here and are returned without
    // any lookup.
    classHolder = (Class) handle;
    return classHolder;
}

// The int is boxed into an Integer, giving a two-element array in the shape a reflective call
// taking an object and an int expects.
private static Object[] packArgs(final Object left, final int right) {
    return new Object[] { left, right };
}

// One-element counterpart of packArgs for a call with a single argument.
private static Object[] packSingleArg(final Object value) {
    return new Object[] { value };
}

private static Method findDeclaredMethod(final Class owner, final String methodName, final Class returnType, final int parameterCount, final Class[] parameterTypes) {
    // Only methods declared on the owner itself are scanned, not inherited ones, and they are
    // visited in the order getDeclaredMethods returns, which the platform does not fix.
    Method[] methods = owner.getDeclaredMethods();
    for (int i = 0; i < methods.length; ++i) {
        Method candidate = methods[i];
        // Name and return type must match exactly. The return type is compared by identity, so a
        // subclass of the wanted return type does not match.
        if (!candidate.getName().equals(methodName) || candidate.getReturnType() != returnType) continue;
        Class[] paramTypesClone = candidate.getParameterTypes();
        if (paramTypesClone.length != parameterCount) continue;
        boolean match = true;
        for (int j = 0; j < parameterCount; ++j) {
            // Parameter types are also compared by identity, with no widening or subtype matching.
            // parameterTypes must hold at least parameterCount entries, or this indexing fails.
            if (paramTypesClone[j] == parameterTypes[j]) continue;
            match = false;
            break;
        }
        if (match) {
            return candidate;
        }
    }
    // A miss yields null rather than an exception.
    Method result = null;
    return result;
}

private static Method findMethodWithInterfaces(final Class owner, final String methodName, final Class returnType, final int paramCount, final Class[] paramTypes) {
    // The owner is tried first through one call site. Only on a miss are its directly implemented
    // interfaces tried through a second one, and superinterfaces of those interfaces are not
    // visited here.
    final Method direct = findInheritedMethod1(owner, methodName, returnType, paramCount, paramTypes);
    if (direct != null) {
        return direct;
    }
    final Class[] interfaces = owner.getInterfaces();
    // The first interface, in getInterfaces order, that yields a method wins.
    if (interfaces != null) {
        for (int count = 0;
             count < interfaces.length; count++) {
            final Method candidate = findInheritedMethod2(interfaces[count], methodName, returnType, paramCount, paramTypes);
            if (candidate != null) {
                return candidate;
            }
        }
    }
    return null;
}

// Resolves the method described by the token's table entry and caches it
private static Method resolveMethod(final long token) {
    // Once a slot holds a Method it is returned directly on later calls; only a slot still holding
    // a String is parsed below.
    final int index = resolveMethodIndex(token);
    final Object cached = resolvedObjects[index];
    if (cached instanceof String) {
        final String descriptor = resolvedStrings[index];
        int cursor = 0;
        // The descriptor is a run of fields, each ended by a backspace character: an owner class
        // token in base 36, the method name, then class tokens for the parameters and a final one
        // used in the return-type position.
        int separator = descriptor.indexOf('\b', cursor);
        final Class<?> owner = classOf1(Long.parseLong(descriptor.substring(cursor, separator), 36));
        cursor = separator + 1;
        separator = descriptor.indexOf('\b', cursor);
        final String methodName = descriptor.substring(cursor, separator);
        // The do-while counts the separators after the name, which equals the number of class
        // fields. Worked: a descriptor with owner, name, one parameter and a return field, each
        // followed by a separator, gives two separators after the name, so segments is 2 and
        // paramCount is 1.
        int segments = -1;
        int index2 = separator;
        do {
            segments += 1;
            index2 = index2 + 1;
        } while ((index2 = descriptor.indexOf('\b', index2)) > -1);
        final int paramCount = segments - 1;
        final Class<?>[] paramTypes = new Class<?>[paramCount];
        Class<?> currentClass = null;
        cursor = separator + 1;
        // Every class field is resolved, but only the first paramCount go into the array, and the
        // last stays in currentClass for the return-type position. A final field without its
        // separator makes indexOf return -1 and substring throw.
        for (int i = 0; i < segments; i++) {
            separator = descriptor.indexOf('\b', cursor);
            currentClass = classOf2(Long.parseLong(descriptor.substring(cursor, separator), 36));
            if (i < paramCount) {
                paramTypes[i] = currentClass;
            }
            cursor = separator + 1;
        }
        // The first search climbs the superclass chain from the owner. When getSuperclass returns
        // null it continues with the class resolved from a fixed token, unless that is the class
        // just searched. A found method is cached in the slot before it is returned.
        Class<?> owner2 = owner;
        for (; ; ) {
            final Method method = findMethodIn1(owner2, methodName, currentClass, paramCount, paramTypes);
            if (method != null) {
                resolvedObjects[index] = method;
                return method;
            }
            if (!owner2.getName().equals("")) {
                final Class<?> searched = owner2;
                if ((owner2 = owner2.getSuperclass()) != null) {
                    continue;
                }
                owner2 = classOf3(296918698439849L);
                if (owner2 != searched) {
                    continue;
                }
            }
            break;
        }
        // Interfaces are tried only if the superclass walk found nothing. The walk restarts at the
        // owner and checks the direct interfaces of each class as it climbs.
        Class<?> superClass = owner;
        for (; ; ) {
            final Class<?>[] interfaces = superClass.getInterfaces();
            if (interfaces != null) {
                for (int i2 = 0; i2 < interfaces.length; i2 = i2 + 1) {
                    final Method member = findMethodIn2(interfaces[i2], methodName, currentClass, paramCount, paramTypes);
                    if (member != null) {
                        resolvedObjects[index] = member;
                        return member;
                    }
                }
            }
            if (!superClass.getName().equals("")) {
                if ((superClass = superClass.getSuperclass()) == null) {
                    superClass = classOf4(296918698439849L);
                }
                continue;
            }
            break;
        }
        // If nothing is found, the lookup ends in a RuntimeException whose message names the
        // owner, the return type, the method name and the parameter types.
        final StringBuffer builder = new StringBuffer();
        builder.append("").append(owner.getName()).append(' ').append(currentClass.getName()).append(' ').append(methodName).append('(');
        for (int i3 = 0; i3 < paramCount; ) {
            builder.append(paramTypes[i3].getName());
            if (++i3 < paramCount) {
                builder.append("");
            }
        }
        builder.append(')');
        throw new RuntimeException(builder.toString());
    }
    return (Method) cached;
}

// Links a call site from the lookup, the exact type the site must have and an encoded instruction
// string.
private static Object bootstrap(final MethodHandles.Lookup lookup, final String unusedName, final MethodType callSiteType, final String instruction) {
    String[] parsedInstruction = null;

    try {
        // The instruction decodes to four fields: an opcode, an owner class name, a member name
        // and a JVM method descriptor. Fewer fields make the indexing below fail, and that failure
        // is reported as a BootstrapMethodError.
        parsedInstruction = decodeString(instruction, 2086255355).split(decodeString("", -122623351));
        final int opcode = Integer.valueOf(parsedInstruction[0]);
        final String ownerName = parsedInstruction[1];
        final String memberName = parsedInstruction[2];
        final String signature = parsedInstruction[3];
        MethodType resolvedType = null;

        try {
            final ClassLoader classloader = HitAngleCheck.class.getClassLoader();
            final Class target = Class.forName(ownerName);
            resolvedType = MethodType.fromMethodDescriptorString(signature, classloader);
            MethodHandle unreflectedConstructor = null;

            // These are the JVM instruction numbers. 182 invokevirtual and 185 invokeinterface
            // both become a virtual lookup, 184 invokestatic becomes a static lookup, and any
            // other value is rejected.
            switch (opcode) {
                case 182 :
                case 185 : {
                    unreflectedConstructor = lookup.findVirtual(target, memberName, resolvedType);
                    break;
                }
                case 184 : {
                    unreflectedConstructor = lookup.findStatic(target, memberName, resolvedType);
                    break;
                }
                default : {
                    throw new BootstrapMethodError();
                }
            }

            // asType adapts the found handle to the exact call-site type, so a later invokeExact
            // of that type matches. A type that cannot be adapted throws here and becomes a
            // BootstrapMethodError.
            final MethodHandle _handleTmp_ = unreflectedConstructor.asType(callSiteType);
            final Class _methodHandleClass = Class.forName(decodeString("", -1425744111));
            final Class _classType = Class.forName(decodeString("", -325011776));

            // The adapted handle goes into an instance of a class loaded by a decoded name,
            // through its constructor and then an initialising method. A no-argument method on
            // that instance returns the handle that the ConstantCallSite wraps.
            final Object _localizedAppInstance = _methodHandleClass.getConstructor(new Class[]{_classType}).newInstance(new Object[]{_handleTmp_});
            final Method _initMethodHandle = _methodHandleClass.getMethod(decodeString("", -669021202), new Class[]{_classType});
            _initMethodHandle.invoke(_localizedAppInstance, new Object[]{_handleTmp_});
            final Method _methodResolver = _localizedAppInstance.getClass().getMethod(decodeString("", -730172891), new Class[0]);

            // A ConstantCallSite never changes target, so each site is linked once and keeps that
            // target.
            return new ConstantCallSite((MethodHandle) _methodResolver.invoke(_localizedAppInstance, new Object[0]));
        } catch (final Throwable throwable) {
            // Both catch blocks drop the original throwable, so any failure in parsing, lookup or
            // adaptation reaches the caller only as a BootstrapMethodError with no cause.
            throw new BootstrapMethodError();
        }
    } catch (final Throwable throwable) {
        throw new BootstrapMethodError();
    }
}

// The key also depends on the name of the calling method
private static String decodeString(final String mask, int key) {
    // The mask is hexadecimal text, two digits per output byte; parseHexBinary throws on
    // odd-length or non-hex input.
    final byte[] list = DatatypeConverter.parseHexBinary(mask);
    // Index 1 of the stack trace is the direct caller of decodeString. Moving a call into a
    // helper, or renaming the calling method, changes the hash and with it every decoded byte.
    final int hash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
    for (int i = 0; i < list.length; i++) {
        byte value;
        // The per-byte base value cycles with period 29, so bytes 0 and 29 start from the same
        // entry. The default branch is never reached, because i is never negative and neither is i
        // % 29.
        switch (i % 29) {
            case 0 : {
                value = 32;
                break;
            }
            case 1 : {
                value = 43;
                break;
            }
            case 2 : {
                value = 1;
                break;
            }
            case 3 : {
                value = 64;
                break;
            }
            case 4 : {
                value = 60;
                break;
            }
            case 5 : {
                value = -25;
                break;
            }
            case 6 : {
                value = -36;
                break;
            }
            case 7 : {
                value = 18;
                break;
            }
            case 8 : {
                value = 88;
                break;
            }
            case 9 : {
                value = 41;
                break;
            }
            case 10 : {
                value = -29;
                break;
            }
            case 11 : {
                value = -26;
                break;
            }
            case 12 : {
                value = -52;
                break;
            }
            case 13 : {
                value = -38;
                break;
            }
            case 14 : {
                value = 100;
                break;
            }
            case 15 : {
                value = -55;
                break;
            }
            case 16 : {
                value = 127;
                break;
            }
            case 17 : {
                value = 43;
                break;
            }
            case 18 : {
                value = 68;
                break;
            }
            case 19 : {
                value = -83;
                break;
            }
            case 20 : {
                value = -79;
                break;
            }
            case 21 : {
                value = 9;
                break;
            }
            case 22 : {
                value = -14;
                break;
            }
            case 23 : {
                value = -15;
                break;
            }
            case 24 : {
                value = -127;
                break;
            }
            case 25 : {
                value = 24;
                break;
            }
            case 26 : {
                value = -107;
                break;
            }
            case 27 : {
                value = -20;
                break;
            }
            case 28 : {
                value = -72;
                break;
            }
            default : {
                throw new BootstrapMethodError();
            }
        }
        int seed = 29;
        // key is the parameter and is changed in place, and the bound key % 3 is re-read after
        // each round, so the number of rounds can differ from byte to byte. A negative key gives a
        // remainder of 0, -1 or -2, and then no round runs. A key of 7 gives at least one round,
        // after which key holds 7 ^ hash.
        for (int j = 0; j < key % 3; j++) {
            key ^= hash;
            // For j above 0 this rotates seed right by j bits, since Java masks int shift counts
            // to five bits and -j acts as 32 - j. For j = 0 both halves equal seed, so it is
            // unchanged.
            seed = seed >>> j | seed << -j;
            value ^= seed - 1;
            seed++;
        }
        // The final mask mixes the last seed with the possibly updated key, and only the low 8
        // bits survive the narrowing compound assignment into the byte.
        value ^= (seed ^ key);
        list[i] ^= value;
    }
    // new String uses the platform default charset, so bytes outside ASCII may decode differently
    // between systems.
    return new String(list);
}

// T is inferred as RuntimeException at each call, so callers need no throws clause while the
// original throwable, checked or not, is thrown unchanged. The return type only lets callers write
// throw in front; no value is ever returned.
private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
    throw (T) exception;
}
private static void initLinkage() {
    // Cell 0 belongs to this site. The first call links it and stores either the CallSite or the
    // LinkageError, and later calls reuse that stored outcome.
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(0);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(0, null, linkageError);
        }
    }
    // The linked target is invoked once, and any error it throws escapes through
    // CallSiteLinker.pass. Because this runs from the static initializer, such a failure aborts
    // class initialisation.
    try {
        ((CallSite) cachedLinker.get()).getTarget().invokeExact();
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
private static MethodHandle bootstrapHandle() {
    // Cell 1 caches a static handle on this class looked up with the type from bootstrapType.
    // Every site helper reads it through here, so a failed lookup is stored once and rethrown to
    // each of them.
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(1);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(HitAngleCheck.class, "", bootstrapType()), null);
        } catch (final ReflectiveOperationException reflectionError) {
            // Reflective lookup failures become the matching LinkageError through
            // CallSiteLinker.failure, so they can be stored the same way as direct LinkageErrors.
            cachedLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectionError));
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(1, null, linkageError);
        }
    }
    return (MethodHandle) cachedLinker.get();
}
private static MethodType bootstrapType() {
    // Four parameters, a Lookup, a String, a MethodType and a String, returning Object; this is
    // the same shape as the bootstrap method declared above.
    final Class[] types = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
    return MethodType.methodType((Class<?>) Object.class, types);
}
// A site of this type takes no arguments and returns nothing, matching the argument-free
// invokeExact in initLinkage.
private static MethodType voidType() {
    final Class[] types = {};
    return MethodType.methodType((Class<?>) void.class, types);
}
// Each wrapRuntime helper follows this pattern with its own cell: a site typed as one Object in
// and RuntimeException out, linked on first call and then reused.
private static RuntimeException wrapRuntime1(final Object token) {
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(2);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(2, null, linkageError);
        }
    }
    try {
        // The (Object) cast on the argument and the (RuntimeException) cast on the result fix the
        // invokeExact type to exactly that of objectToRuntimeType. Dropping either cast changes
        // that type and makes the call throw WrongMethodTypeException.
        return (RuntimeException) ((CallSite) cachedLinker.get()).getTarget().invokeExact((Object) token);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
private static MethodType objectToRuntimeType() {
    final Class[] types = { Object.class };
    return MethodType.methodType((Class<?>) RuntimeException.class, types);
}
private static RuntimeException wrapRuntime2(final Object token) {
    // Cell 3, otherwise the same as wrapRuntime1; its separate cell means it links and caches on
    // its own.
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(3);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(3, null, linkageError);
        }
    }
    try {
        return (RuntimeException) ((CallSite) cachedLinker.get()).getTarget().invokeExact((Object) token);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
private static RuntimeException wrapRuntime3(final Object token) {
    // Cell 4; the same type and caching as the other wrapRuntime helpers.
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(4);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(4, null, linkageError);
        }
    }
    try {
        return (RuntimeException) ((CallSite) cachedLinker.get()).getTarget().invokeExact((Object) token);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
private static RuntimeException wrapRuntime4(final Object token) {
    // Cell 5; the same pattern, with its own stored link or stored error.
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(5);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(5, null, linkageError);
        }
    }
    try {
        return (RuntimeException) ((CallSite) cachedLinker.get()).getTarget().invokeExact((Object) token);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
private static RuntimeException wrapRuntime5(final Object token) {
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(6);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(6, null, linkageError);
        }
    }
    try {
        return (RuntimeException) ((CallSite) cachedLinker.get()).getTarget().invokeExact((Object) token);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
private static RuntimeException wrapRuntime6(final Object token) {
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(7);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(7, null, linkageError);
        }
    }
    try {
        return (RuntimeException) ((CallSite) cachedLinker.get()).getTarget().invokeExact((Object) token);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
private static RuntimeException wrapRuntime7(final Object token) {
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(8);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(8, null, linkageError);
        }
    }
    try {
        return (RuntimeException) ((CallSite) cachedLinker.get()).getTarget().invokeExact((Object) token);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
private static RuntimeException wrapRuntime8(final Object token) {
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(9);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(9, null, linkageError);
        }
    }
    try {
        return (RuntimeException) ((CallSite) cachedLinker.get()).getTarget().invokeExact((Object) token);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
private static RuntimeException wrapRuntime9(final Object token) {
    // Cell 10; the same pattern as the helpers above it.
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(10);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(10, null, linkageError);
        }
    }
    try {
        return (RuntimeException) ((CallSite) cachedLinker.get()).getTarget().invokeExact((Object) token);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
private static RuntimeException wrapRuntime10(final Object token) {
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(11);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(11, null, linkageError);
        }
    }
    try {
        return (RuntimeException) ((CallSite) cachedLinker.get()).getTarget().invokeExact((Object) token);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
private static RuntimeException wrapRuntime11(final Object token) {
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(12);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(12, null, linkageError);
        }
    }
    try {
        return (RuntimeException) ((CallSite) cachedLinker.get()).getTarget().invokeExact((Object) token);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
private static RuntimeException wrapRuntime12(final Object token) {
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(13);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(13, null, linkageError);
        }
    }
    try {
        return (RuntimeException) ((CallSite) cachedLinker.get()).getTarget().invokeExact((Object) token);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
private static RuntimeException wrapRuntime13(final Object token) {
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(14);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(14, null, linkageError);
        }
    }
    try {
        return (RuntimeException) ((CallSite) cachedLinker.get()).getTarget().invokeExact((Object) token);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
private static RuntimeException wrapRuntime14(final Object token) {
    // Cell 15; the same pattern.
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(15);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(15, null, linkageError);
        }
    }
    try {
        return (RuntimeException) ((CallSite) cachedLinker.get()).getTarget().invokeExact((Object) token);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
private static RuntimeException wrapRuntime15(final Object token) {
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(16);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(16, null, linkageError);
        }
    }
    try {
        return (RuntimeException) ((CallSite) cachedLinker.get()).getTarget().invokeExact((Object) token);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
private static RuntimeException wrapRuntime16(final Object token) {
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(17);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(17, null, linkageError);
        }
    }
    try {
        return (RuntimeException) ((CallSite) cachedLinker.get()).getTarget().invokeExact((Object) token);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
private static RuntimeException wrapRuntime17(final Object token) {
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(18);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(18, null, linkageError);
        }
    }
    try {
        return (RuntimeException) ((CallSite) cachedLinker.get()).getTarget().invokeExact((Object) token);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
private static RuntimeException wrapRuntime18(final Object token) {
    // Cell 19; the last of the consecutive wrapRuntime cells. Cells 22 and 29 also belong to
    // wrapRuntime helpers further down.
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(19);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(19, null, linkageError);
        }
    }
    try {
        return (RuntimeException) ((CallSite) cachedLinker.get()).getTarget().invokeExact((Object) token);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
// Builds a reflective argument array from one Object through cell 20. The handler passes the
// player here before its first read in the raising branch.
private static Object[] argsOf1(final Object token) {
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(20);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArgsType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(20, null, linkageError);
        }
    }
    try {
        // The (Object[]) result cast keeps the invokeExact type equal to objectToArgsType.
        return (Object[]) ((CallSite) cachedLinker.get()).getTarget().invokeExact((Object) token);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
private static MethodType objectToArgsType() {
    final Class[] types = { Object.class };
    return MethodType.methodType((Class<?>) Object[].class, types);
}
// Resolves a Method from a 64-bit token through cell 21. The handler invokes the result on this
// instance with the array from argsOf1, so the two must agree.
private static Method methodOf1(final long token) {
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(21);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(21, null, linkageError);
        }
    }
    try {
        // The primitive long argument and the Method cast give invokeExact the type (long)Method
        // from longToMethodType; a boxed Long argument would not match.
        return (Method) ((CallSite) cachedLinker.get()).getTarget().invokeExact(token);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
private static MethodType longToMethodType() {
    final Class[] types = { Long.TYPE };
    return MethodType.methodType((Class<?>) Method.class, types);
}
private static RuntimeException wrapRuntime19(final Object token) {
    // Cell 22; the same shape as the other wrapRuntime helpers.
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(22);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(22, null, linkageError);
        }
    }
    try {
        return (RuntimeException) ((CallSite) cachedLinker.get()).getTarget().invokeExact((Object) token);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
// Two-argument variant through cell 23, used for the write in the raising branch. The int stays
// primitive, so the site type (Object,int)Object[] matches exactly.
private static Object[] argsOf2(final Object token, final int arg2) {
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(23);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectIntToArgsType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(23, null, linkageError);
        }
    }
    try {
        return (Object[]) ((CallSite) cachedLinker.get()).getTarget().invokeExact((Object) token, arg2);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
private static MethodType objectIntToArgsType() {
    final Class[] types = { Object.class, Integer.TYPE };
    return MethodType.methodType((Class<?>) Object[].class, types);
}
// Cell 24; resolves the write method for the raising branch.
private static Method methodOf2(final long token) {
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(24);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(24, null, linkageError);
        }
    }
    try {
        return (Method) ((CallSite) cachedLinker.get()).getTarget().invokeExact(token);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
// Cell 25; the same type as argsOf1 but a separate site, used for the read in the decay branch.
private static Object[] argsOf3(final Object token) {
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(25);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArgsType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(25, null, linkageError);
        }
    }
    try {
        return (Object[]) ((CallSite) cachedLinker.get()).getTarget().invokeExact((Object) token);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
// Cell 26; resolves the read method for the decay branch from the same token the raising branch
// uses.
private static Method methodOf3(final long token) {
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(26);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(26, null, linkageError);
        }
    }
    try {
        return (Method) ((CallSite) cachedLinker.get()).getTarget().invokeExact(token);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
// Cell 27; builds the write arguments for the decay branch, the player with the scaled value.
private static Object[] argsOf4(final Object token, final int arg2) {
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(27);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectIntToArgsType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(27, null, linkageError);
        }
    }
    try {
        return (Object[]) ((CallSite) cachedLinker.get()).getTarget().invokeExact((Object) token, arg2);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
// Cell 28; resolves the write method for the decay branch.
private static Method methodOf4(final long token) {
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(28);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(28, null, linkageError);
        }
    }
    try {
        return (Method) ((CallSite) cachedLinker.get()).getTarget().invokeExact(token);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
private static RuntimeException wrapRuntime20(final Object token) {
    // Cell 29; the same shape as the other wrapRuntime helpers.
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(29);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(29, null, linkageError);
        }
    }
    try {
        return (RuntimeException) ((CallSite) cachedLinker.get()).getTarget().invokeExact((Object) token);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
// Cell 30; returns the slot number resolveClass uses. The (int) cast keeps the site type
// (long)int.
private static int resolveClassIndex(final long token) {
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(30);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(30, null, linkageError);
        }
    }
    try {
        return (int) ((CallSite) cachedLinker.get()).getTarget().invokeExact(token);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
private static MethodType longToIntType() {
    final Class[] types = { Long.TYPE };
    return MethodType.methodType((Class<?>) Integer.TYPE, types);
}
// Cell 31, typed by findMethodType, whose first three parameters are plain Object, so the owner,
// name and return type lose their static types here. findMethodWithInterfaces calls it for the
// owner itself.
private static Method findInheritedMethod1(final Object ownerClass, final Object nameToken, final Object typeToken, final int paramCount, final Class[] paramTypes) {
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(31);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(31, null, linkageError);
        }
    }
    try {
        return (Method) ((CallSite) cachedLinker.get()).getTarget().invokeExact((Object) ownerClass, (Object) nameToken, (Object) typeToken, paramCount, paramTypes);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
private static MethodType findMethodType() {
    // Three Object parameters, an int count and a Class array, returning Method; the call sites
    // for both inherited and per-class method searches share this type.
    final Class[] types = { Object.class, Object.class, Object.class, Integer.TYPE, Class[].class };
    return MethodType.methodType((Class<?>) Method.class, types);
}
// Cell 32, with the same type; findMethodWithInterfaces calls it once per direct interface.
private static Method findInheritedMethod2(final Object ownerClass, final Object nameToken, final Object typeToken, final int paramCount, final Class[] paramTypes) {
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(32);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(32, null, linkageError);
        }
    }
    try {
        return (Method) ((CallSite) cachedLinker.get()).getTarget().invokeExact((Object) ownerClass, (Object) nameToken, (Object) typeToken, paramCount, paramTypes);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
// Cell 33; gives resolveMethod its slot number.
private static int resolveMethodIndex(final long token) {
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(33);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(33, null, linkageError);
        }
    }
    try {
        return (int) ((CallSite) cachedLinker.get()).getTarget().invokeExact(token);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
// Cell 34; resolveMethod calls it to turn the base-36 owner token into a Class.
private static Class classOf1(final long token) {
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(34);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(34, null, linkageError);
        }
    }
    try {
        return (Class) ((CallSite) cachedLinker.get()).getTarget().invokeExact(token);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
private static MethodType longToClassType() {
    final Class[] types = { Long.TYPE };
    return MethodType.methodType((Class<?>) Class.class, types);
}
// Cell 35; resolveMethod calls it for each parameter token and for the return-type token.
private static Class classOf2(final long token) {
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(35);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(35, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(35, null, linkageError);
        }
    }
    try {
        return (Class) ((CallSite) cachedLinker.get()).getTarget().invokeExact(token);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
// Cell 36; resolveMethod calls it for each class in the superclass walk, and a null result lets
// the walk continue.
private static Method findMethodIn1(final Object param1, final Object param2, final Object value, final int param4, final Class[] param5) {
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(36);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(36, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(36, null, linkageError);
        }
    }
    try {
        return (Method) ((CallSite) cachedLinker.get()).getTarget().invokeExact((Object) param1, (Object) param2, value, param4, param5);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
// Cell 37; supplies the fallback class once the superclass walk reaches the top of the chain.
private static Class classOf3(final long token) {
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(37);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(37, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(37, null, linkageError);
        }
    }
    try {
        return (Class) ((CallSite) cachedLinker.get()).getTarget().invokeExact(token);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
// Cell 38; resolveMethod calls it for each direct interface during the interface walk.
private static Method findMethodIn2(final Object param1, final Object param2, final Object value, final int param4, final Class[] param5) {
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(38);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(38, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(38, null, linkageError);
        }
    }
    try {
        return (Method) ((CallSite) cachedLinker.get()).getTarget().invokeExact((Object) param1, (Object) param2, value, param4, param5);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
// Cell 39, the last of the forty cells; supplies the fallback class for the interface walk.
private static Class classOf4(final long token) {
    CallSiteLinker cachedLinker = CallSiteLinker.cells.get(39);
    if (cachedLinker == null) {
        try {
            cachedLinker = CallSiteLinker.keep(39, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
        } catch (final LinkageError linkageError) {
            cachedLinker = CallSiteLinker.keep(39, null, linkageError);
        }
    }
    try {
        return (Class) ((CallSite) cachedLinker.get()).getTarget().invokeExact(token);
    } catch (final Throwable error) {
        throw CallSiteLinker.pass(error);
    }
}
static {
    // Links and invokes the cell 0 site while the class initializes, before any event handler on
    // an instance can run.
    initLinkage();
}
// Links each call site once and caches the result or the linkage error
private static final class CallSiteLinker {
    /**
     * Forty slots, indexes 0 to 39, each used by one site helper. Reusing an index would make two
     * sites share whatever outcome was stored there first.
     */
    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(40);
    /**
     * keep is always called with either a linked value and a null error or a null value and an
     * error; get returns value only when error is null.
     */
    final Object value;
    final LinkageError error;
    CallSiteLinker(final Object value, final LinkageError error) {
        this.value = value;
        this.error = error;
    }
    static CallSiteLinker keep(final int index, final Object value, final LinkageError error) {
        // compareAndSet stores only into an empty cell. When two threads link the same site at
        // once, the first stored outcome wins and both return it; the other result is discarded.
        cells.compareAndSet(index, null, new CallSiteLinker(value, error));
        return cells.get(index);
    }
    Object get() {
        if (this.error != null) {
            // A stored linkage failure is rethrown on every later call and never retried.
            throw this.error;
        }
        return this.value;
    }
    static Object site(final MethodHandle bootstrap, final Object... operands) {
        try {
            // The operands are the lookup, the name, the expected type and the extra string, in
            // that order. The result must be a CallSite whose target type equals operands[2], the
            // expected type, or linking fails.
            final Object value = bootstrap.invokeWithArguments(operands);
            if (!(value instanceof CallSite)) throw new ClassCastException();
            if (!((CallSite) value).getTarget().type().equals(operands[2])) throw new WrongMethodTypeException();
            return value;
        } catch (final Error error) {
            throw error;
        } catch (final Throwable throwable) {
            throw new BootstrapMethodError(throwable);
        }
    }
    /**
     * Links a constant value instead of a call site. The bootstrap must take at least two
     * parameters with a Lookup first, and its result is passed through an identity handle of the
     * class in operands[2], which converts it to that type or throws.
     */
    static Object constant(final MethodHandle bootstrap, final Object... operands) {
        try {
            if (bootstrap.type().parameterCount() < 2) {
                throw new BootstrapMethodError();
            }
            if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) operands[2]).invoke(bootstrap.invokeWithArguments(operands));
        } catch (final Error error) {
            throw error;
        } catch (final Throwable throwable) {
            throw new BootstrapMethodError(throwable);
        }
    }
    static LinkageError failure(final ReflectiveOperationException source) {
        // A LinkageError already carried as the cause is returned directly rather than wrapped
        // again.
        if (source.getCause() instanceof LinkageError) {
            return (LinkageError) source.getCause();
        }
        // IncompatibleClassChangeError is the fallback. The three checks then replace it for
        // access, missing method and missing field failures, each keeping the source message.
        LinkageError translated = new IncompatibleClassChangeError(source.getMessage());
        if (source instanceof IllegalAccessException) {
            translated = new IllegalAccessError(source.getMessage());
        }
        if (source instanceof NoSuchMethodException) {
            translated = new NoSuchMethodError(source.getMessage());
        }
        if (source instanceof NoSuchFieldException) {
            translated = new NoSuchFieldError(source.getMessage());
        }
        // The cause is set to the source's own cause when it has one, otherwise to the source
        // itself.
        translated.initCause((source.getCause() == null) ? source : source.getCause());
        return translated;
    }
    /**
     * Same unchecked rethrow as rethrowUnchecked. The RuntimeException return type exists only so
     * callers can write throw before the call; nothing is returned.
     */
    static <T extends Throwable> RuntimeException pass(final Throwable problem) throws T {
        throw (T) problem;
    }
}
}
