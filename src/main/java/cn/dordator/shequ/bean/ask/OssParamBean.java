/*
 * Carries upload signing parameters parsed from JSON: access id, host, policy, signature, expiry
 * and directory, each exposed through a getter and setter with no checks.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

/**
 * OSS 签名相关的bean
 */
public class OssParamBean extends Entity {

    /**
     * The JSON key is accessid in one word, while the field is the camel-cased accessId.
     */
    @EntityDescribe(name = "accessid")
    public String accessId;
    @EntityDescribe(name = "host")
    public String host;
    @EntityDescribe(name = "policy")
    public String policy;
    @EntityDescribe(name = "signature")
    public String signature;
    /**
     * expire is a long; this class never compares it with the clock, so deciding when the
     * parameters are stale is left to callers.
     */
    @EntityDescribe(name = "expire")
    public long expire;
    @EntityDescribe(name = "dir")
    public String dir;

    public String getAccessId() {
        return accessId;
    }

    public void setAccessId(String accessId) {
        this.accessId = accessId;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
