package com.drarenor.dap.middleware.iam.service.role.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.service.role.ExportRoleService;
import com.drarenor.dap.middleware.iam.support.excel.IExcelService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Service;

/**
 * The role export of the Excel service, as bytes; a tenant without roles gets the empty template.
 */
@Service
public class ExportRoleServiceImpl implements ExportRoleService {

    @Autowired
    private IExcelService excelService;

    @Override
    public byte[] getRoleFileByte(long tenantSid) {
        try {
            File file = excelService.exportUserRoleInfo(tenantSid);
            // A null file means there is nothing to export, so the bundled template is returned
            // instead.
            if (file == null) {
                try (InputStream template = new ClassPathResource("static/templates/roles_export_template_CN.xlsx").getInputStream()) {
                    return template.readAllBytes();
                }
            }
            // The exported file is deleted after reading, even when reading fails, so exports
            // don't pile up on disk.
            try {
                return Files.readAllBytes(file.toPath());
            } finally {
                Files.deleteIfExists(file.toPath());
            }
        } catch (IOException e) {
            throw new BusinessException(I18nError.EXPORT_FAILED);
        }
    }
}
