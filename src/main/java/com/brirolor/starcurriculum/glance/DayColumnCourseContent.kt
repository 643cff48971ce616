/*
 * Draws one course inside a day column. A 4-unit vertical spacer comes before every course except
 * the first, then the widget's CompactCourseItem draws the course with the stored display options.
 * DayColumnItemContent builds one instance per list entry and passes the entry's index.
 */
package com.brirolor.starcurriculum.glance

import unnamed.ContainerScope
import unnamed.GlanceComposables
import unnamed.ModifierRoot
import unnamed.SizeModifiers
import unnamed.TripleArgFunction
import unnamed.UiComposer
import unnamed.UiComposerImpl

internal class DayColumnCourseContent(
    private val index: Int,
    private val widget: RecentCoursesGlanceWidget,
    private val course: RecentCourseInfo,
    private val isCompact: Boolean,
    private val showPastStatus: Boolean,
    private val showTimeBarTime: Boolean,
    private val themeConfig: WidgetThemeConfig
) : TripleArgFunction<ContainerScope, UiComposer, Int, Unit> {
    override fun invoke(scope: ContainerScope, composer: UiComposer, flags: Int) {
        // Nothing changed: skip the group if the composer allows it
        if ((flags and 0x11) == 0x10) {
            val composerImpl = composer as UiComposerImpl
            if (composerImpl.isSkipping()) {
                composerImpl.skipToGroupEnd()
                return
            }
        }
        // Index 0 is the first course in the column, so it gets no gap above it. For example,
        // index 2 gets a spacer and index 0 does not.
        if (index > 0) {
            run {
                val composerImpl = composer as UiComposerImpl
                composerImpl.startReplaceGroup(-1085801538)
                // Gap between consecutive courses
                GlanceComposables.Spacer(SizeModifiers.height(ModifierRoot.Empty, 4.0f), composerImpl, 0)
                composerImpl.endGroup(false)
            }
        } else {
            // An empty group is still opened and closed, so both branches leave one group at this
            // point in the composer.
            run {
                val composerImpl = composer as UiComposerImpl
                composerImpl.startReplaceGroup(-1085695828)
                composerImpl.endGroup(false)
            }
        }
        // This runs after the spacer group, so the gap always sits above the course rather than
        // below it.
        widget.CompactCourseItem(
            course,
            isCompact,
            showPastStatus,
            showTimeBarTime,
            themeConfig
        )
    }
}
