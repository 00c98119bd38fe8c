package com.drarenor.dap.middleware.omc.support.remote.impl;

import com.alibaba.excel.EasyExcel;
import com.drarenor.dap.middleware.dmc.DMC;
import com.drarenor.dap.middleware.dmc.model.FileInfo;
import com.drarenor.dap.middleware.dmc.model.ShareInfo;
import com.drarenor.dap.middleware.omc.domain.EnvProperties;
import com.drarenor.dap.middleware.omc.domain.ImportExcelResultVO;
import com.drarenor.dap.middleware.omc.domain.excel.BatchAuthErrorExcel;
import com.drarenor.dap.middleware.omc.domain.excel.BatchAuthExcel;
import com.drarenor.dap.middleware.omc.support.remote.DmcSdkService;
import com.drarenor.dap.middleware.util.DateUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Reads BatchAuthExcel rows from a DMC file and stores rows that failed as a shared Excel file in
 * DMC.
 */
@Service
public class DmcSdkServiceImpl implements DmcSdkService {

    /**
     * Share links made by getShare expire this many days after the call.
     */
    private static final int SHARE_DAYS = 7;

    @Autowired
    @Qualifier("dmcClient")
    private DMC dmcClient;

    @Autowired
    private EnvProperties envProperties;

    @Override
    public List<BatchAuthExcel> getAuthData(String fileId) {
        // With no listener, the first sheet is read synchronously and every row is held in memory
        // at once.
        return EasyExcel.read(new ByteArrayInputStream(dmcClient.download(fileId)), BatchAuthExcel.class, null).sheet().doReadSync();
    }

    @Override
    public void uploadFileAndShare(List<BatchAuthErrorExcel> errorList, ImportExcelResultVO result) {
        // With no errors nothing is uploaded, and the error file name and URI on result stay as
        // they were.
        if (errorList.isEmpty()) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        EasyExcel.write(out, BatchAuthErrorExcel.class).sheet("Sheet1").doWrite(errorList);
        FileInfo fileInfo = new FileInfo();
        // Every non-digit of the formatted time is removed, so the name is "error_" followed only
        // by digits, with no spaces or colons.
        fileInfo.setFileName(String.format("error_%s.xlsx", DateUtils.formatDateTime(LocalDateTime.now()).replaceAll("\\D", "")));
        fileInfo.setExtension("xlsx");
        result.setErrorFileName(fileInfo.getFileName());
        // getShareFileId returns the share URL, not a file id, and that URL becomes the error file
        // URI.
        result.setErrorFileUri(getShareFileId(out.toByteArray(), fileInfo));
    }

    @Override
    public ShareInfo getShare(byte[] bytes, FileInfo fileInfo) {
        // A file with no tenant is stored under the manager tenant. The caller's fileInfo is
        // changed in place.
        if (!StringUtils.hasText(fileInfo.getTenantId())) {
            fileInfo.setTenantId(envProperties.getManagerTenant());
        }
        FileInfo file = dmcClient.upload(bytes, fileInfo);
        return dmcClient.share(file.getId(), LocalDateTime.now().plusDays(SHARE_DAYS));
    }

    @Override
    public String getShareFileId(byte[] bytes, FileInfo fileInfo) {
        return getShare(bytes, fileInfo).getUrl();
    }
}
