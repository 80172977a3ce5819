/*
 * Spawns fake player entities around the player of one NpcSession, records their entity ids, and
 * schedules a task to remove them later. run() resolves the player, picks a profile tracker along
 * one of several routes, and builds a main entity above an anchor player. When told to, it also
 * builds two more entities at angles taken from the yaw plus 10 and plus 170, wrapping each spawn
 * in ADD_PLAYER and REMOVE_PLAYER info packets and marking each id as not hit. Every external call
 * goes through a private static wrapper that owns one numbered slot of CallSiteLinkage.cells. On
 * first use the wrapper asks bootstrap to turn a char payload into a class, a member name and a
 * descriptor. It then keeps the resulting ConstantCallSite, or the LinkageError, for all later
 * calls.
 */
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
import java.util.UUID;
import me.dradalia.aac.check.result.CheckOutcome;
import me.dradalia.aac.check.result.CheckResult;
import java.util.Map;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Runnable that performs one spawn pass for a single session. It passes itself to the DespawnTask
 * it schedules, so that task gets the same instance and therefore the same session.
 */
class CallSiteLinker implements Runnable {
    /**
     * The session that every step of run() reads players and trackers from and writes entity ids,
     * hit entries and the task id into. It is final, so the scheduled DespawnTask sees the very
     * session this pass filled in.
     */
    final NpcSession session;

