/*
 * Builds a lookup array, indexed by Material ordinal, that gives small case numbers to the stone,
 * diamond, iron, gold and wood swords, the bow and the shield; every other material reads 0. The
 * class also holds a bootstrap method that turns an encoded descriptor into a fixed call site, and
 * a decodeString helper that both the bootstrap and its inner lookups use to recover text from
 * hex.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Material;

/**
 * Switch table mapping weapon material ordinals to case numbers.
 */
public class MaterialSwitchMap {
  /**
   * Sized to the count of Material constants, so any ordinal is a valid index; for example
   * STONE_SWORD reads 1 and SHIELD reads 7.
   */
  public static final int[] swordIds = new int[Material.values().length];

  private static final byte[] STRING_KEY = "STRING_KEY_PLACEHOLDER_".getBytes();

  static {
    // A constant missing from the running server's Material enum throws NoSuchFieldError; catching
    // each one on its own leaves only that slot at 0 while the rest are still filled.
    try {
      swordIds[Material.STONE_SWORD.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      swordIds[Material.DIAMOND_SWORD.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      swordIds[Material.IRON_SWORD.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      swordIds[Material.GOLD_SWORD.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
    try {
      swordIds[Material.WOOD_SWORD.ordinal()] = 5;
    } catch (NoSuchFieldError e) {
    }
    try {
      swordIds[Material.BOW.ordinal()] = 6;
    } catch (NoSuchFieldError e) {
    }
    try {
      swordIds[Material.SHIELD.ordinal()] = 7;
    } catch (NoSuchFieldError e) {
    }
  }

  /**
   * The decoded descriptor is split into a kind number, a class name, a member name and a method
   * descriptor; kind 184 resolves a static method, 182 or 185 a virtual one, and any failure
   * surfaces as BootstrapMethodError.
   */
  private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType, String encodedStuff
  ) {
    try {
      String[] stuff = MaterialSwitchMap.decodeString(encodedStuff, -794994220).split(MaterialSwitchMap.decodeString("", 1488852323));
      int invocationKindInt = Integer.valueOf(stuff[0]);
      Object handle;
      try {
        ClassLoader keyHolderClassLoader = MaterialSwitchMap.class.getClassLoader();
        Class stratagemClass = Class.forName(stuff[1]);
        // The descriptor's types are resolved through this class's loader, so they must be visible
        // from here.
        MethodType keyType = MethodType.fromMethodDescriptorString(stuff[3], keyHolderClassLoader);
        // asType adapts the found handle to the exact type the call site declares; an incompatible
        // shape throws and ends in BootstrapMethodError.
        MethodHandle methodHandle = (switch (invocationKindInt) {
          case 184 -> caller.findStatic(stratagemClass, stuff[2], keyType);
          case 182, 185 -> caller.findVirtual(stratagemClass, stuff[2], keyType);
          default -> throw new BootstrapMethodError();
        }).asType(invokedType);

        Class<?> handleClass = Class.forName(MaterialSwitchMap.decodeString("", 1420659151));
        Class<?> handleParameterClass = Class.forName(MaterialSwitchMap.decodeString("", 1068229095));

        handle = handleClass.getConstructor(handleParameterClass).newInstance(methodHandle);
        handleClass.getMethod(MaterialSwitchMap.decodeString("", 2109795289), handleParameterClass).invoke(handle, methodHandle);
      } catch (Throwable e) {
        throw new BootstrapMethodError();
      }

      Method targetGetter = handle.getClass().getMethod(MaterialSwitchMap.decodeString(
          "",
          976185682));

      MethodHandle invocationScheme = (MethodHandle) targetGetter.invoke(handle);
      // A ConstantCallSite never changes target, so this resolution runs once per call site.
      return new ConstantCallSite(invocationScheme);
    } catch (Throwable e) {
      throw new BootstrapMethodError();
    }
  }

  /**
   * XORs each hex-decoded byte with a key mixed from STRING_KEY, keySeed and the caller's
   * method-name hash, so output depends on which method calls it.
   */
  private static String decodeString(String val, int keySeed) {
    byte[] bytes = DatatypeConverter.parseHexBinary(val);
    // the calling method's name seeds the key stream
    String methodName = new Throwable().getStackTrace()[1].getMethodName();
    int hash = methodName.hashCode();
    for (int index = 0; index < bytes.length; index++) {
      byte key0 = STRING_KEY[index % STRING_KEY.length];
      int keyIndex = STRING_KEY.length;
      // The bound is re-read each pass because keySeed changes inside; a negative remainder skips
      // the loop, e.g. keySeed -794994220 gives -1.
      for (int shrIndex = 0; shrIndex < keySeed % 3; shrIndex++) {
        keySeed ^= hash;
        // Rotates keyIndex right by shrIndex; at shrIndex 0 both halves equal keyIndex, so the
        // value is unchanged.
        keyIndex = ((keyIndex >>> shrIndex) | (keyIndex << -shrIndex));
        key0 ^= keyIndex - 1;
        keyIndex += 1;
      }
      // Changes to keySeed persist to later bytes, so each byte's key depends on those before it.
      bytes[index] ^= (byte) (key0 ^ (keyIndex ^ keySeed));
    }
    return new String(bytes);
  }
}
