package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;

class FallDistanceTask implements Runnable {
   final PlayerMoveEvent event;
   final float fallDistance;
   final PluginAccess plugin;
   private static final String[] encryptedStrings;
   private static final String[] stringCache;
   private static Object[] members;
   private static String[] memberNames;

   static {
      linkInit();
      String[] decoded = new String[2];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u000b';
      int offset = -1;
      outer:
      while(true) {
         offset++;
         char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
         int chunkSize = chunk.length;
         int position = 0;
         int limit = chunkSize;
         char[] target = chunk;
         int seed = 188;
         int state;
         if(chunkSize <= 1) {
            state = 0;
         } else {
            state = 1;
         }

         while(true) {
            if(state == 0) {
               int currentSeed = seed;
               char[] source = target;
               int sourceIndex = position;

               while(true) {
                  char[] destination = source;
                  int destinationIndex = sourceIndex;
                  int xorSeed = currentSeed;
                  char value = source[sourceIndex];
                  int mask;
                  switch(position % 7) {
                  case 0:
                     mask = 106;
                     break;
                  case 1:
                     mask = 175;
                     break;
                  case 2:
                     mask = 12;
                     break;
                  case 3:
                     mask = 216;
                     break;
                  case 4:
                     mask = 240;
                     break;
                  case 5:
                     mask = 12;
                     break;
                  default:
                     mask = 185;
                     break;
                  }

                  destination[destinationIndex] = (char)(value ^ (xorSeed ^ mask));
                  position++;
                  if(seed != 0) {
                     break;
                  }

                  currentSeed = seed;
                  source = target;
                  sourceIndex = seed;
               }

               state = 1;
               continue;
            }

            if(limit <= position) {
               decoded[count++] = new String(target).intern();
               if((offset += chunkLength) < packedLength) {
                  chunkLength = packed.charAt(offset);
                  break;
               }

               encryptedStrings = decoded;
               stringCache = new String[2];
               break outer;
            }

            state = 0;
         }
      }
   }

   FallDistanceTask(PluginAccess plugin, PlayerMoveEvent event, float fallDistance) {
      this.plugin = plugin;
      this.event = event;
      this.fallDistance = fallDistance;
   }

