package com.melnelor.dasc.authorization.api;

import com.melnelor.dcc.security.auth.api.App;

import org.springframework.context.ApplicationEvent;

/**
 * Spring application event published when an App is deleted. The deleted App becomes the event
 * source.
 */
public class AppDeletedEvent extends ApplicationEvent {
    /**
     * Create a new ApplicationEvent.
     *
     * @param source the object on which the event initially occurred (never {@code null})
     */
    public AppDeletedEvent(App source) {
        // The App must be non-null, because ApplicationEvent throws on a null source.
        super(source);
    }
}
