/*
 * Offers a health probe that answers 200 with an empty body to GET or POST. It also returns the
 * environment properties, refreshed on each request, under both a v1 and a v2 path.
 */
package com.drarenor.dap.middleware.boss.api;

import com.drarenor.dap.middleware.iam.domain.EnvProperties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 环境变量相关Controller
 */
@RestController
@RequestMapping
public class EnvController {

    /** 环境变量属性 */
    @Autowired
    private EnvProperties envProperties;

    /**
     * 健康检查接口
     */
    @RequestMapping(value = "/api/boss/v1/env/health", method = {RequestMethod.POST, RequestMethod.GET})
    public ResponseEntity<?> health(){
        return ResponseEntity.ok().build();
    }

    /**
     * 获取环境变量
     * @return 刷新后的环境变量
     */
    @GetMapping({"/api/boss/v1/env","/api/boss/v2/env"})
    public ResponseEntity<?> getRuntimeEnv(){
        // refresh is called on every request, before the bean is serialized as the response body.
        envProperties.refresh();
        return ResponseEntity.ok(envProperties);
    }

}
