/*
 * A task that, when run, drops the moving player's id from a KnockbackListener's exempt-player
 * collection, reached through the static getExemptPlayers accessor. The listener and the move
 * event are captured at construction and only read in run. The class also carries a bootstrap that
 * turns an encoded descriptor into a ConstantCallSite, and the decodeString helper that bootstrap
 * relies on.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.event.player.PlayerMoveEvent;

class MoveCleanupTask implements Runnable{

    /**
     * Kept so run can read the player from the event; the player is looked up when run executes,
     * not at construction.
     */
    final PlayerMoveEvent moveEvent;
    final KnockbackListener tracker;

    MoveCleanupTask(KnockbackListener tracker, PlayerMoveEvent moveEvent){
        this.tracker = tracker;
        this.moveEvent = moveEvent;
    }

    @Override
    public void run(){
        // Removal is keyed by the player's unique id, taken from the stored event.
        KnockbackListener.getExemptPlayers(tracker).remove(moveEvent.getPlayer().getUniqueId());
    }

    // Resolves an encoded call site descriptor into a constant call site.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String rawParams) {
        try {
            // Seed -834196469 is negative, so its remainder by 3 is not positive and the decoder's
            // inner loop never runs for this string.
            String[] params = decodeString(rawParams, -834196469).split(decodeString("",-1987939192));
            int handleType = Integer.valueOf(params[0]);
            String className = params[1];
            String methodName = params[2];
            String methodDesc = params[3];

            Object result;

            try {
                Class<?> clazz = Class.forName(className);
                MethodType call = MethodType.fromMethodDescriptorString(methodDesc, MoveCleanupTask
                        .class.getClassLoader());
                MethodHandle methodHandle;

                // Matches the JVM opcode values: invokevirtual and invokeinterface resolve with
                // findVirtual, and invokestatic resolves with findStatic.
                switch(handleType) {
                    case 182:
                    case 185:
                        methodHandle = lookup.findVirtual(clazz, methodName, call);
                        break;
                    case 184:
                        methodHandle = lookup.findStatic(clazz, methodName, call);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                MethodHandle methodHandle1 = methodHandle.asType(type);
                Class<?> wrapper1 = Class.forName(decodeString("", 223138280));
                Class<?> wrapper2 = Class.forName(decodeString("", 378425948));
                // Constructs the first decoded class with the adapted handle, then calls a decoded
                // method on it with the same handle.
                result = wrapper1.getConstructor(wrapper2).newInstance(methodHandle1);
                wrapper1.getMethod(decodeString("", 304815133), wrapper2).invoke(result, methodHandle1);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }

            Method getCallSite = result.getClass().getMethod(decodeString("", -594772927));
            return new ConstantCallSite((MethodHandle) getCallSite.invoke(result));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }

    }

    // Decodes a hex string with a key derived from the seed and the caller's method name.
    private static String decodeString(String string, int seed) {
        byte data[] = DatatypeConverter.parseHexBinary(string);
        // Stack frame 1 is the method that called decodeString, here bootstrap.
        int factor = new Throwable().getStackTrace()[1].getMethodName().hashCode();

        for(int i = 0; i < data.length; i++){
            byte b;
            // A 28-entry table; byte i uses entry i % 28.
            switch(i % 28) {
                case 0:b=(byte) 0x74;break;
                case 1:b=(byte) 0x11;break;case 2:b=(byte) 0x60;break;case 3:b=(byte) 0xd4;break;case 4:b=(byte) 0x07;break;case 5:b=(byte) 0x79;break;case 6:b=(byte) 0xd2;break;case 7:b=(byte) 0x4f;break;case 8:b=(byte) 0xdd;break;case 9:b=(byte) 0x78;break;case 10:b=(byte) 0x82;break;case 11:b=(byte) 0x98;break;case 12:b=(byte) 0x9f;break;case 13:b=(byte) 0xfe;break;case 14:b=(byte) 0xe1;break;case 15:b=(byte) 0x1d;break;case 16:b=(byte) 0x07;break;case 17:b=(byte) 0xc7;break;case 18:b=(byte) 0x6e;break;case 19:b=(byte) 0x35;break;case 20:b=(byte) 0xea;break;case 21:b=(byte) 0x9e;break;case 22:b=(byte) 0x4b;break;case 23:b=(byte) 0x63;break;case 24:b=(byte) 0xc7;break;case 25:b=(byte) 0x6e;break;case 26:b=(byte) 0xa3;break;case 27:b=(byte) 0x06;break;default:
                throw new BootstrapMethodError();
            }
            int r = 28;
            for(int j = 0; j < seed % 3; j++){
                seed ^= factor;
                // A right rotation of r by j bits; with j of 0 it leaves r unchanged.
                r = r >>> j | r << (-j);
                b ^= (r - 1);
                r++;
            }
            // Compound assignment narrows back to byte, so only the low 8 bits of b, seed and r
            // matter.
            data[i] ^= (b ^ (seed ^ (r)));

        }
        // Builds the text with the platform default charset.
        return new String(data);

    }



}
