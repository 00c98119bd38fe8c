package com.drarenor.dap.middleware.omc.domain.gmc;

import java.time.LocalDateTime;
import java.util.List;

/**
 * A pack notice for one tenant. It holds the pack, the goods in it and when the pack was ordered.
 */
public class PackNoticeVO {

    private String packCode;
    private String packName;
    /**
     * The setter stores the given list without copying it, so the caller's list and this field are
     * the same object. The field stays null until set.
     */
    private List<PackNoticeItemVO> goods;
    private Long tenantSid;
    private String tenantId;
    private String tenantName;
    /**
     * LocalDateTime has no zone, so the writer and the reader of this value must use the same
     * zone.
     */
    private LocalDateTime orderDate;

    public String getPackCode() {
        return packCode;
    }

    public void setPackCode(String packCode) {
        this.packCode = packCode;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public List<PackNoticeItemVO> getGoods() {
        return goods;
    }

    public void setGoods(List<PackNoticeItemVO> goods) {
        this.goods = goods;
    }

    public Long getTenantSid() {
        return tenantSid;
    }

    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public LocalDateTime getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(LocalDateTime orderDate) {
        this.orderDate = orderDate;
    }
}
