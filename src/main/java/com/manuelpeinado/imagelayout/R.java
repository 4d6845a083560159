package com.manuelpeinado.imagelayout;

/**
 * Wrapper class for the resources.
 */
public final class R {

    // Styleable used by the library
    public static final class styleable {
        public static final int[] ImageLayout = new int[] {
            android.R.attr.gravity, 
            R.attr.image, 
            R.attr.imageWidth, 
            R.attr.imageHeight, 
            R.attr.fit
        };
        public static final int[] ImageLayout_Layout = new int[] {
            R.attr.layout_width, 
            R.attr.layout_height, 
            R.attr.layout_maxWidth, 
            R.attr.layout_maxHeight, 
            R.attr.layout_centerX, 
            R.attr.layout_centerY, 
            R.attr.layout_left, 
            R.attr.layout_top, 
            R.attr.layout_right, 
            R.attr.layout_bottom
        };
        public static final int ImageLayout_android_gravity = 0;
        public static final int ImageLayout_fit = 4;
        public static final int ImageLayout_image = 1;
        public static final int ImageLayout_imageHeight = 3;
        public static final int ImageLayout_imageWidth = 2;
        public static final int ImageLayout_Layout_layout_bottom = 9;
        public static final int ImageLayout_Layout_layout_centerX = 4;
        public static final int ImageLayout_Layout_layout_centerY = 5;
        public static final int ImageLayout_Layout_layout_height = 1;
        public static final int ImageLayout_Layout_layout_left = 6;
        public static final int ImageLayout_Layout_layout_maxHeight = 3;
        public static final int ImageLayout_Layout_layout_maxWidth = 2;
        public static final int ImageLayout_Layout_layout_right = 8;
        public static final int ImageLayout_Layout_layout_top = 7;
        public static final int ImageLayout_Layout_layout_width = 0;
    }
    
    // Values used by the library
    public static final class id {
        public static final int auto = 0x7f0c000f;
        public static final int both = 0x7f0c0010;
        public static final int horizontal = 0x7f0c0011;
        public static final int vertical = 0x7f0c0012;
    }
    
    // Attributes used by the library
    public static final class attr {
        public static final int fit = 0x7f010062;
        public static final int image = 0x7f01005f;
        public static final int imageHeight = 0x7f010061;
        public static final int imageWidth = 0x7f010060;
        public static final int layout_bottom = 0x7f01006c;
        public static final int layout_centerX = 0x7f010067;
        public static final int layout_centerY = 0x7f010068;
        public static final int layout_height = 0x7f010064;
        public static final int layout_left = 0x7f010069;
        public static final int layout_maxHeight = 0x7f010066;
        public static final int layout_maxWidth = 0x7f010065;
        public static final int layout_right = 0x7f01006b;
        public static final int layout_top = 0x7f01006a;
        public static final int layout_width = 0x7f010063;
    }
}
