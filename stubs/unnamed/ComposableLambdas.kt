// Second name of the Compose runtime's rememberComposableLambda, the same as ComposeBuilders'.
package unnamed

object ComposableLambdas {
    fun rememberLambda(key: Int, block: Any, composer: Composer) = ComposeBuilders.rememberComposableLambda(key, block, composer)
}
