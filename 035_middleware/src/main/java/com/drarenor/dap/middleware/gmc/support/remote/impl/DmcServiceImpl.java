package com.drarenor.dap.middleware.gmc.support.remote.impl;

import com.drarenor.dap.middleware.dmc.DMC;
import com.drarenor.dap.middleware.dmc.model.FileInfo;
import com.drarenor.dap.middleware.dmc.model.ShareInfo;
import com.drarenor.dap.middleware.gmc.support.remote.DmcService;
import com.drarenor.dmc.sdk.config.ServerSetting;
import com.drarenor.dmc.sdk.service.download.FileService;
import org.springframework.stereotype.Service;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * DMC through its SDK, with the settings that DmcSettingInitializer put into ServerSetting.
 */
@Service
public class DmcServiceImpl implements DmcService {

    private static DMC client() {
        return ServerSetting.client(ServerSetting.getBucketName());
    }

    @Override
    public FileInfo getShareFileInfo(String fileId) {
        return client().getFileInfo(fileId);
    }

    @Override
    public byte[] getFileBytes(String fileId) {
        return FileService.fileInstance().download(fileId);
    }

    @Override
    public ShareInfo getShareFile(byte[] bytes, FileInfo fileInfo) {
        DMC dmc = client();
        return dmc.share(dmc.upload(bytes, fileInfo).getId());
    }

    @Override
    public ShareInfo uploadExcel(byte[] bytes) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileName("error_" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + ".xlsx");
        fileInfo.setExtension("xlsx");
        return getShareFile(bytes, fileInfo);
    }
}
