package com.drarenor.dap.middleware.iam.domain.usermapping;

import java.util.List;

import javax.validation.constraints.NotBlank;

/**
 * 用户应用系统映射关联信息VO
 */
public class UserMappingVO {
    //用户id
    @NotBlank(message = "用户id不能为空")
    private String userId;
    //用户sid
    private Long userSid;
    //应用id(中台应用系统标识)
    @NotBlank(message = "应用系统id不能为空")
    private String identityId;
    //用户账号
    private String account;
    //临时用户id
    private String verifyUserId;
    //密码
    private String password;
    //租户id
    private String tenantId;
    //租户sid
    private Long tenantSid;
    //查询字符串
    private String userContent;
    //分页 页码 默认1
    private Integer pageNum = 1;
    //页容量 默认10
    private Integer pageSize = 10;
    //排序
    private String orderBy;
    /**
     * Boxed Boolean, so null is possible and distinct from false.
     */
    private Boolean queryEmpId;
    /**
     * May be null or empty, and duplicates are not removed here.
     */
    private List<String> verifyUserIdList;

    /**
     * @return orderBy
     */
    public String getOrderBy() {
        return orderBy;
    }

    /**
     * @param orderBy 要设置的 orderBy
     */
    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    /**
     * @return pageNum
     */
    public Integer getPageNum() {
        return pageNum;
    }

    /**
     * @param pageNum 要设置的 pageNum
     */
    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }

    /**
     * @return pageSize
     */
    public Integer getPageSize() {
        return pageSize;
    }

    /**
     * @param pageSize 要设置的 pageSize
     */
    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * @return userContent
     */
    public String getUserContent() {
        return userContent;
    }

    /**
     * @param userContent 要设置的 userContent
     */
    public void setUserContent(String userContent) {
        this.userContent = userContent;
    }

    /**
     * @param userId 要设置的 userId
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @return userId
     */
    public String getUserId() {
        return this.userId;
    }

    /**
     * 设置应用系统id
     * @param identityId 应用系统id
     */
    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    /**
     * 应用系统id
     * @return identityId
     */
    public String getIdentityId() {
        return this.identityId;
    }

    /**
     * @param verifyUserId 要设置的 verifyUserId
     */
    public void setVerifyUserId(String verifyUserId) {
        this.verifyUserId = verifyUserId;
    }

    /**
     * @return verifyUserId
     */
    public String getVerifyUserId() {
        return this.verifyUserId;
    }

    /**
     * 设置密码
     * @param password 密码
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 获取密码
     * @return password
     */
    public String getPassword() {
        return this.password;
    }

    /**
     * @return account
     */
    public String getAccount() {
        return account;
    }

    /**
     * @param account 要设置的 account
     */
    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * @return tenantId
     */
    public String getTenantId() {
        return tenantId;
    }

    /**
     * @param tenantId 要设置的 tenantId
     */
    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * @return tenantSid
     */
    public Long getTenantSid() {
        return tenantSid;
    }

    /**
     * @param tenantSid 要设置的 tenantSid
     */
    public void setTenantSid(Long tenantSid) {
        this.tenantSid = tenantSid;
    }

    /**
     * @return userSid
     */
    public Long getUserSid() {
        return userSid;
    }

    /**
     * @param userSid 要设置的 userSid
     */
    public void setUserSid(Long userSid) {
        this.userSid = userSid;
    }


    public Boolean getQueryEmpId() {
        return queryEmpId;
    }

    public void setQueryEmpId(Boolean queryEmpId) {
        this.queryEmpId = queryEmpId;
    }

    /**
     * @return verifyUserIdList
     */
    public List<String> getVerifyUserIdList() {
        return verifyUserIdList;
    }

    /**
     * @param verifyUserIdList 要设置的 verifyUserIdList
     */
    public void setVerifyUserIdList(List<String> verifyUserIdList) {
        this.verifyUserIdList = verifyUserIdList;
    }
}
