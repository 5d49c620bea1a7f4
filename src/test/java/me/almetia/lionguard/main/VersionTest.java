/*
 * Checks that Version.getLoaderByVersion gives a Loader1_8 for the version string "1.8.8" and null
 * for "1.9.4", called with a null plugin.
 */
package me.almetia.lionguard.main;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.comphenix.protocol.ProtocolLibrary;

import me.almetia.lionguard.blocks.one.Loader1_8;

import org.junit.jupiter.api.Test;

class VersionTest {

    @Test
    void only1_8VersionsGetALoader() {
        assertInstanceOf(Loader1_8.class, Version.getLoaderByVersion("1.8.8", null, ProtocolLibrary.getProtocolManager()));
        assertNull(Version.getLoaderByVersion("1.9.4", null, ProtocolLibrary.getProtocolManager()));
    }
}
