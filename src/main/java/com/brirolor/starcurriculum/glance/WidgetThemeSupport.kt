/*
 * Builds the theming pieces shared by the Glance home-screen widgets: fixed day/night palettes,
 * ColorProvider helpers that fold a user opacity into alpha, the list background and the
 * time-column cell. Theme settings arrive as JSON, and parseWidgetThemeConfig turns them into a
 * WidgetThemeConfig with defaults. ThemedListWidgetBackground reads that config's wallpaper fields
 * to pick a solid colour, a decoded image or the default fill. Host brand checks, read once from
 * Build fields, decide whether list items get a width filler and whether the time cell uses Glance
 * Text or a RemoteViews TextView. Stored data comes from the "HomeWidgetPreferences" shared
 * preferences, and read failures become null.
 */
package com.brirolor.starcurriculum.glance

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Log
import android.util.TypedValue
import android.widget.RemoteViews
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.appwidget.AndroidRemoteViews
import androidx.glance.background
import androidx.glance.color.ColorProvider
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.ContentScale
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.brirolor.starcurriculum.R
import org.json.JSONObject
import es.antonborri.home_widget.HomeWidgetGlanceState
import unnamed.ComposerImpl
import java.io.File
import java.util.Locale
import kotlin.math.abs

/**
 * Base time-column width at scale 1; WidgetTimeCell multiplies it by the scale, so a scale of 1.5
 * gives a 60 dp column.
 */
const val WIDGET_TIME_COLUMN_WIDTH_DP = 40f

/**
 * Width of the zero-height Spacer that ListItemWidthFiller emits on Xiaomi and Honor hosts.
 */
private const val LIST_ITEM_FILLER_WIDTH_DP = 4000
private const val WIDGET_THEME_TAG = "WidgetTheme"

@get:JvmName("getWIDGET_FILL_DAY") val WIDGET_FILL_DAY = Color(0xFFF0F2F4)
@get:JvmName("getWIDGET_FILL_NIGHT") val WIDGET_FILL_NIGHT = Color(0xFF2A2E32)
/**
 * Each palette entry has a day and a night variant, which callers pair in ColorProvider(day,
 * night) with alpha applied through copy.
 */
val WIDGET_INK_DAY = Color(0xFF424242)
val WIDGET_INK_NIGHT = Color(0xFFE8E8E8)
val WIDGET_MUTED_DAY = Color(0xFF616161)
val WIDGET_MUTED_NIGHT = Color(0xFFBDBDBD)
val WIDGET_ACCENT_DAY = Color(0xFF3D8BE4)
val WIDGET_ACCENT_NIGHT = Color(0xFF64B5F6)

/**
 * Lowercase substrings that matchesWidgetHostBrand checks against both Build.MANUFACTURER and
 * Build.BRAND.
 */
private val XIAOMI_WIDGET_HOST_MARKERS = setOf("xiaomi", "redmi", "poco", "blackshark")
private val HONOR_WIDGET_HOST_MARKERS = setOf("honor", "huawei")

/**
 * Computed without locking. The Build fields are constant, so a racing second initialisation
 * gives the same result.
 */
val isXiaomiWidgetHost by lazy(LazyThreadSafetyMode.PUBLICATION) {
    matchesWidgetHostBrand(XIAOMI_WIDGET_HOST_MARKERS)
}

/**
 * This is not exclusive of isXiaomiWidgetHost: a device whose Build fields contain markers from
 * both sets makes both flags true.
 */
val isHonorWidgetHost by lazy(LazyThreadSafetyMode.PUBLICATION) {
    matchesWidgetHostBrand(HONOR_WIDGET_HOST_MARKERS)
}

/**
 * The getter is evaluated on each read, but both operands are cached lazies, so only the first
 * read touches Build.
 */
private val needsListItemWidthFiller: Boolean
    get() = isXiaomiWidgetHost || isHonorWidgetHost

/**
 * Substring matching after lowercasing with Locale.ROOT lets mixed-case values match, without
 * locale-specific case rules such as the Turkish dotted i.
 */
private fun matchesWidgetHostBrand(markers: Set<String>): Boolean {
    val manufacturer = android.os.Build.MANUFACTURER.lowercase(Locale.ROOT)
    val brand = android.os.Build.BRAND.lowercase(Locale.ROOT)
    return markers.any { marker -> manufacturer.contains(marker) || brand.contains(marker) }
}

/** 小米/鸿蒙宿主上用固定宽度、零高度的 Spacer 撑开列表项宽度；其他宿主不输出任何内容。 */
@Composable
fun ListItemWidthFiller() {
    if (!needsListItemWidthFiller) return
    Spacer(
        modifier = GlanceModifier
            .width(LIST_ITEM_FILLER_WIDTH_DP.dp)
            .height(0.dp)
    )
}

