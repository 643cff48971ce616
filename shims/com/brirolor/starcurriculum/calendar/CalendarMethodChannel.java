// TEMPORARY shim until the calendar branch lands (dropped at merge).
package com.brirolor.starcurriculum.calendar;

import android.content.Context;

import unnamed.EngineBinding;

public final class CalendarMethodChannel {
  public static final CalendarMethodChannel INSTANCE = new CalendarMethodChannel();

  public void register(Context context, EngineBinding engine) {
  }
}
