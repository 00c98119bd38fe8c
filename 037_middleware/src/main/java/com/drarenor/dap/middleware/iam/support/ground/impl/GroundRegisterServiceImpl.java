/*
 * Applies a purchased license to a tenant by walking each goods entry in the license DTO. For the
 * "app" and "apiquota" categories it builds an app definition from the entry's purchaseModuleName
 * JSON, saves it through SysService, clears permission cache, links the app to the tenant and
 * records the authorization with CacService. For "device" it sends one registration record to
 * OmcService. For every entry, whatever its category, it then attempts DMC user, bucket and
 * directory setup and message template creation. DMC and per-template failures are logged and
 * swallowed, while failures in the app or device steps propagate and leave later entries
 * unprocessed.
 */
package com.drarenor.dap.middleware.iam.support.ground.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.api.GroundController;
import com.drarenor.dap.middleware.iam.domain.app.ActionVO;
import com.drarenor.dap.middleware.iam.domain.app.ModuleVO;
import com.drarenor.dap.middleware.iam.domain.app.SysCascadeVO;
import com.drarenor.dap.middleware.iam.domain.app.SysVO;
import com.drarenor.dap.middleware.iam.domain.authorization.AuthCategory;
import com.drarenor.dap.middleware.iam.domain.ground.dto.RegisterDmcDirectoryDTO;
import com.drarenor.dap.middleware.iam.domain.ground.dto.RegisterGoodsInfoDTO;
import com.drarenor.dap.middleware.iam.domain.ground.dto.RegisterLicenseDTO;
import com.drarenor.dap.middleware.iam.domain.ground.dto.RegisterMessageTemplateDTO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.service.sys.SysService;
import com.drarenor.dap.middleware.iam.service.tenant.PurchaseApplicationService;
import com.drarenor.dap.middleware.iam.support.clean.RefreshCacheService;
import com.drarenor.dap.middleware.iam.support.ground.GroundRegisterService;
import com.drarenor.dap.middleware.iam.support.remote.CacService;
import com.drarenor.dap.middleware.iam.support.remote.DmcService;
import com.drarenor.dap.middleware.iam.support.remote.OmcService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEMCService;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationApiVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationModuleVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.CacAuth;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.CustomAttributes;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.Goods;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.SellingStrategyVO;
import com.drarenor.dap.middleware.iam.support.remote.domain.ground.PurchaseRegisterDMCBucketDTO;
import com.drarenor.dap.middleware.iam.support.remote.domain.ground.PurchaseRegisterDMCUserDTO;
import com.drarenor.dap.middleware.iam.support.remote.domain.ground.PurchaseRegisterDmcDirectoryDTO;
import com.drarenor.dap.middleware.iam.support.remote.domain.ground.PurchaseRegisterInfoDTO;
import com.drarenor.dap.middleware.util.DateUtils;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.util.SnowFlake;
import com.drarenor.dap.middleware.util.UserUtils;
import com.drarenor.dmc.sdk.entity.FileInfo;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class GroundRegisterServiceImpl implements GroundRegisterService {

    private static final Logger logger = LoggerFactory.getLogger(GroundController.class);

    @Autowired
    private PurchaseApplicationService purchaseApplicationService;
    @Autowired
    private OmcService omcService;
    @Autowired
    private DmcService dmcService;
    @Autowired
    private CacService cacService;
    @Autowired
    private SysService sysService;
    @Autowired
    private RefreshCacheService refreshCacheService;
    @Autowired
    private RemoteEMCService remoteEMCService;


    /**
     * Entries are handled one at a time in list order. getCategoryId() must be non-null, since
     * equals is called on it. A category other than app, apiquota or device only gets the DMC and
     * template steps.
     */
    @Override
    public void registerAuth(RegisterLicenseDTO registerLicenseDTO, Tenant tenant) {
        registerLicenseDTO.getPurchaseGoodInfo().forEach(purchaseGoodInfo -> {
            logger.info("出货信息:{}", JsonUtils.objToJson(purchaseGoodInfo));
            // app 开通，更新订阅关系
            if (purchaseGoodInfo.getCategoryId().equals("app")
                    || purchaseGoodInfo.getCategoryId().equals("apiquota")) {
                // Returns null only for a null entry. Any parse problem arrives here as a
                // BusinessException and ends the whole registration.
                SysCascadeVO sysCascadeVO = buildSysCascadeVO(purchaseGoodInfo);
                logger.info("同步应用信息参数:{}", JsonUtils.objToJson(sysCascadeVO));
                // 添加应用信息
                sysService.addSysCascade(sysCascadeVO, true, 0L);
                // 缓存清理
                SysVO app = sysCascadeVO.getApp();
                // Runs after addSysCascade, using the sid and id of the app just built, so cached
                // permissions for that app are rebuilt from the saved data.
                refreshCacheService.deletePermissionBySys(app.getSid(), app.getId(), 0L);

                // 同步应用租户关系
                List<SysVO> sysVOS = new ArrayList<>();
                // Only the id is filled in, taken from productId. The tenant is therefore linked
                // to the app whose id equals the product id.
                SysVO sysVO = new SysVO();
                sysVO.setId(purchaseGoodInfo.getProductId());
                sysVOS.add(sysVO);

                logger.info("同步应用租户关系信息参数:{}", JsonUtils.objToJson(sysVOS));
                // The acting user comes from UserUtils for the current request, not from the
                // license.
                purchaseApplicationService.purchaseApplicationList(tenant.getId(), UserUtils.getUserId(), sysVOS, false);
                // 记录授权信息
                CacAuth cacAuth = buildCacAuth(purchaseGoodInfo, tenant);
                logger.info("注册应用授权信息参数:{}", JsonUtils.objToJson(cacAuth));
                // Sends the CacAuth built from this entry, which holds exactly one Goods with its
                // selling strategy.
                cacService.purchaseOrUpdateApp(cacAuth);
            } else if (purchaseGoodInfo.getCategoryId().equals("device")) {
                // 开通设备
                List<PurchaseRegisterInfoDTO> purchaseRegisterInfoDTOList = Collections.singletonList(buildPurchaseRegisterInfoDTO(tenant, registerLicenseDTO, purchaseGoodInfo));
                logger.info("开通设备数据参数:{}", JsonUtils.objToJson(purchaseRegisterInfoDTOList));
                // The service takes a list, so the single record is wrapped in a one-element list.
                omcService.registerDevice(purchaseRegisterInfoDTOList);
            }

            // 初始化dmc参数
            createDirectory(purchaseGoodInfo);

            // 初始化模版
            createMessageTemplate(purchaseGoodInfo.getMessageVOS());
        });

    }

    /**
     * Setup order matters: the user is created first because the bucket's owner is that user, and
     * the bucket must exist before directories are created in it. Without user and password
     * nothing is created. Without a bucket name, only the user step runs. The catch-all means a
     * failure at any step skips the remaining steps for this entry but does not stop registerAuth.
     */
    private void createDirectory(RegisterGoodsInfoDTO purchaseGoodInfo) {
        try {
            if (StringUtils.hasLength(purchaseGoodInfo.getDmcUser())
                    && StringUtils.hasLength(purchaseGoodInfo.getDmcPassword())) {
                dmcService.createUser(buildPurchaseRegisterDMCUserDTO(purchaseGoodInfo));

                if (StringUtils.hasLength(purchaseGoodInfo.getDmcBucket())) {
                    dmcService.createBucket(buildPurchaseRegisterDMCBucketDTO(purchaseGoodInfo));

                    if (!CollectionUtils.isEmpty(purchaseGoodInfo.getDirectories())) {
                        // Directories are created in list order, each inside the entry's bucket,
                        // with the caller-supplied ids and parentIds passed through unchanged.
                        purchaseGoodInfo.getDirectories().forEach(directory -> dmcService.createDirectory(purchaseGoodInfo.getDmcBucket(), buildPurchaseRegisterDmcDirectoryDTO(directory)));

                    }

                }
            }
        } catch (Exception e) {
            logger.error("dmc初始化失败", e);
        }
    }

    /**
     * A null or empty list sends nothing. Otherwise the whole list goes to the remote service,
     * including templates whose file content was missing or failed to decode; those keep whatever
     * templateUrl they arrived with.
     */
    private void createMessageTemplate(List<RegisterMessageTemplateDTO> messages) {
        // 初始化模版
        if (!CollectionUtils.isEmpty(messages)) {
            for (RegisterMessageTemplateDTO m : messages) {
                // Templates without file content are skipped for upload, but they stay in the
                // list.
                if (m.getFileInfo() == null || ObjectUtils.isEmpty(m.getFileInfo().getFileContent())) {
                    logger.error("消息模版文件信息为空，不能初始化:{}", JsonUtils.objToJson(m));
                    continue;
                }
                try {
                    // The content may use the URL-safe Base64 alphabet. Mapping '-' to '+' and '_'
                    // to '/' turns it into the standard alphabet the basic decoder accepts, so
                    // "ab-_" becomes "ab+/". Invalid input throws IllegalArgumentException, which
                    // is caught below.
                    byte[] fileBytes = Base64.getDecoder().decode(m.getFileInfo().getFileContent().replace('-', '+').replace('_', '/'));
                    FileInfo fileInfo = new FileInfo();
                    fileInfo.setFileName(m.getFileInfo().getFileName());
                    // The extension is always html, regardless of the supplied file name.
                    fileInfo.setExtension("html");
                    // Uploads the decoded bytes and stores the returned share URL on the template,
                    // so the remote call below receives a URL instead of raw content.
                    String shareUrl = dmcService.getShareFileId(fileBytes, fileInfo);
                    m.setTemplateUrl(shareUrl);
                } catch (Exception exception) {
                    logger.error("消息模版解析内容失败，不能初始化:{}", JsonUtils.objToJson(m));
                }
            }

            // 调用接口
            remoteEMCService.createMessageTemplate(messages);
        }

    }

    /**
     * 记录授权信息
     *
     * @param registerGoodsInfoDTO 产品信息
     * @param tenant               租户
     * @return 记录授权参数
     */
    private CacAuth buildCacAuth(RegisterGoodsInfoDTO registerGoodsInfoDTO, Tenant tenant) {
        // Builds an authorization that always contains exactly one Goods. Tenant sid, id and name
        // come from the Tenant entity, while the product fields come from the goods entry.
        CacAuth cacAuth = new CacAuth();
        cacAuth.setTenantSid(tenant.getSid());
        cacAuth.setTenantId(tenant.getId());
        cacAuth.setTenantName(tenant.getName());

        List<Goods> authorizations = new ArrayList<>();
        Goods goods = new Goods();
        // 预置字段
        goods.setId(SnowFlake.getInstance().newId());
        // Code and itemId are both the product id.
        goods.setCode(registerGoodsInfoDTO.getProductId());
        goods.setItemId(registerGoodsInfoDTO.getProductId());
        goods.setDisplayName(registerGoodsInfoDTO.getProductName());
        goods.setPaymentType(Integer.valueOf(registerGoodsInfoDTO.getPaymentType()));
        goods.setVersion("1.0.0.0");
        goods.setMultiLogin(false);
        goods.setDealer(false);
        goods.setGround(false);
        goods.setOverlayTenancyPeriod(false);
        goods.setOrderSource(AuthCategory.BossManualAuthorization.name());
        // 开通提供字段
        goods.setCategoryId(registerGoodsInfoDTO.getCategoryId());
        goods.setCloud(registerGoodsInfoDTO.getCloud());
        goods.setCustomUnit(registerGoodsInfoDTO.getCustomUnit());
        // purchaseUserCount must be non-null on this path, because longValue() on null throws
        // NullPointerException. The same count fills totalCount, totalUsage and remainingUsage, so
        // a new authorization starts fully unused.
        goods.setTotalCount(registerGoodsInfoDTO.getPurchaseUserCount().longValue());
        goods.setOrderNumber(1);
        goods.setTotalUsage(registerGoodsInfoDTO.getPurchaseUserCount().longValue());
        goods.setRemainingUsage(registerGoodsInfoDTO.getPurchaseUserCount());
        goods.setCategory(3);

        // With no expiry supplied, a fixed far-future date is used instead.
        if (Objects.nonNull(registerGoodsInfoDTO.getExpiredTime()))
            goods.setExpiredTime(registerGoodsInfoDTO.getExpiredTime());
        else
            goods.setExpiredTime(DateUtils.parseLocalTime("9999-12-31 00:00:00"));

        SellingStrategyVO sellingStrategyVO = new SellingStrategyVO();

        // 如果有携带销售策略sid，get过来，否则使用itemid
        if (Objects.nonNull(registerGoodsInfoDTO.getStrategySid())) {
            sellingStrategyVO.setId(registerGoodsInfoDTO.getStrategySid());
            sellingStrategyVO.setCode(registerGoodsInfoDTO.getStrategyCode());
            sellingStrategyVO.setName(registerGoodsInfoDTO.getStrategyName());
        } else {
            sellingStrategyVO.setId(SnowFlake.getInstance().newId());
            sellingStrategyVO.setCode(registerGoodsInfoDTO.getProductId());
            sellingStrategyVO.setGoodsCode(registerGoodsInfoDTO.getProductId());
            sellingStrategyVO.setName(registerGoodsInfoDTO.getProductName());
            sellingStrategyVO.setDescription(registerGoodsInfoDTO.getProductName());
        }
        if (Objects.nonNull(registerGoodsInfoDTO.getPurchaseUserCount())) {
            sellingStrategyVO.setUsersNumber((long) registerGoodsInfoDTO.getPurchaseUserCount());
        }

        List<AuthorizationModuleVO> enabledModules = new ArrayList<>();
        // purchaseModule must be non-null. Only modules whose enable flag is Boolean.TRUE are
        // kept; a null flag counts as disabled.
        registerGoodsInfoDTO.getPurchaseModule().forEach(module -> {
            if (Objects.nonNull(module.getEnable()) && module.getEnable()) {
                AuthorizationModuleVO enabledModule = new AuthorizationModuleVO();
                enabledModule.setId(module.getId());
                enabledModule.setName(module.getName());
                enabledModule.setActions(module.getActions());

                if (!CollectionUtils.isEmpty(module.getApis())) {
                    List<AuthorizationApiVO> apis = new ArrayList<>();
                    // Each API entry is turned into an AuthorizationApiVO by its own generate()
                    // method. Modules with no APIs keep apis unset, not an empty list.
                    module.getApis().forEach(a -> apis.add(a.generate()));
                    enabledModule.setApis(apis);
                }


                enabledModules.add(enabledModule);
            }
        });
        sellingStrategyVO.setEnabledModules(enabledModules);

        // 用户自定义属性赋值
        List<CustomAttributes> customAttributes = new ArrayList<>();
        // A purchase detail becomes a custom attribute only when its moduleId matches an enabled
        // module's id. For example, with details for modules A and B where only A is enabled, only
        // A's detail is kept. The inner loop adds one copy per matching module, so repeated module
        // ids give repeated attributes.
        if (!CollectionUtils.isEmpty(registerGoodsInfoDTO.getPurchaseDetail())) {
            registerGoodsInfoDTO.getPurchaseDetail().forEach(purchaseDetail -> {

                for (AuthorizationModuleVO authorizationModule : enabledModules) {
                    if (Objects.equals(authorizationModule.getId(), purchaseDetail.getModuleId())) {
                        CustomAttributes customAttribute = new CustomAttributes();
                        customAttribute.setId(purchaseDetail.getId());
                        customAttribute.setName(purchaseDetail.getName());
                        customAttribute.setModuleId(purchaseDetail.getModuleId());
                        customAttribute.setValue(purchaseDetail.getValue());
                        customAttributes.add(customAttribute);
                    }
                }
            });
        }
        sellingStrategyVO.setCustomAttributes(customAttributes);
        goods.setSellingStrategy(sellingStrategyVO);

        authorizations.add(goods);

        cacAuth.setAuthorizations(authorizations);
        return cacAuth;
    }

    /**
     * 构建dmc directory
     *
     * @param registerDmcDirectoryDTO 文件目录
     * @return dmc目录参数
     */

    private PurchaseRegisterDmcDirectoryDTO buildPurchaseRegisterDmcDirectoryDTO(RegisterDmcDirectoryDTO registerDmcDirectoryDTO) {
        // A straight field copy. The parent/child structure is whatever the caller's ids and
        // parentIds describe.
        PurchaseRegisterDmcDirectoryDTO dto = new PurchaseRegisterDmcDirectoryDTO();
        dto.setId(registerDmcDirectoryDTO.getId());
        dto.setName(registerDmcDirectoryDTO.getName());
        dto.setParentId(registerDmcDirectoryDTO.getParentId());
        dto.setRemark(registerDmcDirectoryDTO.getRemark());

        return dto;
    }

    /**
     * 构建dmc bucket
     *
     * @param registerGoodsInfoDTO dmc初始化
     * @return dmc bucket参数
     */

    private PurchaseRegisterDMCBucketDTO buildPurchaseRegisterDMCBucketDTO(RegisterGoodsInfoDTO registerGoodsInfoDTO) {
        // The owner is the DMC user name, tying the bucket to the user created just before it.
        PurchaseRegisterDMCBucketDTO dto = new PurchaseRegisterDMCBucketDTO();
        dto.setOwner(registerGoodsInfoDTO.getDmcUser());
        dto.setName(registerGoodsInfoDTO.getDmcBucket());
        return dto;
    }

    /**
     * 构建dmc用户注册参数
     *
     * @param registerGoodsInfoDTO dmc用户信息
     * @return dmc用户注册参数，信息不全时为null
     */

    private PurchaseRegisterDMCUserDTO buildPurchaseRegisterDMCUserDTO(RegisterGoodsInfoDTO registerGoodsInfoDTO) {
        // Returns null unless user, password and bucket are all non-empty. The password value is
        // passed as pwdHash exactly as received, with no hashing done here.
        if (StringUtils.hasLength(registerGoodsInfoDTO.getDmcUser())
                && StringUtils.hasLength(registerGoodsInfoDTO.getDmcPassword())
                && StringUtils.hasLength(registerGoodsInfoDTO.getDmcBucket())) {
            PurchaseRegisterDMCUserDTO dto = new PurchaseRegisterDMCUserDTO();
            dto.setPwdHash(registerGoodsInfoDTO.getDmcPassword());
            dto.setName(registerGoodsInfoDTO.getDmcUser());
            return dto;
        }
        return null;
    }

    /**
     * 构建设备注册参数
     *
     * @param tenant                租户
     * @param registerLicenseDTO    license信息
     * @param registerGoodsInfoDTO  出货信息
     * @return 设备注册信息
     */
    private PurchaseRegisterInfoDTO buildPurchaseRegisterInfoDTO(Tenant tenant,
                                                                 RegisterLicenseDTO registerLicenseDTO,
                                                                 RegisterGoodsInfoDTO registerGoodsInfoDTO) {
        // Tenant sid and id come from the Tenant entity, but tenantName and customerId come from
        // the license's customer fields. This differs from buildCacAuth, which takes the name from
        // the Tenant.
        PurchaseRegisterInfoDTO p = new PurchaseRegisterInfoDTO();
        p.setTenantSid(tenant.getSid());
        p.setTenantId(tenant.getId());
        p.setCustomerId(registerLicenseDTO.getCustomerSerial());
        p.setTenantName(registerLicenseDTO.getCustomerName());
        p.setPurchaseId(String.valueOf(registerLicenseDTO.getPurchaseId()));
        p.setPurchaseUserCount(registerGoodsInfoDTO.getPurchaseUserCount());
        p.setPurchaseDetail(registerGoodsInfoDTO.getPurchaseDetail());
        p.setProductId(registerGoodsInfoDTO.getProductId());
        p.setProductName(registerGoodsInfoDTO.getProductName());
        p.setExpiredTime(registerGoodsInfoDTO.getExpiredTime());
        p.setPurchaseModuleName(registerGoodsInfoDTO.getPurchaseModuleName());
        p.setPlatformInfos(registerGoodsInfoDTO.getPlatformInfos());
        p.setPaymentType(registerGoodsInfoDTO.getPaymentType());
        p.setCustomUnit(registerGoodsInfoDTO.getCustomUnit());
        p.setCategoryId(registerGoodsInfoDTO.getCategoryId());
        p.setCloud(registerGoodsInfoDTO.getCloud());

        return p;
    }

    /**
     * 构建同步应用信息
     *
     * @param dto 注册产品信息
     * @return 同步应用信息
     */
    private SysCascadeVO buildSysCascadeVO(RegisterGoodsInfoDTO dto) {
        // Reads purchaseModuleName as a map with the keys appToken, app, modules and actions. Each
        // part is written back to JSON text and parsed into typed objects, which turns the generic
        // maps into SysVO, ModuleVO and ActionVO.
        try {
            if (dto == null) {
                return null;
            }

            // A null purchaseModuleName converts to null, so the getOrDefault calls below throw
            // and the error is wrapped as a BusinessException.
            Map<String, Object> purchaseModuleNameMap = JsonUtils.createObjectMapper().convertValue(dto.getPurchaseModuleName(), Map.class);

            // A missing appToken becomes an empty string. A non-string value throws
            // ClassCastException, which is wrapped below.
            String appToken = (String) purchaseModuleNameMap.getOrDefault("appToken", "");
            // A missing app becomes an empty JSON object, so SysVO is built with only the fields
            // set just after.
            String app = JsonUtils.createObjectMapper().writeValueAsString(purchaseModuleNameMap.getOrDefault("app", new HashMap<>()));
            String modules = JsonUtils.createObjectMapper().writeValueAsString(purchaseModuleNameMap.getOrDefault("modules", "[]"));
            String actions = JsonUtils.createObjectMapper().writeValueAsString(purchaseModuleNameMap.getOrDefault("actions", "[]"));
            SysCascadeVO vo = new SysCascadeVO();
            vo.setAppToken(appToken);
            SysVO sysVO = JsonUtils.jsonToObj(app, SysVO.class);
            // The token is set on both the cascade object and its app, and display flags and the
            // action filter URL are copied from the entry on top of the parsed app.
            sysVO.setAppToken(appToken);
            sysVO.setLinked(dto.getLinked());
            sysVO.setShowEntry(dto.getShowEntry());
            sysVO.setShowConsolePolicy(dto.getShowConsolePolicy());
            sysVO.setActionFilterUrl(dto.getActionFilterUrl());

            vo.setApp(sysVO);

            List<ModuleVO> moduleList = JsonUtils.jsonToObj(modules, new TypeReference<List<ModuleVO>>() {
            });
            vo.setModules(moduleList);

            List<ActionVO> actionList = JsonUtils.jsonToObj(actions, new TypeReference<List<ActionVO>>() {
            });
            vo.setActions(actionList);

            return vo;
        } catch (Exception e) {
            // Every failure, including JSON errors and casts, becomes a BusinessException. It
            // propagates out of registerAuth and stops processing of the remaining goods entries.
            throw new BusinessException(e);
        }
    }
}
