// Renamed Compose runtime Composer (the shorter renamed form): p = endGroup.
package unnamed;

public interface sj {
  void p(boolean isNode);
}
