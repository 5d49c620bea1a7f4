/*
 * Abstract base holding no state; each concrete subclass must implement the no-argument setup.
 */
package me.almetia.lionguard.common;

public abstract class AbstractPacketChestHider {

    public abstract void setup();
}
