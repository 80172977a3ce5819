/*
 * Each run goes through the players the server reports online and calls ViolationTracker3.update
 * with the owning tracker, the player's UUID and an amount of 1. The guard value from ServerInfo
 * is read once, before the loop starts. bootstrap and decrypt resolve encoded call targets into
 * ConstantCallSites the same way as their counterparts in OrderedEntryMap. decrypt differs in its
 * 21-entry mask table and its starting rotation of 21.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.Iterator;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class PlayerTickTask2 implements Runnable {
   /**
    * This tracker is passed as the first argument of each update call made from run().
    */
   final ViolationTracker3 owner;

   PlayerTickTask2(ViolationTracker3 tracker) {
      this.owner = tracker;
   }

   @Override
   public void run() {
      String guard = ServerInfo.guardValue();
      Iterator players = Bukkit.getOnlinePlayers().iterator();
      String guardCopy = guard;

      while(players.hasNext()) {
         Player p = (Player)players.next();
         // update is static and takes the tracker explicitly; every player gets the same increment
         // of 1.
         ViolationTracker3.update(this.owner, p.getUniqueId(), 1);
         if(guardCopy == null) {
            break;
         }
      }
   }

   // Resolves an encoded "opcode, owner, name, descriptor" call target into a constant call site
   private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType, String encoded) {
      // Any failure, from a bad opcode to a decoded string with too few fields, surfaces as a
      // BootstrapMethodError without a cause.
      try {
         String[] parts = decrypt(encoded, 411125608).split(decrypt("", 675659568));
         int opcode = Integer.valueOf(parts[0]);
         String className = parts[1];
         String methodName = parts[2];
         String descriptor = parts[3];
         Object constant;
         try {
            ClassLoader loader = PlayerTickTask2.class.getClassLoader();
            Class instanceClz = Class.forName(className);
            MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
            MethodHandle callee;
            // 182 and 185 (invokevirtual and invokeinterface) share findVirtual, so the receiver
            // becomes the handle's first parameter; 184 (invokestatic) uses findStatic.
            switch(opcode) {
            case 182:
            case 185:
               callee = caller.findVirtual(instanceClz, methodName, methodType);
               break;
            case 184:
               callee = caller.findStatic(instanceClz, methodName, methodType);
               break;
            default:
               throw new BootstrapMethodError();
            }

            callee = callee.asType(invokedType);

            Class holderClass = Class.forName(decrypt("", 1739316288));
            Class handleClass = Class.forName(decrypt("", -996128081));
            constant = holderClass.getConstructor(new Class[]{handleClass}).newInstance(new Object[]{callee});
            holderClass.getMethod(decrypt("", 1642028572), new Class[]{handleClass}).invoke(constant, new Object[]{callee});
         } catch (Throwable e) {
            throw new BootstrapMethodError();
         }

         Method method = constant.getClass().getMethod(decrypt("", -1495553022), new Class[0]);
         return new ConstantCallSite((MethodHandle)method.invoke(constant, new Object[0]));
      } catch (Throwable e) {
         throw new BootstrapMethodError();
      }
   }

   // XOR decoder; the key is mixed with the hash of the calling method's name
   private static String decrypt(String hex, int key) {
      byte[] bytes = DatatypeConverter.parseHexBinary(hex);
      // Frame 1 is the calling method, so renaming bootstrap changes what each decrypt call here
      // produces whenever a mixing round runs.
      int callerHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

      for(int i = 0; i < bytes.length; i++) {
         byte mask;
         // Masks repeat every 21 bytes, unlike the 24-byte cycle in OrderedEntryMap.
         switch(i % 21) {
         case 0:
            mask = 74;
            break;
         case 1:
            mask = -27;
            break;
         case 2:
            mask = -3;
            break;
         case 3:
            mask = 81;
            break;
         case 4:
            mask = 61;
            break;
         case 5:
            mask = -59;
            break;
         case 6:
            mask = 55;
            break;
         case 7:
            mask = 50;
            break;
         case 8:
            mask = 78;
            break;
         case 9:
            mask = -49;
            break;
         case 10:
            mask = 86;
            break;
         case 11:
            mask = 27;
            break;
         case 12:
            mask = -23;
            break;
         case 13:
            mask = -66;
            break;
         case 14:
            mask = 0;
            break;
         case 15:
            mask = 47;
            break;
         case 16:
            mask = -20;
            break;
         case 17:
            mask = 47;
            break;
         case 18:
            mask = 45;
            break;
         case 19:
            mask = -22;
            break;
         case 20:
            mask = -124;
            break;
         default:
            throw new BootstrapMethodError();
         }

         int rotation = 21;
         // The round count is key % 3, recomputed for each byte as key changes. A negative key
         // runs no rounds, which leaves rotation at 21, so the byte is XORed with the low byte of
         // table[i % 21] ^ 21 ^ key.
         for(int q = 0; q < key % 3; ++q) {
            key ^= callerHash;
            rotation = rotation >>> q | rotation << -q;
            mask ^= rotation - 1;
            ++rotation;
         }

         bytes[i] ^= (byte)(mask ^ (rotation ^ key));
      }

      // Bytes are turned into text with the platform default charset.
      return new String(bytes);
   }
}
