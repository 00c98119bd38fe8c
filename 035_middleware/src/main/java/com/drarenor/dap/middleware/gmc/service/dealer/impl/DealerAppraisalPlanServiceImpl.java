/*
 * Manages dealer appraisal plans together with their scoring items, appraisees and generated
 * records, all keyed by the plan sid. create and update write the plan row first and then write
 * its items. updateAppraisees compares the stored appraisees with the submitted list, deleting
 * removed tenants along with their records and inserting new ones. updateStatus and
 * updateAppraisees both call DealerAppraisalRecordService to generate records once a plan is
 * active. Each write method runs in a single transaction, so a runtime exception in a later step
 * rolls back the earlier writes.
 */
package com.drarenor.dap.middleware.gmc.service.dealer.impl;

import com.drarenor.dap.middleware.domain.Page;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.gmc.constant.I18nError;
import com.drarenor.dap.middleware.gmc.constant.enums.AppraisalPlanStatusEnum;
import com.drarenor.dap.middleware.gmc.domain.dealer.DealerAppraisalPlanCondition;
import com.drarenor.dap.middleware.gmc.domain.dealer.DealerAppraisalPlanVO;
import com.drarenor.dap.middleware.gmc.domain.dealer.DealerAppraiseeVO;
import com.drarenor.dap.middleware.gmc.entity.dealer.DealerAppraisalItem;
import com.drarenor.dap.middleware.gmc.entity.dealer.DealerAppraisalPlan;
import com.drarenor.dap.middleware.gmc.entity.dealer.DealerAppraisee;
import com.drarenor.dap.middleware.gmc.mapper.DealerAppraisalItemMapper;
import com.drarenor.dap.middleware.gmc.mapper.DealerAppraisalPlanMapper;
import com.drarenor.dap.middleware.gmc.mapper.DealerAppraiseeMapper;
import com.drarenor.dap.middleware.gmc.mapper.MyCouponMapper;
import com.drarenor.dap.middleware.gmc.repository.DealerAppraisalItemRepository;
import com.drarenor.dap.middleware.gmc.repository.DealerAppraisalPlanRepository;
import com.drarenor.dap.middleware.gmc.repository.DealerAppraisalRecordDetailRepository;
import com.drarenor.dap.middleware.gmc.repository.DealerAppraisalRecordRepository;
import com.drarenor.dap.middleware.gmc.repository.DealerAppraiseeRepository;
import com.drarenor.dap.middleware.gmc.service.dealer.DealerAppraisalPlanService;
import com.drarenor.dap.middleware.gmc.service.dealer.DealerAppraisalRecordService;
import com.drarenor.dap.middleware.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DealerAppraisalPlanServiceImpl implements DealerAppraisalPlanService {

    @Autowired
    private DealerAppraisalPlanMapper dealerAppraisalPlanMapper;
    @Autowired
    private DealerAppraisalPlanRepository dealerAppraisalPlanRepository;
    @Autowired
    private DealerAppraisalItemRepository dealerAppraisalItemRepository;
    @Autowired
    private DealerAppraisalItemMapper dealerAppraisalItemMapper;
    @Autowired
    private DealerAppraiseeRepository dealerAppraiseeRepository;
    @Autowired
    private DealerAppraiseeMapper dealerAppraiseeMapper;
    @Autowired
    private DealerAppraisalRecordService dealerAppraisalRecordService;
    @Autowired
    private DealerAppraisalRecordRepository dealerAppraisalRecordRepository;
    @Autowired
    private DealerAppraisalRecordDetailRepository dealerAppraisalRecordDetailRepository;

    @Autowired
    private MyCouponMapper myCouponMapper;

    @Override
    public List<DealerAppraisalPlanVO> findByCondition(DealerAppraisalPlanCondition condition, Page page) {
        // Page must be non-null; its number, size and order-by go straight to the mapper, which
        // does the paging.
        return dealerAppraisalPlanMapper.findByCondition(condition, page.getPageNum(), page.getPageSize(),
                page.getOrderBy());
    }

    @Override
    public DealerAppraisalPlanVO findBySid(Long sid) {
        return dealerAppraisalPlanMapper.findBySid(sid);
    }

    @Override
    @Transactional
    public void create(DealerAppraisalPlanVO vo) {
        // The check matches either the id or the name, so a new plan is rejected if it shares just
        // one of them with an existing plan; it runs before anything is saved.
        if (dealerAppraisalPlanRepository.existsByIdOrName(vo.getId(), vo.getName())) {
            throw new BusinessException(I18nError.GMC_APPRAISAL_PLAN_DATA_ALREADY_EXISTED,
                    new Object[]{vo.getId(), vo.getName()});
        }
        DealerAppraisalPlan plan = new DealerAppraisalPlan();
        plan.setId(vo.getId());
        plan.setName(vo.getName());
        plan.setStartTime(vo.getStartTime());
        plan.setEndTime(vo.getEndTime());
        plan.setGoodsCode(vo.getGoodsCode());
        // New plans always start at status 0, whatever the vo carries; the status changes later
        // only through updateStatus.
        plan.setStatus(0);
        plan.setRemark(vo.getRemark());
        EntityUtils.setCreateFields(plan);
        // The returned instance is kept so that its sid can be read. planSid is a local copy that
        // the lambdas below can capture.
        plan = dealerAppraisalPlanRepository.save(plan);
        long planSid = plan.getSid();
        // 评分项
        List<DealerAppraisalItem> items = vo.getItems();
        // vo.getItems() must be non-null; an empty list saves no items.
        items.forEach(item -> {
            item.setPlanSid(planSid);
            EntityUtils.setCreateFields(item);
        });
        dealerAppraisalItemRepository.saveAll(items);
        // 被评分对象
        List<DealerAppraiseeVO> appraisees = vo.getAppraisees();
        // Appraisees are optional: with a null or empty list the plan and its items stay saved and
        // the method ends here.
        if (CollectionUtils.isEmpty(appraisees)) {
            return;
        }
        // Only the plan sid and the tenant fields are copied; unlike items, no create audit fields
        // are set here.
        List<DealerAppraisee> dealerAppraisees = appraisees.stream().map(appraisee -> {
            DealerAppraisee temp = new DealerAppraisee();
            temp.setAppraisalPlanSid(planSid);
            temp.setTenantSid(appraisee.getTenantSid());
            temp.setTenantName(appraisee.getTenantName());
            temp.setTenantId(appraisee.getTenantId());
            return temp;
        }).collect(Collectors.toList());
        dealerAppraiseeRepository.saveAll(dealerAppraisees);
    }

    @Override
    @Transactional
    public void update(DealerAppraisalPlanVO vo) {
        // 1.判断主数据是否存在
        DealerAppraisalPlan dealerAppraisalPlan = dealerAppraisalPlanRepository.findBySid(vo.getSid());
        // Update needs an existing plan; it throws before any write if the sid is unknown.
        if (Objects.isNull(dealerAppraisalPlan)) {
            throw new BusinessException(I18nError.GMC_GOODS_DATA_NOT_EXISTED);
        }
        // 2.判断名称是否重复
        List<DealerAppraisalPlan> plans = dealerAppraisalPlanRepository.findByName(vo.getName());
        // Unlike create, only the name is checked, because update never changes the id. Every plan
        // with the requested name is examined, and one whose sid differs from vo's raises the
        // duplicate error.
        if (!CollectionUtils.isEmpty(plans)) {
            plans.forEach(plan -> {
                if (plan.getSid() != vo.getSid()) {
                    throw new BusinessException(I18nError.GMC_APPRAISAL_PLAN_DATA_ALREADY_EXISTED,
                            new Object[]{vo.getId(), vo.getName()});
                }
            });
        }
        // 3.主数据数据并保存
        dealerAppraisalPlan.setName(vo.getName());
        // Only the name, times, goods code and remark change; id, status and close reason keep
        // their stored values.
        dealerAppraisalPlan.setStartTime(vo.getStartTime());
        dealerAppraisalPlan.setEndTime(vo.getEndTime());
        dealerAppraisalPlan.setGoodsCode(vo.getGoodsCode());
        dealerAppraisalPlan.setRemark(vo.getRemark());
        EntityUtils.setModifyFields(dealerAppraisalPlan);
        dealerAppraisalPlanRepository.save(dealerAppraisalPlan);
        // 4.评分项
        dealerAppraisalItemMapper.deleteByPlanSid(vo.getSid());
        List<DealerAppraisalItem> items = vo.getItems();
        // Items are replaced wholesale: the old rows were deleted by plan sid just above, so the
        // submitted items are stored as new rows and get create, not modify, audit fields.
        // Appraisees are left alone here; updateAppraisees handles them.
        items.forEach(item -> {
            item.setPlanSid(vo.getSid());
            EntityUtils.setCreateFields(item);
        });
        dealerAppraisalItemRepository.saveAll(items);
    }

    @Override
    public List<DealerAppraiseeVO> getAppraisees(Long sid) {
        // Only the tenant sid, id and name are copied to each VO, in repository order.
        List<DealerAppraisee> appraisees = dealerAppraiseeRepository.findByAppraisalPlanSid(sid);
        List<DealerAppraiseeVO> result = new ArrayList<>();
        appraisees.forEach(appraisee -> {
            DealerAppraiseeVO vo = new DealerAppraiseeVO();
            vo.setTenantId(appraisee.getTenantId());
            vo.setTenantName(appraisee.getTenantName());
            vo.setTenantSid(appraisee.getTenantSid());
            result.add(vo);
        });
        return result;
    }

    @Override
    @Transactional
    public void updateAppraisees(DealerAppraisalPlanVO vo) {
        // 已经存在的被评分对象
        List<DealerAppraisee> oldAppraisees = dealerAppraiseeRepository.findByAppraisalPlanSid(vo.getSid());
        // This starts empty, so when the plan has no stored appraisees every submitted one counts
        // as new below.
        List<String> oldTenantIdList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(oldAppraisees)) {
            oldTenantIdList = oldAppraisees.stream().map(DealerAppraisee::getTenantId).collect(Collectors.toList());
            // 需要删除的被评分对象
            List<String> removeTenantIdList = new ArrayList<>();
            List<Long> removeSidList = new ArrayList<>();
            for (DealerAppraisee oldAppraisee : oldAppraisees) {
                boolean exist = false;
                // When stored appraisees exist, vo.getAppraisees() must be non-null. Removal
                // matches on tenant sid, while the insert step below matches on tenant id.
                for (DealerAppraiseeVO appraisee : vo.getAppraisees()) {
                    if (Objects.equals(oldAppraisee.getTenantSid(), appraisee.getTenantSid())) {
                        exist = true;
                        break;
                    }
                }
                // Example: stored tenants A and B, submitted B and C; A has no match, so its id
                // and sid are queued for removal.
                if (!exist) {
                    removeTenantIdList.add(oldAppraisee.getTenantId());
                    removeSidList.add(oldAppraisee.getSid());
                }
            }
            if (!CollectionUtils.isEmpty(removeSidList)) {
                // The appraisee rows are deleted by sid, and this plan's records for the same
                // tenant ids are deleted too. The removed ids are then taken out of
                // oldTenantIdList so that the insert step treats only the kept tenants as
                // existing.
                dealerAppraiseeMapper.deleteBySidIn(removeSidList);
                dealerAppraisalRecordRepository.deleteByTenantIdInAndPlanSid(removeTenantIdList, vo.getSid());
                oldTenantIdList.removeAll(removeTenantIdList);
            }
        }
        // An empty submission ends here after the step above has removed every stored appraisee
        // and its records.
        if (CollectionUtils.isEmpty(vo.getAppraisees())) {
            return;
        }
        // 需要新增的被评分对象
        List<DealerAppraisee> dealerAppraisees = new ArrayList<>();
        for (DealerAppraiseeVO appraisee : vo.getAppraisees()) {
            // Continuing the example, B is already stored and is skipped, so only C is built and
            // saved.
            if (oldTenantIdList.contains(appraisee.getTenantId())) {
                continue;
            }
            DealerAppraisee temp = new DealerAppraisee();
            temp.setAppraisalPlanSid(vo.getSid());
            temp.setTenantSid(appraisee.getTenantSid());
            temp.setTenantId(appraisee.getTenantId());
            temp.setTenantName(appraisee.getTenantName());
            dealerAppraisees.add(temp);
        }

        dealerAppraiseeRepository.saveAll(dealerAppraisees);
        // 已生成评分记录的评分方案，需生成新增被评分对象的评分记录
        DealerAppraisalPlan dealerAppraisalPlan = dealerAppraisalPlanRepository.findBySid(vo.getSid());
        if (!Objects.isNull(dealerAppraisalPlan)
                && dealerAppraisalPlan.getStatus() == AppraisalPlanStatusEnum.ACTIVE.getValue()) {
            dealerAppraisalRecordService.generateRecord(dealerAppraisees, vo.getSid());
        }
    }

    @Override
    @Transactional
    public void updateStatus(Long sid, Integer status, String closeReason) {
        DealerAppraisalPlan dealerAppraisalPlan = dealerAppraisalPlanRepository.findBySid(sid);
        if (Objects.isNull(dealerAppraisalPlan)) {
            throw new BusinessException(I18nError.GMC_GOODS_DATA_NOT_EXISTED);
        }
        dealerAppraisalPlan.setStatus(status);
        // A close reason is stored only when the plan is closed; any other status leaves the
        // previous reason in place.
        if (status == AppraisalPlanStatusEnum.CLOSE.getValue()) {
            dealerAppraisalPlan.setCloseReason(closeReason);
        }
        EntityUtils.setModifyFields(dealerAppraisalPlan);
        dealerAppraisalPlanRepository.save(dealerAppraisalPlan);
        // The status is saved first, and then activation generates records for the whole plan
        // through generateRecord(sid), inside the same transaction.
        if (status == AppraisalPlanStatusEnum.ACTIVE.getValue()) {
            dealerAppraisalRecordService.generateRecord(sid);
        }
    }

    @Override
    @Transactional
    public void delete(Long sid) {
        // The plan, its items, appraisees, records and record details are all deleted by plan sid
        // with no existence check first. Because they share one transaction, a runtime exception
        // in any delete rolls back the others.
        dealerAppraisalPlanRepository.deleteBySid(sid);
        dealerAppraisalItemMapper.deleteByPlanSid(sid);
        dealerAppraiseeMapper.deleteByAppraisalPlanSid(sid);
        dealerAppraisalRecordRepository.deleteByPlanSid(sid);
        dealerAppraisalRecordDetailRepository.deleteByPlanSid(sid);
    }

}
