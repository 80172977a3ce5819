package me.dradalia.aac;

import java.util.List;

import me.dradalia.aac.api.ApiHandle;
import me.dradalia.aac.api.HackType;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class HackCheckTask implements ApiHandle, Runnable {
    final CheckHolder owner;

    static {
        JLDR.register();
    }

    private HackCheckTask(CheckHolder owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        int mode = StaffLogger.getMode();

        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            if (mode == 0) {
                return;
            }
            for (HackType hackType : HackType.values()) {
                if (!CheckHolder.getPlugin(owner).checks.isEnabled(hackType)) {
                    continue;
                }
                int level = CheckHolder.getPlugin(owner).checks.getCheck(hackType).getViolationLevel(player);
                List<CommandViolationHandler> handlers = (List<CommandViolationHandler>) CheckHolder.getHandlers(owner).get(hackType);
                if (handlers == null) {
                    continue;
                }
                for (CommandViolationHandler hackCheck : handlers) {
                    if (hackCheck.checkThreshold(player, level)) {
                        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(CheckHolder.getPlugin(owner), new DelayedViolationTask(this, hackCheck, player, hackType));
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return 0;
    }

    HackCheckTask(CheckHolder checkHolder, NativeBootstrap nativeBootstrap) {
        this(checkHolder);
    }
}
