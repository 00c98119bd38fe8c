package com.drarenor.dap.middleware.auth;

/**
 * Holds the {@link AppAuthContext} of the request the current thread serves.
 */
public final class AppAuthContextHolder {

    /**
     * One context per thread. A pooled thread keeps its context into its next task unless
     * clearContext is called.
     */
    private static final ThreadLocal<AppAuthContext> HOLDER = new ThreadLocal<>();

    private AppAuthContextHolder() {
    }

    public static AppAuthContext createEmptyContext() {
        return new AppAuthContext();
    }

    /**
     * The current context; an empty one is set when there is none.
     */
    public static AppAuthContext getContext() {
        // Never returns null. Even after setContext(null), a fresh empty context is set here.
        AppAuthContext context = HOLDER.get();
        if (context == null) {
            context = createEmptyContext();
            HOLDER.set(context);
        }
        return context;
    }

    public static void setContext(AppAuthContext context) {
        HOLDER.set(context);
    }

    public static void clearContext() {
        HOLDER.remove();
    }
}
