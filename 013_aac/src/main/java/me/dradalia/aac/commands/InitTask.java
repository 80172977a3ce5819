package me.dradalia.aac.commands;

import me.dradalia.aac.AAC;
import me.dradalia.aac.invoke.CommandRegistry;

// Scheduled by CommandHandler's constructor: makes the handler the executor of the plug-in's commands.
// (011 checks.CommandHandler schedules it as ChatContext: first it registers the chat packet listener, as 016's copy does.)
public class InitTask implements Runnable {
    public final CommandHandler handler;
    final AAC plugin;

    InitTask(CommandHandler handler, AAC plugin) {
        this.handler = handler;
        this.plugin = plugin;
    }

    @Override
    public void run() {
        com.comphenix.protocol.ProtocolLibrary.getProtocolManager().addPacketListener(new me.dradalia.aac.checks.ChatPacketListener(this, plugin, com.comphenix.protocol.events.ListenerPriority.LOWEST, com.comphenix.protocol.PacketType.Play.Client.CHAT));
        CommandRegistry.registerCommands(plugin, handler);
    }
}
