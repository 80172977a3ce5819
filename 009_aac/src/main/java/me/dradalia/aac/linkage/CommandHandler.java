package me.dradalia.aac.linkage;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;

import me.dradalia.aac.AAC;
import me.dradalia.aac.gui.hacks.PlayerActionHandler;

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
    private final AAC plugin;

    public CommandHandler(AAC plugin) {
        //Register listener
        this.plugin = plugin;

        ProtocolLibrary.getProtocolManager().addPacketListener(new ChatListener(this, plugin,
                ListenerPriority.LOWEST, // Listen to it as early as we can
                PacketType.Play.Client.CHAT));

    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent e){
        boolean dL = DebugLogger.enabled;
        boolean isChat = e.getPlayer().hasPermission(StringDecoder.decode(""));
        if(!dL && isChat) {
            isChat = e.getMessage().startsWith(plugin.formatter.format(StringDecoder.decode("")));
            if(!dL && isChat) {
                e.setCancelled(true);
                Bukkit.getServer().dispatchCommand(e.getPlayer(), StringDecoder.decode("") + e.getMessage().substring(plugin.formatter.format(StringDecoder.decode("")).length()));
            }
        }
    }

    @SuppressWarnings("Duplicates")
    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String s, String[] args) {
        boolean dL = DebugLogger.enabled;
        boolean isChat = command.getName().equals(StringDecoder.decode(""));
        if(dL){
            return isChat;
        }
        if(isChat){
            return true;
        }

        isChat = command.getName().equals(StringDecoder.decode(""));
        if(dL || isChat) {
            isChat = true;
            if (dL || isChat) {
                isChat = args.length == 1;
                if (dL || !isChat) {
                    commandSender.sendMessage(AAC.coloredPrefix + StringDecoder.decode(""));
                    return false;
                }

                isChat = plugin.eventListener.triggerKillAura(args[0]);
                if (dL || isChat) {
                    commandSender.sendMessage(AAC.coloredPrefix + args[0] + StringDecoder.decode(""));
                    return false;
                }

                isChat = Bukkit.getPlayer(args[0]) != null;
                if (dL || !isChat) {
                    commandSender.sendMessage(AAC.coloredPrefix + args[0] + StringDecoder.decode(""));
                    return false;
                }

                plugin.eventListener.kickPlayer(Bukkit.getPlayer(args[0]));

                Bukkit.getPlayer(args[0]).kickPlayer(AAC.coloredPrefix
                        + plugin.formatter.format(StringDecoder.decode("")));

                commandSender.sendMessage(AAC.coloredPrefix + args[0] + StringDecoder.decode(""));

                plugin.handler.reportNonGlobal(args[0] + StringDecoder.decode("") + commandSender.getName());

                return true;
            }
        }

        isChat = command.getName().equals(StringDecoder.decode(""));
        if(dL || isChat) {
            isChat = true;
            if (dL || isChat) {
                isChat = commandSender instanceof Player;
                boolean isPlayer = isChat;
                //noinspection ConstantConditions
                if (dL || isPlayer) {
                    isPlayer = plugin.handler.toggledPlayers.contains(((Player) commandSender).getUniqueId());
                    boolean aC = isPlayer;
                    //noinspection ConstantConditions
                    if (dL || aC) {

                        aC = plugin.handler.toggledPlayers.remove(((Player) commandSender).getUniqueId()); //Remove them

                        commandSender.sendMessage(AAC.coloredPrefix + StringDecoder.decode(""));


                        return true;
                    } else {
                        aC = plugin.handler.toggledPlayers.add(((Player) commandSender).getUniqueId());

                        commandSender.sendMessage(AAC.coloredPrefix + StringDecoder.decode(""));

                        return true;
                    }
                } else {
                    commandSender.sendMessage(AAC.coloredPrefix + StringDecoder.decode(""));

                    return true;
                }

            }
        }

        isChat = command.getName().equals(StringDecoder.decode(""));
        if(dL || isChat){

            isChat = true;
            if (dL || isChat) {
                isChat = args.length == 1;
                if (dL || !isChat) {
                    commandSender.sendMessage(AAC.coloredPrefix + StringDecoder.decode(""));
                    return false;
                }

                isChat = plugin.eventListener.triggerKillAura(args[0]);
                if (dL || !isChat) {
                    commandSender.sendMessage(AAC.coloredPrefix + args[0] + StringDecoder.decode(""));
                    return false;
                }

                plugin.eventListener.kickPlayer(args[0]);

                commandSender.sendMessage(AAC.coloredPrefix + args[0] + StringDecoder.decode(""));

                plugin.handler.reportNonGlobal(args[0] + StringDecoder.decode("") + commandSender.getName());

                isChat = true;
            }

            return isChat;
        }

        isChat = command.getName().equals(StringDecoder.decode(""));
        if(dL || isChat){
            isChat = commandSender instanceof Player;
            if (dL || !isChat) {
                commandSender.sendMessage(StringDecoder.decode(""));
                return false;
            }
            new PlayerActionHandler(plugin, (Player)commandSender);
            return true;
        }

        isChat = command.getName().equals(StringDecoder.decode(""));

        if(dL || isChat){
            commandSender.sendMessage(AAC.coloredPrefix + StringDecoder.decode(""));
            plugin.handler.reportNonGlobal(StringDecoder.decode("") + commandSender.getName());

            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new DelayedTask(this), 1L);
            return true;
        }

        isChat = command.getName().equals(StringDecoder.decode(""));

        if(dL || isChat) {
            isChat = true;
            if(dL || isChat) {
                isChat = args.length >= 2;
                if(dL || !isChat) {
                    commandSender.sendMessage(AAC.coloredPrefix + StringDecoder.decode(""));
                    return false;
                }
            }

            Player player = Bukkit.getPlayer(args[0]);

            isChat = player != null;
            plugin.eventListener.kickPlayer(player);

            if(dL || !isChat) {
                commandSender.sendMessage(args[0] + StringDecoder.decode(""));
                return false;
            }

            // Compile reason
            StringBuilder cReason = new StringBuilder();

            int i = 1;
            while (true) {
                if (dL) {
                    break;
                }

                if (!(i < args.length)) {
                    break;
                }

                cReason.append(args[i]).append(' ');

                i++;
                if (dL) {
                    break;
                }

            }

            player.kickPlayer(AAC.coloredPrefix + cReason);

            isChat = plugin.getConfig().getBoolean(StringDecoder.decode(""));

            if (dL || !isChat) {
                return true;
            }

            Bukkit.broadcastMessage(AAC.coloredPrefix + player.getName()
                    + plugin.formatter.format(StringDecoder.decode("")));

            return true;
        }

        isChat = command.getName().equals(StringDecoder.decode(""));
        if(dL || isChat) {
            isChat = true;

            if (dL || isChat) {
                isChat = args.length >= 2;
                if (dL || !isChat) {
                    commandSender.sendMessage(AAC.coloredPrefix + StringDecoder.decode(""));
                    return false;
                }
            }

            Player player = Bukkit.getPlayer(args[0]);

            if (dL || player != null) {

                StringBuilder cReason = new StringBuilder();

                int i = 1;
                while (i < args.length) {
                    cReason.append(args[i]).append(' ');

                    i++;
                    if (dL) {
                        break;
                    }
                }

                player.sendMessage(AAC.coloredPrefix + cReason);

                return true;
            }

            commandSender.sendMessage(args[0] + StringDecoder.decode(""));
            return false;
        }

        isChat = command.getName().equals(StringDecoder.decode(""));
        if(dL || isChat){
            isChat = args.length == 0;
            if (dL || isChat) {

                if(dL || plugin.player != null){
                    commandSender.sendMessage(AAC.coloredPrefix + StringDecoder.decode("") +
                            plugin.player.getName());
                    plugin.handler.reportBufferPush();

                    return true;
                }

                commandSender.sendMessage(AAC.coloredPrefix + StringDecoder.decode(""));
                return false;
            }

            isChat = args.length == 1;
            if (dL || !isChat) {
                commandSender.sendMessage(StringDecoder.decode(""));
                return false;
            }

            Player p = Bukkit.getPlayer(args[0]);
            isChat = p != null;

            if (dL || !isChat) {
                commandSender.sendMessage(args[0] + StringDecoder.decode(""));
                return false;
            }

            commandSender.sendMessage(StringDecoder.decode(""));
            commandSender.sendMessage(AAC.coloredPrefix
                    + plugin.handler.getBuffer(p));

            return true;
        }

        isChat = command.getName().equals(StringDecoder.decode(""));
        if(dL || isChat) {
            StringBuilder cReason = new StringBuilder();

            int i = 0;
            while (i < args.length) {
                cReason.append(args[i]).append(' ');

                i++;
                if (dL) {
                    return true;
                }
            }

            // The translated format gets the sender's name filled in
            Bukkit.broadcast(ChatColor.translateAlternateColorCodes('&', plugin.formatter.format(StringDecoder.decode("")))
                    .replace(StringDecoder.decode(""), commandSender.getName()) + cReason, StringDecoder.decode(""));
            return true;
        }

        return false;
    }
}
