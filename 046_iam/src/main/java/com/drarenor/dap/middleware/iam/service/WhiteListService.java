package com.drarenor.dap.middleware.iam.service;

import com.drarenor.dap.middleware.iam.entity.WhiteList;
import com.drarenor.dap.middleware.service.EntityManagerService;

import java.util.List;

/**
 * Entity management for white lists, plus lookup and upsert by string id.
 */
public interface WhiteListService extends EntityManagerService<WhiteList> {

    List<String> getWhiteList(String id);

    void insertOrUpdateWhiteList(WhiteList whiteList);
}
