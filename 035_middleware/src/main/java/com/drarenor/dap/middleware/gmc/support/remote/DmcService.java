package com.drarenor.dap.middleware.gmc.support.remote;

import com.drarenor.dap.middleware.dmc.model.FileInfo;
import com.drarenor.dap.middleware.dmc.model.ShareInfo;

/**
 * Files kept in DMC (the document centre).
 */
public interface DmcService {

    FileInfo getShareFileInfo(String fileId);

    /**
     * The whole file content in memory; ReleaseDescriptionHolder parses sheets from it.
     */
    byte[] getFileBytes(String fileId);

    ShareInfo getShareFile(byte[] bytes, FileInfo fileInfo);

    ShareInfo uploadExcel(byte[] bytes);
}
