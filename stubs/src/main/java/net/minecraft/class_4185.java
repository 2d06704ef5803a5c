// Stand-in for Minecraft's ButtonWidget (class_4185), its builder and its press action.
package net.minecraft;

public class class_4185 extends Widget {
    private final PressAction onPress;

    private class_4185(class_2561 message, PressAction onPress) {
        super(message);
        this.onPress = onPress;
    }

    public static Builder method_46430(class_2561 message, PressAction onPress) {
        return new Builder(new class_4185(message, onPress));
    }

    public void press() {
        onPress.onPress(this);
    }

    public interface PressAction {
        void onPress(class_4185 button);
    }

    public static class Builder {
        private final class_4185 button;

        private Builder(class_4185 button) {
            this.button = button;
        }

        /**
         * Position and size are ignored in this stub, unlike Minecraft, whose builder sets them on
         * the button.
         */
        public Builder method_46434(int x, int y, int width, int height) {
            return this;
        }

        public class_4185 method_46431() {
            return button;
        }
    }
}