/**
 * Fallback used for wallpaper type 0, for unknown types and for failed image decodes;
 * headerBgOpacity doubles as the fill opacity here.
 */
@Composable
private fun DefaultListBackground(config: WidgetThemeConfig?) {
    // A null config gives opacity 1, which widgetFillOpacity leaves unchanged; the parsed default
    // of 0.45 is remapped to 0.62.
    val headerOpacity = widgetFillOpacity(config?.headerBgOpacity?.toFloat() ?: 1f)
    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(
                ColorProvider(
                    day = WIDGET_FILL_DAY.copy(alpha = headerOpacity),
                    night = WIDGET_FILL_NIGHT.copy(alpha = headerOpacity)
                )
            )
    ) {
        ListItemWidthFiller()
    }
}

/**
 * 课程表主卡片背景：wallpaperType 1 为纯色，2 为图片壁纸（解码失败时退回默认底色），其他为默认底色。
 */
@Composable
fun ThemedListWidgetBackground(config: WidgetThemeConfig?) {
    // A null config counts as type 0 and falls to the else branch.
    when (config?.wallpaperType ?: 0) {
        1 -> {
            // Uses the same fallback string as parseWidgetThemeConfig; if the string cannot be
            // parsed, parseThemeColor returns WIDGET_ACCENT_DAY instead.
            val rawColor = config?.wallpaperColor ?: "FF2196F3"
            val color = parseThemeColor(rawColor)
            // Opacity is applied unclamped, so 0.4 gives alpha 0.4, and the same colour is used
            // for both day and night.
            val opacity = (config?.wallpaperOpacity ?: 0.4).toFloat()
            Box(
                modifier = GlanceModifier
                    .fillMaxSize()
                    .background(ColorProvider(color.copy(alpha = opacity)))
            ) {
                ListItemWidthFiller()
            }
        }

        2 -> {
            val context = LocalContext.current
            val wallpaperPath = config?.wallpaperPath.orEmpty()
            // An empty path, a missing file, unreadable bounds or a decode exception all yield
            // null, and the branch then draws the default background.
            val bitmap = decodeWidgetWallpaper(context, wallpaperPath)
            if (bitmap != null) {
                val darkness = (config?.wallpaperDarkness ?: 0.0).toFloat()
                Box(modifier = GlanceModifier.fillMaxSize()) {
                    Image(
                        provider = ImageProvider(bitmap),
                        contentDescription = "壁纸",
                        modifier = GlanceModifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                    // 壁纸变暗：叠一层按 darkness 透明度的黑色
                    if (darkness > 0f) {
                        Box(
                            modifier = GlanceModifier
                                .fillMaxSize()
                                .background(ColorProvider(Color.Black.copy(alpha = darkness)))
                        ) {
                            ListItemWidthFiller()
                        }
                    } else {
                        // Every branch of this function emits exactly one ListItemWidthFiller,
                        // whether or not the dark overlay is drawn.
                        ListItemWidthFiller()
                    }
                }
            } else {
                DefaultListBackground(config)
            }
        }

        else -> DefaultListBackground(config)
    }
}

/**
 * Centres one time label over a zero-height Spacer, so the cell is at least timeColumnWidthDp wide
 * whatever the text length. On Xiaomi hosts it draws Glance Text at 13 sp times scale. Elsewhere
 * it sets the same text, size and colour on R.layout.widget_time_cell through RemoteViews.
 */
@Composable
fun WidgetTimeCell(
    text: String,
    color: ColorProvider,
    scale: Float,
    timeColumnWidthDp: Dp = (WIDGET_TIME_COLUMN_WIDTH_DP * scale).dp
) {
    Box(
        contentAlignment = Alignment.Center
    ) {
        Spacer(
            modifier = GlanceModifier
                .width(timeColumnWidthDp)
                .height(0.dp)
        )
        if (isXiaomiWidgetHost) {
            val fontSize = (13f * scale).sp
            Text(
                text = text,
                style = TextStyle(
                    color = color,
                    fontSize = fontSize,
                    fontWeight = FontWeight.Bold
                ),
                maxLines = 1
            )
        } else {
            // 其他宿主用自带布局的 TextView；API 31+ 按日间/夜间分别设置文字色
            val context = LocalContext.current
            val views = RemoteViews(context.packageName, R.layout.widget_time_cell)
            views.setTextViewText(R.id.time_cell_text, text)
            views.setTextViewTextSize(R.id.time_cell_text, TypedValue.COMPLEX_UNIT_SP, (13f * scale))
            // setColorInt with separate day and night values exists from API 31, so the
            // ColorProvider is resolved under forced light and forced dark configurations. Older
            // APIs get one colour, resolved for the context's current mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                views.setColorInt(
                    R.id.time_cell_text,
                    "setTextColor",
                    color.getColor(context.withNightMode(false)).toArgb(),
                    color.getColor(context.withNightMode(true)).toArgb()
                )
            } else {
                views.setTextColor(R.id.time_cell_text, color.getColor(context).toArgb())
            }
            AndroidRemoteViews(remoteViews = views)
        }
    }
}

