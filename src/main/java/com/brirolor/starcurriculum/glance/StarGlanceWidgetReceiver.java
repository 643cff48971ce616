/*
 * Shared base for the app's Glance widget receivers: each of the four lifecycle callbacks runs the
 * GlanceAppWidgetReceiver behaviour first, then hands the subclass's refresh target to
 * WidgetRefreshScheduler.INSTANCE. A Throwable from either step is caught and logged under TAG
 * with the target name instead of leaving the callback. Subclasses supply only the target and the
 * widget.
 */
package com.brirolor.starcurriculum.glance;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.glance.appwidget.GlanceAppWidgetReceiver;

/**
 * Glance 小组件 Receiver 的公共基类。
 *
 * <p>子类只需声明 {@link #getRefreshTarget()} 与 {@code getGlanceAppWidget()}，
 * 系统回调会委派给 {@link WidgetRefreshScheduler}，并统一捕获异常写入日志。
 */
public abstract class StarGlanceWidgetReceiver extends GlanceAppWidgetReceiver {

    @Deprecated
    public static final String TAG = "StarGlanceReceiver";

    public static final int $stable = GlanceAppWidgetReceiver.$stable;
    /**
     * 子类对应的刷新目标，交由 {@link WidgetRefreshScheduler} 处理。
     */
    public abstract WidgetRefreshScheduler.Target getRefreshTarget();

    @Override
    public void onEnabled(@NonNull Context context) {
        try {
            // Both steps share one try, so if the base handling throws, the scheduler is not
            // notified for that call.
            super.onEnabled(context);
            WidgetRefreshScheduler.INSTANCE.onEnabled(context, getRefreshTarget());
        } catch (Throwable t) {
            Log.e(TAG, getRefreshTarget().name() + " onEnabled 异常", t);
        }
    }

    @Override
    public void onUpdate(@NonNull Context context, @NonNull AppWidgetManager appWidgetManager, @NonNull int[] appWidgetIds) {
        try {
            super.onUpdate(context, appWidgetManager, appWidgetIds);
            WidgetRefreshScheduler.INSTANCE.onUpdate(context, getRefreshTarget());
        } catch (Throwable t) {
            Log.e(TAG, getRefreshTarget().name() + " onUpdate 异常", t);
        }
    }

    @Override
    public void onReceive(@NonNull Context context, @NonNull final Intent intent) {
        try {
            super.onReceive(context, intent);
            // AppWidgetProvider.onReceive dispatches the standard widget broadcasts to onUpdate,
            // onEnabled and onDisabled above, so such a broadcast reaches the scheduler through
            // that callback and again here as an action string, which may be null.
            WidgetRefreshScheduler.INSTANCE.handleAction(context, getRefreshTarget(), intent.getAction());
        } catch (Throwable t) {
            Log.e(TAG, getRefreshTarget().name() + " onReceive 异常", t);
        }
    }

    @Override
    public void onDisabled(@NonNull Context context) {
        try {
            super.onDisabled(context);
            WidgetRefreshScheduler.INSTANCE.onDisabled(context, getRefreshTarget());
        } catch (Throwable t) {
            Log.e(TAG, getRefreshTarget().name() + " onDisabled 异常", t);
        }
    }

    private static final Companion Companion = new Companion();
    public static final class Companion {
        private Companion(){}
    }
}
