package com.drarenor.dap.middleware.iam.service.dealer;

import com.drarenor.dap.middleware.iam.domain.dealer.DealerSearchCondition;
import com.drarenor.dap.middleware.iam.domain.dealer.DealerVO;
import com.github.pagehelper.PageSerializable;

/**
 * 经销商查询
 */
public interface DealerService {

    /**
     * Page number, page size and orderBy are handed to the mapper unchanged along with the
     * condition.
     */
    PageSerializable<DealerVO> query(DealerSearchCondition condition, int pageNum, int pageSize, String orderBy);

    DealerVO findBySid(Long sid);

    /**
     * 可考核的经销商：启用中的经销商租户
     */
    PageSerializable<DealerVO> queryAppraisees(String tenantContent, int pageNum, int pageSize, String orderBy);
}
