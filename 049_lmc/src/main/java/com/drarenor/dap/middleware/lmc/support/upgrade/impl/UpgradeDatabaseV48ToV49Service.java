/*
 * Copies login and logout records from the IAM service into the iam_eventlog MongoDB collection as
 * EventLog documents, one page at a time. update() requests pages of 1000 records with the token
 * from UserUtils and passes each page to save(). save() maps the records to EventLog objects,
 * skips any whose derived id is already stored, batch-inserts the rest and then pauses. Ids are
 * derived from each record's sid, so a second run inserts only records not yet copied. Any failure
 * stops the run with a BusinessException, and pages inserted before it stay in the collection.
 */
package com.drarenor.dap.middleware.lmc.support.upgrade.impl;

import com.drarenor.dap.middleware.domain.CommonCode;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.lmc.constant.enums.BusinessTypeEnum;
import com.drarenor.dap.middleware.lmc.domain.oplog.ChangeQuery;
import com.drarenor.dap.middleware.lmc.domain.page.PageData;
import com.drarenor.dap.middleware.lmc.domain.remote.LoginHistoryVO;
import com.drarenor.dap.middleware.lmc.entity.event.EventLog;
import com.drarenor.dap.middleware.lmc.repository.EventLogRepository;
import com.drarenor.dap.middleware.lmc.support.remote.IamService;
import com.drarenor.dap.middleware.lmc.support.upgrade.AbstractLmcUpdateDatabaseService;
import com.drarenor.dap.middleware.util.UserUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

@Order(40900)
@Service
public class UpgradeDatabaseV48ToV49Service extends AbstractLmcUpdateDatabaseService {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV48ToV49Service.class);

    @Autowired
    private EventLogRepository eventLogRepository;

    @Autowired
    private MongoTemplate mongoTemplate;

    @Autowired
    private IamService iamService;

    /**
     * Page size for each IAM request; a page with fewer entries than this is taken as the last
     * one.
     */
    private static final int PAGE_SIZE = 1000;

    /**
     * Enum constant name, used as the app id of every copied event and, lowercased, as the
     * collection prefix, giving iam_eventlog.
     */
    private static final String IAM = CommonCode.IAM.name();

    @Override
    public String version() {
        return "4.9.0.0000";
    }

    @Override
    public void update() {

        logger.info("4900000数据升级开始--->>>");

        long totalCount = 0;
        int dataSize = 0;
        int saveCount = 0;
        long startTime = System.currentTimeMillis();
        // Read once and reused for every page request, so all pages are fetched with the same
        // token.
        String userToken = UserUtils.getToken();
        try {
            ChangeQuery query = new ChangeQuery();
            query.setPageIndex(1);
            query.setPageSize(PAGE_SIZE);
            PageData<LoginHistoryVO> pageData = iamService.getLoginHistories(query, userToken);
            if (pageData.getTotal() > 0) {
                totalCount = pageData.getTotal();
                // The loop continues only while a full page came back. For example, 2500 records
                // give pages of 1000, 1000 and 500, so there are three requests and the loop ends
                // after the third. With exactly 2000 records a third request is still made.
                do {
                    dataSize = pageData.getList().size();
                    int save = save(pageData.getList());

                    saveCount += save;

                    if (dataSize >= PAGE_SIZE) {
                        query.setPageIndex(query.getPageIndex() + 1);
                        pageData = iamService.getLoginHistories(query, userToken);
                    }

                } while (dataSize >= PAGE_SIZE);
            }
        } catch (Exception e) {
            // Wraps any exception, including an InterruptedException from the pause in save();
            // records inserted on earlier pages are not removed.
            throw new BusinessException("4900000数据升级失败", e);
        }

        long endTime = System.currentTimeMillis();

        logger.info("<<<---4900000数据升级完成，totalCount={}, 本次升级saveCount={}, 耗时: {}ms", totalCount, saveCount, (endTime - startTime));
    }

    private int save(List<LoginHistoryVO> historyVOList) throws InterruptedException {
        List<EventLog> eventLogList = new ArrayList<>();
        for (LoginHistoryVO loginHistory : historyVOList) {
            EventLog eventLog = new EventLog();
            // Name-based UUID built from the sid's text, so the same sid always yields the same id
            // and a rerun finds the document already stored.
            UUID uuid = UUID.nameUUIDFromBytes(String.valueOf(loginHistory.getSid()).getBytes());
            boolean existsById = eventLogRepository.existsById(uuid, IAM.toLowerCase() + "_eventlog");
            if(existsById){
                continue;
            }
            eventLog.setId(uuid);
            eventLog.setAppId(IAM);
            eventLog.setStatus(0);

            // Only the exact status "login" maps to LOGIN; any other status, null included, is
            // stored as LOGOUT.
            if ("login".equals(loginHistory.getStatus())) {
                eventLog.setEventType(BusinessTypeEnum.LOGIN.getValue());
                if(ObjectUtils.isEmpty(loginHistory.getAppId())){
                    eventLog.setEventName(String.format("用户[%s(%s)]，登入成功！", loginHistory.getUserName(), loginHistory.getUserId()));
                } else{
                    eventLog.setEventName(String.format("用户[%s(%s)]，登入应用[%s]成功！", loginHistory.getUserName(), loginHistory.getUserId(), loginHistory.getAppId()));
                }
            } else {
                eventLog.setEventType(BusinessTypeEnum.LOGOUT.getValue());
                if(ObjectUtils.isEmpty(loginHistory.getAppId())){
                    eventLog.setEventName(String.format("用户[%s(%s)]，登出成功！", loginHistory.getUserName(), loginHistory.getUserId()));
                } else{
                    eventLog.setEventName(String.format("用户[%s(%s)]，登出应用[%s]成功！", loginHistory.getUserName(), loginHistory.getUserId(), loginHistory.getAppId()));
                }
            }

            eventLog.setTenantId(loginHistory.getTenantId());
            eventLog.setTenantName(loginHistory.getTenantName());
            eventLog.setSysId(loginHistory.getAppId());
            eventLog.setSysName(loginHistory.getAppName());
            eventLog.setUserId(loginHistory.getUserId());
            eventLog.setUserName(loginHistory.getUserName());
            eventLog.setCreateDate(loginHistory.getHistoryTime());
            eventLogList.add(eventLog);
        }

        // Inserts only the records not already present, and the returned size is what update()
        // adds to saveCount, so skipped duplicates are not counted.
        Collection<EventLog> insert = mongoTemplate.insert(eventLogList, IAM.toLowerCase() + "_eventlog");

        // Pauses 300 ms after each page's insert, adding at least 0.3 s per page to the run time.
        Thread.sleep(300L);

        return insert.size();
    }
}
