// Stand-in for Glance's androidx.glance.state.GlanceStateDefinition: read once per render (the
// real one hands out a DataStore), and what it returns is what currentState() gives.
package androidx.glance.state

import android.content.Context

interface GlanceStateDefinition<T> {
    fun readState(context: Context, fileKey: String): T
}
