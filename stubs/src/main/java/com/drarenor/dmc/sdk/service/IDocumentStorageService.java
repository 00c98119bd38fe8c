package com.drarenor.dmc.sdk.service;

import com.drarenor.dmc.sdk.entity.FileInfo;
import com.drarenor.dmc.sdk.service.upload.IGeneralDocumentUploader;

/**
 * Stand-in for the older DMC SDK's storage service (not to be had here).
 */
public interface IDocumentStorageService {

    /** An uploader of the bytes, stored under the file record, into the bucket of ServerSetting. */
    IGeneralDocumentUploader uploadDocument(byte[] bytes, FileInfo fileInfo);
}
