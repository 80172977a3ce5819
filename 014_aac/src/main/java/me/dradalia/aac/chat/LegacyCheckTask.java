/*
 * Reads a rate from PluginSetup.currentRate() and, by comparing it with fixed thresholds, calls
 * setter helpers with true on the checkStates of the AAC object reached from a CheckManager. Above
 * 18.5 this is done for every HackType whose configuration boolean is set; below 17.5 it is done
 * for a fixed group of types, at descending thresholds. Every call on AAC, the configuration and
 * StringBuilder goes through a private static helper. Each helper links a method handle once
 * through a bootstrap method and caches the call site, or the LinkageError from linking it, in its
 * own slot of LinkageCell.cells. The helpers share only that array, and each one owns a fixed
 * index from 0 to 23.
 */
package me.dradalia.aac.chat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.setup.PluginSetup;

import org.bukkit.configuration.file.FileConfiguration;

class LegacyCheckTask implements Runnable {
    /**
     * Source of every AAC lookup in run: each getAacFor helper receives it as its only argument
     * and returns the AAC whose config and checkStates are then used.
     */
    final CheckManager plugin;
    /**
     * Computed once, during class initialization, by passing StringCrypt.decode output through
     * castToChars, decodeChars, xorDecode and asString. As a result, slots 22, 1 and 23 of
     * LinkageCell.cells are linked before run first executes. In run it is the text appended after
     * each HackType name to form a configuration key.
     */
    private static final String configSuffix = xorDecode(decodeChars(StringCrypt.decode("")));

    /**
     * Stores the manager without checks; a null manager only surfaces later, inside whichever
     * helper first receives it in run.
     */
    LegacyCheckTask(CheckManager plugin){this.plugin = plugin;}

    @Override
    public void run() {
        // Read once into a local, so every threshold below compares against the same value even if
        // currentRate would return something else partway through.
        double rate = PluginSetup.currentRate();
        // Each threshold below 17.5 the rate is under turns its check off.
        if (rate > 18.5)
            for (HackType type : HackType.values()) {
                // The key is built by appending the type name and then configSuffix to a fresh
                // StringBuilder and converting it with buildString. getConfig is called on the AAC
                // again for each type, and a false or missing boolean skips the setter for that
                // type.
                if (getConfig(getAacForConfig(plugin)).getBoolean(buildString(appendConfigSuffix(appendTypeName(new StringBuilder(), type.getName()), configSuffix))))
                    setHackFlag(getAacForHackLoop(plugin).checkStates, type, true);
        }
        else if (rate < 17.5)
            setBadPacketsFlag(getAacForBadPackets(plugin).checkStates, HackType.BADPACKETS, true);
        // These are separate ifs, not an else chain, so one low rate can reach several of them. At
        // 16.5 the branch above passes true for BADPACKETS and this one does so for FIGHTSPEED,
        // while REACH is skipped. At 12.0 all seven fixed types receive true, and at 18.0 no
        // branch matches at all.
        if (rate < 17.0)
            setFightSpeedFlag(getAacForFightSpeed(plugin).checkStates, HackType.FIGHTSPEED, true);
        if (rate < 16.0)
            setReachFlag(getAacForReach(plugin).checkStates, HackType.REACH, true);
        if (rate < 15.0)
            setKnockbackFlag(getAacForKnockback(plugin).checkStates, HackType.KNOCKBACK, true);
        if (rate < 14.0)
            setFastBowFlag(getAacForFastBow(plugin).checkStates, HackType.FASTBOW, true);
        if (rate < 13.0)
            setAngleFlag(getAacForAngle(plugin).checkStates, HackType.ANGLE, true);
        if (rate < 12.5)
            setForceFieldFlag(getAacForForceField(plugin).checkStates, HackType.FORCEFIELD, true);

    }

    /**
     * Turns the source into a char array through castToChars and returns that same array, changed
     * in place only when it holds fewer than two chars.
     */
    private static char[] decodeChars(final String source) {
        final char[] data = castToChars(source);
        if (data.length < 2) {
            // Only the single char of a one-element array is XORed here; longer arrays pass
            // through unchanged.
            data[0] ^= 0x70;
        }
        return data;
    }

