package com.drarenor.dap.middleware.omc.support.tsign.service.impl;

import com.drarenor.dap.middleware.dmc.DMC;
import com.drarenor.dap.middleware.dmc.model.FileInfo;
import com.drarenor.dap.middleware.omc.support.tsign.domain.DmcUploadResult;
import com.drarenor.dap.middleware.omc.support.tsign.service.DmcService;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.StreamUtils;

/**
 * Uses the omcDmcClient client, a different bean from the dmcClient used by DmcSdkServiceImpl.
 */
@Service
public class DmcServiceImpl implements DmcService {

    @Autowired
    @Qualifier("omcDmcClient")
    private DMC omcDmcClient;

    @Override
    public DmcUploadResult uploadContract(long orderSid, InputStream contract) {
        FileInfo fileInfo = new FileInfo();
        // One name per order, e.g. order 42 gives contract_42.pdf.
        fileInfo.setFileName("contract_" + orderSid + ".pdf");
        try {
            // The whole stream is read into memory. StreamUtils leaves it open, so the caller owns
            // closing it.
            fileInfo = omcDmcClient.upload(StreamUtils.copyToByteArray(contract), fileInfo);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        DmcUploadResult result = new DmcUploadResult();
        result.setFileId(fileInfo.getId());
        // Shared without an expiry time, unlike getShare with SHARE_DAYS.
        result.setUrl(omcDmcClient.share(fileInfo.getId()).getUrl());
        return result;
    }
}
