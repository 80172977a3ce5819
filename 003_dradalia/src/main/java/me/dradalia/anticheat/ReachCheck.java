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
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class ReachCheck extends ViolationTracker implements DamageFilter {
  private static final String[] encodedStrings3;
  private static final String[] decodedStrings3;

  private int chance = 100;
  private int delay = 3;
  private double maxDistance = 2.7;
  private int limit = 4;
  private Map sessions = new HashMap();
  private static Object[] linkCache2;
  private static String[] nameCache;

  static {
    dispatch0();
    String[] decoded = new String[4];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char segmentLength = '\u000f';
    int offset = -1;
    int key = 247;
    boolean lastPart = false;

    // Each packed string holds length-prefixed segments, xor-ed with the key and a 7-step salt
    while (true) {
      offset++;
      char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
      int position = 0;
      do {
        int salt;
        switch (position % 7) {
          case 0:
            salt = 248;
            break;
          case 1:
            salt = 122;
            break;
          case 2:
            salt = 249;
            break;
          case 3:
            salt = 175;
            break;
          case 4:
            salt = 82;
            break;
          case 5:
            salt = 136;
            break;
          default:
            salt = 100;
        }
        chars[position] = (char) (chars[position] ^ (key ^ salt));
        position++;
      } while (position < chars.length);

      decoded[count++] = new String(chars).intern();
      offset += segmentLength;
      if (offset < packedLength) {
        segmentLength = packed.charAt(offset);
        continue;
      }
      if (lastPart) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      segmentLength = '\u0011';
      offset = -1;
      key = 120;
      lastPart = true;
    }

    encodedStrings3 = decoded;
    decodedStrings3 = new String[4];
  }

  public ReachCheck(AAC plugin) {
    super(plugin);
    try {
      FileConfiguration config = this.plugin.getConfig();
      Object[] args = (Object[]) dispatch1(dispatch2(-8440, 2034));
      Method keyMethod = dispatch3(470216313013837L);
      String key;
      try {
        key = (String) keyMethod.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      chance = config.getInt(key, chance);

      FileConfiguration config1 = this.plugin.getConfig();
      Object[] args1 = (Object[]) dispatch4(dispatch5(-8438, -26214));
      Method keyMethod1 = dispatch6(470216313013837L);
      String key1;
      try {
        key1 = (String) keyMethod1.invoke(null, args1);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      delay = config1.getInt(key1, delay);

      FileConfiguration config2 = this.plugin.getConfig();
      Object[] args2 = (Object[]) dispatch7(dispatch8(-8439, 11292));
      Method keyMethod2 = dispatch9(470216313013837L);
      String key2;
      try {
        key2 = (String) keyMethod2.invoke(null, args2);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      maxDistance = config2.getDouble(key2, maxDistance);

      FileConfiguration config3 = this.plugin.getConfig();
      Object[] args3 = (Object[]) dispatch10(dispatch11(-8437, -15266));
      Method keyMethod3 = dispatch12(470216313013837L);
      String key3;
      try {
        key3 = (String) keyMethod3.invoke(null, args3);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      limit = config3.getInt(key3, limit);

      taskIds.add(Integer.valueOf(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new RepeatTask(this), 100L, 79L)));

      DecoyEntityCheck.loadConfig(this.plugin);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * @see DamageFilter#shouldCancel(org.bukkit.event.entity.EntityDamageByEntityEvent)
   */
  @Override
  public boolean shouldCancel(EntityDamageByEntityEvent event) {
    int localSwitchValue = CheckState.primaryState();

    EntityType entityType;
    try {
      entityType = event.getDamager().getType();
      if (localSwitchValue == 0) {
        if (entityType != EntityType.PLAYER) {
          return false;
        }
        entityType = event.getEntity().getType();
      }
    } catch (RuntimeException e) {
      throw dispatch15(dispatch14(dispatch13(e)));
    }

    boolean result;
    try {
      result = EntityCategories.isPassiveMob(entityType);
      if (localSwitchValue != 0) {
        return result;
      }
      if (!result) {
        return false;
      }
      result = sessions.containsKey(event.getDamager().getUniqueId());
    } catch (RuntimeException e) {
      throw dispatch18(dispatch17(dispatch16(e)));
    }

    int comparison;
    try {
      if (result) {
        return false;
      }
      double distance = event.getDamager().getLocation().distance(event.getEntity().getLocation());
      comparison = distance < maxDistance ? -1 : distance == maxDistance ? 0 : 1;
    } catch (RuntimeException e) {
      throw dispatch21(dispatch20(dispatch19(e)));
    }

    try {
      if (comparison < 0) {
        return false;
      }
      return true;
    } catch (RuntimeException e) {
      throw dispatch23(dispatch22(e));
    }
  }

  /**
   * @see DamageFilter#onDamage(org.bukkit.event.entity.EntityDamageByEntityEvent)
   */
  @Override
  public void onDamage(EntityDamageByEntityEvent event) {
    try {
      int localSwitchValue = CheckState.secondaryState();
      int random;
      try {
        random = ((Random) dispatch24(418693489950942L).get(null)).nextInt(100);
        if (localSwitchValue == 0) {
          return;
        }
      } catch (RuntimeException e) {
        throw dispatch27(dispatch26(dispatch25(e)));
      }

      try {
        if (random < chance) {
          Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new DamageCheckTask(this, event),
                  delay);
        }
      } catch (RuntimeException e) {
        throw dispatch27(dispatch26(e));
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public void onPlayerQuit(PlayerQuitEvent event) {
    int localSwitchValue = CheckState.secondaryState();

    super.onPlayerQuit(event);

    try {
      if (localSwitchValue != 0) {
        if (!sessions.containsKey(event.getPlayer().getUniqueId())) {
          return;
        }
        ((DecoyEntityCheck) this.sessions.get(event.getPlayer().getUniqueId())).stop();
      }
    } catch (RuntimeException e) {
      throw dispatch30(dispatch29(dispatch28(e)));
    }
    this.sessions.remove(event.getPlayer().getUniqueId());
  }

  @Override
  public void onPlayerKick(PlayerKickEvent event) {
    super.onPlayerKick(event);

    int localSwitchValue = CheckState.secondaryState();

    try {
      if (localSwitchValue != 0) {
        if (!sessions.containsKey(event.getPlayer().getUniqueId())) {
          return;
        }
        ((DecoyEntityCheck) this.sessions.get(event.getPlayer().getUniqueId())).stop();
      }
    } catch (RuntimeException e) {
      throw dispatch33(dispatch32(dispatch31(e)));
    }
    this.sessions.remove(event.getPlayer().getUniqueId());
  }

  @Override
  public void execute() {
    super.execute();
  }

  static void recordHit(ReachCheck reachCheck, UUID p, int id) {
    dispatch34(reachCheck, p, id);
  }

  static AAC getPlugin(ReachCheck reachCheck) {
    return reachCheck.plugin;
  }

  static Map getSessions(ReachCheck reachCheck) {
    return reachCheck.sessions;
  }

  static int getLimit(ReachCheck reachCheck) {
    return reachCheck.limit;
  }

  static boolean tryFlag(ReachCheck reachCheck, UUID p, int maxHits, HackType type, String message) {
    return dispatch35(reachCheck, p, maxHits, type, message);
  }

  static void resetHits(ReachCheck reachCheck, UUID p, int id) {
    dispatch36(reachCheck, p, id);
  }

  private static RuntimeException unwrap(RuntimeException exception) {
    return exception;
  }

  private static String decodeString3(int id, int seed) {
    int index = (id ^ -8437) & '\uffff';
    if (decodedStrings3[index] == null) {
      char[] chars = encodedStrings3[index].toCharArray();
      int key;
      switch (chars[0] & 255) {
        case 0:
          key = 33;
          break;
        case 1:
          key = 151;
          break;
        case 2:
          key = 178;
          break;
        case 3:
          key = 140;
          break;
        case 4:
          key = 54;
          break;
        case 5:
          key = 73;
          break;
        case 6:
          key = 31;
          break;
        case 7:
          key = 134;
          break;
        case 8:
          key = 112;
          break;
        case 9:
          key = 244;
          break;
        case 10:
          key = 62;
          break;
        case 11:
          key = 8;
          break;
        case 12:
          key = 160;
          break;
        case 13:
          key = 159;
          break;
        case 14:
          key = 103;
          break;
        case 15:
          key = 20;
          break;
        case 16:
          key = 6;
          break;
        case 17:
          key = 231;
          break;
        case 18:
          key = 76;
          break;
        case 19:
          key = 137;
          break;
        case 20:
          key = 188;
          break;
        case 21:
          key = 85;
          break;
        case 22:
          key = 241;
          break;
        case 23:
          key = 46;
          break;
        case 24:
          key = 217;
          break;
        case 25:
          key = 153;
          break;
        case 26:
          key = 197;
          break;
        case 27:
          key = 22;
          break;
        case 28:
          key = 138;
          break;
        case 29:
          key = 105;
          break;
        case 30:
          key = 115;
          break;
        case 31:
          key = 146;
          break;
        case 32:
          key = 95;
          break;
        case 33:
          key = 142;
          break;
        case 34:
          key = 125;
          break;
        case 35:
          key = 93;
          break;
        case 36:
          key = 2;
          break;
        case 37:
          key = 69;
          break;
        case 38:
          key = 52;
          break;
        case 39:
          key = 238;
          break;
        case 40:
          key = 83;
          break;
        case 41:
          key = 99;
          break;
        case 42:
          key = 214;
          break;
        case 43:
          key = 248;
          break;
        case 44:
          key = 29;
          break;
        case 45:
          key = 7;
          break;
        case 46:
          key = 152;
          break;
        case 47:
          key = 154;
          break;
        case 48:
          key = 126;
          break;
        case 49:
          key = 209;
          break;
        case 50:
          key = 208;
          break;
        case 51:
          key = 101;
          break;
        case 52:
          key = 212;
          break;
        case 53:
          key = 11;
          break;
        case 54:
          key = 100;
          break;
        case 55:
          key = 250;
          break;
        case 56:
          key = 15;
          break;
        case 57:
          key = 190;
          break;
        case 58:
          key = 50;
          break;
        case 59:
          key = 252;
          break;
        case 60:
          key = 120;
          break;
        case 61:
          key = 43;
          break;
        case 62:
          key = 157;
          break;
        case 63:
          key = 226;
          break;
        case 64:
          key = 130;
          break;
        case 65:
          key = 182;
          break;
        case 66:
          key = 191;
          break;
        case 67:
          key = 202;
          break;
        case 68:
          key = 162;
          break;
        case 69:
          key = 71;
          break;
        case 70:
          key = 59;
          break;
        case 71:
          key = 10;
          break;
        case 72:
          key = 16;
          break;
        case 73:
          key = 198;
          break;
        case 74:
          key = 79;
          break;
        case 75:
          key = 175;
          break;
        case 76:
          key = 47;
          break;
        case 77:
          key = 122;
          break;
        case 78:
          key = 135;
          break;
        case 79:
          key = 1;
          break;
        case 80:
          key = 30;
          break;
        case 81:
          key = 64;
          break;
        case 82:
          key = 131;
          break;
        case 83:
          key = 12;
          break;
        case 84:
          key = 147;
          break;
        case 85:
          key = 163;
          break;
        case 86:
          key = 254;
          break;
        case 87:
          key = 213;
          break;
        case 88:
          key = 49;
          break;
        case 89:
          key = 199;
          break;
        case 90:
          key = 113;
          break;
        case 91:
          key = 210;
          break;
        case 92:
          key = 172;
          break;
        case 93:
          key = 65;
          break;
        case 94:
          key = 221;
          break;
        case 95:
          key = 91;
          break;
        case 96:
          key = 194;
          break;
        case 97:
          key = 176;
          break;
        case 98:
          key = 200;
          break;
        case 99:
          key = 150;
          break;
        case 100:
          key = 87;
          break;
        case 101:
          key = 75;
          break;
        case 102:
          key = 255;
          break;
        case 103:
          key = 14;
          break;
        case 104:
          key = 57;
          break;
        case 105:
          key = 164;
          break;
        case 106:
          key = 203;
          break;
        case 107:
          key = 193;
          break;
        case 108:
          key = 34;
          break;
        case 109:
          key = 32;
          break;
        case 110:
          key = 28;
          break;
        case 111:
          key = 9;
          break;
        case 112:
          key = 40;
          break;
        case 113:
          key = 239;
          break;
        case 114:
          key = 247;
          break;
        case 115:
          key = 66;
          break;
        case 116:
          key = 121;
          break;
        case 117:
          key = 206;
          break;
        case 118:
          key = 201;
          break;
        case 119:
          key = 23;
          break;
        case 120:
          key = 249;
          break;
        case 121:
          key = 234;
          break;
        case 122:
          key = 48;
          break;
        case 123:
          key = 25;
          break;
        case 124:
          key = 44;
          break;
        case 125:
          key = 145;
          break;
        case 126:
          key = 41;
          break;
        case 127:
          key = 118;
          break;
        case 128:
          key = 171;
          break;
        case 129:
          key = 219;
          break;
        case 130:
          key = 240;
          break;
        case 131:
          key = 109;
          break;
        case 132:
          key = 158;
          break;
        case 133:
          key = 108;
          break;
        case 134:
          key = 177;
          break;
        case 135:
          key = 173;
          break;
        case 136:
          key = 192;
          break;
        case 137:
          key = 63;
          break;
        case 138:
          key = 133;
          break;
        case 139:
          key = 18;
          break;
        case 140:
          key = 36;
          break;
        case 141:
          key = 136;
          break;
        case 142:
          key = 141;
          break;
        case 143:
          key = 89;
          break;
        case 144:
          key = 114;
          break;
        case 145:
          key = 119;
          break;
        case 146:
          key = 223;
          break;
        case 147:
          key = 96;
          break;
        case 148:
          key = 235;
          break;
        case 149:
          key = 86;
          break;
        case 150:
          key = 222;
          break;
        case 151:
          key = 102;
          break;
        case 152:
          key = 251;
          break;
        case 153:
          key = 184;
          break;
        case 154:
          key = 243;
          break;
        case 155:
          key = 215;
          break;
        case 156:
          key = 58;
          break;
        case 157:
          key = 81;
          break;
        case 158:
          key = 216;
          break;
        case 159:
          key = 21;
          break;
        case 160:
          key = 228;
          break;
        case 161:
          key = 161;
          break;
        case 162:
          key = 67;
          break;
        case 163:
          key = 39;
          break;
        case 164:
          key = 24;
          break;
        case 165:
          key = 207;
          break;
        case 166:
          key = 224;
          break;
        case 167:
          key = 230;
          break;
        case 168:
          key = 174;
          break;
        case 169:
          key = 80;
          break;
        case 170:
          key = 61;
          break;
        case 171:
          key = 19;
          break;
        case 172:
          key = 72;
          break;
        case 173:
          key = 211;
          break;
        case 174:
          key = 148;
          break;
        case 175:
          key = 220;
          break;
        case 176:
          key = 232;
          break;
        case 177:
          key = 104;
          break;
        case 178:
          key = 111;
          break;
        case 179:
          key = 74;
          break;
        case 180:
          key = 5;
          break;
        case 181:
          key = 27;
          break;
        case 182:
          key = 129;
          break;
        case 183:
          key = 82;
          break;
        case 184:
          key = 236;
          break;
        case 185:
          key = 132;
          break;
        case 186:
          key = 123;
          break;
        case 187:
          key = 110;
          break;
        case 188:
          key = 195;
          break;
        case 189:
          key = 139;
          break;
        case 190:
          key = 38;
          break;
        case 191:
          key = 186;
          break;
        case 192:
          key = 26;
          break;
        case 193:
          key = 70;
          break;
        case 194:
          key = 233;
          break;
        case 195:
          key = 68;
          break;
        case 196:
          key = 124;
          break;
        case 197:
          key = 116;
          break;
        case 198:
          key = 37;
          break;
        case 199:
          key = 169;
          break;
        case 200:
          key = 237;
          break;
        case 201:
          key = 94;
          break;
        case 202:
          key = 35;
          break;
        case 203:
          key = 218;
          break;
        case 204:
          key = 166;
          break;
        case 205:
          key = 0;
          break;
        case 206:
          key = 117;
          break;
        case 207:
          key = 77;
          break;
        case 208:
          key = 167;
          break;
        case 209:
          key = 97;
          break;
        case 210:
          key = 227;
          break;
        case 211:
          key = 168;
          break;
        case 212:
          key = 155;
          break;
        case 213:
          key = 128;
          break;
        case 214:
          key = 56;
          break;
        case 215:
          key = 144;
          break;
        case 216:
          key = 246;
          break;
        case 217:
          key = 183;
          break;
        case 218:
          key = 185;
          break;
        case 219:
          key = 88;
          break;
        case 220:
          key = 196;
          break;
        case 221:
          key = 127;
          break;
        case 222:
          key = 13;
          break;
        case 223:
          key = 180;
          break;
        case 224:
          key = 17;
          break;
        case 225:
          key = 170;
          break;
        case 226:
          key = 149;
          break;
        case 227:
          key = 179;
          break;
        case 228:
          key = 245;
          break;
        case 229:
          key = 92;
          break;
        case 230:
          key = 45;
          break;
        case 231:
          key = 181;
          break;
        case 232:
          key = 4;
          break;
        case 233:
          key = 60;
          break;
        case 234:
          key = 106;
          break;
        case 235:
          key = 165;
          break;
        case 236:
          key = 189;
          break;
        case 237:
          key = 187;
          break;
        case 238:
          key = 51;
          break;
        case 239:
          key = 90;
          break;
        case 240:
          key = 78;
          break;
        case 241:
          key = 242;
          break;
        case 242:
          key = 253;
          break;
        case 243:
          key = 3;
          break;
        case 244:
          key = 84;
          break;
        case 245:
          key = 229;
          break;
        case 246:
          key = 55;
          break;
        case 247:
          key = 204;
          break;
        case 248:
          key = 225;
          break;
        case 249:
          key = 107;
          break;
        case 250:
          key = 98;
          break;
        case 251:
          key = 205;
          break;
        case 252:
          key = 143;
          break;
        case 253:
          key = 53;
          break;
        case 254:
          key = 156;
          break;
        default:
          key = 42;
      }

      int evenKey = (seed & 255) - key;
      if (evenKey < 0) {
        evenKey += 256;
      }

      int oddKey = ((seed & '\uffff') >>> 8) - key;
      if (oddKey < 0) {
        oddKey += 256;
      }

      for (int position = 0; position < chars.length; ++position) {
        if (position % 2 == 0) {
          chars[position] = (char) (chars[position] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 255;
        } else {
          chars[position] = (char) (chars[position] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 255;
        }
      }

      decodedStrings3[index] = new String(chars).intern();
    }

    return decodedStrings3[index];
  }

  private static int resolveString(long id) {
    int index = (int) (id >>> 46);
    if (nameCache[index] != null) {
      return index;
    }
    Object encoded = linkCache2[index];
    int shift;
    switch ((int) (id >>> 42 & 63L)) {
      case 0:
        shift = 15;
        break;
      case 1:
        shift = 50;
        break;
      case 2:
        shift = 22;
        break;
      case 3:
        shift = 7;
        break;
      case 4:
        shift = 47;
        break;
      case 5:
        shift = 62;
        break;
      case 6:
        shift = 43;
        break;
      case 7:
        shift = 14;
        break;
      case 8:
        shift = 20;
        break;
      case 9:
        shift = 55;
        break;
      case 10:
        shift = 48;
        break;
      case 11:
        shift = 34;
        break;
      case 12:
        shift = 33;
        break;
      case 13:
        shift = 28;
        break;
      case 14:
        shift = 18;
        break;
      case 15:
        shift = 25;
        break;
      case 16:
        shift = 1;
        break;
      case 17:
        shift = 4;
        break;
      case 18:
        shift = 5;
        break;
      case 19:
        shift = 31;
        break;
      case 20:
        shift = 44;
        break;
      case 21:
        shift = 38;
        break;
      case 22:
        shift = 39;
        break;
      case 23:
        shift = 59;
        break;
      case 24:
        shift = 3;
        break;
      case 25:
        shift = 53;
        break;
      case 26:
        shift = 40;
        break;
      case 27:
        shift = 46;
        break;
      case 28:
        shift = 16;
        break;
      case 29:
        shift = 17;
        break;
      case 30:
        shift = 57;
        break;
      case 31:
        shift = 26;
        break;
      case 32:
        shift = 12;
        break;
      case 33:
        shift = 24;
        break;
      case 34:
        shift = 29;
        break;
      case 35:
        shift = 32;
        break;
      case 36:
        shift = 41;
        break;
      case 37:
        shift = 27;
        break;
      case 38:
        shift = 35;
        break;
      case 39:
        shift = 13;
        break;
      case 40:
        shift = 42;
        break;
      case 41:
        shift = 49;
        break;
      case 42:
        shift = 37;
        break;
      case 43:
        shift = 45;
        break;
      case 44:
        shift = 60;
        break;
      case 45:
        shift = 11;
        break;
      case 46:
        shift = 23;
        break;
      case 47:
        shift = 56;
        break;
      case 48:
        shift = 51;
        break;
      case 49:
        shift = 52;
        break;
      case 50:
        shift = 36;
        break;
      case 51:
        shift = 63;
        break;
      case 52:
        shift = 8;
        break;
      case 53:
        shift = 61;
        break;
      case 54:
        shift = 9;
        break;
      case 55:
        shift = 54;
        break;
      case 56:
        shift = 0;
        break;
      case 57:
        shift = 6;
        break;
      case 58:
        shift = 19;
        break;
      case 59:
        shift = 21;
        break;
      case 60:
        shift = 10;
        break;
      case 61:
        shift = 58;
        break;
      case 62:
        shift = 2;
        break;
      default:
        shift = 30;
    }

    // Six 7-bit keys are packed into the low bits of the id
    int[] keys = new int[6];
    for (int i = 0; i < 6; i++) {
      int value = (int) (id >>> 7 * (5 - i) & 127L) - shift;
      if (value < 0) {
        value += 128;
      }
      keys[i] = value;
    }

    char[] chars = ((String) encoded).toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int value = keys[i % keys.length];
      if (value == 0) {
        break;
      }
      chars[i] ^= value;
    }

    nameCache[index] = new String(chars);
    return index;
  }

  private static void initTables() {
    nameCache = new String[7];
    Object[] entries;
    (entries = new Object[7])[0] = "";
    entries[1] = "";
    entries[2] = "";
    entries[3] = "";
    entries[4] = "";
    entries[5] = "";
    entries[6] = "";
    linkCache2 = entries;
  }

  private static Class resolveClass4(long id) {
    int index = dispatch37(id);
    Object cached = linkCache2[index];
    try {
      if (cached instanceof String) {
        Class resolved = Class.forName(nameCache[index]);
        linkCache2[index] = resolved;
        return resolved;
      }
    } catch (Exception e) {
      throw new RuntimeException(e.toString());
    }
    return (Class) cached;
  }

  private static Field findDeclaredField4(Class firstClass, String firstName, Class firstType) {
    Field[] fields = firstClass.getDeclaredFields();
    final int count = fields.length;

    for (int i = 0; i < count; ++i) {
      Field field = fields[i];
      if (field.getName().equals(firstName) && field.getType() == firstType) {
        return field;
      }
    }

    return null;
  }

  private static Field findField4(Class calledClass, String name, Class type) {
    Field field = dispatch38(calledClass, name, type);
    if (field != null) {
      return field;
    } else {
      Class[] interfaces = calledClass.getInterfaces();
      if (interfaces != null) {
        for (int i = 0; i < interfaces.length; ++i) {
          Field inherited = dispatch39(interfaces[i], name, type);
          if (inherited != null) {
            return inherited;
          }
        }
      }

      return null;
    }
  }

  private static Field resolveField(long id) {
    int index = dispatch40(id);
    Object cached = linkCache2[index];
    if (cached instanceof String) {
      String descriptor = nameCache[index];
      int nameStart = descriptor.indexOf(8);
      Class owner = dispatch41(Long.parseLong(descriptor.substring(0, nameStart), 36));
      nameStart++;
      int nameEnd = descriptor.indexOf(8, nameStart);
      String name = descriptor.substring(nameStart, nameEnd);
      nameEnd++;
      Class type = dispatch42(Long.parseLong(descriptor.substring(nameEnd), 36));
      Class current = owner;
      while (true) {
        Field field = dispatch43(current, name, type);
        if (field != null) {
          linkCache2[index] = field;
          return field;
        }
        Class[] interfaces = current.getInterfaces();
        if (interfaces != null) {
          for (int i = 0; i < interfaces.length; i++) {
            Field inherited = dispatch44(interfaces[i], name, type);
            if (inherited != null) {
              linkCache2[index] = inherited;
              return inherited;
            }
          }
        }
        if (current.getName().equals("")) {
          StringBuffer buffer = new StringBuffer();
          buffer.append("").append(owner.getName()).append(' ').append(type.getName())
                  .append(' ').append(name);
          throw new RuntimeException(buffer.toString());
        }
        current = current.getSuperclass();
        if (current == null) {
          current = dispatch45(220188474512861L);
        }
      }
    }
    return (Field) cached;
  }

  private static Object[] toArray(Object value) {
    Object[] array;
    return array = new Object[] {value};
  }

  private static Method findDeclaredMethod5(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
    for (Method method : owner.getDeclaredMethods()) {
      if (method.getName().equals(name) && method.getReturnType() == returnType) {
        Class[] candidateTypes = method.getParameterTypes();
        if (candidateTypes.length == parameterCount) {
          int i = 0;
          while (true) {
            if (i >= parameterCount) {
              return method;
            }
            if (candidateTypes[i] != parameterTypes[i]) {
              break;
            }
            i++;
          }
        }
      }
    }

    return null;
  }

  private static Method findMethod5(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
    Method method = dispatch46(owner, name, returnType, parameterCount, parameterTypes);
    if (method != null) {
      return method;
    }
    Class[] interfaces = owner.getInterfaces();
    if (interfaces != null) {
      for (int i = 0; i < interfaces.length; ++i) {
        Method inherited = dispatch47(interfaces[i], name, returnType, parameterCount, parameterTypes);
        if (inherited != null) {
          return inherited;
        }
      }
    }

    return null;
  }

  private static Method resolveMethod5(long id) {
    int index = dispatch48(id);
    Object cached = linkCache2[index];
    if (cached instanceof String) {
      String descriptor = nameCache[index];
      int nameStart = descriptor.indexOf(8);
      Class owner = dispatch49(Long.parseLong(descriptor.substring(0, nameStart), 36));
      nameStart++;
      int nameEnd = descriptor.indexOf(8, nameStart);
      String name = descriptor.substring(nameStart, nameEnd);

      // The remaining segments are the parameter types followed by the return type
      int typeCount = -1;
      int cursor = nameEnd;
      do {
        typeCount++;
        cursor++;
      } while ((cursor = descriptor.indexOf(8, cursor)) > -1);

      int parameterCount;
      Class[] parameterTypes = new Class[parameterCount = typeCount - 1];
      Class returnType = null;
      int start = nameEnd + 1;
      for (int i = 0; i < typeCount; i++) {
        int end = descriptor.indexOf(8, start);
        returnType = dispatch50(Long.parseLong(descriptor.substring(start, end), 36));
        if (i < parameterCount) {
          parameterTypes[i] = returnType;
        }
        start = end + 1;
      }

      Class current = owner;
      while (true) {
        Method method = dispatch51(current, name, returnType, parameterCount, parameterTypes);
        if (method != null) {
          linkCache2[index] = method;
          return method;
        }
        if (current.getName().equals("")) {
          break;
        }
        Class searchedClass = current;
        if ((current = current.getSuperclass()) == null) {
          current = dispatch52(220188474512861L);
          if (current == searchedClass) {
            break;
          }
        }
      }

      Class searched = owner;
      while (true) {
        Class[] interfaces;
        if ((interfaces = searched.getInterfaces()) != null) {
          for (int i = 0; i < interfaces.length; i++) {
            Method method = dispatch53(interfaces[i], name, returnType, parameterCount, parameterTypes);
            if (method != null) {
              linkCache2[index] = method;
              return method;
            }
          }
        }
        if (searched.getName().equals("")) {
          break;
        }
        if ((searched = searched.getSuperclass()) == null) {
          searched = dispatch54(220188474512861L);
        }
      }

      StringBuffer buffer = new StringBuffer();
      buffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
              .append(name).append('(');
      int i = 0;
      while (i < parameterCount) {
        buffer.append(parameterTypes[i].getName());
        if (++i < parameterCount) {
          buffer.append("");
        }
      }
      buffer.append(')');
      throw new RuntimeException(buffer.toString());
    }
    return (Method) cached;
  }

  private static Object __(MethodHandles.Lookup lookup, String callerName, MethodType type, String string) {
    try {
      String[] splits = decryptString(string, -290725780).split(decryptString("", 1978858457));
      int opcode = Integer.valueOf(splits[0]);
      String owner = splits[1];
      String name = splits[2];
      String desc = splits[3];
      Object holder;

      try {
        ClassLoader loader = ReachCheck.class.getClassLoader();
        Class<?> clazz = Class.forName(owner);
        MethodType methodType = MethodType.fromMethodDescriptorString(desc, loader);
        MethodHandle fullTarget;

        switch (opcode) {
          case 184:
            fullTarget = lookup.findStatic(clazz, name, methodType);
            break;
          case 182:
          case 185:
            fullTarget = lookup.findVirtual(clazz, name, methodType);
            break;
          default:
            throw new BootstrapMethodError();
        }

        fullTarget = fullTarget.asType(type);

        Class<?> holderClass = Class.forName(decryptString("", 660379089));
        Class<?> argumentClass = Class.forName(decryptString("", -1961980509));
        holder = holderClass.getConstructor(argumentClass).newInstance(fullTarget);
        holderClass.getMethod(decryptString("", -555855282), argumentClass).invoke(holder, fullTarget);
      } catch (Throwable t) {
        throw new BootstrapMethodError();
      }

      Method targetMethod = holder.getClass().getMethod(decryptString("", 374501370));
      return new ConstantCallSite((MethodHandle) targetMethod.invoke(holder));
    } catch (Throwable t) {
      throw new BootstrapMethodError();
    }
  }

  private static String decryptString(String input, int hash) {
    byte[] data = DatatypeConverter.parseHexBinary(input);
    // The calling method's name takes part in the key
    String key = new Throwable().getStackTrace()[1].getMethodName();
    int seed = key.hashCode();
    int rot = 0;
    byte nextByte;
    for (int i = 0; i < data.length; i++) {
      int b = i % 20;
      switch (b) {
        case 0:
          nextByte = (byte)-120;
          break;
        case 1:
          nextByte = (byte)103;
          break;
        case 2:
          nextByte = (byte)58;
          break;
        case 3:
          nextByte = (byte)0;
          break;
        case 4:
          nextByte = (byte)45;
          break;
        case 5:
          nextByte = (byte)16;
          break;
        case 6:
          nextByte = (byte)39;
          break;
        case 7:
          nextByte = (byte)-61;
          break;
        case 8:
          nextByte = (byte)-39;
          break;
        case 9:
          nextByte = (byte)42;
          break;
        case 10:
          nextByte = (byte)73;
          break;
        case 11:
          nextByte = (byte)83;
          break;
        case 12:
          nextByte = (byte)83;
          break;
        case 13:
          nextByte = (byte)-113;
          break;
        case 14:
          nextByte = (byte)112;
          break;
        case 15:
          nextByte = (byte)-94;
          break;
        case 16:
          nextByte = (byte)37;
          break;
        case 17:
          nextByte = (byte)-124;
          break;
        case 18:
          nextByte = (byte)-84;
          break;
        case 19:
          nextByte = (byte)-48;
          break;
        default:
          throw new BootstrapMethodError();
      }
      rot = 20;
      for (int j = 0; j < hash % 3; j++) {
        hash ^= seed;
        rot = (rot >>> j) | (rot << (-j));
        nextByte ^= rot - 1;
        rot++;
      }
      data[i] ^= (byte) (nextByte ^ (rot ^ hash));
    }
    return new String(data);
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable t)
          throws T {
    throw (T) t;
  }

  private static void dispatch0() {
    int sequence = 0;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature1(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      target.invokeExact();
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static MethodHandle bootstrapHandle() {
    int sequence = 1;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, MethodHandles.lookup().findStatic(ReachCheck.class, "", signature0()), null);
      } catch (ReflectiveOperationException ex) {
        linkage = CallSiteLinkage.keep(sequence, null, CallSiteLinkage.toLinkageError(ex));
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    return (MethodHandle) linkage.get();
  }

  private static MethodType signature0() {
    Class<?>[] pcls = {MethodHandles.Lookup.class, String.class, MethodType.class,String.class};
    return MethodType.methodType(Object.class, pcls);
  }

  private static MethodType signature1() {
    Class<?>[] pcls = {};
    return MethodType.methodType(void.class, pcls);
  }

  private static Object[] dispatch1(Object arg0) {
    int sequence = 2;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature2(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (Object[]) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static MethodType signature2() {
    Class<?>[] pcls = {Object.class};
    return MethodType.methodType(Object[].class, pcls);
  }

  private static String dispatch2(int arg0, int arg1) {
    int sequence = 3;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature3(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (String) target.invokeExact(arg0, arg1);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static MethodType signature3() {
    Class<?>[] pcls = {int.class, int.class};
    return MethodType.methodType(String.class, pcls);
  }

  private static Method dispatch3(long arg0) {
    int sequence = 4;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature4(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (Method) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static MethodType signature4() {
    Class<?>[] pcls = {long.class};
    return MethodType.methodType(Method.class, pcls);
  }

  private static Object[] dispatch4(Object arg0) {
    int sequence = 5;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature2(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (Object[]) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static String dispatch5(int arg0, int arg1) {
    int sequence = 6;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature3(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (String) target.invokeExact(arg0, arg1);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static Method dispatch6(long arg0) {
    int sequence = 7;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature4(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (Method) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static Object[] dispatch7(Object arg0) {
    int sequence = 8;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature2(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (Object[]) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static String dispatch8(int arg0, int arg1) {
    int sequence = 9;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature3(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (String) target.invokeExact(arg0, arg1);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static Method dispatch9(long arg0) {
    int sequence = 10;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature4(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (Method) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static Object[] dispatch10(Object arg0) {
    int sequence = 11;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature2(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (Object[]) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static String dispatch11(int arg0, int arg1) {
    int sequence = 12;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature3(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (String) target.invokeExact(arg0, arg1);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static Method dispatch12(long arg0) {
    int sequence = 13;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature4(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (Method) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static RuntimeException dispatch13(Object arg0) {
    int sequence = 14;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature5(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (RuntimeException) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static MethodType signature5() {
    Class<?>[] pcls = {Object.class};
    return MethodType.methodType(RuntimeException.class, pcls);
  }

  private static RuntimeException dispatch14(Object arg0) {
    int sequence = 15;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature5(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (RuntimeException) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static RuntimeException dispatch15(Object arg0) {
    int sequence = 16;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature5(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (RuntimeException) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static RuntimeException dispatch16(Object arg0) {
    int sequence = 17;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature5(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (RuntimeException) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static RuntimeException dispatch17(Object arg0) {
    int sequence = 18;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature5(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (RuntimeException) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static RuntimeException dispatch18(Object arg0) {
    int sequence = 19;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature5(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (RuntimeException) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static RuntimeException dispatch19(Object arg0) {
    int sequence = 20;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature5(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (RuntimeException) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static RuntimeException dispatch20(Object arg0) {
    int sequence = 21;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature5(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (RuntimeException) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static RuntimeException dispatch21(Object arg0) {
    int sequence = 22;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature5(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (RuntimeException) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static RuntimeException dispatch22(Object arg0) {
    int sequence = 23;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature5(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (RuntimeException) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static RuntimeException dispatch23(Object arg0) {
    int sequence = 24;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature5(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (RuntimeException) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static Field dispatch24(long arg0) {
    int sequence = 25;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature6(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (Field) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static MethodType signature6() {
    Class<?>[] pcls = {long.class};
    return MethodType.methodType(Field.class, pcls);
  }

  private static RuntimeException dispatch25(Object arg0) {
    int sequence = 26;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature5(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (RuntimeException) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static RuntimeException dispatch26(Object arg0) {
    int sequence = 27;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature5(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (RuntimeException) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static RuntimeException dispatch27(Object arg0) {
    int sequence = 28;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature5(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (RuntimeException) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static RuntimeException dispatch28(Object arg0) {
    int sequence = 29;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature5(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (RuntimeException) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static RuntimeException dispatch29(Object arg0) {
    int sequence = 30;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature5(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (RuntimeException) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static RuntimeException dispatch30(Object arg0) {
    int sequence = 31;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature5(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (RuntimeException) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static RuntimeException dispatch31(Object arg0) {
    int sequence = 32;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature5(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (RuntimeException) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static RuntimeException dispatch32(Object arg0) {
    int sequence = 33;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature5(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (RuntimeException) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static RuntimeException dispatch33(Object arg0) {
    int sequence = 34;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature5(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (RuntimeException) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static void dispatch34(Object arg0, Object arg1, int arg2) {
    int sequence = 35;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature7(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      target.invokeExact(arg0, arg1, arg2);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static MethodType signature7() {
    Class<?>[] pcls = {Object.class, Object.class, int.class};
    return MethodType.methodType(void.class, pcls);
  }

  private static boolean dispatch35(Object arg0, Object arg1, int arg2, Object arg3, Object arg4) {
    int sequence = 36;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature8(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (boolean) target.invokeExact(arg0, arg1, arg2, arg3, arg4);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static MethodType signature8() {
    Class<?>[] pcls = {Object.class, Object.class, int.class, Object.class, Object.class};
    return MethodType.methodType(boolean.class, pcls);
  }

  private static void dispatch36(Object arg0, Object arg1, int arg2) {
    int sequence = 37;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature7(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      target.invokeExact(arg0, arg1, arg2);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static int dispatch37(long arg0) {
    int sequence = 38;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature9(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (int) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static MethodType signature9() {
    Class<?>[] pcls = {long.class};
    return MethodType.methodType(int.class, pcls);
  }

  private static Field dispatch38(Object arg0, Object arg1, Object arg2) {
    int sequence = 39;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature10(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (Field) target.invokeExact(arg0, arg1, arg2);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static MethodType signature10() {
    Class<?>[] pcls = {Object.class, Object.class, Object.class};
    return MethodType.methodType(Field.class, pcls);
  }

  private static Field dispatch39(Object arg0, Object arg1, Object arg2) {
    int sequence = 40;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature10(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (Field) target.invokeExact(arg0, arg1, arg2);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static int dispatch40(long arg0) {
    int sequence = 41;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature9(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (int) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static Class dispatch41(long arg0) {
    int sequence = 42;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature11(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (Class) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static MethodType signature11() {
    Class<?>[] pcls = {long.class};
    return MethodType.methodType(Class.class, pcls);
  }

  private static Class dispatch42(long arg0) {
    int sequence = 43;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature11(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (Class) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static Field dispatch43(Object arg0, Object arg1, Object arg2) {
    int sequence = 44;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature10(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (Field) target.invokeExact(arg0, arg1, arg2);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static Field dispatch44(Object arg0, Object arg1, Object arg2) {
    int sequence = 45;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature10(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (Field) target.invokeExact(arg0, arg1, arg2);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static Class dispatch45(long arg0) {
    int sequence = 46;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature11(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (Class) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static Method dispatch46(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
    int sequence = 47;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature12(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (Method) target.invokeExact(arg0, arg1, arg2, arg3, arg4);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static MethodType signature12() {
    Class<?>[] pcls = {Object.class, Object.class, Object.class, int.class, Class[].class};
    return MethodType.methodType(Method.class, pcls);
  }

  private static Method dispatch47(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
    int sequence = 48;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature12(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (Method) target.invokeExact(arg0, arg1, arg2, arg3, arg4);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static int dispatch48(long arg0) {
    int sequence = 49;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature9(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (int) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static Class dispatch49(long arg0) {
    int sequence = 50;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature11(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (Class) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static Class dispatch50(long arg0) {
    int sequence = 51;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature11(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (Class) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static Method dispatch51(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
    int sequence = 52;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature12(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (Method) target.invokeExact(arg0, arg1, arg2, arg3, arg4);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static Class dispatch52(long arg0) {
    int sequence = 53;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature11(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (Class) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static Method dispatch53(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
    int sequence = 54;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature12(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (Method) target.invokeExact(arg0, arg1, arg2, arg3, arg4);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static Class dispatch54(long arg0) {
    int sequence = 55;
    CallSite site;
    MethodHandle target;
    CallSiteLinkage linkage;
    linkage = CallSiteLinkage.cells.get(sequence);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(sequence, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", signature11(), ""), null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(sequence, null, error);
      }
    }
    site = (CallSite) linkage.get();
    target = site.getTarget();
    try {
      return (Class) target.invokeExact(arg0);
    } catch (Throwable t2) {
      throw CallSiteLinkage.rethrow(t2);
    }
  }

  private static final class CallSiteLinkage {

    static final AtomicReferenceArray<CallSiteLinkage> cells;

    static {
      cells = new AtomicReferenceArray<CallSiteLinkage>(56);
    }

    final Object value;

    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int number, Object value, LinkageError error) {
      cells.compareAndSet(number, null, new CallSiteLinkage(value, error));
      return cells.get(number);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object createSite(MethodHandle bootstrapMethod, Object... arguments) {
      try {
        final Object rtnVal = bootstrapMethod.invokeWithArguments(arguments);
        if (!(rtnVal instanceof CallSite))
          throw new ClassCastException();
        if (!((CallSite) rtnVal).getTarget().type().equals(arguments[2]))
          throw new WrongMethodTypeException();
        return rtnVal;
      } catch (Error err) {
        throw err;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object createConstant(MethodHandle bootstrapMethod, Object... arguments) {
      try {
        if (bootstrapMethod.type().parameterCount() < 2
                || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
        final Object rtnVal = bootstrapMethod.invokeWithArguments(arguments);
        final Class<?> refc = (Class<?>) arguments[2];
        return MethodHandles.identity(refc).invoke(rtnVal);
      } catch (Error err) {
        throw err;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static LinkageError toLinkageError(ReflectiveOperationException ex) {
      if (ex.getCause() instanceof LinkageError)
        return (LinkageError) ex.getCause();
      LinkageError newErr = new IncompatibleClassChangeError(ex.getMessage());
      if (ex instanceof IllegalAccessException)
        newErr = new IllegalAccessError(ex.getMessage());
      if (ex instanceof NoSuchMethodException)
        newErr = new NoSuchMethodError(ex.getMessage());
      if (ex instanceof NoSuchFieldException)
        newErr = new NoSuchFieldError(ex.getMessage());
      newErr.initCause(ex.getCause() == null ? ex : ex.getCause());
      return newErr;
    }

    static <T extends Throwable> RuntimeException rethrow(Throwable t)
            throws T {
      throw (T) t;
    }
  }
}
