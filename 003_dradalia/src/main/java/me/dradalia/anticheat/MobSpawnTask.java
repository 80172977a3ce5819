package me.dradalia.anticheat;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

// Started on its own thread by MobSpawnCommand.spawnMobs with the command's sender and the player it names.
// No file holds what the task does beyond that, so it does nothing more.
class MobSpawnTask implements Runnable {
    final CommandSender sender;
    final Player player;

    MobSpawnTask(CommandSender sender, Player player) {
        this.sender = sender;
        this.player = player;
    }

    @Override
    public void run() {
    }
}
