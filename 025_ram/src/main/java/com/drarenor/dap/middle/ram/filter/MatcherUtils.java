/*
 * Tests an HTTP request against a list of method-and-path patterns using Spring Security Ant-style
 * matchers, and keeps each built matcher in a shared registry keyed by its pattern. antMatchers
 * turns the patterns into matchers, and both matches and getMatches walk that list in order and
 * stop at the first hit. The static registry is read on every conversion, so setRouteRegistry has
 * to run before any matching.
 */
package com.drarenor.dap.middle.ram.filter;

import com.drarenor.dap.middle.ram.domain.PatternVO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;

/**
 * 比對request是否符合設定的路徑規則<br/>
 * 建立過的matcher會存放在PatternRegistry中重複使用
 */
public class MatcherUtils {

    private static final Logger logger = LoggerFactory.getLogger(MatcherUtils.class);

    private static PatternRegistry patternRegistry;

    /**
     * Answers only whether any pattern matches; an empty pattern list gives false.
     */
    public static boolean matches(HttpServletRequest request, List<PatternVO> patterns) {
        List<RequestMatcher> matchers = antMatchers(patterns);
        Iterator<RequestMatcher> iterator = matchers.iterator();

        RequestMatcher matcher;
        do {
            if (!iterator.hasNext()) {
                logger.debug("No matches found");
                return false;
            }

            matcher = iterator.next();
        } while(!matcher.matches(request));

        logger.debug("matched " + matcher);
        return true;
    }

    /**
     * Returns a new PatternVO built from the request's own method and the first matching matcher's
     * path pattern rather than the stored PatternVO, or null when nothing matches.
     */
    public static PatternVO getMatches(HttpServletRequest request, List<PatternVO> requestMatchers) {
        List<RequestMatcher> matchers = antMatchers(requestMatchers);
        Iterator<RequestMatcher> iterator = matchers.iterator();

        RequestMatcher matcher;
        do {
            if (!iterator.hasNext()) {
                logger.debug("No matches found");
                return null;
            }

            matcher = iterator.next();
        } while(!matcher.matches(request));

        logger.debug("matched " + matcher);
        return new PatternVO(request.getMethod(), ((AntPathRequestMatcher) matcher).getPattern());
    }

    public static List<RequestMatcher> antMatchers(List<PatternVO> patterns) {
        List<RequestMatcher> matchers = new ArrayList<>();
        Iterator<PatternVO> iterator = patterns.iterator();

        while(iterator.hasNext()) {
            PatternVO pattern = iterator.next();
            // 已註冊的pattern直接取用既有的matcher, 否則建立後註冊
            if (patternRegistry.getRegistry().containsKey(pattern)) {
                matchers.add(patternRegistry.getRegistry().get(pattern));
            } else {
                AntPathRequestMatcher matcher = new AntPathRequestMatcher(pattern.getPath(), pattern.getMethod());
                matchers.add(matcher);
                patternRegistry.register(pattern, matcher);
            }
        }

        return matchers;
    }

    /**
     * Replaces the registry for every caller, since the field is static.
     */
    public static void setRouteRegistry(PatternRegistry patternRegistry) {
        MatcherUtils.patternRegistry = patternRegistry;
    }
}
