// Renamed Compose runtime list of the composition stack (library internals): its frames, or the
// lines fj2.h makes of them.
package unnamed;

import java.util.ArrayList;

public final class as0 extends ArrayList<Object> {
}
