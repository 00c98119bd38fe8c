/*
 * Declares the service contract for agent authorization records. It has an OAuth-side save and an
 * IAM-side group of operations that take ServiceAuthorizationRecordDTO input and return view
 * objects or ServiceAuthorizationRecord entities. Record queries take a page number, a page size
 * and an order-by string. The status change and the batch change are keyed by numeric sids, while
 * the agent check and the Redis key removal take sids as strings.
 */
package com.drarenor.dap.middleware.iam.service.service.authorization.record;

import com.drarenor.dap.middleware.iam.domain.authorization.record.ServiceAuthorizationRecordDTO;
import com.drarenor.dap.middleware.iam.domain.authorization.record.ServiceAuthorizationRecordVO;
import com.drarenor.dap.middleware.iam.entity.ServiceAuthorizationRecord;

import java.util.List;

public interface ServiceAuthorizationRecordService {

    //-----------------------------------------Oauth-----------------------------------------------------------
    ServiceAuthorizationRecordVO save(ServiceAuthorizationRecordDTO serviceAuthorizationRecordDTO);

    //-----------------------------------------IAM-----------------------------------------------------------

    //保存代理记录-iam
    ServiceAuthorizationRecordVO saveIam(ServiceAuthorizationRecordDTO serviceAuthorizationRecordDTO);

    ServiceAuthorizationRecord addAgent(ServiceAuthorizationRecordDTO ServiceAuthorizationRecordDTO);

    ServiceAuthorizationRecord modifyAgent(ServiceAuthorizationRecordDTO ServiceAuthorizationRecordDTO);

    void deleteAgentRedisKeys(String userSid, String agentSid);

    void batchModifyAgent(List<ServiceAuthorizationRecordDTO> ServiceAuthorizationRecordDTO, Long userSid);

    List<ServiceAuthorizationRecordVO> getRecords(ServiceAuthorizationRecordDTO serviceAuthorizationRecordDTO, Integer pageNum, Integer pageSize,String orderBy);

    void updateRecordStop(long sid, long userSid, Integer status);

    boolean checkCanAgent(String agentUserSid, String userSid);

    int batchAddAgent(ServiceAuthorizationRecordDTO recordDTO);

}
