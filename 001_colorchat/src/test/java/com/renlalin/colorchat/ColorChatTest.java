/*
 * Drives the ColorChat plug-in through the Server from stubs by typing console lines and checking
 * the printed transcript. Join lines grant colorchat.* nodes, and /colorchat opens an 18-slot
 * color menu whose slot 17 opens a 9-slot effects menu. Clicks pick a color or toggle bold,
 * italics and underline, and chat lines show the prefix that results. Each test gets a fresh
 * server from enable, and type clears the captured output before it runs, so each assertion sees
 * only the lines of its own call.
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

/** Loads the 001 edition through the stand-in server, as the start command does, and plays it. */
class ColorChatTest {
    /**
     * The prefix the plug-in puts before the messages it sends a player, written in § format
     * codes: red brackets, the gold name, then a reset.
     */
    private static final String PREFIX = "§c[§6ColorChat§c] §r";
    /**
     * Expanded by join, these nodes become colorchat.gui, colorchat.color.gold,
     * colorchat.effects.gui and colorchat.clear, enough to open both menus, pick gold and use -c.
     */
    private static final String MENU = "gui color.gold effects.gui clear";

    /**
     * Everything the server prints lands here: messages to players, what they see, click results
     * and the plug-in's log lines.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void enable() throws Exception {
        // Autoflush is on so each println reaches the buffer at once, and UTF-8 keeps the § sign
        // intact when the bytes are read back.
        server = new Server(new PrintStream(output, true, StandardCharsets.UTF_8));
        // Loading also enables the plug-in, so its enable log line is already in the buffer when a
        // test starts; enablesAndDisablesWithALogLine reads it before any reset.
        server.load(getClass().getClassLoader());
    }

    /** Types the lines at the console and returns what came back. */
    private String type(String... lines) {
        output.reset();
        for (String line : lines) {
            // An empty string splits to one empty word, matches no branch of handle and prints
            // nothing, so callers can pass "" for a step they skip.
            server.handle(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    /** Joins NAME holding the colorchat.* nodes given, in short: "gui" stands for colorchat.gui. */
    private String join(String name, String nodes) {
        // Each whitespace-separated word gets the colorchat. prefix, so "gui color.gold" becomes
        // "join Alice colorchat.gui colorchat.color.gold". An empty nodes string gives "join Alice
        // ", which joins with no nodes.
        return type("join " + name + " " + nodes.replaceAll("(\\S+)", "colorchat.$1"));
    }

    @Test
    void enablesAndDisablesWithALogLine() {
        assertEquals("[ColorChat] ColorChat has been enabled!\n", output.toString(StandardCharsets.UTF_8));
        output.reset();
        server.disable();
        assertEquals("[ColorChat] ColorChat has been disabled!\n", output.toString(StandardCharsets.UTF_8));
    }

    @Test
    void colorchatOpensTheColorMenu() {
        join("Alice", "gui");
        String shown = type("Alice /colorchat");
        assertTrue(shown.startsWith("[Alice sees] §bPick a color (18 slots)\n  slot 0: WOOL §fWhite\n"), shown);
        assertTrue(shown.endsWith("  slot 17: BLAZE_POWDER §c§lChat Effects\n"), shown);
    }

    @Test
    void pickingAColorColorsChatAndTheClickIsCancelled() {
        join("Alice", MENU);
        type("Alice /colorchat");
        // Slot 1 is gold, the one color node Alice holds, so the pick succeeds and the click is
        // still cancelled.
        assertEquals("[to Alice] " + PREFIX + "§fYou have selected §6Gold§f chat color!\nAlice's click was cancelled\n",
                type("Alice click 1"));
        assertEquals("<Alice> §6hi\n", type("Alice chat hi"));
        type("Alice give WOOL");
        // The color menu has 18 slots, so click 18 reaches Alice's own slot 0, where give put the
        // wool. Wool with no display name is not taken as a pick, and chat stays gold.
        assertEquals("Alice's click was cancelled\n", type("Alice click 18"), "own unnamed wool");
        assertEquals("<Alice> §6hi\n", type("Alice chat hi"));
    }

    @Test
    void chatEffectsItemOpensTheEffectsMenu() {
        join("Alice", MENU);
        type("Alice /colorchat");
        assertEquals("[Alice sees] §bPick effects (9 slots)\n"
                + "  slot 0: STICK §e§oItalics [§cDisabled]\n"
                + "  slot 1: BEDROCK §e§lBold [§cDisabled]\n"
                + "  slot 2: ARROW §e§nUnderline [§cDisabled]\n"
                + "  slot 7: LAVA_BUCKET §cRemove All\n"
                + "  slot 8: SULPHUR §cBack\n"
                + "Alice's click was cancelled\n", type("Alice click 17"));
    }

    @Test
    void effectsToggleAndSwapTheirIcon() {
        join("Alice", MENU);
        type("Alice give STICK", "Alice /colorchat", "Alice click 17");
        // The effects menu has 9 slots, so click 9 is own slot 0, holding the plain stick given
        // first. It toggles nothing and prints only the cancel line.
        assertEquals("Alice's click was cancelled\n", type("Alice click 9"), "own unnamed stick");
        // The "now" line appears because the plug-in puts a new icon in slot 0, and Server.click
        // reports every top slot whose item object changed.
        assertEquals("[to Alice] " + PREFIX + "§aYou have enabled italics\nAlice's click was cancelled\n"
                + "  now slot 0: STICK §e§oItalics [§aEnabled]\n", type("Alice click 0"));
        assertTrue(type("Alice click 1").endsWith("  now slot 1: BEDROCK §e§lBold [§aEnabled]\n"));
        assertTrue(type("Alice click 2").endsWith("  now slot 2: ARROW §e§nUnderline [§aEnabled]\n"));
        // Italics was turned on first, yet the codes come out bold, italics, underline.
        assertEquals("<Alice> §l§o§nhi\n", type("Alice chat hi"));
        assertEquals("[to Alice] " + PREFIX + "§cYou have disabled bold\nAlice's click was cancelled\n"
                + "  now slot 1: BEDROCK §e§lBold [§cDisabled]\n", type("Alice click 1"));
        assertTrue(type("Alice click 0").contains("You have disabled italics"));
        assertTrue(type("Alice click 2").contains("You have disabled underline"));
        assertEquals("<Alice> hi\n", type("Alice chat hi"));
    }

    @Test
    void backReopensTheColorMenuAndRemoveAllClearsEverything() {
        join("Alice", MENU);
        type("Alice /colorchat", "Alice click 1", "Alice click 17", "Alice click 1");
        // Back (slot 8) opens the color menu again, so the transcript starts with its title.
        assertTrue(type("Alice click 8").startsWith("[Alice sees] §bPick a color (18 slots)\n"));
        type("Alice click 17");
        assertEquals("[to Alice] " + PREFIX + "§aAll chat effects have been removed\nAlice's click was cancelled\n"
                + "  now slot 0: STICK §e§oItalics [§cDisabled]\n"
                + "  now slot 1: BEDROCK §e§lBold [§cDisabled]\n"
                + "  now slot 2: ARROW §e§nUnderline [§cDisabled]\n", type("Alice click 7"));
        assertEquals("<Alice> hi\n", type("Alice chat hi"));
    }

    @Test
    void clearCommandDropsColorAndEffects() {
        join("Alice", MENU);
        type("Alice /colorchat", "Alice click 1", "Alice click 17", "Alice click 2");
        // -c reports only that effects were removed, yet the next chat line shows the gold color
        // was dropped as well.
        assertEquals("[to Alice] " + PREFIX + "§aAll chat effects have been removed\n", type("Alice /colorchat -c"));
        assertEquals("<Alice> hi\n", type("Alice chat hi"));
    }

    @Test
    void chatPrefixCoversEachCombinationOfEffectsWithAndWithoutColor() {
        // Both tables are indexed by a bit mask: 1 is bold (effects slot 1), 2 is italics (slot 0)
        // and 4 is underline (slot 2). For example, 5 gives §6§l§n with gold and §l§n without. The
        // order of the codes differs between the tables for 6: §6§n§o against §o§n.
        String[] withColor = {"§6", "§6§l", "§6§o", "§6§l§o", "§6§n", "§6§l§n", "§6§n§o", "§6§l§o§n"};
        String[] withoutColor = {"", "§l", "§o", "§l§o", "§n", "§l§n", "§o§n", "§l§o§n"};
        for (int effects = 0; effects < 8; effects++) {
            for (String[] expected : new String[][] {withColor, withoutColor}) {
                join("Alice", MENU);
                // Skipped clicks are passed as "", which handle ignores.
                type("Alice /colorchat", expected == withColor ? "Alice click 1" : "", "Alice click 17",
                        (effects & 1) != 0 ? "Alice click 1" : "", (effects & 2) != 0 ? "Alice click 0" : "",
                        (effects & 4) != 0 ? "Alice click 2" : "");
                assertEquals("<Alice> " + expected[effects] + "hi\n", type("Alice chat hi"), "effects " + effects);
                // Quitting drops Alice's choices, so the next join in the loop starts with no
                // color and no effects.
                type("quit Alice");
            }
        }
    }

    @Test
    void joiningWithAColorNodeGivesThatColorAndTheFirstGrantedWins() {
        // All three join colors are granted, and chat comes out in §9, blue's code. The Player
        // from stubs keeps its nodes in a HashSet, so the order in which they are listed is not
        // kept.
        join("Alice", "joinwithcolor.darkaqua joinwithcolor.red joinwithcolor.blue");
        assertEquals("<Alice> §9hi\n", type("Alice chat hi"));
    }

    @Test
    void quittingDropsThePlayersChoices() {
        join("Alice", MENU);
        type("Alice /colorchat", "Alice click 1", "Alice click 17", "Alice click 1", "quit Alice");
        // The rejoin grants no nodes, and plain chat shows that nothing chosen before the quit is
        // carried over.
        join("Alice", "");
        assertEquals("<Alice> hi\n", type("Alice chat hi"));
    }

    @Test
    void consoleGetsTheLogLineOnly() {
        // The reply goes through the plug-in's logger, so it carries the [ColorChat] tag rather
        // than "[to console]".
        assertEquals("[ColorChat] This command can only be run by a player!\n", type("/colorchat"));
    }

    @Test
    void clicksInBothMenusAreCancelledEvenOnEmptySlots() {
        join("Alice", MENU);
        type("Alice /colorchat");
        // The click on slot 16 is checked with contains, because a pick may print lines before the
        // cancel line.
        assertTrue(type("Alice click 16").contains("Alice's click was cancelled\n"));
        type("Alice click 17");
        // Slot 4 of the effects menu holds no item, yet the click is still cancelled.
        assertEquals("Alice's click was cancelled\n", type("Alice click 4"));
    }

    @Test
    void missingPermissionsStopTheirJobs() {
        join("Alice", "");
        // Without colorchat.gui, /colorchat prints nothing at all, not even a denial.
        assertEquals("", type("Alice /colorchat"));
        join("Bob", "gui color.gold");
        type("Bob /colorchat");
        // Bob holds only the gold color node, so white wool in slot 0 is refused.
        assertTrue(type("Bob click 0").contains(PREFIX + "§cYou don't have permission for this color!\n"));
        // Without colorchat.effects.gui, slot 17 only cancels the click and opens nothing.
        assertEquals("Bob's click was cancelled\n", type("Bob click 17"));
        assertEquals("", type("Bob /colorchat -c"));
        type("Bob click 1");
        // Without colorchat.clear, -c stays silent both before and after a color is picked, and
        // the gold color is kept.
        assertEquals("", type("Bob /colorchat -c"));
        assertEquals("<Bob> §6hi\n", type("Bob chat hi"));
        join("Carol", "gui effects.gui color.gold");
        type("Carol /colorchat", "Carol click 1", "Carol click 17", "Carol click 1");
        // Carol lacks colorchat.clear, so Remove All changes nothing and her gold bold prefix
        // stays.
        assertEquals("Carol's click was cancelled\n", type("Carol click 7"));
        assertEquals("<Carol> §6§lhi\n", type("Carol chat hi"));
    }

    @Test
    void deniedWoolPickDropsTheColorButDeniedBlockPicksKeepIt() {
        join("Alice", MENU);
        // Alice picks gold, then clicks slots 15 and 10, which she has no nodes for. As the next
        // chat line shows, those denials keep gold, but the denied white wool at slot 0 drops it.
        type("Alice /colorchat", "Alice click 1", "Alice click 15", "Alice click 10");
        assertEquals("<Alice> §6hi\n", type("Alice chat hi"));
        type("Alice click 0");
        assertEquals("<Alice> hi\n", type("Alice chat hi"));
    }

    @Test
    void usageTextForAWrongArgumentOrTwoArguments() {
        String usage = "[to Alice] " + PREFIX + "§cIncorrect usage!\n"
                + "[to Alice] " + PREFIX + "§cDo /colorchat to open gui\n"
                + "[to Alice] " + PREFIX + "§cDo /colorchat -c to clear effects\n";
        join("Alice", "clear");
        // Alice holds colorchat.clear, and an unknown argument still gets the three usage lines.
        assertEquals(usage, type("Alice /colorchat x"));
        join("Alice", "");
        // With no nodes at all, two arguments get the same usage lines, so the argument count is
        // checked before any permission.
        assertEquals(usage, type("Alice /colorchat -c x"));
    }

    @Test
    void effectsMenuIconsShowTheFlagsWhenItIsBuilt() {
        join("Alice", MENU);
        // The effects menu built again after reopening /colorchat shows bold enabled and italics
        // disabled, taken from the stored flags.
        type("Alice /colorchat", "Alice click 17", "Alice click 1", "Alice /colorchat");
        String shown = type("Alice click 17");
        assertTrue(shown.contains("  slot 0: STICK §e§oItalics [§cDisabled]\n"), shown);
        assertTrue(shown.contains("  slot 1: BEDROCK §e§lBold [§aEnabled]\n"), shown);
    }
}