/**
 * Copies the configuration and replaces only the night bits of uiMode, keeping the type bits; for
 * example, NIGHT_YES|TYPE_NORMAL with night=false becomes NIGHT_NO|TYPE_NORMAL.
 */
private fun Context.withNightMode(night: Boolean): Context {
    val configuration = Configuration(resources.configuration)
    configuration.uiMode = (if (night) Configuration.UI_MODE_NIGHT_YES else Configuration.UI_MODE_NIGHT_NO) or
        (configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv())
    return createConfigurationContext(configuration)
}

/**
 * Returns null only for a null object, and every missing key falls back to the default shown.
 * Numbers are read with optDouble, so a non-numeric value gives the default instead of throwing.
 * courseColors keeps one entry per array index in order, and a missing array gives an empty list.
 */
fun parseWidgetThemeConfig(theme: JSONObject?): WidgetThemeConfig? {
    if (theme == null) return null
    val colors = theme.optJSONArray("courseColors")
    val colorList = mutableListOf<String>()
    if (colors != null) {
        for (i in 0 until colors.length()) {
            colorList.add(colors.optString(i, "FF2196F3"))
        }
    }
    return WidgetThemeConfig(
        headerBgOpacity = theme.optDouble("headerBgOpacity", 0.45),
        headerContentOpacity = theme.optDouble("headerContentOpacity", 1.0),
        weekBarBgOpacity = theme.optDouble("weekBarBgOpacity", 0.2),
        weekBarContentOpacity = theme.optDouble("weekBarContentOpacity", 1.0),
        timeBarBgOpacity = theme.optDouble("timeBarBgOpacity", 0.2),
        timeBarContentOpacity = theme.optDouble("timeBarContentOpacity", 1.0),
        cellBgOpacity = theme.optDouble("cellBgOpacity", 0.9),
        cellContentOpacity = theme.optDouble("cellContentOpacity", 1.0),
        courseColors = colorList,
        overrideExistingColors = theme.optBoolean("overrideExistingColors", false),
        wallpaperType = theme.optInt("wallpaperType", 0),
        wallpaperPath = theme.optString("wallpaperPath", ""),
        wallpaperBlurLevel = theme.optDouble("wallpaperBlurLevel", 0.0),
        wallpaperDarkness = theme.optDouble("wallpaperDarkness", 0.0),
        wallpaperColor = theme.optString("wallpaperColor", "FF2196F3"),
        wallpaperOpacity = theme.optDouble("wallpaperOpacity", 0.4),
        cornerRadius = theme.optDouble("cornerRadius", 4.0),
        enableTextAutoContrast = theme.optBoolean("enableTextAutoContrast", true),
        contentAlignment = theme.optString("contentAlignment", "center"),
        cellHeight = theme.optDouble("cellHeight", 60.0),
        fontScale = theme.optDouble("fontScale", 1.0),
        hideFinishedCourses = theme.optBoolean("hideFinishedCourses", false)
    )
}

/** 列表/卡片外缘的不透明度；isColorWallpaper 时再乘 0.9，且不低于 0.68。 */
fun listCardOpacity(contentOpacity: Float, isColorWallpaper: Boolean = false): Float {
    // Zero or negative opacity hides the card outright.
    if (contentOpacity <= 0f) return 0f
    // 默认 100 → 0.9，90 → 0.88
    val base = when {
        // Values within 0.02 of the defaults snap to fixed numbers, and anything else is clamped
        // to 0.62..1; for example, 0.5 becomes 0.62.
        abs(contentOpacity - 1f) < 0.02f -> 0.9f
        abs(contentOpacity - 0.9f) < 0.02f -> 0.88f
        else -> contentOpacity.coerceIn(0.62f, 1f)
    }
    // Colour wallpapers dim the base by 10% with a floor of 0.68; for example, 1.0 → 0.9 → 0.81,
    // while 0.62 → 0.558 → 0.68.
    if (isColorWallpaper) {
        val colored = base * 0.9f
        return if (colored < 0.68f) 0.68f else colored
    }
    return base
}

