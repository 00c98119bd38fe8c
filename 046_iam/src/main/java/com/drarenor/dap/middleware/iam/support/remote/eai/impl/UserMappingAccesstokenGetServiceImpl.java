/*
 * Issues a short-lived access token for a user identified by an external verify user id. get takes
 * the tenant from UserUtils, loads the UserMapping rows for verifyUserId, keeps the first whose
 * tenant matches (and whose app matches when appId is given), then loads that tenant, user and app
 * and asks authoredUserService.generate for a grant-type token, returned under "accessToken". The
 * response is pre-filled with code "0" and the ret map, so each failure path only overwrites the
 * code and description before returning. Code "400" marks bad input or no matching mapping; "500"
 * marks an empty mapping list, a missing tenant or user, or a thrown exception.
 */
package com.drarenor.dap.middleware.iam.support.remote.eai.impl;

import com.drarenor.dap.middleware.iam.domain.eai.EaiRequest;
import com.drarenor.dap.middleware.iam.domain.eai.EaiResponse;
import com.drarenor.dap.middleware.iam.domain.eai.EaiResponseExecution;
import com.drarenor.dap.middleware.iam.domain.eai.EaiServiceRegisterEnum;
import com.drarenor.dap.middleware.iam.domain.login.IdentityType;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserMapping;
import com.drarenor.dap.middleware.iam.repository.SysRepository;
import com.drarenor.dap.middleware.iam.repository.TenantRepository;
import com.drarenor.dap.middleware.iam.repository.UserMappingRepository;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.service.login.AuthoredUserService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.remote.eai.EaiAnalyzeService;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

@Service
public class UserMappingAccesstokenGetServiceImpl implements EaiAnalyzeService {
  @Autowired
  private AuthoredUserService authoredUserService;
  @Autowired
  private UserMappingRepository userMappingRepository;
  @Autowired
  private TenantRepository tenantRepository;
  @Autowired
  private UserRepository userRepository;
  @Autowired
  private SysRepository sysRepository;

  @Override
  public boolean support(String serviceName) {
    return EaiServiceRegisterEnum.IAM_USER_MAPPING_ACCESSTOKEN_GET.getServiceName().equals(serviceName);
  }

  @Override
  public EaiResponse get(HttpServletRequest request, EaiRequest eaiParameter) {
    // ret is set as the response parameter before any work; only the success step adds to it.
    Map<Object, Object> ret = new HashMap<>();
    EaiResponse eaiResponse = new EaiResponse();
    EaiResponseExecution eaiResponseExecution = new EaiResponseExecution();
    eaiResponseExecution.setCode("0");
    eaiResponse.getStd_data().setParameter(ret);
    eaiResponse.getStd_data().setExecution(eaiResponseExecution);
    Map<Object, Object> parameter = verify(eaiParameter);
    if (parameter == null) {
      eaiResponseExecution.setCode("400");
      return eaiResponse;
    } else {
      Object verifyUserId = parameter.get("verifyUserId");
      // instanceof also fails for null, so a missing or non-string verifyUserId returns 400 with
      // no description.
      if (!(verifyUserId instanceof String)) {
        eaiResponseExecution.setCode("400");
        return eaiResponse;
      }
      Long tenantSid = UserUtils.getTenantSid();
      // A null tenant sid and a sid of 0 are both treated as having no tenant and fall through to
      // the 400 branch at the end.
      if (!ObjectUtils.isEmpty(tenantSid) && 0 != tenantSid) {
        // A present key with a null value gives a null appId, which the isEmpty check below treats
        // like an absent one.
        String appId = parameter.containsKey("appId") ? (String) parameter.get("appId") : "";
        try {
          List<UserMapping> byVerifyUserId =
                  userMappingRepository.findByVerifyUserId((String) verifyUserId);
          // No mappings at all is answered with 500, while mappings that exist but match no tenant
          // or app give 400 further down.
          if (CollectionUtils.isEmpty(byVerifyUserId)) {
            eaiResponseExecution.setCode("500");
            return eaiResponse;
          } else {
            UserMapping userMapping;
            // Example: mappings (tenant 5, app "A") and (tenant 5, app "B") with tenantSid 5;
            // appId "b" selects the second by case-insensitive match, while an empty appId selects
            // the first in list order.
            if (ObjectUtils.isEmpty(appId)) {
              userMapping = byVerifyUserId.stream()
                      .filter(v -> tenantSid.equals(v.getTenantSid()))
                      .findFirst().orElse(null);
            } else {
              userMapping = byVerifyUserId.stream()
                      .filter(v -> tenantSid.equals(v.getTenantSid())
                              && appId.equalsIgnoreCase(v.getAppId()))
                      .findFirst().orElse(null);
            }
            if (null == userMapping) {
              eaiResponseExecution.setCode("400");
              eaiResponseExecution.setDescription(String.format("租户%s下未找到应用%s下用户%s的映射关系", UserUtils.getTenantId(),
                      appId, verifyUserId));
              return eaiResponse;
            } else {
              LoginUser loginUser = new LoginUser();
              // The tenant row is loaded by the same sid used for filtering, so a mapping can
              // point at a tenant that no longer exists.
              Optional<Tenant> tenant = tenantRepository.findById(tenantSid);
              if (tenant.isPresent()) {
                loginUser.setTenant(tenant.get());
              } else {
                eaiResponseExecution.setCode("500");
                eaiResponseExecution.setDescription(String.format("租户%s不存在", UserUtils.getTenantId()));
                return eaiResponse;
              }
              Optional<User> user = userRepository.findById(userMapping.getUserSid());
              if (user.isPresent()) {
                loginUser.setUser(user.get());
              } else {
                eaiResponseExecution.setCode("500");
                eaiResponseExecution.setDescription(String.format("用户%s不存在", userMapping.getUserSid()));
                return eaiResponse;
              }
              // When no Sys is found, a placeholder carrying only the mapping's appId is used and
              // checkAuth becomes false for generate.
              Sys sys = sysRepository.findById(userMapping.getAppId());
              boolean checkAuth = true;
              if (sys == null) {
                sys = new Sys();
                sys.setId(userMapping.getAppId());
                checkAuth = false;
              }
              loginUser.setApp(sys);
              loginUser.setIdentityType(IdentityType.grant);
              // checkAuth is the only argument that varies; false and 120L are passed unchanged on
              // every call.
              IamAuthoredUser iamAuthoredUser =
                      authoredUserService.generate(loginUser, checkAuth, false, 120L);
              ret.put("accessToken", iamAuthoredUser.getToken());
              return eaiResponse;
            }
          }
        } catch (Exception e) {
          eaiResponseExecution.setCode("500");
          eaiResponseExecution.setDescription(e.getMessage());
          eaiResponse.getStd_data().setExecution(eaiResponseExecution);
          return eaiResponse;
        }
      } else {
        // Reached when no tenant sid is available from UserUtils for the current call.
        eaiResponseExecution.setCode("400");
        eaiResponseExecution.setDescription("租户信息不能为空");
        return eaiResponse;
      }
    }
  }

}
