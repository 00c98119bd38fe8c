/*
 * Builds Excel exports and handles Excel imports for users, organizations, roles, tenants, user
 * mappings, cards, invitations and policy results within one tenant. Exports gather rows from
 * query services and mappers, then fill a classpath template under static/templates. The filled
 * template is either streamed to the HTTP response or written as a local file, which is returned
 * or passed to dmcService. Imports download a file by id and parse it with EasyExcel and a
 * listener that splits rows into success and error lists. Some import types then get more per-row
 * work here, and both lists go to a shared helper that counts them and uploads an error workbook
 * when any row failed. The template language comes from the configured country, the request locale
 * or the Accept-Language header, depending on the method.
 */
package com.drarenor.dap.middleware.iam.support.excel.impl;

import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.constant.DapHttpHeaders;
import com.drarenor.dap.middleware.dmc.DMC;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nCode;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.constant.enums.TenantUserTypeEnum;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.app.ActionQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.app.ModuleQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.app.SysCascade;
import com.drarenor.dap.middleware.iam.domain.app.SysQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.enumeration.GoodsCategoryEnum;
import com.drarenor.dap.middleware.iam.domain.excel.CardExcelVO;
import com.drarenor.dap.middleware.iam.domain.excel.OrgExportExcelVO;
import com.drarenor.dap.middleware.iam.domain.excel.RoleExportExcelVO;
import com.drarenor.dap.middleware.iam.domain.excel.TenantExcelVO;
import com.drarenor.dap.middleware.iam.domain.excel.UserExcelVO;
import com.drarenor.dap.middleware.iam.domain.excel.UserInvitedExcelVO;
import com.drarenor.dap.middleware.iam.domain.excel.UserJoinTenantExcelVO;
import com.drarenor.dap.middleware.iam.domain.excel.UserMappingExcelVO;
import com.drarenor.dap.middleware.iam.domain.excel.UserMappingImportExcelVO;
import com.drarenor.dap.middleware.iam.domain.excel.UserWechatExcelVO;
import com.drarenor.dap.middleware.iam.domain.org.OrgResultVO;
import com.drarenor.dap.middleware.iam.domain.permission.v2.TargetType;
import com.drarenor.dap.middleware.iam.domain.policy.ConsolePolicyExportScopeVO;
import com.drarenor.dap.middleware.iam.domain.policy.ConsolePolicyExportVO;
import com.drarenor.dap.middleware.iam.domain.role.QueryRoleResultVO;
import com.drarenor.dap.middleware.iam.domain.role.RoleQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.tenant.ImportExcelResultVO;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantQueryInvitedCondition;
import com.drarenor.dap.middleware.iam.domain.tenant.TenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.UserInTenantVO;
import com.drarenor.dap.middleware.iam.domain.tenant.UserRelationWithTenantWithStatusVO;
import com.drarenor.dap.middleware.iam.domain.user.QueryUserInOrgResultVO;
import com.drarenor.dap.middleware.iam.domain.user.UserMetadataVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.usermapping.UserMappingVO;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.mapper.CardMapper;
import com.drarenor.dap.middleware.iam.mapper.TenantMapper;
import com.drarenor.dap.middleware.iam.mapper.UserInRoleMapper;
import com.drarenor.dap.middleware.iam.mapper.UserMapper;
import com.drarenor.dap.middleware.iam.mapper.UserMappingMapper;
import com.drarenor.dap.middleware.iam.repository.OrgRepository;
import com.drarenor.dap.middleware.iam.repository.RoleRepository;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataCrudService;
import com.drarenor.dap.middleware.iam.service.metadata.MetadataUpdateService;
import com.drarenor.dap.middleware.iam.service.org.OrgAspectCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgCatalogCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgQueryService;
import com.drarenor.dap.middleware.iam.service.policy.PolicyHandleService;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;
import com.drarenor.dap.middleware.iam.service.role.RoleQueryService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysQueryService;
import com.drarenor.dap.middleware.iam.service.tenant.InvitedUserHistoryCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantQueryService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantRelationWithUserService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInOrgQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleQueryService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantOperationService;
import com.drarenor.dap.middleware.iam.service.user.UserQueryService;
import com.drarenor.dap.middleware.iam.support.excel.CardExcelListener;
import com.drarenor.dap.middleware.iam.support.excel.IExcelService;
import com.drarenor.dap.middleware.iam.support.excel.TenantExcelListener;
import com.drarenor.dap.middleware.iam.support.excel.UserJoinTenantExcelListener;
import com.drarenor.dap.middleware.iam.support.excel.UserMappingExcelListener;
import com.drarenor.dap.middleware.iam.support.excel.UserWechatExcelListener;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.DmcService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEMCService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEocService;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationResultVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.WeComUserVO;
import com.drarenor.dap.middleware.iam.util.SpringBeanUtils;
import com.drarenor.dmc.sdk.entity.FileInfo;
import com.drarenor.dmc.sdk.service.download.FileService;
import com.drarenor.dmc.sdk.service.download.IFileService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Holds no per-request state in fields; each call keeps its rows in local lists or in the listener
 * it creates or fetches from the context.
 */
@Service
public class ExcelServiceImpl implements IExcelService {

    private Logger logger = LoggerFactory.getLogger(ExcelServiceImpl.class);
    @Autowired
    private UserQueryService userQueryService;
    @Autowired
    private DmcService dmcService;
    @Autowired
    private EnvProperties envProperties;
    @Autowired
    private UserInTenantCrudService userInTenantCrudService;
    @Autowired
    private UserCrudService userCrudService;
    @Autowired
    private MetadataUpdateService metadataUpdateService;
    @Autowired
    private MetadataCrudService metadataCrudService;
    @Autowired
    private RemoteEMCService remoteEMCService;
    @Autowired
    private UserInOrgQueryService userInOrgQueryService;
    @Autowired
    private UserMapper userMapper;
    @Autowired
    UserInRoleMapper userInRoleMapper;
    @Autowired
    private RoleQueryService roleQueryService;
    @Autowired
    private OrgCatalogCrudService orgCatalogCrudService;
    @Autowired
    private OrgAspectCrudService orgAspectCrudService;
    @Autowired
    private OrgQueryService orgQueryService;
    @Autowired
    private TenantCrudService tenantCrudService;
    @Autowired
    private InvitedUserHistoryCrudService invitedUserHistoryCrudService;
    @Autowired
    private UserInTenantOperationService userInTenantOperationService;
    @Autowired
    private RoleCrudService roleCrudService;
    @Autowired
    private OrgCrudService orgCrudService;
    @Autowired
    private SysCrudService sysCrudService;
    @Autowired
    private RemoteEocService remoteEocService;

