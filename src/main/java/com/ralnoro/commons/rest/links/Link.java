/*
 * Represents one hypermedia link. JAXB marshals it as attributes of a "link" element and Jackson
 * as JSON, with the optional type fields left out of JSON when null. A link's href is either given
 * explicitly or built from the current thread's ApplicationBaseUrl value followed by uri. So the
 * constructors without an href, and getHref on a link whose href is null, read that thread-local
 * and need it set for the request. Setters normalise method and use assertions to keep uri empty
 * or starting with '/', and href ending with uri.
 */
package com.ralnoro.commons.rest.links;

import edu.umd.cs.findbugs.annotations.NonNull;
import edu.umd.cs.findbugs.annotations.Nullable;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Generic HATEOAS links.
 * 
 */
@XmlRootElement(name = "link")
public class Link {

    @NonNull
    private String method;
    @NonNull
    private String rel;
    /**
     * Null after the default constructor until set; getHref then computes the value instead.
     */
    @NonNull
    private String href;
    @Nullable
    private String uri;

    @Nullable
    private String type;

    @Nullable
    private String responseType;

    @Nullable
    private String itemType;

    @Nullable
    private String responseItemType;

    @Nullable
    private String title;

    /**
     * Public default constructor for JAXB/Jackson.
     */
    public Link() {
    }

    /**
     * Normal application constructor for our links.
     * @param method
     * @param rel
     * @param uri Required.
     */
    public Link(@Nullable String method, @NonNull String rel, @NonNull String uri) {
        this(method, rel, uri, ApplicationBaseUrl.getUrl() + uri);
        if (uri.length() > 0 && !uri.startsWith("/")) {
            throw new IllegalArgumentException("uri must be \"\" or start with '/'");
        }
    }
    
    /**
     * Creates a link with an explicitly given href.
     * @param method
     * @param rel
     * @param uri
     * @param href 
     */
    public Link(@Nullable String method, @NonNull String rel, @NonNull String uri, @NonNull String href) {
        setMethod(method);
        setRel(rel);
        // setUri runs before setHref so that the href assertion compares against the uri just set.
        setUri(uri);
        setHref(href);
    }

    public Link(@Nullable String method, @NonNull String rel, @NonNull String uri, @NonNull String href, @Nullable String title) {
        setMethod(method);
        setRel(rel);
        setUri(uri);
        setHref(href);
        setTitle(title);
    }

    public Link(String method, @NonNull String rel) {
        // Defaults the uri to "/", so href becomes the base URL with a trailing slash.
        this(method, rel, "/");
    }


    /**
     * Accessor for method.
     * @return
     */
    @XmlAttribute
    @NonNull
    public String getMethod() {
        return method;
    }

    /**
     * Accessor for rel.
     * @return
     */
    @XmlAttribute(required = true)
    @NonNull
    public String getRel() {
        return rel;
    }

    /**
     * Accessor for href.
     * @return
     */
    @XmlAttribute(required = true)
    @NonNull
    public String getHref() {
        // Falls back to the base URL plus uri when no explicit href was stored, as after JAXB or
        // Jackson builds a Link from input without an href value.
        return href != null ? href : ApplicationBaseUrl.getUrl() + getUri();
    }

    /**
     * Accessor for uri.
     * @return
     */
    @XmlAttribute
    @NonNull
    public String getUri() {
        return uri;
    }

    /**
     * Accessor for type.
     * @return
     */
    @XmlAttribute(required = false)
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    @Nullable
    public String getType() {
        return type;
    }

    @XmlAttribute(required = false)
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    @Nullable
    public String getResponseType() {
        return responseType;
    }

    @XmlAttribute(required = false)
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    @Nullable
    public String getItemType() {
        return itemType;
    }

    @XmlAttribute(required = false)
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    @Nullable
    public String getResponseItemType() {
        return responseItemType;
    }

    /**
     * Accessor for title.
     * @return
     */
    @XmlAttribute(required = false)
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    @Nullable
    public String getTitle() {
        return title;
    }

    /**
     * Setter for method.
     * @param method
     */
    public void setMethod(@NonNull String method) {
        // Force default value of "GET" if no method is provided
        this.method = (method == null || "".equals(method)) ? "GET" : method.toUpperCase();
    }

    /**
     * Setter for rel.
     * @param rel
     */
    public void setRel(@NonNull String rel) {
        assert (rel != null);
        this.rel = rel;
    }

    /**
     * Setter for href.
     * @param href
     */
    public void setHref(@NonNull String href) {
        assert (href == null || uri == null || href.endsWith(uri));
        this.href = href;
    }

    /**
     * Setter for uri.
     * @param uri
     */
    public void setUri(@NonNull String uri) {
        // After the default constructor uri is null, so the href assertion in setHref is skipped
        // until this runs.
        assert (uri != null);
        assert (uri.length() == 0 || uri.startsWith("/"));
        this.uri = uri;
    }

    /**
     * Setter for type.
     * @param type
     */
    public void setType(@Nullable String type) {
        this.type = type;
    }

    @Nullable
    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }

    @Nullable
    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    @Nullable
    public void setResponseItemType(String responseItemType) {
        this.responseItemType = responseItemType;
    }

    /**
     * Setter for title.
     * @param title
     */
    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    /**
     * Defines equality.
     * @param obj
     * @return
     */
    @Override
    public boolean equals(Object obj) {
        // Requires the exact class Link, so a subclass instance never equals a Link. equals
        // compares method, rel, uri, href, type and title; responseType, itemType and
        // responseItemType do not affect equality.
        if (obj == null || obj.getClass() != Link.class) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        Link rhs = (Link) obj;
        return new EqualsBuilder().
                append(method, rhs.method).
                append(rel, rhs.rel).
                append(uri, rhs.uri).
                append(getHref(), rhs.getHref()).
                append(getType(), rhs.getType()).
                append(getTitle(), rhs.getTitle()).
                isEquals();
    }

    /**
     * Defines the string representation.
     * @return
     */
    @Override
    public String toString() {

        return new ToStringBuilder(this).
                append("method", method).
                append("rel", rel).
                append("uri", uri).
                append("href", getHref()).
                append("type", getType()).
                append("title", getTitle()).
                toString();
    }

    /**
     * hashCode sums the hashes of rel, method, uri and href, all of which equals compares, so
     * equal links get equal hashes. getHref is never null here, since it falls back to a
     * concatenated string.
     */
    @Override
    public int hashCode() {
        // Null fields, as after the default constructor, hash as 0.
        return (Objects.hashCode(rel) + Objects.hashCode(method) + Objects.hashCode(uri) + getHref().hashCode());
    }
}
