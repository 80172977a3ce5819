/*
 * Builds a table that maps each Bukkit EntityType ordinal to a fixed code from 1 to 17. The static
 * initializer fills it once, when the class loads, and every type not listed keeps 0. The class
 * also holds an invokedynamic bootstrap that resolves a call site to a virtual or static method
 * handle. The bootstrap reads its call details through decrypt, which XORs hex-decoded bytes with
 * a key mixed from a 20-byte table, the start argument and the calling method's name. Because the
 * caller's name feeds that key, decrypt gives the bootstrap's result only when called from __.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.entity.EntityType;

/**
 * The table is static and package-private, so other classes in the package index it directly; no
 * instance is created here.
 */
class EntityTypeIds {
    // Switch table indexed by enum ordinal; constants missing on the running server version are skipped
    static final int[] entityTypes = new int[EntityType.values().length];

    static {
        try {
            // Each assignment has its own try, so a NoSuchFieldError for one absent constant skips
            // only that slot. If ENDERMITE were missing on a server, codes 14 to 17 would still be
            // assigned to the later types.
            entityTypes[EntityType.PLAYER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            entityTypes[EntityType.VILLAGER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            entityTypes[EntityType.ZOMBIE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            entityTypes[EntityType.PIG_ZOMBIE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            entityTypes[EntityType.SKELETON.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            entityTypes[EntityType.WITCH.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            entityTypes[EntityType.SNOWMAN.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            entityTypes[EntityType.BLAZE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            entityTypes[EntityType.CREEPER.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            entityTypes[EntityType.CHICKEN.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            entityTypes[EntityType.ENDERMAN.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            entityTypes[EntityType.SILVERFISH.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            entityTypes[EntityType.ENDERMITE.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            entityTypes[EntityType.RABBIT.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            entityTypes[EntityType.BAT.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            entityTypes[EntityType.WOLF.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            entityTypes[EntityType.PRIMED_TNT.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
    }

    // Bootstrap for invokedynamic call sites; its name is hashed into the key by decrypt and must not change
    private static Object __(MethodHandles.Lookup lookup, String bootMethodName, MethodType methodType, String info) {
        try {
            // The decoded info is split into at least four fields: opcode, owner class name,
            // member name and method descriptor. Fewer fields throw
            // ArrayIndexOutOfBoundsException, which the outer catch turns into
            // BootstrapMethodError.
            final String[] operationInfos = decrypt(info, -465770817).split(decrypt("", 1902991687));
            // A first field that is not numeric makes Integer.valueOf throw NumberFormatException,
            // which also ends as BootstrapMethodError.
            final int opcode = Integer.valueOf(operationInfos[0]);
            final String owner = operationInfos[1];
            final String name = operationInfos[2];
            final String methodTypeStr = operationInfos[3];

            MethodHandle methodHandle = null;

            try {
                ClassLoader loader = EntityTypeIds.class.getClassLoader();

                // Class.forName with one argument uses the defining loader of this class, the same
                // loader passed explicitly to the descriptor parse below.
                final Class<?> clazz = Class.forName(owner);
                final MethodType methodType2 = MethodType.fromMethodDescriptorString(methodTypeStr, loader);
                // 185 and 182 are the JVM opcodes invokeinterface and invokevirtual, and both use
                // findVirtual, whose handle takes the receiver as its first argument. 184 is
                // invokestatic. Every other opcode, including 183 (invokespecial), is rejected.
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
                // asType adapts the handle to the call site's declared type by casting or boxing.
                // A type that cannot be converted throws WrongMethodTypeException and fails the
                // bootstrap.
                methodHandle = methodHandle.asType(methodType);

                // The holder class, its constructor parameter type and both method names all come
                // from decrypt, so this step succeeds only if reflection resolves them. The handle
                // is passed to the constructor, set again and read back before it is used.
                Class<?> holderClazz = Class.forName(decrypt("", -1469809369));
                Class<?> mhClazz = Class.forName(decrypt("", 345074411));
                Object holder = holderClazz.getConstructor(mhClazz).newInstance(methodHandle);
                holderClazz.getMethod(decrypt("", 244904077), mhClazz).invoke(holder, methodHandle);

                Method getMethodHandle = holder.getClass().getMethod(decrypt("", 526617261));
                methodHandle = (MethodHandle) getMethodHandle.invoke(holder);
            } catch (Throwable t) {

                throw new BootstrapMethodError();
            }
            // A ConstantCallSite never relinks, so this resolution runs once per call site rather
            // than once per call.
            return new ConstantCallSite(methodHandle);

        } catch (Throwable t) {
            // Every failure from either try leaves as a bare BootstrapMethodError with no cause
            // attached, so the stack trace does not show which step failed.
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
                // The key table repeats every 20 bytes. The default branch cannot be reached,
                // because i is never negative.
                switch (i % 20) {
                    case 0:
                        magicNumber = (byte) 0xf;

                        break gucci;
                    case 1:
                        magicNumber = (byte) 0xf1;

                        break gucci;
                    case 2:
                        magicNumber = (byte) 0x47;

                        break gucci;
                    case 3:
                        magicNumber = (byte) 0x5f;

                        break gucci;
                    case 4:
                        magicNumber = (byte) 0xdd;

                        break gucci;
                    case 5:
                        magicNumber = (byte) 0x8e;

                        break gucci;
                    case 6:
                        magicNumber = (byte) 0xfb;

                        break gucci;
                    case 7:
                        magicNumber = (byte) 0xd5;

                        break gucci;
                    case 8:
                        magicNumber = (byte) 0xb7;

                        break gucci;
                    case 9:
                        magicNumber = (byte) 0x10;

                        break gucci;
                    case 10:
                        magicNumber = (byte) 0xac;

                        break gucci;
                    case 11:
                        magicNumber = (byte) 0x3f;

                        break gucci;
                    case 12:
                        magicNumber = (byte) 0xd2;

                        break gucci;
                    case 13:
                        magicNumber = (byte) 0xb0;

                        break gucci;
                    case 14:
                        magicNumber = (byte) 0x49;

                        break gucci;
                    case 15:
                        magicNumber = (byte) 0x44;

                        break gucci;
                    case 16:
                        magicNumber = (byte) 0x46;

                        break gucci;
                    case 17:
                        magicNumber = (byte) 0x68;

                        break gucci;
                    case 18:
                        magicNumber = (byte) 0x1c;

                        break gucci;
                    case 19:
                        magicNumber = (byte) 0xd4;

                        break gucci;
                    default:
                        throw new BootstrapMethodError();
                }
            }
            // The loop bound is start % 3, and Java's remainder keeps the sign of start, so a
            // negative start gives a bound of 0, -1 or -2 and no passes. For the bootstrap's start
            // of -465770817 the remainder is 0, so mixer stays 20 and start is unchanged. The
            // bound is re-read on each pass from the updated start, so XORing in magicByte can
            // lengthen or shorten the loop.
            int mixer = 20;
            for (int j = 0; j < (start % 3); j++) {
                start ^= magicByte;
                // At j = 0 this leaves mixer unchanged. At j = 1 it rotates right by one bit,
                // because a shift by -1 is a shift by 31. For example, 21 becomes 0x8000000A.
                mixer = mixer >>> j | mixer << -j;
                magicNumber ^= mixer - 1;
                mixer += 1;
            }
            // The int result is narrowed into the byte, so only the low eight bits of mixer ^
            // start take effect. Because start is a parameter, changes made in the inner loop
            // carry to later bytes of this call only.
            array[i] ^= (magicNumber ^ (mixer ^ start));
        }
        // new String(byte[]) decodes with the platform default charset, so bytes outside ASCII can
        // give different text on different JVMs.
        return new String(array);
    }
}
