/*
 * Iterates over every value of a MapMultimap by stepping through the entries of its map and,
 * inside each entry, through that entry's collection. The inner iterator starts out empty, so the
 * first next() loads the first entry. remove() deletes through the inner iterator, drops the map
 * entry once its collection is empty, and keeps the owner's totalSize in step.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class MultiMapIterator implements Iterator {
    /**
     * 外层 Map 的迭代器
     */
    public final Iterator outerIterator;
    /**
     * 所属的多值映射
     */
    public final MapMultimap owner;
    /**
     * 当前内层集合
     */
    public Collection currentCollection;
    /**
     * 当前键
     */
    public Object currentKey;
    /**
     * 当前内层集合的迭代器
     */
    public Iterator innerIterator;

    public MultiMapIterator(MapMultimap owner) {
        this.owner = owner;
        this.outerIterator = owner.map.entrySet().iterator();
        this.currentKey = null;
        this.currentCollection = null;
        this.innerIterator = NoElementsIterator.INSTANCE;
    }

    @Override
    public boolean hasNext() {
        return this.outerIterator.hasNext() || this.innerIterator.hasNext();
    }

    @Override
    public Object next() {
        // The iterator moves to the next map entry only after the current collection runs out. It
        // also records currentKey and currentCollection so that remove() knows which collection to
        // check.
        if (!this.innerIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) this.outerIterator.next();
            this.currentKey = entry.getKey();
            Collection values = (Collection) entry.getValue();
            this.currentCollection = values;
            this.innerIterator = values.iterator();
        }
        return this.innerIterator.next();
    }

    @Override
    public void remove() {
        this.innerIterator.remove();
        Collection values = this.currentCollection;
        Objects.requireNonNull(values);
        // When the collection becomes empty, its entry is removed through the outer iterator. That
        // iterator still points at the entry that currentCollection came from.
        if (((Collection) values).isEmpty()) {
            this.outerIterator.remove();
        }
        MapMultimap owner = this.owner;
        // Each successful removal lowers the owner's count of values by exactly one.
        owner.totalSize--;
    }
}
