/*
 * Gives PaymentType the generic CRUD behaviour of BaseEntityManagerService by supplying its
 * repository. It also lists the payment types that belong to one category id.
 */
package com.drarenor.dap.middleware.gmc.service.goods.impl;

import com.drarenor.dap.middleware.gmc.entity.PaymentType;
import com.drarenor.dap.middleware.gmc.repository.PaymentTypeRepository;
import com.drarenor.dap.middleware.gmc.service.goods.PaymentTypeService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;

@Service
public class PaymentTypeServiceImpl
        extends BaseEntityManagerService<PaymentType>
        implements PaymentTypeService {

    @Autowired
    private PaymentTypeRepository paymentTypeRepository;

    @Override
    protected JpaRepository getRepository() {
        // The inherited create, update and delete methods operate through this repository.
        return paymentTypeRepository;
    }

    /**
     * 查詢paymentType
     * @param categoryId 類型代碼
     * @return 回傳paymentTypeList
     */
    @Override
    public List<PaymentType> getPaymentTypeListByCategoryId(
            String categoryId
    ){
        // The category id is passed through unchanged with no null check or extra filtering, so
        // the result is exactly what findAllByCategoryId returns.
        return paymentTypeRepository.findAllByCategoryId(categoryId);

    }

}
