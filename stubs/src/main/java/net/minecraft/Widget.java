// Stand-in for Minecraft's clickable widget: its message and whether it is active.
package net.minecraft;

public class Widget {
    public boolean field_22763 = true;
    public class_2561 message;

    public Widget(class_2561 message) {
        this.message = message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }
}
