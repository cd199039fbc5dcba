/*
 * Wraps a list of Link objects as the XML root "resources", with the links nested under a "links"
 * wrapper and a version attribute. The list is held by reference rather than copied. add, clear,
 * size and get act directly on whatever list the constructor or setLinks received. Equality and
 * hashing delegate to that list's element-wise comparison.
 */
package com.ralnoro.commons.rest.links;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Basic list of HATEOAS links
 */
@XmlRootElement(name = "resources")
public class Links {

    /**
     * One shared instance over an unmodifiable list, returned by emptyList. Calling add or clear
     * on it throws UnsupportedOperationException, so callers that need to add links must create
     * their own Links.
     */
    private static final Links EMPTY = new Links(Collections.unmodifiableList(new ArrayList<Link>()));

    private static final int SCHEMA_VERSION = 1;

    private int version = SCHEMA_VERSION;

    @NonNull
    private List<Link> links;

    public Links() {
        this(new ArrayList<Link>(4));
    }

    /**
     * Preferred constructor.
     */
    public Links(@NonNull List<Link> links) {
        setLinks(links);
    }

    /**
     * Arrays.asList gives a fixed-size view backed by the array. add and clear on this instance
     * therefore throw UnsupportedOperationException, and later writes to the array show in the
     * list.
     */
    public Links(@NonNull Link[] links) {
        setLinks(Arrays.asList(links));
    }

    /**
     * Accessor for version.
     * @return
     */
    @XmlAttribute
    public int getVersion() {
        return version;
    }

    /**
     * Setter for version.
     * @param version
     */
    public void setVersion(int version) {
        // Only version 1 is accepted. Setting any other value, as when reading a payload with a
        // different version attribute, fails with this exception.
        if (version != SCHEMA_VERSION) {
            throw new IllegalArgumentException(getClass().getName() + " version != " + SCHEMA_VERSION);
        }
        this.version = version;
    }

    @XmlElementWrapper(name = "links")
    @XmlElement(name = "link")
    @NonNull
    public List<Link> getLinks() {
        return links;
    }

    public Links add(@NonNull Link link) {
        links.add(link);
        return this;
    }

    public void clear() {
        links.clear();
    }

    public int size() {
        return links.size();
    }

    public Link get(int index) {
        return links.get(index);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != Links.class) {
            return false;
        }
        if (this == obj) {
            return true;

        }
        Links rhs = (Links) obj;
        return new EqualsBuilder().
                append(links, rhs.links).
                isEquals();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).
                append("elements", links).
                toString();
    }

    @Override
    public int hashCode() {
        return links.hashCode();
    }

    /**
     * Replaces the list of links.
     * @param links null is replaced by a new empty list.
     */
    public void setLinks(List<Link> links) {
        // Keeps the invariant that links is never null, so add, size and hashCode need no null
        // checks.
        if (links == null) {
            this.links = new ArrayList<Link>(4);
        } else {
            this.links = links;
        }
    }

    @NonNull
    public static Links emptyList() {
        return EMPTY;
    }
}
