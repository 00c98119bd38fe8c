package com.drarenor.dmc.sdk.service.download;

/**
 * Stand-in for the older DMC SDK's download service (not to be had here).
 */
public interface IFileService {

    /** The file's bytes from the bucket of ServerSetting. */
    byte[] download(String fileId);

    byte[] download(String bucket, String fileId);
}
