package me.dradalia.aac.reflect;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;

public class CollisionUtils {

    public static HashMap<UUID, Long> lastSeen = new HashMap<>();
    public static Set<UUID> flaggedPlayers = new HashSet<>();
    public static int lockCount = 0;
    public static boolean isSolid(Block block) {
        // Switch over the ordinal table generated for Material
        switch (MaterialIds.materialIndex[block.getType().ordinal()]) {
            case 13:
            case 14:
            case 16:
            case 28:
            case 35:
            case 39:
            case 40:
            case 47:
            case 48:
            case 54:
            case 56:
            case 58:
            case 59:
            case 60:
            case 64:
            case 86:
            case 92:
            case 99:
            case 100:
            case 102:
            case 103:
            case 104:
            case 105:
            case 108:
            case 109:
            case 134:
            case 136:
            case 138:
            case 139:
            case 145:
            case 153:
            case 159:
            case 160:
            case 163:
            case 164:
            case 165:
            case 167:
            case 168:
            case 169:
            case 173:
            case 183:
            case 190:
            case 191:
            case 198:
            case 199:
            case 208:
            case 209:
            case 211:
            case 212:
            case 217:
            case 222:
            case 225:
            case 228:
            case 230:
            case 231:
            case 232:
            case 238:
            case 239:
            case 240:
            case 243:
            case 244:
            case 246:
            case 255:
            case 258:
            case 263:
            case 264:
            case 285:
            case 289:
            case 290:
            case 291:
            case 297:
            case 301:
            case 302:
            case 305:
            case 313:
            case 314:
            case 318:
            case 323:
            case 329:
            case 330:
            case 337:
            case 353:
            case 368:
            case 373:
            case 381:
            case 382:
                return true;
            default:
                return false;

        }
    }

    public static boolean canStandOn(Block block) {
        if (!block.getType().isBlock() || block.getType() == Material.AIR) {
            return false;
        }
        // A carpet or snow layer on top makes the block walkable
        if (block.getRelative(BlockFace.UP).getType() == Material.CARPET || block.getRelative(BlockFace.UP).getType() == Material.SNOW) {
            return true;
        }
        switch (MaterialIds.materialIndex[block.getType().ordinal()]) {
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
            case 40:
            case 42:
            case 47:
            case 53:
            case 54:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 64:
            case 74:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 86:
            case 92:
            case 99:
            case 100:
            case 102:
            case 103:
            case 104:
            case 105:
            case 108:
            case 109:
            case 112:
            case 113:
            case 116:
            case 117:
            case 122:
            case 123:
            case 134:
            case 136:
            case 138:
            case 139:
            case 145:
            case 153:
            case 155:
            case 159:
            case 160:
            case 163:
            case 164:
            case 165:
            case 167:
            case 168:
            case 169:
            case 173:
            case 177:
            case 178:
            case 183:
            case 185:
            case 188:
            case 190:
            case 191:
            case 192:
            case 194:
            case 195:
            case 196:
            case 197:
            case 198:
            case 199:
            case 208:
            case 209:
            case 211:
            case 212:
            case 217:
            case 222:
            case 224:
            case 225:
            case 228:
            case 230:
            case 231:
            case 233:
            case 234:
            case 238:
            case 239:
            case 240:
            case 243:
            case 244:
            case 245:
            case 246:
            case 255:
            case 258:
            case 263:
            case 264:
            case 265:
            case 285:
            case 289:
            case 290:
            case 291:
            case 297:
            case 298:
            case 301:
            case 302:
            case 303:
            case 305:
            case 309:
            case 310:
            case 313:
            case 314:
            case 315:
            case 316:
            case 318:
            case 319:
            case 320:
            case 323:
            case 324:
            case 326:
            case 327:
            case 328:
            case 329:
            case 330:
            case 331:
            case 332:
            case 335:
            case 337:
            case 342:
            case 343:
            case 352:
            case 353:
            case 355:
            case 356:
            case 359:
            case 360:
            case 361:
            case 365:
            case 368:
            case 369:
            case 373:
            case 376:
            case 378:
            case 379:
            case 381:
            case 382:
            case 385:
                return true;
            default:
                return false;
        }
    }

