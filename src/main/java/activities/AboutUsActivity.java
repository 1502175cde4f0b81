/*
 * Shows a static about screen with a fixed title and version label, and a back button that closes
 * the screen.
 */
package activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cynelor.yicha.R;

/**
 * 关于我们
 * */
public class AboutUsActivity extends Activity {
    /**
     * Launches the screen from any Context. It needs no extras.
     */
    public static void start(Context caller) {
        Intent itnt = new Intent(caller, AboutUsActivity.class);
        caller.startActivity(itnt);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.yicha_activity_about_us);

        textTitle = (TextView)findViewById(R.id.bar_title);
        textVersion =(TextView)findViewById(R.id.text_version);

        textTitle.setText("关于我们");
        textVersion.setText("Android 1.3 版");

        findViewById(R.id.bar_btn_back).setOnClickListener(onBack);
    }

    TextView textTitle;

    TextView textVersion;


    /**
     * Back only finishes this activity. It keeps no state, so nothing needs saving.
     */
    View.OnClickListener onBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

}
