package com.drarenor.dap.middleware.iam.service.org.impl;

import com.alibaba.excel.EasyExcel;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.excel.OrgExportExcelVO;
import com.drarenor.dap.middleware.iam.domain.org.OrgResultVO;
import com.drarenor.dap.middleware.iam.service.org.ExportOrgService;
import com.drarenor.dap.middleware.iam.service.org.OrgQueryService;
import com.drarenor.dap.middleware.iam.support.excel.impl.ExcelServiceImpl;
import com.drarenor.dap.middleware.util.UserUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Service;

@Service
public class ExportOrgServiceImpl implements ExportOrgService {

    @Autowired
    private OrgQueryService orgQueryService;

    @Override
    public byte[] getOrgFileByte(long orgAspectSid) {
        // The tenant comes from the current user and goes into the query together with the aspect
        // sid.
        List<OrgResultVO> orgs = orgQueryService.getAspect(UserUtils.getTenantSid(), orgAspectSid);
        List<OrgExportExcelVO> rows = new ArrayList<>();
        for (OrgResultVO root : orgs) {
            // Only roots (parent sid 0) start a block. sortList gets the whole list, the root and
            // the rows so far, so each tree's rows follow its root.
            if (root.getParentSid() == 0) {
                OrgExportExcelVO row = new OrgExportExcelVO();
                row.setId(root.getLabel());
                row.setName(root.getName());
                row.setOrgTypeName(root.getTypeName());
                rows.add(row);
                ExcelServiceImpl.sortList(orgs, root, rows);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream template = new ClassPathResource("static/templates/org_export_template_CN.xlsx").getInputStream()) {
            // needHead(false) because the template already carries the header; the data fills
            // sheet 0.
            EasyExcel.write(out).withTemplate(template).sheet(0).needHead(false).doWrite(rows);
        } catch (IOException e) {
            throw new BusinessException(I18nError.EXPORT_FAILED);
        }
        return out.toByteArray();
    }
}
