package me.dradalia.aac.linkage;

import com.comphenix.protocol.wrappers.EnumWrappers.PlayerInfoAction;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import me.dradalia.aac.AAC;
import me.dradalia.aac.packet.entity.CheckEvent;
import me.dradalia.aac.packet.entity.CheckResult;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class CallSiteBridge implements Runnable {

    final CheckHandler owner;

    CallSiteBridge(CheckHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        boolean obfuscate = ObfuscationConfig.enabled;
        if (resolvePlayer(this.owner) == null) {
            return;
        }

        boolean enabled = checkEnabled();
        if (obfuscate) {
            if (enabled) {
                putInfo(this.owner, buildInfo(cacheForRemoval(), uuidOfSelf(this.owner)));
            }
            putInfoFallback(this.owner, infoFromCache(cacheForCheck()));
        } else if (enabled) {
            storeInfo(this.owner, createInfo(cacheForHandler(), uuidOf(this.owner)));
            if (infoOf(this.owner) == null) {
                setFlag(this.owner, false);
                storeSecondaryInfo(this.owner, createSecondaryInfo(secondaryCache(), secondaryUuidOf(this.owner)));
            }
        } else if (checkFlagAgain()) {
            putInfo(this.owner, buildInfo(cacheForRemoval(), uuidOfSelf(this.owner)));
        } else {
            putInfoFallback(this.owner, infoFromCache(cacheForCheck()));
        }

        // first entity, at a random spot around the player
        CheckEvent addFucker = newCheckEvent(targetPlayer(this.owner).getLocation()
                .add(randomOffsetX(AAC.random) - 0.5, randomDouble() * 1.7, randomOffsetZ(AAC.random) - 0.5).toVector(),
                flagForCheck(), infoForCheck(this.owner), lookupPlayer(this.owner));

        boolean added = isAdded(this.owner);
        if (!obfuscate) {
            if (!added) {
                newAddResult(PlayerInfoAction.ADD_PLAYER, flagForAdd(), infoForAdd(this.owner))
                        .sendTo(playerForPacket(this.owner));
            }
            addFucker.showTo(playerForAdd(this.owner));
            playersMap(this.owner).put(boxId(addFucker.getEntityId()), boxFlag(false));

            if (!checkAddDone() && !isRemoved(this.owner)) {
                newRemoveResult(PlayerInfoAction.REMOVE_PLAYER, flagForRemove(), infoForRemove(this.owner))
                        .sendTo(playerForRemove(this.owner));
            }
            updateId(this.owner, addFucker.getEntityId());

            if (checkRemoveDone()) {
                if (shouldSkipPut()) {
                    storeUuidInfo(this.owner, createUuidInfo(cacheForUuid(), playerForUuid(this.owner).getUniqueId()));
                } else {
                    storeSnapshotInfo(this.owner, snapshotInfo(cacheForBuild()));
                }

                // second entity, beside the player (yaw + 10)
                double yawA = normalizeYaw((int) playerYaw(this.owner).getLocation().getYaw() + 10);
                CheckEvent spawnFucker = newSpawnEvent(playerLocation(this.owner).getLocation()
                        .add(1.7 * cosOf(yawA), randomOffsetY(AAC.random) / 2.0F - 1.0F, 1.7 * sinOf(yawA)).toVector(),
                        true, infoForSpawn(this.owner), playerForSpawn(this.owner));
                newSpawnAddResult(PlayerInfoAction.ADD_PLAYER, flagForSpawn(), infoForSpawnAdd(this.owner))
                        .sendTo(playerForPut(this.owner));
                spawnFucker.showTo(playerForSpawnAdd(this.owner));
                spawnPlayersMap(this.owner).put(boxSpawnId(spawnFucker.getEntityId()), boxSpawnFlag(false));
                CheckResult spawnRemove = newSpawnRemoveResult(PlayerInfoAction.REMOVE_PLAYER, flagForSpawnRemove(),
                        infoForSpawnRemove(this.owner));
                spawnRemove.sendTo(playerForRemoveEvent(this.owner));
                putId(this.owner, spawnFucker.getEntityId());

                if (checkPutDone()) {
                    putUuidInfo(this.owner, createPutInfo(cacheForPut(), playerForPutUuid(this.owner).getUniqueId()));
                } else {
                    putCacheInfo(this.owner, cacheInfoPut(cacheForPutBuild()));
                }

                // third entity, on the other side of the player (yaw + 170)
                double yawB = yawOffsetBack((int) playerYawBack(this.owner).getLocation().getYaw() + 170);
                CheckEvent backFucker = newBackEvent(playerLocationBack(this.owner).getLocation()
                        .add(1.7 * cosOfBack(yawB), randomOffsetYBack(AAC.random) / 2.0F - 1.0F, 1.7 * sinOfBack(yawB)).toVector(),
                        true, infoForBack(this.owner), playerForBack(this.owner));
                newBackAddResult(PlayerInfoAction.ADD_PLAYER, flagForBack(), infoForBackAdd(this.owner))
                        .sendTo(playerForBackAdd(this.owner));
                backFucker.showTo(playerForBackEvent(this.owner));
                backPlayersMap(this.owner).put(boxBackId(backFucker.getEntityId()), boxBackFlag(false));
                newBackRemoveResult(PlayerInfoAction.REMOVE_PLAYER, flagForBackRemove(), infoForBackRemove(this.owner))
                        .sendTo(playerForBackRemove(this.owner));
                updateBackId(this.owner, backFucker.getEntityId());
            }

            storeTaskId(this.owner,
                    Bukkit.getScheduler().scheduleSyncDelayedTask(getPlugin(this.owner), new DelayedTask(this), taskDelay(this.owner)));
        }

        finishRun(this.owner);
    }

    // Decodes the owner class, method name and descriptor of a dynamic call and links it.
    private static Object bootstrap(Object lookup, Object string, Object methodType, Object key) {
        MethodHandle methodHandle;
        try {
            int intA = 0;
            int intB = 0;
            int intC = 0;
            int intD = 0;
            int[] keySet = new int[4];

            // the key and the encoded data may each arrive as a char array or as a string
            char[] keyChars;
            try {
                keyChars = (char[]) string;
            } catch (Exception e) {
                keyChars = ((String) string).toCharArray();
            }

            keySet[0] = keyChars[1] << 16 | keyChars[0];
            keySet[1] = keyChars[3] << 16 | keyChars[2];
            keySet[2] = keyChars[5] << 16 | keyChars[4];
            keySet[3] = keyChars[7] << 16 | keyChars[6];

            char[] methodName;
            try {
                methodName = (char[]) key;
            } catch (Exception e) {
                methodName = ((String) key).toCharArray();
            }

            int length = methodName.length;
            for (int i = 0; i < length; i++) {
                if (i % 8 == 0) {
                    for (int n = 0; n <= 47; n++) {
                        intB += intA + (intA << 6 ^ intA >> 8) + (keySet[n % 4] + n);
                        intA += intB + (intB << 6 ^ intB >> 8) + (keySet[n % 4] + n);
                        intD += intC + (intC << 6 ^ intC >> 8) + (keySet[n % 4] + n);
                        intC += intD + (intD << 6 ^ intD >> 8) + (keySet[n % 4] + n);
                    }
                }
                switch (i % 8) {
                    case 0:
                        methodName[i] = (char) (intA >> 16 ^ methodName[i]);
                        break;
                    case 1:
                        methodName[i] = (char) (intB ^ methodName[i]);
                        break;
                    case 2:
                        methodName[i] = (char) (intC >> 16 ^ methodName[i]);
                        break;
                    case 3:
                        methodName[i] = (char) (intD ^ methodName[i]);
                        break;
                    case 4:
                        methodName[i] = (char) (intA >> 16 ^ methodName[i]);
                        break;
                    case 5:
                        methodName[i] = (char) (intB ^ methodName[i]);
                        break;
                    case 6:
                        methodName[i] = (char) (intC >> 16 ^ methodName[i]);
                        break;
                    case 7:
                        methodName[i] = (char) (intD ^ methodName[i]);
                        break;
                    default:
                        break;
                }
            }
            Class<?> declaringClass = Class.forName(new String(methodName, 2, methodName[1]));
            MethodHandle found;
            switch (methodName[0]) {
                // 184 is the invokestatic opcode
                case 184: {
                    found = ((MethodHandles.Lookup) lookup).findStatic(declaringClass, new String(methodName, methodName[1] + 3, methodName[methodName[1] + 2]), MethodType.fromMethodDescriptorString(new String(methodName, methodName[1] + methodName[methodName[1] + 2] + 3, methodName.length - (methodName[1] + methodName[methodName[1] + 2] + 3)), CallSiteBridge.class.getClassLoader()));
                    break;
                }
                default: {
                    found = ((MethodHandles.Lookup) lookup).findVirtual(declaringClass, new String(methodName, methodName[1] + 3, methodName[methodName[1] + 2]), MethodType.fromMethodDescriptorString(new String(methodName, methodName[1] + methodName[methodName[1] + 2] + 3, methodName.length - (methodName[1] + methodName[methodName[1] + 2] + 3)), CallSiteBridge.class.getClassLoader()));
                    break;
                }
            }
            methodHandle = found.asType((MethodType) methodType);
        } catch (Exception ex) {
            throw new BootstrapMethodError();
        }
        return new ConstantCallSite(methodHandle);
    }

    private static Player resolvePlayer(Object a1) {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "", resolvePlayerType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(a1);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell linkageCell = LinkageCell.cells.get(1);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(CallSiteBridge.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                linkageCell = LinkageCell.keep(1, null, LinkageCell.failure(exception));
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linkageCell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{Object.class, Object.class, Object.class, Object.class});
    }

    private static MethodType resolvePlayerType() {
        return MethodType.methodType(Player.class, new Class[]{Object.class});
    }

    private static boolean checkEnabled() {
        LinkageCell linkageCell = LinkageCell.cells.get(2);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", checkEnabledType(), ""), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(2, null, linkageError);
            }
        }
        try {
            return (boolean) ((CallSite) linkageCell.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static MethodType checkEnabledType() {
        return MethodType.methodType(Boolean.TYPE, new Class[0]);
    }

    private static PlayerInfoSnapshot storeInfo(Object a1, Object a2) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "", infoType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (PlayerInfoSnapshot) ((CallSite) linked.get()).getTarget().invokeExact(a1, a2);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType infoType() {
        return MethodType.methodType(PlayerInfoSnapshot.class, new Class[]{Object.class, Object.class});
    }

    private static PlayerInfoSnapshot createInfo(Object cacheObj, Object uuidObj) {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "", infoType(), ""), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (PlayerInfoSnapshot) ((CallSite) linked.get()).getTarget().invokeExact(cacheObj, uuidObj);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }
}
