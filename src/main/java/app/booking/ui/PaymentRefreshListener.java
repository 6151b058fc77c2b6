/*
 * Swipe-to-refresh handler for ActivityPayment. It stops the refresh spinner at once and then
 * calls loadCards, so the indicator does not wait for the reload.
 */
package app.booking.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.fmrwellness.ActivityUser.ActivityPayment;

public class PaymentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final ActivityPayment payment;

    public PaymentRefreshListener(ActivityPayment activityPayment){
        this.payment = activityPayment;
    }

    @Override
    public void onRefresh(){
        payment.swipeRefreshLayout.setRefreshing(false);
        payment.loadCards();
    }
}
