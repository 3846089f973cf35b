/*
 * The Builder collects the texts, colour, icon and listener, and show() makes and shows a new
 * dialog from it. onCreate then reads the builder's fields into the views, so values set before
 * show take effect.
 */
package android.support.v7;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.R;

/**
 * A dialog with an icon, a title, a message and one button, made by MessageDialog.Builder. The
 * button closes it and runs the builder's buttonListener.
 */
public class MessageDialog extends Dialog {
    public Builder builder;

    public MessageDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because asking for a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        // Defaults to true in the builder, so the back key closes the dialog unless cancelable was
        // cleared.
        setCancelable(this.builder.cancelable);
        ImageView icon = (ImageView) findViewById(R.id.iv_dialog_icon);
        TextView title = (TextView) findViewById(R.id.tv_dialog_title);
        TextView message = (TextView) findViewById(R.id.tv_dialog_message);
        TextView button = (TextView) findViewById(R.id.tv_dialog_button);
        // An icon of 0, the builder's default, hides the image instead of loading a resource.
        if (this.builder.icon != 0) {
            icon.setImageResource(this.builder.icon);
        } else {
            icon.setVisibility(View.GONE);
        }
        title.setText(this.builder.title);
        message.setText(this.builder.message);
        button.setText(this.builder.buttonText);
        // Without a colour, the layout's own background stays. Color.parseColor takes forms such
        // as #RRGGBB and throws IllegalArgumentException on text it cannot parse.
        if (this.builder.buttonColor != null) {
            button.setBackgroundColor(Color.parseColor(this.builder.buttonColor));
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so the listener runs with this dialog
                // already closing.
                dismiss();
                if (builder.buttonListener != null) {
                    builder.buttonListener.onClick();
                }
            }
        });
    }

    public static class Builder {
        public String title;
        public String message;
        public String buttonText;
        public Context context;
        public String buttonColor;
        public DialogButtonListener buttonListener;
        public boolean cancelable = true;
        public int icon;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call builds and shows a fresh dialog, so calling it twice gives two dialogs from
         * the same builder.
         */
        public MessageDialog show() {
            MessageDialog dialog = new MessageDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
