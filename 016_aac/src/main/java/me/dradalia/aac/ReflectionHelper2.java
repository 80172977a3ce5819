/*
 * Finds server classes, fields, methods and constructors by reflection for a Bukkit plugin, and
 * hands callers reusable accessor and invoker objects. The static initializer reads the running
 * server's class and package name and derives from it three package strings and a regex, which the
 * lookup and name-mapping methods share. Many steps do not call a method directly: they fetch a
 * `java.lang.reflect.Method` through `resolveMethod` from an encoded long reference, invoke it
 * with a packed `Object[]`, and unwrap any `InvocationTargetException`. `initNames` must fill the
 * reference tables and the chunk table must be unpacked before any of these calls run. All
 * failures are rethrown unchecked through `sneakyThrow`.
 */
package me.dradalia.aac;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.dradalia.aac.environment.Accessor;
import me.dradalia.aac.environment.FieldAccessor;

import org.bukkit.Bukkit;
import org.bukkit.Server;

public class ReflectionHelper2 {

    /**
     * Each is assigned once in the static initializer and read by `getCraftClass`,
     * `getClassFromNms` and `findMapping`; `craftPackage` and `fallbackName` are both derived from
     * `nmsPackage` by string replacement.
     */
    private static String nmsPackage, craftPackage, fallbackName;
    /**
     * Compiled from a decoded regex at class load; `findMapping` reads capture group 1 of each
     * match, so the pattern must define at least one group.
     */
    private static Pattern mappingPattern;

    /**
     * Holds the 11 chunks unpacked in the static initializer; `decodeString` picks one by index
     * and decodes it further on first use.
     */
    private static final String[] stringTable;
    /**
     * Lazily filled parallel to `stringTable`: slot n stays null until `decodeString` first
     * decodes chunk n, then keeps the interned result.
     */
    private static final String[] stringCache;

