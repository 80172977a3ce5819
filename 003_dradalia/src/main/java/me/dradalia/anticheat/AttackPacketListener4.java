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
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Listener for USE_ENTITY packets.
 */
class AttackPacketListener4 extends PacketAdapter {
   final MovementCheck2 check;
   private static Object[] lookupCache;
   private static String[] decodedStrings;

   static {
      callSite0();
   }

   AttackPacketListener4(MovementCheck2 check, Plugin plugin, PacketType[] types) {
      super(plugin, types);
      this.check = check;
   }

   public void onPacketReceiving(PacketEvent event) {
      try {
         boolean allowed = MovementCheck2.isAllowed();
         boolean useEntity;
         try {
            PacketType packetType = event.getPacketType();
            if (!allowed) {
               return;
            }
            useEntity = packetType == PacketType.Play.Client.USE_ENTITY;
         } catch (RuntimeException e) {
            throw callSite1(e);
         }

         if (useEntity) {
            WrapperPlayUseEntity wrapper = new WrapperPlayUseEntity(event.getPacket());
            boolean attack;
            try {
               attack = wrapper.getAction() == EnumWrappers.EntityUseAction.ATTACK;
            } catch (RuntimeException e) {
               throw callSite6(callSite5(callSite2(e)));
            }

            if (attack) {
               boolean cached;
               try {
                  cached = MovementCheck2.getCache(this.check).containsKey(event.getPlayer().getUniqueId());
               } catch (RuntimeException e) {
                  throw callSite6(callSite5(e));
               }

               if (cached) {
                  this.plugin.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new PacketCheckTask(this, event), 150L);
               } else {
                  // the check's current value for this player is fetched reflectively
                  Player player = event.getPlayer();
                  Object[] args = callSite3(event.getPlayer());
                  Method method = callSite4(287416605834718L);
                  int value;
                  try {
                     value = (Integer) method.invoke(this.check, args);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  MovementCheck2.updateValue(this.check, player, value - 4);

                  player = event.getPlayer();
                  args = callSite7(event.getPlayer());
                  method = callSite8(287416605834718L);
                  try {
                     value = (Integer) method.invoke(this.check, args);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  MovementCheck2.updateDecayedValue(this.check, player, (int) (value * 0.98));
               }
            }

            if (allowed) {
               return;
            }
         }

         try {
            MovementCheck2.getCache(this.check).put(event.getPlayer().getUniqueId(), false);
         } catch (RuntimeException e) {
            throw callSite9(e);
         }
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   private static RuntimeException identityRuntime(RuntimeException e) {
      return e;
   }

   private static int decodeString(long context) {
      int encoded = (int) (context >>> 46);
      if (decodedStrings[encoded] != null) {
         return encoded;
      }
      Object src = lookupCache[encoded];

      int base;
      switch ((int) (context >>> 42 & 63L)) {
         case 0:
            base = 62;
            break;
         case 1:
            base = 41;
            break;
         case 2:
            base = 14;
            break;
         case 3:
            base = 10;
            break;
         case 4:
            base = 12;
            break;
         case 5:
            base = 47;
            break;
         case 6:
            base = 25;
            break;
         case 7:
            base = 58;
            break;
         case 8:
            base = 60;
            break;
         case 9:
            base = 1;
            break;
         case 10:
            base = 46;
            break;
         case 11:
            base = 17;
            break;
         case 12:
            base = 59;
            break;
         case 13:
            base = 36;
            break;
         case 14:
            base = 18;
            break;
         case 15:
            base = 35;
            break;
         case 16:
            base = 39;
            break;
         case 17:
            base = 21;
            break;
         case 18:
            base = 23;
            break;
         case 19:
            base = 11;
            break;
         case 20:
            base = 7;
            break;
         case 21:
            base = 54;
            break;
         case 22:
            base = 19;
            break;
         case 23:
            base = 28;
            break;
         case 24:
            base = 30;
            break;
         case 25:
            base = 31;
            break;
         case 26:
            base = 22;
            break;
         case 27:
            base = 33;
            break;
         case 28:
            base = 26;
            break;
         case 29:
            base = 3;
            break;
         case 30:
            base = 6;
            break;
         case 31:
            base = 50;
            break;
         case 32:
            base = 61;
            break;
         case 33:
            base = 49;
            break;
         case 34:
            base = 52;
            break;
         case 35:
            base = 43;
            break;
         case 36:
            base = 5;
            break;
         case 37:
            base = 9;
            break;
         case 38:
            base = 45;
            break;
         case 39:
            base = 0;
            break;
         case 40:
            base = 40;
            break;
         case 41:
            base = 2;
            break;
         case 42:
            base = 32;
            break;
         case 43:
            base = 4;
            break;
         case 44:
            base = 27;
            break;
         case 45:
            base = 29;
            break;
         case 46:
            base = 38;
            break;
         case 47:
            base = 37;
            break;
         case 48:
            base = 42;
            break;
         case 49:
            base = 44;
            break;
         case 50:
            base = 13;
            break;
         case 51:
            base = 55;
            break;
         case 52:
            base = 51;
            break;
         case 53:
            base = 56;
            break;
         case 54:
            base = 24;
            break;
         case 55:
            base = 53;
            break;
         case 56:
            base = 34;
            break;
         case 57:
            base = 8;
            break;
         case 58:
            base = 20;
            break;
         case 59:
            base = 63;
            break;
         case 60:
            base = 16;
            break;
         case 61:
            base = 57;
            break;
         case 62:
            base = 15;
            break;

         case 63:
         default:
            base = 48;
            break;
      }

      int[] keys = new int[6];
      for (int i = 0; i < 6; i++) {
         int val = (int) (context >>> (7 * (5 - i)) & 127L);
         val -= base;
         if (val < 0) {
            val += 128;
         }
         keys[i] = val;
      }

      char[] arr = ((String) src).toCharArray();
      for (int i = 0; i < arr.length; i++) {
         int key = keys[i % keys.length];
         if (key == 0) {
            break;
         }
         arr[i] ^= key;
      }

      decodedStrings[encoded] = new String(arr);
      return encoded;
   }

   private static void initTables() {
      decodedStrings = new String[5];

      Object[] keys = new Object[5];
      keys[0] = (Object) "";
      keys[1] = (Object) "";
      keys[2] = int.class;
      decodedStrings[2] = "";
      keys[3] = (Object) "";
      keys[4] = (Object) "";
      lookupCache = keys;
   }

   private static Class resolveClass(long c) {
      Object obj = null;
      int encoded = callSite10(c);
      Object src = lookupCache[encoded];
      if (src instanceof String) {
         try {
            obj = (Object) Class.forName(decodedStrings[encoded]);
         }
         catch (Exception e) {
            throw new RuntimeException(e.toString());
         }
         lookupCache[encoded] = obj;
      } else {
         obj = (Object) ((Class) src);
      }
      return (Class) obj;
   }

   private static Object[] wrapArgs(Object arg0)
   {
      return new Object[] { arg0 };
   }

   private static Method findDeclaredMethod(Class<?> base, String name, Class<?> result, int parCount, Class<?>[] fargs) {
      Method[] configMeths = base.getDeclaredMethods();
      for (int i = 0; i < configMeths.length; i++) {
         Method configMeth = configMeths[i];
         if (configMeth.getName().equals(name) && configMeth.getReturnType() == result) {
            Class<?>[] pts = configMeth.getParameterTypes();
            if (pts.length == parCount) {
               boolean match = true;
               for (int j = 0; j < parCount; j++) {
                  if (pts[j] != fargs[j]) {
                     match = false;
                     break;
                  }
               }
               if (match) {
                  return configMeth;
               }
            }
         }
      }
      return null;
   }

   private static Method findInterfaceMethod(Class<?> base, String name, Class<?> result, int parCount, Class<?>[] fargs) {
      Method meth = callSite11(base, name, result, parCount, fargs);
      if (meth != null) {
         return meth;
      }
      Class<?>[] intfs = base.getInterfaces();
      if (intfs == null) {
         return null;
      }
      for (int i = 0; i < intfs.length; i++) {
         meth = callSite12(intfs[i], name, result, parCount, fargs);
         if (meth != null) {
            return meth;
         }
      }
      return null;
   }

   /**
    * Locate method and cache it in table for later use.
    */
   private static Method resolveMethod(long c) {
      int n;
      Method meth;
      Class<?>[] intfs;
      int i;
      int encoded = callSite13(c);
      Object src = lookupCache[encoded];
      if (src instanceof String) {
         String str = decodedStrings[encoded];
         int k = str.indexOf('\u0008');
         Class<?> base = callSite14(Long.parseLong(str.substring(0, k), 36));
         int k2 = str.indexOf('\u0008', k + 1);
         String name = str.substring(k + 1, k2);
         n = -1;
         int pos = k2;
         while (pos > -1) {
            pos = str.indexOf('\u0008', pos + 1);
            n++;
         }
         Class<?>[] fargs = new Class[n - 1];
         Class<?> result = null;
         k2++;
         for (i = 0; i < n; i++) {
            k = str.indexOf('\u0008', k2);
            result = callSite15(Long.parseLong(str.substring(k2, k), 36));
            if (i < n - 1) {
               fargs[i] = result;
            }
            k2 = k + 1;
         }
         // search for method in superclasses
         for (Class<?> cls = base;;) {
            meth = callSite16(cls, name, result, n - 1, fargs);
            if (meth != null) {
               lookupCache[encoded] = (Object) meth;
               return meth;
            }
            if (cls.getName().equals("")) {
               break;
            }
            Class<?> searched = cls;
            cls = cls.getSuperclass();
            if (cls == null) {
               cls = callSite17(225434084986371L);
               if (cls == searched) {
                  break;
               }
            }
         }
         // search for method in interfaces and superinterfaces
         for (Class<?> cls = base;;) {
            intfs = cls.getInterfaces();
            if (intfs != null) {
               for (i = 0; i < intfs.length; i++) {
                  meth = callSite18(intfs[i], name, result, n - 1, fargs);
                  if (meth != null) {
                     lookupCache[encoded] = (Object) meth;
                     return meth;
                  }
               }
            }
            if (cls.getName().equals("")) {
               break;
            }
            cls = cls.getSuperclass();
            if (cls == null) {
               cls = callSite19(225434084986371L);
            }
         }
         // method not found
         StringBuffer msg = new StringBuffer();
         msg.append("");
         msg.append(base.getName());
         msg.append(' ');
         msg.append(result.getName());
         msg.append(' ');
         msg.append(name);
         msg.append('(');
         i = 0;
         while (i < n - 1) {
            msg.append(fargs[i].getName());
            i++;
            if (i < n - 1) {
               msg.append("");
            }
         }
         msg.append(')');
         throw new RuntimeException(msg.toString());
      } else {
         meth = (Method) src;
      }
      return meth;
   }

   private static Object __(MethodHandles.Lookup cs, String name, MethodType handleType,
      String shortParts) {
      try {
         String[] parts = decryptString(shortParts, -1125767110).split(decryptString(
               "", 1065251390));
         int opcode = Integer.valueOf(parts[0]).intValue();
         String owner = parts[1];
         String member = parts[2];
         String type = parts[3];
         Object obj = null;
         Object instance;
         try {
            ClassLoader cl = AttackPacketListener4.class.getClassLoader();
            Class<?> c = Class.forName(owner);
            MethodType mt = MethodType.fromMethodDescriptorString(type, cl);
            MethodHandle mh = null;
            switch (opcode) {
            case 182:
            case 185:
               mh = cs.findVirtual(c, member, mt);
               break;

            case 184:
               mh = cs.findStatic(c, member, mt);
               break;

            default:
               throw new BootstrapMethodError();
            }
            mh = mh.asType(handleType);
            Class<?> runnableType = Class.forName(decryptString("",
                  1411474027));
            Class<?> callerType = Class.forName(decryptString("",
                  899658441));
            Constructor<?> runnableCons = runnableType.getConstructor(new Class[] { callerType
            });
            instance = runnableCons.newInstance(new Object[] { mh });
            Method runMethod = runnableType.getMethod(decryptString(
                  "", 1367229985), new Class[] { callerType });
            runMethod.invoke(instance, new Object[] { mh });
         }
         catch (Throwable t) {
            throw new BootstrapMethodError();
         }
         Method getTarget = instance.getClass().getMethod(decryptString(
               "", -774289894));
         MethodHandle ret = (MethodHandle) getTarget.invoke(instance);
         return new ConstantCallSite(ret);
      }
      catch (Throwable t) {
         throw new BootstrapMethodError();
      }
   }

   private static String decryptString(String arg, int key) {
      byte[] buffer = DatatypeConverter.parseHexBinary(arg);
      // the calling method's name is part of the key
      int seed = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();
      for (int i = 0; i < buffer.length; i++) {
         byte b = 0;
         switch (i % 24) {
         case 0:
            b = 75;
            break;

         case 1:
            b = -60;
            break;

         case 2:
            b = 109;
            break;

         case 3:
            b = 126;
            break;

         case 4:
            b = -99;
            break;

         case 5:
            b = -90;
            break;

         case 6:
            b = 119;
            break;

         case 7:
            b = 11;
            break;

         case 8:
            b = 23;
            break;

         case 9:
            b = 62;
            break;

         case 10:
            b = -115;
            break;

         case 11:
            b = -69;
            break;

         case 12:
            b = -16;
            break;

         case 13:
            b = -108;
            break;

         case 14:
            b = 75;
            break;

         case 15:
            b = -72;
            break;

         case 16:
            b = 104;
            break;

         case 17:
            b = 91;
            break;

         case 18:
            b = 14;
            break;

         case 19:
            b = -104;
            break;

         case 20:
            b = -91;
            break;

         case 21:
            b = 113;
            break;

         case 22:
            b = -9;
            break;

         case 23:
            b = 112;
            break;

         default:
            throw new BootstrapMethodError();
         }
         int s = 24;
         for (int k = 0; k < key % 3; k++) {
            key = key ^ seed;
            s = (s >>> k) | (s << -k);
            b ^= s - 1;
            s++;
         }
         buffer[i] ^= key ^ s ^ b;
      }
      return new String(buffer);
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable t)
      throws T
   {
      throw (T) t;
   }

   private static void callSite0() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage
               .site(bootstrapHandle(), MethodHandles
               .lookup(), "", methodType1(), ""), null);
         }
         catch (final LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }
      try {
         ((CallSite)linked.get()).getTarget().invokeExact();
      }
      catch (final Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage result = (CallSiteLinkage)CallSiteLinkage.cells
         .get(1);
      if (result == null) {
         try {
            result = CallSiteLinkage.keep(1, MethodHandles.lookup()
               .findStatic(AttackPacketListener4.class, "", methodType0()), (LinkageError)null);
         }
         catch (final ReflectiveOperationException error) {
            result = CallSiteLinkage.keep(1, null, CallSiteLinkage
               .failure(error));
         }
         catch (final LinkageError error2) {
            result = CallSiteLinkage.keep(1, null, error2);
         }
      }
      return (MethodHandle)result.get();
   }

   private static MethodType methodType0() {
      final Class<?>[] parameters = {
         MethodHandles.Lookup.class, String.class, MethodType.class, String.class
      };
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType methodType1() {
      final Class<?>[] parameters = new Class<?>[0];
      return MethodType.methodType(Void.TYPE, parameters);
   }

   private static RuntimeException callSite1(final Object n1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage
               .site(bootstrapHandle(), MethodHandles
               .lookup(), "", methodType2(), ""), null);
         }
         catch (final LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }
      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget()
            .invokeExact(n1);
      }
      catch (final Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static MethodType methodType2() {
      final Class<?>[] parameters = {
         Object.class
      };
      return MethodType.methodType(RuntimeException.class, parameters);
   }

   private static RuntimeException callSite2(final Object n1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage
               .site(bootstrapHandle(), MethodHandles
               .lookup(), "", methodType2(), ""), null);
         }
         catch (final LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }
      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget()
            .invokeExact(n1);
      }
      catch (final Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static Object[] callSite3(final Object n1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage
               .site(bootstrapHandle(), MethodHandles
               .lookup(), "", methodType3(), ""), null);
         }
         catch (final LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }
      try {
         return (Object[])((CallSite)linked.get()).getTarget()
            .invokeExact(n1);
      }
      catch (final Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static MethodType methodType3() {
      final Class<?>[] parameters = {
         Object.class
      };
      return MethodType.methodType(Object[].class, parameters);
   }

   private static Method callSite4(final long n1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage
               .site(bootstrapHandle(), MethodHandles
               .lookup(), "", methodType4(), ""), null);
         }
         catch (final LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }
      try {
         return (Method)((CallSite)linked.get()).getTarget()
            .invokeExact(n1);
      }
      catch (final Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static MethodType methodType4() {
      final Class<?>[] parameters = {
         Long.TYPE
      };
      return MethodType.methodType(Method.class, parameters);
   }

   private static RuntimeException callSite5(final Object n1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage
               .site(bootstrapHandle(), MethodHandles
               .lookup(), "", methodType2(), ""), null);
         }
         catch (final LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }
      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget()
            .invokeExact(n1);
      }
      catch (final Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static RuntimeException callSite6(final Object n1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage
               .site(bootstrapHandle(), MethodHandles
               .lookup(), "", methodType2(), ""), null);
         }
         catch (final LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }
      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget()
            .invokeExact(n1);
      }
      catch (final Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static Object[] callSite7(final Object n1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage
               .site(bootstrapHandle(), MethodHandles
               .lookup(), "", methodType3(), ""), null);
         }
         catch (final LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }
      try {
         return (Object[])((CallSite)linked.get()).getTarget()
            .invokeExact(n1);
      }
      catch (final Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static Method callSite8(final long n1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage
               .site(bootstrapHandle(), MethodHandles
               .lookup(), "", methodType4(), ""), null);
         }
         catch (final LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }
      try {
         return (Method)((CallSite)linked.get()).getTarget()
            .invokeExact(n1);
      }
      catch (final Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static RuntimeException callSite9(final Object n1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(
               bootstrapHandle(), MethodHandles.lookup(),
               "", methodType2(), ""), null);
         }
         catch (final LinkageError error) {
            linked = CallSiteLinkage.keep(10, null, error);
         }
      }
      try {
         return (RuntimeException)((CallSite)linked.get()).getTarget()
            .invokeExact(n1);
      }
      catch (final Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static int callSite10(final long n1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(11, CallSiteLinkage
               .site(bootstrapHandle(), MethodHandles
               .lookup(), "", methodType5(), ""), null);
         }
         catch (final LinkageError error) {
            linked = CallSiteLinkage.keep(11, null, error);
         }
      }
      try {
         return (int)((CallSite)linked.get()).getTarget()
            .invokeExact(n1);
      }
      catch (final Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static MethodType methodType5() {
      final Class<?>[] parameters = {
         Long.TYPE
      };
      return MethodType.methodType(Integer.TYPE, parameters);
   }

   private static Method callSite11(final Object n1, final Object n2,
      final Object n3, final int n4, final Class[] n5) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(12, CallSiteLinkage
               .site(bootstrapHandle(), MethodHandles
               .lookup(), "", methodType6(), ""), null);
         }
         catch (final LinkageError error) {
            linked = CallSiteLinkage.keep(12, null, error);
         }
      }
      try {
         return (Method)((CallSite)linked.get()).getTarget()
            .invokeExact(n1, n2, n3, n4, n5);
      }
      catch (final Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static MethodType methodType6() {
      final Class<?>[] parameters = {
         Object.class, Object.class, Object.class, Integer.TYPE, Class[].class
      };
      return MethodType.methodType(Method.class, parameters);
   }

   private static Method callSite12(final Object n1, final Object n2,
      final Object n3, final int n4, final Class[] n5) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(13, CallSiteLinkage
               .site(bootstrapHandle(), MethodHandles
               .lookup(), "", methodType6(), ""), null);
         }
         catch (final LinkageError error) {
            linked = CallSiteLinkage.keep(13, null, error);
         }
      }
      try {
         return (Method)((CallSite)linked.get()).getTarget()
            .invokeExact(n1, n2, n3, n4, n5);
      }
      catch (final Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static int callSite13(final long n1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(14, CallSiteLinkage
               .site(bootstrapHandle(), MethodHandles
               .lookup(), "", methodType5(), ""), null);
         }
         catch (final LinkageError error) {
            linked = CallSiteLinkage.keep(14, null, error);
         }
      }
      try {
         return (int)((CallSite)linked.get()).getTarget()
            .invokeExact(n1);
      }
      catch (final Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static Class callSite14(final long n1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(
               bootstrapHandle(), MethodHandles.lookup(),
               "", methodType7(), ""), null);
         }
         catch (final LinkageError error) {
            linked = CallSiteLinkage.keep(15, null, error);
         }
      }
      try {
         return (Class)((CallSite)linked.get()).getTarget()
            .invokeExact(n1);
      }
      catch (final Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static MethodType methodType7() {
      final Class<?>[] parameters = {
         Long.TYPE
      };
      return MethodType.methodType(Class.class, parameters);
   }

   private static Class callSite15(final long n1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(
               bootstrapHandle(), MethodHandles.lookup(),
               "", methodType7(), ""), null);
         }
         catch (final LinkageError error) {
            linked = CallSiteLinkage.keep(16, null, error);
         }
      }
      try {
         return (Class)((CallSite)linked.get()).getTarget()
            .invokeExact(n1);
      }
      catch (final Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static Method callSite16(final Object n1, final Object n2,
      final Object n3, final int n4, final Class[] n5) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(17, CallSiteLinkage
               .site(bootstrapHandle(), MethodHandles
               .lookup(), "", methodType6(), ""), null);
         }
         catch (final LinkageError error) {
            linked = CallSiteLinkage.keep(17, null, error);
         }
      }
      try {
         return (Method)((CallSite)linked.get()).getTarget()
            .invokeExact(n1, n2, n3, n4, n5);
      }
      catch (final Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static Class callSite17(final long n1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(
               bootstrapHandle(), MethodHandles.lookup(),
               "", methodType7(), ""), null);
         }
         catch (final LinkageError error) {
            linked = CallSiteLinkage.keep(18, null, error);
         }
      }
      try {
         return (Class)((CallSite)linked.get()).getTarget()
            .invokeExact(n1);
      }
      catch (final Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static Method callSite18(final Object n1, final Object n2,
      final Object n3, final int n4, final Class[] n5) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(19, CallSiteLinkage
               .site(bootstrapHandle(), MethodHandles
               .lookup(), "", methodType6(), ""), null);
         }
         catch (final LinkageError error) {
            linked = CallSiteLinkage.keep(19, null, error);
         }
      }
      try {
         return (Method)((CallSite)linked.get()).getTarget()
            .invokeExact(n1, n2, n3, n4, n5);
      }
      catch (final Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static Class callSite19(final long n1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(
               bootstrapHandle(), MethodHandles.lookup(),
               "", methodType7(), ""), null);
         }
         catch (final LinkageError error) {
            linked = CallSiteLinkage.keep(20, null, error);
         }
      }
      try {
         return (Class)((CallSite)linked.get()).getTarget()
            .invokeExact(n1);
      }
      catch (final Throwable e) {
         throw CallSiteLinkage.pass(e);
      }
   }

   private static final class CallSiteLinkage {

      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(
         21);

      final Object value;

      final LinkageError error;

      CallSiteLinkage(final Object value, final LinkageError error) {

         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(final int index, Object callSite,
         final LinkageError e) {

         CallSiteLinkage.cells.compareAndSet(index, null,
            new CallSiteLinkage(callSite, e));
         return CallSiteLinkage.cells.get(index);
      }

      Object get() {

         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      static Object site(final MethodHandle handle,
         final Object... arguments) {
         try {

            final Object callSite = handle.invokeWithArguments(arguments);
            if (!(callSite instanceof CallSite)) {
               throw new ClassCastException();
            }

            if (!((CallSite)callSite).getTarget().type().equals(
               arguments[2])) {
               throw new java.lang.invoke.WrongMethodTypeException();
            }

            return callSite;
         }
         catch (final Error e) {
            throw e;
         }
         catch (final Throwable e2) {
            throw new BootstrapMethodError(e2);
         }
      }

      static Object constant(final MethodHandle handle,
         final Object... arguments) {
         try {

            if ((handle.type().parameterCount() < 2)
               || (handle.type().parameterType(0) != MethodHandles.Lookup.class)) {
               throw new BootstrapMethodError();
            }

            return MethodHandles
               .identity((Class<?>)arguments[2])
               .invoke(handle.invokeWithArguments(arguments));
         }
         catch (final Error e) {
            throw e;
         }
         catch (final Throwable e2) {
            throw new BootstrapMethodError(e2);
         }
      }

      static LinkageError failure(final ReflectiveOperationException e) {

         LinkageError error = null;
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError)e.getCause();
         }
         error = new IncompatibleClassChangeError(e.getMessage());
         if (e instanceof IllegalAccessException) {
            error = new IllegalAccessError(e.getMessage());
         }
         if (e instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(e.getMessage());
         }
         if (e instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(e.getMessage());
         }
         error.initCause(e.getCause() != null ? e.getCause() : e);
         return error;
      }

      static <T extends Throwable> RuntimeException pass(final Throwable e)
         throws T {
         throw (T)e;
      }
   }
}
