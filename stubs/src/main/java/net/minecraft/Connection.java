// Stand-in for Minecraft's client connection to a server: keeps the chat messages it sends.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class Connection {
    public final List<String> sent = new ArrayList<>();

    public void method_45729(String message) {
        sent.add(message);
    }
}
