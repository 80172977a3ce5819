/*
 * Watches asynchronous chat and reports players for spam through the inherited flag method,
 * cancelling or warning them only when flag returns true. The constructor reads a count threshold,
 * a word list and a cooldown length from the plugin config, schedules two repeating tasks that
 * receive this check, and builds four expiring caches. Each message then meets a fixed order of
 * tests: cooldown, count threshold, blocked words, repeat of the player's own last message, match
 * with a text seen from several players, and finally recording. Config keys and message texts come
 * from decryptString, whose tables the static initializer fills once.
 */
package me.dradalia.aac;

import me.dradalia.aac.check.Check;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import me.dradalia.aac.api.HackType;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Checks for chat spam
 */
public final class ChatSpamCheck extends Check implements LevelStepOwner {
    /**
     * Per-player message counter; onPlayerChat only increments UUIDs already present and never
     * adds a key, and getMessageCounts hands this same map to other code in the package.
     */
    private ConcurrentMap<UUID, Integer> messageCounts = new ConcurrentHashMap<UUID, Integer>();
    /**
     * Each player's last recorded message, dropped 10 seconds after it was put; onPlayerChat
     * compares new messages against it and against every other player's entry.
     */
    private CacheBuilder<UUID, String> repeatMessages;
    /**
     * Texts seen from more than one player, used as a key set only, dropped 5 seconds after being
     * put.
     */
    private CacheBuilder<String, Boolean> recentMessages;
    /**
     * Players flagged once already; while an entry lives (10 seconds), later offences take the
     * alternative flag level instead of muting again.
     */
    private CacheBuilder<UUID, Boolean> mutedPlayers;
    /**
     * Marks a player who just had a message recorded; any message while the mark lives goes to the
     * cooldown flag.
     */
    private CacheBuilder<UUID, Boolean> cooldowns;
    /**
     * Volatile so the list assigned in the constructor is seen by the asynchronous chat threads
     * that iterate it.
     */
    private volatile List<String> blockedWords = new ArrayList<String>();
    /**
     * Default only; the constructor overwrites it from config, and Bukkit's getInt yields 0 for a
     * missing key.
     */
    private int threshold = 5;
    /**
     * Cooldown length in server ticks, turned into milliseconds at 50 ms per tick when the
     * cooldown cache is built.
     */
    private int cooldownTicks = 10;
    /**
     * Static marker the static initializer resets to null; the constructor reads it to decide
     * whether to call AAC.setFlowState.
     */
    private static AAC[] flowMarker;

