package com.briveren.esb.service.horae;

import java.io.IOException;

/**
 * Base of the project's checked exceptions. Its text is a report built level by level through
 * {@link #appendExceptionTo(Appendable, Throwable)}, which subclasses override to add their own lines.
 */
public abstract class HoraeException extends Exception {

    private static final long serialVersionUID = 3101935271562306781L;

    /** Platform line separator, used for every line of the report. */
    public static final String NL = System.getProperty("line.separator");

    protected HoraeException(final String msg) {
        super(msg);
    }

    protected HoraeException(final String msg, final Throwable cause) {
        super(msg, cause);
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        for (Throwable t = this; t != null; t = t.getCause()) {
            builder.append(NL).append(t == this ? "Exception:" : "Caused By:").append(NL).append("----------").append(NL);
            try {
                appendExceptionTo(builder, t);
            } catch (final IOException e) {
                throw new AssertionError(e);
            }
        }
        return builder.toString();
    }

    /** Writes the lines that describe one level of the cause chain. */
    protected void appendExceptionTo(final Appendable out, final Throwable ex) throws IOException {
        out.append(">>> Type: ").append(ex.getClass().getName()).append(NL);
        out.append(">>> Message: ").append(ex.getMessage()).append(NL);
    }
}
