// Stand-in for the maker's security API (com.melnelor.dcc.security).
package com.melnelor.dcc.security.api.account;

import org.springframework.context.ApplicationEvent;

public class UserTransferInEvent extends ApplicationEvent {
    public UserTransferInEvent(String userGuid) {
        super(userGuid);
    }
}
