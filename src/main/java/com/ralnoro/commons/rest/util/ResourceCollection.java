package com.ralnoro.commons.rest.util;

import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;

import edu.umd.cs.findbugs.annotations.NonNull;
import edu.umd.cs.findbugs.annotations.Nullable;

import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Used to transport a named collection of objects.
 * 
 *
 * @param <T> The type to carry in the collection.
 */
@XmlRootElement( name = "collection" )
public class ResourceCollection<T> {
    /**
     * Schema version number
     */
    public static final int SCHEMA_VERSION = 2;

    /**
     * Standard collection name
     */
    public static final String COLLECTION_NAME = "items";

    /**
     * The standard collection paging limit
     */
    public static final int DEFAULT_LIMIT = 10;

    /**
     * links - set of {@link Link} objects
     * @serial 
     */
    @JsonIgnore
    private @Nullable Links links;

    /**
     * The name of the element
     * @serial
     */
    private @Nullable String name = COLLECTION_NAME;

    /**
     * The list of mimetypes accepted by the element
     * @serial
     */
    private @Nullable String accept;

    /**
     * The pagination start offset index, 0-based
     * @serial
     */
    private @Nullable Long start;

    /**
     * The number of items in the element
     * @serial
     */
    private @Nullable Long count;

    /**
     * The elements in the element
     * @serial
     */
    private @Nullable List<T> items;

    /**
     * The pagination page size limit
     * @serial
     */
    private @Nullable Integer limit;

    /**
     * The API version
     */
    private int version = SCHEMA_VERSION;

    /**
     * Constructs an empty element.
     */
    public ResourceCollection() {

    }

    /**
     * Constructs a element with the specified properties.
     * 
     * @param items
     *            The items to put into this element.
     * @param start
     *            The item offset into the element.
     * @param limit
     *            The limit to the number of items in this element.
     * @param count
     *            The number of items in the entire element represented client side.
     * @param links
     *            The related links
     * @param accept
     *            The set of supported mime types by this element
     */
    public ResourceCollection( @Nullable final List<T> items, @Nullable final Long start, @Nullable final Integer limit,
                               @Nullable final Long count, @Nullable final Links links, @Nullable final String accept ) {
        // Uses the standard collection name "items".
        this( items, start, limit, count, links, accept, COLLECTION_NAME );
    }

    /**
     * Constructs a element with the specified properties.
     * 
     * @param items
     *            The items to put into this element.
     * @param start
     *            The item offset into the element.
     * @param limit
     *            The limit to the number of items in this element.
     * @param count
     *            The number of items in the entire element represented client side.
     * @param links
     *            The related links
     * @param accept
     *            The set of supported mime types by this element
     * @param name
     *            The name of the element
     */
    public ResourceCollection( @Nullable final List<T> items, @Nullable final Long start, @Nullable final Integer limit,
                               @Nullable final Long count, @Nullable final Links links, final @NonNull String accept,
                               @Nullable final String name ) {
        // The name is set both first and last, so the result is the same as setting it once.
        this.setName( name );
        this.setAccept( accept );
        this.setItems( items );
        this.setLinks( links );
        this.setStart( start );
        this.setLimit( limit );
        this.setCount( count );
        // A null name argument leaves the name null instead of COLLECTION_NAME.
        this.setName( name );
    }

    /**
     * @return the API version.
     */
    @XmlAttribute( name = "version" )
    public int getVersion() {
        return this.version;
    }

    /**
     * @param version
     *            the API version to set.
     */
    public void setVersion( final int version ) {
        this.version = version;
    }

    /**
     * @return the elements
     */
    @XmlElementWrapper( name = COLLECTION_NAME )
    @XmlAnyElement( lax = true )
    @XmlMixed
    public @Nullable List<T> getItems() {
        return this.items;
    }

    /**
     * @param items
     *            the items to set
     */
    public void setItems( final @Nullable List<T> items ) {
        this.items = items;
    }

    /**
     * @return the pagination start index, 0-based.
     */
    @XmlAttribute( name = "start", required = false )
    public Long getStart() {
        return this.start;
    }

    /**
     * Sets the item offset index, used when a subset of items is being shipped instead of the entire element.
     * 
     * @param i
     *            The item index.
     */
    public void setStart( final Long i ) {
        this.start = i;
    }

    /**
     * Gets the limit of the number of items shipped in this element.
     * 
     * @return The limit
     */
    @XmlAttribute( name = "limit", required = false )
    public Integer getLimit() {
        return this.limit;
    }

