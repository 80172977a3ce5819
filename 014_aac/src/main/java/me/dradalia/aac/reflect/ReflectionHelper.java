/*
 * Reads a boolean state from a Bukkit Player through reflection in two steps. It finds and calls a
 * no-argument method on the player's runtime class to get a handle object, then finds and calls a
 * no-argument method on a class derived from that handle, and unboxes the Boolean it returns. Both
 * Method objects are cached in static fields after the first successful lookup. Every reflective
 * and library call goes through a private static wrapper that builds its call site once, keeps it
 * in its own LinkageCell slot, and calls it with invokeExact. Member names come from encodedNames,
 * which is filled when the class initializes.
 */
package me.dradalia.aac.reflect;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.bukkit.entity.Player;

/**
 * All members are static, so the cached Method objects and the LinkageCell slots are shared by
 * every caller in the class loader.
 */
public class ReflectionHelper {

    /**
     * Both start null and are set on the first successful call; a failed lookup leaves the field
     * null, so the next call retries the lookup.
     */
    private static Method playerMethod, stateMethod;
    /**
     * Built during class initialization by running each pooled string through decodeChars and then
     * decodeString. Index 0 names the method looked up on the player's class and index 1 the
     * method looked up on the handle's class.
     */
    private static final String[] encodedNames = new String[]{decodeString(decodeChars(
            StringPool.get("")
    )),
                                                              decodeString(decodeChars(
                                                                      StringPool.get("")))};

    /**
     * Returns the unboxed result of the second reflective call. Any Exception along the way,
     * including a null handle or a non-Boolean result, is handed to the printStackTrace wrapper
     * and turned into false, so callers cannot tell a failure from a real false.
     */
    public static boolean isPlayerFlagged(Player player) {
        try {
            try {
                // The lookup runs only while the cache is empty. Once the field is set, later
                // calls skip straight to invoking it.
                if (playerMethod == null) {
                    // The owner is the player's runtime class rather than the Player interface, so
                    // the lookup depends on what that concrete class declares.
                    Class owner = ((Object) player).getClass();
                    String name = encodedNames[0];
                    Class[] parameterTypes = new Class[]{};
                    playerMethod = getDeclaredMethod(
                            owner,
                            resolveName(name,
                                        owner,
                                        parameterTypes),
                            parameterTypes
                    );

                    // Access is enabled before the Method is invoked below. The call is made once
                    // per cached Method, not once per check.
                    setAccessible(playerMethod, true);
                }
            } catch(Exception e) {
                // Rethrows unchanged, so a lookup failure reaches the outer catch and ends as
                // false.
                throw e;
            }
            // The handle is whatever the first method returns for this player. It feeds the second
            // lookup, so a null here fails with a NullPointerException on handle.getClass() and
            // the method returns false.
            Object handle = invoke(
                    playerMethod,
                    player,
                    new Object[]{}
            );
            try {
                // The second Method is cached after the first use of any player. Later players
                // reuse it, so every later handle is assumed to share a compatible class.
                if (stateMethod == null) {
                    // The owner is not handle.getClass() itself; it is that class passed through
                    // the getClass wrapper.
                    Class owner = getClass(
                            handle.getClass()
                    );
                    String name = encodedNames[1];
                    Class[] parameterTypes = new Class[]{};
                    // Unlike the first step, this uses the getMethod wrapper with the name that
                    // resolveName2 produces from encodedNames[1].
                    stateMethod = getMethod(
                            owner,
                            resolveName2(name,
                                         owner,
                                         parameterTypes),
                            parameterTypes
                    );

                    // As with the first Method, access is set once, right after the lookup and
                    // before the first invoke.
                    setAccessible2(stateMethod, true);
                }
            } catch(Exception e) {
                throw e;
            }
            // The cast to Boolean happens before unboxing. A result of any other type throws
            // ClassCastException, which the outer catch turns into false.
            return booleanValue(
                    (Boolean) invoke2(
                            stateMethod,
                            handle,
                            new Object[]{}
                    )
            );
        } catch(Exception e) {
            // Swallows the exception after reporting it, so this method never throws an Exception
            // to its caller.
            printStackTrace(e);
            return false;
        }
    }

