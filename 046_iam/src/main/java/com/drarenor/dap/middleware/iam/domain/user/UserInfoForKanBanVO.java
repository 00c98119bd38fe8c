package com.drarenor.dap.middleware.iam.domain.user;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class UserInfoForKanBanVO {
    private String email;
    private String id;
    private String mobilephone;
    private String name;
    /**
     * Raw maps, so role keys are not checked at compile time.
     */
    private List<Map> roles;
    private String tenantId;
    private List<UserInOrgVO> userInOrgs;
}
