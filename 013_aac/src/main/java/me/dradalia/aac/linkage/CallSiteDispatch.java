package me.dradalia.aac.linkage;

import com.comphenix.protocol.wrappers.EnumWrappers.PlayerInfoAction;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import me.dradalia.aac.AAC;
import me.dradalia.aac.protocol.packets.CheckData;
import me.dradalia.aac.protocol.packets.CheckResult;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

// Picks a profile, spawns the fake entities around the owner's player and schedules the follow-up task.
class CallSiteDispatch implements Runnable {
    final CheckFlags owner;

    CallSiteDispatch(CheckFlags owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        boolean skip = FlowGuard.enabled;
        try {
            if (playerOf(this.owner) == null) {
                return;
            }
        } catch (RuntimeException e) {
            throw e;
        }
        CheckFlags owner;
        l1: {
            l2: {
                boolean flag;
                l3: {
                    RuntimeException e;
                    l4: {
                        RuntimeException e1;
                        l5: {
                            RuntimeException e2;
                            l6: {
                                RuntimeException e3;
                                l7: {
                                    try {
                                        flag = primaryProfileEnabled();
                                        if (skip) {
                                            break l3;
                                        }
                                        if (!flag) {
                                            break l4;
                                        }
                                    } catch (RuntimeException e4) {
                                        try {
                                            throw e4;
                                        } catch (RuntimeException e5) {
                                            e3 = e5;
                                            break l7;
                                        }
                                    }
                                    try {
                                        try {
                                            storeProfile(this.owner, profileFor(profileFactory(), ownerUuid(this.owner)));
                                            owner = this.owner;
                                            if (skip) {
                                                break l1;
                                            }
                                        } catch (RuntimeException e4) {
                                            e3 = e4;
                                            break l7;
                                        }
                                        if (storedProfile(owner) != null) {
                                            break l2;
                                        }
                                    } catch (RuntimeException e4) {
                                        e2 = e4;
                                        break l6;
                                    }
                                    try {
                                        try {
                                            storeProfileFlag(this.owner, false);
                                            storeFallbackProfile(this.owner, fallbackProfileFor(fallbackProfileFactory(), fallbackOwnerUuid(this.owner)));
                                            if (skip) {
                                                break l4;
                                            }
                                            break l2;
                                        } catch (RuntimeException e4) {
                                            e1 = e4;
                                            break l5;
                                        }
                                    } catch (RuntimeException e4) {
                                        e = e4;
                                        throw e;
                                    }
                                }
                                try {
                                    throw e3;
                                } catch (RuntimeException e4) {
                                    e2 = e4;
                                }
                            }
                            try {
                                throw e2;
                            } catch (RuntimeException e3) {
                                e1 = e3;
                            }
                        }
                        try {
                            throw e1;
                        } catch (RuntimeException e2) {
                            e = e2;
                            throw e;
                        }
                    }
                    try {
                        flag = secondaryProfileEnabled();
                        break l3;
                    } catch (RuntimeException e1) {
                        e = e1;
                    }
                    throw e;
                }
                RuntimeException e;
                try {
                    if (flag) {
                        storeSecondaryProfile(this.owner, secondaryProfileFor(secondaryProfileFactory(), secondaryOwnerUuid(this.owner)));
                        if (!skip) {
                            break l2;
                        }
                    }
                } catch (RuntimeException e1) {
                    try {
                        throw e1;
                    } catch (RuntimeException e2) {
                        e = e2;
                        throw e;
                    }
                }
                try {
                    storeDefaultProfile(this.owner, defaultProfileOf(defaultProfileFactory()));
                    break l2;
                } catch (RuntimeException e1) {
                    e = e1;
                }
                throw e;
            }
            owner = this.owner;
        }
        CheckData data = createFirstBot(firstBotAnchor(owner).getLocation().add(randomOffsetX(AAC.random) - 0.5, randomHeight() * 1.7, randomOffsetZ(AAC.random) - 0.5).toVector(), firstBotFlag(), firstBotProfile(this.owner), firstBotViewer(this.owner));
        boolean flag;
        l8: {
            l9: {
                try {
                    flag = firstBotListed(this.owner);
                    if (skip) {
                        break l8;
                    }
                    if (flag) {
                        break l9;
                    }
                } catch (RuntimeException e) {
                    throw e;
                }
                firstInfoAddPacket(PlayerInfoAction.ADD_PLAYER, firstInfoAddFlag(), firstInfoAddProfile(this.owner)).send(firstInfoAddReceiver(this.owner));
            }
            data.send(firstSpawnReceiver(this.owner));
            firstBotStates(this.owner).put(boxFirstBotId(data.getEntityId()), boxFirstBotState(false));
            flag = keepFirstInTabList();
        }
        l10: {
            l11: {
                RuntimeException e;
                RuntimeException e1;
                l12: {
                    try {
                        if (skip) {
                            break l10;
                        }
                        if (flag) {
                            break l11;
                        }
                    } catch (RuntimeException e2) {
                        try {
                            throw e2;
                        } catch (RuntimeException e3) {
                            e = e3;
                            break l12;
                        }
                    }
                    try {
                        try {
                            flag = ownerKeepsFirstInTabList(this.owner);
                            if (skip) {
                                break l10;
                            }
                        } catch (RuntimeException e2) {
                            e = e2;
                            break l12;
                        }
                        if (flag) {
                            break l11;
                        }
                    } catch (RuntimeException e2) {
                        e1 = e2;
                        throw e1;
                    }
                    firstInfoRemovePacket(PlayerInfoAction.REMOVE_PLAYER, firstInfoRemoveFlag(), firstInfoRemoveProfile(this.owner)).send(firstInfoRemoveReceiver(this.owner));
                    break l11;
                }
                try {
                    throw e;
                } catch (RuntimeException e2) {
                    e1 = e2;
                }
                throw e1;
            }
            storeFirstBotId(this.owner, data.getEntityId());
            flag = spawnSideBots();
        }
        l13: {
            l14: {
                RuntimeException e;
                RuntimeException e1;
                l15: {
                    RuntimeException e2;
                    l16: {
                        try {
                            if (skip) {
                                break l13;
                            }
                            if (!flag) {
                                break l14;
                            }
                        } catch (RuntimeException e3) {
                            try {
                                throw e3;
                            } catch (RuntimeException e4) {
                                e2 = e4;
                                break l16;
                            }
                        }
                        l17: {
                            l18: {
                                try {
                                    try {
                                        if (!secondUsesOwnerProfile()) {
                                            break l18;
                                        }
                                    } catch (RuntimeException e3) {
                                        e2 = e3;
                                        break l16;
                                    }
                                    storeSecondBotProfile(this.owner, secondBotProfileFor(secondBotProfileFactory(), secondBotProfileOwner(this.owner).getUniqueId()));
                                    if (!skip) {
                                        break l17;
                                    }
                                } catch (RuntimeException e3) {
                                    e = e3;
                                    break l15;
                                }
                            }
                            try {
                                storeSecondBotDefaultProfile(this.owner, secondBotDefaultProfileOf(secondBotDefaultProfileFactory()));
                            } catch (RuntimeException e3) {
                                e1 = e3;
                                throw e1;
                            }
                        }
                        double offset = secondBotAngle((int)secondBotYawSource(this.owner).getLocation().getYaw() + 190);
                        CheckData data2 = createSecondBot(secondBotAnchor(this.owner).getLocation().add(1.7 * secondBotOffsetX(offset), secondBotRandomHeight(AAC.random) / 2.0F - 1.0f, 1.7 * secondBotOffsetZ(offset)).toVector(), true, secondBotProfile(this.owner), secondBotViewer(this.owner));
                        secondInfoAddPacket(PlayerInfoAction.ADD_PLAYER, secondInfoAddFlag(), secondInfoAddProfile(this.owner)).send(secondInfoAddReceiver(this.owner));
                        data2.send(secondSpawnReceiver(this.owner));
                        secondBotStates(this.owner).put(boxSecondBotId(data2.getEntityId()), boxSecondBotState(false));
                        CheckResult result = secondInfoRemovePacket(PlayerInfoAction.REMOVE_PLAYER, secondInfoRemoveFlag(), secondInfoRemoveProfile(this.owner));
                        l19: {
                            CheckFlags owner1;
                            l20: {
                                RuntimeException e3;
                                l21: {
                                    RuntimeException e4;
                                    l22: {
                                        try {
                                            result.send(secondInfoRemoveReceiver(this.owner));
                                            owner1 = this.owner;
                                            if (skip) {
                                                break l20;
                                            }
                                            storeSecondBotId(owner1, data2.getEntityId());
                                            if (!thirdUsesOwnerProfile()) {
                                                break l21;
                                            }
                                        } catch (RuntimeException e5) {
                                            try {
                                                throw e5;
                                            } catch (RuntimeException e6) {
                                                e4 = e6;
                                                break l22;
                                            }
                                        }
                                        try {
                                            try {
                                                storeThirdBotProfile(this.owner, thirdBotProfileFor(thirdBotProfileFactory(), thirdBotProfileOwner(this.owner).getUniqueId()));
                                                if (skip) {
                                                    break l21;
                                                }
                                                break l19;
                                            } catch (RuntimeException e5) {
                                                e4 = e5;
                                            }
                                        } catch (RuntimeException e5) {
                                            e3 = e5;
                                            throw e3;
                                        }
                                    }
                                    try {
                                        throw e4;
                                    } catch (RuntimeException e5) {
                                        e3 = e5;
                                        throw e3;
                                    }
                                }
                                try {
                                    owner1 = this.owner;
                                    break l20;
                                } catch (RuntimeException e4) {
                                    e3 = e4;
                                }
                                throw e3;
                            }
                            storeThirdBotDefaultProfile(owner1, thirdBotDefaultProfileOf(thirdBotDefaultProfileFactory()));
                        }
                        double offset1 = thirdBotAngle((int)thirdBotYawSource(this.owner).getLocation().getYaw() + 10);
                        CheckData data3 = createThirdBot(thirdBotAnchor(this.owner).getLocation().add(1.7 * thirdBotOffsetX(offset1), thirdBotRandomHeight(AAC.random) / 2.0F - 1.0f, 1.7 * thirdBotOffsetZ(offset1)).toVector(), true, thirdBotProfile(this.owner), thirdBotViewer(this.owner));
                        thirdInfoAddPacket(PlayerInfoAction.ADD_PLAYER, thirdInfoAddFlag(), thirdInfoAddProfile(this.owner)).send(thirdInfoAddReceiver(this.owner));
                        data3.send(thirdSpawnReceiver(this.owner));
                        thirdBotStates(this.owner).put(boxThirdBotId(data3.getEntityId()), boxThirdBotState(false));
                        thirdInfoRemovePacket(PlayerInfoAction.REMOVE_PLAYER, thirdInfoRemoveFlag(), thirdInfoRemoveProfile(this.owner)).send(thirdInfoRemoveReceiver(this.owner));
                        storeThirdBotId(this.owner, data3.getEntityId());
                        break l14;
                    }
                    try {
                        throw e2;
                    } catch (RuntimeException e3) {
                        e = e3;
                    }
                }
                try {
                    throw e;
                } catch (RuntimeException e2) {
                    e1 = e2;
                }
                throw e1;
            }
            storeFollowUpTaskId(this.owner, Bukkit.getScheduler().scheduleSyncDelayedTask(pluginOf(this.owner), new DelayedTask(this), followUpDelay(this.owner)));
        }
        finishRun(this.owner);
    }

