/*
 * Models one clickable slot of an inventory menu: a button holds a display name with optional
 * format arguments, a lore array, a slot index, an ItemStack, a visibility flag and a cooldown,
 * and subclasses supply onClick. Setters return the button itself so calls can be chained.
 * buildItem writes the name and lore into the item's meta and returns that same ItemStack.
 * Construction, buildItem, isReady and static setup reach their helpers through link methods, each
 * lazily creating a CallSite from one shared bootstrap handle and keeping it in one cell of
 * CallSiteLinkage.cells. decodeString, resolveClass and resolveMethod share two parallel cache
 * arrays indexed by a slot taken from a long key.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Represents a button in an inventory
 * A button contains an item, a name, and a description - it also contains
 * an abstract handler for onClick events
 */
public abstract class MenuButton {


    /**
     * Class-wide switch shared by every button, written through setEnabled and read through
     * isEnabled.
     */
    private static boolean enabled = false;

    /**
     * Filled exactly once by the static initializer with the String returned from a reflective
     * static call whose arguments are derived from encodedKey.
     */
    private static final String ENCODED_TITLE;
    /**
     * Shared zero-length array used as the default lore; buildItem compares the current lore
     * length with its length, 0, to decide whether to write lore at all.
     */
    private static final String[] EMPTY_LORE = new String[0];
    protected String name;
    /**
     * Format arguments kept alongside the name; null until a setName overload runs, and handed out
     * uncopied by getArgs.
     */
    protected Object[] nameArgs;
    /**
     * Stored by reference when set from an array, so later edits to the caller's array show up in
     * the next buildItem.
     */
    protected String[] lore;
    protected int slot;
    /**
     * The single ItemStack that buildItem edits and returns; replaced wholesale by setMaterial or
     * setItem.
     */
    protected ItemStack item;
    protected boolean visible;
    /**
     * Starts at -1 from the constructor; this class only stores and returns it.
     */
    private int cooldown;

    /**
     * Takes the initial name from the String produced by invoking the Method from linkMethodB with
     * the argument array from linkArgsB(encodedKey), then sets the remaining defaults: empty lore,
     * slot 0, a stone item, cooldown -1 and visible. Every failure, checked or not, leaves through
     * rethrow unchanged.
     */
    public MenuButton() {
        try {
            Object[] args = linkArgsB(encodedKey);
            Method decrypter = linkMethodB(253595609720276L);
            String defaultName;
            try {
                // Passing null as the receiver only works if the returned Method is static; for an
                // instance method Method.invoke would throw NullPointerException.
                defaultName = (String) decrypter.invoke(null, args);
            } catch (InvocationTargetException ex) {
                // Unwraps the reflective wrapper so the catch below sees the exception the target
                // method itself threw, not InvocationTargetException.
                throw ex.getTargetException();
            }
            name = defaultName;
            lore = EMPTY_LORE;
            slot = 0;
            item = new ItemStack(Material.STONE);
            cooldown = -1;
            visible = true;
        } catch (Throwable t) {
            // rethrow lets checked throwables escape a constructor that declares none; writing it
            // after throw tells the compiler this path ends here.
            throw rethrow(t);
        }
    }

