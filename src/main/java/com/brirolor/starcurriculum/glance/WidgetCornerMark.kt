/*
 * Draws translucent quarter-circle corner marks on course cells in Glance widgets: an alpha color
 * is chosen from strength, night mode and scale, and note and conflict images go in the bottom
 * corners. Each bitmap is drawn once per kind and color and then reused from a file-level map.
 */
package com.brirolor.starcurriculum.glance

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.size

/** 课程卡格子底角的角标:备注在左下角,冲突在右下角 */
@Composable
internal fun CourseCornerMarks(showNote: Boolean, showConflict: Boolean, strong: Boolean, scale: Float = 1f) {
    // Returns before reading the configuration when no mark is requested, so nothing is composed.
    if (!showNote && !showConflict) return
    val night = (LocalContext.current.resources.configuration.uiMode and
        Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    val argb = markArgb(strong, night, scale)
    if (showNote) {
        Box(GlanceModifier.fillMaxSize(), contentAlignment = Alignment.BottomStart) {
            Image(
                provider = markProvider(CornerMarkKind.NOTE, argb),
                contentDescription = "备注",
                modifier = GlanceModifier.size(10.dp),
            )
        }
    }
    if (showConflict) {
        Box(GlanceModifier.fillMaxSize(), contentAlignment = Alignment.BottomEnd) {
            Image(
                provider = markProvider(CornerMarkKind.CONFLICT, argb),
                contentDescription = "冲突",
                modifier = GlanceModifier.size(10.dp),
            )
        }
    }
}

/** 格色:strong 格为白色且更不透明;否则深色模式白色、浅色模式黑色 */
private fun markArgb(strong: Boolean, night: Boolean, scale: Float): Int {
    // Scale is clamped to 0.4..1, so strong at scale 1 gives alpha int(0.48*255)=122, and at scale
    // 0.2 it acts as 0.4, giving 48.
    val p = scale.coerceIn(0.4f, 1f)
    return when {
        // Alpha is floored at 1, so the mark never becomes fully transparent.
        strong -> Color.argb((p * 0.48f * 255f).toInt().coerceIn(1, 255), 255, 255, 255)
        night -> Color.argb((p * 0.32f * 255f).toInt().coerceIn(1, 255), 255, 255, 255)
        else -> Color.argb((p * 0.16f * 255f).toInt().coerceIn(1, 255), 0, 0, 0)
    }
}

/** 按 (kind, color) 缓存 ImageProvider,每种位图只建一次 */
private val markProviders = LinkedHashMap<Long, ImageProvider>()

private fun markProvider(kind: CornerMarkKind, argb: Int): ImageProvider =
    markProviders.getOrPut((kind.ordinal.toLong() shl 32) or (argb.toLong() and 0xFFFFFFFFL)) {
        ImageProvider(quarterFanBitmap(kind, argb))
    }

/** 四分之一圆扇。NOTE 圆心在左下角 (0,h);CONFLICT 圆心在右下角 (w,h) */
private fun quarterFanBitmap(kind: CornerMarkKind, argb: Int, size: Int = 40): Bitmap {
    // Drawn at 40 px and scaled by the Image's 10.dp size.
    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = argb
        style = Paint.Style.FILL
    }
    val w = size.toFloat()
    val path = Path().apply {
        when (kind) {
            CornerMarkKind.NOTE -> {
                moveTo(0f, w); lineTo(w, w)
                // The oval is centered at (0,w) with radius w; sweeping -90° from 0° runs from
                // (w,w) up to the top-left (0,0).
                arcTo(RectF(-w, 0f, w, w * 2), 0f, -90f, false)
            }
            CornerMarkKind.CONFLICT -> {
                moveTo(w, w); lineTo(0f, w)
                // The oval is centered at (w,w); sweeping 90° from 180° runs from (0,w) to the
                // top-right (w,0).
                arcTo(RectF(0f, 0f, w * 2, w * 2), 180f, 90f, false)
            }
        }
        close()
    }
    canvas.drawPath(path, paint)
    return bitmap
}
