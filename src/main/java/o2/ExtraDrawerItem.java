/*
 * A secondary drawer item whose name is set to FAQ in its constructor.
 */
package o2;

import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;

/**
 * The drawer's FAQ entry.
 */
public class ExtraDrawerItem extends SecondaryDrawerItem {
    public ExtraDrawerItem() {
        withName("FAQ");
    }
}
