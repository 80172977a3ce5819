/*
 * Finds fields, methods and constructors on a class by scanning its declared members and then
 * recursing through the class returned by a second call site until a match is found, wrapping each
 * match in an accessor object. Class names given as strings go through resolveClassName, which
 * swaps every regex token for one of three package prefixes built once in the static fields from
 * the class of the running Bukkit server. Every library call in the file goes through a private
 * static helper that links a call site on first use via bootstrap and stores it, or the
 * LinkageError it raised, in one slot of CallSiteCache.cells so later calls reuse it. Static
 * fields initialize in declaration order, so serverPackage must exist before nmsPackage,
 * obcPackage and the pattern are built from it.
 */
package me.dradalia.aac.bootstrap;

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

import me.dradalia.aac.ClassLookup;

import org.bukkit.Bukkit;

/**
 * Reflection helpers for locating classes, fields, methods and constructors.
 */
@SuppressWarnings("unchecked")
public class ReflectionHelper {
    /**
     * Computed during class initialization from the runtime class of the Bukkit server object,
     * passed through packageOf (cell 2) and then packageName (cell 0); any throwable from either
     * call site escapes the static initializer, so the class fails to load.
     */
    private static String serverPackage = packageName(packageOf(((Object) Bukkit.getServer()).getClass()));
    /**
     * Built by the three-argument call site in cell 3 with serverPackage as its first argument, so
     * it depends on serverPackage being assigned on the line above.
     */
    private static String nmsPackage = joinNmsName(serverPackage, StringTable.decode(""), StringTable.decode(""));
    /**
     * The inner joinServerName call (cell 5) runs first and its String result becomes the first
     * argument of joinObcName (cell 4); both start from serverPackage.
     */
    private static String obcPackage = joinObcName(joinServerName(serverPackage, StringTable.decode(""), ""), StringTable.decode(""), "");

    // Pattern matching the package tokens in class names.
    private static Pattern nameTokenPattern = compilePattern(StringTable.decode(""));

    // Disable instancing.
    private ReflectionHelper() {
    }

    /**
     * Takes the first field in the hierarchy that passes both the name and the type check, because
     * an index of 0 stops at the first hit.
     */
    public static <T> Accessor<T> findField(Class<?> type, String name, Class<T> fieldType) {
        return findFieldInHierarchy(type, name, fieldType, 0);
    }

    /**
     * The class name goes through loadClass, so package tokens in it are expanded before the
     * search starts.
     */
    public static <T> Accessor<T> findField(String name, String fieldName, Class<T> fieldType) {
        return findFieldInHierarchy(loadClass(name), fieldName, fieldType, 0);
    }

    /**
     * Passing a null name turns off the name filter, so only the type check and the index decide;
     * for example index 1 skips the first matching field and returns the second.
     */
    public static <T> Accessor<T> findField(Class<?> type, Class<T> fieldType, int index) {
        return findFieldInHierarchy(type, null, fieldType, index);
    }

    /**
     * Resolves the name with loadClass, then delegates to the Class-based overload with the same
     * type and index.
     */
    public static <T> Accessor<T> findField(String name, Class<T> fieldType, int index) {
        return findField(loadClass(name), fieldType, index);
    }

    /**
     * Walks one class at a time and carries the remaining index into the recursive call, so
     * matches are counted across the whole hierarchy; a field matching in a subclass and another
     * in its superclass count as hits 0 and 1.
     */
    private static <T> Accessor<T> findFieldInHierarchy(Class<?> type, String name, Class<T> fieldType, int index) {
        // Check the declared fields for the matching name and type
        for (Field field : declaredFields(type)) {
            // Because of the short-circuit &&, index is decremented only for fields that pass both
            // checks, and the post-decrement compares the old value: with index 2 the first hit
            // sees 2 and leaves 1, the second sees 1 and leaves 0, the third sees 0 and is
            // returned.
            if ((name == null || fieldNameMatches((fieldName(field)), name)) &&
                    (fieldTypeMatches(fieldType, fieldTypeOf(field))) && index-- <= 0) {
                // Accessibility is switched on through the call site in cell 12 before the field
                // is wrapped, so the accessor can reach private members.
                makeFieldAccessible(field, true);
                // A new accessor object is built on every successful lookup; nothing here caches
                // the result, so callers that search often should keep it.
                return new FieldAccessor(field);
            }
        }

        // Search the superclass
        if (superclassFirst((type)) != null) {
            // The null test and the recursion use two separate call sites (cells 13 and 14), so
            // the linked target is invoked twice for each step up the chain.
            return findFieldInHierarchy(superclassSecond(type), name, fieldType, index);
        } else {
            // Reached only when no class on the chain matched; the message is assembled through
            // the StringBuilder call sites in cells 17, 16 and 15 and includes the requested field
            // type but not the name or index.
            throw new IllegalArgumentException(finishFieldError(appendFieldError(startFieldError(new StringBuilder(),
                    StringTable.decode("")), fieldType)));
        }
    }

