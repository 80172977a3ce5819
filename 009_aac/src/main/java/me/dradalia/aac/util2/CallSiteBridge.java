/*
 * Spawns up to three fake check entities around a player and brackets each one with player-info
 * add and remove packets. It then stores the entity ids on the holder and schedules a delayed
 * synchronous follow-up task. Almost every helper here gets its behaviour from a lazily linked
 * call site. The first call runs the bootstrap method, which decodes a payload string into an
 * owner class, a method name and a descriptor, then binds that method as a ConstantCallSite. The
 * site, or the LinkageError that linking threw, is cached in a CallLinkage cell by index, and
 * later calls only read the cell and invoke the cached target. The run method reads every piece of
 * shared state through these helpers, so the order of its steps is the order in which the targets
 * run.
 */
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
import java.util.UUID;
import me.dradalia.aac.check.model.data.result.CheckInfo;
import me.dradalia.aac.check.model.data.result.CheckResult;
import java.util.Map;
import me.dradalia.aac.core.model.check.result.CheckResult;
import me.dradalia.aac.checks.core.model.base.CheckInfo;
import me.dradalia.aac.checks.core.model.base.CheckResult;
import me.dradalia.aac.checks.core.api.model.CheckResult;
import me.dradalia.aac.checks.data.model.core.CheckInfo;
import me.dradalia.aac.checks.data.model.core.CheckResult;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Places the check entities around the holder's player, registers them and schedules the follow-up task.
 */
class CallSiteBridge implements Runnable {

    /**
     * The object whose player, record slots, tracked-id maps, check ids and task id run() reads
     * and writes. It is final and set once, so one bridge always works on the same target,
     * including from the SyncTask it schedules.
     */
    final AttackTarget holder;

    /**
     * Stores the target only and does no work; everything happens when run() is called, usually
     * from a scheduler.
     */
    CallSiteBridge(AttackTarget holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // The flag is copied once so that every branch below sees the same value, even if
        // Flags.alternate changes while run() is in progress.
        boolean alternate = Flags.alternate;
        // With no player there is nothing to place entities around. Returning here skips the
        // spawns, the scheduled task and the finish call.
        if (playerOf(holder) == null) {
            return;
        }

        // This single result decides between reusing or creating the player's own record and the
        // pending-or-picked branch. In alternate mode it also stands in for the pending test
        // below.
        boolean useOwnRecord = shouldRun();
        // Own-record path: the record is looked up in the player cache by the holder's UUID and
        // stored. Only if that lookup leaves the holder without a record is tracking cleared and a
        // freshly created record stored instead.
        if (!alternate && useOwnRecord) {
            storeRecord(holder, findRecord(playerCache(), uuidOf(holder)));
            if (existingRecord(holder) == null) {
                setTracked(holder, false);
                storeCreatedRecord(holder, createRecord(cacheForCreate(), uuidForCreate(holder)));
            }
        } else {
            // Without the alternate flag, checkPending() decides. With it, useOwnRecord is reused,
            // so in alternate mode a pending record is built only when shouldRun() was true.
            boolean pending = alternate ? useOwnRecord : checkPending();
            if (pending) {
                // The built record is stored before the picked one, so in alternate mode the
                // picked record is written last.
                storePendingRecord(holder, buildRecord(cacheForBuild(), uuidForBuild(holder)));
            }
            // with the alternate flag set, the picked record is stored as well
            if (alternate || !pending) {
                storePickedRecord(holder, pickRecord(cacheForPick()));
            }
        }
        // The first entity is placed at the player's location plus a horizontal offset of
        // randomFloat minus 0.5 on each of x and z, at 1.7 times unitHeight() above. For example,
        // random values 0.8 and 0.1 give offsets of +0.3 and -0.4. The CheckInfo is built before
        // the alternate test, so it exists in both modes.
        CheckInfo alternative = newCheckInfo(holder, playerForSpawn(holder).getLocation().add(randomFloat(AAC.random) - 0.5,
                unitHeight() * 1.7, nextRandomFloat(AAC.random) - 0.5).toVector(), defaultFlag(), recordOf(holder));
        // Read before the alternate return, but used only on the full path to decide whether the
        // add packet is needed.
        boolean known = hasRecord(holder);
        // Alternate mode ends here after building the first CheckInfo. It shows nothing, sends no
        // packets and schedules no task, but finish(holder) still runs.
        if (alternate) {
            finish(holder);
            return;
        }
        // The ADD_PLAYER info is sent only when the holder has no record yet, and before showTo,
        // so the player-info entry reaches the client ahead of the entity spawn.
        if (!known) {
            newCheckResult(holder, EnumWrappers.PlayerInfoAction.ADD_PLAYER, addFlag(), recordForAdd(holder)).sendTo(playerForAdd(holder));
        }
        // The entity is shown before its id goes into the tracked map, so the id read from getId()
        // belongs to an entity already sent.
        alternative.showTo(playerForShow(holder));
        // Each shown entity id is mapped to false in the holder's tracked map. The second and
        // third entities below get the same entry in their own maps.
        trackedMap(holder).put(boxInt(alternative.getId()), boxBool(false));

        // The first entity's REMOVE_PLAYER info is skipped when pendingFlag() is true or the
        // holder is still tracked. The second and third entities always get theirs.
        if (!pendingFlag() && !isTracked(holder)) {
            newRemoveResult(holder, EnumWrappers.PlayerInfoAction.REMOVE_PLAYER, removeFlag(), recordForRemove(holder)).sendTo(playerForRemove(holder));
        }
        // The first entity's id is stored on the holder, so later code can match packets against
        // it.
        setCheckId(holder, alternative.getId());
        // When shouldBlock() is true, two more entities are placed on a circle of radius 1.7
        // around the player, at yaw+10 and yaw+170. This puts them 160 degrees apart around the
        // player.
        if (shouldBlock()) {
            // As for the first entity, the second entity's record is either created from the
            // player's UUID or picked from the cache. Which one depends on useOwnRecordForSecond()
            // alone.
            if (useOwnRecordForSecond()) {
                storeSecondRecord(holder, createSecondRecord(cacheForSecond(), playerForSecondRecord(holder).getUniqueId()));
            } else {
                storeSecondPickedRecord(holder, pickSecondRecord(cacheForSecondPick()));
            }
            // The yaw is truncated to an int before the 10 is added. For example, a yaw of -45.7
            // becomes -45, and the angle passed on is -35.
            double angle1 = yawRadians((int)playerForSecondYaw(holder).getLocation().getYaw() + 10);
            // The horizontal offset is (1.7·cos, 1.7·sin) of the angle. The vertical offset is
            // randomFloat/2 - 1, so a random value of 0.4 gives -0.8. The true flag passed here
            // differs from the defaultFlag() used for the first entity.
            CheckInfo real = newSecondCheckInfo(holder, playerForSecondSpawn(holder).getLocation().add(1.7 * cosOf(angle1), randomFloatForSecond(AAC.random) / 2 - 1,
                    1.7 * sinOf(angle1)).toVector(), true, recordForSecond(holder));
            // The second entity always gets ADD_PLAYER, unlike the first, whose add depends on the
            // holder already having a record.
            newSecondAddResult(holder, EnumWrappers.PlayerInfoAction.ADD_PLAYER, secondAddFlag(), recordForSecondAdd(holder)).sendTo(playerForSecondAdd(holder));
            real.showTo(playerForSecondShow(holder));
            trackedMapForSecond(holder).put(boxSecondId(real.getId()), boxSecondFlag(false));
            // REMOVE_PLAYER follows right after the show with no condition, so the second entity's
            // player-info entry is added and removed around its spawn in one pass.
            newSecondRemoveResult(holder, EnumWrappers.PlayerInfoAction.REMOVE_PLAYER, secondRemoveFlag(), recordForSecondRemove(holder)).sendTo(playerForSecondRemove(holder));
            setSecondCheckId(holder, real.getId());
            // The third entity repeats the second entity's steps with its own record slot, tracked
            // map and id setter.
            if (useOwnRecordForThird()) {
                storeThirdRecord(holder, createThirdRecord(cacheForThird(), playerForThirdRecord(holder).getUniqueId()));
            } else {
                storeThirdPickedRecord(holder, pickThirdRecord(cacheForThirdPick()));
            }
            // The +170 offset puts the third entity almost opposite the second. With a truncated
            // yaw of 0, the angles passed on are 10 and 170.
            double angle2 = thirdYawRadians((int)playerForThirdYaw(holder).getLocation().getYaw() + 170);
            // The third entity is built with the same radius of 1.7 and the same random vertical
            // formula as the second, but at the third angle.
            CheckInfo alternative2 = newThirdCheckInfo(holder, playerForThirdSpawn(holder).getLocation().add(1.7 * thirdCos(angle2), randomFloatForThird(AAC.random) / 2 - 1,
                    1.7 * thirdSin(angle2)).toVector(), true, recordForThird(holder));
            newThirdAddResult(holder, EnumWrappers.PlayerInfoAction.ADD_PLAYER, thirdAddFlag(), recordForThirdAdd(holder)).sendTo(playerForThirdAdd(holder));
            alternative2.showTo(playerForThirdShow(holder));
            trackedMapForThird(holder).put(boxThirdId(alternative2.getId()), boxThirdFlag(false));
            newThirdRemoveResult(holder, EnumWrappers.PlayerInfoAction.REMOVE_PLAYER, thirdRemoveFlag(), recordForThirdRemove(holder)).sendTo(playerForThirdRemove(holder));
            setThirdCheckId(holder, alternative2.getId());
        }
        // The task is scheduled only on the full path and only after every entity id has been
        // stored. This way the SyncTask, which holds this bridge, sees the final ids. Bukkit's
        // scheduleSyncDelayedTask runs it on the main thread after delayOf(holder) ticks and
        // returns the id stored here.
        setTaskId(holder, Bukkit.getScheduler().scheduleSyncDelayedTask(pluginOf(holder), new SyncTask(this), delayOf(holder)));

        // finish(holder) is reached on both the alternate return and this normal end, but not on
        // the early return for a missing player.
        finish(holder);
    }

