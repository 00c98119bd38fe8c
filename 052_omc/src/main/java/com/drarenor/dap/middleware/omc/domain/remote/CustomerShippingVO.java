package com.drarenor.dap.middleware.omc.domain.remote;

import java.util.List;

/**
 * MISWS's answer about a shipment or a customer's cases: status "0" when found; data lists the
 * customer's cases.
 */
public class CustomerShippingVO {

    /**
     * Kept as text, so the found check is a string comparison with "0", not a numeric one.
     */
    private String status;
    private String srvNo;
    private String custNo;
    private String custName;
    /**
     * The two dates stay raw strings, and nothing here parses them or checks their format.
     */
    private String mnDateStart;
    private String mnDateEnd;
    /**
     * Each entry is itself a CustomerShippingVO, so entries can nest. The field is null, not
     * empty, until set.
     */
    private List<CustomerShippingVO> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSrvNo() {
        return srvNo;
    }

    public void setSrvNo(String srvNo) {
        this.srvNo = srvNo;
    }

    public String getCustNo() {
        return custNo;
    }

    public void setCustNo(String custNo) {
        this.custNo = custNo;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getMnDateStart() {
        return mnDateStart;
    }

    public void setMnDateStart(String mnDateStart) {
        this.mnDateStart = mnDateStart;
    }

    public String getMnDateEnd() {
        return mnDateEnd;
    }

    public void setMnDateEnd(String mnDateEnd) {
        this.mnDateEnd = mnDateEnd;
    }

    public List<CustomerShippingVO> getData() {
        return data;
    }

    public void setData(List<CustomerShippingVO> data) {
        this.data = data;
    }
}
