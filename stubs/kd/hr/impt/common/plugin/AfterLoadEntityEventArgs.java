// Stand-in for the HR import framework's after-load event: the loaded records, in batches.
package kd.hr.impt.common.plugin;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class AfterLoadEntityEventArgs {

    private final List<DynamicObject[]> listDys;

    public AfterLoadEntityEventArgs(List<DynamicObject[]> listDys) {
        this.listDys = listDys;
    }

    public List<DynamicObject[]> getListDys() {
        return listDys;
    }
}
