package com.briveren.esb.service.horae.auth.net;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.briveren.api.utils.FastUrlEncoder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;

/**
 * <code>UrlEncoder</code> is a utility class, which provides static methods for
 * percent encoding or decoding for URL. The default encoding character set is
 * UTF-8. This class encodes {@link java.lang.String String } objects for URL
 * representation and decodes the percent-encoded Strings back.
 */
public class UrlEncoder {

    /**
     * UTF-8 is used by every overload that takes no charset.
     */
    static final Charset DEFAULT_ENCODING = Charsets.UTF_8;

    private UrlEncoder() {
        throw new AssertionError("UrlEncoder utility class must not be instantiated.", null);
    }

    public static String encode(String source) {
        return encode(source, DEFAULT_ENCODING);
    }

    static String encode(String source, Charset encoding) {
        // A null source or charset throws NullPointerException.
        Preconditions.checkNotNull(source);
        Preconditions.checkNotNull(encoding);

        try {
            // The name comes from an existing Charset, so an unsupported encoding is not expected
            // here and becomes an AssertionError.
            return FastUrlEncoder.urlEncode(source, encoding.name());
        } catch (UnsupportedEncodingException ueex) {
            throw new AssertionError(ueex);
        }
    }

    /**
     * The encoding is a plain name here, so an unknown name surfaces as AssertionError. A
     * malformed '%' sequence makes URLDecoder throw IllegalArgumentException.
     */
    public static String decode(String source, String encoding) {
        Preconditions.checkNotNull(source);
        Preconditions.checkNotNull(encoding);

        try {
            return URLDecoder.decode(source, encoding);
        } catch (UnsupportedEncodingException uuex) {
            throw new AssertionError(uuex);
        }
    }

    static String decode(String source) {
        return decode(source, DEFAULT_ENCODING.name());
    }

}
