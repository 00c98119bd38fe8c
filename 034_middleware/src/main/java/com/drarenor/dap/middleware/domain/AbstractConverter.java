package com.drarenor.dap.middleware.domain;

import org.springframework.beans.BeanUtils;
import org.springframework.core.GenericTypeResolver;

/**
 * Converts a DTO to and from its entity {@code E} by copying the properties of the same name
 * (the DTO's null values are not copied).
 */
public abstract class AbstractConverter<E> implements Converter<E> {

    @Override
    @SuppressWarnings("unchecked")
    public E doForward() {
        // Null when the subclass leaves E unbound, and instantiateClass then throws. E also needs
        // a no-arg constructor.
        Class<E> type = (Class<E>) GenericTypeResolver.resolveTypeArgument(getClass(), AbstractConverter.class);
        E entity = BeanUtils.instantiateClass(type);
        // null values are left out: a DTO's unset Long sid or Boolean flag must not fail on the
        // entity's primitive field
        com.drarenor.dap.middleware.commons.util.BeanUtils.mergeDifferentTypeObject(this, entity);
        return entity;
    }

    @Override
    public void doBackward(E e) {
        // Unlike doForward, this copies null values too, so the DTO's fields are overwritten by
        // the entity's.
        BeanUtils.copyProperties(e, this);
    }
}
