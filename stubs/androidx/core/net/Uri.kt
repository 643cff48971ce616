// Stand-in for androidx.core's core-ktx Uri helpers (served only as an AAR): the one member the app calls.
package androidx.core.net

import android.net.Uri

fun String.toUri(): Uri = Uri.parse(this)
