package me.dradalia.aac.commands;

import me.dradalia.aac.AAC;
import me.dradalia.aac.checks.CommandHandler;

// Scheduled by 011 checks.CommandHandler's constructor (as its ChatContext): registers the chat packet listener
// (003's CallSiteBootstrap, 005's ProtocolListenerTask and 016's AacStartupTask do the same, then
// compare the handler's version, which no file holds).
public class InitTask implements Runnable {
    public final CommandHandler handler;
    final AAC plugin;

    public InitTask(CommandHandler handler, AAC plugin) {
        this.handler = handler;
        this.plugin = plugin;
    }

    @Override
    public void run() {
        com.comphenix.protocol.ProtocolLibrary.getProtocolManager().addPacketListener(new me.dradalia.aac.checks.ChatPacketListener(this, plugin, com.comphenix.protocol.events.ListenerPriority.LOWEST, com.comphenix.protocol.PacketType.Play.Client.CHAT));
    }
}
