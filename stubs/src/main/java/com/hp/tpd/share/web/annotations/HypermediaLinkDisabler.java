// Stand-in for the management server's framework: marks a method that says whether a hypermedia link is enabled.
package com.hp.tpd.share.web.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The marked method returns whether the link {@link #rel()} with the HTTP {@link #method()} is allowed. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HypermediaLinkDisabler {

    String rel();

    String method();
}
