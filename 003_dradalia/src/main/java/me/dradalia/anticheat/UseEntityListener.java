/*
 * Counts, per player, the packets a ProtocolLib listener receives, in three maps reached through
 * CheckManager: attack actions, other entity-use actions, and every other packet from players
 * reported active. Before counting, onPacketReceiving looks up a field and a method by numeric key
 * and skips the packet when that method returns true. Most private static helpers are lazily
 * linked call sites. Each stores a Linkage in a shared array cell on first use, built by running
 * the bootstrap handle, and later calls reuse that cell. The static initializer runs one such site
 * before any instance can exist, and the resolve helpers keep looked-up classes, fields and
 * methods in the cache and decoded tables.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.plugin.Plugin;

/**
 * Extends PacketAdapter so ProtocolLib delivers the packet types given to the constructor to
 * onPacketReceiving. The inherited plugin field is cast to AAC inside the handler, so the listener
 * must be registered with an AAC instance or every packet fails with ClassCastException.
 */
class UseEntityListener extends PacketAdapter {

    /**
     * Owner of the three count maps. The handler passes it to CheckManager's static accessors and
     * fetches the map again on every read instead of keeping a reference.
     */
    final CheckManager holder;

    /**
     * Indexed by the id held in a lookup key. A slot starts as a String or Class and is replaced
     * in place by the resolved Class, Field or Method after the first successful lookup, so later
     * lookups skip the search.
     */
    private static Object[] cache;

    /**
     * Parallel to cache. A non-null slot means decodeString has already produced that id's text,
     * so it returns early without redoing the work.
     */
    private static String[] decoded;

    static {
        // Runs call site 0 once. Anything it throws propagates out of class initialization, which
        // leaves the class unusable.
        initBootstrap();
    }

    /**
     * Hands plugin and packet types to PacketAdapter and keeps the CheckManager whose maps the
     * handler updates.
     */
    UseEntityListener(CheckManager u, Plugin plugin, PacketType[] types)
    {super(plugin, types); holder = u;
        }

