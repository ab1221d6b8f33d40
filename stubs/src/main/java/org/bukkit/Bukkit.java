// Stand-in for the Bukkit API's Bukkit class (see README.md).
package org.bukkit;

import org.bukkit.inventory.Inventory;

public final class Bukkit {
    private Bukkit() {
    }

    /** A new empty inventory with the given number of slots and window title; the owner is not kept. */
    public static Inventory createInventory(Object owner, int size, String title) {
        return new Inventory(size, title);
    }
}
