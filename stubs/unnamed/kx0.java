// Renamed media3 MediaItem (library internals); vv0 only carries it into the window.
package unnamed;

public class kx0 {
}
