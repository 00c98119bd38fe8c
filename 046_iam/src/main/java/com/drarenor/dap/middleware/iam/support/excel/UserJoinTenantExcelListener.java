/*
 * Reads each row of a sheet named user_join_tenant and checks its user, orgs, roles, apps, user
 * type and optional employee id against the tenant given at construction. When a row passes, the
 * user is added to that tenant and their data is set up. Each checked row ends in
 * importSuccessResults or errorResults, and messages are joined by ';' in the row's errors field.
 * invoke passes each of the org, role and app cells to checkRolesOrOrgsOrApps, which splits the
 * cell and hands every item to checkRoleOrOrgOrApp, filling a list that invoke owns. A row from a
 * sheet with any other name only sets sheetValidateError and goes into neither list.
 */
package com.drarenor.dap.middleware.iam.support.excel;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.drarenor.dap.middleware.iam.constant.I18nCode;
import com.drarenor.dap.middleware.iam.constant.IamConstants;
import com.drarenor.dap.middleware.iam.domain.excel.UserJoinTenantExcelVO;
import com.drarenor.dap.middleware.iam.domain.tenant.GeneralParametersVO;
import com.drarenor.dap.middleware.iam.entity.InvitedUserHistory;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.service.org.OrgCrudService;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.InvitedUserHistoryCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantOperationService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEocService;
import com.drarenor.dap.middleware.iam.support.remote.domain.EmpInfoVO;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class UserJoinTenantExcelListener extends AnalysisEventListener<UserJoinTenantExcelVO> {
    private static final Logger logger = LoggerFactory.getLogger(UserJoinTenantExcelListener.class);

    /**
     * Rows whose user was joined and initialised. Such a row may still carry an errors text when
     * only the employee binding failed.
     */
    private List<UserJoinTenantExcelVO> importSuccessResults = new ArrayList<>();

    /**
     * Rows rejected by validation or whose join threw. Each one has its errors field set before it
     * is added.
     */
    private List<UserJoinTenantExcelVO> errorResults = new ArrayList<>();

    public List<UserJoinTenantExcelVO> getImportSuccessResults() {
        return importSuccessResults;
    }

    public List<UserJoinTenantExcelVO> getErrorResults() {
        return errorResults;
    }

    /**
     * Stays null until a row arrives from a sheet not named user_join_tenant, then becomes true.
     * Unboxing it while it is null throws a NullPointerException.
     */
    private Boolean sheetValidateError;

    public Boolean getSheetValidateError() {
        return sheetValidateError;
    }

    public void setSheetValidateError(Boolean sheetValidateError) {
        this.sheetValidateError = sheetValidateError;
    }

    private UserCrudService userCrudService;
    private UserInTenantCrudService userInTenantCrudService;
    private InvitedUserHistoryCrudService invitedUserHistoryCrudService;
    private UserInTenantOperationService userInTenantOperationService;
    private RoleCrudService roleCrudService;
    private OrgCrudService orgCrudService;
    private SysCrudService sysCrudService;
    private RemoteEocService remoteEocService;
    /**
     * Target tenant. Its sid keys every lookup and the membership record, its id appears in
     * messages, and isEoc decides whether employee ids are checked.
     */
    private Tenant tenant;
    /**
     * Ids of apps the tenant may assign. If this is null, every app item in a cell fails as not
     * bought.
     */
    private List<String> canUseApps;
    /**
     * Ids of apps that cannot be granted directly on join. It must be non-null whenever a row
     * lists at least one resolvable app.
     */
    private Set<String> bundleChildren;

    public UserJoinTenantExcelListener(UserCrudService userCrudService,
                                       UserInTenantCrudService userInTenantCrudService,
                                       InvitedUserHistoryCrudService invitedUserHistoryCrudService,
                                       UserInTenantOperationService userInTenantOperationService,
                                       RoleCrudService roleCrudService,
                                       OrgCrudService orgCrudService,
                                       SysCrudService sysCrudService,
                                       RemoteEocService remoteEocService,
                                       Tenant tenant, List<String> canUseApps, Set<String> bundleChildren) {
        this.userCrudService = userCrudService;
        this.userInTenantCrudService = userInTenantCrudService;
        this.invitedUserHistoryCrudService = invitedUserHistoryCrudService;
        this.userInTenantOperationService = userInTenantOperationService;
        this.roleCrudService = roleCrudService;
        this.orgCrudService = orgCrudService;
        this.sysCrudService = sysCrudService;
        this.remoteEocService = remoteEocService;
        this.tenant = tenant;
        this.canUseApps = canUseApps;
        this.bundleChildren = bundleChildren;
    }

    @Override
    public void invoke(UserJoinTenantExcelVO data, AnalysisContext context) {
        //sheet名称验证
        String sheetName = context.readSheetHolder().getSheetName();
        // The name check runs for every row and ignores case. Every row of a wrongly named sheet
        // therefore sets the flag and is dropped without any result entry.
        if (!"user_join_tenant".equalsIgnoreCase(sheetName)) {
            setSheetValidateError(true);
            return;
        }
        // 忽略空行
        int colLength = context.readRowHolder().getCellMap().size();
        // A row with no cells is skipped before any lookup, so it appears in neither list.
        if (colLength < 1) {
            return;
        }
        // errorInfo collects messages, and each later message is prefixed by ';'. A leading ';' is
        // removed at the end, so with a valid id and a missing org A the stored text starts at
        // 组织A不存在.
        String errorInfo = "";
        User user = null;
        boolean exists = false;
        if (StringUtils.isEmpty(data.getId())) {
            errorInfo = "用户ID不能为空";
        } else {
            // When the user is found, exists records whether they already belong to the tenant.
            // That decides below whether a membership record is created.
            user = userCrudService.findById(data.getId());
            if (user == null) {
                errorInfo = "用户不存在";
            } else {
                exists = userInTenantCrudService.existsByUnionKey(tenant.getSid(), user.getSid());
            }
        }
        List<GeneralParametersVO> orgList = new ArrayList<>();
        // Each check appends to errorInfo and fills its own list with the items it resolved. All
        // three run even when the id already failed, so one row reports every problem at once.
        errorInfo = checkRolesOrOrgsOrApps(data, data.getOrgs(), "org", orgList, errorInfo);
        List<GeneralParametersVO> roleList = new ArrayList<>();
        errorInfo = checkRolesOrOrgsOrApps(data, data.getRoles(), "role", roleList, errorInfo);
        List<GeneralParametersVO> appList = new ArrayList<>();
        errorInfo = checkRolesOrOrgsOrApps(data, data.getApps(), "app", appList, errorInfo);
        // Blank or 0 gives false and 1 gives true. Any other value, such as 2, adds an error and
        // leaves the boolean as the row object holds it.
        if (StringUtils.isEmpty(data.getUserType())||"0".equals(data.getUserType())) {
            data.setUserTypeBoolean(false);
        } else if ("1".equals(data.getUserType())) {
            data.setUserTypeBoolean(true);
        } else {
            errorInfo = String.format("%s;用户性质有误，请填入0(表示一般用户)或1(表外部用户)，空白默认为0(表示一般用户)", errorInfo);
        }
        String errorEmp = "";
        // Employee checks apply only to tenants with isEoc true and a filled empId. A failure here
        // goes into errorEmp, which does not block the join.
        if (tenant.isEoc() && !StringUtils.isEmpty(data.getEmpId())){
            try {
                EmpInfoVO empInfoVO = remoteEocService.getEmpByTenant(tenant.getSid(), data.getEmpId());
                // A null result means there is no such employee in the tenant, and a non-null user
                // on the result means the employee is already bound. Both cases are reported the
                // same way.
                if (empInfoVO == null || empInfoVO.getUser() != null){
                    errorEmp = String.format("员工编号%s无法对应或已被绑定", data.getEmpId());
                }
            } catch (Exception e) {
                logger.error("【EOC调用】获取指定租户员工信息失败", e);
                errorEmp = String.format("企业运营获取租户%s下员工%s信息失败", tenant.getId(), data.getEmpId());
            }
            // empExist is set only when the lookup succeeded, and only then is the empId passed to
            // initializeUserData.
            if (StringUtils.isEmpty(errorEmp)){
                data.setEmpExist(Boolean.TRUE);
            }
        }

        // 加入企业时，不能直接购买bundle子应用
        for (GeneralParametersVO app : appList) {
            if (bundleChildren.contains(app.getId())) {
                errorInfo = String.format("%s;"+I18nCode.BUNDLE_CHILDREN_FORBIDDEN.getMessage(), errorInfo);
                break;
            }
        }
        if (StringUtils.isEmpty(errorInfo)){
            try {
                if (!exists) {
                    // user is non-null here, because a blank id or an unknown user always leaves
                    // errorInfo non-empty. The membership record and the invitation update happen
                    // only for users not yet in the tenant.
                    UserInTenant userInTenant = new UserInTenant(Objects.requireNonNull(user).getSid(), tenant.getSid());
                    userInTenant.setUserType(data.isUserTypeBoolean());
                    userInTenantCrudService.create(userInTenant);
                    updateInvitedUserHistory(user);
                }
                // Runs for new and existing members alike, passing the resolved roles, orgs and
                // apps. An exception here, or from the create above, sends the row to
                // errorResults.
                userInTenantOperationService.initializeUserData(tenant, user, roleList, orgList, appList, null,
                                                                Boolean.TRUE.equals(data.getEmpExist())?data.getEmpId():null, data.isUserTypeBoolean());
                // The join went through, so an employee error is kept as a note on a row that
                // still goes to the success list.
                if (!StringUtils.isEmpty(errorEmp)){
                    data.setErrors(String.format("%s%s","用戶已加入租户，但", errorEmp));
                }
                importSuccessResults.add(data);
            } catch (Exception e) {
                // The employee message, if any, is placed in front of the join failure, separated
                // by ';'.
                data.setErrors(StringUtils.isEmpty(errorEmp) ? String.format("用户加入租户失败，错误信息：%s",e.getMessage()):String.format("%s;用户加入租户失败，错误信息：%s", errorEmp, e.getMessage()));
                errorResults.add(data);
                logger.error("批量导入用户{}加入租户失败",data.getId(),e);
            }
        }else{
            // On validation failure the employee message is appended last. With a missing role R
            // and a bad empId, the text is 角色R不存在 followed by ';' and the employee message.
            if (!StringUtils.isEmpty(errorEmp)){
                errorInfo = String.format("%s;%s",errorInfo, errorEmp);
            }
            data.setErrors(errorInfo.startsWith(";") ? errorInfo.substring(1) : errorInfo);
            errorResults.add(data);
        }
    }


    /**
     * Nothing is done after the last row. The result lists and the flag are read through the
     * getters.
     */
    @Override
    public void doAfterAllAnalysed(AnalysisContext context) {
    }

    /**
     * Marks the user's pending entries for this tenant as settled. An application waiting for
     * approval becomes Joined, an invitation waiting for acceptance becomes Agree, and each is
     * stamped with the current time. The whole list is saved in one call, and nothing is saved
     * when no pending entry exists.
     */
    private void updateInvitedUserHistory(User user) {
        List<InvitedUserHistory> invitedUserHistories = invitedUserHistoryCrudService.findInvitedUserHistories(tenant.getSid(), user.getSid(), null, null, Arrays.asList(IamConstants.AcceptedStatus.ApplyWaitAgree.toString(), IamConstants.AcceptedStatus.InvitedWaitAgree.toString()));
        if (!CollectionUtils.isEmpty(invitedUserHistories)) {
            for (InvitedUserHistory history: invitedUserHistories) {
                if (IamConstants.AcceptedStatus.ApplyWaitAgree.toString().equals(history.getAcceptedStatus())){
                    history.setConfirmDate(LocalDateTime.now());
                    history.setAcceptedstatus(IamConstants.AcceptedStatus.Joined.toString());
                } else if (IamConstants.AcceptedStatus.InvitedWaitAgree.toString().equals(history.getAcceptedStatus())){
                    history.setConfirmDate(LocalDateTime.now());
                    history.setAcceptedstatus(IamConstants.AcceptedStatus.Agree.toString());
                }
            }
            invitedUserHistoryCrudService.saveAll(invitedUserHistories);
        }
    }

    /**
     * Splits a cell into distinct items and validates each one through checkRoleOrOrgOrApp, adding
     * resolved items to successResults. It returns errorInfo with this type's problems appended
     * after ';', and an empty cell returns errorInfo unchanged. Full-width commas become ASCII
     * commas first, so 'A，B,A' is checked as A and B. Missing orgs or roles are wrapped into one
     * sentence, while app messages are already complete and are appended as they are. Any
     * exception is turned into its message and appended to errorInfo.
     */
    private String checkRolesOrOrgsOrApps(UserJoinTenantExcelVO data, String content, String type, List<GeneralParametersVO> successResults, String errorInfo) {
        String currentErrorInfo = "";
        try {
            if (StringUtils.isEmpty(content)){
                return errorInfo;
            }
            content = content.replace("，",",");
            List<String> subContents = Arrays.stream(content.split(",")).distinct().collect(Collectors.toList());
            for (String subContent : subContents) {
                currentErrorInfo = checkRoleOrOrgOrApp(currentErrorInfo, type, successResults, subContent);
            }
            if (!StringUtils.isEmpty(currentErrorInfo)) {
                if ("org".equals(type)) {
                    return String.format("%s;组织%s不存在", errorInfo, currentErrorInfo);
                } else if ("role".equals(type)){
                    return String.format("%s;角色%s不存在", errorInfo, currentErrorInfo);
                } else {
                    return String.format("%s;%s", errorInfo, currentErrorInfo);
                }
            } else {
                return errorInfo;
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            currentErrorInfo = e.getMessage();
            return String.format("%s;%s", errorInfo, currentErrorInfo);
        }
    }

    /**
     * Checks one item against the tenant and returns the updated problem text for this cell.
     * Missing roles and orgs are joined with '、', so missing A then B gives 'A、B'. Apps not bought
     * are joined with ';' as full sentences. For an org, the first matching record is used.
     */
    private String checkRoleOrOrgOrApp(String currentErrorInfo, String type, List<GeneralParametersVO> successResults, String subContent) {
        if ("role".equals(type)) {
            if (!roleCrudService.existsByTenantSidAndId(tenant.getSid(), subContent)) {
                currentErrorInfo = StringUtils.isEmpty(currentErrorInfo) ? subContent : String.format("%s、%s", currentErrorInfo, subContent);
            } else {
                Role role = roleCrudService.findByTenantSidAndId(tenant.getSid(), subContent);
                GeneralParametersVO vo = new GeneralParametersVO();
                vo.setId(role.getId());
                vo.setName(role.getName());
                vo.setSid(role.getSid());
                successResults.add(vo);
            }
        } else if ("org".equals(type)) {
            if (!orgCrudService.existsByTenantSidAndId(tenant.getSid(), subContent)) {
                currentErrorInfo = StringUtils.isEmpty(currentErrorInfo) ? subContent : String.format("%s、%s", currentErrorInfo, subContent);
            } else {
                List<Org> orgs = orgCrudService.findByTenantSidAndId(tenant.getSid(), subContent);
                GeneralParametersVO vo = new GeneralParametersVO();
                vo.setId(orgs.get(0).getId());
                vo.setName(orgs.get(0).getName());
                vo.setSid(orgs.get(0).getSid());
                successResults.add(vo);
            }
        } else {
            // An app must be in canUseApps before it is looked up. A listed app with no Sys record
            // returns a message built from the problems so far and this id.
            if (canUseApps != null && canUseApps.contains(subContent)){
                Sys sys = sysCrudService.findById(subContent);
                if (sys == null){
                    return String.format(I18nCode.EXCEL_INVITED_ERROR_NOT_EXISTED_APP.getMessage(), currentErrorInfo, subContent);
                }
                GeneralParametersVO vo = new GeneralParametersVO();
                vo.setId(sys.getId());
                vo.setName(sys.getName());
                vo.setSid(sys.getSid());
                successResults.add(vo);
            } else {
                currentErrorInfo = StringUtils.isEmpty(currentErrorInfo) ? String.format("租户%s没有购买应用%s", tenant.getId(), subContent) : String.format("%s;租户%s没有购买应用%s", currentErrorInfo, tenant.getId(), subContent);
            }
        }
        return currentErrorInfo;
    }
}
