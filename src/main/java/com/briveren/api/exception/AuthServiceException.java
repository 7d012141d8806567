package com.briveren.api.exception;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Unchecked exception that carries request metadata. Its printed form is always the custom report
 * built by toString, never the standard JVM stack trace.
 */
public class AuthServiceException extends RuntimeException
{
    private static final long serialVersionUID = 5034575289494328609L;

    // The type of this exception either Client, Service, or Unknown (default)
    public enum ErrorType {
        Client,
        Service,
        Unknown
    }

    // The code identifying the particular error that occurred
    private String errorCode;
    // The type of this exception (defaults to Unknown)
    private ErrorType errorType = ErrorType.Unknown;
    // The http status code that was returned with this exception
    private int statusCode;
    // The name of the service that the request was sent to.
    private String serviceName;
    // The generated request id that is assigned to the request.
    private String requestId;

    /**
     * Platform line separator, used for every line of the report, including the lines that
     * subclasses write in appendExceptionTo.
     */
    public static final String NL = System.getProperty("line.separator");

    public AuthServiceException()
    {
        super();
    }

    public AuthServiceException(String message)
    {
        super(message);
    }

    public AuthServiceException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * All three printStackTrace overloads print toString, so the cause chain and its frames always
     * come out in this class's format.
     */
    @Override
    public void printStackTrace()
    {
        System.err.println(this);
    }

    @Override
    public void printStackTrace(PrintStream out)
    {
        out.println(this);
    }

    @Override
    public void printStackTrace(PrintWriter out)
    {
        out.println(this);
    }