    /**
     * The class name is expanded by loadClass, and a null return type means any return type is
     * accepted.
     */
    public static ReceiverInvoker findMethod(String classname, String name, Class<?>... paramTypes) {
        return findMethodInHierarchy(loadClass(classname), name, null, paramTypes);
    }

    /**
     * Same search as the String overload, starting from an already loaded class and accepting any
     * return type.
     */
    public static ReceiverInvoker findMethod(Class<?> type, String name, Class<?>... paramTypes) {
        return findMethodInHierarchy(type, name, null, paramTypes);
    }

    /**
     * Within each class the first method in the array returned by cell 18 that passes all three
     * checks wins. Unlike the field search there is no index, so overloads with equal parameter
     * lists cannot be told apart except by return type. A missing match throws
     * IllegalStateException, while the field search throws IllegalArgumentException.
     */
    public static ReceiverInvoker findMethodInHierarchy(Class<?> type, String name, Class<?> returnType, Class<?>... paramTypes) {
        // Check the declared methods for the matching name, parameters and return type
        for (Method method : declaredMethods(type)) {
            // The three nested ifs act as one conjunction; a null name or a null return type skips
            // that check, and the parameter check in cell 22 always runs.
            if (name == null || methodNameMatches(methodName(method), name))
                if (returnType == null || methodReturnType(method).equals(returnType))
                    if (paramTypesMatch(methodParameterTypes(method), paramTypes)) {
                        // Makes the method accessible through cell 24 before wrapping it, as the
                        // field search does for fields.
                        makeMethodAccessible(method, true);
                        return new MethodInvoker(method);
                    }
        }

        // Search the superclass
        if (superclassForMethod((type)) != null) {
            // As in the field search, the null test (cell 25) and the recursion argument (cell 26)
            // come from two separate call sites.
            return findMethodInHierarchy(superclassForMethodRetry(type), name, returnType, paramTypes);
        } else {
            // The message is formatted through cell 27 with the requested name and the list made
            // from paramTypes by cell 28.
            throw new IllegalStateException(formatMethodError(FieldLookup.decode(""), new Object[]{name, argumentList(paramTypes)}));
        }
    }

    /**
     * Expands tokens in the class name through loadClass, then searches only that class's declared
     * constructors.
     */
    public static Invoker findConstructor(String classname, Class<?>... paramTypes) {
        return findConstructor(loadClass(classname), paramTypes);
    }

    /**
     * Only the given class is searched: there is no superclass step here, which fits constructors
     * not being inherited in Java. The first constructor whose parameter types pass the check in
     * cell 30 is made accessible and wrapped.
     */
    public static Invoker findConstructor(Class<?> fromClass, Class<?>... paramTypes) {
        // Check the declared constructors for a matching signature
        for (Constructor constructor : declaredConstructors(fromClass)) {
            if (ctorParamsMatch(ctorParameterTypes(constructor), paramTypes)) {
                makeCtorAccessible(constructor, true);
                return new ConstructorHandle(constructor); }
        }
        // The failure message is formatted through cell 33 from the class and the list cell 34
        // makes from paramTypes.
        throw new IllegalStateException(ctorFormat(FieldLookup.decode(""), new Object[]{fromClass, ctorArgumentList(paramTypes)}));
    }

    /**
     * The cast is unchecked and erased, so no check happens here; the caller receives the same
     * Class object typed as Class<Object>.
     */
    public static Class<Object> loadClassUnchecked(String fullName) {
        return (Class<Object>) loadClass(fullName);
    }

    /**
     * Tokens are replaced before loading, so a name with no token passes through resolveClassName
     * unchanged apart from the tail copy.
     */
    public static Class<?> loadClass(String name) {
        String expandedName = resolveClassName(name);
        return loadClassByName(expandedName);
    }

    /**
     * Skips token expansion: the name is nmsPackage, then a decoded separator, then className,
     * appended in that order because the innermost call appends first; cell 35 turns the builder
     * into the final String.
     */
    public static Class<?> loadNmsClass(String className) {
        return loadClassByName(finishNmsName(appendNmsTail(appendNmsMiddle(
                appendNmsHead(new StringBuilder(), nmsPackage), StringLookup.decode("")), className)));
    }

    /**
     * Built like loadNmsClass but from serverPackage, not obcPackage, and through its own call
     * sites, cells 39 to 42.
     */
    public static Class<?> loadObcClass(String className) {
        return loadClassByName(finishServerName(appendServerTail(appendServerMiddle(
                appendServerHead(new StringBuilder(), serverPackage), StringTable.decode("")), className)));
    }

    /**
     * The result of ClassLookup.resolve passes through the call site in cell 43, whose target may
     * throw ClassNotFoundException; that exception is rethrown as IllegalArgumentException with
     * the original kept as its cause.
     */
    private static Class<?> loadClassByName(String name) {
        try {
            return checkedClass(ClassLookup.resolve(name));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(finishLookupError(appendLookupName(startLookupError(new StringBuilder(),
                    StringTable.decode("")), name)), e);
        }
    }

