/*
 * Pairs a Bukkit Player with its CheckRegistry through two getters. The class also carries a
 * private static bootstrap that links a method handle from an encoded descriptor, with the help of
 * decryptString. bootstrap decodes the descriptor, resolves a virtual or static method, adapts it
 * to the call-site type and returns it in a ConstantCallSite. Any failure during linking becomes a
 * BootstrapMethodError.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.Player;

public class PlayerData2
{
    private Player player;
    private CheckRegistry data;
    
    public PlayerData2(final Player player, final CheckRegistry data) {
        this.player = player;
        this.data = data;
    }
    
    public Player getPlayer() {
        return this.player;
    }
    
    public CheckRegistry getData() {
        return this.data;
    }

    /**
     * Arguments follow the standard bootstrap order: lookup, name, call-site type and encoded
     * descriptor.
     */
    private static Object bootstrap(MethodHandles.Lookup l, String name, MethodType type, String desc) {
        try {
            int opcode;
            String owner, mname, mdesc;
            {
                // The decoded descriptor must split into at least four parts: opcode, owner class
                // name, method name and method descriptor. With fewer parts, the outer catch turns
                // the index error into a BootstrapMethodError.
                String desc2 = decryptString(desc, 731823408);
                String unused1 = decryptString("",450845010);
                String[] strings = desc2.split(unused1);
                opcode = Integer.valueOf(strings[0]);
                owner = strings[1];
                mname = strings[2];
                mdesc = strings[3];
            }
            /* creating MH */
            Object res = null;
            {
                MethodHandle target;
                try {
                    ClassLoader wrapLoader = PlayerData2.class.getClassLoader();
                    Class<?> wrapOwnerClass = Class.forName(owner);
                    MethodType wrapSig = MethodType.fromMethodDescriptorString(mdesc, wrapLoader);
                    // Values 182 and 185 resolve a virtual method and 184 a static one; any other
                    // value fails the link.
                    switch (opcode) {
                        case 182:
                        case 185:
                            target = l.findVirtual(wrapOwnerClass, mname, wrapSig);
                            break;
                        case 184:
                            target = l.findStatic(wrapOwnerClass, mname, wrapSig);
                            break;

                        default:
                            throw new BootstrapMethodError();
                    }
                    // Adapts the resolved signature to the call-site type. If the types cannot be
                    // converted, the exception is caught below.
                    target = target.asType(type);

                    String unused2 = decryptString("",-1181252063);
                    String unused3 = decryptString("",-1480396206);
                    Class<?> fiCls = Class.forName(unused2);
                    Class<?> miCls = Class.forName(unused3);
                    res = fiCls.getConstructor(miCls).newInstance(target);
                    String unused4 = decryptString("",14214522);
                    fiCls.getMethod(unused4, miCls).invoke(res, target);
                } catch (Throwable orig) {
                    // The cause is dropped, so callers see only a bare BootstrapMethodError.
                    throw new BootstrapMethodError();
                }
            }

            /* return adapted call site */
            String unused = decryptString("",2101876990);
            // A decoded no-argument method on res must return a MethodHandle. The ConstantCallSite
            // then fixes that handle as the permanent target.
            Method m = res.getClass().getMethod(unused);
            MethodHandle handle = (MethodHandle) m.invoke(res);
            return new ConstantCallSite(handle);
        } catch (Throwable orig) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Hex-decodes str, then XORs each byte with a key mixed from a fixed table, the counter and a
     * seed taken from the caller.
     */
    private static String decryptString(String str, int counter) {
        byte[] rawBytes = DatatypeConverter.parseHexBinary(str);

        // The calling method's name feeds the seed, so moving a call into a method with another
        // name changes the output.
        int seed = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        int num = counter;
        for (int j = 0; j < rawBytes.length; j++) {
            byte rawByte = rawBytes[j];
            // The table byte repeats every 24 positions, and since j is never negative, the
            // default branch is never reached.
            switch (j % 24) {
                case 0:
                    rawByte = (byte) 55;
                    break;

                case 1:
                    rawByte = (byte) -128;
                    break;

                case 2:
                    rawByte = (byte) -56;
                    break;

                case 3:
                    rawByte = (byte) 113;
                    break;

                case 4:
                    rawByte = (byte) -29;
                    break;

                case 5:
                    rawByte = (byte) -114;
                    break;

                case 6:
                    rawByte = (byte) 58;
                    break;

                case 7:
                    rawByte = (byte) 11;
                    break;

                case 8:
                    rawByte = (byte) -92;
                    break;

                case 9:
                    rawByte = (byte) 90;
                    break;

                case 10:
                    rawByte = (byte) 101;
                    break;

                case 11:
                    rawByte = (byte) 122;
                    break;

                case 12:
                    rawByte = (byte) -98;
                    break;

                case 13:
                    rawByte = (byte) -39;
                    break;

                case 14:
                    rawByte = (byte) -79;
                    break;

                case 15:
                    rawByte = (byte) -64;
                    break;

                case 16:
                    rawByte = (byte) 22;
                    break;

                case 17:
                    rawByte = (byte) 27;
                    break;

                case 18:
                    rawByte = (byte) -88;
                    break;

                case 19:
                    rawByte = (byte) 34;
                    break;

                case 20:
                    rawByte = (byte) 61;
                    break;

                case 21:
                    rawByte = (byte) -2;
                    break;

                case 22:
                    rawByte = (byte) 124;
                    break;

                case 23:
                    rawByte = (byte) -60;
                    break;

                default:
                    throw new BootstrapMethodError();
            }
            byte b = rawByte;
            int setup = 24;
            // The bound uses the updated num on each pass, and it gives no rounds when num % 3 is
            // zero or negative. Example: a start of 1 gives one round, with setup staying 24, b
            // XORed with 23 and setup becoming 25.
            for (int i = 0; i < num % 3; i++) {
                num ^= seed;
                setup = setup >>> i | setup << -i;
                b = (byte) (b ^ setup - 1);
                setup++;
            }
            // num carries over between bytes, so each byte's key depends on every earlier round.
            rawBytes[j] ^= (byte) (b ^ (setup ^ num));
        }
        return new String(rawBytes);
    }
}
