/*
 * Counts incoming movement packets per player through a ProtocolLib packet listener. Once a
 * player's stored count passes the kick threshold held by MovementMonitor, it sends an alert built
 * from three reflectively formatted text parts and cancels the packet. Fields, methods, classes
 * and strings are reached through lazily linked call sites. Each call site is kept in one slot of
 * CallSiteLinkage.cells and bootstrapped through the static method named __. The resolvedCache and
 * nameCache arrays share slot numbers: a slot starts as a decoded spec string and is replaced by
 * the Class, Field or Method it names on first use. The static initializer links cell 0 before it
 * builds the string pool that decryptString reads.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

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

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

class PacketCountCheck extends PacketAdapter {
   /**
    * Owner of the per-player violation map and the kick threshold; both are read through
    * MovementMonitor's static accessors, with this instance passed in, on every counted packet.
    */
   final MovementMonitor manager;
   /**
    * Pool built once by the static initializer and read only by decryptString; its two slots
    * decide which real indices decryptString can accept.
    */
   private static final String[] encodedStrings;
   /**
    * Lazily filled twin of encodedStrings, with the same two slots; a null entry means that slot
    * has not been decoded yet.
    */
   private static final String[] decodedStrings;
   /**
    * Per-slot cache shared by resolveClass, resolveField and resolveMethod; a slot holds a String
    * until resolved, then the Class, Field or Method itself, so the instanceof String test tells
    * unresolved from resolved.
    */
   private static Object[] resolvedCache;
   /**
    * Decoded spec text per slot, written by decodeStringEntry; a non-null entry short-circuits any
    * later decode of the same slot.
    */
   private static String[] nameCache;

   static {
      // Runs the call site in cell 0 before the pool is built; a linkage failure there is thrown
      // out of class initialisation, so the class never becomes usable.
      linkInit();
      String[] pool = new String[2];
      int index = 0;
      String initial = "";
      int totalLength = "".length();
      int dataIndex = -1;
      // Only the first chunk has a fixed length of three; every later chunk's length is read from
      // the pool text itself.
      int length = 3;

      // Each chunk of the packed pool is XOR-ed with 138 and a seven-entry key cycle.
      while(true) {
         // Steps over the length character that precedes each chunk after the first; on the first
         // pass it only moves -1 to 0.
         ++dataIndex;
         char[] chars = initial.substring(dataIndex, dataIndex + length).toCharArray();
         int i = 0;

         do {
            int key = switch(i % 7) {
            case 0 -> 116;
            case 1 -> 1;
            case 2 -> 96;
            case 3 -> 71;
            case 4 -> 105;
            case 5 -> 187;
            default -> 178;
            };
            // Folding 138 into the cycling key gives one XOR per character; applying the same XOR
            // twice restores the input, so one routine both packs and unpacks.
            chars[i] = (char)(chars[i] ^ (138 ^ key));
            ++i;
         } while(i < chars.length);

         // Interning makes each decoded entry the canonical String instance for its text.
         String decoded = (new String(chars)).intern();
         pool[index++] = decoded;
         // After this step dataIndex points at the next chunk's length character; for example a
         // first chunk at 0..2 leaves dataIndex at 3, so the length sits at 3 and the next chunk
         // starts at 4.
         dataIndex += length;
         if(dataIndex < totalLength) {
            length = initial.charAt(dataIndex);
            continue;
         }

         // The pool is published only after every chunk has been decoded; pool has two slots, so
         // at most two chunks fit.
         encodedStrings = pool;
         decodedStrings = new String[2];
         break;
      }
   }

   PacketCountCheck(MovementMonitor manager, Plugin plugin, ListenerPriority priority, PacketType[] types) {
      super(plugin, priority, types);
      this.manager = manager;
   }

   /**
    * Decides per incoming packet whether to count it, then updates the player's count and alerts
    * once it is over the threshold. Any NullPointerException inside ends the handler silently. Any
    * other throwable is rethrown unchanged.
    */
   public void onPacketReceiving(PacketEvent e) {
      try {
         // Read once per packet; when it is false, the chain of type comparisons and the counting
         // step are both skipped.
         boolean flag = FlowFlag.isEnabled();

         try {
            PacketType packetType;
            PacketType type;
            boolean matched = false;

            // Only flying, position, position-look and look packets are counted.
            try {
               try {
                  try {
                     // The first candidate is FLYING; each later step re-reads the packet type and
                     // moves type on to the next candidate only if the previous one did not match.
                     packetType = e.getPacketType();
                     type = PacketType.Play.Client.FLYING;
                  } catch (NullPointerException npe) {
                     // The call returns a NullPointerException, and throw on a null reference also
                     // raises one, so this always throws that type. Each enclosing catch passes it
                     // outward until the outermost handler returns without acting.
                     throw linkNpe1(npe);
                  }
               } catch (NullPointerException npe) {
                  throw linkNpe2(npe);
               }

               // With flag false this block is skipped, type stays FLYING, and only FLYING packets
               // get past the final type test below.
               if(flag) {
                  if(packetType == type) {
                     matched = true;
                  } else {
                     // Moves on to the second candidate after FLYING failed to match.
                     packetType = e.getPacketType();
                     type = PacketType.Play.Client.POSITION;
                  }
               }
            } catch (NullPointerException npe) {
               throw linkNpe3(npe);
            }

            // Third comparison, reached only when neither FLYING nor POSITION matched.
            if(flag && !matched) {
               try {
                  if(packetType == type) {
                     matched = true;
                  } else {
                     // Prepares the POSITION_LOOK comparison for the next block.
                     packetType = e.getPacketType();
                     type = PacketType.Play.Client.POSITION_LOOK;
                  }
               } catch (NullPointerException npe) {
                  throw linkNpe6(npe);
               }
            }

            // Fourth comparison; after it type is LOOK if nothing has matched yet.
            if(flag && !matched) {
               try {
                  if(packetType == type) {
                     matched = true;
                  } else {
                     packetType = e.getPacketType();
                     type = PacketType.Play.Client.LOOK;
                  }
               } catch (NullPointerException npe) {
                  throw linkNpe9(npe);
               }
            }

            // Final gate: a packet that matched none of the candidates leaves here. When flag is
            // true, type is LOOK at this point, so a LOOK packet still passes.
            if(!matched && packetType != type) {
               return;
            }

            int count;

            // Reflective boolean check on a plugin field for this player; true exempts the player.
            try {
               // The listener's plugin is cast to AAC so a field can be read from it reflectively.
               AAC aac = (AAC)this.plugin;
               // The field named by this token is read from the plugin, and the value is used as
               // the receiver of the method call below.
               Object target = linkField10(666487096724415L).get(aac);
               // The player is packed into the argument array for the reflective call.
               Object[] args = linkArgs11(e.getPlayer());
               Method check = linkMethod12(632971956537659L);

               try {
                  // count briefly holds the boolean as 1 or 0; when flag is false it keeps this
                  // value and is then compared with the threshold below.
                  count = ((Boolean)check.invoke(target, args)).booleanValue() ? 1 : 0;
               } catch (InvocationTargetException ite) {
                  // Unwraps the exception thrown inside the invoked method, so a
                  // NullPointerException there reaches the handlers here as itself.
                  throw ite.getTargetException();
               }

               // An exempted player is only skipped when flag is true; otherwise the code carries
               // on with count at 1.
               if(flag && count != 0) {
                  return;
               }
            } catch (NullPointerException npe) {
               throw linkNpe26(npe);
            }

            if(flag) {
               try {
                  try {
                     // putIfAbsent seeds a player's first counted packet with zero, so the get on
                     // the next line never unboxes null for a known UUID.
                     MovementMonitor.getPlayerViolations(this.manager).putIfAbsent(e.getPlayer().getUniqueId(), Integer.valueOf(0));
                     // Increments the stored count; the first counted packet for a player stores
                     // 1.
                     MovementMonitor.getPlayerViolations(this.manager).put(e.getPlayer().getUniqueId(), ((Integer)MovementMonitor.getPlayerViolations(this.manager).get(e.getPlayer().getUniqueId())).intValue() + 1);
                  } catch (NullPointerException npe) {
                     throw linkNpe13(npe);
                  }

                  // Reads back the just-stored total so the threshold test uses the updated value.
                  count = (Integer)MovementMonitor.getPlayerViolations(this.manager).get(e.getPlayer().getUniqueId());
               } catch (NullPointerException npe) {
                  throw linkNpe14(npe);
               }
            }

            try {
               // The test is strictly greater: with a threshold of 20, the packet that stores 21
               // is the first to alert, and each later one alerts while the count stays above 20.
               if(count <= MovementMonitor.getKickThreshold(this.manager)) {
                  return;
               }
            } catch (NullPointerException npe) {
               throw linkNpe15(npe);
            }

            AAC aac = (AAC)this.plugin;
            // The plugin field named by this token holds the AlertManager that receives the
            // message.
            AlertManager alerts = (AlertManager)linkField16(723627290360174L).get(aac);
            Player player = e.getPlayer();
            StringBuilder builder = new StringBuilder();
            // The prefix text comes from the string call site with this pair of keys and is passed
            // as the sole argument to the formatter.
            Object[] prefixArgs = linkArgs17(linkString18(29211, -21945));
            Method formatPrefix = linkMethod19(786013936259821L);
            String prefix;

            try {
               // The formatter is invoked with a null receiver, so the resolved method must be
               // static.
               prefix = (String)formatPrefix.invoke(null, prefixArgs);
            } catch (InvocationTargetException ite) {
               throw ite.getTargetException();
            }

            // The message begins with the formatted prefix followed by the threshold value.
            StringBuilder withThreshold = builder.append(prefix).append(MovementMonitor.getKickThreshold(this.manager));
            // The middle text follows the same path as the prefix, with a different key pair.
            Object[] middleArgs = linkArgs20(linkString21(29210, 31754));
            // Same token as the prefix formatter, so the same resolved method formats each of the
            // three parts.
            Method formatMiddle = linkMethod22(786013936259821L);
            String middle;

            try {
               middle = (String)formatMiddle.invoke(null, middleArgs);
            } catch (InvocationTargetException ite) {
               throw ite.getTargetException();
            }

            // The count is read from the map again rather than taken from the local count
            // variable.
            StringBuilder withCount = withThreshold.append(middle).append(MovementMonitor.getPlayerViolations(this.manager).get(e.getPlayer().getUniqueId()));
            // The suffix passes a literal straight through the formatter, with no string call site
            // involved.
            Object[] suffixArgs = linkArgs23("");
            Method formatSuffix = linkMethod24(786013936259821L);
            String suffix;

            try {
               suffix = (String)formatSuffix.invoke(null, suffixArgs);
            } catch (InvocationTargetException ite) {
               throw ite.getTargetException();
            }

            // The full text is prefix, threshold, middle, current count and suffix, sent for this
            // player.
            alerts.send(player, withCount.append(suffix).toString());
            // Cancelling keeps the server from handling this packet once the count is over the
            // threshold.
            e.setCancelled(true);
         } catch (NullPointerException npe) {
            // Outermost handler for every NullPointerException rethrown from the nested blocks;
            // the packet is left uncancelled.
            return;
         }
      } catch (Throwable thrown) {
         // rethrow passes the original throwable on unchanged, including checked ones, without
         // wrapping.
         throw rethrow(thrown);
      }
   }

   /**
    * Returns its argument unchanged.
    */
   private static NullPointerException identityNpe(NullPointerException n) {
      return n;
   }

   /**
    * Returns the decoded string for an encoded index, decoding each pool slot at most once and
    * serving later calls from decodedStrings.
    */
   private static String decryptString(int index, int keyBytes) {
      // Only the low 16 bits of index XOR the constant are used, and the result must land on one
      // of the two pool slots.
      int realIndex = (index ^ 0x721a) & 0xffff;

      if(decodedStrings[realIndex] == null) {
         char[] data = encodedStrings[realIndex].toCharArray();
         // The first character of the encoded entry selects the shift from the table, and it is
         // decoded along with the rest.
         char salt = data[0];
         int shift = switch(salt & 255) {
         case 0 -> 57;
         case 1 -> 235;
         case 2 -> 88;
         case 3 -> 144;
         case 4 -> 155;
         case 5 -> 92;
         case 6 -> 63;
         case 7 -> 119;
         case 8 -> 154;
         case 9 -> 18;
         case 10 -> 21;
         case 11 -> 13;
         case 12 -> 118;
         case 13 -> 0;
         case 14 -> 98;
         case 15 -> 152;
         case 16 -> 32;
         case 17 -> 106;
         case 18 -> 158;
         case 19 -> 50;
         case 20 -> 91;
         case 21 -> 210;
         case 22 -> 35;
         case 23 -> 135;
         case 24 -> 7;
         case 25 -> 199;
         case 26 -> 204;
         case 27 -> 166;
         case 28 -> 38;
         case 29 -> 87;
         case 30 -> 225;
         case 31 -> 213;
         case 32 -> 242;
         case 33 -> 39;
         case 34 -> 208;
         case 35 -> 75;
         case 36 -> 109;
         case 37 -> 240;
         case 38 -> 96;
         case 39 -> 41;
         case 40 -> 148;
         case 41 -> 22;
         case 42 -> 202;
         case 43 -> 212;
         case 44 -> 236;
         case 45 -> 194;
         case 46 -> 37;
         case 47 -> 20;
         case 48 -> 134;
         case 49 -> 219;
         case 50 -> 49;
         case 51 -> 180;
         case 52 -> 15;
         case 53 -> 59;
         case 54 -> 2;
         case 55 -> 34;
         case 56 -> 79;
         case 57 -> 196;
         case 58 -> 168;
         case 59 -> 216;
         case 60 -> 191;
         case 61 -> 186;
         case 62 -> 125;
         case 63 -> 71;
         case 64 -> 178;
         case 65 -> 251;
         case 66 -> 220;
         case 67 -> 19;
         case 68 -> 229;
         case 69 -> 160;
         case 70 -> 14;
         case 71 -> 5;
         case 72 -> 55;
         case 73 -> 248;
         case 74 -> 62;
         case 75 -> 51;
         case 76 -> 214;
         case 77 -> 102;
         case 78 -> 48;
         case 79 -> 8;
         case 80 -> 122;
         case 81 -> 173;
         case 82 -> 123;
         case 83 -> 209;
         case 84 -> 99;
         case 85 -> 165;
         case 86 -> 238;
         case 87 -> 116;
         case 88 -> 126;
         case 89 -> 237;
         case 90 -> 192;
         case 91 -> 227;
         case 92 -> 60;
         case 93 -> 52;
         case 94 -> 176;
         case 95 -> 4;
         case 96 -> 203;
         case 97 -> 167;
         case 98 -> 141;
         case 99 -> 110;
         case 100 -> 201;
         case 101 -> 11;
         case 102 -> 159;
         case 103 -> 147;
         case 104 -> 252;
         case 105 -> 161;
         case 106 -> 182;
         case 107 -> 239;
         case 108 -> 67;
         case 109 -> 232;
         case 110 -> 131;
         case 111 -> 255;
         case 112 -> 230;
         case 113 -> 23;
         case 114 -> 68;
         case 115 -> 113;
         case 116 -> 54;
         case 117 -> 33;
         case 118 -> 12;
         case 119 -> 27;
         case 120 -> 233;
         case 121 -> 115;
         case 122 -> 163;
         case 123 -> 217;
         case 124 -> 190;
         case 125 -> 128;
         case 126 -> 105;
         case 127 -> 143;
         case 128 -> 177;
         case 129 -> 253;
         case 130 -> 16;
         case 131 -> 95;
         case 132 -> 175;
         case 133 -> 112;
         case 134 -> 26;
         case 135 -> 29;
         case 136 -> 40;
         case 137 -> 3;
         case 138 -> 157;
         case 139 -> 142;
         case 140 -> 247;
         case 141 -> 56;
         case 142 -> 104;
         case 143 -> 103;
         case 144 -> 66;
         case 145 -> 46;
         case 146 -> 43;
         case 147 -> 205;
         case 148 -> 65;
         case 149 -> 215;
         case 150 -> 137;
         case 151 -> 84;
         case 152 -> 140;
         case 153 -> 183;
         case 154 -> 185;
         case 155 -> 174;
         case 156 -> 129;
         case 157 -> 61;
         case 158 -> 231;
         case 159 -> 151;
         case 160 -> 200;
         case 161 -> 45;
         case 162 -> 64;
         case 163 -> 244;
         case 164 -> 97;
         case 165 -> 179;
         case 166 -> 10;
         case 167 -> 222;
         case 168 -> 228;
         case 169 -> 223;
         case 170 -> 1;
         case 171 -> 130;
         case 172 -> 72;
         case 173 -> 117;
         case 174 -> 172;
         case 175 -> 198;
         case 176 -> 121;
         case 177 -> 249;
         case 178 -> 24;
         case 179 -> 153;
         case 180 -> 73;
         case 181 -> 77;
         case 182 -> 31;
         case 183 -> 53;
         case 184 -> 17;
         case 185 -> 254;
         case 186 -> 120;
         case 187 -> 171;
         case 188 -> 197;
         case 189 -> 226;
         case 190 -> 70;
         case 191 -> 170;
         case 192 -> 164;
         case 193 -> 195;
         case 194 -> 101;
         case 195 -> 111;
         case 196 -> 28;
         case 197 -> 245;
         case 198 -> 187;
         case 199 -> 78;
         case 200 -> 124;
         case 201 -> 206;
         case 202 -> 250;
         case 203 -> 218;
         case 204 -> 58;
         case 205 -> 145;
         case 206 -> 44;
         case 207 -> 107;
         case 208 -> 9;
         case 209 -> 42;
         case 210 -> 90;
         case 211 -> 94;
         case 212 -> 193;
         case 213 -> 189;
         case 214 -> 246;
         case 215 -> 74;
         case 216 -> 184;
         case 217 -> 100;
         case 218 -> 234;
         case 219 -> 169;
         case 220 -> 156;
         case 221 -> 127;
         case 222 -> 221;
         case 223 -> 136;
         case 224 -> 89;
         case 225 -> 114;
         case 226 -> 243;
         case 227 -> 207;
         case 228 -> 25;
         case 229 -> 149;
         case 230 -> 80;
         case 231 -> 81;
         case 232 -> 132;
         case 233 -> 133;
         case 234 -> 85;
         case 235 -> 86;
         case 236 -> 162;
         case 237 -> 76;
         case 238 -> 146;
         case 239 -> 181;
         case 240 -> 47;
         case 241 -> 93;
         case 242 -> 211;
         case 243 -> 188;
         case 244 -> 138;
         case 245 -> 83;
         case 246 -> 150;
         case 247 -> 224;
         case 248 -> 82;
         case 249 -> 241;
         case 250 -> 30;
         case 251 -> 108;
         case 252 -> 36;
         case 253 -> 139;
         case 254 -> 6;
         default -> 69;
         };
         // The low byte of keyBytes minus the shift seeds the even positions. A negative result is
         // wrapped: low byte 20 with shift 50 gives -30, then 226.
         int key1 = (keyBytes & 255) - shift;

         key1 = key1 < 0?key1 + 256:key1;

         // The second byte of keyBytes minus the same shift seeds the odd positions, wrapped into
         // 0..255 the same way.
         int key2 = ((keyBytes & 0xffff) >>> 8) - shift;

         key2 = key2 < 0?key2 + 256:key2;

         // Even and odd positions use separate rolling keys.
         for(int i = 0; i < data.length; ++i) {
            if(i % 2 == 0) {
               data[i] = (char)(data[i] ^ key1);
               // Rotates the key right by three within eight bits and mixes in the character just
               // decoded. For example key 1 becomes 32 before the XOR. Each key depends on the
               // previous plain character, so decoding has to run left to right.
               key1 = ((key1 >>> 3 | key1 << 5) ^ data[i]) & 255;
            } else {
               data[i] = (char)(data[i] ^ key2);
               key2 = ((key2 >>> 3 | key2 << 5) ^ data[i]) & 255;
            }
         }

         // Cached interned, so repeated calls return the same instance.
         decodedStrings[realIndex] = (new String(data)).intern();
      }

      return decodedStrings[realIndex];
   }

   /**
    * Decodes the spec text for the slot packed into the top 18 bits of index and returns that slot
    * number, filling nameCache on first use.
    */
   private static int decodeStringEntry(long index) {
      int pos = (int)(index >>> 46);

      if(nameCache[pos] != null) {
         return pos;
      } else {
         Object data = resolvedCache[pos];
         byte b;

         // Bits 42 to 47 of the index choose the offset subtracted from every key below.
         switch((int)(index >>> 42 & 63L)) {
         case 0:
            b = 13;
            break;
         case 1:
            b = 35;
            break;
         case 2:
            b = 59;
            break;
         case 3:
            b = 48;
            break;
         case 4:
            b = 4;
            break;
         case 5:
            b = 9;
            break;
         case 6:
            b = 40;
            break;
         case 7:
            b = 21;
            break;
         case 8:
            b = 42;
            break;
         case 9:
            b = 10;
            break;
         case 10:
            b = 29;
            break;
         case 11:
            b = 26;
            break;
         case 12:
            b = 20;
            break;
         case 13:
            b = 16;
            break;
         case 14:
            b = 63;
            break;
         case 15:
            b = 45;
            break;
         case 16:
            b = 3;
            break;
         case 17:
            b = 51;
            break;
         case 18:
            b = 14;
            break;
         case 19:
            b = 46;
            break;
         case 20:
            b = 28;
            break;
         case 21:
            b = 60;
            break;
         case 22:
            b = 17;
            break;
         case 23:
            b = 54;
            break;
         case 24:
            b = 32;
            break;
         case 25:
            b = 41;
            break;
         case 26:
            b = 24;
            break;
         case 27:
            b = 18;
            break;
         case 28:
            b = 30;
            break;
         case 29:
            b = 62;
            break;
         case 30:
            b = 27;
            break;
         case 31:
            b = 6;
            break;
         case 32:
            b = 47;
            break;
         case 33:
            b = 7;
            break;
         case 34:
            b = 37;
            break;
         case 35:
            b = 25;
            break;
         case 36:
            b = 52;
            break;
         case 37:
            b = 1;
            break;
         case 38:
            b = 57;
            break;
         case 39:
            b = 22;
            break;
         case 40:
            b = 38;
            break;
         case 41:
            b = 49;
            break;
         case 42:
            b = 33;
            break;
         case 43:
            b = 0;
            break;
         case 44:
            b = 44;
            break;
         case 45:
            b = 55;
            break;
         case 46:
            b = 15;
            break;
         case 47:
            b = 56;
            break;
         case 48:
            b = 19;
            break;
         case 49:
            b = 50;
            break;
         case 50:
            b = 39;
            break;
         case 51:
            b = 11;
            break;
         case 52:
            b = 58;
            break;
         case 53:
            b = 12;
            break;
         case 54:
            b = 53;
            break;
         case 55:
            b = 34;
            break;
         case 56:
            b = 8;
            break;
         case 57:
            b = 5;
            break;
         case 58:
            b = 31;
            break;
         case 59:
            b = 36;
            break;
         case 60:
            b = 23;
            break;
         case 61:
            b = 61;
            break;
         case 62:
            b = 2;
            break;
         default:
            b = 43;
         }

         // Six 7-bit keys are packed into the low 42 bits of the index.
         int[] ks = new int[6];

         for(int i = 0; i < 6; ++i) {
            // Key i comes from bits 7*(5-i) upward, so key 0 uses bits 35..41 and key 5 uses bits
            // 0..6. A field of 3 with an offset of 10 gives -7, which wraps to 121.
            int tmp = (int)(index >>> 7 * (5 - i) & 127L) - b;

            tmp = tmp < 0?tmp + 128:tmp;
            ks[i] = tmp;
         }

         char[] charArr = ((String)data).toCharArray();

         // Keys cycle every six characters.
         for(int i = 0; i < charArr.length; ++i) {
            int k = ks[i % ks.length];

            // A zero key stops decoding, leaving every later character as it was.
            if(k == 0) {
               break;
            }

            charArr[i] ^= k;
         }

         // Stored so that the early return above serves later calls for this slot.
         nameCache[pos] = new String(charArr);
         return pos;
      }
   }

   /**
    * Sizes both caches to twelve slots and fills each with its initial entry; slot numbers decoded
    * from tokens must stay below twelve.
    */
   private static void initStringCache() {
      nameCache = new String[12];
      resolvedCache = new Object[12];
      resolvedCache[0] = "";
      resolvedCache[1] = "";
      // Slot 2 starts resolved to boolean.class, and its nameCache entry is set so
      // decodeStringEntry returns early for it.
      resolvedCache[2] = boolean.class;
      nameCache[2] = "";
      resolvedCache[3] = "";
      resolvedCache[4] = "";
      resolvedCache[5] = "";
      resolvedCache[6] = "";
      resolvedCache[7] = "";
      resolvedCache[8] = "";
      resolvedCache[9] = "";
      resolvedCache[10] = "";
      resolvedCache[11] = "";
   }

   /**
    * Turns a packed token into a Class, loading it by its decoded name on first use and caching
    * the Class in place of the String.
    */
   private static Class resolveClass(long packedIndex) {
      int pool = linkIndex27(packedIndex);
      Object cached = resolvedCache[pool];
      Class resolved;

      try {
         if(cached instanceof String) {
            // Class.forName uses this class's defining loader; the decoded name must be a binary
            // class name.
            resolved = Class.forName(nameCache[pool]);
            resolvedCache[pool] = resolved;
            return resolved;
         }
      } catch (Exception ex) {
         // Any lookup failure is rethrown as a RuntimeException carrying only the exception's
         // text.
         throw new RuntimeException(ex.toString());
      }

      // Reached only after an earlier call has replaced the String with its Class.
      resolved = (Class)cached;
      return resolved;
   }

   /**
    * Linear scan of the fields declared directly on c, ignoring inherited ones. It returns the
    * first with both the exact name and the exact type, or null when none matches.
    */
   private static Field findDeclaredField(Class c, String name, Class type) {
      Field[] declared = c.getDeclaredFields();
      Field[] arr = declared;
      int pass = declared.length;
      int i = 0;

      while(true) {
         if(pass <= i) {
            return null;
         }

         Field f = arr[i];

         if(f.getName().equals(name)) {
            if(f.getType() == type) {
               return f;
            }
         }

         ++i;
      }
   }

   /**
    * Tries the lookup in cell 29 on c, then on each interface c declares directly, returning the
    * first non-null result; superinterfaces of those interfaces are not searched.
    */
   private static Field findFieldInHierarchy(Class c, String name, Class type) {
      Field f = linkField28(c, name, type);

      if(f != null) {
         return f;
      } else {
         Class[] ifaces = c.getInterfaces();

         if(ifaces != null) {
            for(int i = 0; i < ifaces.length; ++i) {
               f = linkField29(ifaces[i], name, type);

               if(f != null) {
                  return f;
               }
            }
         }

         return null;
      }
   }

   /**
    * Resolves a token to a Field by decoding its slot's spec and walking the class chain, then
    * caches the Field in resolvedCache so later calls skip the search.
    */
   private static Field resolveField(long token) {
      int pool = linkIndex30(token);
      Object cached = resolvedCache[pool];

      if(cached instanceof String) {
         // Entry layout: owner class key, name, field type key, separated by '\b'.
         String spec = nameCache[pool];
         int first = spec.indexOf(8);
         // Class keys are base-36 numbers in the spec and are turned into classes through cell 32.
         Class owner = linkClass31(Long.parseLong(spec.substring(0, first), 36));
         int second = first + 1;
         // The field name sits between the first and second separators; the field type key runs to
         // the end of the spec.
         int third = spec.indexOf(8, second);
         String fieldName = spec.substring(second, third);
         Class fieldType = linkClass32(Long.parseLong(spec.substring(third + 1), 36));
         Class current = owner;

         while(true) {
            // Each level first checks the current class itself through cell 34.
            Field f = linkField33(current, fieldName, fieldType);

            if(f != null) {
               resolvedCache[pool] = f;
               return f;
            }

            // Then each interface the current class declares directly, checked through cell 35.
            Class[] ifaces = current.getInterfaces();

            if(ifaces != null) {
               for(int i = 0; i < ifaces.length; ++i) {
                  Field inherited = linkField34(ifaces[i], fieldName, fieldType);

                  if(inherited != null) {
                     resolvedCache[pool] = inherited;
                     return inherited;
                  }
               }
            }

            // Ends the walk with a RuntimeException naming owner, field type and field name once
            // the current class's name equals the literal compared here.
            if(current.getName().equals("")) {
               throw new RuntimeException((new StringBuffer()).append("").append(owner.getName()).append(' ').append(fieldType.getName()).append(' ').append(fieldName).toString());
            }

            current = current.getSuperclass();

            if(current == null) {
               // When the chain runs out of superclasses, the walk continues from the class
               // resolved by this fixed token, the same token the method resolver uses.
               current = linkClass35(492531111482998L);
            }
         }
      }

      return (Field)cached;
   }

   /**
    * Wraps a single value as a one-element argument array.
    */
   private static Object[] wrapInArray(Object x) {
      return new Object[]{x};
   }

   /**
    * Returns the first method declared directly on c with the exact name and return type and
    * exactly paramCount parameters, each identical to paramTypes in order. It returns null when
    * none matches. paramTypes must hold at least paramCount entries.
    */
   private static Method findDeclaredMethod(Class c, String name, Class returnType, int paramCount, Class[] paramTypes) {
      Method[] declared = c.getDeclaredMethods();
      Method[] outer = declared;
      int count = declared.length;

      for(int k = 0; count > k; ++k) {
         Method cand = outer[k];

         if(cand.getName().equals(name)) {
            if(cand.getReturnType() == returnType) {
               Class[] ptypes = cand.getParameterTypes();

               if(ptypes.length == paramCount) {
                  int i = 0;

                  while(true) {
                     if(i >= paramCount) {
                        return cand;
                     }

                     // Identity comparison: a subtype or boxed type does not count as a match.
                     if(ptypes[i] != paramTypes[i]) {
                        break;
                     }

                     ++i;
                  }
               }
            }
         }
      }

      return null;
   }

   /**
    * Tries c through cell 37, then each interface c declares directly through cell 38; the first
    * non-null method wins.
    */
   private static Method findMethodInHierarchy(Class c, String name, Class returnType, int paramCount, Class[] paramTypes) {
      Method m = linkMethod36(c, name, returnType, paramCount, paramTypes);

      if(m != null) {
         return m;
      } else {
         Class[] ifaces = c.getInterfaces();

         if(ifaces != null) {
            for(int i = 0; i < ifaces.length; ++i) {
               m = linkMethod37(ifaces[i], name, returnType, paramCount, paramTypes);

               if(m != null) {
                  return m;
               }
            }
         }

         return null;
      }
   }

   /**
    * Resolves a token to a Method from a spec of owner, name, parameter type keys and return type
    * key, caching the Method in the slot once found.
    */
   private static Method resolveMethod(long index) {
      int pool = linkIndex38(index);
      Object cached = resolvedCache[pool];

      if(cached instanceof String) {
         // Entry layout: owner class key, name, parameter type keys, return type key, separated by '\b'.
         String spec = nameCache[pool];
         int h = spec.indexOf(8);
         Class owner = linkClass39(Long.parseLong(spec.substring(0, h), 36));
         int k = h + 1;
         int nameEnd = spec.indexOf(8, k);
         String name = spec.substring(k, nameEnd);
         int typeCount = -1;
         int pos = nameEnd;

         // Counts the separators after the name. A spec such as O, m, p, r, each followed by a
         // separator, gives typeCount 2: one parameter p and return type r. Every type key must
         // therefore end with a separator.
         do {
            ++typeCount;
            ++pos;
         } while((pos = spec.indexOf(8, pos)) > -1);

         int paramCount;
         // The last type key is the return type, so there is one parameter fewer than the number
         // of type keys.
         Class[] paramTypes = new Class[paramCount = typeCount - 1];
         Class returnType = null;
         int start = nameEnd + 1;

         for(int i = 0; i < typeCount; ++i) {
            int end = spec.indexOf(8, start);

            // The variable holds each parsed type in turn and keeps the last one, which is the
            // return type.
            returnType = linkClass40(Long.parseLong(spec.substring(start, end), 36));

            if(i < paramCount) {
               paramTypes[i] = returnType;
            }

            start = end + 1;
         }

         Class current = owner;

         while(true) {
            // First pass: the owner and its superclasses, each checked through cell 42.
            Method method = linkMethod41(current, name, returnType, paramCount, paramTypes);

            if(method != null) {
               resolvedCache[pool] = method;
               return method;
            }

            if(current.getName().equals("")) {
               break;
            }

            Class searched = current;
            if((current = current.getSuperclass()) == null) {
               // The fallback class replaces a missing superclass; if it is the class just
               // searched, the loop stops instead of searching it forever.
               current = linkClass42(492531111482998L);
               if(current == searched) {
                  break;
               }
            }
         }

         // Second pass: the direct interfaces of each class in the same chain, reached only when
         // no class declared the method.
         current = owner;

         while(true) {
            Class[] ifaces = current.getInterfaces();

            if(ifaces != null) {
               for(int i = 0; i < ifaces.length; ++i) {
                  Method method = linkMethod43(ifaces[i], name, returnType, paramCount, paramTypes);

                  if(method != null) {
                     resolvedCache[pool] = method;
                     return method;
                  }
               }
            }

            if(current.getName().equals("")) {
               break;
            }

            if((current = current.getSuperclass()) == null) {
               current = linkClass44(492531111482998L);
            }
         }

         // The failure message lists owner, return type, name and the parameter type names in
         // order.
         StringBuffer buffer = new StringBuffer();
         buffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
         int i = 0;

         while(i < paramCount) {
            buffer.append(paramTypes[i].getName());

            if(++i < paramCount) {
               // Appended only between parameter names, never after the last.
               buffer.append("");
            }
         }

         buffer.append(')');
         throw new RuntimeException(buffer.toString());
      }

      return (Method)cached;
   }

   // The name of this method is significant: decodeBootstrapArg keys its output on the caller's method name.
   private static Object __(MethodHandles.Lookup caller, String name, MethodType type, String encoded) {
      try {
         // Decodes the call site's encoded argument and splits it, with a separator that is itself
         // decoded, into opcode, owner class, method name and descriptor.
         String[] parts = decodeBootstrapArg(encoded, 1109110216).split(decodeBootstrapArg("", 1573701045));
         int opcode = Integer.valueOf(parts[0]);
         String owner = parts[1];
         String methodName = parts[2];
         String descriptor = parts[3];
         Object holder;

         try {
            // The descriptor's types are resolved through this class's loader, while the owner is
            // loaded by Class.forName from this class.
            ClassLoader loader = PacketCountCheck.class.getClassLoader();
            Class ownerClass = Class.forName(owner);
            MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
            MethodHandle handle;

            // These are the JVM opcodes for invokevirtual, invokeinterface and invokestatic. Both
            // virtual kinds use findVirtual, which also finds interface methods, and any other
            // opcode is refused.
            switch(opcode) {
            case 182:
            case 185:
               handle = caller.findVirtual(ownerClass, methodName, methodType);
               break;
            case 184:
               handle = caller.findStatic(ownerClass, methodName, methodType);
               break;
            default:
               throw new BootstrapMethodError();
            }

            // asType adapts the handle to the exact type the call site declared; a mismatch throws
            // and ends up as BootstrapMethodError.
            MethodHandle adapted = handle.asType(type);
            Class holderClass = Class.forName(decodeBootstrapArg("", -1890069821));
            Class handleClass = Class.forName(decodeBootstrapArg("", 1696956419));
            // A holder class named by a decoded string is built reflectively from the adapted
            // handle, and a further decoded method on it is given the same handle.
            holder = holderClass.getConstructor(handleClass).newInstance(adapted);
            holderClass.getMethod(decodeBootstrapArg("", 1925845867), handleClass).invoke(holder, adapted);
         } catch (Throwable ex) {
            throw new BootstrapMethodError();
         }

         // The handle read back from the holder becomes the fixed target of a ConstantCallSite, so
         // the lookup runs only once per site.
         Method getter = holder.getClass().getMethod(decodeBootstrapArg("", -1798189428));
         return new ConstantCallSite((MethodHandle)getter.invoke(holder));
      } catch (Throwable ex) {
         // Every failure, including a bad opcode, becomes a BootstrapMethodError with no cause
         // attached.
         throw new BootstrapMethodError();
      }
   }

   /**
    * Hex-decodes in and XORs each byte with a 25-byte key cycle mixed with salt and a rotor. The
    * result depends on the calling method's name.
    */
   private static String decodeBootstrapArg(String in, int salt) {
      // DatatypeConverter rejects odd-length or non-hex input with an IllegalArgumentException.
      byte[] bytes = DatatypeConverter.parseHexBinary(in);
      // Frame 1 of a fresh stack trace is the direct caller, so renaming that caller changes the
      // hash and the output.
      int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();

      for(int i = 0; i < bytes.length; ++i) {
         // i % 25 always lies in 0..24, so the default branch is never taken.
         byte b = switch(i % 25) {
         case 0 -> -96;
         case 1 -> -1;
         case 2 -> 68;
         case 3 -> 66;
         case 4 -> -126;
         case 5 -> 117;
         case 6 -> 19;
         case 7 -> -16;
         case 8 -> -34;
         case 9 -> -28;
         case 10 -> 64;
         case 11 -> -11;
         case 12 -> -25;
         case 13 -> -115;
         case 14 -> 7;
         case 15 -> -64;
         case 16 -> -126;
         case 17 -> -76;
         case 18 -> 125;
         case 19 -> -116;
         case 20 -> 49;
         case 21 -> -38;
         case 22 -> -47;
         case 23 -> 28;
         case 24 -> -25;
         default -> throw new BootstrapMethodError();
         };
         int rotor = 25;

         // Java's remainder keeps the sign, so a negative salt runs no rounds. salt changes inside
         // each round and is carried over to later bytes, so the round count can differ from byte
         // to byte.
         for(int round = 0; round < salt % 3; ++round) {
            salt ^= callerHash;
            // Rotates right by round bits. Round 0 leaves the rotor at 25, so b is XORed with 24
            // and the rotor becomes 26. Round 1 turns 26 into 13, XORs b with 12 and leaves 14.
            rotor = rotor >>> round | rotor << -round;
            b ^= rotor - 1;
            ++rotor;
         }

         // Only the low eight bits of the combined key affect each byte.
         bytes[i] ^= (byte)(b ^ (rotor ^ salt));
      }

      // The bytes are read with the platform default charset.
      return new String(bytes);
   }

   /**
    * Lets any Throwable, checked or not, leave a method that does not declare it. T is inferred as
    * RuntimeException at the call site, and the erased cast does nothing at run time. The declared
    * return type lets callers write throw rethrow(x) for flow analysis.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Links cell 0 on first use and invokes its no-argument target. A failure during linking is
    * stored in the cell, so every later call throws the same error again.
    */
   private static void linkInit() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }

      }
      // invokeExact needs the call site's type to be exactly ()void, which CallSiteLinkage.site
      // has checked.
      try {
         ((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the handle for the static bootstrap method. A reflective lookup failure is
    * turned into the matching LinkageError and kept, so it is raised on each call.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PacketCountCheck.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }

      }
      return (MethodHandle)linked.get();
   }

   /**
    * Matches the signature of __ exactly: lookup, name, method type and encoded string, returning
    * Object.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Type for call sites that take nothing and return nothing, as used by cell 0.
    */
   private static MethodType voidType() {
      Class[] parameters = new Class[0];
      return MethodType.methodType(Void.TYPE, parameters);
   }

   /**
    * Cell 2: links on first call and invokes the target with one Object, returning a
    * NullPointerException. Every linkX method below follows this pattern, differing only in cell
    * number and call-site type. If two threads link at once, keep stores only the first result and
    * both use it.
    */
   private static NullPointerException linkNpe1(Object arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if(linked == null) {
         try {
            // The lookup, a name literal, the expected MethodType and an encoded literal are
            // passed to the bootstrap; site rejects any result whose target type differs from
            // npeType.
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }

      }
      try {
         // invokeExact needs the cast to the exact return type; without it the call would fail
         // with WrongMethodTypeException.
         return (NullPointerException)((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         // pass rethrows whatever the target threw, unchanged and undeclared.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * One Object in, a NullPointerException out; shared by each NPE-returning call site.
    */
   private static MethodType npeType() {
      Class[] parameters = new Class[]{Object.class};
      return MethodType.methodType(NullPointerException.class, parameters);
   }

   /**
    * Cell 3; passes on the exception from the innermost packet-type lookup in onPacketReceiving.
    */
   private static NullPointerException linkNpe2(Object arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }

      }
      try {
         return (NullPointerException)((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 4; passes on exceptions from the FLYING comparison block.
    */
   private static NullPointerException linkNpe3(Object arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }

      }
      try {
         return (NullPointerException)((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 5, with the same NPE-returning type as cells 2 to 4.
    */
   private static NullPointerException linkNpe4(Object arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }

      }
      try {
         return (NullPointerException)((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 6, with the same NPE-returning type.
    */
   private static NullPointerException linkNpe5(Object arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }

      }
      try {
         return (NullPointerException)((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 7; passes on exceptions from the POSITION comparison.
    */
   private static NullPointerException linkNpe6(Object arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }

      }
      try {
         return (NullPointerException)((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 8, with the same NPE-returning type.
    */
   private static NullPointerException linkNpe7(Object arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }

      }
      try {
         return (NullPointerException)((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 9, with the same NPE-returning type.
    */
   private static NullPointerException linkNpe8(Object arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }

      }
      try {
         return (NullPointerException)((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 10; passes on exceptions from the POSITION_LOOK comparison.
    */
   private static NullPointerException linkNpe9(Object arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, null, error);
         }

      }
      try {
         return (NullPointerException)((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 11: turns a long token into a Field; used for the plugin field whose value receives the
    * exemption check.
    */
   private static Field linkField10(long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLongType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(11, null, error);
         }

      }
      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Type for a site that maps a long token to a Field.
    */
   private static MethodType fieldLongType() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(Field.class, parameters);
   }

   /**
    * Cell 12: builds the argument array for the exemption check from the player.
    */
   private static Object[] linkArgs11(Object arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argsType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(12, null, error);
         }

      }
      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * One Object in, an Object array out; shared by each argument-building site.
    */
   private static MethodType argsType() {
      Class[] parameters = new Class[]{Object.class};
      return MethodType.methodType(Object[].class, parameters);
   }

   /**
    * Cell 13: maps a long token to the Method invoked for the exemption check.
    */
   private static Method linkMethod12(long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLongType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(13, null, error);
         }

      }
      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Type for a site that maps a long token to a Method.
    */
   private static MethodType methodLongType() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(Method.class, parameters);
   }

   /**
    * Cell 14; passes on exceptions from the map update that seeds and increments the count.
    */
   private static NullPointerException linkNpe13(Object arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(14, null, error);
         }

      }
      try {
         return (NullPointerException)((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 15; passes on exceptions from reading the count back.
    */
   private static NullPointerException linkNpe14(Object arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(15, null, error);
         }

      }
      try {
         return (NullPointerException)((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 16; passes on exceptions from the threshold comparison.
    */
   private static NullPointerException linkNpe15(Object arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(16, null, error);
         }

      }
      try {
         return (NullPointerException)((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 17: maps a long token to the plugin field that holds the AlertManager.
    */
   private static Field linkField16(long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLongType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(17, null, error);
         }

      }
      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 18: builds the argument array for the prefix formatter.
    */
   private static Object[] linkArgs17(Object arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argsType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(18, null, error);
         }

      }
      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 19: maps a pair of int keys to a String; supplies the prefix text.
    */
   private static String linkString18(int arg1, int arg2) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntIntType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(19, null, error);
         }

      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(arg1, arg2);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Two ints in, a String out; shared by both string-supplying sites.
    */
   private static MethodType stringIntIntType() {
      Class[] parameters = new Class[]{Integer.TYPE, Integer.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Cell 20: resolves the formatter used for the prefix; cells 23 and 25 are called with the same
    * token.
    */
   private static Method linkMethod19(long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLongType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(20, null, error);
         }

      }
      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 21: builds the argument array for the middle part.
    */
   private static Object[] linkArgs20(Object arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argsType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(21, null, error);
         }

      }
      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 22: supplies the middle text from its own key pair.
    */
   private static String linkString21(int arg1, int arg2) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntIntType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(22, null, error);
         }

      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(arg1, arg2);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 23: resolves the formatter for the middle part.
    */
   private static Method linkMethod22(long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLongType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(23, null, error);
         }

      }
      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 24: builds the argument array for the suffix.
    */
   private static Object[] linkArgs23(Object arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argsType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(24, null, error);
         }

      }
      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 25: resolves the formatter for the suffix.
    */
   private static Method linkMethod24(long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLongType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(25, null, error);
         }

      }
      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 26, with the same NPE-returning type.
    */
   private static NullPointerException linkNpe25(Object arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(26, null, error);
         }

      }
      try {
         return (NullPointerException)((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 27; passes on exceptions from the exemption block.
    */
   private static NullPointerException linkNpe26(Object arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(27, null, error);
         }

      }
      try {
         return (NullPointerException)((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 28: maps a long token to a cache slot number for resolveClass.
    */
   private static int linkIndex27(long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexLongType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(28, null, error);
         }

      }
      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Type for a site that maps a long token to an int slot.
    */
   private static MethodType indexLongType() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(Integer.TYPE, parameters);
   }

   /**
    * Cell 29: three Object arguments to a Field; used by findFieldInHierarchy on the class itself.
    */
   private static Field linkField28(Object arg1, Object arg2, Object arg3) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldTripleType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(29, null, error);
         }

      }
      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(arg1, arg2, arg3);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Three Objects in, a Field out; the arguments carry class, name and type without static
    * typing.
    */
   private static MethodType fieldTripleType() {
      Class[] parameters = new Class[]{Object.class, Object.class, Object.class};
      return MethodType.methodType(Field.class, parameters);
   }

   /**
    * Cell 30: the same field lookup, applied to each directly declared interface.
    */
   private static Field linkField29(Object arg1, Object arg2, Object arg3) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldTripleType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(30, null, error);
         }

      }
      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(arg1, arg2, arg3);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 31: maps a long token to a cache slot number for resolveField.
    */
   private static int linkIndex30(long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexLongType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(31, null, error);
         }

      }
      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 32: maps a base-36 key to the owner class of a field spec.
    */
   private static Class linkClass31(long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(32, null, error);
         }

      }
      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Type for a site that maps a long token to a Class.
    */
   private static MethodType classLongType() {
      Class[] parameters = new Class[]{Long.TYPE};
      return MethodType.methodType(Class.class, parameters);
   }

   /**
    * Cell 33: maps a key to the declared type of the field being resolved.
    */
   private static Class linkClass32(long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(33, null, error);
         }

      }
      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 34: field lookup on each class in resolveField's walk.
    */
   private static Field linkField33(Object arg1, Object arg2, Object arg3) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldTripleType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(34, null, error);
         }

      }
      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(arg1, arg2, arg3);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 35: field lookup on each direct interface in that walk.
    */
   private static Field linkField34(Object arg1, Object arg2, Object arg3) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldTripleType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(35, null, error);
         }

      }
      try {
         return (Field)((CallSite)linked.get()).getTarget().invokeExact(arg1, arg2, arg3);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 36: resolves the fallback class used when a field walk has no superclass left.
    */
   private static Class linkClass35(long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(36, null, error);
         }

      }
      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 37: method lookup on the class itself in findMethodInHierarchy.
    */
   private static Method linkMethod36(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFiveType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(37, null, error);
         }

      }
      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Class, name and return type as Objects, then parameter count and parameter types, returning a
    * Method.
    */
   private static MethodType methodFiveType() {
      Class[] parameters = new Class[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class};
      return MethodType.methodType(Method.class, parameters);
   }

   /**
    * Cell 38: the same method lookup on each directly declared interface.
    */
   private static Method linkMethod37(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFiveType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(38, null, error);
         }

      }
      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 39: maps a long token to a cache slot number for resolveMethod.
    */
   private static int linkIndex38(long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexLongType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(39, null, error);
         }

      }
      try {
         return (int)((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 40: maps a base-36 key to the owner class of a method spec.
    */
   private static Class linkClass39(long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(40, null, error);
         }

      }
      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 41: maps each type key in a method spec to its class, parameters first and return type
    * last.
    */
   private static Class linkClass40(long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(41, null, error);
         }

      }
      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 42: method lookup on each class in the superclass pass.
    */
   private static Method linkMethod41(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(42);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFiveType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(42, null, error);
         }

      }
      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 43: fallback class for the superclass pass; same token as cells 36 and 45.
    */
   private static Class linkClass42(long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(43);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(43, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(43, null, error);
         }

      }
      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 44: method lookup on each direct interface in the second pass.
    */
   private static Method linkMethod43(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(44);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(44, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodFiveType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(44, null, error);
         }

      }
      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 45: fallback class for the interface pass.
    */
   private static Class linkClass44(long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(45);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(45, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(45, null, error);
         }

      }
      try {
         return (Class)((CallSite)linked.get()).getTarget().invokeExact(arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * One linking outcome per call-site cell: either the linked value or the LinkageError raised
    * while linking. It also holds the helpers that link, cache and rethrow.
    */
   private static final class CallSiteLinkage {
      /**
       * Forty-six cells, indexed 0..45 by the linkX methods and by linkInit and bootstrapHandle;
       * an empty cell means not yet linked.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells;
      /**
       * The linked CallSite or MethodHandle; null when linking failed.
       */
      final Object value;
      /**
       * Non-null only when linking failed; get then throws it on every use.
       */
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet from null keeps the first stored outcome, so racing threads all end up
         // with the same cell and a later result is discarded.
         cells.compareAndSet(cell, (CallSiteLinkage)null, new CallSiteLinkage(value, error));
         return (CallSiteLinkage)cells.get(cell);
      }

      /**
       * Returns the linked value, or throws the stored LinkageError in place of relinking.
       */
      Object get() {
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Runs a bootstrap method and checks that it produced a CallSite whose target type equals
       * the requested type.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object site = bootstrap.invokeWithArguments(args);
            if(!(site instanceof CallSite)) {
               throw new ClassCastException();
            } else if(!((CallSite)site).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return site;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Runs a bootstrap that must take at least two parameters, the first a Lookup. The result is
       * passed through an identity handle for the Class in args[2], which casts it to that type.
       */
      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if(bootstrap.type().parameterCount() < 2) {
               throw new BootstrapMethodError();
            } else if(bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               Object result = bootstrap.invokeWithArguments(args);
               return MethodHandles.identity((Class)args[2]).invoke(result);
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective lookup failure to a LinkageError. A LinkageError cause is returned as it
       * is. Otherwise the specific error for an access, missing-method or missing-field failure is
       * chosen, falling back to IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException cause) {
         if(cause.getCause() instanceof LinkageError) {
            return (LinkageError)cause.getCause();
         }

         LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
         if(cause instanceof IllegalAccessException) {
            error = new IllegalAccessError(cause.getMessage());
         }

         if(cause instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(cause.getMessage());
         }

         if(cause instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(cause.getMessage());
         }

         // The new error's cause is the original cause where there is one, otherwise the
         // reflective exception itself.
         error.initCause(cause.getCause() == null?cause:cause.getCause());
         return error;
      }

      /**
       * Rethrows e unchanged and undeclared, as rethrow does for the outer class.
       */
      static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
         throw (T)e;
      }

      static {
         // Sized to hold every cell index from 0 to 45.
         cells = new AtomicReferenceArray(46);
      }
   }
}
