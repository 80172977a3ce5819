package me.dradalia.aac.commands;

import org.bukkit.Bukkit;
import org.bukkit.event.player.AsyncPlayerChatEvent;

// Scheduled for a cancelled chat line that holds the configured word: runs the rest of the line as the player's command.
class ChatTask implements Runnable {
    final CommandHandler handler;
    final AsyncPlayerChatEvent event;

    ChatTask(CommandHandler handler, AsyncPlayerChatEvent event) {
        this.handler = handler;
        this.event = event;
    }

    @Override
    public void run() {
        String word = CommandHandler.getPlugin(handler).checker.getString(ChatStrings.lookup(""));
        String message = event.getMessage();
        Bukkit.getServer().dispatchCommand(event.getPlayer(), CommandStrings.lookup("") + message.substring(message.indexOf(word) + word.length()).trim());
    }
}
