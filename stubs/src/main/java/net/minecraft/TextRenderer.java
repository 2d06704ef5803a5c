// Stand-in for Minecraft's text renderer. Nothing is rendered; the draw context records the text.
package net.minecraft;

public class TextRenderer {
}
