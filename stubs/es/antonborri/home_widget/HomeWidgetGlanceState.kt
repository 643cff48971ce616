// Stand-in for the home_widget Flutter plugin's Glance state (its Android code needs Glance and
// DataStore): the state is the plugin's SharedPreferences file "HomeWidgetPreferences".
package es.antonborri.home_widget

import android.content.Context
import android.content.SharedPreferences
import androidx.glance.state.GlanceStateDefinition

class HomeWidgetGlanceState(val preferences: SharedPreferences)

class HomeWidgetGlanceStateDefinition : GlanceStateDefinition<HomeWidgetGlanceState> {
    override fun readState(context: Context, fileKey: String) =
        HomeWidgetGlanceState(context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE))
}
