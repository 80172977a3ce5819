package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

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
        boolean local = Settings.isEnabled();
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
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
                ClassLoader targetLoader = OnlinePlayerTask.class.getClassLoader();
                Class<?> targetClass = Class.forName(owner);
                MethodType methodType = MethodType.fromMethodDescriptorString(methodDescription, targetLoader);
                MethodHandle target;
                // opcodes: 184 invokestatic, 185 invokeinterface, 182 invokevirtual
                switch (opcode) {
                    case 184: target = l.findStatic(targetClass, methodName, methodType); break;
                    case 185: case 182: target = l.findVirtual(targetClass, methodName, methodType); break;
                    default: throw new BootstrapMethodError();
                }
                target = target.asType(mt);
                Class<?> trackerClass = Class.forName(decode("", 571417646));
                Class<?> callSiteClass = Class.forName(decode("", 1123097567));
                java.lang.reflect.Constructor<?> accessible = trackerClass.getConstructor(callSiteClass);
                tracker = accessible.newInstance(target);
                Method generateMethod = trackerClass.getMethod(decode("", -593814454), callSiteClass);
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
            byte mask;
            switch (index % 25) {
                case 0: mask = 0; break;
                case 1: mask = -78; break;
                case 2: mask = -91; break;
                case 3: mask = -104; break;
                case 4: mask = -92; break;
                case 5: mask = 107; break;
                case 6: mask = -40; break;
                case 7: mask = 58; break;
                case 8: mask = -99; break;
                case 9: mask = 83; break;
                case 10: mask = 97; break;
                case 11: mask = -35; break;
                case 12: mask = -76; break;
                case 13: mask = 15; break;
                case 14: mask = -66; break;
                case 15: mask = -50; break;
                case 16: mask = 34; break;
                case 17: mask = 32; break;
                case 18: mask = -54; break;
                case 19: mask = -64; break;
                case 20: mask = -115; break;
                case 21: mask = 86; break;
                case 22: mask = -40; break;
                case 23: mask = 64; break;
                case 24: mask = -127; break;
                default: throw new BootstrapMethodError();
            }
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
