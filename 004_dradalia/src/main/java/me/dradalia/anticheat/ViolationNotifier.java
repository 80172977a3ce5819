/*
 * Builds and sends a timing message to a player, then runs a check whose result either flags the
 * player or lowers their violations. The static initializer first links call site 0, then fills a
 * three-entry encoded string table. Nearly every field, method and string that run needs is
 * reached through a helper method that links an invokedynamic-style call site on first use and
 * caches it in the shared Linkage cell array. The reflective resolvers turn keyed descriptors into
 * Class, Field and Method objects and cache them in place. run depends on the static tables and
 * cells already being set up.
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

import org.bukkit.entity.Player;

/**
 * Task object that holds one player, one measured delay and the objects needed to report on them.
 * Its instance fields are final and set only by the constructor, so every run of the same instance
 * works on the same values.
 */
class ViolationNotifier implements Runnable {

    /**
     * Plugin instance whose fields are read through reflection in run to get the message sender
     * and the player-state listener.
     */
    final AAC plugin;
    /**
     * Player who receives the timing message, whose arm-swing time and ping feed the check, and
     * who is flagged or has violations lowered.
     */
    final Player player;
    /**
     * Measured delay; run appends it as a long to the message and widens it to double as the first
     * check value.
     */
    final long delay;
    /**
     * Supplies owner, the BlockBreakCheck instance passed to both shouldFlag and decayViolations.
     */
    final AttackPacketListener2 context;
    /**
     * Encoded table built once by the static initializer; decodeString reads an entry by slot and
     * never writes to it.
     */
    private static final String[] encodedStrings;
    /**
     * Decoded cache that runs parallel to encodedStrings; a null slot means that entry has not
     * been decoded yet.
     */
    private static final String[] decodedStrings;
    /**
     * Reference table of 17 slots filled by initReferences; a slot holds a String until a resolver
     * replaces it with the Class, Field or Method it names.
     */
    private static Object[] resolvedRefs;
    /**
     * Parallel to resolvedRefs; a non-null slot means decodeReference has already produced that
     * slot's name, or that the slot needs no decoding at all.
     */
    private static String[] decryptedStrings;

