/*
 * Encrypts payloads, signs them with HMAC-SHA256 and decrypts incoming payloads, each keyed by an
 * application secret that DapSecretSupport looks up from a user token and an app token. The
 * encrypt and sign paths both pass that secret to EncryptUtil.encrypt. Decryption instead reads
 * both tokens from the current HTTP request and caches the secret there, so it must run inside a
 * servlet request.
 */
package com.drarenor.dap.middle.encrypt.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.ListUtil;
import cn.hutool.core.date.DatePattern;
import cn.hutool.core.date.LocalDateTimeUtil;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.CharsetUtil;
import cn.hutool.core.util.RandomUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.SecureUtil;

import com.drarenor.dap.middle.encrypt.domain.DapEncryptDTO;
import com.drarenor.dap.middle.encrypt.domain.DapSignInfo;
import com.drarenor.dap.middle.encrypt.service.EncryptService;
import com.drarenor.dap.middle.encrypt.support.DapSecretSupport;
import com.drarenor.dap.middle.encrypt.util.EncryptUtil;
import com.drarenor.dap.middle.encrypt.util.WebUtil;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

@Service
public class EncryptServiceImpl implements EncryptService {

    @Resource
    private DapSecretSupport dapSecretSupport;

    @Override
    public DapEncryptDTO encrypt(String token, String appToken, Object data){
        String appSecret = dapSecretSupport.getAppSecret(token, appToken);
        return EncryptUtil.encrypt(appSecret, data);
    }

    @Override
    public DapSignInfo sign(String token, String appToken, Object bean, HashMap<String, String> requestParam) {
        //创建签名信息 设置随机值和时间戳
        DapSignInfo signInfo = new DapSignInfo();
        // The timestamp and 16-character random nonce make each signature differ even for
        // identical payloads, and both go into the signed string.
        signInfo.setTimestamp(LocalDateTimeUtil.format(LocalDateTime.now(), DatePattern.PURE_DATETIME_FORMATTER));
        signInfo.setNonce(RandomUtil.randomString(16));
        //签名信息转Map
        Map<String, String> signInfoMap = JsonUtils.objToMap(signInfo);
        //并且排序后用&连接
        String signHeaderParams = MapUtil.sortJoin(signInfoMap, "&", "=", true);
        //requestParam排序后用&连接
        String requestParams = null;
        // With no request parameters, requestParams stays null and removeEmpty drops it below, so
        // the signed string then holds only the header and bean parts.
        if (!CollectionUtils.isEmpty(requestParam)) {
            requestParams = MapUtil.sortJoin(requestParam, "&", "=", true);
        }
        //获取应用密钥 使用应用密钥对bean加密
        String appSecret = dapSecretSupport.getAppSecret(token, appToken);
        // The bean is signed in its encrypted DTO form, under the same secret that keys the HMAC
        // below.
        DapEncryptDTO dto = EncryptUtil.encrypt(appSecret, bean);
        //加密后的对象转Map并且排序及去空后用&连接
        String beanParams = MapUtil.sortJoin(JsonUtils.objToMap(dto), "&", "=", true);
        //各个数据去除空值 合并
        List<String> signList = ListUtil.toList(signHeaderParams, requestParams, beanParams);
        // Parts keep the fixed order header, request, bean, each with keys sorted, e.g.
        // nonce=a&timestamp=b&x=1&<dto fields>. Dropping null or empty parts keeps a doubled & out
        // of the joined string.
        CollUtil.removeEmpty(signList);
        String signString = CollUtil.join(signList, "&");
        //计算签名
        String sign = SecureUtil.hmacSha256(appSecret).digestBase64(signString, CharsetUtil.CHARSET_UTF_8, true);
        // The signature is URL-safe Base64 (third argument true) and is set only after signInfoMap
        // was built, so it is not part of the string it signs.
        signInfo.setSign(sign);
        return signInfo;

    }

    @Override
    public <T> T getDecryptData(DapEncryptDTO dto, Class<T> targetType) {
        //从request获取appSecret, 没有则查询并缓存在request中
        HttpServletRequest request = WebUtil.getRequest();
        if (request == null) {
            throw new BusinessException("获取请求request为空");
        }
        // A secret stored by an earlier call in the same request is reused, which skips the lookup
        // by token and app-token header.
        String appSecret = (String) request.getAttribute("appSecret");
        if (ObjectUtils.isEmpty(appSecret)) {
            appSecret = dapSecretSupport.getAppSecret(UserUtils.getToken(), request.getHeader(GlobalConstants.HTTP_HEADER_APP_TOKEN_KEY));
            if (ObjectUtils.isEmpty(appSecret)) {
                throw new BusinessException(StrUtil.format("应用[{}] appSecret为空，请联系管理员设置", UserUtils.getSysId()));
            }
            // Cached as a request attribute only once it is known to be non-empty, so later calls
            // in this request reuse it.
            request.setAttribute("appSecret", appSecret);
        }
        T result = EncryptUtil.decrypt(appSecret, dto, targetType);
        // Set only after decrypt returns, so a failed decryption leaves encryptStatus unset.
        request.setAttribute("encryptStatus", true);
        return result;
    }


}
