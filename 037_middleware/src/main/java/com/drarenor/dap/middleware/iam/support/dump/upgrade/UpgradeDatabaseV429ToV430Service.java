package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.entity.SysNoticeType;
import com.drarenor.dap.middleware.iam.service.notice.SysNoticeTypeCrudService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Service
@Order(43000)
public class UpgradeDatabaseV429ToV430Service extends AbstractUpdateDatabaseService {

    private static final Logger log = LoggerFactory.getLogger(UpgradeDatabaseV429ToV430Service.class);

    @Autowired
    private SysNoticeTypeCrudService sysNoticeTypeCrudService;

    @Autowired
    private EnvProperties envProperties;

    @Override
    public String version() {
        return "4.30.0.0";
    }

    @Override
    public void update() {
        log.info("430数据升级开始 -->>>");
        try {
            addAddPurchaseNoticeType();
            log.info("430数据升级结束 <<<---");
        } catch (Exception e){
            throw new BusinessException("V430数据升级失败", e);
        }
    }

    /**
     * Loads all notice types and creates the new one only when none has the id APP_ADD_PURCHASE,
     * so repeated runs leave one entry.
     */
    private void addAddPurchaseNoticeType() {
        String type = "APP_ADD_PURCHASE";
        List<SysNoticeType> all = sysNoticeTypeCrudService.findAll();
        boolean anyMatch = all.stream().noneMatch(a -> type.equals(a.getId()));
        if(anyMatch){
             SysNoticeType sysNoticeType = new SysNoticeType();
            sysNoticeType.setId(type);
            sysNoticeType.setPath("/api/app/tenant/add/purchase/notices");
            sysNoticeType.setDescription("加购，应用每次购买都会通知");
            // Only an exact, case-sensitive "TW" country value replaces the default description.
            if("TW".equals(envProperties.getCountry())){
                sysNoticeType.setDescription("加購，應用每次購買都會通知");
            }
            sysNoticeTypeCrudService.create(sysNoticeType);
        }
    }

}
