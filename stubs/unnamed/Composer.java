// Stand-in for the Compose runtime's Composer as the compiled composables take it; the real one
// needs the Compose compiler plugin, which can't be had here. ComposerImpl is the one kind there is.
package unnamed;

public interface Composer {
  void endReplaceGroup();
}
