// Stand-in for the Bukkit API's Player (see README.md): a player of the stand-in server, who holds
// exactly the permissions given on joining. What the player is sent or shown goes to the server's
// output under the player's name.
package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class Player implements HumanEntity, CommandSender {
    private final String name;
    private final Set<String> permissions;
    private final PrintStream out;
    private final Inventory inventory = new Inventory(36, "Inventory");
    private InventoryView openInventory;

    public Player(String name, List<String> permissions, PrintStream out) {
        this.name = name;
        this.permissions = new HashSet<String>(permissions);
        this.out = out;
    }

    public String getName() {
        return name;
    }

    /** The same name gives the same UUID on every join. */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public boolean hasPermission(String node) {
        return permissions.contains(node);
    }

    @Override
    public void sendMessage(String message) {
        out.println("[to " + name + "] " + message);
    }

    /** Shows the inventory to the player: its title, then each filled slot. */
    public InventoryView openInventory(Inventory inventory) {
        openInventory = new InventoryView(inventory);
        out.println("[" + name + " sees] " + inventory.getTitle() + " (" + inventory.getSize() + " slots)");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                out.println("  " + inventory.describe(slot));
            }
        }
        return openInventory;
    }

    /** The player's own inventory, shown below any inventory it opens. */
    public Inventory getInventory() {
        return inventory;
    }

    /** The view last opened, or null when the player has opened none. */
    public InventoryView getOpenInventory() {
        return openInventory;
    }
}
