/*
 * Binds physical cards to a user's membership in a tenant (a UserInTenant relation), storing one
 * CardInfo row per card id, type and relation sid. check resolves and fills in the caller's user
 * and relation fields, and bind and bindForce run it first; info and unbind instead locate the
 * relation from the card's existing rows and the tenant id. Within bind, one card may belong to
 * several relations, but only of the same user. For cards of type "rfid", compatibleRfid also
 * writes the card id onto the UserInTenant row itself.
 */
package com.drarenor.dap.middleware.iam.service.card.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.tenant.UserInTenantVO;
import com.drarenor.dap.middleware.iam.entity.CardInfo;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.entity.UserInTenant;
import com.drarenor.dap.middleware.iam.mapper.CardMapper;
import com.drarenor.dap.middleware.iam.repository.CardInfoRepository;
import com.drarenor.dap.middleware.iam.repository.UserInTenantRepository;
import com.drarenor.dap.middleware.iam.service.card.CardInfoCrudService;
import com.drarenor.dap.middleware.iam.service.tenant.TenantCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.service.user.UserInTenantCrudService;
import com.drarenor.dap.middleware.service.impl.BaseEntityManagerService;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class CardInfoCrudServiceImpl extends BaseEntityManagerService<CardInfo> implements CardInfoCrudService {

    private Logger logger = LoggerFactory.getLogger(CardInfoCrudServiceImpl.class);

    @Autowired
    private CardMapper cardMapper;

    @Autowired
    private UserCrudService userCrudService;

    @Autowired
    private TenantCrudService tenantCrudService;

    @Autowired
    private CardInfoRepository cardInfoRepository;

    /**
     * Record writes in this class go through this injected service bean instead of calling this
     * instance directly.
     */
    @Autowired
    private CardInfoCrudService cardInfoCrudService;

    @Autowired
    private UserInTenantRepository userInTenantRepository;

    @Autowired
    private UserInTenantCrudService userInTenantCrudService;

    @Override
    protected CardInfoRepository getRepository() {
        return cardInfoRepository;
    }

    @Override
    public List<CardInfo> findByIdAndType(String id, String type) {
        return cardInfoRepository.findByIdAndType(id,type);
    }

    /**
     * Precondition: body carries userId and tenantSid. Throws ERROR_21001 when the user id is
     * unknown or the user has no relation in that tenant; on success it fills in the relation sid,
     * user sid, canonical user id and user name on body, which the bind methods then rely on.
     */
    @Override
    public void check(UserInTenantVO body) {
        User user = userCrudService.findById(body.getUserId());
        if(user==null){
            throw new BusinessException(I18nError.ERROR_21001, new Object[]{body.getUserId()});
        }

        UserInTenant userInTenant = userInTenantCrudService.findByUnionKey(body.getTenantSid(),user.getSid());
        if(userInTenant==null){
            String message = String.format("租户[%s]下没有此用户[%s]",body.getTenantId(),body.getUserId());
            throw new BusinessException(I18nError.ERROR_21001, new Object[]{body.getUserId()}, message);
        }
        body.setSid(userInTenant.getSid());
        body.setUserSid(user.getSid());
        body.setUserId(user.getId());
        body.setUserName(user.getName());
    }

    /**
     * A no-op for any other card type. Passing null as cardId clears the column on the relation,
     * which is how unbind detaches it.
     */
    private void compatibleRfid(String cardType, String cardId,long userTenantSid){
        // 兼容旧数据：rfid卡片同步写入用户租户关系的cardId
        if("rfid".equals(cardType)){
            UserInTenant userInTenant = userInTenantCrudService.findBySid(userTenantSid);
            userInTenant.setCardId(cardId);
            userInTenantRepository.save(userInTenant);
        }
    }

    /**
     * Creates a new binding row when the card is unknown or not yet tied to this relation; throws
     * IAM_CARD_BIND_CHECK_CARD when any relation already holding the card belongs to a different
     * user.
     */
    @Override
    public void bind(UserInTenantVO body){
        check(body);
        // 1、判断卡片号是否存在
        List<CardInfo> cardInfos = findByIdAndType(body.getCardId(), body.getCardType());
        // 2、不存在
        if(CollectionUtils.isEmpty(cardInfos)){
            // First binding of this card: no conflict check is needed because no relation holds it
            // yet.
            CardInfo cardInfo = new CardInfo();
            cardInfo.setId(body.getCardId());
            cardInfo.setType(body.getCardType());
            cardInfo.setUserTenantSid(body.getSid());
            cardInfoCrudService.create(cardInfo);
        } else {
            // Row, if any, that already binds this card to the caller's own relation.
            CardInfo cardInfo = cardInfos.stream().filter(c-> c.getUserTenantSid() ==body.getSid()).findFirst().orElse(null);
            // Loads every relation that currently holds the card, in one query, for the ownership
            // check below.
            List<UserInTenant> userInTenants = userInTenantRepository.findAllById(cardInfos.stream().map(c-> c.getUserTenantSid()).collect(Collectors.toList()));
            // Example: the card is bound to relation 10 of user 5; a request from user 6 fails
            // with the list [5], while a request from user 5 in another tenant passes and goes on
            // to add a row.
            if( userInTenants.stream().anyMatch(u-> u.getUserSid() != body.getUserSid()) ){
                String message = String.format("该卡片[(%s)%s]已经绑定其他租户下的用户", body.getCardType(), body.getCardId());
                throw new BusinessException(I18nError.IAM_CARD_BIND_CHECK_CARD,
                       new Object[]{JsonUtils.objToJson(userInTenants.stream().map(UserInTenant::getUserSid).distinct().collect(Collectors.toList()))}, message);
            }
            // A non-null row means this relation already holds the card; it is rewritten only when
            // a relation for the caller's tenant is among the holders.
            if(cardInfo!=null){
                // 按租户查找该卡片对应的绑定记录
                UserInTenant userInTenant = userInTenants.stream().filter(u-> u.getTenantSid()==body.getTenantSid()).findFirst().orElse(null);
                if(userInTenant!=null) {
                    // 旧绑定关系存在
                    if (body.getSid() == userInTenant.getSid()) {
                        // 同一用户租户关系，更新旧绑定记录
                        cardInfo.setUserTenantSid(body.getSid());
                        cardInfoCrudService.update(cardInfo);
                    } else {
                        // 不同用户租户关系，添加新绑定记录
                        cardInfo = new CardInfo();
                        cardInfo.setId(body.getCardId());
                        cardInfo.setType(body.getCardType());
                        cardInfo.setUserTenantSid(body.getSid());
                        cardInfoCrudService.create(cardInfo);
                    }
                }
            } else {
                // 旧绑定关系不存在，添加新绑定记录
                cardInfo = new CardInfo();
                cardInfo.setId(body.getCardId());
                cardInfo.setType(body.getCardType());
                cardInfo.setUserTenantSid(body.getSid());
                cardInfoCrudService.create(cardInfo);
            }
        }
        // Runs on every successful path, so rfid cards also appear on the relation row.
        compatibleRfid(body.getCardType(),body.getCardId(),body.getSid());
    }

    /**
     * Adds a binding row only when the card is not yet tied to the caller's relation; unlike bind,
     * it does not check other holders, and it throws IAM_CARD_NOT_EXISTED when the card has no
     * rows at all.
     */
    @Override
    public void bindForce(UserInTenantVO body){
        check(body);
        List<CardInfo> cardInfos = getCardInfo(body.getCardType(), body.getCardId());
        // Compares user-in-tenant sid against the relation sid, as bind does.
        CardInfo matchCard = cardInfos.stream().filter(c-> c.getUserTenantSid() ==body.getSid()).findFirst().orElse(null);
        if(null== matchCard){
            // 不存在
            matchCard = new CardInfo();
            matchCard.setId(body.getCardId());
            matchCard.setType(body.getCardType());
            matchCard.setUserTenantSid(body.getSid());
            cardInfoCrudService.create(matchCard);
            compatibleRfid(body.getCardType(),null,matchCard.getUserTenantSid());
            compatibleRfid(body.getCardType(),body.getCardId(),body.getSid());
        }
    }

    /**
     * Returns silently when the card has no rows or the tenant id is unknown. Otherwise it finds
     * the card's holder in that tenant, clears the rfid copy on it and deletes that one binding
     * row, leaving bindings in other tenants untouched.
     */
    @Override
    public void unbind(UserInTenantVO body){
        // 1、判断卡片号是否存在
        // 2、判断用户在此租户下是否绑定过卡片,如果绑定过则删除
        List<CardInfo> cardInfos = cardInfoCrudService.findByIdAndType(body.getCardId(), body.getCardType());
        if(CollectionUtils.isEmpty(cardInfos)){
            return;
        }
        Tenant tenant = tenantCrudService.findById(body.getTenantId());
        if(tenant==null){
            return;
        }
        // Holders are found through the card's rows, so the tenant match below is limited to
        // relations that actually hold this card.
        List<UserInTenant> userInTenants = userInTenantRepository.findAllById(cardInfos.stream().map(c-> c.getUserTenantSid()).collect(Collectors.toList()));
        UserInTenant match = userInTenants.stream().filter(u-> u.getTenantSid()== tenant.getSid()).findFirst().orElse(null);

        if(match!=null){
            // body.sid is overwritten with the matched relation sid, so the caller sees which
            // relation was unbound.
            body.setSid(match.getSid());
            compatibleRfid(body.getCardType(),null,body.getSid());
            CardInfo cardInfo = cardInfos.stream().filter(c-> c.getUserTenantSid() == match.getSid()).findFirst().orElse(null);
            cardInfoCrudService.deleteById(cardInfo.getSid());
        } else {
            logger.info("该租户{}不存在卡片绑定", tenant.getId());
        }
    }

    /**
     * Resolves the card's holder in the given tenant and fills body with the relation, user and
     * tenant details. Throws IAM_CARD_NOT_EXISTED when the card has no rows, the tenant id is
     * unknown, no holder is in that tenant, or the holder's user is missing.
     */
    @Override
    public void info(UserInTenantVO body){
        List<CardInfo> cardInfos = getCardInfo(body.getCardType(), body.getCardId());
        List<UserInTenant> userInTenants = userInTenantRepository.findAllById(cardInfos.stream().map(c-> c.getUserTenantSid()).collect(Collectors.toList()));
        Tenant tenant = tenantCrudService.findById(body.getTenantId());
        if(tenant==null){
            String message = String.format("该卡片[(%s)%s]的绑定记录租户[%s]未找到", body.getCardType(), body.getCardId(), body.getTenantId());
            throw new BusinessException(I18nError.IAM_CARD_NOT_EXISTED, message);
        }
        UserInTenant userInTenant = userInTenants.stream().filter(u-> u.getTenantSid() == tenant.getSid()).findFirst().orElse(null);
        if(userInTenant==null){
            String message = String.format("该卡片[(%s)%s]的绑定记录[%s]未找到", body.getCardType(), body.getCardId(), body.getTenantId());
            throw new BusinessException(I18nError.IAM_CARD_NOT_EXISTED, message);
        }
        // User is looked up by the relation's user sid, not by any user field on body.
        User user = getUser(body.getCardType(), body.getCardId(),userInTenant.getUserSid());
        body.setSid(userInTenant.getSid());
        body.setUserSid(user.getSid());
        body.setUserId(user.getId());
        body.setUserName(user.getName());
        body.setTenantSid(tenant.getSid());
        body.setTenantId(tenant.getId());
        body.setTenantName(tenant.getName());
    }

    /**
     * Fetches every row for this card, throwing IAM_CARD_NOT_EXISTED instead of returning an empty
     * list, so callers can assume at least one row.
     */
    private List<CardInfo> getCardInfo(String cardType, String cardId){
        List<CardInfo> cardInfos = cardInfoCrudService.findByIdAndType(cardId, cardType);
        if(CollectionUtils.isEmpty(cardInfos)){
            String message = String.format("该卡片[(%s)%s]没有绑定记录", cardType, cardId);
            throw new BusinessException(I18nError.IAM_CARD_NOT_EXISTED, message);
        }
        return cardInfos;
    }

    /**
     * Loads a relation by sid, throwing IAM_CARD_NOT_EXISTED with a message naming the card and
     * the sid when it is absent.
     */
    private UserInTenant getUserInTenant(String cardType, String cardId, long userTenantSid){
        UserInTenant userInTenant = userInTenantCrudService.findBySid( userTenantSid);
        if(userInTenant==null){
            String message = String.format("该卡片[(%s)%s]的绑定记录[%s]未找到", cardType, cardId, userTenantSid);
            throw new BusinessException(I18nError.IAM_CARD_NOT_EXISTED, message);
        }
        return userInTenant;
    }

    /**
     * Same pattern for a tenant looked up by sid.
     */
    private Tenant getTenant(String cardType, String cardId, long tenantSid){
        Tenant tenant = tenantCrudService.findBySid( tenantSid);
        if(tenant==null){
            String message = String.format("该卡片[(%s)%s]的绑定记录租户[%s]未找到", cardType, cardId, tenantSid);
            throw new BusinessException(I18nError.IAM_CARD_NOT_EXISTED, message);
        }
        return tenant;
    }

    /**
     * Same pattern for a user looked up by sid; info relies on it never returning null.
     */
    private User getUser(String cardType, String cardId, long userSid){
        User user = userCrudService.findBySid(userSid);
        if(user==null){
            String message = String.format("该卡片[(%s)%s]的绑定记录用户[%s]未找到", cardType, cardId, userSid);
            throw new BusinessException(I18nError.IAM_CARD_NOT_EXISTED, message);
        }
        return user;
    }

}
