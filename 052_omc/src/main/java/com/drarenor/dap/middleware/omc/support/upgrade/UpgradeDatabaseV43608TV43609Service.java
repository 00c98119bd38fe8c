/*
 * Makes sure a payment_method row with id 'BNPL' exists. When it is missing, it inserts sid 17
 * with a null area. It picks the traditional-Chinese name when the configured country matches the
 * country of Locale.TRADITIONAL_CHINESE, and the simplified name otherwise.
 */
package com.drarenor.dap.middleware.omc.support.upgrade;

import com.drarenor.dap.middleware.omc.domain.EnvProperties;
import com.drarenor.dap.middleware.omc.entity.PaymentMethod;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.util.List;
import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * @desc 增加BNPL付款方式，台湾环境使用繁体名称
 */
@Service
@Order(43609)
public class UpgradeDatabaseV43608TV43609Service extends AbstractUpdateDatabaseService {

    /**
     * Supplies the deployment country that is compared before the insert.
     */
    @Autowired
    private EnvProperties envProperties;

    @Override
    public String version() {
        return "4.36.9.0";
    }

    @Override
    public void update() {
        insertPaymentMethod();
    }

    private void insertPaymentMethod() {
        // Lambda RowMapper; as in the Period migration, only whether the list is empty matters.
        List<PaymentMethod> paymentMethods = jdbcTemplate.query("select sid,id,name,area from payment_method where id = 'BNPL'",
            (rs, rowNum) -> {
                PaymentMethod paymentMethod = new PaymentMethod();
                paymentMethod.setSid(rs.getLong("sid"));
                paymentMethod.setId(rs.getString("id"));
                paymentMethod.setName(rs.getString("name"));
                paymentMethod.setArea(rs.getString("area"));
                return paymentMethod;
            });
        if (CollectionUtils.isEmpty(paymentMethods)){
            // Locale.TRADITIONAL_CHINESE has country "TW", compared ignoring case, so "tw" or "TW"
            // picks the first insert. Any other value takes the else branch, and so does null,
            // because equalsIgnoreCase(null) returns false.
            if (Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(envProperties.getCountry())) {
                jdbcTemplate.execute(
                    "insert into payment_method (sid,id,name,area) values (17,'BNPL','先訂後付', null)");
            } else {
                jdbcTemplate.execute(
                    "insert into payment_method (sid,id,name,area) values (17,'BNPL','先订后付', null)");
            }
        }
    }
}
