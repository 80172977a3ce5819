/*
 * Keeps a list of player identities (UUID plus name) taken once from the server's offline players,
 * and hands out random entries from it or makes new identities with random UUIDs. Names, random
 * sources and failure wrappers are not called directly: they come from reflective lookups and from
 * call sites that each link helper creates once and stores in the shared CallSiteLinkage.cells
 * table. Class initialization must finish in order: linkSetup first, then the string table is
 * unpacked, and only then is the single instance built, which reads Bukkit's offline players at
 * that moment. Each public lookup reads ExecutionGuard.isEnabled() on every call and takes a
 * shorter path when it returns true.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class PlayerCache {

    /**
     * Assigned once, as the last step of the static initializer. If that initializer throws, the
     * class never finishes initializing and this field is never read.
     */
    private static PlayerCache instance;

    /**
     * Raw list of PlayerIdentity objects, filled only by the constructor. The pickers read its
     * size and then index into it with Random.nextInt(size), which assumes nothing changes the
     * list between those two steps.
     */
    private List entries = new ArrayList<>();

    public static PlayerCache getInstance() {
        return instance;
    }

    /**
     * Source texts for decryptString, two slots, set from the static initializer's chunks. Slot i
     * here pairs with slot i of decodedStrings.
     */
    private static final String[] encryptedStrings;
    /**
     * Lazy per-slot cache for decryptString. A null slot means that slot has not been decoded yet.
     * Once filled, it is returned as it stands on every later call with the same slot.
     */
    private static final String[] decodedStrings;

    /**
     * Slot and key are separate inputs: the same slot always returns whatever the first call
     * produced, even if a later call passes a different initialKey. The transform is a chained
     * XOR: two 8-bit running keys alternate over even and odd positions, and each is updated from
     * the character just produced. So each output character depends on every earlier character of
     * the same parity.
     */
    private static String decryptString(int id, int initialKey)
    {
        // Maps the id to a slot by XOR and a 16-bit mask. For example 0xAAC gives slot 0 and 0xAAD
        // gives slot 1. Any other id lands past the two-slot arrays and throws
        // ArrayIndexOutOfBoundsException.
        int intern = (id ^ 0xAAC) & 0xFFFF;
        if (decodedStrings[intern] == null)
        {
            char[] chars = encryptedStrings[intern].toCharArray();
            // Only the low byte of the first character picks the delta, and that character is
            // itself transformed by the loop below like any other. Values 0 to 254 each have a
            // case. The value 255 has none and keeps the default of 42.
            int okey = chars[0] & 0xFF;
            int delta = 42;
            switch (okey)
            {
                case 0: delta = 3; break;
                case 1: delta = 220; break;
                case 2: delta = 240; break;
                case 3: delta = 89; break;
                case 4: delta = 166; break;
                case 5: delta = 249; break;
                case 6: delta = 139; break;
                case 7: delta = 229; break;
                case 8: delta = 92; break;
                case 9: delta = 124; break;
                case 10: delta = 176; break;
                case 11: delta = 188; break;
                case 12: delta = 1; break;
                case 13: delta = 78; break;
                case 14: delta = 93; break;
                case 15: delta = 212; break;
                case 16: delta = 112; break;
                case 17: delta = 173; break;
                case 18: delta = 74; break;
                case 19: delta = 182; break;
                case 20: delta = 98; break;
                case 21: delta = 251; break;
                case 22: delta = 193; break;
                case 23: delta = 33; break;
                case 24: delta = 103; break;
                case 25: delta = 148; break;
                case 26: delta = 146; break;
                case 27: delta = 43; break;
                case 28: delta = 122; break;
                case 29: delta = 38; break;
                case 30: delta = 114; break;
                case 31: delta = 22; break;
                case 32: delta = 25; break;
                case 33: delta = 197; break;
                case 34: delta = 13; break;
                case 35: delta = 27; break;
                case 36: delta = 239; break;
                case 37: delta = 57; break;
                case 38: delta = 8; break;
                case 39: delta = 179; break;
                case 40: delta = 247; break;
                case 41: delta = 152; break;
                case 42: delta = 51; break;
                case 43: delta = 177; break;
                case 44: delta = 31; break;
                case 45: delta = 158; break;
                case 46: delta = 226; break;
                case 47: delta = 75; break;
                case 48: delta = 67; break;
                case 49: delta = 20; break;
                case 50: delta = 9; break;
                case 51: delta = 40; break;
                case 52: delta = 30; break;
                case 53: delta = 119; break;
                case 54: delta = 28; break;
                case 55: delta = 58; break;
                case 56: delta = 108; break;
                case 57: delta = 211; break;
                case 58: delta = 82; break;
                case 59: delta = 133; break;
                case 60: delta = 250; break;
                case 61: delta = 248; break;
                case 62: delta = 109; break;
                case 63: delta = 62; break;
                case 64: delta = 54; break;
                case 65: delta = 245; break;
                case 66: delta = 223; break;
                case 67: delta = 126; break;
                case 68: delta = 165; break;
                case 69: delta = 91; break;
                case 70: delta = 163; break;
                case 71: delta = 53; break;
                case 72: delta = 101; break;
                case 73: delta = 11; break;
                case 74: delta = 55; break;
                case 75: delta = 170; break;
                case 76: delta = 156; break;
                case 77: delta = 222; break;
                case 78: delta = 79; break;
                case 79: delta = 199; break;
                case 80: delta = 172; break;
                case 81: delta = 154; break;
                case 82: delta = 65; break;
                case 83: delta = 192; break;
                case 84: delta = 94; break;
                case 85: delta = 129; break;
                case 86: delta = 210; break;
                case 87: delta = 206; break;
                case 88: delta = 233; break;
                case 89: delta = 12; break;
                case 90: delta = 111; break;
                case 91: delta = 46; break;
                case 92: delta = 178; break;
                case 93: delta = 84; break;
                case 94: delta = 149; break;
                case 95: delta = 69; break;
                case 96: delta = 254; break;
                case 97: delta = 246; break;
                case 98: delta = 151; break;
                case 99: delta = 134; break;
                case 100: delta = 238; break;
                case 101: delta = 227; break;
                case 102: delta = 235; break;
                case 103: delta = 88; break;
                case 104: delta = 244; break;
                case 105: delta = 144; break;
                case 106: delta = 241; break;
                case 107: delta = 216; break;
                case 108: delta = 174; break;
                case 109: delta = 183; break;
                case 110: delta = 100; break;
                case 111: delta = 48; break;
                case 112: delta = 160; break;
                case 113: delta = 155; break;
                case 114: delta = 253; break;
                case 115: delta = 201; break;
                case 116: delta = 56; break;
                case 117: delta = 234; break;
                case 118: delta = 77; break;
                case 119: delta = 228; break;
                case 120: delta = 36; break;
                case 121: delta = 190; break;
                case 122: delta = 71; break;
                case 123: delta = 142; break;
                case 124: delta = 255; break;
                case 125: delta = 225; break;
                case 126: delta = 61; break;
                case 127: delta = 73; break;
                case 128: delta = 218; break;
                case 129: delta = 123; break;
                case 130: delta = 19; break;
                case 131: delta = 102; break;
                case 132: delta = 143; break;
                case 133: delta = 230; break;
                case 134: delta = 120; break;
                case 135: delta = 87; break;
                case 136: delta = 95; break;
                case 137: delta = 37; break;
                case 138: delta = 68; break;
                case 139: delta = 52; break;
                case 140: delta = 169; break;
                case 141: delta = 64; break;
                case 142: delta = 76; break;
                case 143: delta = 195; break;
                case 144: delta = 168; break;
                case 145: delta = 145; break;
                case 146: delta = 140; break;
                case 147: delta = 209; break;
                case 148: delta = 161; break;
                case 149: delta = 116; break;
                case 150: delta = 32; break;
                case 151: delta = 130; break;
                case 152: delta = 60; break;
                case 153: delta = 2; break;
                case 154: delta = 16; break;
                case 155: delta = 215; break;
                case 156: delta = 147; break;
                case 157: delta = 97; break;
                case 158: delta = 49; break;
                case 159: delta = 10; break;
                case 160: delta = 208; break;
                case 161: delta = 205; break;
                case 162: delta = 23; break;
                case 163: delta = 128; break;
                case 164: delta = 7; break;
                case 165: delta = 221; break;
                case 166: delta = 136; break;
                case 167: delta = 4; break;
                case 168: delta = 191; break;
                case 169: delta = 21; break;
                case 170: delta = 106; break;
                case 171: delta = 214; break;
                case 172: delta = 45; break;
                case 173: delta = 24; break;
                case 174: delta = 159; break;
                case 175: delta = 231; break;
                case 176: delta = 138; break;
                case 177: delta = 180; break;
                case 178: delta = 50; break;
                case 179: delta = 34; break;
                case 180: delta = 185; break;
                case 181: delta = 96; break;
                case 182: delta = 59; break;
                case 183: delta = 15; break;
                case 184: delta = 200; break;
                case 185: delta = 187; break;
                case 186: delta = 141; break;
                case 187: delta = 29; break;
                case 188: delta = 47; break;
                case 189: delta = 237; break;
                case 190: delta = 80; break;
                case 191: delta = 39; break;
                case 192: delta = 17; break;
                case 193: delta = 127; break;
                case 194: delta = 135; break;
                case 195: delta = 137; break;
                case 196: delta = 194; break;
                case 197: delta = 104; break;
                case 198: delta = 35; break;
                case 199: delta = 189; break;
                case 200: delta = 213; break;
                case 201: delta = 14; break;
                case 202: delta = 41; break;
                case 203: delta = 167; break;
                case 204: delta = 110; break;
                case 205: delta = 121; break;
                case 206: delta = 66; break;
                case 207: delta = 181; break;
                case 208: delta = 26; break;
                case 209: delta = 86; break;
                case 210: delta = 115; break;
                case 211: delta = 118; break;
                case 212: delta = 203; break;
                case 213: delta = 196; break;
                case 214: delta = 153; break;
                case 215: delta = 150; break;
                case 216: delta = 72; break;
                case 217: delta = 202; break;
                case 218: delta = 63; break;
                case 219: delta = 164; break;
                case 220: delta = 219; break;
                case 221: delta = 198; break;
                case 222: delta = 242; break;
                case 223: delta = 207; break;
                case 224: delta = 162; break;
                case 225: delta = 132; break;
                case 226: delta = 204; break;
                case 227: delta = 99; break;
                case 228: delta = 243; break;
                case 229: delta = 81; break;
                case 230: delta = 85; break;
                case 231: delta = 44; break;
                case 232: delta = 186; break;
                case 233: delta = 125; break;
                case 234: delta = 232; break;
                case 235: delta = 6; break;
                case 236: delta = 171; break;
                case 237: delta = 5; break;
                case 238: delta = 184; break;
                case 239: delta = 224; break;
                case 240: delta = 83; break;
                case 241: delta = 175; break;
                case 242: delta = 236; break;
                case 243: delta = 105; break;
                case 244: delta = 252; break;
                case 245: delta = 113; break;
                case 246: delta = 18; break;
                case 247: delta = 217; break;
                case 248: delta = 90; break;
                case 249: delta = 107; break;
                case 250: delta = 70; break;
                case 251: delta = 157; break;
                case 252: delta = 0; break;
                case 253: delta = 131; break;
                case 254: delta = 117; break;
            }

            // Both running keys start as a byte of initialKey minus delta, wrapped back into
            // 0..255. For example a low byte of 10 with delta 42 gives -32, and adding 256 gives
            // 224.
            int k1 = initialKey & 0xFF;
            k1 -= delta;
            if (k1 < 0)
                k1 += 256;
            // Takes bits 8 to 15 of initialKey for the odd-position key. For example 0x1234 gives
            // 0x12, and the same subtract-and-wrap then applies.
            int k2 = (initialKey & 0xFFFF) >>> 8;
            k2 -= delta;
            if (k2 < 0)
                k2 += 256;

            // No length check: a zero-length source would fail earlier, at chars[0]. A
            // one-character source uses only k1.
            for (int i = 0; i < chars.length; i++)
            {
                if (i % 2 == 0) {
                    chars[i] ^= k1;
                    // The key is rotated right by three within 8 bits, then XORed with the new
                    // character and masked to a byte. So k1 stays in 0..255 and only ever touches
                    // the low 8 bits of a char.
                    k1 = (chars[i] ^ ((k1 >>> 3) | (k1 << 5))) & 0xFF;
                } else {
                    chars[i] ^= k2;
                    k2 = (chars[i] ^ ((k2 >>> 3) | (k2 << 5))) & 0xFF;
                }
            }
            // Interning makes equal decoded texts share one String instance across the JVM. The
            // cached value is that interned instance.
            decodedStrings[intern] = new String(chars).intern();
        }
        return decodedStrings[intern];
    }

    /**
     * One slot per record. It starts as a packed descriptor string, and a resolver replaces it
     * with the Class, Field or Method it found. The resolvers tell the two states apart with
     * instanceof String, so a slot never goes back to a string once resolved.
     */
    private static Object[] resolvedMembers;

    /**
     * Decoded descriptor text per record, written by decodeName. A non-null slot makes decodeName
     * return at once without touching resolvedMembers.
     */
    private static String[] memberDescriptors;

    /**
     * The record index is the top 18 bits of x. Bits 42 to 47 pick an offset from the table below,
     * and those bits overlap the two lowest record bits. The low 42 bits hold six 7-bit key
     * values.
     */
    private static int decodeName(long x) {
        int record = (int) (x >>> 46);
        // see if it is already decoded
        if (memberDescriptors[record] != null)
            return record;

        Object memo = resolvedMembers[record];
        // The selector ranges over 0..63. The value 63 has no case and keeps the default offset of
        // 24.
        int key = (int) ((x >>> 42) & 0x3F);
        int offset = 24;
        switch (key) {
            case 0: offset = 21; break;
            case 1: offset = 9; break;
            case 2: offset = 55; break;
            case 3: offset = 12; break;
            case 4: offset = 16; break;
            case 5: offset = 36; break;
            case 6: offset = 35; break;
            case 7: offset = 50; break;
            case 8: offset = 14; break;
            case 9: offset = 5; break;
            case 10: offset = 2; break;
            case 11: offset = 53; break;
            case 12: offset = 23; break;
            case 13: offset = 49; break;
            case 14: offset = 57; break;
            case 15: offset = 4; break;
            case 16: offset = 25; break;
            case 17: offset = 28; break;
            case 18: offset = 39; break;
            case 19: offset = 1; break;
            case 20: offset = 61; break;
            case 21: offset = 17; break;
            case 22: offset = 15; break;
            case 23: offset = 44; break;
            case 24: offset = 22; break;
            case 25: offset = 11; break;
            case 26: offset = 13; break;
            case 27: offset = 51; break;
            case 28: offset = 3; break;
            case 29: offset = 47; break;
            case 30: offset = 48; break;
            case 31: offset = 54; break;
            case 32: offset = 34; break;
            case 33: offset = 6; break;
            case 34: offset = 27; break;
            case 35: offset = 43; break;
            case 36: offset = 52; break;
            case 37: offset = 62; break;
            case 38: offset = 30; break;
            case 39: offset = 58; break;
            case 40: offset = 46; break;
            case 41: offset = 41; break;
            case 42: offset = 8; break;
            case 43: offset = 33; break;
            case 44: offset = 18; break;
            case 45: offset = 26; break;
            case 46: offset = 45; break;
            case 47: offset = 59; break;
            case 48: offset = 40; break;
            case 49: offset = 60; break;
            case 50: offset = 19; break;
            case 51: offset = 31; break;
            case 52: offset = 20; break;
            case 53: offset = 37; break;
            case 54: offset = 38; break;
            case 55: offset = 63; break;
            case 56: offset = 56; break;
            case 57: offset = 7; break;
            case 58: offset = 32; break;
            case 59: offset = 0; break;
            case 60: offset = 29; break;
            case 61: offset = 10; break;
            case 62: offset = 42; break;
        }
        int[] okeys = new int[6];
        for (int i = 0; i < 6; i++)
        {
            // Reads the six 7-bit groups from the highest one down: i = 0 reads bits 35 to 41 and
            // i = 5 reads bits 0 to 6. Each group minus the offset is wrapped into 0..127. For
            // example a group value of 5 with offset 24 gives -19, and adding 128 gives 109.
            okeys[i] = (int)((x >>> (5 - i) * 7) & 0x7F) - offset;
            if (okeys[i] < 0) okeys[i] += 128;
        }
        // The slot is cast to String, so decodeName must run before a resolver replaces the slot
        // with a reflective object. The record check at the top covers every repeat call.
        char[] chars = ((String) memo).toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            // The six keys repeat over the text: character 6 uses okeys[0] again, character 7 uses
            // okeys[1], and so on.
            int k = okeys[i % okeys.length];
            // A zero key stops the loop, and every character from that position on is kept as
            // stored.
            if (k == 0) break;
            chars[i] ^= k;
        }
        // Only the decoded text is cached here. resolvedMembers keeps the packed form until a
        // resolver swaps in the reflective object.
        memberDescriptors[record] = new String(chars);
        return record;
    }

    /**
     * Allocates both 13-record tables and fills resolvedMembers with packed descriptors. Both
     * tables must exist before decodeName or any resolver runs, or the first array access throws
     * NullPointerException.
     */
    private static void initTables() {
        memberDescriptors = new String[13];
        resolvedMembers = new Object[13];
        resolvedMembers[0] = "";
        resolvedMembers[1] = "";
        resolvedMembers[2] = "";
        resolvedMembers[3] = "";
        resolvedMembers[4] = "";
        resolvedMembers[5] = "";
        resolvedMembers[6] = "";
        resolvedMembers[7] = "";
        resolvedMembers[8] = "";
        resolvedMembers[9] = "";
        resolvedMembers[10] = "";
        resolvedMembers[11] = "";
        resolvedMembers[12] = "";
    }

    /**
     * Returns the Class for the record chosen by the cell-34 call site. On first use it loads the
     * decoded name with Class.forName and caches the Class in place of the string. Later calls
     * skip loading and return the cached Class.
     */
    private static Class resolveClass(long x)
    {
        int record = linkResolveClassRecord(x);
        Object o = resolvedMembers[record];
        if (o instanceof String)
        {
            try
            {
                Class memo = Class.forName(memberDescriptors[record]);
                resolvedMembers[record] = memo;
                return memo;
            }
            catch (Exception e)
            {
                // Any load failure becomes a RuntimeException built from the original exception's
                // toString. The original stack trace and cause are not attached.
                throw new RuntimeException(e.toString());
            }
        }
        return (Class) o;
    }

    /**
     * Checks only fields declared directly on k, matching the exact name and the field type by
     * identity. A subtype or a boxed or primitive variant does not match. Returns null when
     * nothing matches.
     */
    private static Field findDeclaredField(Class k, String name, Class type)
    {
        Field[] declared = k.getDeclaredFields();
        for (Field f : declared)
        {
            if (f.getName().equals(name) && f.getType() == type)
                return f;
        }
        return null;
    }

    /**
     * Looks for a direct match through the cell-35 call site first. On a miss, it tries each
     * interface that k implements directly, in declaration order, through the cell-36 call site.
     * Superinterfaces of those interfaces are not searched here.
     */
    private static Field findField(Class k, String name, Class type)
    {
        Field f = linkFindFieldDeclared(k, name, type);
        if (f != null) return f;
        Class[] interfaces = k.getInterfaces();
        if (interfaces != null)
        {
            for (int i = 0; i < interfaces.length; i++)
            {
                f = linkFindFieldInterface(interfaces[i], name, type);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * The descriptor has the form owner key in base 36, a backspace, the field name, a backspace,
     * then the type key in base 36. For example "ab\bcount\b3f" yields owner key 371, name "count"
     * and type key 123. Both keys become classes through their own call sites, cells 38 and 39.
     */
    private static Field resolveField(long x)
    {
        int record = linkResolveFieldRecord(x);
        Object o = resolvedMembers[record];
        if (o instanceof String)
        {
            String d = memberDescriptors[record];
            // If a separator is missing, indexOf returns -1 and the following substring throws
            // StringIndexOutOfBoundsException before any search.
            int separator = d.indexOf('\b');
            Class clz = linkResolveFieldOwner(Long.parseLong(d.substring(0, separator), 36));
            int nameStart = separator + 1;
            separator = d.indexOf('\b', nameStart);
            String fullname = d.substring(nameStart, separator);
            String name = fullname;
            int typeStart = separator + 1;
            Class type = linkResolveFieldType(Long.parseLong(d.substring(typeStart), 36));
            Class curr = clz;
            Field f;
            // Walks from the owner up its superclass chain. At each class it checks that class,
            // then its direct interfaces. The first hit replaces the descriptor in
            // resolvedMembers, so later calls return it with no search.
            do
            {
                f = linkResolveFieldSearch(curr, name, type);
                if (f != null)
                {
                    resolvedMembers[record] = f;
                    return f;
                } else
                {
                    Class[] interfaces = curr.getInterfaces();
                    if (interfaces != null)
                    {
                        for (int index = 0; index < interfaces.length; index++)
                        {
                            f = linkResolveFieldInterfaceSearch(interfaces[index], name, type);
                            if (f != null)
                            {
                                resolvedMembers[record] = f;
                                return f;
                            }
                        }
                    }
                }
                // The walk ends at the class whose name equals the literal compared here. Until
                // then it climbs one superclass per pass.
                if (curr.getName().equals(""))
                    break;
                curr = curr.getSuperclass();
                // getSuperclass is null for Object, interfaces and primitives. In that case the
                // walk carries on from the class the cell-42 call site returns for a fixed key.
                if (curr == null)
                    curr = linkResolveFieldFallback(418288203331711L);
            } while (true);
            // Reached only when the name check ends the walk without a hit. The message holds the
            // owner name, the type name and the field name, separated by spaces.
            StringBuffer msg = new StringBuffer("");
            msg.append(clz.getName()).append(' ').append(type.getName()).append(' ').append(name);
            throw new RuntimeException(msg.toString());
        } else
        {
            return (Field) o;
        }
    }

    /**
     * A new empty array on each call, shaped as the argument list for a reflective call with no
     * parameters.
     */
    private static Object[] noArgs()
    {
        return new Object[0];
    }

    /**
     * Wraps one value as a single-element argument array for Method.invoke.
     */
    private static Object[] wrapArgs(Object arg)
    {
        Object[] args = new Object[1];
        args[0] = arg;
        return args;
    }

    /**
     * Matches the name, the exact return type, the parameter count and each parameter type by
     * identity. Methods declared directly on k are the only ones checked. The labelled continue
     * jumps to the next candidate at the first parameter that differs.
     */
    private static Method findDeclaredMethod(Class k, String name, Class returnType, int pcount, Class[] ptypes)
    {
        Method[] declared = k.getDeclaredMethods();
        search:
        for (Method m : declared)
        {
            if (!m.getName().equals(name))
                continue;
            if (m.getReturnType() != returnType)
                continue;
            Class[] types = m.getParameterTypes();
            if (types.length != pcount)
                continue;
            for (int i = 0; i < pcount; i++)
            {
                if (types[i] != ptypes[i])
                    continue search;
            }
            return m;
        }
        return null;
    }

    /**
     * Same order as findField: a direct lookup through cell 43, then each direct interface through
     * cell 44. Returns null only when every one misses.
     */
    private static Method findMethod(Class k, String name, Class returnType, int pcount, Class[] ptypes)
    {
        Method m = linkFindMethodDeclared(k, name, returnType, pcount, ptypes);
        if (m != null) return m;
        Class[] interfaces = k.getInterfaces();
        if (interfaces != null)
        {
            for (int i = 0; i < interfaces.length; i++)
            {
                m = linkFindMethodInterface(interfaces[i], name, returnType, pcount, ptypes);
                if (m != null) return m;
            }
        }
        return null;
    }

    /**
     * The descriptor is the owner key, a backspace, the name, a backspace, and then one base-36
     * class key per parameter, each ending in a backspace. The return-type key comes last and also
     * ends in a backspace. For example "O\bname\bA\bB\bR\b" gives parameters A and B and return
     * type R.
     */
    private static Method resolveMethod(long x)
    {
        int record = linkResolveMethodRecord(x);
        Object o = resolvedMembers[record];
        if (o instanceof String)
        {
            String d = memberDescriptors[record];
            int separator = d.indexOf('\b');
            Class clz = linkResolveMethodOwner(Long.parseLong(d.substring(0, separator), 36));
            int nameStart = separator + 1;
            separator = d.indexOf('\b', nameStart);
            String fullname = d.substring(nameStart, separator);
            String name = fullname;
            int cursor = separator;
            int scount = -1;
            // Counts the backspaces after the one that closes the name. In the example above it
            // finds three, so scount is 3 and pcount is 2. Without the trailing backspace, the
            // parse loop's last indexOf returns -1 and substring throws.
            do
            {
                scount++;
                cursor++;
            } while ((cursor = d.indexOf('\b', cursor)) > -1);
            int pcount = scount - 1;
            Class[] ptypes = new Class[pcount];
            Class rtype = null;
            int start = separator + 1;
            // Resolves every segment in order. Each result is stored in rtype and, while index is
            // below pcount, also in ptypes. So rtype ends up holding the last segment, the return
            // type.
            for (int index = 0; index < scount; index++)
            {
                int end = d.indexOf('\b', start);
                rtype = linkResolveMethodType(Long.parseLong(d.substring(start, end), 36));
                if (index < pcount) ptypes[index] = rtype;
                start = end + 1;
            }
            Class curr = clz;
            // The first pass searches only classes in the superclass chain. Interfaces are tried
            // in the second pass, so a class's own method wins over a same-signature method from
            // an interface.
            do
            {
                Method m = linkResolveMethodSearch(curr, name, rtype, pcount, ptypes);
                if (m != null)
                {
                    resolvedMembers[record] = m;
                    return m;
                }
                if (curr.getName().equals(""))
                    break;
                Class searched = curr;
                curr = curr.getSuperclass();
                if (curr == null)
                {
                    curr = linkResolveMethodFallback(418288203331711L);
                    // If the fallback returns the class just searched, the pass stops here instead
                    // of searching the same class forever.
                    if (curr == searched)
                        break;
                }
            } while (true);
            // The second pass starts again at the owner and checks the direct interfaces of each
            // class up the chain. The first match is cached in resolvedMembers.
            curr = clz;
            do
            {
                Class[] interfaces;
                if ((interfaces = curr.getInterfaces()) != null)
                {
                    for (int index = 0; index < interfaces.length; index++)
                    {
                        Method m = linkResolveMethodInterfaceSearch(interfaces[index], name, rtype, pcount, ptypes);
                        if (m != null)
                        {
                            resolvedMembers[record] = m;
                            return m;
                        }
                    }
                }
                if (curr.getName().equals(""))
                    break;
                curr = curr.getSuperclass();
                if (curr == null)
                    curr = linkResolveMethodInterfaceFallback(418288203331711L);
            } while (true);
            // Reached when both passes end without a match. The message lists the owner, the
            // return type, the name and the parameter type names in parentheses.
            StringBuffer msg = new StringBuffer("");
            msg.append(clz.getName()).append(' ').append(rtype.getName()).append(' ').append(name).append('(');
            for (int index = 0; index < pcount; )
            {
                msg.append(ptypes[index].getName());
                if (++index < pcount) msg.append("");
            }

            msg.append(')');
            throw new RuntimeException(msg.toString());
        } else
        {
            return (Method) o;
        }
    }

    // decryptBootstrapArg keys its output on the name of this calling method
    private static Object __(MethodHandles.Lookup l, String d1, MethodType t, String d2) {
        // Bootstrap for the call sites: the fourth argument is transformed and split into four
        // fields, namely an opcode, an owner class name, a member name and a method descriptor.
        // The descriptor is parsed with PlayerCache's own class loader, so the types it names must
        // be visible from that loader.
        try {
            String[] args = decryptBootstrapArg(d2, -1477206700).split(decryptBootstrapArg("", -1764504805));
            // Integer.valueOf throws NumberFormatException on a non-numeric first field. The outer
            // catch turns that, like every other failure here, into a BootstrapMethodError.
            int opcode = Integer.valueOf(args[0]);
            String callerClass = args[1];
            String codeName = args[2];
            String targetType = args[3];

            Object vwObjc;
            try {
                ClassLoader classLoader = PlayerCache.class.getClassLoader();
                Class<?> insnClass = Class.forName(callerClass);
                MethodType insnType = MethodType.fromMethodDescriptorString(targetType, classLoader);

                MethodHandle target;
                // Only three opcodes are accepted. Both virtual and interface calls use
                // findVirtual, whose handle takes the receiver as its first parameter. Static
                // calls use findStatic.
                switch (opcode) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        target = l.findVirtual(insnClass, codeName, insnType);
                        break;
                    case 184: // invokestatic
                        target = l.findStatic(insnClass, codeName, insnType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the handle to the call site's requested type, inserting casts,
                // boxing or unboxing. An impossible conversion throws WrongMethodTypeException,
                // which the catch below turns into BootstrapMethodError.
                target = target.asType(t);

                // Both classes are loaded by names produced here. An instance of the first is
                // built through a constructor that takes the second type, given the adapted
                // handle. Then a one-argument method of it is called with that same handle.
                Class<?> vwClass = Class.forName(decryptBootstrapArg("", 363050499));
                Class<?> lwClass = Class.forName(decryptBootstrapArg("", 944073064));
                vwObjc = vwClass.getConstructor(lwClass).newInstance(target);
                Method curriedCall = vwClass.getMethod(decryptBootstrapArg("", 703843336), lwClass);
                curriedCall.invoke(vwObjc, target);
            } catch (Throwable e) {
                // Every failure in the block above becomes a BootstrapMethodError with no cause
                // attached, so the reason is not kept.
                throw new BootstrapMethodError();
            }
            // A no-argument method on the object built above returns the handle that becomes the
            // target. Wrapping it in a ConstantCallSite fixes that target for the rest of the run.
            Method m = vwObjc.getClass().getMethod(decryptBootstrapArg("", -1721374320));
            MethodHandle entrypoint = (MethodHandle) m.invoke(vwObjc);
            return new ConstantCallSite(entrypoint);
        } catch (Throwable e)
        {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Parses arg as hex into bytes, XORs each byte, and builds the result with new String(b) in
     * the platform default charset. Each byte's XOR value combines one entry of a 21-step cycle, a
     * shift value and the running key. key is a parameter that the inner loop can change, so one
     * byte's changes carry over into the next.
     */
    private static String decryptBootstrapArg(String arg, int key)
    {
        byte[] b = DatatypeConverter.parseHexBinary(arg);
        // The seed is the hash code of the caller's method name, read from stack frame 1. Calling
        // this through a different method, or renaming the caller, changes the seed and so the
        // output.
        int seed = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < b.length; i++) {
            byte k = 0;
            switch (i % 21) {
                case 0: k = -53; break;
                case 1: k = 77; break;
                case 2: k = -25; break;
                case 3: k = -114; break;
                case 4: k = -53; break;
                case 5: k = 106; break;
                case 6: k = 33; break;
                case 7: k = -49; break;
                case 8: k = 21; break;
                case 9: k = -120; break;
                case 10: k = -38; break;
                case 11: k = -32; break;
                case 12: k = -23; break;
                case 13: k = 100; break;
                case 14: k = 60; break;
                case 15: k = -89; break;
                case 16: k = 62; break;
                case 17: k = -125; break;
                case 18: k = -77; break;
                case 19: k = -42; break;
                case 20: k = 15; break;
                default: throw new BootstrapMethodError();
            }
            int shift = 21;
            // In Java, % keeps the sign of the dividend, so a negative key gives key % 3 of 0, -1
            // or -2 and the loop never runs. The byte is then XORed only with k ^ (21 ^ key). A
            // positive key runs the loop one or two times and XORs the seed into key each time.
            for (int s = 0; s < key % 3; s++) {
                key ^= seed;
                // With s = 0 this leaves shift as it is. With s = 1, shift << -1 is a shift by 31,
                // so the expression rotates shift right by one bit within 32 bits.
                shift = (shift >>> s) | (shift << -s);
                k ^= shift - 1;
                shift++;
            }
            // The cast to byte keeps only the low 8 bits of k ^ (shift ^ key), so the higher bits
            // of key and shift do not affect the output.
            b[i] ^= (byte) (k ^ (shift ^ key));
        }
        return new String(b);
    }

    /**
     * Throws any Throwable, checked ones included, without declaring it. The cast to T is erased
     * at run time, so it never throws ClassCastException. The declared return type lets callers
     * write throw rethrow(t) so the compiler sees the path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Returns its argument unchanged. Its shape matches exceptionType, so it can serve as a target
     * that passes an exception through.
     */
    private static RuntimeException unchangedException(RuntimeException e) {
        return e;
    }

    static {
        // Runs before anything else in class initialization. It creates and invokes the cell-0
        // call site, so a failure there stops initialization before the strings or the instance
        // exist. After such a failure, the JVM reports any later use of the class as
        // NoClassDefFoundError.
        linkSetup();
        // Room for exactly two chunks. A third chunk in packed would throw
        // ArrayIndexOutOfBoundsException at the store below.
        String[] decrypted = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = 'N';
        int offset = -1;
        while (true) {
            // offset starts at -1 so that this increment points at the first chunk on the first
            // pass. On later passes it moves past the length character just read.
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            // index restarts at 0 for each chunk, so the seven-value key cycle starts again at its
            // first value in every chunk.
            int index = 0;
            // every char is xored with 227 and a key cycling over seven values
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 2;
                        break;
                    case 1:
                        key = 183;
                        break;
                    case 2:
                        key = 121;
                        break;
                    case 3:
                        key = 41;
                        break;
                    case 4:
                        key = 176;
                        break;
                    case 5:
                        key = 40;
                        break;
                    default:
                        key = 208;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (227 ^ key));
                index++;
            } while (index < chars.length);
            // Each chunk is interned and stored in order. Chunk 0 becomes slot 0 of
            // encryptedStrings and chunk 1 becomes slot 1.
            decrypted[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            // The string tables are published only after every chunk is processed, and the
            // instance is built last. The constructor can therefore use the linked call sites and
            // the string tables.
            encryptedStrings = decrypted;
            decodedStrings = new String[2];
            instance = new PlayerCache();
            break;
        }
    }

    /**
     * Reads every offline player the server reports, once, when the class initializes.
     * Bukkit.getServer() must already be set at that point. Each name is fetched by reflectively
     * invoking, on the player, a method the cell-3 call site resolves from a fixed key, with an
     * argument array from cell 2.
     */
    private PlayerCache() {
        try {
            int count = 0;
            for (OfflinePlayer player : Bukkit.getServer().getOfflinePlayers()) {
                try {
                    UUID uniqueId = player.getUniqueId();
                    Object[] args = linkConstructorArgs();
                    Method method = linkConstructorNameMethod(801969524182371L);
                    String name;
                    try {
                        name = (String) method.invoke(player, args);
                    } catch (InvocationTargetException e) {
                        // Unwraps the reflective wrapper so the exception thrown by the name
                        // method itself propagates. The outer catch rethrows it unchanged through
                        // rethrow.
                        throw e.getTargetException();
                    }
                    this.entries.add(new PlayerIdentity(uniqueId, name));
                    // The post-increment check stops the scan after the entry is added. The n-th
                    // entry tests n - 1 > 500, which is first true for entry 502, so the list
                    // holds at most 502 entries.
                    if (count++ > 500) {
                        return;
                    }
                } catch (RuntimeException e) {
                    // A RuntimeException for one player does not skip that player. It is handed to
                    // the cell-4 call site, and the exception that returns is thrown, ending the
                    // constructor.
                    throw linkConstructorFailure(e);
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Builds a regex pattern and a replacement by invoking one static method twice. Both lookups
     * pass the same key, and each call gets a single-element argument array wrapping a text from
     * cells 6 and 9. The first match in the input is rewritten, and the result is parsed with
     * UUID.fromString. That call throws IllegalArgumentException if the rewritten text is not a
     * valid UUID. A null input throws NullPointerException at replaceFirst.
     */
    private static UUID parseUuid(String uuid) {
        try {
            Object[] args = linkPatternArgs(linkPatternText(2732, 29305));
            Method method = linkPatternMethod(746549542356991L);
            String pattern;
            try {
                pattern = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] replacementArgs = linkReplacementArgs(linkReplacementText(2733, -32400));
            Method replacementMethod = linkReplacementMethod(746549542356991L);
            String replacement;
            try {
                replacement = (String) replacementMethod.invoke(null, replacementArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return UUID.fromString(uuid.replaceFirst(pattern, replacement));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * With the guard off, an empty list yields a new identity with a random UUID, and a non-empty
     * list yields a uniformly chosen entry. The Random instance is read from a static field,
     * get(null), that the cell-12 call site resolves from a fixed key. Each call draws from that
     * shared generator.
     */
    public PlayerIdentity randomEntry() {
        try {
            boolean guard = ExecutionGuard.isEnabled();
            Object selected;
            boolean empty = false;
            try {
                try {
                    selected = this.entries;
                    if (!guard) {
                        // The list is checked for emptiness first because nextInt(0) would throw
                        // IllegalArgumentException.
                        empty = ((List) selected).size() <= 0;
                    }
                } catch (RuntimeException e) {
                    throw linkRandomEntrySizeFailure(e);
                }
                if (!guard && !empty) {
                    // Indexes with nextInt(size), so any index from 0 to size - 1 can be returned.
                    // For example, with 3 entries the result is entry 0, 1 or 2.
                    selected = this.entries.get(((Random) linkRandomEntryRandom(686613262430171L).get(null))
                            .nextInt(this.entries.size()));
                }
            } catch (RuntimeException e) {
                throw linkRandomEntryPickFailure(e);
            }
            // The fallback name comes from a static method resolved by the same key that
            // findRandomEntry and createEntry use. So all three produce names the same way.
            if (!guard && empty) {
                UUID uuid = UUID.randomUUID();
                Object[] args = linkRandomEntryNameArgs();
                Method method = linkRandomEntryNameMethod(633191587499349L);
                String name;
                try {
                    name = (String) method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                return new PlayerIdentity(uuid, name);
            }
            return (PlayerIdentity) selected;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Picks a cached entry whose UUID no online player currently has. It makes up to five random
     * picks and scans all online players for each. If all five candidates are online, or the list
     * is empty, it returns a new random identity. With the guard on, the first pick is returned at
     * once without the online check.
     */
    public PlayerIdentity findRandomEntry(UUID uuid) {
        try {
            boolean guard = ExecutionGuard.isEnabled();
            int size;
            try {
                try {
                    size = this.entries.size();
                } catch (RuntimeException e) {
                    throw linkFindRandomSizeFailure(e);
                }
            } catch (RuntimeException e) {
                throw linkFindRandomCheckFailure(e);
            }
            // The loop is entered when the guard is on or the list is not empty. With the guard
            // off and an empty list, it goes straight to the fallback below.
            if (guard || size > 0) {
                int unmatched = 1;
                for (int attempt = 0; attempt < 5; attempt++) {
                    PlayerIdentity candidate = (PlayerIdentity) this.entries.get(
                            ((Random) linkFindRandomRandom(686613262430171L).get(null)).nextInt(this.entries.size()));
                    if (guard) {
                        return candidate;
                    }
                    // Scans every online player, even after a match. Any one match clears
                    // unmatched, which rules the candidate out for this attempt.
                    Iterator iterator = Bukkit.getServer().getOnlinePlayers().iterator();
                    while (iterator.hasNext()) {
                        Player player = (Player) iterator.next();
                        try {
                            boolean online;
                            try {
                                try {
                                    online = player.getUniqueId().equals(candidate.getUuid());
                                } catch (RuntimeException e) {
                                    throw linkFindRandomMatchFailure(e);
                                }
                            } catch (RuntimeException e) {
                                throw linkFindRandomMatchRethrow(e);
                            }
                            if (online) {
                                unmatched = 0;
                            }
                        } catch (RuntimeException e) {
                            throw linkFindRandomRejectFailure(e);
                        }
                    }
                    try {
                        try {
                            // unmatched is still 1 only if no online player had the candidate's
                            // UUID. For example, with three entries of which one is offline, each
                            // attempt has a one-in-three chance of returning it.
                            if (unmatched != 0) {
                                return candidate;
                            }
                        } catch (RuntimeException e) {
                            throw linkFindRandomResultFailure(e);
                        }
                    } catch (RuntimeException e) {
                        throw linkFindRandomReturnFailure(e);
                    }
                    // Reset before the next attempt, so one online candidate does not affect the
                    // next one.
                    unmatched = 1;
                }
            }
            // Reached after five attempts that each found the candidate online, or when the list
            // is empty and the guard is off. The identity comes from a random UUID and the shared
            // name method.
            UUID randomId = UUID.randomUUID();
            Object[] args = linkFindRandomNameArgs();
            Method method = linkFindRandomNameMethod(633191587499349L);
            String name;
            try {
                name = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return new PlayerIdentity(randomId, name);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * With the guard off, it picks a uniformly random online player and returns an identity for
     * that player. If the pick is the player with the given uuid, it draws again, and after five
     * consecutive such picks it returns null. No players online makes nextInt(0) throw
     * IllegalArgumentException. With the guard on, the scan stops at the first online player and
     * the identity is built from Bukkit.getPlayer(uuid).
     */
    public PlayerIdentity findOnlineEntry(UUID uuid) {
        try {
            boolean guard = ExecutionGuard.isEnabled();
            int attempt = 0;
            retry:
            while (true) {
                // current and bound are reset from the attempt count each time the loop is entered
                // again. The check current < bound is therefore a retry limit: once attempt
                // reaches 5, the method returns null.
                int current = attempt;
                int bound = 5;
                while (current < bound) {
                    // The random index is drawn before iteration. An online player set that
                    // changes size between this draw and the loop below can shift which player
                    // ends up at that position.
                    int target = ((Random) linkFindOnlineRandom(686613262430171L).get(null))
                            .nextInt(Bukkit.getServer().getOnlinePlayers().size());
                    Player selected = Bukkit.getPlayer(uuid);
                    int index = 0;
                    Iterator iterator = Bukkit.getServer().getOnlinePlayers().iterator();
                    while (true) {
                        if (iterator.hasNext()) {
                            Player online = (Player) iterator.next();
                            // current and bound are reused as scratch values. Here they compare
                            // the loop position with the target, and below they become index and
                            // 1, so index goes up by one per player. For example, a target of 2
                            // selects the third player the iterator returns.
                            current = index;
                            bound = target;
                            if (guard) {
                                break;
                            }
                            try {
                                if (!guard) {
                                    if (current == bound) {
                                        selected = online;
                                    }
                                    current = index;
                                    bound = 1;
                                }
                            } catch (RuntimeException e) {
                                throw linkFindOnlineSelectFailure(e);
                            }
                            // This sum is always index + 1 in the non-guard path, because bound
                            // was just set to 1.
                            index = current + bound;
                            if (!guard) {
                                continue;
                            }
                        }
                        RuntimeException failure;
                        failed:
                        {
                            other:
                            {
                                try {
                                    // If the drawn player is not the one given, control jumps out
                                    // of the block and the result is built from that player. If it
                                    // is the same player, the code below counts an attempt and
                                    // draws again.
                                    if (!selected.getUniqueId().equals(uuid) || guard) {
                                        break other;
                                    }
                                } catch (RuntimeException e) {
                                    try {
                                        throw linkFindOnlineMatchFailure(e);
                                    } catch (RuntimeException rethrown) {
                                        failure = rethrown;
                                        break failed;
                                    }
                                }
                                attempt++;
                                if (guard) {
                                    return null;
                                }
                                // Restarts the outer loop, which resets current to the new attempt
                                // count and bound to 5 before checking the limit.
                                continue retry;
                            }
                            try {
                                UUID uniqueId = selected.getUniqueId();
                                Object[] args = linkFindOnlineNameArgs();
                                // The name method is resolved by a key different from the one used
                                // for random identities, and it is invoked on the chosen player
                                // with no arguments from cell 29.
                                Method method = linkFindOnlineNameMethod(866660310575917L);
                                String name;
                                try {
                                    name = (String) method.invoke(selected, args);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                return new PlayerIdentity(uniqueId, name);
                            } catch (RuntimeException e) {
                                failure = e;
                            }
                        }
                        // A RuntimeException from the match check, or from building the result,
                        // goes through the cell-31 call site, and the exception that returns is
                        // thrown.
                        throw linkFindOnlineResultFailure(failure);
                    }
                }
                return null;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Makes a new identity on every call, with a random UUID and a name from the same static
     * method randomEntry uses. It neither reads nor changes the cached list.
     */
    public PlayerIdentity createEntry() {
        try {
            UUID uuid = UUID.randomUUID();
            Object[] args = linkCreateEntryNameArgs();
            Method method = linkCreateEntryNameMethod(633191587499349L);
            String name;
            try {
                name = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return new PlayerIdentity(uuid, name);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Shows the pattern every link helper follows, each on its own cell. The helper reads its
     * cell; if it is empty, it builds a call site with the bootstrap handle and stores it. keep
     * keeps the first value stored, so threads racing to link agree on one site. A LinkageError
     * during linking is stored in place of the site, so every later call throws that same error
     * without trying again.
     */
    private static void linkSetup() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        // invokeExact needs the target's type to be exactly ()void. site already checked this
        // type, so a mismatch shows up at linking rather than here. Anything the target throws
        // passes through unchanged.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle of a static method of this class with the bootstrap shape: Lookup,
     * String, MethodType, String returning Object. A reflective lookup failure is turned into the
     * matching LinkageError and stored, so it recurs on every call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(PlayerCache.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The parameter order must match what site passes: the lookup, a name, the expected
     * MethodType, then the extra string argument.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type for cell 0. It takes nothing and returns nothing, and linkSetup invokes it once during
     * class initialization.
     */
    private static MethodType voidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Type for the argument-array sites (cells 2, 14, 24, 29 and 32), the same shape as noArgs.
     */
    private static MethodType argsType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Type for the method-by-key sites. It takes a long and returns the Method object, the same
     * shape as resolveMethod.
     */
    private static MethodType methodKeyType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Type for the failure sites. They take the caught exception as an Object and return the
     * RuntimeException the caller then throws.
     */
    private static MethodType exceptionType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Type for cells 5 and 8. It wraps one value into an argument array, the same shape as
     * wrapArgs.
     */
    private static MethodType wrapType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Type for cells 6 and 9. It takes a slot id and a key and returns text, the same shape as
     * decryptString.
     */
    private static MethodType stringKeyType() {
        Class<?>[] parameters = {int.class, int.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Type for the random-source sites. They take a long key and return the Field that is then
     * read statically.
     */
    private static MethodType fieldKeyType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Type for the record-index sites (cells 34, 37 and 45), the same shape as decodeName.
     */
    private static MethodType recordType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Type for the field-search sites. All three arguments are declared as Object, so the call
     * site's target must accept them as Object and adapt them itself.
     */
    private static MethodType fieldSearchType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Type for the sites that turn a long key into a Class, the same shape as resolveClass.
     */
    private static MethodType classKeyType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Type for the method-search sites. Owner, name and return type are declared as Object, while
     * the count and the parameter types keep their real types.
     */
    private static MethodType methodSearchType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 2: supplies the argument array the constructor passes when it invokes the name method
     * on each offline player.
     */
    private static Object[] linkConstructorArgs() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argsType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 3: maps a long key to the Method the constructor invokes on each offline player for a
     * name.
     */
    private static Method linkConstructorNameMethod(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4: turns a RuntimeException caught in the constructor's loop into the exception the
     * constructor throws.
     */
    private static RuntimeException linkConstructorFailure(Object e) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(e);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5: wraps the pattern text into the argument array for parseUuid's first reflective
     * call.
     */
    private static Object[] linkPatternArgs(Object arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 6: turns an id and a key into the text parseUuid wraps for its first reflective call.
     */
    private static String linkPatternText(int id, int key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 7: maps a key to the static Method that parseUuid invokes to get its regex pattern.
     */
    private static Method linkPatternMethod(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 8: wraps the replacement text into the argument array for parseUuid's second reflective
     * call.
     */
    private static Object[] linkReplacementArgs(Object arg) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 9: turns an id and a key into the text parseUuid wraps for its second reflective call.
     */
    private static String linkReplacementText(int id, int key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 10: maps a key to the static Method used for parseUuid's replacement. It is linked
     * separately from cell 7 even though both calls pass the same key.
     */
    private static Method linkReplacementMethod(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 11: wraps a RuntimeException thrown while randomEntry reads the list size.
     */
    private static RuntimeException linkRandomEntrySizeFailure(Object e) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(e);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 12: maps a key to the static Field that holds the Random randomEntry uses.
     */
    private static Field linkRandomEntryRandom(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 13: wraps a RuntimeException thrown while randomEntry picks its entry, including one
     * already wrapped by cell 11.
     */
    private static RuntimeException linkRandomEntryPickFailure(Object e) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(e);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 14: supplies the argument array for randomEntry's name call on an empty list.
     */
    private static Object[] linkRandomEntryNameArgs() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argsType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 15: maps a key to the static name method for randomEntry's new identities.
     */
    private static Method linkRandomEntryNameMethod(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 16: wraps a RuntimeException from findRandomEntry's size read. Cell 17 then wraps the
     * result again.
     */
    private static RuntimeException linkFindRandomSizeFailure(Object e) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(e);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 17: the outer wrapper around findRandomEntry's size read.
     */
    private static RuntimeException linkFindRandomCheckFailure(Object e) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(e);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 18: maps a key to the static Field holding the Random that findRandomEntry uses. It is
     * linked separately from cell 12.
     */
    private static Field linkFindRandomRandom(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 19: the innermost wrapper around findRandomEntry's UUID comparison with an online
     * player.
     */
    private static RuntimeException linkFindRandomMatchFailure(Object e) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(e);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 20: the second wrapper around that UUID comparison.
     */
    private static RuntimeException linkFindRandomMatchRethrow(Object e) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(e);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 21: the outermost wrapper for the per-player check in findRandomEntry.
     */
    private static RuntimeException linkFindRandomRejectFailure(Object e) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(e);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 22: the inner wrapper around findRandomEntry's return of an offline candidate.
     */
    private static RuntimeException linkFindRandomResultFailure(Object e) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(e);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 23: the outer wrapper around that return.
     */
    private static RuntimeException linkFindRandomReturnFailure(Object e) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(e);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 24: supplies the argument array for findRandomEntry's fallback name call.
     */
    private static Object[] linkFindRandomNameArgs() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argsType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 25: maps a key to the static name method for findRandomEntry's fallback identity.
     */
    private static Method linkFindRandomNameMethod(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 26: maps a key to the static Field holding the Random that findOnlineEntry uses.
     */
    private static Field linkFindOnlineRandom(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 27: wraps a RuntimeException from findOnlineEntry's position check while it scans
     * online players.
     */
    private static RuntimeException linkFindOnlineSelectFailure(Object e) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(e);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 28: wraps a RuntimeException from findOnlineEntry's comparison of the drawn player's
     * UUID. The wrapped exception is then passed to cell 31.
     */
    private static RuntimeException linkFindOnlineMatchFailure(Object e) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(e);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 29: supplies the argument array for the name method that findOnlineEntry invokes on the
     * chosen player.
     */
    private static Object[] linkFindOnlineNameArgs() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argsType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 30: maps a key to the instance name method invoked on the chosen online player.
     */
    private static Method linkFindOnlineNameMethod(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 31: the last wrapper in findOnlineEntry for a failed match check or result build.
     */
    private static RuntimeException linkFindOnlineResultFailure(Object e) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(e);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 32: supplies the argument array for createEntry's name call.
     */
    private static Object[] linkCreateEntryNameArgs() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argsType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 33: maps a key to the static name method for createEntry.
     */
    private static Method linkCreateEntryNameMethod(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 34: turns resolveClass's key into the record index it reads from both tables.
     */
    private static int linkResolveClassRecord(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", recordType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 35: findField's direct search on the given class.
     */
    private static Field linkFindFieldDeclared(Object owner, Object name, Object type) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 36: findField's search on each directly implemented interface.
     */
    private static Field linkFindFieldInterface(Object owner, Object name, Object type) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(36, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 37: turns resolveField's key into its record index.
     */
    private static int linkResolveFieldRecord(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(37,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", recordType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(37, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 38: resolves the owner class from the first segment of a field descriptor.
     */
    private static Class linkResolveFieldOwner(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(38,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(38, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 39: resolves the field type from the last segment of a field descriptor.
     */
    private static Class linkResolveFieldType(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(39,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(39, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 40: resolveField's search on each class in the superclass chain.
     */
    private static Field linkResolveFieldSearch(Object owner, Object name, Object type) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(40,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(40, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 41: resolveField's search on each direct interface of a class in the chain.
     */
    private static Field linkResolveFieldInterfaceSearch(Object owner, Object name, Object type) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(41,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(41, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 42: supplies the class resolveField continues from when getSuperclass returns null.
     */
    private static Class linkResolveFieldFallback(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(42,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(42, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 43: findMethod's direct search on the given class.
     */
    private static Method linkFindMethodDeclared(Object owner, Object name, Object returnType, int pcount, Class[] ptypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(43,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(43, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, pcount, ptypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 44: findMethod's search on each directly implemented interface.
     */
    private static Method linkFindMethodInterface(Object owner, Object name, Object returnType, int pcount, Class[] ptypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(44,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(44, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, pcount, ptypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 45: turns resolveMethod's key into its record index.
     */
    private static int linkResolveMethodRecord(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(45,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", recordType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(45, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 46: resolves the owner class from the first segment of a method descriptor.
     */
    private static Class linkResolveMethodOwner(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(46,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(46, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 47: resolves each parameter type and the return type from the descriptor segments, one
     * call per segment.
     */
    private static Class linkResolveMethodType(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(47,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(47, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 48: resolveMethod's first-pass search on each class in the superclass chain.
     */
    private static Method linkResolveMethodSearch(Object owner, Object name, Object returnType, int pcount, Class[] ptypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(48,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(48, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, pcount, ptypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 49: supplies the class that resolveMethod's first pass continues from when
     * getSuperclass returns null.
     */
    private static Class linkResolveMethodFallback(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(49,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(49, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 50: resolveMethod's second-pass search on each direct interface.
     */
    private static Method linkResolveMethodInterfaceSearch(Object owner, Object name, Object returnType, int pcount, Class[] ptypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(50,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(50, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, pcount, ptypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 51: supplies the class that resolveMethod's second pass continues from when
     * getSuperclass returns null.
     */
    private static Class linkResolveMethodInterfaceFallback(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(51,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classKeyType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(51, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds the result of one linking attempt: either a value (a call site or a method handle) or
     * the LinkageError that linking raised. Each instance is immutable once it sits in a cell.
     */
    private static final class CallSiteLinkage {
        /**
         * Fifty-two slots, indexed 0 to 51, one for each link helper and for bootstrapHandle. A
         * slot goes from null to filled once and is never cleared.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(52);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first thread to store a result wins. A thread that loses the race drops its own
         * result and returns the one already stored, so every caller of a cell sees the same site
         * or the same error.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every access, so a failed link is never retried for
         * the life of the class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with the lookup, name, expected type and extra argument. The result
         * must be a CallSite whose target type equals the expected type in arguments[2]. Errors
         * pass through unchanged, and any other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Checking the type here makes a mismatch fail once, at linking, with
                // WrongMethodTypeException, which is then wrapped in BootstrapMethodError.
                // Otherwise it would surface at each invokeExact.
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
         * Runs a bootstrap whose first parameter is a Lookup and that has at least two parameters,
         * then passes its result through an identity handle for the Class in arguments[2]. So that
         * argument must be a Class, and the result must be convertible to it.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective lookup failure to the matching LinkageError. If its cause is already a
         * LinkageError, that cause is returned. IllegalAccessException maps to IllegalAccessError,
         * NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to NoSuchFieldError,
         * and anything else to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            // The new error takes the exception's cause as its own cause, or the exception itself
            // when there is none. The error was created with only a message, so initCause is
            // allowed here.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Throws any Throwable without declaring it, in the same way as the outer rethrow. Callers
         * write throw pass(thrown) so the compiler knows the path ends.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
