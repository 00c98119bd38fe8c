package com.drarenor.dap.middle.stream.producer.impl;

import com.drarenor.dap.middle.stream.domain.MessageBody;
import com.drarenor.dap.middle.stream.domain.MessageType;
import com.drarenor.dap.middle.stream.producer.ProducerService;
import com.drarenor.dap.middle.stream.producer.channel.InternalOutput;
import com.drarenor.dap.middle.stream.producer.channel.MsgOutput;
import com.drarenor.dap.middle.stream.producer.channel.SysOutput;
import com.drarenor.dap.middleware.constant.DapHttpHeaders;
import com.drarenor.dap.middleware.util.UserUtils;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.messaging.MessageChannel;
import org.springframework.messaging.support.MessageBuilder;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Sends a {@link MessageBody} to the output of its type, with the caller's tokens and locale as
 * headers (read back by the consumers) and the header tag as header "tag".
 */
@Service
public class ProducerServiceImpl implements ProducerService {

    private final MsgOutput msgOutput;
    private final InternalOutput internalOutput;
    /**
     * An ObjectProvider, because SysOutput exists only under SysOutputCondition. It is resolved on
     * each sys call.
     */
    private final ObjectProvider<SysOutput> sysOutput;

    @Value("${spring.application.name:dap}")
    private String appName;

    public ProducerServiceImpl(MsgOutput msgOutput, InternalOutput internalOutput, ObjectProvider<SysOutput> sysOutput) {
        this.msgOutput = msgOutput;
        this.internalOutput = internalOutput;
        this.sysOutput = sysOutput;
    }

    @Override
    public void msg(MessageBody messageBody) {
        send(msgOutput.msg(), MessageType.MSG, messageBody);
    }

    @Override
    public void sys(MessageBody messageBody) {
        send(sysOutput.getObject().sys(), MessageType.SYS, messageBody);
    }

    @Override
    public void internal(MessageBody messageBody) {
        send(internalOutput.internal(), MessageType.INTERNAL, messageBody);
    }

    private void send(MessageChannel channel, MessageType type, MessageBody messageBody) {
        // Changes the caller's MessageBody: msgType is always set, and sourceId is set when null.
        messageBody.setMsgType(type);
        if (messageBody.getSourceId() == null) {
            messageBody.setSourceId(appName);
        }
        MessageBuilder<MessageBody> builder = MessageBuilder.withPayload(messageBody)
                .setHeader(DapHttpHeaders.ACCEPT_LANGUAGE.getHeader(), LocaleContextHolder.getLocale().toLanguageTag());
        // A token in the body wins over UserUtils.getToken(). A header is added only for a
        // non-blank token.
        String userToken = StringUtils.hasText(messageBody.getUserToken()) ? messageBody.getUserToken() : UserUtils.getToken();
        if (StringUtils.hasText(userToken)) {
            builder.setHeader(DapHttpHeaders.USER_TOKEN.getHeader(), userToken);
        }
        // The app token comes only from UserUtils, never from the body.
        String appToken = UserUtils.getAppToken();
        if (StringUtils.hasText(appToken)) {
            builder.setHeader(DapHttpHeaders.APP_TOKEN.getHeader(), appToken);
        }
        if (messageBody.getHeaderTag() != null) {
            builder.setHeader("tag", messageBody.getHeaderTag());
        }
        channel.send(builder.build());
    }
}
