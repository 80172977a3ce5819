/*
 * Records per-player movement, velocity, arm-swing, health-regain and interact state from Bukkit
 * events and from a ProtocolLib listener on outgoing entity-velocity packets, and serves it back
 * through getters and package-level accessors. Landing and leaving the ground put a player's UUID
 * into pendingMoves or exemptPlayers and schedule a task to run three ticks later. A stored
 * velocity is dropped on a later move once more than 90 ms have passed and the player was grounded
 * before and after the move or has a zero velocity vector. The static methods at the end link
 * method-handle call sites lazily into a 48-cell atomic array, caching each site or its linkage
 * error; the velocity-time lookup and the reflective tracker-field fetch go through them, and
 * execute removes the packet listener the constructor registered.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.Location;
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
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.util.Vector;

/**
 * Bukkit calls the annotated handlers because this is a Listener; onPlayerMove carries no
 * annotation and takes its ground flags from its caller, and Disableable's execute is the teardown
 * hook.
 */
public class KnockbackListener implements Listener, Disableable {

    /**
     * Owner handed to the scheduler for the delayed move tasks, and the object whose
     * tracker-manager field onPlayerVelocity reads reflectively.
     */
    private AAC plugin;

    /**
     * UUIDs added when a move goes from ground to air; an unsynchronized HashSet, unlike the
     * concurrent velocity maps, and shared by reference through getExemptPlayers.
     */
    private HashSet exemptPlayers = new HashSet();

    /**
     * UUIDs added when a move goes from air to ground; removed by clearPendingMove and also
     * reachable, as the same set, through getPendingMoves.
     */
    private HashSet pendingMoves = new HashSet();

    /**
     * UUID to the System.currentTimeMillis() of the player's last health regain; onPlayerTeleport
     * writes 0 here, and getHealthRegainTime also yields 0 for a UUID never stored.
     */
    private Map healthRegainTimes = new HashMap();
    /**
     * UUID to the time of the last ARM_SWING animation; other animation types leave it untouched.
     */
    private Map armSwingTimes = new HashMap();
    /**
     * UUID to the RegainReason of the last regain, written right after healthRegainTimes so both
     * describe the same event.
     */
    private Map regainReasons = new HashMap();
    /**
     * UUID to the time of the last interact event of any kind.
     */
    private Map interactTimes = new HashMap();

    /**
     * UUID to the Vector from the last recorded PlayerVelocityEvent, with initial capacity 32,
     * load factor 0.9 and concurrency level 1. Entries are added only when no violation tracker is
     * found and removed only in onPlayerMove.
     */
    private ConcurrentMap velocities = new ConcurrentHashMap(32, 0.9f, 1);
    /**
     * UUID to the millisecond time the matching velocity was stored; nothing in this class removes
     * entries, so getVelocityTime can return the time of a velocity that velocities no longer
     * holds.
     */
    private ConcurrentMap velocityTimes = new ConcurrentHashMap(32, 0.9f, 1);

    /**
     * Final maps handed out only through getPendingKnockbacks and getKnockbackHits; this class
     * itself never reads or writes their contents.
     */
    private final ConcurrentMap pendingKnockbacks = new ConcurrentHashMap(32, 0.9f, 1);
    private final ConcurrentMap knockbackHits = new ConcurrentHashMap(32, 0.9f, 1);

    /**
     * Held so execute can unregister the exact instance the constructor registered.
     */
    private PacketListener packetListener;

    /**
     * UUID to the from-location of that player's most recent move, pruned by onWorldUnload.
     */
    private Map lastLocations = new HashMap();

    /**
     * Registration happens here rather than in a separate enable step, so each construction adds
     * one more ENTITY_VELOCITY listener and only execute takes it away again.
     */
    public KnockbackListener(AAC plugin){
        this.plugin = plugin;
        this.packetListener = new VelocityPacketListener(this, this.plugin, new PacketType[]{PacketType.Play.Server.ENTITY_VELOCITY});
        ProtocolLibrary.getProtocolManager().addPacketListener(packetListener);
    }

    /**
     * Example: if lastVelocityTime returns 1000 and the clock reads 1050, the difference 50 is not
     * above 90 and the entry stays; at 1100 the difference is 100 and the entry goes if the player
     * was grounded before and after the move or has a zero velocity vector. The last location is
     * updated on every call, whichever branches ran.
     */
    public void onPlayerMove(PlayerMoveEvent event, boolean onGround, boolean wasOnGround){

        // Ground state changed one way: mark the move as pending, cleared again three ticks later
        if(onGround && !wasOnGround){
            // Marked before the task is scheduled, so the set already holds the UUID during the
            // three ticks before the task runs.
            pendingMoves.add(event.getPlayer().getUniqueId());
            // The delay is counted in server ticks; each landing schedules its own task, so
            // landings less than three ticks apart leave several tasks queued for the same player.
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new DelayedMoveTask(this, event), 3L);
        }

