/*
 * Wraps a product list reply and binds the JSON key prod to prodList, so the Java property name
 * differs from the JSON key.
 */
package com.drarenor.dap.middleware.lmc.domain.remote.esp;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class EspProdListResponse {

    /**Esp产品列表**/
    @JsonProperty("prod")
    private List<EspProd> prodList;

    public List<EspProd> getProdList() {
        return prodList;
    }

    public void setProdList(List<EspProd> prodList) {
        this.prodList = prodList;
    }
}
