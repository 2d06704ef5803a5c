package at.albin.autotext.client;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.GameStart;
import net.minecraft.class_4185;

/**
 * Starts the game over a config file. Surefire runs the tests in target/test-game, the game directory.
 */
final class TestGame {

    static final Path CONFIG = Path.of("config", "autotext.json");

    // A null json starts without a config file.
    static GameStart start(String json) throws Exception {
        Files.createDirectories(CONFIG.getParent());
        Files.deleteIfExists(CONFIG);
        if (json != null) {
            Files.writeString(CONFIG, json);
        }
        return new GameStart(Path.of(""));
    }

    static class_4185 button(GameStart game, String label) {
        return game.client.field_1755.children.stream()
                .filter(widget -> widget instanceof class_4185 && widget.message.getString().equals(label))
                .map(widget -> (class_4185) widget)
                .findFirst()
                .orElseThrow();
    }

    static void click(GameStart game, String label) {
        button(game, label).press();
    }
}
