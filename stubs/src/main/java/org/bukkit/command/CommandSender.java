// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.command;

/** Who runs a command: a player or the console. */
public interface CommandSender {

    String getName();

    void sendMessage(String message);

    boolean isOp();

    boolean hasPermission(String name);
}
