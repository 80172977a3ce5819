/*
 * Counts incoming player movement packets per player and, once a player's count passes the limit
 * held by the owning MovementCheck, sends that player a message through a Notifier and cancels the
 * packet. onPacketReceiving picks which packet types to count from whether
 * ProtocolFlags.getFlags() returns null, then asks a reflectively resolved method whether the
 * player is exempt before counting. Every reflective field, method and string piece it needs is
 * fetched through numbered site helpers; each one links a CallSite through the shared bootstrap
 * handle on first use and keeps it in its own slot of CallSiteCell.cells. Token-based resolvers
 * turn packed descriptors into Class, Field and Method objects by walking superclasses and
 * interfaces, and cache each result in objectCache in place of the descriptor. The static
 * initializer invokes the slot-0 site before it builds the string table that decryptString reads.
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

/**
 * ProtocolLib calls onPacketReceiving for each client packet of the types given at construction.
 * Apart from the constructor, the manager field and that handler, every member is static and
 * shared by all listener instances, including the caches and the call-site slots.
 */
class FlyPacketListener extends PacketAdapter {

    /**
     * Shared with the owning check: its packetCounts map holds the running count per player UUID,
     * and its packetLimit is the highest count that is still let through.
     */
    final MovementCheck manager;
  /**
   * Filled once by the static initializer with the unpacked, interned chunks; decryptString reads
   * an entry only the first time that entry's index is requested.
   */
  private static final String[] $encryptedStrings;
  /**
   * Parallel to $encryptedStrings and the same length. A slot stays null until decryptString first
   * produces it, and afterwards that slot's stored string is returned directly.
   */
  private static final String[] $internedStrings;
  /**
   * Decoded names, indexed like objectCache. A non-null entry tells decryptName that the slot is
   * already decoded, and loadClass and the resolvers read their class names and descriptors from
   * here.
   */
  private static String[] nameCache;
  /**
   * Each slot starts out holding a String and is replaced by the resolved Class, Field or Method
   * on first lookup. The instanceof String test in the resolvers is what tells an unresolved slot
   * from a cached one.
   */
  private static Object[] objectCache;

  // Unpacks the length-prefixed chunks of the packed string table.
  static {
    // Runs before the table is built. An exception thrown here aborts static initialization, so
    // the JVM reports an ExceptionInInitializerError and later uses of the class fail with
    // NoClassDefFoundError.
    runInit();
    // Holds two chunks; count is the index of the next free entry and is advanced after each chunk
    // is stored.
    String[] strings = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    // The first chunk length comes from this char's numeric value. Each later length is the char
    // that immediately follows the previous chunk. For example, a first length of 3 puts chunk 0
    // at positions 0 to 2, its successor's length at 3, and the next chunk from position 4.
    char chunkLength = '4';
    // Starts at -1 because the loop increments before reading. On later rounds that increment is
    // what steps past the length char that was just read.
    int offset = -1;
    while (true) {
      offset++;
      // Copies exactly chunkLength chars starting at offset, so the packed string must hold at
      // least that many chars from this point on.
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int pos = 0;
      // the first character is decoded even for an empty chunk
      do {
        int mask;
        // The mask repeats with period 7 over positions within a chunk and restarts at 0 for every
        // chunk, so identical chunks at different offsets are transformed the same way.
        switch (pos % 7) {
          case 0: mask = 236; break;
          case 1: mask = 233; break;
          case 2: mask = 246; break;
          case 3: mask = 30; break;
          case 4: mask = 111; break;
          case 5: mask = 169; break;
          default: mask = 8; break;
        }
        // Applying XOR with the same value again restores the original, so each position's
        // transform is undone by the same mask.
        chars[pos] = (char) (chars[pos] ^ (6 ^ mask));
        pos++;
      } while (pos < chars.length);
      // Interning lets equal strings produced here and elsewhere share a single instance.
      strings[count++] = new String(chars).intern();
      // Moves offset to the char just past the chunk. If that is still inside the packed string,
      // it holds the next chunk's length; otherwise unpacking stops.
      if ((offset += chunkLength) < packedLength) {
        chunkLength = packed.charAt(offset);
        continue;
      }
      break;
    }
    $encryptedStrings = strings;
    // Created empty, and filled lazily by decryptString.
    $internedStrings = new String[2];
  }

    /**
     * The plugin, priority and packet types go to PacketAdapter, which keeps the plugin in the
     * inherited plugin field that the handler later casts to AAC.
     */
    FlyPacketListener(MovementCheck check, Plugin plugin, ListenerPriority listenerPriority, PacketType[] packetTypes) {
        super(plugin, listenerPriority, packetTypes);
        manager = check;
    }

