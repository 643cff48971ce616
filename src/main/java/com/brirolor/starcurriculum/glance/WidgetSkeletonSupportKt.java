/*
 * Draws the placeholder a Glance widget shows while its data is not yet synced, and wraps other
 * widget content so that it renders again on each update. WidgetAwaitingContent applies
 * GlanceTheme and falls back to a default title. The private render steps draw three things: a
 * padded, full-size frame that opens MainActivity when tapped, a day/night background, and a
 * column that holds the title between weighted spacers. Each composable reads the bit flags in
 * $changed to decide whether it may skip, then registers a restart block that calls it again with
 * the same arguments. Public *Access methods forward to the private steps.
 */
package com.brirolor.starcurriculum.glance;

import android.content.Context;
import android.content.Intent;

import androidx.compose.ui.unit.TextUnitKt;
import androidx.glance.appwidget.action.ActionsKt;
import androidx.glance.unit.ColorProvider;

import com.brirolor.starcurriculum.MainActivity;

import kotlin.Unit;

import unnamed.ColorPair;
import unnamed.ComposeBuilders;
import unnamed.ComposeUtils;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.CompositionLocals;
import unnamed.ContextLambda;
import unnamed.FontFamilyDefault;
import unnamed.FontWeight;
import unnamed.GlanceComposables;
import unnamed.RecomposeScope;
import unnamed.RestartGroupLambda;
import unnamed.StringContentLambda;
import unnamed.StringLambda;
import unnamed.SuspendLambdaInvoker;
import unnamed.TextStyle;
import unnamed.TextUnitBox;
import unnamed.WidgetModifier;
import unnamed.WidgetModifierEmpty;
import unnamed.WidgetModifiers;
import unnamed.WidgetScope;
import unnamed.WidgetScopeImpl;

