package me.dradalia.aac.bootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;
import me.dradalia.aac.HackManager;
import me.dradalia.aac.callsite.EncryptedStringMap;
import me.dradalia.aac.checks.CommandHandler;
import me.dradalia.aac.commands.AacLogger;
import me.dradalia.aac.linkage.CheckScheduler;

import org.bukkit.Bukkit;

final class PluginBootstrap extends Thread {

    final AAC plugin;

    PluginBootstrap(AAC plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        final int flow = Flags.state;
        final EncryptedStringMap store = new EncryptedStringMap();
        // Create the listener and the checker, then register the listener
        plugin.checksRegistry = new CommandHandler(plugin);
        plugin.helper = new HackManager(plugin);
        Bukkit.getServer().getPluginManager().registerEvents(plugin.checksRegistry, plugin);

        final String key = readKey();
        String fallbackKey = key;
        if (flow == 0) {
            if (matches(fallbackKey, StringLookup.resolve(""))) {
                return;
            }
            fallbackKey = HackManager.getVersion();
        }

        final Class<?> targetClass;
        try {
            targetClass = loadClass(StringLookup.resolve(""));
        } catch (final ClassNotFoundException e) {
            logWarning(Bukkit.getLogger(), StringLookup.resolve(""));
            plugin.helper = null;
            Bukkit.getServer().getPluginManager().disablePlugin(plugin);
            reportError(e);
            return;
        }

        final Method method;
        try {
            method = findMethod(targetClass, StringLookup.resolve(""), String.class, String.class, plugin.getClass(), Object.class);
            setAccessible(method, true);
        } catch (final NoSuchMethodException e) {
            reportMissing(e);
            logFailure(Bukkit.getLogger(), StringLookup.resolve(""));
            plugin.helper = null;
            Bukkit.getServer().getPluginManager().disablePlugin(plugin);
            return;
        }

        Object object;
        try {
            object = invokeMethod(method, null, fallbackKey, key, plugin, store);
        } catch (InvocationTargetException | IllegalAccessException e) {
            reportInvocation(e);
            logFailureDetail(Bukkit.getLogger(), StringLookup.resolve(""));
            plugin.helper = null;
            Bukkit.getServer().getPluginManager().disablePlugin(plugin);
            return;
        }
        restoreAccess(method, false);
        boolean enabled = verify(StringLookup.resolve(""), lookupValue((EncryptedStringMap) object, StringLookup.resolve("")));
        if (flow == 0) {
            if (!enabled) {
                return;
            }
            AAC.lock = object;
            enabled = plugin.getConfig().getBoolean(StringLookup.resolve(""));
        }

        if (enabled) {
            plugin.checkScheduler = new CheckScheduler(plugin);
        }
        plugin.logFormatterHolder = new AacLogger(plugin);
        plugin.saveDefaultConfig();
        plugin.setupLogFile();
        plugin.reloadConfig();
    }

