// Stand-in for the Bukkit API's Material (see README.md): the materials the plug-ins use.
package org.bukkit;

public enum Material {
    WOOL, REDSTONE_BLOCK, LAPIS_BLOCK, BLAZE_POWDER, STICK, BEDROCK, ARROW, SULPHUR, LAVA_BUCKET
}
