/*
 * Shows a notice in one of two modes picked by the boolean extra getNotificationType: an update
 * prompt, or a notice offering a new app with its subtitle shown. The message text comes from
 * MyApplication.updateInfo when it is set. The button opens a web link through an ACTION_VIEW
 * intent, this package's store page in update mode or the URL from updateInfo otherwise.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.daltenix.ly.lyricalphotovideomakerwithmusic.MyApplication;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.R;
import com.daltenix.ly.lyricalphotovideomakerwithmusic.model.UpdateModel;

public class Notification1Activity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification1);
        // A missing extra reads as false, which selects the notification mode.
        boolean isUpdate = getIntent().getBooleanExtra("getNotificationType",false);
        TextView tv_subtext,tv_title,tv_subtitlemain,tv_updatebtn;

        tv_subtext=findViewById(R.id.tv_subtext);
        tv_title=findViewById(R.id.tv_title);
        tv_subtitlemain=findViewById(R.id.tv_subtitlemain);
        tv_updatebtn=findViewById(R.id.tv_updatebtn);

        if(isUpdate){
            tv_title.setText("New Update Available");
            tv_updatebtn.setText("Update Now");
            tv_subtitlemain.setVisibility(View.GONE);
        }else{
            tv_title.setText("Important Notification");
            tv_updatebtn.setText("Download New App");
            tv_subtitlemain.setVisibility(View.VISIBLE);

        }

        // The message is read once here; when updateInfo is null the text from the layout stays.
        UpdateModel updateModel = MyApplication.updateInfo;
        if(updateModel !=null){
            tv_subtext.setText(updateModel.getMessage());
        }



        tv_updatebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Update mode opens this package's store listing. The other mode reads
                // updateInfo's URL at click time, not at creation, and opens nothing without it.
                if(isUpdate){

                    startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=com.daltenix.ly.lyricalphotovideomakerwithmusic")));
                }else if(MyApplication.updateInfo != null){
                    startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse(MyApplication.updateInfo.getUrl())));
                }
            }
        });


    }
}
