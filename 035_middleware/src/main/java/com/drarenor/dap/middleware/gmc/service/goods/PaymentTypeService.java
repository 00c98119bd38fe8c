package com.drarenor.dap.middleware.gmc.service.goods;

import com.drarenor.dap.middleware.gmc.entity.PaymentType;
import com.drarenor.dap.middleware.service.EntityManagerService;
import java.util.List;

public interface PaymentTypeService extends EntityManagerService<PaymentType> {
    /**
     * Payment types of one category.
     */
    List<PaymentType> getPaymentTypeListByCategoryId( String categoryId );
}
