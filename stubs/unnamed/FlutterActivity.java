// Stand-in for the Flutter embedding's FlutterActivity. No Flutter engine or Dart UI runs here:
// onCreate makes a FlutterEngine whose messenger hands each channel call to the handler the app
// registered, and configureFlutterEngine is the app's hook to register.
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public class FlutterActivity extends Activity {
  /** The activity delegate; its flutterEngine is set once onCreate has run. */
  public final FlutterActivityAndFragmentDelegate delegate = new FlutterActivityAndFragmentDelegate();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    delegate.flutterEngine = new FlutterEngine();
    configureFlutterEngine(delegate.flutterEngine);
  }

  public void configureFlutterEngine(FlutterEngine flutterEngine) {
  }

  /** Stand-in for FlutterActivityAndFragmentDelegate: holds the engine. */
  public static final class FlutterActivityAndFragmentDelegate {
    public FlutterEngine flutterEngine;
  }
}
