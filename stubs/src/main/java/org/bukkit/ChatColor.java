// Stand-in for the Bukkit API's ChatColor (see README.md): the chat format codes the plug-ins use.
package org.bukkit;

public enum ChatColor {
    BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'),
    GOLD('6'), GRAY('7'), DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'),
    LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'), BOLD('l'), ITALIC('o'), UNDERLINE('n'), RESET('r');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    /** The format code as chat reads it: the section sign, then the code character. */
    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
