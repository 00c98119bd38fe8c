/*
 * Client for the IAM and RAM services: each method builds a JSON request and sends it through the
 * dapRetryRestTemplate bean to a URI built from DapEnv. It then returns the decoded body. The
 * token helpers all funnel into getUserTokenCore, which logs in as the internal "integration" user
 * for a tenant. tokenAnalyze, baseAnalyze and accessAnalyze turn an HTTP error status into an
 * UnauthorizedException carrying the service's StdError body, which DapExceptionHandler answers
 * with 401. Other failures become a ThirdCallException with an error code and the called URI, and
 * beyond injected configuration the class keeps no state.
 */
package com.drarenor.dap.middle.support;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.auth.LoginInfo;
import com.drarenor.dap.middleware.auth.domain.AuthResult;
import com.drarenor.dap.middleware.auth.domain.RamRequestInfo;
import com.drarenor.dap.middleware.auth.domain.RamVersion;
import com.drarenor.dap.middleware.auth.domain.RequestInfo;
import com.drarenor.dap.middleware.auth.domain.RequestOrigin;
import com.drarenor.dap.middleware.commons.crypto.AES;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.constant.DapHttpHeaders;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.StdError;
import com.drarenor.dap.middleware.exception.ThirdCallException;
import com.drarenor.dap.middleware.exception.UnauthorizedException;
import com.drarenor.dap.middleware.support.DapHttpService;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestTemplate;

@Component
public class DefaultDapHttpService implements DapHttpService {

  /**
   * The password hash of the internal "integration" user, as IAM's internal log-in takes it: the
   * setting IAM reads too, else the built-in account's hash, computed once when the class loads.
   */
  @Value("${dap.middleware.integration.password_hash:}")
  private String hash;

  /**
   * Computed once at class load by AES hex encryption of the user id under KeyConstant.LOGIN; sent
   * only when the setting above is empty.
   */
  private static final String HASH = AES.encryptHex("integration", KeyConstant.LOGIN);

  @Autowired
  private DapEnv dapEnv;

  /**
   * Chosen by bean name; every remote call in this class goes through it.
   */
  @Resource(name = "dapRetryRestTemplate")
  private RestTemplate restTemplate;


  @Override
  public String getUserToken(long tenantSid) {
    return getUserToken(tenantSid, null, null);
  }

  @Override
  public String getUserToken(String tenantId) {
    return getUserToken(0, tenantId, null);
  }

  @Override
  public String getUserToken(long tenantSid, String iamUri) {
    return getUserToken(tenantSid, null, iamUri);
  }

  @Override
  public String getUserToken(String tenantId, String iamUri) {
    return getUserToken(0, tenantId, iamUri);
  }

  /**
   * The public overloads fill the missing arguments with 0 for tenantSid and null for tenantId or
   * iamUri, so IAM always receives both tenant fields, one of them unset.
   */
  private String getUserToken(long tenantSid, String tenantId, String iamUri) {
    AuthoredUser authoredUser = getUserTokenCore(tenantSid, tenantId, iamUri);
    // A null response body yields a null token rather than an exception.
    return Optional.ofNullable(authoredUser).map(AuthoredUser::getToken).orElse(null);
  }

  @Override
  public AuthoredUser getAuthoredUserInfo(String tenantId) {
    return getUserTokenCore(0, tenantId, null);
  }

  private AuthoredUser getUserTokenCore(long tenantSid, String tenantId, String iamUri) {
    // A null or empty iamUri falls back to the configured IAM base, e.g. getUserToken("t1") posts
    // to the DapEnv IAM URI followed by /api/iam/v2/identity/login/internal.
    String uri = Optional
        .ofNullable(iamUri).filter(StrUtils::isNotEmpty)
        .orElse(dapEnv.getIamUri()) + "/api/iam/v2/identity/login/internal";
    try {
      HttpHeaders headers = new HttpHeaders();
      headers.setContentType(MediaType.APPLICATION_JSON);
      Map<String, Object> body = new HashMap<>(5);
      body.put("tenantSid", tenantSid);
      body.put("tenantId", tenantId);
      body.put("userId", "integration");
      // A non-empty configured hash wins; otherwise the class-load constant is sent.
      body.put("passwordHash", StrUtils.isNotEmpty(hash) ? hash : HASH);
      body.put("identityType", "internal");
      HttpEntity<Map<String, Object>> httpEntity = new HttpEntity<>(body, headers);
      ResponseEntity<AuthoredUser> response = restTemplate
          .exchange(uri, HttpMethod.POST, httpEntity, AuthoredUser.class);
      return response.getBody();
    } catch (Exception e) {
      throw new ThirdCallException(CommonErrorCode.REMOTE_UNEXPECTED, uri, e);
    }
  }