    /**
     * Converts the string to a char array through the toCharArray wrapper and returns that array,
     * which decodeString then changes in place.
     */
    private static char[] decodeChars(String s) {
        char[] chars = toCharArray((Object) s);
        // Only a one-character input gets this extra XOR with 91 on its single char before
        // decodeString runs; longer inputs pass through unchanged.
        if (chars.length < 2) {
            chars[0] ^= 91;
        }
        return chars;
    }

    // XOR with a repeating five-value key
    private static String decodeString(char[] chars) {
        // The key is chosen by i % 5. For example, i = 7 gives 7 % 5 = 2 and so XOR with 5, while
        // i = 10 gives 0 and so XOR with 12.
        for (int i = 0; chars.length > i; i++) {
            chars[i] ^= (i % 5 == 0 ? 12 :
                     i % 5 == 1 ? 112 :
                     i % 5 == 2 ? 5 :
                     i % 5 == 3 ? 21 : 91);
        }
        // The changed array is copied into a new String, and that String goes through the intern
        // wrapper before it is returned.
        return intern((Object) new String(chars));
    }

    // Builds a constant call site from an encoded owner class, member name and descriptor
    private static Object br(MethodHandles.Lookup caller, String iClsName, MethodType methodType, String bytes) {
        // Holds the last exception but is not attached to the error thrown at the end, so the
        // cause of a failed bootstrap is lost.
        Exception failure = null;

        // The flag is set to true as soon as the body starts, so the loop runs exactly once
        // whether the body returns or fails.
        for (boolean shuffleLoopIterable = false; !shuffleLoopIterable; ) {
            try {
                shuffleLoopIterable = true;
                int mixA = 0;
                int mixB = 0;
                int mixC = 0;
                int mixD = 0;

                // Packs the first eight chars of iClsName into four ints, two chars each, with the
                // higher-index char in the upper 16 bits. For example, chars 'a' (97) and 'b' (98)
                // at indexes 0 and 1 give (98 << 16) | 97. Names shorter than eight chars throw
                // here, and that throw ends in BootstrapMethodError.
                int[] key = new int[4];
                char[] keyChars = iClsName.toCharArray();
                key[0] = keyChars[1] << 16 | keyChars[0];
                key[1] = keyChars[3] << 16 | keyChars[2];
                key[2] = keyChars[5] << 16 | keyChars[4];
                key[3] = keyChars[7] << 16 | keyChars[6];

                char[] decoded = bytes.toCharArray();
                int i = 0;

                // The four mix values are never reset between blocks. Each group of eight chars
                // therefore gets a new set of values that depends on every earlier group, so the
                // chars must be processed in order starting from index 0.
                for (int length = decoded.length; i < length; i++) {
                    // Runs 48 mixing rounds at the start of each eight-char block, at i = 0, 8, 16
                    // and so on. Each round adds key[value % 4] plus the round number.
                    if (i % 8 == 0) {
                        for (int value = 0; value <= 47; value++) {
                            mixB += (mixA + (mixA << 6 ^ mixA >> 8) + (key[value % 4] + value * 1));
                            mixA += (mixB + (mixB << 6 ^ mixB >> 8) + (key[value % 4] + value * 1));
                            mixD += (mixC + (mixC << 6 ^ mixC >> 8) + (key[value % 4] + value * 1));
                            mixC += (mixD + (mixD << 6 ^ mixD >> 8) + (key[value % 4] + value * 1));
                        }
                    }

                    // Positions 0 and 4 use the upper 16 bits of mixA and positions 2 and 6 the
                    // upper 16 bits of mixC. Positions 1, 5, 3 and 7 use mixB or mixD, of which
                    // the char cast keeps only the low 16 bits.
                    switch (i % 8) {
                        case 0:
                            decoded[i] = (char) (mixA >> 16 ^ decoded[i]);
                            break;
                        case 1:
                            decoded[i] = (char) (mixB ^ decoded[i]);
                            break;
                        case 2:
                            decoded[i] = (char) (mixC >> 16 ^ decoded[i]);
                            break;
                        case 3:
                            decoded[i] = (char) (mixD ^ decoded[i]);
                            break;
                        case 4:
                            decoded[i] = (char) (mixA >> 16 ^ decoded[i]);
                            break;
                        case 5:
                            decoded[i] = (char) (mixB ^ decoded[i]);
                            break;
                        case 6:
                            decoded[i] = (char) (mixC >> 16 ^ decoded[i]);
                            break;
                        case 7:
                            decoded[i] = (char) (mixD ^ decoded[i]);
                    }
                }

                // The decoded chars form a layout. Char 0 picks the lookup kind, char 1 holds the
                // owner-name length n, chars 2 to n+1 hold the owner name, char n+2 holds the
                // member-name length m, and the descriptor fills the rest. For example, with n = 5
                // and m = 3, the owner is chars 2 to 6, the length sits at index 7, the name is
                // chars 8 to 10, and the descriptor starts at index 11.
                Class<?> owner = Class.forName(new String(decoded, 2, 2 + decoded[1] - 2));

                MethodHandle handle;

                // 184 is the invokestatic opcode
                switch (decoded[0]) {
                    case 184:
                        handle = caller.findStatic(
                                owner,
                                new String(
                                        decoded,
                                        3 + decoded[1],
                                        decoded[2 + decoded[1]]
                                ),
                                MethodType.fromMethodDescriptorString(
                                        new String(
                                                decoded,
                                                3 + decoded[1] + decoded[2 + decoded[1]],
                                                decoded.length - (3 + decoded[1] + decoded[2 + decoded[1]])
                                        ),
                                        ReflectionHelper.class.getClassLoader()
                                )
                        );
                        break;
                    default:
                        // Any value in char 0 other than 184 is looked up as a virtual method on
                        // the owner. The name and descriptor slices are taken exactly as in the
                        // static case.
                        handle = caller.findVirtual(
                                owner,
                                new String(decoded, 3 + decoded[1], decoded[2 + decoded[1]]),
                                MethodType.fromMethodDescriptorString(
                                        new String(
                                                decoded,
                                                3 + decoded[1] + decoded[2 + decoded[1]],
                                                decoded.length - (3 + decoded[1] + decoded[2 + decoded[1]])
                                        ),
                                        ReflectionHelper.class.getClassLoader()
                                )
                        );
                        break;
                }

                // Adapts the found handle to the call-site type requested by the caller. A handle
                // that cannot be converted throws here, and that throw ends in
                // BootstrapMethodError.
                MethodHandle target = handle.asType(methodType);

                // A ConstantCallSite fixes its target permanently, so the member is resolved only
                // once per call site.
                return new ConstantCallSite(target);
            } catch(Exception e) {
                // Catches only Exception. An Error thrown in the body, such as a LinkageError from
                // a lookup, passes straight out of this method.
                failure = e;
            }
        }
        // Reached only after the body fails, because a successful run returns from inside the
        // loop.
        throw new BootstrapMethodError();
    }

