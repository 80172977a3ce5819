/*
 * Finds fields, methods, constructors and classes of the running server by reflection and returns
 * them wrapped in accessor objects. For fields and methods it scans the declared members of a
 * class and then recurses into each superclass. Class names may contain template variables that
 * expand to package names, which the static initializer works out once from the runtime class of
 * the server object. Almost every library call goes through a small private wrapper that, on first
 * use, links a call site through a bootstrap handle and caches it in its own slot of
 * CallSiteCache.cells. Linking failures are cached the same way, so a wrapper that failed once
 * rethrows the same LinkageError on every later call. The static package and pattern fields are
 * assigned only during class initialization and only read afterwards.
 */
package me.dradalia.aac.util.reflection;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.dradalia.aac.MethodResolver;
import me.dradalia.aac.internal.FlowCounter;

import org.bukkit.Server;

/**
 * Utility class for reflection.
 */
public final class ReflectionHelper {
    /**
     * Name of the package that holds the runtime class of the server object, set once by the
     * static initializer. minecraftPackage and craftBukkitPackage are both derived from it, and
     * loadBukkitClass uses it directly as its prefix.
     */
    private static String serverPackage;

    /**
     * Built in the static initializer by passing serverPackage and two decoded strings to
     * concatName. expandTemplate substitutes it for the variable equal to lookupNames[3], and
     * loadNmsClass puts it in front of every name it builds.
     */
    private static String minecraftPackage;

    /**
     * Derived from serverPackage in two steps, replaceDots first and then replaceTemplate.
     * expandTemplate substitutes it for the variable equal to lookupNames[5].
     */
    private static String craftBukkitPackage;

    /**
     * Compiled once in the static initializer and shared by every expandTemplate call, where
     * capture group 1 of each match is read as the variable name. resolveClass cannot work until
     * this is set.
     */
    private static Pattern templatePattern;

    /**
     * Eight texts, each produced by decodeChars and then decodeString. This initializer comes
     * before the static block in the source, so it runs first and the array is ready for
     * expandTemplate, classForName and the three search methods. Each index from 0 to 7 is read
     * somewhere below. Building it already links call sites through CallSiteCache, so the nested
     * class must be usable during this class's own initialization.
     */
    private static final String[] lookupNames = new String[]{decodeString(decodeChars(StringDecoder.decode(""))), decodeString(decodeChars(StringDecoder.decode(""))), decodeString(decodeChars(StringDecoder.decode(""))), decodeString(decodeChars(StringDecoder.decode(""))), decodeString(decodeChars(StringDecoder.decode(""))), decodeString(decodeChars(StringDecoder.decode(""))), decodeString(decodeChars(StringDecoder.decode(""))), decodeString(decodeChars(StringDecoder.decode("")))};


    static {
        // The steps run in dependency order. The server object must exist before serverPackage can
        // be read, and serverPackage must be set before the two derived packages and the pattern
        // that template expansion relies on.
        try {
            // Argument array handed unchanged to the reflective call below.
            final Object[] arguments = me.dradalia.aac.ReflectionHelper.arguments();
            // Fetches the Method to invoke by a numeric identifier. Invoking it must yield a
            // Bukkit Server, as the cast below demands.
            final Method serverGetter = me.dradalia.aac.ReflectionHelper.methodById(10347936777547116L);
            final Server server;
            try {
                // A null target makes this a static invocation through the call site in cell 0. A
                // result that is not a Server fails the cast with ClassCastException.
                server = (Server) ReflectionHelper.invokeMethod(serverGetter, null, arguments);
            } catch (InvocationTargetException e) {
                // An InvocationTargetException only wraps what the invoked method threw. unwrap
                // extracts that throwable, and it is thrown in place of the wrapper so the real
                // cause surfaces.
                throw ReflectionHelper.unwrap(e);
            }
            // Reads the package of the server object's runtime class rather than of the declared
            // Server type, so the value follows whatever implementation class was loaded.
            serverPackage = ReflectionHelper.getName(ReflectionHelper.packageOf(((Object) server).getClass()));
            // Combines serverPackage with two decoded strings into the package used for the
            // template variable lookupNames[3] and for loadNmsClass.
            minecraftPackage = ReflectionHelper.concatName(ReflectionHelper.serverPackage, decodeString(decodeChars(StringDecoder.decode(""))), decodeString(decodeChars(StringDecoder.decode(""))));
            // The calls nest, so replaceDots runs on serverPackage first and its result is then
            // handed to replaceTemplate.
            craftBukkitPackage = ReflectionHelper.replaceTemplate(ReflectionHelper.replaceDots(ReflectionHelper.serverPackage, decodeString(decodeChars(StringDecoder.decode(""))), ""), StringDecoder.decode(""), "");
            // The compiled pattern drives all template expansion in resolveClass.
            templatePattern = ReflectionHelper.compilePattern(decodeString(decodeChars(StringDecoder.decode(""))));
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves through rethrow unchanged. Class initialization
            // therefore fails and the class is left unusable, rather than running with unset
            // package fields.
            throw ReflectionHelper.rethrow(thrown);
        }
    }


    /**
     * Static-only helper; the private constructor prevents instances.
     */
    private ReflectionHelper() {
    }

    /**
     * Retrieve a field accessor for a specific field type and name.
     * 
     * @param target
     *            - the target type.
     * @param name
     *            - the name of the field, or NULL to ignore.
     * @param fieldType
     *            - a compatible field type.
     * @return The field accessor.
     */
    public static <T> Accessor<T> findField(Class<?> target, String name,
            Class<T> fieldType) {
        // Delegates with a skip count of 0, so the first field up the hierarchy whose name and
        // type both qualify is returned.
        return ReflectionHelper.searchField(target, name, fieldType, 0);
    }

    /**
     * Retrieve a field accessor for a specific field type and name.
     * 
     * @param className
     *            - the class name.
     * @param name
     *            - the field name.
     * @param fieldType
     *            - the field type.
     * @return The field accessor.
     */
    public static <T> Accessor<T> findField(String className, String name,
            Class<T> fieldType) {
        // The name is expanded and loaded first. A bad class name therefore fails with the
        // IllegalArgumentException from classForName before any field is examined.
        return ReflectionHelper.searchField(ReflectionHelper.resolveClass(className), name, fieldType, 0);
    }

