/*
 * Records player activity from Bukkit events: movement into three UUID sets, and the time of each
 * arm swing, health regain and interaction into maps that the public getters read. Nearly every
 * operation goes through a private static call helper instead of running inline. Each helper
 * lazily links a CallSite stored in one cell of CallSiteLinkage by running bootstrap. bootstrap
 * decodes its payload into an owner class, a member name and a descriptor, then binds that member
 * with findStatic or findVirtual. The first stored link, or the first stored LinkageError, is
 * reused for every later call through that cell.
 */
package me.dradalia.aac.chat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;
import me.dradalia.aac.combat.MoveCleanupTask;
import me.dradalia.aac.combat.MoveSetRemoveTask;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class PlayerActivityListener implements Listener {

    /**
     * Owner passed to the Bukkit scheduler when onPlayerMove queues its delayed tasks.
     */
    private AAC plugin;

    /**
     * Written by every path of onPlayerMove and read by hasMoved. Set operations reach it only
     * through call helpers, which take it as a plain Object.
     */
    private HashSet<UUID> movedPlayers = new HashSet<>();
    /**
     * exemptPlayers is filled in the second branch of onPlayerMove and pendingPlayers in the
     * first. The two static accessors below hand out these same instances, so changes made
     * elsewhere are seen here.
     */
    private HashSet<UUID> exemptPlayers = new HashSet<>();
    private HashSet<UUID> pendingPlayers = new HashSet<>();
    /**
     * Each timestamp map keeps at most one entry per player UUID, and every matching event
     * replaces it. The stored value is the boxed result of the matching time call site.
     */
    private Map<UUID, Long> lastArmSwingTimes = new HashMap<>();
    private Map<UUID, Long> lastRegenTimes = new HashMap<>();
    /**
     * Updated in the same handler and for the same events as lastRegenTimes, so both describe the
     * player's most recent regain.
     */
    private Map<UUID, EntityRegainHealthEvent.RegainReason> regainReasons = new HashMap<>();
    private Map<UUID, Long> lastInteractTimes = new HashMap<>();

    public PlayerActivityListener(AAC plugin) {
        this.plugin = plugin;
    }

    /**
     * LOW priority makes this run before NORMAL-priority handlers for the same move event.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerMove(PlayerMoveEvent event) {
        // Both predicates get clones of the from and to locations, so a linked target cannot
        // change the event's own locations. This branch wins whenever it matches, and its return
        // skips the second branch and the fallback.
        if (hasFrom(event.getFrom().clone()) && !hasTo(event.getTo().clone())) {
            addToSet(pendingPlayers, event.getPlayer().getUniqueId());
            addToSetAgain(movedPlayers, event.getPlayer().getUniqueId());
            // Delay is 7 server ticks. The task receives this listener and the original event, so
            // it runs with that move's data later on the main thread.
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new MoveSetRemoveTask(this, event), 7);
            return;
        }

        // Reached only when the first branch did not match. It writes to exemptPlayers instead of
        // pendingPlayers and queues a different task with the same 7-tick delay.
        if (!hasFromAgain(event.getFrom().clone()) && hasToAgain(event.getTo().clone())) {
            addToSetExempt(exemptPlayers, event.getPlayer().getUniqueId());
            addToSetMoved(movedPlayers, event.getPlayer().getUniqueId());
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new MoveCleanupTask(this, event), 7);
            // Without this return the fallback below would also run and issue a removal on
            // movedPlayers right after the addition above.
            return;
        }

        // Fallback
        if (isEligible(event.getPlayer()))
            removeFromSet(movedPlayers, event.getPlayer().getUniqueId());
        else removeFromSetAgain(movedPlayers, event.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onPlayerAnimation(PlayerAnimationEvent event) {
        // Other animation types are ignored, so the stored time reflects only the latest arm
        // swing.
        if (event.getAnimationType() == PlayerAnimationType.ARM_SWING)
            lastArmSwingTimes.put(event.getPlayer().getUniqueId(), boxTime(currentTime()));
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onEntityRegainHealth(EntityRegainHealthEvent event) {
        // MONITOR handlers run after all other priorities. ignoreCancelled is left false, so
        // regains that another handler cancelled are still recorded. Non-player entities are
        // skipped.
        if (event.getEntity().getType() == EntityType.PLAYER) {
            // Time and reason are written back to back for the same UUID, so a reader sees a
            // matching pair once this handler finishes.
            lastRegenTimes.put(event.getEntity().getUniqueId(), boxTimeAgain(currentTimeAgain()));
            regainReasons.put(event.getEntity().getUniqueId(), event.getRegainReason());
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Every interact action is stamped, whatever was clicked, including cancelled events.
        lastInteractTimes.put(event.getPlayer().getUniqueId(), boxTimeLast(currentTimeLast()));
    }

    /**
     * Pure lookup through a set call site; it never changes the set.
     */
    public boolean hasMoved(Player player) {
        return setContains(movedPlayers, player.getUniqueId());
    }

    public boolean isExempt(Player player) {
        return setContainsAgain(exemptPlayers, player.getUniqueId());
    }

    public boolean isPending(Player player) {
        return setContainsLast(pendingPlayers, player.getUniqueId());
    }

    /**
     * A NullPointerException raised while reading the entry yields 0. Callers therefore treat 0 as
     * "no time available".
     */
    public long getLastArmSwingTime(Player player) {
        try {
            return unboxTime(lastArmSwingTimes.get(player.getUniqueId()));
        } catch (NullPointerException e) {
            return 0;
        }
    }

    /**
     * Same fallback as getLastArmSwingTime: 0 when the read throws NullPointerException.
     */
    public long getLastRegenTime(Player player) {
        try {
            return unboxTimeAgain(lastRegenTimes.get(player.getUniqueId()));
        } catch (NullPointerException e) {
            return 0;
        }
    }

    /**
     * Map.get is called directly here without a call helper. An absent UUID yields null, and
     * CUSTOM is returned only if the lookup itself throws NullPointerException.
     */
    public EntityRegainHealthEvent.RegainReason getRegainReason(Player player) {
        try {
            return regainReasons.get(player.getUniqueId());
        } catch (NullPointerException e) {
            return EntityRegainHealthEvent.RegainReason.CUSTOM;
        }
    }

    /**
     * Same fallback as the other time getters: 0 when the read throws NullPointerException.
     */
    public long getLastInteractTime(Player player) {
        try {
            return unboxTimeLast(lastInteractTimes.get(player.getUniqueId()));
        } catch (NullPointerException e) {
            return 0;
        }
    }

    /**
     * Returns the live field, not a copy, so callers in the package can add to or remove from the
     * set this listener reads.
     */
    static HashSet getPendingPlayers(PlayerActivityListener listener) {
        return listener.pendingPlayers;
    }

    static HashSet getExemptPlayers(PlayerActivityListener listener) {
        return listener.exemptPlayers;
    }

    // Decodes the target description from the payload and links it as a constant call site
    private static Object bootstrap(MethodHandles.Lookup lookup, String key, MethodType type, String payload) {
        // The flag is set to true at the start of each pass, so an exception in a pass ends the
        // loop and execution falls through to the throw below. A pass that succeeds returns from
        // inside the loop.
        boolean bootstrapReady = false;
        Exception bootstrapFailure = null;
        while (!bootstrapReady) {
            MethodHandle adapted;
            try {
                bootstrapReady = true;
                int keyA = 0;
                int keyB = 0;
                int keyC = 0;
                int keyD = 0;
                int[] keys = new int[4];
                char[] keyChars = key.toCharArray();
                // Each key word packs two key chars, the higher-indexed one in the upper 16 bits.
                // For example, chars 1 and 2 at indexes 0 and 1 give 0x00020001. The key must
                // supply at least eight chars.
                keys[0] = (keyChars[1] << 16) | keyChars[0];
                keys[1] = (keyChars[3] << 16) | keyChars[2];
                keys[2] = (keyChars[5] << 16) | keyChars[4];
                keys[3] = (keyChars[7] << 16) | keyChars[6];
                // Decoding happens in place on a copy of the payload chars. The parsing below then
                // reads the decoded array.
                char[] chars = payload.toCharArray();
                int length = chars.length;
                for (int index = 0; index < length; index++) {
                    // Every eighth char (index 0, 8, 16, ...) runs 48 more mixing rounds. keyA to
                    // keyD are never reset, so each 8-char block depends on all earlier rounds.
                    if (index % 8 == 0) {
                        for (int setup = 0; setup <= 47; setup++) {
                            // Shifts and additions are on int and wrap silently on overflow.
                            // keys[setup % 4] cycles through the four key words, and adding setup
                            // makes every round different.
                            keyB += keyA + ((keyA << 6) ^ (keyA >> 8)) + (keys[setup % 4] + setup);
                            keyA += keyB + ((keyB << 6) ^ (keyB >> 8)) + (keys[setup % 4] + setup);
                            keyD += keyC + ((keyC << 6) ^ (keyC >> 8)) + (keys[setup % 4] + setup);
                            keyC += keyD + ((keyD << 6) ^ (keyD >> 8)) + (keys[setup % 4] + setup);
                        }
                    }
                    // Positions 0 and 4 use the high half of keyA, 1 and 5 keyB, 2 and 6 the high
                    // half of keyC, and 3 and 7 keyD. The char cast keeps only the low 16 bits of
                    // each XOR.
                    switch (index % 8) {
                    default:
                        break;
                    case 0:
                        chars[index] = (char) (chars[index] ^ (keyA >> 16));
                        break;
                    case 1:
                        chars[index] = (char) (chars[index] ^ keyB);
                        break;
                    case 2:
                        chars[index] = (char) (chars[index] ^ (keyC >> 16));
                        break;
                    case 3:
                        chars[index] = (char) (chars[index] ^ keyD);
                        break;
                    case 4:
                        chars[index] = (char) (chars[index] ^ (keyA >> 16));
                        break;
                    case 5:
                        chars[index] = (char) (chars[index] ^ keyB);
                        break;
                    case 6:
                        chars[index] = (char) (chars[index] ^ (keyC >> 16));
                        break;
                    case 7:
                        chars[index] = (char) (chars[index] ^ keyD);
                        break;
                    }
                }
                // Decoded layout: chars[0] is the lookup kind and chars[1] is the owner name
                // length n. The owner name fills chars[2..n+2), so chars[n+2] holds the member
                // name length.
                Class<?> ownerClass = Class.forName(new String(chars, 2, chars[1]));
                MethodHandle handle;
                // A leading value of 184 selects findStatic. Any other value selects findVirtual,
                // which makes the receiver the handle's first parameter.
                switch (chars[0]) {
                case 184:
                    // With n = 5 and a member name length of 3, the owner name is chars 2 to 6 and
                    // the length sits at 7. The name is chars 8 to 10, and the descriptor runs
                    // from 11 to the end. The descriptor is resolved with this class's loader.
                    handle = lookup.findStatic(ownerClass, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), PlayerActivityListener.class.getClassLoader()));
                    break;
                default:
                    handle = lookup.findVirtual(ownerClass, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), PlayerActivityListener.class.getClassLoader()));
                }
                // Adapts the found member to the call-site type, for example (Object)boolean.
                // asType throws if no boxing or cast conversion exists.
                adapted = handle.asType(type);
            } catch (Exception e) {
                // The exception is kept but not attached to the error thrown below. The loop still
                // ends, because the flag was already set.
                bootstrapFailure = e;
                continue;
            }
            // A ConstantCallSite's target never changes, so the member is bound once per cell.
            return new ConstantCallSite(adapted);
        }
        throw new BootstrapMethodError();
    }

    private static boolean hasFrom(Object object) {
        // Cell 0 belongs to this helper alone. A null cell means it has not been linked yet, and
        // any thread may try. keep makes the first stored result win.
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                // The key and payload are the two String arguments to bootstrap. site() also
                // checks that the returned target type equals objectToBooleanType.
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToBooleanType(), "");
                link = CallSiteLinkage.keep(0, site, null);
            } catch (LinkageError failure) {
                // A link failure is cached, so each later call rethrows the same error without
                // retrying.
                link = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the static argument and return types to match the site type
            // exactly. Changing the Object parameter or the boolean cast causes
            // WrongMethodTypeException.
            return (boolean) ((CallSite) link.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            // pass rethrows the original throwable unchanged, including checked ones, and the
            // throw keyword satisfies the compiler.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the handle to bootstrap itself. Every other helper calls this first, so a
     * failure here is cached and breaks every call site.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(PlayerActivityListener.class, "", bootstrapType());
                link = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException failure) {
                // Reflective exceptions are turned into the matching LinkageError so the cell can
                // store them.
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) link.get();
    }

    /**
     * Must match bootstrap's parameter list exactly, or findStatic fails with
     * NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type for the single-Object predicates (cells 0, 2, 5, 6 and 9): one Object argument and a
     * primitive boolean result.
     */
    private static MethodType objectToBooleanType() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Boolean.TYPE, parameters);
    }

    /**
     * Same steps as hasFrom, but on cell 2 with its own payload, so it can bind a different
     * member.
     */
    private static boolean hasTo(Object object) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToBooleanType(), "");
                link = CallSiteLinkage.keep(2, site, null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) link.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 3. The set and UUID are both passed as Object to match twoObjectsToBooleanType, and the
     * boolean result is ignored by onPlayerMove.
     */
    private static boolean addToSet(Object set, Object uuid) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBooleanType(), "");
                link = CallSiteLinkage.keep(3, site, null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(3, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) link.get()).getTarget().invokeExact(set, uuid);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Shared type for every set-and-UUID helper (cells 3, 4, 7, 8, 10, 11 and 18 to 20).
     */
    private static MethodType twoObjectsToBooleanType() {
        Class<?>[] parameters = new Class[]{Object.class, Object.class};
        return MethodType.methodType(Boolean.TYPE, parameters);
    }

    /**
     * Cell 4. It is called in the same branch as addToSet but goes through its own cell, so the
     * two sites link independently.
     */
    private static boolean addToSetAgain(Object set, Object uuid) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBooleanType(), "");
                link = CallSiteLinkage.keep(4, site, null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(4, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) link.get()).getTarget().invokeExact(set, uuid);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 5. It is used in onPlayerMove's second branch on the cloned from location.
     */
    private static boolean hasFromAgain(Object object) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(5);
        if (link == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToBooleanType(), "");
                link = CallSiteLinkage.keep(5, site, null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(5, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) link.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static boolean hasToAgain(Object object) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(6);
        if (link == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToBooleanType(), "");
                link = CallSiteLinkage.keep(6, site, null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(6, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) link.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 7. It receives exemptPlayers in the second branch of onPlayerMove.
     */
    private static boolean addToSetExempt(Object set, Object uuid) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(7);
        if (link == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBooleanType(), "");
                link = CallSiteLinkage.keep(7, site, null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(7, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) link.get()).getTarget().invokeExact(set, uuid);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static boolean addToSetMoved(Object set, Object uuid) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(8);
        if (link == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBooleanType(), "");
                link = CallSiteLinkage.keep(8, site, null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(8, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) link.get()).getTarget().invokeExact(set, uuid);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 9. It receives the Player itself, and its result chooses between the two removal sites
     * in onPlayerMove's fallback.
     */
    private static boolean isEligible(Object object) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(9);
        if (link == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToBooleanType(), "");
                link = CallSiteLinkage.keep(9, site, null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(9, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) link.get()).getTarget().invokeExact(object);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cells 10 and 11 share a type but are separate sites, and the fallback uses exactly one of
     * them per event.
     */
    private static boolean removeFromSet(Object set, Object uuid) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(10);
        if (link == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBooleanType(), "");
                link = CallSiteLinkage.keep(10, site, null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(10, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) link.get()).getTarget().invokeExact(set, uuid);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static boolean removeFromSetAgain(Object set, Object uuid) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(11);
        if (link == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBooleanType(), "");
                link = CallSiteLinkage.keep(11, site, null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(11, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) link.get()).getTarget().invokeExact(set, uuid);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 12. The primitive long goes in and a Long comes out, which is why the result can be
     * stored in the map directly.
     */
    private static Long boxTime(long time) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(12);
        if (link == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxTimeType(), "");
                link = CallSiteLinkage.keep(12, site, null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(12, null, failure);
            }
        }
        try {
            return (Long) ((CallSite) link.get()).getTarget().invokeExact(time);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Type (long)Long, shared by cells 12, 14 and 16.
     */
    private static MethodType boxTimeType() {
        Class<?>[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Long.class, parameters);
    }

    /**
     * Cell 13. It takes no arguments, so the bound member must be static or adaptable to an empty
     * parameter list.
     */
    private static long currentTime() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(13);
        if (link == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsLongType(), "");
                link = CallSiteLinkage.keep(13, site, null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(13, null, failure);
            }
        }
        try {
            return (long) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Type ()long, shared by cells 13, 15 and 17.
     */
    private static MethodType noArgsLongType() {
        Class<?>[] parameters = new Class[0];
        return MethodType.methodType(Long.TYPE, parameters);
    }

    /**
     * Cell 14. It is used only by onEntityRegainHealth, so it links independently of boxTime.
     */
    private static Long boxTimeAgain(long time) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(14);
        if (link == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxTimeType(), "");
                link = CallSiteLinkage.keep(14, site, null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(14, null, failure);
            }
        }
        try {
            return (Long) ((CallSite) link.get()).getTarget().invokeExact(time);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 15. It supplies the regain timestamp.
     */
    private static long currentTimeAgain() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(15);
        if (link == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsLongType(), "");
                link = CallSiteLinkage.keep(15, site, null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(15, null, failure);
            }
        }
        try {
            return (long) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 16. It boxes the interact timestamp.
     */
    private static Long boxTimeLast(long time) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(16);
        if (link == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxTimeType(), "");
                link = CallSiteLinkage.keep(16, site, null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(16, null, failure);
            }
        }
        try {
            return (Long) ((CallSite) link.get()).getTarget().invokeExact(time);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 17. It supplies the interact timestamp.
     */
    private static long currentTimeLast() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(17);
        if (link == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsLongType(), "");
                link = CallSiteLinkage.keep(17, site, null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(17, null, failure);
            }
        }
        try {
            return (long) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 18. It is read by hasMoved.
     */
    private static boolean setContains(Object set, Object uuid) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(18);
        if (link == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBooleanType(), "");
                link = CallSiteLinkage.keep(18, site, null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(18, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) link.get()).getTarget().invokeExact(set, uuid);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 19. It is read by isExempt.
     */
    private static boolean setContainsAgain(Object set, Object uuid) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(19);
        if (link == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBooleanType(), "");
                link = CallSiteLinkage.keep(19, site, null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(19, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) link.get()).getTarget().invokeExact(set, uuid);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 20. It is read by isPending.
     */
    private static boolean setContainsLast(Object set, Object uuid) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(20);
        if (link == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsToBooleanType(), "");
                link = CallSiteLinkage.keep(20, site, null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(20, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) link.get()).getTarget().invokeExact(set, uuid);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 21. The map value arrives as Object. Any exception from the bound member reaches
     * getLastArmSwingTime unchanged through pass.
     */
    private static long unboxTime(Object time) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(21);
        if (link == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToLongType(), "");
                link = CallSiteLinkage.keep(21, site, null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(21, null, failure);
            }
        }
        try {
            return (long) ((CallSite) link.get()).getTarget().invokeExact(time);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Type (Object)long, shared by cells 21 to 23.
     */
    private static MethodType objectToLongType() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Long.TYPE, parameters);
    }

    /**
     * Cell 22. It is read by getLastRegenTime.
     */
    private static long unboxTimeAgain(Object time) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(22);
        if (link == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToLongType(), "");
                link = CallSiteLinkage.keep(22, site, null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(22, null, failure);
            }
        }
        try {
            return (long) ((CallSite) link.get()).getTarget().invokeExact(time);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 23, the highest index. The cells array must stay at least 24 long, or get(23) throws
     * IndexOutOfBoundsException.
     */
    private static long unboxTimeLast(Object time) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(23);
        if (link == null) {
            try {
                Object site = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToLongType(), "");
                link = CallSiteLinkage.keep(23, site, null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(23, null, failure);
            }
        }
        try {
            return (long) ((CallSite) link.get()).getTarget().invokeExact(time);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Holds one link result per call site: either the linked object or the LinkageError that
     * stopped it, never both in the code shown.
     */
    private static final class CallSiteLinkage {
        /**
         * Indexes 0 to 23 map one to one onto the call helpers and the bootstrap handle. Atomic
         * cells let concurrent first calls converge on a single stored result.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(24);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new entry only if the cell is still empty. Reading the cell
         * back returns whichever entry won, so a losing thread uses the winner's link or error.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrowing the stored error makes every call through a failed cell fail the same way
         * instead of retrying the link.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * arguments are the lookup, the name, the MethodType and the payload, so arguments[2] is
         * the expected site type.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A target whose type differs from the requested type is rejected now, before
                // invokeExact could fail at call time.
                if (!((CallSite)result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters and starts with a Lookup, then
         * returns the bootstrap's result.
         */
        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in arguments[2] converts the bootstrap result
                // to that class, so a mismatched value throws instead of being returned.
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError already found as the cause is returned as is. Otherwise the exception
         * type picks the error, for example NoSuchMethodException becomes NoSuchMethodError, with
         * IncompatibleClassChangeError for other types.
         */
        static LinkageError failure(ReflectiveOperationException original) {
            if (original.getCause() instanceof LinkageError) {
                return (LinkageError) original.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(original.getMessage());
            if (original instanceof IllegalAccessException) {
                failure = new IllegalAccessError(original.getMessage());
            }
            if (original instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(original.getMessage());
            }
            if (original instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(original.getMessage());
            }
            // Attaches the underlying cause if there is one, otherwise the reflective exception
            // itself, so the original stack trace is kept.
            failure.initCause(original.getCause() == null ? original : original.getCause());
            return failure;
        }

        /**
         * The unchecked cast to T lets checked exceptions leave without a throws clause. It always
         * throws, and the RuntimeException return type exists only so callers can write throw
         * pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
