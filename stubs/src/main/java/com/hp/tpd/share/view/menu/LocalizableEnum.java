// Stand-in for the management server's framework: an enum whose constants have localized texts.
package com.hp.tpd.share.view.menu;

public interface LocalizableEnum {

    String name();

    String getLocalizedString();
}