    @Autowired
    private TenantQueryService tenantQueryService;

    @Autowired
    private UserInRoleQueryService userInRoleQueryService;

    @Autowired
    private DMC dmcClient;
    @Autowired
    private UserMappingMapper userMappingMapper;
    @Autowired
    private CardMapper cardMapper;
    @Autowired
    private CacService cacService;
    @Autowired
    private TenantMapper tenantMapper;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private SysQueryService sysQueryService;
    @Autowired
    private PolicyHandleService policyHandleService;
    @Autowired
    private RoleRepository roleRepository;
    @Autowired
    private OrgRepository orgRepository;
    @Autowired
    private UserRepository userRepository;
    @Autowired
    private TenantRelationWithUserService tenantRelationWithUserService;

    @Autowired
    private TenantMetadataCrudService tenantMetadataCrudService;

    /**
     * The prefixes double as template keys and output names: through exportCore(response),
     * user_wechat selects static/templates/user_wechat_export_template_CN.xlsx or its _TW variant
     * and names the download user_wechat_export_ followed by a yyyyMMddHHmmss timestamp.
     */
    private static final String USER_WECHAT_EXCEL_NAME = "user_wechat";
    private static final String EXCEL_USER_JOIN_TENANT = "user_join_tenant";
    /**
     * The same prefix maps to different templates per path: exporting mappings via
     * exportCore(file) loads user_mapping_template_CN.xlsx, while the import error workbook loads
     * user_mapping_export_template_CN.xlsx or _TW.xlsx.
     */
    private static final String EXCEL_USER_MAPPING = "user_mapping";
    private static final String EXCEL_CARD = "card";
    private static final String USER_INVITED_EXCEL_NAME = "user_invited";

    @Override
    public void exportUserWechat(Long tenantSid, HttpServletResponse response) {
        // Any failure, including a missing template or a broken response stream, is logged and
        // rethrown as EXPORT_FAILED, so callers see one error code.
        try {
            //第一步查询此租户下的所有用户
            List<UserWechatExcelVO> excelVOS = userQueryService.getTenantUsersWechatExcelVO(tenantSid);
            // Rows go straight to the HTTP response; nothing is stored on disk.
            exportCore(excelVOS, USER_WECHAT_EXCEL_NAME, UserWechatExcelVO.class, response);
        } catch (Exception e) {
            logger.error("导出失败", e);
            throw new BusinessException(I18nError.EXPORT_FAILED);
        }
    }

    @Override
    public File exportUserInfo(Long tenantSid) {
        // All per-user lookups run inside this try, so a failure for any single user aborts the
        // whole export with EXPORT_FAILED instead of skipping that user.
        try {
            // 获取当前租户信息
            Tenant tenant = tenantCrudService.findBySid(tenantSid);
            //查询所有的用户
            List<User> users = userMapper.getAllUsersByTenantSid(tenantSid);
            List<UserExcelVO> allUsers = new ArrayList<>();
            // An empty or null user list ends the export with null, so no file is created and
            // callers must handle a null File.
            if (CollectionUtils.isEmpty(users)) {
                return null;
            }
            for (User user : users) {
                //查询用户名字，用户类型
                UserExcelVO u = new UserExcelVO();
                u.setId(user.getId());
                u.setName(user.getName());
                //查询用户在租户下的启用状态
                UserInTenant userInTenant = userInTenantCrudService.findByUnionKey(tenantSid, user.getSid());
                // The state column comes from the user's membership row in this tenant, not from a
                // global flag on the user.
                if (!userInTenant.isDisabled()) {
                    u.setState("启用");
                } else {
                    u.setState("禁用");
                }
                //查询用户类型 0是鼎捷云用户 1是企业用户
                if (0 == user.getType()) {
                    u.setTypeName("鼎捷云用户");
                } else if (1 == user.getType()) {
                    u.setTypeName("企业用户");
                }
                //查询用户组,拼接成字符串
                List<QueryUserInOrgResultVO> orgVOS = userInOrgQueryService.queryUserInOrgByUser(tenantSid, user.getSid());
                if (!CollectionUtils.isEmpty(orgVOS)) {
                    // Several org memberships collapse into one cell joined by '/', e.g. orgs
                    // Sales and East give Sales/East, in the order the query returns them.
                    String orgStr = orgVOS.stream().map(QueryUserInOrgResultVO::getOrgName).collect(Collectors.joining("/"));
                    u.setOrgName(orgStr);
                }
                //查询角色
                List<QueryRoleResultVO> roleVOS = userInRoleQueryService.queryUserInRoleByUserWithLanguage(tenantSid, user.getSid());
                if (!CollectionUtils.isEmpty(roleVOS)) {
                    // Role names, fetched with the language-aware query, are joined the same way;
                    // a user without roles leaves the column empty.
                    String roleStr = roleVOS.stream().map(QueryRoleResultVO::getName).collect(Collectors.joining("/"));
                    u.setRoleName(roleStr);
                }
                //电话号码
                u.setCellphone(user.getTelephone());
                // Authorizations are looked up by the tenant's id and the user's id strings, not
                // their sids, and their display names are joined by '/'; the tenant loaded at the
                // top supplies that id for every user.
                u.setAuthorizations(cacService.getAuthorizations(tenant.getId(), u.getId()).stream().map(AuthorizationResultVO::getDisplayName).collect(Collectors.joining("/")));
                u.setEmail(user.getEmail());
                // userType is derived from the same type code as typeName but through
                // TenantUserTypeEnum, so types other than 0 and 1 leave typeName empty while
                // userType still gets whatever the enum returns.
                u.setUserType(TenantUserTypeEnum.getUserTypeName(user.getType()));
                allUsers.add(u);
            }
            // The key users_export resolves to static/templates/users_export_template_CN.xlsx;
            // this path always uses the simplified Chinese template.
            return exportCore(allUsers, "users_export");
        } catch (Exception e) {
            logger.error("导出失败", e);
            throw new BusinessException(I18nError.EXPORT_FAILED);
        }
    }