    /**
     * Retrieve a field access by finding the Nth field with the given type.
     * 
     * @param target
     *            - the target type.
     * @param fieldType
     *            - a compatible field type.
     * @param index
     *            - the number of compatible fields to skip.
     * @return The field accessor.
     */
    public static <T> Accessor<T> findField(Class<?> target, Class<T> fieldType,
            int index) {
        // A null name makes searchField skip the name test, so only the type test and the skip
        // count decide which field is returned.
        return ReflectionHelper.searchField(target, null, fieldType, index);
    }

    /**
     * Retrieve a field access by finding the Nth field with the given type.
     * 
     * @param className
     *            - the class name.
     * @param fieldType
     *            - the field type.
     * @param index
     *            - the number of compatible fields to skip.
     * @return The field accessor.
     */
    public static <T> Accessor<T> findField(String className,
            Class<T> fieldType, int index) {
        // Resolves the class, then goes through the Class-based overload above.
        return ReflectionHelper.findField(ReflectionHelper.resolveClass(className), fieldType, index);
    }

    /**
     * Scans the declared fields of target, then recursively those of each superclass, until one
     * qualifies. The remaining skip count is passed down, so index counts matches across the whole
     * hierarchy. Example with a type test that accepts equal types, index 1, fieldType int and
     * fields a:int, b:String, c:int: a is counted and index drops to 0, b is rejected, and c is
     * returned. A hit is made accessible before it is wrapped in a FieldAccessor.
     */
    private static <T> Accessor<T> searchField(Class<?> target, String name,
            Class<T> fieldType, int index) {
        // Opaque control-flow flag
        final int flag = ControlFlow.flag;

        // Leaving this labelled block skips both the loop and the superclass step and lands on the
        // throw at the end of the method.
        search:
        {
            for (final Field field : ReflectionHelper.getDeclaredFields(target)) {
                // A nonzero flag stops the search at the first field, before any test runs. The
                // method then throws the IllegalArgumentException.
                if (flag != 0) {
                    break search;
                }
                // The && operators short-circuit, so index is decremented only for fields that
                // already passed the name and type tests. The postfix form compares the old value:
                // with index 0 the first such field is accepted.
                if ((name == null || ReflectionHelper.fieldNameEquals(ReflectionHelper.getFieldName(field), name)) && ReflectionHelper.isFieldTypeAssignableFrom(fieldType, ReflectionHelper.getFieldType(field)) && index-- <= 0) {
                    // Made accessible before wrapping, so the accessor can also reach private
                    // fields.
                    ReflectionHelper.setFieldAccessible(field, true);
                    return new FieldAccessor(field);
                }
            }

            // Search in every superclass
            if (ReflectionHelper.getSuperclassOfField(target) != null) {
                // Recursion depth equals the depth of the class hierarchy. The superclass is
                // fetched again through a second wrapper, separate from the one used for the null
                // test.
                return ReflectionHelper.searchField(ReflectionHelper.superclassOfField(target), name, fieldType, index);
            }
        }

        // Reached when the hierarchy is exhausted or the flag is set. The message is built by
        // appending lookupNames[0] and then fieldType to a fresh StringBuilder, so the requested
        // name is not part of it.
        throw new IllegalArgumentException(ReflectionHelper.getFieldToString(ReflectionHelper.appendFieldType(ReflectionHelper.appendFieldName(new StringBuilder(), lookupNames[0]), fieldType)));
    }


    /**
     * Find the first method that matches the given arguments.
     * 
     * @param className
     *            - name of the method's class.
     * @param methodName
     *            - the method name, or NULL to skip.
     * @param params
     *            - the expected parameters.
     * @return An object for invoking the given method.
     * @throws java.lang.IllegalStateException
     *             If we cannot find this method.
     */
    public static Flags findMethod(String className, String methodName,
            Class<?>... params) {
        // Passes a null return type, so only the name and the parameter types decide the match.
        return ReflectionHelper.findMethod(ReflectionHelper.resolveClass(className), methodName, null, params);
    }

    /**
     * Find the first method that matches the given arguments.
     * 
     * @param clazz
     *            - a class to start with.
     * @param methodName
     *            - the method name, or NULL to skip.
     * @param params
     *            - the expected parameters.
     * @return An object for invoking the given method.
     * @throws java.lang.IllegalStateException
     *             If we cannot find this method.
     */
    public static Flags findMethod(Class<?> clazz, String methodName,
            Class<?>... params) {
        // Also ignores the return type, like the String overload.
        return ReflectionHelper.findMethod(clazz, methodName, null, params);
    }

    /**
     * Find the first method that matches the given arguments.
     * 
     * @param clazz
     *            - a class to start with.
     * @param methodName
     *            - the method name, or NULL to skip.
     * @param returnType
     *            - the expected return type, or NULL to ignore.
     * @param params
     *            - the expected parameters.
     * @return An object for invoking the given method.
     * @throws java.lang.IllegalStateException
     *             If we cannot find this method.
     */
    public static Flags findMethod(Class<?> clazz, String methodName, Class<?> returnType, Class<?>... params) {
        // Opaque control-flow flag
        final int flag = ControlFlow.flag;

        // Tests the declared methods of clazz in order, then recurses into superclasses. A given
        // returnType must equal the method's return type exactly, not merely be assignable. The
        // parameter types must match params through arraysEqual. The first hit is made accessible
        // and wrapped in a MethodAccessor.
        search:
        {
            for (final Method method : ReflectionHelper.getDeclaredMethods(clazz)) {
                // A nonzero flag ends the scan before the first method is tested, which leads to
                // the IllegalStateException.
                if (flag != 0) {
                    break search;
                }
                // Each clause short-circuits. The method's name is read only when methodName is
                // non-null, and its return type only when returnType is non-null.
                if ((methodName == null || ReflectionHelper.sameMethodName(ReflectionHelper.getMethodName(method), methodName)) && (returnType == null ||
                        ReflectionHelper.returnType(method).equals(returnType)) &&
                        ReflectionHelper.arraysEqual(ReflectionHelper.parameterTypes(method), params)) {
                    // Made accessible before wrapping, so private and protected methods can be
                    // invoked through the accessor.
                    ReflectionHelper.setMethodAccessible(method, true);
                    return new MethodAccessor(method);
                }
            }

            // Search in every superclass
            if (ReflectionHelper.getSuperclassForMethods(clazz) != null) {
                // A subclass is scanned before its superclass, so an overriding method is found
                // before the method it overrides.
                return ReflectionHelper.findMethod(ReflectionHelper.superclassOfMethod(clazz), methodName, returnType, params);
            }
        }

        // The message is formatted from lookupNames[6] with the method name, which may be null,
        // and the expected parameter types turned into a list.
        throw new IllegalStateException(ReflectionHelper.formatMessage(lookupNames[6], new Object[]{methodName, ReflectionHelper.asList(params)}));
    }

