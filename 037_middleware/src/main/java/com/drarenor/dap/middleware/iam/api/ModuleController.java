/*
 * Handles modules of an app: upsert, fetch, disable and a cascade fetch of modules with their
 * functions. Every endpoint resolves the app sid from either its sid or its id through inherited
 * helpers. Fetch, disable and cascade also resolve the module sid from the module's sid or id.
 * Upsert and disable first run checkAuth with the authenticated user, and run in a transaction
 * rolled back on any Exception, checked ones included.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.iam.api.base.AppBaseController;
import com.drarenor.dap.middleware.iam.domain.EnvProperties;
import com.drarenor.dap.middleware.iam.domain.app.ModuleQueryResultVO;
import com.drarenor.dap.middleware.iam.domain.app.ModuleVO;
import com.drarenor.dap.middleware.iam.service.app.ModuleCrudService;
import com.drarenor.dap.middleware.iam.service.app.ModuleQueryService;
import com.drarenor.dap.middleware.iam.service.app.ModuleService;
import com.drarenor.dap.middleware.iam.service.sys.SysCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInRoleService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v2/app")
public class ModuleController extends AppBaseController {

    @Autowired
    private SysCrudService sysCrudService;
    @Autowired
    private ModuleCrudService moduleCrudService;
    @Autowired
    private ModuleService moduleService;
    @Autowired
    private ModuleQueryService moduleQueryService;
    @Autowired
    private EnvProperties envProperties;
    @Autowired
    private UserInRoleService userInRoleService;

    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/module/update")
    public ResponseEntity<?> updateModule(@RequestBody ModuleVO moduleVO, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        //权限校验
        checkAuth(authoredUser, this.envProperties, this.userInRoleService);
        // The resolved sid is written back so the lookup and service calls below see it even when
        // the client sent only appId.
        long appSid = getAppSid(this.sysCrudService, moduleVO.getAppSid(), moduleVO.getAppId());
        moduleVO.setAppSid(appSid);


        //先根据id和sysSid获取到模块sid
        long oldModuleSid = this.moduleCrudService.getSidByUnionKey(moduleVO.getId(), moduleVO.getAppSid());
        // A result of 0 means no module with this id exists in the app, so it is created and the
        // new sid returned; any other value means it is modified and that existing sid returned.
        if (oldModuleSid == 0) {
            long moduleSid = moduleService.addModule(moduleVO);
            return ResponseEntity.ok(moduleSid);
        } else {
            moduleService.modifyModule(moduleVO);
            return ResponseEntity.ok(oldModuleSid);
        }
    }

    /**
     * 获取模块信息
     */
    @PostMapping("/module")
    public ResponseEntity<?> getModule(@RequestBody ModuleVO moduleVO) {
        // 模块所属的应用
        long appSid = getAppSid(this.sysCrudService, moduleVO.getAppSid(), moduleVO.getAppId());
        // 获取模块sid
        long moduleSid = getModuleSid(this.moduleCrudService, appSid, moduleVO.getSid(), moduleVO.getId());

        // Needs no authenticated user and runs no permission check.
        ModuleQueryResultVO moduleQueryResultVO = this.moduleQueryService.getModuleBySysSidAndModuleSid(appSid, moduleSid);
        return ResponseEntity.ok(moduleQueryResultVO);
    }

    /**
     * 将模块表status置位
     */
    @Transactional(rollbackFor = Exception.class)
    @PostMapping("/module/disable")
    public ResponseEntity<?> disModule(@RequestBody ModuleVO moduleVO, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        checkAuth(authoredUser, this.envProperties, this.userInRoleService);
        // 模块所属的应用
        long appSid = getAppSid(this.sysCrudService, moduleVO.getAppSid(), moduleVO.getAppId());
        // 获取模块sid
        long moduleSid = getModuleSid(this.moduleCrudService, appSid, moduleVO.getSid(), moduleVO.getId());

        // Disables the module resolved from sid or id within the resolved app.
        this.moduleService.disModule(0L, appSid, moduleSid);
        // The body is the HttpStatus constant itself, not an empty body.
        return ResponseEntity.ok(HttpStatus.OK);
    }

    /**
     * 获取应用下模块和模块下功能
     */
    @PostMapping("/module/cascade")
    public ResponseEntity<?> getModuleCascade(@RequestBody ModuleVO moduleVO, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser) {
        // 模块所属的应用
        long appSid = getAppSid(this.sysCrudService, moduleVO.getAppSid(), moduleVO.getAppId());
        // 获取模块sid
        long moduleSid = getModuleSid(this.moduleCrudService, appSid, moduleVO.getSid(), moduleVO.getId());

        // The cascade is scoped to the caller's tenant sid, taken from the authenticated user.
        ModuleQueryResultVO moduleQueryResultVO = this.moduleQueryService.getModuleCascade(authoredUser.getTenantSid(), appSid, moduleSid);
        return ResponseEntity.ok(moduleQueryResultVO);
    }
}
