// Stand-in for the HR base platform's kinds of history-version operation.
package kd.hr.hbp.common.constants.newhismodel;

public enum EnumHisOperateType {
    NO_TIME_SAVE_VERSION("no_time_save_version");

    private final String type;

    EnumHisOperateType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
