/*
 * Runs tenant real-name verification in two ways. The e-sign path gets or creates a remote person
 * account for the user and an enterprise account for the tenant, then stores pending certification
 * rows for the tenant and its owner and returns the remote verification URL. The callback later
 * finds the tenant row by that enterprise account id, so the URL request must come first; the
 * callback merges the remote result, syncs invoice data and copies the certified name onto the
 * tenant. The second path checks a business accounting number through the AOne lookup and compares
 * the company name. Reads refresh pending rows through the callbacks, and removal deletes both
 * local rows and the remote accounts.
 */
package com.drarenor.dap.middleware.iam.service.authentication.impl;

import com.drarenor.dap.middleware.commons.util.BeanUtils;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.enums.TenantEnterpriseTypeEnum;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.authentication.AuthenticationInfoVO;
import com.drarenor.dap.middleware.iam.domain.authentication.TenantCertificationVO;
import com.drarenor.dap.middleware.iam.domain.authentication.UserCertificationVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.TenantCertification;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserCertification;
import com.drarenor.dap.middleware.iam.service.authentication.TenantAuthenticationService;
import com.drarenor.dap.middleware.iam.service.authentication.TenantCertificationCrudService;
import com.drarenor.dap.middleware.iam.service.authentication.UserAuthenticationService;
import com.drarenor.dap.middleware.iam.service.authentication.UserCertificationCrudService;
import com.drarenor.dap.middleware.iam.service.invoiceinfo.InvoiceDataSyncService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteAOneService;
import com.drarenor.dap.middleware.iam.support.remote.authentication.domain.esign.obsolete.EnterpriseAccountInfo;
import com.drarenor.dap.middleware.iam.support.remote.authentication.domain.esign.obsolete.EnterpriseAuthParameter;
import com.drarenor.dap.middleware.iam.support.remote.authentication.domain.esign.obsolete.EnterpriseAuthResult;
import com.drarenor.dap.middleware.iam.support.remote.authentication.domain.esign.obsolete.PersonAccountInfo;
import com.drarenor.dap.middleware.iam.support.remote.authentication.service.RemoteESignService;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

/**
 * 租户实名认证
 */
@Service
public class TenantAuthenticationServiceImpl implements TenantAuthenticationService {

    private static final Logger logger = LoggerFactory.getLogger(TenantAuthenticationServiceImpl.class);

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private RemoteAOneService remoteAOneService;

    @Autowired
    private RemoteESignService remoteESignService;

    @Autowired
    private UserAuthenticationService userAuthenticationService;

    @Autowired
    private UserCertificationCrudService userCertificationCrudService;

    @Autowired
    private TenantCertificationCrudService tenantCertificationCrudService;

    @Autowired
    private InvoiceDataSyncService invoiceDataSyncService;