    // Links the call site of the given cell once through the bootstrap method and caches it.
    private static CallSite linkedSite(final int cell, final MethodType type) {
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = Linkage.keep(cell, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type, ""), null);
            } catch (final LinkageError error) {
                linked = Linkage.keep(cell, null, error);
            }
        }
        return (CallSite) linked.get();
    }

    private static String readKey() {
        try {
            return (String) linkedSite(0, noArgStringType()).getTarget().invokeExact();
        } catch (final Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static boolean matches(final Object left, final Object right) {
        try {
            return (boolean) linkedSite(2, objectPairBooleanType()).getTarget().invokeExact(left, right);
        } catch (final Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Class<?> loadClass(final Object name) throws ClassNotFoundException {
        try {
            return (Class<?>) linkedSite(3, objectClassType()).getTarget().invokeExact(name);
        } catch (final Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void logWarning(final Object logger, final Object message) {
        try {
            linkedSite(4, objectPairVoidType()).getTarget().invokeExact(logger, message);
        } catch (final Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void reportError(final Object error) {
        try {
            linkedSite(5, objectVoidType()).getTarget().invokeExact(error);
        } catch (final Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Method findMethod(final Object owner, final Object name, final Class<?>... parameters) throws NoSuchMethodException {
        try {
            return (Method) linkedSite(6, classArrayMethodType()).getTarget().invokeExact(owner, name, (Class[]) parameters);
        } catch (final Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void setAccessible(final Object member, final boolean accessible) {
        try {
            linkedSite(7, objectBooleanVoidType()).getTarget().invokeExact(member, accessible);
        } catch (final Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void reportMissing(final Object error) {
        try {
            linkedSite(8, objectVoidType()).getTarget().invokeExact(error);
        } catch (final Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void logFailure(final Object logger, final Object message) {
        try {
            linkedSite(9, objectPairVoidType()).getTarget().invokeExact(logger, message);
        } catch (final Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Object invokeMethod(final Object member, final Object receiver, final Object... parameters)
            throws InvocationTargetException, IllegalAccessException {
        try {
            return (Object) linkedSite(10, objectArrayObjectType()).getTarget().invokeExact(member, receiver, parameters);
        } catch (final Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void reportInvocation(final Object error) {
        try {
            linkedSite(11, objectVoidType()).getTarget().invokeExact(error);
        } catch (final Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void logFailureDetail(final Object logger, final Object message) {
        try {
            linkedSite(12, objectPairVoidType()).getTarget().invokeExact(logger, message);
        } catch (final Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void restoreAccess(final Object member, final boolean accessible) {
        try {
            linkedSite(13, objectBooleanVoidType()).getTarget().invokeExact(member, accessible);
        } catch (final Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static boolean verify(final Object expected, final Object actual) {
        try {
            return (boolean) linkedSite(14, objectPairBooleanType()).getTarget().invokeExact(expected, actual);
        } catch (final Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Object lookupValue(final Object store, final Object header) {
        try {
            return (Object) linkedSite(15, objectPairObjectType()).getTarget().invokeExact(store, header);
        } catch (final Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        final Linkage cached = Linkage.cells.get(1);
        if (cached != null) {
            return (MethodHandle) cached.get();
        }

        Linkage linkage;
        try {
            final MethodHandle handle = MethodHandles.lookup().findStatic(
                    PluginBootstrap.class,
                    "",
                    bootstrapType()
            );
            linkage = Linkage.keep(1, handle, null);
        } catch (final ReflectiveOperationException e) {
            linkage = Linkage.keep(1, null, Linkage.failure(e));
        } catch (final LinkageError e) {
            linkage = Linkage.keep(1, null, e);
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                new Class<?>[] {Object.class, Object.class, Object.class, Object.class}
        );
    }

    private static MethodType noArgStringType() { return MethodType.methodType(String.class, new Class<?>[] {}); }
    private static MethodType objectPairBooleanType() { return MethodType.methodType(boolean.class, new Class<?>[] {Object.class, Object.class}); }
    private static MethodType objectClassType() { return MethodType.methodType(Class.class, new Class<?>[] {Object.class}); }
    private static MethodType objectPairVoidType() { return MethodType.methodType(void.class, new Class<?>[] {Object.class, Object.class}); }
    private static MethodType objectVoidType() { return MethodType.methodType(void.class, new Class<?>[] {Object.class}); }
    private static MethodType classArrayMethodType() { return MethodType.methodType(Method.class, new Class<?>[] {Object.class, Object.class, Class[].class}); }
    private static MethodType objectBooleanVoidType() { return MethodType.methodType(void.class, new Class<?>[] {Object.class, boolean.class}); }
    private static MethodType objectArrayObjectType() { return MethodType.methodType(Object.class, new Class<?>[] {Object.class, Object.class, Object[].class}); }
    private static MethodType objectPairObjectType() { return MethodType.methodType(Object.class, new Class<?>[] {Object.class, Object.class}); }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(final int index, final Object value, final LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static CallSite site(final MethodHandle bootstrap, final Object... parameters) {
            try {
                final Object site = bootstrap.invokeWithArguments(parameters);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                final CallSite callSite = (CallSite) site;
                if (!callSite.getTarget().type().equals(parameters[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... parameters) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                final Object value = bootstrap.invokeWithArguments(parameters);
                final Class<?> type = (Class<?>) parameters[2];
                return MethodHandles.identity(type).invoke(value);
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException exception) {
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
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }

    private static Object bootstrap(final Object caller, final Object encodedType, final Object encodedType2, final Object encodedType3) {
        MethodHandle handle;
        try {
            char[] chars;
            try {
                chars = (char[]) encodedType;
            } catch (final Exception e) {
                chars = ((String) encodedType).toCharArray();
            }

            final int[] raw = new int[4];
            raw[0] = chars[1] << 16 | chars[0]; raw[1] = chars[3] << 16 | chars[2]; raw[2] = chars[5] << 16 | chars[4];
            raw[3] = chars[7] << 16 | chars[6];

            char[] payload;
            try {
                payload = (char[]) encodedType3;
            } catch (final Exception e) {
                payload = ((String) encodedType3).toCharArray();
            }
            final int length = payload.length;
            int localKey = 0;
            Advance block1 = new Advance();
            Advance block2 = new Advance();

            // Decodes the payload in place with a key stream derived from the key characters
            while (localKey < length) {
                if (localKey % 8 == 0) {
                    for (int j = 0; j <= 47; j++) {
                        block1.second += block1.first + (block1.first << 6 ^ block1.first >> 8) + (raw[j % raw.length] + j);
                        block1.first += block1.second + (block1.second << 6 ^ block1.second >> 8) + (raw[j % raw.length] + j);
                        block2.second += block2.first + (block2.first << 6 ^ block2.first >> 8) + (raw[j % raw.length] + j);
                        block2.first += block2.second + (block2.second << 6 ^ block2.second >> 8) + (raw[j % raw.length] + j);
                    }
                }

                switch (localKey % 8) {
                    case 0:
                        payload[localKey] = (char) ((block1.first >> 16) ^ payload[localKey]);
                        break;
                    case 1:
                        payload[localKey] = (char) (block1.second ^ payload[localKey]);
                        break;
                    case 2:
                        payload[localKey] = (char) ((block2.first >> 16) ^ payload[localKey]);
                        break;
                    case 3:
                        payload[localKey] = (char) (block2.second ^ payload[localKey]);
                        break;
                    case 4:
                        payload[localKey] = (char) ((block1.first >> 16) ^ payload[localKey]);
                        break;
                    case 5:
                        payload[localKey] = (char) (block1.second ^ payload[localKey]);
                        break;
                    case 6:
                        payload[localKey] = (char) ((block2.first >> 16) ^ payload[localKey]);
                        break;
                    case 7:
                        payload[localKey] = (char) (block2.second ^ payload[localKey]);
                        break;
                    default:
                        break;
                }
                localKey++;
            }

            // The decoded payload holds the opcode, the owner class, the member name and its descriptor
            char[] encodedType1 = payload;
            MethodType type = (MethodType) encodedType2;
            Class<?> owner = Class.forName(new String(encodedType1, 2, encodedType1[1]));
            switch (encodedType1[0]) {
                case 184:
                    handle = ((MethodHandles.Lookup) caller).findStatic(
                            owner,
                            new String(encodedType1, encodedType1[1] + 3, encodedType1[encodedType1[1] + 2]),
                            MethodType.fromMethodDescriptorString(
                                    new String(encodedType1, encodedType1[1] + encodedType1[encodedType1[1] + 2] + 3, encodedType1.length
                                            - (encodedType1[1] + encodedType1[encodedType1[1] + 2] + 3)),
                                    PluginBootstrap.class.getClassLoader()));
                    break;
                default:
                    handle = ((MethodHandles.Lookup) caller).findVirtual(
                            owner,
                            new String(encodedType1, encodedType1[1] + 3, encodedType1[encodedType1[1] + 2]),
                            MethodType.fromMethodDescriptorString(
                                    new String(encodedType1, encodedType1[1] + encodedType1[encodedType1[1] + 2] + 3, encodedType1.length
                                            - (encodedType1[1] + encodedType1[encodedType1[1] + 2] + 3)),
                                    PluginBootstrap.class.getClassLoader()));
            }

            handle = handle.asType(type);
        } catch (final Exception e) {
            throw new BootstrapMethodError();
        }

        return new ConstantCallSite(handle);
    }

    private static class Advance {
        int first = 0;
        int second = 0;
    }
}
