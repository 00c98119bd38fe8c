package com.drarenor.dap.middle.ram.util;

import com.drarenor.dap.middle.ram.domain.vo.PatternVO;
import com.drarenor.dap.middle.ram.support.web.MappingRegistry;
import com.drarenor.dap.middle.ram.support.web.condition.MappingInfo;
import com.drarenor.dap.middleware.constant.InternalUrl;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Finds the route pattern that a request's method and path fall under: a plain path first, else
 * the most specific Ant pattern.
 */
public class MatcherUtils {

    /**
     * An empty parent for registries built from a plain pattern list.
     */
    private static final MappingRegistry DEFAULT_REGISTRY = new MappingRegistry();

    /**
     * URIs that no policy checks (log-in and key pages).
     */
    public static Map<String, String> policyAllows() {
        return InternalUrl.policyAllows();
    }

    public static boolean matches(HttpServletRequest request, MappingRegistry registry) {
        String path = registry.getUrlPathHelper().getLookupPathForRequest(request);
        return matches(request.getMethod(), path, registry) != null;
    }

    public static PatternVO matches(String method, String path, List<PatternVO> patterns) {
        return matches(method, path, new MappingRegistry(patterns, DEFAULT_REGISTRY));
    }

    public static PatternVO matches(String method, String path, MappingRegistry registry) {
        // A null registry, method or path means no match.
        if (registry == null || method == null || path == null) {
            return null;
        }
        // Exact URL entries come first; the first in list order whose condition holds wins,
        // whatever the Ant patterns hold.
        List<MappingInfo> direct = registry.getMappingsByUrl(path);
        if (direct != null) {
            for (MappingInfo info : direct) {
                if (info.getMatchingCondition(method, path) != null) {
                    return registry.getRegistry().get(info);
                }
            }
        }
        // A negative comparison means the first pattern is the more specific for this path.
        Comparator<String> specific = registry.getPathMatcher().getPatternComparator(path);
        MappingInfo best = null;
        String bestPattern = null;
        for (MappingInfo info : registry.getMappingLookup().keySet()) {
            MappingInfo matched = info.getMatchingCondition(method, path);
            if (matched != null) {
                // The first pattern of the matched condition stands for the whole mapping.
                String pattern = matched.getPatternsCondition().getPatterns().iterator().next();
                // The comparison is strict, so among equally specific patterns the first in the
                // key set's iteration order stays.
                if (best == null || specific.compare(pattern, bestPattern) < 0) {
                    best = info;
                    bestPattern = pattern;
                }
            }
        }
        // Null when no mapping matched.
        return best == null ? null : registry.getMappingLookup().get(best);
    }
}
