// Stand-in for media3 MediaItem (library internals); PlaceholderTimeline only carries it into the window.
package unnamed;

public class MediaItem {
}
