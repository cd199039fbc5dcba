package com.ralnoro.commons.rest.util;

import edu.umd.cs.findbugs.annotations.NonNull;
import edu.umd.cs.findbugs.annotations.Nullable;

/**
 * Use this to transport invalid request errors back to caller.
 * 
 *
 */
public class RestException extends Exception
{
    /**
     * UID 
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * The error 
     * @serial
     */
    private @NonNull Error error;
    /**
     * Can be null if the error passed to a constructor was null.
     */
    public @NonNull Error getError() {
        return error;
    }

    public void setError( final @NonNull Error error ) {
        this.error = error;
    }

    
    
    /**
     * Constructs a rest exception.
     *
     * @param error a non-null Error object
     */
    public RestException( final @NonNull Error error )
    {
        this( error, null );
    }
    
    /**
     * Constructs a rest exception.
     * 
     * @param error a non-null Error object
     * @param root A possible causing exception
     */
    public RestException( final @NonNull Error error, Throwable root )
    {
        // With no root cause, the exception message is null, because Throwable(Throwable) builds
        // its message from the cause.
        super( root );
        setError( error );
    }

    /**
     * Constructs a rest exception.
     *
     * @param statusCode The HTTP error status code that will be returned to caller
     * @param errorCode A service specific error code.
     * @param message A brief message describing the error
     * @param root A possible causing exception
     */
    public RestException( final int statusCode, final int errorCode, 
                          final @NonNull String message, final @Nullable Throwable root )
    {
        // The message becomes both the exception message and the Error message.
        super( message, root );
        setError( new Error( statusCode, errorCode, message ) );
    }
}
