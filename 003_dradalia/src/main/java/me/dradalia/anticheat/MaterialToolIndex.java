/*
 * Builds a lookup table from a Material's ordinal to a small code for each tool kind and tier, and
 * carries a call site bootstrap with its string decoder. The static block fills the table once
 * when the class initializes. Each entry sits in its own try, so a constant missing from the
 * running Material enum is skipped instead of failing initialization. bootstrap decodes a
 * descriptor, resolves a virtual or static handle, adapts and wraps it, and returns a
 * ConstantCallSite. decodeString XORs hex bytes with a key built from a table, the seed and the
 * caller's name.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Material;

class MaterialToolIndex {

    /**
     * Sized from the running enum, so every ordinal is a valid index, and unlisted materials keep
     * the default 0. Codes run 1 to 5 for pickaxes, 6 to 10 for axes, 11 to 15 for spades, 16 to
     * 20 for swords and 21 for shears. Each group is ordered wood, gold, stone, iron, diamond, so
     * IRON_AXE reads 9.
     */
    static final int[] toolTypeIndex = new int[Material.values().length];
    static {
        // NoSuchFieldError is raised when the compiled reference to an enum constant cannot be
        // resolved at run time; catching it per entry keeps the remaining codes.
        try {
            toolTypeIndex[Material.WOOD_PICKAXE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolTypeIndex[Material.GOLD_PICKAXE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolTypeIndex[Material.STONE_PICKAXE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolTypeIndex[Material.IRON_PICKAXE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolTypeIndex[Material.DIAMOND_PICKAXE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolTypeIndex[Material.WOOD_AXE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolTypeIndex[Material.GOLD_AXE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolTypeIndex[Material.STONE_AXE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolTypeIndex[Material.IRON_AXE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolTypeIndex[Material.DIAMOND_AXE.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolTypeIndex[Material.WOOD_SPADE.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolTypeIndex[Material.GOLD_SPADE.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolTypeIndex[Material.STONE_SPADE.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolTypeIndex[Material.IRON_SPADE.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolTypeIndex[Material.DIAMOND_SPADE.ordinal()] = 15;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolTypeIndex[Material.WOOD_SWORD.ordinal()] = 16;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolTypeIndex[Material.GOLD_SWORD.ordinal()] = 17;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolTypeIndex[Material.STONE_SWORD.ordinal()] = 18;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolTypeIndex[Material.IRON_SWORD.ordinal()] = 19;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolTypeIndex[Material.DIAMOND_SWORD.ordinal()] = 20;
        } catch (NoSuchFieldError e) {
        }
        try {
            toolTypeIndex[Material.SHEARS.ordinal()] = 21;
        } catch (NoSuchFieldError e) {
        }
    }


    // Resolves an encoded call site descriptor into a constant call site.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String rawParams) {
        try {
            // Called from bootstrap, so the decoder's key uses that method's name hash. Index 3
            // must exist, or the outer catch reports BootstrapMethodError.
            String[] params = decodeString(rawParams, 1678132971).split(decodeString("",-297558263));
            int handleType = Integer.valueOf(params[0]);
            String className = params[1];
            String methodName = params[2];
            String methodDesc = params[3];

            Object result;

            try {
                Class<?> clazz = Class.forName(className);
                MethodType call = MethodType.fromMethodDescriptorString(methodDesc, MaterialToolIndex
                        .class.getClassLoader());
                MethodHandle methodHandle;

                // Opcode values: 182 invokevirtual and 185 invokeinterface both go through
                // findVirtual, 184 invokestatic goes through findStatic, and anything else fails.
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

                // Adapts the resolved handle to the exact type the call site asked for; a mismatch
                // throws and becomes BootstrapMethodError.
                MethodHandle methodHandle1 = methodHandle.asType(type);
                Class<?> wrapper1 = Class.forName(decodeString("", -231768343));
                Class<?> wrapper2 = Class.forName(decodeString("", -1371975577));
                result = wrapper1.getConstructor(wrapper2).newInstance(methodHandle1);
                wrapper1.getMethod(decodeString("", -1576107799), wrapper2).invoke(result, methodHandle1);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }

            // Calls a no-argument method, named by a decoded string, on the wrapper instance and
            // expects a MethodHandle back for the constant call site.
            Method getCallSite = result.getClass().getMethod(decodeString("", -2114032733));
            return new ConstantCallSite((MethodHandle) getCallSite.invoke(result));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }

    }

    // Decodes a hex string with a key derived from the seed and the caller's method name.
    private static String decodeString(String string, int seed) {
        byte data[] = DatatypeConverter.parseHexBinary(string);
        // The key depends on the caller's method name, read from stack frame 1.
        int factor = new Throwable().getStackTrace()[1].getMethodName().hashCode();

        for(int i = 0; i < data.length; i++){
            byte b;
            // Picks a table byte by position, repeating every 25 bytes; the default branch cannot
            // be reached because i is never negative.
            switch(i % 25) {
                case 0:b=(byte) 0x02;break;
                case 1:b=(byte) 0x27;break;case 2:b=(byte) 0x30;break;case 3:b=(byte) 0x6e;break;case 4:b=(byte) 0xd9;break;case 5:b=(byte) 0x98;break;case 6:b=(byte) 0x9f;break;case 7:b=(byte) 0xe6;break;case 8:b=(byte) 0xbb;break;case 9:b=(byte) 0xaa;break;case 10:b=(byte) 0x3f;break;case 11:b=(byte) 0xaf;break;case 12:b=(byte) 0x0c;break;case 13:b=(byte) 0x4f;break;case 14:b=(byte) 0x07;break;case 15:b=(byte) 0x8b;break;case 16:b=(byte) 0x2e;break;case 17:b=(byte) 0x3b;break;case 18:b=(byte) 0xa0;break;case 19:b=(byte) 0x88;break;case 20:b=(byte) 0x56;break;case 21:b=(byte) 0x9a;break;case 22:b=(byte) 0x92;break;case 23:b=(byte) 0xd4;break;case 24:b=(byte) 0x6e;break;default:
                throw new BootstrapMethodError();
            }
            int r = 25;
            // Seed 1678132971 is divisible by 3, so for the descriptor this loop is skipped. Each
            // byte is then XORed with its table byte, the seed and 25, and only the low 8 bits of
            // that mix reach the byte.
            for(int j = 0; j < seed % 3; j++){
                seed ^= factor;
                r = r >>> j | r << (-j);
                b ^= (r - 1);
                r++;
            }
            data[i] ^= (b ^ (seed ^ (r)));

        }
        return new String(data);

    }
}
