/*
 * Runs a key exchange for the IAM_IDENTITY_AES_KEY_GET service. The client sends its public key
 * RSA-encrypted for the server's key pair. get decrypts it with the server's private key, derives
 * an AES key from it with PwdUtils, and RSA-encrypts that AES key under the client's public key.
 * The result is returned as encryptAesKey. A missing or empty clientEncryptPublicKey gives 400,
 * and any exception in the crypto steps gives 500 with its message appended.
 */
package com.drarenor.dap.middleware.iam.support.remote.eai.impl;

import com.drarenor.dap.middle.kms.constants.KeyConstant;
import com.drarenor.dap.middleware.commons.crypto.PwdUtils;
import com.drarenor.dap.middleware.commons.crypto.RSA;
import com.drarenor.dap.middleware.iam.domain.eai.EaiRequest;
import com.drarenor.dap.middleware.iam.domain.eai.EaiResponse;
import com.drarenor.dap.middleware.iam.domain.eai.EaiResponseExecution;
import com.drarenor.dap.middleware.iam.domain.eai.EaiServiceRegisterEnum;
import com.drarenor.dap.middleware.iam.support.remote.eai.EaiAnalyzeService;

import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

/**
 * @description: 获取aes秘钥
 */
@Service
public class AesKeyGetServiceImpl implements EaiAnalyzeService {

    @Override
    public boolean support(String serviceName) {
        return EaiServiceRegisterEnum.IAM_IDENTITY_AES_KEY_GET.getServiceName().equals(serviceName);
    }

    @Override
    public EaiResponse get(HttpServletRequest request,EaiRequest eaiParameter) {
        EaiResponse eaiResponse = new EaiResponse();
        EaiResponseExecution eaiResponseExecution = new EaiResponseExecution();
        Map<Object, Object> parameter = verify(eaiParameter);
        // verify already turns an absent or empty map into null; this line adds the rule that the
        // key must be present and non-empty.
        if (null == parameter || !parameter.containsKey("clientEncryptPublicKey")
                || ObjectUtils.isEmpty(parameter.get("clientEncryptPublicKey"))) {
            eaiResponseExecution.setCode("400");
            eaiResponseExecution.setDescription("请求参数不能为空");
            eaiResponse.getStd_data().setExecution(eaiResponseExecution);
            return eaiResponse;
        }
        try {
            //服务端RSA解密得到aes的秘钥的公钥
            // 得到aes的公钥clientPublicKey解密前端传来的参数
            String clientPublicKey = RSA.decrypt(parameter.get("clientEncryptPublicKey").toString(), KeyConstant.BASE64_PRIVATE_KEY);
            //通过此公钥生成aes秘钥
            String aesKey = PwdUtils.getAesKey(clientPublicKey);
            //通过此公钥加密aes秘钥
            String encryptAesKey = RSA.encrypt(aesKey, clientPublicKey);
            // Only the RSA-encrypted form of the AES key leaves the server; the client recovers
            // the key with its own private key.
            eaiResponseExecution.setCode("0");
            eaiResponse.getStd_data().setParameter(Collections.singletonMap("encryptAesKey", encryptAesKey));
        } catch (Exception ex) {
            eaiResponseExecution.setCode("500");
            eaiResponseExecution.setDescription(String.format("获取AES加密秘钥失败:%s", ex.getMessage()));
        }
        // Execution is attached once here, for both the success path and the 500 path.
        eaiResponse.getStd_data().setExecution(eaiResponseExecution);
        return eaiResponse;
    }
}
