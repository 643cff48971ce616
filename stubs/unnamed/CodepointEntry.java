// Renamed emoji2 TypefaceEmojiRasterizer (library internals), only the member TrieNode calls: the
// code points of one emoji sequence.
package unnamed;

public final class CodepointEntry {
  private final int[] codepoints;

  public CodepointEntry(int... codepoints) {
    this.codepoints = codepoints;
  }

  public int codepointAt(int index) {
    return codepoints[index];
  }
}
