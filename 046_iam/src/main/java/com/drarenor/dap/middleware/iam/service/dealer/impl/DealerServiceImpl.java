package com.drarenor.dap.middleware.iam.service.dealer.impl;

import com.drarenor.dap.middleware.iam.domain.dealer.DealerSearchCondition;
import com.drarenor.dap.middleware.iam.domain.dealer.DealerVO;
import com.drarenor.dap.middleware.iam.mapper.DealerMapper;
import com.drarenor.dap.middleware.iam.service.dealer.DealerService;
import com.github.pagehelper.PageSerializable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DealerServiceImpl implements DealerService {

    @Autowired
    private DealerMapper dealerMapper;

    @Override
    public PageSerializable<DealerVO> query(DealerSearchCondition condition, int pageNum, int pageSize, String orderBy) {
        // PageSerializable wraps the mapper's list; when that list is a PageHelper Page, the
        // wrapper also carries its total.
        return new PageSerializable<>(dealerMapper.findByCondition(condition, pageNum, pageSize, orderBy));
    }

    @Override
    public DealerVO findBySid(Long sid) {
        return dealerMapper.findBySid(sid);
    }

    @Override
    public PageSerializable<DealerVO> queryAppraisees(String tenantContent, int pageNum, int pageSize, String orderBy) {
        DealerSearchCondition condition = new DealerSearchCondition();
        condition.setTenantContent(tenantContent);
        // Status 1 is the enabled state the interface describes; every other search field stays
        // unset, so only tenantContent narrows further.
        condition.setStatus(1);
        return query(condition, pageNum, pageSize, orderBy);
    }
}
