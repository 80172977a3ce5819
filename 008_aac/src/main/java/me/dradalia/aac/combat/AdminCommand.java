package me.dradalia.aac.combat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;

import me.dradalia.aac.AAC;
import me.dradalia.aac.gui.menu.MainMenu;
import me.dradalia.aac.linkage.ChatListener;
import me.dradalia.aac.linkage.ReflectiveTask;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public class AdminCommand implements CommandExecutor {
    
    private final AAC plugin;
    
    public AdminCommand(AAC plugin) {
        this.plugin = plugin;
        
        // Listen for incoming chat packets
        ProtocolLibrary.getProtocolManager().addPacketListener(
                new ChatListener(this, plugin, ListenerPriority.LOWEST, PacketType.Play.Client.CHAT));
    }

    public boolean onCommand(CommandSender sender,  Command command, String label, String[] args) {
        if (command.getName().equalsIgnoreCase(messages[27])) {
            return true;

        } else if (command.getName().equalsIgnoreCase(messages[13])) { // Add exemption
            if (args.length != 1) {
                sender.sendMessage(AAC.prefix + messages[15]);
                return false;
            }

            if (plugin.scheduler.hasName(args[0])) {
                sender.sendMessage(AAC.prefix + args[0] + messages[20]);
                return false;
            }

            Player player = Bukkit.getPlayer(args[0]);

            if(player == null) {
                sender.sendMessage(AAC.prefix + args[0] + messages[22]);
                return false;
            }

            plugin.scheduler.rememberPlayer(Bukkit.getPlayer(args[0]));

            sender.sendMessage(AAC.prefix + args[0] + messages[5]);
            plugin.reportLogger.broadcast(args[0] + messages[3] + sender.getName());

            return true;

        } else if (command.getName().equalsIgnoreCase(messages[12])) { // Remove exemption
            if (args.length != 1) {
                sender.sendMessage(AAC.prefix + messages[14]);
                return false;
            }

            if (!plugin.scheduler.hasName(args[0])) {
                sender.sendMessage(AAC.prefix + args[0] + messages[25]);
                return false;
            }

            plugin.scheduler.forgive(args[0]);
            sender.sendMessage(AAC.prefix + args[0] + messages[8]);
            plugin.reportLogger.broadcast(args[0] + messages[6] + sender.getName());

            return true;

        } else if (command.getName().equalsIgnoreCase(messages[16])) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(messages[21]);
                return false;
            }

            Player player = (Player) sender;
            new MainMenu(plugin, player);
            return true;

        } else if (command.getName().equalsIgnoreCase(messages[10])) {
            sender.sendMessage(AAC.prefix + messages[1]);

            plugin.reportLogger.broadcast(messages[24] + sender.getName());

            BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
            scheduler.scheduleAsyncDelayedTask(plugin, new ReflectiveTask(this), 1L);

            return true;

        } else if (command.getName().equalsIgnoreCase(messages[23])) { // Kick a player with a reason
            if (args.length != 2) {
                sender.sendMessage(AAC.prefix + messages[7]);
                return false;
            }

            Player player = Bukkit.getPlayer(args[0]);

            if(player == null) {
                sender.sendMessage(args[0] + messages[9]);
                return false;
            }

            player.kickPlayer(AAC.prefix + plugin.checker.getString(messages[0]) + args[1]);
            Bukkit.broadcastMessage(AAC.prefix + player.getName() + plugin.checker.getString(messages[2]) + args[1]);

            return true;

        } else if (command.getName().equalsIgnoreCase(messages[19])) { // Report
            if (args.length == 0) {
                if (plugin.reportedPlayer != null) {
                    sender.sendMessage(AAC.prefix + messages[26] + plugin.reportedPlayer.getName());
                    plugin.reportLogger.stopReporting();
                    return true;
                }

                sender.sendMessage(AAC.prefix + messages[4]);
                return false;
            }

            if (args.length != 1) {
                sender.sendMessage(messages[11]);
                return false;
            }

            Player p = Bukkit.getPlayer(args[0]);
            if (p == null) {
                sender.sendMessage(args[0] + messages[17]);
                return false;
            }

            sender.sendMessage(messages[18]);
            sender.sendMessage(AAC.prefix + plugin.reportLogger.buildReport(p));

            return true;
        }

        return false;
    }

    static AAC getPlugin(AdminCommand command) {
        return command.plugin;
    }

    private static final String[] messages;
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] strings = new String[28];
        for (int index = 0; index < strings.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 37;
                        break;
                    case 1:
                        key = 7;
                        break;
                    case 2:
                        key = 13;
                        break;
                    case 3:
                        key = 75;
                        break;
                    default:
                        key = 16;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[index] = new String(chars).intern();
        }
        messages = strings;
    }
}
