/*
 * Wraps a ProtocolLib PacketContainer, checks in the constructor that it is non-null and of the
 * PacketType the subclass expects, and lets callers send it to a player as a server packet or
 * inject it as a client packet. Most internal calls go through private static site methods. Each
 * one links a CallSite through the bootstrap method on first use, caches it or its LinkageError in
 * one cell of a shared AtomicReferenceArray, and then calls its target with invokeExact. Error
 * texts come from reflectively resolved Methods and from a string table that the static
 * initializer fills and decryptString decodes on demand. All of this static state is shared by
 * every wrapper.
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
 * Subclasses pass the container together with the PacketType they expect. The base class stores
 * the container only after both checks pass, and the two public operations hand it to
 * ProtocolLib's protocol manager.
 */
public abstract class AbstractPacketWrapper {
    /**
     * Assigned once by the constructor after validation. getPacket returns this same reference, so
     * subclasses and callers work on one shared container.
     */
    protected PacketContainer packet;
    /**
     * A plain static array that only setStrings and getStrings touch. It is shared by all wrappers
     * and the static initializer never sets it.
     */
    private static String[] strings;
    /**
     * Assigned once, at the end of the static initializer, to the array of unscrambled chunks.
     * decryptString only reads entries from it, by index.
     */
    private static final String[] encryptedStrings;
    /**
     * Cache that runs parallel to encryptedStrings and is created with the same length 4. A null
     * slot means the entry has not been decoded yet, and decryptString fills it on first use.
     */
    private static final String[] decryptedStrings;
    /**
     * Each slot starts as an encoded String and is replaced in place by the resolved Class or
     * Method on first lookup. resolveClass and resolveMethod test each slot with instanceof String
     * to tell a first lookup from a cached one.
     */
    private static Object[] memberTable;
    /**
     * Decoded text for each memberTable slot, written by decodeMemberName. A non-null slot means
     * that entry is already decoded and decodeMemberName returns at once.
     */
    private static String[] memberNames;

