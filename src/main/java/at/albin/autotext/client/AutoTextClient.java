/*
 * Registers two key bindings and hooks the end of every client tick, where key presses are handled
 * first and then a tick countdown sends the sendable config messages to chat one after another.
 * The countdown and the position in the message list live in instance fields, and the static
 * INSTANCE lets resetTimer reach them from outside. Settings are read from AutoTextConfig.get() on
 * each use rather than cached, so a replaced or edited config takes effect on the next tick. The
 * toggle key flips and saves the enabled flag and shows a gradient-coloured status line to the
 * player.
 */
package at.albin.autotext.client;

import java.util.List;
import java.util.Random;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_5250;
import net.minecraft.class_5251;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class AutoTextClient implements ClientModInitializer {

    /**
     * Assigned in onInitializeClient; until then resetTimer does nothing.
     */
    private static AutoTextClient INSTANCE;

    private static final String CATEGORY =
            "category.autotext.keybinds";

    private static class_304 toggleAutoSendKey;
    private static class_304 openConfigKey;

    private final Random random = new Random();

    /**
     * Remaining ticks before the next send; zero or less means no interval is running, and
     * onClientTick starts a fresh one.
     */
    private int ticksUntilNextMessage = 0;
    /**
     * Next position in the sendable list; it can point past the end after the list shrinks, which
     * sendNextMessage wraps.
     */
    private int messageIndex = 0;

    @Override
    public void onInitializeClient() {

        INSTANCE = this;

        // The config must be loaded before scheduleNextMessage, which reads the interval settings
        // from it.
        AutoTextConfig.load();

        registerKeybinds();

        scheduleNextMessage();

        ClientTickEvents.END_CLIENT_TICK.register(client -> {

            // Keys are handled before the timer in the same tick, so a toggle affects this tick's
            // countdown.
            handleKeybinds(client);

            onClientTick(client);
        });
    }

    // REGISTER KEYBIND
    private void registerKeybinds() {

        toggleAutoSendKey = KeyBindingHelper.registerKeyBinding(
                new class_304(
                        "key.autotext.toggle_auto_send",
                        class_3675.class_307.field_1668,
                        GLFW.GLFW_KEY_K,
                        CATEGORY
                )
        );

        openConfigKey = KeyBindingHelper.registerKeyBinding(
                new class_304(
                        "key.autotext.open_config",
                        class_3675.class_307.field_1668,
                        GLFW.GLFW_KEY_O,
                        CATEGORY
                )
        );
    }

    // HANDLE KEYS
    private void handleKeybinds(class_310 client) {

        // method_1436 is called until it returns false, so each press it reports in one tick is
        // handled, and two presses toggle twice.
        while (toggleAutoSendKey.method_1436()) {
            toggleAutoSend(client);
        }

        while (openConfigKey.method_1436()) {
            openConfigScreen(client);
        }
    }

    // TOGGLE AUTO SEND
    private void toggleAutoSend(class_310 client) {

        AutoTextConfig config = AutoTextConfig.get();

        config.enabled = !config.enabled;

        AutoTextConfig.save();

        // Enabling starts a full new interval; disabling clears the countdown so re-enabling
        // starts from scratch.
        if (config.enabled) {
            scheduleNextMessage();
        } else {
            ticksUntilNextMessage = 0;
        }

        sendAutoSendChatMessage(client, config.enabled);
    }

    // CHAT MESSAGE
    private void sendAutoSendChatMessage(class_310 client, boolean enabled) {

        // With field_1724 null no status line is shown, but the toggle is already saved.
        if (client.field_1724 == null) return;

        // Built as prefix, translated label, a space, the enabled or disabled word in its own
        // colour, then a period.
        class_5250 message =
                createAutoSendPrefix()

                        .method_10852(class_2561.method_43471(
                                "message.autotext.autosend_now"
                        ).method_27692(class_124.field_1068))

                        .method_10852(class_2561.method_43470(" ")
                                .method_27692(class_124.field_1068))

                        .method_10852(class_2561.method_43471(
                                enabled
                                        ? "message.autotext.enabled"
                                        : "message.autotext.disabled"
                        ).method_27692(
                                enabled
                                        ? class_124.field_1060
                                        : class_124.field_1061
                        ))

                        .method_10852(class_2561.method_43470(".")
                                .method_27692(class_124.field_1068));

        client.field_1724.method_7353(message, false);
    }

    // PREFIX
    private class_5250 createAutoSendPrefix() {

        class_5250 prefix = class_2561.method_43473();

        // "A" is one character, so it only gets the start colour 0x1800FF; each segment starts
        // where the previous one's colour range ends.
        prefix.method_10852(createGradientText(
                "A",
                0x1800FF,
                0x5F4FFD
        ));

        prefix.method_10852(createGradientText(
                "uto",
                0x5F4FFD,
                0x9B92F3
        ));

        // The last character is a space, so the fade ends on an invisible character.
        prefix.method_10852(createGradientText(
                "Send \u00bb ",
                0x9B92F3,
                0x000000
        ));

        return prefix;
    }

    // GRADIENT TEXT
    private class_5250 createGradientText(String text, int startColor, int endColor) {

        class_5250 result = class_2561.method_43473();

        if (text.isEmpty()) {
            return result;
        }

        for (int i = 0; i < text.length(); i++) {

            float progress;

            // A single character would make the divisor zero, so it is pinned to the start colour.
            if (text.length() == 1) {
                progress = 0f;
            } else {
                // Progress runs from 0 to 1 across the text; for "uto" the characters get 0, 0.5
                // and 1.
                progress = (float) i / (text.length() - 1);
            }

            int color = interpolateColor(
                    startColor,
                    endColor,
                    progress
            );

            // Each character becomes its own literal carrying only a colour style.
            result.method_10852(
                    class_2561.method_43470(String.valueOf(text.charAt(i)))
                            .method_10862(class_2583.field_24360.method_27703(class_5251.method_27717(color)))
            );
        }

        return result;
    }

    // COLOR BLEND
    private int interpolateColor(int startColor, int endColor, float progress) {

        // Only the low 24 bits are used; any bits above the red channel are dropped.
        int startRed = (startColor >> 16) & 0xFF;
        int startGreen = (startColor >> 8) & 0xFF;
        int startBlue = startColor & 0xFF;

        int endRed = (endColor >> 16) & 0xFF;
        int endGreen = (endColor >> 8) & 0xFF;
        int endBlue = endColor & 0xFF;

        // The cast truncates, e.g. blending 0x5F4FFD to 0x9B92F3 at 0.5 gives red 95+30=125, green
        // 79+33.5→112, blue 253−5=248, i.e. 0x7D70F8.
        int red =
                (int) (startRed + (endRed - startRed) * progress);

        int green =
                (int) (startGreen + (endGreen - startGreen) * progress);

        int blue =
                (int) (startBlue + (endBlue - startBlue) * progress);

        // With progress in 0..1 each channel stays within 0..255, so the shifted parts never
        // overlap.
        return red << 16 | green << 8 | blue;
    }

    // OPEN CONFIG
    private void openConfigScreen(class_310 client) {

        // Pressing the key while the screen is already open does nothing, so screens do not stack.
        if (client.field_1755 instanceof AutoTextConfigScreen) {
            return;
        }

        client.method_1507(
                new AutoTextConfigScreen(
                        client.field_1755
                )
        );
    }

    /**
     * Restarts from the first message with a new interval; without an initialized client it is
     * ignored.
     */
    public static void resetTimer() {

        if (INSTANCE != null) {

            INSTANCE.messageIndex = 0;

            INSTANCE.scheduleNextMessage();
        }
    }

    private void onClientTick(class_310 client) {

        AutoTextConfig config =
                AutoTextConfig.get();

        // Whenever sending is off or field_1724 or method_1562 is null, the countdown is cleared,
        // so a full interval runs once conditions return.
        if (!config.enabled ||
                client.field_1724 == null ||
                client.method_1562() == null) {

            ticksUntilNextMessage = 0;
            return;
        }

        // Recomputed every tick, so message edits apply immediately.
        List<String> messages =
                config.getSendableMessages();

        if (messages.isEmpty()) {

            ticksUntilNextMessage = 0;
            return;
        }

        // A cleared countdown is refilled first, then counted down: with 60 seconds it becomes
        // 1200, this tick leaves 1199, and the send happens 1199 ticks later.
        if (ticksUntilNextMessage <= 0) {
            scheduleNextMessage();
        }

        ticksUntilNextMessage--;

        if (ticksUntilNextMessage <= 0) {

            sendNextMessage(
                    client,
                    messages
            );

            // The next interval starts right after each send.
            scheduleNextMessage();
        }
    }

    private void sendNextMessage(
            class_310 client,
            List<String> messages
    ) {

        // Callers pass a non-empty list, so resetting to 0 always yields a valid element.
        if (messageIndex >= messages.size()) {
            messageIndex = 0;
        }

        String message =
                messages.get(messageIndex);

        messageIndex++;

        // method_1562 was checked non-null earlier in this same tick.
        client
                .method_1562()
                .method_45729(message);
    }

    private void scheduleNextMessage() {

        AutoTextConfig config =
                AutoTextConfig.get();

        int seconds;

        if (config.randomInterval) {

            // Ordering the bounds keeps the nextInt argument positive; +1 makes max inclusive, so
            // 30 and 180 give nextInt(151), i.e. 30..180.
            int min = Math.min(
                    config.minRandomIntervalSeconds,
                    config.maxRandomIntervalSeconds
            );

            int max = Math.max(
                    config.minRandomIntervalSeconds,
                    config.maxRandomIntervalSeconds
            );

            seconds =
                    min + random.nextInt(max - min + 1);

        } else {

            seconds =
                    config.fixedIntervalSeconds;
        }

        // At least one second, counted as 20 ticks each; the largest clamped interval, 31536000 ×
        // 20, still fits in an int.
        ticksUntilNextMessage =
                Math.max(1, seconds) * 20;
    }
}
