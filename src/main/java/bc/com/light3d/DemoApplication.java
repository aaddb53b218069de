package bc.com.light3d;

import java.util.ArrayList;
import java.util.List;

import bc.com.light3d.bean.ProductLightBean;

/**
 * Shared state of the light3d screens. The app's Application is TXDCApplication; this class only
 * holds the statics the product pages and the light3d screens read and write.
 */
public class DemoApplication {
    /** Lights picked for the current design, in the order they were added. */
    public static List<ProductLightBean> mSelectProducts = new ArrayList<>();
    /** Kind of 3D scene the scene screen opens (3: the scene UIHelper's "Three" link opens). */
    public static int SCENE_TYPE;
}
