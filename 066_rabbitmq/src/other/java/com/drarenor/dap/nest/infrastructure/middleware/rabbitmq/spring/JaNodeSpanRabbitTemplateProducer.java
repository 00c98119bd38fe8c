/*
 * Traces RabbitTemplate sends as "rabbitmq-produce" spans and carries trace context into outgoing
 * messages. getExpression gives a pointcut over every RabbitTemplate method, and getNodeSpan
 * narrows that to send-style calls on a RabbitTemplate proxy. initNodeSpanResolver adds a
 * before-publish post processor to every RabbitTemplate bean, which writes transmitted context
 * entries and the parent span id into the message headers. The node kind's argument handler uses
 * buildRequestArgs to strip plumbing arguments before the span records them.
 */
package com.drarenor.dap.nest.infrastructure.middleware.rabbitmq.spring;

import com.drarenor.dap.nest.infrastructure.spring.util.JaSpringAopUtil;
import com.drarenor.dap.nest.infrastructure.spring.util.JaSpringBeanUtil;
import com.drarenor.dap.nest.kernel.core.context.DwMapContextChain;
import com.drarenor.dap.nest.kernel.core.dapper.aspect.JaDapperAspectPointcut;
import com.drarenor.dap.nest.kernel.core.dapper.aspect.JaNodeSpanResolver;
import com.drarenor.dap.nest.kernel.core.dapper.log.JaLog;
import com.drarenor.dap.nest.kernel.core.dapper.log.JaMDC;
import com.drarenor.dap.nest.kernel.core.dapper.meta.NodeKind;
import com.drarenor.dap.nest.kernel.core.dapper.meta.NodeSpan;
import com.drarenor.dap.nest.kernel.core.util.bytecode.aop.JaAopUtil;
import com.drarenor.dap.nest.kernel.core.util.datastructure.JaCollectionUtil;
import com.rabbitmq.client.Channel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aopalliance.intercept.MethodInvocation;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessagePostProcessor;
import org.springframework.amqp.rabbit.connection.CorrelationData;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.aop.framework.ReflectiveMethodInvocation;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.stereotype.Component;

/**
 * rabbitmq-produce
 */
@Component
@ConditionalOnClass(name = "org.springframework.amqp.rabbit.core.RabbitTemplate")
public class JaNodeSpanRabbitTemplateProducer implements JaNodeSpanResolver, JaDapperAspectPointcut {

    public static final String ProxyClassName = "org.springframework.amqp.rabbit.core.RabbitTemplate";

    /**
     * Matching is by method name only, so every overload of these names is traced.
     */
    private static final Set<String> sendMethodNameSet = new HashSet<String>() {{
        add("sendAndReceive");
        add("convertSendAndReceive");
        add("doSend");
        add("correlationConvertAndSend");
        add("send");
        add("convertAndSend");
        add("convertSendAndReceiveAsType");
    }};

    /**
     * Shared static node kind for all templates. Message responses are recorded as null, and any
     * other response value is kept as is.
     */
    public static final NodeKind RabbitTemplateProduceNodeKind =
            new NodeKind("rabbitmq-produce")
                    // 去除包名，仅保留方法名
                    .buildNodeIdHandler(invocation -> JaAopUtil.getSimpleName(invocation))
                    .buildRspHandler(rsp -> rsp instanceof Message ? null : rsp)
                    // 过滤 Channel、CorrelationData 等参数，Message 仅保留 body
                    .buildReqArgsHandler(args -> buildRequestArgs(args))
                    // 线程安全
                    .buildSpanIdThreadLocal();

    @Override
    public NodeSpan getNodeSpan(MethodInvocation methodInvocation) {
        if (methodInvocation instanceof ReflectiveMethodInvocation) {
            Object proxy = ((ReflectiveMethodInvocation) methodInvocation).getProxy();
            // The test is a prefix match on the proxy's toString, so a target whose toString
            // starts with another class name is not traced.
            if (proxy.toString().startsWith(ProxyClassName)) {
                if (sendMethodNameSet.contains(methodInvocation.getMethod().getName())) {
                    return get(RabbitTemplateProduceNodeKind);
                }
            }
        }
        // Returning null means this resolver creates no span for the call.
        return null;
    }

    @Override
    public String getExpression() {
        return "execution(* org.springframework.amqp.rabbit.core.RabbitTemplate.*(..))";
    }

    @Override
    @SuppressWarnings("deprecation")
    public void initNodeSpanResolver() {
        // 在rabbitTemplate发送消息之前把 mdclog中的相关值 存放到消息的头部
        List<RabbitTemplate> beanList = JaSpringBeanUtil.getBeanList(RabbitTemplate.class);
        // Without RabbitTemplate beans no processor is registered, and messages carry no trace
        // headers.
        if (JaCollectionUtil.isEmpty(beanList)) {
            return;
        }

        try {
            // One processor instance is shared by all templates. It runs when a message is
            // published, so it reads the context and span id of the sending thread.
            MessagePostProcessor messagePostProcessor = message -> {
                Map<String, Object> headers = message.getMessageProperties().getHeaders();

                // 传输上下文中的数据
                DwMapContextChain.getInstance().transmit().forEach(headers::put);

                // 设置 parentSpanId
                headers.put(JaMDC.KeyParentSpanId, RabbitTemplateProduceNodeKind.transmitSpanId());

                return message;
            };

            for (RabbitTemplate rabbitTemplate : beanList) {
                // The processor is added on the unwrapped target instance, not on the AOP proxy.
                RabbitTemplate singletonTarget = (RabbitTemplate) JaSpringAopUtil.getSingletonTarget(rabbitTemplate);
                singletonTarget.addBeforePublishPostProcessors(messagePostProcessor);
            }
        } catch (Throwable e) {
            JaLog.error("rabbitTemplate.addBeforePublishPostProcessors error", e);
        }
    }

    /**
     * 获取request的参数，做了很多处理，去除不需要的参数
     *
     * @param args 参数
     * @return request的参数
     */
    private static Object[] buildRequestArgs(Object[] args) {
        // Null or empty argument arrays are returned unchanged.
        if (JaCollectionUtil.isEmpty(args)) {
            return args;
        }

        ArrayList<Object> objects = new ArrayList<>(args.length);
        for (Object arg : args) {
            // Dropping Type and ParameterizedTypeReference removes the reply-type arguments of the
            // AsType methods. For example, convertAndSend("ex", "key", payload, correlationData)
            // is recorded as ["ex", "key", payload].
            if (arg instanceof Channel || arg instanceof CorrelationData || arg instanceof Type || arg instanceof ParameterizedTypeReference) {
                continue;
            }

            if (arg instanceof Message) {
                // A Message is recorded as its body bytes only, so its properties and headers are
                // not captured.
                objects.add(((Message) arg).getBody());
            }
            else {
                objects.add(arg);
            }
        }

        return objects.toArray();
    }
}
