/*
 * Flags players whose moves carry their collision box into or through solid blocks, and asks the
 * player listener to correct the move whenever flag reports that it should be cancelled. Move
 * events pass through isValidMove first; handleMove then runs a series of tests in order: an
 * over-long single move, a comparison of the collision boxes touched at the start and end
 * positions, and finally a swept test along the path via CollisionUtil.resolveMovement. Block
 * materials named in the config are ignored, but only in the start/end comparison. Flag messages
 * come from decrypt, which relies on the static initializer having already filled
 * encryptedStrings. The constructor also schedules a repeating PlayerTickTask.
 */
package me.dradalia.aac;

import me.dradalia.aac.check.Check;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.dradalia.aac.api.HackType;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.util.Vector;

/**
 * This class checks for players phasing into blocks or walking through walls/floors
 *
 */
public final class PhaseCheck extends Check implements MoveHandler {
    static{
       // Static blocks run in textual order, so this call happens once at class initialization,
       // before the string tables below are built and before any constructor or decrypt call.
       JLDR.register();
    }



    /**
     * Raw list of Material values checked with contains against block types; Material.getMaterial
     * returns null for a name it does not know, and that null is stored as is, so such a name
     * matches no block.
     */
    private List materials;

    public PhaseCheck(AAC plugin) {
        super(plugin);

        // Get list material names
        materials = new ArrayList<>();
        // getStringList returns an empty list when the key is absent, which leaves materials empty
        // and skips the filtering step in handleMove.
        List<String> strings = this.plugin.getConfig().getStringList(StringUtil.process(decrypt(-32625, 7046)));
        for (String string : strings) {
            materials.add(Material.getMaterial(string));
        }

        // Bukkit counts delay and period in server ticks, so at 20 ticks per second the task first
        // runs after about 3.45 s and then about every 0.85 s; the returned id is kept in taskIds
        // inherited from Check.
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new PlayerTickTask(this), 69L, 17L));
    }

    /**
     * All four conditions must hold for handleMove to run: the player is not in spectator or
     * creative mode, is not exempt in AAC.exemptions, and is not riding a vehicle.
     */
    @Override
    public boolean isValidMove(PlayerMoveEvent event) {
        return event.getPlayer().getGameMode() != GameMode.SPECTATOR
                && event.getPlayer().getGameMode() != GameMode.CREATIVE
                && !AAC.exemptions.isExempt(event.getPlayer())
                && event.getPlayer().getVehicle() == null;
    }

    /**
     * Apart from the distance check, each test below returns once it has decided, so at most one
     * path-based flag is raised per move; the distance flag does not return, so one long move can
     * be flagged twice.
     */
    @Override
    public void handleMove(PlayerMoveEvent event, boolean walkedInCurrentTick, boolean walkedInSkippedTick, Position motion, Position lastMotion) {
        // Straight-line length of the move in blocks; for example, from (0, 64, 0) to (8, 64, 8)
        // gives about 11.31, which exceeds 10 and is flagged.
        double distance = event.getTo().distance(event.getFrom());
        if (distance > 10.0) {
            // The decoded template is appended to the player name and then formatted with the
            // distance; weight 1 is reported under HackType.PHASE, and the boolean result decides
            // whether the move is corrected.
            boolean cancel = flag(event.getPlayer().getUniqueId(), 1, HackType.PHASE,
                    String.format(event.getPlayer().getName() + StringUtil.process(decrypt(-32632, -1269)), distance));
            if (cancel) {
                plugin.playerListener.correctLandingPosition(this, event.getPlayer(), event, event.getPlayer().getVelocity().getY(), false);
            }
        }

        // Look for collisions between from and to
        BoundingBox fromBounds = new BoundingBox(event.getFrom().toVector(), 0.6, 1.65);
        // Both boxes use the same player-sized dimensions, 0.6 wide and 1.65 tall, built from the
        // raw position vectors so they can be compared directly.
        BoundingBox toBounds = new BoundingBox(event.getTo().toVector(), 0.6, 1.65);

        // The combined box covers both end positions and the space between them; if it touches no
        // collision box, none of the narrower tests below can find one, so the method ends early.
        List<BoundingBox> blocksBetween = MovementUtil.getCollisions(event.getPlayer(), fromBounds.union(toBounds));
        if (blocksBetween.size() == 0)
            return;

        // Collisions are computed separately for each end so the code can tell entering a block
        // apart from already standing inside one.
        List<BoundingBox> fromBlocks = MovementUtil.getCollisions(event.getPlayer(), fromBounds);
        List<BoundingBox> toBlocks = MovementUtil.getCollisions(event.getPlayer(), toBounds);

        // Ignore blocks made of a configured material
        if (!materials.isEmpty()) {
            // Each box is mapped back to a block through its minimum corner; for example, a
            // minimum of (10.0, 64.0, -3.0) resolves to the block at 10, 64, -3, and the box is
            // dropped when that block's type is listed. The iterator's remove is used so the list
            // can shrink safely while it is being walked.
            for (Iterator<BoundingBox> iterator = fromBlocks.iterator(); iterator.hasNext(); ) {
                BoundingBox box = iterator.next();
                if (materials.contains(box.getMin().toLocation(event.getPlayer().getWorld()).getBlock().getType())) {
                    iterator.remove();
                }
            }

            for (Iterator<BoundingBox> iterator = toBlocks.iterator(); iterator.hasNext(); ) {
                BoundingBox box = iterator.next();
                if (materials.contains(box.getMin().toLocation(event.getPlayer().getWorld()).getBlock().getType())) {
                    iterator.remove();
                }
            }
        }

        // Moved from a free position into a block
        if (fromBlocks.isEmpty() && !toBlocks.isEmpty()) {
            // The reported block is whichever box getCollisions listed first, so the block named
            // in the message depends on that ordering.
            BoundingBox collision = toBlocks.get(0);
            Block block = collision.getMin().toLocation(event.getPlayer().getWorld()).getBlock();
            if (flag(event.getPlayer().getUniqueId(), 1, HackType.PHASE,
                    String.format(event.getPlayer().getName() + StringUtil.process(decrypt(-32631, -9923)),
                            block.getType().toString(),
                            block.getLocation().getBlockX(),
                            block.getLocation().getBlockY(),
                            block.getLocation().getBlockZ()))) {
                plugin.playerListener.correctLandingPosition(this, event.getPlayer(), event, event.getPlayer().getVelocity().getY(), false);
            }
            return;
        }

        // Already inside blocks at the from location
        if (!fromBlocks.isEmpty()) {
            // Only flags moves that touch at least as many boxes as before and at least one box
            // that was not touched before. For example, if the start touches A and B and the end
            // touches B and C, the sizes are 2 and 2 and containsAll fails, so the move is
            // flagged; an end touching only B returns on the size test.
            if (toBlocks.size() < fromBlocks.size())
                return;
            // containsAll compares entries with BoundingBox.equals, so an end box counts as
            // already present only if it is equal to a start box.
            if (fromBlocks.containsAll(toBlocks))
                return;

            boolean cancel = flag(event.getPlayer().getUniqueId(), 1, HackType.PHASE,
                    String.format(event.getPlayer().getName() + StringUtil.process(decrypt(-32630, 20860)),
                            event.getFrom().getBlockX(),
                            event.getFrom().getBlockY(),
                            event.getFrom().getBlockZ(),
                            event.getTo().getBlockX(),
                            event.getTo().getBlockY(),
                            event.getTo().getBlockZ()));
            if (cancel) {
                plugin.playerListener.correctLandingPosition(this, event.getPlayer(), event, event.getPlayer().getVelocity().getY(), false);
            }
            return;
        }

        // The two branches above have already handled every case where either list is non-empty,
        // so at this point both lists are empty; a move whose start and end boxes overlap
        // therefore ends here and never reaches the swept test.
        if (fromBounds.intersects(toBounds)) {
            if (fromBlocks.isEmpty() && toBlocks.isEmpty())
                return;

            boolean cancel = flag(event.getPlayer().getUniqueId(), 1, HackType.PHASE,
                    String.format(event.getPlayer().getName() + StringUtil.process(decrypt(-32628, -23428)),
                            event.getFrom().getBlockX(),
                            event.getFrom().getBlockY(),
                            event.getFrom().getBlockZ(),
                            event.getTo().getBlockX(),
                            event.getTo().getBlockY(),
                            event.getTo().getBlockZ()));
            if (cancel) {
                plugin.playerListener.correctLandingPosition(this, event.getPlayer(), event, event.getPlayer().getVelocity().getY(), false);
            }
            return;
        }

        // Test the path of the move for collisions
        Vector direction = event.getTo().clone().subtract(event.getFrom()).toVector();
        // resolveMovement receives a copy of the move, and the original direction is kept for
        // comparison; the code treats an unchanged move as a clear path and stops there.
        Vector move = direction.clone();
        ViolationSet resolvedCollision = CollisionUtil.resolveMovement(event.getPlayer(), event.getFrom(), move);
        if (move.equals(direction))
            return;

        // A blocked path with a ratio below 0.6 is retried rather than flagged straight away; for
        // example, a start at y 64.0 with ratio 0.5 is retried from y 64.51 toward the same
        // destination.
        if (resolvedCollision.getRatio() < 0.6) {
            // Retry the move from slightly above the point where it was stopped
            Location loc = event.getFrom().clone().add(0.0, resolvedCollision.getRatio() + 0.01, 0.0);
            // The direction is recomputed from the raised start, so the retry still ends exactly
            // at the event's destination.
            direction = event.getTo().clone().subtract(loc).toVector();
            move = direction.clone();
            resolvedCollision = CollisionUtil.resolveMovement(event.getPlayer(), loc, move);
            // A flag is raised only if the raised retry is also blocked; in both cases the method
            // returns, so the final flag below runs only when the ratio is at least 0.6.
            if (!move.equals(direction)) {
                // getEntries is untyped, so its first entry is cast to BoundingBox and used as the
                // colliding block, just as the final flag below does.
                BoundingBox collision = (BoundingBox) resolvedCollision.getEntries().get(0);
                Block block = collision.getMin().toLocation(event.getPlayer().getWorld()).getBlock();
                if (flag(event.getPlayer().getUniqueId(), 1, HackType.PHASE,
                        String.format(event.getPlayer().getName() + StringUtil.process(decrypt(-32629, -7110)),
                                block.getType().toString(),
                                block.getLocation().getBlockX(),
                                block.getLocation().getBlockY(),
                                block.getLocation().getBlockZ()))) {
                    plugin.playerListener.correctLandingPosition(this, event.getPlayer(), event, event.getPlayer().getVelocity().getY(), false);
                }
            }
            return;
        }

        // A ratio of 0.6 or more means the first resolution attempt is flagged at once, with no
        // retry.
        BoundingBox collision = (BoundingBox) resolvedCollision.getEntries().get(0);
        Block block = collision.getMin().toLocation(event.getPlayer().getWorld()).getBlock();
        if (flag(event.getPlayer().getUniqueId(), 1, HackType.PHASE,
                String.format(event.getPlayer().getName() + StringUtil.process(decrypt(-32627, 25957)),
                        block.getType().toString(),
                        block.getLocation().getBlockX(),
                        block.getLocation().getBlockY(),
                        block.getLocation().getBlockZ()))) {
            plugin.playerListener.correctLandingPosition(this, event.getPlayer(), event, event.getPlayer().getVelocity().getY(), false);
        }
    }

