/*
 * Serves two RAM endpoints. One forwards a target type, method, path and target id to
 * AuthValidateService and returns its answer unchanged. The other checks the source cloud area and
 * user token, logs the caller, then hands the DTO to RamService to upgrade the cloud-area policy.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.iam.domain.ram.RamAccessCheckInfoVO;
import com.drarenor.dap.middleware.iam.domain.ram.RamUpgradePolicyDTO;
import com.drarenor.dap.middleware.iam.support.auth.RamService;
import com.drarenor.dap.middleware.iam.support.validate.AuthValidateService;
import com.drarenor.dap.middleware.util.UserUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v2/ram")
public class RamInIamAccessController {

    private static final Logger LOGGER = LoggerFactory.getLogger(RamInIamAccessController.class);

    @Autowired
    private AuthValidateService authValidateService;

    @Autowired
    private RamService ramService;

    /**
     * 检查RAM 注册的权限控制
     */
    @PostMapping(value = "/access/check")
    public ResponseEntity<?> checkAccessPermission(@RequestBody RamAccessCheckInfoVO checkInfoVO) {

        // The four values are passed by position, so their order must match the service method's
        // parameters.
        return ResponseEntity.ok(authValidateService.checkAccessPermission(
                checkInfoVO.getTargetType(),
                checkInfoVO.getMethod(),
                checkInfoVO.getPath(),
                checkInfoVO.getTargetId()
        ));
    }

    /**
     * 升级RAM 云区策略
     */
    @PostMapping(value = "/policy/cloud/area/upgrade")
    public StdData<?> upgradeCloudAreaPolicy(@RequestBody RamUpgradePolicyDTO dto) {

        // hasLength rejects null and empty strings but accepts whitespace, unlike hasText.
        Assert.hasLength(dto.getSourceCloudArea(), "来源云区不能为空");
        Assert.hasLength(dto.getUserToken(), "来源云区用户token不能为空");

        // 不记录整个dto，避免用户token写入日志
        LOGGER.info("{} 执行升级iam-ram策略权限 {}", UserUtils.getUserId(), dto.getSourceCloudArea());

        // Any failure here propagates as an exception, so the fixed success message below is only
        // sent once the upgrade call returns.
        ramService.upgradeCloudAreaPolicy(dto);
        
        return StdData.ok("升级完成");
    }

}
