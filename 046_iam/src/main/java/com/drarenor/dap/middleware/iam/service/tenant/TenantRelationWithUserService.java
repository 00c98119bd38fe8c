package com.drarenor.dap.middleware.iam.service.tenant;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.iam.domain.org.RequestParameterVO;
import com.drarenor.dap.middleware.iam.domain.tenant.GeneralParametersVO;
import com.drarenor.dap.middleware.iam.domain.tenant.InvitedUserVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantQueryInvitedCondition;
import com.drarenor.dap.middleware.iam.domain.tenant.UserRelationWithTenantWithStatusVO;
import com.drarenor.dap.middleware.iam.domain.user.UserTenantSimpleVO;
import com.drarenor.dap.middleware.iam.entity.InvitedUserHistory;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;

import java.util.List;
import java.util.Map;

public interface TenantRelationWithUserService {

    List<UserRelationWithTenantWithStatusVO> tenantGetUserList(String type, long tenantSid);

    List<UserRelationWithTenantWithStatusVO> tenantGetDelegateList(RequestParameterVO body);

    List<UserRelationWithTenantWithStatusVO> tenantGetJoinedList(long tenantSid);

    List<UserRelationWithTenantWithStatusVO> tenantGetApplyList(long tenantSid);

    List<UserRelationWithTenantWithStatusVO> tenantGetUnConfirmApplyList(long tenantSid);

    List<UserRelationWithTenantWithStatusVO> tenantGetInvitedList(long tenantSid);

    /**
     * Overload that takes a condition object instead of a tenant sid.
     */
    List<UserRelationWithTenantWithStatusVO> tenantGetInvitedList(TenantQueryInvitedCondition condition);

    void invitedUserJoinNew(InvitedUserVO body, Tenant tenant, Sys sys, Map resultMap);

    /**
     * isBatch is boxed and may be null. The call returns a Long.
     */
    Long invitedUserJoin(long tenantSid, InvitedUserVO invitedUserVO, Boolean isBatch);

    List<GeneralParametersVO> tenantAgreeApply(Tenant tenant, InvitedUserVO userVO);

    void tenantRefuseApply(long tenantSid, long sid);

    void tenantRemoveApply(long tenantSid, long sid);

    void tenantTransferOwnerUser(AuthoredUser authoredUser, UserTenantSimpleVO userTenantSimpleVO);

    /**
     * The user is given by sid, e-mail or phone, and the sid is boxed. Returns a Long.
     */
    Long updateInvitedUserHistory(long tenantSid, Long userSid, String userEmail, String userTel, InvitedUserHistory invitedUserInfo);

    void disableTenantUser(User user, String tenantId, long tenantSid, String token);

    void enableTenantUser(User user, AuthoredUser authoredUser);

    void removeDelegateHistory(RequestParameterVO body);

    /**
     * Keyed by String, each value a Long count, for the given type list, tenant and app.
     */
    Map<String, Long> getTenantUserNumberByTypeList(List<Integer> typeList, long tenantSid, String appId);
}
