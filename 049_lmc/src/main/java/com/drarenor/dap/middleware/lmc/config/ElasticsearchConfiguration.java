package com.drarenor.dap.middleware.lmc.config;

import com.drarenor.dap.middleware.lmc.util.BootJarUrlType;

import java.util.Arrays;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.elasticsearch.action.ActionListener;
import org.elasticsearch.action.bulk.BulkResponse;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestClientBuilder;
import org.elasticsearch.client.RestHighLevelClient;
import org.reflections.vfs.Vfs;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.util.StringUtils;

/**
 * Elasticsearch settings of LMC. The client beans ("elasticsearchConfig") exist only when
 * spring.elasticsearch.uris is set; without them LMC keeps its logs in MongoDB only.
 */
@Configuration
public class ElasticsearchConfiguration {

    private static final Logger LOGGER = LoggerFactory.getLogger(ElasticsearchConfiguration.class);

    static {
        // before InitElasticsearchIndexTemplate, which needs this bean, scans for documents
        Vfs.addDefaultURLTypes(new BootJarUrlType());
    }

    /**
     * Whether the indices record each document's size (_size), summed by the disk statistics.
     */
    @Value("${spring.elasticsearch.mapping-size:false}")
    private Boolean mappingSize;

    public Boolean getMappingSize() {
        return mappingSize;
    }

    /**
     * hasLength treats an empty spring.elasticsearch.uris the same as an absent one, so neither
     * creates the client beans.
     */
    @Configuration("elasticsearchConfig")
    @ConditionalOnExpression("#{T(org.springframework.util.StringUtils).hasLength(environment.getProperty('spring.elasticsearch.uris'))}")
    public static class ClientConfiguration {

        /**
         * destroyMethod "close" releases the client's HTTP connections when the context shuts
         * down.
         */
        @Bean(name = "lmcRestHighLevelClient", destroyMethod = "close")
        public RestHighLevelClient lmcRestHighLevelClient(@Value("${spring.elasticsearch.uris}") String uris,
                                                         @Value("${spring.elasticsearch.username:}") String username,
                                                         @Value("${spring.elasticsearch.password:}") String password) {
            RestClientBuilder builder = RestClient.builder(Arrays.stream(StringUtils.commaDelimitedListToStringArray(uris))
                    .map(String::trim).map(HttpHost::create).toArray(HttpHost[]::new));
            // Basic authentication is added only when a username is set, and an empty password is
            // then sent as it is. AuthScope.ANY applies it to every host.
            if (StringUtils.hasLength(username)) {
                BasicCredentialsProvider credentials = new BasicCredentialsProvider();
                credentials.setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(username, password));
                builder.setHttpClientConfigCallback(http -> http.setDefaultCredentialsProvider(credentials));
            }
            return new RestHighLevelClient(builder);
        }

        /**
         * Logs the outcome of the asynchronous index and bulk calls.
         */
        @Bean(name = "lmcEsActionListener")
        public ActionListener<Object> lmcEsActionListener() {
            return new ActionListener<Object>() {
                @Override
                public void onResponse(Object response) {
                    // A bulk call whose items partly fail still ends in onResponse, so item
                    // failures are logged here. Other response types are ignored.
                    if (response instanceof BulkResponse && ((BulkResponse) response).hasFailures()) {
                        LOGGER.error("Elasticsearch bulk failures: {}", ((BulkResponse) response).buildFailureMessage());
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // The whole request failed. It is only logged, nothing retries it, and the
                    // write is lost.
                    LOGGER.error("Elasticsearch async write failed", e);
                }
            };
        }
    }
}