    /**
     * Find a constructor by parameters.
     * 
     * @param className
     *            - name of the constructor's class.
     * @param params
     *            - expected parameters.
     * @return A accessor for the given constructor.
     */
    public static ConstructorHolder findConstructor(String className,
            Class<?>... params) {
        // The class name goes through resolveClass, so template variables are allowed here.
        return ReflectionHelper.findConstructor(ReflectionHelper.resolveClass(className), params);
    }

    /**
     * Find a constructor by parameters.
     * 
     * @param clazz
     *            - the class to search in.
     * @param params
     *            - expected parameters.
     * @return A accessor for the given constructor.
     */
    public static ConstructorHolder findConstructor(Class<?> clazz,
            Class<?>... params) {
        // Opaque control-flow flag
        final int flag = ControlFlow.flag;

        // Only clazz itself is scanned. Constructors are not inherited, so unlike the other
        // searches there is no superclass step.
        for (final Constructor constructor : ReflectionHelper.getDeclaredConstructors(clazz)) {
            // The first constructor whose parameter types match params is made accessible and
            // wrapped in a ConstructorAccessor.
            if (ReflectionHelper.parameterArraysEqual(ReflectionHelper.getParameterTypes(constructor), params)) {
                ReflectionHelper.setConstructorAccessible(constructor, true);
                return new ConstructorAccessor(constructor);
            }
            // Here the flag is tested after the first constructor has been compared, so a match on
            // the first constructor still returns. Otherwise FlowCounter.count rises by one and
            // the loop ends.
            if (flag != 0) {
                FlowCounter.count++;
                break;
            }
        }

        // The message is formatted from lookupNames[1] with the class and the expected parameter
        // types as a list.
        throw new IllegalStateException(ReflectionHelper.formatConstructorMessage(lookupNames[1], new Object[]{clazz, ReflectionHelper.asListOfArgs(params)}));
    }

    /**
     * Resolve a class by name, typed as a class of objects.
     * 
     * @param className
     *            - lookup name of the class.
     * @return The class.
     */
    public static Class<Object> loadClass(String className) {
        // Unchecked cast: the Class that resolveClass found is returned typed as Class<Object> for
        // callers that need that generic form.
        return (Class<Object>) ReflectionHelper.resolveClass(className);
    }

    /**
     * Resolve a class by name.
     * <p>
     * Template expressions can also be used. 
     * 
     * @param lookupName
     *            - name of the class, or a template expression.
     * @return The class.
     */
    public static Class<?> resolveClass(String lookupName) {
        // Template variables are expanded before the class is loaded, so both plain names and
        // templates end in classForName.
        return ReflectionHelper.classForName(ReflectionHelper.expandTemplate(lookupName));
    }

    /**
     * Load a class from the Minecraft server.
     *
     * @param lookupName
     *            - Minecraft class name, without a package.
     * @return The resolved class.
     * @throws java.lang.IllegalArgumentException
     *             If the class cannot be found.
     */
    public static Class<?> loadNmsClass(String lookupName) {
        // The calls run inside out. appendFourth adds minecraftPackage, appendThird adds a string
        // from StringDecoder, and appendSecond adds lookupName. builderToString2 then produces the
        // full name for classForName.
        return ReflectionHelper.classForName(ReflectionHelper.builderToString2(ReflectionHelper.appendSecond(ReflectionHelper.appendThird(ReflectionHelper.appendFourth(new StringBuilder(), minecraftPackage), StringDecoder.decode("")), lookupName)));
    }

    /**
     * Load a class from the CraftBukkit server.
     * 
     * @param lookupName
     *            - class name, without a package.
     * @return The resolved class.
     * @throws java.lang.IllegalArgumentException
     *             If the class cannot be found.
     */
    public static Class<?> loadBukkitClass(String lookupName) {
        // Same shape as loadNmsClass, using the builder wrappers in cells 41 to 44, but the prefix
        // is serverPackage.
        return ReflectionHelper.classForName(ReflectionHelper.builderToString3(ReflectionHelper.appendFifth(ReflectionHelper.appendSixth(ReflectionHelper.appendSeventh(new StringBuilder(), serverPackage), StringDecoder.decode("")), lookupName)));
    }

    /**
     * Every public class lookup ends here. MethodResolver.resolve supplies the class and asClass
     * narrows it to Class. A ClassNotFoundException becomes an IllegalArgumentException whose
     * message is lookupNames[7] followed by the name, with the original exception kept as its
     * cause.
     */
    private static Class<?> classForName(String name) {
        try {
            return ReflectionHelper.asClass(MethodResolver.resolve(name));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(ReflectionHelper.builderToString4(ReflectionHelper.appendEighth(ReflectionHelper.appendNinth(new StringBuilder(), lookupNames[7]), name)), e);
        }
    }

    /**
     * Rewrites each match of templatePattern using Matcher's append idiom. appendReplacement
     * copies the text before a match plus the replacement, and appendTail copies whatever follows
     * the last match. Group 1 selects one of the three package fields. Any other variable throws
     * IllegalArgumentException with lookupNames[2] followed by the variable.
     */
    private static String expandTemplate(String input) {
        // Opaque control-flow flag
        final int flag = ControlFlow.flag;
        final StringBuffer output = new StringBuffer();
        final Matcher matcher = ReflectionHelper.createMatcher(templatePattern, input);
        // Assigned on every pass before it is read. It lives outside the loop only so the suffix
        // step can rework it.
        String replacement = "";

        while (ReflectionHelper.findNext(matcher)) {
            // Group 1 of the current match is the variable name compared below.
            final String variable = ReflectionHelper.group(matcher, 1);

            if (flag != 0) {
                // A nonzero flag returns lookupNames[3] at the first match, without expanding
                // anything.
                return lookupNames[3];
            }
            // The variable is compared in turn against lookupNames[3], [4] and [5], each
            // comparison through its own call site.
            if (ReflectionHelper.textEquals(lookupNames[3], variable)) {
                replacement = minecraftPackage;
            } else if (ReflectionHelper.textEqualsB(lookupNames[4], variable)) {
                replacement = serverPackage;
            } else if (ReflectionHelper.textEqualsC(lookupNames[5], variable)) {
                replacement = craftBukkitPackage;
            } else {
                throw new IllegalArgumentException(ReflectionHelper.asString(ReflectionHelper.appendTenth(ReflectionHelper.appendEleventh(new StringBuilder(), lookupNames[2]), variable)));
            }

            // Append a suffix when the match is not followed by '.'
            if (ReflectionHelper.lengthOf(replacement) > 0 && ReflectionHelper.matcherEnd(matcher) < ReflectionHelper.stringLength(input)
                    && ReflectionHelper.charAt(input, ReflectionHelper.matcherStart(matcher)) != '.') {
                // All three conditions must hold before this runs: the replacement is non-empty,
                // the match ends before the end of input, and the input character at the match
                // start is not '.'. The string from StringTable is then appended after the package
                // name.
                replacement = ReflectionHelper.builderToString5(ReflectionHelper.appendTwelfth(ReflectionHelper.appendThirteenth(new StringBuilder(), replacement), StringTable.get("")));
            }

            // The replacement passes through newAsString before appendReplacement writes the
            // skipped input and the replacement into output.
            ReflectionHelper.appendReplacement(matcher, output, ReflectionHelper.newAsString(replacement));
            // With a nonzero flag only one match is processed before the tail is copied.
            if (flag != 0) {
                break;
            }
        }

        // Copies the input after the last match; without this the end of the name would be lost.
        ReflectionHelper.appendTail(matcher, output);
        return ReflectionHelper.bufferToString(output);
    }

