/*
 * Builds a lookup table that turns a Material constant's ordinal in the running server's enum into
 * a fixed integer from 1 to 385 chosen by this list. The number a material yields therefore does
 * not depend on where that constant sits in whichever Material enum is loaded. The whole table is
 * filled once, by the static initializer, when the class is first initialized, for example on the
 * first read of materialIndex. Each assignment is wrapped alone in a try that catches
 * NoSuchFieldError. A name missing from the loaded enum therefore only leaves its number held by
 * no slot, and every other entry still runs.
 */
package me.dradalia.aac.reflect;

import org.bukkit.Material;

// Maps each Material ordinal to a fixed case number; constants absent from the running Bukkit version are skipped.
class MaterialIds {
    /**
     * Sized from Material.values().length at class initialization, so there is exactly one slot
     * per constant of the Material enum the server actually loaded. Every ordinal of that enum,
     * from 0 to length minus 1, is a valid index. The final modifier fixes only the array
     * reference; the int slots are written by the static block below. Slots for loaded constants
     * that no line names keep Java's default 0, which no assignment here uses, so 0 marks a
     * material this table gives no number.
     */
    static final int[] materialIndex = new int[Material.values().length];

    static {
        // Scoped to the static block, so it is discarded once initialization ends; each catch
        // below overwrites it, so at any point it refers only to the most recent NoSuchFieldError.
        NoSuchFieldError lastError;

        // Each mapping sits in its own try, so one missing constant costs only its own entry. With
        // one shared try, the first absent name would skip every later line. With no try at all,
        // the error would escape the static initializer, and later accesses to this class would
        // fail with NoClassDefFoundError.
        try {
            // Worked example: if ACACIA_DOOR sits at ordinal k in the loaded enum, slot k becomes
            // 1. The number follows the constant's name, not its position, so an enum that orders
            // its constants differently still maps ACACIA_DOOR to 1, just through a different
            // slot.
            materialIndex[Material.ACACIA_DOOR.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
            // NoSuchFieldError extends Error rather than Exception, so only a catch that names it,
            // or a supertype such as LinkageError, absorbs it. The store itself cannot go out of
            // range, because ordinal() of any constant of the loaded enum is below the length used
            // to size the array.
            lastError = ex;
        }
        try {
            // Case numbers rise by one per entry in the order written, here 2 after 1, so each
            // number from 1 to 385 appears on exactly one line. A new entry that takes the next
            // unused number keeps every constant's number distinct from all the others.
            materialIndex[Material.ACACIA_DOOR_ITEM.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // Entries run in ascending order of constant name, so ACACIA_FENCE (3) comes before
            // ACACIA_FENCE_GATE (4). Renumbering to slot a new name into sorted position would
            // change the value read for every constant after it, because the numbers are literals
            // tied to these lines.
            materialIndex[Material.ACACIA_FENCE.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.ACACIA_FENCE_GATE.ordinal()] = 4;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.ACACIA_STAIRS.ordinal()] = 5;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.ACTIVATOR_RAIL.ordinal()] = 6;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // AIR gets 7 only because of its place in this list. If the loaded enum puts AIR at
            // ordinal 0, slot 0 holds 7. An enum that puts AIR elsewhere moves the 7 to another
            // slot, but a lookup for AIR still yields 7.
            materialIndex[Material.AIR.ordinal()] = 7;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.APPLE.ordinal()] = 8;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.ARMOR_STAND.ordinal()] = 9;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // A successful line writes exactly one slot and touches no other. Entries are
            // therefore independent, and their relative order decides only which number each
            // constant receives, not whether the others succeed.
            materialIndex[Material.ARROW.ordinal()] = 10;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.BAKED_POTATO.ordinal()] = 11;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // If the loaded enum has no BANNER, there is no slot for it and only the number 12
            // goes unassigned. The BARRIER line that follows resolves its own field reference and
            // fills its own slot regardless.
            materialIndex[Material.BANNER.ordinal()] = 12;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.BARRIER.ordinal()] = 13;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.BEACON.ordinal()] = 14;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.BED.ordinal()] = 15;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.BEDROCK.ordinal()] = 16;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // BED (15) and BED_BLOCK (17) are separate constants with separate ordinals. On a
            // server whose enum lacks one of them, the other still links and holds its number, so
            // one name can read back 15 while the other has no entry at all.
            materialIndex[Material.BED_BLOCK.ordinal()] = 17;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // Names such as BIRCH_DOOR (18) and BIRCH_DOOR_ITEM (19) are distinct enum constants
            // with distinct ordinals. Each gets its own slot and its own number, so a lookup tells
            // them apart.
            materialIndex[Material.BIRCH_DOOR.ordinal()] = 18;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.BIRCH_DOOR_ITEM.ordinal()] = 19;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.BIRCH_FENCE.ordinal()] = 20;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.BIRCH_FENCE_GATE.ordinal()] = 21;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // Each name must match a field of the loaded enum exactly, character for character. A
            // constant spelled any other way there is a different field, so this line fails to
            // link rather than matching it, and 22 stays unassigned.
            materialIndex[Material.BIRCH_WOOD_STAIRS.ordinal()] = 22;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.BLAZE_POWDER.ordinal()] = 23;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.BLAZE_ROD.ordinal()] = 24;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // When every line links, exactly 385 slots are nonzero. Any further constants in the
            // loaded enum, beyond those named here, keep 0, so 0 is what a lookup returns for a
            // material this table does not cover.
            materialIndex[Material.BOAT.ordinal()] = 25;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.BONE.ordinal()] = 26;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.BOOK.ordinal()] = 27;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.BOOKSHELF.ordinal()] = 28;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // BOOKSHELF sorts before BOOK_AND_QUILL because the letter S precedes the underscore
            // in character order. The same rule places COBBLESTONE_STAIRS ahead of COBBLE_WALL
            // further down.
            materialIndex[Material.BOOK_AND_QUILL.ordinal()] = 29;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.BOW.ordinal()] = 30;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.BOWL.ordinal()] = 31;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.BREAD.ordinal()] = 32;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // Each try body is one statement, and a missing field fails while it is being
            // resolved. When NoSuchFieldError is thrown, ordinal() has not been called and no slot
            // has been written, so a failed line leaves the array exactly as it was.
            materialIndex[Material.BREWING_STAND.ordinal()] = 33;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.BREWING_STAND_ITEM.ordinal()] = 34;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.BRICK.ordinal()] = 35;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.BRICK_STAIRS.ordinal()] = 36;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.BROWN_MUSHROOM.ordinal()] = 37;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.BUCKET.ordinal()] = 38;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // The JVM runs this static block while holding the class-initialization lock. Another
            // thread that touches the class meanwhile waits for the block to finish rather than
            // seeing a partly filled table, and any thread reading afterwards sees all of these
            // writes.
            materialIndex[Material.BURNING_FURNACE.ordinal()] = 39;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.CACTUS.ordinal()] = 40;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.CAKE.ordinal()] = 41;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // The JVM reports a failed field resolution at the instruction that uses the
            // reference, not when this class is loaded. That is what lets a missing name fail
            // inside its own try instead of stopping the class from loading at all.
            materialIndex[Material.CAKE_BLOCK.ordinal()] = 42;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.CARPET.ordinal()] = 43;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.CARROT.ordinal()] = 44;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.CARROT_ITEM.ordinal()] = 45;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.CARROT_STICK.ordinal()] = 46;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.CAULDRON.ordinal()] = 47;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // Material.values() is called once above, only to size the array, and it builds a
            // fresh array on each call. None of these lines call it again, so filling the table
            // costs that one copy plus one ordinal() call per entry.
            materialIndex[Material.CAULDRON_ITEM.ordinal()] = 48;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.CHAINMAIL_BOOTS.ordinal()] = 49;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.CHAINMAIL_CHESTPLATE.ordinal()] = 50;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.CHAINMAIL_HELMET.ordinal()] = 51;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.CHAINMAIL_LEGGINGS.ordinal()] = 52;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // If the same constant were listed twice, the later line would overwrite the earlier
            // number without any error. Keeping each name on a single line is what keeps the
            // mapping one-to-one.
            materialIndex[Material.CHEST.ordinal()] = 53;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.CLAY.ordinal()] = 54;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.CLAY_BALL.ordinal()] = 55;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.CLAY_BRICK.ordinal()] = 56;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.COAL.ordinal()] = 57;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // The number for a constant can only be found from its line here. It is unrelated to
            // the ordinal, so COAL_BLOCK reads 58 whatever its position in the loaded enum.
            materialIndex[Material.COAL_BLOCK.ordinal()] = 58;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.COAL_ORE.ordinal()] = 59;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.COBBLESTONE.ordinal()] = 60;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.COBBLESTONE_STAIRS.ordinal()] = 61;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // If COBBLE_WALL is absent from the loaded enum, there is no slot for it at all, since
            // the array has one slot per loaded constant. The failed line then loses nothing but
            // the number 62, which no slot will hold.
            materialIndex[Material.COBBLE_WALL.ordinal()] = 62;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.COCOA.ordinal()] = 63;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // An int array indexed by ordinal makes each lookup a single indexed read, with no
            // hashing or boxing. The table costs one int per loaded Material constant, whether or
            // not that constant is named here.
            materialIndex[Material.COMMAND.ordinal()] = 64;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.COMMAND_MINECART.ordinal()] = 65;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.COMPASS.ordinal()] = 66;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // The catch matches only NoSuchFieldError. An ExceptionInInitializerError or
            // NoClassDefFoundError from the Material class itself is not caught here, so a failure
            // to initialize Material still escapes this static block and fails this class's
            // initialization too.
            materialIndex[Material.COOKED_BEEF.ordinal()] = 67;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.COOKED_CHICKEN.ordinal()] = 68;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.COOKED_FISH.ordinal()] = 69;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.COOKED_MUTTON.ordinal()] = 70;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.COOKED_RABBIT.ordinal()] = 71;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.COOKIE.ordinal()] = 72;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // Every block has the same shape: resolve one constant, read its ordinal and store a
            // literal number. Only the constant name and the number differ, so a new entry is a
            // copied block with just those two parts changed.
            materialIndex[Material.CROPS.ordinal()] = 73;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.DARK_OAK_DOOR.ordinal()] = 74;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.DARK_OAK_DOOR_ITEM.ordinal()] = 75;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.DARK_OAK_FENCE.ordinal()] = 76;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // A lookup for DARK_OAK_FENCE_GATE takes its ordinal, indexes materialIndex and gets
            // 77. That result stays the same across servers as long as the loaded enum has a field
            // with this exact name.
            materialIndex[Material.DARK_OAK_FENCE_GATE.ordinal()] = 77;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.DARK_OAK_STAIRS.ordinal()] = 78;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.DAYLIGHT_DETECTOR.ordinal()] = 79;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // DAYLIGHT_DETECTOR (79) and DAYLIGHT_DETECTOR_INVERTED (80) get neighbouring numbers
            // only because their names sort next to each other. Nothing here groups numbers by any
            // property of the constants.
            materialIndex[Material.DAYLIGHT_DETECTOR_INVERTED.ordinal()] = 80;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.DEAD_BUSH.ordinal()] = 81;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.DETECTOR_RAIL.ordinal()] = 82;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.DIAMOND.ordinal()] = 83;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.DIAMOND_AXE.ordinal()] = 84;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // Whether DIAMOND_BARDING links has no effect on DIAMOND_BLOCK on the next line. The
            // numbers after it do not shift either, because each one is a literal written in the
            // code rather than counted at run time.
            materialIndex[Material.DIAMOND_BARDING.ordinal()] = 85;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.DIAMOND_BLOCK.ordinal()] = 86;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.DIAMOND_BOOTS.ordinal()] = 87;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.DIAMOND_CHESTPLATE.ordinal()] = 88;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.DIAMOND_HELMET.ordinal()] = 89;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.DIAMOND_HOE.ordinal()] = 90;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.DIAMOND_LEGGINGS.ordinal()] = 91;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.DIAMOND_ORE.ordinal()] = 92;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.DIAMOND_PICKAXE.ordinal()] = 93;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.DIAMOND_SPADE.ordinal()] = 94;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.DIAMOND_SWORD.ordinal()] = 95;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // DIODE, DIODE_BLOCK_OFF and DIODE_BLOCK_ON take 96, 97 and 98. They are three
            // constants with three slots, so a lookup returns three different numbers for them.
            materialIndex[Material.DIODE.ordinal()] = 96;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.DIODE_BLOCK_OFF.ordinal()] = 97;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.DIODE_BLOCK_ON.ordinal()] = 98;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.DIRT.ordinal()] = 99;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.DISPENSER.ordinal()] = 100;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.DOUBLE_PLANT.ordinal()] = 101;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.DOUBLE_STEP.ordinal()] = 102;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // The table's size is fixed before any of these lines run. Loaded constants beyond
            // those named here therefore never cause an out-of-range write; they only leave more
            // slots at 0.
            materialIndex[Material.DOUBLE_STONE_SLAB2.ordinal()] = 103;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.DRAGON_EGG.ordinal()] = 104;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.DROPPER.ordinal()] = 105;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.EGG.ordinal()] = 106;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.EMERALD.ordinal()] = 107;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.EMERALD_BLOCK.ordinal()] = 108;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.EMERALD_ORE.ordinal()] = 109;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // The catch only stores the error in lastError, so after initialization the one trace
            // of a missing constant is that its number, here 110, is held by no slot. Checking
            // coverage means comparing the loaded enum's names against this list.
            materialIndex[Material.EMPTY_MAP.ordinal()] = 110;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.ENCHANTED_BOOK.ordinal()] = 111;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.ENCHANTMENT_TABLE.ordinal()] = 112;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.ENDER_CHEST.ordinal()] = 113;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.ENDER_PEARL.ordinal()] = 114;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.ENDER_PORTAL.ordinal()] = 115;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.ENDER_PORTAL_FRAME.ordinal()] = 116;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.ENDER_STONE.ordinal()] = 117;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.EXPLOSIVE_MINECART.ordinal()] = 118;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // EXP_BOTTLE (119) comes after EXPLOSIVE_MINECART (118) because L precedes the
            // underscore in character order. The same comparison explains most placements in this
            // list where one name extends another.
            materialIndex[Material.EXP_BOTTLE.ordinal()] = 119;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.EYE_OF_ENDER.ordinal()] = 120;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.FEATHER.ordinal()] = 121;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.FENCE.ordinal()] = 122;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.FENCE_GATE.ordinal()] = 123;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.FERMENTED_SPIDER_EYE.ordinal()] = 124;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.FIRE.ordinal()] = 125;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.FIREBALL.ordinal()] = 126;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.FIREWORK.ordinal()] = 127;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.FIREWORK_CHARGE.ordinal()] = 128;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // A successful line costs one field read, one ordinal() call and one array store. The
            // whole block runs once per class initialization, in time proportional to the 385
            // entries.
            materialIndex[Material.FISHING_ROD.ordinal()] = 129;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.FLINT.ordinal()] = 130;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.FLINT_AND_STEEL.ordinal()] = 131;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.FLOWER_POT.ordinal()] = 132;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.FLOWER_POT_ITEM.ordinal()] = 133;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // FURNACE (134) and BURNING_FURNACE (39) are far apart in number only because they are
            // far apart in name order. Names that share a word are not given related numbers here.
            materialIndex[Material.FURNACE.ordinal()] = 134;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.GHAST_TEAR.ordinal()] = 135;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.GLASS.ordinal()] = 136;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.GLASS_BOTTLE.ordinal()] = 137;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.GLOWING_REDSTONE_ORE.ordinal()] = 138;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.GLOWSTONE.ordinal()] = 139;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.GLOWSTONE_DUST.ordinal()] = 140;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.GOLDEN_APPLE.ordinal()] = 141;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.GOLDEN_CARROT.ordinal()] = 142;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // GOLDEN_APPLE and GOLDEN_CARROT (141, 142) come before the GOLD_ entries because E
            // precedes the underscore in character order. GOLD_AXE therefore starts the GOLD_ run
            // at 143.
            materialIndex[Material.GOLD_AXE.ordinal()] = 143;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.GOLD_BARDING.ordinal()] = 144;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.GOLD_BLOCK.ordinal()] = 145;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.GOLD_BOOTS.ordinal()] = 146;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.GOLD_CHESTPLATE.ordinal()] = 147;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.GOLD_HELMET.ordinal()] = 148;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.GOLD_HOE.ordinal()] = 149;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // Only loaded constants whose names appear on one of these lines become nonzero. The
            // mapping is keyed purely by an exact name match between this list and the running
            // enum, never by ordinal position.
            materialIndex[Material.GOLD_INGOT.ordinal()] = 150;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.GOLD_LEGGINGS.ordinal()] = 151;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.GOLD_NUGGET.ordinal()] = 152;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.GOLD_ORE.ordinal()] = 153;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.GOLD_PICKAXE.ordinal()] = 154;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // A change here alters only the value stored in one slot. Because the whole table is
            // written once during class initialization, a changed number takes effect only when
            // the class is loaded again.
            materialIndex[Material.GOLD_PLATE.ordinal()] = 155;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.GOLD_RECORD.ordinal()] = 156;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.GOLD_SPADE.ordinal()] = 157;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.GOLD_SWORD.ordinal()] = 158;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.GRASS.ordinal()] = 159;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.GRAVEL.ordinal()] = 160;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.GREEN_RECORD.ordinal()] = 161;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.GRILLED_PORK.ordinal()] = 162;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.HARD_CLAY.ordinal()] = 163;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.HAY_BLOCK.ordinal()] = 164;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.HOPPER.ordinal()] = 165;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.HOPPER_MINECART.ordinal()] = 166;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // HUGE_MUSHROOM_1 and HUGE_MUSHROOM_2 are ordinary distinct constants whose digit is
            // part of the name. The numbers 167 and 168 they receive come from list position, not
            // from that digit.
            materialIndex[Material.HUGE_MUSHROOM_1.ordinal()] = 167;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.HUGE_MUSHROOM_2.ordinal()] = 168;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.ICE.ordinal()] = 169;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.INK_SACK.ordinal()] = 170;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.IRON_AXE.ordinal()] = 171;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.IRON_BARDING.ordinal()] = 172;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.IRON_BLOCK.ordinal()] = 173;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.IRON_BOOTS.ordinal()] = 174;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.IRON_CHESTPLATE.ordinal()] = 175;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.IRON_DOOR.ordinal()] = 176;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // IRON_DOOR (176) and IRON_DOOR_BLOCK (177) are both looked up independently. On an
            // enum that has only one of them, that one still gets its number and the other line
            // lands in its catch.
            materialIndex[Material.IRON_DOOR_BLOCK.ordinal()] = 177;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.IRON_FENCE.ordinal()] = 178;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.IRON_HELMET.ordinal()] = 179;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.IRON_HOE.ordinal()] = 180;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.IRON_INGOT.ordinal()] = 181;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.IRON_LEGGINGS.ordinal()] = 182;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.IRON_ORE.ordinal()] = 183;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.IRON_PICKAXE.ordinal()] = 184;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.IRON_PLATE.ordinal()] = 185;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.IRON_SPADE.ordinal()] = 186;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.IRON_SWORD.ordinal()] = 187;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // IRON_TRAPDOOR (188) follows IRON_SWORD (187) in plain letter order, S before T. The
            // list keeps that order throughout the sorted run, which makes a constant's line easy
            // to locate by name.
            materialIndex[Material.IRON_TRAPDOOR.ordinal()] = 188;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.ITEM_FRAME.ordinal()] = 189;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.JACK_O_LANTERN.ordinal()] = 190;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.JUKEBOX.ordinal()] = 191;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.JUNGLE_DOOR.ordinal()] = 192;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // Each catch stores the error and falls through to the next try. This is why a run of
            // missing names, such as a whole family of related constants, costs only their own
            // numbers and never stops the block part way.
            materialIndex[Material.JUNGLE_DOOR_ITEM.ordinal()] = 193;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.JUNGLE_FENCE.ordinal()] = 194;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.JUNGLE_FENCE_GATE.ordinal()] = 195;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.JUNGLE_WOOD_STAIRS.ordinal()] = 196;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.LADDER.ordinal()] = 197;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.LAPIS_BLOCK.ordinal()] = 198;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.LAPIS_ORE.ordinal()] = 199;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // LAVA (200) and STATIONARY_LAVA (333) are separate constants with unrelated numbers.
            // A check that should cover both has to test both numbers, or both constants.
            materialIndex[Material.LAVA.ordinal()] = 200;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.LAVA_BUCKET.ordinal()] = 201;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.LEASH.ordinal()] = 202;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.LEATHER.ordinal()] = 203;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.LEATHER_BOOTS.ordinal()] = 204;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.LEATHER_CHESTPLATE.ordinal()] = 205;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.LEATHER_HELMET.ordinal()] = 206;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.LEATHER_LEGGINGS.ordinal()] = 207;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.LEAVES.ordinal()] = 208;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // LEAVES (208) and LEAVES_2 (209) are adjacent because a name that is a prefix of
            // another sorts first. LOG and LOG_2 below follow the same pattern.
            materialIndex[Material.LEAVES_2.ordinal()] = 209;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.LEVER.ordinal()] = 210;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.LOG.ordinal()] = 211;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.LOG_2.ordinal()] = 212;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.LONG_GRASS.ordinal()] = 213;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.MAGMA_CREAM.ordinal()] = 214;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // Slot values fit easily in an int: the largest number stored is 385. The array could
            // hold any int value, but only 0 and 1 to 385 are ever present after this block.
            materialIndex[Material.MAP.ordinal()] = 215;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.MELON.ordinal()] = 216;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.MELON_BLOCK.ordinal()] = 217;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.MELON_SEEDS.ordinal()] = 218;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.MELON_STEM.ordinal()] = 219;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.MILK_BUCKET.ordinal()] = 220;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.MINECART.ordinal()] = 221;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.MOB_SPAWNER.ordinal()] = 222;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.MONSTER_EGG.ordinal()] = 223;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // MONSTER_EGG (223) and MONSTER_EGGS (224) differ by one letter but are separate enum
            // fields. Mistyping one as the other would still link, writing two numbers to one
            // slot, where the later wins, and leaving the other constant's slot at 0.
            materialIndex[Material.MONSTER_EGGS.ordinal()] = 224;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.MOSSY_COBBLESTONE.ordinal()] = 225;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.MUSHROOM_SOUP.ordinal()] = 226;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.MUTTON.ordinal()] = 227;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // A name with no such field in the loaded enum simply throws, and its number is
            // skipped. Nothing after it is renumbered, so MYCEL's 228 never moves whether or not
            // earlier lines linked.
            materialIndex[Material.MYCEL.ordinal()] = 228;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.NAME_TAG.ordinal()] = 229;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.NETHERRACK.ordinal()] = 230;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.NETHER_BRICK.ordinal()] = 231;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.NETHER_BRICK_ITEM.ordinal()] = 232;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.NETHER_BRICK_STAIRS.ordinal()] = 233;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.NETHER_FENCE.ordinal()] = 234;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // NETHER_STALK (235) and NETHER_WARTS (237) are separate names in plain sort order,
            // with NETHER_STAR (236) between them. Each is resolved and stored on its own.
            materialIndex[Material.NETHER_STALK.ordinal()] = 235;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.NETHER_STAR.ordinal()] = 236;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.NETHER_WARTS.ordinal()] = 237;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.NOTE_BLOCK.ordinal()] = 238;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.OBSIDIAN.ordinal()] = 239;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // Reading materialIndex from another class triggers this initialization if it has not
            // yet run, because the field is not a compile-time constant. The first reader
            // therefore always gets a fully built table.
            materialIndex[Material.PACKED_ICE.ordinal()] = 240;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.PAINTING.ordinal()] = 241;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.PAPER.ordinal()] = 242;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.PISTON_BASE.ordinal()] = 243;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.PISTON_EXTENSION.ordinal()] = 244;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // PISTON_BASE, PISTON_EXTENSION, PISTON_MOVING_PIECE and PISTON_STICKY_BASE take 243
            // to 246. They are four constants with four numbers, none implied by the others.
            materialIndex[Material.PISTON_MOVING_PIECE.ordinal()] = 245;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.PISTON_STICKY_BASE.ordinal()] = 246;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.POISONOUS_POTATO.ordinal()] = 247;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.PORK.ordinal()] = 248;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.PORTAL.ordinal()] = 249;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.POTATO.ordinal()] = 250;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.POTATO_ITEM.ordinal()] = 251;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.POTION.ordinal()] = 252;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.POWERED_MINECART.ordinal()] = 253;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.POWERED_RAIL.ordinal()] = 254;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // Each successful line writes one value that is never changed later in this file. Once
            // the block has finished, the slot for PRISMARINE, if that constant is loaded, holds
            // 255 for the rest of the class's life.
            materialIndex[Material.PRISMARINE.ordinal()] = 255;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.PRISMARINE_CRYSTALS.ordinal()] = 256;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.PRISMARINE_SHARD.ordinal()] = 257;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.PUMPKIN.ordinal()] = 258;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.PUMPKIN_PIE.ordinal()] = 259;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.PUMPKIN_SEEDS.ordinal()] = 260;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.PUMPKIN_STEM.ordinal()] = 261;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.QUARTZ.ordinal()] = 262;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // QUARTZ, QUARTZ_BLOCK, QUARTZ_ORE and QUARTZ_STAIRS take 262 to 265 in name order. A
            // name that is a prefix of others, such as QUARTZ, always sorts first.
            materialIndex[Material.QUARTZ_BLOCK.ordinal()] = 263;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.QUARTZ_ORE.ordinal()] = 264;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.QUARTZ_STAIRS.ordinal()] = 265;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.RABBIT.ordinal()] = 266;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.RABBIT_FOOT.ordinal()] = 267;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.RABBIT_HIDE.ordinal()] = 268;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.RABBIT_STEW.ordinal()] = 269;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.RAILS.ordinal()] = 270;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.RAW_BEEF.ordinal()] = 271;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.RAW_CHICKEN.ordinal()] = 272;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.RAW_FISH.ordinal()] = 273;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // RECORD_10, RECORD_11 and RECORD_12 come before RECORD_3 because names compare
            // character by character and 1 precedes 3. The numbers 274 to 283 follow that string
            // order, not the numeric order of the digits.
            materialIndex[Material.RECORD_10.ordinal()] = 274;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.RECORD_11.ordinal()] = 275;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.RECORD_12.ordinal()] = 276;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.RECORD_3.ordinal()] = 277;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.RECORD_4.ordinal()] = 278;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.RECORD_5.ordinal()] = 279;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.RECORD_6.ordinal()] = 280;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.RECORD_7.ordinal()] = 281;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.RECORD_8.ordinal()] = 282;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.RECORD_9.ordinal()] = 283;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.REDSTONE.ordinal()] = 284;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.REDSTONE_BLOCK.ordinal()] = 285;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.REDSTONE_COMPARATOR.ordinal()] = 286;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.REDSTONE_COMPARATOR_OFF.ordinal()] = 287;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.REDSTONE_COMPARATOR_ON.ordinal()] = 288;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // REDSTONE_LAMP_OFF (289) and REDSTONE_LAMP_ON (290) sort OFF before ON, letter F
            // before N. Each still gets its own slot, so a lookup separates the two.
            materialIndex[Material.REDSTONE_LAMP_OFF.ordinal()] = 289;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.REDSTONE_LAMP_ON.ordinal()] = 290;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.REDSTONE_ORE.ordinal()] = 291;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.REDSTONE_TORCH_OFF.ordinal()] = 292;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.REDSTONE_TORCH_ON.ordinal()] = 293;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.REDSTONE_WIRE.ordinal()] = 294;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.RED_MUSHROOM.ordinal()] = 295;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // The RED_ names follow every REDSTONE_ name because S precedes the underscore. That
            // is why RED_MUSHROOM (295) and RED_ROSE (296) come after REDSTONE_WIRE (294).
            materialIndex[Material.RED_ROSE.ordinal()] = 296;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.RED_SANDSTONE.ordinal()] = 297;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.RED_SANDSTONE_STAIRS.ordinal()] = 298;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.ROTTEN_FLESH.ordinal()] = 299;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.SADDLE.ordinal()] = 300;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.SAND.ordinal()] = 301;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.SANDSTONE.ordinal()] = 302;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.SANDSTONE_STAIRS.ordinal()] = 303;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.SAPLING.ordinal()] = 304;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // A failed line leaves no partial state, whether it sits early or late in the list.
            // SEA_LANTERN linking or not has no bearing on SEEDS or SHEARS that follow.
            materialIndex[Material.SEA_LANTERN.ordinal()] = 305;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.SEEDS.ordinal()] = 306;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.SHEARS.ordinal()] = 307;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.SIGN.ordinal()] = 308;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // SIGN (308), SIGN_POST (309) and, much later, WALL_SIGN (361) are three unrelated
            // slots. A lookup answers only for the exact constant it is given.
            materialIndex[Material.SIGN_POST.ordinal()] = 309;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.SKULL.ordinal()] = 310;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.SKULL_ITEM.ordinal()] = 311;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.SLIME_BALL.ordinal()] = 312;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.SLIME_BLOCK.ordinal()] = 313;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.SMOOTH_BRICK.ordinal()] = 314;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.SMOOTH_STAIRS.ordinal()] = 315;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.SNOW.ordinal()] = 316;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.SNOW_BALL.ordinal()] = 317;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.SNOW_BLOCK.ordinal()] = 318;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // Every entry runs inside this one static block, so the work happens during class
            // initialization on whichever thread first uses the class. That thread pays the full
            // cost of all 385 lines before continuing.
            materialIndex[Material.SOIL.ordinal()] = 319;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.SOUL_SAND.ordinal()] = 320;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.SPECKLED_MELON.ordinal()] = 321;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.SPIDER_EYE.ordinal()] = 322;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.SPONGE.ordinal()] = 323;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.SPRUCE_DOOR.ordinal()] = 324;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.SPRUCE_DOOR_ITEM.ordinal()] = 325;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.SPRUCE_FENCE.ordinal()] = 326;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.SPRUCE_FENCE_GATE.ordinal()] = 327;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.SPRUCE_WOOD_STAIRS.ordinal()] = 328;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.STAINED_CLAY.ordinal()] = 329;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.STAINED_GLASS.ordinal()] = 330;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.STAINED_GLASS_PANE.ordinal()] = 331;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.STANDING_BANNER.ordinal()] = 332;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // STATIONARY_LAVA and STATIONARY_WATER take 333 and 334 purely by name order. The
            // plain LAVA and WATER entries hold 200 and 363.
            materialIndex[Material.STATIONARY_LAVA.ordinal()] = 333;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.STATIONARY_WATER.ordinal()] = 334;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.STEP.ordinal()] = 335;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.STICK.ordinal()] = 336;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.STONE.ordinal()] = 337;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.STONE_AXE.ordinal()] = 338;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.STONE_BUTTON.ordinal()] = 339;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.STONE_HOE.ordinal()] = 340;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.STONE_PICKAXE.ordinal()] = 341;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.STONE_PLATE.ordinal()] = 342;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // STONE_SLAB2 is a literal field name, digit included. A different name would be a
            // different field, so this line links only on an enum whose constant is spelled
            // exactly this way.
            materialIndex[Material.STONE_SLAB2.ordinal()] = 343;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.STONE_SPADE.ordinal()] = 344;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.STONE_SWORD.ordinal()] = 345;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.STORAGE_MINECART.ordinal()] = 346;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.STRING.ordinal()] = 347;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.SUGAR.ordinal()] = 348;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.SUGAR_CANE.ordinal()] = 349;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.SUGAR_CANE_BLOCK.ordinal()] = 350;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // SULPHUR (351) sits between SUGAR_CANE_BLOCK and THIN_GLASS in plain letter order.
            // Names are never reordered or grouped at run time; the array is filled strictly in
            // the order written.
            materialIndex[Material.SULPHUR.ordinal()] = 351;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.THIN_GLASS.ordinal()] = 352;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.TNT.ordinal()] = 353;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.TORCH.ordinal()] = 354;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.TRAPPED_CHEST.ordinal()] = 355;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // TRAP_DOOR (356) follows TRAPPED_CHEST (355) because P precedes the underscore in
            // character order. The same rule, not meaning, decides every such neighbour.
            materialIndex[Material.TRAP_DOOR.ordinal()] = 356;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.TRIPWIRE.ordinal()] = 357;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.TRIPWIRE_HOOK.ordinal()] = 358;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.VINE.ordinal()] = 359;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.WALL_BANNER.ordinal()] = 360;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.WALL_SIGN.ordinal()] = 361;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.WATCH.ordinal()] = 362;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.WATER.ordinal()] = 363;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.WATER_BUCKET.ordinal()] = 364;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.WATER_LILY.ordinal()] = 365;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.WEB.ordinal()] = 366;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.WHEAT.ordinal()] = 367;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.WOOD.ordinal()] = 368;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // WOODEN_DOOR (369) and WOOD_DOOR (372) are distinct names, with WOODEN_ sorting first
            // because E precedes the underscore. Each resolves and stores on its own line.
            materialIndex[Material.WOODEN_DOOR.ordinal()] = 369;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.WOOD_AXE.ordinal()] = 370;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.WOOD_BUTTON.ordinal()] = 371;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.WOOD_DOOR.ordinal()] = 372;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // WOOD_DOUBLE_STEP (373) and WOOD_STEP (379) are separate constants. Names sharing a
            // suffix get unrelated numbers when other names sort between them.
            materialIndex[Material.WOOD_DOUBLE_STEP.ordinal()] = 373;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.WOOD_HOE.ordinal()] = 374;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.WOOD_PICKAXE.ordinal()] = 375;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.WOOD_PLATE.ordinal()] = 376;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.WOOD_SPADE.ordinal()] = 377;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.WOOD_STAIRS.ordinal()] = 378;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.WOOD_STEP.ordinal()] = 379;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.WOOD_SWORD.ordinal()] = 380;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // Once the class is initialized, this array is the only thing it leaves behind. There
            // are no methods here, so everything this file provides is the content of
            // materialIndex.
            materialIndex[Material.WOOL.ordinal()] = 381;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.WORKBENCH.ordinal()] = 382;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            materialIndex[Material.WRITTEN_BOOK.ordinal()] = 383;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }
        try {
            // YELLOW_FLOWER is the last name in sorted order and takes 384, closing the
            // alphabetical run that started with ACACIA_DOOR at 1.
            materialIndex[Material.YELLOW_FLOWER.ordinal()] = 384;
        } catch (NoSuchFieldError ex) {
            lastError = ex;
        }

        // ANVIL stands outside the alphabetical order, after YELLOW_FLOWER, and takes the next
        // free number, 385. The numbers of all earlier entries stay exactly as they were; a
        // further entry in the same pattern would take 386.
        try {
            materialIndex[Material.ANVIL.ordinal()] = 385;
        } catch (NoSuchFieldError ex) {
            // This catch, like every other, ends normally. Class initialization therefore
            // completes however many constants were missing, and the table is ready for reads from
            // then on.
            lastError = ex;
        }
    }
}