    CallSiteLinker(NpcSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        // Shared control flag; when set, the steps below take their alternate routes.
        boolean alternate = ControlFlags.alternate;
        // A null player ends the pass at once: no tracker is assigned, no entity is built, no
        // despawn task is scheduled, and finishSpawn is not called either.
        if (resolvePlayer(this.session) == null) {
            return;
        }
        NpcSession current;
        // The nested labels stand in for jumps. A break leaves the named block and goes on at the
        // first statement after its closing brace, so each break picks which tracker-assignment
        // route the session takes.
        resolved: {
            assigned: {
                boolean useProfile;
                chosen: {
                    fallback: {
                        // shouldSkip's answer is reused as useProfile. When it is true and the
                        // flag is clear, the pooled tracker route below runs. When it is false,
                        // control breaks out of fallback, and useRandomProfile decides instead.
                        useProfile = shouldSkip();
                        // With the flag set, this jumps straight to the random-profile test, where
                        // useProfile still holds shouldSkip's value. useRandomProfile is never
                        // asked on this route.
                        if (alternate) {
                            break chosen;
                        }
                        if (!useProfile) {
                            break fallback;
                        }
                        // The tracker comes from createTracker using trackerPool and the session's
                        // targetId, and is then handed to trackerFor with the session. Whether
                        // that lookup produced something is judged only afterwards, through
                        // currentTracker.
                        trackerFor(this.session, createTracker(trackerPool(), targetId(this.session)));
                        current = this.session;
                        if (alternate) {
                            break resolved;
                        }
                        // A non-null tracker means the pooled lookup worked. The pass skips all
                        // fallback assignments and leaves current set to the session.
                        if (currentTracker(current) != null) {
                            break assigned;
                        }
                        // When no tracker came back, the profile mark is cleared to false first. A
                        // second tracker is then taken from the fallback pool by fallbackTargetId,
                        // and the pass leaves with that one.
                        markProfile(this.session, false);
                        reassignTracker(this.session,
                                fallbackTrackerForId(fallbackTrackerPool(), fallbackTargetId(this.session)));
                        if (alternate) {
                            break fallback;
                        }
                        break assigned;
                    }
                    // Reached only when shouldSkip said false and the flag is clear;
                    // useRandomProfile alone then chooses between the random tracker and a fresh
                    // one.
                    useProfile = useRandomProfile();
                }
                // With useProfile true and the flag clear, only the random tracker is assigned.
                // With useProfile false, only a fresh tracker is assigned. With the flag set and
                // useProfile true, both run, the random one first and then the fresh one.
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
        // The spawn point is the anchor player's location moved by (randomOffsetX - 0.5,
        // heightFactor * 1.7, randomOffsetZ - 0.5). For example, offsets of 0.8 and 0.2 with a
        // factor of 1.0 give a shift of (0.3, 1.7, -0.3) blocks. The entity is built even when the
        // flag later stops it from being spawned.
        NpcEntity mainEntity = createMainEntity(mainAnchorPlayer(current).getLocation()
                .add(randomOffsetX(AAC.random) - 0.5, heightFactor() * 1.7, randomOffsetZ(AAC.random) - 0.5).toVector(),
                mainEntityFlag(), mainEntityTracker(this.session), mainEntityTarget(this.session));
        boolean proceed;
        mainListed: {
            mainAdded: {
                // A true hasMainInfo means the receiver is treated as already having the profile
                // info, so the ADD_PLAYER packet is skipped and the spawn follows directly.
                proceed = hasMainInfo(this.session);
                if (alternate) {
                    break mainListed;
                }
                if (proceed) {
                    break mainAdded;
                }
                // The ADD_PLAYER info packet is sent before spawnFor. The receiver therefore gets
                // the entity's profile entry ahead of the entity itself, and moving this after the
                // spawn changes that order.
                mainAddInfo(EnumWrappers.PlayerInfoAction.ADD_PLAYER, mainAddInfoFlag(), mainAddInfoTracker(this.session))
                        .sendTo(mainInfoReceiver(this.session));
            }
            mainEntity.spawnFor(mainSpawnReceiver(this.session));
            // The entity id is boxed and mapped to a boxed false in the session's hit map. An id
            // therefore starts out as not hit, and the map key is the same id that storeMainId
            // records below.
            hitsForMain(this.session).put(boxMainId(mainEntity.getEntityId()), boxMainHit(false));
            // proceed now carries keepMainInfo's answer. Where the flag broke out early, it still
            // holds hasMainInfo's value, and the next block ignores it because that break comes
            // first.
            proceed = keepMainInfo();
        }
        mainStored: {
            mainRemoved: {
                // The flag skips removal, storeMainId and spawnSideEntities together, which is why
                // the main id is never stored on that route.
                if (alternate) {
                    break mainStored;
                }
                if (proceed) {
                    break mainRemoved;
                }
                // The removal is skipped if either keepMainInfo or the session's own keepsMainInfo
                // says true. REMOVE_PLAYER is sent only when both say false.
                proceed = keepsMainInfo(this.session);
                if (alternate) {
                    break mainStored;
                }
                if (proceed) {
                    break mainRemoved;
                }
                // REMOVE_PLAYER goes out after the spawn. It drops only the info entry, while the
                // spawned entity stays in place for the receiver.
                mainRemoveInfo(EnumWrappers.PlayerInfoAction.REMOVE_PLAYER, mainRemoveInfoFlag(),
                        mainRemoveInfoTracker(this.session)).sendTo(mainRemoveReceiver(this.session));
            }
            // The main id is stored whether or not the removal packet was sent. proceed is then
            // reused to mean "spawn the side pair".
            storeMainId(this.session, mainEntity.getEntityId());
            proceed = spawnSideEntities();
        }
        scheduled: {
            sidesDone: {
                if (alternate) {
                    break scheduled;
                }
                // With spawnSideEntities false, the side and opposite entities are skipped, but
                // the despawn task is still scheduled for the main entity.
                if (!proceed) {
                    break sidesDone;
                }
                sideAssigned: {
                    sideFallback: {
                        // The side tracker comes from the side pool by the UUID of
                        // sideProfileSource's player when useTargetProfileForSide is true.
                        // Otherwise a fresh side tracker is used.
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
                // The yaw is cut to an int before 10 is added, so a yaw of 90.7 gives 100 as the
                // input to sideRadians. The same angle feeds both the X and the Z offset below.
                double sideAngle = sideRadians((int) sideYawSource(this.session).getLocation().getYaw() + 10);
                // The offset is 1.7 times sideOffsetX and sideOffsetZ of that angle, with a height
                // of sideRandomHeight / 2 - 1. For example, a random height of 1.0 puts the entity
                // 0.5 blocks below the anchor, and 0.0 puts it a full block below.
                NpcEntity sideEntity = createSideEntity(sideAnchorPlayer(this.session).getLocation()
                        .add(1.7 * sideOffsetX(sideAngle), sideRandomHeight(AAC.random) / 2.0F - 1.0F,
                                1.7 * sideOffsetZ(sideAngle)).toVector(), true,
                        sideEntityTracker(this.session), sideEntityTarget(this.session));
                // The side entity gets the same add-info, spawn and hit-map steps as the main
                // entity, but here the ADD_PLAYER packet is always sent, with no check first.
                sideAddInfo(EnumWrappers.PlayerInfoAction.ADD_PLAYER, sideAddInfoFlag(), sideAddInfoTracker(this.session))
                        .sendTo(sideInfoReceiver(this.session));
                sideEntity.spawnFor(sideSpawnReceiver(this.session));
                hitsForSide(this.session).put(boxSideId(sideEntity.getEntityId()), boxSideHit(false));
                // The removal packet is built here, before the spawn-related bookkeeping finishes.
                // It is only sent at the start of the opposite block, once the side entity is
                // already spawned and in the hit map.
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
                            // The side id is stored before the opposite entity's tracker is
                            // chosen, so a failure in the opposite steps still leaves the side id
                            // recorded.
                            storeSideId(owner, sideEntity.getEntityId());
                            // This follows the same choice as the side entity: the pooled tracker
                            // is looked up by oppositeProfileSource's UUID, and otherwise control
                            // falls through to a fresh opposite tracker.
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
                    // The fresh opposite tracker is assigned to owner, which every route into this
                    // line has set to the session.
                    assignFreshOppositeTracker(owner, freshOppositeTracker(freshOppositeTrackerPool()));
                }
                // The input is the int yaw plus 170 rather than plus 10. A yaw of 90 gives 260
                // here against 100 for the side entity, so the two inputs are always 160 apart.
                double oppositeAngle = oppositeRadians((int) oppositeYawSource(this.session).getLocation().getYaw() + 170);
                NpcEntity oppositeEntity = createOppositeEntity(oppositeAnchorPlayer(this.session).getLocation()
                        .add(1.7 * oppositeOffsetX(oppositeAngle), oppositeRandomHeight(AAC.random) / 2.0F - 1.0F,
                                1.7 * oppositeOffsetZ(oppositeAngle)).toVector(),
                        true, oppositeEntityTracker(this.session), oppositeEntityTarget(this.session));
                // The opposite entity goes through the full sequence of add info, spawn, hit-map
                // entry false, remove info, and store id. Unlike the side entity, its id is stored
                // last.
                oppositeAddInfo(EnumWrappers.PlayerInfoAction.ADD_PLAYER, oppositeAddInfoFlag(),
                        oppositeAddInfoTracker(this.session)).sendTo(oppositeInfoReceiver(this.session));
                oppositeEntity.spawnFor(oppositeSpawnReceiver(this.session));
                hitsForOpposite(this.session).put(boxOppositeId(oppositeEntity.getEntityId()), boxOppositeHit(false));
                oppositeRemoveInfo(EnumWrappers.PlayerInfoAction.REMOVE_PLAYER, oppositeRemoveInfoFlag(),
                        oppositeRemoveInfoTracker(this.session)).sendTo(oppositeRemoveReceiver(this.session));
                storeOppositeId(this.session, oppositeEntity.getEntityId());
            }
            // The despawn task runs on the main thread after despawnDelay ticks and gets this
            // runner. The task id the scheduler returns is kept in the session.
            storeTaskId(this.session,
                    Bukkit.getScheduler().scheduleSyncDelayedTask(pluginOf(this.session), new DespawnTask(this),
                            despawnDelay(this.session)));
        }
        // finishSpawn runs on every path that got past the player check, including the flag route
        // where nothing was spawned.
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
                // Four 32-bit key words are built from the first eight key characters. A key
                // shorter than eight characters fails with an index error, which becomes the
                // BootstrapMethodError.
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
                // Each word packs two characters, with the odd-index one in the high half. The
                // characters 'A' (0x41) and 'B' (0x42) give keys[0] = 0x42 << 16 | 0x41 =
                // 0x00420041.
                keys[0] = keyChars[1] << 16 | keyChars[0];
                keys[1] = keyChars[3] << 16 | keyChars[2];
                keys[2] = keyChars[5] << 16 | keyChars[4];
                keys[3] = keyChars[7] << 16 | keyChars[6];
                int dataAttempt = 0;
                char[] data;
                // This is the same char[]-then-String fallback as for the key. When the payload
                // already is a char[], that array is the one decoded in place below, since a cast
                // makes no copy.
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
                // The characters are XORed one by one with a stream made from four state words.
                // The state is never reset, so each eight-character block depends on every block
                // before it.
                int length = data.length;
                for (int index = 0; index < length; index++) {
                    // The state words are stirred for 48 rounds at indices 0, 8, 16 and so on.
                    // Every character in a block is then XORed with one of the four words fixed
                    // for that block.
                    if (index % 8 == 0) {
                        for (int round = 0; round <= 47; round++) {
                            // All arithmetic is on int and wraps on overflow, and >> is the signed
                            // shift. Round r adds key word r % 4 plus r, so rounds 0 to 3 use keys
                            // 0 to 3 with 0 to 3 added.
                            mixB += mixA + (mixA << 6 ^ mixA >> 8) + (keys[round % 4] + round);
                            mixA += mixB + (mixB << 6 ^ mixB >> 8) + (keys[round % 4] + round);
                            mixD += mixC + (mixC << 6 ^ mixC >> 8) + (keys[round % 4] + round);
                            mixC += mixD + (mixD << 6 ^ mixD >> 8) + (keys[round % 4] + round);
                        }
                    }
                    // Positions 0 and 4 use bits 16 to 31 of mixA, and 1 and 5 the low 16 bits of
                    // mixB. Positions 2 and 6 use the high half of mixC, and 3 and 7 the low half
                    // of mixD. The char cast keeps only the low 16 bits of each XOR.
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
                // The decoded layout is as follows. data[0] is the kind and data[1] is the class
                // name length n, with the name at 2 to n+1. data[n+2] is the member name length m,
                // with the name from n+3, and the descriptor fills the rest. With n = 5 and m = 3,
                // the name length sits at 7, the member name at 8 to 10, and the descriptor from
                // 11.
                Class owner = Class.forName(new String(data, 2, data[1]));
                MethodHandle found;
                // Only kind 184 is looked up as a static method. Every other kind value is looked
                // up as a virtual method on the owner class.
                switch (data[0]) {
                    // 184 is the invokestatic opcode
                    case '\u00b8':
                        // The descriptor is parsed with this class's loader, so the types it names
                        // must be visible from that loader. caller must be a Lookup, or the cast
                        // fails into the BootstrapMethodError.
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
                // asType adapts the found handle to the call site's type, for example by boxing or
                // casting receivers passed as Object. An impossible adaptation throws and takes
                // the same failure exit.
                handle = found.asType((MethodType) type);
            } catch (Exception linkFailure) {
                continue;
            }
            // The site is constant, so once linked its target never changes. CallSiteLinkage.site
            // then checks that target's type against the one the wrapper asked for.
            return new ConstantCallSite(handle);
        }
        throw new BootstrapMethodError();
    }

    /**
     * Slot 0 resolves the session's player, and run() calls this first. The linked target has type
     * (Object)Player, and that is exactly what invokeExact is called with here, so a different
     * argument or result type would throw WrongMethodTypeException.
     */
    private static Player resolvePlayer(Object target) {
        // A null slot means no thread has linked it yet. Two threads may both link, but keep
        // returns the first stored entry to both of them.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                // A link failure is stored as well, so every later call rethrows the same error
                // from get() instead of running bootstrap again.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            // pass rethrows anything the target throws, checked exceptions included, unwrapped and
            // unchanged.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 1 holds the handle to the bootstrap method itself, and every wrapper fetches it on its
     * slow path. A ReflectiveOperationException from the lookup is turned into the matching
     * LinkageError and cached, so every wrapper linked afterwards fails with that same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CallSiteLinker.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Four Object parameters and an Object result, which is bootstrap's own signature. findStatic
     * needs this type to match it exactly.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (Object)Player, shared by every wrapper that maps one argument to a Player.
     */
    private static MethodType playerLookupType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Player.class, parameters);
    }

    /**
     * Slot 2 is a no-argument boolean call. run() uses its result both as useProfile and to choose
     * the pooled tracker route.
     */
    private static boolean shouldSkip() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * ()boolean, the type shared by all the no-argument flag wrappers.
     */
    private static MethodType booleanType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Slot 3 takes two arguments; run() passes the session and a freshly made tracker, and the
     * NpcTracker it returns is ignored there.
     */
    private static NpcTracker trackerFor(Object target, Object tracker) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", trackerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (NpcTracker) ((CallSite) linked.get()).getTarget().invokeExact(target, tracker);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (Object, Object)NpcTracker is used by the two-argument tracker wrappers. Each of them still
     * has its own slot and payload, so sharing the type does not share the target.
     */
    private static MethodType trackerType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(NpcTracker.class, parameters);
    }

    /**
     * Slot 4 has the same type as slot 3 but is linked on its own. run() passes the pool first and
     * the id second.
     */
    private static NpcTracker createTracker(Object pool, Object id) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", trackerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (NpcTracker) ((CallSite) linked.get()).getTarget().invokeExact(pool, id);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 53 returns an NpcFactory with no arguments. Slot numbers do not follow the order of the
     * methods, and no two wrappers shown here share a slot.
     */
    private static NpcFactory npcFactory() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(53,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npcFactoryType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(53, null, error);
            }
        }
        try {
            return (NpcFactory) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * ()NpcFactory, shared by the factory wrappers in slots 11, 16, 20 and 53.
     */
    private static MethodType npcFactoryType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(NpcFactory.class, parameters);
    }

