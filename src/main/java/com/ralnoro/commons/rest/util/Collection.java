package com.ralnoro.commons.rest.util;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Used to transport a collection of types.
 * 
 *
 * @param <T> The type to carry in the collection.
 */
@XmlRootElement(name="collection")
@Deprecated
public class Collection<T>
{
    /**
     *  Holds the elements of the collection.
     *  @serial
     */
    @NonNull
    private List<T> items;

    /**
     * The name of the collection
     * @serial
     */
    @NonNull
    private String name;

    /**
     * Constructs an empty collection containing no items as a XML serialized object.
     */
    public Collection()
    {

    }

    /**
     * Constructs a collection with the specified properties.
     * @param name The name of the collection.
     * @param items The items to put into this collection.
     */
    public Collection(final @NonNull String name, final @NonNull List<T> items)
    {
        // The list is kept as it is, not copied, so changes by the caller show up in this
        // collection.
        this.items = items;
        this.name = name;
    }


    /**
     * @return the elements
     */
    @XmlElementWrapper(name="items")
    @XmlMixed
    public @NonNull List<T> getItems()
    {
        return items;
    }

    /**
     * @return the name of this collection.
     */
    @XmlAttribute( required = true )
    public @NonNull String getName()
    {
        return name;
    }

    @Override
    public boolean equals( final Object obj )
    {
        // The exact class is compared, so subclasses never compare equal.
        if ( obj == null || obj.getClass() != Collection.class )
            return false;
        if ( this == obj )
            return true;
        final Collection<?> rhs = (Collection<?>) obj;
        return new EqualsBuilder().append( name, rhs.name ).append( items, rhs.items ).isEquals();
    }


    @Override
    public String toString()
    {
        return new ToStringBuilder( this ).append( "name", name ).append( "elements", items ).toString();
    }


    @Override
    public int hashCode()
    {
        return Objects.hashCode( name ) + Objects.hashCode( items );
    }


    /**
     * @param items the items to set
     */
    public void setItems( final List<T> items )
    {
        this.items = items;
    }


    /**
     * @param name the name to set
     */
    public void setName( final String name )
    {
        this.name = name;
    }

    /**
     * Returns the number of elements in this list.
     */
    public int size()
    {
        // Throws NullPointerException while items is still unset, as it is after the no-argument
        // constructor.
        return items.size();
    }
}
