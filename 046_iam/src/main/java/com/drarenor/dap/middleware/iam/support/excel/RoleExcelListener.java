/*
 * Reads role rows from an Excel sheet through EasyExcel. For each valid row it makes sure the
 * row's org path, org types, role catalog and role exist for one tenant, creating any record whose
 * lookup returns sid 0. invoke runs once per row. It resolves the org catalog, aspect, org types
 * and org nodes in that order, each level using the sid of the one before, then the role catalog
 * and the role. Accepted rows, including empty ones, collect in roleExcelVOS and rejected rows in
 * errRoleExcelVOS, which the caller reads after the read ends.
 */
package com.drarenor.dap.middleware.iam.support.excel;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.drarenor.dap.middleware.iam.domain.excel.RoleExcelVO;
import com.drarenor.dap.middleware.iam.entity.Org;
import com.drarenor.dap.middleware.iam.entity.OrgAspect;
import com.drarenor.dap.middleware.iam.entity.OrgCatalog;
import com.drarenor.dap.middleware.iam.entity.OrgType;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.RoleCatalog;
import com.drarenor.dap.middleware.iam.service.org.OrgAspectCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgCatalogCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgCrudService;
import com.drarenor.dap.middleware.iam.service.org.OrgTypeCrudService;
import com.drarenor.dap.middleware.iam.service.role.RoleCatalogCrudService;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * <b>描述:</b><br>
 * 导入角色到组织ExcelListener<br>
 */
public class RoleExcelListener extends AnalysisEventListener<RoleExcelVO> {

    Logger logger = LoggerFactory.getLogger(RoleExcelListener.class);

    /**
     * Rows handled without error, plus empty rows, added by invoke in sheet order.
     */
    private List<RoleExcelVO> roleExcelVOS = new ArrayList<>();

    public List<RoleExcelVO> getRoleExcelVOS() {
        return roleExcelVOS;
    }

    /**
     * Replaces the list outright, so rows read afterwards go into the new list.
     */
    public void setRoleExcelVOS(List<RoleExcelVO> roleExcelVOS) {
        this.roleExcelVOS = roleExcelVOS;
    }

    public List<RoleExcelVO> getErrRoleExcelVOS() {
        return errRoleExcelVOS;
    }

    public void setErrRoleExcelVOS(List<RoleExcelVO> errRoleExcelVOS) {
        this.errRoleExcelVOS = errRoleExcelVOS;
    }

    /**
     * Rows rejected for missing fields, a malformed org or org type path, or a non-numeric
     * priority; the row is stored as read, with no error text attached.
     */
    private List<RoleExcelVO> errRoleExcelVOS = new ArrayList<>();

    private RoleCatalogCrudService roleCatalogCrudService;
    private RoleCrudService roleCrudService;
    private OrgCatalogCrudService orgCatalogCrudService;
    private OrgAspectCrudService orgAspectCrudService;
    private OrgTypeCrudService orgTypeCrudService;
    private OrgCrudService orgCrudService;
    //租户id
    private long tenantSid;

    /**
     * The tenant sid scopes every lookup and every record created in this listener.
     */
    public RoleExcelListener(RoleCatalogCrudService roleCatalogCrudService, RoleCrudService roleCrudService, OrgCatalogCrudService orgCatalogCrudService, OrgAspectCrudService orgAspectCrudService, OrgTypeCrudService orgTypeCrudService, long tenantSid, OrgCrudService orgCrudService) {
        this.roleCatalogCrudService = roleCatalogCrudService;
        this.roleCrudService = roleCrudService;
        this.orgCatalogCrudService = orgCatalogCrudService;
        this.orgAspectCrudService = orgAspectCrudService;
        this.orgTypeCrudService = orgTypeCrudService;
        this.tenantSid = tenantSid;
        this.orgCrudService = orgCrudService;
    }