  @Override
  public AuthoredUser getUserInfo(String userToken) {
    // ramVersion is fixed to v2 here, unlike tokenAnalyze, which reads it from DapEnv.
    String uri = dapEnv.getIamUri() + "/api/iam/v2/identity/token/analyze/internal"
        + "?ramVersion=" + RamVersion.v2;
    try {
      HttpHeaders headers = new HttpHeaders();
      headers.setContentType(MediaType.APPLICATION_JSON);
      headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken);
      HttpEntity<Object> request = new HttpEntity<>(headers);
      ResponseEntity<LoginInfo> response = restTemplate.exchange(uri, HttpMethod.GET, request,
          LoginInfo.class);
      LoginInfo loginInfo = response.getBody();
      if (loginInfo == null) {
        return null;
      }
      // The token is stored on the LoginInfo before the AuthoredUser is taken from it; a missing
      // body returns null instead.
      loginInfo.setToken(userToken);
      return loginInfo.getAuthoredUser();
    } catch (Exception e) {
      // Every failure, an HTTP error status included, is reported as an invalid user token.
      throw new ThirdCallException(CommonErrorCode.USER_TOKEN_INVALID, uri, e);
    }
  }

  @Override
  public AuthoredSys getSysInfo(String appToken) {
    // Calls the same analyze endpoint as getUserInfo, but identifies the caller by the app token
    // header; it returns only the system part and maps all failures to APP_TOKEN_INVALID.
    String uri = dapEnv.getIamUri() + "/api/iam/v2/identity/token/analyze/internal"
        + "?ramVersion=" + RamVersion.v2;
    try {
      HttpHeaders headers = new HttpHeaders();
      headers.setContentType(MediaType.APPLICATION_JSON);
      headers.add(GlobalConstants.HTTP_HEADER_APP_TOKEN_KEY, appToken);
      HttpEntity<HttpHeaders> httpEntity = new HttpEntity<>(headers);
      ResponseEntity<LoginInfo> response = restTemplate.exchange(uri, HttpMethod.GET, httpEntity,
          LoginInfo.class);
      if (response.getBody() == null) {
        return null;
      }
      return response.getBody().getSys();
    } catch (Exception e) {
      throw new ThirdCallException(CommonErrorCode.APP_TOKEN_INVALID, uri, e);
    }
  }

  @Override
  public LoginInfo tokenAnalyze(HttpServletRequest request, String userToken) {
    StringBuilder uriBuilder =
        new StringBuilder(dapEnv.getIamUri()).append("/api/iam/v2/identity/token/analyze/internal");
    try {
      // path is a URI template variable, filled from the request URI at exchange time; the other
      // values are appended as they are.
      uriBuilder.append("?origin=").append(RequestOrigin.external.name())
          .append("&appId=").append(dapEnv.getAppName())
          .append("&method=").append(request.getMethod())
          .append("&path={path}")
          .append("&ramVersion=").append(dapEnv.getRamVersion());
      HttpHeaders headers = new HttpHeaders();
      headers.setContentType(MediaType.APPLICATION_JSON);
      // A null or blank token argument falls back to the incoming request's user-token header;
      // absent headers are forwarded as empty strings.
      if (!StringUtils.hasText(userToken)) {
        userToken = request.getHeader(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY);
      }
      headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, userToken == null ? "" : userToken);
      String appToken = request.getHeader(GlobalConstants.HTTP_HEADER_APP_TOKEN_KEY);
      headers.add(GlobalConstants.HTTP_HEADER_APP_TOKEN_KEY, appToken == null ? "" : appToken);
      HttpEntity<HttpHeaders> httpEntity = new HttpEntity<>(headers);
      ResponseEntity<LoginInfo> response = restTemplate
          .exchange(uriBuilder.toString(), HttpMethod.GET, httpEntity, LoginInfo.class,
              request.getRequestURI());
      LoginInfo loginInfo = response.getBody();
      // A missing body throws here, and the generic catch reports that as a ThirdCallException.
      loginInfo.setToken(userToken);
      return loginInfo;
    } catch (HttpStatusCodeException e) {
      // An error status from IAM carries a StdError JSON body, which is rethrown as
      // UnauthorizedException; the reported uri still holds the literal {path} placeholder.
      StdError stdError = JsonUtils.jsonToObj(e.getResponseBodyAsString(), StdError.class);
      throw new UnauthorizedException(stdError, uriBuilder.toString(), e);
    } catch (Exception e) {
      throw new ThirdCallException(CommonErrorCode.USER_TOKEN_INVALID, uriBuilder.toString(), e);
    }
  }

  @Override
  public LoginInfo tokenAnalyze(HttpServletRequest request) {
    return tokenAnalyze(request, null);
  }

  @Override
  public void baseAnalyze(RequestInfo request) {
    // Success is the absence of an exception; the response body is not read.
    String uri = dapEnv.getRamUri() + "/api/ram/v2/access/base/analyze";
    try {
      HttpHeaders headers = new HttpHeaders();
      headers.setContentType(MediaType.APPLICATION_JSON);
      RamRequestInfo requestEntity = RamRequestInfo
          .of(request.getAppId(), request.getMethod(), request.getPath());
      HttpEntity<RamRequestInfo> httpEntity = new HttpEntity<>(requestEntity, headers);
      restTemplate.postForEntity(uri, httpEntity, String.class);
    } catch (HttpStatusCodeException e) {
      StdError stdError = JsonUtils.jsonToObj(e.getResponseBodyAsString(), StdError.class);
      throw new UnauthorizedException(stdError, uri, e);
    } catch (Exception e) {
      throw new ThirdCallException(CommonErrorCode.REMOTE_UNEXPECTED, uri, e);
    }
  }

  @Override
  public void accessAnalyze(HttpServletRequest request) {
    // Checks the current request against RAM using this application's name and the request's own
    // method and URI, forwarding the DEV_ID and DEV_ARGS headers, empty when absent.
    String uri = dapEnv.getRamUri() + "/api/ram/v2/access/analyze";
    try {
      HttpHeaders headers = new HttpHeaders();
      headers.setContentType(MediaType.APPLICATION_JSON);
      String devId = request.getHeader(DapHttpHeaders.DEV_ID.getHeader());
      headers.add(DapHttpHeaders.DEV_ID.getHeader(), devId == null ? "" : devId);
      String devArg = request.getHeader(DapHttpHeaders.DEV_ARGS.getHeader());
      headers.add(DapHttpHeaders.DEV_ARGS.getHeader(), devArg == null ? "" : devArg);

      RamRequestInfo requestEntity = RamRequestInfo
          .of(dapEnv.getAppName(), request.getMethod(), request.getRequestURI());
      HttpEntity<RamRequestInfo> httpEntity = new HttpEntity<>(requestEntity, headers);
      restTemplate.postForEntity(uri, httpEntity, String.class);
    } catch (HttpStatusCodeException e) {
      StdError stdError = JsonUtils.jsonToObj(e.getResponseBodyAsString(), StdError.class);
      throw new UnauthorizedException(stdError, uri, e);
    } catch (Exception e) {
      throw new ThirdCallException(CommonErrorCode.REMOTE_UNEXPECTED, uri, e);
    }
  }

  @Override
  public AuthResult authAnalyze(RamRequestInfo request) {
    String uri = dapEnv.getRamUri() + "/api/ram/v2/access/auth/analyze";
    try {
      HttpHeaders headers = new HttpHeaders();
      headers.setContentType(MediaType.APPLICATION_JSON);
      // Overwrites the appId on the caller's object with this application's name before sending.
      request.setAppId(dapEnv.getAppName());
      HttpEntity<RamRequestInfo> httpEntity = new HttpEntity<>(request, headers);
      // The type reference keeps the generic StdData<AuthResult> type, so data is decoded as an
      // AuthResult rather than a plain map.
      ResponseEntity<StdData<AuthResult>> response = restTemplate
          .exchange(uri, HttpMethod.POST, httpEntity,
              new ParameterizedTypeReference<StdData<AuthResult>>() {
              });
      return response.getBody().getData();
    } catch (Exception e) {
      throw new ThirdCallException(CommonErrorCode.REMOTE_UNEXPECTED, uri, e);
    }
  }

  @Override
  public boolean policyAnalyze(String targetType, String targetId, String method, String path) {
    String uri = dapEnv.getRamUri() + "/api/ram/v2/access/policy/analyze";
    try {
      HttpHeaders headers = new HttpHeaders();
      headers.setContentType(MediaType.APPLICATION_JSON);
      Map<String, Object> requestEntity = new HashMap<>();
      // The policy type is always AcrossTenant; the result is the success flag of the returned
      // StdData.
      requestEntity.put("policyType", "AcrossTenant");
      requestEntity.put("targetType", targetType);
      requestEntity.put("targetId", targetId);
      requestEntity.put("method", method);
      requestEntity.put("path", path);
      HttpEntity<?> httpEntity = new HttpEntity<>(requestEntity, headers);
      StdData stdData = restTemplate.postForObject(uri, httpEntity, StdData.class);
      return stdData.getSuccess();
    } catch (Exception e) {
      throw new ThirdCallException(CommonErrorCode.REMOTE_UNEXPECTED, uri, e);
    }
  }
}
