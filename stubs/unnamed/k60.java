// Stand-in for the Flutter embedding's FlutterActivity (renamed k60 in this build). No Flutter
// engine or Dart UI runs here: onCreate makes an EngineBinding whose messenger hands each channel
// call to the handler the app registered, and configureFlutterEngine is the app's hook to register.
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public class k60 extends Activity {
  /** The activity delegate; its field b is the engine once onCreate has run. */
  public final ActivityDelegate b = new ActivityDelegate();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    b.b = new EngineBinding();
    configureFlutterEngine(b.b);
  }

  public void configureFlutterEngine(EngineBinding engine) {
  }

  /** Stand-in for FlutterActivityAndFragmentDelegate: holds the engine as b. */
  public static final class ActivityDelegate {
    public EngineBinding b;
  }
}