    @Override
    public void invoke(RoleExcelVO roleExcelVO, AnalysisContext analysisContext) {

        //空行不做校验，直接加入结果
        if (analysisContext.readRowHolder().getCellMap().isEmpty()) {
            roleExcelVOS.add(roleExcelVO);
            return;
        }
        //角色id和名称、岗位分类id和名称必填
        if(StringUtils.isEmpty(roleExcelVO.getRoleId()) || StringUtils.isEmpty(roleExcelVO.getRoleName()) || StringUtils.isEmpty(roleExcelVO.getRoleCatalogId()) || StringUtils.isEmpty(roleExcelVO.getRoleCatalogName())){
            errRoleExcelVOS.add(roleExcelVO);
            return;
        }
        // Sid of the deepest org node of this row; stays 0 when the row has no org, and the
        // role is bound to it below.
        long newOrgParentSid = 0;
        // Org data is handled only when an org id is given. The id value itself is not used; only
        // the uri and urn are, and both then become mandatory.
        if(!StringUtils.isEmpty(roleExcelVO.getOrgId())){
            if(StringUtils.isEmpty(roleExcelVO.getOrgUri()) || StringUtils.isEmpty(roleExcelVO.getOrgUrn())){
                errRoleExcelVOS.add(roleExcelVO);
                return;
            }
            //去掉org前缀
            String orgUri = roleExcelVO.getOrgUri().substring("drn:iam:org:".length());
            // The stripped uri holds ids and the urn holds names at matching positions: index 0 is
            // the org catalog, index 1 the aspect, and index 2 onward the org nodes from top to
            // bottom. For example, drn:iam:org:cat:asp:hq:sales gives [cat, asp, hq, sales],
            // paired with the urn Cat:Asp:HQ:Sales.
            String [] orgIdUri = orgUri.split(":");
            String [] orgNameUrn = roleExcelVO.getOrgUrn().split(":");
            int orgIdUriLength = orgIdUri.length;
            int orgNameUrnLength = orgNameUrn.length;
            // Three parts are the minimum for one org node below catalog and aspect, and equal
            // counts keep every id paired with its name.
            if(orgNameUrnLength < 3 || orgIdUriLength != orgNameUrnLength){
                errRoleExcelVOS.add(roleExcelVO);
                return;
            }
            // A sid of 0 means no record was found; the same rule drives every lookup-or-create
            // step below.
            long orgCatalogSid = orgCatalogCrudService.getSidByTenantAndId(tenantSid, orgIdUri[0]);
            //如果组织分类不存在，则新建组织分类
            if(orgCatalogSid == 0){
                OrgCatalog orgCatalog = new OrgCatalog();
                orgCatalog.setId(orgIdUri[0]);
                orgCatalog.setName(orgNameUrn[0]);
                orgCatalog.setTenantSid(tenantSid);
                orgCatalogSid = orgCatalogCrudService.create(orgCatalog);
            }

            // Aspects are looked up within the catalog just resolved, so the same aspect id under
            // two catalogs gives separate records.
            long orgAspectSid = orgAspectCrudService.getSidByUnionKey(tenantSid, orgCatalogSid, orgIdUri[1]);
            //如果组织视图不存在，则新建组织视图
            if(orgAspectSid == 0){
                OrgAspect orgAspect = new OrgAspect();
                orgAspect.setId(orgIdUri[1]);
                orgAspect.setName(orgNameUrn[1]);
                orgAspect.setOrgCatalogSid(orgCatalogSid);
                orgAspectSid = orgAspectCrudService.create(orgAspect);
            }
            //处理组织类型id和名称、uri、urn
            long newOrgTypeParentSid = 0;
            // The org type path is optional. If either the type id or the name is blank, the block
            // is skipped without rejecting the row, and orgs get type sid 0.
            if(!StringUtils.isEmpty(roleExcelVO.getOrgTypeId()) && !StringUtils.isEmpty(roleExcelVO.getOrgTypeName())){
                if(StringUtils.isEmpty(roleExcelVO.getOrgTypeUri()) || StringUtils.isEmpty(roleExcelVO.getOrgTypeUrn())){
                    errRoleExcelVOS.add(roleExcelVO);
                    return;
                }
                //去掉orgtype前缀
                String orgTypeUri = roleExcelVO.getOrgTypeUri().substring("drn:iam:orgtype:".length());
                // Part 0 of the type path is skipped. Types are looked up from index 1 onward,
                // under the org catalog taken from the org uri.
                String [] orgTypeIdUri = orgTypeUri.split(":");
                String [] orgTypeNameUrn = roleExcelVO.getOrgTypeUrn().split(":");
                int orgTypeIdUriLength = orgTypeIdUri.length;
                int orgTypeNameUrnLength = orgTypeNameUrn.length;
                // Needs at least one type after part 0, with ids and names paired one to one.
                if(orgTypeIdUriLength < 2 || orgTypeIdUriLength != orgTypeNameUrnLength) {
                    errRoleExcelVOS.add(roleExcelVO);
                    return;
                }
                StringBuilder newOrgTypeUri = new StringBuilder();
                newOrgTypeUri.append("drn:iam:orgtype:");
                StringBuilder newOrgTypeUrn = new StringBuilder();
                // Each level appends its id and name to running strings, so a created type's uri
                // and urn cover the path down to it. For drn:iam:orgtype:cat:region:branch, region
                // gets drn:iam:orgtype:region and branch gets drn:iam:orgtype:region:branch; urns
                // are built the same way but without the prefix.
                for(int i = 1;i<orgTypeIdUriLength;i++){
                    // The lookup key has no parent sid, so an existing type with this id in the
                    // catalog is reused wherever it sits.
                    long orgTypeSid = orgTypeCrudService.getSidByUnionKey(tenantSid, orgCatalogSid, orgTypeIdUri[i]);
                    newOrgTypeUri.append(orgTypeIdUri[i]).append(":");
                    newOrgTypeUrn.append(orgTypeNameUrn[i]).append(":");
                    if(orgTypeSid == 0){
                        OrgType orgType = new OrgType();
                        orgType.setId(orgTypeIdUri[i]);
                        orgType.setName(orgTypeNameUrn[i]);
                        // Parent is the type resolved at the previous level, or 0 at the top level.
                        orgType.setParentSid(newOrgTypeParentSid);
                        orgType.setOrgCatalogSid(orgCatalogSid);
                        // Cutting the last character removes the trailing colon appended above.
                        orgType.setUri(newOrgTypeUri.toString().substring(0,newOrgTypeUri.toString().length()-1));
                        orgType.setUrn(newOrgTypeUrn.toString().substring(0,newOrgTypeUrn.toString().length()-1));
                        orgType.setTenantSid(tenantSid);
                        newOrgTypeParentSid = orgTypeCrudService.create(orgType);
                    } else {
                        newOrgTypeParentSid = orgTypeSid;
                    }
                }
            }
            //组织节点
            StringBuilder newOrgUri = new StringBuilder();
            // The org uri and urn are rebuilt from index 2. With the example above, hq gets
            // drn:iam:org:hq and urn HQ, and sales gets drn:iam:org:hq:sales and urn HQ:Sales.
            newOrgUri.append("drn:iam:org:");
            StringBuilder newOrgUrn = new StringBuilder();
            // Org nodes start at part 2, after catalog and aspect. Each lookup uses the parent
            // resolved in the previous step of this loop.
            for(int i = 2;i<orgIdUriLength;i++){
                // Unlike the type lookup, this key includes the parent sid, so equal ids under
                // different parents are distinct orgs.
                long orgSid = orgCrudService.getSidByUnionKey(tenantSid, orgAspectSid, orgIdUri[i],newOrgParentSid);
                newOrgUri.append(orgIdUri[i]).append(":");
                newOrgUrn.append(orgNameUrn[i]).append(":");
                if(orgSid == 0){
                    Org org = new Org();
                    org.setId(orgIdUri[i]);
                    org.setName(orgNameUrn[i]);
                    org.setParentSid(newOrgParentSid);
                    org.setOrgAspectSid(orgAspectSid);
                    // Orgs get the deepest org type resolved in this row, or 0 if none was given.
                    org.setOrgTypeSid(newOrgTypeParentSid);
                    org.setUri(newOrgUri.toString().substring(0,newOrgUri.toString().length()-1));
                    org.setUrn(newOrgUrn.toString().substring(0,newOrgUrn.toString().length()-1));
                    org.setTenantSid(tenantSid);
                    newOrgParentSid = orgCrudService.create(org);
                } else {
                    newOrgParentSid = orgSid;
                }
            }

        }
        // The role catalog and the role are resolved by tenant and id alone, whether or not the
        // row had an org path.
        long roleCatalogSid = roleCatalogCrudService.getSidByTenantAndId(tenantSid, roleExcelVO.getRoleCatalogId());
        //如果岗位分类不存在，则新建岗位分类
        if (roleCatalogSid == 0) {
            RoleCatalog roleCatalog = new RoleCatalog();
            roleCatalog.setName(roleExcelVO.getRoleCatalogName());
            roleCatalog.setId(roleExcelVO.getRoleCatalogId());
            roleCatalog.setTenantSid(tenantSid);
            roleCatalogSid = roleCatalogCrudService.create(roleCatalog);
        }
        // An existing role is left unchanged, and the row is still counted as accepted.
        long roleSid = roleCrudService.getSidByTenantAndId(tenantSid, roleExcelVO.getRoleId());
        //如果岗位不存在，则构建岗位
        if(roleSid == 0){
            Role role = new Role();
            role.setId(roleExcelVO.getRoleId());
            role.setName(roleExcelVO.getRoleName());
            if(!StringUtils.isEmpty(roleExcelVO.getPriority())){
                // A non-numeric priority marks the row as erroneous.
                try {
                    // By this point any catalog, aspect, org type, org and role catalog records
                    // for the row have already been created, and they remain when the row is
                    // rejected here.
                    role.setPriority(Integer.parseInt(roleExcelVO.getPriority()));
                } catch (NumberFormatException e) {
                    errRoleExcelVOS.add(roleExcelVO);
                    return;
                }
            }
            role.setRoleCatalogSid(roleCatalogSid);

            // 0 when the row had no org id; otherwise the deepest org node of the path.
            role.setOrgSid(newOrgParentSid);

            if(!StringUtils.isEmpty(roleExcelVO.getReadonly())){
                // Boolean.parseBoolean yields true only for the text true in any letter case; any
                // other value sets false.
                role.setReadonly(Boolean.parseBoolean(roleExcelVO.getReadonly()));
            }
            // The uri and urn extend the row's org uri and urn as written in the sheet, not the
            // org strings rebuilt above.
            role.setUri(roleExcelVO.getOrgUri() +":" + role.getId());
            role.setUrn(roleExcelVO.getOrgUrn() +":" + role.getName());
            role.setTenantSid(tenantSid);
            roleCrudService.create(role);
        }
        roleExcelVOS.add(roleExcelVO);
    }

    /**
     * Nothing runs at the end; callers read the two lists once the read finishes.
     */
    @Override
    public void doAfterAllAnalysed(AnalysisContext analysisContext) {

    }
}