    public static boolean isSafeToStand(Block b) {
        if (isBlockingFence(b) && canStandOn(b)) {
            return true;
        }
        return false;
    }

    /**
     * @param b Block to check
     * @return true if the block is lava, water or safe to stand on, false otherwise
     */
    public static boolean isWaterOrSafe(Block b) {
        if (b.getType() == Material.LAVA || b.getType() == Material.STATIONARY_LAVA || b.getType() == Material.WATER
                || b.getType() == Material.STATIONARY_WATER) {
            return true;
        }
        if (isSafeToStand(b)) {
            return true;
        }
        return false;
    }

    public static boolean isSlabLike(Material material) {
        if (material.equals(Material.STEP)) // Slab
            return true;
        if (material.equals(Material.WOOD_STEP)) // Wooden slab
            return true;
        if (material.equals(Material.DAYLIGHT_DETECTOR)) // Daylight detector
            return true;
        if (material.equals(Material.STONE_SLAB2)) // Second stone slab
            return true;
        if (material.equals(Material.WATER_LILY)) // Lily pad
            return true;

        return false;
    }


    public static boolean isSpecialMaterial(Material m) {
	    if (matchesName(m.toString(), materialNames[1])) return true;
	    return false;
    }


	public static boolean updateCollidingState(Player player) {
		if (containsKey(lastSeen, player.getUniqueId()) && (currentTime() - unboxLong((Long) mapGet(lastSeen, player.getUniqueId()))) < 30) {
			mapPut(lastSeen, player.getUniqueId(), boxLong(currentTimeMillis()));
			return flaggedPlayers.contains(player.getUniqueId());
		}
		mapStore(lastSeen, player.getUniqueId(), boxValue(clockNow()));
		boolean colliding = isCollidingWithSolid(player.getLocation());
        if (colliding) {
            flaggedPlayers.add(player.getUniqueId());
            if (lockCount == 0) return colliding;
        }
       flaggedPlayers.remove(player.getUniqueId());
       return colliding;
    }

    public static boolean isFenceLike(Material m) {
	    if (matchesFenceName(m.toString(), materialNames[2]) || m == Material.COBBLE_WALL) {
            if (m == Material.IRON_FENCE) return false;
            return true;
        }
	    return false;
    }

    public static boolean isBlockingFence(Block block) {
        if (block.getType() == Material.IRON_FENCE) {
            return true;
        }
	    if (matchesWallName(block.getType().toString(), materialNames[0]) || block.getType() == Material.COBBLE_WALL) {
		    if (block.getRelative(BlockFace.UP).getType() == Material.CARPET) return true;
            return false;
	    }
	return true;
    }

    public static boolean isCollidingWithSolid(Location location){
        // Liquid at or around the body
        if (location.clone().subtract(0, 1, 0).getBlock().isLiquid()) return true;
        if (location.getBlock().isLiquid()) return true;
        if (location.clone().add(0,1,0).getBlock().isLiquid()) return true;
        if (location.clone().add(0,1.7,0).getBlock().isLiquid()) return true;
        if(location.clone().getBlock().getType() == Material.WEB && location.getY() % 1.0D != 0) return false;
        if (isWaterOrSafe(location.clone().subtract(0, 0.2, 0.3).getBlock())) return true;
        if (isWaterOrSafe(location.clone().subtract(0.3, 0.2, 0).getBlock())) return true;
        if (isWaterOrSafe(location.clone().subtract(0, 0.2, -0.3).getBlock())) return true;
        if (isWaterOrSafe(location.clone().subtract(-0.3, 0.2, 0).getBlock())) return true;
        if (isWaterOrSafe(location.clone().subtract(-0.3, 0.2, -0.3).getBlock())) return true;
        if (isWaterOrSafe(location.clone().subtract(-0.3, 0.2, 0.3).getBlock())) return true;
        if (isWaterOrSafe(location.clone().subtract(0.3, 0.2, -0.3).getBlock())) return true;
        if (isWaterOrSafe(location.clone().subtract(0.3, 0.2, 0.3).getBlock())) return true;
        if (isSafeToStand(location.clone().subtract(0, 0.3, 0).getBlock()) || isSafeToStand(location.getBlock())) {
            return true;
        }

        //Fence/Wall check
        if (!isFenceLike(location.clone().subtract(0.0, 0.6, 0.0).getBlock().getType())
                || isFenceLike(location.clone().subtract(0.0, 0.3, 0.0).getBlock().getType())) {
            return false;
        }
        return true;
    }

