/*
 * Runs reach and line-of-sight checks on player attacks, block clicks, block breaks, block
 * placements and container opens. Each handler first skips exempt players, then walks the blocks
 * along the player's look direction for up to 6 blocks. When something is out of reach, hidden
 * behind a solid block or done by a dead player, the handler calls flag with a weight of 0, 1 or
 * 2. For interact, break and place, the event is cancelled only if flag returned true and the
 * player's violation level is above the configured limit; the other checks cancel as soon as flag
 * returns true. Setting names and message suffixes come from a string table decoded once in the
 * static initializer and then looked up on demand by decrypt.
 */
package me.dradalia.aac;

import me.dradalia.aac.linkage2.CallSites;
import me.dradalia.aac.check.Check;

import java.util.HashSet;
import java.util.Set;

import me.dradalia.aac.api.HackType;
import me.dradalia.anticheat.EntitySize;
import me.dradalia.aac.movement.tool.BreakTimeCalculator;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.DoubleChest;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.util.BlockIterator;

/**
 * Damage events come in through shouldHandle and onDamage, and the Bukkit event methods are marked
 * with EventHandler; getAAC serves the task scheduled in the constructor.
 */
public class ViolationManager extends Check implements DamageHandler, LevelStepOwner {
    /**
     * These five switches default to on and can be overridden by the plugin config in the
     * constructor; each one turns off one family of flags below.
     */
    private boolean checkLiquidPlace = true;
    private boolean checkInteraction = true;
    private boolean checkInteractEntity = true;
    private boolean checkAttackDistance = true;
    private boolean checkDamageRange = true;
    /**
     * These limits are compared with a strict greater-than against the violation level after a
     * flag, so with the default of 5 a level of 6 cancels and a level of 5 does not; breakLimit of
     * 0 cancels at any positive level.
     */
    private int interactLimit = 5;
    private int placeLimit = 5;
    private int breakLimit = 0;
    /**
     * Holds the 17 still-encoded entries built by the static initializer; decrypt reads one entry
     * by index.
     */
    private static final String[] encodedStrings;
    /**
     * Lazily filled, one slot per entry in encodedStrings; a null slot means that entry has not
     * been decoded yet.
     */
    private static final String[] decryptedCache;

