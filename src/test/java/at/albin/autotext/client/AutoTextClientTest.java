/*
 * Tests the client mod end to end through GameStart, which loads the mod's entry points. Each test
 * starts a fresh game over a config written by TestGame.start and drives it with text commands
 * such as join, key, tick and modmenu. It then checks the chat lines shown to the player, the chat
 * messages sent on the connection, the open screen and the config saved to disk. The tests take
 * one second of interval to be 20 ticks, so a 1 second interval sends once every 20 ticks.
 */
package at.albin.autotext.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.minecraft.Connection;
import net.minecraft.GameStart;
import net.minecraft.class_2561;
import net.minecraft.class_437;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class AutoTextClientTest {

    /**
     * Reads the file back with Gson, so the assertions check what was written to disk, not the
     * config held in memory.
     */
    private static AutoTextConfig saved() throws Exception {
        return new Gson().fromJson(Files.readString(TestGame.CONFIG), AutoTextConfig.class);
    }

    /**
     * The K press is only counted by its binding here, because no screen is open; auto-send turns
     * on during the first tick the caller runs.
     */
    private static GameStart sending(String json) throws Exception {
        GameStart game = TestGame.start(json);
        game.run("join");
        game.run("key K");
        return game;
    }

    @Test
    void loadForcesAutoSendOffNormalisesWritesBackAndBindsKeys() throws Exception {
        // Every value is out of range: enabled true, a fixed interval of 0, a minimum over a year,
        // a maximum below that minimum, a null message and a 300-character one.
        TestGame.start("{\"enabled\":true,\"fixedIntervalSeconds\":0,\"minRandomIntervalSeconds\":40000000,"
                + "\"maxRandomIntervalSeconds\":50,\"messages\":[null,\"" + "x".repeat(300) + "\"]}");

        AutoTextConfig saved = saved();
        // Auto-send is expected off after loading even though the file said true; 31536000 is 365
        // × 86400 seconds, and a maximum of 50 that falls below the clamped minimum is raised to
        // it.
        assertFalse(saved.enabled);
        assertEquals(1, saved.fixedIntervalSeconds);
        assertEquals(31536000, saved.minRandomIntervalSeconds);
        assertEquals(31536000, saved.maxRandomIntervalSeconds);
        assertEquals(List.of("", "x".repeat(255)), saved.messages);

        // K is registered first and O second, and one end-tick listener handles both.
        assertEquals(List.of(GLFW.GLFW_KEY_K, GLFW.GLFW_KEY_O), KeyBindingHelper.REGISTERED.stream().map(binding -> binding.code).toList());
        assertTrue(KeyBindingHelper.REGISTERED.stream().allMatch(binding -> binding.category.equals("category.autotext.keybinds")));
        assertEquals(1, ClientTickEvents.END_CLIENT_TICK.listeners.size());
    }

    @Test
    void kTogglesAndSavesAutoSendAndTellsThePlayer() throws Exception {
        GameStart game = sending(null);
        // This tick takes the K press counted by sending, so auto-send turns on and the file is
        // saved.
        game.run("tick 1");
        assertTrue(saved().enabled);

        game.run("key K");
        game.run("tick 1");
        assertFalse(saved().enabled);

        List<class_2561> shown = game.client.field_1724.shown;
        assertEquals("AutoSend » Auto-send is now enabled.", shown.get(0).getString());
        // marked() writes each colour run as {#rrggbb}, so a new tag before each letter shows the
        // prefix is coloured letter by letter.
        assertTrue(shown.get(0).marked().startsWith("{#1800ff}A{#5f4ffd}u{#7d70f8}t{#9b92f3}oS"));
        // ff5555 is class_124.field_1061 in the stubs and ffffff is field_1068.
        assertTrue(shown.get(1).marked().endsWith("{#ff5555}disabled{#ffffff}."));
    }

    @Test
    void sendsTheNextSendableMessageAfterEachIntervalAndWrapsRound() throws Exception {
        // The blank message is skipped and the others are trimmed.
        GameStart game = sending("{\"fixedIntervalSeconds\":1,\"messages\":[\"  one \",\" \",\"two\"]}");
        // 19 ticks is one short of the 20-tick interval, so nothing has gone out yet.
        game.run("tick 19");
        assertEquals(List.of(), game.client.connection.sent);

        game.run("tick 1");
        // The 20th tick sends "one"; 40 more ticks send "two" and then wrap round to "one".
        game.run("tick 40");
        assertEquals(List.of("one", "two", "one"), game.client.connection.sent);
    }

    @Test
    void rotationWrapsWhenTheListShrinks() throws Exception {
        GameStart game = sending("{\"fixedIntervalSeconds\":1,\"messages\":[\"a\",\"b\",\"c\"]}");
        // 40 ticks send a and b, so c is next.
        game.run("tick 40");
        AutoTextConfig.get().messages.remove("c");
        // With c removed, the next 20 ticks send a instead of failing on the missing third entry.
        game.run("tick 20");
        assertEquals(List.of("a", "b", "a"), game.client.connection.sent);
    }

    @Test
    void everyStopConditionClearsTheCountdown() throws Exception {
        GameStart game = sending("{\"fixedIntervalSeconds\":1,\"messages\":[\"hi\"]}");
        // Each pair is a way to stop auto-send and then a way to resume it: leaving and rejoining,
        // losing the connection, turning auto-send off, and leaving only a blank message.
        List<Runnable[]> stopsAndResumes = List.of(
                new Runnable[]{() -> game.run("leave"), () -> game.run("join")},
                new Runnable[]{() -> game.client.connection = null, () -> game.client.connection = new Connection()},
                new Runnable[]{() -> AutoTextConfig.get().enabled = false, () -> AutoTextConfig.get().enabled = true},
                new Runnable[]{() -> AutoTextConfig.get().messages.set(0, " "), () -> AutoTextConfig.get().messages.set(0, "hi")}
        );

        for (Runnable[] stopAndResume : stopsAndResumes) {
            // Half of the 20-tick countdown has run.
            game.run("tick 10");
            stopAndResume[0].run();
            // One tick while stopped is enough to clear the countdown.
            game.run("tick 1");
            stopAndResume[1].run();
            // Sends from before the stop are cleared so that only sends after the resume count;
            // after a rejoin the connection is a new, empty one.
            game.client.connection.sent.clear();

            // A full interval again, not the 10 ticks that were left.
            game.run("tick 19");
            assertEquals(List.of(), game.client.connection.sent);
            game.run("tick 1");
            assertEquals(List.of("hi"), game.client.connection.sent);
        }
    }

    @Test
    void randomIntervalStaysWithinMinAndMax() throws Exception {
        // A random interval of 1 to 2 seconds is 20 to 40 ticks.
        GameStart game = sending("{\"randomInterval\":true,\"minRandomIntervalSeconds\":1,\"maxRandomIntervalSeconds\":2,\"messages\":[\"hi\"]}");
        Set<Integer> gaps = new HashSet<>();
        int lastSend = 0;

        // 2000 ticks give at least 50 sends at 40 ticks each, enough for the drawn intervals to
        // differ.
        for (int tick = 1; tick <= 2000; tick++) {
            int sentBefore = game.client.connection.sent.size();
            game.run("tick 1");
            if (game.client.connection.sent.size() > sentBefore) {
                gaps.add(tick - lastSend);
                lastSend = tick;
            }
        }

        // More than one gap size shows that the interval is drawn again for each send and not
        // once.
        assertTrue(gaps.size() > 1);
        assertTrue(gaps.stream().allMatch(gap -> gap >= 20 && gap <= 40), gaps::toString);
    }

    @Test
    void oOpensOneConfigScreenOverTheOpenScreen() throws Exception {
        GameStart game = TestGame.start(null);
        class_437 parent = new class_437(class_2561.method_43470("Game Menu")) {};

        // With no screen open, both O presses are only counted by the binding until the next tick.
        game.run("key O");
        game.run("key O");
        // The menu is set directly, so it is the open screen when the tick opens the config screen
        // over it.
        game.client.field_1755 = parent;
        game.run("tick 1");
        assertInstanceOf(AutoTextConfigScreen.class, game.client.field_1755);

        TestGame.click(game, "Cancel");
        // Cancel returns to the exact screen that was open, which shows the config screen kept it
        // as its parent.
        assertSame(parent, game.client.field_1755);
    }

    @Test
    void modMenuOpensTheConfigScreenOverItsOwnScreen() throws Exception {
        GameStart game = TestGame.start(null);
        class_437 modMenu = new class_437(class_2561.method_43470("Mods")) {};
        // method_1507 opens the screen the way the game does, calling its init.
        game.client.method_1507(modMenu);

        // The modmenu command asks the mod's Mod Menu factory for a screen over the currently open
        // one.
        game.run("modmenu");
        assertInstanceOf(AutoTextConfigScreen.class, game.client.field_1755);

        TestGame.click(game, "Cancel");
        assertSame(modMenu, game.client.field_1755);
    }

    @Test
    void dataGenerationCreatesOnePack() throws Exception {
        GameStart game = TestGame.start(null);
        FabricDataGenerator generator = new FabricDataGenerator();

        ((DataGeneratorEntrypoint) game.entrypoints.get("fabric-datagen").get(0)).onInitializeDataGenerator(generator);

        // The stub generator only records the packs created on it, so this checks that exactly one
        // is created.
        assertEquals(1, generator.packs.size());
    }
}
