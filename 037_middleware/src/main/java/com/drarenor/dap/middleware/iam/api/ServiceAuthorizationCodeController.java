/*
 * Serves the tenant-facing endpoints for service authorization codes: create, existence check,
 * latest-code read, stop, paged list, detail lookup and copy. Most handlers read the caller from
 * the auth-user request attribute and reject a tenantSid of 0. They then stamp that tenant onto
 * the DTO before passing it on, so any tenant the client sent is replaced. Business rules and
 * writes go to the service, direct lookups to the repository, and the older list query to the
 * mapper. Copy is the exception: it gets the tenant from UserUtils and allows a code from another
 * tenant only after a system-level permission check.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middle.ram.domain.enums.TargetType;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.authorization.code.PageSearchParam;
import com.drarenor.dap.middleware.iam.domain.authorization.code.ServiceAuthorizationCodeDTO;
import com.drarenor.dap.middleware.iam.domain.enumeration.StopTypeEnum;
import com.drarenor.dap.middleware.iam.entity.ServiceAuthorizationCode;
import com.drarenor.dap.middleware.iam.mapper.ServiceAuthorizationCodeMapper;
import com.drarenor.dap.middleware.iam.repository.ServiceAuthorizationCodeRepository;
import com.drarenor.dap.middleware.iam.service.service.authorization.code.ServiceAuthorizationCodeService;
import com.drarenor.dap.middleware.iam.support.validate.AuthValidateService;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.List;
import java.util.Objects;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 授权码Controller; 提供对授权码的操作;
 **/
@RestController
@RequestMapping("/api/iam/v2/service/authorization")
public class ServiceAuthorizationCodeController {
    /**
     * Handles save, stopCode, getCodeList and copy, which carry the business rules this controller
     * does not check.
     */
    @Autowired
    private ServiceAuthorizationCodeService serviceAuthorizationCodeService;

    /**
     * Used for read-only lookups: existence, newest enabled code, and lookup by sid or by code.
     */
    @Autowired
    private ServiceAuthorizationCodeRepository serviceAuthorizationCodeRepository;

    @Autowired
    private ServiceAuthorizationCodeMapper serviceAuthorizationCodeMapper;

    /**
     * Consulted only by copy, to let a system-level caller copy a code owned by another tenant.
     */
    @Autowired
    private AuthValidateService authValidateService;


    /**
     * Validates the DTO, binds it to the caller's tenant and returns the service's save result
     * wrapped in StdData.
     */
    @PostMapping("/code")
    public StdData saveCode(@Valid @RequestBody ServiceAuthorizationCodeDTO serviceAuthorizationCode,
                            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // End date is required for every type, not only type 1.
        if(serviceAuthorizationCode.getEndDate() == null){
            throw new BusinessException(I18nError.EXPIRATION_TIME_CANNOT_BE_EMPTY);
        }
        // A tenantSid of 0 means the caller has no tenant context, so nothing can be scoped and
        // the request is refused.
        if(authoredUser.getTenantSid() == 0){
            throw new BusinessException(I18nError.USER_TENANT_SID_EMPTY);
        }
        // Type 1 codes also need a start date and a signed account authorization agreement before
        // they can be saved.
        if(1 == serviceAuthorizationCode.getType()) {
            if (serviceAuthorizationCode.getStartDate() == null) {
                throw new BusinessException(I18nError.AUTHORIZATION_START_TIME_CANNOT_BE_EMPTY);
            }
            if (serviceAuthorizationCode.getEndDate() == null) {
                throw new BusinessException(I18nError.AUTHORIZATION_END_TIME_CANNOT_BE_EMPTY);
            }
            if (!serviceAuthorizationCode.getAccountAuthorizationAgreement()) {
                throw new BusinessException(I18nError.THE_ACCOUNT_AUTHORIZATION_AGREEMENT_HAS_NOT_BEEN_SIGNED);
            }
        }
        // Set after validation so the stored code always belongs to the caller's tenant, whatever
        // tenantSid the body carried.
        serviceAuthorizationCode.setTenantSid(authoredUser.getTenantSid());
        return StdData.ok(serviceAuthorizationCodeService.save(serviceAuthorizationCode));
    }

