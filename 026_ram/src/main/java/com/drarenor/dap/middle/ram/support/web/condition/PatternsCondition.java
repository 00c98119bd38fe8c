package com.drarenor.dap.middle.ram.support.web.condition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.springframework.lang.Nullable;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.PathMatcher;
import org.springframework.web.util.UrlPathHelper;

/**
 * URL path patterns of a route, matched with a {@link PathMatcher} (Ant style by default).
 */
public final class PatternsCondition extends AbstractCondition {

    private final Set<String> patterns;

    private final UrlPathHelper pathHelper;

    private final PathMatcher pathMatcher;

    public PatternsCondition(String... patterns) {
        this(patterns, null, null);
    }

    /**
     * Paths without a leading slash get one; a null helper or matcher takes the default.
     */
    public PatternsCondition(String[] patterns, @Nullable UrlPathHelper urlPathHelper, @Nullable PathMatcher pathMatcher) {
        this(prependSlash(patterns), urlPathHelper, pathMatcher);
    }

    private PatternsCondition(Collection<String> patterns, @Nullable UrlPathHelper urlPathHelper,
                              @Nullable PathMatcher pathMatcher) {
        // Duplicates are dropped and the first order is kept; e.g. "a" and "/a" both become "/a",
        // one entry. The set cannot be modified.
        this.patterns = Collections.unmodifiableSet(new LinkedHashSet<>(patterns));
        this.pathHelper = urlPathHelper != null ? urlPathHelper : new UrlPathHelper();
        this.pathMatcher = pathMatcher != null ? pathMatcher : new AntPathMatcher();
    }

    private static List<String> prependSlash(String[] patterns) {
        List<String> result = new ArrayList<>();
        for (String pattern : patterns) {
            // Null and empty patterns are kept as they are; "users/{id}" becomes "/users/{id}".
            if (pattern != null && !pattern.isEmpty() && !pattern.startsWith("/")) {
                pattern = "/" + pattern;
            }
            result.add(pattern);
        }
        return result;
    }

    public Set<String> getPatterns() {
        return this.patterns;
    }

    @Override
    protected Collection<String> getContent() {
        return this.patterns;
    }

    /**
     * The patterns that match the path, most specific first; this condition when it has no
     * patterns, or null when none matches.
     */
    @Nullable
    public PatternsCondition getMatchingCondition(String lookupPath) {
        if (this.patterns.isEmpty()) {
            // A condition without patterns matches any path and is returned itself, never null.
            return this;
        }
        List<String> matches = new ArrayList<>();
        for (String pattern : this.patterns) {
            // Null patterns never match. The equals check lets a literal path match even where the
            // matcher would not.
            if (pattern != null && (pattern.equals(lookupPath) || this.pathMatcher.match(pattern, lookupPath))) {
                matches.add(pattern);
            }
        }
        if (matches.isEmpty()) {
            return null;
        }
        matches.sort(this.pathMatcher.getPatternComparator(lookupPath));
        // The private constructor skips prependSlash; the matches already have their slash.
        return new PatternsCondition(matches, this.pathHelper, this.pathMatcher);
    }

    @Nullable
    public PatternsCondition getMatchingCondition(HttpServletRequest request) {
        // The path is the helper's lookup path for the request, not the raw request URI.
        return getMatchingCondition(this.pathHelper.getLookupPathForRequest(request));
    }
}
