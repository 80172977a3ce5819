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
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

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
                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> Bukkit.getServer().dispatchCommand(e.getPlayer(), StringDecoder.decode("") + e.getMessage().substring(plugin.formatter.format(StringDecoder.decode("")).length())));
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

    static AAC getPlugin(CommandHandler handler) {
        return handler.plugin;
    }

    // Decodes an encoded method reference and binds it to a constant call site
    static private Object bootstrap(MethodHandles.Lookup l, String n, MethodType t, String s) {
        for (;;)
            try {
                int k0 = 0;
                int k1 = 0;
                int s0 = 0;
                int s1 = 0;
                int[] k = new int[4];
                char[] t1 = n.toCharArray();
                k[0] = t1[1] << 16 | t1[0];
                k[1] = t1[3] << 16 | t1[2];
                k[2] = t1[5] << 16 | t1[4];
                k[3] = t1[7] << 16 | t1[6];
                t1 = s.toCharArray();
                int len = t1.length;
                for (int i = 0; i < len; ++i) {
                    if (i % 8 == 0) {
                        for (int j = 0; j <= 47; ++j) {
                            s0 += k0 + ((k0 << 6) ^ (k0 >> 8)) + (k[j % 4] + j);
                            k0 += s0 + ((s0 << 6) ^ (s0 >> 8)) + (k[j % 4] + j);
                            s1 += k1 + ((k1 << 6) ^ (k1 >> 8)) + (k[j % 4] + j);
                            k1 += s1 + ((s1 << 6) ^ (s1 >> 8)) + (k[j % 4] + j);
                        }
                    }
                    switch (i % 8) {
                        case 0:
                            t1[i] ^= k0 >> 16;
                            break;
                        case 1:
                            t1[i] ^= s0;
                            break;
                        case 2:
                            t1[i] ^= k1 >> 16;
                            break;
                        case 3:
                            t1[i] ^= s1;
                            break;
                        case 4:
                            t1[i] ^= k0 >> 16;
                            break;
                        case 5:
                            t1[i] ^= s0;
                            break;
                        case 6:
                            t1[i] ^= k1 >> 16;
                            break;
                        case 7:
                            t1[i] ^= s1;
                            break;
                    }
                }
                Class c = Class.forName(new String(t1, 2, t1[1]));
                CallSite cs;
                MethodHandle mh;
                switch (t1[0]) {
                    case 184:
                        mh = l.findStatic(c, new String(t1, t1[1] + 3, t1[t1[1] + 2]),
                                MethodType.fromMethodDescriptorString(
                                        new String(t1, t1[1] + t1[t1[1] + 2] + 3,
                                                t1.length - (t1[1] + t1[t1[1] + 2] + 3)),
                                        CommandHandler.class.getClassLoader()));
                        break;
                    default:
                        mh = l.findVirtual(c, new String(t1, t1[1] + 3, t1[t1[1] + 2]),
                                MethodType.fromMethodDescriptorString(
                                        new String(t1, t1[1] + t1[t1[1] + 2] + 3,
                                                t1.length - (t1[1] + t1[t1[1] + 2] + 3)),
                                        CommandHandler.class.getClassLoader()));
                }
                cs = new ConstantCallSite(mh.asType(t));
                return cs;
            } catch (Exception e) {
                throw new BootstrapMethodError();
            }
    }

    // Each call site is linked once and cached in its cell slot
    private static boolean check(Object thiz, Object bukkitPlayer) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(0, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(thiz, bukkitPlayer);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            {
                MethodHandle mh;
                try {
                    mh = MethodHandles.lookup().findStatic(CommandHandler.class, "", bootstrapType());
                    CallSiteCell cell0 = CallSiteCell.keep(1, mh, null);
                    cell = cell0;
                } catch (ReflectiveOperationException e) {
                    CallSiteCell cell0 = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
                    cell = cell0;
                } catch (LinkageError e) {
                    CallSiteCell cell0 = CallSiteCell.keep(1, null, e);
                    cell = cell0;
                }
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class });
    }

    private static MethodType booleanPairType() {
        return MethodType.methodType(boolean.class, new Class<?>[] { Object.class, Object.class });
    }

    private static String describe(Object thing) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(thing);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static MethodType stringFromObjectType() {
        return MethodType.methodType(String.class, new Class<?>[] { Object.class });
    }

    private static StringBuilder append(Object builder, Object value) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(3, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static MethodType builderPairType() {
        return MethodType.methodType(StringBuilder.class, new Class<?>[] { Object.class, Object.class });
    }

    private static StringBuilder appendOther(Object builder, Object value) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(4, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static String slice(Object source, int index) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", sliceType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(source, index);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static MethodType sliceType() {
        return MethodType.methodType(String.class, new Class<?>[] { Object.class, int.class });
    }

    private static int measure(Object input) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", measureType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(6, null, e);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(input);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static MethodType measureType() {
        return MethodType.methodType(int.class, new Class<?>[] { Object.class });
    }

    private static boolean checkAgain(Object thiz, Object bukkitPlayer) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(7, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(thiz, bukkitPlayer);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static boolean checkOther(Object thiz, Object bukkitPlayer) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(8, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(thiz, bukkitPlayer);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static String describeAgain(Object thing) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(thing);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static StringBuilder appendMore(Object builder, Object value) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(10,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(10, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static StringBuilder appendLast(Object builder, Object value) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(11,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(11, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static boolean checkLast(Object thiz, Object bukkitPlayer) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(12,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(12, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(thiz, bukkitPlayer);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    // Each helper links its call site once, caches it (or the linkage error) in its own
    // cell slot, and then invokes the linked target.

    private static String stringAtSlot13(Object p0) {
        CallSiteCell linked = CallSiteCell.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(13,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOfObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static StringBuilder builderAtSlot14(Object p0, Object p1) {
        CallSiteCell linked = CallSiteCell.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(14,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderOfTwoObjectsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(14, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static StringBuilder builderAtSlot15(Object p0, Object p1) {
        CallSiteCell linked = CallSiteCell.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(15,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderOfTwoObjectsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(15, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static StringBuilder builderAtSlot16(Object p0, Object p1) {
        CallSiteCell linked = CallSiteCell.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(16,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderOfTwoObjectsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(16, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringAtSlot17(Object p0) {
        CallSiteCell linked = CallSiteCell.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(17,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOfObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static StringBuilder builderAtSlot18(Object p0, Object p1) {
        CallSiteCell linked = CallSiteCell.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(18,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderOfTwoObjectsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(18, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static StringBuilder builderAtSlot19(Object p0, Object p1) {
        CallSiteCell linked = CallSiteCell.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(19,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderOfTwoObjectsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(19, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static StringBuilder builderAtSlot20(Object p0, Object p1) {
        CallSiteCell linked = CallSiteCell.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(20,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderOfTwoObjectsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(20, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static void invokeAtSlot21(Object p0, Object p1) {
        CallSiteCell linked = CallSiteCell.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(21,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", voidOfTwoObjectsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(21, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType voidOfTwoObjectsType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static String stringAtSlot22(Object p0) {
        CallSiteCell linked = CallSiteCell.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(22,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOfObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static StringBuilder builderAtSlot23(Object p0, Object p1) {
        CallSiteCell linked = CallSiteCell.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(23,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderOfTwoObjectsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(23, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static StringBuilder builderAtSlot24(Object p0, Object p1) {
        CallSiteCell linked = CallSiteCell.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(24,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderOfTwoObjectsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(24, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringAtSlot25(Object p0) {
        CallSiteCell linked = CallSiteCell.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(25,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOfObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static StringBuilder builderAtSlot26(Object p0, Object p1) {
        CallSiteCell linked = CallSiteCell.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(26,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderOfTwoObjectsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(26, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    // Each helper links its call site on first use and caches it, or the linkage error, in its cell.
    private static StringBuilder joinPair26(Object leftOperand, Object rightOperand) {
        CallSiteCell cell = CallSiteCell.cells.get(27);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(27, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteTypeStringBuilder(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(27, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(leftOperand, rightOperand);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static StringBuilder joinPair27(Object leftOperand, Object rightOperand) {
        CallSiteCell cell = CallSiteCell.cells.get(28);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(28, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteTypeStringBuilder(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(28, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(leftOperand, rightOperand);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static void sendPair28(Object sender, Object message) {
        CallSiteCell cell = CallSiteCell.cells.get(29);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(29, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteTypeVoid(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(29, null, failure);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(sender, message);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static String textOf29(Object builder) {
        CallSiteCell cell = CallSiteCell.cells.get(30);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(30, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteTypeString(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(30, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(builder);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static StringBuilder joinPair30(Object leftOperand, Object rightOperand) {
        CallSiteCell cell = CallSiteCell.cells.get(31);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(31, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteTypeStringBuilder(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(31, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(leftOperand, rightOperand);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static StringBuilder joinPair31(Object leftOperand, Object rightOperand) {
        CallSiteCell cell = CallSiteCell.cells.get(32);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(32, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteTypeStringBuilder(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(32, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(leftOperand, rightOperand);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static StringBuilder joinPair32(Object leftOperand, Object rightOperand) {
        CallSiteCell cell = CallSiteCell.cells.get(33);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(33, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteTypeStringBuilder(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(33, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(leftOperand, rightOperand);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static boolean testPair33(Object leftOperand, Object rightOperand) {
        CallSiteCell cell = CallSiteCell.cells.get(34);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(34, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteTypeBoolean(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(34, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(leftOperand, rightOperand);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static String textOf34(Object builder) {
        CallSiteCell cell = CallSiteCell.cells.get(35);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(35, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteTypeString(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(35, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(builder);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static StringBuilder joinPair35(Object leftOperand, Object rightOperand) {
        CallSiteCell cell = CallSiteCell.cells.get(36);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(36, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteTypeStringBuilder(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(36, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(leftOperand, rightOperand);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static StringBuilder joinPair36(Object leftOperand, Object rightOperand) {
        CallSiteCell cell = CallSiteCell.cells.get(37);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(37, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteTypeStringBuilder(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(37, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(leftOperand, rightOperand);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static String textOf37(Object builder) {
        CallSiteCell cell = CallSiteCell.cells.get(38);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(38, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteTypeString(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(38, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(builder);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static StringBuilder joinPair38(Object leftOperand, Object rightOperand) {
        CallSiteCell cell = CallSiteCell.cells.get(39);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(39, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteTypeStringBuilder(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(39, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(leftOperand, rightOperand);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static StringBuilder joinPair39(Object leftOperand, Object rightOperand) {
        CallSiteCell cell = CallSiteCell.cells.get(40);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(40, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteTypeStringBuilder(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(40, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(leftOperand, rightOperand);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static String textOf40(Object builder) {
        CallSiteCell cell = CallSiteCell.cells.get(41);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(41, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteTypeString(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(41, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(builder);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static StringBuilder buildPairA(Object first, Object second) {
        CallSiteCell $callsite = CallSiteCell.cells.get(42);
        if ($callsite == null) {
            try {
                $callsite = CallSiteCell.keep(42,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                $callsite = CallSiteCell.keep(42, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) $callsite.get()).getTarget().invokeExact(first, second);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder buildPairB(Object first, Object second) {
        CallSiteCell $callsite = CallSiteCell.cells.get(43);
        if ($callsite == null) {
            try {
                $callsite = CallSiteCell.keep(43,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                $callsite = CallSiteCell.keep(43, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) $callsite.get()).getTarget().invokeExact(first, second);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static boolean testPair(Object first, Object second) {
        CallSiteCell $callsite = CallSiteCell.cells.get(44);
        if ($callsite == null) {
            try {
                $callsite = CallSiteCell.keep(44,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", boolTwoArgType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                $callsite = CallSiteCell.keep(44, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) $callsite.get()).getTarget().invokeExact(first, second);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String describeSingle(Object value) {
        CallSiteCell $callsite = CallSiteCell.cells.get(45);
        if ($callsite == null) {
            try {
                $callsite = CallSiteCell.keep(45,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneArgType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                $callsite = CallSiteCell.keep(45, null, e);
            }
        }
        try {
            return (String) ((CallSite) $callsite.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder buildPairC(Object first, Object second) {
        CallSiteCell $callsite = CallSiteCell.cells.get(46);
        if ($callsite == null) {
            try {
                $callsite = CallSiteCell.keep(46,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                $callsite = CallSiteCell.keep(46, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) $callsite.get()).getTarget().invokeExact(first, second);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder buildPairD(Object first, Object second) {
        CallSiteCell $callsite = CallSiteCell.cells.get(47);
        if ($callsite == null) {
            try {
                $callsite = CallSiteCell.keep(47,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                $callsite = CallSiteCell.keep(47, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) $callsite.get()).getTarget().invokeExact(first, second);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static boolean testPairB(Object first, Object second) {
        CallSiteCell $callsite = CallSiteCell.cells.get(48);
        if ($callsite == null) {
            try {
                $callsite = CallSiteCell.keep(48,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", boolTwoArgType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                $callsite = CallSiteCell.keep(48, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) $callsite.get()).getTarget().invokeExact(first, second);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String describeSingleB(Object value) {
        CallSiteCell $callsite = CallSiteCell.cells.get(49);
        if ($callsite == null) {
            try {
                $callsite = CallSiteCell.keep(49,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneArgType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                $callsite = CallSiteCell.keep(49, null, e);
            }
        }
        try {
            return (String) ((CallSite) $callsite.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder buildPairE(Object first, Object second) {
        CallSiteCell $callsite = CallSiteCell.cells.get(50);
        if ($callsite == null) {
            try {
                $callsite = CallSiteCell.keep(50,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                $callsite = CallSiteCell.keep(50, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) $callsite.get()).getTarget().invokeExact(first, second);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder buildPairF(Object first, Object second) {
        CallSiteCell $callsite = CallSiteCell.cells.get(51);
        if ($callsite == null) {
            try {
                $callsite = CallSiteCell.keep(51,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                $callsite = CallSiteCell.keep(51, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) $callsite.get()).getTarget().invokeExact(first, second);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder buildPairG(Object first, Object second) {
        CallSiteCell $callsite = CallSiteCell.cells.get(52);
        if ($callsite == null) {
            try {
                $callsite = CallSiteCell.keep(52,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                $callsite = CallSiteCell.keep(52, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) $callsite.get()).getTarget().invokeExact(first, second);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static void runPairVoid(Object first, Object second) {
        CallSiteCell $callsite = CallSiteCell.cells.get(53);
        if ($callsite == null) {
            try {
                $callsite = CallSiteCell.keep(53,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", voidTwoArgType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                $callsite = CallSiteCell.keep(53, null, e);
            }
        }
        try {
            ((CallSite) $callsite.get()).getTarget().invokeExact(first, second);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String describeSingleC(Object value) {
        CallSiteCell $callsite = CallSiteCell.cells.get(54);
        if ($callsite == null) {
            try {
                $callsite = CallSiteCell.keep(54,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneArgType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                $callsite = CallSiteCell.keep(54, null, e);
            }
        }
        try {
            return (String) ((CallSite) $callsite.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder buildPairH(Object first, Object second) {
        CallSiteCell $callsite = CallSiteCell.cells.get(55);
        if ($callsite == null) {
            try {
                $callsite = CallSiteCell.keep(55,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                $callsite = CallSiteCell.keep(55, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) $callsite.get()).getTarget().invokeExact(first, second);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder buildPairI(Object first, Object second) {
        CallSiteCell $callsite = CallSiteCell.cells.get(56);
        if ($callsite == null) {
            try {
                $callsite = CallSiteCell.keep(56,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                $callsite = CallSiteCell.keep(56, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) $callsite.get()).getTarget().invokeExact(first, second);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    // Each helper links its call site on first use and caches either the site or the linkage failure.
    private static StringBuilder builderPair56(Object head, Object next) {
        CallSiteCell linkage = CallSiteCell.cells.get(57);
        if (linkage == null) {
            try {
                linkage = CallSiteCell.keep(57, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteCell.keep(57, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(head, next);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static void voidPair57(Object owner, Object sender) {
        CallSiteCell linkage = CallSiteCell.cells.get(58);
        if (linkage == null) {
            try {
                linkage = CallSiteCell.keep(58, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", voidPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteCell.keep(58, null, error);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(owner, sender);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static String stringSingle58(Object clause) {
        CallSiteCell linkage = CallSiteCell.cells.get(59);
        if (linkage == null) {
            try {
                linkage = CallSiteCell.keep(59, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", stringSingleType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteCell.keep(59, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(clause);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static StringBuilder builderPair59(Object partial, Object item) {
        CallSiteCell linkage = CallSiteCell.cells.get(60);
        if (linkage == null) {
            try {
                linkage = CallSiteCell.keep(60, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteCell.keep(60, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(partial, item);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static StringBuilder builderPair60(Object record, Object metric) {
        CallSiteCell linkage = CallSiteCell.cells.get(61);
        if (linkage == null) {
            try {
                linkage = CallSiteCell.keep(61, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteCell.keep(61, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(record, metric);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static StringBuilder builderPair61(Object record, Object metric) {
        CallSiteCell linkage = CallSiteCell.cells.get(62);
        if (linkage == null) {
            try {
                linkage = CallSiteCell.keep(62, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteCell.keep(62, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(record, metric);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static boolean flagPair62(Object current, Object suffix) {
        CallSiteCell linkage = CallSiteCell.cells.get(63);
        if (linkage == null) {
            try {
                linkage = CallSiteCell.keep(63, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteCell.keep(63, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(current, suffix);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static boolean flagPair63(Object target, Object pattern) {
        CallSiteCell linkage = CallSiteCell.cells.get(64);
        if (linkage == null) {
            try {
                linkage = CallSiteCell.keep(64, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteCell.keep(64, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(target, pattern);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static String stringSingle64(Object first) {
        CallSiteCell linkage = CallSiteCell.cells.get(65);
        if (linkage == null) {
            try {
                linkage = CallSiteCell.keep(65, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", stringSingleType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteCell.keep(65, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(first);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static StringBuilder builderPair65(Object registry, Object key) {
        CallSiteCell linkage = CallSiteCell.cells.get(66);
        if (linkage == null) {
            try {
                linkage = CallSiteCell.keep(66, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteCell.keep(66, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(registry, key);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static StringBuilder builderPair66(Object state, Object part) {
        CallSiteCell linkage = CallSiteCell.cells.get(67);
        if (linkage == null) {
            try {
                linkage = CallSiteCell.keep(67, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteCell.keep(67, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(state, part);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static void voidPair67(Object sink, Object entry) {
        CallSiteCell linkage = CallSiteCell.cells.get(68);
        if (linkage == null) {
            try {
                linkage = CallSiteCell.keep(68, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", voidPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteCell.keep(68, null, error);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(sink, entry);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static String stringSingle68(Object token) {
        CallSiteCell linkage = CallSiteCell.cells.get(69);
        if (linkage == null) {
            try {
                linkage = CallSiteCell.keep(69, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", stringSingleType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteCell.keep(69, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(token);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static StringBuilder builderPair69(Object bucket, Object index) {
        CallSiteCell linkage = CallSiteCell.cells.get(70);
        if (linkage == null) {
            try {
                linkage = CallSiteCell.keep(70, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteCell.keep(70, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(bucket, index);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static StringBuilder builderPair70(Object stage, Object slot) {
        CallSiteCell linkage = CallSiteCell.cells.get(71);
        if (linkage == null) {
            try {
                linkage = CallSiteCell.keep(71, CallSiteCell.site(bootstrap(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallSiteCell.keep(71, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(stage, slot);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

	// Each helper links its call site on first use, caches it (or the linkage error) in its own slot, then invokes it.
	private static boolean cachedCall71(Object firstArgument, Object secondArgument) {
		CallSiteCell linked = CallSiteCell.cells.get(72);
		if (linked == null) {
			try { linked = CallSiteCell.keep(72, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryBooleanType(), ""), null); }
			catch (LinkageError error) { linked = CallSiteCell.keep(72, null, error); }
		}
		try { return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(firstArgument, secondArgument); }
		catch (Throwable thrown) { throw CallSiteCell.pass(thrown); }
	}

	private static String cachedCall72(Object firstArgument) {
		CallSiteCell linked = CallSiteCell.cells.get(73);
		if (linked == null) {
			try { linked = CallSiteCell.keep(73, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", unaryStringType(), ""), null); }
			catch (LinkageError error) { linked = CallSiteCell.keep(73, null, error); }
		}
		try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(firstArgument); }
		catch (Throwable thrown) { throw CallSiteCell.pass(thrown); }
	}

	private static StringBuilder cachedCall73(Object firstArgument, Object secondArgument) {
		CallSiteCell linked = CallSiteCell.cells.get(74);
		if (linked == null) {
			try { linked = CallSiteCell.keep(74, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryBuilderType(), ""), null); }
			catch (LinkageError error) { linked = CallSiteCell.keep(74, null, error); }
		}
		try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(firstArgument, secondArgument); }
		catch (Throwable thrown) { throw CallSiteCell.pass(thrown); }
	}

	private static StringBuilder cachedCall74(Object firstArgument, Object secondArgument) {
		CallSiteCell linked = CallSiteCell.cells.get(75);
		if (linked == null) {
			try { linked = CallSiteCell.keep(75, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryBuilderType(), ""), null); }
			catch (LinkageError error) { linked = CallSiteCell.keep(75, null, error); }
		}
		try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(firstArgument, secondArgument); }
		catch (Throwable thrown) { throw CallSiteCell.pass(thrown); }
	}

	private static void cachedCall75(Object firstArgument, Object secondArgument) {
		CallSiteCell linked = CallSiteCell.cells.get(76);
		if (linked == null) {
			try { linked = CallSiteCell.keep(76, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryVoidType(), ""), null); }
			catch (LinkageError error) { linked = CallSiteCell.keep(76, null, error); }
		}
		try { ((CallSite) linked.get()).getTarget().invokeExact(firstArgument, secondArgument); }
		catch (Throwable thrown) { throw CallSiteCell.pass(thrown); }
	}

	private static StringBuilder cachedCall76(Object firstArgument, Object secondArgument) {
		CallSiteCell linked = CallSiteCell.cells.get(77);
		if (linked == null) {
			try { linked = CallSiteCell.keep(77, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryBuilderType(), ""), null); }
			catch (LinkageError error) { linked = CallSiteCell.keep(77, null, error); }
		}
		try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(firstArgument, secondArgument); }
		catch (Throwable thrown) { throw CallSiteCell.pass(thrown); }
	}

	private static StringBuilder cachedCall77(Object firstArgument, char secondArgument) {
		CallSiteCell linked = CallSiteCell.cells.get(78);
		if (linked == null) {
			try { linked = CallSiteCell.keep(78, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendCharType(), ""), null); }
			catch (LinkageError error) { linked = CallSiteCell.keep(78, null, error); }
		}
		try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(firstArgument, secondArgument); }
		catch (Throwable thrown) { throw CallSiteCell.pass(thrown); }
	}


	private static MethodType appendCharType() {
		Class<?>[] parameters = {Object.class, char.class};
		return MethodType.methodType(StringBuilder.class, parameters);
	}

	private static String cachedCall78(Object firstArgument) {
		CallSiteCell linked = CallSiteCell.cells.get(79);
		if (linked == null) {
			try { linked = CallSiteCell.keep(79, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", unaryStringType(), ""), null); }
			catch (LinkageError error) { linked = CallSiteCell.keep(79, null, error); }
		}
		try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(firstArgument); }
		catch (Throwable thrown) { throw CallSiteCell.pass(thrown); }
	}

	private static StringBuilder cachedCall79(Object firstArgument, Object secondArgument) {
		CallSiteCell linked = CallSiteCell.cells.get(80);
		if (linked == null) {
			try { linked = CallSiteCell.keep(80, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryBuilderType(), ""), null); }
			catch (LinkageError error) { linked = CallSiteCell.keep(80, null, error); }
		}
		try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(firstArgument, secondArgument); }
		catch (Throwable thrown) { throw CallSiteCell.pass(thrown); }
	}

	private static StringBuilder cachedCall80(Object firstArgument, Object secondArgument) {
		CallSiteCell linked = CallSiteCell.cells.get(81);
		if (linked == null) {
			try { linked = CallSiteCell.keep(81, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryBuilderType(), ""), null); }
			catch (LinkageError error) { linked = CallSiteCell.keep(81, null, error); }
		}
		try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(firstArgument, secondArgument); }
		catch (Throwable thrown) { throw CallSiteCell.pass(thrown); }
	}

	private static String cachedCall81(Object firstArgument) {
		CallSiteCell linked = CallSiteCell.cells.get(82);
		if (linked == null) {
			try { linked = CallSiteCell.keep(82, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", unaryStringType(), ""), null); }
			catch (LinkageError error) { linked = CallSiteCell.keep(82, null, error); }
		}
		try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(firstArgument); }
		catch (Throwable thrown) { throw CallSiteCell.pass(thrown); }
	}

	private static String cachedCall82(Object firstArgument) {
		CallSiteCell linked = CallSiteCell.cells.get(83);
		if (linked == null) {
			try { linked = CallSiteCell.keep(83, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", unaryStringType(), ""), null); }
			catch (LinkageError error) { linked = CallSiteCell.keep(83, null, error); }
		}
		try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(firstArgument); }
		catch (Throwable thrown) { throw CallSiteCell.pass(thrown); }
	}

	private static StringBuilder cachedCall83(Object firstArgument, Object secondArgument) {
		CallSiteCell linked = CallSiteCell.cells.get(84);
		if (linked == null) {
			try { linked = CallSiteCell.keep(84, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryBuilderType(), ""), null); }
			catch (LinkageError error) { linked = CallSiteCell.keep(84, null, error); }
		}
		try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(firstArgument, secondArgument); }
		catch (Throwable thrown) { throw CallSiteCell.pass(thrown); }
	}

	private static StringBuilder cachedCall84(Object firstArgument, Object secondArgument) {
		CallSiteCell linked = CallSiteCell.cells.get(85);
		if (linked == null) {
			try { linked = CallSiteCell.keep(85, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryBuilderType(), ""), null); }
			catch (LinkageError error) { linked = CallSiteCell.keep(85, null, error); }
		}
		try { return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(firstArgument, secondArgument); }
		catch (Throwable thrown) { throw CallSiteCell.pass(thrown); }
	}

    // Each call site is linked on first use; the result, or the linkage error, is cached in its cell.
    private static StringBuilder appendPair85(Object left, Object right) {
        final int key = 86;
        CallSiteCell cell = CallSiteCell.cells.get(key);
        if (cell == null) {
            try {
                java.lang.invoke.CallSite s = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), "");
                cell = CallSiteCell.keep(key, s, null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(key, null, e);
            }
        }
        try {
            return (StringBuilder) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String stringOf86(Object value) {
        final int key = 87;
        CallSiteCell cell = CallSiteCell.cells.get(key);
        if (cell == null) {
            try {
                java.lang.invoke.CallSite s = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOfObjectType(), "");
                cell = CallSiteCell.keep(key, s, null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(key, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder appendPair87(Object left, Object right) {
        final int key = 88;
        CallSiteCell cell = CallSiteCell.cells.get(key);
        if (cell == null) {
            try {
                java.lang.invoke.CallSite s = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), "");
                cell = CallSiteCell.keep(key, s, null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(key, null, e);
            }
        }
        try {
            return (StringBuilder) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder appendPair88(Object left, Object right) {
        final int key = 89;
        CallSiteCell cell = CallSiteCell.cells.get(key);
        if (cell == null) {
            try {
                java.lang.invoke.CallSite s = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), "");
                cell = CallSiteCell.keep(key, s, null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(key, null, e);
            }
        }
        try {
            return (StringBuilder) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static boolean pairEquals89(Object left, Object right) {
        final int key = 90;
        CallSiteCell cell = CallSiteCell.cells.get(key);
        if (cell == null) {
            try {
                java.lang.invoke.CallSite s = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), "");
                cell = CallSiteCell.keep(key, s, null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(key, null, e);
            }
        }
        try {
            return (boolean) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String stringOf90(Object value) {
        final int key = 91;
        CallSiteCell cell = CallSiteCell.cells.get(key);
        if (cell == null) {
            try {
                java.lang.invoke.CallSite s = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOfObjectType(), "");
                cell = CallSiteCell.keep(key, s, null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(key, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder appendPair91(Object left, Object right) {
        final int key = 92;
        CallSiteCell cell = CallSiteCell.cells.get(key);
        if (cell == null) {
            try {
                java.lang.invoke.CallSite s = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), "");
                cell = CallSiteCell.keep(key, s, null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(key, null, e);
            }
        }
        try {
            return (StringBuilder) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder appendPair92(Object left, Object right) {
        final int key = 93;
        CallSiteCell cell = CallSiteCell.cells.get(key);
        if (cell == null) {
            try {
                java.lang.invoke.CallSite s = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), "");
                cell = CallSiteCell.keep(key, s, null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(key, null, e);
            }
        }
        try {
            return (StringBuilder) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder appendPair93(Object left, Object right) {
        final int key = 94;
        CallSiteCell cell = CallSiteCell.cells.get(key);
        if (cell == null) {
            try {
                java.lang.invoke.CallSite s = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), "");
                cell = CallSiteCell.keep(key, s, null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(key, null, e);
            }
        }
        try {
            return (StringBuilder) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static void consume94(Object value) {
        final int key = 95;
        CallSiteCell cell = CallSiteCell.cells.get(key);
        if (cell == null) {
            try {
                java.lang.invoke.CallSite s = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", voidObjectType(), "");
                cell = CallSiteCell.keep(key, s, null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(key, null, e);
            }
        }
        try {
            ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodType voidObjectType() {
        return MethodType.methodType(void.class, Object.class);
    }

    private static String stringOf95(Object value) {
        final int key = 96;
        CallSiteCell cell = CallSiteCell.cells.get(key);
        if (cell == null) {
            try {
                java.lang.invoke.CallSite s = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOfObjectType(), "");
                cell = CallSiteCell.keep(key, s, null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(key, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder appendPair96(Object left, Object right) {
        final int key = 97;
        CallSiteCell cell = CallSiteCell.cells.get(key);
        if (cell == null) {
            try {
                java.lang.invoke.CallSite s = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), "");
                cell = CallSiteCell.keep(key, s, null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(key, null, e);
            }
        }
        try {
            return (StringBuilder) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder appendPair97(Object left, Object right) {
        final int key = 98;
        CallSiteCell cell = CallSiteCell.cells.get(key);
        if (cell == null) {
            try {
                java.lang.invoke.CallSite s = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), "");
                cell = CallSiteCell.keep(key, s, null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(key, null, e);
            }
        }
        try {
            return (StringBuilder) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String stringOf98(Object value) {
        final int key = 99;
        CallSiteCell cell = CallSiteCell.cells.get(key);
        if (cell == null) {
            try {
                java.lang.invoke.CallSite s = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOfObjectType(), "");
                cell = CallSiteCell.keep(key, s, null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(key, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder appendPair99(Object left, Object right) {
        final int key = 100;
        CallSiteCell cell = CallSiteCell.cells.get(key);
        if (cell == null) {
            try {
                java.lang.invoke.CallSite s = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), "");
                cell = CallSiteCell.keep(key, s, null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(key, null, e);
            }
        }
        try {
            return (StringBuilder) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    // Each call site is linked on first use and cached by its index, together with any linkage error.
    private static StringBuilder appendPairOne(Object left, Object right) {
        CallSiteCell cell = CallSiteCell.cells.get(101);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(101, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(101, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder appendPairTwo(Object left, Object right) {
        CallSiteCell cell = CallSiteCell.cells.get(103);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(103, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(103, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder appendPairThree(Object left, Object right) {
        CallSiteCell cell = CallSiteCell.cells.get(104);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(104, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(104, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String joinPair(Object left, Object right) {
        CallSiteCell cell = CallSiteCell.cells.get(105);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(105, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", pairStringType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(105, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodType pairStringType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static boolean matchPair(Object left, Object right) {
        CallSiteCell cell = CallSiteCell.cells.get(106);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(106, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBooleanType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(106, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder appendPairFour(Object left, Object right) {
        CallSiteCell cell = CallSiteCell.cells.get(108);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(108, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(108, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder appendPairFive(Object left, Object right) {
        CallSiteCell cell = CallSiteCell.cells.get(109);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(109, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(109, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder appendPairSix(Object left, Object right) {
        CallSiteCell cell = CallSiteCell.cells.get(110);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(110, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(110, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder appendChar(Object left, char right) {
        CallSiteCell cell = CallSiteCell.cells.get(111);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(111, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendCharType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(111, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String describeThird(Object value) {
        CallSiteCell cell = CallSiteCell.cells.get(112);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(112, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(112, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder appendPairSeven(Object left, Object right) {
        CallSiteCell cell = CallSiteCell.cells.get(113);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(113, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(113, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder appendPairEight(Object left, Object right) {
        CallSiteCell cell = CallSiteCell.cells.get(114);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(114, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(114, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String toText(Object message) {
        CallSiteCell cell = CallSiteCell.cells.get(115);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(115, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToString(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(115, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(message);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static String toLabel(Object command) {
        CallSiteCell cell = CallSiteCell.cells.get(116);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(116, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToString(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(116, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(command);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static StringBuilder appendTo(Object row, Object text) {
        CallSiteCell cell = CallSiteCell.cells.get(117);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(117, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectsToStringBuilder(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(117, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(row, text);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static StringBuilder appendAll(Object argument, Object collection) {
        CallSiteCell cell = CallSiteCell.cells.get(118);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(118, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectsToStringBuilder(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(118, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(argument, collection);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static boolean matchesPair(Object object, Object target) {
        CallSiteCell cell = CallSiteCell.cells.get(119);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(119, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectsToBoolean(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(119, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(object, target);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static StringBuilder appendPair(Object row, Object column) {
        CallSiteCell cell = CallSiteCell.cells.get(120);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(120, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectsToStringBuilder(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(120, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(row, column);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static String toName(Object command) {
        CallSiteCell cell = CallSiteCell.cells.get(122);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(122, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToString(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(122, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(command);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static StringBuilder appendPart(Object row, Object value) {
        CallSiteCell cell = CallSiteCell.cells.get(123);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(123, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectsToStringBuilder(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(123, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(row, value);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static StringBuilder appendRest(Object row, Object field) {
        CallSiteCell cell = CallSiteCell.cells.get(124);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(124, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectsToStringBuilder(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(124, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(row, field);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static String joinThree(Object x1, Object x2, Object x3) {
        CallSiteCell cell = CallSiteCell.cells.get(125);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(125, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeThreeObjectsToString(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(125, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(x1, x2, x3);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static MethodType typeThreeObjectsToString() {
        Class<?>[] arguments = new Class<?>[3];
        arguments[0] = Object.class;
        arguments[1] = Object.class;
        arguments[2] = Object.class;
        return MethodType.methodType(String.class, arguments);
    }

    private static String toTitle(Object prefix) {
        CallSiteCell cell = CallSiteCell.cells.get(126);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(126, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToString(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(126, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(prefix);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Holds, per index, the linked call site or the linkage error raised while linking it.
     */
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(127);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int index, Object site, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(site, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }

                CallSite site = (CallSite) value;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }

            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }

            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }

            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
