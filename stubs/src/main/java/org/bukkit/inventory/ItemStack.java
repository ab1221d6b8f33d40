// Stand-in for the Bukkit API's ItemStack (see README.md).
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private final short durability;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    /** The amount is not kept: every item of the plug-ins is one of its kind. */
    public ItemStack(Material type, int amount, short durability) {
        this.type = type;
        this.durability = durability;
    }

    public Material getType() {
        return type;
    }

    /** The data value, such as the wool colour. */
    public short getDurability() {
        return durability;
    }

    /** Whether a display name or lore has been set. */
    public boolean hasItemMeta() {
        return meta.hasDisplayName() || meta.getLore() != null;
    }

    public ItemMeta getItemMeta() {
        return meta;
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta;
    }
}