    public static boolean isNearBlock(Player player) {
        if (!player.getLocation().getBlock().isEmpty() || !player.getLocation().subtract(0.0, 1.0, 0.0).getBlock().isEmpty()
                || !player.getLocation().add(0.0, 1.5, 0.0).getBlock().isEmpty()) {
            return true;
        }
        return false;
    }

    public static boolean isOnClimbable(Player player) {
        if (!player.getLocation().getBlock().getType().equals(Material.LADDER)
                && !player.getLocation().getBlock().getType().equals(Material.VINE)) {
            return false;
        }
        return true;
    }

    public static boolean isInLiquid(Player player) {
        if (!player.getLocation().getBlock().isLiquid()
                && !player.getLocation().add(0.0, 1.0, 0.0).getBlock().isLiquid()) {
            return false;
        }
        return true;
    }

    public static boolean hasMovementModifier(Player player) {
        if (player.getLocation().getBlock().isLiquid()) {
            return true;
        }
        if (player.getLocation().getBlock().getType().equals(Material.LADDER)
                || player.getLocation().getBlock().getType().equals(Material.VINE)) {
            return true;
        }
        if (player.getLocation().getBlock().getType().equals(Material.WEB)) {
            return true;
        }
        if (player.getLocation().subtract(0.0, 1.0, 0.0).getBlock().getType().equals(Material.SLIME_BLOCK)) {
            return true;
        }
        if (player.hasPotionEffect(PotionEffectType.JUMP)) {
            return true;
        }
        return false;
    }

    /**
     * @param loc The location to check
     * @return true if the location is considered on ground
     */
    public static boolean isOnGround(Location loc) {
        // Standing on a full block
        Location clone = loc.clone(); //Don't edit the original
        if (!(loc.getY() % 1.0D != 0) && !clone.subtract(0, 1, 0).getBlock().isEmpty()) {
            return true;
        }
        // Standing on a slab-like block
        if (loc.getY() % 0.5D != 0 || !isSlabLike(loc.getBlock().getType())) {
            return false;
        } else
            return true;
    }

    public static boolean isClimbingBlock(final Block block) {
        if (block == null) {
            return false;
        } else if (block.isLiquid()) {
            return true;
        } else if (block.getType().equals(Material.LADDER) || block.getType().equals(Material.VINE)) {
            return true;
        } else if (block.getType().equals(Material.AIR)) {
            return false;
        }
        return false;
    }

    public static boolean isOutOfLiquid(Player player) {
        if (player.getLocation().subtract(0, 0.3, 0).getBlock().isLiquid() || player.getLocation().getBlock().isLiquid() || player.getLocation().add(0, 1.5, 0).getBlock().isLiquid()) {
            return false;
        }
        return true;
    }

    // Strings decoded at class initialisation
    private static final String[] materialNames = {
            decodeString(prepareChars(new TextReader("").read()))
            , decodeString(prepareChars(new TextReader("").read()))
            , decodeString(prepareChars(new TextReader("").read()))};