    // Replaces every token matched by the pattern with the package prefix it stands for.
    private static String resolveClassName(String name) {
        // Collects the rewritten name; the matched text is replaced piece by piece in the loop and
        // the text after the last match is added at the end.
        StringBuffer buffer = new StringBuffer();
        // The matcher comes from the shared precompiled pattern, so the regex is compiled only
        // once, during class initialization.
        Matcher matcher = matcherOf(nameTokenPattern, name);

        // Each true result from cell 48 moves the matcher to the next token; a name with no tokens
        // skips the loop and is copied whole by the tail step.
        while (matchFound((matcher))) {
            // Text of the matched token
            String section = groupText((matcher), 1);
            // Starts empty so that a token matched by none of the three checks below can only end
            // in the exception.
            String prefix = "";

            // The three checks run in order and the first one that matches picks the prefix, so if
            // a token could match more than one, the earlier check wins.
            if (textMatches(FieldLookup.decode(""), section)) {
                prefix = nmsPackage;
            } else if (textMatchesAlt(FieldLookup.decode(""), section)) {
                prefix = serverPackage;
            } else if (textMatchesAlt2(FieldLookup.decode(""), section)) {
                prefix = obcPackage;
            } else {
                // An unrecognized token aborts the whole name with an IllegalArgumentException
                // that includes the token text.
                throw new IllegalArgumentException(finishThrowMessage(appendThrowName(startThrowMessage(
                        new StringBuilder(), FieldLookup.decode("")), section)));
            }

            // Extend a non-empty prefix when the name goes on after the token without a '.'
            if (lengthOfPrefix(prefix) > 0 && startOfMatch(matcher) < lengthOfInput(name)
                    && charAtIndex(name, endOfMatch((matcher))) != '.') {
                // The extended prefix is rebuilt with three StringBuilder call sites, cells 63, 62
                // and 61, and a decoded separator string is appended after the original prefix.
                prefix = finishReplacement(appendReplacementDot(startReplacement(new StringBuilder(), prefix), FieldLookup.decode("")));
            }
            // The prefix first passes through cell 65 and is then handed to the matcher together
            // with the buffer through cell 64, which adds the text before the match and the
            // replacement.
            appendReplacement((matcher), buffer, quoteReplacement(prefix));
        }

        // Copies whatever follows the last match into the buffer; without this step the end of the
        // name would be lost.
        appendTail((matcher), buffer);
        // The buffer is turned into the returned String through cell 67.
        return finishBuffer((buffer));
    }

