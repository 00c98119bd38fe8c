package stubs.server.mongo;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.IOException;
import java.net.Socket;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Stands in for MongoDB (LMC's store) where none runs: the served in-memory mongo-java-server on
 * stubs.mongo.port, unless a server already answers there.
 */
@Component
public class MongoStandInServer {

    private static final Logger LOGGER = LoggerFactory.getLogger(MongoStandInServer.class);

    private MongoServer server;

    public MongoStandInServer(@Value("${stubs.mongo.port}") int port) {
        try (Socket probe = new Socket("127.0.0.1", port)) {
            LOGGER.info("A MongoDB server already answers on port {}; no stand-in started", port);
        } catch (IOException free) {
            // The data lives only in memory and is lost at shutdown, unlike MongoDB.
            server = new MongoServer(new MemoryBackend());
            server.bind("127.0.0.1", port);
            LOGGER.info("MongoDB stand-in (mongo-java-server, in memory) listening on 127.0.0.1:{}", port);
        }
    }

    @PreDestroy
    public void stop() {
        if (server != null) {
            server.shutdownNow();
        }
    }
}
