/*
 * Runs the plugin's enable sequence and supplies the call machinery it depends on. enable builds
 * the handlers and fetches the server and plugin manager through methods resolved by numeric id.
 * It registers the event listener, then looks up and runs a check method on a class named by a
 * decoded string. If that lookup or call fails, it logs, clears checkManager and disables the
 * plugin. Most calls go through small wrappers, each of which links one call site lazily through
 * the bootstrap method and caches the result or the linkage error in CallSiteLinker's shared
 * 47-slot array.
 */
package me.dradalia.aac.linkage2;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.logging.Logger;

import me.dradalia.aac.AAC;
import me.dradalia.aac.CheckManager;
import me.dradalia.aac.PluginInitializer;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.commands.AacLogger;
import me.dradalia.aac.linkage.CheckScheduler;
import me.dradalia.aac.checks.CommandHandler;
import me.dradalia.aac.commands.PunishmentHandler;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Every member is static and the class keeps no instance state; the only mutable state is
 * CallSiteLinker.cells plus the fields that enable writes on the AAC instance it is given.
 */
public class PluginLoader {

    /**
     * Filled once during class initialisation by running each EncodedStrings value through toChars
     * and then decode. In enable, index 0 names the class to load, indices 1 to 3 are the messages
     * logged on the three failure paths, and index 4 is compared with the plugin name string.
     * Building this array already links cells 45 and 46 and the bootstrap handle in cell 1.
     */
    private static final String[] strings = new String[]{
            decode(toChars(EncodedStrings.get(""))),
            decode(toChars(EncodedStrings.get(""))),
            decode(toChars(EncodedStrings.get(""))),
            decode(toChars(EncodedStrings.get(""))),
            decode(toChars(EncodedStrings.get("")))};

