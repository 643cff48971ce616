/*
 * Drives one automatic do-not-disturb rule owned by the app. activate creates or reuses the rule
 * with the requested interruption filter and switches its condition on, and deactivate switches it
 * off. The rule id, an active flag and the last filter live in a private SharedPreferences file,
 * and isActive reads only that flag, not the system state. ensureRule looks up the rule by the
 * stored id first, then by its condition URI among the app's rules, and adds a new one only when
 * both lookups fail, so repeated activations reuse one rule. shouldUse tells callers whether to
 * take this path, while activate and deactivate themselves only check for API 29.
 */
package com.brirolor.starcurriculum.receiver;

import android.app.AutomaticZenRule;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.service.notification.Condition;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirolor.starcurriculum.MainActivity;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;


/**
 * 自动静音 / 勿扰：AutomaticZenRule。
 *
 * 需要通知策略访问权限（{@link NotificationManager#isNotificationPolicyAccessGranted()}）。
 */
public final class EventZenRule {

    private static final String TAG = "EventZenRule";

    /**
     * All three keys share this file; activate, deactivate, isActive and ensureRule read or write
     * it.
     */
    private static final String PREFS = "event_alarm_registry";
    private static final String RULE_ID_KEY = "event_quiet_zen_rule_id";
    private static final String RULE_ACTIVE_KEY = "event_quiet_zen_rule_active";
    private static final String RULE_FILTER_KEY = "event_quiet_zen_rule_filter";

    /**
     * findOwnedRuleId recognizes the app's rule only by this URI, so with a different value a rule
     * whose stored id was lost would not be found, and a second rule would be added.
     */
    private static final Uri CONDITION_ID =
        Uri.parse("condition://com.brirolor.starcurriculum/event_quiet");

    /**
     * API level compared against SDK_INT here and in buildRule, where it selects the builder path.
     */
    private static final int ANDROID_15 = 35;

    public static final EventZenRule INSTANCE = new EventZenRule();

    private EventZenRule() {
    }

    /** 是否应当使用 ZenRule（Android 15+，或 Android 10+ 的 ColorOS 系设备）。 */
    public boolean shouldUse() {
        if (Build.VERSION.SDK_INT >= ANDROID_15) {
            return true;
        }
        // Android 10-14：仅 ColorOS 系设备使用，ZenRule API 29+ 可用
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && EventAlarmReceiver.Companion.isColorOsFamily();
    }

