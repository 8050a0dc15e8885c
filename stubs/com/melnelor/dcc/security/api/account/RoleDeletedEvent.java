// Stand-in for the maker's security API (com.melnelor.dcc.security).
package com.melnelor.dcc.security.api.account;

import org.springframework.context.ApplicationEvent;

public class RoleDeletedEvent extends ApplicationEvent {
    public RoleDeletedEvent(String roleGuid) {
        super(roleGuid);
    }
}