    /**
     * The steps run in a fixed order: handlers, listener, early-exit check, then the reflective
     * check, then scheduler, config and delayed task. Each stage can end the method with a plain
     * return, leaving the later fields of plugin unset.
     */
    public static void enable(AAC plugin) {
        try {
            // The three handlers are built first because registerEvents below takes
            // plugin.checksRegistry as its listener; they also exist on every early-return and
            // failure path.
            plugin.checksRegistry = new CommandHandler(plugin);
            plugin.checkManager = new CheckManager(plugin);
            plugin.scheduler = new PunishmentHandler(plugin);

            // Methods are resolved by id and invoked reflectively
            Object[] serverArgs = ReflectionHelper.args();
            // ReflectionHelper.method turns the id into a Method and args() supplies the argument
            // array; the wrapper passes a null owner as the receiver.
            Method serverMethod = ReflectionHelper.method(10347936777547116L);
            Object server;
            try {
                // The result stays typed as Object and is used only as the receiver for the
                // plugin-manager lookup that follows.
                server = callGetServer(serverMethod, null, serverArgs);
            } catch (InvocationTargetException ex) {
                // An exception raised inside the invoked method arrives as
                // InvocationTargetException; the wrapper maps it to the Throwable thrown here, and
                // the outer catch passes that on without wrapping.
                throw asThrowable(ex);
            }
            Object[] managerArgs = ReflectionHelper.args();
            Method managerMethod = ReflectionHelper.method(11154728889283034L);
            PluginManager pluginManager;
            try {
                // The server fetched above is the receiver here; the cast means any result that is
                // not a PluginManager fails with ClassCastException, which leaves enable through
                // the outer catch.
                pluginManager = (PluginManager) callGetPluginManager(managerMethod, server, managerArgs);
            } catch (InvocationTargetException ex) {
                throw asThrowableOnManager(ex);
            }
            // Registration happens before any check below, so the listener is already registered
            // when enable later returns early or takes a failure path.
            pluginManager.registerEvents(plugin.checksRegistry, plugin);

            // Kept as pluginName; besides the comparison below it becomes the second argument of
            // the reflected check method.
            String pluginName = invokeStringNoArgs();
            // A match ends enable with only the handlers and the listener in place: no check runs,
            // and no scheduler, config load or delayed task is set up.
            if (stringsMatch(pluginName, strings[4])) {
                return;
            }

            Object[] staticArgs = ReflectionHelper.args();
            // Resolved and called with a null owner like the server lookup; the String it returns
            // becomes the first argument of the reflected check method.
            Method staticMethod = ReflectionHelper.method(13494523713979753L);
            String staticString;
            try {
                staticString = (String) callStaticString(staticMethod, null, staticArgs);
            } catch (InvocationTargetException ex) {
                throw asThrowableOnName(ex);
            }

            // Lookup the method
            Class updater;
            try {
                // The class name comes from strings[0]; the wrapper declares
                // ClassNotFoundException, which is the only exception this catch handles.
                updater = loadClass(strings[0]);
            } catch (ClassNotFoundException ex) {
                Object[] loggerArgs = ReflectionHelper.args();
                // First failure path: fetch a logger, log strings[3], clear checkManager, fetch
                // server and manager again through their own cells, disable the plugin, then
                // report the exception.
                Method loggerMethod = ReflectionHelper.method(13145863273904663L);
                Logger logger;
                try {
                    // The logger is resolved by its own id and called with a null owner; the
                    // result must be a java.util.logging.Logger or the cast fails.
                    logger = (Logger) callGetLogger(loggerMethod, null, loggerArgs);
                } catch (InvocationTargetException inner) {
                    throw asThrowableOnLogger(inner);
                }
                // Logs strings[3] through the logger fetched just above.
                logMessage(logger, strings[3]);
                // Cleared before disabling, so anything reading checkManager from here on sees
                // null instead of the manager built at the start of enable.
                plugin.checkManager = null;
                Object[] disableServerArgs = ReflectionHelper.args();
                Method disableServerMethod = ReflectionHelper.method(10347936777547116L);
                Object disableServer;
                try {
                    // The server is fetched again through a separate cell (13) rather than reusing
                    // the earlier result, so this path links its own call sites.
                    disableServer = callGetServerFallback(disableServerMethod, null, disableServerArgs);
                } catch (InvocationTargetException inner) {
                    throw asThrowableOnServer(inner);
                }
                Object[] disableManagerArgs = ReflectionHelper.args();
                Method disableManagerMethod = ReflectionHelper.method(11154728889283034L);
                PluginManager disableManager;
                try {
                    disableManager = (PluginManager) callGetPluginManagerFallback(disableManagerMethod, disableServer, disableManagerArgs);
                } catch (InvocationTargetException inner) {
                    throw asThrowableOnDisable(inner);
                }
                // Disables this plugin through the freshly fetched manager; the return that
                // follows skips everything after the check.
                disableManager.disablePlugin(plugin);
                // On this path the exception is reported only after the plugin is disabled, while
                // the next failure path reports it before logging.
                reportFailure(ex);
                return;
            }

            Method method;
            try {
                // The method name comes from EncodedStrings, and the parameter list is exactly
                // (String, String, runtime class of plugin). A method declared with AAC as its
                // third parameter therefore matches only when plugin's runtime class is AAC
                // itself.
                method = findMethod(updater, EncodedStrings.get(""),
                        new Class[]{String.class, String.class, plugin.getClass()});
                // Access checks are switched off before the call below so that a non-public method
                // can be invoked; they are switched back only after a successful call.
                setAccessible(method, true);
            } catch (NoSuchMethodException ex) {
                // Second failure path; here the exception is reported first, then the logger is
                // fetched and strings[1] is logged.
                reportFailureAgain(ex);
                Object[] loggerArgs = ReflectionHelper.args();
                Method loggerMethod = ReflectionHelper.method(13145863273904663L);
                Logger logger;
                try {
                    logger = (Logger) callGetLoggerFallback(loggerMethod, null, loggerArgs);
                } catch (InvocationTargetException inner) {
                    throw asThrowableAgain(inner);
                }
                // Logs strings[1] through its own call-site cell (23), separate from the one used
                // on the first failure path.
                logMessageAgain(logger, strings[1]);
                // Same clearing step as on the first failure path, done before the plugin is
                // disabled.
                plugin.checkManager = null;
                Object[] disableServerArgs = ReflectionHelper.args();
                Method disableServerMethod = ReflectionHelper.method(10347936777547116L);
                Object disableServer;
                try {
                    // Cells 24 and 26 serve this path's server and manager lookups; each failure
                    // path links its own pair.
                    disableServer = callGetServerSecond(disableServerMethod, null, disableServerArgs);
                } catch (InvocationTargetException inner) {
                    throw asThrowableSecond(inner);
                }
                Object[] disableManagerArgs = ReflectionHelper.args();
                Method disableManagerMethod = ReflectionHelper.method(11154728889283034L);
                PluginManager disableManager;
                try {
                    disableManager = (PluginManager) callGetPluginManagerSecond(disableManagerMethod, disableServer, disableManagerArgs);
                } catch (InvocationTargetException inner) {
                    throw asThrowableThird(inner);
                }
                // No report step follows here, because the exception was already reported at the
                // start of this path.
                disableManager.disablePlugin(plugin);
                return;
            }

            boolean updated;
            try {
                // Called with a null owner and arguments in the declared order (staticString,
                // pluginName, plugin). The result must be a Boolean: a null or non-Boolean result
                // fails in the cast or in unboxing, and that failure is not caught by this catch.
                updated = unboxBoolean((Boolean) callFoundMethod(method, null, new Object[]{staticString, pluginName, plugin}));
            } catch (InvocationTargetException | IllegalAccessException ex) {
                // Third failure path, reached when the call throws or is refused access; it
                // reports first and logs strings[2], like the second path.
                reportFailureThird(ex);
                Object[] loggerArgs = ReflectionHelper.args();
                Method loggerMethod = ReflectionHelper.method(13145863273904663L);
                Logger logger;
                try {
                    logger = (Logger) callGetLoggerThird(loggerMethod, null, loggerArgs);
                } catch (InvocationTargetException inner) {
                    throw asThrowableFourth(inner);
                }
                // Logs strings[2]; cell 33 is used only here.
                logMessageThird(logger, strings[2]);
                // Same clearing step as on the other failure paths, done before disabling.
                plugin.checkManager = null;
                Object[] disableServerArgs = ReflectionHelper.args();
                Method disableServerMethod = ReflectionHelper.method(10347936777547116L);
                Object disableServer;
                try {
                    disableServer = callGetServerThird(disableServerMethod, null, disableServerArgs);
                } catch (InvocationTargetException inner) {
                    throw asThrowableFifth(inner);
                }
                Object[] disableManagerArgs = ReflectionHelper.args();
                Method disableManagerMethod = ReflectionHelper.method(11154728889283034L);
                PluginManager disableManager;
                try {
                    disableManager = (PluginManager) callGetPluginManagerThird(disableManagerMethod, disableServer, disableManagerArgs);
                } catch (InvocationTargetException inner) {
                    throw asThrowableSixth(inner);
                }
                // The plugin is disabled through the manager fetched on this path, and enable
                // returns without restoring the method's access flag.
                disableManager.disablePlugin(plugin);
                return;
            }
            // Restores the access flag once the call has returned normally.
            setAccessibleAgain(method, false);

            // A false result ends enable quietly: the plugin stays enabled with its handlers and
            // listener, but without the scheduler, logger holder, config or delayed task. This
            // differs from the failure paths, which disable it.
            if (!updated) {
                return;
            }

            // Created only after the check returned true; both take the plugin instance.
            plugin.checkScheduler = new CheckScheduler(plugin);
            plugin.logFormatterHolder = new AacLogger(plugin);

            // Load config
            plugin.saveDefaultConfig();

            Object[] pluginCallArgs = ReflectionHelper.args();
            // Invoked with plugin as the receiver, after saveDefaultConfig has run and before
            // reloadConfig; its return value is discarded.
            Method pluginCallMethod = ReflectionHelper.method(13587219284337733L);
            try {
                callWithPlugin(pluginCallMethod, plugin, pluginCallArgs);
            } catch (InvocationTargetException ex) {
                throw asThrowableSeventh(ex);
            }

            // Re-reads the configuration after the reflective call above, so the in-memory config
            // reflects the file as it stands at this point.
            plugin.reloadConfig();

            Object[] taskServerArgs = ReflectionHelper.args();
            // The server is fetched once more through cell 41 and serves only as the receiver for
            // the scheduler lookup below.
            Method taskServerMethod = ReflectionHelper.method(10347936777547116L);
            Object taskServer;
            try {
                taskServer = callGetServerFourth(taskServerMethod, null, taskServerArgs);
            } catch (InvocationTargetException ex) {
                throw asThrowableEighth(ex);
            }
            Object[] schedulerArgs = ReflectionHelper.args();
            Method schedulerMethod = ReflectionHelper.method(10002287947928525L);
            BukkitScheduler scheduler;
            try {
                // The result must be a BukkitScheduler; the delayed task below is registered on it
                // with this plugin as owner.
                scheduler = (BukkitScheduler) callGetScheduler(schedulerMethod, taskServer, schedulerArgs);
            } catch (InvocationTargetException ex) {
                throw asThrowableNinth(ex);
            }

            // Schedule delayed plugin initialization one tick later
            scheduler.scheduleSyncDelayedTask(plugin, new PluginInitializer(plugin), 1L);
        } catch (Throwable undeclared) {
            // rethrow lets any Throwable, checked ones included, leave enable unchanged even
            // though enable declares none; the throw keyword only satisfies the compiler, since
            // rethrow never returns.
            throw rethrow(undeclared);
        }
    }

