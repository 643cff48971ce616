/*
 * Works out which phone-maker family the device belongs to from Build.MANUFACTURER and
 * Build.BRAND, then supplies matching setup text and tries to open that maker's startup-management
 * screen. toMap pairs the detectFamily result with the Copy from copyFor and returns them as plain
 * map values. openStartupSettings walks the ordered intents from startupIntents, trying each
 * through launch until one opens. No state is kept: every call reads the Build fields again.
 */
package com.brirolor.starcurriculum.receiver

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log

/**
 * 国产 ROM 在应用详情页之外，还把「自启动」放在厂商深层页面。
 */
object OemReminderGuide {
    private const val TAG = "OemReminderGuide"

    /**
     * One block of guidance text for a family; hasStartupPage is only set by copyFor and passed on
     * through toMap.
     */
    data class Copy(
        val title: String,
        val summary: String,
        val steps: List<String>,
        val hasStartupPage: Boolean,
    )

    /** 按品牌细分 ColorOS 系列。 */
    fun widgetFamily(): String {
        /**
         * Unlike detectFamily, this splits the ColorOS group into oneplus, realme and oppo, and
         * keeps honor apart from huawei. A device whose brand contains "honor" gives "honor" here
         * but "huawei" from detectFamily.
         */
        if (EventAlarmReceiver.isColorOsFamily()) {
            return when {
                matches("oneplus") -> "oneplus"
                matches("realme") -> "realme"
                else -> "oppo"
            }
        }
        /**
         * The first matching branch wins, so the order of these checks decides the result when
         * several keys could match.
         */
        return when {
            matches("xiaomi", "redmi", "poco", "blackshark") -> "xiaomi"
            matches("vivo", "iqoo") -> "vivo"
            matches("honor") -> "honor"
            matches("huawei") -> "huawei"
            matches("samsung") -> "samsung"
            else -> "other"
        }
    }

    /**
     * The returned strings must match the branch keys in copyFor and startupIntents; any other
     * value falls through to their else paths.
     */
    fun detectFamily(): String =
        when {
            EventAlarmReceiver.isColorOsFamily() -> "coloros"
            matches("xiaomi", "redmi", "poco", "blackshark") -> "xiaomi"
            matches("vivo", "iqoo") -> "vivo"
            matches("huawei", "honor") -> "huawei"
            matches("samsung") -> "samsung"
            else -> "other"
        }

    /**
     * The package: URI names this app's own package, so the system settings page for this app
     * opens; the result is false when launch fails.
     */
    fun openAppDetails(context: Context): Boolean =
        launch(
            context,
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${context.packageName}")),
        )

    /**
     * The first intent that opens wins. startupIntents already ends with the app-details intent,
     * so this fallback retries app details only after that last attempt has also failed.
     */
    fun openStartupSettings(context: Context): Boolean {
        for (intent in startupIntents(context)) {
            if (launch(context, intent)) return true
        }
        Log.w(TAG, "厂商启动管理页无法打开，回退应用详情")
        return openAppDetails(context)
    }

    /**
     * steps is copied into a new ArrayList, so the map holds a java.util.ArrayList instead of the
     * list built by listOf.
     */
    fun toMap(): Map<String, Any> {
        val family = detectFamily()
        val c = copyFor(family)
        return hashMapOf(
            "family" to family,
            "title" to c.title,
            "summary" to c.summary,
            "steps" to ArrayList(c.steps),
            "hasStartupPage" to c.hasStartupPage,
        )
    }

