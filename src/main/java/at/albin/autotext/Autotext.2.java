package at.albin.autotext;

import net.fabricmc.api.ModInitializer;

/**
 * Does no work, and unlike AutoText carries no Environment annotation.
 */
public class Autotext implements ModInitializer {
    @Override
    public void onInitialize() {

    }
}
