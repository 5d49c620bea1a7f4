// Stand-in for ProtocolLib's FieldAccessException, written from this project's calls.
package com.comphenix.protocol.reflect;

/**
 * Thrown when a packet has no field at the index read.
 */
public class FieldAccessException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FieldAccessException(final String message) {
        super(message);
    }
}
