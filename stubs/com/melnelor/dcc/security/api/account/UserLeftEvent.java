// Stand-in for the maker's security API (com.melnelor.dcc.security).
package com.melnelor.dcc.security.api.account;

import org.springframework.context.ApplicationEvent;

public class UserLeftEvent extends ApplicationEvent {
    public UserLeftEvent(User user) {
        super(user);
    }
}
