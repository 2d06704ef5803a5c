// Stand-in for the game and Fabric Loader: loads the entry points named in fabric.mod.json, as the loader
// does, then drives the client from commands typed one a line (see the README).
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.loader.api.FabricLoader;
import org.lwjgl.glfw.GLFW;

public final class GameStart {
    public final class_310 client = new class_310();
    public final Map<String, List<Object>> entrypoints = new HashMap<>();
    private int chatPrinted;
    private int sentPrinted;

    public GameStart(Path gameDir) throws Exception {
        FabricLoader.getInstance().gameDir = gameDir;
        // A new game: no listeners or key bindings of an earlier one in this process.
        ClientTickEvents.END_CLIENT_TICK.listeners.clear();
        KeyBindingHelper.REGISTERED.clear();

        JsonObject mod;
        try (Reader reader = new InputStreamReader(GameStart.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> entry : mod.getAsJsonObject("entrypoints").entrySet()) {
            List<Object> created = new ArrayList<>();
            for (JsonElement className : entry.getValue().getAsJsonArray()) {
                // Each entry must be a plain class name with a no-argument constructor; Fabric
                // Loader also accepts entries written as objects with an adapter or as
                // Class::member, which this stub cannot load.
                created.add(Class.forName(className.getAsString()).getDeclaredConstructor().newInstance());
            }
            entrypoints.put(entry.getKey(), created);
        }
        for (Object entrypoint : entrypoints.getOrDefault("main", List.of())) {
            ((ModInitializer) entrypoint).onInitialize();
        }
        for (Object entrypoint : entrypoints.getOrDefault("client", List.of())) {
            ((ClientModInitializer) entrypoint).onInitializeClient();
        }
    }

    public static void main(String[] args) throws Exception {
        GameStart game = new GameStart(Path.of(args.length > 1 && args[0].equals("--gameDir") ? args[1] : ""));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            try {
                game.run(line.trim());
            } catch (RuntimeException exception) {
                System.out.println("error: " + exception);
            }
        }
    }

    public void run(String command) {
        String[] words = command.split(" ", 3);
        class_437 screenBefore = client.field_1755;
        switch (words[0]) {
            case "join" -> {
                client.field_1724 = new Player();
                client.connection = new Connection();
                chatPrinted = 0;
                sentPrinted = 0;
            }
            case "leave" -> {
                client.field_1724 = null;
                client.connection = null;
            }
            // GLFW numbers letters and digits by their ASCII codes.
            case "key" -> key(words[1].equalsIgnoreCase("ESCAPE") ? GLFW.GLFW_KEY_ESCAPE : Character.toUpperCase(words[1].charAt(0)));
            case "tick" -> {
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    // Each tick only fires the end-tick event; none of the game's own per-tick
                    // work runs.
                    ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
                }
            }
            // The factory is called at once over whatever screen is open, whereas Mod Menu calls
            // it from its own mod list screen.
            case "modmenu" -> client.method_1507(((ModMenuApi) entrypoints.get("modmenu").get(0)).getModConfigScreenFactory().create(client.field_1755));
            case "screen" -> printScreen();
            case "resize" -> client.field_1755.method_25410(client, Integer.parseInt(words[1]), Integer.parseInt(words[2]));
            case "click" -> {
                Widget widget = widget(words[1]);
                if (!widget.field_22763) {
                    System.out.println("inactive");
                } else if (widget instanceof class_4185 button) {
                    button.press();
                }
            }
            case "type" -> ((class_342) widget(words[1])).method_1852(words.length > 2 ? words[2] : "");
            case "datagen" -> {
                for (Object entrypoint : entrypoints.getOrDefault("fabric-datagen", List.of())) {
                    FabricDataGenerator generator = new FabricDataGenerator();
                    ((DataGeneratorEntrypoint) entrypoint).onInitializeDataGenerator(generator);
                    System.out.println("[datagen] " + entrypoint.getClass().getSimpleName() + ": " + generator.packs.size() + " pack(s), nothing generated");
                }
            }
            default -> System.out.println("commands: join, leave, key NAME, tick N, modmenu, screen, resize W H, click N, type N TEXT, datagen");
        }
        if (client.field_1724 != null) {
            for (; chatPrinted < client.field_1724.shown.size(); chatPrinted++) {
                System.out.println("[chat] " + client.field_1724.shown.get(chatPrinted).marked());
            }
        }
        if (client.connection != null) {
            for (; sentPrinted < client.connection.sent.size(); sentPrinted++) {
                System.out.println("[server] " + client.connection.sent.get(sentPrinted));
            }
        }
        if (client.field_1755 != screenBefore) {
            System.out.println("[screen] " + (client.field_1755 == null ? "none" : client.field_1755.field_22785.getString()));
        }
    }

    // Widgets are numbered from 1, as the screen command lists them.
    private Widget widget(String number) {
        return client.field_1755.children.get(Integer.parseInt(number) - 1);
    }

    private void key(int code) {
        if (client.field_1755 != null) {
            client.field_1755.method_25404(code, 0, 0);
        } else {
            KeyBindingHelper.REGISTERED.stream().filter(binding -> binding.code == code).forEach(class_304::press);
        }
    }

    private void printScreen() {
        if (client.field_1755 == null) {
            System.out.println("no screen is open");
            return;
        }
        class_332 context = new class_332();
        client.field_1755.method_25394(context, 0, 0, 0f);
        context.texts.forEach(text -> System.out.println("  " + text));
        for (int i = 0; i < client.field_1755.children.size(); i++) {
            Widget widget = client.field_1755.children.get(i);
            String text = widget.message.getString();
            if (widget instanceof class_342 field) {
                text += ": [" + field.method_1882() + "]" + (field.method_1882().isEmpty() && field.placeholder != null ? " " + field.placeholder.getString() : "");
            }
            System.out.println((i + 1) + ". " + text + (widget.field_22763 ? "" : " (inactive)"));
        }
    }
}