public final class WidgetSkeletonSupportKt {
    /**
     * Content flags use the value 4 for changed and 2 for unchanged; the value 1 forces a run.
     * When the caller passes neither 2 nor 4 (mask 6), the instance is compared directly. For
     * example, with $changed 0 and the same content instance, dirty becomes 2, so the skip test
     * below passes while the composer is skipping.
     */
    public static final void RenderFreshOnEachUpdate(SuspendLambdaInvoker content, Composer $composer, int $changed) {
        ComposerImpl $composer2 = (ComposerImpl) $composer;
        $composer2.startRestartGroup(-1652905224);
        int dirty;
        if (($changed & 6) == 0) {
            dirty = ($composer2.changedInstance(content) ? 4 : 2) | $changed;
        } else {
            dirty = $changed;
        }
        if ((dirty & 3) == 2 && $composer2.getSkipping()) {
            $composer2.skipToGroupEnd();
        } else {
            // 以当前 Context 为键开组，每次更新都重新渲染内容
            $composer2.start(695981449, $composer2.consume(CompositionLocals.LocalContext), 0, null);
            // Only the content parameter's own flag bits (mask 0xe) are handed on to the content
            // lambda.
            content.invoke($composer2, dirty & 0xe);
            // Closes the Context-keyed group opened just above; the start and end calls must stay
            // paired.
            $composer2.end(false);
        }
        // A null result means no restart block is needed. Otherwise the block recomposes this call
        // alone with the same content.
        RecomposeScope endRestartGroup = $composer2.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new RestartGroupLambda($changed, 4, content);
        }
    }

    private static final Unit restartRenderFreshOnEachUpdate(SuspendLambdaInvoker content, int $changed, Composer composer, int i) {
        // OR-ing in bit 1 forces the rerun, so the skip test fails and the content is drawn again.
        RenderFreshOnEachUpdate(content, composer, ComposeUtils.updateChangedFlags($changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * The last argument is a defaults mask: bit 2 means the caller left out the title. A left-out
     * title's flags are set to 0x30, which counts as unchanged. For example, with i = 2, $changed
     * = 0 and the same context, dirty = 0x32, and 0x32 & 0x13 = 18, so the call is skipped while
     * the composer is skipping.
     */
    public static final void WidgetAwaitingContent(Context context, String title, Composer $composer, int $changed, int i) {
        ComposerImpl $composer4 = (ComposerImpl) $composer;
        $composer4.startRestartGroup(1846884893);
        int dirty;
        if (($changed & 6) == 0) {
            dirty = ($composer4.changedInstance(context) ? 4 : 2) | $changed;
        } else {
            dirty = $changed;
        }
        int titleDefault = i & 2;
        if (titleDefault != 0) {
            dirty |= 0x30;
        } else if (($changed & 0x30) == 0) {
            dirty |= $composer4.changed(title) ? 32 : 16;
        }
        if ((dirty & 0x13) == 18 && $composer4.getSkipping()) {
            $composer4.skipToGroupEnd();
        } else {
            // The default title is filled in only on the drawing branch; a skipped call keeps what
            // was drawn before.
            if (titleDefault != 0) {
                title = "数据未同步";
            }
            GlanceComposables.GlanceTheme(null, ComposeBuilders.rememberComposableLambda(1688860116, new ContextLambda(11, context, title), $composer4), $composer4, 48);
        }
        RecomposeScope endRestartGroup = $composer4.endRestartGroup();
        if (endRestartGroup != null) {
            // The title was reassigned above, so the lambda needs an effectively final copy. The
            // original mask i is passed on unchanged, so a defaulted title is filled in again on
            // restart.
            String str = title;
            endRestartGroup.block = (composer, changed) -> restartWidgetAwaitingContentAccess(context, str, $changed, i, (Composer) composer, (Integer) changed);
        }
    }

    private static final Unit widgetAwaitingFrame(Context this_widgetAwaitingFrame, String title, Composer $composer, int $changed) {
        ComposerImpl $composer2;
        // No parameter is tracked one by one here, so skipping depends only on the incoming flags
        // having 2 set and the force bit clear.
        if (($changed & 3) == 2 && ($composer2 = (ComposerImpl) $composer).getSkipping()) {
            $composer2.skipToGroupEnd();
        } else {
            // 整个区域可点击，打开 App
            GlanceComposables.Box(WidgetModifiers.clickable(WidgetModifiers.padding(WidgetModifiers.fillMaxSize(WidgetModifierEmpty.INSTANCE), 16.0F), ActionsKt.actionStartActivity(widgetOpenAppIntent(this_widgetAwaitingFrame))), null,
                    ComposeBuilders.rememberComposableLambda(354946098, new StringLambda(9, title), $composer), $composer, 384, 2);
        }
        return Unit.INSTANCE;
    }

    private static final Unit renderAwaitingContentBody(String this_renderAwaitingContentBody, Composer $composer, int $changed) {
        ComposerImpl $composer2;
        if (($changed & 3) == 2 && ($composer2 = (ComposerImpl) $composer).getSkipping()) {
            $composer2.skipToGroupEnd();
        } else {
            WidgetModifierEmpty widgetModifier = WidgetModifierEmpty.INSTANCE;
            // The background Box and the Column are sibling children, each given fillMaxSize; the
            // background Box is emitted first.
            WidgetModifier widgetModifier2 = WidgetModifiers.fillMaxSize(widgetModifier);
            long j = WidgetThemeSupportKt.getWIDGET_FILL_DAY();
            long j2 = WidgetThemeSupportKt.getWIDGET_FILL_NIGHT();
            // The day/night colour pair is given as one provider, so the widget picks its fill
            // from the current theme.
            GlanceComposables.Box(WidgetModifiers.background(widgetModifier2, new ColorPair(j, j2)), null,
                    ComposableSingletons$WidgetSkeletonSupportKt.INSTANCE.getWidgetSkeletonSupportLambda(),
                    $composer, 384, 2);
            GlanceComposables.Column(WidgetModifiers.padding(WidgetModifiers.fillMaxSize(widgetModifier), 16.0F, 0.0F, 2), 0, 0,
                    ComposeBuilders.rememberComposableLambda(1177538428, new StringContentLambda(5, this_renderAwaitingContentBody), $composer), $composer, 3072, 6);
        }
        return Unit.INSTANCE;
    }

    private static final Unit renderAwaitingTextLabel(String title, WidgetScope scope, Composer $composer, int $changed) {
        ComposerImpl $composer2;
        // The scope is checked by equality, or by instance when bit 8 is set. Skipping also needs
        // the caller to have set the 0x10 bit, because this check never sets it.
        if (((($changed & 6) == 0 ? $changed | ((($changed & 8) == 0 ? ((ComposerImpl) $composer).changed(scope) : ((ComposerImpl) $composer).changedInstance(scope)) ? 4 : 2) : $changed) & 0x13) == 18
                && ($composer2 = (ComposerImpl) $composer).getSkipping()) {
            $composer2.skipToGroupEnd();
        } else {
            WidgetScopeImpl scopeImpl = (WidgetScopeImpl) scope;
            WidgetModifierEmpty widgetModifier = WidgetModifierEmpty.INSTANCE;
            // The title sits between two weighted spacers, drawn before and after the text.
            GlanceComposables.Spacer(scopeImpl.defaultWeight(widgetModifier), $composer, 0);
            // The title uses 13 sp at weight 400, with ink taken from the shared widget theme.
            long fontSize = TextUnitKt.getSp(13);
            ColorProvider ink = WidgetThemeSupportKt.widgetChromeInk(1.0F, true);
            TextStyle widgetTextStyle = new TextStyle(ink, new TextUnitBox(fontSize), new FontWeight(400), new FontFamilyDefault(), 104);
            // The text fills the column width. The two spacers have equal default weight, so they
            // split the free height evenly around the single text line.
            GlanceComposables.Text(title, WidgetModifiers.fillMaxWidth(widgetModifier), widgetTextStyle, 1, $composer, 3072, 0);
            GlanceComposables.Spacer(scopeImpl.defaultWeight(widgetModifier), $composer, 0);
        }
        return Unit.INSTANCE;
    }

    private static final Unit restartWidgetAwaitingContent(Context context, String title, int $changed, int i, Composer composer, int i2) {
        WidgetAwaitingContent(context, title, composer, ComposeUtils.updateChangedFlags($changed | 1), i);
        return Unit.INSTANCE;
    }

    /**
     * Public forwarders, so code outside this class can reach the private render and restart
     * steps; the trailing int argument is ignored.
     */
    public static Unit restartRenderFreshOnEachUpdateAccess(SuspendLambdaInvoker content, int $changed, Composer composer, int i) {
        return restartRenderFreshOnEachUpdate(content, $changed, composer, i);
    }

    public static Unit renderAwaitingContentBodyAccess(String title, Composer composer, int $changed) {
        return renderAwaitingContentBody(title, composer, $changed);
    }

    public static Unit restartWidgetAwaitingContentAccess(Context context, String title, int $changed, int i, Composer composer, int i2) {
        return restartWidgetAwaitingContent(context, title, $changed, i, composer, i2);
    }

    public static Unit renderAwaitingTextLabelAccess(String title, WidgetScope scope, Composer composer, int $changed) {
        return renderAwaitingTextLabel(title, scope, composer, $changed);
    }

    public static Unit widgetAwaitingFrameAccess(Context context, String title, Composer composer, int $changed) {
        return widgetAwaitingFrame(context, title, composer, $changed);
    }

    public static final Intent widgetOpenAppIntent(Context context) {
        // NEW_TASK lets the activity start from a context that is not an activity, such as a
        // widget. CLEAR_TOP with SINGLE_TOP brings back a running MainActivity instead of stacking
        // a new one.
        return new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }
}
