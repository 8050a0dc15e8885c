// Stand-in for the maker's security API (com.melnelor.dcc.security).
package com.melnelor.dcc.security.api.authorization;

import java.util.ArrayList;
import java.util.Collection;

import org.springframework.context.ApplicationEvent;

public class RoleAuthorizationChangedEvent extends ApplicationEvent {
    public RoleAuthorizationChangedEvent(Collection<String> roleGuids) {
        super(new ArrayList<>(roleGuids));
    }
}
