/*
 * Wraps a ProtocolLib player-info packet so callers can read or replace its list of player-info
 * entries and the action applied to them. Both sets of accessors use one index, which the static
 * initializer computes once.
 */
package me.almetia.lionguard.blocks.one.packets;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.PlayerInfoData;

import java.util.List;

public class WrapperPlayServerPlayerInfo	extends AbstractPacket
{
	public static final PacketType	TYPE	= PacketType.Play.Server.PLAYER_INFO;
	private static int[]						slots;

	static
	{
		initSlots();
	}

	private static void initSlots()
	{
		slots = new int[1];
		
		// The value is ANDed with its own complement, so the whole expression is 0. Each accessor
		// therefore uses the first field of its type.
		slots[0] = (114 * 114 * 114 * 114 * 114 * 114 * 114 * 114 ^ 22 * 22 * 22 * 22 * 22 * 22 * 22 * 22)
				& ~(114 * 114 * 114 * 114 * 114 * 114 * 114 * 114 ^ 22 * 22 * 22 * 22 * 22 * 22 * 22 * 22) & ~(1 << (1 << 1) & ~(1 << (1 << 1)));
		
	}
	
	public WrapperPlayServerPlayerInfo()
	{
		super(new PacketContainer(TYPE), TYPE);
		
		// Fills the new packet with default field values so it is complete before any setter runs.
		handle.getModifier().writeDefaults();
	}

	public WrapperPlayServerPlayerInfo(PacketContainer packet)
	{
		super(packet, TYPE);
	}

	public List<PlayerInfoData> getData()
	{
		return this.handle.getPlayerInfoDataLists().read(slots[0]);
	}

	public void setData(List<PlayerInfoData> value)
	{
		this.handle.getPlayerInfoDataLists().write(slots[0], value);
	}

	public EnumWrappers.PlayerInfoAction getAction()
	{
		return this.handle.getPlayerInfoAction().read(slots[0]);
	}

	public void setAction(EnumWrappers.PlayerInfoAction value)
	{
		this.handle.getPlayerInfoAction().write(slots[0], value);
	}
}
