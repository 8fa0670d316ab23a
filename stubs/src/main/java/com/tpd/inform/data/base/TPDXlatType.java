// Stand-in for the storage array client API: a translated (ID, text) value as the array reports it.
package com.tpd.inform.data.base;

import java.io.Serializable;
import java.math.BigInteger;

public class TPDXlatType implements Serializable {

    private static final long serialVersionUID = 1L;

    private BigInteger id;
    private String description;
    private String shortDescription;

    public TPDXlatType() {
    }

    public TPDXlatType(BigInteger id, String description, String shortDescription) {
        this.id = id;
        this.description = description;
        this.shortDescription = shortDescription;
    }

    public static TPDXlatType build(BigInteger id, String description, String shortDescription) {
        return new TPDXlatType(id, description, shortDescription);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public BigInteger getID() {
        return id;
    }

    public void setID(BigInteger id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The short text; the description when no short text is set. */
    public String getShortDescription() {
        return shortDescription != null ? shortDescription : description;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TPDXlatType)) {
            return false;
        }
        TPDXlatType other = (TPDXlatType) o;
        return eq(id, other.id) && eq(description, other.description);
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return (id == null ? 0 : id.hashCode()) * 31 + (description == null ? 0 : description.hashCode());
    }

    @Override
    public String toString() {
        return description;
    }

    /** Builds a TPDXlatType step by step. */
    public static class Builder {

        private final TPDXlatType value = new TPDXlatType();

        public Builder setId(BigInteger id) {
            value.setID(id);
            return this;
        }

        public Builder setDescription(String description) {
            value.setDescription(description);
            return this;
        }

        public Builder setShortDescription(String shortDescription) {
            value.setShortDescription(shortDescription);
            return this;
        }

        public TPDXlatType build() {
            return new TPDXlatType(value.getID(), value.getDescription(), value.shortDescription);
        }
    }
}
