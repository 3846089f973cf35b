/*
 * Lets the user switch notifications on or off overall and per category, keeping the choices in
 * the "Notifications" SharedPreferences. onCreate binds the views, opens the preferences and calls
 * loadPushItems. That method builds PushItem entries from MyApplication.categoriesResponse,
 * skipping the first category, reads each one's saved flag, and attaches PushItemAdapter to the
 * list. Row toggles write straight into the shared pushItems list, and the master toggle only
 * shows or hides the category block. SaveClickListener later copies the master state and every
 * item into the preferences, under both the category name and "Notification" plus its id, then
 * shows a custom toast.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.Extera.SuccessToastView;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.MyApplication;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.R;

import java.util.ArrayList;

/**
 * Screen for the master notification switch and one switch per entry in
 * MyApplication.categoriesResponse.getCategories(). Toggles only change in-memory state; nothing is written to the
 * "Notifications" preferences until Save is tapped.
 */
public class SettingsActivity extends AppCompatActivity {
    /**
     * Block that holds the category list. It is hidden while the master switch is off, both at
     * start and whenever the switch is flipped.
     */
    public LinearLayout pushLayout;
    public CompoundButton pushToggle;
    /**
     * Row model shared by the adapter and SaveClickListener. loadPushItems replaces it with a new
     * list, and row toggles change its entries in place.
     */
    public ArrayList<PushItem> pushItems = new ArrayList<>();
    public TextView saveButton;
    /**
     * One editor, created in onCreate and reused for every save. Each apply() commits everything
     * put on it so far.
     */
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences preferences;
    public ImageView backButton;
    public ListView listView;

    /**
     * One category row. id forms the "Notification"+id key, name is both the label and a second
     * preference key, and enabled is the live switch state that Save persists.
     */
    public class PushItem {

        public String name;
        public int id;
        public boolean enabled;

        public PushItem(int id, String name, boolean enabled) {
            this.id = id;
            this.name = name;
            this.enabled = enabled;
        }
    }

    /**
     * Nothing is handed to the ArrayAdapter superclass. getCount and getView read the outer
     * pushItems directly, so the rows follow that list's current contents.
     */
    public class PushItemAdapter extends ArrayAdapter<PushItem> {

        @Override
        public int getCount() {
            return pushItems.size();
        }

        public class ViewHolder {
            public ToggleButton toggle;
            public TextView label;
        }

        public PushItemAdapter(Context context) {
            super(context, R.layout.item_setting_push);

        }

