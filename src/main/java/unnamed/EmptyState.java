/*
 * Immutable state that holds only an active flag and no node list; getNodeList always returns
 * null, and toString prints Empty{Active} or Empty{New}.
 */
package unnamed;

/**
 * 空状态。
 */
public final class EmptyState implements IncompleteState {

    public final boolean active;

    public EmptyState(boolean active) {
        this.active = active;
    }

    @Override
    public boolean isActive() {
        return this.active;
    }

    @Override
    public StateNodeList getNodeList() {
        return null;
    }

    @Override
    public String toString() {
        return "Empty{" + (active ? "Active" : "New") + '}';
    }
}
