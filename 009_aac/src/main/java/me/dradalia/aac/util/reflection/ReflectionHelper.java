/*
 * Looks up fields, methods, constructors and classes by reflection for the running server, makes
 * each found member accessible and wraps it in a FieldAccessor, MethodAccessor or
 * ConstructorAccessor. Class names may contain placeholders, which remapPlaceholders swaps for the
 * server package or for two prefixes derived from it when the class initializes, and every name
 * then goes through ClassNameMapper before loading. Almost every step below the public methods
 * runs through a private helper that links a constant call site once through bootstrapCallSite and
 * caches it, or its linkage error, in a numbered slot of CallSiteLinkage.cells. Member searches
 * scan declared members first and then walk the superclass chain, and the public abortFlag, read
 * once per call, cuts searches and remapping short.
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
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.dradalia.aac.ClassNameMapper;

import org.bukkit.Bukkit;

/**
 * Holds static members only, and its static fields initialize in declaration order, so each prefix
 * must appear below the values it is built from.
 */
@SuppressWarnings({"unchecked", "deprecation", "UnusedDeclaration", "SameParameterValue", "WeakerAccess"})
public class ReflectionHelper {
    // Initialized first because nmsPrefix, obcPrefix and every class name built later derive from
    // it; Bukkit.getServer() is dereferenced here, so a server object must exist when this class
    // is first touched, and any failure fails initialization of the whole class.
    private static String serverPackage = packageName(classPackage(Bukkit.getServer().getClass()));
    // Combines serverPackage with two decoded parts through the slot-3 call site; it must stay
    // below serverPackage because static fields initialize in textual order and an earlier
    // position would read null.
    private static String nmsPrefix = joinNmsPrefix(serverPackage,
            TextDecoder.decode(""),
            TextDecoder.decode(""));
    // Built in two steps: joinServerPrefix combines serverPackage with one decoded part and an
    // empty string, then joinObcPrefix combines that result with another decoded part and an empty
    // string.
    private static String obcPrefix = joinObcPrefix(joinServerPrefix(serverPackage,
            TextDecoder.decode(""),
            ""), TextDecoder.decode(""), "");
    // Compiled once for remapPlaceholders, which reads capturing group 1 of each match as the
    // token, so the decoded expression must define at least that group.
    private static Pattern placeholderPattern = compilePattern(TextDecoder.decode(""));

    // Public, mutable and unsynchronized; each search or remap copies it into a local on entry, so
    // flipping it during a call only affects later calls or, in the recursive searches, the next
    // superclass level.
    public static boolean abortFlag;

    // No instances: every member is static.
    private ReflectionHelper() {}

    // Returns the first field on cls or its superclasses that has this name and type; index 0
    // means no matches are skipped.
    public static <T> FieldLookup<T> findField(Class<?> cls, String field, Class<T> type) {
        return findFieldIn(cls, field, type, 0);
    }

    // Resolves the name with placeholder remapping and ClassNameMapper first, so a bad name fails
    // with IllegalArgumentException before any field is inspected.
    public static <T> FieldLookup<T> findField(String name, String field, Class<T> type) {
        return findFieldIn(resolveClass(name), field, type, 0);
    }

    // Matches by type alone: a null name accepts any field name, and index picks the n-th matching
    // field, counted from zero over the class and then its superclasses.
    public static <T> FieldLookup<T> findField(Class<?> cls, Class<T> type, int index) {
        return findFieldIn(cls, null, type, index);
    }

    // Resolves the name, then hands off to the index-based overload.
    public static <T> FieldLookup<T> findField(String name, Class<T> type, int index) {
        return findField(resolveClass(name), type, index);
    }

    // Recursive search: each level scans the fields declared on cls and, without a match, moves to
    // the superclass while keeping the remaining skip count, so index counts matches across the
    // whole chain. The chosen field is made accessible before wrapping, and running out of
    // superclasses ends in IllegalArgumentException naming the wanted type.
    private static <T> FieldLookup<T> findFieldIn(Class<?> cls, String fieldName, Class<T> type, int index) {
        // With abortFlag set, the first member ends the search and a class without members goes straight to its superclass
        boolean abort = abortFlag;
        // The labelled block lets both the abort exit and the end of the superclass chain break
        // out to the single throw below.
        search:
        {
            for (Field field : declaredFields(cls)) {
                if (abort) {
                    break search;
                }
                // index-- compares the old value, and short-circuiting means it runs only when
                // name and type already matched; with index 2 the first two matching fields turn
                // it into 1 and 0 and are skipped, and the third sees 0 and is returned.
                if ((fieldName == null || namesMatch(fieldNameOf(field), fieldName)) && typeMatches(type, fieldTypeOf(field)) && index-- <= 0) {
                    makeFieldAccessible(field, true);
                    return new FieldAccessor<T>(field);
                }
            }
            // On a normal search the superclass is fetched twice: this first result only decides
            // whether the chain has ended, and the second call's result is the class the recursion
            // follows.
            Class<?> next = superclassOf(cls);
            if (!abort) {
                if (next == null) {
                    break search;
                }
                next = superclassOfRetry(cls);
            }
            // Passes the already decremented index upward, so skips spent on subclass fields are
            // not repeated in the superclass.
            return findFieldIn(next, fieldName, type, index);
        }
        // Reached only by break search, meaning an abort or a class with no superclass left; the
        // message is decoded lead text followed by the wanted type.
        throw new IllegalArgumentException(buildMessage(appendType(appendText(new StringBuilder(), StringDecoder.decode("")), type)));
    }

