// Stand-in for ProtocolLib's PacketType, written from this project's calls.
package com.comphenix.protocol;

/**
 * A packet type. Each constant is one instance, so types compare by reference.
 */
public final class PacketType {
    private final String name;

    /**
     * In this stub a type holds only a name and compares by identity. ProtocolLib's PacketType
     * also holds protocol, sender and packet id, and its equals compares those.
     */
    private PacketType(final String name) {
        this.name = name;
    }

    /**
     * This stub returns the dotted name, such as Play.Client.LOOK. ProtocolLib's toString also
     * lists protocol, sender and packet id.
     */
    @Override
    public String toString() {
        return this.name;
    }

    public static final class Play {
        private Play() {
        }

        /** Packets the client sends. */
        public static final class Client {
            public static final PacketType USE_ENTITY = new PacketType("Play.Client.USE_ENTITY");
            public static final PacketType POSITION_LOOK = new PacketType("Play.Client.POSITION_LOOK");
            public static final PacketType LOOK = new PacketType("Play.Client.LOOK");
            public static final PacketType POSITION = new PacketType("Play.Client.POSITION");
            public static final PacketType FLYING = new PacketType("Play.Client.FLYING");
            public static final PacketType ENTITY_ACTION = new PacketType("Play.Client.ENTITY_ACTION");
            public static final PacketType KEEP_ALIVE = new PacketType("Play.Client.KEEP_ALIVE");
            public static final PacketType ARM_ANIMATION = new PacketType("Play.Client.ARM_ANIMATION");
            public static final PacketType HELD_ITEM_SLOT = new PacketType("Play.Client.HELD_ITEM_SLOT");
            public static final PacketType BLOCK_PLACE = new PacketType("Play.Client.BLOCK_PLACE");
            public static final PacketType CUSTOM_PAYLOAD = new PacketType("Play.Client.CUSTOM_PAYLOAD");
            public static final PacketType ABILITIES = new PacketType("Play.Client.ABILITIES");
            public static final PacketType SETTINGS = new PacketType("Play.Client.SETTINGS");

            private Client() {
            }
        }

        /** Packets the server sends. */
        public static final class Server {
            public static final PacketType POSITION = new PacketType("Play.Server.POSITION");
            public static final PacketType KEEP_ALIVE = new PacketType("Play.Server.KEEP_ALIVE");
            public static final PacketType SPAWN_ENTITY = new PacketType("Play.Server.SPAWN_ENTITY");
            public static final PacketType SPAWN_ENTITY_LIVING = new PacketType("Play.Server.SPAWN_ENTITY_LIVING");
            public static final PacketType NAMED_ENTITY_SPAWN = new PacketType("Play.Server.NAMED_ENTITY_SPAWN");
            public static final PacketType ENTITY_METADATA = new PacketType("Play.Server.ENTITY_METADATA");
            public static final PacketType ENTITY_EQUIPMENT = new PacketType("Play.Server.ENTITY_EQUIPMENT");
            public static final PacketType BED = new PacketType("Play.Server.BED");
            public static final PacketType ANIMATION = new PacketType("Play.Server.ANIMATION");
            public static final PacketType COLLECT = new PacketType("Play.Server.COLLECT");
            public static final PacketType ENTITY_VELOCITY = new PacketType("Play.Server.ENTITY_VELOCITY");
            public static final PacketType REL_ENTITY_MOVE = new PacketType("Play.Server.REL_ENTITY_MOVE");
            public static final PacketType ENTITY_LOOK = new PacketType("Play.Server.ENTITY_LOOK");
            public static final PacketType REL_ENTITY_MOVE_LOOK = new PacketType("Play.Server.REL_ENTITY_MOVE_LOOK");
            public static final PacketType ENTITY_TELEPORT = new PacketType("Play.Server.ENTITY_TELEPORT");
            public static final PacketType ENTITY_HEAD_ROTATION = new PacketType("Play.Server.ENTITY_HEAD_ROTATION");
            public static final PacketType ENTITY_STATUS = new PacketType("Play.Server.ENTITY_STATUS");
            public static final PacketType ATTACH_ENTITY = new PacketType("Play.Server.ATTACH_ENTITY");
            public static final PacketType ENTITY_EFFECT = new PacketType("Play.Server.ENTITY_EFFECT");
            public static final PacketType REMOVE_ENTITY_EFFECT = new PacketType("Play.Server.REMOVE_ENTITY_EFFECT");
            public static final PacketType BLOCK_BREAK_ANIMATION = new PacketType("Play.Server.BLOCK_BREAK_ANIMATION");
            public static final PacketType ENTITY_DESTROY = new PacketType("Play.Server.ENTITY_DESTROY");
            public static final PacketType BLOCK_CHANGE = new PacketType("Play.Server.BLOCK_CHANGE");
            public static final PacketType MAP_CHUNK = new PacketType("Play.Server.MAP_CHUNK");
            public static final PacketType PLAYER_INFO = new PacketType("Play.Server.PLAYER_INFO");

            private Server() {
            }
        }
    }

    public static final class Status {
        private Status() {
        }

        /** Server list packets the client sends. */
        public static final class Client {
            public static final PacketType START = new PacketType("Status.Client.START");
            public static final PacketType PING = new PacketType("Status.Client.PING");

            private Client() {
            }
        }

        /** Server list packets the server sends. */
        public static final class Server {
            public static final PacketType SERVER_INFO = new PacketType("Status.Server.SERVER_INFO");
            public static final PacketType PONG = new PacketType("Status.Server.PONG");

            private Server() {
            }
        }
    }
}
