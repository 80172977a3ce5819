/*
 * Builds a value from the supplied parts and checks it against an entry of the given list. The
 * check runs through a chain of helpers, and each helper calls one lazily linked call site. On a
 * mismatch or a listed failure, runCheck logs, disables the plugin, clears two of its fields and
 * returns transformCheck's result. Otherwise it may set up a helper and returns finishCheck's
 * result. Each helper owns one slot, 0 to 27, of LinkageCell.cells. On first use the helper builds
 * a call site through the bootstrap handle in slot 1, then caches that site, or the LinkageError
 * raised while linking, once for all threads.
 */
package me.dradalia.aac.bootstrap2;

import java.io.UnsupportedEncodingException;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;
import me.dradalia.aac.core.Check2;
import me.dradalia.aac.bootstrap.CommandRegistrar;

import org.bukkit.Bukkit;

/**
 * Every member is static, so all callers share the linked call sites cached in LinkageCell.cells.
 */
public class CallSiteLinker {

    /**
     * The return value comes from finishCheck on success or from transformCheck on the failure
     * path. Both receive the map cast to EncryptedStringMap, so a map of another type raises
     * ClassCastException, which the outer catch rethrows unchanged.
     */
    public static Object runCheck(ArrayList<String> xorDat1, String xorDat2, String xorDatSt, String xorDatKe, String xorDatEd, AAC plugin, Object map) {
        try {
            // The flag is read once on entry, so the increment of Check2.callCount at the end uses
            // this value even if the flag changes while the check runs.
            boolean countCalls = EncryptedStringMap.countCalls;
            try { // Compare the list's expected entry with the built value
                // The linked call sites may throw these checked exceptions without declaring them
                if (false) {
                    throw (IllegalAccessException) null;
                }
                if (false) {
                    throw (NoSuchMethodException) null;
                }
                if (false) {
                    throw (NoSuchAlgorithmException) null;
                }
                if (false) {
                    throw (UnsupportedEncodingException) null;
                }
                if (false) {
                    throw (InvocationTargetException) null;
                }
                // Takes the list entry at index 2 that the built string is compared against. A
                // short list that raises IndexOutOfBoundsException is handled by the catch below,
                // the same way as a mismatch.
                String one = (String) listGet(xorDat1, 2);
                // Reads inside out: a new builder passes through appendPart4 with a decrypted
                // constant, then appendPart3 with xorDat2, appendPart2 with another constant,
                // appendPart0 with xorDatSt and appendPart1 with xorDatKe. Each call takes the
                // previous result. The text from builderToText then goes to siteType1Call together
                // with a constant.
                String sbMea = siteType1Call(StringDecryptor.decrypt(""), builderToText(appendPart1(appendPart0(appendPart2(appendPart3(appendPart4(new StringBuilder(), StringDecryptor.decrypt("")), xorDat2), StringDecryptor.decrypt("")), xorDatSt), xorDatKe)));
                // A second builder takes sbMea through appendPart5, then xorDatKe through
                // appendPart6, so xorDatKe feeds both stages. The text is then combined with a
                // decrypted constant.
                String sbMeb = combineParts2(StringDecryptor.decrypt(""), builderToText2(appendPart6(appendPart5(new StringBuilder(), sbMea), xorDatKe)));
                String sbMed = combineParts3(StringDecryptor.decrypt(""), sbMeb);
                // The third stage feeds sbMed through appendPart8 and then xorDatEd through
                // appendPart7 before converting to text and combining with a constant.
                String sbMee = combineParts4(StringDecryptor.decrypt(""), builderToText3(appendPart7(appendPart8(new StringBuilder(), sbMed), xorDatEd)));
                String sbMef = combineParts5(StringDecryptor.decrypt(""), sbMee);
                // The method is looked up on the runtime class of the final string, with one
                // String parameter type. Its name comes from a decrypted constant.
                Method two = findMethod(sbMef.getClass(), StringDecryptor.decrypt(""), new Class[]{String.class});
                // The found method runs with the list entry as receiver and sbMef as its only
                // argument. A false result raises IllegalStateException, which the catch below
                // handles like any lookup failure.
                if (!isTrue((Boolean) invokeMethod(two, one, new Object[]{sbMef}))) {
                    throw new IllegalStateException(StringDecryptor.decrypt(""));
                }
            } catch (InvocationTargetException | IllegalAccessException | NoSuchMethodException | IndexOutOfBoundsException
                     | NoSuchAlgorithmException | IllegalStateException | UnsupportedEncodingException err) {
                // Only the listed types reach this cleanup. Any other throwable, such as
                // ClassCastException, skips it and is rethrown unchanged by the outer catch.
                reportException(err);
                sendLogLine(Bukkit.getLogger(), StringDecryptor.decrypt(""));
                sendLogLine2(Bukkit.getLogger(), StringDecryptor.decrypt(""));
                // The plugin is disabled through the Bukkit plugin manager before its fields are
                // cleared. The failure result is then returned without touching Check2.callCount.
                Bukkit.getServer().getPluginManager().disablePlugin(plugin);
                plugin.hackListener = null;
                plugin.messenger = null;
                // This failure path returns transformCheck's result instead of finishCheck's. Both
                // receive the same map and two decrypted constants.
                return transformCheck((EncryptedStringMap) map, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            }

            // setupHelper runs only while CommandRegistrar.enabled is false. It receives the
            // plugin and the plugin's serverHelper field.
            if (!CommandRegistrar.enabled) {
                setupHelper(plugin, plugin.serverHelper);
            }
            // This point is reached only when the comparison passed, because every handled failure
            // returns from the catch above.
            Object result = finishCheck((EncryptedStringMap) map, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            if (countCalls) {
                Check2.callCount++;
            }
            return result;
        } catch (Throwable undeclared$) {
            throw (sneakyThrow(undeclared$));
        }
    }

    // Decodes the target class, method name and descriptor from the encoded string, keyed by the call site name
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType, String encoded) {
        // The flag is set to 2 on entering the try, so the loop body runs once. After an
        // exception, continue re-tests the condition, the loop exits, and a BootstrapMethodError
        // without cause is thrown.
        byte toggleBugsFinished = 0;
        Exception caught = null;
        while (toggleBugsFinished == 0) {
            MethodHandle handle;
            Class callee;
            try {
                toggleBugsFinished = 2;
                int streamA = 0;
                int streamC = 0;
                int streamB = 0;
                int streamD = 0;
                // The key is packed from the first eight characters of the call-site name, two per
                // int, with the higher-index character in the top 16 bits. For example, 'a' (0x61)
                // then 'b' (0x62) give 0x00620061. A name shorter than eight characters throws
                // ArrayIndexOutOfBoundsException, which ends as BootstrapMethodError.
                int[] key = new int[4];
                char[] nameChars = invokedName.toCharArray();
                key[0] = nameChars[1] << 16 | nameChars[0];
                key[1] = nameChars[3] << 16 | nameChars[2];
                key[2] = nameChars[5] << 16 | nameChars[4];
                key[3] = nameChars[7] << 16 | nameChars[6];
                char[] decoded = encoded.toCharArray();
                int i = 0;
                int l = decoded.length;
                // i and j advance together, so each character is decoded in place in the same
                // array.
                for (int j = 0; j < l; j++, i++) {
                    int k = decoded[j];
                    // At the start of every block of eight characters, 48 mixing rounds update the
                    // four stream words. The words are declared outside the loop, so their state
                    // carries from block to block.
                    if (j % 8 == 0) {
                        for (int round = 0; round <= 47; round++) {
                            // The int arithmetic wraps on overflow, and >> is an arithmetic shift,
                            // so the sign bits spread into the upper bits. Each round adds the key
                            // word for round % 4 plus the round number.
                            streamB += streamA + (streamA << 6 ^ streamA >> 8) + (key[round % 4] + round);
                            streamA += streamB + (streamB << 6 ^ streamB >> 8) + (key[round % 4] + round);
                            streamD += streamC + (streamC << 6 ^ streamC >> 8) + (key[round % 4] + round);
                            streamC += streamD + (streamD << 6 ^ streamD >> 8) + (key[round % 4] + round);
                        }
                    }
                    // Positions 0 and 4 use the high half of streamA, 1 and 5 streamB, 2 and 6 the
                    // high half of streamC, and 3 and 7 streamD. The char cast keeps only the low
                    // 16 bits, so each stream value serves two characters per block.
                    switch (j % 8) {
                        case 0: {
                            decoded[i] = (char) (streamA >> 16 ^ k);
                            break;
                        }
                        case 1: {
                            decoded[i] = (char) (streamB ^ k);
                            break;
                        }
                        case 2: {
                            decoded[i] = (char) (streamC >> 16 ^ k);
                            break;
                        }
                        case 3: {
                            decoded[i] = (char) (streamD ^ k);
                            break;
                        }
                        case 4: {
                            decoded[i] = (char) (streamA >> 16 ^ k);
                            break;
                        }
                        case 5: {
                            decoded[i] = (char) (streamB ^ k);
                            break;
                        }
                        case 6: {
                            decoded[i] = (char) (streamC >> 16 ^ k);
                            break;
                        }
                        case 7: {
                            decoded[i] = (char) (streamD ^ k);
                        }
                    }
                }
                // The decoded layout: character 0 is a kind tag and character 1 is the class-name
                // length n, with the name at 2..n+1. Character n+2 is the method-name length m,
                // with the name at n+3..n+m+2, and the descriptor fills the rest. For n=5 and m=3,
                // the method name spans 8..10 and the descriptor starts at 11.
                callee = Class.forName(new String(decoded, 2, decoded[1]));
                // One tag value selects a static lookup. Any other value selects a virtual lookup,
                // whose handle takes the receiver as its first parameter.
                switch (decoded[0]) {
                    case '¸': {
                        // The descriptor is parsed with CallSiteLinker's class loader, so the
                        // parameter and return types must be visible to that loader.
                        handle = caller.findStatic(callee, new String(decoded, decoded[1] + 3, decoded[(decoded[1] + 2)]), MethodType.fromMethodDescriptorString(new String(decoded, decoded[1] + decoded[(decoded[1] + 2)] + 3, decoded.length - (decoded[1] + decoded[(decoded[1] + 2)] + 3)), CallSiteLinker.class.getClassLoader()));
                        break;
                    }
                    default: {
                        handle = caller.findVirtual(callee, new String(decoded, decoded[1] + 3, decoded[(decoded[1] + 2)]), MethodType.fromMethodDescriptorString(new String(decoded, decoded[1] + decoded[(decoded[1] + 2)] + 3, decoded.length - (decoded[1] + decoded[(decoded[1] + 2)] + 3)), CallSiteLinker.class.getClassLoader()));
                    }
                }
                // The handle is adapted to the type the call site was linked with, for example
                // casting Object arguments to the real parameter types. A type that cannot be
                // adapted throws an exception, which ends in BootstrapMethodError.
                handle = handle.asType(invokedType);
            } catch (Exception ex) {
                caught = ex;
                continue;
            }
            // A ConstantCallSite keeps this target for good. The site is also cached in
            // LinkageCell, so decoding happens at most once per slot.
            return new ConstantCallSite(handle);
        }
        // Reached only after an exception inside the loop. The stored exception is not attached to
        // the error.
        throw new BootstrapMethodError();
    }

    /**
     * The cast to T is erased at run time, so the original throwable, checked or not, leaves
     * unchanged. The declared return type lets callers write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0, with site type (Object,int)Object. The int is passed as a primitive so that
     * invokeExact matches that type exactly.
     */
    private static Object listGet(Object datkr, int smat) {
        LinkageCell linkOperation = LinkageCell.cells.get(0);
        if (linkOperation == null) {
            try {
                // The arguments to makeCallSite are the lookup, the site name, the MethodType and
                // the encoded string. makeCallSite compares the linked target's type against the
                // third of these.
                linkOperation = LinkageCell.keep(0, LinkageCell.makeCallSite(CallSiteLinker.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinker.siteType1(), ""), null);
            } catch (LinkageError linkageErrorData) {
                // A linking failure is cached as well, so later calls rethrow the same error
                // instead of linking again.
                linkOperation = LinkageCell.keep(0, null, linkageErrorData);
            }
        }
        try {
            // The (Object) cast is part of the exact signature that invokeExact checks, and it
            // must match the site type or a WrongMethodTypeException results.
            return (Object) ((CallSite) linkOperation.get()).getTarget().invokeExact(datkr, smat);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    /**
     * Slot 1 holds the handle of the bootstrap method itself, which every other slot uses to link
     * its site.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell linkCell = LinkageCell.cells.get(1);
        if (linkCell == null) {
            try {
                linkCell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(CallSiteLinker.class, "", CallSiteLinker.bootstrapType()), null);
            }
            catch (ReflectiveOperationException classidf) {
                // Reflective lookup failures are turned into LinkageErrors by failure() so they
                // can be cached and rethrown from get().
                linkCell = LinkageCell.keep(1, null, LinkageCell.failure(classidf));
            }
            catch (LinkageError linkage) {
                linkCell = LinkageCell.keep(1, null, linkage);
            }
        }
        return (MethodHandle)linkCell.get();
    }

    /**
     * This type must match bootstrap's parameters (Lookup, String, MethodType, String) and its
     * Object return, or the static lookup fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] clsData = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, clsData);
    }

    /**
     * Used only by slot 0 (listGet).
     */
    private static MethodType siteType1() {
        Class<?>[] clsData = new Class<?>[]{Object.class, Integer.TYPE};
        return MethodType.methodType(Object.class, clsData);
    }

    /**
     * Slot 2, with site type (Object,Object)String. On first use it follows the same
     * link-then-cache steps as listGet.
     */
    private static String siteType1Call(Object enca, Object dats) {
        LinkageCell linkOperation = LinkageCell.cells.get(2);
        if (linkOperation == null) {
            try {
                linkOperation = LinkageCell.keep(2, LinkageCell.makeCallSite(CallSiteLinker.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinker.siteType2(), ""), null);
            } catch (LinkageError linkageErrorData) {
                linkOperation = LinkageCell.keep(2, null, linkageErrorData);
            }
        }
        try {
            return (String) ((CallSite) linkOperation.get()).getTarget().invokeExact(enca, dats);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    /**
     * Shared by slots 2, 9, 13, 14 and 18.
     */
    private static MethodType siteType2() {
        Class<?>[] clsData = new Class<?>[]{Object.class, Object.class};
        return MethodType.methodType(String.class, clsData);
    }

    /**
     * Slot 3, with site type (Object)String. The (String) cast on the result is required for
     * invokeExact.
     */
    private static String builderToText(Object sb) {
        LinkageCell linkOperation = LinkageCell.cells.get(3);
        if (linkOperation == null) {
            try {
                linkOperation = LinkageCell.keep(3, LinkageCell.makeCallSite(CallSiteLinker.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinker.siteType3(), ""), null);
            } catch (LinkageError linkageErrorData) {
                linkOperation = LinkageCell.keep(3, null, linkageErrorData);
            }
        }
        try {
            return (String) ((CallSite) linkOperation.get()).getTarget().invokeExact(sb);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    /**
     * Shared by slots 3, 10 and 15.
     */
    private static MethodType siteType3() {
        Class<?>[] clsData = new Class<?>[]{Object.class};
        return MethodType.methodType(String.class, clsData);
    }

    /**
     * Slot 4. The two Object parameters and the StringBuilder result must match siteType4 exactly
     * for invokeExact.
     */
    private static StringBuilder appendPart1(Object stab, Object dats) {
        LinkageCell linkOperation = LinkageCell.cells.get(4);
        if (linkOperation == null) {
            try {
                linkOperation = LinkageCell.keep(4, LinkageCell.makeCallSite(CallSiteLinker.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinker.siteType4(), ""), null);
            } catch (LinkageError linkageErrorData) {
                linkOperation = LinkageCell.keep(4, null, linkageErrorData);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkOperation.get()).getTarget().invokeExact(stab, dats);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    /**
     * Shared by slots 4 to 8, 11, 12, 16 and 17.
     */
    private static MethodType siteType4() {
        Class<?>[] clsData = new Class<?>[]{Object.class, Object.class};
        return MethodType.methodType(StringBuilder.class, clsData);
    }

    /**
     * Slot 5, linked with siteType4 like the other append helpers.
     */
    private static StringBuilder appendPart0(Object sba, Object iso) {
        LinkageCell linkOperation = LinkageCell.cells.get(5);
        if (linkOperation == null) {
            try {
                linkOperation = LinkageCell.keep(5, LinkageCell.makeCallSite(CallSiteLinker.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinker.siteType4(), ""), null);
            } catch (LinkageError linkageErrorData) {
                linkOperation = LinkageCell.keep(5, null, linkageErrorData);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkOperation.get()).getTarget().invokeExact(sba, iso);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    /**
     * Slot 6, linked with siteType4.
     */
    private static StringBuilder appendPart2(Object sa, Object msl) {
        LinkageCell linkOperation = LinkageCell.cells.get(6);
        if (linkOperation == null) {
            try {
                linkOperation = LinkageCell.keep(6, LinkageCell.makeCallSite(CallSiteLinker.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinker.siteType4(), ""), null);
            } catch (LinkageError linkageErrorData) {
                linkOperation = LinkageCell.keep(6, null, linkageErrorData);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkOperation.get()).getTarget().invokeExact(sa, msl);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    /**
     * Slot 7, linked with siteType4.
     */
    private static StringBuilder appendPart3(Object msa, Object boi) {
        LinkageCell linkOperation = LinkageCell.cells.get(7);
        if (linkOperation == null) {
            try {
                linkOperation = LinkageCell.keep(7, LinkageCell.makeCallSite(CallSiteLinker.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinker.siteType4(), ""), null);
            } catch (LinkageError linkageErrorData) {
                linkOperation = LinkageCell.keep(7, null, linkageErrorData);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkOperation.get()).getTarget().invokeExact(msa, boi);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    /**
     * Slot 8, linked with siteType4. In runCheck this is the first call applied to a new builder.
     */
    private static StringBuilder appendPart4(Object sma, Object spat) {
        LinkageCell linkOperation = LinkageCell.cells.get(8);
        if (linkOperation == null) {
            try {
                linkOperation = LinkageCell.keep(8, LinkageCell.makeCallSite(CallSiteLinker.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinker.siteType4(), ""), null);
            } catch (LinkageError linkageErrorData) {
                linkOperation = LinkageCell.keep(8, null, linkageErrorData);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkOperation.get()).getTarget().invokeExact(sma, spat);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    /**
     * Slot 9, linked with siteType2 and returning a String.
     */
    private static String combineParts2(Object smavkr, Object datfrost) {
        LinkageCell linkOperation = LinkageCell.cells.get(9);
        if (linkOperation == null) {
            try {
                linkOperation = LinkageCell.keep(9, LinkageCell.makeCallSite(CallSiteLinker.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinker.siteType2(), ""), null);
            } catch (LinkageError linkageErrorData) {
                linkOperation = LinkageCell.keep(9, null, linkageErrorData);
            }
        }
        try {
            return (String) ((CallSite) linkOperation.get()).getTarget().invokeExact(smavkr, datfrost);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    /**
     * Slot 10, linked with siteType3.
     */
    private static String builderToText2(Object samc) {
        LinkageCell linkOperation = LinkageCell.cells.get(10);
        if (linkOperation == null) {
            try {
                linkOperation = LinkageCell.keep(10, LinkageCell.makeCallSite(CallSiteLinker.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinker.siteType3(), ""), null);
            } catch (LinkageError linkageErrorData) {
                linkOperation = LinkageCell.keep(10, null, linkageErrorData);
            }
        }
        try {
            return (String) ((CallSite) linkOperation.get()).getTarget().invokeExact(samc);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    /**
     * Slot 11, linked with siteType4.
     */
    private static StringBuilder appendPart6(Object sbdatfrog, Object fromChina) {
        LinkageCell linkOperation = LinkageCell.cells.get(11);
        if (linkOperation == null) {
            try {
                linkOperation = LinkageCell.keep(11, LinkageCell.makeCallSite(CallSiteLinker.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinker.siteType4(), ""), null);
            } catch (LinkageError linkageErrorData) {
                linkOperation = LinkageCell.keep(11, null, linkageErrorData);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkOperation.get()).getTarget().invokeExact(sbdatfrog, fromChina);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    /**
     * Slot 12, linked with siteType4.
     */
    private static StringBuilder appendPart5(Object saa, Object source) {
        LinkageCell linkOperation = LinkageCell.cells.get(12);
        if (linkOperation == null) {
            try {
                linkOperation = LinkageCell.keep(12, LinkageCell.makeCallSite(CallSiteLinker.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinker.siteType4(), ""), null);
            } catch (LinkageError linkageErrorData) {
                linkOperation = LinkageCell.keep(12, null, linkageErrorData);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkOperation.get()).getTarget().invokeExact(saa, source);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    /**
     * Slot 13, linked with siteType2.
     */
    private static String combineParts3(Object source, Object datagr) {
        LinkageCell linkOperation = LinkageCell.cells.get(13);
        if (linkOperation == null) {
            try {
                linkOperation = LinkageCell.keep(13, LinkageCell.makeCallSite(CallSiteLinker.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinker.siteType2(), ""), null);
            } catch (LinkageError linkageErrorData) {
                linkOperation = LinkageCell.keep(13, null, linkageErrorData);
            }
        }
        try {
            return (String) ((CallSite) linkOperation.get()).getTarget().invokeExact(source, datagr);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    /**
     * Slot 14, linked with siteType2.
     */
    private static String combineParts4(Object datap, Object stringDeSource) {
        LinkageCell linkOperation = LinkageCell.cells.get(14);
        if (linkOperation == null) {
            try {
                linkOperation = LinkageCell.keep(14, LinkageCell.makeCallSite(CallSiteLinker.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinker.siteType2(), ""), null);
            } catch (LinkageError linkageErrorData) {
                linkOperation = LinkageCell.keep(14, null, linkageErrorData);
            }
        }
        try {
            return (String) ((CallSite) linkOperation.get()).getTarget().invokeExact(datap, stringDeSource);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    /**
     * Slot 15, linked with siteType3.
     */
    private static String builderToText3(Object smb) {
        LinkageCell linkOperation = LinkageCell.cells.get(15);
        if (linkOperation == null) {
            try {
                linkOperation = LinkageCell.keep(15, LinkageCell.makeCallSite(CallSiteLinker.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinker.siteType3(), ""), null);
            } catch (LinkageError linkageErrorData) {
                linkOperation = LinkageCell.keep(15, null, linkageErrorData);
            }
        }
        try {
            return (String) ((CallSite) linkOperation.get()).getTarget().invokeExact(smb);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    /**
     * Slot 16, linked with siteType4.
     */
    private static StringBuilder appendPart7(Object sbmee, Object datah) {
        LinkageCell linkOperation = LinkageCell.cells.get(16);
        if (linkOperation == null) {
            try {
                linkOperation = LinkageCell.keep(16, LinkageCell.makeCallSite(CallSiteLinker.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinker.siteType4(), ""), null);
            } catch (LinkageError linkageErrorData) {
                linkOperation = LinkageCell.keep(16, null, linkageErrorData);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkOperation.get()).getTarget().invokeExact(sbmee, datah);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    /**
     * Slot 17, linked with siteType4.
     */
    private static StringBuilder appendPart8(Object sbmef, Object dath) {
        LinkageCell linkOperation = LinkageCell.cells.get(17);
        if (linkOperation == null) {
            try {
                linkOperation = LinkageCell.keep(17, LinkageCell.makeCallSite(CallSiteLinker.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinker.siteType4(), ""), null);
            } catch (LinkageError linkageErrorData) {
                linkOperation = LinkageCell.keep(17, null, linkageErrorData);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkOperation.get()).getTarget().invokeExact(sbmef, dath);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    /**
     * Slot 18, linked with siteType2.
     */
    private static String combineParts5(Object cps, Object dat_donut) {
        LinkageCell linkOperation = LinkageCell.cells.get(18);
        if (linkOperation == null) {
            try {
                linkOperation = LinkageCell.keep(18, LinkageCell.makeCallSite(CallSiteLinker.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinker.siteType2(), ""), null);
            } catch (LinkageError linkageErrorData) {
                linkOperation = LinkageCell.keep(18, null, linkageErrorData);
            }
        }
        try {
            return (String) ((CallSite) linkOperation.get()).getTarget().invokeExact(cps, dat_donut);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    /**
     * Slot 19. The Class[] is passed as a single array argument, matching siteType5's Class[]
     * parameter, not spread into separate arguments.
     */
    private static Method findMethod(Object o, Object msn, Class[] mst) {
        LinkageCell linkOperation = LinkageCell.cells.get(19);
        if (linkOperation == null) {
            try {
                linkOperation = LinkageCell.keep(19, LinkageCell.makeCallSite(CallSiteLinker.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinker.siteType5(), ""), null);
            } catch (LinkageError linkageErrorData) {
                linkOperation = LinkageCell.keep(19, null, linkageErrorData);
            }
        }
        try {
            return (Method) ((CallSite) linkOperation.get()).getTarget().invokeExact(o, msn, mst);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    /**
     * Used only by slot 19.
     */
    private static MethodType siteType5() {
        Class<?>[] clsData = new Class<?>[]{Object.class, Object.class, Class[].class};
        return MethodType.methodType(Method.class, clsData);
    }

    /**
     * Slot 20. The (boolean) cast gives invokeExact the primitive return type that siteType6
     * declares.
     */
    private static boolean isTrue(Object bool) {
        LinkageCell linkOperation = LinkageCell.cells.get(20);
        if (linkOperation == null) {
            try {
                linkOperation = LinkageCell.keep(20, LinkageCell.makeCallSite(CallSiteLinker.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinker.siteType6(), ""), null);
            } catch (LinkageError linkageErrorData) {
                linkOperation = LinkageCell.keep(20, null, linkageErrorData);
            }
        }
        try {
            return (boolean) ((CallSite) linkOperation.get()).getTarget().invokeExact(bool);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static MethodType siteType6() {
        Class<?>[] clsData = new Class<?>[]{Object.class};
        return MethodType.methodType(Boolean.TYPE, clsData);
    }

    /**
     * Slot 21. params stays one Object[] argument, matching siteType7, so the target receives the
     * array itself.
     */
    private static Object invokeMethod(Object method, Object obj, Object[] params) {
        LinkageCell linkOperation = LinkageCell.cells.get(21);
        if (linkOperation == null) {
            try {
                linkOperation = LinkageCell.keep(21, LinkageCell.makeCallSite(CallSiteLinker.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinker.siteType7(), ""), null);
            } catch (LinkageError linkageErrorData) {
                linkOperation = LinkageCell.keep(21, null, linkageErrorData);
            }
        }
        try {
            return (Object) ((CallSite) linkOperation.get()).getTarget().invokeExact(method, obj, params);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    private static MethodType siteType7() {
        Class<?>[] clsData = new Class<?>[]{Object.class, Object.class, Object[].class};
        return MethodType.methodType(Object.class, clsData);
    }

    /**
     * Slot 22, a void site. invokeExact is written as a plain statement without a cast, to match
     * the void return.
     */
    private static void reportException(Object bug) {
        LinkageCell linkOperation = LinkageCell.cells.get(22);
        if (linkOperation == null) {
            try {
                linkOperation = LinkageCell.keep(22, LinkageCell.makeCallSite(CallSiteLinker.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinker.siteType8(), ""), null);
            } catch (LinkageError linkageErrorData) {
                linkOperation = LinkageCell.keep(22, null, linkageErrorData);
            }
        }
        try {
            ((CallSite) linkOperation.get()).getTarget().invokeExact(bug);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    /**
     * Used only by slot 22.
     */
    private static MethodType siteType8() {
        Class<?>[] clsData = new Class<?>[]{Object.class};
        return MethodType.methodType(Void.TYPE, clsData);
    }

    /**
     * Slot 23, a void site with two Object parameters.
     */
    private static void sendLogLine(Object logger, Object msg) {
        LinkageCell linkOperation = LinkageCell.cells.get(23);
        if (linkOperation == null) {
            try {
                linkOperation = LinkageCell.keep(23, LinkageCell.makeCallSite(CallSiteLinker.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinker.siteType9(), ""), null);
            } catch (LinkageError linkageErrorData) {
                linkOperation = LinkageCell.keep(23, null, linkageErrorData);
            }
        }
        try {
            ((CallSite) linkOperation.get()).getTarget().invokeExact(logger, msg);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    /**
     * Shared by slots 23, 24 and 26.
     */
    private static MethodType siteType9() {
        Class<?>[] clsData = new Class<?>[]{Object.class, Object.class};
        return MethodType.methodType(Void.TYPE, clsData);
    }

    /**
     * Slot 24, with the same site type as sendLogLine but its own separately linked call site.
     */
    private static void sendLogLine2(Object logger, Object msg) {
        LinkageCell linkOperation = LinkageCell.cells.get(24);
        if (linkOperation == null) {
            try {
                linkOperation = LinkageCell.keep(24, LinkageCell.makeCallSite(CallSiteLinker.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinker.siteType9(), ""), null);
            } catch (LinkageError linkageErrorData) {
                linkOperation = LinkageCell.keep(24, null, linkageErrorData);
            }
        }
        try {
            ((CallSite) linkOperation.get()).getTarget().invokeExact(logger, msg);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    /**
     * Slot 25, with three Object parameters and an Object result.
     */
    private static Object transformCheck(Object map, Object arg, Object arg2) {
        LinkageCell linkOperation = LinkageCell.cells.get(25);
        if (linkOperation == null) {
            try {
                linkOperation = LinkageCell.keep(25, LinkageCell.makeCallSite(CallSiteLinker.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinker.siteType10(), ""), null);
            } catch (LinkageError linkageErrorData) {
                linkOperation = LinkageCell.keep(25, null, linkageErrorData);
            }
        }
        try {
            return (Object) ((CallSite) linkOperation.get()).getTarget().invokeExact(map, arg, arg2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    /**
     * Shared by slots 25 and 27.
     */
    private static MethodType siteType10() {
        Class<?>[] clsData = new Class<?>[]{Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, clsData);
    }

    /**
     * Slot 26, a void site linked with siteType9.
     */
    private static void setupHelper(Object plugin, Object helper) {
        LinkageCell linkOperation = LinkageCell.cells.get(26);
        if (linkOperation == null) {
            try {
                linkOperation = LinkageCell.keep(26, LinkageCell.makeCallSite(CallSiteLinker.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinker.siteType9(), ""), null);
            } catch (LinkageError linkageErrorData) {
                linkOperation = LinkageCell.keep(26, null, linkageErrorData);
            }
        }
        try {
            ((CallSite) linkOperation.get()).getTarget().invokeExact(plugin, helper);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    /**
     * Slot 27, linked with siteType10.
     */
    private static Object finishCheck(Object map, Object arg, Object arg2) {
        LinkageCell linkOperation = LinkageCell.cells.get(27);
        if (linkOperation == null) {
            try {
                linkOperation = LinkageCell.keep(27, LinkageCell.makeCallSite(CallSiteLinker.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinker.siteType10(), ""), null);
            } catch (LinkageError linkageErrorData) {
                linkOperation = LinkageCell.keep(27, null, linkageErrorData);
            }
        }
        try {
            return (Object) ((CallSite) linkOperation.get()).getTarget().invokeExact(map, arg, arg2);
        } catch (Throwable thrown) {
            throw LinkageCell.rethrow(thrown);
        }
    }

    // Lazily linked call sites and handles, cached per index together with any linkage error
    private static final class LinkageCell {
        /**
         * Holds 28 slots, matching indices 0 to 27 used by the helpers above. An empty slot means
         * not yet linked.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray(28);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new cell only if the slot is still empty. Reading the slot
         * back makes a thread that lost the race use the winner's cell, so every caller sees one
         * result per slot.
         */
        static LinkageCell keep(int n, Object value, LinkageError error) {
            cells.compareAndSet(n, null, new LinkageCell(value, error));
            return cells.get(n);
        }

        /**
         * A cached error is thrown on every call, so a slot that failed to link keeps failing the
         * same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap handle with the given arguments. The result must be a CallSite whose
         * target type equals args[2], the requested MethodType.
         */
        static Object makeCallSite(MethodHandle stubGetstatic, Object ... args) {
            try {
                Object value;
                Object result = stubGetstatic.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)(value = (CallSite)result)).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            }
            catch (Error value) {
                throw value;
            }
            catch (Throwable value) {
                throw new BootstrapMethodError(value);
            }
        }

        /**
         * Requires the bootstrap handle to take at least two parameters with a Lookup first. Its
         * result is passed through an identity handle of class args[2], whose invoke casts or
         * unboxes it to that type.
         */
        static Object constant(MethodHandle stubGetstatic, Object ... args) {
            try {
                if (stubGetstatic.type().parameterCount() < 2 || stubGetstatic.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(stubGetstatic.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Prefers the exception's cause when it is already a LinkageError. Otherwise it maps
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to the matching
         * Error, and any other type to IncompatibleClassChangeError. For example, a
         * NoSuchMethodException without cause becomes a NoSuchMethodError whose cause is that
         * exception.
         */
        static LinkageError failure(ReflectiveOperationException classidf) {
            LinkageError classId;
            if (classidf.getCause() instanceof LinkageError) {
                return (LinkageError)classidf.getCause();
            }
            classId = new IncompatibleClassChangeError(classidf.getMessage());
            if (classidf instanceof IllegalAccessException) {
                classId = new IllegalAccessError(classidf.getMessage());
            }
            if (classidf instanceof NoSuchMethodException) {
                classId = new NoSuchMethodError(classidf.getMessage());
            }
            if (classidf instanceof NoSuchFieldException) {
                classId = new NoSuchFieldError(classidf.getMessage());
            }
            classId.initCause(classidf.getCause() == null ? classidf : classidf.getCause());
            return classId;
        }

        /**
         * Works like sneakyThrow: the erased cast rethrows any throwable unchanged, and the return
         * type lets callers write throw.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable thrw) throws T {
            throw (T)thrw;
        }
    }

}
