/*
 * Flags item consumption that comes sooner than a configured number of milliseconds after a
 * per-player time kept by a KnockbackListener on the plugin. The constructor reads that delay from
 * the plugin config under a key produced at runtime. onItemConsume skips exempt players, measures
 * the elapsed time, reports an early consume (cancelling the event and moving the held slot when
 * the report call returns true) and passes an on-time consumer's UUID to a state call; a control
 * flag read per event also steers this path. Almost every operation runs through call sites cached
 * in CallSiteLinkage.cells, each linked once through a bootstrap handle and kept even when linking
 * failed. Helper tables map numeric ids to decoded strings, classes, fields and methods, and each
 * result is cached in place after first use.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerItemConsumeEvent;

/**
 * Check for item consumption that happens sooner than the configured delay.
 */
public final class ItemConsumeCheck extends CheckBase {
    /**
     * Minimum gap in milliseconds, since it is compared with a difference of
     * System.currentTimeMillis values; the 1200 initializer lasts only until the constructor's
     * unconditional config read replaces it.
     */
    private int consumeDelay = 1200;

    /**
     * Packed string payloads filled by the static initializer; decodeString maps an id to one of
     * its three slots and never writes to this array.
     */
    private static final String[] encodedStrings2;
    /**
     * Per-slot cache for decodeString, the same length as encodedStrings2; a null entry means that
     * slot has not been decoded yet.
     */
    private static final String[] decodedStrings2;
    /**
     * Parallel to names: each slot starts as a String payload and is replaced in place by the
     * Class, Field or Method it resolves to, so an instanceof String test tells whether a slot is
     * still unresolved.
     */
    private static Object[] others;
    /**
     * Decoded descriptors per slot; decodeName fills an entry once, and the resolve methods parse
     * it while the matching others slot still holds a String.
     */
    private static String[] names;

    /**
     * Builds the check on CheckBase, then overwrites the default delay with the configured value,
     * so a failing config read fails construction.
     */
    public ItemConsumeCheck(AAC plugin) {
        super(plugin);
        try {
            FileConfiguration config = this.plugin.getConfig();
            // The config key is not a literal: decryptPair turns the two ints into a String,
            // callsite_toArgs wraps it into an argument array, and a Method resolved by id is
            // invoked with that array to return the key.
            Object[] args = callsite_toArgs(decryptPair(4296, -26565));
            Method keyGetter = lookupMethod(639041487136238L);
            String key;
            try {
                // The null receiver means the resolved method must be static; a result that is not
                // a String fails the cast with ClassCastException.
                key = (String) keyGetter.invoke(null, args);
            } catch (InvocationTargetException e) {
                // Unwraps reflection's wrapper so callers see the exception the key method itself
                // threw.
                throw e.getTargetException();
            }
            // getInt is applied to whatever key came back; because the assignment is
            // unconditional, after construction the field holds the configured value rather than
            // 1200.
            consumeDelay = config.getInt(key);
        } catch (Throwable t) {
            // rethrow lets checked throwables leave a constructor that declares none, without
            // wrapping, so construction fails with the original exception.
            throw rethrow(t);
        }
    }

