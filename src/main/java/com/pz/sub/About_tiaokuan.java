/*
 * Shows a static terms page from the activity_tiaokun layout. It puts its title into the shared
 * title bar and adds a back arrow that closes the screen.
 */
package com.pz.sub;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pz.olook.R;

public class About_tiaokuan extends Activity{
    private TextView title;
    private ImageView left_image;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiaokun);
        title=(TextView)findViewById(R.id.activity_title_center_title);
        left_image=(ImageView)findViewById(R.id.activity_title_left_image);
        title.setText("OLOOK服务条款");
        left_image.setImageResource(R.drawable.jiantou_back);
        // Both title bar views are shown here, whatever visibility the layout sets.
        title.setVisibility(View.VISIBLE);
        left_image.setVisibility(View.VISIBLE);
        // Tapping the arrow finishes this activity and returns to the previous one.
        left_image.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    
    }
}
