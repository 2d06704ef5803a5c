// Stand-in for Minecraft's client player: keeps the chat lines it is shown.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class Player {
    public final List<class_2561> shown = new ArrayList<>();

    public void method_7353(class_2561 message, boolean overlay) {
        shown.add(message);
    }
}
