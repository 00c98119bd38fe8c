package com.drarenor.dap.middleware.boss.domain;

import com.drarenor.dap.middleware.iam.domain.form.IntellyIdentityVO;
import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.entity.User;

import java.util.List;

import lombok.Data;

/**
 * 用户信息
 */
@Data
public class UserInfoVO {

    private User user;

    private List<UserMetadataVO> metadata;

    /**
     * One entry per tenant the user is associated with, each carrying its roles and organizations.
     */
    private List<UserAssociatedInfoVO> userAssociatedInfoVOS;

    private IntellyIdentityVO identity;
}
