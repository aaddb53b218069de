package bc.com.light3d.cons;

/**
 * Intent extra keys of the light3d screens.
 */
public class Constance {
    /** boolean extra: the 3D scene screen was opened from the "find my home" entry. */
    public static final String is_find_home = "is_find_home";
}
