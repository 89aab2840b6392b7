/*
 * Looks up this application's services by interface or by the interface's simple name, for callers
 * inside and outside the application (micro-service calls reach them through here).
 */
package kd.hr.hspm.business;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import kd.hr.hspm.business.mservice.IFileViewConfigService;
import kd.hr.hspm.business.mservice.IHspmIdentityService;

public class ServiceFactory {

    private static final Map<String, Supplier<Object>> SERVICES = new HashMap<>(16);

    static {
        SERVICES.put("IHspmIdentityService", IHspmIdentityService::getInstance);
        SERVICES.put("IFileViewConfigService", IFileViewConfigService::getInstance);
    }

    private ServiceFactory() {
    }

    public static Object getService(Class<?> serviceClass) {
        return getService(serviceClass.getSimpleName());
    }

    /** The service registered under the name, or null. */
    public static Object getService(String serviceName) {
        Supplier<Object> service = SERVICES.get(serviceName);
        return service == null ? null : service.get();
    }
}
