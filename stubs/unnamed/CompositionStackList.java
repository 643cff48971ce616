// Compose runtime's list of the composition stack (library internals): its frames, or the lines
// CompositionStack.lines makes of them.
package unnamed;

import java.util.ArrayList;

public final class CompositionStackList extends ArrayList<Object> {
}
