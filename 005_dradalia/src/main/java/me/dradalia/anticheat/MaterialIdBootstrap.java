/*
 * Gives Bukkit sword, bow and shield materials small integer codes, and resolves invokedynamic
 * call sites to method handles. The static block sets materialIds by ordinal. __ decodes a hex
 * parameter into an opcode, class, name and descriptor, finds the handle, and has a reflectively
 * built object produce the handle that goes into a ConstantCallSite. decryptString XORs hex bytes
 * with a 22-entry table, a shifting value and a key that may fold in the calling method's name.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Material;

class MaterialIdBootstrap {
  /**
   * One slot per Material constant; materials not named below read 0.
   */
  static final int[] materialIds = new int[Material.values().length];
  static {
    // Every entry is guarded separately, so a Material constant missing from the running server
    // raises NoSuchFieldError only for that entry and the remaining codes are still stored.
    try {
      materialIds[Material.STONE_SWORD.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      materialIds[Material.DIAMOND_SWORD.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      materialIds[Material.IRON_SWORD.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      materialIds[Material.GOLD_SWORD.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
    try {
      materialIds[Material.WOOD_SWORD.ordinal()] = 5;
    } catch (NoSuchFieldError e) {
    }
    try {
      materialIds[Material.BOW.ordinal()] = 6;
    } catch (NoSuchFieldError e) {
    }
    try {
      materialIds[Material.SHIELD.ordinal()] = 7;
    } catch (NoSuchFieldError e) {
    }
  }

  // Bootstrap method for invokedynamic call sites. Its name is resolved by the call sites and
  // also feeds the string decryption key (via the caller's method name), so it must stay "__".
  private static Object __(MethodHandles.Lookup caller, String invokedName, MethodType invokedType, String parms) {
    try {
      String[] decrypted =
          decryptString(parms, -1332418496).split(decryptString("", -798862698));

      int opcode = Integer.valueOf(decrypted[0]);
      String className = decrypted[1];
      String methodName = decrypted[2];
      String methodType = decrypted[3];

      // Both stay null until the inner try succeeds; any failure there throws before handler is
      // used.
      MethodHandle methodHandle = null;
      Object handler = null;
      try {
        ClassLoader classloader = MaterialIdBootstrap.class.getClassLoader();
        // Single-argument forName uses the loader that defined this class; the loader above only
        // resolves types named in the descriptor.
        Class<?> methodClass = Class.forName(className);
        MethodType methodMethodType =
            MethodType.fromMethodDescriptorString(methodType, classloader);

        // 182 = invokevirtual, 185 = invokeinterface, 184 = invokestatic
        switch (opcode) {
          case 182:
          case 185:
            methodHandle = caller.findVirtual(methodClass, methodName, methodMethodType);
            break;
          case 184:
            methodHandle = caller.findStatic(methodClass, methodName, methodMethodType);
            break;
          default:
            throw (new BootstrapMethodError());
        }
        // Converts the handle to the exact type the call site expects; an incompatible type throws
        // and surfaces as BootstrapMethodError.
        methodHandle = methodHandle.asType(invokedType);
        Class<?> handlerClass = Class.forName(decryptString("",
            -1053759814));
        Class<?>[] constructorClazzes =
            new Class<?>[] {Class.forName(decryptString("", 1017057487))};
        // The decoded class is built through its public constructor taking one argument of the
        // second decoded class, with the handle as the argument.
        handler = handlerClass.getConstructor(constructorClazzes).newInstance(methodHandle);
        handlerClass.getMethod(decryptString("", -509096039), constructorClazzes)
            .invoke(handler, methodHandle);
      } catch (Throwable e) {
        throw (new BootstrapMethodError());
      }

      // Outside the inner try, but the outer catch still maps any reflection failure here to
      // BootstrapMethodError.
      Method genMethod = handler.getClass().getMethod(decryptString("", -241850050));
      MethodHandle output = (MethodHandle) genMethod.invoke(handler);
      return (new ConstantCallSite(output));
    } catch (Throwable e) {
      throw (new BootstrapMethodError());
    }
  }

  // XOR-decodes a hex string; the key mixes a fixed table, the given number and the caller's method name.
  private static String decryptString(String str, int decryptNum) {
    byte[] bytes = DatatypeConverter.parseHexBinary(str);
    // Element 1 of the stack trace is decryptString's caller, whose name's hash can enter the key.
    int methodHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();
    for (int i = 0; i < bytes.length; ++i) {
      byte b = 0;
      // The table byte cycles with period 22, so input bytes 0 and 22 start from the same value.
      switch (i % 22) {
        case 0:
          b = -69;
          break;
        case 1:
          b = -43;
          break;
        case 2:
          b = -79;
          break;
        case 3:
          b = 92;
          break;
        case 4:
          b = 17;
          break;
        case 5:
          b = -66;
          break;
        case 6:
          b = -24;
          break;
        case 7:
          b = -32;
          break;
        case 8:
          b = 112;
          break;
        case 9:
          b = -64;
          break;
        case 10:
          b = -116;
          break;
        case 11:
          b = -126;
          break;
        case 12:
          b = 0;
          break;
        case 13:
          b = -62;
          break;
        case 14:
          b = 51;
          break;
        case 15:
          b = 108;
          break;
        case 16:
          b = 23;
          break;
        case 17:
          b = 3;
          break;
        case 18:
          b = 78;
          break;
        case 19:
          b = -78;
          break;
        case 20:
          b = -9;
          break;
        case 21:
          b = 35;
          break;
        default:
          throw (new BootstrapMethodError());
      }

      // Reset to the table length for each byte, unlike decryptNum, which keeps any changes from
      // earlier bytes.
      int shift = 22;

      // The pass count is decryptNum % 3, checked again after each XOR with the hash; negative
      // values give a negative remainder, so no passes run.
      for (int j = 0; j < decryptNum % 3; ++j) {
        decryptNum ^= methodHash;
        // Equivalent to rotating right by j, since Java masks the shift -j to -j & 31; with j=0
        // the value is unchanged.
        shift = (shift >>> j) | (shift << -j);
        byte negB = (byte) (shift - 1);
        b ^= negB;
        ++shift;
      }

      bytes[i] ^= (b ^ shift ^ decryptNum);
    }

    // Builds the result with the platform default charset.
    return (new String(bytes));
  }
}