    /** 激活 ZenRule；filter 为规则的中断过滤级别。 */
    public boolean activate(@NonNull Context ctx, int filter) {
        // Below API 29 nothing is attempted and false is returned; shouldUse never selects those
        // versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return false;
        try {
            NotificationManager nm = notificationManager(ctx);
            if (nm == null) return false;
            // Checked before ensureRule, so no rule is added or updated without policy access.
            if (!nm.isNotificationPolicyAccessGranted()) {
                Log.w(TAG, "无勿扰访问权限，无法激活 ZenRule");
                return false;
            }
            // The rule must exist before its state can be set; a null id means adding the rule
            // produced no id.
            String id = ensureRule(ctx, nm, filter);
            if (id == null) return false;

            Condition condition = new Condition(CONDITION_ID, "上课中", Condition.STATE_TRUE);
            nm.setAutomaticZenRuleState(id, condition);
            // Preferences are written only after the state call returns, so an exception leaves
            // the active flag and the stored filter unchanged.
            ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(RULE_ACTIVE_KEY, true)
                .putInt(RULE_FILTER_KEY, filter)
                .apply();
            Log.d(TAG, "已激活 ZenRule id=" + id + " filter=" + filter);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "激活 ZenRule 失败: " + e.getMessage(), e);
            return false;
        }
    }

    /** 关闭 ZenRule。 */
    public boolean deactivate(@NonNull Context ctx) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return false;
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(RULE_ID_KEY, null);
        boolean active = prefs.getBoolean(RULE_ACTIVE_KEY, false);
        // With no stored id the call returns false unless the flag says active; in that case it
        // skips the system call, clears the flag and returns true.
        if (id == null || id.isEmpty()) {
            if (!active) return false;
        }
        try {
            NotificationManager nm = notificationManager(ctx);
            // Without policy access the system rule is left as it is, but the flag is still
            // cleared below.
            if (nm != null && id != null && !id.isEmpty()
                    && nm.isNotificationPolicyAccessGranted()) {
                Condition condition = new Condition(CONDITION_ID, "已结束", Condition.STATE_FALSE);
                nm.setAutomaticZenRuleState(id, condition);
            }
            prefs.edit().putBoolean(RULE_ACTIVE_KEY, false).apply();
            Log.d(TAG, "已关闭 ZenRule id=" + id);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "关闭 ZenRule 失败: " + e.getMessage(), e);
            // The flag is cleared on failure too, so isActive does not keep reporting a rule that
            // may no longer be on.
            prefs.edit().putBoolean(RULE_ACTIVE_KEY, false).apply();
            return false;
        }
    }

    /**
     * Reads the stored flag only; a rule switched off from system settings is not reflected here.
     */
    public boolean isActive(@NonNull Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getBoolean(RULE_ACTIVE_KEY, false);
    }

    @Nullable
    private NotificationManager notificationManager(@NonNull Context ctx) {
        Object svc = ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        return svc instanceof NotificationManager ? (NotificationManager) svc : null;
    }

    @Nullable
    private String ensureRule(@NonNull Context ctx, @NonNull NotificationManager nm, int filter) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String existingId = prefs.getString(RULE_ID_KEY, null);
        // A stored id is used only while the system still has that rule. For example, after the
        // rule is deleted in settings, the search by condition URI runs instead.
        String id = (existingId != null && nm.getAutomaticZenRule(existingId) != null)
            ? existingId
            : findOwnedRuleId(nm);

        AutomaticZenRule rule = buildRule(ctx, filter);
        if (id != null) {
            AutomaticZenRule existing = nm.getAutomaticZenRule(id);
            // The rule is rewritten only when the filter, the name or the enabled state differ.
            // Because the name depends on the filter, switching from INTERRUPTION_FILTER_PRIORITY
            // to another filter changes both.
            if (existing == null || existing.getInterruptionFilter() != filter
                    || !Intrinsics.areEqual(existing.getName(), rule.getName())
                    || !existing.isEnabled()) {
                nm.updateAutomaticZenRule(id, rule);
            }
            // Storing an id that was recovered by search lets the next call take the direct
            // lookup.
            if (!Intrinsics.areEqual(existingId, id)) {
                prefs.edit().putString(RULE_ID_KEY, id).apply();
            }
            return id;
        }

        // A new rule is added, and its id is stored only when the system returned one.
        String added = nm.addAutomaticZenRule(rule);
        if (added != null) {
            prefs.edit().putString(RULE_ID_KEY, added).apply();
        }
        return added;
    }

    @NonNull
    private AutomaticZenRule buildRule(@NonNull Context ctx, int filter) {
        // Only INTERRUPTION_FILTER_PRIORITY gets the first name; every other filter value gets the
        // second.
        String name = filter == NotificationManager.INTERRUPTION_FILTER_PRIORITY
            ? "星链课表自动勿扰"
            : "星链课表自动静音";
        ComponentName configActivity = new ComponentName(ctx, MainActivity.class);

        // API 35 and later use the builder; earlier versions use the seven-argument constructor
        // with no owner and no ZenPolicy.
        if (Build.VERSION.SDK_INT >= ANDROID_15) {
            // API 35+
            return new AutomaticZenRule.Builder(name, CONDITION_ID)
                .setInterruptionFilter(filter)
                .setConfigurationActivity(configActivity)
                .setType(AutomaticZenRule.TYPE_OTHER)
                .setTriggerDescription("上课或日程期间自动开启，结束后关闭")
                .setEnabled(true)
                .build();
        }
        // API 29~34
        //noinspection deprecation
        return new AutomaticZenRule(name, null, configActivity, CONDITION_ID, null, filter, true);
    }

    @Nullable
    private String findOwnedRuleId(@NonNull NotificationManager nm) {
        try {
            // Returns the key of the first rule whose condition URI matches. Any exception yields
            // null, which makes ensureRule add a new rule.
            Map<String, AutomaticZenRule> all = nm.getAutomaticZenRules();
            if (all == null) return null;
            for (Map.Entry<String, AutomaticZenRule> entry : all.entrySet()) {
                AutomaticZenRule rule = entry.getValue();
                if (rule != null && Intrinsics.areEqual(rule.getConditionId(), CONDITION_ID)) {
                    return entry.getKey();
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
