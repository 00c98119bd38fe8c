package com.drarenor.dap.middleware.gmc.service.release;

import com.drarenor.dap.middleware.gmc.domain.excel.ImportExcelResultVO;
import com.drarenor.dap.middleware.gmc.domain.release.ReleaseDescriptionAllVO;
import com.drarenor.dap.middleware.gmc.domain.release.ReleaseDescriptionDTO;
import com.drarenor.dap.middleware.gmc.domain.release.ReleaseDescriptionDetailVO;
import com.drarenor.dap.middleware.gmc.domain.release.ReleaseDescriptionRemoteInputVO;
import com.drarenor.dap.middleware.gmc.domain.release.ReleaseDescriptionRemoteLevel1VO;
import com.drarenor.dap.middleware.gmc.domain.release.ReleaseDescriptionVO;
import com.github.pagehelper.PageSerializable;

import java.util.List;

/**
 * Release description (version notes): a head record with typed detail rows, imported from Excel
 * and queried locally or remotely.
 */
public interface ReleaseDescriptionService {

    /**
     * 导入
     * @param fileId 文件sid
     * @param appId 当前填单的appId
     * @return 导入结果
     */
    ImportExcelResultVO importExcel(String fileId, String appId);

    /**
     * 查询版本说明
     *
     * @param body 查询参数
     * @return 版本说明
     */
    PageSerializable<ReleaseDescriptionVO>  search(ReleaseDescriptionDTO  body);

    /**
     * 切换版本说明上下架
     *
     * @param status 是否上架
     * @param sid 版本说明sid
     */
    void shelve(boolean status, long sid);

    /**
     * 删除表头和表身
     * @param input 删除参数
     */
    void delete(ReleaseDescriptionDTO input);

    /**
     * 查询表头和表身，转换为修改界面的数据结构
     * @param input 查询参数
     * @return 表头表身所需结构
     */
    ReleaseDescriptionAllVO find(ReleaseDescriptionDTO input);

    /**
     * 供远程调用的版本说明查询
     * @param input 查询条件
     * @return 版本说明结果
     */
    List<ReleaseDescriptionRemoteLevel1VO> remoteQuery(ReleaseDescriptionRemoteInputVO input);

    /**
     * 删除表身
     * @param input 删除参数
     */
    void deleteDetail(ReleaseDescriptionDTO input);

    /**
     * 表身修改
     * @param input 修改参数
     */
    void modDetail(ReleaseDescriptionDetailVO input);
}