    /**
     * Sets the limit of the number of items shipped in this element.
     * 
     * @param i
     *            The limit
     */
    public void setLimit( final Integer i ) {
        this.limit = i;
    }

    /**
     * @return the supported mimetypes or null if not known.
     */
    @XmlAttribute( name = "accept", required = true )
    public @Nullable String getAccept() {
        return this.accept;
    }

    /**
     * @param accept
     *            the supported mime types to set
     */
    public void setAccept( final @Nullable String accept ) {
        this.accept = accept;
    }

    /**
     * Joins the given media types with single spaces.
     */
    public static @NonNull String accepts( final @NonNull String... mediaTypes ) {
        // Despite the @NonNull annotation, a null array returns an empty string; a null element
        // throws NullPointerException in the length loop.
        if ( mediaTypes == null )
            return "";
        // Room for one space between each pair of types; for example, "a/b" and "c/d" give 1 + 3 +
        // 3 = 7 characters.
        int len = mediaTypes.length - 1;
        for ( final String type : mediaTypes )
            len += type.length();
        // An empty array gives len -1, so the value is clamped to 0.
        final StringBuilder b = new StringBuilder( Math.max( len, 0 ) );
        String delim = "";
        for ( final String type : mediaTypes ) {
            b.append( delim );
            b.append( type );
            delim = " ";
        }
        return b.toString();
    }

    /**
     * @return the links to the elements
     */
    @XmlElementWrapper( name = "links" )
    @XmlElement( name = "link" )
    @JsonProperty
    public @NonNull List<Link> getLinks() {
        // Lazily creates empty links, so this getter changes state and never returns null, while
        // links() can still return null.
        if ( this.links == null )
            this.links = new Links();
        return this.links.getLinks();
    }

    /**
     * @return the links to the elements
     */
    public Links links() {
        return this.links;
    }

    /**
     * @param list
     *            the links to set
     */
    public void setLinks( final @Nullable List<Link> list ) {
        // A null list clears the links, and the next getLinks call then creates an empty Links.
        this.links = ( list == null ) ? null : new Links( list );
    }

    /**
     * @param value
     *            the links to set
     */
    @JsonIgnore
    public void setLinks( final @Nullable Links value ) {
        this.links = value;
    }

    /**
     * @return the name of this element.
     */
    @XmlAttribute( required = true )
    public @Nullable String getName() {
        return this.name;
    }

    /**
     * Set the name of the element
     * 
     * @param string
     *            the element name
     */
    public void setName( final @Nullable String string ) {
        this.name = string;
    }

    /**
     * @return the count of the number of items in this element.
     */
    @XmlAttribute( name = "count" )
    public @Nullable Long getCount() {
        return this.count;
    }

    /**
     * Sets the number of items in the entire element, when known.
     * 
     * @param c
     *            The number of items in this element.
     */
    public void setCount( final @Nullable Long c ) {
        this.count = c;
    }

    /**
     * @param obj
     *            The other object to compare against.
     * @return True if the two items represent the same information.
     */
    @Override
    public boolean equals( final Object obj ) {
        // Uses getClass, so subclasses compare equal only to the same subclass.
        if ( obj == null || obj.getClass() != this.getClass() )
            return false;
        if ( this == obj )
            return true;
        final ResourceCollection<?> rhs = (ResourceCollection<?>) obj;
        // The version is left out of equals and hashCode.
        return new EqualsBuilder().append( this.getName(), rhs.getName() )
                                  .append( this.getItems(), rhs.getItems() )
                                  .append( this.getAccept(), rhs.getAccept() )
                                  .append( this.getLinks(), rhs.getLinks() )
                                  .append( this.getStart(), rhs.getStart() )
                                  .append( this.getLimit(), rhs.getLimit() )
                                  .append( this.getCount(), rhs.getCount() )
                                  .isEquals();
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public @NonNull String toString() {
        return new ToStringBuilder( this ).append( "name", this.getName() )
                                          .append( "links", this.getLinks() )
                                          .append( "start", this.getStart() )
                                          .append( "limit", this.getLimit() )
                                          .append( "count", this.getCount() )
                                          .toString();
    }

    /**
     * Hashes the link list as equals compares it, so a null field and an empty Links hash alike.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append( this.getLinks() )
                                    .append( this.items )
                                    .append( this.name )
                                    .append( this.accept )
                                    .append( this.start )
                                    .append( this.limit )
                                    .append( this.count )
                                    .toHashCode();
    }
}
