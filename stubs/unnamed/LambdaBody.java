// R8-merged lambda class of the ComposableSingletons files: kind picks the lambda body it runs.
package unnamed;

import com.brirolor.starcurriculum.glance.ComposableSingletons$RecentCoursesGlanceWidgetKt;
import com.brirolor.starcurriculum.glance.ComposableSingletons$ScheduleWidgetSupportKt;
import com.brirolor.starcurriculum.glance.ComposableSingletons$SmallTodayCoursesGlanceWidgetKt;
import com.brirolor.starcurriculum.glance.ComposableSingletons$WeekCoursesGlanceWidgetKt;
import com.brirolor.starcurriculum.glance.ComposableSingletons$WidgetSkeletonSupportKt;
import com.brirolor.starcurriculum.glance.ComposableSingletons$WidgetThemeSupportKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LambdaBody implements Function2<Composer, Integer, Unit> {
  private final int kind;

  public LambdaBody(int kind) {
    this.kind = kind;
  }

  @Override
  public Unit invoke(Composer composer, Integer changed) {
    switch (kind) {
      case 12:
        return ComposableSingletons$RecentCoursesGlanceWidgetKt.invokeRecentCoursesLambda(composer, changed);
      case 13:
        return ComposableSingletons$ScheduleWidgetSupportKt.invokeScheduleSupportLambda(composer, changed);
      case 14:
        return ComposableSingletons$SmallTodayCoursesGlanceWidgetKt.invokeSmallRefreshLabelLambda(composer, changed);
      case 15:
        return ComposableSingletons$SmallTodayCoursesGlanceWidgetKt.invokeSmallRefreshButtonLambda(composer, changed);
      case 16:
        return ComposableSingletons$WeekCoursesGlanceWidgetKt.invokeWeekCourseFirstLambda(composer, changed);
      case 17:
        return ComposableSingletons$WeekCoursesGlanceWidgetKt.invokeWeekCourseSecondLambda(composer, changed);
      case 18:
        return ComposableSingletons$WeekCoursesGlanceWidgetKt.invokeWeekCourseThirdLambda(composer, changed);
      case 19:
        return ComposableSingletons$WeekCoursesGlanceWidgetKt.invokeWeekCourseFourthLambda(composer, changed);
      case 20:
        return ComposableSingletons$WeekCoursesGlanceWidgetKt.invokeWeekCourseSixthLambda(composer, changed);
      case 21:
        return ComposableSingletons$WeekCoursesGlanceWidgetKt.invokeWeekCourseSeventhLambda(composer, changed);
      case 22:
        return ComposableSingletons$WeekCoursesGlanceWidgetKt.invokeWeekCourseFifthLambda(composer, changed);
      case 23:
        return ComposableSingletons$WeekCoursesGlanceWidgetKt.invokeWeekCourseEighthLambda(composer, changed);
      case 24:
        return ComposableSingletons$WeekCoursesGlanceWidgetKt.invokeWeekCourseNinthLambda(composer, changed);
      case 25:
        return ComposableSingletons$WeekCoursesGlanceWidgetKt.invokeWeekCourseLastLambda(composer, changed);
      case 26:
        return ComposableSingletons$WidgetSkeletonSupportKt.invokeWidgetSkeletonSupportLambda(composer, changed);
      case 27:
        return ComposableSingletons$WidgetThemeSupportKt.invokeThemeSupportALambda(composer, changed);
      case 28:
        return ComposableSingletons$WidgetThemeSupportKt.invokeThemeSupportBLambda(composer, changed);
      default:
        throw new IllegalStateException("no lambda body of kind " + kind);
    }
  }
}
