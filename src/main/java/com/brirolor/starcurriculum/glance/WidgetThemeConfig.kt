/*
 * Holds the widget's appearance settings as one immutable value, with a default for every field,
 * so a config built with no arguments gives a full default theme.
 */
package com.brirolor.starcurriculum.glance

/**
 * Header, week bar, time bar and cells each get separate background and content opacities; colours
 * are kept as strings, and copy() can change single settings.
 */
data class WidgetThemeConfig(
    val headerBgOpacity: Double = 0.45,
    val headerContentOpacity: Double = 1.0,
    val weekBarBgOpacity: Double = 0.2,
    val weekBarContentOpacity: Double = 1.0,
    val timeBarBgOpacity: Double = 0.2,
    val timeBarContentOpacity: Double = 1.0,
    val cellBgOpacity: Double = 0.9,
    val cellContentOpacity: Double = 1.0,
    val courseColors: List<String> = emptyList(),
    val overrideExistingColors: Boolean = false,
    val wallpaperType: Int = 0,
    val wallpaperPath: String = "",
    val wallpaperBlurLevel: Double = 0.0,
    val wallpaperDarkness: Double = 0.0,
    val wallpaperColor: String = "FF2196F3",
    val wallpaperOpacity: Double = 0.4,
    val cornerRadius: Double = 4.0,
    val enableTextAutoContrast: Boolean = true,
    val contentAlignment: String = "center",
    val cellHeight: Double = 60.0,
    val fontScale: Double = 1.0,
    val hideFinishedCourses: Boolean = false
)
