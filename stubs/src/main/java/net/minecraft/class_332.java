// Stand-in for Minecraft's DrawContext (class_332): records the text and fills drawn, renders nothing.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final List<String> texts = new ArrayList<>();
    public final List<int[]> fills = new ArrayList<>();

    /**
     * centerX, y and colour are ignored here, unlike DrawContext, which draws the text centred on
     * centerX.
     */
    public void method_27534(TextRenderer textRenderer, class_2561 text, int centerX, int y, int color) {
        texts.add(text.getString());
    }

    public void method_27535(TextRenderer textRenderer, class_2561 text, int x, int y, int color) {
        texts.add(text.getString());
    }

    public void method_25303(TextRenderer textRenderer, String text, int x, int y, int color) {
        texts.add(text);
    }

    public void method_25300(TextRenderer textRenderer, String text, int centerX, int y, int color) {
        texts.add(text);
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        fills.add(new int[]{x1, y1, x2, y2, color});
    }
}
