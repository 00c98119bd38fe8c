package com.drarenor.dap.middleware.iam.support.remote;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.DeployAreaEnum;
import com.drarenor.dap.middleware.iam.domain.app.SysCascade;
import com.drarenor.dap.middleware.iam.domain.dev.DevTestCheckResultVO;
import com.drarenor.dap.middleware.iam.domain.dev.DevTestRegisterInfo;
import com.drarenor.dap.middleware.iam.domain.dev.DevelopSys;
import com.drarenor.dap.middleware.iam.domain.org.OrgAspectVO;
import com.drarenor.dap.middleware.iam.domain.org.OrgResultVO;
import com.drarenor.dap.middleware.iam.domain.org.OrgRoleTreeNode;
import com.drarenor.dap.middleware.iam.domain.org.RequestParameterVO;
import com.drarenor.dap.middleware.iam.domain.policy.v2.TargetPolicy;
import com.drarenor.dap.middleware.iam.domain.role.RoleQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.role.rolebean.RoleBean;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantAuthDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantAuthVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserAllInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserBasicInfoResultVO;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.remote.domain.TenantApplication;

import java.util.List;
import java.util.Map;

/**
 * IAM服务接口
 */
public interface RemoteIamService {
    /**
     * 注册测试租户
     * @param devTestRegisterInfo
     * @return
     */
    Object registerTestTenant(DevTestRegisterInfo devTestRegisterInfo);

    /**
     * 查询测试应用是否存在
     * @param appId
     * @param devTestCheckResultVO
     * @return
     */
    Object existTestApps(String appId, DevTestCheckResultVO devTestCheckResultVO);
    /**
     * 测试应用是否存在该租户
     * @param appId
     * @param deployAreaEnum
     * @return
     */
    boolean existsDevAppById(String appId, DeployAreaEnum deployAreaEnum);

    /**
     * 获取用户授权信息
     * @param jwt
     * @param region 费区域标识，当为BOSS或DHR时，需要带上
     * @return
     */
    String getUserToken(String jwt, DeployAreaEnum region);

    /**
     * 根据JWT获取用户信息
     * @param jwt
     * @param noneNull
     * @return
     */
    AuthoredUser getUserInfo(String jwt, DeployAreaEnum noneNull);

    /**
     * 获取用户授权信息
     * @param jwt
     * @return
     */
    String getUserToken(String jwt);

    /**
     * 查询租户已授权信息
     * @param tenantAuthDTO
     * @param region
     * @return
     */
    List<TenantAuthVO> getTenantAuthInfos(TenantAuthDTO tenantAuthDTO, DeployAreaEnum region);

    /**
     * 跨区获取用户信息
     * @param account
     * @param password
     * @param tenantCode
     * @param region
     * @param userType
     * @return
     */
    IamAuthoredUser crossRegionLogin(String account, String password, String tenantCode, String region, String userType);

    /**
     * 带分页查询用户所有信息
     * @param queryUserAllInfoVO
     * @param jwt
     * @param region
     * @return
     */
    UserBasicInfoResultVO queryUserAllInformationWithPage(QueryUserAllInfoVO queryUserAllInfoVO, String jwt, DeployAreaEnum region);

    /**
     * 根据目录获取角色信息
     * @param roleBean
     * @param jwt
     * @param region
     * @return
     */
    List<RoleQueryResultVO> getRoleInCatalog(RoleBean roleBean, String jwt, DeployAreaEnum region);

    /**
     * 根据基准获取组织
     * @param aspectVO
     * @param jwt
     * @param region
     * @return
     */
    List<OrgResultVO> getOrgAspect(OrgAspectVO aspectVO, String jwt, DeployAreaEnum region);

    /**
     * 根据用户获取租户下的应用列表
     * @param userId
     * @param serviceCode
     * @return
     */
    List<TenantApplication> getUserApplicationByTenant(String userId, String serviceCode);

    /**
     * 根据id查询应用
     * @param requestParameterVO
     * @param appId
     * @param region
     * @return
     */
    SysCascade getApp(RequestParameterVO requestParameterVO, String appId, String region);

    /**
     * 查询策略动作
     * @param targetPolicy
     * @param appCode
     * @param region
     * @return
     */
    Map<Long, String> getAction(TargetPolicy targetPolicy, String appCode, String region);

    /**
     * 查询指定类型的组织属性
     * @param appCode
     * @param types
     * @return
     */
    Map<String, List<OrgRoleTreeNode>> getOrgCascadeInTenant(String appCode, String types);

    /**
     * 查询策略
     * @param targetPolicy
     * @param appCode
     * @param region
     * @return
     */
    TargetPolicy getPolicyActionCondition(TargetPolicy targetPolicy, String appCode, String region);

    /**
     * 获取开发服务
     * @param serviceCode
     * @param region
     * @return
     */
    List<DevelopSys> getDevSysOrByCustomer(String serviceCode, DeployAreaEnum region);

    /**
     * 查询是否存在租户
     * @param tenantId
     * @param appCode
     * @return
     */
    boolean existsTenantById(String tenantId, String appCode);
}
