/*
 * Holds an entity's size as an immutable width and height pair. A size is built from two doubles,
 * or read through reflection from two float fields of an object obtained from a Bukkit Entity;
 * scale, translate and max each return a new instance. The static initializer runs the linkage
 * call site, unpacks a ten-entry string table, resolves a type name and creates INSTANCE. The
 * entity constructor loads a class once and stores its width and height Field objects in static
 * fields that every later construction reuses, then reads both values. Most calls go through call
 * sites bound on first use and kept in a 72-slot atomic array inside CallSiteLinker; a slot is
 * filled once, and a binding failure is stored and rethrown on every later use of that slot.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.logging.Logger;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;

/**
 * Instances never change after construction, because width and height are final and scale,
 * translate and max all build a new EntitySize. A shared instance such as INSTANCE can therefore
 * be handed to any caller without copying.
 */
public class EntitySize {
    /**
     * Assigned as the last step of the static initializer, with width 0.6 and height 20.0. If any
     * earlier step throws, class initialization fails and this field never becomes usable.
     */
    public static final EntitySize INSTANCE;

    /**
     * Reflective handle for the width field, shared by all instances. It is written during the
     * first successful resolution in the entity constructor. While it is null, the constructor
     * takes the class lookup path; once it is set, later constructions skip that path.
     */
    private static Field widthField;
    /**
     * Set in the same resolution step, right after widthField. A non-null widthField with a null
     * heightField leaves lastField null at the start of the constructor, which sends that
     * construction back through the class lookup.
     */
    private static Field heightField;

    /**
     * Parallel slot arrays used by decodeIndex, loadClass, resolveField and resolveMethod. A slot
     * whose value is still a String is unresolved; after resolution the String is replaced by the
     * Class, Field or Method it describes.
     */
    private static Object[] cacheValues;
    /**
     * Decoded descriptor text for the slot with the same index in cacheValues. A non-null entry
     * tells decodeIndex that the slot was already decoded, so it returns at once.
     */
    private static String[] cacheStrings;

