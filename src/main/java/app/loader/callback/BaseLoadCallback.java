package app.loader.callback;

/**
 * @note 加载接口的回调
 */

public interface BaseLoadCallback {

}
