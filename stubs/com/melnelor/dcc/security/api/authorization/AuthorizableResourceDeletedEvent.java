// Stand-in for the maker's security API (com.melnelor.dcc.security).
package com.melnelor.dcc.security.api.authorization;

import org.springframework.context.ApplicationEvent;

public class AuthorizableResourceDeletedEvent extends ApplicationEvent {
    public AuthorizableResourceDeletedEvent(String resourceGuid) {
        super(resourceGuid);
    }
}
