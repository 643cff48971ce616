// Renamed media3 ParsableByteArray (library internals): bytes and a read position.
package unnamed;

public final class ParsableBuffer {
  public final byte[] data;
  public int position;

  public ParsableBuffer() {
    this(new byte[0]);
  }

  public ParsableBuffer(byte[] data) {
    this.data = data;
  }
}
