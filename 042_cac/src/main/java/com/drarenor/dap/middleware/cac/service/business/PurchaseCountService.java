/*
 * Declares one lookup returning usage alert details for the given purchase ids.
 */
package com.drarenor.dap.middleware.cac.service.business;

import com.drarenor.dap.middleware.cac.domain.UsageAlertDetailVO;

import java.util.List;

public interface PurchaseCountService {

    List<UsageAlertDetailVO> getNeedAlertsData(List<String> purchaseIds);
}
