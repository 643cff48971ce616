// Stand-in for the Flutter embedding's MethodChannel.Result under its renamed members:
// a = notImplemented, b = error, c = success.
package unnamed;

public interface tz0 extends vz0 {
  default void a() {
    notImplemented();
  }

  default void b(String errorCode, String errorMessage, Object errorDetails) {
    error(errorCode, errorMessage, errorDetails);
  }

  default void c(Object result) {
    success(result);
  }
}
