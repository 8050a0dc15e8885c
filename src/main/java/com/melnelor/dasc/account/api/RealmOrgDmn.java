/*
 * Empty interface for realm-org access; it declares no operations.
 */
package com.melnelor.dasc.account.api;

public interface RealmOrgDmn {
}
