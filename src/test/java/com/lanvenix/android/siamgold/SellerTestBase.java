package com.lanvenix.android.siamgold;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvenix.android.siamgold.util.GlobalConstant;
import com.lanvenix.siamgold.server.LocalServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Signs in the seeded seller through the login screen. */
public abstract class SellerTestBase extends ServerTestBase {

    static final String EMAIL = "seller@siamgold.example";
    static final String PASSWORD = "gold1234";

    /** Signs in with the seeded account and answers the login screen once it has finished. */
    static StoreLoginActivity login(String email, String password) {
        StoreLoginActivity login = Robolectric.buildActivity(StoreLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.emailEditText)).setText(email);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        await(() -> login.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
        return login;
    }

    static void login() {
        login(EMAIL, PASSWORD);
        await(() -> !GlobalConstant.getPrefData("KEY_SELLER_ID", org.robolectric.RuntimeEnvironment.getApplication()).isEmpty());
    }

    static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Starts the activity the given one started last, as the user would see it. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Pulls the seller list of screen to refresh while path answers 500: the row holding text stays. */
    static void refreshAnsweredWithAnErrorKeeps(Class<? extends Activity> screen, String path, String text) throws Exception {
        login();
        Activity manage = Robolectric.buildActivity(screen).setup().get();
        ListView list = manage.findViewById(R.id.listView);
        await(() -> row(list, text) >= 0);
        LocalServer.FAILING.add(path);
        SwipeRefreshLayout refresh = manage.findViewById(R.id.refreshLayout);
        pull(refresh);
        await(() -> !refresh.isRefreshing());
        assertTrue(row(list, text) >= 0);
    }

    /** Row position of the list whose texts hold text, or -1. */
    static int row(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++)
            if (texts(adapter.getView(i, null, list)).contains(text))
                return i;
        return -1;
    }

    /** The row at position, bound as the list shows it. */
    static View rowView(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