    /**
     * Uses slot 0. The call site is built on the first use; later calls reuse it. Because
     * invokeExact needs the call's own types to match the site type exactly, the (Method) cast and
     * the Object, Object and Class[] parameter types must match getMethodType(). Removing the cast
     * or widening a parameter makes the call fail with WrongMethodTypeException.
     */
    private static final Method getDeclaredMethod(Object o0, Object o1, Class[] o2) {
        LinkageCell linked = LinkageCell.cells.get(0);
        // Two threads can both see null and both build a call site. store keeps only the first
        // one, and both then use the stored cell.
        if (linked == null) {
            try {
                linked = LinkageCell.store(0,
                                           LinkageCell.createCallSite(bootstrapHandle(),
                                                                      MethodHandles.lookup(),
                                                                      "",
                                                                      getMethodType(),
                                                                      ""),
                                           null);
            } catch(LinkageError error) {
                // A failed link is stored as well, so every later call rethrows the same error
                // from linked.get() instead of trying to link again.
                linked = LinkageCell.store(0, null, error);
            }
        }
        try {
            // Any Throwable from the target, checked ones included, is rethrown as is through
            // rethrow.
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(
                    o0,
                    o1,
                    o2
            );
        } catch(Throwable throwable) {
            throw LinkageCell.rethrow(throwable);
        }
    }

