/*
 * Reports facts about the host and the build, and recomputes stored hashes. getIdentity builds a
 * stable UUID from the sorted MAC addresses and the working directory. reloadHash asks each
 * HashManagerService for its entities with fresh hashes, then writes them back through batched SQL
 * UPDATE statements on the table named by the entity's @Table annotation.
 */
package com.drarenor.dap.middleware.cac.service.business.impl;

import com.drarenor.dap.middleware.cac.domain.EnvProperties;
import com.drarenor.dap.middleware.cac.service.basic.HashManagerService;
import com.drarenor.dap.middleware.cac.service.business.EnvService;
import com.drarenor.dap.middleware.cac.support.remote.Connectivity;
import com.drarenor.dap.middleware.cac.util.Md5;
import com.drarenor.dap.middleware.cac.util.SqlUtil;
import com.drarenor.dap.middleware.entity.BaseEntity;

import java.lang.reflect.ParameterizedType;
import java.net.NetworkInterface;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

import javax.persistence.Table;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class EnvServiceImpl implements EnvService {
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private EnvProperties envProperties;
    @Autowired
    private List<HashManagerService<? extends BaseEntity>> hashManagerServices;

    @Override
    public List<String> getMacAddress() {
        List<String> macList = new ArrayList<>();
        try {
            // Only interfaces with a 6-byte hardware address are kept, which leaves out loopback
            // and interfaces without a MAC.
            Enumeration<NetworkInterface> networks = NetworkInterface.getNetworkInterfaces();
            while (networks.hasMoreElements()) {
                NetworkInterface network = networks.nextElement();
                byte[] mac = network.getHardwareAddress();
                if (mac != null && mac.length == 6) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < mac.length; i++) {
                        // Each byte becomes two uppercase hex digits with no separator. For
                        // example, bytes 0A and -1 give "0A" and "FF", so a MAC is 12 characters.
                        sb.append(String.format("%02X%s", mac[i], ""));
                    }
                    macList.add(sb.toString());
                }
            }
        } catch (Exception e) {
        }
        // Any exception during enumeration ends the scan, and the addresses collected so far are
        // still returned. Sorting keeps the order stable for getIdentity.
        Collections.sort(macList);
        return macList;
    }

    @Override
    public UUID getIdentity() {
        StringBuilder sb = new StringBuilder();
        for (String s : this.getMacAddress()) {
            sb.append(s).append(System.getProperty("line.separator"));
        }
        // The identity input is each MAC plus a line separator, then the absolute working
        // directory. The same host started from a different directory therefore gets a different
        // UUID.
        sb.append(Paths.get("").toAbsolutePath().toString()).append(System.getProperty("line.separator"));
        // The MD5 text from Md5.encode is hashed again by nameUUIDFromBytes into a name-based
        // UUID.
        return UUID.nameUUIDFromBytes(Md5.encode(sb.toString()).getBytes());
    }

    @Override
    public String getAssemblyVersion() {
        return envProperties.getVersion();
    }

    @Override
    public String checkInternetConnectivity() {
        return Connectivity.checkInternetConnectivity().toString();
    }

    @Override
    public void reloadHash() {
        for (HashManagerService<? extends BaseEntity> hashManagerService : hashManagerServices) {
            Class<?> clazz = null;
            try {
                // The entity type is taken from the first type argument of the service's generic
                // superclass.
                clazz = Class.forName(((ParameterizedType) hashManagerService.getClass().getGenericSuperclass())
                        .getActualTypeArguments()[0].getTypeName());
            } catch (ClassCastException e) {
                // If that superclass is not parameterized, the cast fails, and the type argument
                // is read one level further up the hierarchy.
                clazz = (Class<?>) ((ParameterizedType) ((Class<?>) hashManagerService.getClass().getGenericSuperclass())
                        .getGenericSuperclass()).getActualTypeArguments()[0];
            } catch (Exception e) {
                // Any other reflection failure skips this service, and the remaining services
                // still run.
                continue;
            }
            if (clazz == null) {
                continue;
            }
            // The table name comes from the entity's @Table annotation, and each statement opens
            // with "set hash = case".
            String prefix = String.format("update %s set hash = \ncase", clazz.getAnnotation(Table.class).name());
            List<? extends BaseEntity> entities = hashManagerService.flushHash();
            // The flushed entities are packed into statements with 500 passed as the batch size,
            // and each statement runs in order on the JdbcTemplate.
            List<String> updates = SqlUtil.packageSql(prefix, entities, 500);
            for (String sql : updates) {
                jdbcTemplate.execute(sql);
            }
        }
    }
}
