package com.ralnoro.commons.rest.util;

import com.ralnoro.commons.rest.links.Link;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * API to list the REST operations supported by a resources.
 * 
 */

@XmlRootElement(name = "resources")
public class Api implements Serializable
{
    /**
     * UID
     */
    private static final long serialVersionUID = 6005689160427817893L;
    /**
     * Default Media Type base value
     */
    public static final String MEDIA_TYPE_BASE_VALUE = "application/vnd.sas.api";
    /**
     * Default JSON Media Type value
     */
    public static final String MEDIA_TYPE_JSON_VALUE = MEDIA_TYPE_BASE_VALUE + "+json";
    /**
     * Default XML Media Type string value
     */
    public static final String MEDIA_TYPE_XML_VALUE = MEDIA_TYPE_BASE_VALUE + "+xml";
    /**
     * The API version
     */
    public static final int VERSION = 1;


    /**
     * The API version
     */
    private int version = VERSION;
    /**
     * Access to one or more resources
     */
    private List<Link> links;


    /**
     * Constructs an empty list api
     */
    public Api()
    {
        // The initial capacity of 4 only sizes the list; the list still grows on demand.
        this( new ArrayList<Link>( 4 ) );
    }


    /**
     * @param links The list of elements
     */
    public Api( final List<Link> links )
    {
        // The given list is kept as it is, not copied, so later changes by the caller show up in
        // this Api.
        setLinks( links );
    }


    /**
     * @param links The list of elements
     */
    public Api( final Link... links )
    {
        // The varargs array is copied into a growable list, so add and clear work; Arrays.asList
        // alone has a fixed size.
        setLinks( links == null ? new ArrayList<Link>( 4 ) : new ArrayList<Link>( Arrays.asList( links ) ) );
    }


    /**
     * @return API schema version
     */
    @XmlAttribute
    public int getVersion()
    {
        return version;
    }


    /**
     * @param version API schema version
     */
    public void setVersion( final int version )
    {
        // Only VERSION is accepted, so unmarshalling a document with another version attribute
        // fails here.
        if ( version != VERSION )
            throw new IllegalArgumentException( getClass().getName() + " version != " + VERSION );
        this.version = version;
    }


    /**
     * @return The links to the elements
     */
    @XmlElementWrapper(name = "links")
    @XmlElement(name = "link")
    public List<Link> getLinks()
    {
        return links;
    }


    /**
     * Adds an element to the collection
     * 
     * @param link The element to add
     * @return This collection
     */
    public Api add( final Link link )
    {
        links.add( link );
        return this;
    }


    /**
     * Clears all elements from this collection.
     */
    public void clear()
    {
        links.clear();
    }


    /**
     * @return The size of this collection
     */
    public int size()
    {
        return links.size();
    }


    public Link get( final int i )
    {
        return links.get( i );
    }


    @Override
    public boolean equals( final Object obj )
    {
        // The exact class is compared, so a subclass instance is never equal to an Api.
        if ( obj == null || obj.getClass() != Api.class )
            return false;
        if ( this == obj )
            return true;
        final Api rhs = (Api) obj;
        // Equality looks only at the links; version is ignored, which matches hashCode.
        return new EqualsBuilder().append( links, rhs.links ).isEquals();
    }


    @Override
    public String toString()
    {
        return new ToStringBuilder( this ).append( "elements", links ).toString();
    }


    @Override
    public int hashCode()
    {
        // Consistent with equals, which also compares only the links.
        return links.hashCode();
    }


    /**
     * @param links The links to the elements in this collection
     */
    public void setLinks( final List<Link> links )
    {
        // A null list is replaced by an empty one, so links is never null and add, size and get do
        // not throw.
        if ( links == null )
            this.links = new ArrayList<Link>( 4 );
        else
            this.links = links;
    }


    /**
     * Used for indicating an empty list
     * 
     * @return A {@link Api} instance with an empty list {@link Link} instance
     */
    public static Api emptyList()
    {
        return new Api( new ArrayList<Link>() );
    }
}
