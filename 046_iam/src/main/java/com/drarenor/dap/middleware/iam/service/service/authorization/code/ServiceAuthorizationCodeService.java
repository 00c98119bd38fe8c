/*
 * Declares the operations on tenant service authorization codes: creating a code, stopping one,
 * listing codes page by page, copying a code into a new one, and listing the users currently
 * authorized through a code.
 */
package com.drarenor.dap.middleware.iam.service.service.authorization.code;

import com.drarenor.dap.middleware.iam.domain.authorization.code.PageSearchParam;
import com.drarenor.dap.middleware.iam.domain.authorization.code.ServiceAuthorizationCodeDTO;
import com.drarenor.dap.middleware.iam.domain.authorization.record.ServiceAuthorizationRecordVO;
import com.drarenor.dap.middleware.iam.entity.ServiceAuthorizationCode;
import com.github.pagehelper.PageSerializable;

import java.util.List;

/**
 * In ServiceAuthorizationCodeServiceImpl, stopCode and copy run in transactions. copy stops the
 * old code and its records before it creates the replacement code.
 */
public interface ServiceAuthorizationCodeService {


    /** 新增授权码
     * @param dto
     * @return
     */
    ServiceAuthorizationCode save(ServiceAuthorizationCodeDTO dto);

    /**
     * 停用授权码
     * @param dto
     */
    void stopCode(ServiceAuthorizationCodeDTO dto);

    /** 获取授权码列表
     * @param searchParam
     * @return
     */
    PageSerializable getCodeList(PageSearchParam<ServiceAuthorizationCodeDTO> searchParam);

    /**
     * 授权码复制
     *  1、复制旧授权码授权记录
     *  2、旧授权码权记录全部停用
     *  3、按停日期=复制用户的授权结束时间-条件的可以时间创建新授权记录
     * @param dto
     * @return
     */
    ServiceAuthorizationCode copy(ServiceAuthorizationCodeDTO dto);

    /** 获取已授权用户列表
     * @param code
     * @return
     */
    List<ServiceAuthorizationRecordVO> getProxyUsers(String code);
}
