/*
 * Draws single widget pieces into a Glance node tree with GlanceRender and compares the text dump
 * of that tree. It also checks the sort order the two course comparators produce. Each piece is
 * called with a fresh ComposerImpl, and the item renderers also get a bare LazyItemScope and an
 * item index, so spacing that depends on position can be checked.
 */
package com.brirolor.starcurriculum.glance

import android.content.Intent
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceRender
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.lazy.LazyItemScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.ComposerImpl

/** The compiled-form widget pieces, drawn through the renamed internals into the Glance node tree. */
@RunWith(RobolectricTestRunner::class)
class CompiledWidgetPiecesTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Targets Any, which is why clickable nodes dump as open(Object).
     */
    private val open = actionStartActivity(Intent(context, Any::class.java))
    private val scope = object : LazyItemScope {}

    /**
     * Renders into a 200 by 200 dp area and prints the dump to make a failed comparison easier to
     * read.
     */
    private fun draw(content: () -> Unit): String {
        val render = GlanceRender(context, DpSize(200.dp, 200.dp), null)
        render.run(content)
        return render.root.dump(context).also(::println)
    }

    private fun course(id: String, start: Int, past: Boolean) =
        RecentCourseInfo(id, "课$id", "", "A10$id", start, start + 1, "08:00", "09:40", "#FF4CAF50", past)

    @Test
    fun comparatorsPutLiveCoursesFirstThenBySection() {
        val courses = listOf(course("1", 5, true), course("2", 3, false), course("3", 1, true), course("4", 2, false))
        // Live courses come first: 4 (section 2), then 2 (section 3); past ones follow: 3 (section
        // 1), then 1 (section 5). Sorting by section alone gives 3, 4, 2, 1.
        assertEquals(listOf("4", "2", "3", "1"), courses.sortedWith(ThenByStartSectionComparator(PastStatusComparator())).map { it.id })
        assertEquals(listOf("3", "4", "2", "1"), courses.sortedWith(StartSectionComparator()).map { it.id })
    }

    @Test
    fun singletonLambdasAndTuneIconDraw() {
        val singletons = `ComposableSingletons$SmallTodayCoursesGlanceWidgetKt`.INSTANCE
        assertEquals(
            "Widget\n  Box align=Center fillMaxSize background=#FFFFFFFF/#FF1C1B1F padding=8dp\n    Text \"点击刷新\" 12sp\n",
            draw { singletons.smallRefreshButtonLambda.invoke(ComposerImpl(), 0) },
        )
        // With argument 2, this lambda adds nothing under the root.
        assertEquals("Widget\n", draw { `ComposableSingletons$RecentCoursesGlanceWidgetKt`.INSTANCE.recentCoursesLambda.invoke(ComposerImpl(), 2) })
        assertEquals(
            "Widget\n  Image \"小组件设置\" resource 0x7f0700a5 Fit padding=15dp size=15dp\n",
            draw { WidgetTuneIconKt.WidgetTuneIcon(0f, null, ComposerImpl(), 0, 3) },
        )
    }

    @Test
    fun dayColumnItemIsAClickableColumnWithAGapAfterTheFirst() {
        val items = listOf(course("1", 1, false), course("2", 3, true))
        val widget = RecentCoursesGlanceWidget()
        val first = draw { DayColumnItemContent(items, open, widget, false, true, true, WidgetThemeConfig()).invoke(scope, 0, ComposerImpl(), 0) }
        assertTrue(first.startsWith("Widget\n  Column clickable=open(Object)\n    Box ") && "\"课1\"" in first)
        // Index 0 has no leading spacer, while index 1 puts a 4 dp spacer before its box.
        val second = draw { DayColumnItemContent(items, open, widget, false, true, true, WidgetThemeConfig()).invoke(scope, 1, ComposerImpl(), 0) }
        assertTrue(second.startsWith("Widget\n  Column clickable=open(Object)\n    Spacer height=4dp\n    Box ") && "\"课2\"" in second)
        // Course 2 runs from section 3 to 4, and its room is A102.
        assertTrue("\"08:00-09:40 · 3-4\"" in second && "\"A102\"" in second)
    }

    @Test
    fun scheduleEventItemTakesTheCallersClockAndSubtitle() {
        val ev = ScheduleItem("高数", "course", "课程", "", 1_700_000_000_000, 1_700_000_600_000, "A101", false, "1-2节", "")
        val row = draw {
            // The clock lambda's pair is drawn as two RemoteViews texts, and the subtitle lambda
            // supplies the section label; index 1 gets a 6 dp spacer.
            ScheduleEventItemRenderer(listOf(ev, ev), open, { "开考" to "08:00" }, 0L, { it.sectionLabel }, scheduleChrome(null), { false })
                .invoke(scope, 1, ComposerImpl(), 0)
        }
        assertTrue(row.startsWith("Widget\n  Column clickable=open(Object)\n    Spacer height=6dp\n    Box "))
        assertTrue("RemoteViews \"开考\"" in row && "RemoteViews \"08:00\"" in row && "\"高数\"" in row && "\"1-2节\"" in row)
        // With no clock or subtitle lambda, the first item has no spacer and shows the location.
        val first = draw { ScheduleEventItemRenderer(listOf(ev), open, null, 0L, null, scheduleChrome(null), { false }).invoke(scope, 0, ComposerImpl(), 0) }
        assertTrue(first.startsWith("Widget\n  Column clickable=open(Object)\n    Box ") && "\"A101\"" in first)
    }
}
