/*
 * Drives the ColorChat plug-in through the Server from stubs with console lines and checks what is
 * printed. The 18-slot menu here lists 17 colors in slots 0 to 16, and the last slot is left
 * empty. A console command gets no reply, and a refused pick clears the player's color. Each test
 * gets a fresh server, and type clears the output before it runs.
 */
package com.renlalin.colorchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Loads the 002 edition through the stand-in server, as the start command does, and plays it. */
class ColorChatTest {
    private static final String PREFIX = "§c[§6ColorChat§c] §r";

    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void enable() throws Exception {
        // Autoflush and UTF-8 let the § codes be read back intact as soon as each line is printed.
        server = new Server(new PrintStream(output, true, StandardCharsets.UTF_8));
        server.load(getClass().getClassLoader());
    }

    /** Types the lines at the console and returns what came back. */
    private String type(String... lines) {
        output.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    @Test
    void enablesAndDisablesWithALogLine() {
        assertEquals("[ColorChat] ColorChat has been enabled!\n", output.toString(StandardCharsets.UTF_8));
        output.reset();
        server.disable();
        assertEquals("[ColorChat] ColorChat has been disabled!\n", output.toString(StandardCharsets.UTF_8));
    }

    @Test
    void colorchatOpensTheColorMenuOfSeventeenColors() {
        type("join Alice colorchat.gui");
        String shown = type("Alice /colorchat");
        assertTrue(shown.startsWith("[Alice sees] §bPick a color (18 slots)\n  slot 0: WOOL §fWhite\n"), shown);
        assertTrue(shown.endsWith("  slot 16: WOOL:15 §0Black\n"), shown);
        // 18 lines: the title line plus one line for each of the 17 filled slots.
        assertEquals(18, shown.lines().count());
    }

    @Test
    void pickingAColorColorsChatAndTheClickIsCancelled() {
        type("join Alice colorchat.gui colorchat.color.gold", "Alice /colorchat");
        assertEquals("[to Alice] " + PREFIX + "§fYou have selected §6Gold§f chat color!\nAlice's click was cancelled\n",
                type("Alice click 1"));
        assertEquals("<Alice> §6hi\n", type("Alice chat hi"));
        type("Alice give WOOL");
        // Click 18 is own slot 0 (18 menu slots plus 0), where the plain wool went; it changes
        // nothing.
        assertEquals("Alice's click was cancelled\n", type("Alice click 18"), "own unnamed wool");
        assertEquals("<Alice> §6hi\n", type("Alice chat hi"));
        // Slot 17 is empty in this menu and only the cancel line is printed.
        assertEquals("Alice's click was cancelled\n", type("Alice click 17"));
    }

    @Test
    void joiningWithAColorNodeGivesThatColorAndTheFirstGrantedWins() {
        type("join Alice colorchat.joinwithcolor.darkaqua colorchat.joinwithcolor.red colorchat.joinwithcolor.blue");
        assertEquals("<Alice> §9hi\n", type("Alice chat hi"));
    }

    @Test
    void quittingDropsTheColor() {
        // The rejoin grants no node, and plain chat shows the joining color was not kept.
        type("join Alice colorchat.joinwithcolor.gold", "quit Alice", "join Alice");
        assertEquals("<Alice> hi\n", type("Alice chat hi"));
    }

    @Test
    void consoleGetsNothing() {
        // Unlike a player, the console gets no line at all.
        assertEquals("", type("/colorchat"));
    }

    @Test
    void missingPermissionsStopTheirJobs() {
        type("join Alice colorchat.color.gold");
        assertEquals("", type("Alice /colorchat"));
        type("join Bob colorchat.gui colorchat.color.gold", "Bob /colorchat", "Bob click 1");
        // Slot 0 is white, which Bob has no node for. He is first told white was selected, then
        // refused, and the gold he picked before is gone from chat afterwards.
        assertEquals("[to Bob] " + PREFIX + "§fYou have selected §fWhite§f chat color!\n"
                + "[to Bob] " + PREFIX + "§cYou don't have permission for this color!\nBob's click was cancelled\n",
                type("Bob click 0"));
        assertEquals("<Bob> hi\n", type("Bob chat hi"));
    }

    @Test
    void redAndAquaBlocksAreHandledByNameWithTheWool() {
        type("join Alice colorchat.gui colorchat.color.gold colorchat.color.darkaqua", "Alice /colorchat",
                "Alice click 10");
        assertEquals("<Alice> §3hi\n", type("Alice chat hi"));
        // Gold is picked first, and then the refused pick at slot 15 leaves chat with no color.
        type("Alice click 1", "Alice click 15");
        assertEquals("<Alice> hi\n", type("Alice chat hi"));
    }
}
