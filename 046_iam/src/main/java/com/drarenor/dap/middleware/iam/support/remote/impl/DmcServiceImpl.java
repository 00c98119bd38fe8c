/*
 * Uploads files to DMC through the injected dmcClient and turns them into share links. It also
 * creates DMC users, buckets and directories by posting JSON to the configured DMC base URL. Each
 * upload path first falls back to the manager tenant from envProperties when the FileInfo has no
 * tenant, because the bucket depends on the tenant. The file is then uploaded, and the id on the
 * returned FileInfo is shared. The three create methods send the current user token in a header
 * and report any failure as a BusinessException.
 */
package com.drarenor.dap.middleware.iam.support.remote.impl;

import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.constant.GlobalConstants;
import com.drarenor.dap.middleware.dmc.DMC;
import com.drarenor.dap.middleware.dmc.model.FileInfo;
import com.drarenor.dap.middleware.dmc.model.ShareInfo;
import com.drarenor.dap.middleware.dmc.model.ShareRequest;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.support.remote.DmcService;
import com.drarenor.dap.middleware.iam.support.remote.domain.ground.PurchaseRegisterDMCBucketDTO;
import com.drarenor.dap.middleware.iam.support.remote.domain.ground.PurchaseRegisterDMCUserDTO;
import com.drarenor.dap.middleware.iam.support.remote.domain.ground.PurchaseRegisterDmcDirectoryDTO;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.UserUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

@Service
public class DmcServiceImpl implements DmcService {

    private static final Logger logger = LoggerFactory.getLogger(DmcServiceImpl.class);

    @Autowired
    private DMC dmcClient;

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private RestTemplate restTemplate;

    @Override
    public String getTempUrl(File file) throws Exception {
        // The name comes from the file, but the extension is fixed to xlsx whatever the real file
        // type is.
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileName(file.getName());
        fileInfo.setExtension("xlsx");

        //使用 manager tennat, 临时目录, 不用太在意权限.
        if(StrUtils.isEmpty(fileInfo.getTenantId())){
            //使用到 fileinfo，而不是byte , bucket 需要 tenantid
            fileInfo.setTenantId(envProperties.getManagerTenant());
        }
        // Reassigned because the id used for sharing exists only on the FileInfo returned by
        // upload.
        fileInfo = dmcClient.upload(file, fileInfo);//DMC上传.获取key
        ShareInfo share = dmcClient.share(fileInfo.getId(), 1, true);
        return share.getUrl();
    }

    /**
     * 上传文件并获取分享url
     */
    @Override
    public String getShareFileId(byte[] fileByte, FileInfo fileInfo) throws Exception {
        //使用到 fileinfo，而不是byte   bucket需要tenantid
        if(StrUtils.isEmpty(fileInfo.getTenantId())){
            //使用 manager tennat, 临时目录, 不用太在意权限.
            fileInfo.setTenantId(envProperties.getManagerTenant());
        }
        // getShareFile repeats the tenant fallback, uploads the bytes and shares them with default
        // options; only the URL of the result is returned.
        ShareInfo shareInfo = getShareFile(fileByte, fileInfo);

        return shareInfo.getUrl();
    }

    /**
     * 上传文件并获取分享url
     * @param fileByte 文件内容
     * @param fileInfo 文件信息
     * @param allowCount 允许访问次数
     * @param expireTime 过期时间
     * @param deleteFile 是否删除文件
     * @return 分享url
     */
    @Override
    public String getShareFileId(byte[] fileByte, FileInfo fileInfo,
            int allowCount, LocalDateTime expireTime, boolean deleteFile) {
        // Any failure from upload or share, checked or not, is rethrown as an unchecked
        // BusinessException, so this overload declares no throws clause.
        try{
            //使用到 fileinfo，而不是byte   bucket需要tenantid
            if(StrUtils.isEmpty(fileInfo.getTenantId())){
                //使用 manager tennat, 临时目录, 不用太在意权限.
                fileInfo.setTenantId(envProperties.getManagerTenant());
            }
            FileInfo file = dmcClient.upload(fileByte, fileInfo);
            // Unlike the two-argument overload, this share carries the caller's access count,
            // expiry and delete flag in a ShareRequest.
            ShareRequest request = new ShareRequest();
            request.setFileId(file.getId());
            request.setAllowCount(allowCount);
            request.setExpireDate(expireTime);
            request.setDeleteFile(deleteFile);

            ShareInfo shareInfo = dmcClient.share(request);
            return shareInfo.getUrl();
        }catch (Exception e){
            throw new BusinessException(e);
        }

    }

    /**
     * Reads the whole file into memory in chunks of up to 1024 bytes. For a 2500-byte file the
     * loop typically copies 1024, 1024 and 452 bytes before read returns -1. An empty file yields
     * an empty array.
     */
    @Override
    public byte[] getFileByte(File file) throws IOException {
        // 读取二进制数组
        try(FileInputStream fis = new FileInputStream(file)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            return bos.toByteArray();
        }
    }

