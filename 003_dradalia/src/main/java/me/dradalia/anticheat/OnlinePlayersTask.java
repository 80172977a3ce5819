/*
 * Goes over the online players of the manager's plugin server and reports each player's UUID to
 * CheckManager.updatePlayer with the value 1, stopping after the first player when the flag from
 * CheckState.getFlag() is zero. The class also has a static bootstrap and a decrypt routine with a
 * 29-entry key table: decrypt's output feeds bootstrap's split and reflective class names, and
 * bootstrap returns a ConstantCallSite around the method it finds.
 */
package me.dradalia.anticheat;

import java.util.Iterator;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Player;

class OnlinePlayersTask implements Runnable {
    final CheckManager manager;

    OnlinePlayersTask(final CheckManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Read once before the loop, so a change to the flag during the loop does not affect this
        // run.
        int velocity = CheckState.getFlag();
        // The manager is passed in because getPlugin and updatePlayer are called as static members
        // of CheckManager.
        Iterator i = CheckManager.getPlugin(manager).getServer().getOnlinePlayers().iterator();
        int flag = velocity;
        while (i.hasNext()) {
            Player player = (Player) i.next();
            CheckManager.updatePlayer(manager, player.getUniqueId(), 1);
            // flag is not changed in the loop, so when it is zero at most one player is updated,
            // otherwise all are.
            if (flag == 0)
                break;
        }
    }

    private static java.lang.Object bootstrap(final java.lang.invoke.MethodHandles.Lookup lookup, final java.lang.String name, final java.lang.invoke.MethodType type, java.lang.String data) {
        try {
            // -1899092905 % 3 is -1 in Java, so decoding data with this seed runs no mixing
            // rounds.
            String[] params = decrypt(data, -1899092905).split(decrypt("", 1663093697));
            int i = 0;

            int opCode = Integer.valueOf(params[i++]);
            String owner = params[i++];
            String methodName = params[i++];
            String methodDescriptor = params[i++];

            // forge handle
            java.lang.invoke.MethodHandle handle = null;
            try {
                ClassLoader classLoader = OnlinePlayersTask.class.getClassLoader();

                Class<?> ownerClass = Class.forName(owner);

                java.lang.invoke.MethodType handleType = java.lang.invoke.MethodType.fromMethodDescriptorString(methodDescriptor, classLoader);

                // Opcodes other than 182, 184 and 185 end in BootstrapMethodError; the found
                // handle is then adapted to the requested type, and an impossible conversion also
                // fails linking.
                switch (opCode) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        handle = lookup.findVirtual(ownerClass, methodName, handleType);
                        break;
                    case 184: // invokestatic
                        handle = lookup.findStatic(ownerClass, methodName, handleType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // coerce to specified method type
                handle = handle.asType(type);

                Class<?> invokerClass = Class.forName(decrypt("", -344208664));
                Class<?> handleClass = Class.forName(decrypt("", -1752519831));

                Object invoker = invokerClass.getConstructor(handleClass).newInstance(handle);

                invokerClass.getMethod(decrypt("", 1743222841), handleClass).invoke(invoker, handle);

                // The ConstantCallSite target comes from a no-argument method of the reflectively
                // built invoker.
                return new java.lang.invoke.ConstantCallSite((java.lang.invoke.MethodHandle) invoker.getClass().getMethod(decrypt("", 663068100)).invoke(invoker));

            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }

    }

    /**
     * Same XOR scheme as the other decoders but with a 29-entry table, so i % 29 picks the key
     * byte and s starts at 29.
     */
    private static String decrypt(String hex, int seed) {
        byte[] buf = DatatypeConverter.parseHexBinary(hex);

        // the key stream depends on the name of the calling method
        int y = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();

        // The caller's method name hash enters the key, so results differ with the calling method.
        for (int i = 0; i < buf.length; i++) {
            byte k;
            switch (i % 29) {
                case 0: k = 82; break;
                case 1: k = 119; break;
                case 2: k = 51; break;
                case 3: k = 106; break;
                case 4: k = 105; break;
                case 5: k = 96; break;
                case 6: k = -42; break;
                case 7: k = 87; break;
                case 8: k = -90; break;
                case 9: k = -100; break;
                case 10: k = 5; break;
                case 11: k = 19; break;
                case 12: k = 55; break;
                case 13: k = 72; break;
                case 14: k = -78; break;
                case 15: k = 31; break;
                case 16: k = 10; break;
                case 17: k = 7; break;
                case 18: k = 102; break;
                case 19: k = -111; break;
                case 20: k = -105; break;
                case 21: k = 43; break;
                case 22: k = 84; break;
                case 23: k = -114; break;
                case 24: k = 57; break;
                case 25: k = 4; break;
                case 26: k = 56; break;
                case 27: k = 51; break;
                case 28: k = -51; break;
                default:
                    throw new BootstrapMethodError();
            }
            int s = 29;
            for (int j = 0; j < seed % 3; j++) {
                seed ^= y;
                // Right rotation of s by j bits; unchanged when j is 0.
                s = s >>> j | s << -j;
                k ^= s - 1;
                s++;
            }
            // The byte is XORed with the low eight bits of k ^ s ^ seed.
            buf[i] ^= (byte) (k ^ (s ^ seed));
        }

        return new String(buf);
    }
}
