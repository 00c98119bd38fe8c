package com.drarenor.dap.middle.sql.safe.domain;

import com.drarenor.dap.middleware.domain.DapSign;

import java.util.List;

/**
 * A query of the admin SQL console: the AES-encrypted SQL, the application whose data it reads,
 * its parameters, and in {@code sign} the signature arguments (JSON) of BOSS's forwarded call,
 * which the signature also covers the SQL of.
 */
public class SqlRequest extends DapSign {
    /**
     * The AES ciphertext as received, not SQL that can be run.
     */
    private String sql;
    /**
     * The application whose data the query reads, not the calling one.
     */
    private String app;
    private List<Object> params;

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public List<Object> getParams() {
        return params;
    }

    public void setParams(List<Object> params) {
        this.params = params;
    }
}
