package com.ixrafen.basemodules.merv;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.view.View.MeasureSpec;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * A tap on a MAIN item shows its children (and a second tap hides them again, grandchildren
 * too); a tap on a leaf goes to the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class MervAdapterTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private final ArrayList<MervModel> clicked = new ArrayList<>();

    private MervModel model(int id, boolean isChild) {
        MervModel m = new MervModel(id, "t" + id, isChild, false, false, new ItemDetails(Color.BLACK, null), false);
        m.setChildList(new LinkedList<>());
        return m;
    }

    private void tap(RecyclerView list, int position) {
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void mainItemOpensAndClosesLeafReportsClick() {
        MervModel main = model(1, false), child = model(2, true), leaf = model(3, true);
        main.setHasChild(true);
        main.getChildList().add(child);
        child.setHasChild(true);
        child.getChildList().add(leaf);
        ArrayList<MervModel> list = new ArrayList<>();
        list.add(main);
        MervAdapter adapter = new MervAdapter(list, 7, context, clicked::add);
        RecyclerView view = new RecyclerView(context);
        view.setLayoutManager(new LinearLayoutManager(context));
        view.setAdapter(adapter);

        tap(view, 0);
        tap(view, 1);
        assertEquals(3, adapter.getItemCount());
        tap(view, 2);
        assertEquals(leaf, clicked.get(0));
        tap(view, 0);
        assertEquals(1, adapter.getItemCount());
    }
}
