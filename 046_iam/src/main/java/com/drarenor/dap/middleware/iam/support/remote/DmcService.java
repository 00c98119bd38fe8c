/*
 * Declares remote file operations. A File, or a byte array with its FileInfo, can be turned into a
 * temporary URL, a share id or a ShareInfo. Other calls read a file's bytes, upload a file, and
 * create users, buckets and directories from purchase-registration DTOs.
 */
package com.drarenor.dap.middleware.iam.support.remote;

import com.drarenor.dap.middleware.dmc.model.FileInfo;
import com.drarenor.dap.middleware.dmc.model.ShareInfo;
import com.drarenor.dap.middleware.iam.support.remote.domain.ground.PurchaseRegisterDMCBucketDTO;
import com.drarenor.dap.middleware.iam.support.remote.domain.ground.PurchaseRegisterDMCUserDTO;
import com.drarenor.dap.middleware.iam.support.remote.domain.ground.PurchaseRegisterDmcDirectoryDTO;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;

public interface DmcService {

    String getTempUrl(File file) throws Exception;

    String getShareFileId(byte[] file, FileInfo fileInfo) throws Exception;

    /**
     * Unlike the two-argument form, declares no checked exception, and it adds validity days, an
     * expiry time and a public flag.
     */
    String getShareFileId(byte[] file, FileInfo fileInfo, int validDays, LocalDateTime documentExpirationTime, boolean forPublic);

    byte[] getFileByte(File file) throws IOException;

    ShareInfo getShareFile(byte[] file, FileInfo fileInfo) throws Exception;

    String upload(File file);

    void createUser(PurchaseRegisterDMCUserDTO user);

    void createBucket(PurchaseRegisterDMCBucketDTO bucket);

    void createDirectory(String bucket, PurchaseRegisterDmcDirectoryDTO directory);
}
