// Stand-in for ProtocolLib's PacketType: a packet's direction, id and name.
package com.comphenix.protocol;

public class PacketType {
    private final Sender sender;
    private final int currentId;
    private final String name;

    public PacketType(Sender sender, int currentId, String name) {
        this.sender = sender;
        this.currentId = currentId;
        this.name = name;
    }

    public Sender getSender() {
        return sender;
    }

    public int getCurrentId() {
        return currentId;
    }

    public String name() {
        return name;
    }

    public boolean isClient() {
        return sender == Sender.CLIENT;
    }

    public boolean isServer() {
        return sender == Sender.SERVER;
    }

    @Override
    public String toString() {
        return name + "[" + sender + ", " + currentId + "]";
    }

    public enum Sender {
        CLIENT,
        SERVER,
        ;
    }

    public static class Play {
        public static class Client {
            public static final PacketType ABILITIES = new PacketType(Sender.CLIENT, 0x13, "ABILITIES");
            public static final PacketType ARM_ANIMATION = new PacketType(Sender.CLIENT, 0x1D, "ARM_ANIMATION");
            public static final PacketType BLOCK_DIG = new PacketType(Sender.CLIENT, 0x14, "BLOCK_DIG");
            public static final PacketType BLOCK_PLACE = new PacketType(Sender.CLIENT, 0x1F, "BLOCK_PLACE");
            public static final PacketType CHAT = new PacketType(Sender.CLIENT, 0x02, "CHAT");
            public static final PacketType FLYING = new PacketType(Sender.CLIENT, 0x0F, "FLYING");
            public static final PacketType HELD_ITEM_SLOT = new PacketType(Sender.CLIENT, 0x1A, "HELD_ITEM_SLOT");
            public static final PacketType LOOK = new PacketType(Sender.CLIENT, 0x0E, "LOOK");
            public static final PacketType POSITION = new PacketType(Sender.CLIENT, 0x0C, "POSITION");
            public static final PacketType POSITION_LOOK = new PacketType(Sender.CLIENT, 0x0D, "POSITION_LOOK");
            public static final PacketType USE_ENTITY = new PacketType(Sender.CLIENT, 0x0A, "USE_ENTITY");
        }

        public static class Server {
            public static final PacketType ENTITY = new PacketType(Sender.SERVER, 0x25, "ENTITY");
            public static final PacketType ENTITY_DESTROY = new PacketType(Sender.SERVER, 0x32, "ENTITY_DESTROY");
            public static final PacketType ENTITY_HEAD_ROTATION = new PacketType(Sender.SERVER, 0x36, "ENTITY_HEAD_ROTATION");
            public static final PacketType ENTITY_LOOK = new PacketType(Sender.SERVER, 0x28, "ENTITY_LOOK");
            public static final PacketType ENTITY_TELEPORT = new PacketType(Sender.SERVER, 0x4C, "ENTITY_TELEPORT");
            public static final PacketType REL_ENTITY_MOVE = new PacketType(Sender.SERVER, 0x26, "REL_ENTITY_MOVE");
            public static final PacketType REL_ENTITY_MOVE_LOOK = new PacketType(Sender.SERVER, 0x27, "REL_ENTITY_MOVE_LOOK");
            public static final PacketType ENTITY_VELOCITY = new PacketType(Sender.SERVER, 0x3E, "ENTITY_VELOCITY");
            public static final PacketType NAMED_ENTITY_SPAWN = new PacketType(Sender.SERVER, 0x05, "NAMED_ENTITY_SPAWN");
            public static final PacketType PLAYER_INFO = new PacketType(Sender.SERVER, 0x2D, "PLAYER_INFO");
            public static final PacketType POSITION = new PacketType(Sender.SERVER, 0x2E, "POSITION");
            public static final PacketType ENTITY_METADATA = new PacketType(Sender.SERVER, 0x3C, "ENTITY_METADATA");
            public static final PacketType SPAWN_ENTITY_LIVING = new PacketType(Sender.SERVER, 0x03, "SPAWN_ENTITY_LIVING");
        }
    }
}
