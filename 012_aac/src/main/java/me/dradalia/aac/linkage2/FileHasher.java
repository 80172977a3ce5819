package me.dradalia.aac.linkage2;

import java.io.FileInputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class FileHasher {

    private static final String algorithm = decryptString(decodeChars(StringCipher.decode("")));

    /**
     * Hashes the contents of the file at the given path.
     */
    public static byte[] digestFile(String path) {
        try {
            FileInputStream inputStream = new FileInputStream(path);

            byte[] buffer = new byte[1024];
            MessageDigest digest = newDigest(algorithm);
            int length = readChunk(inputStream, buffer);
            // A read of zero bytes is skipped; only -1 ends the stream
            while (length != -1) {
                if (length > 0) {
                    updateDigest(digest, buffer, 0, length);
                }
                length = readChunk(inputStream, buffer);
            }
            closeStream(inputStream);

            return finishDigest(digest);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Hashes the contents of the file at the given path and returns the digest as a hexadecimal string.
     */
    public static String digestFileHex(String file) {
        var hash = "";
        for (byte b : digestFile(file)) {
            hash = builderToString(appendNext(appendPrev(new StringBuilder(), hash),
                                              substringFrom(toRadix(0x100 + (b & 0xFF), 16), 1)));
        }
        return hash;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType, String descriptor) {
        var complete = false;
        Object callSite = null;
        Exception exception = null;
        char[] data;
        while (!complete) {
            try {
                // A single attempt is made; a failure ends the loop below
                complete = true;

                // Generate keys
                var key0 = 0;
                var key1 = 0;
                var key2 = 0;
                var key3 = 0;

                var key = new int[4];
                var keyName = name.toCharArray();
                key[0] = keyName[1] << 16 | keyName[0];
                key[1] = keyName[3] << 16 | keyName[2];
                key[2] = keyName[5] << 16 | keyName[4];
                key[3] = keyName[7] << 16 | keyName[6];

                // Decrypt data
                data = descriptor.toCharArray();
                for (var i = 0; i < data.length; i++) {
                    if (i % 8 == 0) {
                        for (int j = 0; j <= 47; j++) {
                            key1 += key0 + ((key0 << 6) ^ (key0 >> 8)) + (key[j % 4] + j);
                            key0 += key1 + ((key1 << 6) ^ (key1 >> 8)) + (key[j % 4] + j);

                            key3 += key2 + ((key2 << 6) ^ (key2 >> 8)) + (key[j % 4] + j);
                            key2 += key3 + ((key3 << 6) ^ (key3 >> 8)) + (key[j % 4] + j);
                        }
                    }
                    switch (i % 8) {
                        case 0, 4 -> data[i] ^= key0 >> 16;
                        case 1, 5 -> data[i] ^= key1;
                        case 2, 6 -> data[i] ^= key2 >> 16;
                        case 3, 7 -> data[i] ^= key3;
                    }
                }

                var clazz = Class.forName(new String(data, 2, data[1]));
                var handle = switch (data[0]) {
                    case 184 -> lookup.findStatic(clazz,
                                                  new String(data, data[1] + 3, data[data[1] + 2]),
                                                  MethodType.fromMethodDescriptorString(new String(data,
                                                                                                   data[1] + data[data[1] + 2] + 3,
                                                                                                   data.length - (data[1] + data[data[1] + 2] + 3)),
                                                                                        FileHasher.class.getClassLoader()));
                    default ->
                        // Virtual method
                            lookup.findVirtual(clazz,
                                               new String(data, data[1] + 3, data[data[1] + 2]),
                                               MethodType.fromMethodDescriptorString(new String(data,
                                                                                                data[1] + data[data[1] + 2] + 3,
                                                                                                data.length - (data[1] + data[data[1] + 2] + 3)),
                                                                                     FileHasher.class.getClassLoader()));
                };

                callSite = new ConstantCallSite(handle.asType(methodType));
            } catch (Exception e) {
                exception = e;
            }
        }
        if (exception != null) {
            throw new BootstrapMethodError();
        }
        return callSite;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {throw (T) throwable;}

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                var result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    var result = MethodHandles.identity((Class<?>) arguments[2]);
                    return result.invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            } else {
                var error = new IncompatibleClassChangeError(exception.getMessage());
                if (exception instanceof IllegalAccessException) {
                    error = new IllegalAccessError(exception.getMessage());
                }
                if (exception instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(exception.getMessage());
                }
                if (exception instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(exception.getMessage());
                }

                error.initCause(exception.getCause() == null ? exception : exception.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Generates the MessageDigest for the algorithm specified.
     *
     * @param algorithmName the name of the algorithm to generate a digest for.
     * @return the MessageDigest
     */
    private static MessageDigest newDigest(Object algorithmName) {
        CallSiteLinker callSiteLinker;
        callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                Object callSite = CallSiteLinker.site(bootstrapHandle(),
                                                      MethodHandles.lookup(),
                                                      "",
                                                      digestType(),
                                                      "");
                callSiteLinker = CallSiteLinker.keep(0, callSite, null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(0, null, error);
            }
        }

        MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
        try {
            return (MessageDigest) target.invokeExact(algorithmName);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Generates the cached bootstrap handle for the dynamic call site binding.
     *
     * @return a cached method handle that bootstraps obfuscated calls.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker;
        callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                Object
                        handle =
                        MethodHandles.lookup().findStatic(FileHasher.class, "", bootstrapType());
                callSiteLinker = CallSiteLinker.keep(1, handle, null);
            } catch (ReflectiveOperationException exception) {
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(exception));
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(1, null, error);
            }
        }

        return (MethodHandle) callSiteLinker.get();
    }

    /**
     * The dynamic call site bootstrap handle type.
     *
     * @return the type representing the generated bootstrap method.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                                     new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
    }

    /**
     * The dynamic call site type signature.
     *
     * @return the type with the return type of the method, and the parameters of the localised parameters.
     */
    private static MethodType digestType() {
        return MethodType.methodType(MessageDigest.class, new Class[]{Object.class});
    }

    /**
     * Reads a chunk of data into the given byte array buffer.
     *
     * @param stream the input stream to read from.
     * @param buffer the buffer to fill with read data.
     * @return the amount of data read into the buffer.
     */
    private static int readChunk(Object stream, byte[] buffer) {
        CallSiteLinker callSiteLinker;
        callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                Object callSite = CallSiteLinker.site(bootstrapHandle(),
                                                      MethodHandles.lookup(),
                                                      "",
                                                      readType(),
                                                      "");
                callSiteLinker = CallSiteLinker.keep(2, callSite, null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(2, null, error);
            }
        }

        MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
        try {
            return (int) target.invokeExact(stream, buffer);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * The dynamic call site type signature.
     *
     * @return the type with the return type of the method, and the parameters of the localised parameters.
     */
    private static MethodType readType() {
        return MethodType.methodType(int.class, new Class[]{Object.class, byte[].class});
    }

    /**
     * Closes the input stream.
     *
     * @param stream the input stream to close.
     */
    private static void closeStream(Object stream) {
        CallSiteLinker callSiteLinker;
        callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                Object callSite = CallSiteLinker.site(bootstrapHandle(),
                                                      MethodHandles.lookup(),
                                                      "",
                                                      closeType(),
                                                      "");
                callSiteLinker = CallSiteLinker.keep(3, callSite, null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(3, null, error);
            }
        }

        MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
        try {
            target.invokeExact(stream);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * The dynamic call site type signature.
     *
     * @return the type with the return type of the method, and the parameters of the localised parameters.
     */
    private static MethodType closeType() {
        return MethodType.methodType(void.class, new Class[]{Object.class});
    }

    /**
     * Finishes the digest value returning the digest bytes.
     *
     * @param digest the message digest to finish.
     * @return the digest as a byte array.
     */
    private static byte[] finishDigest(Object digest) {
        CallSiteLinker callSiteLinker;

        callSiteLinker = CallSiteLinker.cells.get(4);

        if (callSiteLinker == null) {
            try {
                Object callSite = CallSiteLinker.site(bootstrapHandle(),
                                                      MethodHandles.lookup(),
                                                      "",
                                                      finishType(),
                                                      "");
                callSiteLinker = CallSiteLinker.keep(4, callSite, null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(4, null, error);
            }
        }

        MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
        try {
            return (byte[]) target.invokeExact(digest);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * The dynamic call site type signature.
     *
     * @return the type with the return type of the method, and the parameters of the localised parameters.
     */
    private static MethodType finishType() {
        return MethodType.methodType(byte[].class, new Class[]{Object.class});
    }

    /**
     * Updates the digest with a chunk of data.
     *
     * @param digest the message digest to update.
     * @param buffer the buffer containing the data to update with.
     * @param offset the offset within the buffer to read from.
     * @param length the amount of bytes available after the offset.
     */
    private static void updateDigest(Object digest, byte[] buffer, int offset, int length) {
        CallSiteLinker callSiteLinker;

        callSiteLinker = CallSiteLinker.cells.get(5);

        if (callSiteLinker == null) {
            try {
                Object callSite = CallSiteLinker.site(bootstrapHandle(),
                                                      MethodHandles.lookup(),
                                                      "",
                                                      updateType(),
                                                      "");
                callSiteLinker = CallSiteLinker.keep(5, callSite, null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(5, null, error);
            }
        }

        MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
        try {
            target.invokeExact(digest, buffer, offset, length);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * The dynamic call site type signature.
     *
     * @return the type with the return type of the method, and the parameters of the localised parameters.
     */
    private static MethodType updateType() {
        return MethodType.methodType(void.class, new Class[]{Object.class, byte[].class, int.class, int.class});
    }

    /**
     * Returns the builder's contents as a string.
     *
     * @param builder the builder to convert.
     * @return the built string.
     */
    private static String builderToString(Object builder) {
        CallSiteLinker callSiteLinker;

        callSiteLinker = CallSiteLinker.cells.get(6);

        if (callSiteLinker == null) {
            try {
                Object callSite = CallSiteLinker.site(bootstrapHandle(),
                                                      MethodHandles.lookup(),
                                                      "",
                                                      objectToStringType(),
                                                      "");
                callSiteLinker = CallSiteLinker.keep(6, callSite, null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(6, null, error);
            }
        }

        MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
        try {
            return (String) target.invokeExact(builder);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * The dynamic call site type signature.
     *
     * @return the type with the return type of the method, and the parameters of the localised parameters.
     */
    private static MethodType objectToStringType() {
        return MethodType.methodType(String.class, new Class[]{Object.class});
    }

    /**
     * Appends the string to the builder passed.
     *
     * @param builder the builder to append to.
     * @param value   the string to append.
     * @return the builder.
     */
    private static StringBuilder appendNext(Object builder, Object value) {
        CallSiteLinker callSiteLinker;

        callSiteLinker = CallSiteLinker.cells.get(7);

        if (callSiteLinker == null) {
            try {
                Object callSite = CallSiteLinker.site(bootstrapHandle(),
                                                      MethodHandles.lookup(),
                                                      "",
                                                      appendType(),
                                                      "");
                callSiteLinker = CallSiteLinker.keep(7, callSite, null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(7, null, error);
            }
        }

        MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
        try {
            return (StringBuilder) target.invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * The dynamic call site type signature.
     *
     * @return the type with the return type of the method, and the parameters of the localised parameters.
     */
    private static MethodType appendType() {
        return MethodType.methodType(StringBuilder.class, new Class[]{Object.class, Object.class});
    }

    /**
     * Appends the string to the builder passed.
     *
     * @param builder the builder to append to.
     * @param value   the string to append.
     * @return the builder.
     */
    private static StringBuilder appendPrev(Object builder, Object value) {
        CallSiteLinker callSiteLinker;

        callSiteLinker = CallSiteLinker.cells.get(8);

        if (callSiteLinker == null) {
            try {
                Object callSite = CallSiteLinker.site(bootstrapHandle(),
                                                      MethodHandles.lookup(),
                                                      "",
                                                      appendType(),
                                                      "");
                callSiteLinker = CallSiteLinker.keep(8, callSite, null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(8, null, error);
            }
        }

        MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
        try {
            return (StringBuilder) target.invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Extracts a substring from the original string starting at the index.
     *
     * @param string     the string to substring.
     * @param beginIndex the index to start the substring at.
     * @return the substring from original.
     */
    private static String substringFrom(Object string, int beginIndex) {
        CallSiteLinker callSiteLinker;

        callSiteLinker = CallSiteLinker.cells.get(9);

        if (callSiteLinker == null) {
            try {
                Object callSite = CallSiteLinker.site(bootstrapHandle(),
                                                      MethodHandles.lookup(),
                                                      "",
                                                      substringType(),
                                                      "");
                callSiteLinker = CallSiteLinker.keep(9, callSite, null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(9, null, error);
            }
        }

        MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
        try {
            return (String) target.invokeExact(string, beginIndex);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * The dynamic call site type signature.
     *
     * @return the type with the return type of the method, and the parameters of the localised parameters.
     */
    private static MethodType substringType() {
        return MethodType.methodType(String.class, new Class[]{Object.class, int.class});
    }

    /**
     * Converts the int to a string using the radix given.
     *
     * @param value the value to convert.
     * @param radix the radix to use to convert.
     * @return the string represented by the value using radix to convert.
     */
    private static String toRadix(int value, int radix) {
        CallSiteLinker callSiteLinker;

        callSiteLinker = CallSiteLinker.cells.get(10);

        if (callSiteLinker == null) {
            try {
                Object callSite = CallSiteLinker.site(bootstrapHandle(),
                                                      MethodHandles.lookup(),
                                                      "",
                                                      toRadixType(),
                                                      "");
                callSiteLinker = CallSiteLinker.keep(10, callSite, null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(10, null, error);
            }
        }

        MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
        try {
            return (String) target.invokeExact(value, radix);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * The dynamic call site type signature.
     *
     * @return the type with the return type of the method, and the parameters of the localised parameters.
     */
    private static MethodType toRadixType() {
        return MethodType.methodType(String.class, new Class[]{int.class, int.class});
    }

    /**
     * Returns the string as an array of its chars.
     *
     * @param string the string to convert.
     * @return the characters of the string.
     */
    private static char[] toChars(Object string) {
        CallSiteLinker callSiteLinker;

        callSiteLinker = CallSiteLinker.cells.get(11);

        if (callSiteLinker == null) {
            try {
                Object callSite = CallSiteLinker.site(bootstrapHandle(),
                                                      MethodHandles.lookup(),
                                                      "",
                                                      toCharsType(),
                                                      "");
                callSiteLinker = CallSiteLinker.keep(11, callSite, null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(11, null, error);
            }
        }

        MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
        try {
            return (char[]) target.invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * The dynamic call site type signature.
     *
     * @return the type with the return type of the method, and the parameters of the localised parameters.
     */
    private static MethodType toCharsType() {
        return MethodType.methodType(char[].class, new Class[]{Object.class});
    }

    /**
     * Returns the string as a new string.
     *
     * @param string the object to convert to a string.
     * @return the resulting string.
     */
    private static String copyString(Object string) {
        CallSiteLinker callSiteLinker;

        callSiteLinker = CallSiteLinker.cells.get(12);

        if (callSiteLinker == null) {
            try {
                Object callSite = CallSiteLinker.site(bootstrapHandle(),
                                                      MethodHandles.lookup(),
                                                      "",
                                                      objectToStringType(),
                                                      "");
                callSiteLinker = CallSiteLinker.keep(12, callSite, null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(12, null, error);
            }
        }

        MethodHandle target = ((CallSite) callSiteLinker.get()).getTarget();
        try {
            return (String) target.invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Converts the string to a character array, XOR-ing a lone character with a fixed key.
     *
     * @param chars The string to convert.
     * @return The character array.
     */
    private static char[] decodeChars(String chars) {
        var c = toChars(chars);
        if (c.length < 2) {
            c[0] ^= 74;
        }
        return c;
    }

    /**
     * XOR decrypt the character array provided.
     *
     * @param c The character array to decrypt.
     * @return The decrypted value.
     */
    private static String decryptString(char[] c) {
        for (int i = 0, length = c.length; i < length; i++) {
            c[i] = (char) (c[i] ^ switch (i % 5) {
                case 0 -> 46;
                case 1 -> 59;
                case 2 -> 118;
                case 3 -> 97;
                default -> 74;
            });
        }

        return copyString(new String(c));
    }
}
