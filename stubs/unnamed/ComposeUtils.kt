// Stand-in for the Compose runtime's updateChangedFlags, as compiled composables call it.
package unnamed

object ComposeUtils {
    /** The composer stand-in reads no changed flags, so they pass on as given. */
    @JvmStatic
    fun updateChangedFlags(flags: Int) = flags
}
