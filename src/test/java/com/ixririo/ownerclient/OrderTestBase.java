/*
 * Helpers for the order screens' tests, built on AppTestBase. They find an order's row in a
 * RecyclerView by the id text it shows. They also open WareSearchActivity from a form row and pick
 * a warehouse in its list by name. row searches only the children currently attached, so an order
 * scrolled out of view gives null.
 */
package com.ixririo.ownerclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixririo.ownerclient.homepage.ui.WareSearchActivity;
import com.ixririo.ownerclient.store.adapter.StoreItem;



/** Support for the order screens' tests. */
public abstract class OrderTestBase extends AppTestBase {

    /** The shown row of an order list (order_item_layout) with this order, or null. */
    public static View row(RecyclerView list, long orderId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (String.valueOf(orderId).equals(text(row, R.id.tv_order_id))) {
                return row;
            }
        }
        return null;
    }

    /** Taps the warehouse row of the form, starts the search screen it asks for and waits for its list. */
    protected WareSearchActivity openSearch(Activity form, int row) throws Exception {
        click(form.findViewById(row));
        // The click only asks for the screen to start, so the intent the form started is passed to
        // start() to build it.
        final WareSearchActivity search = start(WareSearchActivity.class, shadowOf(form).getNextStartedActivity());
        // Waits until the list holds more than one entry.
        await("the warehouses", () -> search.getListView().getCount() > 1);
        return search;
    }

    /** Taps the list row of the warehouse with this name. */
    public static void pickRow(WareSearchActivity search, String name) {
        ListView list = search.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Only StoreItem entries that have a store are compared; other list entries are passed
            // over.
            if (item instanceof StoreItem && ((StoreItem) item).getStore() != null
                    && name.equals(((StoreItem) item).getStore().getName())) {
                // A null view is passed, with i as both the position and the id for the list's
                // item listener.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // A name that matches no row fails the test.
        throw new AssertionError("no row " + name);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