    /**
     * Gets the characters through the call site in cell 70. Only a sequence shorter than two
     * characters gets its first character XORed with 100 here; longer ones go to decodeString
     * unchanged.
     */
    private static char[] decodeChars(String string) {
        final char[] sequence = ReflectionHelper.toCharArray(string);
        if (sequence.length < 2) {
            sequence[0] ^= 100;
        }
        return sequence;
    }

    /**
     * XORs each character in place with a key that cycles over five positions: 87, 86, 125, 78,
     * 100. For example, index 7 gives 7 % 5 = 2 and key 125, and index 10 wraps back to 87. The
     * changed array becomes a new String, which is passed through newString.
     */
    private static String decodeString(char[] sequence) {
        for (int i = 0, length = sequence.length; i < length; i++) {
            sequence[i] ^= (i % 5 == 0 ? 87 :
                    (i % 5 == 1 ? 86 :
                            (i % 5 == 2 ? 125 :
                                    (i % 5 == 3 ? 78 : 100))));
        }
        return ReflectionHelper.newString(new String(sequence));
    }

    /**
     * Links call sites for this class. It expands the first eight characters of bootDescriptor
     * into a key stream and XORs the arguments string with it. From the result it reads a class, a
     * member name and a method descriptor, then returns a ConstantCallSite bound to that member
     * and adapted to the requested type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String bootDescriptor, MethodType type, String arguments) {
        Exception exception = null;
        MethodHandle method = null;

        // The body runs once, because both the success path and the catch end with break.
        do {
            try {
                // The accumulators start at zero on each call and are not reset between blocks, so
                // the key for each block depends on all earlier mixing.
                int A = 0;
                int B = 0;
                int C = 0;
                int D = 0;

                // Four 32-bit seed words, each packing two characters: the odd-index character in
                // the high 16 bits and the even-index one in the low 16 bits. A bootDescriptor
                // shorter than eight characters throws here, and the catch turns that into a
                // BootstrapMethodError.
                int[] seed = new int[4];

                char[] bootstrapChars = bootDescriptor.toCharArray();
                seed[0] = bootstrapChars[1] << 16 | bootstrapChars[0];
                seed[1] = bootstrapChars[3] << 16 | bootstrapChars[2];
                seed[2] = bootstrapChars[5] << 16 | bootstrapChars[4];
                seed[3] = bootstrapChars[7] << 16 | bootstrapChars[6];

                char[] descriptor = arguments.toCharArray();
                for (int i = 0, length = descriptor.length; i < length; i++) {
                    // The four accumulators are stirred for 48 rounds before character 0 and again
                    // before every eighth character, so one mixing pass serves a block of eight.
                    // For example, a 20-character descriptor is mixed at i = 0, 8 and 16.
                    if (i % 8 == 0) {
                        for (int j = 0; j <= 47; j++) {
                            A += B + ((B << 6) ^ (B >> 8)) + (seed[j % 4] + j);
                            B += A + ((A << 6) ^ (A >> 8)) + (seed[j % 4] + j);
                            C += D + ((D << 6) ^ (D >> 8)) + (seed[j % 4] + j);
                            D += C + ((C << 6) ^ (C >> 8)) + (seed[j % 4] + j);
                        }
                    }
                    // B and D contribute their high 16 bits through >> 16, while A and C
                    // contribute their low bits. The compound XOR on a char keeps only the low 16
                    // bits of the result. Positions 4 to 7 repeat the pattern of positions 0 to 3.
                    switch (i % 8) {
                        case 0:
                            descriptor[i] ^= B >> 16;
                            break;
                        case 1:
                            descriptor[i] ^= A;
                            break;
                        case 2:
                            descriptor[i] ^= D >> 16;
                            break;
                        case 3:
                            descriptor[i] ^= C;
                            break;
                        case 4:
                            descriptor[i] ^= B >> 16;
                            break;
                        case 5:
                            descriptor[i] ^= A;
                            break;
                        case 6:
                            descriptor[i] ^= D >> 16;
                            break;
                        case 7:
                            descriptor[i] ^= C;
                            break;
                    }
                }

                // Layout of the decoded text: character 0 selects the kind of lookup, character 1
                // is the length n of the class name stored from index 2, character n+2 is the
                // length m of the member name stored from n+3, and the rest is a method
                // descriptor. Example: n=5, m=3 and length 20 put the class at 2–6, the name at
                // 8–10 and a 9-character descriptor at 11–19.
                Class<?> methodClass = Class.forName(new String(descriptor, 2, descriptor[1]));

                // The value 184 selects findStatic; any other value selects findVirtual, whose
                // handle takes the receiver as its first parameter. Both resolve the descriptor
                // with this class's loader.
                switch (descriptor[0]) {
                    case 184:
                        method = lookup.findStatic(methodClass,
                                new String(descriptor, descriptor[1] + 3, descriptor[descriptor[1] + 2]),
                                MethodType.fromMethodDescriptorString(
                                        new String(descriptor, descriptor[1] + descriptor[descriptor[1] + 2] + 3, descriptor.length - descriptor[1] - descriptor[descriptor[1] + 2] - 3),
                                        ReflectionHelper.class.getClassLoader()));
                        break;
                    default:
                        method = lookup.findVirtual(methodClass,
                                new String(descriptor, descriptor[1] + 3, descriptor[descriptor[1] + 2]),
                                MethodType.fromMethodDescriptorString(
                                        new String(descriptor, descriptor[1] + descriptor[descriptor[1] + 2] + 3, descriptor.length - descriptor[1] - descriptor[descriptor[1] + 2] - 3),
                                        ReflectionHelper.class.getClassLoader()));
                }

                // asType adapts the member's exact type to the call-site type, for instance
                // casting to the Object parameters the wrappers declare. That adaptation is what
                // lets their invokeExact calls match.
                method = method.asType(type);
                exception = null;
            } catch (Exception e) {
                // Any decoding, lookup or adaptation failure is recorded and the loop is left.
                exception = e;
                break;
            }
            break;
        } while (true);
        if (exception == null) {
            return new ConstantCallSite(method);
        }
        // The failure surfaces as a BootstrapMethodError. Because that is a LinkageError, the
        // wrappers catch it and cache it in their cell.
        throw new BootstrapMethodError();
    }

    /**
     * Throws its argument unchanged. The cast to T is erased, so checked exceptions pass through
     * without wrapping and without a throws clause. The declared RuntimeException return type lets
     * callers write throw rethrow(x), so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0. The declared InvocationTargetException lets the static initializer catch it, and
     * CallSiteCache.pass rethrows whatever the target throws unchanged. The parameters must stay
     * Object, Object and Object[] to match siteType1 exactly, or invokeExact throws
     * WrongMethodTypeException.
     */
    private static Object invokeMethod(Object method, Object target, Object[] arguments) throws InvocationTargetException {
        CallSiteCache linked = CallSiteCache.cells.get(0);

        // Linking happens at most once per stored cell. If it fails, the LinkageError is cached
        // instead, and every later call rethrows it from get without trying again.
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType1(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            // invokeExact requires the static argument and result types at this call to equal the
            // call-site type, hence the explicit (Object) cast on the result.
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(method, target, arguments);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the MethodHandle that every other wrapper passes to CallSiteCache.site. It is a
     * static method of this class with the bootstrapType signature. A ReflectiveOperationException
     * from the lookup is converted by failure into a matching LinkageError before it is cached.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ReflectionHelper.class, "", ReflectionHelper.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }

        // If the lookup failed, get throws the cached error. Inside another wrapper's linking
        // block that error is caught and cached in that wrapper's cell as well.
        return (MethodHandle) linked.get();
    }

