// Stand-in for the host platform's request context: the tenant, account and user an operation runs for.
package kd.bos.context;

/**
 * Keeps one context per thread, starting with fixed default ids; with returns a new context
 * without installing it.
 */
public class RequestContext {
    private static final ThreadLocal<RequestContext> CURRENT = ThreadLocal.withInitial(RequestContext::new);
    private String tenantId = "tenant";
    private String accountId = "account";
    private String userId = "0";

    public static RequestContext getOrCreate() {
        return CURRENT.get();
    }

    public static void set(RequestContext context) {
        CURRENT.set(context);
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getUserId() {
        return userId;
    }

    public RequestContext with(String tenantId, String accountId, String userId) {
        RequestContext context = new RequestContext();
        context.tenantId = tenantId;
        context.accountId = accountId;
        context.userId = userId;
        return context;
    }
}
