/*
 * Walks every online player and every HackType. For each enabled check, it reads the player's
 * violation level and offers it to each ViolationHandler registered for that type. When a
 * handler's shouldPunish returns true, an AlertTask is queued on the server's main thread. Plugin,
 * check manager and punishment lookups all go through the PunishmentHandler owner.
 */
package me.dradalia.aac;

import java.util.List;

import me.dradalia.aac.api.ApiHandle;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.commands.AlertTask;
import me.dradalia.aac.commands.PunishmentHandler;
import me.dradalia.aac.commands.ViolationHandler;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class HackCheckTask implements ApiHandle, Runnable {
    public final PunishmentHandler owner;

    static {
        JLDR.register();
    }

    private HackCheckTask(PunishmentHandler owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        int mode = StaffLogger.getMode();

        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            // A mode of 0 ends the whole run at the first online player, so no check is evaluated.
            if (mode == 0) {
                return;
            }
            for (HackType hackType : HackType.values()) {
                if (!PunishmentHandler.getPlugin(owner).checkManager.isCheckEnabled(hackType)) {
                    continue;
                }
                int level = PunishmentHandler.getPlugin(owner).checkManager.getCheck(hackType).getViolationLevel(player);
                List<ViolationHandler> handlers = (List<ViolationHandler>) PunishmentHandler.getPunishments(owner).get(hackType);
                // A hack type with no registered handler list is skipped, even when its check is
                // enabled.
                if (handlers == null) {
                    continue;
                }
                for (ViolationHandler hackCheck : handlers) {
                    if (hackCheck.shouldPunish(player, level)) {
                        // scheduleSyncDelayedTask without a delay runs the AlertTask on the main
                        // thread on a later tick, not inside this loop.
                        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(PunishmentHandler.getPlugin(owner), new AlertTask(this, hackType, hackCheck, player));
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return 0;
    }

    /**
     * The NativeBootstrap argument is ignored; only the owner is stored.
     */
    public HackCheckTask(PunishmentHandler checkHolder, NativeBootstrap nativeBootstrap) {
        this(checkHolder);
    }
}
