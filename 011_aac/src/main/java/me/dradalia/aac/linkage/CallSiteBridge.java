/*
 * Runs one round of a per-player check that builds up to three entities around a player, and
 * routes every call it makes through call sites that are linked lazily at run time. run() resolves
 * the owner's player and stops if there is none. It then picks a branch from a configuration flag
 * read once and a linked boolean. When that flag is false it shows the entities, logs each entity
 * id in a map as false, and schedules a follow-up task. Each linked helper owns one slot in
 * LinkageCell.cells: on first use, bootstrap decodes a target class, method name and descriptor,
 * and the resulting call site, or the linking error, is cached in that slot. Later calls invoke
 * the cached target directly, and any failure is rethrown unchanged through LinkageCell.pass.
 */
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
import java.util.Map;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Runnable bound to one CheckHandler: every step of run reads or writes that owner through linked
 * helpers, and the instance hands itself to DelayedTask when it schedules the follow-up.
 */
class CallSiteBridge implements Runnable {

    /**
     * Set once by the constructor and passed as the first argument to almost every helper in run,
     * so all state this round touches lives on the owner.
     */
    final CheckHandler owner;

    CallSiteBridge(CheckHandler owner) {
        this.owner = owner;
    }

    /**
     * The steps below run in a fixed order: resolve the player, store info, build the first
     * entity, then send and show it. Reordering the send and show calls would change which
     * player-info results reach the client before or after each entity appears.
     */
    @Override
    public void run() {
        // Read once into a local so a single run follows one mode, even if the configuration field
        // changes while the run is in progress.
        boolean obfuscate = ObfuscationConfig.enabled;
        // With no resolvable player the method returns before anything else, finishRun included,
        // so nothing is stored, shown or scheduled for this round.
        if (resolvePlayer(this.owner) == null) {
            return;
        }

        // Evaluated once through linked slot 2, and the result is reused by the first two branches
        // below.
        boolean enabled = checkEnabled();
        // With the flag set, putInfoFallback runs on every path, preceded by putInfo only when
        // enabled is true. With the flag clear, enabled stores fresh info, and otherwise
        // checkFlagAgain chooses between the putInfo path and the fallback path.
        if (obfuscate) {
            if (enabled) {
                putInfo(this.owner, buildInfo(cacheForRemoval(), uuidOfSelf(this.owner)));
            }
            putInfoFallback(this.owner, infoFromCache(cacheForCheck()));
        } else if (enabled) {
            storeInfo(this.owner, createInfo(cacheForHandler(), uuidOf(this.owner)));
            // Checked after storeInfo so that it sees the value just written. A null result clears
            // the owner's flag and stores the secondary info in its place.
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

        // The entity above is built in every mode, but only the flag-clear branch below shows it.
        // Each horizontal offset is its helper's value minus 0.5, and the height is randomDouble
        // times 1.7. For example, helper values 0.8, 0.5 and 0.2 move it by +0.3, +0.85 and -0.3.
        boolean added = isAdded(this.owner);
        // The whole display and scheduling section belongs to the flag-clear mode. With the flag
        // set, run goes straight from building the entity to finishRun.
        if (!obfuscate) {
            // isAdded is read before anything is shown, so the ADD_PLAYER result for the first
            // entity is sent only when the owner does not already report it as added.
            if (!added) {
                newAddResult(PlayerInfoAction.ADD_PLAYER, flagForAdd(), infoForAdd(this.owner))
                        .sendTo(playerForPacket(this.owner));
            }
            // Shown only after the optional ADD_PLAYER result has been sent, so any player info
            // for it is sent first.
            addFucker.showTo(playerForAdd(this.owner));
            // The entity id is logged with false straight after it is shown. The key and the value
            // both pass through the boxId and boxFlag helpers before the put.
            playersMap(this.owner).put(boxId(addFucker.getEntityId()), boxFlag(false));

            // REMOVE_PLAYER is sent only when both checkAddDone and isRemoved report false. If
            // either reports true, the info entry stays in place.
            if (!checkAddDone() && !isRemoved(this.owner)) {
                newRemoveResult(PlayerInfoAction.REMOVE_PLAYER, flagForRemove(), infoForRemove(this.owner))
                        .sendTo(playerForRemove(this.owner));
            }
            // The owner's recorded id is updated only after the remove decision, so any code that
            // reads it sees the id of the entity just shown.
            updateId(this.owner, addFucker.getEntityId());

            // The second and third entities are built only when checkRemoveDone reports true.
            // Otherwise this run shows a single entity before scheduling.
            if (checkRemoveDone()) {
                // Chooses which info the owner keeps before the second entity is built: one keyed
                // by the player's UUID, or a snapshot from the build cache.
                if (shouldSkipPut()) {
                    storeUuidInfo(this.owner, createUuidInfo(cacheForUuid(), playerForUuid(this.owner).getUniqueId()));
                } else {
                    storeSnapshotInfo(this.owner, snapshotInfo(cacheForBuild()));
                }

                // second entity, beside the player (yaw + 10)
                double yawA = normalizeYaw((int) playerYaw(this.owner).getLocation().getYaw() + 10);
                // The yaw is truncated to an int before 10 is added. For example, -45.7 becomes
                // -45 and then -35, which normalizeYaw adjusts. The horizontal offset is 1.7 times
                // the two helper results for that yaw, and the vertical offset is randomOffsetY/2
                // - 1, so a helper value of 1.0 gives -0.5.
                CheckEvent spawnFucker = newSpawnEvent(playerLocation(this.owner).getLocation()
                        .add(1.7 * cosOf(yawA), randomOffsetY(AAC.random) / 2.0F - 1.0F, 1.7 * sinOf(yawA)).toVector(),
                        true, infoForSpawn(this.owner), playerForSpawn(this.owner));
                // Unlike the first entity, the ADD_PLAYER result here is sent unconditionally.
                // This entity is also created with a fixed true flag instead of a value from a
                // helper.
                newSpawnAddResult(PlayerInfoAction.ADD_PLAYER, flagForSpawn(), infoForSpawnAdd(this.owner))
                        .sendTo(playerForPut(this.owner));
                // Shown after its ADD_PLAYER result, in the same order used for the first entity.
                spawnFucker.showTo(playerForSpawnAdd(this.owner));
                // Logged as false in the spawn map returned for the owner, right after it is
                // shown.
                spawnPlayersMap(this.owner).put(boxSpawnId(spawnFucker.getEntityId()), boxSpawnFlag(false));
                // The REMOVE_PLAYER result is built after the entity is shown and always sent for
                // this entity. There is no isRemoved test like the one used for the first entity.
                CheckResult spawnRemove = newSpawnRemoveResult(PlayerInfoAction.REMOVE_PLAYER, flagForSpawnRemove(),
                        infoForSpawnRemove(this.owner));
                spawnRemove.sendTo(playerForRemoveEvent(this.owner));
                // Records the second entity's id on the owner before the third entity is prepared.
                putId(this.owner, spawnFucker.getEntityId());

                // Picks between UUID-keyed info and cached info for the third entity, mirroring
                // the choice made before the second one.
                if (checkPutDone()) {
                    putUuidInfo(this.owner, createPutInfo(cacheForPut(), playerForPutUuid(this.owner).getUniqueId()));
                } else {
                    putCacheInfo(this.owner, cacheInfoPut(cacheForPutBuild()));
                }

                // third entity, on the other side of the player (yaw + 170)
                double yawB = yawOffsetBack((int) playerYawBack(this.owner).getLocation().getYaw() + 170);
                // Uses yaw + 170 instead of + 10. With the same -45.7 yaw this gives 125 before
                // yawOffsetBack, 160 more than the second entity's -35. Its radius of 1.7 and its
                // vertical formula match the second entity.
                CheckEvent backFucker = newBackEvent(playerLocationBack(this.owner).getLocation()
                        .add(1.7 * cosOfBack(yawB), randomOffsetYBack(AAC.random) / 2.0F - 1.0F, 1.7 * sinOfBack(yawB)).toVector(),
                        true, infoForBack(this.owner), playerForBack(this.owner));
                // ADD_PLAYER is sent, then the entity is shown, logged as false and followed by
                // REMOVE_PLAYER, the same sequence as the second entity.
                newBackAddResult(PlayerInfoAction.ADD_PLAYER, flagForBack(), infoForBackAdd(this.owner))
                        .sendTo(playerForBackAdd(this.owner));
                backFucker.showTo(playerForBackEvent(this.owner));
                backPlayersMap(this.owner).put(boxBackId(backFucker.getEntityId()), boxBackFlag(false));
                newBackRemoveResult(PlayerInfoAction.REMOVE_PLAYER, flagForBackRemove(), infoForBackRemove(this.owner))
                        .sendTo(playerForBackRemove(this.owner));
                // Stores the third id on the owner through a separate helper from the one used for
                // the second id.
                updateBackId(this.owner, backFucker.getEntityId());
            }

            // The Bukkit scheduler runs the DelayedTask on the server thread after
            // taskDelay(owner) ticks. The returned task id is stored on the owner, and this
            // scheduling happens only in flag-clear mode.
            storeTaskId(this.owner,
                    Bukkit.getScheduler().scheduleSyncDelayedTask(getPlugin(this.owner), new DelayedTask(this), taskDelay(this.owner)));
        }

        // Reached in every mode once a player was resolved, unless a helper above threw first.
        finishRun(this.owner);
    }

    // Decodes the owner class, method name and descriptor of a dynamic call and links it.
    private static Object bootstrap(Object lookup, Object string, Object methodType, Object key) {
        // Linked handle adapted to the call site's type. It is assigned inside the try block, so
        // any failure before that point skips the return.
        MethodHandle methodHandle;
        try {
            // The four mixing words start at zero on every call, so the decoded text depends only
            // on the key and data arguments. The same inputs always give the same target.
            int intA = 0;
            int intB = 0;
            int intC = 0;
            int intD = 0;
            // Four 32-bit key words, each built from two chars of the key argument.
            int[] keySet = new int[4];

            // the key and the encoded data may each arrive as a char array or as a string
            char[] keyChars;
            // Casting a String to char[] throws ClassCastException, which sends control to the
            // String path. A null argument passes the cast and then fails on first use, ending in
            // the outer catch.
            try {
                keyChars = (char[]) string;
            } catch (Exception e) {
                keyChars = ((String) string).toCharArray();
            }

            // Pairs chars low-half first, so chars 0x0041 at [0] and 0x0042 at [1] give
            // 0x00420041. A key shorter than eight chars throws an index exception, which becomes
            // a BootstrapMethodError.
            keySet[0] = keyChars[1] << 16 | keyChars[0];
            keySet[1] = keyChars[3] << 16 | keyChars[2];
            keySet[2] = keyChars[5] << 16 | keyChars[4];
            keySet[3] = keyChars[7] << 16 | keyChars[6];

            // The data argument is decoded in place. When it arrives as a char[], that array
            // itself is overwritten.
            char[] methodName;
            try {
                methodName = (char[]) key;
            } catch (Exception e) {
                methodName = ((String) key).toCharArray();
            }

            int length = methodName.length;
            for (int i = 0; i < length; i++) {
                // The mixing words are refreshed before positions 0, 8, 16 and so on. Twenty
                // chars, for example, trigger three refreshes, before positions 0, 8 and 16.
                if (i % 8 == 0) {
                    // Forty-eight rounds, each adding a shifted, XOR-ed copy of one word plus a
                    // key word into its partner. Int overflow wraps silently, and the words carry
                    // over between blocks, so each block of eight gets different values.
                    for (int n = 0; n <= 47; n++) {
                        intB += intA + (intA << 6 ^ intA >> 8) + (keySet[n % 4] + n);
                        intA += intB + (intB << 6 ^ intB >> 8) + (keySet[n % 4] + n);
                        intD += intC + (intC << 6 ^ intC >> 8) + (keySet[n % 4] + n);
                        intC += intD + (intD << 6 ^ intD >> 8) + (keySet[n % 4] + n);
                    }
                }
                // Positions 0, 2, 4 and 6 use bits 16 to 31 of intA or intC. Positions 1, 3, 5 and
                // 7 use the low 16 bits of intB or intD, because the char cast keeps only 16 bits.
                // Since i is never negative, i % 8 stays in 0 to 7.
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
            // The decoded layout is: a tag in [0], the class-name length L in [1], and the class
            // name in chars 2 through L+1. For example, L = 5 reads chars 2 to 6.
            Class<?> declaringClass = Class.forName(new String(methodName, 2, methodName[1]));
            MethodHandle found;
            // Only tag 184 selects findStatic. Any other value falls through to findVirtual, whose
            // handle takes the receiver as its first argument.
            switch (methodName[0]) {
                // 184 is the invokestatic opcode
                case 184: {
                    // The method-name length sits at L+2, the name starts at L+3, and the
                    // descriptor fills the rest. For example, with L = 5 and a name length of 3,
                    // the length is at 7, the name at 8 to 10, and the descriptor runs from 11 to
                    // the end. The descriptor is resolved against this class's loader.
                    found = ((MethodHandles.Lookup) lookup).findStatic(declaringClass, new String(methodName, methodName[1] + 3, methodName[methodName[1] + 2]), MethodType.fromMethodDescriptorString(new String(methodName, methodName[1] + methodName[methodName[1] + 2] + 3, methodName.length - (methodName[1] + methodName[methodName[1] + 2] + 3)), CallSiteBridge.class.getClassLoader()));
                    break;
                }
                default: {
                    found = ((MethodHandles.Lookup) lookup).findVirtual(declaringClass, new String(methodName, methodName[1] + 3, methodName[methodName[1] + 2]), MethodType.fromMethodDescriptorString(new String(methodName, methodName[1] + methodName[methodName[1] + 2] + 3, methodName.length - (methodName[1] + methodName[methodName[1] + 2] + 3)), CallSiteBridge.class.getClassLoader()));
                    break;
                }
            }
            // asType adapts the found handle to the exact type requested at the call site, so the
            // later invokeExact type check in LinkageCell.site matches. An impossible conversion
            // throws and is caught below.
            methodHandle = found.asType((MethodType) methodType);
        } catch (Exception ex) {
            // Every Exception, whether from a cast, an index, the class lookup or the method
            // lookup, becomes a BootstrapMethodError without a cause. Errors thrown in the try
            // block propagate as they are.
            throw new BootstrapMethodError();
        }
        // A ConstantCallSite fixes the target, so each slot binds one method for the life of the
        // class.
        return new ConstantCallSite(methodHandle);
    }

    /**
     * The pattern that all the call wrappers share: read the slot; if it is empty, link it through
     * LinkageCell.site and store the result with keep, which caches a LinkageError the same way;
     * then invoke the stored target. Slot 0 resolves the owner's player for run.
     */
    private static Player resolvePlayer(Object a1) {
        // A non-null cell means linking already happened, successfully or not, so bootstrap never
        // runs twice from one thread for this slot.
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "", resolvePlayerType(), ""), null);
            } catch (LinkageError error) {
                // A failed link is stored rather than retried, so every later call rethrows the
                // same error from get.
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact takes its type from the static argument types and the cast, here
            // (Object)Player. That type must equal the linked target's type exactly, so changing
            // the cast or the argument's declared type breaks the call.
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(a1);
        } catch (Throwable thrown) {
            // pass rethrows the original throwable, checked ones included, since invokeExact
            // declares Throwable. The throw keyword only satisfies the compiler, because pass
            // never returns.
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 1 holds a plain MethodHandle rather than a call site: a static method of this class
     * whose type comes from bootstrapType. Every other wrapper calls this while linking, so slot 1
     * is filled before any other slot.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell linkageCell = LinkageCell.cells.get(1);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(CallSiteBridge.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                // The lookup throws checked reflection exceptions, but a cell stores only a
                // LinkageError, so failure converts the exception first.
                linkageCell = LinkageCell.keep(1, null, LinkageCell.failure(exception));
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(1, null, linkageError);
            }
        }
        // If slot 1 cached an error, get rethrows it here, and every wrapper that has not yet
        // linked fails with that same error.
        return (MethodHandle) linkageCell.get();
    }

    /**
     * Four Object parameters returning Object, the same shape as bootstrap's own signature.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{Object.class, Object.class, Object.class, Object.class});
    }

    /**
     * Type linked in slot 0: one Object argument, a Player result, matching the invokeExact call
     * in resolvePlayer.
     */
    private static MethodType resolvePlayerType() {
        return MethodType.methodType(Player.class, new Class[]{Object.class});
    }

    /**
     * Slot 2 takes no arguments. Its boolean result decides whether run stores info in the
     * flag-clear mode.
     */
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
        // Boolean.TYPE is the primitive boolean class, so the linked target must return an unboxed
        // boolean.
        return MethodType.methodType(Boolean.TYPE, new Class[0]);
    }

    /**
     * Slot 3. It shares infoType with createInfo but links separately, so the two may resolve to
     * different targets despite having the same shape.
     */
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

    /**
     * Two Object arguments and a PlayerInfoSnapshot result, used by slots 3 and 4.
     */
    private static MethodType infoType() {
        return MethodType.methodType(PlayerInfoSnapshot.class, new Class[]{Object.class, Object.class});
    }

    /**
     * Slot 4, called in run to produce the value that storeInfo then writes to the owner.
     */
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


    // --- CheckEvent ---

    private static CheckEvent createEvent(Object first, boolean flag, Object second, Object third) {
        // Slot 21. The second parameter is a primitive boolean, so callers must pass an unboxed
        // value. A Boolean here would change the symbolic type that invokeExact checks.
        LinkageCell linked = LinkageCell.cells.get(21);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(21,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", createEventType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(21, null, error);
            }
        }
        try {
            return (CheckEvent) ((CallSite) linked.get()).getTarget().invokeExact(first, flag, second, third);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    private static MethodType createEventType() {
        // Object, boolean, Object, Object to CheckEvent. This type and the invokeExact call in
        // createEvent must stay in step.
        return MethodType.methodType(CheckEvent.class, Object.class, boolean.class, Object.class, Object.class);
    }


    /**
     * Slot 22. It shares floatFromObjectType with slot 24 but keeps its own link.
     */
    private static float readFloat(Object value) {
        LinkageCell linked = LinkageCell.cells.get(22);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(22,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", floatFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(22, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    private static MethodType floatFromObjectType() {
        // One Object in, a primitive float out, used by slots 22 and 24.
        return MethodType.methodType(float.class, Object.class);
    }


    /**
     * Slot 23 takes no arguments and returns a primitive double taken straight from the target.
     */
    private static double currentDouble() {
        LinkageCell linked = LinkageCell.cells.get(23);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(23,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(23, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    private static MethodType doubleType() {
        // A no-argument type returning double.
        return MethodType.methodType(double.class);
    }


    /**
     * Slot 24, the same shape as slot 22 and linked independently.
     */
    private static float toFloat(Object value) {
        LinkageCell linked = LinkageCell.cells.get(24);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(24,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", floatFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(24, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    /**
     * Slot 25. Slots 28, 30 and 34 share its type string but keep their own cells.
     */
    private static Player toPlayer(Object value) {
        LinkageCell linked = LinkageCell.cells.get(25);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(25,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(25, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    /**
     * Slot 26, with no arguments. The cast to boolean sets the return part of the symbolic type
     * for invokeExact.
     */
    private static boolean flag() {
        LinkageCell linked = LinkageCell.cells.get(26);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(26,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(26, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    /**
     * Slot 27 maps one Object to a PlayerInfo.
     */
    private static PlayerInfo toPlayerInfo(Object value) {
        LinkageCell linked = LinkageCell.cells.get(27);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(27,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerInfoFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(27, null, error);
            }
        }
        try {
            return (PlayerInfo) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    private static Player asPlayer(Object value) {
        LinkageCell linked = LinkageCell.cells.get(28);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(28,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(28, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    /**
     * Slot 29 tests one Object and returns a primitive boolean.
     */
    private static boolean isMatch(Object value) {
        LinkageCell linked = LinkageCell.cells.get(29);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(29,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(29, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    private static MethodType booleanFromObjectType() {
        // One Object in, a primitive boolean out.
        return MethodType.methodType(boolean.class, Object.class);
    }


    private static Player getPlayer(Object value) {
        LinkageCell linked = LinkageCell.cells.get(30);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(30,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(30, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    // --- CheckResult ---

    private static CheckResult createResult(Object first, boolean flag, Object second) {
        // Slot 31. The three-argument form ends in Object, unlike createEvent's four-argument
        // form.
        LinkageCell linked = LinkageCell.cells.get(31);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(31,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", resultType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(31, null, error);
            }
        }
        try {
            return (CheckResult) ((CallSite) linked.get()).getTarget().invokeExact(first, flag, second);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    private static MethodType resultType() {
        // Object, boolean, Object to CheckResult, shared by slots 31 and 94.
        return MethodType.methodType(CheckResult.class, Object.class, boolean.class, Object.class);
    }


    /**
     * Slot 32, another no-argument boolean target, linked apart from slot 26.
     */
    private static boolean isEnabled() {
        LinkageCell linked = LinkageCell.cells.get(32);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(32,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(32, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    /**
     * Slot 33, linked apart from slot 27 although both return PlayerInfo from one Object.
     */
    private static PlayerInfo getPlayerInfo(Object value) {
        LinkageCell linked = LinkageCell.cells.get(33);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(33,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerInfoFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(33, null, error);
            }
        }
        try {
            return (PlayerInfo) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    private static Player resolvePlayerF2(Object value) {
        LinkageCell linked = LinkageCell.cells.get(34);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(34,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(34, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    /**
     * Slot 35 takes a primitive int and returns an Integer. Passing an Integer instead would
     * change the type that invokeExact checks.
     */
    private static Integer boxInt(int value) {
        LinkageCell linked = LinkageCell.cells.get(35);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(35,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intBoxType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(35, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    private static MethodType intBoxType() {
        // int to Integer, the type linked in slot 35.
        return MethodType.methodType(Integer.class, int.class);
    }


    /**
     * Slot 52. It shares handlerLookupType with slots 61, 66, 82, 91 and 96, each of which keeps
     * its own link.
     */
    private static ActionHandler handlerFor(Object subject) {
        LinkageCell linkage = LinkageCell.cells.get(52);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(52, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", handlerLookupType(), ""),
                        null);
            } catch (LinkageError failure) {
                linkage = LinkageCell.keep(52, null, failure);
            }
        }
        try {
            return (ActionHandler) ((CallSite) linkage.get()).getTarget().invokeExact(subject);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    /**
     * Slot 53 takes no arguments and returns an ActionSnapshot.
     */
    private static ActionSnapshot currentSnapshot() {
        LinkageCell linkage = LinkageCell.cells.get(53);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(53, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", snapshotQueryType(), ""),
                        null);
            } catch (LinkageError failure) {
                linkage = LinkageCell.keep(53, null, failure);
            }
        }
        try {
            return (ActionSnapshot) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    /**
     * Slot 54, a double-to-double target. Slots 57 and 59 use the same type.
     */
    private static double scaleDouble(double value) {
        LinkageCell linkage = LinkageCell.cells.get(54);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(54, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleTransformType(), ""),
                        null);
            } catch (LinkageError failure) {
                linkage = LinkageCell.keep(54, null, failure);
            }
        }
        try {
            return (double) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    private static MethodType doubleTransformType() {
        // double to double, used by slots 54, 57 and 59.
        return MethodType.methodType(double.class, double.class);
    }


    private static Player resolvePlayerF3(Object source) {
        LinkageCell linkage = LinkageCell.cells.get(55);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(55, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(), ""),
                        null);
            } catch (LinkageError failure) {
                linkage = LinkageCell.keep(55, null, failure);
            }
        }
        try {
            return (Player) ((CallSite) linkage.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    /**
     * Slot 56 builds a CheckEvent from the same four-argument shape used by createEvent, through a
     * separate link.
     */
    private static CheckEvent createCheckEvent(Object source, boolean passed, Object subject, Object result) {
        LinkageCell linkage = LinkageCell.cells.get(56);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(56, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", checkEventFactoryType(), ""),
                        null);
            } catch (LinkageError failure) {
                linkage = LinkageCell.keep(56, null, failure);
            }
        }
        try {
            return (CheckEvent) ((CallSite) linkage.get()).getTarget().invokeExact(source, passed, subject, result);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    /**
     * Slot 57, same shape as slot 54.
     */
    private static double offsetDouble(double value) {
        LinkageCell linkage = LinkageCell.cells.get(57);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(57, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleTransformType(), ""),
                        null);
            } catch (LinkageError failure) {
                linkage = LinkageCell.keep(57, null, failure);
            }
        }
        try {
            return (double) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    /**
     * Slot 58 reads a float from one Object through floatLookupType.
     */
    private static float toFloatF3(Object value) {
        LinkageCell linkage = LinkageCell.cells.get(58);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(58, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", floatLookupType(), ""),
                        null);
            } catch (LinkageError failure) {
                linkage = LinkageCell.keep(58, null, failure);
            }
        }
        try {
            return (float) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    /**
     * Slot 59, the third double-to-double link.
     */
    private static double mirrorDouble(double value) {
        LinkageCell linkage = LinkageCell.cells.get(59);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(59, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleTransformType(), ""),
                        null);
            } catch (LinkageError failure) {
                linkage = LinkageCell.keep(59, null, failure);
            }
        }
        try {
            return (double) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    private static Player findPlayer(Object subject) {
        LinkageCell linkage = LinkageCell.cells.get(60);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(60, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(), ""),
                        null);
            } catch (LinkageError failure) {
                linkage = LinkageCell.keep(60, null, failure);
            }
        }
        try {
            return (Player) ((CallSite) linkage.get()).getTarget().invokeExact(subject);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    private static ActionHandler handlerOf(Object source) {
        LinkageCell linkage = LinkageCell.cells.get(61);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(61, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", handlerLookupType(), ""),
                        null);
            } catch (LinkageError failure) {
                linkage = LinkageCell.keep(61, null, failure);
            }
        }
        try {
            return (ActionHandler) ((CallSite) linkage.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    private static Player playerOf(Object state) {
        LinkageCell linkage = LinkageCell.cells.get(62);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(62, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(), ""),
                        null);
            } catch (LinkageError failure) {
                linkage = LinkageCell.keep(62, null, failure);
            }
        }
        try {
            return (Player) ((CallSite) linkage.get()).getTarget().invokeExact(state);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    private static Player playerFrom(Object source) {
        LinkageCell linkage = LinkageCell.cells.get(63);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(63, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(), ""),
                        null);
            } catch (LinkageError failure) {
                linkage = LinkageCell.keep(63, null, failure);
            }
        }
        try {
            return (Player) ((CallSite) linkage.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    /**
     * Slot 64 returns a CheckResult from Object, boolean and Object, linked with
     * checkResultFactoryType.
     */
    private static CheckResult resultFor(Object source, boolean passed, Object subject) {
        LinkageCell linkage = LinkageCell.cells.get(64);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(64, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", checkResultFactoryType(), ""),
                        null);
            } catch (LinkageError failure) {
                linkage = LinkageCell.keep(64, null, failure);
            }
        }
        try {
            return (CheckResult) ((CallSite) linkage.get()).getTarget().invokeExact(source, passed, subject);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    /**
     * Slot 65, a no-argument boolean query linked through flagQueryType.
     */
    private static boolean isEnabledF3() {
        LinkageCell linkage = LinkageCell.cells.get(65);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(65, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", flagQueryType(), ""),
                        null);
            } catch (LinkageError failure) {
                linkage = LinkageCell.keep(65, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    private static ActionHandler handlerFrom(Object source) {
        LinkageCell linkage = LinkageCell.cells.get(66);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(66, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", handlerLookupType(), ""),
                        null);
            } catch (LinkageError failure) {
                linkage = LinkageCell.keep(66, null, failure);
            }
        }
        try {
            return (ActionHandler) ((CallSite) linkage.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    /**
     * Slot 67. Its type comes from siteType1, which slots 74 and 80 also use.
     */
    private static Player resolvePlayerF4(Object playerKey) {
        LinkageCell cell = LinkageCell.cells.get(67);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(67, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType1(), ""), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(67, null, bootstrapError);
            }
        }
        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(playerKey);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }


    /**
     * Slot 68 takes a primitive int and returns an Integer.
     */
    private static Integer resolveInteger(int itemKey) {
        LinkageCell cell = LinkageCell.cells.get(68);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(68, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType13(), ""), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(68, null, bootstrapError);
            }
        }
        try {
            return (Integer) ((CallSite) cell.get()).getTarget().invokeExact(itemKey);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }


    /**
     * Slot 69 takes a primitive boolean and returns a Boolean.
     */
    private static Boolean resolveBoolean(boolean enabledKey) {
        LinkageCell cell = LinkageCell.cells.get(69);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(69, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType14(), ""), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(69, null, bootstrapError);
            }
        }
        try {
            return (Boolean) ((CallSite) cell.get()).getTarget().invokeExact(enabledKey);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }


    /**
     * Slot 70 returns a raw Map, so any keys and values put into it are unchecked at compile time.
     */
    private static Map resolveMap(Object k1) {
        LinkageCell cell = LinkageCell.cells.get(70);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(70, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType15(), ""), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(70, null, bootstrapError);
            }
        }
        try {
            return (Map) ((CallSite) cell.get()).getTarget().invokeExact(k1);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }


    /**
     * Slot 71, built with three arguments: Object, a primitive boolean, and Object.
     */
    private static CheckResult resolveCheckResult(Object playerKey, boolean cancellableKey, Object finishedKey) {
        LinkageCell cell = LinkageCell.cells.get(71);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(71, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType12(), ""), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(71, null, bootstrapError);
            }
        }
        try {
            return (CheckResult) ((CallSite) cell.get()).getTarget().invokeExact(playerKey, cancellableKey, finishedKey);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }


    /**
     * Slot 72, a no-argument boolean. Slot 76 shares siteType2.
     */
    private static boolean resolveFlag() {
        LinkageCell cell = LinkageCell.cells.get(72);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(72, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType2(), ""), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(72, null, bootstrapError);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }


    private static ActionHandler resolveActionHandler(Object actionKey) {
        LinkageCell cell = LinkageCell.cells.get(73);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(73, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType6(), ""), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(73, null, bootstrapError);
            }
        }
        try {
            return (ActionHandler) ((CallSite) cell.get()).getTarget().invokeExact(actionKey);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }


    private static Player resolvePlayerAlt(Object playerKey) {
        LinkageCell cell = LinkageCell.cells.get(74);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(74, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType1(), ""), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(74, null, bootstrapError);
            }
        }
        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(playerKey);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }


    /**
     * Slot 75 takes an Object and a primitive int and returns an int. Both the argument order and
     * the primitive types are part of the type that invokeExact checks.
     */
    private static int resolveIntFor(Object k1, int k2) {
        LinkageCell cell = LinkageCell.cells.get(75);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(75, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType16(), ""), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(75, null, bootstrapError);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(k1, k2);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }


    private static boolean resolveFlagAlt() {
        LinkageCell cell = LinkageCell.cells.get(76);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(76, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType2(), ""), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(76, null, bootstrapError);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }


    /**
     * Slot 77, a two-Object handler lookup. Slots 78 and 81 use the same siteType3 with separate
     * cells.
     */
    private static ActionHandler resolveActionHandlerPair(Object actionKey, Object contextKey) {
        LinkageCell cell = LinkageCell.cells.get(77);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(77, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType3(), ""), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(77, null, bootstrapError);
            }
        }
        try {
            return (ActionHandler) ((CallSite) cell.get()).getTarget().invokeExact(actionKey, contextKey);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }


    private static ActionHandler resolveActionHandlerOther(Object actionKey, Object contextKey) {
        LinkageCell cell = LinkageCell.cells.get(78);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(78, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType3(), ""), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(78, null, bootstrapError);
            }
        }
        try {
            return (ActionHandler) ((CallSite) cell.get()).getTarget().invokeExact(actionKey, contextKey);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }


    /**
     * Slot 79 takes no arguments and returns an ActionSnapshot through siteType4.
     */
    private static ActionSnapshot resolveActionSnapshot() {
        LinkageCell cell = LinkageCell.cells.get(79);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(79, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType4(), ""), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(79, null, bootstrapError);
            }
        }
        try {
            return (ActionSnapshot) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }


    private static Player resolvePlayerOther(Object playerKey) {
        LinkageCell cell = LinkageCell.cells.get(80);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(80, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType1(), ""), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(80, null, bootstrapError);
            }
        }
        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(playerKey);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }


    private static ActionHandler resolveActionHandlerLast(Object k1, Object k2) {
        LinkageCell cell = LinkageCell.cells.get(81);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(81, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType3(), ""), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(81, null, bootstrapError);
            }
        }
        try {
            return (ActionHandler) ((CallSite) cell.get()).getTarget().invokeExact(k1, k2);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }


    /**
     * Slot 82 is the first of the later handler lookups, linked separately from slot 52.
     */
    private static ActionHandler findHandler(Object source) {
        LinkageCell linked = LinkageCell.cells.get(82);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(82,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", handlerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(82, null, error);
            }
        }
        try {
            return (ActionHandler) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    /**
     * Slot 83 uses snapshotType, not the snapshotQueryType of slot 53.
     */
    private static ActionSnapshot getSnapshot() {
        LinkageCell linked = LinkageCell.cells.get(83);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(83,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", snapshotType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(83, null, error);
            }
        }
        try {
            return (ActionSnapshot) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    private static double scaleDoubleF5(double value) {
        LinkageCell linked = LinkageCell.cells.get(84);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(84,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(84, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    private static Player findPlayerF5(Object source) {
        LinkageCell linked = LinkageCell.cells.get(85);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(85,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(85, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    /**
     * Slot 86 uses the fully qualified CheckEvent, which is the same class imported at the top.
     */
    private static me.dradalia.aac.packet.entity.CheckEvent createEventF5(Object source, boolean flag, Object first, Object second) {
        LinkageCell linked = LinkageCell.cells.get(86);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(86,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", eventType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(86, null, error);
            }
        }
        try {
            return (me.dradalia.aac.packet.entity.CheckEvent) ((CallSite) linked.get()).getTarget().invokeExact(source, flag, first, second);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    private static double clampDouble(double value) {
        LinkageCell linked = LinkageCell.cells.get(87);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(87,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(87, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    private static float toFloatF5(Object source) {
        LinkageCell linked = LinkageCell.cells.get(88);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(88,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", floatType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(88, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    private static double roundDouble(double value) {
        LinkageCell linked = LinkageCell.cells.get(89);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(89,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(89, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    private static Player resolvePlayerF5(Object source) {
        LinkageCell linked = LinkageCell.cells.get(90);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(90,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(90, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    private static ActionHandler resolveHandler(Object source) {
        LinkageCell linked = LinkageCell.cells.get(91);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(91,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", handlerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(91, null, error);
            }
        }
        try {
            return (ActionHandler) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    private static Player getPlayerF5(Object source) {
        LinkageCell linked = LinkageCell.cells.get(92);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(92,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(92, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    private static Player fetchPlayer(Object source) {
        LinkageCell linked = LinkageCell.cells.get(93);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(93,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(93, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    /**
     * Slot 94 shares resultType with slot 31 but links its own target.
     */
    private static me.dradalia.aac.packet.entity.CheckResult createResultF5(Object source, boolean flag, Object first) {
        LinkageCell linked = LinkageCell.cells.get(94);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(94,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", resultType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(94, null, error);
            }
        }
        try {
            return (me.dradalia.aac.packet.entity.CheckResult) ((CallSite) linked.get()).getTarget().invokeExact(source, flag, first);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    private static boolean isEnabledF5() {
        LinkageCell linked = LinkageCell.cells.get(95);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(95,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(95, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    private static ActionHandler fetchHandler(Object source) {
        LinkageCell linked = LinkageCell.cells.get(96);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(96,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", handlerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(96, null, error);
            }
        }
        try {
            return (ActionHandler) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    private static Player findPlayerF6(Object target) {
        LinkageCell linked = LinkageCell.cells.get(97);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(97, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerType(), ""), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(97, null, e);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }


    /**
     * Slot 98 takes a primitive int and returns an Integer through integerType.
     */
    private static Integer toInteger(int value) {
        LinkageCell linked = LinkageCell.cells.get(98);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(98, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", integerType(), ""), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(98, null, e);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }


    /**
     * Slot 99 takes a primitive boolean and returns a Boolean through booleanBoxType.
     */
    private static Boolean toBoolean(boolean value) {
        LinkageCell linked = LinkageCell.cells.get(99);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(99, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanBoxType(), ""), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(99, null, e);
            }
        }
        try {
            return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }


    /**
     * Slot 100, a second raw-Map link with a type from mapType.
     */
    private static Map toMap(Object target) {
        LinkageCell linked = LinkageCell.cells.get(100);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(100, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", mapType(), ""), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(100, null, e);
            }
        }
        try {
            return (Map) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }


    private static Player getPlayerF6(Object target) {
        LinkageCell linked = LinkageCell.cells.get(101);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(101, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerType(), ""), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(101, null, e);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }


    /**
     * Slot 102, a three-argument CheckResult link using checkResultType.
     */
    private static CheckResult checkResult(Object target, boolean flag, Object context) {
        LinkageCell linked = LinkageCell.cells.get(102);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(102, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", checkResultType(), ""), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(102, null, e);
            }
        }
        try {
            return (CheckResult) ((CallSite) linked.get()).getTarget().invokeExact(target, flag, context);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }


    private static boolean checkEnabledF6() {
        LinkageCell linked = LinkageCell.cells.get(103);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(103, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(), ""), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(103, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }


    private static PlayerInfo getPlayerInfoF6(Object target) {
        LinkageCell linked = LinkageCell.cells.get(104);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(104, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerInfoType(), ""), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(104, null, e);
            }
        }
        try {
            return (PlayerInfo) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }


    /**
     * Slot 105. Slot 106 has the same (Object, int) to int shape and its own cell.
     */
    private static int getLevel(Object target, int amount) {
        LinkageCell linked = LinkageCell.cells.get(105);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(105, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectIntType(), ""), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(105, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(target, amount);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }


    private static int getCount(Object target, int amount) {
        LinkageCell linked = LinkageCell.cells.get(106);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(106, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectIntType(), ""), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(106, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(target, amount);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }


    /**
     * Slot 107 returns the AAC type from one Object.
     */
    private static AAC getApi(Object target) {
        LinkageCell linked = LinkageCell.cells.get(107);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(107, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", aacType(), ""), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(107, null, e);
            }
        }
        try {
            return (AAC) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }


    private static MethodType aacType() {
        // The array is passed as the parameter list, giving a one-Object-argument type.
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(AAC.class, parameters);
    }


    /**
     * Slot 108 returns a primitive int from one Object.
     */
    private static int getSize(Object target) {
        LinkageCell linked = LinkageCell.cells.get(108);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(108, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(108, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }


    private static MethodType intType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(int.class, parameters);
    }


    /**
     * Slot 109, a target with no result. Calling invokeExact as a bare statement gives the
     * symbolic type (Object)void; assigning or casting the result would change that type and fail
     * the match.
     */
    private static void reset(Object target) {
        LinkageCell linked = LinkageCell.cells.get(109);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(109, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(109, null, e);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }


    /**
     * One Object argument returning void, as slot 109 needs.
     */
    private static MethodType voidType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(void.class, parameters);
    }


    // Holds, per slot, either a linked call site or the error raised while linking it.
    private static final class LinkageCell {
        /**
         * Fixed at 110 slots, indexed 0 to 109. A new wrapper needs an unused index within that
         * range, because an index out of range throws and reusing an index would return another
         * wrapper's target.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(110);
        /**
         * The linked object: a CallSite for most slots, or the bootstrap MethodHandle for slot 1.
         * When linking failed it is null.
         */
        final Object value;
        /**
         * Set only when linking failed. In that case get throws this error instead of returning
         * the value.
         */
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // The first result stored for a slot wins; later attempts get that one back.
        static LinkageCell keep(int cell, Object value, LinkageError error) {
            // The compare-and-set only succeeds while the slot is empty, so when two threads link
            // at the same time the loser's cell is discarded and both return the one that won.
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        /**
         * Cached failures are rethrown as the identical LinkageError object on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The args are expected in the order lookup, name, type, extra, because bootstrap reads
         * its parameters in that order and args[2] is the MethodType compared below.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                // A bootstrap result that is not a CallSite is turned into a ClassCastException,
                // then wrapped below.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The linked target's type must equal the requested type exactly, since the
                // wrappers call invokeExact with that type.
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires at least two bootstrap parameters with a Lookup first, then passes the
         * bootstrap result through an identity handle for the class in args[2]. A result that is
         * not of that class fails the cast inside invoke.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Keeps a LinkageError cause as it is. Otherwise it maps the reflection exception to the
         * matching error, with IncompatibleClassChangeError as the default. The checked types are
         * disjoint, so at most one override applies.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause chain keeps the underlying cause when there is one, and otherwise the
            // reflection exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        // Rethrows any throwable unchecked.
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
