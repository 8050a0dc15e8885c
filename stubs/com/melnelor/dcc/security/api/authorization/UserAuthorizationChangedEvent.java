// Stand-in for the maker's security API (com.melnelor.dcc.security).
package com.melnelor.dcc.security.api.authorization;

import org.springframework.context.ApplicationEvent;

public class UserAuthorizationChangedEvent extends ApplicationEvent {
    public UserAuthorizationChangedEvent(String userGuid) {
        super(userGuid);
    }
}
