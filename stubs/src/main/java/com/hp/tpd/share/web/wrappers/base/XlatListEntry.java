// Stand-in for the management server's framework: a value with its text, as an entry of a list of choices.
package com.hp.tpd.share.web.wrappers.base;

import org.codehaus.jackson.annotate.JsonProperty;

import com.hp.tpd.share.web.model.base.XlatGet;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/** Its value is written as the value's own type, as a value of any type may be held. */
@JsonSerialize(typing = JsonSerialize.Typing.DYNAMIC)
public class XlatListEntry implements XlatGet {

    private final Object value;
    private final String text;

    /** The default mark is not kept: nothing reads it back. */
    public XlatListEntry(Object value, String text, boolean isDefault) {
        this.value = value;
        this.text = text;
    }

    /** The entry of the value that {@code xlat} shows; null stays null. */
    public XlatListEntry(XlatGet xlat, boolean isDefault) {
        this(xlat instanceof XlatListEntry ? ((XlatListEntry) xlat).getValue() : null,
                xlat == null ? null : xlat.getText(), isDefault);
    }

    @JsonProperty("value")
    public Object getValue() {
        return value;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
