/*
 * Tags players who hit or are hit by other entities, marks players who took any damage within the
 * last three seconds, and kills and announces players who quit while still tagged, then messages
 * them privately when they return. The two expiring caches are filled by the damage handlers, and
 * the quit, join and query methods read them. Config paths, message keys and the chat prefix are
 * produced at run time: encoded string pools are decoded into the static string arrays, and slots
 * of the reflection tables hold raw strings until they are first resolved into a Class, Field or
 * Method and cached. The static initializer must finish before any instance exists, because every
 * handler depends on those tables and pools.
 */
package me.dradalia.aac;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class CombatLogListener implements Listener {
    //Combat logging
    private int combatTicks = 50;
    /**
     * Only the quit kill and the rejoin message check this flag. Tagging and damage tracking run
     * whether or not it is set.
     */
    private boolean enabled = true;
    /**
     * Maps the UUID of a tagged entity to the UUID of the other party in its latest hit. It is
     * built with creation-based expiry of combatTicks * 50 ms, and its presence alone is what
     * counts as being in combat.
     */
    private CacheBuilder combatTags;
    /**
     * UUIDs of players killed on quit, kept until their next join. It is a raw ArrayList with no
     * locking and is touched only by the quit and join handlers.
     */
    private List pendingQuitKills = new ArrayList();
    /**
     * Presence cache with a 3000 ms creation-based expiry. It holds true for every player damaged
     * recently.
     */
    private CacheBuilder recentlyDamaged;
    /**
     * Last damage cause per player UUID. No code here removes entries, so a value stays after
     * expiry, death or logout.
     */
    private Map lastDamageCauses = new HashMap();
    /**
     * Kept as JavaPlugin but cast to AAC in the quit and join handlers, so it must really be an
     * AAC instance.
     */
    private JavaPlugin plugin;

    /**
     * Reads the tag length and the enabled flag from the plugin config before the caches are
     * built. The tag cache's expiry is fixed at construction, so later config changes do not
     * affect it. Any Throwable here, including reflection failures, escapes unchecked.
     */
    public CombatLogListener(JavaPlugin plugin) {
        try {
            //Set the instance of the AAC plugin
            this.plugin = plugin;

            //Grabs config file
            FileConfiguration config = this.plugin.getConfig();

            //Set combat expire time from the config, 50 if not found
            Object[] expireArgs = wrapArgs(decryptString(21699, 27277));
            // Every config path and message key in this class comes from this one handle: a static
            // method taking one string and returning a string, given a decoded pool entry.
            Method expireMethod = resolveMethod(454222608167713L);
            String expirePath;
            try {
                // The null receiver works only because the resolved method is static. Its String
                // result is the config path passed to getInt.
                expirePath = (String) expireMethod.invoke(null, expireArgs);
            } catch (InvocationTargetException ex) {
                // Unwraps the reflective wrapper so that the exception the target method threw is
                // the one that propagates.
                throw ex.getTargetException();
            }
            // If the path is missing from the config, the current value of 50 is kept.
            combatTicks = config.getInt(expirePath, combatTicks);

            //Anti combat log enabled
            FileConfiguration enabledConfig = this.plugin.getConfig();
            // Same lookup method as above, but pool slot 2 is used here (21698 ^ 21696 = 2)
            // instead of slot 3 for the expiry path.
            Object[] enabledArgs = wrapArgs(decryptString(21698, -3649));
            Method enabledMethod = resolveMethod(454222608167713L);
            String enabledPath;
            try {
                enabledPath = (String) enabledMethod.invoke(null, enabledArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            // Falls back to true when the path is absent.
            enabled = enabledConfig.getBoolean(enabledPath, enabled);

            //Create a new cache builder for combat
            combatTags = CacheBuilder.builder()
                    .expiryType(ExpiryType.CREATED)
                    .expiration(combatTicks * 50, TimeUnit.MILLISECONDS)
                    .build();

            //Damage cache builder
            recentlyDamaged = CacheBuilder.builder()
                    .expiryType(ExpiryType.CREATED)
                    .expiration(3000L, TimeUnit.MILLISECONDS)
                    .build();
        } catch (Throwable t) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler. Checked
            // exceptions therefore leave the constructor without being wrapped.
            throw sneakyThrow(t);
        }
    }

    /**
     * MONITOR priority with ignoreCancelled means this runs after all other handlers and only when
     * the hit actually goes through.
     */
    @EventHandler(priority= EventPriority.MONITOR, ignoreCancelled=true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent e) {

        //If damager is player, or a projectile a player shot, tag them against the damaged entity
        Entity damager = e.getDamager() instanceof Projectile && ((Projectile) e.getDamager()).getShooter() instanceof Player
                ? (Player) ((Projectile) e.getDamager()).getShooter() : e.getDamager();
        // A projectile from a player counts as that player, so both melee and ranged hits tag the
        // attacker. Hits from mobs or from projectiles without a player shooter tag nobody here.
        if (damager.getType() == EntityType.PLAYER) {
            // The attacker's value is the victim's UUID, and the timer is reset after the put so
            // that repeated hits keep the tag alive.
            combatTags.put(damager.getUniqueId(), e.getEntity().getUniqueId());
            combatTags.resetExpiration(damager.getUniqueId());
        }

        //If receiver is not a player, nothing more to tag
        if (e.getEntity().getType() != EntityType.PLAYER) return;

        //put receiving player in combat cache
        combatTags.put(e.getEntity().getUniqueId(), e.getDamager().getUniqueId());
        // The victim's value is taken from e.getDamager() rather than from the resolved damager.
        // For an arrow from player A to player B, A maps to B's UUID while B maps to the arrow's
        // UUID. Only the victim is tagged when a mob is the attacker.
        combatTags.resetExpiration(e.getEntity().getUniqueId());
    }

    //Event for Entity Damage
    @EventHandler
    public synchronized void onEntityDamage(EntityDamageEvent e) {

        //if its not a player, don't do anything
        if (e.getEntity().getType() != EntityType.PLAYER) return;

        //put them in here
        recentlyDamaged.put(e.getEntity().getUniqueId(), true);

        // Runs at default priority without ignoreCancelled, so even cancelled damage, from any
        // cause and not only entities, marks the player for 3000 ms and overwrites the stored
        // cause. The method is synchronized with isRecentlyDamaged and getLastDamageCause, but not
        // with isCombatTagged.
        recentlyDamaged.resetExpiration(e.getEntity().getUniqueId());

        //Map last damage cause
        lastDamageCauses.put(e.getEntity().getUniqueId(), e.getCause());
    }

    //Kills combat-tagged players who quit and announces it
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent e) {
        // Every reflective step below can throw. The whole body is wrapped so that any failure is
        // rethrown unchecked out of the event call.
        try {
            // When disabled, a tagged player simply leaves, and the tag stays until it expires.
            if (!enabled) return;
            // Only a tag that has not yet expired counts. The value stored under the key is not
            // used.
            if (!combatTags.containsKey(e.getPlayer().getUniqueId())) return;

            // The chat prefix comes from a static String field resolved reflectively (hence
            // get(null)) and is placed before the formatted message.
            StringBuilder builder = new StringBuilder().append((String) resolveField(629064611007442L).get(null));
            // Throws ClassCastException, rethrown unchecked, if the plugin passed to the
            // constructor is not an AAC.
            AAC aac = (AAC) plugin;
            // Reads an instance field of the AAC plugin reflectively to get the MessageFormatter
            // used for both messages here.
            MessageFormatter formatter = (MessageFormatter) resolveField(518759291199951L).get(aac);
            // Pool slot 1 (21697 ^ 21696) feeds the shared path method to get the key of the
            // broadcast message.
            Object[] messageArgs = wrapArgs(decryptString(21697, -11757));
            Method messageMethod = resolveMethod(454222608167713L);
            String messageKey;
            try {
                messageKey = (String) messageMethod.invoke(null, messageArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            // The formatter turns the key into the message text. That text must contain the
            // placeholder resolved next for the name substitution to happen.
            String message = formatter.format(messageKey);
            // Pool slot 0 gives the placeholder text that replace() later swaps out of the
            // message.
            Object[] targetArgs = wrapArgs(decryptString(21696, -10597));
            Method targetMethod = resolveMethod(454222608167713L);
            String target;
            try {
                target = (String) targetMethod.invoke(null, targetArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            Player player = e.getPlayer();
            Object[] replacementArgs = noArgs();
            // A different handle: a no-argument method invoked on the quitting Player, whose
            // String result replaces the placeholder.
            Method replacementMethod = resolveMethod(682661177851793L);
            String replacement;
            try {
                replacement = (String) replacementMethod.invoke(player, replacementArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            // Broadcast to every online player. All occurrences of the placeholder are replaced,
            // not only the first.
            Bukkit.broadcastMessage(builder.append(message.replace(target, replacement)).toString());
            // Health is set to zero while the player is still present in the quit event, so the
            // death is applied before the player is gone.
            e.getPlayer().setHealth(0.0);
            // Recorded so the rejoin handler can explain the death. This happens after the kill,
            // so a failure earlier in this method skips it.
            pendingQuitKills.add(e.getPlayer().getUniqueId());

            // The tag is cleared so that an earlier tag does not make the next quit after
            // rejoining trigger another kill before it would have expired.
            combatTags.remove(e.getPlayer().getUniqueId());
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    //Tells players who were killed for combat logging when they join again
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        // Like the quit handler, every reflective failure is rethrown unchecked.
        try {
            // The list is checked only when the feature is enabled, so a disabled plugin sends no
            // message even for a player still listed.
            boolean pending = false;
            if (enabled) {
                pending = pendingQuitKills.contains(e.getPlayer().getUniqueId());
            }
            if (pending) {
                Player player = e.getPlayer();
                // Same static prefix field as the broadcast, resolved from the cached handle.
                StringBuilder builder = new StringBuilder().append((String) resolveField(629064611007442L).get(null));
                AAC aac = (AAC) plugin;
                MessageFormatter formatter = (MessageFormatter) resolveField(518759291199951L).get(aac);
                // Pool slot 4 (21700 ^ 21696) selects the key of the private rejoin message. It
                // takes no name substitution.
                Object[] messageArgs = wrapArgs(decryptString(21700, -7043));
                Method messageMethod = resolveMethod(454222608167713L);
                String messageKey;
                try {
                    messageKey = (String) messageMethod.invoke(null, messageArgs);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                // Sent only to the joining player, not broadcast.
                player.sendMessage(builder.append(formatter.format(messageKey)).toString());
            }
            // Runs on every join whether or not a message was sent, so disabling the feature still
            // clears a pending entry at the player's next join. List.remove(Object) drops only the
            // first matching entry.
            pendingQuitKills.remove(e.getPlayer().getUniqueId());
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Whether a player is combat-tagged.
     * @param player : Player to check
     * @return whether a player is tagged
     */
    public boolean isCombatTagged(Player player) {
        // Not synchronized, unlike the other two queries. It depends only on the cache's own
        // expiry to drop old tags.
        return combatTags.containsKey(player.getUniqueId());
    }

    /**
     * Whether player has taken damage in the last 3 seconds.
     * @param player : Player to check
     * @return Whether player has taken damage in the last 3 seconds
     */
    public synchronized boolean isRecentlyDamaged(Player player) {
        // True for 3000 ms after any damage event, cancelled or not, with the window restarted on
        // each new event.
        return recentlyDamaged.containsKey(player.getUniqueId());
    }

    /**
     * The last damage cause
     * @param player : Player to check
     * @return the last recorded damage cause, or null if none
     */
    public synchronized EntityDamageEvent.DamageCause getLastDamageCause(Player player) {
        // Cast from the raw HashMap value. The result may come from a much older event, because
        // entries are never removed.
        return (EntityDamageEvent.DamageCause) lastDamageCauses.get(player.getUniqueId());
    }
    /**
     * Filled once by the static initializer with the still-encoded entries of both pools. Five
     * entries in all, indexed by decryptString's slot number.
     */
    private static final String[] encodedStrings;
    /**
     * Lazy cache beside encodedStrings. A slot stays null until decryptString decodes it the first
     * time.
     */
    private static final String[] decodedStrings;

    // Unpacks the two encrypted string pools into encodedStrings
    static {
        // Must run first, so the reflection tables exist before any resolve call. Both pools are
        // then unpacked into five entries in total.
        initTables();
        // Room for exactly five entries. If the two pools held more chunks together,
        // strings[count++] would throw during class initialization.
        String[] strings = new String[5];
        int count = 0;
        boolean secondPool = false;
        // Both the pool key and the 7-step mask below feed the XOR for the first pool. The second
        // pool only changes the key.
        int key = 166;
        String pool = TextTables.TextDecoder.decode("");
        int length = pool.length();
        // The first chunk's length is fixed here. Each later chunk's length is read from the char
        // just before it.
        char chunkLength = 8;
        // pos starts at -1 because it is incremented at the top of each pass. With an 8-char first
        // chunk, chars 0 to 7 are read, pos becomes 8, charAt(8) gives the next length, and the
        // next pass reads from 9.
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = pool.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                // The mask repeats every 7 characters by position within the chunk, so character 7
                // uses the same mask as character 0.
                switch (j % 7) {
                    case 0: mask = 151; break;
                    case 1: mask = 180; break;
                    case 2: mask = 195; break;
                    case 3: mask = 87; break;
                    case 4: mask = 95; break;
                    case 5: mask = 169; break;
                    default: mask = 227; break;
                }
                // Each char is XORed with the pool key combined with the position mask. The same
                // operation would re-encode it.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            // Interning makes each decoded entry the canonical String instance.
            strings[count++] = new String(chars).intern();
            // If more data follows, the char at pos gives the next chunk's length. Otherwise the
            // current pool is done.
            if ((pos += chunkLength) < length) {
                chunkLength = pool.charAt(pos);
                continue;
            }
            // Ends the loop after the second pool, so exactly two pools are unpacked.
            if (secondPool) {
                break;
            }
            // second pool: key 174, first entry 11 chars long
            secondPool = true;
            // Resets key, pool, length, first chunk length and pos in the same way as for the
            // first pool before looping again.
            key = 174;
            pool = TextTables.TextDecoder.decode("");
            length = pool.length();
            chunkLength = 11;
            pos = -1;
        }
        encodedStrings = strings;
        // Same size as encodedStrings so that decryptString can index both arrays with one slot
        // number.
        decodedStrings = new String[5];
    }
    /**
     * Reads a 64-bit handle and decodes the stored string of its table slot once. Bits from 46 up
     * give the slot, bits 42 to 47 choose an offset, and the low 42 bits hold six 7-bit keys. The
     * slot must be below 10, the table size.
     */
    private static int resolveIndex(long c){
        int i = (int)(c >>> 46);
        // Once decoded, the slot's name is reused, and the key bits of later handles for that slot
        // are ignored.
        if (resolvedNames[i] != null) {
            return i;
        }
        Object data = resolvedObjects[i];
        int offset;
        // The 6-bit selector picks one of 64 offsets, which is subtracted from every key below.
        switch ((int)(c >>> 42 & 63)) {
            case 0: offset = 38; break;
            case 1: offset = 29; break;
            case 2: offset = 34; break;
            case 3: offset = 37; break;
            case 4: offset = 44; break;
            case 5: offset = 12; break;
            case 6: offset = 23; break;
            case 7: offset = 55; break;
            case 8: offset = 50; break;
            case 9: offset = 26; break;
            case 10: offset = 11; break;
            case 11: offset = 7; break;
            case 12: offset = 4; break;
            case 13: offset = 58; break;
            case 14: offset = 6; break;
            case 15: offset = 30; break;
            case 16: offset = 60; break;
            case 17: offset = 43; break;
            case 18: offset = 62; break;
            case 19: offset = 40; break;
            case 20: offset = 2; break;
            case 21: offset = 27; break;
            case 22: offset = 59; break;
            case 23: offset = 17; break;
            case 24: offset = 31; break;
            case 25: offset = 56; break;
            case 26: offset = 41; break;
            case 27: offset = 47; break;
            case 28: offset = 39; break;
            case 29: offset = 36; break;
            case 30: offset = 21; break;
            case 31: offset = 52; break;
            case 32: offset = 33; break;
            case 33: offset = 53; break;
            case 34: offset = 45; break;
            case 35: offset = 13; break;
            case 36: offset = 46; break;
            case 37: offset = 18; break;
            case 38: offset = 28; break;
            case 39: offset = 48; break;
            case 40: offset = 9; break;
            case 41: offset = 22; break;
            case 42: offset = 63; break;
            case 43: offset = 61; break;
            case 44: offset = 25; break;
            case 45: offset = 42; break;
            case 46: offset = 1; break;
            case 47: offset = 57; break;
            case 48: offset = 16; break;
            case 49: offset = 14; break;
            case 50: offset = 20; break;
            case 51: offset = 35; break;
            case 52: offset = 49; break;
            case 53: offset = 24; break;
            case 54: offset = 15; break;
            case 55: offset = 8; break;
            case 56: offset = 0; break;
            case 57: offset = 5; break;
            case 58: offset = 19; break;
            case 59: offset = 32; break;
            case 60: offset = 3; break;
            case 61: offset = 54; break;
            case 62: offset = 51; break;
            default: offset = 10; break;
        }
        // six 7-bit keys packed into the low bits of the handle
        int[] keys = new int[6];
        for (int k = 0; k < 6; k++) {
            // k = 0 reads bits 35 to 41 and k = 5 reads bits 0 to 6. The offset is subtracted
            // modulo 128, so a field of 5 with offset 12 gives 5 - 12 + 128 = 121.
            int key = (int)(c >>> 7 * (5 - k) & 0x7f) - offset;
            if (key < 0) {
                key += 128;
            }
            keys[k] = key;
        }
        char[] chars = ((String)data).toCharArray();
        int len = chars.length;
        for (int j = 0; j < len; j++) {
            int k = keys[j % keys.length];
            // A zero key stops the pass at once, so characters from there on are left as stored.
            if (k == 0) {
                break;
            }
            chars[j] ^= k;
        }
        // Only the name is stored here. resolvedObjects still holds the raw string until
        // resolveClass, resolveField or resolveMethod replaces it.
        resolvedNames[i] = new String(chars);
        return i;
    }
    /**
     * Sets up ten slots. Each one starts as a raw string in resolvedObjects and an empty name in
     * resolvedNames.
     */
    private static void initTables(){
        resolvedNames = new String[10];
        resolvedObjects = new Object[] {
            KeyTables.StringDecoder.decode(""),
            KeyTables.StringDecoder.decode(""),
            KeyTables.StringDecoder.decode(""),
            KeyTables.StringDecoder.decode(""),
            KeyTables.StringDecoder.decode(""),
            KeyTables.StringDecoder.decode(""),
            KeyTables.StringDecoder.decode(""),
            KeyTables.StringDecoder.decode(""),
            KeyTables.StringDecoder.decode(""),
            KeyTables.StringDecoder.decode("")
        };
    }
    /**
     * Checks only fields declared directly on clazz and needs an exact type match (==), so a
     * subtype or boxed type does not match. Returns null when nothing matches.
     */
    private static Field findDeclaredField(Class clazz, String name, Class type){
        Field[] fields = clazz.getDeclaredFields();
        Field field;
        for (int i = 0, len = fields.length; i < len; i++) {
            field = fields[i];
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }
        return null;
    }
    /**
     * Searches the class, then each of its interfaces recursively and depth-first, and returns the
     * first match. Superclasses are not searched here.
     */
    private static Field findFieldInHierarchy(Class clazz, String name, Class type){
        Field field = findDeclaredField(clazz, name, type);
        if (field != null) {
            return field;
        }
        Class[] interfaces = clazz.getInterfaces();
        if (interfaces == null) {
            return null;
        }
        int len = interfaces.length;
        for (int i = 0; i < len; i++) {
            field = findFieldInHierarchy(interfaces[i], name, type);
            if (field != null) {
                return field;
            }
        }
        return null;
    }
    /**
     * Matches on name, exact return type, parameter count and the identity of each parameter type.
     * Returns the first match in getDeclaredMethods order, which Java does not specify.
     */
    private static Method findDeclaredMethod(Class clazz, String name, Class returnType, int paramCount, Class[] paramTypes){
        Method[] methods = clazz.getDeclaredMethods();
        Method m;
        Class[] params;
        int len = methods.length;
        for (int i = 0; i < len; i++) {
            m = methods[i];
            if (!m.getName().equals(name) || m.getReturnType() != returnType) {
                continue;
            }
            params = m.getParameterTypes();
            if (params.length != paramCount) {
                continue;
            }
            int j = 0;
            while (true) {
                // Reached only after every parameter has matched, so a zero-parameter method is
                // returned on the first check.
                if (j >= paramCount) {
                    return m;
                }
                if (params[j] != paramTypes[j]) {
                    break;
                }
                j++;
            }
        }
        return null;
    }
    /**
     * Same depth-first interface search as findFieldInHierarchy, but for methods. Superclasses are
     * handled by the caller.
     */
    private static Method findMethodInHierarchy(Class clazz, String name, Class returnType, int paramCount, Class[] paramTypes){
        Method method = findDeclaredMethod(clazz, name, returnType, paramCount, paramTypes);
        if (method != null) {
            return method;
        }
        Class[] interfaces = clazz.getInterfaces();
        if (interfaces == null) {
            return null;
        }
        int len = interfaces.length;
        for (int i = 0; i < len; i++) {
            method = findMethodInHierarchy(interfaces[i], name, returnType, paramCount, paramTypes);
            if (method != null) {
                return method;
            }
        }
        return null;
    }
    /**
     * On the first call, loads the class named by the decoded slot and caches the Class in place
     * of the string. Later calls return it directly.
     */
    private static Class resolveClass(long c){
        int i = resolveIndex(c);
        Object o = resolvedObjects[i];
        try {
            if (o instanceof String) {
                Class<?> clazz = Class.forName(resolvedNames[i]);
                resolvedObjects[i] = clazz;
                return clazz;
            }
        } catch (Exception e) {
            // Only the text of the load failure is kept. The original exception is not attached as
            // the cause.
            throw new RuntimeException(e.toString());
        }
        return (Class)o;
    }
    /**
     * The decoded name has the form class handle, char 8, field name, char 8, type handle, where
     * both handles are base-36 longs passed to resolveClass. The field found is cached in the
     * slot.
     */
    private static Field resolveField(long c){
        int i = resolveIndex(c);
        Object o = resolvedObjects[i];
        if (o instanceof String) {
            String fieldKey = resolvedNames[i];
            int third = fieldKey.indexOf(8);
            Class clazz = resolveClass(Long.parseLong(fieldKey.substring(0, third), 36));
            int fourth = fieldKey.indexOf(8, third + 1);
            String name = fieldKey.substring(third + 1, fourth);
            Class type = resolveClass(Long.parseLong(fieldKey.substring(fourth + 1), 36));
            Field field;
            Class[] interfaces;
            Class current = clazz;
            Class superclass;
            // Walks up from the named class, checking each level's declared fields first and then
            // its interfaces, so a field on a superclass is found where getField alone would not.
            while((field = findDeclaredField(current, name, type)) == null){
                if ((interfaces = current.getInterfaces()) != null) {
                    for (int j = 0, len2 = interfaces.length; j < len2; j++) {
                        field = findFieldInHierarchy(interfaces[j], name, type);
                        if (field != null) {
                            resolvedObjects[i] = field;
                            return field;
                        }
                    }
                }
                // When the walk reaches the class whose name matches the decoded stop name without
                // a match, the lookup fails with a message naming the class, type and field.
                if (current.getName().equals(TextTables.TextDecoder.decode(""))) {
                    StringBuffer buff = new StringBuffer();
                    buff.append(TextTables.TextDecoder.decode("")).append(clazz.getName()).append(' ').append(type.getName()).append(' ').append(name);
                    throw new RuntimeException(buff.toString());
                }
                if ((superclass = current.getSuperclass()) == null) {
                    // A null superclass, for an interface or the root class, is replaced by a
                    // fixed resolved class so the walk can reach the stop name.
                    superclass = resolveClass(138965650993560L);
                }
                current = superclass;
            }
            resolvedObjects[i] = field;
            return field;
        }
        return (Field)o;
    }
    /**
     * The decoded name has the form class handle, char 8, method name, char 8, then each type
     * handle followed by char 8. The last type is the return type, and the others are the
     * parameters in order.
     */
    private static Method resolveMethod(long c){
        int i = resolveIndex(c);
        Object o = resolvedObjects[i];
        if (o instanceof String) {
            String methodKey = resolvedNames[i];
            int third = methodKey.indexOf(8), fourth = methodKey.indexOf(8, third + 1);
            Class clazz = resolveClass(Long.parseLong(methodKey.substring(0, third), 36));
            String name = methodKey.substring(third + 1, fourth);
            // Counts the separators after the name. For a name followed by two terminated types, k
            // reaches 2, which gives one parameter and a return type.
            int k = -1, l = fourth;
            do {
                k++;
            } while ((l = methodKey.indexOf(8, l + 1)) > -1);
            // the last type in the key is the return type, the others are parameters
            Class returnType = null;
            Class[] paramTypes = new Class[k - 1];
            int q = fourth + 1, r;
            // The final pass leaves returnType as the last type. Earlier passes also copy their
            // type into paramTypes.
            for (int p = 0; p < k; p++) {
                r = methodKey.indexOf(8, q);
                returnType = resolveClass(Long.parseLong(methodKey.substring(q, r), 36));
                if (p < k - 1) {
                    paramTypes[p] = returnType;
                }
                q = r + 1;
            }
            Method method;
            int len;
            Class[] interfaces;
            Class subclass;
            Class superclass;
            // From here on, k is the parameter count alone, no longer including the return type.
            k--;
            Class current = clazz;
            // First searches declared methods up the superclass chain. It stops at the class with
            // the decoded stop name, or when the fallback superclass is the current class itself,
            // so the loop ends.
            while((method = findDeclaredMethod(current, name, returnType, k, paramTypes)) == null){
                if (current.getName().equals(NameTables.NameDecoder.decode(""))) {
                    break;
                }
                if ((superclass = current.getSuperclass()) == null) {
                    superclass = resolveClass(138965650993560L);
                    if (superclass == current) {
                        break;
                    }
                }
                current = superclass;
            }
            if (method != null) {
                resolvedObjects[i] = method;
                return method;
            }
            // If the class chain has no match, the interfaces of each class from clazz upward are
            // searched, and the walk stops at the class with the stop name.
            subclass = clazz;
            while(true){
                if ((interfaces = subclass.getInterfaces()) != null) {
                    for (int j = 0, len2 = interfaces.length; j < len2; j++) {
                        method = findMethodInHierarchy(interfaces[j], name, returnType, k, paramTypes);
                        if (method != null) {
                            resolvedObjects[i] = method;
                            return method;
                        }
                    }
                }
                if (subclass.getName().equals(NameTables.NameDecoder.decode(""))) {
                    break;
                }
                if ((subclass = subclass.getSuperclass()) == null) {
                    subclass = resolveClass(138965650993560L);
                }
            }
            // Builds a failure message from the class, return type, name and parameter list, with
            // a decoded separator between parameters, then throws.
            StringBuffer buff = new StringBuffer();
            buff.append(NameTables.NameDecoder.decode("")).append(clazz.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            len = paramTypes.length;
            for (int count = 0; count < len; count++) {
                buff.append(paramTypes[count].getName());
                if (count + 1 < len) {
                    buff.append(NameTables.NameDecoder.decode(""));
                }
            }
            buff.append(')');
            throw new RuntimeException(buff.toString());
        }
        return (Method)o;
    }
    /**
     * Each slot starts as a raw string and is replaced in place by the Class, Field or Method it
     * resolves to.
     */
    private static Object[] resolvedObjects;
    /**
     * Decoded names by slot. A null entry means resolveIndex has not yet decoded that slot.
     */
    private static String[] resolvedNames;
    /**
     * A new empty array each call, used as the argument list of a no-argument reflective invoke.
     */
    private static Object[] noArgs(){
        return new Object[] {};
    }
    /**
     * Wraps one argument for Method.invoke. The decoded string is passed as the single parameter.
     */
    private static Object[] wrapArgs(Object a1){
        return new Object[] { a1 };
    }
    /**
     * Finds the slot by XOR with 21696, so 21696 to 21700 select slots 0 to 4. The slot is decoded
     * once using a key picked from its first char and the two bytes of seed, then cached.
     */
    private static String decryptString(int index, int seed) {
        final int idx = (index ^ 21696) & 65535;
        if (CombatLogListener.decodedStrings[idx] == null) {
            final char[] array = CombatLogListener.encodedStrings[idx].toCharArray();
            int key;
            // The low byte of the first stored char chooses a key from a 256-entry table. The key
            // is applied to both seed bytes below.
            switch (array[0] & 255) {
                case 0: key = 70; break;
                case 1: key = 168; break;
                case 2: key = 93; break;
                case 3: key = 246; break;
                case 4: key = 44; break;
                case 5: key = 126; break;
                case 6: key = 233; break;
                case 7: key = 52; break;
                case 8: key = 251; break;
                case 9: key = 240; break;
                case 10: key = 4; break;
                case 11: key = 85; break;
                case 12: key = 11; break;
                case 13: key = 143; break;
                case 14: key = 15; break;
                case 15: key = 37; break;
                case 16: key = 131; break;
                case 17: key = 132; break;
                case 18: key = 225; break;
                case 19: key = 193; break;
                case 20: key = 138; break;
                case 21: key = 82; break;
                case 22: key = 229; break;
                case 23: key = 99; break;
                case 24: key = 141; break;
                case 25: key = 54; break;
                case 26: key = 148; break;
                case 27: key = 65; break;
                case 28: key = 46; break;
                case 29: key = 207; break;
                case 30: key = 223; break;
                case 31: key = 237; break;
                case 32: key = 125; break;
                case 33: key = 195; break;
                case 34: key = 114; break;
                case 35: key = 17; break;
                case 36: key = 174; break;
                case 37: key = 255; break;
                case 38: key = 6; break;
                case 39: key = 57; break;
                case 40: key = 182; break;
                case 41: key = 248; break;
                case 42: key = 83; break;
                case 43: key = 171; break;
                case 44: key = 222; break;
                case 45: key = 8; break;
                case 46: key = 58; break;
                case 47: key = 172; break;
                case 48: key = 191; break;
                case 49: key = 190; break;
                case 50: key = 140; break;
                case 51: key = 202; break;
                case 52: key = 119; break;
                case 53: key = 97; break;
                case 54: key = 161; break;
                case 55: key = 81; break;
                case 56: key = 75; break;
                case 57: key = 214; break;
                case 58: key = 186; break;
                case 59: key = 173; break;
                case 60: key = 166; break;
                case 61: key = 160; break;
                case 62: key = 169; break;
                case 63: key = 235; break;
                case 64: key = 146; break;
                case 65: key = 163; break;
                case 66: key = 199; break;
                case 67: key = 127; break;
                case 68: key = 62; break;
                case 69: key = 232; break;
                case 70: key = 95; break;
                case 71: key = 40; break;
                case 72: key = 181; break;
                case 73: key = 238; break;
                case 74: key = 9; break;
                case 75: key = 242; break;
                case 76: key = 147; break;
                case 77: key = 48; break;
                case 78: key = 217; break;
                case 79: key = 41; break;
                case 80: key = 1; break;
                case 81: key = 178; break;
                case 82: key = 102; break;
                case 83: key = 23; break;
                case 84: key = 197; break;
                case 85: key = 142; break;
                case 86: key = 156; break;
                case 87: key = 107; break;
                case 88: key = 221; break;
                case 89: key = 103; break;
                case 90: key = 133; break;
                case 91: key = 111; break;
                case 92: key = 29; break;
                case 93: key = 96; break;
                case 94: key = 136; break;
                case 95: key = 47; break;
                case 96: key = 194; break;
                case 97: key = 243; break;
                case 98: key = 21; break;
                case 99: key = 16; break;
                case 100: key = 32; break;
                case 101: key = 192; break;
                case 102: key = 165; break;
                case 103: key = 162; break;
                case 104: key = 203; break;
                case 105: key = 98; break;
                case 106: key = 87; break;
                case 107: key = 226; break;
                case 108: key = 74; break;
                case 109: key = 205; break;
                case 110: key = 167; break;
                case 111: key = 64; break;
                case 112: key = 33; break;
                case 113: key = 176; break;
                case 114: key = 183; break;
                case 115: key = 220; break;
                case 116: key = 224; break;
                case 117: key = 139; break;
                case 118: key = 67; break;
                case 119: key = 122; break;
                case 120: key = 234; break;
                case 121: key = 216; break;
                case 122: key = 27; break;
                case 123: key = 110; break;
                case 124: key = 84; break;
                case 125: key = 204; break;
                case 126: key = 206; break;
                case 127: key = 254; break;
                case 128: key = 129; break;
                case 129: key = 12; break;
                case 130: key = 158; break;
                case 131: key = 25; break;
                case 132: key = 239; break;
                case 133: key = 231; break;
                case 134: key = 7; break;
                case 135: key = 100; break;
                case 136: key = 77; break;
                case 137: key = 71; break;
                case 138: key = 28; break;
                case 139: key = 180; break;
                case 140: key = 179; break;
                case 141: key = 94; break;
                case 142: key = 185; break;
                case 143: key = 24; break;
                case 144: key = 22; break;
                case 145: key = 68; break;
                case 146: key = 228; break;
                case 147: key = 72; break;
                case 148: key = 124; break;
                case 149: key = 61; break;
                case 150: key = 196; break;
                case 151: key = 51; break;
                case 152: key = 31; break;
                case 153: key = 130; break;
                case 154: key = 230; break;
                case 155: key = 152; break;
                case 156: key = 253; break;
                case 157: key = 53; break;
                case 158: key = 155; break;
                case 159: key = 113; break;
                case 160: key = 35; break;
                case 161: key = 109; break;
                case 162: key = 106; break;
                case 163: key = 118; break;
                case 164: key = 198; break;
                case 165: key = 149; break;
                case 166: key = 18; break;
                case 167: key = 105; break;
                case 168: key = 215; break;
                case 169: key = 49; break;
                case 170: key = 56; break;
                case 171: key = 88; break;
                case 172: key = 250; break;
                case 173: key = 60; break;
                case 174: key = 36; break;
                case 175: key = 91; break;
                case 176: key = 200; break;
                case 177: key = 187; break;
                case 178: key = 177; break;
                case 179: key = 43; break;
                case 180: key = 212; break;
                case 181: key = 117; break;
                case 182: key = 157; break;
                case 183: key = 89; break;
                case 184: key = 227; break;
                case 185: key = 208; break;
                case 186: key = 150; break;
                case 187: key = 76; break;
                case 188: key = 201; break;
                case 189: key = 164; break;
                case 190: key = 175; break;
                case 191: key = 159; break;
                case 192: key = 184; break;
                case 193: key = 80; break;
                case 194: key = 245; break;
                case 195: key = 14; break;
                case 196: key = 137; break;
                case 197: key = 66; break;
                case 198: key = 213; break;
                case 199: key = 247; break;
                case 200: key = 108; break;
                case 201: key = 2; break;
                case 202: key = 79; break;
                case 203: key = 26; break;
                case 204: key = 209; break;
                case 205: key = 5; break;
                case 206: key = 153; break;
                case 207: key = 135; break;
                case 208: key = 252; break;
                case 209: key = 145; break;
                case 210: key = 189; break;
                case 211: key = 92; break;
                case 212: key = 104; break;
                case 213: key = 45; break;
                case 214: key = 59; break;
                case 215: key = 123; break;
                case 216: key = 19; break;
                case 217: key = 121; break;
                case 218: key = 112; break;
                case 219: key = 3; break;
                case 220: key = 120; break;
                case 221: key = 10; break;
                case 222: key = 34; break;
                case 223: key = 188; break;
                case 224: key = 249; break;
                case 225: key = 154; break;
                case 226: key = 115; break;
                case 227: key = 86; break;
                case 228: key = 128; break;
                case 229: key = 134; break;
                case 230: key = 13; break;
                case 231: key = 144; break;
                case 232: key = 219; break;
                case 233: key = 244; break;
                case 234: key = 39; break;
                case 235: key = 42; break;
                case 236: key = 170; break;
                case 237: key = 63; break;
                case 238: key = 50; break;
                case 239: key = 55; break;
                case 240: key = 210; break;
                case 241: key = 211; break;
                case 242: key = 73; break;
                case 243: key = 218; break;
                case 244: key = 0; break;
                case 245: key = 69; break;
                case 246: key = 241; break;
                case 247: key = 20; break;
                case 248: key = 236; break;
                case 249: key = 101; break;
                case 250: key = 38; break;
                case 251: key = 116; break;
                case 252: key = 78; break;
                case 253: key = 30; break;
                case 254: key = 151; break;
                default: key = 90; break;
            }
            // Low seed byte minus the key, modulo 256. Seed 27277 gives 141 before the
            // subtraction.
            int lower = (seed & 255) - key;
            if (lower < 0) {
                lower += 256;
            }
            // High seed byte minus the key, modulo 256. Seed 27277 gives 106, and -3649, masked to
            // 61887, gives 241.
            int upper = ((seed & 65535) >>> 8) - key;
            if (upper < 0) {
                upper += 256;
            }
            // even and odd characters use separate rolling keys
            for (int i = 0; i < array.length; i++) {
                if (i % 2 == 0) {
                    array[i] ^= (char)lower;
                    // Rotates the 8-bit key right by 3 and mixes in the char just decoded. Each
                    // even-position key therefore depends on all earlier even-position plaintext.
                    lower = ((lower >>> 3 | lower << 5) ^ array[i]) & 255;
                }
                else {
                    array[i] ^= (char)upper;
                    // Same rolling rule for odd positions, but starting from the high-byte key.
                    upper = ((upper >>> 3 | upper << 5) ^ array[i]) & 255;
                }
            }
            // The decoded text is interned and cached, so later calls skip the key table and the
            // seed.
            CombatLogListener.decodedStrings[idx] = new String(array).intern();
        }
        return CombatLogListener.decodedStrings[idx];
    }
    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so any Throwable, checked or not, leaves as is. The declared
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
