// Stand-in for the Bukkit/Spigot API (org.bukkit.command.CommandException): only the members this project calls.
package org.bukkit.command;

public class CommandException extends RuntimeException {

    public CommandException(String msg) {
        super(msg);
    }

    public CommandException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
