// Stand-in for the Bukkit API's EntityType.
package org.bukkit.entity;

public enum EntityType {
    ARMOR_STAND(30),
    BAT(65),
    BLAZE(61),
    BOAT(41),
    CHICKEN(93),
    CREEPER(50),
    ENDERMAN(58),
    ENDERMITE(67),
    HORSE(100),
    LLAMA(103),
    PIG(90),
    PIG_ZOMBIE(57),
    PLAYER(-1),
    PRIMED_TNT(20),
    RABBIT(101),
    SILVERFISH(60),
    SKELETON(51),
    SNOWMAN(97),
    VILLAGER(120),
    WITCH(66),
    WOLF(95),
    ZOMBIE(54),
    ARROW(10),
    ENDER_DRAGON(63),
    GHAST(56),
    SLIME(55),
    WITHER(64),
    MINECART(42),
    CAVE_SPIDER(59),
    GIANT(53),
    ENDER_CRYSTAL(200),
    ;

    private final short typeId;

    EntityType(int typeId) {
        this.typeId = (short) typeId;
    }

    public short getTypeId() {
        return typeId;
    }

    public static EntityType fromId(int id) {
        for (EntityType type : values()) {
            if (type.typeId == id && id >= 0) {
                return type;
            }
        }
        return null;
    }
}
