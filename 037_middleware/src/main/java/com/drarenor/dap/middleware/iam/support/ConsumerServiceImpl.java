/*
 * Consumes JSON messages from the sysInput stream binding and forwards SYS-type message bodies to
 * the system notice service. Before forwarding, it puts the user, app and language from the
 * message headers into thread-bound holders (AppAuthContextHolder and LocaleContextHolder), so the
 * notice call runs with that identity and locale. afterSend clears both holders in a finally
 * block, so the listener thread carries nothing into the next message. Every failure is logged
 * rather than rethrown.
 */
package com.drarenor.dap.middleware.iam.support;

import com.drarenor.dap.middle.stream.consumer.ConsumerService;
import com.drarenor.dap.middle.stream.domain.MessageBody;
import com.drarenor.dap.middle.stream.domain.MessageType;
import com.drarenor.dap.middleware.auth.AppAuthContextHolder;
import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.commons.util.StrUtils;
import com.drarenor.dap.middleware.constant.DapHttpHeaders;
import com.drarenor.dap.middleware.iam.entity.Sys;
import com.drarenor.dap.middleware.iam.service.login.AuthoredUserService;
import com.drarenor.dap.middleware.iam.service.notice.SysNoticeService;
import com.drarenor.dap.middleware.iam.support.auth.domain.IamAuthoredUser;
import com.drarenor.dap.middleware.iam.support.cache.CommonCacheService;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.stream.annotation.StreamListener;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.messaging.Message;
import org.springframework.messaging.MessageHeaders;
import org.springframework.stereotype.Service;

@Service
public class ConsumerServiceImpl implements ConsumerService {

    private static final Logger logger = LoggerFactory.getLogger(ConsumerServiceImpl.class);

    @Autowired
    private SysNoticeService sysNoticeService;
    @Autowired
    private CommonCacheService commonCacheService;
    @Autowired
    private AuthoredUserService authoredUserService;


    @Override
    @StreamListener("sysInput")
    public void receive(Message<String> message){
        MessageHeaders headers = message.getHeaders();
        try{
            // The payload is parsed into MessageBody; a parse failure jumps to the catch below,
            // and the message is dropped after logging.
            MessageBody messageBody = JsonUtils.jsonToObj(message.getPayload(),MessageBody.class);
            // Only MessageType.SYS is handled; any other type is logged with its source id and
            // ignored, though the finally block still resets the context.
            if (messageBody.getMsgType() != MessageType.SYS){
                logger.error("来自{}的非法消息{}", messageBody.getSourceId(), messageBody.getMsgType());
                return;
            }
            //1.补充身份信息
            beforeSend(headers, messageBody);

            // Runs with the context that beforeSend prepared, so notice code can read the authored
            // user, system and locale from the holders.
            sysNoticeService.noticeSys(messageBody);
        }catch (Exception e){
            // Exceptions are logged and swallowed, so receive itself never throws.
            logger.error("Consume finished with exception", e);
        }finally {
            // Runs on every path, including the early return for a non-SYS type, so thread-bound
            // state never leaks to the next message handled on this thread.
            afterSend(headers);
        }
    }

    /**
     * Each header is optional and is skipped when empty; the user token is also copied into the
     * body so it travels with the notice.
     */
    private void beforeSend(MessageHeaders headers, MessageBody messageBody) {
        String userToken = headers.get(DapHttpHeaders.USER_TOKEN.getHeader(),String.class);
        String appToken = headers.get(DapHttpHeaders.APP_TOKEN.getHeader(),String.class);
        String languageTag = headers.get(DapHttpHeaders.ACCEPT_LANGUAGE.getHeader(),String.class);
        try{
            if(StrUtils.isNotEmpty(userToken)){
                messageBody.setUserToken(userToken);
                // Resolves the full authorised user from the token and stores it for the current
                // thread.
                IamAuthoredUser authoredUser = authoredUserService.getByUserToken(userToken);
                AppAuthContextHolder.getContext().setAuthoredUser(authoredUser);
            }
            if(StrUtils.isNotEmpty(appToken)){
                // The app is first decoded from its token and then reloaded from the cache by id;
                // if Sys.loginSys yields null, the decoded app is stored instead.
                AuthoredSys app = AuthoredSys.obtainApp(appToken);
                Sys sys = this.commonCacheService.getSysById(app.getId());
                AuthoredSys authoredSys = Sys.loginSys(sys);
                AppAuthContextHolder.getContext().setAuthoredSys(authoredSys==null?app:authoredSys);
            }
            //向用户请求上下文设置消息中国的国际化信息,向下游服务补充国际化信息
            if (StrUtils.isNotEmpty(languageTag)){
                // 创建Locale对象
                Locale myLocale = Locale.forLanguageTag(languageTag);
                // 将其存储到LocaleContextHolder
                LocaleContextHolder.setLocale(myLocale);
            }
        }catch (Exception e) {
            // A failure is only logged, so noticeSys still runs with whatever context was set
            // before the error: for example, a bad app token leaves the user set but no system.
            logger.error("token解析异常", e);
        }
    }

    /**
     * Clears both holders and does not use the headers argument.
     */
    private void afterSend(MessageHeaders headers) {
        AppAuthContextHolder.clearContext();
        LocaleContextHolder.resetLocaleContext();
    }

}
