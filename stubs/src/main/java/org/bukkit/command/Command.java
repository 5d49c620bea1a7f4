// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.command;

/** A named command. */
public abstract class Command {

    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Runs the command; false if it was not handled. */
    public abstract boolean execute(CommandSender sender, String label, String[] args);
}
