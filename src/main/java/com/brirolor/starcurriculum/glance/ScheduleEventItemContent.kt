/*
 * Renders the body of one schedule list entry: a 6-unit spacer above every entry except index 0,
 * then an event row built from the item. The clock text and subtitle come from the optional
 * callbacks when given, otherwise from scheduleClockParts and scheduleItemSubtitle, and pastOf
 * decides the past flag.
 */
package com.brirolor.starcurriculum.glance

import unnamed.Composer
import unnamed.ComposerImpl
import unnamed.GlanceComposables
import unnamed.WidgetModifierEmpty
import unnamed.WidgetModifiers
import unnamed.WidgetScope

/** Item body: separator (not before item 0) → event row with clock, title and subtitle. */
internal class ScheduleEventItemContent(
    private val index: Int,
    private val clockOf: ((ScheduleItem) -> Pair<String, String>)?,
    private val item: ScheduleItem,
    private val viewDayMs: Long,
    private val subtitleOf: ((ScheduleItem) -> String)?,
    private val chrome: ScheduleChrome,
    private val pastOf: (ScheduleItem) -> Boolean,
) : (WidgetScope, Composer, Int) -> Unit {
    override fun invoke(
        scope: WidgetScope,
        composer: Composer,
        changed: Int,
    ) {
        // Bit 0x10 set and bit 0x01 clear is the only state in which the composer may skip the whole body.
        if ((changed and 0x11) == 16) {
            val composerImpl = composer as ComposerImpl
            if (composerImpl.skipping) {
                composerImpl.skipToGroupEnd()
                return
            }
        }
        // Each branch opens a replace group with its own key, so the spacer and no-spacer cases
        // stay apart in the composition; index 0 gets an empty group and no gap.
        if (index > 0) {
            val composerImpl = composer as ComposerImpl
            composerImpl.startReplaceGroup(258950622)
            GlanceComposables.Spacer(WidgetModifiers.height(WidgetModifierEmpty, 6f), composer, 0)
            composer.endReplaceGroup()
        } else {
            val composerImpl = composer as ComposerImpl
            composerImpl.startReplaceGroup(259050566)
            composer.endReplaceGroup()
        }
        // The pair's first value becomes the row's first clock string and its second value the
        // second one. Without clockOf, the clock is worked out from the item and viewDayMs.
        val clock = clockOf?.invoke(item) ?: scheduleClockParts(item, viewDayMs)
        val subtitle = subtitleOf?.invoke(item) ?: scheduleItemSubtitle(item)
        // pastOf is called again each time this body runs.
        ScheduleEventRow(
            clock.first as String,
            clock.second as String,
            item.title,
            subtitle,
            item.type,
            chrome,
            pastOf(item),
        )
    }
}
