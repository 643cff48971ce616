// Renamed Compose runtime ComposerImpl (the shorter renamed form): y = getSkipping, N = skipToGroupEnd.
package unnamed;

public interface xj {
  boolean y();

  void N();
}
