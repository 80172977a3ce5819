/*
 * Runs the plugin's startup sequence. It logs progress messages, calls a load method on the plugin
 * and registers the check manager. It then walks the HackType values, reading a per-type config
 * flag and logging a line for each type. Finally it builds the API, combat, activity and config
 * helpers, stores them in plugin fields, registers them as listeners, and stores a
 * colour-translated prefix in a static field. Plugin members and message text are reached through
 * numbered linker methods: each binds a call site through the bootstrap method on first use and
 * caches it, or its linkage error, in CallSiteCache. The static initializer fills the packed
 * string table before decryptString can read it.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.movement.ServerVersion;
import me.dradalia.aac.AAC;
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

import me.dradalia.aac.api.impl.AACAPIImpl;
import me.dradalia.aac.CheckManager;
import me.dradalia.aac.commands.AacLogger;
import me.dradalia.aac.commands.PlayerActivityTracker;
import me.dradalia.aac.commands.PunishmentHandler;
import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginManager;

/**
 * Only the plugin instance is kept per object; every helper below is static and shares the
 * class-wide caches, so two StartupTask instances resolve members through the same slots.
 */
public class StartupTask implements Runnable {
    /**
     * Receiver for every reflective field read and for the load method call in run; assigned once
     * by the constructor and never replaced.
     */
    final AAC plugin;

    public StartupTask(AAC plugin) {
        this.plugin = plugin;
    }

