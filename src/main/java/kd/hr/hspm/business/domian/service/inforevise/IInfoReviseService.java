/*
 * Saves and deletes the revision records of one hrpi entity for the person revise operations.
 */
package kd.hr.hspm.business.domian.service.inforevise;

public interface IInfoReviseService {
}
