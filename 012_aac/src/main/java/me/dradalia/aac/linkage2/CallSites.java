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

public class CallSites {
    private static final String[] materialNames = new String[]{
            CallSites.decodeString(CallSites.decodeChars(StringCipher.decode(""))),
            CallSites.decodeString(CallSites.decodeChars(StringCipher.decode(""))),
            CallSites.decodeString(CallSites.decodeChars(StringCipher.decode("")))
    };
    public static HashMap<UUID, Long> lastSeenTimes = new HashMap<>(); // Last time tracked

    public static Set<UUID> exemptPlayers = new HashSet<>();

    public static int count = 0;

    // Case numbers are entries of the material switch table
    public static boolean isSolid(Block block) {
        switch (MaterialSwitchMap.indices[block.getType().ordinal()]) {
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
            Material type = block.getType();
            Object[] args = ReflectionHelper.emptyArgs();
            Method method = ReflectionHelper.lookupMethod(19009263739763119L);
            boolean solid;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                solid = CallSites.unboxBoolean((Boolean) CallSites.invokeMethod(method, type, args));
            } catch (InvocationTargetException e) {
                throw CallSites.unwrapInvocation(e);
            }
            if (solid && block.getType() != Material.AIR) {
                // carpet or snow on top counts as ground
                if (block.getRelative(BlockFace.UP).getType() == Material.CARPET
                        || block.getRelative(BlockFace.UP).getType() == Material.SNOW) {
                    return true;
                }
                switch (MaterialSwitchMap.indices[block.getType().ordinal()]) {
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
            throw CallSites.rethrow(undeclared);
        }
    }

    /**
     * Checks if the block passes the fence top check and counts as ground
     */
    public static boolean isSafeGround(Block block) {
        if (!isFenceTop(block)) return false;
        if (!isGround(block)) return false;
        return true;
    }

    public static boolean isLiquidOrGround(Block block) {
        return (block.getType() == Material.LAVA || block.getType() == Material.STATIONARY_WATER || CallSites.isSafeGround(block));
    }

    /**
     * Checks for slab-like partial blocks
     *
     * @param material the material to test
     * @return true if it's a partial block
     */
    public static boolean isPartialBlock(Material material) {
        if (material.equals(Material.STEP)) return true;
        if (material.equals(Material.WOOD_STEP)) return true;
        if (material.equals(Material.DAYLIGHT_DETECTOR)) return true;
        if (material.equals(Material.STONE_SLAB2)) return true;
        if (material.equals(Material.WATER_LILY)) return true;

        return false;
    }

    public static boolean isNamedMaterial(Material material) {
        return CallSites.matchesName(material.toString(), materialNames[1]);
    }

    public static boolean isExempt(Player player) {
        // If the player was checked recently, reuse the cached result
        if (CallSites.containsKey(CallSites.lastSeenTimes, player.getUniqueId())
                && (CallSites.currentTimeMillis() - CallSites.unboxLong((Long) CallSites.getValue(CallSites.lastSeenTimes, player.getUniqueId())) < 30L)) {
            CallSites.putValue(CallSites.lastSeenTimes, player.getUniqueId(), CallSites.boxLong(CallSites.currentTime()));
            return CallSites.exemptPlayers.contains(player.getUniqueId());
        }
        CallSites.putTime(CallSites.lastSeenTimes, player.getUniqueId(), CallSites.boxTime(CallSites.nowMillis()));
        boolean inCramped = isCramped(player.getLocation());
        if (inCramped) {
            CallSites.exemptPlayers.add(player.getUniqueId());
            if (count == 0) {
                return inCramped;
            }
        }
        CallSites.exemptPlayers.remove(player.getUniqueId());
        return inCramped;
    }

    public static boolean isFenceOrWall(Material material) {
        if (!CallSites.matchesFenceOrWallName(material.toString(), materialNames[2]) && material != Material.COBBLE_WALL) {
            return false;
        }
        return material != Material.IRON_FENCE;
    }

    public static boolean isFenceTop(Block block) {
        if (block.getType() == Material.IRON_FENCE) return true;
        if (CallSites.matchesFenceName(block.getType().toString(), materialNames[0]) || block.getType() == Material.COBBLE_WALL) {
            // A fence or wall only counts with carpet on top
            return block.getRelative(BlockFace.UP).getType() == Material.CARPET;
        }
        return true;
    }

}