    static {
        try {
            // Invokes the void call site in slot 0 before anything else, so its target runs before
            // the string table is built. A binding failure surfaces here and aborts class
            // initialization.
            initLinkage();
            // unpack the encrypted string table chunk by chunk
            String[] strings = new String[10];
            // Next free position in strings. Only ten slots exist, so the two blobs together must
            // yield at most ten chunks, or the array store throws.
            int count = 0;
            String blob = "";
            int blobLength = "".length();
            // The first chunk length is the character '4' read as an int, 52; the second blob
            // starts with '!', which is 33. Every later chunk length is read from the blob itself
            // by the charAt step below.
            int chunkLength = '4';
            // Starts at -1 because each pass increments position before slicing. The same
            // increment later steps over the length character that sits in front of every chunk
            // after the first.
            int position = -1;
            // Blob key, combined with the seven-value salt cycle to build the per-character mask.
            // It is switched to 224 for the second blob.
            int key = 50;
            // Records whether the second blob is being read. The loop stops only when a blob runs
            // out while this flag is true.
            boolean secondBlob = false;
            while (true) {
                position++;
                // Slices the next chunk. Example: with position 0 and chunkLength 52, the chunk is
                // characters 0 to 51. Position then becomes 52, the character there gives the next
                // length, and the next pass increments position to 53 before slicing.
                char[] chars = blob.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    int salt;
                    // Picks a salt from the character index modulo 7 and XORs it with the blob
                    // key, so the mask pattern repeats every seven characters. Example: index 8
                    // gives 8 % 7 = 1, salt 166, and with key 50 the mask is 50 ^ 166 = 148.
                    switch (index % 7) {
                        case 0:
                            salt = 58;
                            break;
                        case 1:
                            salt = 166;
                            break;
                        case 2:
                            salt = 231;
                            break;
                        case 3:
                            salt = 202;
                            break;
                        case 4:
                            salt = 56;
                            break;
                        case 5:
                            salt = 40;
                            break;
                        default:
                            salt = 85;
                            break;
                    }
                    // XOR with the same mask undoes itself, so one step both packs and unpacks a
                    // character. The result is narrowed back to a char.
                    chars[index] = (char) (chars[index] ^ (key ^ salt));
                    index++;
                } while (index < chars.length);
                // Interned so that equal strings share one instance. count advances once per
                // chunk, which is why the table size limits the total number of chunks.
                strings[count++] = new String(chars).intern();
                position += chunkLength;
                // Any character left after the chunk is read as the length of the next chunk.
                // Chunk lengths are therefore bounded by the range of a char value.
                if (position < blobLength) {
                    chunkLength = blob.charAt(position);
                    continue;
                }
                // At the end of a blob, the loop stops if this was the second one. Otherwise it
                // resets the cursor, the first length and the key for the second blob, and
                // continues.
                if (secondBlob) {
                    break;
                }
                blob = "";
                blobLength = "".length();
                chunkLength = '!';
                position = -1;
                key = 224;
                secondBlob = true;
            }
            // Publishes the unpacked table. decodeString reads entries from it by index and caches
            // its results in decodedStrings, whose ten entries all start as null.
            encryptedStrings = strings;
            decodedStrings = new String[10];
            // Resolves a string through linked call sites. It then calls the Method returned for
            // the token reflectively with a null receiver, so that target must be static and must
            // return a String, or the cast below fails.
            Object[] args = wrapArgs(linkString(25473, 1078));
            Method resolver = linkMethod(776339943808085L);
            String name;
            // InvocationTargetException only wraps what the called method threw. Unwrapping it
            // passes the original exception on unchanged, and every reflective invoke in this
            // class follows the same pattern.
            try {
                name = (String) resolver.invoke(null, args);
            } catch (InvocationTargetException invocation) {
                throw invocation.getTargetException();
            }
            typeName = name;
            // Created last, so INSTANCE is only set when every step above has succeeded.
            INSTANCE = new EntitySize(0.6, 20.0);
        } catch (Throwable thrown) {
            // rethrow lets checked throwables leave the initializer without being declared. The
            // JVM reports any non-Error throwable from a static initializer as
            // ExceptionInInitializerError, and later uses of the class then fail with
            // NoClassDefFoundError.
            throw rethrow(thrown);
        }
    }

    /**
     * Holds the value read from the float field, widened to double, or the value passed in
     * directly. No range is enforced, so negative or NaN sizes pass through scale, translate and
     * max unchanged.
     */
    private final double width;
    private final double height;

    /**
     * Stores both values as given, with no validation. It is also the constructor that scale,
     * translate and max use to build their results.
     */
    public EntitySize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Reads the current size of an entity. On the first construction it builds a class name, loads
     * the class, resolves the width and height fields into the shared statics, then reads both
     * values; later constructions find both fields set and go straight to reading. Each pass of
     * the loops below picks one of three steps, lookup, field resolution or read, using the
     * lookupNeeded and readSize flags. A lookup failure breaks out to the logging and
     * IllegalStateException at the end.
     */
    public EntitySize(Entity entity) {
        try {
            // The returned array is only compared with null here and below. With a null result,
            // the normal path runs, and the read step is the one that returns.
            String[] flowFlags = ControlFlags.current();
            // lastField holds the most recently resolved static Field. Its null test decides
            // whether the fields have to be resolved again.
            Field lastField = widthField;
            boolean lookupNeeded;
            // A non-null flag array skips the lookup. A null widthField forces one, because
            // nothing has been resolved yet.
            if (flowFlags != null) {
                lookupNeeded = false;
            } else if (lastField == null) {
                lookupNeeded = true;
            } else {
                // Reading needs both fields, so when widthField is already set the test moves on
                // to heightField. A missing height field still leads to a new lookup.
                lastField = heightField;
                lookupNeeded = false;
            }
            ReflectiveOperationException failure;
            // Each outer pass first ensures there is a loaded class (lookup branch) or confirms
            // the cached fields (else branch). It then enters the inner loop, which moves between
            // resolving fields and reading values.
            lookup:
            while (true) {
                // Starts as null on every outer pass. The lookup branch or the read step assigns
                // it before the field resolution uses it.
                Class entityClass = null;
                boolean readSize;
                // The class name has three parts: a resolved prefix, the getNmsVersion value of an
                // ExemptionChecker read from a static field, and a resolved suffix.
                // ClassNameMapper.mapClass translates the joined name before Class.forName loads
                // it.
                if (lookupNeeded) {
                    try {
                        StringBuilder builder = new StringBuilder();
                        Object[] prefixArgs = wrapArgs2(linkString2(25477, 441));
                        Method prefixResolver = linkMethod2(776339943808085L);
                        String prefix;
                        try {
                            prefix = (String) prefixResolver.invoke(null, prefixArgs);
                        } catch (InvocationTargetException invocation) {
                            throw invocation.getTargetException();
                        }
                        // The Field from linkFieldByLong is read with a null receiver, so it must
                        // be static. Its value is cast to ExemptionChecker before getNmsVersion is
                        // called.
                        builder.append(prefix).append(((me.dradalia.aac.ExemptionChecker) linkFieldByLong(911344697954454L).get(null)).getNmsVersion());
                        Object[] suffixArgs = wrapArgs3(linkString3(25476, -31679));
                        Method suffixResolver = linkMethod3(776339943808085L);
                        String suffix;
                        try {
                            suffix = (String) suffixResolver.invoke(null, suffixArgs);
                        } catch (InvocationTargetException invocation) {
                            throw invocation.getTargetException();
                        }
                        // A ClassNotFoundException from here is caught just below. It becomes the
                        // cause of the IllegalStateException thrown after the logging at the end.
                        entityClass = Class.forName(me.dradalia.aac.ClassNameMapper.mapClass(builder.append(suffix).toString()));
                    } catch (ClassNotFoundException | NoSuchFieldException ex) {
                        // Records the cause and leaves the outer loop. This break and the labelled
                        // break further down are the only ways to reach the failure logging.
                        failure = ex;
                        break;
                    }
                    // After a fresh class load, the fields must be resolved first, because the
                    // read step reads through widthField and heightField.
                    readSize = false;
                } else {
                    // A null lastField means the cached fields are incomplete, so the pass
                    // restarts with lookupNeeded set.
                    if (lastField == null) {
                        lookupNeeded = true;
                        continue;
                    }
                    readSize = true;
                }
                // In the inner loop, a pass with readSize true either reads the values and
                // returns, or falls through to field resolution. A pass with readSize false
                // resolves both fields and then turns readSize on.
                while (true) {
                    if (readSize) {
                        try {
                            // The Method for this token is invoked on the entity with an empty
                            // argument list, and its result is cast to Class. That Class becomes
                            // the owner for the method search below.
                            Object[] noArgs = linkEmptyArgs();
                            Method classMethod = linkMethod4(1197533327553897L);
                            try {
                                entityClass = (Class) classMethod.invoke(entity, noArgs);
                            } catch (InvocationTargetException invocation) {
                                throw invocation.getTargetException();
                            }
                            // The values are only read and returned when the flag array is null.
                            // With a non-null array, control falls through to readSize = false.
                            if (flowFlags == null) {
                                // Resolved with the same argument pair as the typeName string in
                                // the static initializer, but through a separate call site slot.
                                Object[] nameArgs = wrapArgs4(linkString4(25473, 1078));
                                Method nameResolver = linkMethod5(776339943808085L);
                                String methodName;
                                try {
                                    methodName = (String) nameResolver.invoke(null, nameArgs);
                                } catch (InvocationTargetException invocation) {
                                    throw invocation.getTargetException();
                                }
                                Class[] parameterTypes = new Class[0];
                                // getMethod searches public methods, including inherited ones, for
                                // an empty parameter list. The name first passes through
                                // ClassNameMapper.mapMethod, together with the class and the
                                // parameter types.
                                Method entityMethod = entityClass.getMethod(me.dradalia.aac.ClassNameMapper.mapMethod(methodName, entityClass, parameterTypes), parameterTypes);
                                // The Method for this token is invoked on entityMethod with a
                                // single true argument before entityMethod itself is called. The
                                // result of that call is discarded.
                                Object[] flagArgs = linkBooleanArgs(true);
                                Method flagMethod = linkMethod6(1144712918346038L);
                                try {
                                    flagMethod.invoke(entityMethod, flagArgs);
                                } catch (InvocationTargetException invocation) {
                                    throw invocation.getTargetException();
                                }
                                // The pair holds the entity as receiver and an empty argument
                                // array, in that order. The call returns the object whose fields
                                // hold the size.
                                Object[] callArgs = linkPairArgs(entity, new Object[0]);
                                Method callMethod = linkMethod7(982377855922254L);
                                Object entityValue;
                                try {
                                    entityValue = callMethod.invoke(entityMethod, callArgs);
                                } catch (InvocationTargetException invocation) {
                                    throw invocation.getTargetException();
                                }
                                // Each static Field is copied to a local and passed as the
                                // receiver of the reader Method, with the entity value wrapped as
                                // its argument.
                                Field currentWidthField = widthField;
                                Object[] widthArgs = wrapArgs5(entityValue);
                                Method widthReader = linkMethod8(1095017673005642L);
                                Object widthValue;
                                try {
                                    widthValue = widthReader.invoke(currentWidthField, widthArgs);
                                } catch (InvocationTargetException invocation) {
                                    throw invocation.getTargetException();
                                }
                                // The read value must be a Float; any other type fails this cast
                                // with a ClassCastException, which no catch clause here handles.
                                // Example: a stored 0.6f widens to 0.6000000238418579, not exactly
                                // 0.6.
                                double width = ((Float) widthValue).floatValue();
                                Field currentHeightField = heightField;
                                Object[] heightArgs = wrapArgs6(entityValue);
                                Method heightReader = linkMethod9(1095017673005642L);
                                Object heightValue;
                                try {
                                    heightValue = heightReader.invoke(currentHeightField, heightArgs);
                                } catch (InvocationTargetException invocation) {
                                    throw invocation.getTargetException();
                                }
                                double height = ((Float) heightValue).floatValue();

                                this.width = width;
                                this.height = height;
                                // Normal exit. Every other route out of this constructor ends in
                                // an exception.
                                return;
                            }
                        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
                            // Failures while finding or calling the entity method are logged as
                            // two info lines. They are then rethrown as an IllegalStateException
                            // that carries the original exception as its cause; all three strings
                            // come from resolved calls.
                            Logger logger = Bukkit.getLogger();
                            Object[] firstArgs = wrapArgs7(linkString5(25472, -10281));
                            Method firstResolver = linkMethod10(776339943808085L);
                            String firstLine;
                            try {
                                firstLine = (String) firstResolver.invoke(null, firstArgs);
                            } catch (InvocationTargetException invocation) {
                                throw invocation.getTargetException();
                            }
                            logger.info(firstLine);
                            Logger secondLogger = Bukkit.getLogger();
                            // Uses the same argument pair as the second log line of the
                            // lookup-failure path below, so both failure paths log the same second
                            // line.
                            Object[] secondArgs = wrapArgs8(linkString6(25478, 24796));
                            Method secondResolver = linkMethod11(776339943808085L);
                            String secondLine;
                            try {
                                secondLine = (String) secondResolver.invoke(null, secondArgs);
                            } catch (InvocationTargetException invocation) {
                                throw invocation.getTargetException();
                            }
                            secondLogger.info(secondLine);
                            Object[] messageArgs = wrapArgs9(linkString7(25475, 9601));
                            Method messageResolver = linkMethod12(776339943808085L);
                            String message;
                            try {
                                message = (String) messageResolver.invoke(null, messageArgs);
                            } catch (InvocationTargetException invocation) {
                                throw invocation.getTargetException();
                            }
                            // The caught exception becomes the cause, so its stack trace stays
                            // reachable through getCause on the thrown exception.
                            throw new IllegalStateException(message, ex);
                        }
                        // Reached only with a non-null flag array. Clearing readSize makes the
                        // next inner pass resolve the fields again, with entityClass set to the
                        // class returned by the entity.
                        readSize = false;
                        continue;
                    }
                    try {
                        // fieldOwner is whichever class was set last: the mapped class from
                        // Class.forName on the lookup path, or the class returned by the entity
                        // after a read pass.
                        Class fieldOwner = entityClass;
                        Object[] widthNameArgs = wrapArgs10(linkString8(25479, 17094));
                        Method widthNameResolver = linkMethod13(776339943808085L);
                        String widthName;
                        try {
                            widthName = (String) widthNameResolver.invoke(null, widthNameArgs);
                        } catch (InvocationTargetException invocation) {
                            throw invocation.getTargetException();
                        }
                        // getDeclaredField only sees fields declared on fieldOwner itself, not
                        // inherited ones, and throws NoSuchFieldException if the mapped name is
                        // missing. The result goes straight into the shared static, so later
                        // constructions reuse it.
                        widthField = fieldOwner.getDeclaredField(me.dradalia.aac.ClassNameMapper.mapField(fieldOwner, widthName));
                        Field newWidthField = widthField;
                        // The Method for this token is invoked on the new width Field with a
                        // single true argument, and its return value is ignored. The height field
                        // gets the same call below.
                        Object[] widthFlagArgs = linkBooleanArgs2(true);
                        Method widthFlagMethod = linkMethod14(1033082964378147L);
                        try {
                            widthFlagMethod.invoke(newWidthField, widthFlagArgs);
                        } catch (InvocationTargetException invocation) {
                            throw invocation.getTargetException();
                        }
                        Object[] heightNameArgs = wrapArgs11(linkString9(25481, 1319));
                        Method heightNameResolver = linkMethod15(776339943808085L);
                        String heightName;
                        try {
                            heightName = (String) heightNameResolver.invoke(null, heightNameArgs);
                        } catch (InvocationTargetException invocation) {
                            throw invocation.getTargetException();
                        }
                        // Assigned after widthField. If this lookup throws, widthField stays set
                        // and heightField stays null, and the next construction sees a null
                        // lastField and looks up again.
                        heightField = fieldOwner.getDeclaredField(me.dradalia.aac.ClassNameMapper.mapField(fieldOwner, heightName));
                        lastField = heightField;
                        // On the normal path the height field gets the same true call. readSize
                        // then turns on, so the next inner pass reads both values.
                        if (flowFlags == null) {
                            Object[] heightFlagArgs = linkBooleanArgs3(true);
                            Method heightFlagMethod = linkMethod16(1033082964378147L);
                            Field newHeightField = lastField;
                            try {
                                heightFlagMethod.invoke(newHeightField, heightFlagArgs);
                            } catch (InvocationTargetException invocation) {
                                throw invocation.getTargetException();
                            }
                            readSize = true;
                            continue;
                        }
                    } catch (ClassNotFoundException | NoSuchFieldException ex) {
                        // A missing field records the exception and leaves both loops through the
                        // label, ending at the failure logging below.
                        failure = ex;
                        break lookup;
                    }
                    // Reached only with a non-null flag array. The outer loop restarts without a
                    // lookup, and lastField now holds the height field.
                    lookupNeeded = false;
                    continue lookup;
                }
            }
            // Reached only through the two breaks, with failure holding the ClassNotFoundException
            // or NoSuchFieldException. The code logs two info lines and throws an
            // IllegalStateException with that exception as its cause.
            Logger logger = Bukkit.getLogger();
            Object[] firstArgs = wrapArgs12(linkString10(25474, 31443));
            Method firstResolver = linkMethod17(776339943808085L);
            String firstLine;
            try {
                firstLine = (String) firstResolver.invoke(null, firstArgs);
            } catch (InvocationTargetException invocation) {
                throw invocation.getTargetException();
            }
            logger.info(firstLine);
            Logger secondLogger = Bukkit.getLogger();
            Object[] secondArgs = wrapArgs13(linkString11(25478, 24796));
            Method secondResolver = linkMethod18(776339943808085L);
            String secondLine;
            try {
                secondLine = (String) secondResolver.invoke(null, secondArgs);
            } catch (InvocationTargetException invocation) {
                throw invocation.getTargetException();
            }
            secondLogger.info(secondLine);
            Object[] messageArgs = wrapArgs14(linkString12(25480, 14877));
            Method messageResolver = linkMethod19(776339943808085L);
            String message;
            try {
                message = (String) messageResolver.invoke(null, messageArgs);
            } catch (InvocationTargetException invocation) {
                throw invocation.getTargetException();
            }
            throw new IllegalStateException(message, failure);
        } catch (Throwable thrown) {
            // The IllegalStateException and any unwrapped target exception leave unchanged.
            // rethrow lets checked ones escape a constructor that declares none.
            throw rethrow(thrown);
        }
    }

    /**
     * Multiplies both dimensions by the same factor. Example: INSTANCE scaled by 2 gives width 1.2
     * and height 40.0, and a negative factor gives negative sizes.
     */
    public EntitySize scale(double amount) {
        return new EntitySize(width * amount, height * amount);
    }

    /**
     * Adds the same amount to both dimensions instead of scaling them. Example: INSTANCE
     * translated by 0.1 gives about 0.7 by 20.1, and a negative amount shrinks both.
     */
    public EntitySize translate(double amount) {
        return new EntitySize(width + amount, height + amount);
    }

    /**
     * Takes the larger value in each dimension separately, so the result can combine the width of
     * one size with the height of the other. Example: (0.6, 20.0) with (1.0, 2.0) gives (1.0,
     * 20.0). A null argument throws NullPointerException.
     */
    public EntitySize max(EntitySize otherSize) {
        return new EntitySize(Math.max(width, otherSize.width), Math.max(height, otherSize.height));
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    /**
     * Returns its argument unchanged.
     */
    private static ClassNotFoundException passException(ClassNotFoundException exception) {
        return exception;
    }

    /**
     * encryptedStrings holds the chunks unpacked by the static initializer. decodedStrings is a
     * cache of the same size, filled lazily by decodeString. typeName holds the string resolved at
     * the end of the initializer.
     */
    private static final String[] encryptedStrings; private static final String[] decodedStrings; private static final String typeName;

    /**
     * Decodes one table entry on first use and caches the interned result, so later calls with the
     * same index return the same instance without decoding again. The index is info XOR 0x6380,
     * kept to 16 bits; for example, 25473 ^ 25472 = 1. An index of 10 or more lies outside both
     * arrays and throws ArrayIndexOutOfBoundsException.
     */
    private static String decodeString(int info, int callSiteId) {
        int index = (info ^ 0x6380) & 0xFFFF;
        if (decodedStrings[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            int seed;
            // The low byte of the first stored character selects a seed from a 256-entry table, so
            // the seed depends on the stored data rather than on the caller.
            switch (chars[0] & 0xFF) {
                case 0: seed = 250; break; case 1: seed = 83; break; case 2: seed = 135; break; case 3: seed = 0; break; case 4: seed = 157; break; case 5: seed = 201; break; case 6: seed = 191; break; case 7: seed = 76; break;
                case 8: seed = 238; break; case 9: seed = 154; break; case 10: seed = 152; break; case 11: seed = 243; break; case 12: seed = 255; break; case 13: seed = 35; break; case 14: seed = 188; break; case 15: seed = 37; break;
                case 16: seed = 141; break; case 17: seed = 252; break; case 18: seed = 253; break; case 19: seed = 61; break; case 20: seed = 211; break; case 21: seed = 149; break; case 22: seed = 88; break; case 23: seed = 52; break;
                case 24: seed = 247; break; case 25: seed = 10; break; case 26: seed = 69; break; case 27: seed = 86; break; case 28: seed = 32; break; case 29: seed = 90; break; case 30: seed = 196; break; case 31: seed = 109; break;
                case 32: seed = 175; break; case 33: seed = 23; break; case 34: seed = 182; break; case 35: seed = 75; break; case 36: seed = 225; break; case 37: seed = 239; break; case 38: seed = 78; break; case 39: seed = 41; break;
                case 40: seed = 143; break; case 41: seed = 71; break; case 42: seed = 220; break; case 43: seed = 180; break; case 44: seed = 40; break; case 45: seed = 199; break; case 46: seed = 234; break; case 47: seed = 155; break;
                case 48: seed = 62; break; case 49: seed = 133; break; case 50: seed = 4; break; case 51: seed = 185; break; case 52: seed = 209; break; case 53: seed = 134; break; case 54: seed = 194; break; case 55: seed = 63; break;
                case 56: seed = 117; break; case 57: seed = 237; break; case 58: seed = 148; break; case 59: seed = 104; break; case 60: seed = 241; break; case 61: seed = 74; break; case 62: seed = 210; break; case 63: seed = 222; break;
                case 64: seed = 17; break; case 65: seed = 123; break; case 66: seed = 202; break; case 67: seed = 226; break; case 68: seed = 65; break; case 69: seed = 110; break; case 70: seed = 132; break; case 71: seed = 249; break;
                case 72: seed = 31; break; case 73: seed = 54; break; case 74: seed = 58; break; case 75: seed = 105; break; case 76: seed = 221; break; case 77: seed = 248; break; case 78: seed = 128; break; case 79: seed = 167; break;
                case 80: seed = 179; break; case 81: seed = 20; break; case 82: seed = 198; break; case 83: seed = 254; break; case 84: seed = 206; break; case 85: seed = 120; break; case 86: seed = 183; break; case 87: seed = 177; break;
                case 88: seed = 34; break; case 89: seed = 13; break; case 90: seed = 228; break; case 91: seed = 193; break; case 92: seed = 39; break; case 93: seed = 176; break; case 94: seed = 77; break; case 95: seed = 8; break;
                case 96: seed = 190; break; case 97: seed = 231; break; case 98: seed = 246; break; case 99: seed = 174; break; case 100: seed = 195; break; case 101: seed = 48; break; case 102: seed = 116; break; case 103: seed = 233; break;
                case 104: seed = 45; break; case 105: seed = 129; break; case 106: seed = 216; break; case 107: seed = 207; break; case 108: seed = 11; break; case 109: seed = 21; break; case 110: seed = 55; break; case 111: seed = 106; break;
                case 112: seed = 153; break; case 113: seed = 46; break; case 114: seed = 138; break; case 115: seed = 184; break; case 116: seed = 112; break; case 117: seed = 96; break; case 118: seed = 111; break; case 119: seed = 28; break;
                case 120: seed = 169; break; case 121: seed = 192; break; case 122: seed = 25; break; case 123: seed = 236; break; case 124: seed = 108; break; case 125: seed = 18; break; case 126: seed = 56; break; case 127: seed = 140; break;
                case 128: seed = 119; break; case 129: seed = 99; break; case 130: seed = 178; break; case 131: seed = 94; break; case 132: seed = 121; break; case 133: seed = 26; break; case 134: seed = 124; break; case 135: seed = 171; break;
                case 136: seed = 150; break; case 137: seed = 114; break; case 138: seed = 240; break; case 139: seed = 158; break; case 140: seed = 223; break; case 141: seed = 115; break; case 142: seed = 173; break; case 143: seed = 79; break;
                case 144: seed = 186; break; case 145: seed = 81; break; case 146: seed = 230; break; case 147: seed = 57; break; case 148: seed = 162; break; case 149: seed = 232; break; case 150: seed = 47; break; case 151: seed = 136; break;
                case 152: seed = 60; break; case 153: seed = 6; break; case 154: seed = 98; break; case 155: seed = 213; break; case 156: seed = 229; break; case 157: seed = 113; break; case 158: seed = 147; break; case 159: seed = 53; break;
                case 160: seed = 242; break; case 161: seed = 189; break; case 162: seed = 101; break; case 163: seed = 217; break; case 164: seed = 27; break; case 165: seed = 16; break; case 166: seed = 50; break; case 167: seed = 73; break;
                case 168: seed = 224; break; case 169: seed = 235; break; case 170: seed = 51; break; case 171: seed = 29; break; case 172: seed = 102; break; case 173: seed = 164; break; case 174: seed = 244; break; case 175: seed = 68; break;
                case 176: seed = 22; break; case 177: seed = 64; break; case 178: seed = 145; break; case 179: seed = 87; break; case 180: seed = 139; break; case 181: seed = 107; break; case 182: seed = 200; break; case 183: seed = 168; break;
                case 184: seed = 163; break; case 185: seed = 3; break; case 186: seed = 84; break; case 187: seed = 100; break; case 188: seed = 33; break; case 189: seed = 126; break; case 190: seed = 67; break; case 191: seed = 159; break;
                case 192: seed = 161; break; case 193: seed = 146; break; case 194: seed = 251; break; case 195: seed = 215; break; case 196: seed = 130; break; case 197: seed = 103; break; case 198: seed = 172; break; case 199: seed = 245; break;
                case 200: seed = 212; break; case 201: seed = 12; break; case 202: seed = 170; break; case 203: seed = 85; break; case 204: seed = 38; break; case 205: seed = 218; break; case 206: seed = 125; break; case 207: seed = 7; break;
                case 208: seed = 15; break; case 209: seed = 205; break; case 210: seed = 42; break; case 211: seed = 122; break; case 212: seed = 204; break; case 213: seed = 70; break; case 214: seed = 214; break; case 215: seed = 208; break;
                case 216: seed = 127; break; case 217: seed = 2; break; case 218: seed = 97; break; case 219: seed = 72; break; case 220: seed = 144; break; case 221: seed = 181; break; case 222: seed = 219; break; case 223: seed = 93; break;
                case 224: seed = 142; break; case 225: seed = 131; break; case 226: seed = 1; break; case 227: seed = 156; break; case 228: seed = 166; break; case 229: seed = 91; break; case 230: seed = 165; break; case 231: seed = 43; break;
                case 232: seed = 80; break; case 233: seed = 30; break; case 234: seed = 118; break; case 235: seed = 36; break; case 236: seed = 44; break; case 237: seed = 14; break; case 238: seed = 137; break; case 239: seed = 66; break;
                case 240: seed = 82; break; case 241: seed = 95; break; case 242: seed = 24; break; case 243: seed = 19; break; case 244: seed = 89; break; case 245: seed = 151; break; case 246: seed = 59; break; case 247: seed = 203; break;
                case 248: seed = 5; break; case 249: seed = 9; break; case 250: seed = 92; break; case 251: seed = 197; break; case 252: seed = 160; break; case 253: seed = 227; break; case 254: seed = 49; break; default: seed = 187; break;
            }

            // Two running keys start from the low and high bytes of callSiteId minus the seed,
            // wrapped into 0 to 255. Example: callSiteId 1078 has low byte 54 and high byte 4.
            // With a seed of 100, the even key is 54 - 100 + 256 = 210 and the odd key is 4 - 100
            // + 256 = 160.
            int evenKey = (callSiteId & 0xFF) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((callSiteId & 0xFFFF) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate keys. After each character, its key is rotated
            // right by 3 within eight bits and XORed with the decoded character, so each output
            // depends on all earlier characters of the same parity. Example: key 210 rotates to 26
            // | 64 = 90 before the XOR.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xFF;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xFF;
                }
            }

            // Interned before storing, so the cached entry is the canonical instance of that text.
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }

    /**
     * Decodes the descriptor text for one cache slot from a 64-bit token and returns the slot
     * number. The top 18 bits, shifted down by 46, select the slot. A slot whose text is already
     * present returns at once, without decoding again.
     */
    private static int decodeIndex(long indyIndexAndStr) { int index = (int)(indyIndexAndStr >>> 46); if (cacheStrings[index] != null) return index; Object val = cacheValues[index];
        // Six bits starting at bit 42 select one of 64 offsets. Every value from 0 to 63 appears
        // exactly once in the table, so distinct selectors give distinct offsets.
        int l = (int)(indyIndexAndStr >>> 42) & ((1 << 6) - 1); int offset; switch (l) {case 0: offset = 6; break; case 1: offset = 25; break; case 2: offset = 39; break; case 3: offset = 53; break; case 4: offset = 60; break; case 5: offset = 59; break; case 6: offset = 41; break; case 7: offset = 4; break; case 8: offset = 46; break; case 9: offset = 34; break; case 10: offset = 47; break; case 11: offset = 50; break; case 12: offset = 37; break; case 13: offset = 12; break; case 14: offset = 26; break; case 15: offset = 51; break; case 16: offset = 24; break; case 17: offset = 62; break; case 18: offset = 29; break; case 19: offset = 11; break; case 20: offset = 61; break; case 21: offset = 58; break; case 22: offset = 55; break; case 23: offset = 31; break; case 24: offset = 52; break; case 25: offset = 44; break; case 26: offset = 23; break; case 27: offset = 5; break; case 28: offset = 0; break; case 29: offset = 35; break; case 30: offset = 43; break; case 31: offset = 45; break; case 32: offset = 63; break; case 33: offset = 13; break; case 34: offset = 54; break; case 35: offset = 16; break; case 36: offset = 56; break; case 37: offset = 21; break; case 38: offset = 19; break; case 39: offset = 9; break; case 40: offset = 3; break; case 41: offset = 15; break; case 42: offset = 20; break; case 43: offset = 30; break; case 44: offset = 49; break; case 45: offset = 42; break; case 46: offset = 38; break; case 47: offset = 40; break; case 48: offset = 32; break; case 49: offset = 14; break; case 50: offset = 57; break; case 51: offset = 28; break; case 52: offset = 8; break; case 53: offset = 10; break; case 54: offset = 17; break; case 55: offset = 48; break; case 56: offset = 18; break; case 57: offset = 2; break; case 58: offset = 33; break; case 59: offset = 1; break; case 60: offset = 22; break; case 61: offset = 27; break; case 62: offset = 7; break; default: offset = 36; break; }

        // Six 7-bit keys are taken from bits 35 down to 0 in steps of 7. Each is reduced by the
        // offset and wrapped into 0 to 127. Example: a raw key of 3 with offset 6 gives 3 - 6 +
        // 128 = 125.
        char[] keys = new char[6];
        for (int i = 0; i < keys.length; i++) {
            int keyi = ((int) (indyIndexAndStr >>> (42 - 7 * (i + 1)))) & 127;
            keyi = keyi - offset;
            keyi = keyi < 0 ? keyi + 128 : keyi;
            keys[i] = (char) keyi;
        }
        // The slot must still hold the String placed by initCaches; a slot that already holds a
        // resolved object would fail this cast.
        char[] chars = (((String) val).toCharArray());
        for (int i = 0; i < (chars.length); i++) {
            char codeKey = keys[i % keys.length];
            // A zero key ends decoding early, leaving the remaining characters as stored.
            // Otherwise the six keys repeat every six characters.
            if (codeKey == 0) break;
            chars[i] ^= codeKey;
        }
        // The decoded text goes into cacheStrings, while cacheValues keeps its String until a
        // resolver replaces it with a Class, Field or Method.
        cacheStrings[index] = new String(chars);
        return index;
    }

    /**
     * Allocates 18 slots and fills every value. All slots except 8 and 9 start as unresolved
     * Strings, which decodeIndex and the resolvers process on first use.
     */
    private static void initCaches() {
        cacheStrings = new String[18];
        cacheValues = new Object[18];
        cacheValues[0] = "".intern();
        cacheValues[1] = "".intern();
        cacheValues[2] = "".intern();
        cacheValues[3] = "".intern();
        cacheValues[4] = "".intern();
        cacheValues[5] = "".intern();
        cacheValues[6] = "".intern();
        cacheValues[7] = "".intern();
        // Slots 8 and 9 come pre-resolved: cacheValues holds boolean.class and void.class, and
        // cacheStrings is set. decodeIndex therefore returns immediately for them, and loadClass
        // returns the Class without calling Class.forName, because the value is not a String.
        cacheValues[8] = boolean.class; cacheStrings[8] = "".intern();
        cacheValues[9] = void.class; cacheStrings[9] = "".intern();
        cacheValues[10] = "".intern();
        cacheValues[11] = "".intern();
        cacheValues[12] = "".intern();
        cacheValues[13] = "".intern();
        cacheValues[14] = "".intern();
        cacheValues[15] = "".intern();
        cacheValues[16] = "".intern();
        cacheValues[17] = "".intern();
    }

    /**
     * Resolves a class slot. The slot number comes from the linkIndex call site. If the slot still
     * holds a String, the decoded name in cacheStrings goes to Class.forName and the loaded Class
     * replaces the String. Any exception becomes a RuntimeException carrying only the exception's
     * toString text, without its cause or stack.
     */
    private static Class loadClass(long classNameIndex) { int index = linkIndex(classNameIndex); Object cache = cacheValues[index]; Class ret; try { if (cache instanceof String) { ret = Class.forName(cacheStrings[index]); cacheValues[index] = ret; return ret; } } catch (Exception e) { throw new RuntimeException(e.toString()); } ret = (Class) cache; return ret; }
    /**
     * Scans only the fields declared directly on clazz, matching the name and the exact field type
     * by identity. Inherited fields are not seen, and null means no match.
     */
    private static Field findDeclaredField(Class clazz, String fieldName, Class fieldClass) { for (Field field : clazz.getDeclaredFields()) { if (field.getName().equals(fieldName) && field.getType() == fieldClass) return field; } return null; }
    /**
     * Tries clazz through the linkField call site, then each directly implemented interface
     * through linkField2, and returns the first non-null result. Superclasses and the interfaces
     * of interfaces are not visited here.
     */
    private static Field findFieldInHierarchy(Class clazz, String fieldName, Class fieldClass) { Field ret = linkField(clazz, fieldName, fieldClass); if (ret != null) return ret; Class[] interfaces = clazz.getInterfaces(); if (interfaces != null) for (int i = 0; i < interfaces.length; i++) { ret = linkField2(interfaces[i], fieldName, fieldClass); if (ret != null) return ret; } return null; }
    /**
     * Resolves a field slot from a descriptor with three parts separated by backspace characters:
     * a base-36 class token, the field name and a base-36 type token. Example: the token "1z"
     * parses as 1 * 36 + 35 = 71. The search covers the owner and its direct interfaces, then
     * climbs the superclasses. A hit is cached in the slot; a null superclass switches to the
     * class from linkClass3, and when the walk stops without a hit, a RuntimeException names the
     * class, type and field.
     */
    private static Field resolveField(long fieldToken) { int index = linkIndex2(fieldToken); Object cache = cacheValues[index]; if (cache instanceof String) { String desc = cacheStrings[index]; int pos = desc.indexOf('\b'); Class clazz = linkClass(Long.parseLong(desc.substring(0, pos), 36)); int pos2 = ++pos; pos = desc.indexOf('\b', pos2); String name = desc.substring(pos2, pos); pos2 = ++pos; Class fieldClass = linkClass2(Long.parseLong(desc.substring(pos2), 36)); Class fieldClass2 = clazz; while (true) { Field ret = linkField3(fieldClass2, name, fieldClass); if (ret != null) { cacheValues[index] = ret; return ret; } Class[] interfaces = fieldClass2.getInterfaces(); if (interfaces != null) for (int i = 0; i < interfaces.length; i++) { ret = linkField4(interfaces[i], name, fieldClass); if (ret != null) { cacheValues[index] = ret; return ret; } } if (fieldClass2.getName().equals("")) break; fieldClass2 = fieldClass2.getSuperclass(); if (fieldClass2 == null) fieldClass2 = linkClass3(107591675262000L); } StringBuffer sb = new StringBuffer(); sb.append("").append(clazz.getName()).append(' ').append(fieldClass.getName()).append(' ').append(name); throw new RuntimeException(sb.toString()); } return (Field) cache; }
    private static Object[] emptyArgs() { return new Object[0]; }
    /**
     * Fixed-size argument arrays built in parameter order. Primitives are boxed on the way in, so
     * booleanArgs(true) holds Boolean.TRUE.
     */
    private static Object[] pairArgs(Object a1, Object a2) { return new Object[] { a1, a2 }; }
    private static Object[] booleanArgs(boolean arg) { return new Object[] { arg }; }
    private static Object[] singleArgs(Object arg) { return new Object[] { arg }; }
    /**
     * Matches a declared method by name, exact return type, parameter count, and each parameter
     * type by identity. The inner loop returns once i reaches paramCount, so a method with no
     * parameters matches as soon as name, return type and count agree. paramTypes needs at least
     * paramCount entries.
     */
    private static Method findDeclaredMethod(Class clazz, String methodName, Class returnClass, int paramCount, Class[] paramTypes) { for (Method method : clazz.getDeclaredMethods()) { if (method.getName().equals(methodName)) { if (method.getReturnType() == returnClass) { Class[] methodParamTypes = method.getParameterTypes(); if (methodParamTypes.length == paramCount) { for (int i = 0; ; i++) { if (i >= paramCount) return method; if (methodParamTypes[i] != paramTypes[i]) break; } } } } } return null; }
    /**
     * The same two-step search as findFieldInHierarchy, applied to methods: clazz first, then its
     * direct interfaces, returning the first non-null result.
     */
    private static Method findMethodInHierarchy(Class clazz, String methodName, Class returnClass, int paramCount, Class[] paramTypes) { Method m = linkLookup(clazz, methodName, returnClass, paramCount, paramTypes); if (m != null) return m; Class[] c = clazz.getInterfaces(); if (c != null) for (int i = 0; i < c.length; i++) { m = linkLookup2(c[i], methodName, returnClass, paramCount, paramTypes); if (m != null) return m; } return null; }
    /**
     * Resolves a method slot. After the owner token and the name, every token ends with a
     * backspace; their count is paramCount, the last token is the return type and the earlier ones
     * are the parameter types. Example: three tokens after the name give two parameter types and a
     * return type. The class chain is searched first, then the direct interfaces of each class in
     * that chain. A hit is cached in the slot; otherwise a RuntimeException names the class,
     * return type, method and parameter types.
     */
    private static Method resolveMethod(long methodToken) { int index = linkIndex3(methodToken); Object cache = cacheValues[index]; if (cache instanceof String) { String desc = cacheStrings[index]; int pos = desc.indexOf('\b'); Class clazz = linkClass4(Long.parseLong(desc.substring(0, pos), 36)); int pos2 = ++pos; pos = desc.indexOf('\b', pos2); String name = desc.substring(pos2, pos); pos2 = ++pos; int paramCount = -1; int posTmp = pos; do { paramCount++; posTmp++; } while ((posTmp = desc.indexOf('\b', posTmp)) > -1); Class[] paramTypes = new Class[paramCount - 1]; Class returnClass = null; for (int i = 0; i < paramCount; i++) { pos = desc.indexOf('\b', pos2); returnClass = linkClass5(Long.parseLong(desc.substring(pos2, pos), 36)); if (i < paramCount - 1) paramTypes[i] = returnClass; pos2 = ++pos; } Class clazz2 = clazz; while (true) { Method ret = linkLookup3(clazz2, name, returnClass, paramCount - 1, paramTypes); if (ret != null) { cacheValues[index] = ret; return ret; } if (clazz2.getName().equals("")) break; Class searched = clazz2; clazz2 = clazz2.getSuperclass(); if (clazz2 == null) { clazz2 = linkClass6(107591675262000L); if (clazz2 == searched) break; } } clazz2 = clazz; while (true) { Class[] interfaces = clazz2.getInterfaces(); if (interfaces != null) for (int i = 0; i < interfaces.length; i++) { Method ret = linkLookup4(interfaces[i], name, returnClass, paramCount - 1, paramTypes); if (ret != null) { cacheValues[index] = ret; return ret; } } if (clazz2.getName().equals("")) break; clazz2 = clazz2.getSuperclass(); if (clazz2 == null) { clazz2 = linkClass7(107591675262000L); } } StringBuffer sb = new StringBuffer(); sb.append("").append(clazz.getName()).append(' ').append(returnClass.getName()).append(' ').append(name).append('('); int i = 0; while (i < (paramCount - 1)) { sb.append(paramTypes[i].getName()); if (++i < (paramCount - 1)) sb.append(""); } sb.append(')'); throw new RuntimeException(sb.toString()); } return (Method) cache; }
    /**
     * Bootstrap for the call sites. The decrypted info splits into an opcode, a class name, a
     * method name and a method descriptor. JVM opcodes 182 and 185 (invokevirtual,
     * invokeinterface) bind a virtual handle, 184 (invokestatic) binds a static one, and any other
     * value fails. Any failure becomes a BootstrapMethodError that carries no cause.
     */
    private static Object bootstrap(MethodHandles.Lookup calleeLookup, String name, MethodType callType, String info) { try { String[] inf = decrypt(info, 1129669685).split(decrypt("", -1675448757));
            int opcode = Integer.valueOf(inf[0]); String className = inf[1]; String methodName = inf[2]; String descriptor = inf[3]; MethodHandle target;
            // Class.forName here uses the loader of EntitySize, the same loader used to parse the
            // descriptor, so the called class must be visible to it. The handle is adapted to the
            // call site's type and passed to a class loaded by a resolved name. The handle that
            // class returns becomes the target of a ConstantCallSite.
            try { ClassLoader callerLoader = EntitySize.class.getClassLoader(); Class<?> calledClazz = Class.forName(className); MethodType calledType = MethodType.fromMethodDescriptorString(descriptor, callerLoader); switch(opcode) { case 182 : case 185 : target = calleeLookup.findVirtual(calledClazz, methodName, calledType); break; case 184 : target = calleeLookup.findStatic(calledClazz, methodName, calledType); break; default: throw new BootstrapMethodError(); } target = target.asType(callType); Class<?> mlibClazz = Class.forName(decrypt("", 678839127)); Class<?> handleClazz = Class.forName(decrypt("", 247530442)); Object mlib = mlibClazz.getConstructor(handleClazz).newInstance(target); mlibClazz.getMethod(decrypt("", 722420586), handleClazz).invoke(mlib, target);
                Method getHandle = mlib.getClass().getMethod(decrypt("", -1191784991)); return new ConstantCallSite((MethodHandle) getHandle.invoke(mlib)); } catch (Throwable e) { throw new BootstrapMethodError(); } } catch (Throwable e) { throw new BootstrapMethodError(); } }
    // the key also depends on the name of the calling method
    private static String decrypt(String data, int key) { byte[] raw = DatatypeConverter.parseHexBinary(data); String callerMethodName = new Throwable().getStackTrace()[1].getMethodName(); int keyc = callerMethodName.hashCode();

        // Each byte is XORed with a mask built from a 26-byte cycle, the rounds below and the
        // current key. parseHexBinary gives one byte per two hex digits, and new String decodes
        // the bytes with the platform default charset.
        for (int i = 0; i < raw.length; i++) {
            byte keyb;
            // The index i is never negative, so i % 26 always falls between 0 and 25 and the
            // default branch is never taken.
            switch (i % 26) { case 0: keyb = 3; break; case 1: keyb = -47; break; case 2: keyb = -127; break; case 3: keyb = -61; break; case 4: keyb = -1; break; case 5: keyb = -83; break; case 6: keyb = -37; break; case 7: keyb = 101; break; case 8: keyb = 71; break; case 9: keyb = -84; break; case 10: keyb = -73; break; case 11: keyb = -50; break; case 12: keyb = 40; break; case 13: keyb = 54; break; case 14: keyb = 54; break; case 15: keyb = 114; break; case 16: keyb = -44; break; case 17: keyb = -115; break; case 18: keyb = 116; break; case 19: keyb = 86; break; case 20: keyb = -112; break; case 21: keyb = -20; break; case 22: keyb = 65; break; case 23: keyb = 20; break; case 24: keyb = 11; break; case 25: keyb = -95; break; default: throw new BootstrapMethodError(); }
            int constant2 = 26;
            // The round count is key % 3, which is zero or negative for a negative key, so such
            // keys get no rounds. Example: 1129669685 leaves remainder 2, giving two rounds for
            // the first byte. key is XORed with the caller's hash in each round and never reset,
            // so later bytes can get a different count, while constant2 starts again at 26 for
            // every byte.
            for (int j = 0; j < (key % 3); j++) { key ^= keyc; constant2 = (constant2 >>> j) | (constant2 << -j); keyb ^= (constant2 - 1); ++constant2; }
            // The final mask mixes the counter with the possibly changed key. Only the low eight
            // bits matter, because the result is stored back into a byte.
            keyb ^= (constant2 ^ key); raw[i] ^= keyb;
        } return new String(raw);
    }

    /**
     * Throws any Throwable unchecked. T is inferred as RuntimeException at the call sites, and
     * erasure removes the cast, so checked exceptions pass the compiler without being declared.
     * The RuntimeException return type only lets callers write throw rethrow(x); the method never
     * returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T { throw (T) ex; }
    /**
     * Binds slot 0 once with a void, no-argument call type, then invokes its target on every call.
     * A LinkageError from binding is stored, and get rethrows it here and on every later call.
     */
    private static void initLinkage() { CallSiteLinker ret = CallSiteLinker.cells.get(0); if (ret == null) try { ret = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", voidNoArgsType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(0, null, cex); } try { ((CallSite) ret.get()).getTarget().invokeExact(); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    /**
     * Finds the static bootstrap method on EntitySize with bootstrapType once.
     * CallSiteLinker.failure turns a reflective failure into the matching LinkageError, which is
     * cached, so later calls rethrow the same error.
     */
    private static MethodHandle bootstrapHandle() { CallSiteLinker ret = CallSiteLinker.cells.get(1); if (ret == null) try { ret = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(EntitySize.class, "", bootstrapType()), null); } catch (ReflectiveOperationException ex) { ret = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex)); } catch (LinkageError ex) { ret = CallSiteLinker.keep(1, null, ex); } return (MethodHandle) ret.get(); }
    /**
     * The type (Lookup, String, MethodType, String) returning Object matches the parameters and
     * return type of bootstrap.
     */
    private static MethodType bootstrapType() { Class<?>[] args = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class }; return MethodType.methodType(Object.class, args); }
    private static MethodType voidNoArgsType() { Class<?>[] args = new Class[] { }; return MethodType.methodType(void.class, args); }
    /**
     * Template for the link methods that follow. Each one binds its own slot once through
     * CallSiteLinker.site and reuses that site afterwards. invokeExact requires the static types
     * at the call to match the site type exactly, which is why results are cast and arguments keep
     * their declared types. Exceptions from the target pass through unchanged via pass.
     */
    private static Object[] wrapArgs(Object obj) { CallSiteLinker ret = CallSiteLinker.cells.get(2); if (ret == null) try { ret = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(2, null, cex); } try { return (Object[]) ((CallSite) ret.get()).getTarget().invokeExact(obj); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static MethodType objectToArrayType() { Class<?>[] args = new Class[] { Object.class }; return MethodType.methodType(Object[].class, args); }
    /**
     * Forwards the int pair to the site's target. The type (int, int) returning String must equal
     * the type of the bound target, or site throws WrongMethodTypeException.
     */
    private static String linkString(int pos1, int pos2) { CallSiteLinker ret = CallSiteLinker.cells.get(3); if (ret == null) try { ret = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairToStringType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(3, null, cex); } try { return (String) ((CallSite) ret.get()).getTarget().invokeExact(pos1, pos2); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static MethodType intPairToStringType() { Class<?>[] args = new Class[] { int.class, int.class }; return MethodType.methodType(String.class, args); }
    /**
     * Returns a reflected Method for a 64-bit token. The static initializer passes
     * 776339943808085, and the same token also goes to several numbered copies called in the
     * entity constructor.
     */
    private static Method linkMethod(long methodTokens) { CallSiteLinker ret = CallSiteLinker.cells.get(4); if (ret == null) try { ret = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(4, null, cex); } try { return (Method) ((CallSite) ret.get()).getTarget().invokeExact(methodTokens); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static MethodType longToMethodType() { Class<?>[] args = new Class[] { long.class }; return MethodType.methodType(Method.class, args); }
    /**
     * Slot 5 uses an Object-to-ClassNotFoundException type, and the result is cast, so the bound
     * target must produce that exception type.
     */
    private static ClassNotFoundException linkException(Object obj) { CallSiteLinker ret = CallSiteLinker.cells.get(5); if (ret == null) try { ret = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToExceptionType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(5, null, cex); } try { return (ClassNotFoundException) ((CallSite) ret.get()).getTarget().invokeExact(obj); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static MethodType objectToExceptionType() { Class<?>[] args = new Class[] { Object.class }; return MethodType.methodType(ClassNotFoundException.class, args); }
    /**
     * Same type as wrapArgs but its own slot, 6, so each call location in the constructor links a
     * separate call site even when the types match.
     */
    private static Object[] wrapArgs2(Object obj) { CallSiteLinker ret = CallSiteLinker.cells.get(6); if (ret == null) try { ret = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(6, null, cex); } try { return (Object[]) ((CallSite) ret.get()).getTarget().invokeExact(obj); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static String linkString2(int pos1, int pos2) { CallSiteLinker ret = CallSiteLinker.cells.get(7); if (ret == null) try { ret = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairToStringType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(7, null, cex); } try { return (String) ((CallSite) ret.get()).getTarget().invokeExact(pos1, pos2); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static Method linkMethod2(long methodTokens) { CallSiteLinker ret = CallSiteLinker.cells.get(8); if (ret == null) try { ret = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(8, null, cex); } try { return (Method) ((CallSite) ret.get()).getTarget().invokeExact(methodTokens); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    /**
     * The constructor reads the returned Field with a null receiver, so the token must describe a
     * static field.
     */
    private static Field linkFieldByLong(long classAndNameTokens) { CallSiteLinker ret = CallSiteLinker.cells.get(9); if (ret == null) try { ret = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToFieldType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(9, null, cex); } try { return (Field) ((CallSite) ret.get()).getTarget().invokeExact(classAndNameTokens); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static MethodType longToFieldType() { Class<?>[] args = new Class[] { long.class }; return MethodType.methodType(Field.class, args); }
    private static Object[] wrapArgs3(Object obj) { CallSiteLinker ret = CallSiteLinker.cells.get(10); if (ret == null) try { ret = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(10, null, cex); } try { return (Object[]) ((CallSite) ret.get()).getTarget().invokeExact(obj); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static String linkString3(int pos1, int pos2) { CallSiteLinker ret = CallSiteLinker.cells.get(11); if (ret == null) try { ret = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairToStringType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(11, null, cex); } try { return (String) ((CallSite) ret.get()).getTarget().invokeExact(pos1, pos2); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static Method linkMethod3(long methodTokens) { CallSiteLinker ret = CallSiteLinker.cells.get(12); if (ret == null) try { ret = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(12, null, cex); } try { return (Method) ((CallSite) ret.get()).getTarget().invokeExact(methodTokens); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    /**
     * The empty array returned here is the argument list for the first reflective call on the
     * entity in the constructor, so that method takes no parameters.
     */
    private static Object[] linkEmptyArgs() { CallSiteLinker ret = CallSiteLinker.cells.get(13); if (ret == null) try { ret = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToArrayType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(13, null, cex); } try { return (Object[]) ((CallSite) ret.get()).getTarget().invokeExact(); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static MethodType noArgsToArrayType() { Class<?>[] args = new Class[] { }; return MethodType.methodType(Object[].class, args); }
    private static Method linkMethod4(long methodTokens) { CallSiteLinker ret = CallSiteLinker.cells.get(14); if (ret == null) try { ret = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(14, null, cex); } try { return (Method) ((CallSite) ret.get()).getTarget().invokeExact(methodTokens); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static Object[] wrapArgs4(Object obj) { CallSiteLinker ret = CallSiteLinker.cells.get(15); if (ret == null) try { ret = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(15, null, cex); } try { return (Object[]) ((CallSite) ret.get()).getTarget().invokeExact(obj); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static String linkString4(int pos1, int pos2) { CallSiteLinker ret = CallSiteLinker.cells.get(16); if (ret == null) try { ret = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairToStringType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(16, null, cex); } try { return (String) ((CallSite) ret.get()).getTarget().invokeExact(pos1, pos2); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static Method linkMethod5(long methodTokens) { CallSiteLinker ret = CallSiteLinker.cells.get(17); if (ret == null) try { ret = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(17, null, cex); } try { return (Method) ((CallSite) ret.get()).getTarget().invokeExact(methodTokens); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    /**
     * The boolean is boxed into the returned array. The constructor passes true and hands the
     * array straight to the reflective call that follows.
     */
    private static Object[] linkBooleanArgs(boolean flag) { CallSiteLinker ret = CallSiteLinker.cells.get(18); if (ret == null) try { ret = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanToArrayType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(18, null, cex); } try { return (Object[]) ((CallSite) ret.get()).getTarget().invokeExact(flag); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static MethodType booleanToArrayType() { Class<?>[] args = new Class[] { boolean.class }; return MethodType.methodType(Object[].class, args); }
    private static Method linkMethod6(long methodTokens) { CallSiteLinker ret = CallSiteLinker.cells.get(19); if (ret == null) try { ret = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(19, null, cex); } try { return (Method) ((CallSite) ret.get()).getTarget().invokeExact(methodTokens); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    /**
     * Holds the receiver and the argument array for the constructor's call on entityMethod, in
     * that order.
     */
    private static Object[] linkPairArgs(Object obj1, Object obj2) { CallSiteLinker ret = CallSiteLinker.cells.get(20); if (ret == null) try { ret = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", pairToArrayType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(20, null, cex); } try { return (Object[]) ((CallSite) ret.get()).getTarget().invokeExact(obj1, obj2); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static MethodType pairToArrayType() { Class<?>[] args = new Class[] { Object.class, Object.class }; return MethodType.methodType(Object[].class, args); }
    private static Method linkMethod7(long methodTokens) { CallSiteLinker ret = CallSiteLinker.cells.get(21); if (ret == null) try { ret = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(21, null, cex); } try { return (Method) ((CallSite) ret.get()).getTarget().invokeExact(methodTokens); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static Object[] wrapArgs5(Object obj) { CallSiteLinker ret = CallSiteLinker.cells.get(22); if (ret == null) try { ret = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(22, null, cex); } try { return (Object[]) ((CallSite) ret.get()).getTarget().invokeExact(obj); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    /**
     * Token 1095017673005642 is also passed to linkMethod9. The constructor invokes this result on
     * widthField and the other on heightField, with the entity value as the argument.
     */
    private static Method linkMethod8(long methodTokens) { CallSiteLinker ret = CallSiteLinker.cells.get(23); if (ret == null) try { ret = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(23, null, cex); } try { return (Method) ((CallSite) ret.get()).getTarget().invokeExact(methodTokens); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static Object[] wrapArgs6(Object obj) { CallSiteLinker ret = CallSiteLinker.cells.get(24); if (ret == null) try { ret = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(24, null, cex); } try { return (Object[]) ((CallSite) ret.get()).getTarget().invokeExact(obj); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static Method linkMethod9(long methodTokens) { CallSiteLinker ret = CallSiteLinker.cells.get(25); if (ret == null) try { ret = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(25, null, cex); } try { return (Method) ((CallSite) ret.get()).getTarget().invokeExact(methodTokens); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static Object[] wrapArgs7(Object obj) { CallSiteLinker ret = CallSiteLinker.cells.get(26); if (ret == null) try { ret = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(26, null, cex); } try { return (Object[]) ((CallSite) ret.get()).getTarget().invokeExact(obj); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static String linkString5(int pos1, int pos2) { CallSiteLinker ret = CallSiteLinker.cells.get(27); if (ret == null) try { ret = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairToStringType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(27, null, cex); } try { return (String) ((CallSite) ret.get()).getTarget().invokeExact(pos1, pos2); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static Method linkMethod10(long methodTokens) { CallSiteLinker ret = CallSiteLinker.cells.get(28); if (ret == null) try { ret = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(28, null, cex); } try { return (Method) ((CallSite) ret.get()).getTarget().invokeExact(methodTokens); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static Object[] wrapArgs8(Object obj) { CallSiteLinker ret = CallSiteLinker.cells.get(29); if (ret == null) try { ret = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(29, null, cex); } try { return (Object[]) ((CallSite) ret.get()).getTarget().invokeExact(obj); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static String linkString6(int pos1, int pos2) { CallSiteLinker ret = CallSiteLinker.cells.get(30); if (ret == null) try { ret = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairToStringType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(30, null, cex); } try { return (String) ((CallSite) ret.get()).getTarget().invokeExact(pos1, pos2); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static Method linkMethod11(long methodTokens) { CallSiteLinker ret = CallSiteLinker.cells.get(31); if (ret == null) try { ret = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(31, null, cex); } try { return (Method) ((CallSite) ret.get()).getTarget().invokeExact(methodTokens); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static Object[] wrapArgs9(Object obj) { CallSiteLinker ret = CallSiteLinker.cells.get(32); if (ret == null) try { ret = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(32, null, cex); } try { return (Object[]) ((CallSite) ret.get()).getTarget().invokeExact(obj); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static String linkString7(int pos1, int pos2) { CallSiteLinker ret = CallSiteLinker.cells.get(33); if (ret == null) try { ret = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairToStringType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(33, null, cex); } try { return (String) ((CallSite) ret.get()).getTarget().invokeExact(pos1, pos2); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static Method linkMethod12(long methodTokens) { CallSiteLinker ret = CallSiteLinker.cells.get(34); if (ret == null) try { ret = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(34, null, cex); } try { return (Method) ((CallSite) ret.get()).getTarget().invokeExact(methodTokens); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static Object[] wrapArgs10(Object obj) { CallSiteLinker ret = CallSiteLinker.cells.get(35); if (ret == null) try { ret = CallSiteLinker.keep(35, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(35, null, cex); } try { return (Object[]) ((CallSite) ret.get()).getTarget().invokeExact(obj); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static String linkString8(int pos1, int pos2) { CallSiteLinker ret = CallSiteLinker.cells.get(36); if (ret == null) try { ret = CallSiteLinker.keep(36, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairToStringType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(36, null, cex); } try { return (String) ((CallSite) ret.get()).getTarget().invokeExact(pos1, pos2); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static Method linkMethod13(long methodTokens) { CallSiteLinker ret = CallSiteLinker.cells.get(37); if (ret == null) try { ret = CallSiteLinker.keep(37, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(37, null, cex); } try { return (Method) ((CallSite) ret.get()).getTarget().invokeExact(methodTokens); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static Object[] linkBooleanArgs2(boolean flag) { CallSiteLinker ret = CallSiteLinker.cells.get(38); if (ret == null) try { ret = CallSiteLinker.keep(38, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanToArrayType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(38, null, cex); } try { return (Object[]) ((CallSite) ret.get()).getTarget().invokeExact(flag); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    /**
     * Token 1033082964378147 is also passed to linkMethod16. The constructor invokes both results
     * on a freshly resolved Field with a single true argument.
     */
    private static Method linkMethod14(long methodTokens) { CallSiteLinker ret = CallSiteLinker.cells.get(39); if (ret == null) try { ret = CallSiteLinker.keep(39, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(39, null, cex); } try { return (Method) ((CallSite) ret.get()).getTarget().invokeExact(methodTokens); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static Object[] wrapArgs11(Object obj) { CallSiteLinker ret = CallSiteLinker.cells.get(40); if (ret == null) try { ret = CallSiteLinker.keep(40, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(40, null, cex); } try { return (Object[]) ((CallSite) ret.get()).getTarget().invokeExact(obj); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static String linkString9(int pos1, int pos2) { CallSiteLinker ret = CallSiteLinker.cells.get(41); if (ret == null) try { ret = CallSiteLinker.keep(41, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairToStringType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(41, null, cex); } try { return (String) ((CallSite) ret.get()).getTarget().invokeExact(pos1, pos2); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static Method linkMethod15(long methodTokens) { CallSiteLinker ret = CallSiteLinker.cells.get(42); if (ret == null) try { ret = CallSiteLinker.keep(42, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(42, null, cex); } try { return (Method) ((CallSite) ret.get()).getTarget().invokeExact(methodTokens); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static Object[] linkBooleanArgs3(boolean flag) { CallSiteLinker ret = CallSiteLinker.cells.get(43); if (ret == null) try { ret = CallSiteLinker.keep(43, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanToArrayType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(43, null, cex); } try { return (Object[]) ((CallSite) ret.get()).getTarget().invokeExact(flag); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static Method linkMethod16(long methodTokens) { CallSiteLinker ret = CallSiteLinker.cells.get(44); if (ret == null) try { ret = CallSiteLinker.keep(44, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(44, null, cex); } try { return (Method) ((CallSite) ret.get()).getTarget().invokeExact(methodTokens); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static Object[] wrapArgs12(Object obj) { CallSiteLinker ret = CallSiteLinker.cells.get(45); if (ret == null) try { ret = CallSiteLinker.keep(45, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(45, null, cex); } try { return (Object[]) ((CallSite) ret.get()).getTarget().invokeExact(obj); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static String linkString10(int pos1, int pos2) { CallSiteLinker ret = CallSiteLinker.cells.get(46); if (ret == null) try { ret = CallSiteLinker.keep(46, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairToStringType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(46, null, cex); } try { return (String) ((CallSite) ret.get()).getTarget().invokeExact(pos1, pos2); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static Method linkMethod17(long methodTokens) { CallSiteLinker ret = CallSiteLinker.cells.get(47); if (ret == null) try { ret = CallSiteLinker.keep(47, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(47, null, cex); } try { return (Method) ((CallSite) ret.get()).getTarget().invokeExact(methodTokens); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static Object[] wrapArgs13(Object obj) { CallSiteLinker ret = CallSiteLinker.cells.get(48); if (ret == null) try { ret = CallSiteLinker.keep(48, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(48, null, cex); } try { return (Object[]) ((CallSite) ret.get()).getTarget().invokeExact(obj); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static String linkString11(int pos1, int pos2) { CallSiteLinker ret = CallSiteLinker.cells.get(49); if (ret == null) try { ret = CallSiteLinker.keep(49, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairToStringType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(49, null, cex); } try { return (String) ((CallSite) ret.get()).getTarget().invokeExact(pos1, pos2); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static Method linkMethod18(long methodTokens) { CallSiteLinker ret = CallSiteLinker.cells.get(50); if (ret == null) try { ret = CallSiteLinker.keep(50, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(50, null, cex); } try { return (Method) ((CallSite) ret.get()).getTarget().invokeExact(methodTokens); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static Object[] wrapArgs14(Object obj) { CallSiteLinker ret = CallSiteLinker.cells.get(51); if (ret == null) try { ret = CallSiteLinker.keep(51, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(51, null, cex); } try { return (Object[]) ((CallSite) ret.get()).getTarget().invokeExact(obj); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static String linkString12(int pos1, int pos2) { CallSiteLinker ret = CallSiteLinker.cells.get(52); if (ret == null) try { ret = CallSiteLinker.keep(52, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairToStringType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(52, null, cex); } try { return (String) ((CallSite) ret.get()).getTarget().invokeExact(pos1, pos2); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static Method linkMethod19(long methodTokens) { CallSiteLinker ret = CallSiteLinker.cells.get(53); if (ret == null) try { ret = CallSiteLinker.keep(53, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(53, null, cex); } try { return (Method) ((CallSite) ret.get()).getTarget().invokeExact(methodTokens); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    /**
     * Slot 54 maps a long token to an int slot index. loadClass depends on it before reading
     * cacheValues.
     */
    private static int linkIndex(long indyIndexAndStr) { CallSiteLinker ret = CallSiteLinker.cells.get(54); if (ret == null) try { ret = CallSiteLinker.keep(54, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(54, null, cex); } try { return (int) ((CallSite) ret.get()).getTarget().invokeExact(indyIndexAndStr); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static MethodType longToIntType() { Class<?>[] args = new Class[] { long.class }; return MethodType.methodType(int.class, args); }
    /**
     * Three Object arguments and a Field result. findFieldInHierarchy uses this slot for the class
     * itself and linkField2 for its interfaces.
     */
    private static Field linkField(Object obj1, Object obj2, Object obj3) { CallSiteLinker ret = CallSiteLinker.cells.get(55); if (ret == null) try { ret = CallSiteLinker.keep(55, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", tripleToFieldType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(55, null, cex); } try { return (Field) ((CallSite) ret.get()).getTarget().invokeExact(obj1, obj2, obj3); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static MethodType tripleToFieldType() { Class<?>[] args = new Class[] { Object.class, Object.class, Object.class }; return MethodType.methodType(Field.class, args); }
    private static Field linkField2(Object obj1, Object obj2, Object obj3) { CallSiteLinker ret = CallSiteLinker.cells.get(56); if (ret == null) try { ret = CallSiteLinker.keep(56, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", tripleToFieldType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(56, null, cex); } try { return (Field) ((CallSite) ret.get()).getTarget().invokeExact(obj1, obj2, obj3); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    /**
     * Slot index for resolveField. It is a separate site from linkIndex even though the type is
     * the same.
     */
    private static int linkIndex2(long fieldToken) { CallSiteLinker ret = CallSiteLinker.cells.get(57); if (ret == null) try { ret = CallSiteLinker.keep(57, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(57, null, cex); } try { return (int) ((CallSite) ret.get()).getTarget().invokeExact(fieldToken); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    /**
     * Returns a Class for a base-36 token. resolveField uses this for the owner, linkClass2 for
     * the field type, and linkClass3 for the class searched after a null superclass.
     */
    private static Class linkClass(long classNameToken) { CallSiteLinker ret = CallSiteLinker.cells.get(58); if (ret == null) try { ret = CallSiteLinker.keep(58, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(58, null, cex); } try { return (Class) ((CallSite) ret.get()).getTarget().invokeExact(classNameToken); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static MethodType longToClassType() { Class<?>[] args = new Class[] { long.class }; return MethodType.methodType(Class.class, args); }
    private static Class linkClass2(long classNameToken) { CallSiteLinker ret = CallSiteLinker.cells.get(59); if (ret == null) try { ret = CallSiteLinker.keep(59, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(59, null, cex); } try { return (Class) ((CallSite) ret.get()).getTarget().invokeExact(classNameToken); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    /**
     * Used by resolveField for each class it climbs through, while linkField4 checks that class's
     * direct interfaces.
     */
    private static Field linkField3(Object obj1, Object obj2, Object obj3) { CallSiteLinker ret = CallSiteLinker.cells.get(60); if (ret == null) try { ret = CallSiteLinker.keep(60, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", tripleToFieldType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(60, null, cex); } try { return (Field) ((CallSite) ret.get()).getTarget().invokeExact(obj1, obj2, obj3); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static Field linkField4(Object obj1, Object obj2, Object obj3) { CallSiteLinker ret = CallSiteLinker.cells.get(61); if (ret == null) try { ret = CallSiteLinker.keep(61, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", tripleToFieldType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(61, null, cex); } try { return (Field) ((CallSite) ret.get()).getTarget().invokeExact(obj1, obj2, obj3); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static Class linkClass3(long classNameToken) { CallSiteLinker ret = CallSiteLinker.cells.get(62); if (ret == null) try { ret = CallSiteLinker.keep(62, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(62, null, cex); } try { return (Class) ((CallSite) ret.get()).getTarget().invokeExact(classNameToken); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    /**
     * Method lookup with five arguments, the last a Class[] of parameter types.
     * findMethodInHierarchy uses this slot for the class and linkLookup2 for its interfaces.
     */
    private static Method linkLookup(Object obj1, Object obj2, Object obj3, int num, Class[] arr) { CallSiteLinker ret = CallSiteLinker.cells.get(63); if (ret == null) try { ret = CallSiteLinker.keep(63, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupArgsToMethodType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(63, null, cex); } try { return (Method) ((CallSite) ret.get()).getTarget().invokeExact(obj1, obj2, obj3, num, arr); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static MethodType lookupArgsToMethodType() { Class<?>[] args = new Class[] { Object.class, Object.class, Object.class, int.class, Class[].class }; return MethodType.methodType(Method.class, args); }
    private static Method linkLookup2(Object obj1, Object obj2, Object obj3, int num, Class[] arr) { CallSiteLinker ret = CallSiteLinker.cells.get(64); if (ret == null) try { ret = CallSiteLinker.keep(64, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupArgsToMethodType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(64, null, cex); } try { return (Method) ((CallSite) ret.get()).getTarget().invokeExact(obj1, obj2, obj3, num, arr); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    /**
     * Slot index for resolveMethod, bound separately from linkIndex and linkIndex2.
     */
    private static int linkIndex3(long methodToken) { CallSiteLinker ret = CallSiteLinker.cells.get(65); if (ret == null) try { ret = CallSiteLinker.keep(65, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(65, null, cex); } try { return (int) ((CallSite) ret.get()).getTarget().invokeExact(methodToken); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static Class linkClass4(long classNameToken) { CallSiteLinker ret = CallSiteLinker.cells.get(66); if (ret == null) try { ret = CallSiteLinker.keep(66, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(66, null, cex); } try { return (Class) ((CallSite) ret.get()).getTarget().invokeExact(classNameToken); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static Class linkClass5(long classNameToken) { CallSiteLinker ret = CallSiteLinker.cells.get(67); if (ret == null) try { ret = CallSiteLinker.keep(67, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(67, null, cex); } try { return (Class) ((CallSite) ret.get()).getTarget().invokeExact(classNameToken); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    /**
     * resolveMethod uses this slot while climbing superclasses and linkLookup4 for interfaces.
     * linkClass4 supplies the owner, linkClass5 the parameter and return types, and linkClass6 and
     * linkClass7 the class used after a null superclass.
     */
    private static Method linkLookup3(Object obj1, Object obj2, Object obj3, int num, Class[] arr) { CallSiteLinker ret = CallSiteLinker.cells.get(68); if (ret == null) try { ret = CallSiteLinker.keep(68, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupArgsToMethodType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(68, null, cex); } try { return (Method) ((CallSite) ret.get()).getTarget().invokeExact(obj1, obj2, obj3, num, arr); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static Class linkClass6(long classNameToken) { CallSiteLinker ret = CallSiteLinker.cells.get(69); if (ret == null) try { ret = CallSiteLinker.keep(69, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(69, null, cex); } try { return (Class) ((CallSite) ret.get()).getTarget().invokeExact(classNameToken); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    private static Method linkLookup4(Object obj1, Object obj2, Object obj3, int num, Class[] arr) { CallSiteLinker ret = CallSiteLinker.cells.get(70); if (ret == null) try { ret = CallSiteLinker.keep(70, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupArgsToMethodType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(70, null, cex); } try { return (Method) ((CallSite) ret.get()).getTarget().invokeExact(obj1, obj2, obj3, num, arr); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    /**
     * Uses slot 71, the highest index of the 72-entry array in CallSiteLinker.
     */
    private static Class linkClass7(long classNameToken) { CallSiteLinker ret = CallSiteLinker.cells.get(71); if (ret == null) try { ret = CallSiteLinker.keep(71, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null); } catch (LinkageError cex) { ret = CallSiteLinker.keep(71, null, cex); } try { return (Class) ((CallSite) ret.get()).getTarget().invokeExact(classNameToken); } catch (Throwable ex) { throw CallSiteLinker.pass(ex); } }
    /**
     * Holds one slot's outcome: the bound value, or the LinkageError raised while binding. keep
     * publishes with compareAndSet from null, so when two threads bind the same slot, both get the
     * first stored cell and the other result is dropped. get rethrows a stored error on every
     * call, so a failed binding is never retried. site checks that the bootstrap returned a
     * CallSite whose target type equals args[2]. failure maps reflective exceptions to matching
     * LinkageError subclasses, keeping the cause. pass throws unchecked, like rethrow.
     */
    private static final class CallSiteLinker { static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(72); final Object value; final LinkageError error; CallSiteLinker(Object value, LinkageError error) { this.value = value; this.error = error; } static CallSiteLinker keep(int cell, Object value, LinkageError error) { cells.compareAndSet(cell, null, new CallSiteLinker(value, error)); return cells.get(cell); } Object get() { if (error != null) throw error; return value; } static Object site(MethodHandle bootstrap, Object... args) { try { Object ret = bootstrap.invokeWithArguments(args); if (!(ret instanceof CallSite)) throw new ClassCastException(); CallSite site = (CallSite) ret; if (!site.getTarget().type().equals(args[2])) throw new WrongMethodTypeException(); return site; } catch (Error e) { throw e; } catch (Throwable ex) { throw new BootstrapMethodError(ex); } } static Object constant(MethodHandle bootstrap, Object... args) { try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args)); } catch (Error e) { throw e; } catch (Throwable ex) { throw new BootstrapMethodError(ex); } } static LinkageError failure(ReflectiveOperationException ex) { if (ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause(); LinkageError ret = new IncompatibleClassChangeError(ex.getMessage()); if (ex instanceof IllegalAccessException) ret = new IllegalAccessError(ex.getMessage()); if (ex instanceof NoSuchMethodException) ret = new NoSuchMethodError(ex.getMessage()); if (ex instanceof NoSuchFieldException) ret = new NoSuchFieldError(ex.getMessage()); ret.initCause(ex.getCause() == null ? ex : ex.getCause()); return ret; } static <T extends Throwable> RuntimeException pass(Throwable ex) throws T { throw (T) ex; } }
}