    static {
        // Call site 0 is linked and invoked before the string table is built, so its target runs
        // ahead of everything else in this initializer.
        initSite();
        // The table has room for three chunks, and count is the next free slot.
        String[] strings = new String[3];
        int count = 0;
        // Packed source text that holds the chunks; length below is its length, and the outer loop
        // ends once offset reaches it.
        String packed = "";
        int length = ""
                .length();
        // The character '*' has code 42 and serves as the first chunk's length; each later length
        // is read from the character that follows the previous chunk.
        char chunkLength = '*';
        // Starts at -1 because the outer loop increments offset before it reads, so the first
        // chunk begins at index 0.
        int offset = -1;
        chunks: while (true) {
            // Skips the length character read at the end of the previous chunk, so offset points
            // at the first character of the new chunk.
            offset++;
            // Copies the chunk into a fresh array, which is then decoded in place.
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            // position restarts at 0 for each chunk, so the seven-step mask cycle always lines up
            // with the start of the chunk.
            int position = 0;
            int limit = charCount;
            char[] target = chars;
            // The key is never reassigned, so every character is XORed with 124 combined with a
            // mask that depends on its position.
            int key = 124;
            int state;
            // State 0 decodes one character and state 1 tests whether the chunk is finished. A
            // chunk of at most one character starts straight in the decoding state.
            if (charCount <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int currentKey = key;
                    char[] buffer = target;
                    int index = position;
                    // Because key stays at 124, the break that follows the write is always taken,
                    // so each visit to state 0 decodes exactly one character.
                    while (true) {
                        char[] output = buffer;
                        int outputIndex = index;
                        int outputKey = currentKey;
                        char current = buffer[index];
                        int mask;
                        // The effective XOR value is 124 ^ mask. For example, position 0 gives 124
                        // ^ 98 = 30, position 1 gives 124 ^ 198 = 186, and position 7 wraps back
                        // to 30.
                        switch (position % 7) {
                            case 0:
                                mask = 98;
                                break;
                            case 1:
                                mask = 198;
                                break;
                            case 2:
                                mask = 57;
                                break;
                            case 3:
                                mask = 129;
                                break;
                            case 4:
                                mask = 21;
                                break;
                            case 5:
                                mask = 238;
                                break;
                            default:
                                mask = 144;
                                break;
                        }
                        // Writes the decoded character back into the same array, and position then
                        // moves on to the next one.
                        output[outputIndex] = (char) (current ^ (outputKey ^ mask));
                        position++;
                        if (key != 0) {
                            break;
                        }
                        currentKey = key;
                        buffer = target;
                        index = key;
                    }
                    // Returns to state 1 so the end-of-chunk test runs after each character.
                    state = 1;
                    continue;
                }
                int remaining = limit;
                limit = remaining;
                // The chunk is complete once position reaches its length, and only then is a
                // string created from it.
                if (remaining <= position) {
                    // Interning makes equal decoded strings share one instance.
                    String decoded = new String(target).intern();
                    strings[count++] = decoded;
                    // Moves offset past the whole chunk. If text remains, the character there is
                    // the next chunk's length, and the break returns to the outer loop, whose
                    // increment steps over that character.
                    if ((offset += chunkLength) < length) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    // Both arrays are published only after every chunk has been stored, and
                    // decodedStrings gets one cache slot per table entry.
                    encodedStrings = strings;
                    decodedStrings = new String[3];
                    break chunks;
                }
                state = 0;
            }
        }
    }

    /**
     * Stores the four collaborators as given; the constructor checks nothing, and all of the work
     * is left to run.
     */
    ViolationNotifier(final AttackPacketListener2 context, final AAC plugin, final Player player, final long delay) {
        this.context = context;
        this.plugin = plugin;
        this.player = player;
        this.delay = delay;
    }

    /**
     * Builds a message from five pieces in order: a prefix, the delay, a middle part, the
     * arm-swing time and a suffix, and sends it. It then runs a boolean check and either flags the
     * player (amount 1) or decays the player's violations (amount 2). A NullPointerException in
     * the check stage ends the task quietly. Any other throwable is rethrown unchanged through
     * rethrow.
     */
    @Override
    public void run() {
        try {
            // The version is read before anything else, and only whether it is null matters later,
            // through flag.
            String version = ServerInfo.getVersion();
            AAC owningPlugin = this.plugin;
            // The sender is not read directly. A Field resolved from the long key is read on the
            // plugin instance and then cast.
            MessageSender messageSender = (MessageSender) messageSenderField(1056075004553838L).get(owningPlugin);
            Player recipient = this.player;
            StringBuilder builder = new StringBuilder();
            // Each text piece goes through the same three steps: obtain a string, wrap it as a
            // one-element argument array, then invoke a static Method with a null receiver. The
            // returned String is the piece.
            Object[] prefixArguments = wrapPrefix(prefixString(8591, -29651));
            Method prefixFormatter = prefixMethod(831131221142824L);
            String prefix;
            try {
                prefix = (String) prefixFormatter.invoke(null, prefixArguments);
            } catch (InvocationTargetException e) {
                // Unwraps reflective invocation so the formatter's own exception propagates
                // instead of the wrapper.
                throw e.getTargetException();
            }
            // The delay is appended as a long in decimal form, directly after the prefix.
            StringBuilder withDelay = builder.append(prefix).append(this.delay);
            Object[] middleArguments = wrapMiddle(middleString(8588, -240));
            Method middleFormatter = middleMethod(831131221142824L);
            String middle;
            try {
                middle = (String) middleFormatter.invoke(null, middleArguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            StringBuilder withMiddle = withDelay.append(middle);
            AAC statePlugin = this.plugin;
            StringBuilder withSwing = withMiddle.append(
                    ((PlayerStateListener) playerStateField(1004490335001642L).get(statePlugin)).getArmSwingTime(this.player));
            // The suffix follows the same wrap-and-invoke steps, but its argument is a literal
            // rather than a table string.
            Object[] suffixArguments = wrapSuffix("");
            Method suffixFormatter = suffixMethod(831131221142824L);
            String suffix;
            try {
                suffix = (String) suffixFormatter.invoke(null, suffixArguments);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Sending happens only after all five pieces are built, so if any lookup or formatter
            // throws, nothing is sent.
            messageSender.send(recipient, withSwing.append(suffix).toString());
            // flag is the version under another name, and every later null test reads it.
            String flag = version;
            try {
                ViolationNotifier notifier;
                BlockBreakCheck owner = null;
                UUID uniqueId = null;
                int amount = 0;
                int state;
                // The labelled blocks pick the starting state. Leaving checked with state 0 or 1
                // carries the check result, while falling out of skipped sets state 2.
                checked: {
                    skipped: {
                        NullPointerException failure;
                        try {
                            notifier = this;
                            // With a null version the check is not run at all.
                            if (flag == null) {
                                break skipped;
                            }
                            try {
                                // The long delay is widened to double so all three check values
                                // share the double-based packer.
                                double swingDelay = notifier.delay;
                                AAC checkPlugin = this.plugin;
                                // The third value adds 300 to the player's ping; for example, a
                                // ping of 50 gives 350.
                                Object[] checkArguments = wrapCheckValues(swingDelay,
                                        ((PlayerStateListener) checkPlayerStateField(1004490335001642L).get(checkPlugin))
                                                .getArmSwingTime(this.player),
                                        300 + PingHelper.getPing(this.player));
                                Method check = checkMethod(869793000230472L);
                                boolean allowed;
                                try {
                                    // The check's Boolean result is unboxed, so the check method
                                    // must return a non-null Boolean.
                                    allowed = (Boolean) check.invoke(null, checkArguments);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                // A false result prepares a flag of amount 1 against the context
                                // owner for this player's UUID.
                                if (!allowed) {
                                    owner = context.owner;
                                    uniqueId = this.player.getUniqueId();
                                    amount = 1;
                                    state = 0;
                                    break checked;
                                }
                                // A true result leads to the decay path through state 1.
                                state = 1;
                                break checked;
                            } catch (NullPointerException e) {
                                failure = e;
                            }
                        } catch (NullPointerException e) {
                            try {
                                throw filterNullPointer(e);
                            } catch (NullPointerException filtered) {
                                failure = filtered;
                            }
                        }
                        // Either kept exception leaves through passNullPointer's result, which the
                        // final catch of this try ends quietly.
                        throw passNullPointer(failure);
                    }
                    // Reached only when the version was null.
                    state = 2;
                }
                // 0 flags the player, 1 re-reads the notifier, anything else decays the violations
                while (true) {
                    // Cases are visited in whatever order state dictates. With a non-null version,
                    // state 0 returns after one flag, and states 1 and 2 end in a single decay.
                    switch (state) {
                        case 0:
                            {
                                // The HackType is read from a static field, which is why the
                                // receiver passed to get is null.
                                HackType type = (HackType) hackTypeField(1188077434785303L).get(null);
                                StringBuilder reason = new StringBuilder();
                                Player flagged = this.player;
                                Object[] noArguments = emptyArguments();
                                Method playerText = playerTextMethod(971472321136645L);
                                String text;
                                try {
                                    // Unlike the formatters, this Method is invoked on the flagged
                                    // player and takes no arguments.
                                    text = (String) playerText.invoke(flagged, noArguments);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                StringBuilder withText = reason.append(text);
                                Object[] reasonArguments = wrapReason(reasonString(8589, 32323));
                                Method reasonFormatter = reasonMethod(831131221142824L);
                                String reasonEnd;
                                try {
                                    reasonEnd = (String) reasonFormatter.invoke(null, reasonArguments);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                // The reason passed to shouldFlag is the player text followed by
                                // the formatted reason ending.
                                BlockBreakCheck.shouldFlag(owner, uniqueId, amount, type, withText.append(reasonEnd).toString());
                                if (flag == null) {
                                    state = 1;
                                    continue;
                                }
                                // With a version present, the task ends after exactly one flag.
                                return;
                            }
                        // Re-reads the notifier before handing over to the decay branch.
                        case 1:
                            notifier = this;
                            state = 2;
                            continue;
                        default:
                            // Decay uses the same context owner and the player's UUID with an
                            // amount of 2.
                            owner = notifier.context.owner;
                            uniqueId = this.player.getUniqueId();
                            amount = 2;
                            if (flag != null) {
                                // With a version present, the task ends after one decay call.
                                BlockBreakCheck.decayViolations(owner, uniqueId, amount);
                                return;
                            }
                            state = 0;
                            continue;
                    }
                }
            } catch (NullPointerException e) {
                // a missing value silently ends the task
            }
        } catch (Throwable thrown) {
            // Passes any throwable on unchanged and undeclared, so checked exceptions from
            // reflection reach the scheduler as they are.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static NullPointerException nullPointer(NullPointerException e) {
        return e;
    }

    // Decodes an entry of the encoded string table on first use and caches it.
    private static String decodeString(int id, int key) {
        // Maps an id to a table slot. For example, 8591 ^ 0x218d = 2, 8588 gives 1 and 8589 gives
        // 0, so the ids used by run fall within the three slots.
        int index = (id ^ 0x218d) & 0xffff;
        // A slot is decoded only while its cache entry is null, and later calls return the cached
        // string.
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int seed;
            // Chooses a seed from the low byte of the first encoded character. That byte ranges
            // from 0 to 255, the cases cover 0 to 254, so the default handles exactly 255.
            switch (chars[0] & 0xff) {
                case 0:
                    seed = 80;
                    break;
                case 1:
                    seed = 165;
                    break;
                case 2:
                    seed = 236;
                    break;
                case 3:
                    seed = 119;
                    break;
                case 4:
                    seed = 202;
                    break;
                case 5:
                    seed = 157;
                    break;
                case 6:
                    seed = 139;
                    break;
                case 7:
                    seed = 6;
                    break;
                case 8:
                    seed = 8;
                    break;
                case 9:
                    seed = 42;
                    break;
                case 10:
                    seed = 227;
                    break;
                case 11:
                    seed = 219;
                    break;
                case 12:
                    seed = 115;
                    break;
                case 13:
                    seed = 203;
                    break;
                case 14:
                    seed = 192;
                    break;
                case 15:
                    seed = 247;
                    break;
                case 16:
                    seed = 191;
                    break;
                case 17:
                    seed = 91;
                    break;
                case 18:
                    seed = 213;
                    break;
                case 19:
                    seed = 144;
                    break;
                case 20:
                    seed = 253;
                    break;
                case 21:
                    seed = 175;
                    break;
                case 22:
                    seed = 187;
                    break;
                case 23:
                    seed = 200;
                    break;
                case 24:
                    seed = 249;
                    break;
                case 25:
                    seed = 214;
                    break;
                case 26:
                    seed = 154;
                    break;
                case 27:
                    seed = 38;
                    break;
                case 28:
                    seed = 238;
                    break;
                case 29:
                    seed = 125;
                    break;
                case 30:
                    seed = 45;
                    break;
                case 31:
                    seed = 99;
                    break;
                case 32:
                    seed = 103;
                    break;
                case 33:
                    seed = 180;
                    break;
                case 34:
                    seed = 177;
                    break;
                case 35:
                    seed = 76;
                    break;
                case 36:
                    seed = 216;
                    break;
                case 37:
                    seed = 234;
                    break;
                case 38:
                    seed = 205;
                    break;
                case 39:
                    seed = 133;
                    break;
                case 40:
                    seed = 138;
                    break;
                case 41:
                    seed = 75;
                    break;
                case 42:
                    seed = 158;
                    break;
                case 43:
                    seed = 112;
                    break;
                case 44:
                    seed = 240;
                    break;
                case 45:
                    seed = 92;
                    break;
                case 46:
                    seed = 218;
                    break;
                case 47:
                    seed = 199;
                    break;
                case 48:
                    seed = 78;
                    break;
                case 49:
                    seed = 141;
                    break;
                case 50:
                    seed = 73;
                    break;
                case 51:
                    seed = 68;
                    break;
                case 52:
                    seed = 53;
                    break;
                case 53:
                    seed = 243;
                    break;
                case 54:
                    seed = 96;
                    break;
                case 55:
                    seed = 217;
                    break;
                case 56:
                    seed = 197;
                    break;
                case 57:
                    seed = 198;
                    break;
                case 58:
                    seed = 206;
                    break;
                case 59:
                    seed = 250;
                    break;
                case 60:
                    seed = 1;
                    break;
                case 61:
                    seed = 143;
                    break;
                case 62:
                    seed = 167;
                    break;
                case 63:
                    seed = 254;
                    break;
                case 64:
                    seed = 179;
                    break;
                case 65:
                    seed = 252;
                    break;
                case 66:
                    seed = 39;
                    break;
                case 67:
                    seed = 127;
                    break;
                case 68:
                    seed = 159;
                    break;
                case 69:
                    seed = 136;
                    break;
                case 70:
                    seed = 148;
                    break;
                case 71:
                    seed = 228;
                    break;
                case 72:
                    seed = 150;
                    break;
                case 73:
                    seed = 123;
                    break;
                case 74:
                    seed = 21;
                    break;
                case 75:
                    seed = 111;
                    break;
                case 76:
                    seed = 10;
                    break;
                case 77:
                    seed = 48;
                    break;
                case 78:
                    seed = 131;
                    break;
                case 79:
                    seed = 95;
                    break;
                case 80:
                    seed = 171;
                    break;
                case 81:
                    seed = 109;
                    break;
                case 82:
                    seed = 74;
                    break;
                case 83:
                    seed = 36;
                    break;
                case 84:
                    seed = 209;
                    break;
                case 85:
                    seed = 170;
                    break;
                case 86:
                    seed = 28;
                    break;
                case 87:
                    seed = 211;
                    break;
                case 88:
                    seed = 245;
                    break;
                case 89:
                    seed = 152;
                    break;
                case 90:
                    seed = 56;
                    break;
                case 91:
                    seed = 104;
                    break;
                case 92:
                    seed = 126;
                    break;
                case 93:
                    seed = 151;
                    break;
                case 94:
                    seed = 98;
                    break;
                case 95:
                    seed = 34;
                    break;
                case 96:
                    seed = 82;
                    break;
                case 97:
                    seed = 156;
                    break;
                case 98:
                    seed = 37;
                    break;
                case 99:
                    seed = 4;
                    break;
                case 100:
                    seed = 90;
                    break;
                case 101:
                    seed = 5;
                    break;
                case 102:
                    seed = 100;
                    break;
                case 103:
                    seed = 169;
                    break;
                case 104:
                    seed = 224;
                    break;
                case 105:
                    seed = 132;
                    break;
                case 106:
                    seed = 40;
                    break;
                case 107:
                    seed = 121;
                    break;
                case 108:
                    seed = 233;
                    break;
                case 109:
                    seed = 102;
                    break;
                case 110:
                    seed = 14;
                    break;
                case 111:
                    seed = 195;
                    break;
                case 112:
                    seed = 87;
                    break;
                case 113:
                    seed = 183;
                    break;
                case 114:
                    seed = 88;
                    break;
                case 115:
                    seed = 178;
                    break;
                case 116:
                    seed = 20;
                    break;
                case 117:
                    seed = 117;
                    break;
                case 118:
                    seed = 41;
                    break;
                case 119:
                    seed = 35;
                    break;
                case 120:
                    seed = 85;
                    break;
                case 121:
                    seed = 190;
                    break;
                case 122:
                    seed = 0;
                    break;
                case 123:
                    seed = 59;
                    break;
                case 124:
                    seed = 201;
                    break;
                case 125:
                    seed = 212;
                    break;
                case 126:
                    seed = 12;
                    break;
                case 127:
                    seed = 113;
                    break;
                case 128:
                    seed = 221;
                    break;
                case 129:
                    seed = 31;
                    break;
                case 130:
                    seed = 226;
                    break;
                case 131:
                    seed = 168;
                    break;
                case 132:
                    seed = 62;
                    break;
                case 133:
                    seed = 241;
                    break;
                case 134:
                    seed = 244;
                    break;
                case 135:
                    seed = 229;
                    break;
                case 136:
                    seed = 67;
                    break;
                case 137:
                    seed = 61;
                    break;
                case 138:
                    seed = 9;
                    break;
                case 139:
                    seed = 145;
                    break;
                case 140:
                    seed = 149;
                    break;
                case 141:
                    seed = 25;
                    break;
                case 142:
                    seed = 27;
                    break;
                case 143:
                    seed = 160;
                    break;
                case 144:
                    seed = 128;
                    break;
                case 145:
                    seed = 118;
                    break;
                case 146:
                    seed = 97;
                    break;
                case 147:
                    seed = 69;
                    break;
                case 148:
                    seed = 114;
                    break;
                case 149:
                    seed = 26;
                    break;
                case 150:
                    seed = 89;
                    break;
                case 151:
                    seed = 225;
                    break;
                case 152:
                    seed = 18;
                    break;
                case 153:
                    seed = 188;
                    break;
                case 154:
                    seed = 63;
                    break;
                case 155:
                    seed = 44;
                    break;
                case 156:
                    seed = 248;
                    break;
                case 157:
                    seed = 30;
                    break;
                case 158:
                    seed = 43;
                    break;
                case 159:
                    seed = 134;
                    break;
                case 160:
                    seed = 189;
                    break;
                case 161:
                    seed = 239;
                    break;
                case 162:
                    seed = 46;
                    break;
                case 163:
                    seed = 194;
                    break;
                case 164:
                    seed = 3;
                    break;
                case 165:
                    seed = 50;
                    break;
                case 166:
                    seed = 235;
                    break;
                case 167:
                    seed = 84;
                    break;
                case 168:
                    seed = 19;
                    break;
                case 169:
                    seed = 71;
                    break;
                case 170:
                    seed = 242;
                    break;
                case 171:
                    seed = 184;
                    break;
                case 172:
                    seed = 66;
                    break;
                case 173:
                    seed = 16;
                    break;
                case 174:
                    seed = 182;
                    break;
                case 175:
                    seed = 2;
                    break;
                case 176:
                    seed = 166;
                    break;
                case 177:
                    seed = 208;
                    break;
                case 178:
                    seed = 107;
                    break;
                case 179:
                    seed = 101;
                    break;
                case 180:
                    seed = 255;
                    break;
                case 181:
                    seed = 220;
                    break;
                case 182:
                    seed = 140;
                    break;
                case 183:
                    seed = 77;
                    break;
                case 184:
                    seed = 70;
                    break;
                case 185:
                    seed = 163;
                    break;
                case 186:
                    seed = 207;
                    break;
                case 187:
                    seed = 93;
                    break;
                case 188:
                    seed = 231;
                    break;
                case 189:
                    seed = 223;
                    break;
                case 190:
                    seed = 153;
                    break;
                case 191:
                    seed = 55;
                    break;
                case 192:
                    seed = 155;
                    break;
                case 193:
                    seed = 11;
                    break;
                case 194:
                    seed = 215;
                    break;
                case 195:
                    seed = 173;
                    break;
                case 196:
                    seed = 86;
                    break;
                case 197:
                    seed = 129;
                    break;
                case 198:
                    seed = 108;
                    break;
                case 199:
                    seed = 230;
                    break;
                case 200:
                    seed = 54;
                    break;
                case 201:
                    seed = 52;
                    break;
                case 202:
                    seed = 94;
                    break;
                case 203:
                    seed = 135;
                    break;
                case 204:
                    seed = 222;
                    break;
                case 205:
                    seed = 17;
                    break;
                case 206:
                    seed = 164;
                    break;
                case 207:
                    seed = 15;
                    break;
                case 208:
                    seed = 23;
                    break;
                case 209:
                    seed = 33;
                    break;
                case 210:
                    seed = 81;
                    break;
                case 211:
                    seed = 124;
                    break;
                case 212:
                    seed = 51;
                    break;
                case 213:
                    seed = 210;
                    break;
                case 214:
                    seed = 116;
                    break;
                case 215:
                    seed = 161;
                    break;
                case 216:
                    seed = 120;
                    break;
                case 217:
                    seed = 106;
                    break;
                case 218:
                    seed = 110;
                    break;
                case 219:
                    seed = 193;
                    break;
                case 220:
                    seed = 204;
                    break;
                case 221:
                    seed = 232;
                    break;
                case 222:
                    seed = 174;
                    break;
                case 223:
                    seed = 22;
                    break;
                case 224:
                    seed = 65;
                    break;
                case 225:
                    seed = 58;
                    break;
                case 226:
                    seed = 186;
                    break;
                case 227:
                    seed = 47;
                    break;
                case 228:
                    seed = 246;
                    break;
                case 229:
                    seed = 142;
                    break;
                case 230:
                    seed = 237;
                    break;
                case 231:
                    seed = 122;
                    break;
                case 232:
                    seed = 162;
                    break;
                case 233:
                    seed = 181;
                    break;
                case 234:
                    seed = 251;
                    break;
                case 235:
                    seed = 185;
                    break;
                case 236:
                    seed = 146;
                    break;
                case 237:
                    seed = 72;
                    break;
                case 238:
                    seed = 147;
                    break;
                case 239:
                    seed = 24;
                    break;
                case 240:
                    seed = 196;
                    break;
                case 241:
                    seed = 79;
                    break;
                case 242:
                    seed = 83;
                    break;
                case 243:
                    seed = 49;
                    break;
                case 244:
                    seed = 172;
                    break;
                case 245:
                    seed = 57;
                    break;
                case 246:
                    seed = 13;
                    break;
                case 247:
                    seed = 64;
                    break;
                case 248:
                    seed = 32;
                    break;
                case 249:
                    seed = 29;
                    break;
                case 250:
                    seed = 130;
                    break;
                case 251:
                    seed = 137;
                    break;
                case 252:
                    seed = 105;
                    break;
                case 253:
                    seed = 60;
                    break;
                case 254:
                    seed = 7;
                    break;
                default:
                    seed = 176;
                    break;
            }
            // The seed is subtracted from both halves of the key.
            int base = seed;
            // The low byte of key, minus the seed and wrapped into 0..255, keys the even
            // positions. For key -29651, key & 0xffff is 35885, whose low byte is 45.
            int evenKey = (key & 0xff) - base;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The high byte of the low 16 bits keys the odd positions. For key -29651 that byte is
            // 35885 >>> 8 = 140, minus the seed, plus 256 if the result is negative.
            int oddKey = ((key & 0xffff) >>> 8) - base;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions each keep their own running key, which changes after every
            // character it decodes.
            for (int i = 0; i < chars.length; i++) {
                int parity = i % 2;
                int position = i;
                char current = chars[position];
                if (parity == 0) {
                    chars[position] = (char) (current ^ evenKey);
                    // The key is rotated right by 3 within 8 bits and XORed with chars[i], which
                    // already holds the decoded character. For example, a key of 1 rotates to 32
                    // before the XOR.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[position] = (char) (current ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // The decoded result is interned and cached, so later calls return the same instance.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }

    // Decodes the name of a reference slot on first use and returns the slot.
    private static int decodeReference(final long key) {
        // The slot is the key's top 18 bits. For example, 831131221142824L >>> 46 is 11.
        final int index = (int) (key >>> 46);
        // Slots that initReferences pre-marks, 4 and 5, return here, so their Class values are
        // never cast to String below.
        if (decryptedStrings[index] != null) {
            return index;
        }
        Object encoded = resolvedRefs[index];
        int shift;
        // Bits 42 to 47 choose the shift. For the key above, 188 & 63 = 60, which selects 57; the
        // default case handles 63.
        switch ((int) (key >>> 42 & 0x3FL)) {
            case 0: {
                shift = 1;
                break;
            }
            case 1: {
                shift = 29;
                break;
            }
            case 2: {
                shift = 39;
                break;
            }
            case 3: {
                shift = 13;
                break;
            }
            case 4: {
                shift = 47;
                break;
            }
            case 5: {
                shift = 18;
                break;
            }
            case 6: {
                shift = 54;
                break;
            }
            case 7: {
                shift = 0;
                break;
            }
            case 8: {
                shift = 42;
                break;
            }
            case 9: {
                shift = 33;
                break;
            }
            case 10: {
                shift = 6;
                break;
            }
            case 11: {
                shift = 11;
                break;
            }
            case 12: {
                shift = 45;
                break;
            }
            case 13: {
                shift = 4;
                break;
            }
            case 14: {
                shift = 32;
                break;
            }
            case 15: {
                shift = 20;
                break;
            }
            case 16: {
                shift = 36;
                break;
            }
            case 17: {
                shift = 25;
                break;
            }
            case 18: {
                shift = 9;
                break;
            }
            case 19: {
                shift = 21;
                break;
            }
            case 20: {
                shift = 5;
                break;
            }
            case 21: {
                shift = 27;
                break;
            }
            case 22: {
                shift = 37;
                break;
            }
            case 23: {
                shift = 61;
                break;
            }
            case 24: {
                shift = 62;
                break;
            }
            case 25: {
                shift = 48;
                break;
            }
            case 26: {
                shift = 60;
                break;
            }
            case 27: {
                shift = 51;
                break;
            }
            case 28: {
                shift = 26;
                break;
            }
            case 29: {
                shift = 49;
                break;
            }
            case 30: {
                shift = 63;
                break;
            }
            case 31: {
                shift = 15;
                break;
            }
            case 32: {
                shift = 30;
                break;
            }
            case 33: {
                shift = 53;
                break;
            }
            case 34: {
                shift = 10;
                break;
            }
            case 35: {
                shift = 31;
                break;
            }
            case 36: {
                shift = 17;
                break;
            }
            case 37: {
                shift = 43;
                break;
            }
            case 38: {
                shift = 55;
                break;
            }
            case 39: {
                shift = 44;
                break;
            }
            case 40: {
                shift = 7;
                break;
            }
            case 41: {
                shift = 38;
                break;
            }
            case 42: {
                shift = 28;
                break;
            }
            case 43: {
                shift = 58;
                break;
            }
            case 44: {
                shift = 14;
                break;
            }
            case 45: {
                shift = 40;
                break;
            }
            case 46: {
                shift = 12;
                break;
            }
            case 47: {
                shift = 35;
                break;
            }
            case 48: {
                shift = 52;
                break;
            }
            case 49: {
                shift = 59;
                break;
            }
            case 50: {
                shift = 3;
                break;
            }
            case 51: {
                shift = 22;
                break;
            }
            case 52: {
                shift = 41;
                break;
            }
            case 53: {
                shift = 23;
                break;
            }
            case 54: {
                shift = 46;
                break;
            }
            case 55: {
                shift = 50;
                break;
            }
            case 56: {
                shift = 56;
                break;
            }
            case 57: {
                shift = 2;
                break;
            }
            case 58: {
                shift = 19;
                break;
            }
            case 59: {
                shift = 8;
                break;
            }
            case 60: {
                shift = 57;
                break;
            }
            case 61: {
                shift = 34;
                break;
            }
            case 62: {
                shift = 24;
                break;
            }
            default: {
                shift = 16;
                break;
            }
        }
        final int base = shift;
        // Six 7-bit groups of the key become six XOR keys after the shift is removed.
        final int[] keys = new int[6];
        for (int i = 0; i < 6; ++i) {
            // Group i covers bits 7*(5-i) up to 7*(5-i)+6, so i = 0 reads bits 35 to 41 and i = 5
            // reads bits 0 to 6. Each group minus the shift is wrapped into 0..127.
            int part = (int) (key >>> 7 * (5 - i) & 0x7FL) - base;
            if (part < 0) {
                part += 128;
            }
            keys[i] = part;
        }
        final char[] charArray = ((String) encoded).toCharArray();
        for (int j = 0; j < charArray.length; ++j) {
            // The six keys cycle across the string, and a zero key stops decoding, leaving every
            // later character unchanged.
            final int mask = keys[j % keys.length];
            if (mask == 0) {
                break;
            }
            charArray[j] ^= mask;
        }
        // Unlike decodeString, this result is stored without interning.
        decryptedStrings[index] = new String(charArray);
        return index;
    }

    /**
     * Rebuilds both 17-slot tables. Slots 4 and 5 get the double and boolean primitive classes
     * together with non-null name markers, so the resolvers treat them as already resolved.
     */
    private static void initReferences() {
        decryptedStrings = new String[17];
        Object[] refs = new Object[17];
        resolvedRefs = refs;
        refs[0] = "";
        refs[1] = "";
        refs[2] = "";
        refs[3] = "";
        refs[4] = double.class;
        decryptedStrings[4] = "";
        refs[5] = boolean.class;
        decryptedStrings[5] = "";
        refs[6] = "";
        refs[7] = "";
        refs[8] = "";
        refs[9] = "";
        refs[10] = "";
        refs[11] = "";
        refs[12] = "";
        refs[13] = "";
        refs[14] = "";
        refs[15] = "";
        refs[16] = "";
    }

    /**
     * Turns a slot that still holds a name into a loaded Class and stores it in place, so each
     * slot is loaded at most once while it stays resolved.
     */
    private static Class resolveClass(long key) {
        int index = classSlot(key);
        Object ref = resolvedRefs[index];
        Class type;
        try {
            if (ref instanceof String) {
                type = Class.forName(decryptedStrings[index]);
                resolvedRefs[index] = type;
                return type;
            }
        } catch (Exception e) {
            // Only the exception's text is kept; the original exception is not attached as a
            // cause.
            throw new RuntimeException(e.toString());
        }
        // The slot already holds a Class, either from an earlier call or from initReferences.
        type = (Class) ref;
        return type;
    }

    /**
     * Scans only the class's own declared fields, and both the name and the exact field type must
     * match; it returns null when there is no match.
     */
    private static Field declaredField(final Class clazz, final String s, final Class clazz2) {
        for (final Field field : clazz.getDeclaredFields()) {
            if (field.getName().equals(s) && field.getType() == clazz2) {
                return field;
            }
        }
        return null;
    }

    /**
     * Tries the class itself first, then each directly implemented interface in declaration order,
     * and returns the first match or null.
     */
    private static Field declaredFieldWithInterfaces(Class owner, String name, Class type) {
        Field field = fieldSearch(owner, name, type);
        if (field != null) {
            return field;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Field inherited = interfaceFieldSearch(interfaces[i], name, type);
                if (inherited != null) {
                    return inherited;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a field descriptor slot into a Field and caches it in place. The descriptor has
     * three parts separated by character code 8: a base-36 key for the owner class, the field
     * name, and a base-36 key for the field type.
     */
    private static Field resolveField(long key) {
        int index = fieldSlot(key);
        Object ref = resolvedRefs[index];
        if (ref instanceof String) {
            String descriptor = decryptedStrings[index];
            int separator = descriptor.indexOf(8);
            // The first part is parsed in base 36; for example, a part of "1z" parses to 71 before
            // it is passed to fieldOwner.
            Class owner = fieldOwner(Long.parseLong(descriptor.substring(0, separator), 36));
            separator++;
            int nameEnd = descriptor.indexOf(8, separator);
            String name = descriptor.substring(separator, nameEnd);
            nameEnd++;
            Class type = fieldType(Long.parseLong(descriptor.substring(nameEnd), 36));
            Class current = owner;
            while (true) {
                // At each class the class itself is searched first, then its direct interfaces,
                // and only after both does the search climb to the superclass.
                Field field = classFieldSearch(current, name, type);
                if (field != null) {
                    resolvedRefs[index] = field;
                    return field;
                }
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Field inherited = classInterfaceFieldSearch(interfaces[i], name, type);
                        if (inherited != null) {
                            resolvedRefs[index] = inherited;
                            return inherited;
                        }
                    }
                }
                // The climb throws once it reaches a class whose name equals the stop name, and
                // the message lists the owner, type and field name.
                if (current.getName().equals("")) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("").append(owner.getName()).append(' ').append(type.getName())
                            .append(' ').append(name);
                    throw new RuntimeException(buffer.toString());
                }
                current = current.getSuperclass();
                // getSuperclass returns null for Object, for interfaces and for primitives, so a
                // fallback class keeps the climb going.
                if (current == null) {
                    current = fieldFallbackClass(119017831500856L);
                }
            }
        }
        // The slot already holds a resolved Field.
        return (Field) ref;
    }

    /**
     * Empty argument array for invoking a method that takes no parameters.
     */
    private static Object[] noArgs() {
        return new Object[0];
    }

    /**
     * The three doubles are autoboxed to Double, which suits a method whose parameters are double.
     */
    private static Object[] doubleArgs(double first, double second, double third) {
        return new Object[]{first, second, third};
    }

    /**
     * Wraps one value as a single-element argument array.
     */
    private static Object[] singleArg(Object value) {
        return new Object[]{value};
    }

    /**
     * Searches only the class's own declared methods. The name and the exact return type must
     * match, along with the first n parameter types compared by identity, so int and Integer count
     * as different.
     */
    private static Method declaredMethod(final Class clazz, final String s, final Class clazz2, final int n, final Class[] array) {
        for (final Method method : clazz.getDeclaredMethods()) {
            if (method.getName().equals(s) && method.getReturnType() == clazz2) {
                final Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == n) {
                    int i = 0;
                    while (true) {
                        if (i >= n) {
                            return method;
                        }
                        if (parameterTypes[i] != array[i]) {
                            break;
                        }
                        i++;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Tries the class itself, then each direct interface, and returns the first match or null.
     */
    private static Method declaredMethodWithInterfaces(final Class clazz, final String s, final Class clazz2, final int n, final Class[] array) {
        final Method found = methodSearch(clazz, s, clazz2, n, array);
        if (found != null) {
            return found;
        }
        final Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                final Method inherited = interfaceMethodSearch(interfaces[i], s, clazz2, n, array);
                if (inherited != null) {
                    return inherited;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a method descriptor slot into a Method and caches it in place. After the owner key
     * and the name come type keys, each terminated by character code 8, and the last of these is
     * the return type.
     */
    private static Method resolveMethod(long key) {
        int index = methodSlot(key);
        Object ref = resolvedRefs[index];
        if (ref instanceof String) {
            String descriptor = decryptedStrings[index];
            int separator = descriptor.indexOf(8);
            Class owner = methodOwner(Long.parseLong(descriptor.substring(0, separator), 36));
            separator++;
            int nameEnd = descriptor.indexOf(8, separator);
            String name = descriptor.substring(separator, nameEnd);
            // Counts the separators after the name. For a descriptor of the form owner, name, T1,
            // T2, R with a separator after each, three are found, so typeCount is 3 and the method
            // takes two parameters.
            int typeCount = -1;
            int position = nameEnd;
            do {
                typeCount++;
                position++;
            } while ((position = descriptor.indexOf(8, position)) > -1);
            int parameterCount;
            Class[] parameterTypes = new Class[parameterCount = typeCount - 1];
            Class returnType = null;
            int start = nameEnd + 1;
            // the last type in the descriptor is the return type
            for (int i = 0; i < typeCount; i++) {
                int end = descriptor.indexOf(8, start);
                // Every type key is resolved, and the value left after the loop is the last one,
                // the return type.
                returnType = methodSignatureClass(Long.parseLong(descriptor.substring(start, end), 36));
                if (i < parameterCount) {
                    parameterTypes[i] = returnType;
                }
                start = end + 1;
            }
            Class current = owner;
            while (true) {
                // The first pass climbs the class chain and looks only at each class's own
                // methods.
                Method method = classMethodSearch(current, name, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    resolvedRefs[index] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searchedClass = current;
                if ((current = current.getSuperclass()) == null) {
                    current = methodFallbackClass(119017831500856L);
                    // If the fallback class is the class just searched, the climb stops so the
                    // loop cannot repeat forever.
                    if (current == searchedClass) {
                        break;
                    }
                }
            }
            // The second pass climbs the chain again from the owner and checks each level's direct
            // interfaces.
            Class searched = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method method = classInterfaceMethodSearch(interfaces[i], name, returnType, parameterCount, parameterTypes);
                        if (method != null) {
                            resolvedRefs[index] = method;
                            return method;
                        }
                    }
                }
                if (searched.getName().equals("")) {
                    break;
                }
                if ((searched = searched.getSuperclass()) == null) {
                    searched = interfaceFallbackClass(119017831500856L);
                }
            }
            // When both passes fail, it throws with the owner, return type, name and parameter
            // type names.
            StringBuffer buffer = new StringBuffer();
            buffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(name).append('(');
            int i = 0;
            while (i < parameterCount) {
                buffer.append(parameterTypes[i].getName());
                if (++i < parameterCount) {
                    buffer.append("");
                }
            }
            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        }
        // The slot already holds a resolved Method.
        return (Method) ref;
    }

    /**
     * Bootstrap for the call sites. The decoded descriptor is split into four parts: an opcode
     * number, a class name, a member name and a JVM method descriptor. The member is looked up,
     * adapted to the call site's type, passed through a holder object, and returned as a
     * ConstantCallSite.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType type, final String s2) {
        try {
            final String[] split = decodeHex(s2, 402947043).split(decodeHex("", -2115021352));
            final int intValue = Integer.valueOf(split[0]);
            final String className = split[1];
            final String memberName = split[2];
            final String descriptor = split[3];
            Object holder;
            try {
                final ClassLoader classLoader = ViolationNotifier.class.getClassLoader();
                final Class owner = Class.forName(className);
                // Parameter and return type names in the descriptor are resolved through this
                // class's class loader.
                final MethodType memberType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle methodHandle;
                // These values are the JVM opcodes invokevirtual (182), invokeinterface (185) and
                // invokestatic (184). Any other value fails the bootstrap.
                switch (intValue) {
                    case 182:
                    case 185:
                        methodHandle = lookup.findVirtual(owner, memberName, memberType);
                        break;
                    case 184:
                        methodHandle = lookup.findStatic(owner, memberName, memberType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Adapts the found handle to the exact type the call site was requested with, so
                // invokeExact at the caller matches.
                final MethodHandle asType = methodHandle.asType(type);
                final Class holderClass = Class.forName(decodeHex("",
                        1565132376));
                final Class handleClass = Class.forName(decodeHex("", 68674449));
                // The holder is built with a constructor that takes the handle type, and a method
                // on it is then called with the adapted handle.
                holder = holderClass.getConstructor(handleClass).newInstance(asType);
                holderClass.getMethod(decodeHex("", -1705688803), handleClass).invoke(holder, asType);
            }
            catch (Throwable t) {
                // Any failure becomes a BootstrapMethodError that carries no cause.
                throw new BootstrapMethodError();
            }
            final Method method = holder.getClass().getMethod(decodeHex("", 27406299));
            // The holder's no-argument method supplies the handle that the constant call site then
            // binds permanently.
            return new ConstantCallSite((MethodHandle) method.invoke(holder));
        }
        catch (Throwable t2) {
            throw new BootstrapMethodError();
        }
    }

    // The key also mixes in the name of the calling method.
    private static String decodeHex(final String s, int n) {
        // The input is hex text, and each parsed byte is XORed in place.
        final byte[] parseHexBinary = DatatypeConverter.parseHexBinary(s);
        // Frame 1 of the stack trace is the method that called decodeHex, so the same arguments
        // passed from different callers produce different output.
        final int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < parseHexBinary.length; ++i) {
            byte b;
            // The mask cycles every 21 bytes. Because i is never negative, i % 21 stays within
            // 0..20 and the default case cannot be reached.
            switch (i % 21) {
                case 0: {
                    b = 44;
                    break;
                }
                case 1: {
                    b = 84;
                    break;
                }
                case 2: {
                    b = 110;
                    break;
                }
                case 3: {
                    b = -20;
                    break;
                }
                case 4: {
                    b = 72;
                    break;
                }
                case 5: {
                    b = 112;
                    break;
                }
                case 6: {
                    b = 32;
                    break;
                }
                case 7: {
                    b = -52;
                    break;
                }
                case 8: {
                    b = -28;
                    break;
                }
                case 9: {
                    b = -94;
                    break;
                }
                case 10: {
                    b = -21;
                    break;
                }
                case 11: {
                    b = 86;
                    break;
                }
                case 12: {
                    b = 104;
                    break;
                }
                case 13: {
                    b = -111;
                    break;
                }
                case 14: {
                    b = -82;
                    break;
                }
                case 15: {
                    b = -81;
                    break;
                }
                case 16: {
                    b = 99;
                    break;
                }
                case 17: {
                    b = 71;
                    break;
                }
                case 18: {
                    b = 56;
                    break;
                }
                case 19: {
                    b = -31;
                    break;
                }
                case 20: {
                    b = -88;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int n2 = 21;
            // The loop limit n % 3 is re-evaluated after n changes inside the loop. For 402947043,
            // whose digits sum to 33, the limit is 0 and the loop never runs. A negative n gives a
            // remainder of zero or less, which also skips it.
            for (int j = 0; j < n % 3; ++j) {
                n ^= hashCode;
                // Rotates n2 right by j bits, since shifting left by -j equals shifting left by 32
                // - j; when j is 0 the value is unchanged.
                n2 = (n2 >>> j | (n2 << -j));
                b ^= n2 - 1;
                ++n2;
            }
            // Only the low byte of the combined value affects each byte.
            parseHexBinary[i] ^= (byte) (b ^ (n2 ^ n));
        }
        // The bytes become text using the platform default charset.
        return new String(parseHexBinary);
    }

    /**
     * Generic cast that lets any throwable, checked or not, escape without being declared. The
     * return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 as a call site with no arguments and no result, then runs its target once. A
     * linkage failure is stored and thrown again on every later call.
     */
    private static void initSite() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches a MethodHandle to this class's static bootstrap method with the type from
     * bootstrapType. Reflective lookup failures are converted into LinkageErrors and stored, so a
     * later call fails the same way without retrying.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ViolationNotifier.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The type (Lookup, String, MethodType, String) returning Object, which matches bootstrap's
     * signature.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type with no parameters and a void result, used by the site in cell 0.
     */
    private static MethodType voidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 2. On the first call a call site typed long to Field is linked and stored; every call
     * then invokes its target with the key. The target's type must match exactly, which
     * Linkage.site checks when linking. The result is the Field that run reads on the plugin to
     * get the MessageSender.
     */
    private static Field messageSenderField(long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldByKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Type from long to Field, shared by every helper that looks up a reflected field.
     */
    private static MethodType fieldByKeyType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Cell 3, typed Object to Object[]. run uses the returned array as the arguments for the
     * prefix formatter.
     */
    private static Object[] wrapPrefix(Object value) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argsFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Type from Object to Object[], shared by the helpers that wrap a single value.
     */
    private static MethodType argsFromObjectType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 4, typed (int, int) to String. run passes the id and key pair 8591 and -29651 to get
     * the prefix text.
     */
    private static String prefixString(int id, int key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromIntsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Type from two ints to String, shared by the three string helpers.
     */
    private static MethodType stringFromIntsType() {
        Class<?>[] parameters = {int.class, int.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 5 supplies the static Method that formats the prefix. The middle and suffix helpers
     * receive the same key but use their own cells.
     */
    private static Method prefixMethod(long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodByKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Type from long to Method, shared by every helper that looks up a reflected method.
     */
    private static MethodType methodByKeyType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 6 wraps the middle text into the argument array for its formatter.
     */
    private static Object[] wrapMiddle(Object value) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argsFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7 returns the middle text for the pair 8588 and -240.
     */
    private static String middleString(int id, int key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromIntsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8 supplies the formatter that run invokes statically for the middle piece.
     */
    private static Method middleMethod(long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodByKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9 supplies the plugin Field read to get the PlayerStateListener used for the message's
     * arm-swing time.
     */
    private static Field playerStateField(long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldByKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10 wraps the suffix argument into a one-element array.
     */
    private static Object[] wrapSuffix(Object value) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argsFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11 supplies the formatter invoked for the suffix piece.
     */
    private static Method suffixMethod(long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodByKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12 packs the three check values into the argument array for the check method.
     */
    private static Object[] wrapCheckValues(double first, double second, double third) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argsFromDoublesType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Type of three doubles to Object[], used only by cell 12.
     */
    private static MethodType argsFromDoublesType() {
        Class<?>[] parameters = {double.class, double.class, double.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 13 is the separate field lookup used on the check path for the PlayerStateListener. Its
     * cell is distinct from cell 9 even though the key is the same.
     */
    private static Field checkPlayerStateField(long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldByKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14 supplies the static Method that run invokes with the three values, expecting a
     * Boolean back.
     */
    private static Method checkMethod(long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodByKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15 maps an object to a NullPointerException. run throws the result and then catches it
     * as the failure it keeps.
     */
    private static NullPointerException filterNullPointer(Object value) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nullPointerFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Type from Object to NullPointerException, shared by cells 15 and 16.
     */
    private static MethodType nullPointerFromObjectType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(NullPointerException.class, parameters);
    }

    /**
     * Cell 16 produces the exception that run throws to leave the check stage, which the final NPE
     * handler then catches.
     */
    private static NullPointerException passNullPointer(Object value) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nullPointerFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17 supplies the static Field that holds the HackType used when flagging.
     */
    private static Field hackTypeField(long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldByKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18 produces the argument array for the player-text method, which is invoked with no
     * arguments.
     */
    private static Object[] emptyArguments() {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", emptyArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Type with no parameters returning Object[], used only by cell 18.
     */
    private static MethodType emptyArgsType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 19 supplies the instance Method invoked on the flagged player to get the leading part
     * of the reason text.
     */
    private static Method playerTextMethod(long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodByKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20 wraps the reason ending into the argument array for its formatter.
     */
    private static Object[] wrapReason(Object value) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argsFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21 returns the reason text for the pair 8589 and 32323.
     */
    private static String reasonString(int id, int key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromIntsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22 supplies the formatter whose result completes the flag reason.
     */
    private static Method reasonMethod(long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodByKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23 maps a long key to a reference-table slot for resolveClass.
     */
    private static int classSlot(long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", slotByKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Type from long to int, shared by the three slot helpers.
     */
    private static MethodType slotByKeyType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 24 runs the field search on the class itself for declaredFieldWithInterfaces. Its
     * parameters are typed Object, so any three values fit the call site's type.
     */
    private static Field fieldSearch(Object owner, Object name, Object type) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Type taking three Objects and returning Field, shared by the four field-search cells.
     */
    private static MethodType fieldSearchType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Cell 25 runs the field search on each direct interface.
     */
    private static Field interfaceFieldSearch(Object owner, Object name, Object type) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26 maps a key to the reference slot that resolveField reads.
     */
    private static int fieldSlot(long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", slotByKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 27 turns the parsed owner key of a field descriptor into a Class.
     */
    private static Class fieldOwner(long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classByKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Type from long to Class, shared by every class-resolving cell.
     */
    private static MethodType classByKeyType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Cell 28 turns the parsed field type key into the Class that the field's type must match.
     */
    private static Class fieldType(long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classByKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 29 searches one class in resolveField's climb.
     */
    private static Field classFieldSearch(Object owner, Object name, Object type) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 30 searches each direct interface during resolveField's climb.
     */
    private static Field classInterfaceFieldSearch(Object owner, Object name, Object type) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 31 supplies the class that the field climb continues with when getSuperclass returns
     * null.
     */
    private static Class fieldFallbackClass(long key) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classByKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 32 runs the method search on the class itself for declaredMethodWithInterfaces. The int
     * and the array carry the parameter count and types.
     */
    private static Method methodSearch(Object owner, Object name, Object returnType, int count, Class[] parameterTypes) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Type of (Object, Object, Object, int, Class[]) returning Method, shared by the four
     * method-search cells.
     */
    private static MethodType methodSearchType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 33 runs the method search on each direct interface.
     */
    private static Method interfaceMethodSearch(Object owner, Object name, Object returnType, int count, Class[] parameterTypes) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 34 maps a key to the reference slot that resolveMethod reads.
     */
    private static int methodSlot(long key) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", slotByKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 35 turns the owner key of a method descriptor into a Class.
     */
    private static Class methodOwner(long key) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classByKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 36 turns each parameter and return type key into a Class.
     */
    private static Class methodSignatureClass(long key) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classByKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 37 searches one class during resolveMethod's first pass.
     */
    private static Method classMethodSearch(Object owner, Object name, Object returnType, int count, Class[] parameterTypes) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 38 supplies the class that the method climb continues with. If that class equals the
     * one just searched, the climb stops.
     */
    private static Class methodFallbackClass(long key) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classByKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 39 searches each direct interface during resolveMethod's second pass.
     */
    private static Method classInterfaceMethodSearch(Object owner, Object name, Object returnType, int count, Class[] parameterTypes) {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 40 supplies the class that the second pass continues with when getSuperclass returns
     * null.
     */
    private static Class interfaceFallbackClass(long key) {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classByKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds one linking outcome, either a value or a LinkageError, for each numbered helper in
     * this class.
     */
    private static final class Linkage {
        /**
         * Its 41 cells cover indices 0 to 40, and each index is used by exactly one helper. An
         * empty cell means that helper has not linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(41);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first result stored for a cell is kept, because compareAndSet replaces only
         * null. Threads that lose the race read and use the winner's value, so a cell never
         * changes once set.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored failure is thrown again on every call, so a helper whose linking failed fails
         * the same way each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the lookup, name, type and descriptor. The result must be a
         * CallSite whose target type equals arguments[2] exactly, because callers use invokeExact.
         * Errors pass through, and other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters, the first being a Lookup, then
         * runs it and passes the result through an identity handle of the class given in
         * arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts a reflective exception into the matching LinkageError. A LinkageError cause is
         * returned as it is. Otherwise the later checks override the earlier ones, so
         * NoSuchFieldException becomes NoSuchFieldError. The cause is set to the underlying cause,
         * or to the exception itself if it has none.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Throws its argument unchanged without declaring it, and its return type lets callers
         * write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
