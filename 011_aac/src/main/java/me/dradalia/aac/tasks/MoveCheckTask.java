/*
 * Captures a player move and its ground, liquid, ice, slime, sprint, fly and swim state when
 * built, then, when run, appends a MoveRecord made from those values and the player's current
 * velocity to the plugin's move queue. A halted plugin adds nothing. Past 1024 queued records it
 * logs warnings, starts a WatcherThread if none is set, and clears the queue before adding. An
 * IllegalStateException on this path logs severe messages and turns off the SPEED check.
 */
package me.dradalia.aac.tasks;

import me.dradalia.aac.api.HackType;

import org.bukkit.block.Block;
import org.bukkit.event.player.PlayerMoveEvent;

class MoveCheckTask implements Runnable {
    final PlayerMoveEvent event;
    final boolean wasOnGround;
    final boolean wasInAir;
    final int deltaX;
    final int deltaY;
    final boolean sameWorld;
    final boolean sprinting;
    final boolean flying;
    final boolean swimming;
    final Block ground;
    final boolean inLiquid;
    final boolean onIce;
    final boolean onSlime;
    final AntiCheatPlugin tracker;

    /**
     * The flag and airborne arguments become wasOnGround and wasInAir, and x and y become deltaX
     * and deltaY.
     */
    MoveCheckTask(AntiCheatPlugin plugin, PlayerMoveEvent event, boolean flag, boolean airborne, int x, int y, boolean sameWorld, boolean sprinting, boolean flying, boolean swimming, Block ground, boolean inLiquid, boolean ice, boolean slime) {
        this.tracker = plugin;
        this.event = event;
        this.wasOnGround = flag;
        this.wasInAir = airborne;
        this.deltaX = x;
        this.deltaY = y;
        this.sameWorld = sameWorld;
        this.sprinting = sprinting;
        this.flying = flying;
        this.swimming = swimming;
        this.ground = ground;
        this.inLiquid = inLiquid;
        this.onIce = ice;
        this.onSlime = slime;
    }

    @Override
    public void run() {
        // The halted flag is read once, so a change during this run is not seen.
        boolean halted = AntiCheatPlugin.halted;

        try {
            int queueSize = AntiCheatPlugin.moveQueue(this.tracker).size();
            if(halted) {
                return;
            }
            // With 1025 or more records queued, the queue is emptied and this record is then added
            // to the empty queue.
            if(queueSize > 1024) {
                AntiCheatPlugin.pluginForOverflow(this.tracker).getLogger().warning(Messages.decode(""));
                AntiCheatPlugin.pluginForQueueSize(this.tracker).getLogger().warning(Messages.decode("") + AntiCheatPlugin.moveQueue(this.tracker).size());
                // a freshly started watcher skips the second severe message
                watcherStarted:
                {
                    // Halted is known to be false here, so the inner check always breaks out. The
                    // busy message is logged only when a watcher was already set.
                    if(!halted && AntiCheatPlugin.watcher(this.tracker) == null) {
                        AntiCheatPlugin.pluginForWatcherStart(this.tracker).getLogger().severe(Messages.decode(""));
                        AntiCheatPlugin.setWatcher(this.tracker, new WatcherThread(this.tracker, null));
                        AntiCheatPlugin.watcher(this.tracker).start();
                        if(!halted) {
                            break watcherStarted;
                        }
                    }

                    AntiCheatPlugin.pluginForWatcherBusy(this.tracker).getLogger().severe(Messages.decode(""));
                }

                AntiCheatPlugin.pluginForQueueClear(this.tracker).getLogger().warning(Messages.decode(""));
                AntiCheatPlugin.moveQueue(this.tracker).clear();
            }

            // Velocity is read from the player when the task runs, not when it was built, unlike
            // every other value in the record.
            AntiCheatPlugin.moveQueue(this.tracker).add(new MoveRecord(this.tracker, this.event, this.wasOnGround, this.wasInAir, this.deltaX, this.deltaY, this.event.getPlayer().getVelocity(), this.sameWorld, this.sprinting, this.flying, this.swimming, this.ground, this.inLiquid, this.onIce, this.onSlime));
        } catch (IllegalStateException e) {
            AntiCheatPlugin.pluginForError(this.tracker).getLogger().severe(Messages.decode(""));
            AntiCheatPlugin.pluginForErrorDetail(this.tracker).getLogger().severe(Messages.decode(""));
            AntiCheatPlugin.pluginForErrorHint(this.tracker).getLogger().severe(Messages.decode(""));
            // After this failure the SPEED check stays off, and the record is not queued.
            AntiCheatPlugin.owner(this.tracker).checkStates.setEnabled(HackType.SPEED, false);
        }

    }
}
