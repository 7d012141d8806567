package com.briveren.api.utils;

import com.google.common.base.Strings;
import com.briveren.api.request.ApiServiceRequest;

import java.net.URI;
import java.util.Iterator;

/**
 * 
 * 
 * This utility class provides HTTP helper methods for encoding and formatting request elements.
 * 
 *      
 */

public final class Https {
    
    /**
     * Throwing here keeps the class static-only, even when the constructor is reached through
     * reflection.
     */
    private Https(){
        throw new AssertionError("The Https utilities class must not be instantiated!");
    }
    
    /**
     * Determines if a non-default port was defined.
     * 
     * @param uri A non-empty parameter to be checked.
     * 
     * @return {@code True} if the given {@link URI} used a non-default port (80 for HTTP or 
     *          443 for HTTPS), false otherwise.
     */
	public static boolean isUsingNonDefaultPort(URI uri) {
		// A URI without a scheme makes getScheme return null, and this call then throws
		// NullPointerException.
		String scheme = uri.getScheme().toLowerCase();
		int port = uri.getPort();
		// getPort returns -1 when the URI names no port, which counts as the default port.
		if (port <= 0) {
			return false;
		} else if (scheme.equals("http") && port == 80) {
			return false;
		} else if (scheme.equals("https") && port == 443) {
			return false;
		}
		// Any explicit port on a scheme other than http or https counts as non-default.
		return true;
	}

    /**
     * Encodes the path component of an http or https URL and replaces the percentage
     * encoded forward slash with the literal forward slash character.
     * 
     * @param path The path component to encode that is non-null.
     * 
     * @return The encoded path in UTF-8 format.
     *      
     * @throws NullPointerException if a null {@code path} is encountered.
     */
    public static String pathEncode(final String path){
        // Only the encoded slash is restored, so path separators stay literal while every other
        // reserved character stays percent-encoded.
        return UriEncoder.encode(path).replace("%2F", "/");
    }
    
    /**
     * Checks if the given request has to use its payload for parameters when generating the signature.
     * 
     * @param request A non-empty {@link ApiServiceRequest}.
     * 
     * @return {@code true} if the request is a POST or PUT without payload content, 
     *          {@code false} otherwise.
     */
    public static boolean usePayloadForQueryParameters(ApiServiceRequest request){
        // Method names are compared case-sensitively, so "post" does not match.
        return ("POST".equals(request.getHttpMethod()) || "PUT".equals(request.getHttpMethod()))
                && request.getPayloadContent() == null;
    }

    /**
     * Gets the safe string for display of Objects.
     * 
     * @param input An object to be considered for display as String.
     * 
     * @return a string for the given input, or null if the input is null.
     * 
     */
    public static String toSafeString(Object input){
        return input == null? null: input.toString();
    }

    /**
     * Transforms the given {@code items} into a percent encoded string.
     * 
     * @param items The items that will be encoded. May be {@code null} or empty.
     *              
     * @return the percent encoded items joined by '&amp;', or an empty string if there are none.
     */
    public static String percentEncode(Iterator<?> items){
        if (items == null || !items.hasNext()){
            return "";
        }
        
        StringBuilder builder;
        builder = new StringBuilder();
        // Each item is encoded on its own and null items become empty strings, so a null still
        // takes a slot. For example, items a, null, b give "a&&b".
        builder.append(UriEncoder.encode(Strings.nullToEmpty(toSafeString(items.next()))));
        
        while(items.hasNext()){
            builder.append('&').append(UriEncoder.encode(Strings.nullToEmpty(toSafeString(items.next()))));
        }
        return builder.toString();
    }

    public static final String QUERY_STRING_ELEMENT_FORMAT = "%s=%s";
    public static final String HEADER_ELEMENT_FORMAT = "%s=\"%s\"";
    
    /**
     * Converts name-value pair to a header element string with the format {@value #HEADER_ELEMENT_FORMAT}.
     * 
     * @param name The parameter name.
     * @param value The parameter value.
     * 
     * @return A pair of key-value entry in the form: {@value #HEADER_ELEMENT_FORMAT}.
     */
    public static String toHeaderElement(String name, String value){
        if (name != null && name.startsWith("oauth_")){
            return format(HEADER_ELEMENT_FORMAT, 
                UriEncoder.encode(Strings.nullToEmpty(name)), 
                UriEncoder.encode(Strings.nullToEmpty(value)));
        }
        // Names without the oauth_ prefix keep their value unencoded. A null value is written as
        // the text null, e.g. realm="null".
        return format(HEADER_ELEMENT_FORMAT, 
            UriEncoder.encode(Strings.nullToEmpty(name)), 
            toSafeString(value));
    }

    /**
     * Converts name-value pair to a query element string with foramt {@value #QUERY_STRING_ELEMENT_FORMAT}.
     * 
     * @param name The parameter name.
     * @param value The parameter value.
     * 
     * @return A pair of key-value entry in the form: {@value #QUERY_STRING_ELEMENT_FORMAT}.
     */
    public static String toQueryElement(String name, String value){
        return format(QUERY_STRING_ELEMENT_FORMAT, 
            UriEncoder.encode(Strings.nullToEmpty(name)), 
            UriEncoder.encode(Strings.nullToEmpty(value)));
    }
    
    /**
     * Formats the given pattern with the specified arguments.
     * 
     * @param pattern The pattern to be formatted. It could contain the String {@code %s} for
     *               each argument.
     * @param args The arguments used to format the given pattern.
     * 
     * @return a formatted string for the given pattern and arguments.
     * 
     */
	public static String format(String pattern, Object... args) {

		// This is only a starting capacity of 16 characters per argument; the builder grows as
		// needed.
		StringBuilder builder = new StringBuilder(pattern.length()
				+ (16 * args.length));
		int i = 0;
		int j = 0;
		int placeholderStart;

		// unwrap pattern with the specified arguments.
		for (; j < args.length && (placeholderStart = pattern.indexOf("%s", i)) != -1; i = placeholderStart + 2) {
			builder.append(pattern.substring(i, placeholderStart));
			builder.append(args[j++]);
		}

		builder.append(pattern.substring(i));
		// Leftover arguments are appended in brackets rather than dropped, e.g. format("%s", "a",
		// "b") gives "a [b]".
		if (j < args.length) {
			builder.append(" [");
			builder.append(args[j++]);

			while (j < args.length) {
				builder.append(", ");
				builder.append(args[j++]);
			}

			builder.append("]");
		}

		return builder.toString();
	}

}
