/*
 * Makes sure a payment_method row with id 'Period' exists. When the lookup finds none, it inserts
 * the row with sid 16 and area 'tw'.
 */
package com.drarenor.dap.middleware.omc.support.upgrade;

import com.drarenor.dap.middleware.omc.entity.PaymentMethod;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.core.annotation.Order;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Order(434)
@Service
public class UpgradeDatabaseV433TV434Service extends AbstractUpdateDatabaseService {

    @Override
    public String version() {
        return "4.34.0.0";
    }

    @Override
    public void update() {
        insertPaymentMethod();
    }

    private void insertPaymentMethod() {
        // Each result row is mapped into a PaymentMethod, but afterwards only whether the list is
        // empty is used.
        List<PaymentMethod> paymentMethods = jdbcTemplate.query("select sid,id,name,area from payment_method where id = 'Period'",new RowMapper<PaymentMethod>() {
            @Override
            public PaymentMethod mapRow(ResultSet rs, int rowNum) throws SQLException {
                PaymentMethod paymentMethod = new PaymentMethod();
                paymentMethod.setSid(rs.getLong("sid"));
                paymentMethod.setId(rs.getString("id"));
                paymentMethod.setName(rs.getString("name"));
                paymentMethod.setArea(rs.getString("area"));
                return paymentMethod;
            }
        });
        if (CollectionUtils.isEmpty(paymentMethods)){
            // The existence check stops reruns from adding a second 'Period' row. The sid is fixed
            // at 16, not generated.
            jdbcTemplate.execute("insert into payment_method (sid,id,name,area) values (16,'Period','信用卡定期定額','tw')");
        }
    }

}
