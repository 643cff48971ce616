/*
 * Answers method calls from a method channel, with one router per handlerId so that several
 * channels of the same MainActivity share this class. The analytics and notification branches
 * reply on the Result themselves, while ids 1 and above 2 hand the call and Result to static
 * MainActivity handlers. The notification branches fill in defaults for missing arguments and
 * forward them to the activity's islandManager, which has to be set before those calls arrive.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.uyumao.sdk.UYMManager;
import com.brirolor.starcurriculum.MainActivity;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * Dispatches each method call by handlerId: 0 handles the analytics toggle, 1 goes to
 * handleWidgetCall, 2 handles the island notification methods, and any other id goes to
 * handleMethodCall.
 */
public final class MethodCallRouter implements MethodChannel.MethodCallHandler {
  /**
   * Set once per instance; it alone decides which branch of onMethodCall runs for every call this
   * router receives.
   */
  public final int handlerId;
  /**
   * Supplies the application context and the islandManager, which are read on each call, so a
   * manager assigned after this router is built is still picked up.
   */
  public final MainActivity activity;

  public MethodCallRouter(MainActivity activity, int handlerId) {
    this.handlerId = handlerId;
    this.activity = activity;
  }

  @Override
  public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
    MainActivity activity = this.activity;
    switch (this.handlerId) {
      case 0: {
        // Only "enableAdvancedOps" is handled here. Every other method name gets the notImplemented() reply.
        if (call.method.equals("enableAdvancedOps")) {
          // A missing or null "enable" argument counts as false, so the six switches below are all
          // turned off.
          Boolean enable = (Boolean) call.argument("enable");
          boolean enabled = enable != null ? enable : false;
          // The six calls run in order; if one throws, the later ones are skipped, the earlier
          // ones stay applied, and the caller gets UMENG_UYM_ERROR with the throwable's message
          // instead of true.
          try {
            Context applicationContext = activity.getApplicationContext();
            UYMManager.enableYm1(applicationContext, enabled);
            UYMManager.enableYm2(applicationContext, enabled);
            UYMManager.enableYm3(applicationContext, enabled);
            UYMManager.enableYm4(applicationContext, enabled);
            UYMManager.enableYm5(applicationContext, enabled);
            UYMManager.enableYm6(applicationContext, enabled);
            result.success(Boolean.TRUE);
          } catch (Throwable th) {
            result.error("UMENG_UYM_ERROR", th.getMessage(), null);
          }
        } else {
          result.notImplemented();
        }
        return;
      }
      case 1:
        MainActivity.handleWidgetCall(activity, call, result);
        return;
      case 2: {
        String method = call.method;
        // Shared by the event and course branches and left at 0 when the caller sends no
        // targetTimeMs.
        long targetTimeMs = 0L;
        switch (method) {
          case "showExamNotification":
            try {
              // Missing strings become "" and a missing daysRemaining becomes 0, so the notifier
              // never receives null; a value of the wrong type throws ClassCastException, which
              // the catch below turns into an ISLAND_ERROR reply.
              String examName = (String) call.argument("examName");
              if (examName == null) {
                examName = "";
              }
              String location = (String) call.argument("location");
              if (location == null) {
                location = "";
              }
              String timeInfo = (String) call.argument("timeInfo");
              if (timeInfo == null) {
                timeInfo = "";
              }
              Integer daysRemainingArg = (Integer) call.argument("daysRemaining");
              int daysRemaining = daysRemainingArg != null ? daysRemainingArg.intValue() : 0;
              IslandNotifier islandManager = activity.islandManager;
              // A null manager throws UninitializedPropertyAccessException (throw null is never
              // reached). Inside a try, that exception becomes an ISLAND_ERROR reply.
              if (islandManager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("islandManager");
                throw null;
              }
              // The notifier takes daysRemaining first and the three strings after it, an order
              // that differs from the order the arguments are read in.
              islandManager.showExamNotification(daysRemaining, examName, location, timeInfo);
              result.success(Boolean.TRUE);
            } catch (Exception e) {
              result.error("ISLAND_ERROR", e.getMessage(), null);
            }
            return;
          case "cancelCourseNotification": {
            // The cancel branches have no try, so an unset manager or an exception from the
            // notifier leaves onMethodCall without any reply on the Result instead of producing
            // ISLAND_ERROR.
            IslandNotifier islandManager = activity.islandManager;
            if (islandManager == null) {
              Intrinsics.throwUninitializedPropertyAccessException("islandManager");
              throw null;
            }
            islandManager.getNotifier().cancelCourseNotification();
            result.success(Boolean.TRUE);
            return;
          }
          case "cancelExamNotification": {
            IslandNotifier islandManager = activity.islandManager;
            if (islandManager == null) {
              Intrinsics.throwUninitializedPropertyAccessException("islandManager");
              throw null;
            }
            islandManager.getNotifier().cancelExam();
            result.success(Boolean.TRUE);
            return;
          }
          case "showEventNotification":
            try {
              String eventTitle = (String) call.argument("eventTitle");
              if (eventTitle == null) {
                eventTitle = "";
              }
              String eventType = (String) call.argument("eventType");
              if (eventType == null) {
                // Unlike the other text arguments, a missing eventType defaults to "other" rather
                // than "".
                eventType = "other";
              }
              String location = (String) call.argument("location");
              if (location == null) {
                location = "";
              }
              String timeInfo = (String) call.argument("timeInfo");
              if (timeInfo == null) {
                timeInfo = "";
              }
              Boolean isOngoingArg = (Boolean) call.argument("isOngoing");
              boolean isOngoing = isOngoingArg != null ? isOngoingArg.booleanValue() : false;
              Integer remainingMinutesArg = (Integer) call.argument("remainingMinutes");
              int remainingMinutes = remainingMinutesArg != null ? remainingMinutesArg.intValue() : 0;
              // The target time may arrive as an Integer or a Long depending on its size
              Object targetTime = call.argument("targetTimeMs");
              if (targetTime instanceof Integer) {
                // For example, 5000 arrives as an Integer and widens to 5000L, while 1700000000000
                // is above Integer.MAX_VALUE (2147483647) and arrives as a Long; any other
                // non-null type throws ClassCastException and is answered with ISLAND_ERROR.
                targetTimeMs = ((Integer) targetTime).intValue();
              } else if (targetTime != null) {
                targetTimeMs = (Long) targetTime;
              }
              String note = (String) call.argument("note");
              if (note == null) {
                note = "";
              }
              IslandNotifier islandManager = activity.islandManager;
              if (islandManager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("islandManager");
                throw null;
              }
              // Parameter order here is remainingMinutes, targetTimeMs, the five strings, then
              // isOngoing last, so a change to the notifier's signature must keep this call in
              // step.
              islandManager.showEventNotification(remainingMinutes, targetTimeMs, eventTitle, eventType, location, timeInfo, note, isOngoing);
              result.success(Boolean.TRUE);
            } catch (Exception e) {
              result.error("ISLAND_ERROR", e.getMessage(), null);
            }
            return;
          case "showCourseNotification":
            try {
              String courseName = (String) call.argument("courseName");
              if (courseName == null) {
                courseName = "";
              }
              String location = (String) call.argument("location");
              if (location == null) {
                location = "";
              }
              String timeInfo = (String) call.argument("timeInfo");
              if (timeInfo == null) {
                timeInfo = "";
              }
              Boolean isOngoingArg = (Boolean) call.argument("isOngoing");
              boolean isOngoing = isOngoingArg != null ? isOngoingArg.booleanValue() : false;
              Integer remainingMinutesArg = (Integer) call.argument("remainingMinutes");
              int remainingMinutes = remainingMinutesArg != null ? remainingMinutesArg.intValue() : 0;
              // The target time may arrive as an Integer or a Long depending on its size
              Object targetTime = call.argument("targetTimeMs");
              if (targetTime instanceof Integer) {
                targetTimeMs = ((Integer) targetTime).intValue();
              } else if (targetTime != null) {
                targetTimeMs = (Long) targetTime;
              }
              String sectionInfo = (String) call.argument("sectionInfo");
              if (sectionInfo == null) {
                sectionInfo = "";
              }
              String note = (String) call.argument("note");
              if (note == null) {
                note = "";
              }
              // The quotes around sectionInfo make an empty value show up as '' in the log.
              Log.d("MainActivity", "showCourseNotification: " + courseName + ", sectionInfo='" + sectionInfo + "'");
              IslandNotifier islandManager = activity.islandManager;
              if (islandManager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("islandManager");
                throw null;
              }
              // Uses the same leading numbers and trailing flag as the event call, with
              // sectionInfo in place of eventType among the strings.
              islandManager.showCourseNotification(remainingMinutes, targetTimeMs, courseName, location, timeInfo, sectionInfo, note, isOngoing);
              result.success(Boolean.TRUE);
            } catch (Exception e) {
              result.error("ISLAND_ERROR", e.getMessage(), null);
            }
            return;
          case "getStatus":
            try {
              IslandNotifier islandManager = activity.islandManager;
              if (islandManager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("islandManager");
                throw null;
              }
              // The only branch that replies with data instead of true: the map from getDeviceInfo
              // is passed back unchanged as the success value.
              LinkedHashMap status = islandManager.getDeviceInfo();
              result.success(status);
            } catch (Exception e) {
              result.error("ISLAND_ERROR", e.getMessage(), null);
            }
            return;
          case "cancelEventNotification": {
            IslandNotifier islandManager = activity.islandManager;
            if (islandManager == null) {
              Intrinsics.throwUninitializedPropertyAccessException("islandManager");
              throw null;
            }
            islandManager.getNotifier().cancelEvent();
            result.success(Boolean.TRUE);
            return;
          }
          case "updateCourseProgress":
            try {
              String courseName = (String) call.argument("courseName");
              if (courseName == null) {
                courseName = "";
              }
              String location = (String) call.argument("location");
              if (location == null) {
                location = "";
              }
              // Read but not forwarded to the notifier
              Integer remainingMinutes = (Integer) call.argument("remainingMinutes");
              Integer totalMinutes = (Integer) call.argument("totalMinutes");
              IslandNotifier islandManager = activity.islandManager;
              if (islandManager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("islandManager");
                throw null;
              }
              // Progress is forwarded only while a course notification is showing; otherwise the
              // call changes nothing and still replies true.
              if (islandManager.getNotifier().isCourseNotificationShowing()) {
                islandManager.getNotifier().dismissCourseProgress(courseName, location);
              }
              result.success(Boolean.TRUE);
            } catch (Exception e) {
              result.error("ISLAND_ERROR", e.getMessage(), null);
            }
            return;
          case "cancelAllNotifications": {
            IslandNotifier islandManager = activity.islandManager;
            if (islandManager == null) {
              Intrinsics.throwUninitializedPropertyAccessException("islandManager");
              throw null;
            }
            // Covers course, exam and event notifications in one call, in contrast to the three
            // separate cancel methods above.
            islandManager.getNotifier().cancelAll();
            result.success(Boolean.TRUE);
            return;
          }
          // Unknown method names leave the inner switch and get the notImplemented() reply below.
          default:
            break;
        }
        // Reached only through the default break, since every named case returns on its own.
        result.notImplemented();
        return;
      }
      default:
        // Any handlerId other than 0, 1 or 2 ends up here, so passing an unexpected id never
        // throws.
        MainActivity.handleMethodCall(activity, call, result);
        return;
    }
  }
}