    private static char[] prepareChars(String input) {
        char[] chars = toCharArray(input);
        if(chars.length < 2)
            chars[0] ^= '\u0010';
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (char) ((i % 5 == 0) ? ('\u0013') : (i % 5 == 1) ? ('\u0055') : (i % 5 == 2) ? ('\u0014')
                    : (i % 5 == 3) ? ('\u0002') : ('\u0010'));
        }
        String s = new String(chars);
        return toStr(s);
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String type, final MethodType mt,
                                    final String data) {
        boolean av = false;
        Object out = null;
        Exception ce = null;
        while (!av) {
            try {
                av = true;
                int s0, s1, s2, s3;
                final int[] key = new int[4];
                final char[] keyChars = type.toCharArray();
                key[0] = (keyChars[1] << 16) | keyChars[0];
                key[1] = (keyChars[3] << 16) | keyChars[2];
                key[2] = (keyChars[5] << 16) | keyChars[4];
                key[3] = (keyChars[7] << 16) | keyChars[6];
                s0 = s1 = s2 = s3 = 0;
                final char[] chars = data.toCharArray();
                for (int pos = 0, length = chars.length; pos < length; pos++) {
                    if ((pos % 8) == 0) {
                        for (int round = 0; round <= 47; round++) {
                            s1 += s0 + ((s0 << 6) ^ (s0 >> 8)) + (key[round % 4] + round);
                            s0 += s1 + ((s1 << 6) ^ (s1 >> 8)) + (key[round % 4] + round);
                            s3 += s2 + ((s2 << 6) ^ (s2 >> 8)) + (key[round % 4] + round);
                            s2 += s3 + ((s3 << 6) ^ (s3 >> 8)) + (key[round % 4] + round);
                        }
                    }
                    switch (pos % 8) {
                        case 0:
                            chars[pos] ^= s0 >> 16;
                            break;
                        case 1:
                            chars[pos] ^= s1;
                            break;
                        case 2:
                            chars[pos] ^= s2 >> 16;
                            break;
                        case 3:
                            chars[pos] ^= s3;
                            break;
                        case 4:
                            chars[pos] ^= s0 >> 16;
                            break;
                        case 5:
                            chars[pos] ^= s1;
                            break;
                        case 6:
                            chars[pos] ^= s2 >> 16;
                            break;
                        case 7:
                            chars[pos] ^= s3;
                            break;
                    }
                }
                Class<?> clazz = Class.forName(new String(chars, 2, chars[1]));
                MethodHandle mh = null;
                switch (chars[0]) {
                    case '\u00b8':
                        mh = lookup.findStatic(clazz, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                                MethodType.fromMethodDescriptorString(
                                        new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                                                chars.length - (chars[1] + chars[chars[1] + 2] + 3)),
                                        CollisionUtils.class.getClassLoader()));
                        break;

                    default:
                        mh = lookup.findVirtual(clazz, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                                MethodType.fromMethodDescriptorString(
                                        new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                                                chars.length - (chars[1] + chars[chars[1] + 2] + 3)),
                                        CollisionUtils.class.getClassLoader()));
                        break;
                }
                out = new ConstantCallSite(mh.asType(mt));
            } catch (Exception e) {
                ce = e;
            }
        }
        if (out != null)
            return out;
        throw new BootstrapMethodError();
    }

    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new LinkageCell(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
            LinkageError wrapped = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException)
                wrapped = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException)
                wrapped = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException)
                wrapped = new NoSuchFieldError(error.getMessage());
            wrapped.initCause(error.getCause() == null ? error : error.getCause());
            return wrapped;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }

    private static char[] toCharArray(Object lineOrStr) {
        LinkageCell cell = LinkageCell.cells.get(14);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", objectToChars(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(14, null, error);
            }
        }
        try {
            return (char[]) ((CallSite) cell.get()).getTarget().invokeExact(lineOrStr);
        } catch (Throwable location) {
            throw LinkageCell.pass(location);
        }
    }

    private static MethodType objectToChars() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(char[].class, parameters);
    }

    private static boolean matchesName(Object name, Object data) {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", objectPairToBoolean(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(0, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(name, data);
        } catch (Throwable location) {
            throw LinkageCell.pass(location);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(CollisionUtils.class,
                        "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType objectPairToBoolean() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static boolean containsKey(Object map, Object key) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", objectPairToBoolean(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(map, key);
        } catch (Throwable location) {
            throw LinkageCell.pass(location);
        }
    }

    private static long currentTime() {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", noArgsToLong(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (long) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable location) {
            throw LinkageCell.pass(location);
        }
    }

    private static MethodType noArgsToLong() {
        Class<?>[] parameters = {};
        return MethodType.methodType(long.class, parameters);
    }

    private static long unboxLong(Object value) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", objectToLong(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (long) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable location) {
            throw LinkageCell.pass(location);
        }
    }

    private static MethodType objectToLong() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(long.class, parameters);
    }

    private static Object mapGet(Object map, Object key) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", objectPairToObject(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (Object) ((CallSite) cell.get()).getTarget().invokeExact(map, key);
        } catch (Throwable location) {
            throw LinkageCell.pass(location);
        }
    }

    private static MethodType objectPairToObject() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static Object mapPut(Object map, Object key, Object value) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", objectTripleToObject(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return (Object) ((CallSite) cell.get()).getTarget().invokeExact(map, key, value);
        } catch (Throwable location) {
            throw LinkageCell.pass(location);
        }
    }

    private static MethodType objectTripleToObject() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static Long boxLong(long value) {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", longToLong(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(7, null, error);
            }
        }
        try {
            return (Long) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable location) {
            throw LinkageCell.pass(location);
        }
    }

    private static MethodType longToLong() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Long.class, parameters);
    }

    private static long currentTimeMillis() {
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", noArgsToLong(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(8, null, error);
            }
        }
        try {
            return (long) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable location) {
            throw LinkageCell.pass(location);
        }
    }

    private static Object mapStore(Object map, Object key, Object value) {
        LinkageCell cell = LinkageCell.cells.get(9);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", objectTripleToObject(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(9, null, error);
            }
        }
        try {
            return (Object) ((CallSite) cell.get()).getTarget().invokeExact(map, key, value);
        } catch (Throwable location) {
            throw LinkageCell.pass(location);
        }
    }

    private static Long boxValue(long value) {
        LinkageCell cell = LinkageCell.cells.get(10);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", longToLong(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(10, null, error);
            }
        }
        try {
            return (Long) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable location) {
            throw LinkageCell.pass(location);
        }
    }

    private static long clockNow() {
        LinkageCell cell = LinkageCell.cells.get(11);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", noArgsToLong(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(11, null, error);
            }
        }
        try {
            return (long) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable location) {
            throw LinkageCell.pass(location);
        }
    }

    private static boolean matchesFenceName(Object name, Object data) {
        LinkageCell cell = LinkageCell.cells.get(12);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", objectPairToBoolean(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(12, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(name, data);
        } catch (Throwable location) {
            throw LinkageCell.pass(location);
        }
    }

    private static boolean matchesWallName(Object name, Object data) {
        LinkageCell cell = LinkageCell.cells.get(13);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", objectPairToBoolean(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(13, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(name, data);
        } catch (Throwable location) {
            throw LinkageCell.pass(location);
        }
    }

    private static String toStr(Object lineOrStr) {
        LinkageCell cell = LinkageCell.cells.get(15);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(15, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", objectToString(), ""), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineOrStr);
        } catch (Throwable location) {
            throw LinkageCell.pass(location);
        }
    }

    private static MethodType objectToString() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(String.class, parameters);
    }


}
