// Renamed media3 Format (library internals), only the members ThumbnailTileLoader reads; -1 marks an
// unknown tile count.
package unnamed;

public final class TrackFormat {
  public final String sampleMimeType;
  public final int tileColumns;
  public final int tileRows;

  public TrackFormat(String sampleMimeType, int tileColumns, int tileRows) {
    this.sampleMimeType = sampleMimeType;
    this.tileColumns = tileColumns;
    this.tileRows = tileRows;
  }
}