    /**
     * Any family string without its own branch, including "other", reaches the else branch.
     */
    private fun copyFor(family: String): Copy =
        when (family) {
            "xiaomi" ->
                Copy(
                    title = "后台运行设置",
                    summary = "小米 / 红米：省电策略需设为无限制，并打开自启动",
                    steps =
                        listOf(
                            "自启动：允许",
                            "省电策略：无限制",
                            "锁屏清理：不要清掉星链课表",
                            "闹钟与提醒：允许",
                            "自动降噪（模式访问权限）：自动静音/勿扰需要",
                        ),
                    hasStartupPage = true,
                )
            "vivo" ->
                Copy(
                    title = "后台运行设置",
                    summary = "vivo / iQOO：请在 i 管家或应用启动管理里允许后台拉起",
                    steps =
                        listOf(
                            "自启动：允许",
                            "后台高耗电 / 允许后台活动：打开",
                            "i 管家里不要对星链课表做省电限制",
                            "闹钟与提醒：允许",
                            "自动降噪（模式访问权限）：自动静音/勿扰需要",
                        ),
                    hasStartupPage = true,
                )
            "huawei" ->
                Copy(
                    title = "后台运行设置",
                    summary = "华为 / 荣耀：应用启动管理改成手动管理并全部允许",
                    steps =
                        listOf(
                            "应用启动管理：手动管理",
                            "自启动、关联启动、后台活动：全部允许",
                            "电池优化：不优化",
                            "闹钟与提醒：允许",
                            "自动降噪（模式访问权限）：自动静音/勿扰需要",
                        ),
                    hasStartupPage = true,
                )
            "coloros" ->
                Copy(
                    title = "后台运行设置",
                    summary = "一加 / OPPO / realme：锁后台和高耗电不够，还要开自启动和关联启动",
                    steps =
                        listOf(
                            "自启动：允许",
                            "关联启动：允许（进程被回收后，系统闹钟才能把 App 拉起来）",
                            "应用速冻 / 睡眠待机优化：关闭",
                            "电池：允许后台高耗电或不优化",
                            "闹钟与提醒：允许",
                            "自动降噪（模式访问权限）：自动静音/勿扰需要",
                        ),
                    hasStartupPage = true,
                )
            "samsung" ->
                Copy(
                    title = "准时提醒设置",
                    summary = "三星一般不用自启动页，请确认闹钟与提醒、勿扰权限",
                    steps =
                        listOf(
                            "闹钟与提醒：允许",
                            "自动降噪（模式访问权限）：自动静音/勿扰需要",
                            "如仍不准时：电池将本应用设为不受限制",
                        ),
                    hasStartupPage = false,
                )
            else ->
                if (EventAlarmReceiver.needsAlarmClockForControlAlarms()) {
                    // Chosen when EventAlarmReceiver.needsAlarmClockForControlAlarms() is true. It
                    // gives generic autostart and battery advice and sets hasStartupPage to true,
                    // even though startupIntents has no vendor entries for "other".
                    Copy(
                        title = "后台运行设置",
                        summary = "部分系统会在后台拦住闹钟，请允许自启动并不限制电池",
                        steps =
                            listOf(
                                "允许自启动和后台运行",
                                "电池优化：不限制本应用",
                                "闹钟与提醒：允许",
                                "自动降噪（模式访问权限）：自动静音/勿扰需要",
                            ),
                        hasStartupPage = true,
                    )
                } else {
                    // Covers "other" devices where that check is false: only the alarm and
                    // mode-access steps, with no startup page.
                    Copy(
                        title = "准时提醒设置",
                        summary = "请允许闹钟与提醒；自动静音还需模式访问权限",
                        steps =
                            listOf(
                                "闹钟与提醒：允许",
                                "自动降噪（模式访问权限）：自动静音/勿扰需要",
                            ),
                        hasStartupPage = false,
                    )
                }
        }

    /**
     * List order is the order in which launches are tried. Vendor activities come first, and the
     * app-details intent is always last. For "other" the list holds only that final intent.
     */
    private fun startupIntents(context: Context): List<Intent> {
        // Captured before the loop because the loop's destructured pkg hides this name inside the
        // loop body.
        val pkg = context.packageName
        val candidates = mutableListOf<Pair<String, String>>()
        when (detectFamily()) {
            "xiaomi" -> {
                candidates += "com.miui.securitycenter" to
                    "com.miui.permcenter.autostart.AutoStartManagementActivity"
                candidates += "com.miui.securitycenter" to
                    "com.miui.powercenter.PowerSettings"
            }
            "vivo" -> {
                candidates += "com.vivo.permissionmanager" to
                    "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"
                candidates += "com.iqoo.secure" to
                    "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"
                candidates += "com.iqoo.secure" to
                    "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"
            }
            "huawei" -> {
                candidates += "com.huawei.systemmanager" to
                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
                candidates += "com.huawei.systemmanager" to
                    "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity"
                candidates += "com.hihonor.systemmanager" to
                    "com.hihonor.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
            }
            "coloros" -> {
                candidates += "com.oplus.safecenter" to
                    "com.oplus.safecenter.startupapp.StartupAppListActivity"
                candidates += "com.oplus.safecenter" to
                    "com.oplus.safecenter.permission.startup.StartupAppListActivity"
                candidates += "com.coloros.safecenter" to
                    "com.coloros.safecenter.startupapp.StartupAppListActivity"
                candidates += "com.coloros.safecenter" to
                    "com.coloros.privacypermissionsentry.PermissionTopActivity"
                candidates += "com.oppo.safe" to
                    "com.oppo.safe.permission.startup.StartupAppListActivity"
                candidates += "com.oplus.battery" to
                    "com.oplus.powermanager.fuelgaue.PowerUsageModelActivity"
            }
        }
        return buildList {
            // Inside this loop, pkg is the vendor's package from the pair, not this app's package.
            for ((pkg, cls) in candidates) {
                add(Intent().setComponent(ComponentName(pkg, cls)))
            }
            // This is outside the loop, so pkg is this app's package again, taken from
            // context.packageName.
            add(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$pkg")))
        }
    }

    private fun launch(
        context: Context,
        intent: Intent,
    ): Boolean =
        try {
            // The flag is added to the caller's Intent object itself. A new task is needed because
            // the Context passed in may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Starting a component that is missing or not exported throws an exception. The catch
            // turns that into false, so openStartupSettings moves on to the next candidate.
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            // Explicit candidates log their component; the settings intents have no component, so
            // their action is logged instead.
            Log.d(TAG, "无法打开 ${intent.component ?: intent.action}: ${e.message}")
            false
        }

    /**
     * Matching is by substring after lowercasing both fields, so any key found in either the maker
     * or the brand counts. For example, brand "Redmi" becomes "redmi" and matches the xiaomi
     * group.
     */
    private fun matches(vararg keys: String): Boolean {
        val m = Build.MANUFACTURER.lowercase()
        val b = Build.BRAND.lowercase()
        return keys.any { m.contains(it) || b.contains(it) }
    }
}