    public ChatSpamCheck(AAC plugin) {
        super(plugin);
        // Config values must be read before the caches are built, because the cooldown cache's
        // expiry depends on cooldownTicks.
        threshold = this.plugin.getConfig().getInt(StringDecoder.decode(decryptString(-7904, -20559)));
        // Captured once here; only its null check below uses it.
        AAC[] marker = getFlowMarker();
        // A missing key gives an empty list, in which case the blocked-word exemption never
        // applies.
        blockedWords = this.plugin.getConfig().getStringList(StringDecoder.decode(decryptString(-7903, 21556)));
        cooldownTicks = this.plugin.getConfig().getInt(StringDecoder.decode(decryptString(-7896, -767)));
        try {
            // Both tasks first run 200 ticks (10 seconds at 20 ticks per second) after scheduling;
            // this one repeats every 200 ticks, the next every 300 ticks, and each is given this
            // check.
            Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new PlayerEntryInitTask(this), 200L, 200L);
            Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new OnlinePlayerTask2(this), 200L, 300L);
            // Four caches with expiry counted from insertion; repeatMessages lasting twice as long
            // as recentMessages means a shared text stays flaggable only within 5 seconds of being
            // marked.
            this.repeatMessages = CacheBuilder.builder().expiry(ExpiryPolicy.CREATED).expireAfter(10L, TimeUnit.SECONDS).build();
            this.recentMessages = CacheBuilder.builder().expiry(ExpiryPolicy.CREATED).expireAfter(5L, TimeUnit.SECONDS).build();
            this.mutedPlayers = CacheBuilder.builder().expiry(ExpiryPolicy.CREATED).expireAfter(10L, TimeUnit.SECONDS).build();
            // With the default of 10 ticks this is 10 × 50 = 500 milliseconds.
            this.cooldowns = CacheBuilder.builder().expiry(ExpiryPolicy.CREATED).expireAfter(cooldownTicks * 50, TimeUnit.MILLISECONDS).build();
            // With the marker null, as the static initializer leaves it, this call is skipped.
            if (marker != null) {
                AAC.setFlowState(new String[3]);
            }
        } catch (RuntimeException e) {
            // rethrow hands back the same exception, so it propagates unchanged.
            throw rethrow(e);
        }
    }

    /**
     * Each early return ends the tests for that message; only a message passing every test reaches
     * the recording steps at the end, so flagged or blocked-word messages never refresh the
     * caches.
     */
    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        try {
        // Exempt players skip every test and are never recorded, so their texts cannot mark
        // others' messages as shared.
        if (this.plugin.exemptions.isExempt(event.getPlayer())) {
            return;
        }
        final Player player = event.getPlayer();
        // Inside the cooldown the message is neither compared nor recorded, and the cooldown is
        // not restarted, so it still ends when the first entry expires.
        if (cooldowns.containsKey(player.getUniqueId())) {
            if (flag(player.getUniqueId(), 5, HackType.SPAM, player.getName() + StringDecoder.decode(decryptString(-7895, -13191)))) {
                event.setCancelled(true);
                player.sendMessage(AAC.prefix + this.plugin.messages.get(StringDecoder.decode(decryptString(-7902, 6735))));
            }
            return;
        }

        // Count messages of tracked players
        if (messageCounts.containsKey(player.getUniqueId())) {
            // Increment
            this.messageCounts.put(player.getUniqueId(), messageCounts.get(player.getUniqueId()) + 1);
            // Read back after the increment so the comparison sees the new value.
            int lastMessageCount = messageCounts.get(player.getUniqueId());
            // Exact equality means only the message that reaches the threshold triggers; with
            // threshold 5, a count going 4 to 5 flags, while the sixth message falls through to
            // the later tests.
            if (lastMessageCount == threshold) {
                // A player already muted gets level 6 and a warning, with no new mute entry and no
                // cancellation.
                if (this.mutedPlayers.containsKey(player.getUniqueId())) {
                    if (flag(player.getUniqueId(), 6, HackType.SPAM, player.getName() + StringDecoder.decode(decryptString(-7899, 10410)))) {
                        player.sendMessage(AAC.prefix + this.plugin.messages.get(StringDecoder.decode(decryptString(-7897, -26054))));
                    }
                    return;
                }
                // A first offence flags at level 4 and starts a 10 second mute entry only if flag
                // returns true.
                if (flag(player.getUniqueId(), 4, HackType.SPAM, player.getName() + StringDecoder.decode(decryptString(-7899, 10410)))) {
                    this.mutedPlayers.put(player.getUniqueId(), true);
                    player.sendMessage(AAC.prefix + this.plugin.messages.get(StringDecoder.decode(decryptString(-7897, -26054))));
                }
                return;
            }
        }

        // Check spam
        final String fake = event.getMessage();
        // A message matching any blocked-word entry ends the checks at once, uncancelled and
        // unrecorded; here the list entry is passed first, while the later calls pass the message
        // first.
        for (String bad : blockedWords) {
            if (me.dradalia.aac.internal.bootstrap.ActionSnapshot.matchesPattern(bad, fake)) {
                return;
            }
        }

        // Same message as this player's previous one
        if (this.repeatMessages.containsKey(player.getUniqueId()) && me.dradalia.aac.internal.bootstrap.ActionSnapshot.matchesPattern(fake, this.repeatMessages.get(player.getUniqueId()))) {
            // Muted players flag at level 4 here; unmuted ones flag at level 2 and become muted;
            // neither path cancels the message.
            if (this.mutedPlayers.containsKey(player.getUniqueId())) {
                if (flag(player.getUniqueId(), 4, HackType.SPAM, player.getName() + StringDecoder.decode(decryptString(-7901, 29109)))) {
                    player.sendMessage(AAC.prefix + this.plugin.messages.get(StringDecoder.decode(decryptString(-7894, -23942))));
                }
                return;
            }
            if (flag(player.getUniqueId(), 2, HackType.SPAM, player.getName() + StringDecoder.decode(decryptString(-7901, 29109)))) {
                this.mutedPlayers.put(player.getUniqueId(), true);
                player.sendMessage(AAC.prefix + this.plugin.messages.get(StringDecoder.decode(decryptString(-7894, -23942))));
            }
            return;
        }

        // Same message as one recently repeated by several players
        for (String string : recentMessages.keySet()) {
            if (me.dradalia.aac.internal.bootstrap.ActionSnapshot.matchesPattern(fake, string)) {
                // The new text is put as its own key, so the shared set also holds this exact
                // wording for the next sender.
                recentMessages.put(fake, true);
                if (this.mutedPlayers.containsKey(player.getUniqueId())) {
                    if (flag(player.getUniqueId(), 3, HackType.SPAM, player.getName() + StringDecoder.decode(decryptString(-7900, -6768)) + fake + StringDecoder.decode(CipherTableWorker.decryptString("")))) {
                        player.sendMessage(AAC.prefix + this.plugin.messages.get(StringDecoder.decode(decryptString(-7898, -5086))));
                        event.setCancelled(true);
                    }
                    return;
                }
                // A first offence flags at level 2, cancels the message and starts a mute entry,
                // all only when flag returns true.
                if (flag(player.getUniqueId(), 2, HackType.SPAM, player.getName() + StringDecoder.decode(decryptString(-7900, -6768)) + fake + StringDecoder.decode(CipherTableWorker.decryptString("")))) {
                    player.sendMessage(AAC.prefix + this.plugin.messages.get(StringDecoder.decode(decryptString(-7898, -5086))));
                    event.setCancelled(true);
                    this.mutedPlayers.put(player.getUniqueId(), true);
                }
                return;
            }
        }

        // Remember messages that other players sent shortly before
        for (String string : this.repeatMessages.values()) {
            if (me.dradalia.aac.internal.bootstrap.ActionSnapshot.matchesPattern(fake, string)) {
                recentMessages.put(fake, true);
            }
        }
        // Replaces the player's previous entry and starts a new 10 second window for it.
        this.repeatMessages.put(player.getUniqueId(), fake);
        // Put last, so the cooldown starts only for messages that passed every test.
        this.cooldowns.put(player.getUniqueId(), true);
        } catch (RuntimeException e) { throw rethrow(e); }
    }

    /**
     * Returns the field itself, so callers read and change the same map onPlayerChat increments.
     */
    static ConcurrentMap<UUID, Integer> getMessageCounts(ChatSpamCheck check) {
        return check.messageCounts;
    }

    /**
     * Sets the marker the constructor checks before calling AAC.setFlowState.
     */
    public static void setFlowMarker(AAC[] marker) {
        ChatSpamCheck.flowMarker = marker;
    }

    public static AAC[] getFlowMarker() {
        return flowMarker;
    }

    /**
     * Returns its argument unchanged so callers can write throw rethrow(e).
     */
    private static RuntimeException rethrow(RuntimeException e) {
        return e;
    }

    /**
     * Parallel arrays with one slot per index from decryptString; the second is filled lazily with
     * decoded results.
     */
    private static final String[] encryptedStrings;
    private static final String[] decryptedStrings;

    // Decrypts and caches one of the encrypted string constants
    private static String decryptString(int id, int seed) {
        // The constant equals -7904 in two's complement, so ids -7904 to -7894 map to indices 0 to
        // 10, matching the 11 slots filled by the static initializer; for example -7903 gives 1.
        int i = (id ^ 0xFFFFE120) & 0xFFFF;

        // Each slot is decoded on first request and served from the array afterwards.
        if (decryptedStrings[i] == null) {
            char[] chars = encryptedStrings[i].toCharArray();

            int k;

            // The table key is chosen by the low byte of the first stored character, read before
            // the loop below changes that character.
            switch (chars[0] & 0xFF) {
                case 0: k = 125; break;
                case 1: k = 11; break;
                case 2: k = 146; break;
                case 3: k = 84; break;
                case 4: k = 201; break;
                case 5: k = 186; break;
                case 6: k = 143; break;
                case 7: k = 159; break;
                case 8: k = 94; break;
                case 9: k = 208; break;
                case 10: k = 151; break;
                case 11: k = 110; break;
                case 12: k = 233; break;
                case 13: k = 252; break;
                case 14: k = 23; break;
                case 15: k = 246; break;
                case 16: k = 49; break;
                case 17: k = 98; break;
                case 18: k = 41; break;
                case 19: k = 129; break;
                case 20: k = 5; break;
                case 21: k = 160; break;
                case 22: k = 167; break;
                case 23: k = 163; break;
                case 24: k = 141; break;
                case 25: k = 101; break;
                case 26: k = 13; break;
                case 27: k = 113; break;
                case 28: k = 226; break;
                case 29: k = 78; break;
                case 30: k = 136; break;
                case 31: k = 96; break;
                case 32: k = 71; break;
                case 33: k = 62; break;
                case 34: k = 130; break;
                case 35: k = 255; break;
                case 36: k = 213; break;
                case 37: k = 100; break;
                case 38: k = 19; break;
                case 39: k = 254; break;
                case 40: k = 185; break;
                case 41: k = 17; break;
                case 42: k = 33; break;
                case 43: k = 135; break;
                case 44: k = 54; break;
                case 45: k = 52; break;
                case 46: k = 234; break;
                case 47: k = 106; break;
                case 48: k = 0; break;
                case 49: k = 156; break;
                case 50: k = 66; break;
                case 51: k = 223; break;
                case 52: k = 221; break;
                case 53: k = 187; break;
                case 54: k = 112; break;
                case 55: k = 230; break;
                case 56: k = 153; break;
                case 57: k = 121; break;
                case 58: k = 109; break;
                case 59: k = 108; break;
                case 60: k = 18; break;
                case 61: k = 188; break;
                case 62: k = 203; break;
                case 63: k = 164; break;
                case 64: k = 200; break;
                case 65: k = 103; break;
                case 66: k = 6; break;
                case 67: k = 241; break;
                case 68: k = 57; break;
                case 69: k = 197; break;
                case 70: k = 144; break;
                case 71: k = 131; break;
                case 72: k = 219; break;
                case 73: k = 161; break;
                case 74: k = 180; break;
                case 75: k = 191; break;
                case 76: k = 2; break;
                case 77: k = 105; break;
                case 78: k = 189; break;
                case 79: k = 36; break;
                case 80: k = 217; break;
                case 81: k = 177; break;
                case 82: k = 15; break;
                case 83: k = 190; break;
                case 84: k = 120; break;
                case 85: k = 93; break;
                case 86: k = 142; break;
                case 87: k = 220; break;
                case 88: k = 172; break;
                case 89: k = 184; break;
                case 90: k = 228; break;
                case 91: k = 30; break;
                case 92: k = 124; break;
                case 93: k = 150; break;
                case 94: k = 149; break;
                case 95: k = 140; break;
                case 96: k = 243; break;
                case 97: k = 87; break;
                case 98: k = 154; break;
                case 99: k = 80; break;
                case 100: k = 38; break;
                case 101: k = 85; break;
                case 102: k = 232; break;
                case 103: k = 253; break;
                case 104: k = 119; break;
                case 105: k = 63; break;
                case 106: k = 77; break;
                case 107: k = 118; break;
                case 108: k = 114; break;
                case 109: k = 231; break;
                case 110: k = 12; break;
                case 111: k = 237; break;
                case 112: k = 247; break;
                case 113: k = 10; break;
                case 114: k = 104; break;
                case 115: k = 51; break;
                case 116: k = 122; break;
                case 117: k = 206; break;
                case 118: k = 1; break;
                case 119: k = 245; break;
                case 120: k = 236; break;
                case 121: k = 171; break;
                case 122: k = 45; break;
                case 123: k = 92; break;
                case 124: k = 139; break;
                case 125: k = 111; break;
                case 126: k = 244; break;
                case 127: k = 192; break;
                case 128: k = 97; break;
                case 129: k = 207; break;
                case 130: k = 127; break;
                case 131: k = 178; break;
                case 132: k = 222; break;
                case 133: k = 235; break;
                case 134: k = 47; break;
                case 135: k = 60; break;
                case 136: k = 242; break;
                case 137: k = 117; break;
                case 138: k = 155; break;
                case 139: k = 165; break;
                case 140: k = 251; break;
                case 141: k = 8; break;
                case 142: k = 39; break;
                case 143: k = 3; break;
                case 144: k = 20; break;
                case 145: k = 53; break;
                case 146: k = 202; break;
                case 147: k = 209; break;
                case 148: k = 115; break;
                case 149: k = 212; break;
                case 150: k = 195; break;
                case 151: k = 31; break;
                case 152: k = 42; break;
                case 153: k = 86; break;
                case 154: k = 168; break;
                case 155: k = 91; break;
                case 156: k = 14; break;
                case 157: k = 147; break;
                case 158: k = 82; break;
                case 159: k = 55; break;
                case 160: k = 116; break;
                case 161: k = 32; break;
                case 162: k = 157; break;
                case 163: k = 126; break;
                case 164: k = 152; break;
                case 165: k = 74; break;
                case 166: k = 239; break;
                case 167: k = 68; break;
                case 168: k = 44; break;
                case 169: k = 65; break;
                case 170: k = 204; break;
                case 171: k = 102; break;
                case 172: k = 134; break;
                case 173: k = 145; break;
                case 174: k = 193; break;
                case 175: k = 215; break;
                case 176: k = 34; break;
                case 177: k = 169; break;
                case 178: k = 182; break;
                case 179: k = 79; break;
                case 180: k = 35; break;
                case 181: k = 21; break;
                case 182: k = 250; break;
                case 183: k = 214; break;
                case 184: k = 132; break;
                case 185: k = 249; break;
                case 186: k = 248; break;
                case 187: k = 22; break;
                case 188: k = 50; break;
                case 189: k = 37; break;
                case 190: k = 205; break;
                case 191: k = 183; break;
                case 192: k = 89; break;
                case 193: k = 225; break;
                case 194: k = 166; break;
                case 195: k = 4; break;
                case 196: k = 88; break;
                case 197: k = 16; break;
                case 198: k = 59; break;
                case 199: k = 26; break;
                case 200: k = 173; break;
                case 201: k = 61; break;
                case 202: k = 176; break;
                case 203: k = 76; break;
                case 204: k = 95; break;
                case 205: k = 133; break;
                case 206: k = 29; break;
                case 207: k = 218; break;
                case 208: k = 48; break;
                case 209: k = 24; break;
                case 210: k = 70; break;
                case 211: k = 211; break;
                case 212: k = 199; break;
                case 213: k = 27; break;
                case 214: k = 210; break;
                case 215: k = 179; break;
                case 216: k = 148; break;
                case 217: k = 137; break;
                case 218: k = 58; break;
                case 219: k = 224; break;
                case 220: k = 175; break;
                case 221: k = 198; break;
                case 222: k = 25; break;
                case 223: k = 67; break;
                case 224: k = 194; break;
                case 225: k = 69; break;
                case 226: k = 72; break;
                case 227: k = 9; break;
                case 228: k = 174; break;
                case 229: k = 75; break;
                case 230: k = 158; break;
                case 231: k = 107; break;
                case 232: k = 128; break;
                case 233: k = 123; break;
                case 234: k = 46; break;
                case 235: k = 229; break;
                case 236: k = 28; break;
                case 237: k = 196; break;
                case 238: k = 7; break;
                case 239: k = 238; break;
                case 240: k = 216; break;
                case 241: k = 227; break;
                case 242: k = 81; break;
                case 243: k = 181; break;
                case 244: k = 83; break;
                case 245: k = 73; break;
                case 246: k = 64; break;
                case 247: k = 240; break;
                case 248: k = 138; break;
                case 249: k = 40; break;
                case 250: k = 170; break;
                case 251: k = 43; break;
                case 252: k = 90; break;
                case 253: k = 56; break;
                case 254: k = 162; break;

                default: k = 99; break;
            }
            
            // Both seed bytes are lowered by k and wrapped into 0 to 255; for instance a byte of
            // 10 with k of 30 gives 10 - 30 + 256 = 236.
            int key1 = seed & 255;
            key1 -= k;
            if (key1 < 0) key1 += 256;
            int key2 = (seed & 65535) >>> 8;
            key2 -= k;
            if (key2 < 0) key2 += 256;

            // Even positions use key1 and odd positions key2; after each character each key is
            // rotated left 5 bits within a byte and mixed with the just-decoded character, so
            // characters must be processed in order from the start.
            for (int j=0; j < chars.length; j++) {
                
                if (j % 2 == 0) {
                    chars[j] ^= key1;
                    key1 = (key1 << 5 | key1 >>> 3) ^ chars[j];
                    key1 &= 255;
                } else {
                    chars[j] ^= key2;
                    key2 = (key2 << 5 | key2 >>> 3) ^ chars[j];
                    key2 &= 255;
                }
            }
            
            // Interned before caching, so repeated requests return the same String instance.
            decryptedStrings[i] = new String(chars).intern();
        }

        return decryptedStrings[i];
    }

    // Unpacks the encrypted string constants from length-prefixed chunks
    static {
        JLDR.register();

        // Eleven slots, one for each index decryptString can compute.
        String[] strings = new String[11];
        int count = 0;
        // Runs before any constructor, so the constructor's marker check fails unless
        // setFlowMarker is later given a non-null array.
        setFlowMarker((AAC[]) null);
        String data;
        int length = (data = StringDecoder.decode("")).length();
        // The first chunk's length is preset; every later chunk's length is the character stored
        // just before it.
        char chunkLength = 18;
        int offset = -1;

        // Offset starts at -1 and is incremented at the top so it moves past each length character
        // to the first character of its chunk.
        outer: while (true) {
            int key = 138;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    // Each character is XORed with the phase key combined with a mask that repeats
                    // every 7 positions.
                    switch (index % 7) {
                        case 0: mask = 74; break;
                        case 1: mask = 171; break;
                        case 2: mask = 77; break;
                        case 3: mask = 217; break;
                        case 4: mask = 114; break;
                        case 5: mask = 97; break;
                        default: mask = 113; break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);

                String s = new String(chars).intern();

                // Stage -1 handles the first data string with key 138; when it is used up, a
                // second string is loaded with a preset first length of 39 and stage 0 handles it
                // with key 158.
                switch (stage) {
                    case 0:
                        strings[count++] = s;
                        if ((offset += chunkLength) < length) {
                            chunkLength = data.charAt(offset);
                            break;
                        }
                        // Both final arrays are assigned only once the second string is used up,
                        // after all chunks have been stored.
                        encryptedStrings = strings;
                        decryptedStrings = new String[11];
                        break outer;
                    default:
                        strings[count++] = s;
                        if ((offset += chunkLength) < length) {
                            chunkLength = data.charAt(offset);
                            continue outer;
                        }
                        length = (data = StringDecoder.decode("")).length();
                        chunkLength = '\'';
                        offset = -1;
                        break;
                }
                // Prepares the next chunk of the second phase using its key.
                key = 158;
                offset++;
                chunk = data.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }

    // The plugin 017's OnlinePlayerTask2, its 300-tick level step (its PlayerRefreshTask, out), reads the online players
    // from (LevelStepOwner)
    public AAC getAAC() {
        // Returns the plugin instance passed to the constructor.
        return plugin;
    }
}
