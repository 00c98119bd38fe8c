/*
 * Exposes REST endpoints for RFID card records of users in a tenant, plus Excel export and import
 * of those records. Most write endpoints overwrite the tenant fields of the request body with
 * values from the authenticated user attribute, hand the body to CardInfoCrudService, and echo the
 * same body object back wrapped in StdData. The two query endpoints first load the caller's roles
 * and proceed only for the superadmin role id. Export reads the tenant from UserUtils, and import
 * passes a file id straight to the Excel service.
 */
package com.drarenor.dap.middleware.iam.api;

import com.drarenor.dap.middleware.auth.AuthoredUser;
import com.drarenor.dap.middleware.domain.StdData;
import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.permission.PermissionUserRole;
import com.drarenor.dap.middleware.iam.domain.tenant.ImportExcelResultVO;
import com.drarenor.dap.middleware.iam.domain.tenant.UserInTenantDTO;
import com.drarenor.dap.middleware.iam.domain.tenant.UserInTenantVO;
import com.drarenor.dap.middleware.iam.mapper.PermissionMapper;
import com.drarenor.dap.middleware.iam.mapper.UserInTenantMapper;
import com.drarenor.dap.middleware.iam.service.card.CardInfoCrudService;
import com.drarenor.dap.middleware.iam.support.excel.IExcelService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEocService;
import com.drarenor.dap.middleware.iam.support.remote.domain.EmpInfoVO;
import com.drarenor.dap.middleware.util.UserUtils;
import com.github.pagehelper.PageSerializable;
import com.github.pagehelper.page.PageMethod;

import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/iam/v2/card")
public class CardController {

    private static final Logger logger = LoggerFactory.getLogger(CardController.class);

    @Autowired
    private UserInTenantMapper userInTenantMapper;

    @Autowired
    private PermissionMapper permissionMapper;

    @Autowired
    private RemoteEocService remoteEocService;

    @Autowired
    private CardInfoCrudService cardInfoCrudService;

    @Autowired
    private IExcelService excelService;

    /**
     * Creates a card: the card id is a fresh random UUID and the type is fixed to rfid, whatever
     * the body holds, so the echoed body is how the client learns the new id.
     */
    @PostMapping("/add")
    public StdData<?> addCard(@RequestBody UserInTenantVO body, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser){
        body.setCardId(UUID.randomUUID().toString());
        body.setCardType("rfid");
        body.setTenantSid(authoredUser.getTenantSid());
        body.setTenantId(authoredUser.getTenantId());
        body.setTenantName(authoredUser.getTenantName());
        cardInfoCrudService.bind(body);
        return StdData.ok(body);
    }

    /**
     * Only tenantId is filled in before unbinding; tenantSid and tenantName stay as the client
     * sent them.
     */
    @PostMapping("/del")
    public StdData<?> delCard(@RequestBody UserInTenantVO body, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser){
        body.setCardType("rfid");
        body.setTenantId(authoredUser.getTenantId());
        cardInfoCrudService.unbind(body);
        return StdData.ok(body);
    }

    /**
     * Same tenant filling as addCard, but the card id comes from the body and the service's
     * bindForce is called instead of bind.
     */
    @PostMapping("/mod")
    public StdData<?> modCard(@RequestBody UserInTenantVO body, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser){
        body.setCardType("rfid");
        body.setTenantSid(authoredUser.getTenantSid());
        body.setTenantId(authoredUser.getTenantId());
        body.setTenantName(authoredUser.getTenantName());
        cardInfoCrudService.bindForce(body);
        return StdData.ok(body);
    }

    /**
     * Role check: any role whose id equals superadmin passes; an empty role list throws
     * PERMISSION_DENIED. Paging values go to the mapper as plain arguments, without
     * PageMethod.startPage.
     */
    @PostMapping("/find")
    public StdData<?> findCard(@RequestBody UserInTenantDTO body,@RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser){
        List<PermissionUserRole> roles = permissionMapper.findUserRoles(authoredUser.getTenantSid(), authoredUser.getSid());
        boolean admin = roles.stream().anyMatch(o -> "superadmin".equals(o.getId()));
        if (!admin){
            throw new BusinessException(I18nError.PERMISSION_DENIED);
        }
        List<UserInTenantVO> userInTenantInfos = userInTenantMapper.getUserInTenantInfo(body.getPageNum(), body.getPageSize(), authoredUser.getTenantSid(), body.getUserId(), body.getCardId());
        // PageSerializable takes its total from a PageHelper Page; for a plain list the total is
        // the list size.
        PageSerializable<UserInTenantVO> pageInfo = new PageSerializable<>(userInTenantInfos);
        return StdData.ok(pageInfo);
    }

