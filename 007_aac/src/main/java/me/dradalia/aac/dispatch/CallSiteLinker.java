package me.dradalia.aac.dispatch;

import com.comphenix.protocol.wrappers.EnumWrappers;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import me.dradalia.aac.AAC;
import me.dradalia.aac.protocol.npc.NpcEntity;
import me.dradalia.aac.protocol.npc.PlayerInfoPacket;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class CallSiteLinker implements Runnable {
    final NpcSession session;

    CallSiteLinker(NpcSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        // Shared control flag; when set, the steps below take their alternate routes.
        boolean alternate = ControlFlags.alternate;
        if (resolvePlayer(this.session) == null) {
            return;
        }
        NpcSession current;
        resolved: {
            assigned: {
                boolean useProfile;
                chosen: {
                    fallback: {
                        useProfile = shouldSkip();
                        if (alternate) {
                            break chosen;
                        }
                        if (!useProfile) {
                            break fallback;
                        }
                        trackerFor(this.session, createTracker(trackerPool(), targetId(this.session)));
                        current = this.session;
                        if (alternate) {
                            break resolved;
                        }
                        if (currentTracker(current) != null) {
                            break assigned;
                        }
                        markProfile(this.session, false);
                        reassignTracker(this.session,
                                fallbackTrackerForId(fallbackTrackerPool(), fallbackTargetId(this.session)));
                        if (alternate) {
                            break fallback;
                        }
                        break assigned;
                    }
                    useProfile = useRandomProfile();
                }
                if (useProfile) {
                    assignRandomTracker(this.session,
                            randomTrackerForId(randomTrackerPool(), randomTargetId(this.session)));
                    if (!alternate) {
                        break assigned;
                    }
                }
                assignFreshTracker(this.session, freshTracker(freshTrackerPool()));
            }
            current = this.session;
        }
        NpcEntity mainEntity = createMainEntity(mainAnchorPlayer(current).getLocation()
                .add(randomOffsetX(AAC.random) - 0.5, heightFactor() * 1.7, randomOffsetZ(AAC.random) - 0.5).toVector(),
                mainEntityFlag(), mainEntityTracker(this.session), mainEntityTarget(this.session));
        boolean proceed;
        mainListed: {
            mainAdded: {
                proceed = hasMainInfo(this.session);
                if (alternate) {
                    break mainListed;
                }
                if (proceed) {
                    break mainAdded;
                }
                mainAddInfo(EnumWrappers.PlayerInfoAction.ADD_PLAYER, mainAddInfoFlag(), mainAddInfoTracker(this.session))
                        .sendTo(mainInfoReceiver(this.session));
            }
            mainEntity.spawnFor(mainSpawnReceiver(this.session));
            hitsForMain(this.session).put(boxMainId(mainEntity.getEntityId()), boxMainHit(false));
            proceed = keepMainInfo();
        }
        mainStored: {
            mainRemoved: {
                if (alternate) {
                    break mainStored;
                }
                if (proceed) {
                    break mainRemoved;
                }
                proceed = keepsMainInfo(this.session);
                if (alternate) {
                    break mainStored;
                }
                if (proceed) {
                    break mainRemoved;
                }
                mainRemoveInfo(EnumWrappers.PlayerInfoAction.REMOVE_PLAYER, mainRemoveInfoFlag(),
                        mainRemoveInfoTracker(this.session)).sendTo(mainRemoveReceiver(this.session));
            }
            storeMainId(this.session, mainEntity.getEntityId());
            proceed = spawnSideEntities();
        }
        scheduled: {
            sidesDone: {
                if (alternate) {
                    break scheduled;
                }
                if (!proceed) {
                    break sidesDone;
                }
                sideAssigned: {
                    sideFallback: {
                        if (!useTargetProfileForSide()) {
                            break sideFallback;
                        }
                        assignSideTracker(this.session,
                                sideTrackerForId(sideTrackerPool(), sideProfileSource(this.session).getUniqueId()));
                        if (!alternate) {
                            break sideAssigned;
                        }
                    }
                    assignFreshSideTracker(this.session, freshSideTracker(freshSideTrackerPool()));
                }
                double sideAngle = sideRadians((int) sideYawSource(this.session).getLocation().getYaw() + 10);
                NpcEntity sideEntity = createSideEntity(sideAnchorPlayer(this.session).getLocation()
                        .add(1.7 * sideOffsetX(sideAngle), sideRandomHeight(AAC.random) / 2.0F - 1.0F,
                                1.7 * sideOffsetZ(sideAngle)).toVector(), true,
                        sideEntityTracker(this.session), sideEntityTarget(this.session));
                sideAddInfo(EnumWrappers.PlayerInfoAction.ADD_PLAYER, sideAddInfoFlag(), sideAddInfoTracker(this.session))
                        .sendTo(sideInfoReceiver(this.session));
                sideEntity.spawnFor(sideSpawnReceiver(this.session));
                hitsForSide(this.session).put(boxSideId(sideEntity.getEntityId()), boxSideHit(false));
                PlayerInfoPacket sideRemoval = sideRemoveInfo(EnumWrappers.PlayerInfoAction.REMOVE_PLAYER,
                        sideRemoveInfoFlag(), sideRemoveInfoTracker(this.session));
                oppositeAssigned: {
                    NpcSession owner;
                    oppositeStored: {
                        oppositeFallback: {
                            sideRemoval.sendTo(sideRemoveReceiver(this.session));
                            owner = this.session;
                            if (alternate) {
                                break oppositeStored;
                            }
                            storeSideId(owner, sideEntity.getEntityId());
                            if (!useTargetProfileForOpposite()) {
                                break oppositeFallback;
                            }
                            assignOppositeTracker(this.session, oppositeTrackerForId(oppositeTrackerPool(),
                                    oppositeProfileSource(this.session).getUniqueId()));
                            if (alternate) {
                                break oppositeFallback;
                            }
                            break oppositeAssigned;
                        }
                        owner = this.session;
                    }
                    assignFreshOppositeTracker(owner, freshOppositeTracker(freshOppositeTrackerPool()));
                }
                double oppositeAngle = oppositeRadians((int) oppositeYawSource(this.session).getLocation().getYaw() + 170);
                NpcEntity oppositeEntity = createOppositeEntity(oppositeAnchorPlayer(this.session).getLocation()
                        .add(1.7 * oppositeOffsetX(oppositeAngle), oppositeRandomHeight(AAC.random) / 2.0F - 1.0F,
                                1.7 * oppositeOffsetZ(oppositeAngle)).toVector(),
                        true, oppositeEntityTracker(this.session), oppositeEntityTarget(this.session));
                oppositeAddInfo(EnumWrappers.PlayerInfoAction.ADD_PLAYER, oppositeAddInfoFlag(),
                        oppositeAddInfoTracker(this.session)).sendTo(oppositeInfoReceiver(this.session));
                oppositeEntity.spawnFor(oppositeSpawnReceiver(this.session));
                hitsForOpposite(this.session).put(boxOppositeId(oppositeEntity.getEntityId()), boxOppositeHit(false));
                oppositeRemoveInfo(EnumWrappers.PlayerInfoAction.REMOVE_PLAYER, oppositeRemoveInfoFlag(),
                        oppositeRemoveInfoTracker(this.session)).sendTo(oppositeRemoveReceiver(this.session));
                storeOppositeId(this.session, oppositeEntity.getEntityId());
            }
            storeTaskId(this.session,
                    Bukkit.getScheduler().scheduleSyncDelayedTask(pluginOf(this.session), new DespawnTask(this),
                            despawnDelay(this.session)));
        }
        finishSpawn(this.session);
    }

    // Links an invokedynamic call site: decrypts the payload into owner class, member name and descriptor.
    private static Object bootstrap(Object caller, Object key, Object type, Object payload) {
        int state = 0;
        while (state == 0) {
            MethodHandle handle;
            try {
                state = 2;
                int mixA = 0;
                int mixB = 0;
                int mixC = 0;
                int mixD = 0;
                int[] keys = new int[4];
                int keyAttempt = 0;
                char[] keyChars;
                // The key is given either as a char array or as a string.
                while (true) {
                    if (keyAttempt != 0) {
                        keyChars = ((String) key).toCharArray();
                        break;
                    }
                    try {
                        keyAttempt = 2;
                        keyChars = (char[]) key;
                    } catch (Exception castFailure) {
                        continue;
                    }
                    break;
                }
                keys[0] = keyChars[1] << 16 | keyChars[0];
                keys[1] = keyChars[3] << 16 | keyChars[2];
                keys[2] = keyChars[5] << 16 | keyChars[4];
                keys[3] = keyChars[7] << 16 | keyChars[6];
                int dataAttempt = 0;
                char[] data;
                while (true) {
                    if (dataAttempt != 0) {
                        data = ((String) payload).toCharArray();
                        break;
                    }
                    try {
                        dataAttempt += 2;
                        data = (char[]) payload;
                    } catch (Exception castFailure) {
                        continue;
                    }
                    break;
                }
                int length = data.length;
                for (int index = 0; index < length; index++) {
                    if (index % 8 == 0) {
                        for (int round = 0; round <= 47; round++) {
                            mixB += mixA + (mixA << 6 ^ mixA >> 8) + (keys[round % 4] + round);
                            mixA += mixB + (mixB << 6 ^ mixB >> 8) + (keys[round % 4] + round);
                            mixD += mixC + (mixC << 6 ^ mixC >> 8) + (keys[round % 4] + round);
                            mixC += mixD + (mixD << 6 ^ mixD >> 8) + (keys[round % 4] + round);
                        }
                    }
                    switch (index % 8) {
                        case 0:
                            data[index] = (char) (mixA >> 16 ^ data[index]);
                            break;
                        case 1:
                            data[index] = (char) (mixB ^ data[index]);
                            break;
                        case 2:
                            data[index] = (char) (mixC >> 16 ^ data[index]);
                            break;
                        case 3:
                            data[index] = (char) (mixD ^ data[index]);
                            break;
                        case 4:
                            data[index] = (char) (mixA >> 16 ^ data[index]);
                            break;
                        case 5:
                            data[index] = (char) (mixB ^ data[index]);
                            break;
                        case 6:
                            data[index] = (char) (mixC >> 16 ^ data[index]);
                            break;
                        case 7:
                            data[index] = (char) (mixD ^ data[index]);
                            break;
                        default:
                            break;
                    }
                }
                Class owner = Class.forName(new String(data, 2, data[1]));
                MethodHandle found;
                switch (data[0]) {
                    // 184 is the invokestatic opcode
                    case '\u00b8':
                        found = ((MethodHandles.Lookup) caller)
                                .findStatic(owner, new String(data, data[1] + 3, data[data[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
                                data.length - (data[1] + data[data[1] + 2] + 3)), CallSiteLinker.class.getClassLoader()));
                        break;
                    default:
                        found = ((MethodHandles.Lookup) caller)
                                .findVirtual(owner, new String(data, data[1] + 3, data[data[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
                                data.length - (data[1] + data[data[1] + 2] + 3)), CallSiteLinker.class.getClassLoader()));
                        break;
                }
                handle = found.asType((MethodType) type);
            } catch (Exception linkFailure) {
                continue;
            }
            return new ConstantCallSite(handle);
        }
        throw new BootstrapMethodError();
    }

    private static Player resolvePlayer(Object target) {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1, MethodHandles.lookup().findStatic(CallSiteLinker.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType playerLookupType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Player.class, parameters);
    }

    private static boolean shouldSkip() {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodType booleanType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static NpcTracker trackerFor(Object target, Object tracker) {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "", trackerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (NpcTracker) ((CallSite) linked.get()).getTarget().invokeExact(target, tracker);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodType trackerType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(NpcTracker.class, parameters);
    }

    private static NpcTracker createTracker(Object pool, Object id) {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4,
                        Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "", trackerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (NpcTracker) ((CallSite) linked.get()).getTarget().invokeExact(pool, id);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }
}
