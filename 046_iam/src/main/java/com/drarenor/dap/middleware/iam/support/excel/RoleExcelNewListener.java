/*
 * Imports or updates roles from an Excel sheet named role, read through EasyExcel with one row per
 * invoke call. Rows on any other sheet set sheetValidateError and are skipped, empty rows are
 * dropped, and the remaining rows are checked for id and name by checkInput. A valid row updates
 * the tenant's existing role with that id, or creates one in the default catalog, and then saves
 * the role name through the language service. Outcomes collect in success and failed for the
 * caller.
 */
package com.drarenor.dap.middleware.iam.support.excel;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.excel.RoleExcelNewVO;
import com.drarenor.dap.middleware.iam.entity.Role;
import com.drarenor.dap.middleware.iam.entity.RoleCatalog;
import com.drarenor.dap.middleware.iam.service.role.RoleCatalogCrudService;
import com.drarenor.dap.middleware.iam.service.role.RoleCrudService;
import com.drarenor.dap.middleware.language.service.LanguageCrudService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

public class RoleExcelNewListener extends AnalysisEventListener<RoleExcelNewVO> {

    Logger logger = LoggerFactory.getLogger(RoleExcelNewListener.class);

    private List<RoleExcelNewVO> success = new ArrayList<>();

    private List<RoleExcelNewVO> failed = new ArrayList<>();

    private RoleCatalogCrudService roleCatalogCrudService;
    private RoleCrudService roleCrudService;

    //租户id
    private long tenantSid;

    private LanguageCrudService languageCrudService;

    /**
     * Stays null until a row arrives on a sheet not named role; it is then set to true and never
     * reset.
     */
    private Boolean sheetValidateError;

    public RoleExcelNewListener(RoleCatalogCrudService roleCatalogCrudService, RoleCrudService roleCrudService, long tenantSid, LanguageCrudService languageCrudService) {
        this.roleCatalogCrudService = roleCatalogCrudService;
        this.roleCrudService = roleCrudService;
        this.tenantSid = tenantSid;
        this.languageCrudService = languageCrudService;
    }

    @Override
    public void invoke(RoleExcelNewVO data, AnalysisContext analysisContext) {
        // This check comes before the empty-row test, so even an empty row on a wrong sheet sets
        // the flag.
        if (!"role".equalsIgnoreCase(analysisContext.readSheetHolder().getSheetName())) {
            setSheetValidateError(true);
            return;
        }

        //空行跳过
        if (analysisContext.readRowHolder().getCellMap().isEmpty()) return;

        // Roles are only created in this catalog, which must already exist for the tenant, because
        // this class never creates it.
        String defaultCatalogId = "defaultRoleCatalog";
        String error = checkInput(data);
        if (StringUtils.hasLength(error)) {
            data.setErrors(error);
            failed.add(data);
        } else {
            try {
                // Any exception from the lookups or saves lands in the catch below and fails only
                // this row; reading continues with the next row.
                RoleCatalog roleCatalog = roleCatalogCrudService.findByTenantSidAndId(tenantSid, defaultCatalogId);
                long roleCatalogSid = roleCatalog.getSid();
                Role role = roleCrudService.findByTenantSidAndId(tenantSid, data.getRoleId());

                // An existing role keeps its catalog. Only its name and remark are overwritten,
                // and the remark is set even when blank.
                if (role != null) {
                    // update
                    role.setName(data.getRoleName());
                    role.setRemark(data.getRemark());
                    roleCrudService.update(role);
                } else {
                    // create
                    role = new Role();
                    role.setTenantSid(tenantSid);
                    role.setId(data.getRoleId());
                    role.setName(data.getRoleName());
                    role.setRemark(data.getRemark());
                    role.setRoleCatalogSid(roleCatalogSid);
                    roleCrudService.create(role);
                }
                // The name is saved under the key roleName for both updated and created roles.
                languageCrudService.save(role.getSid(), "roleName", role.getName());
                success.add(data);
            } catch (Exception e) {
                failed.add(data);
                data.setErrors(e.getMessage());
                logger.error("import role failed", e);
            }
        }
    }

    /**
     * Returns null when both fields are present. Otherwise it returns the messages for the missing
     * fields joined by semicolons, id first, so a row missing both gives idMessage;nameMessage.
     */
    private String checkInput(RoleExcelNewVO data) {
        List<String> errors = new ArrayList<>();
        if (ObjectUtils.isEmpty(data.getRoleId())) {
            errors.add(I18nError.IAM_EXCEL_ROLE_ID.getMessage());
        }

        if (ObjectUtils.isEmpty(data.getRoleName())) {
            errors.add(I18nError.IAM_EXCEL_ROLE_NAME.getMessage());
        }
        return errors.isEmpty() ? null : String.join(";", errors);
    }

    @Override
    public void doAfterAllAnalysed(AnalysisContext analysisContext) {

    }

    public List<RoleExcelNewVO> getSuccess() {
        return success;
    }

    public void setSuccess(List<RoleExcelNewVO> success) {
        this.success = success;
    }

    public List<RoleExcelNewVO> getFailed() {
        return failed;
    }

    public void setFailed(List<RoleExcelNewVO> failed) {
        this.failed = failed;
    }

    public Boolean getSheetValidateError() {
        return sheetValidateError;
    }

    public void setSheetValidateError(Boolean sheetValidateError) {
        this.sheetValidateError = sheetValidateError;
    }
}
