package com.drarenor.dap.middleware.iam.service.user.impl;

import com.drarenor.dap.middleware.exception.BusinessException;
import com.drarenor.dap.middleware.iam.constant.I18nError;
import com.drarenor.dap.middleware.iam.domain.user.UserBindingWeChatVO;
import com.drarenor.dap.middleware.iam.entity.User;
import com.drarenor.dap.middleware.iam.repository.UserRepository;
import com.drarenor.dap.middleware.iam.service.user.UserBindingWeChatService;
import com.drarenor.dap.middleware.iam.service.user.UserCrudService;
import com.drarenor.dap.middleware.iam.support.remote.RemoteEMCService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UserBindingWeChatServiceImpl implements UserBindingWeChatService {

    @Autowired
    private RemoteEMCService remoteEMCService;
    @Autowired
    private UserRepository userRepository;
    @Autowired
    private UserCrudService userCrudService;

    /**
     * rollbackFor covers checked exceptions too, so clearing the previous holder and binding this
     * user commit together or not at all. Spring's default rolls back only on unchecked ones.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void bindingWeChat(UserBindingWeChatVO vo) {
        // The code is checked first, for the purpose "binding". A wrong code stops here, before
        // anything is read or written.
        if (!remoteEMCService.checkVerificationCode(vo.getTelephone(), "binding", vo.getVerificationCode())) {
            throw new BusinessException(I18nError.USER_REGISTER_ERROR_15);
        }
        // Only users of type 0 are looked up by the telephone. A number held only by a user of
        // another type counts as not existing.
        User user = userRepository.findFirstByTelephoneAndType(vo.getTelephone(), 0);
        if (user == null) {
            throw new BusinessException(I18nError.USER_NOT_EXIST, vo.getTelephone());
        }
        // An open id stays on one account: whoever holds it now, if not this user, loses it first.
        User holder = userRepository.findByWechat(vo.getOpenId());
        if (holder != null && holder.getSid() != user.getSid()) {
            holder.setWechat(null);
            // The holder is written before this user, so the open id is never on two rows at once,
            // even inside the transaction.
            userCrudService.update(holder, true);
        }
        // Any open id this user had before is replaced.
        user.setWechat(vo.getOpenId());
        userCrudService.update(user);
    }
}
