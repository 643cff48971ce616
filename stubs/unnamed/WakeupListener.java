// Stand-in for media3 Renderer.WakeupListener (library internals).
package unnamed;

public interface WakeupListener {
  void onWakeup();
}
