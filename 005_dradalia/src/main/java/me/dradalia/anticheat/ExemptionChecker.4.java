package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.Set;

import javax.xml.bind.DatatypeConverter;

public class ExemptionChecker {
   private final Set materials;
   private final Set fullBlocks;
   private final MinecraftVersion serverVersion;
   private final String label;
   private Method handleMethod;
   private Method entityMethod;
   private static String cachedName;
   private static Object[] cachedArgs;
   private static String[] cachedNames;

   // Fills the constant tables; entries are resolved lazily on first use.
   private static void initTables() {
      cachedNames = new String[16];
      Object[] entries = new Object[16];
      cachedArgs = entries;
      entries[0] = "";
      entries[1] = "";
      entries[2] = "";
      entries[3] = "";
      entries[4] = "";
      entries[5] = void.class;
      cachedNames[5] = "";
      entries[6] = "";
      entries[7] = "";
      entries[8] = boolean.class;
      cachedNames[8] = "";
      entries[9] = "";
      entries[10] = "";
      entries[11] = "";
      entries[12] = "";
      entries[13] = "";
      entries[14] = "";
      entries[15] = "";
   }

   // Resolves a class from the constant tables, caching it on first use.
   private static Class classForId(long id) {
      Object unused = null;
      int idx = indexForId(id);
      Object cached = cachedArgs[idx];
      Class cls;

      try {
         if (cached instanceof String) {
            cls = Class.forName(cachedNames[idx]);
            cachedArgs[idx] = cls;
            return cls;
         }
      } catch (Exception e) {
         throw new RuntimeException(e.toString());
      }

      cls = (Class)cached;
      return cls;
   }

   private static Object[] emptyArgs() {
      return new Object[0];
   }

   private static Object[] pairArgs(Object a, Object b) {
      return new Object[]{a, b};
   }

   private static Object[] booleanArgs(boolean value) {
      return new Object[]{Boolean.valueOf(value)};
   }

   private static Object[] singleArgs(Object value) {
      return new Object[]{value};
   }

   private static Method findDeclaredMethod(Class class_, String name, Class retType, int nparams, Class[] pTypes) {
      Method[] methods = class_.getDeclaredMethods();

      for(int i = 0; i < methods.length; ++i) {
         Method m = methods[i];
         if (m.getName().equals(name) && m.getReturnType() == retType) {
            Class[] mpTypes = m.getParameterTypes();
            if (mpTypes.length == nparams) {
               boolean match = true;

               for(int j = 0; j < nparams; ++j) {
                  if (mpTypes[j] != pTypes[j]) {
                     match = false;
                     break;
                  }
               }

               if (match) {
                  return m;
               }
            }
         }
      }

      return null;
   }

   private static Method findMethod(Class cls, String name, Class retType, int nparams, Class[] pTypes) {
      Method method = findMethodDeclared(cls, name, retType, nparams, pTypes);
      if (method != null) {
         return method;
      } else {
         Class[] interfaces = cls.getInterfaces();
         if (interfaces != null) {
            for(int i = 0; i < interfaces.length; ++i) {
               method = findInterfaceMethod(interfaces[i], name, retType, nparams, pTypes);
               if (method != null) {
                  return method;
               }
            }
         }
         return null;
      }
   }

