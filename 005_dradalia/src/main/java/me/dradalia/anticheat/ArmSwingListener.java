/*
 * Handles incoming arm-animation packets through ProtocolLib and turns the time between a player's
 * swings into a level change on the owning ArmAnimationCheck. The first swing from a player only
 * stores a timestamp in the check's pending map. Each later swing from a player outside the
 * blocked set measures the elapsed milliseconds, stores a fresh timestamp and adds the gap as a
 * score to the check's timers. For flagged players it then compares the manager's score against
 * the player's stored values to choose between raising and decaying the level. Call-site accessors
 * resolve their targets lazily, each into its own slot of a shared 27-cell array, and the first
 * link runs from the static initializer.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

class ArmSwingListener extends PacketAdapter {
    /**
     * Five-slot table shared with strings by index; a slot starts as encoded text or a Class and
     * is overwritten in place by the Class or Method it resolves to, so later lookups skip
     * resolution.
     */
    private static Object[] constants;
    /**
     * Decoded text per slot; a null slot means decryptString has not yet processed that index, and
     * a non-null slot makes decryptString return at once.
     */
    private static String[] strings;
    /**
     * Check instance whose pending timestamps, blocked-player set and timers manager this listener
     * reads and updates on every arm-animation packet.
     */
    final ArmAnimationCheck owner;

    static {
        // Links and invokes the call site in cell 0 while the class initializes; if linking fails,
        // the cached LinkageError is thrown here and class initialization fails with it.
        linkInit();
    }

    /**
     * Passes the plugin and packet types straight to PacketAdapter, so ProtocolLib only delivers
     * the listed types; the owner is kept because all per-player state lives on it.
     */
    ArmSwingListener(final ArmAnimationCheck owner, final Plugin plugin, final PacketType[] array) { super(plugin, (PacketType[])array); this.owner = owner; }

    /**
     * Runs for each received packet. Control moves through labeled blocks: labeled breaks jump
     * forward to the next stage, and caught RuntimeExceptions are carried to a throw of a
     * converted exception. With a non-null checks array the stages are: ignore other packets,
     * record the first swing, skip blocked players, score the gap, stop for unflagged players,
     * scan stored values, then raise or decay the level.
     */
    public void onPacketReceiving(final PacketEvent packetEvent) {
        try {
            // Read once per packet and used only in null tests that steer which branch runs.
            final AAC[] checks = PacketCheck.getChecks();
            boolean known;
            lookupDone: {
                RuntimeException failure;
                lookupWrapped: {
                    RuntimeException caught;
                    lookupFailed: {
                        try {
                            // Any packet type other than ARM_ANIMATION ends handling with no state
                            // change.
                            if (packetEvent.getPacketType() != PacketType.Play.Client.ARM_ANIMATION) {
                                return;
                            }
                            // True when an earlier swing from this player left a timestamp in the
                            // pending map.
                            known = ArmAnimationCheck.getPending(this.owner).containsKey(packetEvent.getPlayer().getUniqueId());
                            if (checks == null) {
                                break lookupDone;
                            }
                        } catch (RuntimeException ex) {
                            try {
                                // The RuntimeException is passed through the call site in cell 2,
                                // and the exception it returns is thrown and caught at once, so
                                // caught holds the converted value for the throw further down.
                                throw toRuntime1(ex);
                            } catch (RuntimeException ex2) {
                                caught = ex2;
                                break lookupFailed;
                            }
                        }
                        alreadyPending: {
                            try {
                                try {
                                    if (known) {
                                        break alreadyPending;
                                    }
                                } catch (RuntimeException ex) {
                                    caught = ex;
                                    break lookupFailed;
                                }
                                // First swing for this player: only the current time in
                                // milliseconds is stored, because no earlier swing exists to
                                // measure a gap against.
                                ArmAnimationCheck.getPending(this.owner).put(packetEvent.getPlayer().getUniqueId(), System.currentTimeMillis());
                                return;
                            } catch (RuntimeException ex) {
                                failure = ex;
                                break lookupWrapped;
                            }
                        }
                        // Players in the check's blocked set are excluded from scoring; known is
                        // reused here to mean blocked rather than pending.
                        final Set blockedPlayers = ArmAnimationCheck.getBlockedPlayers(this.owner);
                        if (checks != null) {
                            known = blockedPlayers.contains(packetEvent.getPlayer().getUniqueId());
                            break lookupDone;
                        }
                        return;
                    }
                    try {
                        throw toRuntime2(caught);
                    } catch (RuntimeException ex) {
                        failure = ex;
                    }
                }
                // Every failure caught in the blocks above ends here, after passing through one or
                // two conversion call sites; the outer catch then rethrows the result unchanged.
                throw toRuntime3(failure);
            }
            // Blocked players stop here, which leaves their stored timestamp untouched.
            if (known) {
                return;
            }
            // Elapsed milliseconds since this player's previous swing. On this path the
            // containsKey check above has already found an entry; for example, a stored 1000 and a
            // current 1250 give 250.0.
            final double score = System.currentTimeMillis() - ArmAnimationCheck.getPending(this.owner).get(packetEvent.getPlayer().getUniqueId());
            PlayerDataManager playerDataManager;
            UUID uniqueId;
            scoreReady: {
                RuntimeException failure;
                scoreWrapped: {
                    RuntimeException caught;
                    scoreFailed: {
                        try {
                            // The timestamp is replaced before scoring, so the next swing measures
                            // its gap from this one rather than from the first swing.
                            ArmAnimationCheck.getPending(this.owner).put(packetEvent.getPlayer().getUniqueId(), System.currentTimeMillis());
                            // Every measured gap is added to the timers manager, whether or not
                            // the player turns out to be flagged below.
                            ArmAnimationCheck.getTimers(this.owner).addScore(packetEvent.getPlayer().getUniqueId(), score);
                            playerDataManager = ArmAnimationCheck.getTimers(this.owner);
                            uniqueId = packetEvent.getPlayer().getUniqueId();
                            if (checks == null || checks == null) {
                                break scoreReady;
                            }
                        } catch (RuntimeException ex) {
                            try {
                                // Conversion goes through the call site in cell 5; the two catch
                                // paths below differ only in which later conversion the failure
                                // reaches.
                                throw toRuntime4(ex);
                            } catch (RuntimeException ex2) {
                                caught = ex2;
                                break scoreFailed;
                            }
                        }
                        try {
                            try {
                                // Unflagged players stop after their gap is recorded; only flagged
                                // players reach the scan and the level change.
                                if (!playerDataManager.isFlagged(uniqueId)) {
                                    return;
                                }
                            } catch (RuntimeException ex) {
                                caught = ex;
                                break scoreFailed;
                            }
                            playerDataManager = ArmAnimationCheck.getTimers(this.owner);
                            uniqueId = packetEvent.getPlayer().getUniqueId();
                            break scoreReady;
                        } catch (RuntimeException ex) {
                            failure = ex;
                            break scoreWrapped;
                        }
                    }
                    try {
                        throw toRuntime5(caught);
                    } catch (RuntimeException ex) {
                        failure = ex;
                    }
                }
                throw toRuntime6(failure);
            }
            // The score that the manager reports for the player, which the scan compares against
            // each stored value.
            final double score2 = playerDataManager.getScore(uniqueId);
            // Stays true unless a stored value falls outside the tolerance; an empty history
            // therefore counts as consistent.
            boolean consistent = true;
            // Iterates the Double values that the timers manager holds for the player, creating an
            // empty data set if none exists.
            final Iterator<Double> iterator = ArmAnimationCheck.getTimers(this.owner).getOrCreateData(packetEvent.getPlayer().getUniqueId()).iterator();
            boolean within;
            while (true) {
                scanDone: {
                    if (iterator.hasNext()) {
                        final double interval = iterator.next();
                        RuntimeException failure;
                        scanFailed: {
                            matched: {
                                recorded: {
                                    RuntimeException caught;
                                    toleranceFailed: {
                                        try {
                                            // Each stored value is compared with the manager's
                                            // score by MathUtil.isWithinTolerance, using a
                                            // tolerance of 5.0.
                                            within = MathUtil.isWithinTolerance(interval, score2, 5.0);
                                            if (checks == null) {
                                                // This plain break leaves the enclosing while loop
                                                // directly, with within holding the result for the
                                                // current value only.
                                                break;
                                            }
                                            if (checks == null || checks == null) {
                                                break recorded;
                                            }
                                        } catch (RuntimeException ex) {
                                            try {
                                                throw toRuntime7(ex);
                                            } catch (RuntimeException ex2) {
                                                try {
                                                    throw toRuntime8(ex2);
                                                } catch (RuntimeException ex3) {
                                                    caught = ex3;
                                                    break toleranceFailed;
                                                }
                                            }
                                        }
                                        try {
                                            // A match jumps to the continue below and moves on to
                                            // the next stored value without touching consistent.
                                            if (within) {
                                                break matched;
                                            }
                                            // The first mismatching value ends the scan:
                                            // consistent becomes false, and scanDone is left so
                                            // that within takes that value.
                                            within = false;
                                            break recorded;
                                        } catch (RuntimeException ex) {
                                            caught = ex;
                                        }
                                    }
                                    throw toRuntime9(caught);
                                }
                                // Reached only on a mismatch, because matching values leave
                                // through the matched label above.
                                consistent = within;
                                try {
                                    if (checks != null) {
                                        break scanDone;
                                    }
                                } catch (RuntimeException ex) {
                                    failure = ex;
                                    break scanFailed;
                                }
                            }
                            try {
                                if (checks == null) {
                                    break scanDone;
                                }
                                // Moves on to the next stored value; when the iterator is
                                // exhausted, the scanDone block falls through with consistent
                                // still true.
                                continue;
                            } catch (RuntimeException ex) {
                                failure = ex;
                            }
                        }
                        throw toRuntime10(failure);
                    }
                }
                // within now holds the scan result: true when every stored value matched or none
                // exist, and false after the first mismatch.
                within = consistent;
                break;
            }
            ArmAnimationCheck check = null;
            Player player = null;
            int level = 0;
            int step;
            try {
                // step 1 selects the decay branch below and step 0 the raise branch; the raise
                // branch prepares its level before the loop.
                if (!within) {
                    step = 1;
                } else {
                    check = this.owner;
                    player = packetEvent.getPlayer();
                    final ArmAnimationCheck target = this.owner;
                    // Builds the argument array for the reflective call from the player, through
                    // the call site in cell 12.
                    final Object[] args = toArray11(packetEvent.getPlayer());
                    // Resolves a Method on the owner from a numeric id through the call site in
                    // cell 13; the decay branch resolves the same id through cell 16.
                    final Method method = methodFromId12(322331780655927L);
                    try {
                        // The resolved method's Integer result plus 139 becomes the new level; for
                        // example, a current value of 20 gives 159.
                        level = ((Integer) method.invoke(target, args)).intValue() + 139;
                    } catch (InvocationTargetException ex) {
                        // Unwraps reflection's wrapper so that the method's own exception reaches
                        // the outer catch, which rethrows it unchecked.
                        throw ex.getTargetException();
                    }
                    step = 0;
                }
            } catch (RuntimeException ex) {
                // Only RuntimeExceptions are converted here, through the call site in cell 14;
                // checked exceptions and errors go straight to the outer catch.
                throw toRuntime13(ex);
            }
            // With a non-null checks array, each branch runs once and returns; step only changes,
            // and the loop only repeats, when the array is null.
            while (true) {
                if (step == 0) {
                    // Raises the owner's level for the player to the value computed before the
                    // loop.
                    ArmAnimationCheck.raiseLevel(check, player, level);
                    if (checks == null) {
                        step = 1;
                        continue;
                    }
                    return;
                }
                check = this.owner;
                player = packetEvent.getPlayer();
                final ArmAnimationCheck target = this.owner;
                final Object[] args = toArray14(packetEvent.getPlayer());
                final Method method = methodFromId15(322331780655927L);
                int current;
                try {
                    // Reads the same per-player value as the raise branch; reflection wrapper
                    // exceptions are unwrapped the same way.
                    current = (Integer) method.invoke(target, args);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                // Decays the current value by two percent, truncates it and subtracts 15; for
                // example, 100 gives (int) 98.0 - 15 = 83, and a small value such as 10 gives 9 -
                // 15 = -6.
                level = (int) (current * 0.98) - 15;
                if (checks != null) {
                    ArmAnimationCheck.decayLevel(check, player, level);
                    return;
                }
                step = 0;
            }
        } catch (Throwable thrown) {
            // Rethrows any Throwable unchanged, including checked ones, without wrapping it.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException unwrap(final RuntimeException ex) {
        return ex;
    }

    // Decrypts the table entry selected by the id in place and returns its index.
    private static int decryptString(final long n) {
        // The top 18 bits of the id select the slot in constants and strings; the cached-text
        // check makes repeat calls return without decoding again.
        final int n2 = (int)(n >>> 46);
        if (strings[n2] != null) {
            return n2;
        }
        final Object o = constants[n2];
        final int n3;
        // Bits 42 to 47 of the id pick one of 64 offsets from the switch; the offset is subtracted
        // from each key part below.
        switch ((int)(n >>> 42 & 0x3FL)) {
            case 0:
                n3 = 56;
                break;
            case 1:
                n3 = 25;
                break;
            case 2:
                n3 = 60;
                break;
            case 3:
                n3 = 16;
                break;
            case 4:
                n3 = 15;
                break;
            case 5:
                n3 = 0;
                break;
            case 6:
                n3 = 19;
                break;
            case 7:
                n3 = 31;
                break;
            case 8:
                n3 = 63;
                break;
            case 9:
                n3 = 26;
                break;
            case 10:
                n3 = 42;
                break;
            case 11:
                n3 = 39;
                break;
            case 12:
                n3 = 27;
                break;
            case 13:
                n3 = 14;
                break;
            case 14:
                n3 = 32;
                break;
            case 15:
                n3 = 43;
                break;
            case 16:
                n3 = 12;
                break;
            case 17:
                n3 = 10;
                break;
            case 18:
                n3 = 17;
                break;
            case 19:
                n3 = 1;
                break;
            case 20:
                n3 = 47;
                break;
            case 21:
                n3 = 8;
                break;
            case 22:
                n3 = 58;
                break;
            case 23:
                n3 = 2;
                break;
            case 24:
                n3 = 5;
                break;
            case 25:
                n3 = 41;
                break;
            case 26:
                n3 = 55;
                break;
            case 27:
                n3 = 20;
                break;
            case 28:
                n3 = 3;
                break;
            case 29:
                n3 = 38;
                break;
            case 30:
                n3 = 49;
                break;
            case 31:
                n3 = 22;
                break;
            case 32:
                n3 = 30;
                break;
            case 33:
                n3 = 18;
                break;
            case 34:
                n3 = 51;
                break;
            case 35:
                n3 = 35;
                break;
            case 36:
                n3 = 36;
                break;
            case 37:
                n3 = 54;
                break;
            case 38:
                n3 = 29;
                break;
            case 39:
                n3 = 7;
                break;
            case 40:
                n3 = 50;
                break;
            case 41:
                n3 = 52;
                break;
            case 42:
                n3 = 6;
                break;
            case 43:
                n3 = 40;
                break;
            case 44:
                n3 = 33;
                break;
            case 45:
                n3 = 48;
                break;
            case 46:
                n3 = 57;
                break;
            case 47:
                n3 = 37;
                break;
            case 48:
                n3 = 21;
                break;
            case 49:
                n3 = 11;
                break;
            case 50:
                n3 = 4;
                break;
            case 51:
                n3 = 59;
                break;
            case 52:
                n3 = 28;
                break;
            case 53:
                n3 = 62;
                break;
            case 54:
                n3 = 53;
                break;
            case 55:
                n3 = 34;
                break;
            case 56:
                n3 = 13;
                break;
            case 57:
                n3 = 24;
                break;
            case 58:
                n3 = 61;
                break;
            case 59:
                n3 = 9;
                break;
            case 60:
                n3 = 44;
                break;
            case 61:
                n3 = 46;
                break;
            case 62:
                n3 = 23;
                break;
            default:
                n3 = 45;
                break;
        }
        final int[] array2 = new int[6];
        for (int i = 0; i < 6; ++i) {
            // Six 7-bit fields, taken from the id high to low, each minus the offset and wrapped
            // into 0..127. For example, a field of 10 with an offset of 25 gives -15, which
            // becomes 113.
            array2[i] = (int)(n >>> (5 - i) * 7 & 0x7FL) - n3;
            if (array2[i] < 0) {
                array2[i] += 128;
            }
        }
        final char[] charArray3 = ((String)o).toCharArray();
        for (int j = 0; j < charArray3.length; ++j) {
            // The six key values repeat across the text; a key value of zero stops decoding,
            // leaving the remaining characters unchanged.
            final int n5 = array2[j % array2.length];
            if (n5 == 0) {
                break;
            }
            charArray3[j] ^= n5;
        }
        // Caches the decoded text under the same index, so the encoded original in constants stays
        // in place for callers that check its type.
        strings[n2] = new String(charArray3);
        return n2;
    }

    private static void initStringTable() {
        // Both tables get five slots, which bounds the indexes that decryptString, resolveClass
        // and resolveMethod may use.
        strings = new String[5];
        constants = new Object[5];
        constants[0] = "";
        constants[1] = "";
        // Slot 2 holds a Class from the start and already has text, so decryptString returns at
        // once for it and resolveClass returns Integer.TYPE without a lookup.
        constants[2] = Integer.TYPE;
        strings[2] = "";
        constants[3] = "";
        constants[4] = "";
    }

    private static Class resolveClass(final long id) {
        // The slot index comes from the id through the call site in cell 17.
        final int index = indexFromId16(id);
        final Object entry = ArmSwingListener.constants[index];
        Class clazz;
        try {
            // A String entry is loaded by name from the decoded text in strings, which must
            // already be filled for this index, and the Class replaces the entry so the next call
            // takes the cast path.
            if (entry instanceof String) {
                clazz = Class.forName(ArmSwingListener.strings[index]);
                ArmSwingListener.constants[index] = clazz;
                return clazz;
            }
        }
        catch (Exception ex) {
            // Any loading failure becomes a RuntimeException that carries only the original
            // exception's text, not the exception itself as cause.
            throw new RuntimeException(ex.toString());
        }
        clazz = (Class)entry;
        return clazz;
    }

    private static Object[] toArgs(final Object o) {
        // Wraps a single value as a one-element argument array.
        return new Object[] { o };
    }

    /**
     * Checks only methods declared on clazz itself, not inherited ones, and returns the first in
     * getDeclaredMethods order whose name, exact return type, parameter count n and each parameter
     * type match by identity; array must hold at least n types.
     */
    private static Method findDeclaredMethod(final Class clazz, final String s, final Class clazz2, final int n, final Class[] array) {
        for (final Method method : clazz.getDeclaredMethods()) {
            if (method.getName().equals(s) && method.getReturnType() == clazz2) {
                final Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == n) {
                    int j = 0;
                    while (true) {
                        if (j >= n) {
                            return method;
                        }
                        // Any differing parameter type rejects this candidate, and the search
                        // moves on to the next declared method.
                        if (parameterTypes[j] != array[j]) {
                            break;
                        }
                        j++;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Searches clazz first through the call site in cell 18, then each directly implemented
     * interface through cell 19; interfaces of those interfaces and of superclasses are not
     * searched, and a miss everywhere returns null.
     */
    private static Method findMethodWithInterfaces(final Class clazz, final String s, final Class clazz2, final int n, final Class[] array) {
        Method method = findMethodCall17(clazz, s, clazz2, n, array);
        if (method != null) {
            return method;
        }
        final Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                method = findMethodCall18(interfaces[i], s, clazz2, n, array);
                if (method != null) {
                    return method;
                }
            }
        }
        return null;
    }

    // The entry holds '\b'-separated fields: owner class id, method name, parameter type ids and the return type id last.
    private static Method resolveMethod(final long id) {
        // Slot index comes from the id through the call site in cell 20; a Method already cached
        // in the slot is returned by the cast at the end.
        final int index = indexFromId19(id);
        final Object o = ArmSwingListener.constants[index];
        if (o instanceof String) {
            final String s = ArmSwingListener.strings[index];
            int n2 = s.indexOf(8);
            // The first field is a base-36 class id; the owner class is resolved through the call
            // site in cell 21.
            final Class classFromId20 = classFromId20(Long.parseLong(s.substring(0, n2), 36));
            n2++;
            final int n3 = s.indexOf(8, n2);
            final String substring = s.substring(n2, n3);
            int n4 = -1;
            int pos = n3;
            // Counts the separators after the method name, so every type id must end with one. For
            // example, the fields A, B and R, each followed by a separator, give n4 = 3, that is
            // two parameters plus a return type.
            do {
                n4++;
                pos++;
            } while ((pos = s.indexOf(8, pos)) > -1);
            final int paramCount = n4 - 1;
            final Class[] array = new Class[paramCount];
            Class classFromId21 = null;
            int n5 = n3 + 1;
            for (int i = 0; i < n4; i++) {
                final int index2 = s.indexOf(8, n5);
                // Each type id is parsed from base 36 and resolved through cell 22; after the
                // loop, classFromId21 holds the last id, which serves as the return type.
                classFromId21 = classFromId21(Long.parseLong(s.substring(n5, index2), 36));
                if (i < paramCount) {
                    array[i] = classFromId21;
                }
                n5 = index2 + 1;
            }
            Class superclass = classFromId20;
            // Walks up from the owner class through its superclasses, searching each through cell
            // 23, and caches the first hit in constants so later calls skip parsing.
            while (true) {
                final Method findMethodCall22 = findMethodCall22(superclass, substring, classFromId21, paramCount, array);
                if (findMethodCall22 != null) {
                    ArmSwingListener.constants[index] = findMethodCall22;
                    return findMethodCall22;
                }
                if (superclass.getName().equals("")) {
                    break;
                }
                Class searched = superclass;
                // When there is no superclass, as for interfaces, the class from cell 24 is
                // searched next; if that is the class just searched, the walk ends to avoid
                // repeating the same search forever.
                if ((superclass = superclass.getSuperclass()) == null) {
                    superclass = classFromId23(233333547557604L);
                    if (superclass == searched) {
                        break;
                    }
                }
            }
            Class superclass2 = classFromId20;
            // A second walk up the same chain searches every direct interface of each class
            // through cell 25, falling back to the class from cell 26 when the chain ends.
            while (true) {
                final Class[] interfaces;
                if ((interfaces = superclass2.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        final Method findMethodCall24 = findMethodCall24(interfaces[i], substring, classFromId21, paramCount, array);
                        if (findMethodCall24 != null) {
                            ArmSwingListener.constants[index] = findMethodCall24;
                            return findMethodCall24;
                        }
                    }
                }
                if (superclass2.getName().equals("")) {
                    break;
                }
                if ((superclass2 = superclass2.getSuperclass()) == null) {
                    superclass2 = classFromId25(233333547557604L);
                }
            }
            final StringBuffer sb = new StringBuffer();
            // On a miss the error message names the owner, return type, method name and parameter
            // types so the failed lookup can be identified.
            sb.append("").append(classFromId20.getName()).append(' ').append(classFromId21.getName()).append(' ').append(substring).append('(');
            int i = 0;
            while (i < paramCount) {
                sb.append(array[i].getName());
                if (++i < paramCount) {
                    sb.append("");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method)o;
    }

    /**
     * Serves as the bootstrap for every call site in this class: it receives the lookup, the name,
     * the call site's type and an encoded string. The decoded string splits into opcode, owner
     * class name, member name and method descriptor, and any failure at any step surfaces as a
     * BootstrapMethodError without a cause.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType, final String s2) {
        try {
            final String[] split = decodeString(s2, -708552611).split(decodeString("", -1724595485));
            // The first field is a JVM invoke opcode: 182 (invokevirtual) and 185
            // (invokeinterface) resolve a virtual method, and 184 (invokestatic) resolves a static
            // one.
            final int intValue = Integer.valueOf(split[0]);
            final String s3 = split[1];
            final String s4 = split[2];
            final String s5 = split[3];
            MethodHandle methodHandle = null;
            Object proxy = null;
            try {
                final ClassLoader classLoader = ArmSwingListener.class.getClassLoader();
                final Class<?> forName = Class.forName(s3);
                // The descriptor is read against this class's loader, so its types must be visible
                // to that loader.
                final MethodType fromMethodDescriptorString = MethodType.fromMethodDescriptorString(s5, classLoader);
                switch (intValue) {
                    default: {
                        throw new BootstrapMethodError();
                    }
                    case 185:
                    case 182: {
                        methodHandle = lookup.findVirtual(forName, s4, fromMethodDescriptorString);
                        break;
                    }
                    case 184: {
                        methodHandle = lookup.findStatic(forName, s4, fromMethodDescriptorString);
                        break;
                    }
                }
                // Adapts the handle to the exact type the call site declares; Linkage.site later
                // checks that the target matches this type.
                final MethodHandle asType = methodHandle.asType(methodType);
                final Class<?> forName2 = Class.forName(decodeString("", 38754986));
                final Class<?> forName3 = Class.forName(decodeString("", 1691945099));
                // Two classes named by decoded strings are loaded; the first is built around the
                // adapted handle and receives it again through a one-argument method.
                proxy = forName2.getConstructor(forName3).newInstance(asType);
                forName2.getMethod(decodeString("", -549713286), forName3).invoke(proxy, asType);
            }
            catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            final Method method = proxy.getClass().getMethod(decodeString("", -531736515));
            // The handle returned by a no-argument method on that object becomes the fixed target,
            // so each call site links only once.
            return new ConstantCallSite((MethodHandle)method.invoke(proxy));
        }
        catch (Throwable t2) {
            throw new BootstrapMethodError();
        }
    }

    // The key depends on the calling method's name.
    private static String decodeString(final String s, int n) {
        final byte[] parseHexBinary = DatatypeConverter.parseHexBinary(s);
        // Index 1 of the stack trace is the direct caller, so renaming or moving a method that
        // calls this one changes the key and therefore the decoded text.
        final int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int n2 = 0; n2 < parseHexBinary.length; ++n2) {
            byte b;
            // A 25-byte key repeats across the input by position.
            switch (n2 % 25) {
                case 0:
                    b = -36;
                    break;
                case 1:
                    b = 8;
                    break;
                case 2:
                    b = -36;
                    break;
                case 3:
                    b = -93;
                    break;
                case 4:
                    b = 108;
                    break;
                case 5:
                    b = 127;
                    break;
                case 6:
                    b = -58;
                    break;
                case 7:
                    b = 59;
                    break;
                case 8:
                    b = -67;
                    break;
                case 9:
                    b = -128;
                    break;
                case 10:
                    b = -119;
                    break;
                case 11:
                    b = 104;
                    break;
                case 12:
                    b = 98;
                    break;
                case 13:
                    b = 98;
                    break;
                case 14:
                    b = -110;
                    break;
                case 15:
                    b = 98;
                    break;
                case 16:
                    b = -108;
                    break;
                case 17:
                    b = 108;
                    break;
                case 18:
                    b = -26;
                    break;
                case 19:
                    b = 123;
                    break;
                case 20:
                    b = 72;
                    break;
                case 21:
                    b = 127;
                    break;
                case 22:
                    b = -8;
                    break;
                case 23:
                    b = 119;
                    break;
                case 24:
                    b = 55;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int n3 = 25;
            // The bound n % 3 is read again on every pass while n changes inside the loop, and for
            // a negative n the remainder is zero or negative, so no mixing rounds run. Changes to
            // n also carry over to later bytes.
            for (int n4 = 0; n4 < n % 3; n4++) {
                n ^= hashCode;
                // Rotates n3 right by n4 bits within 32 bits; in the first round n4 is 0, so n3
                // stays 25, b is XORed with 24 and n3 becomes 26.
                n3 = n3 >>> n4 | n3 << -n4;
                b ^= n3 - 1;
                n3++;
            }
            parseHexBinary[n2] ^= (byte)(b ^ (n3 ^ n));
        }
        // Bytes become text in the platform default charset.
        return new String(parseHexBinary);
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        // The unchecked cast lets any Throwable, including a checked one, leave a method that
        // declares no checked exceptions; the return type exists only so callers can write throw.
        throw (T) t;
    }

    private static void linkInit() {
        // Cell 0 is filled once; a LinkageError from linking is stored as well, so later reads
        // rethrow that same error instead of linking again.
        Linkage linkageCache = Linkage.cells.get(0);
        if (linkageCache == null) {
            try {
                linkageCache = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkageCache = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            ((CallSite)linkageCache.get()).getTarget().invokeExact();
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the handle that every other accessor passes to Linkage.site; a lookup
        // failure is cached as a LinkageError, so every accessor then fails with that error.
        Linkage linkageCache = Linkage.cells.get(1);
        if (linkageCache == null) {
            try {
                // The looked-up static method must have the shape of bootstrap: a Lookup, a
                // String, a MethodType and a String in, and an Object out.
                linkageCache = Linkage.keep(1, MethodHandles.lookup().findStatic(ArmSwingListener.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                linkageCache = Linkage.keep(1, null, Linkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                linkageCache = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkageCache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class });
    }

    private static MethodType voidType() {
        return MethodType.methodType(Void.TYPE, new Class[0]);
    }

    private static RuntimeException toRuntime1(final Object o) {
        // Cell 2 is bound to this accessor. Each toRuntime accessor follows the same pattern: link
        // on first use with the Object-to-RuntimeException type, then invoke the target and return
        // the exception it produces for the caller to throw.
        Linkage linkageCache = Linkage.cells.get(2);
        if (linkageCache == null) {
            try {
                linkageCache = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkageCache = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)linkageCache.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType objectToRuntimeType() {
        // Type shared by every exception-conversion call site, which invokeExact requires to match
        // exactly.
        return MethodType.methodType(RuntimeException.class, new Class[] { Object.class });
    }

    private static RuntimeException toRuntime2(final Object o) {
        // Cell 3 serves the second conversion, applied after a failure in the first stage has
        // already passed through cell 2 or 5.
        Linkage linkageCache = Linkage.cells.get(3);
        if (linkageCache == null) {
            try {
                linkageCache = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkageCache = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)linkageCache.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static RuntimeException toRuntime3(final Object o) {
        // Cell 4 serves the last conversion of the first stage, whose result the packet handler
        // throws directly.
        Linkage linkageCache = Linkage.cells.get(4);
        if (linkageCache == null) {
            try {
                linkageCache = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkageCache = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)linkageCache.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static RuntimeException toRuntime4(final Object o) {
        // Cell 5 converts failures from the first block of the scoring stage.
        Linkage linkageCache = Linkage.cells.get(5);
        if (linkageCache == null) {
            try {
                linkageCache = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkageCache = Linkage.keep(5, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)linkageCache.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static RuntimeException toRuntime5(final Object o) {
        // Cell 6 applies the second conversion for the scoring stage.
        Linkage linkageCache = Linkage.cells.get(6);
        if (linkageCache == null) {
            try {
                linkageCache = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkageCache = Linkage.keep(6, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)linkageCache.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static RuntimeException toRuntime6(final Object o) {
        // Cell 7 produces the exception that ends the scoring stage.
        Linkage linkageCache = Linkage.cells.get(7);
        if (linkageCache == null) {
            try {
                linkageCache = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkageCache = Linkage.keep(7, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)linkageCache.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static RuntimeException toRuntime7(final Object o) {
        // Cell 8 applies the first of two chained conversions for a tolerance-check failure inside
        // the scan.
        Linkage linkageCache = Linkage.cells.get(8);
        if (linkageCache == null) {
            try {
                linkageCache = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkageCache = Linkage.keep(8, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)linkageCache.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static RuntimeException toRuntime8(final Object o) {
        // Cell 9 applies the second chained conversion for the same tolerance failure.
        Linkage linkageCache = Linkage.cells.get(9);
        if (linkageCache == null) {
            try {
                linkageCache = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkageCache = Linkage.keep(9, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)linkageCache.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static RuntimeException toRuntime9(final Object o) {
        // Cell 10 produces the exception thrown when the tolerance step fails.
        Linkage linkageCache = Linkage.cells.get(10);
        if (linkageCache == null) {
            try {
                linkageCache = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkageCache = Linkage.keep(10, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)linkageCache.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static RuntimeException toRuntime10(final Object o) {
        // Cell 11 produces the exception thrown when leaving or continuing the scan fails.
        Linkage linkageCache = Linkage.cells.get(11);
        if (linkageCache == null) {
            try {
                linkageCache = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkageCache = Linkage.keep(11, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)linkageCache.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static Object[] toArray11(final Object o) {
        // Cell 12 builds the argument array for the raise branch's reflective call.
        Linkage linkageCache = Linkage.cells.get(12);
        if (linkageCache == null) {
            try {
                linkageCache = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkageCache = Linkage.keep(12, null, linkageError);
            }
        }
        try {
            return (Object[])((CallSite)linkageCache.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType objectToArrayType() {
        // Takes one Object and returns Object[], the shape both argument-array call sites must
        // have.
        return MethodType.methodType(Object[].class, new Class[] { Object.class });
    }

    private static Method methodFromId12(final long n) {
        // Cell 13 maps a long id to a Method for the raise branch; cell 16 does the same for the
        // decay branch, so the two are linked and cached separately.
        Linkage linkageCache = Linkage.cells.get(13);
        if (linkageCache == null) {
            try {
                linkageCache = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkageCache = Linkage.keep(13, null, linkageError);
            }
        }
        try {
            return (Method)((CallSite)linkageCache.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType longToMethodType() {
        // Takes a long id and returns a Method, the shape both method-resolving call sites must
        // have.
        return MethodType.methodType(Method.class, new Class[] { Long.TYPE });
    }

    private static RuntimeException toRuntime13(final Object o) {
        // Cell 14 converts RuntimeExceptions thrown while the raise or decay choice is prepared.
        Linkage linkageCache = Linkage.cells.get(14);
        if (linkageCache == null) {
            try {
                linkageCache = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkageCache = Linkage.keep(14, null, linkageError);
            }
        }
        try {
            return (RuntimeException)((CallSite)linkageCache.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static Object[] toArray14(final Object o) {
        // Cell 15 builds the argument array for the decay branch's reflective call.
        Linkage linkageCache = Linkage.cells.get(15);
        if (linkageCache == null) {
            try {
                linkageCache = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkageCache = Linkage.keep(15, null, linkageError);
            }
        }
        try {
            return (Object[])((CallSite)linkageCache.get()).getTarget().invokeExact(o);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static Method methodFromId15(final long n) {
        // Cell 16 resolves the Method for the decay branch.
        Linkage linkageCache = Linkage.cells.get(16);
        if (linkageCache == null) {
            try {
                linkageCache = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkageCache = Linkage.keep(16, null, linkageError);
            }
        }
        try {
            return (Method)((CallSite)linkageCache.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static int indexFromId16(final long n) {
        // Cell 17 maps a long id to a slot index for resolveClass.
        Linkage linkageCache = Linkage.cells.get(17);
        if (linkageCache == null) {
            try {
                linkageCache = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkageCache = Linkage.keep(17, null, linkageError);
            }
        }
        try {
            return (int)((CallSite)linkageCache.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType longToIntType() {
        // Takes a long and returns an int, the shape both index call sites must have.
        return MethodType.methodType(Integer.TYPE, new Class[] { Long.TYPE });
    }

    private static Method findMethodCall17(final Object o, final Object o2, final Object o3, final int n, final Class[] array) {
        // Cell 18 performs the first method search in findMethodWithInterfaces, on the class
        // itself.
        Linkage linkageCache = Linkage.cells.get(18);
        if (linkageCache == null) {
            try {
                linkageCache = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkageCache = Linkage.keep(18, null, linkageError);
            }
        }
        try {
            return (Method)((CallSite)linkageCache.get()).getTarget().invokeExact(o, o2, o3, n, array);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType findMethodType() {
        // Takes a class, a name, a return type, a parameter count and parameter types and returns
        // a Method; the first three are declared as Object, so callers pass them without casts.
        return MethodType.methodType(Method.class, new Class[] { Object.class, Object.class, Object.class, Integer.TYPE, Class[].class });
    }

    private static Method findMethodCall18(final Object o, final Object o2, final Object o3, final int n, final Class[] array) {
        // Cell 19 searches each direct interface in findMethodWithInterfaces.
        Linkage linkageCache = Linkage.cells.get(19);
        if (linkageCache == null) {
            try {
                linkageCache = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkageCache = Linkage.keep(19, null, linkageError);
            }
        }
        try {
            return (Method)((CallSite)linkageCache.get()).getTarget().invokeExact(o, o2, o3, n, array);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static int indexFromId19(final long n) {
        // Cell 20 maps a long id to a slot index for resolveMethod.
        Linkage linkageCache = Linkage.cells.get(20);
        if (linkageCache == null) {
            try {
                linkageCache = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkageCache = Linkage.keep(20, null, linkageError);
            }
        }
        try {
            return (int)((CallSite)linkageCache.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static Class classFromId20(final long n) {
        // Cell 21 resolves the owner class id parsed from a method entry.
        Linkage linkageCache = Linkage.cells.get(21);
        if (linkageCache == null) {
            try {
                linkageCache = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkageCache = Linkage.keep(21, null, linkageError);
            }
        }
        try {
            return (Class)((CallSite)linkageCache.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType longToClassType() {
        // Takes a long id and returns a Class, the shape of every class-resolving call site.
        return MethodType.methodType(Class.class, new Class[] { Long.TYPE });
    }

    private static Class classFromId21(final long n) {
        // Cell 22 resolves each parameter and return type id parsed from a method entry.
        Linkage linkageCache = Linkage.cells.get(22);
        if (linkageCache == null) {
            try {
                linkageCache = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkageCache = Linkage.keep(22, null, linkageError);
            }
        }
        try {
            return (Class)((CallSite)linkageCache.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static Method findMethodCall22(final Object o, final Object o2, final Object o3, final int n, final Class[] array) {
        // Cell 23 searches one class on resolveMethod's superclass walk.
        Linkage linkageCache = Linkage.cells.get(23);
        if (linkageCache == null) {
            try {
                linkageCache = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkageCache = Linkage.keep(23, null, linkageError);
            }
        }
        try {
            return (Method)((CallSite)linkageCache.get()).getTarget().invokeExact(o, o2, o3, n, array);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static Class classFromId23(final long n) {
        // Cell 24 supplies the fallback class for the superclass walk when getSuperclass returns
        // null.
        Linkage linkageCache = Linkage.cells.get(24);
        if (linkageCache == null) {
            try {
                linkageCache = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkageCache = Linkage.keep(24, null, linkageError);
            }
        }
        try {
            return (Class)((CallSite)linkageCache.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static Method findMethodCall24(final Object o, final Object o2, final Object o3, final int n, final Class[] array) {
        // Cell 25 searches one interface on resolveMethod's interface walk.
        Linkage linkageCache = Linkage.cells.get(25);
        if (linkageCache == null) {
            try {
                linkageCache = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkageCache = Linkage.keep(25, null, linkageError);
            }
        }
        try {
            return (Method)((CallSite)linkageCache.get()).getTarget().invokeExact(o, o2, o3, n, array);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static Class classFromId25(final long n) {
        // Cell 26 supplies the fallback class for the interface walk when getSuperclass returns
        // null.
        Linkage linkageCache = Linkage.cells.get(26);
        if (linkageCache == null) {
            try {
                linkageCache = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linkageCache = Linkage.keep(26, null, linkageError);
            }
        }
        try {
            return (Class)((CallSite)linkageCache.get()).getTarget().invokeExact(n);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Write-once record of a link result: either a value or the LinkageError raised while
     * producing it, stored in one cell of the shared array.
     */
    private static final class Linkage
    {
        /**
         * One cell per call-site accessor, 27 in all; a null cell means that accessor has not
         * linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<Linkage>(27);
        }
        
        Linkage(final Object value, final LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }
        
        /**
         * compareAndSet keeps only the first record stored for a cell. A thread that loses the
         * race gets the winner's record back, so every thread sees the same value or error even if
         * two threads both ran the bootstrap.
         */
        static Linkage keep(final int n, final Object o, final LinkageError linkageError) {
            Linkage.cells.compareAndSet(n, null, new Linkage(o, linkageError));
            return Linkage.cells.get(n);
        }
        
        /**
         * A cached failure is thrown again on every read, so one failed link makes every later use
         * of that accessor fail the same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Calls the bootstrap with the lookup, name, call-site type and extra string, in that
         * order; input[2] must therefore be the MethodType. The result must be a CallSite whose
         * target type equals that type exactly.
         */
        static Object site(final MethodHandle methodHandle, final Object... input) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(input);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(input[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                // Errors, including the checks' own type errors raised as exceptions wrapped
                // below, leave unchanged; any other Throwable becomes a BootstrapMethodError with
                // it as cause.
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Requires a bootstrap taking at least two arguments with a Lookup first, then passes its
         * result through an identity handle for the class in input[2], which casts it to that
         * type.
         */
        static Object constant(final MethodHandle methodHandle, final Object... input) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)input[2]).invoke(methodHandle.invokeWithArguments(input));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * A LinkageError cause is returned as it is. Otherwise the exception maps to
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError by type, with
         * IncompatibleClassChangeError for anything else, and the original cause, or the exception
         * itself, is attached.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() != null) ? ex.getCause() : ex);
            return linkageError;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            // The same unchecked rethrow as rethrow above, used by the accessors so that errors
            // from call-site targets leave as thrown.
            throw (T) t;
        }
    }
}
