package com.drarenor.dap.middleware.omc.support.tsign.service;

import com.drarenor.dap.middleware.omc.support.tsign.domain.DmcUploadResult;

import java.io.InputStream;

/**
 * Keeps signed contracts in DMC (OMC's own bucket).
 */
public interface DmcService {

    /**
     * Stores the contract of the order and shares it; returns the file id and the share URL.
     */
    DmcUploadResult uploadContract(long orderSid, InputStream contract);
}
