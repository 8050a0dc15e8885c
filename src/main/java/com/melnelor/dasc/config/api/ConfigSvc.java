/*
 * Declares no methods; ConfigSvcImpl implements it as an empty Spring service.
 */
package com.melnelor.dasc.config.api;

public interface ConfigSvc {
}
