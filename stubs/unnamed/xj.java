// Renamed Compose runtime ComposerImpl (the shorter renamed form): y = getSkipping, N = skipToGroupEnd,
// S = startReplaceGroup, p = endGroup, f / h / d = changed / changedInstance / changedInt, j = consume.
package unnamed;

public interface xj {
  boolean y();

  void N();

  void S(int key);

  void p(boolean isNode);

  boolean f(Object value);

  boolean h(Object value);

  boolean d(int value);

  Object j(zy1 local);
}
