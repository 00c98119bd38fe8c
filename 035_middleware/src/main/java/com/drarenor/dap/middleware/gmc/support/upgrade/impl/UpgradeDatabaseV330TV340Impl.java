package com.drarenor.dap.middleware.gmc.support.upgrade.impl;

import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Order(30400)
@Service
public class UpgradeDatabaseV330TV340Impl extends AbstractUpdateDatabaseService {

    @Override
    public String version() {
        return "3.4.0.0";
    }

    @Override
    public void before() {
    }

    @Override
    public void update() {
        // sellingstrategy的originalprice数据初始化
        jdbcTemplate.execute("update `sellingstrategy` set `originalprice`=price;");
        // multipleitem的originalprice赋值给unitprice,standardPrice赋值给originalprice
        jdbcTemplate.execute("update `multipleitem` set `unitprice`=originalprice;");
        // Order matters: unitprice has to take originalprice before this line overwrites it. For
        // example, originalprice 80 and standardPrice 100 end as unitprice 80 and originalprice
        // 100.
        jdbcTemplate.execute("update `multipleitem` set `originalprice`=standardPrice;");
    }
}
