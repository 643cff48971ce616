// Stand-in for Glance's androidx.glance.appwidget.action: the intent is kept as data.
package androidx.glance.appwidget.action

import android.content.Intent
import androidx.glance.action.Action

class StartActivityIntentAction(val intent: Intent) : Action {
    override fun toString() = "open(${intent.component?.className?.substringAfterLast('.')})"
}

class SendBroadcastIntentAction(val intent: Intent) : Action {
    override fun toString() = "broadcast(${intent.action})"
}

/**
 * Unlike Glance's, this takes no ActionParameters argument.
 */
fun actionStartActivity(intent: Intent): Action = StartActivityIntentAction(intent)

fun actionSendBroadcast(intent: Intent): Action = SendBroadcastIntentAction(intent)
