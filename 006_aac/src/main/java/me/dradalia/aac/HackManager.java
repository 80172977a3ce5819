package me.dradalia.aac;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.checks.DamageHandler;
import me.dradalia.aac.checks.MoveListener;
import me.dradalia.aac.util2.BlockUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginManager;

public class HackManager implements Listener {

    private AAC plugin;
    private Map<HackType, Check> checks;
    private List<HackType> disabledTypes;
    // Moved in from part 009's copy (its checks call isExempt/clearData and read the flag).
    private Set<UUID> exemptPlayers = new HashSet<UUID>();
    private Map<UUID, Long> cooldowns = new HashMap<UUID, Long>();
    public static boolean enabled;

    public HackManager(AAC plugin) {
        this.checks = new HashMap<>();
        this.disabledTypes = new ArrayList<>();
        this.plugin = plugin;
        for (HackType check : HackType.values()) {
            checks.put(check, null);
        }
    }

    public boolean enable(HackType hackType, boolean persistent) {
        if (checks.get(hackType) != null) {
            return false;
        }

        if (persistent && disabledTypes.contains(hackType)) {
            return false;
        }

        disabledTypes.remove(hackType);

        final Class c;
        try {
            c = Class.forName(NameResolver.resolve(strings[4] + hackType));
        } catch (ClassNotFoundException ex) {
            plugin.logFormatterHolder.logMessage(strings[1] + hackType.getName() + strings[2]);
            return false;
        }
        // Prefer the constructor taking only the plugin, otherwise the last one declared
        Constructor constructor = null;
        for (final Constructor candidate : c.getDeclaredConstructors()) {
            constructor = candidate;
            if (constructor.getParameterTypes().length == 1) {
                break;
            }
        }
        constructor.setAccessible(true);
        final Check check;
        try {
            check = (Check) constructor.newInstance(new Object[] { plugin });
        }
        catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex2) {
            plugin.logFormatterHolder.logMessage(strings[0] + hackType.getName() + strings[3]);
            ex2.getCause().printStackTrace();
            return false;
        }
        checks.put(hackType, check);

        // Add listener
        final PluginManager pluginManager = Bukkit.getServer().getPluginManager();
        final Object[] arg = ReflectionHelper.registerArgs(check, plugin);
        final Method method = ReflectionHelper.getMethod(64598936160115419L);
        try {
            method.invoke(pluginManager, arg);
        }
        catch (InvocationTargetException ex3) {
            throw sneakyThrow(ex3.getTargetException());
        }
        catch (IllegalAccessException ex4) {
            throw sneakyThrow(ex4);
        }
        return true;
    }

    public boolean disable(HackType hackType, boolean persistent) {
        if (!isEnabled(hackType)) {
            return false;
        }

        if (!persistent) {
            disabledTypes.add(hackType);
        }

        checks.get(hackType).shutdown();

        // Unhook listener
        final Object[] arg = ReflectionHelper.unregisterArgs((Listener) checks.get(hackType));
        final Method method = ReflectionHelper.getMethod(44562140015835903L);
        try {
            method.invoke(null, arg);
        }
        catch (InvocationTargetException ex) {
            throw sneakyThrow(ex.getTargetException());
        }
        catch (IllegalAccessException ex2) {
            throw sneakyThrow(ex2);
        }
        checks.put(hackType, null);

        return true;
    }

    public void disableAll() {
        for (HackType hackType : HackType.values()) {
            disable(hackType, false);
        }
    }

    public void enableAll() {
        for (HackType hackType : HackType.values()) {
            enable(hackType, true);
        }
    }

    public Check getCheck(HackType hackType) {
        return checks.get(hackType);
    }

    public boolean isEnabled(HackType hackType) {
        return checks.get(hackType) != null;
    }

    public boolean isExempt(final Player player) {
        final boolean disabled = AAC.disabled;
        final boolean exempt;
        if (disabled) {
            exempt = this.cooldowns.containsKey(player.getUniqueId());
        }
        else {
            if (!this.cooldowns.containsKey(player.getUniqueId())) {
                this.cooldowns.put(player.getUniqueId(), 0L);
            }
            if (System.currentTimeMillis() < this.cooldowns.get(player.getUniqueId())) {
                return this.exemptPlayers.contains(player.getUniqueId());
            }
            exempt = player.hasPermission(StringDecryptor.decrypt(""));
        }
        if (exempt) {
            this.exemptPlayers.add(player.getUniqueId());
        }
        else {
            this.exemptPlayers.remove(player.getUniqueId());
        }
        this.cooldowns.put(player.getUniqueId(), System.currentTimeMillis() + AAC.random.nextInt(20000) + 20000L);
        return exempt;
    }

    public void clearData() {
        this.cooldowns.clear();
        this.exemptPlayers.clear();
    }

    // Moved in from part 009's copy: hands each move to the enabled move checks (MoveListener) and to the
    // player tracker, unless the player is exempt.
    @EventHandler(ignoreCancelled = true, priority = EventPriority.LOW)
    public void onPlayerMove(final PlayerMoveEvent e) {
        final boolean disabled = AAC.disabled;
        final Player p = e.getPlayer();
        final boolean isExempt = this.isExempt(p);
        final boolean fromFences = BlockUtils.isNearFence(e.getFrom());
        final boolean toFences = BlockUtils.isNearFence(e.getTo());
        this.plugin.detector.onPlayerMove(e, fromFences, toFences);
        for (final HackType hackType : HackType.values()) {
            if (disabled) {
                break;
            }
            if (!this.isEnabled(hackType)) {
                continue;
            }
            final Check check = this.getCheck(hackType);
            if (check != null && check instanceof MoveListener) {
                final MoveListener moveListener = (MoveListener) check;
                if (!moveListener.isExempt(e)) {
                    continue;
                }
                if (isExempt) {
                    continue;
                }
                moveListener.checkMove(e, fromFences, toFences);
            }
        }
    }

    // Moved in from part 009's copy: hands each hit to the enabled damage checks (DamageHandler), unless the
    // damager or the damaged entity holds the permission that skips them.
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onEntityDamage(final EntityDamageByEntityEvent e) {
        final boolean disabled = AAC.disabled;
        final org.bukkit.entity.Entity p = e.getDamager();
        final boolean bypassI = p.hasPermission(StringDecryptor.decrypt(""));
        final boolean ignored = bypassI || e.getEntity().hasPermission(StringDecryptor.decrypt(""));
        for (final HackType hackType : HackType.values()) {
            if (disabled) {
                break;
            }
            if (!this.isEnabled(hackType)) {
                continue;
            }
            final Check check = this.getCheck(hackType);
            if (check != null && check instanceof DamageHandler) {
                final DamageHandler moveListener = (DamageHandler) check;
                if (!moveListener.isIgnored(e)) {
                    continue;
                }
                if (ignored) {
                    continue;
                }
                moveListener.handle(e);
            }
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final String[] strings;

    static {
        final String[] encoded = { "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    private static String decode(String value) {
        final char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
