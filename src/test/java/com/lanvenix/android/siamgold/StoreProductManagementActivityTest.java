/*
 * Exercises a signed-in seller's product list. A product added through StoreProductEditingActivity
 * must appear with its price grouped by thousands and in the StoreProductActivity preview for
 * seller 1. It is then renamed and deleted through its row buttons, while the seeded necklace
 * stays listed. The second test hands the refresh-error case to the shared helper, with this
 * screen's product endpoint.
 */
package com.lanvenix.android.siamgold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StoreProductManagementActivityTest extends SellerTestBase {

    @Test
    public void addEditDeleteProductAndPreviewStore() {
        login();
        StoreProductManagementActivity manage = Robolectric.buildActivity(StoreProductManagementActivity.class).setup().get();
        ListView list = manage.findViewById(R.id.listView);
        await(() -> row(list, "สร้อยคอทองคำ 1 บาท ลายสี่เสา") >= 0);

        // add
        manage.findViewById(R.id.addProduct).performClick();
        StoreProductEditingActivity add = next(manage, StoreProductEditingActivity.class);
        Spinner categories = add.findViewById(R.id.categorySpinner);
        // The form is saved only once the category spinner has entries, so a category can be
        // chosen when it is sent.
        await(() -> categories.getCount() > 0);
        ((EditText) add.findViewById(R.id.productNameEditText)).setText("แหวนทดสอบเพิ่ม");
        ((EditText) add.findViewById(R.id.productPriceEditText)).setText("4500");
        add.findViewById(R.id.btn_save).performClick();
        // Both the editor closing and the new row appearing are awaited, because either can lag
        // behind the save click.
        await(add::isFinishing);
        await(() -> row(list, "แหวนทดสอบเพิ่ม") >= 0);
        // The price entered as 4500 must show in the row as 4,500, that is, with a thousands
        // separator.
        assertTrue(texts(rowView(list, row(list, "แหวนทดสอบเพิ่ม"))).contains("4,500"));

        // it shows on the store page the preview opens
        manage.findViewById(R.id.rightButton).performClick();
        // The preview intent is read from the manage activity's own started list, and the activity
        // is then built by hand from it. Its SELLER_ID extra must match the id 1 stored for the
        // seeded seller at login.
        Intent preview = shadowOf(manage).getNextStartedActivity();
        assertEquals(StoreProductActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("1", preview.getStringExtra("SELLER_ID"));
        StoreProductActivity store = Robolectric.buildActivity(StoreProductActivity.class, preview).setup().get();
        await(() -> texts(store.getWindow().getDecorView()).contains("แหวนทดสอบเพิ่ม"));

        // edit
        rowView(list, row(list, "แหวนทดสอบเพิ่ม")).findViewById(R.id.leftButton).performClick();
        StoreProductEditingActivity edit = next(manage, StoreProductEditingActivity.class);
        EditText name = edit.findViewById(R.id.productNameEditText);
        assertEquals("แหวนทดสอบเพิ่ม", name.getText().toString());
        name.setText("แหวนทดสอบแก้ไข");
        await(() -> ((Spinner) edit.findViewById(R.id.categorySpinner)).getCount() > 0);
        edit.findViewById(R.id.btn_save).performClick();
        await(() -> row(list, "แหวนทดสอบแก้ไข") >= 0);

        // delete
        rowView(list, row(list, "แหวนทดสอบแก้ไข")).findViewById(R.id.rightButton).performClick();
        // Delete goes through a confirmation dialog, and the row is removed only after its OK
        // button is pressed.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok_button).performClick();
        await(() -> row(list, "แหวนทดสอบแก้ไข") < 0);
        // The seeded product must remain, which shows that only the chosen row was deleted.
        assertTrue(row(list, "สร้อยคอทองคำ 1 บาท ลายสี่เสา") >= 0);
    }

    @Test
    public void refreshAnsweredWithAnErrorKeepsTheList() throws Exception {
        refreshAnsweredWithAnErrorKeeps(StoreProductManagementActivity.class, "/api/v1/products/get_by_seller_id", "สร้อยคอทองคำ 1 บาท ลายสี่เสา");
    }
}