    /**
     * Links one call site. It derives a 4-int key from the first eight characters of the site
     * name, XORs the payload with a keystream built from that key, reads an owner, a name and a
     * descriptor from the result, and binds the matching static or virtual method. The handle is
     * adapted to the requested type and wrapped in a ConstantCallSite. Any exception along the way
     * ends in a BootstrapMethodError with no cause attached.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String id, MethodType type, String payload) {
        // The loop runs at most once. state is set to 2 as soon as the try is entered, so the
        // continue in the catch re-tests the loop, finds state non-zero, leaves it and reaches the
        // throw.
        int state = 0;
        while (state == 0) {
            MethodHandle result;
            try {
                // The four mixing words start at zero on every call, so the same id and payload
                // always decode to the same characters.
                state = 2;
                int a = 0;
                int b = 0;
                int c = 0;
                int d = 0;
                // the key is taken from the first eight chars of the call site name
                int[] k = new int[4];
                // A name shorter than eight characters makes the indexing below throw
                // ArrayIndexOutOfBoundsException. The catch turns that into the
                // BootstrapMethodError.
                char[] kc = id.toCharArray();
                // Each key word packs two chars, with the odd-indexed one in the high half. For
                // example, chars 'A' (0x41) and 'B' (0x42) at positions 0 and 1 give k[0] =
                // 0x00420041.
                k[0] = (kc[1] << 16) | kc[0];
                k[1] = (kc[3] << 16) | kc[2];
                k[2] = (kc[5] << 16) | kc[4];
                k[3] = (kc[7] << 16) | kc[6];
                // Decoding works on a copy of the payload characters, so the payload string passed
                // in is not changed.
                char[] pc = payload.toCharArray();
                for (int i = 0, n = pc.length; i < n; i++) {
                    // The state is remixed once before every block of eight characters, at indices
                    // 0, 8, 16 and so on. Because a to d carry over between blocks, each block's
                    // keystream depends on every earlier round.
                    if ((i % 8) == 0) {
                        // 48 rounds per block, with r going from 0 to 47. Each round adds shifted
                        // copies of one word into its partner and mixes in key word r%4 plus the
                        // round number, so the key words are used in the order 0,1,2,3,0,…
                        for (int r = 0; r <= 47; r++) {
                            b += (a + (a << 6 ^ (a >> 8)) + (k[r % 4] + r));
                            a += (b + (b << 6 ^ (b >> 8)) + (k[r % 4] + r));
                            d += (c + (c << 6 ^ (c >> 8)) + (k[r % 4] + r));
                            c += (d + (d << 6 ^ (d >> 8)) + (k[r % 4] + r));
                        }
                    }
                    // Positions 0 to 3 of a block use the high half of a, all of b, the high half
                    // of c and all of d. Positions 4 to 7 reuse the same four masks.
                    switch (i % 8) {
                        case 0:
                            // The compound XOR on a char keeps only the low 16 bits of the int
                            // mask. That is why the high words are shifted right by 16 first.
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
                // Only the one kind character shown here selects a static method. Every other
                // first character selects a virtual method, which takes the receiver as its first
                // argument.
                switch (pc[0]) {
                    case '¸':
                        // Offsets follow from the two length chars. For example, with an owner
                        // length pc[1] of 5 and a name length pc[7] of 3, the owner is chars 2–6,
                        // the name is chars 8–10, and the descriptor runs from char 11 to the end.
                        // The descriptor is resolved with this class's loader.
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
                // The handle is adapted to the caller's requested type, so a site typed with
                // Object parameters can bind a method taking more specific types. If no conversion
                // exists, WrongMethodTypeException is thrown and turned into the
                // BootstrapMethodError.
                result = target.asType(type);
            } catch (Exception e) {
                // The exception is dropped here, so a failure reaches the caller only as a
                // BootstrapMethodError without its cause.
                continue;
            }
            // The site is constant, so its target never changes after linking.
            return new ConstantCallSite(result);
        }
        // Reached only after a failure inside the try, because a successful pass returns from
        // inside the loop.
        throw new BootstrapMethodError();
    }

    /**
     * Uses cell 0 and the type (Object)Player. If the result is null, run() stops before doing
     * anything. A linkage failure is cached and thrown again on every call.
     */
    private static Player playerOf(Object holder) {
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // The site is built from bootstrapHandle(), which uses cell 1. So the first call
                // here also links the shared bootstrap handle if no earlier call has.
                linkage = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerOfType(),
                        ""), null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the static call type to equal the site type exactly. The cast to
            // Player and the single Object argument give (Object)Player, which site() has already
            // checked.
            return (Player) ((CallSite) linkage.get()).getTarget().invokeExact(holder);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    /**
     * Caches, in cell 1, a handle to the static bootstrap method of this class, found with the
     * signature from bootstrapType(). Every site method built from bootstrapHandle() shares this
     * one handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                // A failed lookup raises ReflectiveOperationException. failure() maps it to the
                // LinkageError that is cached, so the error surfaces from get() on every later
                // call.
                linkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(CallSiteBridge.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                linkage = CallLinkage.keep(1, null, CallLinkage.failure(failure));
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(1, null, failure);
            }
        }
        // get() either returns the cached handle or throws the cached error, so callers never
        // receive a null handle from a failed lookup.
        return (MethodHandle) linkage.get();
    }

    /**
     * Matches the bootstrap parameters in order: lookup, site name, requested type and payload
     * string. CallLinkage.site() relies on the type being at argument index 2.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class);
    }

    /**
     * The site type for playerOf. The target receives the holder as a plain Object and must yield
     * a Player.
     */
    private static MethodType playerOfType() {
        return MethodType.methodType(Player.class, Object.class);
    }

