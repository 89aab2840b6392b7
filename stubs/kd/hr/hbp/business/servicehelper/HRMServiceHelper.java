// Stand-in for the HR base platform's micro-service calls: an application's own service through its ServiceFactory.
package kd.hr.hbp.business.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class HRMServiceHelper {
    private static final Log LOG = LogFactory.getLog(HRMServiceHelper.class);

    /**
     * Calls method of the service serviceName of application app, found by kd.hr.&lt;app&gt;.business.ServiceFactory.
     * An application this repository does not hold is a stand-in that logs what it received and answers null.
     */
    public static Object invokeBizService(String cloud, String app, String serviceName, String method, Object... params) {
        Object service;
        try {
            Class<?> factory = Class.forName("kd.hr." + app + ".business.ServiceFactory");
            service = factory.getMethod("getService", String.class).invoke(null, serviceName);
        } catch (ClassNotFoundException e) {
            LOG.info("{}.{}.{}.{} received {}", cloud, app, serviceName, method, Arrays.deepToString(params));
            return null;
        } catch (ReflectiveOperationException e) {
            throw new KDBizException(e.toString());
        }
        for (Method candidate : service.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterCount() == params.length) {
                try {
                    candidate.setAccessible(true);
                    return candidate.invoke(service, params);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new KDBizException(e.getCause().toString());
                } catch (IllegalAccessException e) {
                    throw new KDBizException(e.toString());
                }
            }
        }
        throw new KDBizException(serviceName + " has no method " + method);
    }
}
