/*
 * Wraps a ProtocolLib PacketContainer after checking that it is non-null and of the expected
 * PacketType, and lets a wrapper send it to a player as a server packet or hand it to the server
 * as if the client had sent it. Much of the work goes through call sites held in CallSiteCache:
 * each small static helper near the end links its site once through the handle from
 * bootstrapHandle, stores the linked CallSite or the LinkageError in its own cell, then calls the
 * target with invokeExact. Error messages are built by reflective calls whose arguments come from
 * those sites. The static initializer first prepares call sites, then fills the four-entry
 * stringTable that lookupString decodes lazily into stringCache. loadClass and resolveMethod turn
 * decoded names in nameCache into Class and Method objects and cache them over the text in
 * memberCache.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.google.common.base.Objects;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Player;

/**
 * Subclasses pass the container they received and the PacketType they expect. The constructor
 * either throws or keeps the container in packet. A wrapper that finishes construction therefore
 * always holds a container whose getType() equals the expected type under Guava's Objects.equal.
 * sendPacket and receivePacket pass a container on through ProtocolLib's protocol manager. The
 * static key and getCheckValue are shared by the whole class rather than held per instance.
 */
public abstract class PacketWrapper {
    /**
     * Assigned by the constructor only after both the null check and the type check have passed,
     * and returned as is by getPacket. It is protected, so subclasses can read or replace it.
     */
    protected PacketContainer packet;

