package com.drarenor.dap.middleware.lmc.support.cache;

import java.util.Date;

import lombok.Data;

/**
 * A held lock in the mongo_distributed_lock collection; the TTL index on expireTime drops it.
 */
@Data
public class MongoLockV2 {

    private String id;

    private String owner;

    private Date createTime;

    /**
     * MongoDB's TTL pass runs about once a minute, so an expired lock can still be present for a
     * short while.
     */
    private Date expireTime;
}
