/*
 * Runs one pass of violation checks: for each online player and each HackType it reads, through
 * reflection, whether that check is enabled and how many violations the player holds, then lets
 * each configured ViolationCommands entry decide whether to schedule a HackAlertTask on the server
 * thread. The Field and Method objects for those reads, and several exception wrappers, come from
 * static helpers that each link one call site through the bootstrap method handle and keep it, or
 * the LinkageError that linking raised, in its own slot of the shared LinkageCell.cells array. A
 * second set of helpers turns packed descriptors held in resolvedCache and decodedStrings into
 * Class, Field and Method objects, overwriting each slot with the resolved object so later lookups
 * return it directly. Class initialization runs initLinkage before any task exists, and run
 * rethrows any failure unchecked, so callers see the original exception.
 */
package me.dradalia.anticheat;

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
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

 /**
  * Implements Runnable so a scheduler can call run repeatedly; an instance holds only the plugin
  * reference, while all linkage and cache state is static and shared by every instance.
  */
 class AacCheckTask2
   implements Runnable
{
   /**
    * Passed to AacUtil.getPlugin and AacUtil.getCommands at each lookup in run; their results are
    * not kept between iterations.
    */
   final AacUtil plugin;
   
   /**
    * Runs once when the class is initialized; if initLinkage throws an exception that is not an
    * Error, the JVM wraps it in ExceptionInInitializerError and later uses of the class fail with
    * NoClassDefFoundError.
    */
   static
   {
      initLinkage();
   }
   
   AacCheckTask2(AacUtil plugin) { this.plugin = plugin; }
   

   /**
    * Every lookup is repeated for each pair of player and HackType, so with P players and T types
    * one pass makes up to P*T enabled lookups, for example 20 players and 10 types give 200.
    */
   @Override
   public void run()
   {
     try {
       // Read once per pass, so a change to the flag during a pass takes effect only on the next
       // run.
       int flag = MessageSender.getFlag();
       for (Player player : Bukkit.getServer().getOnlinePlayers()) {
         for (HackType hackType : HackType.values()) {
           // a non-zero flag skips every check
           if (flag != 0) {
             continue;
           }
           boolean enabled;
           try {
             // The enabled test is reflective: a Field read from the AAC instance yields the
             // object to call on, linkArgs builds the argument array from the HackType, and
             // linkMethod supplies the Method to invoke.
             AAC aac = AacUtil.getPlugin(plugin);
             Object checks = linkField(530904753601702L).get(aac);
             Object[] args = linkArgs(hackType);
             Method isEnabled = linkMethod(617898404295097L);
             try {
               // Unboxing throws NullPointerException if the invoked method returns null; an
               // InvocationTargetException is unwrapped below so the exception the method itself
               // threw propagates, and if that one is checked it skips the RuntimeException
               // handler and reaches the outer catch.
               enabled = ((Boolean) isEnabled.invoke(checks, args)).booleanValue();
             } catch (InvocationTargetException e) {
               throw e.getTargetException();
             }
           } catch (RuntimeException e) {
             // asRuntime returns a RuntimeException produced by its linked target from the caught
             // one, and that result is what gets thrown.
             throw asRuntime(e);
           }
           // A disabled type skips the violation lookup and all commands for this player.
           if (!enabled) {
             continue;
           }
           int violations;
           try {
             AAC aac = AacUtil.getPlugin(plugin);
             // Same reflective shape as the enabled test, but through linkField2, linkArgs2 and
             // linkMethod2, each of which owns its own call site slot.
             Object tracker = linkField2(530904753601702L).get(aac);
             Object[] args = linkArgs2(hackType);
             Method getState = linkMethod2(437465946964853L);
             ViolationState state;
             try {
               state = (ViolationState) getState.invoke(tracker, args);
             } catch (InvocationTargetException e) {
               throw e.getTargetException();
             }
             // The per-player count read here is what every command for this type is compared
             // against; a null state would throw NullPointerException at this call.
             violations = state.getViolations(player);
           } catch (RuntimeException e) {
             throw asRuntime3(e);
           }
           Object commands;
           try {
             commands = AacUtil.getCommands(plugin).get(hackType);
           } catch (RuntimeException e) {
             // The exception passes through three linked wrappers, innermost first, and the last
             // result is thrown.
             throw asRuntime6(asRuntime5(asRuntime4(e)));
           }
           // Types without a commands entry produce no alerts for this player.
           if (commands == null) {
             continue;
           }
           try {
             // The map is read a second time and this second value is the one iterated below.
             commands = AacUtil.getCommands(plugin).get(hackType);
           } catch (RuntimeException e) {
             throw asRuntime6(e);
           }
           // Unchecked cast: the map value must be a List whose elements are ViolationCommands, or
           // the loop throws ClassCastException at the first element.
           for (ViolationCommands command : (List<ViolationCommands>) commands) {
             // recordViolation decides from the player and the current count whether this command
             // fires; every command in the list is asked, so one player and type can schedule
             // several alerts in a pass.
             if (command.recordViolation(player, violations)) {
               try {
                 // scheduleSyncDelayedTask without a delay runs HackAlertTask on the main server
                 // thread on a later tick, so the alert does not run inside this loop; the task
                 // receives this task, the type, the command and the player.
                 Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(AacUtil.getPlugin(plugin), new HackAlertTask(this, hackType, command, player));
               } catch (RuntimeException e) {
                 throw asRuntime9(e);
               }
             }
           }
         }
       }
     } catch (Throwable t) {
       // rethrowUnchecked never returns; the throw keyword tells the compiler control ends here,
       // and the original Throwable, checked or not, leaves run without a wrapper.
       throw rethrowUnchecked(t);
     }
   }

   /**
    * Returns its argument unchanged, so throwing its result rethrows the same exception object.
    */
   private static RuntimeException passThrough(RuntimeException exception) {
       return exception;
   }
   /**
    * Indexed in step with decodedStrings: each slot starts as an encoded String, or in slot 4 the
    * boolean class, and is overwritten with the resolved Class, Field or Method once looked up,
    * which is how the resolve methods tell resolved slots from pending ones.
    */
   private static Object[] resolvedCache;
   /**
    * Decoded descriptor text per slot; null means not yet decoded, which decodeString uses as its
    * cache test.
    */
   private static String[] decodedStrings;
   /**
    * Decodes slot text from a packed long: the top 18 bits are the slot index, the next 6 bits
    * pick an offset from the switch, and the low 42 bits form six 7-bit key bytes. It returns the
    * index so callers read decodedStrings at that slot.
    */
   private static int decodeString(long l1) {
     int index = (int) (l1 >>> 46);
     String r = decodedStrings[index];
     // A slot whose text is already decoded returns at once, so later calls for it skip the work.
     if (r != null) return index;
     Object currentValue = resolvedCache[index];
     int offset = 0;
     // The 6-bit mask keeps the selector in 0 to 63; values 0 to 62 have their own offsets and 63
     // falls to the default.
     switch ((int) (l1 >>> 42 & 63L)) {
       case 0 : offset = 14; break;
       case 1 : offset = 9; break;
       case 2 : offset = 17; break;
       case 3 : offset = 18; break;
       case 4 : offset = 46; break;
       case 5 : offset = 36; break;
       case 6 : offset = 16; break;
       case 7 : offset = 28; break;
       case 8 : offset = 55; break;
       case 9 : offset = 12; break;
       case 10 : offset = 22; break;
       case 11 : offset = 63; break;
       case 12 : offset = 51; break;
       case 13 : offset = 33; break;
       case 14 : offset = 39; break;
       case 15 : offset = 8; break;
       case 16 : offset = 19; break;
       case 17 : offset = 30; break;
       case 18 : offset = 48; break;
       case 19 : offset = 56; break;
       case 20 : offset = 61; break;
       case 21 : offset = 21; break;
       case 22 : offset = 41; break;
       case 23 : offset = 42; break;
       case 24 : offset = 59; break;
       case 25 : offset = 29; break;
       case 26 : offset = 7; break;
       case 27 : offset = 11; break;
       case 28 : offset = 47; break;
       case 29 : offset = 13; break;
       case 30 : offset = 49; break;
       case 31 : offset = 5; break;
       case 32 : offset = 50; break;
       case 33 : offset = 10; break;
       case 34 : offset = 2; break;
       case 35 : offset = 57; break;
       case 36 : offset = 34; break;
       case 37 : offset = 45; break;
       case 38 : offset = 4; break;
       case 39 : offset = 31; break;
       case 40 : offset = 43; break;
       case 41 : offset = 24; break;
       case 42 : offset = 38; break;
       case 43 : offset = 15; break;
       case 44 : offset = 44; break;
       case 45 : offset = 60; break;
       case 46 : offset = 37; break;
       case 47 : offset = 35; break;
       case 48 : offset = 40; break;
       case 49 : offset = 20; break;
       case 50 : offset = 58; break;
       case 51 : offset = 52; break;
       case 52 : offset = 54; break;
       case 53 : offset = 26; break;
       case 54 : offset = 53; break;
       case 55 : offset = 62; break;
       case 56 : offset = 32; break;
       case 57 : offset = 3; break;
       case 58 : offset = 6; break;
       case 59 : offset = 27; break;
       case 60 : offset = 1; break;
       case 61 : offset = 0; break;
       case 62 : offset = 23; break;
       default : offset = 25;
     }
     int s = offset;
     int buf[] = new int[6];
     // Key byte i comes from bits 7*(5-i) upward, so buf[0] takes the highest of the six groups;
     // subtracting the offset wraps below zero by adding 128, for example a group of 5 with offset
     // 14 gives -9, stored as 119.
     for (int i=0;i<buf.length;i++) {
       int i2 = (int) (l1 >>> 7 * (5-i) & 127L) - s;
       if (i2 < 0) i2 = 128 + i2;
       buf[i] = i2;
     }
     // The cast expects the slot still to hold its String; slot 4 holds a Class but is never
     // reached here, because initStrings fills its decoded entry and the check above returns
     // first.
     char[] array = ((String)currentValue).toCharArray();
     for (int i=0;i<array.length;i++) {
       int b = buf[i % buf.length];
       // A zero key byte ends the XOR early and leaves the remaining characters as they were;
       // otherwise the six key bytes repeat every six characters.
       if (b == 0) break;
       array[i] ^= b;
     }
     decodedStrings[index] = new String(array);
     return index;
   }
   /**
    * Sizes both caches to nine slots; slot 4 starts resolved as the primitive boolean class and
    * gets a non-null decoded entry so decodeString returns early for it.
    */
   private static void initStrings()
   {
     decodedStrings = new String[9];
     resolvedCache = new Object[] { "", "", "", "", Boolean.TYPE, "", "", "", "" };
     decodedStrings[4] = "";
   }
   /**
    * Resolves a slot to a Class by name on first use and caches the Class in place of the string;
    * a failure is rethrown as a RuntimeException carrying only the exception's toString text,
    * without the original as cause. If the slot is not yet decoded, the null name makes
    * Class.forName fail and that failure is reported the same way.
    */
   private static Class resolveClass(long interfaceNumber) { int index = linkIndex(interfaceNumber);
     Object currentValue = resolvedCache[index];
     try {
       if ((currentValue instanceof String)) {
         Class resolved = Class.forName(decodedStrings[index]);
         resolvedCache[index] = resolved;
         return resolved;
       }
     }
     catch (Exception e) {
       throw new RuntimeException(e.toString());
     }
     return (Class)currentValue;
   }
   /**
    * Field descriptors have three parts separated by char 8: the owner class number in base 36,
    * the field name, and the type class number in base 36; for example a number part "1z" parses
    * as 1*36+35 = 71. Each number is turned into a Class through its own linked helper.
    */
   private static Field resolveField(long interfaceNumber) { int index = linkIndex2(interfaceNumber);
     Object currentValue = resolvedCache[index];
     
     if ((currentValue instanceof String)) {
       String descStr = decodedStrings[index];
       int separator = 0;
       separator = descStr.indexOf(8);
       Class owner = linkClass(Long.parseLong(descStr.substring(0, separator), 36));
       int startPoint = separator + 1;
       separator = descStr.indexOf(8, startPoint);
       String fieldName = descStr.substring(startPoint, separator);
       startPoint = separator + 1;
       Class type = linkClass2(Long.parseLong(descStr.substring(startPoint), 36));
       Class targetClass = owner;
       // Each round tries the class itself, then each of its direct interfaces, then moves to the
       // superclass; when getSuperclass returns null, as for interfaces and Object, the class from
       // linkClass3 is searched next, and only the name test below ends the walk.
       for (;;) { java.lang.reflect.Field field = linkFindField3(targetClass, fieldName, type);
         if (field != null) {
           resolvedCache[index] = field;
           return field;
         }
         Class[] interfaces = targetClass.getInterfaces();
         if (interfaces != null) {
           for (int i = 0; i < interfaces.length; i++) {
             java.lang.reflect.Field interfaceField = linkFindField4(interfaces[i], fieldName, type);
             if (interfaceField != null) {
               resolvedCache[index] = interfaceField;
               return interfaceField;
             }
           }
         }
         if (targetClass.getName().equals("")) break;
         targetClass = targetClass.getSuperclass();
         if (targetClass == null) targetClass = linkClass3(405035173868742L);
       }
       // Reached only after the name test breaks the walk; the message names owner, type and
       // field.
       StringBuffer buffer = new StringBuffer();
       buffer.append("").append(owner.getName()).append(' ').append(type.getName()).append(' ').append(fieldName);
       throw new RuntimeException(buffer.toString());
     }
     return (java.lang.reflect.Field)currentValue;
   }
   /**
    * Method descriptors hold the owner number and the method name, then one base-36 class number
    * per type, each followed by char 8; the last type is the return type and those before it are
    * the parameter types.
    */
   private static Method resolveMethod(long interfaceNumber) { int index = linkIndex3(interfaceNumber);
     Object currentValue = resolvedCache[index];
     
     if ((currentValue instanceof String)) {
       String descStr = decodedStrings[index];
       int separator = 0;
       separator = descStr.indexOf(8);
       Class owner = linkClass4(Long.parseLong(descStr.substring(0, separator), 36));
       int startPoint = separator + 1;
       separator = descStr.indexOf(8, startPoint);
       String methodName = descStr.substring(startPoint, separator);
       // Counts the separators after the name; a method with two parameters has three type entries
       // and gets count 3, so parameterTypes has length 2 and the third parsed class stays in type
       // as the return type.
       int count = -1;
       int count2 = separator;
       do { count++;
       } while ((count2 = descStr.indexOf(8, count2 + 1)) > -1);
       Class[] parameterTypes = new Class[count - 1];
       Class type = null;
       startPoint = separator + 1;
       // Every type entry, the last included, must end with a separator, or indexOf returns -1 and
       // substring throws.
       for (int i = 0; i < count; i++) {
         separator = descStr.indexOf(8, startPoint);
         type = linkClass5(Long.parseLong(descStr.substring(startPoint, separator), 36));
         if (i < parameterTypes.length) {
           parameterTypes[i] = type;
         }
         startPoint = separator + 1;
       }
       // The first pass walks the superclass chain with declared-member matching; if getSuperclass
       // is null the linkClass6 class is tried next, and the walk stops when that class is the one
       // just searched, which keeps it from searching the same class in a loop.
       Class targetClass = owner;
       for (;;) { Method method = linkFindMethod3(targetClass, methodName, type, parameterTypes.length, parameterTypes);
         if (method != null) {
           resolvedCache[index] = method;
           return method;
         }
         if (targetClass.getName().equals("")) break;
         Class searched = targetClass;
         targetClass = targetClass.getSuperclass();
         if (targetClass == null) { targetClass = linkClass6(405035173868742L);
           if (targetClass == searched) break;
         }
       }
       // The second pass restarts at the owner and checks only the direct interfaces of each class
       // on the chain, so interface methods are found only after every class has been tried.
       targetClass = owner;
       for (;;) { Class[] interfaces = targetClass.getInterfaces();
         if (interfaces != null) {
           for (int i = 0; i < interfaces.length; i++) {
             Method method = linkFindMethod4(interfaces[i], methodName, type, parameterTypes.length, parameterTypes);
             if (method != null) {
               resolvedCache[index] = method;
               return method;
             }
           }
         }
         if (targetClass.getName().equals("")) break;
         targetClass = targetClass.getSuperclass();
         if (targetClass == null) { targetClass = linkClass7(405035173868742L);
         }
       }
       // The error text gives owner, return type, name and the parameter type names inside
       // parentheses.
       StringBuffer buffer = new StringBuffer();
       buffer.append("").append(owner.getName()).append(' ').append(type.getName()).append(' ').append(methodName).append('(');
       for (int i2 = 0; i2 < parameterTypes.length;) { Class parameterType = parameterTypes[i2];
         buffer.append(parameterType.getName());
         if (++i2 < parameterTypes.length)
           buffer.append("");
       }
       buffer.append(')');
       throw new RuntimeException(buffer.toString());
     }
     return (Method)currentValue;
   }
   /**
    * Returns a fresh one-element array holding the argument, null included.
    */
   private static Object[] wrapInArray(Object object) {
     return new Object[] { object };
   }
   /**
    * Matches only fields declared on owner itself, by exact name and by the identical Class object
    * for the type, so a field of a subtype or of the boxed or primitive counterpart does not
    * match; null means none fits.
    */
   private static Field findDeclaredField(Class owner, String fieldName, Class type) {
     Field[] declaredFields = owner.getDeclaredFields();
     for (Field field : declaredFields) {
       if ((field.getName().equals(fieldName)) && (type == field.getType())) {
         return field;
       }
     }
     return null;
   }
   /**
    * Looks in owner through linkFindField and then in each direct interface of owner, not their
    * superinterfaces or owner's superclass; null means not found.
    */
   private static Field findField(Class owner, String fieldName, Class type) {
     Field field = linkFindField(owner, fieldName, type);
     if (field != null) {
       return field;
     }
     Class[] interfaces = owner.getInterfaces();
     if (interfaces != null) {
       for (int i = 0; i < interfaces.length; i++) {
         Field interfaceField = linkFindField2(interfaces[i], fieldName, type);
         if (interfaceField != null) {
           return interfaceField;
         }
       }
     }
     return null;
   }
   /**
    * Matches a declared method by name, identical return type, parameter count and each parameter
    * Class by identity; the inner loop breaks at the first mismatch, leaving i below paramCount.
    * With paramCount 0 the loop body never runs and the first match on name and return type wins.
    */
   private static Method findDeclaredMethod(Class owner, String methodName, Class returnType, int paramCount, Class[] params)
   {
     Method[] methods = owner.getDeclaredMethods();
     for (Method method : methods) {
       if ((method.getName().equals(methodName)) && (returnType == method.getReturnType())) {
         Class[] parameterTypes = method.getParameterTypes();
         if (parameterTypes.length == paramCount) {
           int i;
           for (i = 0; i < paramCount; i++) {
             if (parameterTypes[i] != params[i]) {
               break;
             }
           }
           if (i >= paramCount) {
             return method;
           }
         }
       }
     }
     return null;
   }
   /**
    * Same two-step search as findField: owner first, then its direct interfaces, with null when
    * nothing matches.
    */
   private static Method findMethod(Class owner, String methodName, Class returnType, int numberOfParams, Class[] parameterTypes) {
     Method method = linkFindMethod(owner, methodName, returnType, numberOfParams, parameterTypes);
     if (method != null) {
       return method;
     }
     Class[] interfaces = owner.getInterfaces();
     if (interfaces != null) {
       for (int i = 0; i < interfaces.length; i++) {
         Method interfaceMethod = linkFindMethod2(interfaces[i], methodName, returnType, numberOfParams, parameterTypes);
         if (interfaceMethod != null) {
           return interfaceMethod;
         }
       }
     }
     return null;
   }
   /**
    * Bootstrap for the linked call sites: the info string is decrypted and split into four parts,
    * a kind number, the owner class name, the member name and a method descriptor. Kinds 182 and
    * 185 look up a virtual method, 184 a static one, and any other kind fails.
    */
   private static Object bootstrap(MethodHandles.Lookup caller, String dynMethName, MethodType dynMethType, String info) {
     try {
       String[] descriptorParts = decryptHexString(info, 266496991).split(decryptHexString("", 885165721));
       int handleType = Integer.valueOf(descriptorParts[0]);
       final String owner = descriptorParts[1];
       String name = descriptorParts[2];
       String desc = descriptorParts[3];
       Object exilaratedLock = null;
       try
       {
         ClassLoader classLoader = AacCheckTask2.class.getClassLoader();
         Class ownerClass = Class.forName(owner);
         // The descriptor is parsed with this class's loader, and Class.forName loads the owner
         // through the loader of this class as well.
         MethodType mType = MethodType.fromMethodDescriptorString(desc, classLoader);
         MethodHandle mh = null;
         switch (handleType) {
           case 182:  mh = caller.findVirtual(ownerClass, name, mType); break;
           case 184:  mh = caller.findStatic(ownerClass, name, mType); break;
           
           case 185:  mh = caller.findVirtual(ownerClass, name, mType); break;
           
           default:  throw new BootstrapMethodError();
         }
         // asType adapts the handle to the type the call site asked for, and LinkageCell.link
         // later checks that the site's target type equals that requested type.
         mh = mh.asType(dynMethType);
         // A helper class named by decrypted text is built around the handle, given it again
         // through a named method, then asked for a handle; that returned handle, not mh itself,
         // becomes the call site target.
         Class exilaratedClass = Class.forName(decryptHexString("", -198517013));
         
         Class nameAndMethodTypeClass = Class.forName(decryptHexString("", -190579656));
         Constructor exilaratedConstructor = exilaratedClass.getConstructor(new Class[] { nameAndMethodTypeClass });
         exilaratedLock = exilaratedConstructor.newInstance(new Object[] { mh });
         Method dynamicUpdateMethod = exilaratedClass.getMethod(decryptHexString("", -1883413892), new Class[] { nameAndMethodTypeClass });
         dynamicUpdateMethod.invoke(exilaratedLock, new Object[] { mh });
       }
       catch (Throwable t) {
         // Every failure while building the helper becomes a BootstrapMethodError with no cause,
         // so the original reason is not carried along.
         throw new BootstrapMethodError();
       }
       
       Method getterMethod = exilaratedLock.getClass().getMethod(decryptHexString("", -985458363), new Class[0]);
       MethodHandle afterLockMH = (MethodHandle)getterMethod.invoke(exilaratedLock, new Object[0]);
       // A ConstantCallSite's target cannot be changed, so each linked site keeps this handle for
       // its lifetime.
       CallSite callSite = new ConstantCallSite(afterLockMH);
       return callSite;
     } catch (Throwable t) {
       throw new BootstrapMethodError();
     }
   }
 
   /**
    * XORs the hex-decoded bytes with a key built from a 24-entry table, the codeHash argument and
    * the hash of the calling method's name, then builds a String with the platform default
    * charset. Frame 1 of a fresh stack trace is the caller, so the same input decodes differently
    * when called from a different method.
    */
   private static String decryptHexString(String strToDecrypt, int codeHash)
   {
     byte[] bytes = DatatypeConverter.parseHexBinary(strToDecrypt);
     int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
     for (int i = 0; i < bytes.length; i++) {
       byte pre = 0;
       switch (i % 24) {
         case 0: pre = -36; break;
         case 1: pre = 90; break;
         case 2: pre = -12; break;
         case 3: pre = -128; break;
         case 4: pre = -60; break;
         case 5: pre = -98; break;
         case 6: pre = 24; break;
         case 7: pre = 83; break;
         case 8: pre = 83; break;
         case 9: pre = -83; break;
         case 10: pre = 98; break;
         case 11: pre = -100; break;
         case 12: pre = 53; break;
         case 13: pre = -41; break;
         case 14: pre = 85; break;
         case 15: pre = 81; break;
         case 16: pre = 20; break;
         case 17: pre = 26; break;
         case 18: pre = -66; break;
         case 19: pre = 9; break;
         case 20: pre = -13; break;
         case 21: pre = -60; break;
         case 22: pre = -90; break;
         case 23: pre = 68; break;
         default: throw new BootstrapMethodError();
       }
       int pa = 24;
       // the key keeps changing from byte to byte
       for (int i2 = 0; i2 < codeHash % 3; i2++) {
         // The bound codeHash % 3 is re-evaluated after each XOR changes codeHash, a negative
         // value or a multiple of three skips the loop, and the changed codeHash carries over to
         // later bytes.
         codeHash ^= callerHash;
         
         // Rotates pa right by i2 bits, since a negative shift count on an int acts as 32 minus
         // the count; for pa 24 and i2 1 this gives 12, and with i2 0 pa stays the same.
         pa = pa >>> i2 | pa << -i2;
         pre ^= pa - 1;
         pa++;
       }
       // Only the low 8 bits of pa ^ codeHash affect the byte after the narrowing cast.
       pre = (byte)(pre ^ (pa ^ codeHash));
       bytes[i] = ((byte)(bytes[i] ^ pre));
     }
     return new String(bytes);
   }

   /**
    * Because T is erased, the cast is unchecked and any Throwable, checked ones included, passes
    * out without a throws clause on callers; the RuntimeException return type lets callers write
    * throw for the compiler.
    */
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
     throw (T) thrown;
   }
   
   /**
    * Links cell 0 once as a no-argument void call site through the bootstrap, then invokes its
    * target; a LinkageError during linking is stored so every later call throws that same error
    * instead of linking again.
    */
   private static void initLinkage()
   {
     LinkageCell cell = LinkageCell.cells.get(0);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(0, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
       }
       catch (LinkageError e) {
         cell = LinkageCell.keep(0, null, e);
       }
     }
     try {
       ((CallSite)cell.get()).getTarget().invokeExact();
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   /**
    * Cell 1 caches the handle for the static bootstrap method of type bootstrapType; every other
    * helper depends on it, so a failure here is cached and resurfaces from each of them, with a
    * ReflectiveOperationException turned into the matching LinkageError by failure.
    */
   private static MethodHandle bootstrapHandle() {
     LinkageCell cell = LinkageCell.cells.get(1);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(AacCheckTask2.class, "", bootstrapType()), null);
       }
       catch (ReflectiveOperationException e) {
         cell = LinkageCell.keep(1, null, LinkageCell.failure(e));
       }
       catch (LinkageError e) {
         cell = LinkageCell.keep(1, null, e);
       }
     }
     return (MethodHandle)cell.get();
   }
   /**
    * Matches the bootstrap signature: Lookup, name, MethodType and info string, returning Object.
    */
   private static MethodType bootstrapType() {
     return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class });
   }
   private static MethodType voidType() {
     return MethodType.methodType(Void.TYPE, new Class[0]);
   }
   
   /**
    * Cell 2: links a (long)Field call site on first use and calls it with the packed number;
    * invokeExact needs the cast and argument to match long to Field exactly, or
    * WrongMethodTypeException is thrown and passed on by rethrow.
    */
   private static Field linkField(long interfaceNumber) {
     LinkageCell cell = LinkageCell.cells.get(2);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(2, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longFieldType(), ""), null);
       }
       catch (LinkageError e) {
         cell = LinkageCell.keep(2, null, e);
       }
     }
     try {
       return (Field)((CallSite)cell.get()).getTarget().invokeExact(interfaceNumber);
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   private static MethodType longFieldType() {
     return MethodType.methodType(Field.class, new Class[] { Long.TYPE });
   }
   /**
    * Cell 3: call site of type (Object)Object[] that builds the argument array for the enabled
    * test in run.
    */
   private static Object[] linkArgs(Object object) {
     LinkageCell cell = LinkageCell.cells.get(3);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(3, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
       }
       catch (LinkageError e) {
         cell = LinkageCell.keep(3, null, e);
       }
     }
     try {
       return (Object[])((CallSite)cell.get()).getTarget().invokeExact(object);
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   private static MethodType objectArrayType() {
     return MethodType.methodType(Object[].class, new Class[] { Object.class });
   }
   /**
    * Cell 4: (long)Method call site that supplies the Method invoked for the enabled test in run.
    */
   private static Method linkMethod(long interfaceNumber) {
     LinkageCell cell = LinkageCell.cells.get(4);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(4, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""), null);
       }
       catch (LinkageError e) {
         cell = LinkageCell.keep(4, null, e);
       }
     }
     try {
       return (Method)((CallSite)cell.get()).getTarget().invokeExact(interfaceNumber);
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   private static MethodType longMethodType() {
     return MethodType.methodType(Method.class, new Class[] { Long.TYPE });
   }
   /**
    * Cell 5: (Object)RuntimeException site that turns a caught RuntimeException into the one to
    * throw; anything its target throws is rethrown unchanged.
    */
   private static RuntimeException asRuntime(Object e) {
     LinkageCell cell = LinkageCell.cells.get(5);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(5, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeType(), ""), null);
       }
       catch (LinkageError e2) {
         cell = LinkageCell.keep(5, null, e2);
       }
     }
     try {
       return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(e);
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   private static MethodType objectRuntimeType() {
     return MethodType.methodType(RuntimeException.class, new Class[] { Object.class });
   }
   /**
    * Cell 6: a separate site of the same type as asRuntime, linked on its own.
    */
   private static RuntimeException asRuntime2(Object e) {
     LinkageCell cell = LinkageCell.cells.get(6);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(6, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeType(), ""), null);
       }
       catch (LinkageError e2) {
         cell = LinkageCell.keep(6, null, e2);
       }
     }
     try {
       return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(e);
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   /**
    * Cell 7: field lookup for the violation state path in run, kept apart from cell 2 so the two
    * sites link independently.
    */
   private static Field linkField2(long interfaceNumber) {
     LinkageCell cell = LinkageCell.cells.get(7);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(7, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longFieldType(), ""), null);
       }
       catch (LinkageError e) {
         cell = LinkageCell.keep(7, null, e);
       }
     }
     try {
       return (Field)((CallSite)cell.get()).getTarget().invokeExact(interfaceNumber);
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   /**
    * Cell 8: argument array for the violation state call.
    */
   private static Object[] linkArgs2(Object object) {
     LinkageCell cell = LinkageCell.cells.get(8);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(8, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
       }
       catch (LinkageError e) {
         cell = LinkageCell.keep(8, null, e);
       }
     }
     try {
       return (Object[])((CallSite)cell.get()).getTarget().invokeExact(object);
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   /**
    * Cell 9: Method for the violation state call.
    */
   private static Method linkMethod2(long interfaceNumber) {
     LinkageCell cell = LinkageCell.cells.get(9);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(9, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""), null);
       }
       catch (LinkageError e) {
         cell = LinkageCell.keep(9, null, e);
       }
     }
     try {
       return (Method)((CallSite)cell.get()).getTarget().invokeExact(interfaceNumber);
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   /**
    * Cell 10: wraps exceptions raised while reading the violation count.
    */
   private static RuntimeException asRuntime3(Object e) {
     LinkageCell cell = LinkageCell.cells.get(10);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(10, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeType(), ""), null);
       }
       catch (LinkageError e2) {
         cell = LinkageCell.keep(10, null, e2);
       }
     }
     try {
       return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(e);
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   /**
    * Cells 11 to 13 are chained in run around the first commands read; this one is applied first.
    */
   private static RuntimeException asRuntime4(Object e) {
     LinkageCell cell = LinkageCell.cells.get(11);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(11, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeType(), ""), null);
       }
       catch (LinkageError e2) {
         cell = LinkageCell.keep(11, null, e2);
       }
     }
     try {
       return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(e);
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   private static RuntimeException asRuntime5(Object e) {
     LinkageCell cell = LinkageCell.cells.get(12);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(12, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeType(), ""), null);
       }
       catch (LinkageError e2) {
         cell = LinkageCell.keep(12, null, e2);
       }
     }
     try {
       return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(e);
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   /**
    * Cell 13: outermost wrapper for the first commands read and the only wrapper for the second
    * read.
    */
   private static RuntimeException asRuntime6(Object e) {
     LinkageCell cell = LinkageCell.cells.get(13);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(13, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeType(), ""), null);
       }
       catch (LinkageError e2) {
         cell = LinkageCell.keep(13, null, e2);
       }
     }
     try {
       return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(e);
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   /**
    * Cell 14: another separate (Object)RuntimeException site.
    */
   private static RuntimeException asRuntime7(Object e) {
     LinkageCell cell = LinkageCell.cells.get(14);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(14, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeType(), ""), null);
       }
       catch (LinkageError e2) {
         cell = LinkageCell.keep(14, null, e2);
       }
     }
     try {
       return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(e);
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   /**
    * Cell 15: another separate (Object)RuntimeException site.
    */
   private static RuntimeException asRuntime8(Object e) {
     LinkageCell cell = LinkageCell.cells.get(15);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(15, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeType(), ""), null);
       }
       catch (LinkageError e2) {
         cell = LinkageCell.keep(15, null, e2);
       }
     }
     try {
       return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(e);
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   /**
    * Cell 16: wraps failures from scheduling the alert task.
    */
   private static RuntimeException asRuntime9(Object e) {
     LinkageCell cell = LinkageCell.cells.get(16);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(16, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeType(), ""), null);
       }
       catch (LinkageError e2) {
         cell = LinkageCell.keep(16, null, e2);
       }
     }
     try {
       return (RuntimeException)((CallSite)cell.get()).getTarget().invokeExact(e);
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   /**
    * Cell 17: (long)int site mapping a packed number to a cache slot for resolveClass.
    */
   private static int linkIndex(long interfaceNumber) {
     LinkageCell cell = LinkageCell.cells.get(17);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(17, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longIntType(), ""), null);
       }
       catch (LinkageError e) {
         cell = LinkageCell.keep(17, null, e);
       }
     }
     try {
       return (int)((CallSite)cell.get()).getTarget().invokeExact(interfaceNumber);
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   private static MethodType longIntType() {
     return MethodType.methodType(Integer.TYPE, new Class[] { Long.TYPE });
   }
   /**
    * Cell 18: field lookup used by findField on owner itself; all three arguments travel as
    * Object, so the site type is (Object,Object,Object)Field.
    */
   private static Field linkFindField(Object owner, Object fieldName, Object type) {
     LinkageCell cell = LinkageCell.cells.get(18);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(18, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", triObjectFieldType(), ""), null);
       }
       catch (LinkageError e) {
         cell = LinkageCell.keep(18, null, e);
       }
     }
     try {
       return (Field)((CallSite)cell.get()).getTarget().invokeExact(owner, fieldName, type);
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   private static MethodType triObjectFieldType() {
     return MethodType.methodType(Field.class, new Class[] { Object.class, Object.class, Object.class });
   }
   /**
    * Cell 19: field lookup used by findField for each direct interface.
    */
   private static Field linkFindField2(Object owner, Object fieldName, Object type) {
     LinkageCell cell = LinkageCell.cells.get(19);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(19, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", triObjectFieldType(), ""), null);
       }
       catch (LinkageError e) {
         cell = LinkageCell.keep(19, null, e);
       }
     }
     try {
       return (Field)((CallSite)cell.get()).getTarget().invokeExact(owner, fieldName, type);
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   /**
    * Cell 20: slot index for resolveField.
    */
   private static int linkIndex2(long interfaceNumber) {
     LinkageCell cell = LinkageCell.cells.get(20);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(20, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longIntType(), ""), null);
       }
       catch (LinkageError e) {
         cell = LinkageCell.keep(20, null, e);
       }
     }
     try {
       return (int)((CallSite)cell.get()).getTarget().invokeExact(interfaceNumber);
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   /**
    * Cell 21: resolves the owner class number in resolveField.
    */
   private static Class linkClass(long interfaceNumber) {
     LinkageCell cell = LinkageCell.cells.get(21);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(21, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
       }
       catch (LinkageError e) {
         cell = LinkageCell.keep(21, null, e);
       }
     }
     try {
       return (Class)((CallSite)cell.get()).getTarget().invokeExact(interfaceNumber);
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   private static MethodType longClassType() {
     return MethodType.methodType(Class.class, new Class[] { Long.TYPE });
   }
   /**
    * Cell 22: resolves the field type number in resolveField.
    */
   private static Class linkClass2(long interfaceNumber) {
     LinkageCell cell = LinkageCell.cells.get(22);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(22, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
       }
       catch (LinkageError e) {
         cell = LinkageCell.keep(22, null, e);
       }
     }
     try {
       return (Class)((CallSite)cell.get()).getTarget().invokeExact(interfaceNumber);
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   /**
    * Cell 23: field lookup on each class of the chain in resolveField.
    */
   private static Field linkFindField3(Object owner, Object fieldName, Object type) {
     LinkageCell cell = LinkageCell.cells.get(23);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(23, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", triObjectFieldType(), ""), null);
       }
       catch (LinkageError e) {
         cell = LinkageCell.keep(23, null, e);
       }
     }
     try {
       return (Field)((CallSite)cell.get()).getTarget().invokeExact(owner, fieldName, type);
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   /**
    * Cell 24: field lookup on each interface in resolveField.
    */
   private static Field linkFindField4(Object owner, Object fieldName, Object type) {
     LinkageCell cell = LinkageCell.cells.get(24);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(24, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", triObjectFieldType(), ""), null);
       }
       catch (LinkageError e) {
         cell = LinkageCell.keep(24, null, e);
       }
     }
     try {
       return (Field)((CallSite)cell.get()).getTarget().invokeExact(owner, fieldName, type);
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   /**
    * Cell 25: class searched after a null superclass in resolveField.
    */
   private static Class linkClass3(long interfaceNumber) {
     LinkageCell cell = LinkageCell.cells.get(25);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(25, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
       }
       catch (LinkageError e) {
         cell = LinkageCell.keep(25, null, e);
       }
     }
     try {
       return (Class)((CallSite)cell.get()).getTarget().invokeExact(interfaceNumber);
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   /**
    * Cell 26: method lookup in findMethod on owner; the int count and Class[] keep their own types
    * in the site type.
    */
   private static Method linkFindMethod(Object owner, Object methodName, Object returnType, int paramCount, Class[] params) {
     LinkageCell cell = LinkageCell.cells.get(26);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(26, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
       }
       catch (LinkageError e) {
         cell = LinkageCell.keep(26, null, e);
       }
     }
     try {
       return (Method)((CallSite)cell.get()).getTarget().invokeExact(owner, methodName, returnType, paramCount, params);
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   private static MethodType findMethodType() {
     return MethodType.methodType(Method.class, new Class[] { Object.class, Object.class, Object.class, Integer.TYPE, Class[].class });
   }
   /**
    * Cell 27: method lookup in findMethod on each direct interface.
    */
   private static Method linkFindMethod2(Object owner, Object methodName, Object returnType, int paramCount, Class[] params) {
     LinkageCell cell = LinkageCell.cells.get(27);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(27, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
       }
       catch (LinkageError e) {
         cell = LinkageCell.keep(27, null, e);
       }
     }
     try {
       return (Method)((CallSite)cell.get()).getTarget().invokeExact(owner, methodName, returnType, paramCount, params);
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   /**
    * Cell 28: slot index for resolveMethod.
    */
   private static int linkIndex3(long interfaceNumber) {
     LinkageCell cell = LinkageCell.cells.get(28);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(28, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longIntType(), ""), null);
       }
       catch (LinkageError e) {
         cell = LinkageCell.keep(28, null, e);
       }
     }
     try {
       return (int)((CallSite)cell.get()).getTarget().invokeExact(interfaceNumber);
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   /**
    * Cell 29: owner class number in resolveMethod.
    */
   private static Class linkClass4(long interfaceNumber) {
     LinkageCell cell = LinkageCell.cells.get(29);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(29, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
       }
       catch (LinkageError e) {
         cell = LinkageCell.keep(29, null, e);
       }
     }
     try {
       return (Class)((CallSite)cell.get()).getTarget().invokeExact(interfaceNumber);
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   /**
    * Cell 30: resolves each parameter and return type number in resolveMethod.
    */
   private static Class linkClass5(long interfaceNumber) {
     LinkageCell cell = LinkageCell.cells.get(30);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(30, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
       }
       catch (LinkageError e) {
         cell = LinkageCell.keep(30, null, e);
       }
     }
     try {
       return (Class)((CallSite)cell.get()).getTarget().invokeExact(interfaceNumber);
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   /**
    * Cell 31: method lookup on each class in the first pass of resolveMethod.
    */
   private static Method linkFindMethod3(Object owner, Object methodName, Object returnType, int paramCount, Class[] params) {
     LinkageCell cell = LinkageCell.cells.get(31);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(31, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
       }
       catch (LinkageError e) {
         cell = LinkageCell.keep(31, null, e);
       }
     }
     try {
       return (Method)((CallSite)cell.get()).getTarget().invokeExact(owner, methodName, returnType, paramCount, params);
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   /**
    * Cell 32: class tried after a null superclass in the first pass.
    */
   private static Class linkClass6(long interfaceNumber) {
     LinkageCell cell = LinkageCell.cells.get(32);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(32, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
       }
       catch (LinkageError e) {
         cell = LinkageCell.keep(32, null, e);
       }
     }
     try {
       return (Class)((CallSite)cell.get()).getTarget().invokeExact(interfaceNumber);
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   /**
    * Cell 33: method lookup on interfaces in the second pass.
    */
   private static Method linkFindMethod4(Object owner, Object methodName, Object returnType, int paramCount, Class[] params) {
     LinkageCell cell = LinkageCell.cells.get(33);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(33, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
       }
       catch (LinkageError e) {
         cell = LinkageCell.keep(33, null, e);
       }
     }
     try {
       return (Method)((CallSite)cell.get()).getTarget().invokeExact(owner, methodName, returnType, paramCount, params);
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   /**
    * Cell 34: class tried after a null superclass in the second pass.
    */
   private static Class linkClass7(long interfaceNumber) {
     LinkageCell cell = LinkageCell.cells.get(34);
     if (cell == null) {
       try {
         cell = LinkageCell.keep(34, LinkageCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
       }
       catch (LinkageError e) {
         cell = LinkageCell.keep(34, null, e);
       }
     }
     try {
       return (Class)((CallSite)cell.get()).getTarget().invokeExact(interfaceNumber);
     } catch (Throwable t) {
       throw LinkageCell.rethrow(t);
     }
   }
   /**
    * Immutable holder for one linkage result: either a value or the LinkageError that producing it
    * raised.
    */
   private static final class LinkageCell {
     final Object value;
     final LinkageError error;
     LinkageCell(Object value, LinkageError error) { this.value = value;
       this.error = error; }
     
     /**
      * One slot per helper, indices 0 to 34, each filled through keep and read without locking.
      */
     static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray(35);
     
     /**
      * compareAndSet installs the new cell only while the slot is empty, so when two threads link
      * at once both return whichever cell won, and a stored failure is never replaced.
      */
     static LinkageCell keep(int number, Object value, LinkageError error) { cells.compareAndSet(number, null, new LinkageCell(value, error));
       return (LinkageCell)cells.get(number);
     }
     
     /**
      * Throws the stored error on every call, so one failed link fails each later use the same
      * way.
      */
     Object get() {
       if (error != null) throw error; return value;
     }
     
     /**
      * Runs the bootstrap with lookup, name, type and info, and accepts only a CallSite whose
      * target type equals args[2], the requested type; Errors pass through unchanged and other
      * throwables are wrapped in BootstrapMethodError.
      */
     static Object link(MethodHandle mh, Object... args)
     {
       try
       {
         Object callSite = mh.invokeWithArguments(args);
         if (!(callSite instanceof CallSite)) throw new ClassCastException(); if (!((CallSite)callSite).getTarget().type().equals(args[2])) { throw new WrongMethodTypeException();
         }
         return callSite;
       } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t);
       }
     }
     
     /**
      * Requires a handle with at least two parameters and a Lookup first, invokes it, and passes
      * the result through identity for the Class in args[2], so a value not of that class fails
      * with ClassCastException, wrapped as BootstrapMethodError.
      */
     static Object constant(MethodHandle mh, Object... args)
     {
       try {
         if ((mh.type().parameterCount() < 2) || (mh.type().parameterType(0) != MethodHandles.Lookup.class)) throw new BootstrapMethodError();
         Object value = mh.invokeWithArguments(args);
         return MethodHandles.identity((Class)args[2]).invoke(value);
       } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t);
       }
     }
     
     /**
      * Maps a reflective failure to the LinkageError a linker would raise: a LinkageError cause is
      * returned as it is, otherwise IncompatibleClassChangeError is the default and is replaced by
      * IllegalAccessError, NoSuchMethodError or NoSuchFieldError for the matching exception; the
      * cause set is the original cause, or the exception itself when it has none.
      */
     static LinkageError failure(ReflectiveOperationException e) {
       if ((e.getCause() instanceof LinkageError)) { return (LinkageError)e.getCause();
       }
       LinkageError out = new IncompatibleClassChangeError(e.getMessage());
       if ((e instanceof IllegalAccessException)) out = new IllegalAccessError(e.getMessage());
       if ((e instanceof NoSuchMethodException)) out = new NoSuchMethodError(e.getMessage());
       if ((e instanceof NoSuchFieldException)) out = new NoSuchFieldError(e.getMessage());
       out.initCause(e.getCause() == null ? e : e.getCause());
       return out; }
     
     /**
      * Same unchecked rethrow as rethrowUnchecked, used by every helper so exceptions from call
      * site targets leave without a wrapper.
      */
     static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }
   }
 }
