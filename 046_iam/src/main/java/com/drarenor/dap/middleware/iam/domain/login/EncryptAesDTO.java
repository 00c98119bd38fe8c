/*
 * Carries the client's encryption public key; Bean Validation rejects a null or empty value and
 * reports the attached message.
 */
package com.drarenor.dap.middleware.iam.domain.login;

import javax.validation.constraints.NotEmpty;

public class EncryptAesDTO {

    @NotEmpty(message = "传入的客户端加密公钥为空")
    private String clientEncryptPublicKey;

    public String getClientEncryptPublicKey() {
        return clientEncryptPublicKey;
    }

    public void setClientEncryptPublicKey(String clientEncryptPublicKey) {
        this.clientEncryptPublicKey = clientEncryptPublicKey;
    }
}
