/*
 * Wraps a relative entity-move packet, mapping entity id, per-axis movement and the on-ground flag
 * onto ProtocolLib's typed field lists. The packet stores movement as signed bytes in 1/32-block
 * units, which these methods convert to and from doubles.
 */
package me.almetia.lionguard.blocks.one.packets;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

public class WrapperPlayServerRelEntityMove	extends AbstractPacket
{
	public static final PacketType	TYPE	= PacketType.Play.Server.REL_ENTITY_MOVE;
	private static int[]						slots;

	static
	{
		initSlots();
	}

	private static void initSlots()
	{
		// Byte fields 0, 1 and 2 hold x, y and z. Index 0 is also reused for the first integer and
		// the first boolean field.
		slots = new int[3];
		slots[0] = 0;
		slots[1] = 1;
		slots[2] = 2;
	}
	
	public WrapperPlayServerRelEntityMove()
	{
		super(new PacketContainer(TYPE), TYPE);
		
		handle.getModifier().writeDefaults();
	}

	public WrapperPlayServerRelEntityMove(PacketContainer packet)
	{
		super(packet, TYPE);
	}

	public int getEntityID()
	{
		return this.handle.getIntegers().read(slots[0]);
	}

	public void setEntityId(int value)
	{
		this.handle.getIntegers().write(slots[0], Integer.valueOf(value));
	}

	public double getDz()
	{
		// Divides the stored byte by 32, so a raw 16 reads as 0.5 blocks.
		return this.handle.getBytes().read(slots[2]) / 32.0D;
	}

	public void setDz(double value)
	{
		// Multiplies by 32 and truncates, so 0.04 is stored as 1 and reads back as 0.03125. Values
		// beyond a byte wrap: 5.0 gives 160, which is stored as -96 and reads back as -3.0.
		this.handle.getBytes().write(slots[2], Byte.valueOf((byte) (int) (value * 32.0D)));
	}

	public double getDy()
	{
		return this.handle.getBytes().read(slots[1]) / 32.0D;
	}

	public void setDy(double value)
	{
		this.handle.getBytes().write(slots[1], Byte.valueOf((byte) (int) (value * 32.0D)));
	}

	public double getDx()
	{
		return this.handle.getBytes().read(slots[0]) / 32.0D;
	}

	public void setDx(double value)
	{
		this.handle.getBytes().write(slots[0], Byte.valueOf((byte) (int) (value * 32.0D)));
	}

	public boolean getOnGround()
	{
		return this.handle.getSpecificModifier(Boolean.TYPE).read(slots[0]);
	}

	public void setOnGround(boolean value)
	{
		this.handle.getSpecificModifier(Boolean.TYPE).write(slots[0], Boolean.valueOf(value));
	}
}
