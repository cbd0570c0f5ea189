/*
 * Holds compile-time build constants (channel, build type, debug switch, application ids, version
 * name and code). Every field is a static final primitive or String literal, so the compiler
 * inlines each value at its use sites.
 */
package app.config;

public final class AppConfig {

    /**
     * 编译时配置的渠道
     */
    public static final String FLAVOR = "";
    /**
     * 构建类型 release debug
     */
    public static final String BUILD_TYPE = "release";
    /**
     * DEBUG运行模式的开关
     */
    public static final boolean DEBUG = false;

    /**
     * ID标识一般用于 packageName & applicationId
     */
    public static final String APP_ID = "cn.quavatro.base";

    /**
     * 遗留旧的 appId
     */
    @Deprecated
    public final static String APP_ID_LEGACY = "cn.quavatro.base";

    /**
     * 版本号的名称
     */
    public final static String VERSION_NAME = "3.0.19";

    /**
     * 版本号
     */
    public final static int VERSION_CODE = 20200302;
}
