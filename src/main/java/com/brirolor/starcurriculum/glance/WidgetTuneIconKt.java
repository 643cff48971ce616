/*
 * Draws the settings icon for a Glance widget as a restartable composable. Bit 1 of the defaults
 * mask i marks an omitted size and bit 2 an omitted modifier; they fall back to 1.0 and an empty
 * modifier. After drawing, it registers a WidgetTuneIconRestart block that carries the same
 * arguments.
 */
package com.brirolor.starcurriculum.glance;

import kotlin.Unit;

import unnamed.ComposeUtils;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.GlanceComposables;
import unnamed.ImageResource;
import unnamed.RecomposeScope;
import unnamed.WidgetModifier;
import unnamed.WidgetModifierEmpty;
import unnamed.WidgetModifiers;
import unnamed.WidgetTuneIconRestart;

public final class WidgetTuneIconKt {
    public static final void WidgetTuneIcon(float size, WidgetModifier modifier2, Composer $composer, int $changed, int i) {
        ComposerImpl $composer2 = (ComposerImpl) $composer;
        $composer2.startRestartGroup(385295577);
        int modifierDefault = i & 2;
        // Only the modifier is tested: with the force bit clear and the modifier marked unchanged
        // (0x10), the call skips. With i = 2, 0x30 is added, and 0x30 & 0x11 = 16.
        if (((modifierDefault != 0 ? $changed | 0x30 : ($changed & 0x30) == 0 ? ($composer2.changed(modifier2) ? 32 : 16) | $changed : $changed) & 0x11) == 16
                && $composer2.getSkipping()) {
            $composer2.skipToGroupEnd();
        } else {
            if ((i & 1) != 0) {
                size = 1.0F;
            }
            if (modifierDefault != 0) {
                modifier2 = WidgetModifierEmpty.INSTANCE;
            }
            // Padding and size are both fixed at 15 around the given modifier. The text "小组件设置" is
            // the image's content description.
            GlanceComposables.Image(new ImageResource(2131165349), "小组件设置", WidgetModifiers.size(WidgetModifiers.padding(modifier2, 15.0F), 15.0F), 0, $composer2, 48, 24);
        }
        RecomposeScope endRestartGroup = $composer2.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new WidgetTuneIconRestart(size, modifier2, $changed, i);
        }
    }

    private static final Unit restartWidgetTuneIcon(float size, WidgetModifier modifier2, int $changed, int i, Composer composer, int i2) {
        // Forcing bit 1 makes the restarted call redraw instead of skipping.
        WidgetTuneIcon(size, modifier2, composer, ComposeUtils.updateChangedFlags($changed | 1), i);
        return Unit.INSTANCE;
    }

    public static Unit restartWidgetTuneIconAccess(float size, WidgetModifier modifier2, int $changed, int i, Composer composer, int i2) {
        return restartWidgetTuneIcon(size, modifier2, $changed, i, composer, i2);
    }
}
