/*
 * Application service answering a stored file view configuration (the pages of a personnel file
 * and their settings) by its id.
 */
package kd.hr.hspm.business.mservice;

import java.util.Map;

import kd.hr.hspm.business.mservice.impl.FileViewConfigServiceImpl;

public interface IFileViewConfigService {

    static IFileViewConfigService getInstance() {
        return FileViewConfigServiceImpl.getInstance();
    }

    /**
     * {"data": the configuration's fields, with "mainentry" its page rows} for params "configId";
     * empty data when no configuration has that id.
     */
    Map<String, Object> getFileViewById(Map<String, Object> params);
}
