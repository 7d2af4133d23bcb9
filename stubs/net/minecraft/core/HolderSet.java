// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    int size();

    Holder<T> get(int index);

    @SafeVarargs
    static <T> HolderSet<T> direct(Holder<T>... holders) {
        return direct(List.of(holders));
    }

    static <T> HolderSet<T> direct(List<? extends Holder<T>> holders) {
        List<Holder<T>> contents = List.copyOf(holders);
        return new HolderSet<>() {
            @Override
            public int size() {
                return contents.size();
            }

            @Override
            public Holder<T> get(int index) {
                return contents.get(index);
            }

            @Override
            public Iterator<Holder<T>> iterator() {
                return contents.iterator();
            }
        };
    }
}