    // Bootstrap for the call sites: decodes the owner class, member name and descriptor from the
    // encoded spec with the given key and binds a static (0xB8) or virtual handle of the requested type.
    private static Object bootstrap(Object lookup, Object keySource, Object type, Object specSource) {
        int attempt = 0;
        Exception failure = null;
        while (attempt == 0) {
            MethodHandle handle;
            try {
                attempt = 2;
                int mixA = 0;
                int mixB = 0;
                int mixC = 0;
                int mixD = 0;
                int[] key = new int[4];
                int keyCastTried = 0;
                Exception keyCastFailure = null;
                char[] keyChars;
                while (true) {
                    if (keyCastTried != 0) {
                        keyChars = ((String) keySource).toCharArray();
                        break;
                    }
                    try {
                        keyCastTried = 2;
                        keyChars = (char[]) keySource;
                    } catch (Exception castError) {
                        keyCastFailure = castError;
                        continue;
                    }
                    break;
                }
                key[0] = keyChars[1] << 16 | keyChars[0];
                key[1] = keyChars[3] << 16 | keyChars[2];
                key[2] = keyChars[5] << 16 | keyChars[4];
                key[3] = keyChars[7] << 16 | keyChars[6];
                int specCastTried = 0;
                Exception specCastFailure = null;
                char[] spec;
                while (true) {
                    if (specCastTried != 0) {
                        spec = ((String) specSource).toCharArray();
                        break;
                    }
                    try {
                        specCastTried += 2;
                        spec = (char[]) specSource;
                    } catch (Exception castError) {
                        specCastFailure = castError;
                        continue;
                    }
                    break;
                }
                int length = spec.length;
                for (int index = 0; index < length; index++) {
                    if (index % 8 == 0) {
                        for (int round = 0; round <= 47; round++) {
                            mixB += mixA + (mixA << 6 ^ mixA >> 8) + (key[round % 4] + round);
                            mixA += mixB + (mixB << 6 ^ mixB >> 8) + (key[round % 4] + round);
                            mixD += mixC + (mixC << 6 ^ mixC >> 8) + (key[round % 4] + round);
                            mixC += mixD + (mixD << 6 ^ mixD >> 8) + (key[round % 4] + round);
                        }
                    }
                    switch (index % 8) {
                        case 0:
                            spec[index] = (char) (mixA >> 16 ^ spec[index]);
                            break;
                        case 1:
                            spec[index] = (char) (mixB ^ spec[index]);
                            break;
                        case 2:
                            spec[index] = (char) (mixC >> 16 ^ spec[index]);
                            break;
                        case 3:
                            spec[index] = (char) (mixD ^ spec[index]);
                            break;
                        case 4:
                            spec[index] = (char) (mixA >> 16 ^ spec[index]);
                            break;
                        case 5:
                            spec[index] = (char) (mixB ^ spec[index]);
                            break;
                        case 6:
                            spec[index] = (char) (mixC >> 16 ^ spec[index]);
                            break;
                        case 7:
                            spec[index] = (char) (mixD ^ spec[index]);
                            break;
                        default:
                            break;
                    }
                }
                Class<?> targetClass = Class.forName(new String(spec, 2, spec[1]));
                MethodHandle found;
                switch (spec[0]) {
                    case '\u00b8':
                        found = ((MethodHandles.Lookup) lookup)
                                .findStatic(targetClass, new String(spec, spec[1] + 3, spec[spec[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(spec, spec[1] + spec[spec[1] + 2] + 3,
                                spec.length - (spec[1] + spec[spec[1] + 2] + 3)), CallSiteDispatch.class.getClassLoader()));
                        break;
                    default:
                        found = ((MethodHandles.Lookup) lookup)
                                .findVirtual(targetClass, new String(spec, spec[1] + 3, spec[spec[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(spec, spec[1] + spec[spec[1] + 2] + 3,
                                spec.length - (spec[1] + spec[spec[1] + 2] + 3)), CallSiteDispatch.class.getClassLoader()));
                        break;
                }
                handle = found.asType((MethodType) type);
            } catch (Exception error) {
                failure = error;
                continue;
            }
            return new ConstantCallSite(handle);
        }
        throw new BootstrapMethodError();
    }

    private static Player playerOf(Object owner) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(owner);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Handle to the bootstrap method, resolved once and cached.
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(CallSiteDispatch.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType playerFromObjectType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Player.class, parameters);
    }

    private static boolean primaryProfileEnabled() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType booleanType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static BotProfile storeProfile(Object owner, Object profile) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", profileFromTwoObjectsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (BotProfile) ((CallSite) linked.get()).getTarget().invokeExact(owner, profile);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType profileFromTwoObjectsType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(BotProfile.class, parameters);
    }

    private static BotProfile profileFor(Object factory, Object uuid) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", profileFromTwoObjectsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (BotProfile) ((CallSite) linked.get()).getTarget().invokeExact(factory, uuid);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
}
