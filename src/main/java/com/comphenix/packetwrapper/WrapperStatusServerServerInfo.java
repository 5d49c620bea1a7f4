/*
 * Wraps the server's status-phase info packet, whose payload ProtocolLib exposes as a
 * WrappedServerPing; the getter and setter both address the first server-ping field through an
 * index table filled in the static block.
 */
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedServerPing;

public class WrapperStatusServerServerInfo extends AbstractPacket {
    public static final PacketType TYPE;
    private static int[] serverPingFieldIndex;

    static {
        initServerPingFieldIndex();
        TYPE = PacketType.Status.Server.SERVER_INFO;
    }


    public void setJsonResponse(WrappedServerPing value) {
        handle.getServerPings().write(serverPingFieldIndex[0], value);
        "".length();
    }

    private static void initServerPingFieldIndex() {
        serverPingFieldIndex = new int[1];
        serverPingFieldIndex[0] = 0;
    }

    public WrapperStatusServerServerInfo() {
        super(new PacketContainer(TYPE), TYPE);
        // Defaults are written first so every field holds a value before setJsonResponse replaces
        // the ping.
        handle.getModifier().writeDefaults();
        "".length();
    }

    public WrappedServerPing getJsonResponse() {
        return (WrappedServerPing) handle.getServerPings().read(serverPingFieldIndex[0]);
    }

    public WrapperStatusServerServerInfo(PacketContainer packetContainer) {
        super(packetContainer, TYPE);
    }
}
