/*
 * Collects the filter values of a dealer appraisal record query and turns them into a
 * DealerAppraisalRecordCondition through toCondition, which copies each property by name using
 * Spring's BeanUtils. The fields are plain holders with nothing here that checks or parses them,
 * so the create and modify time bounds stay raw strings until whatever reads the condition uses
 * them.
 */
package com.drarenor.dap.middleware.gmc.domain.dealer;

import org.springframework.beans.BeanUtils;

public class DealerAppraisalRecordQueryRequest {

    private String tenantId;

    private Long planSid;

    private String planContent;

    private String tenantContent;

    /**
     * Boxed Integer rather than int, so it can stay null when not set, and that null is what gets
     * copied onto the condition.
     */
    private Integer result;

    private String goodsContent;

    private String productCode;

    private String createContent;

    private String modifyContent;

    /**
     * 起始建立时间
     */
    private String createStartTime;

    /**
     * 结束建立时间
     */
    private String createEndTime;

    /**
     * 开始修改时间
     */
    private String modifyStartTime;

    /**
     * 结束修改时间
     */
    private String modifyEndTime;

    /**
     * Builds a new condition object on every call, so later changes to this request do not reach a
     * condition already returned.
     */
    public DealerAppraisalRecordCondition toCondition() {
        DealerAppraisalRecordCondition condition = new DealerAppraisalRecordCondition();
        // Spring's copyProperties matches readable properties here to writable ones on the
        // condition by name and assignable type. Any property without a match is skipped silently,
        // so renaming a getter here or a setter there drops that filter without an error. Null
        // values are copied as null.
        BeanUtils.copyProperties(this, condition);
        return condition;
    }

    public String getCreateStartTime() {
        return createStartTime;
    }

    public void setCreateStartTime(String createStartTime) {
        this.createStartTime = createStartTime;
    }

    public String getPlanContent() {
        return planContent;
    }

    public void setPlanContent(String planContent) {
        this.planContent = planContent;
    }

    public String getTenantContent() {
        return tenantContent;
    }

    public void setTenantContent(String tenantContent) {
        this.tenantContent = tenantContent;
    }

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public String getGoodsContent() {
        return goodsContent;
    }

    public void setGoodsContent(String goodsContent) {
        this.goodsContent = goodsContent;
    }

    public String getCreateContent() {
        return createContent;
    }

    public void setCreateContent(String createContent) {
        this.createContent = createContent;
    }

    public String getModifyContent() {
        return modifyContent;
    }

    public void setModifyContent(String modifyContent) {
        this.modifyContent = modifyContent;
    }

    public String getCreateEndTime() {
        return createEndTime;
    }

    public void setCreateEndTime(String createEndTime) {
        this.createEndTime = createEndTime;
    }

    public String getModifyStartTime() {
        return modifyStartTime;
    }

    public void setModifyStartTime(String modifyStartTime) {
        this.modifyStartTime = modifyStartTime;
    }

    public String getModifyEndTime() {
        return modifyEndTime;
    }

    public void setModifyEndTime(String modifyEndTime) {
        this.modifyEndTime = modifyEndTime;
    }

    public Long getPlanSid() {
        return planSid;
    }

    public void setPlanSid(Long planSid) {
        this.planSid = planSid;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
