/*
 * Reviews the per-player counters held by a MovementCheck and turns counts above its threshold
 * into reports. run() walks the owner's violations map and removes players who are no longer
 * online. It treats a counter at or below getThreshold as exempt, and otherwise asks a
 * reflectively resolved predicate on the plugin instance. It then records an exempt update, sends
 * a first report (flagging the player and scheduling a UuidRemover 50 ticks later), or sends a
 * second-level report for an already flagged player; each entry that reaches the end of the loop
 * body is reset to 0. The rest of the class supplies those reflective pieces through string and
 * member tables built and cached lazily, and through static linker methods that each bind a call
 * site once into a shared AtomicReferenceArray slot and then invoke its target.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Task which checks the tracked players for new violations and reports them.
 */
class PlayerViolationTask implements Runnable {

    /**
     * The MovementCheck whose violations map, threshold, flagged set and plugin references run()
     * reads and writes; every access goes through static accessors on MovementCheck that take this
     * owner.
     */
    final MovementCheck owner;

    /**
     * Stores the owner only; nothing else is captured, so each run() sees the owner's maps as they
     * are at that moment.
     */
    PlayerViolationTask(MovementCheck owner) {
        this.owner = owner;
    }

    /**
     * One pass over the tracked entries. An entry is skipped when its key is gone from the map,
     * removed when the player is offline, or else handled as exempt or reported, after which its
     * counter is put back to 0. Reports scale the excess over the threshold differently: divided
     * by 2 for a first report and by 20 while the player is in the flagged set.
     */
    @Override
    public void run() {
        // The whole body is wrapped so that any Throwable can leave run(), which declares none;
        // this includes checked ones unwrapped from InvocationTargetException. See rethrow.
        try {
            // Iterates the live entry set of the owner's map rather than a copy; the loop body
            // also removes offline players from this same map and writes reset values into it.
            Iterator iterator = MovementCheck.getViolations2(this.owner).entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                try {
                    // The key is looked up in the map again before use, so an entry no longer
                    // present is skipped without being reset or reported.
                    if (!MovementCheck.getViolations2(this.owner).containsKey(entry.getKey())) {
                        continue;
                    }
                } catch (RuntimeException e) {
                    // The exception that runtimeLink1 produces is caught by the inner catch,
                    // whether it is returned and thrown here or thrown from inside the link, and
                    // is then passed to runtimeLink2, whose result propagates.
                    try {
                        throw runtimeLink1(e);
                    } catch (RuntimeException e1) {
                        throw runtimeLink2(e1);
                    }
                }
                // Bukkit.getPlayer(UUID) yields null when no player with that id is online; the
                // keys are cast to UUID, so the map must hold UUID keys.
                Player player = Bukkit.getPlayer((UUID) entry.getKey());
                // Players that went offline are no longer tracked.
                if (player == null) {
                    try {
                        // Removal goes through the map itself, not the iterator, and the loop
                        // continues without a reset because the entry is gone.
                        MovementCheck.getViolations2(this.owner).remove(entry.getKey());
                    } catch (RuntimeException e) {
                        // A failure while removing is passed to runtimeLink4 and its result is
                        // thrown.
                        throw runtimeLink4(e);
                    }
                    continue;
                }
                // The boxed counter is compared with getThreshold and a level equal to the
                // threshold still counts as exempt: with threshold 10, level 10 is exempt and
                // level 11 goes on to the predicate below.
                Integer level = (Integer) entry.getValue();
                boolean exempt;
                try {
                    exempt = level <= MovementCheck.getThreshold(this.owner);
                } catch (RuntimeException e) {
                    // Failures in the comparison follow the same two-step chain as the key lookup,
                    // through runtimeLink5 and then runtimeLink6.
                    try {
                        throw runtimeLink5(e);
                    } catch (RuntimeException e1) {
                        throw runtimeLink6(e1);
                    }
                }
                // Above the threshold the final decision comes from a reflective call. A field
                // keyed by 803223172799145L is read from the plugin instance, and a Method keyed
                // by 570075646384177L is invoked on that value with arguments built from the
                // player. Its Boolean result replaces exempt, so a true result suppresses the
                // report even over the threshold.
                if (!exempt) {
                    AAC aac = MovementCheck.getPluginInstance(this.owner);
                    Object target = fieldLink8(803223172799145L).get(aac);
                    Object[] args = argsLink9(player);
                    Method check = methodLink10(570075646384177L);
                    try {
                        exempt = (Boolean) check.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        // The predicate's own exception is rethrown unwrapped, so callers see the
                        // original cause rather than the reflection wrapper; the outer catch then
                        // lets it leave run().
                        throw e.getTargetException();
                    }
                }
                // Exempt entries, whether at or below the threshold or cleared by the predicate,
                // only get an update of 1 through invokeViolationUpdate before the reset below.
                if (exempt) {
                    MovementCheck.invokeViolationUpdate(this.owner, (UUID) entry.getKey(), 1);
                } else {
                    // Membership in the owner's flagged set picks the branch. Players already in
                    // the set go to invokeSecondViolationHandler; others get a first report and
                    // are added to the set.
                    boolean flagged = MovementCheck.getFlagged(this.owner).contains(entry.getKey());
                    if (flagged) {
                        UUID key = (UUID) entry.getKey();
                        // The excess over the threshold is divided by 20 with integer truncation:
                        // level 75 with threshold 10 gives 65 / 20 = 3, and any excess under 20
                        // gives 0.
                        int amount = (((Integer) entry.getValue()).intValue() - MovementCheck.getThreshold(this.owner)) / 20;
                        // The HackType is read from a static field, hence get(null); the
                        // first-report branch passes the same key, 746275932680746L.
                        HackType type = (HackType) fieldLink21(746275932680746L).get(null);
                        // The report text is built in order from a String returned by the player,
                        // a middle piece, the counter as now stored in the map, and an end piece.
                        StringBuilder message = new StringBuilder();
                        Object[] playerArgs = noArgsLink22();
                        Method playerMethod = methodLink23(694339686509421L);
                        String playerText;
                        try {
                            // Invoked on the Player instance with the array from noArgsLink22; the
                            // result is cast to String.
                            playerText = (String) playerMethod.invoke(player, playerArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        message.append(playerText);
                        // The middle piece comes from a static method, invoked with null as
                        // target, whose single argument is the String from stringLink25(-12345,
                        // 20506).
                        Object[] middleArgs = argsLink24(stringLink25(-12345, 20506));
                        Method middleMethod = methodLink26(867865557652731L);
                        String middleText;
                        try {
                            middleText = (String) middleMethod.invoke(null, middleArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // The counter is read from the map again rather than taken from level; the
                        // map still holds the unreset value at this point, because the reset runs
                        // only after the report.
                        message.append(middleText).append(MovementCheck.getViolations2(this.owner).get(entry.getKey()));
                        // The end piece passes the same method key, 867865557652731L, as the
                        // middle piece and differs only in the argument built from
                        // stringLink28(-12346, -29307).
                        Object[] endArgs = argsLink27(stringLink28(-12346, -29307));
                        Method endMethod = methodLink29(867865557652731L);
                        String endText;
                        try {
                            endText = (String) endMethod.invoke(null, endArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // Second-level report: the key, scaled amount, HackType and assembled
                        // message go to invokeSecondViolationHandler, and this branch leaves the
                        // flagged set unchanged.
                        MovementCheck.invokeSecondViolationHandler(this.owner, key, amount, type, message.append(endText).toString());
                    } else {
                        // First-report branch. The whole sequence shares one catch, so a
                        // RuntimeException from any step, including the handler and the scheduler
                        // call, is passed to runtimeLink20.
                        try {
                            UUID key = (UUID) entry.getKey();
                            // Here the excess is halved, ten times the scale of the flagged
                            // branch: level 30 with threshold 10 gives 20 / 2 = 10, where the same
                            // excess in the flagged branch gives 1.
                            int amount = (((Integer) entry.getValue()).intValue() - MovementCheck.getThreshold(this.owner)) / 2;
                            // The HackType and message are built the same way as in the flagged
                            // branch, but through a separate set of linker methods (fieldLink11
                            // through methodLink19) with their own cache slots.
                            HackType type = (HackType) fieldLink11(746275932680746L).get(null);
                            StringBuilder message = new StringBuilder();
                            Object[] playerArgs = noArgsLink12();
                            Method playerMethod = methodLink13(694339686509421L);
                            String playerText;
                            try {
                                playerText = (String) playerMethod.invoke(player, playerArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            message.append(playerText);
                            Object[] middleArgs = argsLink14(stringLink15(-12345, 20506));
                            Method middleMethod = methodLink16(867865557652731L);
                            String middleText;
                            try {
                                middleText = (String) middleMethod.invoke(null, middleArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            message.append(middleText).append(MovementCheck.getViolations2(this.owner).get(entry.getKey()));
                            Object[] endArgs = argsLink17(stringLink18(-12346, -29307));
                            Method endMethod = methodLink19(867865557652731L);
                            String endText;
                            try {
                                endText = (String) endMethod.invoke(null, endArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            // After invokeViolationHandler the key joins the flagged set, so later
                            // passes over the threshold take the divided-by-20 branch until the
                            // key is taken out of the set again.
                            MovementCheck.invokeViolationHandler(this.owner, key, amount, type, message.append(endText).toString());
                            MovementCheck.getFlagged(this.owner).add(entry.getKey());
                            // A separate final copy of the key is handed to the task object
                            // created below.
                            UUID flaggedKey = (UUID) entry.getKey();
                            // A UuidRemover built from this task and the key is scheduled on the
                            // main server thread 50 ticks after this pass; the delay is counted in
                            // server ticks.
                            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MovementCheck.getPlugin(this.owner),
                                    new UuidRemover(this, flaggedKey), 50L);
                        } catch (RuntimeException e) {
                            // runtimeLink20 receives the failure and its result is thrown.
                            throw runtimeLink20(e);
                        }
                    }
                }
                // The counter starts over once the player has been handled.
                MovementCheck.getViolations2(this.owner).put(entry.getKey(), 0);
            }
        } catch (Throwable thrown) {
            // Anything caught here is thrown onward unchanged through rethrow, so the scheduler
            // sees the original exception type.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    /**
     * Encoded pieces split from the packed table in the static initializer; slot order follows the
     * order in which the pieces appear.
     */
    private static final String[] encodedStrings;
    /**
     * Per-slot cache for decodeString, the same length as encodedStrings; a non-null slot is
     * returned without recomputing.
     */
    private static final String[] decodedStrings;

    /**
     * Maps the first argument to a slot by XOR with 0xffffcfc7 and a 16-bit mask, then reverses a
     * per-character stream transform keyed by the second argument. For example, index -12345 is
     * 0xFFFFCFC7, which XORs to slot 0, and -12346 gives slot 1. The result is cached, so later
     * calls with the same index return it whatever key they pass.
     */
    private static String decodeString(int index, int key) {
        final int realIndex = ((index ^ 0xffffcfc7) & 0xffff);
        if (decodedStrings[realIndex] != null) return decodedStrings[realIndex];

        // Works on a copy of the stored piece; encodedStrings itself is never modified.
        final char[] chars = encodedStrings[realIndex].toCharArray();

        int secretSeed;
        // The low byte of the first character picks a seed from this fixed 256-way table; codes 0
        // to 254 are listed and 255 falls to the default of 168.
        switch (chars[0] & 0xff) {
            case 0: secretSeed = 104; break;
            case 1: secretSeed = 181; break;
            case 2: secretSeed = 50; break;
            case 3: secretSeed = 48; break;
            case 4: secretSeed = 133; break;
            case 5: secretSeed = 74; break;
            case 6: secretSeed = 190; break;
            case 7: secretSeed = 158; break;
            case 8: secretSeed = 203; break;
            case 9: secretSeed = 232; break;
            case 10: secretSeed = 201; break;
            case 11: secretSeed = 41; break;
            case 12: secretSeed = 150; break;
            case 13: secretSeed = 44; break;
            case 14: secretSeed = 111; break;
            case 15: secretSeed = 224; break;
            case 16: secretSeed = 120; break;
            case 17: secretSeed = 93; break;
            case 18: secretSeed = 60; break;
            case 19: secretSeed = 156; break;
            case 20: secretSeed = 46; break;
            case 21: secretSeed = 105; break;
            case 22: secretSeed = 140; break;
            case 23: secretSeed = 107; break;
            case 24: secretSeed = 126; break;
            case 25: secretSeed = 149; break;
            case 26: secretSeed = 247; break;
            case 27: secretSeed = 218; break;
            case 28: secretSeed = 138; break;
            case 29: secretSeed = 202; break;
            case 30: secretSeed = 245; break;
            case 31: secretSeed = 82; break;
            case 32: secretSeed = 25; break;
            case 33: secretSeed = 32; break;
            case 34: secretSeed = 171; break;
            case 35: secretSeed = 91; break;
            case 36: secretSeed = 172; break;
            case 37: secretSeed = 109; break;
            case 38: secretSeed = 70; break;
            case 39: secretSeed = 81; break;
            case 40: secretSeed = 208; break;
            case 41: secretSeed = 246; break;
            case 42: secretSeed = 239; break;
            case 43: secretSeed = 125; break;
            case 44: secretSeed = 197; break;
            case 45: secretSeed = 68; break;
            case 46: secretSeed = 167; break;
            case 47: secretSeed = 184; break;
            case 48: secretSeed = 233; break;
            case 49: secretSeed = 30; break;
            case 50: secretSeed = 97; break;
            case 51: secretSeed = 122; break;
            case 52: secretSeed = 131; break;
            case 53: secretSeed = 94; break;
            case 54: secretSeed = 163; break;
            case 55: secretSeed = 137; break;
            case 56: secretSeed = 252; break;
            case 57: secretSeed = 15; break;
            case 58: secretSeed = 87; break;
            case 59: secretSeed = 53; break;
            case 60: secretSeed = 219; break;
            case 61: secretSeed = 86; break;
            case 62: secretSeed = 191; break;
            case 63: secretSeed = 228; break;
            case 64: secretSeed = 193; break;
            case 65: secretSeed = 130; break;
            case 66: secretSeed = 45; break;
            case 67: secretSeed = 17; break;
            case 68: secretSeed = 176; break;
            case 69: secretSeed = 63; break;
            case 70: secretSeed = 154; break;
            case 71: secretSeed = 195; break;
            case 72: secretSeed = 22; break;
            case 73: secretSeed = 147; break;
            case 74: secretSeed = 143; break;
            case 75: secretSeed = 174; break;
            case 76: secretSeed = 62; break;
            case 77: secretSeed = 34; break;
            case 78: secretSeed = 185; break;
            case 79: secretSeed = 123; break;
            case 80: secretSeed = 23; break;
            case 81: secretSeed = 225; break;
            case 82: secretSeed = 76; break;
            case 83: secretSeed = 115; break;
            case 84: secretSeed = 102; break;
            case 85: secretSeed = 144; break;
            case 86: secretSeed = 117; break;
            case 87: secretSeed = 146; break;
            case 88: secretSeed = 49; break;
            case 89: secretSeed = 129; break;
            case 90: secretSeed = 134; break;
            case 91: secretSeed = 73; break;
            case 92: secretSeed = 187; break;
            case 93: secretSeed = 210; break;
            case 94: secretSeed = 11; break;
            case 95: secretSeed = 199; break;
            case 96: secretSeed = 248; break;
            case 97: secretSeed = 216; break;
            case 98: secretSeed = 198; break;
            case 99: secretSeed = 4; break;
            case 100: secretSeed = 16; break;
            case 101: secretSeed = 57; break;
            case 102: secretSeed = 213; break;
            case 103: secretSeed = 101; break;
            case 104: secretSeed = 92; break;
            case 105: secretSeed = 21; break;
            case 106: secretSeed = 65; break;
            case 107: secretSeed = 0; break;
            case 108: secretSeed = 209; break;
            case 109: secretSeed = 173; break;
            case 110: secretSeed = 51; break;
            case 111: secretSeed = 183; break;
            case 112: secretSeed = 10; break;
            case 113: secretSeed = 200; break;
            case 114: secretSeed = 118; break;
            case 115: secretSeed = 20; break;
            case 116: secretSeed = 231; break;
            case 117: secretSeed = 178; break;
            case 118: secretSeed = 128; break;
            case 119: secretSeed = 7; break;
            case 120: secretSeed = 226; break;
            case 121: secretSeed = 170; break;
            case 122: secretSeed = 165; break;
            case 123: secretSeed = 148; break;
            case 124: secretSeed = 37; break;
            case 125: secretSeed = 99; break;
            case 126: secretSeed = 221; break;
            case 127: secretSeed = 244; break;
            case 128: secretSeed = 61; break;
            case 129: secretSeed = 80; break;
            case 130: secretSeed = 155; break;
            case 131: secretSeed = 164; break;
            case 132: secretSeed = 1; break;
            case 133: secretSeed = 35; break;
            case 134: secretSeed = 75; break;
            case 135: secretSeed = 211; break;
            case 136: secretSeed = 29; break;
            case 137: secretSeed = 169; break;
            case 138: secretSeed = 66; break;
            case 139: secretSeed = 89; break;
            case 140: secretSeed = 135; break;
            case 141: secretSeed = 6; break;
            case 142: secretSeed = 47; break;
            case 143: secretSeed = 157; break;
            case 144: secretSeed = 152; break;
            case 145: secretSeed = 235; break;
            case 146: secretSeed = 78; break;
            case 147: secretSeed = 54; break;
            case 148: secretSeed = 95; break;
            case 149: secretSeed = 236; break;
            case 150: secretSeed = 132; break;
            case 151: secretSeed = 189; break;
            case 152: secretSeed = 207; break;
            case 153: secretSeed = 79; break;
            case 154: secretSeed = 229; break;
            case 155: secretSeed = 142; break;
            case 156: secretSeed = 103; break;
            case 157: secretSeed = 77; break;
            case 158: secretSeed = 214; break;
            case 159: secretSeed = 39; break;
            case 160: secretSeed = 223; break;
            case 161: secretSeed = 194; break;
            case 162: secretSeed = 139; break;
            case 163: secretSeed = 215; break;
            case 164: secretSeed = 27; break;
            case 165: secretSeed = 192; break;
            case 166: secretSeed = 175; break;
            case 167: secretSeed = 59; break;
            case 168: secretSeed = 255; break;
            case 169: secretSeed = 186; break;
            case 170: secretSeed = 234; break;
            case 171: secretSeed = 230; break;
            case 172: secretSeed = 220; break;
            case 173: secretSeed = 42; break;
            case 174: secretSeed = 2; break;
            case 175: secretSeed = 180; break;
            case 176: secretSeed = 241; break;
            case 177: secretSeed = 136; break;
            case 178: secretSeed = 108; break;
            case 179: secretSeed = 114; break;
            case 180: secretSeed = 243; break;
            case 181: secretSeed = 204; break;
            case 182: secretSeed = 160; break;
            case 183: secretSeed = 12; break;
            case 184: secretSeed = 13; break;
            case 185: secretSeed = 242; break;
            case 186: secretSeed = 71; break;
            case 187: secretSeed = 110; break;
            case 188: secretSeed = 112; break;
            case 189: secretSeed = 19; break;
            case 190: secretSeed = 177; break;
            case 191: secretSeed = 9; break;
            case 192: secretSeed = 14; break;
            case 193: secretSeed = 249; break;
            case 194: secretSeed = 159; break;
            case 195: secretSeed = 26; break;
            case 196: secretSeed = 5; break;
            case 197: secretSeed = 84; break;
            case 198: secretSeed = 85; break;
            case 199: secretSeed = 166; break;
            case 200: secretSeed = 38; break;
            case 201: secretSeed = 28; break;
            case 202: secretSeed = 251; break;
            case 203: secretSeed = 217; break;
            case 204: secretSeed = 206; break;
            case 205: secretSeed = 253; break;
            case 206: secretSeed = 18; break;
            case 207: secretSeed = 96; break;
            case 208: secretSeed = 250; break;
            case 209: secretSeed = 24; break;
            case 210: secretSeed = 153; break;
            case 211: secretSeed = 36; break;
            case 212: secretSeed = 205; break;
            case 213: secretSeed = 113; break;
            case 214: secretSeed = 162; break;
            case 215: secretSeed = 55; break;
            case 216: secretSeed = 188; break;
            case 217: secretSeed = 8; break;
            case 218: secretSeed = 161; break;
            case 219: secretSeed = 179; break;
            case 220: secretSeed = 116; break;
            case 221: secretSeed = 90; break;
            case 222: secretSeed = 151; break;
            case 223: secretSeed = 124; break;
            case 224: secretSeed = 83; break;
            case 225: secretSeed = 141; break;
            case 226: secretSeed = 56; break;
            case 227: secretSeed = 3; break;
            case 228: secretSeed = 52; break;
            case 229: secretSeed = 127; break;
            case 230: secretSeed = 33; break;
            case 231: secretSeed = 72; break;
            case 232: secretSeed = 222; break;
            case 233: secretSeed = 227; break;
            case 234: secretSeed = 88; break;
            case 235: secretSeed = 43; break;
            case 236: secretSeed = 145; break;
            case 237: secretSeed = 40; break;
            case 238: secretSeed = 98; break;
            case 239: secretSeed = 106; break;
            case 240: secretSeed = 254; break;
            case 241: secretSeed = 182; break;
            case 242: secretSeed = 212; break;
            case 243: secretSeed = 69; break;
            case 244: secretSeed = 237; break;
            case 245: secretSeed = 121; break;
            case 246: secretSeed = 196; break;
            case 247: secretSeed = 240; break;
            case 248: secretSeed = 100; break;
            case 249: secretSeed = 64; break;
            case 250: secretSeed = 119; break;
            case 251: secretSeed = 58; break;
            case 252: secretSeed = 67; break;
            case 253: secretSeed = 238; break;
            case 254: secretSeed = 31; break;
            default: secretSeed = 168; break;
        }
        // The seed is subtracted from each of the two low bytes of the key, wrapping into 0..255.
        // With key 20506 (0x501A) and a seed of 50, the low byte 26 gives a = 232 and the high
        // byte 80 gives b = 30.
        int a = (key & 0xff) - secretSeed;
        if (a < 0) a += 256;
        int b = ((key & 0xffff) >>> 8) - secretSeed;
        if (b < 0) b += 256;

        // Even positions use the a stream and odd positions the b stream. After each character is
        // transformed, its stream becomes the new character XOR the old stream rotated right by 3
        // within 8 bits, so each output depends on all earlier characters of the same parity. The
        // first character, which chose the seed, is transformed too.
        for (int i = 0; i < chars.length; i++) {
            if (i % 2 == 0) {
                // Only the low 8 bits of each character change, since a and b stay within 0..255.
                chars[i] = (char) (chars[i] ^ a);
                a = ((chars[i] ^ ((a >>> 3) | (a << 5)))) & 0xff;
            } else {
                chars[i] = (char) (chars[i] ^ b);
                b = ((chars[i] ^ ((b >>> 3) | (b << 5)))) & 0xff;
            }
        }

        // Interned so equal results share one instance, then stored in the slot before being
        // returned.
        return (decodedStrings[realIndex] = new String(chars).intern());
    }

    static {
        // Runs first, before encodedStrings and decodedStrings are assigned; both are still null
        // at this point, so nothing linkInit reaches may depend on them.
        linkInit();

        {
            // Splits the packed table into its parts; each part starts with its length.
            String[] strings = new String[2];
            // Parts are written to strings in order, and the array has room for two.
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            // The first part's length is fixed at 25. Each later part is preceded by one character
            // giving its length, read at the offset just past the previous part.
            char partLength = 25;
            // Starts at -1 because the loop increments before reading; the same increment also
            // steps over the length character in front of each later part.
            int offset = -1;
            while (true) {
                offset++;
                char[] chars = packed.substring(offset, offset + partLength).toCharArray();
                int j = 0;
                // The do-while touches chars[0] before testing the length, so every part must be
                // at least one character long.
                do {
                    int mask;
                    // Each character is XORed with 131 ^ mask, the mask cycling through seven
                    // values by position modulo 7. For example, position 0 uses 131 ^ 219 = 88 and
                    // position 1 uses 131 ^ 44 = 175, and the cycle restarts at position 7 of each
                    // part.
                    switch (j % 7) {
                        case 0:
                            mask = 219;
                            break;
                        case 1:
                            mask = 44;
                            break;
                        case 2:
                            mask = 24;
                            break;
                        case 3:
                            mask = 72;
                            break;
                        case 4:
                            mask = 209;
                            break;
                        case 5:
                            mask = 155;
                            break;
                        default:
                            mask = 56;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (131 ^ mask));
                    j++;
                } while (j < chars.length);
                // Each transformed part is interned and stored in the next slot of strings.
                strings[count++] = new String(chars).intern();
                // Stops once the offset reaches the end of the packed table; otherwise the
                // character there becomes the next part's length.
                if ((offset += partLength) < packedLength) {
                    partLength = packed.charAt(offset);
                    continue;
                }
                break;
            }
            // Assigned only after all parts are split, so decodeString sees the finished table.
            encodedStrings = strings;

            // Two cache slots, matching the two encoded parts.
            decodedStrings = new String[2];
        }
    }

	 /**
	  * Per-slot member references: a String until resolved, then replaced in place by the resolved
	  * Class, Field or Method. The instanceof String checks in the resolvers rely on this.
	  */
	 private static Object[] memberRefs; 
	 /**
	  * Decoded descriptions kept parallel to memberRefs; a non-null entry means decodeMemberName
	  * has already handled that slot.
	  */
	 private static String[] memberNames;
	 
   /**
    * Splits a 64-bit key into a slot index, a seed selector and six 7-bit fields, builds six XOR
    * keys from the fields and the seed, and applies them to the slot's stored String. It returns
    * the slot index, so callers can read memberNames and memberRefs at it.
    */
   private static int decodeMemberName(long compressedBits)
   {
     // The unsigned shift leaves the top 18 bits, so the index is never negative.
     int index = (int)(compressedBits >>> 46L);
     if (memberNames[index] != null) {
       return index;
     }
     Object ref = memberRefs[index];
     // The selector spans bits 42 to 47, so its top two bits are the index's lowest two. For
     // example, index 1 with bits 42 to 45 clear gives selector 16, and the table maps 16 to seed
     // 17.
     int tableIndex = (int)(compressedBits >>> 42L & 0x3F);
     int secretSeed;
     switch (tableIndex)
     {
     case 0: 
       secretSeed = 48;
       break;
     case 1: 
       secretSeed = 37;
       break;
     case 2: 
       secretSeed = 36;
       break;
     case 3: 
       secretSeed = 56;
       break;
     case 4: 
       secretSeed = 24;
       break;
     case 5: 
       secretSeed = 60;
       break;
     case 6: 
       secretSeed = 41;
       break;
     case 7: 
       secretSeed = 38;
       break;
     case 8: 
       secretSeed = 13;
       break;
     case 9: 
       secretSeed = 6;
       break;
     case 10: 
       secretSeed = 51;
       break;
     case 11: 
       secretSeed = 3;
       break;
     case 12: 
       secretSeed = 10;
       break;
     case 13: 
       secretSeed = 32;
       break;
     case 14: 
       secretSeed = 15;
       break;
     case 15: 
       secretSeed = 34;
       break;
     case 16: 
       secretSeed = 17;
       break;
     case 17: 
       secretSeed = 31;
       break;
     case 18: 
       secretSeed = 16;
       break;
     case 19: 
       secretSeed = 8;
       break;
     case 20: 
       secretSeed = 62;
       break;
     case 21: 
       secretSeed = 35;
       break;
     case 22: 
       secretSeed = 59;
       break;
     case 23: 
       secretSeed = 33;
       break;
     case 24: 
       secretSeed = 4;
       break;
     case 25: 
       secretSeed = 0;
       break;
     case 26: 
       secretSeed = 7;
       break;
     case 27: 
       secretSeed = 40;
       break;
     case 28: 
       secretSeed = 21;
       break;
     case 29: 
       secretSeed = 25;
       break;
     case 30: 
       secretSeed = 43;
       break;
     case 31: 
       secretSeed = 19;
       break;
     case 32: 
       secretSeed = 30;
       break;
     case 33: 
       secretSeed = 54;
       break;
     case 34: 
       secretSeed = 27;
       break;
     case 35: 
       secretSeed = 1;
       break;
     case 36: 
       secretSeed = 61;
       break;
     case 37: 
       secretSeed = 58;
       break;
     case 38: 
       secretSeed = 18;
       break;
     case 39: 
       secretSeed = 20;
       break;
     case 40: 
       secretSeed = 50;
       break;
     case 41: 
       secretSeed = 57;
       break;
     case 42: 
       secretSeed = 5;
       break;
     case 43: 
       secretSeed = 45;
       break;
     case 44: 
       secretSeed = 44;
       break;
     case 45: 
       secretSeed = 47;
       break;
     case 46: 
       secretSeed = 14;
       break;
     case 47: 
       secretSeed = 46;
       break;
     case 48: 
       secretSeed = 9;
       break;
     case 49: 
       secretSeed = 28;
       break;
     case 50: 
       secretSeed = 53;
       break;
     case 51: 
       secretSeed = 22;
       break;
     case 52: 
       secretSeed = 26;
       break;
     case 53: 
       secretSeed = 52;
       break;
     case 54: 
       secretSeed = 2;
       break;
     case 55: 
       secretSeed = 42;
       break;
     case 56: 
       secretSeed = 12;
       break;
     case 57: 
       secretSeed = 55;
       break;
     case 58: 
       secretSeed = 29;
       break;
     case 59: 
       secretSeed = 63;
       break;
     case 60: 
       secretSeed = 11;
       break;
     case 61: 
       secretSeed = 39;
       break;
     case 62: 
       secretSeed = 49;
       break;
     default: 
       secretSeed = 23;
     }
     int[] keys = new int[6];
     for (int j = 0; j < 6; j++)
     {
       // Field j comes from bits 7*(5-j) upward, so keys[0] uses bits 35 to 41 and keys[5] bits 0
       // to 6. The seed is subtracted mod 128: field 20 with seed 17 gives 3, and field 5 gives
       // 116.
       int k = (int)(compressedBits >>> 7 * (5 - j) & 0x7F) - secretSeed;
       if (k < 0) {
         k += 128;
       }
       keys[j] = k;
     }
     // The slot must still hold its String form here, which is true as long as no resolver has
     // replaced it yet.
     char[] chars = ((String)ref).toCharArray();
     // Characters are XORed with the six keys in rotation. The first zero key ends the loop and
     // leaves the remaining characters as stored.
     for (int j = 0; j < chars.length; j++) {
       int key = keys[(j % keys.length)];
       if (key == 0)
       {
         break;
       }
       chars[j] = ((char)(chars[j] ^ key));
     }
     // The result is cached even when the loop stopped early, and every later lookup of this slot
     // sees the stored form.
     memberNames[index] = new String(chars);
     return index;
   }
   
   /**
    * Creates both member tables with 13 slots; it must run before any resolver indexes them. Slot
    * 2 is preset to the primitive boolean class and already has a non-null description, so
    * decodeMemberName returns at once for it and resolveClass hands back Boolean.TYPE without
    * calling Class.forName.
    */
   private static void initTables()
   {
     memberNames = new String[13];
     memberRefs = new Object[13];
     memberRefs[0] = "";
     memberRefs[1] = "";
     memberRefs[2] = Boolean.TYPE;
     memberNames[2] = "";
     memberRefs[3] = "";
     memberRefs[4] = "";
     memberRefs[5] = "";
     memberRefs[6] = "";
     memberRefs[7] = "";
     memberRefs[8] = "";
     memberRefs[9] = "";
     memberRefs[10] = "";
     memberRefs[11] = "";
     memberRefs[12] = "";
   }
   
   /**
    * Resolves a slot to a Class and caches the Class in place of the String, using the slot index
    * that indexLink31 returns for the key. Class.forName runs on the decoded description; a
    * failure is rethrown as a RuntimeException carrying only the original exception's text,
    * without the cause.
    */
   private static Class resolveClass(long index)
   {
     int idx = indexLink31(index);
     Object val = memberRefs[idx];
     Class newVal;
     try
     {
       if ((val instanceof String))
       {
         newVal = Class.forName(memberNames[idx]);
         memberRefs[idx] = newVal;
         return newVal;
       }
     }
     catch (Exception e)
     {
       throw new RuntimeException(e.toString());
     }
     // Already-resolved slots are cast directly, so a slot holding a Field or Method here would
     // throw ClassCastException.
     Class coercedVal = (Class) val;
     return coercedVal;
   }
   
   /**
    * Searches only the fields declared by cl itself, not inherited ones. The type must be the
    * identical Class object, so a field of type int does not match Integer. Returns null when
    * nothing matches.
    */
   private static Field findDeclaredField(Class cl, String name, Class type)
   {
     Field[] declaredFields = cl.getDeclaredFields();
     for (Field field : declaredFields) {
       if ((field.getName().equals(name)) && (field.getType() == type)) {
         return field;
       }
     }
     return null;
   }
   
   /**
    * Tries cl's own declared fields through fieldLinkIn32, then each directly implemented
    * interface through fieldLinkIn33, returning the first hit. Superclasses and the interfaces of
    * those interfaces are not visited here.
    */
   private static Field findField(Class cl, String name, Class type)
   {
     Field field = fieldLinkIn32(cl, name, type);
     if (field != null) {
       return field;
     }
     Class[] interfaces = cl.getInterfaces();
     if (interfaces != null) {
       for (int i = 0; i < interfaces.length; i++)
       {
         field = fieldLinkIn33(interfaces[i], name, type);
         if (field != null) {
           return field;
         }
       }
     }
     return null;
   }
   
   /**
    * Resolves a slot to a Field from a description of three parts separated by char code 8: a
    * base-36 class key, the field name and a base-36 type key. For example, keys "a" and "zz"
    * parse to 10 and 1295 before going to classLink35 and classLink36. The Field found replaces
    * the String in memberRefs, so later calls skip the search.
    */
   private static Field resolveField(long index)
   {
     int idx = indexLink34(index);
     Object val = memberRefs[idx];
     if ((val instanceof String))
     {
       String description = memberNames[idx];
       int pos = description.indexOf(8);
       Class cl = classLink35(Long.parseLong(description.substring(0, pos), 36));
       int start = pos + 1;
       pos = description.indexOf(8, start);
       String name = description.substring(start, pos);
       start = pos + 1;
       Class type = classLink36(Long.parseLong(description.substring(start), 36));
       // Walks from cl upward, checking at each class its declared fields via fieldLink37 and then
       // its direct interfaces via fieldLink38.
       Class search = cl;
       for (;;)
       {
         Field field = fieldLink37(search, name, type);
         if (field != null)
         {
           memberRefs[idx] = field;
           return field;
         }
         Class[] interfaces = search.getInterfaces();
         if (interfaces != null) {
           for (int i = 0; i < interfaces.length; i++)
           {
             field = fieldLink38(interfaces[i], name, type);
             if (field != null)
             {
               memberRefs[idx] = field;
               return field;
             }
           }
         }
         // The walk ends when the current class's name equals the literal compared against here;
         // otherwise it moves on to the superclass.
         if (!search.getName().equals("")) {
           search = search.getSuperclass();
         } else {
           break;
         }
         // A null superclass, reached past the top of the hierarchy, is replaced by the class from
         // fallbackClassLink, and the loop goes on until the name test above ends it.
         if (search == null) {
           search = fallbackClassLink(541428845133439L);
         }
       }
       // Nothing matched, so the error text lists the class name, type name and field name,
       // separated by spaces.
       StringBuffer buffer = new StringBuffer();
       buffer.append("").append(cl.getName()).append(' ').append(type.getName()).append(' ').append(name);
       throw new RuntimeException(buffer.toString());
     }
     // Slots already resolved are returned as the cached Field.
     return (Field)val;
   }
   
   /**
    * A new empty argument array on each call.
    */
   private static Object[] noArgs()
   {
     return new Object[0];
   }
   
   /**
    * Wraps one argument in a new single-element array.
    */
   private static Object[] wrapArgs(Object arg0)
   {
     return new Object[] { arg0 };
   }
   
   /**
    * Scans only methods declared by cl. A candidate must match the name, the identical return
    * Class, the parameter count and each parameter Class by identity. The first match in
    * getDeclaredMethods order wins, and the platform does not specify that order.
    */
   private static Method findMethod(Class cl, String name, Class returnType, int argCount, Class[] args)
   {
     Method[] methods = cl.getDeclaredMethods();
     for (int i = 0; i < methods.length; i++)
     {
       Method method = methods[i];
       if ((method.getName().equals(name)) && (method.getReturnType() == returnType))
       {
         Class[] parameterTypes = method.getParameterTypes();
         if (parameterTypes.length == argCount)
         {
           int j = 0;
           // j walks the parameter list. Reaching argCount means every position matched, so with
           // argCount 0 the method returns on the first check; a mismatch moves on to the next
           // declared method.
           for (;;)
           {
             if (j >= argCount) {
               return method;
             }
             if (parameterTypes[j] != args[j]) {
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
    * The same two-step shape as findField, for methods: cl's own declared methods via
    * methodLinkIn40, then each direct interface via methodLinkIn41, with the first non-null result
    * winning.
    */
   private static Method findMethodInInterfaces(Class cl, String name, Class returnType, int argCount, Class[] args)
   {
     Method method = methodLinkIn40(cl, name, returnType, argCount, args);
     if (method != null) {
       return method;
     }
     Class[] interfaces = cl.getInterfaces();
     if (interfaces != null) {
       for (int i = 0; i < interfaces.length; i++)
       {
         method = methodLinkIn41(interfaces[i], name, returnType, argCount, args);
         if (method != null) {
           return method;
         }
       }
     }
     return null;
   }
   
   /**
    * Resolves a slot to a Method. The description holds a base-36 class key and the name, then one
    * base-36 key per parameter and a final one for the return type, each followed by char 8. The
    * class chain is searched first and then the interfaces along that chain, and the match is
    * cached in memberRefs.
    */
   private static Method resolveMethod(long index)
   {
     int idx = indexLink42(index);
     Object val = memberRefs[idx];
     if ((val instanceof String))
     {
       String description = memberNames[idx];
       int pos = description.indexOf(8);
       Class cl = classLink43(Long.parseLong(description.substring(0, pos), 36));
       int start = pos + 1;
       pos = description.indexOf(8, start);
       String name = description.substring(start, pos);
       // Counts the type entries that follow the name; the last one is the return type.
       int typeCount = -1;
       // Each separator found after the one that ends the name adds one. For class, name, t1, t2
       // and r, each terminated by char 8, typeCount ends at 3 and argCount at 2; a no-argument
       // method gives 1 and 0.
       int cursor = pos;
       do {
         typeCount++;
         cursor++;
       } while ((cursor = description.indexOf(8, cursor)) > -1);
       int argCount = typeCount - 1;
       Class[] args = new Class[argCount];
       Class returnType = null;
       start = pos + 1;
       // All type keys are parsed in order. The first argCount go into args, and returnType keeps
       // the last one parsed.
       for (int i = 0; i < typeCount; i++)
       {
         int start2 = description.indexOf(8, start);
         returnType = classLink44(Long.parseLong(description.substring(start, start2), 36));
         if (i < argCount) {
           args[i] = returnType;
         }
         start = start2 + 1;
       }
       // First pass: the declared methods of cl and of each superclass, via methodLink45.
       Class search = cl;
       for (;;)
       {
         Method method = methodLink45(search, name, returnType, argCount, args);
         if (method != null)
         {
           memberRefs[idx] = method;
           return method;
         }
         // Stops once the class name equals the compared literal.
         if (search.getName().equals("")) {
           break;
         }
         Class searched = search;
         search = search.getSuperclass();
         // Past the top of the chain the class from classLink46 takes over; if that is the class
         // just searched, the walk stops instead of searching it again.
         if (search == null)
         {
           search = classLink46(541428845133439L);
           if (search == searched) {
             break;
           }
         }
       }
       // Second pass, reached only when the class chain found nothing: the direct interfaces of cl
       // and of each superclass, via methodLinkIn47.
       Class superClass = cl;
       for (;;)
       {
         Class[] interfaces = superClass.getInterfaces();
         if (interfaces != null)
         {
           for (int i = 0; i < interfaces.length; i++)
           {
             Method method = methodLinkIn47(interfaces[i], name, returnType, argCount, args);
             if (method != null)
             {
               memberRefs[idx] = method;
               return method;
             }
           }
         }
         if (superClass.getName().equals("")) {
           break;
         }
         superClass = superClass.getSuperclass();
         // As in the first pass, a null superclass is replaced, here by the result of classLink48.
         if (superClass == null) {
           superClass = classLink48(541428845133439L);
         }
       }
       // Nothing was found, so the message gives the class, return type and name, then the
       // parameter type names inside parentheses, joined by the literal appended between them.
       StringBuffer buffer = new StringBuffer();
       buffer.append("").append(cl.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
       int i = 0;
       while (i < argCount)
       {
         buffer.append(args[i].getName());
         if (++i < argCount) {
           buffer.append("");
         }
       }
       buffer.append(')');
       throw new RuntimeException(buffer.toString());
     }
     // Resolved slots return the cached Method.
     return (Method)val;
   }
   
   /**
    * Bootstrap for the call sites, matching bootstrapType: caller lookup, name, requested
    * MethodType and an info string. decryptHex turns the info into fields split on a second
    * decoded separator: opcode, class name, member name and method descriptor. Opcode 184
    * (invokestatic) selects findStatic, 182 (invokevirtual) or 185 (invokeinterface) select
    * findVirtual, and any other value fails. The handle ends up in a ConstantCallSite, so its
    * target is fixed once linked.
    */
   private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type, String info)
   {
     try
     {
       String infoDecrypted = decryptHex(info, 554382437);
       String[] infoParts = infoDecrypted.split(decryptHex("", 1111031687));
       
       int opcode = Integer.valueOf(infoParts[0]).intValue();
       String className = infoParts[1];
       String methodName = infoParts[2];
       String methodDesc = infoParts[3];
       Object holder;
       try
       {
         // The descriptor's types are resolved through this class's loader;
         // Class.forName(className) on its own also uses the loader of the calling class, which is
         // this one.
         ClassLoader loader = PlayerViolationTask.class.getClassLoader();
         Class clazz = Class.forName(className);
         MethodType methodType = MethodType.fromMethodDescriptorString(methodDesc, loader);
         
         MethodHandle handle;
         switch (opcode)
         {
         case 184: 
           handle = caller.findStatic(clazz, methodName, methodType);
           break;
         case 182: 
         case 185: 
           handle = caller.findVirtual(clazz, methodName, methodType);
           break;
         default: 
           throw new BootstrapMethodError();
         }
         // asType converts argument and return types so the target fits the call site's own
         // signature, which site() later checks for equality.
         handle = handle.asType(type);
         // The handle then makes a round trip through an instance of a class named by decryptHex.
         // It is passed to the constructor that takes the handle type and set again through a
         // named one-argument method; a named no-argument getter then reads it back, and that
         // result becomes the call site's target.
         Class holderClass = Class.forName(decryptHex("", 90340657));
         Class handleType = Class.forName(decryptHex("", 1176261992));
         holder = holderClass.getConstructor(new Class[] { handleType }).newInstance(new Object[] { handle });
         
         Method handleSetter = holderClass.getMethod(decryptHex("", -1350511406), new Class[] { handleType });
         handleSetter.invoke(holder, new Object[] { handle });
       }
       catch (Throwable t)
       {
         // A failure during lookup or the round trip is replaced by a BootstrapMethodError without
         // the original cause, and so is a failure in the outer block.
         throw new BootstrapMethodError();
       }
       Method handleGetter = holder.getClass().getMethod(decryptHex("", -531804502), new Class[0]);
       MethodHandle handle = (MethodHandle)handleGetter.invoke(holder, new Object[0]);
       return new ConstantCallSite(handle);
     }
     catch (Throwable e)
     {
       throw new BootstrapMethodError();
     }
   }
   
   /**
    * Turns a hex string into bytes and XORs each with a value mixed from three inputs: a 27-entry
    * byte table indexed by position mod 27, the integer argument, and the hash of the calling
    * method's name. Because the hash comes from the stack frame above this one, calling it from a
    * different method changes the output. The bytes become a String in the platform default
    * charset.
    */
   private static String decryptHex(String message, int value)
   {
     byte[] buf = DatatypeConverter.parseHexBinary(message);
     
     // Index 1 of the stack trace is the direct caller of decryptHex; the hashCode of its method
     // name feeds the mixing below.
     int hash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
     byte b;
     for (int i = 0; i < buf.length; i++)
     {
       // Every remainder from 0 to 26 has a case, so the default cannot be reached.
       switch (i % 27)
       {
       case 3: 
         b = -104;
         break;
       case 5: 
         b = 67;
         break;
       case 8: 
         b = -30;
         break;
       case 18: 
         b = -87;
         break;
       case 21: 
         b = -95;
         break;
       case 23: 
         b = Byte.MAX_VALUE;
         break;
       case 4: 
         b = -42;
         break;
       case 13: 
         b = -42;
         break;
       case 16: 
         b = -7;
         break;
       case 6: 
         b = -63;
         break;
       case 9: 
         b = -58;
         break;
       case 12: 
         b = 40;
         break;
       case 20: 
         b = 114;
         break;
       case 26: 
         b = -8;
         break;
       case 25: 
         b = 63;
         break;
       case 1: 
         b = 53;
         break;
       case 10: 
         b = 121;
         break;
       case 2: 
         b = 73;
         break;
       case 11: 
         b = 99;
         break;
       case 19: 
         b = 122;
         break;
       case 24: 
         b = 52;
         break;
       case 0: 
         b = -100;
         break;
       case 7: 
         b = 59;
         break;
       case 14: 
         b = -87;
         break;
       case 17: 
         b = 74;
         break;
       case 22: 
         b = 56;
         break;
       case 15: 
         b = -30;
         break;
       default: 
         throw new BootstrapMethodError();
       }
       int a = 27;
       // The bound value % 3 is evaluated again after value changes inside the loop, so the round
       // count is not fixed in advance. A negative value such as -1350511406 gives remainder -2
       // and no rounds at all, leaving a at 27.
       for (int j = 0; j < value % 3; j++)
       {
         value ^= hash;
         // With j = 0 the shifts leave a unchanged; with j = 1 this rotates a right by one across
         // 32 bits.
         a = a >>> j | a << -j;
         b ^= a - 1;a++;
       }
       
       // The table byte, the round state and value are combined, and only the low 8 bits survive
       // the cast to byte; with zero rounds this is buf[i] ^ b ^ 27 ^ value.
       buf[i] = (byte) (buf[i] ^ (b ^ (a ^ value)));
     }
     return new String(buf);
   }
   
   /**
    * Throws t through an unchecked type parameter, so checked exceptions leave without being
    * declared. It never returns; the RuntimeException return type only lets callers write throw
    * rethrow(t).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable t)
     throws T
   {
     throw (T) t;
   }
   
   /**
    * One cached linking result per call-site slot: either a value (a CallSite or MethodHandle) or
    * the LinkageError that linking raised.
    */
   private static final class CallSiteLinkage {
   	    final Object value;
   	    final LinkageError error;
   	    /**
   	     * Fifty shared slots indexed by the linker methods; a slot is filled once and never
   	     * cleared.
   	     */
   	    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(50);
   	    
   	    private CallSiteLinkage(Object value, LinkageError error) {
   	      this.value = value;
   	      this.error = error;
   	    }
   	    
   	    /**
   	     * compareAndSet from null means the first result stored wins when threads race; the value
   	     * returned is whatever the slot finally holds, not necessarily the one passed in.
   	     */
   	    static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
   	      cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
   	      return cells.get(cell);
   	    }
   	    
   	    /**
   	     * A stored error is rethrown on every call, so a failed link is never retried.
   	     */
   	    Object get() {
   	      if (error != null) throw error;
   	      return value;
   	    }
   	    
   	    /**
   	     * Runs the bootstrap with the given arguments and requires a CallSite whose target type
   	     * equals args[2], the requested MethodType. Errors pass through as they are; other
   	     * throwables are wrapped in BootstrapMethodError with the cause kept.
   	     */
   	    static Object site(MethodHandle bootstrap, Object... args) {
   	      try { Object site = bootstrap.invokeWithArguments(args);
   	        if (!(site instanceof CallSite)) throw new ClassCastException();
   	        if (!((CallSite)site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
   	        return site;
   	      } catch (Error error) {
   	        throw error;
   	      } catch (Throwable throwable) {
   	        throw new BootstrapMethodError(throwable);
   	      }
   	    }
   	    
   	    /**
   	     * For bootstraps that produce a value: the handle must take at least two parameters with a
   	     * Lookup first, and the value is passed through an identity handle of the Class in
   	     * args[2], which casts it to that type.
   	     */
   	    static Object constant(MethodHandle bootstrap, Object... args) {
   	      try {
   	        if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class))
   	          throw new BootstrapMethodError();
   	        return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
   	      } catch (Error error) {
   	        throw error;
   	      } catch (Throwable throwable) {
   	        throw new BootstrapMethodError(throwable);
   	      }
   	    }
   	    
   	    /**
   	     * Maps a reflective failure to a matching LinkageError. A LinkageError already present as
   	     * the cause is returned as is. Otherwise IllegalAccessException, NoSuchMethodException and
   	     * NoSuchFieldException become IllegalAccessError, NoSuchMethodError and NoSuchFieldError,
   	     * and anything else becomes IncompatibleClassChangeError, with the original cause, or the
   	     * exception itself when there is none, as its cause.
   	     */
   	    static LinkageError failure(ReflectiveOperationException exception)
   	    {
   	      if ((exception.getCause() instanceof LinkageError))
   	        return (LinkageError)exception.getCause();
   	      LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());
   	      if ((exception instanceof IllegalAccessException))
   	        linkageError = new IllegalAccessError(exception.getMessage());
   	      if ((exception instanceof NoSuchMethodException))
   	        linkageError = new NoSuchMethodError(exception.getMessage());
   	      if ((exception instanceof NoSuchFieldException))
   	        linkageError = new NoSuchFieldError(exception.getMessage());
   	      linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
   	      return linkageError;
   	    }
   	    
   	    /**
   	     * The same unchecked rethrow as rethrow, used by the linker methods.
   	     */
   	    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
   	      throw (T) throwable;
   	    }
   	  }
   
   /**
    * Links slot 0 with a ()void signature on first use, then invokes its target with no arguments.
    * Every linker method below has the same shape: read the slot, link on a miss through
    * bootstrapHandle and site, store either the CallSite or the LinkageError, then call the target
    * with invokeExact and rethrow anything it throws unchanged.
    */
   private static void linkInit() {
   	    MethodType type = MethodType.methodType(Void.TYPE, new Class[0]);
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(0);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          0, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        // A LinkageError raised while linking is stored, so later calls rethrow it from get()
   	        // instead of linking again.
   	        site = PlayerViolationTask.CallSiteLinkage.keep(0, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      // invokeExact requires the static types of the call to equal the target's type exactly,
   	      // here no arguments and a void result.
   	      method.invokeExact();
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 1 caches the MethodHandle for this class's static bootstrap, looked up by name with
   	   * bootstrapType. Reflective failures are stored after conversion by failure(), and linkage
   	   * errors are stored as they are.
   	   */
   	  private static MethodHandle bootstrapHandle()
   	  {
   	    PlayerViolationTask.CallSiteLinkage linkage = PlayerViolationTask.CallSiteLinkage.cells.get(1);
   	    if (linkage == null) {
   	      try {
   	        linkage = PlayerViolationTask.CallSiteLinkage.keep(
   	          1, 
   	          MethodHandles.lookup().findStatic(PlayerViolationTask.class, "", 
   	          bootstrapType()), null);
   	      } catch (ReflectiveOperationException reflective) {
   	        linkage = PlayerViolationTask.CallSiteLinkage.keep(1, null, PlayerViolationTask.CallSiteLinkage.failure(reflective));
   	      } catch (LinkageError error) {
   	        linkage = PlayerViolationTask.CallSiteLinkage.keep(1, null, error);
   	      }
   	    }
   	    // get() rethrows a stored error each time; otherwise it returns the cached handle.
   	    return (MethodHandle)linkage.get();
   	  }
   	  
   	  /**
   	   * (Lookup, String, MethodType, String) returning Object, the signature of bootstrap.
   	   */
   	  private static MethodType bootstrapType()
   	  {
   	    return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, 
   	      MethodType.class, String.class });
   	  }
   	  
   	  /**
   	   * Slot 2, type (Object)RuntimeException; receives the first failure from the key lookup in
   	   * run().
   	   */
   	  private static RuntimeException runtimeLink1(Object arg0)
   	  {
   	    MethodType type = MethodType.methodType(RuntimeException.class, new Class[] { Object.class });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(2);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          2, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(2, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      // The cast to RuntimeException and the Object parameter make the call's type match the
   	      // linked type exactly; changing either makes invokeExact throw WrongMethodTypeException.
   	      return (RuntimeException)method.invokeExact(arg0);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 3, the same type as runtimeLink1; receives what runtimeLink1 produced for a failed
   	   * key lookup.
   	   */
   	  private static RuntimeException runtimeLink2(Object arg0)
   	  {
   	    MethodType type = MethodType.methodType(RuntimeException.class, new Class[] { Object.class });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(3);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          3, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(3, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (RuntimeException)method.invokeExact(arg0);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 5, type (Object)RuntimeException; handles a failure while removing an offline
   	   * player's entry.
   	   */
   	  private static RuntimeException runtimeLink4(Object arg0)
   	  {
   	    MethodType type = MethodType.methodType(RuntimeException.class, new Class[] { Object.class });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(5);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          5, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(5, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (RuntimeException)method.invokeExact(arg0);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 6; the first step for a failure in the threshold comparison.
   	   */
   	  private static RuntimeException runtimeLink5(Object arg0)
   	  {
   	    MethodType type = MethodType.methodType(RuntimeException.class, new Class[] { Object.class });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(6);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          6, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(6, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (RuntimeException)method.invokeExact(arg0);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 7; the second step, receiving what runtimeLink5 produced.
   	   */
   	  private static RuntimeException runtimeLink6(Object arg0)
   	  {
   	    MethodType type = MethodType.methodType(RuntimeException.class, new Class[] { Object.class });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(7);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          7, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(7, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (RuntimeException)method.invokeExact(arg0);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 8, type (long)Field; run() passes 803223172799145L and reads the returned field from
   	   * the plugin instance.
   	   */
   	  private static Field fieldLink8(long arg0)
   	  {
   	    MethodType type = MethodType.methodType(Field.class, new Class[] { Long.TYPE });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(8);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          8, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(8, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      // The argument must stay a primitive long, not a Long, for invokeExact to accept the
   	      // call.
   	      return (Field)method.invokeExact(arg0);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 9, type (Object)Object[]; builds the predicate's argument array from the player.
   	   */
   	  private static Object[] argsLink9(Object arg0)
   	  {
   	    MethodType type = MethodType.methodType(Object[].class, new Class[] { Object.class });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(9);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          9, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(9, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (Object[])method.invokeExact(arg0);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 10, type (long)Method; yields the predicate Method that run() invokes.
   	   */
   	  private static Method methodLink10(long arg0)
   	  {
   	    MethodType type = MethodType.methodType(Method.class, new Class[] { Long.TYPE });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(10);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          10, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(10, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (Method)method.invokeExact(arg0);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 12, type (long)Field; gives the static HackType field for the first-report branch.
   	   */
   	  private static Field fieldLink11(long arg0)
   	  {
   	    MethodType type = MethodType.methodType(Field.class, new Class[] { Long.TYPE });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(12);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          12, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(12, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (Field)method.invokeExact(arg0);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 13, type ()Object[]; supplies the arguments for the player's String method in the
   	   * first-report branch.
   	   */
   	  private static Object[] noArgsLink12()
   	  {
   	    MethodType type = MethodType.methodType(Object[].class, new Class[0]);
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(13);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          13, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(13, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (Object[])method.invokeExact();
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 14, type (long)Method; the player-text Method for the first-report branch.
   	   */
   	  private static Method methodLink13(long arg0)
   	  {
   	    MethodType type = MethodType.methodType(Method.class, new Class[] { Long.TYPE });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(14);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          14, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(14, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (Method)method.invokeExact(arg0);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 15; wraps the String from stringLink15 as the argument for the middle piece.
   	   */
   	  private static Object[] argsLink14(Object arg0)
   	  {
   	    MethodType type = MethodType.methodType(Object[].class, new Class[] { Object.class });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(15);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          15, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(15, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (Object[])method.invokeExact(arg0);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 16, type (int,int)String; called with -12345 and 20506 for the first-report middle
   	   * piece.
   	   */
   	  private static String stringLink15(int arg0, int arg1)
   	  {
   	    MethodType type = MethodType.methodType(String.class, new Class[] { Integer.TYPE, Integer.TYPE });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(16);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          16, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(16, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      // Both arguments are passed as primitive ints, so the call type is exactly
   	      // (int,int)String.
   	      return (String)method.invokeExact(arg0, arg1);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 17; the static Method that produces the first-report middle piece.
   	   */
   	  private static Method methodLink16(long arg0)
   	  {
   	    MethodType type = MethodType.methodType(Method.class, new Class[] { Long.TYPE });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(17);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          17, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(17, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (Method)method.invokeExact(arg0);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 18; wraps the String from stringLink18 for the end piece.
   	   */
   	  private static Object[] argsLink17(Object arg0)
   	  {
   	    MethodType type = MethodType.methodType(Object[].class, new Class[] { Object.class });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(18);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          18, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(18, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (Object[])method.invokeExact(arg0);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 19, type (int,int)String; called with -12346 and -29307.
   	   */
   	  private static String stringLink18(int arg0, int arg1)
   	  {
   	    MethodType type = MethodType.methodType(String.class, new Class[] { Integer.TYPE, Integer.TYPE });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(19);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          19, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(19, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (String)method.invokeExact(arg0, arg1);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 20; the Method for the first-report end piece.
   	   */
   	  private static Method methodLink19(long arg0)
   	  {
   	    MethodType type = MethodType.methodType(Method.class, new Class[] { Long.TYPE });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(20);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          20, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(20, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (Method)method.invokeExact(arg0);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 21; receives any RuntimeException from the whole first-report sequence.
   	   */
   	  private static RuntimeException runtimeLink20(Object arg0)
   	  {
   	    MethodType type = MethodType.methodType(RuntimeException.class, new Class[] { Object.class });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(21);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          21, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(21, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (RuntimeException)method.invokeExact(arg0);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 22; the HackType field for the flagged branch, requested with the same key as
   	   * fieldLink11 but cached in its own slot.
   	   */
   	  private static Field fieldLink21(long arg0)
   	  {
   	    MethodType type = MethodType.methodType(Field.class, new Class[] { Long.TYPE });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(22);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          22, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(22, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (Field)method.invokeExact(arg0);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 23; the no-argument array for the flagged branch's player call.
   	   */
   	  private static Object[] noArgsLink22()
   	  {
   	    MethodType type = MethodType.methodType(Object[].class, new Class[0]);
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(23);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          23, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(23, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (Object[])method.invokeExact();
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 24; the player-text Method for the flagged branch.
   	   */
   	  private static Method methodLink23(long arg0)
   	  {
   	    MethodType type = MethodType.methodType(Method.class, new Class[] { Long.TYPE });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(24);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          24, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(24, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (Method)method.invokeExact(arg0);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 25; the argument wrapper for the flagged branch's middle piece.
   	   */
   	  private static Object[] argsLink24(Object arg0)
   	  {
   	    MethodType type = MethodType.methodType(Object[].class, new Class[] { Object.class });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(25);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          25, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(25, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (Object[])method.invokeExact(arg0);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 26; called with -12345 and 20506 like stringLink15, but in the flagged branch.
   	   */
   	  private static String stringLink25(int arg0, int arg1)
   	  {
   	    MethodType type = MethodType.methodType(String.class, new Class[] { Integer.TYPE, Integer.TYPE });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(26);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          26, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(26, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (String)method.invokeExact(arg0, arg1);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 27; the Method for the flagged branch's middle piece.
   	   */
   	  private static Method methodLink26(long arg0)
   	  {
   	    MethodType type = MethodType.methodType(Method.class, new Class[] { Long.TYPE });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(27);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          27, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(27, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (Method)method.invokeExact(arg0);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 28; the argument wrapper for the flagged branch's end piece.
   	   */
   	  private static Object[] argsLink27(Object arg0)
   	  {
   	    MethodType type = MethodType.methodType(Object[].class, new Class[] { Object.class });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(28);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          28, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(28, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (Object[])method.invokeExact(arg0);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 29; called with -12346 and -29307 like stringLink18.
   	   */
   	  private static String stringLink28(int arg0, int arg1)
   	  {
   	    MethodType type = MethodType.methodType(String.class, new Class[] { Integer.TYPE, Integer.TYPE });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(29);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          29, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(29, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (String)method.invokeExact(arg0, arg1);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 30; the Method for the flagged branch's end piece.
   	   */
   	  private static Method methodLink29(long arg0)
   	  {
   	    MethodType type = MethodType.methodType(Method.class, new Class[] { Long.TYPE });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(30);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          30, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(30, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (Method)method.invokeExact(arg0);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 32, type (long)int; turns resolveClass's key into the slot index it reads.
   	   */
   	  private static int indexLink31(long arg0)
   	  {
   	    MethodType type = MethodType.methodType(Integer.TYPE, new Class[] { Long.TYPE });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(32);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          32, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(32, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      // The (int) cast keeps the call's return type a primitive int, matching the linked type.
   	      return (int)method.invokeExact(arg0);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 33, three Object parameters returning Field; findField's first lookup, on cl itself.
   	   */
   	  private static Field fieldLinkIn32(Object arg0, Object arg1, Object arg2)
   	  {
   	    MethodType type = MethodType.methodType(Field.class, new Class[] { Object.class, Object.class, 
   	      Object.class });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(33);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          33, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(33, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (Field)method.invokeExact(arg0, arg1, arg2);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 34; findField's lookup on each direct interface.
   	   */
   	  private static Field fieldLinkIn33(Object arg0, Object arg1, Object arg2)
   	  {
   	    MethodType type = MethodType.methodType(Field.class, new Class[] { Object.class, Object.class, 
   	      Object.class });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(34);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          34, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(34, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (Field)method.invokeExact(arg0, arg1, arg2);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 35, type (long)int; the slot index for resolveField.
   	   */
   	  private static int indexLink34(long arg0)
   	  {
   	    MethodType type = MethodType.methodType(Integer.TYPE, new Class[] { Long.TYPE });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(35);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          35, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(35, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (int)method.invokeExact(arg0);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 36, type (long)Class; gives resolveField's owning class from the first parsed base-36
   	   * key.
   	   */
   	  private static Class classLink35(long param)
   	  {
   	    MethodType methodType = MethodType.methodType(Class.class, new Class[] { Long.TYPE });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage linkage = PlayerViolationTask.CallSiteLinkage.cells.get(36);
   	    if (linkage == null) {
   	      try {
   	        linkage = PlayerViolationTask.CallSiteLinkage.keep(
   	          36, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          methodType, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        linkage = PlayerViolationTask.CallSiteLinkage.keep(36, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)linkage.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (Class)method.invokeExact(param);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 37; gives resolveField's field type from the last base-36 key.
   	   */
   	  private static Class classLink36(long param)
   	  {
   	    MethodType methodType = MethodType.methodType(Class.class, new Class[] { Long.TYPE });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage linkage = PlayerViolationTask.CallSiteLinkage.cells.get(37);
   	    if (linkage == null) {
   	      try {
   	        linkage = PlayerViolationTask.CallSiteLinkage.keep(
   	          37, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          methodType, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        linkage = PlayerViolationTask.CallSiteLinkage.keep(37, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)linkage.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (Class)method.invokeExact(param);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 38; the field lookup on each class in resolveField's walk.
   	   */
   	  private static Field fieldLink37(Object arg0, Object arg1, Object arg2)
   	  {
   	    MethodType type = MethodType.methodType(Field.class, new Class[] { Object.class, Object.class, 
   	      Object.class });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(38);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          38, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(38, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (Field)method.invokeExact(arg0, arg1, arg2);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 39; the field lookup on each direct interface during that walk.
   	   */
   	  private static Field fieldLink38(Object arg0, Object arg1, Object arg2)
   	  {
   	    MethodType type = MethodType.methodType(Field.class, new Class[] { Object.class, Object.class, 
   	      Object.class });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(39);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          39, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(39, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (Field)method.invokeExact(arg0, arg1, arg2);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 40, type (long)Class; replaces a null superclass in resolveField's walk and is called
   	   * there with 541428845133439L.
   	   */
   	  private static Class fallbackClassLink(long arg0)
   	  {
   	    MethodType type = MethodType.methodType(Class.class, new Class[] { Long.TYPE });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(40);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          40, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(40, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (Class)method.invokeExact(arg0);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 41, type (Object,Object,Object,int,Class[])Method; findMethodInInterfaces' lookup on
   	   * cl itself.
   	   */
   	  private static Method methodLinkIn40(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4)
   	  {
   	    MethodType type = MethodType.methodType(Method.class, new Class[] { Object.class, Object.class, 
   	      Object.class, 
   	      Integer.TYPE, Class[].class });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(41);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          41, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(41, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (Method)method.invokeExact(arg0, arg1, arg2, arg3, arg4);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 42; findMethodInInterfaces' lookup on each direct interface.
   	   */
   	  private static Method methodLinkIn41(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4)
   	  {
   	    MethodType type = MethodType.methodType(Method.class, new Class[] { Object.class, Object.class, 
   	      Object.class, 
   	      Integer.TYPE, Class[].class });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(42);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          42, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(42, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (Method)method.invokeExact(arg0, arg1, arg2, arg3, arg4);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 43; the slot index for resolveMethod.
   	   */
   	  private static int indexLink42(long arg0)
   	  {
   	    MethodType type = MethodType.methodType(Integer.TYPE, new Class[] { Long.TYPE });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(43);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          43, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(43, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (int)method.invokeExact(arg0);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 44; resolveMethod's owning class from its first key.
   	   */
   	  private static Class classLink43(long arg0)
   	  {
   	    MethodType type = MethodType.methodType(Class.class, new Class[] { Long.TYPE });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(44);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          44, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(44, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (Class)method.invokeExact(arg0);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 45; resolves each parameter and return type key in resolveMethod.
   	   */
   	  private static Class classLink44(long arg0)
   	  {
   	    MethodType type = MethodType.methodType(Class.class, new Class[] { Long.TYPE });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(45);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          45, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(45, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (Class)method.invokeExact(arg0);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 46; the method lookup on each class in resolveMethod's first pass.
   	   */
   	  private static Method methodLink45(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4)
   	  {
   	    MethodType type = MethodType.methodType(Method.class, new Class[] { Object.class, Object.class, 
   	      Object.class, 
   	      Integer.TYPE, Class[].class });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(46);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          46, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(46, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (Method)method.invokeExact(arg0, arg1, arg2, arg3, arg4);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 47; the class used past the top of the first pass, which is then compared with the
   	   * class just searched.
   	   */
   	  private static Class classLink46(long arg0)
   	  {
   	    MethodType type = MethodType.methodType(Class.class, new Class[] { Long.TYPE });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(47);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          47, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(47, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (Class)method.invokeExact(arg0);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 48; the interface lookup in resolveMethod's second pass.
   	   */
   	  private static Method methodLinkIn47(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4)
   	  {
   	    MethodType type = MethodType.methodType(Method.class, new Class[] { Object.class, Object.class, 
   	      Object.class, 
   	      Integer.TYPE, Class[].class });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(48);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          48, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(48, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (Method)method.invokeExact(arg0, arg1, arg2, arg3, arg4);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
   	  
   	  /**
   	   * Slot 49; the class used past the top in the second pass, called with the same key as
   	   * classLink46 but cached separately.
   	   */
   	  private static Class classLink48(long arg0)
   	  {
   	    MethodType type = MethodType.methodType(Class.class, new Class[] { Long.TYPE });
   	    String infoDecrypted = "";
   	    
   	    PlayerViolationTask.CallSiteLinkage site = PlayerViolationTask.CallSiteLinkage.cells.get(49);
   	    if (site == null) {
   	      try {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(
   	          49, 
   	          PlayerViolationTask.CallSiteLinkage.site(bootstrapHandle(), new Object[] { MethodHandles.lookup(), "", 
   	          type, 
   	          infoDecrypted }), null);
   	      } catch (LinkageError error) {
   	        site = PlayerViolationTask.CallSiteLinkage.keep(49, null, error);
   	      }
   	    }
   	    try
   	    {
   	      CallSite linkedSite = (CallSite)site.get();
   	      MethodHandle method = linkedSite.getTarget();
   	      return (Class)method.invokeExact(arg0);
   	    }
   	    catch (Throwable e)
   	    {
   	      throw PlayerViolationTask.CallSiteLinkage.pass(e);
   	    }
   	  }
}
