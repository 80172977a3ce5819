/*
 * Base for clickable entries in a Bukkit inventory menu. Each instance holds a display name with
 * optional format arguments, lore lines, a slot, an index and an ItemStack, all set through
 * chained setters, and subclasses supply onClick. buildItem writes the name and lore onto the
 * stack's meta, but only while the class-wide session key is non-null. The default name comes from
 * a static method found at run time through reflection: a long key selects an entry in a small
 * string table, and the entry is XOR-decoded, parsed into owner class, name and signature, looked
 * up and cached. The static initializer must run initTables before any such lookup, and it builds
 * the argument string passed to that method.
 */
package me.dradalia.aac;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public abstract class AbstractMenuItem {
    /**
     * Result of the reflective default-name call, made once in the static initializer; the
     * constructor and buildItem repeat the same call.
     */
    private static final String decryptedKey;
    /**
     * Zero-length array shared by all instances as the starting lore; buildItem treats any lore of
     * that same length as having no lore.
     */
    private static final String[] EMPTY_LORE;
    protected String name;
    /**
     * Stays null until setName or setNameWithArgs is called; setName replaces it with an empty
     * array.
     */
    protected Object[] args;
    protected String[] lore;
    protected int slot;
    protected ItemStack item;
    protected boolean enabled;
    /**
     * Starts at -1 from the constructor and changes only through setIndex.
     */
    private int index;
    /**
     * Static, so one value gates buildItem for every item; the static initializer fills it only if
     * it is still null.
     */
    private static String sessionKey;

    /**
     * Sets the name to the same reflective default that buildItem compares against, so an item
     * whose name is never changed keeps the stack's own display name. Any failure, checked or not,
     * escapes unwrapped through passThrough.
     */
    public AbstractMenuItem() {
        try {
            Object[] callArgs = wrapArgs(lookupKey);
            Method method = resolveMethod(237002403325433L);
            String defaultName;
            try {
                defaultName = (String) method.invoke(null, callArgs);
            } catch (InvocationTargetException ex) {
                // Unwrapping lets the caller see the exception thrown inside the invoked method
                // rather than the reflection wrapper.
                throw ex.getTargetException();
            }
            name = defaultName;
            lore = EMPTY_LORE;
            slot = 0;
            // Placeholder stack until setMaterial or setItem replaces it.
            item = new ItemStack(Material.STONE);
            enabled = true;
            index = -1;
        } catch (Throwable t) {
            throw passThrough(t);
        }
    }

    /**
     * Mutates and returns the held ItemStack itself, not a copy. The meta is read before the key
     * check, so getItemMeta is called even when nothing gets written.
     */
    public ItemStack buildItem() {
        try {
            ItemMeta meta = item.getItemMeta();
            String key = getSessionKey();
            Object[] callArgs = wrapArgs(lookupKey);
            // The default name is resolved again on each build; after the first lookup
            // resolveMethod returns the cached Method, so only the invoke itself repeats.
            Method method = resolveMethod(237002403325433L);
            String defaultName;
            try {
                defaultName = (String) method.invoke(null, callArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            // Throws NullPointerException if the name was set to null.
            boolean isDefaultName = this.name.equals(defaultName);
            // With no session key the meta is left untouched and the stack comes back as it was.
            if (key != null) {
                if (!isDefaultName) {
                    meta.setDisplayName(this.name);
                }
                // EMPTY_LORE has length zero, so lore is written only when it has at least one
                // line; an empty array leaves any existing lore in place.
                if (lore.length != EMPTY_LORE.length) {
                    meta.setLore(Arrays.asList(lore));
                }
                // Changes to the meta object reach the stack only when the meta is set back.
                item.setItemMeta(meta);
            }

            return item;
        } catch (Throwable t) {
            throw passThrough(t);
        }
    }

    public AbstractMenuItem setMaterial(Material material) {
        // Builds a fresh one-item stack, so any name or lore already on the previous stack is
        // dropped.
        item = new ItemStack(material);
        return this;
    }

    /**
     * Raw List: the elements must be Strings, or toArray fails with ArrayStoreException. The array
     * is presized to the list, so toArray fills it and returns it.
     */
    public AbstractMenuItem setLore(List lore) {
        this.lore = new String[lore.size()];
        this.lore = (String[]) lore.toArray(this.lore);
        return this;
    }

    public AbstractMenuItem setLore(String[] lore) {
        // Keeps the caller's array reference, so later changes to that array show up in the item.
        this.lore = lore;
        return this;
    }

    public AbstractMenuItem setNameWithArgs(String name, Object[] args) {
        this.name = name;
        this.args = args;
        return this;
    }

    /**
     * Clears earlier format arguments with an empty array, whereas the constructor leaves args
     * null.
     */
    public AbstractMenuItem setName(String name) {
        this.name = name;
        args = new Object[0];
        return this;
    }

    /**
     * Each subclass defines the action taken when a player clicks this item.
     */
    public abstract void onClick(Player player);

    public String getName() {
        return name;
    }

    public int getSlot() {
        return slot;
    }

    public AbstractMenuItem setSlot(int slot) {
        this.slot = slot;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public AbstractMenuItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public int getIndex() {
        return index;
    }

    public AbstractMenuItem setIndex(int index) {
        this.index = index;
        return this;
    }

    public AbstractMenuItem setItem(ItemStack item) {
        this.item = item;
        return this;
    }

    public Object[] getArgs() {
        return args;
    }

    public String[] getLore() {
        return lore;
    }

    /**
     * Shared by all items; setting null turns off meta writing in buildItem.
     */
    public static void setSessionKey(String sessionKey) {
        AbstractMenuItem.sessionKey = sessionKey;
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    /**
     * decodedStrings[i] holds the decoded text of table entry i once decryptString has processed
     * it; a non-null slot means decoding is done.
     */
    private static java.lang.String[] decodedStrings;
    /**
     * cache[i] starts as the raw encoded String and is replaced by the Class or Method resolved
     * from it, so later lookups skip decoding and reflection.
     */
    private static java.lang.Object[] cache;
    /**
     * Built in the static initializer by XOR-masking decoded characters; it is passed as the sole
     * argument to the default-name method.
     */
    private static final java.lang.String lookupKey;

    // Decodes the table entry selected by the upper bits of the key and caches the result.
    private static int decryptString(long l) {
        // Bits 46 and up give the table index, which must fall within the four slots that
        // initTables creates; an entry already decoded returns at once without reading cache.
        int entry = (int) (l >>> 46);
        if (decodedStrings[entry] != null) return entry;
        // Read only on the first decode of an entry, while cache still holds its String.
        java.lang.Object raw = cache[entry];
        int shift;
        // Bits 42 to 47 pick one of 64 shift amounts, with 63 falling to the default.
        switch ((int) ((l >>> 42) & 63L)) {
            case 0:
                shift = 42;
                break;
            case 1:
                shift = 48;
                break;
            case 2:
                shift = 19;
                break;
            case 3:
                shift = 28;
                break;
            case 4:
                shift = 20;
                break;
            case 5:
                shift = 58;
                break;
            case 6:
                shift = 45;
                break;
            case 7:
                shift = 27;
                break;
            case 8:
                shift = 26;
                break;
            case 9:
                shift = 2;
                break;
            case 10:
                shift = 47;
                break;
            case 11:
                shift = 25;
                break;
            case 12:
                shift = 51;
                break;
            case 13:
                shift = 10;
                break;
            case 14:
                shift = 60;
                break;
            case 15:
                shift = 21;
                break;
            case 16:
                shift = 55;
                break;
            case 17:
                shift = 56;
                break;
            case 18:
                shift = 8;
                break;
            case 19:
                shift = 9;
                break;
            case 20:
                shift = 40;
                break;
            case 21:
                shift = 3;
                break;
            case 22:
                shift = 12;
                break;
            case 23:
                shift = 59;
                break;
            case 24:
                shift = 39;
                break;
            case 25:
                shift = 22;
                break;
            case 26:
                shift = 6;
                break;
            case 27:
                shift = 35;
                break;
            case 28:
                shift = 24;
                break;
            case 29:
                shift = 62;
                break;
            case 30:
                shift = 50;
                break;
            case 31:
                shift = 32;
                break;
            case 32:
                shift = 57;
                break;
            case 33:
                shift = 52;
                break;
            case 34:
                shift = 43;
                break;
            case 35:
                shift = 17;
                break;
            case 36:
                shift = 31;
                break;
            case 37:
                shift = 54;
                break;
            case 38:
                shift = 44;
                break;
            case 39:
                shift = 1;
                break;
            case 40:
                shift = 0;
                break;
            case 41:
                shift = 33;
                break;
            case 42:
                shift = 23;
                break;
            case 43:
                shift = 5;
                break;
            case 44:
                shift = 34;
                break;
            case 45:
                shift = 7;
                break;
            case 46:
                shift = 61;
                break;
            case 47:
                shift = 4;
                break;
            case 48:
                shift = 11;
                break;
            case 49:
                shift = 30;
                break;
            case 50:
                shift = 15;
                break;
            case 51:
                shift = 41;
                break;
            case 52:
                shift = 63;
                break;
            case 53:
                shift = 37;
                break;
            case 54:
                shift = 13;
                break;
            case 55:
                shift = 18;
                break;
            case 56:
                shift = 49;
                break;
            case 57:
                shift = 16;
                break;
            case 58:
                shift = 14;
                break;
            case 59:
                shift = 36;
                break;
            case 60:
                shift = 46;
                break;
            case 61:
                shift = 29;
                break;
            case 62:
                shift = 53;
                break;
            default:
                shift = 38;
        }
        int[] keys = new int[6];
        {
            for (int pos = 0; pos < keys.length; pos++) {
                // Six 7-bit fields are taken from bits 0 to 41, highest field first; each has the
                // shift subtracted and is wrapped into 0..127. Example: a field of 5 with shift 42
                // gives -37, then 91.
                int value = ((int) (l >>> (7 * (5 - pos))) & 127) - (shift);
                if (value < 0) value += 128;
                keys[pos] = value;
            }
        }

        char[] chars = ((java.lang.String) raw).toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            // Characters are XORed with the six key values in turn, cycling every six positions.
            int key = keys[(pos % keys.length)];
            // A zero key ends decoding early: if keys[2] is 0, only positions 0 and 1 change and
            // the rest keep their encoded values.
            if (key == 0) break;
            chars[pos] = ((char) (chars[pos] ^ key));
        }
        // Stored before returning, because callers read decodedStrings at the returned index.
        decodedStrings[entry] = new java.lang.String(chars);
        return entry;
    }

    /**
     * Must run before the first decryptString call, which indexes both arrays; the four slots are
     * the whole table.
     */
    private static void initTables() {
        decodedStrings = new java.lang.String[4];
        cache = new java.lang.Object[4];
        cache[0] = StringTables.Decoder.decode("");
        cache[1] = StringTables.Decoder.decode("");
        cache[2] = StringTables.Decoder.decode("");
        cache[3] = StringTables.Decoder.decode("");
    }

    /**
     * On first use it loads the class named by the decoded entry and swaps that Class into cache;
     * later calls return it directly. A load failure becomes a RuntimeException carrying only the
     * original's text.
     */
    private static Class resolveClass(long l) {
        int id = decryptString(l);
        Object entry = cache[id];
        Class type;
        try {
            if (entry instanceof java.lang.String) {
                type = Class.forName(decodedStrings[id]);
                cache[id] = type;
                return type;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
        type = (java.lang.Class) entry;
        return type;
    }

    /**
     * Packs one value into the argument array that Method.invoke expects for a one-parameter
     * method.
     */
    private static Object[] wrapArgs(Object a) {
        return new Object[]{a};
    }

    /**
     * Searches only methods declared on owner itself, not inherited ones. Return and parameter
     * types must match by identity, so a subtype or boxed type does not count. Returns the first
     * match or null.
     */
    private static Method findMethod(Class owner, java.lang.String methodName, Class returnType, int paramCount, Class[] paramTypes) {
        for (Method m : owner.getDeclaredMethods()) {
            if (m.getName().equals(methodName) &&
                    (m.getReturnType() == returnType)) {
                Class[] actualTypes = m.getParameterTypes();
                if (actualTypes.length == paramCount) {
                    boolean matches = true;
                    for (int p = 0; p < paramCount; ++p) {
                        if (actualTypes[p] != paramTypes[p]) {
                            matches = false;
                            break;
                        }
                    }
                    if (matches) {
                        return m;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Searches depth-first: the interface's own methods first, then each superinterface in
     * declaration order, returning the first match.
     */
    private static Method findMethodInInterfaces(Class owner, java.lang.String methodName, Class returnType, int paramCount, Class[] paramTypes) {
        Method found = findMethod(owner, methodName, returnType, paramCount, paramTypes);
        if (found != null) return found;
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int p = 0; p < interfaces.length; p++) {
                found = findMethodInInterfaces(interfaces[p], methodName, returnType, paramCount, paramTypes);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    // The decoded entry lists owner class, method name, parameter types and return type, separated by '\b'.
    private static Method resolveMethod(long l) {
        // Uses the same slot scheme as resolveClass: a String in cache means this entry has not
        // been resolved yet.
        int id = decryptString(l);
        Object entry = cache[id];
        if (entry instanceof java.lang.String) {
            java.lang.String spec = decodedStrings[id];
            int sep = spec.indexOf('\b');
            // Class ids are base-36 longs that are themselves table keys, resolved through
            // resolveClass.
            Class owner = resolveClass(Long.parseLong(spec.substring(0, sep), 36));
            sep++;
            int nameEnd = spec.indexOf('\b', sep);
            java.lang.String methodName = spec.substring(sep, nameEnd);
            // Counts the separators after the name, since every type id, the return type included,
            // is followed by '\b'. Example: the name followed by 'P\bR\b' gives typeCount 2 and
            // paramCount 1.
            int typeCount = -1;
            int pos = nameEnd;
            do {
                typeCount++;
                pos++;
            } while ((pos = spec.indexOf('\b', pos)) > -1);
            int paramCount = typeCount - 1;
            Class[] paramTypes = new Class[paramCount];
            Class returnType = null;
            int start = nameEnd + 1;
            // Each resolved id is put in returnType as the loop goes; the last one stays there as
            // the return type, and the earlier ones are also kept as parameters.
            for (int t = 0; t < typeCount; t++) {
                int end = spec.indexOf('\b', start);
                returnType = resolveClass(Long.parseLong(spec.substring(start, end), 36));
                if (t < paramCount) paramTypes[t] = returnType;
                start = end + 1;
            }
            // The first pass checks the declared methods of owner and of each superclass, stopping
            // at a class whose name matches a decoded table value.
            Class current = owner;
            while (true) {
                Method found = findMethod(current, methodName, returnType, paramCount, paramTypes);
                if (found != null) {
                    cache[id] = found;
                    return found;
                }
                if (current.getName().equals(StringTables.Decoder.decode(""))) break;
                Class searched = current;
                // With no superclass, the search moves on to a class from the table; if that is
                // the class just searched, the pass ends.
                if ((current = current.getSuperclass()) == null) {
                    current = resolveClass(131084539446708L);
                    if (current == searched) break;
                }
            }
            // The second pass checks the interfaces of owner and of each class up the same chain.
            current = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = current.getInterfaces()) != null) {
                    for (int p = 0; p < interfaces.length; p++) {
                        Method found = findMethodInInterfaces(interfaces[p], methodName, returnType, paramCount, paramTypes);
                        if (found != null) {
                            cache[id] = found;
                            return found;
                        }
                    }
                }
                if (current.getName().equals(StringTables.Decoder.decode(""))) break;
                if ((current = current.getSuperclass()) == null) {
                    current = resolveClass(131084539446708L);
                }
            }

            // With no match in either pass, the error message lists owner, return type, name and
            // parameter types.
            StringBuffer sb = new StringBuffer().append(StringTables.Decoder.decode(""));
            sb.append(owner.getName()).append(' ');
            sb.append(returnType.getName()).append(' ');
            sb.append(methodName).append('(');
            {
                int p = 0;
                while (p < paramCount) {
                    sb.append(paramTypes[p].getName());
                    ++p;
                    if (p < paramCount) {
                        sb.append(StringTables.Decoder.decode(""));
                    }
                }
            }

            sb.append(')');
            throw new RuntimeException(sb.toString());
        } else {
            // Already resolved, so the cached Method is returned.
            return (java.lang.reflect.Method) entry;
        }
    }

    static {
        try {
            // A session key set before class loading is kept; otherwise a decoded default is
            // supplied.
            if (AbstractMenuItem.getSessionKey() == null) AbstractMenuItem.setSessionKey(StringKeys.Decoder.decode(""));
            // The tables must exist before the resolveMethod call further down.
            initTables();
            {
                char[] c = StringKeys.Decoder.decode("").toCharArray();
                int length = c.length;
                int pos = 0;
                // The first character is always processed before the length is checked.
                do {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 158;
                            break;
                        case 1:
                            mask = 2;
                            break;
                        case 2:
                            mask = 134;
                            break;
                        case 3:
                            mask = 110;
                            break;
                        case 4:
                            mask = 230;
                            break;
                        case 5:
                            mask = 132;
                            break;

                        default:
                            mask = 157;
                    }
                    // Each character is XORed with 168 combined with a mask that repeats every
                    // seven positions.
                    c[pos] = ((char) (c[pos] ^ (168 ^ mask)));
                    pos++;
                } while (pos < length);
                // Interned, so equal strings share one instance.
                lookupKey = new java.lang.String(c).intern();
            }
            Object[] callArgs = wrapArgs(lookupKey);
            // Invoked with a null receiver, so the resolved method must be static; its String
            // result is kept in decryptedKey.
            Method method = resolveMethod(237002403325433L);
            String value;
            try {
                value = (String) method.invoke(null, callArgs);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            decryptedKey = value;
            // If anything above throws, class initialization fails and the class cannot be used.
            EMPTY_LORE = new String[0];
        } catch (Throwable e) {
            throw passThrough(e);
        }
    }

    /**
     * Rethrows any Throwable without wrapping by casting it to the inferred type parameter, which
     * the compiler treats as unchecked. It never returns; callers write throw passThrough(t) only
     * so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException passThrough(Throwable t) throws T {
        throw (T) t;
    }
}