    @Override
    public File exportUserOrgInfo(Long tenantSid) {
        try {
            //查询默认组织目录
            Long orgCatalogSid = orgCatalogCrudService.getSidByTenantAndId(tenantSid, "defaultOrgCatalog");
            // 查询默认组织面向
            Long orgAspectSid = orgAspectCrudService.getSidByUnionKey(tenantSid, orgCatalogSid, "defaultOrgAspect");
            // getAspect returns the aspect as a flat list; the tree is rebuilt below from
            // parentSid links.
            List<OrgResultVO> orgResultVOS = orgQueryService.getAspect(tenantSid, orgAspectSid);
            if (null == orgResultVOS || orgResultVOS.size() <= 0) {
                return null;
            }
            // Orgs with parentSid 0 are roots, and each root starts a block of rows in the sheet.
            List<OrgResultVO> parentOrgs = orgResultVOS.stream().filter(org -> org.getParentSid() == 0).collect(Collectors.toList());
            List<OrgExportExcelVO> allSortOrgResultVOS = new ArrayList<>();
            // Output is depth-first pre-order per root: for root R (sid 1) with children C1 and C2
            // and grandchild G under C1, rows come out as R, C1, G, C2, with siblings in flat-list
            // order.
            for(OrgResultVO parentOrg : parentOrgs) {
                OrgExportExcelVO parentOrgExcelVO = new OrgExportExcelVO();
                // The Id column takes the org's label, not its sid, and a root row gets no parent
                // id.
                parentOrgExcelVO.setId(parentOrg.getLabel());
                parentOrgExcelVO.setName(parentOrg.getName());
                parentOrgExcelVO.setOrgTypeName(parentOrg.getTypeName());
                List<OrgExportExcelVO> sortOrgResultVOS = new ArrayList<>();
                sortOrgResultVOS.add(parentOrgExcelVO);
                //递归取出该组织下的所有子组织
                sortList(orgResultVOS, parentOrg, sortOrgResultVOS);
                allSortOrgResultVOS.addAll(sortOrgResultVOS);
            }
            // The key org_export resolves to org_export_template_CN.xlsx.
            return exportCore(allSortOrgResultVOS, "org_export");
        } catch (Exception e) {
            logger.error("导出失败", e);
            throw new BusinessException(I18nError.EXPORT_FAILED);
        }
    }

    /**
     * Scans the whole flat list for children of parentOrg at every level, so the work grows with
     * list size times node count. Each child row records the parent's label as orgParentId and is
     * added before recursing, so its descendants follow directly beneath it.
     */
    public static void sortList(List<OrgResultVO> orgResultVOS, OrgResultVO parentOrg, List<OrgExportExcelVO> sortOrgResultVOS) {
        for (OrgResultVO org : orgResultVOS) {
            if (org.getParentSid() == parentOrg.getSid()) {
                OrgExportExcelVO orgExcelVO = new OrgExportExcelVO();
                orgExcelVO.setId(org.getLabel());
                orgExcelVO.setName(org.getName());
                orgExcelVO.setOrgTypeName(org.getTypeName());
                orgExcelVO.setOrgParentId(parentOrg.getLabel());
                sortOrgResultVOS.add(orgExcelVO);
                sortList(orgResultVOS, org, sortOrgResultVOS);
            }
        }
    }

    @Override
    public File exportUserRoleInfo(Long tenantSid) {
        try {
            List<RoleExportExcelVO> roleVOS = new ArrayList<>();
            List<RoleQueryResultVO> roleQueryResultVOS = roleQueryService.getRoleQueryResultVosByType(false, tenantSid);
            // No roles means null is returned and no file is written.
            if (CollectionUtils.isEmpty(roleQueryResultVOS)) {
                return null;
            }
            for (RoleQueryResultVO role : roleQueryResultVOS) {
                RoleExportExcelVO roleExportExcelVO = new RoleExportExcelVO();
                roleExportExcelVO.setId(role.getId());
                roleExportExcelVO.setName(role.getName());
                // Roles without an org keep an empty org column instead of failing on the null
                // org.
                if (null != role.getOrg()) {
                    roleExportExcelVO.setOrgName(role.getOrg().getName());
                }
                roleVOS.add(roleExportExcelVO);
            }

            // The key roles_export resolves to roles_export_template_CN.xlsx.
            return exportCore(roleVOS, "roles_export");
        } catch (Exception e) {
            logger.error("导出失败", e);
            throw new BusinessException(I18nError.EXPORT_FAILED);
        }
    }

