package com.drarenor.dap.middleware.domain;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

/**
 * A list request body whose elements are validated one by one: {@code @Valid ValidableList<T>}
 * cascades into the elements through the annotated field.
 */
public class ValidableList<E> extends AbstractList<E> {

    /**
     * Elements live only in this field, so validation reaches them through it.
     */
    @Valid
    private final List<E> list = new ArrayList<>();

    /**
     * Overriding get, size, set, add and remove makes the list growable. The inherited add(E)
     * appends through add(size(), e).
     */
    @Override
    public E get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public E set(int index, E element) {
        return list.set(index, element);
    }

    @Override
    public void add(int index, E element) {
        list.add(index, element);
    }

    @Override
    public E remove(int index) {
        return list.remove(index);
    }
}
