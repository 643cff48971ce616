/*
 * Loads one media chunk through an extractor and, for tiled thumbnail images, adds a sample for
 * each extra tile. load sets sample offsets and initializes the extractor only when no bytes have
 * been read yet. It then reads from loadPosition onward until the extractor stops or cancelLoad
 * sets the flag. loadPosition is saved in a finally block, so a failed or canceled load resumes at
 * the same byte on the next call. loadCompleted is set only when the run was not canceled.
 */
package unnamed;

import java.io.IOException;

public final class ThumbnailTileLoader extends TrackChunk {

    public final ExtractorHolder chunkExtractor;
    public final int startIndex;
    public final long sampleOffsetUs;

    /**
     * volatile, so a cancelLoad call from another thread is seen by the read loop.
     */
    public volatile boolean loadCanceled;
    public long loadPosition;
    public boolean loadCompleted;

    public ThumbnailTileLoader(
            DataStream dataSource,
            StreamSpec dataSpec,
            TrackFormat trackFormat,
            int trackSelectionReason,
            Object trackSelectionData,
            long startTimeUs,
            long endTimeUs,
            long clipStartUs,
            long clipEndUs,
            long chunkIndex,
            int startIndex,
            long sampleOffsetUs,
            ExtractorHolder chunkExtractor) {
        super(
                dataSource,
                dataSpec,
                trackFormat,
                trackSelectionReason,
                trackSelectionData,
                startTimeUs,
                endTimeUs,
                clipStartUs,
                clipEndUs,
                chunkIndex);
        this.startIndex = startIndex;
        this.sampleOffsetUs = sampleOffsetUs;
        this.chunkExtractor = chunkExtractor;
    }

    @Override
    public long getNextChunkIndex() {
        // chunkIndex 10 with startIndex 3 gives 13.
        return chunkIndex + startIndex;
    }

    // Load

    @Override
    public void load() throws IOException {
        ChunkOutput output = this.output;
        output.getClass();

        if (loadPosition == 0) {
            for (SampleBuffer sampleQueue : output.sampleBuffers) {
                // Queues whose offset already matches are left alone, so offsetChanged is raised
                // only on a real change.
                if (sampleQueue.sampleOffsetUs != sampleOffsetUs) {
                    sampleQueue.sampleOffsetUs = sampleOffsetUs;
                    sampleQueue.offsetChanged = true;
                }
            }
            // The -9223372036854775807L sentinel is passed through unchanged, so subtracting
            // sampleOffsetUs never shifts it.
            chunkExtractor.init(output,
                    clippedStartTimeUs != -9223372036854775807L ? clippedStartTimeUs - sampleOffsetUs : -9223372036854775807L,
                    clippedEndTimeUs != -9223372036854775807L ? clippedEndTimeUs - sampleOffsetUs : -9223372036854775807L);
        }

        try {
            // Create and open the input.
            StreamSpec dataSpec = this.dataSpec.subrange(loadPosition);
            CountingDataStream dataSource = this.dataSource;
            StreamInput input = new StreamInput(dataSource, dataSpec.position, dataSource.open(dataSpec));

            // Load and decode the sample data.
            try {
                while (!loadCanceled) {
                    int result = chunkExtractor.extractor.read(input, ExtractorHolder.positionHolder);
                    // Result 0 means read again, 1 fails the state check, and any other value ends
                    // the loop.
                    Checks.checkState(result != 1);
                    if (result != 0) {
                        break;
                    }
                }

                // Emit one sample per further thumbnail tile
                TrackFormat format = this.trackFormat;
                String mimeType = format.sampleMimeType;
                int tileColumns = format.tileColumns;
                int tileRows = format.tileRows;

                if (MimeTypeUtil.isImage(mimeType)
                        && (tileColumns > 1 || tileRows > 1)
                        && tileColumns != -1
                        && tileRows != -1) {
                    TrackSink renderOutput = output.track(4);

                    // A 3 x 2 grid over 0 to 6,000,000 us gives 1,000,000 us per tile, and five
                    // empty samples are written at 1,000,000 through 5,000,000. Because i starts
                    // at 1, no sample is added here for the first tile. Integer division drops any
                    // remainder.
                    int tileCount = tileColumns * tileRows;
                    long durationPerTile = (endTimeUs - startTimeUs) / tileCount;
                    for (int i = 1; i < tileCount; i++) {
                        renderOutput.sampleData(0, new ParsableBuffer());
                        renderOutput.sampleMetadata(i * durationPerTile, 0, 0, 0, null);
                    }
                }
            } finally {
                // input.position is absolute, so subtracting the spec's start gives the byte
                // offset within this chunk.
                loadPosition = input.position - this.dataSpec.position;
            }
        } finally {
            // Closed even when reading throws, after loadPosition has been saved.
            StreamUtil.closeQuietly(this.dataSource);
        }
        loadCompleted = !loadCanceled;
    }

    @Override
    public boolean isLoadCompleted() {
        return loadCompleted;
    }

    @Override
    public void cancelLoad() {
        loadCanceled = true;
    }
}
