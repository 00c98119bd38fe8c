/*
 * Copies legacy contract data into the contract tables. Rows from tsign_doc_uplad go into
 * contract_file, with id renamed to sid, and rows from tsign_create_contract go into contract
 * under the same column names. Each copy is a single INSERT ... SELECT run through the inherited
 * jdbcTemplate.
 */
package com.drarenor.dap.middleware.omc.support.upgrade;

import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

/**
 * 升级ssc库表文件到2.1.3 版本
 */
@Order(1)
@Service
public class UpgradeDatabaseV212TV213Service extends
        AbstractUpdateDatabaseService {

    @Override
    public String version() {
        return "2.1.3.0";
    }

    @Override
    public void update() {
        // INSERT IGNORE makes MySQL skip source rows that would collide with an existing primary
        // or unique key in contract_file, so the copy does not abort. Columns pair up by position,
        // so the SELECT list must stay in the same order as the insert list.
        jdbcTemplate.execute("INSERT IGNORE INTO contract_file(sid, content_md5, content_type, create_date, doc_type, file_key, "
                +
                "file_name, file_path, is_main_use_doc, is_upload_file, template_date, template_id, upload_date, upload_url, "
                +
                "contract_area)" +
                "SELECT id, content_md5, content_type, create_date, doc_type, file_key, file_name, file_path, is_main_use_doc, "
                +
                "is_upload_file, template_date, template_id, upload_date, upload_url, contract_area " +
                "FROM tsign_doc_uplad");

        // Uses the same positional pairing as above; a source row that hits an existing key in
        // contract is skipped, not overwritten.
        jdbcTemplate.execute("INSERT IGNORE INTO contract (" +
                "sid, account_id, doc_id, doc_url, doc_content, flow_id, flow_create_date, company_sign_date, " +
                "customer_sign_date, upload_file_id, contract_area, upload_file_url, create_date)" +
                "SELECT sid, account_id, doc_id, doc_url, doc_content, flow_id, flow_create_date, company_sign_date, " +
                "customer_sign_date, upload_file_id, contract_area, upload_file_url, create_date " +
                "FROM tsign_create_contract");

    }

}
