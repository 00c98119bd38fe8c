package stubs.server;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;

/**
 * The stand-in server for the outside services the applications call (port 8090, settings in
 * stubs.yml): one sub-package per service it stands in for. Not scanned by the applications.
 */
@SpringBootApplication
public class StubServer {

    public static void main(String[] args) {
        new SpringApplicationBuilder(StubServer.class).properties("spring.config.name=stubs").run(args);
    }
}
