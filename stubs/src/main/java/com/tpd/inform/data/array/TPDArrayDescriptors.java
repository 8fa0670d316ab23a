// Stand-in for the storage array client API: a system's descriptive settings (location, owner, ...).
package com.tpd.inform.data.array;

import java.io.Serializable;

public class TPDArrayDescriptors implements Serializable {

    private static final long serialVersionUID = 1L;

    private String location;
    private String owner;
    private String contact;
    private String comment;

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

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /** Builds a TPDArrayDescriptors step by step. */
    public static class Builder {

        private final TPDArrayDescriptors value = new TPDArrayDescriptors();

        public Builder setLocation(String location) {
            value.setLocation(location);
            return this;
        }

        public Builder setOwner(String owner) {
            value.setOwner(owner);
            return this;
        }

        public Builder setContact(String contact) {
            value.setContact(contact);
            return this;
        }

        public Builder setComment(String comment) {
            value.setComment(comment);
            return this;
        }

        public TPDArrayDescriptors build() {
            TPDArrayDescriptors res = new TPDArrayDescriptors();
            res.setLocation(value.getLocation());
            res.setOwner(value.getOwner());
            res.setContact(value.getContact());
            res.setComment(value.getComment());
            return res;
        }
    }
}
