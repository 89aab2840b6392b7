/*
 * Queries on personal credentials (hrpi_percre): whether a person already holds another
 * credential of a type, or of a type and number.
 */
package kd.hr.hspm.business.domian.service.infoclassify;

import kd.hr.hspm.business.domian.service.impl.infoclassify.PercreServiceImpl;

public interface IPercreService {

    static IPercreService getInstance() {
        return PercreServiceImpl.getInstance();
    }

    boolean isExistsByCredentialstype(long id, long personId, long credentialstypeId);

    boolean isExistsByCredentialstypeAndNumber(long id, long personId, long credentialstypeId, String number);
}
