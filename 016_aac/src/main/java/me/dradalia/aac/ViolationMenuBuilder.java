package me.dradalia.aac;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.dradalia.aac.api.HackType;
import me.dradalia.anticheat.ChestMenu;
import me.dradalia.anticheat.DelayedPlayerCheck;
import me.dradalia.anticheat.DescendingComparator;
import me.dradalia.anticheat.ItemBuilder;
import me.dradalia.anticheat.MenuButton;
import me.dradalia.anticheat.PagedMenu;
import me.dradalia.anticheat.PlayerBatch;
import me.dradalia.anticheat.PlayerHandler;
import me.dradalia.anticheat.SpectatorTeleporter;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;

/**
 * Creates the menu containing all suspected players
 */
public class ViolationMenuBuilder {
    private static final Map hackWeights;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;
    private static Object[] memberCache;
    private static String[] memberNames;

    private static Field field(long id) {
        int i = resolveIndex(id);
        Object cached = memberCache[i];
        if (cached instanceof String) {
            String fieldName = memberNames[i];
            int p0 = fieldName.indexOf('\b');
            Class owner = klass(Long.parseLong(fieldName.substring(0, p0), 36));
            p0++;
            int p1 = fieldName.indexOf('\b', p0);
            String name = fieldName.substring(p0, p1);
            p1++;
            Class type = klass(Long.parseLong(fieldName.substring(p1), 36));
            Class current = owner;
            while (true) {
                Field declaredField = findDeclaredField(current, name, type);
                if (declaredField != null) {
                    memberCache[i] = declaredField;
                    return declaredField;
                }
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int k = 0; k < interfaces.length; k++) {
                        Field interfaceField = findInterfaceField(interfaces[k], name, type);
                        if (interfaceField != null) {
                            memberCache[i] = interfaceField;
                            return interfaceField;
                        }
                    }
                }
                if (current.getName().equals(StringDecoder.decode(""))) {
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append(StringDecoder.decode("")).append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name);
                    throw new RuntimeException(stringBuffer.toString());
                }
                current = current.getSuperclass();
                if (current == null) {
                    current = klass(458288156921103L);
                }
            }
        } else {
            return (Field) cached;
        }
    }

    private static Field findDeclaredField(Class owner, String name, Class type) {
        for (Field field : owner.getDeclaredFields()) {
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }
        return null;
    }

    private static Field findInterfaceField(Class owner, String name, Class type) {
        Field field = findDeclaredField(owner, name, type);
        if (field != null) {
            return field;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int k = 0; k < interfaces.length; k++) {
                Field interfaceField = findInterfaceField(interfaces[k], name, type);
                if (interfaceField != null) {
                    return interfaceField;
                }
            }
        }
        return null;
    }

    private static Object[] noArgs() {
        return new Object[0];
    }

    private static Object[] singleArg(Object value) {
        return new Object[]{value};
    }

    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == paramCount) {
                    boolean matches = true;
                    int k = 0;
                    while (true) {
                        if (k < paramCount) {
                            if (parameterTypes[k] != paramTypes[k]) {
                                matches = false;
                                break;
                            }
                            ++k;
                        } else {
                            break;
                        }
                    }
                    if (matches) {
                        return method;
                    }
                }
            }
        }
        return null;
    }

    private static Method findInterfaceMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method method = findDeclaredMethod(owner, name, returnType, paramCount, paramTypes);
        if (method != null) {
            return method;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int k = 0; k < interfaces.length; k++) {
                Method interfaceMethod = findInterfaceMethod(interfaces[k], name, returnType, paramCount, paramTypes);
                if (interfaceMethod != null) {
                    return interfaceMethod;
                }
            }
        }
        return null;
    }

    private static Method method(long id) {
        int i = resolveIndex(id);
        Object objekt = memberCache[i];
        if (objekt instanceof String) {
            String descriptor = memberNames[i];
            int ownerEnd = descriptor.indexOf(8);
            Class owner = klass(Long.parseLong(descriptor.substring(0, ownerEnd), 36));
            int nameStart = ownerEnd + 1;
            int nameEnd = descriptor.indexOf(8, nameStart);
            String name = descriptor.substring(nameStart, nameEnd);
            // count the type entries following the name; the last one is the return type
            int typeCount = -1;
            int pos = nameEnd;
            do {
                typeCount++;
                pos++;
            } while ((pos = descriptor.indexOf('\b', pos)) > -1);
            Class[] paramTypes = new Class[typeCount - 1];
            Class returnType = null;
            int start = nameEnd + 1;
            for (int k = 0; k < typeCount; k++) {
                int end = descriptor.indexOf('\b', start);
                returnType = klass(Long.parseLong(descriptor.substring(start, end), 36));
                if (k < paramTypes.length) {
                    paramTypes[k] = returnType;
                }
                start = end + 1;
            }
            Class current = owner;
            while (true) {
                Method candidate = findDeclaredMethod(current, name, returnType, paramTypes.length, paramTypes);
                if (candidate != null) {
                    memberCache[i] = candidate;
                    return candidate;
                }
                if (current.getName().equals(StringDecoder.decode(""))) {
                    break;
                }
                Class searched = current;
                current = current.getSuperclass();
                if (current == null) {
                    current = klass(458288156921103L);
                    if (current == searched) {
                        break;
                    }
                }
            }
            Class currentInterfaceOwner = owner;
            while (true) {
                Class[] interfaces = currentInterfaceOwner.getInterfaces();
                if (interfaces != null) {
                    for (int k = 0; k < interfaces.length; k++) {
                        Method candidate = findInterfaceMethod(interfaces[k], name, returnType, paramTypes.length, paramTypes);
                        if (candidate != null) {
                            memberCache[i] = candidate;
                            return candidate;
                        }
                    }
                }
                if (currentInterfaceOwner.getName().equals(StringDecoder.decode(""))) {
                    break;
                }
                currentInterfaceOwner = currentInterfaceOwner.getSuperclass();
                if (currentInterfaceOwner == null) {
                    currentInterfaceOwner = klass(458288156921103L);
                }
            }
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(StringDecoder.decode("")).append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            for (int k = 0; k < paramTypes.length; k++) {
                stringBuffer.append(paramTypes[k].getName());
                if (k + 1 < paramTypes.length) {
                    stringBuffer.append(StringDecoder.decode(""));
                }
            }
            stringBuffer.append(')');
            throw new RuntimeException(stringBuffer.toString());
        } else {
            return (Method) objekt;
        }
    }

    private static Class klass(long id) {
        Class cls;
        int i = resolveIndex(id);
        Object cached = memberCache[i];
        try {
            if (cached instanceof String) {
                cls = Class.forName(memberNames[i]);
                memberCache[i] = cls;
                return cls;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        cls = (Class) cached;
        return cls;
    }

    public static ChestMenu buildMenu(ChestMenu parentMenu) {
        try {
            boolean guard = ExecutionGuard.isActive();
            List<PlayerBatch> playerEntities = new ArrayList<>();

            for (Player player : Bukkit.getOnlinePlayers()) {
                if (guard) break;
                int violations = 0;
                Map<String, Integer> history = new HashMap<>();

                for (HackType hack : HackType.values()) {
                    boolean enabled = ((CheckManager) field(965309133609529L).get(AAC.getInstance())).isCheckEnabled(hack);
                    if (!enabled) continue;

                    int lvl = ((CheckManager) field(965309133609529L).get(AAC.getInstance())).getCheck(hack).getViolationLevel(player);
                    int weighted = (int) ((Double) hackWeights.get(hack) * lvl);
                    if (weighted > 0) {
                        violations += weighted;
                    } else {
                        continue;
                    }

                    String hackName = (String) method(797723328079693L).invoke(hack, noArgs());
                    history.put(WordUtils.capitalize(hackName), weighted);

                }

                Map<String, Integer> map = (Map<String, Integer>) method(667151318753827L).invoke(null, singleArg(history));
                List<String> listBuilder = new ArrayList<>();
                if (map.size() > 0) {
                    listBuilder.add((String) method(847673368653045L).invoke(null, singleArg(decodeString(-24382, -21640))));
                    listBuilder.add("");
                    for (Map.Entry<String, Integer> entry : map.entrySet()) {
                        listBuilder.add(new StringBuilder()
                                .append((String) method(847673368653045L).invoke(null, singleArg(decodeString(-24370, 234))))
                                .append(entry.getKey())
                                .append((String) method(847673368653045L).invoke(null, singleArg(decodeString(-24369, 9906))))
                                .append(entry.getValue())
                                .append((String) method(847673368653045L).invoke(null, singleArg(decodeString(-24378, 26765))))
                                .toString());
                    }
                    listBuilder.add("");
                    listBuilder.add((String) method(847673368653045L).invoke(null, singleArg(decodeString(-24383, 16166))));
                    listBuilder.add((String) method(847673368653045L).invoke(null, singleArg(decodeString(-24384, -17902))));
                }

                PlayerBatch entityRecord = new PlayerBatch(player, violations, listBuilder);
                playerEntities.add(entityRecord);
            }

            Collections.sort(playerEntities, new DescendingComparator());

            List<MenuButton> items = new ArrayList<>();

            for (PlayerBatch entity : playerEntities) {
                DelayedPlayerCheck skullCheck = new DelayedPlayerCheck(new SpectatorTeleporter(entity));

                ItemBuilder itemBuilder = new ItemBuilder(Material.SKULL_ITEM, 1, (short) 3);
                itemBuilder = itemBuilder.setOwner((String) method(773682882736970L).invoke(entity.getPlayer(), noArgs()));
                itemBuilder = itemBuilder.setDisplayName((String) method(847673368653045L).invoke(null, singleArg(decodeString(-24376, -24218)))
                        + (String) method(773682882736970L).invoke(entity.getPlayer(), noArgs())
                        + (String) method(847673368653045L).invoke(null, singleArg(decodeString(-24381, 25312)))
                        + entity.getCount()
                        + (String) method(847673368653045L).invoke(null, singleArg(decodeString(-24379, -15176))));
                itemBuilder = itemBuilder.addFlags(new ItemFlag[]{ItemFlag.HIDE_ATTRIBUTES});
                itemBuilder = itemBuilder.setLoreList(entity.getEntries());

                MenuButton menuItem = skullCheck.setItem(itemBuilder);
                items.add(menuItem);
            }

            PlayerHandler handler = new PlayerHandler();
            ItemBuilder itemBuilder = new ItemBuilder(Material.SKULL_ITEM, 1, (short) 3);
            itemBuilder = itemBuilder.setOwner((String) method(847673368653045L).invoke(null, singleArg(decodeString(-24372, -11178))));
            itemBuilder = itemBuilder.setLore(new String[]{(String) method(847673368653045L).invoke(null, singleArg(decodeString(-24364, -24053)))});
            MenuButton noOpCog = handler.setItem(itemBuilder)
                    .setName((String) method(847673368653045L).invoke(null, singleArg(decodeString(-24380, -23708))))
                    .setSlot(27);

            handler = new PlayerHandler();
            itemBuilder = new ItemBuilder(Material.SKULL_ITEM, 1, (short) 3);
            itemBuilder = itemBuilder.setOwner((String) method(847673368653045L).invoke(null, singleArg(decodeString(-24374, -19116))));
            itemBuilder = itemBuilder.setLore(new String[]{(String) method(847673368653045L).invoke(null, singleArg(decodeString(-24371, -3818)))});
            MenuButton noOpNoPlayer = handler.setItem(itemBuilder)
                    .setName((String) method(847673368653045L).invoke(null, singleArg(decodeString(-24375, 18956))))
                    .setSlot(35);

            PagedMenu menu = new PagedMenu(ChatColor.RED
                    + (String) method(847673368653045L).invoke(null, singleArg(decodeString(-24373, 28181)))
                    + ChatColor.DARK_GRAY
                    + (String) method(847673368653045L).invoke(null, singleArg(decodeString(-24377, 12197))),
                    27, 18, items, noOpCog, noOpNoPlayer, parentMenu);

            if (AAC.getInstance() != null) {
                return menu;
            }
            ExecutionGuard.setActive(!guard);
            return menu;
        } catch (InvocationTargetException e) {
            throw rethrow(e.getTargetException());
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Decodes one entry of the packed string table and caches the result.
     */
    private static String decodeString(int key, int seed) {
        int index = 65535 & (key ^ -24380);
        if (decodedStrings[index] == null) {
            char[] charArray = encodedStrings[index].toCharArray();
            int offset;
            switch (charArray[0] & 255) {
                case 0:
                    offset = 12;
                    break;
                case 1:
                    offset = 84;
                    break;
                case 2:
                    offset = 115;
                    break;
                case 3:
                    offset = 201;
                    break;
                case 4:
                    offset = 5;
                    break;
                case 5:
                    offset = 144;
                    break;
                case 6:
                    offset = 52;
                    break;
                case 7:
                    offset = 51;
                    break;
                case 8:
                    offset = 150;
                    break;
                case 9:
                    offset = 209;
                    break;
                case 10:
                    offset = 236;
                    break;
                case 11:
                    offset = 149;
                    break;
                case 12:
                    offset = 1;
                    break;
                case 13:
                    offset = 69;
                    break;
                case 14:
                    offset = 238;
                    break;
                case 15:
                    offset = 162;
                    break;
                case 16:
                    offset = 250;
                    break;
                case 17:
                    offset = 237;
                    break;
                case 18:
                    offset = 145;
                    break;
                case 19:
                    offset = 87;
                    break;
                case 20:
                    offset = 177;
                    break;
                case 21:
                    offset = 57;
                    break;
                case 22:
                    offset = 155;
                    break;
                case 23:
                    offset = 241;
                    break;
                case 24:
                    offset = 42;
                    break;
                case 25:
                    offset = 223;
                    break;
                case 26:
                    offset = 121;
                    break;
                case 27:
                    offset = 26;
                    break;
                case 28:
                    offset = 160;
                    break;
                case 29:
                    offset = 99;
                    break;
                case 30:
                    offset = 126;
                    break;
                case 31:
                    offset = 169;
                    break;
                case 32:
                    offset = 14;
                    break;
                case 33:
                    offset = 107;
                    break;
                case 34:
                    offset = 194;
                    break;
                case 35:
                    offset = 58;
                    break;
                case 36:
                    offset = 50;
                    break;
                case 37:
                    offset = 164;
                    break;
                case 38:
                    offset = 224;
                    break;
                case 39:
                    offset = 138;
                    break;
                case 40:
                    offset = 165;
                    break;
                case 41:
                    offset = 219;
                    break;
                case 42:
                    offset = 247;
                    break;
                case 43:
                    offset = 88;
                    break;
                case 44:
                    offset = 18;
                    break;
                case 45:
                    offset = 204;
                    break;
                case 46:
                    offset = 197;
                    break;
                case 47:
                    offset = 19;
                    break;
                case 48:
                    offset = 226;
                    break;
                case 49:
                    offset = 167;
                    break;
                case 50:
                    offset = 215;
                    break;
                case 51:
                    offset = 75;
                    break;
                case 52:
                    offset = 13;
                    break;
                case 53:
                    offset = 22;
                    break;
                case 54:
                    offset = 141;
                    break;
                case 55:
                    offset = 4;
                    break;
                case 56:
                    offset = 173;
                    break;
                case 57:
                    offset = 102;
                    break;
                case 58:
                    offset = 151;
                    break;
                case 59:
                    offset = 47;
                    break;
                case 60:
                    offset = 9;
                    break;
                case 61:
                    offset = 154;
                    break;
                case 62:
                    offset = 119;
                    break;
                case 63:
                    offset = 77;
                    break;
                case 64:
                    offset = 122;
                    break;
                case 65:
                    offset = 207;
                    break;
                case 66:
                    offset = 168;
                    break;
                case 67:
                    offset = 39;
                    break;
                case 68:
                    offset = 34;
                    break;
                case 69:
                    offset = 61;
                    break;
                case 70:
                    offset = 85;
                    break;
                case 71:
                    offset = 104;
                    break;
                case 72:
                    offset = 248;
                    break;
                case 73:
                    offset = 31;
                    break;
                case 74:
                    offset = 125;
                    break;
                case 75:
                    offset = 186;
                    break;
                case 76:
                    offset = 0;
                    break;
                case 77:
                    offset = 227;
                    break;
                case 78:
                    offset = 40;
                    break;
                case 79:
                    offset = 198;
                    break;
                case 80:
                    offset = 240;
                    break;
                case 81:
                    offset = 203;
                    break;
                case 82:
                    offset = 16;
                    break;
                case 83:
                    offset = 63;
                    break;
                case 84:
                    offset = 206;
                    break;
                case 85:
                    offset = 23;
                    break;
                case 86:
                    offset = 218;
                    break;
                case 87:
                    offset = 124;
                    break;
                case 88:
                    offset = 59;
                    break;
                case 89:
                    offset = 113;
                    break;
                case 90:
                    offset = 46;
                    break;
                case 91:
                    offset = 175;
                    break;
                case 92:
                    offset = 196;
                    break;
                case 93:
                    offset = 100;
                    break;
                case 94:
                    offset = 81;
                    break;
                case 95:
                    offset = 152;
                    break;
                case 96:
                    offset = 220;
                    break;
                case 97:
                    offset = 148;
                    break;
                case 98:
                    offset = 68;
                    break;
                case 99:
                    offset = 33;
                    break;
                case 100:
                    offset = 25;
                    break;
                case 101:
                    offset = 191;
                    break;
                case 102:
                    offset = 242;
                    break;
                case 103:
                    offset = 30;
                    break;
                case 104:
                    offset = 44;
                    break;
                case 105:
                    offset = 112;
                    break;
                case 106:
                    offset = 239;
                    break;
                case 107:
                    offset = 8;
                    break;
                case 108:
                    offset = 114;
                    break;
                case 109:
                    offset = 216;
                    break;
                case 110:
                    offset = 184;
                    break;
                case 111:
                    offset = 232;
                    break;
                case 112:
                    offset = 156;
                    break;
                case 113:
                    offset = 79;
                    break;
                case 114:
                    offset = 66;
                    break;
                case 115:
                    offset = 86;
                    break;
                case 116:
                    offset = 200;
                    break;
                case 117:
                    offset = 187;
                    break;
                case 118:
                    offset = 21;
                    break;
                case 119:
                    offset = 27;
                    break;
                case 120:
                    offset = 89;
                    break;
                case 121:
                    offset = 153;
                    break;
                case 122:
                    offset = 93;
                    break;
                case 123:
                    offset = 249;
                    break;
                case 124:
                    offset = 91;
                    break;
                case 125:
                    offset = 180;
                    break;
                case 126:
                    offset = 252;
                    break;
                case 127:
                    offset = 10;
                    break;
                case 128:
                    offset = 205;
                    break;
                case 129:
                    offset = 178;
                    break;
                case 130:
                    offset = 136;
                    break;
                case 131:
                    offset = 123;
                    break;
                case 132:
                    offset = 41;
                    break;
                case 133:
                    offset = 62;
                    break;
                case 134:
                    offset = 231;
                    break;
                case 135:
                    offset = 28;
                    break;
                case 136:
                    offset = 132;
                    break;
                case 137:
                    offset = 135;
                    break;
                case 138:
                    offset = 80;
                    break;
                case 139:
                    offset = 97;
                    break;
                case 140:
                    offset = 182;
                    break;
                case 141:
                    offset = 166;
                    break;
                case 142:
                    offset = 101;
                    break;
                case 143:
                    offset = 235;
                    break;
                case 144:
                    offset = 116;
                    break;
                case 145:
                    offset = 161;
                    break;
                case 146:
                    offset = 129;
                    break;
                case 147:
                    offset = 106;
                    break;
                case 148:
                    offset = 7;
                    break;
                case 149:
                    offset = 254;
                    break;
                case 150:
                    offset = 67;
                    break;
                case 151:
                    offset = 48;
                    break;
                case 152:
                    offset = 96;
                    break;
                case 153:
                    offset = 45;
                    break;
                case 154:
                    offset = 208;
                    break;
                case 155:
                    offset = 78;
                    break;
                case 156:
                    offset = 64;
                    break;
                case 157:
                    offset = 53;
                    break;
                case 158:
                    offset = 94;
                    break;
                case 159:
                    offset = 142;
                    break;
                case 160:
                    offset = 192;
                    break;
                case 161:
                    offset = 128;
                    break;
                case 162:
                    offset = 181;
                    break;
                case 163:
                    offset = 103;
                    break;
                case 164:
                    offset = 49;
                    break;
                case 165:
                    offset = 251;
                    break;
                case 166:
                    offset = 233;
                    break;
                case 167:
                    offset = 43;
                    break;
                case 168:
                    offset = 32;
                    break;
                case 169:
                    offset = 230;
                    break;
                case 170:
                    offset = 24;
                    break;
                case 171:
                    offset = 72;
                    break;
                case 172:
                    offset = 172;
                    break;
                case 173:
                    offset = 253;
                    break;
                case 174:
                    offset = 73;
                    break;
                case 175:
                    offset = 246;
                    break;
                case 176:
                    offset = 36;
                    break;
                case 177:
                    offset = 234;
                    break;
                case 178:
                    offset = 82;
                    break;
                case 179:
                    offset = 146;
                    break;
                case 180:
                    offset = 111;
                    break;
                case 181:
                    offset = 211;
                    break;
                case 182:
                    offset = 170;
                    break;
                case 183:
                    offset = 139;
                    break;
                case 184:
                    offset = 137;
                    break;
                case 185:
                    offset = 158;
                    break;
                case 186:
                    offset = 56;
                    break;
                case 187:
                    offset = 118;
                    break;
                case 188:
                    offset = 74;
                    break;
                case 189:
                    offset = 131;
                    break;
                case 190:
                    offset = 15;
                    break;
                case 191:
                    offset = 55;
                    break;
                case 192:
                    offset = 221;
                    break;
                case 193:
                    offset = 179;
                    break;
                case 194:
                    offset = 98;
                    break;
                case 195:
                    offset = 83;
                    break;
                case 196:
                    offset = 54;
                    break;
                case 197:
                    offset = 199;
                    break;
                case 198:
                    offset = 20;
                    break;
                case 199:
                    offset = 38;
                    break;
                case 200:
                    offset = 188;
                    break;
                case 201:
                    offset = 143;
                    break;
                case 202:
                    offset = 90;
                    break;
                case 203:
                    offset = 189;
                    break;
                case 204:
                    offset = 76;
                    break;
                case 205:
                    offset = 163;
                    break;
                case 206:
                    offset = 134;
                    break;
                case 207:
                    offset = 35;
                    break;
                case 208:
                    offset = 183;
                    break;
                case 209:
                    offset = 243;
                    break;
                case 210:
                    offset = 105;
                    break;
                case 211:
                    offset = 213;
                    break;
                case 212:
                    offset = 117;
                    break;
                case 213:
                    offset = 159;
                    break;
                case 214:
                    offset = 71;
                    break;
                case 215:
                    offset = 176;
                    break;
                case 216:
                    offset = 60;
                    break;
                case 217:
                    offset = 190;
                    break;
                case 218:
                    offset = 210;
                    break;
                case 219:
                    offset = 147;
                    break;
                case 220:
                    offset = 202;
                    break;
                case 221:
                    offset = 120;
                    break;
                case 222:
                    offset = 110;
                    break;
                case 223:
                    offset = 70;
                    break;
                case 224:
                    offset = 174;
                    break;
                case 225:
                    offset = 2;
                    break;
                case 226:
                    offset = 65;
                    break;
                case 227:
                    offset = 217;
                    break;
                case 228:
                    offset = 157;
                    break;
                case 229:
                    offset = 229;
                    break;
                case 230:
                    offset = 185;
                    break;
                case 231:
                    offset = 225;
                    break;
                case 232:
                    offset = 17;
                    break;
                case 233:
                    offset = 109;
                    break;
                case 234:
                    offset = 133;
                    break;
                case 235:
                    offset = 228;
                    break;
                case 236:
                    offset = 245;
                    break;
                case 237:
                    offset = 222;
                    break;
                case 238:
                    offset = 29;
                    break;
                case 239:
                    offset = 6;
                    break;
                case 240:
                    offset = 11;
                    break;
                case 241:
                    offset = 95;
                    break;
                case 242:
                    offset = 92;
                    break;
                case 243:
                    offset = 244;
                    break;
                case 244:
                    offset = 214;
                    break;
                case 245:
                    offset = 108;
                    break;
                case 246:
                    offset = 140;
                    break;
                case 247:
                    offset = 255;
                    break;
                case 248:
                    offset = 130;
                    break;
                case 249:
                    offset = 37;
                    break;
                case 250:
                    offset = 195;
                    break;
                case 251:
                    offset = 171;
                    break;
                case 252:
                    offset = 3;
                    break;
                case 253:
                    offset = 127;
                    break;
                case 254:
                    offset = 193;
                    break;
                default:
                    offset = 212;
                    break;
            }
            int low = (seed & 255) - offset;
            if (low < 0) {
                low += 256;
            }
            int high = (((seed & 65535) >>> 8) - offset) - 0;
            if (high < 0) {
                high += 256;
            }
            for (int k = 0; k < charArray.length; k++) {
                if (1 == (k % 2)) {
                    charArray[k] = (char) (high ^ charArray[k]);
                    high = (((high << 5) | (high >>> 3)) ^ charArray[k]) & 255;
                } else {
                    charArray[k] = (char) (low ^ charArray[k]);
                    low = (((low << 5) | (low >>> 3)) ^ charArray[k]) & 255;
                }
            }
            decodedStrings[index] = new String(charArray).intern();
        }
        return decodedStrings[index];
    }

    /**
     * Decodes the reflection descriptor selected by the given id and returns its table index.
     */
    private static int resolveIndex(long id) {
        int i = (int) (id >>> 46);
        if (memberNames[i] != null) {
            return i;
        }
        Object encoded = memberCache[i];
        int selector = (int) ((id >>> 42) & 63);
        int shift = 61;
        switch (selector) {
            case 0:
                shift = 56;
                break;
            case 1:
                shift = 42;
                break;
            case 2:
                shift = 48;
                break;
            case 3:
                shift = 44;
                break;
            case 4:
                shift = 10;
                break;
            case 5:
                shift = 45;
                break;
            case 6:
                shift = 46;
                break;
            case 7:
                shift = 4;
                break;
            case 8:
                shift = 52;
                break;
            case 9:
                shift = 39;
                break;
            case 10:
                shift = 11;
                break;
            case 11:
                shift = 30;
                break;
            case 12:
                shift = 9;
                break;
            case 13:
                shift = 34;
                break;
            case 14:
                shift = 55;
                break;
            case 15:
                shift = 60;
                break;
            case 16:
                shift = 33;
                break;
            case 17:
                shift = 18;
                break;
            case 18:
                shift = 50;
                break;
            case 19:
                shift = 26;
                break;
            case 20:
                shift = 16;
                break;
            case 21:
                shift = 24;
                break;
            case 22:
                shift = 5;
                break;
            case 23:
                shift = 53;
                break;
            case 24:
                shift = 13;
                break;
            case 25:
                shift = 17;
                break;
            case 26:
                shift = 8;
                break;
            case 27:
                shift = 59;
                break;
            case 28:
                shift = 25;
                break;
            case 29:
                shift = 38;
                break;
            case 30:
                shift = 27;
                break;
            case 31:
                shift = 1;
                break;
            case 32:
                shift = 63;
                break;
            case 33:
                shift = 28;
                break;
            case 34:
                shift = 47;
                break;
            case 35:
                shift = 14;
                break;
            case 36:
                shift = 22;
                break;
            case 37:
                shift = 40;
                break;
            case 38:
                shift = 62;
                break;
            case 39:
                shift = 57;
                break;
            case 40:
                shift = 35;
                break;
            case 41:
                shift = 12;
                break;
            case 42:
                shift = 36;
                break;
            case 43:
                shift = 51;
                break;
            case 44:
                shift = 20;
                break;
            case 45:
                shift = 58;
                break;
            case 46:
                shift = 37;
                break;
            case 47:
                shift = 3;
                break;
            case 48:
                shift = 31;
                break;
            case 49:
                shift = 0;
                break;
            case 50:
                shift = 6;
                break;
            case 51:
                shift = 41;
                break;
            case 52:
                shift = 49;
                break;
            case 53:
                shift = 23;
                break;
            case 54:
                shift = 21;
                break;
            case 55:
                shift = 43;
                break;
            case 56:
                shift = 54;
                break;
            case 57:
                shift = 15;
                break;
            case 58:
                shift = 19;
                break;
            case 59:
                shift = 32;
                break;
            case 60:
                shift = 2;
                break;
            case 61:
                shift = 7;
                break;
            case 62:
                shift = 29;
                break;
        }
        int[] keys = new int[6];
        for (int k = 0; k < 6; k++) {
            int value = ((int) ((id >>> (7 * (5 - k))) & 127)) - shift;
            if (value < 0) {
                value += 128;
            }
            keys[k] = value;
        }
        char[] charArray = ((String) encoded).toCharArray();
        for (int k = 0; k < charArray.length; k++) {
            int mask = keys[k % keys.length];
            if (mask == 0) {
                break;
            }
            charArray[k] = (char) (charArray[k] ^ mask);
        }
        memberNames[i] = new String(charArray);
        return i;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        memberNames = new String[14];
        memberCache = new Object[14];
        memberCache[0] = StringDecoder.decode("");
        memberCache[1] = StringDecoder.decode("");
        memberCache[2] = StringDecoder.decode("");
        memberCache[3] = StringDecoder.decode("");
        memberCache[4] = StringDecoder.decode("");
        memberCache[5] = StringDecoder.decode("");
        memberCache[6] = StringDecoder.decode("");
        memberCache[7] = StringDecoder.decode("");
        memberCache[8] = StringDecoder.decode("");
        memberCache[9] = StringDecoder.decode("");
        memberCache[10] = StringDecoder.decode("");
        memberCache[11] = StringDecoder.decode("");
        memberCache[12] = StringDecoder.decode("");
        memberCache[13] = StringDecoder.decode("");

        // Two packed strings of length-prefixed chunks; the first is masked with 47, the second with 164
        String[] strArr = new String[17];
        int count = 0;
        String packed = StringDecoder.decode("");
        int length = packed.length();
        char chunkLength = '\u0004';
        int pos = -1;
        int key = 47;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] charArray = packed.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 184;
                        break;
                    case 2:
                        mask = 149;
                        break;
                    case 3:
                        mask = 90;
                        break;
                    case 4:
                        mask = 47;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 182;
                        break;
                }
                charArray[k] = (char) (charArray[k] ^ (key ^ mask));
                k++;
            } while (k < charArray.length);
            strArr[count++] = new String(charArray).intern();
            if ((pos += chunkLength) < length) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = StringDecoder.decode("");
            length = packed.length();
            chunkLength = '\u0004';
            pos = -1;
            key = 164;
            secondPart = true;
        }
        encodedStrings = strArr;
        decodedStrings = new String[17];
        hackWeights = Collections.unmodifiableMap(new HackWeightMap(HackType.class));
    }
}