    static {
        // Invokes the call site in cell 0 before anything else in the class initializer. The
        // Linkage cells and bootstrapHandle must therefore be usable this early.
        staticInitSite();
        // Collects unscrambled chunks in the order they appear. It is sized 4 to match
        // decryptedStrings, so the data may hold at most four chunks in total before the store at
        // decodedCount++ runs past the end.
        String[] decoded = new String[4];
        int decodedCount = 0;
        // Each block is a run of chunks. The first chunk's length is a constant, and every later
        // chunk is preceded by one char that gives its length; dataLength bounds this walk.
        String data = "";
        int dataLength = ""
                .length();
        // Invoked with null between setting up the first block and walking it. Its target is
        // whatever the bootstrap links for cell 2.
        staticStringsSite(null);
        // Length of the first chunk in the first block. Example: with 25, the first chunk is
        // data[0..25), the char at 25 gives the next length, and the next chunk starts at 26.
        char chunkLength = '\u0019';
        // Starts at -1 because the outer loop increments it before slicing, so the first chunk
        // begins at 0. Each later chunk begins one past the char that holds its length.
        int offset = -1;
        outer: while (true) {
            // XOR seed for chunks of the first block. It is reset to 19 on every continue outer,
            // and the code below switches to 227 for the second block.
            int seed = 19;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            // -1 marks the first block and sends it to the default branch of the switch below.
            // Stage 0 is set when the second block is loaded and routes its chunks to case 0,
            // which ends the initializer.
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int stageCopy = stage;
                // The chunk's chars are unscrambled in place in this array, and the finished array
                // becomes the stored string.
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkSeed = seed;
                int finished;
                // finished chooses between the two steps of the inner loop: 0 means XOR the char
                // at position, and 1 means test whether position has reached limit. A one-char
                // chunk starts with the XOR, while a longer chunk starts with the end test.
                if (charCount <= 1) {
                    finished = 0;
                } else {
                    finished = 1;
                }
                // Alternates one XOR step with one end test until every char of the chunk has been
                // processed.
                while (true) {
                    if (finished != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int seedCopy = chunkSeed;
                        limit = limitCopy;
                        // position has passed the last char, so the whole chunk is unscrambled. It
                        // is interned and stored before the next chunk is sliced.
                        if (limitCopy <= position) {
                            String value = new String(buffer).intern();
                            int limitAtEnd = limit;
                            switch (currentStage) {
                                // Second block. After storing the chunk, it reads the next length
                                // and breaks only out of the switch, so the code below slices the
                                // next chunk with seed 227. At the end of the data it publishes
                                // the table and leaves every loop.
                                case 0:
                                    decoded[decodedCount++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    // Both final arrays are assigned only here, once, when the
                                    // second block runs out. They share length 4, so index i
                                    // refers to the same entry in both.
                                    encryptedStrings = decoded;
                                    decryptedStrings = new String[4];
                                    break outer;
                                // First block. While data remains, it reads the next length and
                                // restarts the outer loop, which resets seed to 19 and stage to
                                // -1. When the block is exhausted, it loads the second block,
                                // resets the length and offset, and falls through to the re-slice
                                // below.
                                default:
                                    decoded[decodedCount++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    // First chunk length of the second block, playing the role
                                    // that 25 played for the first block; offset is reset to -1
                                    // for the same reason as before.
                                    chunkLength = '\u0016';
                                    offset = -1;
                                    break;
                            }
                            // Shared by both branches: slice the next chunk and set stage 0 so the
                            // next round follows the second block's rule.
                            seed = 227;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            stage = 0;
                            // Leaves the stepping loop so the middle loop rereads stage and
                            // restarts on the new chunk, taking chunkSeed from the updated seed.
                            break;
                        }
                        // The chunk is not finished, so go back and XOR the next char.
                        finished = 0;
                        continue;
                    }
                    // Working copies of the seed, buffer and index for the XOR step, which writes
                    // back into buffer.
                    int mixKey = chunkSeed;
                    char[] target = buffer;
                    int targetIndex = position;
                    // XOR each character with the chunk seed and a 7-step key cycle
                    while (true) {
                        char[] output = target;
                        int outputIndex = targetIndex;
                        int keyPart = mixKey;
                        char original = target[targetIndex];
                        int mask;
                        // The mask depends only on position % 7. Example: the char at position 9
                        // uses 9 % 7 = 2, so mask 186, and with seed 19 it is XORed with 19 ^ 186
                        // = 169.
                        switch (position % 7) {
                            case 0:
                                mask = 232;
                                break;
                            case 1:
                                mask = 42;
                                break;
                            case 2:
                                mask = 186;
                                break;
                            case 3:
                                mask = 242;
                                break;
                            case 4:
                                mask = 126;
                                break;
                            case 5:
                                mask = 70;
                                break;
                            default:
                                mask = 29;
                                break;
                        }
                        // XOR is its own inverse, so applying the same seed and mask cycle again
                        // would restore the stored chars.
                        output[outputIndex] = (char) (original ^ (keyPart ^ mask));
                        position++;
                        // Returns control to the end test after each char, so chars are processed
                        // one per round of the stepping loop.
                        if (chunkSeed != 0) {
                            finished = 1;
                            break;
                        }
                        mixKey = chunkSeed;
                        target = buffer;
                        targetIndex = chunkSeed;
                    }
                }
            }
        }
    }

    /**
     * Validates before storing: packet must be non-null and its getType() must equal type,
     * otherwise an IllegalArgumentException is thrown. Each exception passes through a call site
     * before it is thrown. Checked exceptions raised while building a message leave through
     * sneakyThrow, so the constructor declares none.
     */
    protected AbstractPacketWrapper(PacketContainer packet, PacketType type) {
        try {
            // If this site returns a non-null array, the null check is skipped and control jumps
            // straight to the type check through break checked, with container already set to
            // packet.
            String[] flags = (String[]) flagsSite();
            String[] flagsCopy = flags;
            PacketContainer container;
            // Labeled blocks stand in for if and else. break checked skips the null test, break
            // nonNull is the path for a non-null packet, and break failed leads to the rethrow of
            // the collected exception.
            checked: {
                nonNull: {
                    IllegalArgumentException failure;
                    failed: {
                        try {
                            container = packet;
                            if (flagsCopy != null) {
                                break checked;
                            }
                            // Path for a non-null packet. Falling past this if means packet is
                            // null, and the message for that case is built below.
                            if (container != null) {
                                break nonNull;
                            }
                        } catch (IllegalArgumentException e1) {
                            try {
                                throw nullCheckRethrowSite(e1);
                            } catch (IllegalArgumentException e2) {
                                failure = e2;
                                break failed;
                            }
                        }
                        try {
                            // Builds the null-packet text. Two ints go to one site, its result is
                            // wrapped into an argument array by a second site, and a third site
                            // turns the long handle into a Method that is invoked statically with
                            // those arguments.
                            Object[] args = (Object[]) nullMessageArgsSite(nullMessageSite(25919, 23714));
                            Method method = nullMessageMethodSite(262562577388749L);
                            String message;
                            try {
                                // Method.invoke wraps whatever the target throws in
                                // InvocationTargetException. Unwrapping it keeps the original
                                // exception, which the outer catch passes on even when it is
                                // checked.
                                message = (String) method.invoke(null, args);
                            } catch (InvocationTargetException e1) {
                                throw e1.getTargetException();
                            }
                            // Thrown and caught by the next catch, so both ways of failing share
                            // the failure variable and the rethrow site.
                            throw new IllegalArgumentException(message);
                        } catch (IllegalArgumentException e1) {
                            failure = e1;
                        }
                    }
                    // Every route out of the failed block ends here. Callers see the exception
                    // returned by this site, not necessarily the one passed in.
                    throw nullRethrowSite(failure);
                }
                // Reached only through break nonNull, after the packet was seen to be non-null.
                container = packet;
            }
            try {
                // Guava's Objects.equal treats two nulls as equal, so a container whose getType()
                // is null passes only when type is also null.
                if (!Objects.equal(container.getType(), type)) {
                    // The message is the packet's underlying handle, then the looked-up text, then
                    // the expected type, joined in that order.
                    StringBuilder builder = new StringBuilder().append((Object) packet.getHandle());
                    Object[] args = (Object[]) typeMessageArgsSite(typeMessageSite(25916, -11975));
                    Method method = typeMessageMethodSite(262562577388749L);
                    String message;
                    try {
                        message = (String) method.invoke(null, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    throw new IllegalArgumentException(builder.append(message).append(type).toString());
                }
            } catch (IllegalArgumentException e) {
                // As in the null case, the type-mismatch exception goes through a site before it
                // is thrown.
                throw typeRethrowSite(e);
            }
            try {
                // Assigned only after the checks above have passed, so no wrapper keeps a
                // container that failed them.
                this.packet = packet;
                // If the imported class's static getStrings returns null, a new five-slot array is
                // passed to a void site. The rest of the constructor does not depend on the
                // outcome.
                if (AAC.getStrings() == null) {
                    initStringsSite(new String[5]);
                }
                return;
            } catch (IllegalArgumentException e) {
                throw assignRethrowSite(e);
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Returns the same container reference that the constructor stored, with no copy.
     */
    public PacketContainer getPacket() {
        return packet;
    }

    /**
     * Passes the container returned by a site that takes this wrapper to ProtocolLib's
     * sendServerPacket for the player. A RuntimeException from the send is replaced by a new one
     * that carries a looked-up message and keeps the original as its cause.
     */
    public void sendPacket(Player player) {
        try {
            try {
                ProtocolLibrary.getProtocolManager().sendServerPacket(player, sendContainerSite(this));
                return;
            } catch (RuntimeException exception) {
                Object[] args = (Object[]) sendMessageArgsSite(sendMessageSite(25917, 18619));
                Method method = sendMessageMethodSite(262562577388749L);
                String message;
                try {
                    message = (String) method.invoke(null, args);
                } catch (InvocationTargetException e1) {
                    throw e1.getTargetException();
                }
                throw new RuntimeException(message, exception);
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Same shape as sendPacket, but it injects the container as if the player had sent it.
     * recieveClientPacket is the name as the library spells it.
     */
    public void receivePacket(Player player) {
        try {
            try {
                ProtocolLibrary.getProtocolManager().recieveClientPacket(player, receiveContainerSite(this));
                return;
            } catch (Exception exception) {
                Object[] args = (Object[]) receiveMessageArgsSite(receiveMessageSite(25918, 848));
                Method method = receiveMessageMethodSite(262562577388749L);
                String message;
                try {
                    message = (String) method.invoke(null, args);
                } catch (InvocationTargetException e1) {
                    throw e1.getTargetException();
                }
                throw new RuntimeException(message, exception);
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Stores the caller's array reference as it is, so later changes to that array show through
     * getStrings.
     */
    public static void setStrings(String[] strings) {
        AbstractPacketWrapper.strings = strings;
    }

    /**
     * May return null if setStrings has never been called, since the static initializer does not
     * set this field.
     */
    public static String[] getStrings() {
        return strings;
    }

    /**
     * Returns its argument unchanged.
     */
    private static IllegalArgumentException passException(IllegalArgumentException e) {
        return e;
    }

    // Decrypts and caches an entry of the string table
    private static String decryptString(int id, int key) {
        // XOR with 0x653c turns an id into a table index, and & 0xffff keeps only 16 bits. The
        // index must still be below the table length 4; the ids 25916 to 25919 passed to the
        // message sites map to 0 to 3.
        int index = (id ^ 0x653c) & 0xffff;
        // Each index is decoded once. Later calls return the cached, interned string without
        // touching encryptedStrings.
        if (decryptedStrings[index] == null) {
            char[] chars = encryptedStrings[index].toCharArray();
            int seed;
            // The low 8 bits of the stored string's first char choose the base, which is shared by
            // both running keys. Each value from 0 to 254 has its own case and 255 falls to
            // default. An empty stored string fails at chars[0].
            switch (chars[0] & 0xff) {
                case 0:
                    seed = 229;
                    break;
                case 1:
                    seed = 230;
                    break;
                case 2:
                    seed = 236;
                    break;
                case 3:
                    seed = 193;
                    break;
                case 4:
                    seed = 86;
                    break;
                case 5:
                    seed = 192;
                    break;
                case 6:
                    seed = 59;
                    break;
                case 7:
                    seed = 109;
                    break;
                case 8:
                    seed = 88;
                    break;
                case 9:
                    seed = 160;
                    break;
                case 10:
                    seed = 66;
                    break;
                case 11:
                    seed = 139;
                    break;
                case 12:
                    seed = 216;
                    break;
                case 13:
                    seed = 9;
                    break;
                case 14:
                    seed = 181;
                    break;
                case 15:
                    seed = 99;
                    break;
                case 16:
                    seed = 215;
                    break;
                case 17:
                    seed = 27;
                    break;
                case 18:
                    seed = 148;
                    break;
                case 19:
                    seed = 113;
                    break;
                case 20:
                    seed = 222;
                    break;
                case 21:
                    seed = 76;
                    break;
                case 22:
                    seed = 140;
                    break;
                case 23:
                    seed = 100;
                    break;
                case 24:
                    seed = 129;
                    break;
                case 25:
                    seed = 15;
                    break;
                case 26:
                    seed = 104;
                    break;
                case 27:
                    seed = 36;
                    break;
                case 28:
                    seed = 189;
                    break;
                case 29:
                    seed = 219;
                    break;
                case 30:
                    seed = 159;
                    break;
                case 31:
                    seed = 146;
                    break;
                case 32:
                    seed = 103;
                    break;
                case 33:
                    seed = 225;
                    break;
                case 34:
                    seed = 246;
                    break;
                case 35:
                    seed = 4;
                    break;
                case 36:
                    seed = 252;
                    break;
                case 37:
                    seed = 21;
                    break;
                case 38:
                    seed = 72;
                    break;
                case 39:
                    seed = 238;
                    break;
                case 40:
                    seed = 186;
                    break;
                case 41:
                    seed = 101;
                    break;
                case 42:
                    seed = 14;
                    break;
                case 43:
                    seed = 127;
                    break;
                case 44:
                    seed = 34;
                    break;
                case 45:
                    seed = 184;
                    break;
                case 46:
                    seed = 250;
                    break;
                case 47:
                    seed = 16;
                    break;
                case 48:
                    seed = 213;
                    break;
                case 49:
                    seed = 227;
                    break;
                case 50:
                    seed = 255;
                    break;
                case 51:
                    seed = 145;
                    break;
                case 52:
                    seed = 29;
                    break;
                case 53:
                    seed = 30;
                    break;
                case 54:
                    seed = 6;
                    break;
                case 55:
                    seed = 50;
                    break;
                case 56:
                    seed = 138;
                    break;
                case 57:
                    seed = 105;
                    break;
                case 58:
                    seed = 134;
                    break;
                case 59:
                    seed = 97;
                    break;
                case 60:
                    seed = 63;
                    break;
                case 61:
                    seed = 26;
                    break;
                case 62:
                    seed = 85;
                    break;
                case 63:
                    seed = 190;
                    break;
                case 64:
                    seed = 93;
                    break;
                case 65:
                    seed = 169;
                    break;
                case 66:
                    seed = 0;
                    break;
                case 67:
                    seed = 149;
                    break;
                case 68:
                    seed = 205;
                    break;
                case 69:
                    seed = 11;
                    break;
                case 70:
                    seed = 239;
                    break;
                case 71:
                    seed = 164;
                    break;
                case 72:
                    seed = 90;
                    break;
                case 73:
                    seed = 128;
                    break;
                case 74:
                    seed = 60;
                    break;
                case 75:
                    seed = 154;
                    break;
                case 76:
                    seed = 112;
                    break;
                case 77:
                    seed = 217;
                    break;
                case 78:
                    seed = 56;
                    break;
                case 79:
                    seed = 170;
                    break;
                case 80:
                    seed = 38;
                    break;
                case 81:
                    seed = 94;
                    break;
                case 82:
                    seed = 248;
                    break;
                case 83:
                    seed = 58;
                    break;
                case 84:
                    seed = 166;
                    break;
                case 85:
                    seed = 207;
                    break;
                case 86:
                    seed = 52;
                    break;
                case 87:
                    seed = 5;
                    break;
                case 88:
                    seed = 131;
                    break;
                case 89:
                    seed = 61;
                    break;
                case 90:
                    seed = 124;
                    break;
                case 91:
                    seed = 151;
                    break;
                case 92:
                    seed = 208;
                    break;
                case 93:
                    seed = 201;
                    break;
                case 94:
                    seed = 121;
                    break;
                case 95:
                    seed = 132;
                    break;
                case 96:
                    seed = 82;
                    break;
                case 97:
                    seed = 126;
                    break;
                case 98:
                    seed = 147;
                    break;
                case 99:
                    seed = 53;
                    break;
                case 100:
                    seed = 204;
                    break;
                case 101:
                    seed = 119;
                    break;
                case 102:
                    seed = 224;
                    break;
                case 103:
                    seed = 200;
                    break;
                case 104:
                    seed = 179;
                    break;
                case 105:
                    seed = 143;
                    break;
                case 106:
                    seed = 37;
                    break;
                case 107:
                    seed = 23;
                    break;
                case 108:
                    seed = 183;
                    break;
                case 109:
                    seed = 71;
                    break;
                case 110:
                    seed = 178;
                    break;
                case 111:
                    seed = 44;
                    break;
                case 112:
                    seed = 64;
                    break;
                case 113:
                    seed = 136;
                    break;
                case 114:
                    seed = 174;
                    break;
                case 115:
                    seed = 77;
                    break;
                case 116:
                    seed = 197;
                    break;
                case 117:
                    seed = 133;
                    break;
                case 118:
                    seed = 176;
                    break;
                case 119:
                    seed = 188;
                    break;
                case 120:
                    seed = 123;
                    break;
                case 121:
                    seed = 28;
                    break;
                case 122:
                    seed = 87;
                    break;
                case 123:
                    seed = 241;
                    break;
                case 124:
                    seed = 141;
                    break;
                case 125:
                    seed = 177;
                    break;
                case 126:
                    seed = 253;
                    break;
                case 127:
                    seed = 249;
                    break;
                case 128:
                    seed = 210;
                    break;
                case 129:
                    seed = 203;
                    break;
                case 130:
                    seed = 95;
                    break;
                case 131:
                    seed = 156;
                    break;
                case 132:
                    seed = 144;
                    break;
                case 133:
                    seed = 245;
                    break;
                case 134:
                    seed = 214;
                    break;
                case 135:
                    seed = 81;
                    break;
                case 136:
                    seed = 55;
                    break;
                case 137:
                    seed = 142;
                    break;
                case 138:
                    seed = 180;
                    break;
                case 139:
                    seed = 117;
                    break;
                case 140:
                    seed = 194;
                    break;
                case 141:
                    seed = 235;
                    break;
                case 142:
                    seed = 135;
                    break;
                case 143:
                    seed = 153;
                    break;
                case 144:
                    seed = 185;
                    break;
                case 145:
                    seed = 43;
                    break;
                case 146:
                    seed = 161;
                    break;
                case 147:
                    seed = 155;
                    break;
                case 148:
                    seed = 45;
                    break;
                case 149:
                    seed = 89;
                    break;
                case 150:
                    seed = 48;
                    break;
                case 151:
                    seed = 12;
                    break;
                case 152:
                    seed = 223;
                    break;
                case 153:
                    seed = 120;
                    break;
                case 154:
                    seed = 234;
                    break;
                case 155:
                    seed = 196;
                    break;
                case 156:
                    seed = 172;
                    break;
                case 157:
                    seed = 49;
                    break;
                case 158:
                    seed = 218;
                    break;
                case 159:
                    seed = 187;
                    break;
                case 160:
                    seed = 167;
                    break;
                case 161:
                    seed = 69;
                    break;
                case 162:
                    seed = 240;
                    break;
                case 163:
                    seed = 51;
                    break;
                case 164:
                    seed = 122;
                    break;
                case 165:
                    seed = 195;
                    break;
                case 166:
                    seed = 232;
                    break;
                case 167:
                    seed = 91;
                    break;
                case 168:
                    seed = 20;
                    break;
                case 169:
                    seed = 150;
                    break;
                case 170:
                    seed = 3;
                    break;
                case 171:
                    seed = 221;
                    break;
                case 172:
                    seed = 111;
                    break;
                case 173:
                    seed = 251;
                    break;
                case 174:
                    seed = 39;
                    break;
                case 175:
                    seed = 130;
                    break;
                case 176:
                    seed = 96;
                    break;
                case 177:
                    seed = 31;
                    break;
                case 178:
                    seed = 2;
                    break;
                case 179:
                    seed = 206;
                    break;
                case 180:
                    seed = 198;
                    break;
                case 181:
                    seed = 237;
                    break;
                case 182:
                    seed = 157;
                    break;
                case 183:
                    seed = 212;
                    break;
                case 184:
                    seed = 158;
                    break;
                case 185:
                    seed = 42;
                    break;
                case 186:
                    seed = 22;
                    break;
                case 187:
                    seed = 226;
                    break;
                case 188:
                    seed = 162;
                    break;
                case 189:
                    seed = 202;
                    break;
                case 190:
                    seed = 168;
                    break;
                case 191:
                    seed = 98;
                    break;
                case 192:
                    seed = 83;
                    break;
                case 193:
                    seed = 118;
                    break;
                case 194:
                    seed = 114;
                    break;
                case 195:
                    seed = 220;
                    break;
                case 196:
                    seed = 40;
                    break;
                case 197:
                    seed = 8;
                    break;
                case 198:
                    seed = 110;
                    break;
                case 199:
                    seed = 108;
                    break;
                case 200:
                    seed = 163;
                    break;
                case 201:
                    seed = 18;
                    break;
                case 202:
                    seed = 65;
                    break;
                case 203:
                    seed = 57;
                    break;
                case 204:
                    seed = 35;
                    break;
                case 205:
                    seed = 152;
                    break;
                case 206:
                    seed = 247;
                    break;
                case 207:
                    seed = 7;
                    break;
                case 208:
                    seed = 102;
                    break;
                case 209:
                    seed = 115;
                    break;
                case 210:
                    seed = 191;
                    break;
                case 211:
                    seed = 32;
                    break;
                case 212:
                    seed = 175;
                    break;
                case 213:
                    seed = 211;
                    break;
                case 214:
                    seed = 209;
                    break;
                case 215:
                    seed = 231;
                    break;
                case 216:
                    seed = 107;
                    break;
                case 217:
                    seed = 243;
                    break;
                case 218:
                    seed = 228;
                    break;
                case 219:
                    seed = 24;
                    break;
                case 220:
                    seed = 33;
                    break;
                case 221:
                    seed = 92;
                    break;
                case 222:
                    seed = 80;
                    break;
                case 223:
                    seed = 17;
                    break;
                case 224:
                    seed = 13;
                    break;
                case 225:
                    seed = 79;
                    break;
                case 226:
                    seed = 254;
                    break;
                case 227:
                    seed = 1;
                    break;
                case 228:
                    seed = 47;
                    break;
                case 229:
                    seed = 46;
                    break;
                case 230:
                    seed = 74;
                    break;
                case 231:
                    seed = 137;
                    break;
                case 232:
                    seed = 199;
                    break;
                case 233:
                    seed = 68;
                    break;
                case 234:
                    seed = 54;
                    break;
                case 235:
                    seed = 171;
                    break;
                case 236:
                    seed = 106;
                    break;
                case 237:
                    seed = 125;
                    break;
                case 238:
                    seed = 70;
                    break;
                case 239:
                    seed = 67;
                    break;
                case 240:
                    seed = 41;
                    break;
                case 241:
                    seed = 62;
                    break;
                case 242:
                    seed = 182;
                    break;
                case 243:
                    seed = 84;
                    break;
                case 244:
                    seed = 242;
                    break;
                case 245:
                    seed = 165;
                    break;
                case 246:
                    seed = 78;
                    break;
                case 247:
                    seed = 116;
                    break;
                case 248:
                    seed = 10;
                    break;
                case 249:
                    seed = 75;
                    break;
                case 250:
                    seed = 173;
                    break;
                case 251:
                    seed = 19;
                    break;
                case 252:
                    seed = 244;
                    break;
                case 253:
                    seed = 25;
                    break;
                case 254:
                    seed = 233;
                    break;
                default:
                    seed = 73;
                    break;
            }
            int base = seed;
            // The key's low byte minus base, wrapped into 0..255, starts the key for even
            // positions. Example: a low byte of 10 with base 193 gives 10 - 193 + 256 = 73.
            int low = (key & 0xff) - base;
            if (low < 0) {
                low += 256;
            }
            // Bits 8 to 15 of key start the odd-position key in the same way. Bits above 15 are
            // ignored.
            int high = ((key & 0xffff) >>> 8) - base;
            if (high < 0) {
                high += 256;
            }
            // Even and odd positions each keep their own running key. After each char, the key for
            // that position's parity is updated from the char just decoded.
            for (int pos = 0; pos < chars.length; pos++) {
                int parity = pos % 2;
                int at = pos;
                char ch = chars[at];
                if (parity == 0) {
                    chars[at] = (char) (ch ^ low);
                    // The byte is rotated right by 3 and then XORed with the char just written;
                    // for example 73 rotates to 41 before that XOR. Each output therefore depends
                    // on every earlier char of the same parity.
                    low = ((low >>> 3 | low << 5) ^ chars[pos]) & 0xff;
                } else {
                    chars[at] = (char) (ch ^ high);
                    high = ((high >>> 3 | high << 5) ^ chars[pos]) & 0xff;
                }
            }
            // Interned so that equal decoded texts share one String instance.
            decryptedStrings[index] = new String(chars).intern();
        }
        return decryptedStrings[index];
    }

    // Decodes the member name stored for the given handle and returns its table index
    private static int decodeMemberName(long handle) {
        // The top 18 bits of the handle give the slot index, which must be below 4. For example,
        // 262562577388749L >>> 46 = 3.
        int index = (int) (handle >>> 46);
        // An already decoded slot returns at once. The memberTable entry may by then be a Class or
        // Method instead of a String.
        if (memberNames[index] != null) {
            return index;
        }
        Object encoded = memberTable[index];
        int start = 0;
        int shift;
        // Six bits starting at bit 42 choose a base between 0 and 63. These bits overlap the two
        // lowest index bits.
        switch ((int) (handle >>> 42 & 0x3fL)) {
            case 0:
                shift = 10;
                break;
            case 1:
                shift = 45;
                break;
            case 2:
                shift = 51;
                break;
            case 3:
                shift = 23;
                break;
            case 4:
                shift = 16;
                break;
            case 5:
                shift = 47;
                break;
            case 6:
                shift = 59;
                break;
            case 7:
                shift = 25;
                break;
            case 8:
                shift = 18;
                break;
            case 9:
                shift = 62;
                break;
            case 10:
                shift = 48;
                break;
            case 11:
                shift = 12;
                break;
            case 12:
                shift = 9;
                break;
            case 13:
                shift = 26;
                break;
            case 14:
                shift = 52;
                break;
            case 15:
                shift = 63;
                break;
            case 16:
                shift = 24;
                break;
            case 17:
                shift = 53;
                break;
            case 18:
                shift = 22;
                break;
            case 19:
                shift = 20;
                break;
            case 20:
                shift = 50;
                break;
            case 21:
                shift = 49;
                break;
            case 22:
                shift = 46;
                break;
            case 23:
                shift = 42;
                break;
            case 24:
                shift = 21;
                break;
            case 25:
                shift = 5;
                break;
            case 26:
                shift = 34;
                break;
            case 27:
                shift = 13;
                break;
            case 28:
                shift = 33;
                break;
            case 29:
                shift = 60;
                break;
            case 30:
                shift = 44;
                break;
            case 31:
                shift = 54;
                break;
            case 32:
                shift = 35;
                break;
            case 33:
                shift = 36;
                break;
            case 34:
                shift = 55;
                break;
            case 35:
                shift = 32;
                break;
            case 36:
                shift = 28;
                break;
            case 37:
                shift = 19;
                break;
            case 38:
                shift = 14;
                break;
            case 39:
                shift = 57;
                break;
            case 40:
                shift = 58;
                break;
            case 41:
                shift = 43;
                break;
            case 42:
                shift = 15;
                break;
            case 43:
                shift = 2;
                break;
            case 44:
                shift = 56;
                break;
            case 45:
                shift = 0;
                break;
            case 46:
                shift = 17;
                break;
            case 47:
                shift = 39;
                break;
            case 48:
                shift = 40;
                break;
            case 49:
                shift = 61;
                break;
            case 50:
                shift = 7;
                break;
            case 51:
                shift = 38;
                break;
            case 52:
                shift = 29;
                break;
            case 53:
                shift = 4;
                break;
            case 54:
                shift = 1;
                break;
            case 55:
                shift = 31;
                break;
            case 56:
                shift = 3;
                break;
            case 57:
                shift = 37;
                break;
            case 58:
                shift = 6;
                break;
            case 59:
                shift = 11;
                break;
            case 60:
                shift = 30;
                break;
            case 61:
                shift = 41;
                break;
            case 62:
                shift = 8;
                break;
            default:
                shift = 27;
                break;
        }
        int base = shift;
        // The low 42 bits form six 7-bit fields, read highest first. Each field minus base,
        // wrapped into 0..127, becomes one key in the cycle.
        int[] keys = new int[6];
        for (int k = 0; k < 6; k++) {
            // Example: a field value of 5 with base 10 gives 5 - 10 + 128 = 123.
            int value = (int) (handle >>> 7 * (5 - k) & 0x7fL) - base;
            if (value < 0) {
                value += 128;
            }
            keys[k] = value;
        }
        // Casts to String, so this must run before resolveClass or resolveMethod replace the slot
        // with a Class or Method.
        char[] chars = ((String) encoded).toCharArray();
        for (int k = 0; k < chars.length; k++) {
            int value = keys[k % keys.length];
            // A zero key stops the XOR at that char and leaves the rest of the chars as stored.
            if (value == 0) {
                break;
            }
            chars[k] ^= value;
        }
        // Only memberNames is written here. The encoded memberTable entry stays until a resolver
        // replaces it.
        memberNames[index] = new String(chars);
        return index;
    }

    /**
     * Creates both tables with four slots. memberNames starts all null, so each slot is decoded on
     * first use.
     */
    private static void initMemberTable() {
        memberNames = new String[4];
        Object[] table = new Object[4];
        memberTable = table;
        table[0] = "";
        table[1] = "";
        table[2] = "";
        table[3] = "";
    }

    /**
     * On the first lookup it loads the class named in memberNames and caches the Class in
     * memberTable; later lookups cast the cached entry. A loading failure becomes a
     * RuntimeException that carries only the original exception's toString.
     */
    private static Class resolveClass(long handle) {
        Object result = null;
        // The index comes from a site. This method reads memberNames[index], so that name must
        // already be decoded.
        int index = classIndexSite(handle);
        Object entry = memberTable[index];
        Class type;
        try {
            if (entry instanceof String) {
                type = Class.forName(memberNames[index]);
                memberTable[index] = type;
                return type;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        type = (Class) entry;
        return type;
    }

    /**
     * Puts one value into a new one-element array, the shape Method.invoke takes for a
     * single-parameter method.
     */
    private static Object[] wrapArgument(Object value) {
        return new Object[]{value};
    }

    /**
     * Searches only the methods declared by owner itself, not inherited ones. It returns the first
     * whose name, return type and parameter types all match, or null. parameterTypes must hold at
     * least parameterCount entries.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int parameterCount,
                                             Class[] parameterTypes) {
        for (Method method : owner.getDeclaredMethods()) {
            // The return type is compared by identity, so a method that returns a subtype does not
            // match.
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] declaredTypes = method.getParameterTypes();
                if (declaredTypes.length == parameterCount) {
                    int i = 0;
                    while (true) {
                        if (i >= parameterCount) {
                            return method;
                        }
                        // Parameter types are compared by identity too, so a boxed type or a
                        // supertype never matches a primitive or a subtype.
                        if (declaredTypes[i] != parameterTypes[i]) {
                            break;
                        }
                        i++;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Tries owner's declared methods first, then each directly implemented interface in declared
     * order, both through call sites. The first non-null result is returned.
     */
    private static Method findMethodWithInterfaces(Class owner, String name, Class returnType, int parameterCount,
                                                   Class[] parameterTypes) {
        Method method = declaredMethodSite(owner, name, returnType, parameterCount, parameterTypes);
        if (method != null) {
            return method;
        }
        // getInterfaces returns an empty array for a class with none, in which case the loop does
        // nothing and null is returned.
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Method found = interfaceMethodSite(interfaces[i], name, returnType, parameterCount, parameterTypes);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Resolves a method from a descriptor of base-36 class handles separated by '\b'
    private static Method resolveMethod(long handle) {
        // The index comes from a site, and memberNames[index] must already hold the decoded
        // descriptor.
        int index = methodIndexSite(handle);
        Object entry = memberTable[index];
        // A String entry means this slot has not been resolved yet. A resolved slot skips the
        // search and returns the cached Method at the end.
        if (entry instanceof String) {
            String descriptor = memberNames[index];
            // Layout: owner handle, name, then one or more type handles, each followed by '\b'.
            // The last type is the return type and the ones before it are parameters. Example:
            // "a\bfoo\bb\bc\b" gives owner a, name foo, parameter b, return type c.
            int separator = descriptor.indexOf(8);
            Class owner = ownerClassSite(Long.parseLong(descriptor.substring(0, separator), 36));
            separator++;
            int nameEnd = descriptor.indexOf(8, separator);
            String name = descriptor.substring(separator, nameEnd);
            int typeCount = -1;
            int scan = nameEnd;
            // Counts the separators after the name. Each one ends a type entry, so a '\b' is
            // required after the last type; the example above counts 2.
            do {
                typeCount++;
                scan++;
            } while ((scan = descriptor.indexOf(8, scan)) > -1);
            int parameterCount;
            // One fewer than the type count, because the last entry is the return type.
            Class[] parameterTypes = new Class[parameterCount = typeCount - 1];
            Class returnType = null;
            int start = nameEnd + 1;
            // returnType is overwritten on each pass, so after the loop it holds the last entry.
            for (int t = 0; t < typeCount; t++) {
                int end = descriptor.indexOf(8, start);
                returnType = typeClassSite(Long.parseLong(descriptor.substring(start, end), 36));
                if (t < parameterCount) {
                    parameterTypes[t] = returnType;
                }
                start = end + 1;
            }
            // First walks owner and its superclasses, asking a site to search each class. The walk
            // stops when a class name equals a fixed string. When getSuperclass returns null, a
            // site supplies a fallback class, and the walk stops if that is the class just
            // searched.
            Class current = owner;
            while (true) {
                Method method = hierarchyMethodSite(current, name, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    // Caching the Method in place of the String lets later calls skip straight to
                    // the cast at the end.
                    memberTable[index] = method;
                    return method;
                }
                // Checked after the search, so the class whose name matches is itself searched
                // before the walk stops.
                if (current.getName().equals("")) {
                    break;
                }
                Class searchedClass = current;
                if ((current = current.getSuperclass()) == null) {
                    // Object and interfaces have no superclass; this site supplies the next class
                    // to search in that case.
                    current = superclassFallbackSite(132855069263126L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }
            // The second pass searches the direct interfaces of owner and of each class above it,
            // using the same stop test and the same kind of null-superclass fallback.
            Class searched = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int t = 0; t < interfaces.length; t++) {
                        Method method = hierarchyInterfaceMethodSite(interfaces[t], name, returnType, parameterCount,
                                parameterTypes);
                        if (method != null) {
                            memberTable[index] = method;
                            return method;
                        }
                    }
                }
                if (searched.getName().equals("")) {
                    break;
                }
                if ((searched = searched.getSuperclass()) == null) {
                    searched = interfaceFallbackSite(132855069263126L);
                }
            }
            // No match was found anywhere. The message lists owner, return type, name and the
            // parameter type names.
            StringBuffer buffer = new StringBuffer();
            buffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(name).append('(');
            int t = 0;
            while (t < parameterCount) {
                buffer.append(parameterTypes[t].getName());
                if (++t < parameterCount) {
                    buffer.append("");
                }
            }
            buffer.append(')');
            // Nothing is cached on failure, so a later call repeats the whole search.
            throw new RuntimeException(buffer.toString());
        }
        // Reached only once the slot holds the Method cached by an earlier successful search.
        return (Method) entry;
    }

    // Bootstrap for the dynamic call sites; the decoding depends on this method's own name
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String spec) {
        try {
            // spec is decoded with a fixed key and split on a separator that is decoded the same
            // way. The first four parts are the opcode, owner class, method name and descriptor.
            String[] parts = decodeBootstrapText(spec, -1374410661).split(decodeBootstrapText("", -889341977));
            // A part that is not a number throws, and the outer catch turns that into
            // BootstrapMethodError.
            int opcode = Integer.valueOf(parts[0]);
            String className = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object result = null;
            Object holder;
            try {
                ClassLoader classLoader = AbstractPacketWrapper.class.getClassLoader();
                // Class.forName with one argument uses the loader of this class. The descriptor's
                // types resolve through classLoader, which is the same loader.
                Class owner = Class.forName(className);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                // Opcodes follow the JVM instruction set: 182 and 185 are the virtual and
                // interface invoke instructions and both link a virtual handle, while 184 is
                // invokestatic. Any other value fails.
                switch (opcode) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(owner, methodName, methodType);
                        break;
                    case 184:
                        handle = lookup.findStatic(owner, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the handle to the exact type the site was linked with, and a type
                // that cannot be converted fails here. Linkage.site checks the target type again
                // afterwards.
                MethodHandle adapted = handle.asType(type);
                // A holder class and a handle class are loaded by decoded names. The holder is
                // built from the adapted handle, and a method on it is then called with that
                // handle.
                Class holderClass = Class.forName(decodeBootstrapText("",
                        -7961909));
                Class handleClass = Class.forName(decodeBootstrapText("", -1782052383));
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decodeBootstrapText("", -805615566), handleClass).invoke(holder, adapted);
            } catch (Throwable e) {
                // Any failure in linking becomes a bare BootstrapMethodError and its cause is
                // dropped.
                throw new BootstrapMethodError();
            }
            Method method = holder.getClass().getMethod(decodeBootstrapText("", 551088182));
            // The handle for the returned ConstantCallSite comes from a no-argument method on the
            // holder. A ConstantCallSite's target cannot change, so each site links once and its
            // Linkage cell keeps it.
            return new ConstantCallSite((MethodHandle) method.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // Key is mixed with the hash of the calling method's name
    private static String decodeBootstrapText(String hex, int key) {
        // The hex text is parsed into bytes, each byte is XORed with a mask derived from its
        // position and the key, and the result is read back with the platform default charset.
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Element 1 of the stack trace is the method that called this one. Moving a call into a
        // method with another name changes the caller hash and therefore every decoded byte.
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int pos = 0; pos < bytes.length; pos++) {
            byte mask;
            // The mask cycles every 26 bytes. Because pos is never negative, the default case is
            // not reached.
            switch (pos % 26) {
                case 0:
                    mask = -71;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = -114;
                    break;
                case 3:
                    mask = -3;
                    break;
                case 4:
                    mask = 41;
                    break;
                case 5:
                    mask = -56;
                    break;
                case 6:
                    mask = -60;
                    break;
                case 7:
                    mask = 113;
                    break;
                case 8:
                    mask = 43;
                    break;
                case 9:
                    mask = -31;
                    break;
                case 10:
                    mask = 51;
                    break;
                case 11:
                    mask = -60;
                    break;
                case 12:
                    mask = -47;
                    break;
                case 13:
                    mask = 95;
                    break;
                case 14:
                    mask = -11;
                    break;
                case 15:
                    mask = -85;
                    break;
                case 16:
                    mask = 18;
                    break;
                case 17:
                    mask = 5;
                    break;
                case 18:
                    mask = -3;
                    break;
                case 19:
                    mask = 82;
                    break;
                case 20:
                    mask = -42;
                    break;
                case 21:
                    mask = 37;
                    break;
                case 22:
                    mask = 53;
                    break;
                case 23:
                    mask = -109;
                    break;
                case 24:
                    mask = -72;
                    break;
                case 25:
                    mask = 55;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int rotation = 26;
            // The bound key % 3 is evaluated again after each round, and key changes inside the
            // loop. A negative key gives a remainder of 0, -1 or -2, so no round runs until an XOR
            // with the caller hash makes key positive.
            for (int round = 0; round < key % 3; round++) {
                key ^= callerHash;
                // rotation >>> round | rotation << -round rotates the 32-bit value right by round.
                // With round 0 both shifts are 0, so rotation stays as it is.
                rotation = rotation >>> round | rotation << -round;
                mask ^= rotation - 1;
                rotation++;
            }
            // key keeps whatever value the rounds left, so it carries over into the next byte.
            // Only the low byte of mask ^ (rotation ^ key) survives the cast.
            bytes[pos] ^= (byte) (mask ^ (rotation ^ key));
        }
        return new String(bytes);
    }

    /**
     * T is inferred as RuntimeException at each call, so Java's checked-exception rules accept
     * throwing any Throwable here. The cast is unchecked and the original object is thrown. The
     * return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Pattern shared by every site method below: read the cell; on first use, link a site through
     * bootstrapHandle and store it with Linkage.keep, storing a LinkageError instead if linking
     * fails; then invoke the target with invokeExact. The static types of that call must match the
     * site's MethodType exactly.
     */
    private static void staticInitSite() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgVoidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        // The call's static type ()void matches noArgVoidType, which invokeExact requires.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // Linkage.pass rethrows the same object unchanged, whether it is checked or not.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle of the static bootstrap method looked up on this class with
     * bootstrapType. A reflective failure is converted by Linkage.failure and cached, so later
     * calls rethrow the same error instead of looking up again.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(AbstractPacketWrapper.class, "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType, String) returning Object, the same shape as __.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of the cell 0 site: no arguments and no result.
     */
    private static MethodType noArgVoidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 2, typed (String[])void. The static initializer calls it with null.
     */
    private static void staticStringsSite(String[] values) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringArrayVoidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(values);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by cells 2 and 13.
     */
    private static MethodType stringArrayVoidType() {
        Class<?>[] parameters = {String[].class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 3, typed ()String[]. In the constructor, a non-null result skips the null check on
     * packet.
     */
    private static String[] flagsSite() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringArraySupplierType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Type of the cell 3 site.
     */
    private static MethodType stringArraySupplierType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(String[].class, parameters);
    }

    /**
     * Cell 4. Taking Object and returning IllegalArgumentException lets the constructor write
     * throw site(e) and pass an exception through.
     */
    private static IllegalArgumentException nullCheckRethrowSite(Object exception) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionWrapperType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (IllegalArgumentException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by cells 4, 8, 12 and 14.
     */
    private static MethodType exceptionWrapperType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(IllegalArgumentException.class, parameters);
    }

    /**
     * Cell 5, typed (Object)Object[]. Its result is the argument list passed to Method.invoke.
     */
    private static Object[] nullMessageArgsSite(Object value) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argumentArrayType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by cells 5, 9, 16 and 20, the same shape as wrapArgument.
     */
    private static MethodType argumentArrayType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 6, typed (int, int)String. The constructor passes 25919 as the id.
     */
    private static String nullMessageSite(int id, int key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by cells 6, 10, 17 and 21. It has the same parameter and return types as
     * decryptString.
     */
    private static MethodType stringKeyType() {
        Class<?>[] parameters = {int.class, int.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 7, typed (long)Method. All four message paths pass the same handle value, but each path
     * has its own cell.
     */
    private static Method nullMessageMethodSite(long handle) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodResolverType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(handle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by cells 7, 11, 18 and 22, the same shape as resolveMethod.
     */
    private static MethodType methodResolverType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 8. Every failure of the null check is thrown through it.
     */
    private static IllegalArgumentException nullRethrowSite(Object exception) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionWrapperType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (IllegalArgumentException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9. It builds the argument array for the type-mismatch message.
     */
    private static Object[] typeMessageArgsSite(Object value) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argumentArrayType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10. The constructor passes 25916 as the id.
     */
    private static String typeMessageSite(int id, int key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11. It resolves the Method that produces the type-mismatch text.
     */
    private static Method typeMessageMethodSite(long handle) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodResolverType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(handle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12. The type-mismatch exception passes through it.
     */
    private static IllegalArgumentException typeRethrowSite(Object exception) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionWrapperType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (IllegalArgumentException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13. The constructor calls it with a new five-slot array when the imported class's
     * static getStrings returns null.
     */
    private static void initStringsSite(String[] values) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringArrayVoidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(values);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14. It covers the assignment step of the constructor.
     */
    private static IllegalArgumentException assignRethrowSite(Object exception) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", exceptionWrapperType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (IllegalArgumentException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15, typed (Object)PacketContainer. It is given this wrapper, and its result is the
     * container that sendPacket sends.
     */
    private static PacketContainer sendContainerSite(Object wrapper) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", packetAccessorType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (PacketContainer) ((CallSite) linked.get()).getTarget().invokeExact(wrapper);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by cells 15 and 19.
     */
    private static MethodType packetAccessorType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(PacketContainer.class, parameters);
    }

    /**
     * Cell 16. It builds the argument array for sendPacket's failure message.
     */
    private static Object[] sendMessageArgsSite(Object value) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argumentArrayType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17. sendPacket passes 25917 as the id.
     */
    private static String sendMessageSite(int id, int key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18. It resolves the Method used for sendPacket's failure message.
     */
    private static Method sendMessageMethodSite(long handle) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodResolverType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(handle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19. It supplies the container that receivePacket injects.
     */
    private static PacketContainer receiveContainerSite(Object wrapper) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", packetAccessorType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (PacketContainer) ((CallSite) linked.get()).getTarget().invokeExact(wrapper);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20. It builds the argument array for receivePacket's failure message.
     */
    private static Object[] receiveMessageArgsSite(Object value) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argumentArrayType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21. receivePacket passes 25918 as the id.
     */
    private static String receiveMessageSite(int id, int key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringKeyType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22. It resolves the Method used for receivePacket's failure message.
     */
    private static Method receiveMessageMethodSite(long handle) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodResolverType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(handle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23, typed (long)int. resolveClass uses its result as the table index.
     */
    private static int classIndexSite(long handle) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexResolverType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(handle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by cells 23 and 26, the same shape as decodeMemberName.
     */
    private static MethodType indexResolverType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 24. findMethodWithInterfaces uses it for the owner's declared methods.
     */
    private static Method declaredMethodSite(Object owner, Object name, Object returnType, int parameterCount,
                                             Class[] parameterTypes) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType,
                    parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by cells 24, 25, 29 and 31. It has five parameters like findDeclaredMethod, with the
     * first three typed loosely as Object.
     */
    private static MethodType methodSearchType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 25. findMethodWithInterfaces uses it for each interface.
     */
    private static Method interfaceMethodSite(Object owner, Object name, Object returnType, int parameterCount,
                                              Class[] parameterTypes) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType,
                    parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26. resolveMethod uses its result as the table index.
     */
    private static int methodIndexSite(long handle) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexResolverType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(handle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 27, typed (long)Class. It turns the owner handle parsed from base 36 into a class.
     */
    private static Class ownerClassSite(long handle) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classResolverType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(handle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by cells 27, 28, 30 and 32, the same shape as resolveClass.
     */
    private static MethodType classResolverType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Cell 28. It turns each parsed type handle into a class.
     */
    private static Class typeClassSite(long handle) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classResolverType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(handle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 29. It searches one class in resolveMethod's superclass walk.
     */
    private static Method hierarchyMethodSite(Object owner, Object name, Object returnType, int parameterCount,
                                              Class[] parameterTypes) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType,
                    parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 30. It supplies the next class when getSuperclass returns null in the superclass walk.
     */
    private static Class superclassFallbackSite(long handle) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classResolverType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(handle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 31. It searches one interface in resolveMethod's interface pass.
     */
    private static Method hierarchyInterfaceMethodSite(Object owner, Object name, Object returnType,
                                                       int parameterCount, Class[] parameterTypes) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSearchType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType,
                    parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 32. It supplies the next class when getSuperclass returns null in the interface pass.
     */
    private static Class interfaceFallbackSite(long handle) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classResolverType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(handle);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call site or linkage failure, one cell per site
    private static final class Linkage {
        /**
         * 33 cells, numbered 0 to 32: cell 1 holds the bootstrap handle and every other cell
         * belongs to one site method. Only keep writes a cell, and only while it is still null.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(33);
        /**
         * Holds the linked site or handle. When linking failed it is null and error is set.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only for the first thread to store. A thread that loses the race
         * drops its own result and returns the stored one, so every caller uses one object per
         * cell.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached LinkageError is rethrown on every use, so a site that failed to link fails the
         * same way each time, without another attempt.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type, spec). Errors pass through unchanged, and
         * any other throwable becomes a BootstrapMethodError that keeps it as cause.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType. A site whose target has any other type
                // is rejected before it can be cached.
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
         * Requires a bootstrap that takes at least two parameters, the first of them a Lookup.
         * Errors and other throwables are handled as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // An identity handle for the class in arguments[2], invoked with invoke, casts the
                // bootstrap's result to that class and throws ClassCastException if it does not
                // fit.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError. A LinkageError cause is
         * returned as it is. IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException get their Error counterparts, and anything else becomes
         * IncompatibleClassChangeError.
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
            // The new error's cause is the exception's own cause when it has one, and otherwise
            // the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same trick as sneakyThrow: rethrows any Throwable unchanged without a throws clause, so
         * site methods can throw whatever invokeExact raised.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