    /**
     * Order per packet: the skip check first, then USE_ENTITY packets split by action into the
     * attack or interact map and return early, and only then the active-player gate before the
     * general count. Every throwable, checked or not, leaves through rethrow in the outermost
     * catch.
     */
    public void onPacketReceiving(PacketEvent event) {
        try {
            // A reflectively resolved check on the plugin; a true result skips the packet
            try {
                // ClassCastException here is caught just below and passed to toRuntime, whose
                // returned exception is what gets thrown.
                AAC plugin = (AAC) this.plugin;
                // The field is resolved through call site 2 and read from the plugin instance. Its
                // value is the receiver of the reflective call below.
                Object target = fieldById(576815010129423L).get(plugin);
                // Call site 3 builds the reflective call's argument array from the event's player.
                Object[] args = (Object[]) argsOf(event.getPlayer());
                Method method = methodById(482916374438915L);
                boolean skip;
                try {
                    // The invoked method must return a Boolean. A null result would throw
                    // NullPointerException on unboxing.
                    skip = (Boolean) method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    // Throws the invoked method's own exception instead of the reflective wrapper.
                    // It is a Throwable, so only the outermost catch handles it.
                    throw e.getTargetException();
                }
                // A true result ends the handler before any map is touched, so skipped packets
                // create no entries.
                if (skip) {
                    return;
                }
            } catch (RuntimeException e) {
                throw toRuntime(e);
            }

            // Count attack and other entity-use packets per player
            if (event.getPacketType() == PacketType.Play.Client.USE_ENTITY) {
                // Wraps the raw packet so its entity-use action can be read.
                WrapperPlayUseEntity packet = new WrapperPlayUseEntity(event.getPacket());
                boolean attack;
                Map map = null;
                UUID uuid = null;
                boolean known = false;
                try {
                    try {
                        // Only ATTACK goes to the attack map. Every other action value falls
                        // through to the interact map.
                        attack = packet.getAction() == EnumWrappers.EntityUseAction.ATTACK;
                        if (attack) {
                            map = CheckManager.attackCounts(holder);
                            uuid = event.getPlayer().getUniqueId();
                        }
                    } catch (RuntimeException e) {
                        throw asRuntime(e);
                    }
                    if (attack) {
                        // map and uuid are set only when attack is true, so containsKey is never
                        // reached with a null map.
                        known = map.containsKey(uuid);
                    }
                } catch (RuntimeException e) {
                    throw failAfterCheck(e);
                }
                if (attack) {
                    // A player's first attack seeds the entry with 0, so the increment below
                    // unboxes a non-null Integer. Example: no entry, so put 0, read 0, store 1.
                    // With an existing count of 4, the store is 5.
                    if (!known) {
                        CheckManager.attackCounts(holder).put(event.getPlayer().getUniqueId(), 0);
                    }
                    map = CheckManager.attackCounts(holder);
                    uuid = event.getPlayer().getUniqueId();
                    // Reads the current count from the map again and stores count plus one under
                    // the same player UUID.
                    map.put(uuid, ((Integer) CheckManager.attackCounts(holder)
                            .get(event.getPlayer().getUniqueId())).intValue() + 1);
                    // Returning here keeps attack packets out of the interact map and the general
                    // packet count.
                    return;
                }

                try {
                    try {
                        // Non-attack entity-use actions such as interact are tallied in the
                        // separate interact map.
                        map = CheckManager.interactCounts(holder);
                        uuid = event.getPlayer().getUniqueId();
                    } catch (RuntimeException e) {
                        throw failLoop(e);
                    }
                    known = map.containsKey(uuid);
                } catch (RuntimeException e) {
                    throw failEnd(e);
                }
                try {
                    if (!known) {
                        // Seeds 0 on first sight for the same reason as the attack map: the
                        // increment below unboxes the stored Integer.
                        CheckManager.interactCounts(holder).put(event.getPlayer().getUniqueId(), 0);
                    }
                } catch (RuntimeException e) {
                    throw failPut(e);
                }
                map = CheckManager.interactCounts(holder);
                uuid = event.getPlayer().getUniqueId();
                // Example: a player with 2 recorded interactions now has 3.
                map.put(uuid, ((Integer) CheckManager.interactCounts(holder)
                        .get(event.getPlayer().getUniqueId())).intValue() + 1);
                // USE_ENTITY packets never reach the general packet counter below, whatever their
                // action.
                return;
            }

            // Other packets are only counted for players the listener reports as active
            Map map;
            UUID uuid;
            boolean known;
            try {
                try {
                    try {
                        boolean active;
                        try {
                            try {
                                AAC plugin = (AAC) this.plugin;
                                // The field is resolved through call site 11 and its value cast to
                                // CombatLogListener. A value of another type throws
                                // ClassCastException, which is passed through failRemove.
                                active = ((CombatLogListener) fieldById2(500436692727562L).get(plugin))
                                        .isActive(event.getPlayer());
                            } catch (RuntimeException e) {
                                throw failRemove(e);
                            }
                        } catch (RuntimeException e) {
                            throw failDone(e);
                        }
                        if (!active) {
                            // Inactive players are not counted and get no entry in the packet map.
                            return;
                        }
                    } catch (RuntimeException e) {
                        throw failTwo(e);
                    }
                    // The general map counts every registered packet type except USE_ENTITY.
                    map = CheckManager.packetCounts(holder);
                    uuid = event.getPlayer().getUniqueId();
                } catch (RuntimeException e) {
                    throw failOne(e);
                }
                known = map.containsKey(uuid);
            } catch (RuntimeException e) {
                throw failFinal(e);
            }
            try {
                if (!known) {
                    // Seeds 0 so the unboxing increment cannot meet a missing entry.
                    CheckManager.packetCounts(holder).put(event.getPlayer().getUniqueId(), 0);
                }
            } catch (RuntimeException e) {
                throw failCheck(e);
            }
            map = CheckManager.packetCounts(holder);
            uuid = event.getPlayer().getUniqueId();
            // Example: the tenth counted packet from an active player raises the stored value from
            // 9 to 10.
            map.put(uuid, ((Integer) CheckManager.packetCounts(holder)
                    .get(event.getPlayer().getUniqueId())).intValue() + 1);
        } catch (Throwable thrown) {
            // Passes the original throwable on unchanged, including checked exceptions, without
            // wrapping it.
            throw rethrow(thrown);
        }
    }
/**
 * Returns its argument unchanged.
 */
private static RuntimeException identity(RuntimeException $$) { return $$; }

/**
 * Key layout: the top 18 bits (k1 >>> 46) give the table id, bits 42 to 47 choose one of 64
 * offsets from the switch, and the low 42 bits hold six 7-bit fields. Each field minus the offset,
 * modulo 128, is one key value. The cached string is XORed with those values in turn and stored in
 * decoded.
 */
private static int decodeString(long k1) {
  int id = (int) (k1 >>> 46);
  // Already decoded: returns the id at once, so repeated lookups cost one array read.
  if (decoded[id] != null) return id;
  Object o = cache[id];
  int xor;
  switch ((int) ((k1 >>> 42) & 63)) {
    case 0: xor = 14; break;
    case 1: xor = 6; break;
    case 2: xor = 39; break;
    case 3: xor = 48; break;
    case 4: xor = 40; break;
    case 5: xor = 5; break;
    case 6: xor = 2; break;
    case 7: xor = 38; break;
    case 8: xor = 62; break;
    case 9: xor = 22; break;
    case 10: xor = 27; break;
    case 11: xor = 43; break;
    case 12: xor = 18; break;
    case 13: xor = 0; break;
    case 14: xor = 21; break;
    case 15: xor = 50; break;
    case 16: xor = 45; break;
    case 17: xor = 26; break;
    case 18: xor = 10; break;
    case 19: xor = 58; break;
    case 20: xor = 49; break;
    case 21: xor = 25; break;
    case 22: xor = 55; break;
    case 23: xor = 63; break;
    case 24: xor = 41; break;
    case 25: xor = 42; break;
    case 26: xor = 4; break;
    case 27: xor = 36; break;
    case 28: xor = 57; break;
    case 29: xor = 44; break;
    case 30: xor = 56; break;
    case 31: xor = 16; break;
    case 32: xor = 37; break;
    case 33: xor = 54; break;
    case 34: xor = 23; break;
    case 35: xor = 35; break;
    case 36: xor = 51; break;
    case 37: xor = 11; break;
    case 38: xor = 29; break;
    case 39: xor = 8; break;
    case 40: xor = 28; break;
    case 41: xor = 13; break;
    case 42: xor = 33; break;
    case 43: xor = 17; break;
    case 44: xor = 47; break;
    case 45: xor = 1; break;
    case 46: xor = 61; break;
    case 47: xor = 3; break;
    case 48: xor = 19; break;
    case 49: xor = 15; break;
    case 50: xor = 52; break;
    case 51: xor = 12; break;
    case 52: xor = 34; break;
    case 53: xor = 53; break;
    case 54: xor = 60; break;
    case 55: xor = 7; break;
    case 56: xor = 9; break;
    case 57: xor = 24; break;
    case 58: xor = 59; break;
    case 59: xor = 20; break;
    case 60: xor = 31; break;
    case 61: xor = 30; break;
    case 62: xor = 46; break;
    default: xor = 32; break;
  }
  int len = 6;
  int[] key = new int[len];
  for (int i = 0; i < len; i++) {
    int offset = 5 - i;
    // i = 0 reads bits 35 to 41 and i = 5 reads bits 0 to 6, so the fields are taken from most
    // significant to least.
    int value = (int) ((k1 >>> 7 * offset) & 127);
    int b = value - xor;
    // Wraps the difference back into 0 to 127. Example: field 10 with offset 14 gives -4, which
    // becomes 124.
    if (b < 0) b += 128;
    key[i] = b;
  }
  char[] c = ((String) o).toCharArray();
  for (int i = 0; i < c.length; i++) {
    int b = key[i % key.length];
    // A zero key value stops the loop, and the characters from there on keep their stored values.
    if (b == 0) break;
    c[i] = (char)(c[i] ^ b);
  }
  // Only decoded is written. cache[id] still holds the String, so the resolve methods' instanceof
  // String test still triggers their lookup.
  decoded[id] = new String(c);
  return id;
}
/**
 * Sizes both tables at 9 slots. Slot 2 already holds the boolean primitive class and a non-null
 * decoded entry, so decodeString returns early for it and resolveClass returns the Class as is.
 */
private static void initTables() {
  decoded = new String[9];
  Object[] arr = cache = new Object[9];
  arr[0] = "";
  arr[1] = "";
  arr[2] = Boolean.TYPE;
  decoded[2] = "";
  arr[3] = "";
  arr[4] = "";
  arr[5] = "";
  arr[6] = "";
  arr[7] = "";
  arr[8] = "";
}
/**
 * The id comes from call site 18. A slot still holding a String is loaded with Class.forName on
 * its decoded text and overwritten with the Class, so later calls return the cached object.
 */
private static Class resolveClass(long k1) {
  int id = indexOfClass(k1);
  Object o = cache[id];
  try {
    if (o instanceof String) {
      Class result = Class.forName(UseEntityListener.decoded[id]);
      cache[id] = result;
      return result;
    }
  } catch (Exception e) {
    // The new exception carries only the original's toString text as its message, with no cause
    // attached.
    throw new RuntimeException(e.toString());
  }
  return (Class) o;
}
/**
 * Searches declared fields only, not inherited ones. Name and type must both match exactly: == on
 * the type means a subtype or supertype does not count. Returns the first match, or null.
 */
private static Field findField(Class c, String name, Class type) {
  Field[] arr = c.getDeclaredFields();
  for (Field f : arr) {
    if (f.getName().equals(name) && f.getType() == type) {
      return f;
    }
  }
  return null;
}
/**
 * Checks the class itself through call site 19, then each direct interface through call site 20.
 * Superclasses are not walked here.
 */
private static Field findFieldInHierarchy(Class c, String name, Class type) {
  Field result = findFieldLinked(c, name, type);
  if (result != null) return result;
  Class[] arr = c.getInterfaces();
  if (arr != null) {
    for (int i = 0; i < arr.length; i++) {
      result = findFieldInInterface(arr[i], name, type);
      if (result != null) return result;
    }
  }
  return null;
}
/**
 * The decoded entry holds three parts separated by the character with code 8: the owner key in
 * base 36, the field name, and the type key in base 36. Example: "a", sep, "count", sep, "z" gives
 * owner key 10, name count and type key 35.
 */
private static Field resolveField(long k1) {
  int id = indexOfKey(k1);
  Object o = cache[id];
  if (o instanceof String) {
    String s = decoded[id];
    // indexOf(int) searches for the character with code 8, not the digit '8'.
    int firstSep = s.indexOf(8);
    long ownerKey = Long.parseLong(s.substring(0, firstSep), 36);
    Class c = classById(ownerKey);
    int secondSep = s.indexOf(8, firstSep + 1);
    String name = s.substring(firstSep + 1, secondSep);
    long typeKey = Long.parseLong(s.substring(secondSep + 1), 36);
    Class type = classById2(typeKey);
    Class current = c;
    // Walks up from the owner class, checking each class's own fields and then its direct
    // interfaces. The first hit is cached in cache[id] before returning.
    do {
      Field result = findFieldLinked2(current, name, type);
      if (result != null) {
        cache[id] = result;
        return result;
      }
      Class[] arr = current.getInterfaces();
      if (arr != null) {
        for (int j = 0; j < arr.length; j++) {
          result = findFieldInInterface2(arr[j], name, type);
          if (result != null) {
            cache[id] = result;
            return result;
          }
        }
      }
      // When the current class's name equals the stop name, the search gives up with a
      // RuntimeException naming the owner class, field type and field name.
      if (current.getName().equals("")) {
        StringBuffer sb = new StringBuffer();
        sb.append("").append(c.getName()).
                append(' ').append(type.getName()).
                append(' ').append(name);
        throw new RuntimeException(sb.toString());
      }
      current = current.getSuperclass();
      // A null superclass, met at the top of a class chain or on an interface, is replaced by a
      // class obtained by key through call site 26, so the walk continues instead of dereferencing
      // null.
      if (current == null) {
        current = superOf(364942426344225L);
      }
    } while (true);
  }
  return (Field) o;
}
/**
 * Wraps its single argument in a new one-element array.
 */
private static Object[] wrapArgs(Object obj1) {
  return new Object[]{obj1};
}
/**
 * Searches declared methods only. Name and return type must match, the parameter count must equal
 * argcount, and each parameter class must be identical to args[i]. Returns the first match, or
 * null.
 */
private static Method findMethod(Class c, String name, Class ret, int argcount, Class[] args) {
  Method[] arr = c.getDeclaredMethods();
  for (Method m : arr) {
    if (m.getName().equals(name) && m.getReturnType() == ret) {
      Class[] mPars = m.getParameterTypes();
      if (mPars.length == argcount) {
        boolean matches = true;
        for (int i = 0; i < argcount; i++) {
          if (mPars[i] != args[i]) {
            matches = false;
            break;
          }
        }
        if (matches) return m;
      }
    }
  }
  return null;
}
/**
 * Checks the class through call site 27, then each direct interface through call site 28.
 * Superclasses are not walked.
 */
private static Method findMethodInHierarchy(Class c, String name, Class ret, int argcount, Class[] args) {
  Method result = findMethodLinked(c, name, ret, argcount, args);
  if (result != null) return result;
  Class[] arr = c.getInterfaces();
  if (arr != null) {
    for (int i = 0; i < arr.length; i++) {
      result = findMethodInInterface(arr[i], name, ret, argcount, args);
      if (result != null) return result;
    }
  }
  return null;
}
/**
 * Format: owner key, sep, name, sep, then type keys in base 36, each followed by a separator.
 * Example: owner, name, then x, y, z with a separator after each gives count 3, argcount 2, args
 * [x, y] and return type z. A method with no parameters lists one type, the return type.
 */
private static Method resolveMethod(long k1) {
  int id = indexOfKey2(k1);
  Object o = cache[id];
  if (o instanceof String) {
    String s = decoded[id];
    int firstSep = s.indexOf(8);
    long ownerKey = Long.parseLong(s.substring(0, firstSep), 36);
    Class c = classById3(ownerKey);
    int secondSep = s.indexOf(8, firstSep + 1);
    String  name = s.substring(firstSep + 1, secondSep);
    int count = -1;
    int from = secondSep;
    // Counts separators after the name. Each parsed type needs a closing separator, because a
    // missing one makes indexOf return -1 and substring throw.
    while (true) {
      count++;
      from++;
      from = s.indexOf(8, from);
      if (from <= -1)
        break;
    }
    // The last type in the list is the return type
    int argcount = count - 1;
    Class[] args = new Class[argcount];
    Class ret = null;
    int from_ = secondSep + 1;
    for (int index = 0; index < count;index++) {
      int to = s.indexOf(8, from_);
      long typeKey = Long.parseLong(s.substring( from_, to), 36);
      // ret is overwritten on every pass, so it ends as the last listed type.
      ret = classById4(typeKey);
      if (index < argcount) {
        args[index] = ret;
      }
      from_ = to + 1;
    }
    Class current = c;
    // First pass: the class chain only, without interfaces. It stops at the stop name, or when the
    // replacement from call site 33 is the class just searched, which keeps the loop from
    // repeating that class forever.
    do {
      Method result = findMethodLinked2(current, name, ret,argcount, args);
      if (result != null) {
        cache[id] = result;
        return result;
      }
      if (current.getName().equals("")) {
        break;
      }
      Class searched = current;
      current = current.getSuperclass();
      if (current == null) {
        current = superOf2(364942426344225L);
        if (current == searched) {
          break;
        }
      }
    } while (true);
    // Second pass: the direct interfaces of each class in the same chain. A hit here is cached
    // just like a hit in the first pass.
    current = c;
    do {
      Class[] arr = current.getInterfaces();
      if (arr != null) {
        for (int j = 0; j < arr.length; j++) {
          Method result = findMethodInInterface2(arr[j],  name, ret, argcount, args);
          if (result != null) {
            cache[id] = result;
            return result;
          }
        }
      }
      if (current.getName().equals("")) {
        break;
      }
      current = current.getSuperclass();
      if (current == null) {
        current = superOf3(364942426344225L);
      }
    } while (true);
    // Both passes failed: throws with a message listing the owner, return type, name and parameter
    // type names.
    StringBuffer sb = new StringBuffer();
    sb.append("").append(c.getName()).
            append(' ').append(ret.getName()).
            append(' ').append( name).
            append('(');
    for (int i = 0; i < argcount;) {
      sb.append(args[i].getName());
      i++;
      if (i < argcount) {
        sb.append("");
      }
    }
    sb.append(')');
    throw new RuntimeException(sb.toString());
  }
  return (Method) o;
}
/**
 * Bootstrap with the shape (Lookup, String, MethodType, String) returning Object, matching
 * bootstrapMethodType. The decrypted secret is split into an operation code, owner class, method
 * name and descriptor, and the result is a ConstantCallSite whose target is fixed for good.
 */
private static Object __(MethodHandles.Lookup lookup, String idx, MethodType typeDesc, String secret) {
  try {
    String[] info = decryptHex(secret, -681571081).split(decryptHex("", -215023992));
    int methodOp = Integer.valueOf(info[0]);
    String owner = info[1];
    String methodName = info[2];
    String desc = info[3];
    MethodHandle methodHandle = null;
    Object wrapper;
    try {
      ClassLoader loader = UseEntityListener.class.getClassLoader();
      Class<?> methodClass = Class.forName(owner);
      MethodType mt = MethodType.fromMethodDescriptorString(desc, loader);
      // 182 and 185 are the JVM opcodes for invokevirtual and invokeinterface, both resolved with
      // findVirtual. 184, invokestatic, uses findStatic. Any other code fails.
      switch (methodOp) {
        case 182:
        case 185:
          methodHandle = lookup.findVirtual(methodClass, methodName, mt);
          break;
        case 184:
          methodHandle = lookup.findStatic(methodClass, methodName, mt);
          break;
        default:
          throw new BootstrapMethodError();
      }
      // asType adapts the handle to the type the call site asked for. An incompatible type throws
      // and becomes a BootstrapMethodError.
      methodHandle = methodHandle.asType(typeDesc);
      // Loads two classes by decrypted names, builds the first from the handle, calls a method on
      // it with the handle, and later reads the final target back through a getter.
      Class<?> wrapperClass = Class.forName(decryptHex("", 347188295));
      Class<?> argumentClass = Class.forName(decryptHex("", -1142428793));
      Constructor constr = wrapperClass.getConstructor(argumentClass);
      wrapper = constr.newInstance(methodHandle);
      Method initMethod = wrapperClass.getMethod(decryptHex("", -1717788359), argumentClass);
      initMethod.invoke(wrapper, methodHandle);
    } catch (Throwable e) {
      // Every failure during resolution becomes a BootstrapMethodError with no cause attached.
      throw new BootstrapMethodError();
    }
    Method getter = wrapper.getClass().getMethod(decryptHex("", 962130524));
    MethodHandle target = (MethodHandle) getter.invoke(wrapper);
    return new ConstantCallSite(target);
  } catch (Throwable e) {
    throw new BootstrapMethodError();
  }
}
// The key depends on the calling method's name
private static String decryptHex(String secret, int clscontext) {
  byte[] dataBytes = DatatypeConverter.parseHexBinary(secret);
  // Frame 1 of the stack trace is the direct caller. Its method name's hashCode feeds the key, so
  // calling this from a differently named method changes the output.
  int methodname = new Throwable().getStackTrace()[1].getMethodName().hashCode();
  for (int i = 0; i < dataBytes.length; i++) {
    byte x;
    switch (i % 23) {
      case 0:
        x = (byte) (109);
        break;
      case 1:
        x = (byte) (-65);
        break;
      case 2:
        x = (byte) (-63);
        break;
      case 3:
        x = (byte) (87);
        break;
      case 4:
        x = (byte) (-60);
        break;
      case 5:
        x = (byte) (75);
        break;
      case 6:
        x = (byte) (66);
        break;
      case 7:
        x = (byte) (-18);
        break;
      case 8:
        x = (byte) (-104);
        break;
      case 9:
        x = (byte) (-93);
        break;
      case 10:
        x = (byte) (12);
        break;
      case 11:
        x = (byte) (104);
        break;
      case 12:
        x = (byte) (65);
        break;
      case 13:
        x = (byte) (-84);
        break;
      case 14:
        x = (byte) (-69);
        break;
      case 15:
        x = (byte) (-31);
        break;
      case 16:
        x = (byte) (-86);
        break;
      case 17:
        x = (byte) (108);
        break;
      case 18:
        x = (byte) (-28);
        break;
      case 19:
        x = (byte) (-68);
        break;
      case 20:
        x = (byte) (86);
        break;
      case 21:
        x = (byte) (100);
        break;
      case 22:
        x = (byte) (98);
        break;
      default:
        throw new BootstrapMethodError();
    }
    byte x_ = x;
    int al_ = 23;
    // The bound is evaluated again after each change to clscontext, so the number of rounds is not
    // fixed in advance. A negative clscontext gives a remainder of zero or less, and the loop is
    // skipped.
    for (int i3 = 0; i3 < (clscontext % 3); i3++) {
      clscontext ^= methodname;
      // Rotates al_ right by i3. Example: starting from 23, round 0 keeps 23, XORs x_ with 22 and
      // makes al_ 24. Round 1 rotates 24 to 12, XORs x_ with 11 and makes al_ 13.
      al_ = (al_ >>> i3) | (al_ << -i3);
      x_ = (byte) (x_ ^ (al_ - 1));
      al_++;
    }
    // Only the low 8 bits of the combined int survive the byte cast.
    dataBytes[i] = (byte) (dataBytes[i] ^ (x_ ^ (al_ ^ clscontext)));
  }
  // Builds the text from the bytes with the platform default charset.
  return new String(dataBytes);
}

/**
 * T is erased, so the cast does nothing at run time and any throwable, checked or not, propagates
 * undeclared. The RuntimeException return type lets callers write throw rethrow(x), so the
 * compiler treats the path as ending there.
 */
private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T { throw (T)exception; }