        @Override
        @NonNull
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            // Rows are recycled. A new row caches its label and toggle in a ViewHolder stored on
            // the view tag, and a reused row gets them back from the tag instead of looking them
            // up again.
            ViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_setting_push, parent, false);
                holder.label = (TextView) view.findViewById(R.id.txtCatName);
                holder.toggle = (ToggleButton) view.findViewById(R.id.toggleCatPush);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            holder.label.setText(pushItems.get(position).name);
            if (pushItems.get(position).enabled) {
                holder.toggle.setChecked(true);
            } else {
                holder.toggle.setChecked(false);
            }
            // A new listener is attached on every bind, so a recycled toggle always writes to the
            // item at its current position, not the one it showed before.
            final ViewHolder finalHolder = holder;
            holder.toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By the time onClick runs, the ToggleButton has already flipped itself, so
                    // isChecked() is the new state. Both branches re-apply that state and copy it
                    // into the item; nothing is persisted until Save.
                    boolean flag = true;
                    if (finalHolder.toggle.isChecked()) {
                        finalHolder.toggle.setChecked(flag);
                    } else {
                        flag = false;
                        finalHolder.toggle.setChecked(flag);
                    }
                    pushItems.get(position).enabled = flag;
                }
            });
            return view;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.currentActivity = this;
        this.setContentView(R.layout.activity_setting);
        this.listView = (ListView) this.findViewById(R.id.listivew);
        this.backButton = (ImageView) this.findViewById(R.id.iv_back);
        this.pushToggle = (CompoundButton) this.findViewById(R.id.toggleCatPush);
        saveButton = (TextView) findViewById(R.id.tv_save);
        this.pushLayout = (LinearLayout) this.findViewById(R.id.layout);
        this.preferences = this.getSharedPreferences("Notifications", MODE_PRIVATE);
        this.prefsEditor = this.preferences.edit();
        this.loadPushItems();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The master switch defaults to on when it has never been saved. If it was saved as off,
        // the category block starts hidden.
        if (this.preferences.getBoolean("Notification_OnOFF", true)) {
            this.pushToggle.setChecked(true);
        } else {
            this.pushToggle.setChecked(false);
            this.pushLayout.setVisibility(View.GONE);
        }
        // Only changes visibility; the switch's state reaches the preferences only through Save.
        this.pushToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                if (b) {
                    pushLayout.setVisibility(View.VISIBLE);
                } else {
                    pushLayout.setVisibility(View.GONE);
                }
            }
        });
        saveButton.setOnClickListener(new SaveClickListener());
    }

    /**
     * Rebuilds pushItems from the shared config. With a null response or a null list, nothing is
     * added and no adapter is set, so the list stays empty. Example: four categories give three
     * rows, from indices 1 to 3.
     */
    public void loadPushItems() {
        this.pushItems = new ArrayList<>();
        if (MyApplication.categoriesResponse != null && MyApplication.categoriesResponse.getCategories() != null) {
            // The first category is not offered as a push option
            for (int i = 1; i < MyApplication.categoriesResponse.getCategories().size(); ++i) {
                // The entry's getName() value is both the preference key and the shown name. A missing
                // key defaults to enabled, so entries never saved before appear switched on.
                if (this.preferences.getBoolean(MyApplication.categoriesResponse.getCategories().get(i).getName(), true)) {
                    this.pushItems.add(new PushItem(MyApplication.categoriesResponse.getCategories().get(i).getId(),MyApplication.categoriesResponse.getCategories().get(i).getName(),  true));
                } else {
                    this.pushItems.add(new PushItem(MyApplication.categoriesResponse.getCategories().get(i).getId(),MyApplication.categoriesResponse.getCategories().get(i).getName(),  false));
                }
            }
            PushItemAdapter pushItemAdapter = new PushItemAdapter(SettingsActivity.this.getApplicationContext());
            this.listView.setAdapter(pushItemAdapter);
        }
    }

    /**
     * Writes the master state first, then each item's flag under two keys, and finally shows a
     * success toast. Example: an enabled item with id 7 named Songs stores Songs=true and
     * Notification7=true.
     */
    public class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // This apply() commits the master flag on its own; the applies inside the loop add the
            // category flags afterwards.
            SettingsActivity.this.prefsEditor.putBoolean("Notification_OnOFF", SettingsActivity.this.pushToggle.isChecked()).apply();
            // Category keys are written only while the shared config is loaded.
            if (MyApplication.categoriesResponse != null && MyApplication.categoriesResponse.getCategories() != null) {
                for (int i = 0; i < SettingsActivity.this.pushItems.size(); ++i) {
                    if (SettingsActivity.this.pushItems.get(i).enabled) {
                        // The name key has no apply() of its own. It is committed by the apply()
                        // on the next line, because both go through the same editor.
                        SettingsActivity.this.prefsEditor.putBoolean(pushItems.get(i).name,true);
                        SettingsActivity.this.prefsEditor.putBoolean("Notification" + pushItems.get(i).id, true).apply();
                    } else {
                        SettingsActivity.this.prefsEditor.putBoolean(pushItems.get(i).name,false);
                        SettingsActivity.this.prefsEditor.putBoolean("Notification" + pushItems.get(i).id, false).apply();
                    }
                }
            }
            // Builds a custom toast from success_toast_layout and starts its SuccessToastView
            // animation. A failure here is only printed, since the preferences are already
            // applied.
            try {
                Toast toast = new Toast(getApplicationContext());
                toast.setDuration(Toast.LENGTH_SHORT);
                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.success_toast_layout, null, false);
                TextView textView = view.findViewById(R.id.toastMessage);
                textView.setText("Update Data Sucessfully.");
                textView.setBackgroundResource(R.drawable.success_toast);
                textView.setTextColor(Color.parseColor("#FFFFFF"));
                SuccessToastView successToastView = view.findViewById(R.id.successView);
                successToastView.startAnimation();
                toast.setView(view);
                toast.show();

            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
