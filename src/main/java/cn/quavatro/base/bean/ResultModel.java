/*
 * Holds one parsed server answer as a status code, a message and a typed payload; the fields are
 * public and also exposed through getters, and the whole envelope is Serializable.
 */
package cn.quavatro.base.bean;

import java.io.Serializable;

/**
 * Envelope of every API answer: {@code {"code":int,"msg":String,"data":T}}.
 */
public class ResultModel<T> implements Serializable {
    public int code = -1;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResultModel{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
