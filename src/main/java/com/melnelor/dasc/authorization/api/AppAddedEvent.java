package com.melnelor.dasc.authorization.api;

import com.melnelor.dcc.security.auth.api.App;

import org.springframework.context.ApplicationEvent;

/**
 * Spring application event published when an App is added. The App passed in becomes the event
 * source.
 */
public class AppAddedEvent extends ApplicationEvent {
    /**
     * Create a new ApplicationEvent.
     *
     * @param source the object on which the event initially occurred (never {@code null})
     */
    public AppAddedEvent(App source) {
        // Spring's ApplicationEvent rejects a null source, so the App must be non-null.
        super(source);
    }
}
