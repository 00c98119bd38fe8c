/*
 * Keeps at most one SAML single-sign-on URL configuration per calling system, keyed by the system
 * id from the authenticated app attribute and the SAML SSO type code. search lists configurations
 * whose system content matches the request, find returns the caller's configuration, and exist
 * reports only whether one is present. add inserts a new configuration or updates the existing
 * one. Replies are wrapped in StdData.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middle.encrypt.domain.annotation.DapSign;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.iam.constant.enums.SsoTypeEnum;
import com.drarenor.dap.middleware.iam.domain.saml.SAMLSysDTO;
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
* SAML-SysController
*/
@RestController
@RequestMapping("/api/iam/v2/saml/sys")
public class SAMLSysController {

    @Autowired
    private SysSsoUrlConfigCrudService sysSsoUrlConfigCrudService;

    @Autowired
    private SysSsoUrlConfigQueryService sysSsoUrlConfigQueryService;

    @PostMapping("/search")
    public StdData<?> search(@RequestBody SAMLSysDTO samlSysDTO) {

        // Filters by the system content in the body and the SAML type, not by the calling system.
        List<SysSsoUrlConfig> sysSsoUrlConfigList = sysSsoUrlConfigQueryService.findAllBySysContentAndSsoType(samlSysDTO.getSysContent(), SsoTypeEnum.SAML.getCode());

        return StdData.ok(sysSsoUrlConfigList);
    }

    @PostMapping("/find")
    public StdData<?> find(@RequestAttribute(name = "digi-middleware-auth-app-data") AuthoredSys sys) {

        SysSsoUrlConfig samlSys = sysSsoUrlConfigCrudService.findBySysIdAndSsoType(sys.getId(), SsoTypeEnum.SAML.getCode());

        // When the system has no SAML configuration, the reply carries null.
        return StdData.ok(samlSys);
    }

    @PostMapping("/exist")
    public StdData<?> exist(@RequestAttribute(name = "digi-middleware-auth-app-data") AuthoredSys sys) {

        SysSsoUrlConfig samlSys = sysSsoUrlConfigCrudService.findBySysIdAndSsoType(sys.getId(), SsoTypeEnum.SAML.getCode());

        // Reports true or false instead of the configuration itself.
        return StdData.ok(Objects.nonNull(samlSys));
    }

    @DapSign(response = true)
    @PostMapping("/add")
    public StdData<?> add(@RequestBody @Valid SAMLSysDTO samlSysDTO, @RequestAttribute(name = "digi-middleware-auth-app-data") AuthoredSys sys) {

        // The lookup decides between insert and update, which makes add an upsert per system.
        SysSsoUrlConfig oldSysSsoUrlConfig = sysSsoUrlConfigCrudService.findBySysIdAndSsoType(sys.getId(), SsoTypeEnum.SAML.getCode());

        if (Objects.isNull(oldSysSsoUrlConfig)) {

            // A new record takes its system id from the authenticated system, not from the body,
            // and its type is always the SAML code.
            SysSsoUrlConfig sysSsoUrlConfig = new SysSsoUrlConfig();
            sysSsoUrlConfig.setSysId(sys.getId());
            sysSsoUrlConfig.setSysName(samlSysDTO.getSysName());
            sysSsoUrlConfig.setSuccessCallbackUrl(samlSysDTO.getSuccessCallbackUrl());
            sysSsoUrlConfig.setFailCallbackUrl(samlSysDTO.getFailCallbackUrl());
            sysSsoUrlConfig.setLogoutCallbackUrl(samlSysDTO.getLogoutCallbackUrl());
            sysSsoUrlConfig.setSsoType(SsoTypeEnum.SAML.getCode());

            sysSsoUrlConfigCrudService.create(sysSsoUrlConfig);

        } else {

            // Both sides are turned into DTOs so that the stored and the requested values compare
            // through the DTO's equals. When they match, the call returns without writing.
            SysSsoUrlConfigDTO oldSysSsoUrlConfigDTO = new SysSsoUrlConfigDTO(oldSysSsoUrlConfig);
            SysSsoUrlConfigDTO newSysSsoUrlConfigDTO = new SysSsoUrlConfigDTO(samlSysDTO);

            if (oldSysSsoUrlConfigDTO.equals(newSysSsoUrlConfigDTO)) {
                return StdData.ok().build();
            }

            // The name, the three callback URLs and the SSO type are copied onto the loaded
            // entity. Its id and system id stay as stored before the update.
            oldSysSsoUrlConfig.setSysName(newSysSsoUrlConfigDTO.getSysName());
            oldSysSsoUrlConfig.setSuccessCallbackUrl(newSysSsoUrlConfigDTO.getSuccessCallbackUrl());
            oldSysSsoUrlConfig.setFailCallbackUrl(newSysSsoUrlConfigDTO.getFailCallbackUrl());
            oldSysSsoUrlConfig.setLogoutCallbackUrl(newSysSsoUrlConfigDTO.getLogoutCallbackUrl());
            oldSysSsoUrlConfig.setSsoType(newSysSsoUrlConfigDTO.getSsoType());

            sysSsoUrlConfigCrudService.update(oldSysSsoUrlConfig);
        }

        return StdData.ok().build();
    }

}
