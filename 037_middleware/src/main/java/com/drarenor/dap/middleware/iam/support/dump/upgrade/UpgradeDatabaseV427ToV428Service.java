package com.drarenor.dap.middleware.iam.support.dump.upgrade;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.entity.DevAppSecret;
import com.drarenor.dap.middleware.iam.entity.DevAppToken;
import com.drarenor.dap.middleware.iam.entity.WhiteList;
import com.drarenor.dap.middleware.iam.repository.WhiteListRepository;
import com.drarenor.dap.middleware.iam.service.WhiteListService;
import com.drarenor.dap.middleware.iam.service.dev.appscret.DevAppSecretCrudService;
import com.drarenor.dap.middleware.iam.service.dev.apptoken.DevAppTokenCrudService;
import com.drarenor.dap.middleware.iam.support.remote.eai.EaiServiceRegisterService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;
import com.drarenor.dap.middleware.util.EntityUtils;
import com.drarenor.dap.middleware.util.StringUtils;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
@Order(42800)
public class UpgradeDatabaseV427ToV428Service extends AbstractUpdateDatabaseService {

    private static final Logger log = LoggerFactory.getLogger(UpgradeDatabaseV427ToV428Service.class);

    @Autowired
    private EnvProperties envProperties;

    @Autowired
    private EaiServiceRegisterService eaiServiceRegisterService;

    @Autowired
    private WhiteListService whiteListService;
    @Autowired
    private WhiteListRepository whiteListRepository;

    @Autowired
    private DevAppTokenCrudService devAppTokenCrudService;

    @Autowired
    private DevAppSecretCrudService devAppSecretCrudService;

    @Override
    public String version() {
        return "4.28.0.0";
    }

    @Override
    public void update() {
        log.info("428数据升级开始 -->>>");
        // Any exception from any of the three steps, including the remote registration, is
        // rethrown as a BusinessException with the original cause attached.
        try {
            // Runs before registerService so the list of services it sends already holds
            // "iam.user.info.get".
            createRegisterServiceInfos();
            // 注册服务
            registerService();
            changeAppSecretStorage();
            log.info("428数据升级结束 <<<---");
        } catch (Exception e){
            throw new BusinessException("V428数据升级失败", e);
        }
    }

    /**
     * Loads every DevAppToken and returns early on a null or empty result. Tokens with an empty
     * secret are dropped, and each remaining token becomes a DevAppSecret with the same id and
     * secret. For example, three tokens where one has a blank secret produce two saved secrets.
     * The tokens themselves are not changed here.
     */
    private void changeAppSecretStorage() {
        List<DevAppToken> all = devAppTokenCrudService.findAll();
        if(CollectionUtils.isEmpty(all)){
            return;
        }
        log.info("changeAppSecretStorage all size:{}", all.size());
        List<DevAppSecret> newAppSecret = all.stream()
                .filter(a -> !StringUtils.isEmpty(a.getAppSecret()))
                .map(a -> {
                    DevAppSecret devAppSecret = new DevAppSecret();
                    // Reusing the token id as the secret id ties each secret row to its token row.
                    devAppSecret.setId(a.getId());
                    devAppSecret.setAppSecret(a.getAppSecret());
                    return devAppSecret;
                }).collect(Collectors.toList());
        log.info("changeAppSecretStorage newAppSecret size:{}", newAppSecret.size());
        devAppSecretCrudService.saveAll(newAppSecret);
    }

    private void registerService() {
        // The uid, prod, ip and id come from EnvProperties, and the service list is the whitelist
        // content read under the same key that createRegisterServiceInfos maintains.
        eaiServiceRegisterService.registerService(envProperties.getEaiIamUid()
                ,envProperties.getEaiIamProd(), envProperties.getEaiIamIp(), envProperties.getEaiIamId(), whiteListService.getWhiteList("EAI_REGISTER_SERVICES"));
    }

    /**
     * Looks up the whitelist rows stored under EAI_REGISTER_SERVICES. If there are none, it
     * inserts a row whose content is only "iam.user.info.get". Otherwise it appends that name to
     * the first row unless some row already contains it. The check is a substring match, so
     * running the step again changes nothing.
     */
    private void createRegisterServiceInfos() {
        List<WhiteList> whiteLists = whiteListRepository.findById("EAI_REGISTER_SERVICES");
        if (whiteLists.isEmpty()){
            WhiteList whiteList = new WhiteList();
            whiteList.setId("EAI_REGISTER_SERVICES");
            whiteList.setName("eai自动注册服务清单");
            whiteList.setContent("iam.user.info.get");
            EntityUtils.setCreateFields(whiteList);
            whiteListService.insertOrUpdateWhiteList(whiteList);
        }else {
            // Every row is checked for the name, but only the first row is rewritten.
            WhiteList whiteList = whiteLists.get(0);
            List<String> contents = whiteLists.stream().map(WhiteList::getContent).collect(Collectors.toList());
            if (!contents.stream().anyMatch(c -> c.contains("iam.user.info.get"))){
                // Appends with a semicolon separator, so content "a.b" becomes
                // "a.b;iam.user.info.get".
                whiteList.setContent(String.format("%s;iam.user.info.get", whiteList.getContent()));
                EntityUtils.setModifyFields(whiteList);
                whiteListService.insertOrUpdateWhiteList(whiteList);
            }
        }
    }

}
