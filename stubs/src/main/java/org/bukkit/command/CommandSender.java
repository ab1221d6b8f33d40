// Stand-in for the Bukkit API's CommandSender (see README.md): who types a command.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