    // Throwable.toString() spits out internal class information
    // We clean up the message here for better readability and insert an empty line between levels,
    // followed by the stack trace of each level.
    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        // Append the Java stacktrace and everything that follows it.
        for (Throwable t = this; t != null; t = t.getCause()) {
            builder.append(NL);
            builder.append(t == this ? "Exception:" : "Caused By:").append(NL).append("----------").append(NL);
            // These types signal programming errors, so any level of one of these types gets a
            // banner asking for the trace to be reported.
            if (t instanceof AssertionError || t instanceof IllegalArgumentException || t instanceof IllegalStateException || t instanceof NullPointerException) {
                builder.append("**************************************************************").append(NL);
                builder.append("**                                                          **").append(NL);
                builder.append("**   PLEASE SEND THIS STACK TRACE TO SUPPORT@CORP.EXAMPLE   **").append(NL);
                builder.append("**           HELP US FIX BUGS OR IMPROVE PRODUCT            **").append(NL);
                builder.append("**                                                          **").append(NL);
                builder.append("**************************************************************").append(NL);
            }
            // StringBuilder never throws IOException. The catch exists only because the Appendable
            // signature declares it.
            try {
                // Every level is described by this exception's appendExceptionTo. Request id,
                // status code and error code shown under a cause therefore come from the outer
                // exception, not from the cause.
                appendExceptionTo(builder, t);
            } catch (final IOException e) {
                // this shouldn't happen
                throw new AssertionError(e);
            }
            final StackTraceElement[] stackTrace;
            // If we have a stacktrace and it has data in it, append stacktrace
            if ((stackTrace = t.getStackTrace()) != null && stackTrace.length > 0) {
                builder.append(">>> Stack trace: ").append(NL);
                for (final StackTraceElement ste : stackTrace) {
                    // Unknown or native line numbers, which are negative, are printed as 1. A
                    // missing file name prints as null.
                    builder.append(">>>        at ").append(ste.getClassName()).append('.').append(ste.getMethodName()).append('(').append(ste.getFileName()).append(':').append(Math.max(1, ste.getLineNumber())).append(')').append(NL);
                }
            }
            // else no stack trace available
        }
        return builder.toString();
    }

    /**
     * Returns the name of the service that the request was sent to.
     *
     * @return The name of the service that the request was sent to.
     */
    public String getServiceName()
    {
        return this.serviceName;
    }

    /**
     * Sets the name of the service that the request was sent to.
     *
     * @param serviceName
     *          The name of the service that the request was sent to.
     */
    public void setServiceName(final String serviceName)
    {
        this.serviceName = serviceName;
    }

    /**
     * Sets the name of the service that the request was sent to and returns a reference to this object for method chaining.
     *
     * @param serviceName
     *          The name of the service that the request was sent to.
     * @return A reference to this updated object so that method calls can be chained together.
     */
    public AuthServiceException withServiceName(final String serviceName)
    {
        setServiceName(serviceName);
        return this;
    }

    /**
     * Returns the error code associated with this exception.
     *
     * @return The error code associated with this exception.
     */
    public String getErrorCode()
    {
        return this.errorCode;
    }

    /**
     * Sets the error code associated with this exception.
     *
     * @param errorCode
     *          The error code associated with this exception.
     */
    public void setErrorCode(final String errorCode)
    {
        this.errorCode = errorCode;
    }

    /**
     * Sets the specified error code and returns a reference to this object for method chaining.
     *
     * @param errorCode
     *          The service-specific error code the error represents.
     * @return A reference to this object for method chaining.
     */
    public AuthServiceException withErrorCode(final String errorCode)
    {
        setErrorCode(errorCode);
        return this;
    }

    /**
     * Returns the HTTP status code that was returned with this exception.
     *
     * @return The HTTP status code that was returned with this exception.
     */
    public int getStatusCode()
    {
        return this.statusCode;
    }

    /**
     * Sets the HTTP status code that was returned with this exception.
     *
     * @param statusCode The HTTP status code that was returned with this exception.
     */
    public void setStatusCode(final int statusCode)
    {
        this.statusCode = statusCode;
    }

    /**
     * Set the HTTP status code that was returned with this exception.
     *
     * @param statusCode
     *          The HTTP status code that was returned with this exception.
     * @return A reference to this object for method chaining.
     */
    public AuthServiceException withStatusCode(final int statusCode)
    {
        setStatusCode(statusCode);
        return this;
    }

    /**
     * Returns the exception type.
     *
     * @return The exception type.
     */
    public ErrorType getErrorType()
    {
        return this.errorType;
    }

    /**
     * Sets the type of this exception (i.e. Unknown, Client, Service).
     *
     * @param errorType
     *          The type of this exception (i.e. Unknown, Client, Service).
     */
    public void setErrorType(ErrorType errorType)
    {
        this.errorType = errorType;
    }

    /**
     * Sets the type of this exception (i.e. Unknown, Client, Service) and returns a reference to this object so that method calls can be chained together.
     *
     * @param errorType
     *          The type of this exception (i.e. Unknown, Client, Service).
     * @return A reference to this object so that method calls can be chained together.
     */
    public AuthServiceException withErrorType(ErrorType errorType)
    {
        this.errorType = errorType;
        return this;
    }

    /**
     * Returns the generated request id attached to this exception.
     *
     * @return The generated request id attached to this exception.
     */
    public String getRequestId()
    {
        return this.requestId;
    }

    /**
     * Sets the generated request id attached to this exception.
     *
     * @param requestId
     *          The generated request id associated with this exception.
     */
    public void setRequestId(final String requestId)
    {
        this.requestId = requestId;
    }

    /**
     * Sets the generated request id attached to this exception and returns a reference to this object so that method calls can be chained together.
     *
     * @param requestId
     *          The generated request id associated with this exception.
     * @return A reference to this object so that method calls can be chained together.
     */
    public AuthServiceException withRequestId(final String requestId)
    {
        setRequestId(requestId);
        return this;
    }

    /**
     * Hook that lets subclasses replace the details printed for each level. Message and type come
     * from t, the level being printed, while the getters read this exception.
     */
    protected void appendExceptionTo(Appendable builder, final Throwable t) throws IOException
    {
        builder.append(">>> Type: ").append(t.getClass().getName()).append(NL);
        builder.append(">>> Message: ").append(t.getMessage()).append(NL);
        builder.append(">>> Request Id: ").append(getRequestId()).append(NL);
        // Prints 0 when no status code was ever set.
        builder.append(">>> Status Code: ").append(String.valueOf(getStatusCode())).append(NL);
        builder.append(">>> Error Code: ").append(getErrorCode()).append(NL);
        // If setErrorType was given null, this throws NullPointerException while the report is
        // being built.
        builder.append(">>> Error Type: ").append(getErrorType().name()).append(NL);
    }
}
