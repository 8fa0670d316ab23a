// Stand-in for the storage array client API: a system's descriptive settings (only the location).
package com.tpd.inform.data.array;

import java.io.Serializable;

public class TPDArrayDescriptors implements Serializable {

    private static final long serialVersionUID = 1L;

    private String location;

    public TPDArrayDescriptors() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /** Builds a TPDArrayDescriptors step by step. */
    public static class Builder {

        private final TPDArrayDescriptors value = new TPDArrayDescriptors();

        public Builder setLocation(String location) {
            value.setLocation(location);
            return this;
        }

        public TPDArrayDescriptors build() {
            TPDArrayDescriptors res = new TPDArrayDescriptors();
            res.setLocation(value.getLocation());
            return res;
        }
    }
}
