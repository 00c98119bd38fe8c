/*
 * Keeps request mappings, each a path pattern plus HTTP methods, linked to their resource rules.
 * Plain paths go into a by-URL multimap, wildcard mappings go into an insertion-ordered map, and
 * the full registry holds both. The no-arg constructor sets up Ant-style matching. The list
 * constructor builds a fresh registry that shares another registry's configuration, and it also
 * registers into that other registry any wildcard mapping it lacks. Only register takes the lock.
 */
package com.drarenor.dap.middle.ram.support.web;

import com.drarenor.dap.middle.ram.domain.vo.PatternVO;
import com.drarenor.dap.middle.ram.support.web.condition.MappingInfo;
import com.drarenor.dap.middle.ram.support.web.condition.MappingInfo.BuilderConfiguration;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.springframework.util.AntPathMatcher;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.util.PathMatcher;
import org.springframework.web.util.UrlPathHelper;

public class MappingRegistry {

    // 存放所有的请求映射信息
    private final Map<MappingInfo, PatternVO> registry = new HashMap<>();

    // 不带通配符的url与映射信息的关系
    private final MultiValueMap<String, MappingInfo> urlLookup = new LinkedMultiValueMap<>();

    // 带通配符的映射信息与资源规则的关系
    private final Map<MappingInfo, PatternVO> mappingLookup = new LinkedHashMap<>();

    private final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();

    /**
     * The list constructor replaces this with the source registry's object, so the two registries
     * share one matcher and one helper.
     */
    private BuilderConfiguration config = new BuilderConfiguration();

    public MappingRegistry(){
        this.config.setUrlPathHelper(BuilderConfiguration.defaultInstance);
        this.config.setPathMatcher(new AntPathMatcher());
    }

    public MappingRegistry(List<PatternVO> mappings, MappingRegistry mappingRegistry){
        // This shares the instance rather than copying it, so later setter calls affect both
        // registries.
        this.config = mappingRegistry.getConfig();
        for(PatternVO handler : mappings){
            MappingInfo.Builder builder = MappingInfo.paths(handler.getPath())
                    .methods(MappingInfo.getMethod(handler.getMethod()));
            MappingInfo mapping = builder
                    .options(mappingRegistry.getConfig())
                    .build();
            if(mappingRegistry.getPathMatcher().isPattern(handler.getPath())){
                //规则匹配的情况,
                //1)mapping pattern-method未纳入注册表的情况, 重新注册最新的动态资源Mapping; 2)替换mappingLookup
                if(!mappingRegistry.getMappingLookup().containsKey(mapping)){
                    // MappingInfo equality compares only patterns and methods, so the same path
                    // with a different method counts as a new key.
                    mappingRegistry.register(mapping, handler);
                }
                this.mappingLookup.put(mapping, handler);
            } else {
                // add appends rather than replaces, so one path served by GET and POST yields a
                // two-element list.
                this.urlLookup.add(handler.getPath(), mapping);
            }
            this.registry.put(mapping, handler);
        }
    }

    /**
     * mapping纳入注册表
     * @param mapping 请求规则信息
     * @param handler 资源规则信息
     */
    public void register(MappingInfo mapping, PatternVO handler) {
        this.readWriteLock.writeLock().lock();
        try {
            //判断是否动态路由资源
            if(getPathMatcher().isPattern(handler.getPath())){//注意1:这里分为两块逻辑处理，一块是带通配符解析，一块是不带通配符解析
                this.mappingLookup.put(mapping, handler);
            } else {
                this.urlLookup.add(handler.getPath(), mapping);
            }
            this.registry.put(mapping, handler);
        } finally {
            this.readWriteLock.writeLock().unlock();
        }
    }

    public Map<MappingInfo, PatternVO> getRegistry(){
        return registry;
    }

    public Map<MappingInfo, PatternVO> getMappingLookup(){
        return mappingLookup;
    }

    public List<MappingInfo> getMappingsByUrl(String urlPath) {
        // Returns null when no plain path equals urlPath exactly.
        return this.urlLookup.get(urlPath);
    }

    public boolean isEmpty() {
        // The registry map is not checked, because every entry it holds also sits in one of the
        // two lookups.
        return this.urlLookup.isEmpty() && this.mappingLookup.isEmpty();
    }

    public BuilderConfiguration getConfig() {
        return config;
    }

    public PathMatcher getPathMatcher(){
        return this.config.getPathMatcher();
    }

    public UrlPathHelper getUrlPathHelper(){
        return this.config.getUrlPathHelper();
    }

}