   // Resolves a method from the constant tables, caching it on first use.
   private static Method methodForId(long id) {
      int idx = indexOfEntry(id);
      Object cached = cachedArgs[idx];

      if (cached instanceof String) {
         // Descriptor: owner id, name, then parameter ids and the return type id, each ended by '\b'.
         String descriptor = cachedNames[idx];
         int pos = descriptor.indexOf(8);
         Class class_ = resolveOwner(Long.parseLong(descriptor.substring(0, pos), 36));
         ++pos;
         int pos2 = descriptor.indexOf(8, pos);
         String name = descriptor.substring(pos, pos2);

         int typeCount = -1;
         int scan = pos2;
         do {
            ++typeCount;
            ++scan;
         } while((scan = descriptor.indexOf(8, scan)) > -1);

         int nparams;
         Class[] paramTypes = new Class[nparams = typeCount - 1];
         // the last type read is the return type
         Class retType = null;
         int start = pos2 + 1;

         for(int i = 0; i < typeCount; ++i) {
            int end = descriptor.indexOf(8, start);
            retType = resolveParamClass(Long.parseLong(descriptor.substring(start, end), 36));
            if (i < nparams) {
               paramTypes[i] = retType;
            }

            start = end + 1;
         }

         Class cur = class_;

         while(true) {
            Method m = findMethodInClass(cur, name, retType, nparams, paramTypes);
            if (m != null) {
               cachedArgs[idx] = m;
               return m;
            }

            if (cur.getName().equals("")) {
               break;
            }

            if ((cur = cur.getSuperclass()) == null) {
               checkSuperclass(54762187269992L);
               break;
            }
         }

         cur = class_;

         while(true) {
            Class[] interfaces;
            if ((interfaces = cur.getInterfaces()) != null) {
               for(int i = 0; i < interfaces.length; ++i) {
                  Method m = findMethodInInterface(interfaces[i], name, retType, nparams, paramTypes);
                  if (m != null) {
                     cachedArgs[idx] = m;
                     return m;
                  }
               }
            }

            if (cur.getName().equals("")) {
               break;
            }

            if ((cur = cur.getSuperclass()) == null) {
               cur = resolveSuperclass(54762187269992L);
            }
         }

         StringBuffer errMsg = new StringBuffer();
         errMsg.append("");
         errMsg.append(class_.getName());
         errMsg.append(' ');
         errMsg.append(retType.getName());
         errMsg.append(' ');
         errMsg.append(name);
         errMsg.append('(');

         int i;
         for(i = 0; i < nparams; ++i) {
            errMsg.append(paramTypes[i].getName());
            if (i + 1 < nparams) {
               errMsg.append("");
            }
         }

         errMsg.append(')');
         throw new RuntimeException(errMsg.toString());
      }

      return (Method)cached;
   }