    // Members of the plugin are reached through reflective handles resolved from encoded keys.
    @Override
    public void run() {
        // The whole body sits in one try so that any Throwable leaves through sneakyThrow
        // unchanged, including checked ones unwrapped from InvocationTargetException, since run
        // cannot declare checked exceptions.
        try {
            // The token is read once and copied into token below; every null test in the loop
            // compares that same value, so the chosen path cannot change partway through a run.
            String flowToken = FlowState.token();
            // The field at key 1793795226223309L is read from the plugin and cast to AAC; its
            // logger gets the startup messages. The same key is read again for every later logger
            // and for the owner argument of each registerEvents call.
            Logger logger = ((AAC) fieldLink1(1793795226223309L).get(plugin)).getLogger();
            // Message text is built in two steps: the int pair is turned into a String, which is
            // then wrapped in the argument array for the reflective call that follows.
            Object[] args = (Object[]) objectsLink2(stringLink3(31679, 14653));
            // Every message in run goes through the method at key 1509330888061425L; it is invoked
            // with a null receiver, so it must resolve to a static method that takes the one
            // String argument and returns a String.
            Method method = methodLink4(1509330888061425L);
            String message;
            try {
                // Method.invoke wraps anything the target throws in InvocationTargetException;
                // unwrapping it rethrows the target's own exception, which the outer catch then
                // passes on untouched. The same pattern follows every reflective call in this
                // method.
                message = (String) method.invoke(null, args);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            logger.info(message);
            String token = flowToken;
            // loadArgs comes from a linker that takes no input, and the method at key
            // 999870716994130L is called on the plugin itself with it, before any of the plugin
            // fields below are read.
            Object[] loadArgs = (Object[]) objectsLink5();
            Method loadMethod = methodLink6(999870716994130L);
            try {
                loadMethod.invoke(plugin, loadArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            PluginManager pluginManager = Bukkit.getServer().getPluginManager();
            // The CheckManager is read from the plugin field at key 1715194097037480L and
            // registered as a listener; step 0 of the type loop reads the same field key again as
            // the receiver of its per-type call.
            CheckManager checkContext = (CheckManager) fieldLink7(1715194097037480L).get(plugin);
            pluginManager.registerEvents(checkContext, (AAC) fieldLink8(1793795226223309L).get(plugin));
            Logger checkLogger = ((AAC) fieldLink9(1793795226223309L).get(plugin)).getLogger();
            // A different int pair from the one at the first message selects different text, but
            // it goes through the same static method key.
            Object[] checkArgs = (Object[]) objectsLink10(stringLink11(31668, -17128));
            Method checkMethod = methodLink12(1509330888061425L);
            String checkMessage;
            try {
                checkMessage = (String) checkMethod.invoke(null, checkArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            checkLogger.info(checkMessage);
            // Loop state: index walks hackTypes from 0 up to count. colorChar first holds the
            // per-type config flag (1 for true, 0 for false) and is reused after the loop for the
            // colour-code character.
            HackType[] hackTypes = HackType.values();
            int count = hackTypes.length;
            int index = 0;
            int colorChar;
            // The loop labelled types handles one HackType per pass; when index reaches count it
            // falls into the finishing block below, which leaves through the break at its end.
            types: while (true) {
                if (index < count) {
                    HackType hackType = hackTypes[index];
                    AAC owner;
                    Logger typeLogger = null;
                    String line = null;
                    int step;
                    // The nested labelled blocks only choose step. Breaking chosen gives step 0 or
                    // 1; breaking skipped sets step 2; falling out of wrapped or rethrown ends in
                    // a thrown exception. Worked cases: null token and flag true give step 0; null
                    // token and flag false give step 1; a non-null token gives step 2.
                    chosen: {
                        skipped: {
                            RuntimeException failure;
                            wrapped: {
                                RuntimeException cause;
                                rethrown: {
                                    try {
                                        owner = plugin;
                                        // A non-null token skips the config read entirely, so no
                                        // flag is looked up and the type goes straight to step 2.
                                        if (token != null) {
                                            break skipped;
                                        }
                                        // The config key is the type's name followed by a suffix.
                                        // The name comes from the method at key 1368420412806570L,
                                        // called on hackType with no arguments, and the suffix
                                        // comes from the shared static message method.
                                        FileConfiguration config = owner.getConfig();
                                        StringBuilder builder = new StringBuilder();
                                        Object[] nameArgs = (Object[]) objectsLink13();
                                        Method nameMethod = methodLink14(1368420412806570L);
                                        String typeName;
                                        try {
                                            typeName = (String) nameMethod.invoke(hackType, nameArgs);
                                        } catch (InvocationTargetException ex) {
                                            throw ex.getTargetException();
                                        }
                                        StringBuilder keyBuilder = builder.append(typeName);
                                        Object[] suffixArgs = (Object[]) objectsLink15(stringLink16(31664, -22049));
                                        Method suffixMethod = methodLink17(1509330888061425L);
                                        String suffix;
                                        try {
                                            suffix = (String) suffixMethod.invoke(null, suffixArgs);
                                        } catch (InvocationTargetException ex) {
                                            throw ex.getTargetException();
                                        }
                                        // getBoolean yields false for a key that is missing from
                                        // the config, so an unlisted type ends up with colorChar 0
                                        // and takes step 1.
                                        colorChar = config.getBoolean(keyBuilder.append(suffix).toString()) ? 1 : 0;
                                        if (token != null) {
                                            break;
                                        }
                                    } catch (RuntimeException ex) {
                                        // A RuntimeException from the config read is converted by
                                        // runtimeLink18, caught again and kept as cause. It is
                                        // then converted a second time after rethrown and finally
                                        // thrown through runtimeLink24, so it passes through three
                                        // linker conversions before leaving the loop.
                                        try {
                                            throw runtimeLink18(ex);
                                        } catch (RuntimeException wrappedEx) {
                                            cause = wrappedEx;
                                            break rethrown;
                                        }
                                    }
                                    try {
                                        try {
                                            // A false flag selects step 1 with no logging here;
                                            // step 1 then continues into step 2, which writes the
                                            // line for this type.
                                            if (colorChar == 0) {
                                                step = 1;
                                                break chosen;
                                            }
                                        } catch (RuntimeException ex) {
                                            cause = ex;
                                            break rethrown;
                                        }
                                        // For a true flag, line is a decoded prefix followed by
                                        // hackType's toString, and it is logged through the AAC
                                        // field's logger once step 0 runs.
                                        typeLogger = ((AAC) fieldLink19(1793795226223309L).get(plugin)).getLogger();
                                        StringBuilder builder = new StringBuilder();
                                        Object[] enabledArgs = (Object[]) objectsLink20(stringLink21(31665, -28344));
                                        Method enabledMethod = methodLink22(1509330888061425L);
                                        String enabledPrefix;
                                        try {
                                            enabledPrefix = (String) enabledMethod.invoke(null, enabledArgs);
                                        } catch (InvocationTargetException ex) {
                                            throw ex.getTargetException();
                                        }
                                        line = builder.append(enabledPrefix).append(hackType).toString();
                                    } catch (RuntimeException ex) {
                                        // A RuntimeException raised in the true-flag branch skips
                                        // the first conversion and goes straight to runtimeLink24.
                                        failure = ex;
                                        break wrapped;
                                    }
                                    step = 0;
                                    break chosen;
                                }
                                try {
                                    // The cause kept from the config-read failure is converted
                                    // here, and the result becomes failure for the final throw.
                                    throw runtimeLink23(cause);
                                } catch (RuntimeException ex) {
                                    failure = ex;
                                }
                            }
                            // Reached only after an exception; the RuntimeException returned by
                            // runtimeLink24 is what leaves the loop.
                            throw runtimeLink24(failure);
                        }
                        // Reached only by breaking skipped, that is, when the token is non-null.
                        step = 2;
                    }
                    // A small state machine over step. Breaking out of the switch ends this type's
                    // handling and reaches the index update; continue re-enters the switch with
                    // the new step value.
                    while (true) {
                        switch (step) {
                            case 0:
                                {
                                    // Step 0 logs the true-flag line, then calls the method at key
                                    // 1309337909000377L on the object in the field at key
                                    // 1715194097037480L. It passes hackType and Boolean false,
                                    // packed by objectsLink26.
                                    typeLogger.info(line);
                                    Object context = fieldLink25(1715194097037480L).get(plugin);
                                    Object[] toggleArgs = (Object[]) objectsLink26(hackType, false);
                                    Method toggleMethod = methodLink27(1309337909000377L);
                                    try {
                                        toggleMethod.invoke(context, toggleArgs);
                                    } catch (InvocationTargetException ex) {
                                        throw ex.getTargetException();
                                    }
                                    // With a null token this case ends the type. Otherwise it
                                    // passes the decoded text to AAC.report and moves on to step
                                    // 1.
                                    if (token != null) {
                                        AAC.report(stringLink28(31678, 23806));
                                        step = 1;
                                        continue;
                                    }
                                    break;
                                }
                            case 1:
                                {
                                    // Step 1 replaces owner, which starts as the plugin, with the
                                    // AAC read from the plugin field. Step 2 then takes its logger
                                    // from that object.
                                    owner = (AAC) fieldLink29(1793795226223309L).get(plugin);
                                    step = 2;
                                    continue;
                                }
                            default:
                                {
                                    // Step 2 builds its line from a decoded prefix, hackType and a
                                    // decoded suffix. These are two separate strings, so this line
                                    // differs from the one step 0 builds.
                                    typeLogger = owner.getLogger();
                                    StringBuilder builder = new StringBuilder();
                                    Object[] prefixArgs = (Object[]) objectsLink30(stringLink31(31666, 5219));
                                    Method prefixMethod = methodLink32(1509330888061425L);
                                    String prefix;
                                    try {
                                        prefix = (String) prefixMethod.invoke(null, prefixArgs);
                                    } catch (InvocationTargetException ex) {
                                        throw ex.getTargetException();
                                    }
                                    StringBuilder lineBuilder = builder.append(prefix).append(hackType);
                                    Object[] suffixArgs = (Object[]) objectsLink33(stringLink34(31676, -17795));
                                    Method suffixMethod = methodLink35(1509330888061425L);
                                    String suffix;
                                    try {
                                        suffix = (String) suffixMethod.invoke(null, suffixArgs);
                                    } catch (InvocationTargetException ex) {
                                        throw ex.getTargetException();
                                    }
                                    line = lineBuilder.append(suffix).toString();
                                    // With a null token the line is logged and the type is done;
                                    // otherwise control goes back to step 0.
                                    if (token == null) {
                                        typeLogger.info(line);
                                        break;
                                    }
                                    step = 0;
                                    continue;
                                }
                        }
                        // index advances only after the switch is left with break. With a null
                        // token the loop continues with the next type.
                        index++;
                        if (token != null) {
                            break;
                        }
                        continue types;
                    }
                }
                // The finishing block runs once, when index reaches count. If HackType had no
                // values it would run on the first pass.
                Logger finishLogger = ((AAC) fieldLink36(1793795226223309L).get(plugin)).getLogger();
                Object[] finishArgs = (Object[]) objectsLink37(stringLink38(31669, 19496));
                Method finishMethod = methodLink39(1509330888061425L);
                String finishMessage;
                try {
                    finishMessage = (String) finishMethod.invoke(null, finishArgs);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                finishLogger.info(finishMessage);
                AACAPIImpl api = new AACAPIImpl((AAC) fieldLink40(1793795226223309L).get(plugin));
                // The API object wraps the AAC from the field and is stored through a null
                // receiver, so the target is a static field shared by the class rather than per
                // plugin instance.
                fieldLink41(1099760579985574L).set(null, api);
                // Each helper is stored in its plugin field before being read back for
                // registration below. Moving a registration above its set would read whatever that
                // field held before.
                CombatTracker combatTracker = new CombatTracker((AAC) fieldLink42(1793795226223309L).get(plugin));
                fieldLink43(1869976811402616L).set(plugin, combatTracker);
                PlayerActivityTracker playerStateListener = new PlayerActivityTracker((AAC) fieldLink44(1793795226223309L).get(plugin));
                fieldLink45(1614549732918513L).set(plugin, playerStateListener);
                ConfigManager configManager = new ConfigManager((AAC) fieldLink46(1793795226223309L).get(plugin));
                fieldLink47(1204211747399562L).set(plugin, configManager);
                PluginManager trackerManager = Bukkit.getServer().getPluginManager();
                CombatTracker registeredTracker = (CombatTracker) fieldLink48(1869976811402616L).get(plugin);
                trackerManager.registerEvents(registeredTracker, (AAC) fieldLink49(1793795226223309L).get(plugin));
                PluginManager listenerManager = Bukkit.getServer().getPluginManager();
                PlayerActivityTracker registeredListener = (PlayerActivityTracker) fieldLink50(1614549732918513L).get(plugin);
                listenerManager.registerEvents(registeredListener, (AAC) fieldLink51(1793795226223309L).get(plugin));
                PluginManager checkPluginManager = Bukkit.getServer().getPluginManager();
                // The PunishmentHandler is read from a field that this method never assigns, so it
                // must already be filled before run is called; it is registered with the same AAC
                // owner as the other listeners.
                PunishmentHandler checkManager = (PunishmentHandler) fieldLink52(1162992725559857L).get(plugin);
                checkPluginManager.registerEvents(checkManager, (AAC) fieldLink53(1793795226223309L).get(plugin));
                // The AacLogger from its plugin field receives one message produced by the shared
                // static message method.
                AacLogger registry = (AacLogger) fieldLink54(1662950889237540L).get(plugin);
                Object[] registryArgs = (Object[]) objectsLink55(stringLink56(31671, 3930));
                Method registryMethod = methodLink57(1509330888061425L);
                String registryKey;
                try {
                    registryKey = (String) registryMethod.invoke(null, registryArgs);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                registry.logMessage(registryKey);
                Logger doneLogger = ((AAC) fieldLink58(1793795226223309L).get(plugin)).getLogger();
                Object[] doneArgs = (Object[]) objectsLink59(stringLink60(31670, 5003));
                Method doneMethod = methodLink61(1509330888061425L);
                String doneMessage;
                try {
                    doneMessage = (String) doneMethod.invoke(null, doneArgs);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                doneLogger.info(doneMessage);
                // colorChar is reused here. 38 is the character code of '&', which is passed below
                // as the alternate colour-code character. The break then leaves the types loop.
                colorChar = 38;
                break;
            }
            // The prefix is the ConfigManager's string at a decoded key, with '&' codes translated
            // to Bukkit colour codes. It is stored in a static field through a null receiver.
            ConfigManager settings = (ConfigManager) fieldLink62(1204211747399562L).get(plugin);
            Object[] prefixKeyArgs = (Object[]) objectsLink63(stringLink64(31667, -2389));
            Method prefixKeyMethod = methodLink65(1509330888061425L);
            String prefixKey;
            try {
                prefixKey = (String) prefixKeyMethod.invoke(null, prefixKeyArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            String translated = ChatColor.translateAlternateColorCodes((char) colorChar, settings.getString(prefixKey));
            fieldLink66(1465997100673169L).set(null, translated);
            // ServerVersion starts last, after every plugin field above has been assigned and
            // every listener registered.
            ServerVersion.start((AAC) fieldLink67(1793795226223309L).get(plugin));
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original Throwable unwrapped, checked or not; the throw
            // keyword is there only for the compiler, since sneakyThrow never returns.
            throw sneakyThrow(thrown);
        }
    }

    // Decodes and caches an entry of the packed string table.
    private static String decryptString(int i, int key) {
        // The slot is i xor 31670, cut to 16 bits. For example, i = 31671 gives slot 1. Slots must
        // lie below the 11 table entries.
        i ^= 31670;
        i &= 0xFFFF;
        // Each slot is decoded only on first use; later calls return the cached interned String
        // from decodedStrings.
        if (decodedStrings[i] == null) {
            char[] chars = encodedStrings[i].toCharArray();
            // The low byte of the first encoded char selects base from the fixed table. Cases 0 to
            // 254 are listed, so the default applies only to 255.
            int shift = (int)chars[0] & 0xff;
            switch (shift) {
                case 0: // '\0'
                    shift = 56;
                    break;

                default:
                    shift = 148;
                    break;

                case 1: // '\001'
                    shift = 112;
                    break;

                case 2: // '\002'
                    shift = 124;
                    break;

                case 3: // '\003'
                    shift = 195;
                    break;

                case 4: // '\004'
                    shift = 155;
                    break;

                case 5: // '\005'
                    shift = 150;
                    break;

                case 6: // '\006'
                    shift = 2;
                    break;

                case 7: // '\007'
                    shift = 36;
                    break;

                case 8: // '\b'
                    shift = 41;
                    break;

                case 9: // '\t'
                    shift = 135;
                    break;

                case 10: // '\n'
                    shift = 129;
                    break;

                case 11: // '\013'
                    shift = 123;
                    break;

                case 12: // '\f'
                    shift = 207;
                    break;

                case 13: // '\r'
                    shift = 70;
                    break;

                case 14: // '\016'
                    shift = 211;
                    break;

                case 15: // '\017'
                    shift = 180;
                    break;

                case 16: // '\020'
                    shift = 160;
                    break;

                case 17: // '\021'
                    shift = 170;
                    break;

                case 18: // '\022'
                    shift = 81;
                    break;

                case 19: // '\023'
                    shift = 16;
                    break;

                case 20: // '\024'
                    shift = 251;
                    break;

                case 21: // '\025'
                    shift = 199;
                    break;

                case 22: // '\026'
                    shift = 190;
                    break;

                case 23: // '\027'
                    shift = 47;
                    break;

                case 24: // '\030'
                    shift = 48;
                    break;

                case 25: // '\031'
                    shift = 14;
                    break;

                case 26: // '\032'
                    shift = 201;
                    break;

                case 27: // '\033'
                    shift = 23;
                    break;

                case 28: // '\034'
                    shift = 29;
                    break;

                case 29: // '\035'
                    shift = 134;
                    break;

                case 30: // '\036'
                    shift = 80;
                    break;

                case 31: // '\037'
                    shift = 225;
                    break;

                case 32: // ' '
                    shift = 122;
                    break;

                case 33: // '!'
                    shift = 40;
                    break;

                case 34: // '"'
                    shift = 82;
                    break;

                case 35: // '#'
                    shift = 131;
                    break;

                case 36: // '$'
                    shift = 208;
                    break;

                case 37: // '%'
                    shift = 102;
                    break;

                case 38: // '&'
                    shift = 213;
                    break;

                case 39: // '\''
                    shift = 119;
                    break;

                case 40: // '('
                    shift = 185;
                    break;

                case 41: // ')'
                    shift = 59;
                    break;

                case 42: // '*'
                    shift = 167;
                    break;

                case 43: // '+'
                    shift = 242;
                    break;

                case 44: // ','
                    shift = 5;
                    break;

                case 45: // '-'
                    shift = 157;
                    break;

                case 46: // '.'
                    shift = 110;
                    break;

                case 47: // '/'
                    shift = 184;
                    break;

                case 48: // '0'
                    shift = 60;
                    break;

                case 49: // '1'
                    shift = 222;
                    break;

                case 50: // '2'
                    shift = 215;
                    break;

                case 51: // '3'
                    shift = 206;
                    break;

                case 52: // '4'
                    shift = 65;
                    break;

                case 53: // '5'
                    shift = 248;
                    break;

                case 54: // '6'
                    shift = 182;
                    break;

                case 55: // '7'
                    shift = 162;
                    break;

                case 56: // '8'
                    shift = 231;
                    break;

                case 57: // '9'
                    shift = 98;
                    break;

                case 58: // ':'
                    shift = 54;
                    break;

                case 59: // ';'
                    shift = 128;
                    break;

                case 60: // '<'
                    shift = 92;
                    break;

                case 61: // '='
                    shift = 127;
                    break;

                case 62: // '>'
                    shift = 44;
                    break;

                case 63: // '?'
                    shift = 26;
                    break;

                case 64: // '@'
                    shift = 86;
                    break;

                case 65: // 'A'
                    shift = 224;
                    break;

                case 66: // 'B'
                    shift = 241;
                    break;

                case 67: // 'C'
                    shift = 50;
                    break;

                case 68: // 'D'
                    shift = 62;
                    break;

                case 69: // 'E'
                    shift = 105;
                    break;

                case 70: // 'F'
                    shift = 1;
                    break;

                case 71: // 'G'
                    shift = 136;
                    break;

                case 72: // 'H'
                    shift = 246;
                    break;

                case 73: // 'I'
                    shift = 186;
                    break;

                case 74: // 'J'
                    shift = 210;
                    break;

                case 75: // 'K'
                    shift = 93;
                    break;

                case 76: // 'L'
                    shift = 161;
                    break;

                case 77: // 'M'
                    shift = 132;
                    break;

                case 78: // 'N'
                    shift = 220;
                    break;

                case 79: // 'O'
                    shift = 106;
                    break;

                case 80: // 'P'
                    shift = 74;
                    break;

                case 81: // 'Q'
                    shift = 174;
                    break;

                case 82: // 'R'
                    shift = 34;
                    break;

                case 83: // 'S'
                    shift = 191;
                    break;

                case 84: // 'T'
                    shift = 18;
                    break;

                case 85: // 'U'
                    shift = 90;
                    break;

                case 86: // 'V'
                    shift = 97;
                    break;

                case 87: // 'W'
                    shift = 91;
                    break;

                case 88: // 'X'
                    shift = 255;
                    break;

                case 89: // 'Y'
                    shift = 193;
                    break;

                case 90: // 'Z'
                    shift = 209;
                    break;

                case 91: // '['
                    shift = 154;
                    break;

                case 92: // '\\'
                    shift = 9;
                    break;

                case 93: // ']'
                    shift = 245;
                    break;

                case 94: // '^'
                    shift = 152;
                    break;

                case 95: // '_'
                    shift = 217;
                    break;

                case 96: // '`'
                    shift = 8;
                    break;

                case 97: // 'a'
                    shift = 113;
                    break;

                case 98: // 'b'
                    shift = 89;
                    break;

                case 99: // 'c'
                    shift = 68;
                    break;

                case 100: // 'd'
                    shift = 164;
                    break;

                case 101: // 'e'
                    shift = 140;
                    break;

                case 102: // 'f'
                    shift = 172;
                    break;

                case 103: // 'g'
                    shift = 232;
                    break;

                case 104: // 'h'
                    shift = 254;
                    break;

                case 105: // 'i'
                    shift = 198;
                    break;

                case 106: // 'j'
                    shift = 17;
                    break;

                case 107: // 'k'
                    shift = 53;
                    break;

                case 108: // 'l'
                    shift = 143;
                    break;

                case 109: // 'm'
                    shift = 204;
                    break;

                case 110: // 'n'
                    shift = 151;
                    break;

                case 111: // 'o'
                    shift = 64;
                    break;

                case 112: // 'p'
                    shift = 233;
                    break;

                case 113: // 'q'
                    shift = 35;
                    break;

                case 114: // 'r'
                    shift = 115;
                    break;

                case 115: // 's'
                    shift = 67;
                    break;

                case 116: // 't'
                    shift = 223;
                    break;

                case 117: // 'u'
                    shift = 181;
                    break;

                case 118: // 'v'
                    shift = 100;
                    break;

                case 119: // 'w'
                    shift = 178;
                    break;

                case 120: // 'x'
                    shift = 66;
                    break;

                case 121: // 'y'
                    shift = 30;
                    break;

                case 122: // 'z'
                    shift = 146;
                    break;

                case 123: // '{'
                    shift = 20;
                    break;

                case 124: // '|'
                    shift = 214;
                    break;

                case 125: // '}'
                    shift = 218;
                    break;

                case 126: // '~'
                    shift = 176;
                    break;

                case 127: // '\177'
                    shift = 63;
                    break;

                case 128: // '\200'
                    shift = 177;
                    break;

                case 129: // '\201'
                    shift = 221;
                    break;

                case 130: // '\202'
                    shift = 120;
                    break;

                case 131: // '\203'
                    shift = 226;
                    break;

                case 132: // '\204'
                    shift = 78;
                    break;

                case 133: // '\205'
                    shift = 75;
                    break;

                case 134: // '\206'
                    shift = 227;
                    break;

                case 135: // '\207'
                    shift = 107;
                    break;

                case 136: // '\210'
                    shift = 43;
                    break;

                case 137: // '\211'
                    shift = 145;
                    break;

                case 138: // '\212'
                    shift = 99;
                    break;

                case 139: // '\213'
                    shift = 130;
                    break;

                case 140: // '\214'
                    shift = 139;
                    break;

                case 141: // '\215'
                    shift = 166;
                    break;

                case 142: // '\216'
                    shift = 202;
                    break;

                case 143: // '\217'
                    shift = 84;
                    break;

                case 144: // '\220'
                    shift = 42;
                    break;

                case 145: // '\221'
                    shift = 108;
                    break;

                case 146: // '\222'
                    shift = 39;
                    break;

                case 147: // '\223'
                    shift = 236;
                    break;

                case 148: // '\224'
                    shift = 219;
                    break;

                case 149: // '\225'
                    shift = 194;
                    break;

                case 150: // '\226'
                    shift = 19;
                    break;

                case 151: // '\227'
                    shift = 51;
                    break;

                case 152: // '\230'
                    shift = 237;
                    break;

                case 153: // '\231'
                    shift = 173;
                    break;

                case 154: // '\232'
                    shift = 46;
                    break;

                case 155: // '\233'
                    shift = 197;
                    break;

                case 156: // '\234'
                    shift = 142;
                    break;

                case 157: // '\235'
                    shift = 28;
                    break;

                case 158: // '\236'
                    shift = 192;
                    break;

                case 159: // '\237'
                    shift = 196;
                    break;

                case 160: // '\240'
                    shift = 253;
                    break;

                case 161: // '\241'
                    shift = 149;
                    break;

                case 162: // '\242'
                    shift = 239;
                    break;

                case 163: // '\243'
                    shift = 228;
                    break;

                case 164: // '\244'
                    shift = 158;
                    break;

                case 165: // '\245'
                    shift = 52;
                    break;

                case 166: // '\246'
                    shift = 117;
                    break;

                case 167: // '\247'
                    shift = 77;
                    break;

                case 168: // '\250'
                    shift = 96;
                    break;

                case 169: // '\251'
                    shift = 58;
                    break;

                case 170: // '\252'
                    shift = 243;
                    break;

                case 171: // '\253'
                    shift = 22;
                    break;

                case 172: // '\254'
                    shift = 238;
                    break;

                case 173: // '\255'
                    shift = 116;
                    break;

                case 174: // '\256'
                    shift = 57;
                    break;

                case 175: // '\257'
                    shift = 88;
                    break;

                case 176: // '\260'
                    shift = 37;
                    break;

                case 177: // '\261'
                    shift = 32;
                    break;

                case 178: // '\262'
                    shift = 49;
                    break;

                case 179: // '\263'
                    shift = 21;
                    break;

                case 180: // '\264'
                    shift = 203;
                    break;

                case 181: // '\265'
                    shift = 73;
                    break;

                case 182: // '\266'
                    shift = 25;
                    break;

                case 183: // '\267'
                    shift = 95;
                    break;

                case 184: // '\270'
                    shift = 153;
                    break;

                case 185: // '\271'
                    shift = 200;
                    break;

                case 186: // '\272'
                    shift = 0;
                    break;

                case 187: // '\273'
                    shift = 69;
                    break;

                case 188: // '\274'
                    shift = 45;
                    break;

                case 189: // '\275'
                    shift = 103;
                    break;

                case 190: // '\276'
                    shift = 114;
                    break;

                case 191: // '\277'
                    shift = 171;
                    break;

                case 192: // '\300'
                    shift = 141;
                    break;

                case 193: // '\301'
                    shift = 250;
                    break;

                case 194: // '\302'
                    shift = 27;
                    break;

                case 195: // '\303'
                    shift = 189;
                    break;

                case 196: // '\304'
                    shift = 15;
                    break;

                case 197: // '\305'
                    shift = 244;
                    break;

                case 198: // '\306'
                    shift = 179;
                    break;

                case 199: // '\307'
                    shift = 71;
                    break;

                case 200: // '\310'
                    shift = 61;
                    break;

                case 201: // '\311'
                    shift = 3;
                    break;

                case 202: // '\312'
                    shift = 104;
                    break;

                case 203: // '\313'
                    shift = 163;
                    break;

                case 204: // '\314'
                    shift = 247;
                    break;

                case 205: // '\315'
                    shift = 212;
                    break;

                case 206: // '\316'
                    shift = 144;
                    break;

                case 207: // '\317'
                    shift = 183;
                    break;

                case 208: // '\320'
                    shift = 125;
                    break;

                case 209: // '\321'
                    shift = 216;
                    break;

                case 210: // '\322'
                    shift = 76;
                    break;

                case 211: // '\323'
                    shift = 10;
                    break;

                case 212: // '\324'
                    shift = 118;
                    break;

                case 213: // '\325'
                    shift = 109;
                    break;

                case 214: // '\326'
                    shift = 187;
                    break;

                case 215: // '\327'
                    shift = 11;
                    break;

                case 216: // '\330'
                    shift = 38;
                    break;

                case 217: // '\331'
                    shift = 13;
                    break;

                case 218: // '\332'
                    shift = 33;
                    break;

                case 219: // '\333'
                    shift = 137;
                    break;

                case 220: // '\334'
                    shift = 31;
                    break;

                case 221: // '\335'
                    shift = 72;
                    break;

                case 222: // '\336'
                    shift = 4;
                    break;

                case 223: // '\337'
                    shift = 169;
                    break;

                case 224: // '\340'
                    shift = 55;
                    break;

                case 225: // '\341'
                    shift = 79;
                    break;

                case 226: // '\342'
                    shift = 126;
                    break;

                case 227: // '\343'
                    shift = 101;
                    break;

                case 228: // '\344'
                    shift = 168;
                    break;

                case 229: // '\345'
                    shift = 165;
                    break;

                case 230: // '\346'
                    shift = 205;
                    break;

                case 231: // '\347'
                    shift = 235;
                    break;

                case 232: // '\350'
                    shift = 252;
                    break;

                case 233: // '\351'
                    shift = 138;
                    break;

                case 234: // '\352'
                    shift = 175;
                    break;

                case 235: // '\353'
                    shift = 87;
                    break;

                case 236: // '\354'
                    shift = 188;
                    break;

                case 237: // '\355'
                    shift = 230;
                    break;

                case 238: // '\356'
                    shift = 234;
                    break;

                case 239: // '\357'
                    shift = 159;
                    break;

                case 240: // '\360'
                    shift = 94;
                    break;

                case 241: // '\361'
                    shift = 111;
                    break;

                case 242: // '\362'
                    shift = 249;
                    break;

                case 243: // '\363'
                    shift = 12;
                    break;

                case 244: // '\364'
                    shift = 240;
                    break;

                case 245: // '\365'
                    shift = 133;
                    break;

                case 246: // '\366'
                    shift = 83;
                    break;

                case 247: // '\367'
                    shift = 121;
                    break;

                case 248: // '\370'
                    shift = 147;
                    break;

                case 249: // '\371'
                    shift = 229;
                    break;

                case 250: // '\372'
                    shift = 85;
                    break;

                case 251: // '\373'
                    shift = 24;
                    break;

                case 252: // '\374'
                    shift = 7;
                    break;

                case 253: // '\375'
                    shift = 156;
                    break;

                case 254: // '\376'
                    shift = 6;
                    break;
            }
            int base = shift;
            // Both masks are a key byte minus base, wrapped into 0 to 255. With key 0x1234 and
            // base 56, evenMask is 0x34 - 56 = -4, which wraps to 252, and oddMask is 0x12 - 56 =
            // -38, which wraps to 218. Masking with 0xff and 0xffff makes negative keys safe.
            int evenMask = key & 0xff;
            evenMask -= base;
            if (evenMask < 0)
                evenMask += 256;
            int oddMask = (key & 0xffff) >>> 8;
            oddMask -= base;
            if (oddMask < 0)
                oddMask += 256;
            // Even positions use evenMask and odd positions use oddMask. After each char its mask
            // is rotated right by 3 within 8 bits and xored with the char just produced, so every
            // char depends on all earlier ones of the same parity. For example, 252 (11111100)
            // rotates to 159 (10011111) before the xor.
            for (int pos = 0; pos < chars.length; pos++)
                if (pos % 2 == 0) {
                    chars[pos] ^= evenMask;
                    evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[pos]) & 0xff;
                } else {
                    chars[pos] ^= oddMask;
                    oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[pos]) & 0xff;
                }
            // The result is interned before caching, so equal decoded texts share one String
            // instance.
            decodedStrings[i] = (new String(chars)).intern();
        }
        return decodedStrings[i];
    }

    // Decodes the cached member descriptor selected by the key and returns its slot.
    private static int resolveString(long l) {
        // The slot is the top 18 bits of the key; for example, l = 5L << 46 selects slot 5.
        int i = (int)(l >>> 46);
        // An already decoded slot returns at once without reading resolved. initResolutionCache
        // pre-fills slots 1 and 7 this way.
        if (stringCells[i] != null)
            return i;
        Object entry = resolved[i];
        byte offset;
        // Bits 42 to 47 choose offset; these overlap the two lowest slot bits. Values 0 to 62 are
        // listed, and 63 falls to the default of 26.
        switch ((int)(l >>> 42 & 63L)) {
            case 0: // '\0'
                offset = 32;
                break;

            default:
                offset = 26;
                break;

            case 1: // '\001'
                offset = 34;
                break;

            case 2: // '\002'
                offset = 9;
                break;

            case 3: // '\003'
                offset = 40;
                break;

            case 4: // '\004'
                offset = 3;
                break;

            case 5: // '\005'
                offset = 19;
                break;

            case 6: // '\006'
                offset = 4;
                break;

            case 7: // '\007'
                offset = 51;
                break;

            case 8: // '\b'
                offset = 28;
                break;

            case 9: // '\t'
                offset = 41;
                break;

            case 10: // '\n'
                offset = 36;
                break;

            case 11: // '\013'
                offset = 38;
                break;

            case 12: // '\f'
                offset = 21;
                break;

            case 13: // '\r'
                offset = 15;
                break;

            case 14: // '\016'
                offset = 10;
                break;

            case 15: // '\017'
                offset = 20;
                break;

            case 16: // '\020'
                offset = 35;
                break;

            case 17: // '\021'
                offset = 12;
                break;

            case 18: // '\022'
                offset = 17;
                break;

            case 19: // '\023'
                offset = 33;
                break;

            case 20: // '\024'
                offset = 55;
                break;

            case 21: // '\025'
                offset = 47;
                break;

            case 22: // '\026'
                offset = 0;
                break;

            case 23: // '\027'
                offset = 13;
                break;

            case 24: // '\030'
                offset = 45;
                break;

            case 25: // '\031'
                offset = 54;
                break;

            case 26: // '\032'
                offset = 46;
                break;

            case 27: // '\033'
                offset = 22;
                break;

            case 28: // '\034'
                offset = 16;
                break;

            case 29: // '\035'
                offset = 39;
                break;

            case 30: // '\036'
                offset = 2;
                break;

            case 31: // '\037'
                offset = 31;
                break;

            case 32: // ' '
                offset = 8;
                break;

            case 33: // '!'
                offset = 63;
                break;

            case 34: // '"'
                offset = 37;
                break;

            case 35: // '#'
                offset = 11;
                break;

            case 36: // '$'
                offset = 1;
                break;

            case 37: // '%'
                offset = 56;
                break;

            case 38: // '&'
                offset = 44;
                break;

            case 39: // '\''
                offset = 6;
                break;

            case 40: // '('
                offset = 7;
                break;

            case 41: // ')'
                offset = 25;
                break;

            case 42: // '*'
                offset = 60;
                break;

            case 43: // '+'
                offset = 29;
                break;

            case 44: // ','
                offset = 49;
                break;

            case 45: // '-'
                offset = 30;
                break;

            case 46: // '.'
                offset = 59;
                break;

            case 47: // '/'
                offset = 18;
                break;

            case 48: // '0'
                offset = 48;
                break;

            case 49: // '1'
                offset = 61;
                break;

            case 50: // '2'
                offset = 23;
                break;

            case 51: // '3'
                offset = 43;
                break;

            case 52: // '4'
                offset = 42;
                break;

            case 53: // '5'
                offset = 52;
                break;

            case 54: // '6'
                offset = 53;
                break;

            case 55: // '7'
                offset = 62;
                break;

            case 56: // '8'
                offset = 50;
                break;

            case 57: // '9'
                offset = 27;
                break;

            case 58: // ':'
                offset = 57;
                break;

            case 59: // ';'
                offset = 14;
                break;

            case 60: // '<'
                offset = 5;
                break;

            case 61: // '='
                offset = 24;
                break;

            case 62: // '>'
                offset = 58;
                break;
        }
        int base = offset;
        int masks[] = new int[6];
        // Six 7-bit masks are taken from bits 35-41 down to bits 0-6, highest first, each reduced
        // by offset and wrapped into 0 to 127. For example, a raw value of 10 with offset 32 gives
        // -22, which wraps to 106.
        for (int pos = 0; pos < masks.length; pos++) {
            int mask = (int)(l >>> 7 * (5 - pos) & 127L);
            mask -= base;
            if (mask < 0)
                mask += 128;
            masks[pos] = mask;
        }
        // The entry must still hold a String here; slots holding a Class never reach this line
        // because their stringCells entry is already set.
        char chars[] = ((String)entry).toCharArray();
        // Masks are applied cyclically, one per char. The first zero mask stops the loop, so if
        // masks[2] is 0 only chars 0 and 1 are changed and the rest keep their stored values.
        for (int pos = 0; pos < chars.length; pos++) {
            int mask = masks[pos % masks.length];
            if (mask == 0)
                break;
            chars[pos] ^= mask;
        }
        stringCells[i] = new String(chars);
        return i;
    }

    /**
     * Builds the two parallel 27-slot arrays. resolved holds raw text for each slot, except slots
     * 1 and 7, which hold the void and boolean primitive classes. Their stringCells entries are
     * set here, so resolveString skips them and resolveClass returns them unchanged.
     */
    private static void initResolutionCache() {
        stringCells = new String[27];
        Object cache[] = new Object[27];
        resolved = cache;
        cache[0] = "";
        cache[1] = Void.TYPE;
        stringCells[1] = "";
        cache[2] = "";
        cache[3] = "";
        cache[4] = "";
        cache[5] = "";
        cache[6] = "";
        cache[7] = Boolean.TYPE;
        stringCells[7] = "";
        cache[8] = "";
        cache[9] = "";
        cache[10] = "";
        cache[11] = "";
        cache[12] = "";
        cache[13] = "";
        cache[14] = "";
        cache[15] = "";
        cache[16] = "";
        cache[17] = "";
        cache[18] = "";
        cache[19] = "";
        cache[20] = "";
        cache[21] = "";
        cache[22] = "";
        cache[23] = "";
        cache[24] = "";
        cache[25] = "";
        cache[26] = "";
    }

    private static Class resolveClass(long l) {
        Object entry = null;
        // The slot comes from intLink68. If the entry is still a String, the class named by that
        // slot's text in stringCells is loaded and cached in resolved, so later calls skip
        // loading.
        int i = intLink68(l);
        entry = resolved[i];
        try {
            if (entry instanceof String) {
                entry = Class.forName(stringCells[i]);
                resolved[i] = entry;
            }
        }
        catch (Exception exception) {
            // Only the exception's toString survives; the original exception object and its stack
            // trace are not kept as a cause.
            throw new RuntimeException(exception.toString());
        }
        return (Class)entry;
    }

    private static Field findDeclaredField(Class owner, String name, Class type) {
        // Only fields declared on owner itself are scanned, not inherited ones, and the type must
        // be the identical Class. A field whose declared type is a subtype or supertype does not
        // match. Returns null if none matches.
        Field fields[] = owner.getDeclaredFields();
        for (Field field : fields)
            if (field.getName().equals(name) && field.getType() == type)
                return field;

        return null;
    }

    private static Field findField(Class owner, String name, Class type) {
        // Checks owner first, then each interface owner implements directly. Interfaces extended
        // by those interfaces are not searched; returns null when nothing matches.
        Object found = fieldLink69(owner, name, type);
        if (found != null)
            return ((Field) (found));
        Class interfaces[] = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                found = fieldLink70(interfaces[i], name, type);
                if (found != null)
                    return ((Field) (found));
            }

        }
        return null;
    }

    // Resolves a field from a descriptor of owner key, name and type key, walking up the hierarchy.
    private static Field resolveField(long l) {
        // The slot's text holds owner key, name and type key separated by '\b', with the keys in
        // base 36. For example, "a\bxyz\b1c" gives owner key 10, name xyz and type key 48.
        Object found = null;
        int i = intLink71(l);
        Object entry = resolved[i];
        if (entry instanceof String) {
            String spec = stringCells[i];
            int start = spec.indexOf('\b');
            Class owner = classLink72(Long.parseLong(spec.substring(0, start), 36));
            start++;
            int end = spec.indexOf('\b', start);
            String name = spec.substring(start, end);
            end++;
            Class type = classLink73(Long.parseLong(spec.substring(end), 36));
            Class current = owner;
            // The search order is the current class's declared fields, then its direct interfaces,
            // then its superclass. The first match is cached in resolved, so later calls return at
            // the else branch.
            do {
                found = fieldLink74(current, name, type);
                if (found != null) {
                    resolved[i] = found;
                    return ((Field) (found));
                }
                Class interfaces[] = current.getInterfaces();
                if (interfaces != null) {
                    for (int n = 0; n < interfaces.length; n++) {
                        found = fieldLink75(interfaces[n], name, type);
                        if (found != null) {
                            resolved[i] = found;
                            return ((Field) (found));
                        }
                    }

                }
                if (current.getName().equals("")) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("").append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name);
                    throw new RuntimeException(buffer.toString());
                }
                current = current.getSuperclass();
                // When the superclass chain ends, the walk continues with the class from
                // classLink76 instead of stopping.
                if (current == null)
                    current = classLink76(749413183236035L);
            } while (true);
        } else {
            // A non-String entry is the Field cached by an earlier call.
            return ((Field) (entry));
        }
    }

    private static Object[] noArgs() {
        // Argument array for a reflective call that takes no parameters.
        return new Object[0];
    }

    /**
     * Boxes the flag, since Method.invoke accepts only objects; this matches the
     * hackType-and-false argument shape used in step 0.
     */
    private static Object[] argsWithFlag(Object value, boolean flag) {
        return (new Object[] {
            value, Boolean.valueOf(flag)
        });
    }

    private static Object[] argsOf(Object value) {
        return (new Object[] {
            value
        });
    }

    /**
     * Name, return type and each parameter type must match by identity, so a covariant return type
     * does not match. parameterTypes needs at least count entries. The first match is returned, in
     * the order getDeclaredMethods reports.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int count, Class parameterTypes[]) {
        Method methods[] = owner.getDeclaredMethods();
        for (Method method : methods) {
            if (!method.getName().equals(name) || method.getReturnType() != returnType)
                continue;
            Class declaredTypes[] = method.getParameterTypes();
            if (declaredTypes.length != count)
                continue;
            boolean flag = true;
            int j = 0;
            // Parameters are compared position by position; the first mismatch clears flag and
            // moves on to the next candidate method.
            do {
                if (j >= count)
                    break;
                if (declaredTypes[j] != parameterTypes[j]) {
                    flag = false;
                    break;
                }
                j++;
            } while (true);
            if (flag)
                return method;
        }

        return null;
    }

    private static Method findMethod(Class owner, String name, Class returnType, int count, Class parameterTypes[]) {
        // Like findField: checks owner's own methods, then one level of directly implemented
        // interfaces, and returns null if nothing matches.
        Object found = methodLink77(owner, name, returnType, count, parameterTypes);
        if (found != null)
            return ((Method) (found));
        Class interfaces[] = owner.getInterfaces();
        if (interfaces != null) {
            for (int j = 0; j < interfaces.length; j++) {
                found = methodLink78(interfaces[j], name, returnType, count, parameterTypes);
                if (found != null)
                    return ((Method) (found));
            }

        }
        return null;
    }

    // Resolves a method from a descriptor of owner key, name and type keys; the last type key is the return type.
    private static Method resolveMethod(long l) {
        Object found = null;
        int i = intLink79(l);
        Object entry = resolved[i];
        if (entry instanceof String) {
            String spec = stringCells[i];
            int start = spec.indexOf('\b');
            Class owner = classLink80(Long.parseLong(spec.substring(0, start), 36));
            start++;
            int end = spec.indexOf('\b', start);
            String name = spec.substring(start, end);
            // The separators after the name are counted, and one less than that count is the
            // number of parameters. For "o\bn\bA\bB\bR\b", with the name's end at index 3, the
            // separators at 5, 7 and 9 give a count of 3, hence 2 parameters A and B and return
            // type R. The text must end with '\b', or the last substring fails.
            int separators = -1;
            int cursor = end;
            do {
                separators++;
                cursor += 1;
            } while ((cursor = spec.indexOf('\b', cursor)) > -1);
            Class parameterTypes[] = new Class[--separators];
            Class returnType = null;
            int next = end + 1;
            // Every type key is parsed in base 36. All but the last fill parameterTypes, and the
            // last one read is kept as returnType.
            for (int n = 0; n < separators + 1; n++) {
                int stop = spec.indexOf('\b', next);
                returnType = classLink81(Long.parseLong(spec.substring(next, stop), 36));
                if (n < parameterTypes.length)
                    parameterTypes[n] = returnType;
                next = stop + 1;
            }

            // The whole superclass chain is searched for a declared method before any interface. A
            // class method therefore wins over an interface method with the same signature.
            Class current = owner;
            do {
                found = methodLink82(current, name, returnType, parameterTypes.length, parameterTypes);
                if (found != null) {
                    resolved[i] = found;
                    return ((Method) (found));
                }
                if (current.getName().equals(""))
                    break;
                Class searched = current;
                current = current.getSuperclass();
                if (current == null) {
                    current = classLink83(749413183236035L);
                    // When the chain runs out, it switches once to the class from classLink83, and
                    // stops if that is the class just searched, so no class is scanned twice in a
                    // row.
                    if (current == searched)
                        break;
                }
            } while (true);
            // Second pass: the direct interfaces of each class in the chain, using the same
            // fallback when the chain ends.
            current = owner;
            do {
                Class interfaces[] = current.getInterfaces();
                if (interfaces != null) {
                    for (int n = 0; n < interfaces.length; n++) {
                        found = methodLink84(interfaces[n], name, returnType, parameterTypes.length, parameterTypes);
                        if (found != null) {
                            resolved[i] = found;
                            return ((Method) (found));
                        }
                    }

                }
                String currentName = current.getName();
                if (currentName.equals(""))
                    break;
                current = current.getSuperclass();
                if (current == null)
                    current = classLink85(749413183236035L);
            } while (true);
            // If nothing matched, the exception message names the owner, the return type, the
            // method name and the parameter types, to show what lookup failed.
            StringBuffer buffer = new StringBuffer();
            buffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            int n = 0;
            while (n < parameterTypes.length) {
                buffer.append(parameterTypes[n].getName());
                if (++n < parameterTypes.length)
                    buffer.append("");
            }

            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        } else {
            return ((Method) (entry));
        }
    }

    // Links a call site from an encoded "opcode, owner, member, descriptor" specification.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String spec) {
        // Every failure, including the inner one, surfaces as a BootstrapMethodError with no
        // cause, so the original reason is not carried along.
        try {
            // The decoded spec must split into at least four parts: an opcode, a class name, a
            // member name and a method descriptor. Fewer parts fail on the array access.
            String parts[] = decodeText(spec, 661448853).split(decodeText("", -663858122));
            int opcode = Integer.valueOf(parts[0]);
            String className = parts[1];
            String memberName = parts[2];
            String descriptor = parts[3];
            Object holder = null;
            try {
                ClassLoader classloader = StartupTask.class.getClassLoader();
                Class owner = Class.forName(className);
                MethodType memberType = MethodType.fromMethodDescriptorString(descriptor, classloader);
                MethodHandle handle;
                // Opcodes 182 and 185 look up an instance method, so the receiver becomes the
                // handle's first parameter; 184 looks up a static method; any other opcode is
                // rejected.
                switch (opcode) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(owner, memberName, memberType);
                        break;

                    case 184:
                        handle = lookup.findStatic(owner, memberName, memberType);
                        break;

                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the found handle to the call site's type; an incompatible type
                // throws, which ends up as the BootstrapMethodError below.
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(decodeText("", 675270567));
                Class handleClass = Class.forName(decodeText("", -685032171));
                // A holder class is loaded by a decoded name and built with the adapted handle; a
                // method on it is then called with the same handle.
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decodeText("", 1584791498), handleClass).invoke(holder, adapted);
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError();
            }
            // A no-argument method on the holder returns the MethodHandle that becomes the fixed
            // target of the returned ConstantCallSite.
            Method method = holder.getClass().getMethod(decodeText("", 1461012588));
            return new ConstantCallSite((MethodHandle)method.invoke(holder));
        }
        catch (Throwable throwable) {
            throw new BootstrapMethodError();
        }
    }

    // Hex-decodes and unmasks a string; the mask depends on the calling method's name.
    private static String decodeText(String s, int i) {
        // The input is hex with two digits per byte; an odd length or a non-hex digit makes
        // parseHexBinary throw.
        byte bytes[] = DatatypeConverter.parseHexBinary(s);
        // Frame 1 is the method that called decodeText, so the mask depends on that caller's name.
        // Renaming the caller changes every string it decodes.
        StackTraceElement caller = (new Throwable()).getStackTrace()[1];
        int callerHash = caller.getMethodName().hashCode();
        for (int pos = 0; pos < bytes.length; pos++) {
            byte salt;
            // pos is never negative, so pos % 24 is always a listed case and the default is never
            // reached.
            switch (pos % 24) {
                case 0: // '\0'
                    salt = 37;
                    break;

                default:
                    throw new BootstrapMethodError();

                case 1: // '\001'
                    salt = -39;
                    break;

                case 2: // '\002'
                    salt = 109;
                    break;

                case 3: // '\003'
                    salt = -56;
                    break;

                case 4: // '\004'
                    salt = -77;
                    break;

                case 5: // '\005'
                    salt = -69;
                    break;

                case 6: // '\006'
                    salt = -45;
                    break;

                case 7: // '\007'
                    salt = -95;
                    break;

                case 8: // '\b'
                    salt = 80;
                    break;

                case 9: // '\t'
                    salt = -52;
                    break;

                case 10: // '\n'
                    salt = -88;
                    break;

                case 11: // '\013'
                    salt = 116;
                    break;

                case 12: // '\f'
                    salt = -11;
                    break;

                case 13: // '\r'
                    salt = 125;
                    break;

                case 14: // '\016'
                    salt = 126;
                    break;

                case 15: // '\017'
                    salt = 12;
                    break;

                case 16: // '\020'
                    salt = -18;
                    break;

                case 17: // '\021'
                    salt = -3;
                    break;

                case 18: // '\022'
                    salt = 16;
                    break;

                case 19: // '\023'
                    salt = 71;
                    break;

                case 20: // '\024'
                    salt = -40;
                    break;

                case 21: // '\025'
                    salt = 96;
                    break;

                case 22: // '\026'
                    salt = 124;
                    break;

                case 23: // '\027'
                    salt = -117;
                    break;
            }
            int mix = 24;
            // The round count is i % 3, recomputed each round because i changes inside the loop,
            // and the changed i carries over to later bytes. A negative i gives no rounds. For
            // example, i = 661448853 has digits summing to 45, so it is divisible by 3: no rounds
            // run, mix stays 24, and each byte is xored with salt ^ 24 ^ the low byte of i.
            for (int round = 0; round < i % 3; round++) {
                i ^= callerHash;
                // Rotates mix right by round bits; shifting left by -round is the same as shifting
                // left by 32 - round.
                mix = mix >>> round | mix << -round;
                salt ^= mix - 1;
                mix++;
            }

            // Only the low 8 bits of the combined mask reach each byte.
            bytes[pos] ^= (byte)(salt ^ (mix ^ i));
        }

        // The bytes are turned back into text with the platform's default charset.
        return new String(bytes);
    }

    /**
     * Erasure removes the cast to T, so a checked Throwable can be thrown without a throws clause.
     * The declared return type lets callers write throw sneakyThrow(...) for the compiler.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0: a call site with no arguments and no result, invoked from the static initializer
     * before the string table is unpacked.
     */
    private static void initLink() {
        int i = 0;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        // A LinkageError is cached in place of the call site, so every later call rethrows that
        // same error instead of trying to link again.
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            ((CallSite)callsitecache.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 1 caches a handle to a static method of this class with the bootstrapType shape, which
     * is bootstrap's own signature. Every linker fetches it from here.
     */
    private static MethodHandle bootstrapHandle() {
        int i = 1;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, MethodHandles.lookup().findStatic(StartupTask.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveoperationexception) {
                // Reflective lookup exceptions are turned into LinkageErrors by
                // CallSiteCache.failure, so the cache holds only one kind of error.
                callsitecache = CallSiteCache.keep(i, null, CallSiteCache.failure(reflectiveoperationexception));
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        return (MethodHandle)callsitecache.get();
    }

    /**
     * The parameters are a Lookup, a name, a MethodType and a String spec, and the result is
     * Object, the same order in which bootstrap receives them.
     */
    private static MethodType bootstrapType() {
        Class parameters[] = {
            MethodHandles.Lookup.class, String.class, MethodType.class, String.class
        };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType voidType() {
        Class parameters[] = new Class[0];
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Shape shared by every linker below: a fixed slot (2 here) is linked on first call with the
     * given MethodType and cached. invokeExact requires the static types at the call (long in,
     * Field out) to match that MethodType exactly, so the (Field) cast is part of the call;
     * changing it throws WrongMethodTypeException.
     */
    private static Field fieldLink1(long l) {
        int i = 2;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Field)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            // pass rethrows whatever the target threw, unchanged.
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType longToField() {
        Class parameters[] = {
            Long.TYPE
        };
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Slot 3, shape Object to Object[]: wraps one value into an argument array for a reflective
     * call.
     */
    private static Object[] objectsLink2(Object value) {
        int i = 3;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjects(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Object[])((CallSite)callsitecache.get()).getTarget().invokeExact(value);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType objectToObjects() {
        Class parameters[] = {
            Object.class
        };
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Slot 4, shape two ints to String. The slot variable is named k because i and j are taken by
     * the parameters.
     */
    private static String stringLink3(int i, int j) {
        int k = 4;
        CallSiteCache callsitecache = CallSiteCache.cells.get(k);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(k, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", intsToString(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(k, null, linkageerror);
            }
        try {
            return (String)((CallSite)callsitecache.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType intsToString() {
        Class parameters[] = {
            Integer.TYPE, Integer.TYPE
        };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 5, shape long to Method. run passes it the message method key and invokes the result
     * with a null receiver.
     */
    private static Method methodLink4(long l) {
        int i = 5;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Method)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType longToMethod() {
        Class parameters[] = {
            Long.TYPE
        };
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Slot 6, shape no arguments to Object[], giving the argument array for the plugin's load
     * method.
     */
    private static Object[] objectsLink5() {
        int i = 6;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToObjects(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Object[])((CallSite)callsitecache.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType noArgsToObjects() {
        Class parameters[] = new Class[0];
        return MethodType.methodType(Object[].class, parameters);
    }

    private static Method methodLink6(long l) {
        int i = 7;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Method)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 8 has the same shape as fieldLink1, but a separate slot means its call site is linked
     * and cached on its own.
     */
    private static Field fieldLink7(long l) {
        int i = 8;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Field)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Field fieldLink8(long l) {
        int i = 9;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Field)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Field fieldLink9(long l) {
        int i = 10;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Field)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Object[] objectsLink10(Object value) {
        int i = 11;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjects(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Object[])((CallSite)callsitecache.get()).getTarget().invokeExact(value);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringLink11(int i, int j) {
        int k = 12;
        CallSiteCache callsitecache = CallSiteCache.cells.get(k);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(k, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", intsToString(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(k, null, linkageerror);
            }
        try {
            return (String)((CallSite)callsitecache.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Method methodLink12(long l) {
        int i = 13;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Method)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Object[] objectsLink13() {
        int i = 14;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToObjects(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Object[])((CallSite)callsitecache.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Method methodLink14(long l) {
        int i = 15;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Method)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Object[] objectsLink15(Object value) {
        int i = 16;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjects(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Object[])((CallSite)callsitecache.get()).getTarget().invokeExact(value);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringLink16(int i, int j) {
        int k = 17;
        CallSiteCache callsitecache = CallSiteCache.cells.get(k);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(k, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", intsToString(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(k, null, linkageerror);
            }
        try {
            return (String)((CallSite)callsitecache.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Method methodLink17(long l) {
        int i = 18;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Method)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 19, shape Object to RuntimeException: it returns the exception rather than throwing it,
     * and the caller in run does the throwing.
     */
    private static RuntimeException runtimeLink18(Object value) {
        int i = 19;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntime(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (RuntimeException)((CallSite)callsitecache.get()).getTarget().invokeExact(value);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType objectToRuntime() {
        Class parameters[] = {
            Object.class
        };
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    private static Field fieldLink19(long l) {
        int i = 20;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Field)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Object[] objectsLink20(Object value) {
        int i = 21;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjects(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Object[])((CallSite)callsitecache.get()).getTarget().invokeExact(value);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringLink21(int i, int j) {
        int k = 22;
        CallSiteCache callsitecache = CallSiteCache.cells.get(k);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(k, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", intsToString(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(k, null, linkageerror);
            }
        try {
            return (String)((CallSite)callsitecache.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Method methodLink22(long l) {
        int i = 23;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Method)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException runtimeLink23(Object value) {
        int i = 24;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntime(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (RuntimeException)((CallSite)callsitecache.get()).getTarget().invokeExact(value);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static RuntimeException runtimeLink24(Object value) {
        int i = 25;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntime(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (RuntimeException)((CallSite)callsitecache.get()).getTarget().invokeExact(value);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Field fieldLink25(long l) {
        int i = 26;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Field)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 27 takes a value and a primitive boolean; the call passes them through without boxing,
     * and boxing happens only in whatever the target does.
     */
    private static Object[] objectsLink26(Object value, boolean flag) {
        int i = 27;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectBoolToObjects(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Object[])((CallSite)callsitecache.get()).getTarget().invokeExact(value, flag);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType objectBoolToObjects() {
        Class parameters[] = {
            Object.class, Boolean.TYPE
        };
        return MethodType.methodType(Object[].class, parameters);
    }

    private static Method methodLink27(long l) {
        int i = 28;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Method)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 29 produces the text passed to AAC.report in step 0.
     */
    private static String stringLink28(int i, int j) {
        int k = 29;
        CallSiteCache callsitecache = CallSiteCache.cells.get(k);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(k, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", intsToString(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(k, null, linkageerror);
            }
        try {
            return (String)((CallSite)callsitecache.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Field fieldLink29(long l) {
        int i = 30;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Field)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Object[] objectsLink30(Object value) {
        int i = 31;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjects(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Object[])((CallSite)callsitecache.get()).getTarget().invokeExact(value);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringLink31(int i, int j) {
        int k = 32;
        CallSiteCache callsitecache = CallSiteCache.cells.get(k);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(k, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", intsToString(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(k, null, linkageerror);
            }
        try {
            return (String)((CallSite)callsitecache.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Method methodLink32(long l) {
        int i = 33;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Method)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Object[] objectsLink33(Object value) {
        int i = 34;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjects(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Object[])((CallSite)callsitecache.get()).getTarget().invokeExact(value);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringLink34(int i, int j) {
        int k = 35;
        CallSiteCache callsitecache = CallSiteCache.cells.get(k);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(k, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", intsToString(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(k, null, linkageerror);
            }
        try {
            return (String)((CallSite)callsitecache.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Method methodLink35(long l) {
        int i = 36;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Method)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Field fieldLink36(long l) {
        int i = 37;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Field)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Object[] objectsLink37(Object value) {
        int i = 38;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjects(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Object[])((CallSite)callsitecache.get()).getTarget().invokeExact(value);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringLink38(int i, int j) {
        int k = 39;
        CallSiteCache callsitecache = CallSiteCache.cells.get(k);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(k, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", intsToString(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(k, null, linkageerror);
            }
        try {
            return (String)((CallSite)callsitecache.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Method methodLink39(long l) {
        int i = 40;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Method)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Field fieldLink40(long l) {
        int i = 41;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Field)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Field fieldLink41(long l) {
        int i = 42;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Field)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Field fieldLink42(long l) {
        int i = 43;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Field)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Field fieldLink43(long l) {
        int i = 44;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Field)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Field fieldLink44(long l) {
        int i = 45;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Field)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Field fieldLink45(long l) {
        int i = 46;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Field)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Field fieldLink46(long l) {
        int i = 47;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Field)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Field fieldLink47(long l) {
        int i = 48;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Field)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Field fieldLink48(long l) {
        int i = 49;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Field)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Field fieldLink49(long l) {
        int i = 50;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Field)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Field fieldLink50(long l) {
        int i = 51;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Field)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Field fieldLink51(long l) {
        int i = 52;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Field)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Field fieldLink52(long l) {
        int i = 53;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Field)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Field fieldLink53(long l) {
        int i = 54;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Field)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Field fieldLink54(long l) {
        int i = 55;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Field)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Object[] objectsLink55(Object value) {
        int i = 56;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjects(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Object[])((CallSite)callsitecache.get()).getTarget().invokeExact(value);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringLink56(int i, int j) {
        int k = 57;
        CallSiteCache callsitecache = CallSiteCache.cells.get(k);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(k, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", intsToString(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(k, null, linkageerror);
            }
        try {
            return (String)((CallSite)callsitecache.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Method methodLink57(long l) {
        int i = 58;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Method)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Field fieldLink58(long l) {
        int i = 59;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Field)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Object[] objectsLink59(Object value) {
        int i = 60;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjects(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Object[])((CallSite)callsitecache.get()).getTarget().invokeExact(value);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringLink60(int i, int j) {
        int k = 61;
        CallSiteCache callsitecache = CallSiteCache.cells.get(k);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(k, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", intsToString(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(k, null, linkageerror);
            }
        try {
            return (String)((CallSite)callsitecache.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Method methodLink61(long l) {
        int i = 62;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Method)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Field fieldLink62(long l) {
        int i = 63;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Field)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Object[] objectsLink63(Object value) {
        int i = 64;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjects(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Object[])((CallSite)callsitecache.get()).getTarget().invokeExact(value);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String stringLink64(int i, int j) {
        int k = 65;
        CallSiteCache callsitecache = CallSiteCache.cells.get(k);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(k, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", intsToString(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(k, null, linkageerror);
            }
        try {
            return (String)((CallSite)callsitecache.get()).getTarget().invokeExact(i, j);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Method methodLink65(long l) {
        int i = 66;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Method)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 67 gives the static field that receives the translated prefix at the end of run.
     */
    private static Field fieldLink66(long l) {
        int i = 67;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Field)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Field fieldLink67(long l) {
        int i = 68;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Field)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 69, shape long to int; resolveClass uses it to pick its cache slot.
     */
    private static int intLink68(long l) {
        int i = 69;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToInt(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (int)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType longToInt() {
        Class parameters[] = {
            Long.TYPE
        };
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    /**
     * Slot 70 takes owner, name and type as Object; findField calls it before searching
     * interfaces.
     */
    private static Field fieldLink69(Object owner, Object name, Object type) {
        int i = 70;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", threeToField(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Field)((CallSite)callsitecache.get()).getTarget().invokeExact(owner, name, type);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType threeToField() {
        Class parameters[] = {
            Object.class, Object.class, Object.class
        };
        return MethodType.methodType(Field.class, parameters);
    }

    private static Field fieldLink70(Object owner, Object name, Object type) {
        int i = 71;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", threeToField(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Field)((CallSite)callsitecache.get()).getTarget().invokeExact(owner, name, type);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 72 gives resolveField its cache slot.
     */
    private static int intLink71(long l) {
        int i = 72;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToInt(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (int)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 73 turns the owner key parsed from resolveField's text into a Class.
     */
    private static Class classLink72(long l) {
        int i = 73;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Class)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType longToClass() {
        Class parameters[] = {
            Long.TYPE
        };
        return MethodType.methodType(Class.class, parameters);
    }

    private static Class classLink73(long l) {
        int i = 74;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Class)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Field fieldLink74(Object owner, Object name, Object type) {
        int i = 75;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", threeToField(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Field)((CallSite)callsitecache.get()).getTarget().invokeExact(owner, name, type);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Field fieldLink75(Object owner, Object name, Object type) {
        int i = 76;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", threeToField(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Field)((CallSite)callsitecache.get()).getTarget().invokeExact(owner, name, type);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Class classLink76(long l) {
        int i = 77;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Class)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 78 has the five-argument lookup shape: owner, name and return type as Object, then
     * count and the parameter type array.
     */
    private static Method methodLink77(Object owner, Object name, Object returnType, int count, Class parameterTypes[]) {
        int j = 78;
        CallSiteCache callsitecache = CallSiteCache.cells.get(j);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(j, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fiveToMethod(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(j, null, linkageerror);
            }
        try {
            return (Method)((CallSite)callsitecache.get()).getTarget().invokeExact(owner, name, returnType, count, parameterTypes);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType fiveToMethod() {
        Class parameters[] = {
            Object.class, Object.class, Object.class, Integer.TYPE, Class[].class
        };
        return MethodType.methodType(Method.class, parameters);
    }

    private static Method methodLink78(Object owner, Object name, Object returnType, int count, Class parameterTypes[]) {
        int j = 79;
        CallSiteCache callsitecache = CallSiteCache.cells.get(j);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(j, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fiveToMethod(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(j, null, linkageerror);
            }
        try {
            return (Method)((CallSite)callsitecache.get()).getTarget().invokeExact(owner, name, returnType, count, parameterTypes);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 80 gives resolveMethod its cache slot.
     */
    private static int intLink79(long l) {
        int i = 80;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToInt(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (int)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Class classLink80(long l) {
        int i = 81;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Class)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Class classLink81(long l) {
        int i = 82;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Class)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Method methodLink82(Object owner, Object name, Object returnType, int count, Class parameterTypes[]) {
        int j = 83;
        CallSiteCache callsitecache = CallSiteCache.cells.get(j);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(j, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fiveToMethod(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(j, null, linkageerror);
            }
        try {
            return (Method)((CallSite)callsitecache.get()).getTarget().invokeExact(owner, name, returnType, count, parameterTypes);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 84 provides the class resolveMethod switches to when a superclass chain ends.
     */
    private static Class classLink83(long l) {
        int i = 84;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Class)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static Method methodLink84(Object owner, Object name, Object returnType, int count, Class parameterTypes[]) {
        int j = 85;
        CallSiteCache callsitecache = CallSiteCache.cells.get(j);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(j, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fiveToMethod(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(j, null, linkageerror);
            }
        try {
            return (Method)((CallSite)callsitecache.get()).getTarget().invokeExact(owner, name, returnType, count, parameterTypes);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 86 is the last one and matches the final index of the 87-cell cache.
     */
    private static Class classLink85(long l) {
        int i = 86;
        CallSiteCache callsitecache = CallSiteCache.cells.get(i);
        if (callsitecache == null)
            try {
                callsitecache = CallSiteCache.keep(i, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), ""), null);
            }
            catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(i, null, linkageerror);
            }
        try {
            return (Class)((CallSite)callsitecache.get()).getTarget().invokeExact(l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException passThrough(RuntimeException runtimeexception) {
        return runtimeexception;
    }

    /**
     * Filled once by the static initializer with the 11 packed entries that decryptString reads.
     */
    private static final String encodedStrings[];
    /**
     * Same length as encodedStrings; a slot stays null until decryptString first decodes it.
     */
    private static final String decodedStrings[];
    /**
     * Indexed by the same slots as stringCells: raw text at first, then the loaded Class, Field or
     * Method once resolved.
     */
    private static Object resolved[];
    /**
     * Decoded text per slot; a non-null entry tells resolveString that the slot is done.
     */
    private static String stringCells[];

    // Unpacks the string table chunk by chunk; each chunk is xor-masked.
    static {
        // Linking slot 0 comes before anything else in the class's initialization.
        initLink();
        // The table has exactly 11 entries, so the packed chunks across both strings must add up
        // to 11.
        String[] table = new String[11];
        int next = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // The first chunk's length is given here; every later length is the char stored just
        // before its chunk.
        char chunkLength = '\u0015';
        int offset = -1;
        outer: while (true) {
            int seed = 222;
            // offset starts at -1 or on a length char, so incrementing it lands on the first char
            // of the chunk.
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int remaining = chars.length;
                int pos = 0;
                int mask = seed;
                int done;
                // A chunk of one char starts in decode mode rather than in the end check, so that
                // single char is still transformed once.
                if (remaining <= 1) {
                    done = 0;
                } else {
                    done = 1;
                }
                while (true) {
                    if (done != 0) {
                        if (remaining <= pos) {
                            String decoded = new String(chars).intern();
                            // currentStage is -1 while reading the first packed string and 0 while
                            // reading the second; only stage 0 stores the finished table.
                            switch (currentStage) {
                                case 0:
                                    table[next++] = decoded;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    encodedStrings = table;
                                    decodedStrings = new String[11];
                                    break outer;
                                default:
                                    table[next++] = decoded;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    // When the first packed string runs out, reading switches to
                                    // the second one, with chunk length 19 and seed 49 for all its
                                    // chunks.
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u0013';
                                    offset = -1;
                                    break;
                            }
                            seed = 49;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        done = 0;
                        continue;
                    }
                    int keyMask = mask;
                    char[] work = chars;
                    int idx = pos;
                    while (true) {
                        char ch = work[idx];
                        int salt;
                        // Each char is xored with seed ^ salt, where salt cycles through seven
                        // values. At position 0 with seed 222 the mask is 222 ^ 157 = 67; with
                        // seed 49 it is 49 ^ 157 = 172.
                        switch (pos % 7) {
                            case 0:
                                salt = 157;
                                break;
                            case 1:
                                salt = 120;
                                break;
                            case 2:
                                salt = 174;
                                break;
                            case 3:
                                salt = 120;
                                break;
                            case 4:
                                salt = 227;
                                break;
                            case 5:
                                salt = 233;
                                break;
                            default:
                                salt = 176;
                                break;
                        }
                        work[idx] = (char) (ch ^ (keyMask ^ salt));
                        pos++;
                        // Because the seed is never zero, exactly one char is transformed per pass
                        // before control returns to the end check.
                        if (mask != 0) {
                            done = 1;
                            break;
                        }
                        keyMask = mask;
                        work = chars;
                        idx = mask;
                    }
                }
            }
        }
    }

    // Caches linked call sites, or the linkage error met while linking them, per slot.
    private static final class CallSiteCache {
        /**
         * 87 cells; linker slots run from 0 to 86 with no gaps, so a new linker needs a new index
         * and a larger array.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(87);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell. Under a race the first entry stored wins,
         * and every caller gets that entry back, not necessarily the one it built.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * A cached linkage error is rethrown on every access, so one failed link makes every later
         * call through that slot fail the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the MethodType passed by the linker. The bootstrap must return a
         * CallSite whose target has exactly that type; Errors pass through unchanged, and anything
         * else is wrapped in BootstrapMethodError.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap handle must take at least two parameters, with a Lookup first,
                // before it is invoked. Its result is passed through an identity handle for the
                // Class in arguments[2], which casts it to that type.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is. Otherwise the later checks override the
            // general IncompatibleClassChangeError with IllegalAccessError, NoSuchMethodError or
            // NoSuchFieldError to match the exception type. The new error's cause is the original
            // cause, or the exception itself when it has none.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used by every linker's catch.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
