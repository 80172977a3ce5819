/*
 * Records where a player is when they toggle flight: run writes the event player's UUID and
 * current location into the collection that ExceptionSites2.getLocations returns for the owner.
 * The private bootstrap turns an encoded descriptor into a constant call site, and it reads every
 * string it uses through decrypt, which XORs hex-decoded bytes with a rolling key.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.event.player.PlayerToggleFlightEvent;

class FlightToggleTask implements Runnable {
    final PlayerToggleFlightEvent event;
    final ExceptionSites2 owner;

    FlightToggleTask(ExceptionSites2 owner, PlayerToggleFlightEvent event) {
        this.owner = owner;
        this.event = event;
    }
    @Override
    public void run() {
        // The location is read when run executes, not when the event fired, so a delayed run
        // records where the player stands at that later moment.
        ExceptionSites2.getLocations(owner).put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
    }

    /**
     * Resolves an encoded call site to a constant call site.
     */
    private static Object bootstrap(MethodHandles.Lookup l, String s, MethodType t, String e) {
        try {
            String[] parts = decrypt(e, -1048801360).split(decrypt("", -2136386954));
            // The opcode values follow the JVM instruction set: 182 is invokevirtual, 185
            // invokeinterface and 184 invokestatic.
            int opcode = Integer.valueOf(parts[0]);
            String className = parts[1]; String methodName = parts[2]; String methodSignature = parts[3];

            MethodHandle methodHandle = null;
            Object filter = null;
            try {
                ClassLoader loader = FlightToggleTask.class.getClassLoader();
                // The one-argument Class.forName resolves through this class's own loader; loader
                // serves only to resolve types named in the descriptor.
                Class<?> clazz = Class.forName(className);

                MethodType type = MethodType.fromMethodDescriptorString(methodSignature, loader);

                switch (opcode) {
                    case 182: case 185:
                        methodHandle = l.findVirtual(clazz, methodName, type); break;
                    case 184:
                        methodHandle = l.findStatic(clazz, methodName, type); break;
                    default: throw new BootstrapMethodError();
                }

                methodHandle = methodHandle.asType(t);

                Class<?> annClass = Class.forName(decrypt("", 1158050347));
                Class<?> mhClass = Class.forName(decrypt("", 1654621628));

                filter = annClass.getConstructor(mhClass).newInstance(methodHandle);
                annClass.getMethod(decrypt("", 948237533), mhClass).invoke(filter, methodHandle);
            } catch (Throwable ex) {
                throw new BootstrapMethodError();
            }

            Method method = filter.getClass().getMethod(decrypt("", -2011848698));
            return new ConstantCallSite((MethodHandle) method.invoke(filter));
        } catch (Throwable ex) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Decodes a hex string with a key derived from the calling method's name.
     */
    private static String decrypt(String param0, int param1) {
        byte[] chars = DatatypeConverter.parseHexBinary(param0);
        // Frame 1 is the direct caller, so one input decodes differently depending on the calling
        // method's name, and renaming a caller changes what it decodes.
        int methodHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < chars.length; i++) {
            byte key0;
            switch(i % 23) {
            case 0: key0 =-99;break;
            case 1: key0 =-110;break;
            case 2: key0 =-7;break;
            case 3: key0 =30;break;
            case 4: key0 =-54;break;
            case 5: key0 =-96;break;
            case 6: key0 =-73;break;
            case 7: key0 =-16;break;
            case 8: key0 =-7;break;
            case 9: key0 =-36;break;
            case 10: key0 =54;break;
            case 11: key0 =56;break;
            case 12: key0 =-59;break;
            case 13: key0 =15;break;
            case 14: key0 =50;break;
            case 15: key0 =94;break;
            case 16: key0 =7;break;
            case 17: key0 =-122;break;
            case 18: key0 =116;break;
            case 19: key0 =67;break;
            case 20: key0 =5;break;
            case 21: key0 =27;break;
            case 22: key0 =9;break;
            default: throw new BootstrapMethodError();
            }
            int l = 23;
            // For a negative param1, param1 % 3 is zero or negative and the loop is skipped,
            // leaving l at 23; a positive key may run it once or twice, mixing in methodHash each
            // pass.
            for (int j = 0; j < param1 % 3; j++) {
                param1 ^= methodHash;
                l = l >>> j | l << -j;
                key0 ^= l - 1;
                l++;
            }
            // Only the low eight bits of xor reach the byte, since the cast drops the rest.
            int xor = key0 ^ (l ^ param1);
            chars[i] ^= (byte) xor;
        }

        return new String(chars);
    }
}
