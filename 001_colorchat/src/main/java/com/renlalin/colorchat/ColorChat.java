/*
 * Lets each player pick a chat color and bold, italic or underline effects through two chest
 * menus, then rewrites their chat messages with the matching format codes. Choices live in four
 * static maps keyed by the player's UUID string: one maps to a ChatColor, and in the other three
 * only the presence of a key counts as on. /colorchat builds both menus into shared static
 * inventories and opens the color one; onClick recognises either menu by its title and edits the
 * maps and the effects menu slots; onChat reads the maps each time the player speaks. Joining may
 * preset a color from a permission, while quitting, -c and Remove All drop a player's entries and
 * enabling or disabling clears everyone's.
 */
package com.renlalin.colorchat;

import java.util.ArrayList;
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

/**
 * Acts as both the plugin and the event listener, registered on itself in onEnable, so the
 * handlers below share the instance strings and the static maps and menus.
 */
public class ColorChat extends JavaPlugin implements Listener{
	
	@Override
	public void onEnable(){
	    getLogger().info("ColorChat has been enabled!");
	    // Registers this object's @EventHandler methods; without it onClick, onChat, onJoin and
	    // onQuit never run and only the command works.
	    getServer().getPluginManager().registerEvents(this, this);
	    // Starts with empty maps so no selections from an earlier enable of this loaded class
	    // carry over.
	    chatColor.clear();
	    chatUnderline.clear();
	    chatBold.clear();
	    chatItalics.clear();
	}
	
	@Override
	 public void onDisable(){
	    getLogger().info("ColorChat has been disabled!");
	    // Clears every player's choices; nothing is written anywhere, so choices never survive a
	    // disable.
	    chatColor.clear();
	    chatUnderline.clear();
	    chatBold.clear();
	    chatItalics.clear();
	}
	
	/**
	 * Per-player chat color keyed by UUID string; with no entry, onChat adds no color code.
	 */
	public static HashMap<String, ChatColor> chatColor = new HashMap<String, ChatColor>();
    /**
     * Italics flag per UUID string; only key presence is ever read and the stored true is never
     * checked, so turning the effect off means removing the key.
     */
    public static HashMap<String, Boolean> chatItalics = new HashMap<String, Boolean>();
    /**
     * Bold flag, using the same presence-only convention as chatItalics.
     */
    public static HashMap<String, Boolean> chatBold = new HashMap<String, Boolean>();
    /**
     * Underline flag, using the same presence-only convention as chatItalics.
     */
    public static HashMap<String, Boolean> chatUnderline = new HashMap<String, Boolean>();
    
    /**
     * Color menu shared by all players; rebuilt on each /colorchat with no argument and reopened
     * by the effects menu's Back item.
     */
    public static Inventory chatcolorinv;
    /**
     * Effects menu, also shared; slots 0 to 2 start out showing the state of the player who last
     * ran /colorchat and are then updated by any player's toggle clicks.
     */
    public static Inventory chateffectsinv;
    
    /**
     * Display names for the color items, each a color code followed by a label; onClick matches
     * wool clicks by comparing the full display name to these strings with equals, so editing one
     * changes both the label and the match.
     */
    String cwhite = "" + ChatColor.WHITE + "White";
    String cgold = "" + ChatColor.GOLD + "Gold";
    String cblue = "" + ChatColor.BLUE + "Light Blue";
    String cyellow = "" + ChatColor.YELLOW + "Yellow";
    String clime = "" + ChatColor.GREEN + "Light Green";
    String cpink = "" + ChatColor.LIGHT_PURPLE + "Pink";
    String cgray = "" + ChatColor.GRAY + "Light Gray";
    String cdarkgray = "" + ChatColor.DARK_GRAY + "Gray";
    String ccyan = "" + ChatColor.AQUA + "Cyan";
    String cpurple = "" + ChatColor.DARK_PURPLE + "Purple";
    String cdarkblue = "" + ChatColor.DARK_BLUE + "Blue";
    String cgreen = "" + ChatColor.DARK_GREEN + "Green";
    String cred = "" + ChatColor.RED + "Light Red";
    String cblack = "" + ChatColor.BLACK + "Black";
    String cdarkred = "" + ChatColor.DARK_RED + "Red";
    String cdarkaqua = "" + ChatColor.DARK_AQUA + "Aqua";
    /**
     * Bare reset code, put at the end of the prefix so the text that follows starts without the
     * prefix's red.
     */
    String reset = "" + ChatColor.RESET;

