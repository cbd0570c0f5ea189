/*
 * Serializable base bean holding a numeric id; isValid holds only while the id is above zero.
 */
package cn.quavatro.base.bean.common;

import java.io.Serializable;

public abstract class BaseBean implements Serializable {
    public long id;

    public long getId() {
        return id;
    }

    public boolean isValid() {
        return id > 0;
    }

    public void setId(long id) {
        this.id = id;
    }
}
