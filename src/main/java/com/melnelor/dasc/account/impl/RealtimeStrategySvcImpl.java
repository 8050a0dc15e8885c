/*
 * Reads two policy flags from configuration properties when the bean is created and returns them
 * unchanged. Each flag is false when its property is absent.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.dasc.account.api.RealtimeStrategySvc;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class RealtimeStrategySvcImpl implements RealtimeStrategySvc {
    @Value("${dasc.strategy.delete-relations-when-user-leave:false}")
    boolean deleteRelationsWhenUserLeave;
    @Value("${dasc.strategy.separation-of-powers:false}")
    boolean separationOfPowers;

    @Override
    public boolean getDeleteRelationsWhenUserLeave() {
        return deleteRelationsWhenUserLeave;
    }

    @Override
    public boolean getSeparationOfPowers() {
        return separationOfPowers;
    }
}
