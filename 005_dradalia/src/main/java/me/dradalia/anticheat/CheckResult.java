/*
 * Holds one result: a numeric level, a ToolType, a ToolTier and a cancelled flag, read back
 * through getters, with no code in the class changing them after construction. The three-argument
 * constructor is the four-argument one with cancelled fixed to false. Two static helpers also live
 * here. bootstrap links an invokedynamic site by decoding a target description, resolving the
 * named method and returning a ConstantCallSite. decryptString XORs hex-decoded bytes with a
 * 21-byte cycling key mixed with its index argument and the calling method's name hash.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

class CheckResult {

    private double level;

    private ToolType type;

    private ToolTier data;

    private boolean cancelled;

    /**
     * Stores the arguments as given; a null type or data is accepted and returned as null by the
     * getters.
     */
    public CheckResult(double level, ToolType type, ToolTier data, boolean cancelled) {
        this.level = level;
        this.type = type;
        this.data = data;
        this.cancelled = cancelled;
    }

    /**
     * Matches the four-argument form called with cancelled set to false.
     */
    public CheckResult(double level, ToolType type, ToolTier data) {
        this.level = level;
        this.type = type;
        this.data = data;
        this.cancelled = false;
    }

    public double getLevel() {
        return this.level;
    }

    public ToolType getType() {
        return this.type;
    }

    public ToolTier getData() {
        return this.data;
    }

    public boolean getCancelled() {
        return this.cancelled;
    }

    /**
     * Called by the JVM to link an invokedynamic site. It decodes content with index 737104940
     * into opcode, owner, name and descriptor, resolves a handle and adapts it with asType to
     * methodType. It then returns, as a ConstantCallSite, the handle produced by a reflectively
     * built helper object. Every failure, including malformed input, becomes a
     * BootstrapMethodError with no cause.
     */
    private static Object bootstrap(MethodHandles.Lookup l,
                                    String __name,
                                    MethodType methodType,
                                    String content) {
        try {

            // Prepare encoded data
            String data_raw = decryptString(content, 737104940);
            String data_separator = decryptString("", -540067229);

            // Fields
            String[] fields = data_raw.split(data_separator);
            // At least four fields are required. Bad numbers or missing fields throw, and the
            // outer catch turns them into BootstrapMethodError.
            int opcode = Integer.valueOf(fields[0]);
            String owner = fields[1];
            String name = fields[2];
            String signature = fields[3];

            Object emulator = null;

            try {

                // Access variables
                ClassLoader cl = CheckResult.class.getClassLoader();
                // Loaded through CheckResult's defining loader, the same one cl uses for the
                // descriptor's parameter and return types.
                Class owner_c = Class.forName(owner);

                // Prepare method type
                MethodType method = MethodType.fromMethodDescriptorString(signature, cl);

                // Resolve original method handle
                MethodHandle originalMethodHandle = null;
                // Only 182, 184 and 185 are accepted; any other opcode, such as 183, falls to
                // default and fails the link.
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

                String emulatorTargetName = decryptString("", 947939121);
                String em_api_map_key = decryptString("", -1437335041);

                // Build the emulator
                Class emulatorClass = Class.forName(emulatorTargetName);
                Class emerging = Class.forName(em_api_map_key);

                // The constructor must accept the second loaded class, and the adapted handle must
                // be an instance of it.
                emulator = emulatorClass.getConstructor(emerging).newInstance(newer);

                // Invokes the method with the same handle already given to the constructor.
                emulatorClass.getMethod(decryptString("", 1544099038), emerging).invoke(emulator, newer);

            } catch (Throwable e) {
                // The original exception is discarded, so the error has no cause.
                throw new BootstrapMethodError();
            }

            // Turn the emulator's method handle into a call site
            Method emerge = emulator.getClass().getMethod(decryptString("", 1093821480));
            // The returned handle's type must suit the site; the ConstantCallSite built from it
            // cannot be retargeted later.
            MethodHandle value = (MethodHandle) emerge.invoke(emulator);
            return new ConstantCallSite(value);

        } catch (Throwable e) {

            // Emulation or their logic failed
            throw new BootstrapMethodError();
        }
    }

    /**
     * Decodes hex text to bytes and XORs them with a key that also depends on the calling method's
     * name hash, so calling it from a differently named method gives different bytes. Invalid hex
     * throws IllegalArgumentException.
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
            // The key cycles every 21 bytes; for example, i = 42 uses the case 0 key byte again.
            switch (i % 21) {
                case 0:
                    appliedXor = (byte) 0xE7;
                    break;
                case 1:
                    appliedXor = (byte) 0xEB;
                    break;
                case 2:
                    appliedXor = (byte) 0xFD;
                    break;
                case 3:
                    appliedXor = (byte) 0x01;
                    break;
                case 4:
                    appliedXor = (byte) 0x94;
                    break;
                case 5:
                    appliedXor = (byte) 0xE0;
                    break;
                case 6:
                    appliedXor = (byte) 0xB3;
                    break;
                case 7:
                    appliedXor = (byte) 0x11;
                    break;
                case 8:
                    appliedXor = (byte) 0x80;
                    break;
                case 9:
                    appliedXor = (byte) 0x08;
                    break;
                case 10:
                    appliedXor = (byte) 0x17;
                    break;
                case 11:
                    appliedXor = (byte) 0x62;
                    break;
                case 12:
                    appliedXor = (byte) 0xFE;
                    break;
                case 13:
                    appliedXor = (byte) 0x5E;
                    break;
                case 14:
                    appliedXor = (byte) 0x1C;
                    break;
                case 15:
                    appliedXor = (byte) 0x41;
                    break;
                case 16:
                    appliedXor = (byte) 0xE6;
                    break;
                case 17:
                    appliedXor = (byte) 0x50;
                    break;
                case 18:
                    appliedXor = (byte) 0xF0;
                    break;
                case 19:
                    appliedXor = (byte) 0xA4;
                    break;
                case 20:
                    appliedXor = (byte) 0xDE;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            // Mix key, index and caller hash (index % 3) times
            int stacked_byte = 21;
            // index % 3 is re-evaluated after index is XORed with the hash, so the number of
            // passes varies. A negative index skips the loop, and the altered index carries into
            // later bytes.
            for (int l = 0; l < index % 3; l++) {

                index ^= hash;

                // Rotate
                stacked_byte = (stacked_byte >>> l) | (stacked_byte << -l);

                // First pass: stacked_byte stays 21, so the key is XORed with 20 and stacked_byte
                // becomes 22. Second pass: 22 rotates right to 11, the key is XORed with 10 and
                // stacked_byte becomes 12.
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