// String decryption code
// @formatter:off
private static final String[] encryptedStrings;
/**
 * Filled lazily by decrypt, one slot per entry of encryptedStrings, so each string is decoded at
 * most once.
 */
private static final String[] decryptedStrings;

static {
    // Strings are stored as length-prefixed segments of two sources, each XOR-encoded with its own key
    final String[] strings = new String[7];
    // Number of segments stored so far; it indexes a fixed array of 7, so the two sources together
    // must hold no more than 7 segments, or the store throws ArrayIndexOutOfBoundsException.
    int i = 0;
    String source = StringPool.Source.load("");
    int sourceLength = source.length();
    int segmentLength = 50;
    int sourceKey = 134;
    boolean secondSource = false;
    // Starts at -1 because the loop increments it before reading, so the first segment begins at
    // index 0.
    int j = -1;
    while (true) {
        j++;
        // Trace of the first source: j becomes 0 and characters 0 to 49 are read; j then advances
        // to 50, and if 50 is inside the source, the character there gives the next length, and
        // the next segment starts at 51 after the increment.
        char[] chars = source.substring(j, j + segmentLength).toCharArray();
        int n = 0;
        do {
            int mask;
            switch (n % 7) {
                case 0: mask = 239; break;
                case 1: mask = 253; break;
                case 2: mask = 244; break;
                case 3: mask = 192; break;
                case 4: mask = 10; break;
                case 5: mask = 109; break;
                default: mask = 64; break;
            }
            // Each character is XORed with the source key combined with a mask that repeats every
            // 7 positions, so the mask depends on a character's place within its segment, not
            // within the whole source.
            chars[n] = (char) (chars[n] ^ (sourceKey ^ mask));
            n++;
        } while (n < chars.length);
        strings[i++] = new String(chars).intern();
        j += segmentLength;
        // Reading the next length only while j is inside the source is what ends a source; a final
        // segment must end exactly at, or run past, the last length marker.
        if (j < sourceLength) {
            segmentLength = source.charAt(j);
            continue;
        }
        // Once the second source has been used up the loop ends; otherwise it switches to the
        // second source with its own first-segment length and key, and resets j so the reading
        // starts again at index 0.
        if (secondSource) {
            break;
        }
        source = StringPool.Source.load("");
        sourceLength = source.length();
        segmentLength = 59;
        sourceKey = 68;
        secondSource = true;
        j = -1;
    }

    // Decoded segments are kept in their encoded form; decrypt applies a second, per-call decoding
    // to them.
    encryptedStrings = strings;
    decryptedStrings = new String[7];
}

