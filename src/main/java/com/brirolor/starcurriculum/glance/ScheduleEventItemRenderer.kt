package com.brirolor.starcurriculum.glance

import androidx.glance.action.Action
import androidx.glance.appwidget.lazy.LazyItemScope
import unnamed.ComposeBuilders
import unnamed.Composer
import unnamed.ComposerImpl
import unnamed.GlanceComposables
import unnamed.WidgetModifierEmpty
import unnamed.WidgetModifiers

/** 日程列表项：以 openApp 动作包裹 [ScheduleEventItemContent]。 */
internal class ScheduleEventItemRenderer(
    private val items: List<ScheduleItem>,
    private val openApp: Action,
    private val clockOf: ((ScheduleItem) -> Pair<String, String>)?,
    private val viewDayMs: Long,
    private val subtitleOf: ((ScheduleItem) -> String)?,
    private val chrome: ScheduleChrome,
    private val pastOf: (ScheduleItem) -> Boolean,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        // Scope bits 0x6 are kept as given unless both are 0; then 4 or 2 comes from the changed checks, with
        // bit 0x8 choosing which check runs.
        val scopeDirty =
            changed or
                        if ((changed and 6) ==
                        0
                    ) {
                        if ((changed and 8) ==
                            0
                        ) {
                            if ((composer as ComposerImpl).changed(scope)) 4 else 2
                        } else {
                            if ((composer as ComposerImpl).changedInstance(scope)) 4 else 2
                        }
                    } else {
                        changed
                    }
        // Index bits 0x30 are filled the same way: 32 or 16 from changed(index).
        val dirty =
            if ((scopeDirty and 0x30) == 0) {
                scopeDirty or (if ((composer as ComposerImpl).changed(index)) 32 else 16)
            } else {
                scopeDirty
            }
        // Masking with 0x93 gives 146 (0x80|0x10|0x02, bit 0x01 clear) in the only state where the composer
        // may skip the body.
        if ((dirty and 0x93) == 146) {
            val composerImpl = composer as ComposerImpl
            if (composerImpl.skipping) {
                composerImpl.skipToGroupEnd()
                return
            }
        }
        // Throws for an index outside items.
        val item = items[index]
        val composer1 = composer as ComposerImpl
        composer1.startReplaceGroup(1894702881)
        GlanceComposables.Column(
            WidgetModifiers.clickable(WidgetModifierEmpty, openApp),
            0,
            0,
            ComposeBuilders.rememberComposableLambda(
                -252288740,
                ScheduleEventItemContent(index, clockOf, item, viewDayMs, subtitleOf, chrome, pastOf),
                composer1,
            ),
            composer1,
            3072,
            6,
        )
        composer1.endReplaceGroup()
    }
}