    /**
     * Bootstrap signature: lookup, name, call-site type and encoded descriptor, returning Object.
     * CallSiteCache.site later checks that the result really is a CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Call-site type for cell 0, matching the parameters of invokeMethod.
     */
    private static MethodType siteType1() {
        Class<?>[] parameters = new Class[]{Object.class, Object.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Cell 2, used by the static initializer on an InvocationTargetException. The linked target
     * returns the Throwable that is then thrown.
     */
    private static Throwable unwrap(Object exception) {
        CallSiteCache linked = CallSiteCache.cells.get(2);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType2(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Type (Object)Throwable for cell 2.
     */
    private static MethodType siteType2() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Throwable.class, parameters);
    }

    /**
     * Cell 3. The static initializer passes it the Package from packageOf and stores the String
     * result in serverPackage.
     */
    private static String getName(Object target) {
        CallSiteCache linked = CallSiteCache.cells.get(3);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType3(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Type (Object)String, shared by the one-argument wrappers that return a String: cells 3, 11,
     * 17, 37, 41, 46, 55, 63, 67, 69 and 71.
     */
    private static MethodType siteType3() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 4. It receives the runtime class of the server object, and its Package result feeds
     * getName.
     */
    private static Package packageOf(Object type) {
        CallSiteCache linked = CallSiteCache.cells.get(4);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType4(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (Package) ((CallSite) linked.get()).getTarget().invokeExact(type);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Type (Object)Package for cell 4.
     */
    private static MethodType siteType4() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Package.class, parameters);
    }

    /**
     * Cell 5. It takes three Object arguments and returns the String that becomes
     * minecraftPackage.
     */
    private static String concatName(Object text, Object target, Object replacement) {
        CallSiteCache linked = CallSiteCache.cells.get(5);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType5(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text, target, replacement);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Type (Object, Object, Object)String, shared by cells 5, 6 and 7.
     */
    private static MethodType siteType5() {
        Class<?>[] parameters = new Class[]{Object.class, Object.class, Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 6, the second step in building craftBukkitPackage. Its first argument is the result of
     * replaceDots.
     */
    private static String replaceTemplate(Object text, Object target, Object replacement) {
        CallSiteCache linked = CallSiteCache.cells.get(6);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType5(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text, target, replacement);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 7, the first step in building craftBukkitPackage, applied to serverPackage.
     */
    private static String replaceDots(Object text, Object target, Object replacement) {
        CallSiteCache linked = CallSiteCache.cells.get(7);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType5(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text, target, replacement);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 8. The Pattern it returns becomes templatePattern.
     */
    private static Pattern compilePattern(Object regex) {
        CallSiteCache linked = CallSiteCache.cells.get(8);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType6(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }

        try {
            return (Pattern) ((CallSite) linked.get()).getTarget().invokeExact(regex);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Type (Object)Pattern for cell 8.
     */
    private static MethodType siteType6() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Pattern.class, parameters);
    }

    /**
     * Cell 9. searchField iterates the array it returns. The array's order decides which of
     * several qualifying fields is found first and how the skip index counts.
     */
    private static Field[] getDeclaredFields(Object type) {
        CallSiteCache linked = CallSiteCache.cells.get(9);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType7(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }

        try {
            return (Field[]) ((CallSite) linked.get()).getTarget().invokeExact(type);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Type (Object)Field[] for cell 9.
     */
    private static MethodType siteType7() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Field[].class, parameters);
    }

    /**
     * Cell 10. It receives the field's name first and the requested name second; searchField calls
     * it only when a name was given.
     */
    private static boolean fieldNameEquals(Object name, Object other) {
        CallSiteCache linked = CallSiteCache.cells.get(10);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType8(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(name, other);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Type (Object, Object)boolean, shared by the two-argument tests in cells 10, 12, 21, 52, 53
     * and 54.
     */
    private static MethodType siteType8() {
        Class<?>[] parameters = new Class[]{Object.class, Object.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 11. It supplies the field's name as the first argument of the test in cell 10.
     */
    private static String getFieldName(Object field) {
        CallSiteCache linked = CallSiteCache.cells.get(11);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType3(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(field);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 12. It receives the requested type first and the field's declared type second; swapping
     * them would change a directional test.
     */
    private static boolean isFieldTypeAssignableFrom(Object type, Object other) {
        CallSiteCache linked = CallSiteCache.cells.get(12);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType8(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(type, other);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 13. Its result becomes the second argument of the test in cell 12.
     */
    private static Class getFieldType(Object field) {
        CallSiteCache linked = CallSiteCache.cells.get(13);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType9(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(field);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Type (Object)Class, shared by cells 13, 15, 16, 23, 27, 28 and 45.
     */
    private static MethodType siteType9() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Cell 14. The call-site type returns void, so invokeExact has no cast here; adding one would
     * change the expected type and break the exact call.
     */
    private static void setFieldAccessible(Object field, boolean accessible) {
        CallSiteCache linked = CallSiteCache.cells.get(14);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType10(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(field, accessible);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Type (Object, boolean)void, shared by cells 14, 26 and 34. The flag stays a primitive
     * boolean to match the wrappers' declared parameter.
     */
    private static MethodType siteType10() {
        Class<?>[] parameters = new Class[]{Object.class, boolean.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Cell 15. searchField compares its result with null to decide whether to recurse.
     */
    private static Class getSuperclassOfField(Object type) {
        CallSiteCache linked = CallSiteCache.cells.get(15);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType9(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(type);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 16. It supplies the class that searchField recurses into.
     */
    private static Class superclassOfField(Object type) {
        CallSiteCache linked = CallSiteCache.cells.get(16);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType9(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(type);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 17. It turns the message builder into the text of the IllegalArgumentException in
     * searchField.
     */
    private static String getFieldToString(Object builder) {
        CallSiteCache linked = CallSiteCache.cells.get(17);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType3(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(builder);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 18. It appends fieldType after lookupNames[0] and returns the builder.
     */
    private static StringBuilder appendFieldType(Object builder, Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(18);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType11(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Type (Object, Object)StringBuilder, used by every append wrapper. Each one returns the
     * builder so the calls can nest.
     */
    private static MethodType siteType11() {
        Class<?>[] parameters = new Class[]{Object.class, Object.class};
        return MethodType.methodType(StringBuilder.class, parameters);
    }

    /**
     * Cell 19. It appends lookupNames[0] to the fresh builder first.
     */
    private static StringBuilder appendFieldName(Object builder, Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(19);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType11(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 20. findMethod scans the array it returns in order, so that order decides which of
     * several matching methods is returned.
     */
    private static Method[] getDeclaredMethods(Object type) {
        CallSiteCache linked = CallSiteCache.cells.get(20);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType12(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }

        try {
            return (Method[]) ((CallSite) linked.get()).getTarget().invokeExact(type);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Type (Object)Method[] for cell 20.
     */
    private static MethodType siteType12() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Method[].class, parameters);
    }

    /**
     * Cell 21. It receives the method's name first and the requested name second, and runs only
     * when methodName is non-null.
     */
    private static boolean sameMethodName(Object name, Object other) {
        CallSiteCache linked = CallSiteCache.cells.get(21);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType8(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(name, other);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 22. It supplies the method's name to the test in cell 21.
     */
    private static String getMethodName(Object method) {
        CallSiteCache linked = CallSiteCache.cells.get(22);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType3(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(method);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 23. findMethod compares its result with the requested return type using equals, so only
     * the identical Class passes.
     */
    private static Class returnType(Object method) {
        CallSiteCache linked = CallSiteCache.cells.get(23);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType9(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(method);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 24. It compares the method's parameter types with params. Both are declared Object[] to
     * fit siteType13, which a Class[] satisfies because arrays are covariant.
     */
    private static boolean arraysEqual(Object[] first, Object[] second) {
        CallSiteCache linked = CallSiteCache.cells.get(24);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType13(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Type (Object[], Object[])boolean, shared by cells 24 and 32.
     */
    private static MethodType siteType13() {
        Class<?>[] parameters = new Class[]{Object[].class, Object[].class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Cell 25. It supplies the method's parameter types to the comparison in cell 24.
     */
    private static Class[] parameterTypes(Object method) {
        CallSiteCache linked = CallSiteCache.cells.get(25);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType14(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }

        try {
            return (Class[]) ((CallSite) linked.get()).getTarget().invokeExact(method);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Type (Object)Class[], shared by cells 25 and 33.
     */
    private static MethodType siteType14() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Class[].class, parameters);
    }

    /**
     * Cell 26. findMethod calls it on a matched method before wrapping it.
     */
    private static void setMethodAccessible(Object method, boolean accessible) {
        CallSiteCache linked = CallSiteCache.cells.get(26);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType10(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(method, accessible);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 27. findMethod compares its result with null to decide whether to recurse.
     */
    private static Class getSuperclassForMethods(Object type) {
        CallSiteCache linked = CallSiteCache.cells.get(27);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType9(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(type);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 28. It supplies the class that findMethod recurses into.
     */
    private static Class superclassOfMethod(Object type) {
        CallSiteCache linked = CallSiteCache.cells.get(28);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType9(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(type);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 29. It receives lookupNames[6] and an array holding the method name and the parameter
     * list.
     */
    private static String formatMessage(Object format, Object[] arguments) {
        CallSiteCache linked = CallSiteCache.cells.get(29);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(29, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType15(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(29, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(format, arguments);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Type (Object, Object[])String, shared by cells 29 and 35. The arguments arrive as one array.
     */
    private static MethodType siteType15() {
        Class<?>[] parameters = new Class[]{Object.class, Object[].class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 30. It turns params into the List shown in the findMethod message.
     */
    private static List asList(Object[] values) {
        CallSiteCache linked = CallSiteCache.cells.get(30);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(30, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType16(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(30, null, error);
            }
        }

        try {
            return (List) ((CallSite) linked.get()).getTarget().invokeExact(values);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Type (Object[])List, shared by cells 30 and 36.
     */
    private static MethodType siteType16() {
        Class<?>[] parameters = new Class[]{Object[].class};
        return MethodType.methodType(List.class, parameters);
    }

    /**
     * Cell 31. findConstructor scans the raw Constructor[] it returns in order.
     */
    private static Constructor[] getDeclaredConstructors(Object type) {
        CallSiteCache linked = CallSiteCache.cells.get(31);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(31, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType17(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(31, null, error);
            }
        }

        try {
            return (Constructor[]) ((CallSite) linked.get()).getTarget().invokeExact(type);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Type (Object)Constructor[] for cell 31.
     */
    private static MethodType siteType17() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Constructor[].class, parameters);
    }

    /**
     * Cell 32. It compares a constructor's parameter types with params.
     */
    private static boolean parameterArraysEqual(Object[] first, Object[] second) {
        CallSiteCache linked = CallSiteCache.cells.get(32);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(32, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType13(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(32, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 33. It supplies a constructor's parameter types to the comparison in cell 32.
     */
    private static Class[] getParameterTypes(Object constructor) {
        CallSiteCache linked = CallSiteCache.cells.get(33);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(33, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType14(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(33, null, error);
            }
        }

        try {
            return (Class[]) ((CallSite) linked.get()).getTarget().invokeExact(constructor);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 34. findConstructor calls it on the matched constructor before wrapping it.
     */
    private static void setConstructorAccessible(Object constructor, boolean accessible) {
        CallSiteCache linked = CallSiteCache.cells.get(34);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(34, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType10(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(34, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(constructor, accessible);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 35. It receives lookupNames[1] and an array holding the class and the parameter list.
     */
    private static String formatConstructorMessage(Object format, Object[] arguments) {
        CallSiteCache linked = CallSiteCache.cells.get(35);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(35, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType15(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(35, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(format, arguments);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 36. It turns params into the List shown in the findConstructor message.
     */
    private static List asListOfArgs(Object[] values) {
        CallSiteCache linked = CallSiteCache.cells.get(36);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(36, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType16(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(36, null, error);
            }
        }

        try {
            return (List) ((CallSite) linked.get()).getTarget().invokeExact(values);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 37. It turns the builder from loadNmsClass into the class name.
     */
    private static String builderToString2(Object builder) {
        CallSiteCache linked = CallSiteCache.cells.get(37);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(37, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType3(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(37, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(builder);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 38, the last append in loadNmsClass, which adds lookupName.
     */
    private static StringBuilder appendSecond(Object builder, Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(38);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(38, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType11(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(38, null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 39, the middle append in loadNmsClass.
     */
    private static StringBuilder appendThird(Object builder, Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(39);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(39, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType11(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(39, null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 40, the first append in loadNmsClass, which adds minecraftPackage to the fresh builder.
     */
    private static StringBuilder appendFourth(Object builder, Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(40);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(40, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType11(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(40, null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 41. It turns the builder from loadBukkitClass into the class name.
     */
    private static String builderToString3(Object builder) {
        CallSiteCache linked = CallSiteCache.cells.get(41);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(41, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType3(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(41, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(builder);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 42, the last append in loadBukkitClass, which adds lookupName.
     */
    private static StringBuilder appendFifth(Object builder, Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(42);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(42, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType11(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(42, null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 43, the middle append in loadBukkitClass.
     */
    private static StringBuilder appendSixth(Object builder, Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(43);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(43, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType11(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(43, null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 44, the first append in loadBukkitClass, which adds serverPackage.
     */
    private static StringBuilder appendSeventh(Object builder, Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(44);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(44, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType11(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(44, null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 45. The declared ClassNotFoundException lets the catch in classForName compile, and
     * pass rethrows that exception unchanged.
     */
    private static Class asClass(Object name) throws ClassNotFoundException {
        CallSiteCache linked = CallSiteCache.cells.get(45);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(45, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType9(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(45, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(name);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 46. It produces the message text of the IllegalArgumentException in classForName.
     */
    private static String builderToString4(Object builder) {
        CallSiteCache linked = CallSiteCache.cells.get(46);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(46, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType3(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(46, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(builder);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 47. It appends the class name that could not be loaded.
     */
    private static StringBuilder appendEighth(Object builder, Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(47);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(47, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType11(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(47, null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 48. It appends lookupNames[7] to the fresh builder first.
     */
    private static StringBuilder appendNinth(Object builder, Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(48);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(48, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType11(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(48, null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 49. It pairs templatePattern with the input of expandTemplate.
     */
    private static Matcher createMatcher(Object pattern, Object input) {
        CallSiteCache linked = CallSiteCache.cells.get(49);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(49, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType18(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(49, null, error);
            }
        }

        try {
            return (Matcher) ((CallSite) linked.get()).getTarget().invokeExact(pattern, input);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Type (Object, Object)Matcher for cell 49.
     */
    private static MethodType siteType18() {
        Class<?>[] parameters = new Class[]{Object.class, Object.class};
        return MethodType.methodType(Matcher.class, parameters);
    }

    /**
     * Cell 50. It drives the loop in expandTemplate, one call per match.
     */
    private static boolean findNext(Object matcher) {
        CallSiteCache linked = CallSiteCache.cells.get(50);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(50, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType19(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(50, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(matcher);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Type (Object)boolean for cell 50.
     */
    private static MethodType siteType19() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Boolean.TYPE, parameters);
    }

    /**
     * Cell 51. It reads the capture group with the given index; the index stays a primitive int to
     * match siteType20.
     */
    private static String group(Object matcher, int index) {
        CallSiteCache linked = CallSiteCache.cells.get(51);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(51, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType20(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(51, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(matcher, index);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Type (Object, int)String for cell 51.
     */
    private static MethodType siteType20() {
        Class<?>[] parameters = new Class[]{Object.class, Integer.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 52. It compares lookupNames[3] with the variable; a match selects minecraftPackage.
     */
    private static boolean textEquals(Object text, Object other) {
        CallSiteCache linked = CallSiteCache.cells.get(52);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(52, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType8(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(52, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(text, other);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 53. It compares lookupNames[4] with the variable; a match selects serverPackage.
     */
    private static boolean textEqualsB(Object text, Object other) {
        CallSiteCache linked = CallSiteCache.cells.get(53);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(53, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType8(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(53, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(text, other);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 54. It compares lookupNames[5] with the variable; a match selects craftBukkitPackage.
     */
    private static boolean textEqualsC(Object text, Object other) {
        CallSiteCache linked = CallSiteCache.cells.get(54);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(54, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType8(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(54, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(text, other);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 55. It produces the text of the unknown-variable exception in expandTemplate.
     */
    private static String asString(Object builder) {
        CallSiteCache linked = CallSiteCache.cells.get(55);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(55, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType3(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(55, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(builder);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 56. It appends the unknown variable after lookupNames[2].
     */
    private static StringBuilder appendTenth(Object builder, Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(56);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(56, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType11(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(56, null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 57. It appends lookupNames[2] to the fresh builder.
     */
    private static StringBuilder appendEleventh(Object builder, Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(57);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(57, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType11(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(57, null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 58. It gives the length of the chosen replacement, the first of the three suffix
     * conditions.
     */
    private static int lengthOf(Object text) {
        CallSiteCache linked = CallSiteCache.cells.get(58);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(58, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType21(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(58, null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Type (Object)int, shared by cells 58, 59, 60 and 62.
     */
    private static MethodType siteType21() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    /**
     * Cell 59. It gives the end offset of the current match, which is compared with the input
     * length.
     */
    private static int matcherEnd(Object matcher) {
        CallSiteCache linked = CallSiteCache.cells.get(59);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(59, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType21(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(59, null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(matcher);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 60. It gives the length of the whole input for that comparison.
     */
    private static int stringLength(Object text) {
        CallSiteCache linked = CallSiteCache.cells.get(60);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(60, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType21(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(60, null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 61. It reads the input character at the offset from cell 62, which is compared with
     * '.'.
     */
    private static char charAt(Object text, int index) {
        CallSiteCache linked = CallSiteCache.cells.get(61);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(61, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType22(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(61, null, error);
            }
        }

        try {
            return (char) ((CallSite) linked.get()).getTarget().invokeExact(text, index);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Type (Object, int)char for cell 61.
     */
    private static MethodType siteType22() {
        Class<?>[] parameters = new Class[]{Object.class, Integer.TYPE};
        return MethodType.methodType(Character.TYPE, parameters);
    }

    /**
     * Cell 62. It gives the start offset of the current match.
     */
    private static int matcherStart(Object matcher) {
        CallSiteCache linked = CallSiteCache.cells.get(62);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(62, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType21(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(62, null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(matcher);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 63. It turns the replacement-plus-suffix builder back into a String.
     */
    private static String builderToString5(Object builder) {
        CallSiteCache linked = CallSiteCache.cells.get(63);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(63, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType3(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(63, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(builder);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 64. It appends the string from StringTable after the package name.
     */
    private static StringBuilder appendTwelfth(Object builder, Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(64);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(64, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType11(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(64, null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 65. It appends the replacement to the fresh builder.
     */
    private static StringBuilder appendThirteenth(Object builder, Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(65);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(65, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType11(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(65, null, error);
            }
        }

        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 66. It writes the text before the match and the replacement into the output buffer.
     */
    private static Matcher appendReplacement(Object matcher, Object buffer, Object replacement) {
        CallSiteCache linked = CallSiteCache.cells.get(66);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(66, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType23(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(66, null, error);
            }
        }

        try {
            return (Matcher) ((CallSite) linked.get()).getTarget().invokeExact(matcher, buffer, replacement);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Type (Object, Object, Object)Matcher for cell 66.
     */
    private static MethodType siteType23() {
        Class<?>[] parameters = new Class[]{Object.class, Object.class, Object.class};
        return MethodType.methodType(Matcher.class, parameters);
    }

    /**
     * Cell 67. The replacement passes through it before appendReplacement.
     */
    private static String newAsString(Object text) {
        CallSiteCache linked = CallSiteCache.cells.get(67);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(67, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType3(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(67, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 68. It copies the input after the last match into the buffer.
     */
    private static StringBuffer appendTail(Object matcher, Object buffer) {
        CallSiteCache linked = CallSiteCache.cells.get(68);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(68, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType24(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(68, null, error);
            }
        }

        try {
            return (StringBuffer) ((CallSite) linked.get()).getTarget().invokeExact(matcher, buffer);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Type (Object, Object)StringBuffer for cell 68.
     */
    private static MethodType siteType24() {
        Class<?>[] parameters = new Class[]{Object.class, Object.class};
        return MethodType.methodType(StringBuffer.class, parameters);
    }

    /**
     * Cell 69. It turns the output buffer into the result of expandTemplate.
     */
    private static String bufferToString(Object buffer) {
        CallSiteCache linked = CallSiteCache.cells.get(69);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(69, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType3(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(69, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(buffer);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 70. It gives decodeChars the array that it and decodeString modify in place.
     */
    private static char[] toCharArray(Object text) {
        CallSiteCache linked = CallSiteCache.cells.get(70);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(70, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType25(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(70, null, error);
            }
        }

        try {
            return (char[]) ((CallSite) linked.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Type (Object)char[] for cell 70.
     */
    private static MethodType siteType25() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(char[].class, parameters);
    }

    /**
     * Cell 71. decodeString passes its result through this as the last step.
     */
    private static String newString(Object text) {
        CallSiteCache linked = CallSiteCache.cells.get(71);

        if (linked == null) {
            try {
                linked = CallSiteCache.keep(71, CallSiteCache.site(ReflectionHelper.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionHelper.siteType3(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(71, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * One cached linking result per wrapper. As the wrappers build it, it holds either a value (a
     * CallSite, or for cell 1 the bootstrap MethodHandle) with a null error, or a LinkageError
     * with a null value.
     */
    private static final class CallSiteCache {
        /**
         * 72 slots, indexes 0 to 71, one per wrapper. A new wrapper needs a slot not yet taken
         * and, past 71, a larger array; otherwise get and compareAndSet throw
         * IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(72);
        /**
         * The linked object, cast by each wrapper to CallSite or, in cell 1, to MethodHandle.
         */
        final Object value;
        /**
         * Non-null when linking failed; get then throws it instead of returning value.
         */
        final LinkageError error;


        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty slot, and the slot is read back afterwards.
         * When two threads link the same cell at once, both continue with whichever entry was
         * stored first, and the other result is dropped.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is thrown again on every call, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Calls the bootstrap with lookup, name, type and descriptor, then checks the result. It
         * must be a CallSite whose target type equals arguments[2], the requested MethodType.
         * Errors such as BootstrapMethodError pass through unchanged; any other throwable is
         * wrapped in a BootstrapMethodError, which the wrappers catch as a LinkageError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);

                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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

        /**
         * Accepts only a bootstrap with at least two parameters whose first is a Lookup. It
         * invokes that bootstrap and passes the result through an identity handle of the class in
         * arguments[2], which casts it to that type. Errors are handled as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective exception into a LinkageError. A LinkageError cause is returned as it
         * is. Otherwise IncompatibleClassChangeError is the default, replaced by
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError according to the exception's
         * type. The cause is set to the original's cause, or to the exception itself when that
         * cause is null.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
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

        /**
         * Performs the same unchecked rethrow as rethrow. It lets every wrapper forward whatever
         * invokeExact throws, checked exceptions included, without wrapping it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
