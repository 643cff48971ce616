// Renamed media3 DataSpec (library internals): where to start reading and how much (-1 unknown);
// subrange skips offset bytes.
package unnamed;

public final class StreamSpec {
  public final long position;
  public final long length;

  public StreamSpec(long position, long length) {
    this.position = position;
    this.length = length;
  }

  public StreamSpec subrange(long offset) {
    return offset == 0 ? this : new StreamSpec(position + offset, length == -1 ? -1 : length - offset);
  }
}
