/*
 * Runs once the application context has started and makes sure two MongoDB collections have an
 * ascending index on their time field. The disk usage detail collection is indexed on queryTime,
 * and the event log collection on the nested content.invokeTime field. Both go through
 * DocumentUtil.createIndex.
 */
package com.drarenor.dap.middleware.lmc;

import com.drarenor.dap.middleware.lmc.util.DocumentUtil;
import com.mongodb.client.MongoCollection;

import org.bson.Document;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationStartedEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.stereotype.Component;

@Component
public class LmcStartedListener implements ApplicationListener<ApplicationStartedEvent> {

    @Autowired
    private MongoTemplate mongoTemplate;

    @Override
    public void onApplicationEvent(ApplicationStartedEvent applicationStartedEvent) {
        //父、子容器相同事件都会触发，只处理父容器的事件
        if(applicationStartedEvent.getApplicationContext().getParent()==null) {
            // Index creation runs on every root-context start, so DocumentUtil.createIndex is
            // called again on each restart.
            createDateIndex();
        }
    }

    /**
     * 磁盘详细表、事件日志表创建时间列索引
     */
    private void createDateIndex() {
        //查询磁盘占用情况表以及事件日志表
        MongoCollection<Document> statsDiskDetail = mongoTemplate.getCollection("stats_disk_detail");
        // An ascending single-field index serves range and sort queries on queryTime in both
        // directions.
        DocumentUtil.createIndex(statsDiskDetail,"queryTime", DocumentUtil.IndexType.ASC);
        MongoCollection<Document> crstatscenterEventlog = mongoTemplate.getCollection("crstatscenter_eventlog");
        // The dotted path indexes a field inside each document's content subdocument, not a
        // top-level field.
        DocumentUtil.createIndex(crstatscenterEventlog,"content.invokeTime", DocumentUtil.IndexType.ASC);
    }
}