    @Override
    public Map<String, String> getTenantAuthenticationUrl(User user, Tenant tenant, String redirectUrl) {
        //1、根据用户信息，获取或创建个人代理人帐号
        PersonAccountInfo personAccountInfo = new PersonAccountInfo(user.getId());
        // The remote account is looked up by the third-party id built from the user id, and one is
        // created only when the lookup returns null.
        String agentAccountId = this.remoteESignService.getAccountId(personAccountInfo.getThirdId());
        if (agentAccountId == null)
            agentAccountId = this.remoteESignService.createPersonAccount(personAccountInfo);
        // Assert.hasText throws IllegalArgumentException when the id is null, empty or blank, so
        // no local record is written without a person account.
        Assert.hasText(agentAccountId, String.format("用户[%s]创建个人账号失败！", user.getId()));

        //2、根据租户信息，获取或创建企业帐号
        EnterpriseAccountInfo enterpriseAccountInfo = new EnterpriseAccountInfo(tenant, agentAccountId);
        // The enterprise account is built from the tenant and the agent account id, so the person
        // account must exist before this step.
        String enterpriseAccountId = this.remoteESignService.getAccountId(enterpriseAccountInfo.getThirdId());
        if (enterpriseAccountId == null)
            enterpriseAccountId = this.remoteESignService.createEnterpriseAccount(enterpriseAccountInfo);
        Assert.hasText(enterpriseAccountId, String.format("用户[%s]创建企业账号[%s]失败！", user.getId(), tenant.getId()));

        //3、本地保存企业实名认证记录
        TenantCertification tenantCertification = this.tenantCertificationCrudService.findByTenantSid(tenant.getSid());
        // There is one row per tenant sid. A repeated request resets passed to false and replaces
        // the account id, so a tenant that had passed goes back to pending.
        if (tenantCertification == null) {
            tenantCertification = new TenantCertification();
            tenantCertification.setPassed(false);
            tenantCertification.setTenantSid(tenant.getSid());
            tenantCertification.setAccountId(enterpriseAccountId);
            this.tenantCertificationCrudService.create(tenantCertification);
        }
        //更新实名认证
        else {
            tenantCertification.setPassed(false);
            tenantCertification.setAccountId(enterpriseAccountId);
            this.tenantCertificationCrudService.update(tenantCertification);
        }

        //4、记录用户实名认证信息为审核中
        UserCertification userCertification = this.userCertificationCrudService.findByUserSid(tenant.getOwnerUserSid());
        if (userCertification == null) {
            userCertification = new UserCertification();
            userCertification.setAccountId(agentAccountId);
            userCertification.setUserSid(tenant.getOwnerUserSid());
            userCertification.setPassed(false);
            this.userCertificationCrudService.create(userCertification);
        }
        else{
            userCertification.setAccountId(agentAccountId);
            userCertification.setUserSid(tenant.getOwnerUserSid());
            userCertification.setPassed(false);
            this.userCertificationCrudService.update(userCertification);
        }

        //5、构建url传输参数
        EnterpriseAuthParameter parameterVO = new EnterpriseAuthParameter();
        parameterVO.setAgentAccountId(agentAccountId);
        parameterVO.setOrgAccountId(enterpriseAccountId);
        // The remote service calls back to the configured notify URI with the tenant callback path
        // added.
        parameterVO.setNotifyUrl(this.envProperties.getNotifyUri() + "/api/iam/v2/authentication/tenant/callback");
        parameterVO.setRedirectUrl(redirectUrl);

        //6、调用远程服务获取认证url
        Map<String, String> reponseBody = this.remoteESignService.getEnterpriseAuthUrl(parameterVO);
        // A null body or a body without a "url" key raises BusinessException with the user id.
        // Otherwise the whole map is returned unchanged.
        if (reponseBody == null || reponseBody.get("url") == null)
            throw new BusinessException(I18nError.REAL_NAME_AUTHENTICATION_FAILED, user.getId());

        return reponseBody;
    }

    @Override
    public TenantCertification authenticationCallback(String enterpriseAccountId, String agentAccountId, String serviceId, String agentServiceId) {
        // The person (agent) result is processed before the enterprise result. The agent service
        // id is used for the person result when one is given (the callback route passes none).
        this.userAuthenticationService.authenticationCallback(agentAccountId, agentServiceId != null ? agentServiceId : serviceId);

        // The enterprise result is looked up by the enterprise account id and the original service
        // id.
        return this.authenticationCallback(enterpriseAccountId, serviceId);
    }

    @Override
    public AuthenticationInfoVO authenticationCallback(String invitedId) {
        return null;
    }

    /**
     * The tenant row is found by its enterprise account id. If there is no such row, this does
     * nothing and returns null. If the remote result or its information is missing, it only logs
     * and returns the stored row unchanged.
     */
    protected TenantCertification authenticationCallback(String enterpriseAccountId, String serviceId) {
        TenantCertification tenantCertificationInDB = this.tenantCertificationCrudService.findByAccountId(enterpriseAccountId);
        if (tenantCertificationInDB != null){
            //再次查询企业认证信息，更新、提交
            EnterpriseAuthResult enterpriseAuthResult = this.remoteESignService.getEnterpriseAuthenticationResult(enterpriseAccountId, serviceId);
            if (enterpriseAuthResult == null || enterpriseAuthResult.getInformation() == null) {
                logger.error(String.format("获取企业[%s]实名认证信息失败！", enterpriseAccountId));
            } else {
                // The remote information is copied onto the stored row, then passed is taken from
                // the result, so a failed result stores passed false.
                BeanUtils.mergeDifferentTypeObject(enterpriseAuthResult.getInformation(), tenantCertificationInDB);
                tenantCertificationInDB.setPassed(enterpriseAuthResult.getPassed());
                this.tenantCertificationCrudService.update(tenantCertificationInDB);

                //同步信息到invoice
                //TODO：修改为根据具体租户判断国别
                this.invoiceDataSyncService.certificationToInvoiceInfo(tenantCertificationInDB, "CN");

                //同步名称到Tenant
                Tenant tenant = this.tenantCrudService.findBySid(tenantCertificationInDB.getTenantSid());
                // The tenant is written only when its name differs from the certified name, so an
                // unchanged name causes no extra update.
                if (null != tenant && !tenantCertificationInDB.getName().equals(tenant.getName())) {
                    tenant.setName(tenantCertificationInDB.getName());
                    this.tenantCrudService.update(tenant);
                }
            }
        }

        // The result may be null (no row for the account id) or the row as stored before this call
        // when the remote lookup failed.
        return tenantCertificationInDB;
    }