    // Links a call site: decrypts the owner class, method name and descriptor and binds the handle.
    private static Object bootstrap(Object lookup, Object keyText, Object callType, Object encoded) {
        // Any Exception in the body becomes a BootstrapMethodError with no cause; Errors are not
        // caught here and pass through unchanged.
        try {
            // The key text may arrive as a char[] or as a String; a failing cast throws
            // ClassCastException, which the inner catch turns into the String path.
            char[] keyChars;
            try {
                keyChars = (char[]) keyText;
            } catch (Exception e) {
                keyChars = ((String) keyText).toCharArray();
            }
            // Packs eight key characters into four ints, high half from the odd index and low half
            // from the even one; chars are unsigned, so for chars 0x0001 and 0x0002 key[0] is
            // 0x00020001. Fewer than eight chars throws an index exception and ends in the
            // BootstrapMethodError below.
            int[] key = new int[]{keyChars[1] << 16 | keyChars[0], keyChars[3] << 16 | keyChars[2], keyChars[5] << 16 | keyChars[4], keyChars[7] << 16 | keyChars[6]};
            // As with the key, the encoded payload is accepted as either a char[] or a String; a
            // passed char[] is decoded in place, while the String path works on a fresh copy from
            // toCharArray.
            char[] enc;
            try {
                enc = (char[]) encoded;
            } catch (Exception e) {
                enc = ((String) encoded).toCharArray();
            }
            // These four running words start at zero on every call and carry over from one 8-char
            // block to the next, so each block is XORed with different values.
            int extraA = 0, extraB = 0, extraC = 0, extraD = 0;
            for (int i = 0; i < enc.length; i++) {
                // At the start of each block of eight characters (positions 0, 8, 16 and so on)
                // the four words are mixed for 48 rounds, with b running from 0 to 47 and key[b %
                // 4] cycling through the key; int overflow wraps silently, and >> is the
                // sign-extending shift.
                if (i % 8 == 0) {
                    for (int b = 0; b <= 47; b++) {
                        extraB += extraA + ((extraA << 6) ^ (extraA >> 8)) + (key[b % 4] + b);
                        extraA += extraB + ((extraB << 6) ^ (extraB >> 8)) + (key[b % 4] + b);
                        extraD += extraC + ((extraC << 6) ^ (extraC >> 8)) + (key[b % 4] + b);
                        extraC += extraD + ((extraD << 6) ^ (extraD >> 8)) + (key[b % 4] + b);
                    }
                }
                // The position within the block picks the word to XOR with: positions 0 and 4 use
                // the upper 16 bits of extraA, 1 and 5 the lower 16 bits of extraB, 2 and 6 the
                // upper bits of extraC, and 3 and 7 the lower bits of extraD, because the char
                // cast keeps only the low 16 bits. Since i is never negative, i % 8 lies in 0..7
                // and the default branch never runs.
                switch (i % 8) {
                    case 0:
                    case 4:
                        enc[i] = (char) ((extraA >> 16) ^ enc[i]);
                        break;
                    case 1:
                    case 5:
                        enc[i] = (char) (extraB ^ enc[i]);
                        break;
                    case 2:
                    case 6:
                        enc[i] = (char) ((extraC >> 16) ^ enc[i]);
                        break;
                    case 3:
                    case 7:
                        enc[i] = (char) (extraD ^ enc[i]);
                        break;
                    default:
                        break;
                }
            }
            // The decoded array is laid out as a kind code at index 0, the owner class name length
            // at index 1 and the name from index 2; Class.forName with one argument loads through
            // the defining loader of this class.
            Class<?> clazz = Class.forName(new String(enc, 2, enc[1]));
            // The method name length sits right after the class name; with a class name length of
            // 5 it is enc[7] and the name starts at index 8.
            String mn = new String(enc, enc[1] + 3, enc[enc[1] + 2]);
            // The descriptor is everything after the method name: with a class name length of 5
            // and a method name length L it runs from index 8 + L to the end of the array.
            String descriptor = new String(enc, enc[1] + enc[enc[1] + 2] + 3, enc.length - (enc[1] + enc[enc[1] + 2] + 3));
            // The kind code alone selects findStatic when it equals 184 and findVirtual for any
            // other value; the descriptor is parsed with this class's loader, so every type it
            // names must be visible to that loader.
            MethodHandle methodHandle = enc[0] == 184
                    ? ((MethodHandles.Lookup) lookup).findStatic(clazz, mn, MethodType.fromMethodDescriptorString(descriptor, ReflectionHelper.class.getClassLoader()))
                    : ((MethodHandles.Lookup) lookup).findVirtual(clazz, mn, MethodType.fromMethodDescriptorString(descriptor, ReflectionHelper.class.getClassLoader()));
            // Adapts the handle to the call-site type, which at these sites uses Object
            // parameters; asType throws WrongMethodTypeException if the conversion is impossible,
            // which the outer catch turns into a BootstrapMethodError.
            methodHandle = methodHandle.asType((MethodType) callType);
            // A ConstantCallSite cannot be retargeted, so each linked site keeps the handle chosen
            // here for as long as its cache slot holds it.
            return new ConstantCallSite(methodHandle);
        } catch (Exception e) {
            // The original exception is not attached, so the reason a link failed is lost to the
            // caller.
            throw new BootstrapMethodError();
        }
    }

    // Each helper below links its call site once through the bootstrap method and keeps it in its cell.

    private static String packageName(Object target) {
        // Shows the pattern every helper below follows: read its own slot, link once if the slot
        // is empty, and store either the site or the LinkageError. The site arguments reach
        // bootstrap in order as lookup, key text, call-site type and encoded payload, and a stored
        // error is rethrown by get() on every later call.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact demands that the static types here, an Object argument and a String
            // cast, match objectToStringType exactly; changing the cast or the parameter type
            // would throw WrongMethodTypeException at run time.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            // Rethrows the target's throwable as it is, checked exceptions included, without
            // wrapping; the throw keyword only satisfies the compiler, because pass never returns
            // normally.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Every other helper calls this while linking, so slot 1 is filled by the first link in the
     * class, which happens during static initialization through packageOf.
     */
    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds a MethodHandle, not a CallSite: a static method of this class found with
        // bootstrapType's signature.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ReflectionHelper.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A failed lookup throws a ReflectiveOperationException, which failure maps to a
                // matching LinkageError so that it can be stored like any other link error.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        // If slot 1 holds an error, get() throws it here, and the helper that was linking then
        // stores that same LinkageError in its own slot.
        return (MethodHandle) linked.get();
    }

    /**
     * Four Object parameters returning Object, matching bootstrap's declared signature; findStatic
     * needs the exact type, so changing bootstrap's parameters means changing this too.
     */
    private static MethodType bootstrapType() {
        Class<?>[] pt = new Class[]{Object.class, Object.class, Object.class, Object.class};
        MethodType mt = MethodType.methodType(Object.class, pt);
        return mt;
    }

    /**
     * A fresh MethodType is built on each call; MethodType equality compares parameter and return
     * types, so the equals check in site still matches.
     */
    private static MethodType objectToStringType() {
        Class<?>[] pt = new Class[]{Object.class};
        MethodType mt = MethodType.methodType(String.class, pt);
        return mt;
    }

