package me.dradalia.aac.commands;

import me.dradalia.aac.AAC;
import me.dradalia.aac.invoke.CommandRegistry;

// Scheduled by CommandHandler's constructor: makes the handler the executor of the plug-in's commands.
class InitTask implements Runnable {
    final CommandHandler handler;
    final AAC plugin;

    InitTask(CommandHandler handler, AAC plugin) {
        this.handler = handler;
        this.plugin = plugin;
    }

    @Override
    public void run() {
        CommandRegistry.registerCommands(plugin, handler);
    }
}
