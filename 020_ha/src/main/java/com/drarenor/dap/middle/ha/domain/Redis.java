package com.drarenor.dap.middle.ha.domain;

import java.util.Objects;

/**
 * One Redis node; two nodes are the same when host and port are.
 */
public class Redis {
    private final String host;
    private final int port;
    /**
     * The database and the password take no part in equals or hashCode.
     */
    private final int database;
    private final String password;

    private Redis(String host, int port, int database, String password) {
        this.host = host;
        this.port = port;
        this.database = database;
        this.password = password;
    }

    /**
     * Database 0 and no password.
     */
    public static Redis of(String host, int port) {
        return new Redis(host, port, 0, null);
    }

    public static Redis of(String host, int port, int database, String password) {
        return new Redis(host, port, database, password);
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int getDatabase() {
        return database;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Redis)) {
            return false;
        }
        Redis redis = (Redis) o;
        // Redis.of("h", 6379) equals Redis.of("h", 6379, 3, "x").
        return port == redis.port && Objects.equals(host, redis.host);
    }

    @Override
    public int hashCode() {
        return Objects.hash(host, port);
    }

    @Override
    public String toString() {
        // The password is left out. For example, "h:6379/0".
        return host + ":" + port + "/" + database;
    }
}
