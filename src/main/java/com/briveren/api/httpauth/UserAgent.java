package com.briveren.api.httpauth;

import com.google.common.base.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the client user agent string from version.properties and JVM system properties and caches
 * it. Access is unsynchronized, so concurrent first calls may each build identical strings.
 */
public final class UserAgent
{
    private static final Logger logger = LoggerFactory.getLogger(UserAgent.class);

    private static String version = null;
    private static String platform = null;
    private static String userAgent = null;

    /**
     * Disable constructor
     */
    private UserAgent()
    {
        throw new AssertionError("Utilities class must not be instantiate!");
    }

    /**
     * Returns the platform of the HTTP Auth client runtime that is being used.
     * This platform string is suitable for use as part of a client user agent string.
     *
     * @return The platform of the client runtime that is being used.
     * @see #getUserAgent()
     */
    private static String getPlatform()
    {
        // An empty value triggers loading. Loading always sets both fields, falling back to
        // defaults on failure.
        if (Strings.isNullOrEmpty(UserAgent.platform)) {
            loadVersionInfo();
        }
        return UserAgent.platform;
    }

    /**
     * Returns the version of the HTTP Auth client runtime that is being used. This version
     * string is suitable for use as part of a client user agent string.
     *
     * @return The version of the client runtime that is being used.
     * @see #getUserAgent()
     */
    private static String getVersion()
    {
        if (Strings.isNullOrEmpty(UserAgent.platform)) {
            loadVersionInfo();
        }
        return UserAgent.version;
    }

    /**
     * Returns the user agent string that is used to make requests.
     *
     * @return The user agent string that is used to make requests.
     */
    public static String getUserAgent()
    {
        if (Strings.isNullOrEmpty(UserAgent.userAgent)) {
            final StringBuffer agent = new StringBuffer(1024);
            // Shape is http-auth-client-<platform>/<version> <os>/<osver> <vm>/<vmver>
            // [lang_region]. Spaces become underscores so each part stays a single token.
            agent.append("http-auth-client-").append(getPlatform().toLowerCase()).append("/").append(getVersion()).append(" ");
            agent.append(System.getProperty("os.name").replace(' ', '_')).append("/");
            agent.append(System.getProperty("os.version").replace(' ', '_')).append(" ");
            agent.append(System.getProperty("java.vm.name").replace(' ', '_')).append("/");
            agent.append(System.getProperty("java.vm.version").replace(' ', '_'));
            final String language = System.getProperty("user.language");
            final String region = System.getProperty("user.region");
            // The locale suffix is added only when both properties are set. Otherwise it is
            // omitted and the omission is logged at info.
            if (!Strings.isNullOrEmpty(language) && !Strings.isNullOrEmpty(region)) {
                agent.append(' ').append(language.replace(' ', '_')).append('_').append(region.replace(' ', '_'));
            } else if (UserAgent.logger.isInfoEnabled()) {
                UserAgent.logger.info("Unable to load user region information.");
            }
            UserAgent.userAgent = agent.toString();
        }
        return UserAgent.userAgent;
    }

    /**
     * Configure the system with the version information for the client runtime.
     */
    private static void loadVersionInfo()
    {
        final InputStream input = UserAgent.class.getClassLoader().getResourceAsStream("com/briveren/api/version.properties");
        final Properties prop = new Properties();
        try {
            // A missing resource is raised as an exception so the catch applies the same defaults:
            // version unknown, platform java.
            if (input == null) {
                throw new Exception("com/briveren/api/version.properties not found on classpath");
            }
            prop.load(input);
            // Missing keys fall back to those same defaults.
            UserAgent.version = prop.getProperty("version", "unknown");
            UserAgent.platform = prop.getProperty("platform", "java");
        } catch (final Exception e) {
            if (UserAgent.logger.isInfoEnabled()) {
                UserAgent.logger.info("Unable to load version information with message: {}", e.getMessage());
            }
            UserAgent.version = "unknown";
            UserAgent.platform = "java";
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (final IOException e) {
                    UserAgent.logger.debug("Unable to close version information stream: {}", e.getMessage());
                }
            }
        }
    }

}
