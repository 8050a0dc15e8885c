/*
 * Exposes two boolean policy switches that are read from configuration.
 */
package com.melnelor.dasc.account.api;

public interface RealtimeStrategySvc {
    boolean getDeleteRelationsWhenUserLeave();

    boolean getSeparationOfPowers();
}
