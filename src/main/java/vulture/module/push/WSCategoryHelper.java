package vulture.module.push;

import vulture.module.base.ModuleTag;

/**
 * Where a message the cloud pushes goes, by its category: the call configuration (20) to the
 * call module as 4020, a call message (21) to the call module as 1005. Other categories have no
 * module.
 */
public class WSCategoryHelper {
    public static ModuleTag getCategoryTarget(int category) {
        switch (category) {
            case 20:
            case 21:
                return ModuleTag.CALL_MODULE;
            default:
                return null;
        }
    }

    public static int getCategoryWhat(int category) {
        switch (category) {
            case 20:
                return 4020;
            case 21:
                return 1005;
            default:
                return 0;
        }
    }
}