    /**
     * Handles each consume event: an exempt player ends handling at once; otherwise elapsed = now
     * minus the player's last time and is compared with consumeDelay. With a nonzero flag an early
     * consume is reported and, if the report call returns true, cancelled with the held slot moved
     * on, while an on-time consume hands the UUID to callsite_checkState. Example: delay 1200 and
     * a last time 1000 ms ago give elapsed 1000, Long.compare gives -1, so the report path runs.
     */
    @EventHandler
    public void onItemConsume(PlayerItemConsumeEvent event) {
        try {
            // Read once per event; the step chosen below and the early return inside step 1 both
            // depend on whether it is zero.
            int flag = ControlFlag.value();
            try {
                // The exemption holder is read from a plugin field resolved by id, then a method
                // resolved by another id is called on it with the player as its only argument; a
                // true result ends handling with no report, cancel or state call.
                Object exemptions = lookupField(1005669233089359L).get(plugin);
                Object[] exemptArgs = callsite_toArgs2(event.getPlayer());
                Method isExempt = lookupMethod2(707221497987585L);
                boolean exempt;
                try {
                    // Unboxing means a null return from the exemption method would raise
                    // NullPointerException here.
                    exempt = (Boolean) isExempt.invoke(exemptions, exemptArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (exempt) {
                    return;
                }
            } catch (RuntimeException e) {
                // Runtime failures in the exemption step are passed to a linked call site, and
                // whatever it returns is thrown.
                throw asRuntime(e);
            }

            // A last time later than now gives a negative elapsed value, which compares below any
            // non-negative delay and so counts as too soon.
            long duration = System.currentTimeMillis()
                    - ((KnockbackListener) lookupField2(779671918606169L).get(plugin)).getLastTime(event.getPlayer());
            // verdict first holds the sign from Long.compare (-1, 0 or 1) and is later reused for
            // the 0/1 outcome of the report call, which step 1 reads.
            int verdict;
            // Only the report and state branches fill this; it stays null until one of them
            // fetches the UUID.
            UUID uniqueId = null;
            // Picks the switch case the loop runs next: 0 reports, 1 applies the outcome, and any
            // other value (2 here) passes the UUID to the state call.
            int step;
            try {
                // The int delay widens to long; equal values give 0, so elapsed exactly equal to
                // the delay counts as on time.
                verdict = Long.compare(duration, consumeDelay);
            } catch (RuntimeException e) {
                throw asRuntime3(asRuntime2(e));
            }
            // A zero flag enters step 1 with the raw comparison in verdict; a nonzero flag picks
            // the step from the comparison instead.
            if (flag == 0) {
                step = 1;
            } else if (verdict >= 0) {
                step = 2;
            } else {
                try {
                    // Too-soon branch: the UUID is captured here because step 0 passes it to the
                    // report call.
                    uniqueId = event.getPlayer().getUniqueId();
                } catch (RuntimeException e) {
                    throw asRuntime3(e);
                }
                step = 0;
            }

            // Each case either returns or assigns a new step and breaks back to the switch.
            while (true) {
                switch (step) {
                    case 0: {
                        // report the violation
                        HackType type = (HackType) lookupField3(860705173707198L).get(null);
                        Player player = event.getPlayer();
                        // The player's name comes from a no-argument method resolved by id and
                        // invoked on the Player with the array from this call site.
                        Object[] nameArgs = callsite_toArgs3();
                        Method nameGetter = lookupMethod3(964006200576323L);
                        String playerName;
                        try {
                            playerName = (String) nameGetter.invoke(player, nameArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // The two texts placed around the elapsed milliseconds in the message each
                        // come from the same static method id as the config key, with different
                        // decryptPair inputs.
                        Object[] infixArgs = callsite_toArgs4(decryptPair2(4298, 32476));
                        Method infixGetter = lookupMethod4(639041487136238L);
                        String infix;
                        try {
                            infix = (String) infixGetter.invoke(null, infixArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] suffixArgs = callsite_toArgs5(decryptPair3(4297, 817));
                        Method suffixGetter = lookupMethod5(639041487136238L);
                        String suffix;
                        try {
                            suffix = (String) suffixGetter.invoke(null, suffixArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // Message is name + first text + elapsed ms + second text, so a 1000 ms
                        // gap puts 1000 between the two texts. The report call gets this check,
                        // the UUID, the constant 1, the HackType and the message; its boolean
                        // becomes verdict 1 or 0 for step 1.
                        verdict = callsite_checkAccess(this, uniqueId, 1, type, playerName + infix + duration + suffix) ? 1 : 0;
                        step = 1;
                        break;
                    }
                    case 1:
                        try {
                            // A zero verdict ends handling without touching the event.
                            if (verdict == 0) {
                                return;
                            }
                            event.setCancelled(true);
                            // Moves the held hotbar slot up by one and wraps with % 9 over slots 0
                            // to 8, e.g. slot 3 becomes 4 and slot 8 becomes 0.
                            event.getPlayer().getInventory().setHeldItemSlot((event.getPlayer().getInventory().getHeldItemSlot() + 1) % 9);
                            // With a nonzero flag the cancel and slot shift are final and the
                            // handler returns.
                            if (flag != 0) {
                                return;
                            }
                        } catch (RuntimeException e) {
                            throw asRuntime5(asRuntime4(e));
                        }
                        step = 2;
                        break;
                    default:
                        try {
                            // On-time branch: the UUID is fetched here because this path never ran
                            // step 0.
                            uniqueId = event.getPlayer().getUniqueId();
                        } catch (RuntimeException e) {
                            throw asRuntime5(e);
                        }
                        if (flag == 0) {
                            step = 0;
                            break;
                        }
                        // Passes this check, the UUID and the constant 1 to the state call site,
                        // then ends handling.
                        callsite_checkState(this, uniqueId, 1);
                        return;
                }
            }
        } catch (Throwable t) {
            // Any throwable from the event path, checked ones included, leaves unchanged through
            // rethrow.
            throw rethrow(t);
        }
    }

    /**
     * Returns the given exception as is, without inspecting or wrapping it.
     */
    private static RuntimeException unwrap(RuntimeException e) {
        return e;
    }

    /**
     * Decodes and caches an entry of the packed string table.
     */
    private static String decodeString(int id, int seed) {
        // Only the low 16 bits of id ^ 0x10c8 pick the slot; with three slots, ids 0x10c8, 0x10c9
        // and 0x10ca map to 0, 1 and 2 (0x10c9 ^ 0x10c8 = 1), and any other id indexes outside the
        // arrays and throws ArrayIndexOutOfBoundsException.
        int slot = (id ^ 0x10c8) & 0xffff;
        // A cached entry skips decoding, so the seed only matters on the first call for a slot;
        // later calls with a different seed still get the first result.
        if (decodedStrings2[slot] == null) {
            char[] chars = encodedStrings2[slot].toCharArray();
            int key;
            // The key is chosen by the low byte of the first encoded char, with 255 taking the
            // default branch; that first char is decoded too, so it both selects the key and
            // becomes part of the output.
            switch (chars[0] & 0xff) {
                case 0: key = 201; break;
                case 1: key = 200; break;
                case 2: key = 242; break;
                case 3: key = 31; break;
                case 4: key = 30; break;
                case 5: key = 114; break;
                case 6: key = 158; break;
                case 7: key = 132; break;
                case 8: key = 28; break;
                case 9: key = 215; break;
                case 10: key = 134; break;
                case 11: key = 37; break;
                case 12: key = 29; break;
                case 13: key = 106; break;
                case 14: key = 152; break;
                case 15: key = 67; break;
                case 16: key = 125; break;
                case 17: key = 5; break;
                case 18: key = 38; break;
                case 19: key = 196; break;
                case 20: key = 221; break;
                case 21: key = 182; break;
                case 22: key = 128; break;
                case 23: key = 169; break;
                case 24: key = 237; break;
                case 25: key = 250; break;
                case 26: key = 78; break;
                case 27: key = 251; break;
                case 28: key = 179; break;
                case 29: key = 252; break;
                case 30: key = 135; break;
                case 31: key = 141; break;
                case 32: key = 116; break;
                case 33: key = 217; break;
                case 34: key = 164; break;
                case 35: key = 191; break;
                case 36: key = 183; break;
                case 37: key = 163; break;
                case 38: key = 188; break;
                case 39: key = 148; break;
                case 40: key = 207; break;
                case 41: key = 133; break;
                case 42: key = 2; break;
                case 43: key = 100; break;
                case 44: key = 107; break;
                case 45: key = 150; break;
                case 46: key = 24; break;
                case 47: key = 64; break;
                case 48: key = 49; break;
                case 49: key = 219; break;
                case 50: key = 126; break;
                case 51: key = 79; break;
                case 52: key = 136; break;
                case 53: key = 44; break;
                case 54: key = 153; break;
                case 55: key = 216; break;
                case 56: key = 205; break;
                case 57: key = 228; break;
                case 58: key = 235; break;
                case 59: key = 21; break;
                case 60: key = 178; break;
                case 61: key = 203; break;
                case 62: key = 86; break;
                case 63: key = 241; break;
                case 64: key = 99; break;
                case 65: key = 97; break;
                case 66: key = 168; break;
                case 67: key = 92; break;
                case 68: key = 62; break;
                case 69: key = 127; break;
                case 70: key = 102; break;
                case 71: key = 12; break;
                case 72: key = 231; break;
                case 73: key = 103; break;
                case 74: key = 118; break;
                case 75: key = 91; break;
                case 76: key = 222; break;
                case 77: key = 166; break;
                case 78: key = 33; break;
                case 79: key = 220; break;
                case 80: key = 246; break;
                case 81: key = 6; break;
                case 82: key = 39; break;
                case 83: key = 121; break;
                case 84: key = 239; break;
                case 85: key = 165; break;
                case 86: key = 119; break;
                case 87: key = 104; break;
                case 88: key = 71; break;
                case 89: key = 155; break;
                case 90: key = 142; break;
                case 91: key = 176; break;
                case 92: key = 112; break;
                case 93: key = 53; break;
                case 94: key = 190; break;
                case 95: key = 7; break;
                case 96: key = 66; break;
                case 97: key = 254; break;
                case 98: key = 75; break;
                case 99: key = 230; break;
                case 100: key = 162; break;
                case 101: key = 18; break;
                case 102: key = 154; break;
                case 103: key = 40; break;
                case 104: key = 156; break;
                case 105: key = 16; break;
                case 106: key = 55; break;
                case 107: key = 59; break;
                case 108: key = 240; break;
                case 109: key = 58; break;
                case 110: key = 74; break;
                case 111: key = 238; break;
                case 112: key = 41; break;
                case 113: key = 180; break;
                case 114: key = 210; break;
                case 115: key = 32; break;
                case 116: key = 218; break;
                case 117: key = 195; break;
                case 118: key = 130; break;
                case 119: key = 65; break;
                case 120: key = 224; break;
                case 121: key = 236; break;
                case 122: key = 34; break;
                case 123: key = 192; break;
                case 124: key = 147; break;
                case 125: key = 36; break;
                case 126: key = 247; break;
                case 127: key = 57; break;
                case 128: key = 23; break;
                case 129: key = 81; break;
                case 130: key = 234; break;
                case 131: key = 161; break;
                case 132: key = 14; break;
                case 133: key = 232; break;
                case 134: key = 248; break;
                case 135: key = 131; break;
                case 136: key = 167; break;
                case 137: key = 82; break;
                case 138: key = 211; break;
                case 139: key = 233; break;
                case 140: key = 181; break;
                case 141: key = 149; break;
                case 142: key = 60; break;
                case 143: key = 199; break;
                case 144: key = 42; break;
                case 145: key = 89; break;
                case 146: key = 138; break;
                case 147: key = 225; break;
                case 148: key = 56; break;
                case 149: key = 109; break;
                case 150: key = 4; break;
                case 151: key = 208; break;
                case 152: key = 52; break;
                case 153: key = 174; break;
                case 154: key = 90; break;
                case 155: key = 101; break;
                case 156: key = 249; break;
                case 157: key = 1; break;
                case 158: key = 170; break;
                case 159: key = 13; break;
                case 160: key = 204; break;
                case 161: key = 253; break;
                case 162: key = 212; break;
                case 163: key = 122; break;
                case 164: key = 171; break;
                case 165: key = 26; break;
                case 166: key = 94; break;
                case 167: key = 47; break;
                case 168: key = 146; break;
                case 169: key = 117; break;
                case 170: key = 48; break;
                case 171: key = 115; break;
                case 172: key = 120; break;
                case 173: key = 93; break;
                case 174: key = 173; break;
                case 175: key = 85; break;
                case 176: key = 113; break;
                case 177: key = 45; break;
                case 178: key = 19; break;
                case 179: key = 11; break;
                case 180: key = 83; break;
                case 181: key = 20; break;
                case 182: key = 77; break;
                case 183: key = 105; break;
                case 184: key = 139; break;
                case 185: key = 70; break;
                case 186: key = 160; break;
                case 187: key = 213; break;
                case 188: key = 35; break;
                case 189: key = 98; break;
                case 190: key = 124; break;
                case 191: key = 72; break;
                case 192: key = 187; break;
                case 193: key = 110; break;
                case 194: key = 202; break;
                case 195: key = 227; break;
                case 196: key = 22; break;
                case 197: key = 223; break;
                case 198: key = 185; break;
                case 199: key = 129; break;
                case 200: key = 123; break;
                case 201: key = 68; break;
                case 202: key = 76; break;
                case 203: key = 143; break;
                case 204: key = 209; break;
                case 205: key = 50; break;
                case 206: key = 63; break;
                case 207: key = 198; break;
                case 208: key = 177; break;
                case 209: key = 140; break;
                case 210: key = 10; break;
                case 211: key = 69; break;
                case 212: key = 172; break;
                case 213: key = 145; break;
                case 214: key = 197; break;
                case 215: key = 144; break;
                case 216: key = 17; break;
                case 217: key = 61; break;
                case 218: key = 54; break;
                case 219: key = 96; break;
                case 220: key = 108; break;
                case 221: key = 73; break;
                case 222: key = 193; break;
                case 223: key = 206; break;
                case 224: key = 46; break;
                case 225: key = 175; break;
                case 226: key = 151; break;
                case 227: key = 184; break;
                case 228: key = 95; break;
                case 229: key = 243; break;
                case 230: key = 25; break;
                case 231: key = 229; break;
                case 232: key = 255; break;
                case 233: key = 186; break;
                case 234: key = 214; break;
                case 235: key = 84; break;
                case 236: key = 3; break;
                case 237: key = 88; break;
                case 238: key = 226; break;
                case 239: key = 159; break;
                case 240: key = 15; break;
                case 241: key = 111; break;
                case 242: key = 245; break;
                case 243: key = 194; break;
                case 244: key = 137; break;
                case 245: key = 80; break;
                case 246: key = 189; break;
                case 247: key = 87; break;
                case 248: key = 0; break;
                case 249: key = 157; break;
                case 250: key = 8; break;
                case 251: key = 27; break;
                case 252: key = 51; break;
                case 253: key = 244; break;
                case 254: key = 43; break;
                default: key = 9; break;
            }
            // The seed's low byte minus the key, kept in 0..255: a low byte of 49 with a key of
            // 100 gives -51, corrected to 205.
            int low = (seed & 0xff) - key;
            if (low < 0) {
                low += 256;
            }
            // Bits 8 to 15 of the seed minus the same key, wrapped the same way; bits above 15 are
            // ignored, so a seed of 0x0331 gives 3 here and 0x31 for the low byte.
            int high = ((seed & 0xffff) >>> 8) - key;
            if (high < 0) {
                high += 256;
            }
            // even and odd positions use separate rolling keys
            for (int pos = 0; pos < chars.length; pos++) {
                // After use, each key is rotated right by 3 within 8 bits and then XORed with the
                // char just decoded, so each output char depends on every earlier char of the same
                // parity; a key of 0x01 rotates to 0x20 before that XOR.
                if (pos % 2 == 0) {
                    chars[pos] = (char) (chars[pos] ^ low);
                    low = ((low >>> 3 | low << 5) ^ chars[pos]) & 0xff;
                } else {
                    chars[pos] = (char) (chars[pos] ^ high);
                    high = ((high >>> 3 | high << 5) ^ chars[pos]) & 0xff;
                }
            }
            // Interning makes the cached result the canonical instance, so identity comparisons
            // with other interned equal strings hold.
            decodedStrings2[slot] = new String(chars).intern();
        }
        return decodedStrings2[slot];
    }

    /**
     * Decodes the name table entry selected by the upper bits of the id.
     */
    private static int decodeName(long id) {
        // The top 18 bits pick the slot, e.g. an id of 3L << 46 picks slot 3; the slot must lie
        // inside the 15-entry tables.
        int slot = (int) (id >>> 46);
        // An existing name returns at once; this is how the preset slot 5 and slots decoded
        // earlier skip the work.
        if (names[slot] != null) return slot;
        Object enc = others[slot];
        int seed;
        // Bits 42 to 47 choose the seed from the table; they overlap the two lowest slot bits.
        switch ((int) (id >>> 42 & 63L)) {
            case 0: seed = 12; break;
            case 1: seed = 4; break;
            case 2: seed = 0; break;
            case 3: seed = 19; break;
            case 4: seed = 27; break;
            case 5: seed = 39; break;
            case 6: seed = 16; break;
            case 7: seed = 34; break;
            case 8: seed = 17; break;
            case 9: seed = 9; break;
            case 10: seed = 44; break;
            case 11: seed = 55; break;
            case 12: seed = 58; break;
            case 13: seed = 29; break;
            case 14: seed = 45; break;
            case 15: seed = 40; break;
            case 16: seed = 32; break;
            case 17: seed = 63; break;
            case 18: seed = 57; break;
            case 19: seed = 43; break;
            case 20: seed = 5; break;
            case 21: seed = 14; break;
            case 22: seed = 3; break;
            case 23: seed = 41; break;
            case 24: seed = 56; break;
            case 25: seed = 18; break;
            case 26: seed = 54; break;
            case 27: seed = 35; break;
            case 28: seed = 7; break;
            case 29: seed = 11; break;
            case 30: seed = 49; break;
            case 31: seed = 36; break;
            case 32: seed = 30; break;
            case 33: seed = 61; break;
            case 34: seed = 31; break;
            case 35: seed = 22; break;
            case 36: seed = 26; break;
            case 37: seed = 13; break;
            case 38: seed = 51; break;
            case 39: seed = 33; break;
            case 40: seed = 48; break;
            case 41: seed = 25; break;
            case 42: seed = 42; break;
            case 43: seed = 2; break;
            case 44: seed = 60; break;
            case 45: seed = 10; break;
            case 46: seed = 59; break;
            case 47: seed = 15; break;
            case 48: seed = 52; break;
            case 49: seed = 23; break;
            case 50: seed = 6; break;
            case 51: seed = 28; break;
            case 52: seed = 50; break;
            case 53: seed = 38; break;
            case 54: seed = 20; break;
            case 55: seed = 21; break;
            case 56: seed = 37; break;
            case 57: seed = 8; break;
            case 58: seed = 62; break;
            case 59: seed = 1; break;
            case 60: seed = 24; break;
            case 61: seed = 53; break;
            case 62: seed = 46; break;
            default: seed = 47; break;
        }
        // six 7-bit keys taken from the low bits of the id
        int[] keys = new int[6];
        for (int k_idx = 0; k_idx < 6; k_idx++) {
            // Key k_idx reads the 7-bit group starting at bit 7*(5-k_idx), so key 0 takes bits
            // 35-41 and key 5 bits 0-6, then subtracts the seed mod 128: a group of 10 with seed
            // 12 gives -2 + 128 = 126.
            int k = (int) (id >>> 7 * (5 - k_idx) & 0x7fL) - seed;
            if (k < 0) k += 128;
            keys[k_idx] = k;
        }
        // The slot's payload must still be a String; a slot whose others entry already holds a
        // Class, Field or Method while its name is null fails this cast.
        char[] array = ((String) enc).toCharArray();
        // Chars are XORed with the six keys in turn; the first zero key stops the loop and leaves
        // that char and all later ones as stored.
        for (int pos = 0; pos < array.length; pos++) {
            int k = keys[pos % keys.length];
            if (k == 0) break;
            array[pos] ^= k;
        }
        // Only names gets the decoded text; others keeps the payload, so the resolve methods still
        // see the slot as unresolved and parse this name.
        names[slot] = new String(array);
        return slot;
    }

    /**
     * Replaces both tables with fresh 15-slot arrays, discarding any names decoded or members
     * resolved before the call.
     */
    private static void initTables() {
        names = new String[15];
        others = new Object[15];

        others[0] = "";
        others[1] = "";
        others[2] = "";
        others[3] = "";
        others[4] = "";
        // Because others[5] is already a Class and names[5] is non-null, resolveClass returns
        // boolean.class for slot 5 with no forName lookup and decodeName skips that slot.
        others[5] = boolean.class;
        names[5] = "";
        others[6] = "";
        others[7] = "";
        others[8] = "";
        others[9] = "";
        others[10] = "";
        others[11] = "";
        others[12] = "";
        others[13] = "";
        others[14] = "";
    }

    private static Class resolveClass(long id) {
        // The slot comes from a linked call site keyed by the id, not from the id's bits directly.
        final int slot = callsite_getId(id);
        Object h = others[slot];
        Class type;
        try {
            // A String payload means the class is not loaded yet: it is loaded by the decoded name
            // in names[slot], and the Class replaces the payload so later calls return it
            // directly.
            if (h instanceof String) {
                type = Class.forName(names[slot]);
                others[slot] = type;
                return type;
            }
        } catch (Exception e) {
            // Failures such as an unknown class name or a null name surface as a RuntimeException
            // carrying only the original's toString text.
            throw new RuntimeException(e.toString());
        }

        // Non-String entries are returned as a Class; a slot already holding a Field or Method
        // would throw ClassCastException here.
        return (Class) h;
    }

    private static Field findDeclaredField(Class c, String name, final Class type) {
        // Scans only fields declared by c itself, not inherited ones; a match needs the exact name
        // and the identical field type, with no subtype match. The first match in
        // getDeclaredFields order wins, otherwise null.
        for (final Field f : c.getDeclaredFields()) {
            if (f.getName().equals(name)) {
                if (f.getType() == type) return f;
            }
        }
        return null;
    }

    private static Field findField(Class c, String name, final Class type) {
        // Tries c through a call site first, then each directly implemented interface in
        // declaration order; superinterfaces of those interfaces are not walked, and null means
        // nothing matched.
        Field f = callsite_findField(c, name, type);
        if (f != null) return f;
        final Class[] interfaces = c.getInterfaces();
        if (interfaces != null)
            for (int i = 0; i < interfaces.length; i++) {
                f = callsite_findField2(interfaces[i], name, type);
                if (f != null) return f;
            }
        return null;
    }

    private static Field resolveField(long id) {
        final int slot = callsite_getId2(id);
        Object h = others[slot];
        // An unresolved slot holds a String payload, and its decoded spec gives the owner, the
        // field name and the field type.
        if (h instanceof String) {
            // owner, name and type are separated by '\b'
            String spec = names[slot];
            // indexOf(8) finds the first backspace. Owner and type are base-36 class ids: a spec
            // of a, count and b joined by backspaces gives owner id 10, name count and type id 11.
            int start = spec.indexOf(8);
            Class clazz = callsite_classById(Long.parseLong(spec.substring(0, start), 36));
            start++;
            int end = spec.indexOf(8, start);
            String name = spec.substring(start, end);
            end++;
            // The type segment runs to the end of the spec with no trailing separator, unlike
            // method specs.
            Class type = callsite_classById2(Long.parseLong(spec.substring(end), 36));
            Class current = clazz;
            // Search order at each level: the class itself through a call site, then its direct
            // interfaces, then the superclass.
            while (true) {
                final Field f = callsite_findField3(current, name, type);
                if (f != null) {
                    // The found Field replaces the payload, so later calls skip the search and the
                    // spec parsing.
                    others[slot] = f;
                    return f;
                }
                final Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        final Field ff = callsite_findField4(interfaces[i], name, type);
                        if (ff != null) {
                            others[slot] = ff;
                            return ff;
                        }
                    }
                }
                if (current.getName().equals("")) {
                    StringBuffer message = new StringBuffer();
                    message.append("").append(clazz.getName()).append(' ').append(type.getName())
                            .append(' ').append(name);
                    throw new RuntimeException(message.toString());
                }
                // When a class has no superclass the search carries on at a class resolved from a
                // fixed id instead of stopping.
                current = current.getSuperclass();
                if (current == null)
                    current = callsite_classById3(78004931563310L);
            }
        }
        // Resolved slots return the cached Field; a slot holding another kind of object fails this
        // cast.
        return (Field) h;
    }

    /**
     * Each call returns a new zero-length array, so callers may not rely on a shared instance.
     */
    private static Object[] emptyArgs() {
        return new Object[0];
    }

    /**
     * Wraps one value in a new single-element array, in the shape reflective invoke calls take.
     */
    private static Object[] singleArg(final Object o_1) {
        return new Object[]{
            o_1
        };
    }

    private static Method findDeclaredMethod(Class c, String name, Class returnType, final int numParams, Class[] params) {
        Class[] listedClasses;
        // Only methods declared by c are scanned. A match needs the same name, the identical
        // return type, exactly numParams parameters and each parameter type identical to
        // params[i]; the first match in getDeclaredMethods order wins, and params must hold at
        // least numParams entries.
        for (final Method m : c.getDeclaredMethods())
            if (m.getName().equals(name)) {
                if (m.getReturnType() == returnType) {
                    listedClasses = m.getParameterTypes();
                    if (listedClasses.length == numParams) {
                        int i = 0;
                        while (true) {
                            // Reaching numParams means every parameter matched; with zero
                            // parameters the first check returns the method.
                            if (i >= numParams)
                                return m;
                            // One mismatched parameter type drops this candidate and moves on to
                            // the next declared method.
                            if (listedClasses[i] != params[i])
                                break;
                            i++;
                        }
                    }
                }
            }
        return null;
    }

    private static Method findMethod(Class c, String name, Class returnType, final int numParams, Class[] params) {
        // Declared methods of c are tried first through a call site, then each direct interface;
        // null when none matches.
        Method m = callsite_findMethod(c, name, returnType, numParams, params);
        if (m != null) return m;
        final Class[] interfaces = c.getInterfaces();
        if (interfaces != null)
            for (int i = 0; i < interfaces.length; i++) {
                m = callsite_findMethod2(interfaces[i], name, returnType, numParams, params);
                if (m != null) return m;
            }
        return null;
    }

    private static Method resolveMethod(long id) {
        final int slot = callsite_getId3(id);
        Object h = others[slot];
        // A String payload marks an unresolved slot whose decoded spec is parsed below.
        if (h instanceof String) {
            // owner, name, parameter types and return type are separated by '\b'
            String spec = names[slot];
            int start = spec.indexOf(8);
            Class clazz = callsite_classById4(Long.parseLong(spec.substring(0, start), 36));
            start++;
            int nameEnd = spec.indexOf(8, start);
            String name = spec.substring(start, nameEnd);
            int count = -1;
            int pos = nameEnd;
            // Counts separators after the name; each part must end with one, and the last part is
            // the return type. For 1, get, 2, 3 each followed by a backspace, the name ends at
            // index 5 and separators follow at 7 and 9, so count = 2: one parameter (id 2) and
            // return type id 3.
            do {
                count++;
                pos++;
            } while ((pos = spec.indexOf(8, pos)) > -1);
            // count must be at least 1, otherwise the array size is negative and
            // NegativeArraySizeException follows.
            int numParams = count - 1;
            Class[] listedClasses = new Class[numParams];
            Class returnType = null;
            int partStart = nameEnd + 1;
            for (int i = 0; i < count; i++) {
                int partEnd = spec.indexOf(8, partStart);
                // Every part is resolved as a class; returnType is overwritten per part, so only
                // the last survives as the return type.
                returnType = callsite_classById5(Long.parseLong(spec.substring(partStart, partEnd), 36));
                if (i < numParams)
                    listedClasses[i] = returnType;
                partStart = partEnd + 1;
            }
            Class current = clazz;
            // First pass walks the class chain, asking the call site at each level.
            while (true) {
                final Method method = callsite_findMethod3(current, name, returnType, numParams, listedClasses);
                if (method != null) {
                    others[slot] = method;
                    return method;
                }
                if (current.getName().equals("")) break;
                Class searchedClass = current;
                // A null superclass jumps to a class from a fixed id; if that class is the one
                // just searched, the pass ends instead of repeating the same search forever.
                if ((current = current.getSuperclass()) == null) {
                    current = callsite_classById6(78004931563310L);
                    if (current == searchedClass) break;
                }
            }
            Class searched = clazz;
            // Second pass: the direct interfaces of each class in the chain, with the same
            // fixed-id fallback when the superclass runs out.
            while (true) {
                Class[] interfaces = searched.getInterfaces();
                if (interfaces != null)
                    for (int i = 0; i < interfaces.length; i++) {
                        final Method m = callsite_findMethod4(interfaces[i], name, returnType, numParams, listedClasses);
                        if (m != null) {
                            // Whichever pass finds the method caches it in others, so a spec is
                            // parsed once per slot.
                            others[slot] = m;
                            return m;
                        }
                    }
                if (searched.getName().equals("")) break;
                if ((searched = searched.getSuperclass()) == null)
                    searched = callsite_classById7(78004931563310L);
            }
            // No match in either pass: the message lists owner, return type, name and the
            // parameter types in parentheses.
            StringBuffer message = new StringBuffer();
            message.append("").append(clazz.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(name).append('(');
            int i = 0;
            while (i < numParams) {
                message.append(listedClasses[i].getName());
                if (++i < numParams) {
                    message.append("");
                }
            }
            message.append(')');
            throw new RuntimeException(message.toString());
        }
        // Resolved slots return the cached Method.
        return (Method) h;
    }

    private static Object bootstrapMethod(MethodHandles.Lookup lookup, final String name, final MethodType mt, String name2) {
        try {
            // The last bootstrap argument is decoded and split into parts: an opcode, the owner
            // class name, the method name and a JVM method descriptor.
            String[] parts = decryptString(name2, 587896882).split(decryptString("", -422240494));
            // A non-numeric opcode part throws NumberFormatException, which the outer catch turns
            // into BootstrapMethodError.
            int opcode = Integer.valueOf(parts[0]);
            final String owner = parts[1];
            final String methodName = parts[2];
            final String sig = parts[3];
            final Object o;
            try {
                final ClassLoader classLoader = ItemConsumeCheck.class.getClassLoader();
                // Class.forName with one argument uses this class's defining loader, and the
                // descriptor is resolved against that same loader.
                final Class<?> itsClass = Class.forName(owner);
                final MethodType type = MethodType.fromMethodDescriptorString(sig, classLoader);
                MethodHandle ch;
                // 182 invokevirtual, 185 invokeinterface, 184 invokestatic
                switch (opcode) {
                    case 182:
                    case 185:
                        // Virtual and interface calls both use findVirtual, so the resulting
                        // handle takes the receiver as its first parameter.
                        ch = lookup.findVirtual(itsClass, methodName, type);
                        break;
                    case 184:
                        ch = lookup.findStatic(itsClass, methodName, type);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the handle to the exact call-site type, for example boxing or
                // casting to the Object parameters the callsite_ helpers declare; types that
                // cannot convert throw and become BootstrapMethodError.
                final MethodHandle mh = ch.asType(mt);
                // Two classes are loaded by decoded names; the first is built through a
                // constructor taking the second type and given the adapted handle, then one of its
                // methods is called with the handle again.
                final Class<?> che = Class.forName(decryptString("", -411652528));
                final Class<?> mte = Class.forName(decryptString("", -1078907895));
                o = che.getConstructor(mte).newInstance(mh);
                che.getMethod(decryptString("", 11949359), mte).invoke(o, mh);
            } catch (Throwable e) {
                // Any failure in lookup, adaptation or construction surfaces as a
                // BootstrapMethodError without the original cause.
                throw new BootstrapMethodError();
            }

            // A no-argument method on the built object returns the MethodHandle, which a
            // ConstantCallSite binds for good, so a site's target never changes after linking.
            final Method target = o.getClass().getMethod(decryptString("", 1283844232));
            return new ConstantCallSite((MethodHandle) target.invoke(o));
        } catch (Throwable ignored) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Decodes a hex string; the key depends on the calling method's name.
     */
    private static String decryptString(String k, int k2) {
        // The input is hex text, two digits per byte; an odd length or non-hex digits make
        // parseHexBinary throw IllegalArgumentException.
        final byte[] kBytes = DatatypeConverter.parseHexBinary(k);
        // Frame 1 of a fresh stack trace is the caller, so the key mixes in the hash of the
        // calling method's name; the same input decodes differently when called from a method with
        // another name.
        final int tmp1 = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int byteIndex = 0; byteIndex < kBytes.length; byteIndex++) {
            byte enc;
            // The base byte cycles through a 20-entry table by byte position; the default branch
            // cannot be reached because byteIndex % 20 is always between 0 and 19.
            switch (byteIndex % 20) {
                case 0: enc = 0;
                break;
                case 1: enc = 48;
                break;
                case 2: enc = -81;
                break;
                case 3: enc = 106;
                break;
                case 4: enc = -50;
                break;
                case 5: enc = 8;
                break;
                case 6: enc = 111;
                break;
                case 7: enc = 90;
                break;
                case 8: enc = -53;
                break;
                case 9: enc = -72;
                break;
                case 10: enc = 49;
                break;
                case 11: enc = 14;
                break;
                case 12: enc = 58;
                break;
                case 13: enc = 126;
                break;
                case 14: enc = -126;
                break;
                case 15: enc = -91;
                break;
                case 16: enc = 20;
                break;
                case 17: enc = -27;
                break;
                case 18: enc = -54;
                break;
                case 19: enc = -120;
                break;
                default: throw new BootstrapMethodError();
            }
            // The loop bound k2 % 3 is re-read on every pass after k2 changes; a negative k2 gives
            // a remainder of zero or less and skips the loop.
            int rolling = 20;
            for (int i = 0; i < k2 % 3; i++) {
                k2 ^= tmp1;
                // With i = 0 rolling is unchanged; with i = 1 it is a 32-bit rotate right by one,
                // since << -1 shifts by 31.
                rolling = rolling >>> i | rolling << -i;
                // The first pass XORs enc with 19 (20 - 1) and raises rolling to 21.
                enc ^= rolling - 1;
                rolling++;
            }
            // Each byte is XORed with enc ^ rolling ^ k2 cut to a byte, and k2 keeps any XOR with
            // the hash into the next byte. With k2 = 3 the loop is skipped and every byte is XORed
            // with its table byte ^ 23 (20 ^ 3).
            kBytes[byteIndex] ^= (byte) (enc ^ (rolling ^ k2));
        }

        // The bytes become a String in the platform default charset.
        return new String(kBytes);
    }

    /**
     * The cast to T is erased, so t is thrown unchanged while the compiler treats it as unchecked;
     * the RuntimeException return type lets callers write throw rethrow(t).
     */
    private static<T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static void linkInit() {
        // Cell 0 holds the no-argument void call site, linked on first use; its target is invoked
        // once per call of this method.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // Linking passes the lookup, name, type and extra argument to the handle from
                // BootstrapHandle, whose own cell is filled first.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", noArgsVoidType(), ""), null);
            } catch (LinkageError e) {
                // The LinkageError is stored in the cell instead, so this and every later call
                // rethrow the same error rather than trying to link again.
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            // pass rethrows any throwable from the target unchanged, checked ones included.
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle BootstrapHandle() {
        // Cell 1 caches the handle every other cell links through: a static method of this class
        // whose type is bsmType.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            MethodHandle handle = null;
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                handle = lookup.findStatic(ItemConsumeCheck.class, "", bsmType());
                linked = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                // Reflective lookup failures become the matching LinkageError through failure and
                // are cached, so later calls throw the same error.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }

        // get either returns the handle or rethrows the cached error.
        return (MethodHandle) linked.get();
    }

    /**
     * MT for the bootstrap method
     */
    private static MethodType bsmType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class);
    }

    /**
     * Type of the cell 0 site: no arguments and no result.
     */
    private static MethodType noArgsVoidType() {
        return MethodType.methodType(void.class);
    }

    private static Object[] callsite_toArgs(Object n) {
        // Cell 2, typed Object to Object[], serves the constructor's key lookup. Every callsite_
        // helper and the other cell-backed helpers follow this shape: read the cell, link through
        // site() only when empty, keep the first stored link via compareAndSet, then invoke the
        // target.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", to_args_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }

        try {
            // The (Object[]) cast and the single Object argument make the invokeExact signature
            // equal to to_args_type; changing either would throw WrongMethodTypeException.
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * MT for to_args
     */
    private static MethodType to_args_type() {
        return MethodType.methodType(Object[].class, Object.class);
    }

    private static String decryptPair(int j1, int j2) {
        // Cell 3, typed (int, int) to String; the constructor passes its two ints here to get the
        // input for its key lookup.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", d_p_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(j1, j2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * MT for decryptPair
     */
    private static MethodType d_p_type() {
        return MethodType.methodType(String.class, int.class, int.class);
    }

    private static Method lookupMethod(long j1) {
        // Cell 4 maps a long id to a Method; the constructor invokes the result with a null
        // receiver.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", m_args_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(j1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * MT for m_args
     */
    private static MethodType m_args_type() {
        return MethodType.methodType(Method.class, long.class);
    }

    private static Field lookupField(long j1) {
        // Cell 5 maps a long id to a Field; onItemConsume reads the exemption holder from the
        // plugin through it.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", field_args_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(5, null, e);
            }
        }

        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(j1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * MT for field lookups by id
     */
    private static MethodType field_args_type() {
        return MethodType.methodType(Field.class, long.class);
    }

    private static Object[] callsite_toArgs2(Object n) {
        // Cell 6 has the same type as cell 2 and wraps the Player for the exemption call.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", to_args_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(6, null, e);
            }
        }

        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Method lookupMethod2(long j1) {
        // Cell 7 resolves the exemption Method by id.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", m_args_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(7, null, e);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(j1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException asRuntime(Object n) {
        // Cell 8, typed Object to RuntimeException; callers throw the returned exception, so the
        // linked target decides what actually propagates.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", e_s_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(8, null, e);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * MT for asRuntime
     */
    private static MethodType e_s_type() {
        return MethodType.methodType(RuntimeException.class, Object.class);
    }

    private static Field lookupField2(long j1) {
        // Cell 9 resolves the plugin field holding the KnockbackListener that supplies the
        // player's last time.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", field_args_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(9, null, e);
            }
        }

        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(j1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException asRuntime2(Object n) {
        // Cell 10; its result is fed straight into asRuntime3 in the comparison's catch block.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", e_s_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(10, null, e);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static RuntimeException asRuntime3(Object n) {
        // Cell 11, the outer wrapper in the comparison's catch and the only wrapper when fetching
        // the UUID before a report.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", e_s_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(11, null, e);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Field lookupField3(long j1) {
        // Cell 12 resolves the static field holding the HackType passed to the report call.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", field_args_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(12, null, e);
            }
        }

        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(j1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Object[] callsite_toArgs3() {
        // Cell 13 takes no arguments and returns the array used to call the player's name getter.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", v_to_args_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(13, null, e);
            }
        }

        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * MT for v_to_args
     */
    private static MethodType v_to_args_type() {
        return MethodType.methodType(Object[].class);
    }

    private static Method lookupMethod3(long j1) {
        // Cell 14 resolves that name getter by id.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", m_args_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(14, null, e);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(j1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Object[] callsite_toArgs4(Object j1) {
        // Cell 15 wraps the first message text's decryptPair result in an argument array.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", to_args_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(15, null, e);
            }
        }

        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(j1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptPair2(int j1, int j2) {
        // Cell 16 decodes the first message text from its two ints.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", d_p_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(16, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(j1, j2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Method lookupMethod4(long j1) {
        // Cell 17 resolves the static method for the first message text; it gets the same id as
        // cell 4 but has its own cell, so it links separately.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", m_args_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(17, null, e);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(j1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Object[] callsite_toArgs5(Object o) {
        // Cell 18 wraps the second message text's decryptPair result.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", to_args_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(18, null, e);
            }
        }

        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decryptPair3(int l1, int i2) {
        // Cell 19 decodes the second message text from its two ints.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", d_p_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(19, null, e);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(l1, i2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Method lookupMethod5(long j1) {
        // Cell 20 resolves the static method for the second message text, again with the id used
        // by cells 4 and 17.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", m_args_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(20, null, e);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(j1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static boolean callsite_checkAccess(Object i1, Object l1, int i2, Object i3, Object l2) {
        // Cell 21 is the report call, (check, UUID, int, HackType, message) to boolean;
        // onItemConsume turns its result into verdict.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", checkAccess_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(21, null, e);
            }
        }

        try {
            // The int parameter stays primitive in the site type, so the constant 1 passes without
            // boxing.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(i1, l1, i2, i3, l2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType checkAccess_type() {
        return MethodType.methodType(boolean.class, Object.class, Object.class, int.class, Object.class, Object.class);
    }

    private static RuntimeException asRuntime4(Object n) {
        // Cell 22, the inner wrapper for failures while cancelling or shifting the held slot;
        // asRuntime5 wraps its result.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", e_s_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(22, null, e);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static void callsite_checkState(Object i1, Object l1, int i2) {
        // Cell 23 is the state call for on-time consumes, (check, UUID, int) with no result.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", checkState_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(23, null, e);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(i1, l1, i2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType checkState_type() {
        return MethodType.methodType(void.class, Object.class, Object.class, int.class);
    }

    private static RuntimeException asRuntime5(Object n) {
        // Cell 24, the outer wrapper in step 1's catch and the only wrapper when fetching the UUID
        // in the default step.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", e_s_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(24, null, e);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(n);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static int callsite_getId(long j1) {
        // Cell 25 maps a long id to the int slot resolveClass reads.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", getID_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(25, null, e);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(j1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * MT for getID
     */
    private static MethodType getID_type() {
        return MethodType.methodType(int.class, long.class);
    }

    private static Field callsite_findField(Object i1, Object i2, Object i3) {
        // Cell 26, the first field search in findField; its parameters are typed Object, so Class
        // and String arguments reach the target as Object.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", find_field_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(26, null, e);
            }
        }

        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(i1, i2, i3);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * MT for field searches by owner, name and type
     */
    private static MethodType find_field_type() {
        return MethodType.methodType(Field.class, Object.class, Object.class, Object.class);
    }

    private static Field callsite_findField2(Object i1, Object l1, Object l2) {
        // Cell 27, the per-interface field search in findField.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", find_field_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(27, null, e);
            }
        }

        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(i1, l1, l2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static int callsite_getId2(long l1) {
        // Cell 28 maps an id to the slot resolveField reads.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", getID_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(28, null, e);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(l1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Class callsite_classById(long j1) {
        // Cell 29 turns the base-36 owner id of a field spec into a Class.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", class_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(29, null, e);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(j1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * MT for class lookups by id
     */
    private static MethodType class_type() {
        return MethodType.methodType(Class.class, long.class);
    }

    private static Class callsite_classById2(long j1) {
        // Cell 30 turns the field type id into a Class.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", class_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(30, null, e);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(j1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Field callsite_findField3(Object j1, Object j2, Object l1) {
        // Cell 31, the per-class field search in resolveField.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", find_field_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(31, null, e);
            }
        }

        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(j1, j2, l1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Field callsite_findField4(Object i1, Object l1, Object l2) {
        // Cell 32, the per-interface field search in resolveField.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", find_field_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(32, null, e);
            }
        }

        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(i1, l1, l2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Class callsite_classById3(long j1) {
        // Cell 33 gives the class resolveField moves to when a superclass is null.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", class_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(33, null, e);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(j1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Method callsite_findMethod(Object i1, Object l1, Object l2, int i2, Class[] i3) {
        // Cell 34, the first method search in findMethod; the int and Class[] stay typed so
        // invokeExact matches find_method_type.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", find_method_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(34, null, e);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(i1, l1, l2, i2, i3);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * MT for method searches by owner, name, return type and parameters
     */
    private static MethodType find_method_type() {
        return MethodType.methodType(Method.class, Object.class, Object.class, Object.class, int.class, Class[].class);
    }

    private static Method callsite_findMethod2(Object i1, Object l1, Object l2, int i2, Class[] i3) {
        // Cell 35, the per-interface method search in findMethod.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", find_method_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(35, null, e);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(i1, l1, l2, i2, i3);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static int callsite_getId3(long j1) {
        // Cell 36 maps an id to the slot resolveMethod reads.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", getID_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(36, null, e);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(j1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Class callsite_classById4(long j1) {
        // Cell 37 resolves the owner id of a method spec.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(37, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", class_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(37, null, e);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(j1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Class callsite_classById5(long j1) {
        // Cell 38 resolves each parameter id and the return type id of a method spec.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(38, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", class_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(38, null, e);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(j1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Method callsite_findMethod3(Object i1, Object l1, Object l2, int i2, Class[] i3) {
        // Cell 39, the per-class method search in resolveMethod's first pass.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(39, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", find_method_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(39, null, e);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(i1, l1, l2, i2, i3);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Class callsite_classById6(long j1) {
        // Cell 40 gives the fallback class when the first pass runs out of superclasses.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(40, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", class_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(40, null, e);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(j1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Method callsite_findMethod4(Object i1, Object l1, Object l2, int i2, Class[] i3) {
        // Cell 41, the per-interface method search in the second pass.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(41, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", find_method_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(41, null, e);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(i1, l1, l2, i2, i3);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Class callsite_classById7(long j1) {
        // Cell 42 gives the fallback class in the second pass; it is the highest of the 43 cells.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(42, CallSiteLinkage.site(BootstrapHandle(), MethodHandles.lookup(), "", class_type(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(42, null, e);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(j1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    static {
        // Runs first, before encodedStrings2 and decodedStrings2 are assigned.
        linkInit();
        // Exactly three segments fit; a fourth would overflow this array with
        // ArrayIndexOutOfBoundsException.
        String[] array = new String[3];
        int count = 0;
        String string = "";
        int length = "".length();
        // The first segment's length is fixed at 17; each later length is the char just after the
        // previous segment.
        char len = '\u0011';
        int offset = -1;
        // each segment is prefixed by its length; the first length is fixed
        while (true) {
            // offset starts at -1 so the first increment lands on 0, and later increments skip the
            // length char: after the first segment offset is 17, len is read from index 17 and the
            // next segment starts at 18.
            offset++;
            char[] cArray = string.substring(offset, offset + len).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0: mask = 82;
                    break;
                    case 1: mask = 228;
                    break;
                    case 2: mask = 169;
                    break;
                    case 3: mask = 237;
                    break;
                    case 4: mask = 195;
                    break;
                    case 5: mask = 182;
                    break;
                    default: mask = 120;
                }
                // Each char is XORed with 6 ^ mask, the masks cycling every 7 chars; position 0
                // uses 6 ^ 82 = 84.
                cArray[i] = (char) (cArray[i] ^ (6 ^ mask));
                i++;
            } while (i < cArray.length);
            // Interned so equal segments share one instance.
            array[count++] = new String(cArray).intern();
            // Stops once offset reaches the packed length.
            if ((offset += len) < length) {
                len = string.charAt(offset);
                continue;
            }
            break;
        }
        // decodeString reads these; the cache starts all null, so each slot decodes on its first
        // request.
        encodedStrings2 = array;
        decodedStrings2 = new String[3];
    }

    /**
     * Immutable holder for one linked result: either a value or the LinkageError raised while
     * linking it.
     */
    private static final class CallSiteLinkage {
        /**
         * One slot per cell-backed helper, indices 0 to 42; AtomicReferenceArray gives an atomic
         * compare-and-set on each slot.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(43);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int id, Object value, LinkageError error) {
            // compareAndSet installs only while the slot is still null, so when threads race the
            // first stored holder wins and every caller gets that one, even if its own attempt
            // differed.
            cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
            return cells.get(id);
        }

        Object get() {
            // A stored error is rethrown on every access, so a failed link fails every later call
            // the same way.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bsm, Object... args) {
            try {
                // args are the lookup, name, MethodType and extra argument, in the order a
                // bootstrap method takes them.
                Object out = bsm.invokeWithArguments(args);
                if (!(out instanceof CallSite)) throw new ClassCastException();
                CallSite site = (CallSite) out;
                // args[2] is the expected MethodType; a site whose target type differs is
                // rejected, which keeps the helpers' invokeExact calls matching.
                if (!site.getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                // Errors, BootstrapMethodError and LinkageError among them, pass unchanged;
                // anything else becomes the cause of a new BootstrapMethodError.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                // Requires a bootstrap handle with at least two parameters, the first a Lookup;
                // the result is passed through an identity handle of the class in args[2], which
                // casts it to that type.
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is. Otherwise the exception maps by kind:
            // IllegalAccessException to IllegalAccessError, NoSuchMethodException to
            // NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
            // IncompatibleClassChangeError, keeping the message.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) le = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) le = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) le = new NoSuchFieldError(e.getMessage());
            // The cause is the original's cause when present, otherwise the exception itself.
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }

        static<T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Same erased-cast trick as rethrow; callers write throw pass(t) so the compiler sees
            // the path end.
            throw (T) t;
        }
    }
}
