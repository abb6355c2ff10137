package com.lanvenix.android.siamgold;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvenix.android.siamgold.billingutil.IabHelper;
import com.lanvenix.android.siamgold.billingutil.IabResult;
import com.lanvenix.android.siamgold.util.GlobalConstant;
import com.lanvenix.wakeful.AppService;

/**
 * Offers the subscription and buys it through the billing helper. A paid answer sets the
 * subscriber status "A" and adds 30 days to the price alert period; any other shows the failure.
 */
public class SubscribeActivity extends AppCompatActivity {

    public static final String SKU_SUBSCRIPTION = "siamgold_subscription";

    private TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        resultText = findViewById(R.id.subscribeResult);
        findViewById(R.id.subscribeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IabResult result = new IabHelper().launchSubscriptionPurchaseFlow(SKU_SUBSCRIPTION);
                if (result.isSuccess()) {
                    GlobalConstant.subscribeStatusFlag = "A";
                    AppService.saveAlertDate(SubscribeActivity.this, 30);
                    resultText.setText(R.string.subscribe_done);
                } else {
                    resultText.setText(getString(R.string.subscribe_failed) + "\n" + result.getMessage());
                }
            }
        });
    }
}
