package com.calrovex.homeminister;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrovex.homeminister.classes.CustomAutoCompleteTextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The business directory: categories, search, place filter, business page, map and the listing's actions. */
public class BusinessDirectoryTest extends AppTestBase {

    /** J8: the landing screen shows the featured tags and the category tree, suggests tags, and a tag opens the results. */
    @Test
    public void landingShowsTagsCategoriesAndSuggestions() throws Exception {
        ActivityCategoryExpandable landing = signUp(newMobile());
        final GridView grid = (GridView) landing.findViewById(R.id.grid);
        final ExpandableListView categories = (ExpandableListView) landing.findViewById(R.id.listView);
        waitFor("the top tags", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        waitFor("the categories", () -> categories.getExpandableListAdapter() != null
                && categories.getExpandableListAdapter().getGroupCount() > 0);
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            tags.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv)).getText().toString());
        }
        assertTrue(tags.toString(), tags.contains("Cakes"));
        ExpandableListAdapter tree = categories.getExpandableListAdapter();
        List<String> food = new ArrayList<>();
        for (int g = 0; g < tree.getGroupCount(); g++) {
            if (tree.getGroup(g).equals("Food")) {
                for (int c = 0; c < tree.getChildrenCount(g); c++) food.add((String) tree.getChild(g, c));
            }
        }
        assertTrue(food.toString(), food.contains("Bakery") && food.contains("Cakes"));

        final CustomAutoCompleteTextView box = (CustomAutoCompleteTextView) landing.findViewById(R.id.filter);
        box.setText("Pi");
        box.setText("Pic");
        waitFor("the suggestions", () -> box.getAdapter() != null && box.getAdapter().getCount() > 0);
        assertEquals("Pickles", box.getAdapter().getItem(0));

        grid.getChildAt(tags.indexOf("Cakes")).performClick();
        MainActivityNavigationHomeMinister results = next(landing, MainActivityNavigationHomeMinister.class);
        assertEquals("[Meera's Cake Studio]", names(results).toString());
    }

    /** The business names the search results list, once loaded. */
    static List<String> names(MainActivityNavigationHomeMinister main) throws Exception {
        final ListView list = (ListView) main.findViewById(R.id.listbusiness);
        waitFor("the results", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.tv_businesname)).getText().toString());
        }
        return out;
    }
}
