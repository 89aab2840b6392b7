// Stand-in for the host platform's helper that makes the current request run as another user.
package kd.bos.schedule.utils;

import kd.bos.context.RequestContext;

public class RequestContextUtils {
    public static RequestContext createRequestContext(String tenantId, String accountId, String userId) {
        RequestContext context = RequestContext.getOrCreate().with(tenantId, accountId, userId);
        RequestContext.set(context);
        return context;
    }
}
