// Stand-in for Minecraft's KeyBinding (class_304): counts the presses of its key.
package net.minecraft;

public class class_304 {
    public final int code;
    public final String category;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.code = code;
        this.category = category;
    }

    public void press() {
        timesPressed++;
    }

    // Takes one press at a time.
    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }
}
