/*
 * Registers an empty ConfigSvc implementation as a Spring service bean.
 */
package com.melnelor.dasc.config.impl;

import com.melnelor.dasc.config.api.ConfigSvc;

import org.springframework.stereotype.Service;

@Service
public class ConfigSvcImpl implements ConfigSvc {
}
