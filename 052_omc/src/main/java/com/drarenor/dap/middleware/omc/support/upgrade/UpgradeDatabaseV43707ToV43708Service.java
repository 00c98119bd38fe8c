/*
 * Adds a Remittance row to payment_method when the table has none. insertPaymentMethod queries by
 * that id through the jdbcTemplate inherited from the parent class and maps each row to a
 * PaymentMethod. It inserts only when the result is empty, so once the row exists, running the
 * step again changes nothing. The label of the inserted row depends on the configured country.
 */
package com.drarenor.dap.middleware.omc.support.upgrade;

import com.drarenor.dap.middleware.omc.domain.EnvProperties;
import com.drarenor.dap.middleware.omc.entity.PaymentMethod;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Order(43708)
@Service
public class UpgradeDatabaseV43707ToV43708Service extends AbstractUpdateDatabaseService {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV43707ToV43708Service.class);

    @Autowired
    private EnvProperties envProperties;

    @Override
    public String version() {
        return "4.37.8.0";
    }

    @Override
    public void update() {
        String version = this.version();
        logger.info("start upgrade to version {}", version);
        this.insertPaymentMethod();
        logger.info("complete upgrade to version {}", version);
    }

    private void insertPaymentMethod() {
        // Only whether the result is empty is used afterwards; the mapped fields are never read.
        List<PaymentMethod> paymentMethods = jdbcTemplate.query("select sid,id,name,area from payment_method where id = 'Remittance'", (rs, rowNum) -> {
           PaymentMethod paymentMethod = new PaymentMethod();
           paymentMethod.setSid(rs.getLong("sid"));
           paymentMethod.setId(rs.getString("id"));
           paymentMethod.setName(rs.getString("name"));
           paymentMethod.setArea(rs.getString("area"));
           return paymentMethod;
        });
        if (CollectionUtils.isEmpty(paymentMethods)) {
            // Locale.TRADITIONAL_CHINESE has country code TW, and equalsIgnoreCase also accepts
            // tw. A null country from envProperties compares false and gets the simplified-Chinese
            // label.
            if (Locale.TRADITIONAL_CHINESE.getCountry().equalsIgnoreCase(envProperties.getCountry())) {
                // Both branches insert the same fixed sid 18 and a null area; only the name
                // differs.
                jdbcTemplate.execute("insert into payment_method (sid,id,name,area) values (18,'Remittance','線下匯款', null)");
            } else {
                jdbcTemplate.execute("insert into payment_method (sid,id,name,area) values (18,'Remittance','线下汇款', null)");
            }
        }
    }
}
