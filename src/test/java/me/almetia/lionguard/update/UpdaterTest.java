package me.almetia.lionguard.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mock;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

class UpdaterTest {

    @Test
    void firesOneUpdateEventEachRun() {
        CraftServer server = new CraftServer();
        Bukkit.setServer(server);
        List<UpdateType> fired = new ArrayList<>();
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onUpdate(UpdateEvent event) {
                fired.add(event.getType());
            }
        }, null);
        // The constructor schedules the updater for PluginCore, which fails when it loads (hidden
        // string table) and which the scheduler requires, so the updater is made without it.
        Updater updater = mock(Updater.class, CALLS_REAL_METHODS);

        updater.run();
        updater.run();
        updater.run();

        assertEquals(List.of(UpdateType.TICK, UpdateType.TICK, UpdateType.TICK), fired);
    }
}
