/*
 * Turns PatternVO entries into request matchers, keeping one AntPathRequestMatcher per pattern in
 * a static PatternRegistry. setRouteRegistry must run before either antMatchers method.
 */
package com.drarenor.dap.middle.ram.filter;

import com.drarenor.dap.middle.ram.domain.PatternVO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;

public final class RequestMatchers {

  private static PatternRegistry patternRegistry;

  private RequestMatchers() {
  }

  public static void setRouteRegistry(PatternRegistry patternRegistry) {
    RequestMatchers.patternRegistry = patternRegistry;
  }

  public static List<RequestMatcher> antMatchers(List<PatternVO> patterns) {
    List<RequestMatcher> matchers = new ArrayList<>();
    for (PatternVO pattern : patterns) {
      // The lookup relies on PatternVO equality, and a duplicate input still adds its cached
      // matcher again, so the result keeps one entry per input.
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
   * Returns the registry's current matchers, including those cached by earlier calls.
   */
  public static List<RequestMatcher> antMatchers() {
    return patternRegistry.getMatchers();
  }
}
