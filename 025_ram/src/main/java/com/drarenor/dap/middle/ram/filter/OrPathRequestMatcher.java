/*
 * Decides whether a request hits any of a list of matchers, testing them in list order and
 * stopping at the first hit. The no-argument constructor takes its list from the static registry
 * in RequestMatchers, so that registry must be set first. getMatches runs the same scan but
 * returns the method and pattern of the hit.
 */
package com.drarenor.dap.middle.ram.filter;

import com.drarenor.dap.middle.ram.domain.PatternVO;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;
import org.springframework.util.Assert;

public final class OrPathRequestMatcher implements RequestMatcher {

  private static final Logger logger = LoggerFactory.getLogger(OrPathRequestMatcher.class);

  private final List<RequestMatcher> requestMatchers;

  /**
   * Reads the matchers from the shared registry, so RequestMatchers.setRouteRegistry must already
   * have run.
   */
  public OrPathRequestMatcher() {
    this.requestMatchers = RequestMatchers.antMatchers();
  }

  public OrPathRequestMatcher(List<RequestMatcher> requestMatchers) {
    // An empty or null list fails here, and null elements fail below, so matches never calls a
    // null matcher.
    Assert.notEmpty(requestMatchers, "requestMatchers must contain a value");
    if (requestMatchers.contains(null)) {
      throw new IllegalArgumentException("requestMatchers cannot contain null values");
    }
    this.requestMatchers = requestMatchers;
  }

  @Override
  public boolean matches(HttpServletRequest request) {
    for (RequestMatcher matcher : requestMatchers) {
      if (matcher.matches(request)) {
        logger.debug("matched " + matcher);
        return true;
      }
    }
    logger.debug("No matches found");
    return false;
  }

  /**
   * 返回匹配的规则
   */
  public PatternVO getMatches(HttpServletRequest request) {
    for (RequestMatcher matcher : requestMatchers) {
      if (matcher.matches(request)) {
        logger.debug("matched " + matcher);
        // The cast requires every matcher to be an AntPathRequestMatcher, and the method comes
        // from the request, not the matcher.
        return new PatternVO(request.getMethod(), ((AntPathRequestMatcher) matcher).getPattern());
      }
    }
    logger.debug("No matches found");
    // Callers must handle null when no pattern matches.
    return null;
  }

  @Override
  public String toString() {
    return "OrPathRequestMatcher [requestMatchers=" + requestMatchers + "]";
  }
}
