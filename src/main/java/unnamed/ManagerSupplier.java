package unnamed;

/**
 * IndexedLambda under the name the notifiers use for their NotificationManager supplier.
 */
public final class ManagerSupplier extends IndexedLambda {
    public ManagerSupplier(int kind, Object target) {
        super(kind, target);
    }
}
