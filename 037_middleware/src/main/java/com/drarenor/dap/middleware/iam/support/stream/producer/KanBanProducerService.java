package com.drarenor.dap.middleware.iam.support.stream.producer;

import com.drarenor.dap.middle.stream.producer.channel.KanbanOutput;
import com.drarenor.dap.middleware.util.JsonUtils;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.messaging.support.MessageBuilder;
import org.springframework.stereotype.Service;

/**
 * Sends changed user information to KanBan on the stream channel {@link KanbanOutput#KANBAN}.
 */
@Service
public class KanBanProducerService {

    @Autowired
    private KanbanOutput kanbanOutput;

    /**
     * The map goes out as a JSON string payload, so consumers parse text rather than receive a
     * typed object.
     */
    public void sendUserInfoToKanBan(Map<String, Object> message) {
        kanbanOutput.kanban().send(MessageBuilder.withPayload(JsonUtils.objToJson(message)).build());
    }
}