/**
 * 列表外框板框色（已含统一透明度）。
 */
fun listCardPlate(isColorWallpaper: Boolean, contentOpacity: Float): ColorProvider {
    // The alpha comes from listCardOpacity with the same flag, so isColorWallpaper changes both
    // the plate colour and its transparency.
    val alpha = listCardOpacity(contentOpacity, isColorWallpaper)
    return if (isColorWallpaper) {
        ColorProvider(
            day = Color(0xFFE6E8EB).copy(alpha = alpha),
            night = Color(0xFF3A3E42).copy(alpha = alpha)
        )
    } else {
        ColorProvider(
            day = Color(0xFFF4F6F8).copy(alpha = alpha),
            night = Color(0xFF34383C).copy(alpha = alpha)
        )
    }
}

/** 表头字色，透明度直接取内容不透明度。 */
fun widgetChromeInk(contentOpacity: Float, secondary: Boolean = false): ColorProvider {
    return if (secondary) {
        ColorProvider(
            day = WIDGET_MUTED_DAY.copy(alpha = contentOpacity),
            night = WIDGET_MUTED_NIGHT.copy(alpha = contentOpacity)
        )
    } else {
        ColorProvider(
            day = WIDGET_INK_DAY.copy(alpha = contentOpacity),
            night = WIDGET_INK_NIGHT.copy(alpha = contentOpacity)
        )
    }
}

/**
 * The idle week hint reuses the muted secondary chrome ink.
 */
fun weekHintIdle(contentOpacity: Float): ColorProvider =
    widgetChromeInk(contentOpacity, true)

/**
 * The alpha is unclamped, like the chrome inks, but with its own day/night pair.
 */
fun weekHintSoon(contentOpacity: Float): ColorProvider = ColorProvider(
    day = Color(0xFFD9773A).copy(alpha = contentOpacity),
    night = Color(0xFFE8A86A).copy(alpha = contentOpacity)
)

fun widgetAccent(contentOpacity: Float = 1f): ColorProvider = ColorProvider(
    day = WIDGET_ACCENT_DAY.copy(alpha = contentOpacity),
    night = WIDGET_ACCENT_NIGHT.copy(alpha = contentOpacity)
)

/** 课表卡片文字色，透明度限制在 0.55..1。 */
fun listCardInk(
    isLightTheme: Boolean,
    contentOpacity: Float,
    secondary: Boolean = false
): ColorProvider {
    // The alpha is clamped, so 0.3 becomes 0.55 and 1.2 becomes 1.
    val a = contentOpacity.coerceIn(0.55f, 1f)
    // isLightTheme picks one of two palettes, and each still carries day and night colours that
    // the host's night mode chooses between.
    return if (isLightTheme) {
        if (secondary) {
            ColorProvider(
                day = Color(0xFF5A6168).copy(alpha = a),
                night = Color(0xFFB8BEC4).copy(alpha = a)
            )
        } else {
            ColorProvider(
                day = Color(0xFF3E444A).copy(alpha = a),
                night = Color(0xFFD8DCE0).copy(alpha = a)
            )
        }
    } else if (secondary) {
        ColorProvider(
            day = Color(0xFF4A5056).copy(alpha = a),
            night = Color(0xFFC8CDD2).copy(alpha = a)
        )
    } else {
        ColorProvider(
            day = Color(0xFF1A1D21).copy(alpha = a),
            night = Color(0xFFF3F4F6).copy(alpha = a)
        )
    }
}

/**
 * Branch order matters: values of 0 or below are caught first, then values within 0.02 of 0.45 map
 * to 0.62. The third branch only catches small positives, so the result is never below 0.004; for
 * example, 0.001 → 0.004, 0.46 → 0.62 and 0.7 → 0.7.
 */
fun widgetFillOpacity(bgOpacity: Float): Float = when {
    bgOpacity <= 0f -> 0.004f
    abs(bgOpacity - 0.45f) < 0.02f -> 0.62f
    bgOpacity < 0.004f -> 0.004f
    else -> bgOpacity
}

/**
 * Prefers the app-wide "HomeWidgetPreferences" value when it is non-empty, and otherwise falls
 * back to the widget's own Glance state preferences. Any exception from either lookup returns
 * null.
 */
fun glanceWidgetJson(context: Context, widget: HomeWidgetGlanceState, key: String): String? =
    try {
        context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE)
            .getString(key, null)
            ?.takeIf { it.isNotEmpty() }
            ?: widget.preferences.getString(key, null)
    } catch (e: Exception) {
        null
    }

