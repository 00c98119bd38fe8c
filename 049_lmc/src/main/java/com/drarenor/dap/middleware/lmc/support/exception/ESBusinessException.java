package com.drarenor.dap.middleware.lmc.support.exception;

import com.drarenor.dap.middleware.exception.BusinessException;

import org.elasticsearch.action.bulk.BulkResponse;

/**
 * <p>
 * 	Elasticsearch 业务异常
 * </p>
 */
public class ESBusinessException extends BusinessException {
    /**
     * Bulk response kept so a handler can look at the failed items; it may be null, since the
     * constructor does not check it.
     */
    private BulkResponse bulkResponse;

    /**
     * Only the message goes to the parent exception; the bulk response is stored only here.
     */
    public ESBusinessException(String message,BulkResponse bulkResponse){
        super(message);
        this.bulkResponse=bulkResponse;
    }

    /**
     * Returns bulkResponse
     *
     * @return bulkResponse bulkResponse
     */
    public BulkResponse getBulkResponse() {
        return bulkResponse;
    }

    /**
     * Sets a new value for bulkResponse
     *
     * @param bulkResponse bulkResponse
     */
    public void setBulkResponse(BulkResponse bulkResponse) {
        this.bulkResponse = bulkResponse;
    }
}
