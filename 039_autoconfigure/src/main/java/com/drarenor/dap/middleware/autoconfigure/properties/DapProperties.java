package com.drarenor.dap.middleware.autoconfigure.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * {@code dap.middleware.*}: the app token sent on outgoing calls, HTTP client timeouts and the
 * task executor's pool.
 */
@ConfigurationProperties(prefix = "dap.middleware")
public class DapProperties {

    /**
     * Null or empty means no app token header is added to outgoing calls.
     */
    private String appToken;

    /**
     * Nested settings are created up front and final, so binding fills them in place and the
     * getters never return null.
     */
    private final HttpClient httpClient = new HttpClient();

    private final ThreadPool threadPool = new ThreadPool();

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public ThreadPool getThreadPool() {
        return threadPool;
    }

    /**
     * Timeouts (ms) of outgoing HTTP calls.
     */
    public static class HttpClient {

        /**
         * 5000 ms is 5 s to connect; 30000 ms below is 30 s to wait for data.
         */
        private int connectTimeout = 5000;

        private int readTimeout = 30000;

        public int getConnectTimeout() {
            return connectTimeout;
        }

        public void setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
        }

        public int getReadTimeout() {
            return readTimeout;
        }

        public void setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
        }
    }

    /**
     * Pool of {@code dapTaskExecutor}.
     */
    public static class ThreadPool {

        /**
         * With a standard queueing executor, threads beyond the 8 core ones start only once 1000
         * tasks wait, up to 32.
         */
        private int corePoolSize = 8;

        private int maxPoolSize = 32;

        private int queueCapacity = 1000;

        private String threadNamePrefix = "dap-task-executor-";

        public int getCorePoolSize() {
            return corePoolSize;
        }

        public void setCorePoolSize(int corePoolSize) {
            this.corePoolSize = corePoolSize;
        }

        public int getMaxPoolSize() {
            return maxPoolSize;
        }

        public void setMaxPoolSize(int maxPoolSize) {
            this.maxPoolSize = maxPoolSize;
        }

        public int getQueueCapacity() {
            return queueCapacity;
        }

        public void setQueueCapacity(int queueCapacity) {
            this.queueCapacity = queueCapacity;
        }

        public String getThreadNamePrefix() {
            return threadNamePrefix;
        }

        public void setThreadNamePrefix(String threadNamePrefix) {
            this.threadNamePrefix = threadNamePrefix;
        }
    }
}
