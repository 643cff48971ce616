/*
 * Builds, finds and removes the bracketed app-event-id marker kept in calendar event descriptions.
 * append relies on strip, so its output carries exactly one current marker.
 */
package com.brirolor.starcurriculum.calendar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.text.CharsKt;
import kotlin.text.StringsKt;


/**
 * Parses / appends [星链课表:appEventId] in event descriptions.
 */
public final class DeviceCalendarMarker {
  public static final String PREFIX = "[星链课表:";
  public static final DeviceCalendarMarker INSTANCE = new DeviceCalendarMarker();

  private DeviceCalendarMarker() {
  }

  public static final String tag(String appEventId) {
    return PREFIX + appEventId + "]";
  }

  public static final String append(String existingDescription, String appEventId) {
    String marker = tag(appEventId);
    // Old markers of both forms are removed first. For example, "Room 3\n\n[星链课表:a1]" with id b2
    // yields "Room 3\n\n[星链课表:b2]". existingDescription must be non-null.
    String cleaned = strip(existingDescription);
    // 去掉末尾空白
    int end = cleaned.length();
    while (end > 0 && CharsKt.isWhitespace(cleaned.charAt(end - 1))) {
      end--;
    }
    String stripped = cleaned.substring(0, end);
    if (stripped.isEmpty()) {
      return marker;
    }
    String joined = stripped + "\n\n" + marker;
    return joined;
  }

  public static final String parseAppEventId(String description) {
    if (description == null || description.isEmpty()) {
      return null;
    }
    // The ? makes 表 optional, so both [星链课表:x] and [星链课:x] match, and the first marker found wins.
    Pattern p = Pattern.compile("\\[星链课表?:([^\\]]+)]");
    Matcher m = p.matcher(description);
    if (m.find()) {
      return m.group(1);
    }
    // The legacy form has no colon, and the id it returns keeps the course_ prefix.
    Pattern legacy = Pattern.compile("\\[星链表(course_[^\\]]+)]");
    Matcher lm = legacy.matcher(description);
    if (lm.find()) {
      return lm.group(1);
    }
    return null;
  }

  public static final String strip(String description) {
    // Each marker is removed together with any newlines before it and any whitespace after it, and
    // then the result is trimmed.
    String out = description.replaceAll("\\n*\\[星链课表?:[^\\]]+]\\s*", "");
    out = out.replaceAll("\\n*\\[星链表[^\\]]+]\\s*", "");
    return StringsKt.trim(out).toString();
  }
}
