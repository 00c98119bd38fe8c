/*
 * Offers create, list, rename and delete endpoints for payment types, backed directly by
 * PaymentTypeRepository with no service layer. A payment type is addressed by the pair of category
 * id and id. Update and delete act only when that pair matches a stored row. They report success
 * whether or not a row was found. Every response has status 200; the HttpStatus value passed to ok
 * is only the response body.
 */
package com.drarenor.dap.middleware.gmc.api;

import com.drarenor.dap.middleware.gmc.entity.PaymentType;
import com.drarenor.dap.middleware.gmc.repository.PaymentTypeRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/cloudgoods")
public class PaymentTypeController {

    @Autowired
    private PaymentTypeRepository paymentTypeRepository;


    /**
     * query paymenttype list of a category, or all for "all"
     */
    @RequestMapping(value = "/paymenttype/{categoryId}", method = RequestMethod.GET)
    public ResponseEntity<?> getPaymentTypesByCategoryId(@PathVariable String categoryId) {
        List<PaymentType> paymentTypeList;
        // The literal "all" returns every payment type. Any other value is used as a category id,
        // so a category actually named "all" cannot be listed on its own.
        if ("all".equals(categoryId)) {
            paymentTypeList = paymentTypeRepository.findAll();
        } else {
            paymentTypeList = paymentTypeRepository.findAllByCategoryId(categoryId);
        }

        return ResponseEntity.ok(paymentTypeList);
    }

    /**
     * add paymenttype
     */
    @RequestMapping(value = "/paymenttype/add", method = RequestMethod.POST)
    public ResponseEntity<?> addPaymentTypes(@RequestBody PaymentType paymentType) {
        paymentTypeRepository.save(paymentType);
        // The HTTP status here is 200; CREATED is sent as the body.
        return ResponseEntity.ok(HttpStatus.CREATED);
    }

    /**
     * update paymenttype
     */
    @RequestMapping(value = "/paymenttype/update", method = RequestMethod.POST)
    public ResponseEntity<?> updatePaymentTypes(@RequestBody PaymentType paymentType) {
        // The lookup uses the category id and id from the body. Only the name is copied over, so
        // the category or id of an existing row cannot be changed here.
        PaymentType storedPaymentType = paymentTypeRepository.findByCategoryIdAndId(paymentType.getCategoryId(), paymentType.getId());
        if (storedPaymentType != null) {
            storedPaymentType.setName(paymentType.getName());
            paymentTypeRepository.save(storedPaymentType);
        }
        // Returned even when no matching row exists, so a client cannot tell an update from a
        // no-op.
        return ResponseEntity.ok(HttpStatus.OK);
    }

    /**
     * delete paymenttype
     */
    @RequestMapping(value = "/paymenttype/delete", method = RequestMethod.POST)
    public ResponseEntity<?> deletePaymentTypes(@RequestBody PaymentType paymentType) {
        // A missing row is silently skipped, which makes repeating a delete harmless.
        PaymentType storedPaymentType = paymentTypeRepository.findByCategoryIdAndId(paymentType.getCategoryId(), paymentType.getId());
        if (storedPaymentType != null) {
            paymentTypeRepository.delete(storedPaymentType);
        }

        return ResponseEntity.ok(HttpStatus.OK);
    }
}
