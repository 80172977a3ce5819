package me.dradalia.aac.commands;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;

import me.dradalia.aac.AAC;
import me.dradalia.aac.gui.menu.MainMenu;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class CommandListener implements CommandExecutor, Listener {
    private final AAC plugin;
    private boolean enabled = false;

    public CommandListener(AAC plugin) {
        this.plugin = plugin;
        enabled = plugin.getConfig().getBoolean(StringKeysN.get(""), false);
        ProtocolLibrary.getProtocolManager().addPacketListener(new AttackPacketListener(this, plugin,
                ListenerPriority.LOWEST, PacketType.Play.Client.CHAT));
    }

    @EventHandler
    public void onChat(final AsyncPlayerChatEvent event) {
        if (event.getPlayer().hasPermission(StringKeysN.get(""))) {
            if (startsWithChatPrefix(event.getMessage(),
                    plugin.textFormatter.format(StringKeysN.get("")))) {
                event.setCancelled(true);
                // Runs the rest of the chat line as a command
                Bukkit.getServer().dispatchCommand(
                        event.getPlayer(),
                        buildChatCommand(appendChatArguments(
                                appendChatCommandBase(new StringBuilder(), StringKeysN.get("")),
                                chatArguments(event.getMessage(),
                                        chatPrefixLength(plugin.textFormatter.format(StringKeysN.get("")))))));
            }
        }
    }

    @Override
    public boolean onCommand(CommandSender commandSender, Command command,
                             String label, String[] args) {

        // Accepted without any action
        if (isNoOpCommand(command.getName(), StringKeys.get("")))
            return true;

        // BAN command
        if (isBanCommand(command.getName(), StringKeys.get(""))) {

            if (args.length != 1) {
                commandSender.sendMessage(banUsageToString(appendBanUsage(
                        appendBanUsagePrefix(new StringBuilder(), AAC.prefix),
                        StringKeys.get(""))));
                return false;
            }

            if (isAlreadyBanned(plugin.combatListener, args[0])) {
                commandSender.sendMessage(alreadyBannedToString(appendAlreadyBannedText(
                        appendAlreadyBannedName(appendAlreadyBannedPrefix(new StringBuilder(), AAC.prefix), args[0]),
                        StringKeys.get(""))));
                return false;
            }

            final Player player = Bukkit.getPlayer(args[0]);

            if (player == null) {
                commandSender.sendMessage(banNotFoundToString(appendBanNotFoundText(
                        appendBanNotFoundName(appendBanNotFoundPrefix(new StringBuilder(), AAC.prefix), args[0]),
                        StringKeys.get(""))));
                return false;
            }

            ban(plugin.combatListener, Bukkit.getPlayer(args[0]));
            Bukkit.getPlayer(args[0]).kickPlayer(banKickMessageToString(appendBanKickText(
                    appendBanKickPrefix(new StringBuilder(), AAC.prefix),
                    plugin.textFormatter.format(StringKeys.get("")))));

            commandSender.sendMessage(bannedToString(appendBannedText(
                    appendBannedName(appendBannedPrefix(new StringBuilder(), AAC.prefix), args[0]),
                    StringKeys.get(""))));

            logBan(plugin.messenger,
                    banLogToString(appendBanLogSender(appendBanLogText(
                            appendBanLogName(new StringBuilder(), args[0]),
                            StringKeys.get("")),
                            commandSender.getName())));

            return true;
        }

        // Toggles whether the sending player receives messages
        if (isToggleCommand(command.getName(), StringKeys.get(""))) {

            if (!(commandSender instanceof Player)) {
                commandSender.sendMessage(toggleNotPlayerToString(appendToggleNotPlayerText(
                        appendToggleNotPlayerPrefix(new StringBuilder(), AAC.prefix),
                        StringKeys.get(""))));
                return true;
            }

            if (plugin.messenger.toggledPlayers.contains(((Player) commandSender).getUniqueId())) {
                plugin.messenger.toggledPlayers.remove(((Player) commandSender).getUniqueId());

                commandSender.sendMessage(toggledOffToString(appendToggledOffText(
                        appendToggledOffPrefix(new StringBuilder(), AAC.prefix),
                        StringKeys.get(""))));

                return true;
            }

            plugin.messenger.toggledPlayers.add(((Player) commandSender).getUniqueId());

            commandSender.sendMessage(toggledOnToString(appendToggledOnText(
                    appendToggledOnPrefix(new StringBuilder(), AAC.prefix),
                    StringKeys.get(""))));

            return true;
        }

        // UNBAN command
        if (isUnbanCommand(command.getName(), StringKeys.get(""))) {

            if (args.length != 1) {
                commandSender.sendMessage(unbanUsageToString(appendUnbanUsage(
                        appendUnbanUsagePrefix(new StringBuilder(), AAC.prefix),
                        StringKeys.get(""))));
                return false;
            }

            if (!isBanned(plugin.combatListener, args[0])) {
                commandSender.sendMessage(notBannedToString(appendNotBannedText(
                        appendNotBannedName(appendNotBannedPrefix(new StringBuilder(), AAC.prefix), args[0]),
                        StringKeys.get(""))));
                return false;
            }

            unban(plugin.combatListener, args[0]);

            commandSender.sendMessage(unbannedToString(appendUnbannedText(
                    appendUnbannedName(appendUnbannedPrefix(new StringBuilder(), AAC.prefix), args[0]),
                    StringKeys.get(""))));

            logUnban(plugin.messenger,
                    unbanLogToString(appendUnbanLogSender(appendUnbanLogText(
                            appendUnbanLogName(new StringBuilder(), args[0]),
                            StringKeys.get("")),
                            commandSender.getName())));

            return true;
        }

        // MENU COMMAND
        if (isMenuCommand(command.getName(), StringKeys.get(""))) {

            if (!(commandSender instanceof Player)) {

                commandSender.sendMessage(StringKeys.get(""));

                return false;

            }

            final Player player = (Player) commandSender;

            new MainMenu(plugin, player);

            return true;

        }

        // Runs a task on the next tick
        if (isTaskCommand(command.getName(), StringKeys.get(""))) {

            commandSender.sendMessage(taskStartedToString(appendTaskStartedText(
                    appendTaskStartedPrefix(new StringBuilder(), AAC.prefix),
                    StringKeys.get(""))));

            logTask(plugin.messenger,
                    taskLogToString(appendTaskLogSender(appendTaskLogText(new StringBuilder(),
                            StringKeys.get("")),
                            commandSender.getName())));

            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new DelayedCommandTask(this), 1L);

            return true;

        }

        // KICK command
        if (isKickCommand(command.getName(), StringKeys.get(""))) {

            if (args.length < 2) {
                commandSender.sendMessage(kickUsageToString(appendKickUsage(
                        appendKickUsagePrefix(new StringBuilder(), AAC.prefix),
                        StringKeys.get(""))));
                return false;
            }

            final Player player = Bukkit.getPlayer(args[0]);
            markKicked(plugin.combatListener, player);

            if (player == null) {
                commandSender.sendMessage(kickNotFoundToString(appendKickNotFoundText(
                        appendKickNotFoundName(new StringBuilder(), args[0]),
                        StringKeys.get(""))));
                return false;
            }

            final StringBuilder reason = new StringBuilder();

            for (int i = 1; i < args.length; i++) {
                appendKickReasonWord(reason, args[i]);
                appendKickReasonSpace(reason, ' ');
            }

            player.kickPlayer(kickMessageToString(appendKickReason(
                    appendKickPrefix(new StringBuilder(), AAC.prefix),
                    kickReasonToString(reason))));

            if (!plugin.getConfig().getBoolean(StringKeys.get(""))) {
                return true;
            }

            Bukkit.broadcastMessage(kickBroadcastToString(appendKickBroadcastText(
                    appendKickBroadcastName(appendKickBroadcastPrefix(new StringBuilder(), AAC.prefix),
                            player.getName()),
                    plugin.textFormatter.format(StringKeys.get("")))));

            return true;
        }

        // INFO command
        if (isInfoCommand(command.getName(), StringKeys.get(""))) {

            if (args.length == 0) {
                if (plugin.player != null) {
                    commandSender.sendMessage(infoCurrentToString(appendInfoCurrentName(
                            appendInfoCurrentText(appendInfoCurrentPrefix(new StringBuilder(), AAC.prefix),
                                    StringKeys.get("")),
                            plugin.player.getName())));
                    showInfo(plugin.messenger);
                    return true;
                }

                commandSender.sendMessage(infoNoneToString(appendInfoNoneText(
                        appendInfoNonePrefix(new StringBuilder(), AAC.prefix),
                        StringKeys.get(""))));
                return false;
            }

            if (args.length != 1) {
                commandSender.sendMessage(StringKeys.get(""));
                return false;
            }

            final Player player = Bukkit.getPlayer(args[0]);

            if (player == null) {
                commandSender.sendMessage(infoNotFoundToString(appendInfoNotFoundText(
                        appendInfoNotFoundName(new StringBuilder(), args[0]),
                        StringKeys.get(""))));
                return false;
            }

            commandSender.sendMessage(StringKeys.get(""));
            commandSender.sendMessage(infoToString(appendInfo(
                    appendInfoPrefix(new StringBuilder(), AAC.prefix),
                    infoFor(plugin.messenger, player))));

            return true;
        }

        // Sends a message to one player
        if (isMessageCommand(command.getName(), StringKeys.get(""))) {

            if (args.length < 2) {
                commandSender.sendMessage(messageUsageToString(appendMessageUsage(
                        appendMessageUsagePrefix(new StringBuilder(), AAC.prefix),
                        StringKeys.get(""))));
                return false;
            }

            final Player player = Bukkit.getPlayer(args[0]);

            if (player == null) {
                commandSender.sendMessage(messageNotFoundToString(appendMessageNotFoundText(
                        appendMessageNotFoundName(new StringBuilder(), args[0]),
                        StringKeys.get(""))));
                return false;
            }

            final StringBuilder message = new StringBuilder();

            for (int i = 1; i < args.length; i++) {
                appendMessageWord(message, args[i]);
                appendMessageSpace(message, ' ');
            }

            player.sendMessage(messageToString(appendMessageText(
                    appendMessagePrefix(new StringBuilder(), AAC.prefix),
                    messageBodyToString(message))));

            return true;
        }

        // Broadcasts a message to everyone holding a permission
        if (isBroadcastCommand(command.getName(), StringKeys.get(""))) {

            final StringBuilder message = new StringBuilder();

            for (int i = 0; i < args.length; i++) {
                appendBroadcastWord(message, args[i]);
                appendBroadcastSpace(message, ' ');
            }

            Bukkit.broadcast(broadcastToString(appendBroadcastBody(appendBroadcastHeader(new StringBuilder(),
                    replaceSenderName(ChatColor.translateAlternateColorCodes('&',
                            plugin.textFormatter.format(StringKeys.get(""))),
                            StringKeys.get(""), commandSender.getName())),
                    broadcastBodyToString(message))), StringKeys.get(""));

            return true;
        }

        // Acts on one online player
        if (isTargetCommand(command.getName(), StringKeys.get(""))) {

            if (args.length != 1) {
                commandSender.sendMessage(targetUsageToString(appendTargetUsage(
                        appendTargetUsagePrefix(new StringBuilder(), AAC.prefix),
                        StringKeys.get(""))));
                return false;
            }

            final Player player = Bukkit.getPlayer(args[0]);

            if (player == null) {
                commandSender.sendMessage(targetNotFoundToString(appendTargetNotFoundText(
                        appendTargetNotFoundName(new StringBuilder(), args[0]),
                        StringKeys.get(""))));
                return false;
            }

            handleTarget(player, commandSender);

            return true;
        }

        return false;
    }

}
