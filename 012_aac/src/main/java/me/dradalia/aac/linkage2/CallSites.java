/*
 * Classifies blocks and materials and inspects the blocks around a player on a Bukkit server, with
 * many steps routed through lazily linked method-handle call sites. Public checks either switch on
 * Material values and MaterialIndex table entries, or fetch a Method from ReflectionHelper by
 * numeric id and pass it to a private bridge method. Each bridge owns one slot of
 * CallLinkage.cells: its first call bootstraps a CallSite and stores it, or the LinkageError, and
 * later calls reuse that slot. bootstrapCallSite turns encoded data into a class, member name and
 * descriptor and returns a ConstantCallSite. isExempt shares lastSeenTimes, exemptPlayers and
 * count across calls.
 */
package me.dradalia.aac.linkage2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import org.bukkit.Location;
import org.bukkit.potion.PotionEffectType;
import java.lang.invoke.CallSite;

public class CallSites {
    /**
     * Three names built once during class initialization: each entry is fetched from
     * EncodedStrings, turned into a char array by decodeChars and then XOR-decoded by
     * decodeString. Index 0 is read by isFenceTop, 1 by isNamedMaterial and 2 by isFenceOrWall, so
     * the order of the entries matters. Because this runs in the static initializer, an exception
     * in any step surfaces as an ExceptionInInitializerError and leaves the class unusable.
     */
    private static final String[] materialNames = new String[]{
            CallSites.decodeString(CallSites.decodeChars(EncodedStrings.get(""))),
            CallSites.decodeString(CallSites.decodeChars(EncodedStrings.get(""))),
            CallSites.decodeString(CallSites.decodeChars(EncodedStrings.get("")))
    };
    /**
     * Per-player values keyed by UUID; isExempt passes this map, the player's id and readings from
     * the long call sites to the call sites in cells 5, 8, 9 and 12. It is public and static, and
     * this class does no locking around it.
     */
    public static HashMap<UUID, Long> lastSeenTimes = new HashMap<>(); // Last time tracked

    /**
     * Holds players whom isExempt found stuck in a block while count was 0; isExempt answers from
     * this set when it reuses a recent result, and removes a player whenever a fresh check does
     * not keep them.
     */
    public static Set<UUID> exemptPlayers = new HashSet<>();

    /**
     * In this class only isExempt reads it: while it is 0 a stuck player stays in exemptPlayers
     * after a fresh check; any other value makes isExempt remove the player again, although that
     * call still returns true.
     */
    public static int count = 0;

