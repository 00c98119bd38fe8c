/*
 * Calls the Fii service at envProperties' Fii base URI using multipart form posts. One call checks
 * a login and returns the account, one exchanges an authorization code for an access token, and
 * one looks up the user behind a token. Each response body is read as a string and parsed by the
 * injected ObjectMapper into a HashMap. Its ret, msg, data, account or access_token keys decide
 * the result. Failures become BusinessException codes rather than being passed through.
 */
package com.drarenor.dap.middleware.iam.support.remote.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.login.LoginUser;
import com.drarenor.dap.middleware.iam.support.remote.FiiService;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

@Service
public class FiiServiceImpl implements FiiService {

    private static final Logger log = LoggerFactory.getLogger(FiiServiceImpl.class);
    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private ObjectMapper objectMapper;

    @Autowired
    private EnvProperties envProperties;

    @Override
    public String getAccount(LoginUser loginUser) {
        //FormData
        MultiValueMap<String, Object> loginParas = new LinkedMultiValueMap<>();
        // The field names are those the gitlogin form expects: userId travels as account and the
        // password hash as password.
        loginParas.add("account", loginUser.getUserId());
        loginParas.add("password", loginUser.getPasswordHash());
        loginParas.add("client_id", loginUser.getClient_id());
        loginParas.add("captcha", loginUser.getCaptcha());
        loginParas.add("key", loginUser.getKey());

        try{
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.MULTIPART_FORM_DATA);
            HttpEntity<MultiValueMap<String, Object>> requestBody = new HttpEntity<>(loginParas,headers);
            ResponseEntity<String> userResult =
                    restTemplate.postForEntity(envProperties.getFiiUri() +"/api/user/gitlogin", requestBody, String.class);
            HashMap<String, Object> userInfo = objectMapper.readValue(userResult.getBody(), HashMap.class);
            // ret is converted to a string and parsed, so a numeric or a string ret both work; a
            // missing ret throws and ends in ERROR_21016.
            int ret = Integer.parseInt(userInfo.get("ret").toString());
            // Only a positive ret counts as failure here, so ret 0 or -1 both go on to read
            // data.account.
            if(ret>0){
                throw new BusinessException(userInfo.get("msg").toString());
            }
            return ((Map)(userInfo.get("data"))).get("account").toString();
        } catch (Exception e) {
            // Every exception in the block, including the msg-based one thrown just above, is
            // reported as ERROR_21016, so the service's msg text does not reach the caller.
            throw new BusinessException(I18nError.ERROR_21016);
        }

    }

    /**
     * 获取fii的access_token
     *
     * @param paras 请求参数
     * @return access_token
     */
    @Override
    public String getAccessToken(Map<String, Object> paras) {
        MultiValueMap<String, Object> getParas = new LinkedMultiValueMap<>();
        // The grant type is fixed; the other four fields are copied from paras by key.
        getParas.add("grant_type", "authorization_code");
        getParas.add("client_id", paras.get("client_id"));
        getParas.add("client_secret", paras.get("client_secret"));
        getParas.add("redirect_uri", paras.get("redirect_uri"));
        getParas.add("code", paras.get("code"));

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        HttpEntity<MultiValueMap<String, Object>> requestBody = new HttpEntity<>(getParas,headers);

        try{
            ResponseEntity<String> accessTokenResult =
                    restTemplate.postForEntity(envProperties.getFiiUri() +"/oauth/access_token", requestBody, String.class);
            HashMap<String, Object> result = objectMapper.readValue(accessTokenResult.getBody(), HashMap.class);

            // A parsed body without access_token falls out of the try and is reported as
            // FII_NO_ACCESS. Call or parse failures are reported separately as FII_RETURN_ERROR.
            if (result.containsKey("access_token")){
                return result.get("access_token").toString();
            }
        } catch (Exception e) {
            log.error("访问fii返回错误信息：", e);
            throw new BusinessException(I18nError.FII_RETURN_ERROR);
        }
        throw new BusinessException(I18nError.FII_NO_ACCESS);
    }

    /**
     * Looks up the user for an access token, such as one returned by getAccessToken, sending the
     * client_id from paras with it.
     */
    @Override
    public String getUserId(Map<String, Object> paras, String access_token) {
        MultiValueMap getUserParas = new LinkedMultiValueMap<>();
        getUserParas.add("client_id", paras.get("client_id"));
        getUserParas.add("access_token", access_token);

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        HttpEntity<MultiValueMap<String, Object>> requestBody = new HttpEntity<>(getUserParas,headers);

        try{
            ResponseEntity<String> userResult =
                    restTemplate.postForEntity(envProperties.getFiiUri() +"/api/user/show", requestBody, String.class);
            HashMap<String, Object> userInfo = objectMapper.readValue(userResult.getBody(), HashMap.class);
            int ret = Integer.parseInt(userInfo.get("ret").toString());
            // Unlike getAccount, any non-zero ret, negative included, counts as failure; the
            // resulting exception is caught below and reported as FII_RETURN_ERROR.
            if(ret!=0){
                throw new BusinessException(userInfo.get("msg").toString());
            }
            // Here the account sits at the top level of the response, not under data, and gets a
            // prefix, so account abc yields FII-abc.
            return "FII-"+userInfo.get("account").toString();
        } catch (Exception e) {
            log.error("访问fii返回错误信息", e);
            throw new BusinessException(I18nError.FII_RETURN_ERROR);
        }
    }

}
