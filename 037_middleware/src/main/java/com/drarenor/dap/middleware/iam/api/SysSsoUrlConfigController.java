/*
 * Serves single-sign-on URL settings per system and SSO type. The search endpoint returns the
 * stored configurations that match a system content value and an SSO type. The add endpoint
 * upserts the configuration of the calling system. It reads the system id from the authenticated
 * app attribute rather than the body, looks up the existing row by that id and SSO type, and then
 * creates, skips or updates it.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middle.encrypt.domain.annotation.DapSign;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.iam.domain.sso.SysSsoUrlConfigDTO;
import com.drarenor.dap.middleware.iam.entity.SysSsoUrlConfig;
import com.drarenor.dap.middleware.iam.service.sso.SysSsoUrlConfigCrudService;
import com.drarenor.dap.middleware.iam.service.sso.SysSsoUrlConfigQueryService;

import java.util.List;
import java.util.Objects;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 1.通过sys_id and SSO类型查询系统配置的单点登录地址
 * Controller
 * </p>
 *
 */
@RestController
@RequestMapping("/api/iam/v2/sys/sso/url/cfg")
public class SysSsoUrlConfigController {

    @Autowired
    private SysSsoUrlConfigCrudService sysSsoUrlConfigCrudService;

    @Autowired
    private SysSsoUrlConfigQueryService sysSsoUrlConfigQueryService;

    /**
     * 查询系统配置的单点登录地址
     *
     * @param sysSsoUrlConfigDTO
     * @return
     */
    @PostMapping("/search")
    public StdData<?> search(@RequestBody final SysSsoUrlConfigDTO sysSsoUrlConfigDTO) {

        // The entities are returned as found, without converting them to DTOs.
        List<SysSsoUrlConfig> sysSsoUrlConfigList = this.sysSsoUrlConfigQueryService
                .findAllBySysContentAndSsoType(sysSsoUrlConfigDTO.getSysContent(),
                        sysSsoUrlConfigDTO.getSsoType());

        return StdData.ok(sysSsoUrlConfigList);
    }

    @DapSign(response = true)
    @PostMapping("/add")
    public StdData<?> add(@RequestBody final @Valid SysSsoUrlConfigDTO sysSsoUrlConfigDTO,
            @RequestAttribute("digi-middleware-auth-app-data") final AuthoredSys sys) {

        // The system id comes from the authenticated app, so this lookup and any write are tied to
        // the caller's own system for the given SSO type.
        final SysSsoUrlConfig oldSysSsoUrlConfig = this.sysSsoUrlConfigCrudService
                .findBySysIdAndSsoType(sys.getId(), sysSsoUrlConfigDTO.getSsoType());

        if (Objects.isNull(oldSysSsoUrlConfig)) { // 不存在直接新增
            SysSsoUrlConfig sysSsoUrlConfig = new SysSsoUrlConfig();
            sysSsoUrlConfig.setSysId(sys.getId());
            sysSsoUrlConfig.setSysName(sysSsoUrlConfigDTO.getSysName());
            sysSsoUrlConfig.setSuccessCallbackUrl(sysSsoUrlConfigDTO.getSuccessCallbackUrl());
            sysSsoUrlConfig.setFailCallbackUrl(sysSsoUrlConfigDTO.getFailCallbackUrl());
            sysSsoUrlConfig.setLogoutCallbackUrl(sysSsoUrlConfigDTO.getLogoutCallbackUrl());
            sysSsoUrlConfig.setSsoType(sysSsoUrlConfigDTO.getSsoType());
            this.sysSsoUrlConfigCrudService.create(sysSsoUrlConfig);
        } else { // 存在的单点登录地址跟新
            // Wraps the stored row in a DTO so it can be compared with the request through
            // SysSsoUrlConfigDTO.equals; when they are equal, no update is issued and the reply is
            // an empty ok.
            final SysSsoUrlConfigDTO oldSysSsoUrlConfigDTO = new SysSsoUrlConfigDTO(
                    oldSysSsoUrlConfig);
            if (oldSysSsoUrlConfigDTO.equals(sysSsoUrlConfigDTO)) { // 没有生变化
                return StdData.ok().build();
            }
            // Copies the same five fields the create branch sets from the request; the stored
            // sysId is left as it is because the lookup already matched it.
            oldSysSsoUrlConfig.setSysName(sysSsoUrlConfigDTO.getSysName());
            oldSysSsoUrlConfig.setSuccessCallbackUrl(sysSsoUrlConfigDTO.getSuccessCallbackUrl());
            oldSysSsoUrlConfig.setFailCallbackUrl(sysSsoUrlConfigDTO.getFailCallbackUrl());
            oldSysSsoUrlConfig.setLogoutCallbackUrl(sysSsoUrlConfigDTO.getLogoutCallbackUrl());
            oldSysSsoUrlConfig.setSsoType(sysSsoUrlConfigDTO.getSsoType());
            this.sysSsoUrlConfigCrudService.update(oldSysSsoUrlConfig);
        }
        return StdData.ok().build();
    }


}
