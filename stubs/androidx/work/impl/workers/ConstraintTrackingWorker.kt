// Stand-in for WorkManager's ConstraintTrackingWorker (androidx.work, served only as an AAR): it
// runs the work it tracks; d() is the renamed suspend member that runs it and gives its result.
package androidx.work.impl.workers

class ConstraintTrackingWorker(private val work: suspend () -> Any?) {
    suspend fun d(): Any? = work()
}
