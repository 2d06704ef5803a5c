/*
 * Tests the config screen by opening it with O and a tick, then editing its widgets by their
 * 1-based number or by button label. Render output is read back from a recording class_332, and
 * the config is checked both in memory and on disk after Save, Escape or Cancel. The tests expect
 * edits to stay on the screen's own copy until the screen is saved, and the message rows to be
 * shown eight to a page.
 */
package at.albin.autotext.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.GameStart;
import net.minecraft.class_332;
import net.minecraft.class_342;
import org.junit.jupiter.api.Test;

class AutoTextConfigScreenTest {

    /**
     * With no screen open, O is only counted by its binding; the tick that follows opens the
     * screen.
     */
    private static GameStart openScreen(String json) throws Exception {
        GameStart game = TestGame.start(json);
        game.run("key O");
        game.run("tick 1");
        return game;
    }

    private static String messages(int count) {
        // For example, messages(2) gives {"messages":["m1","m2"]}.
        return "{\"messages\":[" + String.join(",", IntStream.rangeClosed(1, count).mapToObj(i -> "\"m" + i + "\"").toList()) + "]}";
    }

    // Widget numbers as the start counts them: 1 auto-send, 2 mode, 3 to 5 the fixed time, then the message rows.
    private static String text(GameStart game, int widget) {
        // The cast fails if that widget is a button and not a text field.
        return ((class_342) game.client.field_1755.children.get(widget - 1)).method_1882();
    }

    private static List<String> drawn(GameStart game) {
        class_332 context = new class_332();
        // Rendering into a fresh context records only this frame's text.
        game.client.field_1755.method_25394(context, 0, 0, 0f);
        return context.texts;
    }

    @Test
    void settingsEditTheCopyAndSwitchingModeKeepsTypedTimes() throws Exception {
        GameStart game = openScreen(null);

        TestGame.click(game, "Auto-Send: OFF");
        // button() throws when no button has the label, so this checks that the click relabelled
        // the button.
        TestGame.button(game, "Auto-Send: ON");
        // The loaded config is unchanged because the screen edits a copy.
        assertFalse(AutoTextConfig.get().enabled);

        game.run("type 5 45");
        TestGame.click(game, "Interval: Fixed");
        // In random mode, widget 5 shows that mode's own value of 30; switching back shows the
        // typed 45 again, so each mode keeps its typed times.
        assertEquals("30", text(game, 5));
        TestGame.click(game, "Interval: Random");
        assertEquals("45", text(game, 5));
    }

    @Test
    void intervalFieldsTakeDigitsOnlyAndGiveOneSecondToOneYear() throws Exception {
        GameStart game = openScreen(null);
        // "1a" has a letter, so the field keeps its previous "0".
        game.run("type 3 1a");
        assertEquals("0", text(game, 3));
        // Seven digits are cut to six by the field's length limit.
        game.run("type 3 1234567");
        assertEquals("123456", text(game, 3));
        TestGame.click(game, "Save");
        // 123456 in the first time field comes to more than a year, so the saved value is clamped
        // to 31536000.
        assertEquals(31536000, AutoTextConfig.get().fixedIntervalSeconds);

        game.run("key O");
        game.run("tick 1");
        game.run("type 3");
        game.run("type 4");
        // Empty, empty and 0 add up to no time at all, which is saved as the minimum of 1 second.
        game.run("type 5 0");
        TestGame.click(game, "Save");
        assertEquals(1, AutoTextConfig.get().fixedIntervalSeconds);

        game.run("key O");
        game.run("tick 1");
        TestGame.click(game, "Interval: Fixed");
        // In random mode, the test expects a typed maximum below the minimum of 50 to be saved as
        // 50.
        game.run("type 5 50");
        game.run("type 7 0");
        game.run("type 8 10");
        TestGame.click(game, "Save");
        assertEquals(50, AutoTextConfig.get().minRandomIntervalSeconds);
        assertEquals(50, AutoTextConfig.get().maxRandomIntervalSeconds);
    }

