/*
 * Checks how EntityBlock hides spectators. After a check, a spectator is hidden from players who
 * are not spectating, stays visible to other spectators and still sees everyone else. It becomes
 * visible again once it leaves spectator mode and another check runs. The hidden entries of a
 * player who quits are dropped. Each test passes a StateHider to EntityBlock through the static
 * setHider and then reads visibility straight from that hider's membership state.
 */
package me.almetia.lionguard.blocks;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;

import java.util.UUID;

import me.almetia.lionguard.common.AbstractPlayerHider;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The 1.8 hider the loader hands on (PlayerHider1_8) decodes hidden strings when its class loads
 * and fails, so EntityBlock gets a hider that only keeps the hidden state.
 */
class EntityBlockTest {

    /**
     * Keeps visibility only as membership in AbstractPlayerHider's table: hiding makes an entity a
     * member for the viewer, and isVisible is the negation of that membership.
     */
    static class StateHider extends AbstractPlayerHider {
        StateHider() {
            super(null);
        }

        @Override
        public boolean hideEntity(Player viewer, Entity entity) {
            // Runs before setVisibility, so whatever validate rejects never reaches the table.
            validate(viewer, entity);
            return setVisibility(viewer, entity.getEntityId(), false);
        }

        @Override
        protected boolean isVisible(Player viewer, int entityId) {
            return !getMembership(viewer, entityId);
        }

        @Override
        protected PacketAdapter constructProtocol(Plugin plugin) {
            // The anonymous subclass overrides nothing; these tests read visibility from the table
            // and never send entity destroy packets.
            return new PacketAdapter(plugin, PacketType.Play.Server.ENTITY_DESTROY) {
            };
        }
    }

    private StateHider hider;
    private EntityBlock block;
    private CraftPlayer viewer;
    private CraftPlayer spectator;
    private CraftPlayer otherSpectator;

    @BeforeEach
    void setUp() {
        CraftServer server = new CraftServer();
        Bukkit.setServer(server);
        CraftWorld world = new CraftWorld("world");
        server.addWorld(world);
        viewer = new CraftPlayer("viewer", UUID.randomUUID(), new Location(world, 0, 64, 0));
        spectator = new CraftPlayer("spectator", UUID.randomUUID(), new Location(world, 5, 64, 0));
        otherSpectator = new CraftPlayer("other", UUID.randomUUID(), new Location(world, 9, 64, 0));
        // Two spectators, so the test can tell hiding from non-spectators apart from hiding from
        // everyone.
        spectator.setGameMode(GameMode.SPECTATOR);
        otherSpectator.setGameMode(GameMode.SPECTATOR);
        server.addPlayer(viewer);
        server.addPlayer(spectator);
        server.addPlayer(otherSpectator);
        hider = new StateHider();
        // The hider is static state, so each test installs a fresh one and no hidden entries carry
        // over from the previous test.
        EntityBlock.setHider(hider);
        // The tests call check and onQuit themselves, so nothing here needs scheduling.
        block = new EntityBlock(null);
    }

    @Test
    void spectatorIsHiddenFromPlayersNotSpectatingUntilItLeavesSpectatorMode() {
        block.check();
        assertFalse(hider.isVisible(viewer, spectator.getEntityId()));
        assertTrue(hider.isVisible(otherSpectator, spectator.getEntityId()));
        // The hiding runs one way: the spectator still sees the viewer.
        assertTrue(hider.isVisible(spectator, viewer.getEntityId()));

        // Leaving spectator mode has to undo the hide at the next check, without waiting for a
        // quit.
        spectator.setGameMode(GameMode.SURVIVAL);
        block.check();
        assertTrue(hider.isVisible(viewer, spectator.getEntityId()));
    }

    @Test
    void viewerWhoQuitsIsForgotten() {
        block.check();
        block.onQuit(new PlayerQuitEvent(viewer, null));
        // After the quit the viewer's entries are gone, so the spectator reads as visible even
        // though it is still spectating.
        assertTrue(hider.isVisible(viewer, spectator.getEntityId()));
    }
}
