/*
 * Lets players pick a chat color from a chest-style menu and then tints the chat messages they
 * send with it. The /colorchat command builds an 18-slot menu of named wool and block items and
 * opens it. A click on one of them in onClick matches the item's display name, checks a per-color
 * permission and stores the color in the static chatColor map under the player's UUID string.
 * onChat reads that map and puts the stored color code in front of the message, onJoin seeds the
 * map from join permissions, and onQuit and the enable/disable hooks remove entries. The
 * display-name fields are the only link between the menu items and the click handler, so both
 * sides must keep using the same fields.
 */
package com.renlalin.colorchat;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class ColorChat extends JavaPlugin implements Listener {

    @Override
    public void onEnable(){
        getLogger().info("ColorChat has been enabled!");
        // The same object is both the plugin and the listener, so this registration is what makes
        // onClick, onChat, onJoin and onQuit receive events; without it the menu would still open
        // but clicks would be neither cancelled nor recorded.
        getServer().getPluginManager().registerEvents(this, this);
        // The map is static, so clearing here drops any entries left from an earlier enable while
        // the class stayed loaded. Players already online at enable get no entry until they join
        // again or use the menu, since only onJoin and onClick add entries.
        chatColor.clear();
    }

    @Override
    public void onDisable(){
        getLogger().info("ColorChat has been disabled!");
        // Choices are kept only in memory, so after this clear every player starts again from
        // onJoin's defaults or the menu.
        chatColor.clear();
    }

    /**
     * Maps a player's UUID in string form to the color applied to their chat. A missing key means
     * chat is left as typed, and put replaces any earlier value, so each player has at most one
     * entry. onJoin and onClick write it, onQuit removes from it and onChat reads it.
     */
    public static HashMap<String, ChatColor> chatColor = new HashMap<String, ChatColor>();

    /**
     * Holds the most recently built menu. Each /colorchat call replaces it with a new inventory,
     * and onClick recognises the menu by its title rather than by this reference.
     */
    public static Inventory chatcolorinv;

    /**
     * Each name is a color code followed by a label. The same string is set as an item's display
     * name in onCommand and compared with equals in onClick, so editing the text here changes both
     * sides together. Labels and enum values differ in places: cblue uses BLUE and reads "Light
     * Blue", while cdarkblue uses DARK_BLUE and reads "Blue".
     */
    String cwhite = ChatColor.WHITE + "White";
    String cgold = ChatColor.GOLD + "Gold";
    String cblue = ChatColor.BLUE + "Light Blue";
    String cyellow = ChatColor.YELLOW + "Yellow";
    String clime = ChatColor.GREEN + "Light Green";
    String cpink = ChatColor.LIGHT_PURPLE + "Pink";
    String cgray = ChatColor.GRAY + "Light Gray";
    String cdarkgray = ChatColor.DARK_GRAY + "Gray";
    String ccyan = ChatColor.AQUA + "Cyan";
    String cpurple = ChatColor.DARK_PURPLE + "Purple";
    String cdarkblue = ChatColor.DARK_BLUE + "Blue";
    String cgreen = ChatColor.DARK_GREEN + "Green";
    String cred = ChatColor.RED + "Light Red";
    String cblack = ChatColor.BLACK + "Black";
    String cdarkred = ChatColor.DARK_RED + "Red";
    String cdarkaqua = ChatColor.DARK_AQUA + "Aqua";
    /**
     * Appending "" turns the RESET code into a String so it can be joined into prefix.
     */
    String reset = ChatColor.RESET + "";

    /**
     * Red brackets around a gold name, ending in a reset so the text after the prefix does not
     * carry on in red.
     */
    String prefix = ChatColor.RED + "[" + ChatColor.GOLD + "ColorChat" + ChatColor.RED + "] " + reset;

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // Nothing is sent back when the command name differs, the sender is not a player, or the
        // player lacks colorchat.gui; all of these still reach the final return true.
        if(cmd.getName().equalsIgnoreCase("colorchat")){
            if(sender instanceof Player){
                Player p = (Player) sender;
                if(p.hasPermission("colorchat.gui")) {
                    // With a null holder and 18 slots the menu has two rows. onClick recognises
                    // the menu by this title, comparing it while ignoring case, so the two strings
                    // must stay equal.
                    chatcolorinv = Bukkit.createInventory(null, 18, ChatColor.AQUA + "Pick a color");
                    // The short argument is the item's damage value, which picks the wool variant
                    // shown; the amount is 1.
                    ItemStack white = new ItemStack(Material.WOOL, 1, (short) 0);
                    ItemMeta whitem = white.getItemMeta();
                    whitem.setDisplayName(cwhite);
                    white.setItemMeta(whitem);

                    ItemStack orange = new ItemStack(Material.WOOL, 1, (short) 1);
                    ItemMeta orangem = orange.getItemMeta();
                    orangem.setDisplayName(cgold);
                    orange.setItemMeta(orangem);

                    ItemStack magenta = new ItemStack(Material.WOOL, 1, (short) 2);
                    ItemMeta magentam = magenta.getItemMeta();
                    magentam.setDisplayName(cpink);
                    magenta.setItemMeta(magentam);

                    ItemStack lightblue = new ItemStack(Material.WOOL, 1, (short) 3);
                    ItemMeta lightbluem = lightblue.getItemMeta();
                    lightbluem.setDisplayName(cblue);
                    lightblue.setItemMeta(lightbluem);

                    ItemStack yellow = new ItemStack(Material.WOOL, 1, (short) 4);
                    ItemMeta yellowm = yellow.getItemMeta();
                    yellowm.setDisplayName(cyellow);
                    yellow.setItemMeta(yellowm);

                    ItemStack lime = new ItemStack(Material.WOOL, 1, (short) 5);
                    ItemMeta limem = lime.getItemMeta();
                    limem.setDisplayName(clime);
                    lime.setItemMeta(limem);

                    ItemStack pink = new ItemStack(Material.WOOL, 1, (short) 6);
                    ItemMeta pinkm = pink.getItemMeta();
                    pinkm.setDisplayName(cpink);
                    pink.setItemMeta(pinkm);

                    ItemStack gray = new ItemStack(Material.WOOL, 1, (short) 7);
                    ItemMeta graym = gray.getItemMeta();
                    graym.setDisplayName(cdarkgray);
                    gray.setItemMeta(graym);

                    ItemStack lightgray = new ItemStack(Material.WOOL, 1, (short) 8);
                    ItemMeta lightgraym = lightgray.getItemMeta();
                    lightgraym.setDisplayName(cgray);
                    lightgray.setItemMeta(lightgraym);

                    ItemStack cyan = new ItemStack(Material.WOOL, 1, (short) 9);
                    ItemMeta cyanm = cyan.getItemMeta();
                    cyanm.setDisplayName(ccyan);
                    cyan.setItemMeta(cyanm);

                    ItemStack purple = new ItemStack(Material.WOOL, 1, (short) 10);
                    ItemMeta purplem = purple.getItemMeta();
                    purplem.setDisplayName(cpurple);
                    purple.setItemMeta(purplem);

                    ItemStack blue = new ItemStack(Material.WOOL, 1, (short) 11);
                    ItemMeta bluem = blue.getItemMeta();
                    bluem.setDisplayName(cdarkblue);
                    blue.setItemMeta(bluem);

                    ItemStack green = new ItemStack(Material.WOOL, 1, (short) 13);
                    ItemMeta greenm = green.getItemMeta();
                    greenm.setDisplayName(cgreen);
                    green.setItemMeta(greenm);

                    ItemStack red = new ItemStack(Material.WOOL, 1, (short) 14);
                    ItemMeta redm = red.getItemMeta();
                    redm.setDisplayName(cred);
                    red.setItemMeta(redm);

                    // The redstone and lapis blocks only count in onClick because that check
                    // accepts these two materials alongside wool; an item of any other type in the
                    // menu would be ignored when clicked.
                    ItemStack dred = new ItemStack(Material.REDSTONE_BLOCK, 1);
                    ItemMeta dredm = dred.getItemMeta();
                    dredm.setDisplayName(cdarkred);
                    dred.setItemMeta(dredm);

                    ItemStack darkaqua = new ItemStack(Material.LAPIS_BLOCK, 1);
                    ItemMeta darkaquam = darkaqua.getItemMeta();
                    darkaquam.setDisplayName(cdarkaqua);
                    darkaqua.setItemMeta(darkaquam);

                    ItemStack black = new ItemStack(Material.WOOL, 1, (short) 15);
                    ItemMeta blackm = black.getItemMeta();
                    blackm.setDisplayName(cblack);
                    black.setItemMeta(blackm);

                // Seventeen items fill slots 0 to 16, and slot 17 stays empty. Slot positions do
                // not matter to onClick, which reads only the clicked item's material and display
                // name.
                chatcolorinv.setItem(0, white);
                chatcolorinv.setItem(1, orange);
                chatcolorinv.setItem(2, magenta);
                chatcolorinv.setItem(3, lightblue);
                chatcolorinv.setItem(4, yellow);
                chatcolorinv.setItem(5, lime);
                chatcolorinv.setItem(6, pink);
                chatcolorinv.setItem(7, gray);
                chatcolorinv.setItem(8, lightgray);
                chatcolorinv.setItem(9, cyan);
                chatcolorinv.setItem(10, darkaqua);
                chatcolorinv.setItem(11, purple);
                chatcolorinv.setItem(12, blue);
                chatcolorinv.setItem(13, green);
                chatcolorinv.setItem(14, red);
                chatcolorinv.setItem(15, dred);
                chatcolorinv.setItem(16, black);
                // The menu is built fresh for every call, so edits to item names or slots take
                // effect on the next /colorchat.
                p.openInventory(chatcolorinv);
                }
            }
        }
        // Returning true in every case keeps Bukkit from printing the command's usage text.
        return true;
    }

    @EventHandler
    public void onClick(InventoryClickEvent e){
        // Only a Player has the UUID and permission checks used below, so other kinds of clicker
        // are ignored.
        if(e.getWhoClicked() instanceof Player){
            Player p = (Player) e.getWhoClicked();
            // The key uses the same string form of the UUID as onJoin, onQuit and onChat; a
            // different form would leave entries that are never found.
            String puuid = p.getUniqueId().toString();
            // The test is on the title of the whole open view. A click in the player's own
            // inventory below the menu is handled the same way, and so is any other inventory that
            // happens to carry this title.
            if(p.getOpenInventory().getTitle().equalsIgnoreCase(ChatColor.AQUA + "Pick a color")){
                // Every click is cancelled while the menu is open, whether or not it hits a color
                // item, so nothing can be taken out of the menu or placed into it.
                e.setCancelled(true);
                // the dark red and aqua entries use blocks instead of wool
                if(e.getCurrentItem() != null && (e.getCurrentItem().getType().equals(Material.WOOL)
                        || e.getCurrentItem().getType().equals(Material.REDSTONE_BLOCK)
                        || e.getCurrentItem().getType().equals(Material.LAPIS_BLOCK))
                        && e.getCurrentItem().getItemMeta().hasDisplayName()){
                    if(chatColor.containsKey(puuid)){
                        chatColor.remove(puuid);
                    }
                    // Only items with a display name get here, such as those placed by onCommand,
                    // so the name is available.
                    String name = e.getCurrentItem().getItemMeta().getDisplayName();
                    p.sendMessage(prefix + ChatColor.WHITE + "You have selected " + name + ChatColor.WHITE + " chat color!");
                    // The branches compare the full name, color code included, and the first equal
                    // one is taken. Each branch needs its own colorchat.color.<name> permission;
                    // without it the player gets a refusal and no entry is put for them.
                    if(e.getCurrentItem().getItemMeta().getDisplayName().equals(cwhite)){
                        if(p.hasPermission("colorchat.color.white")){
                            chatColor.put(puuid, ChatColor.WHITE);
                        } else {
                            p.sendMessage(prefix + ChatColor.RED + "You don't have permission for this color!");
                        }
                    } else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(cgold)){
                        if(p.hasPermission("colorchat.color.gold")){
                            chatColor.put(puuid, ChatColor.GOLD);
                        } else {
                            p.sendMessage(prefix + ChatColor.RED + "You don't have permission for this color!");
                        }
                    }  else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(cblue)){
                        if(p.hasPermission("colorchat.color.blue")){
                            chatColor.put(puuid, ChatColor.BLUE);
                        } else {
                            p.sendMessage(prefix + ChatColor.RED + "You don't have permission for this color!");
                        }
                    }  else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(cyellow)){
                        if(p.hasPermission("colorchat.color.yellow")){
                            chatColor.put(puuid, ChatColor.YELLOW);
                        } else {
                            p.sendMessage(prefix + ChatColor.RED + "You don't have permission for this color!");
                        }
                    }  else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(clime)){
                        // Permission names follow the enum rather than the label: clime checks
                        // green and stores GREEN, while cgreen checks darkgreen and stores
                        // DARK_GREEN.
                        if(p.hasPermission("colorchat.color.green")){
                            chatColor.put(puuid, ChatColor.GREEN);
                        } else {
                            p.sendMessage(prefix + ChatColor.RED + "You don't have permission for this color!");
                        }
                    }  else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(cpink)){
                        if(p.hasPermission("colorchat.color.lightpurple")){
                            chatColor.put(puuid, ChatColor.LIGHT_PURPLE);
                        } else {
                            p.sendMessage(prefix + ChatColor.RED + "You don't have permission for this color!");
                        }
                    }  else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(cgray)){
                        if(p.hasPermission("colorchat.color.gray")){
                            chatColor.put(puuid, ChatColor.GRAY);
                        } else {
                            p.sendMessage(prefix + ChatColor.RED + "You don't have permission for this color!");
                        }
                    }  else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(cdarkgray)){
                        if(p.hasPermission("colorchat.color.darkgray")){
                            chatColor.put(puuid, ChatColor.DARK_GRAY);
                        } else {
                            p.sendMessage(prefix + ChatColor.RED + "You don't have permission for this color!");
                        }
                    }  else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(ccyan)){
                        if(p.hasPermission("colorchat.color.cyan")){
                            chatColor.put(puuid, ChatColor.AQUA);
                        } else {
                            p.sendMessage(prefix + ChatColor.RED + "You don't have permission for this color!");
                        }
                    }  else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(cpurple)){
                        if(p.hasPermission("colorchat.color.darkpurple")){
                            chatColor.put(puuid, ChatColor.DARK_PURPLE);
                        } else {
                            p.sendMessage(prefix + ChatColor.RED + "You don't have permission for this color!");
                        }
                    }  else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(cdarkblue)){
                        if(p.hasPermission("colorchat.color.darkblue")){
                            chatColor.put(puuid, ChatColor.DARK_BLUE);
                        } else {
                            p.sendMessage(prefix + ChatColor.RED + "You don't have permission for this color!");
                        }
                    }  else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(cgreen)){
                        if(p.hasPermission("colorchat.color.darkgreen")){
                            chatColor.put(puuid, ChatColor.DARK_GREEN);
                        } else {
                            p.sendMessage(prefix + ChatColor.RED + "You don't have permission for this color!");
                        }
                    }  else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(cred)){
                        if(p.hasPermission("colorchat.color.red")){
                            chatColor.put(puuid, ChatColor.RED);
                        } else {
                            p.sendMessage(prefix + ChatColor.RED + "You don't have permission for this color!");
                        }
                    }  else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(cblack)){
                        if(p.hasPermission("colorchat.color.black")){
                            chatColor.put(puuid, ChatColor.BLACK);
                        } else {
                            p.sendMessage(prefix + ChatColor.RED + "You don't have permission for this color!");
                        }
                    }  else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(cdarkred)){
                        if(p.hasPermission("colorchat.color.darkred")){
                            chatColor.put(puuid, ChatColor.DARK_RED);
                        } else {
                            p.sendMessage(prefix + ChatColor.RED + "You don't have permission for this color!");
                        }
                    }  else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(cdarkaqua)){
                        if(p.hasPermission("colorchat.color.darkaqua")){
                            chatColor.put(puuid, ChatColor.DARK_AQUA);
                        } else {
                            p.sendMessage(prefix + ChatColor.RED + "You don't have permission for this color!");
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e){
        Player p = e.getPlayer();
        String puuid = p.getUniqueId().toString();
        // Removing the entry on quit keeps the map limited to online players. A returning player's
        // color comes from onJoin again, not from their last menu choice.
        if(chatColor.containsKey(puuid)){
            chatColor.remove(puuid);
        }
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent e){
        Player p = e.getPlayer();
        String puuid = p.getUniqueId().toString();
        // With no entry the message is left exactly as sent.
        if(chatColor.containsKey(puuid)){
            ChatColor color = chatColor.get(puuid);
            String message = e.getMessage();
            // Only the message body gets the code; the chat format that adds the player's name is
            // untouched. Example: a stored GOLD and the message "hi" become the GOLD code followed
            // by "hi".
            e.setMessage(color + message);
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e){
        Player p = e.getPlayer();
        String puuid = p.getUniqueId().toString();
        // The checks run in a fixed order and the first permission the player holds decides. For
        // example, a player holding both joinwithcolor.gold and joinwithcolor.red starts with
        // GOLD. If none match, no entry is put and chat stays unchanged until the menu is used.
        // These permissions are separate from the colorchat.color.* ones checked in onClick.
        if(p.hasPermission("colorchat.joinwithcolor.white")){
            chatColor.put(puuid, ChatColor.WHITE);
        } else if(p.hasPermission("colorchat.joinwithcolor.gold")){
            chatColor.put(puuid, ChatColor.GOLD);
        }  else if(p.hasPermission("colorchat.joinwithcolor.blue")){
            chatColor.put(puuid, ChatColor.BLUE);
        }  else if(p.hasPermission("colorchat.joinwithcolor.yellow")){
            chatColor.put(puuid, ChatColor.YELLOW);
        }  else if(p.hasPermission("colorchat.joinwithcolor.green")){
            chatColor.put(puuid, ChatColor.GREEN);
        }  else if(p.hasPermission("colorchat.joinwithcolor.lightpurple")){
            chatColor.put(puuid, ChatColor.LIGHT_PURPLE);
        }  else if(p.hasPermission("colorchat.joinwithcolor.gray")){
            chatColor.put(puuid, ChatColor.GRAY);
        }  else if(p.hasPermission("colorchat.joinwithcolor.darkgray")){
            chatColor.put(puuid, ChatColor.DARK_GRAY);
        }  else if(p.hasPermission("colorchat.joinwithcolor.cyan")){
            chatColor.put(puuid, ChatColor.AQUA);
        }  else if(p.hasPermission("colorchat.joinwithcolor.darkpurple")){
            chatColor.put(puuid, ChatColor.DARK_PURPLE);
        }  else if(p.hasPermission("colorchat.joinwithcolor.darkblue")){
            chatColor.put(puuid, ChatColor.DARK_BLUE);
        }  else if(p.hasPermission("colorchat.joinwithcolor.darkgreen")){
            chatColor.put(puuid, ChatColor.DARK_GREEN);
        }  else if(p.hasPermission("colorchat.joinwithcolor.red")){
            chatColor.put(puuid, ChatColor.RED);
        }  else if(p.hasPermission("colorchat.joinwithcolor.black")){
            chatColor.put(puuid, ChatColor.BLACK);
        }  else if(p.hasPermission("colorchat.joinwithcolor.darkred")){
            chatColor.put(puuid, ChatColor.DARK_RED);
        }  else if(p.hasPermission("colorchat.joinwithcolor.darkaqua")){
            chatColor.put(puuid, ChatColor.DARK_AQUA);
        }
    }

}
