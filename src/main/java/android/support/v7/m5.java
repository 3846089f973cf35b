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
 * A dialog with an icon, a title, a message and one button, made by m5.b. The button closes it
 * and runs the builder's n5.
 */
public class m5 extends Dialog {
    public b a;

    public m5(b builder) {
        super(builder.d);
        this.a = builder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        setCancelable(this.a.j);
        ImageView icon = (ImageView) findViewById(R.id.iv_dialog_icon);
        TextView title = (TextView) findViewById(R.id.tv_dialog_title);
        TextView message = (TextView) findViewById(R.id.tv_dialog_message);
        TextView button = (TextView) findViewById(R.id.tv_dialog_button);
        if (this.a.k != 0) {
            icon.setImageResource(this.a.k);
        } else {
            icon.setVisibility(View.GONE);
        }
        title.setText(this.a.a);
        message.setText(this.a.b);
        button.setText(this.a.c);
        if (this.a.e != null) {
            button.setBackgroundColor(Color.parseColor(this.a.e));
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (a.h != null) {
                    a.h.a();
                }
            }
        });
    }

    public static class b {
        public String a;
        public String b;
        public String c;
        public Context d;
        public String e;
        public n5 h;
        public boolean j = true;
        public int k;

        public b(Context context) {
            this.d = context;
        }

        public m5 a() {
            m5 dialog = new m5(this);
            dialog.show();
            return dialog;
        }
    }
}
