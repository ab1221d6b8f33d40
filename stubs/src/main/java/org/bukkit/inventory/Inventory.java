// Stand-in for the Bukkit API's Inventory (see README.md): a titled row of slots.
package org.bukkit.inventory;

import org.bukkit.inventory.meta.ItemMeta;

public class Inventory {
    private final String title;
    private final ItemStack[] items;

    public Inventory(int size, String title) {
        this.title = title;
        this.items = new ItemStack[size];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public int getSize() {
        return items.length;
    }

    public String getTitle() {
        return title;
    }

    /** How the server shows a filled slot: number, material, display name and lore. */
    public String describe(int slot) {
        ItemStack item = items[slot];
        ItemMeta meta = item.getItemMeta();
        String type = item.getType() + (item.getDurability() == 0 ? "" : ":" + item.getDurability());
        return "slot " + slot + ": " + type + " " + meta.getDisplayName()
                + (meta.getLore() == null ? "" : " " + meta.getLore());
    }
}
