// Stand-in for the host platform's result of parsing a telephone number.
package kd.bos.i18n.api.model;

import java.util.List;

public class TelephoneParseResult {
    private final boolean success;
    private final String errorMsg;
    private final String telephone;
    private final List<String> countryList;

    public TelephoneParseResult(boolean success, String errorMsg, String telephone, List<String> countryList) {
        this.success = success;
        this.errorMsg = errorMsg;
        this.telephone = telephone;
        this.countryList = countryList;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getTelephone() {
        return telephone;
    }

    public List<String> getCountryList() {
        return countryList;
    }
}
