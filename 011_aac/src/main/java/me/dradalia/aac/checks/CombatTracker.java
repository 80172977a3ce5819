/*
 * Tracks per-player combat state from Bukkit damage events and punishes players who disconnect
 * while fighting. Entity-on-entity damage fills an expiring attackers cache in both directions.
 * Any player damage fills a 3-second recentlyDamaged cache and a last-cause map, and the public
 * query methods read those three structures. On quit, a player still in the attackers cache is
 * announced, killed and remembered in pendingDeaths until their next join, when they get a notice.
 * Boxing, string building and message formatting go through private static helpers whose call
 * sites are linked once by the bootstrap method and cached by cell index in CallSiteLinker, which
 * also caches and rethrows link failures.
 */
package me.dradalia.aac.checks;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;
import me.dradalia.aac.cache.CacheExpiry;
import me.dradalia.aac.cache.ExpiringCache;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Settings are read only once, in the constructor, so later config changes do not reach an
 * existing instance.
 */
public class CombatTracker implements Listener {

    /**
     * Combat window in server ticks; the default of 50 ticks is 2500 ms at 50 ms per tick.
     */
    private int timeoutTicks = 50;
    /**
     * When false, quitting in combat has no consequence and rejoining sends no notice, but damage
     * is still tracked.
     */
    private boolean combatEnabled = true;

    /**
     * Maps each player to the UUID of whatever they last hit or were last hit by; isInCombat tests
     * only for the key, so the entry's lifetime is the combat window.
     */
    private ExpiringCache<UUID, UUID> attackers;
    /**
     * UUIDs of players killed for quitting in combat, waiting for their next join; being a List,
     * contains and remove are linear scans.
     */
    private List<UUID> pendingDeaths = new ArrayList<>();
    /**
     * Only the presence of a key matters; the stored Boolean is never read in this class.
     */
    private ExpiringCache<UUID, Boolean> recentlyDamaged;
    /**
     * Most recent DamageCause per player; entries are overwritten on each damage but never removed
     * here, so they outlive both caches and persist across quits.
     */
    private Map<UUID, DamageCause> lastDamageCauses = new HashMap<>();

    /**
     * Used to read config and, cast to AAC, to reach its messageManager; that cast throws
     * ClassCastException if the plugin is not an AAC.
     */
    private JavaPlugin plugin;

    public CombatTracker(JavaPlugin plugin) {

        this.plugin = plugin;
        // Both keys come from ConfigText.Decoder; the current field values serve as defaults when
        // a key is absent.
        timeoutTicks = this.plugin.getConfig().getInt(ConfigText.Decoder.decode(""), timeoutTicks);
        combatEnabled = this.plugin.getConfig().getBoolean(ConfigText.Decoder.decode(""), combatEnabled);

        // timeoutTicks * 50 is int arithmetic: the default gives 2500 ms, and a configured value
        // above 42,949,672 ticks would overflow.
        attackers = ExpiringCache.builder().expirationPolicy(CacheExpiry.CREATED).expiration(timeoutTicks * 50 /* ms/t */, TimeUnit.MILLISECONDS).build();
        // recentlyDamaged has a fixed 3000 ms window, independent of timeoutTicks.
        recentlyDamaged = ExpiringCache.builder().expirationPolicy(CacheExpiry.CREATED).expiration(3000, TimeUnit.MILLISECONDS).build();

    }

