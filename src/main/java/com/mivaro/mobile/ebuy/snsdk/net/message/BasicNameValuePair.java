/*
 * Immutable name-value pair with a required name and an optional value. equals and hashCode both
 * cover name and value, so pairs behave as keys and set members.
 */
package com.mivaro.mobile.ebuy.snsdk.net.message;

/**
 * 请求参数的基本实现
 */
public class BasicNameValuePair implements NameValuePair {
    private final String name;
    private final String value;

    public BasicNameValuePair(String name, String value) {
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // A null value prints as the bare name, so ("flag", null) gives "flag" while ("flag", "1")
        // gives "flag=1".
        return value == null ? name : name + "=" + value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Matches any NameValuePair, not only this class, by comparing through its getters.
        if (!(o instanceof NameValuePair)) {
            return false;
        }
        NameValuePair that = (NameValuePair) o;
        return name.equals(that.getName()) && (value == null ? that.getValue() == null : value.equals(that.getValue()));
    }

    @Override
    public int hashCode() {
        // Combines the two hashes with 31 in step with equals, and a null value adds 0.
        return name.hashCode() * 31 + (value == null ? 0 : value.hashCode());
    }
}
