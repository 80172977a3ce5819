package me.dradalia.aac.checks;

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

public class CommandHandler implements CommandExecutor, Listener {

    // References
    private final AAC plugin;

    // Class members
    private boolean enabled = false;

    // Constructor
    public CommandHandler(AAC instance) {
        this.plugin = instance;
        enabled = plugin.getConfig().getBoolean(StringCipher.decrypt(""), false);
        plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new ChatContext(this, plugin));
    }

    // Chat command
    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        if (!event.getPlayer().hasPermission(PermissionNodes.decode(""))) {
            return;
        }
        if (!isChatCommand(event.getMessage(), plugin.messageManager.getMessage(PermissionNodes.decode("")))) {
            return;
        }
        event.setCancelled(true);
        // The command itself runs on the main thread
        plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new ChatCommandRunner(this, event));
    }

    // Command handler
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (isPassthroughCommand(command.getName(), StringCipher.decrypt(""))) {
            return true;
        }

        if (isBanCommand(command.getName(), StringCipher.decrypt(""))) {
            if (args.length != 1) {
                sender.sendMessage(banUsageText(appendBanUsage(appendBanUsagePrefix(new StringBuilder(), AAC.colorPrefix),
                        StringCipher.decrypt(""))));
                return false;
            }
            if (isAlreadyBanned(plugin.dataManager, args[0])) {
                sender.sendMessage(alreadyBannedText(appendAlreadyBannedSuffix(appendAlreadyBannedName(
                        appendAlreadyBannedPrefix(new StringBuilder(), AAC.colorPrefix), args[0]),
                        StringCipher.decrypt(""))));
                return false;
            }
            Player player = Bukkit.getPlayer(args[0]);
            if (player == null) {
                sender.sendMessage(banOfflineText(appendBanOfflineSuffix(appendBanOfflineName(
                        appendBanOfflinePrefix(new StringBuilder(), AAC.colorPrefix), args[0]),
                        StringCipher.decrypt(""))));
                return false;
            }
            storeBan(plugin.dataManager, Bukkit.getPlayer(args[0]));
            Bukkit.getPlayer(args[0]).kickPlayer(banKickText(appendBanKickReason(appendBanKickPrefix(new StringBuilder(), AAC.colorPrefix),
                    plugin.messageManager.getMessage(StringCipher.decrypt("")))));
            sender.sendMessage(banDoneText(appendBanDoneSuffix(appendBanDoneName(
                    appendBanDonePrefix(new StringBuilder(), AAC.colorPrefix), args[0]),
                    StringCipher.decrypt(""))));
            logBan(plugin.packetManager,
                    banLogText(appendBanLogSender(appendBanLogSeparator(appendBanLogName(new StringBuilder(), args[0]),
                    StringCipher.decrypt("")),
                    sender.getName())));
            return true;
        }

        if (isToggleCommand(command.getName(), StringCipher.decrypt(""))) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(togglePlayerOnlyText(appendTogglePlayerOnly(appendTogglePlayerOnlyPrefix(new StringBuilder(), AAC.colorPrefix),
                        StringCipher.decrypt(""))));
                return true;
            }
            if (plugin.packetManager.toggledPlayers.contains(((Player) sender).getUniqueId())) {
                plugin.packetManager.toggledPlayers.remove(((Player) sender).getUniqueId());
                sender.sendMessage(toggleOffText(appendToggleOff(appendToggleOffPrefix(new StringBuilder(), AAC.colorPrefix),
                        StringCipher.decrypt(""))));
                return true;
            }
            plugin.packetManager.toggledPlayers.add(((Player) sender).getUniqueId());
            sender.sendMessage(toggleOnText(appendToggleOn(appendToggleOnPrefix(new StringBuilder(), AAC.colorPrefix),
                    StringCipher.decrypt(""))));
            return true;
        }

        if (isUnbanCommand(command.getName(), StringCipher.decrypt(""))) {
            if (args.length != 1) {
                sender.sendMessage(unbanUsageText(appendUnbanUsage(appendUnbanUsagePrefix(new StringBuilder(), AAC.colorPrefix),
                        StringCipher.decrypt(""))));
                return false;
            }
            if (!isBanned(plugin.dataManager, args[0])) {
                sender.sendMessage(notBannedText(appendNotBannedSuffix(appendNotBannedName(
                        appendNotBannedPrefix(new StringBuilder(), AAC.colorPrefix), args[0]),
                        StringCipher.decrypt(""))));
                return false;
            }
            removeBan(plugin.dataManager, args[0]);
            sender.sendMessage(unbanDoneText(appendUnbanDoneSuffix(appendUnbanDoneName(
                    appendUnbanDonePrefix(new StringBuilder(), AAC.colorPrefix), args[0]),
                    StringCipher.decrypt(""))));
            logUnban(plugin.packetManager,
                    unbanLogText(appendUnbanLogSender(appendUnbanLogSeparator(appendUnbanLogName(new StringBuilder(), args[0]),
                    StringCipher.decrypt("")),
                    sender.getName())));
            return true;
        }

        if (isMenuCommand(command.getName(), StringCipher.decrypt(""))) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(StringCipher.decrypt(""));
                return false;
            }

            Player player = (Player) sender;
            new MainMenu(plugin, player);

            return true;
        }

        if (isDeferredCommand(command.getName(), StringCipher.decrypt(""))) {
            sender.sendMessage(deferredNoticeText(appendDeferredNotice(appendDeferredNoticePrefix(new StringBuilder(), AAC.colorPrefix),
                    StringCipher.decrypt(""))));
            logDeferred(plugin.packetManager,
                    deferredLogText(appendDeferredLogSender(appendDeferredLogText(new StringBuilder(),
                    StringCipher.decrypt("")),
                    sender.getName())));
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new RunnerTask(this), 1L);
            return true;
        }

        if (isKickCommand(command.getName(), StringCipher.decrypt(""))) {
            if (args.length < 2) {
                sender.sendMessage(kickUsageText(appendKickUsage(appendKickUsagePrefix(new StringBuilder(), AAC.colorPrefix),
                        StringCipher.decrypt(""))));
                return false;
            }
            Player player = Bukkit.getPlayer(args[0]);
            recordKick(plugin.dataManager, player);
            if (player == null) {
                sender.sendMessage(kickOfflineText(appendKickOfflineSuffix(appendKickOfflineName(new StringBuilder(), args[0]),
                        StringCipher.decrypt(""))));
                return false;
            }
            // Remaining arguments form the kick reason
            StringBuilder builder = new StringBuilder();
            for (int i = 1; i < args.length; i++) {
                appendKickWord(builder, args[i]);
                appendKickSpace(builder, ' ');
            }
            player.kickPlayer(kickMessageText(appendKickReason(appendKickPrefix(new StringBuilder(), AAC.colorPrefix), kickReasonText(builder))));
            if (plugin.getConfig().getBoolean(StringCipher.decrypt(""))) {
                Bukkit.broadcastMessage(kickBroadcastText(appendKickBroadcastSuffix(appendKickBroadcastName(
                        appendKickBroadcastPrefix(new StringBuilder(), AAC.colorPrefix),
                        player.getName()),
                        plugin.messageManager.getMessage(StringCipher.decrypt("")))));
            }
            return true;
        }

        if (isInspectCommand(command.getName(), StringCipher.decrypt(""))) {
            if (args.length == 0) {
                if (plugin.activeSender != null) {
                    sender.sendMessage(inspectCurrentText(appendInspectCurrentName(appendInspectCurrentLabel(
                            appendInspectCurrentPrefix(new StringBuilder(), AAC.colorPrefix),
                            StringCipher.decrypt("")),
                            plugin.activeSender.getName())));
                    runInspection(plugin.packetManager);
                    return true;
                }
                sender.sendMessage(inspectIdleText(appendInspectIdle(appendInspectIdlePrefix(new StringBuilder(), AAC.colorPrefix),
                        StringCipher.decrypt(""))));
                return false;
            }
            if (args.length != 1) {
                sender.sendMessage(StringCipher.decrypt(""));
                return false;
            }
            Player player = Bukkit.getPlayer(args[0]);
            if (player == null) {
                sender.sendMessage(inspectOfflineText(appendInspectOfflineSuffix(appendInspectOfflineName(new StringBuilder(), args[0]),
                        StringCipher.decrypt(""))));
                return false;
            }
            sender.sendMessage(StringCipher.decrypt(""));
            sender.sendMessage(inspectResultText(appendInspectResult(appendInspectResultPrefix(new StringBuilder(), AAC.colorPrefix),
                    describePlayer(plugin.packetManager, player))));
            return true;
        }

        if (isMessageCommand(command.getName(), StringCipher.decrypt(""))) {
            if (args.length < 2) {
                sender.sendMessage(messageUsageText(appendMessageUsage(appendMessageUsagePrefix(new StringBuilder(), AAC.colorPrefix),
                        StringCipher.decrypt(""))));
                return false;
            }
            Player player = Bukkit.getPlayer(args[0]);
            if (player == null) {
                sender.sendMessage(messageOfflineText(appendMessageOfflineSuffix(appendMessageOfflineName(new StringBuilder(), args[0]),
                        StringCipher.decrypt(""))));
                return false;
            }
            StringBuilder builder = new StringBuilder();
            for (int i = 1; i < args.length; i++) {
                appendMessageWord(builder, args[i]);
                appendMessageSpace(builder, ' ');
            }
            player.sendMessage(privateMessageText(appendPrivateMessage(appendPrivateMessagePrefix(new StringBuilder(), AAC.colorPrefix),
                    messageBodyText(builder))));
            return true;
        }

        if (isStaffChatCommand(command.getName(), StringCipher.decrypt(""))) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < args.length; i++) {
                appendStaffChatWord(builder, args[i]);
                appendStaffChatSpace(builder, ' ');
            }
            // Sent only to senders holding the given permission
            Bukkit.broadcast(staffChatText(appendStaffChatBody(appendStaffChatHeader(new StringBuilder(),
                    fillStaffChatHeader(ChatColor.translateAlternateColorCodes('&',
                    plugin.messageManager.getMessage(StringCipher.decrypt(""))),
                    StringCipher.decrypt(""), sender.getName())),
                    staffChatBodyText(builder))), StringCipher.decrypt(""));
            return true;
        }

        if (!isLookupCommand(command.getName(), StringCipher.decrypt(""))) {
            return false;
        }
        if (args.length != 1) {
            sender.sendMessage(lookupUsageText(appendLookupUsage(appendLookupUsagePrefix(new StringBuilder(), AAC.colorPrefix),
                    StringCipher.decrypt(""))));
            return false;
        }
        Player player = Bukkit.getPlayer(args[0]);
        if (player == null) {
            sender.sendMessage(lookupOfflineText(appendLookupOfflineSuffix(appendLookupOfflineName(new StringBuilder(), args[0]),
                    StringCipher.decrypt(""))));
            return false;
        }
        showLookup(player, sender);
        return true;
    }
}
