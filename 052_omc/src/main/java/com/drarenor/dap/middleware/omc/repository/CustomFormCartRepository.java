package com.drarenor.dap.middleware.omc.repository;

import com.drarenor.dap.middleware.omc.entity.CustomFormCart;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public interface CustomFormCartRepository extends BaseEntityRepository<CustomFormCart, Long> {

    List<CustomFormCart> getByCartOrderSid(Long cartOrderSid);

    /**
     * sid is a primitive long, so a null cannot be passed.
     */
    CustomFormCart getBySid(long sid);

    /**
     * A derived delete needs a transaction. This one opens its own when the caller has none.
     */
    @Transactional
    void deleteByCartOrderSid(Long cartOrderSid);
}
