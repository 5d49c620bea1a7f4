package me.almetia.lionguard.common;

/**
 * A fake player a version loader creates through Loader.newFakePlayer.
 */
public abstract class AbstractFakePlayer {
}