    /**
     * Keeps its own tenant fallback so callers that reach this method directly also get a tenant.
     * The share uses dmcClient's single-argument share with only the file id.
     */
    @Override
    public ShareInfo getShareFile(byte[] fileByte, FileInfo fileInfo) throws Exception {
        //使用到 fileinfo，而不是byte   bucket需要tenantid
        if(StrUtils.isEmpty(fileInfo.getTenantId())){
            //使用 manager tennat, 临时目录, 不用太在意权限.
            fileInfo.setTenantId(envProperties.getManagerTenant());
        }
        fileInfo = dmcClient.upload(fileByte, fileInfo);//DMC上传.获取key
        return dmcClient.share(fileInfo.getId());
    }

    /**
     * Returns the share URL of the file, not an id, through getShareFileId. Any failure, including
     * a missing file, is logged and reported as UPLOAD_FILE_FAILED.
     */
    @Override
    public String upload(File file) {
        String shareFileId = null;
        try {
            try (InputStream input = Files.newInputStream(file.toPath())) {
                // 读取文件内容
                byte[] bytes = new byte[input.available()];
                int read = input.read(bytes);
                // An empty read is only logged; the upload still goes ahead with the array as it
                // stands.
                if (read <= 0) {
                    logger.error("nothing to read");
                }
                FileInfo fileInfo = new FileInfo();
                fileInfo.setFileName(file.getName());
                fileInfo.setExtension("xlsx");
                shareFileId = getShareFileId(bytes, fileInfo);
            }
        } catch (Exception e) {
            logger.error("上传异常", e);
            throw new BusinessException(I18nError.UPLOAD_FILE_FAILED);
        }
        return shareFileId;
    }

    @Override
    public void createUser(PurchaseRegisterDMCUserDTO localDMC) {
        try {
            // The user token header makes the DMC call run as the current request's user. The
            // BusinessException for a non-2xx status is caught below and rethrown with only its
            // message.
            String uri = envProperties.getDmcUrl() + "/api/dmc/v2/users";
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());

            HttpEntity<PurchaseRegisterDMCUserDTO> request = new HttpEntity<>(localDMC, headers);
            ResponseEntity<Object> response = restTemplate.postForEntity(uri, request, Object.class);
            if(!response.getStatusCode().is2xxSuccessful()){
                throw new BusinessException(I18nError.OMC_OPEN_AUTHORIZATION_FAILED);
            }
        }catch (Exception e){
            // Logs the serialized DTO with the stack trace; this log is the only place the
            // original exception is kept, since the rethrow passes just its message.
            logger.error("创建dmc用户异常,{}", JsonUtils.writeValue(localDMC), e);
            throw new BusinessException(e.getMessage());
        }
    }

    @Override
    public void createBucket(PurchaseRegisterDMCBucketDTO bucketDTO) {
        try {
            // Same request shape as createUser, posted to the buckets endpoint with the bucket DTO
            // as the JSON body.
            String uri = envProperties.getDmcUrl() + "/api/dmc/v2/buckets";
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());

            HttpEntity<PurchaseRegisterDMCBucketDTO> request = new HttpEntity<>(bucketDTO, headers);
            ResponseEntity<Object> response = restTemplate.postForEntity(uri, request, Object.class);
            if(!response.getStatusCode().is2xxSuccessful()){
                throw new BusinessException(I18nError.OMC_OPEN_AUTHORIZATION_FAILED);
            }
        }catch (Exception e){
            logger.error("创建dmc用户异常,{}", JsonUtils.writeValue(bucketDTO), e);
            throw new BusinessException(e.getMessage());
        }
    }

    @Override
    public void createDirectory(String bucketName, PurchaseRegisterDmcDirectoryDTO bucketDTO) {
        try {
            // {bucket} is a URI template variable filled by the trailing bucketName argument of
            // postForEntity, so bucketName r1 posts to the DMC base URL plus
            // /api/dmc/v2/directory/r1.
            String uri = envProperties.getDmcUrl() + "/api/dmc/v2/directory/{bucket}";
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(GlobalConstants.HTTP_HEADER_USER_TOKEN_KEY, UserUtils.getToken());

            HttpEntity<PurchaseRegisterDmcDirectoryDTO> request = new HttpEntity<>(bucketDTO, headers);
            ResponseEntity<Object> response = restTemplate.postForEntity(uri, request, Object.class, bucketName);
            if(!response.getStatusCode().is2xxSuccessful()){
                throw new BusinessException(I18nError.OMC_OPEN_AUTHORIZATION_FAILED);
            }
        }catch (Exception e){
            logger.error("创建dmc用户异常,{}", JsonUtils.writeValue(bucketDTO), e);
            throw new BusinessException(e.getMessage());
        }
    }
}
