/*
 * Fills pre_order.shipment_scenario in three ordered passes. PlatformAuto orders get '4', the
 * earliest type-0 order per tenant and goods code gets '1', and the remaining unset type-0 orders
 * get '2'.
 */
package com.drarenor.dap.middleware.omc.support.upgrade;

import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Order(431)
@Service
public class UpgradeDatabaseV430TV431Service extends AbstractUpdateDatabaseService {

    @Override
    public String version() {
        return "4.31.0.0";
    }

    @Override
    public void update() {
        //PlatformAuto来源-->方案
        jdbcTemplate.execute("update pre_order p set p.shipment_scenario='4' where order_source='PlatformAuto';");

        //租户开通(首次开通)并且boss来源-->商品
        jdbcTemplate.execute("update pre_order set shipment_scenario='1' where sid in (select temp.sid from ((select min(p.sid) as sid from pre_order p " +
                "join pre_order_detail pd on p.sid = pd.order_sid where p.order_type = 0 and p.shipment_scenario is null group by p.tenant_id, pd.goods_code)) temp);");
        //租户开通(首次开通)并且boss来源-->无
        jdbcTemplate.execute("update pre_order p set p.shipment_scenario='2' where p.order_type=0 and p.shipment_scenario is null;");
    }
}
