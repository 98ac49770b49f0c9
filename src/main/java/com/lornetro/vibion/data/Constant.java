/*
 * Holds shared string constants: the default server base address used by the REST client, and five
 * icon-set name strings, in a serializable holder class.
 */
package com.lornetro.vibion.data;

import java.io.Serializable;

public class Constant implements Serializable {

    private static final long serialVersionUID = 1L;
    //-- PHP Server --//
        public static final String BASE_URL = "https://www.themes.example/6i_eF/";
    /*For Icons*/
        public static final String ICONS_1 = "vibion_1";
        public static final String ICONS_2 = "vibion_2";
        public static final String ICONS_3 = "vibion_3";
        public static final String ICONS_4 = "vibion_4";
        public static final String ICONS_5 = "vibion_5";

}
