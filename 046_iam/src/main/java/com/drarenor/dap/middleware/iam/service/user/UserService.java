package com.drarenor.dap.middleware.iam.service.user;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.iam.domain.tenant.ReassignAdminVO;
import com.drarenor.dap.middleware.iam.domain.tenant.metadata.TenantMetadataLdapVO;
import com.drarenor.dap.middleware.iam.domain.user.AddUserToTenantVO;
import com.drarenor.dap.middleware.iam.domain.user.CheckPasswordVO;
import com.drarenor.dap.middleware.iam.domain.user.EMCEmailContactDTO;
import com.drarenor.dap.middleware.iam.domain.user.InternalUserUnfreezeVO;
import com.drarenor.dap.middleware.iam.domain.user.ModUserVO;
import com.drarenor.dap.middleware.iam.domain.user.RegisterTempUserVO;
import com.drarenor.dap.middleware.iam.domain.user.RegisterUserWithTenantVO;
import com.drarenor.dap.middleware.iam.domain.user.UpdatePasswordByIdVO;
import com.drarenor.dap.middleware.iam.domain.user.UserBasicInfoInTenantUpdateVO;
import com.drarenor.dap.middleware.iam.domain.user.UserBasicInfoVO;
import com.drarenor.dap.middleware.iam.domain.user.UserInfo;
import com.drarenor.dap.middleware.iam.domain.user.UserTypeVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;

import java.util.List;

public interface UserService {

    void disableUser(long tenantSid, long userSid);

    void enableUser(long tenantSid, long userSid);

    void updateUserInAdmin(long tenantSid, long userSid);

    void updateUserCancelAdmin(long tenantSid, long userSid);

    void activateUser(long tenantSid, long userSid);

    void updateBasicInfo(long tenantSid, long userSid, UserBasicInfoVO updateBasicInfoVO);

    void agreeTenantInvited(long userSid, long invitedHistorySid);

    void updateUserType(UserTypeVO vo, AuthoredUser authoredUser);

    Long addUser(long tenantSid, RegisterUserWithTenantVO registerUserWithTenantVO);

    /**
     * One of two addUserInTenantWithAuth overloads. The static type of input picks which one runs,
     * at compile time.
     */
    void addUserInTenantWithAuth(Tenant tenant, String userId, RegisterTempUserVO input);

    void reassignAdmin(ReassignAdminVO reassignAdminVO);

    void renewPassword();

    CheckPasswordVO checkPasswordChange();

    UserInfo getCurrentInfo(AuthoredUser authoredUser, boolean withEmp);

    List<EMCEmailContactDTO> queryEmailBySids(List<Long> userSids);

    List<EMCEmailContactDTO> queryEmailByIds(List<String> userIds);

    void updatePasswordForce(UpdatePasswordByIdVO body);

    void unfreezeInternal(InternalUserUnfreezeVO dto);

    void updateInviteHistory(Long userSid, Long inviteSid);

    void syncAdObject(Tenant tenant, TenantMetadataLdapVO vo, AuthoredUser authoredUser, boolean syncOu);

    void modUser(ModUserVO vo);

    void deleteUser(String userId, String operatorId, String remark);

    void createAd(String userId, String userName);

    void addUserInTenantWithAuth(Tenant tenant, String userId, AddUserToTenantVO input);

    void updateDelegateHistory(long tenantSid, UserBasicInfoInTenantUpdateVO userBasicInfoVO);
}
