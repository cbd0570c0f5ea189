/*
 * Placeholder bean that reports itself valid whatever its id holds.
 */
package cn.quavatro.base.bean.common;

public class NullBean extends BaseBean{
    @Override
    public boolean isValid() {
        return true;
    }
}