    /**
     * Slot 1 holds a MethodHandle to a static method of this class with the bootstrapType()
     * signature, not a call site. Every other wrapper passes this handle to createCallSite.
     */
    private static final MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.store(1,
                                           MethodHandles.lookup().findStatic(ReflectionHelper.class,
                                                                             "",
                                                                             bootstrapType()),
                                           null);
            } catch(ReflectiveOperationException error) {
                // A reflective lookup failure is turned into the matching LinkageError and cached,
                // so all wrappers that need the bootstrap handle fail the same way.
                linked = LinkageCell.store(1, null, LinkageCell.toLinkageError(error));
            } catch(LinkageError error) {
                linked = LinkageCell.store(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the parameters of br: a Lookup, a class-name String, the wanted MethodType and an
     * encoded String. It returns Object so that a call site can come back.
     */
    private static final MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                                     MethodHandles.Lookup.class,
                                     String.class,
                                     MethodType.class,
                                     String.class);
    }

    /**
     * Used by both the getDeclaredMethod and getMethod wrappers, whose invokeExact calls must keep
     * these exact types.
     */
    private static final MethodType getMethodType() {
        return MethodType.methodType(Method.class,
                                     Object.class,
                                     Object.class,
                                     Class[].class);
    }

    /**
     * Uses slot 2 and stringCallType(). It takes the same arguments as a method lookup and returns
     * a String.
     */
    private static final String resolveName(Object o0, Object o1, Class[] o2) {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.store(2,
                                           LinkageCell.createCallSite(bootstrapHandle(),
                                                                      MethodHandles.lookup(),
                                                                      "",
                                                                      stringCallType(),
                                                                      ""),
                                           null);
            } catch(LinkageError error) {
                linked = LinkageCell.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(
                    o0,
                    o1,
                    o2
            );
        } catch(Throwable throwable) {
            throw LinkageCell.rethrow(throwable);
        }
    }

    /**
     * Shared by resolveName and resolveName2, which must keep their (String) casts and Object,
     * Object and Class[] parameters to match it.
     */
    private static final MethodType stringCallType() {
        return MethodType.methodType(String.class,
                                     Object.class,
                                     Object.class,
                                     Class[].class);
    }

    /**
     * Uses slot 3. The call has no cast because the site returns void, and the boolean argument
     * must stay a primitive to match voidBooleanType().
     */
    private static final void setAccessible(Object o0, boolean o1) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.store(3,
                                           LinkageCell.createCallSite(bootstrapHandle(),
                                                                      MethodHandles.lookup(),
                                                                      "",
                                                                      voidBooleanType(),
                                                                      ""),
                                           null);
            } catch(LinkageError error) {
                linked = LinkageCell.store(3, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(
                    o0,
                    o1
            );
        } catch(Throwable throwable) {
            throw LinkageCell.rethrow(throwable);
        }
    }

    /**
     * Shared by setAccessible and setAccessible2.
     */
    private static final MethodType voidBooleanType() {
        return MethodType.methodType(void.class,
                                     Object.class,
                                     boolean.class);
    }

    /**
     * Uses slot 4, with the target Method, the receiver and the argument array. invoke2 has the
     * same shape but its own slot.
     */
    private static final Object invoke(Object o0, Object o1, Object[] o2) {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.store(4,
                                           LinkageCell.createCallSite(bootstrapHandle(),
                                                                      MethodHandles.lookup(),
                                                                      "",
                                                                      objectInvokeType(),
                                                                      ""),
                                           null);
            } catch(LinkageError error) {
                linked = LinkageCell.store(4, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(
                    o0,
                    o1,
                    o2
            );
        } catch(Throwable throwable) {
            throw LinkageCell.rethrow(throwable);
        }
    }

    private static final MethodType objectInvokeType() {
        return MethodType.methodType(Object.class,
                                     Object.class,
                                     Object.class,
                                     Object[].class);
    }

    /**
     * Uses slot 5 and takes a single Object. Here it is applied to a Class object, not to an
     * instance.
     */
    private static final Class getClass(Object o0) {
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.store(5,
                                           LinkageCell.createCallSite(bootstrapHandle(),
                                                                      MethodHandles.lookup(),
                                                                      "",
                                                                      classOfType(),
                                                                      ""),
                                           null);
            } catch(LinkageError error) {
                linked = LinkageCell.store(5, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(
                    o0
            );
        } catch(Throwable throwable) {
            throw LinkageCell.rethrow(throwable);
        }
    }

    private static final MethodType classOfType() {
        return MethodType.methodType(Class.class,
                                     Object.class);
    }

    /**
     * Uses slot 6, separate from slot 0, so this lookup and getDeclaredMethod link and fail
     * independently even though their types are the same.
     */
    private static final Method getMethod(Object o0, Object o1, Class[] o2) {
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.store(6,
                                           LinkageCell.createCallSite(bootstrapHandle(),
                                                                      MethodHandles.lookup(),
                                                                      "",
                                                                      getMethodType(),
                                                                      ""),
                                           null);
            } catch(LinkageError error) {
                linked = LinkageCell.store(6, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(
                    o0,
                    o1,
                    o2
            );
        } catch(Throwable throwable) {
            throw LinkageCell.rethrow(throwable);
        }
    }

    /**
     * Uses slot 7 and serves the second lookup in isPlayerFlagged.
     */
    private static final String resolveName2(Object o0, Object o1, Class[] o2) {
        LinkageCell linked = LinkageCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCell.store(7,
                                           LinkageCell.createCallSite(bootstrapHandle(),
                                                                      MethodHandles.lookup(),
                                                                      "",
                                                                      stringCallType(),
                                                                      ""),
                                           null);
            } catch(LinkageError error) {
                linked = LinkageCell.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(
                    o0,
                    o1,
                    o2
            );
        } catch(Throwable throwable) {
            throw LinkageCell.rethrow(throwable);
        }
    }

    /**
     * Uses slot 8. It is the counterpart of setAccessible for the second cached Method.
     */
    private static final void setAccessible2(Object o0, boolean o1) {
        LinkageCell linked = LinkageCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCell.store(8,
                                           LinkageCell.createCallSite(bootstrapHandle(),
                                                                      MethodHandles.lookup(),
                                                                      "",
                                                                      voidBooleanType(),
                                                                      ""),
                                           null);
            } catch(LinkageError error) {
                linked = LinkageCell.store(8, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(
                    o0,
                    o1
            );
        } catch(Throwable throwable) {
            throw LinkageCell.rethrow(throwable);
        }
    }

    /**
     * Uses slot 9. The (boolean) cast makes the symbolic return type primitive boolean, which
     * booleanType() requires.
     */
    private static final boolean booleanValue(Object o0) {
        LinkageCell linked = LinkageCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkageCell.store(9,
                                           LinkageCell.createCallSite(bootstrapHandle(),
                                                                      MethodHandles.lookup(),
                                                                      "",
                                                                      booleanType(),
                                                                      ""),
                                           null);
            } catch(LinkageError error) {
                linked = LinkageCell.store(9, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(
                    o0
            );
        } catch(Throwable throwable) {
            throw LinkageCell.rethrow(throwable);
        }
    }

    private static final MethodType booleanType() {
        return MethodType.methodType(boolean.class,
                                     Object.class);
    }

    /**
     * Uses slot 10 and invokes the second cached Method on the handle.
     */
    private static final Object invoke2(Object o0, Object o1, Object[] o2) {
        LinkageCell linked = LinkageCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkageCell.store(10,
                                           LinkageCell.createCallSite(bootstrapHandle(),
                                                                      MethodHandles.lookup(),
                                                                      "",
                                                                      objectInvokeType(),
                                                                      ""),
                                           null);
            } catch(LinkageError error) {
                linked = LinkageCell.store(10, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(
                    o0,
                    o1,
                    o2
            );
        } catch(Throwable throwable) {
            throw LinkageCell.rethrow(throwable);
        }
    }

    /**
     * Uses slot 11. Because this wrapper also rethrows through rethrow, a failure here escapes
     * isPlayerFlagged's catch block.
     */
    private static final void printStackTrace(Object o0) {
        LinkageCell linked = LinkageCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkageCell.store(11,
                                           LinkageCell.createCallSite(bootstrapHandle(),
                                                                      MethodHandles.lookup(),
                                                                      "",
                                                                      voidObjectType(),
                                                                      ""),
                                           null);
            } catch(LinkageError error) {
                linked = LinkageCell.store(11, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(
                    o0
            );
        } catch(Throwable throwable) {
            throw LinkageCell.rethrow(throwable);
        }
    }

    private static final MethodType voidObjectType() {
        return MethodType.methodType(void.class,
                                     Object.class);
    }

    /**
     * Uses slot 12. It runs while encodedNames is being initialized, so a linkage failure here
     * makes class initialization fail.
     */
    private static final char[] toCharArray(Object o0) {
        LinkageCell linked = LinkageCell.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkageCell.store(12,
                                           LinkageCell.createCallSite(bootstrapHandle(),
                                                                      MethodHandles.lookup(),
                                                                      "",
                                                                      charArrayType(),
                                                                      ""),
                                           null);
            } catch(LinkageError error) {
                linked = LinkageCell.store(12, null, error);
            }
        }
        try {
            return (char[]) ((CallSite) linked.get()).getTarget().invokeExact(
                    o0
            );
        } catch(Throwable throwable) {
            throw LinkageCell.rethrow(throwable);
        }
    }

    private static final MethodType charArrayType() {
        return MethodType.methodType(char[].class,
                                     Object.class);
    }

    /**
     * Uses slot 13, the last index in the fourteen-slot cells array. Any new wrapper needs a free
     * index below the array length.
     */
    private static final String intern(Object o0) {
        LinkageCell linked = LinkageCell.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkageCell.store(13,
                                           LinkageCell.createCallSite(bootstrapHandle(),
                                                                      MethodHandles.lookup(),
                                                                      "",
                                                                      stringOfObjectType(),
                                                                      ""),
                                           null);
            } catch(LinkageError error) {
                linked = LinkageCell.store(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(
                    o0
            );
        } catch(Throwable throwable) {
            throw LinkageCell.rethrow(throwable);
        }
    }

    private static final MethodType stringOfObjectType() {
        return MethodType.methodType(String.class,
                                     Object.class);
    }

    // One slot per call site; the first stored value or linkage error wins
    private static final class LinkageCell {
        /**
         * Fixed at fourteen slots, indexes 0 to 13; an index outside that range throws
         * IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(14);
        /**
         * Exactly one of value and error is expected to be meaningful. When error is set, get()
         * throws it no matter what value holds.
         */
        final Object value;
        final LinkageError error;

        LinkageCell(Object v, LinkageError e) {
            this.value = v;
            this.error = e;
        }

        /**
         * compareAndSet writes only into an empty slot, and the re-read returns whichever cell
         * actually won. A caller may therefore get a cell other than the one it offered.
         */
        static LinkageCell store(int key, Object value, LinkageError error) {
            LinkageCell.cells.compareAndSet(key, null, new LinkageCell(value, error));
            return LinkageCell.cells.get(key);
        }

        /**
         * Replays a cached linkage failure on every access, so a failed slot never recovers for
         * the life of the class.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * arguments is (lookup, name, type, extra), so arguments[2] is the requested MethodType.
         * Errors pass through unchanged; any other Throwable, including the two checks below, is
         * wrapped in BootstrapMethodError, which the wrappers catch as a LinkageError.
         */
        static Object createCallSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A call site whose target type differs from the requested one is rejected here.
                // Otherwise the later invokeExact would fail on every call instead of once at link
                // time.
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch(Error error) {
                throw error;
            } catch(Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters, the first being a Lookup. It
         * then passes the bootstrap result through an identity handle for the class in
         * arguments[2], which converts the value to that type or fails.
         */
        static Object createConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) !=
                        MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch(Error error) {
                throw error;
            } catch(Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned directly. Otherwise the exception maps to
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError by its type, falling back to
         * IncompatibleClassChangeError, and keeps the original message.
         */
        static LinkageError toLinkageError(ReflectiveOperationException e) {
            LinkageError err;
            if (e.getCause() instanceof LinkageError) {
                err = (LinkageError) e.getCause();
                return err;
            } else {
                err = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) {
                    err = new IllegalAccessError(e.getMessage());
                }

                if (e instanceof NoSuchMethodException) {
                    err = new NoSuchMethodError(e.getMessage());
                }

                if (e instanceof NoSuchFieldException) {
                    err = new NoSuchFieldError(e.getMessage());
                }

                // The new error's cause is set to the exception's own cause, or to the exception
                // itself when it has none.
                err.initCause(e.getCause() == null ? e : e.getCause());
                return err;
            }
        }

        /**
         * The unchecked cast to a type variable is erased, so any Throwable is thrown without
         * being declared. The RuntimeException return type lets callers write throw rethrow(t) so
         * the compiler accepts the path, even though the method never returns normally.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
            throw (T) e;
        }
    }
}