    /**
     * XORs each char in place with a repeating five-char key and wraps the result through
     * asString.
     */
    private static String xorDecode(final char[] data) {
        for (int i = 0, length = data.length; i < length; ++i) {
            // The key index cycles with the position, so for example i = 7 uses key char 7 % 5 =
            // 2.
            data[i] ^= "`=SDp".charAt(i % 5);
        }
        return asString(new String(data));
    }

    // Resolves an invokedynamic target from an encoded owner class, method name and descriptor.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String keyStr, final MethodType type, final String content) {
        MethodHandle handle;
        try {
            final int[] key = new int[]{keyStr.toCharArray()[1] << 16 | keyStr.toCharArray()[0], keyStr.toCharArray()[3] << 16 | keyStr.toCharArray()[2], keyStr.toCharArray()[5] << 16 | keyStr.toCharArray()[4], keyStr.toCharArray()[7] << 16 | keyStr.toCharArray()[6]};
            final char[] data = content.toCharArray();
            final int length = data.length;
            // Four running state words, all starting at zero. Because the mixing depends only on
            // the key and the number of blocks already processed, equal keys always produce the
            // same stream.
            int h0 = 0;
            int h1 = 0;
            int h2 = 0;
            int h3 = 0;
            for (int j = 0; j < length; ++j) {
                // At the start of every eight-char block, the state is stirred for 48 rounds,
                // using the key words in turn (n % 4). The stream therefore advances per block
                // rather than per char.
                if (j % 8 == 0) {
                    for (int n = 0; n <= 47; ++n) {
                        h1 += (h0 << 6 ^ h0 >> 8) + (h0 + key[n % 4] + n);
                        h0 += (h1 << 6 ^ h1 >> 8) + (h1 + key[n % 4] + n);
                        h3 += (h2 << 6 ^ h2 >> 8) + (h2 + key[n % 4] + n);
                        h2 += (h3 << 6 ^ h3 >> 8) + (h3 + key[n % 4] + n);
                    }
                }
                // Within a block, positions 0 and 4 use the high half of h0, positions 1 and 5 the
                // low half of h1, positions 2 and 6 the high half of h2, and positions 3 and 7 the
                // low half of h3. The char cast keeps only 16 bits of each word.
                switch (j % 8) {
                    case 4:
                    case 0: {
                        data[j] ^= (char)(h0 >> 16);
                        break;
                    }
                    case 5:
                    case 1: {
                        data[j] ^= (char)h1;
                        break;
                    }
                    case 6:
                    case 2: {
                        data[j] ^= (char)(h2 >> 16);
                        break;
                    }
                    case 7:
                    case 3: {
                        data[j] = (char)(data[j] ^ h3);
                        break;
                    }
                }
            }
            // data[1] is the owner-class length and the name starts at index 2. For example,
            // data[1] = 5 means the name occupies indexes 2 to 6, and index 7 holds the
            // method-name length.
            final Class<?> declaringClass = Class.forName(new String(data, 2, (int)data[1]));
            // A kind value of 184 selects a static lookup; every other value is treated as a
            // virtual method on the owner class.
            switch (data[0]) {
                case 184: {
                    // Continuing the example, a method-name length of 3 places the name at indexes
                    // 8 to 10. The descriptor then runs from 5 + 3 + 3 = 11 to the end, and it is
                    // resolved with this class's loader.
                    handle = lookup.findStatic(declaringClass, new String(data, (int)data[1] + 3, (int)data[(int)data[1] + 2]), MethodType.fromMethodDescriptorString(new String(data, (int)data[1] + (int)data[(int)data[1] + 2] + 3, data.length - ((int)data[1] + (int)data[(int)data[1] + 2] + 3)), LegacyCheckTask.class.getClassLoader()));
                    break;
                }
                default: {
                    handle = lookup.findVirtual(declaringClass, new String(data, (int)data[1] + 3, (int)data[(int)data[1] + 2]), MethodType.fromMethodDescriptorString(new String(data, (int)data[1] + (int)data[(int)data[1] + 2] + 3, data.length - ((int)data[1] + (int)data[(int)data[1] + 2] + 3)), LegacyCheckTask.class.getClassLoader()));
                    break;
                }
            }
            // Adapts the found handle to the exact type the call site was requested with. A
            // mismatch that cannot be converted throws, and the catch below reports it as a
            // BootstrapMethodError.
            handle = handle.asType(type);
        }
        catch (Exception ex) {
            // Every checked or runtime failure, including bad indexes in the record, ends up as a
            // BootstrapMethodError with no cause attached.
            throw new BootstrapMethodError();
        }
        // A constant call site, so the target resolved here is fixed for the life of the cached
        // LinkageCell.
        return new ConstantCallSite(handle);
    }

    /**
     * Each helper from here down follows the same pattern. It reads its own slot, links it on
     * first use through bootstrapHandle and LinkageCell.site, and then calls the cached target
     * with invokeExact. The static argument types and the return cast must match the MethodType it
     * passed (here Object to String), or invokeExact fails.
     */
    private static String buildString(final Object value0) {
        final LinkageCell cell;
        LinkageCell cell0 = LinkageCell.cells.get(0);
        // When two threads both find the slot empty, both link, but keep stores only the first
        // result, and both threads continue with that stored cell.
        if(cell0 == null)
            try {
                cell0 = LinkageCell.keep(0, LinkageCell.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object) "", (Object)stringFromObjectType(), (Object) ""), null);
            } catch (LinkageError e) {
                // A linking failure is cached as well, so each later call rethrows the same
                // LinkageError from cell.get() without trying to link again.
                cell0 = LinkageCell.keep(0, null, e);
            }
        cell = (LinkageCell)cell0;
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(value0);
        }
        catch (Throwable linkageFailure) {
            // Rethrows whatever the target threw, checked exceptions included, unchanged and
            // without declaring them.
            throw LinkageCell.pass((Throwable)linkageFailure);
        }
    }

    /**
     * Provides the handle that LinkageCell.site invokes as the bootstrap for slots 0 and 2 to 23,
     * and caches it in slot 1. It looks up a static method on this class with the bootstrapType
     * signature.
     */
    private static MethodHandle bootstrapHandle() {
        final LinkageCell cell;
        LinkageCell cell0 = LinkageCell.cells.get(1);
        if(cell0 == null)
            try {
                cell0 = LinkageCell.keep(1, MethodHandles.lookup().findStatic((Class)LegacyCheckTask.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                // Reflective lookup failures are converted by LinkageCell.failure into the
                // matching LinkageError before they are cached.
                cell0 = LinkageCell.keep(1, null, LinkageCell.failure(e));
            } catch (LinkageError e) {
                cell0 = LinkageCell.keep(1, null, e);
            }
        cell = (LinkageCell)cell0;
        return (MethodHandle)cell.get();
    }

    /**
     * The four bootstrap parameters are the lookup, a name key, the call-site type and the encoded
     * content, and the result is Object. The bootstrap method's own signature must stay in step
     * with this.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, (Class<?>[])new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class });
    }

    /**
     * The call-site type shared by buildString and asString; their invokeExact calls depend on it
     * staying Object to String.
     */
    private static MethodType stringFromObjectType() {
        return MethodType.methodType(String.class, (Class<?>[])new Class[] { Object.class });
    }

    /**
     * Slot 2 is linked with the two-Object-to-StringBuilder type from appendType, which its
     * invokeExact call matches.
     */
    private static StringBuilder appendConfigSuffix(final Object value0, final Object value1) {
        final LinkageCell cell;
        LinkageCell cell0 = LinkageCell.cells.get(2);
        if(cell0 == null)
            try {
                cell0 = LinkageCell.keep(2, LinkageCell.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object) "", (Object)appendType(), (Object) ""), null);
            } catch (LinkageError e) {
                cell0 = LinkageCell.keep(2, null, e);
            }
        cell = (LinkageCell)cell0;
        try {
            return (StringBuilder)((CallSite)cell.get()).getTarget().invokeExact(value0, value1);
        }
        catch (Throwable linkageFailure) {
            throw LinkageCell.pass((Throwable)linkageFailure);
        }
    }

    /**
     * Shared by appendConfigSuffix and appendTypeName, whose two Object parameters and
     * StringBuilder cast must match it.
     */
    private static MethodType appendType() {
        return MethodType.methodType(StringBuilder.class, (Class<?>[])new Class[] { Object.class, Object.class });
    }

    /**
     * Same pattern as appendConfigSuffix, but with its own slot 3, so the two helpers link and
     * cache independently.
     */
    private static StringBuilder appendTypeName(final Object value0, final Object value1) {
        final LinkageCell cell;
        LinkageCell cell0 = LinkageCell.cells.get(3);
        if(cell0 == null)
            try {
                cell0 = LinkageCell.keep(3, LinkageCell.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object) "", (Object)appendType(), (Object) ""), null);
            } catch (LinkageError e) {
                cell0 = LinkageCell.keep(3, null, e);
            }
        cell = (LinkageCell)cell0;
        try {
            return (StringBuilder)((CallSite)cell.get()).getTarget().invokeExact(value0, value1);
        }
        catch (Throwable linkageFailure) {
            throw LinkageCell.pass((Throwable)linkageFailure);
        }
    }

    /**
     * Returns the FileConfiguration that run reads booleans from, through slot 4.
     */
    private static FileConfiguration getConfig(final Object value0) {
        final LinkageCell cell;
        LinkageCell cell0 = LinkageCell.cells.get(4);
        if(cell0 == null)
            try {
                cell0 = LinkageCell.keep(4, LinkageCell.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object) "", (Object)configType(), (Object) ""), null);
            } catch (LinkageError e) {
                cell0 = LinkageCell.keep(4, null, e);
            }
        cell = (LinkageCell)cell0;
        try {
            return (FileConfiguration)((CallSite)cell.get()).getTarget().invokeExact(value0);
        }
        catch (Throwable linkageFailure) {
            throw LinkageCell.pass((Throwable)linkageFailure);
        }
    }

    /**
     * The call-site type for getConfig; changing the cast in getConfig without changing this
     * breaks invokeExact.
     */
    private static MethodType configType() {
        return MethodType.methodType(FileConfiguration.class, (Class<?>[])new Class[] { Object.class });
    }

    /**
     * Slot 5 serves only the configuration lookup in run. The other getAacFor helpers take the
     * same type but each has its own slot.
     */
    private static AAC getAacForConfig(final Object value0) {
        final LinkageCell cell;
        LinkageCell cell0 = LinkageCell.cells.get(5);
        if(cell0 == null)
            try {
                cell0 = LinkageCell.keep(5, LinkageCell.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object) "", (Object)aacType(), (Object) ""), null);
            } catch (LinkageError e) {
                cell0 = LinkageCell.keep(5, null, e);
            }
        cell = (LinkageCell)cell0;
        try {
            return (AAC)((CallSite)cell.get()).getTarget().invokeExact(value0);
        } catch (Throwable linkageFailure) {
            throw LinkageCell.pass((Throwable)linkageFailure);
        }
    }

    /**
     * Shared by all eight getAacFor helpers.
     */
    private static MethodType aacType() {
        return MethodType.methodType(AAC.class, (Class<?>[])new Class[] { Object.class });
    }

    /**
     * Called with the checkStates value, a HackType and a flag, all through slot 6. The boolean
     * result is ignored by run.
     */
    private static boolean setHackFlag(final Object value0, final Object value1, final boolean value2) {
        final LinkageCell cell;
        LinkageCell cell0 = LinkageCell.cells.get(6);
        if(cell0 == null)
            try {
                cell0 = LinkageCell.keep(6, LinkageCell.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object) "", (Object)setterType(), (Object) ""), null);
            } catch (LinkageError e) {
                cell0 = LinkageCell.keep(6, null, e);
            }
        cell = (LinkageCell)cell0;
        try {
            return (boolean)((CallSite)cell.get()).getTarget().invokeExact(value0, value1, value2);
        }
        catch (Throwable linkageFailure) {
            throw LinkageCell.pass((Throwable)linkageFailure);
        }
    }

    /**
     * Two Object parameters followed by a primitive boolean, with a primitive boolean result. It
     * is shared by all eight set helpers, and their boolean arguments must remain primitive for
     * invokeExact.
     */
    private static MethodType setterType() {
        return MethodType.methodType(Boolean.TYPE, (Class<?>[])new Class[] { Object.class, Object.class, Boolean.TYPE });
    }

    /**
     * Slot 7 is used once per enabled HackType inside the loop in run.
     */
    private static AAC getAacForHackLoop(final Object value0) {
        final LinkageCell cell;
        LinkageCell cell0 = LinkageCell.cells.get(7);
        if(cell0 == null)
            try {
                cell0 = LinkageCell.keep(7, LinkageCell.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object) "", (Object)aacType(), (Object) ""), null);
            } catch (LinkageError e) {
                cell0 = LinkageCell.keep(7, null, e);
            }
        cell = (LinkageCell)cell0;
        try {
            return (AAC)((CallSite)cell.get()).getTarget().invokeExact(value0);
        } catch (Throwable linkageFailure) {
            throw LinkageCell.pass((Throwable)linkageFailure);
        }
    }

    /**
     * Slot 8 is reached only when the rate is below 17.5.
     */
    private static boolean setBadPacketsFlag(final Object value0, final Object value1, final boolean value2) {
        final LinkageCell cell;
        LinkageCell cell0 = LinkageCell.cells.get(8);
        if(cell0 == null)
            try {
                cell0 = LinkageCell.keep(8, LinkageCell.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object) "", (Object)setterType(), (Object) ""), null);
            } catch (LinkageError e) {
                cell0 = LinkageCell.keep(8, null, e);
            }
        cell = (LinkageCell)cell0;
        try {
            return (boolean)((CallSite)cell.get()).getTarget().invokeExact(value0, value1, value2);
        }
        catch (Throwable linkageFailure) {
            throw LinkageCell.pass((Throwable)linkageFailure);
        }
    }

    private static AAC getAacForBadPackets(final Object value0) {
        final LinkageCell cell;
        LinkageCell cell0 = LinkageCell.cells.get(9);
        if(cell0 == null)
            try {
                cell0 = LinkageCell.keep(9, LinkageCell.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object) "", (Object)aacType(), (Object) ""), null);
            } catch (LinkageError e) {
                cell0 = LinkageCell.keep(9, null, e);
            }
        cell = (LinkageCell)cell0;
        try {
            return (AAC)((CallSite)cell.get()).getTarget().invokeExact(value0);
        } catch (Throwable linkageFailure) {
            throw LinkageCell.pass((Throwable)linkageFailure);
        }
    }

    /**
     * Slot 10 is reached when the rate is below 17.0, independent of the earlier branches.
     */
    private static boolean setFightSpeedFlag(final Object value0, final Object value1, final boolean value2) {
        final LinkageCell cell;
        LinkageCell cell0 = LinkageCell.cells.get(10);
        if(cell0 == null)
            try {
                cell0 = LinkageCell.keep(10, LinkageCell.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object) "", (Object)setterType(), (Object) ""), null);
            } catch (LinkageError e) {
                cell0 = LinkageCell.keep(10, null, e);
            }
        cell = (LinkageCell)cell0;
        try {
            return (boolean)((CallSite)cell.get()).getTarget().invokeExact(value0, value1, value2);
        }
        catch (Throwable linkageFailure) {
            throw LinkageCell.pass((Throwable)linkageFailure);
        }
    }

    private static AAC getAacForFightSpeed(final Object value0) {
        final LinkageCell cell;
        LinkageCell cell0 = LinkageCell.cells.get(11);
        if(cell0 == null)
            try {
                cell0 = LinkageCell.keep(11, LinkageCell.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object) "", (Object)aacType(), (Object) ""), null);
            } catch (LinkageError e) {
                cell0 = LinkageCell.keep(11, null, e);
            }
        cell = (LinkageCell)cell0;
        try {
            return (AAC)((CallSite)cell.get()).getTarget().invokeExact(value0);
        } catch (Throwable linkageFailure) {
            throw LinkageCell.pass((Throwable)linkageFailure);
        }
    }

    /**
     * Slot 12 is reached when the rate is below 16.0.
     */
    private static boolean setReachFlag(final Object value0, final Object value1, final boolean value2) {
        final LinkageCell cell;
        LinkageCell cell0 = LinkageCell.cells.get(12);
        if(cell0 == null)
            try {
                cell0 = LinkageCell.keep(12, LinkageCell.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object) "", (Object)setterType(), (Object) ""), null);
            } catch (LinkageError e) {
                cell0 = LinkageCell.keep(12, null, e);
            }
        cell = (LinkageCell)cell0;
        try {
            return (boolean)((CallSite)cell.get()).getTarget().invokeExact(value0, value1, value2);
        }
        catch (Throwable linkageFailure) {
            throw LinkageCell.pass((Throwable)linkageFailure);
        }
    }

    private static AAC getAacForReach(final Object value0) {
        final LinkageCell cell;
        LinkageCell cell0 = LinkageCell.cells.get(13);
        if(cell0 == null)
            try {
                cell0 = LinkageCell.keep(13, LinkageCell.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object) "", (Object)aacType(), (Object) ""), null);
            } catch (LinkageError e) {
                cell0 = LinkageCell.keep(13, null, e);
            }
        cell = (LinkageCell)cell0;
        try {
            return (AAC)((CallSite)cell.get()).getTarget().invokeExact(value0);
        } catch (Throwable linkageFailure) {
            throw LinkageCell.pass((Throwable)linkageFailure);
        }
    }

    /**
     * Slot 14 is reached when the rate is below 15.0.
     */
    private static boolean setKnockbackFlag(final Object value0, final Object value1, final boolean value2) {
        final LinkageCell cell;
        LinkageCell cell0 = LinkageCell.cells.get(14);
        if(cell0 == null)
            try {
                cell0 = LinkageCell.keep(14, LinkageCell.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object) "", (Object)setterType(), (Object) ""), null);
            } catch (LinkageError e) {
                cell0 = LinkageCell.keep(14, null, e);
            }
        cell = (LinkageCell)cell0;
        try {
            return (boolean)((CallSite)cell.get()).getTarget().invokeExact(value0, value1, value2);
        }
        catch (Throwable linkageFailure) {
            throw LinkageCell.pass((Throwable)linkageFailure);
        }
    }

    private static AAC getAacForKnockback(final Object value0) {
        final LinkageCell cell;
        LinkageCell cell0 = LinkageCell.cells.get(15);
        if(cell0 == null)
            try {
                cell0 = LinkageCell.keep(15, LinkageCell.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object) "", (Object)aacType(), (Object) ""), null);
            } catch (LinkageError e) {
                cell0 = LinkageCell.keep(15, null, e);
            }
        cell = (LinkageCell)cell0;
        try {
            return (AAC)((CallSite)cell.get()).getTarget().invokeExact(value0);
        } catch (Throwable linkageFailure) {
            throw LinkageCell.pass((Throwable)linkageFailure);
        }
    }

    /**
     * Slot 16 is reached when the rate is below 14.0.
     */
    private static boolean setFastBowFlag(final Object value0, final Object value1, final boolean value2) {
        final LinkageCell cell;
        LinkageCell cell0 = LinkageCell.cells.get(16);
        if(cell0 == null)
            try {
                cell0 = LinkageCell.keep(16, LinkageCell.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object) "", (Object)setterType(), (Object) ""), null);
            } catch (LinkageError e) {
                cell0 = LinkageCell.keep(16, null, e);
            }
        cell = (LinkageCell)cell0;
        try {
            return (boolean)((CallSite)cell.get()).getTarget().invokeExact(value0, value1, value2);
        }
        catch (Throwable linkageFailure) {
            throw LinkageCell.pass((Throwable)linkageFailure);
        }
    }

    private static AAC getAacForFastBow(final Object value0) {
        final LinkageCell cell;
        LinkageCell cell0 = LinkageCell.cells.get(17);
        if(cell0 == null)
            try {
                cell0 = LinkageCell.keep(17, LinkageCell.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object) "", (Object)aacType(), (Object) ""), null);
            } catch (LinkageError e) {
                cell0 = LinkageCell.keep(17, null, e);
            }
        cell = (LinkageCell)cell0;
        try {
            return (AAC)((CallSite)cell.get()).getTarget().invokeExact(value0);
        } catch (Throwable linkageFailure) {
            throw LinkageCell.pass((Throwable)linkageFailure);
        }
    }

    /**
     * Slot 18 is reached when the rate is below 13.0.
     */
    private static boolean setAngleFlag(final Object value0, final Object value1, final boolean value2) {
        final LinkageCell cell;
        LinkageCell cell0 = LinkageCell.cells.get(18);
        if(cell0 == null)
            try {
                cell0 = LinkageCell.keep(18, LinkageCell.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object) "", (Object)setterType(), (Object) ""), null);
            } catch (LinkageError e) {
                cell0 = LinkageCell.keep(18, null, e);
            }
        cell = (LinkageCell)cell0;
        try {
            return (boolean)((CallSite)cell.get()).getTarget().invokeExact(value0, value1, value2);
        }
        catch (Throwable linkageFailure) {
            throw LinkageCell.pass((Throwable)linkageFailure);
        }
    }

    private static AAC getAacForAngle(final Object value0) {
        final LinkageCell cell;
        LinkageCell cell0 = LinkageCell.cells.get(19);
        if(cell0 == null)
            try {
                cell0 = LinkageCell.keep(19, LinkageCell.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object) "", (Object)aacType(), (Object) ""), null);
            } catch (LinkageError e) {
                cell0 = LinkageCell.keep(19, null, e);
            }
        cell = (LinkageCell)cell0;
        try {
            return (AAC)((CallSite)cell.get()).getTarget().invokeExact(value0);
        } catch (Throwable linkageFailure) {
            throw LinkageCell.pass((Throwable)linkageFailure);
        }
    }

    /**
     * Slot 20 is reached only when the rate is below 12.5, the lowest threshold in run.
     */
    private static boolean setForceFieldFlag(final Object value0, final Object value1, final boolean value2) {
        final LinkageCell cell;
        LinkageCell cell0 = LinkageCell.cells.get(20);
        if(cell0 == null)
            try {
                cell0 = LinkageCell.keep(20, LinkageCell.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object) "", (Object)setterType(), (Object) ""), null);
            } catch (LinkageError e) {
                cell0 = LinkageCell.keep(20, null, e);
            }
        cell = (LinkageCell)cell0;
        try {
            return (boolean)((CallSite)cell.get()).getTarget().invokeExact(value0, value1, value2);
        }
        catch (Throwable linkageFailure) {
            throw LinkageCell.pass((Throwable)linkageFailure);
        }
    }

    private static AAC getAacForForceField(final Object value0) {
        final LinkageCell cell;
        LinkageCell cell0 = LinkageCell.cells.get(21);
        if(cell0 == null)
            try {
                cell0 = LinkageCell.keep(21, LinkageCell.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object) "", (Object)aacType(), (Object) ""), null);
            } catch (LinkageError e) {
                cell0 = LinkageCell.keep(21, null, e);
            }
        cell = (LinkageCell)cell0;
        try {
            return (AAC)((CallSite)cell.get()).getTarget().invokeExact(value0);
        } catch (Throwable linkageFailure) {
            throw LinkageCell.pass((Throwable)linkageFailure);
        }
    }

    /**
     * Used by decodeChars during class initialization, through slot 22 with the Object-to-char[]
     * type.
     */
    private static char[] castToChars(final Object value0) {
        final LinkageCell cell;
        LinkageCell cell0 = LinkageCell.cells.get(22);
        if(cell0 == null)
            try {
                cell0 = LinkageCell.keep(22, LinkageCell.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object) "", (Object)charsType(), (Object) ""), null);
            } catch (LinkageError e) {
                cell0 = LinkageCell.keep(22, null, e);
            }
        cell = (LinkageCell)cell0;
        try {
            return (char[])((CallSite)cell.get()).getTarget().invokeExact(value0);
        }
        catch (Throwable linkageFailure) {
            throw LinkageCell.pass((Throwable)linkageFailure);
        }
    }

    /**
     * A raw Class cast is used because methodType expects a Class argument for the return type.
     */
    private static MethodType charsType() {
        return MethodType.methodType((Class)char[].class, (Class<?>[])new Class[] { Object.class });
    }

    /**
     * Slot 23 is linked separately from buildString's slot 0, although both use the
     * Object-to-String type.
     */
    private static String asString(final Object value0) {
        final LinkageCell cell;
        LinkageCell cell0 = LinkageCell.cells.get(23);
        if(cell0 == null)
            try {
                cell0 = LinkageCell.keep(23, LinkageCell.site((MethodHandle)bootstrapHandle(), (Object)MethodHandles.lookup(), (Object) "", (Object)stringFromObjectType(), (Object) ""), null);
            } catch (LinkageError e) {
                cell0 = LinkageCell.keep(23, null, e);
            }
        cell = (LinkageCell)cell0;
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(value0);
        }
        catch (Throwable linkageFailure) {
            throw LinkageCell.pass((Throwable)linkageFailure);
        }
    }

    /**
     * A lazily filled, one-shot cache of linked call sites or handles, with static utilities for
     * linking and error conversion. A cell holds either a value or an error, and get() returns the
     * value or throws the error.
     */
    private static final class LinkageCell
    {
        /**
         * Exactly 24 slots, matching indexes 0 to 23 used by the helpers; a slot never changes
         * once set.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(24);
        final Object value;
        final LinkageError error;

        LinkageCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, final Object value, final LinkageError error){
            // compareAndSet from null means the first stored cell wins. Re-reading the slot
            // afterwards makes the losing thread return the winner's cell instead of its own.
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached error is thrown as the same object on every call, so callers see an
            // identical LinkageError each time.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args must be (lookup, name, MethodType, content), since args[2] is compared with the
         * returned target's type. A result that is not a CallSite, or whose type differs, is
         * rejected.
         */
        static Object site(final MethodHandle methodHandle, final Object... args) {
            try {
                final Object result = methodHandle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable panic) {
                throw new BootstrapMethodError(panic);
            }
        }

        /**
         * Requires a handle with at least two parameters whose first is a Lookup, and invokes it
         * with args. The value is then passed through an identity handle for the class in args[2],
         * which converts it to that class and throws if it cannot.
         */
        static Object constant(final MethodHandle constant, final Object... args) {
            try {
                if (constant.type().parameterCount() < 2 || constant.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                final Object value = constant.invokeWithArguments(args);
                return MethodHandles.identity((Class)args[2]).invoke(value);
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable panic) {
                throw new BootstrapMethodError(panic);
            }
        }

        /**
         * Converts a reflective exception into a LinkageError. If the exception wraps a
         * LinkageError, that wrapped error is returned directly. Otherwise the kind of exception
         * picks the error type.
         */
        static LinkageError failure(final ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            // IncompatibleClassChangeError is the default, replaced when the exception is one of
            // the three specific kinds checked below.
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The cause is the wrapped exception if there is one, else the exception itself. For
            // example, a NoSuchMethodException with no cause becomes a NoSuchMethodError whose
            // cause is that exception.
            error.initCause((cause.getCause() == null) ? cause : cause.getCause());
            return error;
        }

        /**
         * T is inferred as RuntimeException at each call site, so any Throwable can be rethrown
         * without a throws clause. The method never returns, and the callers' throw only satisfies
         * the compiler.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable error) throws T {
            throw (T)error;
        }
    }
}