    /**
     * Slot 2; unlike most helpers it returns a Package, and its result feeds packageName when
     * serverPackage is computed.
     */
    private static Package packageOf(Object target) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToPackageType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (Package) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Single Object parameter returning Package, used only by packageOf.
     */
    private static MethodType objectToPackageType() {
        Class<?>[] pt = new Class[]{Object.class};
        MethodType mt = MethodType.methodType(Package.class, pt);
        return mt;
    }

    /**
     * Slot 3; called once, during static initialization, to build nmsPackage from serverPackage
     * and two decoded strings.
     */
    private static String joinNmsName(Object target, Object first, Object second) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromThreeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Three Object parameters returning String, shared by the three join helpers.
     */
    private static MethodType stringFromThreeType() {
        Class<?>[] pt = new Class[]{Object.class, Object.class, Object.class};
        MethodType mt = MethodType.methodType(String.class, pt);
        return mt;
    }

    /**
     * Slot 4; called once, during static initialization, with the result of joinServerName as its
     * first argument.
     */
    private static String joinObcName(Object target, Object first, Object second) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromThreeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 5; called once, during static initialization, with serverPackage, a decoded string and
     * a literal string.
     */
    private static String joinServerName(Object target, Object first, Object second) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromThreeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 6; called once to build the shared token pattern, so a link failure here surfaces while
     * the class initializes.
     */
    private static Pattern compilePattern(Object target) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToPatternType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (Pattern) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Single Object parameter returning Pattern, used only by compilePattern.
     */
    private static MethodType objectToPatternType() {
        Class<?>[] pt = new Class[]{Object.class};
        MethodType mt = MethodType.methodType(Pattern.class, pt);
        return mt;
    }

    /**
     * Slot 7; returns the array the field loop walks for each class in the chain.
     */
    private static Field[] declaredFields(Object target) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToFieldsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (Field[]) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Single Object parameter returning Field[], used only by declaredFields.
     */
    private static MethodType objectToFieldsType() {
        Class<?>[] pt = new Class[]{Object.class};
        MethodType mt = MethodType.methodType(Field[].class, pt);
        return mt;
    }