	/**
	 * Links cell 0 with a ()void call-site type, then invokes its target once.
	 */
	private static void initBootstrap() {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",voidType(),""),null);
			} catch (LinkageError error) {
				// A LinkageError is stored in the cell, so every later call rethrows the same
				// error instead of trying to link again.
				linked = Linkage.keep(0,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			// invokeExact needs the target type to be exactly ()void. Linkage.site has already
			// checked that.
			site.getTarget().invokeExact();
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * Finds this class's static bootstrap of type bootstrapMethodType and caches the handle in
	 * cell 1. Every other site passes this handle to Linkage.site.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1,MethodHandles.lookup().findStatic(UseEntityListener.class,"",bootstrapMethodType()),null);
			} catch (ReflectiveOperationException error) {
				// Reflective lookup failures are turned into the matching LinkageError before
				// being stored, since cells hold only LinkageError.
				linked = Linkage.keep(1,null,Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1,null, error);
			}
		}
		return (MethodHandle)linked.get();
	}

	/**
	 * (Lookup, String, MethodType, String) returning Object, the same shape as the bootstrap
	 * above.
	 */
	private static MethodType bootstrapMethodType() {
		Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };

		return MethodType.methodType(Object.class,parameters);
	}

	/**
	 * A type with no parameters and a void result, used for the call site that initBootstrap runs.
	 */
	private static MethodType voidType() {
		Class<?>[] parameters = { };

		return MethodType.methodType(Void.TYPE,parameters);
	}

	/**
	 * Cell 2 call site of type (long)Field. Every helper below follows this pattern: link on first
	 * use, store value or error, then invoke the stored site's target with invokeExact.
	 */
	private static Field fieldById(long key) {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",longToField(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			// The cast to Field is part of the exact type invokeExact checks. Without it the call
			// would have type (long)Object and throw WrongMethodTypeException.
			return (Field)site.getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * (long) returning Field, shared by fieldById and fieldById2.
	 */
	private static MethodType longToField() {
		Class<?>[] parameters = { Long.TYPE };

		return MethodType.methodType(Field.class,parameters);
	}

	/**
	 * Cell 3, type (Object)Object[]. onPacketReceiving uses the result as the reflective argument
	 * list.
	 */
	private static Object[] argsOf(Object after) {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectToArray(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			return (Object[])site.getTarget().invokeExact(after);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	private static MethodType objectToArray() {
		Class<?>[] parameters = { Object.class };

		return MethodType.methodType(Object[].class,parameters);
	}

	/**
	 * Cell 4, type (long)Method. It supplies the method that decides whether a packet is skipped.
	 */
	private static Method methodById(long key) {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",longToMethod(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			return (Method)site.getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * (long) returning Method.
	 */
	private static MethodType longToMethod() {
		Class<?>[] parameters = { Long.TYPE };

		return MethodType.methodType(Method.class,parameters);
	}

	/**
	 * Cell 5. The handler throws whatever RuntimeException this returns for a failure in the skip
	 * check.
	 */
	private static RuntimeException toRuntime(Object target) {
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectToRuntime(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			return (RuntimeException)site.getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * (Object) returning RuntimeException, shared by every failure-mapping helper in cells 5 to
	 * 17.
	 */
	private static MethodType objectToRuntime() {
		Class<?>[] parameters = { Object.class };

		return MethodType.methodType(RuntimeException.class,parameters);
	}

	/**
	 * Cell 6. Maps an exception raised while reading the entity-use action.
	 */
	private static RuntimeException asRuntime(Object target) {
		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectToRuntime(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(6,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			return (RuntimeException)site.getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * Cell 7. Maps an exception from the attack map lookup.
	 */
	private static RuntimeException failAfterCheck(Object target) {
		Linkage linked = Linkage.cells.get(7);
		if (linked == null) {
			try {
				linked = Linkage.keep(7,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectToRuntime(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(7,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			return (RuntimeException)site.getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * Cell 8. Maps an exception from seeding the interact map.
	 */
	private static RuntimeException failPut(Object target) {
		Linkage linked = Linkage.cells.get(8);
		if (linked == null) {
			try {
				linked = Linkage.keep(8,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectToRuntime(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(8,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			return (RuntimeException)site.getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * Cell 9. Maps an exception from fetching the interact map or player UUID.
	 */
	private static RuntimeException failLoop(Object target) {
		Linkage linked = Linkage.cells.get(9);
		if (linked == null) {
			try {
				linked = Linkage.keep(9,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectToRuntime(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(9,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			return (RuntimeException)site.getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * Cell 10. Maps an exception from the interact map containsKey check.
	 */
	private static RuntimeException failEnd(Object target) {
		Linkage linked = Linkage.cells.get(10);
		if (linked == null) {
			try {
				linked = Linkage.keep(10,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectToRuntime(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(10,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			return (RuntimeException)site.getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * Cell 11, type (long)Field. It supplies the field whose value is the CombatLogListener.
	 */
	private static Field fieldById2(long key) {
		Linkage linked = Linkage.cells.get(11);
		if (linked == null) {
			try {
				linked = Linkage.keep(11,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",longToField(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(11,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			return (Field)site.getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * Cell 12. Maps an exception from seeding the general packet map.
	 */
	private static RuntimeException failCheck(Object target) {
		Linkage linked = Linkage.cells.get(12);
		if (linked == null) {
			try {
				linked = Linkage.keep(12,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectToRuntime(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(12,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			return (RuntimeException)site.getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * Cell 13. Maps an exception from reading the active state.
	 */
	private static RuntimeException failRemove(Object target) {
		Linkage linked = Linkage.cells.get(13);
		if (linked == null) {
			try {
				linked = Linkage.keep(13,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectToRuntime(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(13,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			return (RuntimeException)site.getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * Cell 14. Wraps the result of the cell 13 mapping in another layer.
	 */
	private static RuntimeException failDone(Object target) {
		Linkage linked = Linkage.cells.get(14);
		if (linked == null) {
			try {
				linked = Linkage.keep(14,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectToRuntime(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(14,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			return (RuntimeException)site.getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * Cell 15. Maps an exception from the active-player gate.
	 */
	private static RuntimeException failTwo(Object target) {
		Linkage linked = Linkage.cells.get(15);
		if (linked == null) {
			try {
				linked = Linkage.keep(15,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectToRuntime(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(15,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			return (RuntimeException)site.getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * Cell 16. Maps an exception from fetching the packet map or UUID.
	 */
	private static RuntimeException failOne(Object target) {
		Linkage linked = Linkage.cells.get(16);
		if (linked == null) {
			try {
				linked = Linkage.keep(16,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectToRuntime(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(16,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			return (RuntimeException)site.getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * Cell 17. Maps an exception from the packet map containsKey check.
	 */
	private static RuntimeException failFinal(Object target) {
		Linkage linked = Linkage.cells.get(17);
		if (linked == null) {
			try {
				linked = Linkage.keep(17,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectToRuntime(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(17,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			return (RuntimeException)site.getTarget().invokeExact(target);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * Cell 18, type (long)int. It gives resolveClass its table index.
	 */
	private static int indexOfClass(long key) {
		Linkage linked = Linkage.cells.get(18);
		if (linked == null) {
			try {
				linked = Linkage.keep(18,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",longToInt(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(18,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			return (int)site.getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * (long) returning int, shared by the three index helpers.
	 */
	private static MethodType longToInt() {
		Class<?>[] parameters = { Long.TYPE };

		return MethodType.methodType(Integer.TYPE,parameters);
	}

	/**
	 * Cell 19, three Object arguments returning Field. findFieldInHierarchy passes class, name and
	 * type.
	 */
	private static Field findFieldLinked(Object target,Object self,Object parameter) {
		Linkage linked = Linkage.cells.get(19);
		if (linked == null) {
			try {
				linked = Linkage.keep(19,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",threeObjectsToField(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(19,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			return (Field)site.getTarget().invokeExact(target,self,parameter);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * Three Object parameters returning Field.
	 */
	private static MethodType threeObjectsToField() {
		Class<?>[] parameters = { Object.class,Object.class,Object.class };

		return MethodType.methodType(Field.class,parameters);
	}

	/**
	 * Cell 20. The per-interface field lookup in findFieldInHierarchy.
	 */
	private static Field findFieldInInterface(Object target,Object self,Object parameter) {
		Linkage linked = Linkage.cells.get(20);
		if (linked == null) {
			try {
				linked = Linkage.keep(20,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",threeObjectsToField(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(20,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			return (Field)site.getTarget().invokeExact(target,self,parameter);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * Cell 21. The table index for resolveField.
	 */
	private static int indexOfKey(long key) {
		Linkage linked = Linkage.cells.get(21);
		if (linked == null) {
			try {
				linked = Linkage.keep(21,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",longToInt(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(21,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			return (int)site.getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * Cell 22, type (long)Class. It turns the owner key in resolveField into a class.
	 */
	private static Class classById(long key) {
		Linkage linked = Linkage.cells.get(22);
		if (linked == null) {
			try {
				linked = Linkage.keep(22,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",longToClass(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(22,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			return (Class)site.getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * (long) returning Class, shared by the class and superOf helpers.
	 */
	private static MethodType longToClass() {
		Class<?>[] parameters = { Long.TYPE };

		return MethodType.methodType(Class.class,parameters);
	}

	/**
	 * Cell 23. It turns resolveField's type key into a class.
	 */
	private static Class classById2(long key) {
		Linkage linked = Linkage.cells.get(23);
		if (linked == null) {
			try {
				linked = Linkage.keep(23,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",longToClass(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(23,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			return (Class)site.getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * Cell 24. The per-class field check in resolveField's walk.
	 */
	private static Field findFieldLinked2(Object target,Object self,Object parameter) {
		Linkage linked = Linkage.cells.get(24);
		if (linked == null) {
			try {
				linked = Linkage.keep(24,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",threeObjectsToField(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(24,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			return (Field)site.getTarget().invokeExact(target,self,parameter);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * Cell 25. The per-interface field check in resolveField's walk.
	 */
	private static Field findFieldInInterface2(Object target,Object self,Object parameter) {
		Linkage linked = Linkage.cells.get(25);
		if (linked == null) {
			try {
				linked = Linkage.keep(25,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",threeObjectsToField(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(25,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			return (Field)site.getTarget().invokeExact(target,self,parameter);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * Cell 26. It supplies the class that replaces a null superclass in resolveField.
	 */
	private static Class superOf(long key) {
		Linkage linked = Linkage.cells.get(26);
		if (linked == null) {
			try {
				linked = Linkage.keep(26,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",longToClass(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(26,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			return (Class)site.getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * Cell 27, five arguments returning Method. The class check in findMethodInHierarchy.
	 */
	private static Method findMethodLinked(Object target,Object self,Object parameter,int metrics,Class[] builder) {
		Linkage linked = Linkage.cells.get(27);
		if (linked == null) {
			try {
				linked = Linkage.keep(27,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",fiveArgsToMethod(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(27,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			return (Method)site.getTarget().invokeExact(target,self,parameter,metrics,builder);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * Three Objects, an int count and a Class array, returning Method.
	 */
	private static MethodType fiveArgsToMethod() {
		Class<?>[] parameters = { Object.class,Object.class,Object.class,Integer.TYPE,Class[].class };

		return MethodType.methodType(Method.class,parameters);
	}

	/**
	 * Cell 28. The per-interface method check in findMethodInHierarchy.
	 */
	private static Method findMethodInInterface(Object target,Object self,Object parameter,int metrics,Class[] builder) {
		Linkage linked = Linkage.cells.get(28);
		if (linked == null) {
			try {
				linked = Linkage.keep(28,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",fiveArgsToMethod(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(28,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			return (Method)site.getTarget().invokeExact(target,self,parameter,metrics,builder);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * Cell 29. The table index for resolveMethod.
	 */
	private static int indexOfKey2(long key) {
		Linkage linked = Linkage.cells.get(29);
		if (linked == null) {
			try {
				linked = Linkage.keep(29,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",longToInt(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(29,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			return (int)site.getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * Cell 30. It turns resolveMethod's owner key into a class.
	 */
	private static Class classById3(long key) {
		Linkage linked = Linkage.cells.get(30);
		if (linked == null) {
			try {
				linked = Linkage.keep(30,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",longToClass(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(30,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			return (Class)site.getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * Cell 31. It turns each parameter and return type key into a class.
	 */
	private static Class classById4(long key) {
		Linkage linked = Linkage.cells.get(31);
		if (linked == null) {
			try {
				linked = Linkage.keep(31,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",longToClass(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(31,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			return (Class)site.getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * Cell 32. The per-class method check in resolveMethod's first pass.
	 */
	private static Method findMethodLinked2(Object target,Object self,Object parameter,int metrics,Class[] builder) {
		Linkage linked = Linkage.cells.get(32);
		if (linked == null) {
			try {
				linked = Linkage.keep(32,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",fiveArgsToMethod(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(32,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			return (Method)site.getTarget().invokeExact(target,self,parameter,metrics,builder);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * Cell 33. It supplies the replacement class in the first pass. Getting back the class just
	 * searched ends that pass.
	 */
	private static Class superOf2(long key) {
		Linkage linked = Linkage.cells.get(33);
		if (linked == null) {
			try {
				linked = Linkage.keep(33,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",longToClass(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(33,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			return (Class)site.getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * Cell 34. The per-interface method check in resolveMethod's second pass.
	 */
	private static Method findMethodInInterface2(Object target,Object self,Object parameter,int metrics,Class[] builder) {
		Linkage linked = Linkage.cells.get(34);
		if (linked == null) {
			try {
				linked = Linkage.keep(34,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",fiveArgsToMethod(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(34,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			return (Method)site.getTarget().invokeExact(target,self,parameter,metrics,builder);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * Cell 35. It supplies the replacement for a null superclass in the second pass.
	 */
	private static Class superOf3(long key) {
		Linkage linked = Linkage.cells.get(35);
		if (linked == null) {
			try {
				linked = Linkage.keep(35,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",longToClass(),""),null);
			} catch (LinkageError error) {
				linked = Linkage.keep(35,null, error);
			}
		}
		try {
			CallSite site = (CallSite)linked.get();

			return (Class)site.getTarget().invokeExact(key);
		} catch (Throwable thrown) {
			throw Linkage.<RuntimeException>pass(thrown);
		}
	}

	/**
	 * A cell's settled outcome: either a linked value or the LinkageError met while linking, set
	 * once and never replaced.
	 */
	private static final class Linkage {

		/**
		 * 36 cells cover indexes 0 to 35, the highest used above. A cell still null means its site
		 * is not linked yet.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(36);

		final Object value;

		final LinkageError error;

		Linkage(Object value,LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet stores only into an empty cell and then returns what the cell holds. If
		 * two threads race, both use the first stored Linkage, even when that holds an error and
		 * the other holds a value.
		 */
		static Linkage keep(int at,Object value,LinkageError error) {
			cells.compareAndSet(at,null,new Linkage(value,error));

			return cells.get(at);
		}

		/**
		 * Throws the stored error on every call, so a failed link fails the same way each time.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * The metadata is passed as lookup, name, call-site type and one extra string, so
		 * metadata[2] is the expected type. The result must be a CallSite whose target type equals
		 * it exactly. Errors pass through unchanged, and other throwables are wrapped in
		 * BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap,Object... metadata) {
			try {
				Object site = bootstrap.invokeWithArguments(metadata);
				if (!(site instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite)site).getTarget().type().equals(metadata[2])) {
					throw new WrongMethodTypeException();
				}
				return site;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Requires a bootstrap with at least two parameters, the first a Lookup. It then runs the
		 * bootstrap and passes the result through an identity handle for the class in metadata[2],
		 * which casts it to that type.
		 */
		static Object constant(MethodHandle bootstrap,Object... metadata) {
			try {
				if (bootstrap.type().parameterCount()<2||bootstrap.type().parameterType(0)!=MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>)metadata[2]).invoke(bootstrap.invokeWithArguments(metadata));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Reuses the cause directly when it is already a LinkageError. Otherwise the exception
		 * type chooses IllegalAccessError, NoSuchMethodError, NoSuchFieldError or, by default,
		 * IncompatibleClassChangeError, with the cause set to the original cause or the exception
		 * itself.
		 */
		static LinkageError failure(ReflectiveOperationException operationException) {
			if (operationException.getCause() instanceof LinkageError) {
				return (LinkageError)operationException.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(operationException.getMessage());
			if (operationException instanceof java.lang.IllegalAccessException) {
				error = new IllegalAccessError(operationException.getMessage());
			}
			if (operationException instanceof java.lang.NoSuchMethodException) {
				error = new NoSuchMethodError(operationException.getMessage());
			}
			if (operationException instanceof java.lang.NoSuchFieldException) {
				error = new NoSuchFieldError(operationException.getMessage());
			}
			error.initCause(operationException.getCause()==null?operationException:operationException.getCause());
			return error;
		}

		/**
		 * The same unchecked rethrow as rethrow: erasure turns the cast into a no-op, so the
		 * throwable propagates unchanged.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T)thrown;
		}
	}
}
