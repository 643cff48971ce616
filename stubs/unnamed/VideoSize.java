// Stand-in for media3 VideoSize (library internals); VideoRendererListener ignores it.
package unnamed;

public final class VideoSize {
}
