package com.drarenor.dap.middleware.boot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarenor.dap.middleware.BootApplication;
import com.drarenor.dmc.sdk.config.ServerSetting;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.UUID;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.http.HttpMessageConvertersAutoConfiguration;
import org.springframework.boot.autoconfigure.jackson.JacksonAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.DispatcherServletAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.MultipartAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.ServletWebServerFactoryAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import stubs.server.dmc.DmcServer;

/**
 * The boot jobs through the application as it starts: DMC (the stand-in on a random port), IAM's
 * token analysis (a test IAM that knows token "t1"), the policy lookup on a policy table of its own
 * database, the Redis lock.
 */
@SpringBootTest(classes = BootApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "spring.datasource.url=jdbc:mysql://localhost:3306/boot_test?createDatabaseIfNotExist=true")
class BootJobsTest {

    static ConfigurableApplicationContext dmc;
    static HttpServer iam;
    static Path downloads;

    @LocalServerPort
    int port;

    @Autowired
    JdbcTemplate jdbc;

    @DynamicPropertySource
    static void services(DynamicPropertyRegistry registry) throws Exception {
        dmc = new SpringApplicationBuilder(DmcServer.class, ServletWebServerFactoryAutoConfiguration.class,
                DispatcherServletAutoConfiguration.class, WebMvcAutoConfiguration.class, JacksonAutoConfiguration.class,
                HttpMessageConvertersAutoConfiguration.class, MultipartAutoConfiguration.class)
                .run("--spring.config.name=dmc-stand-in", "--server.port=0", "--stubs.dmc.root=target/dmc-test");
        iam = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        iam.createContext("/api/iam/v2/identity/token/analyze", exchange -> {
            boolean known = "t1".equals(exchange.getRequestHeaders().getFirst("digi-middleware-auth-user"));
            byte[] body = (known ? "{\"sid\":1,\"userId\":\"u1\",\"tenantId\":\"t-1\"}" : "{\"errorCode\":\"40101\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(known ? 200 : 401, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        iam.start();
        downloads = Files.createTempDirectory(Paths.get("target"), "downloads");
        registry.add("dap.middleware.dmc.uri", () -> "http://localhost:" + dmc.getEnvironment().getProperty("local.server.port"));
        registry.add("dap.middleware.iam.uri", () -> "http://localhost:" + iam.getAddress().getPort());
        registry.add("dap.middleware.dmc.download-dir", downloads::toString);
        // its own lock and cache keys in the shared Redis
        registry.add("spring.application.name", () -> "boot-test-" + UUID.randomUUID());
    }

    @AfterAll
    static void stop() {
        dmc.close();
        iam.stop(0);
    }

    HttpResponse<String> call(String path, String token, String contentType, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/api/boot/v2" + path))
                .header("digi-middleware-auth-user", token);
        if (contentType != null) {
            request.header("Content-Type", contentType);
        }
        // the upload route is a GET that carries the multipart body
        request.method("GET", body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void uploadedFileIsDownloadedFromDmcIntoTheDownloadFolder() throws Exception {
        String part = "--b1\r\nContent-Disposition: form-data; name=\"file\"; filename=\"note.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\nboot file\r\n--b1--\r\n";
        HttpResponse<String> upload = call("/upload", "t1", "multipart/form-data; boundary=b1", part);
        assertEquals(200, upload.statusCode(), upload.body());
        String fileId = upload.body().replaceAll(".*\"id\":\"([^\"]+)\".*", "$1");

        assertEquals(200, call("/download?fileId=" + fileId, "t1", null, null).statusCode());
        Path file = null;
        for (int i = 0; i < 100 && file == null; i++) {
            Thread.sleep(100);
            try (Stream<Path> files = Files.list(downloads)) {
                file = files.filter(f -> f.getFileName().toString().startsWith("note.txt-")).findFirst().orElse(null);
            }
        }
        assertTrue(file != null && file.toString().endsWith(".txt"), "no download in " + downloads);
        assertEquals("boot file", Files.readString(file));
    }

    /** An upload the storage service fails (unreachable) ends the request with an error instead of holding it. */
    @Test
    void anUploadTheStorageFailsEndsTheRequest() throws Exception {
        String url = ServerSetting.getServiceUrl();
        ServerSetting.setServiceUrl("http://localhost:1");
        try {
            HttpResponse<String> upload = assertTimeoutPreemptively(Duration.ofSeconds(60), () -> call("/upload", "t1",
                    "multipart/form-data; boundary=b1", "--b1\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\n\r\na\r\n--b1--\r\n"));
            assertEquals(500, upload.statusCode(), upload.body());
        } finally {
            ServerSetting.setServiceUrl(url);
        }
    }

    @Test
    void policyIsReadFromThePolicyTableAndThenFromTheCache() throws Exception {
        jdbc.execute("CREATE TABLE IF NOT EXISTS policy (sid BIGINT PRIMARY KEY, tenant_sid BIGINT NOT NULL DEFAULT 0,"
                + " id VARCHAR(200) NOT NULL, name VARCHAR(200), type VARCHAR(40), statement_value LONGTEXT)");
        long sid = System.nanoTime();
        jdbc.update("INSERT INTO policy (sid, tenant_sid, id, name, type) VALUES (?, 5, ?, 'first', 'role')", sid, "p" + sid);

        assertTrue(call("/policy/" + sid, "t1", null, null).body().contains("\"name\":\"first\""));
        jdbc.update("UPDATE policy SET name = 'second' WHERE sid = ?", sid);
        String cached = call("/policy/" + sid, "t1", null, null).body();
        assertTrue(cached.contains("\"name\":\"first\"") && cached.contains("\"tenantSid\":5"), cached);
    }

    @Test
    void lockRefusesASecondCallWhileHeld() throws Exception {
        assertEquals(200, call("/lock", "t1", null, null).statusCode());
        assertEquals(429, call("/lock", "t1", null, null).statusCode());
    }

    @Test
    void loggedInUserIsTheBootUserAndTokensIamRefusesStopTheRequest() throws Exception {
        HttpResponse<String> auth = call("/auth", "t1", null, null);
        assertEquals(200, auth.statusCode());
        assertTrue(auth.body().contains("\"school\":\"AHPU\"") && auth.body().contains("\"userId\":\"u1\"")
                && auth.body().contains("\"tenantId\":\"t-1\""), auth.body());

        HttpResponse<String> refused = call("/auth", "unknown", null, null);
        assertEquals(401, refused.statusCode());
        assertTrue(refused.body().contains("\"errorCode\":\"40101\""), refused.body());
    }
}
