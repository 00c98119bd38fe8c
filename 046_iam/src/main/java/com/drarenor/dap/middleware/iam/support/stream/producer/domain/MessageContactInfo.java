package com.drarenor.dap.middleware.iam.support.stream.producer.domain;

import lombok.Data;

@Data
public class MessageContactInfo {
    private String email;
    private String encryptTelephone;
    private String oldEmail;
    private String oldEncryptTelephone;
    private String oldTelephone;
    private String telephone;
    private String tenantName;
    private String userId;
    private String userName;
}
