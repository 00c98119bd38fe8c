package com.drarenor.dap.middleware.omc.support.remote;

import com.drarenor.dap.middleware.dmc.model.FileInfo;
import com.drarenor.dap.middleware.dmc.model.ShareInfo;
import com.drarenor.dap.middleware.omc.domain.ImportExcelResultVO;
import com.drarenor.dap.middleware.omc.domain.excel.BatchAuthErrorExcel;
import com.drarenor.dap.middleware.omc.domain.excel.BatchAuthExcel;

import java.util.List;

/**
 * Files in DMC: read uploaded workbooks, store and share generated ones.
 */
public interface DmcSdkService {

    /**
     * The authorization codes of the uploaded workbook.
     */
    List<BatchAuthExcel> getAuthData(String fileId);

    /**
     * Stores the failed rows as a workbook and puts its name and share link into the result;
     * nothing is stored when no row failed.
     */
    void uploadFileAndShare(List<BatchAuthErrorExcel> errorList, ImportExcelResultVO result);

    /**
     * Stores the file (in the manager tenant when it names no tenant) and shares it for 7 days.
     */
    ShareInfo getShare(byte[] bytes, FileInfo fileInfo);

    /**
     * Like getShare; the share link.
     */
    String getShareFileId(byte[] bytes, FileInfo fileInfo);
}