   private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type, String info) {
      try {
         String[] parts = decodeString(info, 738379228).split(decodeString("", 1231446941));
         int op = Integer.valueOf(parts[0]);
         String owner = parts[1];
         String methodName = parts[2];
         String signature = parts[3];
         Object unused = null;
         Object delegator;
         try {
            ClassLoader classLoader = ExemptionChecker.class.getClassLoader();
            Class ownerClass = Class.forName(owner);
            MethodType objType = MethodType.fromMethodDescriptorString(signature, classLoader);
            MethodHandle ldcHandle;
            // 182 invokevirtual, 185 invokeinterface, 184 invokestatic
            switch (op) {
            case 182:
            case 185:
               ldcHandle = caller.findVirtual(ownerClass, methodName, objType);
               break;
            case 184:
               ldcHandle = caller.findStatic(ownerClass, methodName, objType);
               break;
            default:
               throw new BootstrapMethodError();
            }

            MethodHandle handle = ldcHandle.asType(type);
            Class delegatorClass = Class.forName(decodeString("", -1761431671));
            Class handleClass = Class.forName(decodeString("", -183354830));
            delegator = delegatorClass.getConstructor(handleClass).newInstance(handle);
            delegatorClass.getMethod(decodeString("", 338052961), handleClass).invoke(delegator, handle);
         } catch (Throwable e) {
            throw new BootstrapMethodError();
         }

         Method bsmMethod = delegator.getClass().getMethod(decodeString("", 1866954830));
         return new ConstantCallSite((MethodHandle)bsmMethod.invoke(delegator));
      } catch (Throwable e) {
         throw new BootstrapMethodError();
      }
   }

   // The key depends on the name of the calling method.
   private static String decodeString(String args, int initKey) {
      byte[] encryptedBytes = DatatypeConverter.parseHexBinary(args);
      int key = new Throwable().getStackTrace()[1].getMethodName().hashCode();

      for(int pos = 0; pos < encryptedBytes.length; ++pos) {
         byte varA = 0;
         switch(pos % 24) {
         case 0:
            varA = -20;
            break;
         case 1:
            varA = 91;
            break;
         case 2:
            varA = 59;
            break;
         case 3:
            varA = -21;
            break;
         case 4:
            varA = 72;
            break;
         case 5:
            varA = 29;
            break;
         case 6:
            varA = 98;
            break;
         case 7:
            varA = 82;
            break;
         case 8:
            varA = -128;
            break;
         case 9:
            varA = 1;
            break;
         case 10:
            varA = 64;
            break;
         case 11:
            varA = 29;
            break;
         case 12:
            varA = 43;
            break;
         case 13:
            varA = -120;
            break;
         case 14:
            varA = 74;
            break;
         case 15:
            varA = 79;
            break;
         case 16:
            varA = -125;
            break;
         case 17:
            varA = -79;
            break;
         case 18:
            varA = 81;
            break;
         case 19:
            varA = -64;
            break;
         case 20:
            varA = 123;
            break;
         case 21:
            varA = -42;
            break;
         case 22:
            varA = -102;
            break;
         case 23:
            varA = 125;
            break;
         default:
            throw new BootstrapMethodError();
         }

         int varB = 24;

         for(int i = 0; i < initKey % 3; ++i) {
            initKey ^= key;
            varB = varB >>> i | varB << -i;
            varA ^= varB - 1;
            ++varB;
         }

         encryptedBytes[pos] = (byte)(encryptedBytes[pos] ^ varA ^ (varB ^ initKey));
      }

      return new String(encryptedBytes);
   }

   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
      throw (T)exception;
   }

   private static void invokeVoidSite() {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(),
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         ((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ExemptionChecker.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType voidType() {
      Class<?>[] parameters = {};
      return MethodType.methodType(void.class, parameters);
   }

   private static void invokeVoidSiteWithArg(Object p0) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidObjectType(),
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         ((CallSite)linked.get()).getTarget().invokeExact(p0);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType voidObjectType() {
      Class<?>[] parameters = {Object.class};
      return MethodType.methodType(void.class, parameters);
   }

   private static String invokeStringSite() {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(),
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact();
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType stringType() {
      Class<?>[] parameters = {};
      return MethodType.methodType(String.class, parameters);
   }

   private static Object[] invokeArraySite(Object p0) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", arrayObjectType(),
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact(p0);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType arrayObjectType() {
      Class<?>[] parameters = {Object.class};
      return MethodType.methodType(Object[].class, parameters);
   }

   private static String invokeStringSiteWithInts(int p0, int p1) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntIntType(),
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType stringIntIntType() {
      Class<?>[] parameters = {int.class, int.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static Method invokeMethodSite(long p0) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLongType(),
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (Method)((CallSite)linked.get()).getTarget().invokeExact(p0);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType methodLongType() {
      Class<?>[] parameters = {long.class};
      return MethodType.methodType(Method.class, parameters);
   }

   private static Exception invokeFirstExceptionSite(Object p0) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionObjectType(),
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (Exception)((CallSite)linked.get()).getTarget().invokeExact(p0);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodType exceptionObjectType() {
      Class<?>[] parameters = {Object.class};
      return MethodType.methodType(Exception.class, parameters);
   }

   private static Exception invokeSecondExceptionSite(Object p0) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionObjectType(),
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }
      try {
         return (Exception)((CallSite)linked.get()).getTarget().invokeExact(p0);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Exception invokeThirdExceptionSite(Object p0) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionObjectType(),
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }
      try {
         return (Exception)((CallSite)linked.get()).getTarget().invokeExact(p0);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Exception invokeFourthExceptionSite(Object p0) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionObjectType(),
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }
      try {
         return (Exception)((CallSite)linked.get()).getTarget().invokeExact(p0);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static Object[] invokeSecondArraySite(Object p0) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11,
                  Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", arrayObjectType(),
                  ""),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }
      try {
         return (Object[])((CallSite)linked.get()).getTarget().invokeExact(p0);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }
}
