// Compose runtime's composition stack helpers (library internals), the members CompositionException
// calls: current gives the current composition stack (no composition runs outside a composer, so it
// is empty here), lines turns frames into text lines.
package unnamed;

public final class CompositionStack {
  private CompositionStack() {
  }

  public static CompositionStackList current() {
    return new CompositionStackList();
  }

  public static CompositionStackList lines(CompositionStackList frames) {
    CompositionStackList lines = new CompositionStackList();
    for (Object frame : frames) {
      lines.add(String.valueOf(frame));
    }
    return lines;
  }
}
