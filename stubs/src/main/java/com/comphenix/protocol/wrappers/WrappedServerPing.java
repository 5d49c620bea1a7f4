// Stand-in for ProtocolLib's WrappedServerPing, written from this project's calls.
package com.comphenix.protocol.wrappers;

/**
 * The server-list answer in a status packet. The project only passes it through, so it holds
 * nothing.
 */
public class WrappedServerPing {
}
