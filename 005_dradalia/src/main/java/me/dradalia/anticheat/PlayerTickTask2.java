/*
 * Runs one pass over every online player. It passes each player's UUID, the value 1 and the
 * manager given at construction to PlayerCheckManager.handlePlayer. A flag read from
 * PlayerCheckManager.getLoopFlag before the loop stops the pass after the first player when it is
 * 0. The class also has the same bootstrap and string decoder pattern as the other classes, with
 * its own seeds and a 29-entry table.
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

class PlayerTickTask2 implements Runnable {

    /**
     * The manager passed to handlePlayer for every player on each run.
     */
    final PlayerCheckManager scheduleObject;

    PlayerTickTask2(PlayerCheckManager playerUUIDTask2) {
        scheduleObject = playerUUIDTask2;
    }

    @Override
    public void run() {
        // Read once before the loop; later changes take effect only on the next run.
        int ticksPerCycle = PlayerCheckManager.getLoopFlag();

        // For each player online
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            // Iterates the server's current online players; with nobody online, handlePlayer is
            // never called.
            PlayerCheckManager.handlePlayer(this.scheduleObject, player.getUniqueId(), 1);
            // A zero flag ends the run after the first player; any other value processes every
            // player in the collection.
            if (ticksPerCycle == 0)
                return;
        }
    }

    /**
     * Resolves a method handle from an encoded descriptor just as the other bootstrap methods do.
     * Opcodes 182 and 185 go to findVirtual, 184 goes to findStatic, and any failure becomes a
     * BootstrapMethodError without a cause.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType, String encoded) {
        try {
            // A decoded string with fewer than four fields fails on the indexing below, and the
            // outer catch reports it.
            String[] parts = decodeString(encoded, 2954182).split(decodeString("", -1585273969));

            int opCode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String name = parts[2];
            String methodType = parts[3];

            Object holder;
            try {
                ClassLoader classLoader = PlayerTickTask2.class.getClassLoader();
                Class ownerClass = Class.forName(owner);
                MethodType type = MethodType.fromMethodDescriptorString(methodType, classLoader);
                MethodHandle target;
                switch (opCode) {
                    case 182: // invoke virtual
                    case 185: // invoke interface
                        target = caller.findVirtual(ownerClass, name, type);
                        break;
                    case 184: // invoke static
                        target = caller.findStatic(ownerClass, name, type);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // A type that cannot be adapted throws WrongMethodTypeException, which is caught
                // below.
                target = target.asType(invokedType);
                Class holderClass = Class.forName(decodeString("", -135096128));
                Class handleClass = Class.forName(decodeString("", -1853665318));
                holder = holderClass.getConstructor(handleClass).newInstance(target);
                holderClass.getMethod(decodeString("", 341384038), handleClass).invoke(holder, target);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method getter = holder.getClass().getMethod(decodeString("", 435378866));
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Decodes hex with the same XOR scheme as the other decoders. Here the position table has 29
     * entries and rotation starts at 29.
     */
    private static String decodeString(String hex, int seed) {
        byte[] bytes1 = DatatypeConverter.parseHexBinary(hex);
        // The hash comes from the direct caller's method name, so the same arguments decode
        // differently from different methods.
        int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes1.length; i++) {
            byte c;
            switch (i % 29) {
                case 0:
                    c = (byte) 0xa3;
                    break;
                case 1:
                    c = (byte) 0xde;
                    break;
                case 2:
                    c = (byte) 0xc4;
                    break;
                case 3:
                    c = (byte) 0x83;
                    break;
                case 4:
                    c = (byte) 0x3e;
                    break;
                case 5:
                    c = (byte) 0x0;
                    break;
                case 6:
                    c = (byte) 0x9d;
                    break;
                case 7:
                    c = (byte) 0xf;
                    break;
                case 8:
                    c = (byte) 0x7e;
                    break;
                case 9:
                    c = (byte) 0x0;
                    break;
                case 10:
                    c = (byte) 0x8c;
                    break;
                case 11:
                    c = (byte) 0xd4;
                    break;
                case 12:
                    c = (byte) 0xc1;
                    break;
                case 13:
                    c = (byte) 0xbe;
                    break;
                case 14:
                    c = (byte) 0xd8;
                    break;
                case 15:
                    c = (byte) 0x26;
                    break;
                case 16:
                    c = (byte) 0x29;
                    break;
                case 17:
                    c = (byte) 0x4d;
                    break;
                case 18:
                    c = (byte) 0xae;
                    break;
                case 19:
                    c = (byte) 0x5a;
                    break;
                case 20:
                    c = (byte) 0x8c;
                    break;
                case 21:
                    c = (byte) 0x4d;
                    break;
                case 22:
                    c = (byte) 0x96;
                    break;
                case 23:
                    c = (byte) 0xb3;
                    break;
                case 24:
                    c = (byte) 0x5c;
                    break;
                case 25:
                    c = (byte) 0x60;
                    break;
                case 26:
                    c = (byte) 0xd2;
                    break;
                case 27:
                    c = (byte) 0x28;
                    break;
                case 28:
                    c = (byte) 0xe0;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int rotation = 29;
            // The bound is taken again after each XOR of seed with the hash. Starting from seed 4,
            // 4 % 3 is 1, so one pass runs, XORs c with 28 and leaves rotation at 30. Whether
            // another pass follows depends on the new seed.
            for (int i2 = 0; i2 < seed % 3; i2++) {
                seed = seed ^ hashCode;
                rotation = (rotation << -i2) | (rotation >>> i2);
                c = (byte) (c ^ (rotation - 1));
                rotation++;
            }
            // The updated seed carries over to later bytes, and only the low eight bits of the key
            // take effect.
            bytes1[i] = (byte) (bytes1[i] ^ (c ^ rotation ^ seed));
        }
        // The string is built with the platform default charset.
        return new String(bytes1);
    }
}
