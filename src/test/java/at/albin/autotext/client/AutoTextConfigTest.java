/*
 * Tests how the config falls back to defaults when its file cannot be parsed, and how the messages
 * that may be sent are picked from the stored list.
 */
package at.albin.autotext.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class AutoTextConfigTest {

    @Test
    void anUnreadableFileIsKeptAndDefaultsAreUsed() throws Exception {
        // Removes any broken copy left by an earlier run, so the check below only sees the one
        // written in this test.
        Files.deleteIfExists(TestGame.CONFIG.resolveSibling("autotext.json.broken"));
        TestGame.start("{not json");

        // Loading leaves the unreadable file as it is and uses the defaults: 60 seconds and no
        // messages.
        assertEquals("{not json", Files.readString(TestGame.CONFIG));
        assertEquals(60, AutoTextConfig.get().fixedIntervalSeconds);
        assertEquals(List.of(), AutoTextConfig.get().messages);

        AutoTextConfig.save();
        // Saving first keeps the unreadable content in autotext.json.broken beside the config
        // file.
        assertEquals("{not json", Files.readString(TestGame.CONFIG.resolveSibling("autotext.json.broken")));
    }

    @Test
    void sendableMessagesAreTrimmedWithoutBlankOrOverLongOnes() throws Exception {
        TestGame.start(null);
        AutoTextConfig config = new AutoTextConfig();
        // Blank, null and 256-character entries are dropped; the trim comes before the 255 limit,
        // so the padded 255 c's are kept.
        config.messages = new ArrayList<>(Arrays.asList(" a ", "  ", null, "b".repeat(256), " " + "c".repeat(255) + " "));

        assertEquals(List.of("a", "c".repeat(255)), config.getSendableMessages());
    }
}
