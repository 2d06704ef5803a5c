/*
 * Declares the mod's common entry point, which does nothing at startup and only holds MOD_ID.
 */
package at.albin.autotext;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.api.ModInitializer;

@Environment(EnvType.CLIENT)
public class AutoText implements ModInitializer {

	public static final String MOD_ID = "autotext";

	@Override
	public void onInitialize() {}
}
