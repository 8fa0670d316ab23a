// Stand-in for the management server's framework: marks a getter whose enum value is shown by its localized text.
package com.hp.tpd.share.view.menu;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface LocalizeEnum {
}
