package cn.quavatro.base.bean.common;

/**
 * A placeholder row that carries no server data.
 */
public class EmptyDataBean extends BaseBean {
}
