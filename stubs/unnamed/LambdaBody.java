// R8-merged lambda class of the ComposableSingletons files: kind picks the lambda body it runs.
package unnamed;

import com.brirolor.starcurriculum.glance.ComposableSingletons$RecentCoursesGlanceWidgetKt;
import com.brirolor.starcurriculum.glance.ComposableSingletons$ScheduleWidgetSupportKt;
import com.brirolor.starcurriculum.glance.ComposableSingletons$SmallTodayCoursesGlanceWidgetKt;
import com.brirolor.starcurriculum.glance.ComposableSingletons$WeekCoursesGlanceWidgetKt;
import com.brirolor.starcurriculum.glance.ComposableSingletons$WidgetSkeletonSupportKt;
import com.brirolor.starcurriculum.glance.ComposableSingletons$WidgetThemeSupportKt;

public final class LambdaBody implements kb0 {
  private final int kind;

  public LambdaBody(int kind) {
    this.kind = kind;
  }

  @Override
  public Object invoke(Object composer, Object changed) {
    sj c = (sj) composer;
    int i = (Integer) changed;
    switch (kind) {
      case 12:
        return ComposableSingletons$RecentCoursesGlanceWidgetKt.invokeRecentCoursesLambda(c, i);
      case 13:
        return ComposableSingletons$ScheduleWidgetSupportKt.invokeScheduleSupportLambda(c, i);
      case 14:
        return ComposableSingletons$SmallTodayCoursesGlanceWidgetKt.invokeSmallRefreshLabelLambda(c, i);
      case 15:
        return ComposableSingletons$SmallTodayCoursesGlanceWidgetKt.invokeSmallRefreshButtonLambda(c, i);
      case 16:
        return ComposableSingletons$WeekCoursesGlanceWidgetKt.invokeWeekCourseFirstLambda(c, i);
      case 17:
        return ComposableSingletons$WeekCoursesGlanceWidgetKt.invokeWeekCourseSecondLambda(c, i);
      case 18:
        return ComposableSingletons$WeekCoursesGlanceWidgetKt.invokeWeekCourseThirdLambda(c, i);
      case 19:
        return ComposableSingletons$WeekCoursesGlanceWidgetKt.invokeWeekCourseFourthLambda(c, i);
      case 20:
        return ComposableSingletons$WeekCoursesGlanceWidgetKt.invokeWeekCourseSixthLambda(c, i);
      case 21:
        return ComposableSingletons$WeekCoursesGlanceWidgetKt.invokeWeekCourseSeventhLambda(c, i);
      case 22:
        return ComposableSingletons$WeekCoursesGlanceWidgetKt.invokeWeekCourseFifthLambda(c, i);
      case 23:
        return ComposableSingletons$WeekCoursesGlanceWidgetKt.invokeWeekCourseEighthLambda(c, i);
      case 24:
        return ComposableSingletons$WeekCoursesGlanceWidgetKt.invokeWeekCourseNinthLambda(c, i);
      case 25:
        return ComposableSingletons$WeekCoursesGlanceWidgetKt.invokeWeekCourseLastLambda(c, i);
      case 26:
        return ComposableSingletons$WidgetSkeletonSupportKt.invokeWidgetSkeletonSupportLambda((sj) composer, (Integer) changed);
      case 27:
        return ComposableSingletons$WidgetThemeSupportKt.invokeThemeSupportALambda(c, i);
      case 28:
        return ComposableSingletons$WidgetThemeSupportKt.invokeThemeSupportBLambda(c, i);
      default:
        throw new IllegalStateException("no lambda body of kind " + kind);
    }
  }
}