    /**
     * MONITOR with ignoreCancelled runs after other handlers and sees only damage that was not
     * cancelled, so blocked hits never start combat.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDamageByEntity(EntityDamageByEntityEvent event) {
        // A projectile fired by a player is credited to its shooter; any other damager stays as
        // the raw entity. Example: a player's arrow resolves to that player, while a skeleton's
        // arrow stays the arrow and fails the player check below.
        Entity damager = event.getDamager() instanceof Projectile && ((Projectile) event.getDamager()).getShooter() instanceof Player
                ? (Player) ((Projectile) event.getDamager()).getShooter() : event.getDamager();
        // Only a player damager gets an entry here, keyed by their UUID and pointing at the
        // victim.
        if (damager.getType() == EntityType.PLAYER) {
            attackers.put(damager.getUniqueId(), event.getEntity().getUniqueId());
            // resetExpiration follows every put for the same key, so each new hit restarts the
            // window and a pause longer than the timeout lets the key lapse.
            attackers.resetExpiration(damager.getUniqueId());
        }
        // Victims are tagged no matter who hit them, so a zombie attack also puts a player in
        // combat.
        if (event.getEntity().getType() == EntityType.PLAYER) {
            // This uses event.getDamager(), not the resolved shooter, so after an arrow hit the
            // stored value is the projectile's UUID.
            attackers.put(event.getEntity().getUniqueId(), event.getDamager().getUniqueId());

            attackers.resetExpiration(event.getEntity().getUniqueId());
        }
    }
    /**
     * Default priority and no ignoreCancelled, so cancelled damage also refreshes these records;
     * synchronized to share the instance lock with the two getters below.
     */
    @EventHandler
    public synchronized void onDamage(EntityDamageEvent event) {
        // Non-player entities are skipped entirely.
        if(event.getEntity().getType() != EntityType.PLAYER)
            return;

        // The true flag is boxed by siteBoolean, which links its call site on first use into
        // CallSiteLinker cell 0 and reuses it afterwards; a link failure is stored there and
        // rethrown on every later damage event.
        recentlyDamaged.put(event.getEntity().getUniqueId(), siteBoolean(true));
        recentlyDamaged.resetExpiration(event.getEntity().getUniqueId());
        // Recorded for every cause, fall and fire included, not only entity attacks.
        lastDamageCauses.put(event.getEntity().getUniqueId(), event.getCause());
    }

    /**
     * Get whether the player has dealt or taken damage recently
     *
     * @param player The player in question
     * @return Whether the player has dealt or taken damage recently
     */
    public boolean isInCombat(Player player) {
        // Reads only the attackers cache, which only entity-on-entity damage fills, so
        // environmental damage alone never makes this true. Not synchronized, unlike the two
        // getters below.
        return this.attackers.containsKey(player.getUniqueId());
    }

    /**
     * Get whether the player has taken damage recently from any source
     *
     * @param player The player in question
     * @return Whether the player has taken damage recently
     */
    public synchronized boolean wasRecentlyDamaged(Player player) {
        // True for up to 3000 ms after the player's latest damage, per the recentlyDamaged
        // lifetime.
        return this.recentlyDamaged.containsKey(player.getUniqueId());
    }

    /**
     * Get the cause of the last damage event taken
     *
     * @param player The player in question
     * @return The cause of the last damage event the player took
     */
    public synchronized DamageCause getLastDamageCause(Player player) {
        // Returns null for a player never damaged since this tracker was built; otherwise the last
        // cause, however old.
        return this.lastDamageCauses.get(player.getUniqueId());
    }

    /**
     * Depends on the attackers entry still being present when the quit event fires.
     */
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        if (combatEnabled && attackers.containsKey(event.getPlayer().getUniqueId())) {
            // The announcement is a StringBuilder holding AAC.PREFIX followed by formatMessage
            // applied to a messageManager message, a second decoded string and the quitting
            // player's name; the helpers are linked through CallSiteLinker cells 4, 5, 3 and 2.
            Bukkit.broadcastMessage(toStringFirst(appendFirst(appendSecond(new StringBuilder(), AAC.PREFIX), formatMessage(((AAC) plugin).messageManager.getMessage(MessageText.Decoder.decode("")), MessageText.Decoder.decode(""), event.getPlayer().getName()))));
            // Setting health to 0 kills the player as they leave.
            event.getPlayer().setHealth(0);
            // Kept so the next join can explain the death; nothing here bounds the list or drops
            // entries for players who never return.
            pendingDeaths.add(event.getPlayer().getUniqueId());

            // Ends combat for the quitter only; other players' entries that point at this UUID
            // stay until they expire.
            attackers.remove(event.getPlayer().getUniqueId());
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        if (combatEnabled && pendingDeaths.contains(event.getPlayer().getUniqueId())) {
            // Built as PREFIX plus a messageManager message through cells 8, 7 and 6; no player
            // name is inserted.
            event.getPlayer().sendMessage(toStringSecond(appendToBuilder(appendThird(new StringBuilder(), AAC.PREFIX), ((AAC) plugin).messageManager.getMessage(MessageText.Decoder.decode("")))));
        }
        // Runs even when combatEnabled is false, and remove drops one occurrence, so a UUID added
        // twice needs two joins to clear.
        pendingDeaths.remove(event.getPlayer().getUniqueId());
    }

