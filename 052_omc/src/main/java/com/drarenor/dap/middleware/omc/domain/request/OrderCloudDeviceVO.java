package com.drarenor.dap.middleware.omc.domain.request;

import com.drarenor.dap.middleware.omc.domain.CustomAttributeVO;
import com.drarenor.dap.middleware.omc.domain.remote.GoodsStrategy;

import java.time.LocalDateTime;
import java.util.List;

/**
 * A cloud device record for one order and tenant: goods and strategy, dates, applicant and cost
 * owner, database and access details, sizing, and notification settings. No field has a default
 * value, and none is validated here.
 */
public class OrderCloudDeviceVO {

    private String tenantId;
    private String tenantName;
    private String goodsCode;
    private String goodsName;
    private Long orderSid;
    /**
     * strategySid and strategy are held separately. Setting one does not update the other.
     */
    private Long strategySid;
    /**
     * expireDate and expiredDays are both stored. Neither is worked out from the other in this
     * class, so they can disagree.
     */
    private LocalDateTime expireDate;
    /**
     * state and resAcquireMode are Integer codes with no meanings defined here. Either may be
     * null.
     */
    private Integer state;
    private Integer expiredDays;
    private List<CustomAttributeVO> goodsInfos;
    /**
     * tenancyPeriod and deviceTenancyPeriod are separate values whose unit is not stated here. No
     * rule links them.
     */
    private Integer tenancyPeriod;
    private Integer deviceTenancyPeriod;
    private String sourceType;
    /**
     * sid and orderSid are separate keys. Code that needs the order must read orderSid.
     */
    private Long sid;
    private String userId;
    private String userName;
    private String description;
    private String applicantId;
    private String applicantName;
    private Integer caseNumber;
    private LocalDateTime startDate;
    private String remark;
    private String tag;
    private String dbUrl;
    private String dbUsername;
    private String dbName;
    private String costDeptId;
    private String costDeptName;
    private String costEmpId;
    private String costEmpName;
    private String archeryId;
    private String archeryUrl;
    private String archeryPwd;
    private String dbAdmin;
    /**
     * actualCore and actualMemory sit alongside core and memory. All four are Strings, so any
     * numeric comparison needs parsing, and no rule ties the plain values to the actual ones.
     */
    private String actualCore;
    private String actualMemory;
    private String dbAdminPwd;
    /**
     * sendNotice is a String, not a Boolean. Which text means "send" is not defined here.
     */
    private String sendNotice;
    private Integer notificationCycle;
    private Integer resAcquireMode;
    private String cloud;
    private LocalDateTime applicantDate;
    private String core;
    private String memory;
    /**
     * groupId, groupName, formId and formName match the fields of IntellyRelationResultVO by name.
     */
    private String groupId;
    private String groupName;
    private String formId;
    private String formName;
    /**
     * testTenant may be null, which is not the same as false.
     */
    private Boolean testTenant;
    private String area;
    private String kind;
    /**
     * strategy holds the whole GoodsStrategy object, while strategySid holds only a key.
     */
    private GoodsStrategy strategy;
    private String code;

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

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public Long getOrderSid() {
        return orderSid;
    }

    public void setOrderSid(Long orderSid) {
        this.orderSid = orderSid;
    }

    public Long getStrategySid() {
        return strategySid;
    }

    public void setStrategySid(Long strategySid) {
        this.strategySid = strategySid;
    }

