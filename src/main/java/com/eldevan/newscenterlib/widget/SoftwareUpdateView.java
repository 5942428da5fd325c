/*
 * Inflates a clickable row with an icon and a summary line, sizes them from the shared font and
 * height managers, and opens the about screen when tapped.
 */
package com.eldevan.newscenterlib.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.AboutActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.newscenterlib.R;

public class SoftwareUpdateView extends RelativeLayout {
    private ImageView mIcon;
    private TextView mSummary;

    public SoftwareUpdateView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation and the manager singletons are skipped in the layout editor preview, so mIcon
        // and mSummary stay null there.
        if(!isInEditMode()){
            initView(context);
        }
    }

    private void initView(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.softwareupdate_view, this);
        mIcon = (ImageView) findViewById(R.id.softwareupdate_img);
        mSummary = (TextView) findViewById(R.id.softwareupdate_summary);
        mSummary.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl.getInstance(context).getListHintSize());
        // The icon is a square 62% of the list item height; a 100 px item gives a 62 by 62 px
        // icon, with any fraction dropped by the int cast.
        int height = (int) (HeightManager.getInstance(context).getListItemHeight(true) * 0.62);
        // The params object is edited in place rather than passed back through setLayoutParams.
        LayoutParams params = (LayoutParams) mIcon.getLayoutParams();
        params.height = height;
        params.width = height;

        // The whole row is the click target; the captured context starts the about activity and
        // passes the app icon, name and package name as extras.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentAbout=new Intent(context,AboutActivity.class);
                intentAbout.putExtra(AboutActivity.EXTRA_APP_ICON,R.drawable.center_icon);
                intentAbout.putExtra(AboutActivity.EXTRA_APP_NAME,context.getString(R.string.app_name));
                intentAbout.putExtra(AboutActivity.EXTRA_UMENG_CHANNEL,context.getString(R.string.umeng_common_action_cancel));
                intentAbout.putExtra(AboutActivity.EXTRA_APP_PACKAGENAME,context.getPackageName());
                context.startActivity(intentAbout);
            }
        });
    }
}
