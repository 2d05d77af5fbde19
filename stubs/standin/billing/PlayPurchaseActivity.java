/*
 * Stand-in for the Play Store's purchase screen, opened by the buy intent of PlayBillingStandIn.
 * It shows nothing and finishes at once: with the paid purchase when a test marked the sku paid,
 * otherwise cancelled by the user (RESPONSE_CODE 1).
 */
package standin.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PlayPurchaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Intent result = PlayBillingStandIn.service().buy(
                request.getStringExtra(PlayBillingStandIn.EXTRA_PACKAGE),
                request.getStringExtra(PlayBillingStandIn.EXTRA_SKU),
                request.getStringExtra(PlayBillingStandIn.EXTRA_TYPE),
                request.getStringExtra(PlayBillingStandIn.EXTRA_PAYLOAD));
        setResult(result.getIntExtra("RESPONSE_CODE", 1) == 0 ? RESULT_OK : RESULT_CANCELED, result);
        finish();
    }
}
