/*
 * Runs a named background thread that takes string messages one at a time from a CheckRegistry's
 * queue and hands each to a handler method invoked reflectively on the registry's AAC plugin,
 * logging one line when interrupted. The handler, the formatter and their argument arrays come
 * from call sites that are linked lazily through the bootstrap method __ and cached in Linkage
 * cells, one cell per accessor. A seven-slot pool holds entries that start as coded strings, are
 * decoded once into decodedNames by decodeEntry, and are then replaced by the Class or Method that
 * resolveClass or resolveMethod finds. The static initializer runs initSite first, then decodes
 * the stop-message key.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.logging.Logger;

import javax.xml.bind.DatatypeConverter;

/**
 * Each instance serves one CheckRegistry. Interrupting the thread ends run() with a log line; any
 * other throwable ends it by propagating.
 */
class DispatchThread extends Thread {

    /**
     * Supplies both the blocking message queue and the plugin instance, read through
     * CheckRegistry's static accessors on every loop pass.
     */
    final CheckRegistry dispatcher;
    /**
     * Decoded and interned once during class initialization, then passed through wrapKeySite to
     * the formatter when the thread stops.
     */
    private static final String shutdownMessageKey;
    /**
     * Slots start as coded strings, or void.class, and are overwritten with the resolved Class or
     * Method on the first successful lookup, so a later lookup of the same slot returns the cached
     * object.
     */
    private static Object[] constantPool;
    /**
     * Parallel to constantPool: a null slot has not been decoded yet, and slot 4 is filled up
     * front by initPool.
     */
    private static String[] decodedNames;

