package com.drarenor.dap.middleware.lmc.domain.remote.esp;

import lombok.Data;

/**
 * A product as ESP lists it.
 */
@Data
public class EspProd {

    /**
     * Field names must match ESP's JSON keys, or the value stays null.
     */
    private String name;
    private String ver;
    private String ip;
    private String uid;
}