    @Test
    void messagesArePagedNumberedAddedEditedAndDeleted() throws Exception {
        GameStart game = openScreen(messages(10));
        // With ten messages, page one shows rows 1 to 8 and the page counter reads 1/2.
        assertTrue(drawn(game).containsAll(List.of("1.", "8.", "1/2")));
        assertFalse(drawn(game).contains("9."));
        assertFalse(TestGame.button(game, "<").field_22763);
        assertTrue(TestGame.button(game, ">").field_22763);

        TestGame.click(game, ">");
        assertTrue(drawn(game).containsAll(List.of("9.", "10.", "2/2")));
        assertFalse(TestGame.button(game, ">").field_22763);
        assertTrue(TestGame.button(game, "<").field_22763);

        // On page two, widget 6 is the row of message 9; the saved list shows that clicking widget
        // 9 removed m10.
        game.run("type 6 edited");
        game.run("click 9");
        TestGame.click(game, "<");
        // Adding from page one jumps to the last page, where the new empty row is numbered 10.
        TestGame.click(game, "Add Message");
        assertTrue(drawn(game).containsAll(List.of("9.", "10.", "2/2")));

        TestGame.click(game, "Save");
        assertEquals(List.of("m1", "m2", "m3", "m4", "m5", "m6", "m7", "m8", "edited", ""), AutoTextConfig.get().messages);
    }

    @Test
    void deletingTheOnlyRowOfTheLastPageMovesBackAPage() throws Exception {
        GameStart game = openScreen(messages(9));
        TestGame.click(game, ">");

        // This removes m9, the only row on page two, which leaves eight messages and a single
        // page.
        TestGame.click(game, "-");

        assertTrue(drawn(game).contains("1/1"));
        assertTrue(drawn(game).contains("8."));
    }

    @Test
    void saveStoresTheEditsAndRestartsTheRotationAndTimer() throws Exception {
        GameStart game = TestGame.start("{\"fixedIntervalSeconds\":1,\"messages\":[\"a\",\"b\"]}");
        game.run("join");
        game.run("key K");
        // The first tick takes the K press, and by the 20th tick "a" has been sent; the next tick
        // opens the screen.
        game.run("tick 20");
        game.run("key O");
        game.run("tick 1");

        // Widget 6 is the first row, so "a" becomes "c".
        game.run("type 6 c");
        TestGame.click(game, "Save");
        assertNull(game.client.field_1755);
        assertTrue(Files.readString(TestGame.CONFIG).contains("\"c\""));

        game.run("tick 19");
        game.run("tick 1");
        // After the save, a full 20 ticks pass before the next send, and it is "c" from the start
        // of the list, not "b".
        assertEquals(List.of("a", "c"), game.client.connection.sent);
    }

    @Test
    void escapeSavesAndCancelDiscards() throws Exception {
        GameStart game = openScreen(messages(1));
        game.run("type 6 saved");
        game.run("key ESCAPE");
        assertNull(game.client.field_1755);

        game.run("key O");
        game.run("tick 1");
        game.run("type 6 discarded");
        TestGame.click(game, "Cancel");

        assertNull(game.client.field_1755);
        // Escape saved "saved" and Cancel dropped "discarded", both in memory and on disk.
        assertEquals(List.of("saved"), AutoTextConfig.get().messages);
        assertTrue(Files.readString(TestGame.CONFIG).contains("\"saved\""));
    }

    @Test
    void drawsTheLabelsInEnglishWithSectionLines() throws Exception {
        GameStart game = openScreen(messages(1));
        class_332 context = new class_332();

        game.client.field_1755.method_25394(context, 0, 0, 0f);

        // The texts are listed in drawing order, ending with the number of the single row and the
        // page counter; the three fills are the section lines.
        assertEquals(List.of("AutoText Settings", "Basics", "Interval", "One message goes out after each interval.",
                "Hours", "Minutes", "Seconds", "Time", "Messages", "Sent in turn, from the first to the last.", "1.", "1/1"), context.texts);
        assertEquals(3, context.fills.size());
    }
}
