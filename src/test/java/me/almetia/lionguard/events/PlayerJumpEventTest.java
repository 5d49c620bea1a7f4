/*
 * Checks that PlayerJumpEvent fires exactly once for a jump, and only when an upward move comes
 * with a rise in the player's JUMP statistic. The test builds a CraftServer with one world and one
 * player, and enables an anonymous JavaPlugin. It hooks PlayerJumpEvent's detection to that plugin
 * and registers a collecting listener. A join event is sent before any move. The moves then run in
 * a fixed order: an upward move with no statistic change, the statistic increment, and two upward
 * moves.
 */
package me.almetia.lionguard.events;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Statistic;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

class PlayerJumpEventTest {

    /**
     * Keeps every player from each PlayerJumpEvent in arrival order, so comparing the whole list
     * catches both a missing fire and a duplicate one.
     */
    public static class Jumps implements Listener {
        final List<Player> players = new ArrayList<>();

        @EventHandler
        public void onJump(PlayerJumpEvent event) {
            players.add(event.getPlayer());
        }
    }

    @Test
    void upwardMoveWithNewJumpStatisticFiresOneJump() {
        CraftServer server = new CraftServer();
        Bukkit.setServer(server);
        CraftWorld world = new CraftWorld("world");
        server.addWorld(world);
        CraftPlayer player = new CraftPlayer("Steve", UUID.randomUUID(), new Location(world, 0.5, 64, 0.5));
        server.addPlayer(player);
        JavaPlugin plugin = new JavaPlugin() {
        };
        plugin.init(server, new PluginDescriptionFile("JumpTest", "1", "JumpTest"), new File("target"));
        server.getPluginManager().enablePlugin(plugin);
        // Without this hook no PlayerJumpEvent is ever raised, and Jumps would stay empty even for
        // real jumps.
        PlayerJumpEvent.register(plugin);
        Jumps jumps = new Jumps();
        server.getPluginManager().registerEvents(jumps, plugin);
        server.getPluginManager().callEvent(new PlayerJoinEvent(player, null));

        Location ground = new Location(world, 0.5, 64, 0.5);
        // The target is 0.42 blocks above the ground, the height a vanilla jump gains on its first
        // tick.
        Location up = new Location(world, 0.5, 64.42, 0.5);
        // Rising without a new jump counted by the server (a step or a knock-up) is not a jump.
        server.getPluginManager().callEvent(new PlayerMoveEvent(player, ground, up));
        // The list stays empty because the move was upward but the JUMP statistic had not changed.
        assertEquals(List.of(), jumps.players);

        // The statistic goes from 0 to 1, so the next upward move is the first one paired with a
        // new jump.
        player.incrementStatistic(Statistic.JUMP);
        server.getPluginManager().callEvent(new PlayerMoveEvent(player, ground, up));
        // The rest of the same rise is not a second jump.
        server.getPluginManager().callEvent(new PlayerMoveEvent(player, up, new Location(world, 0.5, 64.75, 0.5)));
        // There were two upward moves after the increment, but only one entry, so a single
        // statistic step yields a single event.
        assertEquals(List.of(player), jumps.players);
    }
}
