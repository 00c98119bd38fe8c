package com.drarenor.dap.middleware.dmc;

import com.drarenor.dap.middleware.dmc.common.context.TenantHolder;
import com.drarenor.dap.middleware.dmc.internal.DMCConfig;
import com.drarenor.dap.middleware.dmc.model.FileInfo;
import com.drarenor.dap.middleware.dmc.model.ShareInfo;
import com.drarenor.dap.middleware.dmc.model.ShareRequest;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

/**
 * Stand-in for the DMC file service's client SDK (not to be had here): stores, fetches, shares and
 * deletes files in the configured bucket over HTTP, against the DMC stand-in server
 * (stubs.server.dmc.DmcServer). Failures surface as Spring's HttpStatusCodeException.
 */
public class DMC {

    static final String USER_TOKEN = "digi-middleware-auth-user";
    static final String APP_TOKEN = "digi-middleware-auth-app";

    private final DMCConfig config;
    private final RestTemplate rest = new RestTemplate();
    private String tenantId;
    private volatile String token;

    public DMC(DMCConfig config) {
        this.config = config;
        if (!config.isLazy()) {
            getToken();
        }
    }

    /** The tenant stored with uploads whose FileInfo names none. */
    public DMC setTenantId(String tenantId) {
        this.tenantId = tenantId;
        return this;
    }

    /** The session token of the configured account, logging in on first use. */
    public String getToken() {
        if (token == null) {
            Map<String, String> login = new HashMap<>();
            login.put("username", config.getUsername());
            login.put("password", config.getPassword());
            token = (String) rest.postForObject(config.getUri() + "/api/dmc/v2/auth/login", login, Map.class).get("token");
        }
        return token;
    }

    public FileInfo upload(File file) {
        return upload(file, new FileInfo());
    }

    public FileInfo upload(File file, FileInfo fileInfo) {
        if (fileInfo.getFileName() == null) {
            fileInfo.setFileName(file.getName());
        }
        try {
            return upload(Files.readAllBytes(file.toPath()), fileInfo);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileInfo upload(byte[] bytes, String fileName) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileName(fileName);
        return upload(bytes, fileInfo);
    }

    public FileInfo upload(byte[] bytes, FileInfo fileInfo) {
        if (fileInfo.getTenantId() == null) {
            fileInfo.setTenantId(tenantId != null ? tenantId : TenantHolder.getContext());
        }
        MultiValueMap<String, Object> parts = new LinkedMultiValueMap<>();
        parts.add("file", new ByteArrayResource(bytes) {
            @Override
            public String getFilename() {
                return "file";
            }
        });
        parts.add("info", fileInfo);
        return call(HttpMethod.POST, "/file/{bucket}/upload", parts, FileInfo.class, config.getBucket());
    }

    public List<FileInfo> batchUpload(List<File> files) {
        return files.stream().map(this::upload).collect(Collectors.toList());
    }

    /** Deletes the files of the given bucket (null: the configured one); unknown ids are skipped. */
    public void batchDelete(List<String> fileIds, String bucket) {
        call(HttpMethod.POST, "/file/{bucket}/delete", fileIds, Void.class, bucket != null ? bucket : config.getBucket());
    }

    public byte[] download(String fileId) {
        return call(HttpMethod.GET, "/file/{bucket}/download/{fileId}", null, byte[].class, config.getBucket(), fileId);
    }

    public FileInfo getFileInfo(String fileId) {
        return call(HttpMethod.GET, "/file/{bucket}/info/{fileId}", null, FileInfo.class, config.getBucket(), fileId);
    }

    public ShareInfo share(String fileId) {
        return share(new ShareRequest(fileId, 0, null, false));
    }

    public ShareInfo share(String fileId, int allowCount, boolean deleteFile) {
        return share(new ShareRequest(fileId, allowCount, null, deleteFile));
    }

    public ShareInfo share(String fileId, LocalDateTime expireDate) {
        return share(new ShareRequest(fileId, 0, expireDate, false));
    }

    public ShareInfo share(ShareRequest request) {
        return call(HttpMethod.POST, "/share/{bucket}", request, ShareInfo.class, config.getBucket());
    }

    private <T> T call(HttpMethod method, String path, Object body, Class<T> type, Object... vars) {
        String url = config.getUri() + "/api/dmc/v2" + path;
        try {
            return rest.exchange(url, method, new HttpEntity<>(body, headers()), type, vars).getBody();
        } catch (HttpClientErrorException.Unauthorized e) {
            // the server no longer knows the token (it restarted): log in again, once
            token = null;
            return rest.exchange(url, method, new HttpEntity<>(body, headers()), type, vars).getBody();
        }
    }

    private HttpHeaders headers() {
        HttpHeaders headers = new HttpHeaders();
        headers.set(USER_TOKEN, getToken());
        if (config.getAppToken() != null) {
            headers.set(APP_TOKEN, config.getAppToken());
        }
        return headers;
    }
}