    /**
     * The array comes from the cell-45 site, typed (Object)char[]; decode then XORs this array in
     * place.
     */
    private static char[] toChars(String arr) {
        char[] chars = (char[]) castToChars(arr);
        // Arrays shorter than two chars get an extra XOR before decode. Worked through for one
        // char: the char is XORed with 74 here and with 'A' (65) at index 0 in decode, a net XOR
        // of 74 ^ 65 = 11.
        if (chars.length < 2) {
            chars[0] ^= 74;
        }
        return chars;
    }

    /**
     * Each char is XORed with one of five key chars chosen by its position modulo 5. Index 7 gives
     * 7 % 5 = 2 and uses '2', while indices 4 and 9 fall to the default and use 'J'. XOR is its
     * own inverse, so running decode twice on the same array restores it.
     */
    private static String decode(char[] arr) {
        for (int i = 0, arrLength = arr.length; i < arrLength; i++) {
            arr[i] ^= switch (i % 5) {
                case 0 -> 'A';
                case 1 -> '\n';
                case 2 -> '2';
                case 3 -> '\u001C';
                default -> 'J';
            };
        }
        // A new String is built from the modified array and passed through the cell-46 site typed
        // (Object)String.
        return internString(new String(arr));
    }

    /**
     * Bootstrap method: decrypts the call site's target from the encrypted string, keyed by the
     * first eight chars of the name, and links it.
     * The decrypted structure is as follows:
     * - Char(0) - Operation type;
     * - Char(1) - Owner class name length;
     * - Char(2) - Start of name;
     * - Char(name length + 2) - Length of method name
     * - Char(name length + 3) - Start of method name
     * - Remaining chars - Method type descriptor
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType, String encryptedMethodHandle) {
        // The loop body runs exactly once; any exception from decryption, class loading or lookup
        // is caught into caught, and control falls through to the error throws below.
        Exception caught = null;
        for (int i = 0; i < 1; i++) {
            try {
                // The four state words start at zero on every call, so the decrypted result
                // depends only on the key and the input. The key packs site-name chars in pairs,
                // high then low: chars 'a','b' give k[0] = 'b' << 16 | 'a' = 0x00620061. A name
                // shorter than eight chars throws ArrayIndexOutOfBoundsException, which ends in
                // BootstrapMethodError.
                int v0 = 0;
                int v1 = 0;
                int v2 = 0;
                int v3 = 0;

                // Extract the key
                int[] k = new int[]{
                        name.toCharArray()[1] << 16 | name.toCharArray()[0],
                        name.toCharArray()[3] << 16 | name.toCharArray()[2],
                        name.toCharArray()[5] << 16 | name.toCharArray()[4],
                        name.toCharArray()[7] << 16 | name.toCharArray()[6],
                };

                // Decryption works in place on this copy; afterwards it holds the layout described
                // in the method's doc comment.
                char[] encryptionChannel = encryptedMethodHandle.toCharArray();

                // Decrypt
                for (int i1 = 0, encryptionChannelLength = encryptionChannel.length; i1 < encryptionChannelLength; i1++) {
                    // Refresh the keystream every 8 chars
                    if (i1 % 8 == 0) {
                        // Each refresh runs 48 rounds, and round i2 mixes in k[i2 % 4] + i2, so
                        // every key word enters 12 times per refresh. The state is never reset
                        // between blocks, so block n depends on every earlier refresh, and
                        // decoding must start at char 0 and walk forward. int arithmetic wraps on
                        // overflow, and the mixing relies on that.
                        for (int i2 = 0; i2 <= 47; i2++) {
                            // v1 is updated from v0 and then v0 from the new v1; v3 and v2 work
                            // the same way. The two pairs never read each other, so they form two
                            // independent streams sharing one key.
                            v1 += (v0 + (((v0 << 6) ^ (v0 >> 8)) + (k[i2 % 4] + i2)));
                            v0 += (v1 + (((v1 << 6) ^ (v1 >> 8)) + (k[i2 % 4] + i2)));
                            v3 += (v2 + (((v2 << 6) ^ (v2 >> 8)) + (k[i2 % 4] + i2)));
                            v2 += (v3 + (((v3 << 6) ^ (v3 >> 8)) + (k[i2 % 4] + i2)));
                        }
                    }

                    // XOR
                    switch (i1 % 8) {
                        // A compound ^= on a char narrows the int to its low 16 bits, so v0 >> 16
                        // contributes v0's upper half and v1 its lower half. Positions i and i + 4
                        // within a block get the same mask: chars 0 and 4 both use v0 >> 16, and
                        // chars 3 and 7 both use v3.
                        case 0 -> encryptionChannel[i1] ^= v0 >> 16;
                        case 1 -> encryptionChannel[i1] ^= v1;
                        case 2 -> encryptionChannel[i1] ^= v2 >> 16;
                        case 3 -> encryptionChannel[i1] ^= v3;
                        case 4 -> encryptionChannel[i1] ^= v0 >> 16;
                        case 5 -> encryptionChannel[i1] ^= v1;
                        case 6 -> encryptionChannel[i1] ^= v2 >> 16;
                        case 7 -> encryptionChannel[i1] ^= v3;
                    }
                }

                // Extract MethodHandle
                Class<?> ownerClass = Class.forName(new String(encryptionChannel, 2, encryptionChannel[1]));
                MethodHandle base;
                switch (encryptionChannel[0]) {
                    // INVOKESTATIC opcode
                    case '\u00b8' -> base = lookup.findStatic(ownerClass, new String(encryptionChannel, encryptionChannel[1] + 3, encryptionChannel[encryptionChannel[1] + 2]), MethodType.fromMethodDescriptorString(new String(encryptionChannel, encryptionChannel[1] + encryptionChannel[encryptionChannel[1] + 2] + 3, encryptionChannel.length - (encryptionChannel[1] + encryptionChannel[encryptionChannel[1] + 2] + 3)), PluginLoader.class.getClassLoader()));
                    // Same offset arithmetic as the static case. With an owner length of 5, the
                    // method-name length sits at char 7 and the name starts at char 8; a name
                    // length of 3 puts the descriptor at 5 + 3 + 3 = 11 through the end.
                    // Descriptor classes resolve through PluginLoader's class loader.
                    default -> base = lookup.findVirtual(ownerClass, new String(encryptionChannel, encryptionChannel[1] + 3, encryptionChannel[encryptionChannel[1] + 2]), MethodType.fromMethodDescriptorString(new String(encryptionChannel, encryptionChannel[1] + encryptionChannel[encryptionChannel[1] + 2] + 3, encryptionChannel.length - (encryptionChannel[1] + encryptionChannel[encryptionChannel[1] + 2] + 3)), PluginLoader.class.getClassLoader()));
                }
                // asType converts the handle to the site's MethodType, for example (Object,
                // Object, Object[])Object, so the wrappers' invokeExact calls with erased types
                // match. If the conversion is impossible, asType throws and the catch below
                // handles it.
                return new ConstantCallSite(base.asType(methodType));
            } catch (Exception ex) {
                caught = ex;
            }
        }
        // Both branches throw a BootstrapMethodError with no cause attached, so the exception kept
        // in caught is not passed on; CallSiteLinker.site rethrows this Error as it is.
        if (caught != null) {
            throw new BootstrapMethodError();
        }
        throw new BootstrapMethodError();
    }

    /**
     * The unchecked cast to T is erased, so the original Throwable is thrown unchanged and the
     * compiler still accepts calls from methods that declare no checked exceptions.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Cell 0 serves the first server lookup in enable. The site is linked on first use; if linking
     * throws a LinkageError, that error is stored and every later call rethrows it through get()
     * without retrying.
     */
    private static Object callGetServer(Object arg0, Object owner, Object[] arg) throws InvocationTargetException {
        CallSiteLinker cached = CallSiteLinker.cells.get(0);
        if (cached == null) {
            try {
                // The bootstrap arguments are the shared bootstrap handle, a lookup with this
                // class's access, the site name, the call shape and the encrypted string;
                // CallSiteLinker.site forwards them in that order.
                cached = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", invocationType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(0, null, err);
            }
        }
        try {
            // invokeExact needs the symbolic type to equal the target's type, (Object, Object,
            // Object[])Object; the (Object) cast fixes the return type, and removing it would make
            // the call fail with WrongMethodTypeException.
            return (Object) ((CallSite) cached.get()).getTarget().invokeExact(arg0, owner, arg);
        } catch (java.lang.Throwable t) {
            // Any Throwable from the target, including InvocationTargetException, passes through
            // pass unchanged, so enable's catch clauses see the original exception type.
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 1 holds the handle for the static four-argument bootstrap method that every other cell
     * links through. A lookup failure is converted by failure into a LinkageError so that it can
     * be cached like the others. Once an error is cached, every call site that has not been linked
     * yet fails the same way.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cached = CallSiteLinker.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PluginLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                cached = CallSiteLinker.keep(1, null, CallSiteLinker.failure(err));
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(1, null, err);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * The parameter order must match the arguments that site passes, Lookup, name, MethodType and
     * encrypted string, and it matches the signature of bootstrap in this class; site also reads
     * arguments[2] as the MethodType.
     */
    private static MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[4];
        args[0] = MethodHandles.Lookup.class;
        args[1] = String.class;
        args[2] = MethodType.class;
        args[3] = String.class;
        return MethodType.methodType(Object.class, args);
    }

    /**
     * The shape shared by the reflective-call wrappers, in the order target Method, receiver and
     * argument array, with an Object result.
     */
    private static MethodType invocationType() {
        Class<?>[] args = new Class<?>[3];
        args[0] = Object.class;
        args[1] = Object.class;
        args[2] = Object[].class;
        return MethodType.methodType(Object.class, args);
    }

    /**
     * Cell 2 turns the InvocationTargetException from the first server lookup into the Throwable
     * that enable throws; the target has the shape (Object)Throwable.
     */
    private static Throwable asThrowable(Object arg0) {
        CallSiteLinker cached = CallSiteLinker.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(2, null, err);
            }
        }
        try {
            return (Throwable) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * A one-argument shape returning Throwable, shared by every exception-mapping wrapper.
     */
    private static MethodType throwableType() {
        Class<?>[] args = new Class<?>[1];
        args[0] = Object.class;
        return MethodType.methodType(Throwable.class, args);
    }

    /**
     * Cell 3 links the plugin-manager call made with the server as receiver; the result comes back
     * as Object and enable casts it.
     */
    private static Object callGetPluginManager(Object arg0, Object owner, Object[] arg) throws InvocationTargetException {
        CallSiteLinker cached = CallSiteLinker.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", invocationType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(3, null, err);
            }
        }
        try {
            return (Object) ((CallSite) cached.get()).getTarget().invokeExact(arg0, owner, arg);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 4 maps a failure of the plugin-manager call; it uses the same shape as cell 2 but is
     * linked separately.
     */
    private static Throwable asThrowableOnManager(Object arg0) {
        CallSiteLinker cached = CallSiteLinker.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(4, null, err);
            }
        }
        try {
            return (Throwable) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 5, which takes no arguments; the (String) cast keeps the symbolic return type equal to
     * noArgStringType for invokeExact.
     */
    private static String invokeStringNoArgs() {
        CallSiteLinker cached = CallSiteLinker.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgStringType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact();
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * An empty parameter list with a String result, matching the argument-free invokeExact call
     * above.
     */
    private static MethodType noArgStringType() {
        Class<?>[] args = new Class<?>[0];
        return MethodType.methodType(String.class, args);
    }

    /**
     * Cell 6 compares the plugin name string with strings[4]; the (boolean) cast gives a primitive
     * return type so that the call matches equalsType exactly.
     */
    private static boolean stringsMatch(Object arg0, Object arg) {
        CallSiteLinker cached = CallSiteLinker.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", equalsType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(6, null, err);
            }
        }
        try {
            return (boolean) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Two Object parameters and a primitive boolean result; a boxed Boolean here would break the
     * exact match with stringsMatch.
     */
    private static MethodType equalsType() {
        Class<?>[] args = new Class<?>[2];
        args[0] = Object.class;
        args[1] = Object.class;
        return MethodType.methodType(boolean.class, args);
    }

    /**
     * Cell 7 links the call that yields the string passed first to the reflected check method; the
     * owner argument is null in enable.
     */
    private static Object callStaticString(Object arg0, Object owner, Object[] arg) throws InvocationTargetException {
        CallSiteLinker cached = CallSiteLinker.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", invocationType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(7, null, err);
            }
        }
        try {
            return (Object) ((CallSite) cached.get()).getTarget().invokeExact(arg0, owner, arg);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 8 maps a failure of the cell-7 call into the Throwable that enable throws.
     */
    private static Throwable asThrowableOnName(Object arg0) {
        CallSiteLinker cached = CallSiteLinker.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(8, null, err);
            }
        }
        try {
            return (Throwable) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 9 loads the class named by strings[0]. The declared ClassNotFoundException lets enable
     * catch it: pass rethrows checked exceptions unwrapped, so the exception thrown by the target
     * reaches that catch.
     */
    private static Class loadClass(Object arg0) throws ClassNotFoundException {
        CallSiteLinker cached = CallSiteLinker.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(9, null, err);
            }
        }
        try {
            return (Class) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Shape (Object)Class for the class-loading site; the argument is passed as Object even though
     * enable gives it a String.
     */
    private static MethodType classType() {
        Class<?>[] args = new Class<?>[1];
        args[0] = Object.class;
        return MethodType.methodType(Class.class, args);
    }

    /**
     * Cell 10 fetches the logger on the first failure path; enable casts the result to
     * java.util.logging.Logger.
     */
    private static Object callGetLogger(Object arg0, Object owner, Object[] arg) throws InvocationTargetException {
        CallSiteLinker cached = CallSiteLinker.cells.get(10);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", invocationType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(10, null, err);
            }
        }
        try {
            return (Object) ((CallSite) cached.get()).getTarget().invokeExact(arg0, owner, arg);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 11 maps a failure of the logger fetch on the first failure path.
     */
    private static Throwable asThrowableOnLogger(Object arg0) {
        CallSiteLinker cached = CallSiteLinker.cells.get(11);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(11, null, err);
            }
        }
        try {
            return (Throwable) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 12 logs strings[3] on the first failure path; the invokeExact result is not used, so
     * the symbolic return type is void, matching voidPairType.
     */
    private static void logMessage(Object arg0, Object arg) {
        CallSiteLinker cached = CallSiteLinker.cells.get(12);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", voidPairType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(12, null, err);
            }
        }
        try {
            ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Two Object parameters and a void result, shared by the three message-logging wrappers.
     */
    private static MethodType voidPairType() {
        Class<?>[] args = new Class<?>[2];
        args[0] = Object.class;
        args[1] = Object.class;
        return MethodType.methodType(void.class, args);
    }

    /**
     * Cell 13 fetches the server again on the first failure path; it is a separate site from cell
     * 0 even though enable passes the same method id.
     */
    private static Object callGetServerFallback(Object arg0, Object owner, Object[] arg) throws InvocationTargetException {
        CallSiteLinker cached = CallSiteLinker.cells.get(13);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", invocationType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(13, null, err);
            }
        }
        try {
            return (Object) ((CallSite) cached.get()).getTarget().invokeExact(arg0, owner, arg);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 14 maps a failure of the server fetch on the first failure path.
     */
    private static Throwable asThrowableOnServer(Object arg0) {
        CallSiteLinker cached = CallSiteLinker.cells.get(14);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(14, null, err);
            }
        }
        try {
            return (Throwable) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 15 fetches the plugin manager used to disable the plugin on the first failure path.
     */
    private static Object callGetPluginManagerFallback(Object arg0, Object owner, Object[] arg) throws InvocationTargetException {
        CallSiteLinker cached = CallSiteLinker.cells.get(15);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", invocationType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(15, null, err);
            }
        }
        try {
            return (Object) ((CallSite) cached.get()).getTarget().invokeExact(arg0, owner, arg);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 16 maps a failure of the manager fetch on the first failure path.
     */
    private static Throwable asThrowableOnDisable(Object arg0) {
        CallSiteLinker cached = CallSiteLinker.cells.get(16);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(16, null, err);
            }
        }
        try {
            return (Throwable) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 17 receives the ClassNotFoundException after the plugin has been disabled; its target
     * takes one Object and returns nothing.
     */
    private static void reportFailure(Object arg0) {
        CallSiteLinker cached = CallSiteLinker.cells.get(17);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(17, null, err);
            }
        }
        try {
            ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * One Object parameter and a void result, shared by the three failure-report wrappers.
     */
    private static MethodType voidType() {
        Class<?>[] args = new Class<?>[1];
        args[0] = Object.class;
        return MethodType.methodType(void.class, args);
    }

    /**
     * Cell 18 finds the check method from the loaded class, a name and a parameter-type array;
     * NoSuchMethodException is declared so that enable can catch it.
     */
    private static Method findMethod(Object arg0, Object owner, Class[] arg) throws NoSuchMethodException {
        CallSiteLinker cached = CallSiteLinker.cells.get(18);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(18, null, err);
            }
        }
        try {
            return (Method) ((CallSite) cached.get()).getTarget().invokeExact(arg0, owner, arg);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * The third parameter must stay Class[], not Object, because findMethod passes a Class[] and
     * invokeExact compares the types exactly.
     */
    private static MethodType findMethodType() {
        Class<?>[] args = new Class<?>[3];
        args[0] = Object.class;
        args[1] = Object.class;
        args[2] = Class[].class;
        return MethodType.methodType(Method.class, args);
    }

    /**
     * Cell 19 switches access checks off on the found method before the call; the flag is a
     * primitive boolean, matching setAccessibleType.
     */
    private static void setAccessible(Object arg0, boolean arg) {
        CallSiteLinker cached = CallSiteLinker.cells.get(19);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", setAccessibleType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(19, null, err);
            }
        }
        try {
            ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Object receiver, primitive boolean and void result, shared by both access-flag wrappers.
     */
    private static MethodType setAccessibleType() {
        Class<?>[] args = new Class<?>[2];
        args[0] = Object.class;
        args[1] = boolean.class;
        return MethodType.methodType(void.class, args);
    }

    /**
     * Cell 20 reports the NoSuchMethodException at the start of the second failure path.
     */
    private static void reportFailureAgain(Object arg0) {
        CallSiteLinker cached = CallSiteLinker.cells.get(20);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(20, null, err);
            }
        }
        try {
            ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 21 fetches the logger on the second failure path.
     */
    private static Object callGetLoggerFallback(Object arg0, Object owner, Object[] arg) throws InvocationTargetException {
        CallSiteLinker cached = CallSiteLinker.cells.get(21);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", invocationType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(21, null, err);
            }
        }
        try {
            return (Object) ((CallSite) cached.get()).getTarget().invokeExact(arg0, owner, arg);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 22 maps a failure of the logger fetch on the second failure path.
     */
    private static Throwable asThrowableAgain(Object arg0) {
        CallSiteLinker cached = CallSiteLinker.cells.get(22);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(22, null, err);
            }
        }
        try {
            return (Throwable) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 23 logs strings[1] on the second failure path.
     */
    private static void logMessageAgain(Object arg0, Object arg) {
        CallSiteLinker cached = CallSiteLinker.cells.get(23);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", voidPairType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(23, null, err);
            }
        }
        try {
            ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 24 fetches the server on the second failure path.
     */
    private static Object callGetServerSecond(Object arg0, Object owner, Object[] arg) throws InvocationTargetException {
        CallSiteLinker cached = CallSiteLinker.cells.get(24);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", invocationType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(24, null, err);
            }
        }
        try {
            return (Object) ((CallSite) cached.get()).getTarget().invokeExact(arg0, owner, arg);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 25 maps a failure of that server fetch.
     */
    private static Throwable asThrowableSecond(Object arg0) {
        CallSiteLinker cached = CallSiteLinker.cells.get(25);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(25, null, err);
            }
        }
        try {
            return (Throwable) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 26 fetches the plugin manager used for disabling on the second failure path.
     */
    private static Object callGetPluginManagerSecond(Object arg0, Object owner, Object[] arg) throws InvocationTargetException {
        CallSiteLinker cached = CallSiteLinker.cells.get(26);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", invocationType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(26, null, err);
            }
        }
        try {
            return (Object) ((CallSite) cached.get()).getTarget().invokeExact(arg0, owner, arg);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 27 maps a failure of that manager fetch.
     */
    private static Throwable asThrowableThird(Object arg0) {
        CallSiteLinker cached = CallSiteLinker.cells.get(27);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(27, null, err);
            }
        }
        try {
            return (Throwable) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 28 turns the Boolean returned by the check method into the primitive that decides
     * whether enable continues.
     */
    private static boolean unboxBoolean(Object arg0) {
        CallSiteLinker cached = CallSiteLinker.cells.get(28);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", unboxType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(28, null, err);
            }
        }
        try {
            return (boolean) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * One Object parameter and a primitive boolean result, matching the (boolean) cast in
     * unboxBoolean.
     */
    private static MethodType unboxType() {
        Class<?>[] args = new Class<?>[1];
        args[0] = Object.class;
        return MethodType.methodType(boolean.class, args);
    }

    /**
     * Cell 29 invokes the found check method; both checked exceptions are declared so that
     * enable's multi-catch compiles, and pass delivers them unchanged.
     */
    private static Object callFoundMethod(Object arg0, Object owner, Object[] arg) throws InvocationTargetException, IllegalAccessException {
        CallSiteLinker cached = CallSiteLinker.cells.get(29);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", invocationType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(29, null, err);
            }
        }
        try {
            return (Object) ((CallSite) cached.get()).getTarget().invokeExact(arg0, owner, arg);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 30 reports the exception at the start of the third failure path.
     */
    private static void reportFailureThird(Object arg0) {
        CallSiteLinker cached = CallSiteLinker.cells.get(30);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(30, null, err);
            }
        }
        try {
            ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 31 fetches the logger on the third failure path.
     */
    private static Object callGetLoggerThird(Object arg0, Object owner, Object[] arg) throws InvocationTargetException {
        CallSiteLinker cached = CallSiteLinker.cells.get(31);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", invocationType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(31, null, err);
            }
        }
        try {
            return (Object) ((CallSite) cached.get()).getTarget().invokeExact(arg0, owner, arg);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 32 maps a failure of that logger fetch.
     */
    private static Throwable asThrowableFourth(Object arg0) {
        CallSiteLinker cached = CallSiteLinker.cells.get(32);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(32, null, err);
            }
        }
        try {
            return (Throwable) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 33 logs strings[2] on the third failure path.
     */
    private static void logMessageThird(Object arg0, Object arg) {
        CallSiteLinker cached = CallSiteLinker.cells.get(33);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", voidPairType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(33, null, err);
            }
        }
        try {
            ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 34 fetches the server on the third failure path.
     */
    private static Object callGetServerThird(Object arg0, Object owner, Object[] arg) throws InvocationTargetException {
        CallSiteLinker cached = CallSiteLinker.cells.get(34);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", invocationType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(34, null, err);
            }
        }
        try {
            return (Object) ((CallSite) cached.get()).getTarget().invokeExact(arg0, owner, arg);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 35 maps a failure of that server fetch.
     */
    private static Throwable asThrowableFifth(Object arg0) {
        CallSiteLinker cached = CallSiteLinker.cells.get(35);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(35, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(35, null, err);
            }
        }
        try {
            return (Throwable) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 36 fetches the plugin manager used for disabling on the third failure path.
     */
    private static Object callGetPluginManagerThird(Object arg0, Object owner, Object[] arg) throws InvocationTargetException {
        CallSiteLinker cached = CallSiteLinker.cells.get(36);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(36, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", invocationType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(36, null, err);
            }
        }
        try {
            return (Object) ((CallSite) cached.get()).getTarget().invokeExact(arg0, owner, arg);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 37 maps a failure of that manager fetch.
     */
    private static Throwable asThrowableSixth(Object arg0) {
        CallSiteLinker cached = CallSiteLinker.cells.get(37);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(37, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(37, null, err);
            }
        }
        try {
            return (Throwable) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 38 restores the access flag after a successful check call; it is linked separately from
     * cell 19 although it has the same shape.
     */
    private static void setAccessibleAgain(Object arg0, boolean arg) {
        CallSiteLinker cached = CallSiteLinker.cells.get(38);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(38, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", setAccessibleType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(38, null, err);
            }
        }
        try {
            ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 39 makes the call that runs between saveDefaultConfig and reloadConfig, with plugin as
     * receiver.
     */
    private static Object callWithPlugin(Object arg0, Object owner, Object[] arg) throws InvocationTargetException {
        CallSiteLinker cached = CallSiteLinker.cells.get(39);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(39, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", invocationType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(39, null, err);
            }
        }
        try {
            return (Object) ((CallSite) cached.get()).getTarget().invokeExact(arg0, owner, arg);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 40 maps a failure of the cell-39 call.
     */
    private static Throwable asThrowableSeventh(Object arg0) {
        CallSiteLinker cached = CallSiteLinker.cells.get(40);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(40, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(40, null, err);
            }
        }
        try {
            return (Throwable) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 41 fetches the server whose scheduler receives the delayed task.
     */
    private static Object callGetServerFourth(Object arg0, Object owner, Object[] arg) throws InvocationTargetException {
        CallSiteLinker cached = CallSiteLinker.cells.get(41);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(41, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", invocationType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(41, null, err);
            }
        }
        try {
            return (Object) ((CallSite) cached.get()).getTarget().invokeExact(arg0, owner, arg);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 42 maps a failure of that server fetch.
     */
    private static Throwable asThrowableEighth(Object arg0) {
        CallSiteLinker cached = CallSiteLinker.cells.get(42);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(42, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(42, null, err);
            }
        }
        try {
            return (Throwable) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 43 fetches the scheduler with the server as receiver; enable casts the result to
     * BukkitScheduler.
     */
    private static Object callGetScheduler(Object arg0, Object owner, Object[] arg) throws InvocationTargetException {
        CallSiteLinker cached = CallSiteLinker.cells.get(43);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(43, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", invocationType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(43, null, err);
            }
        }
        try {
            return (Object) ((CallSite) cached.get()).getTarget().invokeExact(arg0, owner, arg);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 44 maps a failure of the scheduler fetch.
     */
    private static Throwable asThrowableNinth(Object arg0) {
        CallSiteLinker cached = CallSiteLinker.cells.get(44);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(44, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(44, null, err);
            }
        }
        try {
            return (Throwable) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 45 is first used while the strings array is being initialised, so a linkage failure
     * here surfaces during class initialisation, before enable can run.
     */
    private static char[] castToChars(Object arg0) {
        CallSiteLinker cached = CallSiteLinker.cells.get(45);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(45, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", charArrayType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(45, null, err);
            }
        }
        try {
            return (char[]) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * One Object parameter and a char[] result; toChars casts the returned Object back to char[].
     */
    private static MethodType charArrayType() {
        Class<?>[] args = new Class<?>[1];
        args[0] = Object.class;
        return MethodType.methodType(char[].class, args);
    }

    /**
     * Cell 46 is also used only during initialisation of strings; decode passes it a newly built
     * String.
     */
    private static String internString(Object arg0) {
        CallSiteLinker cached = CallSiteLinker.cells.get(46);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(46, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(),
                        ""), null);
            } catch (LinkageError err) {
                cached = CallSiteLinker.keep(46, null, err);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0);
        } catch (java.lang.Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * One Object parameter and a String result, matching the (String) cast in internString.
     */
    private static MethodType stringType() {
        Class<?>[] args = new Class<?>[1];
        args[0] = Object.class;
        return MethodType.methodType(String.class, args);
    }

    // One cell per call site, holding the linked value or the linkage error
    private static final class CallSiteLinker {

        /**
         * Each index from 0 to 46 belongs to exactly one wrapper, so adding a call site means
         * growing this array and choosing an unused index. The atomic array lets concurrent first
         * calls race safely on the same slot.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(47);
        /**
         * A wrapper stores either a linked value or a LinkageError, never both.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The compare-and-set writes only into an empty slot, and the method then returns whatever
         * the slot holds. A thread that loses the race uses the winner's cell, so every caller
         * ends up sharing one site. This also means a stored error outlives a later successful
         * link.
         */
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The handle is invoked with the wrapper's bootstrap arguments in order; arguments[2] is
         * the MethodType that the returned site's target must equal exactly.
         */
        static Object site(MethodHandle handle, Object... arguments) {
            try {
                Object raw = handle.invokeWithArguments(arguments);
                if (raw instanceof CallSite site && site.getTarget().type().equals(arguments[2])) {
                    return site;
                }
                // A non-CallSite result raises ClassCastException and a mismatched type raises
                // WrongMethodTypeException. Both are caught by the Throwable clause below and
                // wrapped in BootstrapMethodError, which the wrappers can then cache.
                throw raw instanceof CallSite ? new WrongMethodTypeException() : new ClassCastException();
            } catch (Error ex) {
                // Errors, including the BootstrapMethodError thrown by bootstrap, pass through
                // unchanged; because they are LinkageErrors, the wrappers' catch clauses store
                // them.
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle handle, Object... arguments) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = handle.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(value);
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(ReflectiveOperationException err) {
            // A LinkageError cause is returned as it is. Otherwise the default
            // IncompatibleClassChangeError is replaced by the error type matching the exception:
            // NoSuchMethodException becomes NoSuchMethodError with the same message. The three
            // checked types are disjoint, so at most one replacement applies.
            if (err.getCause() instanceof LinkageError cause) return cause;
            LinkageError linkage = new IncompatibleClassChangeError(err.getMessage());
            if (err instanceof IllegalAccessException) linkage = new IllegalAccessError(err.getMessage());
            if (err instanceof NoSuchMethodException) linkage = new NoSuchMethodError(err.getMessage());
            if (err instanceof NoSuchFieldException) linkage = new NoSuchFieldError(err.getMessage());
            // The cause is the exception's own cause if it has one, otherwise the exception
            // itself, so the reflective failure stays visible in the stack trace.
            linkage.initCause(err.getCause() == null ? err : err.getCause());
            return linkage;
        }

        static <T extends java.lang.Throwable> RuntimeException pass(java.lang.Throwable t) throws T {
            // Erasure turns the cast into a no-op, so any Throwable, checked or not, propagates
            // unchanged. Callers write throw pass(t) so that the compiler sees the path end.
            throw (T) t;
        }

    }

}
