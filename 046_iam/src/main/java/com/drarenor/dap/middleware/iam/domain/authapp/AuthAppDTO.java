package com.drarenor.dap.middleware.iam.domain.authapp;

import lombok.Data;

@Data
public class AuthAppDTO {
}