    @PostMapping("/bind/find")
    public StdData<?> findCardWithBind(@RequestBody UserInTenantDTO body){
        // Tenant and user come from UserUtils here, not from the request attribute used by the
        // other endpoints.
        List<PermissionUserRole> roles = permissionMapper.findUserRoles(UserUtils.getTenantSid(), UserUtils.getUserSid());
        boolean admin = roles.stream().anyMatch(o -> "superadmin".equals(o.getId()));
        if (!admin){
            throw new BusinessException(I18nError.PERMISSION_DENIED);
        }
        // Replaces any client tenantSid, so the query is filtered to the caller's tenant.
        body.setTenantSid(UserUtils.getTenantSid());
        // PageHelper pages the next query run on this thread, so this call must sit right before
        // the mapper call; pageNum 2 with pageSize 10 returns rows 11 to 20.
        PageMethod.startPage(body.getPageNum(), body.getPageSize());
        List<UserInTenantVO> userInTenantInfos = userInTenantMapper.getUserInTenantInfoWithCard(body);
        PageSerializable<UserInTenantVO> pageInfo = new PageSerializable<>(userInTenantInfos);
        return StdData.ok(pageInfo);
    }

    /**
     * Unlike addCard, the card id and card type are taken from the body as sent.
     */
    @PostMapping("/bind")
    public StdData<?> bindCard(@RequestBody UserInTenantVO body, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser){
        body.setTenantSid(authoredUser.getTenantSid());
        body.setTenantId(authoredUser.getTenantId());
        body.setTenantName(authoredUser.getTenantName());
        cardInfoCrudService.bind(body);
        return StdData.ok(body);
    }

    @PostMapping("/unbind")
    public StdData<?> unbindCard(@RequestBody UserInTenantVO body, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser){
        body.setTenantId(authoredUser.getTenantId());
        cardInfoCrudService.unbind(body);
        return StdData.ok(body);
    }

    /**
     * Unbinds one at a time in list order; if one call throws, the loop stops and earlier unbinds
     * are not undone here.
     */
    @PostMapping("/unbind/batch")
    public StdData<?> batchUnbindCard(@RequestBody List<UserInTenantVO> body, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser){
        for (UserInTenantVO vo : body) {
            vo.setTenantId(authoredUser.getTenantId());
            cardInfoCrudService.unbind(vo);
        }
        return StdData.ok(body);
    }

    /**
     * The service's info call gets the body with tenantId set; whatever it returns is ignored and
     * the body itself is sent back.
     */
    @PostMapping("/info")
    public StdData<?> getCardInfo(@RequestBody UserInTenantVO body, @RequestAttribute("digi-middleware-auth-user-data") AuthoredUser authoredUser){
        body.setTenantId(authoredUser.getTenantId());
        cardInfoCrudService.info(body);
        // A failed employee lookup is logged and swallowed, so the card info is still returned
        // with eocId and eocName left unset.
        try {
            EmpInfoVO empInfo = remoteEocService.getEmpByUserId(body.getUserId(), true);
            body.setEocId(empInfo.getId());
            body.setEocName(empInfo.getName());
        }catch (Exception e){
            logger.error(String.format("用户%s获取员工信息", body.getUserId()), e);
        }
        return StdData.ok(body);
    }

    @GetMapping("/export")
    public StdData<?> exportCard(){
        // A new VO with only tenantSid set serves as the export filter, so the export covers the
        // caller's whole tenant.
        UserInTenantVO body = new UserInTenantVO();
        body.setTenantSid(UserUtils.getTenantSid());
        return StdData.ok(excelService.exportCard(body));
    }

    /**
     * Returns a bare ResponseEntity with the import result rather than a StdData wrapper.
     */
    @PostMapping("/import/{fileId}")
    public ResponseEntity<ImportExcelResultVO> importUserMapping(@PathVariable String fileId) {
        return ResponseEntity.ok(excelService.importCard(fileId));
    }
}
