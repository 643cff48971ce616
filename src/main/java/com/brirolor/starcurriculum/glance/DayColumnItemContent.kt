/*
 * Builds each entry of a day-column list from the item at the given index, cast to
 * RecentCourseInfo. Each entry becomes a clickable Column whose content is a
 * DayColumnCourseContent carrying the same index and display options. Before drawing, it asks the
 * composer whether the scope and the index changed, so an unchanged call can skip its group.
 */
package com.brirolor.starcurriculum.glance

import unnamed.ClickModifiers
import unnamed.ComposableLambdas
import unnamed.GlanceComposables
import unnamed.ListItemScope
import unnamed.ModifierRoot
import unnamed.QuadArgFunction
import unnamed.UiComposer
import unnamed.UiComposerImpl
import unnamed.WidgetAction

internal class DayColumnItemContent(
    private val items: List<Any?>,
    private val openAppAction: WidgetAction,
    private val widget: RecentCoursesGlanceWidget,
    private val isCompact: Boolean,
    private val showPastStatus: Boolean,
    private val showTimeBarTime: Boolean,
    private val themeConfig: WidgetThemeConfig
) : QuadArgFunction<ListItemScope, Int, UiComposer, Int, Unit> {
    override fun invoke(itemScope: ListItemScope, index: Int, composer: UiComposer, flags: Int) {
        var changedFlags = flags
        // When bits 0x6 are clear, the caller did not report the scope's state, so the composer is
        // asked. 0x4 records a change and 0x2 records no change. Bit 0x8 selects an instance
        // comparison instead of a value comparison.
        if ((flags and 0x6) == 0) {
            val itemScopeChanged = if ((flags and 0x8) == 0) {
                (composer as UiComposerImpl).changedValue(itemScope)
            } else {
                (composer as UiComposerImpl).changedInstance(itemScope)
            }
            changedFlags = changedFlags or if (itemScopeChanged) 0x4 else 0x2
        }

        // The index is handled the same way: when bits 0x30 are clear, 0x20 marks a changed index
        // and 0x10 an unchanged one. For example, flags 0 with nothing changed gives 0x2 or 0x10 =
        // 0x12.
        val finalFlags = if ((flags and 0x30) == 0) {
            changedFlags or if ((composer as UiComposerImpl).changedInt(index)) 0x20 else 0x10
        } else {
            changedFlags
        }

        // No argument changed: skip the group if the composer allows it
        if ((finalFlags and 0x93) == 0x92) {
            // Skipping also needs bit 0x80 from the caller: 0x92 passes, while 0x12 or 0x94 does
            // not.
            val composerImpl = composer as UiComposerImpl
            if (composerImpl.isSkipping()) {
                composerImpl.skipToGroupEnd()
                return
            }
        }

        // Precondition: the index is within items and the entry there is a RecentCourseInfo,
        // otherwise this line throws.
        val item = items[index] as RecentCourseInfo
        run {
            val composerImpl = composer as UiComposerImpl
            composerImpl.startReplaceGroup(221113454)
            // The click modifier is on the whole column, so a tap anywhere in the entry, including
            // its spacer, runs openAppAction.
            GlanceComposables.Column(
                ClickModifiers.clickable(ModifierRoot.Empty, openAppAction),
                0x0,
                0x0,
                ComposableLambdas.rememberLambda(
                    -361903050,
                    DayColumnCourseContent(
                        index,
                        widget,
                        item,
                        isCompact,
                        showPastStatus,
                        showTimeBarTime,
                        themeConfig
                    ),
                    composerImpl
                ),
                composerImpl,
                0xC00,
                0x6
            )
            composerImpl.endGroup(false)
        }
    }
}