    static {
        try {
            // Must come first: every `resolveMethod` call below reads `refTable` and `nameCache`,
            // which are null until `initNames` runs.
            initNames();
            // Unpacks the two encrypted chunk strings into the string table used by decodeString.
            String[] t = new String[11];
            int idx = 0;
            String raw = StringDecoder.decode("");
            int rawLen = raw.length();
            // The first chunk's length is fixed here; each later chunk's length is read from the
            // single character that precedes it in `raw`.
            int chunkLen = 39;
            // Starts at -1 because the loop increments `ptr` before taking a substring, so the
            // first chunk begins at index 0 and later chunks begin just after their length
            // character.
            int ptr = -1;
            int key = 254;
            boolean second = false;
            while (true) {
                ptr++;
                char[] b = raw.substring(ptr, ptr + chunkLen).toCharArray();
                int i = 0;
                do {
                    // XORs each character with the chunk key combined with one of seven constants
                    // chosen by `i % 7`, so the mask repeats every seven positions and restarts at
                    // position 0 of every chunk.
                    b[i] = (char) (b[i] ^ (key ^ (i % 7 == 0 ? 131 : i % 7 == 1 ? 65 : i % 7 == 2 ? 147 : i % 7 == 3 ? 252 : i % 7 == 4 ? 100 : i % 7 == 5 ? 151 : 26)));
                    i++;
                } while (i < b.length);
                t[idx++] = new String(b).intern();
                // After a chunk, `ptr` lands on the next length character; if it is still inside
                // `raw`, that character becomes the next chunk length and `continue` steps past
                // it.
                if ((ptr += chunkLen) < rawLen) {
                    chunkLen = raw.charAt(ptr);
                    continue;
                }
                // The loop makes exactly two passes, one per source string; the `second` flag ends
                // it when the second string runs out.
                if (second) {
                    break;
                }
                // The second source string uses its own first-chunk length and key, and its chunks
                // continue filling `t` from where the first pass left `idx`.
                raw = StringDecoder.decode("");
                rawLen = raw.length();
                chunkLen = 30;
                ptr = -1;
                key = 110;
                second = true;
            }
            // `decodeString` indexes into this array, so it must not be called before this
            // assignment.
            stringTable = t;
            stringCache = new String[11];

            // The server class and its package name come from methods resolved from encoded
            // references and invoked with no arguments; the first result is cast to `Class` and
            // its package is read.
            Server server = Bukkit.getServer();
            Object[] args = noArgs();
            Method method = resolveMethod(2300952291833481L);
            Class<?> serverClass;
            try {
                // Reflective calls wrap whatever the target throws; unwrapping rethrows the
                // original exception so callers see the real failure rather than the wrapper.
                serverClass = (Class<?>) method.invoke(server, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Package serverPackage = serverClass.getPackage();
            args = noArgs();
            method = resolveMethod(2199611694310987L);
            String packageName;
            try {
                packageName = (String) method.invoke(serverPackage, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The package of the running server's class is the base from which the other package
            // strings below are built.
            nmsPackage = packageName;

            String base = nmsPackage;
            args = singleArg(decodeString(21848, -29753));
            method = resolveMethod(1987431920614795L);
            String target;
            try {
                target = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = singleArg(decodeString(21851, -20107));
            method = resolveMethod(1987431920614795L);
            String substitute;
            try {
                substitute = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Produces `craftPackage` by replacing every occurrence of one decoded substring of
            // `nmsPackage` with another; if the target does not occur, the result equals
            // `nmsPackage`.
            craftPackage = base.replace(target, substitute);

            base = nmsPackage;
            args = singleArg(decodeString(21848, -29753));
            method = resolveMethod(1987431920614795L);
            String removedPart;
            try {
                removedPart = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Removes every occurrence of two decoded substrings in turn; `fallbackName` may end
            // up empty if they cover the whole package name, which `findMapping` handles by not
            // adding a suffix.
            String stripped = base.replace(removedPart, "");
            args = singleArg(StringDecoder.decode(""));
            method = resolveMethod(1987431920614795L);
            String otherRemovedPart;
            try {
                otherRemovedPart = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            fallbackName = stripped.replace(otherRemovedPart, "");

            args = singleArg(decodeString(21849, -11388));
            method = resolveMethod(1987431920614795L);
            String regex;
            try {
                regex = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // `Pattern.compile` throws `PatternSyntaxException` on a bad regex; the catch below
            // turns that, like any failure here, into a failed class initialization.
            mappingPattern = Pattern.compile(regex);
        }
        catch (Throwable throwable) {
            // Any exception thrown from a static initializer makes the JVM fail class loading (as
            // `ExceptionInInitializerError` for non-errors), and every later use of this class
            // then fails with `NoClassDefFoundError`.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Prevents instantiation; every member is static and the shared state lives in static fields.
     */
    private ReflectionHelper2()
    {
    }

    /**
     * Packs class, name, type and a start index of 0 into four values and invokes the static
     * method behind the same encoded reference that `findFieldRecursive` uses for its superclass
     * step.
     */
    public static Accessor findField(Class<?> clazz, String fieldName, Class<?> fieldType)
    {
        try {
            Object[] args = buildArgs(clazz, fieldName, fieldType, 0);
            Method method = resolveMethod(1374341991562911L);
            try {
                return (Accessor) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Resolves the class from its name through the same reference `getClass` uses, then passes it
     * with the name, type and index 0 to the same field-lookup reference as the `Class` overload.
     */
    public static Accessor findField(String nmsClass, String fieldName, Class<?> fieldType)
    {
        try {
            Object[] args = singleArg(nmsClass);
            Method method = resolveMethod(1315010661142555L);
            Object clazz1;
            try {
                // The resolved class stays typed as `Object` because it only travels on inside the
                // argument array.
                clazz1 = method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = buildArgs(clazz1, fieldName, fieldType, 0);
            method = resolveMethod(1374341991562911L);
            try {
                return (Accessor) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * A null name makes the match depend on type alone; `fromIndex` selects which matching field
     * to return, counting from 0.
     */
    public static Accessor findFieldByType(Class<?> nmsClass, Class<?> fieldType, int fromIndex)
    {
        try {
            Object[] args = buildArgs(nmsClass, null, fieldType, fromIndex);
            Method method = resolveMethod(1374341991562911L);
            try {
                return (Accessor) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Unlike the `Class` overload, this packs only class, type and index (the int is boxed by
     * `buildArgs`) and invokes a different encoded reference.
     */
    public static Accessor findFieldByType(String nmsClass, Class<?> fieldType, int fromIndex)
    {
        try {
            Object[] args = singleArg(nmsClass);
            Method method = resolveMethod(1315010661142555L);
            Object clazz;
            try {
                clazz = method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = buildArgs(clazz, fieldType, fromIndex);
            method = resolveMethod(2064365877283590L);
            try {
                return (Accessor) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Scans the declared fields of one class; when nothing matches, it repeats the search on the
     * superclass, carrying `fromIndex` reduced by the matches already skipped.
     */
    private static Accessor findFieldRecursive(Class<?> nmsClass, String fieldName, Class<?> fieldType, int fromIndex)
    {
        try {
            // `getDeclaredFields` includes private fields but no inherited ones, which is why the
            // superclass step below is needed.
            for (Field field : nmsClass.getDeclaredFields()) {
                boolean isCandidate = true;
                if (fieldName != null) {
                    Object[] args = noArgs();
                    // The field's name is read through a no-argument method resolved from an
                    // encoded reference; the name check is skipped entirely when `fieldName` is
                    // null.
                    Method method = resolveMethod(1453322074517513L);
                    String name;
                    try {
                        name = (String) method.invoke(field, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    isCandidate = name.equals(fieldName);
                }
                // fromIndex counts matching fields to skip, also across superclasses
                if (isCandidate && fieldType.isAssignableFrom(field.getType())) {
                    // Post-decrement counts down each match: with `fromIndex` 1 and two matching
                    // int fields A then B, A sees 1 <= 0 false and leaves 0, then B sees 0 <= 0
                    // and is returned. A negative index returns the first match.
                    if (fromIndex-- <= 0) {
                        // Makes private and protected fields readable and writable through the
                        // returned `FieldAccessor`.
                        field.setAccessible(true);
                        return new FieldAccessor(field);
                    }
                }
            }
            // A null superclass means the chain is exhausted, which happens for `Object`,
            // interfaces, primitives and arrays' root.
            Class<?> parent = nmsClass.getSuperclass();
            if (parent == null) {
                StringBuilder builder = new StringBuilder();
                Object[] args = singleArg(decodeString(21852, -28011));
                Method method = resolveMethod(1537187384179682L);
                String message;
                try {
                    message = (String) method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The message is a decoded prefix followed by the requested field type; the field
                // name is not included.
                throw new IllegalArgumentException(builder.append(message).append(fieldType).toString());
            }
            parent = nmsClass.getSuperclass();
            // Recursion goes through a reflective call instead of a direct one, so the depth of
            // the class hierarchy bounds the call depth.
            Object[] args = buildArgs(parent, fieldName, fieldType, fromIndex);
            Method method = resolveMethod(1374341991562911L);
            try {
                return (Accessor) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Resolves the class by name, then packs class, name, a null third value and the parameter
     * types for the method-lookup reference.
     */
    public static MethodInvoker findMethod(String nmsClass, String methodName, Class<?>[] params)
    {
        try {
            Object[] args = singleArg(nmsClass);
            Method method = resolveMethod(1315010661142555L);
            Object clazz;
            try {
                clazz = method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Four values are packed here; the null occupies the third position between the name
            // and the parameter types.
            args = buildArgs(clazz, methodName, null, params);
            method = resolveMethod(1954557244954801L);
            try {
                return (MethodInvoker) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Same as the string overload but skips the class lookup; the parameter types must be given
     * exactly, since matching compares them with `Arrays.equals`.
     */
    public static MethodInvoker findMethod(Class<?> clazz, String methodName, Class<?>[] params)
    {
        try {
            Object[] args = buildArgs(clazz, methodName, null, params);
            Method method = resolveMethod(1954557244954801L);
            try {
                return (MethodInvoker) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Searches declared methods of the class, then of each superclass; matching is exact on
     * parameter types, so a method taking `Object` is not found by asking for `String`.
     */
    public static MethodInvoker findMethodRecursive(Class<?> nmsClass, String methodName, Class<?> returnType, Class<?>[] params)
    {
        try {
            // Only methods declared in this class are seen here; inherited ones are reached by the
            // superclass step below.
            for (Method method : nmsClass.getDeclaredMethods()) {
                boolean isCandidate = true;
                if (methodName != null) {
                    Object[] args = noArgs();
                    Method getter = resolveMethod(1852991108776588L);
                    String name;
                    try {
                        name = (String) getter.invoke(method, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    isCandidate = name.equals(methodName);
                }
                // Name and parameters must match, and the return type too unless it is null.
                if (isCandidate && (returnType == null
                        || method.getReturnType().equals(returnType)) && Arrays.equals(method.getParameterTypes(), params)) {
                    // Allows calling non-public methods through the returned `ReflectiveInvoker2`.
                    method.setAccessible(true);
                    return new ReflectiveInvoker2(method);
                }
            }
            // When the chain ends without a match, the message is formatted with the method name
            // and the list of requested parameter types.
            Class<?> parent = nmsClass.getSuperclass();
            if (parent == null) {
                Object[] args = singleArg(decodeString(21847, -3886));
                Method method = resolveMethod(1537187384179682L);
                String format;
                try {
                    format = (String) method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                throw new IllegalStateException(String.format(format, methodName, Arrays.asList(params)));
            }
            parent = nmsClass.getSuperclass();
            // The superclass step packs only class, name and parameter types for a different
            // reference than this method's own four-value form.
            Object[] args = buildArgs(parent, methodName, params);
            Method method = resolveMethod(1765752673932692L);
            try {
                return (MethodInvoker) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Resolves the class by name, then hands class and parameter types to the constructor-lookup
     * reference.
     */
    public static ArgsHandler findConstructor(String nmsClass, Class<?>[] params)
    {
        try {
            Object[] args = singleArg(nmsClass);
            Method method = resolveMethod(1315010661142555L);
            Object clazz;
            try {
                clazz = method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = buildArgs(clazz, params);
            method = resolveMethod(2164173987803450L);
            try {
                return (ArgsHandler) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Constructors are not inherited, so only the given class's own declared constructors are
     * checked, and there is no superclass step.
     */
    public static ArgsHandler findConstructor(Class<?> clazz, Class<?>[] params)
    {
        try {
            for (Constructor<?> constructor : clazz.getDeclaredConstructors()) {
                // Parameter types must match exactly and in order; the first constructor that
                // matches is used.
                if (Arrays.equals(constructor.getParameterTypes(), params)) {
                    // Lets private and protected constructors be invoked through the returned
                    // `ConstructorInvoker`.
                    constructor.setAccessible(true);
                    return new ConstructorInvoker(constructor);
                }
            }
            Object[] args = singleArg(decodeString(21854, -20100));
            Method method = resolveMethod(1751247821397398L);
            String format;
            try {
                format = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Reached when no constructor matched; the message names the class and the requested
            // parameter list.
            throw new IllegalStateException(String.format(format, clazz, Arrays.asList(params)));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Returns whatever the static method behind the class-lookup reference returns for this name;
     * the string overloads above use the same reference.
     */
    public static Class<?> getClass(String name)
    {
        try {
            Object[] args = singleArg(name);
            Method method = resolveMethod(1315010661142555L);
            try {
                return (Class<?>) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Two steps: the name is first transformed by one resolved method, then the result is passed
     * to a second resolved method that yields the `Class`.
     */
    public static Class<?> getNmsClass(String name)
    {
        try {
            Object[] args = singleArg(name);
            Method method = resolveMethod(1550618066404560L);
            Object mapped;
            try {
                mapped = method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = singleArg(mapped);
            method = resolveMethod(1629567907927027L);
            try {
                return (Class<?>) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Builds the full class name as `craftPackage`, then a separator decoded and passed through a
     * resolved method, then `name`, and loads it through the same reference `getNmsClass` uses for
     * its second step.
     */
    public static Class<?> getCraftClass(String name)
    {
        try {
            StringBuilder builder = new StringBuilder().append(craftPackage);
            Object[] args = singleArg(StringDecoder.decode(""));
            Method method = resolveMethod(1751247821397398L);
            String separator;
            try {
                separator = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = singleArg(builder.append(separator).append(name).toString());
            method = resolveMethod(1629567907927027L);
            try {
                return (Class<?>) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Same construction as `getCraftClass`, but starting from `nmsPackage`, and the separator
     * comes through a different encoded reference.
     */
    public static Class<?> getClassFromNms(String name)
    {
        try {
            StringBuilder builder = new StringBuilder().append(nmsPackage);
            Object[] args = singleArg(StringDecoder.decode(""));
            Method method = resolveMethod(1987431920614795L);
            String separator;
            try {
                separator = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            args = singleArg(builder.append(separator).append(name).toString());
            method = resolveMethod(1629567907927027L);
            try {
                return (Class<?>) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Maps the name with `ClassNameMapper` before loading it with `Class.forName`, which
     * initializes the class and uses this class's loader.
     */
    private static Class<?> findClass(String name)
    {
        try {
            try {
                return Class.forName(ClassNameMapper.map(name));
            } catch (ClassNotFoundException e) {
                StringBuilder builder = new StringBuilder();
                Object[] args = singleArg(decodeString(21850, -9784));
                Method method = resolveMethod(1751247821397398L);
                String message;
                try {
                    message = (String) method.invoke(null, args);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                // Wraps the missing class in an `IllegalArgumentException` whose text is a decoded
                // prefix plus the unmapped name, keeping the original exception as its cause.
                throw new IllegalArgumentException(builder.append(message).append(name).toString(), e);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Rewrites a class name by replacing each regex match with one of the three package strings;
     * text outside the matches is copied unchanged, so a name with no match comes back as is.
     */
    private static String findMapping(String original)
    {
        try {
            // `StringBuffer` is used because `Matcher.appendReplacement` and `appendTail` accept
            // it on every Java version.
            StringBuffer buffer = new StringBuffer();
            Matcher matcher = mappingPattern.matcher(original);

            while (matcher.find()) {
                // Group 1 is compared without regard to case against three decoded keys in order;
                // the first equal key chooses `craftPackage`, then `nmsPackage`, then
                // `fallbackName`.
                String found = matcher.group(1);
                String replacement;

                Object[] args = singleArg(decodeString(21844, 11370));
                Method method = resolveMethod(1537187384179682L);
                String key;
                try {
                    key = (String) method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (key.equalsIgnoreCase(found)) {
                    replacement = craftPackage;
                } else {
                    args = singleArg(decodeString(21853, 7418));
                    method = resolveMethod(1537187384179682L);
                    try {
                        key = (String) method.invoke(null, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (key.equalsIgnoreCase(found)) {
                        replacement = nmsPackage;
                    } else {
                        args = singleArg(decodeString(21855, -12377));
                        method = resolveMethod(1537187384179682L);
                        try {
                            key = (String) method.invoke(null, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (key.equalsIgnoreCase(found)) {
                            replacement = fallbackName;
                        } else {
                            StringBuilder builder = new StringBuilder();
                            args = singleArg(decodeString(21846, 3569));
                            method = resolveMethod(1537187384179682L);
                            String message;
                            try {
                                message = (String) method.invoke(null, args);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            // A matched token equal to none of the keys aborts the whole mapping
                            // with its text in the message.
                            throw new IllegalArgumentException(builder.append(message).append(found).toString());
                        }
                    }
                }

                // A non-empty replacement gets a suffix unless the match is at the end or followed by '.'
                if (replacement.length() > 0 && matcher.end() < original.length() && original.charAt(matcher.end()) != '.') {
                    // The suffix comes from a decoded string passed through a resolved method, and
                    // is appended only in the case described above, so a token already followed by
                    // '.' is not given a second separator.
                    StringBuilder builder = new StringBuilder().append(replacement);
                    args = singleArg(StringDecoder.decode(""));
                    method = resolveMethod(1537187384179682L);
                    String suffix;
                    try {
                        suffix = (String) method.invoke(null, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    replacement = builder.append(suffix).toString();
                }
                // `quoteReplacement` keeps any '$' or '\\' in the replacement from being read as
                // group references or escapes.
                matcher.appendReplacement(buffer, Matcher.quoteReplacement(replacement));
            }
            // Copies the text after the last match; without it the tail of the name would be lost.
            matcher.appendTail(buffer);
            return buffer.toString();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Returns string number `a ^ 0x555E` from the chunk table, decoding it once and caching it;
     * for example `a` = 21848 (0x5558) gives 0x5558 ^ 0x555E = 6. The cache is keyed only by that
     * index, so `h` affects the result only on the first call for each index.
     */
    private static String decodeString(int a, int h) {
        a ^= 0x555E;
        a &= 0xFFFF;
        // The index must be below 11 (the table size), or the array access throws.
        if (stringCache[a] == null) {
            char[] b = stringTable[a].toCharArray();

            // The low byte of the chunk's first character selects a value from a fixed
            // substitution table; any byte not listed (only 255) falls to the default.
            int k = b[0] & 0xFF;
            switch (k) {
                case 0: k = 248; break;
                case 1: k = 86; break;
                case 2: k = 63; break;
                case 3: k = 119; break;
                case 4: k = 23; break;
                case 5: k = 209; break;
                case 6: k = 220; break;
                case 7: k = 238; break;
                case 8: k = 120; break;
                case 9: k = 106; break;
                case 10: k = 201; break;
                case 11: k = 2; break;
                case 12: k = 70; break;
                case 13: k = 134; break;
                case 14: k = 193; break;
                case 15: k = 175; break;
                case 16: k = 225; break;
                case 17: k = 33; break;
                case 18: k = 90; break;
                case 19: k = 199; break;
                case 20: k = 56; break;
                case 21: k = 92; break;
                case 22: k = 98; break;
                case 23: k = 166; break;
                case 24: k = 165; break;
                case 25: k = 97; break;
                case 26: k = 234; break;
                case 27: k = 172; break;
                case 28: k = 227; break;
                case 29: k = 129; break;
                case 30: k = 118; break;
                case 31: k = 37; break;
                case 32: k = 66; break;
                case 33: k = 198; break;
                case 34: k = 52; break;
                case 35: k = 18; break;
                case 36: k = 152; break;
                case 37: k = 100; break;
                case 38: k = 158; break;
                case 39: k = 95; break;
                case 40: k = 233; break;
                case 41: k = 205; break;
                case 42: k = 126; break;
                case 43: k = 5; break;
                case 44: k = 224; break;
                case 45: k = 200; break;
                case 46: k = 242; break;
                case 47: k = 230; break;
                case 48: k = 88; break;
                case 49: k = 102; break;
                case 50: k = 34; break;
                case 51: k = 62; break;
                case 52: k = 111; break;
                case 53: k = 255; break;
                case 54: k = 13; break;
                case 55: k = 164; break;
                case 56: k = 60; break;
                case 57: k = 10; break;
                case 58: k = 237; break;
                case 59: k = 28; break;
                case 60: k = 27; break;
                case 61: k = 67; break;
                case 62: k = 182; break;
                case 63: k = 215; break;
                case 64: k = 212; break;
                case 65: k = 254; break;
                case 66: k = 231; break;
                case 67: k = 195; break;
                case 68: k = 30; break;
                case 69: k = 57; break;
                case 70: k = 196; break;
                case 71: k = 125; break;
                case 72: k = 157; break;
                case 73: k = 44; break;
                case 74: k = 244; break;
                case 75: k = 50; break;
                case 76: k = 20; break;
                case 77: k = 213; break;
                case 78: k = 68; break;
                case 79: k = 48; break;
                case 80: k = 132; break;
                case 81: k = 99; break;
                case 82: k = 167; break;
                case 83: k = 6; break;
                case 84: k = 246; break;
                case 85: k = 38; break;
                case 86: k = 206; break;
                case 87: k = 87; break;
                case 88: k = 94; break;
                case 89: k = 19; break;
                case 90: k = 116; break;
                case 91: k = 145; break;
                case 92: k = 150; break;
                case 93: k = 170; break;
                case 94: k = 179; break;
                case 95: k = 181; break;
                case 96: k = 46; break;
                case 97: k = 8; break;
                case 98: k = 21; break;
                case 99: k = 135; break;
                case 100: k = 29; break;
                case 101: k = 115; break;
                case 102: k = 75; break;
                case 103: k = 79; break;
                case 104: k = 228; break;
                case 105: k = 187; break;
                case 106: k = 154; break;
                case 107: k = 217; break;
                case 108: k = 47; break;
                case 109: k = 82; break;
                case 110: k = 178; break;
                case 111: k = 163; break;
                case 112: k = 151; break;
                case 113: k = 137; break;
                case 114: k = 141; break;
                case 115: k = 130; break;
                case 116: k = 113; break;
                case 117: k = 235; break;
                case 118: k = 253; break;
                case 119: k = 128; break;
                case 120: k = 55; break;
                case 121: k = 122; break;
                case 122: k = 203; break;
                case 123: k = 73; break;
                case 124: k = 32; break;
                case 125: k = 148; break;
                case 126: k = 108; break;
                case 127: k = 4; break;
                case 128: k = 15; break;
                case 129: k = 42; break;
                case 130: k = 93; break;
                case 131: k = 176; break;
                case 132: k = 184; break;
                case 133: k = 31; break;
                case 134: k = 124; break;
                case 135: k = 210; break;
                case 136: k = 207; break;
                case 137: k = 103; break;
                case 138: k = 77; break;
                case 139: k = 174; break;
                case 140: k = 35; break;
                case 141: k = 59; break;
                case 142: k = 25; break;
                case 143: k = 136; break;
                case 144: k = 252; break;
                case 145: k = 239; break;
                case 146: k = 22; break;
                case 147: k = 7; break;
                case 148: k = 78; break;
                case 149: k = 43; break;
                case 150: k = 211; break;
                case 151: k = 250; break;
                case 152: k = 214; break;
                case 153: k = 189; break;
                case 154: k = 185; break;
                case 155: k = 153; break;
                case 156: k = 140; break;
                case 157: k = 12; break;
                case 158: k = 149; break;
                case 159: k = 11; break;
                case 160: k = 112; break;
                case 161: k = 232; break;
                case 162: k = 84; break;
                case 163: k = 138; break;
                case 164: k = 53; break;
                case 165: k = 249; break;
                case 166: k = 74; break;
                case 167: k = 45; break;
                case 168: k = 188; break;
                case 169: k = 107; break;
                case 170: k = 204; break;
                case 171: k = 49; break;
                case 172: k = 1; break;
                case 173: k = 101; break;
                case 174: k = 171; break;
                case 175: k = 243; break;
                case 176: k = 89; break;
                case 177: k = 156; break;
                case 178: k = 9; break;
                case 179: k = 58; break;
                case 180: k = 222; break;
                case 181: k = 17; break;
                case 182: k = 162; break;
                case 183: k = 54; break;
                case 184: k = 14; break;
                case 185: k = 127; break;
                case 186: k = 177; break;
                case 187: k = 0; break;
                case 188: k = 190; break;
                case 189: k = 245; break;
                case 190: k = 226; break;
                case 191: k = 83; break;
                case 192: k = 51; break;
                case 193: k = 144; break;
                case 194: k = 202; break;
                case 195: k = 69; break;
                case 196: k = 180; break;
                case 197: k = 146; break;
                case 198: k = 41; break;
                case 199: k = 191; break;
                case 200: k = 155; break;
                case 201: k = 3; break;
                case 202: k = 81; break;
                case 203: k = 110; break;
                case 204: k = 40; break;
                case 205: k = 197; break;
                case 206: k = 236; break;
                case 207: k = 240; break;
                case 208: k = 143; break;
                case 209: k = 109; break;
                case 210: k = 183; break;
                case 211: k = 161; break;
                case 212: k = 71; break;
                case 213: k = 61; break;
                case 214: k = 173; break;
                case 215: k = 159; break;
                case 216: k = 160; break;
                case 217: k = 186; break;
                case 218: k = 123; break;
                case 219: k = 26; break;
                case 220: k = 121; break;
                case 221: k = 36; break;
                case 222: k = 114; break;
                case 223: k = 104; break;
                case 224: k = 133; break;
                case 225: k = 80; break;
                case 226: k = 229; break;
                case 227: k = 223; break;
                case 228: k = 147; break;
                case 229: k = 192; break;
                case 230: k = 247; break;
                case 231: k = 241; break;
                case 232: k = 39; break;
                case 233: k = 194; break;
                case 234: k = 76; break;
                case 235: k = 96; break;
                case 236: k = 105; break;
                case 237: k = 142; break;
                case 238: k = 117; break;
                case 239: k = 139; break;
                case 240: k = 91; break;
                case 241: k = 72; break;
                case 242: k = 169; break;
                case 243: k = 208; break;
                case 244: k = 221; break;
                case 245: k = 219; break;
                case 246: k = 218; break;
                case 247: k = 85; break;
                case 248: k = 16; break;
                case 249: k = 168; break;
                case 250: k = 64; break;
                case 251: k = 131; break;
                case 252: k = 24; break;
                case 253: k = 65; break;
                case 254: k = 216; break;
                default:
                    k = 251;
            }

            // Two running keys come from the low and high bytes of `h` minus `k`, wrapped into
            // 0..255; with a low byte of 16 and `k` of 200, 16 - 200 = -184 becomes 72.
            int i = ((h & 0xFF) - k);
            if (i < 0) i += 256;
            int j = (((h & 0xFFFF) >>> 8) - k);
            if (j < 0) j += 256;
            // Even positions use key `i` and odd positions key `j`, so two independent key streams
            // interleave over the characters.
            for (int d = 0; d < b.length; d++) {
                if (d % 2 == 0) {
                    b[d] = (char) (b[d] ^ i);
                    // After each character, its key is rotated right by 3 within 8 bits and mixed
                    // with the just-decoded character, so every later character depends on all
                    // earlier ones in the same stream.
                    i = (((i >>> 3) | (i << 5)) ^ b[d]) & 0xFF;
                } else {
                    b[d] = (char) (b[d] ^ j);
                    j = (((j >>> 3) | (j << 5)) ^ b[d]) & 0xFF;
                }
            }
            // Interning lets equal decoded strings share one instance; the cache slot makes later
            // calls return without decoding.
            stringCache[a] = new String(b).intern();
        }
        // Returns the cached value, which is set by this call if it was not before.
        return stringCache[a];
    }

    /**
     * Decoded names, one per `refTable` slot; a non-null slot tells `decodeIndex` that the entry
     * was already decoded.
     */
    private static String[] nameCache;
    /**
     * Each slot starts as an encoded name string (or, for slot 3, a `Class`) and is replaced by
     * the `Class` or `Method` it resolves to. Neither table has an initializer, so the values set
     * by `initNames` during the static block survive; adding `= null` would reset them afterwards.
     */
    private static Object[] refTable;

    // Decodes the name entry addressed by an encoded reference and returns its table index.
    private static int decodeIndex(long word) {
        // The top 18 bits of the reference are the slot number, so a word of `3L << 46` addresses
        // slot 3.
        int idx = (int)(word >>> 46);
        // Returning early skips the cast below, which matters for slots whose entry has already
        // been replaced by a `Class` or `Method`.
        if (nameCache[idx] != null) return idx;
        Object entry = refTable[idx]; int key = 0;
        // Bits 42 to 47 select a base key from a permutation of 0..63; this overlaps the lowest
        // two bits of the slot number.
        switch ((int)(word >>> 42 & 0x3FL)) {
            case 0: key = 14; break;
            case 1: key = 37; break;
            case 2: key = 26; break;
            case 3: key = 1; break;
            case 4: key = 12; break;
            case 5: key = 52; break;
            case 6: key = 19; break;
            case 7: key = 11; break;
            case 8: key = 39; break;
            case 9: key = 56; break;
            case 10: key = 29; break;
            case 11: key = 21; break;
            case 12: key = 55; break;
            case 13: key = 59; break;
            case 14: key = 35; break;
            case 15: key = 2; break;
            case 16: key = 36; break;
            case 17: key = 46; break;
            case 18: key = 20; break;
            case 19: key = 30; break;
            case 20: key = 18; break;
            case 21: key = 49; break;
            case 22: key = 58; break;
            case 23: key = 61; break;
            case 24: key = 63; break;
            case 25: key = 31; break;
            case 26: key = 22; break;
            case 27: key = 44; break;
            case 28: key = 0; break;
            case 29: key = 51; break;
            case 30: key = 27; break;
            case 31: key = 48; break;
            case 32: key = 8; break;
            case 33: key = 33; break;
            case 34: key = 62; break;
            case 35: key = 16; break;
            case 36: key = 5; break;
            case 37: key = 43; break;
            case 38: key = 25; break;
            case 39: key = 40; break;
            case 40: key = 17; break;
            case 41: key = 34; break;
            case 42: key = 42; break;
            case 43: key = 53; break;
            case 44: key = 23; break;
            case 45: key = 10; break;
            case 46: key = 50; break;
            case 47: key = 15; break;
            case 48: key = 7; break;
            case 49: key = 47; break;
            case 50: key = 24; break;
            case 51: key = 28; break;
            case 52: key = 41; break;
            case 53: key = 38; break;
            case 54: key = 3; break;
            case 55: key = 32; break;
            case 56: key = 4; break;
            case 57: key = 6; break;
            case 58: key = 60; break;
            case 59: key = 45; break;
            case 60: key = 54; break;
            case 61: key = 57; break;
            case 62: key = 9; break;
            case 63: key = 13; break;
        }
        int[] kc = new int[6];
        for (int i = 0; i < kc.length; i++)
        {
            // Six 7-bit fields, from bits 35..41 down to 0..6, each have the base key subtracted
            // modulo 128 to form a repeating key of length six.
            kc[i] = (int)(word >>> 7 * (5 - i) & 0x7FL) - key;
            if (kc[i] < 0)
                kc[i] += 128;
        }
        // Only a `String` entry can be decoded here; slot 3 holds `int.class`, which is why
        // `initNames` fills its cached name in advance.
        char[] chrs = ((String) entry).toCharArray();

        for (int i = 0; i < chrs.length; ++i)
        {
            int k = kc[i % kc.length];
            // A zero key ends the XOR pass, leaving all later characters of the entry unchanged.
            if (k == 0) break;
            chrs[i] ^= k;
        }
        // Caching the decoded name means each slot's key arithmetic runs at most once.
        nameCache[idx] = new String(chrs);
        return idx;
    }

    /**
     * Fills the 33-slot reference table that `decodeIndex`, `resolveClass` and `resolveMethod`
     * read; it must run before any of them.
     */
    private static void initNames() {
        nameCache = new String[33];
        Object[] t = new Object[33]; refTable = t;
        t[0] = StringDecoder.decode("");
        t[1] = StringDecoder.decode("");
        t[2] = StringDecoder.decode("");
        // Slot 3 already holds a `Class`, so its name is placed straight into `nameCache` and
        // `decodeIndex` never tries to decode it.
        t[3] = int.class;
        nameCache[3] = StringDecoder.decode("");
        t[4] = StringDecoder.decode("");
        t[5] = StringDecoder.decode("");
        t[6] = StringDecoder.decode("");
        t[7] = StringDecoder.decode("");
        t[8] = StringDecoder.decode("");
        t[9] = StringDecoder.decode("");
        t[10] = StringDecoder.decode("");
        t[11] = StringDecoder.decode("");
        t[12] = StringDecoder.decode("");
        t[13] = StringDecoder.decode("");
        t[14] = StringDecoder.decode("");
        t[15] = StringDecoder.decode("");
        t[16] = StringDecoder.decode("");
        t[17] = StringDecoder.decode("");
        t[18] = StringDecoder.decode("");
        t[19] = StringDecoder.decode("");
        t[20] = StringDecoder.decode("");
        t[21] = StringDecoder.decode("");
        t[22] = StringDecoder.decode("");
        t[23] = StringDecoder.decode("");
        t[24] = StringDecoder.decode("");
        t[25] = StringDecoder.decode("");
        t[26] = StringDecoder.decode("");
        t[27] = StringDecoder.decode("");
        t[28] = StringDecoder.decode("");
        t[29] = StringDecoder.decode("");
        t[30] = StringDecoder.decode("");
        t[31] = StringDecoder.decode("");
        t[32] = StringDecoder.decode("");
    }

    /**
     * Turns a reference into a `Class`: a still-string entry is loaded with `Class.forName` on its
     * decoded name and stored back, so later calls return the stored `Class` directly.
     */
    private static Class<?> resolveClass(long word) {
        int idx = decodeIndex(word);
        Object entry = refTable[idx];
        try {
            if (entry instanceof String) {
                Class<?> clazz = Class.forName(nameCache[idx]);
                refTable[idx] = clazz;
                return clazz;
            }
        } catch (Exception ex) { throw new RuntimeException(ex.toString()); }
        // The entry is either a `Class` from an earlier call or one set in `initNames`; a slot
        // holding a `Method` would fail this cast.
        return (Class<?>) entry;
    }

    /**
     * Supplies the empty argument array for reflective calls to methods with no parameters.
     */
    private static Object[] noArgs()
    {
        return new Object[0];
    }

    /**
     * The `int` overloads box their last value into an `Integer`, which `Method.invoke` unboxes
     * for a target parameter of type `int`.
     */
    private static Object[] buildArgs(Object a, Object b, int c)
    {
        return new Object[] { a, b, c };
    }

    private static Object[] buildArgs(Object a, Object b, Object c, Object d)
    {
        return new Object[] { a, b, c, d };
    }

    private static Object[] buildArgs(Object a, Object b, Object c)
    {
        return new Object[] { a, b, c };
    }

    private static Object[] buildArgs(Object a, Object b)
    {
        return new Object[] { a, b };
    }

    private static Object[] singleArg(Object a)
    {
        return new Object[] { a };
    }

    private static Object[] buildArgs(Object a, Object b, Object c, int d)
    {
        return new Object[] { a, b, c, d };
    }

    /**
     * Returns the first declared method of exactly this class whose name, return type and
     * parameter types all match, or null; types are compared by identity, so no subtype or boxing
     * conversion is allowed.
     */
    private static Method findDeclaredMethod(Class<?> nmsClass, String name, Class<?> rt, int params, Class<?>[] paramTypes)
    {
        for (Method current : nmsClass.getDeclaredMethods()) {
            if (current.getName().equals(name) && current.getReturnType() == rt) {
                Class<?>[] types = current.getParameterTypes();
                if (types.length == params) {
                    int i = 0;
                    while (true) {
                        // Reaching `params` without a mismatch means every parameter matched; a
                        // count of 0 returns at once.
                        if (i >= params) return current;
                        if (types[i] != paramTypes[i]) break;
                        i++;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Checks the given type first, then each of its superinterfaces depth-first, returning the
     * first match found on that path.
     */
    private static Method findMethodInInterfaces(Class<?> nmsClass, String name, Class<?> rt, int params, Class<?>[] paramTypes) {
        Method m;
        if (null != (m = findDeclaredMethod(nmsClass, name, rt, params, paramTypes))) return m;
        Class<?>[] ifaces;
        if (null != (ifaces = nmsClass.getInterfaces())) {
            for (int i = 0; i < ifaces.length; i++)
                if (null != (m = findMethodInInterfaces(ifaces[i], name, rt, params, paramTypes))) return m;
        }
        return null;
    }

    // Resolves an encoded method reference: owner, name, then parameter types and return type, separated by '\b'.
    // Superclasses are searched first, then interfaces.
    private static Method resolveMethod(long word)
    {
        // Decodes the reference once; after the first success the slot holds the `Method` itself
        // and the last line returns it without any search.
        int signature = decodeIndex(word);
        Object entry = refTable[signature];
        if (entry instanceof String) {
            String methodSignature = nameCache[signature];
            int sep = methodSignature.indexOf('\b');

            // The text before the first '\b' is the owner class's own reference written in base
            // 36, resolved through `resolveClass`.
            Class<?> codeName = resolveClass(Long.parseLong(methodSignature.substring(0, sep), 36));

            sep++;
            int nameEnd = methodSignature.indexOf('\b', sep);
            String name = methodSignature.substring(sep, nameEnd);

            // Counts the separators after the name; each type ends with '\b', so for
            // `owner\bname\bA\bB\bR\b` the count is 3, giving 2 parameters (A, B) and return type
            // R.
            int sepCount = -1;
            int pos = nameEnd;
            do {
                sepCount++;
                pos++;
            } while ((pos = methodSignature.indexOf('\b', pos)) > -1);
            // The last type listed is the return type, so there is one fewer parameter than types;
            // the signature must end with a separator for this count to hold.
            int paramCount = sepCount - 1;
            Class<?>[] paramTypes = new Class<?>[paramCount];
            Class<?> rt = null;
            int s = nameEnd + 1;
            for (int p = 0; p < sepCount; p++)
            {
                int end = methodSignature.indexOf('\b', s);
                // Every listed type passes through `rt`; the ones before the last are also stored
                // as parameters, and the final one is left in `rt`.
                rt = resolveClass(Long.parseLong(methodSignature.substring(s, end), 36));
                if (p < paramCount) paramTypes[p] = rt;
                s = end + 1;
            }

            // First walks from the owner up its superclass chain, checking only methods each class
            // declares itself.
            Class<?> clazz = codeName;
            while (true) {
                Method result = findDeclaredMethod(clazz, name, rt, paramCount, paramTypes);
                if (result != null) {
                    // Storing the `Method` in place of the string caches it for every later call
                    // with a reference to the same slot.
                    refTable[signature] = result;
                    return result;
                }
                // The walk stops at a class whose name equals a decoded string, which bounds the
                // upward search.
                if (clazz.getName().equals(StringDecoder.decode(""))) break;
                Class<?> searched = clazz;
                // When the chain ends with no superclass, as for an interface owner, the walk
                // continues with a class resolved from a fixed reference, and stops if that is the
                // class just searched.
                if ((clazz = clazz.getSuperclass()) == null) {
                    clazz = resolveClass(512367514217748L);
                    if (clazz == searched) break;
                }
            }

            // Second pass: starts again from the owner and, for each class in the same chain,
            // searches its interfaces recursively.
            clazz = codeName;
            while (true) {
                Class<?>[] ifaces;
                if ((ifaces = clazz.getInterfaces()) != null) {
                    for (int i = 0; i < ifaces.length; i++) {
                        Method result = findMethodInInterfaces(ifaces[i], name, rt, paramCount, paramTypes);
                        if (result != null) {
                            refTable[signature] = result;
                            return result;
                        }
                    }
                }
                if (clazz.getName().equals(StringDecoder.decode(""))) break;
                if ((clazz = clazz.getSuperclass()) == null)
                    clazz = resolveClass(512367514217748L);
            }

            // When neither pass finds a match, the error text lists owner, return type, name and
            // the comma-separated parameter types, each by its class name.
            StringBuffer buffer = new StringBuffer();
            buffer.append(StringDecoder.decode("")).append(codeName.getName()).append(' ').append(rt.getName())
                    .append(' ').append(name).append('(');
            int i = 0;
            while (i < paramCount) {
                buffer.append(paramTypes[i].getName());
                if (++i < paramCount) {
                    buffer.append(StringDecoder.decode(""));
                }
            }
            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        }
        return (Method) entry;
    }

    /**
     * Rethrows any `Throwable` without wrapping; the cast to `T` is unchecked and erased, so
     * checked exceptions escape methods that do not declare them. Callers write `throw
     * sneakyThrow(t)` so the compiler knows the branch never completes normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
    {
        // The method never returns; the declared `RuntimeException` result exists only so the call
        // can appear after `throw`.
        throw (T) t;
    }

}