    /**
     * Uses cell 2 with no arguments. run() reads it once into useOwnRecord, which selects the
     * own-record path and, in alternate mode, whether a pending record is built.
     */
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

    /**
     * A zero-argument type returning a primitive boolean. The invokeExact cast in shouldRun() must
     * therefore be (boolean) and not Boolean.
     */
    private static MethodType shouldRunType() {
        return MethodType.methodType(boolean.class);
    }

    /**
     * Uses cell 3 with type (Object,Object)PlayerRecord. run() passes the holder and the looked-up
     * record. The returned PlayerRecord is ignored there.
     */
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

    /**
     * Shared by storeRecord and findRecord. Because they use different cells, each still links its
     * own target even though the types are equal.
     */
    private static MethodType pairRecordType() {
        return MethodType.methodType(PlayerRecord.class, Object.class, Object.class);
    }

    /**
     * Uses cell 4. run() passes the player cache and the holder's UUID, and stores whatever comes
     * back. When no record is found, the existingRecord null test switches to creating one.
     */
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
    // Each site method links its call site once, caches it by index and then invokes its target.
    private static ConfigData siteConfigData4() {
        // Uses cell 5 with a zero-argument type returning ConfigData. The site is built from
        // handleBootstrap() rather than bootstrapHandle().
        CallLinkage linked = CallLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(5, CallLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", configDataType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(5, null, error);
            }
        }
        try {
            return (ConfigData) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * An empty parameter array gives a zero-argument type. This is the type behind every
     * ConfigData site that takes no input.
     */
    private static MethodType configDataType() {
        Class<?>[] parameters = {  };
        return MethodType.methodType(ConfigData.class, parameters);
    }

    /**
     * Uses cell 6 with type (Object)UUID. The result is cast to UUID so that the invokeExact call
     * type matches the linked site.
     */
    private static UUID siteUuidFromObject5(final Object p0) {
        CallLinkage linked = CallLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(6, CallLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", uuidFromObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(6, null, error);
            }
        }
        try {
            return (UUID) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Shared by the UUID sites in cells 6, 12 and 17. Each cell links its own target from its own
     * bootstrap call.
     */
    private static MethodType uuidFromObjectType() {
        Class<?>[] parameters = { Object.class };
        return MethodType.methodType(UUID.class, parameters);
    }

    /**
     * Uses cell 7 with type (Object)CheckOutcome, one Object in and the outcome out.
     */
    private static CheckOutcome siteOutcomeFromObject6(final Object p0) {
        CallLinkage linked = CallLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(7, CallLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", outcomeFromObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(7, null, error);
            }
        }
        try {
            return (CheckOutcome) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Shared by the single-argument CheckOutcome sites in cells 7 and 19.
     */
    private static MethodType outcomeFromObjectType() {
        Class<?>[] parameters = { Object.class };
        return MethodType.methodType(CheckOutcome.class, parameters);
    }

    /**
     * Uses cell 8. The boolean parameter stays primitive in both the method signature and the
     * type, so no boxing takes place before invokeExact.
     */
    private static boolean siteBooleanFromObjectAndFlag7(final Object p0, final boolean p1) {
        CallLinkage linked = CallLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(8, CallLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", objectAndFlagType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(8, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Boolean.TYPE is the primitive boolean class, the same as boolean.class. The result is
     * therefore a primitive return.
     */
    private static MethodType objectAndFlagType() {
        Class<?>[] parameters = { Object.class, boolean.class };
        return MethodType.methodType(Boolean.TYPE, parameters);
    }

    /**
     * Uses cell 9 with two Object arguments returning CheckOutcome. Its twin in cell 10 has the
     * same type but links separately.
     */
    private static CheckOutcome siteOutcomePairFirst8(final Object p0, final Object p1) {
        CallLinkage linked = CallLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(9, CallLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", outcomePairType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(9, null, error);
            }
        }
        try {
            return (CheckOutcome) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 10. It has the same type as cell 9, but its separate cell means the two can bind
     * different methods.
     */
    private static CheckOutcome siteOutcomePairSecond9(final Object p0, final Object p1) {
        CallLinkage linked = CallLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(10, CallLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", outcomePairType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(10, null, error);
            }
        }
        try {
            return (CheckOutcome) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 11, a second zero-argument ConfigData site, independent of cell 5.
     */
    private static ConfigData siteConfigData10() {
        CallLinkage linked = CallLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(11, CallLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", configDataType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(11, null, error);
            }
        }
        try {
            return (ConfigData) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 12 with type (Object)UUID, like cells 6 and 17.
     */
    private static UUID siteUuidFromObject11(final Object p0) {
        CallLinkage linked = CallLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(12, CallLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", uuidFromObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(12, null, error);
            }
        }
        try {
            return (UUID) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 13 and takes no arguments. The (boolean) cast must match the primitive return in
     * booleanNoArgsType().
     */
    private static boolean siteBooleanNoArgs12() {
        CallLinkage linked = CallLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(13, CallLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", booleanNoArgsType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(13, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 14 with a pair of Objects returning CheckOutcome.
     */
    private static CheckOutcome siteOutcomePairThird13(final Object p0, final Object p1) {
        CallLinkage linked = CallLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(14, CallLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", outcomePairType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(14, null, error);
            }
        }
        try {
            return (CheckOutcome) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 15 with the same pair type as cells 9, 10, 14 and 18.
     */
    private static CheckOutcome siteOutcomePairFourth14(final Object p0, final Object p1) {
        CallLinkage linked = CallLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(15, CallLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", outcomePairType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(15, null, error);
            }
        }
        try {
            return (CheckOutcome) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 16, another zero-argument ConfigData site.
     */
    private static ConfigData siteConfigData15() {
        CallLinkage linked = CallLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(16, CallLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", configDataType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(16, null, error);
            }
        }
        try {
            return (ConfigData) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 17 with type (Object)UUID.
     */
    private static UUID siteUuidFromObject16(final Object p0) {
        CallLinkage linked = CallLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(17, CallLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", uuidFromObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(17, null, error);
            }
        }
        try {
            return (UUID) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 18 with the pair-to-CheckOutcome type.
     */
    private static CheckOutcome siteOutcomePairFifth17(final Object p0, final Object p1) {
        CallLinkage linked = CallLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(18, CallLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", outcomePairType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(18, null, error);
            }
        }
        try {
            return (CheckOutcome) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 19 with type (Object)CheckOutcome, sharing outcomeFromObjectType() with cell 7.
     */
    private static CheckOutcome siteOutcomeFromObject18(final Object p0) {
        CallLinkage linked = CallLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(19, CallLinkage.site(handleBootstrap(), MethodHandles.lookup(), "", outcomeFromObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(19, null, error);
            }
        }
        try {
            return (CheckOutcome) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 20 and builds from bootstrapHandle(). It yields ConfigData from a zero-argument
     * site typed by configDataType().
     */
    private static ConfigData configDataFromCell20() {
        CallLinkage linked = CallLinkage.cells.get(20);
        if (linked == null) {
            try {
                // Each call creates a fresh Lookup here, but the call only happens while the cell
                // is empty. Once keep() stores a result, this block is skipped.
                MethodHandles.Lookup lookup = MethodHandles
                        .lookup();
                CallSite site = CallLinkage.site(bootstrapHandle(), lookup, "", configDataType(), ""
                );
                linked = CallLinkage.keep(20, site, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(20, null, error);
            }
        }
        try {
            return (ConfigData) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 21. Its four parameters (Object, Object, boolean, Object) match checkInfoType()
     * exactly, which invokeExact requires.
     */
    private static CheckInfo checkInfoFromCell21(Object first, Object second, boolean flag, Object last) {
        CallLinkage linked = CallLinkage.cells.get(21);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles
                        .lookup();
                CallSite site = CallLinkage.site(bootstrapHandle(), lookup, "", checkInfoType(), ""
                );
                linked = CallLinkage.keep(21, site, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(21, null, error);
            }
        }
        try {
            return (CheckInfo) ((CallSite) linked.get()).getTarget().invokeExact(first, second, flag, last);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * The four-parameter type shared by every CheckInfo site. The third parameter is primitive
     * boolean, which is why the wrappers take a boolean and not a Boolean.
     */
    private static MethodType checkInfoType() {
        Class<?>[] classes = new Class[]{Object.class, Object.class, Boolean.TYPE, Object.class};
        return MethodType.methodType(CheckInfo.class, classes);
    }

    /**
     * Uses cell 22 with type (Object)float. The primitive float cast matches Float.TYPE in
     * floatByObjectType().
     */
    private static float floatFromCell22(Object target) {
        CallLinkage linked = CallLinkage.cells.get(22);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles
                        .lookup();
                CallSite site = CallLinkage.site(bootstrapHandle(), lookup, "", floatByObjectType(), ""
                );
                linked = CallLinkage.keep(22, site, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(22, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Shared by the float sites in cells 22 and 24.
     */
    private static MethodType floatByObjectType() {
        Class<?>[] classes = new Class[]{Object.class};
        return MethodType.methodType(Float.TYPE, classes);
    }

    /**
     * Uses cell 23 with no arguments, returning a primitive double.
     */
    private static double doubleFromCell23() {
        CallLinkage linked = CallLinkage.cells.get(23);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles
                        .lookup();
                CallSite site = CallLinkage.site(bootstrapHandle(), lookup, "", doubleType(), ""
                );
                linked = CallLinkage.keep(23, site, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(23, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * A zero-parameter type returning double.
     */
    private static MethodType doubleType() {
        Class<?>[] classes = new Class[]{};
        return MethodType.methodType(Double.TYPE, classes);
    }

    /**
     * Uses cell 24, a second (Object)float site, linked independently of cell 22.
     */
    private static float floatFromCell24(Object target) {
        CallLinkage linked = CallLinkage.cells.get(24);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles
                        .lookup();
                CallSite site = CallLinkage.site(bootstrapHandle(), lookup, "", floatByObjectType(), ""
                );
                linked = CallLinkage.keep(24, site, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(24, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 25. It resolves a Player from an Object like playerOf, but from its own cell.
     */
    private static Player playerFromCell25(Object target) {
        CallLinkage linked = CallLinkage.cells.get(25);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles
                        .lookup();
                CallSite site = CallLinkage.site(bootstrapHandle(), lookup, "", playerByObjectType(), ""
                );
                linked = CallLinkage.keep(25, site, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(25, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 26 with no arguments and a primitive boolean result.
     */
    private static boolean booleanFromCell26() {
        CallLinkage linked = CallLinkage.cells.get(26);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles
                        .lookup();
                CallSite site = CallLinkage.site(bootstrapHandle(), lookup, "", booleanType(), ""
                );
                linked = CallLinkage.keep(26, site, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(26, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 27 with type (Object)CheckOutcome.
     */
    private static CheckOutcome checkOutcomeFromCell27(Object target) {
        CallLinkage linked = CallLinkage.cells.get(27);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles
                        .lookup();
                CallSite site = CallLinkage.site(bootstrapHandle(), lookup, "", checkOutcomeByObjectType(), ""
                );
                linked = CallLinkage.keep(27, site, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(27, null, error);
            }
        }
        try {
            return (CheckOutcome) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 28. The single Object argument and the primitive boolean result come from
     * booleanByObjectType().
     */
    private static boolean booleanFromCell28(Object target) {
        CallLinkage linked = CallLinkage.cells.get(28);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles
                        .lookup();
                CallSite site = CallLinkage.site(bootstrapHandle(), lookup, "", booleanByObjectType(), ""
                );
                linked = CallLinkage.keep(28, site, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(28, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Boolean.TYPE makes the return primitive. A site typed with Boolean.class instead would not
     * match the (boolean) cast in invokeExact.
     */
    private static MethodType booleanByObjectType() {
        Class<?>[] classes = new Class[]{Object.class};
        return MethodType.methodType(Boolean.TYPE, classes);
    }

    /**
     * Uses cell 29, another (Object)Player site.
     */
    private static Player playerFromCell29(Object target) {
        CallLinkage linked = CallLinkage.cells.get(29);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles
                        .lookup();
                CallSite site = CallLinkage.site(bootstrapHandle(), lookup, "", playerByObjectType(), ""
                );
                linked = CallLinkage.keep(29, site, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(29, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 30 with the four-parameter CheckResult type. Argument order is kept exactly as
     * received.
     */
    private static CheckResult checkResultFromCell30(Object first, Object second, boolean flag, Object last) {
        CallLinkage linked = CallLinkage.cells.get(30);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles
                        .lookup();
                CallSite site = CallLinkage.site(bootstrapHandle(), lookup, "", checkResultType(), ""
                );
                linked = CallLinkage.keep(30, site, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(30, null, error);
            }
        }
        try {
            return (CheckResult) ((CallSite) linked.get()).getTarget().invokeExact(first, second, flag, last);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Mirrors checkInfoType() but returns CheckResult. The third parameter is again primitive
     * boolean.
     */
    private static MethodType checkResultType() {
        Class<?>[] classes = new Class[]{Object.class, Object.class, Boolean.TYPE, Object.class};
        return MethodType.methodType(CheckResult.class, classes);
    }

    /**
     * Uses cell 31 with no arguments and a primitive boolean result.
     */
    private static boolean booleanFromCell31() {
        CallLinkage linked = CallLinkage.cells.get(31);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles
                        .lookup();
                CallSite site = CallLinkage.site(bootstrapHandle(), lookup, "", booleanType(), ""
                );
                linked = CallLinkage.keep(31, site, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(31, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 32 with type (Object)CheckOutcome.
     */
    private static CheckOutcome checkOutcomeFromCell32(Object target) {
        CallLinkage linked = CallLinkage.cells.get(32);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles
                        .lookup();
                CallSite site = CallLinkage.site(bootstrapHandle(), lookup, "", checkOutcomeByObjectType(), ""
                );
                linked = CallLinkage.keep(32, site, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(32, null, error);
            }
        }
        try {
            return (CheckOutcome) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 33, another (Object)Player site.
     */
    private static Player playerFromCell33(Object target) {
        CallLinkage linked = CallLinkage.cells.get(33);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles
                        .lookup();
                CallSite site = CallLinkage.site(bootstrapHandle(), lookup, "", playerByObjectType(), ""
                );
                linked = CallLinkage.keep(33, site, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(33, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    // Each call site is linked once and cached in its cell; a linkage failure is cached too and rethrown on use.
    private static Integer boxInt(int value) {
        // Uses cell 34 in Linkage's cache with type (int)Integer. The int goes in unboxed, and the
        // target's Integer result is returned as is.
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intToIntegerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * A primitive int in and a boxed Integer out. This makes the site a boxing step whose exact
     * conversion depends on the bound method.
     */
    private static MethodType intToIntegerType() {
        Class<?>[] parameters = {int.class};
        return MethodType.methodType(Integer.class, parameters);
    }

    /**
     * Uses cell 35 in Linkage's cache with type (boolean)Boolean.
     */
    private static Boolean boxBoolean(boolean value) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanToBooleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * A primitive boolean in and a boxed Boolean out.
     */
    private static MethodType booleanToBooleanType() {
        Class<?>[] parameters = {boolean.class};
        return MethodType.methodType(Boolean.class, parameters);
    }

    /**
     * Uses cell 36 in Linkage's cache. The raw Map result is returned without a type check on its
     * contents.
     */
    private static Map asMap(Object source) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToMapType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (Map) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * One Object in and a raw Map out.
     */
    private static MethodType objectToMapType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Map.class, parameters);
    }

    /**
     * Uses cell 37 in Linkage's cache with no arguments and a primitive boolean result.
     */
    private static boolean isEnabled() {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 38 in Linkage's cache. It takes one Object and returns a primitive boolean.
     */
    private static boolean isReady(Object target) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToBooleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 39 in Linkage's cache with type (Object)Player.
     */
    private static Player findPlayer(Object source) {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToPlayerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 40 in Linkage's cache with the same four-parameter CheckResult type as cell 30.
     */
    private static CheckResult buildCheckResult(Object player, Object check, boolean flag, Object data) {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", checkResultType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }
        try {
            return (CheckResult) ((CallSite) linked.get()).getTarget().invokeExact(player, check, flag, data);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 41 in Linkage's cache with no arguments and a primitive boolean result.
     */
    private static boolean isAllowed() {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(41, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 42 in Linkage's cache, returning CheckOutcome for one Object.
     */
    private static CheckOutcome toCheckOutcome(Object source) {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToOutcomeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }
        try {
            return (CheckOutcome) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 43 in Linkage's cache. The Object and the int are passed through unchanged, and
     * the int result stays primitive.
     */
    private static int getInt(Object source, int value) {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectIntToIntType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(43, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(source, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * An Object and an int in and an int out, all primitive except the Object.
     */
    private static MethodType objectIntToIntType() {
        Class<?>[] parameters = {Object.class, int.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Uses cell 44 in Linkage's cache with no arguments, returning boolean.
     */
    private static boolean isRunning() {
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage.keep(44,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(44, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 45 in Linkage's cache with the same zero-argument boolean type as cells 37, 41 and
     * 44.
     */
    private static boolean isPresent() {
        Linkage linked = Linkage.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage.keep(45,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(45, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 46 in Linkage's cache. It takes two Objects and returns CheckOutcome.
     */
    private static CheckOutcome outcomeOf(Object first, Object second) {
        Linkage linked = Linkage.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage.keep(46,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairToOutcomeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(46, null, error);
            }
        }
        try {
            return (CheckOutcome) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 47 in Linkage's cache. It has the same type as cell 46 but links a separate site.
     */
    private static CheckOutcome resultOf(Object first, Object second) {
        Linkage linked = Linkage.cells.get(47);
        if (linked == null) {
            try {
                linked = Linkage.keep(47,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairToOutcomeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(47, null, error);
            }
        }
        try {
            return (CheckOutcome) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 48 in Linkage's cache. It returns ConfigData with no arguments and is typed by
     * configType().
     */
    private static ConfigData loadConfig() {
        Linkage linked = Linkage.cells.get(48);
        if (linked == null) {
            try {
                linked = Linkage.keep(48,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", configType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(48, null, error);
            }
        }
        try {
            return (ConfigData) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Back on CallLinkage, using cell 49 with type (Object)Player.
     */
    private static Player resolvePlayer(Object reference) {
        CallLinkage linked = CallLinkage.cells.get(49);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(49,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToPlayerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(49, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(reference);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 50. Two Objects, such as a cache and a key, go in, and a PlayerRecord comes out.
     */
    private static PlayerRecord lookupRecord(Object cache, Object key) {
        CallLinkage linked = CallLinkage.cells.get(50);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(50,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToRecordType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(50, null, error);
            }
        }
        try {
            return (PlayerRecord) ((CallSite) linked.get()).getTarget().invokeExact(cache, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 51 with type (Object)PlayerRecord.
     */
    private static PlayerRecord recordOf(Object player) {
        CallLinkage linked = CallLinkage.cells.get(51);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(51,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRecordType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(51, null, error);
            }
        }
        try {
            return (PlayerRecord) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 52 and takes no arguments. It returns a PlayerCache, typed by cacheType().
     */
    private static PlayerCache cache() {
        CallLinkage linked = CallLinkage.cells.get(52);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(52,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", cacheType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(52, null, error);
            }
        }
        try {
            return (PlayerCache) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 53 with type (double)double, so no boxing happens on either side.
     */
    private static double scaleValue(double val) {
        CallLinkage linked = CallLinkage.cells.get(53);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(53,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleToDoubleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(53, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(val);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * A primitive double in and a primitive double out. Shared by the sites in cells 53, 56 and
     * 58.
     */
    private static MethodType doubleToDoubleType() {
        Class<?>[] parameters = {double.class};
        return MethodType.methodType(double.class, parameters);
    }

    /**
     * Uses cell 55 with the four-parameter CheckInfo type, sharing checkInfoType() with cells 21
     * and 0x54.
     */
    private static CheckInfo buildInfo(Object player, Object record, boolean called, Object extraAlert) {
        CallLinkage linked = CallLinkage.cells.get(55);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(55,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", checkInfoType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(55, null, error);
            }
        }
        try {
            return (CheckInfo) ((CallSite) linked.get()).getTarget().invokeExact(player, record, called, extraAlert);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 56 with type (double)double.
     */
    private static double roundValue(double val) {
        CallLinkage linked = CallLinkage.cells.get(56);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(56,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleToDoubleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(56, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(val);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 57. It takes one Object and returns a primitive float through objectToFloatType().
     */
    private static float floatOf(Object val) {
        CallLinkage linked = CallLinkage.cells.get(57);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(57,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToFloatType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(57, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(val);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 58, a third (double)double site.
     */
    private static double clampValue(double v) {
        CallLinkage linked = CallLinkage.cells.get(58);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(58,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleToDoubleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(58, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(v);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 59 with type (Object)Player.
     */
    private static Player onlinePlayer(Object o) {
        CallLinkage linked = CallLinkage.cells.get(59);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(59,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToPlayerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(59, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(o);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 60 with type (Object)PlayerRecord, like cell 51.
     */
    private static PlayerRecord recordFor(Object player) {
        CallLinkage linked = CallLinkage.cells.get(60);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(60,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRecordType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(60, null, error);
            }
        }
        try {
            return (PlayerRecord) ((CallSite) linked.get()).getTarget().invokeExact(player);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 62. It passes four arguments in order and returns CheckResult.
     */
    private static CheckResult runCheck(Object player, Object data, boolean cancel, Object alert) {
        CallLinkage linked = CallLinkage.cells.get(62);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(62,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", checkResultType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(62, null, error);
            }
        }
        try {
            return (CheckResult) ((CallSite) linked.get()).getTarget().invokeExact(player, data, cancel, alert);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 64 and returns an Outcome, not a CheckOutcome. The cast must match the Outcome
     * return in typeObjectToOutcome().
     */
    private static Outcome findOutcome(Object a) {
        CallLinkage linkage = CallLinkage.cells.get(64);
        if(linkage == null) {
            try {
                linkage = CallLinkage.keep(64, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToOutcome(), ""), null);
            } catch(LinkageError e) {
                linkage = CallLinkage.keep(64, null, e);
            }
        }
        try {
            return (Outcome) ((CallSite) linkage.get()).getTarget().invokeExact(a);
        } catch(Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Uses cell 66 with type (int)Integer.
     */
    private static Integer findNumber(int a) {
        CallLinkage linkage = CallLinkage.cells.get(66);
        if(linkage == null) {
            try {
                linkage = CallLinkage.keep(66, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeIntToInteger(), ""), null);
            } catch(LinkageError e) {
                linkage = CallLinkage.keep(66, null, e);
            }
        }
        try {
            return (Integer) ((CallSite) linkage.get()).getTarget().invokeExact(a);
        } catch(Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Uses cell 67 with type (boolean)Boolean.
     */
    private static Boolean findBoolean(boolean a) {
        CallLinkage linkage = CallLinkage.cells.get(67);
        if(linkage == null) {
            try {
                linkage = CallLinkage.keep(67, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeBooleanToBoolean(), ""), null);
            } catch(LinkageError e) {
                linkage = CallLinkage.keep(67, null, e);
            }
        }
        try {
            return (Boolean) ((CallSite) linkage.get()).getTarget().invokeExact(a);
        } catch(Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Uses cell 68 with type (Object)Map.
     */
    private static Map findMap(Object a) {
        CallLinkage linkage = CallLinkage.cells.get(68);
        if(linkage == null) {
            try {
                linkage = CallLinkage.keep(68, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToMap(), ""), null);
            } catch(LinkageError e) {
                linkage = CallLinkage.keep(68, null, e);
            }
        }
        try {
            return (Map) ((CallSite) linkage.get()).getTarget().invokeExact(a);
        } catch(Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Uses cell 69 with the four-parameter CheckResult type from typeCheckResultFrom4().
     */
    private static CheckResult findCheckResult(Object p, Object pd, boolean command, Object items) {
        CallLinkage linkage = CallLinkage.cells.get(69);
        if(linkage == null) {
            try {
                linkage = CallLinkage.keep(69, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeCheckResultFrom4(), ""), null);
            } catch(LinkageError e) {
                linkage = CallLinkage.keep(69, null, e);
            }
        }
        try {
            return (CheckResult) ((CallSite) linkage.get()).getTarget().invokeExact(p, pd, command, items);
        } catch(Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Uses cell 70 with no arguments, returning boolean.
     */
    private static boolean findFlag() {
        CallLinkage linkage = CallLinkage.cells.get(70);
        if(linkage == null) {
            try {
                linkage = CallLinkage.keep(70, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeBoolean(), ""), null);
            } catch(LinkageError e) {
                linkage = CallLinkage.keep(70, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch(Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Uses cell 71 with type (Object)Outcome, linked separately from cell 64.
     */
    private static Outcome findOutcomeAlt(Object a) {
        CallLinkage linkage = CallLinkage.cells.get(71);
        if(linkage == null) {
            try {
                linkage = CallLinkage.keep(71, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToOutcome(), ""), null);
            } catch(LinkageError e) {
                linkage = CallLinkage.keep(71, null, e);
            }
        }
        try {
            return (Outcome) ((CallSite) linkage.get()).getTarget().invokeExact(a);
        } catch(Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Uses cell 72 with type (Object)Player.
     */
    private static Player findPlayerAlt(Object a) {
        CallLinkage linkage = CallLinkage.cells.get(72);
        if(linkage == null) {
            try {
                linkage = CallLinkage.keep(72, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToPlayer(), ""), null);
            } catch(LinkageError e) {
                linkage = CallLinkage.keep(72, null, e);
            }
        }
        try {
            return (Player) ((CallSite) linkage.get()).getTarget().invokeExact(a);
        } catch(Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Uses cell 73 with type (Object,int)int.
     */
    private static int findIndex(Object a, int b) {
        CallLinkage linkage = CallLinkage.cells.get(73);
        if(linkage == null) {
            try {
                linkage = CallLinkage.keep(73, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectIntToInt(), ""), null);
            } catch(LinkageError e) {
                linkage = CallLinkage.keep(73, null, e);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(a, b);
        } catch(Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Uses cell 74 with no arguments, returning boolean.
     */
    private static boolean findFlagAlt() {
        CallLinkage linkage = CallLinkage.cells.get(74);
        if(linkage == null) {
            try {
                linkage = CallLinkage.keep(74, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeBoolean(), ""), null);
            } catch(LinkageError e) {
                linkage = CallLinkage.keep(74, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch(Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Uses cell 75. It takes two Objects and returns Outcome.
     */
    private static Outcome findPairOutcome(Object p, Object pd) {
        CallLinkage linkage = CallLinkage.cells.get(75);
        if(linkage == null) {
            try {
                linkage = CallLinkage.keep(75, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTwoObjectsToOutcome(), ""), null);
            } catch(LinkageError e) {
                linkage = CallLinkage.keep(75, null, e);
            }
        }
        try {
            return (Outcome) ((CallSite) linkage.get()).getTarget().invokeExact(p, pd);
        } catch(Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Uses cell 76. It has the same type as cell 75 but its own linked target.
     */
    private static Outcome findPairOutcomeAlt(Object p, Object pd) {
        CallLinkage linkage = CallLinkage.cells.get(76);
        if(linkage == null) {
            try {
                linkage = CallLinkage.keep(76, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTwoObjectsToOutcome(), ""), null);
            } catch(LinkageError e) {
                linkage = CallLinkage.keep(76, null, e);
            }
        }
        try {
            return (Outcome) ((CallSite) linkage.get()).getTarget().invokeExact(p, pd);
        } catch(Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Uses cell 77 with no arguments, returning ConfigData.
     */
    private static ConfigData findConfig() {
        CallLinkage linkage = CallLinkage.cells.get(77);
        if(linkage == null) {
            try {
                linkage = CallLinkage.keep(77, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeNoArgsConfigData(), ""), null);
            } catch(LinkageError e) {
                linkage = CallLinkage.keep(77, null, e);
            }
        }
        try {
            return (ConfigData) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch(Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Uses cell 78 with type (Object)Player.
     */
    private static Player findPlayerThird(Object a) {
        CallLinkage linkage = CallLinkage.cells.get(78);
        if(linkage == null) {
            try {
                linkage = CallLinkage.keep(78, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToPlayer(), ""), null);
            } catch(LinkageError e) {
                linkage = CallLinkage.keep(78, null, e);
            }
        }
        try {
            return (Player) ((CallSite) linkage.get()).getTarget().invokeExact(a);
        } catch(Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Uses cell 0x4F, which is 79, with a two-Object CheckOutcome type from pairOutcomeType().
     */
    private static CheckOutcome outcomeOfPair(Object p0, Object p1) {
        CallLinkage trigger = CallLinkage.cells.get(0x4F);
        if (trigger == null) {
            try {
                trigger = CallLinkage.keep(0x4F,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                pairOutcomeType(), ""), null);
            } catch (LinkageError linkageError) {
                trigger = CallLinkage.keep(0x4F, null, linkageError);
            }
        }
        try {
            return (CheckOutcome) ((CallSite) trigger.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 0x50, which is 80. It is an overload of the two-argument outcomeOf, told apart by
     * its single parameter.
     */
    private static CheckOutcome outcomeOf(Object p0) {
        CallLinkage trigger = CallLinkage.cells.get(0x50);
        if (trigger == null) {
            try {
                trigger = CallLinkage.keep(0x50,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                outcomeType(), ""), null);
            } catch (LinkageError linkageError) {
                trigger = CallLinkage.keep(0x50, null, linkageError);
            }
        }
        try {
            return (CheckOutcome) ((CallSite) trigger.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 0x51, which is 81, with no arguments, returning ConfigData.
     */
    private static ConfigData config() {
        CallLinkage trigger = CallLinkage.cells.get(0x51);
        if (trigger == null) {
            try {
                trigger = CallLinkage.keep(0x51,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                configType(), ""), null);
            } catch (LinkageError linkageError) {
                trigger = CallLinkage.keep(0x51, null, linkageError);
            }
        }
        try {
            return (ConfigData) ((CallSite) trigger.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 0x54, which is 84, with the four-parameter CheckInfo type.
     */
    private static CheckInfo checkInfo(Object p0, Object p1, boolean p2, Object p3) {
        CallLinkage trigger = CallLinkage.cells.get(0x54);
        if (trigger == null) {
            try {
                trigger = CallLinkage.keep(0x54,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                checkInfoType(), ""), null);
            } catch (LinkageError linkageError) {
                trigger = CallLinkage.keep(0x54, null, linkageError);
            }
        }
        try {
            return (CheckInfo) ((CallSite) trigger.get()).getTarget().invokeExact(p0, p1, p2, p3);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static double offsetValue(double p0) {
        CallLinkage trigger = CallLinkage.cells.get(0x55);
        if (trigger == null) {
            try {
                trigger = CallLinkage.keep(0x55,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                doubleType(), ""), null);
            } catch (LinkageError linkageError) {
                trigger = CallLinkage.keep(0x55, null, linkageError);
            }
        }
        try {
            return (double) ((CallSite) trigger.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 0x58, which is 88, and returns a Player for one Object through playerType().
     */
    private static Player lookupPlayer(Object p0) {
        CallLinkage trigger = CallLinkage.cells.get(0x58);
        if (trigger == null) {
            try {
                trigger = CallLinkage.keep(0x58,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                playerType(), ""), null);
            } catch (LinkageError linkageError) {
                trigger = CallLinkage.keep(0x58, null, linkageError);
            }
        }
        try {
            return (Player) ((CallSite) trigger.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 0x59, which is 89, with type (Object)CheckOutcome.
     */
    private static CheckOutcome fetchOutcome(Object p0) {
        CallLinkage trigger = CallLinkage.cells.get(0x59);
        if (trigger == null) {
            try {
                trigger = CallLinkage.keep(0x59,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                outcomeType(), ""), null);
            } catch (LinkageError linkageError) {
                trigger = CallLinkage.keep(0x59, null, linkageError);
            }
        }
        try {
            return (CheckOutcome) ((CallSite) trigger.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 0x5B, which is 91, with the four-parameter CheckResult type.
     */
    private static CheckResult checkResult(Object p0, Object p1, boolean p2, Object p3) {
        CallLinkage trigger = CallLinkage.cells.get(0x5B);
        if (trigger == null) {
            try {
                trigger = CallLinkage.keep(0x5B,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                checkResultType(), ""), null);
            } catch (LinkageError linkageError) {
                trigger = CallLinkage.keep(0x5B, null, linkageError);
            }
        }
        try {
            return (CheckResult) ((CallSite) trigger.get()).getTarget().invokeExact(p0, p1, p2, p3);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 0x5C, which is 92, and returns a primitive boolean with no arguments.
     */
    private static boolean flag() {
        CallLinkage trigger = CallLinkage.cells.get(0x5C);
        if (trigger == null) {
            try {
                trigger = CallLinkage.keep(0x5C,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                flagType(), ""), null);
            } catch (LinkageError linkageError) {
                trigger = CallLinkage.keep(0x5C, null, linkageError);
            }
        }
        try {
            return (boolean) ((CallSite) trigger.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 0x5D, which is 93, with type (Object)CheckOutcome.
     */
    private static CheckOutcome loadOutcome(Object p0) {
        CallLinkage trigger = CallLinkage.cells.get(0x5D);
        if (trigger == null) {
            try {
                trigger = CallLinkage.keep(0x5D,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                outcomeType(), ""), null);
            } catch (LinkageError linkageError) {
                trigger = CallLinkage.keep(0x5D, null, linkageError);
            }
        }
        try {
            return (CheckOutcome) ((CallSite) trigger.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 95 with type (int)Integer through integerType().
     */
    private static Integer boxInteger(int p0) {
        CallLinkage linked = CallLinkage.cells.get(95);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(95, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", integerType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(95, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 97 and returns a raw Map for one Object.
     */
    private static Map toMap(Object p0) {
        CallLinkage linked = CallLinkage.cells.get(97);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(97, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mapType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(97, null, error);
            }
        }
        try {
            return (Map) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 102 with an Object and an int in and a primitive int out.
     */
    private static int computeInt(Object p0, int p1) {
        CallLinkage linked = CallLinkage.cells.get(102);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(102, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectIntType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(102, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 103. It has the same type as cell 102 but a separately linked target.
     */
    private static int adjustInt(Object p0, int p1) {
        CallLinkage linked = CallLinkage.cells.get(103);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(103, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectIntType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(103, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 104. It resolves the AAC plugin instance from one Object.
     */
    private static AAC getPlugin(Object p0) {
        CallLinkage linked = CallLinkage.cells.get(104);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(104, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pluginType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(104, null, error);
            }
        }
        try {
            return (AAC) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * One Object in and AAC out. The cast in getPlugin must match this return type for
     * invokeExact.
     */
    private static MethodType pluginType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(AAC.class, parameters);
    }

    /**
     * Uses cell 105 with type (Object)int.
     */
    private static int countOf(Object p0) {
        CallLinkage linked = CallLinkage.cells.get(105);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(105, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(105, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * One Object in and a primitive int out.
     */
    private static MethodType intType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Uses cell 106, the last index the 107-slot array can hold. The call returns nothing.
     */
    private static void consume(Object p0) {
        CallLinkage linked = CallLinkage.cells.get(106);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(106, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(106, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * A void return makes the bare invokeExact statement in consume() match, because no cast means
     * the call type is void.
     */
    private static MethodType voidType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    /** Caches each lazily bootstrapped call site, or the linkage error it failed with, by cell index. */
    private static final class CallLinkage {
        /**
         * One slot per site index, from 0 to 106, shared by all threads. An AtomicReferenceArray
         * lets concurrent first calls race safely on the same slot.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(107);

        /**
         * The linked result: a CallSite for most cells, or the bootstrap MethodHandle in cell 1.
         */
        final Object value;
        /**
         * The error that linking threw. When it is set, value is null and get() throws it.
         */
        final LinkageError error;

        /**
         * Exactly one of the two arguments is expected to be non-null. get() checks only the
         * error.
         */
        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a result only if the slot is still empty, then returns whatever the slot holds.
         * If two threads link at once, both use the first stored result, and the later one is
         * discarded.
         */
        static CallLinkage keep(int cell, Object value, LinkageError error) {
            // A cached failure is never replaced, so a site that failed to link keeps failing for
            // the life of the class.
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the cached LinkageError on each call, so every use of a failed site fails the
         * same way instead of retrying.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap with the given arguments and checks the result before it is cached. It
         * must be a CallSite whose target type equals the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // invokeWithArguments spreads the array into the bootstrap's parameters, so the
                // order must be lookup, name, type and payload.
                Object made = bootstrap.invokeWithArguments(arguments);
                // A non-CallSite result is rejected here, so the (CallSite) casts in the site
                // methods cannot fail on a cached value.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType. Checking the target type here means
                // invokeExact in the site methods only runs on a site of the type they were
                // written for.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // LinkageErrors and other Errors pass through unchanged, so the site methods can
                // catch and cache them.
                throw error;
            } catch (Throwable thrown) {
                // Any other throwable is wrapped in a BootstrapMethodError, which is a
                // LinkageError and so can also be cached.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs a bootstrap that yields a plain value instead of a call site and converts the
         * result to the class given as arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two bootstrap parameters, with the first being a Lookup,
                // before invoking anything.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity(type).invoke applies invoke's argument conversion, casting or unboxing
                // the bootstrap result to the requested class. A value that does not fit throws
                // and is wrapped below.
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective lookup failure into a LinkageError so that it can be cached in a
         * cell.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // An existing LinkageError cause is returned as is, keeping the original error.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the fallback. The checks below replace it for the
            // three exception kinds with a direct Error counterpart.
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
            // The cause is set to the underlying cause when there is one, and otherwise to the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /** Rethrows any throwable without declaring it. */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The cast to T is unchecked and erased, so any throwable, checked or not, is rethrown
            // as is. The RuntimeException return type only lets callers write throw pass(t); the
            // method never returns normally.
            throw (T) thrown;
        }
    }
}
