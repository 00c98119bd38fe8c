/*
 * Round-robin choice of a service instance, after the candidates are narrowed by a filter picked
 * per target service and per client hint. choose looks up a DWServicedTypedFactory for the
 * request's host in the shared DWServicedFactory, and takes from it the DWCompositeInstanceFilter
 * registered for the hint. It filters the first instance list that the lazily obtained supplier
 * emits, then picks one entry with a shared atomic counter. Requests without a RequestDataContext
 * skip filtering and use the parent's round robin.
 */
package com.drarenor.dap.nest.infrastructure.loadbalancer.config;

import com.drarenor.dap.nest.infrastructure.loadbalancer.filter.DWCompositeInstanceFilter;
import com.drarenor.dap.nest.infrastructure.loadbalancer.named.factory.serviced.DWServicedFactory;
import com.drarenor.dap.nest.infrastructure.loadbalancer.named.factory.typed.DWServicedTypedFactory;

import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.cloud.client.ServiceInstance;
import org.springframework.cloud.client.loadbalancer.DefaultResponse;
import org.springframework.cloud.client.loadbalancer.EmptyResponse;
import org.springframework.cloud.client.loadbalancer.Request;
import org.springframework.cloud.client.loadbalancer.RequestDataContext;
import org.springframework.cloud.client.loadbalancer.Response;
import org.springframework.cloud.loadbalancer.core.NoopServiceInstanceListSupplier;
import org.springframework.cloud.loadbalancer.core.RoundRobinLoadBalancer;
import org.springframework.cloud.loadbalancer.core.SelectedInstanceCallback;
import org.springframework.cloud.loadbalancer.core.ServiceInstanceListSupplier;
import org.springframework.util.function.SingletonSupplier;

import reactor.core.publisher.Mono;

public class DWRoundRobinLoadBalancer extends RoundRobinLoadBalancer {

    private static final Log log = LogFactory.getLog(RoundRobinLoadBalancer.class);

    /**
     * Shared by all concurrent choose calls on this balancer; it starts at the seed and advances
     * once per pick among two or more instances.
     */
    final AtomicInteger position;

    /**
     * Client name given at construction; it appears only in the empty-list warning, while choose
     * looks up factories by the request host.
     */
    final String serviceId;

    private final DWServicedFactory dwPartentTypedFactory;

    /**
     * Resolves the supplier provider on first use only; if no supplier bean exists it falls back
     * to a NoopServiceInstanceListSupplier.
     */
    private final SingletonSupplier<ServiceInstanceListSupplier> serviceInstanceListSingletonSupplier;

    public DWRoundRobinLoadBalancer(
            ObjectProvider<ServiceInstanceListSupplier> serviceInstanceListSupplierProvider, String serviceId,
            DWServicedFactory dwPartentTypedFactory) {
        // The random seed in 0..999 makes separate balancer instances start their rotation at
        // different offsets.
        this(serviceInstanceListSupplierProvider, serviceId, new Random().nextInt(1000), dwPartentTypedFactory);
    }

    public DWRoundRobinLoadBalancer(
            ObjectProvider<ServiceInstanceListSupplier> serviceInstanceListSupplierProvider, String serviceId,
            int seedPosition, DWServicedFactory dwPartentTypedFactory) {
        super(serviceInstanceListSupplierProvider, serviceId, seedPosition);
        this.serviceInstanceListSingletonSupplier =
                SingletonSupplier.of(() -> serviceInstanceListSupplierProvider.getIfAvailable(NoopServiceInstanceListSupplier::new));
        this.position = new AtomicInteger(seedPosition); // NOSONAR
        this.serviceId = serviceId;
        this.dwPartentTypedFactory = dwPartentTypedFactory;
    }

    @Override
    public Mono<Response<ServiceInstance>> choose(Request request) {
        // Only a RequestDataContext carries both the hint and the client request URL that the
        // filter lookup needs.
        if (request.getContext() instanceof RequestDataContext) {
            RequestDataContext requestDataContext = (RequestDataContext) request.getContext();
            // 一般是feign注册使用的hint值
            String clientType = requestDataContext.getHint();
            // 本次请求目标服务的名称
            String serviceId = requestDataContext.getClientRequest().getUrl().getHost();
            // Each lookup by name goes to a separate child context, which NamedContextFactory
            // creates on first use and caches: first one per service host, then, inside it, one
            // per client type.
            DWServicedTypedFactory typeFactory = dwPartentTypedFactory.getInstance(serviceId, DWServicedTypedFactory.class);
            DWCompositeInstanceFilter compositeInstanceFilter = typeFactory.getInstance(clientType, DWCompositeInstanceFilter.class);
            ServiceInstanceListSupplier supplier = serviceInstanceListSingletonSupplier.obtain();
            // supplier.get emits a stream of instance lists; each list goes through the composite
            // filter, next() keeps only the first filtered list, and one instance is then chosen
            // from it.
            return supplier.get(request).map(serviceInstances -> compositeInstanceFilter.filterInstance(request, serviceInstances))
                    .next().map(serviceInstances -> processInstanceResponse(supplier, serviceInstances));
        }
        return super.choose(request);
    }

    private Response<ServiceInstance> processInstanceResponse(ServiceInstanceListSupplier supplier,
                                                              List<ServiceInstance> serviceInstances) {
        Response<ServiceInstance> serviceInstanceResponse = getInstanceResponse(serviceInstances);
        // Suppliers that track selections are told the chosen instance, but only when one was
        // actually found.
        if (supplier instanceof SelectedInstanceCallback && serviceInstanceResponse.hasServer()) {
            ((SelectedInstanceCallback) supplier).selectedServiceInstance(serviceInstanceResponse.getServer());
        }
        return serviceInstanceResponse;
    }

    private Response<ServiceInstance> getInstanceResponse(List<ServiceInstance> instances) {
        // With no candidates left, for example when every instance was filtered out, an
        // EmptyResponse is returned and the counter is not moved.
        if (instances.isEmpty()) {
            if (log.isWarnEnabled()) {
                log.warn("No servers available for service: " + serviceId);
            }

            return new EmptyResponse(); // NOSONAR
        }

        // A single candidate is returned directly without touching the counter.
        if (instances.size() == 1) {
            return new DefaultResponse(instances.get(0)); // NOSONAR
        }

        // TODO: enforce order?
        int pos = this.position.incrementAndGet() & Integer.MAX_VALUE;

        // The mask keeps the index non-negative after the counter overflows. With position 5 and 3
        // instances, incrementAndGet gives 6 and 6 % 3 = 0; after wrapping to Integer.MIN_VALUE
        // the mask gives 0.
        ServiceInstance instance = instances.get(pos % instances.size());

        return new DefaultResponse(instance); // NOSONAR
    }
}