    /**
     * 台湾租户实名认证
     * @param tenantSid
     */
    @Override
    public Map<String,Object> authenticationTwTenant(long tenantSid, String tenantName,String businessAccountingNo){
        // The duplicate check takes only the number and no tenant sid, so an existing row with
        // this number blocks the request with HAS_REAL_NAME_AUTHENTICATION.
        if(this.tenantCertificationCrudService.existsTenantCertificationByBusinessAccountingNo(businessAccountingNo)){
            throw new BusinessException(I18nError.HAS_REAL_NAME_AUTHENTICATION, businessAccountingNo);
        }

        //根据统一编码，获取企业信息
        Map<String, Object> responseMap = this.remoteAOneService.authenticationEnterprise(businessAccountingNo);

        //封装数据返回给controller层前端使用
        Map<String,Object> result = new HashMap<>(2);

        // A null response means no enterprise was found for the number, and it is handled in the
        // last else branch.
        if(responseMap != null) {
            String companyName = "Company_Name";
            // The requested name must equal the returned "Company_Name" value exactly. For
            // example, a trailing space or a different letter case counts as a mismatch.
            if (tenantName.equals(responseMap.get(companyName))) {
                result.put("msg", "验证成功！");
                result.put("passed", true);
                // The tenant's row is created or updated as passed with the name and number, and
                // both branches sync invoice data with country code "TW".
                TenantCertification tenantCertification = this.tenantCertificationCrudService.findByTenantSid(tenantSid);
                if(tenantCertification == null){
                    tenantCertification = new TenantCertification();
                    tenantCertification.setName(tenantName);
                    tenantCertification.setTenantSid(tenantSid);
                    tenantCertification.setPassed(true);
                    tenantCertification.setBusinessAccountingNo(businessAccountingNo);
                    this.tenantCertificationCrudService.create(tenantCertification);

                    //同步信息到invoice
                    //TODO：修改为根据具体租户判断国别
                    this.invoiceDataSyncService.certificationToInvoiceInfo(tenantCertification, "TW");
                }else{
                    tenantCertification.setName(tenantName);
                    tenantCertification.setPassed(true);
                    tenantCertification.setBusinessAccountingNo(businessAccountingNo);
                    this.tenantCertificationCrudService.update(tenantCertification);

                    //同步信息到invoice
                    //TODO：修改为根据具体租户判断国别
                    this.invoiceDataSyncService.certificationToInvoiceInfo(tenantCertification, "TW");
                }
            } else {
                // On a name mismatch the tenant's row is marked not passed. The message and the
                // log show the number, the found name and the requested name.
                this.createTenantCertification(tenantSid, false);
                result.put("passed", false);
                result.put("msg", String.format("统一编码[%s]对应的企业名称[%s]与要认证的企业[%s]不一致！",
                        businessAccountingNo, responseMap.get(companyName), tenantName));
                logger.error(String.format("统一编码[%s]对应的企业名称[%s]与要认证的企业[%s]不一致！",
                        businessAccountingNo, responseMap.get(companyName), tenantName));
            }
        } else {
            // When no enterprise is found, the row is also marked not passed, and the message
            // names the number.
            this.createTenantCertification(tenantSid, false);
            result.put("passed", false);
            result.put("msg", String.format("未找到[%s]对应的企业，实名认证失败！", businessAccountingNo));
            logger.error(String.format("未找到[%s]对应的企业，实名认证失败！", businessAccountingNo));
        }
        // Every path that returns puts both "passed" and "msg" into the result.
        return result;
    }

