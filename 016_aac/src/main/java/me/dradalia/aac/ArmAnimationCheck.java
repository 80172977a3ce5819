/*
 * Tracks each player's facing block and listens for client arm-animation packets. Each move event
 * records whether the block the player targets within 5 blocks is non-empty in a shared set; the
 * packet listener reaches that set and the other per-player stores through the static accessors.
 * The listener is registered when the check is built and unregistered in execute. The reflective
 * helpers find a (Player, int) method from a packed key by lazily decoding a string table and
 * caching the result.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;

public class ArmAnimationCheck extends AbstractPlayerCheck {
  private final UuidValueStore playerCache = new UuidValueStore(5);
  private final Map<UUID, ?> playerData = new HashMap();
  private final Set<UUID> flaggedPlayers = new HashSet();
  /**
   * Field initializers run after the super constructor returns, so this.plugin already holds
   * whatever AbstractPlayerCheck assigned before the listener captures it.
   */
  private PacketListener armListener = new ArmAnimationPacketListener(this, this.plugin, new PacketType[]{PacketType.Play.Client.ARM_ANIMATION});

  public ArmAnimationCheck(AAC aac) {
    super(aac, false);
    // Registration happens on construction, so every instance adds its own listener, and only
    // execute removes it.
    ProtocolLibrary.getProtocolManager().addPacketListener(armListener);
  }

  @EventHandler
  public void onPlayerMove(PlayerMoveEvent event) {
    try {
      // A non-empty target block adds the player to the set and an empty one removes them, so the
      // set always reflects the latest move event for that player.
      if (!event.getPlayer().getTargetBlock((Set) null, 5).isEmpty()) {
        flaggedPlayers.add(event.getPlayer().getUniqueId());
      } else {
        flaggedPlayers.remove(event.getPlayer().getUniqueId());
      }
    } catch (IllegalStateException ignored) {
      // the block lookup can fail while iterating; the move is then ignored
    }
  }

  @Override
  public void execute() {
    super.execute();
    // The listener is removed after the superclass logic runs, so packets can still reach it
    // during super.execute().
    ProtocolLibrary.getProtocolManager().removePacketListener(armListener);
  }

  @Override
  protected void removePlayer(Player player) {
    super.removePlayer(player);
    // Only playerCache is cleared here; entries in flaggedPlayers and playerData are left to
    // whatever else manages them.
    playerCache.remove(player.getUniqueId());
  }

  /**
   * These accessors let the packet listener, which is a separate object, read and change this
   * check's private stores.
   */
  static Map getPlayerData(ArmAnimationCheck check) {
    return check.playerData;
  }

  static Set getFlaggedPlayers(ArmAnimationCheck check) {
    return check.flaggedPlayers;
  }

  static UuidValueStore getPlayerCache(ArmAnimationCheck check) {
    return check.playerCache;
  }

  // Both helpers reflectively call the same (Player, int) method on the check.
  static void invokeOnPlayer(ArmAnimationCheck check, Player player, int value) {
    try {
      // packArgs boxes the int as an Integer, which Method.invoke unboxes for an int parameter.
      Object[] args = packArgs(player, value);
      Method method = resolveMethod(406517744883833L);
      try {
        method.invoke(check, args);
        return;
      } catch (InvocationTargetException e) {
        // Unwrapping the reflective wrapper lets the target method's own exception reach the
        // caller unchanged.
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  static void invokeOnPlayerAlternate(ArmAnimationCheck check, Player player, int value) {
    try {
      Object[] args = packArgs(player, value);
      Method method = resolveMethod(406517744883833L);
      try {
        method.invoke(check, args);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Decodes the table entry selected by the key into names and returns its index.
  private static int decodeIndex(long key) {
    // The top 18 bits of the key select the table slot, and a non-null names entry means the slot
    // was already decoded, so later calls return at once.
    int index = (int)(key >>> 46);
    if (names[index] != null) {
      return index;
    }

    Object encrypted = constants[index];
    int offset;
    // Bits 42 to 47 select a shift that is subtracted from each key byte below.
    switch ((int)(key >>> 42 & 0x3F)) {
      case 0: offset = 32; break;
      case 1: offset = 2; break;
      case 2: offset = 9; break;
      case 3: offset = 56; break;
      case 4: offset = 15; break;
      case 5: offset = 1; break;
      case 6: offset = 35; break;
      case 7: offset = 23; break;
      case 8: offset = 13; break;
      case 9: offset = 30; break;
      case 10: offset = 11; break;
      case 11: offset = 45; break;
      case 12: offset = 6; break;
      case 13: offset = 33; break;
      case 14: offset = 59; break;
      case 15: offset = 54; break;
      case 16: offset = 63; break;
      case 17: offset = 7; break;
      case 18: offset = 62; break;
      case 19: offset = 60; break;
      case 20: offset = 27; break;
      case 21: offset = 5; break;
      case 22: offset = 18; break;
      case 23: offset = 47; break;
      case 24: offset = 22; break;
      case 25: offset = 24; break;
      case 26: offset = 17; break;
      case 27: offset = 39; break;
      case 28: offset = 8; break;
      case 29: offset = 37; break;
      case 30: offset = 53; break;
      case 31: offset = 4; break;
      case 32: offset = 20; break;
      case 33: offset = 48; break;
      case 34: offset = 28; break;
      case 35: offset = 58; break;
      case 36: offset = 3; break;
      case 37: offset = 46; break;
      case 38: offset = 42; break;
      case 39: offset = 41; break;
      case 40: offset = 43; break;
      case 41: offset = 0; break;
      case 42: offset = 36; break;
      case 43: offset = 14; break;
      case 44: offset = 10; break;
      case 45: offset = 52; break;
      case 46: offset = 12; break;
      case 47: offset = 61; break;
      case 48: offset = 38; break;
      case 49: offset = 50; break;
      case 50: offset = 57; break;
      case 51: offset = 21; break;
      case 52: offset = 44; break;
      case 53: offset = 26; break;
      case 54: offset = 55; break;
      case 55: offset = 40; break;
      case 56: offset = 31; break;
      case 57: offset = 34; break;
      case 58: offset = 29; break;
      case 59: offset = 49; break;
      case 60: offset = 25; break;
      case 61: offset = 19; break;
      case 62: offset = 51; break;
      default: offset = 16; break;
    }

    int[] keyBytes = new int[6];
    for (int i = 0; i < 6; i++) {
      // Each of the six 7-bit groups from bit 35 down to bit 0 is reduced by the shift modulo 128;
      // for example, a group of 5 with a shift of 9 gives -4, which wraps to 124.
      int b = (int)(key >>> 7 * (5 - i) & 0x7F) - offset;
      if (b < 0) {
        b += 128;
      }
      keyBytes[i] = b;
    }

    char[] chars = ((String)encrypted).toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int keyByte = keyBytes[i % keyBytes.length];
      // A zero key byte ends the XOR pass, so the characters after it keep their stored values.
      if (keyByte == 0) {
        break;
      }
      chars[i] ^= keyByte;
    }

    names[index] = new String(chars);
    return index;
  }

  private static String[] names;
  private static Object[] constants;
  static {
    // Slots 2 and 3 hold primitive classes with their names set in advance, so decodeIndex returns
    // early for them and loadClass returns the Class without calling Class.forName, which cannot
    // load primitives.
    names = new String[6];
    Object[] table = new Object[6];
    constants = table;
    
    table[0] = StringDecoder.decode("");
    table[1] = StringDecoder.decode("");
    table[2] = int.class;
    names[2] = StringDecoder.decode("");
    table[3] = void.class;
    names[3] = StringDecoder.decode("");
    table[4] = StringDecoder.decode("");
    table[5] = StringDecoder.decode("");
  }
  private static Class loadClass(long key) {
    int index = decodeIndex(key);
    Object entry = constants[index];
    try {
      // On the first lookup the slot still holds its string; the loaded Class then replaces it so
      // later calls skip Class.forName.
      if (entry instanceof String) {
        Class clazz = Class.forName(names[index]);
        constants[index] = clazz;
        return clazz;
      }
    } catch (Exception e) {
      // Only the exception's text survives; its stack trace and cause are not attached.
      throw new RuntimeException(e.toString());
    }
    return (Class)entry;
  }

  private static Object[] packArgs(Object player, int value) {
    return new Object[]{player, value};
  }

  /**
   * Types are compared by identity, not assignability, so a subtype parameter or covariant return
   * type does not match; the first match in getDeclaredMethods order wins.
   */
  private static Method findDeclaredMethod(Class owner, String name, Class returnType, int paramCount, Class[] params) {
    for (Method method : owner.getDeclaredMethods()) {
      if (method.getName().equals(name) && method.getReturnType() == returnType) {
        Class[] methodParams = method.getParameterTypes();
        if (methodParams.length == paramCount) {
          boolean matches = true;
          for (int i = 0; i < paramCount; i++) {
            if (methodParams[i] != params[i]) {
              matches = false;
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

  /**
   * Searches depth first: the interface's own methods first, then each superinterface in
   * declaration order.
   */
  private static Method findMethodInInterfaces(Class owner, String name, Class returnType, int paramCount, Class[] params) {
    Method method = findDeclaredMethod(owner, name, returnType, paramCount, params);
    if (method != null) {
      return method;
    }

    Class[] interfaces = owner.getInterfaces();
    if (interfaces != null) {
      for (int i = 0; i < interfaces.length; i++) {
        Method candidate = findMethodInInterfaces(interfaces[i], name, returnType, paramCount, params);
        if (candidate != null) {
          return candidate;
        }
      }
    }
    return null;
  }

  // The decoded entry holds owner class key, method name, parameter keys and the
  // return type key, separated by '\b'; the resolved method replaces the entry.
  private static Method resolveMethod(long key) {
    int index = decodeIndex(key);
    Object entry = constants[index];
    if (!(entry instanceof String)) {
      return (Method)entry;
    }

    String encoded = names[index];
    int sep0 = encoded.indexOf('\b');
    // Class keys are written in base 36 and resolved through loadClass, which also caches them.
    Class owner = loadClass(Long.parseLong(encoded.substring(0, sep0), 36));
    int sep1 = encoded.indexOf('\b', sep0 + 1);
    String name = encoded.substring(sep0 + 1, sep1);

    int count = -1;
    int sep = sep1;
    // Counts the '\b' characters after the name. Every later field ends with one, so for
    // "n\bA\bB\bR\b" the count is 3, giving two parameters and a return type R.
    do {
      sep++;
      count++;
    } while ((sep = encoded.indexOf('\b', sep)) > -1);

    Class[] params = new Class[count - 1];
    Class returnType = null;
    int pos = sep1 + 1;
    for (int i = 0; i < count; i++) {
      sep = encoded.indexOf('\b', pos);
      // Each field is loaded into returnType, so after the loop it holds the last field, while
      // only the first count-1 fields are kept as parameters.
      returnType = loadClass(Long.parseLong(encoded.substring(pos, sep), 36));
      if (i < params.length) {
        params[i] = returnType;
      }
      pos = sep + 1;
    }

    Class current = owner;
    // Walks up the class chain looking for a declared match. It stops at a class whose name equals
    // a decoded string, or when the fallback class loaded for a missing superclass is the current
    // class itself.
    while (true) {
      Method method = findDeclaredMethod(current, name, returnType, params.length, params);
      if (method != null) {
        constants[index] = method;
        return method;
      }

      if (current.getName().equals(TextDecoder.decode(""))) {
        break;
      }

      Class superclass = current.getSuperclass();
      if (superclass == null) {
        superclass = loadClass(328636365262337L);
        if (superclass == current) {
          break;
        }
      }
      current = superclass;
    }

    // Only if no class in the chain declares the method are the interfaces of each class in the
    // chain searched.
    current = owner;
    while (true) {
      Class[] interfaces = current.getInterfaces();
      if (interfaces != null) {
        for (int i = 0; i < interfaces.length; i++) {
          Method method = findMethodInInterfaces(interfaces[i], name, returnType, params.length, params);
          if (method != null) {
            constants[index] = method;
            return method;
          }
        }
      }

      if (current.getName().equals(TextDecoder.decode(""))) {
        break;
      }

      Class superclass = current.getSuperclass();
      if (superclass == null) {
        superclass = loadClass(328636365262337L);
      }
      current = superclass;
    }

    // No match in either pass raises an error naming the owner, return type, method name and
    // parameter types.
    StringBuffer sb = new StringBuffer();
    sb.append(TextDecoder.decode("")).append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
    for (int i = 0; i < params.length; i++) {
      sb.append(params[i].getName());
      if (i + 1 < params.length) {
        sb.append(TextDecoder.decode(""));
      }
    }
    sb.append(')');
    throw new RuntimeException(sb.toString());
  }


  /**
   * The unchecked cast is erased, so any Throwable, checked or not, is rethrown without being
   * declared. The RuntimeException return type lets callers write throw, although the method never
   * returns normally.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T)t;
  }

}
