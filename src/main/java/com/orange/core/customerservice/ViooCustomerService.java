/*
 * Builds its screen in code: a vertical layout with the contact line and a button. The button
 * finishes this activity, which returns to whatever started it.
 */
package com.orange.core.customerservice;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.core.params.ViooParams;

// 客服页面: who to contact, and a way back to the game.
public class ViooCustomerService extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView contact = new TextView(this);
        // company_name is read once, here, so it must already be filled when this screen opens.
        contact.setText("Customer service: " + ViooParams.company_name);
        layout.addView(contact);
        Button back = new Button(this);
        back.setText("Back to game");
        back.setOnClickListener(v -> finish());
        layout.addView(back);
        setContentView(layout);
    }
}