    /**
     * Slot 6 maps one argument to a UUID. The cast and invokeExact must keep the (Object)UUID
     * shape that npcUuidType describes.
     */
    private static UUID npcUuidSite6(Object target) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npcUuidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (UUID) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (Object)UUID, used by slots 6, 12 and 17.
     */
    private static MethodType npcUuidType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(UUID.class, parameters);
    }

    /**
     * Slot 7 maps one argument to an NpcTracker through npcTrackerType.
     */
    private static NpcTracker npcTrackerSite7(Object target) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npcTrackerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (NpcTracker) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (Object)NpcTracker, shared by every one-argument tracker wrapper that uses it.
     */
    private static MethodType npcTrackerType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(NpcTracker.class, parameters);
    }

    /**
     * Slot 8 takes a target and a primitive boolean. The boolean stays unboxed all the way to
     * invokeExact, as npcFlagType requires.
     */
    private static boolean npcFlagSite8(Object target, boolean flag) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npcFlagType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target, flag);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (Object, boolean)boolean; changing the second parameter to Boolean would no longer match
     * what the wrapper passes.
     */
    private static MethodType npcFlagType() {
        Class<?>[] parameters = {Object.class, boolean.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Slot 9 uses the two-argument tracker type, with the arguments passed in the same order they
     * were received.
     */
    private static NpcTracker npcTrackerPairSite9(Object first, Object second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", trackerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (NpcTracker) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 10 has the same shape as slot 9 and is linked separately to its own payload.
     */
    private static NpcTracker npcTrackerPairSite10(Object first, Object second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", trackerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (NpcTracker) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 11 is a second no-argument NpcFactory site and is cached apart from slot 53.
     */
    private static NpcFactory npcFactorySite11() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npcFactoryType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (NpcFactory) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 12 maps one argument to a UUID, the same shape as slot 6.
     */
    private static UUID npcUuidSite12(Object target) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npcUuidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (UUID) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 13 returns a primitive boolean with no arguments. A failure to link here shows up only
     * when this wrapper is first called.
     */
    private static boolean npcStateSite13() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 14 takes two arguments and returns an NpcTracker through trackerType.
     */
    private static NpcTracker npcTrackerPairSite14(Object first, Object second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", trackerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (NpcTracker) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 15 has the same two-argument tracker shape as slot 14.
     */
    private static NpcTracker npcTrackerPairSite15(Object first, Object second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", trackerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (NpcTracker) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 16 is another no-argument NpcFactory site.
     */
    private static NpcFactory npcFactorySite16() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npcFactoryType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (NpcFactory) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 17 maps one argument to a UUID.
     */
    private static UUID npcUuidSite17(Object target) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npcUuidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (UUID) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 18 takes two arguments and returns an NpcTracker.
     */
    private static NpcTracker npcTrackerPairSite18(Object first, Object second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", trackerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (NpcTracker) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 19 maps one argument to an NpcTracker.
     */
    private static NpcTracker npcTrackerSite19(Object target) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npcTrackerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (NpcTracker) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 20 is the last of the four no-argument NpcFactory sites.
     */
    private static NpcFactory npcFactorySite20() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npcFactoryType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (NpcFactory) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    // Call wrappers. Each one links its call site on first use, keeps it (or the
    // linkage error) in a numbered cell, and then invokes the cached target exactly.

    private static CheckResult checkResultOf(Object c, boolean hit, Object p, Object detail) {
        // Slot 21 builds a CheckResult from a receiver, a primitive boolean and two objects. The
        // boolean must stay primitive to match checkResultOfType.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(21);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(21,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                checkResultOfType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                // The cached failure makes this slot fail fast on every later call, in the same
                // way as all the other slots.
                cell = CallSiteLinkage.keep(21, null, e);
            }
        }
        try {
            return (CheckResult) ((CallSite) cell.get()).getTarget().invokeExact(c, hit, p, detail);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (Object, boolean, Object, Object)CheckResult, shared with slots 56 and 86.
     */
    private static MethodType checkResultOfType() {
        return MethodType.methodType(CheckResult.class, Object.class, boolean.class, Object.class, Object.class);
    }

    private static float floatOf(Object src) {
        // Slot 22 reads a primitive float from one argument, through floatOfType.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(22);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(22,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                floatOfType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(22, null, e);
            }
        }
        try {
            return (float) ((CallSite) cell.get()).getTarget().invokeExact(src);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (Object)float, used by slots 22, 24, 58 and 88.
     */
    private static MethodType floatOfType() {
        return MethodType.methodType(float.class, Object.class);
    }

    private static double doubleValue() {
        // Slot 23 returns a primitive double and takes no arguments.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(23);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(23,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                doubleValueType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(23, null, e);
            }
        }
        try {
            return (double) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * ()double, the type with no parameters.
     */
    private static MethodType doubleValueType() {
        return MethodType.methodType(double.class);
    }

    private static float secondFloatOf(Object src) {
        // Slot 24 has the same float shape as slot 22 and its own slot.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(24);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(24,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                floatOfType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(24, null, e);
            }
        }
        try {
            return (float) ((CallSite) cell.get()).getTarget().invokeExact(src);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Player playerFor(Object src) {
        // Slot 25 maps one argument to a Player.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(25);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(25,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                playerLookupType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(25, null, e);
            }
        }
        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(src);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static boolean booleanCheck() {
        // Slot 26 is a no-argument boolean site.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(26);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(26,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                booleanType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(26, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static NpcTracker npcTrackerFor(Object src) {
        // Slot 27 maps one argument to an NpcTracker.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(27);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(27,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                npcTrackerType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(27, null, e);
            }
        }
        try {
            return (NpcTracker) ((CallSite) cell.get()).getTarget().invokeExact(src);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Player playerForSecond(Object src) {
        // Slot 28 maps one argument to a Player.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(28);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(28,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                playerLookupType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(28, null, e);
            }
        }
        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(src);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static boolean isPresent(Object src) {
        // Slot 29 tests one argument and returns a primitive boolean.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(29);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(29,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                isPresentType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(29, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(src);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (Object)boolean, shared by slots 29 and 39.
     */
    private static MethodType isPresentType() {
        return MethodType.methodType(boolean.class, Object.class);
    }

    private static Player playerForThird(Object src) {
        // Slot 30 maps one argument to a Player.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(30);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(30,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                playerLookupType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(30, null, e);
            }
        }
        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(src);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static CheckOutcome checkOutcomeOf(Object c, boolean hit, Object metadata) {
        // Slot 31 builds a CheckOutcome from a receiver, a primitive boolean and one object.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(31);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(31,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                checkOutcomeType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(31, null, e);
            }
        }
        try {
            return (CheckOutcome) ((CallSite) cell.get()).getTarget().invokeExact(c, hit, metadata);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (Object, boolean, Object)CheckOutcome, used by slots 31, 64, 71, 94 and 102.
     */
    private static MethodType checkOutcomeType() {
        return MethodType.methodType(CheckOutcome.class, Object.class, boolean.class, Object.class);
    }

    private static boolean booleanCheckSecond() {
        // Slot 32 is a no-argument boolean site.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(32);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(32,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                booleanType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(32, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static NpcTracker npcTrackerForSecond(Object src) {
        // Slot 33 maps one argument to an NpcTracker.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(33);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(33,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                npcTrackerType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(33, null, e);
            }
        }
        try {
            return (NpcTracker) ((CallSite) cell.get()).getTarget().invokeExact(src);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Player playerForFourth(Object src) {
        // Slot 34 maps one argument to a Player.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(34);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(34,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                playerLookupType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(34, null, e);
            }
        }
        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(src);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Integer integerOf(int value) {
        // Slot 35 takes a primitive int and returns an Integer, which fits boxing, so a null
        // result from the target would stay null here.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(35);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(35,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                integerType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(35, null, e);
            }
        }
        try {
            return (Integer) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (int)Integer, shared by slots 35, 68 and 98.
     */
    private static MethodType integerType() {
        return MethodType.methodType(Integer.class, int.class);
    }

    private static Boolean boxBoolean(boolean value) {
        // Slot 36 takes a primitive boolean and returns a Boolean.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(36);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(36,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxBooleanType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(36, null, failure);
            }
        }
        try {
            return (Boolean) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (boolean)Boolean, used by slots 36 and 69.
     */
    private static MethodType boxBooleanType() {
        Class<?>[] spec = {boolean.class};
        return MethodType.methodType(Boolean.class, spec);
    }

    private static Map mapOf(Object value) {
        // Slot 37 maps one argument to a raw Map, and the caller is left to cast the keys and
        // values.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(37);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(37,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mapOfType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(37, null, failure);
            }
        }
        try {
            return (Map) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (Object)Map, shared by slots 37, 70 and 100.
     */
    private static MethodType mapOfType() {
        Class<?>[] spec = {Object.class};
        return MethodType.methodType(Map.class, spec);
    }

    private static boolean flagFour() {
        // Slot 38 is a no-argument boolean site.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(38);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(38,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(38, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static boolean matches(Object value) {
        // Slot 39 tests one argument, the same shape as slot 29.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(39);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(39,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", isPresentType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(39, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Player findPlayer(Object value) {
        // Slot 40 maps one argument to a Player.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(40);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(40,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(40, null, failure);
            }
        }
        try {
            return (Player) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static CheckOutcome checkOutcome(Object result, boolean failed, Object player) {
        // Slot 64 sits here among slots 38 to 43, so the slot number, not the method's place in
        // the class, decides which payload it uses.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(64);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(64,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", checkOutcomeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(64, null, error);
            }
        }
        try {
            return (CheckOutcome) ((CallSite) linked.get()).getTarget().invokeExact(result, failed, player);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static boolean flagTwo() {
        // Slot 42 is a no-argument boolean site.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(42);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(42,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(42, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static NpcTracker trackerOf(Object value) {
        // Slot 43 maps one argument to an NpcTracker.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(43);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(43,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npcTrackerType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(43, null, failure);
            }
        }
        try {
            return (NpcTracker) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static int intOf(Object value, int index) {
        // Slot 44 takes an object and a primitive int and returns a primitive int.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(44);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(44,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intOfType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(44, null, failure);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(value, index);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (Object, int)int, shared by slots 44, 75, 105 and 106.
     */
    private static MethodType intOfType() {
        Class<?>[] spec = {Object.class, int.class};
        return MethodType.methodType(int.class, spec);
    }

    private static boolean flagThree() {
        // Slot 45 is a no-argument boolean site.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(45);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(45,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(45, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static boolean flagOne() {
        // Slot 46 is a no-argument boolean site.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(46);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(46,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(46, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static NpcTracker linkTracker(Object value, Object other) {
        // Slot 47 takes two arguments and returns an NpcTracker.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(47);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(47,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", trackerType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(47, null, failure);
            }
        }
        try {
            return (NpcTracker) ((CallSite) linkage.get()).getTarget().invokeExact(value, other);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static NpcTracker pairTracker(Object value, Object other) {
        // Slot 48 has the same two-argument tracker shape as slot 47.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(48);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(48,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", trackerType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(48, null, failure);
            }
        }
        try {
            return (NpcTracker) ((CallSite) linkage.get()).getTarget().invokeExact(value, other);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static SharedContext sharedContext() {
        // Slot 49 returns a SharedContext with no arguments, using contextType.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(49);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(49,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", contextType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(49, null, failure);
            }
        }
        try {
            return (SharedContext) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Player findPlayerAlt(Object value) {
        // Slot 50 maps one argument to a Player.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(50);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(50,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(50, null, failure);
            }
        }
        try {
            return (Player) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static NpcTracker lookupTracker(Object value, Object other) {
        // Slot 51 takes two arguments and returns an NpcTracker.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(51);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(51,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", trackerType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(51, null, failure);
            }
        }
        try {
            return (NpcTracker) ((CallSite) linkage.get()).getTarget().invokeExact(value, other);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static NpcTracker npcTracker(Object factory) {
        // Slot 52 maps one argument to an NpcTracker through npcTrackerType.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(52,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npcTrackerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(52, null, error);
            }
        }
        try {
            return (NpcTracker) ((CallSite) linked.get()).getTarget().invokeExact(factory);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static double doubleOne(double input) {
        // Slot 54 maps a primitive double to a primitive double, with no boxing at either end.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(54);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(54,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(54, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * (double)double, shared by slots 54, 57, 59, 84, 87 and 89.
     */
    private static MethodType doubleType() {
        return MethodType.methodType(double.class, double.class);
    }

    private static Player playerOne(Object target) {
        // Slot 55 maps one argument to a Player.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(55);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(55,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(55, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static CheckResult checkResult(Object check, boolean exempt, Object player, Object fallback) {
        // Slot 56 has the same four-argument CheckResult shape as slot 21.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(56);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(56,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", checkResultOfType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(56, null, error);
            }
        }
        try {
            return (CheckResult) ((CallSite) linked.get()).getTarget().invokeExact(check, exempt, player, fallback);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static double doubleTwo(double input) {
        // Slot 57 is a double-to-double site.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(57);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(57,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(57, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static float floatValue(Object input) {
        // Slot 58 reads a primitive float from one argument.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(58);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(58,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", floatOfType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(58, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static double doubleThree(double input) {
        // Slot 59 is a double-to-double site.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(59);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(59,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(59, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static Player playerTwo(Object target) {
        // Slot 60 maps one argument to a Player.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(60);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(60,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(60, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static NpcTracker npcTrackerTwo(Object factory) {
        // Slot 61 maps one argument to an NpcTracker.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(61);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(61,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npcTrackerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(61, null, error);
            }
        }
        try {
            return (NpcTracker) ((CallSite) linked.get()).getTarget().invokeExact(factory);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static Player playerThree(Object target) {
        // Slot 62 maps one argument to a Player.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(62);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(62,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(62, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static Player playerFour(Object target) {
        // Slot 63 maps one argument to a Player.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(63);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(63,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(63, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static boolean booleanValue() {
        // Slot 65 is a no-argument boolean site.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(65);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(65,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(65, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static NpcTracker npcTrackerThree(Object factory) {
        // Slot 66 maps one argument to an NpcTracker.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(66);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(66,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npcTrackerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(66, null, error);
            }
        }
        try {
            return (NpcTracker) ((CallSite) linked.get()).getTarget().invokeExact(factory);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    // Each method below links its invokedynamic call site once, caches it in
    // its cell, and then invokes the linked target.

    private static Player playerAt67(Object p0) {
        // Slot 67 maps one argument to a Player.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(67);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(67,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(67, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Integer integerAt68(int p0) {
        // Slot 68 boxes a primitive int into an Integer through its target.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(68);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(68,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", integerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(68, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Boolean booleanAt69(boolean p0) {
        // Slot 69 turns a primitive boolean into a Boolean.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(69);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(69,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxBooleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(69, null, error);
            }
        }
        try {
            return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Map mapAt70(Object p0) {
        // Slot 70 maps one argument to a raw Map.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(70);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(70,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mapOfType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(70, null, error);
            }
        }
        try {
            return (Map) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static CheckOutcome outcomeAt71(Object p0, boolean p1, Object p2) {
        // Slot 71 builds a CheckOutcome from a receiver, a boolean and one object.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(71);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(71,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", checkOutcomeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(71, null, error);
            }
        }
        try {
            return (CheckOutcome) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static boolean flagAt72() {
        // Slot 72 is a no-argument boolean site.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(72);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(72,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(72, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static PlayerRecord recordAt73(Object p0) {
        // Slot 73 maps one argument to a PlayerRecord, using the type that recordFromObjectType
        // returns.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(73);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(73,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", recordFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(73, null, error);
            }
        }
        try {
            return (PlayerRecord) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Player playerAt74(Object p0) {
        // Slot 74 maps one argument to a Player.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(74);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(74,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(74, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static int intAt75(Object p0, int p1) {
        // Slot 75 takes an object and an int and returns an int.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(75);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(75,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intOfType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(75, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static boolean flagAt76() {
        // Slot 76 is a no-argument boolean site.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(76);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(76,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(76, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static PlayerRecord recordAt77(Object p0, Object p1) {
        // Slot 77 builds a PlayerRecord from two arguments, using the type from
        // recordFromPairType.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(77);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(77,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", recordFromPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(77, null, error);
            }
        }
        try {
            return (PlayerRecord) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static PlayerRecord recordAt78(Object p0, Object p1) {
        // Slot 78 has the same two-argument PlayerRecord shape as slot 77.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(78);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(78,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", recordFromPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(78, null, error);
            }
        }
        try {
            return (PlayerRecord) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static RecordStore storeAt79() {
        // Slot 79 returns a RecordStore with no arguments, through storeType.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(79);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(79,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", storeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(79, null, error);
            }
        }
        try {
            return (RecordStore) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Player playerAt80(Object p0) {
        // Slot 80 maps one argument to a Player.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(80);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(80,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(80, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static PlayerRecord recordAt81(Object p0, Object p1) {
        // Slot 81 builds a PlayerRecord from two arguments.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(81);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(81,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", recordFromPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(81, null, error);
            }
        }
        try {
            return (PlayerRecord) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static NpcTracker trackerCall81(Object source) {
        // From here on, each method name's number is one lower than its slot; this one uses slot
        // 82.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(82);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(82,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", trackerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(82, null, error);
            }
        }
        try {
            return (NpcTracker) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static SharedContext contextCall82() {
        // Slot 83 returns a SharedContext with no arguments.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(83);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(83,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", contextType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(83, null, error);
            }
        }
        try {
            return (SharedContext) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static double doubleCall83(double value) {
        // Slot 84 is a double-to-double site.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(84);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(84,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(84, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Player playerCall84(Object source) {
        // Slot 85 maps one argument to a Player.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(85);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(85,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(85, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static CheckResult checkResultCall85(Object receiver, boolean flag, Object first, Object second) {
        // Slot 86 builds a CheckResult from a receiver, a boolean and two objects.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(86);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(86,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", checkResultOfType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(86, null, error);
            }
        }
        try {
            return (CheckResult) ((CallSite) linked.get()).getTarget().invokeExact(receiver, flag, first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static double doubleCall86(double value) {
        // Slot 87 is a double-to-double site.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(87);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(87,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(87, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static float floatCall87(Object source) {
        // Slot 88 reads a primitive float from one argument.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(88);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(88,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", floatOfType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(88, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static double doubleCall88(double value) {
        // Slot 89 is a double-to-double site.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(89);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(89,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(89, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Player playerCall89(Object source) {
        // Slot 90 maps one argument to a Player.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(90);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(90,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(90, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static NpcTracker trackerCall90(Object source) {
        // This wrapper uses slot 91.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(91);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(91,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", trackerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(91, null, error);
            }
        }
        try {
            return (NpcTracker) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Player playerCall91(Object source) {
        // Slot 92 maps one argument to a Player.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(92);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(92,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(92, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Player playerCall92(Object source) {
        // Slot 93 maps one argument to a Player.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(93);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(93,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(93, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static CheckOutcome checkOutcomeCall93(Object receiver, boolean flag, Object argument) {
        // Slot 94 builds a CheckOutcome from a receiver, a boolean and one argument.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(94);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(94,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", checkOutcomeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(94, null, error);
            }
        }
        try {
            return (CheckOutcome) ((CallSite) linked.get()).getTarget().invokeExact(receiver, flag, argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static boolean flagCall94() {
        // Slot 95 is a no-argument boolean site.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(95);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(95,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(95, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static NpcTracker trackerCall95(Object source) {
        // This wrapper uses slot 96.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(96);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(96,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", trackerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(96, null, error);
            }
        }
        try {
            return (NpcTracker) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
    /**
     * An immutable cache entry holding either a linked value, such as a CallSite or a
     * MethodHandle, or the LinkageError that linking raised. Every wrapper stores its entry here.
     */
    private static final class CallSiteLinkage {
        /**
         * There are 110 slots, for indices 0 to 109, and a null slot means not yet linked. The
         * atomic array makes an entry stored by one thread visible to the others without locking.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<>(110);
        /**
         * The linked object. It is null when error is set, and then get() throws before returning
         * it.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * If another thread stored first, this freshly built entry is thrown away, and the caller
         * gets and uses the stored one. Every caller of a slot therefore ends up with the same
         * site or the same error.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // The first linkage stored in a cell wins; later ones return the stored entry.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * The cached error instance is rethrown on each call, so repeated failures from one slot
         * share one stack trace.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with the lookup, name, type and extra argument the wrappers pass, so
         * arguments[2] is the MethodType that was asked for. An Error passes through unchanged,
         * and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The linked target's type must equal the wrapper's type exactly. The invokeExact
                // in each wrapper relies on this, because a site that fails here is cached as a
                // failure and never invoked.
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

        /**
         * Checks that the bootstrap takes at least two parameters and that the first is a Lookup,
         * then runs it. The result is passed through an identity handle of the class given in
         * arguments[2], which casts it to that class or throws ClassCastException, and that
         * exception is then wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0)
                        != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective lookup failure into the LinkageError it stands for. A cause that
         * already is a LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // The default is IncompatibleClassChangeError. A ClassNotFoundException, for example,
            // matches none of the three checks below, keeps this type, and keeps itself as the
            // cause when it has no cause of its own.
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
            // The cause is the underlying exception when there is one, otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Throws any throwable without declaring it: T is erased, so the cast checks nothing at
         * runtime. The RuntimeException return type lets callers write "throw pass(x)" so the
         * compiler treats the path as ending, but the method always throws and never returns.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }

    /**
     * Slot 97 maps one argument to a Player. The wrappers from here on write the whole link step
     * on one line but behave like the others.
     */
    private static Player toPlayer(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(97);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(97, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(), ""), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(97, null, thrown);
            }
        }
        try {
            return (Player) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 98 turns a primitive int into an Integer.
     */
    private static Integer boxInt(int value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(98);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(98, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", integerType(), ""), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(98, null, thrown);
            }
        }
        try {
            return (Integer) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 100 maps one argument to a raw Map.
     */
    private static Map toMap(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(100);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(100, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mapOfType(), ""), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(100, null, thrown);
            }
        }
        try {
            return (Map) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 101 maps one argument to a Player.
     */
    private static Player getPlayer(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(101);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(101, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(), ""), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(101, null, thrown);
            }
        }
        try {
            return (Player) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 102 builds a CheckOutcome from a player, a boolean and one more object.
     */
    private static CheckOutcome makeOutcome(Object player, boolean failed, Object info) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(102);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(102, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", checkOutcomeType(), ""), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(102, null, thrown);
            }
        }
        try {
            return (CheckOutcome) ((CallSite) linkage.get()).getTarget().invokeExact(player, failed, info);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 103 is a no-argument boolean site.
     */
    private static boolean isReady() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(103);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(103, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(), ""), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(103, null, thrown);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 104 maps one argument to a CheckResult, using the type from typeToCheckResult.
     */
    private static CheckResult toCheckResult(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(104);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(104, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeToCheckResult(), ""), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(104, null, thrown);
            }
        }
        try {
            return (CheckResult) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 105 takes an object and an int and returns an int.
     */
    private static int applyInt(Object owner, int argument) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(105);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(105, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intOfType(), ""), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(105, null, thrown);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(owner, argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 106 has the same (Object, int)int shape as slot 105, with its own slot and payload.
     */
    private static int applyIntAlt(Object owner, int argument) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(106);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(106, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intOfType(), ""), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(106, null, thrown);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(owner, argument);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 107 maps one argument to the plugin's AAC main class.
     */
    private static AAC toAAC(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(107);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(107, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeToAAC(), ""), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(107, null, thrown);
            }
        }
        try {
            return (AAC) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (Object)AAC; the array is filled one element at a time, which gives the same type as the
     * array literals used elsewhere.
     */
    private static MethodType typeToAAC() {
        Class<?>[] parameters = new Class<?>[1];
        parameters[0] = Object.class;
        return MethodType.methodType(AAC.class, parameters);
    }

    /**
     * Slot 108 maps one argument to a primitive int.
     */
    private static int toInt(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(108);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(108, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeToInt(), ""), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(108, null, thrown);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (Object)int, the single-argument int type.
     */
    private static MethodType typeToInt() {
        Class<?>[] parameters = new Class<?>[1];
        parameters[0] = Object.class;
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Slot 109, the highest index the array allows, calls a void target for its side effect only.
     */
    private static void consume(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(109);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(109, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeToVoid(), ""), null);
            } catch (LinkageError thrown) {
                linkage = CallSiteLinkage.keep(109, null, thrown);
            }
        }
        // No cast goes around invokeExact here, so the call's type ends in void, which matches
        // typeToVoid. Adding a cast would change the type and make the exact call fail.
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * (Object)void, the type of the void-returning site in slot 109.
     */
    private static MethodType typeToVoid() {
        Class<?>[] parameters = new Class<?>[1];
        parameters[0] = Object.class;
        return MethodType.methodType(void.class, parameters);
    }
}
