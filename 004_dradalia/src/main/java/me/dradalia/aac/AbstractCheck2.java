package me.dradalia.aac;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.commands.AacLogger;
import me.dradalia.aac.listener.DecayTaskOwner;
import me.dradalia.aac.listener.ViolationDecayTask;
import me.dradalia.aac.movement.LatencyUtil;
import me.dradalia.aac.movement.ServerVersion;
import me.dradalia.anticheat.ConfigManager;
import me.dradalia.anticheat.Defaults;
import me.dradalia.anticheat.Listener2;
import me.dradalia.aac.api.PlayerViolationEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Abstract class for the checks to incorporate violation management
 *
 */
public abstract class AbstractCheck2 implements Listener, Listener2, DecayTaskOwner {
    protected long lastTime;
    protected final AAC plugin;
    // Map of player violations
    protected Map<UUID, Integer> violations;
    // Map of current player alert counter
    private ConcurrentMap<UUID, Integer> alerts;
    // Recent violations
    private Map<UUID, Integer> recentViolations;
    protected List<Integer> taskIds;
    protected List<PacketListener> packetListeners;
    private static long sharedTime;
    private static boolean enabled;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;
    private static Object[] resolved;
    private static String[] decodedLiterals;

    static {
        link0();
        String[] strings = new String[6];
        link1(false);
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0005';
        int position = -1;
        int key = 112;
        boolean secondBatch = false;
        while (true) {
            String part = encoded.substring(++position, position + partLength);
            char[] chars = part.toCharArray();
            int index = 0;
            do {
                int mask = switch (index % 7) {
                    case 0 -> 96;
                    case 1 -> 53;
                    case 2 -> 192;
                    case 3 -> 247;
                    case 4 -> 16;
                    case 5 -> 161;
                    default -> 246;
                };
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (secondBatch) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            partLength = '\u0007';
            position = -1;
            key = 49;
            secondBatch = true;
        }
        encodedStrings = strings;
        decodedStrings = new String[6];
    }

    public AbstractCheck2(AAC plugin) {
        try {
            boolean flag = link2();
            int result;
            boolean tooHigh;
            try {
                lastTime = 0L;
                violations = new HashMap<>();
                alerts = new ConcurrentHashMap<>();
                recentViolations = new HashMap<>();
                taskIds = new ArrayList<>();
                packetListeners = new ArrayList<>();
                result = Defaults.bufferLimit;
                tooHigh = flag && result > ThreadLocalRandom.current().nextInt(HackType.values().length);
            } catch (IllegalStateException e) {
                IllegalStateException cause;
                try {
                    throw link3(e);
                } catch (IllegalStateException rethrown) {
                    cause = rethrown;
                }
                throw link4(cause);
            }
            if (tooHigh) {
                throw link4(new IllegalStateException());
            }
            if (flag) {
                Object[] expectedArgs = link5(link6(25841, 19502));
                Method expectedMethod = link7(528739643904141L);
                String expected;
                try {
                    expected = (String) expectedMethod.invoke(null, expectedArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                ConfigManager config = (ConfigManager) link8(391228481358273L).get(null);
                Object[] keyArgs = link9(link10(25842, 15295));
                Method keyMethod = link11(528739643904141L);
                String key;
                try {
                    key = (String) keyMethod.invoke(null, keyArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                result = expected.equals(config.getString(key)) ? 1 : 0;
                if (result == 0) {
                    throw link13(new IllegalStateException());
                }
                try {
                    Object[] nameArgs = link14(link15(25840, 30707));
                    Method nameMethod = link16(528739643904141L);
                    String name;
                    try {
                        name = (String) nameMethod.invoke(null, nameArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] pluginArgs = link17();
                    Method pluginMethod = link18(439771319114473L);
                    String actual;
                    try {
                        actual = (String) pluginMethod.invoke(plugin, pluginArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    result = name.equals(actual) ? 1 : 0;
                } catch (IllegalStateException e) {
                    IllegalStateException cause;
                    try {
                        throw link19(e);
                    } catch (IllegalStateException rethrown) {
                        cause = rethrown;
                    }
                    throw link20(cause);
                }
                if (result == 0) {
                    System.exit(0);
                }
            } else {
                System.exit(result);
            }
            try {
                link21(this);
                this.plugin = plugin;
                if (AAC.getInstance() != null) {
                    return;
                }
            } catch (IllegalStateException e) {
                IllegalStateException cause;
                try {
                    throw link22(e);
                } catch (IllegalStateException rethrown) {
                    cause = rethrown;
                }
                throw link23(cause);
            }
            link24(!flag);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Gets the active (in memory) violations for a player
     *
     * @return Violations
     */
    public int getViolations(Player player) {
        boolean flag = link25();
        Integer count;
        try {
            count = violations.get(player.getUniqueId());
        } catch (IllegalStateException e) {
            IllegalStateException cause;
            try {
                throw link26(e);
            } catch (IllegalStateException rethrown) {
                cause = rethrown;
            }
            throw link27(cause);
        }
        if (flag) {
            if (count == null) {
                return 0;
            }
            try {
                count = violations.get(player.getUniqueId());
            } catch (IllegalStateException e) {
                throw link27(e);
            }
        }
        return count;
    }

    /**
     * Gets the amount of alerts sounded for a player
     *
     * @return Alerts
     */
    public int getAlertCount(Player player) {
        boolean flag = link28();
        Object count = player;
        if (!flag) {
            if (player == null) {
                return 0;
            }
            count = alerts.get(player.getUniqueId());
            if (count == null) {
                return 0;
            }
            try {
                count = alerts.get(player.getUniqueId());
            } catch (IllegalStateException e) {
                throw link32(e);
            }
        }
        return (Integer) count;
    }

    /**
     * Gets the recent violations of a player
     *
     * @return Recent violations
     */
    public int getRecentViolations(Player player) {
        boolean flag = link33();
        Integer count;
        try {
            count = recentViolations.get(player.getUniqueId());
        } catch (IllegalStateException e) {
            IllegalStateException cause;
            try {
                throw link34(e);
            } catch (IllegalStateException rethrown) {
                cause = rethrown;
            }
            throw link35(cause);
        }
        if (!flag) {
            if (count == null) {
                return 0;
            }
            try {
                count = recentViolations.get(player.getUniqueId());
            } catch (IllegalStateException e) {
                throw link35(e);
            }
        }
        return count;
    }

    /**
     * Map online players to 0 violations and 0 alerts.
     */
    public final void resetOnlinePlayers() {
        boolean flag = link36();
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            violations.put(player.getUniqueId(), 0);
            alerts.put(player.getUniqueId(), 0);
            if (!flag) {
                break;
            }
        }
    }

    /**
     * Cancels the scheduled tasks and removes the packet listeners.
     */
    @Override
    public void onEvent() {
        boolean flag = link37();
        Iterator<?> iterator = taskIds.iterator();
        while (true) {
            if (iterator.hasNext()) {
                int id = (Integer) iterator.next();
                try {
                    Bukkit.getServer().getScheduler().cancelTask(id);
                } catch (IllegalStateException is) {
                    throw link38(is);
                }
                if (flag) {
                    break;
                }
                continue;
            }
            iterator = packetListeners.iterator();
            break;
        }
        while (iterator.hasNext()) {
            PacketListener listener = (PacketListener) iterator.next();
            ProtocolLibrary.getProtocolManager().removePacketListener(listener);
            if (flag) {
                break;
            }
        }
    }

    /**
     * Handle a player violation
     *
     * @param playerId       UUID of the player
     * @param violationLevel violations to add
     * @param hackType       Hack type triggered
     * @param information    Information about the violation
     * @return success
     */
    protected boolean addViolation(UUID playerId, int violationLevel, HackType hackType, String information) {
        try {
            boolean flag = link39();
            Player player = Bukkit.getPlayer(playerId);
            PlayerViolationEvent event = new PlayerViolationEvent(player, hackType, link40(this, Bukkit.getPlayer(playerId)),
                    information);
            boolean cancelled;
            // Check if the event has been cancelled
            try {
                Bukkit.getServer().getPluginManager().callEvent(event);
                cancelled = event.isCancelled();
            } catch (IllegalStateException e) {
                IllegalStateException cause;
                try {
                    throw link41(e);
                } catch (IllegalStateException rethrown) {
                    cause = rethrown;
                }
                throw link42(cause);
            }
            if (!flag) {
                return cancelled;
            }
            if (cancelled) {
                return false;
            }
            boolean known;
            try {
                known = alerts.containsKey(playerId);
            } catch (IllegalStateException e) {
                throw link42(e);
            }
            // Set alerts by default
            if (!known) {
                try {
                    alerts.put(playerId, 1);
                } catch (IllegalStateException e) {
                    throw link44(e);
                }
            }
            if (!recentViolations.containsKey(playerId)) {
                recentViolations.put(playerId, 1); // if no violation history exists
            }
            if (!violations.containsKey(playerId)) {
                try {
                    violations.put(playerId, 1); // if no violation history exists
                } catch (IllegalStateException e) {
                    throw link48(e);
                }
            }
            // Add the violation and schedule decay
            violations.put(playerId, violations.get(playerId) + violationLevel);
            alerts.put(playerId, alerts.get(playerId) + 1);
            Bukkit.getServer().getScheduler().runTaskLaterAsynchronously(plugin, new ViolationDecayTask(this, playerId), 1200L);
            recentViolations.put(playerId, recentViolations.get(playerId) + 1);
            // Notify staff of the alert
            AacLogger sender = (AacLogger) link49(598718113672759L).get(plugin);
            StringBuilder message = new StringBuilder().append(information);
            Object[] pingArgs = link50(link51(25847, -29704));
            Method pingMethod = link52(528739643904141L);
            String pingLabel;
            try {
                pingLabel = (String) pingMethod.invoke(null, pingArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            message.append(pingLabel).append(LatencyUtil.getPing(player));
            Object[] tpsArgs = link53(link54(25846, -21577));
            Method tpsMethod = link55(528739643904141L);
            String tpsLabel;
            try {
                tpsLabel = (String) tpsMethod.invoke(null, tpsArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            message.append(tpsLabel).append(Math.round(ServerVersion.getTps() * 100.0) / 100.0);
            Object[] violationArgs = link56(link57(25843, -20725));
            Method violationMethod = link58(528739643904141L);
            String violationLabel;
            try {
                violationLabel = (String) violationMethod.invoke(null, violationArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            sender.logMessage(message.append(violationLabel).append(violations.get(playerId)).toString());
            return true;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Remove some violations
     *
     * @param playerId       UUID of the player
     * @param violationLevel Violations to remove
     */
    protected void decreaseViolations(UUID playerId, int violationLevel) {
        boolean flag = link59();
        boolean known;
        try {
            known = flag && violations.containsKey(playerId);
        } catch (IllegalStateException e) {
            IllegalStateException cause;
            try {
                throw link60(e);
            } catch (IllegalStateException rethrown) {
                cause = rethrown;
            }
            throw link61(cause);
        }
        if (flag) {
            if (!known) {
                violations.put(playerId, 0);
                return;
            }
            Integer current;
            try {
                current = violations.get(playerId);
            } catch (IllegalStateException e) {
                throw link61(e);
            }
            int remaining = current - violationLevel;
            if (remaining < 0) {
                remaining = 0;
            } else {
                remaining = violations.get(playerId) - violationLevel;
            }
            try {
                violations.put(playerId, remaining);
            } catch (IllegalStateException e) {
                throw link62(e);
            }
            return;
        }
        // Without the flag the entry is rewritten endlessly
        while (true) {
            int remaining = 0 - violationLevel;
            remaining -= violationLevel;
            try {
                violations.put(playerId, remaining);
            } catch (IllegalStateException e) {
                throw link62(e);
            }
        }
    }

    public void setViolations(Player player, int i) {
        violations.put(player.getUniqueId(), i);
    }

    /**
     * Method for handling player joins (add violations to the map)
     *
     * @param e Event trigger
     */
    public void onPlayerJoin(PlayerJoinEvent e) {
        violations.put(e.getPlayer().getUniqueId(), 0);
        alerts.put(e.getPlayer().getUniqueId(), 0);
    }

    /**
     * Method for handling player quits (remove old violations)
     *
     * @param e Event trigger
     */
    public void onPlayerQuit(PlayerQuitEvent e) {
        violations.remove(e.getPlayer().getUniqueId());
        alerts.put(e.getPlayer().getUniqueId(), 0);
    }

    /**
     * Method for handling player kicks (remove old violations)
     *
     * @param e Event trigger
     */
    public void onPlayerKick(PlayerKickEvent e) {
        violations.remove(e.getPlayer().getUniqueId());
        alerts.put(e.getPlayer().getUniqueId(), 0);
    }

    public void setLastTime(long lastslot) {
        this.lastTime = lastslot;
    }

    static ConcurrentMap<UUID, Integer> getAlertMap(AbstractCheck2 check) {
        return check.alerts;
    }

    // The alert counts its 1200-tick decay task (014's listener.ViolationDecayTask) lowers.
    public Map<UUID, Integer> decayCounts() {
        return alerts;
    }

    static long getSharedTime() {
        return sharedTime;
    }

    static long setSharedTime(long switchslot) {
        sharedTime = switchslot;
        return switchslot;
    }

    public static void setEnabled(boolean b) {
        enabled = b;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean valid() {
        boolean flag = link63();
        return !flag;
    }

    private static IllegalStateException passThrough(IllegalStateException cause) {
        return cause;
    }

    private static String decodeString(int key1, int key2) {
        int tableSlot = (key1 ^ 0x64f3) & 0xffff;
        if (decodedStrings[tableSlot] == null) {
            char[] chars = encodedStrings[tableSlot].toCharArray();
            int charKey;
            switch (chars[0] & 0xff) {
                case 0 -> charKey = 220;
                case 1 -> charKey = 144;
                case 2 -> charKey = 178;
                case 3 -> charKey = 196;
                case 4 -> charKey = 239;
                case 5 -> charKey = 189;
                case 6 -> charKey = 50;
                case 7 -> charKey = 33;
                case 8 -> charKey = 11;
                case 9 -> charKey = 26;
                case 10 -> charKey = 102;
                case 11 -> charKey = 227;
                case 12 -> charKey = 110;
                case 13 -> charKey = 105;
                case 14 -> charKey = 238;
                case 15 -> charKey = 253;
                case 16 -> charKey = 91;
                case 17 -> charKey = 78;
                case 18 -> charKey = 242;
                case 19 -> charKey = 37;
                case 20 -> charKey = 19;
                case 21 -> charKey = 85;
                case 22 -> charKey = 180;
                case 23 -> charKey = 46;
                case 24 -> charKey = 106;
                case 25 -> charKey = 82;
                case 26 -> charKey = 165;
                case 27 -> charKey = 87;
                case 28 -> charKey = 81;
                case 29 -> charKey = 246;
                case 30 -> charKey = 116;
                case 31 -> charKey = 111;
                case 32 -> charKey = 123;
                case 33 -> charKey = 15;
                case 34 -> charKey = 233;
                case 35 -> charKey = 42;
                case 36 -> charKey = 57;
                case 37 -> charKey = 76;
                case 38 -> charKey = 212;
                case 39 -> charKey = 103;
                case 40 -> charKey = 27;
                case 41 -> charKey = 214;
                case 42 -> charKey = 12;
                case 43 -> charKey = 77;
                case 44 -> charKey = 232;
                case 45 -> charKey = 18;
                case 46 -> charKey = 160;
                case 47 -> charKey = 34;
                case 48 -> charKey = 177;
                case 49 -> charKey = 236;
                case 50 -> charKey = 56;
                case 51 -> charKey = 32;
                case 52 -> charKey = 14;
                case 53 -> charKey = 22;
                case 54 -> charKey = 240;
                case 55 -> charKey = 13;
                case 56 -> charKey = 45;
                case 57 -> charKey = 134;
                case 58 -> charKey = 49;
                case 59 -> charKey = 54;
                case 60 -> charKey = 216;
                case 61 -> charKey = 109;
                case 62 -> charKey = 16;
                case 63 -> charKey = 43;
                case 64 -> charKey = 170;
                case 65 -> charKey = 190;
                case 66 -> charKey = 3;
                case 67 -> charKey = 41;
                case 68 -> charKey = 48;
                case 69 -> charKey = 31;
                case 70 -> charKey = 213;
                case 71 -> charKey = 74;
                case 72 -> charKey = 207;
                case 73 -> charKey = 80;
                case 74 -> charKey = 67;
                case 75 -> charKey = 114;
                case 76 -> charKey = 162;
                case 77 -> charKey = 5;
                case 78 -> charKey = 255;
                case 79 -> charKey = 166;
                case 80 -> charKey = 158;
                case 81 -> charKey = 96;
                case 82 -> charKey = 7;
                case 83 -> charKey = 68;
                case 84 -> charKey = 243;
                case 85 -> charKey = 146;
                case 86 -> charKey = 167;
                case 87 -> charKey = 211;
                case 88 -> charKey = 75;
                case 89 -> charKey = 29;
                case 90 -> charKey = 84;
                case 91 -> charKey = 10;
                case 92 -> charKey = 168;
                case 93 -> charKey = 197;
                case 94 -> charKey = 157;
                case 95 -> charKey = 44;
                case 96 -> charKey = 230;
                case 97 -> charKey = 94;
                case 98 -> charKey = 172;
                case 99 -> charKey = 218;
                case 100 -> charKey = 184;
                case 101 -> charKey = 101;
                case 102 -> charKey = 70;
                case 103 -> charKey = 155;
                case 104 -> charKey = 141;
                case 105 -> charKey = 182;
                case 106 -> charKey = 219;
                case 107 -> charKey = 52;
                case 108 -> charKey = 241;
                case 109 -> charKey = 79;
                case 110 -> charKey = 138;
                case 111 -> charKey = 187;
                case 112 -> charKey = 62;
                case 113 -> charKey = 185;
                case 114 -> charKey = 6;
                case 115 -> charKey = 65;
                case 116 -> charKey = 61;
                case 117 -> charKey = 254;
                case 118 -> charKey = 95;
                case 119 -> charKey = 28;
                case 120 -> charKey = 226;
                case 121 -> charKey = 118;
                case 122 -> charKey = 223;
                case 123 -> charKey = 38;
                case 124 -> charKey = 175;
                case 125 -> charKey = 2;
                case 126 -> charKey = 51;
                case 127 -> charKey = 198;
                case 128 -> charKey = 247;
                case 129 -> charKey = 126;
                case 130 -> charKey = 224;
                case 131 -> charKey = 142;
                case 132 -> charKey = 121;
                case 133 -> charKey = 229;
                case 134 -> charKey = 59;
                case 135 -> charKey = 153;
                case 136 -> charKey = 73;
                case 137 -> charKey = 192;
                case 138 -> charKey = 72;
                case 139 -> charKey = 131;
                case 140 -> charKey = 137;
                case 141 -> charKey = 195;
                case 142 -> charKey = 149;
                case 143 -> charKey = 145;
                case 144 -> charKey = 199;
                case 145 -> charKey = 248;
                case 146 -> charKey = 115;
                case 147 -> charKey = 201;
                case 148 -> charKey = 251;
                case 149 -> charKey = 152;
                case 150 -> charKey = 93;
                case 151 -> charKey = 107;
                case 152 -> charKey = 186;
                case 153 -> charKey = 112;
                case 154 -> charKey = 88;
                case 155 -> charKey = 128;
                case 156 -> charKey = 176;
                case 157 -> charKey = 136;
                case 158 -> charKey = 66;
                case 159 -> charKey = 60;
                case 160 -> charKey = 108;
                case 161 -> charKey = 200;
                case 162 -> charKey = 245;
                case 163 -> charKey = 30;
                case 164 -> charKey = 235;
                case 165 -> charKey = 228;
                case 166 -> charKey = 159;
                case 167 -> charKey = 83;
                case 168 -> charKey = 20;
                case 169 -> charKey = 194;
                case 170 -> charKey = 127;
                case 171 -> charKey = 100;
                case 172 -> charKey = 21;
                case 173 -> charKey = 119;
                case 174 -> charKey = 24;
                case 175 -> charKey = 161;
                case 176 -> charKey = 89;
                case 177 -> charKey = 25;
                case 178 -> charKey = 231;
                case 179 -> charKey = 104;
                case 180 -> charKey = 204;
                case 181 -> charKey = 98;
                case 182 -> charKey = 120;
                case 183 -> charKey = 17;
                case 184 -> charKey = 210;
                case 185 -> charKey = 237;
                case 186 -> charKey = 90;
                case 187 -> charKey = 154;
                case 188 -> charKey = 69;
                case 189 -> charKey = 143;
                case 190 -> charKey = 35;
                case 191 -> charKey = 0;
                case 192 -> charKey = 163;
                case 193 -> charKey = 140;
                case 194 -> charKey = 169;
                case 195 -> charKey = 92;
                case 196 -> charKey = 23;
                case 197 -> charKey = 1;
                case 198 -> charKey = 191;
                case 199 -> charKey = 205;
                case 200 -> charKey = 147;
                case 201 -> charKey = 139;
                case 202 -> charKey = 125;
                case 203 -> charKey = 58;
                case 204 -> charKey = 40;
                case 205 -> charKey = 215;
                case 206 -> charKey = 193;
                case 207 -> charKey = 151;
                case 208 -> charKey = 203;
                case 209 -> charKey = 113;
                case 210 -> charKey = 234;
                case 211 -> charKey = 150;
                case 212 -> charKey = 133;
                case 213 -> charKey = 183;
                case 214 -> charKey = 221;
                case 215 -> charKey = 164;
                case 216 -> charKey = 47;
                case 217 -> charKey = 209;
                case 218 -> charKey = 188;
                case 219 -> charKey = 71;
                case 220 -> charKey = 208;
                case 221 -> charKey = 130;
                case 222 -> charKey = 249;
                case 223 -> charKey = 39;
                case 224 -> charKey = 97;
                case 225 -> charKey = 55;
                case 226 -> charKey = 222;
                case 227 -> charKey = 9;
                case 228 -> charKey = 181;
                case 229 -> charKey = 171;
                case 230 -> charKey = 148;
                case 231 -> charKey = 135;
                case 232 -> charKey = 122;
                case 233 -> charKey = 129;
                case 234 -> charKey = 244;
                case 235 -> charKey = 217;
                case 236 -> charKey = 202;
                case 237 -> charKey = 225;
                case 238 -> charKey = 132;
                case 239 -> charKey = 174;
                case 240 -> charKey = 156;
                case 241 -> charKey = 124;
                case 242 -> charKey = 179;
                case 243 -> charKey = 36;
                case 244 -> charKey = 206;
                case 245 -> charKey = 173;
                case 246 -> charKey = 53;
                case 247 -> charKey = 86;
                case 248 -> charKey = 64;
                case 249 -> charKey = 117;
                case 250 -> charKey = 8;
                case 251 -> charKey = 4;
                case 252 -> charKey = 99;
                case 253 -> charKey = 252;
                case 254 -> charKey = 63;
                default -> charKey = 250;
            }
            int nextKeyLow = (key2 & 0xff) - charKey;
            if (nextKeyLow < 0) {
                nextKeyLow = nextKeyLow + 256;
            }
            int keyHigh = ((key2 & 0xffff) >>> 8) - charKey;
            if (keyHigh < 0) {
                keyHigh = keyHigh + 256;
            }
            for (int xorIndex = 0; xorIndex < chars.length; xorIndex++) {
                if (xorIndex % 2 == 0) {
                    chars[xorIndex] = (char) (chars[xorIndex] ^ nextKeyLow);
                    nextKeyLow = ((nextKeyLow >>> 3 | nextKeyLow << 5) ^ chars[xorIndex]) & 0xff;
                } else {
                    chars[xorIndex] = (char) (chars[xorIndex] ^ keyHigh);
                    keyHigh = ((keyHigh >>> 3 | keyHigh << 5) ^ chars[xorIndex]) & 0xff;
                }
            }
            decodedStrings[tableSlot] = new String(chars).intern();
        }
        return decodedStrings[tableSlot];
    }

    private static int decodeSlot(long args) {
        int slot = (int) (args >>> 46);
        if (decodedLiterals[slot] != null) {
            return slot;
        }
        Object source = resolved[slot];
        int classValue = switch ((int) (args >>> 42 & 0x3fL)) {
            case 0 -> 42;
            case 1 -> 31;
            case 2 -> 46;
            case 3 -> 34;
            case 4 -> 24;
            case 5 -> 43;
            case 6 -> 40;
            case 7 -> 47;
            case 8 -> 60;
            case 9 -> 30;
            case 10 -> 27;
            case 11 -> 37;
            case 12 -> 10;
            case 13 -> 63;
            case 14 -> 15;
            case 15 -> 12;
            case 16 -> 45;
            case 17 -> 57;
            case 18 -> 8;
            case 19 -> 2;
            case 20 -> 14;
            case 21 -> 44;
            case 22 -> 35;
            case 23 -> 21;
            case 24 -> 51;
            case 25 -> 59;
            case 26 -> 20;
            case 27 -> 5;
            case 28 -> 54;
            case 29 -> 50;
            case 30 -> 49;
            case 31 -> 48;
            case 32 -> 16;
            case 33 -> 38;
            case 34 -> 1;
            case 35 -> 23;
            case 36 -> 25;
            case 37 -> 61;
            case 38 -> 19;
            case 39 -> 7;
            case 40 -> 6;
            case 41 -> 56;
            case 42 -> 58;
            case 43 -> 28;
            case 44 -> 41;
            case 45 -> 17;
            case 46 -> 22;
            case 47 -> 55;
            case 48 -> 29;
            case 49 -> 39;
            case 50 -> 62;
            case 51 -> 3;
            case 52 -> 32;
            case 53 -> 11;
            case 54 -> 9;
            case 55 -> 53;
            case 56 -> 52;
            case 57 -> 4;
            case 58 -> 13;
            case 59 -> 0;
            case 60 -> 33;
            case 61 -> 18;
            case 62 -> 26;
            default -> 36;
        };
        int[] observedChars = new int[6];
        for (int offset = 0; offset < 6; offset++) {
            int key = (int) (args >>> 7 * (5 - offset) & 0x7fL) - classValue;
            if (key < 0) {
                key += 128;
            }
            observedChars[offset] = key;
        }
        char[] inputChars = ((String) source).toCharArray();
        for (int offset = 0; offset < inputChars.length; offset++) {
            int liveKey = observedChars[offset % observedChars.length];
            if (liveKey == 0) {
                break;
            }
            inputChars[offset] ^= liveKey;
        }
        decodedLiterals[slot] = new String(inputChars);
        return slot;
    }

    private static void initCaches() {
        decodedLiterals = new String[9];
        Object[] entries = new Object[9];
        resolved = entries;
        entries[0] = "";
        entries[1] = "";
        entries[2] = "";
        entries[3] = "";
        entries[4] = "";
        entries[5] = "";
        entries[6] = "";
        entries[7] = "";
        entries[8] = "";
    }

    private static Class<?> loadClass(long args) {
        int slot = link65(args);
        Object cachedValue = resolved[slot];
        Class<?> loaded;
        try {
            if (cachedValue instanceof String) {
                loaded = Class.forName(decodedLiterals[slot]);
                resolved[slot] = loaded;
                return loaded;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        loaded = (Class<?>) cachedValue;
        return loaded;
    }

    private static Field findField(Class<?> type, String name, Class<?> fieldType) {
        Field[] declared = type.getDeclaredFields();
        for (Field f : declared) {
            if (f.getName().equals(name) && f.getType() == fieldType) {
                return f;
            }
        }
        return null;
    }

    private static Field findFieldInHierarchy(Class<?> type, String name, Class<?> fieldType) {
        Field found = link66(type, name, fieldType);
        if (found != null) {
            return found;
        }
        Class<?>[] ifaces = type.getInterfaces();
        if (ifaces != null) {
            for (int i = 0; i < ifaces.length; i++) {
                Field interfaceField = link67(ifaces[i], name, fieldType);
                if (interfaceField != null) {
                    return interfaceField;
                }
            }
        }
        return null;
    }

    private static Field resolveField(long args) {
        int slot = link68(args);
        Object entry = resolved[slot];
        if (entry instanceof String) {
            String payloadText = decodedLiterals[slot];
            int separator = payloadText.indexOf(8);
            Class<?> owner = link69(Long.parseLong(payloadText.substring(0, separator), 36));
            separator++;
            int lastSeparator = payloadText.indexOf(8, separator);
            String fieldName = payloadText.substring(separator, lastSeparator);
            lastSeparator++;
            Class<?> fieldType = link70(Long.parseLong(payloadText.substring(lastSeparator), 36));
            Class<?> searchType = owner;
            while (true) {
                Field candidate = link71(searchType, fieldName, fieldType);
                if (candidate != null) {
                    resolved[slot] = candidate;
                    return candidate;
                }
                Class<?>[] interfaces = searchType.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Field interfaceField = link72(interfaces[i], fieldName, fieldType);
                        if (interfaceField != null) {
                            resolved[slot] = interfaceField;
                            return interfaceField;
                        }
                    }
                }
                if (searchType.getName().equals("")) {
                    StringBuffer message = new StringBuffer();
                    message.append("").append(owner.getName()).append(' ').append(fieldType.getName())
                            .append(' ').append(fieldName);
                    throw new RuntimeException(message.toString());
                }
                searchType = searchType.getSuperclass();
                if (searchType == null) {
                    searchType = link73(136633052284133L);
                }
            }
        }
        return (Field) entry;
    }

    private static Object[] noArgs() {
        return new Object[0];
    }

    private static Object[] singleArg(Object arg) {
        return new Object[]{arg};
    }

    private static Method findMethod(Class<?> type, String name, Class<?> returnType,
                                     int parameterCount, Class<?>[] parameterTypes) {
        Method[] declaredMethods = type.getDeclaredMethods();
        for (int u = 0; u < declaredMethods.length; u++) {
            Method candidate = declaredMethods[u];
            if (candidate.getName().equals(name) &&
                    candidate.getReturnType() == returnType) {
                Class<?>[] actual = candidate.getParameterTypes();
                if (actual.length != parameterCount) {
                    continue;
                }
                int y = 0;
                while (y < parameterCount) {
                    if (actual[y] != parameterTypes[y]) {
                        break;
                    }
                    y++;
                }
                if (y == parameterCount) {
                    return candidate;
                }
            }
        }
        return null;
    }

    private static Method findMethodInHierarchy(Class<?> type, String name, Class<?> returnType,
                                                int parameterCount, Class<?>[] parameterTypes) {
        Method step = link74(type, name, returnType,
                parameterCount, parameterTypes);
        if (step != null) {
            return step;
        }
        Class<?>[] ifaces = type.getInterfaces();
        if (ifaces != null) {
            for (int i = 0; i < ifaces.length; i++) {
                Method interfaceMethod = link75(ifaces[i], name, returnType,
                        parameterCount, parameterTypes);
                if (interfaceMethod != null) {
                    return interfaceMethod;
                }
            }
        }
        return null;
    }

    private static Method resolveMethod(long locals) {
        int slot = link76(locals);
        Object cached = resolved[slot];
        if (cached instanceof String) {
            String payloadText = decodedLiterals[slot];
            int separator = payloadText.indexOf(8);
            Class<?> owner = link77(Long.parseLong(payloadText.substring(0, separator), 36));
            separator++;
            int nameEnd = payloadText.indexOf(8, separator);
            String methodName = payloadText.substring(separator, nameEnd);
            int counter = -1;
            int payloadIndex = nameEnd;
            do {
                counter++;
                payloadIndex++;
            } while ((payloadIndex = payloadText.indexOf(8, payloadIndex)) > -1);
            int parameterCount = counter - 1;
            Class<?>[] parameters = new Class<?>[parameterCount];
            Class<?> returnType = null;
            int cursor = nameEnd + 1;
            for (int index = 0; index < counter; index++) {
                int next = payloadText.indexOf(8, cursor);
                returnType = link78(Long.parseLong(payloadText.substring(cursor, next), 36));
                if (index < parameterCount) {
                    parameters[index] = returnType;
                }
                cursor = next + 1;
            }
            Class<?> searchType = owner;
            while (true) {
                Method direct = link79(searchType, methodName, returnType, parameterCount, parameters);
                if (direct != null) {
                    resolved[slot] = direct;
                    return direct;
                }
                if (searchType.getName().equals("")) {
                    break;
                }
                Class<?> searched = searchType;
                if ((searchType = searchType.getSuperclass()) == null) {
                    searchType = link80(136633052284133L);
                    if (searchType == searched) {
                        break;
                    }
                }
            }
            Class<?> interfaceOwner = owner;
            while (true) {
                Class<?>[] interfaces;
                if ((interfaces = interfaceOwner.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method interfaceResult = link81(interfaces[i], methodName, returnType, parameterCount, parameters);
                        if (interfaceResult != null) {
                            resolved[slot] = interfaceResult;
                            return interfaceResult;
                        }
                    }
                }
                if (interfaceOwner.getName().equals("")) {
                    break;
                }
                if ((interfaceOwner = interfaceOwner.getSuperclass()) == null) {
                    interfaceOwner = link82(136633052284133L);
                }
            }
            StringBuffer message = new StringBuffer();
            message.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(methodName).append('(');
            int i = 0;
            while (i < parameterCount) {
                message.append(parameters[i].getName());
                if (++i < parameterCount) {
                    message.append("");
                }
            }
            message.append(')');
            throw new RuntimeException(message.toString());
        }
        return (Method) cached;
    }

    // The name of this method keys the string decryption in decryptText
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String args) {
        try {
            String[] params = decryptText(args, 969600806).split(decryptText("", 1083150413));
            int opcode = Integer.valueOf(params[0]);
            String owner = params[1];
            String mName = params[2]; // Method name
            String mType = params[3]; // Method type
            Object nPair;
            try {
                ClassLoader loader = AbstractCheck2.class.getClassLoader();
                Class<?> oClass = Class.forName(owner);
                MethodType mType_resolved = MethodType.fromMethodDescriptorString(mType, loader);
                MethodHandle m_handle;
                switch (opcode) {
                    case 182: // Opcodes.INVOKEVIRTUAL
                    case 185: // Opcodes.INVOKEINTERFACE
                        m_handle = lookup.findVirtual(oClass, mName, mType_resolved);
                        break;
                    case 184: // Opcodes.INVOKESTATIC
                        m_handle = lookup.findStatic(oClass, mName, mType_resolved);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Destination method handle needs to be cast to the standard type.
                MethodHandle m_handle_casted = m_handle.asType(type);
                Class<?> containerClass = Class.forName(decryptText("",
                        474765141));
                Class<?> containerParameterType = Class.forName(decryptText("", -1451706953));
                nPair = containerClass.getConstructor(containerParameterType).newInstance(m_handle_casted);
                containerClass.getMethod(decryptText("", 307028428), containerParameterType)
                        .invoke(nPair, m_handle_casted);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            Method pair_get = nPair.getClass().getMethod(decryptText("", -62920535));
            return new ConstantCallSite((MethodHandle) pair_get.invoke(nPair));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    private static String decryptText(String hex, int session) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        int keySeed = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte key = switch (i % 24) {
                case 0 -> 100;
                case 1 -> -23;
                case 2 -> -121;
                case 3 -> -76;
                case 4 -> -107;
                case 5 -> -88;
                case 6 -> -37;
                case 7 -> 122;
                case 8 -> -76;
                case 9 -> -127;
                case 10 -> -80;
                case 11 -> -98;
                case 12 -> 108;
                case 13 -> 91;
                case 14 -> -33;
                case 15 -> 71;
                case 16 -> -14;
                case 17 -> 28;
                case 18 -> -89;
                case 19 -> -37;
                case 20 -> 15;
                case 21 -> -8;
                case 22 -> -84;
                case 23 -> 62;
                default -> throw new BootstrapMethodError();
            };
            int rotSeed = 24;
            for (int k = 0; k < session % 3; k++) {
                session ^= keySeed;
                rotSeed = rotSeed >>> k | rotSeed << -k;
                key ^= rotSeed - 1;
                rotSeed++;
            }
            bytes[i] ^= (byte) (key ^ (rotSeed ^ session));
        }
        return new String(bytes);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static void link0() {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(0, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType1(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(0, null, err);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static MethodHandle linkHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(AbstractCheck2.class, "", linkType0()), null);
            } catch (ReflectiveOperationException err) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(err));
            } catch (LinkageError err) {
                cell = LinkageCell.keep(1, null, err);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType linkType0() {
        Class<?>[] ptypes = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, ptypes);
    }

    private static MethodType linkType1() {
        Class<?>[] ptypes = {};
        return MethodType.methodType(void.class, ptypes);
    }

    private static void link1(boolean argument) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType2(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(2, null, err);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static MethodType linkType2() {
        Class<?>[] ptypes = {boolean.class};
        return MethodType.methodType(void.class, ptypes);
    }

    private static boolean link2() {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(3, null, err);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static MethodType linkType3() {
        Class<?>[] ptypes = {};
        return MethodType.methodType(boolean.class, ptypes);
    }

    private static IllegalStateException link3(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType4(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(4, null, err);
            }
        }
        try {
            return (IllegalStateException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static MethodType linkType4() {
        Class<?>[] ptypes = {Object.class};
        return MethodType.methodType(IllegalStateException.class, ptypes);
    }

    private static IllegalStateException link4(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(5, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType4(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(5, null, err);
            }
        }
        try {
            return (IllegalStateException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static Object[] link5(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(6, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType5(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(6, null, err);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static MethodType linkType5() {
        Class<?>[] ptypes = {Object.class};
        return MethodType.methodType(Object[].class, ptypes);
    }

    private static String link6(int first, int second) {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(7, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType6(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(7, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(first, second);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static MethodType linkType6() {
        Class<?>[] ptypes = {int.class, int.class};
        return MethodType.methodType(String.class, ptypes);
    }

    private static Method link7(long argument) {
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(8, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType7(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(8, null, err);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static MethodType linkType7() {
        Class<?>[] ptypes = {long.class};
        return MethodType.methodType(Method.class, ptypes);
    }

    private static Field link8(long argument) {
        LinkageCell cell = LinkageCell.cells.get(9);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(9, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType8(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(9, null, err);
            }
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static MethodType linkType8() {
        Class<?>[] ptypes = {long.class};
        return MethodType.methodType(Field.class, ptypes);
    }

    private static Object[] link9(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(10);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(10, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType5(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(10, null, err);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static String link10(int first, int second) {
        LinkageCell cell = LinkageCell.cells.get(11);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(11, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType6(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(11, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(first, second);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static Method link11(long argument) {
        LinkageCell cell = LinkageCell.cells.get(12);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(12, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType7(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(12, null, err);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static IllegalStateException link12(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(13);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(13, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType4(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(13, null, err);
            }
        }
        try {
            return (IllegalStateException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static IllegalStateException link13(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(14);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(14, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType4(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(14, null, err);
            }
        }
        try {
            return (IllegalStateException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static Object[] link14(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(15);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(15, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType5(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(15, null, err);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static String link15(int first, int second) {
        LinkageCell cell = LinkageCell.cells.get(16);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(16, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType6(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(16, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(first, second);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static Method link16(long argument) {
        LinkageCell cell = LinkageCell.cells.get(17);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(17, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType7(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(17, null, err);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static Object[] link17() {
        LinkageCell cell = LinkageCell.cells.get(18);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(18, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType9(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(18, null, err);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static MethodType linkType9() {
        Class<?>[] ptypes = {};
        return MethodType.methodType(Object[].class, ptypes);
    }

    private static Method link18(long argument) {
        LinkageCell cell = LinkageCell.cells.get(19);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(19, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType7(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(19, null, err);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static IllegalStateException link19(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(20);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(20, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType4(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(20, null, err);
            }
        }
        try {
            return (IllegalStateException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static IllegalStateException link20(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(21);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(21, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType4(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(21, null, err);
            }
        }
        try {
            return (IllegalStateException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static void link21(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(22);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(22, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType10(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(22, null, err);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static MethodType linkType10() {
        Class<?>[] ptypes = {Object.class};
        return MethodType.methodType(void.class, ptypes);
    }

    private static IllegalStateException link22(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(23);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(23, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType4(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(23, null, err);
            }
        }
        try {
            return (IllegalStateException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static IllegalStateException link23(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(24);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(24, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType4(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(24, null, err);
            }
        }
        try {
            return (IllegalStateException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static void link24(boolean argument) {
        LinkageCell cell = LinkageCell.cells.get(25);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(25, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType2(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(25, null, err);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static boolean link25() {
        LinkageCell cell = LinkageCell.cells.get(26);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(26, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(26, null, err);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static IllegalStateException link26(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(27);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(27, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType4(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(27, null, err);
            }
        }
        try {
            return (IllegalStateException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static IllegalStateException link27(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(28);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(28, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType4(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(28, null, err);
            }
        }
        try {
            return (IllegalStateException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static boolean link28() {
        LinkageCell cell = LinkageCell.cells.get(29);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(29, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(29, null, err);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static IllegalStateException link29(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(30);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(30, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType4(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(30, null, err);
            }
        }
        try {
            return (IllegalStateException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static IllegalStateException link30(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(31);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(31, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType4(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(31, null, err);
            }
        }
        try {
            return (IllegalStateException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static IllegalStateException link31(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(32);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(32, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType4(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(32, null, err);
            }
        }
        try {
            return (IllegalStateException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static IllegalStateException link32(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(33);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(33, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType4(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(33, null, err);
            }
        }
        try {
            return (IllegalStateException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static boolean link33() {
        LinkageCell cell = LinkageCell.cells.get(34);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(34, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(34, null, err);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static IllegalStateException link34(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(35);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(35, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType4(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(35, null, err);
            }
        }
        try {
            return (IllegalStateException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static IllegalStateException link35(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(36);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(36, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType4(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(36, null, err);
            }
        }
        try {
            return (IllegalStateException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static boolean link36() {
        LinkageCell cell = LinkageCell.cells.get(37);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(37, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(37, null, err);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static boolean link37() {
        LinkageCell cell = LinkageCell.cells.get(38);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(38, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(38, null, err);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static IllegalStateException link38(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(39);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(39, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType4(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(39, null, err);
            }
        }
        try {
            return (IllegalStateException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static boolean link39() {
        LinkageCell cell = LinkageCell.cells.get(40);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(40, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(40, null, err);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static int link40(Object first, Object second) {
        LinkageCell cell = LinkageCell.cells.get(41);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(41, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType11(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(41, null, err);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(first, second);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static MethodType linkType11() {
        Class<?>[] ptypes = {Object.class, Object.class};
        return MethodType.methodType(int.class, ptypes);
    }

    private static IllegalStateException link41(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(42);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(42, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType4(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(42, null, err);
            }
        }
        try {
            return (IllegalStateException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static IllegalStateException link42(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(43);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(43, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType4(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(43, null, err);
            }
        }
        try {
            return (IllegalStateException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static IllegalStateException link43(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(44);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(44, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType4(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(44, null, err);
            }
        }
        try {
            return (IllegalStateException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static IllegalStateException link44(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(45);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(45, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType4(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(45, null, err);
            }
        }
        try {
            return (IllegalStateException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static IllegalStateException link45(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(46);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(46, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType4(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(46, null, err);
            }
        }
        try {
            return (IllegalStateException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static IllegalStateException link46(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(47);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(47, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType4(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(47, null, err);
            }
        }
        try {
            return (IllegalStateException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static IllegalStateException link47(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(48);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(48, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType4(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(48, null, err);
            }
        }
        try {
            return (IllegalStateException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static IllegalStateException link48(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(49);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(49, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType4(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(49, null, err);
            }
        }
        try {
            return (IllegalStateException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static Field link49(long argument) {
        LinkageCell cell = LinkageCell.cells.get(50);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(50, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType8(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(50, null, err);
            }
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static Object[] link50(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(51);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(51, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType5(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(51, null, err);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static String link51(int first, int second) {
        LinkageCell cell = LinkageCell.cells.get(52);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(52, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType6(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(52, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(first, second);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static Method link52(long argument) {
        LinkageCell cell = LinkageCell.cells.get(53);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(53, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType7(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(53, null, err);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static Object[] link53(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(54);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(54, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType5(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(54, null, err);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static String link54(int first, int second) {
        LinkageCell cell = LinkageCell.cells.get(55);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(55, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType6(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(55, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(first, second);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static Method link55(long argument) {
        LinkageCell cell = LinkageCell.cells.get(56);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(56, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType7(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(56, null, err);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static Object[] link56(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(57);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(57, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType5(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(57, null, err);
            }
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static String link57(int first, int second) {
        LinkageCell cell = LinkageCell.cells.get(58);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(58, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType6(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(58, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(first, second);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static Method link58(long argument) {
        LinkageCell cell = LinkageCell.cells.get(59);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(59, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType7(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(59, null, err);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static boolean link59() {
        LinkageCell cell = LinkageCell.cells.get(60);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(60, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(60, null, err);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static IllegalStateException link60(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(61);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(61, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType4(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(61, null, err);
            }
        }
        try {
            return (IllegalStateException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static IllegalStateException link61(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(62);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(62, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType4(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(62, null, err);
            }
        }
        try {
            return (IllegalStateException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static IllegalStateException link62(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(63);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(63, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType4(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(63, null, err);
            }
        }
        try {
            return (IllegalStateException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static boolean link63() {
        LinkageCell cell = LinkageCell.cells.get(64);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(64, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(64, null, err);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static IllegalStateException link64(Object argument) {
        LinkageCell cell = LinkageCell.cells.get(65);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(65, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType4(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(65, null, err);
            }
        }
        try {
            return (IllegalStateException) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static int link65(long argument) {
        LinkageCell cell = LinkageCell.cells.get(66);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(66, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType12(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(66, null, err);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static MethodType linkType12() {
        Class<?>[] ptypes = {long.class};
        return MethodType.methodType(int.class, ptypes);
    }

    private static Field link66(Object first, Object second, Object third) {
        LinkageCell cell = LinkageCell.cells.get(67);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(67, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType13(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(67, null, err);
            }
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static MethodType linkType13() {
        Class<?>[] ptypes = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, ptypes);
    }

    private static Field link67(Object first, Object second, Object third) {
        LinkageCell cell = LinkageCell.cells.get(68);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(68, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType13(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(68, null, err);
            }
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static int link68(long argument) {
        LinkageCell cell = LinkageCell.cells.get(69);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(69, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType12(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(69, null, err);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static Class link69(long argument) {
        LinkageCell cell = LinkageCell.cells.get(70);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(70, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType14(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(70, null, err);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static MethodType linkType14() {
        Class<?>[] ptypes = {long.class};
        return MethodType.methodType(Class.class, ptypes);
    }

    private static Class link70(long argument) {
        LinkageCell cell = LinkageCell.cells.get(71);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(71, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType14(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(71, null, err);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static Field link71(Object first, Object second, Object third) {
        LinkageCell cell = LinkageCell.cells.get(72);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(72, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType13(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(72, null, err);
            }
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static Field link72(Object first, Object second, Object third) {
        LinkageCell cell = LinkageCell.cells.get(73);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(73, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType13(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(73, null, err);
            }
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static Class link73(long argument) {
        LinkageCell cell = LinkageCell.cells.get(74);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(74, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType14(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(74, null, err);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static Method link74(Object first, Object second, Object third, int count, Class[] types) {
        LinkageCell cell = LinkageCell.cells.get(75);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(75, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType15(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(75, null, err);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(first, second, third, count, types);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static MethodType linkType15() {
        Class<?>[] ptypes = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, ptypes);
    }

    private static Method link75(Object first, Object second, Object third, int count, Class[] types) {
        LinkageCell cell = LinkageCell.cells.get(76);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(76, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType15(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(76, null, err);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(first, second, third, count, types);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static int link76(long argument) {
        LinkageCell cell = LinkageCell.cells.get(77);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(77, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType12(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(77, null, err);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static Class link77(long argument) {
        LinkageCell cell = LinkageCell.cells.get(78);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(78, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType14(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(78, null, err);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static Class link78(long argument) {
        LinkageCell cell = LinkageCell.cells.get(79);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(79, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType14(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(79, null, err);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static Method link79(Object first, Object second, Object third, int count, Class[] types) {
        LinkageCell cell = LinkageCell.cells.get(80);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(80, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType15(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(80, null, err);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(first, second, third, count, types);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static Class link80(long argument) {
        LinkageCell cell = LinkageCell.cells.get(81);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(81, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType14(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(81, null, err);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static Method link81(Object first, Object second, Object third, int count, Class[] types) {
        LinkageCell cell = LinkageCell.cells.get(82);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(82, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType15(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(82, null, err);
            }
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(first, second, third, count, types);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static Class link82(long argument) {
        LinkageCell cell = LinkageCell.cells.get(83);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(83, LinkageCell.site(linkHandle(),
                        MethodHandles.lookup(), "", linkType14(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(83, null, err);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw LinkageCell.pass(th);
        }
    }

    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(84);

        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new LinkageCell(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object r = bootstrap.invokeWithArguments(args);
                // We need to make sure that it's actually a CallSite (CCE)
                // and that it's usable (WMTE)
                if (!(r instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!(((CallSite) r).getTarget().type().equals(args[2]))) {
                    throw new WrongMethodTypeException();
                }
                return r;
            } catch (Error th) {
                throw th;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> destType = (Class<?>) args[2];
                return MethodHandles.identity(destType).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error th) {
                throw th;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static LinkageError failure(ReflectiveOperationException err) {
            if (err.getCause() instanceof LinkageError) {
                return (LinkageError) err.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(err.getMessage());
            if (err instanceof IllegalAccessException) {
                failure = new IllegalAccessError(err.getMessage());
            }
            if (err instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(err.getMessage());
            }
            if (err instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(err.getMessage());
            }
            failure.initCause(err.getCause() == null ? err : err.getCause());
            return failure;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
