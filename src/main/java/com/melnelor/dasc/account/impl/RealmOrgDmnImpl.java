/*
 * Registers RealmOrgDmn as a Spring component with no behavior of its own.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.dasc.account.api.RealmOrgDmn;

import org.springframework.stereotype.Component;

@Component
public class RealmOrgDmnImpl implements RealmOrgDmn {
}
