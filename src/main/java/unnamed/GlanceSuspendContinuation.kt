/*
 * Runs one suspend call picked by the integer kind against an untyped target, which each case
 * casts to the type it needs. Kinds 0 to 7 each have their own target type, and any other kind
 * treats the target as a ProgressReporter. Cases 1 and 7 return their call's result, and the other
 * cases return Unit.
 */
package unnamed

import android.content.Context
import android.util.Log
import androidx.work.impl.workers.ConstraintTrackingWorker

class GlanceSuspendContinuation(val kind: Int, val target: Any) {
   suspend operator fun invoke(): Any? {
      // A target whose type does not match its kind fails its cast with ClassCastException.
      return when (kind) {
         0 -> {
            val controller: SessionController = target as SessionController
            controller.run()
            Unit
         }
         1 -> {
            val worker: ConstraintTrackingWorker = target as ConstraintTrackingWorker
            worker.d()
         }
         2 -> {
            val source: SuspendSource = target as SuspendSource
            source.emit(NoOpValue.DEFAULT)
            Unit
         }
         3 -> {
            val factory: yd0 = target as yd0
            val request: SessionRequest = SessionRequest(factory.b)
            // Any Throwable is caught here, cancellation included, so on failure this case returns
            // the Int from Log.e instead of Unit.
            try {
               factory.a(request)
               Unit
            } catch (e: Throwable) {
               // On failure the result is the value returned by Log.e
               Log.e("GlanceRemoteViewService", "Error when trying to start session for list items", e)
            }
         }
         4 -> {
            val block: SuspendBlock = target as SuspendBlock
            block.invoke()
            Unit
         }
         5 -> {
            val task: SuspendTask = target as SuspendTask
            task.execute()
            Unit
         }
         6 -> {
            // This case builds a new ActionRunner from the target, which must be a Context.
            val runner: ActionRunner = ActionRunner(target as Context)
            runner.run()
            Unit
         }
         7 -> {
            val contentSource: GlanceContentSource = target as GlanceContentSource
            contentSource.fetch()
         }
         else -> {
            // Every kind outside 0 to 7, negative ones included, falls here.
            val reporter: ProgressReporter = target as ProgressReporter
            reporter.report()
            Unit
         }
      }
   }
}
