/*
 * Business contract for partner identities, their intelly relations and experience-qualification
 * applications. Identity applications, experience applications and experience extensions each have
 * a create method and matching confirm and reject methods. authExperienceApplication takes the
 * same VO as the other experience methods. Read methods return lists of VOs, a PageHelper
 * PageSerializable, or a Map keyed by partner sid from batchGetIdentity; the one-argument overload
 * of batchGetIdentity omits the identity flag and the enabled filter. checkFormDel and
 * checkFormGroupDel cover forms and form groups by sid.
 */
package com.drarenor.dap.middleware.iam.service.intelly;

import com.drarenor.dap.middleware.domain.Page;
import com.drarenor.dap.middleware.iam.domain.form.CurrentIntellyVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyExperiencePageVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyExperienceResultVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyExperienceStatRequest;
import com.drarenor.dap.middleware.iam.domain.form.IntellyExperienceStatResultVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyExperienceVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyIdentityIdSearchVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyIdentityIdVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyIdentityVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyRelationExportVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyRelationPageVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyRelationResultVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyRelationStatResultVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyRelationStatVO;
import com.drarenor.dap.middleware.iam.domain.form.IntellyRelationVO;
import com.drarenor.dap.middleware.iam.entity.IntellyExperienceApplication;
import com.github.pagehelper.PageSerializable;

import java.util.List;
import java.util.Map;

import javax.transaction.Transactional;

/**
 * @Description intelly相关业务
 */
public interface IntellyService {

  /**
   * 查询表格信息列表
   * @param param
   * @return
   */
  public List<IntellyRelationResultVO> queryPage(IntellyRelationPageVO param);

  /**
   * 合作商身份认证检查
   */
  public void checkUser();

  /**
   * 查询累计出货量
   * @param param
   * @return
   */
  public List<IntellyRelationStatResultVO> queryStat(IntellyRelationStatVO param);

  /**
   * 创建智能门户商身份申请单
   * @return
   */
  public Long createIdentityApplication(IntellyIdentityVO vo);

  /**
   * 智能门户商身份申请审核通过
   * @param intellyVO
   */
  public void confirmIdentityApplication(IntellyIdentityVO intellyVO);

  /**
   * 智能门户商身份申请审核拒绝
   * @param intellyVO
   */
  @Transactional
  public void rejectIdentityApplication(IntellyIdentityVO intellyVO);

  /**
   * 根据合作商sid集合找到对应的合作商信息
   * @param relationSids 合作商sid集合
   * @param identityFlag true-查询智能门户商信息；false-查询合作商信息
   * @return Map<合作商sid, 合作商基本信息>
   */
  public Map<Long, IntellyIdentityVO> batchGetIdentity(List<Long> relationSids, boolean identityFlag, Boolean enabled);

  /**
   * 根据合作商sid集合找到对应的合作商信息
   * @param relationSids 合作商sid集合
   * @return Map<合作商sid, 合作商基本信息>
   */
  public Map<Long, IntellyIdentityVO> batchGetIdentity(List<Long> relationSids);

  /**
   * 查找用户所有的合作商及是否为智能门户商
   * @param tenantSid
   * @return
   */
  public CurrentIntellyVO checkIntelly(long tenantSid);

  /**
   * 创建合作商关联关系
   * @return
   */
  public Long createIntelly(IntellyRelationVO intellyRelationVO);

  /**
   * 创建体验资格申请单
   * @param experienceVO
   * @return
   */
  public IntellyExperienceApplication createExperienceApplication(IntellyExperienceVO experienceVO);

  /**
   * 根据条件查找DH-体验资格申请进度信息
   * @param pageVO
   * @return
   */
  public List<IntellyExperienceResultVO> queryExperienceApplications(IntellyExperiencePageVO pageVO);

  /**
   * 管理员审核申请单
   * @param experienceVO
   */
  public void confirmExperienceApplication(IntellyExperienceVO experienceVO);

  /**
   * Takes the same IntellyExperienceVO as confirmExperienceApplication and
   * rejectExperienceApplication and returns nothing, so callers see an outcome only as an
   * exception or as changed state.
   */
  public void authExperienceApplication(IntellyExperienceVO experienceVO);

  /**
   * 管理员拒绝申请单
   * @param experienceVO
   */
  public void rejectExperienceApplication(IntellyExperienceVO experienceVO);

  /**
   * 管理员批量拒绝申请单
   * @param experienceVOs
   */
  public void batchRejectExperienceApplication(String productNoString, List<IntellyExperienceVO> experienceVOs);

  /**
   * 根据条件查找OM-体验资格申请进度信息
   * @param pageVO
   * @return
   */
  public List<IntellyExperienceResultVO> queryOMExperienceApplications(IntellyExperiencePageVO pageVO);

  /**
   * 体验资格展期
   * @param experienceVO
   */
  public void createExperienceExtension(IntellyExperienceVO experienceVO);

  /**
   * Paired by name with createExperienceExtension and confirmExperienceExtension. All three take
   * an IntellyExperienceVO and return void, so their results surface through persisted state or
   * exceptions.
   */
  public void rejectExperienceExtension(IntellyExperienceVO experienceVO);

  /**
   * Returns no value, so a caller that needs the updated application can read it back through a
   * query method such as queryExperienceApplications.
   */
  public void confirmExperienceExtension(IntellyExperienceVO experienceVO);

  /**
   * 获取合作商基本信息根据用户身份
   * @param userId 用户id
   * @return
   */
  public IntellyIdentityVO getIntellyIdentityByUserId(String userId);

  /**
   * 查询DH-体验资格内部自用申请进度表头统计
   * @param param
   * @return
   */
  public IntellyExperienceStatResultVO getExperienceStatHead(IntellyExperienceStatRequest param);

  /**
   * 查询DH-体验资格内部自用申请进度表体统计
   * @param param
   * @return
   */
  public List<IntellyExperienceStatResultVO> getExperienceStatBody(IntellyExperienceStatRequest param);

  /**
   * 分页查询DH-体验资格内部自用申请进度表体统计
   * @param param
   * @return
   */
  public PageSerializable<IntellyExperienceStatResultVO> getExperienceStatBodyPage(IntellyExperienceStatRequest param, Page page);

  /**
   * Returns a PageSerializable without a separate Page argument, unlike getExperienceStatBodyPage,
   * so any paging input must travel inside IntellyIdentityIdSearchVO or be fixed by the
   * implementation.
   */
  public PageSerializable<IntellyIdentityIdVO> findIdentityOfId(IntellyIdentityIdSearchVO param);

  /**
   * 获取商品的体验申请明细
   * @param param
   * @return
   */
  public List<IntellyExperienceResultVO> getExperienceAppliedGoods(IntellyExperienceStatRequest param);

  /**
   * 智能身份信息查询，导出检索
   * @param intellyRelationPageVO
   * @return
   */
  List<IntellyRelationExportVO> queryPageExport(IntellyRelationPageVO intellyRelationPageVO);

  /**
   * 检查表单是否在使用中
   * @param sid
   */
  void checkFormDel(long sid);

  /**
   * Takes a form group sid in the same way that checkFormDel takes a form sid. Both return void,
   * so a negative result can be reported only by an exception or a side effect.
   */
  void checkFormGroupDel(long sid);
}
