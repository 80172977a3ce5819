/*
 * Runs a task that first stores a profile for a CheckFlags owner, then sends the data and
 * ProtocolLib player-info packets for up to three bot entities placed near players reached through
 * that owner, and records each entity id with a false state. After the bots it schedules a delayed
 * follow-up task on the Bukkit scheduler and calls finishRun. The static helpers each read a
 * numbered slot in CallSiteCell.cells, and on first use they link a CallSite through the private
 * bootstrap method, which turns its key and spec arguments into a class, a member name and a
 * descriptor and binds a static or virtual MethodHandle. A slot is written once, with either the
 * linked site or the LinkageError from linking, and every later call sees that first result.
 */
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
import java.util.UUID;
import java.util.Map;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

// Picks a profile, spawns the fake entities around the owner's player and schedules the follow-up task.
class CallSiteDispatch implements Runnable {
    /**
     * The owner whose profiles, bot ids, state maps and packet receivers run reads and writes. It
     * is final, so DelayedTask, which receives this dispatch object, reaches the same owner that
     * run used.
     */
    final CheckFlags owner;

    /**
     * Only stores the owner. Nothing is linked, sent or scheduled until run is called, so creating
     * the task has no other effect.
     */
    CallSiteDispatch(CheckFlags owner) {
        this.owner = owner;
    }

