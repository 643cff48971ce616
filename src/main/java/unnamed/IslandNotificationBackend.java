package unnamed;

import java.util.Map;

/**
 * One island / countdown notification backend: MiIslandNotifier (Xiaomi focus), ReminderNotifier
 * (standard countdown or vivo atom) and LiveUpdateNotifier (Android 16 Live Updates). Each kind
 * (course, event, exam) has one fixed notification id per backend.
 */
public interface IslandNotificationBackend {
    boolean isSupported();

    void notifyCourse(int minutesLeft, long startTimestamp, String courseName, String location, String timeInfo, String sectionInfo, String note, boolean isAlreadyStarted);

    void notifyEvent(int minutesLeft, long startTimestamp, String title, String eventType, String location, String timeInfo, String note, boolean isAlreadyStarted);

    void notifyExam(int daysLeft, String examName, String location, String timeInfo);

    void cancelCourseNotification();

    void cancelEvent();

    void cancelExam();

    void cancelAll();

    /** Course progress: every backend removes the course notification. */
    void dismissCourseProgress(String courseName, String location);

    /** True while the backend's course notification is posted. */
    boolean isCourseNotificationShowing();

    Map getStatusMap();
}
