package com.drarenor.dap.middleware.domain;

/**
 * 企业数据交换(替换)
 *
 * @param <E>
 */
public interface Converter<E> {

    /**
     * 数据替换
     */
    E doForward();

    /**
     * 数据返还
     */
    void doBackward(E e);
}
