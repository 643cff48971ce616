/*
 * Suspends while the loader loads the stored key and value.
 */
package unnamed

class ListItemLoadContinuation(val kind: Int, val loader: ListItemRepository, val key: String, val value: String) {
   suspend operator fun invoke() {
      loader.load(this.key, this.value);
   }
}
