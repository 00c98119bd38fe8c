/*
 * Passes the usage-alert category ids to the mapper and returns the usage-alert detail rows it
 * finds.
 */
package com.drarenor.dap.middleware.cac.service.business.impl;

import com.drarenor.dap.middleware.cac.domain.UsageAlertDetailVO;
import com.drarenor.dap.middleware.cac.mapper.PurchaseCountMapper;
import com.drarenor.dap.middleware.cac.service.business.PurchaseCountService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PurchaseCountServiceImpl implements PurchaseCountService {

    @Autowired
    private PurchaseCountMapper purchaseCountMapper;

    @Override
    public List<UsageAlertDetailVO> getNeedAlertsData(List<String> needUsageAlertCategoryIds) {
        // The list goes to the mapper unchanged, and its rows are returned without extra
        // processing.
        return purchaseCountMapper.getNeedAlertsData(needUsageAlertCategoryIds);
    }

}
