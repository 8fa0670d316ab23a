/*
 * Gives each peer persistence setting a display string by passing the constant and its fixed
 * unlocalized text to LocalizableEnumHelper whenever getLocalizedString is called.
 */
package com.hp.tpd.remotecopy.uiview.v1.wrappers.rcgroup;

import com.hp.tpd.share.view.menu.LocalizableEnum;
import com.hp.tpd.share.view.menu.LocalizableEnumHelper;

/** Enum wrapping the localizable peer persistence strings.
 */
public enum PeerPersistenceEnum implements LocalizableEnum {

    YES("Peer Persistence"),
    NO("Non-Peer Persistence");

    private String unlocalizedString;

    private PeerPersistenceEnum(String unlocalizedString) {
        this.unlocalizedString = unlocalizedString;
    }

    public String getLocalizedString() {
        // The lookup runs on every call, and nothing is cached here.
        return LocalizableEnumHelper.getLocalizedString(this, unlocalizedString);
    }

}