    /**
     * Takes one of two paths. When flags are present, only FLYING packets are considered and the
     * exempt answer itself becomes the count. Otherwise all four movement packet types are counted
     * per player, and exempt players are skipped. When the count is above packetLimit, a message
     * is built and sent to the player and the packet is cancelled.
     */
    @Override
    public void onPacketReceiving(PacketEvent event) {
        try {
            // The result is only tested for null. That choice decides both which packet types pass
            // the filter below and whether per-player counts are kept.
            int[] flags = ProtocolFlags.getFlags();
            try {
                PacketType packetType = event.getPacketType();
                // Packets of any other type return before any reflective lookup or counting work
                // is done.
                if (flags != null) {
                    if (packetType != PacketType.Play.Client.FLYING) {
                        return;
                    }
                } else if (packetType != PacketType.Play.Client.FLYING
                        && packetType != PacketType.Play.Client.POSITION
                        && packetType != PacketType.Play.Client.POSITION_LOOK
                        && packetType != PacketType.Play.Client.LOOK) {
                    return;
                }
                // The plugin given at construction must be an AAC instance; anything else throws
                // ClassCastException here, which the outer catch rethrows unchanged.
                AAC aac = (AAC) plugin;
                // Reads a field of the plugin resolved from the token. Its value is the receiver
                // for the exemption method invoked next.
                Object checkOwner = siteField10(790442003475443L).get(aac);
                Object[] checkArgs = siteObjects11(event.getPlayer());
                Method checkMethod = siteMethod12(565389791219403L);
                boolean exempt;
                try {
                    // Unboxes the Boolean returned by the resolved method. A null result throws
                    // NullPointerException, which the inner catch turns into a silent return.
                    exempt = (Boolean) checkMethod.invoke(checkOwner, checkArgs);
                } catch (InvocationTargetException e) {
                    // Unwraps reflection's wrapper so the invoked method's own exception
                    // propagates. A NullPointerException from it is caught by the inner catch
                    // below, and anything else reaches the rethrow at the end of the method.
                    throw e.getTargetException();
                }
                int count;
                // With flags present, no counter is read or written, and count can only be 0 or 1.
                // So a packet is cancelled here only when the player is exempt and packetLimit is
                // below 1.
                if (flags != null) {
                    count = exempt ? 1 : 0;
                } else {
                    if (exempt) {
                        return;
                    }
                    // Seeds a zero for a first-seen player so that the read on the next line
                    // cannot return null. The first packet then goes from 0 to 1, and each later
                    // packet adds one to the stored value.
                    manager.packetCounts.putIfAbsent(event.getPlayer().getUniqueId(), 0);
                    manager.packetCounts.put(event.getPlayer().getUniqueId(), manager.packetCounts.get(event.getPlayer().getUniqueId()) + 1);
                    // Reads back the value just stored and uses it for the limit test.
                    count = manager.packetCounts.get(event.getPlayer().getUniqueId());
                }
                // Counts up to and including the limit pass through. With packetLimit 20, the
                // twenty-first counted packet is the first one reported and cancelled, and every
                // later one is too.
                if (count <= manager.packetLimit) {
                    return;
                }
                AAC aacPlugin = (AAC) plugin;
                // The notifier comes from a plugin field resolved by another token, and the cast
                // expects that field to hold a Notifier.
                Notifier notifier = (Notifier) siteField16(678760018312283L).get(aacPlugin);
                Player player = event.getPlayer();
                StringBuilder builder = new StringBuilder();
                Object[] prefixArgs = siteObjects17(siteString18(24870, -9088));
                Method prefixMethod = siteMethod19(757214814599300L);
                String prefix;
                try {
                    // A null receiver means the resolved method must be static. The prefix,
                    // separator and suffix below are all produced by the method behind the same
                    // token, each from its own single-element argument array.
                    prefix = (String) prefixMethod.invoke(null, prefixArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The message is assembled in this order: prefix, limit, separator, the player's
                // stored count, suffix.
                builder.append(prefix).append(manager.packetLimit);
                Object[] separatorArgs = siteObjects20(siteString21(24871, 1932));
                Method separatorMethod = siteMethod22(757214814599300L);
                String separator;
                try {
                    separator = (String) separatorMethod.invoke(null, separatorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Reads the count from the map again instead of using the local count, so it shows
                // whatever value the map holds at this moment.
                builder.append(separator).append(manager.packetCounts.get(event.getPlayer().getUniqueId()));
                Object[] suffixArgs = siteObjects23("");
                Method suffixMethod = siteMethod24(757214814599300L);
                String suffix;
                try {
                    suffix = (String) suffixMethod.invoke(null, suffixArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The message is sent to the player whose packet tripped the limit.
                notifier.notifyPlayer(player, builder.append(suffix).toString());
                // Cancelling tells ProtocolLib not to pass this packet on to the server, so only
                // packets above the limit are dropped.
                event.setCancelled(true);
            } catch (NullPointerException ignored) {
                return;
            }
        } catch (Throwable thrown) {
            // Rethrows the original Throwable unchanged, checked exceptions included. This is
            // needed because the unwrapped targets above are typed as Throwable, while this
            // override declares no checked exceptions.
            throw rethrow(thrown);
        }
    }
  /**
   * Hands back its argument unchanged.
   */
  private static NullPointerException keepNpe(NullPointerException npe) {
    return npe;
  }
  /**
   * Returns the string for a table slot, decoding it only on the first request and storing the
   * result. The seed supplies the two starting keys for the even and odd positions.
   */
  private static String decryptString(int index, int seed) {
    // The slot is the argument XOR 0x6126, kept to 16 bits. For example, 0x6126 gives slot 0 and
    // 0x6127 gives slot 1. Any other value gives an index outside the two-entry tables and throws
    // ArrayIndexOutOfBoundsException.
    index = (index ^ 0x6126) & 0xFFFF;
    // After the first decode, the stored string is returned directly and the seed is ignored, so
    // later calls with a different seed still get the first result.
    if (null == $internedStrings[index]) {
      char[] chars = $encryptedStrings[index].toCharArray();
      int key;
      // The key is chosen from the low byte of the entry's first char through a 256-way table,
      // with the default covering the remaining value.
      switch (chars[0x0] & 0xFF) {
        case 0: key = 43; break;
        case 1: key = 158; break;
        case 2: key = 109; break;
        case 3: key = 47; break;
        case 4: key = 182; break;
        case 5: key = 60; break;
        case 6: key = 93; break;
        case 7: key = 10; break;
        case 8: key = 82; break;
        case 9: key = 242; break;
        case 10: key = 246; break;
        case 11: key = 151; break;
        case 12: key = 27; break;
        case 13: key = 163; break;
        case 14: key = 65; break;
        case 15: key = 74; break;
        case 16: key = 179; break;
        case 17: key = 186; break;
        case 18: key = 146; break;
        case 19: key = 94; break;
        case 20: key = 101; break;
        case 21: key = 160; break;
        case 22: key = 199; break;
        case 23: key = 250; break;
        case 24: key = 131; break;
        case 25: key = 110; break;
        case 26: key = 19; break;
        case 27: key = 91; break;
        case 28: key = 230; break;
        case 29: key = 138; break;
        case 30: key = 222; break;
        case 31: key = 97; break;
        case 32: key = 220; break;
        case 33: key = 73; break;
        case 34: key = 205; break;
        case 35: key = 123; break;
        case 36: key = 172; break;
        case 37: key = 203; break;
        case 38: key = 240; break;
        case 39: key = 209; break;
        case 40: key = 135; break;
        case 41: key = 166; break;
        case 42: key = 167; break;
        case 43: key = 105; break;
        case 44: key = 235; break;
        case 45: key = 90; break;
        case 46: key = 24; break;
        case 47: key = 236; break;
        case 48: key = 177; break;
        case 49: key = 200; break;
        case 50: key = 141; break;
        case 51: key = 154; break;
        case 52: key = 232; break;
        case 53: key = 215; break;
        case 54: key = 29; break;
        case 55: key = 218; break;
        case 56: key = 243; break;
        case 57: key = 219; break;
        case 58: key = 155; break;
        case 59: key = 56; break;
        case 60: key = 38; break;
        case 61: key = 213; break;
        case 62: key = 136; break;
        case 63: key = 32; break;
        case 64: key = 124; break;
        case 65: key = 117; break;
        case 66: key = 140; break;
        case 67: key = 212; break;
        case 68: key = 86; break;
        case 69: key = 227; break;
        case 70: key = 70; break;
        case 71: key = 195; break;
        case 72: key = 165; break;
        case 73: key = 216; break;
        case 74: key = 251; break;
        case 75: key = 4; break;
        case 76: key = 26; break;
        case 77: key = 80; break;
        case 78: key = 173; break;
        case 79: key = 121; break;
        case 80: key = 17; break;
        case 81: key = 254; break;
        case 82: key = 41; break;
        case 83: key = 159; break;
        case 84: key = 204; break;
        case 85: key = 53; break;
        case 86: key = 108; break;
        case 87: key = 64; break;
        case 88: key = 113; break;
        case 89: key = 87; break;
        case 90: key = 252; break;
        case 91: key = 49; break;
        case 92: key = 96; break;
        case 93: key = 0; break;
        case 94: key = 148; break;
        case 95: key = 164; break;
        case 96: key = 143; break;
        case 97: key = 11; break;
        case 98: key = 132; break;
        case 99: key = 142; break;
        case 100: key = 202; break;
        case 101: key = 25; break;
        case 102: key = 120; break;
        case 103: key = 2; break;
        case 104: key = 35; break;
        case 105: key = 152; break;
        case 106: key = 9; break;
        case 107: key = 156; break;
        case 108: key = 137; break;
        case 109: key = 125; break;
        case 110: key = 174; break;
        case 111: key = 193; break;
        case 112: key = 57; break;
        case 113: key = 157; break;
        case 114: key = 161; break;
        case 115: key = 114; break;
        case 116: key = 77; break;
        case 117: key = 162; break;
        case 118: key = 8; break;
        case 119: key = 147; break;
        case 120: key = 171; break;
        case 121: key = 92; break;
        case 122: key = 78; break;
        case 123: key = 100; break;
        case 124: key = 231; break;
        case 125: key = 103; break;
        case 126: key = 89; break;
        case 127: key = 39; break;
        case 128: key = 192; break;
        case 129: key = 119; break;
        case 130: key = 239; break;
        case 131: key = 7; break;
        case 132: key = 255; break;
        case 133: key = 46; break;
        case 134: key = 37; break;
        case 135: key = 194; break;
        case 136: key = 210; break;
        case 137: key = 253; break;
        case 138: key = 30; break;
        case 139: key = 104; break;
        case 140: key = 95; break;
        case 141: key = 51; break;
        case 142: key = 139; break;
        case 143: key = 88; break;
        case 144: key = 55; break;
        case 145: key = 54; break;
        case 146: key = 128; break;
        case 147: key = 149; break;
        case 148: key = 183; break;
        case 149: key = 234; break;
        case 150: key = 61; break;
        case 151: key = 185; break;
        case 152: key = 107; break;
        case 153: key = 214; break;
        case 154: key = 16; break;
        case 155: key = 188; break;
        case 156: key = 191; break;
        case 157: key = 126; break;
        case 158: key = 170; break;
        case 159: key = 247; break;
        case 160: key = 58; break;
        case 161: key = 129; break;
        case 162: key = 224; break;
        case 163: key = 63; break;
        case 164: key = 15; break;
        case 165: key = 175; break;
        case 166: key = 76; break;
        case 167: key = 67; break;
        case 168: key = 150; break;
        case 169: key = 169; break;
        case 170: key = 178; break;
        case 171: key = 197; break;
        case 172: key = 69; break;
        case 173: key = 50; break;
        case 174: key = 5; break;
        case 175: key = 62; break;
        case 176: key = 102; break;
        case 177: key = 211; break;
        case 178: key = 245; break;
        case 179: key = 181; break;
        case 180: key = 238; break;
        case 181: key = 221; break;
        case 182: key = 23; break;
        case 183: key = 223; break;
        case 184: key = 3; break;
        case 185: key = 228; break;
        case 186: key = 226; break;
        case 187: key = 18; break;
        case 188: key = 20; break;
        case 189: key = 237; break;
        case 190: key = 36; break;
        case 191: key = 145; break;
        case 192: key = 42; break;
        case 193: key = 208; break;
        case 194: key = 22; break;
        case 195: key = 85; break;
        case 196: key = 115; break;
        case 197: key = 118; break;
        case 198: key = 66; break;
        case 199: key = 111; break;
        case 200: key = 116; break;
        case 201: key = 14; break;
        case 202: key = 83; break;
        case 203: key = 71; break;
        case 204: key = 31; break;
        case 205: key = 99; break;
        case 206: key = 233; break;
        case 207: key = 134; break;
        case 208: key = 72; break;
        case 209: key = 34; break;
        case 210: key = 244; break;
        case 211: key = 180; break;
        case 212: key = 184; break;
        case 213: key = 130; break;
        case 214: key = 207; break;
        case 215: key = 196; break;
        case 216: key = 206; break;
        case 217: key = 40; break;
        case 218: key = 168; break;
        case 219: key = 198; break;
        case 220: key = 190; break;
        case 221: key = 6; break;
        case 222: key = 144; break;
        case 223: key = 133; break;
        case 224: key = 28; break;
        case 225: key = 13; break;
        case 226: key = 59; break;
        case 227: key = 79; break;
        case 228: key = 241; break;
        case 229: key = 122; break;
        case 230: key = 81; break;
        case 231: key = 189; break;
        case 232: key = 225; break;
        case 233: key = 98; break;
        case 234: key = 127; break;
        case 235: key = 112; break;
        case 236: key = 21; break;
        case 237: key = 248; break;
        case 238: key = 45; break;
        case 239: key = 106; break;
        case 240: key = 33; break;
        case 241: key = 229; break;
        case 242: key = 84; break;
        case 243: key = 153; break;
        case 244: key = 249; break;
        case 245: key = 12; break;
        case 246: key = 201; break;
        case 247: key = 68; break;
        case 248: key = 48; break;
        case 249: key = 75; break;
        case 250: key = 44; break;
        case 251: key = 187; break;
        case 252: key = 217; break;
        case 253: key = 1; break;
        case 254: key = 176; break;
        default:
          key = 0x34;
      }
      // The subtraction happens before the mask, because minus binds tighter than &. For example,
      // a seed low byte of 0x10 with key 0x20 gives (16 - 32) & 0xFF = 240.
      int k0
          = (seed & 0xFF) - key &
              0xFF;
      // Does the same as k0, using the seed's second byte (bits 8 to 15).
      int k1
          = ((seed & 0xFFFF) >>> 0x8) - key &
              0xFF;
      // Even positions use k0 and odd positions use k1. After each position, that parity's key
      // becomes the new char XOR the old key rotated right by 3 within 8 bits. Each key therefore
      // depends on every earlier char of its parity, so the chars must be processed in order from
      // the start.
      for (int i = 0x0; i < chars.length; i++) {
        switch (i % 0x2) {
          case 0x0:
            {
              chars[i] ^= k0;
              k0 = (chars[i] ^ (k0 >>> 0x3 | (k0 << 0x5))) & 0xFF;
              break;
            }
          case 0x1:
            {
              chars[i] ^= k1;
              k1 = (chars[i] ^ (k1 >>> 0x3 | (k1 << 0x5))) & 0xFF;
              break;
            }
        }
      }
      // Interned and stored, so that every later call for this slot returns this same instance.
      $internedStrings[index] = new String(chars).intern();
    }
    return $internedStrings[index];
  }

  /**
   * Decodes the name stored in one objectCache slot, writes it to nameCache and returns the slot
   * index. The token carries the slot index in its top 18 bits, a key selector in the six bits
   * starting at bit 42, and six 7-bit digits in bits 0 to 41.
   */
  private static int decryptName(long token) {
    // Shifting by 46 keeps the top 18 bits. For example, a token of 3L << 46 selects slot 3.
    int index = (int) (token >>> 0x2e);
    // A slot that is already decoded, or was preset by initCaches, is returned without reading the
    // rest of the token.
    if (nameCache[index] != null) {
      return index;
    }
    Object nameObj = objectCache[index];
    int key;
    // The six bits starting at bit 42 overlap the low two bits of the index field. They pick a
    // subtraction key from a 64-entry table.
    switch ((int) (token >>> 0x2a & 0x3f)) {
      case 0: key = 32; break;
      case 1: key = 0; break;
      case 2: key = 3; break;
      case 3: key = 35; break;
      case 4: key = 43; break;
      case 5: key = 53; break;
      case 6: key = 27; break;
      case 7: key = 12; break;
      case 8: key = 63; break;
      case 9: key = 2; break;
      case 10: key = 50; break;
      case 11: key = 14; break;
      case 12: key = 59; break;
      case 13: key = 23; break;
      case 14: key = 4; break;
      case 15: key = 61; break;
      case 16: key = 45; break;
      case 17: key = 15; break;
      case 18: key = 47; break;
      case 19: key = 9; break;
      case 20: key = 57; break;
      case 21: key = 62; break;
      case 22: key = 60; break;
      case 23: key = 44; break;
      case 24: key = 38; break;
      case 25: key = 49; break;
      case 26: key = 46; break;
      case 27: key = 19; break;
      case 28: key = 55; break;
      case 29: key = 22; break;
      case 30: key = 42; break;
      case 31: key = 30; break;
      case 32: key = 56; break;
      case 33: key = 52; break;
      case 34: key = 58; break;
      case 35: key = 16; break;
      case 36: key = 37; break;
      case 37: key = 10; break;
      case 38: key = 54; break;
      case 39: key = 51; break;
      case 40: key = 21; break;
      case 41: key = 34; break;
      case 42: key = 20; break;
      case 43: key = 31; break;
      case 44: key = 39; break;
      case 45: key = 18; break;
      case 46: key = 48; break;
      case 47: key = 40; break;
      case 48: key = 36; break;
      case 49: key = 24; break;
      case 50: key = 17; break;
      case 51: key = 26; break;
      case 52: key = 25; break;
      case 53: key = 41; break;
      case 54: key = 28; break;
      case 55: key = 6; break;
      case 56: key = 1; break;
      case 57: key = 5; break;
      case 58: key = 8; break;
      case 59: key = 11; break;
      case 60: key = 29; break;
      case 61: key = 7; break;
      case 62: key = 33; break;
      default:
        {
          key = 0xd;
        }
    }
    // Digit i is taken from bit 7 * (5 - i), so digit 0 comes from bits 35 to 41 and digit 5 from
    // bits 0 to 6.
    int[] keyBytes = new int[0x6];
    for (int i = 0x0; i < 0x6; i++) {
      int d = (int) (token >>> (0x7 * (0x5 - i)) & 0x7f);
      d -= key;
      // Subtraction wraps modulo 128. For example, a digit of 5 with a key of 9 gives -4, which
      // becomes 124.
      if (d < 0x0) {
        d += 0x80;
      }
      keyBytes[i] = d;
    }
    char[] chars = ((String) nameObj).toCharArray();
    // The six values are applied to the name's chars in turn, repeating every six chars.
    for (int i = 0x0; i < chars.length; i++) {
      int k = keyBytes[i % keyBytes.length];
      // A zero value ends the transform early, so the chars from that position onward are kept as
      // stored.
      if (k == 0x0) {
        break;
      }
      chars[i] ^= k;
    }
    // The cache is written before returning, so the next call with any token for this slot takes
    // the early return.
    nameCache[index] = new String(chars);
    return index;
  }

  /**
   * Sizes both caches to twelve slots and fills them with their initial entries. It must run
   * before decryptName, loadClass or the resolvers index into these arrays.
   */
  private static void initCaches() {
    nameCache = new String[12];
    objectCache = new Object[12];
    objectCache[0x0] = "";
    objectCache[0x1] = "";
    // Slot 2 starts out already resolved to the primitive boolean class. Its nameCache entry is
    // non-null, so decryptName returns early for it, and loadClass returns the Class directly.
    objectCache[0x2] = boolean.class;
    nameCache[0x2] = "";
    objectCache[0x3] = "";
    objectCache[0x4] = "";
    objectCache[0x5] = "";
    objectCache[0x6] = "";
    objectCache[0x7] = "";
    objectCache[0x8] = "";
    objectCache[0x9] = "";
    objectCache[0xa] = "";
    objectCache[0xb] = "";
  }

  /**
   * Returns the Class for a token's slot. On the first request, the class is loaded by the name in
   * nameCache and replaces the slot's String; later requests return the cached Class.
   */
  private static Class loadClass(long token) {
    int index = siteInt27(token);
    Object o = objectCache[index];
    try {
      // A slot that has already been resolved skips loading. The cast on the last line then
      // expects that slot to hold a Class.
      if (o instanceof String) {
        Class loadedClass = Class.forName(nameCache[index]);
        objectCache[index] = loadedClass;
        return loadedClass;
      }
    } catch (Exception e) {
      // Only the original exception's toString text is carried over as the message; the exception
      // itself is not attached as the cause.
      throw new RuntimeException(e.toString());
    }
    return (Class) o;
  }

  /**
   * Searches only the fields this class declares itself, matching the exact name and the identical
   * type. Returns null when there is no match, including when the name matches but the type
   * differs.
   */
  private static Field findDeclaredField(Class theClass, String name, Class type) {
    Field[] fields = theClass.getDeclaredFields();
    for (int i = 0x0; i < fields.length; i++) {
      Field field = fields[i];
      if (field.getName().equals(name) && (field.getType() == type)) {
        return field;
      }
    }
    return null;
  }

  /**
   * Checks the class's own declared fields first, then the declared fields of its directly
   * implemented interfaces, in declaration order. Superclasses and superinterfaces are not
   * searched here.
   */
  private static Field findField(Class theClass, String name, Class type) {
    Field field;
    field = siteField28(theClass, name, type);
    if (field != null) {
      return field;
    }
    Class[] interfaces = theClass.getInterfaces();
    if (interfaces != null) {
      for (int i = 0x0; i < interfaces.length; i++) {
        field = siteField29(interfaces[i], name, type);
        if (field != null) {
          return field;
        }
      }
    }
    return null;
  }

  /**
   * Resolves a token to a Field and caches it in objectCache. The descriptor in nameCache has the
   * form owner, separator, name, separator, type, where the separator is the char with code 8 and
   * owner and type are base-36 tokens.
   */
  private static Field resolveField(long token) {
    int index = siteInt30(token);
    Object cached = objectCache[index];
    if (cached instanceof String) {
      String descriptor = nameCache[index];
      // For example, "a", separator, "foo", separator, "b" gives owner token 10, field name "foo"
      // and type token 11. Each token is turned into a class through its own site.
      int start = descriptor.indexOf(8);
      Class owner = siteClass31(Long.parseLong(descriptor.substring(0x0, start), 36));
      int end = descriptor.indexOf(8, ++start);
      String name = descriptor.substring(start, end);
      Class type = siteClass32(Long.parseLong(descriptor.substring(++end), 36));
      Class theClass = owner;
      // Each round checks the current class's declared fields, then its direct interfaces, then
      // moves one step up the superclass chain. The first match is cached and returned.
      while (true) {
        Field f = siteField33(theClass, name, type);
        if (f != null) {
          objectCache[index] = f;
          return f;
        }
        Class[] ifs = theClass.getInterfaces();
        if (ifs != null) {
          for (int i = 0x0; i < ifs.length; i++) {
            Field inherited = siteField34(ifs[i], name, type);
            if (inherited != null) {
              objectCache[index] = inherited;
              return inherited;
            }
          }
        }
        // Reaching the class whose name equals this constant ends the search with a
        // RuntimeException that names the owner, the type and the field.
        if (theClass.getName().equals("")) {
          StringBuffer message = new StringBuffer();
          message.append("").append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name);
          throw new RuntimeException(message.toString());
        }
        // When the chain runs out, the walk continues from the class given by a fixed token, which
        // lets it reach the terminal check above.
        theClass = theClass.getSuperclass();
        if (theClass == null) {
          theClass = siteClass35(443015648526169L);
        }
      }
    }
    return (Field) cached;
  }

  /**
   * Wraps one value in a new single-element array of the form that Method.invoke takes for its
   * arguments.
   */
  private static Object[] asArgs(Object obj) {
    Object[] args = new Object[] {obj};
    return args;
  }

  /**
   * Matches a method this class declares itself by exact name, identical return type, exact
   * parameter count and identical parameter types, and returns null if none matches.
   */
  private static Method findDeclaredMethod(
          Class theClass, String name, Class ret, int numParams, Class[] params) {
    Method[] methods = theClass.getDeclaredMethods();
    for (int i = 0x0; i < methods.length; i++) {
      Method m = methods[i];
      if (m.getName().equals(name) && (m.getReturnType() == ret)) {
        Class[] p = m.getParameterTypes();
        if (p.length != numParams) {
          continue;
        }
        int k = 0x0;
        for (; ; ) {
          if (k >= numParams) {
            return m;
          }
          // Only the first numParams entries of params are compared, so params may be longer than
          // numParams. A mismatch moves on to the next declared method.
          if (p[k] != params[k]) {
            break;
          }
          k++;
        }
      }
    }
    return null;
  }

  /**
   * Checks the class's own declared methods first, then those of its direct interfaces only.
   * Superclasses are not searched here.
   */
  private static Method findMethod(
          Class theClass, String name, Class ret, int numParams, Class[] params) {
    Method method = siteMethod36(theClass, name, ret, numParams, params);
    if (method != null) {
      return method;
    }
    Class[] interfaces = theClass.getInterfaces();
    if (interfaces != null) {
      for (int i = 0x0; i < interfaces.length; i++) {
        method = siteMethod37(interfaces[i], name, ret, numParams, params);
        if (method != null) {
          return method;
        }
      }
    }
    return null;
  }

  /**
   * Resolves a token to a Method and caches it in objectCache. The descriptor is the owner token,
   * the name, each parameter type token, then the return type token, and each token after the name
   * is followed by the code-8 separator, the last one included.
   */
  private static Method resolveMethod(long token) {
    int index = siteInt38(token);
    Object cached = objectCache[index];
    if (cached instanceof String) {
      String descriptor = nameCache[index];
      int start = descriptor.indexOf(8);
      Class owner
          = siteClass39(
              Long.parseLong(
                  descriptor.substring(0x0, start), 36));
      int end = descriptor.indexOf(8, ++start);
      String name = descriptor.substring(start, end);
      // Counts the separators from the one after the name onward, then subtracts one. For example,
      // owner, name, "b", "c", each followed by a separator, has three separators from that point,
      // so count is 2 here; the decrement below leaves one parameter.
      int count = -0x1;
      for (start = end; start > -0x1; start = descriptor.indexOf(8, start + 0x1)) {
        ++count;
      }
      // After the decrement, count is the number of parameters. The loop below reads count + 1
      // tokens, and the last of them is kept in ret as the return type.
      Class[] pars = new Class[--count];
      start = end + 0x1;
      Class ret = null;
      for (int i = 0x0; i < count + 0x1; i++) {
        end = descriptor.indexOf(8, start);
        ret =
            siteClass40(
                Long.parseLong(
                    descriptor.substring(start, end), 36));
        if (i < count) {
          pars[i] = ret;
        }
        start = end + 0x1;
      }
      Class theClass = owner;
      // The first pass checks the declared methods of the owner and then of each superclass. It
      // stops at the terminal class name, or when the fallback class taken after the chain ends is
      // the class just searched.
      while (true) {
        Method m = siteMethod41(theClass, name, ret, count, pars);
        if (m != null) {
          objectCache[index] = m;
          return m;
        }
        if (theClass.getName().equals("")) {
          break;
        }
        Class searched = theClass;
        // That comparison keeps the pass from looping forever when the fallback class has no
        // superclass of its own.
        if ((theClass = theClass.getSuperclass()) == null) {
          theClass = siteClass42(443015648526169L);
          if (theClass == searched) {
            break;
          }
        }
      }
      theClass = owner;
      // The second pass walks the same chain again, this time checking the direct interfaces of
      // each class. A match is cached just as in the first pass.
      while (true) {
        Class[] ifs = theClass.getInterfaces();
        if (ifs != null) {
          for (int i = 0x0; i < ifs.length; i++) {
            Method m = siteMethod43(ifs[i], name, ret, count, pars);
            if (m != null) {
              objectCache[index] = m;
              return m;
            }
          }
        }
        if (theClass.getName().equals("")) {
          break;
        }
        if ((theClass = theClass.getSuperclass()) == null) {
          theClass = siteClass44(443015648526169L);
        }
      }
      // If both passes fail, the method gives up with a RuntimeException listing the owner, the
      // return type, the name and the parameter type names.
      StringBuffer message = new StringBuffer();
      message.append("").append(owner.getName()).append(' ').append(ret.getName()).append(' ').append(name)
              .append('(');
      int i = 0x0;
      while (i < count) {
        message.append(pars[i].getName());
        if (++i < count) {
          message.append("");
        }
      }
      message.append(')');
      throw new RuntimeException(message.toString());
    }
    return (Method) cached;
  }

  // Looked up by name; its name also keys decryptString0.
  private static Object __(MethodHandles.Lookup caller, String name, MethodType type, String info) {
    // Acts as the bootstrap for the site helpers. It decodes info into four fields: a tag, an
    // owner class name, a method name and a method descriptor. It then builds a handle to that
    // method adapted to the requested type, passes it through a holder object, and returns a
    // ConstantCallSite around the handle the holder gives back.
    try {
      // The decoding depends on this method's own name, so renaming __ changes what every info
      // string decodes to.
      String decrypted = decryptString0(info, 1490856915);
      String[] parts = decrypted.split(decryptString0("", 1544275604));

      // A non-numeric tag throws NumberFormatException, and fewer than four fields throws
      // ArrayIndexOutOfBoundsException. The outer catch turns both into BootstrapMethodError.
      int tag = Integer.valueOf(parts[0]);
      String owner = parts[1];
      String methodName = parts[2];
      String descriptor = parts[3];

      Object holder;

      try {
        ClassLoader cl = FlyPacketListener.class.getClassLoader();
        Class<?> clazz = Class.forName(owner);
        MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, cl);

        MethodHandle target;
        // The tags are JVM opcodes: 182 is invokevirtual and 185 is invokeinterface, both looked
        // up as virtual; 184 is invokestatic. Any other tag is rejected.
        switch (tag) {
          case 182:
          case 185:
            target = caller.findVirtual(clazz, methodName, methodType);
            break;
          case 184:
            target = caller.findStatic(clazz, methodName, methodType);
            break;
          default:
            throw new BootstrapMethodError();
        }

        // asType adapts the handle to the type the call site was asked for. CallSiteCell.site
        // later checks that the site's target has exactly this type.
        target = target.asType(type);
        // The holder's class and constructor parameter class are both loaded by decoded names. The
        // holder is built with the target, and one of its methods is then invoked with the same
        // target.
        Class<?> holderClass = Class.forName(decryptString0("", 1056634713));
        Class<?> parameterClass = Class.forName(decryptString0("", 2054064160));
        holder = holderClass.getConstructor(parameterClass).newInstance(target);
        holderClass.getMethod(decryptString0("", -1286173346), parameterClass).invoke(holder, target);
      } catch (Throwable t) {
        // Every failure in linking becomes a BootstrapMethodError with no cause, so the original
        // reason is lost.
        throw new BootstrapMethodError();
      }

      Method siteMethod = holder.getClass().getMethod(decryptString0("", 2053849004));
      // The handle returned by the holder's decoded no-argument method becomes the site's fixed
      // target.
      return new ConstantCallSite((MethodHandle) siteMethod.invoke(holder));
    } catch (Throwable t) {
      throw new BootstrapMethodError();
    }
  }

  // The key depends on the name of the calling method.
  private static String decryptString0(String hex, int key) {
    // Parses the hex into bytes, then changes each byte using a 27-entry cycle, the key and the
    // hash of the caller's method name.
    byte[] digestedBytes = DatatypeConverter.parseHexBinary(hex);

    // Stack frame 0 is this method, so frame 1 is the method that called it. Moving a call into a
    // different method changes every result.
    int callerHash = new Throwable().getStackTrace()[0x1].getMethodName().hashCode();

    for (int i = 0; i < digestedBytes.length; i++) {
      byte b;
      // The entry repeats every 27 bytes. Since i never goes negative, i % 27 always falls in the
      // listed cases.
      switch (i % 27) {
        case 0: b = -99; break;
        case 1: b = 69; break;
        case 2: b = 92; break;
        case 3: b = 66; break;
        case 4: b = 73; break;
        case 5: b = 26; break;
        case 6: b = 107; break;
        case 7: b = 34; break;
        case 8: b = -80; break;
        case 9: b = 1; break;
        case 10: b = -80; break;
        case 11: b = -25; break;
        case 12: b = 52; break;
        case 13: b = 87; break;
        case 14: b = 4; break;
        case 15: b = -55; break;
        case 16: b = 108; break;
        case 17: b = -113; break;
        case 18: b = -113; break;
        case 19: b = 55; break;
        case 20: b = -106; break;
        case 21: b = 112; break;
        case 22: b = -38; break;
        case 23: b = -38; break;
        case 24: b = 89; break;
        case 25: b = -35; break;
        case 26: b = 31; break;
        default: throw new BootstrapMethodError();
      }

      int rotation = 27;
      // key is reassigned inside this loop, and the bound key % 3 is re-read on every pass. So
      // both the number of passes and the key carried into later bytes depend on callerHash. A
      // negative key gives a remainder of zero or below, and then no passes run.
      for (int j = 0; j < key % 3; j++) {
        key ^= callerHash;
        // This rotates right by j within 32 bits, because a shift by -j acts as a shift by 32 - j.
        // With j = 0 the value is unchanged: 27 stays 27, b is XORed with 26, and rotation becomes
        // 28.
        rotation = rotation >>> j | rotation << -j;
        b ^= rotation - 1;
        rotation++;
      }

      // The cast keeps only the low 8 bits of the combined value before it is applied to the byte.
      digestedBytes[i] ^= (byte) (b ^ (rotation ^ key));
    }
    // The bytes are turned into text with the platform default charset.
    return new String(digestedBytes);
  }

  /**
   * Throws its argument as-is without wrapping. The unchecked cast to the erased T lets a checked
   * exception pass a method that does not declare it, and the RuntimeException return type lets
   * callers write throw rethrow(x).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
  /**
   * Uses slot 0 for a no-argument void site and invokes it each time it is called. A LinkageError
   * from linking is stored in the slot, so every later call throws that same error.
   */
  private static void runInit() {
    CallSiteCell cell = CallSiteCell.cells.get(0x0);
    if (cell == null) {
      try {
        cell =
            CallSiteCell.keep(
                0x0,
                CallSiteCell.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    voidNoArgsType(),
                    ""),
                null);
      } catch (LinkageError ex) {
        cell = CallSiteCell.keep(0x0, null, ex);
      }
    }
    try {
      ((CallSite)cell.get()).getTarget().invokeExact();
    } catch (Throwable e) {
      throw CallSiteCell.pass(e);
    }
  }
  /**
   * Slot 1 holds the bootstrap MethodHandle itself rather than a CallSite. It is a static method
   * of this class with the bootstrapType signature, looked up once and then shared by every site
   * helper.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteCell cell = CallSiteCell.cells.get(0x1);
    if (cell == null) {
      try {
        cell =
            CallSiteCell.keep(
                0x1,
                MethodHandles.lookup()
                    .findStatic(FlyPacketListener.class, "", bootstrapType()),
                null);
      } catch (ReflectiveOperationException ex) {
        // A failed reflective lookup is turned into the matching LinkageError and stored, so later
        // callers get that error without a new lookup.
        cell = CallSiteCell.keep(0x1, null, CallSiteCell.failure(ex));
      } catch (LinkageError ex) {
        cell = CallSiteCell.keep(0x1, null, ex);
      }
    }
    // A stored error is thrown from get; otherwise the cached handle is returned.
    return (MethodHandle)cell.get();
  }
  /**
   * This is the (Lookup, String, MethodType, String) signature that CallSiteCell.site passes to
   * the bootstrap handle, returning Object.
   */
  private static MethodType bootstrapType() {
    return MethodType.methodType(
        Object.class,
        new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
  }
  /**
   * The type for the slot-0 site, which takes nothing and returns void.
   */
  private static MethodType voidNoArgsType() {
    return MethodType.methodType(void.class, new Class[] {});
  }
  /**
   * The type for the sites that map a long token to a Method, in slots 0xd, 0x14, 0x17 and 0x19.
   */
  private static MethodType longMethodType() {
    return MethodType.methodType(Method.class, new Class[] {long.class});
  }
  /**
   * The type for the sites that map a long token to a Class.
   */
  private static MethodType longClassType() {
    return MethodType.methodType(Class.class, new Class[] {long.class});
  }
  /**
   * Every site helper here follows the same shape: read its slot, link on a miss, store the
   * outcome through keep, then call invokeExact. This one uses slot 2 with an
   * (Object)NullPointerException type. The cast on the return value is required, because
   * invokeExact needs the call's symbolic type to match the target type exactly.
   */
  private static NullPointerException siteNpe1(Object value) {
    CallSiteCell cell = CallSiteCell.cells.get(0x2);
    if (cell == null) {
      try {
        cell =
            CallSiteCell.keep(
                0x2,
                CallSiteCell.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    npeObjectType(),
                    ""),
                null);
      } catch (LinkageError ex) {
        cell = CallSiteCell.keep(0x2, null, ex);
      }
    }
    try {
      return (NullPointerException)((CallSite)cell.get()).getTarget().invokeExact(value);
    } catch (Throwable e) {
      throw CallSiteCell.pass(e);
    }
  }
  /**
   * Uses slot 3 with the same (Object)NullPointerException type and linking steps as siteNpe1.
   */
  private static NullPointerException siteNpe2(Object e) {
    CallSiteCell callSite = CallSiteCell.cells.get(0x3);
    if (callSite == null) {
      try {
        callSite =
                CallSiteCell.keep(
                        0x3,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                npeObjectType(),
                                ""),
                        null);
      } catch (LinkageError ex) {
        callSite = CallSiteCell.keep(0x3, null, ex);
      }
    }
    try {
      return (NullPointerException)((CallSite)callSite.get()).getTarget().invokeExact(e);
    } catch (Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    }
  }
  /**
   * Uses slot 4; otherwise identical to siteNpe1.
   */
  private static NullPointerException siteNpe3(Object value) {
    CallSiteCell cell = CallSiteCell.cells.get(0x4);
    if (cell == null) {
      try {
        cell =
            CallSiteCell.keep(
                0x4,
                CallSiteCell.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    npeObjectType(),
                    ""),
                null);
      } catch (LinkageError ex) {
        cell = CallSiteCell.keep(0x4, null, ex);
      }
    }
    try {
      return (NullPointerException) ((CallSite) cell.get()).getTarget().invokeExact(value);
    } catch (Throwable e) {
      throw CallSiteCell.pass(e);
    }
  }
  /**
   * Uses slot 5; otherwise identical to siteNpe1.
   */
  private static NullPointerException siteNpe4(Object value) {
    CallSiteCell cell = CallSiteCell.cells.get(0x5);
    if (cell == null) {
      try {
        cell =
            CallSiteCell.keep(
                0x5,
                CallSiteCell.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    npeObjectType(),
                    ""),
                null);
      } catch (LinkageError ex) {
        cell = CallSiteCell.keep(0x5, null, ex);
      }
    }
    try {
      return (NullPointerException) ((CallSite) cell.get()).getTarget().invokeExact(value);
    } catch (Throwable e) {
      throw CallSiteCell.pass(e);
    }
  }
  /**
   * Uses slot 6; otherwise identical to siteNpe1.
   */
  private static NullPointerException siteNpe5(Object value) {
    CallSiteCell cell = CallSiteCell.cells.get(0x6);
    if (cell == null) {
      try {
        cell =
            CallSiteCell.keep(
                0x6,
                CallSiteCell.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    npeObjectType(),
                    ""),
                null);
      } catch (LinkageError ex) {
        cell = CallSiteCell.keep(0x6, null, ex);
      }
    }
    try {
      return (NullPointerException) ((CallSite) cell.get()).getTarget().invokeExact(value);
    } catch (Throwable e) {
      throw CallSiteCell.pass(e);
    }
  }
  /**
   * Uses slot 7; otherwise identical to siteNpe1.
   */
  private static NullPointerException siteNpe6(Object value) {
    CallSiteCell cell = CallSiteCell.cells.get(0x7);
    if (cell == null) {
      try {
        cell =
            CallSiteCell.keep(
                0x7,
                CallSiteCell.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    npeObjectType(),
                    ""),
                null);
      } catch (LinkageError ex) {
        cell = CallSiteCell.keep(0x7, null, ex);
      }
    }
    try {
      return (NullPointerException) ((CallSite) cell.get()).getTarget().invokeExact(value);
    } catch (Throwable e) {
      throw CallSiteCell.pass(e);
    }
  }
  /**
   * Uses slot 8; otherwise identical to siteNpe1.
   */
  private static NullPointerException siteNpe7(Object value) {
    CallSiteCell cell = CallSiteCell.cells.get(0x8);
    if (cell == null) {
      try {
        cell =
            CallSiteCell.keep(
                0x8,
                CallSiteCell.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    npeObjectType(),
                    ""),
                null);
      } catch (LinkageError ex) {
        cell = CallSiteCell.keep(0x8, null, ex);
      }
    }
    try {
      return (NullPointerException) ((CallSite) cell.get()).getTarget().invokeExact(value);
    } catch (Throwable e) {
      throw CallSiteCell.pass(e);
    }
  }
  /**
   * Uses slot 9; otherwise identical to siteNpe1.
   */
  private static NullPointerException siteNpe8(Object value) {
    CallSiteCell cell = CallSiteCell.cells.get(0x9);
    if (cell == null) {
      try {
        cell =
            CallSiteCell.keep(
                0x9,
                CallSiteCell.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    npeObjectType(),
                    ""),
                null);
      } catch (LinkageError ex) {
        cell = CallSiteCell.keep(0x9, null, ex);
      }
    }
    try {
      return (NullPointerException) ((CallSite) cell.get()).getTarget().invokeExact(value);
    } catch (Throwable e) {
      throw CallSiteCell.pass(e);
    }
  }
  /**
   * Uses slot 0xa; otherwise identical to siteNpe1.
   */
  private static NullPointerException siteNpe9(Object value) {
    CallSiteCell cell = CallSiteCell.cells.get(0xa);
    if (cell == null) {
      try {
        cell =
            CallSiteCell.keep(
                0xa,
                CallSiteCell.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    npeObjectType(),
                    ""),
                null);
      } catch (LinkageError ex) {
        cell = CallSiteCell.keep(0xa, null, ex);
      }
    }
    try {
      return (NullPointerException) ((CallSite) cell.get()).getTarget().invokeExact(value);
    } catch (Throwable e) {
      throw CallSiteCell.pass(e);
    }
  }
  /**
   * The (Object)NullPointerException type shared by all the siteNpe helpers.
   */
  private static MethodType npeObjectType() {
    return MethodType.methodType(
            NullPointerException.class, new Class[] {Object.class});
  }
  /**
   * Uses slot 0xb to map a long token to a Field. onPacketReceiving uses it to find the plugin
   * field that holds the receiver of the exemption method.
   */
  private static Field siteField10(long token) {
    CallSiteCell cell = CallSiteCell.cells.get(0xb);
    if (cell == null) {
      try {
        cell =
            CallSiteCell.keep(
                0xb,
                CallSiteCell.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    fieldLongType(),
                  ""),
                null);
      } catch (LinkageError ex) {
        cell = CallSiteCell.keep(0xb, null, ex);
      }
    }
    try {
      return (Field) ((CallSite) cell.get()).getTarget().invokeExact(token);
    } catch (Throwable e) {
      throw CallSiteCell.pass(e);
    }
  }
  /**
   * The (long)Field type of the field-token sites in slots 0xb and 0x11.
   */
  private static MethodType fieldLongType() {
    return MethodType.methodType(Field.class, new Class[] {long.class});
  }
  /**
   * Uses slot 0xc to map one Object to an Object[]. onPacketReceiving uses it to build the
   * argument array for the exemption call from the player.
   */
  private static Object[] siteObjects11(Object value) {
    CallSiteCell cell = CallSiteCell.cells.get(0xc);
    if (cell == null) {
      try {
        cell =
                CallSiteCell.keep(
                        0xc,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                objectArrayType(),
                                ""),
                        null);
      } catch (LinkageError ex) {
        cell = CallSiteCell.keep(0xc, null, ex);
      }
    }
    try {
      return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(value);
    } catch (Throwable e) {
      throw CallSiteCell.pass(e);
    }
  }
  /**
   * The (Object)Object[] type shared by the argument-array sites.
   */
  private static MethodType objectArrayType() {
    return MethodType.methodType(Object[].class, new Class[] {Object.class});
  }
  /**
   * Uses slot 0xd to map a long token to the exemption Method invoked in onPacketReceiving.
   */
  private static Method siteMethod12(long token) {
    CallSiteCell cell = CallSiteCell.cells.get(0xd);
    if (cell == null) {
      try {
        cell =
            CallSiteCell.keep(
                0xd,
                CallSiteCell.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "",
                    longMethodType(),
                    ""),
                null);
      } catch (LinkageError ex) {
        cell = CallSiteCell.keep(0xd, null, ex);
      }
    }
    try {
      return (Method) ((CallSite) cell.get()).getTarget().invokeExact(token);
    } catch (Throwable e) {
      throw CallSiteCell.pass(e);
    }
  }
  /**
   * Uses slot 0xe; otherwise identical to siteNpe1.
   */
  private static NullPointerException siteNpe13(Object obj) {
          CallSiteCell cell = CallSiteCell.cells.get(0xe);
          if (cell == null) {
              try {
                  cell =
                          CallSiteCell.keep(
                                  0xe,
                                  CallSiteCell.site(
                                          bootstrapHandle(),
                                          MethodHandles.lookup(),
                                          "",
                                          npeObjectType(),
                                          ""),
                                  null);
              } catch (LinkageError ex) {
                  cell = CallSiteCell.keep(0xe, null, ex);
              }
          }
          try {
              return (NullPointerException) ((CallSite) cell.get()).getTarget().invokeExact(obj);
          } catch (Throwable e) {
              throw CallSiteCell.pass(e);
          }
  }
  /**
   * Uses slot 0xf; otherwise identical to siteNpe1.
   */
  private static NullPointerException siteNpe14(Object O) {
          CallSiteCell cs = CallSiteCell.cells.get(0xf);
          if (cs == null) {
              try {
                  cs =
                          CallSiteCell.keep(
                                  0xf,
                                  CallSiteCell.site(
                                          bootstrapHandle(),
                                          MethodHandles.lookup(),
                                          "",
                                          npeObjectType(),
                                          ""),
                                  null);
              } catch (LinkageError ex) {
                  cs = CallSiteCell.keep(0xf, null, ex);
              }
          }
          try {
              return (NullPointerException) ((CallSite) cs.get()).getTarget().invokeExact(O);
          } catch (Throwable e) {
            throw CallSiteCell.pass(e);
          }
  }
  /**
   * Uses slot 0x10; otherwise identical to siteNpe1.
   */
  private static NullPointerException siteNpe15(Object O) {
    CallSiteCell hcsc = CallSiteCell.cells.get(0x10);
    if (hcsc == null) {
        try {
            hcsc =
                    CallSiteCell.keep(
                            0x10,
                            CallSiteCell.site(
                                    bootstrapHandle(),
                                    MethodHandles.lookup(),
                                    "",
                                    npeObjectType(),
                                    ""),
                            null);
        } catch (LinkageError ex) {
            hcsc = CallSiteCell.keep(0x10, null, ex);
        }
    }
    try {
        return (NullPointerException) ((CallSite) hcsc.get()).getTarget().invokeExact(O);
    } catch (Throwable e) {
        throw CallSiteCell.pass(e);
    }
  }
  /**
   * Uses slot 0x11 to map a long token to the Field whose value onPacketReceiving casts to
   * Notifier.
   */
  private static Field siteField16(long ccLong) {
      CallSiteCell cc = CallSiteCell.cells.get(0x11);
      if (cc == null) {
          try {
              cc =
                      CallSiteCell.keep(
                              0x11,
                              CallSiteCell.site(
                                      bootstrapHandle(),
                                      MethodHandles.lookup(),
                                      "",
                                      fieldLongType(),
                                      ""),
                              null);
          } catch (LinkageError ex) {
              cc = CallSiteCell.keep(0x11, null, ex);
          }
      }
      try {
          return (Field) ((CallSite) cc.get()).getTarget().invokeExact(ccLong);
      } catch (Throwable e) {
          throw CallSiteCell.pass(e);
      }
  }
  /**
   * Uses slot 0x12 to build the argument array for the prefix piece of the message.
   */
  private static Object[] siteObjects17(Object O) {
      CallSiteCell m = CallSiteCell.cells.get(0x12);
      if (m == null) {
          try {
              m =
                      CallSiteCell.keep(
                              0x12,
                              CallSiteCell.site(
                                      bootstrapHandle(),
                                      MethodHandles.lookup(),
                                      "",
                                      objectArrayType(),
                                      ""),
                              null);
          } catch (LinkageError ex) {
              m = CallSiteCell.keep(0x12, null, ex);
          }
      }
      try {
          return (Object[]) ((CallSite) m.get()).getTarget().invokeExact(O);
      } catch (Throwable e) {
          throw CallSiteCell.pass(e);
      }
  }
  /**
   * Uses slot 0x13 with an (int, int)String type. Its result is the value placed in the prefix
   * argument array.
   */
  private static String siteString18(int integer1, int integer2) {
      CallSiteCell cc = CallSiteCell.cells.get(0x13);
      if (cc == null) {
          try {
              cc =
                      CallSiteCell.keep(
                              0x13,
                              CallSiteCell.site(
                                      bootstrapHandle(),
                                      MethodHandles.lookup(),
                                      "",
                                      intIntStringType(),
                                      ""),
                              null);
          } catch (LinkageError ex) {
              cc = CallSiteCell.keep(0x13, null, ex);
          }
      }
      try {
          return (String) ((CallSite) cc.get()).getTarget().invokeExact(integer1, integer2);
      } catch (Throwable e) {
          throw CallSiteCell.pass(e);
      }
  }
  /**
   * The (int, int)String type of the sites in slots 0x13 and 0x16.
   */
  private static MethodType intIntStringType() {
      return MethodType.methodType(String.class, new Class[] {int.class, int.class});
  }
  /**
   * Uses slot 0x14 to map a long token to the static Method that produces the prefix.
   */
  private static Method siteMethod19(long ccLong) {
      CallSiteCell cc = CallSiteCell.cells.get(0x14);
      if (cc == null) {
          try {
              cc =
                      CallSiteCell.keep(
                              0x14,
                              CallSiteCell.site(
                                      bootstrapHandle(),
                                      MethodHandles.lookup(),
                                      "",
                                      longMethodType(),
                                      ""),
                              null);
          } catch (LinkageError ex) {
              cc = CallSiteCell.keep(0x14, null, ex);
          }
      }
      try {
          return (Method) ((CallSite) cc.get()).getTarget().invokeExact(ccLong);
      } catch (Throwable e) {
          throw CallSiteCell.pass(e);
      }
  }
  /**
   * Uses slot 0x15 to build the argument array for the separator piece.
   */
  private static Object[] siteObjects20(Object O) {
      CallSiteCell cell = CallSiteCell.cells.get(0x15);
      if (cell == null) {
          try {
              cell =
                      CallSiteCell.keep(
                              0x15,
                              CallSiteCell.site(
                                      bootstrapHandle(),
                                      MethodHandles.lookup(),
                                      "",
                                      objectArrayType(),
                                      ""),
                              null);
          } catch (LinkageError ex) {
              cell = CallSiteCell.keep(0x15, null, ex);
          }
      }
      try {
          return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(O);
      } catch (Throwable e) {
          throw CallSiteCell.pass(e);
      }
  }
  /**
   * Uses slot 0x16 with the (int, int)String type. Its result goes into the separator argument
   * array.
   */
  private static String siteString21(int integer1, int integer2) {
      CallSiteCell cc = CallSiteCell.cells.get(0x16);
      if (cc == null) {
          try {
              cc =
                      CallSiteCell.keep(
                              0x16,
                              CallSiteCell.site(
                                      bootstrapHandle(),
                                      MethodHandles.lookup(),
                                      "",
                                      intIntStringType(),
                                      ""),
                              null);
          } catch (LinkageError ex) {
              cc = CallSiteCell.keep(0x16, null, ex);
          }
      }
      try {
          return (String) ((CallSite) cc.get()).getTarget().invokeExact(integer1, integer2);
      } catch (Throwable e) {
          throw CallSiteCell.pass(e);
      }
  }
  /**
   * Uses slot 0x17. It is given the same token as the prefix and suffix lookups, so the three
   * pieces come from that token's method.
   */
  private static Method siteMethod22(long ccLong) {
      CallSiteCell cc = CallSiteCell.cells.get(0x17);
      if (cc == null) {
          try {
              cc =
                      CallSiteCell.keep(
                              0x17,
                              CallSiteCell.site(
                                      bootstrapHandle(),
                                      MethodHandles.lookup(),
                                      "",
                                      longMethodType(),
                                      ""),
                              null);
          } catch (LinkageError ex) {
              cc = CallSiteCell.keep(0x17, null, ex);
          }
      }
      try {
          return (Method) ((CallSite) cc.get()).getTarget().invokeExact(ccLong);
      } catch (Throwable e) {
          throw CallSiteCell.pass(e);
      }
  }
  /**
   * Uses slot 0x18 to build the argument array for the suffix piece.
   */
  private static Object[] siteObjects23(Object O) {
      CallSiteCell cc = CallSiteCell.cells.get(0x18);
      if (cc == null) {
          try {
              cc =
                      CallSiteCell.keep(
                              0x18,
                              CallSiteCell.site(
                                      bootstrapHandle(),
                                      MethodHandles.lookup(),
                                      "",
                                      objectArrayType(),
                                      ""),
                              null);
          } catch (LinkageError ex) {
              cc = CallSiteCell.keep(0x18, null, ex);
          }
      }
      try {
          return (Object[]) ((CallSite) cc.get()).getTarget().invokeExact(O);
      } catch (Throwable e) {
          throw CallSiteCell.pass(e);
      }
  }
  /**
   * Uses slot 0x19 to look up the suffix method from the shared token.
   */
  private static Method siteMethod24(long ccLong) {
      CallSiteCell cc = CallSiteCell.cells.get(0x19);
      if (cc == null) {
          try {
              cc =
                      CallSiteCell.keep(
                              0x19,
                              CallSiteCell.site(
                                      bootstrapHandle(),
                                      MethodHandles.lookup(),
                                      "",
                                      longMethodType(),
                                      ""),
                              null);
          } catch (LinkageError ex) {
              cc = CallSiteCell.keep(0x19, null, ex);
          }
      }
      try {
          return (Method) ((CallSite) cc.get()).getTarget().invokeExact(ccLong);
      } catch (Throwable e) {
          throw CallSiteCell.pass(e);
      }
  }
  /**
   * Uses slot 0x1a; otherwise identical to siteNpe1.
   */
  private static NullPointerException siteNpe25(Object O) {
      CallSiteCell cc = CallSiteCell.cells.get(0x1a);
      if (cc == null) {
          try {
              cc =
                      CallSiteCell.keep(
                              0x1a,
                              CallSiteCell.site(
                                      bootstrapHandle(),
                                      MethodHandles.lookup(),
                                      "",
                                      npeObjectType(),
                                      ""),
                              null);
          } catch (LinkageError ex) {
              cc = CallSiteCell.keep(0x1a, null, ex);
          }
      }
      try {
          return (NullPointerException) ((CallSite) cc.get()).getTarget().invokeExact(O);
      } catch (Throwable e) {
          throw CallSiteCell.pass(e);
      }
  }
  /**
   * Uses slot 0x1b; otherwise identical to siteNpe1.
   */
  private static NullPointerException siteNpe26(Object O) {
      CallSiteCell cc = CallSiteCell.cells.get(0x1b);
      if (cc == null) {
          try {
              cc =
                      CallSiteCell.keep(
                              0x1b,
                              CallSiteCell.site(
                                      bootstrapHandle(),
                                      MethodHandles.lookup(),
                                      "",
                                      npeObjectType(),
                                      ""),
                              null);
          } catch (LinkageError ex) {
              cc = CallSiteCell.keep(0x1b, null, ex);
          }
      }
      try {
          return (NullPointerException) ((CallSite) cc.get()).getTarget().invokeExact(O);
      } catch (Throwable e) {
          throw CallSiteCell.pass(e);
      }
  }
  /**
   * Uses slot 0x1c to map a long token to an int. loadClass uses the result as its objectCache
   * index. The (int) cast keeps the call's symbolic type at (long)int.
   */
  private static int siteInt27(long loader) {
      CallSiteCell cc = CallSiteCell.cells.get(0x1c);
      if (cc == null) {
          try {
              cc =
                      CallSiteCell.keep(
                              0x1c,
                              CallSiteCell.site(
                                      bootstrapHandle(),
                                      MethodHandles.lookup(),
                                      "",
                                      longIntType(),
                                      ""),
                              null);
          } catch (LinkageError ex) {
              cc = CallSiteCell.keep(0x1c, null, ex);
          }
      }
      try {
          return (int) ((CallSite) cc.get()).getTarget().invokeExact(loader);
      } catch (Throwable e) {
          throw CallSiteCell.pass(e);
      }
  }
  /**
   * The (long)int type of the index sites in slots 0x1c, 0x1f and 0x27.
   */
  private static MethodType longIntType() {
      return MethodType.methodType(int.class, new Class[] {long.class});
  }
  /**
   * Uses slot 0x1d and serves findField's search of declared fields. The parameters are declared
   * Object, so invokeExact's symbolic type matches fieldLookupType exactly even though callers
   * pass a Class, a String and a Class.
   */
  private static Field siteField28(Object o1, Object o2, Object o3) {
      CallSiteCell cc = CallSiteCell.cells.get(0x1d);
      if (cc == null) {
          try {
              cc =
                      CallSiteCell.keep(
                              0x1d,
                              CallSiteCell.site(
                                      bootstrapHandle(),
                                      MethodHandles.lookup(),
                                      "",
                                      fieldLookupType(),
                                      ""),
                              null);
          } catch (LinkageError ex) {
              cc = CallSiteCell.keep(0x1d, null, ex);
          }
      }
      try {
          return (Field) ((CallSite) cc.get()).getTarget().invokeExact(o1, o2, o3);
      } catch (Throwable e) {
          throw CallSiteCell.pass(e);
      }
  }
  /**
   * The (Object, Object, Object)Field type of the field-search sites in slots 0x1d, 0x1e, 0x22 and
   * 0x23.
   */
  private static MethodType fieldLookupType() {
      return MethodType.methodType(
              Field.class, new Class[] {Object.class, Object.class, Object.class});
  }
  /**
   * Uses slot 0x1e and serves findField's search of interface fields, with the same Object-typed
   * parameters as siteField28.
   */
  private static Field siteField29(Object o1, Object o2, Object o3) {
      CallSiteCell cc = CallSiteCell.cells.get(0x1e);
      if (cc == null) {
          try {
              cc =
                      CallSiteCell.keep(
                              0x1e,
                              CallSiteCell.site(
                                      bootstrapHandle(),
                                      MethodHandles.lookup(),
                                      "",
                                      fieldLookupType(),
                                      ""),
                              null);
          } catch (LinkageError ex) {
              cc = CallSiteCell.keep(0x1e, null, ex);
          }
      }
      try {
          return (Field) ((CallSite) cc.get()).getTarget().invokeExact(o1, o2, o3);
      } catch (Throwable e) {
          throw CallSiteCell.pass(e);
      }
  }
  /**
   * Uses slot 0x1f and gives resolveField its objectCache index.
   */
  private static int siteInt30(long loader) {
      CallSiteCell cc = CallSiteCell.cells.get(0x1f);
      if (cc == null) {
          try {
              cc =
                      CallSiteCell.keep(
                              0x1f,
                              CallSiteCell.site(
                                      bootstrapHandle(),
                                      MethodHandles.lookup(),
                                      "",
                                      longIntType(),
                                      ""),
                              null);
          } catch (LinkageError ex) {
              cc = CallSiteCell.keep(0x1f, null, ex);
          }
      }
      try {
          return (int) ((CallSite) cc.get()).getTarget().invokeExact(loader);
      } catch (Throwable e) {
          throw CallSiteCell.pass(e);
      }
  }
  /**
   * Uses slot 0x20 to turn resolveField's owner token into a Class.
   */
  private static Class siteClass31(long loader) {
      CallSiteCell cc = CallSiteCell.cells.get(0x20);
      if (cc == null) {
          try {
              cc =
                      CallSiteCell.keep(
                              0x20,
                              CallSiteCell.site(
                                      bootstrapHandle(),
                                      MethodHandles.lookup(),
                                      "",
                                      longClassType(),
                                      ""),
                              null);
          } catch (LinkageError ex) {
              cc = CallSiteCell.keep(0x20, null, ex);
          }
      }
      try {
          return (Class) ((CallSite) cc.get()).getTarget().invokeExact(loader);
      } catch (Throwable e) {
          throw CallSiteCell.pass(e);
      }
  }
  /**
   * Uses slot 0x21 to turn resolveField's field type token into a Class.
   */
  private static Class siteClass32(long loader) {
      CallSiteCell cc = CallSiteCell.cells.get(0x21);
      if (cc == null) {
          try {
              cc =
                      CallSiteCell.keep(
                              0x21,
                              CallSiteCell.site(
                                      bootstrapHandle(),
                                      MethodHandles.lookup(),
                                      "",
                                      longClassType(),
                                      ""),
                              null);
          } catch (LinkageError ex) {
              cc = CallSiteCell.keep(0x21, null, ex);
          }
      }
      try {
          return (Class) ((CallSite) cc.get()).getTarget().invokeExact(loader);
      } catch (Throwable e) {
          throw CallSiteCell.pass(e);
      }
  }
  /**
   * Uses slot 0x22 for resolveField's check of the current class's declared fields.
   */
  private static Field siteField33(Object O1, Object O2, Object O3) {
      CallSiteCell cc = CallSiteCell.cells.get(0x22);
      if (cc == null) {
          try {
              cc =
                      CallSiteCell.keep(
                              0x22,
                              CallSiteCell.site(
                                      bootstrapHandle(),
                                      MethodHandles.lookup(),
                                      "",
                                      fieldLookupType(),
                                      ""),
                              null);
          } catch (LinkageError ex) {
              cc = CallSiteCell.keep(0x22, null, ex);
          }
      }
      try {
          return (Field) ((CallSite) cc.get()).getTarget().invokeExact(O1, O2, O3);
      } catch (Throwable e) {
          throw CallSiteCell.pass(e);
      }
  }
  /**
   * Uses slot 0x23 for resolveField's check of each direct interface.
   */
  private static Field siteField34(Object O1, Object O2, Object O3) {
          CallSiteCell cellCallSiteCell = CallSiteCell.cells.get(0x23);
          if (cellCallSiteCell == null) {
              try {
                      cellCallSiteCell =
                              CallSiteCell.keep(
                                      0x23,
                                      CallSiteCell.site(
                                              bootstrapHandle(),
                                              MethodHandles.lookup(),
                                              "",
                                              fieldLookupType(),
                                              ""),
                                      null);
              } catch (LinkageError ex) {
                  cellCallSiteCell = CallSiteCell.keep(0x23, null, ex);
              }
          }
          try {
              return (Field) ((CallSite) cellCallSiteCell.get()).getTarget().invokeExact(O1, O2, O3);
          } catch (Throwable e) {
              throw CallSiteCell.pass(e);
          }
  }
  /**
   * Uses slot 0x24 to supply the class that resolveField continues from after a superclass chain
   * ends.
   */
  private static Class siteClass35(long ccLong) {
      CallSiteCell cc = CallSiteCell.cells.get(0x24);
      if (cc == null) {
          try {
              cc =
                      CallSiteCell.keep(
                              0x24,
                              CallSiteCell.site(
                                      bootstrapHandle(),
                                      MethodHandles.lookup(),
                                      "",
                                      longClassType(),
                                      ""),
                              null);
          } catch (LinkageError ex) {
              cc = CallSiteCell.keep(0x24, null, ex);
          }
      }
      try {
          return (Class) ((CallSite) cc.get()).getTarget().invokeExact(ccLong);
      } catch (Throwable e) {
          throw CallSiteCell.pass(e);
      }
  }
  /**
   * Uses slot 0x25 for findMethod's search of declared methods. The parameters are typed to match
   * methodLookupType exactly.
   */
  private static Method siteMethod36(Object o1, Object o2, Object o3, int i, Class[] arr) {
      CallSiteCell cc = CallSiteCell.cells.get(0x25);
      if (cc == null) {
          try {
              cc =
                      CallSiteCell.keep(
                              0x25,
                              CallSiteCell.site(
                                      bootstrapHandle(),
                                      MethodHandles.lookup(),
                                      "",
                                      methodLookupType(),
                                      ""),
                              null);
          } catch (LinkageError ex) {
              cc = CallSiteCell.keep(0x25, null, ex);
          }
      }
      try {
          return (Method) ((CallSite) cc.get()).getTarget().invokeExact(o1, o2, o3, i, arr);
      } catch (Throwable e) {
          throw CallSiteCell.pass(e);
      }
  }
  /**
   * The type (Object, Object, Object, int, Class[])Method of the method-search sites in slots
   * 0x25, 0x26, 0x2a and 0x2c.
   */
  private static MethodType methodLookupType() {
        return MethodType.methodType(
                Method.class, new Class[] {Object.class, Object.class, Object.class, int.class, Class[].class});
    }
  /**
   * Uses slot 0x26 for findMethod's search of interface methods.
   */
  private static Method siteMethod37(Object o1, Object o2, Object o3, int i, Class[] arr) {
        CallSiteCell cc = CallSiteCell.cells.get(0x26);
        if (cc == null) {
            try {
                cc =
                        CallSiteCell.keep(
                                0x26,
                                CallSiteCell.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        methodLookupType(),
                                        ""),
                                null);
            } catch (LinkageError ex) {
                cc = CallSiteCell.keep(0x26, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) cc.get()).getTarget().invokeExact(o1, o2, o3, i, arr);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }
  /**
   * Uses slot 0x27 and gives resolveMethod its objectCache index.
   */
  private static int siteInt38(long loader) {
        CallSiteCell cc = CallSiteCell.cells.get(0x27);
        if (cc == null) {
            try {
                cc =
                        CallSiteCell.keep(
                                0x27,
                                CallSiteCell.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        longIntType(),
                                        ""),
                                null);
            } catch (LinkageError ex) {
                cc = CallSiteCell.keep(0x27, null, ex);
            }
        }
        try {
            return (int) ((CallSite) cc.get()).getTarget().invokeExact(loader);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }
  /**
   * Uses slot 0x28 to turn resolveMethod's owner token into a Class.
   */
  private static Class siteClass39(long loader) {
        CallSiteCell cc = CallSiteCell.cells.get(0x28);
        if (cc == null) {
            try {
                cc =
                        CallSiteCell.keep(
                                0x28,
                                CallSiteCell.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        longClassType(),
                                        ""),
                                null);
            } catch (LinkageError ex) {
                cc = CallSiteCell.keep(0x28, null, ex);
            }
        }
        try {
            return (Class) ((CallSite) cc.get()).getTarget().invokeExact(loader);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }
    /**
     * Uses slot 0x29 to turn each parameter and return type token in resolveMethod into a Class.
     */
    private static Class siteClass40(long p0long) {
              CallSiteCell callSiteCell = CallSiteCell.cells.get(0x29);
              if (callSiteCell == null) {
                  try {
                          callSiteCell =
                                  CallSiteCell.keep(
                                          0x29,
                                          CallSiteCell.site(
                                                  bootstrapHandle(),
                                                  MethodHandles.lookup(),
                                                  "",
                                                  longClassType(),
                                                  ""),
                                          null);
                  } catch (LinkageError ex) {
                      callSiteCell = CallSiteCell.keep(0x29, null, ex);
                  }
              }
              try {
                  return (Class) ((CallSite) callSiteCell.get()).getTarget().invokeExact(p0long);
              } catch (Throwable thr) {
                  throw CallSiteCell.pass(thr);
              }
      }
      /**
       * Uses slot 0x2a for resolveMethod's first pass along the superclass chain.
       */
      private static Method siteMethod41(Object object1, Object object2, Object object3, int p0int, Class[] classes) {
          CallSiteCell callSiteCell = CallSiteCell.cells.get(0x2a);
          if (callSiteCell == null) {
              try {
                      callSiteCell =
                              CallSiteCell.keep(
                                      0x2a,
                                      CallSiteCell.site(
                                              bootstrapHandle(),
                                              MethodHandles.lookup(),
                                              "",
                                              methodLookupType(),
                                              ""),
                                      null);
              } catch (LinkageError ex) {
                  callSiteCell = CallSiteCell.keep(0x2a, null, ex);
              }
           }
              try {
                  return (Method) ((CallSite) callSiteCell.get()).getTarget().invokeExact(object1, object2, object3, p0int, classes);
              } catch (Throwable thr) {
                  throw CallSiteCell.pass(thr);
              }
      }
      /**
       * Uses slot 0x2b to supply the fallback class for resolveMethod's first pass, which that
       * pass compares against the class just searched.
       */
      private static Class siteClass42(long p0long) {
              CallSiteCell callSiteCell = CallSiteCell.cells.get(0x2b);
              if (callSiteCell == null) {
                  try {
                          callSiteCell =
                                  CallSiteCell.keep(
                                          0x2b,
                                          CallSiteCell.site(
                                                  bootstrapHandle(),
                                                  MethodHandles.lookup(),
                                                  "",
                                                  longClassType(),
                                                  ""),
                                          null);
                  } catch (LinkageError ex) {
                      callSiteCell = CallSiteCell.keep(0x2b, null, ex);
                  }
              }
              try {
                  return (Class) ((CallSite) callSiteCell.get()).getTarget().invokeExact(p0long);
              } catch (Throwable thr) {
                  throw CallSiteCell.pass(thr);
              }
    }
    /**
     * Uses slot 0x2c for resolveMethod's second pass over interfaces.
     */
    private static Method siteMethod43(Object object1, Object object2, Object object3, int p0int, Class[] classes) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(0x2c);
        if (callSiteCell == null) {
            try {
                callSiteCell =
                        CallSiteCell.keep(
                                0x2c,
                                CallSiteCell.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        methodLookupType(),
                                        ""),
                                null);
            } catch (LinkageError ex) {
                callSiteCell = CallSiteCell.keep(0x2c, null, ex);
            }
        }
        try {
            return (Method) ((CallSite) callSiteCell.get()).getTarget().invokeExact(object1, object2, object3, p0int, classes);
        } catch (Throwable thr) {
            throw CallSiteCell.pass(thr);
        }
    }
    /**
     * Uses slot 0x2d to supply the fallback class for resolveMethod's second pass.
     */
    private static Class siteClass44(long p0long) {
        CallSiteCell callSiteCell = CallSiteCell.cells.get(0x2d);
        if (callSiteCell == null) {
            try {
                callSiteCell =
                        CallSiteCell.keep(
                                0x2d,
                                CallSiteCell.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        longClassType(),
                                        ""),
                                null);
            } catch (LinkageError ex) {
                callSiteCell = CallSiteCell.keep(0x2d, null, ex);
            }
        }
        try {
            return (Class) ((CallSite) callSiteCell.get()).getTarget().invokeExact(p0long);
        } catch (Throwable thr) {
            throw CallSiteCell.pass(thr);
        }
    }
  /**
   * A write-once holder for one call-site slot. It stores either the linked value or the
   * LinkageError that linking produced, so a slot is linked at most once and a failure is replayed
   * to every later caller.
   */
  private static final class CallSiteCell {
    /**
     * Has 46 slots, 0 to 0x2d. Each slot is claimed by exactly one helper: runInit takes 0,
     * bootstrapHandle takes 1, and each numbered site helper N takes slot N + 1.
     */
    static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(0x2e);
    /**
     * Either a CallSite or, for slot 1, the bootstrap MethodHandle. It is null whenever error is
     * set.
     */
    final Object value;
    /**
     * When non-null, get throws this error instead of returning value.
     */
    final LinkageError error;

    CallSiteCell(Object obj, LinkageError error) {
      this.value = obj;
      this.error = error;
    }

    /**
     * Uses compareAndSet, so only the first cell stored in a slot is kept. A thread that loses the
     * race drops its own cell and gets the winner's, and every caller then shares one outcome.
     */
    static CallSiteCell keep(int slot, Object value, LinkageError error) {
      cells.compareAndSet(slot, null, new CallSiteCell(value, error));
      return (CallSiteCell) cells.get(slot);
    }

    /**
     * Throws the stored linking error on every call, so a slot that failed once never tries to
     * link again.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Calls the bootstrap with the lookup, name, type and info, then checks that the result is a
     * CallSite whose target has exactly the requested type. Errors pass through unchanged, and
     * other throwables are wrapped in BootstrapMethodError with the cause kept.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object callSite = bootstrap.invokeWithArguments(args);
        if (!(callSite instanceof CallSite)) {
          throw new ClassCastException();
        }
        MethodHandle callSiteTarget = ((CallSite) callSite).getTarget();
        // The type is at index 2 because args holds only the lookup, name, type and info, not the
        // bootstrap handle.
        MethodType type = (MethodType) args[0x2];
        if (!callSiteTarget.type().equals(type)) {
          throw new WrongMethodTypeException();
        }
        return callSite;
      } catch (Error err) {
        throw err;
      } catch (Throwable thr) {
        throw new BootstrapMethodError(thr);
      }
    }

    /**
     * Requires a bootstrap whose first parameter is a Lookup and which takes at least two
     * parameters. It returns the bootstrap's result converted to the class passed as args[2]
     * through an identity handle, so a value of the wrong class fails here.
     */
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 0x2
            || bootstrap.type().parameterType(0x0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        Object constant = bootstrap.invokeWithArguments(args);
        return MethodHandles.identity((Class) args[0x2]).invoke(constant);
      } catch (Error err) {
        throw err;
      } catch (Throwable thr) {
        throw new BootstrapMethodError(thr);
      }
    }

    /**
     * Maps a reflective failure to a LinkageError. An existing LinkageError cause is returned
     * as-is. Otherwise IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
     * becomes NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything else
     * becomes IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException ex) {
      Object t = ex;
      if (((Throwable) t).getCause() instanceof LinkageError) {
        return (LinkageError) ((Throwable) t).getCause();
      }
      LinkageError le = new IncompatibleClassChangeError(((Throwable) t).getMessage());
      if (t instanceof IllegalAccessException) {
        le = new IllegalAccessError(((Throwable) t).getMessage());
      }
      if (t instanceof NoSuchMethodException) {
        le = new NoSuchMethodError(((Throwable) t).getMessage());
      }
      if (t instanceof NoSuchFieldException) {
        le = new NoSuchFieldError(((Throwable) t).getMessage());
      }
      // The new error's cause is the original exception's cause when it has one, and otherwise the
      // original exception itself.
      le.initCause(((Throwable) t).getCause() != null ? ((Throwable) t).getCause() : (Throwable) t);
      return le;
    }

    /**
     * Like rethrow, this throws its argument unchanged through an unchecked cast, so the site
     * helpers can rethrow anything from invokeExact without declaring it.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thr) throws T {
      throw (T) thr;
    }
  }
}
