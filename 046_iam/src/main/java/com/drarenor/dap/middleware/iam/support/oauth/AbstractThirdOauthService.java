/*
 * Resolves an OAuth login against a tenant into an authenticated IAM user, for subclasses that
 * supply type(). support picks an implementation by comparing type() with the login's OAuth type.
 * getUser loads the tenant and fetches the third-party user from the remote EMC service using the
 * authorization code. It then looks for the local account in turn: by integration-id metadata,
 * then by the user-mapping table keyed on unionId, then by email or mobile when a match property
 * is given. A contact-based hit writes the third-party id and unionId back, so the next login
 * matches at an earlier step. The matched user is wrapped in a LoginUser and handed to the
 * authored-user service, and each failure throws BusinessException.
 */
package com.drarenor.dap.middleware.iam.support.oauth;

import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredDevice;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.enums.EmcAppTypeMapping;
import com.drarenor.dap.middleware.iam.domain.login.IdentityType;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingVO;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.service.login.AuthoredUserService;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataQueryService;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataUpdateService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.usermapping.UserMappingService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEMCService;
import com.drarenor.dap.middleware.iam.support.remote.domain.ThirdUserVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.huawei.OAuthLoginInfo;
import com.drarenor.dap.middleware.util.StringUtils;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public abstract class AbstractThirdOauthService implements ThirdOauthService {


    private static final Logger logger = LoggerFactory.getLogger(AbstractThirdOauthService.class);

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private RemoteEMCService remoteEMCService;

    @Autowired
    private MetadataQueryService metadataQueryService;

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private UserInTenantCrudService userInTenantCrudService;

    @Autowired
    private MetadataUpdateService metadataUpdateService;

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private AuthoredUserService authoredUserService;

    @Autowired
    private UserMappingService userMappingService;

    @Override
    public boolean support(OAuthLoginInfo loginInfo){
        // A null or blank type() never supports any login, and the comparison ignores case, so
        // "ABC" matches "abc"; a null OAuth type on the login yields false.
        return StringUtils.hasText(this.type()) && this.type().equalsIgnoreCase(loginInfo.getOauthType());
    }

    /**
     * Needs a populated AppAuthContextHolder context for the current request, because the client
     * IP is read from it when the device is built; any failing step aborts with a
     * BusinessException before a user is generated.
     */
    protected IamAuthoredUser getUser(OAuthLoginInfo input){

        /* 1. 查询租户 */
        Tenant tenant = tenantCrudService.findById(input.getTenantId());
        // An unknown tenant is rejected before the remote service is called.
        if(tenant == null){
            throw new BusinessException(I18nError.TENANT_NOT_EXISTED, input.getTenantId());
        }


        /* 2. 读取第三方用户信息 */
        String sysId = UserUtils.getSysId();
        String appId = input.getAppId();
        // The app id wins when it has text, otherwise the system id is used; the same key is used
        // both to look up and to write user mappings, so those two steps stay consistent.
        String tokenSysId = StringUtils.hasText(appId) ? appId : sysId;
        // Both the raw appId and the sysId are passed, with the app type derived from this
        // provider's type(); a null result is reported as a bad authorization code.
        ThirdUserVO thirdUserVO = remoteEMCService.getThirdUserInfoByAuthCode(input.getTenantId(),input.getCode(),sysId,appId, EmcAppTypeMapping.getAppType(this.type()),input.getExtInfo());
        if(Objects.isNull(thirdUserVO)){
            throw new BusinessException(I18nError.AUTHORITY_CODE_ERROR,input.getCode());
        }

        /* 3. 查询用户在该租户是否已存在账号 */

        // 依据用户元数据中的第三方用户ID进行匹配
        String userId = null;
        if(StringUtils.hasText(thirdUserVO.getUserid())){
            // Looks in tenant-scoped metadata under the key "integrationUserId" for this provider
            // type; if several rows carry the same third-party id, the first one wins.
            List<UserMetadataVO> userMetas = metadataQueryService.queryUserMetadataByValue(tenant.getSid(),thirdUserVO.getUserid(),"integrationUserId", this.type());
            if(!CollectionUtils.isEmpty(userMetas)){
                userId = userMetas.get(0).getUserId();
            }
        }
        // 在原有逻辑的基础上,再补一层依据 user_mapping 关系表对 用户账号 进行匹配
        if(!StringUtils.hasText(userId) && StringUtils.hasText(thirdUserVO.getUnionId())){
            UserMappingQueryResultVO userMappingQueryResultVO =
                this.userMappingService.getUserByMapping(tenant.getSid(), tokenSysId, this.type(), thirdUserVO.getUnionId());
            if(userMappingQueryResultVO != null){
                userId = userMappingQueryResultVO.getUserId();
            }
        }



        // Contact matching runs only when the caller sets a match property; hasLength lets a
        // whitespace-only property through, and it then takes the mobile-first branch.
        if(!StringUtils.hasText(userId) && StringUtils.hasLength(input.getMatchProperty())){
            // 3.2 优先使用Email和手机匹配
            User user = null;
            // "email" in any case tries email, then mobile; any other value tries mobile, then
            // email. Both lookups consider only accounts of type 0.
            if("email".equalsIgnoreCase(input.getMatchProperty())){
                if(StringUtils.hasText(thirdUserVO.getEmail())) {
                    user = userRepository.findFirstByEmailAndType(thirdUserVO.getEmail(), 0);
                }
                if(user == null && StringUtils.hasText(thirdUserVO.getMobile())){
                    user = userRepository.findFirstByTelephoneAndType(thirdUserVO.getMobile(),0);
                }
            }else {
                if(StringUtils.hasText(thirdUserVO.getMobile())){
                    user = userRepository.findFirstByTelephoneAndType(thirdUserVO.getMobile(),0);
                }
                if(user ==null && StringUtils.hasText(thirdUserVO.getEmail())){
                    user = userRepository.findFirstByEmailAndType(thirdUserVO.getEmail(), 0);
                }
            }

            /* 使用Email或手机查询到云账号，匹配该云账号是否在该租户下 */
            if(user != null){
                UserInTenant userInTenant = userInTenantCrudService.findByUnionKey(tenant.getSid(),user.getSid());
                // An account found by contact that is missing, disabled or deleted in this tenant
                // is rejected here, not left to the generic no-match error.
                if(userInTenant == null || userInTenant.isDisabled() || userInTenant.isDeleted()){
                    throw new BusinessException(I18nError.LOGIN_USER_NOT_TENANT, user.getId(), tenant.getId());
                }
                // 查询用户账号匹配，回写第三方Id 到该云用户账号上
                userId = user.getId();
                // Writing the third-party id into metadata lets the next login match at the first
                // step without a contact lookup.
                if(StringUtils.hasText(thirdUserVO.getUserid())){
                    // 保留原逻辑
                    UserMetadataVO metadata = new UserMetadataVO("integrationUserId",this.type(),thirdUserVO.getUserid(),tenant.getSid(),user.getSid());
                    metadataUpdateService.updateMetadataValue(metadata);
                }
                if (StringUtils.hasText(thirdUserVO.getUnionId())) {
                    // 将 user_id 和 unionId 添加至映射关系表，使用 tokenSysId
                    UserMappingVO mappingVO = new UserMappingVO();
                    mappingVO.setAccount(this.type());
                    mappingVO.setUserId(userId);
                    mappingVO.setIdentityId(tokenSysId);
                    mappingVO.setVerifyUserId(thirdUserVO.getUnionId());
                    this.userMappingService.map(tenant.getSid(), mappingVO, true);
                }
            }
        }

        // 匹配失败 抛出异常
        if(!StringUtils.hasText(userId)){
            logger.error("【{}】根据三方成员账号查询用户信息为空, tenantSid:{},userId:{},unionId:{}",this.type(), tenant.getSid(),thirdUserVO.getUserid(),thirdUserVO.getUnionId());
            throw new BusinessException(I18nError.THIRD_PLATFORM_MATCH_NONE_USER);
        }

        // The user is re-read by id in every case, because the metadata and mapping steps only
        // yield an id.
        User user = userCrudService.findById(userId);
        if(user == null){
            throw new BusinessException(I18nError.USER_NOT_EXIST,userId);
        }

        LoginUser loginUser = new LoginUser();
        // unionId赋值device
        loginUser.setDevice(new AuthoredDevice("applet", sysId, this.type(), thirdUserVO.getUnionId(), AppAuthContextHolder.getContext().getClientIP()));
        loginUser.setIdentityType(IdentityType.oauth);
        loginUser.setUser(user);
        loginUser.setTenant(tenant);
        // The app comes from the authored system in UserUtils, not from the appId on the request.
        loginUser.setApp(new Sys(UserUtils.getAuthoredSys()));
        return authoredUserService.generate(loginUser, true, false);
    }

}
