// Stand-in for DoraemonKit (com.didichuxing.doraemonkit.kit.AbstractKit): a dev-panel entry with an icon and a name.
package com.didichuxing.doraemonkit.kit

abstract class AbstractKit {
    /** Drawable resource of the entry's icon. */
    abstract val icon: Int

    /** String resource of the entry's name. */
    abstract val name: Int
}
