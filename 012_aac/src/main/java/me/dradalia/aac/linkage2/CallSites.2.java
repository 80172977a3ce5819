package me.dradalia.aac.linkage2;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.ReflectionHelper;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;

// Block and position checks for players. Most calls go through methods looked up by id
// and invoked through call sites; the "if (false)" throws only let the compiler accept
// the InvocationTargetException handlers around those call sites.

public class CallSites {
    public static HashMap<UUID, Long> timesByPlayer;
    public static Set<UUID> trackedPlayers;
    public static int counter;

    /**
     * Returns whether any of the checked blocks is not empty: the block at the player's
     * location, or the blocks at the positions derived with the offsets (0, 1, 0) and (0, 1.5, 0).
     *
     * @param player The player
     * @return Whether one of the checked blocks is not empty
     */
    public static boolean isStuckInBlock(Player player) {
        // Checks run from the feet upward and the method returns true at the first non-empty
        // block, so the later lookups are skipped once one of them hits.
        try {
            Location location = player.getLocation();
            Object[] args = ReflectionHelper.noArgs();
            Method method = ReflectionHelper.methodFor(14643552668226829L);
            Block block;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                block = (Block) callStuckFeetBlock(method, location, args);
            } catch (InvocationTargetException e) {
                throw unwrapStuckFeetBlock(e);
            }
            if (!block.isEmpty()) {
                return true;
            }
            // The location is read again from the player instead of reusing the first one, so each
            // offset starts from the player's current position.
            Location location1 = player.getLocation();
            Object[] args1 = ReflectionHelper.args(0.0, 1.0, 0.0);
            Method method1 = ReflectionHelper.methodFor(14623268090906612L);
            Object offset;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                offset = callStuckLowOffset(method1, location1, args1);
            } catch (InvocationTargetException e) {
                throw unwrapStuckLowOffset(e);
            }
            Object[] args2 = ReflectionHelper.noArgs();
            Method method2 = ReflectionHelper.methodFor(14643552668226829L);
            Block block1;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                block1 = (Block) callStuckLowBlock(method2, offset, args2);
            } catch (InvocationTargetException e) {
                throw unwrapStuckLowBlock(e);
            }
            if (!block1.isEmpty()) {
                return true;
            }
            Location location2 = player.getLocation();
            Object[] args3 = ReflectionHelper.args(0.0, 1.5, 0.0);
            Method method3 = ReflectionHelper.methodFor(14331687422991339L);
            Object offset1;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                offset1 = callStuckHighOffset(method3, location2, args3);
            } catch (InvocationTargetException e) {
                throw unwrapStuckHighOffset(e);
            }
            Object[] args4 = ReflectionHelper.noArgs();
            Method method4 = ReflectionHelper.methodFor(14643552668226829L);
            Block block2;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                block2 = (Block) callStuckHighBlock(method4, offset1, args4);
            } catch (InvocationTargetException e) {
                throw unwrapStuckHighBlock(e);
            }
            if (!block2.isEmpty()) {
                return true;
            }
            return false;
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally. The throw keyword only tells the compiler that
            // this path ends here.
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
        // Ladder and vine are both tested on the block at the player's own location, which is read
        // twice with no offset applied.
        try {
            Location location = player.getLocation();
            Object[] args = ReflectionHelper.noArgs();
            Method method = ReflectionHelper.methodFor(14643552668226829L);
            Block block;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                block = (Block) callClimbLadderBlock(method, location, args);
            } catch (InvocationTargetException e) {
                throw unwrapClimbLadderBlock(e);
            }
            if (block.getType().equals(Material.LADDER)) {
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
                block1 = (Block) callClimbVineBlock(method1, location1, args1);
            } catch (InvocationTargetException e) {
                throw unwrapClimbVineBlock(e);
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
                block = (Block) callNearFeetBlock(method, location, args);
            } catch (InvocationTargetException e) {
                throw unwrapNearFeetBlock(e);
            }
            if (block.isLiquid()) {
                return true;
            }
            Location location1 = player.getLocation();
            Object[] args1 = ReflectionHelper.args(0.0, 1.0, 0.0);
            Method method1 = ReflectionHelper.methodFor(14331687422991339L);
            Object offset;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                offset = callNearOffset(method1, location1, args1);
            } catch (InvocationTargetException e) {
                throw unwrapNearOffset(e);
            }
            Object[] args2 = ReflectionHelper.noArgs();
            Method method2 = ReflectionHelper.methodFor(14643552668226829L);
            Block block1;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                block1 = (Block) callNearOffsetBlock(method2, offset, args2);
            } catch (InvocationTargetException e) {
                throw unwrapNearOffsetBlock(e);
            }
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
        // The order is liquid, ladder, vine and web at the location, then slime through the (0, 1,
        // 0) offset, then jump boost. The first match returns true, so the potion is checked only
        // when no block matched.
        try {
            Location location = player.getLocation();
            Object[] args = ReflectionHelper.noArgs();
            Method method = ReflectionHelper.methodFor(14643552668226829L);
            Block block;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                block = (Block) callSpecialLiquidBlock(method, location, args);
            } catch (InvocationTargetException e) {
                throw unwrapSpecialLiquidBlock(e);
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
                block1 = (Block) callSpecialLadderBlock(method1, location1, args1);
            } catch (InvocationTargetException e) {
                throw unwrapSpecialLadderBlock(e);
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
                block2 = (Block) callSpecialVineBlock(method2, location2, args2);
            } catch (InvocationTargetException e) {
                throw unwrapSpecialVineBlock(e);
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
                block3 = (Block) callSpecialWebBlock(method3, location3, args3);
            } catch (InvocationTargetException e) {
                throw unwrapSpecialWebBlock(e);
            }
            if (block3.getType().equals(Material.WEB)) {
                return true;
            }
            Location location4 = player.getLocation();
            Object[] args4 = ReflectionHelper.args(0.0, 1.0, 0.0);
            Method method4 = ReflectionHelper.methodFor(14623268090906612L);
            Object offset;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                offset = callSpecialSlimeOffset(method4, location4, args4);
            } catch (InvocationTargetException e) {
                throw unwrapSpecialSlimeOffset(e);
            }
            Object[] args5 = ReflectionHelper.noArgs();
            Method method5 = ReflectionHelper.methodFor(14643552668226829L);
            Block block4;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                block4 = (Block) callSpecialSlimeBlock(method5, offset, args5);
            } catch (InvocationTargetException e) {
                throw unwrapSpecialSlimeBlock(e);
            }
            if (block4.getType() == Material.SLIME_BLOCK) {
                return true;
            }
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
            Method method = ReflectionHelper.methodFor(16183542490600807L);
            // The derived location is computed before the branch but is used only when the number
            // is whole.
            Location derived;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                derived = (Location) callGroundDerivedLocation(method, location, args);
            } catch (InvocationTargetException e) {
                throw unwrapGroundDerivedLocation(e);
            }
            Object[] args1 = ReflectionHelper.noArgs();
            Method method1 = ReflectionHelper.methodFor(17733653350991617L);
            double value;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                value = groundNumberValue((Double) callGroundNumber(method1, location, args1));
            } catch (InvocationTargetException e) {
                throw unwrapGroundNumber(e);
            }
            // Java's % keeps the sign of the left operand, so negatives work too. Both 64.0 % 1.0
            // and -3.0 % 1.0 give zero, while 64.25 % 1.0 gives 0.25.
            if (value % 1.0 == 0.0) {
                Object[] args2 = ReflectionHelper.args(0.0, 1.0, 0.0);
                Method method2 = ReflectionHelper.methodFor(14623268090906612L);
                Object offset;
                try {
                    if (false) {
                        throw (InvocationTargetException) null;
                    }
                    offset = callGroundOffset(method2, derived, args2);
                } catch (InvocationTargetException e) {
                    throw unwrapGroundOffset(e);
                }
                Object[] args3 = ReflectionHelper.noArgs();
                Method method3 = ReflectionHelper.methodFor(14643552668226829L);
                Block block;
                try {
                    if (false) {
                        throw (InvocationTargetException) null;
                    }
                    block = (Block) callGroundBlock(method3, offset, args3);
                } catch (InvocationTargetException e) {
                    throw unwrapGroundBlock(e);
                }
                if (!block.isEmpty()) {
                    return true;
                }
            }
            // A whole number whose offset block is empty falls through to here. Because 64.0 % 0.5
            // is also zero, the partial-block test still runs for it.
            Object[] args4 = ReflectionHelper.noArgs();
            Method method4 = ReflectionHelper.methodFor(17733653350991617L);
            double value1;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                value1 = halfStepNumberValue((Double) callHalfStepNumber(method4, location, args4));
            } catch (InvocationTargetException e) {
                throw unwrapHalfStepNumber(e);
            }
            // Only multiples of 0.5 go on: 64.5 passes and 64.3 returns false. -63.5 % 0.5 gives
            // -0.0, which equals 0.0, so negative halves pass too.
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
                block1 = (Block) callHalfStepBlock(method5, location, args5);
            } catch (InvocationTargetException e) {
                throw unwrapHalfStepBlock(e);
            }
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
        // Returns false at the first liquid block, starting with the lowest. It returns true only
        // when none of the three blocks is liquid.
        try {
            Location location = player.getLocation();
            Object[] args = ReflectionHelper.args(0.0, 0.3, 0.0);
            Method method = ReflectionHelper.methodFor(14623268090906612L);
            Object offset;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                offset = callLiquidLowOffset(method, location, args);
            } catch (InvocationTargetException e) {
                throw unwrapLiquidLowOffset(e);
            }
            Object[] args1 = ReflectionHelper.noArgs();
            Method method1 = ReflectionHelper.methodFor(14643552668226829L);
            Block block;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                block = (Block) callLiquidLowBlock(method1, offset, args1);
            } catch (InvocationTargetException e) {
                throw unwrapLiquidLowBlock(e);
            }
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
                block1 = (Block) callLiquidFeetBlock(method2, location1, args2);
            } catch (InvocationTargetException e) {
                throw unwrapLiquidFeetBlock(e);
            }
            if (block1.isLiquid()) {
                return false;
            }
            Location location2 = player.getLocation();
            Object[] args3 = ReflectionHelper.args(0.0, 1.5, 0.0);
            Method method3 = ReflectionHelper.methodFor(14331687422991339L);
            Object offset1;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                offset1 = callLiquidHighOffset(method3, location2, args3);
            } catch (InvocationTargetException e) {
                throw unwrapLiquidHighOffset(e);
            }
            Object[] args4 = ReflectionHelper.noArgs();
            Method method4 = ReflectionHelper.methodFor(14643552668226829L);
            Block block2;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                block2 = (Block) callLiquidHighBlock(method4, offset1, args4);
            } catch (InvocationTargetException e) {
                throw unwrapLiquidHighBlock(e);
            }
            if (block2.isLiquid()) {
                return false;
            }
            return true;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * A one-character array has its character XORed with '#'. Longer arrays come back as
     * stringChars gave them.
     */
    private static char[] decodeChars(String s) {
        char[] cs = (char[]) stringChars(s);
        if (cs.length < 2) {
            cs[0] = (char) (cs[0] ^ '#');
        }
        return cs;
    }

    private static String decodeString(char[] cs) {
        // Decoding happens in place, so the caller's array is changed. The key cycles every five
        // indices: index 7 uses 7 % 5 = 2, so it is XORed with 22.
        for (int i = 0, csl = cs.length; i < csl; i++) {
            cs[i] = (char) (cs[i] ^ (switch(i % 5) {
                case 0 -> 29;
                case 1 -> 126;
                case 2 -> 22;
                case 3 -> 9;
                default -> 35;
            }));
        }
        return transformString(new String(cs));
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String callsiteName, MethodType callsiteType, String encodedData) {
        Exception exception;
        while (true) {
            try {
                // the key is built from the first eight characters of the call-site name
                final int[] key = new int[4];
                final char[] nameChars = callsiteName.toCharArray();
                // Each int packs two characters with the odd-indexed one in the high half. Chars
                // 0x0041 and 0x0042 at indices 0 and 1 give 0x00420041. Names shorter than eight
                // characters throw here and end in BootstrapMethodError.
                key[0] = (nameChars[1] << 16 | nameChars[0]);
                key[1] = (nameChars[3] << 16 | nameChars[2]);
                key[2] = (nameChars[5] << 16 | nameChars[4]);
                key[3] = (nameChars[7] << 16 | nameChars[6]);

                // The four state words start at zero and carry over from one eight-character block
                // to the next, so the stream for a block depends on every earlier block.
                int a = 0;
                int b = 0;
                // toCharArray returns a new array, so decoding in place leaves encodedData
                // unchanged.
                final char[] max = encodedData.toCharArray();
                int c = 0;
                int d = 0;

                for (int k = 0, rlength = max.length; k < rlength; k++) {
                    // the key stream is refreshed every eight characters
                    if (k % 8 == 0) {
                        // Each refresh runs 48 rounds (s = 0 to 47), cycling through the four key
                        // words. Int overflow wraps silently and is part of the result.
                        for (int s = 0; s <= 47; s++) {
                            b += a + (a << 6 ^ a >> 8) + (key[s % 4] + s);
                            a += b + (b << 6 ^ b >> 8) + (key[s % 4] + s);
                            d += c + (c << 6 ^ c >> 8) + (key[s % 4] + s);
                            c += d + (d << 6 ^ d >> 8) + (key[s % 4] + s);
                        }
                    }
                    // Positions 0 and 4 take the high 16 bits of a, and positions 2 and 6 take
                    // those of c. Positions 1, 5, 3 and 7 take b or d, whose high bits the char
                    // cast drops.
                    switch (k % 8) {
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
                // The decoded layout is: cs[0] is the kind, cs[1] is the class-name length, and
                // the class name starts at index 2. Next comes one method-name length char, then
                // the method name, then the descriptor in the remaining chars. With a 5-char class
                // name, the method-name length sits at index 7 and the name starts at 8. With a
                // 3-char method name, the descriptor then starts at 11.
                switch (cs[0]) {
                    // INVOKESTATIC byte
                    case 0xB8 -> mh = lookup.findStatic(Class.forName(new String(cs, 2, cs[1])), new String(cs, cs[1] + 3, cs[cs[1] + 2]), MethodType.fromMethodDescriptorString(new String(cs, cs[1] + cs[cs[1] + 2] + 3, cs.length - (cs[1] + cs[cs[1] + 2] + 3)), CallSites.class.getClassLoader()));
                    // Any kind other than 0xB8 resolves as a virtual method, whose receiver
                    // becomes the handle's first parameter. Class.forName resolves the class with
                    // the loader of CallSites, and the descriptor is parsed with that same loader.
                    default -> mh = lookup.findVirtual(Class.forName(new String(cs, 2, cs[1])), new String(cs, cs[1] + 3, cs[cs[1] + 2]), MethodType.fromMethodDescriptorString(new String(cs, cs[1] + cs[cs[1] + 2] + 3, cs.length - (cs[1] + cs[cs[1] + 2] + 3)), CallSites.class.getClassLoader()));
                }

                // asType fits the handle to the call-site type and throws if it cannot. The
                // ConstantCallSite fixes the target, so this bootstrap runs once per call site.
                return new ConstantCallSite(mh.asType(callsiteType));
            } catch(Exception e) {
                exception = e;
            }
            throw new BootstrapMethodError();
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
