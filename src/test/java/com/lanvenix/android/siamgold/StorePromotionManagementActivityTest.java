/*
 * Exercises a signed-in seller's promotions. One promotion is added, renamed through its row's
 * left button, and deleted through the right button after confirming, while the seeded promotion
 * marks when the list has loaded. Between the edit and the delete, the buyers' promotions page
 * (StoreActivity page 2) is opened and must load the new detail into
 * DataFactory.SellerPromotionList. The second test runs the shared refresh-error check on this
 * screen's endpoint.
 */
package com.lanvenix.android.siamgold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lanvenix.android.siamgold.util.DataFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StorePromotionManagementActivityTest extends SellerTestBase {

    @Test
    public void addEditDeletePromotionShowsInPromotionsTab() {
        login();
        StorePromotionManagementActivity manage = Robolectric.buildActivity(StorePromotionManagementActivity.class).setup().get();
        ListView list = manage.findViewById(R.id.listView);
        await(() -> row(list, "ลดค่ากำเหน็จ 10%") >= 0);

        manage.findViewById(R.id.addProduct).performClick();
        StoreEditPromotionActivity add = next(manage, StoreEditPromotionActivity.class);
        ((EditText) add.findViewById(R.id.titleEditText)).setText("โปรทดสอบเพิ่ม");
        ((EditText) add.findViewById(R.id.detailEditText)).setText("รายละเอียดโปรทดสอบ");
        add.findViewById(R.id.btn_save).performClick();
        await(() -> row(list, "โปรทดสอบเพิ่ม") >= 0);

        rowView(list, row(list, "โปรทดสอบเพิ่ม")).findViewById(R.id.leftButton).performClick();
        StoreEditPromotionActivity edit = next(manage, StoreEditPromotionActivity.class);
        EditText title = edit.findViewById(R.id.titleEditText);
        assertEquals("โปรทดสอบเพิ่ม", title.getText().toString());
        title.setText("โปรทดสอบแก้ไข");
        edit.findViewById(R.id.btn_save).performClick();
        await(() -> row(list, "โปรทดสอบแก้ไข") >= 0);

        // the buyers' promotions tab lists it
        Robolectric.buildActivity(StoreActivity.class, new Intent().putExtra("PAGE", 2)).setup();
        await(() -> contains("รายละเอียดโปรทดสอบ"));

        // The row is found again by its edited title, since adding and renaming may have moved it.
        rowView(list, row(list, "โปรทดสอบแก้ไข")).findViewById(R.id.rightButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        await(() -> row(list, "โปรทดสอบแก้ไข") < 0);
    }

    @Test
    public void refreshAnsweredWithAnErrorKeepsTheList() throws Exception {
        refreshAnsweredWithAnErrorKeeps(StorePromotionManagementActivity.class, "/api/v1/promotions/get_by_id", "ลดค่ากำเหน็จ 10%");
    }

    /**
     * Scans the shared promotion list for an exact detail match. It returns true at the first
     * match and false when the list is empty or has no match.
     */
    private static boolean contains(String detail) {
        for (int i = 0; i < DataFactory.SellerPromotionList.size(); i++)
            if (detail.equals(DataFactory.SellerPromotionList.get(i).getDetail()))
                return true;
        return false;
    }
}
