package me.dradalia.aac.commands;

import me.dradalia.aac.AAC;
import me.dradalia.aac.gui.menus.MainMenu;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Handles commands
 */
public class CommandHandler implements CommandExecutor, Listener {
    private final AAC plugin;

    public CommandHandler(AAC plugin) {
        this.plugin = plugin;
        plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new InitTask(this, plugin));
    }

    /**
     * Intercepts chat
     *
     * @param event chat event
     */
    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        if (event.getPlayer().hasPermission(ChatStrings.lookup("")) && containsWord(event.getMessage(), plugin.checker.getMessage(ChatStrings.lookup("")))) {
            event.setCancelled(true);
            plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new ChatTask(this, event));
        }
    }

    /**
     * Handles commands
     *
     * @param sender  sender
     * @param command command
     * @param s       command label
     * @param args    command arguments
     * @return true if the command was handled
     */
    public boolean onCommand(CommandSender sender, Command command, String s, String[] args) {
        if (isCommand(command.getName(), CommandStrings.lookup(""))) {
            return true;
        }
        // <name>
        if (isCommand(command.getName(), CommandStrings.lookup(""))) {
            if (args.length == 1) {
                if (isExempt(plugin.scheduler, args[0])) {
                    sender.sendMessage(toText(appendText(appendText(appendText(new StringBuilder(), AAC.name), args[0]), CommandStrings.lookup(""))));
                    return false;
                } else {
                    if (Bukkit.getPlayer(args[0]) != null) {
                        addExempt(plugin.scheduler, Bukkit.getPlayer(args[0]));
                        Bukkit.getPlayer(args[0]).kickPlayer(toText(appendText(appendText(new StringBuilder(), AAC.name), plugin.checker.getMessage(CommandStrings.lookup("")))));
                    } else {
                        sender.sendMessage(toText(appendText(appendText(appendText(new StringBuilder(), AAC.name), args[0]), CommandStrings.lookup(""))));
                        return false;
                    }
                }
            } else {
                sender.sendMessage(toText(appendText(appendText(new StringBuilder(), AAC.name), CommandStrings.lookup(""))));
                return false;
            }
            sender.sendMessage(toText(appendText(appendText(appendText(new StringBuilder(), AAC.name), args[0]), CommandStrings.lookup(""))));
            recordEntry(plugin.logFormatterHolder, toText(appendText(appendText(appendText(new StringBuilder(), args[0]), CommandStrings.lookup("")), sender.getName())));
            return true;
        }
        // Toggles the sending player in the holder's player set
        if (isCommand(command.getName(), CommandStrings.lookup(""))) {
            if (sender instanceof Player) {
                if (plugin.logFormatterHolder.toggledPlayers.contains(((Player) sender).getUniqueId())) {
                    plugin.logFormatterHolder.toggledPlayers.remove(((Player) sender).getUniqueId());
                    sender.sendMessage(toText(appendText(appendText(new StringBuilder(), AAC.name), CommandStrings.lookup(""))));
                    return true;
                } else {
                    plugin.logFormatterHolder.toggledPlayers.add(((Player) sender).getUniqueId());
                }
                sender.sendMessage(toText(appendText(appendText(new StringBuilder(), AAC.name), CommandStrings.lookup(""))));
                return true;
            }
            sender.sendMessage(toText(appendText(appendText(new StringBuilder(), AAC.name), CommandStrings.lookup(""))));
            return true;
        }
        // <name>
        if (isCommand(command.getName(), CommandStrings.lookup(""))) {
            if (args.length == 1) {
                if (!isExempt(plugin.scheduler, args[0])) {
                    sender.sendMessage(toText(appendText(appendText(appendText(new StringBuilder(), AAC.name), args[0]), CommandStrings.lookup(""))));
                    return false;
                } else {
                    removeExemptName(plugin.scheduler, args[0]);
                }
            } else {
                sender.sendMessage(toText(appendText(appendText(new StringBuilder(), AAC.name), CommandStrings.lookup(""))));
                return false;
            }
            sender.sendMessage(toText(appendText(appendText(appendText(new StringBuilder(), AAC.name), args[0]), CommandStrings.lookup(""))));
            recordEntry(plugin.logFormatterHolder, toText(appendText(appendText(appendText(new StringBuilder(), args[0]), CommandStrings.lookup("")), sender.getName())));
            return true;
        }
        // Opens the menu for a player
        if (isCommand(command.getName(), CommandStrings.lookup(""))) {
            if (sender instanceof Player) {
                new MainMenu(plugin, (Player) sender);
                return true;
            }
            sender.sendMessage(CommandStrings.lookup(""));
            return false;
        }
        if (isCommand(command.getName(), CommandStrings.lookup(""))) {
            sender.sendMessage(toText(appendText(appendText(new StringBuilder(), AAC.name), CommandStrings.lookup(""))));
            recordEntry(plugin.logFormatterHolder, toText(appendText(appendText(new StringBuilder(), CommandStrings.lookup("")), sender.getName())));
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new DelayedCommandTask(this), 1L);
            return true;
        }
        // <name> <reason>
        if (isCommand(command.getName(), CommandStrings.lookup(""))) {
            if (args.length < 2) {
                sender.sendMessage(toText(appendText(appendText(new StringBuilder(), AAC.name), CommandStrings.lookup(""))));
                return false;
            }
            // Find player
            Player player = Bukkit.getPlayer(args[0]);
            addExempt(plugin.scheduler, player);
            // Kick player
            if (player != null) {
                StringBuilder kickReason = new StringBuilder();
                for (int i = 1; i < args.length; i++) {
                    appendText(kickReason, args[i]);
                    appendChar(kickReason, ' ');
                }
                player.kickPlayer(toText(appendText(appendText(new StringBuilder(), AAC.name), toText(kickReason))));
                // Broadcast only if enabled in the config
                if (!plugin.getConfig().getBoolean(CommandStrings.lookup(""))) {
                    return true;
                }
                Bukkit.broadcastMessage(toText(appendText(appendText(appendText(new StringBuilder(), AAC.name), player.getName()), plugin.checker.getMessage(CommandStrings.lookup("")))));
                return true;
            } else {
                sender.sendMessage(toText(appendText(appendText(new StringBuilder(), args[0]), CommandStrings.lookup(""))));
                return false;
            }
        }
        // [name]
        if (isCommand(command.getName(), CommandStrings.lookup(""))) {
            if (args.length == 0) {
                if (plugin.player != null) {
                    sender.sendMessage(toText(appendText(appendText(appendText(new StringBuilder(), AAC.name), CommandStrings.lookup("")), plugin.player.getName())));
                    clearEntries(plugin.logFormatterHolder);
                    return true;
                }
                sender.sendMessage(toText(appendText(appendText(new StringBuilder(), AAC.name), CommandStrings.lookup(""))));
                return false;
            }
            if (args.length != 1) {
                sender.sendMessage(CommandStrings.lookup(""));
                return false;
            }
            Player player = Bukkit.getPlayer(args[0]);
            if (player == null) {
                sender.sendMessage(toText(appendText(appendText(new StringBuilder(), args[0]), CommandStrings.lookup(""))));
                return false;
            }
            sender.sendMessage(CommandStrings.lookup(""));
            sender.sendMessage(toText(appendText(appendText(new StringBuilder(), AAC.name), formatEntry(plugin.logFormatterHolder, player))));
            return true;
        }
        // <name> <message>
        if (isCommand(command.getName(), CommandStrings.lookup(""))) {
            if (args.length < 2) {
                sender.sendMessage(toText(appendText(appendText(new StringBuilder(), AAC.name), CommandStrings.lookup(""))));
                return false;
            }
            Player player = Bukkit.getPlayer(args[0]);
            if (player != null) {
                StringBuilder builder = new StringBuilder();
                for (int i = 1; i < args.length; i++) {
                    appendText(builder, args[i]);
                    appendChar(builder, ' ');
                }
                player.sendMessage(toText(appendText(appendText(new StringBuilder(), AAC.name), toText(builder))));
                return true;
            } else {
                sender.sendMessage(toText(appendText(appendText(new StringBuilder(), args[0]), CommandStrings.lookup(""))));
                return false;
            }
        }
        // <message>
        if (isCommand(command.getName(), CommandStrings.lookup(""))) {
            StringBuilder messageBuilder = new StringBuilder();
            for (int i = 0; i < args.length; i++) {
                appendText(messageBuilder, args[i]);
                appendChar(messageBuilder, ' ');
            }
            Bukkit.broadcast(toText(appendText(appendText(new StringBuilder(), formatMessage(ChatColor.translateAlternateColorCodes('&', plugin.checker.getMessage(CommandStrings.lookup(""))), CommandStrings.lookup(""), sender.getName())), toText(messageBuilder))), CommandStrings.lookup(""));
            return true;
        }
        // <name>
        if (isCommand(command.getName(), CommandStrings.lookup(""))) {
            if (args.length != 1) {
                sender.sendMessage(toText(appendText(appendText(new StringBuilder(), AAC.name), CommandStrings.lookup(""))));
                return false;
            }
            Player player = Bukkit.getPlayer(args[0]);
            if (player == null) {
                sender.sendMessage(toText(appendText(appendText(new StringBuilder(), args[0]), CommandStrings.lookup(""))));
                return false;
            }
            runTargetAction(player, sender);
            return true;
        }

        return false;
    }

}
