// Stand-in for ProtocolLib's PlayerInfoData, written from this project's calls.
package com.comphenix.protocol.wrappers;

/**
 * One entry of a player-info packet. The project only passes lists of these through, so it holds
 * nothing.
 */
public class PlayerInfoData {
}
