/*
 * Hosts the Flutter UI and connects it to native Android features over method channels.
 * configureFlutterEngine registers one MethodChannel for each name in a fixed list, giving each
 * one a MethodCallRouter built with the activity and the name's position in that list. It then
 * registers the calendar channel on its own. Routes carried in an intent's "route" extra go the
 * other way: they are sent to Dart as a "launchRoute" call on the navigation channel, both at
 * creation and when a new intent arrives. The companion's two static handlers dispatch on the
 * method name and reply through the Result, and most failures come back as false or a status
 * string rather than as an error.
 */
package com.brirolor.starcurriculum

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import com.brirolor.starcurriculum.calendar.CalendarMethodChannel
import com.brirolor.starcurriculum.glance.WeekCoursesGlanceWidgetReceiver
import com.brirolor.starcurriculum.glance.WidgetRefreshScheduler
import com.brirolor.starcurriculum.receiver.EventAlarmReceiver
import com.brirolor.starcurriculum.receiver.EventAlarmScheduler
import com.brirolor.starcurriculum.receiver.OemReminderGuide
import unnamed.BinaryMessenger
import unnamed.FlutterActivity
import unnamed.FlutterEngine
import unnamed.IslandNotifier
import unnamed.MethodCall
import unnamed.MethodCallRouter
import unnamed.MethodChannel

class MainActivity : FlutterActivity() {
    /**
     * Dart must open each channel with exactly the same string. The navigation name is only used
     * for outgoing launchRoute calls and is not in the handler list in configureFlutterEngine.
     */
    private val widgetChannel = "com.brirolor.starcurriculum/widget"
    private val navigationChannel = "com.brirolor.starcurriculum/navigation"
    private val islandChannel = "com.brirolor.starcurriculum/island"
    private val umengChannel = "com.brirolor.starcurriculum/umeng"
    private val mainChannel = "com.brirolor.starcurriculum/main"

    /**
     * This is assigned in onCreate from the application context, so reading it before onCreate
     * runs throws UninitializedPropertyAccessException.
     */
    lateinit var islandManager: IslandNotifier