    /**
     * Reports whether the caller's tenant has any enabled (disabled = false) code of the given
     * type; an omitted type means 0.
     */
    @GetMapping("/code/exists")
    public StdData existsCode(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser,
                              @RequestParam(value = "type",required = false,defaultValue = "0") Integer type) {
        if(authoredUser.getTenantSid() == 0){
            throw new BusinessException(I18nError.USER_TENANT_SID_EMPTY);
        }
        return StdData.ok(serviceAuthorizationCodeRepository.existsByTenantSidAndDisabledAndType(authoredUser.getTenantSid(), Boolean.FALSE,type));
    }

    /**
     * 获取当前租户的授权码列表;
     * @param params
     * @param authoredUser
     * @return
     */
    @Deprecated
    @GetMapping("/codes")
    public StdData getCodes(
            @RequestParam(value="params", required = false) String params,
            @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        if(authoredUser.getTenantSid() == 0){
            throw new BusinessException(I18nError.USER_TENANT_SID_EMPTY);
        }
        // Builds the filter sample from the raw params string.
        ServiceAuthorizationCodeDTO sample = ServiceAuthorizationCodeDTO.getSelf(params);
        // Tenant and type are forced after parsing, so params cannot widen the query to other
        // tenants or to type 1 codes.
        sample.setTenantSid(authoredUser.getTenantSid());
        sample.setType(0);
        return StdData.ok(serviceAuthorizationCodeMapper.selectServiceAuthorizationCodeList(sample));
    }

    /**
     * The repository returns enabled type 0 codes newest first. With three codes, the newest one
     * is returned; with none, the data is null rather than an error.
     */
    @GetMapping("/code")
    public StdData getCode(@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser){
        if(authoredUser.getTenantSid() == 0){
            throw new BusinessException(I18nError.USER_TENANT_SID_EMPTY);
        }
        List<ServiceAuthorizationCode> authorizationCodes = serviceAuthorizationCodeRepository.getByTenantSidAndDisabledAndTypeOrderByCreateDateDesc(authoredUser.getTenantSid(), Boolean.FALSE,0);
        return StdData.ok(authorizationCodes.isEmpty()? null : authorizationCodes.get(0));
    }

    /**
     * Stops a code instead of editing its fields: the code is required, the tenant comes from the
     * caller, and stopType records that the tenant itself stopped it. Returns true once stopCode
     * returns without throwing.
     */
    @PutMapping("/code")
    public StdData updateCode(@RequestBody ServiceAuthorizationCodeDTO serviceAuthorizationCode,
                              @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        if(StringUtils.isEmpty(serviceAuthorizationCode.getCode())){
            throw new BusinessException(I18nError.SERVICE_AUTH_CODE_EMPTY);
        }
        if(authoredUser.getTenantSid() == 0){
            throw new BusinessException(I18nError.USER_TENANT_SID_EMPTY);
        }
        serviceAuthorizationCode.setTenantSid(authoredUser.getTenantSid());
        serviceAuthorizationCode.setStopType(StopTypeEnum.TENANT_STOP.getValue());
        serviceAuthorizationCodeService.stopCode(serviceAuthorizationCode);
        return StdData.ok(true);
    }

