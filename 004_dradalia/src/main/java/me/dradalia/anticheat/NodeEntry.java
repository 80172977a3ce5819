/*
 * Exposes a ScheduledEntry's key and value as a read-only Map.Entry that reads the wrapped node on
 * every call, so later changes to the node show through. A private bootstrap resolves a method
 * from an encoded descriptor into a ConstantCallSite, using the decoder below it.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;

final class NodeEntry implements Map.Entry {
   final ScheduledEntry node;

   NodeEntry(ScheduledEntry node) {
      this.node = node;
   }

   @Override
   public Object getKey() {
      return this.node.key;
   }

   @Override
   public Object getValue() {
      return this.node.value;
   }

   @Override
   public Object setValue(Object arg0) {
      throw new UnsupportedOperationException();
   }

   /**
    * Splits the decoded argument into four fields: an opcode number, a class name, a method name
    * and a descriptor. Any other opcode, a missing field or any failed lookup ends in a
    * BootstrapMethodError that carries no cause.
    */
   private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type, String encoded) {
      try {
         String s = decryptString(encoded, -1281760211);
         String[] items = s.split(decryptString("", 1920565705));
         int opc = Integer.valueOf(items[0]);
         String className = items[1];
         String methodName = items[2];
         String methodSig = items[3];
         MethodHandle origin;
         try {
            ClassLoader loader = NodeEntry.class.getClassLoader();
            Class owner = Class.forName(className);
            MethodType methodType = MethodType.fromMethodDescriptorString(methodSig, loader);
            switch (opc) {
               case 182: // invokevirtual
               case 185: // invokeinterface
                  origin = caller.findVirtual(owner, methodName, methodType);
                  break;
               case 184: //invokestatic
                  origin = caller.findStatic(owner, methodName, methodType);
                  break;
               default:
                  throw new BootstrapMethodError();
            }
            // Adapts the resolved handle to the call site's type; if the types cannot be
            // converted, this throws and becomes a BootstrapMethodError.
            MethodHandle handle = origin.asType(type);
            Class annClass = Class.forName(decryptString("", -1744548959));
            Class mhClass = Class.forName(decryptString("", 1602017143));
            // A class named by a decoded string is built around the handle. After a second call
            // with the handle, its no-argument method must return the MethodHandle that the site
            // binds to.
            Object inst = annClass.getConstructor(mhClass).newInstance(handle);
            Method annMethod = annClass.getMethod(decryptString("", -30007793), mhClass);
            annMethod.invoke(inst, handle);
            annClass = inst.getClass();
            Method getMethod = annClass.getMethod(decryptString("", 1130349303));
            Object site = getMethod.invoke(inst);
            return new ConstantCallSite((MethodHandle) site);
         } catch (Throwable t) {
            throw new BootstrapMethodError();
         }
      } catch (Throwable t) {
         throw new BootstrapMethodError();
      }
   }

   /**
    * Each hex-decoded byte is XORed with a constant chosen by index modulo 24, so byte 25 reuses
    * the constant of byte 1, and with values mixed from the key. The inner loop runs key % 3
    * times, which is zero for a negative key. For key 4 it runs once: at j 0 the rotate leaves
    * shift at 24, data is XORed with 23, and shift ends at 25.
    */
   private static String decryptString(String encoded, int key) {
      byte[] bytes = DatatypeConverter.parseHexBinary(encoded);
      int status = new Throwable().getStackTrace()[1].getMethodName().hashCode();
      for (int i = 0; i < bytes.length; ++i) {
         byte data;
         switch (i % 24) {
            case 0:
               data = -117;
               break;
            case 1:
               data = 54;
               break;
            case 2:
               data = 76;
               break;
            case 3:
               data = -27;
               break;
            case 4:
               data = 0;
               break;
            case 5:
               data = 118;
               break;
            case 6:
               data = 19;
               break;
            case 7:
               data = -22;
               break;
            case 8:
               data = 94;
               break;
            case 9:
               data = 5;
               break;
            case 10:
               data = 9;
               break;
            case 11:
               data = 66;
               break;
            case 12:
               data = 113;
               break;
            case 13:
               data = -30;
               break;
            case 14:
               data = -32;
               break;
            case 15:
               data = -90;
               break;
            case 16:
               data = 59;
               break;
            case 17:
               data = -40;
               break;
            case 18:
               data = -42;
               break;
            case 19:
               data = -57;
               break;
            case 20:
               data = -127;
               break;
            case 21:
               data = 40;
               break;
            case 22:
               data = -45;
               break;
            case 23:
               data = 91;
               break;
            default:
               throw new BootstrapMethodError();
         }
         int shift = 24;
         for (int j = 0; j < key % 3; ++j) {
            // Mixes in the hash of the calling method's name, so the same input decodes
            // differently when called from another method.
            key ^= status;
            shift = (shift >>> j) | shift << -j;
            data ^= shift - 1;
            shift += 1;
         }
         // Key is not reset between bytes, so each pass's mixing carries into all later bytes.
         bytes[i] ^= data ^ shift ^ key;
      }
      return new String(bytes);
   }
}
