/*
 * Disables users who appear as resigned in an external employee service for a given date range.
 * The two path dates go unchanged to MiswsService. The MV020 value of each returned record is
 * taken as a user id, and userMapper disables those users and clears their telephone numbers in
 * batches. Every outcome returns HTTP 200, with success or failure text as the body.
 */
package com.drarenor.dap.middleware.iam.api.upgrade;

import cn.hutool.json.JSONUtil;

import com.alibaba.nacos.shaded.com.google.common.collect.Lists;
import com.drarenor.dap.middleware.iam.mapper.UserMapper;
import com.drarenor.dap.middleware.iam.support.remote.MiswsService;
import com.drarenor.dap.middleware.iam.support.remote.domain.ResignedEmployeeDataVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.ResignedEmployeeVO;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v2/resigned")
public class ResignedEmployeeSyncController {

    private static final Logger logger = LoggerFactory.getLogger(ResignedEmployeeSyncController.class);

    @Autowired
    private MiswsService miswsService;
    @Autowired
    private UserMapper userMapper;


    @PostMapping("/sync/{startDate}/{endDate}")
    public ResponseEntity<?> syncResignedEmployee(@PathVariable("startDate") String startDate, @PathVariable("endDate") String endDate){
        try {
            logger.info("执行[停用离职员工用户信息]定时任务,时间：{}", LocalDateTime.now());
            ResignedEmployeeVO resp = miswsService.getResignedEmployee(startDate, endDate);
            logger.info("人资接口响应：{}", JSONUtil.toJsonStr(resp));
            // Only status "0" counts as success; a null response throws here and is handled by the
            // catch block.
            if(!"0".equals(resp.getStatus())){
                logger.error("执行[停用离职员工用户信息]定时任务失败,调用人事资料接口异常");
                return ResponseEntity.ok("执行失败");
            }
            List<ResignedEmployeeDataVO> resignedEmployeeList = resp.getData();
            // An empty or null data list skips all updates but still reports success.
            if(!CollectionUtils.isEmpty(resignedEmployeeList)){
                List<String> resignedEmployeeIds = resignedEmployeeList.stream().map(ResignedEmployeeDataVO::getMV020).collect(Collectors.toList());

                // Ids are split into sublists of at most 100, with one mapper call per sublist;
                // for example, 250 ids give calls with 100, 100 and 50 ids.
                List<List<String>> partition = Lists.partition(resignedEmployeeIds, 100);
                partition.forEach(list -> userMapper.disableUserAndClearTelephoneByIds(list));
            }
            logger.info("执行[停用离职员工用户信息]定时任务完成,时间：{}", LocalDateTime.now());
        } catch (Exception e){
            logger.error("执行[停用离职员工用户信息]定时任务失败", e);
            return ResponseEntity.ok("执行失败");
        }
        return ResponseEntity.ok("执行成功");
    }
}
