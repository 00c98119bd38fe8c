/*
 * Spring Data repository for invoice receivers that lists one invoice's receivers and switches the
 * preset flag with native updates. To make one receiver the only preset, call setPreset with its
 * sid and setNotPreset with the same sid and its invoice sid.
 */
package com.drarenor.dap.middleware.iam.repository;

import com.drarenor.dap.middleware.iam.entity.InvoiceReceivers;
import com.drarenor.dap.middleware.repository.BaseEntityRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.transaction.annotation.Transactional;

/**
 * 發票收件人存取
 *
 */
public interface InvoiceReceiversRepository extends BaseEntityRepository<InvoiceReceivers, Long> {

    /**
     * 根据发票SID获取收件人列表
     * @param invoiceSid 发票 sid
     * @return 收件人列表
     */
    List<InvoiceReceivers> findByInvoiceSid(long invoiceSid);

    /**
     * Sets the flag on this one row only, so the invoice's other receivers keep theirs until
     * setNotPreset runs. The update rolls back on any Exception.
     */
    @Modifying
    @Transactional(rollbackFor = Exception.class)
    @Query(nativeQuery = true,value = "update invoicereceivers set preset= true where sid= :sid")
    void setPreset(@Param("sid") long sid);


    /**
     * Clears preset on every receiver of invoiceSid except sid. For receivers 5, 6 and 7 of
     * invoice 9 with sid 6, only rows 5 and 7 change.
     */
    @Modifying
    @Transactional(rollbackFor = Exception.class)
    @Query(nativeQuery = true,value = "update invoicereceivers set preset= false where sid!= :sid and invoice_sid= :invoiceSid")
    void setNotPreset(@Param("sid") long sid, @Param("invoiceSid") long invoiceSid);
}