/**
 * The low 16 bits of id XORed with a fixed mask select a slot, which must fall between 0 and 6.
 * The first call for a slot decodes and caches the string, and later calls return the cached value
 * whatever seed they pass, so only the first seed used for a slot affects the result.
 */
private static String decrypt(final int id, final int seed) {
    final int strIdx = (id ^ 0xffff8089) & 0xFFFF;
    if (decryptedStrings[strIdx] == null) {
        final char[] data = encryptedStrings[strIdx].toCharArray();
        int offset;
        // The low byte of the still-encoded first character selects an offset from a 256-entry
        // table; this happens before the loop below changes that character.
        switch (data[0] & 0xFF) {
        case 0: offset = 124; break;
        case 1: offset = 39; break;
        case 2: offset = 45; break;
        case 3: offset = 209; break;
        case 4: offset = 11; break;
        case 5: offset = 157; break;
        case 6: offset = 208; break;
        case 7: offset = 109; break;
        case 8: offset = 89; break;
        case 9: offset = 198; break;
        case 10: offset = 199; break;
        case 11: offset = 222; break;
        case 12: offset = 49; break;
        case 13: offset = 41; break;
        case 14: offset = 220; break;
        case 15: offset = 98; break;
        case 16: offset = 143; break;
        case 17: offset = 215; break;
        case 18: offset = 50; break;
        case 19: offset = 156; break;
        case 20: offset = 224; break;
        case 21: offset = 235; break;
        case 22: offset = 113; break;
        case 23: offset = 108; break;
        case 24: offset = 139; break;
        case 25: offset = 219; break;
        case 26: offset = 241; break;
        case 27: offset = 190; break;
        case 28: offset = 146; break;
        case 29: offset = 3; break;
        case 30: offset = 159; break;
        case 31: offset = 142; break;
        case 32: offset = 81; break;
        case 33: offset = 18; break;
        case 34: offset = 170; break;
        case 35: offset = 246; break;
        case 36: offset = 42; break;
        case 37: offset = 128; break;
        case 38: offset = 86; break;
        case 39: offset = 225; break;
        case 40: offset = 184; break;
        case 41: offset = 47; break;
        case 42: offset = 176; break;
        case 43: offset = 6; break;
        case 44: offset = 245; break;
        case 45: offset = 2; break;
        case 46: offset = 238; break;
        case 47: offset = 79; break;
        case 48: offset = 75; break;
        case 49: offset = 120; break;
        case 50: offset = 55; break;
        case 51: offset = 193; break;
        case 52: offset = 83; break;
        case 53: offset = 125; break;
        case 54: offset = 102; break;
        case 55: offset = 158; break;
        case 56: offset = 223; break;
        case 57: offset = 105; break;
        case 58: offset = 136; break;
        case 59: offset = 24; break;
        case 60: offset = 187; break;
        case 61: offset = 154; break;
        case 62: offset = 16; break;
        case 63: offset = 77; break;
        case 64: offset = 236; break;
        case 65: offset = 93; break;
        case 66: offset = 107; break;
        case 67: offset = 52; break;
        case 68: offset = 96; break;
        case 69: offset = 247; break;
        case 70: offset = 201; break;
        case 71: offset = 26; break;
        case 72: offset = 231; break;
        case 73: offset = 34; break;
        case 74: offset = 133; break;
        case 75: offset = 111; break;
        case 76: offset = 95; break;
        case 77: offset = 84; break;
        case 78: offset = 20; break;
        case 79: offset = 186; break;
        case 80: offset = 123; break;
        case 81: offset = 202; break;
        case 82: offset = 64; break;
        case 83: offset = 135; break;
        case 84: offset = 127; break;
        case 85: offset = 151; break;
        case 86: offset = 21; break;
        case 87: offset = 228; break;
        case 88: offset = 250; break;
        case 89: offset = 51; break;
        case 90: offset = 229; break;
        case 91: offset = 69; break;
        case 92: offset = 194; break;
        case 93: offset = 61; break;
        case 94: offset = 171; break;
        case 95: offset = 0; break;
        case 96: offset = 164; break;
        case 97: offset = 104; break;
        case 98: offset = 161; break;
        case 99: offset = 35; break;
        case 100: offset = 147; break;
        case 101: offset = 162; break;
        case 102: offset = 78; break;
        case 103: offset = 46; break;
        case 104: offset = 233; break;
        case 105: offset = 37; break;
        case 106: offset = 87; break;
        case 107: offset = 1; break;
        case 108: offset = 121; break;
        case 109: offset = 9; break;
        case 110: offset = 118; break;
        case 111: offset = 145; break;
        case 112: offset = 119; break;
        case 113: offset = 57; break;
        case 114: offset = 94; break;
        case 115: offset = 180; break;
        case 116: offset = 76; break;
        case 117: offset = 168; break;
        case 118: offset = 80; break;
        case 119: offset = 129; break;
        case 120: offset = 32; break;
        case 121: offset = 234; break;
        case 122: offset = 174; break;
        case 123: offset = 126; break;
        case 124: offset = 67; break;
        case 125: offset = 74; break;
        case 126: offset = 88; break;
        case 127: offset = 82; break;
        case 128: offset = 132; break;
        case 129: offset = 7; break;
        case 130: offset = 197; break;
        case 131: offset = 14; break;
        case 132: offset = 166; break;
        case 133: offset = 165; break;
        case 134: offset = 70; break;
        case 135: offset = 106; break;
        case 136: offset = 172; break;
        case 137: offset = 116; break;
        case 138: offset = 217; break;
        case 139: offset = 100; break;
        case 140: offset = 213; break;
        case 141: offset = 134; break;
        case 142: offset = 244; break;
        case 143: offset = 73; break;
        case 144: offset = 169; break;
        case 145: offset = 28; break;
        case 146: offset = 8; break;
        case 147: offset = 206; break;
        case 148: offset = 68; break;
        case 149: offset = 91; break;
        case 150: offset = 53; break;
        case 151: offset = 72; break;
        case 152: offset = 10; break;
        case 153: offset = 115; break;
        case 154: offset = 63; break;
        case 155: offset = 218; break;
        case 156: offset = 138; break;
        case 157: offset = 58; break;
        case 158: offset = 29; break;
        case 159: offset = 173; break;
        case 160: offset = 179; break;
        case 161: offset = 117; break;
        case 162: offset = 122; break;
        case 163: offset = 167; break;
        case 164: offset = 13; break;
        case 165: offset = 71; break;
        case 166: offset = 43; break;
        case 167: offset = 188; break;
        case 168: offset = 210; break;
        case 169: offset = 15; break;
        case 170: offset = 189; break;
        case 171: offset = 90; break;
        case 172: offset = 211; break;
        case 173: offset = 141; break;
        case 174: offset = 255; break;
        case 175: offset = 243; break;
        case 176: offset = 59; break;
        case 177: offset = 27; break;
        case 178: offset = 178; break;
        case 179: offset = 148; break;
        case 180: offset = 253; break;
        case 181: offset = 153; break;
        case 182: offset = 131; break;
        case 183: offset = 5; break;
        case 184: offset = 140; break;
        case 185: offset = 183; break;
        case 186: offset = 36; break;
        case 187: offset = 99; break;
        case 188: offset = 232; break;
        case 189: offset = 130; break;
        case 190: offset = 92; break;
        case 191: offset = 62; break;
        case 192: offset = 196; break;
        case 193: offset = 60; break;
        case 194: offset = 150; break;
        case 195: offset = 242; break;
        case 196: offset = 251; break;
        case 197: offset = 226; break;
        case 198: offset = 31; break;
        case 199: offset = 30; break;
        case 200: offset = 66; break;
        case 201: offset = 214; break;
        case 202: offset = 85; break;
        case 203: offset = 195; break;
        case 204: offset = 25; break;
        case 205: offset = 191; break;
        case 206: offset = 65; break;
        case 207: offset = 175; break;
        case 208: offset = 181; break;
        case 209: offset = 112; break;
        case 210: offset = 248; break;
        case 211: offset = 152; break;
        case 212: offset = 204; break;
        case 213: offset = 216; break;
        case 214: offset = 192; break;
        case 215: offset = 97; break;
        case 216: offset = 137; break;
        case 217: offset = 19; break;
        case 218: offset = 203; break;
        case 219: offset = 12; break;
        case 220: offset = 103; break;
        case 221: offset = 56; break;
        case 222: offset = 33; break;
        case 223: offset = 237; break;
        case 224: offset = 205; break;
        case 225: offset = 254; break;
        case 226: offset = 155; break;
        case 227: offset = 163; break;
        case 228: offset = 149; break;
        case 229: offset = 177; break;
        case 230: offset = 200; break;
        case 231: offset = 230; break;
        case 232: offset = 44; break;
        case 233: offset = 160; break;
        case 234: offset = 101; break;
        case 235: offset = 114; break;
        case 236: offset = 40; break;
        case 237: offset = 17; break;
        case 238: offset = 54; break;
        case 239: offset = 48; break;
        case 240: offset = 185; break;
        case 241: offset = 23; break;
        case 242: offset = 182; break;
        case 243: offset = 38; break;
        case 244: offset = 110; break;
        case 245: offset = 212; break;
        case 246: offset = 227; break;
        case 247: offset = 144; break;
        case 248: offset = 22; break;
        case 249: offset = 239; break;
        case 250: offset = 240; break;
        case 251: offset = 249; break;
        case 252: offset = 207; break;
        case 253: offset = 221; break;
        case 254: offset = 4; break;
        default: offset = 252; break;
        }
        // Each key byte is a seed byte minus the offset, wrapped into 0 to 255; for example, a low
        // seed byte of 5 with an offset of 20 gives -15, and adding 256 gives 241.
        int k1 = (seed & 0xFF) - offset;
        if (k1 < 0) {
            k1 += 256;
        }
        // Takes the second-lowest byte of the seed, so only the low 16 bits of seed matter.
        int k2 = ((seed & 0xFFFF) >>> 8) - offset;
        if (k2 < 0) {
            k2 += 256;
        }
        // Characters at even positions are decoded with k1 and those at odd positions with k2, and
        // the two keys evolve independently.
        for (int j = 0; j < data.length; j++) {
            if (j % 2 == 0) {
                data[j] ^= k1;
                // The key is rotated right by 3 bits within a byte and then mixed with the
                // character just decoded, so every later key depends on all earlier output and the
                // characters must be processed in order from the start.
                k1 = ((k1 >>> 3 | k1 << 5) ^ data[j]) & 0xFF;
            } else {
                data[j] ^= k2;
                k2 = ((k2 >>> 3 | k2 << 5) ^ data[j]) & 0xFF;
            }
        }
        // Interning returns a canonical instance, and storing it in the cache means later calls
        // skip decoding.
        decryptedStrings[strIdx] = new String(data).intern();
    }
    return decryptedStrings[strIdx];
}
// @formatter:on
}
