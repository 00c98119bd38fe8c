/*
 * Sets the APPLY_TO_O_M value of ResAcquireModeEnum on the cloud devices of tenants that use that
 * mode. upgradeCloudDevice reads device rows through the mapper and groups their sids by tenant
 * id. It then asks IamService for those tenants and keeps the ones whose resAcquireMode equals
 * APPLY_TO_O_M. Finally it loads their devices through the repository and saves only the devices
 * whose mode still differs.
 */
package com.drarenor.dap.middleware.omc.support.upgrade;

import com.drarenor.dap.middleware.omc.constant.enums.ResAcquireModeEnum;
import com.drarenor.dap.middleware.omc.domain.CommonVO;
import com.drarenor.dap.middleware.omc.domain.request.CloudDeviceConditionVO;
import com.drarenor.dap.middleware.omc.domain.request.OrderCloudDeviceVO;
import com.drarenor.dap.middleware.omc.entity.OrderCloudDevice;
import com.drarenor.dap.middleware.omc.mapper.OrderCloudDeviceMapper;
import com.drarenor.dap.middleware.omc.repository.OrderCloudDeviceRepository;
import com.drarenor.dap.middleware.omc.support.remote.IamService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Order(43704)
@Service
public class UpgradeDatabaseV43703ToV43704Service extends AbstractUpdateDatabaseService {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV43703ToV43704Service.class);

    @Autowired
    private OrderCloudDeviceRepository cloudDeviceRepository;

    @Autowired
    private OrderCloudDeviceMapper orderCloudDeviceMapper;

    @Autowired
    private IamService iamService;

    @Override
    public String version() {
        return "4.37.4.0";
    }

    @Override
    public void update() {
        logger.info("数据升级开始...");
        upgradeCloudDevice();
        logger.info("数据升级完成...");
    }

    private void upgradeCloudDevice(){
        List<OrderCloudDeviceVO> list = orderCloudDeviceMapper.getDeviceClouds(new CloudDeviceConditionVO(), 1, 9999, null);

        logger.info("云设备数据升级，查询到的云设备数量为：{}",list.size());
        // An empty result ends the step before IAM is called, and nothing is written.
        if(list.isEmpty()){
            return;
        }
        // Devices with a null or empty tenant id are dropped first, because groupingBy throws on a
        // null key; e.g. (sid 1, T1), (sid 2, T1), (sid 3, "") give {T1=[1, 2]}.
        Map<String, List<Long>> listMap = list.stream().filter(x->StringUtils.hasLength(x.getTenantId())).collect(Collectors.groupingBy(OrderCloudDeviceVO::getTenantId,Collectors.mapping(OrderCloudDeviceVO::getSid,Collectors.toList())));
        Set<String> tenantIdSet = listMap.keySet();
        logger.info("云设备数据升级，查询到的云设备租户数量为：{}",tenantIdSet.size());

        // Only tenant ids that own at least one device are sent to the IAM lookup.
        List<CommonVO> tenantList = iamService.getTenantSimples(new ArrayList<>(tenantIdSet));
        // The enum value is the first argument to Objects.equals, so a tenant with a null mode
        // fails the test instead of throwing.
        List<String> tenantIdList = tenantList.stream().filter(vo -> Objects.equals(ResAcquireModeEnum.APPLY_TO_O_M.getValue(), vo.getResAcquireMode())).map(CommonVO::getId).collect(Collectors.toList());
        logger.info("云设备数据升级，过滤【{}】的租户数量为：{}",ResAcquireModeEnum.APPLY_TO_O_M.getName(),tenantIdList.size());

        if(tenantIdList.isEmpty()){
            return;
        }

        // getOrDefault covers ids in the IAM response that are not keys of the map; e.g. kept
        // tenants T1 and T9 with {T1=[1, 2]} give [1, 2].
        List<Long> updateSidList = tenantIdList.stream().flatMap(tenantId-> listMap.getOrDefault(tenantId,Collections.emptyList()).stream()).collect(Collectors.toList());
        List<OrderCloudDevice> orderCloudDeviceList = cloudDeviceRepository.findAllById(updateSidList);
        // Devices already in APPLY_TO_O_M are removed, so saveAll only writes rows whose value
        // actually changes.
        orderCloudDeviceList.removeIf(orderCloudDevice -> Objects.equals(ResAcquireModeEnum.APPLY_TO_O_M.getValue(), orderCloudDevice.getResAcquireMode()));

        // Every remaining device gets the new mode, and all of them are persisted in one saveAll
        // call.
        orderCloudDeviceList.forEach(orderCloudDevice -> orderCloudDevice.setResAcquireMode(ResAcquireModeEnum.APPLY_TO_O_M.getValue()));
        logger.info("更新的云资源数量为：{}",orderCloudDeviceList.size());
        cloudDeviceRepository.saveAll(orderCloudDeviceList);
    }
}