    /**
     * Runs in three guarded stages: an optional null check, a type check, then storing the packet
     * and notifying one more site. Each stage sends an IllegalArgumentException through its own
     * wrapping site before throwing it. Every Throwable from any stage leaves through rethrow, so
     * checked exceptions from reflective calls reach the caller without being declared or wrapped.
     */
    protected PacketWrapper(final PacketContainer c, final PacketType type){
        try {
            // The int from the cell 3 site decides whether the null check runs. A value of 0 skips
            // it, and any other value requires a non-null container. The same value, plus one, is
            // later passed to the cell 13 site.
            int check = callIntNoArgs();
            PacketContainer container;
            // The labeled blocks take the place of an if-else chain. break checked jumps straight
            // to the type check. break notNull reassigns the container and reaches the type check
            // too. Falling out of failed, or reaching its end with error set, leads to the throw
            // through the cell 8 site.
            checked: {
                notNull: {
                    IllegalArgumentException error;
                    failed: {
                        try {
                            container = c;
                            // With a check of 0, a null c is not rejected here. It then fails at
                            // container.getType() below with a NullPointerException. That
                            // exception is not an IllegalArgumentException, so it skips every
                            // wrapping site and leaves through rethrow unchanged.
                            if (check == 0) {
                                break checked;
                            }
                            if (container != null) {
                                break notNull;
                            }
                        } catch (IllegalArgumentException e) {
                            try {
                                // The cell 4 site's result is thrown and at once caught as
                                // wrapped. That routes it into error, so this path and the
                                // null-container path end at the same throw through the cell 8
                                // site.
                                throw wrapIllegalFirst(e);
                            } catch (IllegalArgumentException wrapped) {
                                error = wrapped;
                                break failed;
                            }
                        }
                        try {
                            // For a null container the message comes from a reflective static
                            // call. The cell 6 site yields a String from an id and key pair. The
                            // cell 5 site turns that String into the argument array. The cell 7
                            // site maps the packed long to the Method that is invoked.
                            Object[] args = castObjectArray(lookupStringSite(14605, 22329));
                            Method method = resolveMethodSite(225239829924715L);
                            String message;
                            try {
                                // The Method is invoked as a static method, with a null receiver.
                                // An exception thrown inside the target arrives wrapped in
                                // InvocationTargetException and is unwrapped on the next lines, so
                                // callers see the target's own exception.
                                message = (String) method.invoke(null, args);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            // Thrown only to be caught right below, so that this exception, or an
                            // IllegalArgumentException the reflective target itself threw, becomes
                            // error and reaches the same wrap-and-throw step.
                            throw new IllegalArgumentException(message);
                        } catch (IllegalArgumentException e) {
                            error = e;
                        }
                    }
                    // Reached with error set on both failing paths. Whatever the cell 8 site
                    // returns is thrown, so construction never continues past a null container
                    // when the check value is nonzero.
                    throw wrapIllegalSecond(error);
                }
                // The first assignment sits inside a try, so the compiler does not treat container
                // as definitely assigned after it. Assigning again gives this branch a definite
                // value.
                container = c;
            }
            try {
                // Guava's Objects.equal treats two nulls as equal and otherwise calls equals, so a
                // container whose getType() is null matches only a null expected type.
                if(!Objects.equal(container.getType(),type)) {
                    // The message is built from three parts in order: the raw handle of c, then
                    // the text from the reflective call, then the expected type's toString.
                    StringBuilder builder = new StringBuilder().append(c.getHandle());
                    Object[] args = castObjectArray2(lookupStringSite2(14604, -13943));
                    Method method = resolveMethodSite2(225239829924715L);
                    String message;
                    try {
                        message = (String) method.invoke(null, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    throw new IllegalArgumentException(builder.append(message).append(type).toString());
                }
            } catch (IllegalArgumentException e) {
                // Any IllegalArgumentException from the comparison, from building the message or
                // from the reflective target goes through the cell 12 site, and its result is
                // thrown.
                throw wrapIllegalThird(e);
            }
            try {
                // packet is set only here, after both checks have passed, so a failed construction
                // never leaves a stored container behind.
                this.packet=c;
                if(AAC.getInstance() != null){
                    // The check value is raised by one and handed to the cell 13 site only when
                    // AAC.getInstance() returns non-null. For example, a check of 5 reaches the
                    // site as 6. As an int, Integer.MAX_VALUE would wrap to Integer.MIN_VALUE.
                    check++;
                    runIntVoid2(check);
                }
            } catch (IllegalArgumentException e) {
                throw wrapIllegalFourth(e);
            }
        } catch (Throwable t) {
            // rethrow throws t unchanged under an unchecked static type. Checked exceptions such
            // as an unwrapped reflective target's therefore escape the constructor without a
            // throws clause or extra wrapping.
            throw rethrow(t);
        }
    }

    /**
     * Returns the stored reference itself, not a copy, so changes made through it are seen by
     * every later reader of packet.
     */
    public PacketContainer getPacket(){
        return this.packet;
    }

    /**
     * Asks the cell 15 site for a container, passing this wrapper, and sends the result to ply
     * through ProtocolLib's protocol manager as a server-to-client packet.
     */
    public void sendPacket(final Player ply){
        try {
            try {
                ProtocolLibrary.getProtocolManager().sendServerPacket(ply, packetFromObject(this));
            } catch (Exception e) {
                Object[] args = castObjectArray3(lookupStringSite3(14607, -24173));
                Method method = resolveMethodSite3(225239829924715L);
                String message;
                try {
                    message = (String) method.invoke(null, args);
                } catch (InvocationTargetException invokeError) {
                    // An exception unwrapped here is thrown from inside the catch block, so it is
                    // not wrapped by the RuntimeException below. It reaches the outer catch and
                    // leaves through rethrow unchanged.
                    throw invokeError.getTargetException();
                }
                throw new RuntimeException(message, e);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Mirrors sendPacket, but hands the container from the cell 19 site to ProtocolLib's
     * recieveClientPacket, which processes it on the server as if ply had sent it.
     * recieveClientPacket is the method's actual spelling in that library.
     */
    public void receivePacket(final Player ply){
        try {
            try {
                ProtocolLibrary.getProtocolManager().recieveClientPacket(ply, packetFromObject2(this));
            } catch (Exception e) {
                Object[] args = castObjectArray4(lookupStringSite4(14606, 31131));
                Method method = resolveMethodSite4(225239829924715L);
                String message;
                try {
                    message = (String) method.invoke(null, args);
                } catch (InvocationTargetException invokeError) {
                    throw invokeError.getTargetException();
                }
                throw new RuntimeException(message, e);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Writes a static field, so the value is shared by every wrapper and every caller. The field
     * is not volatile and no lock is taken, so under the Java memory model another thread is only
     * guaranteed to see the write after some other happens-before edge.
     */
    public static void setKey(int value){
        key=value;
    }

    /**
     * Returns the value last stored by setKey. Before any call it returns 0, the default for a
     * static int.
     */
    public static int getKey(){
        return key;
    }

    /**
     * Returns 74 when the cell 23 site yields 0 and 0 for any other value. The site is called
     * before the try starts, so an IllegalArgumentException thrown by the site itself is not
     * routed through the cell 24 site.
     */
    public static int getCheckValue(){
        int check = callIntNoArgs2();
        try {
            if(check==0){
                return 74;
            }
            return 0;
        } catch (IllegalArgumentException e) {
            throw wrapIllegalFifth(e);
        }
    }
    /**
     * Written only by setKey and read only by getKey in this class.
     */
    private static int key;

    /**
     * Returns its argument unchanged.
     */
    private static IllegalArgumentException passThrough(final IllegalArgumentException t){
        return t;
    }

    /**
     * Encoded entries, one per index. The static initializer assigns this field once, to the
     * four-slot array it fills. lookupString reads an entry but never changes it.
     */
    private static final String[] stringTable;
    /**
     * Decoded strings, kept at the same index as stringTable. A null slot means that entry has not
     * been decoded yet, and lookupString fills it on first use.
     */
    private static final String[] stringCache;
    /**
     * Each slot first holds a String. After loadClass or resolveMethod resolves that slot, it
     * holds the Class or Method instead. An instanceof String test tells which stage a slot has
     * reached.
     */
    private static Object[] memberCache;
    /**
     * Decoded names by slot, filled by decodeName. loadClass and resolveMethod read the name from
     * here, so a slot must be decoded before either of them resolves it.
     */
    private static String[] nameCache;

    // Decodes an entry of the string table once and caches it
    private static String lookupString(final int id, final int keyBits) {
        // The id is XORed with 0x390D and cut to 16 bits. For example, an id of 0x390D gives index
        // 0 and 0x390F gives index 2. The index must be below the table length of 4, or the array
        // reads throw ArrayIndexOutOfBoundsException.
        final int index = (id ^ 0x390D) & 0xFFFF;
        // Only the first call for an index decodes, and later calls return the cached string. Two
        // threads may both decode the same entry at once; each then stores an equal interned
        // string.
        if (PacketWrapper.stringCache[index] == null) {
            // toCharArray returns a new array, so decoding in place leaves the entry in
            // stringTable encoded for any later lookup.
            final char[] charArray = PacketWrapper.stringTable[index].toCharArray();
            // The low byte of the first char picks one of 256 offsets from the switch below. The
            // first char is then decoded along with all the others.
            final int selector = 0xFF & charArray[0];
            int offset;
            // Case values 0 to 254 each map to their own offset. 255, the only value left after
            // the 0xFF mask, falls to the default.
            switch (selector) {
                case 0: {
                    offset = 243;
                    break;
                }
                case 1: {
                    offset = 240;
                    break;
                }
                case 2: {
                    offset = 179;
                    break;
                }
                case 3: {
                    offset = 157;
                    break;
                }
                case 4: {
                    offset = 77;
                    break;
                }
                case 5: {
                    offset = 112;
                    break;
                }
                case 6: {
                    offset = 55;
                    break;
                }
                case 7: {
                    offset = 40;
                    break;
                }
                case 8: {
                    offset = 94;
                    break;
                }
                case 9: {
                    offset = 249;
                    break;
                }
                case 10: {
                    offset = 38;
                    break;
                }
                case 11: {
                    offset = 206;
                    break;
                }
                case 12: {
                    offset = 143;
                    break;
                }
                case 13: {
                    offset = 213;
                    break;
                }
                case 14: {
                    offset = 155;
                    break;
                }
                case 15: {
                    offset = 111;
                    break;
                }
                case 16: {
                    offset = 192;
                    break;
                }
                case 17: {
                    offset = 216;
                    break;
                }
                case 18: {
                    offset = 41;
                    break;
                }
                case 19: {
                    offset = 159;
                    break;
                }
                case 20: {
                    offset = 142;
                    break;
                }
                case 21: {
                    offset = 187;
                    break;
                }
                case 22: {
                    offset = 65;
                    break;
                }
                case 23: {
                    offset = 122;
                    break;
                }
                case 24: {
                    offset = 50;
                    break;
                }
                case 25: {
                    offset = 129;
                    break;
                }
                case 26: {
                    offset = 47;
                    break;
                }
                case 27: {
                    offset = 64;
                    break;
                }
                case 28: {
                    offset = 165;
                    break;
                }
                case 29: {
                    offset = 131;
                    break;
                }
                case 30: {
                    offset = 160;
                    break;
                }
                case 31: {
                    offset = 84;
                    break;
                }
                case 32: {
                    offset = 9;
                    break;
                }
                case 33: {
                    offset = 70;
                    break;
                }
                case 34: {
                    offset = 67;
                    break;
                }
                case 35: {
                    offset = 88;
                    break;
                }
                case 36: {
                    offset = 45;
                    break;
                }
                case 37: {
                    offset = 116;
                    break;
                }
                case 38: {
                    offset = 36;
                    break;
                }
                case 39: {
                    offset = 82;
                    break;
                }
                case 40: {
                    offset = 140;
                    break;
                }
                case 41: {
                    offset = 93;
                    break;
                }
                case 42: {
                    offset = 135;
                    break;
                }
                case 43: {
                    offset = 175;
                    break;
                }
                case 44: {
                    offset = 178;
                    break;
                }
                case 45: {
                    offset = 109;
                    break;
                }
                case 46: {
                    offset = 117;
                    break;
                }
                case 47: {
                    offset = 16;
                    break;
                }
                case 48: {
                    offset = 114;
                    break;
                }
                case 49: {
                    offset = 130;
                    break;
                }
                case 50: {
                    offset = 210;
                    break;
                }
                case 51: {
                    offset = 234;
                    break;
                }
                case 52: {
                    offset = 223;
                    break;
                }
                case 53: {
                    offset = 250;
                    break;
                }
                case 54: {
                    offset = 96;
                    break;
                }
                case 55: {
                    offset = 237;
                    break;
                }
                case 56: {
                    offset = 118;
                    break;
                }
                case 57: {
                    offset = 162;
                    break;
                }
                case 58: {
                    offset = 8;
                    break;
                }
                case 59: {
                    offset = 89;
                    break;
                }
                case 60: {
                    offset = 53;
                    break;
                }
                case 61: {
                    offset = 188;
                    break;
                }
                case 62: {
                    offset = 108;
                    break;
                }
                case 63: {
                    offset = 2;
                    break;
                }
                case 64: {
                    offset = 121;
                    break;
                }
                case 65: {
                    offset = 79;
                    break;
                }
                case 66: {
                    offset = 166;
                    break;
                }
                case 67: {
                    offset = 83;
                    break;
                }
                case 68: {
                    offset = 248;
                    break;
                }
                case 69: {
                    offset = 228;
                    break;
                }
                case 70: {
                    offset = 168;
                    break;
                }
                case 71: {
                    offset = 71;
                    break;
                }
                case 72: {
                    offset = 190;
                    break;
                }
                case 73: {
                    offset = 161;
                    break;
                }
                case 74: {
                    offset = 191;
                    break;
                }
                case 75: {
                    offset = 125;
                    break;
                }
                case 76: {
                    offset = 86;
                    break;
                }
                case 77: {
                    offset = 171;
                    break;
                }
                case 78: {
                    offset = 198;
                    break;
                }
                case 79: {
                    offset = 245;
                    break;
                }
                case 80: {
                    offset = 54;
                    break;
                }
                case 81: {
                    offset = 218;
                    break;
                }
                case 82: {
                    offset = 194;
                    break;
                }
                case 83: {
                    offset = 24;
                    break;
                }
                case 84: {
                    offset = 61;
                    break;
                }
                case 85: {
                    offset = 139;
                    break;
                }
                case 86: {
                    offset = 199;
                    break;
                }
                case 87: {
                    offset = 172;
                    break;
                }
                case 88: {
                    offset = 85;
                    break;
                }
                case 89: {
                    offset = 127;
                    break;
                }
                case 90: {
                    offset = 110;
                    break;
                }
                case 91: {
                    offset = 44;
                    break;
                }
                case 92: {
                    offset = 144;
                    break;
                }
                case 93: {
                    offset = 225;
                    break;
                }
                case 94: {
                    offset = 174;
                    break;
                }
                case 95: {
                    offset = 209;
                    break;
                }
                case 96: {
                    offset = 152;
                    break;
                }
                case 97: {
                    offset = 6;
                    break;
                }
                case 98: {
                    offset = 17;
                    break;
                }
                case 99: {
                    offset = 252;
                    break;
                }
                case 100: {
                    offset = 69;
                    break;
                }
                case 101: {
                    offset = 23;
                    break;
                }
                case 102: {
                    offset = 81;
                    break;
                }
                case 103: {
                    offset = 34;
                    break;
                }
                case 104: {
                    offset = 246;
                    break;
                }
                case 105: {
                    offset = 145;
                    break;
                }
                case 106: {
                    offset = 1;
                    break;
                }
                case 107: {
                    offset = 241;
                    break;
                }
                case 108: {
                    offset = 180;
                    break;
                }
                case 109: {
                    offset = 221;
                    break;
                }
                case 110: {
                    offset = 189;
                    break;
                }
                case 111: {
                    offset = 239;
                    break;
                }
                case 112: {
                    offset = 120;
                    break;
                }
                case 113: {
                    offset = 37;
                    break;
                }
                case 114: {
                    offset = 167;
                    break;
                }
                case 115: {
                    offset = 59;
                    break;
                }
                case 116: {
                    offset = 21;
                    break;
                }
                case 117: {
                    offset = 132;
                    break;
                }
                case 118: {
                    offset = 99;
                    break;
                }
                case 119: {
                    offset = 196;
                    break;
                }
                case 120: {
                    offset = 214;
                    break;
                }
                case 121: {
                    offset = 220;
                    break;
                }
                case 122: {
                    offset = 233;
                    break;
                }
                case 123: {
                    offset = 154;
                    break;
                }
                case 124: {
                    offset = 80;
                    break;
                }
                case 125: {
                    offset = 7;
                    break;
                }
                case 126: {
                    offset = 78;
                    break;
                }
                case 127: {
                    offset = 134;
                    break;
                }
                case 128: {
                    offset = 18;
                    break;
                }
                case 129: {
                    offset = 119;
                    break;
                }
                case 130: {
                    offset = 103;
                    break;
                }
                case 131: {
                    offset = 255;
                    break;
                }
                case 132: {
                    offset = 153;
                    break;
                }
                case 133: {
                    offset = 100;
                    break;
                }
                case 134: {
                    offset = 58;
                    break;
                }
                case 135: {
                    offset = 25;
                    break;
                }
                case 136: {
                    offset = 75;
                    break;
                }
                case 137: {
                    offset = 193;
                    break;
                }
                case 138: {
                    offset = 212;
                    break;
                }
                case 139: {
                    offset = 124;
                    break;
                }
                case 140: {
                    offset = 72;
                    break;
                }
                case 141: {
                    offset = 203;
                    break;
                }
                case 142: {
                    offset = 0;
                    break;
                }
                case 143: {
                    offset = 31;
                    break;
                }
                case 144: {
                    offset = 150;
                    break;
                }
                case 145: {
                    offset = 149;
                    break;
                }
                case 146: {
                    offset = 236;
                    break;
                }
                case 147: {
                    offset = 66;
                    break;
                }
                case 148: {
                    offset = 181;
                    break;
                }
                case 149: {
                    offset = 115;
                    break;
                }
                case 150: {
                    offset = 27;
                    break;
                }
                case 151: {
                    offset = 35;
                    break;
                }
                case 152: {
                    offset = 224;
                    break;
                }
                case 153: {
                    offset = 208;
                    break;
                }
                case 154: {
                    offset = 235;
                    break;
                }
                case 155: {
                    offset = 158;
                    break;
                }
                case 156: {
                    offset = 95;
                    break;
                }
                case 157: {
                    offset = 42;
                    break;
                }
                case 158: {
                    offset = 48;
                    break;
                }
                case 159: {
                    offset = 137;
                    break;
                }
                case 160: {
                    offset = 164;
                    break;
                }
                case 161: {
                    offset = 217;
                    break;
                }
                case 162: {
                    offset = 185;
                    break;
                }
                case 163: {
                    offset = 29;
                    break;
                }
                case 164: {
                    offset = 107;
                    break;
                }
                case 165: {
                    offset = 201;
                    break;
                }
                case 166: {
                    offset = 87;
                    break;
                }
                case 167: {
                    offset = 184;
                    break;
                }
                case 168: {
                    offset = 91;
                    break;
                }
                case 169: {
                    offset = 219;
                    break;
                }
                case 170: {
                    offset = 195;
                    break;
                }
                case 171: {
                    offset = 106;
                    break;
                }
                case 172: {
                    offset = 170;
                    break;
                }
                case 173: {
                    offset = 30;
                    break;
                }
                case 174: {
                    offset = 92;
                    break;
                }
                case 175: {
                    offset = 238;
                    break;
                }
                case 176: {
                    offset = 202;
                    break;
                }
                case 177: {
                    offset = 207;
                    break;
                }
                case 178: {
                    offset = 242;
                    break;
                }
                case 179: {
                    offset = 33;
                    break;
                }
                case 180: {
                    offset = 204;
                    break;
                }
                case 181: {
                    offset = 113;
                    break;
                }
                case 182: {
                    offset = 156;
                    break;
                }
                case 183: {
                    offset = 101;
                    break;
                }
                case 184: {
                    offset = 226;
                    break;
                }
                case 185: {
                    offset = 229;
                    break;
                }
                case 186: {
                    offset = 244;
                    break;
                }
                case 187: {
                    offset = 3;
                    break;
                }
                case 188: {
                    offset = 90;
                    break;
                }
                case 189: {
                    offset = 22;
                    break;
                }
                case 190: {
                    offset = 200;
                    break;
                }
                case 191: {
                    offset = 146;
                    break;
                }
                case 192: {
                    offset = 63;
                    break;
                }
                case 193: {
                    offset = 98;
                    break;
                }
                case 194: {
                    offset = 11;
                    break;
                }
                case 195: {
                    offset = 254;
                    break;
                }
                case 196: {
                    offset = 46;
                    break;
                }
                case 197: {
                    offset = 232;
                    break;
                }
                case 198: {
                    offset = 215;
                    break;
                }
                case 199: {
                    offset = 177;
                    break;
                }
                case 200: {
                    offset = 173;
                    break;
                }
                case 201: {
                    offset = 148;
                    break;
                }
                case 202: {
                    offset = 251;
                    break;
                }
                case 203: {
                    offset = 13;
                    break;
                }
                case 204: {
                    offset = 56;
                    break;
                }
                case 205: {
                    offset = 163;
                    break;
                }
                case 206: {
                    offset = 169;
                    break;
                }
                case 207: {
                    offset = 253;
                    break;
                }
                case 208: {
                    offset = 176;
                    break;
                }
                case 209: {
                    offset = 133;
                    break;
                }
                case 210: {
                    offset = 231;
                    break;
                }
                case 211: {
                    offset = 136;
                    break;
                }
                case 212: {
                    offset = 52;
                    break;
                }
                case 213: {
                    offset = 39;
                    break;
                }
                case 214: {
                    offset = 28;
                    break;
                }
                case 215: {
                    offset = 105;
                    break;
                }
                case 216: {
                    offset = 211;
                    break;
                }
                case 217: {
                    offset = 222;
                    break;
                }
                case 218: {
                    offset = 151;
                    break;
                }
                case 219: {
                    offset = 97;
                    break;
                }
                case 220: {
                    offset = 26;
                    break;
                }
                case 221: {
                    offset = 104;
                    break;
                }
                case 222: {
                    offset = 57;
                    break;
                }
                case 223: {
                    offset = 15;
                    break;
                }
                case 224: {
                    offset = 138;
                    break;
                }
                case 225: {
                    offset = 68;
                    break;
                }
                case 226: {
                    offset = 128;
                    break;
                }
                case 227: {
                    offset = 230;
                    break;
                }
                case 228: {
                    offset = 43;
                    break;
                }
                case 229: {
                    offset = 183;
                    break;
                }
                case 230: {
                    offset = 182;
                    break;
                }
                case 231: {
                    offset = 74;
                    break;
                }
                case 232: {
                    offset = 73;
                    break;
                }
                case 233: {
                    offset = 205;
                    break;
                }
                case 234: {
                    offset = 12;
                    break;
                }
                case 235: {
                    offset = 141;
                    break;
                }
                case 236: {
                    offset = 51;
                    break;
                }
                case 237: {
                    offset = 20;
                    break;
                }
                case 238: {
                    offset = 126;
                    break;
                }
                case 239: {
                    offset = 147;
                    break;
                }
                case 240: {
                    offset = 19;
                    break;
                }
                case 241: {
                    offset = 227;
                    break;
                }
                case 242: {
                    offset = 49;
                    break;
                }
                case 243: {
                    offset = 14;
                    break;
                }
                case 244: {
                    offset = 32;
                    break;
                }
                case 245: {
                    offset = 76;
                    break;
                }
                case 246: {
                    offset = 247;
                    break;
                }
                case 247: {
                    offset = 186;
                    break;
                }
                case 248: {
                    offset = 4;
                    break;
                }
                case 249: {
                    offset = 5;
                    break;
                }
                case 250: {
                    offset = 62;
                    break;
                }
                case 251: {
                    offset = 197;
                    break;
                }
                case 252: {
                    offset = 60;
                    break;
                }
                case 253: {
                    offset = 123;
                    break;
                }
                case 254: {
                    offset = 10;
                    break;
                }
                default: {
                    offset = 102;
                    break;
                }
            }
            // Subtracting the offset can go below zero, so 256 is added to keep the key in 0 to
            // 255. For example, a low key byte of 52 (from keyBits 0x1234) with an offset of 60
            // gives -8, then 248.
            int evenKey = (keyBits & 0xFF) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The odd-position key starts from bits 8 to 15 of keyBits, with the same offset and
            // the same wrap. For example, keyBits 0x1234 gives 0x12, which is 18, and an offset of
            // 60 makes -42, then 214.
            int oddKey = (((keyBits & 0xFFFF) >>> 8) - offset);
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions each run their own rolling key
            for (int position = 0; position < charArray.length; position++) {
                final char c = charArray[position];
                if (position % 2 == 0) {
                    // XOR with the current key decodes the char in place. The decoded char, not
                    // the encoded one, then feeds the next key, so every later char at this parity
                    // depends on all earlier ones.
                    charArray[position] = (char)(c ^ evenKey);
                    // The key is rotated right by 3 within 8 bits and mixed with the decoded char,
                    // and the 0xFF mask drops any higher char bits. For example, key 0x01 rotates
                    // to 0x20, and decoding 'A' (0x41) then gives a next key of 0x61.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ charArray[position]) & 0xFF;
                } else {
                    charArray[position] = (char)(c ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ charArray[position]) & 0xFF;
                }
            }
            // Interned, so equal decoded strings share one instance, and the cache slot is never
            // empty again for this index.
            PacketWrapper.stringCache[index] = new String(charArray).intern();
        }
        return PacketWrapper.stringCache[index];
    }

    // Decodes the member name in the slot packed into the upper bits and returns the slot
    private static int decodeName(final long packed) {
        // The top 18 bits of packed give the slot. For example, a packed value of 2L << 46 names
        // slot 2. The slot must be below 4, the size initCaches gives both caches.
        final int slot = (int)(packed >>> 46);
        // A slot that is already decoded is returned at once, and the remaining bits of packed are
        // ignored.
        if (PacketWrapper.nameCache[slot] != null) {
            return slot;
        }
        final Object raw = PacketWrapper.memberCache[slot];
        // Bits 42 to 47 select one of 64 offsets from the switch below.
        final int selector = (int)(packed >>> 42 & 0x3FL);
        int offset;
        // Cases 0 to 62 each have an offset. 63, the only value left in six bits, takes the
        // default.
        switch (selector) {
            case 0: {
                offset = 44;
                break;
            }
            case 1: {
                offset = 23;
                break;
            }
            case 2: {
                offset = 62;
                break;
            }
            case 3: {
                offset = 12;
                break;
            }
            case 4: {
                offset = 54;
                break;
            }
            case 5: {
                offset = 41;
                break;
            }
            case 6: {
                offset = 16;
                break;
            }
            case 7: {
                offset = 58;
                break;
            }
            case 8: {
                offset = 57;
                break;
            }
            case 9: {
                offset = 53;
                break;
            }
            case 10: {
                offset = 35;
                break;
            }
            case 11: {
                offset = 2;
                break;
            }
            case 12: {
                offset = 13;
                break;
            }
            case 13: {
                offset = 63;
                break;
            }
            case 14: {
                offset = 50;
                break;
            }
            case 15: {
                offset = 10;
                break;
            }
            case 16: {
                offset = 51;
                break;
            }
            case 17: {
                offset = 7;
                break;
            }
            case 18: {
                offset = 39;
                break;
            }
            case 19: {
                offset = 49;
                break;
            }
            case 20: {
                offset = 24;
                break;
            }
            case 21: {
                offset = 25;
                break;
            }
            case 22: {
                offset = 33;
                break;
            }
            case 23: {
                offset = 61;
                break;
            }
            case 24: {
                offset = 42;
                break;
            }
            case 25: {
                offset = 38;
                break;
            }
            case 26: {
                offset = 0;
                break;
            }
            case 27: {
                offset = 11;
                break;
            }
            case 28: {
                offset = 43;
                break;
            }
            case 29: {
                offset = 18;
                break;
            }
            case 30: {
                offset = 48;
                break;
            }
            case 31: {
                offset = 4;
                break;
            }
            case 32: {
                offset = 26;
                break;
            }
            case 33: {
                offset = 19;
                break;
            }
            case 34: {
                offset = 27;
                break;
            }
            case 35: {
                offset = 56;
                break;
            }
            case 36: {
                offset = 37;
                break;
            }
            case 37: {
                offset = 32;
                break;
            }
            case 38: {
                offset = 36;
                break;
            }
            case 39: {
                offset = 47;
                break;
            }
            case 40: {
                offset = 5;
                break;
            }
            case 41: {
                offset = 30;
                break;
            }
            case 42: {
                offset = 59;
                break;
            }
            case 43: {
                offset = 28;
                break;
            }
            case 44: {
                offset = 1;
                break;
            }
            case 45: {
                offset = 34;
                break;
            }
            case 46: {
                offset = 3;
                break;
            }
            case 47: {
                offset = 52;
                break;
            }
            case 48: {
                offset = 31;
                break;
            }
            case 49: {
                offset = 8;
                break;
            }
            case 50: {
                offset = 45;
                break;
            }
            case 51: {
                offset = 15;
                break;
            }
            case 52: {
                offset = 21;
                break;
            }
            case 53: {
                offset = 22;
                break;
            }
            case 54: {
                offset = 60;
                break;
            }
            case 55: {
                offset = 17;
                break;
            }
            case 56: {
                offset = 20;
                break;
            }
            case 57: {
                offset = 9;
                break;
            }
            case 58: {
                offset = 40;
                break;
            }
            case 59: {
                offset = 55;
                break;
            }
            case 60: {
                offset = 29;
                break;
            }
            case 61: {
                offset = 46;
                break;
            }
            case 62: {
                offset = 14;
                break;
            }
            default: {
                offset = 6;
                break;
            }
        }
        // Six 7-bit keys come from the low 42 bits, highest group first: key 0 from bits 35 to 41
        // and key 5 from bits 0 to 6. Each has the offset subtracted and is wrapped into 0 to 127.
        // For example, a group of 10 with an offset of 44 gives -34, then 94.
        final int[] keys = new int[6];
        for (int i = 0; i < 6; ++i) {
            int value = (int)(packed >>> 7 * (5 - i) & 0x7FL) - offset;
            if (value < 0) {
                value += 128;
            }
            keys[i] = value;
        }
        // The raw slot entry is cast to String, so this must run while memberCache still holds the
        // text for that slot and not a resolved Class or Method.
        final char[] charArray = ((String)raw).toCharArray();
        // The keys are applied in turn, repeating every six chars. A key of 0 ends the loop,
        // leaving that char and every later one as it was.
        for (int j = 0; j < charArray.length; ++j) {
            final int mask = keys[j % keys.length];
            if (mask == 0) {
                break;
            }
            charArray[j] ^= (char)mask;
        }
        // Stored without interning. loadClass and resolveMethod later read it by the returned
        // slot.
        PacketWrapper.nameCache[slot] = new String(charArray);
        return slot;
    }

    
    /**
     * Allocates both four-slot caches and puts a String in each memberCache slot, which marks
     * every slot as not yet resolved for loadClass and resolveMethod. Calling it again would drop
     * every resolved Class or Method and every decoded name.
     */
    private static void initCaches() {
        PacketWrapper.nameCache = new String[4];
        PacketWrapper.memberCache = new Object[4];
        PacketWrapper.memberCache[0] = "";
        PacketWrapper.memberCache[1] = "";
        PacketWrapper.memberCache[2] = "";
        PacketWrapper.memberCache[3] = "";
    }

    
    /**
     * Returns the Class for a packed slot id. On first use it loads the class by its decoded name
     * and caches the Class over the String in memberCache, so later calls skip Class.forName.
     */
    private static Class loadClass(final long packed) {
        Class<?> loaded = null;
        // The slot index comes from the cell 25 site, not from the bits of packed directly.
        final int slot = intFromLongSite(packed);
        final Object cached = PacketWrapper.memberCache[slot];
        try {
            if (cached instanceof String) {
                // Uses the name decodeName stored for this slot. If the slot was never decoded,
                // the name is null and Class.forName throws NullPointerException, which the catch
                // below handles like a missing class.
                loaded = Class.forName(PacketWrapper.nameCache[slot]);
                PacketWrapper.memberCache[slot] = loaded;
                return loaded;
            }
        }
        catch (Exception thrown) {
            // Only the exception's toString survives, and the original is not attached as the
            // cause.
            throw new RuntimeException(thrown.toString());
        }
        // Entries that are not Strings are cast to Class. This cast sits outside the try, so a
        // slot holding a Method would throw ClassCastException unwrapped.
        loaded = (Class)cached;
        return loaded;
    }

    
    /**
     * Returns a new one-element array holding o.
     */
    private static Object[] wrapArgs(final Object o) {
        return new Object[] { o };
    }

    
    /**
     * Scans clazz's own declared methods, of any access and none inherited. A method matches on
     * name, exact return type, parameter count and each parameter type compared by identity.
     * Returns the first match in getDeclaredMethods order, which the platform leaves unspecified,
     * or null. A subtype does not match: a method returning String is not found when returnType is
     * Object.
     */
    private static Method findDeclaredMethod(final Class<?> clazz, final String name, final Class<?> returnType, final int paramCount, final Class<?>[] paramTypes) {
        final Method[] declaredMethods = clazz.getDeclaredMethods();
        for (int length = declaredMethods.length, i = 0; i < length; ++i) {
            final Method method = declaredMethods[i];
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                final Class<?>[] parameterTypes = method.getParameterTypes();
                // Checking the count first keeps paramTypes[j] in range for the found method. The
                // caller's paramTypes must hold at least paramCount entries.
                if (parameterTypes.length == paramCount) {
                    // Acts as a boolean: 1 until some parameter type differs.
                    int matches = 1;
                    for (int j = 0; j < paramCount; ++j) {
                        if (parameterTypes[j] != paramTypes[j]) {
                            matches = 0;
                            break;
                        }
                    }
                    if (matches != 0) {
                        return method;
                    }
                }
            }
        }
        return null;
    }

    
    /**
     * Searches clazz through the cell 26 site, then each interface clazz directly lists, in
     * getInterfaces order, through the cell 27 site. Superclasses and the superinterfaces of those
     * interfaces are not searched here. Returns null when nothing matches.
     */
    private static Method findMethod(final Class<?> clazz, final String name, final Class<?> returnType, final int paramCount, final Class<?>[] paramTypes) {
        final Method found = findMethodSite(clazz, name, returnType, paramCount, paramTypes);
        if (found != null) {
            return found;
        }
        final Class<?>[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                final Method foundInInterface = findMethodSite2(interfaces[i], name, returnType, paramCount, paramTypes);
                if (foundInInterface != null) {
                    return foundInInterface;
                }
            }
        }
        return null;
    }

    
    /**
     * Turns a packed slot id into a Method. On first use it parses the decoded descriptor and
     * caches the found Method over the String in memberCache, so later calls return the cached
     * Method. When no class or interface on either search path has a match, it throws a
     * RuntimeException naming the owner, return type, method name and parameters.
     */
    private static Method resolveMethod(final long packed) {
        final int slot = intFromLongSite2(packed);
        final Object cached = PacketWrapper.memberCache[slot];
        if (cached instanceof String) {
            // '\b'-separated: owner id, method name, parameter type ids, then the return type id
            final String descriptor = PacketWrapper.nameCache[slot];
            int start = descriptor.indexOf(8);
            // The owner id is the base-36 text before the first separator, and the cell 29 site
            // turns the parsed long into a Class. For example, "1z" parses to 71.
            final Class owner = classFromLongSite(Long.parseLong(descriptor.substring(0, start), 36));
            start++;
            final int nameEnd = descriptor.indexOf(8, start);
            final String methodName = descriptor.substring(start, nameEnd);
            // Counts the separators after the name. Every type id, including the last one for the
            // return type, must be followed by one. For example, a name followed by A, B and R,
            // each ending in a separator, gives a typeCount of 3 and a paramCount of 2.
            int typeCount = -1;
            int search = nameEnd;
            do {
                ++typeCount;
                ++search;
            } while ((search = descriptor.indexOf(8, search)) > -1);
            // The last id is the return type, so there is one parameter fewer. A descriptor with
            // no ids after the name gives -1, and the array allocation throws
            // NegativeArraySizeException.
            final int paramCount = typeCount - 1;
            final Class[] paramTypes = new Class[paramCount];
            Class returnType = null;
            int from = nameEnd + 1;
            for (int i = 0; i < typeCount; ++i) {
                final int end = descriptor.indexOf(8, from);
                // Every id is parsed into returnType, and the first paramCount ids are also copied
                // into paramTypes. After the loop, returnType holds the class of the last id.
                returnType = classFromLongSite2(Long.parseLong(descriptor.substring(from, end), 36));
                if (i < paramCount) {
                    paramTypes[i] = returnType;
                }
                from = end + 1;
            }
            // First search: current walks from owner up through its superclasses, asking the cell
            // 31 site for a match at each level. The first hit is cached and returned.
            Class current = owner;
            while (true) {
                final Method found = findMethodSite3(current, methodName, returnType, paramCount, paramTypes);
                if (found != null) {
                    PacketWrapper.memberCache[slot] = found;
                    return found;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searchedClass = current;
                // When the superclass chain ends, the walk moves to the class the cell 32 site
                // gives for a fixed id. It stops if that is the class just searched, so the same
                // class is not searched twice in a row.
                if ((current = current.getSuperclass()) == null) {
                    current = classFromLongSite3(98068205108047L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }
            // Second search: for each class on owner's chain, the interfaces it lists directly are
            // checked through the cell 33 site. When a chain ends, the walk continues with the
            // class from the cell 34 site. It ends only on a match or when the class-name test at
            // the loop's end succeeds.
            Class searched = owner;
            while (true) {
                final Class[] interfaces = searched.getInterfaces();
                if (interfaces != null) {
                    for (int j = 0; j < interfaces.length; ++j) {
                        final Method found = findMethodSite4(interfaces[j], methodName, returnType, paramCount, paramTypes);
                        if (found != null) {
                            PacketWrapper.memberCache[slot] = found;
                            return found;
                        }
                    }
                }
                if (searched.getName().equals("")) {
                    break;
                }
                if ((searched = searched.getSuperclass()) == null) {
                    searched = classFromLongSite4(98068205108047L);
                }
            }
            // The failure text lists the owner, return type and method name, then the parameter
            // type names inside parentheses.
            final StringBuffer sb = new StringBuffer();
            sb.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');
            int k = 0;
            while (k < paramCount) {
                sb.append(paramTypes[k].getName());
                if (++k < paramCount) {
                    sb.append("");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method)cached;
    }

    
    /**
     * Has the shape of an invokedynamic bootstrap method: lookup, call name, call site type and
     * one extra String. The String is decoded and split into an invoke opcode, an owner class
     * name, a member name and a method descriptor. The member is found through lookup, adapted to
     * the call site type and returned inside a ConstantCallSite, so a site never changes target
     * once linked. Any failure becomes a BootstrapMethodError without a cause.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType methodType, final String encoded) {
        try {
            // Both the data and the separator pass through decodeHexString, whose output depends
            // on the calling method's name. Renaming bootstrap would therefore change every
            // decoded field.
            final String[] parts = decodeHexString(encoded, 52018092).split(decodeHexString("", 676783995));
            // Integer.valueOf throws NumberFormatException for a non-numeric field, and the outer
            // catch turns it into a BootstrapMethodError.
            final int opcode = Integer.valueOf(parts[0]);
            final String ownerName = parts[1];
            final String memberName = parts[2];
            final String descriptor = parts[3];
            Object holder;
            try {
                final ClassLoader classLoader = PacketWrapper.class.getClassLoader();
                final Class owner = Class.forName(ownerName);
                // The descriptor is resolved with this class's loader, so every type it names must
                // be visible to that loader.
                final MethodType memberType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle methodHandle;
                // JVM invoke opcodes: 182 virtual, 185 interface, 184 static
                switch (opcode) {
                    case 182:
                    case 185: {
                        // Interface calls use findVirtual too, since it accepts an interface as
                        // owner. Asking for a static member with 182 or 185 makes the lookup
                        // throw.
                        methodHandle = lookup.findVirtual(owner, memberName, memberType);
                        break;
                    }
                    case 184: {
                        methodHandle = lookup.findStatic(owner, memberName, memberType);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                // asType adapts the found handle to the exact call site type, boxing or casting
                // where needed. A type that cannot be adapted throws WrongMethodTypeException,
                // which becomes a BootstrapMethodError here.
                final MethodHandle asType = methodHandle.asType(methodType);
                final Class holderClass = Class.forName(decodeHexString("", 993835589));
                final Class handleClass = Class.forName(decodeHexString("", 253615288));
                // The handle is not used directly. It goes to a constructor of a reflectively
                // loaded class and is handed to a method of that instance. The handle placed in
                // the call site is the one a no-argument method of the holder returns.
                holder = holderClass.getConstructor(handleClass).newInstance(asType);
                holderClass.getMethod(decodeHexString("", -789995888), handleClass).invoke(holder, asType);
            }
            catch (Throwable t) {
                // The cause is dropped, so the error reported to the linker does not say which
                // step failed.
                throw new BootstrapMethodError();
            }
            final Method method = holder.getClass().getMethod(decodeHexString("", 790622635));
            return new ConstantCallSite((MethodHandle)method.invoke(holder));
        }
        catch (Throwable t2) {
            throw new BootstrapMethodError();
        }
    }

    // The calling method's name is part of the key
    private static String decodeHexString(final String s, int seed) {
        // parseHexBinary needs an even number of hex digits and throws IllegalArgumentException
        // otherwise.
        final byte[] bytes = DatatypeConverter.parseHexBinary(s);
        // Stack frame 1 is the direct caller, so its name's hash enters every key. Renaming the
        // caller, or moving the call into another helper, changes every output byte.
        final String methodName = new Throwable().getStackTrace()[1].getMethodName();
        final int hashCode = methodName.hashCode();
        for (int i = 0; i < bytes.length; ++i) {
            byte b;
            // A 28-entry key byte cycles by position. For the non-negative i used here, i % 28
            // stays in 0 to 27, so the default case is never reached.
            switch (i % 28) {
                case 0: {
                    b = -105;
                    break;
                }
                case 1: {
                    b = -61;
                    break;
                }
                case 2: {
                    b = 18;
                    break;
                }
                case 3: {
                    b = 96;
                    break;
                }
                case 4: {
                    b = -23;
                    break;
                }
                case 5: {
                    b = -79;
                    break;
                }
                case 6: {
                    b = 87;
                    break;
                }
                case 7: {
                    b = 78;
                    break;
                }
                case 8: {
                    b = -61;
                    break;
                }
                case 9: {
                    b = -31;
                    break;
                }
                case 10: {
                    b = 127;
                    break;
                }
                case 11: {
                    b = 18;
                    break;
                }
                case 12: {
                    b = -119;
                    break;
                }
                case 13: {
                    b = 49;
                    break;
                }
                case 14: {
                    b = -1;
                    break;
                }
                case 15: {
                    b = -71;
                    break;
                }
                case 16: {
                    b = -105;
                    break;
                }
                case 17: {
                    b = -14;
                    break;
                }
                case 18: {
                    b = -53;
                    break;
                }
                case 19: {
                    b = 35;
                    break;
                }
                case 20: {
                    b = 19;
                    break;
                }
                case 21: {
                    b = -39;
                    break;
                }
                case 22: {
                    b = 97;
                    break;
                }
                case 23: {
                    b = -95;
                    break;
                }
                case 24: {
                    b = 66;
                    break;
                }
                case 25: {
                    b = 106;
                    break;
                }
                case 26: {
                    b = 56;
                    break;
                }
                case 27: {
                    b = -19;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int rotation = 28;
            // The loop runs seed % 3 times, from 0 to 2, and not at all for a negative seed, since
            // the remainder is then zero or negative. For example, a seed of 5 runs twice. Each
            // round XORs the caller's hash into seed.
            for (int round = 0; round < seed % 3; round++) {
                seed ^= hashCode;
                // Rotates rotation right by round bits. Round 0 leaves 28, so b is XORed with 27
                // and rotation becomes 29. Round 1 turns 29 into 0x8000000E, b takes the low byte
                // of 0x8000000D (0x0D), and rotation becomes 0x8000000F.
                rotation = rotation >>> round | rotation << -round;
                b ^= rotation - 1;
                rotation++;
            }
            // Only the low byte of b ^ rotation ^ seed is applied. With zero rounds, that is b ^
            // 28 ^ seed.
            bytes[i] ^= (byte)(b ^ (rotation ^ seed));
        }
        // new String(byte[]) decodes with the platform default charset, so bytes outside ASCII can
        // give different text on different machines.
        return new String(bytes);
    }

    
    /**
     * The unchecked cast lets any Throwable be thrown where only a RuntimeException return is
     * declared. The return type lets callers write throw rethrow(t), but the method never returns
     * normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    static {
        // Call sites are prepared before anything else. A failure here aborts class
        // initialization, and the JVM then reports NoClassDefFoundError on every later use of the
        // class.
        initCallSites();
        // Holds the decoded entries of both encoded sources in order. Together the two sources
        // must yield at most four chunks, or the write past the end throws.
        final String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        // The first chunk's length is set here rather than read from the text, so the text begins
        // directly with chunk data.
        char chunkLength = '\u001d';
        int position = -1;
        // The cell 2 site runs with 0 before any string is decoded.
        runIntVoid(0);
        // Decodes the packed string table chunk by chunk; each chunk is prefixed by its length
        chunks:
        while (true) {
            // Chunks from the first source decode with seed 169, and those from the second with
            // 243.
            int seed = 169;
            // Skips the length char before the chunk. Starting from -1, this lands on 0 for the
            // very first chunk.
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            // -1 marks the first source and 0 the second. The switch below uses it to decide where
            // the next chunk comes from.
            int pass = -1;
            while (true) {
                final int currentPass = pass;
                final char[] chars = chunk.toCharArray();
                final int limit = chars.length;
                final int chunkSeed = seed;
                int index = 0;
                // A chunk must hold at least one char. With exactly one char, the end test waits
                // until that char is decoded. With none, chars[0] throws.
                boolean checkEnd = limit > 1;
                while (true) {
                    if (checkEnd) {
                        if (limit <= index) {
                            final String value = new String(chars).intern();
                            // Both branches store the finished chunk and read the next length if
                            // text remains. Otherwise the first source switches to the second, and
                            // the second publishes the table.
                            switch (currentPass) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    // stringTable and stringCache are final and assigned only
                                    // here. They are therefore set exactly once, and only after
                                    // every chunk of both sources has been decoded.
                                    stringTable = decoded;
                                    stringCache = new String[4];
                                    break chunks;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue chunks;
                                    }
                                    // The first source is exhausted: the second source starts with
                                    // a chunk length of 19 and a position of -1, and the code
                                    // below then begins its first chunk.
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0013';
                                    position = -1;
                                    break;
                            }
                            // Sets up the next second-source chunk with seed 243, skipping its
                            // length char. pass 0 sends its result to the publishing branch above.
                            seed = 243;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            pass = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int mixSeed = chunkSeed;
                    int target = index;
                    while (true) {
                        final char ch = chars[target];
                        int mask;
                        // Each char is XORed with the seed and a mask chosen by its position
                        // modulo 7. For example, with seed 169 the char at index 0 is XORed with
                        // 169 ^ 250, which is 83.
                        switch (index % 7) {
                            case 0: {
                                mask = 250;
                                break;
                            }
                            case 1: {
                                mask = 220;
                                break;
                            }
                            case 2: {
                                mask = 29;
                                break;
                            }
                            case 3: {
                                mask = 40;
                                break;
                            }
                            case 4: {
                                mask = 137;
                                break;
                            }
                            case 5: {
                                mask = 58;
                                break;
                            }
                            default: {
                                mask = 23;
                                break;
                            }
                        }
                        chars[target] = (char)(ch ^ (mixSeed ^ mask));
                        index++;
                        // With a nonzero seed, as both sources use, one char is decoded per pass,
                        // and the end test runs again before the next char.
                        if (chunkSeed != 0) {
                            checkEnd = true;
                            break;
                        }
                        mixSeed = chunkSeed;
                        target = chunkSeed;
                    }
                }
            }
        }
    }

    
    /**
     * Links the ()void site in cell 0 on first use and invokes it. A LinkageError raised while
     * linking is stored in the cell, so every later call rethrows that same error instead of
     * linking again.
     */
    private static void initCallSites() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(0, null, keep);
            }
        }
        try {
            // get() throws the stored LinkageError if linking failed. Otherwise the site's target
            // is invoked with invokeExact, which needs the call's shape, here no arguments and no
            // result, to match the linked type exactly.
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            target.invokeExact();
        }
        catch (Throwable t) {
            // pass throws the caught Throwable unchanged, as rethrow does.
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * Finds, once, a static method of this class with the bootstrap shape from bootstrapType, and
     * caches the handle in cell 1. Every other cell links through this handle, so a stored failure
     * here makes all later linking fail.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PacketWrapper.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                // Reflective failures are converted by failure into the matching LinkageError
                // before being stored, since a cell keeps only LinkageErrors.
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(1, null, keep);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    
    /**
     * (Lookup, String, MethodType, String) returning Object, the same parameter list bootstrap
     * declares.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] array = new Class[4];
        array[0] = MethodHandles.Lookup.class;
        array[1] = String.class;
        array[2] = MethodType.class;
        array[3] = String.class;
        return MethodType.methodType(Object.class, array);
    }

    
    /**
     * The ()void type the cell 0 site is linked with.
     */
    private static MethodType voidType() {
        return MethodType.methodType(Void.TYPE, new Class[0]);
    }

    
    /**
     * Same link-once pattern as initCallSites, for an (int)void site in cell 2. n is passed to
     * invokeExact as a primitive int, matching intToVoidType.
     */
    private static void runIntVoid(final int n) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", intToVoidType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(2, null, keep);
            }
        }
        try {
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            target.invokeExact(n);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * (int)void, used by cells 2 and 13.
     */
    private static MethodType intToVoidType() {
        final Class<?>[] array = new Class[1];
        array[0] = Integer.TYPE;
        return MethodType.methodType(Void.TYPE, array);
    }

    
    /**
     * Cell 3, type ()int. The constructor uses the result as its check value. The (int) cast on
     * invokeExact is part of the call shape and must stay int to match voidToIntType.
     */
    private static int callIntNoArgs() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", voidToIntType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(3, null, keep);
            }
        }
        try {
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            return (int)target.invokeExact();
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * ()int, used by cells 3 and 23.
     */
    private static MethodType voidToIntType() {
        return MethodType.methodType(Integer.TYPE, new Class[0]);
    }

    
    /**
     * Cell 4, type (Object)IllegalArgumentException, and the constructor throws whatever it
     * returns. o is declared as Object because invokeExact takes the argument's static type, so a
     * narrower declared type would not match the linked type.
     */
    private static IllegalArgumentException wrapIllegalFirst(final Object o) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIllegalArgumentType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(4, null, keep);
            }
        }
        try {
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            return (IllegalArgumentException)target.invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * (Object)IllegalArgumentException, shared by cells 4, 8, 12, 14 and 24.
     */
    private static MethodType objectToIllegalArgumentType() {
        final Class<?>[] array = new Class[1];
        array[0] = Object.class;
        return MethodType.methodType(IllegalArgumentException.class, array);
    }

    
    /**
     * Cell 5, type (Object)Object[]. Its array is the argument list for the reflective message
     * call on the null-container path.
     */
    private static Object[] castObjectArray(final Object o) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(5, null, keep);
            }
        }
        try {
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            return (Object[])target.invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * (Object)Object[], shared by cells 5, 9, 16 and 20.
     */
    private static MethodType objectToObjectArrayType() {
        final Class<?>[] array = new Class[1];
        array[0] = Object.class;
        return MethodType.methodType(Object[].class, array);
    }

    
    /**
     * Cell 6, type (int,int)String. The constructor passes it an id and key pair for the
     * null-container message.
     */
    private static String lookupStringSite(final int n, final int n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(6, null, keep);
            }
        }
        try {
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            return (String)target.invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * (int,int)String, shared by cells 6, 10, 17 and 21.
     */
    private static MethodType intIntToStringType() {
        final Class<?>[] array = new Class[2];
        array[0] = Integer.TYPE;
        array[1] = Integer.TYPE;
        return MethodType.methodType(String.class, array);
    }

    
    /**
     * Cell 7, type (long)Method. Maps a packed long to the Method invoked for the null-container
     * message.
     */
    private static Method resolveMethodSite(final long n) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(7, null, keep);
            }
        }
        try {
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            return (Method)target.invokeExact(n);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * (long)Method, shared by cells 7, 11, 18 and 22.
     */
    private static MethodType longToMethodType() {
        final Class<?>[] array = new Class[1];
        array[0] = Long.TYPE;
        return MethodType.methodType(Method.class, array);
    }

    
    /**
     * Cell 8, same type as cell 4. It receives the error collected on the null-container path.
     */
    private static IllegalArgumentException wrapIllegalSecond(final Object o) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(8, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIllegalArgumentType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(8, null, keep);
            }
        }
        try {
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            return (IllegalArgumentException)target.invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * Cell 9. Supplies the argument array for the wrong-type message.
     */
    private static Object[] castObjectArray2(final Object o) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(9, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(9, null, keep);
            }
        }
        try {
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            return (Object[])target.invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * Cell 10. Supplies the string for the wrong-type message from its own id and key pair.
     */
    private static String lookupStringSite2(final int n, final int n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(10);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(10, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(10, null, keep);
            }
        }
        try {
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            return (String)target.invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * Cell 11. Supplies the Method invoked for the wrong-type message.
     */
    private static Method resolveMethodSite2(final long n) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(11);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(11, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(11, null, keep);
            }
        }
        try {
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            return (Method)target.invokeExact(n);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * Cell 12. Receives an IllegalArgumentException from the type check stage.
     */
    private static IllegalArgumentException wrapIllegalThird(final Object o) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(12);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(12, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIllegalArgumentType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(12, null, keep);
            }
        }
        try {
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            return (IllegalArgumentException)target.invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * Cell 13, type (int)void. Receives the incremented check value when AAC.getInstance() is
     * non-null.
     */
    private static void runIntVoid2(final int n) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(13);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(13, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", intToVoidType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(13, null, keep);
            }
        }
        try {
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            target.invokeExact(n);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * Cell 14. Receives an IllegalArgumentException from storing the packet or from the cell 13
     * call.
     */
    private static IllegalArgumentException wrapIllegalFourth(final Object o) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(14);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(14, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIllegalArgumentType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(14, null, keep);
            }
        }
        try {
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            return (IllegalArgumentException)target.invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * Cell 15, type (Object)PacketContainer. sendPacket passes this wrapper and sends whatever
     * container comes back.
     */
    private static PacketContainer packetFromObject(final Object o) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(15);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(15, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToPacketContainerType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(15, null, keep);
            }
        }
        try {
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            return (PacketContainer)target.invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * (Object)PacketContainer, shared by cells 15 and 19.
     */
    private static MethodType objectToPacketContainerType() {
        final Class<?>[] array = new Class[1];
        array[0] = Object.class;
        return MethodType.methodType(PacketContainer.class, array);
    }

    
    /**
     * Cell 16. Supplies the argument array for the sendPacket failure message.
     */
    private static Object[] castObjectArray3(final Object o) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(16);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(16, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(16, null, keep);
            }
        }
        try {
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            return (Object[])target.invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * Cell 17. Supplies the string for the sendPacket failure message.
     */
    private static String lookupStringSite3(final int n, final int n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(17);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(17, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(17, null, keep);
            }
        }
        try {
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            return (String)target.invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * Cell 18. Supplies the Method invoked for the sendPacket failure message.
     */
    private static Method resolveMethodSite3(final long n) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(18);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(18, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(18, null, keep);
            }
        }
        try {
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            return (Method)target.invokeExact(n);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * Cell 19. Supplies the container receivePacket hands to ProtocolLib.
     */
    private static PacketContainer packetFromObject2(final Object o) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(19);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(19, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToPacketContainerType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(19, null, keep);
            }
        }
        try {
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            return (PacketContainer)target.invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * Cell 20. Supplies the argument array for the receivePacket failure message.
     */
    private static Object[] castObjectArray4(final Object o) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(20);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(20, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToObjectArrayType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(20, null, keep);
            }
        }
        try {
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            return (Object[])target.invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * Cell 21. Supplies the string for the receivePacket failure message.
     */
    private static String lookupStringSite4(final int n, final int n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(21);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(21, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", intIntToStringType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(21, null, keep);
            }
        }
        try {
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            return (String)target.invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * Cell 22. Supplies the Method invoked for the receivePacket failure message.
     */
    private static Method resolveMethodSite4(final long n) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(22);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(22, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(22, null, keep);
            }
        }
        try {
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            return (Method)target.invokeExact(n);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * Cell 23, type ()int. getCheckValue maps a result of 0 to 74.
     */
    private static int callIntNoArgs2() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(23);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(23, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", voidToIntType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(23, null, keep);
            }
        }
        try {
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            return (int)target.invokeExact();
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * Cell 24. Receives an IllegalArgumentException from inside getCheckValue's try.
     */
    private static IllegalArgumentException wrapIllegalFifth(final Object o) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(24);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(24, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIllegalArgumentType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(24, null, keep);
            }
        }
        try {
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            return (IllegalArgumentException)target.invokeExact(o);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * Cell 25, type (long)int. loadClass uses the result as a slot index, so it must be below the
     * cache size of 4.
     */
    private static int intFromLongSite(final long n) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(25);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(25, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(25, null, keep);
            }
        }
        try {
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            return (int)target.invokeExact(n);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * (long)int, used by cells 25 and 28.
     */
    private static MethodType longToIntType() {
        final Class<?>[] array = new Class[1];
        array[0] = Long.TYPE;
        return MethodType.methodType(Integer.TYPE, array);
    }

    
    /**
     * Cell 26. The parameters are typed Object, Object, Object, int, Class[] to match
     * fiveArgsToMethodType exactly. findMethod passes the class, name and return type through the
     * three Object slots.
     */
    private static Method findMethodSite(final Object o, final Object o2, final Object o3, final int n, final Class[] array) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(26);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(26, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fiveArgsToMethodType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(26, null, keep);
            }
        }
        try {
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            return (Method)target.invokeExact(o, o2, o3, n, array);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * (Object,Object,Object,int,Class[])Method, shared by cells 26, 27, 31 and 33.
     */
    private static MethodType fiveArgsToMethodType() {
        final Class<?>[] array = new Class[5];
        array[0] = Object.class;
        array[1] = Object.class;
        array[2] = Object.class;
        array[3] = Integer.TYPE;
        array[4] = Class[].class;
        return MethodType.methodType(Method.class, array);
    }

    
    /**
     * Cell 27. Runs findMethod's per-interface search.
     */
    private static Method findMethodSite2(final Object o, final Object o2, final Object o3, final int n, final Class[] array) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(27);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(27, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fiveArgsToMethodType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(27, null, keep);
            }
        }
        try {
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            return (Method)target.invokeExact(o, o2, o3, n, array);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * Cell 28. Supplies the slot index for resolveMethod, which must also be below 4.
     */
    private static int intFromLongSite2(final long n) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(28);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(28, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(28, null, keep);
            }
        }
        try {
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            return (int)target.invokeExact(n);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * Cell 29, type (long)Class. resolveMethod passes it the owner id parsed from base 36.
     */
    private static Class classFromLongSite(final long n) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(29);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(29, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(29, null, keep);
            }
        }
        try {
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            return (Class)target.invokeExact(n);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * (long)Class, shared by cells 29, 30, 32 and 34.
     */
    private static MethodType longToClassType() {
        final Class<?>[] array = new Class[1];
        array[0] = Long.TYPE;
        return MethodType.methodType(Class.class, array);
    }

    
    /**
     * Cell 30. Resolves each parameter and return type id in resolveMethod.
     */
    private static Class classFromLongSite2(final long n) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(30);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(30, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(30, null, keep);
            }
        }
        try {
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            return (Class)target.invokeExact(n);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * Cell 31. Tests for a match at each class in resolveMethod's superclass walk.
     */
    private static Method findMethodSite3(final Object o, final Object o2, final Object o3, final int n, final Class[] array) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(31);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(31, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fiveArgsToMethodType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(31, null, keep);
            }
        }
        try {
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            return (Method)target.invokeExact(o, o2, o3, n, array);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * Cell 32. Supplies the class resolveMethod's superclass walk moves to when a chain ends.
     */
    private static Class classFromLongSite3(final long n) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(32);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(32, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(32, null, keep);
            }
        }
        try {
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            return (Class)target.invokeExact(n);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * Cell 33. Tests for a match at each interface in resolveMethod's second walk.
     */
    private static Method findMethodSite4(final Object o, final Object o2, final Object o3, final int n, final Class[] array) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(33);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(33, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", fiveArgsToMethodType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(33, null, keep);
            }
        }
        try {
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            return (Method)target.invokeExact(o, o2, o3, n, array);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * Cell 34. Supplies the class where resolveMethod's interface walk continues after a chain
     * ends.
     */
    private static Class classFromLongSite4(final long n) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(34);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(34, (CallSite)CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            }
            catch (LinkageError keep) {
                callSiteCache = CallSiteCache.keep(34, null, keep);
            }
        }
        try {
            final MethodHandle target = (MethodHandle)((CallSite)callSiteCache.get()).getTarget();
            return (Class)target.invokeExact(n);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    
    /**
     * One entry per cell, holding either a linked value or the LinkageError that linking raised;
     * both fields are final. Cells are indexed by the constant each helper passes, 0 to 34. Adding
     * a helper therefore needs a new index and a larger array.
     */
    private static final class CallSiteCache
    {
        /**
         * 35 slots, one per helper. A null slot means that helper has not linked yet.
         */
        static final AtomicReferenceArray<CallSiteCache> cells;
        /**
         * The CallSite or MethodHandle a helper linked. It is null when error is set.
         */
        final Object value;
        /**
         * Set when linking failed. get() rethrows this same instance on every call, so its stack
         * trace always points at the first failure.
         */
        final LinkageError error;
        
        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * compareAndSet fills only an empty cell. When two threads link the same site at once, the
         * first entry stored wins and both threads return it; the other thread's freshly linked
         * value is dropped.
         */
        static CallSiteCache keep(final int n, final Object o, final LinkageError linkageError) {
            CallSiteCache.cells.compareAndSet(n, null, new CallSiteCache(o, linkageError));
            return (CallSiteCache)CallSiteCache.cells.get(n);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Runs a bootstrap handle with arguments laid out as lookup, name, type, extra. The result
         * must be a CallSite whose target type equals array[2], the requested MethodType. A wrong
         * result kind or type is thrown as ClassCastException or WrongMethodTypeException, wrapped
         * in BootstrapMethodError. Errors pass through unwrapped.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Checking the type here means a helper's later invokeExact fails only if the
                // helper's own call shape differs from the type it asked for.
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * For a bootstrap that returns a plain value instead of a CallSite. The handle must take
         * at least two parameters with a Lookup first. Its result goes through
         * MethodHandles.identity for the class in array[2], which casts it to that class or throws
         * ClassCastException, wrapped as BootstrapMethodError.
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Maps a reflective lookup failure to the LinkageError the JVM raises for the same
         * problem. A LinkageError cause is returned as is. IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is ex's own cause when it has one, otherwise ex itself, so the original
            // reason stays reachable from the stored error.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        /**
         * The same unchecked rethrow as the outer rethrow. It is declared to return
         * RuntimeException so callers can write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
        
        static {
            cells = new AtomicReferenceArray<CallSiteCache>(35);
        }
    }
}
