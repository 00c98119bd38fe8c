package stubs.server.tsign;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * Stand-in for the tsign open API that OMC uploads contract templates to (dap.middleware.tsign.uri):
 * a file is registered (name, Base64 MD5, type, size) and gets a key and an upload URL; the bytes
 * put there must match the registered MD5 and size; a template is made of an uploaded file only.
 * Files are kept in memory. Callers name their app in X-Tsign-Open-App-Id and
 * X-Tsign-Open-App-Secret, as listed in stubs.tsign.apps. Code 0 is success.
 */
@RestController
public class TsignServer {

    private static final String APP_ID = "X-Tsign-Open-App-Id";
    private static final String APP_SECRET = "X-Tsign-Open-App-Secret";

    private final Map<String, String> apps;
    private final Map<String, Map<String, Object>> files = new ConcurrentHashMap<>();

    public TsignServer(@Value("#{${stubs.tsign.apps}}") Map<String, String> apps) {
        this.apps = apps;
    }

    /** Registers a file and answers its key and the URL to put its bytes to. */
    @PostMapping("/v1/files/getUploadUrl")
    public Map<String, Object> uploadUrl(@RequestHeader(APP_ID) String appId, @RequestHeader(APP_SECRET) String secret,
                                         @RequestBody Map<String, Object> file) {
        if (!secret.equals(apps.get(appId))) {
            return answer(401, "app " + appId + " is not known or its secret is wrong", null);
        }
        if (file.get("fileName") == null || file.get("contentMd5") == null || !(file.get("fileSize") instanceof Number)) {
            return answer(400, "fileName, contentMd5 and fileSize are needed", null);
        }
        String fileKey = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> registered = new ConcurrentHashMap<>(file);
        registered.put("app", appId);
        files.put(fileKey, registered);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("fileKey", fileKey);
        data.put("uploadUrl", ServletUriComponentsBuilder.fromCurrentContextPath().path("/v1/files/{key}/content").buildAndExpand(fileKey).toUriString());
        return answer(0, "success", data);
    }

    /** Takes the bytes of a registered file when their MD5 and size are the registered ones. */
    @PutMapping("/v1/files/{fileKey}/content")
    public Map<String, Object> upload(@PathVariable String fileKey, @RequestHeader("Content-MD5") String contentMd5,
                                      @RequestBody byte[] bytes) throws NoSuchAlgorithmException {
        Map<String, Object> file = files.get(fileKey);
        if (file == null) {
            return answer(404, "file " + fileKey + " is not registered", null);
        }
        String md5 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(bytes));
        if (!md5.equals(contentMd5) || !md5.equals(file.get("contentMd5")) || ((Number) file.get("fileSize")).longValue() != bytes.length) {
            return answer(400, "the bytes do not match the registered MD5 and size", null);
        }
        file.put("content", bytes);
        return answer(0, "success", null);
    }

    /** Makes a template of an uploaded file of the app and answers its id. */
    @PostMapping("/v1/docTemplates/createByUploadUrl")
    public Map<String, Object> createTemplate(@RequestHeader(APP_ID) String appId, @RequestHeader(APP_SECRET) String secret,
                                              @RequestBody Map<String, Object> template) {
        if (!secret.equals(apps.get(appId))) {
            return answer(401, "app " + appId + " is not known or its secret is wrong", null);
        }
        Map<String, Object> file = files.get(String.valueOf(template.get("fileKey")));
        if (file == null || !appId.equals(file.get("app")) || !file.containsKey("content")) {
            return answer(404, "file " + template.get("fileKey") + " is not uploaded", null);
        }
        // The template is not kept. Its id is random, and no route here answers for it again,
        // unlike the tsign open API, which stores templates for later use.
        return answer(0, "success", Map.of("templateId", UUID.randomUUID().toString().replace("-", "")));
    }

    private static Map<String, Object> answer(int code, String message, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("message", message);
        answer.put("data", data);
        return answer;
    }
}