    // Case numbers are entries of the material switch table
    public static boolean isSolid(Block block) {
        // Looks up the MaterialIndex table entry for the block type's ordinal and returns true
        // only for the entries listed below; any other entry reaches default and yields false. The
        // table needs an element for every Material ordinal, or this lookup throws
        // ArrayIndexOutOfBoundsException.
        switch (MaterialIndex.materialIndices[block.getType().ordinal()]) {
            case 13:
            case 14:
            case 16:
            case 28:
            case 35:
            case 39:
            case 46:
            case 47:
            case 53:
            case 55:
            case 57:
            case 58:
            case 59:
            case 63:
            case 85:
            case 91:
            case 98:
            case 99:
            case 101:
            case 102:
            case 103:
            case 104:
            case 107:
            case 108:
            case 133:
            case 135:
            case 137:
            case 138:
            case 144:
            case 152:
            case 158:
            case 159:
            case 162:
            case 163:
            case 165:
            case 166:
            case 167:
            case 171:
            case 181:
            case 188:
            case 189:
            case 196:
            case 197:
            case 206:
            case 207:
            case 209:
            case 210:
            case 215:
            case 220:
            case 223:
            case 226:
            case 228:
            case 229:
            case 230:
            case 236:
            case 237:
            case 238:
            case 241:
            case 242:
            case 251:
            case 254:
            case 259:
            case 260:
            case 281:
            case 285:
            case 286:
            case 287:
            case 293:
            case 297:
            case 298:
            case 301:
            case 309:
            case 310:
            case 314:
            case 319:
            case 325:
            case 326:
            case 333:
            case 349:
            case 364:
            case 369:
            case 377:
            case 378:
                // The grouped labels share this single return, so treating another table entry as
                // solid means adding it as one more label; this list is not the same as the one in
                // isGround.
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns whether a block counts as ground
     */
    public static boolean isGround(Block block) {
        try {
            // The type read here is handed to the reflective step; the later checks call getType
            // again on the same block.
            Material type = block.getType();
            Object[] args = ReflectionHelper.emptyArgs();
            // The Method for this id is fetched fresh on each call and passed, with the block's
            // Material and an empty argument array, to the call site in cell 2.
            Method method = ReflectionHelper.lookupMethod(19009263739763119L);
            boolean solid;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                // Whatever cell 2 returns must be a Boolean, or the cast throws
                // ClassCastException; the Boolean then goes to the call site in cell 0, whose
                // boolean result becomes solid.
                solid = CallSites.testObject((Boolean) CallSites.invokeObjectArgs(method, type, args));
            } catch (InvocationTargetException e) {
                // The wrapped failure is handed to the call site in cell 3 and the Throwable it
                // returns is thrown; the outer catch then rethrows it unchanged through
                // sneakyThrow.
                throw CallSites.asThrowable(e);
            }
            // Only a block that passed the first test and is not AIR can count as ground; every
            // other block skips to the final return false.
            if (solid && block.getType() != Material.AIR) {
                // carpet or snow on top counts as ground
                if (block.getRelative(BlockFace.UP).getType() == Material.CARPET
                        || block.getRelative(BlockFace.UP).getType() == Material.SNOW) {
                    // This test runs before the table lookup, so a solid, non-AIR block with
                    // carpet or snow above it counts as ground whatever its own table entry is.
                    return true;
                }
                // The second table lookup decides the remaining cases: a listed entry means
                // ground, anything else breaks out and returns false. Example: a block whose entry
                // is 17 is ground here, while isSolid, which does not list 17, calls it not solid.
                switch (MaterialIndex.materialIndices[block.getType().ordinal()]) {
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                    case 13:
                    case 14:
                    case 16:
                    case 17:
                    case 18:
                    case 20:
                    case 21:
                    case 22:
                    case 28:
                    case 33:
                    case 35:
                    case 36:
                    case 39:
                    case 41:
                    case 46:
                    case 52:
                    case 53:
                    case 57:
                    case 58:
                    case 59:
                    case 60:
                    case 61:
                    case 63:
                    case 73:
                    case 75:
                    case 76:
                    case 77:
                    case 78:
                    case 79:
                    case 85:
                    case 91:
                    case 98:
                    case 99:
                    case 101:
                    case 102:
                    case 103:
                    case 104:
                    case 107:
                    case 108:
                    case 111:
                    case 112:
                    case 115:
                    case 116:
                    case 121:
                    case 122:
                    case 131:
                    case 133:
                    case 135:
                    case 137:
                    case 138:
                    case 144:
                    case 152:
                    case 154:
                    case 158:
                    case 159:
                    case 162:
                    case 163:
                    case 165:
                    case 166:
                    case 167:
                    case 171:
                    case 175:
                    case 176:
                    case 181:
                    case 183:
                    case 186:
                    case 188:
                    case 189:
                    case 190:
                    case 192:
                    case 193:
                    case 194:
                    case 195:
                    case 196:
                    case 197:
                    case 206:
                    case 207:
                    case 209:
                    case 210:
                    case 215:
                    case 220:
                    case 222:
                    case 223:
                    case 226:
                    case 228:
                    case 229:
                    case 231:
                    case 232:
                    case 236:
                    case 237:
                    case 238:
                    case 241:
                    case 242:
                    case 251:
                    case 254:
                    case 259:
                    case 260:
                    case 261:
                    case 281:
                    case 285:
                    case 286:
                    case 287:
                    case 293:
                    case 294:
                    case 297:
                    case 298:
                    case 299:
                    case 301:
                    case 305:
                    case 306:
                    case 309:
                    case 310:
                    case 311:
                    case 312:
                    case 314:
                    case 315:
                    case 316:
                    case 319:
                    case 320:
                    case 322:
                    case 323:
                    case 324:
                    case 325:
                    case 326:
                    case 327:
                    case 328:
                    case 331:
                    case 333:
                    case 338:
                    case 339:
                    case 348:
                    case 349:
                    case 351:
                    case 352:
                    case 355:
                    case 356:
                    case 357:
                    case 361:
                    case 364:
                    case 365:
                    case 369:
                    case 372:
                    case 374:
                    case 375:
                    case 377:
                    case 378:
                    case 381:
                    case 382:
                    case 383:
                    case 384:
                    case 385:
                        return true;
                    default:
                        break;
                }
                return false;
            }
            return false;
        } catch (Throwable undeclared) {
            // sneakyThrow rethrows whatever was caught, checked or not, with its original type, so
            // callers see the very exception that the reflective step or a Block call raised.
            throw CallSites.sneakyThrow(undeclared);
        }
    }

    /**
     * Checks if the block passes the fence top check and counts as ground
     */
    public static boolean isSafeGround(Block block) {
        // isFenceTop needs only block types, so the reflective work in isGround runs only when the
        // fence check has not already rejected the block.
        if (!isFenceTop(block)) return false;
        if (!isGround(block)) return false;
        return true;
    }

    public static boolean isLiquidOrGround(Block block) {
        // The four liquid types short-circuit before isSafeGround, so a liquid block never reaches
        // the reflective ground test; getType is called again for each comparison.
        return (block.getType() == Material.LAVA || block.getType() == Material.STATIONARY_LAVA || block.getType() == Material.WATER
                || block.getType() == Material.STATIONARY_WATER || CallSites.isSafeGround(block));
    }

    /**
     * Checks for slab-like partial blocks
     *
     * @param material the material to test
     * @return true if it's a partial block
     */
    public static boolean isPartialBlock(Material material) {
        // Calling equals on a null material throws NullPointerException, so callers must pass a
        // real Material; every type not listed here returns false.
        if (material.equals(Material.STEP)) return true;
        if (material.equals(Material.WOOD_STEP)) return true;
        if (material.equals(Material.DAYLIGHT_DETECTOR)) return true;
        if (material.equals(Material.STONE_SLAB2)) return true;
        if (material.equals(Material.WATER_LILY)) return true;

        return false;
    }

    /**
     * Compares the enum constant's toString text with the second decoded name through the call
     * site in cell 4 and returns whatever boolean that call site yields.
     */
    public static boolean isNamedMaterial(Material material) {
        return CallSites.comparePairFirst(material.toString(), materialNames[1]);
    }

    /**
     * Reuses the stored answer when the call site in cell 5 reports true for this player and the
     * new reading minus the stored value is under 30; otherwise it recomputes with isStuckInBlock.
     * Example: a stored value of 1000 and a reading of 1020 differ by 20, so the set membership is
     * returned; a reading of 1030 differs by 30 and forces a fresh check.
     */
    public static boolean isExempt(Player player) {
        // If the player was checked recently, reuse the cached result
        if (CallSites.comparePairSecond(CallSites.lastSeenTimes, player.getUniqueId())
                && (CallSites.readLong() - CallSites.toLong((Long) CallSites.pickObject(CallSites.lastSeenTimes, player.getUniqueId())) < 30L)) {
            // On the reused path the map, the player's id and a new reading from cell 11, boxed by
            // cell 10, go to the call site in cell 9; its result is discarded.
            CallSites.pickObjectThree(CallSites.lastSeenTimes, player.getUniqueId(), CallSites.boxLong(CallSites.readLongAgain()));
            // The answer here comes from the last fresh check recorded in exemptPlayers, not from
            // the blocks around the player now.
            return CallSites.exemptPlayers.contains(player.getUniqueId());
        }
        // On the fresh path the map, the id and a new reading from cell 14, boxed by cell 13, go
        // to the call site in cell 12 before the block check runs.
        CallSites.pickObjectAgain(CallSites.lastSeenTimes, player.getUniqueId(), CallSites.boxLongAgain(CallSites.readLongThird()));
        boolean inCramped = isStuckInBlock(player);
        if (inCramped) {
            // A stuck player is added first; with count at 0 the method returns here and the
            // player stays in the set.
            CallSites.exemptPlayers.add(player.getUniqueId());
            if (count == 0) {
                return inCramped;
            }
        }
        // Reached when the player is not stuck, or is stuck while count is not 0; the player
        // leaves the set either way. With count non-zero a stuck player therefore gets true now,
        // while a later reused result read from the set would be false.
        CallSites.exemptPlayers.remove(player.getUniqueId());
        return inCramped;
    }

    public static boolean isFenceOrWall(Material material) {
        // Passes on when the call site in cell 15 matches the name against the third decoded name,
        // or when the material is COBBLE_WALL; everything else returns false here.
        if (!CallSites.comparePairThird(material.toString(), materialNames[2]) && material != Material.COBBLE_WALL) {
            return false;
        }
        // Among the materials that got this far only IRON_FENCE is rejected. Example: COBBLE_WALL
        // passes the first test and is not IRON_FENCE, so the result is true.
        return material != Material.IRON_FENCE;
    }

    public static boolean isFenceTop(Block block) {
        // IRON_FENCE is accepted at once, before the name test, so it never needs carpet above it.
        if (block.getType() == Material.IRON_FENCE) return true;
        // A block whose type name matches the first decoded name through cell 16, or a cobblestone
        // wall, is decided by the block above it.
        if (CallSites.comparePair(block.getType().toString(), materialNames[0]) || block.getType() == Material.COBBLE_WALL) {
            // A fence or wall only counts with carpet on top
            return block.getRelative(BlockFace.UP).getType() == Material.CARPET;
        }
        // Every other type passes, so through isSafeGround only a matching fence or wall without
        // carpet above is turned away.
        return true;
    }

    // Block and position checks for players. Most calls go through methods looked up by id
    // and invoked through call sites; the "if (false)" throws only let the compiler accept
    // the InvocationTargetException handlers around those call sites.

    /**
     * Returns whether any of the checked blocks is not empty: the block at the player's
     * location, or the blocks at the positions derived with the offsets (0, 1, 0) and (0, 1.5, 0).
     *
     * @param player The player
     * @return Whether one of the checked blocks is not empty
     */
    public static boolean isStuckInBlock(Player player) {
        try {
            // Each of the three checks fetches its own Location from the player and passes it,
            // with a Method looked up by id and an argument array, to its own call site.
            Location location = player.getLocation();
            Object[] args = ReflectionHelper.noArgs();
            // This id appears wherever the class turns a Location, or an object derived from one,
            // into the Block it examines; its result is always cast to Block.
            Method method = ReflectionHelper.methodFor(14643552668226829L);
            Block block;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                // The result must be a Block or the cast throws ClassCastException; cell 17 serves
                // only this step.
                block = (Block) invokeCell17(method, location, args);
            } catch (InvocationTargetException e) {
                // The Throwable returned by cell 18 is thrown, and the outer catch rethrows it
                // unchanged.
                throw throwableCell18(e);
            }
            // A non-empty block at the player's own location ends the search with true and skips
            // both higher checks.
            if (!block.isEmpty()) {
                return true;
            }
            Location location1 = player.getLocation();
            // Builds the (0, 1, 0) argument array used with the method of id 14623268090906612L;
            // the result is kept as a plain Object and only fed into the next Block lookup.
            Object[] args1 = ReflectionHelper.args(0.0, 1.0, 0.0);
            Method method1 = ReflectionHelper.methodFor(14623268090906612L);
            Object offset;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                offset = invokeCell19(method1, location1, args1);
            } catch (InvocationTargetException e) {
                throw throwableCell20(e);
            }
            Object[] args2 = ReflectionHelper.noArgs();
            Method method2 = ReflectionHelper.methodFor(14643552668226829L);
            Block block1;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                // The derived object takes the place of the Location in the Block lookup through
                // cell 21.
                block1 = (Block) invokeCell21(method2, offset, args2);
            } catch (InvocationTargetException e) {
                throw throwableCell22(e);
            }
            // Second early exit, for the block found from the (0, 1, 0) step.
            if (!block1.isEmpty()) {
                return true;
            }
            Location location2 = player.getLocation();
            // The (0, 1.5, 0) step uses id 14331687422991339L, not the id of the (0, 1, 0) step,
            // so the two offsets go through different looked-up methods.
            Object[] args3 = ReflectionHelper.args(0.0, 1.5, 0.0);
            Method method3 = ReflectionHelper.methodFor(14331687422991339L);
            Object offset1;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                offset1 = invokeCell23(method3, location2, args3);
            } catch (InvocationTargetException e) {
                throw throwableCell24(e);
            }
            Object[] args4 = ReflectionHelper.noArgs();
            Method method4 = ReflectionHelper.methodFor(14643552668226829L);
            Block block2;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                block2 = (Block) invokeCell25(method4, offset1, args4);
            } catch (InvocationTargetException e) {
                throw throwableCell26(e);
            }
            if (!block2.isEmpty()) {
                return true;
            }
            // Reached only when all three blocks were empty.
            return false;
        } catch (Throwable thrown) {
            // Rethrows any failure from the steps above with its original type.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns whether the player is on a climbable object, which
     * includes ladders, vines
     *
     * @param player The player
     * @return Whether player is on climbable object
     */
    public static boolean isOnClimbable(Player player) {
        try {
            // The block at the player's location, found through cell 27, is tested for LADDER
            // first.
            Location location = player.getLocation();
            Object[] args = ReflectionHelper.noArgs();
            Method method = ReflectionHelper.methodFor(14643552668226829L);
            Block block;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                block = (Block) invokeCell27(method, location, args);
            } catch (InvocationTargetException e) {
                throw throwableCell28(e);
            }
            if (block.getType().equals(Material.LADDER)) {
                return true;
            }
            // The block is looked up again from a fresh Location with the same id, through cell
            // 29, and only its VINE test decides the result.
            Location location1 = player.getLocation();
            Object[] args1 = ReflectionHelper.noArgs();
            Method method1 = ReflectionHelper.methodFor(14643552668226829L);
            Block block1;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                block1 = (Block) invokeArgs1(method1, location1, args1);
            } catch (InvocationTargetException e) {
                throw resolveError1(e);
            }
            return block1.getType().equals(Material.VINE);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns whether the player is near liquid
     *
     * @param player The player
     * @return Whether player is near liquid
     */
    public static boolean isNearLiquid(Player player) {
        try {
            Location location = player.getLocation();
            Object[] args = ReflectionHelper.noArgs();
            Method method = ReflectionHelper.methodFor(14643552668226829L);
            Block block;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                // Cell 31 yields the block at the player's location; a liquid block there returns
                // true at once.
                block = (Block) invokeArgs2(method, location, args);
            } catch (InvocationTargetException e) {
                throw resolveError2(e);
            }
            if (block.isLiquid()) {
                return true;
            }
            Location location1 = player.getLocation();
            Object[] args1 = ReflectionHelper.args(0.0, 1.0, 0.0);
            // Unlike isStuckInBlock, the (0, 1, 0) offset here uses id 14331687422991339L, the id
            // that isStuckInBlock and isOutOfLiquid pair with (0, 1.5, 0).
            Method method1 = ReflectionHelper.methodFor(14331687422991339L);
            Object offset;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                offset = invokeArgs3(method1, location1, args1);
            } catch (InvocationTargetException e) {
                throw resolveError3(e);
            }
            Object[] args2 = ReflectionHelper.noArgs();
            Method method2 = ReflectionHelper.methodFor(14643552668226829L);
            Block block1;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                block1 = (Block) invokeArgs4(method2, offset, args2);
            } catch (InvocationTargetException e) {
                throw resolveError4(e);
            }
            // The result rests on the second block alone, since a liquid first block has already
            // returned true.
            return block1.isLiquid();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns whether the player is on a special block, which
     * includes web, slime, liquid and climbable, or has jump boost
     *
     * @param player The player
     * @return Whether the player is on a special block
     */
    public static boolean isOnSpecialBlock(Player player) {
        try {
            // Checks return on the first match in this order: liquid, LADDER, VINE and WEB at the
            // player's location, SLIME_BLOCK at the (0, 1, 0) position, then the jump effect.
            // Every check returns true, so reordering changes only which lookups run, not the
            // result.
            Location location = player.getLocation();
            Object[] args = ReflectionHelper.noArgs();
            Method method = ReflectionHelper.methodFor(14643552668226829L);
            Block block;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                // Cell 37 provides the block for the liquid test.
                block = (Block) invokeArgs5(method, location, args);
            } catch (InvocationTargetException e) {
                throw resolveError5(e);
            }
            if (block.isLiquid()) {
                return true;
            }
            Location location1 = player.getLocation();
            Object[] args1 = ReflectionHelper.noArgs();
            Method method1 = ReflectionHelper.methodFor(14643552668226829L);
            Block block1;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                // A separate lookup through cell 39 provides the block for the LADDER test.
                block1 = (Block) invokeArgs6(method1, location1, args1);
            } catch (InvocationTargetException e) {
                throw resolveError6(e);
            }
            if (block1.getType().equals(Material.LADDER)) {
                return true;
            }
            Location location2 = player.getLocation();
            Object[] args2 = ReflectionHelper.noArgs();
            Method method2 = ReflectionHelper.methodFor(14643552668226829L);
            Block block2;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                // The VINE test goes through cell 42 with errors mapped by cell 43; the number in
                // the bridge's name is not its cell number.
                block2 = (Block) invokeBinary41(method2, location2, args2);
            } catch (InvocationTargetException e) {
                throw unwrapThrowable(e);
            }
            if (block2.getType().equals(Material.VINE)) {
                return true;
            }
            Location location3 = player.getLocation();
            Object[] args3 = ReflectionHelper.noArgs();
            Method method3 = ReflectionHelper.methodFor(14643552668226829L);
            Block block3;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                // The WEB test goes through cell 44 with errors mapped by cell 45.
                block3 = (Block) invokeBinary43(method3, location3, args3);
            } catch (InvocationTargetException e) {
                throw unwrapThrowable44(e);
            }
            if (block3.getType().equals(Material.WEB)) {
                return true;
            }
            Location location4 = player.getLocation();
            Object[] args4 = ReflectionHelper.args(0.0, 1.0, 0.0);
            // Same id and (0, 1, 0) arguments as the first offset in isStuckInBlock, through cell
            // 46.
            Method method4 = ReflectionHelper.methodFor(14623268090906612L);
            Object offset;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                offset = invokeBinary45(method4, location4, args4);
            } catch (InvocationTargetException e) {
                throw unwrapThrowable46(e);
            }
            Object[] args5 = ReflectionHelper.noArgs();
            Method method5 = ReflectionHelper.methodFor(14643552668226829L);
            Block block4;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                // Cell 48 finds the block at the offset position, which is tested for SLIME_BLOCK.
                block4 = (Block) invokeBinary47(method5, offset, args5);
            } catch (InvocationTargetException e) {
                throw unwrapThrowable48(e);
            }
            if (block4.getType() == Material.SLIME_BLOCK) {
                return true;
            }
            // The potion check needs no block lookup and comes last, so it is reached only after
            // every block test has failed.
            if (player.hasPotionEffect(PotionEffectType.JUMP)) {
                return true;
            }
            return false;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Checks if the location is on a solid block: on a whole value, the block at the
     * position derived with the offset (0, 1, 0) is not empty; on a half value, the block
     * at the location is a partial block
     *
     * @param location The location
     * @return True if the location is on a solid block
     */
    public static boolean isOnSolidGround(Location location) {
        try {
            Object[] args = ReflectionHelper.noArgs();
            // Id 16183542490600807L is applied to the given location with no arguments, and its
            // result must be a Location; this derived Location is used only on the whole-value
            // path below, but it is computed on every call.
            Method method = ReflectionHelper.methodFor(16183542490600807L);
            Location derived;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                derived = (Location) invokeBinary49(method, location, args);
            } catch (InvocationTargetException e) {
                throw unwrapThrowable50(e);
            }
            Object[] args1 = ReflectionHelper.noArgs();
            // Id 17733653350991617L yields a Double from the location; the Double cast throws
            // ClassCastException for any other result, and the call site in cell 41 turns it into
            // value.
            Method method1 = ReflectionHelper.methodFor(17733653350991617L);
            double value;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                value = measure((Double) invokeBinary51(method1, location, args1));
            } catch (InvocationTargetException e) {
                throw unwrapThrowable52(e);
            }
            // Whole values take this branch. Example: 64.0 % 1.0 is 0.0, so the block at the
            // derived location moved by (0, 1, 0) is tested; 64.5 % 1.0 is 0.5, which skips it.
            if (value % 1.0 == 0.0) {
                Object[] args2 = ReflectionHelper.args(0.0, 1.0, 0.0);
                Method method2 = ReflectionHelper.methodFor(14623268090906612L);
                Object offset;
                try {
                    if (false) {
                        throw (InvocationTargetException) null;
                    }
                    // The offset is applied to derived, not to location, so the position examined
                    // here depends on the method of id 16183542490600807L.
                    offset = invokeBinary53(method2, derived, args2);
                } catch (InvocationTargetException e) {
                    throw throwableSite54(e);
                }
                Object[] args3 = ReflectionHelper.noArgs();
                Method method3 = ReflectionHelper.methodFor(14643552668226829L);
                Block block;
                try {
                    if (false) {
                        throw (InvocationTargetException) null;
                    }
                    block = (Block) objectSite55(method3, offset, args3);
                } catch (InvocationTargetException e) {
                    throw throwableSite56(e);
                }
                // A non-empty block returns true; an empty one falls through to the half-value
                // test instead of returning false.
                if (!block.isEmpty()) {
                    return true;
                }
            }
            Object[] args4 = ReflectionHelper.noArgs();
            Method method4 = ReflectionHelper.methodFor(17733653350991617L);
            double value1;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                // The same value is read again through cells 58 and 156 instead of reusing value.
                value1 = invokeDouble((Double) objectSite57(method4, location, args4));
            } catch (InvocationTargetException e) {
                throw throwableSite58(e);
            }
            // Multiples of 0.5 go on, anything else fails. Example: 64.5 % 0.5 is 0.0 and goes on;
            // 64.3 % 0.5 is about 0.3, giving false. Whole values that fell through also go on,
            // since 64.0 % 0.5 is 0.0.
            if (value1 % 0.5 != 0.0) {
                return false;
            }
            Object[] args5 = ReflectionHelper.noArgs();
            Method method5 = ReflectionHelper.methodFor(14643552668226829L);
            Block block1;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                // For whole and half values, the block at the original location, not the derived
                // one, is looked up through cell 60.
                block1 = (Block) objectSite59(method5, location, args5);
            } catch (InvocationTargetException e) {
                throw throwableSite60(e);
            }
            // Only the materials listed in isPartialBlock make this path return true.
            return isPartialBlock(block1.getType());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns whether the block is liquid or climbable
     *
     * @param block The block
     * @return True if block is liquid or climbable
     */
    public static boolean isLiquidOrClimbable(Block block) {
        // A null block counts as neither liquid nor climbable instead of throwing.
        if (block == null) {
            return false;
        }
        if (block.isLiquid()) {
            return true;
        }
        // LADDER and VINE count as climbable; every other non-liquid type, AIR included, ends in
        // false.
        if (block.getType().equals(Material.LADDER)
                || block.getType().equals(Material.VINE)) {
            return true;
        }
        if (block.getType().equals(Material.AIR)) {
            return false;
        }
        return false;
    }

    /**
     * Returns whether none of the checked blocks is liquid: the block at the position
     * derived with the offset (0, 0.3, 0), the block at the player's location and the block
     * at the position derived with the offset (0, 1.5, 0)
     *
     * @param player The player
     * @return True if none of the checked blocks is liquid
     */
    public static boolean isOutOfLiquid(Player player) {
        try {
            Location location = player.getLocation();
            // The lowest check uses (0, 0.3, 0) with id 14623268090906612L, the method
            // isStuckInBlock uses for (0, 1, 0).
            Object[] args = ReflectionHelper.args(0.0, 0.3, 0.0);
            Method method = ReflectionHelper.methodFor(14623268090906612L);
            Object offset;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                offset = objectSite61(method, location, args);
            } catch (InvocationTargetException e) {
                throw throwableSite62(e);
            }
            Object[] args1 = ReflectionHelper.noArgs();
            Method method1 = ReflectionHelper.methodFor(14643552668226829L);
            Block block;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                block = (Block) objectSite63(method1, offset, args1);
            } catch (InvocationTargetException e) {
                throw throwableSite64(e);
            }
            // Any liquid block returns false at once, so the later lookups run only while no
            // liquid has been found.
            if (block.isLiquid()) {
                return false;
            }
            Location location1 = player.getLocation();
            Object[] args2 = ReflectionHelper.noArgs();
            Method method2 = ReflectionHelper.methodFor(14643552668226829L);
            Block block1;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                block1 = (Block) objectSite65(method2, location1, args2);
            } catch (InvocationTargetException e) {
                throw throwableSite66(e);
            }
            if (block1.isLiquid()) {
                return false;
            }
            Location location2 = player.getLocation();
            // (0, 1.5, 0) goes with id 14331687422991339L, as in isStuckInBlock.
            Object[] args3 = ReflectionHelper.args(0.0, 1.5, 0.0);
            Method method3 = ReflectionHelper.methodFor(14331687422991339L);
            Object offset1;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                offset1 = invokeCell68(method3, location2, args3);
            } catch (InvocationTargetException e) {
                throw throwableCell69(e);
            }
            Object[] args4 = ReflectionHelper.noArgs();
            Method method4 = ReflectionHelper.methodFor(14643552668226829L);
            Block block2;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                block2 = (Block) invokeCell70(method4, offset1, args4);
            } catch (InvocationTargetException e) {
                throw throwableCell71(e);
            }
            if (block2.isLiquid()) {
                return false;
            }
            // True only after all three blocks were found not liquid.
            return true;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Gets a char array from the call site in cell 178 and, when it is shorter than two, XORs its
     * only char with '#' (35); decodeString then XORs index 0 with 29, so a single char is XORed
     * with 62 in total. An empty array fails at cs[0] with ArrayIndexOutOfBoundsException.
     */
    private static char[] decodeChars(String s) {
        char[] cs = (char[]) asCharArray(s);
        if (cs.length < 2) {
            cs[0] = (char) (cs[0] ^ '#');
        }
        // The same array is returned, and decodeString changes it in place.
        return cs;
    }

    /**
     * XOR-decodes the chars in place with a key that repeats every five positions: 29, 126, 22, 9,
     * 35. Example: index 7 has 7 % 5 = 2 and is XORed with 22; index 10 has 10 % 5 = 0 and is
     * XORed with 29. The result passes through the call site in cell 179 to become the returned
     * String.
     */
    private static String decodeString(char[] cs) {
        for (int i = 0, csl = cs.length; i < csl; i++) {
            // XOR is its own inverse, so running the same key over the output restores the input;
            // the key must stay aligned with positions counted from 0.
            cs[i] = (char) (cs[i] ^ (switch(i % 5) {
                case 0 -> 29;
                case 1 -> 126;
                case 2 -> 22;
                case 3 -> 9;
                default -> 35;
            }));
        }
        return asString(new String(cs));
    }

    /**
     * Bootstrap for the call sites: builds a 128-bit key from the call-site name, XORs the encoded
     * data with a key stream drawn from it, reads a class name, member name and method descriptor
     * from the result, finds a static or virtual handle and returns it, adapted to callsiteType,
     * in a ConstantCallSite. Any Exception on the way ends in a BootstrapMethodError.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String callsiteName, MethodType callsiteType, String encodedData) {
        Exception exception;
        // The body either returns or throws on its first pass, so the loop never repeats.
        while (true) {
            try {
                // the key is built from the first eight characters of the call-site name
                final int[] key = new int[4];
                final char[] nameChars = callsiteName.toCharArray();
                // Packs two chars into each int with the odd-index char in the high 16 bits.
                // Example: nameChars[0] = 0x0041 and nameChars[1] = 0x0042 give key[0] =
                // 0x00420041. A name shorter than eight chars throws
                // ArrayIndexOutOfBoundsException, which the catch turns into a
                // BootstrapMethodError.
                key[0] = (nameChars[1] << 16 | nameChars[0]);
                key[1] = (nameChars[3] << 16 | nameChars[2]);
                key[2] = (nameChars[5] << 16 | nameChars[4]);
                key[3] = (nameChars[7] << 16 | nameChars[6]);

                // Two coupled state pairs, a with b and c with d, start at 0 for every bootstrap,
                // so the same name and data always decode the same way.
                int a = 0;
                int b = 0;
                // toCharArray returns a new array, so decoding in place leaves the encodedData
                // String unchanged.
                final char[] max = encodedData.toCharArray();
                int c = 0;
                int d = 0;

                for (int k = 0, rlength = max.length; k < rlength; k++) {
                    // the key stream is refreshed every eight characters
                    if (k % 8 == 0) {
                        // Forty-eight mixing rounds, s from 0 to 47, each folding in key[s % 4] +
                        // s, so every key int is used twelve times per refresh. The state carries
                        // over between refreshes, giving each group of eight chars a new key
                        // stream; int overflow wraps as Java defines.
                        for (int s = 0; s <= 47; s++) {
                            b += a + (a << 6 ^ a >> 8) + (key[s % 4] + s);
                            a += b + (b << 6 ^ b >> 8) + (key[s % 4] + s);
                            d += c + (c << 6 ^ c >> 8) + (key[s % 4] + s);
                            c += d + (d << 6 ^ d >> 8) + (key[s % 4] + s);
                        }
                    }
                    switch (k % 8) {
                        // Positions 0 and 4 of each group use the high 16 bits of a, positions 2
                        // and 6 those of c; positions 1, 5, 3 and 7 use the low 16 bits of b or d,
                        // because the char cast keeps only the low 16 bits.
                        case 0 -> max[k] = (char) (max[k] ^ (a >> 16));
                        case 1 -> max[k] = (char) (max[k] ^ b);
                        case 2 -> max[k] = (char) (max[k] ^ (c >> 16));
                        case 3 -> max[k] = (char) (max[k] ^ d);
                        case 4 -> max[k] = (char) (max[k] ^ (a >> 16));
                        case 5 -> max[k] = (char) (max[k] ^ b);
                        case 6 -> max[k] = (char) (max[k] ^ (c >> 16));
                        case 7 -> max[k] = (char) (max[k] ^ d);
                    }
                }

                final char[] cs = max;

                // now we have the data sorted out, lets interpret the stuff
                final MethodHandle mh;
                // The first decoded char selects the lookup: 0xB8 means findStatic, any other
                // value means findVirtual.
                switch (cs[0]) {
                    // INVOKESTATIC byte
                    case 0xB8 -> mh = lookup.findStatic(Class.forName(new String(cs, 2, cs[1])), new String(cs, cs[1] + 3, cs[cs[1] + 2]), MethodType.fromMethodDescriptorString(new String(cs, cs[1] + cs[cs[1] + 2] + 3, cs.length - (cs[1] + cs[cs[1] + 2] + 3)), CallSites.class.getClassLoader()));
                    default -> mh = lookup.findVirtual(Class.forName(new String(cs, 2, cs[1])), new String(cs, cs[1] + 3, cs[cs[1] + 2]), MethodType.fromMethodDescriptorString(new String(cs, cs[1] + cs[cs[1] + 2] + 3, cs.length - (cs[1] + cs[cs[1] + 2] + 3)), CallSites.class.getClassLoader()));
                }

                // asType adapts the handle to the call site's type, boxing or casting as needed;
                // if no such adaptation exists, asType throws and the catch turns that into a
                // BootstrapMethodError.
                return new ConstantCallSite(mh.asType(callsiteType));
            } catch(Exception e) {
                exception = e;
            }
            // The caught exception stays in a local; the error thrown here carries no cause or
            // message.
            throw new BootstrapMethodError();
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at run time and the original throwable,
        // checked or not, is thrown as is; T is inferred as RuntimeException at the call sites,
        // which spares them a throws clause. The declared return is never produced; it only lets
        // callers write throw sneakyThrow(x).
        throw (T) thrown;
    }

    // Each call site is linked once on first use and cached in its own cell; a linkage failure is cached too.
    private static boolean testObject(Object value) {
        // Cell 0 holds the call site of type (Object)boolean used by isGround; a null cell means
        // it has not been linked yet.
        CallLinkage cell = CallLinkage.cells.get(0);
        if (cell == null) {
            try {
                // bootstrapHandle runs inside this try, so a LinkageError cached for the bootstrap
                // method itself is cached for cell 0 as well.
                cell = CallLinkage.keep(0,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", testObjectType(),
                        ""),
                        null);
            } catch (LinkageError err) {
                // A failed link is stored rather than retried; every later call rethrows it from
                // get.
                cell = CallLinkage.keep(0, null, err);
            }
        }
        try {
            // invokeExact needs the argument and cast types to form exactly (Object)boolean; the
            // type check in CallLinkage.site ensures the target has that type.
            boolean result = (boolean) ((CallSite) cell.get()).getTarget().invokeExact(value);
            return result;
        } catch (Throwable t) {
            // pass rethrows whatever the target threw, including a stored LinkageError, with its
            // original type.
            throw CallLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap MethodHandle itself rather than a CallSite; every bridge
        // calls this method while linking.
        CallLinkage cell = CallLinkage.cells.get(1);
        if (cell == null) {
            try {
                // Looks up a static method of CallSites whose type matches the parameters and
                // Object result of bootstrapCallSite.
                cell = CallLinkage.keep(1, MethodHandles.lookup().findStatic(CallSites.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                // Reflective lookup failures are mapped by failure to a matching LinkageError so
                // they can be cached like the others.
                cell = CallLinkage.keep(1, null, CallLinkage.failure(err));
            } catch (LinkageError err) {
                cell = CallLinkage.keep(1, null, err);
            }
        }
        // Rethrows a cached failure, so a bootstrap method that could not be found makes every
        // later link attempt fail too.
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        // (Lookup, String, MethodType, String)Object, the signature of bootstrapCallSite;
        // CallLinkage.site passes exactly four arguments in this order.
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType testObjectType() {
        // (Object)boolean, the exact type testObject invokes.
        Class<?>[] parameterTypes = {Object.class};
        return MethodType.methodType(boolean.class, parameterTypes);
    }

    private static Object invokeObjectArgs(Object first, Object second, Object[] arguments) {
        // Cell 2, type (Object, Object, Object[])Object; isGround passes a Method, the block's
        // Material and an argument array.
        CallLinkage cell = CallLinkage.cells.get(2);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(2,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError err) {
                cell = CallLinkage.keep(2, null, err);
            }
        }
        try {
            Object result = (Object) ((CallSite) cell.get()).getTarget().invokeExact(first, second, arguments);
            return result;
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodType invokeObjectArgsType() {
        // The three-argument type shared by the Object-returning bridges; the last parameter must
        // stay Object[] for invokeExact to match the argument arrays passed in.
        Class<?>[] parameterTypes = {Object.class, Object.class, Object[].class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static Throwable asThrowable(Object value) {
        // Cell 3, type (Object)Throwable; isGround passes its InvocationTargetException here and
        // throws the returned Throwable.
        CallLinkage cell = CallLinkage.cells.get(3);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(3,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError err) {
                cell = CallLinkage.keep(3, null, err);
            }
        }
        try {
            Throwable result = (Throwable) ((CallSite) cell.get()).getTarget().invokeExact(value);
            return result;
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodType asThrowableType() {
        // (Object)Throwable, shared by every bridge that maps a caught exception to the throwable
        // to throw.
        Class<?>[] parameterTypes = {Object.class};
        return MethodType.methodType(Throwable.class, parameterTypes);
    }

    private static boolean comparePairFirst(Object first, Object second) {
        // Cell 4, type (Object, Object)boolean; isNamedMaterial passes a material name and the
        // second decoded name.
        CallLinkage cell = CallLinkage.cells.get(4);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(4,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", comparePairType(),
                        ""),
                        null);
            } catch (LinkageError err) {
                cell = CallLinkage.keep(4, null, err);
            }
        }
        try {
            boolean result = (boolean) ((CallSite) cell.get()).getTarget().invokeExact(first, second);
            return result;
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodType comparePairType() {
        // (Object, Object)boolean, shared by cells 4, 5, 15 and 16.
        Class<?>[] parameterTypes = {Object.class, Object.class};
        return MethodType.methodType(boolean.class, parameterTypes);
    }

    private static boolean comparePairSecond(Object first, Object second) {
        // Cell 5; isExempt passes lastSeenTimes and the player's UUID and uses the result as the
        // first half of its reuse test.
        CallLinkage cell = CallLinkage.cells.get(5);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(5,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", comparePairType(),
                        ""),
                        null);
            } catch (LinkageError err) {
                cell = CallLinkage.keep(5, null, err);
            }
        }
        try {
            boolean result = (boolean) ((CallSite) cell.get()).getTarget().invokeExact(first, second);
            return result;
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static long readLong() {
        // Cell 6, type ()long with no arguments; isExempt subtracts the stored value from this
        // reading.
        CallLinkage cell = CallLinkage.cells.get(6);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(6,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", readLongType(),
                        ""),
                        null);
            } catch (LinkageError err) {
                cell = CallLinkage.keep(6, null, err);
            }
        }
        try {
            long result = (long) ((CallSite) cell.get()).getTarget().invokeExact();
            return result;
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodType readLongType() {
        // ()long, shared by cells 6, 11 and 14.
        Class<?>[] parameterTypes = {};
        return MethodType.methodType(long.class, parameterTypes);
    }

    private static long toLong(Object value) {
        // Cell 7, type (Object)long; isExempt passes the value taken from lastSeenTimes after
        // casting it to Long.
        CallLinkage cell = CallLinkage.cells.get(7);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(7,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toLongType(),
                        ""),
                        null);
            } catch (LinkageError err) {
                cell = CallLinkage.keep(7, null, err);
            }
        }
        try {
            long result = (long) ((CallSite) cell.get()).getTarget().invokeExact(value);
            return result;
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodType toLongType() {
        // (Object)long for cell 7.
        Class<?>[] parameterTypes = {Object.class};
        return MethodType.methodType(long.class, parameterTypes);
    }

    private static Object pickObject(Object first, Object second) {
        // Cell 8, type (Object, Object)Object; isExempt passes lastSeenTimes and the player's UUID
        // and casts the result to Long, which throws ClassCastException for any other type.
        CallLinkage cell = CallLinkage.cells.get(8);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(8,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pickObjectType(),
                        ""),
                        null);
            } catch (LinkageError err) {
                cell = CallLinkage.keep(8, null, err);
            }
        }
        try {
            Object result = (Object) ((CallSite) cell.get()).getTarget().invokeExact(first, second);
            return result;
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodType pickObjectType() {
        // (Object, Object)Object for cell 8; it differs from comparePairType only in its return
        // type, which invokeExact still treats as a different type.
        Class<?>[] parameterTypes = {Object.class, Object.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static Object pickObjectThree(Object first, Object second, Object third) {
        // Cell 9, type (Object, Object, Object)Object; isExempt passes lastSeenTimes, the UUID and
        // a boxed reading and ignores the result.
        CallLinkage cell = CallLinkage.cells.get(9);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(9,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pickObjectThreeType(),
                        ""),
                        null);
            } catch (LinkageError err) {
                cell = CallLinkage.keep(9, null, err);
            }
        }
        try {
            Object result = (Object) ((CallSite) cell.get()).getTarget().invokeExact(first, second, third);
            return result;
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodType pickObjectThreeType() {
        // (Object, Object, Object)Object, shared by cells 9 and 12.
        Class<?>[] parameterTypes = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static Long boxLong(long value) {
        // Cell 10, type (long)Long; the primitive parameter and boxed return must stay as declared
        // for invokeExact to match.
        CallLinkage cell = CallLinkage.cells.get(10);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(10,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxLongType(),
                        ""),
                        null);
            } catch (LinkageError err) {
                cell = CallLinkage.keep(10, null, err);
            }
        }
        try {
            Long result = (Long) ((CallSite) cell.get()).getTarget().invokeExact(value);
            return result;
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodType boxLongType() {
        // (long)Long, shared by cells 10 and 13.
        Class<?>[] parameterTypes = {long.class};
        return MethodType.methodType(Long.class, parameterTypes);
    }

    private static long readLongAgain() {
        // Cell 11, a call site apart from cell 6 although both have type ()long; its reading is
        // boxed and passed to cell 9.
        CallLinkage cell = CallLinkage.cells.get(11);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(11,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", readLongType(),
                        ""),
                        null);
            } catch (LinkageError err) {
                cell = CallLinkage.keep(11, null, err);
            }
        }
        try {
            long result = (long) ((CallSite) cell.get()).getTarget().invokeExact();
            return result;
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object pickObjectAgain(Object first, Object second, Object third) {
        // Cell 12, the fresh-check counterpart of cell 9, with the same type.
        CallLinkage cell = CallLinkage.cells.get(12);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(12,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pickObjectThreeType(),
                        ""),
                        null);
            } catch (LinkageError err) {
                cell = CallLinkage.keep(12, null, err);
            }
        }
        try {
            Object result = (Object) ((CallSite) cell.get()).getTarget().invokeExact(first, second, third);
            return result;
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Long boxLongAgain(long value) {
        // Cell 13, same type as cell 10, used on the fresh path of isExempt.
        CallLinkage cell = CallLinkage.cells.get(13);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(13,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxLongType(),
                        ""),
                        null);
            } catch (LinkageError err) {
                cell = CallLinkage.keep(13, null, err);
            }
        }
        try {
            Long result = (Long) ((CallSite) cell.get()).getTarget().invokeExact(value);
            return result;
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static long readLongThird() {
        // Cell 14, type ()long, read on the fresh path of isExempt before isStuckInBlock runs.
        CallLinkage cell = CallLinkage.cells.get(14);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(14,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", readLongType(),
                        ""),
                        null);
            } catch (LinkageError err) {
                cell = CallLinkage.keep(14, null, err);
            }
        }
        try {
            long result = (long) ((CallSite) cell.get()).getTarget().invokeExact();
            return result;
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static boolean comparePairThird(Object first, Object second) {
        // Cell 15; isFenceOrWall passes a material name and the third decoded name.
        CallLinkage cell = CallLinkage.cells.get(15);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(15,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", comparePairType(),
                        ""),
                        null);
            } catch (LinkageError err) {
                cell = CallLinkage.keep(15, null, err);
            }
        }
        try {
            boolean result = (boolean) ((CallSite) cell.get()).getTarget().invokeExact(first, second);
            return result;
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static boolean comparePair(Object first, Object second) {
        // Cell 16; isFenceTop passes the block type's name and the first decoded name.
        CallLinkage linkage = CallLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(16,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", comparePairType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(16, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeCell17(Object first, Object second, Object[] arguments) {
        // Cell 17: the Block lookup at the player's location in isStuckInBlock.
        CallLinkage linkage = CallLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(17,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(17, null, failure);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(first, second, arguments);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable throwableCell18(Object value) {
        // Cell 18: maps a failure of the cell 17 step to the Throwable that isStuckInBlock throws.
        CallLinkage linkage = CallLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(18,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(18, null, failure);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeCell19(Object first, Object second, Object[] arguments) {
        // Cell 19: the (0, 1, 0) step of isStuckInBlock.
        CallLinkage linkage = CallLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(19,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(19, null, failure);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(first, second, arguments);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable throwableCell20(Object value) {
        // Cell 20: error mapping for the cell 19 step.
        CallLinkage linkage = CallLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(20,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(20, null, failure);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeCell21(Object first, Object second, Object[] arguments) {
        // Cell 21: the Block lookup on the (0, 1, 0) result in isStuckInBlock.
        CallLinkage linkage = CallLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(21,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(21, null, failure);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(first, second, arguments);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable throwableCell22(Object value) {
        // Cell 22: error mapping for the cell 21 step.
        CallLinkage linkage = CallLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(22,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(22, null, failure);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeCell23(Object first, Object second, Object[] arguments) {
        // Cell 23: the (0, 1.5, 0) step of isStuckInBlock.
        CallLinkage linkage = CallLinkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(23,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(23, null, failure);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(first, second, arguments);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable throwableCell24(Object value) {
        // Cell 24: error mapping for the cell 23 step.
        CallLinkage linkage = CallLinkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(24,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(24, null, failure);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeCell25(Object first, Object second, Object[] arguments) {
        // Cell 25: the Block lookup on the (0, 1.5, 0) result, the last check of isStuckInBlock.
        CallLinkage linkage = CallLinkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(25,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(25, null, failure);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(first, second, arguments);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable throwableCell26(Object value) {
        // Cell 26: error mapping for the cell 25 step.
        CallLinkage linkage = CallLinkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(26,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(26, null, failure);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeCell27(Object first, Object second, Object[] arguments) {
        // Cell 27: the lookup whose block isOnClimbable tests for LADDER.
        CallLinkage linkage = CallLinkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(27,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(27, null, failure);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(first, second, arguments);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable throwableCell28(Object value) {
        // Cell 28: error mapping for the cell 27 step.
        CallLinkage linkage = CallLinkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(28,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(28, null, failure);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    // Each bridge links its call site lazily on first use and caches the result (or the linkage error) by slot.
    private static Object invokeArgs1(Object result, Object consts, Object[] args) {
        // Cell 29: the second lookup of isOnClimbable, tested for VINE; whatever the parameter
        // names say, the caller passes a Method, a Location and an argument array.
        CallLinkage linkage = CallLinkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(29, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(), ""), null);
            }
            catch (LinkageError boom) {
                linkage = CallLinkage.keep(29, null, boom);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(result, consts, args);
        }
        catch (Throwable raw) {
            throw CallLinkage.pass(raw);
        }
    }

    private static Throwable resolveError1(Object message) {
        // Cell 30: error mapping for cell 29; the parameter receives an InvocationTargetException,
        // not a message.
        CallLinkage linkage = CallLinkage.cells.get(30);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(30, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(), ""), null);
            }
            catch (LinkageError boom) {
                linkage = CallLinkage.keep(30, null, boom);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(message);
        }
        catch (Throwable raw) {
            throw CallLinkage.pass(raw);
        }
    }

    private static Object invokeArgs2(Object result, Object consts, Object[] args) {
        // Cell 31: the block at the player's location in isNearLiquid.
        CallLinkage linkage = CallLinkage.cells.get(31);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(31, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(), ""), null);
            }
            catch (LinkageError boom) {
                linkage = CallLinkage.keep(31, null, boom);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(result, consts, args);
        }
        catch (Throwable raw) {
            throw CallLinkage.pass(raw);
        }
    }

    private static Throwable resolveError2(Object message) {
        // Cell 32: error mapping for cell 31.
        CallLinkage linkage = CallLinkage.cells.get(32);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(32, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(), ""), null);
            }
            catch (LinkageError boom) {
                linkage = CallLinkage.keep(32, null, boom);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(message);
        }
        catch (Throwable raw) {
            throw CallLinkage.pass(raw);
        }
    }

    private static Object invokeArgs3(Object result, Object consts, Object[] args) {
        // Cell 33: the (0, 1, 0) step of isNearLiquid.
        CallLinkage linkage = CallLinkage.cells.get(33);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(33, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(), ""), null);
            }
            catch (LinkageError boom) {
                linkage = CallLinkage.keep(33, null, boom);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(result, consts, args);
        }
        catch (Throwable raw) {
            throw CallLinkage.pass(raw);
        }
    }

    private static Throwable resolveError3(Object message) {
        // Cell 34: error mapping for cell 33.
        CallLinkage linkage = CallLinkage.cells.get(34);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(34, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(), ""), null);
            }
            catch (LinkageError boom) {
                linkage = CallLinkage.keep(34, null, boom);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(message);
        }
        catch (Throwable raw) {
            throw CallLinkage.pass(raw);
        }
    }

    private static Object invokeArgs4(Object result, Object consts, Object[] args) {
        // Cell 35: the Block lookup on the offset result in isNearLiquid.
        CallLinkage linkage = CallLinkage.cells.get(35);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(35, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(), ""), null);
            }
            catch (LinkageError boom) {
                linkage = CallLinkage.keep(35, null, boom);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(result, consts, args);
        }
        catch (Throwable raw) {
            throw CallLinkage.pass(raw);
        }
    }

    private static Throwable resolveError4(Object message) {
        // Cell 36: error mapping for cell 35.
        CallLinkage linkage = CallLinkage.cells.get(36);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(36, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(), ""), null);
            }
            catch (LinkageError boom) {
                linkage = CallLinkage.keep(36, null, boom);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(message);
        }
        catch (Throwable raw) {
            throw CallLinkage.pass(raw);
        }
    }

    private static Object invokeArgs5(Object result, Object consts, Object[] args) {
        // Cell 37: the lookup for the liquid test in isOnSpecialBlock.
        CallLinkage linkage = CallLinkage.cells.get(37);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(37, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(), ""), null);
            }
            catch (LinkageError boom) {
                linkage = CallLinkage.keep(37, null, boom);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(result, consts, args);
        }
        catch (Throwable raw) {
            throw CallLinkage.pass(raw);
        }
    }

    private static Throwable resolveError5(Object message) {
        // Cell 38: error mapping for cell 37.
        CallLinkage linkage = CallLinkage.cells.get(38);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(38, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(), ""), null);
            }
            catch (LinkageError boom) {
                linkage = CallLinkage.keep(38, null, boom);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(message);
        }
        catch (Throwable raw) {
            throw CallLinkage.pass(raw);
        }
    }

    private static Object invokeArgs6(Object result, Object consts, Object[] args) {
        // Cell 39: the lookup for the LADDER test in isOnSpecialBlock.
        CallLinkage linkage = CallLinkage.cells.get(39);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(39, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(), ""), null);
            }
            catch (LinkageError boom) {
                linkage = CallLinkage.keep(39, null, boom);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(result, consts, args);
        }
        catch (Throwable raw) {
            throw CallLinkage.pass(raw);
        }
    }

    private static Throwable resolveError6(Object message) {
        // Cell 40: error mapping for cell 39.
        CallLinkage linkage = CallLinkage.cells.get(40);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(40, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(), ""), null);
            }
            catch (LinkageError boom) {
                linkage = CallLinkage.keep(40, null, boom);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(message);
        }
        catch (Throwable raw) {
            throw CallLinkage.pass(raw);
        }
    }

    private static double measure(Object stage) {
        // Cell 41, type (Object)double; isOnSolidGround passes the Double from id
        // 17733653350991617L and keeps the result as value.
        CallLinkage linkage = CallLinkage.cells.get(41);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(41, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType(), ""), null);
            }
            catch (LinkageError boom) {
                linkage = CallLinkage.keep(41, null, boom);
            }
        }
        try {
            return (double) ((CallSite) linkage.get()).getTarget().invokeExact(stage);
        }
        catch (Throwable raw) {
            throw CallLinkage.pass(raw);
        }
    }

    private static MethodType doubleType() {
        // (Object)double, shared by cells 41, 156 and 163; the Double is passed as Object to match
        // it.
        return MethodType.methodType(double.class, new Class<?>[]{Object.class});
    }

    private static Object invokeBinary41(Object method, Object thiz, Object[] arguments) {
        // Cell 42, not 41: the VINE lookup in isOnSpecialBlock; from here on bridge names and cell
        // numbers do not line up.
        CallLinkage linked = CallLinkage.cells.get(42);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(42,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(42, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(method, thiz, arguments);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable unwrapThrowable(Object throwable) {
        // Cell 43: error mapping for the cell 42 step.
        CallLinkage linked = CallLinkage.cells.get(43);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(43,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(43, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(throwable);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeBinary43(Object method, Object thiz, Object[] arguments) {
        // Cell 44: the WEB lookup in isOnSpecialBlock.
        CallLinkage linked = CallLinkage.cells.get(44);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(44,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(44, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(method, thiz, arguments);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable unwrapThrowable44(Object throwable) {
        // Cell 45: error mapping for cell 44.
        CallLinkage linked = CallLinkage.cells.get(45);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(45,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(45, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(throwable);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeBinary45(Object method, Object thiz, Object[] arguments) {
        // Cell 46: the (0, 1, 0) step in isOnSpecialBlock.
        CallLinkage linked = CallLinkage.cells.get(46);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(46,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(46, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(method, thiz, arguments);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable unwrapThrowable46(Object throwable) {
        // Cell 47: error mapping for cell 46.
        CallLinkage linked = CallLinkage.cells.get(47);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(47,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(47, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(throwable);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeBinary47(Object method, Object thiz, Object[] arguments) {
        // Cell 48: the Block lookup on the offset result, tested for SLIME_BLOCK.
        CallLinkage linked = CallLinkage.cells.get(48);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(48,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(48, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(method, thiz, arguments);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable unwrapThrowable48(Object throwable) {
        // Cell 49: error mapping for cell 48.
        CallLinkage linked = CallLinkage.cells.get(49);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(49,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(49, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(throwable);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeBinary49(Object method, Object thiz, Object[] arguments) {
        // Cell 50: produces the derived Location in isOnSolidGround.
        CallLinkage linked = CallLinkage.cells.get(50);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(50,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(50, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(method, thiz, arguments);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable unwrapThrowable50(Object throwable) {
        // Cell 51: error mapping for cell 50.
        CallLinkage linked = CallLinkage.cells.get(51);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(51,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(51, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(throwable);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeBinary51(Object method, Object thiz, Object[] arguments) {
        // Cell 52: the first numeric read in isOnSolidGround, later turned into value by cell 41.
        CallLinkage linked = CallLinkage.cells.get(52);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(52,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(52, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(method, thiz, arguments);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable unwrapThrowable52(Object throwable) {
        // Cell 53: error mapping for cell 52.
        CallLinkage linked = CallLinkage.cells.get(53);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(53,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(53, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(throwable);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeBinary53(Object method, Object thiz, Object[] arguments) {
        // Cell 54: applies the (0, 1, 0) offset to the derived Location in isOnSolidGround.
        CallLinkage linked = CallLinkage.cells.get(54);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(54,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(54, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(method, thiz, arguments);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    // Each site links its call site on first use, caches it (or the linkage error) in its cell,
    // and then invokes the call site's target.

    private static Throwable throwableSite54(Object p0) {
        // Cell 55: error mapping for cell 54.
        CallLinkage linked = CallLinkage.cells.get(55);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(55,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(55, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object objectSite55(Object p0, Object p1, Object[] p2) {
        // Cell 56: the Block lookup on the offset result in the whole-value branch.
        CallLinkage linked = CallLinkage.cells.get(56);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(56,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(56, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable throwableSite56(Object p0) {
        // Cell 57: error mapping for cell 56.
        CallLinkage linked = CallLinkage.cells.get(57);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(57,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(57, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object objectSite57(Object p0, Object p1, Object[] p2) {
        // Cell 58: the second numeric read in isOnSolidGround, turned into value1 by cell 156.
        CallLinkage linked = CallLinkage.cells.get(58);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(58,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(58, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable throwableSite58(Object p0) {
        // Cell 59: error mapping for cell 58.
        CallLinkage linked = CallLinkage.cells.get(59);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(59,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(59, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object objectSite59(Object p0, Object p1, Object[] p2) {
        // Cell 60: the Block lookup at the original location, whose type goes to isPartialBlock.
        CallLinkage linked = CallLinkage.cells.get(60);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(60,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(60, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable throwableSite60(Object p0) {
        // Cell 61: error mapping for cell 60.
        CallLinkage linked = CallLinkage.cells.get(61);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(61,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(61, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object objectSite61(Object p0, Object p1, Object[] p2) {
        // Cell 62: the (0, 0.3, 0) step of isOutOfLiquid.
        CallLinkage linked = CallLinkage.cells.get(62);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(62,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(62, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable throwableSite62(Object p0) {
        // Cell 63: error mapping for cell 62.
        CallLinkage linked = CallLinkage.cells.get(63);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(63,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(63, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object objectSite63(Object p0, Object p1, Object[] p2) {
        // Cell 64: the Block lookup on the (0, 0.3, 0) result.
        CallLinkage linked = CallLinkage.cells.get(64);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(64,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(64, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable throwableSite64(Object p0) {
        // Cell 65: error mapping for cell 64.
        CallLinkage linked = CallLinkage.cells.get(65);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(65,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(65, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object objectSite65(Object p0, Object p1, Object[] p2) {
        // Cell 66: the block at the player's location in isOutOfLiquid.
        CallLinkage linked = CallLinkage.cells.get(66);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(66,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(66, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable throwableSite66(Object p0) {
        // Cell 67: error mapping for cell 66.
        CallLinkage linked = CallLinkage.cells.get(67);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(67,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(67, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    // Each site is linked on first use; the call site, or the linkage error, is cached in its cell.
    private static Object invokeCell68(Object owner, Object target, Object[] args) {
        // Cell 68: the (0, 1.5, 0) step of isOutOfLiquid.
        CallLinkage linked = CallLinkage.cells.get(68);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(68,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(68, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(owner, target, args);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable throwableCell69(Object source) {
        // Cell 69: error mapping for cell 68.
        CallLinkage linked = CallLinkage.cells.get(69);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(69,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(69, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeCell70(Object owner, Object target, Object[] args) {
        // Cell 70: the Block lookup on the (0, 1.5, 0) result, the last check of isOutOfLiquid.
        CallLinkage linked = CallLinkage.cells.get(70);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(70,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(70, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(owner, target, args);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable throwableCell71(Object source) {
        // Cell 71: error mapping for cell 70.
        CallLinkage linked = CallLinkage.cells.get(71);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(71,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(71, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeCell72(Object owner, Object target, Object[] args) {
        // Cell 72, type (Object, Object, Object[])Object; no other bridge may take this index,
        // because keep lets the first link fix the slot for everyone who reads it.
        CallLinkage linked = CallLinkage.cells.get(72);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(72,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(72, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(owner, target, args);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable throwableCell73(Object source) {
        // Cell 73, type (Object)Throwable; the Throwable is returned, not thrown, so a caller has
        // to throw it itself.
        CallLinkage linked = CallLinkage.cells.get(73);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(73,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(73, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeCell74(Object owner, Object target, Object[] args) {
        // Cell 74, the three-argument Object type; a failure of the target propagates through pass
        // with its original type.
        CallLinkage linked = CallLinkage.cells.get(74);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(74,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(74, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(owner, target, args);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable throwableCell75(Object source) {
        // Cell 75, type (Object)Throwable, linked on first use like every other bridge.
        CallLinkage linked = CallLinkage.cells.get(75);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(75,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(75, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeCell76(Object owner, Object target, Object[] args) {
        // Cell 76, the three-argument Object type; if the bootstrap method cannot be found, the
        // cached LinkageError is stored here too.
        CallLinkage linked = CallLinkage.cells.get(76);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(76,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(76, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(owner, target, args);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable throwableCell77(Object source) {
        // Cell 77, type (Object)Throwable.
        CallLinkage linked = CallLinkage.cells.get(77);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(77,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(77, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeCell78(Object owner, Object target, Object[] args) {
        // Cell 78, the three-argument Object type; the argument array is passed through as one
        // Object[] value, not spread.
        CallLinkage linked = CallLinkage.cells.get(78);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(78,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(78, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(owner, target, args);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable throwableCell79(Object source) {
        // Cell 79, type (Object)Throwable.
        CallLinkage linked = CallLinkage.cells.get(79);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(79,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(79, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeCell80(Object owner, Object target, Object[] args) {
        // Cell 80, the three-argument Object type.
        CallLinkage linked = CallLinkage.cells.get(80);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(80,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(80, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(owner, target, args);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }
	private static Throwable throwableSite81(Object caught) {
        // Cell 81, type (Object)Throwable, written on single lines: the brace-less if covers only
        // the try that links the cell, and the second try always runs.
        CallLinkage l = CallLinkage.cells.get(81);
        if (l == null) try { l = CallLinkage.keep(81, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(), ""), null); } catch (LinkageError e) { l = CallLinkage.keep(81, null, e); }
        try { return (Throwable) ((CallSite) l.get()).getTarget().invokeExact(caught); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }
	private static Object objectSite82(Object first, Object second, Object[] rest) {
        // Cell 82, the three-argument Object type, in the same compact form.
        CallLinkage l = CallLinkage.cells.get(82);
        if (l == null) try { l = CallLinkage.keep(82, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(), ""), null); } catch (LinkageError e) { l = CallLinkage.keep(82, null, e); }
        try { return (Object) ((CallSite) l.get()).getTarget().invokeExact(first, second, rest); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }
	private static Throwable throwableSite83(Object caught) {
        // Cell 83, type (Object)Throwable.
        CallLinkage l = CallLinkage.cells.get(83);
        if (l == null) try { l = CallLinkage.keep(83, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(), ""), null); } catch (LinkageError e) { l = CallLinkage.keep(83, null, e); }
        try { return (Throwable) ((CallSite) l.get()).getTarget().invokeExact(caught); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }
	private static Object objectSite84(Object first, Object second, Object[] rest) {
        // Cell 84, the three-argument Object type.
        CallLinkage l = CallLinkage.cells.get(84);
        if (l == null) try { l = CallLinkage.keep(84, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(), ""), null); } catch (LinkageError e) { l = CallLinkage.keep(84, null, e); }
        try { return (Object) ((CallSite) l.get()).getTarget().invokeExact(first, second, rest); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }
	private static Throwable throwableSite85(Object caught) {
        // Cell 85, type (Object)Throwable.
        CallLinkage l = CallLinkage.cells.get(85);
        if (l == null) try { l = CallLinkage.keep(85, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(), ""), null); } catch (LinkageError e) { l = CallLinkage.keep(85, null, e); }
        try { return (Throwable) ((CallSite) l.get()).getTarget().invokeExact(caught); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }
	private static Object objectSite86(Object first, Object second, Object[] rest) {
        // Cell 86, the three-argument Object type.
        CallLinkage l = CallLinkage.cells.get(86);
        if (l == null) try { l = CallLinkage.keep(86, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(), ""), null); } catch (LinkageError e) { l = CallLinkage.keep(86, null, e); }
        try { return (Object) ((CallSite) l.get()).getTarget().invokeExact(first, second, rest); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }
	private static Throwable throwableSite87(Object caught) {
        // Cell 87, type (Object)Throwable.
        CallLinkage l = CallLinkage.cells.get(87);
        if (l == null) try { l = CallLinkage.keep(87, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(), ""), null); } catch (LinkageError e) { l = CallLinkage.keep(87, null, e); }
        try { return (Throwable) ((CallSite) l.get()).getTarget().invokeExact(caught); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }
	private static Object objectSite88(Object first, Object second, Object[] rest) {
        // Cell 88, the three-argument Object type.
        CallLinkage l = CallLinkage.cells.get(88);
        if (l == null) try { l = CallLinkage.keep(88, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(), ""), null); } catch (LinkageError e) { l = CallLinkage.keep(88, null, e); }
        try { return (Object) ((CallSite) l.get()).getTarget().invokeExact(first, second, rest); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }
	private static Throwable throwableSite89(Object caught) {
        // Cell 89, type (Object)Throwable.
        CallLinkage l = CallLinkage.cells.get(89);
        if (l == null) try { l = CallLinkage.keep(89, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(), ""), null); } catch (LinkageError e) { l = CallLinkage.keep(89, null, e); }
        try { return (Throwable) ((CallSite) l.get()).getTarget().invokeExact(caught); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }
	private static Object objectSite90(Object first, Object second, Object[] rest) {
        // Cell 90, the three-argument Object type.
        CallLinkage l = CallLinkage.cells.get(90);
        if (l == null) try { l = CallLinkage.keep(90, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(), ""), null); } catch (LinkageError e) { l = CallLinkage.keep(90, null, e); }
        try { return (Object) ((CallSite) l.get()).getTarget().invokeExact(first, second, rest); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }
	private static Throwable throwableSite91(Object caught) {
        // Cell 91, type (Object)Throwable.
        CallLinkage l = CallLinkage.cells.get(91);
        if (l == null) try { l = CallLinkage.keep(91, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(), ""), null); } catch (LinkageError e) { l = CallLinkage.keep(91, null, e); }
        try { return (Throwable) ((CallSite) l.get()).getTarget().invokeExact(caught); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }
	private static Object objectSite92(Object first, Object second, Object[] rest) {
        // Cell 92, the three-argument Object type.
        CallLinkage l = CallLinkage.cells.get(92);
        if (l == null) try { l = CallLinkage.keep(92, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(), ""), null); } catch (LinkageError e) { l = CallLinkage.keep(92, null, e); }
        try { return (Object) ((CallSite) l.get()).getTarget().invokeExact(first, second, rest); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }
	private static Throwable throwableSite93(Object caught) {
        // Cell 93, type (Object)Throwable; the next bridge uses cell 94 although its name ends in
        // 93.
        CallLinkage l = CallLinkage.cells.get(93);
        if (l == null) try { l = CallLinkage.keep(93, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(), ""), null); } catch (LinkageError e) { l = CallLinkage.keep(93, null, e); }
        try { return (Throwable) ((CallSite) l.get()).getTarget().invokeExact(caught); } catch (Throwable t) { throw CallLinkage.pass(t); }
    }

    /**
     * Links cell 94 on first use and invokes its target with three arguments.
     */
    private static Object invokeWithArgs93(Object form, Object branchValue, Object[] terminal) {
        CallLinkage cacheCell = CallLinkage.cells.get(94);
        if (cacheCell == null) {
            try {
                // A LinkageError raised by bootstrapHandle lands in this catch as well, so a
                // missing bootstrap method is cached for this cell.
                cacheCell = CallLinkage.keep(94, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSites.invokeObjectArgsType(), ""), null);
            } catch (LinkageError cause) {
                cacheCell = CallLinkage.keep(94, null, cause);
            }
        }
        try {
            return (Object) ((CallSite) cacheCell.get()).getTarget().invokeExact(form, branchValue, terminal);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Links cell 95 on first use and invokes its target, which yields a throwable.
     */
    private static Throwable throwThrowable94(Object reporter) {
        CallLinkage cacheCell = CallLinkage.cells.get(95);
        if (cacheCell == null) {
            try {
                cacheCell = CallLinkage.keep(95, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSites.asThrowableType(), ""), null);
            } catch (LinkageError cause) {
                cacheCell = CallLinkage.keep(95, null, cause);
            }
        }
        try {
            // A non-Throwable result would fail inside invokeExact, since the call site's type
            // fixes the return to Throwable.
            return (Throwable) ((CallSite) cacheCell.get()).getTarget().invokeExact(reporter);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Links cell 96 on first use and invokes its target with three arguments.
     */
    private static Object invokeWithArgs95(Object form, Object branchValue, Object[] terminal) {
        CallLinkage cacheCell = CallLinkage.cells.get(96);
        if (cacheCell == null) {
            try {
                // Uses the shared three-argument type; the qualified
                // CallSites.invokeObjectArgsType is the same method the other bridges call
                // unqualified.
                cacheCell = CallLinkage.keep(96, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSites.invokeObjectArgsType(), ""), null);
            } catch (LinkageError cause) {
                cacheCell = CallLinkage.keep(96, null, cause);
            }
        }
        try {
            return (Object) ((CallSite) cacheCell.get()).getTarget().invokeExact(form, branchValue, terminal);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Links cell 97 on first use and invokes its target, which yields a throwable.
     */
    private static Throwable throwThrowable95(Object reporter) {
        CallLinkage cacheCell = CallLinkage.cells.get(97);
        if (cacheCell == null) {
            try {
                cacheCell = CallLinkage.keep(97, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSites.asThrowableType(), ""), null);
            } catch (LinkageError cause) {
                cacheCell = CallLinkage.keep(97, null, cause);
            }
        }
        try {
            // Any failure, including the cached LinkageError from get, is rethrown through pass.
            return (Throwable) ((CallSite) cacheCell.get()).getTarget().invokeExact(reporter);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Links cell 98 on first use and invokes its target with three arguments.
     */
    private static Object invokeWithArgs96(Object form, Object branchValue, Object[] terminal) {
        CallLinkage cacheCell = CallLinkage.cells.get(98);
        if (cacheCell == null) {
            try {
                // Links with the three-argument Object type.
                cacheCell = CallLinkage.keep(98, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSites.invokeObjectArgsType(), ""), null);
            } catch (LinkageError cause) {
                cacheCell = CallLinkage.keep(98, null, cause);
            }
        }
        try {
            return (Object) ((CallSite) cacheCell.get()).getTarget().invokeExact(form, branchValue, terminal);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Links cell 99 on first use and invokes its target, which yields a throwable.
     */
    private static Throwable throwThrowable96(Object reporter) {
        CallLinkage cacheCell = CallLinkage.cells.get(99);
        if (cacheCell == null) {
            try {
                // Links with the (Object)Throwable type.
                cacheCell = CallLinkage.keep(99, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSites.asThrowableType(), ""), null);
            } catch (LinkageError cause) {
                cacheCell = CallLinkage.keep(99, null, cause);
            }
        }
        try {
            return (Throwable) ((CallSite) cacheCell.get()).getTarget().invokeExact(reporter);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Links cell 100 on first use and invokes its target with three arguments.
     */
    private static Object invokeWithArgs97(Object form, Object branchValue, Object[] terminal) {
        CallLinkage cacheCell = CallLinkage.cells.get(100);
        if (cacheCell == null) {
            try {
                // Links with the three-argument Object type.
                cacheCell = CallLinkage.keep(100, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSites.invokeObjectArgsType(), ""), null);
            } catch (LinkageError cause) {
                cacheCell = CallLinkage.keep(100, null, cause);
            }
        }
        try {
            return (Object) ((CallSite) cacheCell.get()).getTarget().invokeExact(form, branchValue, terminal);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Links cell 101 on first use and invokes its target, which yields a throwable.
     */
    private static Throwable throwThrowable97(Object reporter) {
        CallLinkage cacheCell = CallLinkage.cells.get(101);
        if (cacheCell == null) {
            try {
                // Links with the (Object)Throwable type.
                cacheCell = CallLinkage.keep(101, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSites.asThrowableType(), ""), null);
            } catch (LinkageError cause) {
                cacheCell = CallLinkage.keep(101, null, cause);
            }
        }
        try {
            return (Throwable) ((CallSite) cacheCell.get()).getTarget().invokeExact(reporter);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Links cell 102 on first use and invokes its target with three arguments.
     */
    private static Object invokeWithArgs98(Object form, Object branchValue, Object[] terminal) {
        CallLinkage cacheCell = CallLinkage.cells.get(102);
        if (cacheCell == null) {
            try {
                // Links with the three-argument Object type.
                cacheCell = CallLinkage.keep(102, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSites.invokeObjectArgsType(), ""), null);
            } catch (LinkageError cause) {
                cacheCell = CallLinkage.keep(102, null, cause);
            }
        }
        try {
            return (Object) ((CallSite) cacheCell.get()).getTarget().invokeExact(form, branchValue, terminal);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Links cell 103 on first use and invokes its target, which yields a throwable.
     */
    private static Throwable throwThrowable98(Object reporter) {
        CallLinkage cacheCell = CallLinkage.cells.get(103);
        if (cacheCell == null) {
            try {
                // Links with the (Object)Throwable type.
                cacheCell = CallLinkage.keep(103, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSites.asThrowableType(), ""), null);
            } catch (LinkageError cause) {
                cacheCell = CallLinkage.keep(103, null, cause);
            }
        }
        try {
            return (Throwable) ((CallSite) cacheCell.get()).getTarget().invokeExact(reporter);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Links cell 104 on first use and invokes its target with three arguments.
     */
    private static Object invokeWithArgs99(Object form, Object branchValue, Object[] terminal) {
        CallLinkage cacheCell = CallLinkage.cells.get(104);
        if (cacheCell == null) {
            try {
                // Links with the three-argument Object type.
                cacheCell = CallLinkage.keep(104, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSites.invokeObjectArgsType(), ""), null);
            } catch (LinkageError cause) {
                cacheCell = CallLinkage.keep(104, null, cause);
            }
        }
        try {
            return (Object) ((CallSite) cacheCell.get()).getTarget().invokeExact(form, branchValue, terminal);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Links cell 105 on first use and invokes its target, which yields a throwable.
     */
    private static Throwable throwThrowable99(Object reporter) {
        CallLinkage cacheCell = CallLinkage.cells.get(105);
        if (cacheCell == null) {
            try {
                // Links with the (Object)Throwable type.
                cacheCell = CallLinkage.keep(105, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSites.asThrowableType(), ""), null);
            } catch (LinkageError cause) {
                cacheCell = CallLinkage.keep(105, null, cause);
            }
        }
        try {
            return (Throwable) ((CallSite) cacheCell.get()).getTarget().invokeExact(reporter);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    /**
     * Links cell 106 on first use and invokes its target with three arguments.
     */
    private static Object invokeWithArgs100(Object form, Object branchValue, Object[] terminal) {
        CallLinkage cacheCell = CallLinkage.cells.get(106);
        if (cacheCell == null) {
            try {
                // Links with the three-argument Object type; this is the last bridge in this
                // group.
                cacheCell = CallLinkage.keep(106, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSites.invokeObjectArgsType(), ""), null);
            } catch (LinkageError cause) {
                cacheCell = CallLinkage.keep(106, null, cause);
            }
        }
        try {
            return (Object) ((CallSite) cacheCell.get()).getTarget().invokeExact(form, branchValue, terminal);
        } catch (Throwable cause) {
            throw CallLinkage.pass(cause);
        }
    }

    // Each site links its call site on first use, caches it in its cell and then invokes its target.
    private static Throwable linkThrow0(Object p0) {
        // Cell 107, type (Object)Throwable.
        CallLinkage cell = CallLinkage.cells.get(107);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(107, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        asThrowableType(),
                        ""), null);
            }
            catch (LinkageError e) {
                cell = CallLinkage.keep(107, null, e);
            }
        }

        try {
            return (Throwable) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object linkObject0(Object p0, Object p1, Object[] p2) {
        // Cell 108, the three-argument Object type.
        CallLinkage cell = CallLinkage.cells.get(108);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(108, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        invokeObjectArgsType(),
                        ""), null);
            }
            catch (LinkageError e) {
                cell = CallLinkage.keep(108, null, e);
            }
        }

        try {
            return (Object) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Throwable linkThrow1(Object p0) {
        // Cell 109, type (Object)Throwable.
        CallLinkage cell = CallLinkage.cells.get(109);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(109, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        asThrowableType(),
                        ""), null);
            }
            catch (LinkageError e) {
                cell = CallLinkage.keep(109, null, e);
            }
        }

        try {
            return (Throwable) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object linkObject1(Object p0, Object p1, Object[] p2) {
        // Cell 110, the three-argument Object type.
        CallLinkage cell = CallLinkage.cells.get(110);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(110, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        invokeObjectArgsType(),
                        ""), null);
            }
            catch (LinkageError e) {
                cell = CallLinkage.keep(110, null, e);
            }
        }

        try {
            return (Object) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Throwable linkThrow2(Object p0) {
        // Cell 111, type (Object)Throwable.
        CallLinkage cell = CallLinkage.cells.get(111);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(111, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        asThrowableType(),
                        ""), null);
            }
            catch (LinkageError e) {
                cell = CallLinkage.keep(111, null, e);
            }
        }

        try {
            return (Throwable) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object linkObject2(Object p0, Object p1, Object[] p2) {
        // Cell 112, the three-argument Object type.
        CallLinkage cell = CallLinkage.cells.get(112);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(112, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        invokeObjectArgsType(),
                        ""), null);
            }
            catch (LinkageError e) {
                cell = CallLinkage.keep(112, null, e);
            }
        }

        try {
            return (Object) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Throwable linkThrow3(Object p0) {
        // Cell 113, type (Object)Throwable.
        CallLinkage cell = CallLinkage.cells.get(113);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(113, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        asThrowableType(),
                        ""), null);
            }
            catch (LinkageError e) {
                cell = CallLinkage.keep(113, null, e);
            }
        }

        try {
            return (Throwable) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object linkObject3(Object p0, Object p1, Object[] p2) {
        // Cell 114, the three-argument Object type.
        CallLinkage cell = CallLinkage.cells.get(114);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(114, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        invokeObjectArgsType(),
                        ""), null);
            }
            catch (LinkageError e) {
                cell = CallLinkage.keep(114, null, e);
            }
        }

        try {
            return (Object) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Throwable linkThrow4(Object p0) {
        // Cell 115, type (Object)Throwable.
        CallLinkage cell = CallLinkage.cells.get(115);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(115, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        asThrowableType(),
                        ""), null);
            }
            catch (LinkageError e) {
                cell = CallLinkage.keep(115, null, e);
            }
        }

        try {
            return (Throwable) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object linkObject4(Object p0, Object p1, Object[] p2) {
        // Cell 116, the three-argument Object type.
        CallLinkage cell = CallLinkage.cells.get(116);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(116, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        invokeObjectArgsType(),
                        ""), null);
            }
            catch (LinkageError e) {
                cell = CallLinkage.keep(116, null, e);
            }
        }

        try {
            return (Object) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Throwable linkThrow5(Object p0) {
        // Cell 117, type (Object)Throwable.
        CallLinkage cell = CallLinkage.cells.get(117);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(117, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        asThrowableType(),
                        ""), null);
            }
            catch (LinkageError e) {
                cell = CallLinkage.keep(117, null, e);
            }
        }

        try {
            return (Throwable) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object linkObject5(Object p0, Object p1, Object[] p2) {
        // Cell 118, the three-argument Object type.
        CallLinkage cell = CallLinkage.cells.get(118);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(118, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        invokeObjectArgsType(),
                        ""), null);
            }
            catch (LinkageError e) {
                cell = CallLinkage.keep(118, null, e);
            }
        }

        try {
            return (Object) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Throwable linkThrow6(Object p0) {
        // Cell 119, type (Object)Throwable.
        CallLinkage cell = CallLinkage.cells.get(119);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(119, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        asThrowableType(),
                        ""), null);
            }
            catch (LinkageError e) {
                cell = CallLinkage.keep(119, null, e);
            }
        }

        try {
            return (Throwable) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    // Each site links lazily: the first call bootstraps the call site and caches it
    // (or the linkage error) in its cell, later calls reuse the cached entry.
    private static Object invokeObjectSite0(Object owner1, Object inst, Object[] params) {
        // Cell 120, the three-argument Object type.
        CallLinkage linked = CallLinkage.cells.get(120);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(120,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(120, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(owner1, inst, params);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable invokeThrowableSite0(Object owner2) {
        // Cell 121, type (Object)Throwable.
        CallLinkage linked = CallLinkage.cells.get(121);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(121,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(121, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(owner2);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeObjectSite1(Object owner1, Object inst, Object[] params) {
        // Cell 122, the three-argument Object type.
        CallLinkage linked = CallLinkage.cells.get(122);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(122,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(122, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(owner1, inst, params);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable invokeThrowableSite1(Object owner2) {
        // Cell 123, type (Object)Throwable.
        CallLinkage linked = CallLinkage.cells.get(123);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(123,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(123, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(owner2);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeObjectSite2(Object owner1, Object inst, Object[] params) {
        // Cell 124, the three-argument Object type.
        CallLinkage linked = CallLinkage.cells.get(124);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(124,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(124, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(owner1, inst, params);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable invokeThrowableSite2(Object owner2) {
        // Cell 125, type (Object)Throwable.
        CallLinkage linked = CallLinkage.cells.get(125);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(125,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(125, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(owner2);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeObjectSite3(Object owner1, Object inst, Object[] params) {
        // Cell 126, the three-argument Object type.
        CallLinkage linked = CallLinkage.cells.get(126);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(126,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(126, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(owner1, inst, params);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable invokeThrowableSite3(Object owner2) {
        // Cell 127, type (Object)Throwable.
        CallLinkage linked = CallLinkage.cells.get(127);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(127,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(127, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(owner2);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeObjectSite4(Object owner1, Object inst, Object[] params) {
        // Cell 128, the three-argument Object type.
        CallLinkage linked = CallLinkage.cells.get(128);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(128,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(128, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(owner1, inst, params);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable invokeThrowableSite4(Object owner2) {
        // Cell 129, type (Object)Throwable.
        CallLinkage linked = CallLinkage.cells.get(129);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(129,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(129, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(owner2);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeObjectSite5(Object owner1, Object inst, Object[] params) {
        // Cell 130, the three-argument Object type.
        CallLinkage linked = CallLinkage.cells.get(130);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(130,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(130, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(owner1, inst, params);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable invokeThrowableSite5(Object owner2) {
        // Cell 131, type (Object)Throwable.
        CallLinkage linked = CallLinkage.cells.get(131);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(131,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(131, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(owner2);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeObjectSite6(Object owner1, Object inst, Object[] params) {
        // Cell 132, the three-argument Object type.
        CallLinkage linked = CallLinkage.cells.get(132);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(132,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(132, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(owner1, inst, params);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable linkThrowable132(Object op) {
        // Cell 133, type (Object)Throwable, though the name ends in 132.
        CallLinkage callsite = CallLinkage.cells.get(133);
        if (callsite == null) {
            try {
                callsite = CallLinkage.keep(133,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                callsite = CallLinkage.keep(133, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) callsite.get()).getTarget().invokeExact(op);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object linkObject133(Object a, Object b, Object[] args) {
        // Cell 134, the three-argument Object type.
        CallLinkage callsite = CallLinkage.cells.get(134);
        if (callsite == null) {
            try {
                callsite = CallLinkage.keep(134,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                callsite = CallLinkage.keep(134, null, error);
            }
        }
        try {
            return (Object) ((CallSite) callsite.get()).getTarget().invokeExact(a, b, args);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Throwable linkThrowable134(Object op) {
        // Cell 135, type (Object)Throwable.
        CallLinkage callsite = CallLinkage.cells.get(135);
        if (callsite == null) {
            try {
                callsite = CallLinkage.keep(135,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                callsite = CallLinkage.keep(135, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) callsite.get()).getTarget().invokeExact(op);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object linkObject135(Object a, Object b, Object[] args) {
        // Cell 136, the three-argument Object type.
        CallLinkage callsite = CallLinkage.cells.get(136);
        if (callsite == null) {
            try {
                callsite = CallLinkage.keep(136,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                callsite = CallLinkage.keep(136, null, error);
            }
        }
        try {
            return (Object) ((CallSite) callsite.get()).getTarget().invokeExact(a, b, args);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Throwable linkThrowable136(Object op) {
        // Cell 137, type (Object)Throwable.
        CallLinkage callsite = CallLinkage.cells.get(137);
        if (callsite == null) {
            try {
                callsite = CallLinkage.keep(137,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                callsite = CallLinkage.keep(137, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) callsite.get()).getTarget().invokeExact(op);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object linkObject137(Object a, Object b, Object[] args) {
        // Cell 138, the three-argument Object type.
        CallLinkage callsite = CallLinkage.cells.get(138);
        if (callsite == null) {
            try {
                callsite = CallLinkage.keep(138,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                callsite = CallLinkage.keep(138, null, error);
            }
        }
        try {
            return (Object) ((CallSite) callsite.get()).getTarget().invokeExact(a, b, args);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Throwable linkThrowable138(Object op) {
        // Cell 139, type (Object)Throwable.
        CallLinkage callsite = CallLinkage.cells.get(139);
        if (callsite == null) {
            try {
                callsite = CallLinkage.keep(139,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                callsite = CallLinkage.keep(139, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) callsite.get()).getTarget().invokeExact(op);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object linkObject139(Object a, Object b, Object[] args) {
        // Cell 140, the three-argument Object type.
        CallLinkage callsite = CallLinkage.cells.get(140);
        if (callsite == null) {
            try {
                callsite = CallLinkage.keep(140,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                callsite = CallLinkage.keep(140, null, error);
            }
        }
        try {
            return (Object) ((CallSite) callsite.get()).getTarget().invokeExact(a, b, args);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Throwable linkThrowable140(Object op) {
        // Cell 141, type (Object)Throwable.
        CallLinkage callsite = CallLinkage.cells.get(141);
        if (callsite == null) {
            try {
                callsite = CallLinkage.keep(141,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                callsite = CallLinkage.keep(141, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) callsite.get()).getTarget().invokeExact(op);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object linkObject141(Object a, Object b, Object[] args) {
        // Cell 142, the three-argument Object type.
        CallLinkage callsite = CallLinkage.cells.get(142);
        if (callsite == null) {
            try {
                callsite = CallLinkage.keep(142,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                callsite = CallLinkage.keep(142, null, error);
            }
        }
        try {
            return (Object) ((CallSite) callsite.get()).getTarget().invokeExact(a, b, args);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Throwable linkThrowable142(Object op) {
        // Cell 143, type (Object)Throwable.
        CallLinkage callsite = CallLinkage.cells.get(143);
        if (callsite == null) {
            try {
                callsite = CallLinkage.keep(143,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                callsite = CallLinkage.keep(143, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) callsite.get()).getTarget().invokeExact(op);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object linkObject143(Object a, Object b, Object[] args) {
        // Cell 144, the three-argument Object type.
        CallLinkage callsite = CallLinkage.cells.get(144);
        if (callsite == null) {
            try {
                callsite = CallLinkage.keep(144,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                callsite = CallLinkage.keep(144, null, error);
            }
        }
        try {
            return (Object) ((CallSite) callsite.get()).getTarget().invokeExact(a, b, args);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Throwable linkThrowable144(Object op) {
        // Cell 145, type (Object)Throwable.
        CallLinkage callsite = CallLinkage.cells.get(145);
        if (callsite == null) {
            try {
                callsite = CallLinkage.keep(145,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                callsite = CallLinkage.keep(145, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) callsite.get()).getTarget().invokeExact(op);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    // Each call site is linked on first use; the linkage, or the error it raised, is kept in its cell.
    private static Object invokeObjects0(Object left, Object right, Object[] arguments) {
        // Cell 146, the three-argument Object type.
        CallLinkage linkage = CallLinkage.cells.get(146);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(146, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(), ""), null);
            }
            catch (LinkageError error) {
                linkage = CallLinkage.keep(146, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(left, right, arguments);
        }
        catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable invokeThrowable(Object condition) {
        // Cell 147, type (Object)Throwable; the parameter named condition receives whatever object
        // is to be mapped.
        CallLinkage linkage = CallLinkage.cells.get(147);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(147, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(), ""), null);
            }
            catch (LinkageError error) {
                linkage = CallLinkage.keep(147, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(condition);
        }
        catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeObjects(Object left, Object right, Object[] arguments) {
        // Cell 148, the three-argument Object type.
        CallLinkage linkage = CallLinkage.cells.get(148);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(148, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(), ""), null);
            }
            catch (LinkageError error) {
                linkage = CallLinkage.keep(148, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(left, right, arguments);
        }
        catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable invokeThrowable2(Object condition) {
        // Cell 149, type (Object)Throwable.
        CallLinkage linkage = CallLinkage.cells.get(149);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(149, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(), ""), null);
            }
            catch (LinkageError error) {
                linkage = CallLinkage.keep(149, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(condition);
        }
        catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeObjects2(Object left, Object right, Object[] arguments) {
        // Cell 150, the three-argument Object type.
        CallLinkage linkage = CallLinkage.cells.get(150);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(150, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(), ""), null);
            }
            catch (LinkageError error) {
                linkage = CallLinkage.keep(150, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(left, right, arguments);
        }
        catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable invokeThrowable3(Object condition) {
        // Cell 151, type (Object)Throwable.
        CallLinkage linkage = CallLinkage.cells.get(151);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(151, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(), ""), null);
            }
            catch (LinkageError error) {
                linkage = CallLinkage.keep(151, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(condition);
        }
        catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeObjects3(Object left, Object right, Object[] arguments) {
        // Cell 152, the three-argument Object type.
        CallLinkage linkage = CallLinkage.cells.get(152);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(152, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(), ""), null);
            }
            catch (LinkageError error) {
                linkage = CallLinkage.keep(152, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(left, right, arguments);
        }
        catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable invokeThrowable4(Object condition) {
        // Cell 153, type (Object)Throwable.
        CallLinkage linkage = CallLinkage.cells.get(153);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(153, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(), ""), null);
            }
            catch (LinkageError error) {
                linkage = CallLinkage.keep(153, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(condition);
        }
        catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeObjects4(Object left, Object right, Object[] arguments) {
        // Cell 154, the three-argument Object type.
        CallLinkage linkage = CallLinkage.cells.get(154);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(154, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(), ""), null);
            }
            catch (LinkageError error) {
                linkage = CallLinkage.keep(154, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(left, right, arguments);
        }
        catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable invokeThrowable5(Object condition) {
        // Cell 155, type (Object)Throwable.
        CallLinkage linkage = CallLinkage.cells.get(155);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(155, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(), ""), null);
            }
            catch (LinkageError error) {
                linkage = CallLinkage.keep(155, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(condition);
        }
        catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static double invokeDouble(Object mode) {
        // Cell 156, type (Object)double; isOnSolidGround passes the second Double read here and
        // keeps the result as value1.
        CallLinkage linkage = CallLinkage.cells.get(156);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(156, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType(), ""), null);
            }
            catch (LinkageError error) {
                linkage = CallLinkage.keep(156, null, error);
            }
        }
        try {
            return (double) ((CallSite) linkage.get()).getTarget().invokeExact(mode);
        }
        catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeObjects5(Object left, Object right, Object[] arguments) {
        // Cell 157, the three-argument Object type.
        CallLinkage linkage = CallLinkage.cells.get(157);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(157, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(), ""), null);
            }
            catch (LinkageError error) {
                linkage = CallLinkage.keep(157, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(left, right, arguments);
        }
        catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable invokeThrowable6(Object condition) {
        // Cell 158, type (Object)Throwable.
        CallLinkage linkage = CallLinkage.cells.get(158);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(158, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(), ""), null);
            }
            catch (LinkageError error) {
                linkage = CallLinkage.keep(158, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(condition);
        }
        catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    // Each method links its call site on first use, caches the result (or the linking error)
    // in its cell, and rethrows failures through CallLinkage.pass.
    private static Object invokePair158(Object first, Object second, Object[] rest) {
        // Cell 159, the three-argument Object type.
        CallLinkage linked = CallLinkage.cells.get(159);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(159,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError problem) {
                linked = CallLinkage.keep(159, null, problem);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(first, second, rest);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static Throwable invokeThrowable159(Object value) {
        // Cell 160, type (Object)Throwable.
        CallLinkage linked = CallLinkage.cells.get(160);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(160,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError problem) {
                linked = CallLinkage.keep(160, null, problem);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static Object invokePair160(Object first, Object second, Object[] rest) {
        // Cell 161, the three-argument Object type.
        CallLinkage linked = CallLinkage.cells.get(161);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(161,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError problem) {
                linked = CallLinkage.keep(161, null, problem);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(first, second, rest);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static Throwable invokeThrowable161(Object value) {
        // Cell 162, type (Object)Throwable.
        CallLinkage linked = CallLinkage.cells.get(162);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(162,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError problem) {
                linked = CallLinkage.keep(162, null, problem);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static double invokeNumber162(Object value) {
        // Cell 163, type (Object)double; the result must come back as a primitive double for
        // invokeExact to match.
        CallLinkage linked = CallLinkage.cells.get(163);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(163,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType(),
                        ""),
                        null);
            } catch (LinkageError problem) {
                linked = CallLinkage.keep(163, null, problem);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static Object invokePair163(Object first, Object second, Object[] rest) {
        // Cell 164, the three-argument Object type.
        CallLinkage linked = CallLinkage.cells.get(164);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(164,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError problem) {
                linked = CallLinkage.keep(164, null, problem);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(first, second, rest);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static Throwable invokeThrowable164(Object value) {
        // Cell 165, type (Object)Throwable.
        CallLinkage linked = CallLinkage.cells.get(165);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(165,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError problem) {
                linked = CallLinkage.keep(165, null, problem);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static Object invokePair165(Object first, Object second, Object[] rest) {
        // Cell 166, the three-argument Object type.
        CallLinkage linked = CallLinkage.cells.get(166);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(166,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError problem) {
                linked = CallLinkage.keep(166, null, problem);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(first, second, rest);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static Throwable invokeThrowable165(Object value) {
        // Cell 167, type (Object)Throwable; its name repeats the number 165 used by the bridge
        // before it.
        CallLinkage linked = CallLinkage.cells.get(167);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(167,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError problem) {
                linked = CallLinkage.keep(167, null, problem);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static Object invokePair166(Object first, Object second, Object[] rest) {
        // Cell 168, the three-argument Object type.
        CallLinkage linked = CallLinkage.cells.get(168);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(168,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError problem) {
                linked = CallLinkage.keep(168, null, problem);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(first, second, rest);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static Throwable invokeThrowable166(Object value) {
        // Cell 169, type (Object)Throwable.
        CallLinkage linked = CallLinkage.cells.get(169);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(169,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError problem) {
                linked = CallLinkage.keep(169, null, problem);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static Object invokePair167(Object first, Object second, Object[] rest) {
        // Cell 170, the three-argument Object type.
        CallLinkage linked = CallLinkage.cells.get(170);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(170,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError problem) {
                linked = CallLinkage.keep(170, null, problem);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(first, second, rest);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static Throwable invokeThrowable167(Object value) {
        // Cell 171, type (Object)Throwable.
        CallLinkage linked = CallLinkage.cells.get(171);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(171,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError problem) {
                linked = CallLinkage.keep(171, null, problem);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static Object invokeFirst(Object arg0, Object arg1, Object[] arg2) {
        // Cell 172, the three-argument Object type.
        CallLinkage link = CallLinkage.cells.get(172);
        if (link == null) {
            try {
                link = CallLinkage.keep(172, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(), ""), null);
            } catch (LinkageError err) {
                link = CallLinkage.keep(172, null, err);
            }
        }
        try {
            return (Object) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Throwable throwableFirst(Object arg0) {
        // Cell 173, type (Object)Throwable.
        CallLinkage link = CallLinkage.cells.get(173);
        if (link == null) {
            try {
                link = CallLinkage.keep(173, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(), ""), null);
            } catch (LinkageError err) {
                link = CallLinkage.keep(173, null, err);
            }
        }
        try {
            return (Throwable) ((CallSite) link.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object invokeSecond(Object arg0, Object arg1, Object[] arg2) {
        // Cell 174, the three-argument Object type.
        CallLinkage link = CallLinkage.cells.get(174);
        if (link == null) {
            try {
                link = CallLinkage.keep(174, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(), ""), null);
            } catch (LinkageError err) {
                link = CallLinkage.keep(174, null, err);
            }
        }
        try {
            return (Object) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Throwable throwableSecond(Object arg0) {
        // Cell 175, type (Object)Throwable.
        CallLinkage link = CallLinkage.cells.get(175);
        if (link == null) {
            try {
                link = CallLinkage.keep(175, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(), ""), null);
            } catch (LinkageError err) {
                link = CallLinkage.keep(175, null, err);
            }
        }
        try {
            return (Throwable) ((CallSite) link.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object invokeThird(Object arg0, Object arg1, Object[] arg2) {
        // Cell 176, the three-argument Object type.
        CallLinkage link = CallLinkage.cells.get(176);
        if (link == null) {
            try {
                link = CallLinkage.keep(176, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(), ""), null);
            } catch (LinkageError err) {
                link = CallLinkage.keep(176, null, err);
            }
        }
        try {
            return (Object) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Throwable throwableThird(Object arg0) {
        // Cell 177, type (Object)Throwable.
        CallLinkage link = CallLinkage.cells.get(177);
        if (link == null) {
            try {
                link = CallLinkage.keep(177, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(), ""), null);
            } catch (LinkageError err) {
                link = CallLinkage.keep(177, null, err);
            }
        }
        try {
            return (Throwable) ((CallSite) link.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static char[] asCharArray(Object arg0) {
        // Cell 178, type (Object)char[]; decodeChars calls it while materialNames is being built
        // in the static initializer, so a link failure here breaks class initialization.
        CallLinkage link = CallLinkage.cells.get(178);
        if (link == null) {
            try {
                link = CallLinkage.keep(178, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asCharArrayType(), ""), null);
            } catch (LinkageError err) {
                link = CallLinkage.keep(178, null, err);
            }
        }
        try {
            return (char[]) ((CallSite) link.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodType asCharArrayType() {
        // (Object)char[] for cell 178.
        Class<?>[] parameters = new Class<?>[1];
        parameters[0] = Object.class;
        return MethodType.methodType(char[].class, parameters);
    }

    private static String asString(Object arg0) {
        // Cell 179, type (Object)String, the highest cell in use; decodeString passes its new
        // String here during static initialization too.
        CallLinkage link = CallLinkage.cells.get(179);
        if (link == null) {
            try {
                link = CallLinkage.keep(179, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asStringType(), ""), null);
            } catch (LinkageError err) {
                link = CallLinkage.keep(179, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodType asStringType() {
        // (Object)String for cell 179.
        Class<?>[] parameters = new Class<?>[1];
        parameters[0] = Object.class;
        return MethodType.methodType(String.class, parameters);
    }

    // Lazily linked call site per cell; a failed link is remembered and rethrown on every use.
    private static final class CallLinkage {
        /**
         * One slot per bridge, indexed 0 to 179; asString holds the highest, 179, so a new bridge
         * needs a free index below 180 or a larger array. Slots start null and are written once,
         * by keep.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSites.CallLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(180);
        /**
         * The linked CallSite, or for cell 1 the bootstrap MethodHandle; null when error is set.
         */
        final Object value;
        /**
         * The linking failure that get rethrows on every call, or null after a successful link.
         */
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a new entry only while the slot is still null and returns whatever the slot then
         * holds, so when two threads link the same cell at once both use the first entry stored
         * and the other result is dropped.
         */
        static CallSites.CallLinkage keep(int cell, Object value, LinkageError err) {
            cells.compareAndSet(cell, null, new CallSites.CallLinkage(value, err));
            return (CallSites.CallLinkage) cells.get(cell);
        }

        Object get() {
            // A stored error is thrown again on each call, so a failed link is never retried for
            // that cell.
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        /**
         * Calls the bootstrap handle with lookup, name, type and data, then checks that it
         * returned a CallSite whose target type equals the requested MethodType in args[2]; that
         * equality is what lets the bridges call invokeExact with their fixed types.
         */
        static Object site(MethodHandle boot, Object... args) {
            try {
                // invokeWithArguments spreads the varargs array over the four bootstrap
                // parameters.
                java.lang.Object cs = boot.invokeWithArguments(args);
                if (!(cs instanceof java.lang.invoke.CallSite))
                    throw new ClassCastException();
                // Both checks throw inside the try, so a ClassCastException or
                // WrongMethodTypeException ends up wrapped in a BootstrapMethodError, which is a
                // LinkageError the bridges cache.
                if (!((java.lang.invoke.CallSite) cs).getTarget().type().equals(args[2]))
                    throw new java.lang.invoke.WrongMethodTypeException();
                return (Object) cs;
            } catch (Error e) {
                // Errors pass through unwrapped: the calling bridge caches a LinkageError, while
                // any other Error escapes without touching the cell.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Invokes a bootstrap handle whose first parameter is a Lookup and passes its result
         * through an identity handle for the Class in args[2], which converts or checks the value
         * against that class; a handle of any other shape gets a BootstrapMethodError.
         */
        static Object constant(MethodHandle boot, Object... args) {
            try {
                boolean ok = false;
                // Needs at least two parameters with a Lookup first; a handle failing either test
                // falls through to the BootstrapMethodError below.
                if (boot.type().parameterCount() >= 2)
                    if (boot.type().parameterType(0) == java.lang.invoke.MethodHandles.Lookup.class)
                        ok = true;

                if (ok) {
                    return (Object) java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError: a LinkageError cause is returned as is,
         * IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
         * NoSuchMethodError, NoSuchFieldException NoSuchFieldError, and anything else
         * IncompatibleClassChangeError. Example: a NoSuchMethodException without a cause yields a
         * NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError)
                return (LinkageError) ex.getCause();
            LinkageError e = new IncompatibleClassChangeError(ex.getMessage());
            if ((ex instanceof IllegalAccessException))
                e = new IllegalAccessError(ex.getMessage());
            if ((ex instanceof NoSuchMethodException))
                e = new NoSuchMethodError(ex.getMessage());
            if ((ex instanceof NoSuchFieldException))
                e = new NoSuchFieldError(ex.getMessage());
            // The new error gets the exception's cause, or the exception itself when it has none,
            // so the first failure stays reachable from the stack trace.
            e.initCause(ex.getCause() == null ? ex : ex.getCause());
            return e;
        }

        // Rethrows any throwable unchecked; the return type only lets callers write "throw pass(t)".
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // The cast to T is erased, so the throwable leaves with its real type and the cast
            // itself can never fail.
            throw (T) t;
        }
    }

}
