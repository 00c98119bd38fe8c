package com.drarenor.dap.middle.stream.consumer.config;

import com.drarenor.dap.middle.stream.consumer.ConsumerService;
import com.drarenor.dap.middle.stream.consumer.channel.InternalInput;
import com.drarenor.dap.middle.stream.consumer.channel.MsgInput;
import com.drarenor.dap.middle.stream.consumer.channel.SysInput;

import java.util.Arrays;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.cloud.stream.annotation.EnableBinding;
import org.springframework.cloud.stream.annotation.StreamListener;
import org.springframework.cloud.stream.binding.BindingService;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.messaging.Message;

/**
 * Binds the three inputs and hands each message to the application's {@link ConsumerService}.
 */
@Configuration
@EnableBinding({MsgInput.class, SysInput.class, InternalInput.class})
public class ConsumerConfig {

    private final ObjectProvider<ConsumerService> consumerServices;

    public ConsumerConfig(ObjectProvider<ConsumerService> consumerServices) {
        this.consumerServices = consumerServices;
    }

    /**
     * A start that fails once the inputs are bound (the web server's port in use) destroys the beans
     * without stopping the bindings, whose consumers then kept the application alive, taking messages
     * it failed: they are unbound when the beans are destroyed (after a normal stop, nothing is left).
     */
    @Bean
    public DisposableBean inputBindingsRelease(BindingService bindingService) {
        // Each binding is unbound separately, so an exception from one does not skip the others.
        return () -> Arrays.stream(bindingService.getConsumerBindingNames()).forEach(name -> {
            try {
                bindingService.unbindConsumers(name);
            } catch (BeansException e) {
                // stopped; its error channel's handler is destroyed already
            }
        });
    }

    @StreamListener(MsgInput.MSG)
    public void msg(Message<String> message) {
        // Every ConsumerService bean gets the message. With none, the message is taken and
        // dropped. An exception from one service stops the services after it for this message.
        consumerServices.forEach(service -> service.msg(message));
    }

    @StreamListener(SysInput.SYS)
    public void sys(Message<String> message) {
        consumerServices.forEach(service -> service.sys(message));
    }

    @StreamListener(InternalInput.INTERNAL)
    public void internal(Message<String> message) {
        consumerServices.forEach(service -> service.internal(message));
    }
}
