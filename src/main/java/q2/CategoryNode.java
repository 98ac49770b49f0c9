/*
 * A plain mutable holder that DataCache fills: the title comes from a category tag, then each
 * following item's drawable name is appended to data.
 */
package q2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A wallpaper category: its title and the drawable names of its wallpapers.
 */
public class CategoryNode implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
    public ArrayList<String> data = new ArrayList<>();
}
