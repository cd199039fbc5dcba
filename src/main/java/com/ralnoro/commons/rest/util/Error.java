/*
 * Error holds one REST error body: the HTTP status, an application error code, a message, a list
 * of details, a remediation hint and links, serialized under the XML root element "error". The
 * longer constructors pass every value through the setters, so a null details list becomes an
 * empty list, a null remediation becomes "" and null Links become the shared EMPTY_LINKS. getLinks
 * unwraps the Links holder into a plain list for serialization. ErrorResponseFactory builds one of
 * these for each error response, using the HTTP status value as statusCode.
 */
package com.ralnoro.commons.rest.util;

import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import net.jcip.annotations.NotThreadSafe;

import org.apache.commons.lang.builder.ToStringBuilder;

@XmlRootElement( name="error" )
@NotThreadSafe
public class Error
{
    public static final int API_VERSION = 1;

    /**
     * @serial
     */
    private int statusCode;

    /**
     * @serial
     */
    private int errorCode;

    /**
     * @serial
     */
    private String message;

    /**
     * @serial
     */
    private List<String> details;

    /**
     * @serial
     */
    private String remediation;

    /**
     * @serial
     */
    private Links links;
    /**
     * Every Error built with null Links shares this one instance, which wraps an unmodifiable
     * empty list.
     */
    private static final Links EMPTY_LINKS = new Links( Collections.unmodifiableList(new ArrayList<Link>(0) ) );

    /**
     * JAXB needs a no-argument constructor; the defaults are status 400, error code 0, an empty
     * message and a fresh Links of its own.
     */
    public Error()
    {
        this( 400, 0, "", null, null, new Links() );
    }

    public Error( final int statusCode, final int errorCode, final @NonNull String message )
    {
        this( statusCode, errorCode, message, null, null, new Links() );
    }

    public Error( final int statusCode, final int errorCode, final @NonNull String message, final List<String> details,
                    final String remediation, final Links links )
    {
        // Assigning through the setters, rather than to the fields directly, applies the same null
        // replacements that later setter calls would apply.
        setHttpStatusCode( statusCode );
        setErrorCode( errorCode );
        setMessage( message );
        setDetails( details );
        setRemediation( remediation );
        _setLinks( links );
    }

    /**
     * @return the statusCode
     */
    @XmlAttribute
    public int getHttpStatusCode()
    {
        return statusCode;
    }

    /**
     * @param statusCode the statusCode to set
     */
    public void setHttpStatusCode( final int statusCode )
    {
        this.statusCode = statusCode;
    }

    /**
     * @return the errorCode
     */
    @XmlAttribute
    public int getErrorCode()
    {
        return errorCode;
    }

    /**
     * @param errorCode the errorCode to set
     */
    public void setErrorCode( final int errorCode )
    {
        this.errorCode = errorCode;
    }

    /**
     * @return the message
     */
    public @NonNull String getMessage()
    {
        return message;
    }

    /**
     * @param message the message to set
     */
    public void setMessage( final String message )
    {
        this.message = message;
    }

    /**
     * @return the details
     */
    @XmlElementWrapper(name="details")
    @XmlElement(name="detail")
    public @NonNull List<String> getDetails()
    {
        return details;
    }

    /**
     * @param details the details to set
     */
    public void setDetails( final List<String> details )
    {
        // With null swapped for a new empty list, getDetails does not return null after
        // construction.
        this.details = details==null ? new ArrayList<String>() : details;
    }

    /**
     * @return the remediation
     */
    public String getRemediation()
    {
        return remediation;
    }

    /**
     * @param remediation the remediation to set
     */
    public void setRemediation( final String remediation )
    {
        // A null remediation is stored as "", so a caller passing null reads back an empty string.
        this.remediation = remediation==null ? "" : remediation;
    }

    /**
     * @return the links
     */
    @XmlElementWrapper(name="links")
    @XmlElement(name="link")
    public @NonNull List<Link> getLinks()
    {
        return links.getLinks();
    }

    public void setLinks( final List<Link> links )
    {
        // Unlike the constructor path, this does no null check and hands the list to Links as
        // given.
        this.links = new Links( links );
    }

    /**
     * @param links the links to set
     */
    private void _setLinks( final Links links )
    {
        // Null falls back to EMPTY_LINKS.
        this.links = links==null ? EMPTY_LINKS : links;
    }

    /**
     * @return the api version
     */
    public int getVersion() {
        // The result is always the constant, whatever value was passed to setVersion.
        return API_VERSION;
    }

    public void setVersion( final int v ) {
        // The check runs only when assertions are enabled; otherwise the value is ignored.
        assert v == API_VERSION;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Reading through the getters prints the fixed version and the unwrapped link list, not
        // the Links holder itself.
        return new ToStringBuilder( this ).
                append( "version", getVersion() ).
                append( "status", getHttpStatusCode() ).
                append( "err", getErrorCode() ).
                append( "message", getMessage() ).
                append( "detail", getDetails() ).
                append( "remediation", getRemediation() ).
                append( "links", getLinks() ).toString();
    }

}
