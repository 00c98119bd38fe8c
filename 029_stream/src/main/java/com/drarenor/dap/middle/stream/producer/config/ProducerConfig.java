package com.drarenor.dap.middle.stream.producer.config;

import com.drarenor.dap.middle.stream.condition.KanbanOutputCondition;
import com.drarenor.dap.middle.stream.condition.SysOutputCondition;
import com.drarenor.dap.middle.stream.producer.channel.InternalOutput;
import com.drarenor.dap.middle.stream.producer.channel.KanbanOutput;
import com.drarenor.dap.middle.stream.producer.channel.MsgOutput;
import com.drarenor.dap.middle.stream.producer.channel.SocketOutput;
import com.drarenor.dap.middle.stream.producer.channel.SysOutput;

import org.springframework.cloud.stream.annotation.EnableBinding;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;

/**
 * Binds the outputs; the sys and kanban outputs only for the applications their conditions name.
 */
@Configuration
@EnableBinding({MsgOutput.class, InternalOutput.class, SocketOutput.class})
public class ProducerConfig {

    // Nested so that SysOutput is bound only when SysOutputCondition holds. Otherwise there is no
    // SysOutput bean, and ProducerServiceImpl.sys fails at getObject.
    @Configuration
    @Conditional(SysOutputCondition.class)
    @EnableBinding(SysOutput.class)
    static class SysOutputConfig {
    }

    // KanbanOutput is bound only when KanbanOutputCondition holds.
    @Configuration
    @Conditional(KanbanOutputCondition.class)
    @EnableBinding(KanbanOutput.class)
    static class KanbanOutputConfig {
    }
}