        // Ground state changed the other way: exempt the player, cleared again three ticks later
        if(!onGround && wasOnGround){
            exemptPlayers.add(event.getPlayer().getUniqueId());
            // MoveCleanupTask receives the whole event, not just the player, and like the landing
            // task runs on the main server thread.
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new MoveCleanupTask(this, event), 3L);
        }

        // The following checks must run when a player who received velocity moves
        if(velocities.containsKey(event.getPlayer().getUniqueId())){
            // Only act once the velocity was received more than 90 ms ago
            long sinceVelocity = System.currentTimeMillis() - lastVelocityTime(this, event.getPlayer());
            // lastVelocityTime resolves through call-site cell 9 with this listener and the player
            // as arguments; because the result is subtracted from System.currentTimeMillis, any
            // time it returns must be on that same millisecond clock.
            if(sinceVelocity > 90){
                // Being grounded on both sides of the move ends the stored velocity regardless of
                // the live velocity vector.
                if(wasOnGround && onGround){
                    velocities.remove(event.getPlayer().getUniqueId());
                } else if(event.getPlayer().getVelocity().getY() == 0
                        && event.getPlayer().getVelocity().getX() == 0
                        && event.getPlayer().getVelocity().getZ() == 0){
                    // Remove velocity once the player is no longer moving
                    velocities.remove(event.getPlayer().getUniqueId());
                }
            }
        }

        // Store last position
        {
            // Stores getFrom, the position before this move, replacing the previous entry;
            // onWorldUnload later removes entries whose World is unloading.
            lastLocations.put(event.getPlayer().getUniqueId(), event.getFrom());
        }
    }

    /**
     * Reads a ViolationTrackerManager from a plugin field located by fieldForKey, cell 22, and
     * asks it for the player's tracker; the velocity and its time are stored only when that lookup
     * returns null. Every throwable, checked ones included, leaves through rethrowUnchecked
     * unchanged, so the caller of the handler sees the original exception.
     */
    @EventHandler
    public void onPlayerVelocity(final PlayerVelocityEvent event){
        try {
            // The tracker manager is read reflectively from the plugin instance
            ViolationTracker tracker = ((ViolationTrackerManager) fieldForKey(279587818672800L).get(plugin)).getTracker(event.getPlayer());
            // A player who already has a tracker gets no new velocity entry, so hasVelocity stays
            // false for that player unless an earlier entry remains.
            if(tracker == null) {
                velocities.put(event.getPlayer().getUniqueId(), event.getVelocity());
                velocityTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
            }
        } catch (Throwable t) {
            // The throw keyword is only for the compiler; rethrowUnchecked itself throws t and
            // never returns.
            throw rethrowUnchecked(t);
        }
    }

    @EventHandler
    public void onPlayerAnimation(PlayerAnimationEvent event){
        {
            // Only ARM_SWING is recorded, and the stored time is replaced on every swing.
            if(event.getAnimationType() == PlayerAnimationType.ARM_SWING){
                armSwingTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
            }
        }
    }

    /**
     * MONITOR runs after every other priority, and without ignoreCancelled the handler also
     * receives cancelled regain events, so a time is recorded even when another plugin cancelled
     * the regain.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onEntityRegainHealth(EntityRegainHealthEvent event){
        {
            // Entities other than players are skipped, so both maps hold player UUIDs only.
            if(event.getEntity().getType() == EntityType.PLAYER){
                healthRegainTimes.put(event.getEntity().getUniqueId(), System.currentTimeMillis());
                regainReasons.put(event.getEntity().getUniqueId(), event.getRegainReason());
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerInteract(PlayerInteractEvent event){
        {
            // Recorded at MONITOR priority for every interact event, cancelled ones included,
            // whatever the action or hand.
            interactTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onWorldUnload(WorldUnloadEvent event){
        {
            // Clear locations from this world
            Set uuidsToRemove = new HashSet();
            // Keys are gathered first and removed in a second loop because removing from a
            // HashMap, other than through the iterator itself, while iterating its entry set
            // throws ConcurrentModificationException.
            for(Iterator iterator = lastLocations.entrySet().iterator(); iterator.hasNext();){
                Map.Entry entry = (Map.Entry) iterator.next();
                if(((Location) entry.getValue()).getWorld().equals(event.getWorld())){
                    uuidsToRemove.add(entry.getKey());
                }
            }
            for(Iterator removeIterator = uuidsToRemove.iterator(); removeIterator.hasNext();){
                UUID uuidToRemove = (UUID) removeIterator.next();
                lastLocations.remove(uuidToRemove);
            }
        }
    }

    @EventHandler
    public void onPlayerTeleport(PlayerTeleportEvent event){
        // Resets to 0, the same value getHealthRegainTime gives for an unknown UUID, so right
        // after a teleport a reader cannot tell the player from one who never regained health.
        healthRegainTimes.put(event.getPlayer().getUniqueId(), 0L);
    }

    /**
     * Removes only this player's landing mark; when the UUID is absent nothing changes.
     */
    public void clearPendingMove(Player player) {
        pendingMoves.remove(player.getUniqueId());
    }

    /**
     * True once onPlayerMove has seen this player leave the ground and until some other code
     * removes the UUID.
     */
    public boolean isExempt(Player player){
        return exemptPlayers.contains(player.getUniqueId());
    }

    public boolean isPendingMove(Player player){
        return pendingMoves.contains(player.getUniqueId());
    }

    /**
     * The synchronized getters lock this listener, while onPlayerMove and onPlayerVelocity write
     * the same maps without that lock; the concurrent maps keep each single read consistent on
     * their own.
     */
    public synchronized boolean hasVelocity(Player player){
        return velocities.containsKey(player.getUniqueId());
    }

    /**
     * Returns the Vector instance the map holds, or null when no velocity is stored.
     */
    public synchronized Vector getVelocity2(Player player){
        return (Vector) velocities.get(player.getUniqueId());
    }

    /**
     * Two separate lookups; 0 stands for no recorded velocity time.
     */
    public synchronized long getVelocityTime(Player player){
        if(velocityTimes.get(player.getUniqueId()) == null){
            return 0;
        }
        return ((Long) velocityTimes.get(player.getUniqueId()))
			    .longValue();
    }

    /**
     * An absent key gives a null Long whose longValue call throws NullPointerException, and the
     * catch turns that into 0. Example: a player who never regained health reads 0, and so does
     * one who just teleported.
     */
    public long getHealthRegainTime(Player player){
        try {
            Long time = (Long) healthRegainTimes.get(player.getUniqueId());
            return time.longValue();
        }
        catch(NullPointerException e) {
            return 0;
        }
    }

    /**
     * Same null-to-0 rule as getHealthRegainTime, over the arm-swing times.
     */
    public long getArmSwingTime(Player player){
        try {
            Long time = (Long) armSwingTimes.get(player.getUniqueId());
            return time.longValue();
        }
        catch(NullPointerException e) {
            return 0;
        }
    }

    /**
     * Same rule over interact times; 0 means no interact recorded since this listener was built.
     */
    public long getLastInteractTime(Player player){
        try {
            Long time = (Long) interactTimes.get(player.getUniqueId());
            return time.longValue();
        }
        catch(NullPointerException e) {
            return 0;
        }
    }

    /**
     * Returns the reason stored with the last regain; Map.get yields null, not an exception, for a
     * player with no entry.
     */
    public EntityRegainHealthEvent.RegainReason getRegainReason(Player player){
        try {
            EntityRegainHealthEvent.RegainReason reason = (EntityRegainHealthEvent.RegainReason) regainReasons.get(player.getUniqueId());
            return reason;
        }
        catch(NullPointerException e) {
            return EntityRegainHealthEvent.RegainReason.CUSTOM;
        }
    }

    /**
     * Removes only the ProtocolLib packet listener; the Bukkit event handlers stay registered
     * unless other code unregisters this Listener.
     */
    @Override
    public void execute() {
        ProtocolLibrary.getProtocolManager().removePacketListener(packetListener);
    }

    /**
     * Hands out the live map, so package callers share and mutate the listener's own state.
     */
    static ConcurrentMap getPendingKnockbacks(KnockbackListener listener){
        return listener.pendingKnockbacks;
    }

    /**
     * Same live-reference access for the knockback-hit map.
     */
    static ConcurrentMap getKnockbackHits(KnockbackListener listener){
        return listener.knockbackHits;
    }

    /**
     * Returns the very set onPlayerMove fills, so package code can read and remove landing marks
     * directly.
     */
    static HashSet getPendingMoves(KnockbackListener listener){
        return listener.pendingMoves;
    }

    /**
     * Live reference to the exempt set, shared the same way.
     */
    static HashSet getExemptPlayers(KnockbackListener listener){
        return listener.exemptPlayers;
    }

    // InvokeDynamic support
    private static Object[] resolvedEntries;
    /**
     * decodedStrings[i] caches the decoded text for slot i; resolvedEntries[i] starts as the
     * encoded String, and loadClass or resolveField replaces it with the Class or Field it
     * resolves, which is how they tell a cached slot from a fresh one.
     */
    private static String[] decodedStrings;

    static { initSites(); }

    /**
     * Returns its argument unchanged.
     */
    private static NullPointerException identity(NullPointerException e) { return e; }

    /**
     * Decodes slot key>>>46 once and caches the text in decodedStrings. Bits 42 to 47, overlapping
     * the index's lowest two bits, pick a shift from the 64-case switch, and the low 42 bits hold
     * six 7-bit groups; each group minus the shift, wrapped into 0..127, becomes a mask XORed
     * cyclically over the characters. Example: a group of 10 with a shift of 20 gives -10, wrapped
     * to 118.
     */
    private static int decodeString(long key) {
        // Everything from bit 46 up becomes the index, so a key must keep it below the arrays'
        // length.
        int index = (int) (key >>> 46);
        // A slot decoded earlier returns at once, so cached text is never XORed a second time.
        if (decodedStrings[index] != null) return index;
        Object encoded = resolvedEntries[index];
        int shift;
        switch ((int) (key >>> 42 & 0x3FL)) {
            case 0: shift = 20;
            break;
            case 1: shift = 63;
            break;
            case 2: shift = 21;
            break;
            case 3: shift = 47;
            break;
            case 4: shift = 38;
            break;
            case 5: shift = 12;
            break;
            case 6: shift = 36;
            break;
            case 7: shift = 9;
            break;
            case 8: shift = 30;
            break;
            case 9: shift = 45;
            break;
            case 10: shift = 54;
            break;
            case 11: shift = 59;
            break;
            case 12: shift = 44;
            break;
            case 13: shift = 55;
            break;
            case 14: shift = 40;
            break;
            case 15: shift = 26;
            break;
            case 16: shift = 41;
            break;
            case 17: shift = 5;
            break;
            case 18: shift = 51;
            break;
            case 19: shift = 37;
            break;
            case 20: shift = 3;
            break;
            case 21: shift = 0;
            break;
            case 22: shift = 32;
            break;
            case 23: shift = 34;
            break;
            case 24: shift = 39;
            break;
            case 25: shift = 46;
            break;
            case 26: shift = 23;
            break;
            case 27: shift = 1;
            break;
            case 28: shift = 6;
            break;
            case 29: shift = 31;
            break;
            case 30: shift = 33;
            break;
            case 31: shift = 8;
            break;
            case 32: shift = 19;
            break;
            case 33: shift = 43;
            break;
            case 34: shift = 62;
            break;
            case 35: shift = 52;
            break;
            case 36: shift = 57;
            break;
            case 37: shift = 13;
            break;
            case 38: shift = 53;
            break;
            case 39: shift = 50;
            break;
            case 40: shift = 58;
            break;
            case 41: shift = 18;
            break;
            case 42: shift = 22;
            break;
            case 43: shift = 56;
            break;
            case 44: shift = 14;
            break;
            case 45: shift = 2;
            break;
            case 46: shift = 15;
            break;
            case 47: shift = 28;
            break;
            case 48: shift = 7;
            break;
            case 49: shift = 11;
            break;
            case 50: shift = 17;
            break;
            case 51: shift = 4;
            break;
            case 52: shift = 10;
            break;
            case 53: shift = 61;
            break;
            case 54: shift = 27;
            break;
            case 55: shift = 16;
            break;
            case 56: shift = 42;
            break;
            case 57: shift = 49;
            break;
            case 58: shift = 24;
            break;
            case 59: shift = 25;
            break;
            case 60: shift = 35;
            break;
            case 61: shift = 29;
            break;
            case 62: shift = 60;
            break;
            default: shift = 48;
            break;
        }
        int[] masks = new int[6];
        for (int slot = 0; slot < 6; slot++) {
            // Slot 0 reads bits 35 to 41 and slot 5 bits 0 to 6; adding 128 to a negative
            // difference keeps every mask in 0..127.
            int mask = (int) (key >>> 7 * (5 - slot) & 0x7FL) - shift;
            if (mask < 0)
                mask += 128;
            masks[slot] = mask;
        }
        // Works on the copy from toCharArray, so the encoded entry in resolvedEntries stays as it
        // was.
        char[] chars = ((String) encoded).toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int mask = masks[pos % masks.length];
            // A zero mask ends decoding early: if masks[0] and masks[1] are nonzero but masks[2]
            // is 0, only characters 0 and 1 are XORed and the rest keep their encoded values.
            if (mask == 0)
                break;
            chars[pos] ^= mask;
        }
        decodedStrings[index] = new String(chars);
        return index;
    }
    /**
     * Allocates both four-slot arrays and seeds resolvedEntries with the encoded entries; until it
     * runs both arrays are null, and decodeString, loadClass and resolveField would throw
     * NullPointerException on them.
     */
    private static void initStringTable() {
        decodedStrings = new String[4];
        resolvedEntries = new Object[4];
        Object[] entries = resolvedEntries;
        entries[0] = "";
        entries[1] = "";
        entries[2] = "";
        entries[3] = ""; }
    /**
     * Maps the key to a slot through decodeIndex, cell 39, then returns the cached Class or loads
     * one by the decoded name at the same slot and caches it. A load failure becomes a
     * RuntimeException carrying only the original exception's text, not the exception as its
     * cause.
     */
    private static Class loadClass(long key) {
        int index = decodeIndex(key);
        Object entry = resolvedEntries[index];
        // Any non-String entry is taken to be a Class resolved by an earlier call.
        if (!(entry instanceof String))
            return (Class)entry;
        try {
            // The decoded name must already sit in decodedStrings at this slot; Class.forName here
            // uses this class's defining loader and initializes the loaded class.
            entry = Class.forName(decodedStrings[index]);
        } catch(Exception e) {
            throw new RuntimeException(e.toString());
        }
        // Caching the Class in place means a later call skips both the name lookup and forName.
        resolvedEntries[index] = entry;
        return (Class)entry; }
    /**
     * Scans only fields declared directly on owner, inherited ones excluded, and needs both the
     * name and the exact declared type to match; returns null when none does.
     */
    private static Field findDeclaredField(Class owner, String name, Class type) {
        Field[] fields = owner.getDeclaredFields();
        for (Field field : fields)
            if (field.getName().equals(name) && field.getType() == type)
                return field;
        return null; }
    /**
     * Checks owner's own fields through cell 40, then each directly implemented interface through
     * cell 41, stopping at the first hit; superclasses are not searched, and null means no match.
     */
    private static Field findFieldInHierarchy(Class owner, String name, Class type) {
        Field found = lookupDeclaredField(owner, name, type);
        if (found != null)
                return found;
        Class<?>[] interfaces = owner.getInterfaces();
        if (interfaces != null)
            for (int index = 0; index < interfaces.length; index++) {
                Field fromInterface = lookupFieldOnInterface(interfaces[index], name, type);
                if (fromInterface != null)
                    return fromInterface;
            }

        return null; }
    /**
     * Resolves the field described by the decoded text at the slot from decodeIndex2, cell 42, and
     * caches the Field in place of that text. The text has three parts separated by backspace
     * characters: an owner key in base 36, the field name and a type key in base 36. Example: keys
     * "1z" and "10" parse to 71 and 36 and go to resolveClassA and resolveClassB. The search then
     * walks the owner, its interfaces and its superclasses.
     */
    private static Field resolveField(long key) {
        int index = decodeIndex2(key);
        Object entry = resolvedEntries[index];
        if (!(entry instanceof String))
            return (Field)entry;
        String descriptor = decodedStrings[index];
        // start is the first separator; the pre-increments below skip each separator so neither
        // lands in the name or in the type key.
        int start = descriptor.indexOf('\b');
        Class ownerClass = resolveClassA(Long.parseLong(descriptor.substring(0, start), 36));
        int end = descriptor.indexOf('\b', ++start);
        String fieldName = descriptor.substring(start, end);
        Class fieldType = resolveClassB(Long.parseLong(descriptor.substring(++end), 36));
        Class current = ownerClass;
        // Each pass checks the current class through cell 45 and its direct interfaces through
        // cell 46, caching whatever it finds.
        for (;;) { Field found = lookupFieldInChain(current, fieldName, fieldType);
        if (found != null) {
                resolvedEntries[index] = found;
                return found;
            }
        Class<?>[] interfaces = current.getInterfaces();
        if (interfaces != null)
            for (int position = 0; position < interfaces.length; position++) {
                Field fromInterface = lookupFieldOnInterface2(interfaces[position], fieldName, fieldType);
                if (fromInterface != null) {
                    resolvedEntries[index] = fromInterface;
                    return fromInterface;
                }
            }

        // Apart from a found field or an exception from the calls above, this throw is what ends
        // the walk; its message lists the owner class, the field type and the field name.
        if (current.getName().equals("")) {
                StringBuffer buffer = new StringBuffer();
                buffer.append("").append(ownerClass.getName()).append(' ').append(fieldType.getName()).append(' ').append(fieldName);
                throw new RuntimeException(buffer.toString());
        }
        // Climbs one superclass per pass; past the top of the chain the walk continues from the
        // class resolveClassC returns for a fixed key.
        current = current.getSuperclass();
        if (current == null)
                current = resolveClassC(144596885397545L);
        } }
    // The name of this method is resolved by the call-site linkage and read back by decryptString
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String encodedTarget) {
        // Bootstrap for the call sites: the decrypted target splits into opcode, owner class,
        // member name and descriptor; 182 and 185 resolve a virtual method, 184 a static one, and
        // the handle is adapted to the requested type. A call site is then built reflectively from
        // classes and methods named by decrypted strings, and its target is read back and fixed in
        // a ConstantCallSite. Every failure surfaces as a BootstrapMethodError without a cause.
        try {
            String[] parts = decryptString(encodedTarget, -278252987)
			    .split(decryptString("", -1783801569));
        // A non-numeric opcode, or fewer than four parts, throws here or on the next line, and the
        // outer catch turns that into BootstrapMethodError.
        int opcode = Integer.valueOf(parts[0]);
        String owner = parts[1], memberName = parts[2], desc = parts[3];
        Object callSite;
        try {
            // The loader only resolves the types named in the descriptor; Class.forName(owner)
            // uses this class's own loader.
            ClassLoader classLoader = KnockbackListener.class.getClassLoader();
            Class<?> ownerClass = Class.forName(owner);
            MethodType methodType = MethodType.fromMethodDescriptorString(desc, classLoader);
            MethodHandle handle;
            switch (opcode) {
                case 182: // invokevirtual
                case 185: // invokeinterface
                    // invokeinterface is looked up the same way as invokevirtual, since
                    // findVirtual also finds interface methods.
                    handle = lookup.findVirtual(ownerClass, memberName, methodType);
                    break;
                case 184: // invokestatic
                    handle = lookup.findStatic(ownerClass, memberName, methodType);
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // asType lets the erased call-site signatures, such as (Object,Object)long in
            // lastVelocityTime, bind to a target declared with concrete types by casting each
            // argument.
            MethodHandle adapted = handle.asType(type);
            Class<?> siteClass = Class.forName(decryptString("", 1029243674));
            Class<?> handleClass = Class.forName(decryptString("", 601941340));
            // The adapted handle goes to the constructor and then again to a method taking a
            // handle, in that order.
            callSite = siteClass.getConstructor(handleClass).newInstance(adapted);
            siteClass.getMethod(decryptString("", 1985978124), handleClass).invoke(callSite, adapted);
        } catch (Throwable exc) {
            throw new BootstrapMethodError();
        }
        // The target is fetched by a no-argument method; wrapping it in a ConstantCallSite means
        // the site can never be relinked afterwards.
        Method targetGetter = callSite.getClass().getMethod(decryptString("", -1967938897));
        return new ConstantCallSite((MethodHandle) targetGetter.invoke(callSite));
    } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }
    /**
     * Hex text becomes bytes, and each byte is XORed with a key byte from a 29-entry cycle
     * combined with rotation and seed; the result is decoded with the platform default charset.
     * Because seed is a parameter the inner loop mutates, a change to it carries over to every
     * later byte.
     */
    private static String decryptString(String hex, int seed) { byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Stack frame 1 is the direct caller, and the hash of its method name feeds the seed
        // mixing in the loop below.
        int stackCount = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int index = 0; index < bytes.length; index++) {
            byte keyByte;
            switch (index % 29) {
                case 0: keyByte = -108;
                break;
                case 1: keyByte = 26;
                break;
                case 2: keyByte = 31;
                break;
                case 3: keyByte = -13;
                break;
                case 4: keyByte = -5;
                break;
                case 5: keyByte = -17;
                break;
                case 6: keyByte = -19;
                break;
                case 7: keyByte = 42;
                break;
                case 8: keyByte = -61;
                break;
                case 9: keyByte = 83;
                break;
                case 10: keyByte = -6;
                break;
                case 11: keyByte = -113;
                break;
                case 12: keyByte = -124;
                break;
                case 13: keyByte = 26;
                break;
                case 14: keyByte = 99;
                break;
                case 15: keyByte = 60;
                break;
                case 16: keyByte = 88;
                break;
                case 17: keyByte = 92;
                break;
                case 18: keyByte = -48;
                break;
                case 19: keyByte = 10;
                break;
                case 20: keyByte = -70;
                break;
                case 21: keyByte = 24;
                break;
                case 22: keyByte = -95;
                break;
                case 23: keyByte = -47;
                break;
                case 24: keyByte = -120;
                break;
                case 25: keyByte = -85;
                break;
                case 26: keyByte = 6;
                break;
                case 27: keyByte = 10;
                break;
                case 28: keyByte = -90;
                break;
                default:
                    throw new BootstrapMethodError();
            }
            // rotation restarts at 0x1D for every byte, while seed keeps its value from the
            // previous byte.
            int rotation = 0x1D;
            // The bound is re-read after each round from the changing seed. Java's remainder keeps
            // the sign, so a negative seed gives zero rounds: -278252987 % 3 is -2, and each byte
            // is XORed with keyByte ^ (0x1D ^ seed) only.
            for (int round = 0;
                 round < seed % 3; round++)
            {
                seed ^= stackCount;
                // Shifting left by -round is a left shift by 32 minus round, so this rotates right
                // by round bits; with round 0 it leaves rotation unchanged.
                rotation = rotation >>> round | rotation << -round;
                keyByte ^= rotation - 1;
                ++rotation;
            }
            // Only the low eight bits of the combined key affect the byte.
            bytes[index] ^= (byte) (keyByte ^ (rotation ^ seed));
        }
        return new String(bytes);
    }

    /**
     * Generic rethrow: T is inferred as an unchecked type at the call site, so any Throwable,
     * checked or not, escapes undeclared and unwrapped; the RuntimeException return type only lets
     * callers write throw before the call.
     */
    private static <T extends Throwable>
    RuntimeException rethrowUnchecked(Throwable t) throws T { throw (T) t; }
    /**
     * Called from the static initializer: links cell 0 with type ()V and invokes its target once,
     * so whatever that throws, a cached linkage error included, fails initialization of this
     * class.
     */
    private static void initSites() {
        // Read first so a linked site is reused; when two threads race, keep stores only the first
        // result and both continue with that one.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.bootstrapType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        // invokeExact needs a call shape of exactly ()V, which the plain statement with no cast
        // and no arguments provides.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 1 holds a handle to a static method of this class with the bootstrapMethodType
     * signature, the same parameter list as __, and every site-linking method passes it to site. A
     * reflective failure is turned into a LinkageError by failure and cached, so later calls
     * rethrow it instead of retrying.
     */
    private static MethodHandle lookupHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(KnockbackListener.class, "", KnockbackListener.bootstrapMethodType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Lookup, String, MethodType and String returning Object, matching what site passes: a lookup,
     * a name, the site type and one extra string.
     */
    private static MethodType bootstrapMethodType() {
        Class<?>[] outer = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, outer);
    }

    /**
     * The no-argument void type that cell 0's target must have exactly.
     */
    private static MethodType bootstrapType() {
        Class<?>[] inner = {};
        return MethodType.methodType(Void.TYPE, inner);
    }

    /**
     * Links cell 2 on first use with type (Object)NullPointerException, then invokes it with the
     * argument; a BootstrapMethodError or other LinkageError from linking is stored in the cell
     * and rethrown on every later call, while throwables from the target pass through unwrapped
     * via pass.
     */
    private static NullPointerException wrapNpe1(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            // The cast and the single Object argument make the invokeExact shape match
            // objectToNpeType; changing either breaks the exact match at run time.
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * One Object parameter returning NullPointerException, the type every wrapNpe cell is linked
     * with.
     */
    private static MethodType objectToNpeType() {
        Class<?>[] inner = {Object.class};
        return MethodType.methodType(NullPointerException.class, inner);
    }

    /**
     * Same pattern on cell 3; each wrapNpe method's cell is one above the number in its name.
     */
    private static NullPointerException wrapNpe2(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern on cell 4, with its own cached site or error.
     */
    private static NullPointerException wrapNpe3(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern on cell 5.
     */
    private static NullPointerException wrapNpe4(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern on cell 6.
     */
    private static NullPointerException wrapNpe5(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern on cell 7.
     */
    private static NullPointerException wrapNpe6(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern on cell 8, the last cell before lastVelocityTime's cell 9.
     */
    private static NullPointerException wrapNpe7(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 9, type (Object,Object)long; onPlayerMove calls it with this listener and the player
     * and subtracts the result from the current time.
     */
    private static long lastVelocityTime(Object listener, Object player) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.twoObjectsLongType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            // The primitive long cast makes the call shape (Object,Object)long; casting to Long
            // instead would change it and fail the exact match.
            return (long) ((CallSite) linked.get()).getTarget().invokeExact(listener, player);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Two Object parameters returning primitive long, the type cell 9's target must have exactly.
     */
    private static MethodType twoObjectsLongType() {
        Class<?>[] inner = {Object.class, Object.class};
        return MethodType.methodType(Long.TYPE, inner);
    }

    /**
     * Same wrapNpe pattern on cell 10, resuming after cell 9.
     */
    private static NullPointerException wrapNpe9(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern on cell 11.
     */
    private static NullPointerException wrapNpe10(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern on cell 12.
     */
    private static NullPointerException wrapNpe11(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern on cell 13.
     */
    private static NullPointerException wrapNpe12(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern on cell 14.
     */
    private static NullPointerException wrapNpe13(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern on cell 15.
     */
    private static NullPointerException wrapNpe14(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern on cell 16.
     */
    private static NullPointerException wrapNpe15(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern on cell 17.
     */
    private static NullPointerException wrapNpe16(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(17, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern on cell 18.
     */
    private static NullPointerException wrapNpe17(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(18, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern on cell 19.
     */
    private static NullPointerException wrapNpe18(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(19, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern on cell 20.
     */
    private static NullPointerException wrapNpe19(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(20, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern on cell 21, the last before fieldForKey's cell 22.
     */
    private static NullPointerException wrapNpe20(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(21, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 22, type (long)Field; onPlayerVelocity reads the returned field from the plugin, so an
     * inaccessible or mismatched field throws there and is rethrown unchecked.
     */
    private static Field fieldForKey(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.longToFieldType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(22, null, e);
            }
        }
        try {
            // Passing the primitive key keeps the shape (long)Field that longToFieldType requires.
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * One primitive long parameter returning Field, used only by cell 22.
     */
    private static MethodType longToFieldType() {
        Class<?>[] inner = {Long.TYPE};
        return MethodType.methodType(Field.class, inner);
    }

    /**
     * Same wrapNpe pattern on cell 23, resuming after cell 22.
     */
    private static NullPointerException wrapNpe22(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(23, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern on cell 24.
     */
    private static NullPointerException wrapNpe23(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(24, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern on cell 25.
     */
    private static NullPointerException wrapNpe24(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(25, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern on cell 26.
     */
    private static NullPointerException wrapNpe25(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(26, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern on cell 27.
     */
    private static NullPointerException wrapNpe26(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(27, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern on cell 28.
     */
    private static NullPointerException wrapNpe27(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(28, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern on cell 29.
     */
    private static NullPointerException wrapNpe28(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(29, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern on cell 30.
     */
    private static NullPointerException wrapNpe29(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(30, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern on cell 31.
     */
    private static NullPointerException wrapNpe30(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(31, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern on cell 32.
     */
    private static NullPointerException wrapNpe31(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(32, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern on cell 33.
     */
    private static NullPointerException wrapNpe32(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(33, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern on cell 34.
     */
    private static NullPointerException wrapNpe33(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(34, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern on cell 35.
     */
    private static NullPointerException wrapNpe34(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(35, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern on cell 36.
     */
    private static NullPointerException wrapNpe35(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(36, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern on cell 37.
     */
    private static NullPointerException wrapNpe36(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(37, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(37, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same pattern on cell 38, the last wrapNpe cell.
     */
    private static NullPointerException wrapNpe37(Object thrown) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(38, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.objectToNpeType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(38, null, e);
            }
        }
        try {
            return (NullPointerException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 39, type (long)int; loadClass uses the result as an index into resolvedEntries and
     * decodedStrings.
     */
    private static int decodeIndex(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(39, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.longToIntType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(39, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * One primitive long parameter returning primitive int, shared by cells 39 and 42.
     */
    private static MethodType longToIntType() {
        Class<?>[] inner = {Long.TYPE};
        return MethodType.methodType(Integer.TYPE, inner);
    }

    /**
     * Cell 40, called from findFieldInHierarchy with the owner class, name and type, all passed as
     * Object to fit threeObjectsFieldType.
     */
    private static Field lookupDeclaredField(Object owner, Object name, Object type) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(40, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.threeObjectsFieldType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(40, null, e);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Three Object parameters returning Field, the type of cells 40, 41, 45 and 46.
     */
    private static MethodType threeObjectsFieldType() {
        Class<?>[] inner = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, inner);
    }

    /**
     * Cell 41, tried on each direct interface when cell 40 finds nothing.
     */
    private static Field lookupFieldOnInterface(Object owner, Object name, Object type) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(41, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.threeObjectsFieldType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(41, null, e);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 42, the same (long)int type as decodeIndex but a separate site; resolveField indexes
     * the slot arrays with its result.
     */
    private static int decodeIndex2(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(42, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.longToIntType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(42, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 43, resolves the owner class from the first base-36 key in resolveField.
     */
    private static Class resolveClassA(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(43, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.longToClassType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(43, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * One primitive long parameter returning Class, shared by cells 43, 44 and 47.
     */
    private static MethodType longToClassType() {
        Class<?>[] inner = {Long.TYPE};
        return MethodType.methodType(Class.class, inner);
    }

    /**
     * Cell 44, resolves the field type from the last base-36 key in resolveField.
     */
    private static Class resolveClassB(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(44, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.longToClassType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(44, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 45, the first lookup at each level of resolveField's walk.
     */
    private static Field lookupFieldInChain(Object owner, Object name, Object type) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(45, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.threeObjectsFieldType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(45, null, e);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 46, tried on each direct interface of the class resolveField is currently checking.
     */
    private static Field lookupFieldOnInterface2(Object owner, Object name, Object type) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(46, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.threeObjectsFieldType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(46, null, e);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 47, gives the class resolveField continues from once getSuperclass returns null.
     */
    private static Class resolveClassC(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(47, CallSiteLinkage.site(KnockbackListener.lookupHandle(), MethodHandles.lookup(), "", KnockbackListener.longToClassType(), ""), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(47, null, e);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Holds either a linked value or the LinkageError linking raised, and is never replaced once
     * stored; each of the 48 cells is claimed by exactly one method in this class.
     */
    private static final class CallSiteLinkage {
        /**
         * Fixed at 48 cells, indexes 0 to 47, all already in use, so another site would need a
         * larger array.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(48);
        /**
         * value stays null when error is set; a null error means value is the usable result.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores only if the cell is still empty, then returns the cell's content, which may be
         * another thread's entry, so callers must use the returned object rather than what they
         * passed; a stored error stays for the life of the class.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            CallSiteLinkage.cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage) CallSiteLinkage.cells.get(cell);
        }

        /**
         * Throws the same stored error instance on every call, never a fresh one.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap handle with objs, whose index 2 is the expected MethodType, and
         * accepts only a CallSite whose target type equals it exactly. Example: for cell 9 a
         * target typed (Object,Object)Object is rejected with WrongMethodTypeException, wrapped as
         * BootstrapMethodError; Errors thrown by the bootstrap pass through as they are.
         */
        static Object site(MethodHandle methodHandle, Object... objs) {
            try {
                Object result = methodHandle.invokeWithArguments(objs);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(objs[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle methodHandle, Object... objs) {
            try {
                if (methodHandle.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) objs[2]).invoke(methodHandle.invokeWithArguments(objs));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective failure into a LinkageError: a LinkageError cause is returned as
         * is; otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException map
         * to IllegalAccessError, NoSuchMethodError and NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError. Example: a NoSuchMethodException without a cause becomes a
         * NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // Chains the deeper cause when there is one, so the error points at the root failure
            // rather than the reflective wrapper.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same generic rethrow as rethrowUnchecked, letting a Throwable from invokeExact leave
         * undeclared and unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
