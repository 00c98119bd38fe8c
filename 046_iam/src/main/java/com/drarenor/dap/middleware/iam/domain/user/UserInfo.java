/*
 * Holds one user's profile, contact, credential and agreement data as a mutable bean, with an
 * optional employee record attached. Three constructors fill it from different sources: a User
 * entity for login data, plain arguments for a new account, or a User together with an EmpInfoVO
 * for a profile view. Every other field keeps its default until a setter is called. The id and
 * name fields carry Bean Validation constraints, which take effect only when a validator is run on
 * the object.
 */
package com.drarenor.dap.middleware.iam.domain.user;

import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.support.remote.domain.EmpInfoVO;
import com.drarenor.dap.middleware.util.StringUtils;

import java.time.LocalDateTime;

import javax.validation.constraints.NotBlank;

public class UserInfo {
    /**
     * Numeric key copied from User.getSid(). As a primitive it reads 0 when nothing sets it, for
     * example after the no-argument or five-argument constructor.
     */
    private long sid;
    @NotBlank(message = "用户id不能为空！")
    private String id;
    @NotBlank
    private String name;
    private String aliasId;
    private String email;
    private String phone;
    private String phoneHash;
    private String telephone;
    private String telephoneHash;
    private String wechat;
    private String headImageUrl;
    private String nickname;
    private String sex;
    private String birthday;
    private String cellphonePrefix;
    private String address;
    private String password;
    private String passwordHash;
    private String hash;
    private long chargeSid;
    private String comeFrom;
    // 认证协议是否已签署
    private Boolean agreeCertificationAgreement;
    private LocalDateTime dueDate;
    private String remark;
    /**
     * Like type and changed, this is a wrapper that stays null when the source User returns null,
     * so callers can tell an unset flag from false.
     */
    private Boolean doubleCheck;
    private String identityCodeAcceptType;
    private Integer type;
    //代表该用户信息是否被动过
    private Boolean changed;
    private EmpInfoVO emp;
    /**
     * Primitive, so it reads false unless set, unlike the Boolean flags above, which can be null.
     */
    private boolean devAgreementSigned;
    private String oneId;

    /**
     * Leaves every field at its default (null, 0 or false), for callers that fill the object
     * through setters.
     */
    public UserInfo() {

    }

    /**
     * Copies only sid, id and password from the entity. Name, contact data and flags stay unset,
     * so name fails its NotBlank check if this object is validated.
     */
    public UserInfo(final User user) {
        this.sid = user.getSid();
        this.id = user.getId();
        this.password = user.getPassword();
        // The due date is not taken from the user but fixed at 9999-12-31 23:59:59. The
        // five-argument constructor uses the same value.
        this.dueDate = LocalDateTime.of(9999, 12, 31, 23, 59, 59);
    }

    /**
     * Builds a record straight from raw values and stores email and telephone as given. Phone,
     * phoneHash and telephoneHash stay null, and sid stays 0.
     */
    public UserInfo(final String userId, final String userName, final String email, final String telephone, final String password) {
        this.id = userId;
        this.name = userName;
        this.email = email;
        this.telephone = telephone;
        this.password = password;
        this.dueDate = LocalDateTime.of(9999, 12, 31, 23, 59, 59);
    }

    /**
     * Copies profile, contact and agreement fields plus the employee record, but not password or
     * due date, so both stay null. User.getAgreeAgreement() feeds agreeCertificationAgreement.
     */
    public UserInfo(User user, EmpInfoVO emp) {
        this.sid = user.getSid();
        this.id = user.getId();
        this.name = StringUtils.hasLength(user.getName()) ? user.getName() : user.getName();
        this.email = user.getEmail();
        this.telephone = user.getTelephone();
        this.wechat = user.getWechat();
        this.agreeCertificationAgreement = user.getAgreeAgreement();
        this.type = user.getType();
        this.changed = user.isChanged();
        this.doubleCheck = user.getDoubleCheck();
        this.identityCodeAcceptType = user.getIdentityCodeAcceptType();
        this.emp = emp;
        this.devAgreementSigned = user.isDevAgreementSigned();
    }

    public boolean isDevAgreementSigned() {
        return devAgreementSigned;
    }

    public void setDevAgreementSigned(boolean devAgreementSigned) {
        this.devAgreementSigned = devAgreementSigned;
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Phone and telephone are separate fields. The constructors set only telephone, so getPhone
     * returns null unless setPhone was called.
     */
    public String getPhone() {
        return this.phone;
    }

    public void setPhone(final String phone) {
        this.phone = phone;
    }

    public String getTelephone() {
        return this.telephone;
    }

    public void setTelephone(final String telephone) {
        this.telephone = telephone;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    /**
     * @return aliasId
     */
    public String getAliasId() {
        return aliasId;
    }

    /**
     * @param aliasId 要设置的 aliasId
     */
    public void setAliasId(String aliasId) {
        this.aliasId = aliasId;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCellphonePrefix() {
        return cellphonePrefix;
    }

    public void setCellphonePrefix(String cellphonePrefix) {
        this.cellphonePrefix = cellphonePrefix;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPasswordHash() {
        return passwordHash;
    }

    public void setPasswordHash(String passwordHash) {
        this.passwordHash = passwordHash;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public long getChargeSid() {
        return chargeSid;
    }

    public void setChargeSid(long chargeSid) {
        this.chargeSid = chargeSid;
    }

    public String getComeFrom() {
        return comeFrom;
    }

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }

    public Boolean getAgreeCertificationAgreement() {
        return agreeCertificationAgreement;
    }

    public void setAgreeCertificationAgreement(Boolean agreeCertificationAgreement) {
        this.agreeCertificationAgreement = agreeCertificationAgreement;
    }

    public LocalDateTime getDueDate() {
        return dueDate;
    }

    public void setDueDate(LocalDateTime dueDate) {
        this.dueDate = dueDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Boolean getDoubleCheck() {
        return doubleCheck;
    }

    public void setDoubleCheck(Boolean doubleCheck) {
        this.doubleCheck = doubleCheck;
    }

    public String getIdentityCodeAcceptType() {
        return identityCodeAcceptType;
    }

    public void setIdentityCodeAcceptType(String identityCodeAcceptType) {
        this.identityCodeAcceptType = identityCodeAcceptType;
    }

    /**
     * Returns the EmpInfoVO passed to the profile constructor or to setEmp, which may be null.
     */
    public EmpInfoVO getEmp() {
        return emp;
    }

    public void setEmp(EmpInfoVO emp) {
        this.emp = emp;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Boolean getChanged() {
        return changed;
    }

    public void setChanged(Boolean changed) {
        this.changed = changed;
    }

    public String getPhoneHash() {
        return phoneHash;
    }

    public void setPhoneHash(String phoneHash) {
        this.phoneHash = phoneHash;
    }

    public String getTelephoneHash() {
        return telephoneHash;
    }

    public void setTelephoneHash(String telephoneHash) {
        this.telephoneHash = telephoneHash;
    }

    public String getOneId() {
        return oneId;
    }

    public void setOneId(String oneId) {
        this.oneId = oneId;
    }
}
