// Stand-in for Toasty (es.dmoral.toasty): toasts whose text and background take the configured colours.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {

    private static int textColor = Color.WHITE;
    private static int normalColor = Color.parseColor("#353A3E");
    private static int infoColor = Color.parseColor("#3F51B5");

    public static Toast normal(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, normalColor, duration, withIcon);
    }

    private static Toast custom(Context context, CharSequence message, int backgroundColor, int duration, boolean withIcon) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(textColor);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * density);
        text.setPadding(pad * 2, pad, pad * 2, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(24 * density);
        text.setBackground(background);
        if (withIcon) {
            // The icon is a plain dot in the text colour.
            GradientDrawable icon = new GradientDrawable();
            icon.setShape(GradientDrawable.OVAL);
            icon.setColor(textColor);
            int size = (int) (10 * density);
            icon.setSize(size, size);
            text.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            text.setCompoundDrawablePadding(pad);
        }
        // makeText keeps the message as the toast's text; the coloured view is what shows.
        Toast toast = Toast.makeText(context, message, duration);
        toast.setView(text);
        return toast;
    }

    public static class Config {

        private int textColor = Toasty.textColor;
        private int infoColor = Toasty.infoColor;

        public static Config getInstance() {
            return new Config();
        }

        public Config setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /**
         * This stub has no info toast, so the colour set here is stored but never drawn; in
         * Toasty, info() uses it as that toast's background.
         */
        public Config setInfoColor(int infoColor) {
            this.infoColor = infoColor;
            return this;
        }

        public void apply() {
            Toasty.textColor = textColor;
            Toasty.infoColor = infoColor;
        }
    }
}