    /**
     * Runs in one transaction, but per-row exceptions are caught inside the loop. A failed row is
     * recorded as an error instead of propagating, so it does not roll back metadata already
     * written for other rows.
     */
    @Transactional
    @Override
    public ImportExcelResultVO importUserWechat(String fileId, AuthoredUser authoredUser) {
        // The file is fetched through the SDK's static FileService instance and parsed entirely in
        // memory from the byte array.
        IFileService fileService = FileService.fileInstance();
        byte[] bytes = fileService.download(fileId);
        InputStream input = new ByteArrayInputStream(bytes);
        UserWechatExcelListener listener = new UserWechatExcelListener(userCrudService, userInTenantCrudService);
        // headRowNumber(2) treats the first two sheet rows as headers, so data starts on the third
        // row.
        EasyExcel.read(input, UserWechatExcelVO.class, listener).sheet().headRowNumber(2).doRead();
        List<UserWechatExcelVO> successResults = listener.getSuccessResults();
        List<UserWechatExcelVO> errorResults = listener.getErrorResults();
        // Iterates getImportDatas, not the success list. A row is only moved between lists below
        // when its errors field ends up non-empty, so errors already set on a row also route it to
        // the error list.
        for (UserWechatExcelVO data : listener.getImportDatas()) {
            try {
                //查询用户是否存在
                User user = userCrudService.findById(data.getId());
                if (user == null) {
                    // A missing user throws inside the try, so the row gets the message in its
                    // errors field instead of aborting the import.
                    throw new BusinessException(I18nError.USER_NOT_EXIST, data.getId());
                }
                //微信为空时移除微信及企业微信联系方式
                if (!StringUtils.hasText(data.getWechat())) {
                    metadataCrudService.removeMetadata(authoredUser.getTenantSid(), user.getSid(), "contact", "wechat");
                    metadataCrudService.removeMetadata(authoredUser.getTenantSid(), user.getSid(), "contact", "open_wecom");
                } else {
                    // A null result is turned into a USER_WECHAT_EXIST_ERROR row error and no
                    // metadata is written; a non-null result's open_userid is stored as open_wecom
                    // only when it has text.
                    WeComUserVO weComUserVO = remoteEMCService.checkWechatExistReturnOpenUserId(null, authoredUser.getTenantId(), data.getWechat(), user.getId());
                    if (Objects.isNull(weComUserVO)) {
                        throw new BusinessException(I18nError.USER_WECHAT_EXIST_ERROR);
                    }
                    //更新用户在指定租户下的微信
                    UserMetadataVO metadataVO = new UserMetadataVO("contact", "wechat",
                            data.getWechat(), Long.valueOf(authoredUser.getTenantSid()), Long.valueOf(user.getSid()));
                    // wechat is written before open_wecom; if the second write throws, the first
                    // is not undone here, and the row is still reported as an error.
                    metadataUpdateService.updateMetadataValue(metadataVO);
                    if (StringUtils.hasText(weComUserVO.getOpen_userid())) {
                        UserMetadataVO openWeComMetadata = new UserMetadataVO("contact", "open_wecom",
                                weComUserVO.getOpen_userid(), Long.valueOf(authoredUser.getTenantSid()), Long.valueOf(user.getSid()));
                        metadataUpdateService.updateMetadataValue(openWeComMetadata);
                    }
                }
            } catch (Exception e) {
                // The error text is the i18n message template with the exception message
                // substituted for its format placeholder.
                data.setErrors(String.format(I18nCode.EXCEL_IMPORT_TENANT_USER_WECHAT_UPDATE_ERROR.getMessage(), e.getMessage()));
                logger.error(e.getMessage());
            }
            // Rows with errors move to the error list and are removed from the success list by
            // equals, so the counts in the result reflect this second pass.
            if (!StringUtils.isEmpty(data.getErrors())) {
                errorResults.add(data);
                successResults.remove(data);
            }
        }
        // Sheet-level validation status comes from the listener; the error workbook uses the
        // user_wechat export template chosen by the configured country.
        return getImportResult(listener.getSheetValidateError(), successResults, errorResults, USER_WECHAT_EXCEL_NAME);
    }

    @Override
    @Transactional
    public ImportExcelResultVO importUserJoinTenant(String tenantId, String fileId) {
        //校验租户是否存在
        Tenant tenant = tenantCrudService.findById(tenantId);
        if (tenant == null) {
            throw new BusinessException(I18nError.TENANT_INVITED_USER_TENANT_EXISTED, tenantId);
        }
        byte[] bytes;
        try {
            // Any download failure is reported as DMC_GET_FILE_FAILED carrying the file id.
            bytes = dmcClient.download(fileId);
        } catch (Exception e) {
            throw new BusinessException(I18nError.DMC_GET_FILE_FAILED, fileId);
        }
        InputStream input = new ByteArrayInputStream(bytes);

        // The tenant's usable apps and bundle children are fetched once per import and handed to
        // the listener's constructor together with the services it uses.
        List<String> canUseApps = tenantQueryService.getTenantApplication(tenantId, GoodsCategoryEnum.getApps());
        Set<String> bundleChildren = tenantQueryService.getTenantBundleChildren(tenantId);

        UserJoinTenantExcelListener listener = new UserJoinTenantExcelListener(userCrudService,
                userInTenantCrudService, invitedUserHistoryCrudService, userInTenantOperationService, roleCrudService, orgCrudService, sysCrudService, remoteEocService, tenant,
                canUseApps, bundleChildren);
        // No headRowNumber is set, so EasyExcel's default of one header row applies.
        EasyExcel.read(input, UserJoinTenantExcelVO.class, listener).sheet().doRead();
        List<UserJoinTenantExcelVO> successResults = listener.getImportSuccessResults();
        List<UserJoinTenantExcelVO> errorResults = listener.getErrorResults();
        // Rows the listener counted as imported but that carry an errors message are moved to the
        // error list; removeAll matches them by equals.
        List<UserJoinTenantExcelVO> empErrorList = successResults.stream().filter(x -> !StringUtils.isEmpty(x.getErrors())).collect(Collectors.toList());
        successResults.removeAll(empErrorList);
        errorResults.addAll(empErrorList);

        return getImportResult(listener.getSheetValidateError(), successResults, errorResults, EXCEL_USER_JOIN_TENANT);
    }

    /**
     * Streams a filled template to the HTTP response. The TW template is used only when
     * envProperties' country equals Locale.TRADITIONAL_CHINESE's country, TW, ignoring case; any
     * other value, including null, selects CN.
     */
    private void exportCore(List resultList, String filePrefix, Class clz, HttpServletResponse response) throws Exception {
        InputStream inputStream;
        if (!Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(envProperties.getCountry())) {
            //中文导出模板
            inputStream = new DefaultResourceLoader().getResource(String.format("classpath:/static/templates/%s_export_template_CN.xlsx", filePrefix)).getInputStream();
        } else {
            //繁体中文导出模板
            inputStream = new DefaultResourceLoader().getResource(String.format("classpath:/static/templates/%s_export_template_TW.xlsx", filePrefix)).getInputStream();
        }
        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
        String localTime = df.format(LocalDateTime.now());
        String fileName = String.format("%s_export_%s", filePrefix, localTime);
        // Headers are set before the output stream is written, since a servlet response ignores
        // header changes once it is committed. The file name is built only from the prefix and
        // timestamp and is not quoted or encoded.
        response.setContentType("application/vnd.ms-excel");
        response.setCharacterEncoding("UTF-8");
        response.setHeader("Content-disposition", "attachment;filename=" + fileName + ".xlsx");
        // needHead(false) keeps the template's own header rows and stops EasyExcel from writing a
        // head generated from clz; the data is written into sheet 0 after the template's existing
        // rows.
        EasyExcel.write(response.getOutputStream(), clz).withTemplate(inputStream).sheet(0).needHead(false).doWrite(resultList);
    }

