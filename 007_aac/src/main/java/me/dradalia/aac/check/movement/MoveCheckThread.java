/*
 * Runs a background consumer that takes queued player moves one at a time and decides whether each
 * horizontal step was longer than the player's current allowance. For each move it builds a limit
 * from settings read through MovementCheck, adjusting it for flags in MoveData (water, ground,
 * swimming, flying, web, jump and speed levels, slippery blocks), Depth Strider boots, recent
 * damage and a per-player teleport counter, and it gathers notes on each adjustment for debug and
 * flag messages. The per-player maps and sets it reads and writes belong to the MovementCheck
 * instance and carry state from one move to the next. A move over its limit is only remembered the
 * first time, unless the excess is above 0.8. The thread runs until shutdown interrupts it.
 */
package me.dradalia.aac.check.movement;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.util.block.BlockUtils;
import me.dradalia.aac.bootstrap.DynamicInvoker;
import me.dradalia.aac.bootstrap.MathUtil;
import me.dradalia.aac.bootstrap.PlayerReflect;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;

class MoveCheckThread extends Thread {
    /**
     * Owning check through which every shared map, set, setting and messenger is reached; this
     * thread holds no per-player state of its own.
     */
    final MovementCheck plugin;

    /**
     * Takes the owning check; the constructor is private, so the thread is created from inside
     * this class.
     */
    private MoveCheckThread(MovementCheck plugin) {
        this.plugin = plugin;
    }

