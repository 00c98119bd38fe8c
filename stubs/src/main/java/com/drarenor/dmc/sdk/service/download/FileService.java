package com.drarenor.dmc.sdk.service.download;

import com.drarenor.dmc.sdk.config.ServerSetting;

/**
 * Stand-in for the older DMC SDK's download service (not to be had here): fetches from the DMC
 * stand-in server with the account of ServerSetting.
 */
public final class FileService implements IFileService {

    private static final FileService INSTANCE = new FileService();

    private FileService() {
    }

    public static IFileService fileInstance() {
        return INSTANCE;
    }

    @Override
    public byte[] download(String fileId) {
        return download(ServerSetting.getBucketName(), fileId);
    }

    @Override
    public byte[] download(String bucket, String fileId) {
        return ServerSetting.client(bucket).download(fileId);
    }
}
