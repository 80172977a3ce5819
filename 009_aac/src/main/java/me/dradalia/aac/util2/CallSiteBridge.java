package me.dradalia.aac.util2;

import com.comphenix.protocol.wrappers.EnumWrappers;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import me.dradalia.aac.AAC;
import me.dradalia.aac.packet.fake.entity.wrapper.CheckInfo;
import me.dradalia.aac.packet.fake.entity.wrapper.CheckResult;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Places the check entities around the holder's player, registers them and schedules the follow-up task.
 */
class CallSiteBridge implements Runnable {

    final AttackTarget holder;

    CallSiteBridge(AttackTarget holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        boolean alternate = Flags.alternate;
        if (playerOf(holder) == null) {
            return;
        }

        boolean useOwnRecord = shouldRun();
        if (!alternate && useOwnRecord) {
            storeRecord(holder, findRecord(playerCache(), uuidOf(holder)));
            if (existingRecord(holder) == null) {
                setTracked(holder, false);
                storeCreatedRecord(holder, createRecord(cacheForCreate(), uuidForCreate(holder)));
            }
        } else {
            boolean pending = alternate ? useOwnRecord : checkPending();
            if (pending) {
                storePendingRecord(holder, buildRecord(cacheForBuild(), uuidForBuild(holder)));
            }
            // with the alternate flag set, the picked record is stored as well
            if (alternate || !pending) {
                storePickedRecord(holder, pickRecord(cacheForPick()));
            }
        }
        CheckInfo alternative = newCheckInfo(holder, playerForSpawn(holder).getLocation().add(randomFloat(AAC.random) - 0.5,
                unitHeight() * 1.7, nextRandomFloat(AAC.random) - 0.5).toVector(), defaultFlag(), recordOf(holder));
        boolean known = hasRecord(holder);
        if (alternate) {
            finish(holder);
            return;
        }
        if (!known) {
            newCheckResult(holder, EnumWrappers.PlayerInfoAction.ADD_PLAYER, addFlag(), recordForAdd(holder)).sendTo(playerForAdd(holder));
        }
        alternative.showTo(playerForShow(holder));
        trackedMap(holder).put(boxInt(alternative.getId()), boxBool(false));

        if (!pendingFlag() && !isTracked(holder)) {
            newRemoveResult(holder, EnumWrappers.PlayerInfoAction.REMOVE_PLAYER, removeFlag(), recordForRemove(holder)).sendTo(playerForRemove(holder));
        }
        setCheckId(holder, alternative.getId());
        if (shouldBlock()) {
            if (useOwnRecordForSecond()) {
                storeSecondRecord(holder, createSecondRecord(cacheForSecond(), playerForSecondRecord(holder).getUniqueId()));
            } else {
                storeSecondPickedRecord(holder, pickSecondRecord(cacheForSecondPick()));
            }
            double angle1 = yawRadians((int)playerForSecondYaw(holder).getLocation().getYaw() + 10);
            CheckInfo real = newSecondCheckInfo(holder, playerForSecondSpawn(holder).getLocation().add(1.7 * cosOf(angle1), randomFloatForSecond(AAC.random) / 2 - 1,
                    1.7 * sinOf(angle1)).toVector(), true, recordForSecond(holder));
            newSecondAddResult(holder, EnumWrappers.PlayerInfoAction.ADD_PLAYER, secondAddFlag(), recordForSecondAdd(holder)).sendTo(playerForSecondAdd(holder));
            real.showTo(playerForSecondShow(holder));
            trackedMapForSecond(holder).put(boxSecondId(real.getId()), boxSecondFlag(false));
            newSecondRemoveResult(holder, EnumWrappers.PlayerInfoAction.REMOVE_PLAYER, secondRemoveFlag(), recordForSecondRemove(holder)).sendTo(playerForSecondRemove(holder));
            setSecondCheckId(holder, real.getId());
            if (useOwnRecordForThird()) {
                storeThirdRecord(holder, createThirdRecord(cacheForThird(), playerForThirdRecord(holder).getUniqueId()));
            } else {
                storeThirdPickedRecord(holder, pickThirdRecord(cacheForThirdPick()));
            }
            double angle2 = thirdYawRadians((int)playerForThirdYaw(holder).getLocation().getYaw() + 170);
            CheckInfo alternative2 = newThirdCheckInfo(holder, playerForThirdSpawn(holder).getLocation().add(1.7 * thirdCos(angle2), randomFloatForThird(AAC.random) / 2 - 1,
                    1.7 * thirdSin(angle2)).toVector(), true, recordForThird(holder));
            newThirdAddResult(holder, EnumWrappers.PlayerInfoAction.ADD_PLAYER, thirdAddFlag(), recordForThirdAdd(holder)).sendTo(playerForThirdAdd(holder));
            alternative2.showTo(playerForThirdShow(holder));
            trackedMapForThird(holder).put(boxThirdId(alternative2.getId()), boxThirdFlag(false));
            newThirdRemoveResult(holder, EnumWrappers.PlayerInfoAction.REMOVE_PLAYER, thirdRemoveFlag(), recordForThirdRemove(holder)).sendTo(playerForThirdRemove(holder));
            setThirdCheckId(holder, alternative2.getId());
        }
        setTaskId(holder, Bukkit.getScheduler().scheduleSyncDelayedTask(pluginOf(holder), new SyncTask(this), delayOf(holder)));

        finish(holder);
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String id, MethodType type, String payload) {
        int state = 0;
        while (state == 0) {
            MethodHandle result;
            try {
                state = 2;
                int a = 0;
                int b = 0;
                int c = 0;
                int d = 0;
                // the key is taken from the first eight chars of the call site name
                int[] k = new int[4];
                char[] kc = id.toCharArray();
                k[0] = (kc[1] << 16) | kc[0];
                k[1] = (kc[3] << 16) | kc[2];
                k[2] = (kc[5] << 16) | kc[4];
                k[3] = (kc[7] << 16) | kc[6];
                char[] pc = payload.toCharArray();
                for (int i = 0, n = pc.length; i < n; i++) {
                    if ((i % 8) == 0) {
                        for (int r = 0; r <= 47; r++) {
                            b += (a + (a << 6 ^ (a >> 8)) + (k[r % 4] + r));
                            a += (b + (b << 6 ^ (b >> 8)) + (k[r % 4] + r));
                            d += (c + (c << 6 ^ (c >> 8)) + (k[r % 4] + r));
                            c += (d + (d << 6 ^ (d >> 8)) + (k[r % 4] + r));
                        }
                    }
                    switch (i % 8) {
                        case 0:
                            pc[i] ^= (a >> 16);
                            break;
                        case 1:
                            pc[i] ^= b;
                            break;
                        case 2:
                            pc[i] ^= (c >> 16);
                            break;
                        case 3:
                            pc[i] ^= d;
                            break;
                        case 4:
                            pc[i] ^= (a >> 16);
                            break;
                        case 5:
                            pc[i] ^= b;
                            break;
                        case 6:
                            pc[i] ^= (c >> 16);
                            break;
                        case 7:
                            pc[i] ^= d;
                            break;
                    }
                }
                // decoded payload: kind, owner length, owner, name length, name, descriptor
                Class<?> holderClass = Class.forName(new String(pc, 2, pc[1]));
                MethodHandle target;
                switch (pc[0]) {
                    case '¸':
                        target = caller.findStatic(holderClass, new String(pc, pc[1] + 3, pc[pc[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(pc, pc[1] + pc[pc[1] + 2] + 3,
                                        pc.length - (pc[1] + pc[pc[1] + 2] + 3)), CallSiteBridge.class.getClassLoader()));
                        break;
                    default:
                        target = caller.findVirtual(holderClass, new String(pc, pc[1] + 3, pc[pc[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(pc, pc[1] + pc[pc[1] + 2] + 3,
                                        pc.length - (pc[1] + pc[pc[1] + 2] + 3)), CallSiteBridge.class.getClassLoader()));
                        break;
                }
                result = target.asType(type);
            } catch (Exception e) {
                continue;
            }
            return new ConstantCallSite(result);
        }
        throw new BootstrapMethodError();
    }

    private static Player playerOf(Object holder) {
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerOfType(),
                        ""), null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(0, null, failure);
            }
        }
        try {
            return (Player) ((CallSite) linkage.get()).getTarget().invokeExact(holder);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(CallSiteBridge.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                linkage = CallLinkage.keep(1, null, CallLinkage.failure(failure));
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class);
    }

    private static MethodType playerOfType() {
        return MethodType.methodType(Player.class, Object.class);
    }

    private static boolean shouldRun() {
        CallLinkage linkage = CallLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", shouldRunType(),
                        ""), null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(2, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static MethodType shouldRunType() {
        return MethodType.methodType(boolean.class);
    }

    private static PlayerRecord storeRecord(Object holder, Object record) {
        CallLinkage linkage = CallLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairRecordType(),
                        ""), null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(3, null, failure);
            }
        }
        try {
            return (PlayerRecord) ((CallSite) linkage.get()).getTarget().invokeExact(holder, record);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static MethodType pairRecordType() {
        return MethodType.methodType(PlayerRecord.class, Object.class, Object.class);
    }

    private static PlayerRecord findRecord(Object cache, Object uuid) {
        CallLinkage linkage = CallLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairRecordType(),
                        ""), null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(4, null, failure);
            }
        }
        try {
            return (PlayerRecord) ((CallSite) linkage.get()).getTarget().invokeExact(cache, uuid);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }
}
