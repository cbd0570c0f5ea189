/*
 * Serializable generic bean pairing a config payload with a version number, on top of the
 * inherited id.
 */
package cn.quavatro.base.bean.common;

import java.io.Serializable;

/**
 * 配置通用bean
 */
public class ConfigModel<T extends Serializable> extends BaseBean{
    public long ver;
    public T config;

    public T getConfig() {
        return config;
    }

    public long getVer() {
        return ver;
    }

    /**
     * Validity rests only on config being non-null; the id check from BaseBean is not applied.
     */
    @Override
    public boolean isValid() {
        return config != null;
    }

    public void setConfig(T config) {
        this.config = config;
    }

    public void setVer(long ver) {
        this.ver = ver;
    }

    @Override
    public String toString() {
        return "ConfigModel{" +
                "ver=" + ver +
                ", config=" + config +
                '}';
    }
}
