/*
 * Two composable lambdas for a small refresh control: the button lambda lays out a full-size,
 * colored, padded box centered on the label lambda, and the label lambda emits a 12 sp text. Each
 * static invoke method passes composer and changed straight to its private content method, and
 * each getter hands out the stored ComposableLambdaImpl.
 */
package com.brirolor.starcurriculum.glance;

import androidx.compose.ui.unit.TextUnitKt;
import androidx.glance.layout.Alignment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import unnamed.ColorProviders;
import unnamed.ComposableLambdaImpl;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.CompositionLocals;
import unnamed.GlanceComposables;
import unnamed.LambdaBody;
import unnamed.TextStyle;
import unnamed.TextUnitBox;
import unnamed.WidgetModifier;
import unnamed.WidgetModifierEmpty;
import unnamed.WidgetModifiers;

public final class ComposableSingletons$SmallTodayCoursesGlanceWidgetKt {
   public static final ComposableSingletons$SmallTodayCoursesGlanceWidgetKt INSTANCE = new ComposableSingletons$SmallTodayCoursesGlanceWidgetKt();
   /**
    * Declared before the button field, so static initialization sets it first and the button
    * content always finds it assigned.
    */
   private static Function2<Composer, Integer, Unit> smallRefreshLabelLambda = new ComposableLambdaImpl(123930154, false, new LambdaBody(14));
   private static Function2<Composer, Integer, Unit> smallRefreshButtonLambda = new ComposableLambdaImpl(1238641992, false, new LambdaBody(15));

   public static Unit invokeSmallRefreshLabelLambda(Composer composer, int changed) {
      return smallRefreshLabelContent(composer, changed);
   }

   public static Unit invokeSmallRefreshButtonLambda(Composer composer, int changed) {
      return smallRefreshButtonContent(composer, changed);
   }

   private static final Unit smallRefreshButtonContent(Composer composer, int changed) {
      ComposerImpl composerImpl;
      // Short-circuit: the cast and getSkipping() run only when changed & 3 equals 2, for example changed 2
      // or 6 but not 1 or 3.
      if ((changed & 3) == 2 && (composerImpl = (ComposerImpl) composer).getSkipping()) {
         composerImpl.skipToGroupEnd();
      } else {
         // Padded box around the refresh label, colored from the composition local
         WidgetModifier modifier = WidgetModifiers.fillMaxSize(WidgetModifierEmpty.INSTANCE);
         // This cast happens outside the skip check, so any call that reaches the else branch
         // needs a ComposerImpl composer.
         WidgetModifier paddedModifier = WidgetModifiers.padding(WidgetModifiers.background(modifier,
               ((ColorProviders) ((ComposerImpl) composer).consume(CompositionLocals.LocalColors)).background), 8.0F);
         // Read from the static field on each run, so the box nests whatever label lambda the
         // class holds.
         Function2<Composer, Integer, Unit> content = smallRefreshLabelLambda;
         // Emits the box into the same composer the button content was given, so the label
         // composes inside it, centered.
         GlanceComposables.Box(paddedModifier, Alignment.Companion.getCenter(), content, composer, 384, 0);
      }
      return Unit.INSTANCE;
   }

   private static final Unit smallRefreshLabelContent(Composer composer, int changed) {
      ComposerImpl composerImpl;
      // Same skip rule as the button: only when the low two bits are 2 and the composer reports
      // skipping does it jump to the group end; otherwise it emits the text.
      if ((changed & 3) == 2 && (composerImpl = (ComposerImpl) composer).getSkipping()) {
         composerImpl.skipToGroupEnd();
      } else {
         // Font size is 12 sp wrapped in a TextUnitBox; the other style fields stay null.
         GlanceComposables.Text("\u70b9\u51fb\u5237\u65b0", null, new TextStyle(null, new TextUnitBox(TextUnitKt.getSp(12)), null, null, 125), 0,
               composer, 390, 10);
      }
      return Unit.INSTANCE;
   }

   public final Function2<Composer, Integer, Unit> getSmallRefreshButtonLambda() {
      return smallRefreshButtonLambda;
   }

   public final Function2<Composer, Integer, Unit> getSmallRefreshLabelLambda() {
      return smallRefreshLabelLambda;
   }
}
