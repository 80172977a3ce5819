/*
 * Each run reads the check registry once, then walks Bukkit's online players, calling
 * ViolationManager2.decay with the shared owner, the player's UUID and an amount of 1. The online
 * player list is read on each run, so players who join or leave between runs are handled. The
 * owner is fixed at construction and is the only state the task keeps. The bootstrap and decrypt
 * pair follow the same scheme as in the other classes, with a 20-byte key table.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * The class is only a Runnable; how often run fires depends on whoever schedules it.
 */
class PlayerTickTask implements Runnable {
    /**
     * This field is final and set once, so every run passes the same ViolationManager2 to decay.
     */
    final ViolationManager2 owner;

    PlayerTickTask(ViolationManager2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The checks array is fetched before the loop, and only whether it is null is used below.
        AAC[] checks = CheckRegistry.getChecks();
        for (Player player : Bukkit.getOnlinePlayers()) {
            // decay is static and takes the owner explicitly, together with the player's UUID and
            // an amount of 1.
            ViolationManager2.decay(owner, player.getUniqueId(), 1);
            // Only the first player is handled when the registry returns an array
            if (checks != null) {
                break;
            }
        }
    }

    // Bootstrap for invokedynamic call sites; its name is hashed into the key by decrypt and must not change
    private static Object __(MethodHandles.Lookup lookup, String bootMethodName, MethodType methodType, String info) {
        try {
            // The start value 1652064741 has a digit sum of 36, so start % 3 is 0 and no key
            // mixing beyond the table, mixer and start occurs.
            final String[] operationInfos = decrypt(info, 1652064741).split(decrypt("", -475352793));
            final int opcode = Integer.valueOf(operationInfos[0]);
            final String owner = operationInfos[1];
            final String name = operationInfos[2];
            final String methodTypeStr = operationInfos[3];

            MethodHandle methodHandle = null;

            try {
                // The loader is used only to resolve class names inside the descriptor string.
                ClassLoader loader = PlayerTickTask.class.getClassLoader();

                final Class<?> clazz = Class.forName(owner);
                final MethodType methodType2 = MethodType.fromMethodDescriptorString(methodTypeStr, loader);
                // 182 and 185 map to findVirtual, 184 to findStatic; every other opcode throws.
                switch (opcode) {
                    case 185:
                    case 182:
                        methodHandle = lookup.findVirtual(clazz, name, methodType2);
                        break;
                    case 184:
                        methodHandle = lookup.findStatic(clazz, name, methodType2);
                        break;
                    default:

                        throw new BootstrapMethodError();
                }
                // The handle is adapted to the exact type the invokedynamic site declares.
                methodHandle = methodHandle.asType(methodType);

                Class<?> holderClazz = Class.forName(decrypt("", -2040084960));
                Class<?> mhClazz = Class.forName(decrypt("", -960214220));
                Object holder = holderClazz.getConstructor(mhClazz).newInstance(methodHandle);
                holderClazz.getMethod(decrypt("", -728322464), mhClazz).invoke(holder, methodHandle);

                Method getMethodHandle = holder.getClass().getMethod(decrypt("", -1742847680));
                methodHandle = (MethodHandle) getMethodHandle.invoke(holder);
            } catch (Throwable t) {

                throw new BootstrapMethodError();
            }
            // The call site is constant, so the reflective holder steps above run once per site.
            return new ConstantCallSite(methodHandle);

        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Decrypts given ciphertext.
     *
     * @return decrypted string
     */
    private static String decrypt(String in, int start) {
        //Decodes the hex encoded cipher text.
        byte[] array = DatatypeConverter.parseHexBinary(in);
        //Hash of the calling method's name, mixed into the key
        int magicByte = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < array.length; i++) {
            byte magicNumber = 0x0;
            gucci:
            {
                // The key table is indexed by i % 20, so byte 20 reuses the key of byte 0.
                switch (i % 20) {
                    case 0:
                        magicNumber = (byte) 0xa3;

                        break gucci;
                    case 1:
                        magicNumber = (byte) 0x84;

                        break gucci;
                    case 2:
                        magicNumber = (byte) 0xb3;

                        break gucci;
                    case 3:
                        magicNumber = (byte) 0xf4;

                        break gucci;
                    case 4:
                        magicNumber = (byte) 0xe3;

                        break gucci;
                    case 5:
                        magicNumber = (byte) 0x43;

                        break gucci;
                    case 6:
                        magicNumber = (byte) 0x82;

                        break gucci;
                    case 7:
                        magicNumber = (byte) 0xf6;

                        break gucci;
                    case 8:
                        magicNumber = (byte) 0x1e;

                        break gucci;
                    case 9:
                        magicNumber = (byte) 0xe8;

                        break gucci;
                    case 10:
                        magicNumber = (byte) 0x25;

                        break gucci;
                    case 11:
                        magicNumber = (byte) 0x56;

                        break gucci;
                    case 12:
                        magicNumber = (byte) 0xaf;

                        break gucci;
                    case 13:
                        magicNumber = (byte) 0x95;

                        break gucci;
                    case 14:
                        magicNumber = (byte) 0xe0;

                        break gucci;
                    case 15:
                        magicNumber = (byte) 0xd2;

                        break gucci;
                    case 16:
                        magicNumber = (byte) 0x1b;

                        break gucci;
                    case 17:
                        magicNumber = (byte) 0x42;

                        break gucci;
                    case 18:
                        magicNumber = (byte) 0xbf;

                        break gucci;
                    case 19:
                        magicNumber = (byte) 0x9;

                        break gucci;
                    default:
                        throw new BootstrapMethodError();
                }
            }
            int mixer = 20;
            // The bound is recomputed after each XOR of start with magicByte, so the pass count
            // depends on both the start argument and the caller's name.
            for (int j = 0; j < (start % 3); j++) {
                start ^= magicByte;
                mixer = mixer >>> j | mixer << -j;
                magicNumber ^= mixer - 1;
                mixer += 1;
            }
            // The result is narrowed into the byte, so only the low eight bits of magicNumber ^
            // mixer ^ start change the output.
            array[i] ^= (magicNumber ^ (mixer ^ start));
        }
        // The bytes are decoded with the JVM's default charset.
        return new String(array);
    }
}