    /**
     * Fetches a second String the same way as the constructor, with the same key but through
     * separate call-site cells, and only sets the display name when the button's name differs from
     * it. Lore is written only when non-empty, the meta is stored back, and the button's own
     * ItemStack is returned, so repeated calls keep editing the same stack rather than a fresh
     * copy.
     */
    public ItemStack buildItem() {
        try {
            // when this flag is set the item is handed back without applying its meta
            boolean untouched = linkFlagB();
            // Bukkit returns a copy of the meta here, which is why setItemMeta must run at the end
            // for any change to reach the item.
            ItemMeta meta = item.getItemMeta();

            boolean defaultName;
            try {
                Object[] args = linkArgsC(encodedKey);
                Method decrypter = linkMethodC(253595609720276L);
                String title;
                try {
                    title = (String) decrypter.invoke(null, args);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                // A null name throws NullPointerException at this comparison; that exception then
                // takes the catch path below instead of reaching the default-name branch.
                defaultName = name.equals(title);
                // The flagged early return comes after the comparison, so the reflective String
                // lookup still runs even when the meta is left alone.
                if (untouched) {
                    return item;
                }
            } catch (RuntimeException ex) {
                // The exception is handed to linkRuntimeA, whatever that throws is caught as
                // inner, and the result of linkRuntimeB on it is thrown; the outer catch then
                // rethrows it unchanged.
                RuntimeException passed;
                try {
                    throw linkRuntimeA(ex);
                } catch (RuntimeException inner) {
                    passed = inner;
                }
                throw linkRuntimeB(passed);
            }

            // Example: a button whose name still equals the fetched String leaves the item's
            // existing display name untouched.
            if(!defaultName) {
                try {
                    meta.setDisplayName(name);
                } catch (RuntimeException ex) {
                    throw linkRuntimeB(ex);
                }
            }

            // Read outside the inner try, so a null lore array throws NullPointerException
            // straight to the outer catch.
            int loreLength = lore.length;
            boolean emptyLore;
            try {
                // EMPTY_LORE.length is 0, so any empty array counts as empty here, including one
                // produced by setLore with an empty list.
                emptyLore = loreLength == EMPTY_LORE.length;
            } catch (RuntimeException ex) {
                RuntimeException passed;
                try {
                    throw linkRuntimeC(ex);
                } catch (RuntimeException inner) {
                    passed = inner;
                }
                throw linkRuntimeD(passed);
            }

            if(!emptyLore) {
                try {
                    // Arrays.asList gives a fixed-size list backed by the lore array itself, with
                    // no copy made at this point.
                    meta.setLore(Arrays.asList(lore));
                } catch (RuntimeException ex) {
                    throw linkRuntimeD(ex);
                }
            }

            // Writes the edited meta copy back; without this step both the name and lore changes
            // would be lost.
            item.setItemMeta(meta);
            return item;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Builds a brand-new stack of the material with Bukkit's default amount of 1, dropping the
     * previous item's meta and amount; name and lore survive in the fields and are reapplied by
     * the next buildItem.
     */
    public MenuButton setMaterial(Material material) {
        item = new ItemStack(material);
        return this;
    }

    /**
     * Copies the list into a fresh array sized to the list, so later changes to the list do not
     * reach the button; a null list throws NullPointerException.
     */
    public MenuButton setLore(List<String> lore) {
        this.lore = new String[lore.size()];

        // toArray fills and returns the given array when it is large enough, which holds here
        // because it was sized to lore.size() just before.
        this.lore = lore.toArray(this.lore);

        return this;
    }

    /**
     * Keeps the caller's array itself, not a copy; a null array makes the next buildItem fail when
     * it reads the length.
     */
    public MenuButton setLore(String[] lore) {
        this.lore = lore;
        return this;
    }

    /**
     * Stores name and arguments as given; the arguments are kept for callers of getArgs and are
     * not applied by buildItem.
     */
    public MenuButton setName(String name, Object[] args) {
        this.name = name;
        this.nameArgs = args;
        return this;
    }

    /**
     * Resets the arguments to a fresh empty array, so getArgs returns a non-null value after this
     * overload.
     */
    public MenuButton setName(String name) {
        this.name = name;
        this.nameArgs = new Object[0];
        return this;
    }

    public abstract void onClick(Player player);

    /**
     * Returns the raw stored name, without nameArgs applied.
     */
    public String getName2() {
        return name;
    }

    public int getSlot() {
        return slot;
    }

    /**
     * Accepts any int; no range check against an inventory size happens here.
     */
    public MenuButton setSlot(int slot) {
        this.slot = slot;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public MenuButton setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public int getCooldown() {
        return cooldown;
    }

    public MenuButton setCooldown(int cooldown) {
        this.cooldown = cooldown;
        return this;
    }

    /**
     * Takes the caller's ItemStack by reference, so buildItem later edits the caller's object
     * directly.
     */
    public MenuButton setItem(ItemStack item) {
        this.item = item;
        return this;
    }

    public Object[] getArgs() {
        return this.nameArgs;
    }

    public String[] getLore() {
        return lore;
    }

    /**
     * Static, so the change applies to all buttons at once.
     */
    public static void setEnabled(boolean enabled) {
        MenuButton.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
    /**
     * Returns the opposite of the boolean produced by the call site kept in cell 15 of
     * CallSiteLinkage.cells, linked on first use.
     */
    public static boolean isReady() {
        boolean flag = linkFlagC();
        try {
            return !flag;
        } catch (RuntimeException e) {
            throw linkRuntimeE(e);
        }
    }

    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    /**
     * Decoded strings by slot; objectCache at the same slot holds the raw string until
     * resolveClass or resolveMethod replaces it with a Class or Method, and their instanceof
     * String test is how an unresolved slot is recognised.
     */
    private static String[] stringCache;
    private static Object[] objectCache;
    /**
     * Interned String built by the static initializer and passed as the single argument to
     * linkArgsA, linkArgsB and linkArgsC.
     */
    private static final String encodedKey;

    static {
        // Order matters: the flag check and linkInit run first, then encodedKey is built, and only
        // then is ENCODED_TITLE fetched, since that lookup takes encodedKey as its input.
        try {


            // linkSetFlag(true) runs only when linkFlagA reports true.
            if(linkFlagA())
                linkSetFlag(true);
            linkInit();
            char[] chars = "".toCharArray();
            int length = chars.length;
            int i = 0;
            // the first character is transformed before the length is checked
            do {
                char c1 = chars[i];
                // Each character is XORed with a constant picked by its index modulo 7, so the
                // pattern repeats every seven characters; index 9, for example, uses the case 2
                // constant.
                switch (i % 7) {
                    case 0:
                        c1 ^= 171 ^ 0x17;
                        break;
                    case 1:
                        c1 ^= 171 ^ 0xCB;
                        break;
                    case 2:
                        c1 ^= 171 ^ 0xD6;
                        break;
                    case 3:
                        c1 ^= 171 ^ 0x1F;
                        break;
                    case 4:
                        c1 ^= 171 ^ 0xCA;
                        break;
                    case 5:
                        c1 ^= 171 ^ 0x22;
                        break;
                    default:
                        c1 ^= 171 ^ 0xF7;
                        break;
                }
                chars[i] = c1;
                i++;
            } while (i < length);
            // Interning makes every later use of the key share one String instance with any equal
            // literal.
            encodedKey = new String(chars).intern();

            Object[] args = linkArgsA(encodedKey);
            Method decrypter = linkMethodA(253595609720276L);
            String title;
            try {
                title = (String) decrypter.invoke(null, args);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            ENCODED_TITLE = title;

        } catch (Throwable t) {
            // A non-Error throwable leaving a static initializer reaches callers as
            // ExceptionInInitializerError, and later uses of the class then fail with
            // NoClassDefFoundError.
            throw rethrow(t);
        }
    }

    /**
     * Decodes the raw string cached at the slot held in bits 46 to 63 of key, stores the result in
     * stringCache and returns the slot. Bits 42 to 47, overlapping the slot's two lowest bits,
     * pick an offset k from a 64-entry table; six 7-bit fields from bits 0 to 41, each minus k and
     * wrapped into 0 to 127, form a repeating XOR key. An already decoded slot is returned at
     * once.
     */
    private static int decodeString(long key) {
        // The slot must be below 4, the cache length set by initCaches, or the array access throws
        // ArrayIndexOutOfBoundsException; the unsigned shift keeps it from going negative.
        int ti = (int) (key >>> 46);
        if (stringCache[ti] != null)
            return ti;
        int k;
        switch ((int) (key >>> 42 & 63L)) {
            case 0:
                k = 59;
                break;
            case 1:
                k = 19;
                break;
            case 2:
                k = 49;
                break;
            case 3:
                k = 63;
                break;
            case 4:
                k = 12;
                break;
            case 5:
                k = 46;
                break;
            case 6:
                k = 36;
                break;
            case 7:
                k = 24;
                break;
            case 8:
                k = 22;
                break;
            case 9:
                k = 34;
                break;
            case 10:
                k = 48;
                break;
            case 11:
                k = 29;
                break;
            case 12:
                k = 17;
                break;
            case 13:
                k = 40;
                break;
            case 14:
                k = 2;
                break;
            case 15:
                k = 8;
                break;
            case 16:
                k = 39;
                break;
            case 17:
                k = 14;
                break;
            case 18:
                k = 18;
                break;
            case 19:
                k = 53;
                break;
            case 20:
                k = 58;
                break;
            case 21:
                k = 61;
                break;
            case 22:
                k = 47;
                break;
            case 23:
                k = 6;
                break;
            case 24:
                k = 3;
                break;
            case 25:
                k = 62;
                break;
            case 26:
                k = 38;
                break;
            case 27:
                k = 43;
                break;
            case 28:
                k = 4;
                break;
            case 29:
                k = 26;
                break;
            case 30:
                k = 32;
                break;
            case 31:
                k = 30;
                break;
            case 32:
                k = 10;
                break;
            case 33:
                k = 35;
                break;
            case 34:
                k = 7;
                break;
            case 35:
                k = 56;
                break;
            case 36:
                k = 16;
                break;
            case 37:
                k = 31;
                break;
            case 38:
                k = 42;
                break;
            case 39:
                k = 27;
                break;
            case 40:
                k = 20;
                break;
            case 41:
                k = 57;
                break;
            case 42:
                k = 51;
                break;
            case 43:
                k = 5;
                break;
            case 44:
                k = 60;
                break;
            case 45:
                k = 52;
                break;
            case 46:
                k = 23;
                break;
            case 47:
                k = 15;
                break;
            case 48:
                k = 28;
                break;
            case 49:
                k = 21;
                break;
            case 50:
                k = 45;
                break;
            case 51:
                k = 33;
                break;
            case 52:
                k = 13;
                break;
            case 53:
                k = 44;
                break;
            case 54:
                k = 0;
                break;
            case 55:
                k = 25;
                break;
            case 56:
                k = 41;
                break;
            case 57:
                k = 9;
                break;
            case 58:
                k = 55;
                break;
            case 59:
                k = 54;
                break;
            case 60:
                k = 11;
                break;
            case 61:
                k = 50;
                break;
            case 62:
                k = 37;
                break;
            default:
                k = 1;
                break;
        }
        int[] keys = new int[6];
        for (int i = 0; i < keys.length; i++) {
            // Field i sits at bits 7*(5-i), so i = 0 reads bits 35 to 41 and i = 5 reads bits 0 to
            // 6. Example: a field of 5 with k = 12 gives -7, which the next step turns into 121.
            int value = (int) (key >>> 7 * (5 - i) & 0x7FL) - k;
            if (value < 0)
                value += 128;
            keys[i] = value;
        }
        char[] data = ((String) objectCache[ti]).toCharArray();
        for (int i = 0; i < data.length; i++) {
            int q = keys[i % keys.length];
            // A zero key value stops the loop, leaving every later character exactly as stored.
            if (q == 0)
                break;
            data[i] = (char) (data[i] ^ q);
        }
        // objectCache keeps the raw string, so resolveClass and resolveMethod still see an
        // instanceof String until they resolve the slot.
        stringCache[ti] = new String(data);
        return ti;
    }

    /**
     * Both caches get four slots and objectCache gets its four raw strings; any slot index
     * produced from a key must fall in 0 to 3.
     */
    private static void initCaches() {
        stringCache = new String[4];
        objectCache = new Object[4];
        objectCache[0] =  "";
        objectCache[1] =  "";
        objectCache[2] =  "";
        objectCache[3] =  "";
    }

    /**
     * Loads the class named by the decoded string at the slot from linkIndexA and caches the Class
     * over the raw string, so later calls skip Class.forName. The decoded string must already be
     * in stringCache; a lookup failure becomes a RuntimeException carrying only the exception's
     * text, with the cause dropped.
     */
    private static Class resolveClass(long key) {
        int ti = linkIndexA(key);
        Object c = objectCache[ti];
        try {
            if (c instanceof String)
                objectCache[ti] = c = Class.forName(stringCache[ti]);
        } catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
        return (Class) c;
    }

    private static Object[] wrapArgs(Object obj) {
        return new Object[] { obj };
    }

    /**
     * Scans only the methods declared directly on type, not inherited ones, and returns the first
     * whose name, exact return class, parameter count and each parameter class match by identity;
     * null means no match. argTypes must hold at least argCount entries.
     */
    private static Method findDeclaredMethod(Class type, String name, Class retType, int argCount, Class[] argTypes) {
        Method[] methods = type.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            if (!m.getName().equals(name) || m.getReturnType() != retType)
                continue;
            Class[] mps = m.getParameterTypes();
            if (mps.length != argCount)
                continue;
            boolean okay = true;
            for (int index = 0; okay && index < argCount; index++) {
                if (mps[index] != argTypes[index])
                    okay = false;
            }
            if (okay)
                return m;
        }
        return null;
    }

    /**
     * Tries the type itself through linkFindMethodA, then each interface the type directly
     * implements through linkFindMethodB, returning the first hit or null; superinterfaces of
     * those interfaces are not searched.
     */
    private static Method findMethod(Class type, String name, Class retType, int argCount, Class[] argTypes) {
        Method m = linkFindMethodA(type, name, retType, argCount, argTypes);
        if (m != null)
            return m;
        Class[] interfaces = type.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                m = linkFindMethodB(interfaces[i], name, retType, argCount, argTypes);
                if (m != null)
                    return m;
            }
        }
        return null;
    }

    /**
     * Builds and caches a Method from the decoded string at the slot from linkIndexB. Fields are
     * separated by the backspace character: a base-36 number for the owner class, the method name,
     * then one base-36 number per parameter class followed by one for the return class, each
     * ending in a backspace. The superclass chain is searched first, then interfaces along that
     * chain, and the found Method replaces the raw string in objectCache.
     */
    private static Method resolveMethod(long key) {
        int ti = linkIndexB(key);
        Object v = objectCache[ti];
        if (v instanceof String) {
            String s = stringCache[ti];
            int i = s.indexOf('\b');
            Class type = linkClassA(Long.parseLong(s.substring(0, i), 36));
            int si = i + 1;
            i = s.indexOf('\b', si);
            String name = s.substring(si, i);
            // Counts the separators after the one ending the name, which equals the number of type
            // fields. Example: owner, name, P1 and R each followed by a separator gives count 2,
            // so one parameter and a return type.
            int count = -1;
            int j = i;
            do {
                count++;
                j++;
            } while ( (j = s.indexOf('\b', j)) > -1);
            Class[] args = new Class[count - 1];
            Class rv = null;
            si = i + 1;
            // Parses every type field in order; the first count-1 fill args and the last one is
            // left in rv as the return type.
            for (int x = 0; x < count; x++) {
                i = s.indexOf('\b', si);
                rv = linkClassB(Long.parseLong(s.substring(si, i), 36));
                if (x < args.length)
                    args[x] = rv;
                si = i + 1;
            }
            // First pass: look for a declared match on the type, then on each superclass in turn.
            Class lookIn = type;
            while (true) {
                // start at the type
                Method m = linkFindMethodC(lookIn, name, rv, args.length, args);
                if (m != null) {
                    objectCache[ti] = m; //replace the cached string with the actual method to skip this process next time
                    return m;
                }
                if (lookIn.getName().equals(""))
                    break;
                Class searched = lookIn;
                if ( (lookIn = lookIn.getSuperclass()) == null) {
                    // the superclass search ends here, after the root class
                    lookIn = linkClassC(110312984335451L);
                    // Ends the first pass when the class from linkClassC is the one just searched,
                    // so the loop does not keep searching the same class.
                    if (lookIn == searched)
                        break;
                }
            }
            // Second pass: the direct interfaces of the type and of each class above it, searched
            // through linkFindMethodD.
            lookIn = type;
            while (true) {
                Class[] interfaces = lookIn.getInterfaces();
                if (interfaces != null) {
                    for (i = 0; i < interfaces.length; i++) {
                        Method m = linkFindMethodD(interfaces[i], name, rv, args.length, args);
                        if (m != null) {
                            objectCache[ti] = m;
                            return m;
                        }
                    }
                }
                if (lookIn.getName().equals(""))
                    break;
                if ( (lookIn = lookIn.getSuperclass()) == null)
                    lookIn = linkClassD(110312984335451L);
            }
            // Reached when neither pass matched; the message lists owner class, return class, name
            // and parameter classes.
            StringBuffer message = new StringBuffer();
            message.append("")
                    .append(type.getName())
                    .append(' ')
                    .append(rv.getName())
                    .append(' ')
                    .append(name)
                    .append('(');
            i = 0;
            while (i < args.length) {
                message.append(args[i].getName());
                if (++i < args.length)
                    message.append("");
            }
            message.append(')');
            throw new RuntimeException(message.toString());
        } else
            return (Method) v;
    }

    /**
     * Has the (Lookup, String, MethodType, String)Object shape that bootstrapType describes.
     * Decodes anInt and splits it into an opcode number, owner class name, method name and
     * descriptor, finds the handle through lookup and adapts it to lambdaType, then hands it to an
     * object built reflectively from two decoded class names and wraps the MethodHandle that
     * object returns in a ConstantCallSite. Any failure ends as a BootstrapMethodError with no
     * cause attached.
     */
    private static final Object bootstrap(final MethodHandles.Lookup lookup, final String lambdaMethodName, final MethodType lambdaType, final String anInt) {
        try {
            // decryptString seeds its key from the name of the method calling it, so renaming this
            // method changes every string it decodes here.
            final String[] data = decryptString(anInt, -1145359906).split(decryptString("", -856471741));
            // A non-numeric first field throws NumberFormatException, which the outer catch turns
            // into BootstrapMethodError.
            final int methodType = Integer.valueOf(data[0]);
            final String owner = data[1];
            final String name = data[2];
            final String methodDescriptor = data[3];

            Object metafactory;
            try {
                final ClassLoader classLoader = MenuButton.class.getClassLoader();

                final Class<?> ownerClass = Class.forName(owner);
                final MethodType mt = MethodType.fromMethodDescriptorString(methodDescriptor, classLoader);

                MethodHandle originalHandle;
                // Interface and virtual calls share findVirtual, whose handle takes the receiver
                // as its first parameter; any other opcode fails linking.
                switch (methodType) {
                    case 182: //Opcodes.INVOKEVIRTUAL
                    case 185: //Opcodes.INVOKEINTERFACE
                        originalHandle = lookup.findVirtual(ownerClass, name, mt);
                        break;
                    case 184: { //Opcodes.INVOKESTATIC
                        originalHandle = lookup.findStatic(ownerClass, name, mt);
                        break;
                    }
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts argument and return types to the call site; an impossible
                // conversion throws WrongMethodTypeException, which the catch turns into
                // BootstrapMethodError. CallSiteLinkage.site later requires the final target type
                // to equal the requested one.
                final MethodHandle handle = originalHandle.asType(lambdaType);

                final Class<?> metafactoryClass = Class.forName(decryptString("", -520178488));
                final Class<?> methodHandleClass = Class.forName(decryptString("", 1222295254));

                // The first decoded class needs a public constructor taking the second decoded
                // class, and the same handle is passed to that constructor and to the one-argument
                // method invoked next.
                metafactory = metafactoryClass.getConstructor(methodHandleClass).newInstance(handle);

                final Method metafactoryConfigurationMethod = metafactoryClass.getMethod(decryptString("", -27712208), methodHandleClass);
                metafactoryConfigurationMethod.invoke(metafactory, handle);
            } catch (final Throwable t) {
                throw new BootstrapMethodError();
            }

            // The no-argument method fetched here must return a MethodHandle; it becomes the fixed
            // target, so the call site is never relinked.
            Method metafactoryMethod = metafactory.getClass().getMethod(decryptString("", -130495342));
            return new ConstantCallSite((MethodHandle) metafactoryMethod.invoke(metafactory));
        } catch (final Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // the key also depends on the name of the calling method
    private static final String decryptString(final String data, int modifier) {
        // Parses hex text into bytes, XORs each byte with a table entry chosen by its index modulo
        // 25 combined with values from modifier and the caller's method name, and builds a String
        // from the result. Odd-length or non-hex input makes parseHexBinary throw
        // IllegalArgumentException.
        final byte[] bytes = DatatypeConverter.parseHexBinary(data);
        final Throwable throwable = new Throwable();
        // Stack frame 1 is whoever called decryptString, so the same input gives different output
        // from different calling methods.
        final int seedBase = throwable.getStackTrace()[1].getMethodName().hashCode();

        for (int i = 0; i < bytes.length; i++) {
            byte b;
            switch (i % 25) {
                case 0:
                    b = 100;
                    break;
                case 1:
                    b = -109;
                    break;
                case 2:
                    b = 23;
                    break;
                case 3:
                    b = -49;
                    break;
                case 4:
                    b = 77;
                    break;
                case 5:
                    b = -17;
                    break;
                case 6:
                    b = -81;
                    break;
                case 7:
                    b = 15;
                    break;
                case 8:
                    b = 116;
                    break;
                case 9:
                    b = -47;
                    break;
                case 10:
                    b = 73;
                    break;
                case 11:
                    b = 0;
                    break;
                case 12:
                    b = -125;
                    break;
                case 13:
                    b = 103;
                    break;
                case 14:
                    b = 91;
                    break;
                case 15:
                    b = 70;
                    break;
                case 16:
                    b = -85;
                    break;
                case 17:
                    b = 92;
                    break;
                case 18:
                    b = -36;
                    break;
                case 19:
                    b = 90;
                    break;
                case 20:
                    b = 36;
                    break;
                case 21:
                    b = -124;
                    break;
                case 22:
                    b = 53;
                    break;
                case 23:
                    b = -114;
                    break;
                case 24:
                    b = 75;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            int rotation = 25;
            // The round count is re-read as modifier changes, and modifier is not reset between
            // bytes. Java's % keeps the sign, so a negative modifier gives zero rounds; rotation
            // then stays 25 and the byte is XORed with the low eight bits of b ^ (25 ^ modifier).
            for (int iv = 0; iv < modifier % 3; iv++) {
                modifier ^= seedBase;
                // A right rotation by iv bits; with iv = 0 both shifts are by zero and the value
                // is unchanged.
                rotation = (rotation >>> iv) | (rotation << -iv);
                b ^= rotation - 1;
                rotation++;
            }

            // Only the low eight bits of the combined value take part, because of the byte cast.
            bytes[i] ^= (byte) (b ^ (rotation ^ modifier));
        }

        // Uses the platform default charset to turn the bytes into characters.
        return new String(bytes);
    }

    /**
     * T is inferred as RuntimeException at each call, so the compiler accepts a checked Throwable
     * without a throws clause; the cast is erased at runtime and the original throwable is thrown
     * unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { //this communicates to the compiler that the method always throws
        throw (T) t;
    }

    /**
     * Write-once holder for each link method's result, in 27 cells indexed 0 to 26. A cell stores
     * either the linked value or the LinkageError from the first attempt, and since a filled cell
     * is never replaced, a failed link fails the same way on every later call.
     */
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells
                = new AtomicReferenceArray<CallSiteLinkage>(27);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null lets only the first of several racing threads install its
         * result; reading the cell back returns whatever won, so all callers share one linkage.
         */
        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage) cells.get(slot);
        }

        /**
         * A stored error is rethrown on each call rather than linking again.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap handle with lookup, name, MethodType and extra string, and requires a
         * CallSite whose target type equals args[2], the requested MethodType. Errors pass through
         * unchanged; anything else is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle target, Object... args) {
            try {
                Object result = target.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    CallSite cs = (CallSite) result;
                    if (!cs.getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    } else {
                        return result;
                    }
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts only a handle with at least two parameters whose first is Lookup, runs it, and
         * casts the result to the Class in args[2] through an identity handle; other failures are
         * wrapped the same way as in site.
         */
        static Object constant(MethodHandle target, Object... args) {
            try {
                if (target.type().parameterCount() >= 2 && target.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Class type = (Class) args[2];
                    Object noCondy = target.invokeWithArguments(args);
                    return MethodHandles.identity(type).invoke(noCondy);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError: IllegalAccessException to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, anything else to IncompatibleClassChangeError. A cause that is already
         * a LinkageError is returned as is. Example: a NoSuchMethodException without cause becomes
         * a NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            LinkageError le;
            if (e.getCause() instanceof LinkageError) {
                le = (LinkageError) e.getCause();
            } else {
                le = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) {
                    le = new IllegalAccessError(e.getMessage());
                }
                if (e instanceof NoSuchMethodException) {
                    le = new NoSuchMethodError(e.getMessage());
                }
                if (e instanceof NoSuchFieldException) {
                    le = new NoSuchFieldError(e.getMessage());
                }
                le.initCause(e.getCause() == null ? e : e.getCause());
            }
            return le;
        }

        /**
         * Same unchecked-rethrow technique as rethrow, so link methods pass any throwable from
         * invokeExact to their callers unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }
    }

    /**
     * Each link method follows this pattern: read its cell, link on first use through site with
     * the shared handle from linkHandle and its exact MethodType, keep the CallSite or the
     * LinkageError, then invoke the site's target. This one uses cell 0 and type ()boolean.
     */
    private static boolean linkFlagA() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site((MethodHandle) linkHandle(), MethodHandles.lookup(), "", (MethodType) noArgBooleanType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, (Object) null, error);
            }
        }

        try {
            // invokeExact takes its expected type from the call expression, so the boolean cast
            // and the empty argument list must match ()boolean exactly or WrongMethodTypeException
            // is thrown.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle itself, a static method of MenuButton looked up by
     * bootstrapType; every other link method depends on it. Reflective lookup failures are
     * converted to LinkageErrors by failure and kept like any other.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(MenuButton.class, "", bootstrapType()), (LinkageError) null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, (Object) null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, (Object) null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Must mirror the bootstrap parameters Lookup, String, MethodType, String with an Object
        // return, since findStatic matches the type exactly.
        Class[] params = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType noArgBooleanType() {
        Class[] params = new Class[0];
        return MethodType.methodType(Boolean.TYPE, params);
    }

    /**
     * Cell 2, type (boolean)void; the argument goes in as a primitive boolean to match that type.
     */
    private static void linkSetFlag(boolean arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site((MethodHandle) linkHandle(), MethodHandles.lookup(), "", (MethodType) booleanVoidType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, (Object) null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType booleanVoidType() {
        Class[] params = new Class[] { Boolean.TYPE };
        return MethodType.methodType(Void.TYPE, params);
    }

    /**
     * Cell 3, type ()void; called from the static initializer before encodedKey is built.
     */
    private static void linkInit() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site((MethodHandle) linkHandle(), MethodHandles.lookup(), "", (MethodType) noArgVoidType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, (Object) null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType noArgVoidType() {
        Class[] params = new Class[0];

        return MethodType.methodType(Void.TYPE, params);
    }

    /**
     * Cell 4, type (Object)Object[]; the inner array cast fixes the return type invokeExact
     * expects, and arg is declared Object so the argument type matches too.
     */
    private static Object[] linkArgsA(Object arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site((MethodHandle) linkHandle(), MethodHandles.lookup(), "", (MethodType) objectObjectsType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, (Object) null, error);
            }
        }

        try {
            return (Object[]) ((Object[]) ((CallSite) linked.get()).getTarget().invokeExact(arg));
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType objectObjectsType() {
        Class[] params = new Class[] { Object.class };

        return MethodType.methodType(Object[].class, params);
    }

    /**
     * Cell 5, type (long)Method; the key must arrive as a primitive long for the exact match.
     */
    private static Method linkMethodA(long arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site((MethodHandle) linkHandle(), MethodHandles.lookup(), "", (MethodType) longMethodType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, (Object) null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType longMethodType() {
        Class[] params = new Class[] { Long.TYPE };

        return MethodType.methodType(Method.class, params);
    }

    /**
     * Cell 6, the same (Object)Object[] type as linkArgsA but a separate site, used by the
     * constructor.
     */
    private static Object[] linkArgsB(Object arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site((MethodHandle) linkHandle(), MethodHandles.lookup(), "", (MethodType) objectObjectsType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, (Object) null, error);
            }
        }

        try {
            return (Object[]) ((Object[]) ((CallSite) linked.get()).getTarget().invokeExact(arg));
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 7, type (long)Method, used by the constructor.
     */
    private static Method linkMethodB(long arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site((MethodHandle) linkHandle(), MethodHandles.lookup(), "", (MethodType) longMethodType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, (Object) null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 8, type ()boolean; its result is the first thing buildItem reads.
     */
    private static boolean linkFlagB() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site((MethodHandle) linkHandle(), MethodHandles.lookup(), "", (MethodType) noArgBooleanType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, (Object) null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 9, type (Object)Object[], used by buildItem.
     */
    private static Object[] linkArgsC(Object arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site((MethodHandle) linkHandle(), MethodHandles.lookup(), "", (MethodType) objectObjectsType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, (Object) null, error);
            }
        }

        try {
            return (Object[]) ((Object[]) ((CallSite) linked.get()).getTarget().invokeExact(arg));
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 10, type (long)Method, used by buildItem with the same key the constructor passes to
     * cell 7.
     */
    private static Method linkMethodC(long arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site((MethodHandle) linkHandle(), MethodHandles.lookup(), "", (MethodType) longMethodType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, (Object) null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 11, type (Object)RuntimeException; the exception is passed as Object so the call
     * matches that type.
     */
    private static RuntimeException linkRuntimeA(Object arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site((MethodHandle) linkHandle(), MethodHandles.lookup(), "", (MethodType) objectRuntimeType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, (Object) null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Shared by linkRuntimeA to linkRuntimeE: one Object in, a RuntimeException out.
     */
    private static MethodType objectRuntimeType() {
        Class[] params = new Class[] { Object.class };

        return MethodType.methodType(RuntimeException.class, params);
    }

    /**
     * Cell 12, used on both name paths of buildItem.
     */
    private static RuntimeException linkRuntimeB(Object arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site((MethodHandle) linkHandle(), MethodHandles.lookup(), "", (MethodType) objectRuntimeType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, (Object) null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 13, used on the lore-length path of buildItem.
     */
    private static RuntimeException linkRuntimeC(Object arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site((MethodHandle) linkHandle(), MethodHandles.lookup(), "", (MethodType) objectRuntimeType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, (Object) null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 14, used on both lore paths of buildItem.
     */
    private static RuntimeException linkRuntimeD(Object arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site((MethodHandle) linkHandle(), MethodHandles.lookup(), "", (MethodType) objectRuntimeType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, (Object) null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 15, type ()boolean, whose result isReady negates.
     */
    private static boolean linkFlagC() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site((MethodHandle) linkHandle(), MethodHandles.lookup(), "", (MethodType) noArgBooleanType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, (Object) null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 16, used by isReady.
     */
    private static RuntimeException linkRuntimeE(Object arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site((MethodHandle) linkHandle(), MethodHandles.lookup(), "", (MethodType) objectRuntimeType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, (Object) null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 17, type (long)int; resolveClass takes its cache slot from it.
     */
    private static int linkIndexA(long arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site((MethodHandle) linkHandle(), MethodHandles.lookup(), "", (MethodType) longIntType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, (Object) null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType longIntType() {
        Class[] params = new Class[] { Long.TYPE };

        return MethodType.methodType(Integer.TYPE, params);
    }

    /**
     * Cell 18; parameters are declared Object, Object, Object, int, Class[] so invokeExact matches
     * findMethodType even though callers pass a Class, a String and a Class.
     */
    private static Method linkFindMethodA(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site((MethodHandle) linkHandle(), MethodHandles.lookup(), "", (MethodType) findMethodType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, (Object) null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Parameter list shared by the four find-method sites; the int and Class[] positions must stay
     * a primitive int and an array to match the callers.
     */
    private static MethodType findMethodType() {
        Class[] params = new Class[] { Object.class, Object.class, Object.class, Integer.TYPE, Class[].class };

        return MethodType.methodType(Method.class, params);
    }

    /**
     * Cell 19, used by findMethod for the interface search.
     */
    private static Method linkFindMethodB(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site((MethodHandle) linkHandle(), MethodHandles.lookup(), "", (MethodType) findMethodType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, (Object) null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 20, type (long)int, giving resolveMethod its cache slot.
     */
    private static int linkIndexB(long arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site((MethodHandle) linkHandle(), MethodHandles.lookup(), "", (MethodType) longIntType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, (Object) null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 21, type (long)Class, resolving the owner class in resolveMethod.
     */
    private static Class linkClassA(long arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site((MethodHandle) linkHandle(), MethodHandles.lookup(), "", (MethodType) longClassType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, (Object) null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Type (long)Class shared by the four class-resolving sites.
     */
    private static MethodType longClassType() {
        Class[] params = new Class[] { Long.TYPE };

        return MethodType.methodType(Class.class, params);
    }

    /**
     * Cell 22, resolving each parameter and return class in resolveMethod.
     */
    private static Class linkClassB(long arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site((MethodHandle) linkHandle(), MethodHandles.lookup(), "", (MethodType) longClassType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, (Object) null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 23, the superclass-chain search in resolveMethod.
     */
    private static Method linkFindMethodC(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site((MethodHandle) linkHandle(), MethodHandles.lookup(), "", (MethodType) findMethodType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, (Object) null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 24, supplying the class tried after getSuperclass returns null in the first pass of
     * resolveMethod.
     */
    private static Class linkClassC(long arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site((MethodHandle) linkHandle(), MethodHandles.lookup(), "", (MethodType) longClassType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, (Object) null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 25, the interface search in resolveMethod.
     */
    private static Method linkFindMethodD(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site((MethodHandle) linkHandle(), MethodHandles.lookup(), "", (MethodType) findMethodType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, (Object) null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 26, the last cell, the same kind of class lookup for the interface pass of
     * resolveMethod.
     */
    private static Class linkClassD(long arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site((MethodHandle) linkHandle(), MethodHandles.lookup(), "", (MethodType) longClassType(), ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, (Object) null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
}
