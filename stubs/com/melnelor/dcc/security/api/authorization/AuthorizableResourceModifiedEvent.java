// Stand-in for the maker's security API (com.melnelor.dcc.security).
package com.melnelor.dcc.security.api.authorization;

import org.springframework.context.ApplicationEvent;

public class AuthorizableResourceModifiedEvent extends ApplicationEvent {
    public AuthorizableResourceModifiedEvent(String resourceGuid) {
        super(resourceGuid);
    }
}
