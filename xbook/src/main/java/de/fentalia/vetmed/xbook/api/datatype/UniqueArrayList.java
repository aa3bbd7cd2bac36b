package de.fentalia.vetmed.xbook.api.datatype;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list that holds each element at most once: adding an element that is already in it does
 * nothing.
 */
public class UniqueArrayList<T> extends ArrayList<T> {

    public UniqueArrayList() {
    }

    public UniqueArrayList(Collection<? extends T> elements) {
        addAll(elements);
    }

    @Override
    public boolean add(T element) {
        // Uniqueness uses equals, checked by a linear scan on every add.
        return !contains(element) && super.add(element);
    }

    @Override
    public void add(int index, T element) {
        // A duplicate is dropped silently and the index is ignored.
        if (!contains(element)) {
            super.add(index, element);
        }
    }

    @Override
    public boolean addAll(Collection<? extends T> elements) {
        boolean changed = false;
        for (T element : elements) {
            // Duplicates inside the argument are dropped too; true if any element was new.
            changed |= add(element);
        }
        return changed;
    }
}
