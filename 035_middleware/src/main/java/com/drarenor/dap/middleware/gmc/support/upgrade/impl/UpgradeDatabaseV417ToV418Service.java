/*
 * Copies products and teams into the common-parameter store as a one-off data upgrade reported as
 * version 4.18.0.0. update reads the ids already stored once, then runs the product step and the
 * team step in that order, and passes both the same id list so existing rows are skipped. Products
 * get the GOODS type with the product code as id, and teams come from the IAM service and get the
 * TEAM type. Both steps run inside the one transaction opened on update, so a failure in either
 * rolls back both.
 */
package com.drarenor.dap.middleware.gmc.support.upgrade.impl;

import com.drarenor.dap.middleware.gmc.constant.enums.CommonParamTypeEnum;
import com.drarenor.dap.middleware.gmc.entity.CommonParam;
import com.drarenor.dap.middleware.gmc.entity.Product;
import com.drarenor.dap.middleware.gmc.repository.CommonParamRepository;
import com.drarenor.dap.middleware.gmc.repository.ProductRepository;
import com.drarenor.dap.middleware.gmc.support.remote.IamService;
import com.drarenor.dap.middleware.service.impl.AbstractUpdateDatabaseService;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 商品中心4.18数据
 */
@Order(41800)
@Service
public class UpgradeDatabaseV417ToV418Service extends AbstractUpdateDatabaseService {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeDatabaseV417ToV418Service.class);

    @Autowired
    private ProductRepository productRepository;

    @Autowired
    private CommonParamRepository commonParamRepository;

    @Autowired
    private IamService iamService;

    @Override
    public String version() {
        return "4.18.0.0";
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void update() {
        // 商品数据转公共参数
        List<CommonParam> allCommonParams = this.commonParamRepository.findAll();
        // Starts empty, so that when no parameters are stored every product and team is treated as
        // new.
        List<String> allCommonParamIds = new ArrayList<>();
        if(!CollectionUtils.isEmpty(allCommonParams)){
            allCommonParamIds.addAll(
                    allCommonParams.stream().map(CommonParam::getId).collect(Collectors.toList())
            );
        }
        // The id list is read once here and is not refreshed between the two steps.
        this.updateCommonParam4product(allCommonParamIds);
        // 团队数据转公共参数
        this.updateCommonParam4Team(allCommonParamIds);

    }

    // 商品数据升级
    public void updateCommonParam4product(List<String> allCommonParams){
        logger.info("4.18公共参数商品数据升级开始: {}", LocalDateTime.now());
        try {
            List<Product> products = this.productRepository.findAllByOrderByProductCode();
            List<CommonParam> commonParamList = new ArrayList<>();
            if(!CollectionUtils.isEmpty(products)){
                for(Product product : products){
                    // A product whose code already exists as a parameter id is skipped, so the
                    // upgrade can run again without inserting duplicates.
                    if(allCommonParams.contains(product.getProductCode())){
                        continue;
                    }
                    CommonParam commonParam = new CommonParam();
                    // Same-named properties are copied first, and id and name are set afterwards
                    // so the copy cannot overwrite them; for example productCode P01 and
                    // productName Box give a parameter with id P01 and name Box.
                    BeanUtils.copyProperties(product,commonParam);
                    commonParam.setId(product.getProductCode());
                    commonParam.setName(product.getProductName());
                    commonParam.setType(CommonParamTypeEnum.GOODS.getValue());
                    commonParamList.add(commonParam);
                }
            }
            this.commonParamRepository.saveAll(commonParamList);
            logger.info("4.18公共参数商品数据升级结束: 数量 {}, {}", commonParamList.size(),LocalDateTime.now());
        }catch (Exception e) {
            logger.error("4.18公共参数商品数据升级失败", e);
            // Rethrowing as IllegalStateException lets the rollback rule on update still fire,
            // because the caught exception would otherwise end here.
            throw new IllegalStateException("4.18公共参数商品数据升级失败", e);
        }

    }

    // 团队数据升级
    public void updateCommonParam4Team(List<String> allCommonParams){
        logger.info("4.18公共参数团队数据升级开始: {}", LocalDateTime.now());
        try{
            // The returned parameters are changed in place below and then saved as they are.
            List<CommonParam> commonParamList = this.iamService.getTeamInfo();
            List<CommonParam> teamParamList = new ArrayList<>();
            if(!CollectionUtils.isEmpty(commonParamList)){
                for(CommonParam commonParam : commonParamList){
                    // A team whose id is already stored is skipped and not saved again.
                    if(allCommonParams.contains(commonParam.getId())){
                        continue;
                    }
                    // Only the type is set here, and id, name and the other fields stay as the IAM
                    // service returned them.
                    commonParam.setType(CommonParamTypeEnum.TEAM.getValue());
                    teamParamList.add(commonParam);
                }
            }
            this.commonParamRepository.saveAll(teamParamList);
            logger.info("4.18公共参数团队数据升级结束: 数量 {}, {}", teamParamList.size(),LocalDateTime.now());
        }catch (Exception e){
            logger.error("4.18公共参数团队数据升级失败", e);
            throw new IllegalStateException("4.18公共参数团队数据升级失败", e);
        }

    }

}
