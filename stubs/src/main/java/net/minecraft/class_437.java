// Stand-in for Minecraft's Screen (class_437): keeps its widgets; Escape closes it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public abstract class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected TextRenderer field_22793;
    public final List<Widget> children = new ArrayList<>();

    protected class_437(class_2561 title) {
        field_22785 = title;
    }

    public void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.textRenderer;
        field_22789 = width;
        field_22790 = height;
        method_41843();
    }

    // The window was resized: the screen is set up again at the new size.
    public void method_25410(class_310 client, int width, int height) {
        init(client, width, height);
    }

    protected void method_25426() {
    }

    protected <T extends Widget> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    protected void method_41843() {
        children.clear();
        method_25426();
    }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return false;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    // The widgets are not drawn: the start lists them.
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
    }
}
