/*
 * Runnable that removes one UUID from whatever AacUtil.getEntries returns for a given AacUtil, so
 * that removal can be run later or on another thread. Both values are fixed at construction, and
 * each run repeats the same single removal. The class also has static bootstrap and decryptString
 * helpers. They link invokedynamic call sites from a decoded method description, using a 25-byte
 * cycling XOR key mixed with the caller's method name hash.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.UUID;

import javax.xml.bind.DatatypeConverter;

class RemoveEntryTask implements Runnable {

    final UUID uuid;
    final AacUtil cache;

    /**
     * Arguments come in the order (cache, uuid), the reverse of the field order.
     */
    RemoveEntryTask(AacUtil cache, UUID uuid) {
        this.cache = cache;
        this.uuid = uuid;
    }

    @Override
    public void run() {
        // getEntries is called when the task runs, not when it is built, so the removal acts on
        // whatever collection is returned at that time.
        AacUtil.getEntries(cache).remove(uuid);
    }

    /**
     * JVM bootstrap for invokedynamic sites. It decodes content with index 516411663 into opcode,
     * owner, name and descriptor, resolves the method and adapts it to methodType. It returns the
     * helper object's handle as a ConstantCallSite, and any failure becomes a BootstrapMethodError
     * without a cause.
     */
    private static Object bootstrap(MethodHandles.Lookup l,
                                    String __name,
                                    MethodType methodType,
                                    String content) {
        try {

            // Prepare encoded data
            String data_raw = decryptString(content, 516411663);
            String data_separator = decryptString("", -1825571203);

            // Fields
            String[] fields = data_raw.split(data_separator);
            // A non-numeric first field or fewer than four fields throws, and the outer catch
            // turns that into BootstrapMethodError.
            int opcode = Integer.valueOf(fields[0]);
            String owner = fields[1];
            String name = fields[2];
            String signature = fields[3];

            Object emulator = null;

            try {

                // Access variables
                ClassLoader cl = RemoveEntryTask.class.getClassLoader();
                // Loaded through RemoveEntryTask's defining loader, the same one cl gives the
                // descriptor.
                Class owner_c = Class.forName(owner);

                // Prepare method type
                MethodType method = MethodType.fromMethodDescriptorString(signature, cl);

                // Resolve original method handle
                MethodHandle originalMethodHandle = null;
                // Only 182, 184 and 185 are handled; a value such as 183 reaches default and fails
                // linking.
                switch (opcode) {

                    case 182: // invokevirtual
                        originalMethodHandle = l.findVirtual(owner_c, name, method);
                        break;
                    case 184: // invokestatic
                        originalMethodHandle = l.findStatic(owner_c, name, method);
                        break;
                    case 185: // invokeinterface
                        originalMethodHandle = l.findVirtual(owner_c, name, method);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // Adapt the method
                MethodHandle newer = originalMethodHandle.asType(methodType);

                String emulatorTargetName = decryptString("", 1087691522);
                String em_api_map_key = decryptString("", -1973425054);

                // Build the emulator
                Class emulatorClass = Class.forName(emulatorTargetName);
                Class emerging = Class.forName(em_api_map_key);

                // The loaded class needs a public constructor taking the second loaded class, and
                // the adapted handle must be an instance of it.
                emulator = emulatorClass.getConstructor(emerging).newInstance(newer);

                emulatorClass.getMethod(decryptString("", 888141957), emerging).invoke(emulator, newer);

            } catch (Throwable e) {
                // The caught exception is discarded, so the error carries no cause.
                throw new BootstrapMethodError();
            }

            // Turn the emulator's method handle into a call site
            Method emerge = emulator.getClass().getMethod(decryptString("", -1628865728));
            // Reached only after the inner block succeeded; the returned handle becomes the site's
            // permanent target.
            MethodHandle value = (MethodHandle) emerge.invoke(emulator);
            return new ConstantCallSite(value);

        } catch (Throwable e) {

            // Emulation or their logic failed
            throw new BootstrapMethodError();
        }
    }

    /**
     * Decodes hex to bytes and XORs each with a key that also depends on the calling method's name
     * hash, so the same arguments give different bytes from a differently named caller. Invalid
     * hex throws IllegalArgumentException.
     */
    private static String decryptString(String content, int index) {

        // Convert
        byte[] data = DatatypeConverter.parseHexBinary(content);

        // Hash of the calling method's name
        int hash =
                new Throwable().getStackTrace()[1].getMethodName().hashCode();

        // XOR
        for (int i = 0; i < data.length; i++) {

            // Key byte for this position
            byte appliedXor;
            // The key cycles every 25 bytes; i = 50 reuses the case 0 key byte.
            switch (i % 25) {
                case 0:
                    appliedXor = (byte) 0x15;
                    break;
                case 1:
                    appliedXor = (byte) 0xF1;
                    break;
                case 2:
                    appliedXor = (byte) 0xD4;
                    break;
                case 3:
                    appliedXor = (byte) 0x08;
                    break;
                case 4:
                    appliedXor = (byte) 0xA8;
                    break;
                case 5:
                    appliedXor = (byte) 0xC9;
                    break;
                case 6:
                    appliedXor = (byte) 0x4F;
                    break;
                case 7:
                    appliedXor = (byte) 0x22;
                    break;
                case 8:
                    appliedXor = (byte) 0x9E;
                    break;
                case 9:
                    appliedXor = (byte) 0x54;
                    break;
                case 10:
                    appliedXor = (byte) 0x50;
                    break;
                case 11:
                    appliedXor = (byte) 0xD4;
                    break;
                case 12:
                    appliedXor = (byte) 0x00;
                    break;
                case 13:
                    appliedXor = (byte) 0x4A;
                    break;
                case 14:
                    appliedXor = (byte) 0x19;
                    break;
                case 15:
                    appliedXor = (byte) 0xF0;
                    break;
                case 16:
                    appliedXor = (byte) 0x3E;
                    break;
                case 17:
                    appliedXor = (byte) 0x32;
                    break;
                case 18:
                    appliedXor = (byte) 0xD7;
                    break;
                case 19:
                    appliedXor = (byte) 0x0C;
                    break;
                case 20:
                    appliedXor = (byte) 0x7E;
                    break;
                case 21:
                    appliedXor = (byte) 0xB9;
                    break;
                case 22:
                    appliedXor = (byte) 0x18;
                    break;
                case 23:
                    appliedXor = (byte) 0x62;
                    break;
                case 24:
                    appliedXor = (byte) 0xFD;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            // Mix key, index and caller hash (index % 3) times
            int stacked_byte = 25;
            // The bound is re-evaluated after index is XORed with the hash, so the pass count
            // varies. A negative index skips the loop, and the changed index carries into later
            // bytes.
            for (int l = 0; l < index % 3; l++) {

                index ^= hash;

                // Rotate
                stacked_byte = (stacked_byte >>> l) | (stacked_byte << -l);

                // First pass: the key is XORed with 24 and stacked_byte becomes 26. Second pass:
                // 26 rotates right to 13, the key is XORed with 12 and stacked_byte becomes 14.
                appliedXor ^= ((stacked_byte - 1));

                // Only the low byte of stacked_byte and index reaches the data, because the
                // compound XOR below narrows to a byte.
                stacked_byte++;
            }

            // Apply modifier to byte
            data[i] ^= appliedXor ^ (stacked_byte ^ index);
        }

        // Convert
        return new String(data);
    }

}
