/*
 * Exposes one permission name as a constant nested under a permission class.
 */
package app.seltetix.shop;

public final class Manifest {
    public static final class permission {
        /**
         * 自定义推送权限申请
         */
        public static final String JPUSH_MESSAGE = "app.txdc.shop.permission.JPUSH_MESSAGE";
    }
}
