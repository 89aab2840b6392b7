/*
 * Default implementation of IPercreService: looks for another current credential row of the
 * person in hrpi_percre, the row itself left out.
 */
package kd.hr.hspm.business.domian.service.impl.infoclassify;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.business.domian.service.infoclassify.IPercreService;

/**
 * Both checks build the same base filter in otherCurrentFilter. The number check narrows it by one
 * more equality condition.
 */
public class PercreServiceImpl implements IPercreService {

    private static final PercreServiceImpl INSTANCE = new PercreServiceImpl();

    private final HRBaseServiceHelper percreHelper = new HRBaseServiceHelper("hrpi_percre");

    private PercreServiceImpl() {
    }

    public static PercreServiceImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isExistsByCredentialstype(long id, long personId, long credentialstypeId) {
        // True when the person has another current row of the same credential type. Passing the
        // checked row's own id keeps an edited row from matching itself.
        return percreHelper.isExists(otherCurrentFilter(id, personId, credentialstypeId));
    }

    @Override
    public boolean isExistsByCredentialstypeAndNumber(long id, long personId, long credentialstypeId,
            String number) {
        return percreHelper.isExists(otherCurrentFilter(id, personId, credentialstypeId).and("number", "=", number));
    }

    private static QFilter otherCurrentFilter(long id, long personId, long credentialstypeId) {
        // Has no datastatus condition, so current rows count whatever their data status.
        return new QFilter("person.id", "=", personId).and("credentialstype.id", "=", credentialstypeId)
            .and("iscurrentversion", "=", "1").and("id", "!=", id);
    }
}
