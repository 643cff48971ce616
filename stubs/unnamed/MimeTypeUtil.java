// Renamed media3 MimeTypes (library internals): whether the top-level type is image.
package unnamed;

public final class MimeTypeUtil {
  private MimeTypeUtil() {
  }

  public static boolean isImage(String mimeType) {
    return mimeType != null && mimeType.startsWith("image/");
  }
}
