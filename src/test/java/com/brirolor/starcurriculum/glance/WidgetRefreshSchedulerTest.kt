/*
 * Tests the midnight refresh for widgets. Creating an instance is expected to arm one
 * `ACTION_REFRESH` alarm for its receiver at the next day's start. Firing that alarm makes the
 * receiver broadcast an APPWIDGET_UPDATE for its ids, which then redraws the widget.
 * `rescheduleInstalled` arms alarms only for receivers that have instances and, when asked, also
 * sends their updates now. `onDisabled` removes a target's alarm. The Dart side can trigger a
 * reschedule over the app's method channel.
 */
package com.brirolor.starcurriculum.glance

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import com.brirolor.starcurriculum.MainActivity
import com.brirolor.starcurriculum.R
import com.brirolor.starcurriculum.glance.WidgetRefreshScheduler.Target
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetRefreshSchedulerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(app)

    /**
     * Keeps only the alarms whose pending intent carries the refresh action, ignoring any other
     * alarms the app may set.
     */
    private fun refreshAlarms() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        .filter { shadowOf(it.operation).savedIntent.action == WidgetRefreshScheduler.ACTION_REFRESH }

    /**
     * Returns the most recent update broadcast. The tests compare it right after the step that
     * should have sent it.
     */
    private fun lastUpdate(): Intent = shadowOf(app).broadcastIntents.last { it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE }

    @Test
    fun theMidnightRefreshRedrawsTheWidgetAndArmsTheNextOne() {
        // Creating the instance alone is expected to arm exactly one refresh alarm, as `single()`
        // requires.
        val id = shadowOf(manager).createWidget(NextScheduleGlanceWidgetReceiver::class.java, R.layout.widget_time_cell)
        val receiver = shadowOf(manager).getAppWidgetProviderFor(id)
        val alarm = refreshAlarms().single()
        assertEquals(nextDayStartMs(System.currentTimeMillis()), alarm.triggerAtMs)
        val fired = shadowOf(alarm.operation).savedIntent
        assertEquals(ComponentName(app, NextScheduleGlanceWidgetReceiver::class.java), fired.component)

        val before = GlanceAppWidget.lastTree(id)
        // Delivering the alarm's intent is expected to broadcast an update aimed at the same
        // component that carries this instance's id.
        receiver.onReceive(app, fired)
        val update = lastUpdate()
        assertEquals(fired.component, update.component)
        assertArrayEquals(intArrayOf(id), update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS))
        // Handing that update back to the receiver must compose a new tree. Afterwards, exactly
        // one refresh alarm is expected to remain.
        receiver.onReceive(app, update)
        assertNotSame(before, GlanceAppWidget.lastTree(id))
        assertEquals(1, refreshAlarms().size)
    }

    @Test
    fun rescheduleArmsOnlyInstalledTargetsAndRefreshNowUpdatesThem() {
        // No exam widget exists. The reschedule below is expected to leave an alarm only for the
        // recent-courses receiver, which has an instance.
        WidgetRefreshScheduler.onUpdate(app, Target.EXAM)
        val id = shadowOf(manager).createWidget(RecentCoursesGlanceWidgetReceiver::class.java, R.layout.widget_time_cell)
        val recent = ComponentName(app, RecentCoursesGlanceWidgetReceiver::class.java)
        // The broadcast count is noted so it can show that a plain reschedule sends nothing.
        val sent = shadowOf(app).broadcastIntents.size

        WidgetRefreshScheduler.rescheduleInstalled(app)
        assertEquals(listOf(recent), refreshAlarms().map { shadowOf(it.operation).savedIntent.component })
        assertEquals(sent, shadowOf(app).broadcastIntents.size)

        // Passing `true` is expected to also send an update to each installed receiver for its
        // ids.
        WidgetRefreshScheduler.rescheduleInstalled(app, true)
        assertEquals(recent, lastUpdate().component)
        assertArrayEquals(intArrayOf(id), lastUpdate().getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS))

        WidgetRefreshScheduler.onDisabled(app, Target.RECENT)
        assertTrue(refreshAlarms().isEmpty())
    }

    @Test
    fun dartsRescheduleCallArmsTheInstalledWidgets() {
        val messenger = Robolectric.buildActivity(MainActivity::class.java).setup().get().delegate.flutterEngine!!.dartExecutor.binaryMessenger
        shadowOf(manager).createWidget(TodayAgendaGlanceWidgetReceiver::class.java, R.layout.widget_time_cell)
        // The alarm is cleared first, so any alarm seen after the channel call was armed by that
        // call.
        WidgetRefreshScheduler.onDisabled(app, Target.TODAY_AGENDA)
        assertTrue(refreshAlarms().isEmpty())

        // The channel method is expected to reply `true`.
        assertEquals(true, messenger.send("com.brirolor.starcurriculum/widget", "rescheduleWidgetRefresh", null).value)
        assertEquals(listOf(ComponentName(app, TodayAgendaGlanceWidgetReceiver::class.java)),
            refreshAlarms().map { shadowOf(it.operation).savedIntent.component })
    }
}
