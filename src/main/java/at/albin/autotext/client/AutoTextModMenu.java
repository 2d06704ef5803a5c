/*
 * Gives Mod Menu a factory that opens AutoTextConfigScreen with the current screen as parent, so
 * leaving it returns there.
 */
package at.albin.autotext.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class AutoTextModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return AutoTextConfigScreen::new;
    }
}