    /**
     * Writes to a file named templateName_yyyyMMddHHmmss_randomId.xlsx in the process working directory,
     * always from the simplified Chinese template templateName_template_CN.xlsx. The random id keeps
     * exports with the same name in the same second in separate files.
     */
    private File exportCore(List resultList, String templateName) throws Exception {
        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
        String localTime = df.format(LocalDateTime.now());
        String fileName = templateName + "_" + localTime + "_" + UUID.randomUUID() + ".xlsx";
        File file = new File(fileName);
        //中文导出模板
        InputStream inputStream = new DefaultResourceLoader().getResource(String.format("classpath:/static/templates/%s_template_CN.xlsx", templateName)).getInputStream();
        ExcelWriter excelWriter = EasyExcel.write(file).withTemplate(inputStream).build();
        WriteSheet writeSheet = EasyExcel.writerSheet(0).build();
        excelWriter.write(resultList, writeSheet);
        // finish() flushes and closes the writer; the file on disk is incomplete until it returns,
        // and only then is the File handed back to the caller, who is left to upload or remove it.
        excelWriter.finish();
        return file;
    }

    /**
     * Works like exportCore(file) but uses the _export_template naming. It picks TW only when
     * needMultiLanguage is true and the request locale's country from LocaleContextHolder is TW,
     * e.g. card with a zh_TW locale gives card_export_template_TW.xlsx; with false it always uses
     * CN.
     */
    private File exportCoreWithLocale(List resultList, String templateName, boolean needMultiLanguage) throws Exception {
        String location = String.format("classpath:/static/templates/%s_export_template_CN.xlsx", templateName);
        if (needMultiLanguage && Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(LocaleContextHolder.getLocale().getCountry())) {
            //繁体中文导出模板
            location = String.format("classpath:/static/templates/%s_export_template_TW.xlsx", templateName);
        }
        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
        String localTime = df.format(LocalDateTime.now());
        File file = new File(templateName + "_" + localTime + "_" + UUID.randomUUID() + ".xlsx");
        ExcelWriter excelWriter = EasyExcel
                .write(file)
                .withTemplate(new DefaultResourceLoader().getResource(location).getInputStream())
                .build();
        WriteSheet writeSheet = EasyExcel.writerSheet(0).build();
        excelWriter.write(resultList, writeSheet);
        excelWriter.finish();
        return file;
    }

    /**
     * Builds the import summary. Success and error counts are the sizes of the lists as passed, so
     * callers must finish moving rows between lists first. With errors it writes them to a
     * workbook from the prefix's export template, uploads it and records its uri and name; with no
     * errors no file is produced and both stay unset.
     */
    private ImportExcelResultVO getImportResult(Boolean sheetValidateError, List importSuccessList, List errorList, String filePrefix) {
        try {
            ImportExcelResultVO importExcelResultVO = new ImportExcelResultVO(importSuccessList.size(), errorList.size());
            importExcelResultVO.setSheetValidateError(sheetValidateError);
            if (!CollectionUtils.isEmpty(errorList)) {
                DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
                String localTime = df.format(LocalDateTime.now());
                String fileName = String.format("error_%s_%s.xlsx", filePrefix, localTime);
                // The local file gets a random UUID prefix so imports with the same prefix in the
                // same second use separate files. The uploaded and reported name omits the prefix,
                // e.g. error_user_wechat_ plus a yyyyMMddHHmmss timestamp and .xlsx.
                File file = new File(UUID.randomUUID() + "_" + fileName);
                InputStream inputStream;
                // The template language follows the configured country, with the same rule as the
                // response export.
                if (!Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(envProperties.getCountry())) {
                    //中文导出模板
                    inputStream = new DefaultResourceLoader().getResource(String.format("classpath:/static/templates/%s_export_template_CN.xlsx", filePrefix)).getInputStream();
                } else {
                    //繁体中文导出模板
                    inputStream = new DefaultResourceLoader().getResource(String.format("classpath:/static/templates/%s_export_template_TW.xlsx", filePrefix)).getInputStream();
                }

                ExcelWriter excelWriter = EasyExcel.write(file).withTemplate(inputStream).build();
                WriteSheet writeSheet = EasyExcel.writerSheet(0).build();
                //写入excel
                excelWriter.write(errorList, writeSheet);
                excelWriter.finish();
                //组装File
                FileInfo fileInfo = new FileInfo();
                fileInfo.setFileName(fileName);
                fileInfo.setExtension("xlsx");
                // Reads the written workbook back into a buffer sized from available(); a read of
                // zero bytes is only logged, and the upload below still happens.
                try (InputStream input = new FileInputStream(file)) {
                    byte[] bytes = new byte[input.available()];
                    int read = input.read(bytes);
                    if (read <= 0) {
                        logger.error("no data to read");
                    }
                    //上传错误excel文件
                    importExcelResultVO.setErrorFileUri(dmcService.getShareFileId(bytes, fileInfo, 3, LocalDateTime.now().plusMonths(3), true));
                }
                //组装返回值
                importExcelResultVO.setErrorFileName(fileName);
            }
            return importExcelResultVO;
        } catch (Exception e) {
            logger.error("导出失败", e);
            throw new BusinessException(I18nError.EXPORT_FAILED);
        }
    }