    /**
     * Runs three phases in a fixed order: choose and store a profile, send the first bot, then
     * either send the two side bots and schedule the follow-up task or skip both. finishRun is
     * reached on every path that neither returns early nor throws. The labelled blocks only route
     * control. Every catch chain in them hands the same RuntimeException object from variable to
     * variable and ends in a plain throw, so a failure in any helper leaves run unchanged and
     * finishRun is not called.
     */
    @Override
    public void run() {
        // FlowGuard.enabled is read once into skip, and every later branch tests this local, so a
        // change to the static field during the run has no effect on it. With skip false, control
        // follows the paths described below. With skip true, some steps are jumped over: the first
        // bot's info and spawn packets, the tab-list handling and the storing of the first id, and
        // the whole side-bot and scheduling phase.
        boolean skip = FlowGuard.enabled;
        try {
            // A null result from playerOf ends run before any profile is stored, any packet is
            // sent or any task is scheduled, and finishRun is not called on that path.
            if (playerOf(this.owner) == null) {
                return;
            }
        } catch (RuntimeException e) {
            // The catch rethrows the exception object it caught, so the exception leaves run
            // exactly as playerOf threw it.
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
                                        // Profile choice with skip false. If the primary flag is
                                        // true, a profile built from the factory and the owner's
                                        // UUID is stored. If storedProfile then reads back null,
                                        // the profile flag is cleared and a fallback profile is
                                        // stored as well. If the primary flag is false, the
                                        // secondary flag chooses between a secondary profile and
                                        // the default profile. One store ends the phase in each
                                        // case, except the null read-back case, which makes two.
                                        flag = primaryProfileEnabled();
                                        if (skip) {
                                            // With skip set, the primary flag's value is reused in
                                            // the secondary step without calling
                                            // secondaryProfileEnabled. A true value stores the
                                            // secondary profile, and the default profile is stored
                                            // after it, because the exit after the secondary store
                                            // also requires skip to be false.
                                            break l3;
                                        }
                                        if (!flag) {
                                            break l4;
                                        }
                                    } catch (RuntimeException e4) {
                                        // Throwing e4 inside its own try and catching it at once
                                        // only moves the exception into e3. The chain through e2,
                                        // e1 and e ends in a plain throw, so the caller of run
                                        // receives the original exception.
                                        try {
                                            throw e4;
                                        } catch (RuntimeException e5) {
                                            e3 = e5;
                                            break l7;
                                        }
                                    }
                                    try {
                                        try {
                                            // profileFor runs first, and its result is the second
                                            // argument of storeProfile. If profileFor or ownerUuid
                                            // throws, storeProfile is never called for this run.
                                            storeProfile(this.owner, profileFor(profileFactory(), ownerUuid(this.owner)));
                                            owner = this.owner;
                                            if (skip) {
                                                break l1;
                                            }
                                        } catch (RuntimeException e4) {
                                            e3 = e4;
                                            break l7;
                                        }
                                        // The stored profile is read back right after storing. A
                                        // non-null value ends the profile phase, and only a null
                                        // value leads to the fallback store below.
                                        if (storedProfile(owner) != null) {
                                            break l2;
                                        }
                                    } catch (RuntimeException e4) {
                                        e2 = e4;
                                        break l6;
                                    }
                                    try {
                                        try {
                                            // The flag is cleared before the fallback profile is
                                            // built and stored. With skip set, control then goes
                                            // on to the secondary step (see above), so the
                                            // fallback may be followed by the secondary and
                                            // default stores.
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
                                // The first catch chain lands here. The exception is rethrown and
                                // caught so that it passes unchanged into e2, and from there
                                // outward to the final throw.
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
                        // Reached when the primary flag is false. Its result replaces flag for the
                        // branch below, so the primary value no longer matters after this point.
                        flag = secondaryProfileEnabled();
                        break l3;
                    } catch (RuntimeException e1) {
                        e = e1;
                    }
                    throw e;
                }
                RuntimeException e;
                try {
                    // A true secondary flag stores a profile built from the secondary factory and
                    // its own UUID source. With skip false, that store ends the phase. Otherwise,
                    // control falls through and the default profile is stored too.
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
                    // The default profile is built from its factory alone, with no UUID. With skip
                    // false, this branch is taken only when neither the primary nor the secondary
                    // flag selected a UUID-based profile.
                    storeDefaultProfile(this.owner, defaultProfileOf(defaultProfileFactory()));
                    break l2;
                } catch (RuntimeException e1) {
                    e = e1;
                }
                throw e;
            }
            // Both exits of the profile phase assign the local owner, here or just before the
            // break to l1. The first-bot position below reads it, so it must be set on every path
            // that reaches that line.
            owner = this.owner;
        }
        // First-bot position: the anchor's location shifted by (x - 0.5, h * 1.7, z - 0.5), where
        // x and z come from helpers given AAC.random and h from randomHeight. For example, x =
        // 0.8, h = 0.5 and z = 0.1 give an offset of (0.3, 0.85, -0.4). The shifted location
        // becomes a Vector before createFirstBot builds the CheckData with the flag, profile and
        // viewer it is given.
        CheckData data = createFirstBot(firstBotAnchor(owner).getLocation().add(randomOffsetX(AAC.random) - 0.5, randomHeight() * 1.7, randomOffsetZ(AAC.random) - 0.5).toVector(), firstBotFlag(), firstBotProfile(this.owner), firstBotViewer(this.owner));
        boolean flag;
        l8: {
            l9: {
                try {
                    // If the first bot is already listed, the ADD_PLAYER info packet is skipped
                    // and only the spawn data is sent. Otherwise the info packet is sent before
                    // the spawn data, so a player-info entry always comes before the entity data
                    // for this bot.
                    flag = firstBotListed(this.owner);
                    // With skip set, both packets and the state-map entry are skipped, and flag
                    // keeps the listed value for the tab-list check below.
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
            // The new entity id is put into the first bot's state map with state false. The id and
            // the state are boxed through helpers before the put, so the key is the boxed id that
            // data.getEntityId returned.
            firstBotStates(this.owner).put(boxFirstBotId(data.getEntityId()), boxFirstBotState(false));
            // From here, flag means "keep the first bot in the tab list". If this setting or the
            // owner-level check below is true, no REMOVE_PLAYER packet is sent for the first bot.
            flag = keepFirstInTabList();
        }
        l10: {
            l11: {
                RuntimeException e;
                RuntimeException e1;
                l12: {
                    try {
                        // With skip set, the tab-list handling and storeFirstBotId are both
                        // skipped, and the side-bot check uses whatever flag holds at this point.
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
                            // The owner-level value is the second chance to keep the entry. A
                            // REMOVE_PLAYER info packet for the first bot is sent only when the
                            // global setting and this value are both false.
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
                    // The removal is always sent after the spawn data sent earlier in run, never
                    // before it. The first bot's id is stored after this step on every path where
                    // skip is false.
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
            // The first bot's id is stored on the owner only after its packets are handled. flag
            // is then reused to decide whether the side bots are sent.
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
                            // With skip set, the side bots and the follow-up task are both skipped
                            // and control goes straight to finishRun. With spawnSideBots false,
                            // only the follow-up task is scheduled.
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
                                        // Second-bot profile: if the owner-profile option is on, a
                                        // profile is built from the factory and the UUID of the
                                        // player returned by secondBotProfileOwner. Otherwise the
                                        // default profile is stored. With skip set, the default is
                                        // stored after the owner-based profile as well.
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
                        // The angle input is the source player's yaw cast to int plus 190, and the
                        // third bot uses plus 10, so the two inputs always differ by 180. For
                        // example, yaw 45.7 is cast to 45, giving 235 here and 55 for the third
                        // bot. Because the cast drops the fraction, yaw values from 45.0 up to
                        // just below 46 give the same inputs.
                        double offset = secondBotAngle((int)secondBotYawSource(this.owner).getLocation().getYaw() + 190);
                        // Second-bot position: 1.7 times the two offset components horizontally,
                        // and half the random height minus 1 vertically. For example, offsetX 0.5,
                        // offsetZ -0.8 and height 0.6 give (0.85, -0.7, -1.36). Unlike the first
                        // bot, the boolean passed to createSecondBot is the constant true.
                        CheckData data2 = createSecondBot(secondBotAnchor(this.owner).getLocation().add(1.7 * secondBotOffsetX(offset), secondBotRandomHeight(AAC.random) / 2.0F - 1.0f, 1.7 * secondBotOffsetZ(offset)).toVector(), true, secondBotProfile(this.owner), secondBotViewer(this.owner));
                        // Side bots always get the ADD_PLAYER info packet before their spawn data
                        // and the REMOVE_PLAYER packet after it. The listed and keep-in-tab-list
                        // checks made for the first bot are not made here.
                        secondInfoAddPacket(PlayerInfoAction.ADD_PLAYER, secondInfoAddFlag(), secondInfoAddProfile(this.owner)).send(secondInfoAddReceiver(this.owner));
                        data2.send(secondSpawnReceiver(this.owner));
                        secondBotStates(this.owner).put(boxSecondBotId(data2.getEntityId()), boxSecondBotState(false));
                        // The removal packet is built here but sent inside the block below. That
                        // send is the first step of the block, and the second bot's id is stored
                        // only after it succeeds.
                        CheckResult result = secondInfoRemovePacket(PlayerInfoAction.REMOVE_PLAYER, secondInfoRemoveFlag(), secondInfoRemoveProfile(this.owner));
                        l19: {
                            CheckFlags owner1;
                            l20: {
                                RuntimeException e3;
                                l21: {
                                    RuntimeException e4;
                                    l22: {
                                        try {
                                            // If this send throws, the exception leaves run
                                            // unchanged through the e4 and e3 chain, and neither
                                            // the second bot's id nor the third bot is handled.
                                            result.send(secondInfoRemoveReceiver(this.owner));
                                            owner1 = this.owner;
                                            if (skip) {
                                                break l20;
                                            }
                                            storeSecondBotId(owner1, data2.getEntityId());
                                            // The third-bot profile uses the same choice as the
                                            // second: owner-based when thirdUsesOwnerProfile is
                                            // true, default otherwise. With skip set, control
                                            // jumps straight to the default store, skipping both
                                            // storeSecondBotId and the owner-based profile.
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
                        // The third bot mirrors the second, with the angle input shifted by 10
                        // instead of 190 and the same 1.7 scale and height formula. Its packets
                        // follow the same order: ADD_PLAYER, spawn data, REMOVE_PLAYER. Its id is
                        // stored last.
                        double offset1 = thirdBotAngle((int)thirdBotYawSource(this.owner).getLocation().getYaw() + 10);
                        CheckData data3 = createThirdBot(thirdBotAnchor(this.owner).getLocation().add(1.7 * thirdBotOffsetX(offset1), thirdBotRandomHeight(AAC.random) / 2.0F - 1.0f, 1.7 * thirdBotOffsetZ(offset1)).toVector(), true, thirdBotProfile(this.owner), thirdBotViewer(this.owner));
                        thirdInfoAddPacket(PlayerInfoAction.ADD_PLAYER, thirdInfoAddFlag(), thirdInfoAddProfile(this.owner)).send(thirdInfoAddReceiver(this.owner));
                        data3.send(thirdSpawnReceiver(this.owner));
                        thirdBotStates(this.owner).put(boxThirdBotId(data3.getEntityId()), boxThirdBotState(false));
                        thirdInfoRemovePacket(PlayerInfoAction.REMOVE_PLAYER, thirdInfoRemoveFlag(), thirdInfoRemoveProfile(this.owner)).send(thirdInfoRemoveReceiver(this.owner));
                        storeThirdBotId(this.owner, data3.getEntityId());
                        // Leaving l14 after the third bot falls through to the scheduling step,
                        // the same step reached directly when side bots are off.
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
            // DelayedTask, built from this dispatch, is scheduled on the server's main thread
            // after followUpDelay ticks, and the returned task id is stored on the owner.
            // BukkitScheduler.scheduleSyncDelayedTask returns -1 when it cannot schedule the task,
            // and that value is stored unchanged.
            storeFollowUpTaskId(this.owner, Bukkit.getScheduler().scheduleSyncDelayedTask(pluginOf(this.owner), new DelayedTask(this), followUpDelay(this.owner)));
        }
        // finishRun is the last step on every path that completes, including the skip paths that
        // jumped over the spawning and scheduling.
        finishRun(this.owner);
    }

    // Bootstrap for the call sites: decodes the owner class, member name and descriptor from the
    // encoded spec with the given key and binds a static (0xB8) or virtual handle of the requested type.
    private static Object bootstrap(Object lookup, Object keySource, Object type, Object specSource) {
        // attempt is set to 2 at the top of the try, so the loop body runs once. A caught
        // exception is kept in failure, the continue re-tests the loop condition, which is now
        // false, and the method ends in a BootstrapMethodError. Success returns from inside the
        // loop.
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
                // Four 32-bit key words are built from the first eight chars of the key argument,
                // and they feed every mixing round below.
                int[] key = new int[4];
                int keyCastTried = 0;
                Exception keyCastFailure = null;
                char[] keyChars;
                // The key may be a char[] or a String. The first pass casts to char[]. A
                // ClassCastException sets keyCastTried, and the second pass reads the chars of the
                // String instead. Any other argument type fails that String cast too, and the
                // bootstrap ends in a BootstrapMethodError.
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
                // Each key word packs two chars, with the odd-indexed char in the high half. For
                // example, keyChars[0] = 0x0041 and keyChars[1] = 0x0002 give key[0] = 0x00020041.
                // At least eight chars are needed, or an index error ends the bootstrap.
                key[0] = keyChars[1] << 16 | keyChars[0];
                key[1] = keyChars[3] << 16 | keyChars[2];
                key[2] = keyChars[5] << 16 | keyChars[4];
                key[3] = keyChars[7] << 16 | keyChars[6];
                int specCastTried = 0;
                Exception specCastFailure = null;
                char[] spec;
                // The spec uses the same char[]-then-String fallback. A char[] argument is
                // rewritten in place, so the caller's array holds the decoded chars afterwards,
                // while a String is first copied by toCharArray and left untouched.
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
                // Each spec char is XORed with 16 bits from one of four accumulators, and the
                // accumulators are advanced once per block of eight chars. They start at zero and
                // are never reset, so the mask for a block depends on how many blocks came before
                // it, and the spec has to be processed from index 0 in order.
                int length = spec.length;
                for (int index = 0; index < length; index++) {
                    if (index % 8 == 0) {
                        // At each multiple of eight, 48 rounds mix the accumulators with the key.
                        // key[round % 4] cycles through the four words twelve times, and each
                        // round also adds the round number.
                        for (int round = 0; round <= 47; round++) {
                            // int overflow wraps silently here, and the wrapped values are what
                            // the XOR below uses. The >> shifts are arithmetic, so negative
                            // accumulators carry their sign bits into the mix.
                            mixB += mixA + (mixA << 6 ^ mixA >> 8) + (key[round % 4] + round);
                            mixA += mixB + (mixB << 6 ^ mixB >> 8) + (key[round % 4] + round);
                            mixD += mixC + (mixC << 6 ^ mixC >> 8) + (key[round % 4] + round);
                            mixC += mixD + (mixD << 6 ^ mixD >> 8) + (key[round % 4] + round);
                        }
                    }
                    // Positions 0 and 4 use the high 16 bits of mixA, 1 and 5 the low 16 bits of
                    // mixB, 2 and 6 the high bits of mixC, and 3 and 7 the low bits of mixD; the
                    // char cast drops everything above 16 bits. For example, mixA = 0x12345678
                    // gives the mask 0x1234 for both position 0 and position 4 of that block.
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
                        // index starts at 0 and only grows, so index % 8 is always 0 to 7 and this
                        // branch is never taken.
                        default:
                            break;
                    }
                }
                // Decoded layout: spec[0] is the kind, spec[1] is the class-name length n, then
                // the class name; spec[n + 2] is the member-name length m, then the member name;
                // the rest is the descriptor. For example, n = 5, m = 3 and length 20 give class
                // chars 2 to 6, the member name at 8 to 10, and a 9-char descriptor starting at
                // index 11.
                Class<?> targetClass = Class.forName(new String(spec, 2, spec[1]));
                MethodHandle found;
                // Kind 0xB8, the JVM invokestatic opcode, selects findStatic. Every other kind
                // value falls to findVirtual, whose handle takes the receiver as an extra first
                // parameter, so the requested call type must include it.
                switch (spec[0]) {
                    case '\u00b8':
                        // The descriptor is parsed with this class's loader, so every type it
                        // names must be visible from that loader. The lookup passed in decides
                        // which members may be found.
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
                // asType adapts the found handle to the requested call type, for example by
                // boxing, unboxing or a reference cast. If no adaptation fits, it throws
                // WrongMethodTypeException, which the catch below handles like any other failure.
                handle = found.asType((MethodType) type);
            } catch (Exception error) {
                failure = error;
                continue;
            }
            // A ConstantCallSite's target can never be changed. CallSiteCell depends on this when
            // it caches the site and never links the slot again.
            return new ConstantCallSite(handle);
        }
        // Reached only after a caught failure. This error, not the exception kept in failure, is
        // what leaves the method and what site then passes on to the helper.
        throw new BootstrapMethodError();
    }

    /**
     * Slot 0, of type (Object)Player as given by playerFromObjectType. On first use it links a
     * call site through the bootstrap handle and keeps it. A LinkageError from linking is kept in
     * the slot instead, so every later call throws that same error rather than linking again. run
     * stops early when this returns null.
     */
    private static Player playerOf(Object owner) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to match the site type exactly. Here the
            // single Object argument and the Player cast make up (Object)Player, and changing
            // either one makes the call fail with WrongMethodTypeException.
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(owner);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, checked or unchecked, without wrapping it,
            // so callers of playerOf see the target's own exception.
            throw CallSiteCell.pass(thrown);
        }
    }

    // Handle to the bootstrap method, resolved once and cached.
    private static MethodHandle bootstrapHandle() {
        // Slot 1 is shared by every call-site helper in this class. Unlike them, it caches a plain
        // MethodHandle, and a ReflectiveOperationException from findStatic is turned into a
        // LinkageError by failure, so it takes the same cached-error path.
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                // findStatic searches this class for a static method of type (Object, Object,
                // Object, Object)Object, which is the shape of bootstrap.
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(CallSiteDispatch.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The four Object parameters line up with how site passes the lookup, key, call type and spec
     * through invokeWithArguments. site's check reads the call type at index 2, so that order must
     * stay.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Used by slots 0, 25, 28, 30 and 34. Each of them links its own call site, so sharing a type
     * does not mean sharing a target.
     */
    private static MethodType playerFromObjectType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Player.class, parameters);
    }

    /**
     * Slot 2, a no-argument boolean site. In run, its result decides whether the owner-UUID
     * profile is built first.
     */
    private static boolean primaryProfileEnabled() {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Type (): boolean, shared by slots 2, 26, 32, 65, 95 and 103. Their invokeExact calls pass no
     * arguments and cast to the primitive boolean, not to Boolean.
     */
    private static MethodType booleanType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Slot 3. It returns a BotProfile, but run ignores that result and reads the stored value back
     * through storedProfile instead.
     */
    private static BotProfile storeProfile(Object owner, Object profile) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", profileFromTwoObjectsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            // The owner and the profile are passed as Object so the call matches the (Object,
            // Object)BotProfile site type exactly, whatever their declared types are at the call
            // in run.
            return (BotProfile) ((CallSite) linked.get()).getTarget().invokeExact(owner, profile);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Shared by slots 3 and 4, so building a profile and storing one use the same call shape while
     * linking different targets.
     */
    private static MethodType profileFromTwoObjectsType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(BotProfile.class, parameters);
    }

    /**
     * Slot 4. run passes its result straight into storeProfile, so the profile built here is the
     * one stored for the owner when the primary flag is true.
     */
    private static BotProfile profileFor(Object factory, Object uuid) {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", profileFromTwoObjectsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (BotProfile) ((CallSite) linked.get()).getTarget().invokeExact(factory, uuid);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 5 takes no arguments. As with every site, the first call pays for linking, and later
     * calls only read the cached cell and invoke its target.
     */
    private static LinkedValue valueAtSite5() {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgValueType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (LinkedValue) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Type (): LinkedValue, shared by slots 5, 11 and 16.
     */
    private static MethodType noArgValueType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(LinkedValue.class, parameters);
    }

    /**
     * Slot 6, a one-argument site returning UUID. The argument is typed Object to match
     * oneArgUuidType exactly.
     */
    private static UUID uuidAtSite6(Object target) {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", oneArgUuidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (UUID) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Shared by slots 6, 12 and 17. The return type is UUID, so their casts must stay (UUID) for
     * invokeExact to match.
     */
    private static MethodType oneArgUuidType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(UUID.class, parameters);
    }

    /**
     * Slot 7, a one-argument site returning CallResult. A linking failure is kept in the slot and
     * thrown again on every later call.
     */
    private static CallResult resultAtSite7(Object target) {
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", oneArgResultType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (CallResult) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Type (Object)CallResult, shared by slots 7 and 19.
     */
    private static MethodType oneArgResultType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(CallResult.class, parameters);
    }

    /**
     * Slot 8. The second parameter is a primitive boolean in the site type, so callers must pass a
     * boolean rather than a Boolean for invokeExact to match.
     */
    private static boolean flagAtSite8(Object target, boolean flag) {
        CallSiteCell linked = CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectBooleanFlagType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target, flag);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Type (Object, boolean)boolean, used only by slot 8.
     */
    private static MethodType objectBooleanFlagType() {
        Class<?>[] parameters = {Object.class, boolean.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    /**
     * Slot 9, one of the slots typed by twoArgResultType (9, 10, 14, 15 and 18). Each keeps its
     * own cell, so a link failure in one does not affect the others.
     */
    private static CallResult resultAtSite9(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(9,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", twoArgResultType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (CallResult) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 10. It has the same shape as slot 9 but links separately through its own bootstrap
     * call.
     */
    private static CallResult resultAtSite10(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(10,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", twoArgResultType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (CallResult) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 11, a second no-argument LinkedValue site. Its cell is filled independently of slot 5.
     */
    private static LinkedValue valueAtSite11() {
        CallSiteCell linked = CallSiteCell.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(11,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgValueType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (LinkedValue) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 12, another (Object)UUID site. The Object parameter keeps the invokeExact type fixed,
     * whatever the caller passes.
     */
    private static UUID uuidAtSite12(Object target) {
        CallSiteCell linked = CallSiteCell.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(12,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", oneArgUuidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (UUID) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 13, a no-argument boolean site typed by noArgBooleanType, which it shares with slots 72
     * and 76.
     */
    private static boolean flagAtSite13() {
        CallSiteCell linked = CallSiteCell.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(13,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgBooleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 14, a two-argument CallResult site.
     */
    private static CallResult resultAtSite14(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(14,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", twoArgResultType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(14, null, error);
            }
        }
        try {
            return (CallResult) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 15. It has the same two-argument CallResult shape as slot 14 but a separate cell, so
     * each may hold a different target or error.
     */
    private static CallResult resultAtSite15(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(15,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", twoArgResultType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(15, null, error);
            }
        }
        try {
            return (CallResult) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 16, the third no-argument LinkedValue site.
     */
    private static LinkedValue valueAtSite16() {
        CallSiteCell linked = CallSiteCell.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(16,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgValueType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(16, null, error);
            }
        }
        try {
            return (LinkedValue) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 17, the third one-argument UUID site, also typed by oneArgUuidType.
     */
    private static UUID uuidAtSite17(Object target) {
        CallSiteCell linked = CallSiteCell.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(17,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", oneArgUuidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(17, null, error);
            }
        }
        try {
            return (UUID) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 18, the last slot using twoArgResultType.
     */
    private static CallResult resultAtSite18(Object first, Object second) {
        CallSiteCell linked = CallSiteCell.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(18,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", twoArgResultType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(18, null, error);
            }
        }
        try {
            return (CallResult) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 19, the second one-argument CallResult site after slot 7.
     */
    private static CallResult resultAtSite19(Object target) {
        CallSiteCell linked = CallSiteCell.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(19,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", oneArgResultType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(19, null, error);
            }
        }
        try {
            return (CallResult) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 20, a no-argument site returning CallSiteResult. The cast must match
     * callSiteResultType, which slot 83 uses as well.
     */
    private static CallSiteResult callSiteResult() {
        CallSiteCell linked = CallSiteCell.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(
                        20,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                callSiteResultType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError fault) {
                linked = CallSiteCell.keep(20, null, fault);
            }
        }
        try {
            return (CallSiteResult) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable fault) {
            throw CallSiteCell.pass(fault);
        }
    }

    /**
     * Slot 21, a four-argument site returning CheckData. The second argument is a primitive
     * boolean in checkDataType, so the argument order and primitive type must stay as written.
     */
    private static CheckData checkData(Object result, boolean checkData, Object vl, Object punishment) {
        CallSiteCell linked = CallSiteCell.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(
                        21,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                checkDataType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError fault) {
                linked = CallSiteCell.keep(21, null, fault);
            }
        }
        try {
            return (CheckData) ((CallSite) linked.get()).getTarget().invokeExact(result, checkData, vl, punishment);
        } catch (Throwable fault) {
            throw CallSiteCell.pass(fault);
        }
    }

    /**
     * Type (Object, boolean, Object, Object)CheckData, shared by slots 21, 56 and 86.
     */
    private static MethodType checkDataType() {
        Class<?>[] args = {Object.class, boolean.class, Object.class, Object.class};
        return MethodType.methodType(CheckData.class, args);
    }

    /**
     * Slot 22, a one-argument site returning a primitive float. The (float) cast, not (Float), is
     * what makes invokeExact match.
     */
    private static float toFloat(Object value) {
        CallSiteCell linked = CallSiteCell.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(
                        22,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                floatFromObjectType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError fault) {
                linked = CallSiteCell.keep(22, null, fault);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable fault) {
            throw CallSiteCell.pass(fault);
        }
    }

    /**
     * Type (Object)float, shared by slots 22 and 24.
     */
    private static MethodType floatFromObjectType() {
        Class<?>[] args = {Object.class};
        return MethodType.methodType(float.class, args);
    }

    private static double readDouble() {
        CallSiteCell linked = CallSiteCell.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(
                        23,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                doubleType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError fault) {
                linked = CallSiteCell.keep(23, null, fault);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable fault) {
            throw CallSiteCell.pass(fault);
        }
    }

    // (double) -> double
    private static MethodType doubleType() {
        // Shared by slots 54, 57, 59, 84, 87 and 89, each of which passes a primitive double and
        // casts the result to double.
        Class<?>[] parameters = {double.class};
        return MethodType.methodType(double.class, parameters);
    }

    /**
     * Slot 24, the second (Object)float site. It is linked and cached apart from slot 22.
     */
    private static float toFloatValue(Object value) {
        CallSiteCell linked = CallSiteCell.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(
                        24,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                floatFromObjectType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError fault) {
                linked = CallSiteCell.keep(24, null, fault);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable fault) {
            throw CallSiteCell.pass(fault);
        }
    }

    /**
     * Slot 25, an (Object)Player site. The Player cast and the Object argument must keep matching
     * playerFromObjectType.
     */
    private static Player toPlayer(Object target) {
        CallSiteCell linked = CallSiteCell.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(
                        25,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                playerFromObjectType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError fault) {
                linked = CallSiteCell.keep(25, null, fault);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable fault) {
            throw CallSiteCell.pass(fault);
        }
    }

    /**
     * Slot 26, a no-argument boolean site sharing booleanType with slot 2.
     */
    private static boolean isActive() {
        CallSiteCell linked = CallSiteCell.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(
                        26,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                booleanType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError fault) {
                linked = CallSiteCell.keep(26, null, fault);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable fault) {
            throw CallSiteCell.pass(fault);
        }
    }

    /**
     * Slot 27, a one-argument CallResult site typed by callResultFromObjectType, which slot 33
     * also uses.
     */
    private static CallResult resolveResult(Object cancel) {
        CallSiteCell linked = CallSiteCell.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(
                        27,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                callResultFromObjectType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError fault) {
                linked = CallSiteCell.keep(27, null, fault);
            }
        }
        try {
            return (CallResult) ((CallSite) linked.get()).getTarget().invokeExact(cancel);
        } catch (Throwable fault) {
            throw CallSiteCell.pass(fault);
        }
    }

    /**
     * Slot 28, another (Object)Player site that keeps its own linked target.
     */
    private static Player toPlayerOf(Object key) {
        CallSiteCell linked = CallSiteCell.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(
                        28,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                playerFromObjectType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError fault) {
                linked = CallSiteCell.keep(28, null, fault);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable fault) {
            throw CallSiteCell.pass(fault);
        }
    }

    /**
     * Slot 29, a one-argument site returning a primitive boolean, typed by checkFlagType.
     */
    private static boolean checkFlag(Object key) {
        CallSiteCell linked = CallSiteCell.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(
                        29,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                checkFlagType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError fault) {
                linked = CallSiteCell.keep(29, null, fault);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable fault) {
            throw CallSiteCell.pass(fault);
        }
    }

    /**
     * Type (Object)boolean, used by slot 29.
     */
    private static MethodType checkFlagType() {
        Class<?>[] args = {Object.class};
        return MethodType.methodType(boolean.class, args);
    }

    /**
     * Slot 30, the fourth site typed by playerFromObjectType.
     */
    private static Player asPlayer(Object value) {
        CallSiteCell linked = CallSiteCell.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(
                        30,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                playerFromObjectType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError fault) {
                linked = CallSiteCell.keep(30, null, fault);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable fault) {
            throw CallSiteCell.pass(fault);
        }
    }

    /**
     * Slot 31, a three-argument site returning CheckResult. The middle argument is a primitive
     * boolean, as checkResultType requires.
     */
    private static CheckResult checkResult(Object checkData, boolean flagged, Object vl) {
        CallSiteCell linked = CallSiteCell.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(
                        31,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                checkResultType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError fault) {
                linked = CallSiteCell.keep(31, null, fault);
            }
        }
        try {
            return (CheckResult) ((CallSite) linked.get()).getTarget().invokeExact(checkData, flagged, vl);
        } catch (Throwable fault) {
            throw CallSiteCell.pass(fault);
        }
    }

    /**
     * Type (Object, boolean, Object)CheckResult, shared by slots 31, 64 and 102.
     */
    private static MethodType checkResultType() {
        Class<?>[] args = {Object.class, boolean.class, Object.class};
        return MethodType.methodType(CheckResult.class, args);
    }

    /**
     * Slot 32, a no-argument boolean site.
     */
    private static boolean isEnabled() {
        CallSiteCell linked = CallSiteCell.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(
                        32,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                booleanType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError fault) {
                linked = CallSiteCell.keep(32, null, fault);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable fault) {
            throw CallSiteCell.pass(fault);
        }
    }

    /**
     * Slot 33, the second site typed by callResultFromObjectType.
     */
    private static CallResult resolveCallResult(Object result) {
        CallSiteCell linked = CallSiteCell.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(
                        33,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                callResultFromObjectType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError fault) {
                linked = CallSiteCell.keep(33, null, fault);
            }
        }
        try {
            return (CallResult) ((CallSite) linked.get()).getTarget().invokeExact(result);
        } catch (Throwable fault) {
            throw CallSiteCell.pass(fault);
        }
    }

    /**
     * Slot 34, the last slot using playerFromObjectType.
     */
    private static Player asPlayerOrNull(Object value) {
        CallSiteCell linked = CallSiteCell.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(
                        34,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                playerFromObjectType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError fault) {
                linked = CallSiteCell.keep(34, null, fault);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable fault) {
            throw CallSiteCell.pass(fault);
        }
    }

    /**
     * Slot 35 takes a primitive int and returns a boxed Integer, so both the int parameter and the
     * (Integer) cast are part of the exact type.
     */
    private static Integer invokeIntegerFromInt(int arg0) {
        CallSiteCell sc = CallSiteCell.cells.get(35);
        if (sc == null) {
            try {
                sc = CallSiteCell.keep(35,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intToInteger(),
                        ""),
                        null);
            } catch (LinkageError th) {
                sc = CallSiteCell.keep(35, null, th);
            }
        }
        try {
            return (Integer) ((CallSite) sc.get()).getTarget().invokeExact(arg0);
        } catch (Throwable th) { throw CallSiteCell.pass(th); }
    }

    /**
     * Type (int)Integer, used by slot 35.
     */
    private static MethodType intToInteger() {
        Class[] ptypes = {int.class};
        return MethodType.methodType(Integer.class, ptypes);
    }

    /**
     * Slot 36 takes a primitive boolean and returns a boxed Boolean, so both are part of the exact
     * invokeExact type.
     */
    private static Boolean invokeBooleanFromBoolean(boolean arg0) {
        CallSiteCell sc = CallSiteCell.cells.get(36);
        if (sc == null) {
            try {
                sc = CallSiteCell.keep(36,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanToBoolean(),
                        ""),
                        null);
            } catch (LinkageError th) {
                sc = CallSiteCell.keep(36, null, th);
            }
        }
        try {
            return (Boolean) ((CallSite) sc.get()).getTarget().invokeExact(arg0);
        } catch (Throwable th) { throw CallSiteCell.pass(th); }
    }

    /**
     * Type (boolean)Boolean, used by slot 36.
     */
    private static MethodType booleanToBoolean() {
        Class[] ptypes = {boolean.class};
        return MethodType.methodType(Boolean.class, ptypes);
    }

    /**
     * Slot 37, a one-argument site returning the raw Map type. The cast is to raw Map because the
     * site type names Map.class, with no type arguments.
     */
    private static Map invokeMapFromObject(Object arg0) {
        CallSiteCell sc = CallSiteCell.cells.get(37);
        if (sc == null) {
            try {
                sc = CallSiteCell.keep(37,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToMap(),
                        ""),
                        null);
            } catch (LinkageError th) {
                sc = CallSiteCell.keep(37, null, th);
            }
        }
        try {
            return (Map) ((CallSite) sc.get()).getTarget().invokeExact(arg0);
        } catch (Throwable th) { throw CallSiteCell.pass(th); }
    }

    /**
     * Type (Object)Map, used by slot 37.
     */
    private static MethodType objectToMap() {
        Class[] ptypes = {Object.class};
        return MethodType.methodType(Map.class, ptypes);
    }

    /**
     * Slot 38, a no-argument boolean site typed by noArgsToBoolean, which it shares with slots 42,
     * 45 and 46.
     */
    private static boolean flagFirst() {
        CallSiteCell sc = CallSiteCell.cells.get(38);
        if (sc == null) {
            try {
                sc = CallSiteCell.keep(38,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToBoolean(),
                        ""),
                        null);
            } catch (LinkageError th) {
                sc = CallSiteCell.keep(38, null, th);
            }
        }
        try {
            return (boolean) ((CallSite) sc.get()).getTarget().invokeExact();
        } catch (Throwable th) { throw CallSiteCell.pass(th); }
    }

    /**
     * Slot 39, a one-argument boolean site typed by objectToBoolean.
     */
    private static boolean flagObject(Object arg0) {
        CallSiteCell sc = CallSiteCell.cells.get(39);
        if (sc == null) {
            try {
                sc = CallSiteCell.keep(39,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToBoolean(),
                        ""),
                        null);
            } catch (LinkageError th) {
                sc = CallSiteCell.keep(39, null, th);
            }
        }
        try {
            return (boolean) ((CallSite) sc.get()).getTarget().invokeExact(arg0);
        } catch (Throwable th) { throw CallSiteCell.pass(th); }
    }

    /**
     * Slot 40, an Object-to-Player site typed by objectToPlayer, which slot 50 also uses.
     */
    private static Player playerOfObject(Object arg0) {
        CallSiteCell sc = CallSiteCell.cells.get(40);
        if (sc == null) {
            try {
                sc = CallSiteCell.keep(40,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToPlayer(),
                        ""),
                        null);
            } catch (LinkageError th) {
                sc = CallSiteCell.keep(40, null, th);
            }
        }
        try {
            return (Player) ((CallSite) sc.get()).getTarget().invokeExact(arg0);
        } catch (Throwable th) { throw CallSiteCell.pass(th); }
    }

    /**
     * Slot 41, a three-argument CheckResult site whose middle parameter is a primitive boolean in
     * objectBooleanObjectToCheckResult.
     */
    private static CheckResult invokeCheckResult(Object arg0, boolean arg1, Object arg2) {
        CallSiteCell sc = CallSiteCell.cells.get(41);
        if (sc == null) {
            try {
                sc = CallSiteCell.keep(41,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectBooleanObjectToCheckResult(),
                        ""),
                        null);
            } catch (LinkageError th) {
                sc = CallSiteCell.keep(41, null, th);
            }
        }
        try {
            return (CheckResult) ((CallSite) sc.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable th) { throw CallSiteCell.pass(th); }
    }

    /**
     * Slot 42, the second noArgsToBoolean site.
     */
    private static boolean flagSecond() {
        CallSiteCell sc = CallSiteCell.cells.get(42);
        if (sc == null) {
            try {
                sc = CallSiteCell.keep(42,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToBoolean(),
                        ""),
                        null);
            } catch (LinkageError th) {
                sc = CallSiteCell.keep(42, null, th);
            }
        }
        try {
            return (boolean) ((CallSite) sc.get()).getTarget().invokeExact();
        } catch (Throwable th) { throw CallSiteCell.pass(th); }
    }

    /**
     * Slot 43, a one-argument CallResult site typed by objectToCallResult.
     */
    private static CallResult callResultOf(Object arg0) {
        CallSiteCell sc = CallSiteCell.cells.get(43);
        if (sc == null) {
            try {
                sc = CallSiteCell.keep(43,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToCallResult(),
                        ""),
                        null);
            } catch (LinkageError th) {
                sc = CallSiteCell.keep(43, null, th);
            }
        }
        try {
            return (CallResult) ((CallSite) sc.get()).getTarget().invokeExact(arg0);
        } catch (Throwable th) { throw CallSiteCell.pass(th); }
    }

    /**
     * Slot 44 takes an Object and a primitive int and returns an int. All three are primitive or
     * Object exactly as objectIntToInt states.
     */
    private static int intOfObjectAndInt(Object arg0, int arg1) {
        CallSiteCell sc = CallSiteCell.cells.get(44);
        if (sc == null) {
            try {
                sc = CallSiteCell.keep(44,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectIntToInt(),
                        ""),
                        null);
            } catch (LinkageError th) {
                sc = CallSiteCell.keep(44, null, th);
            }
        }
        try {
            return (int) ((CallSite) sc.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) { throw CallSiteCell.pass(th); }
    }

    /**
     * Type (Object, int)int, used by slot 44.
     */
    private static MethodType objectIntToInt() {
        Class[] ptypes = {Object.class, int.class};
        return MethodType.methodType(int.class, ptypes);
    }

    /**
     * Slot 45, the third noArgsToBoolean site.
     */
    private static boolean flagThird() {
        CallSiteCell sc = CallSiteCell.cells.get(45);
        if (sc == null) {
            try {
                sc = CallSiteCell.keep(45,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToBoolean(),
                        ""),
                        null);
            } catch (LinkageError th) {
                sc = CallSiteCell.keep(45, null, th);
            }
        }
        try {
            return (boolean) ((CallSite) sc.get()).getTarget().invokeExact();
        } catch (Throwable th) { throw CallSiteCell.pass(th); }
    }

    /**
     * Slot 46, the fourth noArgsToBoolean site.
     */
    private static boolean flagFourth() {
        CallSiteCell sc = CallSiteCell.cells.get(46);
        if (sc == null) {
            try {
                sc = CallSiteCell.keep(46,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToBoolean(),
                        ""),
                        null);
            } catch (LinkageError th) {
                sc = CallSiteCell.keep(46, null, th);
            }
        }
        try {
            return (boolean) ((CallSite) sc.get()).getTarget().invokeExact();
        } catch (Throwable th) { throw CallSiteCell.pass(th); }
    }

    /**
     * Slot 47, a two-argument CallResult site typed by pairToCallResult, which it shares with slot
     * 48.
     */
    private static CallResult resultOfPairA(Object arg0, Object arg1) {
        CallSiteCell sc = CallSiteCell.cells.get(47);
        if (sc == null) {
            try {
                sc = CallSiteCell.keep(47,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", pairToCallResult(),
                        ""),
                        null);
            } catch (LinkageError th) {
                sc = CallSiteCell.keep(47, null, th);
            }
        }
        try {
            return (CallResult) ((CallSite) sc.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) { throw CallSiteCell.pass(th); }
    }

    /**
     * Slot 48, the second pairToCallResult site, with its own cell.
     */
    private static CallResult resultOfPairB(Object arg0, Object arg1) {
        CallSiteCell sc = CallSiteCell.cells.get(48);
        if (sc == null) {
            try {
                sc = CallSiteCell.keep(48,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", pairToCallResult(),
                        ""),
                        null);
            } catch (LinkageError th) {
                sc = CallSiteCell.keep(48, null, th);
            }
        }
        try {
            return (CallResult) ((CallSite) sc.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) { throw CallSiteCell.pass(th); }
    }

    /**
     * Slot 50, the second site typed by objectToPlayer.
     */
    private static Player playerOfObjectAgain(Object arg0) {
        CallSiteCell sc = CallSiteCell.cells.get(50);
        if (sc == null) {
            try {
                sc = CallSiteCell.keep(50,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToPlayer(),
                        ""),
                        null);
            } catch (LinkageError th) {
                sc = CallSiteCell.keep(50, null, th);
            }
        }
        try {
            return (Player) ((CallSite) sc.get()).getTarget().invokeExact(arg0);
        } catch (Throwable th) { throw CallSiteCell.pass(th); }
    }

    /**
     * Slot 51, a two-argument site returning LinkedValue, typed by valueFromPairType.
     */
    private static LinkedValue valueFromPairSite51(Object p0, Object p1) {
        CallSiteCell linked = CallSiteCell.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(51,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", valueFromPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(51, null, error);
            }
        }
        try {
            return (LinkedValue) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 52, a one-argument LinkedValue site typed by valueType, which it shares with slots 61
     * and 66.
     */
    private static LinkedValue valueSite52(Object p0) {
        CallSiteCell linked = CallSiteCell.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(52,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", valueType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(52, null, error);
            }
        }
        try {
            return (LinkedValue) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 53, a no-argument site returning LinkedState, typed by stateType.
     */
    private static LinkedState stateSite53() {
        CallSiteCell linked = CallSiteCell.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(53,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stateType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(53, null, error);
            }
        }
        try {
            return (LinkedState) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 54, a (double)double site. The argument and the cast must both stay primitive double.
     */
    private static double doubleSite54(double p0) {
        CallSiteCell linked = CallSiteCell.cells.get(54);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(54,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(54, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 55, a one-argument Player site typed by playerType, which it shares with slots 60, 62,
     * 63 and 101.
     */
    private static Player playerSite55(Object p0) {
        CallSiteCell linked = CallSiteCell.cells.get(55);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(55,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(55, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 56, the second four-argument CheckData site after slot 21.
     */
    private static CheckData checkDataSite56(Object p0, boolean p1, Object p2, Object p3) {
        CallSiteCell linked = CallSiteCell.cells.get(56);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(56,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", checkDataType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(56, null, error);
            }
        }
        try {
            return (CheckData) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2, p3);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 57, another (double)double site with its own linked target.
     */
    private static double doubleSite57(double p0) {
        CallSiteCell linked = CallSiteCell.cells.get(57);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(57,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(57, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 58, a one-argument float site typed by floatType, which slot 88 also uses.
     */
    private static float floatSite58(Object p0) {
        CallSiteCell linked = CallSiteCell.cells.get(58);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(58,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", floatType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(58, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 59, the third (double)double site.
     */
    private static double doubleSite59(double p0) {
        CallSiteCell linked = CallSiteCell.cells.get(59);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(59,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(59, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 60, the second playerType site.
     */
    private static Player playerSite60(Object p0) {
        CallSiteCell linked = CallSiteCell.cells.get(60);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(60,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(60, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 61, the second valueType site.
     */
    private static LinkedValue valueSite61(Object p0) {
        CallSiteCell linked = CallSiteCell.cells.get(61);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(61,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", valueType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(61, null, error);
            }
        }
        try {
            return (LinkedValue) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 62, the third playerType site.
     */
    private static Player playerSite62(Object p0) {
        CallSiteCell linked = CallSiteCell.cells.get(62);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(62,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(62, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 63, the fourth playerType site.
     */
    private static Player playerSite63(Object p0) {
        CallSiteCell linked = CallSiteCell.cells.get(63);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(63,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(63, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 64, the second site typed by checkResultType.
     */
    private static CheckResult checkResultSite64(Object p0, boolean p1, Object p2) {
        CallSiteCell linked = CallSiteCell.cells.get(64);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(64,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", checkResultType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(64, null, error);
            }
        }
        try {
            return (CheckResult) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 65, a no-argument boolean site sharing booleanType.
     */
    private static boolean booleanSite65() {
        CallSiteCell linked = CallSiteCell.cells.get(65);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(65,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(65, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 66, the third valueType site.
     */
    private static LinkedValue valueSite66(Object p0) {
        CallSiteCell linked = CallSiteCell.cells.get(66);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(66,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", valueType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(66, null, error);
            }
        }
        try {
            return (LinkedValue) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 67, an Object-to-Player site typed by objectToPlayerType, which it shares with slots 74
     * and 80.
     */
    private static Player getPlayer(Object source) {
        CallSiteCell linked = CallSiteCell.cells.get(67);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(67,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToPlayerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(67, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 68, an int-to-Integer site typed by intToIntegerType. Like slot 35, it keeps the int
     * parameter and the Integer cast as part of the exact type.
     */
    private static Integer boxInt(int value) {
        CallSiteCell linked = CallSiteCell.cells.get(68);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(68,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intToIntegerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(68, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 69, a boolean-to-Boolean site typed by booleanToBooleanType.
     */
    private static Boolean boxBoolean(boolean value) {
        CallSiteCell linked = CallSiteCell.cells.get(69);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(69,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanToBooleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(69, null, error);
            }
        }
        try {
            return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 70, a one-argument raw Map site typed by objectToMapType.
     */
    private static Map getMap(Object source) {
        CallSiteCell linked = CallSiteCell.cells.get(70);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(70,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToMapType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(70, null, error);
            }
        }
        try {
            return (Map) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 71, a three-argument CheckResult site typed by checkCallType, with a primitive boolean
     * in the middle.
     */
    private static CheckResult resolveCheck(Object source, boolean flag, Object argument) {
        CallSiteCell linked = CallSiteCell.cells.get(71);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(71,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", checkCallType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(71, null, error);
            }
        }
        try {
            return (CheckResult) ((CallSite) linked.get()).getTarget().invokeExact(source, flag, argument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 72, the second site typed by noArgBooleanType. It overloads checkFlag(Object) from slot
     * 29, and the argument count decides which one a call reaches.
     */
    private static boolean checkFlag() {
        CallSiteCell linked = CallSiteCell.cells.get(72);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(72,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgBooleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(72, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 73, a one-argument site returning Entry, typed by objectToEntryType.
     */
    private static Entry getEntry(Object source) {
        CallSiteCell linked = CallSiteCell.cells.get(73);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(73,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToEntryType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(73, null, error);
            }
        }
        try {
            return (Entry) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 74, the second objectToPlayerType site.
     */
    private static Player getPlayer2(Object source) {
        CallSiteCell linked = CallSiteCell.cells.get(74);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(74,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToPlayerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(74, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 75, an (Object, int)int site typed by objectIntToIntType.
     */
    private static int getIntValue(Object source, int value) {
        CallSiteCell linked = CallSiteCell.cells.get(75);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(75,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectIntToIntType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(75, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(source, value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 76, the third noArgBooleanType site.
     */
    private static boolean checkFlag2() {
        CallSiteCell linked = CallSiteCell.cells.get(76);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(76,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgBooleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(76, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 77, a two-argument Entry site typed by pairToEntryType, which it shares with slots 78
     * and 81.
     */
    private static Entry getEntry2(Object source, Object argument) {
        CallSiteCell linked = CallSiteCell.cells.get(77);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(77,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", pairToEntryType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(77, null, error);
            }
        }
        try {
            return (Entry) ((CallSite) linked.get()).getTarget().invokeExact(source, argument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 78, the second pairToEntryType site.
     */
    private static Entry getEntry3(Object source, Object argument) {
        CallSiteCell linked = CallSiteCell.cells.get(78);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(78,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", pairToEntryType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(78, null, error);
            }
        }
        try {
            return (Entry) ((CallSite) linked.get()).getTarget().invokeExact(source, argument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 79, a no-argument site returning Store, typed by noArgStoreType.
     */
    private static Store getStore() {
        CallSiteCell linked = CallSiteCell.cells.get(79);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(79,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgStoreType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(79, null, error);
            }
        }
        try {
            return (Store) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 80, the third objectToPlayerType site.
     */
    private static Player getPlayer3(Object source) {
        CallSiteCell linked = CallSiteCell.cells.get(80);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(80,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToPlayerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(80, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 81, the third pairToEntryType site.
     */
    private static Entry getEntry4(Object source, Object argument) {
        CallSiteCell linked = CallSiteCell.cells.get(81);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(81,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", pairToEntryType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(81, null, error);
            }
        }
        try {
            return (Entry) ((CallSite) linked.get()).getTarget().invokeExact(source, argument);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Slot 83, the second no-argument CallSiteResult site. The cast must match resultType exactly.
     */
    private static CallSiteResult resolveSiteResult() {
        CallSiteCell cell = CallSiteCell.cells.get(83);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(83,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", resultType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(83, null, error);
            }
        }
        try {
            return (CallSiteResult) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Slot 84, a (double)double site sharing doubleType.
     */
    private static double resolveDouble(double value) {
        CallSiteCell cell = CallSiteCell.cells.get(84);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(84,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(84, null, error);
            }
        }
        try {
            return (double) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Slot 85, a one-argument Player site typed by playerLookupType, which it shares with slots
     * 90, 92, 93 and 97.
     */
    private static Player resolvePlayer(Object subject) {
        CallSiteCell cell = CallSiteCell.cells.get(85);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(85,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(85, null, error);
            }
        }
        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(subject);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Slot 86, the third four-argument CheckData site. The second argument is the primitive
     * boolean named combat.
     */
    private static CheckData dispatchCheck(Object subject, boolean combat, Object check, Object moving) {
        CallSiteCell cell = CallSiteCell.cells.get(86);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(86,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", checkDataType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(86, null, error);
            }
        }
        try {
            return (CheckData) ((CallSite) cell.get()).getTarget().invokeExact(subject, combat, check, moving);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Slot 87, another (double)double site.
     */
    private static double resolveDoubleValue(double value) {
        CallSiteCell cell = CallSiteCell.cells.get(87);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(87,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(87, null, error);
            }
        }
        try {
            return (double) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Slot 88, the second floatType site.
     */
    private static float resolveFloat(Object value) {
        CallSiteCell cell = CallSiteCell.cells.get(88);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(88,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", floatType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(88, null, error);
            }
        }
        try {
            return (float) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Slot 89, the last (double)double site.
     */
    private static double resolveDoubleAgain(double value) {
        CallSiteCell cell = CallSiteCell.cells.get(89);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(89,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(89, null, error);
            }
        }
        try {
            return (double) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Slot 90, the second playerLookupType site.
     */
    private static Player resolvePlayerAgain(Object subject) {
        CallSiteCell cell = CallSiteCell.cells.get(90);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(90,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(90, null, error);
            }
        }
        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(subject);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Slot 91, a one-argument CallResult site typed by callResultType, which it shares with slots
     * 96 and 104.
     */
    private static CallResult resolveCallResultAgain(Object value) {
        CallSiteCell cell = CallSiteCell.cells.get(91);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(91,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", callResultType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(91, null, error);
            }
        }
        try {
            return (CallResult) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Slot 92, the third playerLookupType site.
     */
    private static Player resolvePlayerOnce(Object subject) {
        CallSiteCell cell = CallSiteCell.cells.get(92);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(92,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(92, null, error);
            }
        }
        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(subject);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Slot 93, the fourth playerLookupType site. Despite its name, it links and calls once per
     * cell exactly like the others.
     */
    private static Player resolvePlayerRetry(Object subject) {
        CallSiteCell cell = CallSiteCell.cells.get(93);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(93,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(93, null, error);
            }
        }
        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(subject);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Slot 95, a no-argument boolean site sharing booleanType.
     */
    private static boolean resolveBoolean() {
        CallSiteCell cell = CallSiteCell.cells.get(95);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(95,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(95, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Slot 96, the second callResultType site.
     */
    private static CallResult resolveCallResultLast(Object value) {
        CallSiteCell cell = CallSiteCell.cells.get(96);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(96,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", callResultType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(96, null, error);
            }
        }
        try {
            return (CallResult) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Slot 97, the last playerLookupType site.
     */
    private static Player resolvePlayerLast(Object subject) {
        CallSiteCell cell = CallSiteCell.cells.get(97);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(97,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(97, null, error);
            }
        }
        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(subject);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Slot 98, an int-to-Integer site typed by integerType.
     */
    private static Integer integerSite(int value) {
        CallSiteCell cell = CallSiteCell.cells.get(98);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(98, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", integerType(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(98, null, failure);
            }
        }
        try {
            return (Integer) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 99, a boolean-to-Boolean site typed by booleanObjectType.
     */
    private static Boolean boxedBooleanSite(boolean value) {
        CallSiteCell cell = CallSiteCell.cells.get(99);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(99, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanObjectType(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(99, null, failure);
            }
        }
        try {
            return (Boolean) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 100, a one-argument raw Map site typed by mapType.
     */
    private static Map mapSite(Object configuration) {
        CallSiteCell cell = CallSiteCell.cells.get(100);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(100, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", mapType(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(100, null, failure);
            }
        }
        try {
            return (Map) ((CallSite) cell.get()).getTarget().invokeExact(configuration);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 101, the last playerType site.
     */
    private static Player playerSite(Object event) {
        CallSiteCell cell = CallSiteCell.cells.get(101);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(101, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerType(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(101, null, failure);
            }
        }
        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(event);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 102, the third checkResultType site.
     */
    private static CheckResult checkResultSite(Object values, boolean enabled, Object globalData) {
        CallSiteCell cell = CallSiteCell.cells.get(102);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(102, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", checkResultType(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(102, null, failure);
            }
        }
        try {
            return (CheckResult) ((CallSite) cell.get()).getTarget().invokeExact(values, enabled, globalData);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 103, the last booleanType site.
     */
    private static boolean flagSite() {
        CallSiteCell cell = CallSiteCell.cells.get(103);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(103, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(103, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 104, the third callResultType site.
     */
    private static CallResult callResultSite(Object event) {
        CallSiteCell cell = CallSiteCell.cells.get(104);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(104, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", callResultType(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(104, null, failure);
            }
        }
        try {
            return (CallResult) ((CallSite) cell.get()).getTarget().invokeExact(event);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 105, an (Object, int)int site typed by intPairType, which slot 106 also uses.
     */
    private static int intPairSite(Object event, int slot) {
        CallSiteCell cell = CallSiteCell.cells.get(105);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(105, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairType(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(105, null, failure);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(event, slot);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 106, the second intPairType site.
     */
    private static int intPairSecondSite(Object value, int shift) {
        CallSiteCell cell = CallSiteCell.cells.get(106);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(106, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairType(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(106, null, failure);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(value, shift);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Slot 107, a one-argument site returning AAC. The (AAC) cast must match aacType for
     * invokeExact.
     */
    private static AAC aacSite(Object data) {
        CallSiteCell cell = CallSiteCell.cells.get(107);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(107, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", aacType(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(107, null, failure);
            }
        }
        try {
            return (AAC) ((CallSite) cell.get()).getTarget().invokeExact(data);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Type (Object)AAC, used by slot 107.
     */
    private static MethodType aacType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(AAC.class, parameters);
    }

    /**
     * Slot 108, a one-argument site returning a primitive int, typed by intType.
     */
    private static int intSite(Object event) {
        CallSiteCell cell = CallSiteCell.cells.get(108);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(108, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(108, null, failure);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(event);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Type (Object)int, used by slot 108.
     */
    private static MethodType intType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Slot 109 returns nothing. invokeExact is written without a cast, so the call type returns
     * void and matches voidType. Adding a cast would change that type.
     */
    private static void voidSite(Object event) {
        CallSiteCell cell = CallSiteCell.cells.get(109);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(109, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(109, null, failure);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(event);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Type (Object)void, used by slot 109.
     */
    private static MethodType voidType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Holds one linking result per slot: the linked value or the LinkageError, never both from the
     * helpers' calls. A cell is never replaced once stored.
     */
    private static final class CallSiteCell {

        /**
         * 110 slots, indices 0 to 109. Each helper uses a fixed index, and an index of 110 or more
         * throws IndexOutOfBoundsException on the first get. Two helpers using the same index
         * would share one linked site.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<CallSiteCell>(110);

        /**
         * The linked CallSite, or for slot 1 the bootstrap MethodHandle. The helpers leave it null
         * when linking failed.
         */
        final Object value;

        /**
         * The LinkageError kept from a failed link. get throws this same object on every call.
         */
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only while the slot is still null. When two threads link the same
         * slot at once, the first store wins and both get that cell back. For example, if thread A
         * stores an error first and thread B then offers a linked site, both threads receive A's
         * error.
         */
        static CallSiteCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCell(value, error));
            return cells.get(slot);
        }

        /**
         * The stored error is thrown on every call, so a slot that failed once keeps failing for
         * as long as this class is loaded.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Runs the bootstrap, then checks that the result is a CallSite whose target type equals
         * arguments[2], the requested call type. A mismatch raises ClassCastException or
         * WrongMethodTypeException, which the last catch wraps in BootstrapMethodError. Errors
         * pass through unchanged, and since BootstrapMethodError is itself a LinkageError, the
         * helpers cache both kinds.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Variant for constant values. It requires a bootstrap with at least two parameters, the
         * first of type MethodHandles.Lookup, runs it with the arguments, and passes the result
         * through an identity handle of the class in arguments[2], which converts or checks it
         * against that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError: IllegalAccessError,
         * NoSuchMethodError, NoSuchFieldError, or IncompatibleClassChangeError for any other kind.
         * The four exception types are disjoint, so at most one of the later assignments applies.
         * A cause that is already a LinkageError is returned as is. Otherwise the new error's
         * cause is the exception's cause, or the exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError result = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) result = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) result = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) result = new NoSuchFieldError(exception.getMessage());
            result.initCause(exception.getCause() == null ? exception : exception.getCause());
            return result;
        }

        /**
         * The cast to T is erased, so any Throwable, checked or not, is thrown unchanged. The
         * declared RuntimeException return type lets callers write throw pass(x), which the
         * compiler treats as ending that path.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