    /**
     * 授权码列表
     * @param searchContent
     * @return
     */
    @PostMapping("/code/list")
    public StdData getCodeList(@RequestBody PageSearchParam<ServiceAuthorizationCodeDTO> searchContent, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser user) {

        if(0 == user.getTenantSid()){
            throw new BusinessException(I18nError.TENANT_ID_NOT_NULL);
        }

        // Type is mandatory because the list is always filtered by code type.
        if(null == searchContent || null == searchContent.getParams() || null == searchContent.getParams().getType()){
            throw new BusinessException(I18nError.AUTHORIZATION_CODE_TYPE_NOT_NULL);
        }

        // Default ordering is newest first; the string is passed through unchanged, so a
        // caller-supplied orderBy replaces it.
        if(StringUtils.isEmpty(searchContent.getOrderBy())){
            searchContent.setOrderBy("ac.create_date desc");
        }

        // Tenant is overwritten last so the page holds only the caller's codes.
        searchContent.getParams().setTenantSid(user.getTenantSid());

        return StdData.ok(serviceAuthorizationCodeService.getCodeList(searchContent));
    }

    /**
     * 获取代理授权码详情
     * @param detailInfo
     * @return
     */
    @PostMapping("/code/find")
    public StdData getCodeDetail(@RequestBody ServiceAuthorizationCodeDTO detailInfo) {

        ServiceAuthorizationCode serviceAuthorizationCode ;

        // Lookup by code takes priority; sid is used only when code is empty. A null or 0 sid is
        // rejected. An unknown sid yields null data, not an error.
        if(StringUtils.isEmpty(detailInfo.getCode())){
            if(null == detailInfo.getSid() || 0 == detailInfo.getSid()){
                throw new BusinessException(I18nError.AGENT_AUTHORIZATION_CODE_TYPE_NOT_NULL);
            }
            serviceAuthorizationCode = serviceAuthorizationCodeRepository.findById(detailInfo.getSid()).orElse(null);
        }else{
            serviceAuthorizationCode = serviceAuthorizationCodeRepository.findByCode(detailInfo.getCode());
        }

        return StdData.ok(serviceAuthorizationCode);
    }

    /**
     * 复制授权码带复制记录
     * copyServiceAuthCode:
     * code->复制来源授权码
     * startDate->授权开始时间
     * endDate->授权结束时间
     * accountAuthorizationAgreement->授权同意协议
     * @param copyServiceAuthCode
     * @return
     */
    @PostMapping("/code/copy")
    public StdData copyCodeWithRecords(@RequestBody ServiceAuthorizationCodeDTO copyServiceAuthCode) {
        // Spring's Assert throws IllegalArgumentException carrying the message, so a missing field
        // stops the copy before any lookup.
        Assert.hasText(copyServiceAuthCode.getCode(), "复制来源授权码不能为空");
        Assert.notNull(copyServiceAuthCode.getStartDate(), "");
        Assert.notNull(copyServiceAuthCode.getEndDate(), "授权结束时间不能为空");
        Assert.isTrue(copyServiceAuthCode.getAccountAuthorizationAgreement(), "授权同意协议未签署");
        // Only type 1 codes can be copied; the same type 1 fields required by saveCode are checked
        // above.
        Assert.isTrue(1 == copyServiceAuthCode.getType(), "授权码类型不正确");

        //校验要复制的服务授权码是否属于当前租户，否则需具备系统访问权限
        ServiceAuthorizationCode sourceCode = serviceAuthorizationCodeRepository.findByCode(copyServiceAuthCode.getCode());
        // A source code that exists and belongs to the current tenant passes straight through. An
        // unknown code or another tenant's code is allowed only if the caller has Sys-level POST
        // permission on this request path. Objects.equals keeps a null tenantSid on either side
        // from throwing.
        if ((sourceCode == null || !Objects.equals(UserUtils.getTenantSid(), sourceCode.getTenantSid()))
                && !authValidateService.checkAccessPermission(TargetType.Sys.name(),"POST", AppAuthContextHolder.getContext().getRequestInfo().getPath(), UserUtils.getSysId())) {
            throw new BusinessException(I18nError.IAM_TENANT_PERMISSION_ERROR);
        }
        // The service copies the source code together with its records, using the dates and
        // agreement from this request.
        ServiceAuthorizationCode serviceAuthorizationCode = serviceAuthorizationCodeService.copy(copyServiceAuthCode);
        return StdData.ok(serviceAuthorizationCode);
    }

}
