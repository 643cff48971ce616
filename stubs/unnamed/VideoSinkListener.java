// Stand-in for media3 VideoSink.Listener (library internals): video size change, first frame
// rendered, frame dropped, a frame ready to render.
package unnamed;

public interface VideoSinkListener {
  void onVideoSizeChanged(VideoSize videoSize);

  void onFirstFrameRendered();

  void onFrameDropped();

  void onFrameAvailableForRendering();
}
