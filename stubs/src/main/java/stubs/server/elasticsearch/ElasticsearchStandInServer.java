package stubs.server.elasticsearch;

import java.io.IOException;
import java.net.Socket;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Runs the Elasticsearch stand-in with the stand-in server, on stubs.elasticsearch.port, unless
 * a server already answers there.
 */
@Component
public class ElasticsearchStandInServer {

    private static final Logger LOGGER = LoggerFactory.getLogger(ElasticsearchStandInServer.class);

    private ElasticsearchStandIn standIn;

    public ElasticsearchStandInServer(@Value("${stubs.elasticsearch.port}") int port) throws IOException {
        try (Socket probe = new Socket("127.0.0.1", port)) {
            LOGGER.info("A server already answers on port {}; no Elasticsearch stand-in started", port);
        } catch (IOException free) {
            standIn = new ElasticsearchStandIn(port);
            LOGGER.info("Elasticsearch stand-in listening on 127.0.0.1:{}", port);
        }
    }

    @PreDestroy
    public void stop() throws IOException {
        if (standIn != null) {
            standIn.close();
        }
    }
}
