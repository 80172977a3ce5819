/*
 * Maps Bukkit entity types to small integer codes and links invokedynamic call sites to methods
 * found at run time. The static block fills entityTypeIds by enum ordinal. __ decodes its hex
 * argument through decryptString into an opcode, owner class, method name and descriptor, then
 * looks up a matching method handle. It passes that handle to a reflectively built object and
 * returns the object's resulting handle in a ConstantCallSite. decryptString's key can mix in the
 * name of the method calling it, which ties its output to being called from __.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.EntityType;

class EntityIdBootstrap {
  /**
   * Indexed by EntityType ordinal; types not set below keep the default 0, and codes 1 to 3 are
   * fixed here.
   */
  static final int[] entityTypeIds = new int[EntityType.values().length];
  static {
    // Each assignment has its own try, so a constant absent from the running EntityType enum fails
    // with NoSuchFieldError for that entry alone, leaving its slot 0 while the class still loads.
    try {
      entityTypeIds[EntityType.BOAT.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      entityTypeIds[EntityType.HORSE.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      entityTypeIds[EntityType.PIG.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
  }

  // Bootstrap method for invokedynamic call sites. Its name is resolved by the call sites and
  // also feeds the string decryption key (via the caller's method name), so it must stay "__".
  private static Object __(MethodHandles.Lookup caller, String invokedName, MethodType invokedType, String parms) {
    try {
      // The outer try turns any failure, such as fewer than four parts after split or a
      // non-numeric first part, into BootstrapMethodError.
      String[] decrypted =
          decryptString(parms, -596110049).split(decryptString("", -925537225));

      int opcode = Integer.valueOf(decrypted[0]);
      String className = decrypted[1];
      String methodName = decrypted[2];
      String methodType = decrypted[3];

      MethodHandle methodHandle = null;
      Object handler = null;
      try {
        ClassLoader classloader = EntityIdBootstrap.class.getClassLoader();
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
        methodHandle = methodHandle.asType(invokedType);
        Class<?> handlerClass = Class.forName(decryptString("",
            -640848845));
        // The decoded class must have a public one-argument constructor taking the handle, and the
        // decoded method is then invoked with that same handle.
        Class<?>[] constructorClazzes =
            new Class<?>[] {Class.forName(decryptString("", -2046792062))};
        handler = handlerClass.getConstructor(constructorClazzes).newInstance(methodHandle);
        handlerClass.getMethod(decryptString("", 1391319742), constructorClazzes)
            .invoke(handler, methodHandle);
      } catch (Throwable e) {
        throw (new BootstrapMethodError());
      }

      // A public no-argument method on the built object supplies the final handle;
      // ConstantCallSite binds it permanently, so this bootstrap runs once per call site.
      Method genMethod = handler.getClass().getMethod(decryptString("", 1505142879));
      MethodHandle output = (MethodHandle) genMethod.invoke(handler);
      return (new ConstantCallSite(output));
    } catch (Throwable e) {
      throw (new BootstrapMethodError());
    }
  }

  // XOR-decodes a hex string; the key mixes a fixed table, the given number and the caller's method name.
  private static String decryptString(String str, int decryptNum) {
    byte[] bytes = DatatypeConverter.parseHexBinary(str);
    // Frame 1 of a fresh stack trace is the method that called decryptString, so a different
    // caller gives a different hash.
    int methodHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();
    for (int i = 0; i < bytes.length; ++i) {
      byte b = 0;
      switch (i % 27) {
        case 0:
          b = -53;
          break;
        case 1:
          b = -78;
          break;
        case 2:
          b = 6;
          break;
        case 3:
          b = -116;
          break;
        case 4:
          b = -110;
          break;
        case 5:
          b = 117;
          break;
        case 6:
          b = 66;
          break;
        case 7:
          b = 11;
          break;
        case 8:
          b = 123;
          break;
        case 9:
          b = -58;
          break;
        case 10:
          b = 37;
          break;
        case 11:
          b = -118;
          break;
        case 12:
          b = 69;
          break;
        case 13:
          b = -4;
          break;
        case 14:
          b = 62;
          break;
        case 15:
          b = 12;
          break;
        case 16:
          b = 97;
          break;
        case 17:
          b = 83;
          break;
        case 18:
          b = 82;
          break;
        case 19:
          b = -91;
          break;
        case 20:
          b = 117;
          break;
        case 21:
          b = 64;
          break;
        case 22:
          b = -24;
          break;
        case 23:
          b = 18;
          break;
        case 24:
          b = 118;
          break;
        case 25:
          b = -121;
          break;
        case 26:
          b = -27;
          break;
        default:
          throw (new BootstrapMethodError());
      }

      int shift = 27;

      // Runs decryptNum % 3 times, re-read after each pass; Java's remainder is negative for
      // negative values, so a negative or multiple-of-3 decryptNum skips the loop and the hash.
      // decryptNum is never reset, so changes here carry into later bytes.
      for (int j = 0; j < decryptNum % 3; ++j) {
        decryptNum ^= methodHash;
        // A left shift by -j uses -j & 31, making this a right rotation by j: from 27, j=0 keeps
        // 27 (b ^= 26, shift 28), then j=1 gives 14 (b ^= 13, shift 15).
        shift = (shift >>> j) | (shift << -j);
        byte negB = (byte) (shift - 1);
        b ^= negB;
        ++shift;
      }

      // The compound assignment keeps only the low 8 bits of the int key.
      bytes[i] ^= (b ^ shift ^ decryptNum);
    }

    return (new String(bytes));
  }
}
