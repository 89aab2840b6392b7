// Stand-in for the HR import framework's before-load event: the load filters, changeable in place.
package kd.hr.impt.common.plugin;

import java.util.List;

import kd.bos.orm.query.QFilter;

public class BeforeLoadEntityEventArgs {

    private final List<QFilter> qFilters;

    public BeforeLoadEntityEventArgs(List<QFilter> qFilters) {
        this.qFilters = qFilters;
    }

    public List<QFilter> getqFilters() {
        return qFilters;
    }
}
