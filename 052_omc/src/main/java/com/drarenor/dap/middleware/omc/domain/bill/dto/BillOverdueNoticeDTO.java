/*
 * Bundles the overdue bill rows for one notice with an overdue-days threshold and the id of a
 * shared bill file.
 */
package com.drarenor.dap.middleware.omc.domain.bill.dto;

import java.util.List;

public class BillOverdueNoticeDTO {
    /**
     * Each entry is one sheet row in the BillOverdueDTO column layout.
     */
    private List<BillOverdueDTO> billOverdueList;
    // 已账单逾期天数阈值
    private Integer threshold;
    // 账单文件id
    private String shareFileId;

    public List<BillOverdueDTO> getBillOverdueList() {
        return billOverdueList;
    }

    public void setBillOverdueList(List<BillOverdueDTO> billOverdueList) {
        this.billOverdueList = billOverdueList;
    }

    public Integer getThreshold() {
        return threshold;
    }

    public void setThreshold(Integer threshold) {
        this.threshold = threshold;
    }

    public String getShareFileId() {
        return shareFileId;
    }

    public void setShareFileId(String shareFileId) {
        this.shareFileId = shareFileId;
    }
}
