// Renamed media3 renderer WakeupListener (library internals).
package unnamed;

public interface n20 {
  void a();
}
