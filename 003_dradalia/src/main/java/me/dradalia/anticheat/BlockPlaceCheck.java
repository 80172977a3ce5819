package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;

@SuppressWarnings({"FieldCanBeLocal", "CanBeFinal"})
public final class BlockPlaceCheck extends CheckBase {

    private boolean enabled = true;
    private int limit = 2;
    private long delay = 100;

    private Map<UUID, Long> lastPlaceTimes = new HashMap<>();

    private static final String[] encodedStrings;
    private static final String[] decodedStrings;
    private static Object[] references;
    private static String[] resolvedNames;

    static {
        initConstants();
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunkLength = '6';
        int position = -1;
        outer: while (true) {
            int seed = 212;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int branch = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int end = charCount;
                char[] buffer = chars;
                int key = seed;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        if (end <= index) {
                            String text = new String(buffer).intern();
                            switch (branch) {
                                case 0:
                                    decoded[count++] = text;
                                    if ((position += chunkLength) < length) {
                                        chunkLength = packed.charAt(position);
                                        break;
                                    }
                                    encodedStrings = decoded;
                                    decodedStrings = new String[5];
                                    break outer;
                                default:
                                    decoded[count++] = text;
                                    if ((position += chunkLength) < length) {
                                        chunkLength = packed.charAt(position);
                                        continue outer;
                                    }
                                    packed = "";
                                    length = ""
                                            .length();
                                    chunkLength = '\u0004';
                                    position = -1;
                                    break;
                            }
                            seed = 97;
                            position++;
                            chunk = packed.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int currentKey = key;
                    char[] target = buffer;
                    int at = index;
                    while (true) {
                        char ch = target[at];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 204;
                                break;
                            case 1:
                                mask = 254;
                                break;
                            case 2:
                                mask = 61;
                                break;
                            case 3:
                                mask = 217;
                                break;
                            case 4:
                                mask = 211;
                                break;
                            case 5:
                                mask = 117;
                                break;
                            default:
                                mask = 69;
                                break;
                        }
                        target[at] = (char) (ch ^ (currentKey ^ mask));
                        index++;
                        if (key != 0) {
                            pending = 1;
                            break;
                        }
                        currentKey = key;
                        target = buffer;
                        at = key;
                    }
                }
            }
        }
    }

    public BlockPlaceCheck(AAC plugin) {
        super(plugin);
        try {
            FileConfiguration config = this.plugin.getConfig();
            Object[] delayArgs = (Object[]) delayKeyArgs(delayKeyText(25077, 11284));
            Method delayDecoder = delayKeyDecoder(639976566801473L);
            String delayKey;
            try {
                delayKey = (String) delayDecoder.invoke(null, delayArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            delay = config.getLong(delayKey, delay);
            FileConfiguration enabledConfig = this.plugin.getConfig();
            Object[] enabledArgs = (Object[]) enabledKeyArgs(enabledKeyText(25078, 19625));
            Method enabledDecoder = enabledKeyDecoder(639976566801473L);
            String enabledKey;
            try {
                enabledKey = (String) enabledDecoder.invoke(null, enabledArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            enabled = enabledConfig.getBoolean(enabledKey, enabled);
            FileConfiguration limitConfig = this.plugin.getConfig();
            Object[] limitArgs = (Object[]) limitKeyArgs(limitKeyText(25072, 7858));
            Method limitDecoder = limitKeyDecoder(639976566801473L);
            String limitKey;
            try {
                limitKey = (String) limitDecoder.invoke(null, limitArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            limit = limitConfig.getInt(limitKey, limit);
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @EventHandler(
        priority = EventPriority.HIGHEST,
        ignoreCancelled = true
    )
    public void onBlockPlace(BlockPlaceEvent event) {
        try {
            String[] flags = ConfigHelper.flags();
            Player player;
            itemStage: {
                RuntimeException outer;
                itemFailure: {
                    RuntimeException inner;
                    playerFailure: {
                        try {
                            player = event.getPlayer();
                            if (flags != null || flags != null) {
                                break itemStage;
                            }
                        } catch (RuntimeException e) {
                            try {
                                throw rethrowOnPlayer(e);
                            } catch (RuntimeException wrapped) {
                                inner = wrapped;
                                break playerFailure;
                            }
                        }
                        try {
                            try {
                                if (player.getItemInHand().getType() == Material.FLINT_AND_STEEL) {
                                    return;
                                }
                            } catch (RuntimeException e) {
                                inner = e;
                                break playerFailure;
                            }
                            player = event.getPlayer();
                            break itemStage;
                        } catch (RuntimeException e) {
                            outer = e;
                            break itemFailure;
                        }
                    }
                    try {
                        throw rethrowOnItem(inner);
                    } catch (RuntimeException e) {
                        outer = e;
                    }
                }
                throw rethrowOnItemStage(outer);
            }
            boolean condition;
            exemptionStage: {
                RuntimeException failure;
                exemptionFailure: {
                    try {
                        if (player.getGameMode() == GameMode.CREATIVE) {
                            return;
                        }
                        AAC plugin = this.plugin;
                        Object checker = exemptionField(989049214240513L).get(plugin);
                        Object[] checkArgs = (Object[]) exemptionArgs(event.getPlayer());
                        Method checkMethod = exemptionMethod(768036969333745L);
                        try {
                            condition = (Boolean) checkMethod.invoke(checker, checkArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (flags != null) {
                            break exemptionStage;
                        }
                    } catch (RuntimeException e) {
                        try {
                            throw rethrowOnExemption(e);
                        } catch (RuntimeException wrapped) {
                            failure = wrapped;
                            break exemptionFailure;
                        }
                    }
                    try {
                        if (condition) {
                            return;
                        }
                    } catch (RuntimeException e) {
                        failure = e;
                        break exemptionFailure;
                    }
                    condition = event.getPlayer().getItemInHand()
                            .isSimilar(new ItemStack(Material.INK_SACK, 1, (short) 15));
                    break exemptionStage;
                }
                throw rethrowOnBoneMeal(failure);
            }
            Map<UUID, Long> times;
            UUID playerId;
            recordStage: {
                lookupStage: {
                    try {
                        if (flags != null) {
                            break lookupStage;
                        }
                        if (condition) {
                            return;
                        }
                    } catch (RuntimeException e) {
                        throw rethrowOnSkip(e);
                    }
                    try {
                        times = this.lastPlaceTimes;
                        playerId = event.getPlayer().getUniqueId();
                        if (flags != null) {
                            break recordStage;
                        }
                        condition = times.containsKey(playerId);
                    } catch (RuntimeException e) {
                        throw rethrowOnLookup(e);
                    }
                }
                if (condition) {
                    long now = System.currentTimeMillis();
                    long lastPlace = (Long) this.lastPlaceTimes.get(event.getPlayer().getUniqueId());
                    int value;
                    BlockPlaceCheck check = null;
                    UUID violatorId = null;
                    int amount = 0;
                    int step;
                    dispatch: {
                        jumpToCheck: {
                            RuntimeException outer;
                            delayFailure: {
                                RuntimeException inner;
                                compareFailure: {
                                    try {
                                        long elapsed = now - lastPlace;
                                        long minimum = this.delay;
                                        value = elapsed < minimum ? -1 : elapsed == minimum ? 0 : 1;
                                        if (flags != null) {
                                            break jumpToCheck;
                                        }
                                        if (value >= 0) {
                                            step = 2;
                                            break dispatch;
                                        }
                                    } catch (RuntimeException e) {
                                        try {
                                            throw rethrowOnDelayCompare(e);
                                        } catch (RuntimeException wrapped) {
                                            inner = wrapped;
                                            break compareFailure;
                                        }
                                    }
                                    try {
                                        try {
                                            check = this;
                                            if (flags != null) {
                                                return;
                                            }
                                        } catch (RuntimeException e) {
                                            inner = e;
                                            break compareFailure;
                                        }
                                        violatorId = event.getPlayer().getUniqueId();
                                        amount = 2;
                                    } catch (RuntimeException e) {
                                        outer = e;
                                        break delayFailure;
                                    }
                                    step = 0;
                                    break dispatch;
                                }
                                try {
                                    throw rethrowOnDelayTarget(inner);
                                } catch (RuntimeException e) {
                                    outer = e;
                                }
                            }
                            throw rethrowOnDelayStage(outer);
                        }
                        step = 1;
                    }
                    loop: while (true) {
                        RuntimeException failure;
                        loopFailure: {
                            switch (step) {
                                case 0:
                                    {
                                        HackType type = (HackType) hackTypeField(865958542998136L).get(null);
                                        StringBuilder builder = new StringBuilder();
                                        Player target = event.getPlayer();
                                        Object[] nameArgs = (Object[]) playerNameArgs();
                                        Method nameMethod = playerNameMethod(983938770385362L);
                                        String name;
                                        try {
                                            name = (String) nameMethod.invoke(target, nameArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        StringBuilder withName = builder.append(name);
                                        Object[] partArgs = (Object[]) messagePartArgs(messagePartText(25076, -10464));
                                        Method partDecoder = messagePartDecoder(791806059424034L);
                                        String part;
                                        try {
                                            part = (String) partDecoder.invoke(null, partArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        StringBuilder withElapsed = withName.append(part)
                                                .append(now - lastPlace);
                                        Object[] suffixArgs = (Object[]) messageSuffixArgs(messageSuffixText(25079, 915));
                                        Method suffixDecoder = messageSuffixDecoder(791806059424034L);
                                        String suffix;
                                        try {
                                            suffix = (String) suffixDecoder.invoke(null, suffixArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        value = flagViolation(check, violatorId, amount, type, withElapsed.append(suffix).toString()) ? 1 : 0;
                                        if (flags == null) {
                                            step = 1;
                                            continue;
                                        }
                                        break;
                                    }
                                case 1:
                                    {
                                        RuntimeException inner;
                                        enabledFailure: {
                                            try {
                                                if (value == 0) {
                                                    break loop;
                                                }
                                                if (flags != null) {
                                                    return;
                                                }
                                            } catch (RuntimeException e) {
                                                try {
                                                    throw rethrowOnFlag(e);
                                                } catch (RuntimeException wrapped) {
                                                    inner = wrapped;
                                                    break enabledFailure;
                                                }
                                            }
                                            try {
                                                value = enabled ? 1 : 0;
                                                break;
                                            } catch (RuntimeException e) {
                                                inner = e;
                                            }
                                        }
                                        throw rethrowOnEnabled(inner);
                                    }
                                default:
                                    try {
                                        check = this;
                                        violatorId = event.getPlayer().getUniqueId();
                                        amount = 1;
                                        if (flags != null) {
                                            step = 0;
                                            continue;
                                        }
                                    } catch (RuntimeException e) {
                                        failure = e;
                                        break loopFailure;
                                    }
                                    decreaseViolations(check, violatorId, amount);
                                    break loop;
                            }
                            violationCheck: {
                                RuntimeException outer;
                                countFailure: {
                                    RuntimeException inner;
                                    checkFailure: {
                                        try {
                                            if (flags != null) {
                                                break violationCheck;
                                            }
                                            if (value == 0) {
                                                break;
                                            }
                                        } catch (RuntimeException e) {
                                            try {
                                                throw rethrowOnViolationCheck(e);
                                            } catch (RuntimeException wrapped) {
                                                inner = wrapped;
                                                break checkFailure;
                                            }
                                        }
                                        try {
                                            try {
                                                if (flags != null) {
                                                    return;
                                                }
                                            } catch (RuntimeException e) {
                                                inner = e;
                                                break checkFailure;
                                            }
                                            value = getViolations(this, event.getPlayer());
                                            break violationCheck;
                                        } catch (RuntimeException e) {
                                            outer = e;
                                            break countFailure;
                                        }
                                    }
                                    try {
                                        throw rethrowOnViolationCount(inner);
                                    } catch (RuntimeException e) {
                                        outer = e;
                                    }
                                }
                                throw rethrowOnViolationStage(outer);
                            }
                            try {
                                if (value <= limit) {
                                    break;
                                }
                                event.setCancelled(true);
                                if (flags == null) {
                                    break;
                                }
                                step = 2;
                                continue;
                            } catch (RuntimeException e) {
                                try {
                                    throw rethrowOnCancel(e);
                                } catch (RuntimeException wrapped) {
                                    failure = wrapped;
                                }
                            }
                        }
                        throw rethrowOnLoop(failure);
                    }
                }
                times = this.lastPlaceTimes;
                playerId = event.getPlayer().getUniqueId();
            }
            times.put(playerId, System.currentTimeMillis());
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    private static RuntimeException unwrap(RuntimeException ex) {
        return ex;
    }

    // Decodes and caches an entry of the encoded string table.
    private static String decodeText(int id, int seed) {
        int index = (id ^ 0x61f4) & 0xffff;
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int key;
            switch (chars[0] & 0xff) {
                case 0:
                    key = 175;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 59;
                    break;
                case 4:
                    key = 56;
                    break;
                case 5:
                    key = 99;
                    break;
                case 6:
                    key = 223;
                    break;
                case 7:
                    key = 58;
                    break;
                case 8:
                    key = 108;
                    break;
                case 9:
                    key = 73;
                    break;
                case 10:
                    key = 179;
                    break;
                case 11:
                    key = 128;
                    break;
                case 12:
                    key = 43;
                    break;
                case 13:
                    key = 100;
                    break;
                case 14:
                    key = 38;
                    break;
                case 15:
                    key = 174;
                    break;
                case 16:
                    key = 101;
                    break;
                case 17:
                    key = 216;
                    break;
                case 18:
                    key = 11;
                    break;
                case 19:
                    key = 160;
                    break;
                case 20:
                    key = 103;
                    break;
                case 21:
                    key = 74;
                    break;
                case 22:
                    key = 40;
                    break;
                case 23:
                    key = 85;
                    break;
                case 24:
                    key = 219;
                    break;
                case 25:
                    key = 133;
                    break;
                case 26:
                    key = 229;
                    break;
                case 27:
                    key = 98;
                    break;
                case 28:
                    key = 62;
                    break;
                case 29:
                    key = 90;
                    break;
                case 30:
                    key = 166;
                    break;
                case 31:
                    key = 31;
                    break;
                case 32:
                    key = 227;
                    break;
                case 33:
                    key = 249;
                    break;
                case 34:
                    key = 64;
                    break;
                case 35:
                    key = 92;
                    break;
                case 36:
                    key = 192;
                    break;
                case 37:
                    key = 234;
                    break;
                case 38:
                    key = 39;
                    break;
                case 39:
                    key = 191;
                    break;
                case 40:
                    key = 161;
                    break;
                case 41:
                    key = 97;
                    break;
                case 42:
                    key = 151;
                    break;
                case 43:
                    key = 115;
                    break;
                case 44:
                    key = 77;
                    break;
                case 45:
                    key = 33;
                    break;
                case 46:
                    key = 51;
                    break;
                case 47:
                    key = 187;
                    break;
                case 48:
                    key = 147;
                    break;
                case 49:
                    key = 159;
                    break;
                case 50:
                    key = 105;
                    break;
                case 51:
                    key = 2;
                    break;
                case 52:
                    key = 181;
                    break;
                case 53:
                    key = 54;
                    break;
                case 54:
                    key = 44;
                    break;
                case 55:
                    key = 86;
                    break;
                case 56:
                    key = 215;
                    break;
                case 57:
                    key = 237;
                    break;
                case 58:
                    key = 88;
                    break;
                case 59:
                    key = 96;
                    break;
                case 60:
                    key = 146;
                    break;
                case 61:
                    key = 30;
                    break;
                case 62:
                    key = 120;
                    break;
                case 63:
                    key = 16;
                    break;
                case 64:
                    key = 189;
                    break;
                case 65:
                    key = 22;
                    break;
                case 66:
                    key = 12;
                    break;
                case 67:
                    key = 66;
                    break;
                case 68:
                    key = 125;
                    break;
                case 69:
                    key = 245;
                    break;
                case 70:
                    key = 36;
                    break;
                case 71:
                    key = 89;
                    break;
                case 72:
                    key = 144;
                    break;
                case 73:
                    key = 26;
                    break;
                case 74:
                    key = 107;
                    break;
                case 75:
                    key = 83;
                    break;
                case 76:
                    key = 143;
                    break;
                case 77:
                    key = 72;
                    break;
                case 78:
                    key = 168;
                    break;
                case 79:
                    key = 182;
                    break;
                case 80:
                    key = 136;
                    break;
                case 81:
                    key = 195;
                    break;
                case 82:
                    key = 68;
                    break;
                case 83:
                    key = 239;
                    break;
                case 84:
                    key = 24;
                    break;
                case 85:
                    key = 213;
                    break;
                case 86:
                    key = 37;
                    break;
                case 87:
                    key = 7;
                    break;
                case 88:
                    key = 204;
                    break;
                case 89:
                    key = 211;
                    break;
                case 90:
                    key = 157;
                    break;
                case 91:
                    key = 148;
                    break;
                case 92:
                    key = 78;
                    break;
                case 93:
                    key = 10;
                    break;
                case 94:
                    key = 132;
                    break;
                case 95:
                    key = 32;
                    break;
                case 96:
                    key = 114;
                    break;
                case 97:
                    key = 117;
                    break;
                case 98:
                    key = 162;
                    break;
                case 99:
                    key = 194;
                    break;
                case 100:
                    key = 154;
                    break;
                case 101:
                    key = 75;
                    break;
                case 102:
                    key = 94;
                    break;
                case 103:
                    key = 150;
                    break;
                case 104:
                    key = 137;
                    break;
                case 105:
                    key = 156;
                    break;
                case 106:
                    key = 177;
                    break;
                case 107:
                    key = 251;
                    break;
                case 108:
                    key = 140;
                    break;
                case 109:
                    key = 118;
                    break;
                case 110:
                    key = 20;
                    break;
                case 111:
                    key = 18;
                    break;
                case 112:
                    key = 208;
                    break;
                case 113:
                    key = 9;
                    break;
                case 114:
                    key = 79;
                    break;
                case 115:
                    key = 17;
                    break;
                case 116:
                    key = 214;
                    break;
                case 117:
                    key = 82;
                    break;
                case 118:
                    key = 218;
                    break;
                case 119:
                    key = 49;
                    break;
                case 120:
                    key = 231;
                    break;
                case 121:
                    key = 65;
                    break;
                case 122:
                    key = 4;
                    break;
                case 123:
                    key = 21;
                    break;
                case 124:
                    key = 165;
                    break;
                case 125:
                    key = 121;
                    break;
                case 126:
                    key = 180;
                    break;
                case 127:
                    key = 163;
                    break;
                case 128:
                    key = 0;
                    break;
                case 129:
                    key = 129;
                    break;
                case 130:
                    key = 149;
                    break;
                case 131:
                    key = 198;
                    break;
                case 132:
                    key = 6;
                    break;
                case 133:
                    key = 186;
                    break;
                case 134:
                    key = 95;
                    break;
                case 135:
                    key = 217;
                    break;
                case 136:
                    key = 23;
                    break;
                case 137:
                    key = 248;
                    break;
                case 138:
                    key = 52;
                    break;
                case 139:
                    key = 116;
                    break;
                case 140:
                    key = 255;
                    break;
                case 141:
                    key = 3;
                    break;
                case 142:
                    key = 188;
                    break;
                case 143:
                    key = 226;
                    break;
                case 144:
                    key = 41;
                    break;
                case 145:
                    key = 61;
                    break;
                case 146:
                    key = 46;
                    break;
                case 147:
                    key = 106;
                    break;
                case 148:
                    key = 238;
                    break;
                case 149:
                    key = 81;
                    break;
                case 150:
                    key = 112;
                    break;
                case 151:
                    key = 155;
                    break;
                case 152:
                    key = 127;
                    break;
                case 153:
                    key = 183;
                    break;
                case 154:
                    key = 158;
                    break;
                case 155:
                    key = 15;
                    break;
                case 156:
                    key = 240;
                    break;
                case 157:
                    key = 206;
                    break;
                case 158:
                    key = 210;
                    break;
                case 159:
                    key = 178;
                    break;
                case 160:
                    key = 122;
                    break;
                case 161:
                    key = 45;
                    break;
                case 162:
                    key = 76;
                    break;
                case 163:
                    key = 205;
                    break;
                case 164:
                    key = 236;
                    break;
                case 165:
                    key = 224;
                    break;
                case 166:
                    key = 233;
                    break;
                case 167:
                    key = 244;
                    break;
                case 168:
                    key = 1;
                    break;
                case 169:
                    key = 230;
                    break;
                case 170:
                    key = 8;
                    break;
                case 171:
                    key = 57;
                    break;
                case 172:
                    key = 176;
                    break;
                case 173:
                    key = 201;
                    break;
                case 174:
                    key = 184;
                    break;
                case 175:
                    key = 232;
                    break;
                case 176:
                    key = 242;
                    break;
                case 177:
                    key = 220;
                    break;
                case 178:
                    key = 145;
                    break;
                case 179:
                    key = 123;
                    break;
                case 180:
                    key = 164;
                    break;
                case 181:
                    key = 53;
                    break;
                case 182:
                    key = 134;
                    break;
                case 183:
                    key = 221;
                    break;
                case 184:
                    key = 139;
                    break;
                case 185:
                    key = 47;
                    break;
                case 186:
                    key = 5;
                    break;
                case 187:
                    key = 199;
                    break;
                case 188:
                    key = 190;
                    break;
                case 189:
                    key = 247;
                    break;
                case 190:
                    key = 109;
                    break;
                case 191:
                    key = 169;
                    break;
                case 192:
                    key = 71;
                    break;
                case 193:
                    key = 193;
                    break;
                case 194:
                    key = 60;
                    break;
                case 195:
                    key = 152;
                    break;
                case 196:
                    key = 28;
                    break;
                case 197:
                    key = 203;
                    break;
                case 198:
                    key = 67;
                    break;
                case 199:
                    key = 209;
                    break;
                case 200:
                    key = 202;
                    break;
                case 201:
                    key = 35;
                    break;
                case 202:
                    key = 197;
                    break;
                case 203:
                    key = 246;
                    break;
                case 204:
                    key = 124;
                    break;
                case 205:
                    key = 173;
                    break;
                case 206:
                    key = 254;
                    break;
                case 207:
                    key = 207;
                    break;
                case 208:
                    key = 27;
                    break;
                case 209:
                    key = 110;
                    break;
                case 210:
                    key = 138;
                    break;
                case 211:
                    key = 252;
                    break;
                case 212:
                    key = 70;
                    break;
                case 213:
                    key = 170;
                    break;
                case 214:
                    key = 104;
                    break;
                case 215:
                    key = 243;
                    break;
                case 216:
                    key = 87;
                    break;
                case 217:
                    key = 93;
                    break;
                case 218:
                    key = 130;
                    break;
                case 219:
                    key = 135;
                    break;
                case 220:
                    key = 25;
                    break;
                case 221:
                    key = 14;
                    break;
                case 222:
                    key = 253;
                    break;
                case 223:
                    key = 48;
                    break;
                case 224:
                    key = 196;
                    break;
                case 225:
                    key = 29;
                    break;
                case 226:
                    key = 241;
                    break;
                case 227:
                    key = 222;
                    break;
                case 228:
                    key = 200;
                    break;
                case 229:
                    key = 142;
                    break;
                case 230:
                    key = 13;
                    break;
                case 231:
                    key = 172;
                    break;
                case 232:
                    key = 102;
                    break;
                case 233:
                    key = 91;
                    break;
                case 234:
                    key = 50;
                    break;
                case 235:
                    key = 235;
                    break;
                case 236:
                    key = 131;
                    break;
                case 237:
                    key = 84;
                    break;
                case 238:
                    key = 113;
                    break;
                case 239:
                    key = 111;
                    break;
                case 240:
                    key = 171;
                    break;
                case 241:
                    key = 69;
                    break;
                case 242:
                    key = 80;
                    break;
                case 243:
                    key = 153;
                    break;
                case 244:
                    key = 34;
                    break;
                case 245:
                    key = 225;
                    break;
                case 246:
                    key = 212;
                    break;
                case 247:
                    key = 228;
                    break;
                case 248:
                    key = 19;
                    break;
                case 249:
                    key = 141;
                    break;
                case 250:
                    key = 63;
                    break;
                case 251:
                    key = 126;
                    break;
                case 252:
                    key = 250;
                    break;
                case 253:
                    key = 167;
                    break;
                case 254:
                    key = 185;
                    break;
                default:
                    key = 119;
                    break;
            }
            int evenKey = (seed & 0xff) - key;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - key;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                int parity = i % 2;
                char ch = chars[i];
                if (parity == 0) {
                    chars[i] = (char) (ch ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (ch ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }

    // Decodes the name stored for a packed reference and returns its table index.
    private static int resolveName(long packed) {
        int index = (int) (packed >>> 46);
        if (resolvedNames[index] != null) {
            return index;
        }
        Object token = references[index];
        int key;
        switch ((int) (packed >>> 42 & 0x3fL)) {
            case 0:
                key = 43;
                break;
            case 1:
                key = 27;
                break;
            case 2:
                key = 58;
                break;
            case 3:
                key = 3;
                break;
            case 4:
                key = 59;
                break;
            case 5:
                key = 57;
                break;
            case 6:
                key = 0;
                break;
            case 7:
                key = 5;
                break;
            case 8:
                key = 22;
                break;
            case 9:
                key = 11;
                break;
            case 10:
                key = 56;
                break;
            case 11:
                key = 1;
                break;
            case 12:
                key = 24;
                break;
            case 13:
                key = 10;
                break;
            case 14:
                key = 8;
                break;
            case 15:
                key = 62;
                break;
            case 16:
                key = 14;
                break;
            case 17:
                key = 17;
                break;
            case 18:
                key = 26;
                break;
            case 19:
                key = 21;
                break;
            case 20:
                key = 45;
                break;
            case 21:
                key = 7;
                break;
            case 22:
                key = 39;
                break;
            case 23:
                key = 55;
                break;
            case 24:
                key = 33;
                break;
            case 25:
                key = 20;
                break;
            case 26:
                key = 23;
                break;
            case 27:
                key = 25;
                break;
            case 28:
                key = 47;
                break;
            case 29:
                key = 15;
                break;
            case 30:
                key = 16;
                break;
            case 31:
                key = 54;
                break;
            case 32:
                key = 48;
                break;
            case 33:
                key = 52;
                break;
            case 34:
                key = 40;
                break;
            case 35:
                key = 61;
                break;
            case 36:
                key = 51;
                break;
            case 37:
                key = 2;
                break;
            case 38:
                key = 32;
                break;
            case 39:
                key = 30;
                break;
            case 40:
                key = 36;
                break;
            case 41:
                key = 44;
                break;
            case 42:
                key = 28;
                break;
            case 43:
                key = 34;
                break;
            case 44:
                key = 4;
                break;
            case 45:
                key = 6;
                break;
            case 46:
                key = 29;
                break;
            case 47:
                key = 46;
                break;
            case 48:
                key = 35;
                break;
            case 49:
                key = 53;
                break;
            case 50:
                key = 63;
                break;
            case 51:
                key = 37;
                break;
            case 52:
                key = 42;
                break;
            case 53:
                key = 13;
                break;
            case 54:
                key = 19;
                break;
            case 55:
                key = 12;
                break;
            case 56:
                key = 31;
                break;
            case 57:
                key = 50;
                break;
            case 58:
                key = 60;
                break;
            case 59:
                key = 18;
                break;
            case 60:
                key = 9;
                break;
            case 61:
                key = 38;
                break;
            case 62:
                key = 49;
                break;
            default:
                key = 41;
                break;
        }
        int[] keyStream = new int[6];
        for (int i = 0; i < 6; i++) {
            int delta = (int) (packed >>> 7 * (5 - i) & 0x7fL) - key;
            if (delta < 0) {
                delta += 128;
            }
            keyStream[i] = delta;
        }
        char[] chars = ((String) token).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int delta = keyStream[i % keyStream.length];
            if (delta == 0) {
                break;
            }
            chars[i] ^= delta;
        }
        resolvedNames[index] = new String(chars);
        return index;
    }

    private static void seedConstants() {
        resolvedNames = new String[15];
        Object[] tokens = new Object[15];
        references = tokens;
        tokens[0] = "";
        tokens[1] = "";
        tokens[2] = "";
        tokens[3] = "";
        tokens[4] = "";
        tokens[5] = boolean.class;
        resolvedNames[5] = "";
        tokens[6] = "";
        tokens[7] = "";
        tokens[8] = "";
        tokens[9] = "";
        tokens[10] = "";
        tokens[11] = "";
        tokens[12] = "";
        tokens[13] = "";
        tokens[14] = "";
    }

    private static Class resolveClass(long packed) {
        int index = nameIndexForClass(packed);
        Object token = references[index];
        Class cls;
        try {
            if (token instanceof String) {
                cls = Class.forName(resolvedNames[index]);
                references[index] = cls;
                return cls;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
        cls = (Class) token;
        return cls;
    }

    private static Field findDeclaredField(Class cls, String name, Class type) {
        for (Field field : cls.getDeclaredFields()) {
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }
        return null;
    }

    private static Field findField(Class cls, String name, Class type) {
        Field hit = declaredFieldSite(cls, name, type);
        if (hit != null) {
            return hit;
        }
        Class[] parents = cls.getInterfaces();
        if (parents != null) {
            for (int i = 0; i < parents.length; i++) {
                Field inherited = interfaceFieldSite(parents[i], name, type);
                if (inherited != null) {
                    return inherited;
                }
            }
        }
        return null;
    }

    private static Field resolveField(long packed) {
        int index = nameIndexForField(packed);
        Object token = references[index];
        if (token instanceof String) {
            String blob = resolvedNames[index];
            int sep = blob.indexOf(8);
            Class owner = fieldOwnerClass(Long.parseLong(blob.substring(0, sep), 36));
            sep++;
            int nameEnd = blob.indexOf(8, sep);
            String name = blob.substring(sep, nameEnd);
            nameEnd++;
            Class type = fieldTypeClass(Long.parseLong(blob.substring(nameEnd), 36));
            Class search = owner;
            while (true) {
                Field hit = fieldInClass(search, name, type);
                if (hit != null) {
                    references[index] = hit;
                    return hit;
                }
                Class[] ifaces = search.getInterfaces();
                if (ifaces != null) {
                    for (int i = 0; i < ifaces.length; i++) {
                        Field inherited = fieldInInterface(ifaces[i], name, type);
                        if (inherited != null) {
                            references[index] = inherited;
                            return inherited;
                        }
                    }
                }
                if (search.getName().equals("")) {
                    StringBuffer buf = new StringBuffer();
                    buf.append("").append(owner.getName()).append(' ').append(type.getName())
                            .append(' ').append(name);
                    throw new RuntimeException(buf.toString());
                }
                search = search.getSuperclass();
                if (search == null) {
                    search = fieldFallbackClass(138451577189937L);
                }
            }
        }
        return (Field) token;
    }

    private static Object[] noArgs() {
        return new Object[0];
    }

    private static Object[] toArgs(Object value) {
        return new Object[]{value};
    }

    private static Method findDeclaredMethod(Class cls, String name, Class rt, int count, Class[] parameters) {
        for (Method method : cls.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == rt) {
                Class[] paramTypes = method.getParameterTypes();
                if (paramTypes.length == count) {
                    int matched = 0;
                    while (true) {
                        if (matched >= count) {
                            return method;
                        }
                        if (paramTypes[matched] != parameters[matched]) {
                            break;
                        }
                        matched++;
                    }
                }
            }
        }
        return null;
    }

    private static Method findMethod(Class cls, String name, Class rt, int count, Class[] parameters) {
        Method hit = declaredMethodSite(cls, name, rt, count, parameters);
        if (hit != null) {
            return hit;
        }
        Class[] parents = cls.getInterfaces();
        if (parents != null) {
            for (int i = 0; i < parents.length; i++) {
                Method inherited = interfaceMethodSite(parents[i], name, rt, count, parameters);
                if (inherited != null) {
                    return inherited;
                }
            }
        }
        return null;
    }

    private static Method resolveMethod(long packed) {
        int index = nameIndexForMethod(packed);
        Object token = references[index];
        if (token instanceof String) {
            String blob = resolvedNames[index];
            int sep = blob.indexOf(8);
            Class owner = methodOwnerClass(Long.parseLong(blob.substring(0, sep), 36));
            sep++;
            int nameEnd = blob.indexOf(8, sep);
            String name = blob.substring(sep, nameEnd);
            int typeCount = -1;
            int scan = nameEnd;
            do {
                typeCount++;
                scan++;
            } while ((scan = blob.indexOf(8, scan)) > -1);
            int count;
            Class[] parameters = new Class[count = typeCount - 1];
            Class rt = null;
            int typeStart = nameEnd + 1;
            for (int i = 0; i < typeCount; i++) {
                int typeEnd = blob.indexOf(8, typeStart);
                rt = methodTypeClass(Long.parseLong(blob.substring(typeStart, typeEnd), 36));
                if (i < count) {
                    parameters[i] = rt;
                }
                typeStart = typeEnd + 1;
            }
            Class search = owner;
            while (true) {
                Method found = methodInClass(search, name, rt, count, parameters);
                if (found != null) {
                    references[index] = found;
                    return found;
                }
                if (search.getName().equals("")) {
                    break;
                }
                Class searched = search;
                if ((search = search.getSuperclass()) == null) {
                    search = methodFallbackClass(138451577189937L);
                    if (search == searched) {
                        break;
                    }
                }
            }
            Class ownerScan = owner;
            while (true) {
                Class[] parents;
                if ((parents = ownerScan.getInterfaces()) != null) {
                    for (int i = 0; i < parents.length; i++) {
                        Method found = methodInInterface(parents[i], name, rt, count, parameters);
                        if (found != null) {
                            references[index] = found;
                            return found;
                        }
                    }
                }
                if (ownerScan.getName().equals("")) {
                    break;
                }
                if ((ownerScan = ownerScan.getSuperclass()) == null) {
                    ownerScan = interfaceFallbackClass(138451577189937L);
                }
            }
            StringBuffer buf = new StringBuffer();
            buf.append("").append(owner.getName()).append(' ').append(rt.getName()).append(' ')
                    .append(name).append('(');
            int i = 0;
            while (i < count) {
                buf.append(parameters[i].getName());
                if (++i < count) {
                    buf.append("");
                }
            }
            buf.append(')');
            throw new RuntimeException(buf.toString());
        }
        return (Method) token;
    }

    // Bootstrap for the call sites below; resolves the target from its encoded descriptor.
    private static Object __(MethodHandles.Lookup caller, String actionName, MethodType actionType, String encoded) {
        try {
            String[] parts = decryptString(encoded, -102824795).split(decryptString("", 1658582997));
            int kind = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String name = parts[2];
            String desc = parts[3];
            Object site;
            try {
                ClassLoader loader = BlockPlaceCheck.class.getClassLoader();
                Class ownerCls = Class.forName(owner);
                MethodType type = MethodType.fromMethodDescriptorString(desc, loader);
                MethodHandle target;
                switch (kind) {
                    case 182:
                    case 185:
                        target = caller.findVirtual(ownerCls, name, type);
                        break;
                    case 184:
                        target = caller.findStatic(ownerCls, name, type);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                MethodHandle target2 = target.asType(actionType);
                Class siteClass = Class.forName(decryptString("",
                        -1122264215));
                Class mhClass = Class.forName(decryptString("", 1230783018));
                site = siteClass.getConstructor(mhClass).newInstance(target2);
                siteClass.getMethod(decryptString("", 105231389), mhClass).invoke(site, target2);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            Method getter = site.getClass().getMethod(decryptString("", -1002185430));
            return new ConstantCallSite((MethodHandle) getter.invoke(site));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // The key depends on the name of the calling method.
    private static String decryptString(String src, int seed) {
        byte[] arr = DatatypeConverter.parseHexBinary(src);
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < arr.length; i++) {
            byte key;
            switch (i % 24) {
                case 0:
                    key = -51;
                    break;
                case 1:
                    key = -39;
                    break;
                case 2:
                    key = -128;
                    break;
                case 3:
                    key = -96;
                    break;
                case 4:
                    key = 28;
                    break;
                case 5:
                    key = 126;
                    break;
                case 6:
                    key = 5;
                    break;
                case 7:
                    key = 118;
                    break;
                case 8:
                    key = 39;
                    break;
                case 9:
                    key = 93;
                    break;
                case 10:
                    key = 47;
                    break;
                case 11:
                    key = -19;
                    break;
                case 12:
                    key = 33;
                    break;
                case 13:
                    key = -23;
                    break;
                case 14:
                    key = -38;
                    break;
                case 15:
                    key = 120;
                    break;
                case 16:
                    key = -112;
                    break;
                case 17:
                    key = -95;
                    break;
                case 18:
                    key = 93;
                    break;
                case 19:
                    key = -74;
                    break;
                case 20:
                    key = -64;
                    break;
                case 21:
                    key = 3;
                    break;
                case 22:
                    key = 62;
                    break;
                case 23:
                    key = -2;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int mask = 24;
            for (int j = 0; j < seed % 3; j++) {
                seed ^= callerHash;
                mask = mask >>> j | mask << -j;
                key ^= mask - 1;
                mask++;
            }
            arr[i] ^= (byte) (key ^ (mask ^ seed));
        }
        return new String(arr);
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static void initConstants() {
        RefCell linked = RefCell.cells.get(0);
        if (linked == null) {
            try {
                linked = RefCell.cache(0,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", voidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        RefCell linked = RefCell.cells.get(1);
        if (linked == null) {
            try {
                linked = RefCell.cache(1, MethodHandles.lookup().findStatic(BlockPlaceCheck.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = RefCell.cache(1, null, RefCell.mapReflectionError(error));
            } catch (LinkageError error) {
                linked = RefCell.cache(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType voidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    private static Object[] delayKeyArgs(Object value) {
        RefCell linked = RefCell.cells.get(2);
        if (linked == null) {
            try {
                linked = RefCell.cache(2,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", argsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(2, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static MethodType argsType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static String delayKeyText(int id, int seed) {
        RefCell linked = RefCell.cells.get(3);
        if (linked == null) {
            try {
                linked = RefCell.cache(3,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", textType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static MethodType textType() {
        Class<?>[] parameters = {int.class, int.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static Method delayKeyDecoder(long packed) {
        RefCell linked = RefCell.cells.get(4);
        if (linked == null) {
            try {
                linked = RefCell.cache(4,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(4, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(packed);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static MethodType methodLookupType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    private static Object[] enabledKeyArgs(Object value) {
        RefCell linked = RefCell.cells.get(5);
        if (linked == null) {
            try {
                linked = RefCell.cache(5,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", argsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(5, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static String enabledKeyText(int id, int seed) {
        RefCell linked = RefCell.cells.get(6);
        if (linked == null) {
            try {
                linked = RefCell.cache(6,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", textType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static Method enabledKeyDecoder(long packed) {
        RefCell linked = RefCell.cells.get(7);
        if (linked == null) {
            try {
                linked = RefCell.cache(7,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(7, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(packed);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static Object[] limitKeyArgs(Object value) {
        RefCell linked = RefCell.cells.get(8);
        if (linked == null) {
            try {
                linked = RefCell.cache(8,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", argsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(8, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static String limitKeyText(int id, int seed) {
        RefCell linked = RefCell.cells.get(9);
        if (linked == null) {
            try {
                linked = RefCell.cache(9,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", textType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static Method limitKeyDecoder(long packed) {
        RefCell linked = RefCell.cells.get(10);
        if (linked == null) {
            try {
                linked = RefCell.cache(10,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(10, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(packed);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static RuntimeException rethrowOnPlayer(Object exception) {
        RefCell linked = RefCell.cells.get(11);
        if (linked == null) {
            try {
                linked = RefCell.cache(11,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(11, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static MethodType rethrowType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    private static RuntimeException rethrowOnItem(Object exception) {
        RefCell linked = RefCell.cells.get(12);
        if (linked == null) {
            try {
                linked = RefCell.cache(12,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(12, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static RuntimeException rethrowOnItemStage(Object exception) {
        RefCell linked = RefCell.cells.get(13);
        if (linked == null) {
            try {
                linked = RefCell.cache(13,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(13, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static Field exemptionField(long packed) {
        RefCell linked = RefCell.cells.get(14);
        if (linked == null) {
            try {
                linked = RefCell.cache(14,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(14, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(packed);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static MethodType fieldLookupType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Field.class, parameters);
    }

    private static Object[] exemptionArgs(Object value) {
        RefCell linked = RefCell.cells.get(15);
        if (linked == null) {
            try {
                linked = RefCell.cache(15,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", argsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(15, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static Method exemptionMethod(long packed) {
        RefCell linked = RefCell.cells.get(16);
        if (linked == null) {
            try {
                linked = RefCell.cache(16,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(16, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(packed);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static RuntimeException rethrowOnExemption(Object exception) {
        RefCell linked = RefCell.cells.get(17);
        if (linked == null) {
            try {
                linked = RefCell.cache(17,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(17, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static RuntimeException rethrowOnBoneMeal(Object exception) {
        RefCell linked = RefCell.cells.get(18);
        if (linked == null) {
            try {
                linked = RefCell.cache(18,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(18, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static RuntimeException rethrowOnSkip(Object exception) {
        RefCell linked = RefCell.cells.get(19);
        if (linked == null) {
            try {
                linked = RefCell.cache(19,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(19, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static RuntimeException rethrowOnLookup(Object exception) {
        RefCell linked = RefCell.cells.get(20);
        if (linked == null) {
            try {
                linked = RefCell.cache(20,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(20, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static RuntimeException rethrowOnDelayCompare(Object exception) {
        RefCell linked = RefCell.cells.get(21);
        if (linked == null) {
            try {
                linked = RefCell.cache(21,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(21, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static RuntimeException rethrowOnDelayTarget(Object exception) {
        RefCell linked = RefCell.cells.get(22);
        if (linked == null) {
            try {
                linked = RefCell.cache(22,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(22, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static RuntimeException rethrowOnDelayStage(Object exception) {
        RefCell linked = RefCell.cells.get(23);
        if (linked == null) {
            try {
                linked = RefCell.cache(23,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(23, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static Field hackTypeField(long packed) {
        RefCell linked = RefCell.cells.get(24);
        if (linked == null) {
            try {
                linked = RefCell.cache(24,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(24, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(packed);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static Object[] playerNameArgs() {
        RefCell linked = RefCell.cells.get(25);
        if (linked == null) {
            try {
                linked = RefCell.cache(25,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", noArgsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(25, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static MethodType noArgsType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static Method playerNameMethod(long packed) {
        RefCell linked = RefCell.cells.get(26);
        if (linked == null) {
            try {
                linked = RefCell.cache(26,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(26, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(packed);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static Object[] messagePartArgs(Object value) {
        RefCell linked = RefCell.cells.get(27);
        if (linked == null) {
            try {
                linked = RefCell.cache(27,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", argsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(27, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static String messagePartText(int id, int seed) {
        RefCell linked = RefCell.cells.get(28);
        if (linked == null) {
            try {
                linked = RefCell.cache(28,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", textType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static Method messagePartDecoder(long packed) {
        RefCell linked = RefCell.cells.get(29);
        if (linked == null) {
            try {
                linked = RefCell.cache(29,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(29, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(packed);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static Object[] messageSuffixArgs(Object value) {
        RefCell linked = RefCell.cells.get(30);
        if (linked == null) {
            try {
                linked = RefCell.cache(30,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", argsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(30, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static String messageSuffixText(int id, int seed) {
        RefCell linked = RefCell.cells.get(31);
        if (linked == null) {
            try {
                linked = RefCell.cache(31,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", textType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static Method messageSuffixDecoder(long packed) {
        RefCell linked = RefCell.cells.get(32);
        if (linked == null) {
            try {
                linked = RefCell.cache(32,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(32, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(packed);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static boolean flagViolation(Object check, Object playerId, int amount, Object type, Object message) {
        RefCell linked = RefCell.cells.get(33);
        if (linked == null) {
            try {
                linked = RefCell.cache(33,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", flagType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(33, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(check, playerId, amount, type, message);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static MethodType flagType() {
        Class<?>[] parameters = {Object.class, Object.class, int.class, Object.class, Object.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static RuntimeException rethrowOnFlag(Object exception) {
        RefCell linked = RefCell.cells.get(34);
        if (linked == null) {
            try {
                linked = RefCell.cache(34,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(34, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static RuntimeException rethrowOnEnabled(Object exception) {
        RefCell linked = RefCell.cells.get(35);
        if (linked == null) {
            try {
                linked = RefCell.cache(35,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(35, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static void decreaseViolations(Object check, Object playerId, int amount) {
        RefCell linked = RefCell.cells.get(36);
        if (linked == null) {
            try {
                linked = RefCell.cache(36,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", updateType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(36, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(check, playerId, amount);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static MethodType updateType() {
        Class<?>[] parameters = {Object.class, Object.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static RuntimeException rethrowOnViolationCheck(Object exception) {
        RefCell linked = RefCell.cells.get(37);
        if (linked == null) {
            try {
                linked = RefCell.cache(37,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(37, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static int getViolations(Object check, Object player) {
        RefCell linked = RefCell.cells.get(38);
        if (linked == null) {
            try {
                linked = RefCell.cache(38,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", countType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(38, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(check, player);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static MethodType countType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(int.class, parameters);
    }

    private static RuntimeException rethrowOnViolationCount(Object exception) {
        RefCell linked = RefCell.cells.get(39);
        if (linked == null) {
            try {
                linked = RefCell.cache(39,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(39, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static RuntimeException rethrowOnViolationStage(Object exception) {
        RefCell linked = RefCell.cells.get(40);
        if (linked == null) {
            try {
                linked = RefCell.cache(40,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(40, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static RuntimeException rethrowOnCancel(Object exception) {
        RefCell linked = RefCell.cells.get(41);
        if (linked == null) {
            try {
                linked = RefCell.cache(41,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(41, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static RuntimeException rethrowOnLoop(Object exception) {
        RefCell linked = RefCell.cells.get(42);
        if (linked == null) {
            try {
                linked = RefCell.cache(42,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", rethrowType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(42, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static int nameIndexForClass(long packed) {
        RefCell linked = RefCell.cells.get(43);
        if (linked == null) {
            try {
                linked = RefCell.cache(43,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", indexType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(43, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(packed);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static MethodType indexType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    private static Field declaredFieldSite(Object cls, Object name, Object type) {
        RefCell linked = RefCell.cells.get(44);
        if (linked == null) {
            try {
                linked = RefCell.cache(44,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(44, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(cls, name, type);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static MethodType fieldSearchType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, parameters);
    }

    private static Field interfaceFieldSite(Object cls, Object name, Object type) {
        RefCell linked = RefCell.cells.get(45);
        if (linked == null) {
            try {
                linked = RefCell.cache(45,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(45, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(cls, name, type);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static int nameIndexForField(long packed) {
        RefCell linked = RefCell.cells.get(46);
        if (linked == null) {
            try {
                linked = RefCell.cache(46,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", indexType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(46, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(packed);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static Class fieldOwnerClass(long packed) {
        RefCell linked = RefCell.cells.get(47);
        if (linked == null) {
            try {
                linked = RefCell.cache(47,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(47, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(packed);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static MethodType classLookupType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    private static Class fieldTypeClass(long packed) {
        RefCell linked = RefCell.cells.get(48);
        if (linked == null) {
            try {
                linked = RefCell.cache(48,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(48, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(packed);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static Field fieldInClass(Object cls, Object name, Object type) {
        RefCell linked = RefCell.cells.get(49);
        if (linked == null) {
            try {
                linked = RefCell.cache(49,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(49, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(cls, name, type);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static Field fieldInInterface(Object cls, Object name, Object type) {
        RefCell linked = RefCell.cells.get(50);
        if (linked == null) {
            try {
                linked = RefCell.cache(50,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(50, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(cls, name, type);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static Class fieldFallbackClass(long packed) {
        RefCell linked = RefCell.cells.get(51);
        if (linked == null) {
            try {
                linked = RefCell.cache(51,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(51, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(packed);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static Method declaredMethodSite(Object cls, Object name, Object rt, int count, Class[] parameters) {
        RefCell linked = RefCell.cells.get(52);
        if (linked == null) {
            try {
                linked = RefCell.cache(52,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(52, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(cls, name, rt, count, parameters);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static MethodType methodSearchType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    private static Method interfaceMethodSite(Object cls, Object name, Object rt, int count, Class[] parameters) {
        RefCell linked = RefCell.cells.get(53);
        if (linked == null) {
            try {
                linked = RefCell.cache(53,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(53, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(cls, name, rt, count, parameters);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static int nameIndexForMethod(long packed) {
        RefCell linked = RefCell.cells.get(54);
        if (linked == null) {
            try {
                linked = RefCell.cache(54,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", indexType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(54, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(packed);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static Class methodOwnerClass(long packed) {
        RefCell linked = RefCell.cells.get(55);
        if (linked == null) {
            try {
                linked = RefCell.cache(55,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(55, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(packed);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static Class methodTypeClass(long packed) {
        RefCell linked = RefCell.cells.get(56);
        if (linked == null) {
            try {
                linked = RefCell.cache(56,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(56, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(packed);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static Method methodInClass(Object cls, Object name, Object rt, int count, Class[] parameters) {
        RefCell linked = RefCell.cells.get(57);
        if (linked == null) {
            try {
                linked = RefCell.cache(57,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(57, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(cls, name, rt, count, parameters);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static Class methodFallbackClass(long packed) {
        RefCell linked = RefCell.cells.get(58);
        if (linked == null) {
            try {
                linked = RefCell.cache(58,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(58, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(packed);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static Method methodInInterface(Object cls, Object name, Object rt, int count, Class[] parameters) {
        RefCell linked = RefCell.cells.get(59);
        if (linked == null) {
            try {
                linked = RefCell.cache(59,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(59, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(cls, name, rt, count, parameters);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static Class interfaceFallbackClass(long packed) {
        RefCell linked = RefCell.cells.get(60);
        if (linked == null) {
            try {
                linked = RefCell.cache(60,
                        RefCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = RefCell.cache(60, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(packed);
        } catch (Throwable thrown) {
            throw RefCell.rethrow(thrown);
        }
    }

    private static final class RefCell {
        static final AtomicReferenceArray<RefCell> cells = new AtomicReferenceArray<>(61);
        final Object value;
        final LinkageError linkageError;

        RefCell(Object value, LinkageError linkageError) {
            this.value = value;
            this.linkageError = linkageError;
        }

        static RefCell cache(int key, Object value, LinkageError linkageError) {
            cells.compareAndSet(key, null, new RefCell(value, linkageError));
            return cells.get(key);
        }

        Object get() {
            if (linkageError != null) {
                throw linkageError;
            }
            return value;
        }

        static Object linkSite(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object resolveConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError mapReflectionError(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) { return (LinkageError) thrown.getCause(); }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) { error = new IllegalAccessError(thrown.getMessage()); }
            if (thrown instanceof NoSuchMethodException) { error = new NoSuchMethodError(thrown.getMessage()); }
            if (thrown instanceof NoSuchFieldException) { error = new NoSuchFieldError(thrown.getMessage()); }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T { throw (T) thrown; }
    }
}
