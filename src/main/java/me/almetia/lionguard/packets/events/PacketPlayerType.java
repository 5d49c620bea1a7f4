package me.almetia.lionguard.packets.events;

/**
 * Kind of client packet behind a PacketPlayerEvent or PacketKillauraEvent.
 */
public enum PacketPlayerType {
    ARM_SWING,
    FLYING,
    LOOK,
    POSITION,
    POSLOOK,
    USE;
}
