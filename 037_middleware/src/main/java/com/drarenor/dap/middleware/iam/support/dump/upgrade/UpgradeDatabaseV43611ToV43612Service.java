package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.entity.OauthApi;
import com.drarenor.dap.middleware.iam.entity.OauthScope;
import com.drarenor.dap.middleware.iam.entity.OauthScopeApi;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.entity.SysNoticeType;
import com.drarenor.dap.middleware.iam.repository.OauthApiRepository;
import com.drarenor.dap.middleware.iam.repository.OauthScopeApiRepository;
import com.drarenor.dap.middleware.iam.repository.OauthScopeRepository;
import com.drarenor.dap.middleware.iam.service.notice.SysNoticeTypeCrudService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.service.tenantmetadata.TenantMetadataColumnCrudService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

/**
 * 更新数据
 */
@Order(43612)
@Service
public class UpgradeDatabaseV43611ToV43612Service extends AbstractUpdateDatabaseService {

    private static final Logger LOGGER = LoggerFactory.getLogger(UpgradeDatabaseV43611ToV43612Service.class);

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private SysNoticeTypeCrudService sysNoticeTypeCrudService;
    @Autowired
    private TenantMetadataColumnCrudService tenantMetadataColumnCrudService;

    @Autowired
    private SysCrudService sysCrudService;

    @Autowired
    private OauthApiRepository oauthApiRepository;

    @Autowired
    private OauthScopeRepository oauthScopeRepository;

    @Autowired
    private OauthScopeApiRepository oauthScopeApiRepository;

    @Override
    public String version() {
        return "4.36.12.0";
    }

    @Override
    public void update() {
        LOGGER.info("4361200，升级开始 --->>>");
        this.updateTenantMeta();
        this.newSysNoticeType();
        this.updateAppTokenExpireInfo();
        this.createOAuthApi();
        LOGGER.info("43612200，升级结束 <<<---");
    }

    private void updateTenantMeta(){
        // This method adds no existence check of its own and relies entirely on saveDefaultAll.
        tenantMetadataColumnCrudService.saveDefaultAll();
    }

    /**
     * 组合商品购买通知
     */
    private void newSysNoticeType() {
        String type = "APP_PACK_NEW";
        List<SysNoticeType> all = sysNoticeTypeCrudService.findAll();
        // The type is created only if no existing type has this id; an existing row keeps its path
        // and description.
        if (all.stream().noneMatch(a -> type.equals(a.getId()))) {
            SysNoticeType sysNoticeType = new SysNoticeType();
            sysNoticeType.setId(type);
            sysNoticeType.setPath("/api/app/tenant/purchase/pack");
            // The description is the traditional-Chinese form only when the configured country is
            // exactly "TW", otherwise the simplified form.
            if ("TW".equals(envProperties.getCountry())) {
                sysNoticeType.setDescription("組合商品購買通知");
            } else {
                sysNoticeType.setDescription("组合商品购买通知");
            }
            sysNoticeTypeCrudService.create(sysNoticeType);
        }
    }

    /**
     * 维护应用的token过期时间
     */
    private void updateAppTokenExpireInfo() {
        // 此处允许租户自定义时间的应用
        Map<String, Long> allowTenantAdjustSysTokenExpireInfo = this.getAllowTenantAdjustSysTokenExpireInfo();
        for (Map.Entry<String, Long> stringLongEntry : allowTenantAdjustSysTokenExpireInfo.entrySet()) {
            String sysId = stringLongEntry.getKey();
            Long expireTime = stringLongEntry.getValue();

            Sys sys = sysCrudService.findById(sysId);
            if (Objects.nonNull(sys)) {
                sys.setTokenExpire(expireTime);
                sys.setCustomizeTokenExpired(true);
                sys.setAllowTenantAdjustTime(true);
                sysCrudService.update(sys);
            }
        }
    }

    /**
     * 此处的应用时间允许客户自己调整
     */
    private Map<String, Long> getAllowTenantAdjustSysTokenExpireInfo() {
        Map<String, Long> appTokenExpireMap = new HashMap<>();
        appTokenExpireMap.put("athena-lcdp", 1_440L);
        appTokenExpireMap.put("BM-OPT", 1_440L);
        appTokenExpireMap.put("PSDT", 1_440L);
        return appTokenExpireMap;
    }

    private void createOAuthApi() {
        OauthApi oauthApi = new OauthApi();
        oauthApi.setApi("/api/iam/v2/user/current");
        oauthApi.setModule("iam");
        oauthApi.setMethod("GET");
        // The API is looked up by module and api path only, so an existing row with a different
        // method is reused unchanged.
        OauthApi result = oauthApiRepository.findFirstByModuleAndApi(oauthApi.getModule(), oauthApi.getApi());
        if (result == null) {
            // The entity returned by save is kept because its sid is needed for the scope links
            // below.
            result = oauthApiRepository.save(oauthApi);
        }
        List<OauthScope> oauthScope = oauthScopeRepository.findAll();
        if (!oauthScope.isEmpty()) {
            // The value is copied into an effectively final variable because result may be
            // reassigned above, and a lambda could not capture it otherwise.
            OauthApi finalResult = result;
            oauthScope.forEach(o -> {
                OauthScopeApi oauthScopeApi = new OauthScopeApi();
                oauthScopeApi.setScopeSid(o.getSid());
                oauthScopeApi.setApiSid(finalResult.getSid());
                // Each scope gets at most one link to this API because the pair is looked up first
                // and saved only if absent; e.g. three scopes, one already linked, yield two new
                // rows.
                OauthScopeApi oldOauthScopeApi = oauthScopeApiRepository.findFirstByScopeSidAndApiSid(oauthScopeApi.getScopeSid(), oauthScopeApi.getApiSid());
                if (oldOauthScopeApi == null) {
                    oauthScopeApiRepository.save(oauthScopeApi);
                }
            });
        }
    }

}