    // Resolves the name through placeholder remapping and ClassNameMapper, then searches with any
    // return type allowed.
    public static MethodLookup findMethod(String name, String method, Class<?>... argTypes) {
        return findMethodIn(resolveClass(name), method, null, argTypes);
    }

    // A null returnType lets a method with any return type match.
    public static MethodLookup findMethod(Class<?> cls, String method, Class<?>... argTypes) {
        return findMethodIn(cls, method, null, argTypes);
    }

    // Public form of the recursive method search: each level checks declared methods in array
    // order against name, exact return type and parameter types, makes the first match accessible
    // and wraps it, and otherwise moves to the superclass. A null methodName or returnType acts as
    // a wildcard, and the return type must equal the given class, so a subtype does not match.
    // Failing the whole chain raises IllegalStateException carrying the name and the argument
    // types as a list.
    public static MethodLookup findMethodIn(Class<?> cls, String methodName, Class<?> returnType, Class<?>... argTypes) {
        // With abortFlag set, the first member ends the search and a class without members goes straight to its superclass
        boolean abort = abortFlag;
        // Same labelled-block shape as findFieldIn, sending both exits to one throw.
        search:
        {
            for (Method method : declaredMethods(cls)) {
                if (abort) {
                    break search;
                }
                // All three tests short-circuit, so paramsMatch runs only for methods whose name
                // and return type already fit; argTypes is compared as a whole array, and a
                // varargs call with no types passes an empty array, not null.
                if ((methodName == null || methodNameMatches(methodNameOf(method), methodName)) && (returnType == null || returnTypeOf(method).equals(returnType)) && paramsMatch(parameterTypesOf(method), argTypes)) {
                    makeMethodAccessible(method, true);
                    return new MethodAccessor(method);
                }
            }
            // As with fields, this first superclass lookup only tests for the end of the chain;
            // the retry result is the class the recursion follows.
            Class<?> next = superclassOfMethods(cls);
            if (!abort) {
                if (next == null) {
                    break search;
                }
                next = superclassOfMethodsRetry(cls);
            }
            return findMethodIn(next, methodName, returnType, argTypes);
        }
        // This throws IllegalStateException while the field search throws
        // IllegalArgumentException, so code that catches one kind will not see the other.
        throw new IllegalStateException(formatMessage(TextDecoder.decode(""), new Object[]{methodName, argsList(argTypes)}));
    }

    // Resolves the name first, so an unknown class fails with IllegalArgumentException before any
    // constructor is inspected.
    public static ConstructorLookup findConstructor(String name, Class<?>... argTypes) {
        return findConstructor(resolveClass(name), argTypes);
    }

    // Checks only the constructors declared on cls, with no superclass walk, and wraps the first
    // whose parameter types match argTypes after making it accessible. No match, an empty
    // constructor array, or abortFlag set all end in IllegalStateException naming the class and
    // the wanted types.
    public static ConstructorLookup findConstructor(Class<?> cls, Class<?>... argTypes) {
        boolean abort = abortFlag;
        for (Constructor<?> ctor : declaredConstructors(cls)) {
            if (abort) {
                break;
            }
            if (ctorParamsMatch(constructorParameterTypes(ctor), argTypes)) {
                makeConstructorAccessible(ctor, true);
                return new ConstructorAccessor(ctor);
            }
        }
        throw new IllegalStateException(formatConstructorError(CharsetCache.decode(""), new Object[]{cls, typesList(argTypes)}));
    }

    // An unchecked cast over resolveClass, typed as Class<Object> for callers that do not want a
    // wildcard.
    public static Class<Object> findClass(String name) {
        return (Class<Object>) resolveClass(name);
    }

    // Placeholders are replaced before mapping and loading, so ClassNameMapper only ever sees
    // names whose placeholders are already expanded.
    public static Class<?> resolveClass(String name) {
        String resolved = remapPlaceholders(name);
        return loadClassOrFail(resolved);
    }