    /**
     * Loops forever. An InterruptedException ends the loop, any other exception is logged and the
     * next move is taken, and a NullPointerException inside a move only skips that move.
     */
    @Override
    public void run() {
        // Locals are declared once outside the loop and overwritten on every move, so nothing in
        // them survives from one move to the next.
        MoveData data;
        PlayerMoveEvent event;
        double limit;
        double distance;
        double velocity;
        while (true) {
            //noinspection InfiniteLoopStatement
            try {
                //Block until items are available
                data = (MoveData) MovementCheck.getMoveQueue(this.plugin).take();

                // The queued MoveData wraps the Bukkit move event; positions come from the event,
                // and state flags and levels come from the data.
                event = data.event;

                // Moves without horizontal movement are not checked
                if (!MathUtil.nearlyEqual(event.getFrom().getX(), event.getTo().getX(), 0.13) || !MathUtil.nearlyEqual(event.getFrom().getZ(), event.getTo().getZ(), 0.13)) {
                    // Any null lookup in the body below, such as a missing map entry being unboxed
                    // or a null block, throws NullPointerException and drops only this move.
                    try {
                        Player player = event.getPlayer();

                        // Horizontal speed from the stored velocity, ignoring Y; for example X 0.3
                        // and Z 0.4 give 0.5.
                        velocity = Math.sqrt(Math.pow(data.velocity.getX(), 2.0) + Math.pow(data.velocity.getZ(), 2.0));
                        // Horizontal distance of the move, ignoring Y; for example a step of 0.6
                        // in X and 0.8 in Z gives 1.0.
                        distance = Math.sqrt(Math.pow(event.getTo().getX() - event.getFrom().getX(), 2.0) + Math.pow(event.getTo().getZ() - event.getFrom().getZ(), 2.0));

                        boolean damaged = MovementCheck.getPlugin(this.plugin).damageTracker.isRecentlyDamaged(player);

                        StringBuilder extra = new StringBuilder();
                        extra.delete(0, extra.length());

                        // The player's last-count entry is removed before the limit is built, so
                        // the count block further down starts again from its no-entry branch on
                        // this move.
                        MovementCheck.getLastCounts(this.plugin).remove(event.getPlayer().getUniqueId());

                        //Correct limit for walking speed
                        limit = MovementCheck.getWalkSpeed(this.plugin);

                        // Marks moves whose vertical change MathUtil.nearlyEqual treats as close
                        // to -0.04 at tolerance 0.062; the cobweb check below is skipped for them.
                        boolean is_falling = MathUtil.nearlyEqual(event.getTo().getY() - event.getFrom().getY(), -0.04, 0.062);
                        // Players inside cobwebs
                        if (!is_falling && (data.block != null) && (data.block.getType() == Material.WEB)) {
                            // Only runs when the player's Y has a fractional part, so a player
                            // standing exactly on a whole block height is not flagged here.
                            if (player.getLocation().getY() % 1.0 != 0.0) {
                                if (MovementCheck.flagPlayerSprint(this.plugin, event.getPlayer().getUniqueId(), 1, HackType.SPEED, event.getPlayer().getName() + StringDecoder.decode("") + (event.getTo().getY() - event.getFrom().getY()) + StringDecoder.decode(""))) {
                                    // The distance buffer grows only when flagPlayerSprint returns
                                    // true. The first flag seeds 1.3, each later one adds 1.0
                                    // (1.3, 2.3, 3.3...), and the comparison uses the value from
                                    // before this move's increment.
                                    if (MovementCheck.getDistanceBuffer(this.plugin).containsKey(event.getPlayer().getUniqueId())) {
                                        if ((Double) MovementCheck.getDistanceBuffer(this.plugin).get(event.getPlayer().getUniqueId()) > MovementCheck.getRubberbandDistance(this.plugin)) {
                                            // The delayed task is handed to the Bukkit scheduler
                                            // as a sync task, so it runs on the server's main
                                            // thread rather than on this one.
                                            MovementCheck.getPluginForSneak(this.plugin).getServer().getScheduler().scheduleSyncDelayedTask(MovementCheck.getPluginForJump(this.plugin), new DelayedTask(this, event));
                                        }
                                        MovementCheck.getDistanceBuffer(this.plugin).put(event.getPlayer().getUniqueId(), (Double) MovementCheck.getDistanceBuffer(this.plugin).get(event.getPlayer().getUniqueId()) + 1.0);
                                    } else {
                                        MovementCheck.getDistanceBuffer(this.plugin).put(event.getPlayer().getUniqueId(), 1.3);
                                    }
                                }
                            }
                        }

                        //Packet limiter
                        if (MovementCheck.getPacketCounts(this.plugin).containsKey(player.getUniqueId())) {
                            // The count is decremented on each move and removed once it reaches
                            // zero, so a stored 2 gives this ×1.3 on two moves: the first leaves
                            // 1, the second reaches 0 and removes the entry.
                            MovementCheck.getPacketCounts(this.plugin).put(player.getUniqueId(), (Integer) MovementCheck.getPacketCounts(this.plugin).get(player.getUniqueId()) - 1);
                            if ((Integer) MovementCheck.getPacketCounts(this.plugin).get(player.getUniqueId()) <= 0)
                                MovementCheck.getPacketCounts(this.plugin).remove(player.getUniqueId());

                            // The ×1.3 only scales the walking value; any later assignment of
                            // limit in the state checks below replaces it.
                            limit *= 1.3;
                        }

                        if (MovementCheck.isNotifyPlayers(this.plugin) && player.isSprinting()) {
                            extra.append(StringDecoder.decode(""));
                        }

                        // The assignments from here to the ground check each replace limit
                        // outright, so when several apply the last one wins: onGround beats
                        // inWater, which beats the PlayerReflect check, which beats sneaking.
                        if (player.isSneaking()) {
                            limit = MovementCheck.getSneakSpeed(this.plugin);
                            if (MovementCheck.isNotifyPlayers(this.plugin)) {
                                extra.append(StringDecoder.decode(""));
                            }
                        }

                        if (PlayerReflect.checkPlayer(player)) {
                            limit = MovementCheck.getSwimSpeed(this.plugin);
                            if (MovementCheck.isNotifyPlayers(this.plugin)) {
                                extra.append(StringDecoder.decode(""));
                            }
                        }

                        if (data.inWater) {
                            limit = MovementCheck.getFallSpeed(this.plugin);
                            if (MovementCheck.isNotifyPlayers(this.plugin)) {
                                extra.append(StringDecoder.decode(""));
                            }
                        }

                        if (data.onGround) {
                            limit = MovementCheck.getIceSpeed(this.plugin);
                            if (MovementCheck.isNotifyPlayers(this.plugin)) {
                                extra.append(StringDecoder.decode(""));
                            }
                        }

                        boolean depth_card = false;

                        // Only taken when swimming, with a known block, not on ice and not
                        // recently damaged; failing it also clears any teleport counter for the
                        // player, so that counter only survives while these conditions hold.
                        if (data.swimming && (data.block != null) && !data.onIce && !damaged) {
                            if (MovementCheck.isNotifyPlayers(this.plugin)) {
                                extra.append(StringDecoder.decode(""));
                            }
                            ItemStack boots = player.getInventory().getBoots();
                            // Boots without Depth Strider give level 0 and fall through to
                            // getLiquidSpeed; any level marks depth_card so the flying branch
                            // below is skipped.
                            int level = boots != null ? boots.getEnchantmentLevel(Enchantment.DEPTH_STRIDER) : 0;
                            if (level > 0) {
                                depth_card = true;
                                level = boots.getEnchantmentLevel(Enchantment.DEPTH_STRIDER);
                                // Level 1 halves the limit and level 2 scales it by 0.8; level 3
                                // and above leave it unchanged apart from the note.
                                switch (level) {
                                    case 1:
                                        limit *= 0.5;
                                        if (MovementCheck.isNotifyPlayers(this.plugin)) {
                                            extra.append(StringDecoder.decode(""));
                                        }
                                        break;
                                    case 2:
                                        limit *= 0.8;
                                        if (MovementCheck.isNotifyPlayers(this.plugin)) {
                                            extra.append(StringDecoder.decode(""));
                                        }
                                        break;
                                    default:
                                        if (MovementCheck.isNotifyPlayers(this.plugin)) {
                                            extra.append(StringDecoder.decode(""));
                                        }
                                }
                            } else {
                                limit = MovementCheck.getLiquidSpeed(this.plugin);
                            }
                        } else if (MovementCheck.getTeleporting(this.plugin).containsKey(player.getUniqueId())) {
                            MovementCheck.getTeleporting(this.plugin).remove(player.getUniqueId());
                        }

                        // Runs only when the swimming branch found no Depth Strider boots and the
                        // player has not been recently damaged; it uses factors 0.6 and 0.8 for
                        // levels 1 and 2, and getJumpBoost when there is no enchantment.
                        if (data.flying && !depth_card && !damaged) {
                            if (MovementCheck.isNotifyPlayers(this.plugin)) {
                                extra.append(StringDecoder.decode(""));
                            }
                            ItemStack boots = player.getInventory().getBoots();
                            int level = boots != null ? boots.getEnchantmentLevel(Enchantment.DEPTH_STRIDER) : 0;
                            if (level > 0) {
                                level = boots.getEnchantmentLevel(Enchantment.DEPTH_STRIDER);
                                switch (level) {
                                    case 1:
                                        limit *= 0.6;
                                        if (MovementCheck.isNotifyPlayers(this.plugin)) {
                                            extra.append(StringDecoder.decode(""));
                                        }
                                        break;
                                    case 2:
                                        limit *= 0.8;
                                        if (MovementCheck.isNotifyPlayers(this.plugin)) {
                                            extra.append(StringDecoder.decode(""));
                                        }
                                        break;
                                    default:
                                        if (MovementCheck.isNotifyPlayers(this.plugin)) {
                                            extra.append(StringDecoder.decode(""));
                                        }
                                }
                            } else {
                                limit = MovementCheck.getJumpBoost(this.plugin);
                            }
                        }

                        //Teleport tracker
                        if (MovementCheck.getTeleporting(this.plugin).containsKey(event.getPlayer().getUniqueId())) {
                            // The counter started at 0 on a swimming move grows by one per move;
                            // with getMaxSneakTicks at 3 the moves read 0, 1, 2, 3 and the fifth
                            // move finds 3, sends the message, drops the counter and puts the
                            // player in the teleported set.
                            if ((Integer) MovementCheck.getTeleporting(this.plugin).get(event.getPlayer().getUniqueId()) >= MovementCheck.getMaxSneakTicks(this.plugin)) {
                                MovementCheck.getPluginForSlowdown(this.plugin).messenger.send(event.getPlayer(), StringDecoder.decode(""));
                                MovementCheck.getTeleporting(this.plugin).remove(event.getPlayer().getUniqueId());
                                MovementCheck.getTeleportedPlayers(this.plugin).add(event.getPlayer().getUniqueId());
                            } else {
                                MovementCheck.getTeleporting(this.plugin).put(event.getPlayer().getUniqueId(), (Integer) MovementCheck.getTeleporting(this.plugin).get(event.getPlayer().getUniqueId()) + 1);
                                // While the counter is running, the limit is replaced by
                                // getAirSpeed.
                                limit = MovementCheck.getAirSpeed(this.plugin);
                                if (MovementCheck.isNotifyPlayers(this.plugin))
                                    extra.append(StringDecoder.decode(""));
                            }
                        } else {
                            // A swimming player with no counter and not in the teleported set
                            // starts a new counter at 0.
                            if ((data.swimming) && (!MovementCheck.getTeleportedPlayers(this.plugin).contains(player.getUniqueId()))) {
                                MovementCheck.getTeleporting(this.plugin).put(player.getUniqueId(), 0);
                                MovementCheck.getPluginForSwim(this.plugin).messenger.send(player, StringDecoder.decode(""));
                                limit = MovementCheck.getAirSpeed(this.plugin);
                                if (MovementCheck.isNotifyPlayers(this.plugin))
                                    extra.append(StringDecoder.decode(""));
                            }

                            //Reset the teleporting flag
                            if ((data.swimming) && (MovementCheck.getTeleportedPlayers(this.plugin).contains(player.getUniqueId()))) {
                                MovementCheck.getTeleportedPlayers(this.plugin).remove(player.getUniqueId());

                                if (MovementCheck.isNotifyPlayers(this.plugin))
                                    MovementCheck.getPluginForIce(this.plugin).messenger.send(player, StringDecoder.decode(""));
                            }
                        }

                        //End teleport tracker

                        //Check web
                        if (data.inWeb) {
                            // Being in a web replaces the limit set by every check above.
                            limit = MovementCheck.getHorizontalLimit(this.plugin);
                            if (MovementCheck.isNotifyPlayers(this.plugin))
                                extra.append(StringDecoder.decode(""));
                        }
                        // A level of -1 or less skips this. Otherwise level n raises the limit by
                        // (n+1) times getMinSpeed; for example 0.3 at level 1 with a factor of 0.2
                        // becomes 0.3 + 0.3 × 2 × 0.2 = 0.42.
                        if (data.jumpLevel >= 0) {
                            limit += limit * (data.jumpLevel + 1) * MovementCheck.getMinSpeed(this.plugin);
                            if (MovementCheck.isNotifyPlayers(this.plugin))
                                extra.append(StringDecoder.decode("")).append(data.jumpLevel + 1).append(StringDecoder.decode(""));
                        }
                        if (data.speedLevel >= 0) {
                            // Works like the jump level but lowers the limit: level n takes off
                            // (n+1) times getVerticalLimit of it.
                            limit -= limit * (data.speedLevel + 1) * MovementCheck.getVerticalLimit(this.plugin);
                            if (MovementCheck.isNotifyPlayers(this.plugin))
                                extra.append(StringDecoder.decode("")).append(data.speedLevel + 1).append(StringDecoder.decode(""));
                        }
                        // Scales by the player's Bukkit walk speed; at the default walk speed of
                        // 0.2 the factor 5 × 0.2 is 1 and the limit is unchanged.
                        limit = limit * 5 * player.getWalkSpeed();

                        //Check for slipperies
                        if (BlockUtils.isSlippery(data.block.getType()) || data.inLiquid || data.onIce || (data.block.getType() == Material.SNOW)) {
                            if (MovementCheck.isNotifyPlayers(this.plugin))
                                extra.append(StringDecoder.decode(""));
                            limit *= MovementCheck.getSlowdown(this.plugin);
                        }

                        // Early check once the last move time is more than 200 ms old; the move ends here
                        if (data.landing && data.jumping && !MovementCheck.getPluginForHorizontal(this.plugin).cancelOnClimb.isOnClimbable(player)
                                && (Long) MovementCheck.getLastMoveTimes(this.plugin).get(event.getPlayer().getUniqueId()) + 200L < System.currentTimeMillis()) {
                            String details = extra.toString();
                            if (MovementCheck.isNotifyPlayers(this.plugin)) {
                                MovementCheck.getPluginForDebug(this.plugin).messenger.send(player, StringDecoder.decode("") + distance + StringDecoder.decode("") + limit + StringDecoder.decode("") + details + StringDecoder.decode(""));
                            }
                            // Example: with a limit of 0.5, a distance of 0.9 is 0.4 over, so on
                            // the first time it only adds the player to the processed set; a
                            // distance of 1.4 is 0.9 over and is flagged at once.
                            if (distance > limit) {
                                // A first small excess is only remembered, later or larger ones are flagged
                                if (MovementCheck.getProcessedPlayers(this.plugin).contains(event.getPlayer().getUniqueId()) || distance - limit > 0.8) {
                                    // Flags with weight 2 through flagPlayerSneak; the follow-up
                                    // runs only when that call returns true.
                                    if (MovementCheck.flagPlayerSneak(this.plugin, player.getUniqueId(), 2, HackType.SPEED, player.getName() + StringDecoder.decode("") + distance + StringDecoder.decode("") + limit + StringDecoder.decode("") + details)) {
                                        // If a fly check is registered and it exempts the player,
                                        // the move ends here without refreshing the safe location
                                        // or updating the distance.
                                        if (MovementCheck.getPluginForFlyLookup(this.plugin).checkManager.getCheck(HackType.FLY) != null
                                                && ((FlyCheck) MovementCheck.getPluginForFlyExemption(this.plugin).checkManager.getCheck(HackType.FLY)).isExempt(event.getPlayer())) {
                                            continue;
                                        }
                                        MovementCheck.refreshSafeLocationFor(this.plugin, event.getPlayer());
                                        MovementCheck.updateDistanceFor(this.plugin, player, distance, limit);
                                    }
                                } else {
                                    MovementCheck.getProcessedPlayers(this.plugin).add(event.getPlayer().getUniqueId());
                                }
                            }
                            // This path always ends the move, so none of the limit logic below
                            // runs for it.
                            continue;
                        }

                        extra.append(StringDecoder.decode("")).append(velocity).append(' ');
                        boolean on_climbable = MovementCheck.getPluginForPenalty(this.plugin).cancelOnClimb.isOnClimbable(player);

                        Double lastY = (Double) MovementCheck.getDistances(this.plugin).get(player.getUniqueId());
                        // Stores this move's vertical change in the distances map, replacing the
                        // previous value.
                        double y = event.getTo().getY() - event.getFrom().getY();
                        MovementCheck.getDistances(this.plugin).put(player.getUniqueId(), y);

                        boolean vz = true;
                        // Unboxed straight away, so a player with no vertical-buffer entry makes
                        // this move throw and be skipped.
                        double vbuff = (Double) MovementCheck.getVerticalBuffer(this.plugin).get(event.getPlayer().getUniqueId());

                        Long lastMoveTime = (Long) MovementCheck.getLastMoveTimes(this.plugin).get(event.getPlayer().getUniqueId());
                        // With no recorded last move time the elapsed time counts as
                        // Long.MAX_VALUE, so the '> 100' tests below pass.
                        long speedLastChecked = Long.MAX_VALUE;
                        if (lastMoveTime != null)
                            speedLastChecked = System.currentTimeMillis() - lastMoveTime;

                        if (data.jumping && !on_climbable && speedLastChecked > 100) {
                            extra.append(StringDecoder.decode(""));
                            // At jump and speed levels of -1 both factors are 0; for example a
                            // limit of 0.4 with walk speed 0.2 becomes 0.4 + 0.2 × 2 = 0.8.
                            double boosted = limit + limit * (MovementCheck.getMinSpeed(this.plugin) * (data.jumpLevel + 1));
                            limit = boosted - boosted * (MovementCheck.getVerticalLimit(this.plugin) * (data.speedLevel + 1)) + player.getWalkSpeed() * 2.0F;

                            if (distance <= limit) {
                                vz = false;
                            }
                        } else if (data.landing && !on_climbable && speedLastChecked > 100) {
                            extra.append(StringDecoder.decode(""));
                            // A landing move gets 20% more room and arms the packet counter with
                            // 2, which gives the next two moves the ×1.3 at the top.
                            limit *= 1.2;

                            if (distance <= limit) {
                                vz = false;
                            }
                            MovementCheck.getPacketCounts(this.plugin).put(player.getUniqueId(), 2);
                        } else if (on_climbable && !MovementCheck.getPluginForDamage(this.plugin).damageTracker.isRecentlyDamaged(player)) {
                            extra.append(StringDecoder.decode(""));
                            vz = false;
                            // On a climbable the limit is the larger of the scaled velocity and
                            // the stored vertical buffer, and the velocity formula below is
                            // skipped.
                            limit = velocity * MovementCheck.getSpeedMultiplier(this.plugin) > vbuff ? velocity * MovementCheck.getSpeedMultiplier(this.plugin) : vbuff;
                        } else if (MovementCheck.getPluginForDamageRecheck(this.plugin).damageTracker.isRecentlyDamaged(player)) {
                            extra.append(StringDecoder.decode(""));
                            vz = false;
                            EntityDamageEvent.DamageCause cause = MovementCheck.getPluginForDamageCause(this.plugin).damageTracker.getLastDamageCause(player);
                            // The case number comes from DamageCauseSwitch.order indexed by the
                            // cause's ordinal; a null cause throws and the move is skipped.
                            switch (DamageCauseSwitch.order[cause.ordinal()]) {
                                case 1:
                                case 2:
                                    extra.append(StringDecoder.decode(""));
                                    limit = MovementCheck.getWalkSpeed(this.plugin) * MovementCheck.getSlowdown(this.plugin) + (Double) MovementCheck.getVerticalBuffer(this.plugin).get(player.getUniqueId()) * MovementCheck.getSpeedMultiplier(this.plugin);
                                    break;
                                case 3:
                                    extra.append(StringDecoder.decode(""));
                                    limit = MovementCheck.getWalkSpeed(this.plugin) * MovementCheck.getSlowdown(this.plugin) + velocity * 1.5 * MovementCheck.getSpeedMultiplier(this.plugin);
                                    break;
                                default:
                                    limit = MovementCheck.getWalkSpeed(this.plugin) * MovementCheck.getSlowdown(this.plugin) * 2.2;
                            }
                        }

                        // Standing on a slippery block, when neither climbing nor recently
                        // damaged, replaces whatever limit the branches above chose with the base
                        // walking limit.
                        if (!on_climbable && !MovementCheck.getPluginForVelocity(this.plugin).damageTracker.isRecentlyDamaged(event.getPlayer()) && BlockUtils.isOnSlipperyBlock(event.getPlayer())) {
                            limit = MovementCheck.getWalkSpeed(this.plugin) * MovementCheck.getSlowdown(this.plugin);
                        }

                        // Only moves that no branch above cleared get this velocity-based limit;
                        // the result is multiplied by velocity, so a velocity of 0 gives 0 and the
                        // base-walking floor below takes over.
                        if (vz) {
                            if (MovementCheck.getLastCounts(this.plugin).containsKey(player.getUniqueId())) {
                                MovementCheck.getLastCounts(this.plugin).put(player.getUniqueId(), (Integer) MovementCheck.getLastCounts(this.plugin).get(player.getUniqueId()) + 1);
                            } else {
                                MovementCheck.getLastCounts(this.plugin).put(player.getUniqueId(), 0);
                            }
                            int count = (Integer) MovementCheck.getLastCounts(this.plugin).get(event.getPlayer().getUniqueId());
                            extra.append(StringDecoder.decode("")).append(count).append(' ');
                            // Count-dependent base value from MathUtil.scale with 2.2 and 1.5,
                            // then adjusted by the jump and speed levels the same way as the
                            // jumping branch.
                            double base = MathUtil.scale(2.2, 1.5, ((Integer) MovementCheck.getLastCounts(this.plugin).get(event.getPlayer().getUniqueId())).intValue());
                            double boosted = base + base * (MovementCheck.getMinSpeed(this.plugin) * (data.jumpLevel + 1));
                            limit = velocity * (boosted - boosted * (MovementCheck.getVerticalLimit(this.plugin) * (data.speedLevel + 1)) + player.getWalkSpeed() * 2.0F + limit * 2.0);
                        }

                        // The limit never drops below the base walking limit
                        double checkedLimit = limit < MovementCheck.getWalkSpeed(this.plugin) * MovementCheck.getSlowdown(this.plugin) ? MovementCheck.getWalkSpeed(this.plugin) * MovementCheck.getSlowdown(this.plugin) : limit;

                        String details = extra.toString();
                        // Exempt players get an unlimited limit
                        if (DynamicInvoker.checkPlayer(event.getPlayer()))
                            checkedLimit = Double.MAX_VALUE;

                        // Same rule as the early path: a first excess of 0.8 or less only marks
                        // the player as processed, and later or larger ones are flagged, here with
                        // weight 1 through flagPlayerSpeed.
                        if (distance > checkedLimit) {
                            // A first small excess is only remembered, later or larger ones are flagged
                            if (MovementCheck.getProcessedPlayers(this.plugin).contains(event.getPlayer().getUniqueId()) || distance - checkedLimit > 0.8) {
                                if (MovementCheck.flagPlayerSpeed(this.plugin, player.getUniqueId(), 1, HackType.SPEED, player.getName() + StringDecoder.decode("") + distance + StringDecoder.decode("") + checkedLimit + StringDecoder.decode("") + details)) {
                                    // If a fly check exists and exempts the player, the move ends
                                    // here without refreshing the safe location or updating the
                                    // distance.
                                    if (MovementCheck.getPluginForFlyLookupLate(this.plugin).checkManager.getCheck(HackType.FLY) != null
                                            && ((FlyCheck) MovementCheck.getPluginForFlyExemptionLate(this.plugin).checkManager.getCheck(HackType.FLY)).isExempt(event.getPlayer())) {
                                        continue;
                                    }
                                    MovementCheck.refreshSafeLocationFor(this.plugin, event.getPlayer());
                                    MovementCheck.updateDistanceFor(this.plugin, player, distance, checkedLimit);
                                }
                            } else {
                                MovementCheck.getProcessedPlayers(this.plugin).add(event.getPlayer().getUniqueId());
                            }
                        }

                        // A landing move resets the player's count to 0 after the check.
                        if (data.landing) {
                            MovementCheck.getLastCounts(this.plugin).put(player.getUniqueId(), 0);
                        }
                    } catch (NullPointerException ignored) {
                        // A move with missing data is skipped
                    }
                }
            } catch (InterruptedException e) {
                // Interruption, from shutdown or otherwise, is logged and leaves the loop, which
                // ends the thread.
                MovementCheck.getPluginForShutdown(this.plugin).getLogger().info(StringDecoder.decode(""));
                break;
            } catch (Exception ex) {
                // Any other failure is logged and the loop goes on to the next queued move.
                MovementCheck.getPluginForIce2(this.plugin).getLogger().warning(StringDecoder.decode(""));
                continue;
            }
        }
    }

    /**
     * Interrupts the thread; if it is waiting in take(), the InterruptedException handler in run
     * logs it and stops the loop.
     */
    public void shutdown() {
        this.interrupt();
    }
}
