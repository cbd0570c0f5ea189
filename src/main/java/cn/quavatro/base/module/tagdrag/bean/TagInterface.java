/*
 * Tag types must supply a name and be Serializable, so tag objects can be stored in Bundle
 * arguments.
 */
package cn.quavatro.base.module.tagdrag.bean;

import java.io.Serializable;

public interface TagInterface extends Serializable {
    String getName();
}
