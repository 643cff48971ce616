// Renamed kotlin.coroutines Continuation (library internals); the files only pass it along.
package unnamed;

public interface ContinuationCallback {
}