    /**
     * Follows the same flow as getImportResult, with three differences: the template follows the
     * request locale from LocaleContextHolder, sheetValidateError is left unset, and the upload
     * uses the two-argument getShareFileId.
     */
    private ImportExcelResultVO getImportResultWithLocale(List importSuccessList, List errorList, String filePrefix) {
        try {
            ImportExcelResultVO importExcelResultVO = new ImportExcelResultVO(importSuccessList.size(), errorList.size());
            if (!CollectionUtils.isEmpty(errorList)) {
                DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
                String localTime = df.format(LocalDateTime.now());
                String fileName = String.format("error_%s_%s.xlsx",filePrefix, localTime);
                File file = new File(UUID.randomUUID() + "_" + fileName);
                String location = String.format("classpath:/static/templates/%s_export_template_CN.xlsx", filePrefix);
                if (Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(LocaleContextHolder.getLocale().getCountry())) {
                    //繁体中文导出模板
                    location = String.format("classpath:/static/templates/%s_export_template_TW.xlsx", filePrefix);
                }
                InputStream inputStream = new DefaultResourceLoader().getResource(location).getInputStream();
                ExcelWriter excelWriter = EasyExcel.write(file).withTemplate(inputStream).build();
                WriteSheet writeSheet = EasyExcel.writerSheet(0).build();
                //写入excel
                excelWriter.write(errorList, writeSheet);
                excelWriter.finish();
                //组装File
                FileInfo fileInfo = new FileInfo();
                fileInfo.setFileName(fileName);
                fileInfo.setExtension("xlsx");
                try (InputStream input = new FileInputStream(file)) {
                    byte[] bytes = new byte[input.available()];
                    int read = input.read(bytes);
                    if (read <= 0) {
                        logger.error("no data to read");
                    }
                    importExcelResultVO.setErrorFileUri(dmcService.getShareFileId(bytes, fileInfo));
                }
                //组装返回值
                importExcelResultVO.setErrorFileName(fileName);
            }
            return importExcelResultVO;
        } catch (Exception e) {
            logger.error("导出失败", e);
            throw new BusinessException(I18nError.EXPORT_FAILED);
        }
    }

    @Override
    public String exportUserMapping(long tenantSid, UserMappingVO userMappingVO) {
        // BeanUtils.copyProperties copies only properties whose names match and whose types are
        // assignable between the query result and the Excel row; anything else stays at its
        // default.
        List<UserMappingQueryResultVO> byCondition = userMappingMapper.findByCondition(tenantSid, userMappingVO);
        List<UserMappingExcelVO> excelVOS = byCondition.stream().map(a -> {
            UserMappingExcelVO excelVO = new UserMappingExcelVO();
            BeanUtils.copyProperties(a, excelVO);
            return excelVO;
        }).collect(Collectors.toList());
        try {
            // The local file is passed to dmcService.upload, and the string it returns is this
            // method's result.
            File userMapping = exportCore(excelVOS, EXCEL_USER_MAPPING);
            return dmcService.upload(userMapping);
        } catch (Exception e) {
            logger.error("导出失败", e);
            throw new BusinessException(I18nError.EXPORT_FAILED);
        }
    }

    @Override
    public ImportExcelResultVO importUserMapping(String fileId) {
        IFileService fileService = FileService.fileInstance();
        byte[] bytes = fileService.download(fileId);
        InputStream input = new ByteArrayInputStream(bytes);
        // Unlike the other listeners, this one is fetched from the Spring context instead of being
        // constructed here, so its dependencies come from the container.
        UserMappingExcelListener listener = SpringBeanUtils.getBean(UserMappingExcelListener.class);
        // Parses into UserMappingImportExcelVO, a different row type from the export's
        // UserMappingExcelVO, and skips two header rows; false is passed as the sheet validation
        // flag because none is read from the listener.
        EasyExcel.read(input, UserMappingImportExcelVO.class, listener).sheet().headRowNumber(2).doRead();
        return getImportResult(false, listener.getSuccessResults(), listener.getErrorResults(), EXCEL_USER_MAPPING);
    }

    @Override
    public String exportCard(UserInTenantVO body) {
        // The request body is passed directly as the query filter, and the mapper already returns
        // CardExcelVO rows.
        List<CardExcelVO> byCondition = cardMapper.findByCondition(body);
        try {
            // needMultiLanguage is true, so a request locale with country TW selects
            // card_export_template_TW.xlsx.
            File card = exportCoreWithLocale(byCondition, EXCEL_CARD, true);
            return dmcService.getTempUrl(card);
        } catch (Exception e) {
            logger.error("Export user mapping failed", e);
            throw new BusinessException(I18nError.EXPORT_FAILED);
        }
    }

    @Override
    public ImportExcelResultVO importCard(String fileId) {
        // Downloads through the two-argument download with a fixed first argument, unlike the
        // single-argument call used by the other imports.
        InputStream input = new ByteArrayInputStream(FileService.fileInstance().download("Athena", fileId));
        CardExcelListener listener = SpringBeanUtils.getBean(CardExcelListener.class);
        // doReadSync loads every row into a list with no listener attached to the read; the
        // listener's processExcel then receives all rows at once.
        List<CardExcelVO> rows = EasyExcel.read(input).head(CardExcelVO.class).sheet().headRowNumber(2).doReadSync();
        listener.processExcel(rows);
        return getImportResultWithLocale(listener.getSuccessResults(), listener.getErrorResults(), EXCEL_CARD);
    }