    // Joins serverPackage, a decoded separator and className, then loads the result through
    // ClassNameMapper; this uses serverPackage directly, not obcPrefix.
    public static Class<?> findObcClass(String className) {
        return loadClassOrFail(builderToStringAlt(appendClassNameAlt(appendDelimiterAgain(appendServerPackage(new StringBuilder(), serverPackage), TextDecoder.decode("")), className)));
    }

    // Same join pattern with nmsPrefix as the base, so the result depends on the prefix fixed at
    // class initialization.
    public static Class<?> findNmsClass(String className) {
        return loadClassOrFail(builderToString(appendClassName(appendDelimiter(appendNmsPrefix(new StringBuilder(), nmsPrefix), TextDecoder.decode("")), className)));
    }

    // Every class load in this file ends here: the name goes through ClassNameMapper.map and the
    // slot-43 target turns the mapped value into a Class. A ClassNotFoundException becomes an
    // IllegalArgumentException that carries the unmapped full name and keeps the original
    // exception as its cause.
    private static Class<?> loadClassOrFail(String fullName) {
        try {
            // The linked call site may throw ClassNotFoundException without declaring it
            if (false) {
                throw (ClassNotFoundException) null;
            }
            return asClass(ClassNameMapper.map(fullName));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(errorMessageText(appendErrorName(appendErrorPrefix(new StringBuilder(), CharsetCache.decode("")), fullName)), e);
        }
    }

    // Rewrites each match of placeholderPattern in an appendReplacement/appendTail loop and picks
    // the base from three decoded keys tested in order: the first selects nmsPrefix, the second
    // serverPackage and the third obcPrefix. A token that matches none raises
    // IllegalArgumentException naming it, and a name with no matches comes back unchanged through
    // appendTail.
    private static String remapPlaceholders(String name) {
        boolean abort = abortFlag;
        // StringBuffer rather than StringBuilder because the classic Matcher.appendReplacement and
        // appendTail overloads accept only StringBuffer.
        StringBuffer sb = new StringBuffer();
        Matcher m = matcherFor(placeholderPattern, name);
        while (findNext(m)) {
            // Group 1 is the token compared with the keys, while the whole match, not just the
            // group, is what gets replaced.
            String token = groupText(m, 1);
            String basePkg;
            // Decoded again on each match; it serves both as the key for nmsPrefix and as what the
            // method returns when abortFlag is set.
            String key = StringDecoder.decode("");
            // With abortFlag set, the first match ends the call and the input name is dropped; if
            // nothing matches, the loop never runs and the name passes through.
            if (abort) {
                return key;
            }
            if (prefixMatches(key, token)) {
                basePkg = nmsPrefix;
            } else if (decodedMatches(StringDecoder.decode(""), token)) {
                basePkg = serverPackage;
            } else if (secondPrefixMatches(StringDecoder.decode(""), token)) {
                basePkg = obcPrefix;
            } else {
                throw new IllegalArgumentException(unresolvedMessage(appendPlaceholder(appendUnresolvedPrefix(new StringBuilder(), StringDecoder.decode("")), token)));
            }
            // Extend a non-empty replacement unless the name already continues with '.'
            if (prefixLength(basePkg) > 0 && matchStart(m) < nameLength(name) && charAtIndex(name, matchEnd(m)) != '.') {
                // Builds a new string; basePkg is a local copy, so nmsPrefix, serverPackage and
                // obcPrefix keep their values for later matches.
                basePkg = builderToStringLocal(appendSuffixLiteral(appendResolvedPrefix(new StringBuilder(), basePkg), StringDecoder.decode("")));
            }
            // quoteReplacement stops '$' and '\' in the base from being read as group references
            // or escapes by appendReplacement.
            appendReplacement(m, sb, quoteReplacement(basePkg));
        }
        // appendTail copies the text after the last match, so text around the placeholders is
        // kept.
        return bufferToString(appendTail(m, sb));
    }

