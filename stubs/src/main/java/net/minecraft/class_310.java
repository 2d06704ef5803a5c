// Stand-in for Minecraft's MinecraftClient (class_310): the player, the connection and the open screen.
package net.minecraft;

public class class_310 {
    public Player field_1724;
    public Connection connection;
    public class_437 field_1755;
    public final TextRenderer textRenderer = new TextRenderer();

    public Connection method_1562() {
        return connection;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.init(this, 854, 480);
        }
    }
}