    @Override
    public ImportExcelResultVO batchUpdateTenants(String fileId) {
        IFileService fileService = FileService.fileInstance();
        byte[] bytes = fileService.download(fileId);
        TenantExcelListener tenantExcelListener = SpringBeanUtils.getBean(TenantExcelListener.class);
        // One header row, so data starts on the second sheet row.
        EasyExcel.read(new ByteArrayInputStream(bytes), TenantExcelVO.class, tenantExcelListener).sheet()
                .headRowNumber(1)
                .doRead();
        List<TenantExcelVO> tenantInfos = tenantExcelListener.getImportSuccessResults();
        List<TenantExcelVO> errorTenants = tenantExcelListener.getErrorResults();
        List<Object[]> updateSqlList = new ArrayList<>();
        // These are the ids of rows the listener accepted; if there are none, nothing is queried
        // or updated and the result reports zero successes.
        List<String> tenantIds = tenantInfos.stream().map(TenantExcelVO::getId).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(tenantIds)) {
            // All tenants are fetched in one query and matched to rows by id in memory; a row
            // whose id matches none is marked 租户不存在 and counted as an error.
            List<TenantVO> tenants = tenantMapper.getTenantByTenantIds(tenantIds, null);
            tenantInfos.forEach(t -> {
                TenantVO tenant = tenants.stream().filter(et -> et.getId().equals(t.getId())).findFirst().orElse(null);
                if (null == tenant) {
                    t.setRemark("租户不存在");
                    errorTenants.add(t);
                } else {
                    boolean update = false;
                    // Contacts are copied whenever the tenant has none, even if the sheet's
                    // contacts cell is blank, and that alone sets update; the other three fields
                    // first need text in the sheet.
                    if (StringUtils.hasText(tenant.getContacts())) {
                        t.setRemark("租户上的联络人信息已存在");
                    } else {
                        tenant.setContacts(t.getContacts());
                        update = true;
                    }
                    if (StringUtils.hasText(t.getEmail())) {
                        if (StringUtils.hasText(tenant.getEmail())) {
                            // Remarks accumulate separated by ';'. Example: the tenant has
                            // contacts and email, the sheet gives email and telephone, and the
                            // tenant has no telephone. The remark becomes
                            // 租户上的联络人信息已存在;租户上的联络人邮箱已存在, the telephone is copied, and the row
                            // lands in both the error list and the update batch.
                            t.setRemark(StringUtils.hasText(t.getRemark()) ? String.format("%s;租户上的联络人邮箱已存在", t.getRemark()) : "租户上的联络人邮箱已存在");
                        } else {
                            tenant.setEmail(t.getEmail());
                            update = true;
                        }
                    }
                    if (StringUtils.hasText(t.getTelephone())) {
                        if (StringUtils.hasText(tenant.getTelephone())) {
                            t.setRemark(StringUtils.hasText(t.getRemark()) ? String.format("%s;租户上的联络人手机已存在", t.getRemark()) : "租户上的联络人手机已存在");
                        } else {
                            tenant.setTelephone(t.getTelephone());
                            update = true;
                        }
                    }
                    if (StringUtils.hasText(t.getAddress())) {
                        if (StringUtils.hasText(tenant.getAddress())) {
                            t.setRemark(StringUtils.hasText(t.getRemark()) ? String.format("%s;公司地址已存在", t.getRemark()) : "公司地址已存在");
                        } else {
                            tenant.setAddress(t.getAddress());
                            update = true;
                        }
                    }
                    // Any remark sends the row to the error list even when some fields were still
                    // updated, so one row can count as both a success and an error.
                    if (StringUtils.hasText(t.getRemark())) {
                        errorTenants.add(t);
                    }
                    if (update) {
                        // Parameters come from the tenant object, which now holds merged values,
                        // so existing fields are written back unchanged alongside new ones. The
                        // order matches the placeholders: contacts, telephone, email, address, id.
                        updateSqlList.add(new Object[]{tenant.getContacts(), tenant.getTelephone(), tenant.getEmail(), tenant.getAddress(), tenant.getId()});
                    }
                }
            });
            if (!updateSqlList.isEmpty()) {
                String updateSql = String.format("update  `tenant`  set `contacts`=?,`telephone`=?,`email`=?,`address`=? where  `id`=?");
                // All updates go out as one JDBC batch after every row has been examined.
                jdbcTemplate.batchUpdate(updateSql, updateSqlList);
            }

        }
        // The success count is the number of tenants updated, not the number of rows read; the
        // error workbook uses the tenant_update template and the request locale.
        return getImportResultWithLocale(updateSqlList, errorTenants, "tenant_update");
    }

    /**
     * 按电子表格格式产出策略运算结果：每行数据包含用户、应用、列表及权限
     *
     * @param input 待生产结果详情
     * @return 按电子表格格式填充行
     */
    @Override
    public List<ConsolePolicyExportVO> genPolicyExportData(ConsolePolicyExportScopeVO input) {
        // The tenant is read once, and its id is needed for every cascade lookup below.
        final Long tenantSid = input.getTenantSid();
        Tenant tenant = tenantCrudService.findBySid(tenantSid);
        final String scope = input.getScope();

        ArrayList<ConsolePolicyExportVO> result = new ArrayList<>();

        for (String appId : input.getAppIds()) {
            // The cascade for one app is loaded once and reused for every target; it supplies the
            // app sid and the module and action tree.
            SysCascade sysCascade = sysQueryService.getSysCascadeBySid(tenantSid, tenant.getId(), 0L, appId, false, true);
            Long sysSid = sysCascade.getApp().getSid();
            // Apps with no modules contribute no rows at all, not even an app-level row.
            if (ObjectUtils.isEmpty(sysCascade.getModules())) {
                // 应用下未部署列表无需输出结果
                continue;
            }
            // Rows are rebuilt for each target because populateScope and the permission setters
            // mutate them; reusing one list would leave every target holding the last target's
            // values.
            for (Long targetSid : input.getActualSids()) {
                // 将单个应用下所有列表与操作整理成电子表格行数据格式
                List<ConsolePolicyExportVO> resultOfEachScope = prepareEntryOfEachScope(sysCascade);
                // 填充该次运算所用用户、角色、组织数据
                populateScope(targetSid, scope, tenantSid, resultOfEachScope);
                // 同步运算该用户、角色、组织针对特定应用下所有列表与操作的运算结果
                List<Long> calculatedResult = policyHandleService.getPolicyActionExcluded(tenantSid, sysSid, targetSid, scope);
                Map<Long, String> actualConfig = policyHandleService.getPolicyActionActual(tenantSid, sysSid, targetSid, scope);
                for (ConsolePolicyExportVO aResult : resultOfEachScope) {
                    // Action rows are keyed by actionSid, while module rows have a null actionSid
                    // and use moduleSid. Both kinds look up the same map and list, e.g. module sid
                    // 10 with action sid 11: the module row reads entry 10 and the action row
                    // reads entry 11.
                    if (aResult.getActionSid() != null) {
                        aResult.setActuallySetPermission(actualConfig.get(aResult.getActionSid()));
                        aResult.setCalculatedPermission(calculatedResult.contains(aResult.getActionSid()));
                        continue;
                    }
                    aResult.setActuallySetPermission(actualConfig.get(aResult.getModuleSid()));
                    aResult.setCalculatedPermission(calculatedResult.contains(aResult.getModuleSid()));
                }
                result.addAll(resultOfEachScope);
            }
        }
        // A null or false exportAll means filtering. A row then survives only if
        // calculatedPermission is true or its actually-set value has text, e.g. calculated false
        // with an empty actual value is dropped, but calculated false with a set value is kept.
        if (!Boolean.TRUE.equals(input.getExportAll())) {
            // 仅导出有运算结果或有实际设置的操作
            result.removeIf(a -> !Boolean.TRUE.equals(a.getCalculatedPermission()) && StrUtil.isEmpty(a.getActuallySetPermission()));
        }
        // Before filtering, the row count is apps times targets times (modules plus actions); e.g.
        // 2 apps, each with 1 module of 2 actions, and 3 targets give 2 × 3 × 3 = 18 rows.
        return result;
    }


    @Override
    public void exportInvited(TenantQueryInvitedCondition condition, HttpServletRequest httpServletRequest, HttpServletResponse response) {
        try {
            // Rows come from the invited-list query for the given condition; each becomes a
            // UserInvitedExcelVO through its seven-argument constructor in that field order.
            List<UserRelationWithTenantWithStatusVO> userList = tenantRelationWithUserService.tenantGetInvitedList(condition);
            List<UserInvitedExcelVO> excelVOList = new ArrayList<>();
            userList.forEach(a -> {
                excelVOList.add(new UserInvitedExcelVO(a.getUserId(),a.getUserName(),a.getCreateUser(),a.getEmpId(),a.getRequestDateTime(),a.getConfirmDateTime(),a.getStatus()));
            });
            // The Accept-Language header is compared by exact string equality, so zh-TW, en-US and
            // vi-VN pick their templates only when sent alone. A value listing several languages
            // or quality weights, or a missing header, falls back to CN.
            String defaultLanguage = httpServletRequest.getHeader(DapHttpHeaders.ACCEPT_LANGUAGE.getHeader());
            InputStream inputStream;
            if ("zh-TW".equals(defaultLanguage)) {
                //繁体模板
                inputStream = this.getClass().getResourceAsStream("/static/templates/user_invited_export_template_TW.xlsx");
            } else if ("en-US".equals(defaultLanguage)) {
                //英语模板
                inputStream = this.getClass().getResourceAsStream("/static/templates/user_invited_export_template_US.xlsx");
            } else if ("vi-VN".equals(defaultLanguage)) {
                //越语模板
                inputStream = this.getClass().getResourceAsStream("/static/templates/user_invited_export_template_VN.xlsx");
            } else {
                //中文导出模板
                inputStream = this.getClass().getResourceAsStream("/static/templates/user_invited_export_template_CN.xlsx");
            }
            DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
            String localTime = df.format(LocalDateTime.now());
            String fileName = String.format("%s_export_%s", USER_INVITED_EXCEL_NAME, localTime);
            response.setContentType("application/vnd.ms-excel");
            response.setCharacterEncoding("UTF-8");
            response.setHeader("Content-disposition", "attachment;filename=" + fileName + ".xlsx");
            // Uses the same response pattern as exportCore(response): headers first, then the
            // template filled without an EasyExcel-generated head.
            EasyExcel.write(response.getOutputStream(), UserInvitedExcelVO.class).withTemplate(inputStream).sheet(0).needHead(false).doWrite(excelVOList);
        } catch (Exception e) {
            logger.error("导出失败", e);
            throw new BusinessException(I18nError.EXPORT_FAILED);
        }
    }

    /**
     * Sets the same scope id and name on every row of one target. scope is matched
     * case-insensitively against the TargetType names role, user and org; any other scope, or a
     * target not found, leaves those columns empty. Only the role lookup is limited to the tenant,
     * while user and org are found by sid alone.
     */
    private void populateScope(Long targetSid, String scope, Long tenantSid, List<ConsolePolicyExportVO> resultOfEachScope) {
        if (TargetType.role.name().equalsIgnoreCase(scope)) {
            Role role = roleRepository.findBySidAndTenantSid(targetSid, tenantSid);
            if (role != null) {
                resultOfEachScope.forEach(a -> {
                    a.setScopeId(role.getId());
                    a.setScopeName(role.getName());
                });
            }
        } else if (TargetType.user.name().equalsIgnoreCase(scope)) {
            User user = userRepository.findBySid(targetSid);
            if (user != null) {
                resultOfEachScope.forEach(a -> {
                    a.setScopeId(user.getId());
                    a.setScopeName(user.getName());
                });
            }
        } else if (TargetType.org.name().equalsIgnoreCase(scope)) {
            Optional<Org> org = orgRepository.findById(targetSid);
            org.ifPresent(o -> {
                resultOfEachScope.forEach(a -> {
                    a.setScopeId(o.getId());
                    a.setScopeName(o.getName());
                });
            });
        }
    }

    /**
     * Flattens the cascade into rows: each module row is followed by one row per action, and all
     * rows carry the app id and name. E.g. module M with actions A1 and A2 yields M, M/A1, M/A2.
     * Module rows keep actionSid null, which tells the caller the two kinds apart; a module
     * without actions yields only its own row.
     */
    private static List<ConsolePolicyExportVO> prepareEntryOfEachScope(SysCascade sysCascade) {
        SysQueryResultVO app = sysCascade.getApp();
        ArrayList<ConsolePolicyExportVO> resultOfEachScope = new ArrayList<>();
        for (ModuleQueryResultVO module : sysCascade.getModules()) {
            ConsolePolicyExportVO moduleEntry = new ConsolePolicyExportVO();
            resultOfEachScope.add(moduleEntry);
            moduleEntry.setModuleName(module.getName());
            moduleEntry.setModuleSid(module.getSid());
            moduleEntry.setAppId(app.getId());
            moduleEntry.setAppName(app.getName());
            if (ObjectUtils.isEmpty(module.getActions())) {
                continue;
            }
            for (ActionQueryResultVO action : module.getActions()) {
                ConsolePolicyExportVO actionEntry = new ConsolePolicyExportVO();
                resultOfEachScope.add(actionEntry);
                actionEntry.setActionName(action.getName());
                actionEntry.setActionSid(action.getSid());
                actionEntry.setModuleName(module.getName());
                actionEntry.setModuleSid(module.getSid());
                actionEntry.setAppId(app.getId());
                actionEntry.setAppName(app.getName());
            }
        }
        return resultOfEachScope;
    }
}
