// A plain stand-in for the game server (see README.md), not the real one: it loads one plug-in jar
// through its plugin.yml, enables it, and reads console lines that say what players do, firing the
// events and commands a real server would. What players are sent and the plug-in's log lines are
// printed.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new HashMap<String, Player>();
    private final CommandSender console;
    private JavaPlugin plugin;
    private Map<?, ?> commands;

    public Server(PrintStream out) {
        this.out = out;
        this.console = message -> out.println("[to console] " + message);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Reads plugin.yml through the loader, makes the main class it names, and enables it. */
    public void load(ClassLoader loader) throws Exception {
        Map<?, ?> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IllegalArgumentException("no plugin.yml in the plug-in");
            }
            description = new Yaml().load(in);
        }
        Object declared = description.get("commands");
        commands = declared instanceof Map ? (Map<?, ?>) declared : new HashMap<String, Object>();
        String name = String.valueOf(description.get("name"));
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        plugin = (JavaPlugin) loader.loadClass(String.valueOf(description.get("main")))
                .getDeclaredConstructor().newInstance();
        plugin.init(this, logger);
        plugin.onEnable();
    }

    public void disable() {
        plugin.onDisable();
    }

    /** Carries out one console line; returns false for stop. */
    public boolean handle(String line) {
        String[] words = line.trim().split("\\s+");
        Player player = players.get(words[0]);
        if (words[0].equals("stop")) {
            return false;
        } else if (words[0].startsWith("/")) {
            command(console, words, 0);
        } else if (words[0].equals("join") && words.length > 1) {
            player = new Player(words[1], Arrays.asList(words).subList(2, words.length), out);
            players.put(player.getName(), player);
            pluginManager.callEvent(new PlayerJoinEvent(player));
            out.println(player.getName() + " joined the game");
        } else if (words[0].equals("quit") && words.length == 2 && players.containsKey(words[1])) {
            pluginManager.callEvent(new PlayerQuitEvent(players.remove(words[1])));
            out.println(words[1] + " left the game");
        } else if (player != null && words.length > 1 && words[1].startsWith("/")) {
            command(player, words, 1);
        } else if (player != null && words.length == 3 && words[1].equals("click") && words[2].matches("-?\\d+")) {
            click(player, Integer.parseInt(words[2]));
        } else if (player != null && words.length == 3 && words[1].equals("give")
                && Arrays.stream(Material.values()).anyMatch(material -> material.name().equals(words[2]))) {
            give(player, words[2]);
        } else if (player != null && words.length > 2 && words[1].equals("chat")) {
            // The chat event runs on the calling thread, whereas a real server normally fires
            // AsyncPlayerChatEvent off the main thread. The printed line follows Bukkit's default
            // "<name> message" chat format.
            AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(player, line.trim().split("\\s+", 3)[2]);
            pluginManager.callEvent(chat);
            out.println("<" + player.getName() + "> " + chat.getMessage());
        } else if (!words[0].isEmpty()) {
            out.println("Lines: join NAME [PERMISSION ...] | NAME /COMMAND [ARGS] | /COMMAND [ARGS]"
                    + " | NAME click SLOT | NAME give MATERIAL | NAME chat TEXT | quit NAME | stop (NAME must be online)");
        }
        return true;
    }

    private void command(CommandSender sender, String[] words, int at) {
        String label = words[at].substring(1);
        // Only the names under commands in plugin.yml are matched, case-insensitively. Unlike a
        // real Bukkit server, any aliases listed there are not registered, and no permission key
        // on a command is checked before onCommand runs.
        for (Object name : commands.keySet()) {
            if (String.valueOf(name).equalsIgnoreCase(label)) {
                String[] args = Arrays.copyOfRange(words, at + 1, words.length);
                // A command that reports failure gets its usage text, here the default, as no
                // plugin.yml of these gives one.
                if (!plugin.onCommand(sender, new Command(String.valueOf(name)), label, args)) {
                    sender.sendMessage("/" + name);
                }
                return;
            }
        }
        sender.sendMessage("Unknown command: /" + label);
    }

    private void click(Player player, int slot) {
        InventoryView view = player.getOpenInventory();
        if (view == null) {
            out.println(player.getName() + " has no inventory open");
            return;
        }
        Inventory top = view.getTopInventory();
        ItemStack[] before = new ItemStack[top.getSize()];
        for (int i = 0; i < before.length; i++) {
            before[i] = top.getItem(i);
        }
        // Slots past the open inventory's last are the player's own inventory, from its slot 0.
        Inventory own = player.getInventory();
        int ownSlot = slot - before.length;
        InventoryClickEvent click = new InventoryClickEvent(player, slot >= 0 && slot < before.length ? before[slot]
                : ownSlot >= 0 && ownSlot < own.getSize() ? own.getItem(ownSlot) : null);
        pluginManager.callEvent(click);
        // No item moves either way. On a real server an uncancelled click would move the clicked
        // item, and only cancelling stops that.
        out.println(player.getName() + "'s click was " + (click.isCancelled() ? "cancelled" : "not cancelled"));
        if (player.getOpenInventory() == view) {
            for (int i = 0; i < before.length; i++) {
                if (top.getItem(i) != before[i] && top.getItem(i) != null) {
                    out.println("  now " + top.describe(i));
                }
            }
        }
    }

    /** Puts one plain item, with no display name, in the first empty slot of the player's own inventory. */
    private void give(Player player, String material) {
        Inventory own = player.getInventory();
        for (int slot = 0; slot < own.getSize(); slot++) {
            if (own.getItem(slot) == null) {
                own.setItem(slot, new ItemStack(Material.valueOf(material)));
                out.println(player.getName() + " got " + material + " in own slot " + slot);
                return;
            }
        }
        out.println(player.getName() + "'s inventory is full");
    }

    /** Starts the server with the plug-in jar given, reading console lines until stop or end of input. */
    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -jar stubs/target/stubs.jar PLUGIN.jar");
            System.exit(2);
        }
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        Server server = new Server(out);
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                if (!server.handle(line)) {
                    break;
                }
            } catch (RuntimeException e) {
                e.printStackTrace(out);
            }
        }
        server.disable();
    }
}