    /**
     * Slot 8; supplies the left-hand value of the name comparison for each field checked.
     */
    private static String fieldName(Object target) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 9; its boolean result decides the name test for fields, and it runs only when a name
     * was given.
     */
    private static boolean fieldNameMatches(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBooleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Two Object parameters returning boolean, shared by every two-argument test helper in the
     * file.
     */
    private static MethodType twoObjectsToBooleanType() {
        Class<?>[] pt = new Class[]{Object.class, Object.class};
        MethodType mt = MethodType.methodType(boolean.class, pt);
        return mt;
    }

    /**
     * Slot 10; receives the requested type first and the field's type second, so the order of the
     * arguments matters to whatever the linked target does with them.
     */
    private static boolean fieldTypeMatches(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBooleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 11; returns a raw Class that feeds fieldTypeMatches as its second argument.
     */
    private static Class fieldTypeOf(Object target) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToClassType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Single Object parameter returning Class, shared by the helpers in slots 11, 13, 14, 21, 25,
     * 26 and 43.
     */
    private static MethodType objectToClassType() {
        Class<?>[] pt = new Class[]{Object.class};
        MethodType mt = MethodType.methodType(Class.class, pt);
        return mt;
    }

    /**
     * Slot 12; the boolean travels unboxed because objectBooleanToVoidType declares a primitive
     * boolean parameter.
     */
    private static void makeFieldAccessible(Object target, boolean flag) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectBooleanToVoidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, flag);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * An Object and a primitive boolean returning void, shared by the three accessibility helpers
     * in slots 12, 24 and 32.
     */
    private static MethodType objectBooleanToVoidType() {
        Class<?>[] pt = new Class[]{Object.class, boolean.class};
        MethodType mt = MethodType.methodType(void.class, pt);
        return mt;
    }

    /**
     * Slot 13; used only for the null test that decides whether the field search recurses or
     * throws.
     */
    private static Class superclassFirst(Object target) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToClassType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 14; its result is the class the field search recurses into.
     */
    private static Class superclassSecond(Object target) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToClassType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 15; final step of the field error message, producing the String passed to
     * IllegalArgumentException.
     */
    private static String finishFieldError(Object target) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 16; appends the requested field type to the builder started by slot 17.
     */
    private static StringBuilder appendFieldError(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Two Object parameters returning StringBuilder, shared by every append-style helper.
     */
    private static MethodType twoObjectsToBuilderType() {
        Class<?>[] pt = new Class[]{Object.class, Object.class};
        MethodType mt = MethodType.methodType(StringBuilder.class, pt);
        return mt;
    }

    /**
     * Slot 17; starts the field error message from a new StringBuilder and a decoded string.
     */
    private static StringBuilder startFieldError(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 18; returns the array the method loop walks for each class in the chain.
     */
    private static Method[] declaredMethods(Object target) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToMethodsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (Method[]) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Single Object parameter returning Method[], used only by declaredMethods.
     */
    private static MethodType objectToMethodsType() {
        Class<?>[] pt = new Class[]{Object.class};
        MethodType mt = MethodType.methodType(Method[].class, pt);
        return mt;
    }

    /**
     * Slot 19; supplies the first argument of the method-name comparison.
     */
    private static String methodName(Object target) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 20; runs only when findMethodInHierarchy was given a non-null name.
     */
    private static boolean methodNameMatches(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBooleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 21; its result is compared with equals, so only an identical return type is accepted.
     */
    private static Class methodReturnType(Object target) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToClassType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 22; takes the declared parameter types first and the requested ones second.
     */
    private static boolean paramTypesMatch(Object[] first, Object[] second) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", arraysToBooleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Two Object[] parameters returning boolean, shared by the two parameter-list checks in slots
     * 22 and 30.
     */
    private static MethodType arraysToBooleanType() {
        Class<?>[] pt = new Class[]{Object[].class, Object[].class};
        MethodType mt = MethodType.methodType(boolean.class, pt);
        return mt;
    }

    /**
     * Slot 23; feeds the declared parameter types of each method into paramTypesMatch.
     */
    private static Class[] methodParameterTypes(Object target) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToClassArrayType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (Class[]) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Single Object parameter returning Class[], shared by slots 23 and 31.
     */
    private static MethodType objectToClassArrayType() {
        Class<?>[] pt = new Class[]{Object.class};
        MethodType mt = MethodType.methodType(Class[].class, pt);
        return mt;
    }

    /**
     * Slot 24; applied to a method just before it is wrapped in MethodInvoker.
     */
    private static void makeMethodAccessible(Object target, boolean flag) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectBooleanToVoidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, flag);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 25; used only for the null test that ends the method search with an exception.
     */
    private static Class superclassForMethod(Object target) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToClassType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 26; its result is the class the method search recurses into.
     */
    private static Class superclassForMethodRetry(Object target) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToClassType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 27; builds the method lookup failure message from a decoded string and a two-element
     * argument array.
     */
    private static String formatMethodError(Object target, Object[] arguments) {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayToStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, arguments);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * An Object and an Object[] returning String, shared by the two formatting helpers in slots 27
     * and 33.
     */
    private static MethodType objectArrayToStringType() {
        Class<?>[] pt = new Class[]{Object.class, Object[].class};
        MethodType mt = MethodType.methodType(String.class, pt);
        return mt;
    }

    /**
     * Slot 28; turns the requested parameter types into a List for the error message.
     */
    private static List argumentList(Object[] values) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", arrayToListType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (List) ((CallSite) linked.get()).getTarget().invokeExact(values);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Single Object[] parameter returning List, shared by slots 28 and 34.
     */
    private static MethodType arrayToListType() {
        Class<?>[] pt = new Class[]{Object[].class};
        MethodType mt = MethodType.methodType(List.class, pt);
        return mt;
    }

    /**
     * Slot 29; returns the constructors findConstructor scans, from the given class only.
     */
    private static Constructor[] declaredConstructors(Object target) {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(29,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToConstructorsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (Constructor[]) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Single Object parameter returning Constructor[], used only by declaredConstructors.
     */
    private static MethodType objectToConstructorsType() {
        Class<?>[] pt = new Class[]{Object.class};
        MethodType mt = MethodType.methodType(Constructor[].class, pt);
        return mt;
    }

    /**
     * Slot 30; the constructor counterpart of paramTypesMatch, taking the declared types first.
     */
    private static boolean ctorParamsMatch(Object[] first, Object[] second) {
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(30,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", arraysToBooleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 31; supplies each constructor's parameter types to ctorParamsMatch.
     */
    private static Class[] ctorParameterTypes(Object target) {
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(31,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToClassArrayType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (Class[]) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 32; applied to a constructor just before it is wrapped in ConstructorHandle.
     */
    private static void makeCtorAccessible(Object target, boolean flag) {
        CallSiteCache linked = CallSiteCache.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(32,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectBooleanToVoidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, flag);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 33; builds the constructor failure message from the class and the requested parameter
     * list.
     */
    private static String ctorFormat(Object target, Object[] arguments) {
        CallSiteCache linked = CallSiteCache.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(33,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayToStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, arguments);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 34; turns the requested constructor parameter types into a List for the error message.
     */
    private static List ctorArgumentList(Object[] values) {
        CallSiteCache linked = CallSiteCache.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(34,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", arrayToListType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(34, null, error);
            }
        }
        try {
            return (List) ((CallSite) linked.get()).getTarget().invokeExact(values);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 35; turns the builder from loadNmsClass into the class name that is loaded.
     */
    private static String finishNmsName(Object target) {
        CallSiteCache linked = CallSiteCache.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(35,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 36; appends className, the last piece of the name built by loadNmsClass.
     */
    private static StringBuilder appendNmsTail(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(36,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(36, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 37; appends the decoded separator between nmsPackage and className.
     */
    private static StringBuilder appendNmsMiddle(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(37,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(37, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 38; appends nmsPackage to the new builder first.
     */
    private static StringBuilder appendNmsHead(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(38,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(38, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 39; turns the builder from loadObcClass into the class name that is loaded.
     */
    private static String finishServerName(Object target) {
        CallSiteCache linked = CallSiteCache.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(39,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 40; appends className, the last piece of the name built by loadObcClass.
     */
    private static StringBuilder appendServerTail(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(40,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(40, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 41; appends the decoded separator between serverPackage and className.
     */
    private static StringBuilder appendServerMiddle(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(41,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(41, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 42; appends serverPackage to the new builder first.
     */
    private static StringBuilder appendServerHead(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(42,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(42, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // The linked target may throw ClassNotFoundException, which the caller handles.
    private static Class checkedClass(Object target) throws ClassNotFoundException {
        // The throws clause exists only so that loadClassByName can catch ClassNotFoundException;
        // pass rethrows it unwrapped, which the compiler could not see otherwise.
        CallSiteCache linked = CallSiteCache.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(43,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToClassType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(43, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 44; produces the message for the IllegalArgumentException thrown when a class cannot be
     * loaded.
     */
    private static String finishLookupError(Object target) {
        CallSiteCache linked = CallSiteCache.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(44,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 45; appends the expanded class name that failed to load.
     */
    private static StringBuilder appendLookupName(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(45,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(45, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 46; starts the load error message from a new builder and a decoded string.
     */
    private static StringBuilder startLookupError(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(46,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(46, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 47; pairs the shared pattern with the input name; a new matcher is created on each
     * resolveClassName call, so matcher state is not shared.
     */
    private static Matcher matcherOf(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(47,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToMatcherType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(47, null, error);
            }
        }
        try {
            return (Matcher) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Two Object parameters returning Matcher, used only by matcherOf.
     */
    private static MethodType twoObjectsToMatcherType() {
        Class<?>[] pt = new Class[]{Object.class, Object.class};
        MethodType mt = MethodType.methodType(Matcher.class, pt);
        return mt;
    }

    /**
     * Slot 48; drives the replacement loop, and each call advances the matcher.
     */
    private static boolean matchFound(Object target) {
        CallSiteCache linked = CallSiteCache.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(48,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToBooleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(48, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Single Object parameter returning boolean, used only by matchFound.
     */
    private static MethodType objectToBooleanType() {
        Class<?>[] pt = new Class[]{Object.class};
        MethodType mt = MethodType.methodType(boolean.class, pt);
        return mt;
    }

    /**
     * Slot 49; the int travels unboxed because objectIntToStringType declares a primitive int.
     */
    private static String groupText(Object target, int index) {
        CallSiteCache linked = CallSiteCache.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(49,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectIntToStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target, index);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * An Object and a primitive int returning String, used only by groupText.
     */
    private static MethodType objectIntToStringType() {
        Class<?>[] pt = new Class[]{Object.class, int.class};
        MethodType mt = MethodType.methodType(String.class, pt);
        return mt;
    }

    /**
     * Slot 50; the first token check, which selects nmsPackage.
     */
    private static boolean textMatches(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(50,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBooleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(50, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 51; the second token check, tried only after the first fails, and it selects
     * serverPackage.
     */
    private static boolean textMatchesAlt(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(51,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBooleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(51, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 52; the third token check, and the last chance before the unknown-token exception; it
     * selects obcPackage.
     */
    private static boolean textMatchesAlt2(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(52,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBooleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(52, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 53; produces the message for an unrecognized token.
     */
    private static String finishThrowMessage(Object target) {
        CallSiteCache linked = CallSiteCache.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(53,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(53, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 54; appends the unrecognized token text to the message.
     */
    private static StringBuilder appendThrowName(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(54);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(54,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(54, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 55; starts the unrecognized-token message from a new builder and a decoded string.
     */
    private static StringBuilder startThrowMessage(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(55);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(55,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(55, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 56; a result above zero is the first condition for extending the prefix.
     */
    private static int lengthOfPrefix(Object target) {
        CallSiteCache linked = CallSiteCache.cells.get(56);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(56,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(56, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Single Object parameter returning int, shared by the three length and position helpers in
     * slots 56, 57 and 60.
     */
    private static MethodType objectToIntType() {
        Class<?>[] pt = new Class[]{Object.class};
        MethodType mt = MethodType.methodType(int.class, pt);
        return mt;
    }

    /**
     * Slot 57; its result is compared with the input length in the extension condition.
     */
    private static int startOfMatch(Object target) {
        CallSiteCache linked = CallSiteCache.cells.get(57);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(57,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(57, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 58; supplies the input length for that comparison.
     */
    private static int lengthOfInput(Object target) {
        CallSiteCache linked = CallSiteCache.cells.get(58);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(58,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(58, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 59; reads the character at the given position, which the extension condition compares
     * with '.'.
     */
    private static char charAtIndex(Object target, int index) {
        CallSiteCache linked = CallSiteCache.cells.get(59);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(59,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectIntToCharType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(59, null, error);
            }
        }
        try {
            return (char) ((CallSite) linked.get()).getTarget().invokeExact(target, index);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * An Object and a primitive int returning char, used only by charAtIndex.
     */
    private static MethodType objectIntToCharType() {
        Class<?>[] pt = new Class[]{Object.class, int.class};
        MethodType mt = MethodType.methodType(char.class, pt);
        return mt;
    }

    /**
     * Slot 60; gives the position of the character right after the current token.
     */
    private static int endOfMatch(Object target) {
        CallSiteCache linked = CallSiteCache.cells.get(60);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(60,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(60, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 61; produces the extended prefix String.
     */
    private static String finishReplacement(Object target) {
        CallSiteCache linked = CallSiteCache.cells.get(61);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(61,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(61, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 62; appends the decoded separator to the prefix.
     */
    private static StringBuilder appendReplacementDot(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(62);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(62,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(62, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 63; starts a new builder with the current prefix.
     */
    private static StringBuilder startReplacement(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(63);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(63,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(63, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 64; receives the matcher, the output buffer and the processed prefix, in that order.
     */
    private static Matcher appendReplacement(Object target, Object first, Object second) {
        CallSiteCache linked = CallSiteCache.cells.get(64);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(64,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjectsToMatcherType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(64, null, error);
            }
        }
        try {
            return (Matcher) ((CallSite) linked.get()).getTarget().invokeExact(target, first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Three Object parameters returning Matcher, used only by appendReplacement.
     */
    private static MethodType threeObjectsToMatcherType() {
        Class<?>[] pt = new Class[]{Object.class, Object.class, Object.class};
        MethodType mt = MethodType.methodType(Matcher.class, pt);
        return mt;
    }

    /**
     * Slot 65; processes the prefix before it is handed to appendReplacement.
     */
    private static String quoteReplacement(Object target) {
        CallSiteCache linked = CallSiteCache.cells.get(65);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(65,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(65, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 66; called once after the loop with the matcher and the buffer.
     */
    private static StringBuffer appendTail(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(66);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(66,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBufferType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(66, null, error);
            }
        }
        try {
            return (StringBuffer) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Two Object parameters returning StringBuffer, used only by appendTail.
     */
    private static MethodType twoObjectsToBufferType() {
        Class<?>[] pt = new Class[]{Object.class, Object.class};
        MethodType mt = MethodType.methodType(StringBuffer.class, pt);
        return mt;
    }

    /**
     * Slot 67; turns the buffer into the resolved class name.
     */
    private static String finishBuffer(Object target) {
        CallSiteCache linked = CallSiteCache.cells.get(67);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(67,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(67, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * One entry per linked helper: either the linked object or the LinkageError raised while
     * linking, never replaced once set.
     */
    private static final class CallSiteCache {
        /**
         * Sixty-eight slots, one for each helper from packageName in slot 0 to finishBuffer in
         * slot 67; a new helper needs an unused index and a larger array.
         */
        static final AtomicReferenceArray<CallSiteCache> cells =
                new AtomicReferenceArray<>(68);

        /**
         * A CallSite for most helpers and a MethodHandle for slot 1; null when linking failed.
         */
        final Object value;

        /**
         * Set only when linking failed, and then returned to callers by being thrown from get().
         */
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the entry only while the slot is empty, and the method returns
         * whatever the slot then holds, so when two threads link at once both end up using the
         * first entry stored.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every call, so a helper whose link failed fails the
         * same way for the rest of the class's life.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap handle with the arguments given and accepts only a CallSite whose
         * target type equals args[2], the requested call-site type. A wrong type or a non-CallSite
         * result becomes a BootstrapMethodError, which is a LinkageError and so is stored by the
         * helpers. Other Errors are rethrown unchanged, and since they are not LinkageErrors the
         * helpers do not store them.
         */
        static Object site(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object obj = bootstrapMethod.invokeWithArguments(args);
                if (obj instanceof CallSite) {
                    CallSite s = (CallSite) obj;
                    if (s.getTarget().type().equals(args[2])) {
                        return obj;
                    } else {
                        throw new WrongMethodTypeException();
                    }
                } else {
                    throw new ClassCastException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Rejects a bootstrap handle with fewer than two parameters or whose first parameter is
         * not MethodHandles.Lookup, then passes the bootstrap result through an identity handle on
         * the class in args[2], so a result of the wrong class fails the conversion and becomes a
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrapMethod, Object... args) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2
                        || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(
                        bootstrapMethod.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective lookup failure into a LinkageError that can be stored: a
         * LinkageError cause is returned as it is, otherwise IncompatibleClassChangeError is the
         * default and each of the three checks narrows it to the matching error type. The new
         * error's cause is the original cause when present, or else the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(
                    null == exception.getCause() ? exception : exception.getCause());
            return error;
        }

        /**
         * The cast to T is erased, so the throw rethrows any Throwable, checked exceptions
         * included, without wrapping it; the declared RuntimeException return type lets callers
         * write throw pass(...) so that the compiler sees the method end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
