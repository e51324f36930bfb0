/*
 * Static lookups of resource ids for button dimensions, colors and integers from the button
 * library's R class. Each method returns an id, not a resolved value. Callers must pass it to
 * Resources, for example getDimensionPixelSize or getColor, to obtain the actual size or color.
 */
package ui.widgets;

import com.originui.widget.button.R;

public abstract class ButtonResources {
    public static int getMinTextSizeLarge() {
        return R.dimen.originui_button_m_l_xl_min_text_size_rom15_0;
    }

    public static int getRowMinTextSizeLarge() {
        return R.dimen.originui_button_m_l_xl_row_min_text_size_rom15_0;
    }

    public static int getFillGrayTextColor() {
        return R.color.originui_button_fill_gray_text_color_rom13_0;
    }

    public static int getLargeDownPaddingTopBottom() {
        return R.dimen.originui_button_l_xl_down_padding_top_bottom;
    }

    public static int getStrokeColor() {
        return R.color.originui_button_stroke_color_rom13_0;
    }

    public static int getMinTextSizeSmall() {
        return R.dimen.originui_button_s_min_text_size_rom15_0;
    }

    public static int getRowMinTextSizeSmall() {
        return R.dimen.originui_button_s_row_min_text_size_rom15_0;
    }

    public static int getMinSubTextSize() {
        return R.dimen.originui_button_min_sub_text_size_rom15_0;
    }

    public static int getSubTextSize() {
        return R.dimen.originui_button_sub_text_size_rom15_0;
    }

    public static int getFillBlueColor() {
        return R.color.originui_button_fill_blue_color_rom13_0;
    }

    public static int getFillBlueTextColor() {
        return R.color.originui_button_fill_blue_text_color_rom13_0;
    }

    public static int getFillAlphaBlueColor() {
        return R.color.originui_button_fill_alpha_blue_color_rom13_0;
    }

    public static int getFillAlphaBlueTextColor() {
        return R.color.originui_button_fill_alpha_blue_text_color_rom13_0;
    }

    public static int getButtonTextFont() {
        return R.integer.originui_button_text_font_rom13_0;
    }

    public static int getFillGrayColor() {
        return R.color.originui_button_fill_gray_color_rom13_0;
    }

    public static int getFillGrayColorPad() {
        return R.color.originui_button_fill_gray_color_4_pad;
    }

    /**
     * The pad flag takes priority over heightType. For example, isPad true with heightType 1 still
     * returns the pad height. On other devices, only heightType 1 selects the text variant, and
     * any other value, such as 0 or 2, gets the default extra-large minimum height.
     */
    public static int getMinHeight(boolean isPad, int heightType) {
        if (isPad) {
            return R.dimen.originui_button_xl_min_height_4_pad;
        }
        if (heightType == 1) {
            return R.dimen.originui_button_xl_min_height_text_rom13_0;
        }
        return R.dimen.originui_button_xl_min_height_rom13_0;
    }

    public static int getMultilineMainTitleTextColor() {
        return R.color.originui_button_multiline_main_title_text_color_rom15_0;
    }

    public static int getMultilineSubTitleTextColor() {
        return R.color.originui_button_multiline_sub_title_text_color_rom15_0;
    }

    public static int getStateFillColor() {
        return R.color.originui_button_state_fill_color_rom14_0;
    }

    public static int getSubTextFont() {
        return R.integer.originui_button_sub_text_font_rom13_0;
    }

    /**
     * Returns the same id as getStrokeColor, so both resolve to one color.
     */
    public static int getStrokeColorFallback() {
        return R.color.originui_button_stroke_color_rom13_0;
    }
}