    @Override
    public AuthenticationInfoVO getAuthenticationInfo(long tenantSid) {
        // Assert.notNull throws IllegalArgumentException for an unknown tenant sid.
        Tenant tenant = this.tenantCrudService.findBySid(tenantSid);
        Assert.notNull(tenant, String.format("租户[%s]不存在！", tenantSid));

        AuthenticationInfoVO authenticationInfoVO = new AuthenticationInfoVO();
        //根据租户信息，获取租户实名认证信息
        if (TenantEnterpriseTypeEnum.ENTERPRISE_TENANT.getValue().equals(tenant.getEnterpriseType())) {
            TenantCertification tenantCertification = this.tenantCertificationCrudService.findByTenantSid(tenantSid);

            //审核中，则更新审核状态
            if (tenantCertification != null && !StringUtils.isEmpty(tenantCertification.getAccountId()) && !tenantCertification.isPassed())
                tenantCertification = this.authenticationCallback(tenantCertification.getAccountId(), tenantCertification.getServiceId());

            // Fields come from the stored row when there is one. The tenant's address always
            // replaces the stored one, and the tenant's name is used only when no name was stored.
            TenantCertificationVO tenantCertificationVO = new TenantCertificationVO();
            if (tenantCertification != null)
                BeanUtils.mergeDifferentTypeObject(tenantCertification, tenantCertificationVO);
            tenantCertificationVO.setAddress(tenant.getAddress());
            if (tenantCertificationVO.getName() == null)
                tenantCertificationVO.setName(tenant.getName());
            authenticationInfoVO.setTenantCertification(tenantCertificationVO);
        }

        // The tenant's owner must exist; otherwise IllegalArgumentException is thrown.
        User user = this.userCrudService.findBySid(tenant.getOwnerUserSid());
        Assert.notNull(user, String.format("租户[%s]的创建者[%s]不存在！", tenant.getId(), tenant.getOwnerUserSid()));
        //根据租户创建者的信息，获取创建者实名认证信息
        UserCertification userCertification = this.userCertificationCrudService.findByUserSid(tenant.getOwnerUserSid());

        //审核中，则更新审核状态
        if (userCertification != null && !StringUtils.isEmpty(userCertification.getAccountId()) && !userCertification.isPassed()) {
            // A pending owner row is refreshed the same way through the user service, and the
            // refreshed row replaces the local one.
            userCertification = this.userAuthenticationService.authenticationCallback(userCertification.getAccountId(), userCertification.getServiceId());
        }

        UserCertificationVO userCertificationVO = new UserCertificationVO();
        if (userCertification != null)
            BeanUtils.mergeDifferentTypeObject(userCertification, userCertificationVO);
        // Missing name and mobile fall back to the tenant's contacts and phone. The address is
        // always the owner's.
        if (userCertificationVO.getName() == null)
            userCertificationVO.setName(tenant.getContacts());
        if (userCertificationVO.getMobile() == null)
            userCertificationVO.setMobile(tenant.getPhone());
        userCertificationVO.setAddress(user.getAddress());
        authenticationInfoVO.setUserCertification(userCertificationVO);

        return authenticationInfoVO;
    }

    @Override
    public void removeAuthenticationInfo(long tenantSid, long ownerUserSid) {
        // Assert.notNull throws IllegalArgumentException for an unknown tenant before anything is
        // deleted.
        Tenant tenant = this.tenantCrudService.findBySid(tenantSid);
        Assert.notNull(tenant, String.format("租户[%s]不存在！", tenantSid));

        //删除租户实名认证相关信息
        TenantCertification tenantCertification = this.tenantCertificationCrudService.findByTenantSid(tenantSid);
        if (tenantCertification != null) {
            // The local row is deleted first. The remote account is deleted only when the row has
            // no business accounting number, because such rows come from the e-sign path.
            this.tenantCertificationCrudService.deleteById(tenantCertification.getSid());
            //通过统一编码认证的记录没有远程账号，无需删除
            if(tenantCertification.getBusinessAccountingNo() == null){
                this.remoteESignService.deleteAccount(tenantCertification.getAccountId());
            }
        }

        // The owner check runs after the tenant row has already been deleted, and it uses the
        // tenant's owner sid.
        User user = this.userCrudService.findBySid(tenant.getOwnerUserSid());
        Assert.notNull(user, String.format("租户[%s]的创建者[%s]不存在！", tenant.getId(), tenant.getOwnerUserSid()));

        //删除创建者实名认证相关信息
        UserCertification userCertification = this.userCertificationCrudService.findByUserSid(tenant.getOwnerUserSid());
        // The owner's row is deleted, and so is its remote person account.
        if (userCertification != null) {
            this.userCertificationCrudService.deleteById(userCertification.getSid());
            this.remoteESignService.deleteAccount(userCertification.getAccountId());
        }
    }

    /**
     * This upserts the tenant's row by tenant sid and sets only passed. On update every other
     * field keeps its stored value.
     */
    private void createTenantCertification(long tenantSid, boolean passed) {
        TenantCertification tenantCertification = this.tenantCertificationCrudService.findByTenantSid(tenantSid);

        if (tenantCertification == null) {
            tenantCertification = new TenantCertification();
            tenantCertification.setTenantSid(tenantSid);
            tenantCertification.setPassed(passed);
            this.tenantCertificationCrudService.create(tenantCertification);
        } else {
            tenantCertification.setTenantSid(tenantSid);
            tenantCertification.setPassed(passed);
            this.tenantCertificationCrudService.update(tenantCertification);
        }
    }
}
