/*
 * Builds two lookup tables that give small integer codes to chosen Bukkit entity types and
 * materials, indexed by enum ordinal. It also holds two private static helpers that turn an
 * encoded string into a method handle call site. The static initializer fills the tables once,
 * when the class loads, and every slot it does not set stays 0. The bootstrap helper depends on
 * decryptString to recover its method reference. decryptString's output depends on the name of the
 * method that calls it, so the two helpers must stay paired.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;

class EntityMaterialIds {
    /**
     * Declared here and sized and filled in the static block. After loading,
     * materialIds[m.ordinal()] is 1 to 38 for the listed materials and 0 for any other material.
     */
    static final int[] materialIds;
    /**
     * Indexed by EntityType ordinal: HORSE is 1, PIG 2, BOAT 3 and LLAMA 4. Every other type reads
     * 0.
     */
    static final int[] entityTypeIds = new int[EntityType.values().length];

    static {
        // Each assignment has its own try block. A constant missing from the running server's enum
        // raises NoSuchFieldError for that entry only, the later entries still run, and that code
        // simply never appears in the table.
        try {
            entityTypeIds[EntityType.HORSE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entityTypeIds[EntityType.PIG.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entityTypeIds[EntityType.BOAT.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entityTypeIds[EntityType.LLAMA.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        // Uses the same per-entry try pattern as the entity table. Codes run 1 to 38 in the order
        // written, so SNOW reads 27 and a Material not listed reads 0. Renumbering an entry
        // changes the code that every reader of the table sees for it.
        materialIds = new int[Material.values().length];
        try {
            materialIds[Material.STEP.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.WOOD_STEP.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DAYLIGHT_DETECTOR.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.STONE_SLAB2.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.WATER_LILY.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SKULL.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.PURPUR_SLAB.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        // Codes 8 to 21 give each stair material its own code in one unbroken run.
        try {
            materialIds[Material.ACACIA_STAIRS.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.BIRCH_WOOD_STAIRS.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.BRICK_STAIRS.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.COBBLESTONE_STAIRS.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DARK_OAK_STAIRS.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.JUNGLE_WOOD_STAIRS.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.NETHER_BRICK_STAIRS.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.QUARTZ_STAIRS.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.RED_SANDSTONE_STAIRS.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SANDSTONE_STAIRS.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SMOOTH_STAIRS.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SPRUCE_WOOD_STAIRS.ordinal()] = 19;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.WOOD_STAIRS.ordinal()] = 20;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.PURPUR_STAIRS.ordinal()] = 21;
        } catch (NoSuchFieldError ignored) {
        }
        // Codes 22 to 25 give the off and on states of the diode and of the comparator separate
        // codes.
        try {
            materialIds[Material.DIODE_BLOCK_OFF.ordinal()] = 22;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DIODE_BLOCK_ON.ordinal()] = 23;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.REDSTONE_COMPARATOR_OFF.ordinal()] = 24;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.REDSTONE_COMPARATOR_ON.ordinal()] = 25;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.BREWING_STAND.ordinal()] = 26;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SNOW.ordinal()] = 27;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.ANVIL.ordinal()] = 28;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.FLOWER_POT.ordinal()] = 29;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DAYLIGHT_DETECTOR_INVERTED.ordinal()] = 30;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.THIN_GLASS.ordinal()] = 31;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.STAINED_GLASS_PANE.ordinal()] = 32;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.BED_BLOCK.ordinal()] = 33;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.TRAP_DOOR.ordinal()] = 34;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.IRON_TRAPDOOR.ordinal()] = 35;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.END_ROD.ordinal()] = 36;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.ENDER_PORTAL_FRAME.ordinal()] = 37;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.ENCHANTMENT_TABLE.ordinal()] = 38;
        } catch (NoSuchFieldError ignored) {
        }
    }

    // Resolves an encoded method reference into a constant call site.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s,
                                    final MethodType mt, final String key) {
        int a;
        Class<?> clazz, tc, hc;
        String owner, name, desc;
        MethodType mt2;
        MethodHandle mh;
        Object to;
        try {
            // The key parameter is decoded and split into four fields: a numeric kind, an owner
            // class name, a method name and a method descriptor. Fewer than four fields, or a kind
            // that is not a number, throws here, and the outer catch turns that into a
            // BootstrapMethodError.
            final String[] data = decryptString(key, -960278685).split(decryptString("", -770443725));
            a = Integer.valueOf(data[0]);
            owner = data[1];
            name = data[2];
            desc = data[3];

            try {
                final ClassLoader loader = EntityMaterialIds.class.getClassLoader();
                // Class.forName with one argument resolves through this class's own loader. The
                // same loader resolves the types in the descriptor, so the owner and every
                // descriptor type must be visible to the plugin.
                clazz = Class.forName(owner);
                mt2 = MethodType.fromMethodDescriptorString(desc, loader);
                // Kinds 0xb6 and 0xb9 both resolve an instance method through findVirtual, and
                // 0xb8 resolves a static method through findStatic. Any other kind aborts.
                switch (a) {
                    case 0xb6:
                    case 0xb9:
                        mh = lookup.findVirtual(clazz, name, mt2);
                        break;
                    case 0xb8:
                        mh = lookup.findStatic(clazz, name, mt2);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // Adapts the found handle to the call site's type mt. If the types cannot be
                // converted, asType throws and the catch below reports a bootstrap failure.
                mh = mh.asType(mt);

                // Both class names are decoded at run time. An instance of tc is built with its
                // one-argument constructor that takes an hc, passing the handle, and then a
                // decoded method on that instance is called with the same handle.
                tc = Class.forName(decryptString("", -34262192));
                hc = Class.forName(decryptString("", 1792796057));
                to = tc.getConstructor(hc).newInstance(mh);
                tc.getMethod(decryptString("", 1432934926), hc).invoke(to, mh);
            } catch (final Throwable t) {
                throw new BootstrapMethodError();
            }

            // A public no-argument method on the built object supplies the final handle. Because
            // the call site is constant, its target stays fixed once it is returned.
            Method getter = to.getClass().getMethod(decryptString("", -1665733208));
            return new ConstantCallSite((MethodHandle) getter.invoke(to));
        } catch (final Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // XOR-decodes a hex string, keyed by the calling method's name.
    private static String decryptString(final String in, int key) {
        // Hex input becomes raw bytes, two hex digits per byte, and each byte is then XORed in
        // place.
        final byte[] enc = DatatypeConverter.parseHexBinary(in);

        // Element 1 of a fresh stack trace is the direct caller, so the same input and key can
        // decode differently when called from another method. Renaming bootstrap can change every
        // result.
        final StackTraceElement[] sts = new Throwable().getStackTrace();
        final String base = sts[1].getMethodName();
        final int hash = base.hashCode();

        byte k;
        int max, i;
        int m;
        for (i = 0; i < enc.length; i++) {
            // The base byte cycles through a 26-entry table by position, so byte 26 reuses entry
            // 0.
            switch (i % 26) {
                case 0:
                    k = 0x37;
                    break;
                case 1:
                    k = -53;
                    break;
                case 2:
                    k = -42;
                    break;
                case 3:
                    k = -64;
                    break;
                case 4:
                    k = 0x72;
                    break;
                case 5:
                    k = -124;
                    break;
                case 6:
                    k = -15;
                    break;
                case 7:
                    k = -103;
                    break;
                case 8:
                    k = -23;
                    break;
                case 9:
                    k = -31;
                    break;
                case 10:
                    k = -59;
                    break;
                case 11:
                    k = -89;
                    break;
                case 12:
                    k = 0x28;
                    break;
                case 13:
                    k = -90;
                    break;
                case 14:
                    k = 0x5e;
                    break;
                case 15:
                    k = -16;
                    break;
                case 16:
                    k = -123;
                    break;
                case 17:
                    k = -9;
                    break;
                case 18:
                    k = -39;
                    break;
                case 19:
                    k = -22;
                    break;
                case 20:
                    k = -63;
                    break;
                case 21:
                    k = 0x54;
                    break;
                case 22:
                    k = -90;
                    break;
                case 23:
                    k = 0x02;
                    break;
                case 24:
                    k = 0x00;
                    break;
                case 25:
                    k = -118;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            max = 26;
            m = 0;
            // The loop bound is read again after each pass, and key ^= hash changes it, so the
            // number of passes varies from byte to byte. key also keeps its mixed value into the
            // next byte. A negative key gives a remainder of 0 or less, so no pass runs: max stays
            // 26 and k is XORed with the low byte of 26 ^ key.
            while (m < key % 3) {
                key ^= hash;
                // Rotates max right by m bits. On the first pass m is 0, so 26 is unchanged. On a
                // second pass, max is 27 and becomes 0x8000000D.
                max = max >>> m | max << -m;
                // The compound assignment narrows max - 1 to its low byte, for example 25 on the
                // first pass.
                k ^= max - 1;
                max++;
                m++;
            }
            // Only the low byte of max ^ key survives the narrowing into k.
            k ^= max ^ key;
            enc[i] ^= k;
        }

        // The bytes become text through the platform default charset, so results with non-ASCII
        // bytes can differ between systems.
        return new String(enc);
    }
}