/**
 * Builds section→time maps from the timeSlots array of the stored week_courses_data JSON. Sections
 * of 0 or below are skipped, empty times are left out of their map, and a later slot for the same
 * section overwrites an earlier one. For example, {section:1, startTime:"08:00", endTime:""} gives
 * starts {1="08:00"} and empty ends, which is still non-null.
 */
internal fun loadWeekTimeSlotMaps(context: Context): WeekTimeSlotMaps? = try {
    val json = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE)
        .getString("week_courses_data", null) ?: return null
    val timeSlots = JSONObject(json).optJSONArray("timeSlots") ?: return null
    val starts = LinkedHashMap<Int, String>()
    val ends = LinkedHashMap<Int, String>()
    for (i in 0 until timeSlots.length()) {
        // A non-object entry makes getJSONObject throw, so the whole result becomes null rather
        // than that entry being skipped.
        val slot = timeSlots.getJSONObject(i)
        val section = slot.optInt("section", 0)
        if (section <= 0) continue
        val start = slot.optString("startTime", "")
        val end = slot.optString("endTime", "")
        if (start.isNotEmpty()) starts[section] = start
        if (end.isNotEmpty()) ends[section] = end
    }
    if (starts.isEmpty() && ends.isEmpty()) {
        null
    } else {
        WeekTimeSlotMaps(starts, ends)
    }
} catch (e: Exception) {
    null
}

/**
 * A leading # is optional, so "FF2196F3" and "#FF2196F3" parse alike, in alpha-first order;
 * anything parseColor rejects yields WIDGET_ACCENT_DAY.
 */
fun parseThemeColor(hex: String): Color = try {
    Color(if (hex.startsWith("#")) android.graphics.Color.parseColor(hex) else android.graphics.Color.parseColor("#$hex"))
} catch (e: Exception) {
    WIDGET_ACCENT_DAY
}

fun decodeWidgetWallpaper(context: Context, path: String): Bitmap? {
    if (path.isEmpty()) return null
    val file = File(path)
    if (!file.exists()) return null
    return try {
        // The first pass reads only the dimensions into outWidth and outHeight and allocates no
        // pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        val srcW = bounds.outWidth
        val srcH = bounds.outHeight
        // Non-positive bounds mean the image could not be read, so the function returns null
        // before the full decode.
        if (srcW <= 0 || srcH <= 0) return null

        val metrics = context.resources.displayMetrics
        // 解码后的像素数封顶到屏幕像素数（至少 230400），inSampleSize 按 2 的幂递增
        val maxPixels = (metrics.widthPixels.toLong() * metrics.heightPixels).coerceAtLeast(230_400L)
        var sampleSize = 1
        // For example, a 4000x3000 source against a 1080x2400 screen (a budget of 2,592,000
        // pixels) still has 3,000,000 pixels at size 2 and 750,000 at size 4, so sampleSize ends
        // at 4.
        while ((srcW / sampleSize.toLong()) * (srcH / sampleSize.toLong()) > maxPixels) {
            sampleSize *= 2
        }
        if (sampleSize > 1) {
            Log.d(
                WIDGET_THEME_TAG,
                "壁纸 ${srcW}x$srcH 超出屏幕像素预算，inSampleSize=$sampleSize"
            )
        }
        val decodeOpts = BitmapFactory.Options().apply {
            inSampleSize = sampleSize
        }
        // decodeFile can still return null for undecodable data, and the caller treats that as a
        // missing wallpaper.
        BitmapFactory.decodeFile(path, decodeOpts)
    } catch (e: Exception) {
        Log.e(WIDGET_THEME_TAG, "解码壁纸失败: $path", e)
        null
    }
}

/** The Kotlin forms of WidgetSkeletonSupportKt's compiled composables, drawn by its own code. */
@Composable
fun RenderFreshOnEachUpdate(content: @Composable () -> Unit) =
    WidgetSkeletonSupportKt.RenderFreshOnEachUpdate({ _, _ -> content() }, ComposerImpl(), 0)

/** The title is left to WidgetSkeletonSupportKt's default. */
@Composable
fun WidgetAwaitingContent(context: Context) = WidgetSkeletonSupportKt.WidgetAwaitingContent(context, null, ComposerImpl(), 0, 2)

/**
 * Returns whatever Intent WidgetSkeletonSupportKt.widgetOpenAppIntent builds for the context,
 * without adding anything here.
 */
fun widgetOpenAppIntent(context: Context): Intent = WidgetSkeletonSupportKt.widgetOpenAppIntent(context)
