// Renamed media3 ParserException (library internals): content that can't be parsed.
package unnamed;

import java.io.IOException;

public final class ContentParseException extends IOException {
  public ContentParseException(String message, Throwable cause) {
    super(message, cause);
  }

  public static ContentParseException forMalformedInput(String message, Throwable cause) {
    return new ContentParseException(message, cause);
  }
}