    // Decodes the encrypted string table
    static {
        // Called before anything else in the initializer, ahead of the first StringDecoder call.
        JLDR.register();
        // Exactly 17 parts are expected across both sources; a seventeenth increment beyond that
        // would overflow this array.
        String[] strings = new String[17];
        int count = 0;
        String data = StringDecoder.decode("");
        int length = data.length();
        // Length of the first part of the first source; each later part's length is stored as a
        // single char just after the previous part.
        int partLength = 52;
        int key = 18;
        boolean lastSource = false;
        // Starts at -1 because the loop increments pos at the top, which also steps over each
        // length char read at the bottom.
        int pos = -1;
        while (true) {
            pos++;
            // The do-while below writes chars[0] before testing the length, so every part must
            // hold at least one char.
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int k = 0;
            do {
                int mask;
                // The mask cycles through seven values by position in the part, so positions 0 and
                // 7 share a mask; each is combined with the per-source key.
                switch (k % 7) {
                    case 0:
                        mask = 153;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                // Each char is XORed with key ^ mask, so the same step applied again would restore
                // the input char.
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            // Parts are stored in the order they are read, first source then second, which fixes
            // the index that decrypt later computes from its id.
            strings[count++] = new String(chars).intern();
            // Trace: a 52-char part starting at pos 0 leaves pos at 52, charAt(52) gives the next
            // length, and the loop top moves pos to 53 where that part begins.
            pos += partLength;
            if (pos < length) {
                partLength = data.charAt(pos);
                continue;
            }
            // Once the current source is used up, the loop either ends (second source done) or
            // switches to the second source exactly once with its own first length and key.
            if (lastSource) {
                break;
            }
            data = StringDecoder.decode("");
            length = data.length();
            partLength = 66;
            key = 219;
            lastSource = true;
            pos = -1;
        }
        encodedStrings = strings;
        // Same size as encodedStrings, so any index valid for one is valid for the other.
        decryptedCache = new String[17];
    }

    public ViolationManager(AAC plugin) {
        super(plugin);

        // Each setting is read under a decoded key, and the field's current value is the fallback,
        // so a missing key keeps the default shown in the field declarations.
        checkLiquidPlace = plugin.getConfig().getBoolean(StringDecoder.decode(decrypt(6090, -25294)), checkLiquidPlace);
        checkInteraction = plugin.getConfig().getBoolean(StringDecoder.decode(decrypt(6095, -23354)), checkInteraction);
        checkInteractEntity = plugin.getConfig().getBoolean(StringDecoder.decode(decrypt(6089, 7871)), checkInteractEntity);
        checkAttackDistance = plugin.getConfig().getBoolean(StringDecoder.decode(decrypt(6087, -4462)), checkAttackDistance);
        checkDamageRange = plugin.getConfig().getBoolean(StringDecoder.decode(decrypt(6085, 30987)), checkDamageRange);
        interactLimit = plugin.getConfig().getInt(StringDecoder.decode(decrypt(6082, -16668)), interactLimit);
        placeLimit = plugin.getConfig().getInt(StringDecoder.decode(decrypt(6093, -1342)), placeLimit);
        breakLimit = plugin.getConfig().getInt(StringDecoder.decode(decrypt(6084, 21700)), breakLimit);

        // The repeating task starts after 19 ticks and then runs every 29 ticks; its id is kept in
        // taskIds, which is inherited from Check.
        taskIds.add(plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new OnlinePlayerTask2(this), 19, 29));
    }

    @Override
    public boolean shouldHandle(EntityDamageByEntityEvent event) {
        // Limits onDamage to player attackers, which the cast at the start of onDamage relies on.
        return event.getDamager().getType() == EntityType.PLAYER;
    }

    @Override
    public void onDamage(EntityDamageByEntityEvent event) {
        // This cast holds only when shouldHandle accepted the event first.
        Player damager = (Player) event.getDamager();

        // Are they exempt?
        if (plugin.exemptions.isExempt(damager)) {
            return;
        }

        // Is the player dead?
        if (damager.isDead() && checkInteractEntity) {
            if (flag(damager.getUniqueId(), 1, HackType.INTERACT, damager.getName() + StringDecoder.decode(decrypt(6108, -13561)))) {
                event.setCancelled(true);
            }
            return;
        }

        if (plugin.exemptions.isExempt(damager) && checkAttackDistance) {
            if (flag(damager.getUniqueId(), 1, HackType.INTERACT, damager.getName() + StringDecoder.decode(decrypt(6081, -9332)))) {
                event.setCancelled(true);
            }
            return;
        }

        // Line-of-sight test: collects the solid blocks on the 6-block ray from the eyes, then
        // compares where the look ray enters the target's box with where it enters each block.
        if (checkDamageRange) {

            // Cast a ray from the eyes and flag if a solid block is hit before the entity's box
            BlockIterator iterator;
            try {
                // If Bukkit cannot build the iterator for this position, it throws
                // IllegalStateException; the hit is then left unchecked rather than flagged.
                iterator = new BlockIterator(damager, 6);
            } catch (IllegalStateException ex) {
                return;
            }

            // A set, so each solid block position is tested once even if the iterator were to
            // return it again.
            Set<BoundingBox> blocks = new HashSet<>();
            // The box is built at the victim's feet location with a size taken from EntitySize
            // using 2.0; the victim's box is therefore not limited to blocks on the ray.
            BoundingBox entityBox = new BoundingBox(event.getEntity().getLocation().toVector(), new EntitySize(event.getEntity()).translate(2.0));

            while (iterator.hasNext()) {
                Block block = iterator.next();

                // Only solid blocks can hide the target; air and other non-solid blocks on the ray
                // are ignored.
                if (CallSites.isSolid(block)) {
                    blocks.add(new BoundingBox(block.getLocation()));
                }
            }

            // The intercept is used as a position along the look ray from the eyes, with NaN
            // meaning the ray misses the box.
            double entityIntercept = entityBox.calculateIntercept(damager.getEyeLocation().toVector(), damager.getLocation().getDirection());

            // If the look ray misses the victim's box, there is nothing to compare, and the hit
            // passes without a flag.
            if (Double.isNaN(entityIntercept)) {
                return;
            }

            // The loop does not stop at the first match, so each solid block in front of the
            // victim adds its own weight-2 flag for the same hit.
            for (BoundingBox block : blocks) {
                double intercept = block.calculateIntercept(damager.getEyeLocation().toVector(), damager.getLocation().getDirection());

                if (!Double.isNaN(intercept)) {
                    // A larger value for the victim than for a block means the block is entered
                    // first along the ray, so the victim lies behind it.
                    if (entityIntercept > intercept) {
                        // Entity is behind a block
                        if (flag(damager.getUniqueId(), 2, HackType.INTERACT, damager.getName() + StringDecoder.decode(decrypt(6088, 21679)))) {
                            event.setCancelled(true);
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Is the block null?
        if (event.getClickedBlock() == null || event.getClickedBlock().getType() == Material.AIR) {
            return;
        }

        boolean flag = false;
        // Only block clicks run the reach test; other actions leave flag false, so only the
        // dead-player check below applies to them.
        if (event.getAction() == Action.LEFT_CLICK_BLOCK || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            flag = checkInteraction;
        }

        if (flag) {
            // Passing null as the second block means any solid block met before the clicked one
            // counts as blocking.
            flag = cannotReach(event.getPlayer(), event.getClickedBlock(), null);

            if (flag) {
                // The reach flag has weight 0 here, unlike break and place which use 2.
                flag = flag(event.getPlayer().getUniqueId(), 0, HackType.INTERACT, event.getPlayer().getName() + StringDecoder.decode(decrypt(6083, 23845)));
            }

            if (flag) {
                // The event is cancelled only when flag returned true and the level exceeds
                // interactLimit; a flag with the level at or below the limit lets the click go
                // through.
                flag = getViolationLevel(event.getPlayer()) > interactLimit;

                if (flag) {
                    event.setCancelled(true);
                }
            }
        }

        // Check for a dead player interacting
        if (event.getPlayer().isDead() && checkInteractEntity) {
            if (flag(event.getPlayer().getUniqueId(), 1, HackType.INTERACT, event.getPlayer().getName() + StringDecoder.decode(decrypt(6091, 10225)))) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        // Is the block null?
        if (event.getBlock() == null) {
            return;
        }

        // Are they exempt?
        if (plugin.exemptions.isExempt(event.getPlayer())) {
            return;
        }

        // Is this block instantly breakable?
        if (BreakTimeCalculator.getBreakTime(event.getBlock().getType(), event.getPlayer()) <= 0) {
            return;
        } else {
            // Check gamemode
            if (event.getPlayer().getGameMode() != GameMode.CREATIVE) {
                // Check if block is in reach
                if (checkInteraction) {
                    // The broken block is the target and no second block is given, so any solid
                    // block passed before reaching it counts as blocking.
                    boolean flag = cannotReach(event.getPlayer(), event.getBlock(), null);

                    if (flag) {
                        flag = flag(event.getPlayer().getUniqueId(), 2, HackType.INTERACT, event.getPlayer().getName() + StringDecoder.decode(decrypt(6092, 25061)));
                    }

                    if (flag) {
                        // Same gating as interact but against breakLimit, which defaults to 0.
                        flag = getViolationLevel(event.getPlayer()) > breakLimit;

                        if (flag) {
                            event.setCancelled(true);
                        }
                    }
                }

                // Runs for every non-creative, non-instant break, even one that was just flagged,
                // so legitimate mining lowers the player's violations by 1 each time.
                removeViolations(event.getPlayer().getUniqueId(), 1);
            }
        }
    }

    @SuppressWarnings("deprecation")
    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        // Are they exempt?
        if (plugin.exemptions.isExempt(event.getPlayer())) {
            return;
        }

        // The block clicked against, not the placed block, decides whether this is a placement
        // against liquid.
        Material type = event.getBlockAgainst().getType();
        boolean flag = false;
        // Both flowing and still water and lava count as liquid.
        if (type == Material.LAVA || type == Material.WATER || type == Material.STATIONARY_LAVA || type == Material.STATIONARY_WATER) {
            flag = checkLiquidPlace;
        }

        // Placing a water lily against a liquid is allowed
        if (flag && event.getPlayer().getItemInHand().getType() != Material.WATER_LILY) {
            if (flag(event.getPlayer().getUniqueId(), 2, HackType.INTERACT, event.getPlayer().getName() + StringDecoder.decode(decrypt(6086, 22867)))) {
                event.setCancelled(true);
            }
        }

        // The liquid result is discarded here; the reach check depends only on checkInteraction.
        flag = checkInteraction;

        if (flag) {
            // Passing the placed block as the second block changes cannotReach: the ray must reach
            // the clicked block, and the placed spot is not counted as blocking on the way.
            flag = cannotReach(event.getPlayer(), event.getBlockAgainst(), event.getBlockPlaced());

            if (flag) {
                flag = flag(event.getPlayer().getUniqueId(), 2, HackType.INTERACT, event.getPlayer().getName() + StringDecoder.decode(decrypt(6094, -25856)));
            }

            if (flag) {
                // Cancels only when flag returned true and the level is above placeLimit.
                flag = getViolationLevel(event.getPlayer()) > placeLimit;

                if (flag) {
                    // Cancel
                    event.setCancelled(true);
                }
            }

        }
    }

    @EventHandler
    public void onInventoryOpen(InventoryOpenEvent event) {
        // The whole handler is gated by checkInteraction; there is no separate setting for
        // containers.
        if (checkInteraction) {
            // Is this player exempt?
            Player p = (Player) event.getPlayer();

            if (plugin.exemptions.isExempt(p)) {
                return;
            }

            // Is the chest null?
            if (event.getInventory() == null || event.getInventory().getHolder() == null) {
                return;
            }

            // Global checks
            if (event.getInventory().getHolder() instanceof Minecart) {
                return;
            }

            if (event.getInventory().getHolder() instanceof LivingEntity) {
                return;
            }

            Block block = null;

            // A double chest counts as reachable if either half can be reached; the second half is
            // tested only when the first failed.
            if (event.getInventory().getHolder() instanceof DoubleChest) {
                DoubleChest doubleChest = (DoubleChest) event.getInventory().getHolder();

                // Test for both sides
                boolean flag = cannotReach(p, ((BlockState) doubleChest.getLeftSide()).getBlock(), null);

                if (flag) {
                    // Only when both halves fail is the player flagged with weight 2, and the open
                    // is cancelled only when flag returned true.
                    flag = cannotReach((Player) event.getPlayer(), ((BlockState) doubleChest.getRightSide()).getBlock(), null);

                    if (flag) {
                        flag = flag(event.getPlayer().getUniqueId(), 2, HackType.INTERACT, event.getPlayer().getName() + StringDecoder.decode(decrypt(6080, 5521)));
                    }
                }

                if (flag) {
                    event.setCancelled(true);
                }

                // Returns so the single-block test below never runs for a double chest.
                return;
            }

            // Check for a block
            if (event.getInventory().getHolder() instanceof BlockState) {
                block = ((BlockState) event.getInventory().getHolder()).getBlock();
            } else {
                return;
            }

            // Test for block
            boolean flag = cannotReach(p, block, null);

            if (flag) {
                flag = flag(event.getPlayer().getUniqueId(), 2, HackType.INTERACT, event.getPlayer().getName() + StringDecoder.decode(decrypt(6080, 5521)));
            }

            if (flag) {
                event.setCancelled(true);
            }

        }
    }

    // Returns true if the block is out of reach or hidden behind a solid block
    private boolean cannotReach(Player player, Block block, Block block2) {
        // Returns true for blocked or out of reach and false for reachable; callers flag only on
        // true.
        BlockIterator iterator;

        // With the iterator unavailable, the target is treated as reachable, so the player is not
        // flagged.
        try {
            iterator = new BlockIterator(player, 6);
        } catch (IllegalStateException e) {
            return false;
        }

        // Steps one block at a time from the eyes for at most 6 blocks; the first solid block met
        // before the target decides the result.
        while (iterator.hasNext()) {
            Block block1 = iterator.next();

            // Is this the interacted block?
            if (block1.equals(block)) {
                // Without a second block, reaching the target on the ray is enough to count it as
                // reachable.
                if (block2 == null) {
                    return false;
                }

                // With a second block, a non-solid target (for example one with no collision) is
                // accepted without comparing intercepts.
                if (!CallSites.isSolid(block)) {
                    return false;
                }

                // Both boxes are one-block boxes at the block locations; the ray is the eye
                // position with the look direction.
                BoundingBox box1 = new BoundingBox(block.getLocation());
                BoundingBox box2 = new BoundingBox(block2.getLocation());
                double block1Intercept = box1.calculateIntercept(player.getEyeLocation().toVector(), player.getLocation().getDirection());
                double block2Intercept = box2.calculateIntercept(player.getEyeLocation().toVector(), player.getLocation().getDirection());

                // If the ray misses either box the case counts as blocked; otherwise the result is
                // true when the second block's intercept is larger, that is, when the ray enters
                // it after the target.
                if (Double.isNaN(block1Intercept) || Double.isNaN(block2Intercept)) {
                    return true;
                }

                // Endpoint is behind the block intercept
                return block2Intercept > block1Intercept;
            }

            // Is a solid block in the way?
            if (CallSites.isSolid(block1) && !block1.equals(block2)) {
                return true;
            }
        }

        // Reached when 6 blocks pass without meeting the target, for example a target 8 blocks
        // away, so out-of-range counts as cannot reach.
        return true;
    }

    private static String decrypt(int id, int key) {
        // The id picks the table slot: 6090 ^ 0x17cc is 6, and 6108 ^ 0x17cc is 16, so the ids
        // used here fall inside the 17 entries.
        int index = (id ^ 0x17cc) & 0xffff;
        // Decoding happens once per slot; later calls return the cached string whatever key they
        // pass, so the key only matters on the first call for an index.
        if (decryptedCache[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int seed;
            // The low byte of the entry's first char picks one of 256 seeds from this table;
            // values above 254 fall to the default.
            switch (chars[0] & 0xff) {
                case 0:
                    seed = 216;
                    break;
                case 1:
                    seed = 224;
                    break;
                case 2:
                    seed = 157;
                    break;
                case 3:
                    seed = 241;
                    break;
                case 4:
                    seed = 58;
                    break;
                case 5:
                    seed = 72;
                    break;
                case 6:
                    seed = 133;
                    break;
                case 7:
                    seed = 142;
                    break;
                case 8:
                    seed = 8;
                    break;
                case 9:
                    seed = 239;
                    break;
                case 10:
                    seed = 57;
                    break;
                case 11:
                    seed = 62;
                    break;
                case 12:
                    seed = 47;
                    break;
                case 13:
                    seed = 163;
                    break;
                case 14:
                    seed = 81;
                    break;
                case 15:
                    seed = 82;
                    break;
                case 16:
                    seed = 14;
                    break;
                case 17:
                    seed = 243;
                    break;
                case 18:
                    seed = 28;
                    break;
                case 19:
                    seed = 242;
                    break;
                case 20:
                    seed = 70;
                    break;
                case 21:
                    seed = 176;
                    break;
                case 22:
                    seed = 6;
                    break;
                case 23:
                    seed = 74;
                    break;
                case 24:
                    seed = 19;
                    break;
                case 25:
                    seed = 13;
                    break;
                case 26:
                    seed = 148;
                    break;
                case 27:
                    seed = 113;
                    break;
                case 28:
                    seed = 87;
                    break;
                case 29:
                    seed = 110;
                    break;
                case 30:
                    seed = 203;
                    break;
                case 31:
                    seed = 141;
                    break;
                case 32:
                    seed = 91;
                    break;
                case 33:
                    seed = 38;
                    break;
                case 34:
                    seed = 71;
                    break;
                case 35:
                    seed = 26;
                    break;
                case 36:
                    seed = 226;
                    break;
                case 37:
                    seed = 151;
                    break;
                case 38:
                    seed = 221;
                    break;
                case 39:
                    seed = 41;
                    break;
                case 40:
                    seed = 205;
                    break;
                case 41:
                    seed = 65;
                    break;
                case 42:
                    seed = 212;
                    break;
                case 43:
                    seed = 154;
                    break;
                case 44:
                    seed = 131;
                    break;
                case 45:
                    seed = 85;
                    break;
                case 46:
                    seed = 143;
                    break;
                case 47:
                    seed = 95;
                    break;
                case 48:
                    seed = 2;
                    break;
                case 49:
                    seed = 115;
                    break;
                case 50:
                    seed = 40;
                    break;
                case 51:
                    seed = 180;
                    break;
                case 52:
                    seed = 214;
                    break;
                case 53:
                    seed = 68;
                    break;
                case 54:
                    seed = 210;
                    break;
                case 55:
                    seed = 109;
                    break;
                case 56:
                    seed = 213;
                    break;
                case 57:
                    seed = 86;
                    break;
                case 58:
                    seed = 111;
                    break;
                case 59:
                    seed = 97;
                    break;
                case 60:
                    seed = 1;
                    break;
                case 61:
                    seed = 100;
                    break;
                case 62:
                    seed = 12;
                    break;
                case 63:
                    seed = 92;
                    break;
                case 64:
                    seed = 172;
                    break;
                case 65:
                    seed = 231;
                    break;
                case 66:
                    seed = 49;
                    break;
                case 67:
                    seed = 230;
                    break;
                case 68:
                    seed = 30;
                    break;
                case 69:
                    seed = 34;
                    break;
                case 70:
                    seed = 104;
                    break;
                case 71:
                    seed = 235;
                    break;
                case 72:
                    seed = 5;
                    break;
                case 73:
                    seed = 119;
                    break;
                case 74:
                    seed = 63;
                    break;
                case 75:
                    seed = 11;
                    break;
                case 76:
                    seed = 169;
                    break;
                case 77:
                    seed = 55;
                    break;
                case 78:
                    seed = 126;
                    break;
                case 79:
                    seed = 255;
                    break;
                case 80:
                    seed = 123;
                    break;
                case 81:
                    seed = 107;
                    break;
                case 82:
                    seed = 21;
                    break;
                case 83:
                    seed = 164;
                    break;
                case 84:
                    seed = 61;
                    break;
                case 85:
                    seed = 240;
                    break;
                case 86:
                    seed = 178;
                    break;
                case 87:
                    seed = 190;
                    break;
                case 88:
                    seed = 18;
                    break;
                case 89:
                    seed = 118;
                    break;
                case 90:
                    seed = 116;
                    break;
                case 91:
                    seed = 102;
                    break;
                case 92:
                    seed = 136;
                    break;
                case 93:
                    seed = 84;
                    break;
                case 94:
                    seed = 248;
                    break;
                case 95:
                    seed = 165;
                    break;
                case 96:
                    seed = 209;
                    break;
                case 97:
                    seed = 252;
                    break;
                case 98:
                    seed = 56;
                    break;
                case 99:
                    seed = 29;
                    break;
                case 100:
                    seed = 192;
                    break;
                case 101:
                    seed = 170;
                    break;
                case 102:
                    seed = 159;
                    break;
                case 103:
                    seed = 125;
                    break;
                case 104:
                    seed = 222;
                    break;
                case 105:
                    seed = 90;
                    break;
                case 106:
                    seed = 191;
                    break;
                case 107:
                    seed = 76;
                    break;
                case 108:
                    seed = 251;
                    break;
                case 109:
                    seed = 69;
                    break;
                case 110:
                    seed = 51;
                    break;
                case 111:
                    seed = 64;
                    break;
                case 112:
                    seed = 31;
                    break;
                case 113:
                    seed = 208;
                    break;
                case 114:
                    seed = 146;
                    break;
                case 115:
                    seed = 171;
                    break;
                case 116:
                    seed = 219;
                    break;
                case 117:
                    seed = 4;
                    break;
                case 118:
                    seed = 35;
                    break;
                case 119:
                    seed = 0;
                    break;
                case 120:
                    seed = 155;
                    break;
                case 121:
                    seed = 22;
                    break;
                case 122:
                    seed = 138;
                    break;
                case 123:
                    seed = 105;
                    break;
                case 124:
                    seed = 32;
                    break;
                case 125:
                    seed = 25;
                    break;
                case 126:
                    seed = 232;
                    break;
                case 127:
                    seed = 152;
                    break;
                case 128:
                    seed = 17;
                    break;
                case 129:
                    seed = 128;
                    break;
                case 130:
                    seed = 3;
                    break;
                case 131:
                    seed = 80;
                    break;
                case 132:
                    seed = 211;
                    break;
                case 133:
                    seed = 181;
                    break;
                case 134:
                    seed = 220;
                    break;
                case 135:
                    seed = 233;
                    break;
                case 136:
                    seed = 194;
                    break;
                case 137:
                    seed = 101;
                    break;
                case 138:
                    seed = 254;
                    break;
                case 139:
                    seed = 202;
                    break;
                case 140:
                    seed = 249;
                    break;
                case 141:
                    seed = 153;
                    break;
                case 142:
                    seed = 229;
                    break;
                case 143:
                    seed = 184;
                    break;
                case 144:
                    seed = 54;
                    break;
                case 145:
                    seed = 79;
                    break;
                case 146:
                    seed = 114;
                    break;
                case 147:
                    seed = 200;
                    break;
                case 148:
                    seed = 120;
                    break;
                case 149:
                    seed = 147;
                    break;
                case 150:
                    seed = 199;
                    break;
                case 151:
                    seed = 48;
                    break;
                case 152:
                    seed = 162;
                    break;
                case 153:
                    seed = 75;
                    break;
                case 154:
                    seed = 182;
                    break;
                case 155:
                    seed = 9;
                    break;
                case 156:
                    seed = 83;
                    break;
                case 157:
                    seed = 247;
                    break;
                case 158:
                    seed = 228;
                    break;
                case 159:
                    seed = 223;
                    break;
                case 160:
                    seed = 161;
                    break;
                case 161:
                    seed = 168;
                    break;
                case 162:
                    seed = 173;
                    break;
                case 163:
                    seed = 46;
                    break;
                case 164:
                    seed = 245;
                    break;
                case 165:
                    seed = 140;
                    break;
                case 166:
                    seed = 158;
                    break;
                case 167:
                    seed = 198;
                    break;
                case 168:
                    seed = 108;
                    break;
                case 169:
                    seed = 196;
                    break;
                case 170:
                    seed = 197;
                    break;
                case 171:
                    seed = 106;
                    break;
                case 172:
                    seed = 103;
                    break;
                case 173:
                    seed = 193;
                    break;
                case 174:
                    seed = 145;
                    break;
                case 175:
                    seed = 78;
                    break;
                case 176:
                    seed = 236;
                    break;
                case 177:
                    seed = 124;
                    break;
                case 178:
                    seed = 237;
                    break;
                case 179:
                    seed = 42;
                    break;
                case 180:
                    seed = 20;
                    break;
                case 181:
                    seed = 253;
                    break;
                case 182:
                    seed = 195;
                    break;
                case 183:
                    seed = 185;
                    break;
                case 184:
                    seed = 149;
                    break;
                case 185:
                    seed = 59;
                    break;
                case 186:
                    seed = 156;
                    break;
                case 187:
                    seed = 225;
                    break;
                case 188:
                    seed = 16;
                    break;
                case 189:
                    seed = 215;
                    break;
                case 190:
                    seed = 201;
                    break;
                case 191:
                    seed = 166;
                    break;
                case 192:
                    seed = 137;
                    break;
                case 193:
                    seed = 122;
                    break;
                case 194:
                    seed = 45;
                    break;
                case 195:
                    seed = 52;
                    break;
                case 196:
                    seed = 129;
                    break;
                case 197:
                    seed = 88;
                    break;
                case 198:
                    seed = 44;
                    break;
                case 199:
                    seed = 37;
                    break;
                case 200:
                    seed = 127;
                    break;
                case 201:
                    seed = 112;
                    break;
                case 202:
                    seed = 132;
                    break;
                case 203:
                    seed = 23;
                    break;
                case 204:
                    seed = 93;
                    break;
                case 205:
                    seed = 175;
                    break;
                case 206:
                    seed = 89;
                    break;
                case 207:
                    seed = 218;
                    break;
                case 208:
                    seed = 33;
                    break;
                case 209:
                    seed = 24;
                    break;
                case 210:
                    seed = 77;
                    break;
                case 211:
                    seed = 207;
                    break;
                case 212:
                    seed = 134;
                    break;
                case 213:
                    seed = 244;
                    break;
                case 214:
                    seed = 50;
                    break;
                case 215:
                    seed = 53;
                    break;
                case 216:
                    seed = 183;
                    break;
                case 217:
                    seed = 10;
                    break;
                case 218:
                    seed = 73;
                    break;
                case 219:
                    seed = 174;
                    break;
                case 220:
                    seed = 186;
                    break;
                case 221:
                    seed = 43;
                    break;
                case 222:
                    seed = 246;
                    break;
                case 223:
                    seed = 179;
                    break;
                case 224:
                    seed = 36;
                    break;
                case 225:
                    seed = 206;
                    break;
                case 226:
                    seed = 94;
                    break;
                case 227:
                    seed = 234;
                    break;
                case 228:
                    seed = 27;
                    break;
                case 229:
                    seed = 7;
                    break;
                case 230:
                    seed = 99;
                    break;
                case 231:
                    seed = 227;
                    break;
                case 232:
                    seed = 135;
                    break;
                case 233:
                    seed = 167;
                    break;
                case 234:
                    seed = 98;
                    break;
                case 235:
                    seed = 139;
                    break;
                case 236:
                    seed = 121;
                    break;
                case 237:
                    seed = 67;
                    break;
                case 238:
                    seed = 60;
                    break;
                case 239:
                    seed = 189;
                    break;
                case 240:
                    seed = 39;
                    break;
                case 241:
                    seed = 238;
                    break;
                case 242:
                    seed = 177;
                    break;
                case 243:
                    seed = 250;
                    break;
                case 244:
                    seed = 130;
                    break;
                case 245:
                    seed = 144;
                    break;
                case 246:
                    seed = 160;
                    break;
                case 247:
                    seed = 66;
                    break;
                case 248:
                    seed = 117;
                    break;
                case 249:
                    seed = 187;
                    break;
                case 250:
                    seed = 217;
                    break;
                case 251:
                    seed = 204;
                    break;
                case 252:
                    seed = 96;
                    break;
                case 253:
                    seed = 15;
                    break;
                case 254:
                    seed = 188;
                    break;
                default:
                    seed = 150;
                    break;
            }

            // Subtracts the seed from the key's low byte modulo 256; for example a key byte of 16
            // with a seed of 216 gives 16 - 216 + 256 = 56.
            int low = (key & 0xff) - seed;
            if (low < 0) {
                low += 256;
            }
            // The same subtraction on the key's second byte gives a second, independent stream
            // used for odd positions.
            int high = ((key & 0xffff) >>> 8) - seed;
            if (high < 0) {
                high += 256;
            }
            // Even positions use the low stream and odd positions the high stream, and each stream
            // changes after every char it decodes.
            for (int k = 0; k < chars.length; k++) {
                char c = chars[k];
                if (k % 2 == 0) {
                    chars[k] = (char) (c ^ low);
                    // The stream is rotated right by 3 within 8 bits and mixed with the char just
                    // decoded; for example 1 rotates to 32 before the XOR.
                    low = ((low >>> 3 | low << 5) ^ chars[k]) & 0xff;
                } else {
                    chars[k] = (char) (c ^ high);
                    high = ((high >>> 3 | high << 5) ^ chars[k]) & 0xff;
                }
            }
            // Interned and cached so repeated lookups return the same String instance without
            // decoding again.
            decryptedCache[index] = new String(chars).intern();
        }

        return decryptedCache[index];
    }

    // The plugin 017's OnlinePlayerTask2, its 29-tick level step (its ViolationDecayTask, out), reads the online
    // players from (LevelStepOwner)
    public AAC getAAC() {
        // Hands the owning plugin to callers that hold this check only as a LevelStepOwner.
        return plugin;
    }
}
