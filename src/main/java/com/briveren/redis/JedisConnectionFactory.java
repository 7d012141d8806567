package com.briveren.redis;

import com.briveren.esb.redis.pool.RedisConfig;
import com.google.common.base.Strings;

import java.util.HashSet;
import java.util.Set;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.JedisSentinelPool;
import redis.clients.jedis.JedisShardInfo;

/**
 * Hands out Jedis connections. It prefers the sentinel pool, then the plain pool, and otherwise
 * opens a direct connection from shardInfo.
 */
public class JedisConnectionFactory {

    private JedisShardInfo shardInfo;
    // Host and port come from the Redis settings file (-Dredis.dir), keys redis.server.host/.port.
    private String hostName = new RedisConfig().getConfigurationProperties().getProperty("redis.server.host");
    private int port = Integer.parseInt(RedisConfig.prop.getProperty("redis.server.port", "6379"));
    private int timeout = 2000;
    private String password;
    private boolean usePool = true;
    private JedisPool pool = null;
    private JedisPoolConfig poolConfig = new JedisPoolConfig();
    private int database = 0;

    //Sentinel pool
    private JedisSentinelPool sentinelPool;
    //Master name
    private String masterName;
    //List sentinel
    private Set<String> sentinels;

    /**
     * The pool is built immediately from the field defaults. masterName and sentinels are still
     * null here, so this always creates a plain JedisPool. Setters called later do not rebuild it.
     */
    public JedisConnectionFactory() {
        poolConfig.setTestOnBorrow(true);
        initializeRedisConfiguration();
    }

    /**
     * No pool is built here, so fetchJedisConnector opens a direct connection from this shardInfo
     * on every call.
     */
    public JedisConnectionFactory(JedisShardInfo shardInfo) {
        this.shardInfo = shardInfo;
    }

    /**
     * No pool or shardInfo is built here. Connections come from shardInfo, so setShardInfo or
     * initializeRedisConfiguration must run before getConnection.
     */
    public JedisConnectionFactory(JedisPoolConfig poolConfig) {
        this.poolConfig = poolConfig;
        this.poolConfig.setTestOnBorrow(true);
    }

    /**
     * Lấy jedis để thực hiện các truy vấn redis. Cần gọi phương thức disconnect()sau mỗi cuộc gọi fetchJedisConnector().
     *
     * @return nội dung jedisPool hoặc một instance instance jedis
     */
    protected Jedis fetchJedisConnector() {
        try {

            // When both pools exist, the sentinel pool wins.
            if (usePool && (pool != null || sentinelPool != null)) {
                Jedis jedis = sentinelPool != null ? sentinelPool.getResource() : pool.getResource();
                jedis.connect();
                return jedis;
            }

            // Each call on this path opens a new socket, which the caller must close.
            Jedis jedis = new Jedis(getShardInfo());
            jedis.connect();

            return jedis;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Khởi tạo Jedis
     */
    protected void initializeRedisConfiguration() {
        // An existing shardInfo is kept unchanged, so host, port, password or timeout set
        // afterwards do not reach it.
        if (shardInfo == null) {
            shardInfo = new JedisShardInfo(hostName, port);
            if (!Strings.isNullOrEmpty(password)) {
                shardInfo.setPassword(password);
            }
            // A timeout of zero or less leaves the connection timeout of JedisShardInfo at its own
            // default.
            if (timeout > 0) {
                shardInfo.setConnectionTimeout(timeout);
            }
        }

        if (usePool) {
            // Sentinel mode needs a non-empty masterName and at least one sentinel. That branch
            // reads the password and timeout fields directly, turning a timeout of zero or less
            // into 2000 ms.
            if (Strings.isNullOrEmpty(masterName) || sentinels == null || sentinels.isEmpty()) {
                this.pool = new JedisPool(
                        poolConfig,
                        shardInfo.getHost(),
                        shardInfo.getPort(),
                        shardInfo.getConnectionTimeout(),
                        shardInfo.getPassword());
            } else {
                //Sử dụng sentinel master
                this.sentinelPool = Strings.isNullOrEmpty(password)
                        ? new JedisSentinelPool(
                        this.masterName,
                        this.sentinels,
                        this.poolConfig,
                        timeout <= 0 ? 2000 : timeout)
                        : new JedisSentinelPool(
                        this.masterName,
                        this.sentinels,
                        this.poolConfig,
                        timeout <= 0 ? 2000 : timeout,
                        password);
            }
        }
    }

    /**
     * Tạo một kết nối mới(sử dụng cấu hình) instance từ {@link #fetchJedisConnector()}
     *
     * @return JedisConnection
     */
    public JedisConnection getConnection() {
        Jedis jedis = fetchJedisConnector();
        JedisConnection connection = new JedisConnection(jedis, database);
        return postProcessConnection(connection);
    }

    /**
     * Post-processes the given {@link JedisConnection} object before it is returned by {@link #getConnection()}. Allows for
     * sub-classes to overwrite the default implementation.
     */
    protected JedisConnection postProcessConnection(JedisConnection connection) {
        return connection;
    }

    /**
     * @return the hostName
     */
    public String getHostName() {
        return hostName;
    }

    /**
     * @param hostName the hostName to set
     */
    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        // An empty password is stored as null, so getPassword never returns "".
        if (Strings.isNullOrEmpty(password)) {
            password = null;
        }
        this.password = password;
    }
    public int getPort() {
        return port;
    }

    /**
     * @param port the port to set
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * @return the shardInfo
     */
    public JedisShardInfo getShardInfo() {
        return shardInfo;
    }

    /**
     * @param shardInfo the shardInfo to set
     */
    public void setShardInfo(JedisShardInfo shardInfo) {
        this.shardInfo = shardInfo;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isUsePool() {
        return usePool;
    }

    public void setUsePool(boolean usePool) {
        this.usePool = usePool;
    }

    /**
     * @return the poolConfig
     */
    public JedisPoolConfig getPoolConfig() {
        return poolConfig;
    }

    /**
     * @param poolConfig the poolConfig to set
     */
    public void setPoolConfig(JedisPoolConfig poolConfig) {
        // Replacing the pool config also sets timeout to 10000 ms. Call setTimeout afterwards for
        // another value. Neither setter rebuilds an existing pool.
        this.poolConfig = poolConfig;
        setTimeout(10000);
    }

    public int getDatabase() {
        return database;
    }

    public void setDatabase(int database) {
        this.database = database;
    }

    /**
     * A null or empty set is ignored and leaves the current sentinels. Otherwise the entries are
     * copied into a new set.
     */
    public void setSentinels(Set<String> sentinels) {
        if (sentinels != null && !sentinels.isEmpty()) {
            this.sentinels = new HashSet<>();
            this.sentinels.addAll(sentinels);
        }
    }

    public void setSentinelsAsString(String sentinelsAsString) {
        if (Strings.isNullOrEmpty(sentinelsAsString)) {
            return;
        }

        // Split on ';' with no trimming. For example, "h1:1;h2:2" gives two entries, and repeated
        // entries collapse in the set.
        String[] sentinels = sentinelsAsString.split(";");
        this.sentinels = new HashSet<>();

        for (String sentinel : sentinels) {
            this.sentinels.add(sentinel);
        }
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }
}
