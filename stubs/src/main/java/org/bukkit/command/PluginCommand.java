// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

/** A command a plug-in declared in its plugin.yml, run by the executor it sets. */
public final class PluginCommand extends Command {

    private final Plugin owner;
    private CommandExecutor executor;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owner = owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (executor == null || !owner.isEnabled()) {
            return false;
        }
        return executor.onCommand(sender, this, label, args);
    }
}