    static {
        // Runs the no-argument call site kept in Linkage cell 0 before the key is decoded; if
        // linking or the call fails, the throwable escapes the initializer and class
        // initialization fails.
        initSite();
        char[] chars = "".toCharArray();
        int length = chars.length;
        int i = 0;
        // a value of at most one char is decoded once before the length is checked
        boolean first = length <= 1;
        // Each char is XORed with 181 ^ key, where key cycles through seven values by position i %
        // 7, so position 7 reuses the key of position 0 and position 8 that of position 1.
        while (first || i < length) {
            first = false;
            int key;
            switch (i % 7) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 62;
                    break;
                case 4:
                    key = 193;
                    break;
                case 5:
                    key = 251;
                    break;
                default:
                    key = 113;
                    break;
            }
            // The char is widened to int for the XOR and cast back, keeping the low 16 bits.
            chars[i] = (char) (chars[i] ^ (181 ^ key));
            i++;
        }
        // intern() makes equal strings share one instance in the JVM string pool.
        shutdownMessageKey = new String(chars).intern();
    }

    /**
     * prefix becomes the thread's name through Thread(String); no daemon flag or priority is set
     * here.
     */
    DispatchThread(CheckRegistry dispatcher, String prefix) {
        super(prefix);
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        // The outer try passes every throwable, checked or not, through rethrow, so run() can
        // throw it without declaring it.
        try {
            try {
                // Ends only when an InterruptedException reaches the catch below or another
                // throwable escapes to the outer catch.
                while (true) {
                    // BLOCKING METHOD CALL - WAITS FOR MESSAGE TO BE AVALIABLE
                    String message = CheckRegistry.queueOf(dispatcher).take();
                    // Get AC instance
                    AAC aac = CheckRegistry.pluginOf(dispatcher);

                    // The call site turns the message into the Object[] that Method.invoke uses as
                    // the handler's argument list.
                    Object[] args = wrapMessageSite(message);
                    // Resolves the handler Method from a fixed pointer value; the same pointer is
                    // passed on every message.
                    Method handler = handlerSite(485386717235902L);
                    try {
                        // The plugin is the receiver; Method.invoke ignores the receiver if the
                        // handler is static.
                        handler.invoke(aac, args);
                    } catch (InvocationTargetException wrapped) {
                        // Unwraps the handler's own exception. This throw sits inside the try that
                        // catches InterruptedException, so a handler that throws
                        // InterruptedException also leads to the shutdown log below. Any other
                        // exception ends the thread through the outer catch.
                        throw wrapped.getTargetException();
                    }
                }
            } catch (InterruptedException e) {
                // terminate
                Logger logger = CheckRegistry.pluginOf(dispatcher).getLogger();
                // Reached when take() or anything later in the loop body throws
                // InterruptedException; the stop key is wrapped into the formatter's argument
                // array.
                Object[] stopArgs = wrapKeySite(shutdownMessageKey);
                // Resolves the formatting Method from a second fixed pointer.
                Method formatter = formatterSite(384380651944260L);
                String text;
                try {
                    // A null receiver means the formatter is called as a static method. Its result
                    // is cast to String, so a non-String result throws ClassCastException.
                    text = (String) formatter.invoke(null, stopArgs);
                } catch (InvocationTargetException wrapped) {
                    throw wrapped.getTargetException();
                }
                // Logs through the plugin's logger at INFO level.
                logger.info(text);
                // Returns normally, so the thread ends after the log line without the interrupt
                // being raised again.
                return;
            }
        } catch (Throwable undeclared) {
            // rethrow throws the original throwable itself; the throw statement is there only so
            // the compiler sees the catch block end.
            throw rethrow(undeclared);
        }
    }

    // decodes the pool entry selected by the upper bits of the pointer, once, and returns its slot
    private static int decodeEntry(long encodedPointer) {
        {
            // The top 18 bits (64 minus 46) select the pool slot. With seven slots, any value
            // above 6 makes the array access below throw ArrayIndexOutOfBoundsException.
            int index = (int) (encodedPointer >>> 46);
            // A slot already decoded, or preset by initPool like slot 4, returns at once without
            // touching the pool.
            if (decodedNames[index] != null)
                return index;
            {
                // Stays 24 when the 6-bit selector is 63, the one value the switch has no case
                // for.
                int seed = 24;
                // Bits 42 to 47 pick the seed, a number from 0 to 63, which is subtracted from
                // each 7-bit group below.
                switch ((int) ((encodedPointer >>> 42) & 0x3f)) {
                    case 0:
                        seed = 22;
                        break;
                    case 1:
                        seed = 3;
                        break;
                    case 2:
                        seed = 16;
                        break;
                    case 3:
                        seed = 40;
                        break;
                    case 4:
                        seed = 13;
                        break;
                    case 5:
                        seed = 49;
                        break;
                    case 6:
                        seed = 55;
                        break;
                    case 7:
                        seed = 5;
                        break;
                    case 8:
                        seed = 46;
                        break;
                    case 9:
                        seed = 17;
                        break;
                    case 10:
                        seed = 28;
                        break;
                    case 11:
                        seed = 26;
                        break;
                    case 12:
                        seed = 10;
                        break;
                    case 13:
                        seed = 30;
                        break;
                    case 14:
                        seed = 52;
                        break;
                    case 15:
                        seed = 14;
                        break;
                    case 16:
                        seed = 45;
                        break;
                    case 17:
                        seed = 50;
                        break;
                    case 18:
                        seed = 18;
                        break;
                    case 19:
                        seed = 21;
                        break;
                    case 20:
                        seed = 7;
                        break;
                    case 21:
                        seed = 27;
                        break;
                    case 22:
                        seed = 42;
                        break;
                    case 23:
                        seed = 38;
                        break;
                    case 24:
                        seed = 20;
                        break;
                    case 25:
                        seed = 29;
                        break;
                    case 26:
                        seed = 8;
                        break;
                    case 27:
                        seed = 31;
                        break;
                    case 28:
                        seed = 59;
                        break;
                    case 29:
                        seed = 43;
                        break;
                    case 30:
                        seed = 32;
                        break;
                    case 31:
                        seed = 51;
                        break;
                    case 32:
                        seed = 63;
                        break;
                    case 33:
                        seed = 60;
                        break;
                    case 34:
                        seed = 6;
                        break;
                    case 35:
                        seed = 53;
                        break;
                    case 36:
                        seed = 1;
                        break;
                    case 37:
                        seed = 34;
                        break;
                    case 38:
                        seed = 35;
                        break;
                    case 39:
                        seed = 47;
                        break;
                    case 40:
                        seed = 41;
                        break;
                    case 41:
                        seed = 9;
                        break;
                    case 42:
                        seed = 2;
                        break;
                    case 43:
                        seed = 57;
                        break;
                    case 44:
                        seed = 15;
                        break;
                    case 45:
                        seed = 48;
                        break;
                    case 46:
                        seed = 61;
                        break;
                    case 47:
                        seed = 44;
                        break;
                    case 48:
                        seed = 58;
                        break;
                    case 49:
                        seed = 23;
                        break;
                    case 50:
                        seed = 54;
                        break;
                    case 51:
                        seed = 25;
                        break;
                    case 52:
                        seed = 33;
                        break;
                    case 53:
                        seed = 37;
                        break;
                    case 54:
                        seed = 56;
                        break;
                    case 55:
                        seed = 0;
                        break;
                    case 56:
                        seed = 12;
                        break;
                    case 57:
                        seed = 4;
                        break;
                    case 58:
                        seed = 62;
                        break;
                    case 59:
                        seed = 36;
                        break;
                    case 60:
                        seed = 19;
                        break;
                    case 61:
                        seed = 39;
                        break;
                    case 62:
                        seed = 11;
                }
                {

                    // Splits the low 42 bits into six 7-bit groups, highest first: i = 0 reads
                    // bits 35 to 41 and i = 5 reads bits 0 to 6. Each group minus the seed is
                    // taken modulo 128; for a group of 10 and a seed of 24 the result is 10 - 24 +
                    // 128 = 114.
                    int[] ivs = new int[6];
                    for (int i = 0; i < 6; i++) {
                        int shift = 7 * (5 - i);
                        int iv = (int) ((encodedPointer >>> shift) & 0x7f) - seed;
                        if (iv < 0)
                            iv += 128;
                        ivs[i] = iv;
                    }
                        {
                            // The pool slot must still hold a String here; a slot already replaced
                            // by a Class or Method would throw ClassCastException.
                            char[] cs = ((String) constantPool[index]).toCharArray();
                            // Chars are XORed with the six values in turn, so char 6 reuses the
                            // value of char 0. The first zero value met stops the loop and leaves
                            // that char and all later ones as they were.
                            for (int j = 0; j < cs.length; j++) {
                                int iv = ivs[j % ivs.length];
                                if (iv == 0) break;
                                cs[j] ^= iv;
                            }
                            // Stored so that later calls for this slot return at the early check
                            // above.
                            decodedNames[index] = new String(cs);
                        }
                }
            }
            return index;
        }
    }

    /**
     * Must run before any pool lookup, since it allocates both arrays. Slot 4 holds a Class from
     * the start and has a preset name, so resolveClass returns it directly without calling
     * Class.forName.
     */
    private static void initPool() {
        // Seven slots, indices 0 to 6, in both arrays so they stay parallel.
        decodedNames = new String[6 + 1];
        constantPool = new Object[6 + 1];

        constantPool[0] = "";

        constantPool[1] = "";

        constantPool[2] = "";

        constantPool[3] = "";

        constantPool[4] = void.class;
        decodedNames[4] = "";

        constantPool[5] = "";

        constantPool[6] = "";
    }


    /**
     * Returns the Class for a pointer, loading it by its decoded name on the first request and
     * caching it in the pool slot.
     */
    private static Class resolveClass(long encodedPointer) {
        {
            Class value = null;
            {
                // The call site maps the pointer to a pool slot. Class.forName below reads
                // decodedNames for that slot, so the name must already be decoded there.
                int index = classIndexSite(encodedPointer);
                Object t = constantPool[index];
                // A String slot has not been loaded yet; anything else in the slot is taken to be
                // a cached Class.
                if (t instanceof String)
                    try {
                        Class newValue = Class.forName(decodedNames[index]);
                        constantPool[index] = newValue;
                        return newValue;
                    } catch (Exception e) {
                        // Any loading failure becomes an unchecked RuntimeException whose message
                        // is the text of the original exception.
                        throw new RuntimeException(e.toString());
                    }
                value = (Class) t;
            }
            return value;
        }
    }

    /**
     * Builds a one-element argument array.
     */
    private static Object[] wrapArgument(Object argument) {
        return new Object[]{argument};
    }

    /**
     * Searches only the methods declared by the given class itself, not inherited ones. A match
     * needs the same name, return type and parameter count, and each parameter type must be the
     * identical Class. Returns the first match in getDeclaredMethods order, or null if there is
     * none; argMatch needs at least argCount entries.
     */
    private static java.lang.reflect.Method findDeclaredMethod(Class nousedClass, String name, Class returnType, int argCount, Class[] argMatch) {

        java.lang.reflect.Method methods[] = nousedClass.getDeclaredMethods();

        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(name)) {
                if (methods[i].getReturnType() == returnType) {
                    Class[] arguments = methods[i].getParameterTypes();
                    if (arguments.length == argCount) {

                        boolean match = true;
                        for (int j = 0; j < argCount; j++) {
                            if (arguments[j] != argMatch[j]) {
                                match = false;
                                break;
                            }
                        }

                        if (match) {
                            return methods[i];
                        }

                    }
                }
            }
        }

        return null;
    }

    /**
     * Tries the declared-method lookup site on the class, then the cell 8 lookup on each directly
     * implemented interface in getInterfaces order, and returns the first hit or null.
     * Superclasses and the superinterfaces of those interfaces are not searched here.
     */
    private static java.lang.reflect.Method findMethod(
            Class nousedClass, String name, Class returnType, int argCount, Class[] argMatch) {

        //try to find it in the actual class provided.
        java.lang.reflect.Method result = declaredLookupSite(nousedClass, name, returnType, argCount, argMatch);
        if (result != null) {
            return result;
        }

        //try to find it on the interfaces of this class.
        Class interfaceClasses[] = nousedClass.getInterfaces();
        if (interfaceClasses != null) {
            for (int i = 0; i < interfaceClasses.length; i++) {
                result = interfaceLookupSite(interfaceClasses[i], name, returnType, argCount, argMatch);
                if (result != null) {
                    return result;
                }
            }
        }

        return null;

    }

    /**
     * Resolves a pointer to a Method by parsing the decoded descriptor string of its slot. It
     * searches the superclass chain, then interfaces, and caches the first Method found in the
     * pool slot.
     */
    private static java.lang.reflect.Method resolveMethod(long encodedPointer) {
        {
            Method value = null;
            {
                int index = methodIndexSite(encodedPointer);
                Object t = constantPool[index];
                if (t instanceof String) {

                    // Fields are separated by '\b': a base-36 class pointer, the method name, then
                    // one field per type, each ending in '\b', with the last type as the return
                    // type. For fields C, N, T1, T2, R the count loop below finds three type
                    // fields, giving parameters T1 and T2 and return type R.
                    String methodString = decodedNames[index];

                    int separator = methodString.indexOf('\b');
                    // Parses the owner pointer in base 36 (for example "z" is 35); separator++
                    // then moves past the '\b' so the name starts after it.
                    Long greh = Long.parseLong(methodString.substring(0, separator++), 36);
                    Class nousedClass = ownerClassSite(greh);
                    // iterator marks the '\b' that ends the name; type fields are read from just
                    // after it.
                    int iterator = methodString.indexOf('\b', separator);
                    String name = methodString.substring(separator, iterator);
                    int tempOffset = iterator;
                    int argCount = -1;
                    // Counts the '\b' characters after the one that ends the name. Each type field
                    // ends in one, so this equals the number of type fields, parameters plus
                    // return type.
                    do {
                        argCount++;
                        tempOffset++;
                    } while ((tempOffset = methodString.indexOf('\b', tempOffset)) > -1);
                    // One type field, the return type, is required: with none, argCount is 0 and a
                    // size of -1 throws NegativeArraySizeException.
                    Class[] arguments = new Class[argCount - 1];
                    Class returnType = null;
                    for (int i = 0; i < argCount; i++) {
                        int newSeparator = methodString.indexOf('\b', iterator + 1);
                        // Each type field is a base-36 pointer that the call site resolves to a
                        // Class. The field must end in '\b', or substring receives -1 and throws.
                        Long grill = Long.parseLong(methodString.substring(iterator + 1, newSeparator), 36);
                        Class returnArgument = typeClassSite(grill);
                        // Fields fill the parameter array in order; the last one becomes the
                        // return type.
                        if (i < arguments.length) {
                            arguments[i] = returnArgument;
                        } else {
                            returnType = returnArgument;
                        }
                        iterator = newSeparator;
                    }
                    java.lang.reflect.Method retVal;

                    // search the class and its superclasses up to the root class
                    Class current = nousedClass;
                    // Walks from the owner class up through getSuperclass, returning and caching
                    // the first match. The walk stops after checking a class whose name equals the
                    // fixed string, or when the superclass is null and the fallback site returns
                    // the class just checked. Otherwise a null superclass is replaced by the
                    // fallback class and the walk continues.
                    while (true) {
                        retVal = hierarchyLookupSite(current, name, returnType, argCount - 1, arguments);
                        if (retVal != null) {
                            constantPool[index] = retVal;
                            return retVal;
                        }
                        if (current.getName().equals("")) {
                            break;
                        }
                        Class searched = current;
                        if ((current = current.getSuperclass()) == null) {
                            current = superclassFallbackSite(108265157815062L);
                            if (current == searched) {
                                break;
                            }
                        }
                    }

                    // search the interfaces of the class and of its superclasses
                    current = nousedClass;
                    // The second pass searches the direct interfaces of the owner and of each
                    // superclass in turn. It leaves only on a match or after the class with the
                    // fixed name; a null superclass is replaced by the fallback class.
                    while (true) {
                        Class[] interfaceClasses = current.getInterfaces();
                        if (interfaceClasses != null) {
                            for (int i = 0; i < interfaceClasses.length; i++) {
                                retVal = interfaceHierarchySite(interfaceClasses[i], name, returnType, argCount - 1, arguments);
                                if (retVal != null) {
                                    constantPool[index] = retVal;
                                    return retVal;
                                }
                            }
                        }
                        if (current.getName().equals("")) {
                            break;
                        }
                        if ((current = current.getSuperclass()) == null) {
                            current = interfaceFallbackSite(108265157815062L);
                        }
                    }

                    // Reached when neither pass finds the method. The message lists the owner,
                    // return type, name and parameter type names; returnType was set by the last
                    // type field.
                    String crusher = ("" + nousedClass.getName() + " ");
                    crusher = crusher + returnType.getName() + " " + name + "(";
                    for (int i = 0; i < argCount - 1; i++) {
                        crusher = crusher + arguments[i].getName();
                        if (i + 1 < argCount - 1) {
                            crusher = crusher + "";
                        }
                    }
                    crusher = crusher + ")";

                    throw new RuntimeException(crusher);

                }
                // A non-String slot is taken to be a Method cached by an earlier call.
                value = (java.lang.reflect.Method) t;
            }
            return value;
        }
    }

    /**
     * Bootstrap method with the signature of bootstrapType: a Lookup, a name, the call-site type
     * and a data string. The data is decoded and split into four fields: an opcode, the class to
     * search, the member name and a method descriptor. Opcode 184 (invokestatic) uses findStatic;
     * 182 and 185 (invokevirtual, invokeinterface) use findVirtual, whose handle takes the
     * receiver first. The handle is adapted to the call-site type, handed to a reflectively built
     * object, and the handle that object returns becomes a ConstantCallSite target.
     */
    private static Object __(MethodHandles.Lookup table, String goof, MethodType nousedType, String data) {
        try {
            // decrypt keys on the calling method's name, so the same data decoded from another
            // method gives different bytes.
            String encodedString = decrypt(data, -1717322581);
            String[] inputArgs = encodedString.split(String.valueOf(decrypt("", -1477954704)));
            // A non-numeric first field makes Integer.valueOf throw NumberFormatException, which
            // the outer catch turns into BootstrapMethodError.
            int opcode = Integer.valueOf(inputArgs[0]);
            String entityPlayerClassName = inputArgs[1];
            String dataWatcherDefinition = inputArgs[2];
            String methodClassName = inputArgs[3];

            Object mhw = null;
            try {
                ClassLoader classLoader = DispatchThread.class.getClassLoader();
                Class methodClass = Class.forName(entityPlayerClassName);
                // The descriptor is parsed with this class's loader, so every type it names must
                // be visible to that loader.
                MethodType methType = MethodType.fromMethodDescriptorString(methodClassName, classLoader);
                MethodHandle destinationMethodHandle = null;
                switch (opcode) {
                    case 184:
                        destinationMethodHandle = table.findStatic(methodClass, dataWatcherDefinition, methType);
                        break;
                    case 182:
                    case 185:
                        destinationMethodHandle = table.findVirtual(methodClass, dataWatcherDefinition, methType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType throws WrongMethodTypeException if the found handle cannot be adapted to
                // the call-site type. Like any failure in this block, that becomes a
                // BootstrapMethodError with no cause attached.
                destinationMethodHandle = destinationMethodHandle.asType(nousedType);
                Class mhnCls = Class.forName(decrypt("", -2043654681));
                Class mhCls = Class.forName(decrypt("", 359706685));
                Constructor<?> mhnConst = mhnCls.getConstructor(mhCls);

                // Builds an instance of the first loaded class from the handle, then calls a
                // method on it with the same handle, both through reflection.
                mhw = mhnConst.newInstance(destinationMethodHandle);
                Method redirectMethod = mhnCls.getMethod(decrypt("", -1426123628), mhCls);
                redirectMethod.invoke(mhw, destinationMethodHandle);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            {
                // A no-argument method on that object supplies the final handle; Linkage.site
                // later checks that its type equals the requested call-site type.
                Method asCallSite = mhw.getClass().getMethod(decrypt("", 586927020));
                return new ConstantCallSite((MethodHandle) asCallSite.invoke(mhw));
            }

        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // the key depends on the name of the calling method
    private static String decrypt(String encrypted, int seed) {
        byte[] b = DatatypeConverter.parseHexBinary(encrypted);

        // Frame 1 of a fresh stack trace is the direct caller; the hashCode of its name becomes k.
        String methodName = new Throwable().getStackTrace()[1].getMethodName();

        int k = methodName.hashCode();
        for (int i = 0; i < b.length; i++) {
            byte c = 0;
            // The base key byte cycles through 28 table entries by position, so byte 28 reuses
            // entry 0.
            switch (i % 28) {
                case 0:
                    c = (byte) -44;
                    break;
                case 1:
                    c = (byte) 39;
                    break;
                case 2:
                    c = (byte) 34;
                    break;
                case 3:
                    c = (byte) -84;
                    break;
                case 4:
                    c = (byte) -19;
                    break;
                case 5:
                    c = (byte) -4;
                    break;
                case 6:
                    c = (byte) -116;
                    break;
                case 7:
                    c = (byte) 72;
                    break;
                case 8:
                    c = (byte) -112;
                    break;
                case 9:
                    c = (byte) -1;
                    break;
                case 10:
                    c = (byte) -17;
                    break;
                case 11:
                    c = (byte) 87;
                    break;
                case 12:
                    c = (byte) 2;
                    break;
                case 13:
                    c = (byte) 17;
                    break;
                case 14:
                    c = (byte) 46;
                    break;
                case 15:
                    c = (byte) 3;
                    break;
                case 16:
                    c = (byte) 118;
                    break;
                case 17:
                    c = (byte) 39;
                    break;
                case 18:
                    c = (byte) 84;
                    break;
                case 19:
                    c = (byte) 36;
                    break;
                case 20:
                    c = (byte) 106;
                    break;
                case 21:
                    c = (byte) -127;
                    break;
                case 22:
                    c = (byte) -61;
                    break;
                case 23:
                    c = (byte) 97;
                    break;
                case 24:
                    c = (byte) 81;
                    break;
                case 25:
                    c = (byte) -50;
                    break;
                case 26:
                    c = (byte) 38;
                    break;
                case 27:
                    c = (byte) 83;
                    break;
                default:
                    // Unreachable for the non-negative positions used here, since i % 28 stays
                    // within 0 to 27.
                    throw new BootstrapMethodError();
            }
            int j = 28;

            // The loop runs while l < seed % 3, re-checked with seed changing on every pass, and
            // those changes carry over to later bytes. Java's remainder keeps the sign of seed, so
            // a seed such as -4 (remainder -1) runs no passes and leaves j at 28.
            for (int l = 0; l < seed % 3; l++) {
                seed ^= k;
                // On the first pass l is 0, and j << 32 shifts by 32 & 31 = 0, so the rotate
                // leaves j unchanged; later passes rotate j right by l.
                j = (j >>> l) | (j << (32 - l));
                c ^= (j - 1);
                j++;
            }

            // Combines the base byte, j and the low 8 bits of the current seed into the mask for
            // this byte.
            b[i] ^= (byte) (c ^ j ^ seed);
        }
        // Bytes become chars through the platform default charset.
        return new String(b);
    }

    /**
     * Throws any throwable unchanged. T is inferred as RuntimeException at each call, so callers
     * need not declare checked exceptions, and the return type lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links the no-argument site in cell 0 on first use, then invokes it. Every accessor below
     * repeats this pattern. It reads its cell, and if the cell is empty asks Linkage.site to build
     * a CallSite from the bootstrap handle, a fresh Lookup, a name, the expected MethodType and a
     * data string. It keeps either the site or the LinkageError, so each later call gets the same
     * outcome.
     */
    private static void initSite() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // If another thread stored a result first, keep returns that one and the site
                // built here is dropped.
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                // Caching the error means a failed link is not retried; each later call rethrows
                // the same error from get().
                linked = Linkage.keep(0, null, error);
            }
        }
        // invokeExact needs the call's static type, here ()void, to equal the target's type
        // exactly; Linkage.site has already checked the target against voidType().
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // Linkage.pass rethrows checked and unchecked throwables alike, without wrapping.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Returns the handle to the bootstrap method, looked up once by findStatic on this class with
     * the four-argument type and cached in cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(DispatchThread.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures become the matching LinkageError so they can be cached and
                // rethrown like link errors. Each accessor calls this inside its own catch of
                // LinkageError, so that error is then cached in the accessor's cell too.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Lookup, String, MethodType and String returning Object, matching the parameters of __.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type ()void of the site in cell 0.
     */
    private static MethodType voidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 2: a site of type (Object)Object[] that builds the message argument array.
     */
    private static Object[] wrapMessageSite(Object value) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            // The cast to Object[] and the Object parameter make the call's static type match
            // wrapType() exactly, as invokeExact needs.
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (Object)Object[], shared by cells 2 and 4.
     */
    private static MethodType wrapType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 3: maps a long pointer to the handler Method.
     */
    private static Method handlerSite(long pointer) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pointerToMethodType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(pointer);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (long)Method, shared by the handler and formatter sites.
     */
    private static MethodType pointerToMethodType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 4 has the same type as cell 2 but its own cell, so the two are linked and cached
     * separately.
     */
    private static Object[] wrapKeySite(Object value) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5: maps a pointer to the shutdown formatter Method.
     */
    private static Method formatterSite(long pointer) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pointerToMethodType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(pointer);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6: maps a pointer to the pool slot used by resolveClass; the (int) cast keeps the call
     * type at (long)int.
     */
    private static int classIndexSite(long pointer) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pointerToIndexType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(pointer);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (long)int, shared by the two index sites.
     */
    private static MethodType pointerToIndexType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 7: the declared-method lookup that findMethod runs first. Parameters are declared
     * Object, so the call type matches methodSearchType() exactly whatever static types the caller
     * holds.
     */
    private static Method declaredLookupSite(Object owner, Object name, Object returnType, int argCount, Class[] argTypes) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, argCount, argTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Owner, name and return type as Object, then parameter count and types, returning Method;
     * shared by cells 7, 8, 12 and 14.
     */
    private static MethodType methodSearchType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 8: the lookup that findMethod runs on each direct interface.
     */
    private static Method interfaceLookupSite(Object owner, Object name, Object returnType, int argCount, Class[] argTypes) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, argCount, argTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9: maps a pointer to the pool slot used by resolveMethod.
     */
    private static int methodIndexSite(long pointer) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pointerToIndexType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(pointer);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10: resolves the base-36 owner pointer parsed from a descriptor string; the Long
     * argument is unboxed to long at the call.
     */
    private static Class ownerClassSite(long pointer) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pointerToClassType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(pointer);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (long)Class, shared by cells 10, 11, 13 and 15.
     */
    private static MethodType pointerToClassType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Cell 11: resolves each type field of a descriptor string to a Class.
     */
    private static Class typeClassSite(long pointer) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pointerToClassType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(pointer);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12: the lookup applied to each class in the superclass walk of resolveMethod.
     */
    private static Method hierarchyLookupSite(Object owner, Object name, Object returnType, int argCount, Class[] argTypes) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, argCount, argTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13: supplies the class to continue from when the superclass walk meets a null
     * superclass; returning the class just checked ends the walk.
     */
    private static Class superclassFallbackSite(long pointer) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pointerToClassType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(pointer);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14: the lookup applied to each interface in the second pass of resolveMethod.
     */
    private static Method interfaceHierarchySite(Object owner, Object name, Object returnType, int argCount, Class[] argTypes) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, argCount, argTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15: supplies the class to continue from when the interface pass meets a null
     * superclass.
     */
    private static Class interfaceFallbackSite(long pointer) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pointerToClassType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(pointer);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // lazily links each call site once and remembers the result or the linkage error
    private static final class Linkage {
        /**
         * Sixteen cells, indices 0 to 15, each used by exactly one accessor in this class; a null
         * cell has not been linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
        /**
         * The linked object, or null when error is set.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty cell. Under a race the first stored Linkage
         * wins, and every caller gets that one back, not necessarily the one it built.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows a stored linkage error on every call instead of returning a value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name, type and data, then requires a CallSite whose
         * target type equals arguments[2], the requested type. Errors pass through unchanged, so a
         * LinkageError from the bootstrap reaches the accessor's catch. Other throwables are
         * wrapped in BootstrapMethodError, which is itself a LinkageError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with a Lookup first, then calls
         * it. The result goes through identity for the Class in arguments[2], which converts it as
         * MethodHandle.invoke does: a cast for reference types, unboxing for a primitive class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. Its cause is used if it already is one;
         * otherwise the result is NoSuchMethodError, NoSuchFieldError or IllegalAccessError by
         * subtype, and IncompatibleClassChangeError for anything else. For a NoSuchMethodException
         * with no cause, the result is a NoSuchMethodError with the same message whose cause is
         * the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            // initCause succeeds here because each error was just created with no cause set.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as the outer class's rethrow, used by the accessors.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
