/*
 * Holds a player's UUID and name, set once in the constructor and read through getters with no
 * setters, so a profile does not change after construction. The class also has its own bootstrap
 * and decrypt pair. bootstrap decrypts its encoded argument into an opcode, owner, method name and
 * descriptor, resolves a static or virtual method handle, passes it through a holder class loaded
 * by name, and fixes the handle the holder returns in a ConstantCallSite. decrypt here cycles 23
 * key bytes and starts k at 23 for each byte.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import javax.xml.bind.DatatypeConverter;

public class PlayerProfile {

	private UUID uuid;
	private String name;
	
	/**
	 * Stores both references as given, with no null check, so getUuid and getName can return null.
	 */
	public PlayerProfile(UUID uuid, String name) {
		this.uuid = uuid;
		this.name = name;
	}	

	public UUID getUuid() {
		return uuid;
	}

	public String getName() {
		return name;
	}
	
	// Resolves an invokedynamic call site from an encoded opcode, owner, name and descriptor.
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
        // Every failure below, from a short parts array to a missing class or method, ends as a
        // BootstrapMethodError with no cause attached.
        try {
            final String[] parts = decrypt(encoded, 559903043).split(decrypt("", 1607297878));
            final int opcode = Integer.valueOf(parts[0]);
            final String ownerName = parts[1];
            final String methodName = parts[2];
            final String descriptor = parts[3];
            MethodHandle handle = null;
            Object holder;
            try {
                final ClassLoader loader = PlayerProfile.class.getClassLoader();
                Class<?> owner = Class.forName(ownerName);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
                // 182 and 185 are invokevirtual and invokeinterface, both resolved with
                // findVirtual, so the receiver becomes the handle's first parameter. 184 is
                // invokestatic, and any other opcode fails.
                switch (opcode) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(owner, methodName, methodType);
                        break;
                    case 184:
                        handle = lookup.findStatic(owner, methodName, methodType);
                        break;
                    default: 
                        throw new Throwable();
                }
                // The handle is adapted to the call site type before it reaches the holder, so the
                // holder receives a handle of exactly the shape the caller uses.
                MethodHandle adapted = handle.asType(type);
                String holderClassName = decrypt("", -452131081);
                try {
                    Class<?> holderClass = Class.forName(holderClassName);
                    String handleClassName = decrypt("", 2121375431);
                    try {
                        Class<?> handleClass = Class.forName(handleClassName);
                        // The holder class, its constructor's parameter class and the method names
                        // all come from decrypt calls with different seeds. Each is resolved by
                        // reflection and must be public.
                        holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                        String handleMethodName = decrypt("", 77812759);
                        Method handleMethod = holderClass.getMethod(handleMethodName, handleClass);
                        handleMethod.invoke(holder, adapted);
                    } catch (Throwable ex) {
                        throw new Throwable();
                    }
                } catch (Throwable ex) {
                    throw new Throwable();
                }
            } catch (Throwable ex) {
                throw new Throwable();
            }
            String resultMethodName = decrypt("", 1858190020);
            try {
                Method resultMethod = holder.getClass().getMethod(resultMethodName);
                // The holder's no-argument result method supplies the final handle. Fixing it in a
                // ConstantCallSite means this resolution runs once per call site.
                return new ConstantCallSite((MethodHandle) resultMethod.invoke(holder));
            } catch (NoSuchMethodException ex) {
                throw new Throwable();
            } catch (IllegalAccessException ex) {
                throw new Throwable();
            } catch (InvocationTargetException ex) {
                throw new Throwable();
            }
        } catch (Throwable unused) {
            throw new BootstrapMethodError();
        }
    }

    // Hex-decodes the input and XORs it with a key mixed from the seed and the caller's method name.
    private static String decrypt(String input, int seed) {
        byte[] data = DatatypeConverter.parseHexBinary(input);
        // Index 1 of the stack trace is the calling method, whose name hash feeds the key, so the
        // output depends on which method calls decrypt.
        final String methodName = new Throwable().getStackTrace()[1].getMethodName();
        final int hash = methodName.hashCode();
        int k;
        for (int i = 0; i < data.length; i++) {
            byte keyByte;
            // The fixed key byte cycles every 23 positions of the input.
            switch (i % 23) {
                case 0: {
                    keyByte = (byte) 181;
                    break;
                }
                case 1: {
                    keyByte = (byte) 186;
                    break;
                }
                case 2: {
                    keyByte = (byte) 234;
                    break;
                }
                case 3: {
                    keyByte = (byte) 73;
                    break;
                }
                case 4: {
                    keyByte = (byte) 60;
                    break;
                }
                case 5: {
                    keyByte = (byte) 168;
                    break;
                }
                case 6: {
                    keyByte = (byte) 97;
                    break;
                }
                case 7: {
                    keyByte = (byte) 14;
                    break;
                }
                case 8: {
                    keyByte = (byte) 228;
                    break;
                }
                case 9: {
                    keyByte = (byte) 84;
                    break;
                }
                case 10: {
                    keyByte = (byte) 135;
                    break;
                }
                case 11: {
                    keyByte = (byte) 89;
                    break;
                }
                case 12: {
                    keyByte = (byte) 131;
                    break;
                }
                case 13: {
                    keyByte = (byte) 216;
                    break;
                }
                case 14: {
                    keyByte = (byte) 33;
                    break;
                }
                case 15: {
                    keyByte = (byte) 123;
                    break;
                }
                case 16: {
                    keyByte = (byte) 129;
                    break;
                }
                case 17: {
                    keyByte = (byte) 108;
                    break;
                }
                case 18: {
                    keyByte = (byte) 114;
                    break;
                }
                case 19: {
                    keyByte = (byte) 129;
                    break;
                }
                case 20: {
                    keyByte = (byte) 212;
                    break;
                }
                case 21: {
                    keyByte = (byte) 130;
                    break;
                }
                case 22: {
                    keyByte = (byte) 114;
                    break;
                }
                default:
                    throw new BootstrapMethodError();
            }
            // k is reset to 23 for each byte but seed is not, so each byte's rounds start from the
            // seed left by the byte before.
            k = 23;
            int j = 0;
            // The seed keeps its mixed value across bytes.
            while (j < seed % 3) {
                seed ^= hash;
                k = k >>> j | k << 0 - j;
                keyByte ^= k - 1;
                k++;
                j++;
            }
            data[i] ^= (byte) (keyByte ^ (k ^ seed));
        }
        // Decodes the bytes with the platform default charset.
        return new String(data);
    }
}
