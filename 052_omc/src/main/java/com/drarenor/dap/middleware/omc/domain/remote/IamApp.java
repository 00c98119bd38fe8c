package com.drarenor.dap.middleware.omc.domain.remote;

/**
 * An app a tenant bought, as IAM's tenant application purchase takes it (IAM's SysVO).
 */
public class IamApp {

    private String id;
    private String idFirst;

    /**
     * Leaves both fields null.
     */
    public IamApp() {
    }

    /**
     * Both fields get the same goodsCode.
     */
    public IamApp(String goodsCode) {
        this.id = goodsCode;
        this.idFirst = goodsCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdFirst() {
        return idFirst;
    }

    public void setIdFirst(String idFirst) {
        this.idFirst = idFirst;
    }
}
