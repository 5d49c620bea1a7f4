// Stand-in for PacketWrapper's WrapperPlayClientEntityAction, written from this project's calls.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;

/**
 * An action a client reports (sneaking, opening its inventory, ...). Field layout: integer 0 =
 * entity id, player action 0 = the action; this wrapper reads the action.
 */
public class WrapperPlayClientEntityAction extends AbstractPacket {
    public static final PacketType TYPE = PacketType.Play.Client.ENTITY_ACTION;

    public WrapperPlayClientEntityAction(final PacketContainer packet) {
        super(packet, TYPE);
    }

    public EnumWrappers.PlayerAction getAction() {
        return this.handle.getPlayerActions().read(0);
    }
}
