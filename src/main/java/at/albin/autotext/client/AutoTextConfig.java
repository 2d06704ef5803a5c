/*
 * Keeps one shared settings object and stores it as pretty-printed JSON in autotext.json inside
 * the loader's config directory. load replaces the shared object from that file or with defaults,
 * normalizes it, forces sending off and writes it back; if reading fails, it copies the file aside
 * and keeps defaults in memory only. set installs a given config or defaults, normalizes it and
 * saves it. normalize keeps intervals within 1..MAX_INTERVAL_SECONDS and the message list non-null
 * and capped in length. getSendableMessages derives the trimmed messages the sender actually uses.
 */
package at.albin.autotext.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public class AutoTextConfig {

    /**
     * Used both to truncate stored messages in normalize and to filter trimmed ones in
     * getSendableMessages.
     */
    public static final int MAX_MESSAGE_LENGTH = 255;
    /**
     * 365 × 86400 seconds.
     */
    public static final int MAX_INTERVAL_SECONDS = 31536000;

    private static final Gson GSON =
            new GsonBuilder()
                    .setPrettyPrinting()
                    .create();

    private static final Path CONFIG_PATH =
            FabricLoader.getInstance()
                    .getConfigDir()
                    .resolve("autotext.json");

    /**
     * load and set replace this object rather than editing it, so a reference kept from an earlier
     * get() goes stale.
     */
    private static AutoTextConfig INSTANCE =
            new AutoTextConfig();

    public boolean enabled = false;

    public boolean randomInterval = false;

    public int fixedIntervalSeconds = 60;

    public int minRandomIntervalSeconds = 30;

    public int maxRandomIntervalSeconds = 180;

    /**
     * Gson can set this to null from a JSON null; normalize replaces it with an empty list.
     */
    public List<String> messages =
            new ArrayList<>();

    public static AutoTextConfig get() {

        return INSTANCE;
    }

    public static void set(
            AutoTextConfig config
    ) {

        // Unlike load, the enabled flag passed in is kept as given.
        INSTANCE =
                config == null
                        ? new AutoTextConfig()
                        : config;

        // Normalizing before save keeps out-of-range values out of the file.
        INSTANCE.normalize();

        save();
    }

    public static void load() {

        try {

            if (Files.exists(CONFIG_PATH)) {

                try (
                        Reader reader =
                                Files.newBufferedReader(
                                        CONFIG_PATH,
                                        StandardCharsets.UTF_8
                                )
                ) {

                    AutoTextConfig loaded =
                            GSON.fromJson(
                                    reader,
                                    AutoTextConfig.class
                            );

                    // fromJson returns null for an empty file, which falls back to defaults.
                    INSTANCE =
                            loaded == null
                                    ? new AutoTextConfig()
                                    : loaded;
                }

            } else {

                INSTANCE =
                        new AutoTextConfig();
            }

            INSTANCE.normalize();

            // 🔒 AUTO SEND AUS BEIM LADEN
            INSTANCE.enabled = false;

            // Writing back at once stores the normalized values and the disabled flag, and creates
            // the file when it was missing.
            save();

        } catch (Exception exception) {

            exception.printStackTrace();

            // Defaults are used without saving. The file that failed to load is copied to
            // autotext.json.broken, so the next save does not lose what it held.
            try {

                // REPLACE_EXISTING overwrites an earlier broken copy; a failed copy is only
                // logged.
                Files.copy(
                        CONFIG_PATH,
                        CONFIG_PATH.resolveSibling("autotext.json.broken"),
                        StandardCopyOption.REPLACE_EXISTING
                );

            } catch (Exception copyException) {

                copyException.printStackTrace();
            }

            INSTANCE =
                    new AutoTextConfig();

            INSTANCE.enabled = false;

            INSTANCE.normalize();
        }
    }

    public static void save() {

        try {

            // Creates the config directory when absent; it is a no-op when it already exists.
            Files.createDirectories(
                    CONFIG_PATH.getParent()
            );

            try (
                    Writer writer =
                            Files.newBufferedWriter(
                                    CONFIG_PATH,
                                    StandardCharsets.UTF_8
                            )
            ) {

                GSON.toJson(
                        INSTANCE,
                        writer
                );
            }

        } catch (Exception exception) {

            // Failures are only logged, so callers cannot tell whether the write succeeded.
            exception.printStackTrace();
        }
    }

    /**
     * Gives a copy with its own list, so list edits do not reach the shared config until it is
     * passed to set.
     */
    public AutoTextConfig copy() {

        AutoTextConfig copy =
                new AutoTextConfig();

        copy.enabled =
                enabled;

        copy.randomInterval =
                randomInterval;

        copy.fixedIntervalSeconds =
                fixedIntervalSeconds;

        copy.minRandomIntervalSeconds =
                minRandomIntervalSeconds;

        copy.maxRandomIntervalSeconds =
                maxRandomIntervalSeconds;

        copy.messages =
                new ArrayList<>(messages);

        copy.normalize();

        return copy;
    }

    /**
     * Stored messages are not changed: "  hi  " yields "hi", while null and whitespace-only
     * entries are skipped.
     */
    public List<String> getSendableMessages() {

        List<String> result =
                new ArrayList<>();

        if (messages == null) {
            return result;
        }

        for (String message : messages) {

            if (message == null) continue;

            String trimmed =
                    message.trim();

            // After normalize no entry exceeds the cap, so the length test only matters for lists
            // that were never normalized.
            if (
                    !trimmed.isEmpty()
                            &&
                            trimmed.length()
                                    <= MAX_MESSAGE_LENGTH
            ) {

                result.add(trimmed);
            }
        }

        return result;
    }

    public void normalize() {

        fixedIntervalSeconds =
                clampInterval(
                        fixedIntervalSeconds
                );

        minRandomIntervalSeconds =
                clampInterval(
                        minRandomIntervalSeconds
                );

        // Each bound is clamped to 1..MAX_INTERVAL_SECONDS, e.g. 0 → 1 and 40000000 → 31536000.
        maxRandomIntervalSeconds =
                clampInterval(
                        maxRandomIntervalSeconds
                );

        // A max below min is raised to it, so min 200 and max 100 become 200 and 200.
        if (
                maxRandomIntervalSeconds
                        <
                        minRandomIntervalSeconds
        ) {

            maxRandomIntervalSeconds =
                    minRandomIntervalSeconds;
        }

        if (messages == null) {

            messages =
                    new ArrayList<>();
        }

        for (
                int index = 0;
                index < messages.size();
                index++
        ) {

            String message =
                    messages.get(index);

            // Null entries become empty strings instead of being removed, so the list size and
            // indexes stay the same; getSendableMessages then drops them.
            if (message == null) {

                messages.set(index, "");

                continue;
            }

            // Length counts UTF-16 chars; a 300-char message keeps its first 255.
            if (
                    message.length()
                            >
                            MAX_MESSAGE_LENGTH
            ) {

                messages.set(
                        index,
                        message.substring(
                                0,
                                MAX_MESSAGE_LENGTH
                        )
                );
            }
        }
    }

    private int clampInterval(
            int seconds
    ) {

        return Math.max(
                1,
                Math.min(
                        MAX_INTERVAL_SECONDS,
                        seconds
                )
        );
    }
}
