// Stand-in for Glance's androidx.glance.action: a click action is kept as data on the modifier.
package androidx.glance.action

import androidx.glance.GlanceModifier

interface Action

fun GlanceModifier.clickable(onClick: Action): GlanceModifier = then(GlanceModifier.Element("clickable", onClick))
