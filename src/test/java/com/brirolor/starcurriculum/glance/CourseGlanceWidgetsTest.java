/*
 * Runs the today and week course widgets from start to finish. render stores JSON under a
 * home_widget preferences key, creates a widget on the shadow AppWidgetManager, sends it an update
 * broadcast and dumps the last Glance tree for that widget id. The remaining tests call the Kotlin
 * helpers directly: grid layout, choosing the week's course pieces, a course's status against the
 * clock, and which day a course belongs to. describe turns piece lists into short strings so a
 * whole layout fits in one assertion.
 */
package com.brirolor.starcurriculum.glance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.glance.appwidget.GlanceAppWidget;

import com.brirolor.starcurriculum.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CourseGlanceWidgetsTest {
  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Week 3 has only two time slots. m (Monday 1-2, week 3 only) overlaps e (Monday 2-3, no weeks
   * list); p runs only in week 5, and s falls on Saturday. Single quotes are replaced with double
   * quotes before use.
   */
  private static final String WEEK = "{'week':3,'totalCourses':4,'weekDateRange':'3/16-3/22','showWeekends':false,"
      + "'timeSlots':[{'section':1,'startTime':'08:00','endTime':'08:45'},{'section':2,'startTime':'08:55','endTime':'09:40'}],"
      + "'courses':[{'id':'m','name':'高数','location':'A101','weekday':1,'startSection':1,'endSection':2,'weeks':[3],'note':'带计算器'},"
      + "{'id':'e','name':'英语','weekday':1,'startSection':2,'endSection':3},"
      + "{'id':'p','name':'体育','weekday':2,'startSection':1,'endSection':2,'weeks':[5]},"
      + "{'id':'s','name':'周末课','weekday':6,'startSection':1,'endSection':2}]}";

  /** Writes the home_widget data, adds the widget, sends it the update broadcast, returns the tree. */
  private String render(Class<? extends StarGlanceWidgetReceiver> receiver, String key, String json) {
    if (key != null) {
      // commit writes synchronously, so the data is in place before the broadcast; with a null key
      // nothing is written, which gives the no-data placeholder.
      app.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE).edit()
          .putString(key, json.replace('\'', '"')).commit();
    }
    AppWidgetManager manager = AppWidgetManager.getInstance(app);
    int id = shadowOf(manager).createWidget(receiver, R.layout.widget_time_cell);
    Bundle size = new Bundle();
    size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 320);
    size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 300);
    // The size options are set before the update broadcast is sent.
    manager.updateAppWidgetOptions(id, size);
    shadowOf(manager).getAppWidgetProviderFor(id).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        .setComponent(new ComponentName(app, receiver)).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
    return GlanceAppWidget.lastTree(id).dump(app);
  }

  @Test
  public void todayWidgetShowsEachCourseWithItsState() {
    String tree = render(TodayCoursesGlanceWidgetReceiver.class, "today_courses_data",
        "{'dateText':'3月16日','weekdayText':'周一','weekNumber':3,'targetDate':'2020-03-16','courses':[{'name':'高数',"
            + "'startTime':'08:00','endTime':'09:40','startSection':1,'endSection':2,'location':'A101','teacher':'王','note':'带计算器'}]}");
    // The status text is the COMPLETED one, because target date 2020-03-16 is in the past.
    for (String text : new String[] {"3月16日 周一", "第3周 · 1门", "高数", "08:00-09:40 · 1-2", "A101 · 王", "带计算器", "已结束"}) {
      assertTrue(text, tree.contains('"' + text + '"'));
    }
    assertTrue(tree.contains("clickable=open(MainActivity)"));
  }

  @Test
  public void todayWidgetHidesFinishedCoursesWhenTheThemeSaysSo() {
    String tree = render(TodayCoursesGlanceWidgetReceiver.class, "today_courses_data",
        "{'targetDate':'2020-03-16','weekNumber':15,'themeConfig':{'hideFinishedCourses':true},'courses':[{'name':'高数','startTime':'08:00','endTime':'09:40'}]}");
    assertFalse(tree.contains("\"高数\""));
    assertTrue(tree.contains("\"第15周 · 0门\"")); // the header counts the shown courses
    assertTrue(tree.contains("\"今日课程已结束\""));
  }

  @Test
  public void weekWidgetShowsTheGridWithMarks() {
    String tree = render(WeekCoursesGlanceWidgetReceiver.class, "week_courses_data", WEEK);
    // The conflict mark comes from m and e sharing section 2, and p carries the not-this-week
    // prefix.
    for (String text : new String[] {"第3周", "3/16-3/22", "高数", "@A101", "08:00-09:40", "备注", "冲突", "英语", "[非本周]体育", "周五"}) {
      assertTrue(text, tree.contains('"' + text + '"'));
    }
    // showWeekends is false, so there is no Saturday column and no Saturday course, while the
    // Friday header is still shown.
    assertFalse(tree.contains("周六"));
    assertFalse(tree.contains("周末课"));
  }

  @Test
  public void bothWidgetsShowThePlaceholderWithoutData() {
    assertTrue(render(TodayCoursesGlanceWidgetReceiver.class, null, null).contains("\"数据未同步\""));
    assertTrue(render(WeekCoursesGlanceWidgetReceiver.class, null, null).contains("\"数据未同步\""));
  }

  private static CourseInfo course(String id, int day, int start, int end) {
    return new CourseInfo(id, id, "", "", day, start, end, "#90CAF9", "", Collections.emptyList(), "",
        Collections.emptyMap());
  }

  private static String describe(List<WidgetCoursePiece> pieces) {
    List<String> out = new ArrayList<>();
    for (WidgetCoursePiece p : pieces) {
      // For example, "a1-4!2" means course a over sections 1 to 4 with a conflict count of 2; a
      // trailing "~" marks a piece from another week.
      out.add(p.getCourse().getId() + p.getStartSection() + "-" + p.getEndSection() + (p.isCurrentWeek() ? "" : "~")
          + (p.getConflictCount() > 0 ? "!" + p.getConflictCount() : ""));
    }
    return String.join(" ", out);
  }

  @Test
  public void gridLayoutGivesLongerCoursesTheirSectionsAndMarksConflicts() {
    CourseInfo shortOne = course("b", 1, 2, 3);
    CourseInfo longOne = course("a", 1, 1, 4);
    CourseInfo other = course("c", 2, 1, 2);
    List<WidgetCoursePiece> pieces = WidgetCourseGridLayout.INSTANCE.layout(List.of(shortOne, other, longOne), List.of());
    // The longer course takes 1-4 and carries the one it hides; the next day is left alone.
    assertEquals("a1-4!2 c1-2", describe(pieces));
    assertEquals(List.of(longOne, shortOne), pieces.get(0).getSlotCourses());
  }

  @Test
  public void gridLayoutFillsOnlyFreeSectionsWithOtherWeeksCourses() {
    CourseInfo main = course("a", 1, 3, 4);
    CourseInfo other = course("c", 1, 1, 6);
    CourseInfo hidden = course("d", 1, 3, 4);
    List<WidgetCoursePiece> pieces = WidgetCourseGridLayout.INSTANCE.layout(List.of(main), List.of(other, hidden));
    // Other weeks' pieces come first, one per free run; a fully covered one gets none.
    assertEquals("c1-2~ c5-6~ a3-4", describe(pieces));
    // The display course of the second piece starts at section 5, the clipped run, while c itself
    // starts at 1.
    assertEquals(5, pieces.get(1).getDisplayCourse().getStartSection());
  }

  @Test
  public void weekPiecesFollowTheWeekAndTheFlags() {
    WidgetData data = WeekCoursesGlanceWidgetKt.parseWidgetData(WEEK.replace('\'', '"'));
    // p (week 5) comes first as an other-week piece, e is cut to section 3 because m covers 2, and
    // s is dropped while weekends are off.
    assertEquals("p1-2~ m1-2!2 e3-3", describe(WeekCoursesGlanceWidgetKt.weekCoursePieces(data)));
    String json = WEEK.replace("'showWeekends':false", "'showWeekends':true,'showNonCurrentWeek':false");
    // Turning weekends on brings in s, and turning off non-current weeks drops p.
    assertEquals("m1-2!2 e3-3 s1-2",
        describe(WeekCoursesGlanceWidgetKt.weekCoursePieces(WeekCoursesGlanceWidgetKt.parseWidgetData(json.replace('\'', '"')))));
    // An unknown week (0) counts every course as this week's.
    json = WEEK.replace("'week':3", "'week':0");
    assertEquals("m1-2!2 e3-3 p1-2",
        describe(WeekCoursesGlanceWidgetKt.weekCoursePieces(WeekCoursesGlanceWidgetKt.parseWidgetData(json.replace('\'', '"')))));
  }

  private static long at(int day, int hour, int minute) {
    // Uses the default zone, and clear() zeroes the seconds and milliseconds.
    Calendar c = Calendar.getInstance();
    c.clear();
    c.set(2024, Calendar.MARCH, day, hour, minute);
    return c.getTimeInMillis();
  }

  private static String state(String start, String end, boolean isPast, long now) {
    TodayCourseInfo c = new TodayCourseInfo("", "高数", "", "", 1, 2, start, end, "", isPast, "");
    // The course day is March 4, and the pair holds the status and its hint texts.
    kotlin.Pair<CourseStatus, CourseHint> s = TodayCoursesGlanceWidgetKt.courseHint(c, at(4, 0, 0), now, 1f);
    return s.getFirst() + " " + s.getSecond().getText() + " " + s.getSecond().getDetailText();
  }

  @Test
  public void courseStatusFollowsTheClock() {
    // 07:29 is 31 minutes before the start, so still upcoming; from 30 minutes out it is about to
    // start, the first 9 minutes count as just started, at 08:10 there are 90 minutes left of
    // 09:40, and at the end time it counts as completed.
    assertEquals("UPCOMING 未开始 08:00上课", state("08:00", "09:40", false, at(4, 7, 29)));
    assertEquals("ABOUT_TO_START 即将上课 30分钟后", state("08:00", "09:40", false, at(4, 7, 30)));
    assertEquals("JUST_STARTED 刚开始 已上课0分钟", state("08:00", "09:40", false, at(4, 8, 0)));
    assertEquals("JUST_STARTED 刚开始 已上课9分钟", state("08:00", "09:40", false, at(4, 8, 9)));
    assertEquals("ONGOING 上课中 还剩90分钟", state("08:00", "09:40", false, at(4, 8, 10)));
    assertEquals("COMPLETED 已结束 ", state("08:00", "09:40", false, at(4, 9, 40)));
    // A course on another day: yesterday's is over, tomorrow's is still to come.
    assertEquals("COMPLETED 已结束 ", state("08:00", "09:40", false, at(5, 7, 0)));
    assertEquals("UPCOMING 未开始 08:00上课", state("08:00", "09:40", false, at(3, 12, 0)));
    // Without readable times only the payload's isPast counts.
    assertEquals("COMPLETED 已结束 ", state("", "", true, at(4, 8, 10)));
    assertEquals("UPCOMING 未开始 ", state("", "", false, at(4, 8, 10)));
  }

  @Test
  public void theCoursesDayIsTheTargetDateElseTodayOrTomorrow() {
    TodayCourseData target = new TodayCourseData("", "", List.of(), 0, true, true, null, "", "2024-03-04", null);
    // A target date wins over the boolean flag: March 4 is used even though now is March 9.
    assertEquals(at(4, 0, 0), TodayCoursesGlanceWidgetKt.courseDayStartMs(target, at(9, 12, 0)));
    TodayCourseData tomorrow = new TodayCourseData("", "", List.of(), 0, true, true, null, "", "", null);
    // With an empty target date, true selects the day after now and false selects now's own day.
    assertEquals(at(10, 0, 0), TodayCoursesGlanceWidgetKt.courseDayStartMs(tomorrow, at(9, 12, 0)));
    TodayCourseData today = new TodayCourseData("", "", List.of(), 0, false, true, null, "", "", null);
    assertEquals(at(9, 0, 0), TodayCoursesGlanceWidgetKt.courseDayStartMs(today, at(9, 12, 0)));
  }
}
