// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.util;

import java.util.ArrayList;

/** A list used as a deque, as the chat history is (first/last from Java's sequenced list). */
public class ArrayListDeque<T> extends ArrayList<T> {
    public ArrayListDeque() {
    }

    public ArrayListDeque(int capacity) {
        super(capacity);
    }
}