    // Decodes the encoded target of a call site and links it as a constant call site
    private static Object bootstrap(Object lookup,Object siteName,Object siteType,Object encoded){char[]buffer=null;int first=0,second=0;Object result=null;boolean attempted=false;Exception failure=null;while(!attempted)try{attempted=true;int mixA=0,mixB=0,mixC=0,mixD=0,key[]=new int[4];boolean nameTried=false;Exception nameFailure=null;char[]nameChars;while(true){if(nameTried){Exception lastNameFailure=nameFailure;nameChars=((String)siteName).toCharArray();break;}try{nameTried=true;nameChars=(char[])siteName;}catch(Exception castFailure){nameFailure=castFailure;continue;}break;}key[0]=(nameChars[1]<<16|nameChars[0]);key[1]=(nameChars[3]<<16|nameChars[2]);key[2]=(nameChars[5]<<16|nameChars[4]);key[3]=(nameChars[7]<<16|nameChars[6]);boolean dataTried=false;Exception dataFailure=null;char[]data;while(true){if(dataTried){Exception lastDataFailure=dataFailure;data=((String)encoded).toCharArray();break;}try{dataTried=true;data=(char[])encoded;}catch(Exception castFailure){dataFailure=castFailure;continue;}break;}int length=data.length;for(int v=0;v<length;v++){if(v%8==0){for(int w=0;w<=47;w++){mixB+=(mixA+((mixA<<6)^(mixA>>8)))+(key[w%4]+w);mixA+=(mixB+((mixB<<6)^(mixB>>8)))+(key[w%4]+w);mixD+=(mixC+((mixC<<6)^(mixC>>8)))+(key[w%4]+w);mixC+=(mixD+((mixD<<6)^(mixD>>8)))+(key[w%4]+w);}}switch(v%8){case 3:data[v]=(char)(mixD^data[v]);break;case 4:data[v]=(char)((mixA>>16)^data[v]);break;case 0:data[v]=(char)((mixA>>16)^data[v]);break;case 1:data[v]=(char)(mixB^data[v]);break;case 5:data[v]=(char)(mixB^data[v]);break;case 2:data[v]=(char)((mixC>>16)^data[v]);break;case 6:data[v]=(char)((mixC>>16)^data[v]);break;case 7:data[v]=(char)(mixD^data[v]);break;}}Class owner=Class.forName(new String(data,2,data[1]));MethodHandle handle=data[0]!=184?((MethodHandles.Lookup)lookup).findVirtual(owner,new String(data,data[1]+3,data[data[1]+2]),java.lang.invoke.MethodType.fromMethodDescriptorString(new String(data,data[1]+data[data[1]+2]+3,data.length-(data[1]+data[data[1]+2]+3)),CombatTracker.class.getClassLoader())):((MethodHandles.Lookup)lookup).findStatic(owner,new String(data,data[1]+3,data[data[1]+2]),java.lang.invoke.MethodType.fromMethodDescriptorString(new String(data,data[1]+data[data[1]+2]+3,data.length-(data[1]+data[data[1]+2]+3)),CombatTracker.class.getClassLoader()));handle=handle.asType((MethodType)siteType);return new ConstantCallSite(handle);}catch(Exception caught){failure=caught;}Exception lastFailure=failure;throw new BootstrapMethodError();}private static Boolean siteBoolean(boolean value) {CallSiteLinker linked = CallSiteLinker.cells.get(0);if (linked == null) {try {linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(), ""), null);} catch (LinkageError error) {linked = CallSiteLinker.keep(0, null, error);}}try {return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(value);} catch (Throwable thrown) {throw CallSiteLinker.pass(thrown);}}private static MethodHandle bootstrapHandle() {CallSiteLinker linked = CallSiteLinker.cells.get(1);if (linked == null) {try {linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(CombatTracker.class, "", bootstrapType()), null);} catch (ReflectiveOperationException error) {linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));} catch (LinkageError error) {linked = CallSiteLinker.keep(1, null, error);}}return (MethodHandle) linked.get();}private static MethodType bootstrapType() {Class<?>[] parameters = {Object.class, Object.class, Object.class, Object.class};return MethodType.methodType(Object.class, parameters);}private static MethodType booleanType() {Class<?>[] parameters = {boolean.class};return MethodType.methodType(Boolean.class, parameters);}private static String toStringFirst(Object builder) {CallSiteLinker linked = CallSiteLinker.cells.get(2);if (linked == null) {try {linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);} catch (LinkageError error) {linked = CallSiteLinker.keep(2, null, error);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(builder);} catch (Throwable thrown) {throw CallSiteLinker.pass(thrown);}}private static MethodType objectToStringType() {Class<?>[] parameters = {Object.class};return MethodType.methodType(String.class, parameters);}private static StringBuilder appendFirst(Object builder, Object text) {CallSiteLinker linked = CallSiteLinker.cells.get(3);if (linked == null) {try {linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);} catch (LinkageError error) {linked = CallSiteLinker.keep(3, null, error);}}try {return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, text);} catch (Throwable thrown) {throw CallSiteLinker.pass(thrown);}}private static MethodType appendType() {Class<?>[] parameters = {Object.class, Object.class};return MethodType.methodType(StringBuilder.class, parameters);}private static StringBuilder appendSecond(Object builder, Object text) {CallSiteLinker linked = CallSiteLinker.cells.get(4);if (linked == null) {try {linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);} catch (LinkageError error) {linked = CallSiteLinker.keep(4, null, error);}}try {return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, text);} catch (Throwable thrown) {throw CallSiteLinker.pass(thrown);}}private static String formatMessage(Object first, Object second, Object third) {CallSiteLinker linked = CallSiteLinker.cells.get(5);if (linked == null) {try {linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", formatType(), ""), null);} catch (LinkageError error) {linked = CallSiteLinker.keep(5, null, error);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);} catch (Throwable thrown) {throw CallSiteLinker.pass(thrown);}}private static MethodType formatType() {Class<?>[] parameters = {Object.class, Object.class, Object.class};return MethodType.methodType(String.class, parameters);}private static String toStringSecond(Object builder) {CallSiteLinker linked = CallSiteLinker.cells.get(6);if (linked == null) {try {linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);} catch (LinkageError error) {linked = CallSiteLinker.keep(6, null, error);}}try {return (String) ((CallSite) linked.get()).getTarget().invokeExact(builder);} catch (Throwable thrown) {throw CallSiteLinker.pass(thrown);}}private static StringBuilder appendToBuilder(Object builder, Object text) {CallSiteLinker linked = CallSiteLinker.cells.get(7);if (linked == null) {try {linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);} catch (LinkageError error) {linked = CallSiteLinker.keep(7, null, error);}}try {return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, text);} catch (Throwable thrown) {throw CallSiteLinker.pass(thrown);}}private static StringBuilder appendThird(Object builder, Object text) {CallSiteLinker linked = CallSiteLinker.cells.get(8);if (linked == null) {try {linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);} catch (LinkageError error) {linked = CallSiteLinker.keep(8, null, error);}}try {return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, text);} catch (Throwable thrown) {throw CallSiteLinker.pass(thrown);}}private static final class CallSiteLinker {static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(9);final Object value;final LinkageError error;CallSiteLinker(Object value, LinkageError error) {this.value = value;this.error = error;}static CallSiteLinker keep(int cell, Object value, LinkageError error) {cells.compareAndSet(cell, null, new CallSiteLinker(value, error));return cells.get(cell);}Object get() {if (error != null) {throw error;}return value;}static Object site(MethodHandle bootstrap, Object... arguments) {try {Object built = bootstrap.invokeWithArguments(arguments);if (!(built instanceof CallSite)) {throw new ClassCastException();}if (!((CallSite) built).getTarget().type().equals(arguments[2])) {throw new WrongMethodTypeException();}return built;} catch (Error error) {throw error;} catch (Throwable thrown) {throw new BootstrapMethodError(thrown);}}static Object constant(MethodHandle bootstrap, Object... arguments) {try {if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {throw new BootstrapMethodError();}return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));} catch (Error error) {throw error;} catch (Throwable thrown) {throw new BootstrapMethodError(thrown);}}static LinkageError failure(ReflectiveOperationException thrown) {if (thrown.getCause() instanceof LinkageError) {return (LinkageError) thrown.getCause();}LinkageError linked = new IncompatibleClassChangeError(thrown.getMessage());if (thrown instanceof IllegalAccessException) {linked = new IllegalAccessError(thrown.getMessage());}if (thrown instanceof NoSuchMethodException) {linked = new NoSuchMethodError(thrown.getMessage());}if (thrown instanceof NoSuchFieldException) {linked = new NoSuchFieldError(thrown.getMessage());}linked.initCause(thrown.getCause() == null ? thrown : thrown.getCause());return linked;}@SuppressWarnings("unchecked")static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {throw (T) thrown;}}}