    // 保存待处理的路由
    private var pendingRoute: String? = null

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        islandManager = IslandNotifier(applicationContext)
        // 捕获冷启动 intent 中的路由请求
        pendingRoute = intent?.getStringExtra("route")?.also {
            Log.d("MainActivity", "保存路由请求: $it")
        }
        // The route is sent right away only if the delegate already has an engine with a messenger
        // at this point. Either way, the value stays in pendingRoute.
        pendingRoute?.let { route -> delegate.flutterEngine?.dartExecutor?.binaryMessenger?.sendLaunchRoute(this, route) }
    }

    override fun configureFlutterEngine(engine: FlutterEngine) {
        super.configureFlutterEngine(engine)
        val messenger = engine.dartExecutor.binaryMessenger
        // The id given to MethodCallRouter is the name's position in this list (umeng 0, widget 1,
        // island 2, main 3). Reordering or inserting names changes the id every later channel
        // receives.
        listOf(umengChannel, widgetChannel, islandChannel, mainChannel).forEachIndexed { id, name ->
            MethodChannel(messenger, name).setMethodCallHandler(MethodCallRouter(this, id))
        }
        // The calendar channel is registered after the four routed channels, on the same engine.
        CalendarMethodChannel.INSTANCE.register(this, engine)
    }

    /**
     * This builds a fresh MethodChannel on the navigation name for each send and invokes
     * "launchRoute" with the bare route string. No result callback is attached, so Dart's reply or
     * failure is not observed.
     */
    private fun BinaryMessenger.sendLaunchRoute(activity: MainActivity, route: String) {
        MethodChannel(this, activity.navigationChannel).invokeMethod("launchRoute", route)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val route = intent.getStringExtra("route")
        if (route != null) {
            Log.d("MainActivity", "收到路由请求: $route")
            // The route is only forwarded if the engine and its messenger are non-null at this moment.
            // Otherwise this intent's route is dropped and is not kept in pendingRoute as onCreate
            // does.
            delegate.flutterEngine?.dartExecutor?.binaryMessenger?.let { bridge ->
                Handler(Looper.getMainLooper()).postDelayed({
                    bridge.sendLaunchRoute(this, route)
                }, 500)
            }
        }
    }

    companion object {
        /**
         * Handles widget calls. rescheduleWidgetRefresh replies true or false. getOemFamily passes
         * through the OEM guide's value. requestPinWidget replies with one of the strings
         * "success", "failed", "not_supported" or "error". Any other method name is reported as
         * not implemented.
         */
        @JvmStatic
        fun handleWidgetCall(activity: MainActivity, call: MethodCall, result: MethodChannel.Result) {
            when (call.method) {
                "rescheduleWidgetRefresh" -> {
                    try {
                        WidgetRefreshScheduler.rescheduleInstalled(activity.applicationContext)
                        result.success(true)
                    } catch (e: Exception) {
                        Log.e("MainActivity", "重挂小组件刷新失败", e)
                        result.success(false)
                    }
                }
                "getOemFamily" -> result.success(OemReminderGuide.widgetFamily())
                "requestPinWidget" -> {
                    // Pinning a widget from the app requires API 26 (O) or higher. Older systems
                    // get "not_supported" without touching AppWidgetManager.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            val appWidgetManager = AppWidgetManager.getInstance(activity.applicationContext)
                            val myProvider = ComponentName(activity.applicationContext, WeekCoursesGlanceWidgetReceiver::class.java)

                            // Even on API 26+, the current launcher may not support pin requests.
                            // In that case the reply is "not_supported" rather than "failed".
                            if (appWidgetManager.isRequestPinAppWidgetSupported) {
                                Log.d("MainActivity", "请求固定 Widget 到桌面")
                                Log.d("MainActivity", "设备制造商: ${Build.MANUFACTURER}")

                                // 创建成功回调
                                val successIntent = Intent(activity.applicationContext, MainActivity::class.java)
                                // The callback reopens MainActivity with this action. onNewIntent
                                // only reads the "route" extra, so this action on its own causes
                                // no navigation.
                                successIntent.action = "com.brirolor.starcurriculum.WIDGET_PINNED"

                                val extras = Bundle().apply {
                                    putString("packageName", activity.applicationContext.packageName)
                                    putString("widgetName", "课表 · 一周")
                                }

                                // Because the request code is fixed at 0 and FLAG_UPDATE_CURRENT
                                // is set, repeated pin requests reuse one PendingIntent and update
                                // its contents. FLAG_IMMUTABLE stops the receiver from changing
                                // the intent.
                                val result2 = appWidgetManager.requestPinAppWidget(
                                    myProvider,
                                    extras,
                                    PendingIntent.getActivity(
                                        activity.applicationContext,
                                        0,
                                        successIntent,
                                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                                    )
                                )

                                Log.d("MainActivity", "requestPinAppWidget 返回: $result2")
                                // A true return means the launcher accepted the request. It does
                                // not mean the user actually placed the widget, so "success"
                                // reports the request, not the final pin.
                                if (result2) {
                                    result.success("success")
                                } else {
                                    result.success("failed")
                                }
                            } else {
                                Log.w("MainActivity", "系统不支持固定 Widget")
                                result.success("not_supported")
                            }
                        } catch (e: Exception) {
                            Log.e("MainActivity", "请求固定Widget失败", e)
                            result.success("error")
                        }
                    } else {
                        Log.w("MainActivity", "Android 版本过低，不支持固定 Widget")
                        result.success("not_supported")
                    }
                }
                else -> result.notImplemented()
            }
        }

        /**
         * Handles the main channel's general calls: OEM guide pages, event alarms, orientation,
         * task backgrounding, quiet/DND state, exact-alarm permission and settings pages. Most
         * branches catch exceptions and reply false. The exact-alarm and notification settings
         * branches reply with a SETTINGS_ERROR error instead. The OEM, DND toggle and ringer
         * branches have no try, so their exceptions propagate to the caller.
         */
        @JvmStatic
        fun handleMethodCall(activity: MainActivity, call: MethodCall, result: MethodChannel.Result) {
            when (call.method) {
                "openOemStartupSettings" -> {
                    result.success(
                        OemReminderGuide.openStartupSettings(activity.applicationContext)
                    )
                }
                "openAppDetailsSettings" -> {
                    result.success(
                        OemReminderGuide.openAppDetails(activity.applicationContext)
                    )
                }
                "getOemReminderGuide" -> {
                    result.success(OemReminderGuide.toMap())
                }
                "scheduleEventAlarms" -> {
                    try {
                        val scheduler = EventAlarmScheduler(activity.applicationContext)
                        // Missing arguments fall back to defaults rather than failing: strings
                        // become empty, times become 0, quietMode becomes 0 and eventType becomes
                        // "course". A call with no eventId therefore schedules under the
                        // empty-string id.
                        val eventId = call.argument<String>("eventId") ?: ""
                        val courseName = call.argument<String>("courseName") ?: ""
                        val location = call.argument<String>("location") ?: ""
                        val timeInfo = call.argument<String>("timeInfo") ?: ""
                        // The value is read as Number and widened with toLong, so it is accepted
                        // whether it arrives boxed as Int or Long. This matters because
                        // millisecond timestamps exceed 2,147,483,647 and cannot fit in an Int.
                        val upcomingTimeMs = (call.argument<Number>("upcomingTimeMs"))?.toLong() ?: 0L
                        val startTimeMs = (call.argument<Number>("startTimeMs"))?.toLong() ?: 0L
                        val endTimeMs = (call.argument<Number>("endTimeMs"))?.toLong() ?: 0L
                        val quietMode = call.argument<Int>("quietMode") ?: 0
                        val eventType = call.argument<String>("eventType") ?: "course"
                        val sectionInfo = call.argument<String>("sectionInfo") ?: ""
                        val note = call.argument<String>("note") ?: ""

                        scheduler.scheduleEventAlarms(
                            scopedId = eventId,
                            courseName = courseName,
                            location = location,
                            timeInfo = timeInfo,
                            upcomingTimeMs = upcomingTimeMs,
                            startTimeMs = startTimeMs,
                            endTimeMs = endTimeMs,
                            quietMode = quietMode,
                            eventType = eventType,
                            sectionInfo = sectionInfo,
                            note = note
                        )
                        result.success(true)
                    } catch (e: Exception) {
                        Log.e("MainActivity", "注册事件闹钟失败", e)
                        result.success(false)
                    }
                }
                "cancelEventAlarms" -> {
                    try {
                        val scheduler = EventAlarmScheduler(activity.applicationContext)
                        val eventId = call.argument<String>("eventId")
                        // A null eventId is turned into the empty string, the same id an
                        // argument-less scheduleEventAlarms call would use.
                        scheduler.cancelEventAlarms(eventId ?: "")
                        result.success(true)
                    } catch (e: Exception) {
                        result.success(false)
                    }
                }
                "cancelAllEventAlarms" -> {
                    try {
                        // When the caller omits restoreQuiet, it defaults to true rather than
                        // false.
                        val restoreQuiet = call.argument<Boolean>("restoreQuiet") ?: true
                        EventAlarmScheduler(activity.applicationContext).cancelAllEventAlarms(restoreQuiet)
                        result.success(true)
                    } catch (e: Exception) {
                        result.success(false)
                    }
                }
                "setOrientation" -> {
                    // mode: portrait=锁竖屏，landscape=锁横屏，fullSensor=跟随传感器四向旋转，其余=不指定
                    try {
                        // A missing mode becomes "unspecified", which falls through to the else
                        // branch. So does any unknown string, such as "Portrait" with a capital
                        // letter.
                        val mode = call.argument<String>("mode") ?: "unspecified"
                        activity.requestedOrientation = when (mode) {
                            "portrait" -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            "landscape" -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            "fullSensor" -> ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
                            else -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                        }
                        result.success(true)
                    } catch (e: Exception) {
                        result.success(false)
                    }
                }
                "moveTaskToBack" -> {
                    // Passing true moves the whole task to the back even when this activity is not
                    // the task's root. The call is not wrapped in try, unlike its neighbours.
                    activity.moveTaskToBack(true)
                    result.success(true)
                }
                "restoreQuietState" -> {
                    try {
                        EventAlarmReceiver.restoreQuietIfChangedByApp(activity.applicationContext)
                        result.success(true)
                    } catch (e: Exception) {
                        result.success(false)
                    }
                }
                "reconcileQuietAfterReschedule" -> {
                    try {
                        EventAlarmScheduler.finalizeReschedule(activity.applicationContext)
                        result.success(true)
                    } catch (e: Exception) {
                        result.success(false)
                    }
                }
                "checkExactAlarmPermission" -> {
                    try {
                        // Android 12+ 有专门的接口，低版本默认 true
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as android.app.AlarmManager
                            result.success(alarmManager.canScheduleExactAlarms())
                        } else {
                            result.success(true)
                        }
                    } catch (e: Exception) {
                        result.success(false)
                    }
                }
                "openExactAlarmSettings" -> {
                    try {
                        // Below API 31 there is no exact-alarm permission page, so the reply is
                        // false. This differs from checkExactAlarmPermission, which reports true
                        // on those versions.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            val intent = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM).apply {
                                data = Uri.parse("package:${activity.packageName}")
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            }
                            activity.startActivity(intent)
                            result.success(true)
                        } else {
                            result.success(false)
                        }
                    } catch (e: Exception) {
                        Log.e("MainActivity", "跳转闹钟设置失败", e)
                        // A failure here is reported as a SETTINGS_ERROR error carrying the
                        // exception message, not as false. Dart must therefore catch it as an
                        // error.
                        result.error("SETTINGS_ERROR", e.message, null)
                    }
                }
                "checkDndAccess" -> {
                    // 检查勿扰权限（只读，不跳转）
                    try {
                        val notificationManager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        result.success(notificationManager.isNotificationPolicyAccessGranted)
                    } catch (e: Exception) {
                        result.success(false)
                    }
                }
                "requestDndAccess" -> {
                    // 跳转到勿扰访问授权页面
                    try {
                        val intent = Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                        activity.startActivity(intent)
                        result.success(true)
                    } catch (e: Exception) {
                        result.success(false)
                    }
                }
                "enableDnd" -> {
                    // The return value of setDndModeWithFlag is passed straight through. There is
                    // no try, so an exception from it reaches the caller instead of becoming
                    // false.
                    result.success(EventAlarmReceiver.setDndModeWithFlag(activity.applicationContext, true))
                }
                "disableDnd" -> {
                    result.success(EventAlarmReceiver.setDndModeWithFlag(activity.applicationContext, false))
                }
                "isRingerControlRestricted" -> {
                    result.success(EventAlarmReceiver.isRingerControlRestricted())
                }
                "openNotificationSettings" -> {
                    try {
                        // 直接跳转到应用通知设置页面
                        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                                putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, activity.packageName)
                            }
                        } else {
                            Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                data = android.net.Uri.parse("package:${activity.packageName}")
                            }
                        }
                        // FLAG_ACTIVITY_NEW_TASK is added to whichever intent was chosen above. On
                        // API 26+ that is the app's notification settings page, found by package
                        // extra; below that it is the app details page, found by package URI.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        activity.startActivity(intent)
                        result.success(true)
                    } catch (e: Exception) {
                        // 备用方案：使用应用详情
                        try {
                            // This runs when building or starting the first intent throws, for
                            // example with ActivityNotFoundException when nothing handles the
                            // notification-settings action. The app details page is tried once
                            // more, and only if that also fails does the caller get
                            // SETTINGS_ERROR.
                            val fallbackIntent = Intent(
                                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                android.net.Uri.parse("package:${activity.packageName}")
                            ).apply {
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            activity.startActivity(fallbackIntent)
                            result.success(true)
                        } catch (e2: Exception) {
                            Log.e("MainActivity", "跳转通知设置失败", e2)
                            result.error("SETTINGS_ERROR", e2.message, null)
                        }
                    }
                }
                else -> result.notImplemented()
            }
        }
    }
}
