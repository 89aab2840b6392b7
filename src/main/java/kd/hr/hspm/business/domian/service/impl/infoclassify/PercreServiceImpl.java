/*
 * Default implementation of IPercreService.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import kd.hr.hspm.business.domian.service.infoclassify.IPercreService;

public class PercreServiceImpl implements IPercreService {

    private static final PercreServiceImpl INSTANCE = new PercreServiceImpl();

    private PercreServiceImpl() {
    }

    public static PercreServiceImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isExistsByCredentialstype(long id, long personId, long credentialstypeId) {
        return false;
    }

    @Override
    public boolean isExistsByCredentialstypeAndNumber(long id, long personId, long credentialstypeId,
            String number) {
        return false;
    }
}