   @Override
   public void run() {
      try {
         this.event.getPlayer().setFallDistance(this.fallDistance + 3.0F);
         PacketContainer packet = ProtocolLibrary.getProtocolManager().createPacket(PacketType.Play.Client.FLYING);
         packet.getBooleans().write(0, true);
         Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(PluginAccess.getPlugin(this.plugin), new PacketSendTask(this, packet), 1L);
         AAC aac = PluginAccess.getAac(this.plugin);
         // members are resolved at run time from encoded keys
         Notifier notifier = (Notifier)linkField(435560942639212L).get(aac);
         StringBuilder builder = new StringBuilder();
         Object[] prefixArgs = linkArgs(linkDecodeString(-9375, -12304));
         Method prefixMethod = linkMethod(530587327139123L);
         String prefix;
         try {
            prefix = (String)prefixMethod.invoke(null, prefixArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         StringBuilder withDistance = builder.append(prefix).append(this.fallDistance);
         Object[] separatorArgs = linkArgsFromCell(linkDecodeString2(-9376, 10427));
         Method separatorMethod = linkMethod2(530587327139123L);
         String separator;
         try {
            separator = (String)separatorMethod.invoke(null, separatorArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         StringBuilder withSeparator = withDistance.append(separator);
         Player player = this.event.getPlayer();
         Object[] playerArgs = linkNoArgs();
         Method playerMethod = linkMethod3(629448821036489L);
         String playerText;
         try {
            playerText = (String)playerMethod.invoke(player, playerArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         notifier.send(withSeparator.append(playerText).toString());
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static String decryptString(int index, int key) {
      index = (index ^ 0xffffdb60) & '\uffff';
      if(stringCache[index] == null) {
         char[] chars = encryptedStrings[index].toCharArray();
         int seed;
         switch(chars[0] & 255) {
         case 0:
            seed = 6;
            break;
         case 1:
            seed = 101;
            break;
         case 2:
            seed = 106;
            break;
         case 3:
            seed = 188;
            break;
         case 4:
            seed = 238;
            break;
         case 5:
            seed = 224;
            break;
         case 6:
            seed = 223;
            break;
         case 7:
            seed = 16;
            break;
         case 8:
            seed = 121;
            break;
         case 9:
            seed = 49;
            break;
         case 10:
            seed = 70;
            break;
         case 11:
            seed = 193;
            break;
         case 12:
            seed = 41;
            break;
         case 13:
            seed = 85;
            break;
         case 14:
            seed = 225;
            break;
         case 15:
            seed = 60;
            break;
         case 16:
            seed = 170;
            break;
         case 17:
            seed = 11;
            break;
         case 18:
            seed = 202;
            break;
         case 19:
            seed = 92;
            break;
         case 20:
            seed = 61;
            break;
         case 21:
            seed = 175;
            break;
         case 22:
            seed = 114;
            break;
         case 23:
            seed = 13;
            break;
         case 24:
            seed = 127;
            break;
         case 25:
            seed = 110;
            break;
         case 26:
            seed = 46;
            break;
         case 27:
            seed = 47;
            break;
         case 28:
            seed = 116;
            break;
         case 29:
            seed = 48;
            break;
         case 30:
            seed = 248;
            break;
         case 31:
            seed = 59;
            break;
         case 32:
            seed = 109;
            break;
         case 33:
            seed = 246;
            break;
         case 34:
            seed = 32;
            break;
         case 35:
            seed = 77;
            break;
         case 36:
            seed = 132;
            break;
         case 37:
            seed = 206;
            break;
         case 38:
            seed = 123;
            break;
         case 39:
            seed = 29;
            break;
         case 40:
            seed = 151;
            break;
         case 41:
            seed = 140;
            break;
         case 42:
            seed = 218;
            break;
         case 43:
            seed = 255;
            break;
         case 44:
            seed = 241;
            break;
         case 45:
            seed = 128;
            break;
         case 46:
            seed = 26;
            break;
         case 47:
            seed = 249;
            break;
         case 48:
            seed = 191;
            break;
         case 49:
            seed = 53;
            break;
         case 50:
            seed = 228;
            break;
         case 51:
            seed = 9;
            break;
         case 52:
            seed = 234;
            break;
         case 53:
            seed = 143;
            break;
         case 54:
            seed = 24;
            break;
         case 55:
            seed = 15;
            break;
         case 56:
            seed = 88;
            break;
         case 57:
            seed = 39;
            break;
         case 58:
            seed = 17;
            break;
         case 59:
            seed = 242;
            break;
         case 60:
            seed = 67;
            break;
         case 61:
            seed = 186;
            break;
         case 62:
            seed = 194;
            break;
         case 63:
            seed = 145;
            break;
         case 64:
            seed = 74;
            break;
         case 65:
            seed = 153;
            break;
         case 66:
            seed = 72;
            break;
         case 67:
            seed = 73;
            break;
         case 68:
            seed = 20;
            break;
         case 69:
            seed = 209;
            break;
         case 70:
            seed = 176;
            break;
         case 71:
            seed = 230;
            break;
         case 72:
            seed = 148;
            break;
         case 73:
            seed = 210;
            break;
         case 74:
            seed = 252;
            break;
         case 75:
            seed = 31;
            break;
         case 76:
            seed = 40;
            break;
         case 77:
            seed = 192;
            break;
         case 78:
            seed = 139;
            break;
         case 79:
            seed = 136;
            break;
         case 80:
            seed = 91;
            break;
         case 81:
            seed = 159;
            break;
         case 82:
            seed = 133;
            break;
         case 83:
            seed = 203;
            break;
         case 84:
            seed = 105;
            break;
         case 85:
            seed = 43;
            break;
         case 86:
            seed = 184;
            break;
         case 87:
            seed = 221;
            break;
         case 88:
            seed = 51;
            break;
         case 89:
            seed = 138;
            break;
         case 90:
            seed = 208;
            break;
         case 91:
            seed = 214;
            break;
         case 92:
            seed = 190;
            break;
         case 93:
            seed = 90;
            break;
         case 94:
            seed = 57;
            break;
         case 95:
            seed = 174;
            break;
         case 96:
            seed = 83;
            break;
         case 97:
            seed = 45;
            break;
         case 98:
            seed = 173;
            break;
         case 99:
            seed = 63;
            break;
         case 100:
            seed = 171;
            break;
         case 101:
            seed = 212;
            break;
         case 102:
            seed = 222;
            break;
         case 103:
            seed = 7;
            break;
         case 104:
            seed = 84;
            break;
         case 105:
            seed = 124;
            break;
         case 106:
            seed = 18;
            break;
         case 107:
            seed = 205;
            break;
         case 108:
            seed = 189;
            break;
         case 109:
            seed = 68;
            break;
         case 110:
            seed = 182;
            break;
         case 111:
            seed = 78;
            break;
         case 112:
            seed = 113;
            break;
         case 113:
            seed = 111;
            break;
         case 114:
            seed = 166;
            break;
         case 115:
            seed = 180;
            break;
         case 116:
            seed = 149;
            break;
         case 117:
            seed = 152;
            break;
         case 118:
            seed = 118;
            break;
         case 119:
            seed = 239;
            break;
         case 120:
            seed = 172;
            break;
         case 121:
            seed = 231;
            break;
         case 122:
            seed = 30;
            break;
         case 123:
            seed = 52;
            break;
         case 124:
            seed = 232;
            break;
         case 125:
            seed = 198;
            break;
         case 126:
            seed = 227;
            break;
         case 127:
            seed = 8;
            break;
         case 128:
            seed = 158;
            break;
         case 129:
            seed = 220;
            break;
         case 130:
            seed = 165;
            break;
         case 131:
            seed = 147;
            break;
         case 132:
            seed = 38;
            break;
         case 133:
            seed = 207;
            break;
         case 134:
            seed = 187;
            break;
         case 135:
            seed = 75;
            break;
         case 136:
            seed = 99;
            break;
         case 137:
            seed = 164;
            break;
         case 138:
            seed = 217;
            break;
         case 139:
            seed = 117;
            break;
         case 140:
            seed = 199;
            break;
         case 141:
            seed = 28;
            break;
         case 142:
            seed = 10;
            break;
         case 143:
            seed = 4;
            break;
         case 144:
            seed = 27;
            break;
         case 145:
            seed = 5;
            break;
         case 146:
            seed = 154;
            break;
         case 147:
            seed = 95;
            break;
         case 148:
            seed = 179;
            break;
         case 149:
            seed = 50;
            break;
         case 150:
            seed = 89;
            break;
         case 151:
            seed = 254;
            break;
         case 152:
            seed = 200;
            break;
         case 153:
            seed = 197;
            break;
         case 154:
            seed = 253;
            break;
         case 155:
            seed = 233;
            break;
         case 156:
            seed = 112;
            break;
         case 157:
            seed = 107;
            break;
         case 158:
            seed = 119;
            break;
         case 159:
            seed = 25;
            break;
         case 160:
            seed = 122;
            break;
         case 161:
            seed = 126;
            break;
         case 162:
            seed = 22;
            break;
         case 163:
            seed = 150;
            break;
         case 164:
            seed = 35;
            break;
         case 165:
            seed = 213;
            break;
         case 166:
            seed = 185;
            break;
         case 167:
            seed = 54;
            break;
         case 168:
            seed = 215;
            break;
         case 169:
            seed = 55;
            break;
         case 170:
            seed = 93;
            break;
         case 171:
            seed = 195;
            break;
         case 172:
            seed = 146;
            break;
         case 173:
            seed = 178;
            break;
         case 174:
            seed = 98;
            break;
         case 175:
            seed = 243;
            break;
         case 176:
            seed = 14;
            break;
         case 177:
            seed = 0;
            break;
         case 178:
            seed = 219;
            break;
         case 179:
            seed = 33;
            break;
         case 180:
            seed = 37;
            break;
         case 181:
            seed = 34;
            break;
         case 182:
            seed = 229;
            break;
         case 183:
            seed = 204;
            break;
         case 184:
            seed = 167;
            break;
         case 185:
            seed = 237;
            break;
         case 186:
            seed = 120;
            break;
         case 187:
            seed = 125;
            break;
         case 188:
            seed = 135;
            break;
         case 189:
            seed = 103;
            break;
         case 190:
            seed = 160;
            break;
         case 191:
            seed = 66;
            break;
         case 192:
            seed = 141;
            break;
         case 193:
            seed = 71;
            break;
         case 194:
            seed = 1;
            break;
         case 195:
            seed = 62;
            break;
         case 196:
            seed = 181;
            break;
         case 197:
            seed = 245;
            break;
         case 198:
            seed = 42;
            break;
         case 199:
            seed = 216;
            break;
         case 200:
            seed = 236;
            break;
         case 201:
            seed = 129;
            break;
         case 202:
            seed = 21;
            break;
         case 203:
            seed = 96;
            break;
         case 204:
            seed = 156;
            break;
         case 205:
            seed = 2;
            break;
         case 206:
            seed = 97;
            break;
         case 207:
            seed = 130;
            break;
         case 208:
            seed = 100;
            break;
         case 209:
            seed = 196;
            break;
         case 210:
            seed = 36;
            break;
         case 211:
            seed = 183;
            break;
         case 212:
            seed = 240;
            break;
         case 213:
            seed = 247;
            break;
         case 214:
            seed = 80;
            break;
         case 215:
            seed = 69;
            break;
         case 216:
            seed = 76;
            break;
         case 217:
            seed = 102;
            break;
         case 218:
            seed = 58;
            break;
         case 219:
            seed = 137;
            break;
         case 220:
            seed = 64;
            break;
         case 221:
            seed = 251;
            break;
         case 222:
            seed = 104;
            break;
         case 223:
            seed = 144;
            break;
         case 224:
            seed = 250;
            break;
         case 225:
            seed = 244;
            break;
         case 226:
            seed = 177;
            break;
         case 227:
            seed = 56;
            break;
         case 228:
            seed = 163;
            break;
         case 229:
            seed = 81;
            break;
         case 230:
            seed = 86;
            break;
         case 231:
            seed = 82;
            break;
         case 232:
            seed = 162;
            break;
         case 233:
            seed = 79;
            break;
         case 234:
            seed = 115;
            break;
         case 235:
            seed = 134;
            break;
         case 236:
            seed = 44;
            break;
         case 237:
            seed = 65;
            break;
         case 238:
            seed = 168;
            break;
         case 239:
            seed = 19;
            break;
         case 240:
            seed = 211;
            break;
         case 241:
            seed = 161;
            break;
         case 242:
            seed = 131;
            break;
         case 243:
            seed = 108;
            break;
         case 244:
            seed = 23;
            break;
         case 245:
            seed = 87;
            break;
         case 246:
            seed = 94;
            break;
         case 247:
            seed = 3;
            break;
         case 248:
            seed = 169;
            break;
         case 249:
            seed = 235;
            break;
         case 250:
            seed = 201;
            break;
         case 251:
            seed = 157;
            break;
         case 252:
            seed = 142;
            break;
         case 253:
            seed = 226;
            break;
         case 254:
            seed = 12;
            break;
         default:
            seed = 155;
         }

         int shift = seed;
         int evenMask = (key & 255) - shift;
         if(evenMask < 0) {
            evenMask += 256;
         }

         int highByte = (key & '\uffff') >>> 8;
         int oddMask = highByte - shift;
         if(oddMask < 0) {
            oddMask += 256;
         }

         for(int i = 0; i < chars.length; ++i) {
            if(i % 2 == 0) {
               chars[i] ^= evenMask;
               evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[i]) & 255;
            } else {
               chars[i] ^= oddMask;
               oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[i]) & 255;
            }
         }

         stringCache[index] = (new String(chars)).intern();
      }

      return stringCache[index];
   }

   private static int decodeMemberName(long key) {
      int index = (int)(key >>> 46);
      if(memberNames[index] != null) {
         return index;
      } else {
         Object encoded = members[index];
         int selector = (int)(key >>> 42 & 63L);
         byte shift;
         switch(selector) {
         case 0:
            shift = 19;
            break;
         case 1:
            shift = 5;
            break;
         case 2:
            shift = 8;
            break;
         case 3:
            shift = 45;
            break;
         case 4:
            shift = 31;
            break;
         case 5:
            shift = 52;
            break;
         case 6:
            shift = 6;
            break;
         case 7:
            shift = 62;
            break;
         case 8:
            shift = 56;
            break;
         case 9:
            shift = 28;
            break;
         case 10:
            shift = 40;
            break;
         case 11:
            shift = 53;
            break;
         case 12:
            shift = 51;
            break;
         case 13:
            shift = 41;
            break;
         case 14:
            shift = 37;
            break;
         case 15:
            shift = 10;
            break;
         case 16:
            shift = 44;
            break;
         case 17:
            shift = 42;
            break;
         case 18:
            shift = 34;
            break;
         case 19:
            shift = 21;
            break;
         case 20:
            shift = 59;
            break;
         case 21:
            shift = 25;
            break;
         case 22:
            shift = 49;
            break;
         case 23:
            shift = 38;
            break;
         case 24:
            shift = 27;
            break;
         case 25:
            shift = 46;
            break;
         case 26:
            shift = 18;
            break;
         case 27:
            shift = 0;
            break;
         case 28:
            shift = 17;
            break;
         case 29:
            shift = 39;
            break;
         case 30:
            shift = 48;
            break;
         case 31:
            shift = 7;
            break;
         case 32:
            shift = 14;
            break;
         case 33:
            shift = 47;
            break;
         case 34:
            shift = 26;
            break;
         case 35:
            shift = 32;
            break;
         case 36:
            shift = 61;
            break;
         case 37:
            shift = 60;
            break;
         case 38:
            shift = 15;
            break;
         case 39:
            shift = 9;
            break;
         case 40:
            shift = 23;
            break;
         case 41:
            shift = 58;
            break;
         case 42:
            shift = 13;
            break;
         case 43:
            shift = 2;
            break;
         case 44:
            shift = 12;
            break;
         case 45:
            shift = 57;
            break;
         case 46:
            shift = 29;
            break;
         case 47:
            shift = 50;
            break;
         case 48:
            shift = 33;
            break;
         case 49:
            shift = 16;
            break;
         case 50:
            shift = 36;
            break;
         case 51:
            shift = 35;
            break;
         case 52:
            shift = 54;
            break;
         case 53:
            shift = 11;
            break;
         case 54:
            shift = 1;
            break;
         case 55:
            shift = 3;
            break;
         case 56:
            shift = 30;
            break;
         case 57:
            shift = 4;
            break;
         case 58:
            shift = 24;
            break;
         case 59:
            shift = 55;
            break;
         case 60:
            shift = 43;
            break;
         case 61:
            shift = 63;
            break;
         case 62:
            shift = 20;
            break;
         default:
            shift = 22;
         }

         int offset = shift;
         int[] masks = new int[6];

         int i;
         int mask;
         for(i = 0; i < masks.length; ++i) {
            mask = (int)(key >>> 7 * (5 - i) & 127L) - offset;
            if(mask < 0) {
               mask += 128;
            }

            masks[i] = mask;
         }

         char[] chars = ((String)encoded).toCharArray();

         for(i = 0; i < chars.length; ++i) {
            mask = masks[i % masks.length];
            if(mask == 0) {
               break;
            }

            chars[i] = (char)(chars[i] ^ mask);
         }

         memberNames[index] = new String(chars);
         return index;
      }
   }

   private static void initMembers() {
      memberNames = new String[9];
      members = new Object[9];
      members[0] = "";
      members[1] = "";
      members[2] = "";
      members[3] = "";
      members[4] = "";
      members[5] = "";
      members[6] = "";
      members[7] = "";
      members[8] = "";
   }

   private static Class resolveClass(long key) {
      int index = linkIndex(key);
      Object member = members[index];
      Class resolved;

      try {
         if(member instanceof String) {
            resolved = Class.forName(memberNames[index]);
            members[index] = resolved;
            return resolved;
         }
      } catch (Exception e) {
         throw new RuntimeException(e.toString());
      }

      resolved = (Class)member;
      return resolved;
   }

   private static Field findDeclaredField(Class owner, String name, Class type) {
      for(Field field : owner.getDeclaredFields()) {
         if(field.getName().equals(name) && field.getType() == type) {
            return field;
         }
      }

      return null;
   }

   private static Field findField(Class owner, String name, Class type) {
      Field field = linkFindDeclaredField(owner, name, type);
      if(field != null) {
         return field;
      } else {
         Class[] interfaces = owner.getInterfaces();
         if(interfaces != null) {
            for(int i = 0; i < interfaces.length; ++i) {
               Field interfaceField = linkFindField(interfaces[i], name, type);
               if(interfaceField != null) {
                  return interfaceField;
               }
            }
         }

         return null;
      }
   }

   private static Field resolveField(long key) {
      int index = linkIndex2(key);
      Object member = members[index];
      if(member instanceof String) {
         String descriptor = memberNames[index];
         int separator = descriptor.indexOf(8);
         Class owner = linkClass(Long.parseLong(descriptor.substring(0, separator), 36));
         separator++;
         int nameEnd = descriptor.indexOf(8, separator);
         String name = descriptor.substring(separator, nameEnd);
         nameEnd++;
         Class type = linkClass2(Long.parseLong(descriptor.substring(nameEnd), 36));
         Class current = owner;

         while(true) {
            Field field = linkFindDeclaredField2(current, name, type);
            if(field != null) {
               members[index] = field;
               return field;
            }

            Class[] interfaces = current.getInterfaces();
            if(interfaces != null) {
               for(int i = 0; i < interfaces.length; ++i) {
                  Field interfaceField = linkFindField2(interfaces[i], name, type);
                  if(interfaceField != null) {
                     members[index] = interfaceField;
                     return interfaceField;
                  }
               }
            }

            if(current.getName().equals("")) {
               StringBuffer message = new StringBuffer();
               message.append("").append(owner.getName()).append(' ').append(type.getName())
                     .append(' ').append(name);
               throw new RuntimeException(message.toString());
            }

            current = current.getSuperclass();
            if(current == null) {
               current = linkClass3(252432714611016L);
            }
         }
      }

      return (Field)member;
   }

   private static Object[] emptyArgs() {
      return new Object[0];
   }

   private static Object[] wrapArg(Object arg) {
      return new Object[]{arg};
   }

   private static Method findDeclaredMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
      for(Method method : owner.getDeclaredMethods()) {
         if(method.getName().equals(name) && method.getReturnType() == returnType) {
            Class[] actualTypes = method.getParameterTypes();
            if(actualTypes.length == parameterCount) {
               int i = 0;

               while(true) {
                  if(i >= parameterCount) {
                     return method;
                  }

                  if(actualTypes[i] != parameterTypes[i]) {
                     break;
                  }

                  ++i;
               }
            }
         }
      }

      return null;
   }

   private static Method findMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
      Method method = linkFindDeclaredMethod(owner, name, returnType, parameterCount, parameterTypes);
      if(method != null) {
         return method;
      } else {
         Class[] interfaces = owner.getInterfaces();
         if(interfaces != null) {
            for(int i = 0; i < interfaces.length; ++i) {
               Method interfaceMethod = linkFindMethod(interfaces[i], name, returnType, parameterCount, parameterTypes);
               if(interfaceMethod != null) {
                  return interfaceMethod;
               }
            }
         }

         return null;
      }
   }

   private static Method resolveMethod(long key) {
      int index = linkIndex3(key);
      Object member = members[index];
      if(member instanceof String) {
         String descriptor = memberNames[index];
         int separator = descriptor.indexOf(8);
         Class owner = linkClass4(Long.parseLong(descriptor.substring(0, separator), 36));
         separator++;
         int nameEnd = descriptor.indexOf(8, separator);
         String name = descriptor.substring(separator, nameEnd);
         int typeCount = -1;
         int cursor = nameEnd;

         do {
            typeCount++;
            cursor++;
         } while((cursor = descriptor.indexOf(8, cursor)) > -1);

         int parameterCount;
         Class[] parameterTypes = new Class[parameterCount = typeCount - 1];
         // the last encoded type is the return type
         Class returnType = null;
         int start = nameEnd + 1;

         for(int i = 0; i < typeCount; i++) {
            int end = descriptor.indexOf(8, start);
            returnType = linkClass5(Long.parseLong(descriptor.substring(start, end), 36));
            if(i < parameterCount) {
               parameterTypes[i] = returnType;
            }

            start = end + 1;
         }

         Class current = owner;

         while(true) {
            Method method = linkFindMethod2(current, name, returnType, parameterCount, parameterTypes);
            if(method != null) {
               members[index] = method;
               return method;
            }

            if(current.getName().equals("")) {
               break;
            }

            Class searchedClass = current;
            if((current = current.getSuperclass()) == null) {
               current = linkClass6(252432714611016L);
               if(current == searchedClass) {
                  break;
               }
            }
         }

         Class searched = owner;

         while(true) {
            Class[] interfaces;
            if((interfaces = searched.getInterfaces()) != null) {
               for(int i = 0; i < interfaces.length; i++) {
                  Method method = linkFindMethod3(interfaces[i], name, returnType, parameterCount, parameterTypes);
                  if(method != null) {
                     members[index] = method;
                     return method;
                  }
               }
            }

            if(searched.getName().equals("")) {
               break;
            }

            if((searched = searched.getSuperclass()) == null) {
               searched = linkClass7(252432714611016L);
            }
         }

         StringBuffer message = new StringBuffer();
         message.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
               .append(name).append('(');
         int i = 0;

         while(i < parameterCount) {
            message.append(parameterTypes[i].getName());
            if(++i < parameterCount) {
               message.append("");
            }
         }

         message.append(')');
         throw new RuntimeException(message.toString());
      }

      return (Method)member;
   }

   // unmaskString mixes this method's name into its key
   private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
      try {
         String[] parts = unmaskString(encoded, 604259207).split(unmaskString("", -812840442));
         int opcode = Integer.valueOf(parts[0]);
         String ownerName = parts[1];
         String memberName = parts[2];
         String descriptor = parts[3];
         Object wrapper;

         try {
            ClassLoader loader = FallDistanceTask.class.getClassLoader();
            Class owner = Class.forName(ownerName);
            MethodType memberType = MethodType.fromMethodDescriptorString(descriptor, loader);
            MethodHandle handle;
            switch(opcode) {
            case 182:
            case 185:
               handle = lookup.findVirtual(owner, memberName, memberType);
               break;
            case 184:
               handle = lookup.findStatic(owner, memberName, memberType);
               break;
            default:
               throw new BootstrapMethodError();
            }

            MethodHandle adapted = handle.asType(type);
            Class wrapperClass = Class.forName(unmaskString("", 124420290));
            Class handleClass = Class.forName(unmaskString("", -589255736));
            wrapper = wrapperClass.getConstructor(handleClass).newInstance(adapted);
            wrapperClass.getMethod(unmaskString("", 321458464), handleClass).invoke(wrapper, adapted);
         } catch (Throwable e) {
            throw new BootstrapMethodError();
         }

         Method targetGetter = wrapper.getClass().getMethod(unmaskString("", 1820665580));
         return new ConstantCallSite((MethodHandle)targetGetter.invoke(wrapper));
      } catch (Throwable e) {
         throw new BootstrapMethodError();
      }
   }

   private static String unmaskString(String hex, int key) {
      byte[] bytes = DatatypeConverter.parseHexBinary(hex);
      int callerHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

      for(int i = 0; i < bytes.length; ++i) {
         byte mask;
         switch(i % 26) {
         case 0:
            mask = -3;
            break;
         case 1:
            mask = 44;
            break;
         case 2:
            mask = -63;
            break;
         case 3:
            mask = 62;
            break;
         case 4:
            mask = -107;
            break;
         case 5:
            mask = 48;
            break;
         case 6:
            mask = 31;
            break;
         case 7:
            mask = -13;
            break;
         case 8:
            mask = 26;
            break;
         case 9:
            mask = 93;
            break;
         case 10:
            mask = 39;
            break;
         case 11:
            mask = 103;
            break;
         case 12:
            mask = 49;
            break;
         case 13:
            mask = -100;
            break;
         case 14:
            mask = -109;
            break;
         case 15:
            mask = 115;
            break;
         case 16:
            mask = 66;
            break;
         case 17:
            mask = -48;
            break;
         case 18:
            mask = -40;
            break;
         case 19:
            mask = 60;
            break;
         case 20:
            mask = 6;
            break;
         case 21:
            mask = -40;
            break;
         case 22:
            mask = -96;
            break;
         case 23:
            mask = 20;
            break;
         case 24:
            mask = 11;
            break;
         case 25:
            mask = -41;
            break;
         default:
            throw new BootstrapMethodError();
         }

         int rotation = 26;

         for(int round = 0; round < key % 3; ++round) {
            key ^= callerHash;
            rotation = rotation >>> round | rotation << -round;
            mask = (byte)(mask ^ rotation - 1);
            ++rotation;
         }

         bytes[i] ^= (byte)(mask ^ (rotation ^ key));
      }

      return new String(bytes);
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static void linkInit() {
      int cell = 0;
      LinkageCell linked = LinkageCell.cells.get(cell);
      if(linked == null) {
         try {
            MethodHandle bootstrap = linkHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = LinkageCell.keep(cell, LinkageCell.site(bootstrap, lookup, "", linkVoidType(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(cell, (Object)null, error);
         }
      }

      try {
         CallSite callSite = (CallSite)linked.get();
         MethodHandle target = callSite.getTarget();
         target.invokeExact();
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static MethodHandle linkHandle() {
      int cell = 1;
      LinkageCell linked = LinkageCell.cells.get(cell);
      if(linked == null) {
         try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            MethodType type = lookupType();
            MethodHandle handle = lookup.findStatic(FallDistanceTask.class, "", type);
            linked = LinkageCell.keep(cell, handle, (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linked = LinkageCell.keep(cell, (Object)null, LinkageCell.failure(error));
         } catch (LinkageError error) {
            linked = LinkageCell.keep(cell, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType lookupType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType linkVoidType() {
      Class[] parameters = new Class[0];
      return MethodType.methodType(Void.TYPE, parameters);
   }

   private static Field linkField(long key) {
      int cell = 2;
      LinkageCell linked = LinkageCell.cells.get(cell);
      if(linked == null) {
         try {
            MethodHandle bootstrap = linkHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = LinkageCell.keep(cell, LinkageCell.site(bootstrap, lookup, "", longToField(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(cell, (Object)null, error);
         }
      }

      try {
         CallSite callSite = (CallSite)linked.get();
         MethodHandle target = callSite.getTarget();
         return (Field)target.invokeExact(key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static MethodType longToField() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(Field.class, parameters);
   }

   private static Object[] linkArgs(Object arg) {
      int cell = 3;
      LinkageCell linked = LinkageCell.cells.get(cell);
      if(linked == null) {
         try {
            MethodHandle bootstrap = linkHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = LinkageCell.keep(cell, LinkageCell.site(bootstrap, lookup, "", objectToObjects(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(cell, (Object)null, error);
         }
      }

      try {
         CallSite callSite = (CallSite)linked.get();
         MethodHandle target = callSite.getTarget();
         return (Object[])target.invokeExact(arg);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static MethodType objectToObjects() {
      Class[] parameters = new Class[]{Object.class};
      return MethodType.methodType(Object[].class, parameters);
   }

   private static String linkDecodeString(int index, int key) {
      int cell = 4;
      LinkageCell linked = LinkageCell.cells.get(cell);
      if(linked == null) {
         try {
            MethodHandle bootstrap = linkHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = LinkageCell.keep(cell, LinkageCell.site(bootstrap, lookup, "", intIntToString(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(cell, (Object)null, error);
         }
      }

      try {
         CallSite callSite = (CallSite)linked.get();
         MethodHandle target = callSite.getTarget();
         return (String)target.invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static MethodType intIntToString() {
      Class[] parameters = new Class[]{Integer.TYPE, Integer.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static Method linkMethod(long key) {
      int cell = 5;
      LinkageCell linked = LinkageCell.cells.get(cell);
      if(linked == null) {
         try {
            MethodHandle bootstrap = linkHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = LinkageCell.keep(cell, LinkageCell.site(bootstrap, lookup, "", longToMethod(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(cell, (Object)null, error);
         }
      }

      try {
         CallSite callSite = (CallSite)linked.get();
         MethodHandle target = callSite.getTarget();
         return (Method)target.invokeExact(key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static MethodType longToMethod() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(Method.class, parameters);
   }

   private static Object[] linkArgsFromCell(Object arg) {
      int cell = 6;
      LinkageCell linked = LinkageCell.cells.get(cell);
      if(linked == null) {
         try {
            MethodHandle bootstrap = linkHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = LinkageCell.keep(cell, LinkageCell.site(bootstrap, lookup, "", objectToObjects(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(cell, (Object)null, error);
         }
      }

      try {
         CallSite callSite = (CallSite)linked.get();
         MethodHandle target = callSite.getTarget();
         return (Object[])target.invokeExact(arg);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static String linkDecodeString2(int index, int key) {
      int cell = 7;
      LinkageCell linked = LinkageCell.cells.get(cell);
      if(linked == null) {
         try {
            MethodHandle bootstrap = linkHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = LinkageCell.keep(cell, LinkageCell.site(bootstrap, lookup, "", intIntToString(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(cell, (Object)null, error);
         }
      }

      try {
         CallSite callSite = (CallSite)linked.get();
         MethodHandle target = callSite.getTarget();
         return (String)target.invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static Method linkMethod2(long key) {
      int cell = 8;
      LinkageCell linked = LinkageCell.cells.get(cell);
      if(linked == null) {
         try {
            MethodHandle bootstrap = linkHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = LinkageCell.keep(cell, LinkageCell.site(bootstrap, lookup, "", longToMethod(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(cell, (Object)null, error);
         }
      }

      try {
         CallSite callSite = (CallSite)linked.get();
         MethodHandle target = callSite.getTarget();
         return (Method)target.invokeExact(key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static Object[] linkNoArgs() {
      int cell = 9;
      LinkageCell linked = LinkageCell.cells.get(cell);
      if(linked == null) {
         try {
            MethodHandle bootstrap = linkHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = LinkageCell.keep(cell, LinkageCell.site(bootstrap, lookup, "", noArgsToObjects(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(cell, (Object)null, error);
         }
      }

      try {
         CallSite callSite = (CallSite)linked.get();
         MethodHandle target = callSite.getTarget();
         return (Object[])target.invokeExact();
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static MethodType noArgsToObjects() {
      Class[] parameters = new Class[0];
      return MethodType.methodType(Object[].class, parameters);
   }

   private static Method linkMethod3(long key) {
      int cell = 10;
      LinkageCell linked = LinkageCell.cells.get(cell);
      if(linked == null) {
         try {
            MethodHandle bootstrap = linkHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = LinkageCell.keep(cell, LinkageCell.site(bootstrap, lookup, "", longToMethod(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(cell, (Object)null, error);
         }
      }

      try {
         CallSite callSite = (CallSite)linked.get();
         MethodHandle target = callSite.getTarget();
         return (Method)target.invokeExact(key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static int linkIndex(long key) {
      int cell = 11;
      LinkageCell linked = LinkageCell.cells.get(cell);
      if(linked == null) {
         try {
            MethodHandle bootstrap = linkHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = LinkageCell.keep(cell, LinkageCell.site(bootstrap, lookup, "", longToInt(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(cell, (Object)null, error);
         }
      }

      try {
         CallSite callSite = (CallSite)linked.get();
         MethodHandle target = callSite.getTarget();
         return (int)target.invokeExact(key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static MethodType longToInt() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(Integer.TYPE, parameters);
   }

   private static Field linkFindDeclaredField(Object owner, Object name, Object type) {
      int cell = 12;
      LinkageCell linked = LinkageCell.cells.get(cell);
      if(linked == null) {
         try {
            MethodHandle bootstrap = linkHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = LinkageCell.keep(cell, LinkageCell.site(bootstrap, lookup, "", threeObjToField(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(cell, (Object)null, error);
         }
      }

      try {
         CallSite callSite = (CallSite)linked.get();
         MethodHandle target = callSite.getTarget();
         return (Field)target.invokeExact(owner, name, type);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static MethodType threeObjToField() {
      Class[] parameters = new Class[]{Object.class, Object.class, Object.class};
      return MethodType.methodType(Field.class, parameters);
   }

   private static Field linkFindField(Object owner, Object name, Object type) {
      int cell = 13;
      LinkageCell linked = LinkageCell.cells.get(cell);
      if(linked == null) {
         try {
            MethodHandle bootstrap = linkHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = LinkageCell.keep(cell, LinkageCell.site(bootstrap, lookup, "", threeObjToField(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(cell, (Object)null, error);
         }
      }

      try {
         CallSite callSite = (CallSite)linked.get();
         MethodHandle target = callSite.getTarget();
         return (Field)target.invokeExact(owner, name, type);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static int linkIndex2(long key) {
      int cell = 14;
      LinkageCell linked = LinkageCell.cells.get(cell);
      if(linked == null) {
         try {
            MethodHandle bootstrap = linkHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = LinkageCell.keep(cell, LinkageCell.site(bootstrap, lookup, "", longToInt(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(cell, (Object)null, error);
         }
      }

      try {
         CallSite callSite = (CallSite)linked.get();
         MethodHandle target = callSite.getTarget();
         return (int)target.invokeExact(key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static Class linkClass(long key) {
      int cell = 15;
      LinkageCell linked = LinkageCell.cells.get(cell);
      if(linked == null) {
         try {
            MethodHandle bootstrap = linkHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = LinkageCell.keep(cell, LinkageCell.site(bootstrap, lookup, "", longToClass(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(cell, (Object)null, error);
         }
      }

      try {
         CallSite callSite = (CallSite)linked.get();
         MethodHandle target = callSite.getTarget();
         return (Class)target.invokeExact(key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static MethodType longToClass() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(Class.class, parameters);
   }

   private static Class linkClass2(long key) {
      int cell = 16;
      LinkageCell linked = LinkageCell.cells.get(cell);
      if(linked == null) {
         try {
            MethodHandle bootstrap = linkHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = LinkageCell.keep(cell, LinkageCell.site(bootstrap, lookup, "", longToClass(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(cell, (Object)null, error);
         }
      }

      try {
         CallSite callSite = (CallSite)linked.get();
         MethodHandle target = callSite.getTarget();
         return (Class)target.invokeExact(key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static Field linkFindDeclaredField2(Object owner, Object name, Object type) {
      int cell = 17;
      LinkageCell linked = LinkageCell.cells.get(cell);
      if(linked == null) {
         try {
            MethodHandle bootstrap = linkHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = LinkageCell.keep(cell, LinkageCell.site(bootstrap, lookup, "", threeObjToField(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(cell, (Object)null, error);
         }
      }

      try {
         CallSite callSite = (CallSite)linked.get();
         MethodHandle target = callSite.getTarget();
         return (Field)target.invokeExact(owner, name, type);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static Field linkFindField2(Object owner, Object name, Object type) {
      int cell = 18;
      LinkageCell linked = LinkageCell.cells.get(cell);
      if(linked == null) {
         try {
            MethodHandle bootstrap = linkHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = LinkageCell.keep(cell, LinkageCell.site(bootstrap, lookup, "", threeObjToField(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(cell, (Object)null, error);
         }
      }

      try {
         CallSite callSite = (CallSite)linked.get();
         MethodHandle target = callSite.getTarget();
         return (Field)target.invokeExact(owner, name, type);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static Class linkClass3(long key) {
      int cell = 19;
      LinkageCell linked = LinkageCell.cells.get(cell);
      if(linked == null) {
         try {
            MethodHandle bootstrap = linkHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = LinkageCell.keep(cell, LinkageCell.site(bootstrap, lookup, "", longToClass(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(cell, (Object)null, error);
         }
      }

      try {
         CallSite callSite = (CallSite)linked.get();
         MethodHandle target = callSite.getTarget();
         return (Class)target.invokeExact(key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static Method linkFindDeclaredMethod(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      int cell = 20;
      LinkageCell linked = LinkageCell.cells.get(cell);
      if(linked == null) {
         try {
            MethodHandle bootstrap = linkHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = LinkageCell.keep(cell, LinkageCell.site(bootstrap, lookup, "", fiveToMethod(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(cell, (Object)null, error);
         }
      }

      try {
         CallSite callSite = (CallSite)linked.get();
         MethodHandle target = callSite.getTarget();
         return (Method)target.invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static MethodType fiveToMethod() {
      Class[] parameters = new Class[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class};
      return MethodType.methodType(Method.class, parameters);
   }

   private static Method linkFindMethod(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      int cell = 21;
      LinkageCell linked = LinkageCell.cells.get(cell);
      if(linked == null) {
         try {
            MethodHandle bootstrap = linkHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = LinkageCell.keep(cell, LinkageCell.site(bootstrap, lookup, "", fiveToMethod(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(cell, (Object)null, error);
         }
      }

      try {
         CallSite callSite = (CallSite)linked.get();
         MethodHandle target = callSite.getTarget();
         return (Method)target.invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static int linkIndex3(long key) {
      int cell = 22;
      LinkageCell linked = LinkageCell.cells.get(cell);
      if(linked == null) {
         try {
            MethodHandle bootstrap = linkHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = LinkageCell.keep(cell, LinkageCell.site(bootstrap, lookup, "", longToInt(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(cell, (Object)null, error);
         }
      }

      try {
         CallSite callSite = (CallSite)linked.get();
         MethodHandle target = callSite.getTarget();
         return (int)target.invokeExact(key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static Class linkClass4(long key) {
      int cell = 23;
      LinkageCell linked = LinkageCell.cells.get(cell);
      if(linked == null) {
         try {
            MethodHandle bootstrap = linkHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = LinkageCell.keep(cell, LinkageCell.site(bootstrap, lookup, "", longToClass(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(cell, (Object)null, error);
         }
      }

      try {
         CallSite callSite = (CallSite)linked.get();
         MethodHandle target = callSite.getTarget();
         return (Class)target.invokeExact(key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static Class linkClass5(long key) {
      int cell = 24;
      LinkageCell linked = LinkageCell.cells.get(cell);
      if(linked == null) {
         try {
            MethodHandle bootstrap = linkHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = LinkageCell.keep(cell, LinkageCell.site(bootstrap, lookup, "", longToClass(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(cell, (Object)null, error);
         }
      }

      try {
         CallSite callSite = (CallSite)linked.get();
         MethodHandle target = callSite.getTarget();
         return (Class)target.invokeExact(key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static Method linkFindMethod2(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      int cell = 25;
      LinkageCell linked = LinkageCell.cells.get(cell);
      if(linked == null) {
         try {
            MethodHandle bootstrap = linkHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = LinkageCell.keep(cell, LinkageCell.site(bootstrap, lookup, "", fiveToMethod(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(cell, (Object)null, error);
         }
      }

      try {
         CallSite callSite = (CallSite)linked.get();
         MethodHandle target = callSite.getTarget();
         return (Method)target.invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static Class linkClass6(long key) {
      int cell = 26;
      LinkageCell linked = LinkageCell.cells.get(cell);
      if(linked == null) {
         try {
            MethodHandle bootstrap = linkHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = LinkageCell.keep(cell, LinkageCell.site(bootstrap, lookup, "", longToClass(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(cell, (Object)null, error);
         }
      }

      try {
         CallSite callSite = (CallSite)linked.get();
         MethodHandle target = callSite.getTarget();
         return (Class)target.invokeExact(key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static Method linkFindMethod3(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
      int cell = 27;
      LinkageCell linked = LinkageCell.cells.get(cell);
      if(linked == null) {
         try {
            MethodHandle bootstrap = linkHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = LinkageCell.keep(cell, LinkageCell.site(bootstrap, lookup, "", fiveToMethod(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(cell, (Object)null, error);
         }
      }

      try {
         CallSite callSite = (CallSite)linked.get();
         MethodHandle target = callSite.getTarget();
         return (Method)target.invokeExact(owner, name, returnType, parameterCount, parameterTypes);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static Class linkClass7(long key) {
      int cell = 28;
      LinkageCell linked = LinkageCell.cells.get(cell);
      if(linked == null) {
         try {
            MethodHandle bootstrap = linkHandle();
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            linked = LinkageCell.keep(cell, LinkageCell.site(bootstrap, lookup, "", longToClass(), ""), (LinkageError)null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(cell, (Object)null, error);
         }
      }

      try {
         CallSite callSite = (CallSite)linked.get();
         MethodHandle target = callSite.getTarget();
         return (Class)target.invokeExact(key);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static final class LinkageCell {
      static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(29);
      final Object value;
      final LinkageError error;

      LinkageCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static LinkageCell keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new LinkageCell(value, error));
         return cells.get(cell);
      }

      Object get() {
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if(bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               Object value = bootstrap.invokeWithArguments(arguments);
               return MethodHandles.identity((Class)arguments[2]).invoke(value);
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if(thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
