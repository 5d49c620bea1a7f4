// Stand-in for ProtocolLib's EnumWrappers, written from this project's calls.
package com.comphenix.protocol.wrappers;

/**
 * Enumerations carried by packets. Each holds the constant the project tests for and, where a
 * caller branches on it, one other to take the other branch.
 */
public final class EnumWrappers {
    private EnumWrappers() {
    }

    /** What a player does to the entity in a use-entity packet. */
    public enum EntityUseAction {
        INTERACT,
        ATTACK
    }

    /** What a player does in an entity-action packet. */
    public enum PlayerAction {
        START_SNEAKING,
        OPEN_INVENTORY
    }

    /** What a player-info packet does to the tab list; the project only passes it through. */
    public enum PlayerInfoAction {
    }
}
