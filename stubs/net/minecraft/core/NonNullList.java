// Stand-in for Minecraft's NonNullList (a list that refuses nulls; plain, for the console and tests).
package net.minecraft.core;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;

    protected NonNullList(List<E> list) {
        this.list = list;
    }

    /** withSize: a fixed-size list filled with the default value. */
    public static <E> NonNullList<E> m_122780_(int size, E defaultValue) {
        Objects.requireNonNull(defaultValue);
        Object[] filled = new Object[size];
        Arrays.fill(filled, defaultValue);
        @SuppressWarnings("unchecked")
        List<E> backing = (List<E>) Arrays.asList(filled);
        // No default is kept, so clear() on a non-empty list throws; Minecraft refills every slot
        // with the default.
        return new NonNullList<>(backing);
    }

    @Override
    public E get(int index) {
        return list.get(index);
    }

    @Override
    public E set(int index, E value) {
        return list.set(index, Objects.requireNonNull(value));
    }

    @Override
    public int size() {
        return list.size();
    }

}
