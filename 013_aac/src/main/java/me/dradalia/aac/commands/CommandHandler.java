package me.dradalia.aac.commands;

import me.dradalia.aac.AAC;
import me.dradalia.aac.checks.ChatCommandRunner;
import me.dradalia.aac.gui.menu.MainMenu;
import me.dradalia.aac.linkage.ReflectiveTask;
import me.dradalia.anticheat.MobSpawnCommand;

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
        if (event.getPlayer().hasPermission(ChatStrings.lookup("")) && containsWord(event.getMessage(), plugin.checker.getString(ChatStrings.lookup("")))) {
            event.setCancelled(true);
            plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new ChatCommandRunner(this, event));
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
                        Bukkit.getPlayer(args[0]).kickPlayer(toText(appendText(appendText(new StringBuilder(), AAC.name), plugin.checker.getString(CommandStrings.lookup("")))));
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
                if (plugin.logFormatterHolder.exemptUuids.contains(((Player) sender).getUniqueId())) {
                    plugin.logFormatterHolder.exemptUuids.remove(((Player) sender).getUniqueId());
                    sender.sendMessage(toText(appendText(appendText(new StringBuilder(), AAC.name), CommandStrings.lookup(""))));
                    return true;
                } else {
                    plugin.logFormatterHolder.exemptUuids.add(((Player) sender).getUniqueId());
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
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new ReflectiveTask(this), 1L);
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
                Bukkit.broadcastMessage(toText(appendText(appendText(appendText(new StringBuilder(), AAC.name), player.getName()), plugin.checker.getString(CommandStrings.lookup("")))));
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
            Bukkit.broadcast(toText(appendText(appendText(new StringBuilder(), formatMessage(ChatColor.translateAlternateColorCodes('&', plugin.checker.getString(CommandStrings.lookup(""))), CommandStrings.lookup(""), sender.getName())), toText(messageBuilder))), CommandStrings.lookup(""));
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

    static AAC getPlugin(CommandHandler commandHandler) {
        return commandHandler.plugin;
    }


    /**
     * Decodes an encoded member reference with the given key and links a call site to it.
     * Any failure while decoding or resolving ends in a BootstrapMethodError.
     */
    private static Object bootstrap(Object lookup, Object arg1, Object arg2, Object arg3) {
        MethodHandle mh2;
        try {
            int i = 0,
                    j = 0,
                    a = 0,
                    b = 0,
                    c = 0,
                    d = 0,
                    arr[] = new int[4];

            char key[];
            try {
                key = (char[]) arg1;
            } catch (Exception e) {
                key = ((String) arg1).toCharArray();
            }
            arr[0] = (key[1] << 16) | key[0];
            arr[1] = (key[3] << 16) | key[2];
            arr[2] = (key[5] << 16) | key[4];
            arr[3] = (key[7] << 16) | key[6];

            char arr1[];
            try {
                arr1 = (char[]) arg3;
            } catch (Exception e) {
                arr1 = ((String) arg3).toCharArray();
            }

            for (i = 0, j = arr1.length; i < j; ++i) {
                if (i % 8 == 0) {
                    for (int k = 0; k <= 47; ++k) {
                        b += a + ((a << 6) ^ (a >> 8)) + (arr[k % 4] + k);
                        a += b + ((b << 6) ^ (b >> 8)) + (arr[k % 4] + k);
                        d += c + ((c << 6) ^ (c >> 8)) + (arr[k % 4] + k);
                        c += d + ((d << 6) ^ (d >> 8)) + (arr[k % 4] + k);
                    }
                }

                switch (i % 8) {
                    case 0:
                    case 4:
                        arr1[i] ^= a >> 16;
                        break;
                    case 1:
                    case 5:
                        arr1[i] ^= b;
                        break;
                    case 2:
                    case 6:
                        arr1[i] ^= c >> 16;
                        break;
                    case 3:
                    case 7:
                        arr1[i] ^= d;
                        break;
                    default:
                        break;
                }
            }

            Class<?> clazz;
            MethodHandle mh;

            clazz = Class.forName(new String(arr1, 2, arr1[1]));
            switch (arr1[0]) {
                case '\u00b8':
                    mh = ((MethodHandles.Lookup) lookup).findStatic(clazz, new String(arr1, arr1[1] + 3, arr1[arr1[1] + 2]), MethodType.fromMethodDescriptorString(new String(arr1, arr1[1] + arr1[arr1[1] + 2] + 3, arr1.length - (arr1[1] + arr1[arr1[1] + 2] + 3)), CommandHandler.class.getClassLoader()));
                    break;
                default:
                    mh = ((MethodHandles.Lookup) lookup).findVirtual(clazz, new String(arr1, arr1[1] + 3, arr1[arr1[1] + 2]), MethodType.fromMethodDescriptorString(new String(arr1, arr1[1] + arr1[arr1[1] + 2] + 3, arr1.length - (arr1[1] + arr1[arr1[1] + 2] + 3)), CommandHandler.class.getClassLoader()));
                    break;
            }
            mh2 = mh.asType((MethodType) arg2);
        } catch (Exception e) {
            throw new BootstrapMethodError();
        }
        return new ConstantCallSite(mh2);
    }


    private static boolean booleanSite0(Object p0, Object p1) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(findHandle(), MethodHandles.lookup(), "", booleanType(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(0, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static MethodHandle findHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(CommandHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }


    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[]{Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, params);
    }


    private static MethodType booleanType() {
        Class<?>[] params = new Class[]{Object.class, Object.class};
        return MethodType.methodType(boolean.class, params);
    }


    private static boolean booleanSite1(Object p0, Object p1) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(findHandle(), MethodHandles.lookup(), "", booleanType(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(2, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static boolean booleanSite2(Object p0, Object p1) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(findHandle(), MethodHandles.lookup(), "", booleanType(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(3, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static String stringSite0(Object p0) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(findHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static MethodType stringType() {
        Class<?>[] params = new Class[]{Object.class};
        return MethodType.methodType(String.class, params);
    }


    private static StringBuilder builderSite0(Object p0, Object p1) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(findHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(5, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static MethodType builderType() {
        Class<?>[] params = new Class[]{Object.class, Object.class};
        return MethodType.methodType(StringBuilder.class, params);
    }


    private static StringBuilder builderSite1(Object p0, Object p1) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(findHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(6, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static boolean booleanSite3(Object p0, Object p1) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(findHandle(), MethodHandles.lookup(), "", booleanType(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(7, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static String stringSite1(Object p0) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(findHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static StringBuilder builderSite2(Object p0, Object p1) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(findHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(9, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static StringBuilder builderSite3(Object p0, Object p1) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.site(findHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(10, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static StringBuilder builderSite4(Object p0, Object p1) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.site(findHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(11, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String callString11(Object value) {
        Linkage state = Linkage.cells.get(12);
        if (state == null) {
            try {
                state = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSignature(), ""), null);
            } catch (LinkageError error) {
                state = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) state.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }


    private static StringBuilder callBuilder12(Object builderValue, Object parts) {
        Linkage linkageCell = Linkage.cells.get(13);
        if (linkageCell == null) {
            try {
                linkageCell = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderSignature(), ""), null);
            } catch (LinkageError error) {
                linkageCell = Linkage.keep(13, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkageCell.get()).getTarget().invokeExact(builderValue, parts);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }


    private static StringBuilder callBuilder13(Object builderValue, Object appendValue) {
        Linkage state = Linkage.cells.get(14);
        if (state == null) {
            try {
                state = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderSignature(), ""), null);
            } catch (LinkageError error) {
                state = Linkage.keep(14, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) state.get()).getTarget().invokeExact(builderValue, appendValue);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }


    private static StringBuilder callBuilder14(Object builderValue, Object appendValue) {
        Linkage storedState = Linkage.cells.get(15);
        if (storedState == null) {
            try {
                storedState = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderSignature(), ""), null);
            } catch (LinkageError error) {
                storedState = Linkage.keep(15, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) storedState.get()).getTarget().invokeExact(builderValue, appendValue);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }


    private static void callVoid15(Object builder, Object text) {
        Linkage storedCell = Linkage.cells.get(16);
        if (storedCell == null) {
            try {
                storedCell = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidSignature(), ""), null);
            } catch (LinkageError error) {
                storedCell = Linkage.keep(16, null, error);
            }
        }
        try {
            ((CallSite) storedCell.get()).getTarget().invokeExact(builder, text);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }


    private static MethodType voidSignature() {
        MethodType returnType = MethodType.methodType(Void.TYPE, new Class[] {Object.class, Object.class});
        return returnType;
    }


    private static String callString16(Object value) {
        Linkage cell = Linkage.cells.get(17);
        if (cell == null) {
            try {
                cell = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSignature(), ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }


    private static StringBuilder callBuilder17(Object target, Object suffix) {
        Linkage cell = Linkage.cells.get(18);
        if (cell == null) {
            try {
                cell = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderSignature(), ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(18, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(target, suffix);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }


    private static StringBuilder callBuilder18(Object first, Object second) {
        Linkage state = Linkage.cells.get(19);
        if (state == null) {
            try {
                state = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderSignature(), ""), null);
            } catch (LinkageError error) {
                state = Linkage.keep(19, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) state.get()).getTarget().invokeExact(first, second);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }


    private static String callString19(Object value) {
        Linkage linkage = Linkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSignature(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }


    private static StringBuilder callBuilder20(Object builder, Object part) {
        Linkage linkage = Linkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderSignature(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(21, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(builder, part);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }


    private static StringBuilder callBuilder21(Object builderValue, Object suffixValue) {
        Linkage state = Linkage.cells.get(22);
        if (state == null) {
            try {
                state = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderSignature(), ""), null);
            } catch (LinkageError error) {
                state = Linkage.keep(22, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) state.get()).getTarget().invokeExact(builderValue, suffixValue);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }


    private static StringBuilder callBuilder22(Object builder, Object suffix) {
        Linkage state = Linkage.cells.get(23);
        if (state == null) {
            try {
                state = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderSignature(), ""), null);
            } catch (LinkageError error) {
                state = Linkage.keep(23, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) state.get()).getTarget().invokeExact(builder, suffix);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }


    private static void callVoid23(Object builder, Object suffix) {
        Linkage linkage = Linkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidSignature(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(24, null, error);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(builder, suffix);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }


    private static String callString24(Object value) {
        Linkage site = Linkage.cells.get(25);
        if (site == null) {
            try {
                site = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSignature(), ""), null);
            } catch (LinkageError error) {
                site = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }


    private static StringBuilder callBuilder25(Object left, Object right) {
        Linkage snapshot = Linkage.cells.get(26);
        if (snapshot == null) {
            try {
                snapshot = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderSignature(), ""), null);
            } catch (LinkageError error) {
                snapshot = Linkage.keep(26, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) snapshot.get()).getTarget().invokeExact(left, right);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }


    // Each site links its call site lazily on first use, caches it (or the linkage error) by index, then invokes it.
    private static StringBuilder appendSite27(Object builder, Object value) {
        Linkage site = Linkage.cells.get(27);
        if (site == null) {
            try {
                site = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                site = Linkage.keep(27, null, e);
            }
        }

        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }


    private static StringBuilder appendSite28(Object builder, Object value) {
        Linkage site = Linkage.cells.get(28);
        if (site == null) {
            try {
                site = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                site = Linkage.keep(28, null, e);
            }
        }

        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }


    private static boolean checkSite29(Object left, Object right) {
        Linkage site = Linkage.cells.get(29);
        if (site == null) {
            try {
                site = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", checkType(), ""), null);
            } catch (LinkageError e) {
                site = Linkage.keep(29, null, e);
            }
        }

        try {
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact(left, right);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }


    private static String stringSite30(Object value) {
        Linkage site = Linkage.cells.get(30);
        if (site == null) {
            try {
                site = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError e) {
                site = Linkage.keep(30, null, e);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(value);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }


    private static StringBuilder appendSite31(Object builder, Object value) {
        Linkage site = Linkage.cells.get(31);
        if (site == null) {
            try {
                site = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                site = Linkage.keep(31, null, e);
            }
        }

        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }


    private static StringBuilder appendSite32(Object builder, Object value) {
        Linkage site = Linkage.cells.get(32);
        if (site == null) {
            try {
                site = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                site = Linkage.keep(32, null, e);
            }
        }

        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }


    private static String stringSite33(Object value) {
        Linkage site = Linkage.cells.get(33);
        if (site == null) {
            try {
                site = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError e) {
                site = Linkage.keep(33, null, e);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(value);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }


    private static StringBuilder appendSite34(Object builder, Object value) {
        Linkage site = Linkage.cells.get(34);
        if (site == null) {
            try {
                site = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                site = Linkage.keep(34, null, e);
            }
        }

        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }


    private static StringBuilder appendSite35(Object builder, Object value) {
        Linkage site = Linkage.cells.get(35);
        if (site == null) {
            try {
                site = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                site = Linkage.keep(35, null, e);
            }
        }

        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }


    private static String stringSite36(Object value) {
        Linkage site = Linkage.cells.get(36);
        if (site == null) {
            try {
                site = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError e) {
                site = Linkage.keep(36, null, e);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(value);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }


    private static StringBuilder appendSite37(Object builder, Object value) {
        Linkage site = Linkage.cells.get(37);
        if (site == null) {
            try {
                site = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                site = Linkage.keep(37, null, e);
            }
        }

        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }


    private static StringBuilder appendSite38(Object builder, Object value) {
        Linkage site = Linkage.cells.get(38);
        if (site == null) {
            try {
                site = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                site = Linkage.keep(38, null, e);
            }
        }

        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }


    private static boolean checkSite39(Object left, Object right) {
        Linkage site = Linkage.cells.get(39);
        if (site == null) {
            try {
                site = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", checkType(), ""), null);
            } catch (LinkageError e) {
                site = Linkage.keep(39, null, e);
            }
        }

        try {
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact(left, right);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }


    private static String stringSite40(Object value) {
        Linkage site = Linkage.cells.get(40);
        if (site == null) {
            try {
                site = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError e) {
                site = Linkage.keep(40, null, e);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(value);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }


    private static StringBuilder appendSite41(Object builder, Object value) {
        Linkage site = Linkage.cells.get(41);
        if (site == null) {
            try {
                site = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                site = Linkage.keep(41, null, e);
            }
        }

        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }


    // Each call site is linked once and cached by its slot; a failed link is cached as well
    private static boolean callBoolean42(Object player, Object entityHuman) {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanCallType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(43, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(player, entityHuman);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static void callVoid47(Object history, Object viewBytes) {
        Linkage linked = Linkage.cells.get(48);
        if (linked == null) {
            try {
                linked = Linkage.keep(48, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidCallType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(48, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(history, viewBytes);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static void callVoid52(Object countViewRenderer, Object viewBytes) {
        Linkage linked = Linkage.cells.get(53);
        if (linked == null) {
            try {
                linked = Linkage.keep(53, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidCallType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(53, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(countViewRenderer, viewBytes);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static StringBuilder callBuilder41(Object status, Object configModes) {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderCallType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(status, configModes);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static StringBuilder callBuilder44(Object builder, Object scienceValue) {
        Linkage linked = Linkage.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage.keep(45, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderCallType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(45, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, scienceValue);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static StringBuilder callBuilder45(Object builder, Object axisValue) {
        Linkage linked = Linkage.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage.keep(46, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderCallType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(46, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, axisValue);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static StringBuilder callBuilder46(Object builder, Object roundNumber) {
        Linkage linked = Linkage.cells.get(47);
        if (linked == null) {
            try {
                linked = Linkage.keep(47, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderCallType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(47, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, roundNumber);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static StringBuilder callBuilder49(Object builder, Object aacPriority) {
        Linkage linked = Linkage.cells.get(50);
        if (linked == null) {
            try {
                linked = Linkage.keep(50, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderCallType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(50, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, aacPriority);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static StringBuilder callBuilder50(Object builder, Object passed) {
        Linkage linked = Linkage.cells.get(51);
        if (linked == null) {
            try {
                linked = Linkage.keep(51, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderCallType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(51, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, passed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static StringBuilder callBuilder51(Object builder, Object flagged) {
        Linkage linked = Linkage.cells.get(52);
        if (linked == null) {
            try {
                linked = Linkage.keep(52, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderCallType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(52, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, flagged);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static StringBuilder callBuilder54(Object builder, Object mitigated) {
        Linkage linked = Linkage.cells.get(55);
        if (linked == null) {
            try {
                linked = Linkage.keep(55, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderCallType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(55, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, mitigated);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static StringBuilder callBuilder55(Object builder, Object cancelledByUser) {
        Linkage linked = Linkage.cells.get(56);
        if (linked == null) {
            try {
                linked = Linkage.keep(56, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderCallType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(56, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, cancelledByUser);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static String callString48(Object bukkitPlayer) {
        Linkage linked = Linkage.cells.get(49);
        if (linked == null) {
            try {
                linked = Linkage.keep(49, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(bukkitPlayer);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static String callString53(Object bukkitPlayer) {
        Linkage linked = Linkage.cells.get(54);
        if (linked == null) {
            try {
                linked = Linkage.keep(54, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(bukkitPlayer);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static String callString43(Object bukkitPlayer) {
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage.keep(44, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(bukkitPlayer);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    // Each call site is linked once through the bootstrap handle, cached in its cell,
    // and a linkage failure is cached in the same cell.
    private static StringBuilder builderSite57(Object first, Object second) {
        Linkage linked = Linkage.cells.get(57);
        if (linked == null) {
            try {
                linked = Linkage.keep(57,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(57, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static boolean predicateSite58(Object first, Object second) {
        Linkage linked = Linkage.cells.get(58);
        if (linked == null) {
            try {
                linked = Linkage.keep(58,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", predicateType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(58, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static boolean predicateSite59(Object first, Object second) {
        Linkage linked = Linkage.cells.get(59);
        if (linked == null) {
            try {
                linked = Linkage.keep(59,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", predicateType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(59, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static String stringSite60(Object value) {
        Linkage linked = Linkage.cells.get(60);
        if (linked == null) {
            try {
                linked = Linkage.keep(60,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(60, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static StringBuilder builderSite61(Object first, Object second) {
        Linkage linked = Linkage.cells.get(61);
        if (linked == null) {
            try {
                linked = Linkage.keep(61,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(61, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static StringBuilder builderSite62(Object first, Object second) {
        Linkage linked = Linkage.cells.get(62);
        if (linked == null) {
            try {
                linked = Linkage.keep(62,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(62, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static void voidSite63(Object first, Object second) {
        Linkage linked = Linkage.cells.get(63);
        if (linked == null) {
            try {
                linked = Linkage.keep(63,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(63, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static String stringSite64(Object value) {
        Linkage linked = Linkage.cells.get(64);
        if (linked == null) {
            try {
                linked = Linkage.keep(64,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(64, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static StringBuilder builderSite65(Object first, Object second) {
        Linkage linked = Linkage.cells.get(65);
        if (linked == null) {
            try {
                linked = Linkage.keep(65,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(65, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static StringBuilder builderSite66(Object first, Object second) {
        Linkage linked = Linkage.cells.get(66);
        if (linked == null) {
            try {
                linked = Linkage.keep(66,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(66, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static boolean predicateSite67(Object first, Object second) {
        Linkage linked = Linkage.cells.get(67);
        if (linked == null) {
            try {
                linked = Linkage.keep(67,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", predicateType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(67, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static String stringSite68(Object value) {
        Linkage linked = Linkage.cells.get(68);
        if (linked == null) {
            try {
                linked = Linkage.keep(68,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(68, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static StringBuilder builderSite69(Object first, Object second) {
        Linkage linked = Linkage.cells.get(69);
        if (linked == null) {
            try {
                linked = Linkage.keep(69,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(69, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static StringBuilder builderSite70(Object first, Object second) {
        Linkage linked = Linkage.cells.get(70);
        if (linked == null) {
            try {
                linked = Linkage.keep(70,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(70, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static void voidSite71(Object first, Object second) {
        Linkage linked = Linkage.cells.get(71);
        if (linked == null) {
            try {
                linked = Linkage.keep(71,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(71, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    // Each call site is linked on first use and its result, or its linkage error, kept in its own cell.
    private static StringBuilder append71(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(72);
        if (linked == null) {
            try {
                linked = Linkage.keep(72,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(72, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static StringBuilder appendChar72(Object p0, char p1) {
        Linkage linked = Linkage.cells.get(73);
        if (linked == null) {
            try {
                linked = Linkage.keep(73,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendCharType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(73, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static MethodType appendCharType() {
        return MethodType.methodType(StringBuilder.class, Object.class, char.class);
    }


    private static String stringify73(Object p0) {
        Linkage linked = Linkage.cells.get(74);
        if (linked == null) {
            try {
                linked = Linkage.keep(74,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(74, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static StringBuilder append74(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(75);
        if (linked == null) {
            try {
                linked = Linkage.keep(75,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(75, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static StringBuilder append75(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(76);
        if (linked == null) {
            try {
                linked = Linkage.keep(76,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(76, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static String stringify76(Object p0) {
        Linkage linked = Linkage.cells.get(77);
        if (linked == null) {
            try {
                linked = Linkage.keep(77,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(77, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static String stringify77(Object p0) {
        Linkage linked = Linkage.cells.get(78);
        if (linked == null) {
            try {
                linked = Linkage.keep(78,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(78, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static StringBuilder append78(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(79);
        if (linked == null) {
            try {
                linked = Linkage.keep(79,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(79, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static StringBuilder append79(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(80);
        if (linked == null) {
            try {
                linked = Linkage.keep(80,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(80, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static StringBuilder append80(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(81);
        if (linked == null) {
            try {
                linked = Linkage.keep(81,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(81, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static String stringify81(Object p0) {
        Linkage linked = Linkage.cells.get(82);
        if (linked == null) {
            try {
                linked = Linkage.keep(82,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(82, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static StringBuilder append82(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(83);
        if (linked == null) {
            try {
                linked = Linkage.keep(83,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(83, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static StringBuilder append83(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(84);
        if (linked == null) {
            try {
                linked = Linkage.keep(84,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(84, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static boolean test84(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(85);
        if (linked == null) {
            try {
                linked = Linkage.keep(85,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", predicateType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(85, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static String stringify85(Object p0) {
        Linkage linked = Linkage.cells.get(86);
        if (linked == null) {
            try {
                linked = Linkage.keep(86,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(86, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    // Each call site is linked on first use and cached in Linkage.cells; a failed link is cached too.
    private static StringBuilder concat86(Object this_binary, Object other){
        Linkage cell;
        MethodHandle indy;
        CallSite site;
        MethodHandles.Lookup lookup;
        MethodType type;
        cell = Linkage.cells.get(87);
        if (cell == null){
            try{
                indy = CommandHandler.bootstrapHandle();
                lookup = MethodHandles.lookup();
                type = CommandHandler.builderOfTwoObjectsType();
                site = Linkage.site(indy, lookup, "", type, "");
                cell = Linkage.keep(87, site, null);
            }
            catch(LinkageError error){
                cell = Linkage.keep(87, null, error);
            }
        }
        try{
            return (StringBuilder)((CallSite)cell.get()).getTarget().invokeExact(this_binary, other);
        }
        catch(Throwable fail){
            throw Linkage.pass(fail);
        }
    }


    private static StringBuilder concat87(Object this_binary, Object other){
        Linkage cell;
        MethodHandle indy;
        CallSite site;
        MethodHandles.Lookup lookup;
        MethodType type;
        cell = Linkage.cells.get(88);
        if (cell == null){
            try{
                indy = CommandHandler.bootstrapHandle();
                lookup = MethodHandles.lookup();
                type = CommandHandler.builderOfTwoObjectsType();
                site = Linkage.site(indy, lookup, "", type, "");
                cell = Linkage.keep(88, site, null);
            }
            catch(LinkageError error){
                cell = Linkage.keep(88, null, error);
            }
        }
        try{
            return (StringBuilder)((CallSite)cell.get()).getTarget().invokeExact(this_binary, other);
        }
        catch(Throwable fail){
            throw Linkage.pass(fail);
        }
    }


    private static StringBuilder concat88(Object this_binary, Object other){
        Linkage cell;
        MethodHandle indy;
        CallSite site;
        MethodHandles.Lookup lookup;
        MethodType type;
        cell = Linkage.cells.get(89);
        if (cell == null){
            try{
                indy = CommandHandler.bootstrapHandle();
                lookup = MethodHandles.lookup();
                type = CommandHandler.builderOfTwoObjectsType();
                site = Linkage.site(indy, lookup, "", type, "");
                cell = Linkage.keep(89, site, null);
            }
            catch(LinkageError error){
                cell = Linkage.keep(89, null, error);
            }
        }
        try{
            return (StringBuilder)((CallSite)cell.get()).getTarget().invokeExact(this_binary, other);
        }
        catch(Throwable fail){
            throw Linkage.pass(fail);
        }
    }


    private static void sendMessage89(Object this_self){
        Linkage cell;
        MethodHandle indy;
        CallSite site;
        MethodHandles.Lookup lookup;
        MethodType type;
        cell = Linkage.cells.get(90);
        if (cell == null){
            try{
                indy = CommandHandler.bootstrapHandle();
                lookup = MethodHandles.lookup();
                type = CommandHandler.voidOfObjectType();
                site = Linkage.site(indy, lookup, "", type, "");
                cell = Linkage.keep(90, site, null);
            }
            catch(LinkageError error){
                cell = Linkage.keep(90, null, error);
            }
        }
        try{
            ((CallSite)cell.get()).getTarget().invokeExact(this_self);
        }
        catch(Throwable fail){
            throw Linkage.pass(fail);
        }
    }


    private static MethodType voidOfObjectType(){
        Class[] params;
        params = new Class[] {Object.class};
        return MethodType.methodType(void.class, params);
    }


    private static String describe90(Object this_string){
        Linkage cell;
        MethodHandle indy;
        CallSite site;
        MethodHandles.Lookup lookup;
        MethodType type;
        cell = Linkage.cells.get(91);
        if (cell == null){
            try{
                indy = CommandHandler.bootstrapHandle();
                lookup = MethodHandles.lookup();
                type = CommandHandler.stringOfObjectType();
                site = Linkage.site(indy, lookup, "", type, "");
                cell = Linkage.keep(91, site, null);
            }
            catch(LinkageError error){
                cell = Linkage.keep(91, null, error);
            }
        }
        try{
            return (String)((CallSite)cell.get()).getTarget().invokeExact(this_string);
        }
        catch(Throwable fail){
            throw Linkage.pass(fail);
        }
    }


    private static StringBuilder concat91(Object this_binary, Object other){
        Linkage cell;
        MethodHandle indy;
        CallSite site;
        MethodHandles.Lookup lookup;
        MethodType type;
        cell = Linkage.cells.get(92);
        if (cell == null){
            try{
                indy = CommandHandler.bootstrapHandle();
                lookup = MethodHandles.lookup();
                type = CommandHandler.builderOfTwoObjectsType();
                site = Linkage.site(indy, lookup, "", type, "");
                cell = Linkage.keep(92, site, null);
            }
            catch(LinkageError error){
                cell = Linkage.keep(92, null, error);
            }
        }
        try{
            return (StringBuilder)((CallSite)cell.get()).getTarget().invokeExact(this_binary, other);
        }
        catch(Throwable fail){
            throw Linkage.pass(fail);
        }
    }


    private static StringBuilder concat92(Object this_binary, Object other){
        Linkage cell;
        MethodHandle indy;
        CallSite site;
        MethodHandles.Lookup lookup;
        MethodType type;
        cell = Linkage.cells.get(93);
        if (cell == null){
            try{
                indy = CommandHandler.bootstrapHandle();
                lookup = MethodHandles.lookup();
                type = CommandHandler.builderOfTwoObjectsType();
                site = Linkage.site(indy, lookup, "", type, "");
                cell = Linkage.keep(93, site, null);
            }
            catch(LinkageError error){
                cell = Linkage.keep(93, null, error);
            }
        }
        try{
            return (StringBuilder)((CallSite)cell.get()).getTarget().invokeExact(this_binary, other);
        }
        catch(Throwable fail){
            throw Linkage.pass(fail);
        }
    }


    private static String describe93(Object this_string){
        Linkage cell;
        MethodHandle indy;
        CallSite site;
        MethodHandles.Lookup lookup;
        MethodType type;
        cell = Linkage.cells.get(94);
        if (cell == null){
            try{
                indy = CommandHandler.bootstrapHandle();
                lookup = MethodHandles.lookup();
                type = CommandHandler.stringOfObjectType();
                site = Linkage.site(indy, lookup, "", type, "");
                cell = Linkage.keep(94, site, null);
            }
            catch(LinkageError error){
                cell = Linkage.keep(94, null, error);
            }
        }
        try{
            return (String)((CallSite)cell.get()).getTarget().invokeExact(this_string);
        }
        catch(Throwable fail){
            throw Linkage.pass(fail);
        }
    }


    private static StringBuilder concat94(Object this_binary, Object other){
        Linkage cell;
        MethodHandle indy;
        CallSite site;
        MethodHandles.Lookup lookup;
        MethodType type;
        cell = Linkage.cells.get(95);
        if (cell == null){
            try{
                indy = CommandHandler.bootstrapHandle();
                lookup = MethodHandles.lookup();
                type = CommandHandler.builderOfTwoObjectsType();
                site = Linkage.site(indy, lookup, "", type, "");
                cell = Linkage.keep(95, site, null);
            }
            catch(LinkageError error){
                cell = Linkage.keep(95, null, error);
            }
        }
        try{
            return (StringBuilder)((CallSite)cell.get()).getTarget().invokeExact(this_binary, other);
        }
        catch(Throwable fail){
            throw Linkage.pass(fail);
        }
    }


    private static StringBuilder concat95(Object this_binary, Object other){
        Linkage cell;
        MethodHandle indy;
        CallSite site;
        MethodHandles.Lookup lookup;
        MethodType type;
        cell = Linkage.cells.get(96);
        if (cell == null){
            try{
                indy = CommandHandler.bootstrapHandle();
                lookup = MethodHandles.lookup();
                type = CommandHandler.builderOfTwoObjectsType();
                site = Linkage.site(indy, lookup, "", type, "");
                cell = Linkage.keep(96, site, null);
            }
            catch(LinkageError error){
                cell = Linkage.keep(96, null, error);
            }
        }
        try{
            return (StringBuilder)((CallSite)cell.get()).getTarget().invokeExact(this_binary, other);
        }
        catch(Throwable fail){
            throw Linkage.pass(fail);
        }
    }


    private static String describe96(Object this_string){
        Linkage cell;
        MethodHandle indy;
        CallSite site;
        MethodHandles.Lookup lookup;
        MethodType type;
        cell = Linkage.cells.get(97);
        if (cell == null){
            try{
                indy = CommandHandler.bootstrapHandle();
                lookup = MethodHandles.lookup();
                type = CommandHandler.stringOfObjectType();
                site = Linkage.site(indy, lookup, "", type, "");
                cell = Linkage.keep(97, site, null);
            }
            catch(LinkageError error){
                cell = Linkage.keep(97, null, error);
            }
        }
        try{
            return (String)((CallSite)cell.get()).getTarget().invokeExact(this_string);
        }
        catch(Throwable fail){
            throw Linkage.pass(fail);
        }
    }


    private static StringBuilder concat97(Object this_binary, Object other){
        Linkage cell;
        MethodHandle indy;
        CallSite site;
        MethodHandles.Lookup lookup;
        MethodType type;
        cell = Linkage.cells.get(98);
        if (cell == null){
            try{
                indy = CommandHandler.bootstrapHandle();
                lookup = MethodHandles.lookup();
                type = CommandHandler.builderOfTwoObjectsType();
                site = Linkage.site(indy, lookup, "", type, "");
                cell = Linkage.keep(98, site, null);
            }
            catch(LinkageError error){
                cell = Linkage.keep(98, null, error);
            }
        }
        try{
            return (StringBuilder)((CallSite)cell.get()).getTarget().invokeExact(this_binary, other);
        }
        catch(Throwable fail){
            throw Linkage.pass(fail);
        }
    }


    private static StringBuilder concat98(Object this_binary, Object other){
        Linkage cell;
        MethodHandle indy;
        CallSite site;
        MethodHandles.Lookup lookup;
        MethodType type;
        cell = Linkage.cells.get(99);
        if (cell == null){
            try{
                indy = CommandHandler.bootstrapHandle();
                lookup = MethodHandles.lookup();
                type = CommandHandler.builderOfTwoObjectsType();
                site = Linkage.site(indy, lookup, "", type, "");
                cell = Linkage.keep(99, site, null);
            }
            catch(LinkageError error){
                cell = Linkage.keep(99, null, error);
            }
        }
        try{
            return (StringBuilder)((CallSite)cell.get()).getTarget().invokeExact(this_binary, other);
        }
        catch(Throwable fail){
            throw Linkage.pass(fail);
        }
    }


    private static String combine99(Object left, Object right){
        Linkage cell;
        MethodHandle indy;
        CallSite site;
        MethodHandles.Lookup lookup;
        MethodType type;
        cell = Linkage.cells.get(100);
        if (cell == null){
            try{
                indy = CommandHandler.bootstrapHandle();
                lookup = MethodHandles.lookup();
                type = CommandHandler.stringOfTwoObjectsType();
                site = Linkage.site(indy, lookup, "", type, "");
                cell = Linkage.keep(100, site, null);
            }
            catch(LinkageError error){
                cell = Linkage.keep(100, null, error);
            }
        }
        try{
            return (String)((CallSite)cell.get()).getTarget().invokeExact(left, right);
        }
        catch(Throwable fail){
            throw Linkage.pass(fail);
        }
    }


    private static MethodType stringOfTwoObjectsType(){
        Class[] params;
        params = new Class[] {Object.class, Object.class};
        return MethodType.methodType(String.class, params);
    }


    private static boolean matches100(Object left, Object right){
        Linkage cell;
        MethodHandle indy;
        CallSite site;
        MethodHandles.Lookup lookup;
        MethodType type;
        cell = Linkage.cells.get(101);
        if (cell == null){
            try{
                indy = CommandHandler.bootstrapHandle();
                lookup = MethodHandles.lookup();
                type = CommandHandler.booleanOfTwoObjectsType();
                site = Linkage.site(indy, lookup, "", type, "");
                cell = Linkage.keep(101, site, null);
            }
            catch(LinkageError error){
                cell = Linkage.keep(101, null, error);
            }
        }
        try{
            return (boolean)((CallSite)cell.get()).getTarget().invokeExact(left, right);
        }
        catch(Throwable fail){
            throw Linkage.pass(fail);
        }
    }


    private static String linkToString(Object p0) {
        Linkage inv11 = Linkage.cells.get(102);
        if (inv11 == null) {
            try {
                inv11 = Linkage.keep(102, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteTypeString(), ""), null);
            } catch (LinkageError e) {
                inv11 = Linkage.keep(102, null, e);
            }
        }
        try {
            return (String) ((CallSite) inv11.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static StringBuilder linkAppend1(Object p0, Object p1) {
        Linkage inv12 = Linkage.cells.get(103);
        if (inv12 == null) {
            try {
                inv12 = Linkage.keep(103, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteTypeStringBuilder(), ""), null);
            } catch (LinkageError e) {
                inv12 = Linkage.keep(103, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) inv12.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static StringBuilder linkAppend2(Object p0, Object p1) {
        Linkage inv13 = Linkage.cells.get(104);
        if (inv13 == null) {
            try {
                inv13 = Linkage.keep(104, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteTypeStringBuilder(), ""), null);
            } catch (LinkageError e) {
                inv13 = Linkage.keep(104, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) inv13.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static StringBuilder linkAppend3(Object p0, Object p1) {
        Linkage inv14 = Linkage.cells.get(105);
        if (inv14 == null) {
            try {
                inv14 = Linkage.keep(105, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteTypeStringBuilder(), ""), null);
            } catch (LinkageError e) {
                inv14 = Linkage.keep(105, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) inv14.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static StringBuilder linkAppendChar(Object p0, char p1) {
        Linkage inv15 = Linkage.cells.get(106);
        if (inv15 == null) {
            try {
                inv15 = Linkage.keep(106, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteTypeStringBuilderChar(), ""), null);
            } catch (LinkageError e) {
                inv15 = Linkage.keep(106, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) inv15.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static String linkToString2(Object p0) {
        Linkage inv16 = Linkage.cells.get(107);
        if (inv16 == null) {
            try {
                inv16 = Linkage.keep(107, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteTypeString(), ""), null);
            } catch (LinkageError e) {
                inv16 = Linkage.keep(107, null, e);
            }
        }
        try {
            return (String) ((CallSite) inv16.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static StringBuilder linkAppend4(Object p0, Object p1) {
        Linkage inv17 = Linkage.cells.get(108);
        if (inv17 == null) {
            try {
                inv17 = Linkage.keep(108, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteTypeStringBuilder(), ""), null);
            } catch (LinkageError e) {
                inv17 = Linkage.keep(108, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) inv17.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static StringBuilder linkAppend5(Object p0, Object p1) {
        Linkage inv18 = Linkage.cells.get(109);
        if (inv18 == null) {
            try {
                inv18 = Linkage.keep(109, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteTypeStringBuilder(), ""), null);
            } catch (LinkageError e) {
                inv18 = Linkage.keep(109, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) inv18.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static String linkToString3(Object p0) {
        Linkage inv19 = Linkage.cells.get(110);
        if (inv19 == null) {
            try {
                inv19 = Linkage.keep(110, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteTypeString(), ""), null);
            } catch (LinkageError e) {
                inv19 = Linkage.keep(110, null, e);
            }
        }
        try {
            return (String) ((CallSite) inv19.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static String linkToString4(Object p0) {
        Linkage inv20 = Linkage.cells.get(111);
        if (inv20 == null) {
            try {
                inv20 = Linkage.keep(111, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteTypeString(), ""), null);
            } catch (LinkageError e) {
                inv20 = Linkage.keep(111, null, e);
            }
        }
        try {
            return (String) ((CallSite) inv20.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static StringBuilder linkAppend6(Object p0, Object p1) {
        Linkage inv21 = Linkage.cells.get(112);
        if (inv21 == null) {
            try {
                inv21 = Linkage.keep(112, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteTypeStringBuilder(), ""), null);
            } catch (LinkageError e) {
                inv21 = Linkage.keep(112, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) inv21.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static StringBuilder linkAppend7(Object p0, Object p1) {
        Linkage inv22 = Linkage.cells.get(113);
        if (inv22 == null) {
            try {
                inv22 = Linkage.keep(113, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteTypeStringBuilder(), ""), null);
            } catch (LinkageError e) {
                inv22 = Linkage.keep(113, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) inv22.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static boolean linkEquals(Object p0, Object p1) {
        Linkage inv23 = Linkage.cells.get(114);
        if (inv23 == null) {
            try {
                inv23 = Linkage.keep(114, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteTypeBoolean(), ""), null);
            } catch (LinkageError e) {
                inv23 = Linkage.keep(114, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) inv23.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static StringBuilder linkAppend8(Object p0, Object p1) {
        Linkage inv24 = Linkage.cells.get(115);
        if (inv24 == null) {
            try {
                inv24 = Linkage.keep(115, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteTypeStringBuilder(), ""), null);
            } catch (LinkageError e) {
                inv24 = Linkage.keep(115, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) inv24.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static StringBuilder linkAppendChar2(Object p0, char p1) {
        Linkage inv25 = Linkage.cells.get(116);
        if (inv25 == null) {
            try {
                inv25 = Linkage.keep(116, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteTypeStringBuilderChar(), ""), null);
            } catch (LinkageError e) {
                inv25 = Linkage.keep(116, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) inv25.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }


    private static String stringOf(Object first) {
        Linkage linked = Linkage.cells.get(117);
        if (linked == null) try {
            linked = Linkage.keep(117, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", unaryStringType(), ""), null);
        } catch (LinkageError error) {
          linked = Linkage.keep(117, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static StringBuilder builderOf(Object first, Object second) {
        Linkage linked = Linkage.cells.get(118);
        if (linked == null) try {
            linked = Linkage.keep(118, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryBuilderType(), ""), null);
        } catch (LinkageError error) {
          linked = Linkage.keep(118, null, error);
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static StringBuilder appendTo(Object first, Object second) {
        Linkage linked = Linkage.cells.get(119);
        if (linked == null) try {
            linked = Linkage.keep(119, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryBuilderType(), ""), null);
        } catch (LinkageError error) {
          linked = Linkage.keep(119, null, error);
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static String joinThree(Object first, Object second, Object third) {
        Linkage linked = Linkage.cells.get(120);
        if (linked == null) try {
            linked = Linkage.keep(120, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", ternaryStringType(), ""), null);
        } catch (LinkageError error) {
          linked = Linkage.keep(120, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static MethodType ternaryStringType() {
        Class<?>[] parameters = new Class<?>[]{Object.class, Object.class, Object.class};
        return MethodType.methodType(String.class, parameters);
    }


    private static String nameOf(Object first) {
        Linkage linked = Linkage.cells.get(121);
        if (linked == null) try {
            linked = Linkage.keep(121, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", unaryStringType(), ""), null);
        } catch (LinkageError error) {
          linked = Linkage.keep(121, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static boolean matches(Object first, Object second) {
        Linkage linked = Linkage.cells.get(122);
        if (linked == null) try {
            linked = Linkage.keep(122, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryBooleanType(), ""), null);
        } catch (LinkageError error) {
          linked = Linkage.keep(122, null, error);
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static String labelOf(Object first) {
        Linkage linked = Linkage.cells.get(123);
        if (linked == null) try {
            linked = Linkage.keep(123, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", unaryStringType(), ""), null);
        } catch (LinkageError error) {
          linked = Linkage.keep(123, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static StringBuilder extendBuilder(Object first, Object second) {
        Linkage linked = Linkage.cells.get(124);
        if (linked == null) try {
            linked = Linkage.keep(124, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryBuilderType(), ""), null);
        } catch (LinkageError error) {
          linked = Linkage.keep(124, null, error);
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static StringBuilder extendBuilderAgain(Object first, Object second) {
        Linkage linked = Linkage.cells.get(125);
        if (linked == null) try {
            linked = Linkage.keep(125, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryBuilderType(), ""), null);
        } catch (LinkageError error) {
          linked = Linkage.keep(125, null, error);
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static String textOf(Object first) {
        Linkage linked = Linkage.cells.get(126);
        if (linked == null) try {
            linked = Linkage.keep(126, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", unaryStringType(), ""), null);
        } catch (LinkageError error) {
          linked = Linkage.keep(126, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static StringBuilder appendPart(Object first, Object second) {
        Linkage linked = Linkage.cells.get(127);
        if (linked == null) try {
            linked = Linkage.keep(127, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryBuilderType(), ""), null);
        } catch (LinkageError error) {
          linked = Linkage.keep(127, null, error);
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static StringBuilder appendPartAgain(Object first, Object second) {
        Linkage linked = Linkage.cells.get(128);
        if (linked == null) try {
            linked = Linkage.keep(128, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryBuilderType(), ""), null);
        } catch (LinkageError error) {
          linked = Linkage.keep(128, null, error);
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    private static void accept(Object first, Object second) {
        Linkage linked = Linkage.cells.get(129);
        if (linked == null) try {
            linked = Linkage.keep(129, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryVoidType(), ""), null);
        } catch (LinkageError error) {
          linked = Linkage.keep(129, null, error);
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }


    // The bootstrap handle shared by every call site of this class.
    private static MethodHandle bootstrapHandle() {
        return findHandle();
    }

    private static MethodType appendType() {
        return MethodType.methodType(StringBuilder.class, Object.class, Object.class);
    }

    private static MethodType builderSignature() {
        return MethodType.methodType(StringBuilder.class, Object.class, Object.class);
    }

    private static MethodType builderOfTwoObjectsType() {
        return MethodType.methodType(StringBuilder.class, Object.class, Object.class);
    }

    private static MethodType builderCallType() {
        return MethodType.methodType(StringBuilder.class, Object.class, Object.class);
    }

    private static MethodType callSiteTypeStringBuilder() {
        return MethodType.methodType(StringBuilder.class, Object.class, Object.class);
    }

    private static MethodType binaryBuilderType() {
        return MethodType.methodType(StringBuilder.class, Object.class, Object.class);
    }

    private static MethodType toStringType() {
        return MethodType.methodType(String.class, Object.class);
    }

    private static MethodType unaryStringType() {
        return MethodType.methodType(String.class, Object.class);
    }

    private static MethodType stringSignature() {
        return MethodType.methodType(String.class, Object.class);
    }

    private static MethodType predicateType() {
        return MethodType.methodType(boolean.class, Object.class, Object.class);
    }

    private static MethodType callSiteTypeString() {
        return MethodType.methodType(String.class, Object.class);
    }

    private static MethodType stringOfObjectType() {
        return MethodType.methodType(String.class, Object.class);
    }

    private static MethodType stringCallType() {
        return MethodType.methodType(String.class, Object.class);
    }

    private static MethodType voidType() {
        return MethodType.methodType(void.class, Object.class, Object.class);
    }

    private static MethodType voidCallType() {
        return MethodType.methodType(void.class, Object.class, Object.class);
    }

    private static MethodType checkType() {
        return MethodType.methodType(boolean.class, Object.class, Object.class);
    }

    private static MethodType callSiteTypeStringBuilderChar() {
        return MethodType.methodType(StringBuilder.class, Object.class, char.class);
    }

    private static MethodType callSiteTypeBoolean() {
        return MethodType.methodType(boolean.class, Object.class, Object.class);
    }

    private static MethodType booleanOfTwoObjectsType() {
        return MethodType.methodType(boolean.class, Object.class, Object.class);
    }

    private static MethodType booleanCallType() {
        return MethodType.methodType(boolean.class, Object.class, Object.class);
    }

    private static MethodType binaryVoidType() {
        return MethodType.methodType(void.class, Object.class, Object.class);
    }

    private static MethodType binaryBooleanType() {
        return MethodType.methodType(boolean.class, Object.class, Object.class);
    }

    // Text and hand-off helpers the command code calls.
    private static StringBuilder appendText(StringBuilder builder, String text) {
        return builder.append(text);
    }

    private static StringBuilder appendChar(StringBuilder builder, char c) {
        return builder.append(c);
    }

    private static String toText(StringBuilder builder) {
        return builder.toString();
    }

    private static boolean isCommand(String name, String expected) {
        return name.equalsIgnoreCase(expected);
    }

    private static boolean containsWord(String message, String word) {
        for (String part : message.split(" ")) {
            if (part.equalsIgnoreCase(word)) return true;
        }
        return false;
    }

    private static String formatMessage(String message, String placeholder, String value) {
        return message.replace(placeholder, value);
    }

    private static void recordEntry(AacLogger logger, String entry) {
        logger.logMessage(entry);
    }

    private static void clearEntries(AacLogger logger) {
        logger.clearTarget();
    }

    private static String formatEntry(AacLogger logger, Player player) {
        return logger.openPlayerLog(player);
    }

    private static boolean isExempt(PunishmentHandler handler, String name) {
        return handler.hasName(name);
    }

    private static void addExempt(PunishmentHandler handler, Player player) {
        handler.rememberPlayer(player);
    }

    private static void removeExemptName(PunishmentHandler handler, String name) {
        handler.forgive(name);
    }

    // The one action in the sources that takes a named player and the command's sender.
    private static void runTargetAction(Player player, CommandSender sender) {
        MobSpawnCommand.spawnMobs(player, sender);
    }

    // Lazily bootstrapped call sites, one cell per site; a failed link is kept and rethrown on each use.
    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(130);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static CallSite site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return (CallSite) made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