    /**
     * Tag put before every message this plugin sends to a player.
     */
    String prefix = ChatColor.RED + "[" + ChatColor.GOLD + "ColorChat" + ChatColor.RED + "] " + reset;
    
    
	/**
	 * Handles /colorchat with no argument, which opens the color menu, or with -c, which clears
	 * every choice. It always returns true, so the server adds no usage text of its own.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		// Only the colorchat command is handled; any other name falls through with no output.
		if(cmd.getName().equalsIgnoreCase("colorchat")){
			// Non-player senders get a server log line instead of a reply, since the menus need a
			// player to open them.
			if(sender instanceof Player){
				Player p = (Player) sender;
				
				// No arguments opens the menu; a player without colorchat.gui gets no reply at
				// all.
				if(args.length == 0){
					if(p.hasPermission("colorchat.gui")){
					
						// These titles are how onClick recognises each menu, so they must stay
						// equal, ignoring case, to the titles tested there. Sizes are multiples of
						// nine: two rows for the 17 color items plus the effects button, one row
						// for the effects.
						chatcolorinv = Bukkit.createInventory(null, 18, ChatColor.AQUA + "Pick a color");
						chateffectsinv = Bukkit.createInventory(null, 9, ChatColor.AQUA + "Pick effects");
						
						// The short is the wool data value, which picks the variant shown; the
						// display name, not the variant, decides which color onClick applies.
						ItemStack white = new ItemStack(Material.WOOL, 1, (short) 0);
						ItemMeta whitem = white.getItemMeta();
						whitem.setDisplayName(cwhite);
						white.setItemMeta(whitem);
			
						ItemStack orange = new ItemStack(Material.WOOL, 1, (short) 1);
						ItemMeta orangem = orange.getItemMeta();
						orangem.setDisplayName(cgold);
						orange.setItemMeta(orangem);
					
						// This item and the one placed at slot 6 both carry cpink, so either one
						// selects LIGHT_PURPLE in onClick.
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
					
						// The two colors built from non-wool blocks are identified in onClick by
						// material type rather than by display name.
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
						
						// Blaze powder in the last slot opens the effects menu when clicked.
						ItemStack blaze = new ItemStack(Material.BLAZE_POWDER);
						ItemMeta blazem = blaze.getItemMeta();
						blazem.setDisplayName(ChatColor.RED + "" + ChatColor.BOLD + "Chat Effects");
						blaze.setItemMeta(blazem);

						// Slots 0 to 17 fill both rows. From slot 10 on, slot numbers no longer
						// equal the wool data values because the lapis and redstone blocks sit
						// among the wool items.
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
						chatcolorinv.setItem(17, blaze);
					
						// The color menu opens before the effects menu is filled; the player can
						// only reach the effects menu by clicking the blaze powder, and by then
						// its slots are set.
						p.openInventory(chatcolorinv);
					
							// UUID string is the key every map uses, so choices follow the
							// player's account rather than their name.
							String puuid = p.getUniqueId().toString();
				
						// Enabled and disabled versions of each effect item share one display name
						// and differ only in lore, so onClick matches either by name and lets the
						// map decide the toggle.
						ItemStack stickE = new ItemStack(Material.STICK);
						ItemMeta stickmE = stickE.getItemMeta();
						stickmE.setDisplayName(ChatColor.YELLOW + "" + ChatColor.ITALIC + "Italics");
						ArrayList<String> lore = new ArrayList<String>();
						lore.add("" + ChatColor.GREEN + "Enabled");
						stickmE.setLore(lore);
						stickE.setItemMeta(stickmE);
				
						ItemStack stickD = new ItemStack(Material.STICK);
						ItemMeta stickmD = stickD.getItemMeta();
						stickmD.setDisplayName(ChatColor.YELLOW + "" + ChatColor.ITALIC + "Italics");
						ArrayList<String> lore2 = new ArrayList<String>();
						lore2.add("" + ChatColor.RED + "Disabled");
						stickmD.setLore(lore2);
						stickD.setItemMeta(stickmD);
				
						ItemStack bedrockE = new ItemStack(Material.BEDROCK);
						ItemMeta bedrockmE = bedrockE.getItemMeta();
						bedrockmE.setDisplayName(ChatColor.YELLOW + "" + ChatColor.BOLD + "Bold");
						ArrayList<String> lore3 = new ArrayList<String>();
						lore3.add("" + ChatColor.GREEN + "Enabled");
						bedrockmE.setLore(lore3);
						bedrockE.setItemMeta(bedrockmE);
				
						ItemStack bedrockD = new ItemStack(Material.BEDROCK);
						ItemMeta bedrockmD = bedrockD.getItemMeta();
						bedrockmD.setDisplayName(ChatColor.YELLOW + "" + ChatColor.BOLD + "Bold");
						ArrayList<String> lore4 = new ArrayList<String>();
						lore4.add("" + ChatColor.RED + "Disabled");
						bedrockmD.setLore(lore4);
						bedrockD.setItemMeta(bedrockmD);
				
						ItemStack arrowE = new ItemStack(Material.ARROW);
						ItemMeta arrowmE = arrowE.getItemMeta();
						arrowmE.setDisplayName(ChatColor.YELLOW + "" + ChatColor.UNDERLINE + "Underline");
						ArrayList<String> lore5 = new ArrayList<String>();
						lore5.add("" + ChatColor.GREEN + "Enabled");
						arrowmE.setLore(lore5);
						arrowE.setItemMeta(arrowmE);
				
						ItemStack arrowD = new ItemStack(Material.ARROW);
						ItemMeta arrowmD = arrowD.getItemMeta();
						arrowmD.setDisplayName(ChatColor.YELLOW + "" + ChatColor.UNDERLINE + "Underline");
						ArrayList<String> lore6 = new ArrayList<String>();
						lore6.add("" + ChatColor.RED + "Disabled");
						arrowmD.setLore(lore6);
						arrowD.setItemMeta(arrowmD);
				
						ItemStack gunpowder = new ItemStack(Material.SULPHUR);
						ItemMeta gunpowderm = gunpowder.getItemMeta();
						gunpowderm.setDisplayName(ChatColor.RED + "Back");
						gunpowder.setItemMeta(gunpowderm);
				
						ItemStack lava = new ItemStack(Material.LAVA_BUCKET);
						ItemMeta lavam = lava.getItemMeta();
						lavam.setDisplayName(ChatColor.RED + "Remove All");
						lava.setItemMeta(lavam);
												
						// Each effect slot shows the enabled item when the player has a key in
						// that map, otherwise the disabled one.
						if(chatItalics.containsKey(puuid)){
							chateffectsinv.setItem(0, stickE);
						} else {
							chateffectsinv.setItem(0, stickD);
						}
				
						if(chatBold.containsKey(puuid)){
							chateffectsinv.setItem(1, bedrockE);
						} else {
							chateffectsinv.setItem(1, bedrockD);
						}
	    
						if(chatUnderline.containsKey(puuid)){
							chateffectsinv.setItem(2, arrowE);
						} else {
							chateffectsinv.setItem(2, arrowD);
						}
				
								// Back at slot 8 and Remove All at slot 7 never change; only slots
								// 0 to 2 switch between their two versions.
								chateffectsinv.setItem(8, gunpowder);
				
								chateffectsinv.setItem(7, lava);
					}
					
				} else if(args.length == 1) {
					
					// A single argument needs colorchat.clear; without it the player gets no
					// reply, even for an unknown argument.
					if(p.hasPermission("colorchat.clear")){
						
						// Matched ignoring case, so -C also clears.
						if(args[0].equalsIgnoreCase("-c")){
							
							// Sent before removal, and the containsKey checks only guard each
							// remove, so a player with no entries still gets this message.
							p.sendMessage(prefix + ChatColor.GREEN + "All chat effects have been removed");
							
				    		 // Same removal as Remove All in the effects menu, but the menu slots
				    		 // are not reset here; the next /colorchat rebuilds them from the
				    		 // maps.
				    		 String puuid = p.getUniqueId().toString();
				    		 
				    		 if(chatColor.containsKey(puuid)){
				    		 	chatColor.remove(puuid);
				    		 }
							 
				    		 if(chatBold.containsKey(puuid)){
				    		 	chatBold.remove(puuid);
				    		 }
							 
				    		 if(chatItalics.containsKey(puuid)){
				    		 	chatItalics.remove(puuid);
				    		 }
							 
				    		 if(chatUnderline.containsKey(puuid)){
				    		 	chatUnderline.remove(puuid);
				    		 }
							
						} else {
							p.sendMessage(prefix + ChatColor.RED + "Incorrect usage!");
							p.sendMessage(prefix + ChatColor.RED + "Do /colorchat to open gui");
							p.sendMessage(prefix + ChatColor.RED + "Do /colorchat -c to clear effects");
							
						}
						
					}
					
				} else if(args.length >= 2) {
					
					// Two or more arguments always show usage, with no permission check.
					p.sendMessage(prefix + ChatColor.RED + "Incorrect usage!");
					p.sendMessage(prefix + ChatColor.RED + "Do /colorchat to open gui");
					p.sendMessage(prefix + ChatColor.RED + "Do /colorchat -c to clear effects");
					
				}
				
			} else {
				// Goes to the server log, not back to the sender.
				getLogger().info("This command can only be run by a player!");
			}

		}
		
		return true;
		
	}
	
	
	/**
	 * Handles clicks while either menu is open, telling them apart by the title of the player's
	 * open view. Both branches cancel the event so no item can be moved, and a click in the
	 * player's own inventory below the menu passes the same title check and is handled the same
	 * way.
	 */
	@EventHandler
	public void onClick(InventoryClickEvent e){
		
		if(e.getWhoClicked() instanceof Player){
			
			Player p = (Player) e.getWhoClicked();
		
			String puuid = p.getUniqueId().toString();
		
			// Compared with equalsIgnoreCase against the exact title built in onCommand, color
			// code included.
			if(p.getOpenInventory().getTitle().equalsIgnoreCase(ChatColor.AQUA + "Pick a color")){
		
				// Cancelled before anything else so the item stays put even when no branch below
				// applies.
				e.setCancelled(true);
				// Clicks that give no current item do nothing beyond the cancel.
				if(e.getCurrentItem() != null){
									// Type is tested first so the meta is only read for wool;
									// every wool item built in onCommand has a display name.
									if(e.getCurrentItem().getType().equals(Material.WOOL) && e.getCurrentItem().getItemMeta().hasDisplayName()){

					// The old color is dropped and the selected message sent before the permission
					// check below, so clicking a color the player lacks permission for leaves them
					// with no color and shows both the selected and the refusal messages.
					if(chatColor.containsKey(puuid)){
						chatColor.remove(puuid);
					}
					
					String name = e.getCurrentItem().getItemMeta().getDisplayName();
					p.sendMessage(prefix + ChatColor.WHITE + "You have selected " +  name + ChatColor.WHITE +" chat color!");
					
	         		// Names are tested in order with equals, each needing its own permission node;
	         		// nodes do not always follow labels, for example Light Green needs
	         		// colorchat.color.green while Green needs colorchat.color.darkgreen. A wool
	         		// item whose name matches none of these strings still loses the old color.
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
	        			
	        		} else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(cblue)){
	        			if(p.hasPermission("colorchat.color.blue")){
	        				chatColor.put(puuid, ChatColor.BLUE);
	        			} else {
	        				p.sendMessage(prefix + ChatColor.RED + "You don't have permission for this color!");
	        			}
	        			
	        		} else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(cyellow)){
	        			if(p.hasPermission("colorchat.color.yellow")){
	        				chatColor.put(puuid, ChatColor.YELLOW);
	        			} else {
	        				p.sendMessage(prefix + ChatColor.RED + "You don't have permission for this color!");
	        			}
	        			
	        		} else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(clime)){
	        			if(p.hasPermission("colorchat.color.green")){
	        				chatColor.put(puuid, ChatColor.GREEN);
	        			} else {
	        				p.sendMessage(prefix + ChatColor.RED + "You don't have permission for this color!");
	        			}
	        			
	        		} else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(cpink)){
	        			// Reached from both the magenta and the pink wool items, which share
	        			// cpink.
	        			if(p.hasPermission("colorchat.color.lightpurple")){
	        				chatColor.put(puuid, ChatColor.LIGHT_PURPLE);
	        			} else {
	        				p.sendMessage(prefix + ChatColor.RED + "You don't have permission for this color!");
	        			}
	        			
	        		} else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(cgray)){
	        			if(p.hasPermission("colorchat.color.gray")){
	        				chatColor.put(puuid, ChatColor.GRAY);
	        			} else {
	        				p.sendMessage(prefix + ChatColor.RED + "You don't have permission for this color!");
	        			}
	        			
	        		} else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(cdarkgray)){
	        			if(p.hasPermission("colorchat.color.darkgray")){
	        				chatColor.put(puuid, ChatColor.DARK_GRAY);
	        			} else {
	        				p.sendMessage(prefix + ChatColor.RED + "You don't have permission for this color!");
	        			}
	        			
	        		} else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(ccyan)){
	        			if(p.hasPermission("colorchat.color.cyan")){
	        				chatColor.put(puuid, ChatColor.AQUA);
	        			} else {
	        				p.sendMessage(prefix + ChatColor.RED + "You don't have permission for this color!");
	        			}
	        			
	        		} else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(cpurple)){
	        			if(p.hasPermission("colorchat.color.darkpurple")){
	        				chatColor.put(puuid, ChatColor.DARK_PURPLE);
	        			} else {
	        				p.sendMessage(prefix + ChatColor.RED + "You don't have permission for this color!");
	        			}
	        			
	        		} else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(cdarkblue)){
	        			if(p.hasPermission("colorchat.color.darkblue")){
	        				chatColor.put(puuid, ChatColor.DARK_BLUE);
	        			} else {
	        				p.sendMessage(prefix + ChatColor.RED + "You don't have permission for this color!");
	        			}
	        			
	        		} else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(cgreen)){
	        			if(p.hasPermission("colorchat.color.darkgreen")){
	        				chatColor.put(puuid, ChatColor.DARK_GREEN);
	        			} else {
	        				p.sendMessage(prefix + ChatColor.RED + "You don't have permission for this color!");
	        			}
	        			
	        		} else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(cred)){
	        			if(p.hasPermission("colorchat.color.red")){
	        				chatColor.put(puuid, ChatColor.RED);
	        			} else {
	        				p.sendMessage(prefix + ChatColor.RED + "You don't have permission for this color!");
	        			}
	        			
	        		} else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(cblack)){
	        			if(p.hasPermission("colorchat.color.black")){
	        				chatColor.put(puuid, ChatColor.BLACK);
	        			} else {
	        				p.sendMessage(prefix + ChatColor.RED + "You don't have permission for this color!");
	        			}
	        			
	        		}
					
					} else if(e.getCurrentItem().getType().equals(Material.BLAZE_POWDER)){
						if(p.hasPermission("colorchat.effects.gui")){
							p.openInventory(chateffectsinv);
						}
						
					} else if(e.getCurrentItem().getType().equals(Material.REDSTONE_BLOCK)){
						// Unlike the wool branch, put replaces any existing color directly and the
						// selected message is sent only when the permission is held.
						if(p.hasPermission("colorchat.color.darkred")){
							chatColor.put(puuid, ChatColor.DARK_RED);
							String name = e.getCurrentItem().getItemMeta().getDisplayName();
							p.sendMessage(prefix + ChatColor.WHITE + "You have selected " +  name + ChatColor.WHITE +" chat color!");
						} else {
							p.sendMessage(prefix + ChatColor.RED + "You don't have permission for this color!");
						}
				
					} else if(e.getCurrentItem().getType().equals(Material.LAPIS_BLOCK)){
						if(p.hasPermission("colorchat.color.darkaqua")){
							chatColor.put(puuid, ChatColor.DARK_AQUA);
							String name = e.getCurrentItem().getItemMeta().getDisplayName();
							p.sendMessage(prefix + ChatColor.WHITE + "You have selected " +  name + ChatColor.WHITE +" chat color!");
						} else {
							p.sendMessage(prefix + ChatColor.RED + "You don't have permission for this color!");
						}
						
					}
					
				}
				
			} else if(p.getOpenInventory().getTitle().equalsIgnoreCase(ChatColor.AQUA + "Pick effects")){
				
				// Fresh enabled and disabled items, identical to those built in onCommand, are
				// made on every click here so the right version can be placed into slots 0 to 2
				// after a toggle.
				ItemStack stickE = new ItemStack(Material.STICK);
				ItemMeta stickmE = stickE.getItemMeta();
				stickmE.setDisplayName(ChatColor.YELLOW + "" + ChatColor.ITALIC + "Italics");
				ArrayList<String> lore = new ArrayList<String>();
				lore.add("" + ChatColor.GREEN + "Enabled");
				stickmE.setLore(lore);
				stickE.setItemMeta(stickmE);
		
				ItemStack stickD = new ItemStack(Material.STICK);
				ItemMeta stickmD = stickD.getItemMeta();
				stickmD.setDisplayName(ChatColor.YELLOW + "" + ChatColor.ITALIC + "Italics");
				ArrayList<String> lore2 = new ArrayList<String>();
				lore2.add("" + ChatColor.RED + "Disabled");
				stickmD.setLore(lore2);
				stickD.setItemMeta(stickmD);
		
				ItemStack bedrockE = new ItemStack(Material.BEDROCK);
				ItemMeta bedrockmE = bedrockE.getItemMeta();
				bedrockmE.setDisplayName(ChatColor.YELLOW + "" + ChatColor.BOLD + "Bold");
				ArrayList<String> lore3 = new ArrayList<String>();
				lore3.add("" + ChatColor.GREEN + "Enabled");
				bedrockmE.setLore(lore3);
				bedrockE.setItemMeta(bedrockmE);
		
				ItemStack bedrockD = new ItemStack(Material.BEDROCK);
				ItemMeta bedrockmD = bedrockD.getItemMeta();
				bedrockmD.setDisplayName(ChatColor.YELLOW + "" + ChatColor.BOLD + "Bold");
				ArrayList<String> lore4 = new ArrayList<String>();
				lore4.add("" + ChatColor.RED + "Disabled");
				bedrockmD.setLore(lore4);
				bedrockD.setItemMeta(bedrockmD);
		
				ItemStack arrowE = new ItemStack(Material.ARROW);
				ItemMeta arrowmE = arrowE.getItemMeta();
				arrowmE.setDisplayName(ChatColor.YELLOW + "" + ChatColor.UNDERLINE + "Underline");
				ArrayList<String> lore5 = new ArrayList<String>();
				lore5.add("" + ChatColor.GREEN + "Enabled");
				arrowmE.setLore(lore5);
				arrowE.setItemMeta(arrowmE);
		
				ItemStack arrowD = new ItemStack(Material.ARROW);
				ItemMeta arrowmD = arrowD.getItemMeta();
				arrowmD.setDisplayName(ChatColor.YELLOW + "" + ChatColor.UNDERLINE + "Underline");
				ArrayList<String> lore6 = new ArrayList<String>();
				lore6.add("" + ChatColor.RED + "Disabled");
				arrowmD.setLore(lore6);
				arrowD.setItemMeta(arrowmD);

				// Cancelled before any change, so nothing can be taken from this menu.
				e.setCancelled(true);
				
				// Items are matched by display name, so hasItemMeta is checked first; an empty
				// slot or an unnamed item does nothing.
				if(e.getCurrentItem() != null && e.getCurrentItem().hasItemMeta() && e.getCurrentItem().getItemMeta().hasDisplayName()){
					
					// Either version of the italics item matches, since both share this name; the
					// map, not the clicked item's lore, decides the new state.
					if(e.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.YELLOW + "" + ChatColor.ITALIC + "Italics")){
						
						// Absent key turns italics on and shows the enabled item; present key
						// removes it and shows the disabled item. Example: a first click puts true
						// and sets slot 0 to stickE, a second click removes the key and sets slot
						// 0 to stickD.
						if(!chatItalics.containsKey(puuid)){
							
							chatItalics.put(puuid, true);
							chateffectsinv.setItem(0, stickE);
							p.sendMessage(prefix + ChatColor.GREEN + "You have enabled italics");
							
						} else {

							chatItalics.remove(puuid);
							chateffectsinv.setItem(0, stickD);
							p.sendMessage(prefix + ChatColor.RED + "You have disabled italics");
							
						}
					} else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.YELLOW + "" + ChatColor.BOLD + "Bold")){
						
						// Same toggle as italics, for bold in slot 1.
						if(!chatBold.containsKey(puuid)){
							
							chatBold.put(puuid, true);
							chateffectsinv.setItem(1, bedrockE);
							p.sendMessage(prefix + ChatColor.GREEN + "You have enabled bold");
							
						} else {
							
							chatBold.remove(puuid);
							chateffectsinv.setItem(1, bedrockD);
							p.sendMessage(prefix + ChatColor.RED + "You have disabled bold");

						}
					} else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.YELLOW + "" + ChatColor.UNDERLINE + "Underline")){
						
						// Same toggle as italics, for underline in slot 2.
						if(!chatUnderline.containsKey(puuid)){
							
							chatUnderline.put(puuid, true);
							chateffectsinv.setItem(2, arrowE);
							p.sendMessage(prefix + ChatColor.GREEN + "You have enabled underline");
							
						} else {
							
							chatUnderline.remove(puuid);
							chateffectsinv.setItem(2, arrowD);
							p.sendMessage(prefix + ChatColor.RED + "You have disabled underline");

						}
					} else if(e.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.RED + "Back")){
						// Returns to the color menu as last built by /colorchat.
						p.openInventory(chatcolorinv);
						
					} else if(e.getCurrentItem().getType().equals(Material.LAVA_BUCKET)){
						
						// Remove All is matched by material and needs colorchat.clear; without it
						// the click does nothing and sends no message.
						if(p.hasPermission("colorchat.clear")){
							
							p.sendMessage(prefix + ChatColor.GREEN + "All chat effects have been removed");
				    		 
				    		 if(chatColor.containsKey(puuid)){
				    		 	chatColor.remove(puuid);
				    		 }
							 
				    		 if(chatBold.containsKey(puuid)){
				    		 	chatBold.remove(puuid);
				    		 }
							 
				    		 if(chatItalics.containsKey(puuid)){
				    		 	chatItalics.remove(puuid);
				    		 }
							 
				    		 if(chatUnderline.containsKey(puuid)){
				    		 	chatUnderline.remove(puuid);
				    		 }
				    		 
				    		 // Resets the three effect slots to their disabled items so the menu
				    		 // matches the now empty maps; the color menu shows no selected state,
				    		 // so it needs no reset.
				    		 chateffectsinv.setItem(0, stickD);
				    		 chateffectsinv.setItem(1, bedrockD);
				    		 chateffectsinv.setItem(2, arrowD);
							 
						}
						
					}
					
				}
				
			}
			
		}
		
	}
	
	/**
	 * Drops all four entries for the leaving player, so choices last a single session; a returning
	 * player gets only the color onJoin grants from permissions.
	 */
	@EventHandler
	public void onQuit(PlayerQuitEvent e){
		
		Player p = e.getPlayer();
    	
		String puuid = p.getUniqueId().toString();
			    		 
		if(chatColor.containsKey(puuid)){
		    chatColor.remove(puuid);
		}
					 
		if(chatUnderline.containsKey(puuid)){
		   chatUnderline.remove(puuid);
		}
					 
		if(chatBold.containsKey(puuid)){
		   chatBold.remove(puuid);
		}
					 
		if(chatItalics.containsKey(puuid)){
		   chatItalics.remove(puuid);
		}
	}
				 
	/**
	 * Rewrites only the message text, not the sender's name, by placing codes in front of it. The
	 * color code always comes first because in the client a color code cancels any format codes
	 * before it.
	 */
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e){
		
		Player p = e.getPlayer();
    	
	    String puuid = p.getUniqueId().toString();
    		    
    	// Original text kept so every setMessage below builds from it rather than from an already
    	// rewritten message.
    	String message = e.getMessage();
    		    
    	// With a color, each of the eight bold, italics and underline combinations matches exactly
    	// one branch below, including no effects, which applies the color alone.
    	if(chatColor.containsKey(puuid)){
	   		
    		ChatColor color = chatColor.get(puuid);
    		    			
    		// Example: GOLD with bold and italics but no underline matches only the third test
    		// here, giving GOLD + BOLD + ITALIC + text; the italics block below then skips because
    		// bold is set.
    		if(chatBold.containsKey(puuid)){
    			
    		  	 if(!chatUnderline.containsKey(puuid) && !chatItalics.containsKey(puuid)){
    			    e.setMessage(color + "" + ChatColor.BOLD + message);
    		    }
    			
    		    if(!chatItalics.containsKey(puuid) && chatUnderline.containsKey(puuid)){
    			    e.setMessage(color + "" + ChatColor.BOLD + "" + ChatColor.UNDERLINE + message);
    		   	}
    			
    		    if(chatItalics.containsKey(puuid) && !chatUnderline.containsKey(puuid)){
    			    e.setMessage(color + "" + ChatColor.BOLD + "" + ChatColor.ITALIC + message);
    		    }
    			
    		    // Bold is already known to be set here, so this test means all three effects are
    		    // on.
    		    if(chatItalics.containsKey(puuid) && chatBold.containsKey(puuid) && chatUnderline.containsKey(puuid)){
    			    e.setMessage(color + "" + ChatColor.BOLD + "" + ChatColor.ITALIC + "" + ChatColor.UNDERLINE + message);
    		    }
    			
    		}
    			
    		// Handles italics without bold; when bold is also set, both inner tests fail and the
    		// result from the bold block stands.
    		if(chatItalics.containsKey(puuid)){
    			
    		    if(chatUnderline.containsKey(puuid) && !chatBold.containsKey(puuid)){
    			    e.setMessage(color + "" + ChatColor.UNDERLINE + "" + ChatColor.ITALIC + message);
    		   	}
    			
    		    if(!chatBold.containsKey(puuid) && !chatUnderline.containsKey(puuid)){
    			    e.setMessage(color + "" + ChatColor.ITALIC + message);
    		    }
    			
    		}
    			
    	    // Underline alone with a color.
    	    if(chatUnderline.containsKey(puuid) && !chatBold.containsKey(puuid) && !chatItalics.containsKey(puuid)){
    			e.setMessage(color + "" + ChatColor.UNDERLINE + message);
    	    }
    			
    	    // No effects at all: the color code alone.
    	    if(!chatBold.containsKey(puuid) && !chatItalics.containsKey(puuid) && !chatUnderline.containsKey(puuid)){
    			e.setMessage(color + message);
    	    }
    			
    	} else {
    			
    		// Without a color, these seven tests cover every combination with at least one effect,
    		// each matching exactly one; with no effects set none match and the message is left as
    		// typed.
    		if(chatBold.containsKey(puuid) && chatUnderline.containsKey(puuid) && !chatItalics.containsKey(puuid)){
    			e.setMessage(ChatColor.BOLD + "" + ChatColor.UNDERLINE + message);
    	   	}
    			
    		if(chatBold.containsKey(puuid) && !chatUnderline.containsKey(puuid) && chatItalics.containsKey(puuid)){
    			e.setMessage(ChatColor.BOLD + "" + ChatColor.ITALIC + message);
    	    }
    			
    		if(!chatBold.containsKey(puuid) && chatUnderline.containsKey(puuid) && chatItalics.containsKey(puuid)){
    			// Italics comes before underline here, unlike elsewhere; with format codes only
    			// and no color, their order does not change how the text looks.
    			e.setMessage(ChatColor.ITALIC + "" + ChatColor.UNDERLINE + message);
    	    }
    			
    		if(chatBold.containsKey(puuid) && chatUnderline.containsKey(puuid) && chatItalics.containsKey(puuid)){
    			e.setMessage(ChatColor.BOLD + "" + ChatColor.ITALIC + "" + ChatColor.UNDERLINE + message);
    	    }
    			
    		if(!chatItalics.containsKey(puuid) && !chatUnderline.containsKey(puuid) && chatBold.containsKey(puuid)){
    			e.setMessage(ChatColor.BOLD + message);
    	    }
    			
    		if(!chatBold.containsKey(puuid) && !chatUnderline.containsKey(puuid) && chatItalics.containsKey(puuid)){
    			e.setMessage(ChatColor.ITALIC + message);
    	    }
    			
    	    if(!chatBold.containsKey(puuid) && !chatItalics.containsKey(puuid) && chatUnderline.containsKey(puuid)){
    			e.setMessage(ChatColor.UNDERLINE + message);
    	    }
    			
    	}
    		    		
	}	
	
	/**
	 * Gives the joining player a starting color from the first joinwithcolor permission they hold,
	 * tested in the fixed order below; a player holding both .white and .red gets WHITE. A player
	 * with none gets no entry, so their chat stays uncolored until they pick one in the menu.
	 * Effects are never preset here.
	 */
	@EventHandler
	public void onJoin(PlayerJoinEvent e){
	    	
		Player p = e.getPlayer();
		// Same UUID string key the menus, the command and the chat handler use.
		String puuid = p.getUniqueId().toString();
		
	    if(p.hasPermission("colorchat.joinwithcolor.white")){
	    	chatColor.put(puuid, ChatColor.WHITE);
	    } else if(p.hasPermission("colorchat.joinwithcolor.gold")){
    	   	chatColor.put(puuid, ChatColor.GOLD);
	    } else if(p.hasPermission("colorchat.joinwithcolor.blue")){
    	   	chatColor.put(puuid, ChatColor.BLUE);
	    } else if(p.hasPermission("colorchat.joinwithcolor.yellow")){
    	   	chatColor.put(puuid, ChatColor.YELLOW);
	    } else if(p.hasPermission("colorchat.joinwithcolor.green")){
    	   	chatColor.put(puuid, ChatColor.GREEN);
	    } else if(p.hasPermission("colorchat.joinwithcolor.lightpurple")){
    	   	chatColor.put(puuid, ChatColor.LIGHT_PURPLE);
    	   	
	    } else if(p.hasPermission("colorchat.joinwithcolor.gray")){
    	   	chatColor.put(puuid, ChatColor.GRAY);
    	   	
	    } else if(p.hasPermission("colorchat.joinwithcolor.darkgray")){
    	   	chatColor.put(puuid, ChatColor.DARK_GRAY);
    	   	
	    } else if(p.hasPermission("colorchat.joinwithcolor.cyan")){
    	   	chatColor.put(puuid, ChatColor.AQUA);
    	   	
	    } else if(p.hasPermission("colorchat.joinwithcolor.darkpurple")){
    	   	chatColor.put(puuid, ChatColor.DARK_PURPLE);
    	   	
	    } else if(p.hasPermission("colorchat.joinwithcolor.darkblue")){
    	   	chatColor.put(puuid, ChatColor.DARK_BLUE); 
    	   	
	    } else if(p.hasPermission("colorchat.joinwithcolor.darkgreen")){
    	   	chatColor.put(puuid, ChatColor.DARK_GREEN);
    	   	
	    } else if(p.hasPermission("colorchat.joinwithcolor.red")){
    	   	chatColor.put(puuid, ChatColor.RED);
    	   	
	    } else if(p.hasPermission("colorchat.joinwithcolor.black")){
    	   	chatColor.put(puuid, ChatColor.BLACK);
    	   	
	    } else if(p.hasPermission("colorchat.joinwithcolor.darkred")){
    	   	chatColor.put(puuid, ChatColor.DARK_RED);
    	   	
	    } else if(p.hasPermission("colorchat.joinwithcolor.darkaqua")){
    	   	chatColor.put(puuid, ChatColor.DARK_AQUA);
    	   	
	    }
				
	}
    			
}
