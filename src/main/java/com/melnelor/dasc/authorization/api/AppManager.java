/*
 * Read-only pairing exposed as two guids; no setters are declared.
 */
package com.melnelor.dasc.authorization.api;

/**
 * 应用与其管理员用户的关联
 */
public interface AppManager {
    String getAppGuid();

    String getUserGuid();
}