    /**
     * Decodes owner class, member name and descriptor from the call-site data, keyed by the
     * method name, and links them as a static or virtual method handle.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup callerLookup, String methodName, MethodType methodType, String obfuscatedData) {
        MethodHandle target;
        try {
            // Four running state words that carry over from one 8-char block to the next; they are
            // never reset, so each block's keystream depends on every block before it.
            int iv0 = 0, iv1 = 0, iv2 = 0, iv3 = 0;
            // Each key word packs two chars of the method name with the odd-index char in the high
            // 16 bits; for example chars 0x0061 and 0x0062 at indexes 0 and 1 give key[0] =
            // 0x00620061. A name shorter than eight chars makes the indexing throw, which the
            // catch below turns into BootstrapMethodError.
            int[] key = new int[4];
            char[] chars = methodName.toCharArray();
            key[0] = (chars[1] << 16) | chars[0];
            key[1] = (chars[3] << 16) | chars[2];
            key[2] = (chars[5] << 16) | chars[4];
            key[3] = (chars[7] << 16) | chars[6];
            char[] data = obfuscatedData.toCharArray();
            int length = data.length;
            // Decodes data in place, one char at a time.
            for (int i = 0; i < length; i++) {
                // At the start of every 8-char block, 48 mixing rounds advance the state by
                // cycling through the key words as key[j % 4] + j; int overflow simply wraps, as
                // Java defines.
                if (i % 8 == 0) {
                    for (int j = 0; j <= 47; j++) {
                        iv1 += iv0 + ((iv0 << 6) ^ (iv0 >> 8)) + (key[j % 4] + j);
                        iv0 += iv1 + ((iv1 << 6) ^ (iv1 >> 8)) + (key[j % 4] + j);
                        iv3 += iv2 + ((iv2 << 6) ^ (iv2 >> 8)) + (key[j % 4] + j);
                        iv2 += iv3 + ((iv3 << 6) ^ (iv3 >> 8)) + (key[j % 4] + j);
                    }
                }
                // Within a block, positions 0 and 4 use the high 16 bits of iv0, 1 and 5 the low
                // 16 bits of iv1, 2 and 6 the high bits of iv2, and 3 and 7 the low bits of iv3;
                // the char cast keeps only 16 bits, so the sign fill from >> 16 never reaches the
                // result.
                switch (i % 8) {
                    case 0:
                        data[i] = (char) ((iv0 >> 16) ^ data[i]);
                        break;
                    case 1:
                        data[i] = (char) (iv1 ^ data[i]);
                        break;
                    case 2:
                        data[i] = (char) ((iv2 >> 16) ^ data[i]);
                        break;
                    case 3:
                        data[i] = (char) (iv3 ^ data[i]);
                        break;
                    case 4:
                        data[i] = (char) ((iv0 >> 16) ^ data[i]);
                        break;
                    case 5:
                        data[i] = (char) (iv1 ^ data[i]);
                        break;
                    case 6:
                        data[i] = (char) ((iv2 >> 16) ^ data[i]);
                        break;
                    case 7:
                        data[i] = (char) (iv3 ^ data[i]);
                }
            }
            // Decoded layout: data[0] picks the handle kind, data[1] is the owner class name
            // length L, and the name occupies 2 to L + 1; Class.forName resolves it through
            // ReflectionHelper's own class loader.
            Class<?> ownerClass = Class.forName(new String(data, 2, data[1]));
            MethodHandle ret;
            // 184 selects findStatic; any other kind selects findVirtual, whose handle takes the
            // receiver as an extra first parameter.
            switch (data[0]) {
                case 184:
                    // The member name length M is stored at data[L + 2] and the name starts at L +
                    // 3; the descriptor is everything from L + M + 3 to the end. Example: L = 5, M
                    // = 3 and 20 chars in all put the class at 2..6, M at 7, the name at 8..10 and
                    // a 9-char descriptor from 11.
                    ret = callerLookup.findStatic(ownerClass, new String(data,
                            data[1] + 3, data[data[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(data,
                                    data[1] + data[data[1] + 2] + 3,
                                    data.length - (data[1] +
                                            data[data[1] + 2] + 3)), ReflectionHelper.class.getClassLoader()));
                    break;
                default:
                    ret = callerLookup.findVirtual(ownerClass, new String(data,
                            data[1] + 3, data[data[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(data,
                                    data[1] + data[data[1] + 2] + 3,
                                    data.length - (data[1] +
                                            data[data[1] + 2] + 3)), ReflectionHelper.class.getClassLoader()));
            }
            // asType adapts the exact handle to the type the call site asked for, for instance
            // widening a receiver parameter to Object; a type that cannot be adapted throws here
            // and ends as BootstrapMethodError.
            target = ret.asType(methodType);
        } catch (Exception e) {
            // Every failure, from a short name to a missing class or member, becomes a
            // BootstrapMethodError with no cause attached, so the original reason is lost.
            throw new BootstrapMethodError();
        }
        // A constant call site fixes its target for good; the helpers cache it, so this bootstrap
        // runs once per slot unless two threads link the same slot at the same moment.
        return new ConstantCallSite(target);
    }

    // Slot 0; the target turns a Package, passed as Object, into a String for serverPackage during
    // class initialization. Like every helper below, it links on first use through bootstrapHandle
    // and site, stores the call site or the LinkageError in its slot, and calls the target with
    // invokeExact, whose argument and result types must equal the requested MethodType exactly.
    private static String packageName(Object o) {
        // A null slot means not yet linked; a stored error makes get() throw it, so a failed link
        // is never retried.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap arguments are the lookup, a name, the expected type and the data
                // string, in the order bootstrapType declares.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact matches on the static types at this call: an Object argument and a
            // String cast give (Object)String, exactly what site verified, so changing a declared
            // parameter type here would throw WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            // pass rethrows any throwable unchanged, checked ones included; the throw keyword only
            // satisfies the compiler, since pass never returns.
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 1 caches the bootstrap method handle itself, which every other slot uses; it is looked
    // up as a static method of ReflectionHelper with the type from bootstrapType, the same shape
    // as bootstrapCallSite.
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ReflectionHelper.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Lookup failures arrive as checked exceptions, so failure converts them into the
                // matching LinkageError before caching, keeping the cached type uniform.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // If the lookup failed, this throws the cached error on every call, which in turn fails
        // the linking of any slot that needs it.
        return (MethodHandle) linked.get();
    }

    // findStatic in bootstrapHandle needs this exact shape: Lookup, name, MethodType and data in,
    // Object out.
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
    }

    // Shared by every single-argument helper that returns a String; site compares the linked
    // target's type with this object using equals.
    private static MethodType objectToStringType() {
        return MethodType.methodType(String.class, new Class[]{Object.class});
    }

    // Slot 2; the target yields the Package of the server class during initialization, and the
    // Package cast must match objectToPackageType for invokeExact to succeed.
    private static Package classPackage(Object o) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToPackageType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (Package) ((CallSite) linked.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // One Object in, Package out; slot 2 is its only user.
    private static MethodType objectToPackageType() {
        return MethodType.methodType(Package.class, new Class[]{Object.class});
    }

    // Slot 3; the three-argument target returns the String stored in nmsPrefix.
    private static String joinNmsPrefix(Object nmsPkg, Object abbrev, Object version) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(nmsPkg, abbrev, version);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Three Objects to String, shared by slots 3, 4 and 5.
    private static MethodType threeObjectsToStringType() {
        return MethodType.methodType(String.class, new Class[]{Object.class, Object.class, Object.class});
    }

    // Slot 4; combines the slot-5 result with two more parts into obcPrefix. Helpers with the same
    // type still get separate slots because each cached site is bound to one target for good.
    private static String joinObcPrefix(Object obcPkg, Object abbrev, Object version) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(obcPkg, abbrev, version);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 5; its result is only an intermediate value passed straight into joinObcPrefix.
    private static String joinServerPrefix(Object serverPkg, Object abbrev, Object version) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(serverPkg, abbrev, version);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 6; turns the decoded expression into the Pattern kept in placeholderPattern.
    private static Pattern compilePattern(Object pat) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToPatternType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (Pattern) ((CallSite) linked.get()).getTarget().invokeExact(pat);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // One Object to Pattern; slot 6 is its only user.
    private static MethodType objectToPatternType() {
        return MethodType.methodType(Pattern.class, new Class[]{Object.class});
    }

    // Slot 7; the target takes the class as Object and returns the Field array that findFieldIn
    // scans in order, so the order of that array decides which match wins.
    private static Field[] declaredFields(Object o) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToFieldArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (Field[]) ((CallSite) linked.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // One Object to Field[], the exact shape the cast in declaredFields needs.
    private static MethodType objectToFieldArrayType() {
        return MethodType.methodType(Field[].class, new Class[]{Object.class});
    }

    // Slot 8; yields a field's name for comparison in findFieldIn.
    private static String fieldNameOf(Object o) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 9; the boolean result decides whether a field's name matches the wanted one, and
    // invokeExact with a boolean return needs the primitive cast, not Boolean.
    private static boolean namesMatch(Object left, Object right) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Two Objects to a primitive boolean, shared by slots 9, 10, 20, 50, 51 and 52.
    private static MethodType twoObjectsToBooleanType() {
        return MethodType.methodType(boolean.class, new Class[]{Object.class, Object.class});
    }

    // Slot 10; called with the wanted type first and the field's type second.
    private static boolean typeMatches(Object left, Object right) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 11; returns the field's declared type, which is handed to typeMatches.
    private static Class fieldTypeOf(Object o) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // One Object to Class, shared by slots 11, 13, 14, 21, 25, 26 and 43.
    private static MethodType objectToClassType() {
        return MethodType.methodType(Class.class, new Class[]{Object.class});
    }

    // Slot 12; the target returns void, so invokeExact is used as a statement without a cast,
    // giving the (Object, boolean)void shape that site checked.
    private static void makeFieldAccessible(Object o, boolean accessible) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectBooleanToVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(o, accessible);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Object and primitive boolean in, void out, used by the three access helpers in slots 12, 24
    // and 32.
    private static MethodType objectBooleanToVoidType() {
        return MethodType.methodType(void.class, new Class[]{Object.class, boolean.class});
    }

    // Slot 13; on a normal search its result only tests for the end of the chain in findFieldIn,
    // but with abortFlag set it becomes the next class searched.
    private static Class superclassOf(Object o) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 14; same signature as slot 13 but with its own cache slot, and its result is the class
    // findFieldIn recurses into on a normal search.
    private static Class superclassOfRetry(Object o) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 15; turns the finished builder into the field-search error message.
    private static String buildMessage(Object sb) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(sb);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 16; appends the wanted field type after the decoded text.
    private static StringBuilder appendType(Object sb, Object type) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(sb, type);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Two Objects to StringBuilder, used by every append helper, which receives the builder and
    // the value to add.
    private static MethodType twoObjectsToBuilderType() {
        return MethodType.methodType(StringBuilder.class, new Class[]{Object.class, Object.class});
    }

    // Slot 17; appends the decoded lead text to an empty builder as the first step of the field
    // error message.
    private static StringBuilder appendText(Object sb, Object text) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(sb, text);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 18; the method counterpart of declaredFields, whose array order decides which of
    // several matching methods findMethodIn returns.
    private static Method[] declaredMethods(Object o) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToMethodArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (Method[]) ((CallSite) linked.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // One Object to Method[], matching the cast in declaredMethods.
    private static MethodType objectToMethodArrayType() {
        return MethodType.methodType(Method[].class, new Class[]{Object.class});
    }

    // Slot 19; name of the method being tested.
    private static String methodNameOf(Object o) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 20; compares a method's name with the wanted one, using a slot separate from the
    // field-name test in slot 9.
    private static boolean methodNameMatches(Object left, Object right) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 21; the return type is then compared with equals, which for Class objects means the
    // very same class.
    private static Class returnTypeOf(Object o) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 22; receives the method's parameter types and the wanted argTypes, and passing Class[]
    // values through Object[] parameters is what keeps the invokeExact shape (Object[],
    // Object[])boolean.
    private static boolean paramsMatch(Object[] left, Object[] right) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoArraysToBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Two Object arrays to boolean, for slots 22 and 30.
    private static MethodType twoArraysToBooleanType() {
        return MethodType.methodType(boolean.class, new Class[]{Object[].class, Object[].class});
    }

    // Slot 23; parameter types of the method being tested.
    private static Class[] parameterTypesOf(Object o) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToClassArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (Class[]) ((CallSite) linked.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // One Object to Class[], for slots 23 and 31.
    private static MethodType objectToClassArrayType() {
        return MethodType.methodType(Class[].class, new Class[]{Object.class});
    }

    // Slot 24; enables access on the matched Method before it is wrapped.
    private static void makeMethodAccessible(Object o, boolean accessible) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectBooleanToVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(o, accessible);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 25; tests for the end of the chain in findMethodIn, or with abortFlag set gives the
    // next class searched.
    private static Class superclassOfMethods(Object o) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 26; the superclass findMethodIn recurses into on a normal search.
    private static Class superclassOfMethodsRetry(Object o) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 27; fills the decoded format with the method name and the argument-type list to build
    // the IllegalStateException message.
    private static String formatMessage(Object fmt, Object[] args) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectAndArrayToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(fmt, args);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Object plus Object array to String, for the two message formatters in slots 27 and 33; the
    // array is passed as a single argument, not spread.
    private static MethodType objectAndArrayToStringType() {
        return MethodType.methodType(String.class, new Class[]{Object.class, Object[].class});
    }

    // Slot 28; wraps argTypes as a List for the method error message.
    private static List argsList(Object[] array) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", arrayToListType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (List) ((CallSite) linked.get()).getTarget().invokeExact(array);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Object array to List, for slots 28 and 34.
    private static MethodType arrayToListType() {
        return MethodType.methodType(List.class, new Class[]{Object[].class});
    }

    // Slot 29; constructors declared on the class, scanned in order by findConstructor.
    private static Constructor[] declaredConstructors(Object o) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToConstructorArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (Constructor[]) ((CallSite) linked.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // One Object to Constructor[]; slot 29 is its only user.
    private static MethodType objectToConstructorArrayType() {
        return MethodType.methodType(Constructor[].class, new Class[]{Object.class});
    }

    // Slot 30; parameter comparison for constructors, kept apart from slot 22 so each has its own
    // call site.
    private static boolean ctorParamsMatch(Object[] left, Object[] right) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoArraysToBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 31; parameter types of the constructor being tested.
    private static Class[] constructorParameterTypes(Object o) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToClassArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (Class[]) ((CallSite) linked.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 32; enables access on the chosen Constructor before wrapping.
    private static void makeConstructorAccessible(Object o, boolean accessible) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectBooleanToVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(o, accessible);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 33; builds the constructor error message from the class and the list of wanted types.
    private static String formatConstructorError(Object fmt, Object[] args) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectAndArrayToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(fmt, args);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 34; List form of argTypes for that message.
    private static List typesList(Object[] array) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", arrayToListType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            return (List) ((CallSite) linked.get()).getTarget().invokeExact(array);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 35; the last step of findNmsClass, turning the assembled builder into the name to load.
    private static String builderToString(Object sb) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(sb);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 36; appends the caller's class name at the end.
    private static StringBuilder appendClassName(Object sb, Object name) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(36, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(sb, name);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 37; appends the decoded separator between the prefix and the class name.
    private static StringBuilder appendDelimiter(Object sb, Object delim) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(37, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(sb, delim);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 38; starts the name with nmsPrefix.
    private static StringBuilder appendNmsPrefix(Object sb, Object prefix) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(38, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(sb, prefix);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 39; the final string step of findObcClass.
    private static String builderToStringAlt(Object sb) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(sb);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 40; appends the caller's class name after the separator.
    private static StringBuilder appendClassNameAlt(Object sb, Object cls) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(40, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(sb, cls);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 41; appends the decoded separator after serverPackage.
    private static StringBuilder appendDelimiterAgain(Object sb, Object obj) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(41, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(sb, obj);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 42; starts the name with serverPackage.
    private static StringBuilder appendServerPackage(Object sb, Object obj) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(42, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(sb, obj);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 43; turns the mapped name into a Class, and is the point in the loading path where
    // ClassNotFoundException can arise; pass lets it through undeclared so loadClassOrFail can
    // catch it.
    private static Class asClass(Object obj) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(43, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(43, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(obj);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 44; final string of the class-not-found message.
    private static String errorMessageText(Object sb) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(44, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(sb);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 45; appends the full requested name to that message.
    private static StringBuilder appendErrorName(Object sb, Object name) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(45, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(45, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(sb, name);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 46; puts the decoded lead text at the start of that message.
    private static StringBuilder appendErrorPrefix(Object sb, Object prefix) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(46, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(46, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(sb, prefix);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 47; creates the Matcher over the name, and since a Matcher keeps position state, each
    // remapPlaceholders call gets a new one.
    private static Matcher matcherFor(Object pattern, Object input) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(47, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToMatcherType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(47, null, error);
            }
        }
        try {
            return (Matcher) ((CallSite) linked.get()).getTarget().invokeExact(pattern, input);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Two Objects to Matcher; slot 47 is its only user.
    private static MethodType twoObjectsToMatcherType() {
        return MethodType.methodType(Matcher.class, new Class[]{Object.class, Object.class});
    }

    // Slot 48; advances to the next placeholder, and false ends the replacement loop.
    private static boolean findNext(Object matcher) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(48, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(48, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(matcher);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // One Object to primitive boolean, for slot 48.
    private static MethodType objectToBooleanType() {
        return MethodType.methodType(boolean.class, new Class[]{Object.class});
    }

    // Slot 49; the group index is passed as a primitive int so the call shape stays (Object,
    // int)String.
    private static String groupText(Object matcher, int index) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(49, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectIntToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(matcher, index);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType objectIntToStringType() {
        return MethodType.methodType(String.class, new Class[]{Object.class, int.class});
    }

    // Slot 50; the first key test, which selects nmsPrefix when it passes.
    private static boolean prefixMatches(Object scheme, Object token) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(50, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(50, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(scheme, token);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 51; the second key test, selecting serverPackage.
    private static boolean decodedMatches(Object decoded, Object token) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(51, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(51, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(decoded, token);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 52; the third key test, selecting obcPrefix, and failing it raises the
    // unresolved-placeholder error.
    private static boolean secondPrefixMatches(Object scheme, Object token) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(52, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(52, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(scheme, token);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 53; final string of that error message.
    private static String unresolvedMessage(Object sb) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(53, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(53, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(sb);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 54; appends the offending token after the decoded lead text.
    private static StringBuilder appendPlaceholder(Object sb, Object token) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(54);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(54, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(54, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(sb, token);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 55; starts the unresolved message with decoded text.
    private static StringBuilder appendUnresolvedPrefix(Object sb, Object prefix) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(55);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(55, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(55, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(sb, prefix);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 56; length of the chosen base, so an empty base skips the suffix step.
    private static int prefixLength(Object prefix) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(56);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(56, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(56, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(prefix);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // One Object to primitive int, for slots 56, 57, 58 and 60.
    private static MethodType objectToIntType() {
        return MethodType.methodType(int.class, new Class[]{Object.class});
    }

    // Slot 57; index where the current match starts in the name.
    private static int matchStart(Object matcher) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(57);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(57, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(57, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(matcher);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 58; length of the whole input name.
    private static int nameLength(Object name) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(58);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(58, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(58, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(name);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 59; reads the character of the name at the given index, here the match end.
    private static char charAtIndex(Object name, int index) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(59);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(59, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectIntToCharType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(59, null, error);
            }
        }
        try {
            return (char) ((CallSite) linked.get()).getTarget().invokeExact(name, index);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType objectIntToCharType() {
        return MethodType.methodType(char.class, new Class[]{Object.class, int.class});
    }

    // Slot 60; index just past the current match.
    private static int matchEnd(Object matcher) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(60);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(60, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(60, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(matcher);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 61; string form of the extended base.
    private static String builderToStringLocal(Object sb) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(61);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(61, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(61, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(sb);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 62; adds the decoded suffix after the base.
    private static StringBuilder appendSuffixLiteral(Object sb, Object suffix) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(62);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(62, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(62, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(sb, suffix);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 63; copies the chosen base into a new builder.
    private static StringBuilder appendResolvedPrefix(Object sb, Object prefix) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(63);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(63, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(63, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(sb, prefix);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 64; copies the text before the match plus the replacement into the buffer and advances
    // the matcher's append position.
    private static Matcher appendReplacement(Object matcher, Object sb, Object replacement) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(64);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(64, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToMatcherType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(64, null, error);
            }
        }
        try {
            return (Matcher) ((CallSite) linked.get()).getTarget().invokeExact(matcher, sb, replacement);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Three Objects to Matcher; slot 64 is its only user.
    private static MethodType threeObjectsToMatcherType() {
        return MethodType.methodType(Matcher.class, new Class[]{Object.class, Object.class, Object.class});
    }

    // Slot 65; escapes the replacement before it reaches appendReplacement.
    private static String quoteReplacement(Object replacement) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(65);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(65, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(65, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(replacement);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Slot 66; adds the text after the last match to the buffer.
    private static StringBuffer appendTail(Object matcher, Object sb) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(66);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(66, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToStringBufferType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(66, null, error);
            }
        }
        try {
            return (StringBuffer) ((CallSite) linked.get()).getTarget().invokeExact(matcher, sb);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType twoObjectsToStringBufferType() {
        return MethodType.methodType(StringBuffer.class, new Class[]{Object.class, Object.class});
    }

    // Slot 67, the highest index in use; produces the remapped name.
    private static String bufferToString(Object sb) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(67);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(67, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(67, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(sb);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Keeps each linked call site, or the error its linking raised, in a fixed slot.
     */
    private static final class CallSiteLinkage {
        /**
         * One slot per helper, indexed by the constant that helper passes; the 68 slots cover
         * indexes 0 to 67, so a new helper needs an unused index and a larger array, and reusing
         * an index would hand one helper another's call site. AtomicReferenceArray makes a slot
         * written by one thread visible to the others.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(68);
        /**
         * Holds either the linked object (a CallSite, or the MethodHandle in slot 1) with a null
         * error, or a null value with the LinkageError that linking raised.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet fills only an empty slot, so when two threads link the same slot at once
         * the first stored result wins and both get it back; the other thread's work is dropped.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is thrown again on every use, the same instance each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with lookup, name, expected type and data, then checks that it
         * returned a CallSite whose target type equals the expected type at index 2. Errors,
         * linkage errors among them, pass through unchanged so the helpers can cache them, while
         * any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... bootstrapArguments) {
            try {
                Object result = bootstrap.invokeWithArguments(bootstrapArguments);
                if (!(result instanceof CallSite))
                  throw new ClassCastException();
                // The check against the requested type happens at link time: a target of any other
                // type would make the caller's invokeExact throw, so it is rejected here instead.
                if (!((CallSite) result).getTarget().type().equals(bootstrapArguments[2])) {
                  throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * For bootstraps that produce a constant: rejects a bootstrap with fewer than two
         * parameters or without a leading Lookup, then runs it and passes the result through an
         * identity handle of the class at index 2, which checks the result against that class.
         * Failures are wrapped as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... bootstrapArguments) {
            try {
                if ((bootstrap.type().parameterCount() < 2) ||
                    (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
                  throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) bootstrapArguments[2])
                    .invoke(bootstrap.invokeWithArguments(bootstrapArguments));
            } catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a checked reflective failure into a LinkageError that can be cached. A
         * LinkageError cause is returned directly; otherwise the exception type picks
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError for anything else, and the new error's cause is the
         * original cause or the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } else {
                LinkageError genericError =
                    new IncompatibleClassChangeError(e.getMessage());

                if (e instanceof IllegalAccessException) {
                  genericError = new IllegalAccessError(e.getMessage());
                }
                if (e instanceof NoSuchMethodException) {
                  genericError = new NoSuchMethodError(e.getMessage());
                }
                if (e instanceof NoSuchFieldException) {
                  genericError = new NoSuchFieldError(e.getMessage());
                }

                // At most one of the three checks above can match, since those exception classes
                // are unrelated, so their order does not change the result.
                genericError.initCause(
                    e.getCause() == null ? e : e.getCause());
                return genericError;
            }
        }

        /**
         * Rethrows t unchecked: T is inferred as RuntimeException at the call sites, the cast does
         * nothing at run time, and checked exceptions leave without being declared. The
         * RuntimeException return type only lets callers write throw pass(t), because the method
         * never returns normally.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
