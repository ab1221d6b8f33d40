// Stand-in for the Bukkit API's HumanEntity (see README.md): who clicks in an inventory.
package org.bukkit.entity;

public interface HumanEntity {
}
