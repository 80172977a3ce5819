package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

class ReflectiveRunner2 implements Runnable {
   final InventoryCloseNotifier invoker;
   private static Object[] objects;
   private static String[] strings;

   static {
      initSites();
   }

   ReflectiveRunner2(InventoryCloseNotifier notifier) {
      this.invoker = notifier;
   }

   @Override
   public void run() {
      try {
         Object[] firstArgs = (Object[])ReflectiveRunner2.loadFirstArgs();
         Method firstMethod = ReflectiveRunner2.lookupFirstMethod(247359371083889L);
         Object result;

         try {
            result = firstMethod.invoke(null, firstArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         Object[] secondArgs = (Object[])ReflectiveRunner2.loadSecondArgs();
         Method secondMethod = ReflectiveRunner2.lookupSecondMethod(343416889712957L);

         // the second method is called on the result of the first
         try {
            secondMethod.invoke(result, secondArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // XOR-decodes the pooled string at the slot held in the top bits of the key
   private static int decodeString(long key) {
      int slot = (int)(key >>> 46);
      if (strings[slot] != null) {
         return slot;
      } else {
         Object cached = objects[slot];
         int shift = (int)(key >>> 42 & 63L);
         int unusedCounter = 0;

         switch (shift) {
            case 0:
               shift = 2;
               break;
            case 1:
               shift = 29;
               break;
            case 2:
               shift = 62;
               break;
            case 3:
               shift = 63;
               break;
            case 4:
               shift = 24;
               break;
            case 5:
               shift = 30;
               break;
            case 6:
               shift = 60;
               break;
            case 7:
               shift = 18;
               break;
            case 8:
               shift = 35;
               break;
            case 9:
               shift = 39;
               break;
            case 10:
               shift = 19;
               break;
            case 11:
               shift = 8;
               break;
            case 12:
               shift = 32;
               break;
            case 13:
               shift = 46;
               break;
            case 14:
               shift = 5;
               break;
            case 15:
               shift = 3;
               break;
            case 16:
               shift = 36;
               break;
            case 17:
               shift = 4;
               break;
            case 18:
               shift = 54;
               break;
            case 19:
               shift = 11;
               break;
            case 20:
               shift = 37;
               break;
            case 21:
               shift = 53;
               break;
            case 22:
               shift = 33;
               break;
            case 23:
               shift = 17;
               break;
            case 24:
               shift = 61;
               break;
            case 25:
               shift = 26;
               break;
            case 26:
               shift = 55;
               break;
            case 27:
               shift = 51;
               break;
            case 28:
               shift = 7;
               break;
            case 29:
               shift = 57;
               break;
            case 30:
               shift = 48;
               break;
            case 31:
               shift = 45;
               break;
            case 32:
               shift = 34;
               break;
            case 33:
               shift = 21;
               break;
            case 34:
               shift = 6;
               break;
            case 35:
               shift = 38;
               break;
            case 36:
               shift = 25;
               break;
            case 37:
               shift = 40;
               break;
            case 38:
               shift = 16;
               break;
            case 39:
               shift = 52;
               break;
            case 40:
               shift = 58;
               break;
            case 41:
               shift = 44;
               break;
            case 42:
               shift = 13;
               break;
            case 43:
               shift = 56;
               break;
            case 44:
               shift = 28;
               break;
            case 45:
               shift = 10;
               break;
            case 46:
               shift = 22;
               break;
            case 47:
               shift = 49;
               break;
            case 48:
               shift = 0;
               break;
            case 49:
               shift = 43;
               break;
            case 50:
               shift = 27;
               break;
            case 51:
               shift = 9;
               break;
            case 52:
               shift = 47;
               break;
            case 53:
               shift = 23;
               break;
            case 54:
               shift = 59;
               break;
            case 55:
               shift = 20;
               break;
            case 56:
               shift = 12;
               break;
            case 57:
               shift = 42;
               break;
            case 58:
               shift = 14;
               break;
            case 59:
               shift = 31;
               break;
            case 60:
               shift = 41;
               break;
            case 61:
               shift = 1;
               break;
            case 62:
               shift = 50;
               break;
            default:
               shift = 15;
         }

         int offset = shift;
         int[] keys = new int[6];

         for (int index = 0; index < keys.length; index++) {
            int part = (int)(key >>> 7 * (5 - index) & 127L);
            int value = part - offset;
            if (value < 0) {
               value += 128;
            }

            keys[index] = value;
         }

         char[] chars = ((String)cached).toCharArray();

         for (int index = 0; index < chars.length; index++) {
            int mask = keys[index % keys.length];
            if (mask == 0) {
               break;
            }

            chars[index] ^= (char)mask;
         }

         strings[slot] = new String(chars);
         return slot;
      }
   }

   private static void initPool() {
      strings = new String[5];
      objects = new Object[5];
      objects[0] = "";
      objects[1] = void.class;
      strings[1] = "";
      objects[2] = "";
      objects[3] = "";
      objects[4] = "";
   }

   private static Class resolveClass(long key) {
      Object unused = null;
      int slot = ReflectiveRunner2.decodeIndex(key);
      Object cached = objects[slot];

      try {
         if (cached instanceof String) {
            Class resolved = Class.forName(strings[slot]);
            objects[slot] = resolved;
            return resolved;
         }
      } catch (Exception e) {
         throw new RuntimeException(e.toString());
      }

      return (Class)cached;
   }

   private static Object[] emptyArgs() {
      return new Object[0];
   }

   private static Method findDeclaredMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
      Method[] methods = owner.getDeclaredMethods();

      for (Method method : methods) {
         if (method.getName().equals(name) && method.getReturnType() == returnType) {
            Class[] parameterTypes = method.getParameterTypes();
            if (parameterTypes.length == paramCount) {
               boolean matches = true;

               for (int index = 0; index < paramCount; index++) {
                  if (parameterTypes[index] != paramTypes[index]) {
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

   private static Method findMethodInHierarchy(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
      Method method = findDeclaredMethodSite(owner, name, returnType, paramCount, paramTypes);
      if (method != null) {
         return method;
      } else {
         Class[] interfaces = owner.getInterfaces();
         if (interfaces != null) {
            for (int index = 0; index < interfaces.length; index++) {
               Method found = findInInterfaceSite(interfaces[index], name, returnType, paramCount, paramTypes);
               if (found != null) {
                  return found;
               }
            }
         }

         return null;
      }
   }

   private static Method resolveMethod(long key) {
      int slot = decodeSlot(key);
      Object cached = objects[slot];
      if (cached instanceof String) {
         // descriptor: owner, name and the types, each separated by char 8
         String descriptor = strings[slot];
         int separator = descriptor.indexOf(8);
         Class owner = resolveOwnerClass(Long.parseLong(descriptor.substring(0, separator), 36));
         separator++;
         int nameEnd = descriptor.indexOf(8, separator);
         String name = descriptor.substring(separator, nameEnd);
         int typeCount = -1;
         int position = nameEnd;

         do {
            typeCount++;
            position++;
         } while ((position = descriptor.indexOf(8, position)) > -1);

         int paramCount;
         Class[] paramTypes = new Class[paramCount = typeCount - 1];
         // the last encoded type is the return type
         Class returnType = null;
         int start = nameEnd + 1;

         for (int index = 0; index < typeCount; index++) {
            int end = descriptor.indexOf(8, start);
            returnType = resolveParamClass(Long.parseLong(descriptor.substring(start, end), 36));
            if (index < paramCount) {
               paramTypes[index] = returnType;
            }

            start = end + 1;
         }

         Class current = owner;

         while (true) {
            Method method = findInClassHierarchy(current, name, returnType, paramCount, paramTypes);
            if (method != null) {
               objects[slot] = method;
               return method;
            }

            if (current.getName().equals("")) {
               break;
            }

            Class searchedClass = current;
            if ((current = current.getSuperclass()) == null) {
               current = resolveSuperClass(182329567168506L);
               if (current == searchedClass) {
                  break;
               }
            }
         }

         Class searched = owner;

         while (true) {
            Class[] interfaces;
            if ((interfaces = searched.getInterfaces()) != null) {
               for (int index = 0; index < interfaces.length; index++) {
                  Method method = findInInterfacesSite(interfaces[index], name, returnType, paramCount, paramTypes);
                  if (method != null) {
                     objects[slot] = method;
                     return method;
                  }
               }
            }

            if (searched.getName().equals("")) {
               break;
            }

            if ((searched = searched.getSuperclass()) == null) {
               searched = resolveFallbackClass(182329567168506L);
            }
         }

         StringBuffer message = new StringBuffer();
         message.append("").append(owner.getName()).append(' ').append(returnType.getName())
            .append(' ')
            .append(name)
            .append('(');
         int index = 0;

         while (index < paramCount) {
            message.append(paramTypes[index].getName());
            if (++index < paramCount) {
               message.append("");
            }
         }

         message.append(')');
         throw new RuntimeException(message.toString());
      }

      return (Method)cached;
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
      try {
         String[] parts = decryptHexString(encoded, -422078680).split(decryptHexString("", -1994112641));
         int opcode = Integer.valueOf(parts[0]);
         String ownerName = parts[1];
         String methodName = parts[2];
         String descriptor = parts[3];
         Object unused = null;

         Object holder;
         try {
            ClassLoader loader = ReflectiveRunner2.class.getClassLoader();
            Class owner = Class.forName(ownerName);
            MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
            MethodHandle handle;

            switch (opcode) {
               // invokevirtual, invokeinterface
               case 182:
               case 185:
                  handle = lookup.findVirtual(owner, methodName, methodType);
                  break;
               // invokestatic
               case 184:
                  handle = lookup.findStatic(owner, methodName, methodType);
                  break;
               default:
                  throw new BootstrapMethodError();
            }

            MethodHandle adapted = handle.asType(type);
            Class holderClass = Class.forName(decryptHexString("", -608310799));
            Class handleClass = Class.forName(decryptHexString("", 1044013462));
            holder = holderClass.getConstructor(handleClass).newInstance(adapted);
            holderClass.getMethod(decryptHexString("", -1699477837), handleClass).invoke(holder, adapted);
         } catch (Throwable e) {
            throw new BootstrapMethodError();
         }

         Method getter = holder.getClass().getMethod(decryptHexString("", -1318479645));
         return new ConstantCallSite((MethodHandle)getter.invoke(holder));
      } catch (Throwable e) {
         throw new BootstrapMethodError();
      }
   }

   // the key also depends on the name of the calling method
   private static String decryptHexString(String string, int seed) {
	   byte[] bytes = DatatypeConverter.parseHexBinary(string);
	   int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
	   
	   for(int x = 0; x < bytes.length; ++x) {
		   byte mask;
		   switch(x % 23) {
		   default: throw new BootstrapMethodError();
		   case 0: mask = 59; break;
		   case 1: mask = -127; break;
		   case 2: mask = -93; break;
		   case 3: mask = -15; break;
		   case 4: mask = 80; break;
		   case 5: mask = -124; break;
		   case 6: mask = 33; break;
		   case 7: mask = -112; break;
		   case 8: mask = -78; break;
		   case 9: mask = -9; break;
		   case 10: mask = -98; break;
		   case 11: mask = 106; break;
		   case 12: mask = 7; break;
		   case 13: mask = -12; break;
		   case 14: mask = -58; break;
		   case 15: mask = 33; break;
		   case 16: mask = 75; break;
		   case 17: mask = 52; break;
		   case 18: mask = -95; break;
		   case 19: mask = 60; break;
		   case 20: mask = -2; break;
		   case 21: mask = 1; break;
		   case 22: mask = -6; break;
		   }
		   
		   int rotation = 23;
		   
		   for(int y = 0; y < seed % 3; ++y) {
			   seed ^= callerHash;
			   rotation = rotation >>> y | rotation << -y;
			   mask ^= rotation - 1;
			   ++rotation;
		   }
		   
		   bytes[x] ^= (byte) (mask ^ rotation ^ seed);
	   }
	   
	   return new String(bytes);
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static void initSites() {
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               0,
               CallSiteLinker.site(
            	   bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  voidType(),
                  ""
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(0, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linked.get();
         MethodHandle target = site.getTarget();
         
         target.invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            MethodHandle handle = MethodHandles.lookup().findStatic(ReflectiveRunner2.class, "", bootstrapType());
            linked = CallSiteLinker.keep(1, handle, null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType voidType() {
	  Class[] parameters = new Class[0];
      return MethodType.methodType(void.class, parameters);
   }

   private static Object[] loadFirstArgs() {
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               2,
               CallSiteLinker.site(
            	   bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  objectArrayType(),
                  ""
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(2, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linked.get();
         MethodHandle target = site.getTarget();
         return (Object[])target.invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodType objectArrayType() {
	  Class[] parameters = new Class[0];
      return MethodType.methodType(Object[].class, parameters);
   }

   private static Method lookupFirstMethod(long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               3,
               CallSiteLinker.site(
            	   bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  methodOfLongType(),
                  ""
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(3, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linked.get();
         MethodHandle target = site.getTarget();
         return (Method)target.invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodType methodOfLongType() {
	  Class[] parameters = new Class[]{long.class};
      return MethodType.methodType(Method.class, parameters);
   }

   private static Object[] loadSecondArgs() {
      CallSiteLinker linked = CallSiteLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               4,
               CallSiteLinker.site(
            	   bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  objectArrayType(),
                  ""
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(4, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linked.get();
         MethodHandle target = site.getTarget();
         return (Object[])target.invokeExact();
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static Method lookupSecondMethod(long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               5,
               CallSiteLinker.site(
            	   bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  methodOfLongType(),
                  ""
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(5, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linked.get();
         MethodHandle target = site.getTarget();
         return (Method)target.invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static int decodeIndex(long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               6,
               CallSiteLinker.site(
            	   bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  intOfLongType(),
                  ""
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(6, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linked.get();
         MethodHandle target = site.getTarget();
         return (int)target.invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodType intOfLongType() {
	  Class[] parameters = new Class[]{long.class};
      return MethodType.methodType(int.class, parameters);
   }

   private static Method findDeclaredMethodSite(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
      CallSiteLinker linked = CallSiteLinker.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               7,
               CallSiteLinker.site(
            	   bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  findMethodType(),
                  ""
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(7, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linked.get();
         MethodHandle target = site.getTarget();
         
         return (Method)target.invokeExact(owner, name, returnType, paramCount, paramTypes);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodType findMethodType() {
	  Class[] parameters = new Class[]{Object.class, Object.class, Object.class, int.class, Class[].class};
      return MethodType.methodType(Method.class, parameters);
   }

   private static Method findInInterfaceSite(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
      CallSiteLinker linked = CallSiteLinker.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               8,
               CallSiteLinker.site(
            	   bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  findMethodType(),
                  ""
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(8, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linked.get();
         MethodHandle target = site.getTarget();
         
         return (Method)target.invokeExact(owner, name, returnType, paramCount, paramTypes);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static int decodeSlot(long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               9,
               CallSiteLinker.site(
            	   bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  intOfLongType(),
                  ""
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(9, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linked.get();
         MethodHandle target = site.getTarget();
         return (int)target.invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static Class resolveOwnerClass(long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               10,
               CallSiteLinker.site(
            	   bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  classOfLongType(),
                  ""
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(10, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linked.get();
         MethodHandle target = site.getTarget();
         return (Class)target.invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodType classOfLongType() {
	  Class[] parameters = new Class[]{long.class};
      return MethodType.methodType(Class.class, parameters);
   }

   private static Class resolveParamClass(long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               11,
               CallSiteLinker.site(
            	   bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  classOfLongType(),
                  ""
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(11, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linked.get();
         MethodHandle target = site.getTarget();
         return (Class)target.invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static Method findInClassHierarchy(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
      CallSiteLinker linked = CallSiteLinker.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               12,
               CallSiteLinker.site(
            	   bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  findMethodType(),
                  ""
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(12, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linked.get();
         MethodHandle target = site.getTarget();
         
         return (Method)target.invokeExact(owner, name, returnType, paramCount, paramTypes);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static Class resolveSuperClass(long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               13,
               CallSiteLinker.site(
            	   bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  classOfLongType(),
                  ""
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(13, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linked.get();
         MethodHandle target = site.getTarget();
         return (Class)target.invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static Method findInInterfacesSite(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
      CallSiteLinker linked = CallSiteLinker.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               14,
               CallSiteLinker.site(
            	   bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  findMethodType(),
                  ""
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(14, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linked.get();
         MethodHandle target = site.getTarget();
         
         return (Method)target.invokeExact(owner, name, returnType, paramCount, paramTypes);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static Class resolveFallbackClass(long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               15,
               CallSiteLinker.site(
            	   bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  classOfLongType(),
                  ""
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(15, null, error);
         }
      }

      try {
         CallSite site = (CallSite)linked.get();
         MethodHandle target = site.getTarget();
         return (Class)target.invokeExact(key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static final class CallSiteLinker {
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(16);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
