package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;

class OnlinePlayerTask implements Runnable {
    final Settings tracker;

    OnlinePlayerTask(Settings tracker) {
        this.tracker = tracker;
    }

    /**
     * Passes every online player's id to Settings.track; stops after the first one when isEnabled() is set.
     */
    @Override
    public void run() {
        var local = Settings.isEnabled();
        for (var player : Bukkit.getServer().getOnlinePlayers()) {
            Settings.track(tracker, player.getUniqueId(), 1);
            if (local) break;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup l, String name, MethodType mt, String description) {
        try {
            String[] parts = decode(description, -2093434058).split(decode("", -491913306));
            int opcode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String methodName = parts[2];
            String methodDescription = parts[3];
            Object tracker = null;
            try {
                var targetLoader = OnlinePlayerTask.class.getClassLoader();
                var targetClass = Class.forName(owner);
                var methodType = MethodType.fromMethodDescriptorString(methodDescription, targetLoader);
                MethodHandle target;
                // opcodes: 184 invokestatic, 185 invokeinterface, 182 invokevirtual
                target = switch (opcode) {
                    case 184 -> l.findStatic(targetClass, methodName, methodType);
                    case 185, 182 -> l.findVirtual(targetClass, methodName, methodType);
                    default -> throw new BootstrapMethodError();
                };
                target = target.asType(mt);
                var trackerClass = Class.forName(decode("", 571417646));
                var callSiteClass = Class.forName(decode("", 1123097567));
                var accessible = trackerClass.getConstructor(callSiteClass);
                tracker = accessible.newInstance(target);
                var generateMethod = trackerClass.getMethod(decode("", -593814454), callSiteClass);
                generateMethod.invoke(tracker, target);
            } catch (Throwable ignored) {
                throw new BootstrapMethodError();
            }
            Method getTarget = tracker.getClass().getMethod(decode("", -1875395999));
            return new ConstantCallSite((MethodHandle) getTarget.invoke(tracker));
        } catch (Throwable ignored) {
            throw new BootstrapMethodError();
        }
    }

    // XOR-decodes a hex string; the key also depends on the calling method's name.
    private static String decode(String hex, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int index = 0; index < bytes.length; index++) {
            byte mask = switch (index % 25) {
                case 0 -> 0;
                case 1 -> -78;
                case 2 -> -91;
                case 3 -> -104;
                case 4 -> -92;
                case 5 -> 107;
                case 6 -> -40;
                case 7 -> 58;
                case 8 -> -99;
                case 9 -> 83;
                case 10 -> 97;
                case 11 -> -35;
                case 12 -> -76;
                case 13 -> 15;
                case 14 -> -66;
                case 15 -> -50;
                case 16 -> 34;
                case 17 -> 32;
                case 18 -> -54;
                case 19 -> -64;
                case 20 -> -115;
                case 21 -> 86;
                case 22 -> -40;
                case 23 -> 64;
                case 24 -> -127;
                default -> throw new BootstrapMethodError();
            };
            int rotation = 25;
            for (int round = 0; round < key % 3; round++) {
                key ^= callerHash;
                rotation = rotation >>> round | rotation << -round;
                mask ^= rotation - 1;
                rotation++;
            }
            bytes[index] ^= (byte) (mask ^ (rotation ^ key));
        }
        return new String(bytes);
    }
}
