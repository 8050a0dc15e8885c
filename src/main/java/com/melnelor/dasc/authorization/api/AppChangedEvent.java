package com.melnelor.dasc.authorization.api;

import com.melnelor.dcc.security.auth.api.App;

import org.springframework.context.ApplicationEvent;

/**
 * Spring application event published when an App changes. The changed App becomes the event
 * source.
 */
public class AppChangedEvent extends ApplicationEvent {
    /**
     * Create a new ApplicationEvent.
     *
     * @param source the object on which the event initially occurred (never {@code null})
     */
    public AppChangedEvent(App source) {
        // The App must be non-null, because Spring's ApplicationEvent rejects a null source.
        super(source);
    }
}
