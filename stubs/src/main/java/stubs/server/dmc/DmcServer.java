package stubs.server.dmc;

import com.drarenor.dap.middleware.dmc.model.FileInfo;
import com.drarenor.dap.middleware.dmc.model.ShareInfo;
import com.drarenor.dap.middleware.dmc.model.ShareRequest;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.server.ResponseStatusException;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * Stand-in for the DMC file server of the platform's maker (not to be had here). Keeps each bucket
 * as a folder under stubs.dmc.root: a file's bytes in {id} and its FileInfo in {id}.json, a
 * bucket's directories in .dirs/; users in .users/, share links in .shares/. File calls need the
 * token of a log-in; share links are public. The user, bucket and directory calls take the caller's
 * IAM token as given (IAM is not asked).
 */
@RestController
@RequestMapping("/api/dmc/v2")
public class DmcServer {

    private static final String USER_TOKEN = "digi-middleware-auth-user";

    private final Path root;
    private final ObjectMapper json;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    public DmcServer(@Value("${stubs.dmc.root}") String root, ObjectMapper json) throws IOException {
        this.root = Files.createDirectories(Path.of(root));
        this.json = json;
    }

    /** A user made through /users must give its password; any other name is let in. */
    @PostMapping("/auth/login")
    public Map<String, String> login(@RequestBody Map<String, String> login) throws IOException {
        Path user = root.resolve(".users").resolve(safe(login.get("username")) + ".json");
        if (Files.exists(user) && !Objects.equals(read(user, Map.class).get("pwdHash"), login.get("password"))) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, login.get("username"));
        return Map.of("token", token);
    }

    @PostMapping("/users")
    public Map<String, Object> createUser(@RequestBody Map<String, Object> user) throws IOException {
        write(root.resolve(".users").resolve(safe((String) user.get("name")) + ".json"), user);
        return user;
    }

    @PostMapping("/buckets")
    public Map<String, Object> createBucket(@RequestBody Map<String, Object> bucket) throws IOException {
        write(root.resolve(safe((String) bucket.get("name"))).resolve(".bucket.json"), bucket);
        return bucket;
    }

    @PostMapping("/directory/{bucket}")
    public Map<String, Object> createDirectory(@PathVariable String bucket, @RequestBody Map<String, Object> directory)
            throws IOException {
        Path dir = existing(root.resolve(safe(bucket)));
        write(dir.resolve(".dirs").resolve(safe(String.valueOf(directory.get("id"))) + ".json"), directory);
        return directory;
    }

    /** Stores the file; a bucket that does not exist yet is made. */
    @PostMapping("/file/{bucket}/upload")
    public FileInfo upload(@RequestHeader(value = USER_TOKEN, required = false) String token,
                           @PathVariable String bucket, @RequestPart("file") MultipartFile file,
                           @RequestPart("info") FileInfo info) throws IOException {
        auth(token);
        if (info.getContentType() == null) {
            info.setContentType(file.getContentType());
        }
        try (InputStream in = file.getInputStream()) {
            return store(bucket, info, in);
        }
    }

    /** Stores a file as an upload does (also the files another stand-in hands over, e.g. EOC's exports). */
    public FileInfo store(String bucket, FileInfo info, InputStream in) throws IOException {
        Path dir = Files.createDirectories(root.resolve(safe(bucket)));
        info.setId(UUID.randomUUID().toString().replace("-", ""));
        info.setSize(Files.copy(in, dir.resolve(info.getId())));
        if (info.getFileName() == null) {
            info.setFileName(info.getId());
        }
        if (info.getDisplayName() == null) {
            info.setDisplayName(info.getFileName());
        }
        int dot = info.getFileName().lastIndexOf('.');
        if (info.getExtension() == null && dot >= 0) {
            info.setExtension(info.getFileName().substring(dot + 1));
        }
        write(dir.resolve(info.getId() + ".json"), info);
        return info;
    }

    @GetMapping("/file/{bucket}/info/{fileId}")
    public FileInfo info(@RequestHeader(value = USER_TOKEN, required = false) String token,
                         @PathVariable String bucket, @PathVariable String fileId) throws IOException {
        auth(token);
        return read(existing(root.resolve(safe(bucket)).resolve(safe(fileId) + ".json")), FileInfo.class);
    }

    @GetMapping("/file/{bucket}/download/{fileId}")
    public ResponseEntity<byte[]> download(@RequestHeader(value = USER_TOKEN, required = false) String token,
                                           @PathVariable String bucket, @PathVariable String fileId) throws IOException {
        auth(token);
        return serve(bucket, fileId);
    }

    /** Deletes the named files; blank and unknown ids are skipped. */
    @PostMapping("/file/{bucket}/delete")
    public void delete(@RequestHeader(value = USER_TOKEN, required = false) String token,
                       @PathVariable String bucket, @RequestBody List<String> fileIds) throws IOException {
        auth(token);
        for (String fileId : fileIds) {
            if (fileId != null && !fileId.isBlank()) {
                delete(bucket, fileId.trim());
            }
        }
    }

    @PostMapping("/share/{bucket}")
    public ShareInfo share(@RequestHeader(value = USER_TOKEN, required = false) String token,
                           @PathVariable String bucket, @RequestBody ShareRequest request) throws IOException {
        FileInfo file = info(token, bucket, request.getFileId());
        ShareInfo share = new ShareInfo();
        share.setId(UUID.randomUUID().toString().replace("-", ""));
        share.setFileName(file.getFileName());
        share.setUrl(ServletUriComponentsBuilder.fromCurrentContextPath()
                .path("/api/dmc/v2/share/{id}").buildAndExpand(share.getId()).toUriString());
        write(root.resolve(".shares").resolve(share.getId() + ".json"), new Share(bucket, request, 0));
        return share;
    }

    /** Serves a shared file while the link has uses left and has not expired. */
    @GetMapping("/share/{shareId}")
    public synchronized ResponseEntity<byte[]> shared(@PathVariable String shareId) throws IOException {
        Path path = existing(root.resolve(".shares").resolve(safe(shareId) + ".json"));
        Share share = read(path, Share.class);
        ShareRequest request = share.request();
        boolean expired = request.getExpireDate() != null && request.getExpireDate().isBefore(LocalDateTime.now());
        boolean usedUp = request.getAllowCount() > 0 && share.used() >= request.getAllowCount();
        if (expired || usedUp) {
            if (request.isDeleteFile()) {
                delete(share.bucket(), request.getFileId());
            }
            throw new ResponseStatusException(HttpStatus.GONE);
        }
        ResponseEntity<byte[]> response = serve(share.bucket(), request.getFileId());
        write(path, new Share(share.bucket(), request, share.used() + 1));
        if (request.isDeleteFile() && share.used() + 1 == request.getAllowCount()) {
            delete(share.bucket(), request.getFileId());
        }
        return response;
    }

    record Share(String bucket, ShareRequest request, int used) {
    }

    private ResponseEntity<byte[]> serve(String bucket, String fileId) throws IOException {
        Path dir = root.resolve(safe(bucket));
        FileInfo info = read(existing(dir.resolve(safe(fileId) + ".json")), FileInfo.class);
        return ResponseEntity.ok().contentType(MediaType.APPLICATION_OCTET_STREAM)
                .header(HttpHeaders.CONTENT_DISPOSITION,
                        ContentDisposition.attachment().filename(info.getFileName(), StandardCharsets.UTF_8).build().toString())
                .body(Files.readAllBytes(dir.resolve(fileId)));
    }

    private void delete(String bucket, String fileId) throws IOException {
        Path dir = root.resolve(safe(bucket));
        Files.deleteIfExists(dir.resolve(safe(fileId)));
        Files.deleteIfExists(dir.resolve(fileId + ".json"));
    }

    private void auth(String token) {
        if (token == null || !tokens.containsKey(token)) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED);
        }
    }

    /** A name that stays one entry inside its folder. */
    private static String safe(String name) {
        if (name == null || !name.matches("(?U)[\\w@.-]+") || name.startsWith(".")) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "bad name: " + name);
        }
        return name;
    }

    private static Path existing(Path path) {
        if (!Files.exists(path)) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND);
        }
        return path;
    }

    private <T> T read(Path path, Class<T> type) throws IOException {
        return json.readValue(path.toFile(), type);
    }

    private void write(Path path, Object value) throws IOException {
        Files.createDirectories(path.getParent());
        json.writeValue(path.toFile(), value);
    }
}
