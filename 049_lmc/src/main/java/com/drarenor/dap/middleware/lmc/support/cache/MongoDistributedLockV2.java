/*
 * Implements a lock shared by processes on one MongoDB collection. getLock inserts a document
 * keyed by the lock id, so while that document exists a second insert with the same key fails and
 * returns false. releaseLock deletes the document only when its owner matches this host's name. At
 * startup, init creates a TTL index on expireTime, so MongoDB removes expired lock documents even
 * if the holder never releases them. Every caller on one host shares one owner identity.
 */
package com.drarenor.dap.middleware.lmc.support.cache;

import com.drarenor.dap.middleware.util.DateUtils;
import com.mongodb.BasicDBObject;
import com.mongodb.client.model.IndexModel;
import com.mongodb.client.model.IndexOptions;
import com.mongodb.client.result.DeleteResult;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.index.IndexInfo;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Component;

@Component
public class MongoDistributedLockV2 {

	private static final Logger logger = LoggerFactory.getLogger(MongoDistributedLockV2.class);

	/**
	 * Used as the collection name by every method here, not as the name of an index.
	 */
	private static final String INDEX_NAME = "mongo_distributed_lock";

	@Autowired
	private MongoTemplate mongoTemplate;

	/**
	 * Creates the TTL index on expireTime once. It skips when the collection already has an
	 * index named expireTime.
	 */
	@PostConstruct
    public void init() {
		// The check is by index name, so an index on expireTime under another name would not stop
		// a second one from being created.
		List<IndexInfo> indexes = mongoTemplate.indexOps(INDEX_NAME).getIndexInfo();
        if (indexes.stream().anyMatch(info -> "expireTime".equals(info.getName()))) {
            return;
        }
        List<IndexModel> indexModels = new ArrayList<>();
        BasicDBObject index1 = new BasicDBObject();
        index1.put("expireTime", 1);
        IndexOptions indexOptions = new IndexOptions();
        indexOptions.background(true);
        indexOptions.name("expireTime");
        // An expiry of zero seconds makes each document expire at the exact time stored in its
        // expireTime. MongoDB's TTL sweep runs periodically, so removal can lag behind that time.
        indexOptions.expireAfter(0L, TimeUnit.SECONDS);
	    indexModels.add(new IndexModel(index1, indexOptions));
        mongoTemplate.getCollection(INDEX_NAME).createIndexes(indexModels);
    }

	/**
	 * 获取锁
	 *
	 * @param key
	 *          锁ID
	 * @param expire
	 *          过期时间(秒)
	 * @return 是否获取到锁
	 */
	public boolean getLock(String key, long expire) {
		String owner = getLocalHostIpName();

		MongoLockV2 mongoLock = new MongoLockV2();
		mongoLock.setId(key);
		// For example, expire = 30 sets expireTime to now + 30 s. After the TTL sweep deletes the
		// document, a new getLock for the same key can succeed.
		mongoLock.setExpireTime(DateUtils.toDate(LocalDateTime.now().plusSeconds(expire)));
		mongoLock.setCreateTime(DateUtils.toDate(LocalDateTime.now()));
		mongoLock.setOwner(owner);

		// 通过尝试insert数据，创建一个锁
		try {
			mongoTemplate.insert(mongoLock, INDEX_NAME);
            logger.info("分布式锁：owner={} 获取锁 {} 成功",owner,key);
            return true;
		} catch (Exception e) {
			logger.error("分布式锁：owner={} 获取锁 {} 失败",owner,key, e);
			return false;
		}
	}

	/**
	 * 释放锁
	 *
	 * @param key
	 *          锁ID
	 */
	public boolean releaseLock(String key) {
		String owner = getLocalHostIpName();
		// Matching on owner as well as _id stops one host from deleting another host's lock. If
		// the lock has expired or belongs elsewhere, nothing is deleted and the method returns
		// false.
		Query query = new Query(Criteria.where("_id").is(key).and("owner").is(owner));
		try {
			DeleteResult deleteResult = mongoTemplate.remove(query, INDEX_NAME);
			if(deleteResult.getDeletedCount() <= 0){
				return false;
			}
			logger.info("分布式锁：owner={} 释放锁 {} 成功", owner, key);
			return true;
		}catch (Exception e) {
			logger.error("分布式锁：owner={} 释放锁 {} 失败!", owner, key, e);
			return false;
		}
	}

	/**
	 * The result becomes the lock owner. An unresolvable local host throws RuntimeException, and
	 * because getLock and releaseLock call this before their try blocks, that exception reaches
	 * their callers.
	 */
	public static String getLocalHostIpName() {
		InetAddress ia;
		try {
			ia = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			throw new RuntimeException(e);
		}
		String ip = ia.getHostAddress().toString();
		String hostName = ia.getHostName().toString();
		if (hostName == null || hostName == "") {
			hostName = ip;
		}
		return hostName;
	}

}
