package stubs.server.dmc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.drarenor.dap.middleware.dmc.DMC;
import com.drarenor.dap.middleware.dmc.DMCBuilder;
import com.drarenor.dap.middleware.dmc.model.FileInfo;
import com.drarenor.dap.middleware.dmc.model.ShareInfo;

import java.util.Random;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

import stubs.server.StubServer;

@SpringBootTest(classes = StubServer.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"spring.config.name=stubs", "stubs.dmc.root=target/dmc-test", "stubs.nacos.port=0",
                "stubs.kafka.enabled=false", "stubs.ldap.port=0"})
class DmcServerTest {

    @LocalServerPort
    int port;

    @Test
    void uploadedFileComesBackByteForByteAndOneTimeShareGoesWithItsFile() {
        byte[] bytes = new byte[300_000];
        new Random().nextBytes(bytes);
        DMC dmc = DMCBuilder.create().build("http://localhost:" + port, "test", "secret", "test");

        FileInfo file = dmc.upload(bytes, "报表.xlsx");
        assertArrayEquals(bytes, dmc.download(file.getId()));

        ShareInfo share = dmc.share(file.getId(), 1, true);
        RestTemplate anyone = new RestTemplate();
        assertArrayEquals(bytes, anyone.getForObject(share.getUrl(), byte[].class));
        assertThrows(HttpClientErrorException.Gone.class, () -> anyone.getForObject(share.getUrl(), byte[].class));
        assertThrows(HttpClientErrorException.NotFound.class, () -> dmc.download(file.getId()));
    }
}
