/*
 * Root settings object that groups an id, a set of browser names and five nested sections:
 * database, synchronization, environment, API and advanced options. Each part is reached through a
 * plain getter and setter pair with no validation or defaults, so every field stays null until
 * set. Callers must check for null before walking into a nested section.
 */
package com.miverex.redis.configuration;

import java.util.Set;

public class Configuration {

    private String id;
    private Set<String> browsers;

    private DbConfig dbConfig;
    private Synchronize synchronize;

    private Environment environment;

    private APIConfig apiConfig;

    private AdvanceConfig advanceConfig;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Set<String> getBrowsers() {
        return browsers;
    }

    /**
     * Keeps the caller's set reference rather than a copy, so later changes to that set show here.
     */
    public void setBrowsers(Set<String> browsers) {
        this.browsers = browsers;
    }

    public DbConfig getDbConfig() {
        return dbConfig;
    }

    public void setDbConfig(DbConfig dbConfig) {
        this.dbConfig = dbConfig;
    }

    public Synchronize getSynchronize() {
        return synchronize;
    }

    public void setSynchronize(Synchronize synchronize) {
        this.synchronize = synchronize;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    public APIConfig getApiConfig() {
        return apiConfig;
    }

    public void setApiConfig(APIConfig apiConfig) {
        this.apiConfig = apiConfig;
    }

    public AdvanceConfig getAdvanceConfig() {
        return advanceConfig;
    }

    public void setAdvanceConfig(AdvanceConfig advanceConfig) {
        this.advanceConfig = advanceConfig;
    }

}
