// Stand-in for the storage array client API: a value an operation parameter may take (translated text, CLI option word, default mark).
package com.tpd.inform.data.base.op;

import com.tpd.inform.data.base.TPDXlatType;

import java.math.BigInteger;

public class TPDOpXlatType extends TPDXlatType {

    private static final long serialVersionUID = 1L;

    /** The word the CLI takes for this value. */
    private String cmdOption;
    /** The value the array uses when none is given. */
    private boolean isDefault;

    public TPDOpXlatType() {
    }

    public TPDOpXlatType(BigInteger id, String description, String cmdOption, boolean isDefault) {
        super(id, description, description);
        this.cmdOption = cmdOption;
        this.isDefault = isDefault;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getCmdOption() {
        return cmdOption;
    }

    public void setCmdOption(String cmdOption) {
        this.cmdOption = cmdOption;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /** Builds a TPDOpXlatType step by step. */
    public static class Builder extends TPDXlatType.Builder {

        private final TPDOpXlatType value = new TPDOpXlatType();

        @Override
        public Builder setId(BigInteger id) {
            value.setID(id);
            return this;
        }

        @Override
        public Builder setDescription(String description) {
            value.setDescription(description);
            return this;
        }

        @Override
        public Builder setShortDescription(String shortDescription) {
            value.setShortDescription(shortDescription);
            return this;
        }

        public Builder setCmdOption(String cmdOption) {
            value.setCmdOption(cmdOption);
            return this;
        }

        @Override
        public TPDOpXlatType build() {
            TPDOpXlatType built = new TPDOpXlatType(value.getID(), value.getDescription(), value.getCmdOption(),
                    value.isDefault());
            built.setShortDescription(value.getShortDescription());
            return built;
        }
    }
}
