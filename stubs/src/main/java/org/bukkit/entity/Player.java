// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.entity;

import java.net.InetSocketAddress;

import org.bukkit.GameMode;
import org.bukkit.Statistic;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

/** A connected player. */
public interface Player extends LivingEntity, CommandSender {

    @Override
    String getName();

    Player getPlayer();

    InetSocketAddress getAddress();

    GameMode getGameMode();

    boolean getAllowFlight();

    boolean isFlying();

    void setFlying(boolean value);

    boolean isSneaking();

    void setSneaking(boolean sneak);

    boolean isSprinting();

    void setSprinting(boolean sprinting);

    boolean isBlocking();

    int getFoodLevel();

    int getStatistic(Statistic statistic);

    void kickPlayer(String message);

    void openInventory(Inventory inventory);

    void closeInventory();
}
