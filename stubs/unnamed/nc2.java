// Renamed media3 VideoSink listener (library internals): video size change, first frame rendered,
// frame dropped, wakeup.
package unnamed;

public interface nc2 {
  void a(qc2 videoSize);

  void b();

  void c();

  void d();
}
