package com.drarenor.dap.middleware.iam.domain.user;

import lombok.Data;

@Data
public class UserDeregisterRecordVO {
}
