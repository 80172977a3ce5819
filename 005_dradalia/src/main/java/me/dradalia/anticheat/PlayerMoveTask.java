/*
 * Runnable built from a PlayerMoveEvent and the PlayerActivityTracker that received it; running it
 * takes the moving player off the tracker's pending players. The static bootstrap turns decoded
 * metadata into a ConstantCallSite by resolving a virtual or static method. decrypt supplies its
 * strings using a 25-entry key table, seed, and the hash of the calling method's name.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.event.player.PlayerMoveEvent;

class PlayerMoveTask implements Runnable {
    /**
     * Only the player's unique id is used, and it is read when run executes rather than when the
     * task is built.
     */
    final PlayerMoveEvent event;
    final PlayerActivityTracker owner;

    PlayerMoveTask(PlayerActivityTracker owner, PlayerMoveEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {
        // The pending-player collection is fetched from the owner through the static accessor on
        // each run, and removal is by the player's UUID.
        PlayerActivityTracker.getPendingPlayers(owner).remove(event.getPlayer().getUniqueId());
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String metadata) {
        try {
            // metadata must decode to at least four delimited fields: opcode, class name, method
            // name and descriptor.
            String[] parts = decrypt(metadata, -1508213712).split(decrypt("", -930408374));
            int opcode = Integer.valueOf(parts[0]);
            String className = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];

            MethodHandle handle = null;
            Object holder = null;
            try {
                ClassLoader classLoader = PlayerMoveTask.class.getClassLoader();
                Class ownerClass = Class.forName(className);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                switch (opcode) {
                    case /*INVOKEVIRTUAL*/182:
                    case /*INVOKEINTERFACE*/185:
                        handle = lookup.findVirtual(ownerClass, methodName, methodType);
                        break;
                    case /*INVOKESTATIC*/184:
                        handle = lookup.findStatic(ownerClass, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Adapting to the requested type lets the call site pass arguments whose declared
                // types differ from the resolved method's, as long as asType can convert them.
                handle = handle.asType(type);
                Class holderClass = Class.forName(decrypt("", -1478761930));
                Class handleClass = Class.forName(decrypt("", 1612612154));
                holder = holderClass.getConstructor(handleClass).newInstance(handle);
                // The holder class, the handle class and both method names are decoded at run
                // time; any failure here is rethrown as a BootstrapMethodError with no cause.
                holderClass.getMethod(decrypt("", 76531941), handleClass).invoke(holder, handle);
            } catch (Throwable linkFailure) {
                throw new BootstrapMethodError();
            }
            Method targetGetter = holder.getClass().getMethod(decrypt("", -38131807));
            // The target read back from the holder is fixed for good in a ConstantCallSite.
            return new ConstantCallSite((MethodHandle) targetGetter.invoke(holder));
        } catch (Throwable failure) {
            throw new BootstrapMethodError();
        }
    }
    private static String decrypt(String encryptedString, int seed) {
        byte[] bytes = DatatypeConverter.parseHexBinary(encryptedString);
        // Index 1 of the stack trace is the method that called decrypt, so the result depends on
        // where the call is written.
        String callerName = new Throwable().getStackTrace()[1].getMethodName();
        int callerHash = callerName.hashCode();

        for (int index = 0; index < bytes.length; index++) {
            byte key = 0;
            switch (index % 25) {
                case 0:
                    key = (byte) -85;
                    break;
                case 1:
                    key = (byte) -115;
                    break;
                case 2:
                    key = (byte) -97;
                    break;
                case 3:
                    key = (byte) -79;
                    break;
                case 4:
                    key = (byte) -125;
                    break;
                case 5:
                    key = (byte) -107;
                    break;
                case 6:
                    key = (byte) 23;
                    break;
                case 7:
                    key = (byte) -72;
                    break;
                case 8:
                    key = (byte) -85;
                    break;
                case 9:
                    key = (byte) -86;
                    break;
                case 10:
                    key = (byte) 72;
                    break;
                case 11:
                    key = (byte) -119;
                    break;
                case 12:
                    key = (byte) 31;
                    break;
                case 13:
                    key = (byte) -69;
                    break;
                case 14:
                    key = (byte) 54;
                    break;
                case 15:
                    key = (byte) -31;
                    break;
                case 16:
                    key = (byte) -112;
                    break;
                case 17:
                    key = (byte) 78;
                    break;
                case 18:
                    key = (byte) -72;
                    break;
                case 19:
                    key = (byte) 63;
                    break;
                case 20:
                    key = (byte) -89;
                    break;
                case 21:
                    key = (byte) -34;
                    break;
                case 22:
                    key = (byte) -99;
                    break;
                case 23:
                    key = (byte) 13;
                    break;
                case 24:
                    key = (byte) 21;
                    break;

                default:
                    throw new BootstrapMethodError();
            }

            int mix = 25;

            // No rounds run when seed is negative or divisible by 3. For example, seed -4 leaves
            // mix at 25, then 25 ^ -4 = -27, whose low byte 0xE5 is XORed into the table byte.
            for (int round = 0; round < (seed % 3); round++) {
                seed ^= callerHash;

                mix = (mix >>> round) | (mix << (0 - round));
                key ^= (mix - (1));
                mix++;
            }
            mix ^= seed;
            key ^= mix;
            bytes[index] ^= key;
        }
        // Bytes become characters in the platform default charset.
        return new String(bytes);
    }
}
