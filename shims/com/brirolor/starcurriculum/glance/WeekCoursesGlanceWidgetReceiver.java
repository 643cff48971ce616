// TEMPORARY shim until the widgets branch lands (dropped at merge).
package com.brirolor.starcurriculum.glance;

public class WeekCoursesGlanceWidgetReceiver extends android.appwidget.AppWidgetProvider {
}