    public LocalDateTime getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(LocalDateTime expireDate) {
        this.expireDate = expireDate;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getExpiredDays() {
        return expiredDays;
    }

    public void setExpiredDays(Integer expiredDays) {
        this.expiredDays = expiredDays;
    }

    public List<CustomAttributeVO> getGoodsInfos() {
        return goodsInfos;
    }

    public void setGoodsInfos(List<CustomAttributeVO> goodsInfos) {
        this.goodsInfos = goodsInfos;
    }

    public Integer getTenancyPeriod() {
        return tenancyPeriod;
    }

    public void setTenancyPeriod(Integer tenancyPeriod) {
        this.tenancyPeriod = tenancyPeriod;
    }

    public Integer getDeviceTenancyPeriod() {
        return deviceTenancyPeriod;
    }

    public void setDeviceTenancyPeriod(Integer deviceTenancyPeriod) {
        this.deviceTenancyPeriod = deviceTenancyPeriod;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getApplicantId() {
        return applicantId;
    }

    public void setApplicantId(String applicantId) {
        this.applicantId = applicantId;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    public Integer getCaseNumber() {
        return caseNumber;
    }

    public void setCaseNumber(Integer caseNumber) {
        this.caseNumber = caseNumber;
    }

    public LocalDateTime getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDateTime startDate) {
        this.startDate = startDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDbUrl() {
        return dbUrl;
    }

    public void setDbUrl(String dbUrl) {
        this.dbUrl = dbUrl;
    }

    public String getDbUsername() {
        return dbUsername;
    }

    public void setDbUsername(String dbUsername) {
        this.dbUsername = dbUsername;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getCostDeptId() {
        return costDeptId;
    }

    public void setCostDeptId(String costDeptId) {
        this.costDeptId = costDeptId;
    }

    public String getCostDeptName() {
        return costDeptName;
    }

    public void setCostDeptName(String costDeptName) {
        this.costDeptName = costDeptName;
    }

    public String getCostEmpId() {
        return costEmpId;
    }

    public void setCostEmpId(String costEmpId) {
        this.costEmpId = costEmpId;
    }

    public String getCostEmpName() {
        return costEmpName;
    }

    public void setCostEmpName(String costEmpName) {
        this.costEmpName = costEmpName;
    }

    public String getArcheryId() {
        return archeryId;
    }

    public void setArcheryId(String archeryId) {
        this.archeryId = archeryId;
    }

    public String getArcheryUrl() {
        return archeryUrl;
    }

    public void setArcheryUrl(String archeryUrl) {
        this.archeryUrl = archeryUrl;
    }

    public String getArcheryPwd() {
        return archeryPwd;
    }

    public void setArcheryPwd(String archeryPwd) {
        this.archeryPwd = archeryPwd;
    }

    public String getDbAdmin() {
        return dbAdmin;
    }

    public void setDbAdmin(String dbAdmin) {
        this.dbAdmin = dbAdmin;
    }

    public String getActualCore() {
        return actualCore;
    }

    public void setActualCore(String actualCore) {
        this.actualCore = actualCore;
    }

    public String getActualMemory() {
        return actualMemory;
    }

    public void setActualMemory(String actualMemory) {
        this.actualMemory = actualMemory;
    }

    public String getDbAdminPwd() {
        return dbAdminPwd;
    }

    public void setDbAdminPwd(String dbAdminPwd) {
        this.dbAdminPwd = dbAdminPwd;
    }

    public String getSendNotice() {
        return sendNotice;
    }

    public void setSendNotice(String sendNotice) {
        this.sendNotice = sendNotice;
    }

    public Integer getNotificationCycle() {
        return notificationCycle;
    }

    public void setNotificationCycle(Integer notificationCycle) {
        this.notificationCycle = notificationCycle;
    }

    public Integer getResAcquireMode() {
        return resAcquireMode;
    }

    public void setResAcquireMode(Integer resAcquireMode) {
        this.resAcquireMode = resAcquireMode;
    }

    public String getCloud() {
        return cloud;
    }

    public void setCloud(String cloud) {
        this.cloud = cloud;
    }

    public LocalDateTime getApplicantDate() {
        return applicantDate;
    }

    public void setApplicantDate(LocalDateTime applicantDate) {
        this.applicantDate = applicantDate;
    }

    public String getCore() {
        return core;
    }

    public void setCore(String core) {
        this.core = core;
    }

    public String getMemory() {
        return memory;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public Boolean getTestTenant() {
        return testTenant;
    }

    public void setTestTenant(Boolean testTenant) {
        this.testTenant = testTenant;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public GoodsStrategy getStrategy() {
        return strategy;
    }

    public void setStrategy(GoodsStrategy strategy) {
        this.strategy = strategy;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
