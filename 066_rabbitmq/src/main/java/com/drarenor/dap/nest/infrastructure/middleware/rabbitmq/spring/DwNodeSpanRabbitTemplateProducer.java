/*
 * Traces messages sent through RabbitTemplate. getNodeSpan returns the produce node span only for
 * listed send methods called on a RabbitTemplate proxy; every other call gets null.
 * initNodeSpanResolver adds one shared before-publish post processor to each RabbitTemplate bean.
 * That processor copies the transmitted context and a parent span id into the outgoing message
 * headers, which links the send to its consumer.
 */
package com.drarenor.dap.nest.infrastructure.middleware.rabbitmq.spring;

import com.drarenor.dap.nest.infrastructure.spring.util.DwSpringAopUtil;
import com.drarenor.dap.nest.infrastructure.spring.util.DwSpringBeanUtil;
import com.drarenor.dap.nest.kernel.core.context.DwMapContextChain;
import com.drarenor.dap.nest.kernel.core.dapper.aspect.JaDapperAspectPointcut;
import com.drarenor.dap.nest.kernel.core.dapper.aspect.JaNodeSpanResolver;
import com.drarenor.dap.nest.kernel.core.dapper.log.DwLog;
import com.drarenor.dap.nest.kernel.core.dapper.log.DwMDC;
import com.drarenor.dap.nest.kernel.core.dapper.meta.NodeKind;
import com.drarenor.dap.nest.kernel.core.dapper.meta.NodeSpan;
import com.drarenor.dap.nest.kernel.core.util.bytecode.aop.JaAopUtil;
import com.drarenor.dap.nest.kernel.core.util.datastructure.DwCollectionUtil;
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
 *
 * @desc 获取 rabbitTemplate 组件通信span对象
 */
@Component
@ConditionalOnClass(name = "org.springframework.amqp.rabbit.core.RabbitTemplate")
public class DwNodeSpanRabbitTemplateProducer implements JaNodeSpanResolver, JaDapperAspectPointcut {

	/**
	 * This prefix is checked against the proxy's toString and is also used to build the pointcut
	 * expression.
	 */
	public static final String ProxyClassName = "org.springframework.amqp.rabbit.core.RabbitTemplate";

	/**
	 * 是否发送方法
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
	 * A Message response is recorded as null, and other responses are kept as they are; request
	 * arguments pass through filterRequestArgs.
	 */
	public static final NodeKind RabbitTemplateProduceNodeKind = new NodeKind("rabbitmq-produce")
			.buildNodeIdHandler(invocation -> JaAopUtil.getSimpleName((MethodInvocation) invocation))
			.buildRspHandler(rsp -> rsp instanceof Message ? null : rsp)
			.buildReqArgsHandler(args -> filterRequestArgs(args))
			.buildSpanIdThreadLocal();

	/**
	 * 获取本次方法执行时的span对象
	 */
	@Override
	public NodeSpan getNodeSpan(MethodInvocation invocation) {
		// Any other kind of invocation falls through and gets null, so no span is made for it.
		if (invocation instanceof ReflectiveMethodInvocation) {
			ReflectiveMethodInvocation reflectiveMethodInvocation = (ReflectiveMethodInvocation) invocation;
			Object proxy = reflectiveMethodInvocation.getProxy();


			// 检测proxy类
			if (proxy.toString().startsWith(ProxyClassName)) {

				// Only the send method names in the set give a span, so other RabbitTemplate
				// methods that the pointcut matches are not traced.
				if (sendMethodNameSet.contains(invocation.getMethod().getName())) {
					return get(RabbitTemplateProduceNodeKind);
				}
			}
		}

		return null;
	}

	@Override
	public String getExpression() {
		// This gives "execution(* org.springframework.amqp.rabbit.core.RabbitTemplate.*(..))",
		// which matches every method; getNodeSpan then narrows the match.
		return "execution(* " + ProxyClassName + ".*(..))";
	}

	@Override
	public void initNodeSpanResolver() {
		// 当上下文中存在 rabbitTemplate 对象
		List<RabbitTemplate> beanList = DwSpringBeanUtil.getBeanList(RabbitTemplate.class);
		// With no RabbitTemplate beans, no processor is registered.
		if (DwCollectionUtil.isEmpty(beanList)) {
			return;
		}

		try {
			// 自定义搭建链路信息MessagePostProcessor对象
			MessagePostProcessor messagePostProcessor = message -> {
				// 把上下文写入header
				Map<String, Object> headers = message.getMessageProperties()
						.getHeaders();
				// Context entries are written first, so a context key equal to KeyParentSpanId is
				// overwritten by the span id below.
				DwMapContextChain.getInstance()
						.transmit()
						.forEach(headers::put);

				headers.put(DwMDC.KeyParentSpanId, RabbitTemplateProduceNodeKind.transmitSpanId());
				return message;
			};

			for (RabbitTemplate rabbitTemplate : beanList) {
				rabbitTemplate = (RabbitTemplate) DwSpringAopUtil.getSingletonTarget(rabbitTemplate);
				rabbitTemplate.addBeforePublishPostProcessors(messagePostProcessor);
			}
		} catch (Throwable e) {
			// The error is logged and not rethrown, so startup goes on; templates handled before
			// the failure keep the processor.
			DwLog.error("rabbitTemplate.addBeforePublishPostProcessors error", e);
		}

	}


	/**
	 * 过滤掉 Channel、CorrelationData、Type、ParameterizedTypeReference 参数, Message 只保留 body
	 */
	private static Object[] filterRequestArgs(Object[] args) {

		// Null or empty input is returned unchanged.
		if (DwCollectionUtil.isEmpty(args)) {
			return args;
		}

		ArrayList<Object> objects = new ArrayList<>(args.length);
		for (Object arg : args) {
			if (arg instanceof Channel
					|| arg instanceof CorrelationData
					|| arg instanceof Type
					|| arg instanceof ParameterizedTypeReference) {
				continue;
			}

			// For example, ("ex", Message, CorrelationData) becomes ("ex", the message body
			// bytes).
			if (arg instanceof Message) {
				objects.add(((Message) arg).getBody());
			} else {
				objects.add(arg);
			}
		}

		return objects.toArray();
	}
}
