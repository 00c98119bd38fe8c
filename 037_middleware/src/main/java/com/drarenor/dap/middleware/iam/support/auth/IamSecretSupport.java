/*
 * Supplies the secrets of the currently enabled application that are still valid. DevSysService
 * returns maps holding appSecret and an optional expireTime, and entries whose expiry has been
 * reached are dropped before the secret strings are returned.
 */
package com.drarenor.dap.middleware.iam.support.auth;

import com.drarenor.dap.middle.encrypt.support.DefaultDapSecretSupport;
import com.drarenor.dap.middleware.domain.DapEnv;
import com.drarenor.dap.middleware.iam.service.dev.sys.DevSysService;
import com.drarenor.dap.middleware.util.StringUtils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.web.client.RestTemplate;

@Service
public class IamSecretSupport extends DefaultDapSecretSupport {

    @Autowired
    private DevSysService devSysService;

    public IamSecretSupport(DapEnv dapEnv, RestTemplate restTemplate) {
        super(dapEnv, restTemplate);
    }

    /**
     * Returns null, not an empty list, when the service yields no entries; otherwise it returns
     * the filtered list, which is empty if every secret has expired.
     */
    public List<String> getEnableAppSecret(String token, String appToken) {
        List<Map<String,String>> appSecretList = devSysService.getCurrentEnableSecret();
        return CollectionUtils.isEmpty(appSecretList) ? null : filterExpireAppSecret(appSecretList);
    }

    private List<String> filterExpireAppSecret(List<Map<String,String>> appSecretMapList) {
        if (CollectionUtils.isEmpty(appSecretMapList)) {
            return new ArrayList<>();
        }
        List<String> result = new ArrayList<>();
        for (Map<String,String> appSecretMap : appSecretMapList) {
            String expireTime = appSecretMap.get("expireTime");
            // An entry is skipped when expireTime is set and now is equal to or later than it,
            // while a missing or empty expireTime keeps the secret. The text must match yyyy-MM-dd
            // HH:mm:ss; otherwise LocalDateTime.parse throws DateTimeParseException, which is not
            // caught here.
            if (StringUtils.hasLength(expireTime) && !LocalDateTime.now().isBefore(
                    LocalDateTime.parse(expireTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))) {
                continue;
            }
            // The map's appSecret value is added as is, so an entry without that key contributes a
            // null element.
            result.add(appSecretMap.get("appSecret"));
        }
        return result;
    }
}
