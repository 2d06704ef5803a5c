// Stand-in for Minecraft's TextFieldWidget (class_342): text with a length limit, a filter and a change listener.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Predicate;

public class class_342 extends Widget {
    private String text = "";
    private int maxLength = 32;
    private Predicate<String> filter = text -> true;
    private Consumer<String> changedListener;
    public class_2561 placeholder;

    /**
     * Renderer, position and size are dropped here; TextFieldWidget keeps them to lay out and draw
     * the field.
     */
    public class_342(TextRenderer textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(message);
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
    }

    // Replaces the text, as selecting all and typing would.
    public void method_1852(String text) {
        String limited = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (filter.test(limited)) {
            this.text = limited;
            if (changedListener != null) {
                changedListener.accept(limited);
            }
        }
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    public void method_1863(Consumer<String> changedListener) {
        this.changedListener = changedListener;
    }

    public void method_1890(Predicate<String> filter) {
        this.filter = filter;
    }

    public String method_1882() {
        return text;
    }
}
